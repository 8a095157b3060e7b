package com.ibm.datatools.common.ui.diagnoser.util;

import org.eclipse.swt.SWT;

/**
 * Holds the policies shared by all smart components and diagnosers. Nothing
 * reads preferences, so every policy is a constant; a component may still
 * override the two keyed policies for itself through
 * SmartComponent.overridePolicy.
 */
public class SmartManager {

	/**
	 * Policy key for content assistance, the proposals a field offers while its
	 * value is in error. The shared value is getContentAssistancePolicy().
	 */
	public static final String CONTENT_ASSIST_POLICY = "contentAssist"; //$NON-NLS-1$

	/**
	 * Policy key for error indicators, the coloured border drawn around a field
	 * whose value is in error. The shared value is getErrorIndicatorsPolicy().
	 */
	public static final String ERROR_INDICATORS_POLICY = "errorColors"; //$NON-NLS-1$

	/**
	 * Milliseconds between the last edit and the verification of a field.
	 */
	private static final int VERIFY_DELAY = 300;

	/**
	 * Milliseconds between a verification and the notification of listeners;
	 * 0 notifies at once.
	 */
	private static final int DIAGNOSIS_DELAY = 0;

	/**
	 * SWT system colour ids of the error border: [0] inner line, [1] outer line.
	 */
	private static final int[] ERROR_INDICATORS_COLORS = { SWT.COLOR_RED, SWT.COLOR_DARK_RED };

	/**
	 * Not instantiated; all members are static.
	 */
	private SmartManager() {
	}

	/**
	 * Whether diagnosers write their fix back into the text list on every
	 * verification, without the caller asking for it by constraint flag 5.
	 * DiagnoserUtil.smartVerify(diagnoser, comp, constraints) throws such a fix
	 * away while leaving flag 8 set, so automatic fixing stays off; a field is
	 * fixed only on request (SmartAbstract.fix).
	 *
	 * @return <code>false</code>
	 */
	public static boolean getFixPolicy() {
		// Returning true would make StringDiagnoser fill a required empty value with its default
		// and write every fix back, as if flag 5 were always set.
		return false;
	}

	/**
	 * Whether identifier diagnosers offer the upper-case form of a name as a fix.
	 *
	 * @return <code>true</code>
	 */
	public static boolean getUpperPolicy() {
		return true;
	}

	/**
	 * Whether identifier diagnosers accept any character by offering the
	 * delimited form of a name first, ahead of the form with the bad characters
	 * removed.
	 *
	 * @return <code>false</code>
	 */
	public static boolean getAnyCharPolicy() {
		return false;
	}

	/**
	 * Returns the default text for a constraint type or default-table key. No
	 * defaults are registered, so each diagnoser falls back on its own.
	 *
	 * @param type the type BitSet or other default-table key
	 * @return <code>null</code>
	 */
	public static Object getDefaultText(Object type) {
		return null;
	}

	/**
	 * @return the delay in milliseconds between an edit and its verification;
	 * callers raise a value below 1 to 1
	 */
	public static int getVerifyDelayPolicy() {
		// 300 ms, so a burst of keystrokes closer together than that is verified once.
		return VERIFY_DELAY;
	}

	/**
	 * @return the delay in milliseconds before listeners hear of a changed
	 * diagnosis; 0 or less notifies synchronously
	 */
	public static int getDelayPolicy() {
		// 0 means listeners are notified within the verification itself.
		return DIAGNOSIS_DELAY;
	}

	/**
	 * @return SWT system colour ids for the error border, [0] inner and [1]
	 * outer; the caller must not change the array
	 */
	public static int[] getErrorIndicatorsColors() {
		// The shared array itself is returned, so a change made by a caller would alter the
		// colours of every field.
		return ERROR_INDICATORS_COLORS;
	}

	/**
	 * @return whether fields in error show the error border by default
	 */
	public static boolean getErrorIndicatorsPolicy() {
		return true;
	}

	/**
	 * @return whether fields offer content assistance by default
	 */
	public static boolean getContentAssistancePolicy() {
		return true;
	}
}
