package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.util.ArrayList;

/**
 * Validates a dotted Java package name and, when fixing is enabled, rewrites the text with bad
 * characters and repeated dots removed.
 */
public class JavaPackageDiagnoser implements SmartDiagnoser {

	protected static JavaPackageDiagnoser myself;

	/**
	 * Lazily creates one shared instance; the null check is unsynchronized, so two threads racing
	 * here can each construct one.
	 */
	public static JavaPackageDiagnoser getDiagnoserInstance() {
		if (myself == null)
			myself = new JavaPackageDiagnoser();
		return myself;
	}

	/**
	 * @see com.ibm.datatools.common.ui.diagnoser.SmartDiagnoser#smartVerify(java.util.ArrayList,
	 *      int[], com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints,
	 *      com.ibm.datatools.common.ui.diagnoser.util.Diagnosis)
	 */
	@Override
	public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {

		// Check if the data was successfully corrected, and exit if so.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
			// Flag 8 is set below after a corrected value is written back, so the next verify of
			// that corrected text passes once and then clears the flag.
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
			return true;
		}

		// Clear previous diagnoses if requested.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE))
			diagnosis.clearDiagnoses();

		String initText = SmartUtil.subText(textList, markDot);

		// Save the initial text for processing.
		ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
		String defText = constraints.getDefaultString();

		// Flag 0: mandatory field, flag 5: fix text on verify.
		boolean required = (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED));
		boolean fix = (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX));
		// The caret returned here is relative to the trimmed text and is shifted left by one for
		// every character dropped at or before it.
		int caretPos = SmartUtil.trimText(sText, markDot[1], constraints);
		int caretDelta = 0;
		int lenText = sText.length();
		// An empty or missing default falls back to the user.name system property, used only when
		// a required field is blank and fixing applies.
		if (defText == null || defText.length() == 0)
			defText = System.getProperty("user.name"); //$NON-NLS-1$ // Fall back to a sensible default

		if (sText.length() != 0) {

			boolean bad = false;
			boolean badStart = false;
			ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
			boolean dot = false;
			boolean dotdot = false;
			boolean blank = false;
			boolean thisBadStart;

			// sb collects the cleaned name: a dot is kept only if a character was kept before it and
			// the previous kept character was not a dot, and a segment must start with a Java
			// identifier start. A dot left at the end is dropped after the loop.
			for (int c = 0; c < lenText; c++) {
				char ch = sText.charAt(c);
				if (ch == '.') {
					if (dot) {
						dotdot = true;
						if (c <= caretPos) {
							caretDelta++;
						}
					} else if (sb.length() == 0) {
						bad = true;
						if (c <= caretPos) {
							caretDelta++;
						}
					} else {
						sb.append(ch);
						dot = true;
					}
				} else if (ch == ' ') {
					blank = true;
				} else {
					// A character right after a dot, or at index 0, must be a valid identifier
					// start; for example "a.1b" flags badStart at the '1'.
					thisBadStart = (dot || c == 0) && !Character.isJavaIdentifierStart(ch);
					if (thisBadStart) {
						badStart = true;
					}
					if ((dot || Character.isJavaIdentifierPart(ch)) && !thisBadStart) {
						// a blank inside a name segment makes the name invalid
						if (blank && !dot) {
							bad = true;
						} else {
							sb.append(ch);
						}
						blank = false;
						dot = false;
					} else {
						blank = false;
						dot = false;
						bad = true;
						if (c <= caretPos) {
							caretDelta++;
						}
					}
				}
			}
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '.') {
				sb.setLength(sb.length() - 1);
				bad = true;
			}
			// Repeated dots and bad characters share one caretDelta, so if both apply it is
			// subtracted twice from the caret.
			if (dotdot) {
				caretPos = caretPos - caretDelta;
				sText.setLength(0);
				sText.append(sb.toString());
				diagnosis.addDiagnostic(-753,
						MessagesDiagnoser.SMART_DIAG_E753);
			}
			if (bad) {
				caretPos = caretPos - caretDelta;
				sText.setLength(0);
				sText.append(sb.toString());
				lenText = sText.length(); // Update the length if we removed chars.
				if (badStart) {
					diagnosis.addDiagnostic(-743,
							MessagesDiagnoser.SMART_DIAG_E743);
				}
				diagnosis.addDiagnostic(-751, MessagesDiagnoser.SMART_DIAG_E751);
			}
			ReuseStringBuffer.freeBuffer(sb);
		} else {
			if (required) {
				if (fix || (SmartManager.getFixPolicy())) {
					sText.append(defText);
				}
				diagnosis.addDiagnostic(-760, MessagesDiagnoser.SMART_DIAG_E760);
			}
		}

		if (diagnosis != null && diagnosis.hasError()) {
			if (fix || (SmartManager.getFixPolicy())) {
				if (required && sText.length() == 0) {
					sText.append(defText);
				}
				// Only the first list entry receives the corrected text.
				textList.set(0, sText.toString());
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
			}

			ReuseStringBuffer.freeBuffer(sText);
			return false;
		}

		ReuseStringBuffer.freeBuffer(sText);
		return true;

	}

}
