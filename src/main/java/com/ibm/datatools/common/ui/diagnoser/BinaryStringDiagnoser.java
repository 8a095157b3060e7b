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

import org.eclipse.osgi.util.NLS;

/**
 * Diagnosis for binary strings (VALUE_BINARY_STRING) typed as hexadecimal
 * digits, two per byte. Other characters get E998 (one) or E999 (several) and
 * are removed by the fix; an odd number of digits gets E712 unless partial
 * text is allowed (flag 6). The "MinimumLength" and "MaximumLength"
 * constraints count bytes (128 at most by default), and are reported in
 * digits (E756, E761); the fix cuts extra digits. A required empty value gets
 * E760.
 */
public class BinaryStringDiagnoser implements SmartDiagnoser {

	/**
	 * Lazily created shared instance; the null check is not synchronized.
	 */
	protected static BinaryStringDiagnoser myself = null;

	public static BinaryStringDiagnoser getDiagnoserInstance() {
		if (myself == null) {
			myself = new BinaryStringDiagnoser();
		}
		return myself;
	}

	/**
	 * @see SmartDiagnoser#smartVerify(java.util.ArrayList, int[], com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints, com.ibm.datatools.common.ui.diagnoser.util.Diagnosis)
	 */
	public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
		// Flag 8 is set after this diagnoser rewrites the text; it skips the check once.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
			// Clearing the flag here means only the check right after a fix is skipped; the next
			// edit is checked again.
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
			return true;
		}

		// Clear diagnosis if edit type event
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
			diagnosis.clearDiagnoses();
		}

		String initText = SmartUtil.subText(textList, markDot);
		ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
		String defText = constraints.getDefaultString();
		boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
		boolean partial = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL);

		// Lengths in bytes
		int[] range = StringDiagnoser.getLengthRange(constraints, required, 128);
		int minLength = range[0];
		int maxLength = range[1];

		SmartUtil.trimText(sText, markDot[1], constraints);
		int lenText = sText.length();

		if (lenText == 0) {
			if (required) {
				if ((fix || SmartManager.getFixPolicy()) && defText != null) {
					sText.append(defText);
				}
				// E760 is reported even when the default string was put in, so the call still
				// returns false.
				diagnosis.addDiagnostic(-760, MessagesDiagnoser.SMART_DIAG_E760);
			}
		} else {
			// Keep the hexadecimal digits and list the other characters.
			int badcount = 0;
			ReuseStringBuffer digits = ReuseStringBuffer.getBuffer();
			ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
			for (int c = 0; c < lenText; c++) {
				char ch = sText.charAt(c);
				// Character.digit also accepts non-ASCII digits, such as full-width ones; ch < 128
				// keeps only 0-9, a-f and A-F.
				if (Character.digit(ch, 16) >= 0 && ch < 128) {
					digits.append(ch);
				} else {
					badcount++;
					if (badchars.length() > 0) {
						badchars.append(' ');
					}
					// A space is listed by name, as a blank would not show in the message.
					if (Character.isSpaceChar(ch)) {
						badchars.append(MessagesDiagnoser.AWT_space);
					} else {
						SmartUtil.htmlMeta(badchars, ch);
					}
				}
			}
			if (badcount > 0) {
				Object[] subs = { badchars.toString() };
				if (badcount > 1) {
					diagnosis.addDiagnostic(-999, NLS.bind(MessagesDiagnoser.SMART_DIAG_E999, subs));
				} else {
					diagnosis.addDiagnostic(-998, NLS.bind(MessagesDiagnoser.SMART_DIAG_E998, subs));
				}
				// The text is rebuilt from the digits only when something was removed.
				sText.setLength(0);
				sText.append(digits.toString());
			}
			ReuseStringBuffer.freeBuffer(badchars);
			ReuseStringBuffer.freeBuffer(digits);

			int lenDigits = sText.length();
			// With the default 128 bytes, more than 256 digits are cut to 256. Only one of these
			// three errors is reported, so a cut value is not also checked for odd length.
			if (lenDigits > 2 * maxLength) {
				sText.setLength(2 * maxLength);
				Object[] subs = { new Integer(2 * maxLength) };
				diagnosis.addDiagnostic(-761, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E761, subs));
			} else if (!partial && lenDigits % 2 == 1) {
				diagnosis.addDiagnostic(-712, MessagesDiagnoser.SMART_DIAG_E712);
			} else if (!partial && lenDigits < 2 * minLength) {
				// Both limits are given in digits: 1 to 128 bytes is reported as 2 and 256.
				Object[] subs = { new Integer(2 * minLength), new Integer(2 * maxLength) };
				diagnosis.addDiagnostic(-756, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E756, subs));
			}
		}

		if (diagnosis.hasError()) {
			if (fix || SmartManager.getFixPolicy()) {
				// Only the first element of textList takes the fixed text; the FIXED flag makes
				// the next call skip the check.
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
