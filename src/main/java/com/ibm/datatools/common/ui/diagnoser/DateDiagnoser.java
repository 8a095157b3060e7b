/*
 * Checks a typed date string against one or more semicolon-separated patterns made of y, M and d
 * runs plus punctuation, records numbered diagnostics, and can rewrite the text into a repaired
 * date. smartVerify drives the work: valueParts splits the value, each pattern is scored by adding
 * penalties into formfit, and if none scores zero the lowest-scoring one is parsed again as a
 * final pass (ff == forms) that emits most field-specific messages. fixParts supplies replacement
 * year, month and day strings from the default text or the current date, trimNum shortens overlong
 * fields, and formatDate assembles the repaired value. One shared instance is handed out, and the
 * static transFormat is shared across calls.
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

public class DateDiagnoser implements SmartDiagnoser {
	// Translated date/time format for messages
	protected static String transFormat;
	// The one and only DateDiagnoser
	protected static DateDiagnoser myself;

	/**
	 * Static method to get the single copy of the DateDiagnoser
	 */
	public static DateDiagnoser getDiagnoserInstance() {
		// The instance is created on the first call and reused by every later call.
		if (myself == null) { myself = new DateDiagnoser(); }
		return myself;
	}

	@Override
	public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
		// FIXED is set further down after a repair writes text back, so the next call clears it
		// and accepts that text without checking it again.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
			return true;
		}
		// With REPLACE set, earlier diagnoses are dropped so only this check's messages remain.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE))
			diagnosis.clearDiagnoses();

		// The value comes from a pooled buffer, which is handed back with freeBuffer on both
		// return paths.
		String initText = SmartUtil.subText(textList, markDot);
		ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);

		String defText = constraints.getDefaultString(), format; 
		
		boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED),
				partial = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL),
				fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
		// f stays -1 unless the parse loop runs, and the repair step then falls back to defText
		// instead of a pattern.
		int f = -1;
		String [] form = null, fixValues;
		ReuseStringBuffer fdelims = ReuseStringBuffer.getBuffer();

		SmartUtil.trimText(sText, markDot[1], constraints);
		format = ((String)constraints.getConstraint("Format"));
		if (format == null || format.length() == 0) {
			format = "yyyy-MM-dd;dd.MM.yyyy;MM/dd/yyyy"; //$NON-NLS-1$
		}
		StringTokenizer formTokens = new StringTokenizer(format, ";", false);
		// formfit holds a mismatch score per pattern, where zero means the value fit that pattern
		// exactly.
		int forms = formTokens.countTokens(), formfit[] = new int[forms];
		form = new String[forms];
		for (int z = 0; z < forms; z++) {
			form[z] = formTokens.nextToken().trim();
			formfit[z] = 0;
		}

		// Fill in default values for missing format parts, where possible
		GregorianCalendar cal = new GregorianCalendar();
		int dayPart, monthPart, yearPart;
		int yearLen = 4;
		// fixValues is always ordered year, month, day, and fixParts fills every slot.
		fixValues = fixParts(defText, cal, form);

		// Without default text, one is built from the first pattern: its punctuation becomes the
		// delimiter set and formatDate fills the fields with the current date's values.
		if (defText == null || defText.length() == 0) {
			for (int c = 0; c < form[0].length(); c++) {
				char ch = form[0].charAt(c);
				if (ch == 'y' || ch == 'M' || ch == 'd') {
					continue;
				} else { fdelims.append(ch); }
			}
			defText = formatDate(form[0], fdelims.toString(), fixValues);
		}

		// An empty value is an error only when required, and then also reports the accepted
		// format.
		if (sText.length() == 0) {
			if (required) {
				diagnosis.addDiagnostic(-760, MessagesDiagnoser.SMART_DIAG_E760);
				Object [] subs = { format };
				diagnosis.addDiagnostic(-975, NLS.bind(MessagesDiagnoser.SMART_DIAG_E975, subs));
			}
		} else {
			// Validate individual portions of format
			// Start by looking for obvious errors (drop non-digits)
			boolean delimok = true,
				yearok = true,
				monthok = true,
				dayok = true,
				badChars = false,
				complete = true;
			// Seeding the parts from the defaults gives fields absent from the value a number for
			// the day-count check below.
			dayPart = Integer.parseInt(fixValues[2]);
			monthPart = Integer.parseInt(fixValues[1]);
			yearPart = Integer.parseInt(fixValues[0]);

			// A value that does not start with a digit skips parsing and is flagged as bad
			// characters.
			if (Character.isDigit(sText.charAt(0))) {
				int c = 0, ff = -1;
				Vector vparts = valueParts(sText.toString());
				// Three numbers and two separators make five pieces, so more pieces than that
				// cannot match any pattern.
				if (vparts.size() > 5) { badChars = true; } else {
					// Patterns are tried in order and the loop stops at the first one that scores
					// zero; otherwise it continues until every pattern has been scored and then
					// runs one last pass on the best one.
					while (ff < forms && (f <= -1 || (f > -1 && formfit[f] != 0))) { // Parse vs each format
						// Determine next format to use
						// Fill in default values for missing parts (if not partial)
						fixValues = fixParts(defText, cal, form);
						if (++ff >= forms) {
							f = 0;
							// The strict comparison keeps the earliest pattern on a tie, and a
							// best score above zero marks the value as incomplete.
							for (int z = 1; z < forms; z++) { if (formfit[f] > formfit[z]) { f = z; } }
							if (formfit[f] > 0) { complete = false; } // Format mismatched
						} else { f = ff; }
						fdelims.setLength(0);
						for (c = 0; c < form[f].length(); c++) {
							char ch = form[f].charAt(c);
							if (ch == 'y' || ch == 'M' || ch == 'd') { continue; }
							else { fdelims.append(ch); }
						}
						// Delimiters come back as tokens so pattern pieces line up with value
						// pieces: dd.MM.yyyy gives dd, ., MM, ., yyyy against "5", ".", "6", ".",
						// and the year digits.
						StringTokenizer fpartTokens = new StringTokenizer(form[f], fdelims.toString(), true);

						// A wrong field count is the heaviest penalty, 20, and is skipped in
						// partial mode.
						if (!partial && vparts.size() != fpartTokens.countTokens()) {
							// Number of fields does not match the format
							formfit[f] += 20;
						}
						c = 0;
						delimok = true;
						yearok = true;
						monthok = true;
						dayok = true;
						// Parse value string vs current format
						while (fpartTokens.hasMoreTokens() && c != vparts.size()) {
							String fpart = fpartTokens.nextToken();
							String vpart = (String)vparts.elementAt(c);
							int flen = fpart.length(), vlen = vpart.length();
							// Is it punctuation?
							if (flen == 1 && fdelims.toString().indexOf(fpart) > -1 && !Character.isDigit(fpart.charAt(0))) {
								if (vlen == 1) {
									if (vpart.charAt(0) != fpart.charAt(0)) {
										delimok = false;
										if (ff < forms) { formfit[f] += 10; }
									}
								} else {
									delimok = false;
									if (ff < forms) { formfit[f] += 8; }
								}
							} else { // Must be its a digit portion
								if (fpart.charAt(0) == 'y') {
									if (vlen > 0 && !Character.isDigit(vpart.charAt(0))) {
										yearok = false;
										if (ff < forms) { formfit[f] += 6; }
									}
									else if (flen < vlen) {
										// Year number too large
										fixValues[0] = trimNum(vpart, vlen, flen);
										yearok = false;
										if (ff < forms) { formfit[f] += 4; }
									} else if (!partial && flen > vlen) {
										// A short year keeps the leading digits of the default
										// year and appends the typed digits, filling the field to
										// its pattern length.
										fixValues[0] = fixValues[0].substring(0, fpart.length() - vpart.length()) + vpart;
										yearok = false;
										if (ff < forms) { formfit[f] += 2; }
									}
									// yearPart feeds the leap-year test, and a number that cannot
									// be parsed counts as year 0.
									try { yearPart = Integer.valueOf(vpart).intValue(); } catch (NumberFormatException e) { yearPart = 0; }
									// The year check compares against the length of this
									// format's year field.
									yearLen = flen;
									// The length message is reported only on the final pass; while
									// scoring, a mismatch just adds 1.
									if (vlen != yearLen) {
										if (ff == forms) {
											Object [] subs = { new Integer(yearLen), vpart };
											diagnosis.addDiagnostic(-779, 
												MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E779, subs));
										} else { formfit[f]++; }
									} else if (vpart.equals("0000")) { //$NON-NLS-1$
    										Object [] subs = { vpart };
    										diagnosis.addDiagnostic(-755, NLS.bind(MessagesDiagnoser.SMART_DIAG_E755, subs));
									} else { fixValues[0] = vpart; }
								} else if (fpart.charAt(0) == 'M') {
									if (vlen > 0 && !Character.isDigit(vpart.charAt(0))) {
										monthok = false;
										if (ff < forms) { formfit[f] += 6; }
									}
									else if (flen < vlen) {
										// Month number too large (if partial=false)
										fixValues[1] = trimNum(vpart, vlen, flen);
										monthok = false;
										if (ff < forms) { formfit[f] += 4; }
									} 
									try { monthPart = Integer.valueOf(vpart).intValue(); } catch (NumberFormatException e) { monthPart = 0; }
									// Month 0 is accepted only in partial mode, while anything
									// above 12 is always rejected, and the replacement is clamped
									// to 1 or 12.
									if ((!partial && (monthPart < 1)) || monthPart > 12) {
										if (monthPart < 1) { fixValues[1] = "1"; } else { fixValues[1] = "12"; }
										if (ff == forms) {
											Object [] subs = { vpart };
    											diagnosis.addDiagnostic(-776, NLS.bind(MessagesDiagnoser.SMART_DIAG_E776, subs));
										} else { formfit[f]++; }
									} else { fixValues[1] = vpart; }
									// Only a non-digit or overlong month reaches this message, and
									// only on the final pass.
									if (!monthok && ff == forms) {
										Object [] subs = { new Integer(flen), vpart };
										diagnosis.addDiagnostic(-780, 
											MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E780, subs));
									}
								} else if (fpart.charAt(0) == 'd') {
									if (vlen > 0 && !Character.isDigit(vpart.charAt(0))) {
										dayok = false;
										if (ff < forms) { formfit[f] += 6; }
									}
									else if (flen < vlen) {
										// Day number too large
										fixValues[2] = trimNum(vpart, vlen, flen);
										dayok = false;
										if (ff < forms) { formfit[f] += 4; }
									} else if (vlen > 0) {
										dayPart = Integer.valueOf(vpart).intValue();
										fixValues[2] = vpart;
									}
									if (!dayok && ff == forms) {
										Object [] subs = { new Integer(flen), vpart };
    										diagnosis.addDiagnostic(-781, 
	    										MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E781, subs));
									}
								}
							}
							c++;
						}
					}
				}
			} else { badChars = true; }
			// This runs even when parsing was skipped, using the seeded default parts.
			if (monthok && dayok) {
				// Month may be okay but day conflicts
				int days = 0;
				switch(monthPart) {
					case 4: case 6: case 9: case 11: days = 30; break;
					case 2:
						// February gets 29 days when the year is divisible by 4, not by 100 unless
						// by 400, and not by 3200; otherwise 28.
						if ((yearPart % 4 == 0) && ((yearPart % 100 != 0) || (yearPart % 400 == 0)) && (yearPart % 3200 != 0)) { days = 29; }
						else { days = 28; }
						break;
					default: days = 31;
				}
				// An out-of-range day is clamped to 1 or to the month's length; a valid day is
				// zero-padded, so 7 becomes 07.
				if ((!partial && (dayPart < 1)) || dayPart > days) {
					// Day number too large
					if (dayPart < 1) { fixValues[2] = "1"; } else { fixValues[2] = String.valueOf(days); }
					Object [] subs = { new Integer(monthPart), new Integer(days), new Integer(dayPart) };
					diagnosis.addDiagnostic(-778, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E778, subs));
				} else {
					fixValues[2] = String.valueOf(dayPart);
					if (fixValues[2].length() == 1) { fixValues[2] = "0" + fixValues[2]; } 
				}
			}
			// This general message is added alongside any field-specific ones whenever any check
			// failed.
			if (badChars || !delimok || !yearok || !monthok || !dayok || !complete) {
				Object [] subs = { format, sText.toString() };
				diagnosis.addDiagnostic(-775, NLS.bind(MessagesDiagnoser.SMART_DIAG_E775, subs));
			}
		}

		// Re-format value if everything matches the format
		String delims = ReuseStringBuffer.toString(fdelims);
		if (diagnosis != null && diagnosis.hasError()) {
			// Fix if requested and possible
			if (fix || SmartManager.getFixPolicy()) {
				// f is -1 when the value was empty or started with a non-digit, and the default
				// text is used then.
				if (f > -1 && f < form.length) {
					sText.setLength(0);
					sText.append(formatDate(form[f], delims, fixValues));
				} else {
					sText.setLength(0);
					sText.append(defText);
				}
				textList.set(0, sText.toString());
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
			}
			ReuseStringBuffer.freeBuffer(sText);
			return false;
		} else {
			ReuseStringBuffer.freeBuffer(sText);
			return true;
		}
	}
	/**
	 * Isolate each numeric and punctuation portion of a date string for parsing vs the format
	 */
	protected Vector valueParts(String text) {
		int lenText = text.length(), dpos = 0;
		Vector vparts = new Vector();

		// Each run of digits becomes one piece and every non-digit character, including a space,
		// becomes its own one-character piece, so "5/7/99" gives "5", "/", "7", "/", "99".
		for (int c = 0; c < lenText; c++) {
			char ch = text.charAt(c);
			if (!Character.isDigit(ch)) {
				if (dpos < c) { vparts.addElement(text.substring(dpos, c)); }
				dpos = c + 1;
				vparts.addElement(text.substring(c, c + 1));
			} else if (Character.isWhitespace(ch)) {
				if (dpos < c) { vparts.addElement(text.substring(dpos, c)); }
				dpos = c + 1;
			}
		}
		// This adds the trailing digit run, which the loop only flushes when a separator follows
		// it.
		if (dpos < lenText) { vparts.addElement(text.substring(dpos)); }
		return vparts;
	}
	/**
	 * Fill in default values for missing format parts, where possible
	 */
	protected String[] fixParts(String defText, GregorianCalendar cal, String[] formats) {
		String [] fixValues = new String[3];

		if (defText != null && defText.length() > 0) {
			// Get defaults for known values
			int d, f;
			// d stops at the first non-digit of the default text, which is taken as its separator.
			for (d = 0; d < defText.length() && Character.isDigit(defText.charAt(d)); d++);
			// The first pattern containing that separator decides which default token is year,
			// month or day.
			for (f = 0; f < formats.length && formats[f].indexOf(defText.charAt(d)) < 0; f++);
			StringTokenizer dt = new StringTokenizer(defText, defText.substring(d, d + 1), false);
			StringTokenizer ft = new StringTokenizer(formats[f], defText.substring(d, d + 1), false);
			while (ft.hasMoreTokens()) {
				String fpart = ft.nextToken();
				if (fpart.charAt(0) == 'y') {
					fixValues[0] = dt.nextToken(); 
				} else if (fpart.charAt(0) == 'M') {
					fixValues[1] = dt.nextToken(); 
				} else if (fpart.charAt(0) == 'd') {
					fixValues[2] = dt.nextToken(); 
				}
			}
		}
		if (fixValues[0] == null) { fixValues[0] = String.valueOf(cal.get(Calendar.YEAR)); }
		// Calendar months are zero-based, hence the +1. Single-digit month and day values get a
		// leading zero.
		if (fixValues[1] == null) { fixValues[1] = String.valueOf(cal.get(Calendar.MONTH) + 1); if (fixValues[1].length() == 1) { fixValues[1] = "0" + fixValues[1]; } }
		if (fixValues[2] == null) { fixValues[2] = String.valueOf(cal.get(Calendar.DAY_OF_MONTH)); if (fixValues[2].length() == 1) { fixValues[2] = "0" + fixValues[2]; } }
		return fixValues;
	}
	protected String nlFormat(String format)
	{
		// Perform National-Language translation for format only once
		if (transFormat == null) {
			char [] fchars = format.toCharArray();
			for (int i = 0; i < fchars.length; i++) {
				if (fchars[i] == 'y') {
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_YEAR.charAt(0);
				} else if (fchars[i] == 'M') {
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_MONTH.charAt(0);
				} else if (fchars[i] == 'd') {
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_DAY.charAt(0);
				}
			}
			transFormat = new String(fchars);
		}
		return transFormat;
	}
	/**
	 * Trim excess number of digits
	 */
	protected String trimNum(String vpart, int vlen, int flen) {
		// Drop leading zeros in excess of the format length, then cut to the format length
		int z;
		String tpart = vpart;
		// At most vlen - flen leading zeros are dropped, so "0012" with flen 2 becomes "12".
		// Anything still too long is cut to its first flen digits, so "12345" with flen 4 becomes
		// "1234".
		for (z = 0; z < vlen && z < vlen - flen && tpart.charAt(z) == '0'; z++);
		tpart = tpart.substring(z);
		if (flen < vlen - z) { return tpart.substring(0, flen); }
		return tpart;
	}
	/**
	 * Apply current format to date value
	 */
	protected String formatDate(String format, String fdelims, String[] fixValues) {
		ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
		// Each letter run is replaced by the whole stored value, whatever the run's length, and
		// delimiter tokens are copied through unchanged.
		StringTokenizer st = new StringTokenizer(format, fdelims, true);
		while (st.hasMoreTokens()) {
			String fpart = st.nextToken();
			if (fpart.charAt(0) == 'y') {
				sb.append(fixValues[0]);
			} else if (fpart.charAt(0) == 'M') {
				sb.append(fixValues[1]); 
			} else if (fpart.charAt(0) == 'd') {
				sb.append(fixValues[2]);
			} else { sb.append(fpart); }
		}
		return ReuseStringBuffer.toString(sb);
	}
}
