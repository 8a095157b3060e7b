package com.ibm.datatools.common.ui.diagnoser.util;

import com.ibm.datatools.common.ui.diagnoser.BinaryStringDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.BooleanDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.CollectionIDDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.CommentDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.DB2PackageDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.DatabaseDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.DateDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.DecFloatDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.DecimalDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.FilenameDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.FloatingPointDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.GenericNameDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.HostIDDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.JarIDDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.JavaPackageDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.PasswordDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.PrecisionScaleDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.SQLIdListDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.SQLIdentifierDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.SmartDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.StringDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.StringLengthDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.TCPIPAddressDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.TimeDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.TimestampDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.WholeNumberDiagnoser;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Hashtable;

/**
 * Diagnoser/diagnosis utilities.
 */
public class DiagnoserUtil {
	
	/**
	 * Keyed by BitSet value, since BitSet equals and hashCode follow the set bits; a key changed
	 * after insertion can no longer be found. Only successful lookups are stored.
	 */
	protected static Hashtable diagnosers = new Hashtable(50); // diagnoser cache by BitSet
	
    /**
     * Map a specific type to a common type supported by the default
     * diagnosers to permit reuse instead of separate
     * default diagnoser instances for every type of interest.
     * 
     * @param type The type
     * @return The mapped type e.g. SQL_IDENTIFIER_QUALIFY_NEVER to 
     *   SQL_IDENTIFIER           
     */
	public static BitSet getCommonType (BitSet type) {
        // Each group here must agree with a group in getDefaultDiagnoser that yields one
        // diagnoser, since getSharedDiagnoser caches one instance per returned type. Matching is
        // by exact equals, so a BitSet with extra bits set matches no group. Types not listed,
        // such as VALUE_XML, DB2_PACKAGE and SQL_SCHEMA_LIST, come back as the same object passed
        // in.
        if (type.equals(SmartConstants.VALUE_TIME))
            return SmartConstants.VALUE_TIME;
        else if (type.equals(SmartConstants.VALUE_TIMESTAMP))
            return SmartConstants.VALUE_TIMESTAMP;
        else if (type.equals(SmartConstants.JAVA_IDENTIFIER) ||
                type.equals(SmartConstants.C_IDENTIFIER) ||
                type.equals(SmartConstants.CPP_IDENTIFIER))
            return SmartConstants.JAVA_IDENTIFIER;
        else if (type.equals(SmartConstants.VALUE_DATE))
            return SmartConstants.VALUE_DATE;
        else if (type.equals(SmartConstants.VALUE_REAL_NUMBER) ||
                type.equals(SmartConstants.VALUE_FLOAT_NUMBER) ||
                type.equals(SmartConstants.VALUE_DOUBLE_NUMBER))
            return SmartConstants.VALUE_REAL_NUMBER;
        else if (type.equals(SmartConstants.VALUE_DECIMAL_NUMBER))
            return SmartConstants.VALUE_DECIMAL_NUMBER;
        else if (type.equals(SmartConstants.VALUE_DECFLOAT_NUMBER))
            return SmartConstants.VALUE_DECFLOAT_NUMBER;
        else if (type.equals(SmartConstants.VALUE_WHOLE_NUMBER))
            return SmartConstants.VALUE_WHOLE_NUMBER;
        else if (type.equals(SmartConstants.VALUE_STRING))
            return SmartConstants.VALUE_STRING;
        else if (type.equals(SmartConstants.VALUE_BINARY_STRING))
            return SmartConstants.VALUE_BINARY_STRING;
        else if (type.equals(SmartConstants.VALUE_BOOLEAN))
            return SmartConstants.VALUE_BOOLEAN;
        else if (type.equals(SmartConstants.TCPIP_HOST_NAME) ||
                type.equals(SmartConstants.TCPIP_ADDRESS) ||
                type.equals(SmartConstants.TCPIP4_ADDRESS) ||
                type.equals(SmartConstants.TCPIP6_ADDRESS) ||
                type.equals(SmartConstants.SUBNET4_MASK) ||
                type.equals(SmartConstants.SUBNET6_MASK) ||
                type.equals(SmartConstants.SUBNET_MASK))
            return SmartConstants.TCPIP_ADDRESS;
        else if (type.equals(SmartConstants.SQL_IDENTIFIER) ||
                type.equals(SmartConstants.SQL_IDENTIFIER_QUALIFY_NEVER) ||
                type.equals(SmartConstants.SQL_IDENTIFIER_QUALIFY_ALWAYS) ||
                type.equals(SmartConstants.SQL_SCHEMA) ||
                type.equals(SmartConstants.SQL_DATATYPE))
            return SmartConstants.SQL_IDENTIFIER; 
        else if (type.equals(SmartConstants.JAVA_PACKAGE))
            return SmartConstants.JAVA_PACKAGE; 
        else if (type.equals(SmartConstants.SQL_PRECISION) ||
                type.equals(SmartConstants.SQL_SCALE))
            return SmartConstants.SQL_PRECISION; 
        else if (type.equals(SmartConstants.DB2_DATABASE))
            return SmartConstants.DB2_DATABASE;
        else if (type.equals(SmartConstants.DB2_COLLECTIONID))
            return SmartConstants.DB2_COLLECTIONID;
        else if (type.equals(SmartConstants.SQL_LENGTH))
            return SmartConstants.SQL_LENGTH;
        else if (type.equals(SmartConstants.SQL_COMMENT))
            return SmartConstants.SQL_COMMENT;
        else if (type.equals(SmartConstants.PASSWORD) ||
                type.equals(SmartConstants.PASSWORD_390) || // default permits all
                type.equals(SmartConstants.PASSWORD_400) || // default permits all
                type.equals(SmartConstants.PASSWORD_OS2) || // default permits all
                type.equals(SmartConstants.PASSWORD_UNIX) || // default permits all
                type.equals(SmartConstants.PASSWORD_WINDOWS))
            return SmartConstants.PASSWORD;
        else if (type.equals(SmartConstants.GENERIC_NAME))
            return SmartConstants.GENERIC_NAME;
        else if (type.equals(SmartConstants.OS_FILENAME) ||
                type.equals(SmartConstants.OS_FILENAME_PATHONLY) ||
                type.equals(SmartConstants.OS_FILENAME_PATHONLY_EXISTS) ||
                type.equals(SmartConstants.OS_FILENAME_PATHEXISTS) ||
                type.equals(SmartConstants.OS_FILENAME_EXISTS) ||
                type.equals(SmartConstants.OS_FILENAME_WRITABLE) ||
                type.equals(SmartConstants.OS_FILENAME_NAMEONLY))
            return SmartConstants.OS_FILENAME;
        else if (type.equals(SmartConstants.JARID_QUALIFY_OPTIONAL)) 
            return SmartConstants.JARID_QUALIFY_OPTIONAL;
       else return type;
	}
	
    /**
     * Get the default diagnoser for a type by a sequential
     * lookup of the type defaults.
     * 
     * @param type The type to lookup
     * @return The default diagnoser for the type, or null if none such.
     */
    public static SmartDiagnoser getDefaultDiagnoser (BitSet type) {
        // First match wins, by exact equals. Every representative returned by getCommonType is
        // listed here, so mapped types resolve. Returns null when nothing matches, which
        // getSharedDiagnoser reports on stderr.
        if (type.equals(SmartConstants.VALUE_TIME))
            return TimeDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.VALUE_TIMESTAMP))
            return TimestampDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.JAVA_IDENTIFIER) ||
                type.equals(SmartConstants.C_IDENTIFIER) ||
                type.equals(SmartConstants.CPP_IDENTIFIER))
            return HostIDDiagnoser.getDiagnoserInstance();  
        else if (type.equals(SmartConstants.VALUE_DATE))
            return DateDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.VALUE_REAL_NUMBER) ||
                type.equals(SmartConstants.VALUE_FLOAT_NUMBER) ||
                type.equals(SmartConstants.VALUE_DOUBLE_NUMBER))
            return FloatingPointDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.VALUE_DECIMAL_NUMBER))
            return DecimalDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.VALUE_DECFLOAT_NUMBER))
            return DecFloatDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.VALUE_WHOLE_NUMBER))
            return WholeNumberDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.VALUE_STRING))
            return StringDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.VALUE_BINARY_STRING))
            return BinaryStringDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.VALUE_BOOLEAN))
            return BooleanDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.VALUE_XML)) // treat as just a big string
               return StringDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.TCPIP_HOST_NAME) ||
                type.equals(SmartConstants.TCPIP_ADDRESS) ||
                type.equals(SmartConstants.TCPIP4_ADDRESS) ||
                type.equals(SmartConstants.TCPIP6_ADDRESS) ||
                type.equals(SmartConstants.SUBNET4_MASK) ||
                type.equals(SmartConstants.SUBNET6_MASK) ||
                type.equals(SmartConstants.SUBNET_MASK))
            return TCPIPAddressDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.SQL_IDENTIFIER) ||
                type.equals(SmartConstants.SQL_IDENTIFIER_QUALIFY_NEVER) ||
                type.equals(SmartConstants.SQL_IDENTIFIER_QUALIFY_ALWAYS) ||
                type.equals(SmartConstants.SQL_SCHEMA) ||
                type.equals(SmartConstants.SQL_DATATYPE))
            return SQLIdentifierDiagnoser.getDiagnoserInstance(); 
        else if (type.equals(SmartConstants.JAVA_PACKAGE))
            return JavaPackageDiagnoser.getDiagnoserInstance(); 
        else if (type.equals(SmartConstants.SQL_PRECISION) ||
                type.equals(SmartConstants.SQL_SCALE))
            return PrecisionScaleDiagnoser.getDiagnoserInstance(); 
        else if (type.equals(SmartConstants.DB2_PACKAGE))
            return DB2PackageDiagnoser.getDiagnoserInstance(); 
        else if (type.equals(SmartConstants.DB2_DATABASE))
            return DatabaseDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.DB2_COLLECTIONID))
            return CollectionIDDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.SQL_LENGTH))
            return StringLengthDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.SQL_COMMENT))
            return CommentDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.PASSWORD) ||
                type.equals(SmartConstants.PASSWORD_390) || // default permits all
                type.equals(SmartConstants.PASSWORD_400) || // default permits all
                type.equals(SmartConstants.PASSWORD_OS2) || // default permits all
                type.equals(SmartConstants.PASSWORD_UNIX) || // default permits all
                type.equals(SmartConstants.PASSWORD_WINDOWS))
            return PasswordDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.GENERIC_NAME))
            return GenericNameDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.OS_FILENAME) ||
                type.equals(SmartConstants.OS_FILENAME_PATHONLY) ||
                type.equals(SmartConstants.OS_FILENAME_PATHONLY_EXISTS) ||
                type.equals(SmartConstants.OS_FILENAME_PATHEXISTS) ||
                type.equals(SmartConstants.OS_FILENAME_EXISTS) ||
                type.equals(SmartConstants.OS_FILENAME_WRITABLE) ||
                type.equals(SmartConstants.OS_FILENAME_NAMEONLY))
            return FilenameDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.JARID_QUALIFY_OPTIONAL)) 
            return JarIDDiagnoser.getDiagnoserInstance();
        else if (type.equals(SmartConstants.SQL_SCHEMA_LIST)) 
            return SQLIdListDiagnoser.getDiagnoserInstance_2();
		else return null;
    
    }

    /**
     * Get the diagnoser cached for this constraint type.
     * If none present lookup the default diagnoser if any.
     * If none, returns null.
     * 
     * @param type The constraint type
     * @return The cached or default diagnoser or null.
     */
    public static SmartDiagnoser getSharedDiagnoser (BitSet type) {
    	// An empty type gives null without a cache lookup or an error message.
    	if (type.isEmpty()) {
    		return null;
    	} else {
    		// A diagnoser set for this exact type comes first. Otherwise lookup and storage both use
    		// the common type, so all variants in a group, e.g. SQL_SCHEMA and SQL_IDENTIFIER, share
    		// one cache entry.
    		BitSet ctype = getCommonType(type);       		
    		SmartDiagnoser v = (SmartDiagnoser)diagnosers.get(type);
    		if (v == null)
    			v = (SmartDiagnoser)diagnosers.get(ctype);
    		if (v == null) {
    			v = getDefaultDiagnoser(ctype);
    			if (v != null) {
    				// For types getCommonType leaves unmapped, the caller's own BitSet becomes the
    				// key, so it must not be modified afterward.
    				diagnosers.put(ctype, v);
    			} else {
    			    // A null result is not cached, so each later call for the same type repeats
    			    // the lookup and prints again.
    			    System.err.println("Internal error--DiagnoserUtil.getSharedDiagnoser: No default SmartDiagnoser for type: "+type); 
    			}
    		} 
    	    return v;
    	}    	
    }

    /**
     * Set the shared diagnoser for a unique constraint type.  A constraint
     * under a particular type will be set to refer to a single diagnoser
     * instance, which is suitable for a constraint set with no context variables.
     * 
     * It is important to create a diagnoser with a more specific constraint
     * type (e.g. SQL_IDENTIFIER_QUALIFY_ALWAYS) if the constraints do
     * include context information (e.g. that the shared diagnoser should always
     * include/never include an schema qualifier), for reasons of speed.
     * 
     * @param type The constraint type
     * @param v The shared diagnoser instance (foo := new fooDiagnoser())
     */
    public static void setSharedDiagnoser (BitSet type, SmartDiagnoser v) {
    	// Stored under the exact key given, where getSharedDiagnoser looks first. A null v makes
    	// Hashtable throw NullPointerException.
    	diagnosers.put(type, v);
    }
    
    /**
     * Verify the first item in origtext according to this diagnoser and
     * return the result.  This method is intended for use
     * by clients who are not SmartAPI components but wish
     * to use the SmartUtil API to verify text.
	 * 
	 * @param diagnoser 	The smart diagnoser instance to use.  
	 * @param comp	This is assumed to implement
	 * 		the SmartAPI methods to support diagnosis and handle text valid
	 * 		markings.
     * @param constraints   typically, this will be one of the diagnoser "frames"
     *   in the diagnoser's list, if existing.  This is how clients override
     *	 constraints set in the component's invisible constraints or on the component's
	 * 	 visible state (e.g. text field unique max length).
	 * 	 For example, login screens override component min/max length for
	 * 	 host name with the user minimum/maximum constraints. 
	 * 	 To use the default smart component/view constraints, use 
	 * 	 component.getNewSmartConstraints().
     * 
     * @return boolean true indicating if verify was ok.
     */
    public static boolean smartVerify(SmartDiagnoser diagnoser,  SmartComponent comp, SmartConstraints constraints) {      
		// The text is trimmed before diagnosis when constraint flag 1 or 2 is set; markDot is
		// adjusted in place and passed on with a one-item list to the five-argument overload.
		ArrayList textList = new ArrayList();
		int[] markDot = comp.getMarkDot();  // may be just an insert point
		String compText = comp.getText();
		// comp.getText() must not be null.
		int lenText = compText.length();
	    
	    // Check ok to begin/end with whitespace tokens not allowed
		if ( (lenText > 0) && constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_LTRIM) ) {
			// adjust offset for smallest char not whitespace	
			int z;    
			// Counts leading whitespace; z equals lenText when the text is all whitespace, which
			// leaves an empty string and skips the trailing trim below.
			for (z = 0; (z < lenText) && Character.isWhitespace(compText.charAt(z)); z++) 
					;
			if (z > 0) { // one or more whitespace starting chars
					// The dot moves left by the amount removed, never below 0: for "  abc" z is 2,
					// so dot 4 becomes 2 and dot 1 becomes 0. The mark is not moved.
					markDot[1] = markDot[1] < z ? 0 : markDot[1]-z;
					compText = compText.substring(z);
					lenText = compText.length();
			}
		}
		if ( (lenText > 0) && constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_RTRIM) ) {
			// adjust offset for largest char not blank			
			int z;    
			// Walks back to the last non-whitespace character, never past index 0.
			for (z = lenText-1; 
				Character.isWhitespace(compText.charAt(z)) && (z > 0); 
				z--) 
					;
			// Trims only when trailing whitespace exists and z is on a non-blank character, so an
			// all-blank text is kept: "abc  " gives z = 2 and keeps "abc", with a dot beyond 2
			// pulled back to 2, and "a  " gives z = 0 and keeps "a".
			if ( !Character.isWhitespace(compText.charAt(z)) && (z < lenText-1) ) { // one or more whitespace trailing chars
					if (markDot[1] > z) {
						markDot[1] = z;
					}
					compText = compText.substring(0, z + 1);
					lenText = compText.length();
			}			
		}			
				
		// This trimmed string becomes origText for normalizeMarkDot, whose search runs over the
		// full untrimmed text, so the final mark and dot are offsets into the full text.
		textList.add(compText);
		return smartVerify(diagnoser, comp, constraints, textList, markDot);
    }

    /**
     * Verify a text/list of text tokens field according to this diagnoser and
     * return the result.  This method is intended for use
     * by clients who are not SmartAPI components but wish
     * to use the SmartUtil API to verify text.
     * 
	 * @param diagnoser 	The smart diagnoser instance to use.  
	 * @param comp	This is assumed to implement
	 * 		the SmartAPI methods to support diagnosis and handle text valid
	 * 		markings.
     * @param constraints   typically, this will be one of the diagnoser "frames"
     *   in the diagnoser's list, if existing.  This is how clients override
     *	 constraints set in the component's invisible constraints or on the component's
	 * 	 visible state (e.g. text field unique max length).
	 * 	 For example, login screens override component min/max length for
	 * 	 host name with the user minimum/maximum constraints. 
	 * 	 To use the default smart component/view constraints, use 
	 * 	 component.getNewSmartConstraints().
     * @param textList A list of strings
     *   to verify.  This is the whole text (list of tokens) to verify, not a
     *   substring.  This will override any polymorphic use related to
     *   comboboxes which have a selected item and an editable text.  
     * @param markDot An array of int{markOffset, dotOffset}, 
     *   which must be set to an array of 2 ints by any caller.
     * 
     * @return boolean true/false if verify was ok.
     */
    public static boolean smartVerify(SmartDiagnoser diagnoser, SmartComponent comp, 
            SmartConstraints constraints, ArrayList textList, int[] markDot) {
		// Flag 8 skips one verification: it is cleared and true is returned without calling the
		// diagnoser, leaving the current diagnosis text in place; the next call verifies normally.
		if ( constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED) ) {
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
			return true;  // otherwise return can destroy diagnosis text
		}
		
		// Set up the component's diagnosis if needed
		Diagnosis diag = comp.getDiagnosis("Diagnosis_object");
		// With flag 7 an existing Diagnosis is reused after clearing, or a new one is registered
		// under "Diagnosis_object". Without flag 7, diag is whatever the component holds, possibly
		// null, and goes to the diagnoser as is.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) { // clear or create a new diagnosis
			if (diag != null) {
				diag.clearDiagnoses();
			} else {
		        diag = new Diagnosis();
				comp.setDiagnosis("Diagnosis_object", diag);
			}
		}
			
		// Get the provided test items
		String origText = null;
		// An empty list leaves origText null, and normalizeMarkDot then leaves markDot unchanged.
		if (textList.size() > 0) {
			 origText = (String)textList.get(0);
		}
					
		// Call the diagnoser and see what's wrong, if anything
		boolean rc = diagnoser.smartVerify(textList, markDot, constraints, diag);
	    // Only a failed verify realigns the mark and dot, and flag 11 suppresses that.
	    if ( !rc && !constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_SUBTEXT) ) {	    	            		   
			// Diagnoser has positioned the mark dot on the first 
			// location everywhere text in the item is found starting
			// from 0.  This may not be the right location!
    	    // It is relatively easy though to compute the mismatch, 
    	    // mark and dot values for the result.	    
			normalizeMarkDot(comp, origText, markDot);
	    } 
		return rc;
	}
    
    /**
     * Line up the mark & dot based on the original text match
     * (e.g. some item in a combo list, a field row).
     *
     * @param comp 	The smart component instance with components:
     * 	1. getMarkDot - get mark and dot
     * 	2. getText - get text       
     * @param origText The text which may match
     * @param markDot, where [0]=mark value - by reference, [1]=dot value - by reference      
     */
    protected static void normalizeMarkDot (SmartComponent comp, String origText, int[] markDot) {
		int origLen = 0;
		if (origText != null) {
				origLen = origText.length();	
				if (origLen > 0) {
						String text = comp.getText();
						// comp.getText() must not be null. The search starts at the first
						// occurrence of origText.
						int f = text.indexOf(origText);
						// Stops at the first occurrence that starts at the dot or ends at or after
						// it. Example: text "ab ab", origText "ab", dot 4: the occurrence at 0
						// ends at 2 and is passed over, the one at 3 ends at 5 and is taken.
						while ( (f > -1) && (f != markDot[1]) && (f+origLen < markDot[1]) ) { // match if dot is in range/equal mark dot bounds
								f = text.indexOf(origText, f+1); 
						}
						// With no qualifying occurrence, markDot stays as the diagnoser left it; a
						// match sets mark to its start and dot to its end, 3 and 5 in the example
						// above.
						if (f > -1) { // found a match
								markDot[0] = f;
								markDot[1] = f+origLen;
						}
				}
		}
    }
    
}
