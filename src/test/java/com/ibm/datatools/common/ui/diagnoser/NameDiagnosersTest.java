/*
 * Checks the name, package, host-identifier, password and uniqueness diagnosers on one text at a
 * time, with the caret at its end, and reads codes and messages back from the Diagnosis. Each
 * verify call replaces the textList and diagnosis fields, so assertMessage and fixed-text checks
 * refer to the latest call. Most tests use the shared diagnoser for the type; the uniqueness test
 * passes its own subclass so that the set of existing names is known.
 */
package com.ibm.datatools.common.ui.diagnoser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnoserUtil;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;

import org.eclipse.osgi.util.NLS;
import org.junit.Test;

/**
 * Generic names, Java packages, host-language identifiers, passwords and names that must be
 * unique, checked as a smart field checks them after an edit.
 */
public class NameDiagnosersTest {

	private ArrayList<String> textList;

	private Diagnosis diagnosis;

	private static SmartConstraints constraints(BitSet type) {
		return new SmartConstraints("Name", false, type);
	}

	private boolean verify(SmartConstraints constraints, String text) {
		return verify(DiagnoserUtil.getSharedDiagnoser(constraints.getType()), constraints, text);
	}

	private boolean verify(SmartDiagnoser diagnoser, SmartConstraints constraints, String text) {
		// Flag 7 is set on the passed constraints on every call, so it stays set when a test
		// reuses the same object.
		constraints.setConstraintFlag(7, true);
		textList = new ArrayList<String>();
		textList.add(text);
		diagnosis = new Diagnosis();
		return diagnoser.smartVerify(textList, new int[] { text.length(), text.length() }, constraints, diagnosis);
	}

	private void assertMessage(int code, String message) {
		// The code's index in the codes list picks its message from the parallel diagnoses list.
		int i = diagnosis.getCodes().indexOf(code);
		assertTrue(code + " not in " + diagnosis.getCodes(), i >= 0);
		assertEquals(message, diagnosis.getDiagnoses().get(i));
	}

	@Test
	public void genericNameHasLettersDigitsAndUnderscoresUpToItsLimit() {
		SmartConstraints c = constraints(SmartConstants.GENERIC_NAME);
		c.setMaxLength(8);
		assertTrue(verify(c, "my_name1"));
		assertFalse(verify(c, "my name!"));
		assertMessage(-752, MessagesDiagnoser.SMART_DIAG_E752);
		// Nine characters against a limit of 8 give -750 with 8.
		assertFalse(verify(c, "my_name12"));
		assertMessage(-750, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E750, 8));
	}

	@Test
	public void javaPackageIsDottedJavaIdentifiers() {
		SmartConstraints c = constraints(SmartConstants.JAVA_PACKAGE);
		assertTrue(verify(c, "com.example.app"));
		// An empty segment between dots gets -753, a segment that starts with a digit gets -743,
		// and a leading dot gets -751.
		assertFalse(verify(c, "com..example"));
		assertMessage(-753, MessagesDiagnoser.SMART_DIAG_E753);
		assertFalse(verify(c, "com.1app"));
		assertMessage(-743, MessagesDiagnoser.SMART_DIAG_E743);
		assertFalse(verify(c, ".com.example"));
		assertMessage(-751, MessagesDiagnoser.SMART_DIAG_E751);
		assertFalse(verify(c, "."));
		// From here on c has flag 5 set, and the test expects the trailing dot to be removed from
		// the text.
		c.setConstraintFlag(5, true);
		assertFalse(verify(c, "com.example."));
		assertMessage(-751, MessagesDiagnoser.SMART_DIAG_E751);
		assertEquals("com.example", textList.get(0));
	}

	@Test
	public void hostIdentifierFollowsItsLanguage() {
		assertTrue(verify(constraints(SmartConstants.C_IDENTIFIER), "row_count"));
		assertFalse(verify(constraints(SmartConstants.C_IDENTIFIER), "int"));
		// The reserved-word message names the language "C"; the C++ check names "C++" for a
		// leading digit.
		assertMessage(-742, NLS.bind(MessagesDiagnoser.SMART_DIAG_E742, "C"));
		assertFalse(verify(constraints(SmartConstants.CPP_IDENTIFIER), "1st"));
		assertMessage(-740, NLS.bind(MessagesDiagnoser.SMART_DIAG_E740, "C++"));
		assertFalse(verify(constraints(SmartConstants.JAVA_IDENTIFIER), "row-count"));
		assertMessage(-744, MessagesDiagnoser.SMART_DIAG_E744);
	}

	@Test
	public void passwordFollowsThePlatformRules() {
		assertTrue(verify(constraints(SmartConstants.PASSWORD), "Secret12"));
		assertFalse(verify(constraints(SmartConstants.PASSWORD), "sec ret!"));
		// The message lists the bad characters, the blank by its name and then "!".
		assertMessage(-999, NLS.bind(MessagesDiagnoser.SMART_DIAG_E999, MessagesDiagnoser.AWT_space + " !"));
		assertFalse(verify(constraints(SmartConstants.PASSWORD_WINDOWS), "secret123456789"));
		// Fifteen characters against the Windows limit of 14.
		assertMessage(-761, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E761, 14));
		assertFalse(verify(constraints(SmartConstants.PASSWORD_UNIX), "Secret12"));
		assertMessage(-804, MessagesDiagnoser.SMART_DIAG_E804);
	}

	@Test
	public void uniqueNameIsFixedWithTheNextFreeCounter() {
		UniquenessDiagnoser tables = new UniquenessDiagnoser() {
			@Override
			protected Collection<String> getExistingObjects(SmartConstraints constraints) {
				// The existing names come from this override, so no connection is needed.
				return Arrays.asList("ORDERS", "ORDERS1");
			}
		};
		SmartConstraints c = constraints(SmartConstants.TABLE);
		assertTrue(verify(tables, c, "CUSTOMERS"));
		c.setConstraintFlag(5, true);
		assertFalse(verify(tables, c, "orders"));
		assertMessage(-721, MessagesDiagnoser.SMART_DIAG_E721);
		// "orders" clashes with ORDERS despite the case, and counter 1 is taken by ORDERS1, so the
		// fix appends 2 and keeps the typed case.
		assertEquals("orders2", textList.get(0));
	}

	// HostIDDiagnoser

	@Test
	public void javaIdentifierIsCheckedAgainstTheReservedWords() {
		assertTrue(verify(constraints(SmartConstants.JAVA_IDENTIFIER), "rowCount"));
		assertFalse(verify(constraints(SmartConstants.JAVA_IDENTIFIER), "class"));
		assertMessage(-745, MessagesDiagnoser.SMART_DIAG_E745);
		// A character no Java identifier may hold gets the same -745 as a reserved word.
		assertFalse(verify(constraints(SmartConstants.JAVA_IDENTIFIER), "in#t"));
		assertMessage(-745, MessagesDiagnoser.SMART_DIAG_E745);
	}
}
