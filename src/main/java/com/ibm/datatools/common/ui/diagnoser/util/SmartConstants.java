/*
 * Declares shared constants for checking values. The int values fall into three groups: bit flags
 * that can be OR-ed (platforms, SQL-identifier delimiting, number formats), plain codes, and size
 * or length limits. The String values are keys for diagnosis state, constraint property names and
 * database object kind names. Type identifiers are BitSets. Base types each come from one call to
 * SmartConstraints.getNextType, in declaration order. Combined types come from
 * SmartUtil.orBitSets, and many object kinds are aliases that hold the very same BitSet instance.
 * The int and String fields are compile-time constants, while the BitSet fields are built only
 * when the interface is initialized.
 */
package com.ibm.datatools.common.ui.diagnoser.util;

import java.util.BitSet;

public interface SmartConstants 
{
   /**
    * The nonzero platform values are distinct powers of two, so they can be combined with OR and
    * tested with AND. For example, PLATFORM_ZOS | PLATFORM_ISERIES is 6, and 6 & PLATFORM_ZOS is
    * nonzero. PLATFORM_ANY is 0, so OR-ing it in adds nothing, and AND-ing any value with it gives
    * zero.
    */
   public static final int PLATFORM_ANY = 0;
   public static final int PLATFORM_LUWO = 1;
   public static final int PLATFORM_ZOS = 2;
   public static final int PLATFORM_ISERIES = 4;
   /**
    * Has the same value 0 as PLATFORM_ANY, so the two cannot be told apart by value.
    */
   public static final int PLATFORM_DB2 = 0;
   /**
    * 1<<28 is 268435456, a bit far above the other platform bits, so it never overlaps them.
    */
   public static final int PLATFORM_OTHER = 1<<28;
   public static final int PLATFORM_CLOUDSCAPE = 8;
   /**
    * Alias with the same value 8 as PLATFORM_CLOUDSCAPE, so a switch cannot hold case labels for
    * both.
    */
   public static final int PLATFORM_DERBY = PLATFORM_CLOUDSCAPE;
   public static final int PLATFORM_INFORMIX = 32;
   public static final int PLATFORM_ORACLE = 64;
   public static final int PLATFORM_SYBASE = 128;
   public static final int PLATFORM_SQLSERVER = 256;
   
   /**
    * -1 sits below the other three codes, which run 0 to 2.
    */
   public static final int DIAGNOSIS_NONE = -1;
   public static final int DIAGNOSIS_POPUP = 0;
   public static final int DIAGNOSIS_STATUS = 1;
   public static final int DIAGNOSIS_ERROR = 2;
   
   /**
    * These are compile-time String constants, so their text is copied into each class that reads
    * them. A change reaches another class only when that class is recompiled.
    */
   public static final String CURRENT_DIAGNOSIS_KEY = "Diagnosis_object";
   public static final String FIXED_DIAGNOSIS_KEY = "Diagnosis_fixed";
   public static final String PREVIOUS_DIAGNOSIS_KEY = "Diagnosis_previous";
   public static final String INFOPOP_KEY = "InfoPop_text";
   
   /**
    * The values 0, 2 and 4 can be OR-ed as flags; REGULAR_RULES is 0, meaning no flag is set.
    */
   public static final int SQLID_DELIMIT_REGULAR_RULES = 0;
   public static final int SQLID_DELIMIT_COUNT_DELIMITERS = 2;
   public static final int SQLID_DELIMIT_NOT_INTERNAL = 4;
   
   public static final int PASSWORD_WINDOWS_MAX = 14;
   public static final int PASSWORD_UNIX_MAX = 40;
   public static final int PASSWORD_400_MAX = 10;
   
   /**
    * TEXT_BYTES is -1, outside the 0 to 3 range of the unit codes below, so it can't be mistaken
    * for one of them.
    */
   public static final int TEXT_BYTES = -1;

   /**
    * Each unit code equals the power of 1024 for its unit. For example, GBYTES is 3 and 1024^3 is
    * GIGA_VALUE.
    */
   public static final int BYTES = 0;
   public static final int KBYTES = 1;
   public static final int MBYTES = 2;
   public static final int GBYTES = 3;

   /**
    * Plain selection codes 0, 1 and 2, not bit flags.
    */
   public static final int SELECT_ALL = 0;
   public static final int SELECT_SCHEMA = 1;
   public static final int SELECT_IDENTIFIER = 2;
   
   /**
    * Each MAX_ limit is Integer.MAX_VALUE expressed in its unit. MAX_KILOS is 2097152, which is
    * 2^21, and MAX_MEGAS is 2048, which is 2^11. So each limit times its unit size is 2^31, one
    * above Integer.MAX_VALUE, and in int that product wraps to Integer.MIN_VALUE. MAX_GIGAS is 2,
    * giving the same product.
    */
   public static final int MAX_BYTES = Integer.MAX_VALUE;
   public static final int MAX_KILOS = 2097152;
   public static final int MAX_MEGAS = 2048;
   public static final int MAX_GIGAS = 2;
   /**
    * The 400 limits all describe 15 MB: 15 * 1024 * 1024 = 15728640 bytes, 15 * 1024 = 15360 KB,
    * and 15 MB. Each stays well inside int when multiplied by its unit size.
    */
   public static final int MAX_400_BYTES = 15728640;
   public static final int MAX_400_KILOS = 15360;
   public static final int MAX_400_MEGAS = 15;
   
   /**
    * GIGA_VALUE is 1073741824, which is 2^30, and it still fits in int; doubling it would not.
    */
   public static final int KILO_VALUE = 1024;
   public static final int MEGA_VALUE = 1024*1024;
   public static final int GIGA_VALUE = 1024*1024*1024;
   
   /**
    * Identifier length tiers, in increasing order: 8, 18, 30, 64, 128.
    */
   public static final int MAX_IDENT_SHORT = 8;
   public static final int MAX_IDENT_LONG = 18;
   public static final int MAX_IDENT_LONGER = 30;
   public static final int MAX_IDENT_KINDA_LONG = 64;
   public static final int MAX_IDENT_VERY_LONG = 128;
   
   /**
    * The 400 tiers differ from the general ones only in the shortest limit, 10 instead of 8; the
    * rest repeat 18, 30, 64 and 128.
    */
   public static final int MAX_400_IDENT_SHORT = 10;
   public static final int MAX_400_IDENT_NAME = 18;
   public static final int MAX_400_IDENT_COLUMN = 30;
   public static final int MAX_400_IDENT_VARIABLE = 64;
   public static final int MAX_400_IDENT_LONG = 128;

   /**
    * Format values are distinct powers of two from 1 to 32, so several formats can be accepted at
    * once. For example, DOTTED_DECIMAL_FORMAT | DECIMAL_FORMAT is 9.
    */
   public static final int DOTTED_DECIMAL_FORMAT = 1;
   public static final int DOTTED_HEXADECIMAL_FORMAT = 2;
   public static final int DOTTED_OCTAL_FORMAT = 4;
   public static final int DECIMAL_FORMAT = 8;
   public static final int HEXADECIMAL_FORMAT = 16;
   public static final int OCTAL_FORMAT = 32;

	/**
	 * A new empty BitSet, built directly rather than through getNextType.
	 */
	public static final BitSet DEFAULT_TYPE = new BitSet();

	/**
	 * Each getNextType call runs once, when the interface is initialized, in textual order.
	 * Inserting or moving a declaration therefore changes which call each later constant receives.
	 * These BitSet fields are not compile-time constants, so reading any of them triggers that
	 * initialization.
	 */
	public static final BitSet CUSTOM_TYPE = SmartConstraints.getNextType();
   public static final BitSet DB2_COLLECTIONID = SmartConstraints.getNextType();
   public static final BitSet DB2_DATABASE = SmartConstraints.getNextType();
   public static final BitSet DB2_DATABASE_ALIAS = SmartConstraints.getNextType();
   public static final BitSet DB2_INSTANCE = SmartConstraints.getNextType();
   public static final BitSet DB2_PACKAGE = SmartConstraints.getNextType();
   public static final BitSet SQL_VARIABLE = SmartConstraints.getNextType();
   public static final BitSet C_IDENTIFIER = SmartConstraints.getNextType();
   public static final BitSet CPP_IDENTIFIER = SmartConstraints.getNextType();
   public static final BitSet GENERIC_NAME = SmartConstraints.getNextType();
   public static final BitSet JARID_QUALIFY_OPTIONAL = SmartConstraints.getNextType();
   public static final BitSet JAVA_IDENTIFIER = SmartConstraints.getNextType();
   public static final BitSet JAVA_PACKAGE = SmartConstraints.getNextType();
   public static final BitSet OS_FILENAME = SmartConstraints.getNextType();
   public static final BitSet OS_FILENAME_EXISTS = SmartConstraints.getNextType();
   public static final BitSet OS_FILENAME_NAMEONLY = SmartConstraints.getNextType();
   public static final BitSet OS_FILENAME_PATHEXISTS = SmartConstraints.getNextType();
   public static final BitSet OS_FILENAME_PATHONLY = SmartConstraints.getNextType();
   public static final BitSet OS_FILENAME_PATHONLY_EXISTS = SmartConstraints.getNextType();
   public static final BitSet OS_FILENAME_WRITABLE = SmartConstraints.getNextType();
   
	public static final BitSet AUTHORIZATION_NAME = SmartConstraints.getNextType();
   public static final BitSet PASSWORD = SmartConstraints.getNextType();
   public static final BitSet PASSWORD_390 = SmartConstraints.getNextType();
   public static final BitSet PASSWORD_400 = SmartConstraints.getNextType();
   public static final BitSet PASSWORD_OS2 = SmartConstraints.getNextType();
   public static final BitSet PASSWORD_UNIX = SmartConstraints.getNextType();
   public static final BitSet PASSWORD_WINDOWS = SmartConstraints.getNextType();

	public static final BitSet PACKAGE_VERSION = SmartConstraints.getNextType();
	public static final BitSet SERVER_TYPE = SmartConstraints.getNextType();
	public static final BitSet SERVER_VERSION = SmartConstraints.getNextType();
	public static final BitSet SQL_COMMENT = SmartConstraints.getNextType();
	public static final BitSet SQL_DATATYPE = SmartConstraints.getNextType();
	
	/**
	 * The two QUALIFY flags and SQL_IDENTIFIER must be declared above the combinations that use
	 * them, because a forward reference by simple name in a static field initializer does not
	 * compile.
	 */
	public static final BitSet QUALIFY_NEVER_FLAG = SmartConstraints.getNextType();
	public static final BitSet QUALIFY_ALWAYS_FLAG = SmartConstraints.getNextType();
	public static final BitSet SQL_IDENTIFIER = SmartConstraints.getNextType();
	
	/**
	 * These are combined types, not getNextType calls, so they don't shift the sequence for later
	 * base types.
	 */
	public static final BitSet SQL_IDENTIFIER_QUALIFY_NEVER = SmartUtil.orBitSets(SQL_IDENTIFIER, QUALIFY_NEVER_FLAG);
	public static final BitSet SQL_IDENTIFIER_QUALIFY_ALWAYS = SmartUtil.orBitSets(SQL_IDENTIFIER, QUALIFY_ALWAYS_FLAG);

	/**
	 * Groups plain, never-qualified and always-qualified SQL identifiers into one value.
	 */
	public static final BitSet SQLID_MASK = SmartUtil.orBitSets(new BitSet[]{SQL_IDENTIFIER,SQL_IDENTIFIER_QUALIFY_NEVER, SQL_IDENTIFIER_QUALIFY_ALWAYS});
	
	/**
	 * These names are aliases, not new types: each holds the same BitSet instance as
	 * SQL_IDENTIFIER_QUALIFY_NEVER. So COLUMN == ATTRIBUTE is true, code can't tell them apart by
	 * type, and mutating one through BitSet methods changes them all.
	 */
	public static final BitSet ATTRIBUTE = SQL_IDENTIFIER_QUALIFY_NEVER;
	public static final BitSet BUFFERPOOL = SQL_IDENTIFIER_QUALIFY_NEVER;
	public static final BitSet COLUMN = SQL_IDENTIFIER_QUALIFY_NEVER;
	public static final BitSet TABLE_CONSTRAINT = SQL_IDENTIFIER_QUALIFY_NEVER;
   public static final BitSet EVENT_MONITOR = SQL_IDENTIFIER_QUALIFY_NEVER;
	
	/**
	 * Same aliasing with SQL_IDENTIFIER. The exceptions are NODE_GROUP, DATABASE_PARTITION_GROUP,
	 * TABLESPACE, TRANSFORM_GROUP and SQL_SCHEMA, which share SQL_IDENTIFIER_QUALIFY_NEVER.
	 */
	public static final BitSet INDEX = SQL_IDENTIFIER;
	public static final BitSet INDEX_EXTENSION = SQL_IDENTIFIER;
	public static final BitSet METHOD = SQL_IDENTIFIER;
	public static final BitSet NICKNAME = SQL_IDENTIFIER;
	public static final BitSet NODE_GROUP = SQL_IDENTIFIER_QUALIFY_NEVER;
	public static final BitSet DATABASE_PARTITION_GROUP = SQL_IDENTIFIER_QUALIFY_NEVER;
	public static final BitSet PROCEDURE = SQL_IDENTIFIER;
	public static final BitSet SEQUENCE = SQL_IDENTIFIER;
	public static final BitSet SERVER = SQL_IDENTIFIER;
	public static final BitSet TABLE = SQL_IDENTIFIER;
	public static final BitSet TABLESPACE = SQL_IDENTIFIER_QUALIFY_NEVER;
	public static final BitSet TRANSFORM_GROUP = SQL_IDENTIFIER_QUALIFY_NEVER;
	public static final BitSet SQL_SCHEMA = SQL_IDENTIFIER_QUALIFY_NEVER;
	public static final BitSet TRIGGER = SQL_IDENTIFIER;
	public static final BitSet USER_DEFINED_FUNCTION = SQL_IDENTIFIER; 
	public static final BitSet USER_DEFINED_TYPE = SQL_IDENTIFIER; 
	public static final BitSet VIEW = SQL_IDENTIFIER; 
	public static final BitSet WRAPPER = SQL_IDENTIFIER;

	/**
	 * Base types resume here. SQL_LENGTH, SQL_PRECISION and SQL_SCALE are also grouped into
	 * NUMERIC_MASK below.
	 */
	public static final BitSet SQL_LENGTH = SmartConstraints.getNextType();
	public static final BitSet SQL_PRECISION = SmartConstraints.getNextType();
	public static final BitSet SQL_SCALE = SmartConstraints.getNextType();
	public static final BitSet SQL_STATEMENT = SmartConstraints.getNextType();

   public static final BitSet SUBNET4_MASK = SmartConstraints.getNextType();
   public static final BitSet SUBNET6_MASK = SmartConstraints.getNextType();
   /**
    * Groups the IPv4 and IPv6 variants, which must be declared above it; TCPIP_ADDRESS below does
    * the same for addresses.
    */
   public static final BitSet SUBNET_MASK = SmartUtil.orBitSets(SUBNET4_MASK,SUBNET6_MASK);
   public static final BitSet TCPIP4_ADDRESS = SmartConstraints.getNextType();
   public static final BitSet TCPIP6_ADDRESS = SmartConstraints.getNextType();
   public static final BitSet TCPIP_ADDRESS = SmartUtil.orBitSets(TCPIP4_ADDRESS,TCPIP6_ADDRESS);
   public static final BitSet TCPIP_HOST_NAME = SmartConstraints.getNextType();

	public static final BitSet VALUE_BINARY_STRING = SmartConstraints.getNextType();
	public static final BitSet VALUE_DATE = SmartConstraints.getNextType();
	public static final BitSet VALUE_DECIMAL_NUMBER = SmartConstraints.getNextType();
	public static final BitSet VALUE_DOUBLE_NUMBER = SmartConstraints.getNextType();
	public static final BitSet VALUE_FLOAT_NUMBER = SmartConstraints.getNextType();
	public static final BitSet VALUE_REAL_NUMBER = SmartConstraints.getNextType();
	public static final BitSet VALUE_STRING = SmartConstraints.getNextType();
	public static final BitSet VALUE_TIME = SmartConstraints.getNextType();
	public static final BitSet VALUE_TIMESTAMP = SmartConstraints.getNextType();
	public static final BitSet VALUE_WHOLE_NUMBER = SmartConstraints.getNextType();
	
   /**
    * SQL data type tokens. The _400 and _390 variants are separate base types of their own, not
    * combinations of the general ones.
    */
   public static final BitSet SQL_TYP_DATALINK  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_BLOB  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_CLOB  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_DBCLOB  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_VARCHAR  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_CHAR  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_VARGRAPH  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_GRAPHIC  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_DECIMAL  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_BLOB_400  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_CLOB_400  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_DBCLOB_400  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_VARCHAR_400  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_CHAR_400  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_VARGRAPH_400  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_GRAPHIC_400  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_DATALINK_400  = SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_VARCHAR_390  = SmartConstraints.getNextType();
   /**
    * Base types appended after the SQL_TYP block. Adding new ones at the end keeps every earlier
    * constant receiving the same getNextType call.
    */
   public static final BitSet VALUE_XML = SmartConstraints.getNextType();
   public static final BitSet VALUE_DECFLOAT_NUMBER= SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_VARBINARY =  SmartConstraints.getNextType();
   public static final BitSet SQL_TYP_BINARY =  SmartConstraints.getNextType();
   public static final BitSet VALUE_BOOLEAN =  SmartConstraints.getNextType();
   
   public static final BitSet SQL_SCHEMA_LIST = SmartConstraints.getNextType();
	
	/**
	 * Groups the date, time and timestamp value types.
	 */
	public static final BitSet TIMEDATE_MASK = SmartUtil.orBitSets(new BitSet[]
	{VALUE_DATE,VALUE_TIME,VALUE_TIMESTAMP});
	
	/**
	 * Groups length, precision and scale with every numeric VALUE type, including
	 * VALUE_DECFLOAT_NUMBER. The string, binary string, boolean and XML value types are not in it.
	 */
	public static final BitSet NUMERIC_MASK = SmartUtil.orBitSets(new BitSet[]
   {SQL_LENGTH, SQL_PRECISION, SQL_SCALE, VALUE_DECIMAL_NUMBER, VALUE_DOUBLE_NUMBER, VALUE_FLOAT_NUMBER, VALUE_REAL_NUMBER, VALUE_WHOLE_NUMBER, 
   VALUE_DECFLOAT_NUMBER});

	
   /**
    * Constraint property names. CONSTRAINT_TYPE and CONSTRAINT_VERSION have the same text, "Type"
    * and "Version", as DBOBJECT_TYPE and DBOBJECT_VERSION, so the two families collide if used as
    * keys in one map.
    */
   public static final String CONSTRAINT_COMPONENT = "SmartComponent";
   public static final String CONSTRAINT_DESCRIPTION = "TipDescription";
   public static final String CONSTRAINT_TYPE = "Type";
   public static final String CONSTRAINT_QUALIFIER_CONSTRAINTS = "Qualifier.Constraints";
   public static final String CONSTRAINT_SUBTYPE = "Subtype";
	public static final String CONSTRAINT_DEFAULT_TABLE = "DefaultTable";
   public static final String CONSTRAINT_FORMAT = "Format";
   public static final String CONSTRAINT_RESERVE_LENGTH = "ReserveLength";
   public static final String CONSTRAINT_MIN_LENGTH = "MinimumLength";
   public static final String CONSTRAINT_MAX_LENGTH = "MaximumLength";
   public static final String CONSTRAINT_MIN_RANGE = "MinimumSize";
   public static final String CONSTRAINT_MAX_RANGE = "MaximumSize";
   public static final String CONSTRAINT_MIN_DOUBLE_RANGE = "MinimumDoubleSize";
   public static final String CONSTRAINT_MAX_DOUBLE_RANGE = "MaximumDoubleSize";
   public static final String CONSTRAINT_LENGTH_TYPE = "StringLengthType";
   public static final String CONSTRAINT_CONTEXT = "Context";
   public static final String CONSTRAINT_MATE = "Mate";
   public static final String CONSTRAINT_MATE_TEXT = "MateText";
   public static final String CONSTRAINT_MATE_MARKDOT = "MateMarkDot";
   public static final String CONSTRAINT_MATE_CONSTRAINTS = "MateConstraints";
   public static final String CONSTRAINT_MATE_DIAGNOSIS = "MateDiagnosis";
   public static final String CONSTRAINT_DELIMITER = "Delimiter";
   public static final String CONSTRAINT_DELIMITERS_REQUIRED = "DelimitersRequired";
   public static final String CONSTRAINT_SYSTEM = "System";
   public static final String CONSTRAINT_VERSION = "Version";
   public static final String CONSTRAINT_RELEASE = "Release";
   public static final String CONSTRAINT_MODIFICATION = "Modification";
   public static final String CONSTRAINT_PROGRAMMING_LANGUAGE = "ProgLanguage";
   public static final String CONSTRAINT_PRECISION = "Precision";
   public static final String CONSTRAINT_SCALE = "Scale";
   public static final String CONSTRAINT_UNIT = "Unit";
   public static final String CONSTRAINT_NAMING_OPTION = "NamingOption";
   public static final String CONSTRAINT_FLAGS = "Flags";
   
   /**
    * Unlike the format values, these run 0 to 11 consecutively, so they can't be OR-ed as masks.
    * For example, CONSTRAINT_FLAG_LTRIM | CONSTRAINT_FLAG_RTRIM is 3, the same as
    * CONSTRAINT_FLAG_SUPPORT_PARTIAL, and REQUIRED is 0.
    */
   public static final int CONSTRAINT_FLAG_REQUIRED = 0;
   public static final int CONSTRAINT_FLAG_LTRIM = 1;
   public static final int CONSTRAINT_FLAG_RTRIM = 2;
   public static final int CONSTRAINT_FLAG_SUPPORT_PARTIAL = 3;
   public static final int CONSTRAINT_FLAG_BEEP = 4;
   public static final int CONSTRAINT_FLAG_FIX = 5;
   public static final int CONSTRAINT_FLAG_PARTIAL = 6;
   public static final int CONSTRAINT_FLAG_REPLACE = 7;
   public static final int CONSTRAINT_FLAG_FIXED = 8;
   public static final int CONSTRAINT_FLAG_IGNORECASE = 9;
   public static final int CONSTRAINT_FLAG_SELECT_VALUE = 10;
   public static final int CONSTRAINT_FLAG_SUBTEXT = 11;

	/**
	 * Database object kind names. Callers that compare or switch on these strings match the exact,
	 * case-sensitive text.
	 */
	public static final String DBOBJECT_ALIAS = "Alias";
	public static final String DBOBJECT_ATTRIBUTE = "Attribute";
	public static final String DBOBJECT_AUTHID = "AuthID";
	public static final String DBOBJECT_BUFFERPOOL = "Bufferpool";
	public static final String DBOBJECT_COLLECTION = "Collection";
	public static final String DBOBJECT_COLUMN = "Column";
	public static final String DBOBJECT_QUALIFIED_COLUMN = "QualifiedColumn";
	public static final String DBOBJECT_CONDITION = "Condition";
	public static final String DBOBJECT_CONSTRAINT = "Constraint";
	public static final String DBOBJECT_CORRELATION = "Correlation";
	public static final String DBOBJECT_CURSOR = "Cursor";
	public static final String DBOBJECT_DATABASE = "Database";
	public static final String DBOBJECT_DATASOURCE_COLUMN = "DSColumn";
	public static final String DBOBJECT_DATASOURCE_INDEX = "DSIndex";
	public static final String DBOBJECT_DATASOURCE = "DataSource";
	public static final String DBOBJECT_DATASOURCE_TABLE = "DSTable";
	public static final String DBOBJECT_DATASOURCE_USER = "DSUser";
	public static final String DBOBJECT_EVENT_MONITOR = "EventMonitor";
	public static final String DBOBJECT_JAVAROUTINE = "JavaRoutine ";
	public static final String DBOBJECT_GROUP = "Group";
	public static final String DBOBJECT_JAR = "Jar";
	public static final String DBOBJECT_HOSTID = "HostID";
	public static final String DBOBJECT_INDEX = "Index";
	public static final String DBOBJECT_INDEX_EXTENTION = "IndexExtension";
	public static final String DBOBJECT_LABEL = "Label";
	public static final String DBOBJECT_MQT = "MQT";
	public static final String DBOBJECT_METHOD = "Method";
	public static final String DBOBJECT_NICKNAME = "Nickname";
	public static final String DBOBJECT_PARAMETER = "Parameter";
	public static final String DBOBJECT_NODEGROUP = "Nodegroup";
	public static final String DBOBJECT_PACKAGE = "Package";
	public static final String DBOBJECT_PACKAGEVERSION = "PackageVersion";
	public static final String DBOBJECT_PLSQL_PACKAGE = "PLSQLPackage";
	public static final String DBOBJECT_SAVEPOINT = "Savepoint";
	public static final String DBOBJECT_ROUTINE = "Routine";
	public static final String DBOBJECT_SCHEMA = "Schema";
	public static final String DBOBJECT_SERVER = "Server";
	public static final String DBOBJECT_SEQUENCE = "Sequence";
	public static final String DBOBJECT_SPECIFIC = "Specific";
	public static final String DBOBJECT_SQLPATH = "SQLPath";
	public static final String DBOBJECT_SQLVARIABLE = "SQLVariable";
	public static final String DBOBJECT_STATEMENT = "Statement";
	public static final String DBOBJECT_STORAGE_GROUP = "StorageGroup";
	public static final String DBOBJECT_STORED_PROCEDURE = "StoredProcedure";
	public static final String DBOBJECT_TABLE = "Table";
	public static final String DBOBJECT_TABLE_PARTITION_KEY = "TablePartitionKey";
	public static final String DBOBJECT_TABLESPACE = "Tablespace";
	public static final String DBOBJECT_TRANSFORM_GROUP = "TransformGroup";
	public static final String DBOBJECT_TRIGGER = "Trigger";
	public static final String DBOBJECT_TYPE = "Type";
	public static final String DBOBJECT_UDF = "UDF"; 
	public static final String DBOBJECT_UDT = "UDT"; 
	public static final String DBOBJECT_VERSION = "Version"; 
	public static final String DBOBJECT_VIEW = "View"; 
	public static final String DBOBJECT_XML_ATTRIBUTE = "XMLAttribute";
	public static final String DBOBJECT_XML_ELEMENT = "XMLElement"; 
}
