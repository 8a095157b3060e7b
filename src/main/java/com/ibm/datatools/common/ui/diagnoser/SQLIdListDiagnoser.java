package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;
import com.ibm.datatools.common.util.ConnectionProfileUtility;
import com.ibm.datatools.common.util.ReuseStringBuffer;
import com.ibm.datatools.common.util.SQLIdentifier;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * Validator for path builders. 
 * <li>Leverages SQLIdentifierDiagnoser for internals.
 *
 */
public class SQLIdListDiagnoser extends SQLIdentifierDiagnoser
{
	protected static SQLIdListDiagnoser myself;
	
	
	/**
	 * Returns the same singleton as getDiagnoserInstance_2, typed as the parent class.
	 */
	public static SQLIdentifierDiagnoser getDiagnoserInstance() {
		return getDiagnoserInstance_2();
	}
	
	public static SQLIdListDiagnoser getDiagnoserInstance_2() {
		if (myself == null) {
			myself = new SQLIdListDiagnoser();
		}
		return myself;
	}
	
	public boolean smartVerify (ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
	    boolean ok = true;
	    
	    //turn on the pathLocked flag
	    constraints.setConstraintFlag (11, true);
	    
		// Get a SmartText object's worth of text
		String initText = SmartUtil.subText (textList, markDot, false); // Keep any quotes double
		int lenText = initText.length();
		String defText = constraints.getDefaultString();
		boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
		
		// Parse into a List of Strings.	
		Pattern p = Pattern.compile("^(\\s*(\"([^\"]|(\"\"))*?\")|(\"?([^\"]|(\"\"))*?\"?)\\s*)(,|$)");  //$NON-NLS-1$
		String initTextTempcopy = new String(initText) ;
		Matcher m = p.matcher(initTextTempcopy);
		List<String>  tParts = new ArrayList<String>();
		int curPosition = 0;
		while (m.find()) { // find the next path element.
		    // move cursor to the end of the element.
		    curPosition += m.end();
		    String tempMatch = initTextTempcopy.substring(m.start(), m.end());
		    // if a comma was found, strip it.
		    if (tempMatch.endsWith(",")){//$NON-NLS-1$
		        tempMatch = tempMatch.substring(0, tempMatch.length() - 1);
		    }
		    tParts.add(tempMatch);
		    //move substring's head to the end of the current element
		    if (m.end() < initTextTempcopy.length()){
		        initTextTempcopy = initTextTempcopy.substring(m.end());
		        m = p.matcher(initTextTempcopy);
		    }
		}
		
		// Any text the regex could not consume becomes one final part.
		if (curPosition<initText.length()){
		    tParts.add(initTextTempcopy);
		}
		
		String [] parts = new String[tParts.size()];
		parts = tParts.toArray(parts);
		
		
		if ((lenText==0)||(parts.length==0)) {	// Empty
		    //	There is either something wrong with the list of parts or 
		    //	the textfield is completely empty. If a value is required
		    //	and fixing is allowed, the default value and the database
		    //	schemas are offered as choices.
		    if (required) {	
		        ok = false;
		        if ((fix) || (SmartManager.getFixPolicy())) {
		            textList.clear();
		            markDot[0]= 0;
                	// markDot[1] is set to the old text length, so the suggestions replace the
                	// whole field.
                	markDot[1] = lenText;
                	SmartUtil.addUnique (textList,defText);
                	addDBSchemas(textList, constraints);
                	
		        }
		        diagnosis.addDiagnostic (-760, MessagesDiagnoser.SMART_DIAG_E760);
		    }
		} else {
		    /*
		     * Check for errors
		     * we want to either find the first invalid path 
		     * element or the first ever missing
		     * value
		     * 1. check for the first invalid path
		     * 2. check for the first missing value
		     * 
		     * check for invalid values
		     */
		    BitSet origType = constraints.getType();
		    // The type is switched to SQL_SCHEMA so that the parent checks each part as a schema
		    // name; origType is restored at the end of this branch.
		    constraints.setType(SmartConstants.SQL_SCHEMA);
			String defSchema = System.getProperty("user.name");//$NON-NLS-1$
			char delim = constraints.getDelimiterChar('"');
        	int platforms = constraints.getPlatforms();
        	// The default schema is the OS user name, converted to an auth ID for the target
        	// platforms.
        	defSchema = SQLIdentifier.convertAuthID(defSchema, delim, platforms);
        	constraints.setDefaultValue(defSchema);
		    
		    int fixPosition = 0;
		    int[] partDot = new int[2];
		    for (String part : parts) {
				int partLen = part.length();
				if (partLen == 0) { //check for missing values
					ok = valueNeeded(fix, diagnosis, textList, constraints);
					break;
				}
		        // Offsets assume parts are separated by exactly one character, the comma. Only the
		        // part containing the caret is checked in this first pass.
		        if ( (markDot[1] < fixPosition) || (markDot[1] >  fixPosition + partLen) ) {  // Not caret's part 
		            fixPosition += partLen + 1;
		            continue;
		        }
		        partDot[0] = fixPosition;
		        partDot[1] = fixPosition + partLen;
	            ok = super.smartVerify(textList, partDot, constraints, diagnosis);
	            if (!ok) {
	                // Report first error within the caret's string.
	                markDot[0] = partDot[0];
	                markDot[1] = partDot[1];
	            } 
	            else textList.subList(1, textList.size()).clear(); // a part that passes adds itself to textList
	            break;
		    }
		    
		    // The second pass checks every part from the left, so an error outside the caret's
		    // part is still found and marked.
		    if (ok){
                // check for first missing value
                // once we find it we will break out of the loop and return false
                fixPosition = 0;
				for (String part : parts) {
					int partLen = part.length();
					if (partLen == 0) {
						ok = valueNeeded(fix, diagnosis, textList, constraints);
						break;
					}
					partDot[0] = fixPosition;
					partDot[1] = fixPosition + partLen;
					ok = super.smartVerify(textList, partDot, constraints, diagnosis);
					if (!ok) {
						// Report the first invalid part.
						markDot[0] = partDot[0];
						markDot[1] = partDot[1];
						break;
					} 
					textList.subList(1, textList.size()).clear(); // a part that passes adds itself to textList
					fixPosition += partLen + 1;
				}
            }
		    
		    // A trailing comma means an element is missing after it.
		    if (ok && initText.trim().endsWith(",")){  //$NON-NLS-1$
		        ok = valueNeeded(fix, diagnosis, textList, constraints);
		    }
		    constraints.setType(origType);
		}
		return ok;
	}

	/**
	 * Adds a diagnostic and add in default values
	 * @param fix whether the field may be fixed
	 * @param diagnosis collects the diagnostic
	 * @param textList receives the suggested values
	 * @param constraints the field's constraints
	 * @return always false
	 */
	protected boolean valueNeeded(boolean fix, Diagnosis diagnosis, ArrayList textList, SmartConstraints constraints) {
		// a missing value is reported; the textfield itself is not changed,
		// only suggestions are added
		diagnosis.addDiagnostic (-760, MessagesDiagnoser.SMART_DIAG_E760);
		if ((fix) || (SmartManager.getFixPolicy())) {
		    addDBSchemas(textList, constraints);
		}
		return false;
	}
    
    /**
     * Alternative verifier that suggests corrections for the part at the caret instead of
     * delegating to the parent.
     */
    public boolean smartVerify1 (ArrayList textList, int[] markDot, SmartConstraints constraints, Diagnosis diagnosis) {
        //turn on the pathLocked flag
        constraints.setConstraintFlag (11, true);

        // Was there a recent ENTER?
        if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) { 
            constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED,false); 
            return true;
        }
        
        // Reset error stats
        if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE)) {
            diagnosis.clearDiagnoses();
        }

        // Get a SmartText object's worth of text
        String initText = SmartUtil.subText (textList, markDot, false); // Keep any quotes double
        ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
        String defText = constraints.getDefaultString();
        int fixPosition = markDot[0]; 
        int fixPositionOffset = 0;
        boolean addDBSchemas = false;
        
        boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
        boolean partial = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_PARTIAL);
        boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);
        BitSet type = (BitSet) constraints.getConstraint("Type");
        int delimRules = 0;


        int caretPos = SmartUtil.trimText (sText, markDot[1], constraints);
        int lenText = sText.length();
       
        // Parse into a List of Strings.
        textList.clear();
        if (type.equals(SmartConstants.SQL_SCHEMA_LIST))
        {
            // A split on commas does not respect quotes, and trailing empty strings are dropped. A
            // trailing comma is therefore caught only by the endsWith check below.
            String[] parts = sText.toString().split(","); //$NON-NLS-1$
            
            if ((lenText==0)||(parts.length==0)) {	// Empty
                if (required) {	
                    if ((fix) || (SmartManager.getFixPolicy())) {
                        SmartUtil.addUnique (textList,defText);
                        addDBSchemas = true;
                    }
                    diagnosis.addDiagnostic (-760, MessagesDiagnoser.SMART_DIAG_E760);
                }
            } 
            else
            {    
            	// Compare each element to the current model
            	fixPosition = 0;
			    SmartConstraints qualstraints = constraints;
			    boolean hitError = false;
			    String[] verifiedPart = null;
			    for (String part : parts) { 
					String trimmed = part.trim();
					if (trimmed.length()>0){
					    verifiedPart =  verifyPart(diagnosis, qualstraints, trimmed, defText, caretPos, delimRules, partial);
						if (verifiedPart.length > 0 && !verifiedPart[0].equals(trimmed))
						{
					        // Suggestions are collected only for the part containing markDot[0].
					        // hitError then freezes fixPosition at that part's start.
					        if((markDot[0] >= fixPosition) && (markDot[0] <= fixPosition + part.length()))
						    {
						        fixPositionOffset = part.length();
						        hitError = true;
						        for (String v : verifiedPart)
						        {
						            SmartUtil.addUnique (textList,v);
						        }
						    }
						}
						if (!hitError){
						    fixPosition += part.length() + 1;
						}
					} else {
					    diagnosis.addDiagnostic (-760, MessagesDiagnoser.SMART_DIAG_E760);
					    if (!hitError){
					        // For an empty part, fixPosition advances by one, which accounts for
					        // the comma only.
					        if(markDot[0] == fixPosition){
					            //need to update status
					            addDBSchemas = true;
					            hitError = true;
					        } else {
					            fixPosition += 1;
					        }
					    }
					}
					
				}
				if (!hitError && sText.toString().endsWith(",")){
				    diagnosis.addDiagnostic (-760, MessagesDiagnoser.SMART_DIAG_E760);
				    addDBSchemas = true;
				    fixPosition = markDot[0];
				}
			}
			
			if (addDBSchemas){
			    addDBSchemas(textList, constraints);
			}
            
       }
		if ((diagnosis != null) && (diagnosis.hasError())) {
			if ((fix) || (SmartManager.getFixPolicy())) {
			    // When fixing, the selection is moved to the faulty part, and flag 8 skips the
			    // next verify.
			    markDot[0] = fixPosition;
			    markDot[1] = fixPosition + fixPositionOffset;
				constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED,true);
			}
			ReuseStringBuffer.freeBuffer(sText);
			return false;
		} else {
			ReuseStringBuffer.freeBuffer(sText);
			return true;
		}
    }

    protected void addDBSchemas(ArrayList textList, SmartConstraints constraints) {
        IConnectionProfile profile = constraints.getConnectionProfile();
        // Schema suggestions need a connected profile; otherwise textList is left unchanged.
        if ((profile == null)||(profile.getConnectionState()!=IConnectionProfile.CONNECTED_STATE)) {//state is not valid
            return;
        }
        Database db = ConnectionProfileUtility.getDatabase(profile);
        DatabaseDefinition dbDef = ConnectionProfileUtility.getDatabaseDefinition(profile);
        List<Schema> schemas = db.getSchemas();
        for (Schema s : schemas) {
            String schemaName = SQLIdentifier.toSQLFormat(s.getName(), dbDef);
            SmartUtil.addUnique (textList,schemaName);
        }
        // sort the suggestions in place, after the caller's text (or default) in textList[0]
        ArrayList sorted = new ArrayList(new TreeSet(textList.subList(1, textList.size())));
        textList.subList(1, textList.size()).clear();
        textList.addAll(sorted);
        String keywords [] = ConnectionProfileUtility.getPathKeywordSuggestions(profile);
        if (keywords!=null){
            for (String k : keywords){
                SmartUtil.addUnique (textList,k);
            }
        }
        
    }

}
