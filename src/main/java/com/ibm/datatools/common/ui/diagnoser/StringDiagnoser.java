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
 * Diagnosis for free text (VALUE_STRING, and VALUE_XML taken as a long string).
 * Any character is allowed; only presence and length are checked. A required
 * empty value gets E760; a length below the "MinimumLength" constraint gets
 * E756 unless partial text is allowed (flag 6); a length above the
 * "MaximumLength" constraint (128 by default, none for VALUE_XML) gets E761,
 * and the fix cuts the text to that length.
 */
public class StringDiagnoser implements SmartDiagnoser {

	/**
	 * Lazily created shared instance; the null check is not synchronized.
	 */
	protected static StringDiagnoser myself = null;

	public static StringDiagnoser getDiagnoserInstance() {
		if (myself == null) {
			myself = new StringDiagnoser();
		}
		return myself;
	}

	/**
	 * @return the maximum length used when no "MaximumLength" constraint is set
	 */
	protected int getDefaultMaxLength() {
		return 128;
	}

	/**
	 * A required value needs at least one unit; "MinimumLength" can only raise that.
	 * "MaximumLength" replaces the default maximum.
	 * 
	 * @return {minimum, maximum} length
	 */
	static int[] getLengthRange(SmartConstraints constraints, boolean required, int defaultMax) {
		// A required value starts at a minimum of 1, and MinimumLength only counts when it is
		// higher. For example, required with MinimumLength 3 gives {3, 128}, while required with
		// MinimumLength 0 gives {1, 128}.
		int[] range = { required ? 1 : 0, defaultMax };
		Object min = constraints.getConstraint("MinimumLength");
		Object max = constraints.getConstraint("MaximumLength");
		// A constraint value that is not a Number is ignored, and the default stays.
		if (min instanceof Number && ((Number) min).intValue() > range[0]) {
			range[0] = ((Number) min).intValue();
		}
		if (max instanceof Number) {
			range[1] = ((Number) max).intValue();
		}
		return range;
	}

	/**
	 * @see SmartDiagnoser#smartVerify(java.util.ArrayList, int[], com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints, com.ibm.datatools.common.ui.diagnoser.util.Diagnosis)
	 */
	public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
		// Flag 8 is set after this diagnoser rewrites the text; it skips the check once.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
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

		// VALUE_XML gets Integer.MAX_VALUE, so only an explicit MaximumLength can make XML text
		// too long.
		int[] range = getLengthRange(constraints, required, SmartConstants.VALUE_XML.equals(constraints.getType()) ? Integer.MAX_VALUE : getDefaultMaxLength());
		int minLength = range[0];
		int maxLength = range[1];

		// Lengths below are measured on the text as left by SmartUtil.trimText, not as typed.
		SmartUtil.trimText(sText, markDot[1], constraints);
		int lenText = sText.length();

		// Only one diagnostic is added per call: empty first, then too long, then too short. An
		// empty value that is not required passes.
		if (lenText == 0) {
			if (required) {
				if ((fix || SmartManager.getFixPolicy()) && defText != null) {
					sText.append(defText);
				}
				diagnosis.addDiagnostic(-760, MessagesDiagnoser.SMART_DIAG_E760);
			}
		} else if (lenText > maxLength) {
			// The buffer is cut even when no fix is asked for; for example, 130 characters with
			// the default maximum keep the first 128. The cut text reaches the caller only through
			// the write-back below.
			sText.setLength(maxLength);
			// A maximum of 1 gets its own message, which takes no length argument.
			if (maxLength == 1) {
				diagnosis.addDiagnostic(-759, MessagesDiagnoser.SMART_DIAG_E759);
			} else {
				Object[] subs = { new Integer(maxLength) };
				diagnosis.addDiagnostic(-761, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E761, subs));
			}
		} else if (!partial && lenText < minLength) {
			Object[] subs = { new Integer(minLength), new Integer(maxLength) };
			diagnosis.addDiagnostic(-756, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E756, subs));
		}

		if (diagnosis.hasError()) {
			if (fix || SmartManager.getFixPolicy()) {
				// Only a required empty value and an overlong value are changed; a short value
				// is written back as it is.
				textList.set(0, sText.toString());
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
			}
			// The buffer is freed on both return paths, and only after toString has copied its
			// text out.
			ReuseStringBuffer.freeBuffer(sText);
			return false;
		}
		ReuseStringBuffer.freeBuffer(sText);
		return true;
	}
}
