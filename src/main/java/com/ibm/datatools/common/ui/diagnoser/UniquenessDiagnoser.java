package com.ibm.datatools.common.ui.diagnoser;

import com.ibm.datatools.common.id.CommonID;
import com.ibm.datatools.common.id.SchemaID;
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
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;

/**
 * UniquenessDiagnoser is an abstract class that implements the main logic for
 * diagnosing non-unique strings that must be unique.
 * 
 * Subclasses must define the actual mechanism for obtaining information
 * about the names of existing objects in the database or other persistent
 * store.
 * 
 * UniquenessDiagnoser can handle delimited identifiers, schema names, etc.
 * in circumstances where the derived subclass appropriately invokes the
 * CheckName() and MakeUnique methods.
 * 
 */
abstract public class UniquenessDiagnoser implements SmartDiagnoser
{
	/**
	 * The smart verify method.
	 */
	public boolean smartVerify(ArrayList textList,
							   int[] markDot,
							   SmartConstraints constraints,
							   Diagnosis diagnosis)
	{
		// If we are being called as a result of an internal
		// state change, then don't do the checks, just fix
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED)) {
			// Flag 8 is set by this method after it writes a fixed value into textList, so the
			// re-entrant verify that follows skips the checks once and clears the flag so the next
			// real edit is checked.
			constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED, false);
			return true;
		}
		
		// Initialize.
		if (constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE))
			diagnosis.clearDiagnoses();
		String initText = SmartUtil.subText(textList, markDot);
		ReuseStringBuffer sText = ReuseStringBuffer.getBuffer(initText);
		boolean required = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
		boolean fix = constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIX);

		// See if there is a delimiter constraint.
		char delim = '\"';
		String delimiter = (String) constraints.getConstraint("Delimiter");
		if (delimiter != null && delimiter.length() > 0)
			delim = delimiter.charAt(0);
		
		// Check for a definition file connection
		int platforms = constraints.getPlatforms();
		
		// If not required and empty, there can be no duplicate
		if (!required && sText.length() == 0)
			return true;
		
		// If the text is empty, provide a default string.
		if (sText.length() == 0) {
			sText.append(constraints.getDefaultString());
			String defValue = getDefaultValue();
			if (sText.length() == 0) {
				if (defValue != null)
					sText.append(defValue);
			}
			if (sText.length() == 0) {
    			// Reached only when the constraint default and getDefaultValue() both yield
    			// nothing; a required name cannot be left empty.
    			diagnosis.addDiagnostic(-720, MessagesDiagnoser.SMART_DIAG_E720);
				return false;
			}
			// The substituted default is recorded so later steps and callers see the name actually
			// checked.
			constraints.setDefaultValue(sText.toString());
		}
		
		// Ask for the collection of objects that the name must be unique in.
		Collection<String> objects = getExistingObjects(constraints);
		// A null or empty collection means nothing can clash, so the text passes as it stands.
		if (objects != null && objects.size() > 0) {
			// If we have an execution profile, then we can rely on the databases
			// definitions to compare names.
			IConnectionProfile profile = constraints.getConnectionProfile();
			if (profile != null) {
				DatabaseDefinition dbDef = ConnectionProfileUtility.getDatabaseDefinition(profile);
				// With a connection profile, names are compared through the database definition,
				// so its identifier rules decide case and quoting instead of the delimiter and
				// platform constraints.
				if (checkName(objects, sText.toString(), dbDef)) {
					diagnosis.addDiagnostic(-721, MessagesDiagnoser.SMART_DIAG_E721);
					// Clearing flag 7 keeps the duplicate diagnostic from being wiped at the start
					// of the re-entrant call caused by the fix.
					constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE, false);
					if (fix || SmartManager.getFixPolicy()) {
						String curValue = sText.toString();
						sText.setLength(0);
						sText.append(makeUnique(constraints, objects, curValue, dbDef));
						// Only element 0 of textList is replaced, so the fixed name supersedes the
						// whole edited text, not just the marked range.
						textList.set(0, sText.toString());
						constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED,true);
					}
					// Every return after getBuffer frees sText; an early return without freeBuffer
					// would leave the pooled buffer unreturned.
					ReuseStringBuffer.freeBuffer(sText);
					return false;
				}
			}
			// No execution profile, we have to use the delimiter and platform
			// constraints to compare names.
			else {
				if (checkName(objects, sText.toString(), delim, platforms)) {
					diagnosis.addDiagnostic(-721, MessagesDiagnoser.SMART_DIAG_E721);
					constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REPLACE, false);
					if (fix || SmartManager.getFixPolicy()) {
						String curValue = sText.toString();
						sText.setLength(0);
						sText.append(makeUnique(constraints, objects, curValue, delim, platforms));
						textList.set(0, sText.toString());
						constraints.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_FIXED,true);
					}
					ReuseStringBuffer.freeBuffer(sText);
					return false;
				}
			}
		}

		ReuseStringBuffer.freeBuffer(sText);
		return true;
	}
	
	/**
	 * The getExistingObjects method can be used to return any collection of
	 * objects cached in some data store (e.g. Model, EMF, file, etc.) for
	 * the purpose determining name uniqueness.
	 * 
	 * Typically, uniqueness is OWNER dependent, so the constraints object
	 * will provide part or all of the information necessary to select the
	 * proper collection of objects.
	 * 
	 * If no relevant collection exists, this method returns null.
	 */
	abstract protected Collection<String> getExistingObjects(SmartConstraints constraints);
	
	/**
	 * return any default value to be use for the object
	 * 
	 * @return object default name
	 */
	protected String getDefaultValue(){
		// Last-resort name when the constraints give no default string; subclasses may return null
		// to have an empty required name rejected.
		return "Object";
	}
	
	/**
	 * CheckName return true if the value is found in the collection of
	 * objects for the specified database.
	 */
	protected boolean checkName(Collection<String> objects, String value, DatabaseDefinition dbDef)
	{
		if (objects == null || objects.size() == 0)
			return false;
		// Check by object comparison.
		for (String oname : objects) {
			if (objEquals(oname, value, dbDef))
				return true;
		}
		return false;
	}
	
	/**
	 * Compare an object name to a possibly fragmented value
	 * possibly including an owner fragment.
	 */
	protected boolean objEquals(String object, String value, DatabaseDefinition dbDef)
	{
		boolean equal = false;
		
		CommonID objID = new CommonID(object, 0, dbDef);
		CommonID valID = new CommonID(value, 0, dbDef);
		
		// Names match only when the base identifiers are equal and both carry the same schema or
		// neither carries one, so "S.T" and "T" count as different.
		if (objID.equals(valID)) {
			SchemaID objSchema = objID.getSchemaID();
			SchemaID valSchema = valID.getSchemaID();
			
			if (objSchema != null && valSchema != null)
				equal = objSchema.equals(valSchema);
			else if (objSchema == null && valSchema == null)
				equal = true;
			else
				equal = false;
		}

		return equal;
	}
	
	/**
	 * Make the specified value unique relative to the values in
	 * the objects collection.
	 */
	protected String makeUnique(SmartConstraints constraints, Collection<String> objects, String value, DatabaseDefinition dbDef)
	{
		// A qualified value keeps its schema unchanged and only the unqualified part gets a
		// counter, via the recursive call below.
		CommonID valID = new CommonID(value, dbDef);
		SchemaID valSchema = valID.getSchemaID();

		if (valSchema != null) {
			ReuseStringBuffer valbuf = ReuseStringBuffer.getBuffer();
			valbuf.append(valSchema.getAsSQL()).append('.');
			if (valID.getAsSQL().length() > 0)
				valbuf.append(makeUnique(constraints, objects, valID.getAsSQL(), dbDef));
			else
				valbuf.append(makeUnique(constraints, objects, constraints.getDefaultString(), dbDef));
			return ReuseStringBuffer.toString(valbuf);
		}
		
		char delim = SQLIdentifier.getDelimiter(dbDef);
		// An existing counter suffix is stripped first so repeated fixes produce a new count
		// rather than stacking suffixes.
		value = SmartUtil.removeIDCounter(value, delim);
		
		int count = 0;
		String uniqueName = null;
		
		boolean found = true;
		// Counting starts at 1 and rises until a candidate is absent from objects; the loop ends
		// only because objects is finite, but if concatName truncates to the maximum length,
		// distinct counts could keep colliding.
		while (found) {
			int max = constraints.getMaxLength();
			++count;
			uniqueName = SmartUtil.concatName(value, count, max, delim);
			found = checkName(objects, uniqueName, dbDef);
		}
		return uniqueName;
	}
	
	/**
	 * CheckName return true if the value is found in the collection of
	 * objects for the specified database.
	 */
	protected boolean checkName(Collection<String> objects, String value, char delim, int platforms)
	{
		if (objects == null || objects.size() == 0)
			return false;
		
		boolean found = false;
		
		// Check by object comparison.
		Iterator<String> it = objects.iterator();
		String oname;
		SQLIdentifier.convertUserInput(value, delim, platforms);
		while (it.hasNext()) {
			oname = it.next();
			found = objEquals(oname, value, delim, platforms);			
			if (found)
				break;
		}
		return found;
	}
	
	/**
	 * Compare an object name to a possibly fragmented value
	 * possibly including an owner fragment.
	 */
	protected boolean objEquals(Object object, String value, char delim, int platforms)
	{
		if (object == null)
			return false;
		
		// Strip off owner, if any, from the value.
		String vschema = null;
		String vname;
		int dot = SmartUtil.getDot(value, true, delim);
		if (dot != -1) {
			vschema = value.substring(0, dot);
			if (dot < value.length())
				vname = value.substring(dot + 1);
			else
				vname = "";
		}
		else 
			vname = value;
		
		// Strip off owner, if any, from the object name.
		String oname = object.toString();
		oname = oname.trim();
		dot = SmartUtil.getDot(oname, true, delim);
		
		// The schema is compared only when both the value and the object name are qualified;
		// otherwise the value's name part is compared with the whole object name.
		if (vschema != null && dot > 0) {
			if (!SQLIdentifier.equals(vschema, oname.substring(0, dot), delim, platforms))
				return false;
			if (SQLIdentifier.equals(vname, oname.substring(dot + 1), delim, platforms))
				return true;
		}
		else
			if (SQLIdentifier.equals(vname, oname, delim, platforms))
				return true;

		return false;
	}
	
	/**
	 * Make the specified value unique relative to the values in 
	 * the objects collection.
	 */
	protected String makeUnique(SmartConstraints constraints, Collection<String> objects, String value, char delim, int platforms)
	{
		// If it looks like we are going to modify the schema name,
		// then stop and work on a recursive approach to creating the
		// unique value.
		int dot = SmartUtil.getDot(value, true, delim);
		// A schema prefix in the value is copied as is and only the part after the dot is made
		// unique, so the owner is never renamed.
		if (dot != -1) {
			ReuseStringBuffer valbuf = ReuseStringBuffer.getBuffer();
			valbuf.append(value.substring(0, dot)).append('.');
			// A value ending in a dot has no name part, so the default string is made unique in
			// its place.
			if (dot < value.length())
				valbuf.append(makeUnique(constraints, objects, value.substring(dot + 1), delim, platforms));
			else
				valbuf.append(makeUnique(constraints, objects, constraints.getDefaultString(), delim, platforms));
			return ReuseStringBuffer.toString(valbuf);			
		}
		
		// Remove any counter suffix from the value.
		value = SmartUtil.removeIDCounter(value, delim);
				
		int count = 0;
		String uniqueName = null;
		
		boolean found = true;
		while (found) {
			int max = constraints.getMaxLength();
			++count;
			uniqueName = SmartUtil.concatName(value, count, max, delim);
			found = checkName(objects, uniqueName, delim, platforms);
		}
		return uniqueName;
	}
}
