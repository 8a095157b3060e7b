/*
 * Checks a decimal literal typed into a field against precision, scale and range constraints,
 * recording diagnostics and, when fixing is enabled by the constraints or the global fix policy,
 * rewriting the text. smartVerify reads Precision and Scale and configures the one shared static
 * DecimalFormat through getDecimalFormat. It then clamps the requested minimum and maximum with
 * getMinimumDecimal and getMaximumDecimal to the largest magnitude that format can hold. Next it
 * strips invalid characters, tests the range, trims whole-side and fraction digits next to the
 * caret, and writes a fixed text back to element 0 of the list. The FIXED constraint flag links
 * two calls: a call that writes a fix sets it, and the next call clears it and returns true
 * unchecked.
 */
package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;
import com.ibm.icu.text.DecimalFormat;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.eclipse.osgi.util.NLS;

/**
 * DecimalDiagnoser verifies decimal literals.
 *
 * @see SmartDiagnoser
 *
 */
public class DecimalDiagnoser implements SmartDiagnoser {
  
  //============================================================================
  // Variables
  //============================================================================
  
  /** An instance of this class. */
  protected static DecimalDiagnoser myself = null;
  
  /** Shared decimal format. */
  protected static DecimalFormat decimalFormat = null;
  
  //============================================================================
  // Access routines
  //============================================================================
  
  /**
   * Retrieve a singleton instance of this class.
   *
   * @return a handle to a singleton instance
   */
  public static DecimalDiagnoser getDiagnoserInstance() {
    // Created on the first call; every later call returns that same instance.
    if (myself == null) {
      myself = new DecimalDiagnoser();
    }
    return myself;
  }
  
  /**
   * Retrieve the format.
   *
   * @param precision the precision
   * @param scale the scale
   * @return a decimal format
   */
  protected DecimalFormat getDecimalFormat(int precision, int scale) {
    // The static format is built once and shared by all calls; showing the separator always means
    // a scale of 0 still formats with a trailing separator.
    if (decimalFormat == null) {
      decimalFormat = new DecimalFormat();
      decimalFormat.setDecimalSeparatorAlwaysShown(true);
    }
    // Each call reconfigures the shared format, so it reflects only the latest precision and
    // scale. For precision 5 and scale 2 it allows 3 integer and exactly 2 fraction digits, so
    // 12.5 formats as 12.50.
    decimalFormat.setGroupingUsed(false);
    decimalFormat.
        setMaximumFractionDigits(scale);
    decimalFormat.
        setMinimumFractionDigits(scale);
    decimalFormat.
        setMaximumIntegerDigits(precision - scale);
    return decimalFormat;
  }
  
  /**
   * Retrieve the maximum possible decimal that can be accommodated.
   *
   * @param value the maximum value
   * @param formatter the number format
   * @return the maximum possible decimal
   */
  protected double getMaximumDecimal(double value, DecimalFormat formatter) {
    int scale = formatter.getMaximumFractionDigits();
    int head = formatter.getMaximumIntegerDigits();

    // The largest text the format allows is built from nines: 3 integer and 2 fraction digits give
    // 999.99, and with scale 0 the text ends in the separator, as in 999 followed by the
    // separator.
    ReuseStringBuffer maxText = ReuseStringBuffer.getBuffer();
    for (int i = 0; i < head; i++) {
      maxText.append('9');
    }
    maxText.append(formatter.getDecimalFormatSymbols().getDecimalSeparator());
    for (int i = 0; i < scale; i++) {
      maxText.append('9');
    }
    
    // If the nines text can't be parsed, the requested value stays the bound.
    double max = value;
    try {
      max = formatter.parse(ReuseStringBuffer.toString(maxText)).doubleValue();
    }
    catch (ParseException pex) {
      // Use the value as an upper bound.
    }
    // The result is the smaller of the requested maximum and the format's capacity, so
    // Double.MAX_VALUE becomes 999.99 for precision 5, scale 2.
    return (max < value) ? max : value;
  }
  
  /**
   * Retrieve the minimum possible decimal that can be accommodated.
   *
   * @param value the minimum value
   * @param formatter the number format
   * @return the minimum possible decimal
   */
  protected double getMinimumDecimal(double value, DecimalFormat formatter) {
    double min = value;
    int scale = formatter.getMaximumFractionDigits();
    int head = formatter.getMaximumIntegerDigits();
    
    ReuseStringBuffer minText = ReuseStringBuffer.getBuffer();
    
    // Only a negative minimum needs clamping; the mirror text -999.99 is parsed and the larger of
    // it and the request is kept, so -5000 becomes -999.99 while -12 stays.
    if (value < 0.0) {
      minText.append('-');
      for (int i = 0; i < head; i++) {
        minText.append('9');
      }
      minText.append(formatter.getDecimalFormatSymbols().getDecimalSeparator());
      for (int i = 0; i < scale; i++) {
        minText.append('9');
      }
      
      try {
        min = formatter.parse(ReuseStringBuffer.toString(minText)).doubleValue();
      }
      catch (ParseException pex) {
        // Use the value as a lower bound.
      }
      return (min > value) ? min : value;
    }
    else {
      // A positive minimum is returned unchanged and zero yields 0.0; neither is limited by the
      // format.
      return (value > 0.0) ? value : 0.0;
    }
  }
  
  //============================================================================
  // Verification routines
  //============================================================================
  
  /**
   * Verify the text that is passed. If the text does not verify, record the
   * diagnoses and possibly change the text.
   *
   * @param textList the text, decomposed into a list
   * @param markDot the mark and dot positions
   * @param constraints constraints to verify
   * @param diagnosis receives the diagnoses and possibly a fixed input text
   *
   * @return true, if verified, else false
   */
  public boolean smartVerify(
      ArrayList textList,
      int[] markDot,
      SmartConstraints constraints,
      Diagnosis diagnosis) {

    //------------------------------------
    // Eliminate self-triggered delete.
    //------------------------------------

    if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
      // A previous call that wrote fixed text into the list set this flag; the next call is
      // accepted unchecked and the flag cleared, so only that one call is skipped.
      constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
      return true;
    }

    //------------------------------------
    // Reset the diagnoses.
    //------------------------------------

    if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
      // Earlier diagnoses are discarded only when the REPLACE flag is set; otherwise new ones are
      // added to them.
      diagnosis.clearDiagnoses();
    }

    //------------------------------------
    // Assemble the initial string.
    //------------------------------------

    String initText = SmartUtil.subText(textList, markDot);
    ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);

    //------------------------------------
    // Retrieve the constraints.
    //------------------------------------

    char minusSign = SmartUtil.getMinusSign();
    // trimText adjusts the buffer and returns the caret position within it, starting from the dot
    // position markDot[1]; caretDelta later counts removed characters before the caret.
    int caretPos = SmartUtil.trimText(
        sText, markDot[1], constraints);
    int caretDelta = 0;
    ReuseStringBuffer defText = ReuseStringBuffer.getBuffer(
        constraints.getDefaultString());

    // Without Precision or Scale constraints, a 31-digit integer with no fraction is assumed; both
    // constraints are read as Short values.
    int precision = 31;
    Short precisionObject = (Short)
        constraints.getConstraint("Precision");
    if (precisionObject != null) {
      precision = precisionObject.intValue();
    }
    int scale = 0;
    Short scaleObject = (Short)
        constraints.getConstraint("Scale");
    if (scaleObject != null) {
      scale = scaleObject.intValue();
    }
    DecimalFormat decimalFormat = getDecimalFormat(precision, scale);
    // The starting minimum -1e32 is clamped to the format's capacity, which for the defaults is
    // minus thirty-one nines, before any size constraint replaces it.
    double min = getMinimumDecimal(-1e32, decimalFormat);
    Object minObject = constraints.getConstraint(
        "MinimumDoubleSize");
    // MinimumDoubleSize takes precedence; MinimumSize is consulted only when the former is absent
    // or not a Number.
    if ((minObject != null) && (minObject instanceof Number)) {
      min = ((Number)minObject).doubleValue();
    }
    else {
      minObject = constraints.getConstraint("MinimumSize");
      if ((minObject != null) && (minObject instanceof Number)) {
        min = ((Number)minObject).doubleValue();
      }
    }
    // Any supplied minimum is clamped again, so a minimum below what precision and scale can
    // express is raised to that limit.
    min = getMinimumDecimal(min, decimalFormat);
    double max = Double.MAX_VALUE;
    Object maxObject = constraints.getConstraint(
        "MaximumDoubleSize");
    if ((maxObject != null) && (maxObject instanceof Number)) {
      max = ((Number)maxObject).doubleValue();
    }
    else {
      maxObject = constraints.getConstraint("MaximumSize");
      if ((maxObject != null) && (maxObject instanceof Number)) {
        max = ((Number)maxObject).doubleValue();
      }
    }
    // Likewise the maximum, defaulting to Double.MAX_VALUE, is lowered to the nines text of the
    // format, e.g. 999.99 for precision 5 and scale 2.
    max = getMaximumDecimal(max, decimalFormat);
    boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
    boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
    int lenText = sText.length();

    //------------------------------------
    // Determine the default text.
    //------------------------------------

    if (defText.length() == 0) {
      // With no default string, the default is 0 for scale 0, otherwise 0, the locale separator
      // and 0.
      if (scale == 0) {
        defText.append('0');
      }
      else {
        defText.append('0').append(
            SmartUtil.getDecimalSeparator()).append('0');
      }
    }
    else {
      int deflen = defText.length();
      int defpoint = SmartUtil.indexOf(
          defText, SmartUtil.getDecimalSeparator(), 0);
      // Only a default containing the separator is pruned; one without it is used as given.
      if (defpoint > -1) {
        int defscale = deflen - defpoint - 1;

        // Prune the default's fractional digits.
        if (defscale > scale) {
          // Since defscale equals deflen - defpoint - 1, this test holds only when scale is 0, and
          // then the separator goes too: 12.345 becomes 12 with scale 0, and 12.34 with scale 2.
          if (defpoint == deflen - (defscale - scale + 1)) {
            defText.setLength(defpoint + scale);
          }
          else {
            defText.setLength(defpoint + scale + 1);
          }
        }

        // Prune the default's whole's digits.
        deflen = defText.length();
        // One character is counted as the separator, and surplus leading characters are deleted:
        // with precision 3, 12345.6 has 6 other characters, so 3 are cut, leaving 45.6.
        defscale = defpoint > -1 ? 1 : 0;
        if (deflen - defscale > precision) {
          defText.delete(0, deflen - precision -defscale);
        }
      }
    }

    //------------------------------------
    // Verify the string, fixing it if need be.
    // Count the number of offending characters.
    //------------------------------------

    if ((sText.length() != 0) &&
        ((sText.length() != 1) ||
        ((sText.charAt(0) != minusSign) && (sText.charAt(0) != '+')))) {

      // Remove invalid characters.
      ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
      int badcount = 0;
      int points = 0;
      char ch;
      ReuseStringBuffer digbuf = ReuseStringBuffer.getBuffer();

      // points counts separators seen so far, so only the first separator passes and any later one
      // is flagged.
      for (int c = 0; c < lenText; c++) {
        ch = sText.charAt(c);
        if (ch == SmartUtil.getDecimalSeparator()) {
          points++;
        }
        // A character is kept if it is a digit, the first separator, or a minus or plus sign at
        // position 0; for 1a2.3.4 the a and the second separator are flagged, badcount is 2 and
        // digbuf holds 12.34.
        if (!Character.isDigit(ch) &&
            ((ch != SmartUtil.getDecimalSeparator()) || (points != 1)) &&
            ((c != 0) || (ch != minusSign)) &&
            ((c != 0) || (ch != '+'))) {
          badcount++;
          if (badchars.length() > 0) {
            badchars.append(' ');
          }
          // Bad characters are listed space-separated for the message, with spaces named by a
          // message string and others passed through htmlMeta.
          if (Character.isSpaceChar(ch)) {
            badchars.append(MessagesDiagnoser.AWT_space);
          }
          else {
            SmartUtil.htmlMeta(badchars, ch);
          }
          // Each flagged character at or before the caret shifts the caret one place left, so it
          // stays on the same kept character after removal.
          if (c <= caretPos) {
            caretDelta++;
          }
        }
        else {
          digbuf.append(ch);
        }
      }
      caretPos -= caretDelta;

      if (badcount > 0) {
        Object[] subs = new Object[2];
        subs[0] = String.valueOf(minusSign);
        subs[1] = badchars.toString();
        // Several bad characters give -766 when min is below 0, else -758; a single one gives -765
        // or -758. Each message receives the minus sign and the list of bad characters.
        if (badcount > 1) {
          if (min < 0) {
            diagnosis.addDiagnostic(-766,
                NLS.bind(MessagesDiagnoser.SMART_DIAG_E766, subs));
          }
          else {
            diagnosis.addDiagnostic(-758,
                NLS.bind(MessagesDiagnoser.SMART_DIAG_E758, subs));
          }
        }
        else {
          if (min < 0) {
            diagnosis.addDiagnostic(-765,
                NLS.bind(MessagesDiagnoser.SMART_DIAG_E765, subs));
          }
          else {
            diagnosis.addDiagnostic(-758,
                NLS.bind(MessagesDiagnoser.SMART_DIAG_E758, subs));
          }
        }

        // Only when fixing is the text replaced by the kept characters with the caret at the end;
        // otherwise the bad characters remain and later checks see them.
        if (fix || SmartManager.getFixPolicy()) {
          sText.setLength(0);
          sText.append(digbuf.toString());
          lenText = sText.length();
          caretPos = sText.length();

          // A required field left empty by the removal becomes 0, separator, 0.
          if (required) {
            if (lenText == 0) {
              sText.setLength(0);
              sText.append('0').append(SmartUtil.getDecimalSeparator()).append('0');
              lenText = sText.length();
              caretPos = sText.length();
            }
          }
        }
      }
      // The work buffers are released here, after their contents were copied into sText and the
      // message.
      ReuseStringBuffer.freeBuffer(digbuf);
      ReuseStringBuffer.freeBuffer(badchars);

      //------------------------------------
      // Verify the number.
      //------------------------------------

      if (lenText > 0) {
        // puncts counts a separator (if the original text had one) and a leading sign, so the
        // number checks run only when some other character remains; a text of just a minus sign
        // and separator skips them.
        int puncts = 0;
        if (points > 0) {
          puncts++;
        }
        if (sText.charAt(0) == minusSign ||
         sText.charAt(0) == '+') {
          puncts++;
        }

        if (lenText > puncts) {
          // Verify the number is within the range.
          double num = 0.0;
          boolean badnum = false;
          try {
            // Double.parseDouble always uses '.' and '-', so the locale's separator and minus
            // sign are replaced first.
            num = Double.parseDouble(sText.toString().replace(SmartUtil.getDecimalSeparator(), '.').replace(minusSign, '-'));
          }
          catch (NumberFormatException nex) {
            badnum = true;
          }
          // A value below min is reported with the formatted bounds; if the field is required and
          // fixing, the text becomes the formatted min, e.g. 5 with min 10 and scale 2 becomes
          // 10.00.
          if (!badnum && (num < min)) {
            if (required && (fix || SmartManager.getFixPolicy())) {
              sText.setLength(0);
              // A value out of range is replaced by the formatted bound it passes.
              sText.append(decimalFormat.format(min));
              lenText = sText.length();
              caretPos = lenText;
            }

            Object[] subs = new Object[2];
            subs[0] = decimalFormat.format(min);
            subs[1] = decimalFormat.format(max);
            if (min < 0) {
              diagnosis.addDiagnostic(-798,
                  NLS.bind(MessagesDiagnoser.SMART_DIAG_E798, subs));
            }
            else {
              diagnosis.addDiagnostic(-799,
                  NLS.bind(MessagesDiagnoser.SMART_DIAG_E799, subs));
            }
          }
          else if (badnum || (num > max)) {
            // Text that fails to parse, such as one still holding bad characters, is handled as
            // above the maximum; if required and fixing, it is replaced by the formatted max, e.g.
            // 1234 becomes 999.99 for precision 5, scale 2.
            if (required && (fix || SmartManager.getFixPolicy())) {
              sText.setLength(0);
              sText.append(decimalFormat.format(max));
              lenText = sText.length();
              caretPos = lenText;
            }

            Object[] subs = new Object[2];
            subs[0] = decimalFormat.format(min);
            subs[1] = decimalFormat.format(max);
            if (min < 0) {
              diagnosis.addDiagnostic(-798,
                  NLS.bind(MessagesDiagnoser.SMART_DIAG_E798, subs));
            }
            else {
              diagnosis.addDiagnostic(-799,
                  NLS.bind(MessagesDiagnoser.SMART_DIAG_E799, subs));
            }
          }

          // Locate the decimal separator.
          int dot = SmartUtil.indexOf(
              sText, SmartUtil.getDecimalSeparator(), 0);
          // Without a separator, the whole text counts as the integer part.
          if (dot == -1) {
            dot = lenText;
          }

          // Check the precision if it observes the constraint,
          // not counting leading signs, spaces and zeroes.
          int prec = dot + scale;
          // prec is the integer-part length plus the allowed scale, the digits the value would
          // need.
          int z; // Work variable
          z = 0;
          ch = sText.charAt(z);
          // Leading spaces and signs are skipped first, then leading zeros, and all of them are
          // subtracted from prec.
          while ((z < lenText) &&
              ((Character.isSpaceChar(ch)) || (ch == minusSign) ||
              (ch == '+'))) {
            z++;
            if (z < lenText) {
              ch = sText.charAt(z);
            }
          }
          while ((z < lenText) && (sText.charAt(z) == '0')) {
            z++;
          }
          // For -0012.5 with scale 2, dot is 5 and prec starts at 7; z reaches 3 after the sign
          // and two zeros, so prec is 4, which exceeds a precision of 3.
          if (z > 0) {
            prec -= z;
          }

          if (prec > precision) {
            Object[] subs = new Object[1];
            subs[0] = new Integer(precision);
            diagnosis.addDiagnostic(-767,
                MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E767, subs));

            // With the caret after the separator, the integer part is cut to its first precision -
            // scale characters and the fraction kept: 12345.6 with precision 4, scale 1 and caret
            // 7 gives 123.6 with caret 5.
            if (caretPos > dot) {
              // Remove insignificant whole-side digits, if the caret is there.
              String head = "";
              if (prec - precision > 0) {
                head = sText.substring(0, precision - scale);
              }
              String tail = "";
              if (dot < lenText) {
                tail = sText.substring(dot);
              }
              sText.setLength(0);
              sText.append(head).append(tail);
              lenText = sText.length();
              caretPos -= (dot - head.length());
            }
            else {
              // Remove insignificant digits until precision is met.
              while ((prec > precision) && (caretPos > 0)) {
                // Otherwise characters left of the caret are deleted one by one, each lowering
                // prec; separators and signs are stepped over, and a caret reaching 0 jumps to the
                // end. For 12345 with precision 3, scale 0 and caret 5, the 5 and 4 go, leaving
                // 123.
                ch = sText.charAt(caretPos - 1);
                if ((ch == SmartUtil.getDecimalSeparator()) ||
                    (ch == minusSign) ||
                    (ch == '+')) {
                  caretPos--;
                  if (caretPos == 0) {
                    caretPos = lenText;
                  }
                }
                else {
                  if (caretPos == 0) {
                    sText.delete(0, 1);
                  }
                  else if (caretPos == lenText) {
                    sText.setLength(lenText - 1);
                    caretPos--;
                  }
                  else {
                    sText.delete(caretPos - 1, caretPos);
                    caretPos--;
                  }
                  lenText--;
                  prec--;
                }
              }
            }
          }

          // Verify the scale and fix it, if need be.
          int ppos = SmartUtil.indexOf(
              sText, SmartUtil.getDecimalSeparator(), 0);
          if (ppos > -1) {
            // The scale is the number of characters after the first separator, and excess digits
            // are trimmed left of the caret in the same way as above; a caret that reaches the
            // separator moves to the end, since only fraction digits are trimmed.
            int scal = lenText - ppos - 1;
            if (scal > scale) {
              Object[] subs = new Object[1];
              subs[0] = new Integer(scale);
              // The excess scale is reported with the allowed scale before the fraction is
              // trimmed.
              diagnosis.addDiagnostic(-768,
              MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E768, subs));
              // For 1.2345 with scale 2 and caret 6, the 5 and 4 are deleted from the end, leaving
              // 1.23; with the caret at 2, right after the separator, it first steps to 1 and then
              // jumps to the end.
              while ((scal > scale) && (caretPos > 0)) {
                ch = sText.charAt(caretPos - 1);
                if ((caretPos <= ppos + 1) ||
                    (ch == minusSign) ||
                    (ch == '+')) {
                  caretPos--;
                  if (caretPos <= ppos) {
                    caretPos = lenText;
                  }
                }
                else {
                  if (caretPos == 0) {
                    sText.delete(0, 1);
                  }
                  else if (caretPos == lenText) {
                    sText.setLength(lenText - 1);
                    caretPos--;
                  }
                  else {
                    sText.delete(caretPos - 1, caretPos);
                    caretPos--;
                  }
                  lenText--;
                  scal--;
                }
              }
            }
          }
        }
      }
    }
    else {

      //------------------------------------
      // The input is empty or a lone sign.
      //------------------------------------

      // Check whether input is required.
      if (required) {
        // An empty or lone-sign text is reported as missing only when required; with fixing it
        // becomes the default text.
        diagnosis.addDiagnostic(-760,
            MessagesDiagnoser.SMART_DIAG_E760);
        if (fix || SmartManager.getFixPolicy()) {
          sText.setLength(0);
          sText.append(defText);
          lenText = sText.length();
        }
      }

      // Verify the number is within the range.
      if (lenText > 0) {
        // A lone sign, or the default just inserted, gets -962 with the minus sign when min is
        // below 0, else -957, followed by the range message with the formatted bounds.
        if (min < 0) {
          Object[] subs = new Object[1];
          subs[0] = String.valueOf(minusSign);
          diagnosis.addDiagnostic(-962,
              NLS.bind(MessagesDiagnoser.SMART_DIAG_E962, subs));
        }
        else {
          diagnosis.addDiagnostic(-957,
              MessagesDiagnoser.SMART_DIAG_E957);
        }
        Object[] subs = new Object[2];
        subs[0] = decimalFormat.format(min);
        subs[1] = decimalFormat.format(max);
        if (min < 0) {
          diagnosis.addDiagnostic(-798,
              NLS.bind(MessagesDiagnoser.SMART_DIAG_E798, subs));
        }
        else {
          diagnosis.addDiagnostic(-799,
              NLS.bind(MessagesDiagnoser.SMART_DIAG_E799, subs));
        }
      }
    }
    String deftxt = ReuseStringBuffer.toString(defText);

    //------------------------------------
    // Fix the text.
    //------------------------------------

    if ((diagnosis != null) && (diagnosis.hasError())) {
      if (fix || SmartManager.getFixPolicy()) {
        // A required field still empty at this point gets the default text.
        if (required && (sText.length() == 0)) {
          sText.setLength(0);
          sText.append(deftxt);
        }
        // The fixed text replaces element 0 of the list, and FIXED makes the next call pass
        // unchecked.
        textList.set(0, sText.toString());
        constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
      }
      ReuseStringBuffer.freeBuffer(sText);
      // Any error makes the result false, whether or not the text was fixed; without errors the
      // call returns true.
      return false;
    }
    ReuseStringBuffer.freeBuffer(sText);
    return true;
  }
}
