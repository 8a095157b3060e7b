/*
 * Checks text giving a length for an SQL column type and, when autofix is on, rewrites it.
 * smartVerify takes the text that markDot selects, trims it and sorts its characters into digits
 * (a minus sign is allowed first), at most one K/M/G unit letter, and bad characters. It then
 * parses the digits and compares the number with the maximum for the type in the
 * "StringLengthType" constraint, adding diagnostics as it goes. If the diagnosis reports an error
 * and fixing is on, the corrected text replaces element 0 of textList and the FIXED flag is set,
 * so the next call returns true at once and clears the flag. getDiagnoserInstance hands out one
 * shared instance.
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
import java.util.BitSet;

import org.eclipse.osgi.util.NLS;

/**
 * Diagnoser for a string length
 */
public class StringLengthDiagnoser implements SmartDiagnoser 
{
	/**
	 * Unit letters accepted in either case; a character counts as a unit when indexOf finds it
	 * here.
	 */
	protected static String units = "KkMmGg"; //$NON-NLS-1$
	/**
	 * Shared instance, created on the first call to getDiagnoserInstance.
	 */
	protected static StringLengthDiagnoser myself;	

	/**
	 * Gets a StringLengthDiagnoser
	 * 
	 * @return the StringLengthDiagnoser
	 */
	public static StringLengthDiagnoser getDiagnoserInstance()
	{
		// Created on first use; later calls return the same object.
		if (myself == null)
			myself = new StringLengthDiagnoser();
		
		return myself;
	}

	/**
	 * @see SmartDiagnoser#smartVerify(ArrayList, int[], SmartConstraints, Diagnosis)
	 */
	@Override
	public boolean smartVerify(ArrayList textList, int[] markDot, 
		SmartConstraints constraints, Diagnosis diagnosis)
	{
		// flag 8: text was already corrected in the previous pass
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED))
		{
			// Clearing the flag means only the one call right after an autofix is skipped; the
			// call after that verifies again.
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
			return true;
		}

		// flag 7: clear previous diagnoses
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE))
			diagnosis.clearDiagnoses();

		// The marked text is copied into a pooled buffer, which is freed before each later return.
		String initText = SmartUtil.subText(textList, markDot);
		ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);

		int platform = constraints.getPlatforms();
		// With no type constraint the text is checked as CHAR, with a limit of 254.
		BitSet lengthType = SmartConstants.SQL_TYP_CHAR;
		BitSet lenObject = (BitSet) constraints.getConstraint("StringLengthType"); //$NON-NLS-1$
		if (lenObject != null)
			lengthType = lenObject;
			
		// minLength is read only by the VARCHAR_400, CHAR_400 and DATALINK_400 branches.
		int minLength = 1;
		Integer minObject = (Integer) constraints.getConstraint("MinimumLength"); //$NON-NLS-1$
		if (minObject != null)
			minLength = minObject.intValue();
		
		// -1 means no unit yet. When a Unit constraint is given, unit letters in the text are no
		// longer recognised and count as bad characters.
		int magnifier = -1; //no unit by default
		Integer magObject = (Integer) constraints.getConstraint("Unit"); //$NON-NLS-1$
		if (magObject != null)
			magnifier = magObject.intValue();
		
		String defText = constraints.getDefaultString();
		// flag 0: value is required, flag 5: autofix enabled
		boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
		// Records a unit letter typed in the text, so that autofix can append the letter again
		// after the corrected number.
		boolean hasMagnitudeChar = false;

		// remove trailing blanks or not
		SmartUtil.trimText(sText, markDot[1], constraints);
		// max holds the limit chosen by type, and it is also the number autofix writes when the
		// value is out of range.
		int max = 0;
		int lenText = sText.length();

		// if required and no default, create a default
		if (defText == null || defText.length() == 0)
			defText = "1"; //$NON-NLS-1$
		
		if (sText.length() != 0) {		
			// Verify the correctness of the format of characters used in
			// the string
			ReuseStringBuffer digbuf = ReuseStringBuffer.getBuffer();
			ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
			int badcount = 0;
			// Localized word used in place of a blank when blanks are listed as bad characters.
			String space = MessagesDiagnoser.AWT_space;
			for (int c = 0; c < lenText; c++)
			{
				char ch = sText.charAt(c);
				// A minus sign counts only in first position, so "-5" parses to -5 and is then
				// reported as below 1.
				if (Character.isDigit(ch) 
					|| (SmartUtil.getMinusSign() == ch && c == 0))
				{
					digbuf.append(ch);	
				}
				else
				{
					if (magnifier == -1)
					{
						// Only the first unit letter is taken. For "5KM", K sets KBYTES and M is
						// then counted as a bad character.
						if (units.indexOf(ch) > -1) 
						{
							hasMagnitudeChar = true;
							switch (ch) {
								case 'k':
								case 'K':
									magnifier = SmartConstants.KBYTES;
									break;
								case 'm':
								case 'M':
									magnifier = SmartConstants.MBYTES; // megabytes
									break;
								case 'g':
								case 'G':
									magnifier = SmartConstants.GBYTES; // gigabytes
									break;	
							}

							// If the last recorded bad character is a blank, its entry (the space
							// word and a separator blank in front of it) is removed and badcount
							// drops. So "5 K" becomes 5 with unit K and no error, while in "5  K"
							// only the second blank is forgiven.
							if ((badchars.length() >= space.length())) 
							{
								int chop = badchars.length() - space.length();
								if (badchars.substring(chop).equals(space))
								{
									if ((chop > 0) && (badchars.charAt(chop - 1) == ' ')) {
										--chop;
									}
									badchars.setLength(chop);
									--badcount;
								}
							}
							// The unit letter is neither a digit nor a bad character, so it is
							// left out of both buffers.
							continue;
						}
					}
					//bad character 
					badcount++;
					// A single blank goes in front of the first entry in the list of bad
					// characters.
					if (badchars.length() == 0)
						badchars.append(' ');
						
					// Blanks appear as the localized word; other characters go through
					// SmartUtil.htmlMeta.
					if (Character.isSpaceChar(ch))
						badchars.append(MessagesDiagnoser.AWT_space);
					else
						SmartUtil.htmlMeta(badchars, ch);
				}
			}

			if (badcount > 0)
			{
				//autofix
				if (fix || SmartManager.getFixPolicy())
				{
					// Autofix keeps only the digits, and puts in "1" when the value is required
					// and no digit is left.
					if (required && digbuf.length() == 0)
						digbuf.append("1"); //$NON-NLS-1$
					sText.setLength(0);
					sText.append(digbuf.toString());
				}

				Object [] subs = new Object [] {badchars.toString()};
				// E713 names several bad characters and E702 names one; both receive the same
				// list.
				if (badcount > 1)
					diagnosis.addDiagnostic(-713,
						NLS.bind(
							MessagesDiagnoser.SMART_DIAG_E713,
							subs));
				else
					diagnosis.addDiagnostic(-702,
						NLS.bind(
							MessagesDiagnoser.SMART_DIAG_E702,
							subs));	
			}

			long ln = 0;
			boolean badnum = false;
			try {
				// An empty digit buffer or a value too long for a long throws here. For example,
				// "K" alone sets badnum, counts as above every type's maximum, and the autofix
				// then writes max in place of the text.
				ln = Long.valueOf(digbuf.toString()).longValue();
			} 
			catch (NumberFormatException e) 
			{
				badnum = true;
				ln = Long.MAX_VALUE;
			}
			
			// badnum is excluded because its value is Long.MAX_VALUE. This test catches zero and
			// negative numbers, and autofix replaces them with "1".
			if (!badnum && ln < 1) 
			{
				if (fix || SmartManager.getFixPolicy()) {
					sText.setLength(0);
					sText.append("1"); //$NON-NLS-1$
				}
				diagnosis.addDiagnostic(-703, 
					MessagesDiagnoser.SMART_DIAG_E703);
			}
			else
			{
				// test for length ranges
				if (lengthType.equals(SmartConstants.SQL_TYP_BLOB) 
					|| lengthType.equals(SmartConstants.SQL_TYP_CLOB) 
					|| lengthType.equals(SmartConstants.SQL_TYP_DBCLOB))
				{
					// pseudo length types
					switch (magnifier) {
						// For LOB types, max is counted in the unit the user chose. Without
						// platform bit 4, each case equals 2G: 2097152 K, 2048 M or 2 G. With bit
						// 4 the limit is 15M: 15360 K, 15 M, 0 G or 15728640 bytes.
						case SmartConstants.KBYTES : // K
							if ((platform & SmartConstants.PLATFORM_ISERIES) > 0)
								max = SmartConstants.MAX_400_KILOS;
							else
								max = SmartConstants.MAX_KILOS; //2 * 1024 * 1024
							break;
						case SmartConstants.MBYTES : // M
							if ((platform & SmartConstants.PLATFORM_ISERIES) > 0)
								max = SmartConstants.MAX_400_MEGAS;
							else
								max = SmartConstants.MAX_MEGAS; //2 * 1024
							break;
						case SmartConstants.GBYTES : // G
							if ((platform & SmartConstants.PLATFORM_ISERIES) > 0)
								max = 0;
							else
								max = SmartConstants.MAX_GIGAS; //2 * 1
							break;
						default :
							if ((platform & SmartConstants.PLATFORM_ISERIES) > 0)
								max = SmartConstants.MAX_400_BYTES; //15 * 1024 * 1024
							else 
								max = Integer.MAX_VALUE;
					}
					
					// DBCLOB halves the limit for the chosen unit: 2048 M becomes 1024 M, and with
					// no unit and no platform bit the limit becomes 1073741823.
					if (lengthType.equals(SmartConstants.SQL_TYP_DBCLOB)) {						
						max = max / 2; // double byte clobs
					}
					
					// Example: CLOB "3G" without the platform bit gives max 2, so 3 > 2 and
					// autofix writes "2". The typed G is appended again later, giving "2G".
					if (badnum || ln > max) {						
						// apply autofix
						if (fix || SmartManager.getFixPolicy()) {
							sText.setLength(0);
							sText.append(String.valueOf(max).trim());
						}
						String lobname = "LOB"; //$NON-NLS-1$
						if (lengthType.equals(SmartConstants.SQL_TYP_BLOB)) 
							lobname = "BLOB"; //$NON-NLS-1$
						else if (lengthType.equals(SmartConstants.SQL_TYP_CLOB)) 
							lobname = "CLOB"; //$NON-NLS-1$
						else if (lengthType.equals(SmartConstants.SQL_TYP_DBCLOB)) 
							lobname = "DBCLOB"; //$NON-NLS-1$

						// The unit key from SmartUtil fills the third slot of message E717, after
						// the LOB name and the limit.
						String magnitude = SmartUtil.getMagnitudeKey(magnifier);
						Object [] subs = new Object [] {lobname, new Integer(max), magnitude};
						diagnosis.addDiagnostic(-717, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E717, subs));						
					}
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_DECIMAL)) {					
					// max for decimal
					max = 31;
					// DECIMAL only reports here. The autofix below still writes 31 when fixing is
					// on.
					if (ln > max)
						diagnosis.addDiagnostic(-706, 
							MessagesDiagnoser.SMART_DIAG_E706);

				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_VARGRAPH)) {					
					// max for vargraphs
					max = 16336;
					if (ln > max) {
						Object [] subs = new Object [] {new Integer(max)};
						diagnosis.addDiagnostic(-726, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E726, subs));
					}
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_VARGRAPH_400)) {					
					// max for vargraphs
					max = 16369;
					if (ln > max) {
						Object [] subs = new Object [] {new Integer(max)};
						diagnosis.addDiagnostic(-726, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E726, subs));
					}
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_VARCHAR)) {					
					// max for varchars
					max = 32672;
					if (ln > max) {
						Object [] subs = new Object [] {new Integer(max)};
						diagnosis.addDiagnostic(-727, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E727, subs));
					}
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_VARCHAR_400)) {					
					// max for varchars
					max = 32739;
					// A value below minLength sets badnum, so the autofix below writes max, not
					// minLength. With minLength 5, "3" becomes "32739".
					if (ln < minLength) {
						Object [] subs = new Object [] {new Integer(minLength)};
						diagnosis.addDiagnostic(-718, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E718, subs));
						badnum = true; // use this to fix len
					}
					else if (ln > max) {
						Object [] subs = new Object [] {new Integer(max)};
						diagnosis.addDiagnostic(-727, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E727, subs));
					}
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_VARCHAR_390)) {					
					// max for varchars
					max = 32672;
					if (ln > max)
						diagnosis.addDiagnostic(-736, 
							MessagesDiagnoser.SMART_DIAG_E736);
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_CHAR)) {					
					// max for chars
					max = 254;
					if (ln > max) {
						Object [] subs = new Object [] {new Integer(max)};
						diagnosis.addDiagnostic(-728, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E728, subs));
					}
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_CHAR_400)) {					
					// max for chars
					max = 32765;
					// Same minimum test as VARCHAR_400, against this type's own maximum.
					if (ln < minLength) {
						Object [] subs = new Object [] {new Integer(minLength)};
						diagnosis.addDiagnostic(-718, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E718, subs));
						badnum = true; // use this to fix len
					}
					else if (ln > max) {
						Object [] subs = new Object [] {new Integer(max)};
						diagnosis.addDiagnostic(-728, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E728, subs));
					}
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_GRAPHIC)) {					
					// max for graphics
					max = 127;
					if (ln > max) {
						Object [] subs = new Object [] {new Integer(max)};
						diagnosis.addDiagnostic(-729, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E729, subs));
					}
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_GRAPHIC_400)) {					
					// max for graphics
					max = 16382;
					if (ln > max) {
						Object [] subs = new Object [] {new Integer(max)};
						diagnosis.addDiagnostic(-729, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E729, subs));
					}
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_DATALINK)) {					
					// max for datalinks
					max = 200;
					if (ln > max) {
						diagnosis.addDiagnostic(-738, 
							MessagesDiagnoser.SMART_DIAG_E738);
					}
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_DATALINK_400)) {					
					// max for datalinks
					max = 32717;
					// Same minimum test as VARCHAR_400; too large a value here reports E719.
					if (ln < minLength) {
						Object [] subs = new Object [] {new Integer(minLength)};
						diagnosis.addDiagnostic(-718, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E718, subs));
						badnum = true; // use this to fix len
					}
					else if (ln > max) {
						Object [] subs = new Object [] {new Integer(max)};
						diagnosis.addDiagnostic(-719, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E719, subs));
					}
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_BINARY)) {					
					// max for binary
					max = 255;
					if (ln > max) {
						Object [] subs = new Object [] {new Integer(max)};
						diagnosis.addDiagnostic(-728, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E728, subs));
					}
				}
				else if (lengthType.equals(SmartConstants.SQL_TYP_VARBINARY)) {					
					// max for varbinary
					max = 32704;
					if (ln > max) {
						Object [] subs = new Object [] {new Integer(max)};
						diagnosis.addDiagnostic(-728, 
							MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E728, subs));
					}
				}
				
				// apply autofix
				if ((badnum || ln > max) && (fix || SmartManager.getFixPolicy())) {
					sText.setLength(0);
					sText.append(String.valueOf(max).trim());
				}
			}	
			// Both work buffers go back to the pool once the text is corrected.
			ReuseStringBuffer.freeBuffer(badchars);
			ReuseStringBuffer.freeBuffer(digbuf);
		}
		else if (required) {			
			//required and no value, apply autofix additionally
			if (fix || SmartManager.getFixPolicy())
				sText.append(defText);
			// An empty required value reports E701; autofix puts in the default string, or "1"
			// when there is none.
			diagnosis.addDiagnostic(-701, 
					MessagesDiagnoser.SMART_DIAG_E701);
		}
		if (diagnosis != null && diagnosis.hasError()) 
		{
			// Autofix is on either through the FIX constraint flag or through the global policy in
			// SmartManager.
			if (fix || SmartManager.getFixPolicy()) 
			{
				// required and still empty, apply autofix
				if (required && sText.length() == 0)
					sText.append(String.valueOf(max).trim());
				
				// The unit letter is put back only when it was typed in the text, not when it came
				// from the Unit constraint.
				if (hasMagnitudeChar)
					sText.append(getMagnitudeString(magnifier));
				// apply autofix
				textList.set(0, sText.toString());
				// Set so the next call, which sees the fixed text, returns true without checking
				// it again.
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED,
						true);
			}
			ReuseStringBuffer.freeBuffer(sText);
			// False whenever the diagnosis reports an error. Unless REPLACE cleared it, that
			// includes diagnoses kept from earlier calls.
			return false;
		}

		ReuseStringBuffer.freeBuffer(sText);
		return true;
	}
	
	/**
	 * Turns a unit constant back into its letter for the fixed text; an unknown value, including
	 * -1, gives an empty string.
	 */
	protected String getMagnitudeString(int magnifier)
	{
		switch (magnifier) {
		case SmartConstants.KBYTES:
			return "K"; //$NON-NLS-1$
		case SmartConstants.MBYTES: // megabytes
			return "M"; //$NON-NLS-1$
		case SmartConstants.GBYTES: // gigabytes
			return "G"; //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}
}
