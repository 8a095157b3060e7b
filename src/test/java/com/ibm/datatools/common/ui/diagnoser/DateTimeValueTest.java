/*
 * Checks DB2-style date, time and timestamp text, and pattern-based date-time text, reading each
 * result from Verify as acceptance, the message for one code, or the fixed text. A US locale in
 * UTC is set for the whole class and put back afterwards, because the expected patterns, meridiem
 * words and messages depend on it. Tests that fix text use constraints with a default value and
 * the fix flag, and set partial or required flags per test. One test changes the time zone itself
 * and must set UTC again before it ends.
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
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.osgi.util.NLS;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DB2 date, time and timestamp values, and dates and times checked against a pattern list.
 */
public class DateTimeValueTest {

	/**
	 * The pattern lists the date and time diagnosers name in messages -775 and -790 when no Format
	 * constraint narrows them; the assertions compare them character for character.
	 */
	private static final String DATE_FORMATS = "yyyy-MM-dd;dd.MM.yyyy;MM/dd/yyyy";
	private static final String TIME_FORMATS = "hh:mm:ss;h:mm:ss;hh:mm;h:mm;hh.mm.ss;h.mm.ss;hh.mm;h.mm;hh:mm a;h:mm a;hh a;h a";

	@BeforeClass
	public static void fixLocale() {
		// Fixed so host settings cannot change parsing or message text for any test below.
		Verify.useLocale(Locale.US, TimeZone.getTimeZone("UTC"));
	}

	@AfterClass
	public static void restoreLocale() {
		Verify.restoreLocale();
	}

	/**
	 * Uses the shared diagnoser and the default constraints of the value type, as a plain smart
	 * field of that type would.
	 */
	private static Verify verify(BitSet type, String text) {
		return new Verify(DiagnoserUtil.getSharedDiagnoser(type), text, Verify.constraints(type));
	}

	/**
	 * For tests that set their own pattern or flags, or that run a diagnoser other than the shared
	 * one.
	 */
	private static Verify verify(SmartDiagnoser diagnoser, String text, SmartConstraints constraints) {
		return new Verify(diagnoser, text, constraints);
	}

	/**
	 * Tests pass a null defaultText when they want the fix to fill the value from elsewhere, as
	 * the afternoon test does with the current time.
	 */
	private static SmartConstraints fixing(BitSet type, String defaultText) {
		SmartConstraints constraints = Verify.constraints(type);
		constraints.setDefaultValue(defaultText);
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX, true);
		return constraints;
	}

	@Test
	public void dateAcceptsAnIsoDateAndRejectsMonth13() {
		assertTrue(verify(SmartConstants.VALUE_DATE, "2024-06-15").ok);

		Verify bad = verify(SmartConstants.VALUE_DATE, "2024-13-01");
		assertFalse(bad.ok);
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E776, new Object[] { "13" }), bad.message(-776));
	}

	@Test
	public void timeAcceptsHoursMinutesSecondsAndRejectsHour25() {
		assertTrue(verify(SmartConstants.VALUE_TIME, "12:30:45").ok);

		Verify bad = verify(SmartConstants.VALUE_TIME, "25:00:00");
		assertFalse(bad.ok);
		// Message -786 gets the limit as the text "24" and the typed hour 25 as an Integer.
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E786, new Object[] { "24", Integer.valueOf(25) }), bad.message(-786));
	}

	@Test
	public void timestampAcceptsAFullValueAndRejectsJune31() {
		assertTrue(verify(SmartConstants.VALUE_TIMESTAMP, "2024-06-15-12.30.45.123456").ok);

		Verify bad = verify(SmartConstants.VALUE_TIMESTAMP, "2024-06-31-12.30.45.123456");
		assertFalse(bad.ok);
		// Message -778 gets the month, its number of days and the typed day: 6, 30 and 31.
		Object[] subs = { Integer.valueOf(6), Integer.valueOf(30), Integer.valueOf(31) };
		assertEquals(MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E778, subs), bad.message(-778));
	}

	@Test
	public void dateTimeAcceptsTextInItsPatternAndRejectsMonth13() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_TIMESTAMP);
		// With one Format pattern, the date-time diagnoser reports a month of 13 with the same
		// -776 message as the DB2 date diagnoser.
		constraints.setConstraint("Format", "yyyy-MM-dd HH:mm");
		DateTimeDiagnoser diagnoser = DateTimeDiagnoser.getDiagnoserInstance();
		assertTrue(verify(diagnoser, "2024-06-15 12:30", constraints).ok);

		Verify bad = verify(diagnoser, "2024-13-15 12:30", constraints);
		assertFalse(bad.ok);
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E776, new Object[] { "13" }), bad.message(-776));
	}

	// DateDiagnoser

	@Test
	public void dateWithOneFormatRejectsAMissingDay() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_DATE);
		constraints.setConstraint("Format", "yyyy-MM-dd");
		Verify v = verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_DATE), "2024-01", constraints);
		assertFalse(v.ok);
		// With a single Format, the message names that one pattern rather than the default list.
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E775, new Object[] { "yyyy-MM-dd", "2024-01" }), v.message(-775));
	}

	@Test
	public void dateFixKeepsTheBestFittingFormat() {
		// The typed year and month fit yyyy-MM-dd best, so the fix keeps them and completes only
		// the day; the test checks the prefix, not the day chosen.
		Verify v = verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_DATE), "2024-01", fixing(SmartConstants.VALUE_DATE, "2000-02-03"));
		assertFalse(v.ok);
		assertTrue(v.text(), v.text().startsWith("2024-01-"));
	}

	@Test
	public void dateWithTwoSeparatorsInARowIsDiagnosed() {
		Verify v = verify(SmartConstants.VALUE_DATE, "2024--05");
		assertFalse(v.ok);
		// No Format is set, so the message lists every default date pattern.
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E775, new Object[] { DATE_FORMATS, "2024--05" }), v.message(-775));
	}

	@Test
	public void dateAcceptsATwoDigitYearInAYyFormat() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_DATE);
		constraints.setConstraint("Format", "yy-MM-dd");
		assertTrue(verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_DATE), "24-01-05", constraints).ok);
	}

	// TimeDiagnoser

	@Test
	public void timeFixKeepsTheBestFittingFormat() {
		Verify v = verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_TIME), "12:30:", fixing(SmartConstants.VALUE_TIME, "01:02:03"));
		assertFalse(v.ok);
		// The trailing colon fits hh:mm:ss with empty seconds; the fix fills them with zeros
		// instead of taking the default.
		assertEquals("12:30:00", v.text());
	}

	@Test
	public void timeWithALetterInTheMinutesIsDiagnosed() {
		Verify v = verify(SmartConstants.VALUE_TIME, "12:3a");
		assertFalse(v.ok);
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E790, new Object[] { TIME_FORMATS, "12:3a" }), v.message(-790));

		v = verify(SmartConstants.VALUE_TIME, "3p:30");
		assertFalse(v.ok);
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E790, new Object[] { TIME_FORMATS, "3p:30" }), v.message(-790));
	}

	@Test
	public void timeFixOfAnHourWithAMeridiemLetterDoesNotThrow() {
		// A meridiem after a bare hour gets -782 and is fixed to h:mm:ss with zero minutes and
		// seconds; with minutes already typed, as in "12:3pm", the fix only drops the meridiem
		// letters.
		Verify v = verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_TIME), "3pm", fixing(SmartConstants.VALUE_TIME, "01:02:03"));
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E782, new Object[] { "3pm" }), v.message(-782));
		assertEquals("3:00:00", v.text());
		assertEquals("12:3", verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_TIME), "12:3pm", fixing(SmartConstants.VALUE_TIME, "01:02:03")).text());
	}

	@Test
	public void timeFixKeepsHour12WithAMeridiem() {
		Verify v = verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_TIME), "12:30 pm", fixing(SmartConstants.VALUE_TIME, "01:02:03"));
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E792, new Object[] { "pm" }), v.message(-792));
		// -792 quotes the meridiem as typed; the fix upper-cases it and keeps hour 12.
		assertEquals("12:30 PM", v.text());
	}

	@Test
	public void timeAcceptsHour24AtMidnightWhateverTheClock() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_TIME);
		constraints.setConstraint("Format", "hh:mm");
		// Under hh, whose hours run 1 to 12, the test still expects 24:00 to pass.
		assertTrue(verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_TIME), "24:00", constraints).ok);
	}

	@Test
	public void timeDefaultInTheAfternoonIsPm() {
		// a zone where the clock reads 15 o'clock, again if the hour turned during the call
		int hour;
		Verify v;
		do {
			hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
			// Worked example: at UTC hour 10 the zone is GMT+5, at hour 0 it is GMT+15; in both
			// cases the local hour is (hour + 39 - hour) mod 24 = 15.
			Verify.useLocale(Locale.US, TimeZone.getTimeZone("GMT+" + (39 - hour) % 24));
			SmartConstraints constraints = fixing(SmartConstants.VALUE_TIME, null);
			constraints.setConstraint("Format", "hh:mm a");
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED, true);
			// An empty required value, with a fix and no default, is expected to be filled with
			// the current local time.
			v = verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_TIME), "", constraints);
			// Set inside the loop so the zone is UTC again before the assertion below can fail.
			Verify.useLocale(Locale.US, TimeZone.getTimeZone("UTC"));
		} while (hour != Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY));
		// Any minute passes; only the hour is pinned.
		assertTrue(v.text(), v.text().matches("3:\\d\\d PM"));
	}

	// TimestampDiagnoser

	@Test
	public void timestampWithASurroundingBlankIsTrimmedAndAccepted() {
		assertTrue(verify(SmartConstants.VALUE_TIMESTAMP, " 2024-06-15-12.30.45.123456 ").ok);
	}

	@Test
	public void timestampAllowsHour24OnlyAtMidnight() {
		// Hour 24 passes with every later part zero.
		assertTrue(verify(SmartConstants.VALUE_TIMESTAMP, "2024-06-15-24.00.00.000000").ok);

		Verify bad = verify(SmartConstants.VALUE_TIMESTAMP, "2024-06-15-24.30.00.000000");
		// With minutes after hour 24, the limit in -786 is "23", not the "24" a plain time gets.
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E786, new Object[] { "23", Integer.valueOf(24) }), bad.message(-786));

		// while typing, the parts after hour 24 are not there yet, whatever the clock says
		SmartConstraints partial = Verify.constraints(SmartConstants.VALUE_TIMESTAMP);
		partial.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL, true);
		// Partial text that ends at hour 24 passes before its later parts exist.
		assertTrue(verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_TIMESTAMP), "2024-06-15-24", partial).ok);
	}

	@Test
	public void timestampRejectsAPrefixUnlessPartial() {
		Verify v = verify(SmartConstants.VALUE_TIMESTAMP, "2024-01");
		assertFalse(v.ok);
		// The expected format is read from the diagnoser, so the assertion follows whatever
		// national-language format it builds.
		String format = TimestampDiagnoser.getDiagnoserInstance().nlFormat();
		assertEquals(NLS.bind(MessagesDiagnoser.SMART_DIAG_E789, new Object[] { format, "2024-01" }), v.message(-789));
	}

	@Test
	public void timestampFixOfAnEmptyRequiredValueTakesTheDefault() {
		SmartConstraints constraints = fixing(SmartConstants.VALUE_TIMESTAMP, "2020-02-03-04.05.06.000007");
		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED, true);
		Verify v = verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_TIMESTAMP), "", constraints);
		// -760 takes no substitutions, so the raw message is compared.
		assertEquals(MessagesDiagnoser.SMART_DIAG_E760, v.message(-760));
		assertEquals("2020-02-03-04.05.06.000007", v.text());
	}

	@Test
	public void timestampFixPadsShortMicrosecondsWithZerosOnTheRight() {
		Verify v = verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_TIMESTAMP), "2024-01-05-10.30.00.5", fixing(SmartConstants.VALUE_TIMESTAMP, null));
		// The single fraction digit is read as five tenths and padded on the right to six digits.
		assertEquals("2024-01-05-10.30.00.500000", v.text());
		SmartConstraints partial = fixing(SmartConstants.VALUE_TIMESTAMP, null);
		partial.setConstraintFlag(6, true); // while typing, a short fraction is kept, and a fix of another part reads it the same way
		v = verify(DiagnoserUtil.getSharedDiagnoser(SmartConstants.VALUE_TIMESTAMP), "2024-01-05-25.30.00.5", partial);
		// Hour 25 becomes 23 while the short fraction is still padded to 500000.
		assertEquals("2024-01-05-23.30.00.500000", v.text());
	}

	// DateTimeDiagnoser

	@Test
	public void dateTimeAcceptsHour15ForPatternLetterK() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_TIME);
		constraints.setConstraint("Format", "kk:mm");
		// Pattern letter k counts hours 1 to 24, so 15 is in range.
		assertTrue(verify(DateTimeDiagnoser.getDiagnoserInstance(), "15:30", constraints).ok);
	}

	@Test
	public void dateTimeAcceptsAMorningHourWithAnAfternoonDefault() {
		SmartConstraints constraints = Verify.constraints(SmartConstants.VALUE_TIME);
		constraints.setConstraint("Format", "hh:mm a");
		constraints.setDefaultValue("12:15 PM");
		// The default's PM does not force the typed morning time to PM.
		assertTrue(verify(DateTimeDiagnoser.getDiagnoserInstance(), "09:30 AM", constraints).ok);
	}
}
