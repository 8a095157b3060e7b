/*
 * Checks and, if allowed, repairs a name field, keeping only letters, digits and underscores and
 * shortening it to a maximum length. smartVerify reads the text from the list and caret pair,
 * removes rejected characters while shifting the caret, then cuts excess characters around the
 * caret. On any error with fixing on, the result goes to the first list entry and FIXED is set so
 * the next call returns true once.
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

/**
 * Diagnosis for generic names. Only letters, digits and underscores are
 * allowed, and the length is limited by the "MaximumLength" constraint
 * (254 by default).
 */
public class GenericNameDiagnoser implements SmartDiagnoser {

	/**
	 * Created on the first getDiagnoserInstance call and reused afterwards.
	 */
	protected static GenericNameDiagnoser myself = null;

	public static GenericNameDiagnoser getDiagnoserInstance() {
		if(myself == null){
			myself = new GenericNameDiagnoser();
		}
		return myself;
	}

	/**
	 * @see SmartDiagnoser#smartVerify(java.util.ArrayList, int[], com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints, com.ibm.datatools.common.ui.diagnoser.util.Diagnosis)
	 */
	public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
		// Has text already been fixed, no need to verify
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
            // A fix written by the previous call is accepted without checking; clearing the flag
            // limits the skip to one call.
            constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
            return true;
        }

		// Clear diagnosis if edit type event
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
			diagnosis.clearDiagnoses();
		}

		String         initText   = SmartUtil.subText(textList, markDot);
		ReuseStringBuffer sText     = ReuseStringBuffer.getBuffer(initText);
		String defText  = constraints.getDefaultString();
		boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
		// 254 unless a MaximumLength constraint is set, which must then be an Integer.
		int maxLength = 254;
		Integer maxObject  = (Integer)constraints.getConstraint("MaximumLength");
		if(maxObject != null){
		   maxLength = maxObject.intValue();
		}

		int caretPos   = SmartUtil.trimText(sText, markDot[1], constraints);
		int caretDelta = 0;
		int lenText = sText.length();
		if (defText == null || defText.length() == 0) {
			// Default name comes from SmartUtil.getDefaultSpecificName when no default string is
			// given.
			defText  = SmartUtil.getDefaultSpecificName(true);
		}

		// Check for empty string
		if (sText.length() == 0) {
			// E720 is recorded for a required empty name even when fixing is off and nothing is
			// filled in.
			if (required) {
				if (fix || SmartManager.getFixPolicy()) {
					sText.append(defText);
				}
				diagnosis.addDiagnostic(-720, MessagesDiagnoser.SMART_DIAG_E720);
			}
		} else {
			// Check for illegal chars
			boolean bad = false;
			ReuseStringBuffer     sb  = ReuseStringBuffer.getBuffer();
			for (int c = 0; c < lenText; ++c) {
				char ch = sText.charAt(c);
				// Character.isLetterOrDigit also accepts non-ASCII letters and digits; each
				// rejected character at or before the caret moves it left.
				if (Character.isLetterOrDigit(ch) || ch == '_') {
					sb.append(ch);
				}
				else {
					bad            = true;
					if (c <= caretPos) {
					   ++caretDelta;
					}
				}
			}

			// One E752 message covers any number of removed characters.
			if (bad) {
				caretPos -= caretDelta;
				sText.setLength(0);
				sText.append(sb.toString());
				lenText = sText.length();
				diagnosis.addDiagnostic(-752, MessagesDiagnoser.SMART_DIAG_E752);
			}
			if (lenText > 0 &&  lenText > maxLength) {
				// Too many characters
				if(caretPos == lenText - maxLength - 1){
					sText.delete(0,caretPos+1);
					caretPos = 0;
				}
				else if(caretPos >= lenText){
					sText.setLength(maxLength);
					caretPos = maxLength;
				}
				else if(caretPos - (lenText - maxLength) > -1){
					sText.delete(caretPos - (lenText - maxLength), caretPos);
					caretPos = caretPos - (lenText - maxLength);
				}
				else{
					sText.setLength(maxLength);
					caretPos = maxLength;
				}

				Object [] subs = { new Integer(maxLength) };
				diagnosis.addDiagnostic(-750, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E750, subs));
			}

           ReuseStringBuffer.freeBuffer(sb);
		}

		// The fix writes the whole name to the first list entry; required empty text gets the
		// default name first.
		if (diagnosis != null && diagnosis.hasError()) {
			if (fix || SmartManager.getFixPolicy()) {
				if (required && sText.length() == 0) {
					sText.append(defText);
				}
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
