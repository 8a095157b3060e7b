package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import java.util.ArrayList;

import org.eclipse.osgi.util.NLS;

/**
 * Diagnosis for booleans (VALUE_BOOLEAN): the value is one of the literals
 * TRUE and FALSE, in any case. This is a DualLiteralDiagnoser whose
 * constraints are completed on first use: "literals" (TRUE and FALSE unless
 * the caller set others), the ignore-case flag 9, "literals_diagnosis" (E711,
 * naming the literals) and a "secondary_verifier" that rejects every text.
 * Without that verifier DualLiteralDiagnoser would pass unmatched text to the
 * shared diagnoser of the type, which is this one again.
 */
public class BooleanDiagnoser extends DualLiteralDiagnoser {

	/**
	 * The literals of a boolean, tab separated.
	 */
	public static final String BOOLEAN_LITERALS = "TRUE\tFALSE"; //$NON-NLS-1$

	/**
	 * Verifier of the text that matches no literal: it rejects it, and the
	 * literals diagnosis says why.
	 */
	protected static final SmartDiagnoser NO_OTHER_VALUE = new SmartDiagnoser() {
		public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
			// Reached only for text that matches no literal; the literals diagnosis (E711) gives
			// the reason.
			return false;
		}
	};

	/**
	 * Lazily created shared instance; the null check is not synchronized.
	 */
	protected static BooleanDiagnoser myself = null;

	public static BooleanDiagnoser getDiagnoserInstance() {
		if (myself == null) {
			myself = new BooleanDiagnoser();
		}
		return myself;
	}

	/**
	 * Stores the boolean literals, ignore-case flag, literals diagnosis and
	 * secondary verifier in the constraints where they are missing, then
	 * verifies as DualLiteralDiagnoser does.
	 *
	 * @see DualLiteralDiagnoser#smartVerify(java.util.ArrayList, int[], com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints, com.ibm.datatools.common.ui.diagnoser.util.Diagnosis)
	 */
	public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
		String literals = (String) constraints.getConstraint(CONSTRAINT_LITERALS);
		// An empty literals constraint is treated like an unset one.
		if (literals == null || literals.length() == 0) {
			literals = BOOLEAN_LITERALS;
			constraints.setConstraint(CONSTRAINT_LITERALS, literals);
		}
		if (!constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_IGNORECASE)) {
			// Ignore-case is always on after this, even if the caller cleared it.
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_IGNORECASE, true);
		}
		if (constraints.getConstraint(CONSTRAINT_LITERALS_DIAGNOSIS) == null) {
			// "TRUE\tFALSE" becomes "TRUE, FALSE"; trim first drops tabs at either end.
			String names = literals.trim().replace("\t", ", "); //$NON-NLS-1$ //$NON-NLS-2$
			// The message is built only once, from the literals of the first call; literals
			// changed later keep the old message.
			constraints.setConstraint(CONSTRAINT_LITERALS_DIAGNOSIS, NLS.bind(MessagesDiagnoser.SMART_DIAG_E711, names));
		}
		if (constraints.getConstraint(CONSTRAINT_SECONDARY_VERIFIER) == null) {
			constraints.setConstraint(CONSTRAINT_SECONDARY_VERIFIER, NO_OTHER_VALUE);
		}
		// The completed constraints stay in the caller's object for later calls.
		return super.smartVerify(textList, markDot, constraints, diagnosis);
	}
}
