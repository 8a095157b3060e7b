/*
 * Checks a jar name of the form schema.specificname typed into a field and, when fixing is
 * enabled, rewrites it. smartVerify first reads Version and Release (default 8.2); for 7.2 and
 * later it builds fresh SQL identifier constraints, with 128 as the name limit and the schema
 * length as the qualifier limit, and hands the whole check to the default SQL identifier
 * diagnoser. For earlier levels it edits the text itself: the schema is wrapped in double quotes
 * and padded with spaces to eight characters, characters that cannot start or continue an
 * identifier are dropped, over-long parts are cut, and the corrections add numbered diagnostics.
 * When errors were found and fixing is on, the corrected text replaces the first list entry and
 * the FIXED flag is set, which the next call consumes by returning true without checking.
 */
package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnoserUtil;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;
import com.ibm.datatools.common.util.SQLIdentifier;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * JarIDDiagnoser does verification of Jar names in the form:	 
 * 	[schema].[specificname]
 * with the following requirements:
 * 1) usual SQL
 * 2) schema maximum is 30 bytes by default
 *
 * The diagnoser keeps a shared instance in the static member 'myself'.
 * getDiagnoserInstance() returns that instance, and smartVerify gives the
 * verification that is needed.
 * 
 */
public class JarIDDiagnoser implements SmartDiagnoser {
	/**
	 * Shared instance, created on the first getDiagnoserInstance call; the public constructor
	 * still allows separate instances.
	 */
	protected static JarIDDiagnoser myself;
	
	/** Constraint key for the maximum length of the schema part.
	 */ 
	public static final String CONSTRAINT_SCHEMA_LENGTH = "SchemaLength"; //$NON-NLS-1$
	
	/**
	 * This is the JarIDDiagnoser constructor.
	 */
	public JarIDDiagnoser() {
		super();
	}
	
	/**
	 * This method is a single access point for getting its instance.
	 * 
	 * @return The JarIDDiagnoser instance to be used.
	 */
	public static JarIDDiagnoser getDiagnoserInstance() {

		if (myself == null){
			myself = new JarIDDiagnoser();
		}

		return myself;
	}

	/**
	 * This method does verification on the text entered against the criteria for 
	 * being the id name in the form:	 
	 * 	[schema].[specificname]
	 * with the following requirements:
	 * 1) usual SQL
	 * 2) schema maximum is 30 bytes by default
	 * 
	 * @param textList	The text input (combo box list)
	 * @param markDot	Current mark (caret) and the dot positions
	 * @param constraints A set of constraints for this text field
	 * @param diagnosis	A place to return diagnosis result if any
	 * @return true when there are no errors
	 */
	@Override
	public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {

		// try changing the text
		String initText = SmartUtil.subText(textList, markDot);
		// Working copy of the selected text; the older-rules path edits it in place, may copy it
		// back into textList, and returns it to the pool before returning.
		ReuseStringBuffer fText = ReuseStringBuffer.getBuffer(initText);
		// Only the first character of the Delimiter constraint is used; it tells getDot which dots
		// sit inside quotes and is passed to convertAuthID.
		char delim = '"';
		String delimiter = (String) constraints.getConstraint("Delimiter"); //$NON-NLS-1$
		if (delimiter != null && delimiter.length() > 0){
			delim = delimiter.charAt(0);
		}

		int platforms = constraints.getPlatforms();
		String defText = constraints.getDefaultString();

		int schemaLen = 30;
		Integer sLen = (Integer) constraints.getConstraint(CONSTRAINT_SCHEMA_LENGTH);
		if (sLen != null) {
			schemaLen = sLen.intValue();
		}
		else {
			// Boxed even when defaulted, because the newer path stores this object as the
			// qualifier's MaximumLength.
			sLen = new Integer(schemaLen);
		}

		int version = 8;
		int release = 2;
		Integer iVersion = (Integer) constraints.getConstraint("Version"); //$NON-NLS-1$
		Integer iRelease = (Integer) constraints.getConstraint("Release"); //$NON-NLS-1$
		if (iVersion != null) {
			version = iVersion.intValue();
		}

		if (iRelease != null) {
			release = iRelease.intValue();
		}

		boolean newJarIDRules = false;
		// True above version 7, or at 7 with release 2 or more: 7.1 gives false, 7.2 and the
		// default 8.2 give true, any 6.x gives false.
		if (version >= 7 && (version != 7 || release >= 2)) {
			newJarIDRules = true;
		}
		
		if (newJarIDRules) {
			// version 7.2 and later: verify as a qualified SQL identifier
			if (defText == null || defText.length() == 0) {
				ReuseStringBuffer def = ReuseStringBuffer.getBuffer();
				// Default for the newer rules is the converted login name, a dot, then the
				// generated default specific name.
				def.append(SQLIdentifier.convertAuthID(System.getProperty("user.name"), delim, platforms)).append('.').append( //$NON-NLS-1$
					SmartUtil.getDefaultSpecificName(true));
				defText = ReuseStringBuffer.toString(def);
			}
	
			SmartConstraints idConstraints = new SmartConstraints(constraints.getDescription(), constraints.getRequired(), defText, SmartConstants.SQL_IDENTIFIER);
			idConstraints.setConstraint("MaximumLength", new Integer(128)); //$NON-NLS-1$
			// The REPLACE, FIX and FIXED flags are copied so the delegate clears, fixes and skips
			// exactly as the caller's constraints ask.
			idConstraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE, constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE).booleanValue());
			idConstraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX, constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX).booleanValue());
			idConstraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED).booleanValue());
			SmartConstraints qualifierConstraints = (SmartConstraints) idConstraints.getConstraint("Qualifier.Constraints"); //$NON-NLS-1$
			// The schema limit goes on the qualifier's own constraints, while the 128 limit above
			// applies to the whole identifier's name part.
			qualifierConstraints.setConstraint("MaximumLength", sLen); //$NON-NLS-1$
	
			SmartDiagnoser idDiagnoser = DiagnoserUtil.getDefaultDiagnoser(SmartConstants.SQL_IDENTIFIER);
			// The delegate's result is returned as is; none of the older checks below run for
			// these levels.
			return idDiagnoser.smartVerify(textList, markDot, idConstraints, diagnosis);
		}
		else {
			// The flag set when a correction is written back is consumed here, so the call after a
			// fix returns true once without re-checking.
			if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
				return true;
			}
			
			// clear old diagnosis if flag says to
			if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
				// Without the REPLACE flag, new diagnostics are added after any earlier ones.
				diagnosis.clearDiagnoses();
			}
			
			boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
			boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
			// Limit for the specific name; used only by the truncation near the end of the
			// two-part branch.
			int idLength = 128;
			Integer iLen = (Integer) constraints.getConstraint("MaximumLength"); //$NON-NLS-1$
			if (iLen != null) {
				idLength = iLen.intValue();
			}
	
			int caretPos = SmartUtil.trimText(fText, markDot[1], constraints);
			int flen = fText.length();
			if (defText == null || defText.length() == 0) {
				ReuseStringBuffer def = ReuseStringBuffer.getBuffer();
				// The fallback schema is USER padded with spaces to eight characters inside
				// quotes, ten characters in all; the numbers 9 and 10 below come from this padded
				// form.
				def.append("\"USER    \"").append('.').append(SmartUtil.getDefaultSpecificName(true)); // $NON-NLS-1$
				defText = ReuseStringBuffer.toString(def);
			}
	
			if (flen == 0) {
				if (required) {
					// An empty required field gets three diagnostics; any default text is only
					// filled in by the fix step at the end.
					diagnosis.addDiagnostic(-720, MessagesDiagnoser.SMART_DIAG_E720);
					Object[] subs = { new Integer(8)};
					diagnosis.addDiagnostic(-810, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E810, subs));
					diagnosis.addDiagnostic(-813, MessagesDiagnoser.SMART_DIAG_E813);
				}
			}
			else {
				// Counts removed characters that lay before the caret, so the caret can be moved
				// back by that many.
				int caretDelta = 0;
				String defSchema = null;
				String defID = null;
				// The default is split at its unquoted dot. A trailing dot is given as the default's
				// length, so the slice stops one short, matching the input's own schema slice below.
				int dot = SmartUtil.getDot(defText, true, delim);
				// No dot means the whole default is a specific name; a trailing dot gives only a
				// schema.
				if (dot == -1) {
					defID = defText;
				}
				else if (dot == defText.length()) {
					defSchema = defText.substring(0, dot - 1);
				}
				else {
					defSchema = defText.substring(0, dot);
					defID = defText.substring(dot + 1);
				}

				dot = SmartUtil.getDot(fText.toString(), true, delim);
				ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
				// With no dot the whole text is taken as the specific name, and E810 is reported
				// because the schema is missing.
				if (dot == -1) {
					String jtext = fText.toString();

					Object[] subs = { new Integer(8)};
					diagnosis.addDiagnostic(-810, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E810, subs));

					char ch = jtext.charAt(0);
					int c = 0;
					// When the first start character is at index 2, the loop exits with c at 3 and
					// ch holding it, so substring(c - 1) keeps from index 2; with no start
					// character c reaches the length and only the last character is kept.
					for (; c < flen && !SmartUtil.isIdentifierStart(ch, false); ch = jtext.charAt(c), c++){
						// purposefully blank
					}

					if (c > 0) {
						jtext = jtext.substring(c - 1);
						flen -= c;
						if (caretPos > c){
							caretPos -= c;
						}
						else{
							caretPos = 0;
						}

						diagnosis.addDiagnostic(-813, MessagesDiagnoser.SMART_DIAG_E813);
					}

					sb.setLength(0);
					sb.append(ch);
					boolean bad = false;

					int jlen = jtext.length();
					for (c = 1; c < jlen; c++) {
						ch = jtext.charAt(c);
						if (!SmartUtil.isIdentifierPart(ch)) {
							--flen;
							// In this branch a dropped character shifts the caret only when it is
							// at or before the caret and past index 9.
							if (c <= caretPos && c > 9) {
								++caretDelta;
							}
							bad = true;
						}
						else {
							sb.append(ch);
						}
					}
					// sb already began with the start character, so the rebuilt name keeps it
					// followed by the accepted characters.
					if (bad) {
						caretPos -= caretDelta;
						jtext = sb.toString();
						flen = jtext.length();
						diagnosis.addDiagnostic(-814, MessagesDiagnoser.SMART_DIAG_E814);
					}
					fText.setLength(0);
					fText.append(jtext);
				}
				// A trailing dot is given as the text's length, or as its index while a delimiter is
				// left open.
				else if (dot >= flen - 1) { //schema
					// Everything but the final character, i.e. the schema without its trailing
					// dot.
					String stext = fText.substring(0, flen - 1);
					char ch = stext.charAt(0);
					// Quotes are added where missing, and a schema whose dot is below 10 is padded
					// inside the quotes to ten characters: input ABC. becomes "ABC     " with the
					// caret at 9, just inside the closing quote.
					if (ch != '"' || !stext.endsWith("\"") || dot < 10) { //$NON-NLS-1$ 
						if (ch != '"') {
							stext = '\"' + stext;
						}
						if (!stext.endsWith("\"")) { //$NON-NLS-1$ 
							stext += '\"';
						}
						if (dot < 10) {
							stext = stext.substring(0, stext.length() - 1);
							while (stext.length() < 9) {
								stext += " ";
							}
							stext += '\"';
						}

						caretPos = 9;

						Object[] subs = { new Integer(8)};
						diagnosis.addDiagnostic(-810, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E810, subs));
					}

					int slen = stext.length();
					ch = stext.charAt(1);
					int c = 1;
					// The scan starts after the opening quote and stops before the closing one.
					for (; c < slen - 1 && !SmartUtil.isIdentifierStart(ch, false); ch = stext.charAt(c), c++){
						// purposefully blank
					}

					if (c > 1) {
						// When no start character exists before the closing quote, the schema is
						// replaced by the default schema or the padded USER; otherwise leading bad
						// characters are cut and the opening quote put back.
						if (c == slen - 1) {
							if (defSchema != null) {
								stext = defSchema;
							}
							else {
								stext = "\"USER    \""; // $NON-NLS-1$
							}
						}
						else {
							stext = '\"' + stext.substring(c - 1);
							flen -= c;
						}
						// The caret is kept at 9 or beyond, never inside the padding area before
						// it.
						if (caretPos - c < 9) {
							caretPos = 9;
						}
						else {
							caretPos -= c;
						}
						diagnosis.addDiagnostic(-811, MessagesDiagnoser.SMART_DIAG_E811);
					}

					sb.setLength(0);
					sb.append(ch);
					boolean bad = false;

					// strim is the schema without quotes or surrounding blanks; its characters
					// from index 1 on are filtered into sb.
					String strim = stext.trim();
					if (strim.startsWith("\"")) { //$NON-NLS-1$ 
						strim = strim.substring(1);
					}
					if (strim.endsWith("\"")) { //$NON-NLS-1$ 
						strim = strim.substring(0, strim.length() - 1);
					}

					strim = strim.trim();
					int stlen = strim.length();
					for (c = 1; c < stlen; c++) {
						ch = strim.charAt(c);
						if (!SmartUtil.isIdentifierPart(ch)) {
							--flen;
							if (c <= caretPos && c > 9) {
								++caretDelta;
							}
							bad = true;

						}
						else {
							sb.append(ch);
						}
					}

					// The kept characters are padded to eight and quoted again, so AB becomes "AB
					// "; if nothing survived the default schema is used.
					if (sb.length() != 0) {
						while (sb.length() < 8) {
							sb.append(' ');
						}

						sb.append('\"');
						sb.insert(0, '\"');
						stext = sb.toString();
					}
					else {
						if (defSchema != null) {
							stext = defSchema;
						}
						else {
							stext = "\"USER    \""; // $NON-NLS-1$
						}
						ch = stext.charAt(1);
					}
					if (bad) {
						caretPos -= caretDelta;
						flen = stext.length();
						diagnosis.addDiagnostic(-812, MessagesDiagnoser.SMART_DIAG_E812);
					}

					//now we truncate if needed
					if (dot > schemaLen + 2) {
						int delta = dot - (schemaLen + 2);
						if (caretPos + 1 > delta) {
							// When the caret is past delta, the delta characters ending at the
							// caret are removed; otherwise the schema is cut to its opening quote
							// plus schemaLen characters and closed again.
							stext = stext.substring(0, caretPos - delta) + stext.substring(caretPos);
							caretPos -= delta;
						}
						else {
							stext = stext.substring(0, schemaLen + 1) + "\""; //$NON-NLS-1$
							if (caretPos > schemaLen) {
								caretPos -= delta;
							}
						}

						Object[] subs = { new Integer(schemaLen)};
						diagnosis.addDiagnostic(-815, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E815, subs));
					}

					// A schema with nothing after its dot also lacks a specific name, so both name
					// diagnostics are added and the default's name part, if any, is appended.
					diagnosis.addDiagnostic(-813, MessagesDiagnoser.SMART_DIAG_E813);
					diagnosis.addDiagnostic(-814, MessagesDiagnoser.SMART_DIAG_E814);
					fText.setLength(0);
					fText.append(stext).append('.');
					if (defID != null){
						fText.append(defID);
					}
				}
				else {
					// Both parts present: the schema is checked exactly as in the branch above,
					// then the specific name after the dot.
					String stext = fText.substring(0, dot);
					String jtext = fText.substring(dot + 1);
					char ch = stext.charAt(0);
					if (ch != '"' || !stext.endsWith("\"") || dot < 10) { //$NON-NLS-1$ 
						if (ch != '"') {
							stext = '\"' + stext;
						}

						if (!stext.endsWith("\"")) { //$NON-NLS-1$ 
							stext += '\"';
						}
						if (dot < 10) {
							stext = stext.substring(0, stext.length() - 1);
							while (stext.length() < 9) {
								stext += " ";
							}
							stext += '\"';
						}

						caretPos = 9;

						Object[] subs = { new Integer(8)};
						diagnosis.addDiagnostic(-810, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E810, subs));
					}

					int slen = stext.length();
					ch = stext.charAt(1);
					int c = 1;
					for (; c < slen - 1 && !SmartUtil.isIdentifierStart(ch, false); ch = stext.charAt(c), c++){
						// purposefully blank
					}

					if (c > 1) {
						if (c == slen - 1) {
							if (defSchema != null) {
								stext = defSchema;
							}
							else {
								stext = "\"USER    \""; // $NON-NLS-1$
							}
							// ch is taken from the replacement schema so sb below starts with its
							// first character after the quote.
							ch = stext.charAt(1);
						}
						else {
							stext = '\"' + stext.substring(c - 1);
							flen -= c;
						}
						if (caretPos - c < 9) {
							caretPos = 9;
						}
						else {
							caretPos -= c;
						}
						diagnosis.addDiagnostic(-811, MessagesDiagnoser.SMART_DIAG_E811);
					}

					sb.setLength(0);
					sb.append(ch);
					boolean bad = false;

					String strim = stext.trim();
					if (strim.startsWith("\"")) { //$NON-NLS-1$ 
						strim = strim.substring(1);
					}
					if (strim.endsWith("\"")) { //$NON-NLS-1$ 
						strim = strim.substring(0, strim.length() - 1);
					}

					strim = strim.trim();
					int stlen = strim.length();
					for (c = 1; c < stlen; c++) {
						ch = strim.charAt(c);
						if (!SmartUtil.isIdentifierPart(ch)) {
							--flen;
							if (c <= caretPos && c > 9) {
								++caretDelta;
							}
							bad = true;

						}
						else {
							sb.append(ch);
						}
					}

					if (sb.length() != 0) {
						while (sb.length() < 8) {
							sb.append(' ');
						}

						sb.insert(0, '\"').append('\"');
						stext = sb.toString();
					}
					else {
						if (defSchema != null) {
							stext = defSchema;
						}
						else {
							stext = "\"USER    \""; // $NON-NLS-1$
						}
					}
					if (bad) {
						caretPos -= caretDelta;
						flen = stext.length();
						diagnosis.addDiagnostic(-812, MessagesDiagnoser.SMART_DIAG_E812);
					}

					//now we truncate if needed
					if (dot > schemaLen + 2) {
						int delta = dot - (schemaLen + 2);
						if (caretPos + 1 > delta) {
							// A caret inside the schema removes delta characters ending there; a
							// caret at or past the end trims from the end, keeping a closing quote
							// when the schema is quoted.
							if (caretPos < stext.length()) {
								stext = stext.substring(0, caretPos - delta) + stext.substring(caretPos); //delete delta number from the caretPos
							}
							else if (stext.charAt(0) == '"') { //check if there are quotes there
								stext = stext.substring(0, stext.length() - delta - 1) + '\"';
							}
							else {
								stext = stext.substring(0, stext.length() - delta);
							}

							caretPos -= delta;
						}
						else {
							stext = stext.substring(0, schemaLen + 1) + "\""; //$NON-NLS-1$
							if (caretPos > schemaLen) {
								caretPos -= delta;
							}
						}

						Object[] subs = { new Integer(schemaLen)};
						diagnosis.addDiagnostic(-815, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E815, subs));
					}

					// From here on flen measures the specific name.
					flen = jtext.length();
					ch = jtext.charAt(0);
					c = 0;
					for (; c < flen && !SmartUtil.isIdentifierStart(ch, false); ch = jtext.charAt(c), c++){
						// purposefully blank
					}

					if (c > 0) {
						jtext = jtext.substring(c - 1);
						flen -= c;
						if (caretPos > c){
							caretPos -= c;
						}
						else{
							caretPos = 0;
						}

						diagnosis.addDiagnostic(-813, MessagesDiagnoser.SMART_DIAG_E813);
					}
					sb.setLength(0);
					sb.append(ch);
					bad = false;
					int jlen = jtext.length();
					for (c = 1; c < jlen; c++) {
						ch = jtext.charAt(c);
						if (!SmartUtil.isIdentifierPart(ch)) {
							--flen;
							// dot + c is the removed character's position in the whole text, so
							// only removals at or before the caret move it back.
							if (dot + c <= caretPos){
								++caretDelta;
							}
							bad = true;
						}
						else {
							sb.append(ch);
						}
					}
					if (bad) {
						caretPos -= caretDelta;
						jtext = sb.toString();
						flen = jtext.length();
						diagnosis.addDiagnostic(-814, MessagesDiagnoser.SMART_DIAG_E814);
					}

					// truncate the specific name if needed
					if (flen > idLength + 2) {
						int delta = flen - idLength - 1;
						jtext = jtext.substring(0, jtext.length() - delta);

						Object[] subs = { new Integer(idLength)};
						diagnosis.addDiagnostic(-816, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E816, subs));
					}

					fText.setLength(0);
					// The two checked parts are joined again with one dot, the name trimmed of
					// blanks.
					fText.append(stext).append('.').append(jtext.trim());
				}
				// sb came from the buffer pool and goes back once both parts are rebuilt.
				ReuseStringBuffer.freeBuffer(sb);
			}

			if (diagnosis != null && diagnosis.hasError()) {
				// The fix applies when this field's FIX flag or the global fix policy is on; false
				// is returned even after fixing, so the caller still sees the diagnostics.
				if (fix || SmartManager.getFixPolicy()) {
					// An empty required field gets the default text here, since the empty case
					// above only reports.
					if (required && fText.length() == 0) {
						fText.append(defText);
					}

					// save the updated string
					textList.set(0, fText.toString());
					constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
				}

				ReuseStringBuffer.freeBuffer(fText);
				return false;
			}

			ReuseStringBuffer.freeBuffer(fText);
			return true;
		}
	}
}
