/*
 * Checks a typed timestamp against the fixed layout year-month-day-hour.minute.second.fraction and
 * records each problem in a Diagnosis. It can also rewrite the text into a corrected value.
 * smartVerify splits the text into digit runs and single separator characters and walks them
 * alongside the tokens of the format. For each field it checks length and range and keeps a
 * replacement string, seeded from the current date and time. When errors exist and fixing is on,
 * formatStamp joins those replacements and the result replaces the first text entry; the FIXED
 * flag then makes the next call accept that text unchecked.
 */
package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.osgi.util.NLS;

/**
 * A diagnoser for timestamp values.
 */
public class TimestampDiagnoser implements SmartDiagnoser {

	/**
	 * Cache for nlFormat, built on its first call and kept for the life of the instance.
	 */
	protected String transFormat;   // translated format
	/**
	 * Created lazily by getDiagnoserInstance; the public constructor still allows other instances,
	 * each with its own cached format.
	 */
	protected static TimestampDiagnoser myself;     // singleton

	public TimestampDiagnoser() {
	}

	/**
	 * Gets the single instance of this class.
	 * 
	 * @return instance of TimestampDiagnoser
	 */
	public static TimestampDiagnoser getDiagnoserInstance() {
		if (myself == null) {
			myself = new TimestampDiagnoser();
		}
		return myself;
	}

	/**
	 * Smart-verify timestamp value.
	 * 
	 * @param textList
	 *            application-specific interface
	 * @param markDot
	 *            cursor positioning
	 * @param constraints
	 *            constraint flags and default value
	 * @param diagnosis
	 *            error messages and indexes to error text
	 * @return <code>true</code> if this string consists of timestamp data
	 */
	@Override
	public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {

		// A previous call that rewrote the text set FIXED; clearing it and returning true keeps
		// the corrected text from being diagnosed again, but only for this one call.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
			return true;
		}
		// Without REPLACE, diagnoses recorded before this call stay, and they also make hasError
		// true at the end.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
			diagnosis.clearDiagnoses();
		}

		String initText = SmartUtil.subText(textList, markDot);
		ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
		String defText = constraints.getDefaultString();

		boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		boolean partial = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL);
		boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
		int initialPos = markDot[1];

		SmartUtil.trimText(sText, initialPos, constraints);
		// Length after trimming; used at the end to tell an empty value from a typed one.
		int lenText = sText.length();

		String microFix, secondFix, minuteFix, hourFix, dayFix, monthFix, yearFix;

		// Each field's replacement starts as the current date and time, so fields that are never
		// accepted keep "now" in the rewritten value.
		GregorianCalendar cal = new GregorianCalendar();
		microFix = String.valueOf(cal.get(Calendar.MILLISECOND));
		secondFix = String.valueOf(cal.get(Calendar.SECOND));
		minuteFix = String.valueOf(cal.get(Calendar.MINUTE));
		hourFix = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
		dayFix = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
		monthFix = String.valueOf(cal.get(Calendar.MONTH) + 1);
		yearFix = String.valueOf(cal.get(Calendar.YEAR));
		// The millisecond count is left-padded to six digits, e.g. 42 becomes "000042".
		if (microFix.length() < 6) {
			microFix = (new String("000000")).substring(0, 6 - microFix.length()) + microFix;
		}
		// The other fields are padded to two digits, e.g. 7 becomes "07"; the year is left as it
		// is.
		if (secondFix.length() == 1) {
			secondFix = "0" + secondFix;
		}
		if (minuteFix.length() == 1) {
			minuteFix = "0" + minuteFix;
		}
		if (hourFix.length() == 1) {
			hourFix = "0" + hourFix;
		}
		if (dayFix.length() == 1) {
			dayFix = "0" + dayFix;
		}
		if (monthFix.length() == 1) {
			monthFix = "0" + monthFix;
		}

		// An empty value is an error only when required; an empty optional value adds no
		// diagnostics.
		if (sText.length() == 0) {
			if (required) {
				if (fix || SmartManager.getFixPolicy()) {
					if (defText == null || defText.length() == 0) {
						defText = formatStamp(yearFix, monthFix, dayFix, hourFix, minuteFix, secondFix, microFix);
					}
					sText.append(defText);
				}
				diagnosis.addDiagnostic(-760, MessagesDiagnoser.SMART_DIAG_E760);
				Object[] subs = { nlFormat() };
				diagnosis.addDiagnostic(-989, NLS.bind(MessagesDiagnoser.SMART_DIAG_E989, subs));
			}
		} else {
			boolean oksofar = false;
			boolean partok = false;
			boolean badChars = false;

			// parts left out count as zero for the hour 24 check
			int microPart = 0;
			int secondPart = 0;
			int minutePart = 0;
			// The date parts default to today, so a day is range-checked against the current month
			// and year unless those fields were read first.
			int hourPart = cal.get(Calendar.HOUR_OF_DAY);
			int dayPart = cal.get(Calendar.DAY_OF_MONTH);
			int monthPart = cal.get(Calendar.MONTH) + 1;
			int yearPart = cal.get(Calendar.YEAR);
			String vpart, fpart;
			String year = null;

			// A value must start with a digit; otherwise only badChars is set, which leads to the
			// -789 summary.
			if (Character.isDigit(sText.charAt(0))) {
				// First, do the tokenization
				int c = 0;
				int dpos = 0;
				int vlen, flen;
				Vector vparts = new Vector();
				// Digit runs become one token each and every other character becomes its own
				// token, e.g. "2024-01-15-10.30.00.000000" gives 13 tokens, and "2024--01" gives
				// "2024", "-", "-", "01".
				for (c = 0; c < lenText; c++) {
					char ch = sText.charAt(c);
					if (!Character.isDigit(ch)) {
						if (dpos < c) {
							vparts.addElement(sText.substring(dpos, c));
						}
						dpos = c + 1;
						vparts.addElement(sText.substring(c, c + 1));
					}
				}
				if (dpos < lenText) {
					vparts.addElement(sText.substring(dpos));
				}
				// The format has exactly 13 tokens, so a longer value cannot match; badChars
				// forces -789 even in partial mode.
				if (vparts.size() > 13) {
					badChars = true;
				} else {
					// compare each value part with the matching part of the timestamp format
					StringTokenizer fpartTokens = new StringTokenizer("yyyy-MM-dd-hh.mm.ss.nnnnnn", "-. ", true);
					oksofar = true;
					c = 0;
					// c indexes vparts in step with the format tokens, so the value's i-th token
					// is checked against the format's i-th token.
					while (fpartTokens.hasMoreTokens()) {
						fpart = fpartTokens.nextToken();
						// A value shorter than the format stops the comparison here; the remaining
						// fields are not checked, and a prefix like "2024-01" passes only when partial.
						if (vparts.size() <= c) {
							if (!partial) { oksofar = false; }
							break;
						}
						vpart = (String) vparts.elementAt(c);
						flen = fpart.length();
						vlen = vpart.length();
						// Only separator tokens of the format have length one; the value token
						// must be that same single character, so "2024/01" fails at "/".
						if ((flen == 1) && (!Character.isDigit(fpart.charAt(0)))) {
							if (vlen == 1) {
								if (vpart.charAt(0) != fpart.charAt(0)) {
									oksofar = false;
								}
							} else {
								// missing or too many separators
								oksofar = false;
							}
						} else {
							partok = true;
							// Every field branch follows the same pattern: a separator where
							// digits belong fails, an overlong value is shortened by trimNum and
							// fails, and a short value is expanded and fails. Any failure adds a
							// field diagnostic and clears oksofar.
							if (fpart.charAt(0) == 'y') {
								if ((vlen > 0) && (!Character.isDigit(vpart.charAt(0)))) {
									partok = false;
								} else if (flen < vlen) {
									yearFix = trimNum(vpart, vlen, flen);
									partok = false;
								} else if ((!partial) && (flen > vlen)) { // expand short-value
									// A two-digit year is put in the 1900s, "85" becoming "1985";
									// other short years take the leading digits of the current
									// year, e.g. "5" in 2024 gives "2025". In partial mode a short
									// year is accepted as typed.
									if (vlen == 2) {
										yearFix = "19" + vpart;
									} else {
										yearFix = yearFix.substring(0, flen - vlen) + vpart;
									}
									partok = false;
								} else if (vlen > 0) {
									yearPart = Integer.valueOf(vpart).intValue();
									yearFix = vpart;
								}
								year = vpart;
								if (!partok) {
									oksofar = false;
									Object[] subs = new Object[2];
									subs[0] = new Integer(flen);
									subs[1] = year;
									diagnosis.addDiagnostic(-779, MessageFormat.format(
											MessagesDiagnoser.SMART_DIAG_E779, subs));
								}
							} else if (fpart.charAt(0) == 'M') {
								if ((vlen > 0) && (!Character.isDigit(vpart.charAt(0)))) {
									partok = false;
								} else if ((!partial) && (flen < vlen)) {
									monthFix = trimNum(vpart, vlen, flen);
									partok = false;
								} else if ((!partial) && (vlen < 1)) {
									monthFix = monthFix.substring(0, flen - vlen) + vpart;
									partok = false;
								} else if (vlen > 0) {
									monthPart = Integer.valueOf(vpart).intValue();
									// An out-of-range month keeps partok true, so only -776 is
									// recorded; monthPart keeps the bad value, so the day check
									// uses the default of 31 days.
									if (monthPart < 1 || monthPart > 12) {
										if (monthPart < 1) {
											monthFix = "1";
										} else {
											monthFix = "12";
										}
										Object[] subs = new Object[1];
										subs[0] = new Integer(monthPart);
										diagnosis.addDiagnostic(-776, NLS.bind(
												MessagesDiagnoser.SMART_DIAG_E776, subs));
										// dayPart still holds today's day here, since the day
										// field comes after the month.
										if (dayPart < 1 || dayPart > 31) {
											Object[] subs2 = new Object[1];
											subs2[0] = new Integer(dayPart);
											diagnosis.addDiagnostic(-777, NLS.bind(
													MessagesDiagnoser.SMART_DIAG_E777, subs2));
										}
									} else {
										monthFix = vpart;
									}
								}
								if (!partok) {
									oksofar = false;
									Object[] subs = new Object[2];
									subs[0] = new Integer(flen);
									subs[1] = vpart;
									diagnosis.addDiagnostic(-780, MessageFormat.format(
											MessagesDiagnoser.SMART_DIAG_E780, subs));
								}
							} else if (fpart.charAt(0) == 'd') {
								if ((vlen > 0) && (!Character.isDigit(vpart.charAt(0)))) {
									partok = false;
								} else if (flen < vlen) {
									dayFix = trimNum(vpart, vlen, flen);
									partok = false;
								} else if ((!partial) && (vlen < 1)) {
									dayFix = dayFix.substring(0, flen - vlen) + vpart;
									partok = false;
								} else if (vlen > 0) {
									int days;
									dayPart = Integer.valueOf(vpart).intValue();
									// February has 29 days in years divisible by 4, except
									// centuries not divisible by 400 and years divisible by 3200.
									// So 2000 and 2024 give 29, while 1900 and 3200 give 28.
									switch (monthPart) {
									case 4:
									case 6:
									case 9:
									case 11:
										days = 30;
										break;
									case 2:
										if (yearPart % 4 != 0
												|| (yearPart % 100 == 0) && (yearPart % 400 != 0)
												|| yearPart % 3200 == 0) {
											days = 28;
										} else {
											days = 29;
										}
										break;
									default:
										days = 31;
									}
									// E.g. "2023-02-30" sets dayFix to "28" and records -778 with
									// 2, 28 and 30; partok stays true.
									if (dayPart < 1 || dayPart > days) {
										if (dayPart < 1) {
											dayFix = "01";
										} else {
											dayFix = "" + days;
										}
										Object[] subs = new Object[3];
										subs[0] = new Integer(monthPart);
										subs[1] = new Integer(days);
										subs[2] = new Integer(dayPart);
										diagnosis
												.addDiagnostic(-778, MessageFormat
														.format(MessagesDiagnoser.SMART_DIAG_E778, subs));
									} else {
										dayFix = vpart;
									}
								}
								if (!partok) {
									oksofar = false;
									Object[] subs = new Object[2];
									subs[0] = new Integer(flen);
									subs[1] = vpart;
									diagnosis.addDiagnostic(-781, MessageFormat.format(
											MessagesDiagnoser.SMART_DIAG_E781, subs));
								}
							} else if (fpart.charAt(0) == 'h') { 
								// A one-digit hour is accepted even outside partial mode, since
								// only an empty value counts as short, and it is padded, so "9"
								// becomes "09".
								if ((vlen > 0) && (!Character.isDigit(vpart.charAt(0)))) {
									partok = false;
								} else if (flen < vlen) {
									hourFix = trimNum(vpart, vlen, flen);
									partok = false;
								} else if ((!partial) && (vlen < 1)) {
									hourFix = hourFix.substring(0, flen - vlen) + vpart;
									partok = false;
								} else if (vlen > 0) {
									String maxhour;
									hourPart = Integer.valueOf(vpart).intValue();
									maxhour = "23";
									// Hour 24 passes here; the fields after it are not read yet,
									// so it is checked against them after the loop.
									if (hourPart == 24) {
										maxhour = "24";
									}
									// E.g. hour 25 sets hourFix to "23" and records -786 with "23"
									// and 25.
									if (hourPart > Integer.valueOf(maxhour).intValue()) {
										hourFix = maxhour;
										Object[] subs = new Object[2];
										subs[0] = maxhour;
										subs[1] = new Integer(hourPart);
										diagnosis.addDiagnostic(-786, NLS.bind(
												MessagesDiagnoser.SMART_DIAG_E786, subs));
									} else {
										hourFix = vpart;
										if (hourFix.length() == 1) {
											hourFix = "0" + hourFix;
										}
									}
								}
								if (!partok) {
									oksofar = false;
									Object[] subs = new Object[1];
									subs[0] = vpart;
									diagnosis.addDiagnostic(-782, NLS.bind(
											MessagesDiagnoser.SMART_DIAG_E782, subs));
								}
							} else if (fpart.charAt(0) == 'm') {
								if ((vlen > 0) && (!Character.isDigit(vpart.charAt(0)))) {
									partok = false;
								} else if (flen < vlen) {
									minuteFix = trimNum(vpart, vlen, flen);
									partok = false;
								} else if ((!partial) && (flen > vlen)) {
									minuteFix = "0" + vpart;
									partok = false;
								} else if (vlen > 0) {
									minutePart = Integer.valueOf(vpart).intValue();
									// Above 59 the replacement is clamped to "59" and only -787 is
									// recorded, because partok stays true.
									if (minutePart > 59) {
										minuteFix = "59";
										Object[] subs = new Object[2];
										subs[0] = "";
										subs[1] = new Integer(minutePart);
										diagnosis.addDiagnostic(-787, NLS.bind(
												MessagesDiagnoser.SMART_DIAG_E787, subs));
									} else {
										minuteFix = vpart;
									}
								}
								if (!partok) {
									oksofar = false;
									Object[] subs = new Object[1];
									subs[0] = vpart;
									diagnosis.addDiagnostic(-783, NLS.bind(
											MessagesDiagnoser.SMART_DIAG_E783, subs));
								}
							} else if (fpart.charAt(0) == 's') {
								if ((vlen > 0) && (!Character.isDigit(vpart.charAt(0)))) {
									partok = false;
								} else if (flen < vlen) {
									secondFix = trimNum(vpart, vlen, flen);
									partok = false;
								} else if ((!partial) && (flen > vlen)) {
									secondFix = "0" + vpart;
									partok = false;
								} else if (vlen > 0) {
									secondPart = Integer.valueOf(vpart).intValue();
									if (secondPart > 59) {
										secondFix = "59";
										Object[] subs = new Object[2];
										subs[0] = "";
										subs[1] = new Integer(secondPart);
										diagnosis.addDiagnostic(-788, NLS.bind(
												MessagesDiagnoser.SMART_DIAG_E788, subs));
									} else {
										secondFix = vpart;
									}
								}
								if (!partok) {
									oksofar = false;
									Object[] subs = new Object[1];
									subs[0] = vpart;
									diagnosis.addDiagnostic(-784, NLS.bind(
											MessagesDiagnoser.SMART_DIAG_E784, subs));
								}
							} else if (fpart.charAt(0) == 'n') {
								if ((vlen > 0) && (!Character.isDigit(vpart.charAt(0)))) {
									partok = false;
								} else if (flen < vlen) {
									microFix = trimNum(vpart, vlen, flen);
									partok = false;
								} else if ((!partial) && (flen > vlen)) {
									// Fraction digits are padded on the right, since they lead the
									// fraction: "5" becomes "500000". Outside partial mode it
									// still fails; in partial mode the same padding happens when
									// it is accepted.
									microFix = vpart + "000000".substring(vlen, flen);
									partok = false;
								} else if (vlen > 0) {
									microPart = Integer.valueOf(vpart).intValue();
									microFix = vpart;
									if (microFix.length() < 6) {
										microFix = microFix + (new String("000000")).substring(0, 6 - microFix.length());
									}
								}
								if (!partok) {
									oksofar = false;
									Object[] subs = new Object[1];
									subs[0] = vpart;
									diagnosis.addDiagnostic(-785, NLS.bind(
											MessagesDiagnoser.SMART_DIAG_E785, subs));
								}
							}
						}
						c++;
					} // while more fpartTokens
					// hour 24 is allowed only at 24.00.00.000000
					if (hourPart == 24 && minutePart + secondPart + microPart != 0) {
						// E.g. "2024-01-15-24.30.00.000000" keeps hourFix "23" and records a
						// second -786, with "23" and 24.
						hourFix = "23";
						Object[] subs = new Object[] {"23", new Integer(hourPart)};
						diagnosis.addDiagnostic(-786, NLS.bind(MessagesDiagnoser.SMART_DIAG_E786, subs));
					}
				}
			} else { // first char not numeric
				badChars = true;
			}
			// The -789 summary is added for any failed value outside partial mode and for bad
			// characters in any mode; a partial value with a bad field carries only that field's
			// diagnostic.
			if (!oksofar) {
				if (badChars || (!partial)) {
					Object[] subs = new Object[2];
					subs[0] = nlFormat();
					subs[1] = sText.toString();
					diagnosis.addDiagnostic(-789, NLS.bind(
							MessagesDiagnoser.SMART_DIAG_E789, subs));
				}
			}
		}
		// The result depends on hasError, not on oksofar, so range errors that left oksofar true
		// still fail the check.
		if (diagnosis != null && diagnosis.hasError()) {
			// With fixing on, "2023-02-30-10.30.00.000000" is rewritten to
			// "2023-02-28-10.30.00.000000" and stored as the first text entry.
			if (fix || SmartManager.getFixPolicy()) {
				sText.setLength(0);
				// an empty required value takes the default (or current timestamp) set above, any
				// other is formatted again
				sText.append(lenText == 0 && required ? defText : formatStamp(yearFix, monthFix, dayFix, hourFix, minuteFix, secondFix, microFix));
				textList.set(0, sText.toString());
				// Makes the next smartVerify accept the rewritten text immediately, even though
				// this call returns false.
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
			}
			// The pooled buffer is returned on both exit paths, after its last use.
			ReuseStringBuffer.freeBuffer(sText);
			return false;
		}
		ReuseStringBuffer.freeBuffer(sText);
		return true;
	}

	/**
	 * Repeats the first letter of each translated field name in the widths 4, 2, 2, 2, 2, 2 and 6,
	 * with the same separators as the format, for use in the -989 and -789 messages.
	 */
	protected String nlFormat() {
		if (transFormat == null) {
			ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
			char f = MessagesDiagnoser.SMART_FORMAT_YEAR.charAt(0);
			sb.append(f).append(f).append(f).append(f).append('-');
			f = MessagesDiagnoser.SMART_FORMAT_MONTH.charAt(0);
			sb.append(f).append(f).append('-');
			f = MessagesDiagnoser.SMART_FORMAT_DAY.charAt(0);
			sb.append(f).append(f).append('-');
			f = MessagesDiagnoser.SMART_FORMAT_HOUR.charAt(0);
			sb.append(f).append(f).append('.');
			f = MessagesDiagnoser.SMART_FORMAT_MINUTE.charAt(0);
			sb.append(f).append(f).append('.');
			f = MessagesDiagnoser.SMART_FORMAT_SECOND.charAt(0);
			sb.append(f).append(f).append('.');
			f = MessagesDiagnoser.SMART_FORMAT_MICRO.charAt(0);
			sb.append(f).append(f).append(f).append(f).append(f).append(f);
			transFormat = ReuseStringBuffer.toString(sb);
		}
		return transFormat;
	}

	/**
	 * Strips at most vlen - flen leading zeros, then keeps the first flen characters if still too
	 * long. E.g. "002024" with flen 4 gives "2024", "12345" gives "1234", and "0123" with flen 2
	 * gives "12".
	 */
	protected String trimNum(String vpart, int vlen, int flen) {
		// Trim leading zeroes
		String tpart = vpart;
		int z;
		for (z = 0; z < vlen; z++) {
			if (z >= vlen - flen) {
				break;
			}
			if (tpart.charAt(z) != '0') {
				break;
			}
		}
		tpart = tpart.substring(z);
		// If still too much, truncate.
		if (flen < vlen - z) {
			return tpart.substring(0, flen);
		}
		return tpart;
	}

	/**
	 * Joins the parts with the format's separators and pads nothing, so callers pass strings of
	 * the right width, e.g. "2024-01-15-10.30.00.000000".
	 */
	protected String formatStamp(String year, String month, String day, String hour, String minute, String second,
			String micro) {
		ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
		sb.append(year).append('-');
		sb.append(month).append('-');
		sb.append(day).append('-');
		sb.append(hour).append('.');
		sb.append(minute).append('.');
		sb.append(second).append('.');
		sb.append(micro);
		return ReuseStringBuffer.toString(sb);
	}
}
