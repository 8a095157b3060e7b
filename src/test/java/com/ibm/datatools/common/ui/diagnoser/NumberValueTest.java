/*
 * Checks the decimal, decfloat, floating-point, whole-number, precision and length diagnosers,
 * each picked by the Type its constraints hold, and reads results as acceptance, a message for one
 * code, or fixed text. Each test starts in a US locale and UTC because some tests switch to German
 * or Swedish number formats; the saved locale is put back once at class end. Builders set
 * precision, scale, range or length type on fresh constraints, and fixing adds the fix flag.
 * fixedWithCaretAt runs one fixing verify with the caret inside the text, to test which digit a
 * fix drops.
 */
package com.ibm.datatools.common.ui.diagnoser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnoserUtil;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.osgi.util.NLS;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

/**
 * DECIMAL, DECFLOAT, REAL/FLOAT/DOUBLE and whole numbers, precision and scale, and column lengths.
 */
public class NumberValueTest {

	/**
	 * Runs before every test, not once per class, so a locale set by one test cannot reach the
	 * next.
	 */
	@Before
	public void useUsLocale() {
		Verify.useLocale(Locale.US, TimeZone.getTimeZone("UTC"));
	}

	@AfterClass
	public static void restoreLocale() {
		Verify.restoreLocale();
	}

	private static Verify verify(SmartConstraints constraints, String text) {
		// The Type stored in the constraints picks the diagnoser, so the builders decide which
		// diagnoser runs.
		BitSet type = (BitSet) constraints.getConstraint("Type");
		return new Verify(DiagnoserUtil.getSharedDiagnoser(type), text, constraints);
	}

	private static SmartConstraints decimal(int precision, int scale) {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_DECIMAL_NUMBER);
		// Precision and scale are stored as Short values.
		constraints.setConstraint("Precision", Short.valueOf((short) precision));
		constraints.setConstraint("Scale", Short.valueOf((short) scale));
		return constraints;
	}

	private static SmartConstraints decfloat16() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_DECFLOAT_NUMBER);
		constraints.setConstraint("Precision", Short.valueOf((short) 16));
		return constraints;
	}

	private static SmartConstraints range(BitSet type, long min, long max) {
		SmartConstraints constraints = Verify.constraints(type);
		constraints.setNumericRange(min, max);
		return constraints;
	}

	private static SmartConstraints length(BitSet lengthType) {
		SmartConstraints constraints = Verify.constraints(SmartConstants.SQL_LENGTH);
		constraints.setConstraint("StringLengthType", lengthType);
		return constraints;
	}

	private static SmartConstraints fixing(SmartConstraints constraints) {
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX, true);
		return constraints;
	}

	/** The text after a fixing verify of text with the caret at caret instead of at its end. */
	private static String fixedWithCaretAt(SmartConstraints constraints, String text, int caret) {
		ArrayList<String> textList = new ArrayList<String>();
		textList.add(text);
		BitSet type = (BitSet) constraints.getConstraint("Type");
		// Both caret ends are at one index, as after typing; the diagnosis is discarded and the
		// fix rewrites index 0 of the list in place.
		DiagnoserUtil.getSharedDiagnoser(type).smartVerify(textList, new int[] { caret, caret }, fixing(constraints), new Diagnosis());
		return textList.get(0);
	}

	@Test
	public void decimalAcceptsItsScaleAndRejectsAThirdFractionDigit() {
		assertTrue(verify(decimal(5, 2), "123.45").ok);

		Verify bad = verify(decimal(5, 2), "12.345");
		assertFalse(bad.ok);
		// The scale, 2, is the value substituted into -768.
		assertEquals(MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E768, new Object[] { Integer.valueOf(2) }), bad.message(-768));
	}

	@Test
	public void decfloatAcceptsAnExponentInRangeAndRejectsExponent999() {
		assertTrue(verify(decfloat16(), "1.5e10").ok);

		Verify bad = verify(decfloat16(), "1.5e999");
		assertFalse(bad.ok);
		// For precision 16 the exponent range is -383 to 384, and -973 names the precision and
		// both ends.
		Object[] subs = { Integer.valueOf(16), Integer.valueOf(-383), Integer.valueOf(384) };
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E973, subs), bad.message(-973));
	}

	@Test
	public void realAcceptsASingleAndRejectsOneAboveTheSingleRange() {
		assertTrue(verify(Verify.constraints(SmartConstants.VALUE_REAL_NUMBER), "1.5e10").ok);

		Verify bad = verify(Verify.constraints(SmartConstants.VALUE_REAL_NUMBER), "1.5e39");
		assertFalse(bad.ok);
		// The single-precision maximum appears in the message as "3.402E+38".
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E820, new Object[] { "3.402E+38" }), bad.message(-820));
	}

	@Test
	public void wholeNumberAcceptsAValueInRangeAndRejectsOneAbove() {
		assertTrue(verify(range(SmartConstants.VALUE_WHOLE_NUMBER, 1, 100), "12").ok);

		Verify bad = verify(range(SmartConstants.VALUE_WHOLE_NUMBER, 1, 100), "101");
		assertFalse(bad.ok);
		// The range ends go into -764 as strings.
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E764, new Object[] { "1", "100" }), bad.message(-764));
	}

	@Test
	public void precisionAccepts31AndRejects32() {
		assertTrue(verify(Verify.constraints(SmartConstants.SQL_PRECISION), "31").ok);

		Verify bad = verify(Verify.constraints(SmartConstants.SQL_PRECISION), "32");
		assertFalse(bad.ok);
		assertEquals(MessagesDiagnoser.SMART_DIAG_E706, bad.message(-706));
	}

	@Test
	public void clobLengthAcceptsTwoMegabytesAndRejectsThreeGigabytes() {
		assertTrue(verify(length(SmartConstants.SQL_TYP_CLOB), "2M").ok);

		Verify bad = verify(length(SmartConstants.SQL_TYP_CLOB), "3G");
		assertFalse(bad.ok);
		Object[] subs = { "CLOB", Integer.valueOf(2), SmartUtil.getMagnitudeKey(3) };
		assertEquals(MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E717, subs), bad.message(-717));
	}

	// DecimalDiagnoser

	@Test
	public void decimalLoneMinusSignGetsCode962ForItsText() {
		Verify v = verify(decimal(5, 2), "-");
		// A lone minus sign is quoted back in -962.
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E962, new Object[] { "-" }), v.message(-962));
	}

	@Test
	public void decimalUnderACommaLocaleAcceptsACommaSeparatedValueNearItsMaximum() {
		Verify.useLocale(Locale.GERMANY, TimeZone.getTimeZone("UTC"));
		// Under German format the comma is the decimal separator, so 999,5 is 999.5, inside 999.99
		// for precision 5 and scale 2.
		Verify v = verify(decimal(5, 2), "999,5");
		assertTrue(v.diagnosis.getDiagnoses().toString(), v.ok);
	}

	@Test
	public void decimalFixOfAValueAboveTheMaximumIsTheFormattedMaximum() {
		SmartConstraints constraints = fixing(decimal(10, 2));
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED, true);
		// Precision 10 less scale 2 leaves 8 integer digits, so the largest value is 99999999.99,
		// and ten typed digits are fixed to it.
		assertEquals("99999999.99", verify(constraints, "1000000000").text());
	}

	@Test
	public void decimalFixOfTooManyDigitsDropsTheDigitTypedBeforeAMidTextCaret() {
		// 1234.5 has four integer digits where 3 are allowed, and with the caret at 4 the 4 just
		// typed is dropped; in 1.295 the caret at 4 follows the 9, so the 9 goes; the precision-7
		// cases keep two fraction digits.
		assertEquals("123.5", fixedWithCaretAt(decimal(5, 2), "1234.5", 4));
		assertEquals("1.25", fixedWithCaretAt(decimal(5, 2), "1.295", 4));
		assertEquals("1.34", fixedWithCaretAt(decimal(7, 2), "1.2345", 3));
		assertEquals("12.34", fixedWithCaretAt(decimal(7, 2), "12.345", 3));
	}

	// DecFloatDiagnoser

	@Test
	public void decfloatExponentFixKeepsTheExponentLetter() {
		Verify v = verify(fixing(decfloat16()), "1.5e999");
		assertFalse(v.ok);
		// The exponent is cut to the top of the range, 384, and the lower-case e stays.
		assertEquals("1.5e384", v.text());
	}

	@Test
	public void decfloatHonoursALongRange() {
		// A long range limits decfloat values too, and -764 names its ends.
		Verify v = verify(range(SmartConstants.VALUE_DECFLOAT_NUMBER, 0, 100), "150");
		assertFalse(v.ok);
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E764, new Object[] { "0", "100" }), v.message(-764));
	}

	@Test
	public void decfloatAcceptsANegativeValueAsCloseToZeroAsItsPositiveMirror() {
		// An exponent of -370 is above the -383 floor, for a negative value as for a positive one.
		assertTrue(verify(decfloat16(), "-5e-370").ok);
	}

	@Test
	public void decfloatFixOfTooManyDigitsDropsTheDigitTypedBeforeAMidTextCaret() {
		// Seventeen digits where 16 are allowed; caret 16 follows the last integer digit 9, so
		// that digit goes and the fraction stays.
		assertEquals("123456789012345.6", fixedWithCaretAt(decfloat16(), "1234567890123459.6", 16));
	}

	@Test
	public void decfloatFixOfTooManyDigitsKeepsTheExponentWhenTheCaretIsAtTheEnd() {
		Verify v = verify(fixing(decfloat16()), "1234567890123456789e2");
		assertFalse(v.ok);
		// With the caret at the end, nineteen mantissa digits are cut to the first 16 and e2 is
		// kept.
		assertEquals("1234567890123456e2", v.text());
	}

	// FloatingPointDiagnoser

	@Test
	public void realUnderACommaLocaleRejectsACommaSeparatedValueAboveTheSingleRange() {
		Verify.useLocale(Locale.GERMANY, TimeZone.getTimeZone("UTC"));
		Verify v = verify(Verify.constraints(SmartConstants.VALUE_REAL_NUMBER), "1,5e99");
		assertFalse(v.ok);
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E820, new Object[] { "3.402E+38" }), v.message(-820));
	}

	@Test
	public void doubleTakesAFloatMaximum() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_DOUBLE_NUMBER);
		// The maximum is given as a Float; the message shows it as "10.0" and the low end as
		// DOUBLE_NEGATIVE_MIN.
		constraints.setConstraint("MaximumDoubleSize", Float.valueOf(10f));
		Verify v = verify(constraints, "20");
		assertFalse(v.ok);
		Object[] subs = { String.valueOf(FloatingPointDiagnoser.DOUBLE_NEGATIVE_MIN), "10.0" };
		assertEquals(MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E764, subs), v.message(-764));
	}

	@Test
	public void floatFixOfTooManyDigitsDropsTheDigitTypedBeforeAMidTextCaret() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_FLOAT_NUMBER);
		constraints.setConstraint("Precision", Short.valueOf((short) 3));
		// Precision 3 with four digits typed; caret 3 follows the 9, so the 9 is dropped.
		assertEquals("12.5", fixedWithCaretAt(constraints, "129.5", 3));
	}

	// WholeNumberDiagnoser

	@Test
	public void wholeNumberUnderALocaleWithATypographicMinusAcceptsANegativeValue() {
		Verify.useLocale(Locale.forLanguageTag("sv-SE"), TimeZone.getTimeZone("UTC"));
		// U+2212 is the minus sign of Swedish number formats, and the range -10 to 10 accepts -5
		// written with it.
		Verify v = verify(range(SmartConstants.VALUE_WHOLE_NUMBER, -10, 10), "\u22125");
		assertTrue(v.diagnosis.getDiagnoses().toString(), v.ok);
	}

	@Test
	public void wholeNumberFixOfANegativeValueTooLongForALongIsTheMinimum() {
		SmartConstraints constraints = fixing(range(SmartConstants.VALUE_WHOLE_NUMBER, Integer.MIN_VALUE, Integer.MAX_VALUE));
		// Twenty nines do not fit a long, yet the fix still gives the range minimum.
		assertEquals("-2147483648", verify(constraints, "-99999999999999999999").text());
	}

	// StringLengthDiagnoser

	@Test
	public void charLengthRejectsAUnitWithoutDigits() {
		Verify v = verify(length(SmartConstants.SQL_TYP_CHAR), "K");
		assertFalse(v.ok);
		// A unit letter with no digits gets -728 with 254.
		assertEquals(MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E728, new Object[] { Integer.valueOf(254) }), v.message(-728));
	}

	@Test
	public void lengthNamesABadCharacterBeforeABlankAndAUnit() {
		Verify v = verify(length(SmartConstants.SQL_TYP_CLOB), "10X K");
		// The test expects -702 to quote " X", the bad character after a blank, rather than the
		// unit K.
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E702, new Object[] { " X" }), v.message(-702));
	}

	// PrecisionScaleDiagnoser

	@Test
	public void precisionFixDropsTheBadCharacterOnly() {
		Verify v = verify(fixing(Verify.constraints(SmartConstants.SQL_PRECISION)), "1a2");
		assertFalse(v.ok);
		// Only the letter is removed, and the digits on each side join.
		assertEquals("12", v.text());
	}

	@Test
	public void precisionFixOfZeroIsOne() {
		Verify v = verify(fixing(Verify.constraints(SmartConstants.SQL_PRECISION)), "0");
		assertEquals(MessagesDiagnoser.SMART_DIAG_E705, v.message(-705));
		// Zero gets -705 and is fixed to 1.
		assertEquals("1", v.text());
	}
}
