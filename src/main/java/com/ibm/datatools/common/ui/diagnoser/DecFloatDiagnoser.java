package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;
import com.ibm.icu.math.BigDecimal;
import com.ibm.icu.math.MathContext;

import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.osgi.util.NLS;

/**
 * DecFloatDiagnoser verifies a DECFLOAT value and generates related
 * diagnosis.
 */
public class DecFloatDiagnoser implements SmartDiagnoser
{
	/** Math context for 16 digits */
	public static final MathContext SINGLE_MATH_CONTEXT = new MathContext(16);

	/** Math context for 34 digits */
	public static final MathContext DOUBLE_MATH_CONTEXT = new MathContext(34);

	/** Minimum Single value */
	public static final BigDecimal SINGLE_NEGATIVE_MIN = new BigDecimal("-9.999999999999999e384");	//$NON-NLS-1$

	/** Largest negative Single value */
	public static final BigDecimal SINGLE_NEGATIVE_MAX = new BigDecimal("-1.000000000000000e-383");	//$NON-NLS-1$

	/** Smallest positive Single value */
	public static final BigDecimal SINGLE_POSITIVE_MIN = new BigDecimal("1.000000000000000e-383");	//$NON-NLS-1$

	/** Maximum Single value */
	public static final BigDecimal SINGLE_POSITIVE_MAX = new BigDecimal("9.999999999999999e384");	//$NON-NLS-1$


	/** Minimum Double value */
	public static final BigDecimal DOUBLE_NEGATIVE_MIN = new BigDecimal("-9.999999999999999999999999999999999e6144");	//$NON-NLS-1$

	/** Largest negative Double value */
	public static final BigDecimal DOUBLE_NEGATIVE_MAX = new BigDecimal("-1.000000000000000000000000000000000e-6143");  //$NON-NLS-1$

	/** Smallest positive Double value */
	public static final BigDecimal DOUBLE_POSITIVE_MIN = new BigDecimal("1.000000000000000000000000000000000e-6143");   //$NON-NLS-1$

	/** Maximum Double value */
	public static final BigDecimal DOUBLE_POSITIVE_MAX = new BigDecimal("9.999999999999999999999999999999999e6144");	//$NON-NLS-1$

	/** Only instance of myself */
	protected static DecFloatDiagnoser myself;

	/** DecimalFormat symbols for localization */
	protected static DecimalFormatSymbols decimalSymbols;

	/**
	 * Get one and only instance of myself.
	 *
	 * @return      my only instance
	 */
	static public DecFloatDiagnoser getDiagnoserInstance()
	{
		// Created on the first call and reused afterwards, so every caller shares one diagnoser.
		if(myself == null)
		myself = new DecFloatDiagnoser();
		return myself;
	}

	/**
	 * Check if particular string is special floating point value.
	 *
	 * <p>This method recognizes the following values: NaN, +NaN, -NaN, sNaN, +sNaN, -sNaN,
	 * Infinity, +Infinity, -Infinity, inf, +inf, -inf.</p>
	 *
	 * @param   value   text value
	 * @param   MinusSign   locale-specified minus sign
	 * @param   utf8NaN     locale-specified NaN
	 * @param   utf8Inf     locale-specified infinity
	 * @return  True if string is a special value.
	 */
	protected boolean isSpecialValue(String value, char MinusSign, String utf8NaN, String utf8Inf)
	{
		// Callers must pass a non-empty string. smartVerify only calls this when the text has at
		// least one character.
		char sign = value.charAt(0);
		// Only one leading sign is stripped, so "+NaN" and "-inf" match but "--inf" does not.
		if (sign == '+' || sign == '-' || sign == MinusSign)
			value = value.substring(1);

		if (value.equalsIgnoreCase(utf8NaN))
			return true;

		// NaN, or +NaN, or -NaN
		if (value.equalsIgnoreCase("nan"))  //$NON-NLS-1$
			return true;

		// sNaN, or +sNaN, or -sNaN
		if (value.equalsIgnoreCase("snan"))  //$NON-NLS-1$
			return true;

		// locale dependent Infinity
		if (value.equalsIgnoreCase(utf8Inf))
			return true;

		// Infinity, or +Infinity, or -Infinity
		if (value.equalsIgnoreCase("inf"))  //$NON-NLS-1$
			return true;
		if (value.equalsIgnoreCase("infinity"))  //$NON-NLS-1$
			return true;

		return false;
	}

	/**
	 * Find the last exponent symbol in the text.
	 *
	 * @param sText   text to search
	 * @return  index of the last exponent symbol, or -1 if there is none
	 */
	public int exponentIndex(ReuseStringBuffer sText)
	{
		// This returns the index of the last exponent symbol, not the first. For example, "1e5e3"
		// gives 3.
		String ee = SmartUtil.getExponentialSymbols();
		int i = sText.length()-1;
		while(i > -1 && ee.indexOf(sText.charAt(i))==-1)
			i--;
		return i;
	}

	/**
	 * Verify DECFLOAT SQL data type.
	 *
	 * @param textList       List of text strings in property string
	 * @param start_end       Integer array of boundary indeces in text list
	 * @param constraints     SmartConstraint object to apply
	 * @param diagnosis       Diagnosis object to receive errors
	 *
	 * @return  True if constraints were not violated
	 */
	@Override
	public boolean smartVerify(ArrayList textList, int[] start_end, SmartConstraints constraints, Diagnosis diagnosis)
	{
		// Flag 8 is set below after corrected text has been written back. The next call clears it
		// and accepts that text without checking it again.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED))
		{
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
			return true;
		}
		// Flag 7 asks for earlier diagnoses to be dropped, so only this pass's findings are
		// reported.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE))
		{
			diagnosis.clearDiagnoses();
		}

		String initText = SmartUtil.subText(textList, start_end);
		ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
		char MinusSign = SmartUtil.getMinusSign();
		String utf8NaN = SmartUtil.getNaN();
		String utf8Inf = SmartUtil.getInfinity();
		String ExponentSymbol = SmartUtil.getExponentialSymbols();

		// allow custom default value for this property
		String defText = constraints.getDefaultString();

		// logical flags
		boolean bRequired = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		boolean bFix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);

		// get precision
		int precision = 34;
		// Only 16 and 34 digits are recognized. A missing value or any other value falls back to
		// 34.
		Short precisionObject = (Short)constraints.getConstraint("Precision");  //$NON-NLS-1$
		if (precisionObject != null)
		{
			precision = precisionObject.intValue();
			if ((precision != 16) && (precision != 34))
				precision = 34;
		}
		MathContext mathContext = SINGLE_MATH_CONTEXT;
		if (precision == 34)
		{
			mathContext = DOUBLE_MATH_CONTEXT;
		}

		// diagnose min boundary
		BigDecimal DECMinimum = null;
		if (precision == 16)
			DECMinimum = SINGLE_NEGATIVE_MIN;
		else
			DECMinimum = DOUBLE_NEGATIVE_MIN;
		// "MinimumDoubleSize" takes priority over "MinimumSize". Any Number is taken through its
		// text; a constraint that is not a Number is ignored, and the DECFLOAT range limit is kept.
		Object minObject = constraints.getConstraint("MinimumDoubleSize");  //$NON-NLS-1$
		if (minObject != null && minObject instanceof Number)
			DECMinimum = new BigDecimal(minObject.toString());
		else
		{
			minObject = constraints.getConstraint("MinimumSize");  //$NON-NLS-1$
			if (minObject != null && minObject instanceof Number)
				DECMinimum = new BigDecimal(minObject.toString());
		}

		BigDecimal DECMaximum = null;
		if (precision == 16)
			DECMaximum = SINGLE_POSITIVE_MAX;
		else
			DECMaximum = DOUBLE_POSITIVE_MAX;
		// "MaximumDoubleSize" takes priority over "MaximumSize", with the same type rule as the
		// minimum.
		Object maxObject = constraints.getConstraint("MaximumDoubleSize");  //$NON-NLS-1$
		if (maxObject != null && maxObject instanceof Number)
			DECMaximum = new BigDecimal(maxObject.toString());
		else
		{
			maxObject = constraints.getConstraint("MaximumSize");  //$NON-NLS-1$
			if (maxObject != null && maxObject instanceof Number)
				DECMaximum = new BigDecimal(maxObject.toString());
		}

		// diagnose text and get caret position adjustment value
		int nCaret = SmartUtil.trimText(sText, start_end[1], constraints);
		// This counts the rejected characters at or before the caret, so the caret can be moved
		// left by that many once they are removed.
		int nShift = 0;

		int lenText = sText.length();

		// load default string
		if (defText == null || defText.length() == 0)
			defText = "0"+SmartUtil.getDecimalSeparator()+"0e0";  //$NON-NLS-1$ //$NON-NLS-2$

		// empty text or a lone sign
		if (lenText == 0 || (lenText == 1 && (sText.charAt(0) == MinusSign || sText.charAt(0) == '+')))
		{
			// Empty text with no required flag gives no diagnostic and is accepted. A lone sign is
			// treated as empty.
			if (bRequired)
			{
				diagnosis.addDiagnostic(-760, MessagesDiagnoser.SMART_DIAG_E760);
				if (bFix || SmartManager.getFixPolicy())
				{
					sText.setLength(0);
					sText.append(defText);
					lenText = sText.length();
				}
			}
			// This is reached when the text was refilled with the default, or when a lone sign
			// remains. It adds hints about the allowed sign and the range.
			if (lenText > 0)
			{
				Object[] subs;
				// A minus sign is offered only when the effective minimum is below zero.
				if (DECMinimum.compareTo(BigDecimal.ZERO, mathContext) < 0)
				{
					subs = new Object[] {String.valueOf(MinusSign)};
					diagnosis.addDiagnostic(-962, NLS.bind(MessagesDiagnoser.SMART_DIAG_E962, subs));
				}
				else
					diagnosis.addDiagnostic(-972, MessagesDiagnoser.SMART_DIAG_E972);
				subs = new Object[] {DECMinimum, DECMaximum};
				diagnosis.addDiagnostic(-764, NLS.bind(MessagesDiagnoser.SMART_DIAG_E764, subs));
			}
		}
		else
		{
			// check for special values only if not empty
			if (isSpecialValue(sText.toString(), MinusSign, utf8NaN, utf8Inf))
			{
				// do nothing
			}
			else
			{
				// check text one character at a time to identify offending characters
				ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
				int badcount = 0;
				int points = 0;
				int expons = 0;
				boolean expon = false;
				char ch;
				ReuseStringBuffer digbuf = ReuseStringBuffer.getBuffer();
				// A character is kept if it is a digit, or the first decimal separator, or the
				// first exponent symbol. A sign is kept after that exponent symbol, and a leading
				// '+' is kept. A leading minus sign is kept only if negatives are allowed.
				// Everything else is collected as a bad character.
				for (int c = 0; c < lenText; c++)
				{
					ch = sText.charAt(c);
					// count points
					if (ch == SmartUtil.getDecimalSeparator()) points++;
					// count exponent symbols
					if (ExponentSymbol.indexOf(ch) > -1) expons++;
					// exponent part reached
					if (expons == 1) expon = true;
					// if character is legal or removable, put it to be re-converted
					if (!Character.isDigit(ch) 								// if not a digit
						&& !(ch == SmartUtil.getDecimalSeparator() && points == 1) 			// if first point
						&& !(expon && expons==1 && ch!= SmartUtil.getDecimalSeparator()
							&& (Character.isDigit(ch) || ExponentSymbol.indexOf(ch) > -1))  					// if single exponent symbol or digit in the exponent part
						&& !(expon && ch == MinusSign) 					// if minus sign in the exponent part
						&& !(expon && ch == '+') 						// if plus sign in the exponent part
						&& !(DECMinimum.compareTo(BigDecimal.ZERO, mathContext) < 0 && c == 0 && ch == MinusSign) 	// if leading minus sign is allowed
						&& !(c == 0 && ch == '+') 				// if plus sign at the very front
						)
					{
						// remember bad character
						badcount++;
						if (badchars.length() > 0)
							badchars.append(' ' );
						if (Character.isSpaceChar(ch))
							badchars.append(MessagesDiagnoser.AWT_space);
						else
							SmartUtil.htmlMeta(badchars, ch);

						// adjust caret only if bad character was found before it
						if (c <= nCaret)
							nShift++;
					}
					else
					{
						// collect digits
						digbuf.append(ch);
						// A separator seen later is not a first point, so a second point,
						// including one inside the exponent, is rejected.
						if (ExponentSymbol.indexOf(ch) > -1)
							expon = false;
					}

				}
				// reconstruct final digit buffer
				nCaret -= nShift;
				sText.setLength(0);
				sText.append(ReuseStringBuffer.toString(digbuf));
				lenText = sText.length();

				// if only bad characters were given, fill for default
				if (badcount > 0)
				{
					// If every character was rejected, the text is replaced with "0<sep>0" only
					// when a value is required and fixing is enabled.
					if ((bFix || SmartManager.getFixPolicy()) && bRequired && sText.length() == 0)
						sText.append('0').append(SmartUtil.getDecimalSeparator()).append('0');

					Object[] subs = new Object[] {badchars.toString()};
					// Messages 773 and 772 are the plural and singular forms of the same report.
					if (badcount > 1)
					diagnosis.addDiagnostic(-773, NLS.bind(MessagesDiagnoser.SMART_DIAG_E773, subs));
					else
						diagnosis.addDiagnostic(-772, NLS.bind(MessagesDiagnoser.SMART_DIAG_E772, subs));
				}

				if (lenText > 0)
				{
					// count characters that are not digits
					int chars = 0;
					// Only one point can survive the filter, so it adds at most one to the count
					// of non-digits.
					if (points > 0) chars++;		// decimal point is not a digit
					if (sText.charAt(0) == MinusSign || sText.charAt(0) == '+')
						chars++;						// leading sign is not a digit
					// Everything from the exponent symbol to the end is excluded from the digit
					// count. For example, in "-1.23e5" the length is 7, the non-digits are 1 + 1 +
					// 2 = 4, and the precision is 3.
					int eindex = exponentIndex(sText);
					if (eindex > -1)
						chars += sText.length()-eindex;			// exponent symbol and exponent are not counted

					// if at least one digit remains in front of the exponent
					if (lenText > chars)
					{
						// if more digits than defined by precision, get precision value
						int prec = lenText-chars;
						// Too many significant digits are reported before any range check, and the
						// range is not checked in that pass.
						if (prec > precision)
						{
							Object[] subs = new Object[] {new Integer(precision)};
							diagnosis.addDiagnostic(-767, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E767, subs));

							// too many digits: remove digits before the caret, or before the exponent
							// symbol when the caret is in the exponent
							if (eindex > -1 && nCaret > eindex) nCaret = eindex;
							while (prec > precision && nCaret > 0)
							{
								char tch = sText.charAt(nCaret-1);
								if (tch == SmartUtil.getDecimalSeparator() || tch == MinusSign || tch == '+')		// skip decimal point and signs
								{
									nCaret--;
									// Stepping over a sign or point at the very start wraps the
									// caret to the end of the text, so trimming carries on from
									// the tail.
									if (nCaret == 0) nCaret = lenText;
								}
								else
									{
										if (nCaret == 0) sText.delete(0, 1);
										else if (nCaret == lenText)
										{
											sText.setLength(lenText-1);
											nCaret--;
										}
										else
										{
											sText.delete(nCaret-1, nCaret);
											nCaret--;
										}
										lenText--;
										prec--;
									}
							}
						}
						else
						{
							// number <= precision, check for minimum and maximum boundary
							String expText = eindex > -1 ? sText.substring(eindex+1) : "0";  //$NON-NLS-1$
							int exp = 0;
							try
							{
								exp = Integer.parseInt(expText);
							}
							catch (NumberFormatException nfx)
							{
								// An exponent that cannot be parsed becomes 9999. This lies
								// outside both the single and double ranges, so it is always
								// clamped.
								exp = 9999;	// invalid exponent is treated as out of range
							}

							// exponent issue first
							int emin, emax;
							if (precision == 34)
							{
								emin = -6143;	// double exponent range
								emax = 6144;
							}
							else
							{
								emin = -383;	// single exponent range
								emax = 384;
							}
							// Out of range means below -383 or above 384 for 16 digits, and below
							// -6143 or above 6144 for 34 digits. The exponent is replaced by the
							// nearest bound and the mantissa is kept.
							if (exp < emin || exp > emax)
							{
								// An exponent outside the range can only come from parsed exponent
								// text, so eindex is at least 0 here.
								sText.setLength(eindex+1);
								if (exp < emin) sText.append(emin);
								else			sText.append(emax);
								Object[] subs = new Object[] {new Integer(precision), new Integer(emin), new Integer(emax)};
								diagnosis.addDiagnostic(-973, NLS.bind(MessagesDiagnoser.SMART_DIAG_E973, subs));
							}
							else
							{
								// fp in exponent form, check dimensional limits
								try
								{
									// This uses the ICU BigDecimal, which parses exponent
									// notation. Any NumberFormatException is swallowed below and
									// leaves the text unchanged.
									BigDecimal fp = new BigDecimal(sText.toString());
									// clamp to the DECFLOAT range by sign
									if (fp.compareTo(BigDecimal.ZERO, mathContext) < 0)
									{
										// negative value may be only between NEGATIVE_MIN and NEGATIVE_MAX
										if (precision == 16)
										{
											// Negative values must lie between NEGATIVE_MIN and
											// NEGATIVE_MAX. Anything closer to zero than
											// NEGATIVE_MAX is replaced by NEGATIVE_MAX.
											if (fp.compareTo(SINGLE_NEGATIVE_MIN, mathContext) < 0)
											{
												sText.setLength(0);
												sText.append(SINGLE_NEGATIVE_MIN);
												Object[] subs = new Object[] {sText.toString()};
												diagnosis.addDiagnostic(-817, NLS.bind(MessagesDiagnoser.SMART_DIAG_E817, subs));
											}
											else
											if (fp.compareTo(SINGLE_NEGATIVE_MAX, mathContext) > 0)
											{
												sText.setLength(0);
												sText.append(SINGLE_NEGATIVE_MAX);
												Object[] subs = new Object[] {sText.toString()};
												diagnosis.addDiagnostic(-818, NLS.bind(MessagesDiagnoser.SMART_DIAG_E818, subs));
											}
										}
										else
										{
											if (fp.compareTo(DOUBLE_NEGATIVE_MIN, mathContext) < 0)
											{
												sText.setLength(0);
												sText.append(DOUBLE_NEGATIVE_MIN);
												Object[] subs = new Object[] {sText.toString()};
												diagnosis.addDiagnostic(-817, NLS.bind(MessagesDiagnoser.SMART_DIAG_E817, subs));
											}
											else
											if (fp.compareTo(DOUBLE_NEGATIVE_MAX, mathContext) > 0)
											{
												sText.setLength(0);
												sText.append(DOUBLE_NEGATIVE_MAX);
												Object[] subs = new Object[] {sText.toString()};
												diagnosis.addDiagnostic(-818, NLS.bind(MessagesDiagnoser.SMART_DIAG_E818, subs));
											}
										}
									}
									else
									if (fp.compareTo(BigDecimal.ZERO, mathContext) > 0)
									{
										// positive value may be only between POSITIVE_MIN and POSITIVE_MAX
										if (precision == 16)
										{
											// Positive values below POSITIVE_MIN are raised to it,
											// and values above POSITIVE_MAX are lowered to it.
											// Zero skips both clamps.
											if (fp.compareTo(SINGLE_POSITIVE_MIN, mathContext) < 0)
											{
												sText.setLength(0);
												sText.append(SINGLE_POSITIVE_MIN);
												Object[] subs = new Object[] {sText.toString()};
												diagnosis.addDiagnostic(-819, NLS.bind(MessagesDiagnoser.SMART_DIAG_E819, subs));
											}
											else
											if (fp.compareTo(SINGLE_POSITIVE_MAX, mathContext) > 0)
											{
												sText.setLength(0);
												sText.append(SINGLE_POSITIVE_MAX);
												Object[] subs = new Object[] {sText.toString()};
												diagnosis.addDiagnostic(-820, NLS.bind(MessagesDiagnoser.SMART_DIAG_E820, subs));
											}
										}
										else
										{
											if (fp.compareTo(DOUBLE_POSITIVE_MIN, mathContext) < 0)
											{
												sText.setLength(0);
												sText.append(DOUBLE_POSITIVE_MIN);
												Object[] subs = new Object[] {sText.toString()};
												diagnosis.addDiagnostic(-819, NLS.bind(MessagesDiagnoser.SMART_DIAG_E819, subs));
											}
											else
											if (fp.compareTo(DOUBLE_POSITIVE_MAX, mathContext) > 0)
											{
												sText.setLength(0);
												sText.append(DOUBLE_POSITIVE_MAX);
												Object[] subs = new Object[] {sText.toString()};
												diagnosis.addDiagnostic(-820, NLS.bind(MessagesDiagnoser.SMART_DIAG_E820, subs));
											}
										}
									}

									// check minimum boundary
									if (fp.compareTo(DECMinimum, mathContext) < 0)
									{
										sText.setLength(0);
										sText.append(DECMinimum);
										// After the text is replaced with a bound, the caret is
										// placed at its end.
										nCaret = sText.length();
										Object[] subs = new Object[] {DECMinimum,DECMaximum};
										diagnosis.addDiagnostic(-764, NLS.bind(MessagesDiagnoser.SMART_DIAG_E764, subs));
									}

									// check maximum boundary
									if (fp.compareTo(DECMaximum, mathContext) > 0)
									{
										sText.setLength(0);
										sText.append(DECMaximum);
										nCaret = sText.length();
										Object[] subs = new Object[] {DECMinimum,DECMaximum};
										diagnosis.addDiagnostic(-764, NLS.bind(MessagesDiagnoser.SMART_DIAG_E764, subs));
									}

								}
								catch (NumberFormatException ignore) {}
							}
						}
					}

				}
				ReuseStringBuffer.freeBuffer(badchars);
			}
		}

		// Corrections are written back only when an error exists and fixing is enabled. Otherwise
		// the caller's text list is left untouched.
		if (diagnosis != null && diagnosis.hasError())
		{
			if (bFix || SmartManager.getFixPolicy())
			{
				if(bRequired && sText.length() == 0)
					sText.append(defText);
				// Only element 0 of the list receives the corrected text. Flag 8 then makes the
				// next call accept it.
				textList.set(0, sText.toString());
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
			}
			// The pooled buffer is released on both return paths.
			ReuseStringBuffer.freeBuffer(sText);
			return false;
		}
		ReuseStringBuffer.freeBuffer(sText);
		return true;
	}
}
