package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;

import org.eclipse.osgi.util.NLS;

/**
 * HostIDDiagnoser is a diagnoser for HOST ID name verification. 
 * 
 * The diagnoser keeps a shared instance in the static variable myself, and it
 * provides one method: smartVerify(ArrayList,int[],SmartConstraints,Diagnosis)
 * to diagnose a host ID name.
 *
 */
public class HostIDDiagnoser implements SmartDiagnoser {
	protected static HostIDDiagnoser myself;// singleton instance

	/**
	 * This is the HostIDDiagnoser constructor.
	 */
	public HostIDDiagnoser() {
		super();
	}

	/**
	 * This method is a single access point for getting its instance.
	 * 
	 * @return The HostIDDiagnoser instance to be used.
	 */
	public static HostIDDiagnoser getDiagnoserInstance() {

		// The instance is created on first use without synchronization, so two threads calling at
		// once can each build one; the diagnoser holds no per-call state, so either serves.
		if (myself == null){
			myself = new HostIDDiagnoser();
		}

		return myself;
	}

	/**
	 * This method does verification on the text entered against the criteria for
	 * being a Host ID name in the specified language.
	 * 
	 * @param textList the text input (combo box list)
	 * @param markDot current mark and the dot positions
	 * @param constraints a set of constraints for this text field
	 * @param diagnosis a place to return diagnosis result if any
	 * @return true when there are no errors
	 */
	@Override
	public boolean smartVerify(
		ArrayList textList,
		int[] markDot,
		SmartConstraints constraints,
		Diagnosis diagnosis) {

		// if corrected or brought up to default by us, just return
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
			// Flag 8 marks that the previous call rewrote the text itself; clearing it here means
			// the next edit is checked again, so this short-circuit skips exactly one round.
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
			return true;
		}

		// clear old diagnosis if flag says to
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
			diagnosis.clearDiagnoses();
		}

		// try changing the text
		String initText = SmartUtil.subText(textList, markDot);
		ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);

		String defText = constraints.getDefaultString();
		// An empty or missing default falls back to "var", which is what a required but blank
		// field receives when fixing is on.
		if (defText == null || defText.length() == 0){
			defText = "var"; // $NON-NLS-1$
		}

		boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
		// trimText may shorten the buffer, so the caret is re-read from its result rather than
		// taken from markDot[1].
		int caretPos = SmartUtil.trimText(sText, markDot[1], constraints);
		int lenText = sText.length();
		String langName = "";	// $NON-NLS-1$
		BitSet lang = (BitSet) constraints.getConstraint("Type"); // $NON-NLS-1$

		// First, they're required or not
		if (lenText == 0) {
			if (required) {
				if (fix || SmartManager.getFixPolicy()) {
					sText.append(defText);
					lenText = sText.length();
					caretPos = lenText;
				}

				diagnosis.addDiagnostic(
					-760,
					MessagesDiagnoser.SMART_DIAG_E760);
			}
		}
		else { 

			// Any Type other than the C, C++ or Java identifier sets only prints a console note
			// and reports no error, so the text passes unchanged.
			if (lang.equals(SmartConstants.C_IDENTIFIER) || lang.equals(SmartConstants.CPP_IDENTIFIER)) {
				if (lang.equals(SmartConstants.C_IDENTIFIER)) {
					langName = "C"; // $NON-NLS-1$
				}
				else {
					langName = "C++"; // $NON-NLS-1$
				}

				char ch = sText.charAt(0);
				int c = 0;
				// The loop leaves c one past the first letter and ch holding that letter. For
				// "12ab", c ends at 3 with ch 'a', so c-1 = 2 characters are dropped. If no letter
				// exists, every character is dropped.
				for (; c < lenText && !Character.isLetter(ch); ch = sText.charAt(c), c++){
					// deliberately blank
				}

				if (c > 0) {
					if (Character.isLetter(ch)) {
						c--;
					}
					sText.delete(0, c);
					lenText -= c;
					if (caretPos > c){
						caretPos -= c;
					}
					else{
						caretPos = 0;
					}

					Object[] subs = { langName };
					diagnosis.addDiagnostic(
						-740,
						NLS.bind(MessagesDiagnoser.SMART_DIAG_E740, subs));
				}

				// Rebuilds the identifier from ch plus every later letter, digit or underscore;
				// each dropped character at or before the caret moves the caret one left.
				boolean bad = false;
				ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
				sb.append(ch);
				for (c = 1; c < lenText; c++) {
					ch = sText.charAt(c);
					if (!(Character.isLetterOrDigit(ch) || ch == '_')) {
						if (c <= caretPos) {
							--caretPos;
						}
						bad = true;
					}
					else {
						sb.append(ch);
					}
				}

				if (bad) {
					sText.setLength(0);
					sText.append(ReuseStringBuffer.toString(sb));
					lenText = sText.length();
					Object[] subs = { langName };
					diagnosis.addDiagnostic(
						-741,
						NLS.bind(MessagesDiagnoser.SMART_DIAG_E741, subs));
				}

				// lastly, let's see if the text chosen is not in fact a reserved word of that type
				// if it is, we're going to have to change it to something else
				if (lenText > 0) {
					bad = false;
					HashSet reswords;
					if (lang.equals(SmartConstants.C_IDENTIFIER)) {
						reswords = SmartUtil.getResourceSet("CReserved"); // $NON-NLS-1$
						if (reswords != null && reswords.contains(sText.toString())) {
							bad = true;
						}
					}
					else {
						reswords = SmartUtil.getResourceSet("C++Reserved"); // $NON-NLS-1$
						if (reswords != null && reswords.contains(sText.toString())) {
							bad = true;
						}
					}

					// A reserved word gets a trailing '1' so it stops matching the set, for
					// example "int" becomes "int1"; the caret follows only if it was at the end.
					if (bad) {
						// use 1 as the number
						sText.append('1');
						
						// If this was at the end, move the cursor too.
						if (caretPos == lenText) {
							++caretPos;
						}
						
						Object[] subs = { langName };
						diagnosis.addDiagnostic(
							-742,
							NLS.bind(MessagesDiagnoser.SMART_DIAG_E742, subs));
					}
				}
			}
			else if (lang.equals(SmartConstants.JAVA_IDENTIFIER)) {

				char ch = sText.charAt(0);
				int c = 0;
				// Same skip as the C branch, but with the Java identifier-start test, which lets
				// '$' and '_' begin the name.
				for (; c < lenText && !SmartUtil.isIdentifierStart(ch, true); ch = sText.charAt(c), c++){
					// deliberately blank
				}

				if (c > 0) {
					if (SmartUtil.isIdentifierStart(ch, true)) {
						c--;
					}
					sText.delete(0, c);
					lenText -= c;
					if (caretPos > c){
						caretPos -= c;
					}
					else{
						caretPos = 0;
					}

					diagnosis.addDiagnostic(
						-743,
						MessagesDiagnoser.SMART_DIAG_E743);
				}

				boolean bad = false;
				ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
				sb.append(ch);
				for (c = 1; c < sText.length(); c++) {
					ch = sText.charAt(c);
					if (!SmartUtil.isIdentifierPart(ch)) {
						if (c <= caretPos) {
							--caretPos;
						}
						bad = true;
					}
					else {
						sb.append(ch);
					}
				}

				lenText = sb.length();
				if (bad) {
					sText.setLength(0);
					sText.append(ReuseStringBuffer.toString(sb));
					lenText = sText.length();

					diagnosis.addDiagnostic(
						-744,
						MessagesDiagnoser.SMART_DIAG_E744);
				}
				if (lenText > 0) {
					HashSet reswords = SmartUtil.getResourceSet("JavaReserved"); // $NON-NLS-1$
					if (reswords != null && reswords.contains(sText.toString())) {
						bad = true;
						
						// use 1 as the number
						sText.append('1');
						
						// If this was at the end, move the cursor too.
						if (caretPos == lenText) {
							++caretPos;
						}
						lenText++;

						diagnosis.addDiagnostic(
							-745,
							MessagesDiagnoser.SMART_DIAG_E745);
					}
				}
			}
			else {
				System.out.println("HostIDVerifier: No host identifer validation for language " + lang); // $NON-NLS-1$
			}
		}// else

		// report fixed result
		if (diagnosis != null && diagnosis.hasError()) {
			if (fix || SmartManager.getFixPolicy()) {
				if (required && sText.length() == 0) {
					sText.append(defText);
				}

				// save the updated string
				textList.set(0, sText.toString());
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
			}

			// The buffer goes back to the shared pool on both return paths; it must not be used
			// after this.
			ReuseStringBuffer.freeBuffer(sText);
			return false;
		}

		ReuseStringBuffer.freeBuffer(sText);
		return true;
	}
}
