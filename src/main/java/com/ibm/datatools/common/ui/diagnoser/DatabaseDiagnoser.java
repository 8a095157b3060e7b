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

import org.eclipse.osgi.util.NLS;

/**
 * Smart diagnoser for database
 * 
 */
public class DatabaseDiagnoser implements SmartDiagnoser 
{
  /**
   * Lazily created single instance shared by every caller.
   */
  protected static DatabaseDiagnoser myself;

  /**
   * Allowed first characters are ASCII letters, '@', '#' and '$'; later characters may also be
   * digits or '_'.
   */
  protected final static String initChars=
    "@#$ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
    "abcdefghijklmnopqrstuvwxyz";
  protected final static String moreChars="_0123456789";

  /**
   * Database diagnoser entry.
   * @return a DatabaseDiagnoser
   */
  public static DatabaseDiagnoser getDiagnoserInstance() {
    if (myself == null) {
      myself = new DatabaseDiagnoser();   // not thread-safe
    }

    return myself;
  }

  /**
   * Smart diagnoser
   * @param textList     text list
   * @param markDot      Caret position array, e.g. markDot[0]==markDot[1] means no selection
   * @param constraints  constraints
   * @param diagnosis    for diagnosis result
   * @return true if constraints are satisfied; false otherwise.
   */
  public boolean smartVerify(
          ArrayList textList,
          int[] markDot, 
          SmartConstraints constraints, 
          Diagnosis diagnosis)
  {
    // flag 8: the text was changed by the last diagnosis
    if(constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)){
      constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
      return true;  // This is the text resulting from the last diagnosing change to the original text
    }

    // flag 7: clear previous diagnoses
    if(constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) 
      diagnosis.clearDiagnoses();  // clear any previous diagnoses

    // Get input text
    String initText = SmartUtil.subText(textList, markDot);
    ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
    String defText = constraints.getDefaultString();

    // Save frequently used constraint flags for reuse
    boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
    boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);

    // Trim blanks and adjust the caret position, if necessary.
    int caretPos = SmartUtil.trimText(sText, markDot[1], constraints);
    // Counts removed characters at or before the caret, so the caret stays on the same surviving
    // character.
    int caretDelta = 0;  // to adjust caretPos for bad chars (including raw-meta) in the name
    int lenText = sText.length();

    // Diagnose
    if (defText == null || defText.length() == 0)
      defText = "SAMPLE";

    if (sText.length() != 0) {  // sText not empty
      ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
      ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
      int badcount = 0;

      // first-char rule: letter, @, # or $
      char ch = sText.charAt(0);

      // A bad first character is reported as E746 and dropped, but not counted in badcount.
      if (initChars.indexOf(ch) == -1) {
        SmartUtil.htmlMeta(sb, ch);
        Object[] subs = {sb.toString()};
        diagnosis.addDiagnostic(-746,
                        NLS.bind(MessagesDiagnoser.SMART_DIAG_E746, subs));
        // The first character lies at or before any nonnegative caret, so the caret moves back
        // one.
        if (caretPos >= 0) caretDelta++;
        sb.setLength(0);  // remove the bad 1st char
      }
      else
        sb.append(ch);

      // For each char. after the first: alpha-numeric or _
      for (int c = 1; c < lenText; c++) {
        ch = sText.charAt(c);

        if (initChars.indexOf(ch) != -1 
                || moreChars.indexOf(ch) != -1)
          sb.append(ch);
        else {    // ch is bad char
          badcount++;
          if (badchars.length() > 0) badchars.append(' ');
          if (Character.isSpaceChar(ch))
            badchars.append(MessagesDiagnoser.AWT_space);
          else
            SmartUtil.htmlMeta(badchars, ch);
          if (c <= caretPos) caretDelta++;
        }
      }

      // Adjust sText
      if (badcount > 0) {    // there are bad chars
        caretPos -= caretDelta;
        sText.setLength(0);
        sText.append(sb.toString());
        lenText = sText.length();
        Object[] subs = {badchars.toString()};
        if (badcount > 1) {
          diagnosis.addDiagnostic(-748,
                          NLS.bind(MessagesDiagnoser.SMART_DIAG_E748, subs));
        }
        else {
          diagnosis.addDiagnostic(-747,
                          NLS.bind(MessagesDiagnoser.SMART_DIAG_E747, subs));
        }
      }
      else if (lenText > sb.length()) {
        caretPos -= caretDelta;
        sText.setLength(0);
        sText.append(sb.toString());
        lenText = sText.length();
      }

      ReuseStringBuffer.freeBuffer(sb);
      ReuseStringBuffer.freeBuffer(badchars);

      // if the name is longer than 18 chars, cut off the extra
      // chars depending on the caret position.
      if (lenText > 0 && lenText > 18) {

        // 1) If the caret is right after the extra leading chars, then
        //    - the leading chars up to the caret are removed
        if (caretPos == lenText - 18) {
          sText.delete(0, caretPos);
          caretPos = 0;

          // 2) If the caret is at or beyond the end, then
          //    - the name is truncated at the end
        }
        else if (caretPos >= lenText) {
          sText.setLength(18);
          caretPos = 18;

          // 3) If the caret is near the start, then
          //    - the name is truncated at the end
        }
        else if (caretPos <= lenText - 18) {
          sText.setLength(18);

          // 4) Otherwise
          //    - the extra chars just before the caret are removed
        }
        else {
          // With lenText 20 and the caret at 10, characters 8 and 9 are removed and the caret
          // moves to 8.
          sText.delete(caretPos - (lenText - 18), caretPos);
          caretPos -= lenText - 18;
        }

        Object[] subs = {new Integer(18)};
        diagnosis.addDiagnostic(-749,
                        MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E749, subs));
      }
    }
    else {  // lenText==0
      if(required) {
        if(fix || SmartManager.getFixPolicy())
          sText.append(defText);
        diagnosis.addDiagnostic(-720,
                MessagesDiagnoser.SMART_DIAG_E720);
      }
    }

    // If there are errors, determine whether and how to change      
    // the original text, and replace the text.
    if (diagnosis != null && diagnosis.hasError()) {
      if(fix || SmartManager.getFixPolicy()) {
        // Default text is used only when the field is required and the fixes have left it empty.
        if(required && sText.length()==0) {    // fix the empty string case
          sText.setLength(0);
          sText.append(defText);
        }
        // Flag 8 makes the call triggered by this replacement return true without diagnosing.
        textList.set(0, sText.toString());
        constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
      }   
      ReuseStringBuffer.freeBuffer(sText);
      return false;
    }
    // no errors
    ReuseStringBuffer.freeBuffer(sText);
    return true;
  }  // smartVerify
}
