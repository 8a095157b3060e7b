package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import java.util.ArrayList;

/**
 * Validation interface for all Smart classes
 * <p>Provides for consistency in verification for all Smart UI elements.
 */
public interface SmartDiagnoser {
	/**
	 * Verify the user entered text and mark diagnostic errors.
	 * @param textList The preprocessed user text in a <code>ArrayList</code>
	 * @param markDot The text indexes of the selection to verify.
	 * @param constraints Typesafe constraints object containing meta-data for diagnoser to consume.
	 * @param diagnoses Diagnosis object collects diagnostic messages.
	 * @return <code>boolean</code><br>TRUE = 'hasNoErrors'</br><br>FALSE = 'hasErrors'</br>
	 */
	public boolean smartVerify (ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnoses);

}
