/*
 * Checks date and time text against one or more semicolon-separated patterns, reports problems to
 * a Diagnosis and can rewrite the text with repaired values. smartVerify drives the work: it seeds
 * the formatFix table from the default value or the current time through initFixes, and lets
 * evaluateFormats score each pattern with evaluateFields and keep the lowest-scoring parse. It
 * then runs checkSemantics on the parsed fields, which clamps out-of-range values into formatFix.
 * When errors were found and fixing is on, fixCalendar rebuilds the calendar from formatFix and
 * the formatted result replaces the first text entry. All per-call state lives in instance fields
 * of one shared instance, so one verification must finish before the next begins.
 */
package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.GregorianCalendar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.StringTokenizer;

import org.eclipse.osgi.util.NLS;

/**
 * Provides SmartDiagnoser's smartVerify for date and time values, keeping each call's working
 * state in the fields below.
 */
public class DateTimeDiagnoser implements SmartDiagnoser {

  //	Shared instance of the date diagnoser
  protected static DateTimeDiagnoser myself;

  /**
   * Creates the shared instance on first call and returns the same object afterwards; callers
   * therefore share its per-call fields.
   */
  public static DateTimeDiagnoser getDiagnoserInstance() {
    if (myself == null) {
      myself = new DateTimeDiagnoser();
    }
    return myself;
  }

  /**
   * Collector for the call in progress; set at the start of smartVerify and used by checkSemantics
   * to add messages.
   */
  protected Diagnosis diagnosis;
  /**
   * Format for the call in progress, built from the first pattern; evaluateFormats and formatDate
   * switch its pattern, and fixCalendar reads whatever pattern is current at that moment.
   */
  protected SmartDateFormat df;
  /**
   * Parsed SmartDateField list of the best-scoring pattern, set by evaluateFormats; checkSemantics
   * compares against its last element to run the hour checks once.
   */
  protected ArrayList fields;
  /**
   * Bits indexed by position in the letter string GyMdkHmsSEDFwWahKz, marking which formatFix rows
   * hold a value for this call; set by initFixes for the first pattern's letters and by
   * checkSemantics for each field it accepts.
   */
  protected BitSet okfields;
  /**
   * Rows indexed by the same letter position: slot 0 holds the field text and slot 1 an Integer
   * value, which fixCalendar writes back into the calendar. Rows are allocated once and refreshed
   * only for letters of the current pattern.
   */
  protected Object[][] formatFix;

  /**
   * Verify and optionally try to correct the value against the constraints.
   * @param textList			a value, array of strings (the corrected value is written to the first)
   * @param markDot				an index array; markDot[1] marks the dot
   * @param constraints	the constraints to validate the value against
   * @param diag					a diagnosis object, collecting multiple error messages
   * @return							true if passed verification, false otherwise
   */
  @Override
  public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diag) {

    // if this is a value only change, do not automatically recheck
    if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
      // A repaired text was written back on the previous call; clearing the flag and accepting
      // lets that rewritten text pass once without a second round of checks.
      constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
      return true;
    }

    // Kept in the shared field so checkSemantics can report into it.
    diagnosis = diag;
    if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
      // With the replace flag, earlier messages are dropped so only this call's findings remain.
      diagnosis.clearDiagnoses();
    }
    // get text to check inside dot
    String initText = SmartUtil.subText(textList, markDot);
    // Work on a pooled buffer; it is handed back with freeBuffer before each of the last two
    // returns.
    ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);

    //	get params
    BitSet type = constraints.getType();
    String defText = constraints.getDefaultString();
    boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
    // Partial mode skips the short-length errors for k, m and h and the below-range month error.
    boolean partial = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL);
    // This flag, or the global fix policy, decides whether repaired text is written back.
    boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);

    // trim the text around the dot
    SmartUtil.trimText(sText, markDot[1], constraints);

    //		ensure format exists
    //		formats are allowed here as a list of format strings, separated by semicolon
    int f = -1;
    String[] formats = null;
    // A Format constraint such as yyyy-MM-dd;dd.MM.yyyy lists candidate patterns; each token is
    // trimmed, and their order sets the preference on equal scores.
    String format = (String) constraints.getConstraint("Format");
    if (format == null || format.length() == 0) {
      format = getDefaultFormats();
    }
    StringTokenizer formTokens = new StringTokenizer(format, ";", false);
    int formatCount = formTokens.countTokens();
    formats = new String[formatCount];
    // One penalty score per pattern, 0 meaning an exact fit.
    int[] formfit = new int[formatCount];
    for (int z = 0; z < formatCount; z++) {
      formats[z] = formTokens.nextToken().trim();
      formfit[z] = 0;
    }

    //	if the default is not valid then the fall back is the current datetime
    this.df = new SmartDateFormat(formats[0]);
    GregorianCalendar now = new GregorianCalendar();
    if (defText == null || defText.length() == 0) {
      df.setCalendar(now);
      initFixes(df);  // prepare for a set of fix values
    } else {
      try {
        // A successful parse sets the format's calendar, so initFixes seeds the fix rows from the
        // default value.
        df.parse(defText);
        initFixes(df);
      } catch (ParseException pe) {
        // fall back to current time
        df.setCalendar(now);
        initFixes(df);	// prepare for a set of fix values
        // The default could not be parsed: -603 reports it with the parse error offset, and the
        // fix values come from the current time instead.
        diagnosis.addDiagnostic(-603, MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E603, new Object[] { defText, new Integer(pe.getErrorOffset()) }));
      }
    }

    ////////////////////////////////VALIDATE TEXT///////////////////////////		
    //	If there is input text to validate
    if (sText.length() != 0) {

      //	We run each format against the text, scoring the errors
      //	The ordering earlier in the array is the preference in the case of ties
      f = evaluateFormats(df, formats, formfit, sText.toString());
      // A negative index means parsing with a pattern failed; the call then ends as a failed check
      // with no further messages.
      if (f < 0 || fields == null) {
        return false;
      }

      //	pick out errors for reporting
      char[] patternChars = df.getCurrentPatternChars();
      // These arrays are indexed like fields: entry i gives the pattern letter and repeat count
      // behind field i, which both loops below rely on.
      int[] patternCounts = df.getCurrentPatternCounts();

      // Syntax messages are added only when the chosen pattern scored above 0; a zero score means
      // the scoring found nothing to penalise.
      if (formfit[f] > 0) {
        int size = fields.size();
        for (int i = 0; i < size; i++) {
          SmartDateField field = (SmartDateField) fields.get(i);
          // Each field carries its own list of separator problems: -601 and -602 pass expected and
          // found text, -604 only the found text.
          int errs = field.getSeparatorErrorCount();
          if (errs > 0) {
            for (int e = 0; e < errs; e++) {
              switch (field.getSeparatorErrorCode(e)) {
                case -601 : {
                  diagnosis
                    .addDiagnostic(
                      -601,
                      NLS.bind(MessagesDiagnoser.SMART_DIAG_E601,
                        new Object[] {
                          field.getSeparatorErrorExpected(e),
                          field.getSeparatorErrorFound(e)}));
                  break;
                }
                case -602 : {
                  diagnosis
                    .addDiagnostic(
                      -602,
                      NLS.bind(MessagesDiagnoser.SMART_DIAG_E602,
                        new Object[] {
                          field.getSeparatorErrorExpected(e),
                          field.getSeparatorErrorFound(e)}));
                  break;
                }
                case -604 : {
                  diagnosis
                    .addDiagnostic(
                      -604,
                      NLS.bind(MessagesDiagnoser.SMART_DIAG_E604,
                        new Object[] {
                          field.getSeparatorErrorFound(e)
                        }));
                  break;
                }
              }
            }
          }
          // A negative field code is a parse error for that field; other nonzero codes are not
          // reported here and only affect scoring.
          int code = field.getCode();
          if (code < 0) {
            switch (code) {
              case -605 : {
                diagnosis
                  .addDiagnostic(
                    -605,
                    NLS.bind(MessagesDiagnoser.SMART_DIAG_E605,
                        new Object[] {
                          nlField(patternChars[i], patternCounts[i]), field.getInput()}));
                break;
              }
              case -606 : {
                diagnosis
                  .addDiagnostic(
                    -606,
                    NLS.bind(MessagesDiagnoser.SMART_DIAG_E606,
                        new Object[] {
                          nlField(patternChars[i], patternCounts[i]), field.getInput()}));
                break;
              }
              case -612 : {
                diagnosis
                  .addDiagnostic(
                    -612,
                    NLS.bind(MessagesDiagnoser.SMART_DIAG_E612,
                          new Object[] {
                            nlField(patternChars[i], patternCounts[i])}));
                break;
              }
              case -613 : {
                diagnosis
                  .addDiagnostic(
                    -613,
                    NLS.bind(MessagesDiagnoser.SMART_DIAG_E613,
                          new Object[] {
                            nlField(patternChars[i], patternCounts[i])}));
                break;
              }
            }
          }
        }
      }

      //	Semantic check of the fields, fixing out of range values
      //	and generating error messages.
      int size = fields.size();
      // Runs after syntax reporting, so range messages follow those; every field is passed, but
      // checkSemantics ignores those with a nonzero code.
      for (int i = 0; i < size; i++) {
        SmartDateField field = (SmartDateField) fields.get(i);
        checkSemantics(partial, patternChars[i], patternCounts[i], field);
      }
      
      // Any error adds one summary naming the expected format: -975 or -976 for date values and
      // -990 or -977 otherwise, the first of each pair when several patterns were allowed.
      if (diagnosis.hasError()) {
        if (type.equals(SmartConstants.VALUE_DATE)) {
          if (formats.length > 1) {
            diagnosis.addDiagnostic(-975, NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E975, new Object[] { nlFormat(format) }));
          } else {
            diagnosis.addDiagnostic(-976, NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E976, new Object[] { nlFormat(format) }));
          }
        } else {
          if (formats.length > 1) {
            diagnosis.addDiagnostic(-990, NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E990, new Object[] { nlFormat(format) }));
          } else {
            diagnosis.addDiagnostic(-977, NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E977, new Object[] { nlFormat(format) }));
          }
        }
      }
      
    }
    
    ////////////////////////////////VALIDATE NULL///////////////////////////		    
    //	If there is no input text to validate
    else if (required) {
      // Empty required value: with fixing on, the text is rebuilt from the seeded fix values, that
      // is, from the default or the current time.
      if (fix || SmartManager.getFixPolicy()) {
        fixCalendar(df);
        sText.setLength(0);
        sText.append(df.format(df.getCalendar().getTime()));
      }
      
      diagnosis.addDiagnostic(-760, MessagesDiagnoser.SMART_DIAG_E760);
      
      if (type.equals(SmartConstants.VALUE_DATE)) {
        if (formats.length > 1) {
          diagnosis.addDiagnostic(-975, NLS.bind(
                  MessagesDiagnoser.SMART_DIAG_E975, new Object[] { nlFormat(format) }));
        } else {
          diagnosis.addDiagnostic(-976, NLS.bind(
                  MessagesDiagnoser.SMART_DIAG_E976, new Object[] { nlFormat(format) }));
        }
      } else {
        if (formats.length > 1) {
          diagnosis.addDiagnostic(-990, NLS.bind(
                  MessagesDiagnoser.SMART_DIAG_E990, new Object[] { nlFormat(format) }));
        } else {
          diagnosis.addDiagnostic(-977, NLS.bind(
                  MessagesDiagnoser.SMART_DIAG_E977, new Object[] { nlFormat(format) }));
        }
      }
      
    }
    
    ////////////////////////////////UPDATE MISMATCHED FIELDS///////////////////////////		   
    // on error, regenerate the text from the fixed values if fixing is enabled
    if (diagnosis != null && diagnosis.hasError()) {
      // Rebuild the text from formatFix in the chosen pattern, store it as the first list entry
      // and set the fixed flag, so the next call accepts the rewritten text without checking it
      // again.
      if (fix || SmartManager.getFixPolicy()) {
        fixCalendar(df);
        sText.setLength(0);
        sText.append(df.format(df.getCalendar().getTime()));
        textList.set(0, sText.toString());
        constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
      }
      ReuseStringBuffer.freeBuffer(sText);
      // Returns false even when a repair was applied; the caller finds the repaired text in
      // textList.
      return false;
    }
    
    ////////////////////////////////SUCCESSFUL COMPLETION///////////////////////////		    
    
    ReuseStringBuffer.freeBuffer(sText);
    return true;
  }

  //	evaluate the formats against the text, setting the format to the best fit (a score of 0 is exact)
  protected int evaluateFormats(
      SmartDateFormat df,
      String[] format,
      int[] formfit,
      String text) {
    //	evaluates each format, giving it a points score to determine the proper format
    int f = -1;
    int ff = -1;
    int best = -1;
    int formatCount = format.length;
    // Each pass scores the next pattern, and the loop stops as soon as the last scored pattern
    // reached 0, so an earlier exact fit wins. Example with three patterns scoring 4, 0 and 2: the
    // second pass records 0, and the third pass returns index 1 without trying pattern three.
    while (true) {
      if (ff > formatCount) {
        return f;
      } else if (f > -1 && formfit[f] == 0) {
        //	exact fit
        return f;
      } else if (++ff >= formatCount) {
        break;
      } else {
        //	evaluate this format
        f = ff;
        // Switching the pattern changes the letter and count arrays read on the next two lines,
        // and leaves the format on this pattern if an exact fit ends the loop.
        df.setPattern(format[f]);
        char[] patternChars = df.getCurrentPatternChars();
        int[] patternCounts = df.getCurrentPatternCounts();
        try {
          ArrayList trialfields = df.parseFields(text);
          formfit[f] = evaluateFields(df, patternChars, patternCounts, trialfields, text);
          // Strict less-than keeps the earlier pattern on equal scores; fields always holds the
          // parse of the best pattern so far.
          if (best < 0) {
            best = f;
            fields = trialfields;
          } else if (formfit[f] < formfit[best]) {
            best = f;
            fields = trialfields;
          }
        } catch (ParseException pe) {
          // A ParseException ends the whole evaluation with -1, which smartVerify treats as a
          // failed check.
          System.out.println("Programming error: " + pe.getMessage());
          return -1;
        }
      }
    }
    // pick the most appropriate format when done
    df.setPattern(format[best]);
    return best;
  }

  //	check the field values, summing the penalties of field and separator problems
  protected int evaluateFields(
      SmartDateFormat df,
      char[] patternChars,
      int[] patternCounts,
      ArrayList fields,
      String text) {
    // Sums penalties over the given list, which shadows the instance field of the same name.
    // Example: one field with code -605 (7), plus a -601 separator (3) and a -604 separator whose
    // found text has two characters (2), scores 12.
    int formfit = 0;
    int size = fields.size();
    for (int i = 0; i < size; i++) {
      SmartDateField field = (SmartDateField) fields.get(i);
      //	field problems
      int code = field.getCode();
      if (code != 0) {
        // Negative codes are errors weighted by severity; positive codes add smaller penalties
        // based on how the input length compares with the pattern count.
        if (code < 0) {
          //	Error based (severe errors get more penalty)
          switch (code) {
            case -613 :
            case -612 :
              formfit += 3;
              break;
            case -605 :
            case -606 :
              formfit += 7;
              break;
            default :
              formfit += 11;
              break;
          }
        } else {
          //	check length when related to input
          String input = field.getInput();
          // Missing input costs 6, over-long numeric input costs 4, short h or m input costs 3 and
          // short y input costs 2. With pattern yyyy, a positive-code year field holding 96
          // therefore adds 2.
          int ilen = input == null ? 0 : input.length();
          if (input == null) {
            formfit += 6;
          } else if (
            SmartDateFormat.isNumericField(
              "GyMdkHmsSEDFwWahKz".indexOf(patternChars[i]),
              patternCounts[i])
              && ilen > patternCounts[i]) {
            formfit += 4;
          } else if (
            patternChars[i] == 'h' || patternChars[i] == 'm') {
            if (ilen < patternCounts[i]) {
              formfit += 3;
            }
          } else if (patternChars[i] == 'y') {
            if (ilen < patternCounts[i]) {
              formfit += 2;
            }
          }
        }
      }
      //	separator problems
      int errs = field.getSeparatorErrorCount();
      if (errs > 0) {
        for (int e = 0; e < errs; e++) {
          switch (field.getSeparatorErrorCode(e)) {
            case - 601 : {
              formfit += 3;
              break;
            }
            case - 602 : {
              formfit += 5;
              break;
            }
            case - 604 : {
              // The penalty grows with the length of the unexpected text found.
              formfit += field.getSeparatorErrorFound(e).length();
              break;
            }
          }
        }
      }
    }
    return formfit;
  }

  //				checks the semantics of the various fields, tries various things to repair the situation
  protected void checkSemantics(
      boolean partial,
      char patternChar,
      int patternCount,
      SmartDateField field) {
    int ivalue;
    String svalue;
    // Only fields that parsed cleanly are checked and recorded; the others keep their seeded
    // formatFix values, and the cross-field checks below are skipped for them.
    if (field.getCode() != 0) {
      return;
    }
    svalue = field.getInput();
    ivalue = field.getNumeric();
    int patternCharIndex = "GyMdkHmsSEDFwWahKz".indexOf(patternChar);
    // The letter is marked as having a value before its range checks, so the cross-field checks
    // further down can use it.
    okfields.set(patternCharIndex);
    switch (patternCharIndex) {
      case 0 : //	G era designator	Text	AD
        {
          formatFix[patternCharIndex][0] = svalue;
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          break;
        } 
      case 1 : //	y Year	Year	1996;96
        {
          // Over-long years report -779 and lose leading zeros, so 00123 with yyyy becomes 0123. A
          // year text that cannot be read as a number keeps the previous year from formatFix.
          try {
            if (svalue != null && svalue.length() > patternCount) {
              diagnosis
                .addDiagnostic(
                  -779,
                  MessageFormat.format(
                      MessagesDiagnoser.SMART_DIAG_E779,
                      new Object[] { new Integer(patternCount), svalue }));
              svalue = trimNum(svalue, svalue.length(), patternCount);
              formatFix[patternCharIndex][1] = new Integer(svalue);
              formatFix[patternCharIndex][0] = svalue;
              ivalue = ((Integer) formatFix[patternCharIndex][1]).intValue();
            } else {
              formatFix[patternCharIndex][1] = new Integer(svalue);
              formatFix[patternCharIndex][0] = svalue;
              ivalue = ((Integer) formatFix[patternCharIndex][1]).intValue();
            }
          } catch (NumberFormatException nfe) {
            ivalue = ((Integer) formatFix[patternCharIndex][1]).intValue();
          }
          // Years below 1 are reported but not clamped.
          if (ivalue < 1) {
            // [-755] year below 1
            diagnosis
              .addDiagnostic(
                -755,
                NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E755,
                    new Object[] { svalue }));
          }
          break;
        } 
      case 2 : //	M Month	Number or Text
        {
          // Counts of 1 or 2 mean a numeric month, stored zero-based: input 3 is stored as 2.
          if (patternCount <= 2) {
            //	 we have a number
            if (svalue != null && svalue.length() > patternCount) {
              diagnosis
                .addDiagnostic(
                  -780,
                  MessageFormat.format(
                      MessagesDiagnoser.SMART_DIAG_E780,
                      new Object[] { new Integer(patternCount), svalue }));
              svalue = trimNum(svalue, svalue.length(), patternCount);
              try {
                ivalue = Integer.parseInt(svalue) - 1;
                formatFix[patternCharIndex][1] = new Integer(ivalue);
                formatFix[patternCharIndex][0] = svalue;
              } catch (NumberFormatException nfe) {
                ivalue = ((Integer) formatFix[patternCharIndex][1]).intValue();
              }
            } else {
              ivalue = Integer.parseInt(svalue) - 1;
              formatFix[patternCharIndex][1] = new Integer(ivalue);
              formatFix[patternCharIndex][0] = svalue;
            }
            // In partial mode a month of 0, stored as -1, passes without error; otherwise it is
            // reported and left as it is.
            if (!partial) {
              if (ivalue < 0) {
                // [-776] month below range
                diagnosis
                  .addDiagnostic(
                    -776,
                    NLS.bind(
                        MessagesDiagnoser.SMART_DIAG_E776,
                        new Object[] { svalue }));
                break;
              }
            }
            // A month such as 13, stored as 12, is reported and clamped to December: text 12 and
            // value 11.
            if (ivalue > 11) {
              // [-776] month above range, clamp to December
              diagnosis
                .addDiagnostic(
                    -776,
                  NLS.bind(
                      MessagesDiagnoser.SMART_DIAG_E776,
                      new Object[] { svalue }));
              formatFix[patternCharIndex][0] = "12";
              formatFix[patternCharIndex][1] = new Integer(11);
              break;
            }
          } else {
            //	we have text, already translated back by SmartDateField
            formatFix[patternCharIndex][0] = field.getTranslations()[ivalue];
            formatFix[patternCharIndex][1] = new Integer(ivalue);
          }
          
          break;
        } 
      case 3 : //	d Day in month	Number	10
        {
          formatFix[patternCharIndex][0] = svalue;
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          break;
        } 
      case 4 : //	k Hour in day (1-24)	Number	24
        {
          // k must lie in 1..24. Short input is padded with zeros unless partial, over-long input
          // is trimmed, and out-of-range values move to the nearer bound, each with a message.
          if (!partial && svalue != null && svalue.length() < patternCount) {
            // [-608] field length does not match the pattern
            diagnosis
              .addDiagnostic(
                -608,
                MessageFormat.format(
                    MessagesDiagnoser.SMART_DIAG_E608,
                    new Object[] { nlFormat(String.valueOf(patternChar)), new Integer(patternCount), svalue }));
            svalue = padNum(svalue, svalue.length(), patternCount);
          } else if (svalue != null && svalue.length() > patternCount) {
            // [-608] field length does not match the pattern
            diagnosis
              .addDiagnostic(
                -608,
                MessageFormat.format(
                    MessagesDiagnoser.SMART_DIAG_E608,
                    new Object[] { nlFormat(String.valueOf(patternChar)), new Integer(patternCount), svalue }));
            svalue = trimNum(svalue, svalue.length(), patternCount);
            formatFix[patternCharIndex][1] = new Integer(svalue);
            ivalue = ((Integer) formatFix[patternCharIndex][1]).intValue();
          }
          // The k field is clamped to 1..24.
          if (ivalue < 1) {
            // [-610] hour below range
            diagnosis
              .addDiagnostic(
                -610,
                NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E610,
                    new Object[] { nlFormat(String.valueOf(patternChar)), new Integer(1), svalue }));
            svalue = "1";
            formatFix[patternCharIndex][1] = new Integer(1);
          } else if (ivalue > 24) {
            // [-611] hour above range
            diagnosis
              .addDiagnostic(
                -611,
                NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E611,
                    new Object[] { nlFormat(String.valueOf(patternChar)), new Integer(24), svalue }));
            svalue = "24";
            formatFix[patternCharIndex][1] = new Integer(24);
          }
          formatFix[patternCharIndex][0] = svalue;
          break;
        } 
      case 5 : //	H Hour in day (0-23)	Number	0
        {
          // H stores the parsed value first. Short input is padded silently, while over-long input
          // reports -782 and is trimmed. Negative hours become 0 and hours above 24 become 23; 24
          // itself passes here and is checked against minutes and seconds at the last field.
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          if (svalue != null && svalue.length() < patternCount) {
            svalue = padNum(svalue, svalue.length(), patternCount);
          } else if (svalue != null && svalue.length() > patternCount) {
            // [-782] field too long
            diagnosis
              .addDiagnostic(
                -782,
                NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E782,
                    new Object[] { svalue }));
            svalue = trimNum(svalue, svalue.length(), patternCount);
            formatFix[patternCharIndex][1] = new Integer(svalue);
          }
          if (ivalue < 0) {
            // [-610] hour below range
            diagnosis
              .addDiagnostic(
                -610,
                NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E610,
                    new Object[] { nlFormat(String.valueOf(patternChar)), new Integer(0), svalue }));
            if (patternCount == 1) {
              svalue = "0";
            } else { 
              svalue = "00";
            } 
            formatFix[patternCharIndex][1] = new Integer(0);
          } else if (ivalue > 24) {
            // [-786] hours out of range: value
            diagnosis
              .addDiagnostic(
                -786,
                NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E786,
                    new Object[] { "24", svalue }));
            svalue = "23";
            formatFix[patternCharIndex][1] = new Integer(23);
          }
          formatFix[patternCharIndex][0] = svalue;
          break;
        } 
      case 6 : //	m Minute in hour	Number	30
        {
          // Minutes are capped at 59 with -787, so 75 becomes 59; short input reports -608 and is
          // padded unless partial.
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          if (!partial && svalue != null && svalue.length() < patternCount) {
            // [-608] field length does not match the pattern
            diagnosis
              .addDiagnostic(
                -608,
                MessageFormat.format(
                    MessagesDiagnoser.SMART_DIAG_E608,
                    new Object[] { nlFormat(String.valueOf(patternChar)), new Integer(patternCount), svalue }));
            svalue = padNum(svalue, svalue.length(), patternCount);
          } else if (svalue != null && svalue.length() > patternCount) {
            // [-608] field length does not match the pattern
            diagnosis
              .addDiagnostic(
                -608,
                MessageFormat.format(
                    MessagesDiagnoser.SMART_DIAG_E608,
                    new Object[] { nlFormat(String.valueOf(patternChar)), new Integer(patternCount), svalue }));
            //	trim off zeros to match pattern if possible
            svalue = trimNum(svalue, svalue.length(), patternCount);
            formatFix[patternCharIndex][1] = new Integer(svalue);
            ivalue = ((Integer) formatFix[patternCharIndex][1]).intValue();
          }
          if (ivalue > 59) {
            // [-787] minute field too high
            diagnosis
              .addDiagnostic(
                -787,
                NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E787,
                    new Object[] { "", new Integer(ivalue) }));
            svalue = "59";
            formatFix[patternCharIndex][1] = new Integer(59);
          }
          formatFix[patternCharIndex][0] = svalue;
          break;
        } 
      case 7 : //	s Second in minute	Number	55
        {
          // Seconds follow the minute rules, except that short input is accepted without a
          // message; 60 and above become 59 with -788.
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          if (svalue != null && svalue.length() > patternCount) {
            // [-608] field length does not match the pattern
            diagnosis
              .addDiagnostic(
                -608,
                MessageFormat.format(
                    MessagesDiagnoser.SMART_DIAG_E608,
                    new Object[] { nlFormat(String.valueOf(patternChar)), new Integer(patternCount), svalue }));
            //	trim off zeros to match pattern if possible
            svalue = trimNum(svalue, svalue.length(), patternCount);
            formatFix[patternCharIndex][1] = new Integer(svalue);
            ivalue = ((Integer) formatFix[patternCharIndex][1]).intValue();
          }
          if (ivalue > 59) {
            // [-788] second field too high
            diagnosis
              .addDiagnostic(
                -788,
                NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E788,
                    new Object[] { "", new Integer(ivalue) }));
            svalue = "59";
            formatFix[patternCharIndex][1] = new Integer(59);
          }
          formatFix[patternCharIndex][0] = svalue;
          break;
        } 
      case 8 : //	S Millisecond	Number	978
        {
          formatFix[patternCharIndex][0] = svalue;
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          break;
        } 
      case 9 : //	E Day in week	Text	Tuesday; Tue
        {
          formatFix[patternCharIndex][0] = svalue;
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          break;
        } 
      case 10 : //	D Day in year	Number	189
        {
          formatFix[patternCharIndex][0] = svalue;
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          break;
        } 
      case 11 : //	F Day of week in month	Number	2(2nd Wed in July)
        {
          formatFix[patternCharIndex][0] = svalue;
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          break;
        } 
      case 12 : //	w Week in year	Number	27
        {
          formatFix[patternCharIndex][0] = svalue;
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          break;
        } 
      case 13 : //	W Week in month	Number	2
        {
          formatFix[patternCharIndex][0] = svalue;
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          break;
        } 
      case 14 : //	a am/pm marker	Text	PM
        {
          formatFix[patternCharIndex][0] = svalue;
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          break;
        } 
      case 15 : // h Hour in am/pm (1-12)	Number	12
        {
          // h accepts 0..12 here and uses the same length rules as k; the narrower range that
          // depends on the am/pm marker is applied at the last field.
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          if (!partial && svalue != null && svalue.length() < patternCount) {
            // [-608] field length does not match the pattern
            diagnosis
              .addDiagnostic(
                -608,
                MessageFormat.format(
                    MessagesDiagnoser.SMART_DIAG_E608,
                    new Object[] { nlFormat(String.valueOf(patternChar)), new Integer(patternCount), svalue }));
            formatFix[patternCharIndex][0] = padNum(svalue, svalue.length(), patternCount);
          } else if (svalue != null && svalue.length() > patternCount) {
            // [-608] field length does not match the pattern
            diagnosis
              .addDiagnostic(
                -608,
                MessageFormat.format(
                    MessagesDiagnoser.SMART_DIAG_E608,
                    new Object[] { nlFormat(String.valueOf(patternChar)), new Integer(patternCount), svalue }));
            formatFix[patternCharIndex][0] = trimNum(svalue, svalue.length(), patternCount);
            formatFix[patternCharIndex][1] = new Integer((String) formatFix[patternCharIndex][0]);
            ivalue = ((Integer) formatFix[patternCharIndex][1]).intValue();
          }
          if (ivalue < 0) {
            // [-610] hour below range
            diagnosis
              .addDiagnostic(
                -610,
                NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E610,
                    new Object[] { nlFormat(String.valueOf(patternChar)), new Integer(0), svalue }));
            if (patternCount == 1) {
              svalue = "0";
            } else {
              svalue = "00";
            }
            formatFix[patternCharIndex][1] = new Integer(0);
          } else if (ivalue > 12) {
            // [-786] hours out of range: value
            diagnosis
              .addDiagnostic(
                -786,
                NLS.bind(
                    MessagesDiagnoser.SMART_DIAG_E786,
                    new Object[] { "12", svalue }));
            svalue = "12";
            formatFix[patternCharIndex][1] = new Integer(12);
          }
          formatFix[patternCharIndex][0] = svalue;
          break;
        } 
      case 16 : //	K Hour in am/pm (0-11)	Number	0
        {
          formatFix[patternCharIndex][0] = svalue;
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          break;
        } 
      case 17 : //	z Time zone	General time zone	PST
        {
          formatFix[patternCharIndex][0] = svalue;
          formatFix[patternCharIndex][1] = new Integer(ivalue);
          break;
        } 
      default :
        ;
    }

    //	if the day of month (3) > max days for this month (2) and year (1), set it to the max value
    if (okfields.get(1) && okfields.get(2) && okfields.get(3)) {
      int maxDate = getMaxDate(((Integer) formatFix[1][1]).intValue(), ((Integer) formatFix[2][1]).intValue());
      if (maxDate < ((Integer) formatFix[3][1]).intValue()) {
        Integer newMax = new Integer(maxDate);
        diagnosis
          .addDiagnostic(
            -778,
            MessageFormat.format(
                MessagesDiagnoser.SMART_DIAG_E778,
                new Object[] { new Integer(((Integer) formatFix[2][1]).intValue() + 1), newMax, formatFix[3][1]}));
        formatFix[3][0] = newMax.toString();
        formatFix[3][1] = newMax;
      }
    }

    //	if the hour isn't between inclusive ranges, set it to the closest of the ranges:
    //	indices: 15 = h, 14 = am/pm, 6 = minute, 7 = second, 5 = H
    //	(checked once, at the last field, when all of them are in)
    if (field != fields.get(fields.size() - 1)) {
      return;
    }
    if (okfields.get(15) && okfields.get(14)) {
      int hourfield = ((Integer) formatFix[15][1]).intValue();
      // The am/pm value 0 counts as morning. In the morning h runs 1..11, widened to 0..12 when
      // minutes plus seconds add to 0; otherwise it runs 1..12. Example: 12 with am and 30 minutes
      // exceeds 11, reports -611 and becomes 11.
      boolean morning = ((Integer) formatFix[14][1]).intValue()==0;
      int minhour = 1;
      int maxhour = 12;
      int minfield = 0;
      int secfield = 0;
      if (okfields.get(6))
        minfield = ((Integer) formatFix[6][1]).intValue();
      if (okfields.get(7))
        secfield = ((Integer) formatFix[7][1]).intValue();
      if (morning) {
        maxhour = 11;
        if (minfield + secfield == 0) {
          minhour = 0;
          maxhour = 12;
        }
      }
      // Values outside the range move to the nearer bound: h of 0 with pm reports -610 and becomes
      // 1.
      if (hourfield < minhour) {
        Integer min = new Integer(minhour);
        diagnosis
          .addDiagnostic(
            -610,
            NLS.bind(
                MessagesDiagnoser.SMART_DIAG_E610,
                new Object[] { nlFormat("h"), min, formatFix[15][0] }));
        formatFix[15][0] = String.valueOf(minhour);
        formatFix[15][1] = min;
      } else if (hourfield > maxhour) {
        Integer max = new Integer(maxhour);
        diagnosis
          .addDiagnostic(
            -611,
            NLS.bind(
                MessagesDiagnoser.SMART_DIAG_E611,
                new Object[] { nlFormat("h"), max, formatFix[15][0] }));
        formatFix[15][0] = String.valueOf(maxhour);
        formatFix[15][1] = max;
      }
    } else if (okfields.get(5)) {
      // Missing minute or second values count as 0. Example: H of 24 with 30 minutes gives maxhour
      // 23, so -786 is reported and the hour becomes 23.
      int hourfield = ((Integer) formatFix[5][1]).intValue();
      int maxhour = 23;
      int minfield = 0;
      int secfield = 0;
      if (okfields.get(6))
        minfield = ((Integer) formatFix[6][1]).intValue();
      if (okfields.get(7))
        secfield = ((Integer) formatFix[7][1]).intValue();
      // hour 24 is allowed only at 24:00:00
      if (minfield + secfield == 0) {
        maxhour = 24;
      }
      if (hourfield > maxhour) {
        Integer max = new Integer(maxhour);
        diagnosis
          .addDiagnostic(
            -786,
            NLS.bind(
              MessagesDiagnoser.SMART_DIAG_E786,
              new Object[] { max, formatFix[5][0] }));
        formatFix[5][0] = String.valueOf(maxhour);
        formatFix[5][1] = max;
      }
    }

  }

  /**
   * Month is zero-based as in the Calendar constants, so month 3 (April) gives 30. February uses
   * the leap-year rule of the format's calendar, which must be a GregorianCalendar for the cast to
   * succeed.
   */
  protected int getMaxDate(int year, int month) {
    // Length of month
    int days = 0;
    switch (month) {
      case Calendar.FEBRUARY:
        days = (((GregorianCalendar) df.getCalendar()).isLeapYear(year)) ? 29 : 28;
        break;
      case Calendar.APRIL:
      case Calendar.JUNE:
      case Calendar.SEPTEMBER:
      case Calendar.NOVEMBER:
        days = 30;
        break;
      default:
        days = 31;
        break;
    }
    return days;
  }
  
  /**
   * Delegates to SmartUtil to turn pattern letters into their national-language form for messages.
   */
  protected String nlFormat(String format) {
  	return SmartUtil.nlFormat(format);
  }

  //	convert the dateformat field to its national language equivalent
  protected String nlField(char patternChar, int patternCount) {
    // Uses the first character of the translated letter repeated patternCount times, so y with
    // count 4 yields four copies of the translated letter; a count of 0 or 1 yields one character.
    ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
    sb.append(patternChar);
    String transChar = SmartUtil.nlFormat(sb.toString());
    sb.setCharAt(0, transChar.charAt(0));
    while (sb.length() < patternCount) {
      sb.append(transChar.charAt(0));
    }
    return ReuseStringBuffer.toString(sb);
  }

  //		pad with leading zeroes up to the field length

  protected String padNum(String vpart, int vlen, int flen) {

    //		compare vlen to flen (min length)

    if (vlen == flen) {
      return vpart;
    } else if (vlen < flen) {
      // Example: 7 with field length 2 becomes 07; longer input is handed to trimNum.
      ReuseStringBuffer sb = ReuseStringBuffer.getBuffer(vpart);
      while (sb.length() < flen) {
        sb.insert(0, "0");
      }
      return ReuseStringBuffer.toString(sb);
    } else {
      return trimNum(vpart, vlen, flen);
    }
  }

  //		eliminate leading zeroes (in excess of fixed length)

  protected String trimNum(String vpart, int vlen, int flen) {
    String tpart = vpart;
    int z = 0;
    // Strips at most vlen - flen leading zeros, then cuts from the right if the text is still too
    // long. Example: 0042 with flen 2 gives 42; 123 with flen 2 has no zeros to strip and gives
    // 12.
    for (z = 0; (z < vlen) && ((z < (vlen - flen)) && (tpart.charAt(z) == '0')); z++) {
      // empty body, the loop increments z
    }
    tpart = tpart.substring(z);
    if (flen < (vlen - z)) {
      return tpart.substring(0, flen);
    } else {
      return tpart;
    }
  }

  //	input = calendar			output: text
  protected String formatDate(String format, Calendar cal) {
    // Leaves the format on the given pattern, which also changes what fixCalendar and later calls
    // read as the current pattern.
    df.setPattern(format);
    return df.format(cal.getTime());
  }

  //input = year, month, day			output: text
  protected String formatDate(
      String format,
      String fdelims,
      String year,
      String month,
      String day) {
    ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
    if (fdelims.length() == 0) {
      int flen = format.length();
      char rep = format.charAt(0);
      for (int c = 1; c < flen; c++) {
        char ch = format.charAt(c);
        if (ch != rep) {rep = ch;
          
        }
      }
    } else {
      // Delimiters come back as tokens and are copied; tokens starting with y, M or d are replaced
      // by the given parts. Example: yyyy-MM-dd with delimiter - yields year, dash, month, dash,
      // day.
      StringTokenizer st = new StringTokenizer(format, fdelims, true);
      while (st.hasMoreTokens()) {
        String fpart = st.nextToken();
        if (fpart.charAt(0)=='y') {
          sb.append(year);
        } else if (fpart.charAt(0)=='M') {
          sb.append(month);
        } else if (fpart.charAt(0)=='d') {
          sb.append(day);
        } else {
          sb.append(fpart); 
        }
      }

    }
    return ReuseStringBuffer.toString(sb);
  }
  
  protected void initFixes(SmartDateFormat df) {
    // The arrays are sized once, from the calendar's field count; the marks of earlier calls are
    // cleared.
    if (formatFix == null) {
      int fieldCount = df.getCalendar().getFieldCount();
      // Rows are indexed by letter position, so the calendar's field count must be at least 18,
      // the length of the letter string.
      formatFix = new Object[fieldCount][3];
      okfields = new BitSet(fieldCount);
    }
    // Only letters of the current pattern are reseeded from the calendar and marked; other rows
    // keep contents from earlier calls but stay unmarked.
    okfields.clear();
    char[] patternChars = df.getCurrentPatternChars();
    int[] counts = df.getCurrentPatternCounts();
    for (int c=0; c<patternChars.length; c++)  {
      int patternCharIndex = "GyMdkHmsSEDFwWahKz".indexOf(patternChars[c]);
      formatFix[patternCharIndex] = df.getCalendarField(patternCharIndex, counts[c]);
      okfields.set(patternCharIndex);
    }
  }
  
  protected void fixCalendar(SmartDateFormat df) {
    // Clearing first means calendar fields not set from the pattern stay cleared rather than
    // keeping the default or current time; rows are written in pattern order.
    df.getCalendar().clear();
    char[] patternChars = df.getCurrentPatternChars();
    for (int c=0; c<patternChars.length; c++)  {
      int patternCharIndex = "GyMdkHmsSEDFwWahKz".indexOf(patternChars[c]);
      df.setCalendarField(patternCharIndex, formatFix[patternCharIndex]);
    }
  }
  
  protected String getDefaultFormats() {
    // Used when no Format constraint is given: dashed, dotted and slashed orders, the first of
    // which also parses the default text.
    return "yyyy-MM-dd;dd.MM.yyyy;MM/dd/yyyy";
  }
}
