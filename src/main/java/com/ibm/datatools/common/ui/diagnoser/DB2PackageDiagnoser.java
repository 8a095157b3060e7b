package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnoserUtil;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;
import com.ibm.datatools.common.util.SQLIdentifier;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;

import org.eclipse.osgi.util.NLS;

/**
 * Diagnoser for DB2 package name
 * 
 */
public class DB2PackageDiagnoser implements SmartDiagnoser 
{
  /**
   * Lazily created single instance shared by every caller; see getDiagnoserInstance.
   */
  protected static DB2PackageDiagnoser myself;

  /**
   * DB2 Package diagnoser entry.
   * @return a DB2PackageDiagnoser
   */
  public static DB2PackageDiagnoser getDiagnoserInstance() {
    // Two threads racing here can each create an instance; the last assignment wins, and both
    // instances behave the same.
    if (myself == null) {
      myself = new DB2PackageDiagnoser();  // not thread-safe
    }

    return myself;
  }

  // --------------------------------------------------------
  /**
   * Generate SQLJProfile default HostVariable value.
   * @param profile      profile name
   * @param platform     platform (not used)
   * @param proglang     programming language
   * @return the default
   */
  public static String getDefault(String profile, int platform, String proglang)
  {
    ReuseStringBuffer def = ReuseStringBuffer.getBuffer();

    // Java and SQLJ profiles get a qualified default, e.g. profile "abc" with proglang "sqlj"
    // gives "QUSRSYS.abc".
    if (proglang != null &&
            (proglang.equalsIgnoreCase("Java") ||
             proglang.equalsIgnoreCase("SQLJ")))
      def.append("QUSRSYS").append('.');

    if (profile == null || profile.length() == 0) {
      def.append("App_SJPro0");
    }
    else {
      // Profiles of up to 10 characters are used unchanged.
      if (profile.length() <= 10)
        def.append(profile);
      else {
      // Scans back over at most 9 trailing digits, which are kept after the name is cut so that
      // 10 characters remain.
      int digitIndex = profile.length() - 1;

      while (digitIndex > profile.length() - 10 &&
              Character.isDigit(profile.charAt(digitIndex))) {
        digitIndex--;
      }

      // For an 11-character name, e.g. "ABCDEFGHIJ5", the scan stops at index 9, giving
      // substring(0, 9) + "5" = "ABCDEFGHI5".
      def.append(profile.substring(0, digitIndex + 11 - profile.length())).
        append(profile.substring(digitIndex+1));
      }
    }

    return ReuseStringBuffer.toString(def);
  }

  // --------------------------------------------------------
  /**
   * Smart diagnoser
   * @param textList     text list
   * @param markDot      caret position array, e.g. markDot[0]==markDot[1] means no selection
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
    if(constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
      // Clearing the flag means only the first call after an automatic change is skipped; the next
      // call diagnoses normally.
      constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
      return true;  // This is the text resulting from the last diagnosing change to the original text
    }

    // flag 7: clear previous diagnoses
    if(constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE))
      diagnosis.clearDiagnoses();  // clear any previous diagnoses

    // Get input text
    String initText = SmartUtil.subText(textList, markDot);
    ReuseStringBuffer sText  = ReuseStringBuffer.getBuffer(initText);
    String defText = constraints.getDefaultString();
    // Identifiers are delimited by a double quote unless a "Delimiter" constraint supplies its own
    // first character.
    char delim='"';
    String delimiter= (String) constraints.getConstraint("Delimiter");
    if(delimiter!=null && delimiter.length() > 0)
      delim=delimiter.charAt(0);
    String namingOption = (String) constraints.getConstraint("NamingOption");
    if(namingOption == null)
      namingOption = "SQL";
    else
      namingOption = namingOption.toUpperCase();// make sure input namingOption is upper case
    // SQL naming separates the collection with '.', any other naming option with '/'.
    char qualifierSeparator=namingOption.equals("SQL") ? '.' : '/';
    // ReserveLength is subtracted from the package length limit, keeping room for characters
    // appended later.
    Integer reserveObject = (Integer) constraints.getConstraint("ReserveLength");
    int reserve=0;
    if (reserveObject != null)
      reserve=reserveObject.intValue();

    // Save frequently used constraint flags for reuse
    boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
    boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);

    // Trim blanks and adjust the caret position, if necessary.
    int caretPos = SmartUtil.trimText(sText, markDot[1], constraints);

    int platforms = constraints.getPlatforms();
    int lenText = sText.length();

    // Diagnose
    if (defText == null || defText.length() == 0)
      defText = "PACKAGE";

    // Empty input is only an error when the field is required; the default is inserted only under
    // the fix policy.
    if (sText.length() == 0) {
      if(required) {
        if(fix || SmartManager.getFixPolicy())
          sText.append(defText);
        diagnosis.addDiagnostic(-720,
                MessagesDiagnoser.SMART_DIAG_E720);
      }
    }
    else {  // sText not empty
      // parts[0] is the qualifier, or null when none was typed; parts[1] is the package name.
      String[] parts = SmartUtil.divideIdentifier(sText.toString(), delim, qualifierSeparator);
      String[] defs = SmartUtil.divideIdentifier(defText, delim, qualifierSeparator);

      // (1) qualifier
      if (parts[0] != null) {
        SmartDiagnoser qdiagnoser=null;
        ArrayList qualifier = new ArrayList();
        qualifier.add(parts[0]);
        // Without configured qualifier constraints, one is built from the platform bits and stored
        // on the constraints, so later calls take the else branch.
        SmartConstraints qconstraints=(SmartConstraints)constraints.getConstraint("Qualifier.Constraints");
        BitSet qtype=SmartConstants.DEFAULT_TYPE;
        if (qconstraints==null){
          String description = constraints.getDescription();
          qconstraints = new SmartConstraints(description,false, defs[0], SmartConstants.DEFAULT_TYPE);
          // Bit 4 allows a 10-character qualifier, bit 2 an 18-character collection ID, and any
          // other platform 30.
          if((platforms & SmartConstants.PLATFORM_ISERIES) > 0 ){
            qconstraints.setMaxLength(10);
            if(qualifierSeparator=='.') {
              qtype=SmartConstants.SQL_IDENTIFIER_QUALIFY_NEVER;
              qdiagnoser=DiagnoserUtil.getSharedDiagnoser(qtype);
            }
            else {
              qtype=SmartConstants.GENERIC_NAME;
              qdiagnoser=DiagnoserUtil.getSharedDiagnoser(qtype);
            }
          }
          else if((platforms & SmartConstants.PLATFORM_ZOS) > 0 ) {
            qconstraints.setMaxLength(18);
            qtype=SmartConstants.DB2_COLLECTIONID;
            qdiagnoser=DiagnoserUtil.getSharedDiagnoser(qtype);
          }
          else {
            qconstraints.setMaxLength(30);
            qtype=SmartConstants.SQL_IDENTIFIER_QUALIFY_NEVER;
            qdiagnoser=DiagnoserUtil.getSharedDiagnoser(qtype);
          }
          qconstraints.setType(qtype);
          constraints.setQualifier(qconstraints);
        }
        else{
          qtype=qconstraints.getType();
          qdiagnoser=DiagnoserUtil.getSharedDiagnoser(qtype);
        }

        int qlen = parts[0].length();
        // The caret and selection are clamped to the qualifier's length, because it is verified as
        // a text of its own.
        int[] qmdot = {qlen, qlen};
        if (markDot[0] < qlen) qmdot[0] = markDot[0];
        if (markDot[1] < qlen) qmdot[1] = markDot[1];

        qdiagnoser.smartVerify(qualifier, qmdot, qconstraints, diagnosis);
        // The qualifier diagnoser may rewrite its list entry, so the possibly fixed text is read
        // back.
        parts[0]=(String)qualifier.get(0);
        caretPos = qmdot[1];
      }

      // (2) Package
      if (!SQLIdentifier.isUserInputOrdinary(parts[1], delim, platforms)) 
      {
        // dpos is the caret's position inside the package part, measured back from its end;
        // characters at or before it shift the caret when removed.
        int dpos = caretPos - parts[1].length() + 1;
        int cDelta = 0;
        int badcount = 0;
        ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
        ReuseStringBuffer goodchars = ReuseStringBuffer.getBuffer();

        for (int i = 0, lenPart = parts[1].length();
                i < lenPart; i++) {
          char ch = parts[1].charAt(i);
          if (SQLIdentifier.isOrdinaryChar(ch, platforms)  ||
                  SQLIdentifier.isOrdinaryDigit(ch)  ||
                  ch=='_') {
            goodchars.append(ch);
          }
          else {
            badcount++;  // ch is bad char
            // Separates the listed bad characters with spaces; spaces themselves are shown by
            // name.
            if (badcount> 1) 
              badchars.append(' ');
            if (Character.isSpaceChar(ch))
              badchars.append(MessagesDiagnoser.AWT_space);
            else
              SmartUtil.htmlMeta(badchars, ch);
            if (i <= dpos) cDelta++;
          }
        }

        if (badcount > 0) {
          parts[1] = goodchars.toString();
          // Keeps the caret on the same character after bad ones before it are dropped.
          caretPos -= cDelta;
          Object[] subs = {badchars.toString()};
          if (badcount > 1) {
            diagnosis.addDiagnostic(-871,
                            NLS.bind(MessagesDiagnoser.SMART_DIAG_E871, subs));
          }
          else {
            diagnosis.addDiagnostic(-870,
                            NLS.bind(MessagesDiagnoser.SMART_DIAG_E870, subs));
          }
        }
        ReuseStringBuffer.freeBuffer(badchars);
        ReuseStringBuffer.freeBuffer(goodchars);
      }
      int len = parts[1].length();
      int maxlen = constraints.getConstraint("MaximumLength") == null ? 0 : constraints.getMaxLength();

      // Platform bits are tested in the order 1, 4, 2, so the first matching bit decides the
      // limit. Without a "MaximumLength" constraint it is 8, 10 or 8 characters.
      if ((platforms & SmartConstants.PLATFORM_LUWO) > 0 ) {
        if (maxlen == 0) maxlen = 8;
        // With a reserve the limit can go to zero or below; substring would then throw for a
        // negative limit.
        maxlen -= reserve;   // cut-off if too long
        if (len > maxlen) 
        {
          Object[] subs = {new Integer(maxlen)};
          // A reserve selects the E874 message, which reports the reduced limit.
          if(reserve==0)
            diagnosis.addDiagnostic(-872,
                          MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E872, subs));
          else 
            diagnosis.addDiagnostic(-874,
                          MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E874, subs));

          parts[1] = parts[1].substring(0, maxlen);
        }

      }
      else if ((platforms & SmartConstants.PLATFORM_ISERIES) > 0 ) {
        if (maxlen == 0) maxlen = 10;
        maxlen -= reserve;   // cut-off if too long
        if (len > maxlen) 
        {
          Object[] subs = {new Integer(maxlen)};
          if(reserve==0)
            diagnosis.addDiagnostic(-872,
                          MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E872, subs));
          else
            diagnosis.addDiagnostic(-874,
                          MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E874, subs));

          parts[1] = parts[1].substring(0, maxlen);
        }

      }
      else if ((platforms & SmartConstants.PLATFORM_ZOS) > 0) {
        if (maxlen == 0) maxlen = 8;
        maxlen -= reserve;   // cut-off if too long
        if (len > maxlen) {
          Object[] subs = {new Integer(maxlen)};
          if(reserve==0)
            diagnosis.addDiagnostic(-872,
                          MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E872, subs));
          else
            diagnosis.addDiagnostic(-874,
                          MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E874, subs));
          parts[1] = parts[1].substring(0, maxlen);
        }

      }

      // (3) Reconstruct text
      sText.setLength(0);  // reset
      // The text is rebuilt with the separator it was split on.
      if (parts[0] != null)
        sText.append(parts[0]);
      if (parts[1] != null) {
        if (parts[0] != null)
          sText.append(qualifierSeparator);
        sText.append(parts[1]);
      }
      lenText = sText.length();

    }

    // If there are errors, determine whether and how to change      
    // the original text, and replace the text.
    if (diagnosis != null && diagnosis.hasError()) {
      if(fix || SmartManager.getFixPolicy()) {
        // A required field left empty by the fixes gets the default text.
        if(required && lenText==0){
          sText.setLength(0);
          sText.append(defText);
        }
        // The corrected text replaces only the first list entry, and flag 8 makes the next call,
        // triggered by this change, pass without diagnosing.
        textList.set(0, sText.toString());
        constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
      }   
      ReuseStringBuffer.freeBuffer(sText);
      return false;
    }
    // no errors
    ReuseStringBuffer.freeBuffer(sText);
    return true;
  }
}
