/*
 * Checks and optionally repairs a password field's text. smartVerify drops characters outside the
 * allowed set, rejects SQL reserved words and reserved group names, enforces the required flag and
 * a length range, and records each problem in the Diagnosis. The letter case allowed and the
 * length cap depend on the OS type bit set. When fixing is enabled, either by the constraint flag
 * or by the SmartManager fix policy, the corrected text is written to textList element 0 and the
 * FIXED flag is set. The next call then consumes that flag and returns true at once. The
 * reserved-word sets are static and are filled by the first instance constructed.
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
import java.util.BitSet;
import java.util.HashSet;

import org.eclipse.osgi.util.NLS;

public class PasswordDiagnoser implements SmartDiagnoser {
	/**
	 * Shared instance handed out by getDiagnoserInstance; it stays null until the first call.
	 */
	protected static PasswordDiagnoser myself;

	/**
	 * Creates the shared instance lazily on first use. The constructor is public as well, so other
	 * instances can exist, but they all use the same static reserved-word sets.
	 */
	public static PasswordDiagnoser getDiagnoserInstance() {
		if (myself == null)
			myself = new PasswordDiagnoser();
		return myself;
	}

	/**
	 * 
	 * 
	 * @see com.ibm.datatools.common.ui.diagnoser.SmartDiagnoser#smartVerify(java.util.ArrayList,
	 *      int[], com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints,
	 *      com.ibm.datatools.common.ui.diagnoser.util.Diagnosis)
	 */
	@Override
	public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
		// Check if the data was successfully corrected, and exit if so.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
			// A FIXED flag means an earlier call already wrote corrected text back, so this call
			// clears the flag and accepts the text without checking it again.
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
			return true;
		}

		// Clear previous diagnoses if requested.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE))
			diagnosis.clearDiagnoses();

		// SmartUtil.subText takes the text to check from textList using markDot, and markDot[1] is
		// the caret position later handed to trimText.
		String initText = SmartUtil.subText(textList, markDot);

		// Save the initial text for processing.
		ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
		String defText = constraints.getDefaultString();
		// The "Type" bit set is tested two ways: exact equality with the UNIX or OS2 constant
		// chooses the letter case, and any overlap with the WINDOWS or 400 constant lowers the
		// length cap.
		BitSet ostype = (BitSet) constraints.getConstraint("Type");
		// Flag 0: mandatory field.
		boolean required = (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED));
		// The lower bound starts at 1 for a required field and at 0 otherwise; the upper bound
		// starts at 40.
		int minLength = 1;
		if (!required) {
			minLength = 0;
		}
		int maxLength = 40;

		Integer min = ((Integer) constraints.getConstraint("MinimumLength"));
		Integer max = ((Integer) constraints.getConstraint("MaximumLength"));

		// The constraints can only tighten the range: MinimumLength raises the lower bound and
		// MaximumLength lowers the upper bound. Example: a required field with MinimumLength 6 and
		// MaximumLength 100 ends up with the range 6 to 40.
		if (min != null)
			minLength = minLength > min.intValue() ? minLength : min.intValue();
		if (max != null)
			maxLength = maxLength < max.intValue() ? maxLength : max.intValue();

		// Each platform the type bit set overlaps lowers maxLength to that platform's maximum, and
		// when both overlap the smaller limit wins.
		if (!SmartUtil.andBitSets(ostype, SmartConstants.PASSWORD_WINDOWS).isEmpty())
			maxLength = maxLength < SmartConstants.PASSWORD_WINDOWS_MAX ? maxLength : SmartConstants.PASSWORD_WINDOWS_MAX;
		if (!SmartUtil.andBitSets(ostype, SmartConstants.PASSWORD_400).isEmpty())
			maxLength = maxLength < SmartConstants.PASSWORD_400_MAX ? maxLength : SmartConstants.PASSWORD_400_MAX;

		// Flag 6: partial text allowed, flag 5: fix text on verify.
		boolean partial = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL);
		boolean fix = (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX));
		// caretPos is the caret position after trimming. caretDelta counts the removed characters
		// at or before the caret, so the caret can be shifted back by that amount later.
		int caretPos = SmartUtil.trimText(sText, markDot[1], constraints);
		int caretDelta = 0;
		int lenText = sText.length();
		// The default text is used only when a required field is left blank and fixing is enabled;
		// it falls back to the user.name system property.
		if (defText == null || defText.length() == 0)
			defText = System.getProperty("user.name"); //$NON-NLS-1$ // Fall back to a sensible default.

		if (sText.length() != 0) {

			boolean osbadchar = false;
			// >defines acceptable Password characters for filter
			String chars = upperchars + lowerchars;
			// Only an exact UNIX type restricts letters to lowercase, and only an exact OS2 type
			// restricts them to uppercase; any other type allows both cases.
			if (ostype.equals(SmartConstants.PASSWORD_UNIX))
				chars = lowerchars;
			else if (ostype.equals(SmartConstants.PASSWORD_OS2))
				chars = upperchars;

			int badcount = 0;
			ReuseStringBuffer goodchars = ReuseStringBuffer.getBuffer();
			ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
			// >loops through field and filters out invalid characters
			for (int c = 0; c < lenText; c++) {
				char ch = sText.charAt(c);
				// Digits (any character Character.isDigit accepts) and the symbols @, # and $ are
				// always kept, whatever the OS type.
				if (ch == '@' || ch == '#' || ch == '$' || Character.isDigit(ch) || chars.indexOf(ch) > -1)
					goodchars.append(ch);
				else {
					badcount++;
					// E803 is added only once, for the first rejected character; each later
					// rejected character is separated from the previous one by a space in
					// badchars.
					if (badchars.length() == 0) {
						diagnosis.addDiagnostic(-803,
								MessagesDiagnoser.SMART_DIAG_E803);
					} else {
						badchars.append(' ');
					}
					// Space characters are shown as the AWT_space message text, and every other
					// rejected character is passed through SmartUtil.htmlMeta, so the list can be
					// placed in the message.
					if (Character.isSpaceChar(ch)) {
						badchars.append(MessagesDiagnoser.AWT_space);
					} else {
						SmartUtil.htmlMeta(badchars, ch);
					}
					// Example: with "a!b" and the caret at 3, the '!' at index 1 counts, so
					// caretDelta becomes 1 and the caret ends at 2, the end of "ab".
					if (c <= caretPos) {
						caretDelta++;
					}

					// >flags attempts to put upperacse letters into a UNIX password field
					// and lowercase letters into an OS/2 password field for better error messaging
					if (!osbadchar && ostype.equals(SmartConstants.PASSWORD_UNIX) && mixedchars.indexOf(ch) > -1
							&& upperchars.indexOf(ch) > -1) {
						// Records that at least one rejected character is a letter of the case
						// this OS type excludes, so a case-specific message can be added below.
						osbadchar = true;
					} else if (!osbadchar && ostype.equals(SmartConstants.PASSWORD_OS2) && mixedchars.indexOf(ch) > -1
							&& lowerchars.indexOf(ch) > -1) {
						osbadchar = true;
					}

				}
			}
			// The filtered text replaces the input, and lenText is updated so the reserved-word
			// and length checks see only the kept characters.
			caretPos = caretPos - caretDelta;
			sText.setLength(0);
			sText.append(ReuseStringBuffer.toString(goodchars));
			lenText = sText.length();

			// >add error message for invalid characters based on defined OS type presence of invalid lower
			// or upper case characters
			if (badcount > 0) {
				// The case-specific message, if any, is added before the generic one. The generic
				// message is E999 with the list of bad characters when there are several, and E998
				// when there is one.
				if (osbadchar && ostype.equals(SmartConstants.PASSWORD_UNIX)) {
					diagnosis.addDiagnostic(-804, MessagesDiagnoser.SMART_DIAG_E804);
				} else if (osbadchar && ostype.equals(SmartConstants.PASSWORD_OS2)) {
					diagnosis
							.addDiagnostic(-805, MessagesDiagnoser.SMART_DIAG_E805);
				}

				Object[] subs = new Object[1];
				subs[0] = badchars.toString();
				if (badcount > 1)
					diagnosis.addDiagnostic(-999, NLS.bind(
							MessagesDiagnoser.SMART_DIAG_E999, subs));
				else
					diagnosis.addDiagnostic(-998, NLS.bind(
							MessagesDiagnoser.SMART_DIAG_E998, subs));
			}

			// >add error if reserved sql word is entered if partial is not ok
			if (!partial && lenText > 0) {
				// The text is upper-cased before the lookup, so "select" and "Users" both match.
				// The check is skipped when partial input is allowed.
				String upperText = sText.toString().toUpperCase();
				if (sqlReserved.contains(upperText) || sqlReservedPasswords.contains(upperText)) {
					if (caretPos == lenText)
						caretPos++;
					diagnosis.addDiagnostic(-802,
							MessagesDiagnoser.SMART_DIAG_E802);
				}
			}
			// >add error if password is too short or too long
			if (lenText > 0) {
				// Too-short text is reported only when partial input is not allowed; too-long text
				// is trimmed only when maxLength is at least minLength.
				if (!partial && lenText < minLength) {
					// E756 reports both bounds. Example: with a range of 6 to 40, "abc" produces a
					// message naming 6 and 40.
					Object[] subs = new Object[2];
					subs[0] = new Integer(minLength);
					subs[1] = new Integer(maxLength);
					diagnosis.addDiagnostic(-756, MessageFormat.format(
							MessagesDiagnoser.SMART_DIAG_E756, subs));
				} else if (maxLength >= minLength && lenText > maxLength) {
					// Here the excess is lenText minus maxLength, and the cut depends on the
					// caret. If the caret is just before the excess boundary, the leading
					// characters are removed. If the caret is at or past the end, the tail is cut.
					// If the caret is at least the excess, the excess characters just before the
					// caret are removed. Otherwise the tail is cut.
					if (caretPos == lenText - maxLength - 1) {
						sText.delete(0, caretPos + 1);
						caretPos = 0;
					} else if (caretPos >= lenText) {
						sText.setLength(maxLength);
						caretPos = maxLength;
					} else if ((caretPos - (lenText - maxLength)) > -1) {
						// Example: with maxLength 8, length 10 and the caret at 5, the excess is
						// 2, so characters 3 and 4 are deleted and the caret moves to 3.
						sText.delete(caretPos - (lenText - maxLength), caretPos);
						caretPos = caretPos - (lenText - maxLength);
					} else {
						sText.setLength(maxLength);
						caretPos = maxLength;
					}
					// A limit of exactly 1 gets its own message (E759); any other limit is
					// substituted into E761.
					if (maxLength == 1) {
						diagnosis.addDiagnostic(-759,
								MessagesDiagnoser.SMART_DIAG_E759);
					} else {
						Object[] subs = new Object[1];
						subs[0] = new Integer(maxLength);
						diagnosis.addDiagnostic(
								-761,
								MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E761,
										subs));
					}
				}
			}
			// Returns the bad-character buffer to the ReuseStringBuffer pool once the message text
			// has been built from it.
			ReuseStringBuffer.freeBuffer(badchars);
			// Handle the blank field condition.
		} else {
			// >add required error if password field is blank when required
			if (required) {
				// When fixing, the default text fills the blank field and the caret moves to its
				// end. E760 is added either way, so the call still returns false.
				if (fix || (SmartManager.getFixPolicy())) {
					sText.append(defText);
					lenText = sText.length();
					caretPos = lenText;
				}
				diagnosis.addDiagnostic(-760,
						MessagesDiagnoser.SMART_DIAG_E760);
				// >handle error messaging for max and min length conditions
				if (minLength > 0 && maxLength > 0) {
					Object[] subs = new Object[2];
					subs[0] = new Integer(minLength);
					subs[1] = new Integer(maxLength);
					diagnosis.addDiagnostic(-756, MessageFormat.format(
							MessagesDiagnoser.SMART_DIAG_E756, subs));
				} else if (maxLength > 0) {
					if (maxLength == 1) {
						diagnosis.addDiagnostic(-759,
								MessagesDiagnoser.SMART_DIAG_E759);
					} else {
						Object[] subs = new Object[1];
						subs[0] = new Integer(maxLength);
						diagnosis.addDiagnostic(
								-761,
								MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E761,
										subs));
					}
				}
			}
		}

		// >checks if any errors were found in validation process
		// >if fix is set to true, fix password text, set diagnoser's text to corrected value
		// >return false, the password field failed the validation process
		if (diagnosis != null && diagnosis.hasError()) {
			// The text is written back only when fixing is enabled. The method still returns
			// false, and the FIXED flag it sets makes the next call accept the text.
			if (fix || (SmartManager.getFixPolicy())) {
				// >we're not in this section unless the text has failed validation
				// >if field is required, but the current value is blank (required validation failure,
				// then set the text to the default
				if (required && sText.length() == 0) {
					// Covers required text that filtering emptied. Example: "%%" on a required
					// field leaves nothing, so the default text is put in here.
					sText.append(defText);
				}
				// >put the fixed text in the return text list
				textList.set(0, sText.toString());
				// >flag that the text has already been corrected
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
			}
			// >return false because errors were found
			ReuseStringBuffer.freeBuffer(sText);
			return false;
		}

		// No errors, return result.
		ReuseStringBuffer.freeBuffer(sText);
		return true;
	}

	/**
	 * Character tables for the filter: upperchars and lowercase letters decide which letters are
	 * allowed, and mixedchars holds both.
	 */
	protected final static String upperchars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"; //$NON-NLS-1$
	protected final static String lowerchars = "abcdefghijklmnopqrstuvwxyz"; //$NON-NLS-1$
	protected final static String mixedchars = upperchars + lowerchars;
	/**
	 * Static sets shared by every instance. They are looked up with upper-cased text, so every
	 * entry must be stored in uppercase.
	 */
	protected static HashSet sqlReserved;
	protected static HashSet sqlReservedPasswords;

	/**
	 * Creates a new PasswordDiagnoser object.
	 */
	public PasswordDiagnoser() {
		// The sets are built only once, by the first instance whose constructor finds sqlReserved
		// null. The numbers given are only initial hash capacities.
		if (sqlReserved == null) {
			sqlReserved = new HashSet(123);
			sqlReservedPasswords = new HashSet(10);
			initReservedSets();
		}
	}

	/**
	 * Fills the sets of SQL reserved words and reserved password names.
	 */
	protected void initReservedSets() {
		// Each entry is matched against the whole filtered password, not against a part of it.
		sqlReserved.add("ACQUIRE");
		sqlReserved.add("ADD");
		sqlReserved.add("ALL");
		sqlReserved.add("ALLOCATE");
		sqlReserved.add("ALTER");
		sqlReserved.add("AND");
		sqlReserved.add("ANY");
		sqlReserved.add("AS");
		sqlReserved.add("ASC");
		sqlReserved.add("AUDIT");
		sqlReserved.add("AUTHORIZATION");
		sqlReserved.add("AVG");
		sqlReserved.add("BETWEEN");
		sqlReserved.add("BUFFERPOOL");
		sqlReserved.add("BY");
		sqlReserved.add("CALL");
		sqlReserved.add("CAPTURE");
		sqlReserved.add("CASE");
		sqlReserved.add("CAST");
		sqlReserved.add("CCSID");
		sqlReserved.add("CHAR");
		sqlReserved.add("CHARACTER");
		sqlReserved.add("CHECK");
		sqlReserved.add("CLUSTER");
		sqlReserved.add("COLLECTION");
		sqlReserved.add("COLUMN");
		sqlReserved.add("COMMENT");
		sqlReserved.add("COMMIT");
		sqlReserved.add("CONCAT");
		sqlReserved.add("CONNECT");
		sqlReserved.add("CONNECTION");
		sqlReserved.add("CONSTRAINT");
		sqlReserved.add("COUNT");
		sqlReserved.add("CREATE");
		sqlReserved.add("CROSS");
		sqlReserved.add("CURRENT");
		sqlReserved.add("CURRENT_DATE");
		sqlReserved.add("CURRENT_SERVER");
		sqlReserved.add("CURRENT_TIME");
		sqlReserved.add("CURRENT_TIMESTAMP");
		sqlReserved.add("CURRENT_TIMEZONE");
		sqlReserved.add("CURRENT_USER");
		sqlReserved.add("CURSOR");
		sqlReserved.add("DATABASE");
		sqlReserved.add("DATE");
		sqlReserved.add("DAY");
		sqlReserved.add("DAYS");
		sqlReserved.add("DBA");
		sqlReserved.add("DBSPACE");
		sqlReserved.add("DEFAULT");
		sqlReserved.add("DELETE");
		sqlReserved.add("DESC");
		sqlReserved.add("DESCRIPTOR");
		sqlReserved.add("DISTINCT");
		sqlReserved.add("DOUBLE");
		sqlReserved.add("DROP");
		sqlReserved.add("EDITPROC");
		sqlReserved.add("ELSE");
		sqlReserved.add("END-EXEC");
		sqlReserved.add("ERASE");
		sqlReserved.add("ESCAPE");
		sqlReserved.add("EXCEPT");
		sqlReserved.add("EXCEPTION");
		sqlReserved.add("EXCLUSIVE");
		sqlReserved.add("EXECUTE");
		sqlReserved.add("EXISTS");
		sqlReserved.add("EXPLAIN");
		sqlReserved.add("EXTERNAL");
		sqlReserved.add("FETCH");
		sqlReserved.add("FIELDPROC");
		sqlReserved.add("FOR");
		sqlReserved.add("FOREIGN");
		sqlReserved.add("FROM");
		sqlReserved.add("FULL");
		sqlReserved.add("GO");
		sqlReserved.add("GOTO");
		sqlReserved.add("GRANT");
		sqlReserved.add("GRAPHIC");
		sqlReserved.add("GROUP");
		sqlReserved.add("HAVING");
		sqlReserved.add("HOUR");
		sqlReserved.add("HOURS");
		sqlReserved.add("IDENTIFIED");
		sqlReserved.add("IMMEDIATE");
		sqlReserved.add("IN");
		sqlReserved.add("INDEX");
		sqlReserved.add("INDICATOR");
		sqlReserved.add("INNER");
		sqlReserved.add("INOUT");
		sqlReserved.add("INSERT");
		sqlReserved.add("INTERSECT");
		sqlReserved.add("INTO");
		sqlReserved.add("IS");
		sqlReserved.add("ISOLATION");
		sqlReserved.add("JOIN");
		sqlReserved.add("KEY");
		sqlReserved.add("LABEL");
		sqlReserved.add("LEFT");
		sqlReserved.add("LIKE");
		sqlReserved.add("LOCK");
		sqlReserved.add("LOCKSIZE");
		sqlReserved.add("LONG");
		sqlReserved.add("MAX");
		sqlReserved.add("MICROSECOND");
		sqlReserved.add("MICROSECONDS");
		sqlReserved.add("MIN");
		sqlReserved.add("MINUTE");
		sqlReserved.add("MINUTES");
		sqlReserved.add("MODE");
		sqlReserved.add("MONTH");
		sqlReserved.add("MONTHS");
		sqlReserved.add("NAMED");
		sqlReserved.add("NHEADER");
		sqlReserved.add("NOT");
		sqlReserved.add("NULL");
		sqlReserved.add("NUMPARTS");
		sqlReserved.add("OBID");
		sqlReserved.add("OF");
		sqlReserved.add("ON");
		sqlReserved.add("ONLY");
		sqlReserved.add("OPTIMIZE");
		sqlReserved.add("OPTION");
		sqlReserved.add("OR");
		sqlReserved.add("ORDER");
		sqlReserved.add("OUT");
		sqlReserved.add("OUTER");
		sqlReserved.add("PACKAGE");
		sqlReserved.add("PAGE");
		sqlReserved.add("PAGES");
		sqlReserved.add("PART");
		sqlReserved.add("PCTFREE");
		sqlReserved.add("PCTINDEX");
		sqlReserved.add("PLAN");
		sqlReserved.add("PRECISION");
		sqlReserved.add("PRIMARY");
		sqlReserved.add("PRIQTY");
		sqlReserved.add("PRIVATE");
		sqlReserved.add("PRIVILEGES");
		sqlReserved.add("PROCEDURE");
		sqlReserved.add("PROGRAM");
		sqlReserved.add("PUBLIC");
		sqlReserved.add("REFERENCES");
		sqlReserved.add("RELEASE");
		sqlReserved.add("RESET");
		sqlReserved.add("RESOURCE");
		sqlReserved.add("RETURN");
		sqlReserved.add("REVOKE");
		sqlReserved.add("RIGHT");
		sqlReserved.add("ROLLBACK");
		sqlReserved.add("ROW");
		sqlReserved.add("ROWS");
		sqlReserved.add("RRN");
		sqlReserved.add("RUN");
		sqlReserved.add("SCHEDULE");
		sqlReserved.add("SCHEMA");
		sqlReserved.add("SECOND");
		sqlReserved.add("SECONDS");
		sqlReserved.add("SECQTY");
		sqlReserved.add("SELECT");
		sqlReserved.add("SET");
		sqlReserved.add("SHARE");
		sqlReserved.add("SIMPLE");
		sqlReserved.add("SOME");
		sqlReserved.add("STATISTICS");
		sqlReserved.add("STOGROUP");
		sqlReserved.add("STORPOOL");
		sqlReserved.add("SUBPAGES");
		sqlReserved.add("SUBSTRING");
		sqlReserved.add("SUM");
		sqlReserved.add("SYNONYM");
		sqlReserved.add("TABLE");
		sqlReserved.add("TABLESPACE");
		sqlReserved.add("TO");
		sqlReserved.add("TRANSACTION");
		sqlReserved.add("TRIM");
		sqlReserved.add("UNION");
		sqlReserved.add("UNIQUE");
		sqlReserved.add("UPDATE");
		sqlReserved.add("USER");
		sqlReserved.add("USING");
		sqlReserved.add("VALIDPROC");
		sqlReserved.add("VALUES");
		sqlReserved.add("VARIABLE");
		sqlReserved.add("VCAT");
		sqlReserved.add("VIEW");
		sqlReserved.add("VOLUMES");
		sqlReserved.add("WHERE");
		sqlReserved.add("WITH");
		sqlReserved.add("WORK");
		sqlReserved.add("YEAR");
		sqlReserved.add("YEARS");

		// The second set holds group names that are rejected as passwords in the same way as the
		// SQL words. PUBLIC is in both sets, which changes nothing because either set matching
		// triggers E802.
		sqlReservedPasswords.add("USERS");
		sqlReservedPasswords.add("ADMINS");
		sqlReservedPasswords.add("GUESTS");
		sqlReservedPasswords.add("PUBLIC");
		sqlReservedPasswords.add("LOCAL");
	}
}
