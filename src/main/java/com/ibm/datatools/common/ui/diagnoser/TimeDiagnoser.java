package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.osgi.util.NLS;

/**
 * Smartly verifies text with a "Time" template (eg hh:mm:ss AM). Constraints
 * fix this format using the <code>Format</code> String List entry. If not
 * specified, then the default formats are used: hh:mm:ss;h:mm:ss;hh:mm;h:mm;
 * hh.mm.ss;h.mm.ss;hh.mm;h.mm;hh:mm a;h:mm a;hh a;h a. In general, the more
 * info the user enters, the better the veracity checks.
 * <p>
 * An empty, required text field can be filled with the formatted current time
 * using the fix policy or the <code>FixField</code> Boolean constraint, in
 * which case the first format in the list is used unless a default string is
 * given.
 */
public class TimeDiagnoser implements SmartDiagnoser {
    // delimiter chars of a format
    protected StringBuffer fdelims = new StringBuffer();

    // format translated by nlFormat, computed once
    protected static String transFormat;

    // Singleton instance.
    protected static TimeDiagnoser myself;

    /**
     * Get the instance of this <code>Diagnoser</code>. This is a Singleton.
     * 
     * @return TimeDiagnoser the instance.
     */
    public static TimeDiagnoser getDiagnoserInstance() {
        // The check and the creation are not synchronized, so concurrent first calls can create
        // more than one instance.
        if (myself == null) {
            myself = new TimeDiagnoser();
        }
        return myself;
    }

    /**
     * Smartly verifies the specified List of <code>String</code>s based on
     * the constraints and fills diagnoses for holding the problems.
     * 
     * @param textList - List of <code>String</code>s to be verified.
     * @param markDot - Marker and Dot of where user would like to mark and
     *            position cursor. This is an array of size 2.
     * @param constraints - the SmartDiagnoser constraints for smartly verifying
     *            the <code>String</code>s.
     * @param diagnosis - the Diagnosis of problems from running this verify
     *            action. The caller initializes this structure.
     * @return boolean true if no errors were found upon verification.
     * 
     * @see SmartConstraints
     * @see Diagnosis
     */
    public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
        // Stop the event storm!
        if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
            // The flag is consumed here, so only one follow-up call is skipped.
            constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
            return true;
        }
        // Flag 7 asks for a fresh diagnosis. Without it, new problems are added to earlier ones.
        if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
            diagnosis.clearDiagnoses();
        }

        // get the string
        String initText = SmartUtil.subText(textList, markDot);
        ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
        String defText = constraints.getDefaultString();
        boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
        boolean partial = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL);
        boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
        // The trim runs on the buffer only, so initText keeps the original text.
        SmartUtil.trimText(sText, markDot[1], constraints);

        // formats to check against, separated by ';'
        String format = (String)constraints.getConstraint("Format");
        int f = -1;
        String[] form = null;
        ReuseStringBuffer fdelims = ReuseStringBuffer.getBuffer();

        // A null or empty Format constraint falls back to the full default list. An empty format
        // list could otherwise leave form[0] undefined below.
        if (format == null || format.length() == 0) {
            // default format
            format = "hh:mm:ss;h:mm:ss;hh:mm;h:mm;hh.mm.ss;h.mm.ss;hh.mm;h.mm;hh:mm a;h:mm a;hh a;h a";
        }

        // split the formats into an array
        StringTokenizer formTokens = new StringTokenizer(format, ";", false);
        int forms = formTokens.countTokens();
        form = new String[forms];
        int[] formfit = new int[forms];
        for (int z = 0; z < forms; z++) {
            form[z] = formTokens.nextToken().trim();
            formfit[z] = 0;
        }

        GregorianCalendar cal = new GregorianCalendar();
        // The current time is the fallback for fields the user omits, and it builds the default
        // text for an empty field. The hour uses the 24-hour clock. Only minutes and seconds are
        // zero-padded.
        String secondFix = String.valueOf(cal.get(Calendar.SECOND)), minuteFix = String.valueOf(cal.get(Calendar.MINUTE)), hourFix = String.valueOf(cal
                .get(Calendar.HOUR_OF_DAY)), meridiemFix = cal.get(Calendar.HOUR_OF_DAY) < 12 ? "AM" : "PM";
        if (secondFix.length() == 1) {
            secondFix = "0" + secondFix;
        }
        if (minuteFix.length() == 1) {
            minuteFix = "0" + minuteFix;
        }

        // With no default string, a default is built from the first format at the current time. A
        // 24-hour hour is shifted by 12 in formatTime when that format has a meridiem, and the
        // meridiem is PM from hour 12 on.
        if (defText == null || defText.length() == 0) {
            // build proper default based on format
            for (int c = 0; c < form[0].length(); c++) {
                char ch = form[0].charAt(c);
                if (ch != 'h' && ch != 'm' && ch != 's' && ch != 'a') {
                    fdelims.append(ch);
                }
            }
            defText = this.formatTime(form[0], fdelims.toString(), hourFix, minuteFix, secondFix, meridiemFix);
        }

        // values from given string
        if (sText.length() == 0) {
            if (required) {
                // An empty, required field gets the default text only when fixing is on. Both
                // diagnostics are still reported either way.
                if (fix || SmartManager.getFixPolicy()) {
                    sText.append(defText);
                }
                // a Time is required
                diagnosis.addDiagnostic(-760, MessagesDiagnoser.SMART_DIAG_E760);
                // requires "valid" Time
                Object[] subs = new Object[] {format};
                diagnosis.addDiagnostic(-990, NLS.bind(MessagesDiagnoser.SMART_DIAG_E990, subs));
            }
        } else {
            boolean badChars = false, delimok = true, // delims match?
            hourok = true, minuteok = true, secondok = true, // s/m/h parts ok?
            meridiemok = true, // legal meridiem?
            complete = true; // all format parts accounted for?

            String maxhour, meridiemPart = "";
            int hourPart = 0, minutePart = 0, secondPart = 0;

            // Only the hour starts at the current time, as a fallback for the fix; minutes and
            // seconds left out count as zero.
            hourPart = cal.get(Calendar.HOUR_OF_DAY);

            if (!Character.isDigit(sText.charAt(0))) {
                // must start with a digit
                badChars = true;
            } else {
                int c = 0, dpos = 0;
                Vector vparts = new Vector();

                // separate by delims and num/alpha order
                for (c = 0; c < sText.length(); c++) {
                    char ch = sText.charAt(c);
                    if (!Character.isDigit(ch) && ch != 'A' && ch != 'P' && ch != 'M' && ch != 'a' && ch != 'p' && ch != 'm') {
                        if (dpos < c) {
                            vparts.addElement(sText.substring(dpos, c));
                        }
                        dpos = c + 1;
                        vparts.addElement(sText.substring(c, c + 1));
                    } else if (Character.isWhitespace(ch)) {
                        if (dpos < c) {
                            vparts.addElement(sText.substring(dpos, c));
                        }
                        dpos = c + 1;
                    }
                }

                if (dpos < sText.length()) {
                    vparts.addElement(sText.substring(dpos));
                }

                // Five is the token count of the longest default format, "hh:mm:ss", as h : m : s.
                if (vparts.size() > 5) {
                    // more parts than even maximal format
                    badChars = true;
                } else {
                    int ff = -1;

                    // Each pass scores one format in formfit, where a higher score means a worse
                    // fit and zero means a perfect fit. The loop ends as soon as the current
                    // format scores zero. Otherwise it runs one pass past the last format.
                    while (ff < forms && (f <= -1 || formfit[f] != 0)) {
                        // The fix values are reset for every format tried, so the repair text
                        // reflects only the format finally chosen.
                        secondFix = "00";
                        minuteFix = "00";
                        hourFix = String.valueOf(hourPart);
                        meridiemFix = "AM";

                        // Once every format has scored without a perfect fit, this pass re-runs
                        // the lowest-scoring format. The earliest format wins ties. Diagnostics
                        // are added only on this pass, where ff == forms, and the score is not
                        // raised further. A nonzero best score marks the text as incomplete.
                        if (++ff >= forms) {
                            f = 0;
                            for (int z = 1; z < forms; z++) {
                                if (formfit[f] > formfit[z])
                                    f = z;
                            }
                            if (formfit[f] > 0)
                                complete = false;
                        } else {
                            f = ff;
                        }

                        fdelims.setLength(0);
                        for (c = 0; c < form[f].length(); c++) {
                            char ch = form[f].charAt(c);
                            if (ch != 'h' && ch != 'm' && ch != 's' && ch != 'a') {
                                fdelims.append(ch);
                            }
                        }
                        StringTokenizer fpartTokens = new StringTokenizer(form[f], fdelims.toString(), true);
                        int ftoks = fpartTokens.countTokens();

                        // A mismatched part count adds 20, more than any single part error. For
                        // example, "12:30" against "hh:mm:ss" has 3 parts against 5 tokens, so it
                        // adds 20. In partial mode, fewer parts than the format are allowed.
                        if ((partial && vparts.size() > ftoks) || (!partial && vparts.size() != ftoks)) {
                            // partial but more parts in this format, or not
                            // partial and not same parts as in format
                            formfit[f] += 20;
                        }

                        c = 0;
                        delimok = true;
                        hourok = true;
                        minuteok = true;
                        secondok = true;
                        meridiemok = true;

                        // Parts are compared pairwise with format tokens and stop at whichever
                        // list runs out first. Parts beyond the format are never checked. The
                        // mismatch penalty above has already counted them.
                        for (; fpartTokens.hasMoreTokens() && c != vparts.size(); c++) {
                            String fpart = fpartTokens.nextToken();
                            String vpart = (String)vparts.elementAt(c);
                            int flen = fpart.length(), vlen = vpart.length();

                            // A one-char token from the delimiter set is treated as a delimiter
                            // rather than a field. The digit test keeps a digit in a custom format
                            // from being treated as one.
                            if (flen == 1 && fdelims.toString().indexOf(fpart) > -1 && !Character.isDigit(fpart.charAt(0))) {
                                // part is a delimiter
                                if (vlen == 1) {
                                    if (vpart.charAt(0) != fpart.charAt(0)) {
                                        // wrong delim
                                        delimok = false;
                                        if (ff < forms) {
                                            formfit[f] += 10;
                                        }
                                    }
                                } else {
                                    // some incomplete delim
                                    delimok = false;
                                    if (ff < forms) {
                                        formfit[f] += 8;
                                    }
                                }
                            } else if (fpart.charAt(0) == 'h') {
                                if (vlen > 0 && !Character.isDigit(vpart.charAt(0))) {
                                    // not a number: "abc" as hh
                                    hourok = false;
                                    if (ff < forms) {
                                        formfit[f] += 6;
                                    }
                                } else if (flen < vlen) {
                                    // too many digits for hh
                                    hourFix = vpart.substring(0, flen).replaceAll("\\D", ""); // "3pm" gives "3"
                                    hourok = false;
                                    if (ff < forms) {
                                        formfit[f] += 4;
                                    }
                                } else if (vlen > 0) {
                                    // good
                                    try {
                                    hourPart = (new Integer(vpart)).intValue();
                                    hourFix = vpart;
                                    } catch (NumberFormatException e) { hourok = false; if (ff < forms) { formfit[f] += 6; } } // "12a"
                                }

                                if (!hourok && ff == forms) {
                                    Object[] subs = new Object[] {vpart};
                                    diagnosis
                                            .addDiagnostic(-782, NLS.bind(MessagesDiagnoser.SMART_DIAG_E782, subs));
                                }
                            } else if (fpart.charAt(0) == 'm') {
                                if (vlen > 0 && !Character.isDigit(vpart.charAt(0))) {
                                    // not a number: "abc" as mm
                                    minuteok = false;
                                    if (ff < forms) {
                                        formfit[f] += 6;
                                    }
                                } else if (flen < vlen) {
                                    // too many digits for mm
                                    minuteFix = vpart.substring(0, flen).replaceAll("\\D", "");
                                    minuteok = false;
                                    if (ff < forms) {
                                        formfit[f] += 4;
                                    }
                                } else if (!partial && flen > vlen) {
                                    // need leading 0
                                    minuteFix = '0' + vpart;
                                    minuteok = false;
                                    if (ff < forms) {
                                        formfit[f] += 2;
                                    }
                                } else if (vlen > 0) {
                                    // good
                                    try {
                                    minutePart = (new Integer(vpart)).intValue();
                                    minuteFix = vpart;
                                    } catch (NumberFormatException e) { minuteok = false; if (ff < forms) { formfit[f] += 6; } } // "3a"
                                }
                                if (!minuteok && ff == forms) {
                                    Object[] subs = new Object[] {vpart};
                                    diagnosis.addDiagnostic(-783, NLS.bind(
                                            MessagesDiagnoser.SMART_DIAG_E783, subs));
                                }
                            } else if (fpart.charAt(0) == 's') {
                                if (vlen > 0 && !Character.isDigit(vpart.charAt(0))) {
                                    // not a number: "abc" as ss
                                    secondok = false;
                                    if (ff < forms) {
                                        formfit[f] += 6;
                                    }
                                } else if (flen < vlen) {
                                    // too many digits for ss
                                    secondFix = vpart.substring(0, flen).replaceAll("\\D", "");
                                    secondok = false;
                                    if (ff < forms) {
                                        formfit[f] += 4;
                                    }
                                } else if (!partial && flen > vlen) {
                                    // need leading 0
                                    secondFix = '0' + vpart;
                                    secondok = false;
                                    if (ff < forms) {
                                        formfit[f] += 2;
                                    }
                                } else if (vlen > 0) {
                                    // good
                                    try {
                                    secondPart = (new Integer(vpart)).intValue();
                                    secondFix = vpart;
                                    } catch (NumberFormatException e) { secondok = false; if (ff < forms) { formfit[f] += 6; } } // "5p"
                                }
                                if (!secondok && ff == forms) {
                                    Object[] subs = new Object[] {vpart};
                                    diagnosis.addDiagnostic(-784, NLS.bind(
                                            MessagesDiagnoser.SMART_DIAG_E784, subs));
                                }
                            } else if (fpart.charAt(0) == 'a') {
                                // A meridiem part must be exactly two letters. Any other length or
                                // content is scored as a poor fit, and the fix value becomes PM
                                // only if a 'P' appears.
                                if (vlen > 2) {
                                    // long meridiem -- not pm or pM or Pm
                                    meridiemFix = (vpart.toUpperCase().indexOf('P') >= 0) ? "PM" : "AM";
                                    meridiemok = false;
                                    if (ff < forms) {
                                        formfit[f] += 4;
                                    }
                                } else if (vlen < 2) {
                                    // short meridiem
                                    meridiemFix = (vpart.toUpperCase().indexOf('P') >= 0) ? "PM" : "AM";
                                    meridiemok = false;
                                    if (ff < forms) {
                                        formfit[f] += 2;
                                    }
                                } else if (Character.isLetter(vpart.charAt(0)) && Character.isLetter(vpart.charAt(1))) {
                                    meridiemPart = vpart;
                                } else {
                                    meridiemok = false;
                                    if (ff < forms) {
                                        formfit[f] += 6;
                                    }
                                }
                                if (!meridiemok && ff == forms) {
                                    diagnosis.addDiagnostic(-791, MessagesDiagnoser.SMART_DIAG_E791);
                                }
                            }
                        }
                    }
                }
            }

            // A delimiter error gets its own message. Every other structural failure shares the
            // generic invalid-time message. Range checks run only on text that parsed cleanly.
            if (badChars || !delimok || !hourok || !minuteok || !secondok || !meridiemok || !complete) {
                if (!delimok) {
                    Object[] subs = new Object[] {format, sText.toString()};
                    diagnosis.addDiagnostic(-793, NLS.bind(MessagesDiagnoser.SMART_DIAG_E793, subs));
                } else {
                    Object[] subs = new Object[] {format, sText.toString()};
                    diagnosis.addDiagnostic(-790, NLS.bind(MessagesDiagnoser.SMART_DIAG_E790, subs));
                }
            } else {
                // hour 24 is allowed only at 24:00:00
                maxhour = (minutePart + secondPart == 0) ? "24" : "23";
                if (hourPart > (new Integer(maxhour)).intValue()) {
                    hourFix = maxhour;
                    Object[] subs = new Object[] {maxhour, new Integer(hourPart)};
                    diagnosis.addDiagnostic(-786, NLS.bind(MessagesDiagnoser.SMART_DIAG_E786, subs));
                }
                if (minutePart > 59) {
                    minuteFix = "59";
                    Object[] subs = new Object[] {"", new Integer(minutePart)};
                    diagnosis.addDiagnostic(-787, NLS.bind(MessagesDiagnoser.SMART_DIAG_E787, subs));
                }
                if (secondPart > 59) {
                    secondFix = "59";
                    Object[] subs = new Object[] {"", new Integer(secondPart)};
                    diagnosis.addDiagnostic(-788, NLS.bind(MessagesDiagnoser.SMART_DIAG_E788, subs));
                }

                // Case is checked only here, after the structure has passed. So "am" parses but is
                // reported and fixed to "AM". A format ends with 'a' only when a meridiem is
                // expected.
                if (!partial && form[f].endsWith("a") && (meridiemPart.length() == 0 || (!meridiemPart.equals("AM") && !meridiemPart.equals("PM")))) {
                    // meridiem missing or not an upper case AM/PM
                    meridiemFix = (meridiemPart.toUpperCase().indexOf('P') >= 0) ? "PM" : "AM";
                    if (meridiemPart.length() == 0) {
                        diagnosis.addDiagnostic(-791, MessagesDiagnoser.SMART_DIAG_E791);
                    } else {
                        Object[] subs = new Object[] {meridiemPart};
                        diagnosis.addDiagnostic(-792, NLS.bind(MessagesDiagnoser.SMART_DIAG_E792, subs));
                    }
                }
            }
        }

        // Converting here returns the delimiter buffer to the ReuseStringBuffer pool. The fdels
        // value is the delimiter set of the last format tried, which is the one used for the
        // repair.
        String fdels = ReuseStringBuffer.toString(fdelims);
        // The repair uses the chosen format with the per-field fix values. If no format was ever
        // chosen, as with text that does not start with a digit, f stays -1 and the default text
        // is used instead.
        if (!(diagnosis == null) && diagnosis.hasError()) {
            if (fix || SmartManager.getFixPolicy()) {
                sText.setLength(0);
                if (f > -1 && f < form.length) {
                    sText.append(this.formatTime(form[f], fdels, hourFix, minuteFix, secondFix, meridiemFix));
                } else {
                    sText.append(defText);
                }
                // The repair is written into element 0 only, whichever sub-range subText read.
                textList.set(0, sText.toString());
                // the next verify call returns at once
                constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
            }
            ReuseStringBuffer.freeBuffer(sText);
            return false;
        }
        ReuseStringBuffer.freeBuffer(sText);
        return true;
    }

    /**
     * Translates the format letters to the localized ones. The result is
     * computed once and cached.
     * 
     * @param format - format to translate.
     * @return the translated format.
     */
    protected String nlFormat(String format) {
        // The cache is static and ignores its argument after the first call. Every later call
        // returns the translation of the first format given.
        if (transFormat == null) {
            char[] fchars = format.toCharArray();
            for (int i = 0; i < fchars.length; i++) {
                if (fchars[i] == 'h') {
                    fchars[i] = MessagesDiagnoser.SMART_FORMAT_HOUR.charAt(0);
                } else if (fchars[i] == 'm') {
                    fchars[i] = MessagesDiagnoser.SMART_FORMAT_MINUTE.charAt(0);
                } else if (fchars[i] == 's') {
                    fchars[i] = MessagesDiagnoser.SMART_FORMAT_SECOND.charAt(0);
                } else if (fchars[i] == 'a') {
                    fchars[i] = MessagesDiagnoser.SMART_FORMAT_MERIDIEM.charAt(0);
                }
            }
            transFormat = new String(fchars);
        }
        return transFormat;
    }

    /**
     * Format time based on format and delims.
     * 
     * @param format the format of the time.
     * @param fdelims the string of delimiter chars found in <i>format</i>.
     * @param hour the hour in <i>hh</i> format.
     * @param minute the minute in <i>mm</i> format.
     * @param second the second in <i>ss</i> format.
     * @param meridiem the meridiem in <i>(a)a</i> format.
     * @return the formatted time.
     */
    protected String formatTime(String format, String fdelims, String hour, String minute, String second, String meridiem) {
        ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
        StringTokenizer st = new StringTokenizer(format, fdelims, true);
        // The hour must be numeric, or this parse throws. In practice every caller passes digits
        // or a digit-only truncation.
        int h = (new Integer(hour)).intValue();

        // With a meridiem format, hours 13 to 23 become 1 to 11 and 12 stays 12. For example, hour
        // "15" formats as "3", and the meridiem string passed in is used unchanged.
        if (format.endsWith("a") && h > 12) {
            hour = String.valueOf(h - 12);
        }

        // The delimiters are returned as tokens and copied through verbatim. A field token is
        // replaced by its value whatever its width, so "hh" with hour "7" gives "7", not "07".
        while (st.hasMoreTokens()) {
            String fpart = st.nextToken();
            if (fpart.charAt(0) == 'h') {
                sb.append(hour);
            } else if (fpart.charAt(0) == 'm') {
                sb.append(minute);
            } else if (fpart.charAt(0) == 's') {
                sb.append(second);
            } else if (fpart.charAt(0) == 'a') {
                sb.append(meridiem);
            } else {
                sb.append(fpart);
            }
        }

        return ReuseStringBuffer.toString(sb);
    }

}
