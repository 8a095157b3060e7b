package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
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
 * Smart validator code for syntax checking of valid SQL identifiers, that is syntax for general
 * SQL identifiers that fall under the category of short names, such as relation names,
 * correlation names, column names, and so on.
 */

public class SQLIdentifierDiagnoser implements SmartDiagnoser {

    /**
     * Singleton instance of diagnoser code.
     */
    protected static SQLIdentifierDiagnoser myself;

    /**
     * Return singleton instance of the SQLIdentifierDiagnoser code.
     * 
     * @return Instance of SQLIdentifierDiagnoser
     */
    public static SQLIdentifierDiagnoser getDiagnoserInstance() {
        if (myself == null) // Lazy initialization
            myself = new SQLIdentifierDiagnoser();
        return myself;
    }

    /**
     * Insert extra quotes or eliminate redundant quotes. This code is smart enough to find
     * delimiters in the existing buffer or in the additional text (such as user data in a
     * control), so it does a multi-level search for starting and ending delimiters. For
     * instance, text could contain:
     * 
     * "some ""nested quotes""" hello"goodbye
     * 
     * Modifies the string buffer contents so that any consecutive runs of delimiters with an
     * interior adjacency to other text are doubled. For instance, the text above would be properly
     * parsed as if it had been
     * 
     * """some ""nested quotes""" hello""goodbye"
     * 
     * and "fixed" if necessary as
     * 
     * """some """"nested quotes""" hello""""goodbye"
     * 
     * However, the best fix is to reduce these delimiter runs (instead of doubling them). So, if
     * you specify a reduce flag, the above text would be reduced to
     * 
     * """some ""nested quotes""" hello"goodbye"
     * 
     * Note that completely contiguous runs, such as ""abc"" are left alone.
     * 
     * @param tb
     *            String buffer of the text
     * @param text
     *            Original text candidate
     * @param delim
     *            Delimiter character
     * @param reduce
     *            True, if you wish to replace contiguous runs with one half the original count (or
     *            one less if the total was odd).
     */
    public static void doubleDelimiters(ReuseStringBuffer tb, String text, char delim,
            boolean reduce) {

        // The search for delimiters starts at index 1, so a delimiter at index 0 (the opening
        // quote) is never doubled or removed.
        int epos = 1;
        // Positions found in text are used to index tb. The two line up only when tb is empty
        // before this append.
        tb.append(text);
        int lenBuf = tb.length();
        // Runs touching the last character of the buffer are not entered here. This keeps a
        // closing delimiter from being doubled on its own. Each later search starts past the run
        // just handled and any delimiter inserted after it; a delete moves epos back with the run.
        for (int qpos = text.indexOf(delim, epos); qpos > -1 && qpos < lenBuf - 1; qpos =
                SmartUtil.indexOf(tb, delim, epos + 1)) {
            for (epos = qpos + 1; epos < lenBuf - 1 && tb.charAt(epos) == delim; epos++) {
            }
            // The run length is measured in tb, where the edits go. For example, text a"b gives a
            // run of 1 at index 1. That run is odd, so a second delimiter is inserted at index 2,
            // giving a""b.
            int drun = epos - qpos; // Delimiter run
            // An odd run means one delimiter is unpaired. A run of more than one that ends right
            // before the last character is also adjusted, so that it pairs cleanly with the
            // closing delimiter.
            if (drun % 2 == 1 || (drun > 1 && epos == lenBuf - 1)) {
                if (reduce) {
                    // Reducing drops the last delimiter of the run rather than adding one. Either
                    // way lenBuf has to follow the buffer length, because it bounds the loop.
                    tb.deleteCharAt(epos - 1);
                    lenBuf--;
                    epos--;
                }
                else {
                    tb.insert(epos, delim);
                    lenBuf++;
                }
            }
        }
    }

    /**
     * Count the number of delimiters in the string. Both the diagnoser and the associated fixer
     * need to do this, so put the basic function in one place.
     * 
     * @param text
     *            Text to be counted
     * @param delim
     *            Delimiter char
     */
    public static int countDelimiters(String text, char delim) {
        // Every occurrence counts, including doubled (escaped) delimiters. For example, "a""b"
        // with delim " counts 4.
        int count = 0;

        for (int i = 0, len = text.length(); i < len;)
            if (text.charAt(i++) == delim)
                count++;
        return count;
    }

    /**
     * Actual Smart Verify method code.
     * 
     * @return True if the text is valid, false if an error was diagnosed.
     */
    @Override
    public boolean smartVerify(ArrayList textList, int[] markDot, SmartConstraints constraints,
            Diagnosis diagnosis) {

        // Skip this pass once if the previous pass flagged it; the flag is reset here
        if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
            constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
            return true;
        }

        // Clear earlier diagnostics if requested by the constraints.
        if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE))
            diagnosis.clearDiagnoses();

        boolean subtext = constraints
                .getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_SUBTEXT);
        String initText = SmartUtil.subText(textList, markDot, subtext);
        ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
        String defText = constraints.getDefaultString();
        char delim = constraints.getDelimiterChar('"');
        boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
        boolean select = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_SELECT_VALUE);
        boolean partial = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL);
        boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
        BitSet type = (BitSet)constraints.getConstraint("Type"); //$NON-NLS-1$
        int platforms = constraints.getPlatforms();

        // Set-up flags for this type of identifier
        boolean qualifiable = false;
        boolean mustqualify = false;
        boolean reftype = false;
        char qualsep = '.';

        // A value is qualifiable when it is a data type, or when it is an identifier type with no
        // QUALIFY_NEVER bit.
        if (type.equals(SmartConstants.SQL_DATATYPE)
                || (SmartUtil.andBitSets(type, SmartConstants.SQLID_MASK).equals(type) && SmartUtil
                        .andBitSets(type, SmartConstants.QUALIFY_NEVER_FLAG).isEmpty())) {
            // If data type or if any other identifier has qualified names configured ON
            qualifiable = true;
        }
        // QUALIFY_ALWAYS makes an unqualified name an error, and the qcount == 0 branch later
        // prefixes the default qualifier to the suggestions.
        if (SmartUtil.andBitSets(type, SmartConstants.SQLID_MASK).equals(type)
                && !SmartUtil.andBitSets(type, SmartConstants.QUALIFY_ALWAYS_FLAG).isEmpty()) {
            // If any IDENTIFIER with qualified names configured ALWAYS 
            mustqualify = true;
        }

        int delimRules = 0;
        // When platform bit 4 is set, a naming option other than SQL switches the qualifier
        // separator to '/'. The delimiter rule value 6 is also passed to every verifyPart call.
        if ((platforms & SmartConstants.PLATFORM_ISERIES) > 0) {
            String naming = (String)constraints.getConstraint("NamingOption"); //$NON-NLS-1$
            if (naming != null && !naming.equalsIgnoreCase("SQL")) //$NON-NLS-1$
                qualsep = '/';
            delimRules = 6;
        }

        // Trim leading and trailing blanks according to constraints
        int caretPos = SmartUtil.trimText(sText, markDot[1], constraints);

        int lenText = sText.length();
        String[] defParts = null;
        // With no default configured, the default is built from the current user name converted to
        // an authorization ID. Qualifiable types add a generated specific name after the
        // separator.
        if (defText == null || defText.length() == 0) {
            String authid = SQLIdentifier
                    .convertAuthID(System.getProperty("user.name"), delim, platforms); //$NON-NLS-1$
            if (qualifiable) {
                defParts = new String[2];
                defParts[0] = authid;
                defParts[1] = SmartUtil
                        .getDefaultSpecificName(true);
                ReuseStringBuffer trimbuf = ReuseStringBuffer.getBuffer();
                trimbuf.append(defParts[0]).append(qualsep).append(
                        defParts[1]);
                defText = ReuseStringBuffer.toString(trimbuf);
            }
            else
                defText = authid;
        }
        else {
            // -------------------------------------------------------------------
            // The user has given some initial text or a user-supplied default. In
            // both cases, it should be assumed that the user supplied text uses
            // normal identifier rules. The exception is a register such as
            // 'CURRENT USER' which is a keyword.
            // -------------------------------------------------------------------
            if (qualifiable || mustqualify
                    || (initText.length() > 0 && (initText.charAt(0) == qualsep || initText
                            .charAt(initText.length() - 1) == qualsep))) {
                // If the original initText that comes in from the configuration
                // did not begin or end with a qualre separator, we trust that the
                // defText origin configuration section also did not begin or end
                // with a separator, so we bypass the code below for efficiency.
                defParts = SmartUtil.divideIdentifier(defText, delim);
                // If nothing was split on the current separator and platform bit 4 is set, the
                // default is split again on '/' as well.
                if (defParts[0] == null
                        && (platforms & SmartConstants.PLATFORM_ISERIES) > 0) {
                    defParts = SmartUtil.divideIdentifier(defText, delim, '/');
                }
                // A missing qualifier in the default falls back to the converted user name.
                if (defParts[0] == null) {
                    String authid = System.getProperty("user.name"); //$NON-NLS-1$
                    defParts[0] = SQLIdentifier.convertAuthID(authid,
                            delim, platforms);
                }
                else {
                    // Trim the default register/key value if it is not a user
                    // name (case sensitive).
                    ReuseStringBuffer trimbuf = ReuseStringBuffer.getBuffer(
                            defParts[0]);
                    SmartUtil.trimText(trimbuf, 0, constraints);
                    defParts[0] = ReuseStringBuffer.toString(trimbuf);
                }

                // Fill in using blank quoted short name.
                if (defParts[1] == null) {
                    defParts[1] = SmartUtil
                            .getDefaultSpecificName(true);
                }
                else {
                    // Trim the default specific name value
                    ReuseStringBuffer trimbuf = ReuseStringBuffer.getBuffer(
                            defParts[1]);
                    SmartUtil.trimText(trimbuf, 0, constraints);
                    defParts[1] = ReuseStringBuffer.toString(trimbuf);
                }

                ReuseStringBuffer dbuf = ReuseStringBuffer.getBuffer();
                dbuf.append(defParts[0]).append(qualsep).append(
                        defParts[1]);
                defText = ReuseStringBuffer.toString(dbuf);
            }
        }

        // Generate a diagnostic and replace if appropriate.
        if (lenText == 0) {
            if (required) {
                if (fix || SmartManager.getFixPolicy()) {
                    SmartUtil.addUnique(textList, defText);
                    caretPos = defText.length();
                }
                diagnosis.addDiagnostic(-760,
                        MessagesDiagnoser.SMART_DIAG_E760);
            }
        }
        else {
            // ---------------------------------------------------------------------
            // Use a separate check to scan for qualifiers and break them into parts
            // before validating each identifier name. If position information is
            // provided, correct the caret position as new parts are discovered.
            // ---------------------------------------------------------------------
            String[] parts = {sText.toString(), "" }; //$NON-NLS-1$
            SmartConstraints qualstraints = constraints;
            // Schema names go through the single-part path even though they may be qualifiable, so
            // a separator inside a schema name is never treated as a qualifier.
            if (!qualifiable || type.equals(SmartConstants.SQL_SCHEMA)) {
                // ------------------------------------------------------------------
                // Identifier that is not qualifiable - no need to check for a period
                // qualre marker, but we use the delimiter marker for some tests.
                // ------------------------------------------------------------------
                String[] verifiedPart = verifyPart(diagnosis, qualstraints, parts[0], defText,
                        caretPos, delimRules, partial);
                for (int v = 0; v < verifiedPart.length; v++)
                    SmartUtil.addUnique(textList, verifiedPart[v]);
                sText.setLength(0);
                sText.append(verifiedPart[0]);
                caretPos = sText.length();
                if (type.equals(SmartConstants.SQL_SCHEMA)) {
                    // Schema name SYS............................
                    if (!select && sText.length() > 2 && SmartUtil.startsWith(sText.toString(), "SYS", delim)) { //$NON-NLS-1$
                        diagnosis.addDiagnostic(735,
                                MessagesDiagnoser.SMART_DIAG_I735);
                    }
                }
            }
            else {
                // ---------------------------------------------------------------
                // Identifier that might be qualified - check for a period marker!
                // NOTE: Since these identifiers can accept Java and host awareness,
                // the qualre separator (if any) becomes a varying character.
                // ---------------------------------------------------------------
                ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();

                // Check for special case of REF(table_name or table_name form.
                if (type.equals(SmartConstants.SQL_DATATYPE)) {
                    // If the syntax contains the keyword "REF", extract the parenthesis and check
                    // any subidentifier within them.
                    int stypeStart = 0;
                    int stypeEnd = lenText;
                    String normal = sText.toString().trim().toUpperCase();
                    // REF(...) wrappers are stripped so that only the inner name is verified. The
                    // wrapper is put back when sText is rebuilt. Without a closing parenthesis,
                    // the inner name runs to the end of the text.
                    if (lenText > 3 && normal.startsWith("REF(")) { //$NON-NLS-1$
                        reftype = true;
                        stypeStart = SmartUtil.indexOf(sText, '(') + 1;
                        if (normal.endsWith(")")) // If the text ends with paren... //$NON-NLS-1$
                            stypeEnd = SmartUtil.indexOf(sText, ')');
                        else
                            stypeEnd = lenText;
                        parts[0] = sText.substring(stypeStart, stypeEnd);
                        // The caret is shifted so that it becomes relative to the inner name.
                        if (caretPos > stypeStart) {
                            caretPos = caretPos - stypeStart;
                        }
                    }
                    else
                        reftype = false;

                }
                if (!qualifiable) {
                    String[] verifiedPart = verifyPart(diagnosis, constraints, sText.toString(),
                            defText, caretPos, delimRules, partial);
                    for (int v = 0; v < verifiedPart.length; v++)
                        SmartUtil.addUnique(textList, verifiedPart[v]);
                    sText.setLength(0);
                    if (reftype)
                        sText.append("REF(").append(verifiedPart[0]).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
                    else
                        sText.append(verifiedPart[0]);
                    caretPos = sText.length();
                }
                else {
                    int qcount = 0;
                    ArrayList partlist = new ArrayList();
                    // Each pass peels the rightmost part off parts[0] and walks one level down the
                    // Qualifier.Constraints chain. The loop ends when nothing is left to split or
                    // the chain runs out. Parts are pushed to the front of partlist and sb, so
                    // both end up in left-to-right order.
                    while (parts[0] != null && qualstraints != null) {
                        parts = SmartUtil.divideIdentifier(parts[0], delim, qualsep);
                        if (parts[0] != null && parts[0].length() > 0)
                            qcount++;
                        if (parts[1] != null && parts[1].length() > 0) {
                            // Trim the remaining text and decrement the cPos accordingly.
                            ReuseStringBuffer trimbuf1 = ReuseStringBuffer.getBuffer(parts[1]);
                            caretPos = SmartUtil.trimText(trimbuf1, caretPos, constraints);
                            parts[1] = ReuseStringBuffer.toString(trimbuf1);
                            int cPos;
                            if (parts[0] != null && parts[0].length() > 0) {
                                ReuseStringBuffer trimbuf0 = ReuseStringBuffer.getBuffer(parts[0]);
                                caretPos = SmartUtil.trimText(trimbuf0, caretPos, constraints);
                                parts[0] = ReuseStringBuffer.toString(trimbuf0);
                                // If the caret lies inside the qualifier, it is kept as is.
                                // Otherwise the qualifier and its separator are subtracted, so the
                                // caret is relative to the trailing part. For example, qualifier
                                // AB with caret 5 gives cPos 2.
                                int qLen = parts[0].length() + 1; // Qualifier + separator
                                if (caretPos < qLen)
                                    cPos = caretPos;
                                else
                                    cPos = caretPos - qLen;
                            }
                            else {
                                cPos = Math.min(caretPos, parts[1].length());
                                // An empty qualifier means the text started with a separator, such
                                // as .NAME.
                                if (parts[0] != null && parts[0].length() == 0) {
                                    // If incomplete qualifier, flag it.
                                    Object[] subs = new Object[] {new Character(qualsep)};
                                    diagnosis.addDiagnostic(-731,
                                            NLS.bind(MessagesDiagnoser.SMART_DIAG_E731, subs));
                                }
                            }
                            String[] verifiedPart = verifyPart(diagnosis, qualstraints, parts[1],
                                    defText, cPos, delimRules, partial);
                            parts[1] = verifiedPart[0];
                            partlist.add(0, verifiedPart);
                            if (sb.length() > 0)
                                sb.insert(0, qualsep).insert(0, parts[1]);
                            else
                                sb.append(parts[1]);
                        }
                        else if (required) {
                            diagnosis.addDiagnostic(-720,
                                    MessagesDiagnoser.SMART_DIAG_E720);
                        }
                        qualstraints = (SmartConstraints)qualstraints
                                .getConstraint("Qualifier.Constraints"); //$NON-NLS-1$
                        if (!select && parts[0] != null && parts[0].length() > 2
                                && SmartUtil.startsWith(parts[0], "SYS", delim)) { //$NON-NLS-1$
                            diagnosis.addDiagnostic(735,
                                    MessagesDiagnoser.SMART_DIAG_I735);
                        }
                    }
                    // Whatever is left after the loop is the outermost qualifier. It is verified
                    // with the first qualifier level of constraints.
                    if (parts[0] != null) {
                        int cPos = Math.min(caretPos, parts[0].length());
                        qualstraints = (SmartConstraints)constraints
                                .getConstraint("Qualifier.Constraints"); //$NON-NLS-1$
                        // A data type holds no qualifier constraints, so its own rules serve.
                        if (qualstraints == null)
                            qualstraints = constraints;
                        String[] verifiedPart = verifyPart(diagnosis, qualstraints, parts[0],
                                defText, cPos, delimRules, partial);
                        partlist.add(0, verifiedPart);
                        sb.insert(0, qualsep).insert(0, parts[0]);
                    }
                    // With qcount 0 the name has no qualifier. Its own suggestions are used. When
                    // qualification is mandatory, every suggestion, including any added earlier,
                    // is prefixed with the default qualifier.
                    if (qcount == 0) {
                        // Must qualify tests
                        String[] verifiedPart = (String[])partlist.get(0);
                        for (int v = 0; v < verifiedPart.length; v++)
                            SmartUtil.addUnique(textList, verifiedPart[v]);
                        sText.setLength(0);
                        if (reftype)
                            sText.append("REF(").append(verifiedPart[0]).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
                        else
                            sText.append(verifiedPart[0]);
                        caretPos = sText.length();
                        if (mustqualify) {
                            // Add must qualifier diagnostic
                            diagnosis.addDiagnostic(-739,
                                    MessagesDiagnoser.SMART_DIAG_E739);
                            int fixcount = textList.size();
                            if (fixcount > 0) {
                                ReuseStringBuffer mqbuf = ReuseStringBuffer.getBuffer();
                                for (int t = 0; t < fixcount; t++) {
                                    mqbuf.append(defParts[0])
                                            .append(qualsep).append(textList.get(t));
                                    textList.set(t, mqbuf.toString());
                                    mqbuf.setLength(0);
                                }
                                ReuseStringBuffer.freeBuffer(mqbuf);
                            }
                        }
                    }
                    else if (qcount == 1) {
                        // ------------------------------------------------------------------------
                        // Shortname with qualifier only - the qualifier and basename can be
                        // perfect.
                        // After so many contiguous levels of decodeing, just create all possible
                        // combinations of qualifier name and basename.
                        // ------------------------------------------------------------------------
                        String[] schemas;
                        String[] names;
                        if (partlist.size() == 1) {
                            // The check compares the first character with the NUL character, not
                            // with the separator.
                            if (initText.length() > 0 && initText.charAt(0) == 0) {
                                // Unqualified? OK, create a qualifier name part.
                                schemas = new String[] {defParts[0]};
                                names = (String[])partlist.get(0);
                            }
                            else { // OK, create a defaulted name part
                                schemas = (String[])partlist.get(0);
                                names = new String[] {defParts[1]};
                            }
                        }
                        else {
                            schemas = (String[])partlist.get(0);
                            names = (String[])partlist.get(1);
                        }
                        ReuseStringBuffer f = ReuseStringBuffer.getBuffer();
                        // Every schema candidate is paired with every name candidate. For example,
                        // 2 schemas by 3 names gives 6 suggestions.
                        for (int s = 0; s < schemas.length; s++) {
                            for (int n = 0; n < names.length; n++) {
                                f.setLength(0);
                                f.append(schemas[s]).append(qualsep).append(names[n]);
                                SmartUtil.addUnique(textList, f.toString());
                            }
                        }
                        ReuseStringBuffer.freeBuffer(f);
                    }
                    else {
                        // --------------------------------------------------------------------
                        // For ambiguous syntax, inject the requisite number of qualifiers at
                        // each level of parsing, assuming it was not discovered prior that the
                        // user pasted in a legitimate short name starting with qualifer
                        // characters.
                        // --------------------------------------------------------------------
                        diagnosis.addDiagnostic(-875,
                                MessagesDiagnoser.SMART_DIAG_E875);
                        if (fix || SmartManager.getFixPolicy()) {
                            // ----------------------------------------------------------------
                            // Fill a list with all combinations of the candidate parts

                            int pcount = partlist.size();
                            ArrayList combos = new ArrayList(5);
                            generateAllCombinations(0, pcount, partlist,
                                    combos);

                            // For each of the possible qualifying combinations, create an
                            // identifier, taking any surrounding delimiters into account.
                            // This produces a list of full length long name candidates.
                            int ccount = combos.size();
                            ArrayList results = new ArrayList(5);
                            // For each position q, the part at q is joined to its neighbour into
                            // one delimited run instead of being followed by a separator. This
                            // yields qcount times the number of combinations candidates.
                            for (int q = 0; q < qcount; q++) {
                                for (int c = 0; c < ccount; c++) {
                                    String[] arrayc = (String[])combos.get(c);
                                    ReuseStringBuffer f = ReuseStringBuffer.getBuffer();
                                    boolean open = false;
                                    for (int p = 0; p < pcount; p++) {
                                        String parta = arrayc[p];
                                        int len = parta.length();
                                        String partb;
                                        if (p + 1 < pcount)
                                            partb = arrayc[p + 1];
                                        else
                                            partb = null;
                                        if (p == q) {
                                            // While a delimited run is open, the inner quotes of
                                            // this part are dropped. The run is then closed or
                                            // continued depending on whether another part follows.
                                            if (open) {
                                                if (partb == null) {
                                                    if (parta.charAt(0) == delim)
                                                        f.append(parta.substring(1));
                                                    else
                                                        f.append(parta);
                                                    if (parta.charAt(len - 1) != delim)
                                                        f.append(delim);
                                                }
                                                else if (parta.charAt(0) == delim) {
                                                    if (parta.charAt(len - 1) == delim)
                                                        f.append(parta.substring(1, parta.length() - 1));
                                                    else
                                                        f.append(parta.substring(0,
                                                                parta.length() - 1));
                                                }
                                                else {
                                                    if (partb.charAt(0) == delim) {
                                                        f.append(delim);
                                                        open = true;
                                                    }
                                                    f.append(parta);
                                                }
                                            }
                                            else {
                                                // A part ending in a delimiter opens the merged run.
                                                // Its trailing delimiter is dropped so the run
                                                // continues into the next part.
                                                if (parta.charAt(len - 1) == delim) {
                                                    f.append(parta.substring(0, parta.length() - 1));
                                                    open = true;
                                                }
                                                else {
                                                    // If next part begins with a delimiter,
                                                    // open a delimited run before this part
                                                    if (partb != null && partb.charAt(0) == delim) {
                                                        f.append(delim);
                                                        open = true;
                                                    }
                                                    f.append(parta);
                                                }
                                            }
                                        }
                                        else {
                                            // The first part after position q closes any open run.
                                            // A separator is then added only between parts, never
                                            // after the last one.
                                            if (open) {
                                                if (parta.charAt(0) == delim)
                                                    f.append(parta.substring(1));
                                                else
                                                    f.append(parta);
                                                if (parta.charAt(len - 1) != delim)
                                                    f.append(delim);
                                                open = false;
                                            }
                                            else
                                                f.append(parta);
                                            if (partb != null) {
                                                f.append(qualsep);
                                            }
                                        }
                                    }
                                    // Buffers collected here are freed after their strings have
                                    // been added to textList.
                                    results.add(f);
                                }
                            }

                            // Add all the long name candidates to the list to choose from.
                            // This bypasses the length checks.
                            for (int r = 0; r < results.size(); r++) {
                                ReuseStringBuffer f = (ReuseStringBuffer)results.get(r);
                                SmartUtil.addUnique(textList, f.toString());
                                ReuseStringBuffer.freeBuffer(f);
                            }
                            results.clear();
                        }
                    }
                    sText.setLength(0);
                    if (reftype)
                        sText.append("REF(").append(sb.toString()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
                    else
                        sText.append(sb.toString());
                }
                ReuseStringBuffer.freeBuffer(sb);
            }
        }
        // ----------------------------------------------------------------------------
        // If any validation errors occurred, remove the first item on the list when
        // there are alternatives, and, if fixing is allowed, flag the constraints so
        // that the next verification pass is skipped.
        // ----------------------------------------------------------------------------
        if (diagnosis != null && diagnosis.hasError()) {
            if (textList.size() > 1)
                textList.remove(0);
            if (fix || SmartManager.getFixPolicy()) {
                // This makes the following pass return true at once, which avoids diagnosing a fix
                // that has just been applied.
                constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, true);
            }
            ReuseStringBuffer.freeBuffer(sText);
            return false;
        }
        ReuseStringBuffer.freeBuffer(sText);
        return true;
    }

    /**
     * Verify and validate the shortname identifier component and return an array of fix
     * suggestions. Also used for unqualified extended name tests.
     * 
     * @return String array of suggested one-part replacement short names.
     */
    protected String[] verifyPart(Diagnosis diagnosis, SmartConstraints constraints, String text,
            String defText, int cPos, int delimRules, boolean partial) {
        ArrayList<String> fixes = new ArrayList<>(7);
        char delim = constraints.getDelimiterChar('"');
        // The maximum length is 18 unless a numeric MaximumLength constraint is given. Values of
        // 18 and 8 choose dedicated length messages.
        int idLength = SmartConstants.MAX_IDENT_LONG;
        Object lenObj = constraints.getConstraint("MaximumLength"); //$NON-NLS-1$
        if (lenObj != null && lenObj instanceof Number)
            idLength = ((Number)lenObj).intValue();
        int lenText = text.length();

        // Instead of tracking all varying character contributions to par[hm|br|dq]clen,
        // just track the varying quote characters, since they are the only ones that can
        // differ in length.
        int cDelta = 0;
        int badcount = 0;

        // --------------------------------------------------------------------------
        // Orient the text at the beginning by removing leading or trailing quotes or
        // inserting an opening quote, if it is needed.
        // --------------------------------------------------------------------------
        int firstDelim = text.indexOf(delim);
        int lastDelim = text.lastIndexOf(delim);

        // Count the total number of delimiters
        int delimCount = SQLIdentifierDiagnoser.countDelimiters(text, delim);

        // The text is handled as delimited when it starts or ends with a delimiter, or when the
        // caret lies past the last delimiter. Otherwise the ordinary-identifier path is taken.
        if (firstDelim == 0 || (lastDelim > -1 && lastDelim == lenText - 1) || (lastDelim > -1 && cPos > lastDelim)) {
            // ----------------------------------------------------------------------
            // Case 1. Identifier starts with a delimited identifier
            // either generate split versions or end the identifier and create a new
            // new identifier component.
            // ----------------------------------------------------------------------
            if (firstDelim == 0 && lastDelim != lenText - 1) {
                ReuseStringBuffer tf = ReuseStringBuffer.getBuffer();
                // An odd delimiter count means the closing delimiter is missing, so one is
                // appended. The other branch offers two fixes: one with the last delimiter removed
                // and one that is closed.
                if (delimCount % 2 == 1) {
                    tf.append(text).append(delim); // String is restarted subsequently
                    ReuseStringBuffer df = ReuseStringBuffer.getBuffer();
                    SQLIdentifierDiagnoser.doubleDelimiters(df, tf.toString(), delim, false);
                    SmartUtil.addUnique(fixes, ReuseStringBuffer.toString(df));
                }
                else {
                    // Split - old way
                    tf.append(text.substring(0, lastDelim)).append(text.substring(lastDelim + 1)).append(delim);
                    ReuseStringBuffer df = ReuseStringBuffer.getBuffer();
                    SQLIdentifierDiagnoser.doubleDelimiters(df, tf.toString(), delim, false);
                    SmartUtil.addUnique(fixes, ReuseStringBuffer.toString(df));
                    tf.setLength(0);

                    // Continuation of new name
                    tf.append(text).append(delim);
                    df = ReuseStringBuffer.getBuffer();
                    SQLIdentifierDiagnoser.doubleDelimiters(df, tf.toString(), delim, false);
                    SmartUtil.addUnique(fixes, ReuseStringBuffer.toString(df));
                }
                ReuseStringBuffer.freeBuffer(tf);
            }
            else if (firstDelim == lenText - 1) {
                // Case 2: Identifier ends with quoted, start of new
                // new identifier component
                ReuseStringBuffer tf = ReuseStringBuffer.getBuffer();
                ReuseStringBuffer df;

                // Start of new
                tf.append(delim).append(text);
                df = ReuseStringBuffer.getBuffer();
                SQLIdentifierDiagnoser.doubleDelimiters(df, tf.toString(), delim, false);
                SmartUtil.addUnique(fixes, ReuseStringBuffer.toString(df));
                tf.setLength(0);

                // Ending, continuation
                tf.append(text.substring(0, firstDelim));
                df = ReuseStringBuffer.getBuffer();
                SQLIdentifierDiagnoser.doubleDelimiters(df, tf.toString(), delim, false);
                SmartUtil.addUnique(fixes, ReuseStringBuffer.toString(df));
                ReuseStringBuffer.freeBuffer(tf);
            }
            else if (firstDelim > 0 && lastDelim == lenText - 1) {
                // Case 3: Delimited identifier ends like a regular one
                ReuseStringBuffer tf = ReuseStringBuffer.getBuffer();
                ReuseStringBuffer df;
                // An odd count means the opening delimiter is missing. With an even count, the
                // first delimiter is also offered removed.
                if (delimCount % 2 == 1) {
                    tf.append(delim).append(text);
                    df = ReuseStringBuffer.getBuffer();
                    SQLIdentifierDiagnoser.doubleDelimiters(df, tf.toString(), delim, false);
                    SmartUtil.addUnique(fixes, ReuseStringBuffer.toString(df));
                }
                else {
                    tf.append(delim).append(text.substring(0, firstDelim)).append(text.substring(firstDelim + 1));
                    df = ReuseStringBuffer.getBuffer();
                    SQLIdentifierDiagnoser.doubleDelimiters(df, tf.toString(), delim, false);
                    SmartUtil.addUnique(fixes, ReuseStringBuffer.toString(df));
                    tf.setLength(0);

                    // Ending, continuation
                    tf.append(delim).append(text);
                    df = ReuseStringBuffer.getBuffer();
                    SQLIdentifierDiagnoser.doubleDelimiters(df, tf.toString(), delim, false);
                    SmartUtil.addUnique(fixes, ReuseStringBuffer.toString(df));
                }
                ReuseStringBuffer.freeBuffer(tf);
            }
            else if (firstDelim == 0 && lastDelim == lenText - 1) {
                // Case 4. Total identifier enclosed in delimiters
                if (delimCount % 2 == 1) {
                    // There are multiple contiguous terminating delimiters
                    ReuseStringBuffer df;
                    df = ReuseStringBuffer.getBuffer();
                    SQLIdentifierDiagnoser.doubleDelimiters(df, text, delim, false);
                    SmartUtil.addUnique(fixes, ReuseStringBuffer.toString(df));
                    df = ReuseStringBuffer.getBuffer();
                    SQLIdentifierDiagnoser.doubleDelimiters(df, text, delim, true);
                    SmartUtil.addUnique(fixes, ReuseStringBuffer.toString(df));
                }
            }
        }
        else {
            // Ordinary identifier part, not delimited
            return verifyOrdinaryPart(diagnosis, constraints, text, defText, cPos, fixes, delim,
                    idLength, lenText, cDelta, badcount);
        }
        // Any proposed fix makes the first fix the text whose length is checked, and it is
        // reported as a delimiter error.
        if (fixes.size() > 0) { // Single quoted in background
            text = fixes.get(0);
            lenText = text.length();
            diagnosis.addDiagnostic(-722,
                    MessagesDiagnoser.SMART_DIAG_E722);
        }

        // --------------------------------------------------------------------------
        // Compute the maximum length relative to any delimited substring and all
        // other segments of the identifier. Note that we must run a definitive count
        // of delimiters in both cases so that the leading and trailing character
        // counts are doubled properly.
        // --------------------------------------------------------------------------
        int max = idLength;
        int run = 0;
        // Each delimiter run raises the limit by half its length, rounded up: an unpaired
        // delimiter opens or closes the name, and a doubled one stands for one character. For
        // example, "ab" with limit 18 allows 20 characters, and "a""b" allows 21.
        for (int i = 0; i < lenText; i++) {
            if (text.charAt(i) == delim) {
                run++;
            }
            else {
                max += (run + 1) / 2; // Account for counting towards max length limit
                run = 0;
            }
        }
        max += (run + 1) / 2;
        if (lenText > max) {
            // -----------------------------------------------------------------------------
            // Delimited identifier with too many interior chars (or they are
            // all delimiters)... if whole name is or should be delimited
            // truncate appropriately
            // -----------------------------------------------------------------------------
            verifyDelimitedLength(diagnosis, text, cPos, fixes, delim, idLength, lenText, max);
        }

        // Use the text itself if no fix was proposed.
        int fixCount = fixes.size();
        // If nothing was proposed, the text itself is returned, so the result always has at least
        // one entry.
        if (fixCount == 0) {
            SmartUtil.addUnique(fixes, text);
            fixCount++;
        }

        String[] sfixes = new String[fixCount];
        System.arraycopy(fixes.toArray(), 0, sfixes, 0, fixCount);

        return sfixes;
    }

    /**
     * Flow for ordinary path of identifier parts that have legitimate ordinary character contents.
     * This method is a continuation of verifyPart()
     * 
     * @return String array of fixes
     */
    protected String[] verifyOrdinaryPart(Diagnosis diagnosis, SmartConstraints constraints,
            String text, String defText, int cPos, ArrayList fixes, char delim, int idLength,
            int lenText, int cDelta, int badcount) {
        // assert(lenText > 0) - must be fully non-zero at this point
        int platforms = constraints.getPlatforms();

        // ----------------------------------------------------------------------
        // We reach this only if we have a set of ordinary identifer characters
        // not starting wholly with a double quote character.
        //
        // Strip trailing delimiter if configured as desired - only strip the one.
        // ----------------------------------------------------------------------
        if (SmartManager.getAnyCharPolicy() && text.charAt(lenText - 1) == delim) {
            text = text.substring(0, lenText - 1);
            lenText--;
        }

        // -----------------------------------------------------------------------------
        // Compute the maximum allowed length of the identifier and
        // scan the identifier for other illegal characters.
        // -----------------------------------------------------------------------------
        int max = idLength;
        ReuseStringBuffer goodchars = ReuseStringBuffer.getBuffer();
        ReuseStringBuffer badchars = ReuseStringBuffer.getBuffer();
        char ch = text.charAt(0);
        if (SQLIdentifier.isOrdinaryChar(ch, platforms)) {
            goodchars.append(ch);
        }
        else {
            // Discover something reasonable to use to replace it if
            // injection is chosen.
            char init = 'A';
            int i;
            for (i = 0; i < defText.length(); i++) {
                if (Character.isLetter(defText.charAt(i))) {
                    break;
                }
            }
            if (i < defText.length()) {
                init = defText.charAt(i);
            }
            goodchars.append(init);

            // For first character, non-embedded blanks and HTML characters are
            // not legal
            if (ch != '_' && !Character.isLetterOrDigit(ch)) {
                badchars.append(ch);
                diagnosis.addDiagnostic(-730,
                        MessagesDiagnoser.SMART_DIAG_E730);
            }
            else {
                goodchars.append(ch);
            }
        }
        // Characters after the first may also be _, #, $ or @. Anything else is dropped from check
        // and listed in the message. cDelta counts the dropped characters at or before the caret.
        for (int i = 1; i < lenText; i++) {
            ch = text.charAt(i);
            if (ch == '_' || ch == '#' || ch == '$' || ch == '@' || Character.isLetterOrDigit(ch)) {
                goodchars.append(ch);
                continue;
            }
            badcount++;
            if (badchars.length() > 0)
                badchars.append(' ');
            if (Character.isSpaceChar(ch)) {
                // Embedded blank
                badchars.append(MessagesDiagnoser.AWT_space);
            }
            else {
                SmartUtil.htmlMeta(badchars, ch);
            }
            if (i <= cPos)
                cDelta++;
        }

        // Bump caret position when bad characters before the copy are deleted.
        if (badcount > 0) {
            cPos = cPos - cDelta;
            Object[] subs = new Object[] {badchars.toString()};
            if (badcount > 1)
                diagnosis.addDiagnostic(-732,
                        NLS.bind(MessagesDiagnoser.SMART_DIAG_E732, subs));
            else
                diagnosis.addDiagnostic(-731,
                        NLS.bind(MessagesDiagnoser.SMART_DIAG_E731, subs));
        }
        ReuseStringBuffer.freeBuffer(badchars);
        String check = ReuseStringBuffer.toString(goodchars);

        // -----------------------------------------------------------------------------
        // If the original case of the string is vague for a lenient check,
        // build a scanning length that accounts for required double quotes.
        // -----------------------------------------------------------------------------
        String delimmed = null;
        // If characters were dropped, a delimited version of the original is also built. The two
        // added delimiters do not count toward the length, so lenText, max and the caret each move
        // by one or two.
        if (!check.equals(text)) {
            ReuseStringBuffer cb = ReuseStringBuffer.getBuffer();
            cb.append(delim).append(text).append(delim);
            lenText += 2;
            max += 2;
            cPos++;
            int epos;
            for (int qpos = SmartUtil.indexOf(cb, delim, 1); qpos > -1 && qpos < (lenText - 1); qpos =
                    SmartUtil.indexOf(cb, delim, epos + 1)) {
                for (epos = qpos + 1; cb.charAt(epos) == delim && epos < lenText - 1; epos++)
                    ;
                // An odd run of delimiters inside the text gets one more delimiter, so that the
                // run is escaped. Each insertion also raises max, since escape characters do not
                // count toward the limit.
                if (((epos - qpos) % 2) == 1) {
                    cb.insert(epos, delim);
                    lenText++;
                    // Shift position if within adjacent region
                    if (cPos < epos + 1)
                        cPos++;
                    max++; // Account for adding to max length
                }
            }
            delimmed = ReuseStringBuffer.toString(cb);
            // When any characters are allowed, the delimited form goes first as the primary fix.
            // Otherwise it is added last, below the plain suggestions.
            if (SmartManager.getAnyCharPolicy()) {
                // Check length since we know that regular check won't be true.
                if (lenText > max) {
                    verifyDelimitedLength(diagnosis, delimmed, cPos, fixes, delim, idLength,
                            lenText, max);
                }
                else {
                    SmartUtil.addUnique(fixes, delimmed);
                }
            }
        }

        // -----------------------------------------------------------------------------
        // Insert a length check on the trusted string if necessary, otherwise add
        // to consistent string to the fix list. Note that we leave order fiddling
        // to a higher level of code.
        // -----------------------------------------------------------------------------
        lenText = check.length();
        if (lenText > max) {
            verifyOrdinaryLength(diagnosis, cPos, fixes, idLength, lenText, max, check);
        }
        else {
            // The uppercase form is offered only when characters were dropped and the uppercase
            // policy is on.
            if (!check.equals(text) && SmartManager.getUpperPolicy()) {
                SmartUtil.addUnique(fixes, check.toUpperCase());
            }
            else {
                SmartUtil.addUnique(fixes, check);
            }
        }

        // -------------------------------------------------------------
        // OK, add in complete delimited suggestion if desired.
        // -------------------------------------------------------------
        if (delimmed != null && !SmartManager.getAnyCharPolicy())
            SmartUtil.addUnique(fixes, delimmed);

        int fixCount = fixes.size();
        if (fixCount == 0) {
            SmartUtil.addUnique(fixes, text);
            fixCount++;
        }

        String[] sfixes = new String[fixCount];
        System.arraycopy(fixes.toArray(), 0, sfixes, 0, fixCount);
        return sfixes;
    }

    /**
     * Verify length of ordinary (non-delimited) extended name
     */
    protected void verifyOrdinaryLength(Diagnosis diagnosis, int cPos, ArrayList fixes,
            int idLength, int lenText, int max, String check) {
        // The goal is to remove lenText - max characters next to the caret. For example, with
        // lenText 20, max 18 and caret 5, the two characters before index 5 are removed and the
        // caret becomes 3.
        if (cPos >= lenText - max - 1) {
            // Length modification to be preceding the caret
            if (cPos == lenText - max - 1) {
                // Adjacent - OK
                if (SmartManager.getUpperPolicy())
                    SmartUtil.addUnique(fixes, check.substring(cPos + 1).toUpperCase());
                else
                    SmartUtil.addUnique(fixes, check.substring(cPos + 1));
                cPos = 0;
            }
            else if (cPos >= lenText) {
                // At end of text, truncate to the maximum length
                if (SmartManager.getUpperPolicy())
                    SmartUtil.addUnique(fixes, check.substring(0, max).toUpperCase());
                else
                    SmartUtil.addUnique(fixes, check.substring(0, max));
                cPos = max;
            }
            else {
                // ------------------------------------------------------
                // Snip trailing characters, to caret, but not right
                // adjacent.
                // ------------------------------------------------------
                ReuseStringBuffer cb = ReuseStringBuffer.getBuffer();
                cb.append(check.substring(0, cPos - (lenText - max))).append(check.substring(cPos));

                // OK, rip out number of chars necessary to the left.
                if (SmartManager.getUpperPolicy())
                    SmartUtil.addUnique(fixes, ReuseStringBuffer.toString(cb).toUpperCase());
                else
                    SmartUtil.addUnique(fixes, ReuseStringBuffer.toString(cb));
                cPos = cPos - (lenText - max);
            }
        }
        else {
            // Too many characters to be fixed via the caret position,
            // truncate conservatively, to the left
            if (SmartManager.getUpperPolicy())
                SmartUtil.addUnique(fixes, check.substring(0, max).toUpperCase());
            else
                SmartUtil.addUnique(fixes, check.substring(0, max));
            cPos = max;
        }
        if (idLength == SmartConstants.MAX_IDENT_LONG) {
            Object[] subs = new Object[] {new Integer(idLength)};
            diagnosis.addDiagnostic(-724,
                    MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E724, subs));
        }
        else if (idLength == SmartConstants.MAX_IDENT_SHORT) {
            Object[] subs = new Object[] {new Integer(idLength)};
            diagnosis.addDiagnostic(-725,
                    MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E725, subs));
        }
        else {
            Object[] subs = new Object[] {new Integer(idLength)};
            diagnosis.addDiagnostic(-737,
                    MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E737, subs));
        }
    }

    /**
     * Verify length of a delimited name and propose a shortened version.
     */
    protected void verifyDelimitedLength(Diagnosis diagnosis, String text, int cPos,
            ArrayList fixes, char delim, int idLength, int lenText, int max) {
        // Characters before the caret are removed when enough of them exist. Otherwise trailing
        // characters are removed. The count removed is lenText - max in both cases.
        if (cPos > lenText - max) {
            SmartUtil.addUnique(fixes, SmartUtil.delCharsBefore(text, cPos, lenText - max, delim));
        }
        else {
            SmartUtil.addUnique(fixes, SmartUtil.delTrailingChars(text, lenText - max, delim));
        }
        if (idLength == SmartConstants.MAX_IDENT_LONG) {
            Object[] subs = new Object[] {new Integer(idLength)};
            diagnosis.addDiagnostic(-724,
                    MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E724, subs));
        }
        else if (idLength == SmartConstants.MAX_IDENT_SHORT) {
            Object[] subs = new Object[] {new Integer(idLength)};
            diagnosis.addDiagnostic(-725,
                    MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E725, subs));
        }
        else {
            Object[] subs = new Object[] {new Integer(idLength)};
            diagnosis.addDiagnostic(-737,
                    MessageFormat.format(MessagesDiagnoser.SMART_DIAG_E737, subs));
        }

    }

    /**
     * Scan the arraylist for possible combinations of array elements and collect them as
     * arrays in the combos list. This code does not decide whether to use the qualifier at all.
     * This code supports a caller in sorting out all the possible qualifier/basename combinations.
     * 
     * @param p
     *            Starting position
     * @param partCount
     *            Number of parts involved in permutation
     * @param partlist
     *            List containing all the possible parts
     * @param combos
     *            ArrayList of all the composite combinations discovered
     */
    protected void generateAllCombinations(int p, int partCount, ArrayList partlist,
            ArrayList combos) {

        String[] part = (String[])partlist.get(p);

        // The first part seeds one new combination per candidate. Each seed is then extended in
        // place by the deeper calls before the next seed is added.
        if (p == 0) {
            for (int i = 0; i < part.length; i++) {
                String[] combo = new String[partCount];
                combo[0] = part[i];
                combos.add(combo);
                generateAllCombinations(1, partCount, partlist, combos);
            }
            return;
        }

        // Get last element in overall array, to find previous combination
        String[] combo = (String[])combos.get(combos.size() - 1);
        String[] root = new String[partCount]; // Array to hold a root combination
        // This copies p + 1 entries, which includes slot p. Slot p is overwritten below for each
        // candidate, so only the entries before p are truly inherited.
        System.arraycopy(combo, 0, root, 0, p + 1);

        // From p forward, populate different entries from the vector
        for (int i = 0; i < part.length; i++) {
            // The first candidate fills the array already in the list. Each further candidate
            // needs a fresh copy of the prefix, because otherwise it would overwrite a combination
            // that has already been collected.
            if (i > 0) { // Get a fresh new array and fill with root combination
                combo = new String[partCount];
                System.arraycopy(root, 0, combo, 0, p + 1);
                combos.add(combo);
            }
            combo[p] = part[i];
            // Recursion stops at the last part, so each combination is completed exactly once, at
            // its deepest level.
            if (p < partCount - 1)
                generateAllCombinations(p + 1, partCount, partlist, combos);
        }
    }
}
