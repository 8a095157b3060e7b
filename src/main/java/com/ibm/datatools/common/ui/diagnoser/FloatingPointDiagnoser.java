/*
 * Checks and, if allowed, repairs text typed as a floating-point number, recording each problem in
 * a Diagnosis. One shared instance from getDiagnoserInstance does the work in smartVerify. It
 * reads the edited text from the list and caret pair and strips characters a number cannot hold.
 * It then enforces a digit precision and clamps the parsed value to the single or double limits
 * and to the min/max constraints. When there is an error and fixing is on, the corrected text goes
 * to the first list entry and the FIXED flag is set, so the next call returns true at once and
 * clears the flag.
 */
package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;

import org.eclipse.osgi.util.NLS;

/**
 * Diagnosis for doubles, floats and reals. The "Type" constraint selects
 * the limits used: <ul>
 * <li>SmartConstants.VALUE_FLOAT_NUMBER (single limits if precision <= 24, else double)
 * <li>SmartConstants.VALUE_REAL_NUMBER (single limits)
 * <li>anything else (double limits)
 * </ul>
 * The definitions for these numbers are:<ul>
 * <li>float: IEEE 754 single-precision binary floating-point format value
 * (32-bit). Also called "real" or "single".
 * <li> double: IEEE 754 double-precision binary floating-point format value (64-bit).
 * </ul>
 * Both are generally unlimited in length, but have significant digits that are limited.
 */
public class FloatingPointDiagnoser implements SmartDiagnoser {
	//Floats
	public static final float SINGLE_NEGATIVE_MIN = -3.402E+38f;
	/**
	 * Single limits as used below: a negative value below SINGLE_NEGATIVE_MIN, a nonzero value
	 * between SINGLE_NEGATIVE_MAX and SINGLE_POSITIVE_MIN, or one above SINGLE_POSITIVE_MAX is
	 * replaced by the nearest of these limits.
	 */
	public static final float SINGLE_NEGATIVE_MAX = -1.1750E-37f;
	public static final float SINGLE_POSITIVE_MIN = 1.1750E-37f;
	public static final float SINGLE_POSITIVE_MAX = 3.402E+38f;
    //Doubles
	public static final double DOUBLE_NEGATIVE_MIN = -1.79769E+308d;
	/**
	 * Double counterparts of the single limits, applied the same way whenever the type is neither
	 * real nor a float with precision of 24 or less.
	 */
	public static final double DOUBLE_NEGATIVE_MAX = -2.2250E-307d;
	public static final double DOUBLE_POSITIVE_MIN = 2.2250E-307d;
	public static final double DOUBLE_POSITIVE_MAX = 1.79769E+308d;

	protected static FloatingPointDiagnoser myself = null;
	
	protected static DecimalFormatSymbols decimalSymbols = null;

	/**
	 * Creates the shared instance on the first call; later calls return the same object held in
	 * myself.
	 */
	public static FloatingPointDiagnoser getDiagnoserInstance() {
		if(myself == null){
			myself = new FloatingPointDiagnoser();
		}
		return myself;
	}
	public static void appendDiag(Diagnosis diag, int errorCode, String key, Double[] substitutions){
        // Parse the string
        MessageFormat msgformat = new MessageFormat(key);
        // Both element formats stay null, so MessageFormat inserts the two strings unchanged
        // instead of any number style named in the key pattern; the bounds appear in
        // Double.toString form, e.g. 1.0E10. substitutions needs at least two non-null entries.
        Format[] formats = new Format[2];
        String[] subs = {substitutions[0].toString(), substitutions[1].toString()};

        msgformat.setFormats(formats);
        String msg = msgformat.format(subs);

        diag.addDiagnostic(errorCode, msg);
	}

	/**
	 * @see SmartDiagnoser#smartVerify(java.util.ArrayList, int[], com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints, com.ibm.datatools.common.ui.diagnoser.util.Diagnosis)
	 */
	public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
        // Has text already been fixed, no need to verify
        if(constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)){
        	// The text was rewritten by the previous call's fix; the flag is cleared so only this
        	// one call skips checking.
        	constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
           return true;
        }

        // Clear diagnosis if edit type event
        if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
           diagnosis.clearDiagnoses();
        }

        // markDot[1] is passed to trimText, whose result serves as the caret position from then
        // on.
        String initText = SmartUtil.subText(textList, markDot);
        ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
        char minusSign = SmartUtil.getMinusSign();
        String exponentialSymbols = SmartUtil.getExponentialSymbols();

        String defText = constraints.getDefaultString();
        boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
        boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
        BitSet type = (BitSet)constraints.getConstraint("Type");
        // Precision is compared later with the count of typed digits; 53 applies to any type other
        // than float or real.
        int precision = 53; //Default for float (double)
        // Type matches only by exact BitSet equality; a Precision constraint, when present, must
        // be a Short.
        if (type.equals(SmartConstants.VALUE_FLOAT_NUMBER)) {
		    Short precisionObject = (Short)constraints.getConstraint("Precision");
		    if (precisionObject != null) {
		    	precision = precisionObject.intValue();
		    }
        } else if (type.equals(SmartConstants.VALUE_REAL_NUMBER)) {
        	precision = 24; //Default for real (single)
        }
        double min = 0d;
        // Going through String.valueOf keeps the float's short decimal form, -3.402E38, rather
        // than the longer value a direct float-to-double widening gives.
        if (type.equals(SmartConstants.VALUE_REAL_NUMBER)
            || (type.equals(SmartConstants.VALUE_FLOAT_NUMBER) && precision <= 24)) {
        	//Precision of float <= 24 => Single, else Double
        	min = Double.parseDouble(String.valueOf(SINGLE_NEGATIVE_MIN));
        } else {
        	min = DOUBLE_NEGATIVE_MIN;
        }
		// MinimumDoubleSize wins over MinimumSize; a value that is not a Number is ignored and the
		// type's default stays.
		Object minObject = constraints.getConstraint("MinimumDoubleSize");
		if (minObject != null && minObject instanceof Number) {
			min = ((Number)minObject).doubleValue();
		} else {
			minObject = constraints.getConstraint("MinimumSize");
			if (minObject != null && minObject instanceof Number) {
            	min = ((Number)minObject).doubleValue();
            }
		}
        double max = 0d;
        if (type.equals(SmartConstants.VALUE_REAL_NUMBER)
                || (type.equals(SmartConstants.VALUE_FLOAT_NUMBER) && precision <= 24)) {
        	max = Double.parseDouble(String.valueOf(SINGLE_POSITIVE_MAX));
        } else {
        	max = DOUBLE_POSITIVE_MAX;
        }
		// Same order for the maximum: MaximumDoubleSize first, then MaximumSize, else the type's
		// positive maximum.
		Object maxObject = constraints.getConstraint("MaximumDoubleSize");
		if (maxObject != null && maxObject instanceof Number) {
			max = ((Number)maxObject).doubleValue();
        } else {
        	maxObject = constraints.getConstraint("MaximumSize");
        	if (maxObject != null && maxObject instanceof Number) {
            	max = ((Number)maxObject).doubleValue();
        	}
        }
        
        int caretPos = SmartUtil.trimText(sText, markDot[1], constraints);
        
        int caretDelta = 0;
        int lenText = sText.length();

        // The default is zero written with the locale decimal separator, e.g. 0.0 or 0,0.
        if (defText == null || defText.length() == 0) {
        	defText = (new StringBuilder("0")).append(SmartUtil.getDecimalSeparator()).append("0").toString();
        }

        // Required test
        if (lenText == 0
            || (lenText == 1 && (sText.charAt(0) == minusSign
                || sText.charAt(0) == '+'))) {
            // Empty text or a lone sign counts as missing; with fixing on it becomes the default
            // text.
            if (required) {
                diagnosis.addDiagnostic(-760, MessagesDiagnoser.SMART_DIAG_E760);
                if (fix || SmartManager.getFixPolicy()) {
                    sText.setLength(0);
                    sText.append(defText);
                    lenText = sText.length();
                }
            }

			// True for a lone sign or after the default was filled in: a sign message (E962 naming
			// the minus sign when min is negative, else E972) and the min/max range message are
			// added.
			if (lenText > 0) {
                if (min < 0) {
                    Object [] subs = { String.valueOf(minusSign) };
                    diagnosis.addDiagnostic(-962, NLS.bind(MessagesDiagnoser.SMART_DIAG_E962, subs));
                }
                else {
                    diagnosis.addDiagnostic(-972, MessagesDiagnoser.SMART_DIAG_E972);
                }

                Object [] subs = { new Double(min), new Double(max) };
                diagnosis.addDiagnostic(-764, NLS.bind(MessagesDiagnoser.SMART_DIAG_E764, subs));
            }
        } else {
		   // badchars builds a readable list of rejected characters for the message; digbuf keeps
		   // accepted characters in order.
		   ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
		   int badcount = 0;
		   int points = 0;
		   int expons = 0;
		   boolean expon = false;
		   ReuseStringBuffer digbuf = ReuseStringBuffer.getBuffer();
		   for (int c = 0; c < lenText; ++c) {
			  char ch = sText.charAt(c);
			  if (ch == SmartUtil.getDecimalSeparator()) {
				 ++points;
			  }
			  if (exponentialSymbols.indexOf(ch) > -1) {	//Need index, just using equals could miss a possible value
				 ++expons;
			  }
			  // Once exactly one exponent symbol has been seen, expon is true on every later
			  // character, so the clauses below accept the symbol, digits and signs after it; a
			  // second exponent symbol makes expons 2 and is rejected.
			  if (expons == 1) {
				  expon = true;
			  }
                
			  if (Character.isDigit(ch)
				 || (ch == SmartUtil.getDecimalSeparator() && points == 1)
				 || (expon && expons == 1 && ch != SmartUtil.getDecimalSeparator() && (Character.isDigit(ch) || exponentialSymbols.indexOf(ch) > -1))	//Need index, just using equals could miss a possible value
				 || (expon && ch == minusSign)
				 || (expon && ch == '+')
				 || (min < 0 && c == 0 && ch == minusSign)
				 || (c == 0 && ch == '+')) {
				 digbuf.append(ch);
				if (exponentialSymbols.indexOf(ch) > -1) {	//Need index, just using equals could miss a possible value
					expon = false; //The exponential symbol itself has been accepted, so reset the flag.
				}
			  } else if(Character.isSpaceChar(ch)){
                  ++badcount;
                  if (badchars.length() > 0) {
                      badchars.append(' ');
                  }

                  // A space is shown by the AWT_space text rather than a raw blank; each rejected
                  // character at or before the caret moves the caret one place left.
                  badchars.append(MessagesDiagnoser.AWT_space);
                  if (c <= caretPos) {
                      ++caretDelta;
                  }
              } else {
                  ++badcount;
                  if (badchars.length() > 0) {
                      badchars.append(' ');
                  }

                  SmartUtil.htmlMeta(badchars, ch);
                  if (c <= caretPos) {
                      ++caretDelta;
                  }
              }
		   }
		   // Example with '.' as separator: 12a.3.4 keeps 12.34 and rejects 'a' and the second
		   // '.', so badcount is 2.
		   caretPos -= caretDelta;
			  sText.setLength(0);
			  sText.append(ReuseStringBuffer.toString(digbuf));

			  lenText = sText.length();
			  if (badcount > 0) {
                 if ((fix || SmartManager.getFixPolicy()) &&
                    required &&
                    sText.length() == 0) {
                    // Every character was rejected from a required field, so zero with the
                    // separator is supplied rather than empty text.
                    sText.append('0').append(SmartUtil.getDecimalSeparator()).append('0');
                 }
                
				 // Two or more rejects use the plural message E773, a single one E772.
				 Object[] subs = {badchars.toString()};
				 if (badcount > 1) {
					diagnosis.addDiagnostic(-773, NLS.bind(MessagesDiagnoser.SMART_DIAG_E773, subs));
				 } else {
					diagnosis.addDiagnostic(-772, NLS.bind(MessagesDiagnoser.SMART_DIAG_E772, subs));
				 }
			  }

			  if (lenText > 0) {
				 // A decimal point and a leading sign each count once in puncts; exponent symbols
				 // and their signs still count as digits. Example: -123.45 gives lenText 7, puncts
				 // 2, prec 5.
				 int puncts = 0;
				 if (points > 0) {
					puncts++;
				 }
				 if (sText.charAt(0) == minusSign || sText.charAt(0) == '+') {
					++puncts;
				 }
				 if (lenText > puncts) {
					int prec = lenText - puncts;
					if (prec > precision) {
					   //trim to precision
					   Object [] subs = { new Integer(precision) };
					   diagnosis.addDiagnostic(-774,
						  MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E774, subs));
					   // Digits are removed one at a time just before the caret, moving left; a
					   // separator or sign is stepped over, and reaching the start wraps the caret
					   // to the end. Example: 123.45, caret 6, precision 4 drops the 5, leaving
					   // 123.4 with caret 5. No range check runs after trimming.
					   while (prec > precision && caretPos > 0) {
						  char ch = sText.charAt(caretPos-1);
						  if (ch == SmartUtil.getDecimalSeparator() || ch == minusSign || ch == '+') {
							--caretPos;
							if (caretPos == 0) {
							   caretPos = lenText;
							}
							continue;
						  }
						  if (caretPos == 0) {
							sText.delete(0,1);
						  }
						  else if (caretPos == lenText) {
							sText.setLength(lenText-1);
							--caretPos;
						  }
						  else {
							sText.delete(caretPos-1,caretPos);
							--caretPos;
						  }
						  --lenText;
						  --prec;
					   }
					}
					else {
						try {
						   // Parsing uses Double.valueOf, which expects '.' and '-', so the locale's
						   // separator and minus sign are replaced first. Text it cannot parse is
						   // silently ignored by the empty catch.
						   double fp = Double.valueOf(sText.toString().replace(SmartUtil.getDecimalSeparator(), '.').replace(minusSign, '-')).doubleValue();
						   // Test float limits before testing Java double limits (set by min/max)
						   if (fp < 0.0d) {
							   // Values too large in magnitude become the outermost limit and
							   // values too close to zero the innermost one, written as literal
							   // text with '.' and '-'; zero skips both branches.
							   if (type.equals(SmartConstants.VALUE_REAL_NUMBER)
						                || (type.equals(SmartConstants.VALUE_FLOAT_NUMBER) && precision <= 24)) {
								   if (fp < SINGLE_NEGATIVE_MIN) {
									   sText.setLength(0);
									   sText.append("-3.402E+38");
									   Object [] subs = { sText.toString() };
									   diagnosis.addDiagnostic(-817, NLS.bind(MessagesDiagnoser.SMART_DIAG_E817, subs));
								   } else if (fp > SINGLE_NEGATIVE_MAX) {
									   sText.setLength(0);
									   sText.append("-1.175E-37");
									   Object [] subs = { sText.toString() };
									   diagnosis.addDiagnostic(-818, NLS.bind(MessagesDiagnoser.SMART_DIAG_E818, subs));
								   }
							   } else {
								   if (fp < DOUBLE_NEGATIVE_MIN) {
									   sText.setLength(0);
									   sText.append("-1.79769E+308");
									   Object [] subs = { sText.toString() };
									   diagnosis.addDiagnostic(-817, NLS.bind(MessagesDiagnoser.SMART_DIAG_E817, subs));
								   } else if (fp > DOUBLE_NEGATIVE_MAX) {
									   sText.setLength(0);
									   sText.append("-2.225E-307");
									   Object [] subs = { sText.toString() };
									   diagnosis.addDiagnostic(-818, NLS.bind(MessagesDiagnoser.SMART_DIAG_E818, subs));
								   }
							   }
						   } else if (fp > 0.0d) {
							   if (type.equals(SmartConstants.VALUE_REAL_NUMBER)
						                || (type.equals(SmartConstants.VALUE_FLOAT_NUMBER) && precision <= 24)) {
								   if (fp < SINGLE_POSITIVE_MIN) {
									   sText.setLength(0);
									   sText.append("1.175E-37");
									   Object [] subs = { sText.toString() };
									   diagnosis.addDiagnostic(-819, NLS.bind(MessagesDiagnoser.SMART_DIAG_E819, subs));
								   } else if (fp > SINGLE_POSITIVE_MAX) {
									   sText.setLength(0);
									   sText.append("3.402E+38");
									   Object [] subs = { sText.toString() };
									   diagnosis.addDiagnostic(-820, NLS.bind(MessagesDiagnoser.SMART_DIAG_E820, subs));
								   }
							   } else {
								   if (fp < DOUBLE_POSITIVE_MIN) {
									   sText.setLength(0);
									   sText.append("2.225E-307");
									   Object [] subs = { sText.toString() };
									   diagnosis.addDiagnostic(-819, NLS.bind(MessagesDiagnoser.SMART_DIAG_E819, subs));
								   } else if (fp > DOUBLE_POSITIVE_MAX) {
									   sText.setLength(0);
									   sText.append("1.79769E+308");
									   Object [] subs = { sText.toString() };
									   diagnosis.addDiagnostic(-820, NLS.bind(MessagesDiagnoser.SMART_DIAG_E820, subs));
								   }
							   }
						   }
						   // The min/max checks use the parsed fp, not text that may just have
						   // been replaced, so a limit clamp can be overwritten by min or max
						   // here, and the caret moves to the end.
						   if (fp < min) {
							  sText.setLength(0);
							  sText.append(min);
							  caretPos = sText.length();
							  Double[] subs = {
								 new Double(min),
								 new Double(max)
							  };
						      appendDiag(diagnosis, -764, MessagesDiagnoser.SMART_DIAG_E764, subs);
						   }
						   if (fp > max) {
							  sText.setLength(0);
							  sText.append(max);
							  caretPos = sText.length();
							  Double[] subs = {
								 new Double(min),
								 new Double(max)
							  };
							  appendDiag(diagnosis, -764, MessagesDiagnoser.SMART_DIAG_E764, subs);
						   }
						}
						catch (NumberFormatException nfe) {
						}
					} //end OK to format
				 }
			  }
            ReuseStringBuffer.freeBuffer(badchars);
        }

        // Any error diagnostic, including ones left from earlier calls when REPLACE was not set,
        // makes the result false.
        if (diagnosis != null && diagnosis.hasError()) {
            if (fix || SmartManager.getFixPolicy()) {
                if (required && sText.length() == 0) {
                    sText.append(defText);
                }
                // The whole corrected text goes to the first list entry, and FIXED makes the next
                // call return true without checking it.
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
