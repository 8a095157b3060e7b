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

import org.eclipse.osgi.util.NLS;

/**
 * Validates a DECIMAL precision or scale field, optionally rewriting the text in textList to a
 * value in range. Precision is kept within 1..31, scale within 0 and the mate value.
 */
public class PrecisionScaleDiagnoser implements SmartDiagnoser {
	/**
	 * Slot indexes into the Object[] returned by checkDigits.
	 */
	protected static final int GOODCHARS = 0;
	protected static final int BADCHARS = 1;
	protected static final int CARETPOS = 2;
	protected static final int BADCOUNT = 3;
	
	protected static PrecisionScaleDiagnoser myself;
	
	/**
	 * Lazily created shared instance; the null check and assignment are not synchronized.
	 */
	public static PrecisionScaleDiagnoser getDiagnoserInstance() {
		if (myself == null) {
			myself = new PrecisionScaleDiagnoser();
		}
		return myself;
	}
	
	public boolean smartVerify (ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
		
		// Was there a recent ENTER?
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {	// ENTER intervened, validate, but don't fix it
			// The flag is consumed here, so only the one verify right after ENTER is skipped and
			// reported as valid.
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED,false);	// reset the flag
			return true;
		}
		
		// Reset error stats
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
			diagnosis.clearDiagnoses();
		}
		
		// Get a SmartText object's worth of text
		String initText = SmartUtil.subText (textList,markDot);
		ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
		
		// Set up info for this entire field
		boolean fixit;
		boolean badnum;
		// Type selects precision or scale rules; it is compared with equals against the
		// SmartConstants BitSets below.
		BitSet type = (BitSet) constraints.getConstraint ("Type");
		String defText = constraints.getDefaultString();
		// MateText holds the other half of the pair: the scale when checking precision, the
		// precision when checking scale.
		String mateText = (String) constraints.getConstraint ("MateText");
		boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
		// caretPos is relative to the trimmed text, not to the original textList entry.
		int caretPos = SmartUtil.trimText (sText,markDot[1],constraints);
		// With no default, precision falls back to 5 and scale to 0, so an empty required field
		// can still be filled.
		if ((defText == null) || (defText.length() == 0)) {
			if (type.equals(SmartConstants.SQL_PRECISION)) {	// Decimal default precision
				defText = "5";
			} else {
				defText = "0";
			}
		}
		
		// Empty?
		if (sText.length() == 0) {
			if (required) {
				if ((fix) || (SmartManager.getFixPolicy())) {
					sText.append(defText);
				}
				diagnosis.addDiagnostic (-760, MessagesDiagnoser.SMART_DIAG_E760);
			}
		} else {

			// Non-numbers?
			Object[] results = checkDigits (sText,caretPos);
			badnum = false;
			if (results != null) {	// Found 1 or more bad characters
				Object[] subs = {results[BADCHARS]};
				if (type.equals(SmartConstants.SQL_PRECISION)) {
					if(((Integer)results[BADCOUNT]).intValue() > 1)
					{
						diagnosis.addDiagnostic (-714, NLS.bind(MessagesDiagnoser.SMART_DIAG_E714, subs));
					}
					else
					{
						diagnosis.addDiagnostic (-704, NLS.bind(MessagesDiagnoser.SMART_DIAG_E704, subs));
					}
				} else {
					if(((Integer)results[BADCOUNT]).intValue() > 1)
					{
						diagnosis.addDiagnostic (-715, NLS.bind(MessagesDiagnoser.SMART_DIAG_E715, subs));
					}
					else
					{
						diagnosis.addDiagnostic (-707, NLS.bind(MessagesDiagnoser.SMART_DIAG_E707, subs));
					}
				}
				// Stripping keeps digits and any leading minus sign, and the caret moves left once
				// for each removed character at or before it.
				if ((fix) || (SmartManager.getFixPolicy())) {
					sText.setLength(0);
					sText.append((String)results[GOODCHARS]);
					caretPos = (Integer)results[CARETPOS];
				}
			}

			// Check to see if we still think there are errors before continuing with precision & scale
			// checks below. Check to see if fix is set if so continue with checks.
			fixit = ((diagnosis != null) && (!diagnosis.hasError()) || SmartManager.getFixPolicy() || fix);
		    
			if(fixit) 
			{
				long value = 1L;
				try 
				{
					// Parsing defText first means value holds the default if the typed text does
					// not parse. A non-numeric defText throws before value is set, leaving value at 1.
					value = Long.parseLong(defText);		 // Just to initialize
					value = Long.parseLong(sText.toString());
				} catch (NumberFormatException nfe) 
				{
					badnum = true;
				}
				// mateValue defaults to value, so with no mate text the scale check
				// "value > mateValue" can never fire.
				long mateValue = value;
				if ((! badnum) && (mateText != null)) {
					if (mateText.length() > 0) {
						try {
							mateValue = Long.parseLong(mateText);
						} catch (NumberFormatException nfe) {
							// An empty or unparsable mate caps mateValue at 32. For example,
							// value=40 gives mateValue=32 and value=10 gives mateValue=10.
							mateValue = value < 32 ? value : 32;
						}
					} else {
						mateValue = value < 32 ? value : 32;
					}
				}

				// Low?
				int minval = 1;
				if (type.equals(SmartConstants.SQL_SCALE)) {
					minval = 0;
				}
				// A negative value such as "-3" parses, lands here, and is reported as too low.
				// Precision is reset to mateValue, but at least 1, and scale to 0.
				if ( ! badnum && value < minval ) {
					if ((fix) || (SmartManager.getFixPolicy())) {
						if (type.equals(SmartConstants.SQL_SCALE)) {
							sText.setLength(0);
							sText.append(String.valueOf(minval));
						} else {
							sText.setLength(0);
							sText.append(String.valueOf(mateValue < minval ? minval : mateValue));
						}
						caretPos = 1;
					}
					if (type.equals(SmartConstants.SQL_PRECISION)) {
						diagnosis.addDiagnostic (-705, MessagesDiagnoser.SMART_DIAG_E705);
					} else {
						diagnosis.addDiagnostic (-708, MessagesDiagnoser.SMART_DIAG_E708);
					}

				// High?
				} else if (type.equals(SmartConstants.SQL_PRECISION) && ( badnum || value > 31 )) {
					if ((fix) || (SmartManager.getFixPolicy())) {
						sText.setLength(0);
						sText.append("31");   
						caretPos = 2;
					}
					if ( value > 31 ) {
	    				diagnosis.addDiagnostic (-706, MessagesDiagnoser.SMART_DIAG_E706);	// decimal/numeric
					}
				} else if (type.equals(SmartConstants.SQL_SCALE) && (badnum || value > mateValue)) {
					if ((fix) || (SmartManager.getFixPolicy())) {
						if (mateText != null) {
							sText.setLength(0);
							sText.append(mateText);
						} else {
							sText.setLength(0);
							sText.append("31");
						}
						caretPos = sText.length();   
					}
					if (value > mateValue) {
						diagnosis.addDiagnostic (-709, MessagesDiagnoser.SMART_DIAG_E709);	// decimal/numeric
					}
					
				// Middle!
				} else if (type.equals(SmartConstants.SQL_PRECISION) && ( mateValue > value )) {	// note that mateValue is the scale
					if ((fix) || (SmartManager.getFixPolicy())) {
						if (mateText != null) {
							sText.setLength(0);
							sText.append(mateText);
							caretPos = sText.length();   
						}
					}
					diagnosis.addDiagnostic (-716, MessagesDiagnoser.SMART_DIAG_E716);
				}
			}
		}
		if ((diagnosis != null) && (diagnosis.hasError())) {
			if ((fix) || (SmartManager.getFixPolicy())) {
				// Fixing can leave the buffer empty, for example when every character was bad, so
				// a required field gets the default instead.
				if ((required) && (sText.length() == 0)) {
					sText.append(defText);
				}
				textList.set(0,sText.toString());
				// Sets the ENTER flag so that the next verify, triggered by this rewrite, returns
				// true without re-validating.
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED,true);
			}
			// The buffer goes back to the pool on both return paths; sText must not be used after
			// this point.
			ReuseStringBuffer.freeBuffer(sText);
			return false;
		} else {
			ReuseStringBuffer.freeBuffer(sText);
			return true;
		}
	}
	
	/**
	 * Separate characters into should have been digits VS. not digits.  Return an array that contains
	 * the valid digits, invalid chars turned into html tokens, caret position, and invalid char count.
	 * @param sText the text to check.
	 * @param caretPos the current caret position.
	 * @return <code>Object[]</code>, or null if there were no invalid characters.
	 */
	protected Object[] checkDigits (ReuseStringBuffer sText, int caretPos) {
		char minusSign = SmartUtil.getMinusSign();
		int lenText = sText.length();
		ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();	// Build a list of html-tokenized bad characters
		ReuseStringBuffer digbuf = ReuseStringBuffer.getBuffer();		// String digits
		int badcount = 0;
		int caretDelta = 0;
		char ch;
		for (int c = 0; c < lenText; c++) {
			ch = sText.charAt(c);
			if ( (  Character.isDigit(ch))	||	// Digit (DBCS also)
			   	 ((c == 0) && (ch == minusSign) && (lenText > 1))) {	// Leading minus sign
				digbuf.append(ch);
			} else {
				badcount++;
				badchars.append(' ');
				if (Character.isSpaceChar(ch)) {
					badchars.append(MessagesDiagnoser.AWT_space);
				} else {
					SmartUtil.htmlMeta (badchars,ch);
				}
				// Every bad character at or before the caret moves it one place left. For "1a2"
				// with caret 2, one removal gives caret 1.
				if (c <= caretPos) {
					caretDelta++;
				}
			}
		}
		// Both pooled buffers must be freed here, because no results reference them.
		if (badcount == 0) {	// There were no bad characters
			ReuseStringBuffer.freeBuffer(digbuf);
			ReuseStringBuffer.freeBuffer(badchars);
			return null;
		} else {
			Object[] results = new Object[4];
			// The toString helper is used to take the content out of the pooled buffer.
			results[GOODCHARS] = ReuseStringBuffer.toString(digbuf);
			results[BADCHARS] = ReuseStringBuffer.toString(badchars);
			caretPos -= caretDelta;
			results[CARETPOS] = new Integer(caretPos);
			results[BADCOUNT] = new Integer(badcount);
			return results;
		}
	}

}
