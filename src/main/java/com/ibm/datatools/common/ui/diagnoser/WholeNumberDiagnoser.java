/*
 * Checks that text is a whole number between a configured minimum and maximum, adding diagnostics
 * and optionally rewriting the text. smartVerify reads the bounds from the constraints and trims
 * the text. It treats empty or sign-only input as missing, strips every character that cannot
 * belong to the number, parses the rest and clamps out-of-range values to the nearer bound. When
 * the diagnosis holds an error and fixing is enabled, the corrected text goes into the first
 * element of textList and the FIXED flag is set, so the next call returns true at once.
 * getDiagnoserInstance hands out one shared instance.
 */
package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.util.ArrayList;

import org.eclipse.osgi.util.NLS;

/**
 * Diagnoser for an integer number field.
 */
public class WholeNumberDiagnoser implements SmartDiagnoser
{
	/**
	 * Shared instance, created by getDiagnoserInstance on its first call and reused afterwards.
	 */
	protected static WholeNumberDiagnoser myself;
	
	/**
	 * return instance
	 * 
	 * @return WholeNumberDiagnoser instance
	 */
	public static WholeNumberDiagnoser getDiagnoserInstance(){
		if (myself == null)
			myself = new WholeNumberDiagnoser();
		return myself;
	}
		
	/**
	 * The smartVerify function checks for a whole number within the
	 * minimum and maximum bounds.
	 */
	public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis)
	{
		// If we are being called as a result of an internal
		// state change, then don't do the checks, just fix
    	if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
    		// Clearing the flag limits the skip to the single call caused by writing fixed text
    		// back.
    		constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
    		return true;
    	}
    	
    	// Initialize.
    	if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE))
    		diagnosis.clearDiagnoses();
		String initText = SmartUtil.subText(textList, markDot);
    	ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);

    	char minusSign = SmartUtil.getMinusSign();
		String defText = constraints.getDefaultString();
		
		// The bounds default to the full long range. An integer constraint takes precedence over
		// its double form, and longValue truncates a double bound, so 9.7 becomes 9.
		long min = Long.MIN_VALUE;
    	Object minObject = constraints.getConstraint("MinimumSize");
    	if (minObject != null && minObject instanceof Number)
    		min = ((Number)minObject).longValue();
    	else {
    		minObject = constraints.getConstraint("MinimumDoubleSize");
    		if (minObject != null && minObject instanceof Number)
    			min = ((Number)minObject).longValue();
    	}
    	
    	long max = Long.MAX_VALUE;
    	Object maxObject = constraints.getConstraint("MaximumSize");
    	if (maxObject != null && maxObject instanceof Number)
    		max = ((Number)maxObject).longValue();
    	else {
	    	maxObject = constraints.getConstraint("MaximumDoubleSize");
	    	if (maxObject != null && maxObject instanceof Number)
	    		max = ((Number)maxObject).longValue();
	    }

    	boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);

		// Trim off leading and trailing spaces.
    	SmartUtil.trimText(sText, markDot[1], constraints);
    	int lenText = sText.length();
    	
    	// If no default text, default is the minimum.
    	if (defText == null || defText.length() == 0) {
			// With no default string the minimum becomes the default, so a minimum of 1 gives "1".
			// With no minimum constraint it is the text of Long.MIN_VALUE.
			defText = String.valueOf(min);
	    	lenText = sText.length();
    	}
		
    	// If the whole string is empty, then provide a default.
    	if (lenText == 0 || (lenText == 1 && (sText.charAt(0) == minusSign || sText.charAt(0) == '+'))) {
    		if (required) {
        		diagnosis.addDiagnostic(-760, MessagesDiagnoser.SMART_DIAG_E760);
   				if (fix || SmartManager.getFixPolicy()) {
   					sText.setLength(0);
   					sText.append(defText);
   					lenText = sText.length();
   				}
    		}
    		// Reached when the default was filled in, or when the text is a lone sign; it adds a
    		// sign hint and the allowed range.
    		if (lenText > 0) {
    			if (min < 0) {
    				Object[] subs = { String.valueOf(minusSign) };
    	    		diagnosis.addDiagnostic(-962, NLS.bind(MessagesDiagnoser.SMART_DIAG_E962,subs));
    			}
    			else
    				diagnosis.addDiagnostic(-957, MessagesDiagnoser.SMART_DIAG_E957);
    			Object[] subs = {new Long(min), new Long(max)};
    			diagnosis.addDiagnostic(-764, NLS.bind(MessagesDiagnoser.SMART_DIAG_E764,subs));
    		}
    	}
    	else {
			// Check for any bad characters in the number string.
			int badcount = 0;
			ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
			ReuseStringBuffer digbuf = ReuseStringBuffer.getBuffer();
			// Keeps digits and a leading '+', and keeps a leading minus sign only when min is
			// negative. Every other character is counted and listed for the message, with spaces
			// given by name. For example, "1a 2" with min 0 keeps "12" and counts 2 bad
			// characters.
			for (int c = 0; c < lenText; ++c) {
				char ch = sText.charAt(c);
				if (Character.isDigit(ch))
					digbuf.append(ch);
				else if (min >= 0 || c != 0 || ch != minusSign)
					if (c != 0 || ch != '+') {
    					++badcount;
    					if (badchars.length() > 0)
    						badchars.append(' ');
    					if (Character.isSpaceChar(ch))
    						badchars.append(MessagesDiagnoser.AWT_space);
    					else
    						SmartUtil.htmlMeta(badchars, ch);
					}
					else
						digbuf.append(ch);
				else
					digbuf.append(ch);
			}

			// The stripped digits replace the text, so any later fix writes back the cleaned form.
			sText.setLength(0);
			sText.append(digbuf.toString());
			lenText = sText.length();

			// Report any bad characters.
			if (badcount > 0) {
				Object[] subs = { String.valueOf(minusSign), badchars.toString() } ;
				if (badcount > 1) {
					if (min < 0)
						diagnosis.addDiagnostic(-763, NLS.bind(MessagesDiagnoser.SMART_DIAG_E763, subs));
					else
						diagnosis.addDiagnostic(-758, NLS.bind(MessagesDiagnoser.SMART_DIAG_E758, subs));
				}
				else
					if (min < 0)
						diagnosis.addDiagnostic(-762, NLS.bind(MessagesDiagnoser.SMART_DIAG_E762, subs));
					else
						diagnosis.addDiagnostic(-758, NLS.bind(MessagesDiagnoser.SMART_DIAG_E758, subs));
   				// When stripping left nothing but a value is required, the fix puts in "0".
   				if (fix || SmartManager.getFixPolicy()) {
   					if (required && sText.length() == 0) {
   						sText.setLength(1);
   						sText.setCharAt(0, '0');
   						lenText = sText.length();
   					}
   				}
			}

			// Stripped string should be non-empty.
			if (lenText > 0 && (lenText != 1 || sText.charAt(0) != minusSign && sText.charAt(0) != '+')) {
				// Get the value of the number.
				long num = 0;
				boolean badnum = false;
				String numString = digbuf.toString();
				lenText = numString.length();
				// A leading '+' is dropped and the minus sign is mapped to '-' before Long.valueOf
				// parses the digits.
				if (lenText > 0 && numString.charAt(0) == '+')
					numString = digbuf.substring(1);
				try {
					num = Long.valueOf(numString.replace(minusSign, '-'));
				}
				catch(NumberFormatException e) {
					// A digit string too long for a long fails to parse and is clamped to the
					// bound on the side of its sign.
					badnum = true;
				}
				
				// Report number out of bounds.
				if (badnum ? numString.charAt(0) == minusSign : num < min) {
					// A value below min, or an unparsable string that starts with the minus sign,
					// is replaced by min, so -5 with min 0 becomes 0.
					sText.setLength(0);
					sText.append(String.valueOf(min));
					Object[] subs = {new Long(min), new Long(max)};
	    			diagnosis.addDiagnostic(-764, NLS.bind(MessagesDiagnoser.SMART_DIAG_E764,subs));
				}
				else if (badnum || num > max) {
					// An unparsable string without a leading minus, or a value above max, becomes
					// max, so 250 with max 100 becomes 100.
					sText.setLength(0);
					sText.append(String.valueOf(max));
					Object[] subs = {new Long(min), new Long(max)};
	    			diagnosis.addDiagnostic(-764, NLS.bind(MessagesDiagnoser.SMART_DIAG_E764,subs));
				}
			}
			ReuseStringBuffer.freeBuffer(badchars);
			ReuseStringBuffer.freeBuffer(digbuf);
    	}
    	
    	// Checks every error in the diagnosis, including errors from earlier calls that stay when
    	// REPLACE was not set. The range message -764 is added at most once.
    	boolean noGeneralError = true;
		if (diagnosis != null)
			noGeneralError = !diagnosis.hasError();
		
		if (!noGeneralError) {
			if (!diagnosis.hasCode(-764)) {
				Object[] subs = {new Long(min), new Long(max)};
    			diagnosis.addDiagnostic(-764, NLS.bind(MessagesDiagnoser.SMART_DIAG_E764,subs));
			}
   			// A required but empty text falls back to the default. The write-back sets FIXED so
   			// the verify it triggers skips the checks.
   			if (fix || SmartManager.getFixPolicy()) {
   				if (required && sText.length() == 0) {
   					sText.setLength(0);
   					sText.append(defText);
   				}
				textList.set(0, sText.toString());
   				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED,true);
   			}
			ReuseStringBuffer.freeBuffer(sText);
			return false;
		}

		ReuseStringBuffer.freeBuffer(sText);
		return true;
	}
}
