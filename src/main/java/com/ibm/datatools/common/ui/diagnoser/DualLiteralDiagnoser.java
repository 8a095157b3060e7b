package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnoserUtil;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * DualLiteralDiagnoser is a hybrid verifier that can verify
 * literals and text according to specified constraints.
 *
 * This Diagnoser uses a single set of constraints:
 * "literals" contains tab separated tokens.
 *
 * Constants associated with constraint keys:
 *	NOTE: CONSTRAINT_LITERALS and CONSTRAINT_LITERALS_DIAGNOSIS
 *			go together.
 * CONSTRAINT_LITERALS: tab separated list of literals
 * CONSTRAINT_LITERALS_DIAGNOSIS: diagnosis string for literals
 * CONSTRAINT_SECONDARY_VERIFIER: optional Diagnoser to process
 *			literal if none is found within the literals.  The
 *			Diagnoser is given the trimmed text in the text list.
 *
 * The ignore-case and partial constraint flags are supported.
 *
 *
 * @see SmartDiagnoser
 * @see SmartConstraints
 * @see Diagnosis
 *
 */
public class DualLiteralDiagnoser implements SmartDiagnoser {
  
  //============================================================================
  // defaults
  //============================================================================
  
  /** constraint key: contains tab separated strings */
  public static final String CONSTRAINT_LITERALS = "literals";
  
  /** constraint key: contains diagnostic string for literals */
  public static final String CONSTRAINT_LITERALS_DIAGNOSIS =
      "literals_diagnosis";
  
  /** constraint key: contains SmartDiagnoser to use if fail; optional */
  public static final String CONSTRAINT_SECONDARY_VERIFIER =
      "secondary_verifier";
  
  /** An instance of this class. */
  protected static DualLiteralDiagnoser myself = null;
  
  //============================================================================
  // Access routines
  //============================================================================
  
  /**
   * Retrieve a singleton instance of this class.
   *
   * @return a handle to a singleton instance
   */
  public static DualLiteralDiagnoser getDiagnoserInstance() {
    if (myself == null) {
      myself = new DualLiteralDiagnoser();
    }
    return myself;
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
      // Flag 8 is raised by this method's own write-back; the next call consumes it and accepts
      // the text unchanged.
      constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
      return true;
    }

    //------------------------------------
    // Reset the diagnoses.
    //------------------------------------

    if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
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

    boolean rc = true;
		boolean useDual = true;
    int offset;
		String partialMatch = null;
    String defText = constraints.getDefaultString();

    boolean required =
        constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
    boolean partial =
        constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL);
    boolean fix =
        constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
    boolean ignoreCase =
        constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_IGNORECASE);

		int lenText;

    SmartUtil.trimText(sText, markDot[1], constraints);
    lenText = sText.length();

    //------------------------------------
    // Match the text against the literals.
    //------------------------------------

    String literals = (String) constraints.getConstraint(CONSTRAINT_LITERALS);
    if ((literals != null) && (literals.length() > 0)) {
			// Skip leading tabs.
			for (offset = 0; offset < literals.length() && literals.charAt(offset) == '\t'; offset++) {}
			int tabpos = -1;
			if (offset < literals.length() && lenText > 0) {
				tabpos = literals.indexOf('\t', offset);
				if (tabpos < 0) {
					tabpos = literals.length();
				}
				// Literals are scanned in order until a match ends the scan. A prefix match on a
				// longer literal stops the scan only when partial is set; otherwise a later
				// literal may still override partialMatch, and an exact match clears it.
				while (useDual && (tabpos > -1) && (tabpos <= literals.length())) {
					if (lenText < tabpos - offset) {
						if (literals.regionMatches(ignoreCase, offset, sText.toString(), 0, lenText)) {
							if (partial) {  // return only partial match?
								useDual = false;
							}
							partialMatch = literals.substring(offset, tabpos);
						}
					} else if (lenText > tabpos - offset) {
						if (literals.regionMatches(ignoreCase, offset, sText.toString(), 0, tabpos - offset)) {
							useDual = false;
							partialMatch = literals.substring(offset, tabpos);
						}
					} else if (literals.regionMatches(ignoreCase, offset, sText.toString(), 0, lenText)) {
						useDual = false;
						partialMatch = null;
					}
					if (useDual) {
						if (tabpos == (literals.length())) {
							tabpos = -1;
						} else {
							offset = tabpos + 1;
							tabpos = literals.indexOf('\t', offset);
							if (tabpos < 0) {
								tabpos = literals.length();
							}
						}
					}
				}
				if (partialMatch != null) {
					if (fix || SmartManager.getFixPolicy()) {
						sText.setLength(0);
						sText.append(partialMatch);
					}
					String gnosis = (String)constraints.getConstraint(CONSTRAINT_LITERALS_DIAGNOSIS);
					if (gnosis != null) {
						diagnosis.addDiagnostic(-500, gnosis);
					}
				} else if (useDual) {
					SmartDiagnoser other = (SmartDiagnoser)
							constraints.getConstraint(CONSTRAINT_SECONDARY_VERIFIER);
					if (other == null) {
						BitSet type = constraints.getType();
						other = DiagnoserUtil.getSharedDiagnoser(type);
					}
					if (other != null) {
						textList.set(0, sText.toString());
						rc = other.smartVerify(textList, markDot, constraints, diagnosis);
						if (!rc) {
							String gnosis = (String)constraints.getConstraint(CONSTRAINT_LITERALS_DIAGNOSIS);
							if (gnosis != null) {
								diagnosis.addDiagnostic(-500, gnosis);
							}
						}
					}
				}
			} else {
				// Default to the first literal.
				if (defText == null || defText.length() == 0) {
					if (offset < literals.length()) {
						tabpos = literals.indexOf('\t', offset);
					}
					if (tabpos == -1) {
						defText = literals.substring(offset);
					} else {
						defText = literals.substring(offset, tabpos);
					}
				}
				if (required) {
					String gnosis = (String)constraints.getConstraint(CONSTRAINT_LITERALS_DIAGNOSIS);
					if (gnosis != null) {
						diagnosis.addDiagnostic(-500, gnosis);
					}
					diagnosis.addDiagnostic(
						-760,
						MessagesDiagnoser.SMART_DIAG_E760);
					useDual = false;
				}
			}
		} else if (lenText == 0 && defText != null && defText.length() > 0) {
      sText.append(defText);
      diagnosis.addDiagnostic(
          -760,
          MessagesDiagnoser.SMART_DIAG_E760);
    }

    //------------------------------------
    // Fix the text.
    //------------------------------------

    if ((diagnosis != null) && (diagnosis.hasError())) {
      if (fix || SmartManager.getFixPolicy()) {
        if (required && (sText.length() == 0)) {
          sText.append(defText);
        }
        textList.set(0, sText.toString());
        constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
      }
      ReuseStringBuffer.freeBuffer(sText);
      return false;
    }
    ReuseStringBuffer.freeBuffer(sText);
    // When no error was recorded, the secondary verifier's result is returned; a direct literal
    // match gives true.
    return rc;
  }

  /**
   * Returns the number of matching leading characters in a pair of
   * strings.
   *
   * @param ignoreCase whether to compare case-insensitively
   * @param s1 a string
   * @param s2 a string
   * @return the number of matching characters in a pair of strings
   */
  protected static int maxMatch(boolean ignoreCase, String s1, String s2) {
    int m = 0;
    // Comparison stops at the shorter length; for example, "ABCx" and "abcy" with ignoreCase give
    // 3.
    int n = Math.min(s1.length(), s2.length());
    if (ignoreCase) {
      s1 = s1.toUpperCase();
      s2 = s2.toUpperCase();
    }
    char [] chars1 = s1.toCharArray();
    char [] chars2 = s2.toCharArray();
    while (n-- != 0 && chars1[m] == chars2[m]) {
      m++;
    }
    return m;
  }
}
