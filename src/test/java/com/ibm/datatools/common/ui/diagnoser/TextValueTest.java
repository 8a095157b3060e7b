/*
 * Each test verifies one text through the Verify helper, against the shared diagnoser for a value
 * type or against DualLiteralDiagnoser directly. It then checks the result, a message looked up by
 * its code and, where a correction applies, the rewritten text. The default locale and time zone
 * are fixed for the whole class, so the numbers formatted into expected messages match the
 * diagnosers' own.
 */
package com.ibm.datatools.common.ui.diagnoser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnoserUtil;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.osgi.util.NLS;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One of a list of literals, string and XML, binary string, boolean and SQL comment values.
 */
public class TextValueTest {

	/**
	 * Verify.useLocale also drops the number symbols cached at first use, so symbols cached under
	 * another locale are not kept.
	 */
	@BeforeClass
	public static void fixLocale() {
		Verify.useLocale(Locale.US, TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Puts back the locale and zone found before the first useLocale call.
	 */
	@AfterClass
	public static void restoreLocale() {
		Verify.restoreLocale();
	}

	private static Verify verify(BitSet type, String text) {
		return verify(Verify.constraints(type), text);
	}

	private static Verify verify(SmartConstraints constraints, String text) {
		// The type is read back from the constraints under the "Type" key, so each constraints
		// object chooses its own diagnoser.
		BitSet type = (BitSet) constraints.getConstraint("Type");
		return new Verify(DiagnoserUtil.getSharedDiagnoser(type), text, constraints);
	}

	private static SmartConstraints literals(String literals, String diagnosis) {
		// The literals are separated by tabs, and the second constraint is the message shown when
		// none of them matches.
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_STRING);
		constraints.setConstraint(DualLiteralDiagnoser.CONSTRAINT_LITERALS, literals);
		constraints.setConstraint(DualLiteralDiagnoser.CONSTRAINT_LITERALS_DIAGNOSIS, diagnosis);
		return constraints;
	}

	private static String repeat(char ch, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(ch);
		}
		return sb.toString();
	}

	@Test
	public void literalAcceptsAListedWordInAnyCaseAndRejectsAPrefix() {
		String listed = NLS.bind(MessagesDiagnoser.SMART_DIAG_E711, "LOW, HIGH");
		SmartConstraints constraints = literals("LOW\tHIGH", listed);
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_IGNORECASE, true);
		DualLiteralDiagnoser diagnoser = DualLiteralDiagnoser.getDiagnoserInstance();
		assertTrue(new Verify(diagnoser, "high", constraints).ok);

		// "LO" is only a prefix of LOW, not a listed word, so it fails with -500 carrying the
		// caller's message; ignore-case is what lets "high" match HIGH.
		Verify bad = new Verify(diagnoser, "LO", constraints);
		assertFalse(bad.ok);
		assertEquals(listed, bad.message(-500));
	}

	@Test
	public void stringAcceptsUpTo128CharactersAndRejectsMore() {
		// With no maximum set, a string may have 128 characters: 128 passes, and 129 gets -761
		// naming 128.
		assertTrue(verify(SmartConstants.VALUE_STRING, repeat('a', 128)).ok);

		Verify bad = verify(SmartConstants.VALUE_STRING, repeat('a', 129));
		assertFalse(bad.ok);
		assertEquals(MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E761, new Object[] { Integer.valueOf(128) }), bad.message(-761));
	}

	@Test
	public void binaryStringAcceptsHexPairsAndRejectsAnOddDigit() {
		// Four hex digits in either case make two bytes; three leave an odd digit and give -712.
		assertTrue(verify(SmartConstants.VALUE_BINARY_STRING, "0A1b").ok);

		Verify bad = verify(SmartConstants.VALUE_BINARY_STRING, "0A1");
		assertFalse(bad.ok);
		assertEquals(MessagesDiagnoser.SMART_DIAG_E712, bad.message(-712));
	}

	@Test
	public void booleanAcceptsTrueInAnyCaseAndRejectsYes() {
		assertTrue(verify(SmartConstants.VALUE_BOOLEAN, "true").ok);

		// "yes" is not a boolean word; the message lists TRUE and FALSE under the same code -500
		// that the literal lists use.
		Verify bad = verify(SmartConstants.VALUE_BOOLEAN, "yes");
		assertFalse(bad.ok);
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E711, "TRUE, FALSE"), bad.message(-500));
	}

	@Test
	public void commentAcceptsUpTo254CharactersAndRejectsMore() {
		// A comment allows 254 characters, more than the 128 of a plain string.
		assertTrue(verify(SmartConstants.SQL_COMMENT, repeat('c', 254)).ok);

		Verify bad = verify(SmartConstants.SQL_COMMENT, repeat('c', 255));
		assertFalse(bad.ok);
		assertEquals(MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E761, new Object[] { Integer.valueOf(254) }), bad.message(-761));
	}

	@Test
	public void fixIsWrittenBackAndTheNextVerifyIsSkippedOnce() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_STRING);
		constraints.setMaxLength(3);
		// With a maximum of 3 and the fix flag on, "ABCDE" is cut to "ABC" in item 0. The result
		// is still false, and the FIXED flag is set on the constraints.
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX, true);
		Verify fixed = verify(constraints, "ABCDE");
		assertFalse(fixed.ok);
		assertEquals("ABC", fixed.text());
		assertTrue(constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED));

		// While FIXED is set, the next verify of the same constraints passes unchecked, but only
		// once: the third verify of the same text fails again.
		assertTrue(verify(constraints, "ABCDE").ok);
		assertFalse(verify(constraints, "ABCDE").ok);
	}

	// DualLiteralDiagnoser

	@Test
	public void literalThatEqualsALaterLiteralIsNotFixedToAnEarlierLongerOne() {
		// ABC comes first in the list, but "AB" equals the later literal exactly, so it passes and
		// is kept as typed.
		SmartConstraints constraints = literals("ABC\tAB", "Pick ABC or AB");
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX, true);
		Verify v = new Verify(DualLiteralDiagnoser.getDiagnoserInstance(), "AB", constraints);
		assertTrue(v.ok);
		assertEquals("AB", v.text());
	}

	@Test
	public void textWithoutLiteralsIsNotRequiredToBeTheDefault() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_STRING);
		// A default with no literal list does not bind the text: "abc" passes, and no -760 is
		// recorded.
		constraints.setDefaultValue("X");
		Verify v = new Verify(DualLiteralDiagnoser.getDiagnoserInstance(), "abc", constraints);
		assertTrue(v.ok);
		assertFalse(v.diagnosis.hasCode(-760));
	}

	// StringDiagnoser

	@Test
	public void stringLengthMessageSpeaksOfAValue() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_STRING);
		constraints.setMaxLength(10);
		// The 12-character text is over the maximum of 10, and the message speaks of a value.
		assertEquals("The value cannot be longer than 10 characters.", verify(constraints, "hello world!").message(-761));
	}

	@Test
	public void xmlIsNotCutAt128Characters() {
		// 3 + 211 + 4 = 218 characters of XML pass, beyond the 128 allowed for a plain string.
		assertTrue(verify(SmartConstants.VALUE_XML, "<a>" + repeat('a', 211) + "</a>").ok);
	}

	// PasswordDiagnoser

	@Test
	public void passwordOfFixedLengthRejectsALongerOne() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.PASSWORD);
		// A minimum and a maximum of 8 make a fixed length, so a 12-character password fails.
		constraints.setConstraint("MinimumLength", Integer.valueOf(8));
		constraints.setConstraint("MaximumLength", Integer.valueOf(8));
		assertFalse(verify(constraints, "abcdefghijkl").ok);
	}
}
