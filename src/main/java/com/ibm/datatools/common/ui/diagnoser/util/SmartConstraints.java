package com.ibm.datatools.common.ui.diagnoser.util;

import com.ibm.datatools.common.id.CollectionID;
import com.ibm.datatools.common.id.ColumnID;
import com.ibm.datatools.common.id.DB2PackageID;
import com.ibm.datatools.common.id.FunctionID;
import com.ibm.datatools.common.id.IndexID;
import com.ibm.datatools.common.id.PLSQLPackageID;
import com.ibm.datatools.common.id.PackageVersionID;
import com.ibm.datatools.common.id.ParameterID;
import com.ibm.datatools.common.id.ProcedureID;
import com.ibm.datatools.common.id.QualifiedColumnID;
import com.ibm.datatools.common.id.RoutineID;
import com.ibm.datatools.common.id.SchemaID;
import com.ibm.datatools.common.id.TableID;
import com.ibm.datatools.common.id.TablespaceID;
import com.ibm.datatools.common.id.TriggerID;
import com.ibm.datatools.common.id.TypeID;
import com.ibm.datatools.common.id.VersionID;
import com.ibm.datatools.common.id.ViewID;
import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.util.ConnectionProfileUtility;
import com.ibm.datatools.common.util.DB2Version;
import com.ibm.datatools.common.util.ReuseStringBuffer;
import com.ibm.datatools.common.util.SQLIdentifier;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Defines the constraints associated with a SmartComponent. Contains an array
 * of constraints as name/value pairs. The constraints describe the contents and
 * type of data that can be entered into a SmartComponent. Each constraint is a
 * name/object pair, where the Object could be another SmartConstraints object
 * (to define nested constraints), a simple Object such as an Integer, or a
 * String, or an object's descriptor, such as a Class reference. See
 * SmartManager for an explanation of the built-in constraints; however,
 * developers can define their own constraints to be processed in custom
 * SmartComponents.
 * 
 * 
 * @see SmartComponent
 * @see SmartManager
 */
public class SmartConstraints implements Serializable 
{
    static final long serialVersionUID = -5494619310671208811L;

	/**
     * The number of slots by which the constraints array grows.
     */
    public static int ARRAY_INCREMENT = 10;
    
    /**
     * The index of the most recently created constraint type. Used to generate
     * new types based on a single base type, such as 
     * SmartConstants.CUSTOM_INTEGER_TYPE.
     */
    protected static int typeIndex = 0;

    /**
     * Retrieves the next type in the SmartConstants.CUSTOM_INTEGER_TYPE series.
     * Each time a new type is needed, retrieve it from this method.
     * 
     * @return BitSet The value for the new type within the integer-type flag
     *         bit.
     */
    public static BitSet getNextType() 
    {
        // The counter is static and not synchronized, so types are unique only while calls come
        // from one thread.
        typeIndex++;
        // Each call claims a new bit index, so the first call sets bit 1 and the second bit 2; bit
        // 0 is never set here. The size is only a capacity hint of at least 64 bits, and it grows
        // with the index past that.
        BitSet bits = new BitSet(typeIndex > 64 ? typeIndex : 64);
        bits.set(typeIndex);
        return bits;
    }
    /**
     * The set of constraints, that is, an array of alternating names and
     * values. The names are mostly Strings, and the values are descriptors or
     * data used to define the value of the constraint. Typically, a new
     * constraint is simply added on to create a new element in the array, but
     * if values are deleted, their positions in the array are saved, and they
     * can be reused, kind of a memory-recycling method.
     */
    protected Object[] constraints;
    
    /**
     * The SmartComponent objects that use these constraints.
     */
    protected ArrayList smartComponents;
    
    /**
     * Constructs an empty SmartConstraints object. Sets up the array.
     */
    public SmartConstraints() 
    {
        // Room for ARRAY_INCREMENT name/value pairs: even slots hold names and the odd slot after
        // each holds its value.
        this.constraints = new Object[ARRAY_INCREMENT * 2];
        this.smartComponents = new ArrayList(2);
    }

    /**
     * Constructs a SmartConstraints object and sets up the array. Defines the
     * attributes of the supplied descriptor and the default self-description
     * and default default value.
     * 
     * @param required
     *            True if this constraint's value must not be null, false if
     *            this constraint can be null.
     * @param type
     *            SQLIdentifier flags that describe the identifier for which
     *            these constraints apply
     */
    public SmartConstraints(boolean required, BitSet type) 
    {
        this(null, required, SmartManager.getDefaultText(type), type);
    }

    /**
     *  Provides a default, unnamed constraint object for a specific object/text.
     * A SmartComponent can be based in part on an existing constraint
     * definition, with the intent of creating a matching SmartComponent.
     * 
     * @param required
     *            True if this constraint's value must not be null, false if
     *            this constraint can be null.
     * @param defValue
     *            The initial value for this object.
     */
    public SmartConstraints(boolean required, Object defValue) 
    {
        this(null, required, defValue, SmartConstants.DEFAULT_TYPE);
    }
    
    /**
     * For specialized types, which need their own constraints but do not have a
     * matching set for the name ("Collection", "Column", "View", and so forth).
     * 
     * @param required
     *            True if this constraint's value must not be null, false if
     *            this constraint can be null.
     * @param defValue
     *            the initial value for this object.
     * @param type
     *            the SQLIdentifier flags that describe the identifier for which
     *            these constraints apply
     */
    public SmartConstraints(boolean required, Object defValue, BitSet type) 
    {
        this(null, required, defValue, type);
    }
    
    /**
     * Constructs a descriptive constraint object for a specific type of
     * SmartComponent based on an existing constraint definition, with the
     * intent of creating a matching control.
     * 
     * @param description
     *            the description for this constraint. May be null.
     * @param required
     *            True if this constraint's value must not be null, false if
     *            this constraint can be null.
     * @param type
     *            The SQLIdentifier flags that describe the identifier for which
     *            these constraints will apply.
     */
    public SmartConstraints(String description, boolean required, BitSet type) 
    {
        this(description, required, SmartManager.getDefaultText(type), type);
    }

    /**
     * Constructs a constraint object for a specific object/text for which this
     * SmartComponent can be based in part on an existing constraint definition,
     * with the intent of creating a matching control.
     * 
     * @param description
     *            the description for this constraint. May be null.
     * @param required
     *            True if this constraint's value must not be null, false if
     *            this constraint can be null.
     * @param defValue
     *            the initial value for this object.
     */
    public SmartConstraints(String description, boolean required, Object defValue) 
    {
        this(description, required, defValue, SmartConstants.DEFAULT_TYPE);
    }
    
    /**
     * Constructs a constraint object for a specific object/text for which this
     * SmartComponent can be based in part on an existing constraint definition,
     * with the intent of creating a matching control.
     * 
     * @param description
     *            the description for this constraint. May be null.
     * @param required
     *            True if this constraint's value must not be null, false if
     *            this constraint can be null.
     * @param defValue
     *            the initial value for this object.
     * @param type
     *            the SQLIdentifier flags that describe the identifier for which
     *            these constraints apply
     */
    public SmartConstraints(String description, boolean required, Object defValue, BitSet type) 
    {
        // Bit 0 records whether a value is required, as read by getRequired and setRequired. Bits
        // 1 and 2 are always set for constraints built by this constructor.
        BitSet flags = new BitSet(16);
        if (required)
            flags.set(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
        else
            flags.clear(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
        flags.set(SmartConstants.CONSTRAINT_FLAG_LTRIM);
        flags.set(SmartConstants.CONSTRAINT_FLAG_RTRIM);
        // Components register later through addSmartComponent; every setConstraint call notifies
        // them.
        this.smartComponents = new ArrayList(2);

        // Set up default table for this constraint, type-default value pairs
        Hashtable defTable = new Hashtable(11);
        this.constraints = new Object[ARRAY_INCREMENT * 2];

        // Pairs are packed from slot 0, so without a description "Type" sits in slots 0 and 1.
        int i = 0;
        if (description != null) {
            this.constraints[i++] = "TipDescription";
            this.constraints[i++] = description;
        }
        this.constraints[i++] = "Type";
        this.constraints[i++] = type;
        this.constraints[i++] = "Flags";
        this.constraints[i++] = flags;
        this.constraints[i++] = "DefaultTable";
        this.constraints[i++] = defTable;
        
        // At this point no "Delimiter" or "System" constraint has been stored yet, so this always
        // yields the passed default '"'.
        char delim = getDelimiterChar('"');
        // If the type is a qualifiable identifier, create the qualifier
        // constraints
        SmartConstraints qc = null;
        // A qualifier is built only when every bit of the type lies within SQLID_MASK and the
        // QUALIFY_NEVER flag is clear.
        if (!SmartUtil.andBitSets(type, SmartConstants.SQLID_MASK).equals(type)
                        || !SmartUtil.andBitSets(type, 
                                SmartConstants.QUALIFY_NEVER_FLAG).isEmpty()     ) 
        {
            // not an id, don't create a qualifier
        } else {
            // The qualifier is mandatory only when this value is required and the type always
            // demands a qualifier.
            boolean reqQual = required && SmartUtil.isQualifyAlways(type);
            // The nested constraints use a never-qualified type, so their own constructor does not
            // build a further qualifier and the nesting stops after one level.
            qc = new SmartConstraints(description, reqQual,
                    SmartConstants.SQL_IDENTIFIER_QUALIFY_NEVER);
            qc.setMaxLength(128);
            constraints[i++] = "Qualifier.Constraints";
            constraints[i++] = qc;
        }

        // With the table still empty, this falls back to SmartManager's default text for the type.
        // Because the qualifier pair is already stored, the result can come back as
        // "qualifier.name".
        if (defValue == null)
            defValue = getDefaultValue();
        if (defValue != null) {
            defTable.put(type, defValue);
            if (qc != null) {
                // The qualifier takes the first part and this table keeps the second, so
                // getDefaultValue can later rebuild "qualifier.name" from the two; an empty text or
                // "qualifier." keeps an empty second part.
                String[] parts = SmartUtil.divideIdentifier(defValue.toString(),
                                                             delim);
                qc.setDefaultValue(parts[0]);
                defTable.put(type, parts[1] == null ? "" : parts[1]);
            } else {
                defTable.put(type, defValue);
            }
        }
        // Only identifier types get the 128-character limit as an explicit constraint; others rely
        // on getMaxLength's fallback of 128.
        if (SmartUtil.andBitSets(type, SmartConstants.SQLID_MASK).equals(type)) {
            constraints[i++] = "MaximumLength";
            constraints[i++] = new Integer(128);
        }
    }
    
    /**
     * Adds specified name/value pair to the array of constraints.
     * 
     * @param name
     *            the descriptor for the constraint.
     * @param value
     *            the descriptive value or object for the constraint.
     */
    public void addConstraint(Object name, Object value) 
    {
        synchronized (constraints) {
            int len = this.constraints.length;
            int i = 0;
            for (; i < len; i += 2) {
                if (this.constraints[i] == null)
                    break;
            }
            // i is always even, so i + 1 is the value slot of the same pair.
            if (i < len) {
                this.constraints[i++] = name;
                this.constraints[i] = value;
            } else {
                // extend the array
                Object grown[] = new Object[len + ARRAY_INCREMENT];
                System.arraycopy(constraints, 0, grown, 0, len);
                grown[i++] = name;
                grown[i] = value;
                this.constraints = grown;
            }
        }
    }

    /**
     * Returns a clone of the constraints array.
     * 
     * @return Object the cloned array.
     */
    public Object clone() 
    {
        synchronized (this.constraints) {
            int len = this.constraints.length;
            SmartConstraints c = new SmartConstraints();
            Object cloned;
            // Empty pairs are copied too, as a null name with a null value.
            for (int i=0; i<len; i+=2) {
                cloned = this.constraints[i + 1];
                if (cloned instanceof Hashtable) {
                    cloned = ((Hashtable)cloned).clone();
                } else if (cloned instanceof BitSet) {
                    cloned = ((BitSet)cloned).clone();
                }
                // setConstraint is used on the new object, so pairs land in its own array; it has
                // no components yet, so nobody is notified.
                c.setConstraint(this.constraints[i], cloned);
            }
            return c;
        }
    }

    /**
     * Prints out the variable and value of each object in the constraints array.
     */
    public void dump() 
    {
        this.dump(1);
    }
    
    /**
     * Prints out the variable and value of each object in the constraints array
     * for a specified tab stop, to show the nesting level of constraints.
     * 
     * @param level
     *            the tab stop to use in indenting the constraints.
     */
    protected void dump(int level) 
    {
        int len = this.constraints.length;
        for (int i = 0; i < len; i += 2) {
            if (this.constraints[i] == null) 
                continue;
            
            if (this.constraints[i].equals("Qualifier.Constraints")) {
                for (int t = 0; t < level; t++) {
                    System.out.print("\t");
                }
                System.out.print("Qualifier.Constraints");
                System.out.print(": ");
                System.out.println(this.constraints[i + 1].hashCode());
                ((SmartConstraints) this.constraints[i + 1]).dump(level + 1);
            } else {
                for (int t = 0; t < level; t++) {
                    System.out.print("\t");
                }
                System.out.print(this.constraints[i]);
                System.out.print(": ");
                System.out.println(this.constraints[i + 1]);
            }
        }
    }

    /**
     * Returns the constraint to which the specified name is mapped in the
     * array, or null if the constraints array contains no mapping for the name.
     * 
     * @param name
     *            the descriptor for the constraint.
     * @return Object the value of the constraint with the specified descriptor.
     */
    public Object getConstraint(Object name) 
    {
        synchronized (this.constraints) {
            int len = this.constraints.length;
            int i = 0;
            for (; i < len; i += 2) {
                if (this.constraints[i] != null && this.constraints[i].equals(name))
                    break;
            }
            // Empty slots left by removeConstraint are skipped; reaching the end means the name is absent.
            if (i < len && this.constraints[i] != null) {
                return this.constraints[i + 1];
            }
            return null;
        }
    }

    /**
     * Returns the BitSet flag constraint to which the specified flag bit is
     * mapped in the constraints array, or null if a mapping for the constraint does
     * not exist.
     * 
     * @param flag
     *            the bit in the flag's BitSet to be evaluated.
     * @return Boolean whether the flag is an integer is 1 or 0, or null if the
     *         constraint is not accessible.
     */
    public Boolean getConstraintFlag(int flag) 
    {
        Object bset = getConstraint("Flags");
        if (bset == null)
            return null;
        else if (((BitSet) bset).get(flag))
            return Boolean.TRUE;
        else
            return Boolean.FALSE;
    }

    /**
     * Returns the default value for the defined object as a string. Calls
     * getDefaultValue to calculate the stored default.
     * 
     * @return String the default value for this smart component.
     */
    public String getDefaultString() 
    {
        String def = null;
        Object defobj = getDefaultValue();
        if (defobj != null)
            def = defobj.toString();
        return def;
    }

    /**
     * Returns the default value for the specified constraint type as a string.
     * Calls getDefaultValue to obtain the stored default.
     * 
     * @param type
     *            the type of the constraint for which you must get the default
     *            value.
     * @param sqlType
     *            the subcategory for the given type.
     * @return String the default value for this smart component.
     */
    public String getDefaultString(BitSet type, BitSet sqlType) 
    {
        String def = null;
        Object defobj = getDefaultValue(type, sqlType);
        if (defobj != null)
            def = defobj.toString();
        return def;
    }

    /**
     * Returns the default value for the specified constraint as a string.
     * Calls getDefaultValue to obtain the stored default.
     * 
     * @param type
     *            an object representing the constraint for which you must get
     *            the default value.
     * @return String the default value for this smart component based on its
     *         constraint.
     */
    public String getDefaultString(Object type) 
    {
        String def = null;
        Object defobj = getDefaultValue(type);
        if (defobj != null)
            def = defobj.toString();
        return def;
    }

    /**
     * Returns the default value for this constraint, either the stored value,
     * or the value for this constraint's type.
     * 
     * @return Object the default value for this smart component.
     */
    public Object getDefaultValue() 
    {
        BitSet type = (BitSet) getConstraint("Type");
        BitSet sqlType = (BitSet) getConstraint("StringLengthType");
        if (sqlType != null && type.equals(SmartConstants.SQL_LENGTH)) {// numeric
            // length
            return getDefaultValue(SmartUtil.orBitSets(
                    SmartConstants.SQL_LENGTH, sqlType));
        } else {
            return getDefaultValue(type);
        }
    }

    /**
     * Returns the default value for a given set of constraints, either the
     * stored default for the given constraint, or the default value for this
     * constraint type. If the given constraints are not available, the actual
     * constraints are checked.
     * 
     * @param type
     *            the constraint type of the default you must get.
     * @param sqlType
     *            the subcategory for the given constraint.
     * @return Object the default value for this smart component.
     */
    public Object getDefaultValue(BitSet type, BitSet sqlType) 
    {
        if (sqlType != null && type.equals(SmartConstants.SQL_LENGTH)) {// numeric
            // length
            return getDefaultValue(SmartUtil.orBitSets(
                    SmartConstants.SQL_LENGTH, sqlType));
        } else {
            return getDefaultValue(type);
        }
    }

    /**
     * Returns the default value for this type and/or subtype combination.
     * 
     * @param object
     *            an object representing the constraint for which you must get
     *            the default value.
     * @return Object the default value for the given constraint, or null if the
     *         given constraint does not currently have an entry.
     */
    public Object getDefaultValue(Object object) 
    {
        synchronized (this.constraints) {
            Object value = null;

            Hashtable defaultTable = (Hashtable) getConstraint("DefaultTable");
            if (defaultTable == null) {
                defaultTable = new Hashtable(11);
                setConstraint("DefaultTable", defaultTable);
            }
            BitSet sqlType = (BitSet) getConstraint("StringLengthType");
            Object k = object;
            // A bare SQL_LENGTH key is widened with the stored length type, so callers passing the
            // plain type still reach the per-length entry.
            if (sqlType != null && k instanceof BitSet
                            && ((BitSet) k).equals(SmartConstants.SQL_LENGTH)) 
            {
                k = SmartUtil.orBitSets(SmartConstants.SQL_LENGTH, sqlType);
            }
            value = defaultTable.get(k);
            // With no stored entry, SmartManager's default text for the key is used.
            if (value == null) {
                value = SmartManager.getDefaultText(k);
            } else if (value instanceof Hashtable) {
                // A Hashtable entry holds one default per subtype. Without a subtype, the table
                // itself is returned as the value.
                Object subtype = getConstraint("Subtype");
                if (subtype != null)
                    value = ((Hashtable) value).get(subtype);
            }

            // Now check qualifier for default.
            SmartConstraints qc = (SmartConstraints) this
                            .getConstraint("Qualifier.Constraints");
            // For a qualified identifier the result is always a String. For example, qualifier
            // default "S1" and value "T1" give "S1.T1", and a missing qualifier default gives just
            // "T1".
            if (qc != null && value != null) {
                Object qvalue = qc.getDefaultValue();
                if (qvalue == null) {
                    return value.toString();
                } else {
                    ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
                    sb.append(qvalue.toString()).append('.').append(value.toString());
                    return ReuseStringBuffer.toString(sb);
                }
            }
            return value;
        }
    }

    /**
     * Returns the character used to delimit SQL identifiers, taken from the
     * delimiter constraint or from the connection info if there is one.
     * 
     * @param deflt
     *            the character to use if no delimiter is known.
     * @return char the delimiter.
     */
    public char getDelimiterChar(char deflt) 
    {
        Object delimObj = getConstraint("Delimiter");
        if (delimObj != null) {
            // Only the first character of a String delimiter counts. An empty string or a value of
            // any other type leaves the passed default, and the connection is not consulted.
            if (delimObj instanceof String && ((String) delimObj).length()>0) {
                deflt = ((String) delimObj).charAt(0);
            } else if (delimObj instanceof Character) {
                deflt = ((Character) delimObj).charValue();
            }
        } else {
            // The connection is asked only when no "Delimiter" constraint is stored at all.
            ConnectionInfo conInfo = getConnectionInfo();
            if (conInfo != null)
                return SQLIdentifier.getDelimiter(getConnectionInfo());
        }
        return deflt;
    }

    /**
     * Returns the description associated with this SmartComponent.
     * 
     * @return String the description.
     */
    public String getDescription() 
    {
        String desc = (String) getConstraint("TipDescription");
        // With no stored description, the text of the first sibling Label of a registered Control
        // is used, without its mnemonic or trailing colon.
        if (desc == null && this.smartComponents.size() > 0) {
            Iterator si = this.smartComponents.iterator();
            while (si.hasNext()) {
                Object s = si.next();
                if (s instanceof Control) {
                    // try next siblings
                    Label label = (Label) SmartUtil.findSiblingOfClass(
                            (Control) s, Label.class, false);
                    if (label != null) {
                        desc = SmartUtil.stripMnemonic(label.getText());
                        if (desc.endsWith(":")) //$NON-NLS-1$
                            desc = desc.substring(0, desc.length() - 1);
                        if (desc != null && desc.length() > 0) {
                            // A non-empty label text is cached as the description, which notifies
                            // components. An empty label text still ends the search.
                            this.setDescription(desc);
                        }
                        break;
                    }
                }
            }
        }
        // The fallback message is returned but not stored, so the label search runs again on the
        // next call.
        if (desc == null || desc.length() == 0)
            desc = MessagesDiagnoser.SMART_DEFAULT_TIP_DESCRIPTION; // generic
        return desc;
    }

    /**
     * Returns the connection info object associated with this data object.
     * 
     * @return ConnectionInfo the system to which this smart component applies.
     */
    public ConnectionInfo getConnectionInfo() 
    {
        // "System" may also hold a profile, a Connection or an Integer; any of those gives null
        // here.
        Object system = this.getConstraint("System");
        if (system != null && system instanceof ConnectionInfo) {
            return (ConnectionInfo) system;
        }
        return null;
    }

    /**
     * Returns the connection profile object associated with this data object.
     * 
     * @return IConnectionProfile the system to which this smart component applies.
     */
    public IConnectionProfile getConnectionProfile() 
    {
        Object system = this.getConstraint("System");
        if (system != null && system instanceof IConnectionProfile) {
            return (IConnectionProfile) system;
        }
        return null;
    }

    /**
     * Returns the subtype of the SmartComponent, for example Table.
     * 
     * @return Object the subtype.
     */
    public Object getSubtype() 
    {
        return getConstraint("Subtype");
    }

    /**
     * Returns the platforms of the system which uses this smart component.
     * 
     * @return int the bits representing the platform types.
     */
    public int getPlatforms() 
    {
        Object system = this.getConstraint("System");
        // 1 is returned when no system is set or its kind is not handled below.
        int platforms = SmartConstants.PLATFORM_LUWO;
        if (system != null) {
            if (system instanceof Integer) {
                platforms = ((Integer) system).intValue();
            } else if (system instanceof Connection) {
                platforms = SmartUtil.getPlatform((Connection) system);
            } else if (system instanceof ConnectionInfo) {
                platforms = SQLIdentifier.getPlatform((ConnectionInfo) system);
            } else if (system instanceof IConnectionProfile) {
                DatabaseDefinition dbdef = ConnectionProfileUtility.getDatabaseDefinition((IConnectionProfile) system);
                platforms = SQLIdentifier.getPlatform(dbdef);
            }
        }
        return platforms;
    }

    /**
     * Returns true if the control linked with this constraint is required in
     * the smart diagnoser(s).
     * 
     * @return boolean whether the control is required.
     */
    public boolean getRequired() 
    {
        // Without "Flags", a value is treated as optional.
        Object bset = getConstraint("Flags");
        if (bset == null) {
            return false;
        } else {
            return ((BitSet) bset).get(SmartConstants.CONSTRAINT_FLAG_REQUIRED);
        }
    }

    /**
     * Returns the type for these constraints.
     * 
     * @return BitSet the bits of the constraints' type.
     */
    public BitSet getType() 
    {
        // When no type is stored, the shared DEFAULT_TYPE object is returned itself, not a copy.
        BitSet t = (BitSet) this.getConstraint("Type");
        if (t == null)
            return SmartConstants.DEFAULT_TYPE;
        return t;
    }

    /**
     * Returns the maximum length of any string. This is 128 by default.
     * 
     * @return int the maximum length.
     */
    public int getMaxLength() 
    {
        // The stored value must be an Integer; 128 applies when none is stored.
        Integer max = (Integer) getConstraint("MaximumLength");
        if (max == null)
            return 128;
        else
            return max.intValue();
    }

    /**
     * Returns a qualifier identifier constraint, used by the SmartManager.
     * 
     * @return SmartConstraints the constraints for an qualifier portion of an
     *         identifier object.
     */
    public SmartConstraints getQualifier() 
    {
        return (SmartConstraints) getConstraint("Qualifier.Constraints");
    }

    /**
     * Removes the constraint with the specified name from the array.
     * 
     * @param name
     *            the name of the constraint to be removed.
     */
    public void removeConstraint(Object name) 
    {
        synchronized (this.constraints) {
            int len = this.constraints.length;
            int i = 0;
            Object oldValue = null;
            for (; i < len; i += 2) {
                // Empty slots are skipped; when the name is absent nothing is cleared, and the
                // notification carries a null old value.
                if (this.constraints[i] != null && this.constraints[i].equals(name))
                    break;
            }
            if (i < len) {
                oldValue = this.constraints[i + 1];
                this.constraints[i++] = null;
                this.constraints[i] = null;
            }
            // Components are notified even when nothing matched.
            if (this.smartComponents.size() > 0) {
                Iterator si = this.smartComponents.iterator();
                while (si.hasNext()) {
                    Object s = si.next();
                    if (s instanceof SmartComponent) {
                        ((SmartComponent) s).constraintChanged(name, oldValue,
                                                                null);
                    }
                }
            }
        }
    }

    /**
     * Sets the specified name/object pair of the constraint in the constraints
     * array. If the name already exists, its value replaces the current value;
     * the SmartComponents using these constraints are notified of the change.
     * 
     * @param name
     *            the name constraint descriptor.
     * @param value
     *            the value of the constraint.
     */
    public void setConstraint(Object name, Object value) 
    {
        synchronized (this.constraints) {
            int len = this.constraints.length;
            int i = 0;
            Object oldValue = null;
            for (; i < len; i += 2) {
                if (this.constraints[i] != null && this.constraints[i].equals(name))
                    break;
            }
            if (i < len) {
                // The pre-increment moves i from the name slot to its value slot.
                oldValue = this.constraints[++i];
                this.constraints[i] = value;
            } else {
                // A new name reports null as its old value.
                this.addConstraint(name, value);
            }
            if (this.smartComponents.size() > 0) {
                Iterator si = this.smartComponents.iterator();
                while (si.hasNext()) {
                    Object s = si.next();
                    if (s instanceof SmartComponent) {
                        ((SmartComponent) s).constraintChanged(name, oldValue,
                                                                value);
                    }
                }
            }
        }
    }

    /**
     * Sets a bit in the BitSet constraint to the correct binary value.
     * @param flag
     *            the constraint name.
     * @param value
     *            the value for the BitSet, true for 1, otherwise false.
     */
    public void setConstraintFlag(int flag, boolean value) 
    {
        synchronized (this.constraints) {
            BitSet flags;
            boolean oldValue;

            Object bset = getConstraint("Flags");
            if (bset == null) {
                flags = new BitSet(16);
                // The empty set is stored before the bit is changed; the change then happens in
                // place, with no second setConstraint call.
                setConstraint("Flags", flags);
            } else {
                flags = (BitSet) bset;
            }

            oldValue = flags.get(flag);
            if (value)
                flags.set(flag);
            else
                flags.clear(flag);
            if (this.smartComponents.size() > 0) {
                Iterator si = this.smartComponents.iterator();
                while (si.hasNext()) {
                    Object s = si.next();
                    if (s instanceof SmartComponent && oldValue != value) {
                        ((SmartComponent) s).constraintFlagChanged(flag, value);
                    }
                }
            }
        }
    }
    
    /**
     * Sets a bit in the BitSet constraint to a binary value.
     * @param flag
     *            the constraint name.
     * @param value
     *            the value for the BitSet, true for 1, otherwise false.
     */
    public void setConstraintFlag(int flag, Boolean value) 
    {
        // A null Boolean leaves the flag and its listeners untouched.
        synchronized (this.constraints) {
            if (value!=null) {
                setConstraintFlag(flag, value.booleanValue());
            }
        }
    }

    /**
     * Sets the attributes of precision and scale for this object.
     * @param precision
     *            the total number of digits.
     * @param scale
     *            the number of digits to the right of the decimal.
     */
    public void setPrecisionScale(short precision, short scale) 
    {
        // Precision is stored before scale, and each call notifies components separately.
        this.setConstraint("Precision", new Short(precision));
        this.setConstraint("Scale", new Short(scale));
    }
    
    /**
     * Sets the specified default value for the given type, the given subtype,
     * and the given unit, in all areas of the constraints.
     * 
     * @param type
     *            The constraint type for which a default is to be set.
     * @param sqlType
     *            The subcategory for the type, or null if optional.
     * @param defValue
     *            The default value; null leaves the defaults unchanged.
     */
    public void setDefaultValue(BitSet type, BitSet sqlType, Object defValue) 
    {
        // Null never clears a default; it is ignored.
        if (defValue == null)
            return;
        
        synchronized (this.constraints) {
            Hashtable defaultTable = (Hashtable) getConstraint("DefaultTable");
            if (defaultTable == null) {
                defaultTable = new Hashtable(11);
                setConstraint("DefaultTable", defaultTable);
            }
            // If the new value equals the current effective default, nothing is written. That
            // effective default may come from SmartManager and not from the table.
            Object def = getDefaultValue(type, sqlType);
            if (def != null && def.equals(defValue))
                return;
            if (sqlType != null && type.equals(SmartConstants.SQL_LENGTH)) {// numeric length
                defaultTable.put(SmartUtil.orBitSets(SmartConstants.SQL_LENGTH,
                                sqlType), defValue);
            } else if (!SmartUtil.andBitSets(type, SmartConstants.SQLID_MASK).equals(type)//not an id
                            ||!SmartUtil.andBitSets(type,SmartConstants.QUALIFY_NEVER_FLAG).isEmpty()     ) 
            {
                // defValue is already known to be non-null at this point.
                if (defValue != null) {
                    Object subtype = getConstraint("Subtype");
                    if (subtype == null) {
                        defaultTable.put(type, defValue);
                    } else {
                        // A plain value already stored for the type is replaced by a subtype
                        // table, so defaults set before a subtype was chosen are dropped for this
                        // type.
                        Object sub = defaultTable.get(type);
                        if (sub instanceof Hashtable) {
                            ((Hashtable) sub).put(subtype, defValue);
                        } else {
                            Hashtable subtable = new Hashtable();
                            subtable.put(subtype, defValue);
                            defaultTable.put(type, subtable);
                        }
                    }
                }
            } else {
                // force identifiers to be separated into qualifier/main parts
                char delim=getDelimiterChar('"');
                // The qualifier part ends up in the qualifier constraints and only the name part
                // stays in this table.
                String[] parts = SmartUtil.divideIdentifier(defValue.toString(),
                                                             delim);
                SmartConstraints qc = (SmartConstraints) this
                                .getConstraint("Qualifier.Constraints");
                // A missing qualifier is created as a Schema identifier. It inherits this object's
                // description and connection, and it is mandatory only when this value is required
                // and the type always demands a qualifier.
                if (qc == null) {
                    boolean reqQual = this.getRequired()
                                    && SmartUtil.isQualifyAlways(type);
                    qc = new SmartConstraints(this.getDescription(), reqQual,
                            parts[0], SmartConstants.SQL_SCHEMA);
                    qc.setConnectionInfo(this.getConnectionInfo());
                    qc.setSubtype("Schema");
                    this.setConstraint("Qualifier.Constraints", qc);
                } else if (parts[0] != null) {
                    qc.setDefaultValue(SmartConstants.SQL_SCHEMA, parts[0]);
                }
                if (parts[1] != null) {
                    defaultTable.put(type, parts[1]);
                } else { // error
                    defaultTable.put(type, defValue);
                }
            }
        }
        
    }

    /**
     * Sets the specified default value in all areas of the constraints. The
     * subclass should not need to do this.
     * 
     * @param type
     *            The constraint type for which a default is to be set.
     * @param defValue
     *            The default value; null leaves the defaults unchanged.
     */
    public void setDefaultValue(BitSet type, Object defValue) 
    {
        BitSet sqlType = (BitSet) getConstraint("StringLengthType");
        setDefaultValue(type, sqlType, defValue);
    }

    /**
     * Sets the specified default value for the given type and subtype.
     * 
     * @param defValue
     *            The default value; null leaves the defaults unchanged.
     */
    public void setDefaultValue(Object defValue) 
    {
        BitSet type = (BitSet) getConstraint("Type");
        BitSet sqlType = (BitSet) getConstraint("StringLengthType");
        setDefaultValue(type, sqlType, defValue);
    }

    /**
     * Sets the specified description for the SmartComponent.
     * 
     * @param desc
     *            the description for the SmartComponent.
     */
    public void setDescription(String desc) 
    {
        this.setConstraint("TipDescription", desc);
    }
    
    /**
     * Sets the specified format constraint for the object.
     * 
     * @param format
     *            the format object to set.
     */
    public void setFormat(Object format) 
    {
        this.setConstraint("Format", format);
    }

    /**
     * Sets the range for the number of characters in the text object.
     * @param min
     *            The minimum number of characters.
     * @param max
     *            The maximum number of characters.
     */
    public void setLengthMinMax(int min, int max) 
    {
        // Minimum is stored before maximum; no check that min does not exceed max.
        this.setConstraint("MinimumLength", new Integer(min));
        this.setConstraint("MaximumLength", new Integer(max));
    }

    /**
     * Sets the string length type of the constraints and the unit of measure.
     * @param sqltype
     *            The string length type.
     * @param unit
     *            The type of unit to be measured, or 0 to leave the unit
     *            unchanged.
     */
    public void setLengthType(BitSet sqltype, int unit) 
    {
        this.setConstraint("StringLengthType", sqltype);
        // A unit of 0 keeps whatever "Unit" was stored before.
        if (unit != 0)// not a default
            this.setConstraint("Unit", new Integer(unit));
    }
    
    /**
     * Sets the constraint attribute for the maximum length of the text to
     * be typed into this smart component. 
     * @param max
     *            The maximum length; 0 sets the default of 128.
     */
    public void setMaxLength(int max) 
    {
        // 0 stands for the default of 128 and is never stored itself.
        if (max == 0)
            max = 128;
        this.setConstraint("MaximumLength", new Integer(max));
    }

    /**
     * Sets the attributes for the minimum and maximum number of
     * characters in the given text.
     * @param min
     *            minimum length of the text in characters.
     * @param max
     *            maximum length of the text in characters.
     */
    public void setMinMaxLength(int min, int max) 
    {
        this.setConstraint("MinimumLength", new Integer(min));
        this.setConstraint("MaximumLength", new Integer(max));
    }

    /**
     * Sets the minimum and maximum double size of the number to be
     * entered in this control.
     * @param min
     *            smallest double value.
     * @param max
     *            largest double value.
     */
    public void setNumericRange(double min, double max) 
    {
        // for double
        this.setConstraint("MinimumDoubleSize", new Double(min));
        this.setConstraint("MaximumDoubleSize", new Double(max));
        Object defValue = getDefaultValue();
        if (defValue == null) {
            this.setDefaultValue(String.valueOf(min));
        } else {
            // A default that is not a String counts as 0, so it is reset to min when min is above
            // 0, or to max when max is below 0.
            double def = 0;
            if (defValue instanceof String) {
                try {
                    def = Double.valueOf((String) defValue).doubleValue();
                } catch (NumberFormatException e) {
                    // A String that does not parse counts as min, so it stays unchanged.
                    def = min; // not a number
                }
            }
            if (def < min) {
                this.setDefaultValue(String.valueOf(min));
            } else if (def > max) {
                this.setDefaultValue(String.valueOf(max));
            }
        }

    }

    /**
     * Sets the minimum and maximum long size of the number to be
     * entered in this control.
     * @param min
     *            smallest long value.
     * @param max
     *            largest long value.
     */
    public void setNumericRange(long min, long max) 
    {
        // for long
        this.setConstraint("MinimumSize", new Long(min));
        this.setConstraint("MaximumSize", new Long(max));
        Object defValue = getDefaultValue();
        if (defValue == null) {
            this.setDefaultValue(String.valueOf(min));
        } else {
            long def = 0;
            if (defValue instanceof String) {
                try {
                    def = Long.valueOf((String) defValue).longValue();
                } catch (NumberFormatException e) {
                    def = min; // not a number
                }
            }
            if (def < min) {
                this.setDefaultValue(String.valueOf(min));
            } else if (def > max) {
                this.setDefaultValue(String.valueOf(max));
            }
        }

    }

    /**
     * Sets the specified connection info system as the owner of this
     * data smart component. Also sets the delimiters and DB2 version of the
     * system.
     * @param conInfo
     *            the connection-info system to which this smart component
     *            applies.
     */
    public void setConnectionInfo(ConnectionInfo conInfo) 
    {
        if (conInfo != null) {
            setConstraint("System", conInfo);
            setConstraint("Delimiter", SQLIdentifier.getDelimiterString(conInfo));
            DB2Version v = DB2Version.getSharedInstance(conInfo);
            setConstraint("Version", new Integer(v.getVersion()));
            setConstraint("Release", new Integer(v.getRelease()));
            setConstraint("Modification", new Integer(v.getMod()));
        } else {
            // Null keeps the names but stores null values, so these constraints read as absent
            // while their pairs still occupy slots.
            setConstraint("System", null);
            setConstraint("Delimiter", null);
            setConstraint("Version", null);
            setConstraint("Release", null);
            setConstraint("Modification", null);
        }
    }

    /**
     * Sets the specified connection profile system as the owner of this
     * data smart component. Also sets the delimiters and DB2 version of the
     * system.
     * @param profile
     *            the connection profile system to which this smart component
     *            applies.
     */
    public void setConnectionProfile(IConnectionProfile profile) 
    {
        if (profile != null) {
            setConstraint("System", profile);
            DatabaseDefinition dbDef = ConnectionProfileUtility.getDatabaseDefinition(profile);
            setConstraint("Delimiter", SQLIdentifier.getDelimiterString(dbDef));
            // The version comes from the profile's shared DB2Version, the delimiter from its
            // database definition.
            DB2Version v = DB2Version.getSharedInstance(profile);
            setConstraint("Version", new Integer(v.getVersion()));
            setConstraint("Release", new Integer(v.getRelease()));
            setConstraint("Modification", new Integer(v.getMod()));
        } else {
            setConstraint("System", null);
            setConstraint("Delimiter", null);
            setConstraint("Version", null);
            setConstraint("Release", null);
            setConstraint("Modification", null);
        }
    }

    /**
     * Sets the specified database definition as the owner of this data
     * smart component. Also sets the delimiter and DB2 version of the database
     * definition.
     * @param dbDef
     *            the database definition to which this smart component applies.
     */
    public void setDatabaseDefinition(DatabaseDefinition dbDef) 
    {
        // A definition sets the delimiter and version but never "System". A null definition,
        // however, clears "System" as well.
        if (dbDef != null) {
            setConstraint("Delimiter", SQLIdentifier.getDelimiterString(dbDef));
            DB2Version v = DB2Version.getSharedInstance(dbDef);
            setConstraint("Version", new Integer(v.getVersion()));
            setConstraint("Release", new Integer(v.getRelease()));
            setConstraint("Modification", new Integer(v.getMod()));
        } else {
            setConstraint("System", null);
            setConstraint("Delimiter", null);
            setConstraint("Version", null);
            setConstraint("Release", null);
            setConstraint("Modification", null);
        }
    }

    /**
     * Sets the specified platform as the on which this smart component
     * applies.
     * @param platforms
     *            the bits to set for the platform type(s).
     */
    public void setPlatform(int platforms)
                    
    {
        // The platform bits share the "System" slot, so this replaces any stored connection or
        // profile.
        this.setConstraint("System", new Integer(platforms));
    }

    /**
     * Sets the specified object as the SYSTEM constraint, as the system
     * (ConnectionInfo, IConnectionProfile, Connection, and so forth) on which this
     * smart component applies.
     * @param system
     *            the object representing the platform.
     */
    public void setPlatform(
                    Object system)
                    
    {
        this.setConstraint("System", system);
    }

    /**
     * Sets the precision attribute for this object.
     * @param precision
     *            number of valid digits in this number.
     */
    public void setPrecision(short precision) 
    {
        this.setConstraint("Precision", new Short(precision));
    }

    /**
     * Sets the method for checking the validity of a qualifier in an
     * identifier.
     * @param qc
     *            The new set of qualifier constraints.
     */
    public void setQualifier(SmartConstraints qc) 
    {
        this.setConstraint("Qualifier.Constraints", qc);
    }

    /**
     * Sets the required flag constraint for this SmartComponent.
     * @param required
     *            true if this SmartComponent is required, false if not.
     */
    public void setRequired(boolean required) 
    {
        // Bit 0 of "Flags" is the required flag, so listeners get constraintFlagChanged(0,
        // required) when it changes.
        this.setConstraintFlag(SmartConstants.CONSTRAINT_FLAG_REQUIRED, required);
    }

    /**
     * Adds the specified SmartComponent object to this list of smart
     * components using this constraint. These smart components are managed when
     * the constraint is changed.
     * @param scomp
     *            the component to be used with this constraint.
     */
    public void addSmartComponent(SmartComponent scomp) 
    {
        // Each component is kept once, compared with equals.
        if (!this.smartComponents.contains(scomp)) {
            this.smartComponents.add(scomp);
        }
    }
    
    /**
     * Sets the SYSTEM constraint which defines the owning system for these
     * constraints. This system serves as an object representing the platform. In
     * some cases, this object can be a ConnectionInfo or any other data source
     * that can be used to retrieve configuration information.
     * @param system
     *            The system on which this smart component applies.
     */
    public void setSystem(Object system) 
    {
        this.setConstraint("System", system);
    }

    /**
     * Sets the type of the constraints, which must be only one value from those
     * listed in SmartManager.
     * @param type
     *            The new type for this constraints.
     */
    public void setType(BitSet type) 
    {
        if (this.smartComponents.size() > 0) {
            for (Iterator si = this.smartComponents.iterator(); si.hasNext();) {
                Object s = si.next();
                Iterator d = ((SmartComponent) s).getSmartDiagnosers();
                if (d != null) {
                    while (d.hasNext()) {
                        d.next();
                        d.remove(); // remove any specific constraints for
                        // that type
                    }
                }
            }
        }

        this.setConstraint("Type", type);
        for (Iterator si = this.smartComponents.iterator(); si.hasNext();) {
            ((SmartComponent) si.next()).setConstraints(this);
        }
        // This uses the same test as the constructor: a type that is not an identifier, or is
        // never qualified, loses its qualifier.
        if (!SmartUtil.andBitSets(type, SmartConstants.SQLID_MASK).equals(type) 
                    || !SmartUtil.andBitSets(type,SmartConstants.QUALIFY_NEVER_FLAG).isEmpty()      ) 
        {
            // not an id or qualifier never
            this.removeConstraint("Qualifier.Constraints");
            return;
        }

        // Now check for qualifier
        SmartConstraints qc = (SmartConstraints) this
                        .getConstraint("Qualifier.Constraints");
        // An existing qualifier is kept as it is. A new one is built from the qualifier part of
        // the current default string.
        if (qc == null) {
            boolean reqQual = this.getRequired()
                            && SmartUtil.isQualifyAlways(type);
            char delim=getDelimiterChar('"');
            String[] parts = SmartUtil.divideIdentifier(this
                            .getDefaultString(), delim);
            qc = new SmartConstraints(this.getDescription(), reqQual, parts[0],
                            SmartConstants.SQL_SCHEMA);
            qc.setMaxLength(128);
            this.setConstraint("Qualifier.Constraints", qc);
        }
    }

    /**
     * Sets the subtype of the constraints, an specialization of the object.
     * These set the size of the object in the qualifier constraints based on
     * the given platform and subtype.
     * @param subtype
     *            the descriptor for the subtype of this smart component.
     */
    public void setSubtype(Object subtype) 
    {
        if (subtype != null) {
            this.setConstraint("Subtype", subtype);
            setConstraintsForSubtype(subtype);
        }
    }

    /**
     * Internal method for setting these constraints based on a type and a sub
     * type which exist already.
     * @param subtype
     *            the descriptor for the subtype of this smart component.
     */
    protected void setConstraintsForSubtype(Object subtype) 
    {
        // Catalog limits are applied only when "System" holds a ConnectionInfo; a profile,
        // Connection or Integer leaves the lengths unchanged.
        ConnectionInfo conInfo = this.getConnectionInfo();
        if (conInfo != null) {
            // The subtype is matched with equals against these exact names; any other subtype
            // leaves the length unchanged.
            if (subtype.equals("Collection")) {
                this.setMaxLength(CollectionID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("Column")) {
                this.setMaxLength(ColumnID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("QualifiedColumn")) {
                this.setMaxLength(QualifiedColumnID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("UDF")) {
                this.setMaxLength(FunctionID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("Index")) {
                this.setMaxLength(IndexID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("Package")) {
                this.setMaxLength(DB2PackageID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("PackageVersion")) {
                this.setMaxLength(PackageVersionID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("Parameter")) {
                this.setMaxLength(ParameterID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("PLSQLPackage")) {
                this.setMaxLength(PLSQLPackageID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("StoredProcedure")) {
                this.setMaxLength(ProcedureID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("Routine")) {
                this.setMaxLength(RoutineID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("Schema")) {
                this.setMaxLength(SchemaID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("Table")) {
                this.setMaxLength(TableID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("Tablespace")) {
                this.setMaxLength(TablespaceID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("Trigger")) {
                this.setMaxLength(TriggerID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("Type")) {
                this.setMaxLength(TypeID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("Version")) {
                this.setMaxLength(VersionID.getMaxCatalogLength(conInfo));
            } else if (subtype.equals("View")) {
                this.setMaxLength(ViewID.getMaxCatalogLength(conInfo));
            }

            // The qualifier gets the same connection and the schema name length limit, whatever
            // the subtype is.
            SmartConstraints qc = this.getQualifier();
            if (qc != null) {
                qc.setConnectionInfo(conInfo);
                qc.setMaxLength(SchemaID.getMaxCatalogLength(conInfo));
            }
        }
    }


}
