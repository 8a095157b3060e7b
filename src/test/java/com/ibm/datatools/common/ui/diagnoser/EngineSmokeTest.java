package com.ibm.datatools.common.ui.diagnoser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.datatools.common.ui.diagnoser.util.DiagnoserUtil;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The diagnoser engine loads and checks a whole number. Message texts are not
 * asserted, since the message bundle is written separately.
 */
public class EngineSmokeTest {

	private static boolean verify(SmartDiagnoser diagnoser, String text, Diagnosis diagnosis) {
		SmartConstraints constraints = new SmartConstraints("Count", false, null, SmartConstants.VALUE_WHOLE_NUMBER);
		constraints.setConstraintFlag(7, true);
		ArrayList<String> textList = new ArrayList<String>();
		textList.add(text);
		int[] markDot = { text.length(), text.length() };
		return diagnoser.smartVerify(textList, markDot, constraints, diagnosis);
	}

	@Test
	public void wholeNumberDiagnoserAcceptsDigitsAndRejectsOtherText() {
		SmartDiagnoser diagnoser = DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_WHOLE_NUMBER);
		assertNotNull(diagnoser);

		Diagnosis good = new Diagnosis();
		assertTrue(verify(diagnoser, "12", good));
		assertFalse(good.hasError());

		Diagnosis bad = new Diagnosis();
		assertFalse(verify(diagnoser, "1x", bad));
		assertTrue(bad.hasError());
	}
}
