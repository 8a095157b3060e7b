package com.ibm.datatools.common.ui.diagnoser.util;

import com.ibm.datatools.common.id.CollectionID;
import com.ibm.datatools.common.id.ColumnID;
import com.ibm.datatools.common.id.CommonID;
import com.ibm.datatools.common.id.DB2PackageID;
import com.ibm.datatools.common.id.FunctionID;
import com.ibm.datatools.common.id.IndexID;
import com.ibm.datatools.common.id.PackageVersionID;
import com.ibm.datatools.common.id.ParameterID;
import com.ibm.datatools.common.id.ProcedureID;
import com.ibm.datatools.common.id.QualifiedColumnID;
import com.ibm.datatools.common.id.QualifiedSQLID;
import com.ibm.datatools.common.id.SchemaID;
import com.ibm.datatools.common.id.TableID;
import com.ibm.datatools.common.id.TablespaceID;
import com.ibm.datatools.common.id.TriggerID;
import com.ibm.datatools.common.id.VersionID;
import com.ibm.datatools.common.id.ViewID;
import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.util.ReuseStringBuffer;
import com.ibm.datatools.common.util.SQLIdentifier;
import com.ibm.icu.text.DecimalFormat;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Provides class-wide utility methods and fields used throughout the
 * package.
 */
public class SmartUtil {
	/**
	 * Key used to access the resource HashSet containing the
	 * first SQL keywords.
	 */
	public static final String KEY_SQL_1 = "FirstSQLkeywords";

	/**
	 * Key used to access the resource HashSet containing the
	 * reserved keywords for C.
	 */
	public static final String KEY_RESERVED_C = "CReserved";

	/**
	 * Key used to access the resource HashSet containing the
	 * reserved keywords for C++.
	 */
	public static final String KEY_RESERVED_CPP = "C++Reserved";


	/**
	 * Key used to access the resource HashSet containing the
	 * reserved keywords for Java.
	 */
	public static final String KEY_RESERVED_JAVA = "JavaReserved";

	/**
	* DB2 product name for z/OS.
	*/
	protected static final String DB2390 = "DB2";

	/**
	* DB2 product name for iSeries.
	*/
	protected static final String DB2400 = "AS";

	/**
	* Alternate DB2 product name for iSeries.
	*/
	protected static final String DB2400SQL = "DB2/400 SQL";

	/**
	* Cached decimal format symbols of the default locale.
	*/
	protected static DecimalFormatSymbols decimalSymbols;

	/**
	* Cached exponential symbols of the default locale.
	*/
	protected static String exponential;

	/**
	* Signals that a document was modified strictly by the program and that the
	* next check should be skipped.
	*/
	protected static boolean fixed = false;

	/**
	 * Used to indicate to the engine that a component is being fixed from within.
	 * Overrides the fix policy.
	 */
	protected static boolean fixing;

	/**
	* Product name for Informix.
	*/
	protected static final String INFORMIX = "Informix";

	/**
	 * Product name for DB2 on iSeries.
	 */
	protected static final String ISERIES = "DB2 UDB iSeries";

	/**
	* Java modification number.
	*/
	protected static int jvModification = 0;

	/**
	* Java release number.
	*/
	protected static int jvRelease = 0;

	/**
	* Java version number.
	*/
	protected static int jvVersion = 0;

	/**
	 * Product name for DB2 on Linux, Unix and Windows.
	 */
	protected static final String LUWO = "DB2 UDB";

	/**
	 * OK text.
	 */
	protected static final String ok = "OK";

	/**
	 * Product name for Oracle.
	 */
	protected static final String ORACLE = "Oracle";

	/**
	* Code of the previous diagnostic.
	*/
	protected static int prevCode = 0;

	/**
	* Reference to the previous component to have diagnostics.
	*/
	protected static SmartComponent prevComp = null;

	/**
	 * Master list of resources.
	 */
	protected static Hashtable<String, HashSet<String>> resources = new Hashtable<String, HashSet<String>>(200);

	/**
	 * Product name for SQL Server.
	 */
	protected static final String SQLSERVER = "SQL Server";

	/**
	 * Product name for Sybase.
	 */
	protected static final String SYBASE = "Sybase";

	/**
	 * Product name for DB2 on zSeries.
	 */
	protected static final String ZSERIES = "DB2 UDB zSeries";

	static {
	// Keyword sets are stored under the KEY_RESERVED_* keys. getResourceSet returns these same
	// sets, so callers can change them.
	HashSet<String> cReserved = new HashSet<String>(47);
		cReserved.add("asm");        // C
		cReserved.add("auto");       // C
		cReserved.add("break");      // C
		cReserved.add("case");       // C
		cReserved.add("char");       // C
		cReserved.add("continue");   // C
		cReserved.add("default");    // C
		cReserved.add("do");         // C
		cReserved.add("double");     // C
		cReserved.add("else");       // C
		cReserved.add("entry");      // C
		cReserved.add("enum");       // C
		cReserved.add("extern");     // C
		cReserved.add("float");      // C
		cReserved.add("for");        // C
		cReserved.add("fortran");    // C
		cReserved.add("goto");       // C
		cReserved.add("if");         // C
		cReserved.add("int");        // C
		cReserved.add("long");       // C
		cReserved.add("register");   // C
		cReserved.add("return");     // C
		cReserved.add("short");      // C
		cReserved.add("sizeof");     // C
		cReserved.add("static");     // C
		cReserved.add("struct");     // C
		cReserved.add("switch");     // C
		cReserved.add("typedef");    // C
		cReserved.add("union");      // C
		cReserved.add("unsigned");   // C
		cReserved.add("void");       // C
		cReserved.add("while");      // C
		resources.put(KEY_RESERVED_C, cReserved);

		HashSet<String> cppReserved = new HashSet<String>(61);
		cppReserved.add("asm");        // C++
		cppReserved.add("auto");       // C++
		cppReserved.add("break");      // C++
		cppReserved.add("case");       // C++
		cppReserved.add("catch");      // C++
		cppReserved.add("char");       // C++
		cppReserved.add("class");      // C++
		cppReserved.add("const");      // C++
		cppReserved.add("continue");   // C++
		cppReserved.add("default");    // C++
		cppReserved.add("delete");     // C++
		cppReserved.add("do");         // C++
		cppReserved.add("double");     // C++
		cppReserved.add("else");       // C++
		cppReserved.add("enum");       // C++
		cppReserved.add("extern");     // C++
		cppReserved.add("float");      // C++
		cppReserved.add("for");        // C++
		cppReserved.add("friend");     // C++
		cppReserved.add("goto");       // C++
		cppReserved.add("if");         // C++
		cppReserved.add("inline");     // C++
		cppReserved.add("int");        // C++
		cppReserved.add("long");       // C++
		cppReserved.add("new");        // C++
		cppReserved.add("operator");   // C++
		cppReserved.add("private");    // C++
		cppReserved.add("protected");  // C++
		cppReserved.add("public");     // C++
		cppReserved.add("register");   // C++
		cppReserved.add("return");     // C++
		cppReserved.add("short");      // C++
		cppReserved.add("signed");     // C++
		cppReserved.add("sizeof");     // C++
		cppReserved.add("static");     // C++
		cppReserved.add("struct");     // C++
		cppReserved.add("switch");     // C++
		cppReserved.add("template");   // C++
		cppReserved.add("this");       // C++
		cppReserved.add("throw");      // C++
		cppReserved.add("try");        // C++
		cppReserved.add("typedef");    // C++
		cppReserved.add("union");      // C++
		cppReserved.add("unsigned");   // C++
		cppReserved.add("virtual");    // C++
		cppReserved.add("void");       // C++
		cppReserved.add("volatile");   // C++
		cppReserved.add("while");      // C++
		resources.put(KEY_RESERVED_CPP, cppReserved);

		HashSet<String> javaReserved = new HashSet<String>(47);
		javaReserved.add("abstract");      // ** reserved for Java **
		javaReserved.add("boolean");       // ** reserved for Java **
		javaReserved.add("break");         // C++ and Java
		javaReserved.add("byte");          // ** reserved for Java **
		javaReserved.add("case");          // C++ and Java
		javaReserved.add("catch");         // C++ and Java
		javaReserved.add("char");          //  C  , C++ , and Java
		javaReserved.add("class");         // C++ and Java
		javaReserved.add("const");         //  C  , C++ , and Java
		javaReserved.add("continue");      //  C  , C++ , and Java
		javaReserved.add("default");       //  C  , C++ , and Java
		javaReserved.add("do");            //  C  , C++ , and Java
		javaReserved.add("double");        //  C  , C++ , and Java
		javaReserved.add("else");          //  C  , C++ , and Java
		javaReserved.add("extends");       // ** reserved for Java **
		javaReserved.add("final");         // ** reserved for Java **
		javaReserved.add("finally");       // ** reserved for Java **
		javaReserved.add("float");         //  C  , C++ , and Java
		javaReserved.add("for");           //  C  , C++ , and Java
		javaReserved.add("goto");          //  C  , C++ , and Java
		javaReserved.add("if");            //  C  , C++ , and Java
		javaReserved.add("implements");    // ** reserved for Java **
		javaReserved.add("import");        // ** reserved for Java **
		javaReserved.add("instanceof");    // ** reserved for Java **
		javaReserved.add("int");           //  C  , C++ , and Java
		javaReserved.add("interface");     // ** reserved for Java **
		javaReserved.add("long");          //  C  , C++ , and Java
		javaReserved.add("native");        // ** reserved for Java **
		javaReserved.add("new");           // C++ and Java
		javaReserved.add("null");          // ** reserved for Java **
		javaReserved.add("package");       // ** reserved for Java **
		javaReserved.add("private");       // C++ and Java
		javaReserved.add("protected");     // C++ and Java
		javaReserved.add("public");        // C++ and Java
		javaReserved.add("return");        //  C  , C++ , and Java
		javaReserved.add("short");         //  C  , C++ , and Java
		javaReserved.add("static");        //  C  , C++ , and Java
		javaReserved.add("super");         // ** reserved for Java **
		javaReserved.add("switch");        //  C  , C++ , and Java
		javaReserved.add("synchronized");  // ** reserved for Java **
		javaReserved.add("this");          // C++ and Java
		javaReserved.add("throw");         // C++ and Java
		javaReserved.add("throws");        // ** reserved for Java **
		javaReserved.add("transient");     // ** reserved for Java **
		javaReserved.add("try");           // C++ and Java
		javaReserved.add("void");          //  C  , C++ , and Java
		javaReserved.add("volatile");      // C++ and Java
		javaReserved.add("while");         //  C  , C++ , and Java
		resources.put(KEY_RESERVED_JAVA, javaReserved);
	}

	/**
	 * Adds an object to a List if it is unique.
	 *
	 * @param list ArrayList to receive the object
	 * @param value ArrayList value to add
	 */
	public static void addUnique(ArrayList list, Object value) {
		if (!list.contains(value)) {
			list.add(value);
		}
	}

	/**
	 * Returns a BitSet logically to AND the supplied BitSets.
	 * <p>
	 * This is done to leave the original BitSets unchanged
	 * by the AND result.
	 * <p>
	 * If a bitset is <b>null</b> the operation is implied against a clear bitset.
	 *
	 * @param set1 BitSet first operand
	 * @param set2 BitSet second operand
	 *
	 * @return BitSet a new BitSet AND result
	 */
	public static BitSet andBitSets(BitSet set1, BitSet set2) {
		BitSet ob = null;
		if (set1 != null) {
			// The first set is cloned so that neither input is changed. A null set1 acts as clear,
			// so the result is always clear.
			ob = (BitSet) set1.clone();
		} else {
			ob = new BitSet(64);
		}
		if (set2 != null) {
			ob.and(set2);
		}
		return ob;
	}

	/**
	 * Returns a BitSet logically to AND the supplied BitSets.
	 * <p>
	 * A new BitSet is returned as the result so that the supplied
	 * BitSets are not altered.
	 * <br>If no BitSets are supplied, a clear BitSet is returned.
	 *
	 * @param sets BitSet[] to be logically ANDed
	 *
	 * @return BitSet a new BitSet AND result
	 */
	public static BitSet andBitSets(BitSet[] sets) {
		BitSet ob = null;
		// Entries of the array must not be null, unlike in the two-operand form. An empty array
		// gives a clear set.
		if (sets.length > 0) {
			ob = (BitSet) sets[0].clone();
		} else {
			ob = new BitSet(64);
		}
		for (int b = 1; b < sets.length; b++) {
			ob.and(sets[b]);
		}
		return ob;
	}


	/**
	 * Sets the BitSet passed as target to the result of the logical AND of
	 * the target and source supplied BitSets.  Target is
	 * returned as a convenience for method chaining.
	 *
	 * <br> <b>Note</b><bf>: this will alter the BitSet set as target!</b>
	 * Use this way only if this effect is intended and desired.
	 *
	 * @param target BitSet to receive the AND result
	 * @param source BitSet to supply the "Truth Table" for the AND operation
	 *
	 * @return BitSet target with the AND result
	 */
	public static BitSet andTargetBitSet(BitSet target, BitSet source) {
		target.and(source);
		return target;
	}

	/**
	 * Adds a diagnostic to the field's Diagnostics with the corresponding code.
	 *
	 * @param field SmartComponent field to have a diagnostic appended
	 * @param errorCode int code for the new error
	 * @param key String diagnostic message
	 */
	public static void appendDiag(
		SmartComponent field,
		int errorCode,
		String key) {
		// getDiagnosis returns null for an existing but empty diagnosis, so a new one replaces it
		// here.
		Diagnosis diag = getDiagnosis(field);
		if (diag == null) {
			diag = new Diagnosis();
			field.setDiagnosis("Diagnosis_object", diag);
		}
		diag.addDiagnostic(errorCode, key);
	}

	/**
	 * Adds a diagnostic to the field's Diagnostics with the corresponding code.
	 * The message substitutions are bound into the message text.
	 *
	 * @param field SmartComponent field to have a diagnostic appended
	 * @param errorCode int code for the new error
	 * @param key String diagnostic message
	 * @param substitutions Object[] substitutions variables
	 */
	public static void appendDiag(
		SmartComponent field,
		int errorCode,
		String key,
		Object[] substitutions) {
		Diagnosis diag = getDiagnosis(field);
		if (diag == null) {
			diag = new Diagnosis();
			field.setDiagnosis("Diagnosis_object", diag);
		}
		diag.addDiagnostic(errorCode, NLS.bind(key, substitutions));
	}

	/**
	 * Determines whether a text begins with a prefix.
	 * Case sensitivity is evaluated.
	 *
	 * @param text String value to test
	 * @param prefix String must value of the text
	 *
	 * @return boolean <b>true</b> if the text strts with prefix
	 */
	public static boolean beginsWith(String text, String prefix) {
		int plen = prefix.length();
		int tlen = text.length();
		String pref;
		String txt;

		// prefix
		if (prefix.startsWith("\"") && plen > 1) {
			pref = prefix.substring(1);
			if (pref.endsWith("\"") && plen > 2) {
				pref = pref.substring(0, plen - 2);
			}
		} else {
			pref = prefix;
		}
		// text
		if (text.startsWith("\"") && tlen > 1) {
			txt = text.substring(1);
			if (txt.endsWith("\"") && tlen > 2) {
				txt = txt.substring(0, tlen - 2);
			}
		} else {
			txt = text;
		}
		// compare
		if (txt.length() < pref.length()) {
			return false;
		}
		txt = txt.substring(0, pref.length());
		if (pref.equals(txt)) {
			return true;
		}

		return false;
	}

	/**
	 * Replaces whitespace characters in a String with blanks.  Other characters
	 * are unchanged.  The method is synchronized because it uses a shared
	 * reuse buffer.
	 *
	 * @param value String to purge of whitespace characters
	 *
	 * @return String with whitespace characters replaced with blanks
	 */
	public synchronized static String blankWhitespaces(String value) {
		// null gives an empty string. The method is synchronized because the shared reuse buffer
		// is not safe for concurrent use.
		if (value == null) {
			return "";
		}
		ReuseStringBuffer bw = ReuseStringBuffer.getBuffer();
		for (int c = 0, max = value.length(); c < max; c++) {
			char ac = value.charAt(c);
			if (Character.isWhitespace(ac)) {
				ac = ' ';
			}
			bw.append(ac);
		}
		return ReuseStringBuffer.toString(bw);
	}

	/**
	 * Compares the content of two objects and returns whether their content
	 * is the same.  ReuseStringBuffer, StringBuffer, and String instances
	 * can be compared to any of the three types.
	 *
	 * @param thisObject Object to provide content to compare
	 * @param thatObject Object to compare with this object
	 *
	 * @return boolean <b>true</b> only if the content is the same
	 */
	public static boolean bufferEquals(Object thisObject, Object thatObject) {
		return bufferEquals(thisObject, thatObject, false);
	}

	/**
	 * Compares the content of two objects and returns whether their content
	 * is the same.  ReuseStringBuffer, StringBuffer, and String instances
	 * can be compared to any of the three types.
	 *
	 * @param thisObject Object to provide content to compare
	 * @param thatObject Object to compare with this object
	 * @param ignoreCase boolean <b>true</b> to ignore case differences
	 *                           in character values
	 *
	 * @return boolean <b>true</b> only if the content is the same
	 */
	public static boolean bufferEquals(Object thisObject,
		Object thatObject, boolean ignoreCase) {
		char thisUpper;
		char thatUpper;
		if (thisObject == thatObject) {
			return true;
		} else if (
			((thisObject instanceof ReuseStringBuffer)
				|| (thisObject instanceof StringBuffer)
				|| (thisObject instanceof String))
				&& ((thatObject instanceof ReuseStringBuffer)
					|| (thatObject instanceof StringBuffer)
					|| (thatObject instanceof String))) {
			int thisCount = getBufferCount(thisObject);
			int thatCount = getBufferCount(thatObject);
			if (thisCount == thatCount) {
				char[] thisChars = getBufferChars(thisObject, thisCount);
				char[] thatChars = getBufferChars(thatObject, thatCount);
				int n = thisCount;
				// The comparison runs from the last character back to the first. With ignoreCase,
				// a pair must match both in upper case and when that is lowered again, or false is
				// returned.
				while (n-- != 0) {
					if (thisChars[n] != thatChars[n]) {
						if (ignoreCase) {
							thisUpper = Character.toUpperCase(thisChars[n]);
							thatUpper = Character.toUpperCase(thatChars[n]);
							if (thisUpper != thatUpper) {
								return false;
							}
							// Both upper-case forms are already known to be equal when this line
							// runs, so this test cannot fail.
							if (Character.toLowerCase(thisUpper) != Character.toLowerCase(thatUpper)) {
								return false;
							}
						} else {
							return false;
						}
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the content of two objects and returns whether their content
	 * is the same ignoring case.  ReuseStringBuffer, StringBuffer, and String
	 * instances can be compared to any of the three types.
	 *
	 * @param thisObject Object to provide content to compare
	 * @param thatObject Object to compare with this object
	 *
	 * @return boolean <b>true</b> only if the content is the same,
	 *         ignoring differences in case
	 */
	public static boolean bufferEqualsIgnoreCase(Object thisObject,
		Object thatObject) {
		return bufferEquals(thisObject, thatObject, true);
	}

	/**
	 * Strips all non-digit characters from a text and collects a
	 * description of the stripped characters.
	 * <br>Returns null if no characters were stripped.
	 *
	 * @param sText String to be checked
	 * @param caretPos int current position of the caret
	 *
	 * @return Object[] with the digits, the description of the stripped
	 *         characters, the adjusted caret position and the number of
	 *         stripped characters
	 */
	protected static Object[] checkDigits(String sText, int caretPos) {
		int lenText = sText.length();
		StringBuffer digbuf;
		StringBuffer badchars = null;
		char ch;
		int badcount = 0;
		int caretDelta = 0;
		digbuf = new StringBuffer();
		for (int c = 0; c < lenText; c++) {
			ch = sText.charAt(c);
			if (Character.isDigit(ch)) {
				digbuf.append(ch);
			} else {
				badcount++;
				// The first bad character creates the buffer and later ones are separated by a
				// blank. badchars is never null here when badcount > 0.
				if (badchars == null) {
					badchars = new StringBuffer();
				}
				else {
					badchars.append(' ');
				}
				if (Character.isSpaceChar(ch)) {
					badchars.append(MessagesDiagnoser.AWT_space);
				}
				else {
					htmlMeta(badchars, ch);
				}
				if (c <= caretPos) {
					caretDelta++;
				}
			}
		}
		if (badcount == 0) {
			return null;
		}
		Object[] results = new Object[4];
		results[0] = digbuf.toString();
		results[1] = badchars.toString();
		// The caret moves back by one for each stripped character at or before it, so it stays on
		// the same digit.
		results[2] = new Integer(caretPos -= caretDelta);
		results[3] = new Integer(badcount);
		return results;
	}

	/**
	 * Checks whether a Vector of names contains the unique name.
	 * The SQL identifier method is used to compare names.
	 *
	 * @param names Vector to check
	 * @param uniqueName String
	 *
	 * @return boolean <b>true</b> if the uniqueName occurs in the names
	 */
	public static boolean checkName(Vector names, String uniqueName) {
		return checkName(names, uniqueName, '"');
	}

	/**
	 * Checks whether a Vector of names contains the unique name.
	 * The SQL identifier method is used to compare names.
	 *
	 * @param names Vector to check
	 * @param uniqueName String
	 * @param delim char secondary delimiter
	 *
	 * @return boolean <b>true</b> if the uniqueName occurs in the names
	 */
	public static boolean checkName(Vector names, String uniqueName, char delim) {
		return checkName(names, uniqueName, delim, SmartConstants.PLATFORM_LUWO);
	}

	/**
	 * Checks whether a Vector of names contains the unique name
	 * for the given platforms.
	 *
	 * @param names Vector to check
	 * @param uniqueName String
	 * @param delim char secondary delimiter
	 * @param platforms int database platform code
	 *
	 * @return boolean <b>true</b> if the uniqueName occurs in the names
	 */
	public static boolean checkName(Vector names, String uniqueName,
		char delim, int platforms) {
		boolean found = false;
		for (Enumeration e = names.elements(); e.hasMoreElements();) {
			Object name = e.nextElement();
			if (name != null && SQLIdentifier.equals(
				name.toString(),
				uniqueName,
				delim,
				platforms)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Verifies that a component has a unique name without throwing
	 * an exception.
	 *
	 * @param field SmartComponent
	 * @param stem String first part of auto-generated name
	 * @param names Vector list of unique names if appropriate, else null
	 * @param max int length limit
	 *
	 * @return boolean <b>true</b> if the value meets the constraints, otherwise <b>false</b>
	 */
	public static boolean checkUniqueness(SmartComponent field, String stem,
		Vector names, int max) {
		try {
			return checkUniqueness_Implementation(field, stem, names, max, false);
		} catch (SmartException e) {}
		return false;
	}

	/**
	 * Verifies that a component has a unique name.
	 * <P>This form throws an exception if validation fails.
	 *
	 * @param field SmartComponent
	 * @param stem String first part of auto-generated name
	 * @param names Vector list of unique names
	 * @param max int length limit
	 * @throws SmartException if the validation fails
	 *
	 */
	public static void checkUniqueness_Ex(SmartComponent field, String stem,
		Vector names, int max) throws SmartException {
		checkUniqueness_Implementation(field, stem, names, max, true);
	}

	/**
	 * Checks the value to determine if a name has been assigned. If not,
	 * it assigns one. If it has and is not unique, a counter is appended
	 * so that the name is unique at that point in time.
	 *
	 * @param field SmartComponent
	 * @param stem String first part of auto-generated name
	 * @param names Vector list of unique names
	 * @param max int maximum length permitted
	 * @param exceptionPolicy boolean <B>true</B> if exception desired on false validation
	 * @throws SmartException
	 *
	 * @return boolean <b>true</b> if the value meets the constraints, otherwise <b>false</b>
	 */
	protected static boolean checkUniqueness_Implementation(
		SmartComponent field, String stem, Vector names, int max,
		boolean exceptionPolicy)
		throws SmartException {
		// A change made by this class sets fixed, and the next check it causes is accepted once
		// without a check; the flag and prevCode are reset here.
		if (fixed) { // error fixed by the algorithm
			fixed = false;
			prevCode = 0;
			return true;
		}
		clearDiagnoses(field);
		String fschema = null;
		String fname; // schema or name of candidate
		int dot;
		String ftext = field.getText().trim();
		dot = getDot(ftext, true);
		if (dot != -1) {
			fschema = ftext.substring(0, dot < ftext.length() ? dot : dot - 1);
			if (dot < ftext.length()) {
				fname = ftext.substring(dot + 1);
			} else {
				fname = "";
			}
		} else {
			fname = ftext;
		}

		String uniqueName = null;
		boolean dup; // true if this name is a duplicate
		boolean changed = false; // set if the content was changed
		// An empty name, including the "SCHEMA." form, gets the stem with counter 0.
		if (fname.length() == 0) {
			fname = concatName(stem, 0, max, '"');
			changed = true;
		}
		dup = false;
		Enumeration e = names.elements();
		while (e.hasMoreElements()) {
			Object entry = e.nextElement();
			if (entry == null) { // new object not yet given a name
				continue;
			}
			String name = entry.toString().trim();
			dot = getDot(name, true);
			// A qualified candidate matches only a qualified name whose schema and name are both
			// equal. Otherwise the whole text is compared, so an unqualified name never matches a
			// qualified one.
			if (fschema != null && dot > 0) { // qualified
				if (!equal(fschema, name.substring(0, dot))) {
					dup = false;
					continue;
				} else if (!equal(fname, name.substring(dot + 1))) { // can't be dup
					continue;
				}
				dup = true;
			} else if (!equal(ftext, name)) { // can't be dup
				continue;
			}
			dup = true;
			break;
		}
		if (dup) { // not unique
			boolean delimited = false;
			// The counter must go before a closing delimiter, so the delimiter is removed first
			// and put back after the trailing digits are stripped.
			if (fname.charAt(fname.length() - 1) == '"') {
				delimited = true;
				fname = fname.substring(0, fname.length() - 1);
			}
			int d = fname.length() - 1;
			// The d > 0 guard keeps the first character even when it is a digit, so a name made
			// only of digits keeps its first digit as the stem.
			while (Character.isDigit(fname.charAt(d)) && d > 0) {
				d--;
			}
			if (d < fname.length() - 1) {
				fname = fname.substring(0, d + 1);
			}
			if (delimited) {
				fname = fname + "\"";
			}
			int count = 0;
			boolean found = true;
			// Counters start at 1 and rise until concatName yields a name that checkName does not
			// find in names, with the candidate's schema when it has one. This loop ends only when
			// a free name exists within max.
			while (found) {
				count++;
				uniqueName = concatName(fname, count, max, '"');
				found = checkName(names, fschema == null ? uniqueName : fschema + "." + uniqueName);
			}
			fname = uniqueName;
			changed = true;
		}
		if (changed) {
			// The text is rewritten only when the fix policy or fixing allows it. The -721
			// diagnostic is added in either case, and false is returned even after an automatic
			// fix.
			if (SmartManager.getFixPolicy() || fixing) {
				fixed = true;
				if (fschema == null) {
					field.setText(fname);
				} else {
					field.setText(fschema + "." + fname);
				}
			}
			appendDiag(
				field,
				-721,
				MessagesDiagnoser.SMART_DIAG_E721);
			except(field, exceptionPolicy);
			return false;
		}
		return true;
	}

	/**
	 * Generate a String consisting of the stem concatenated with the integer.
	 * If the length of the concatenation is longer than the assigned
	 * maximum, the stem is truncated to assign a string that is of
	 * maximum allowable length.
	 *
	 * @param name String stem to use (alias for stem)
	 * @param count int value to concatenate
	 * @param max int maximum length allowed
	 * @param delim char delimiter to check for
	 *
	 * @return String concatenated String name
	 */
	public static String concatName(String name, int count, int max, char delim)
	{
		String nname; // new name candidate
		nname = name.trim();
		int forlen = nname.length();
		int trulen; // true length
		int aftlen; // length after concatenation
		int epos = nname.length() - 1; // position of last character in name
		// With a closing delimiter the counter goes inside it: "NAME" and 3 give "NAME3", and with
		// quotes "\"NAME\"" gives "\"NAME3\"".
		if (nname.charAt(epos) == delim) { // delimited
			nname = nname.substring(0, epos) + count + delim;
		} else {
			nname = nname + count;
		}
		aftlen = nname.length();
		trulen = lengthID(nname, delim);
		int i;
		int cut2;
		int cut1; // cut positions
		// When the name is too long, characters are cut just before the counter. For "ABCDEF" with
		// count 12 and max 6, trulen is 8 and two characters are cut, giving "ABCD12".
		if (trulen > max) {
			cut2 = forlen;
			// A different logical length means the name is delimited, so the cut ends before the
			// closing delimiter that concatName appended.
			if (trulen != aftlen) { // delimited, keep the closing delimiter
				cut2 = forlen - 1;
			}
			cut1 = cut2;
			for (i = 0; i < trulen - max; i++) {
				// A delimiter inside the text is stored doubled, so cutting across it removes two
				// characters and one logical character.
				if (nname.charAt(cut1 - i - 1) != delim) {
					cut1--;
				} else {
					cut1--;
					cut1--;
				}
			}
			nname = nname.substring(0, cut1) + nname.substring(cut2);
		}
		return nname;
	}

	/**
	 * Gets the number of occurances of a character within a String.
	 *
	 * @param text String to be inspected
	 * @param c char delimiter
	 *
	 * @return int number of occurances detected
	 */
	public static int countRepeats(String text, char c) {
		int count = 0;
		int f = 0;
		// Searching starts just past each match, so every occurrence is counted, including ones
		// next to each other.
		for (int i = text.indexOf(c, f); i > -1; i = text.indexOf(c, f)) {
			count++;
			f = i + 1;
		}
		return count;
	}

	/**
	 * Gets the number of occurances of a character within a StringBuffer.
	 *
	 * @param text StringBuffer to be inspected
	 * @param c char delimiter
	 *
	 * @return int number of occurances detected
	 */
	public static int countRepeats(StringBuffer text, char c) {
		int count = 0;
		int f = 0;
		for (int i = indexOf(text, c, f); i > -1; i = indexOf(text, c, f)) {
			count++;
			f = i + 1;
		}
		return count;
	}

	/**
	 * Gets the number of occurances of a character within a ReuseStringBuffer.
	 *
	 * @param text ReuseStringBuffer to be inspected
	 * @param c char delimiter
	 *
	 * @return int number of occurances detected
	 */
	public static int countRepeats(ReuseStringBuffer text, char c) {
		int count = 0;
		int f = 0;
		for (int i = indexOf(text, c, f); i > -1; i = indexOf(text, c, f)) {
			count++;
			f = i + 1;
		}
		return count;
	}

	/**
	 * Deletes the character before the caret.
	 *
	 * @param field smartComponent field to be converted
	 */
	protected static void delCaretChar(SmartComponent field) {
		delCaretChars(field, 1);
	}

	/**
	 * Deletes characters, going back from the caret position.
	 * <br>A delimiter is deleted together with its paired delimiter.
	 *
	 * @param field smartComponent field to be converted
	 * @param count int delete this number of occurances
	 */
	protected static void delCaretChars(SmartComponent field, int count) {
		String ftext = field.getText();
		int flen = ftext.length();
		int pos = field.getMarkDot()[1];
		int c = 0;
		for (int i = 0; i < count; i++) {
			// A quote deleted on its own would leave the identifier unbalanced, so the quote and
			// its partner count as two characters.
			if (ftext.charAt(pos - i - 1) != '"') {
				c++;
			} else { // must delete two
				c += 2;
			}
		}
		// This keeps pos - c from going negative when more characters are counted than the caret
		// has before it.
		if (pos < c) {
			c = pos;
		}
		// fixed is set before setText so that the check triggered by the edit is skipped. Only the
		// middle branch moves the caret back by c.
		if (pos == flen) {
			fixed = true;
			field.setText(ftext.substring(0, flen - c));
		} else {
			fixed = true;
			field.setText(
				ftext.substring(0, pos - c) + ftext.substring(pos));
			field.setSelection(pos - c, pos - c);
		}
	}

	/**
	 * Deletes the <code>count</code> characters before position <code>pos</code>.
	 * A delimiter is deleted together with its paired delimiter.
	 *
	 * @param ftext String text to be evaluated
	 * @param pos int position of the caret inside the text
	 * @param count int number of characters to be deleted
	 * @param delim char delimiter
	 *
	 * @return String text with characters removed
	 */
	public static String delCharsBefore(String ftext, int pos, int count,
		char delim) {
		int flen = ftext.length();
		char ch;
		int c = 0;
		// When the caret is after a closing delimiter, deleting starts inside it so that the
		// delimiter stays.
		if (pos == flen && ftext.charAt(flen - 1) == delim) {
			pos--;
		}
		for (int i = 0; i < count; i++) {
			ch = ftext.charAt(pos - i - 1);
			if (ch != delim) {
				c++;
			} else { // must delete two
				c += 2;
			}
		}
		if (pos < c) {
			c = pos;
		}
		if (pos == flen) {
			return ftext.substring(0, flen - c);
		} else {
			return ftext.substring(0, pos - c) + ftext.substring(pos);
		}
	}

	/**
	 * Delete the last <code>count</code> characters, keeping a
	 * closing delimiter.
	 *
	 * @param ftext String field text
	 * @param count int number of characters to remove
	 * @param delim char delimiter
	 *
	 * @return String field text with the desired characters removed
	 */
	public static String delTrailingChars(String ftext, int count, char delim) {
		int p = ftext.length();
		if (ftext.charAt(p - 1) == delim) {
			p--;
		}
		return delCharsBefore(ftext, p, count, delim);
	}

	/**
	 * Divides an identifier into its component parts of
	 * qualifier and detail. Splitting occurs at the last separator
	 * outside of delimiters. If it is all one part, the qualifier is null.
	 * <br>Uses a single period by default.
	 *
	 * @param defText String text to be parsed
	 * @param delim char delimiter
	 *
	 * @return String[] of two Strings, the qualifier and the detail
	 */
	public static String[] divideIdentifier(String defText, char delim) {
		return divideIdentifier(defText, delim, '.');
	}

	/**
	 * Divides an identifier into its component parts of
	 * qualifier and detail. Splitting occurs at the last separator
	 * outside of delimiters. If it is all one part, the qualifier is null.
	 *
	 * @param defText String text to be parsed
	 * @param delim char delimiter
	 * @param qualifierSeparator char separator for qualified identifiers
	 *
	 * @return String[] of two Strings, the qualifier and the detail
	 */
	public static String[] divideIdentifier(String defText, char delim, char qualifierSeparator) {
		String[] parse = new String[2];
		if (defText == null || defText.length() == 0) {
			return parse;
		}
		int dot = getLastSeparator(defText, true, delim, qualifierSeparator);
		// A separator at index 0 is not treated as a split, so a leading-dot text stays whole in
		// the detail. A trailing separator gives a qualifier and a null detail.
		if (dot == -1 || dot == 0) {
			parse[1] = defText;
		} else if (dot == defText.length() - 1) {
			parse[0] = defText.substring(0, dot);
		} else {
			parse[0] = defText.substring(0, dot);
			parse[1] = defText.substring(dot + 1);
		}
		return parse;
	}

	/**
	 * Utility used to dump to System.err a flag of integer
	 * size for developer debugging.
	 *
	 * @param flags int flags to examine
	 * @param id String identifier for display
	 */
	public static void dumpFlags(int flags, String id) {
		System.err.println("Dumping flags for " + id + ":");
		for (int f = 0; f < 32; f++) {
			if (getFlag(flags, f)) {
				System.err.println(
					"\t" + f + ": " + getFlag(flags, f));
			}
		}
	}

	/**
	 * ReuseStringBuffer utility method.
	 * <p>
	 * Return whether or not the last characters exactly match a
	 * String. Matching is case-sensitive.
	 *
	 * @param buf <code>ReuseStringBuffer</code> to search
	 * @param suffix <code>String</code> to find as the suffix
	 *
	 * @return boolean <b>true</b> if the buffer ends with the suffix
	 */
	public static boolean endsWith(ReuseStringBuffer buf, String suffix) {
		return startsWith(buf, suffix, buf.length() - suffix.length());
	}

	/**
	 * StringBuffer utility method.
	 * Return whether or not the last characters exactly match a
	 * String. Matching is case-sensitive.
	 *
	 * @param buf <code>StringBuffer</code> to search
	 * @param suffix <code>String</code> to find as the suffix
	 *
	 * @return boolean <b>true</b> if the buffer ends with the suffix
	 */
	public static boolean endsWith(StringBuffer buf, String suffix) {
		return startsWith(buf, suffix, buf.length() - suffix.length());
	}

	/**
	 * Compares two SQL identifiers after equalizing them.
	 * Delimiters are assumed to be double quotes.
	 *
	 * @param ident1 String SQL identifier to equalize
	 * @param ident2 String additional SQL identifier
	 *
	 * @return boolean <b>true</b> if the identifer are equal
	 */
	public static boolean equal(String ident1, String ident2) {
		return equal(ident1, ident2, '"');
	}

	/**
	 * Compares two SQL identifiers after equalizing them.
	 *
	 * @param ident1 String SQL identifier to equalize
	 * @param ident2 String additional SQL identifier
	 * @param delim char secondary delimiter
	 *
	 * @return boolean <b>true</b> if the identifers are equal
	 */
	public static boolean equal(String ident1, String ident2, char delim) {
		return equalize(ident1, delim).equals(equalize(ident2, delim));
	}

	/**
	 * Equalizes an identifier: a delimited identifier loses its
	 * delimiters, a regular identifier is upper-cased.
	 *
	 * @param ident String SQL identifier to equalize
	 *
	 * @return String equalized identifier
	 */
	protected static String equalize(String ident) {
		return equalize(ident, '"');
	}

	/**
	 * Equalizes an identifier: a delimited identifier loses its
	 * delimiters, a regular identifier is upper-cased.
	 *
	 * @param ident String SQL identifier to equalize
	 * @param delim char secondary delimiter
	 *
	 * @return String equalized identifier
	 */
	protected static String equalize(String ident, char delim) {
		if (ident == null) {
			return "";
		}
		String result = ident.trim();
		if (result.length() > 0) {
			// The length test uses the untrimmed ident. Doubled delimiters inside are made single,
			// so "\"A\"\"B\"" gives A"B, and that return leaves the case as it was.
			if (result.charAt(0) == delim && ident.length() > 2) {
				result = result.substring(1, result.length() - 1);
				int posb = 0;
				int posc;
				StringBuffer sb = new StringBuffer();
				sb.append(delim).append(delim);
				String ddelim = sb.toString();
				posc = result.indexOf(ddelim);
				if (posc > -1) {
					StringBuffer identBuff = new StringBuffer();
					while (posc > -1) {
						identBuff.append(result.substring(posb, posc)).append(delim);
						posb = posc + 2;
						posc = result.indexOf(ddelim, posb);
					}
					identBuff.append(result.substring(posb));
					result = identBuff.toString();
					return result;
				}
			} else {
				// Regular identifiers are compared in upper case, so abc equals ABC but not "abc".
				result = result.toUpperCase();
			}
		}
		return result;
	}

	/**
	 * Throws an exception if the field has a diagnosis and the
	 * exception policy is set.
	 *
	 * @param field SmartComponent field to have the exception thrown
	 * @param exceptionPolicy boolean <b>true</b> if the exception should be thrown
	 * @throws SmartException
	 */
	protected static void except(SmartComponent field, boolean exceptionPolicy)
		throws SmartException {
		// The exception is thrown only when the policy asks for it and the field holds at least
		// one diagnostic.
		Diagnosis diag = getDiagnosis(field);
		if (exceptionPolicy
			&& (diag != null && diag.hasDiagnosis())) {
			throw new SmartException(diag);
		}
	}

	/**
	 * Get the Diagnosis for the component, creating one
	 * if one does not exist yet.
	 *
	 * @param field SmartComponent to be searched
	 *
	 * @return Diagnosis for the component
	 */
	public static Diagnosis findDiagnosis(SmartComponent field) {
		Diagnosis diag = getDiagnosis(field);
		if (diag == null) {
			diag = new Diagnosis();
			field.setDiagnosis("Diagnosis_object", diag);
		}
		return diag;
	}

	/**
	 * Gets the bit at the location supplied by reversing the true
	 * boolean meaning of the bit.  Setting the bit means to set a
	 * false boolean for that position.
	 *
	 * @param bits BitSet
	 * @param index int
	 *
	 * @return boolean supplied bit at that location after reversing
	 */
	public static boolean getBit(BitSet bits, int index) {
		return !bits.get(index);
	}

	/**
	 * Gets the boolean value of the cumulative BitSet values.
	 * <p>
	 * If any bit in the bitset is flipped to a false boolean,
	 * the getBitSetValue method returns false as well.
	 *
	 * @param bits BitSet
	 *
	 * @return boolean <b>true</b> only if all bits have true boolean values
	 */
	public static boolean getBitSetValue(BitSet bits) {
		// BitSet.size() is the capacity in bits, not the highest set bit, so every allocated bit
		// is checked. A set bit means false in this reversed form.
		for (int b = 0; b < bits.size(); b++) {
			if (bits.get(b)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Gets the contents of a Object as an array of chars.
	 *
	 * @param theObject Object StringBuffer or ReuseStringBuffer or String to set chars
	 * @param theCount int character count
	 *
	 * @return char[]
	 */
	protected static char[] getBufferChars(Object theObject, int theCount) {
		char[] theChars = new char[theCount];
		if (theObject instanceof ReuseStringBuffer) {
			((ReuseStringBuffer) theObject).getChars(0, theCount, theChars, 0);
		} else if (theObject instanceof StringBuffer) {
			((StringBuffer) theObject).getChars(0, theCount, theChars, 0);
		} else if (theObject instanceof String) {
			((String) theObject).getChars(0, theCount, theChars, 0);
		}
		return theChars;
	}

	/**
	 * Gets the length of an object which must
	 * be a StringBuffer, ReuseStringBuffer, or String.
	 *
	 * @param theObject Object to provide length
	 *
	 * @return int
	 */
	protected static int getBufferCount(Object theObject) {
		int count = 0;
		if (theObject instanceof ReuseStringBuffer) {
			count = ((ReuseStringBuffer) theObject).length();
		} else if (theObject instanceof StringBuffer) {
			count = ((StringBuffer) theObject).length();
		} else if (theObject instanceof String) {
			count = ((String) theObject).length();
		}
		return count;
	}

	/**
	 * Returns the character before the caret if possible, otherwise
	 * '\uffff'.
	 *
	 * @param field smartComponent field to be converted
	 *
	 * @return char before the caret if possible, otherwise '\uffff'
	 */
	protected static char getCaretChar(SmartComponent field) {
		int pos = field.getMarkDot()[1];
		if (pos > 0) {
			return field.getText().charAt(pos - 1);
		}
		return '\uffff';
	}

	/**
	 * Get the codes from the diagnosis and return them as an array.
	 * If the component has no diagnosis, the array has but one zero.
	 *
	 * @param field SmartComponent to be searched
	 *
	 * @return int[] array of codes
	 */
	public static int[] getCodes(SmartComponent field) {
		Diagnosis diag = getDiagnosis(field);
		int[] codes;
		if (diag != null && diag.hasDiagnosis()) {
			codes = diag.getCodesArray();
		} else {
			// Fields without diagnostics give {0}, never an empty array.
			codes = new int[1];
			codes[0] = 0;
		}
		return codes;
	}

	/**
	 * Gets the decimal separator of the default locale.
	 *
	 * @return char
	 */
	public static char getDecimalSeparator() {
		// The symbols are taken once from the locale at the first call and are not updated when
		// the default locale changes.
		if (decimalSymbols == null) {
			decimalSymbols = new DecimalFormatSymbols(Locale.getDefault());
		}
		return decimalSymbols.getDecimalSeparator();
	}

	/**
	 * Gets a default specific name for entry in fields.
	 *
	 * @param big boolean <b>true</b> means use a longer name with a date part
	 *
	 * @return String specific name consisting of a prefix and numbers
	 */
	public static String getDefaultSpecificName(boolean big) {
		DecimalFormat nf = new DecimalFormat("00");
		Calendar now = GregorianCalendar.getInstance();
		StringBuffer sname = new StringBuffer(18);

		if (big) {
			sname.append("SQL");
			// The year is not zero-padded, so years ending in 00 to 09 give one digit and a
			// shorter name.
			sname.append(now.get(Calendar.YEAR) % 100);
			sname.append(nf.format(now.get(Calendar.MONTH) + 1));
			sname.append(nf.format(now.get(Calendar.DAY_OF_MONTH)));
		} else {
			sname.append("S");
		}
		// Calendar.HOUR is the 12-hour clock, so morning and afternoon times give the same digits.
		// Milliseconds / 10 gives hundredths, followed by a fixed '0'.
		sname.append(nf.format(now.get(Calendar.HOUR)));
		sname.append(nf.format(now.get(Calendar.MINUTE)));
		sname.append(nf.format(now.get(Calendar.SECOND)));
		sname.append(nf.format(now.get(Calendar.MILLISECOND) / 10));
		sname.append('0');

		return sname.toString();
	}

	/**
	 * Get the text from the diagnosis and return them as an array.
	 * If the component has no diagnosis, null is returned.
	 *
	 * @param field SmartComponent to be searched
	 *
	 * @return String[] array of diagnostic texts
	 */
	public static String[] getDiagnoses(SmartComponent field)
	{
		Diagnosis diag = getDiagnosis(field);
		if (diag != null && diag.hasDiagnosis()) {
			return diag.getDiagnosesArray();
		}

		return null;

	}

	/**
	 * Clears all the diagnoses from the field.
	 *
	 * @param field SmartComponent to be searched
	 */
	public static void clearDiagnoses(SmartComponent field)
	{
		Diagnosis diag = field.getDiagnosis("Diagnosis_object");
		if (diag != null) {
			diag.clearDiagnoses();
		}
	}

	/**
	 * Get the diagnosis of the field if it has diagnostics, otherwise null.
	 *
	 * @param field SmartComponent to be searched
	 *
	 * @return Diagnosis for the field
	 */
	public static Diagnosis getDiagnosis(SmartComponent field) {
		Diagnosis diag = field.getDiagnosis("Diagnosis_object");

		// An empty Diagnosis counts as none, so callers cannot tell an empty diagnosis from a
		// missing one.
		if (diag != null && diag.hasDiagnosis()) {
			return diag;
		}
		return null;
	}

	/**
	 * Gets the position of the first dot (period) in a string if there is one.
	 * Returns -1 if there is no dot or qualification is not allowed.
	 * If the dot is the last character and the delimiters are balanced,
	 * <b>docText.length()</b> is returned.
	 *
	 * @param docText String value to test
	 * @param qualify boolean <b>true<b> to allow qualified names
	 *
	 * @return int position -1 if the dot charter is not found
	 *
	 */
	public static int getDot(String docText, boolean qualify) {
		return getDot(docText, qualify, '"');
	}

	/**
	 * Gets the position of the first dot (period) in a string if there is one.
	 * Returns -1 if there is no dot or qualification is not allowed.
	 * If the dot is the last character and the delimiters are balanced,
	 * <b>docText.length()</b> is returned.
	 *
	 * @param docText String value to test
	 * @param qualify boolean <b>true<b> to allow qualified names
	 * @param delim char secondary delimiter
	 *
	 * @return int position -1 if the dot charter is not found
	 *
	 */
	public static int getDot(String docText, boolean qualify, char delim) {
		int docLen = docText.length();
		if (docLen == 0) {
			return -1;
		}
		int dot = 0;
		int dots = 0;
		int delims;
		int pos1;
		int pos2;
		pos1 = docText.indexOf('.', 0);
		while (pos1 > -1) {
			dots++;
			pos1 = docText.indexOf('.', pos1 + 1);
		}
		StringBuffer sb = new StringBuffer(docText.length());
		sb.append(delim).append(delim);
		String ddelim = sb.toString();
		sb.setLength(0);
		sb.append(docText.charAt(0));
		pos1 = 1;
		pos2 = docText.indexOf(ddelim, 1);
		while (pos2 > -1) {
			sb.append(docText.substring(pos1, pos2));
			sb.append("--");
			pos1 = pos2 + 2;
			pos2 = docText.indexOf(ddelim, pos1);
		}
		// The final character is dropped when it is the last one left, which can leave a trailing
		// delimiter out of the count below.
		if (pos1 < docLen - 1) {
			sb.append(docText.substring(pos1));
		}
		// Double delimiters were replaced by "--", so every delimiter counted below is a real
		// opening or closing one; an odd count means an identifier is still open.
		String buffed = sb.toString();
		pos2 = buffed.indexOf(delim);
		delims = 0;
		pos1 = 1;
		while (pos2 > -1 && pos2 < buffed.length()) {
			delims++;
			pos2 = buffed.indexOf(delim, pos2 + 1);
		}
		// Balanced delimiters: a leading dot gives -1 and a trailing dot gives docText.length(),
		// so callers can tell "qualifier with empty name" from "no qualifier". For "S.T" this
		// returns 1; for "S." it returns 2.
		if (delims % 2 == 0) { // no extra leading delimiter
			switch (dots) {
				case 0 :
					dot = -1;
					break;
				default :
					if (qualify) {
						// This uses the first dot of the raw text even when it lies inside a
						// delimited identifier; only the delimiter balance is taken into account.
						int dotPos = docText.indexOf('.');
						if (dotPos == 0) { // first character
							dot = -1;
							break;
						}
						if (dotPos == docLen - 1) { // last character
							dot = docLen;
							break;
						}
						dot = dotPos;
						break;
					}
					dot = -1;
					break;
			}
		} else { // extra leading delimiter
			switch (dots) {
				case 0 :
					dot = -1;
					break;
				default :
					if (qualify) {
						int dotPos = docText.indexOf('.');
						if (dotPos == 0) { // first character
							dot = 0;
							break;
						}
						if (dotPos == docLen - 1) { // last character
							dot = dotPos;
							break;
						}
						dot = dotPos;
						break;
					}
					dot = -1;
					break;
			}
		}
		return dot;
	}

	/**
	 * Gets a string consisting of the upper-case and lower-case letters used for
	 * exponentiation with <code>DecimalFormat</code>.
	 *
	 * @return String of letters
	 */
	public static String getExponentialSymbols() {
		if (exponential == null) {
			exponential = "Ee";
			Locale locale = Locale.getDefault();
			ResourceBundle rb = null;
			try {
				if (isJavaVersionAtLeast(1, 4, 0)) {
					rb = ResourceBundle.getBundle("sun.text.resources.LocaleElements", locale);
				} else {
					rb = ResourceBundle.getBundle("java.text.resources.LocaleElements", locale);
				}
			} catch (MissingResourceException e) {
				return exponential;
			}
			if (rb != null) {
				// The exponent symbol is cached for the process, and the default locale is read
				// only once.
				String[] numberElements = rb.getStringArray("NumberElements");
				// Index 7 of NumberElements is read as the exponent symbol. A different letter is
				// put in front, so "Ee" becomes for instance "XxEe".
				char exponent = numberElements[7].charAt(0);
				if (exponent != 'E') {
					ReuseStringBuffer buf = ReuseStringBuffer.getBuffer();
					buf.append(exponent).append(Character.toLowerCase(exponent)).append(exponential);
					exponential = ReuseStringBuffer.toString(buf);
				}
			}
		}
		return exponential;
	}

	/**
	 * Returns the diagnoses that have been fixed if any.
	 *
	 * @param field the SmartComponent that was fixed.
	 *
	 * @return Diagnosis stored as fixed
	 */
	public static Diagnosis getFixedDiagnosis(SmartComponent field) {
		return field.getDiagnosis("Diagnosis_fixed");
	}

	/**
	 * Gets whether the bit at the location supplied is set.
	 *
	 * @param flags int of bits
	 * @param index int location of the bit to examine
	 *
	 * @return boolean <b>true</b> if the bit is set
	 */
	public static boolean getFlag(int flags, int index) {
		// Java masks the shift count to 5 bits, so index 32 tests bit 0 again; valid indexes are 0
		// to 31.
		int mask = 1 << index;
		if ((flags & mask) == mask) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the grouping separator of the default locale.
	 *
	 * @return char
	 */
	protected static char getGroupingSeparator() {
		if (decimalSymbols == null) {
			decimalSymbols = new DecimalFormatSymbols(Locale.getDefault());
		}
		return decimalSymbols.getGroupingSeparator();
	}

	/**
	 * Gets the host address of the current machine.
	 *
	 * @return String of IP address, or null if unknown
	 */
	public static String getHostAddress() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {}
		return null;
	}

	/**
	 * Returns the last position in a string of a period that is not
	 * inside a delimited identifier.
	 *
	 * @param docText String value to test
	 * @param qualify boolean <b>true<b> to allow qualified names
	 * @param delim char secondary delimiter
	 *
	 * @return int last position of the period or -1 if it is not found
	 *
	 */
	public static int getLastDot(String docText, boolean qualify, char delim) {
		return getLastSeparator(docText, qualify, delim, '.');
	}

	/**
	 * Returns the last position in a string of a separator that is not
	 * inside a delimited identifier.
	 *
	 * @param docText String value to test
	 * @param qualify boolean <b>true<b> to allow qualified names
	 * @param delim char secondary delimiter
	 * @param qualifierSeparator char separator for qualified identifiers
	 *
	 * @return int last position of the separator or -1 if the separator is not found
	 *
	 */
	public static int getLastSeparator(String docText, boolean qualify, char delim, char qualifierSeparator) {
		int docLen = docText.length();
		if (docLen == 0) {
			return -1;
		}
		int dot = 0;
		int delims;
		int pos1;
		int pos2;
		pos1 = docText.indexOf(qualifierSeparator, 0);
		while (pos1 > -1) {
			pos1 = docText.indexOf(qualifierSeparator, pos1 + 1);
		}
		delims = 0;
		ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
		sb.append(delim).append(delim);
		String ddelim = sb.toString();
		sb.setLength(0);
		sb.append(docText.charAt(0));
		pos1 = 1;
		pos2 = docText.indexOf(ddelim, 1);
		while (pos2 > -1) {
			sb.append(docText.substring(pos1, pos2));
			sb.append("--");
			pos1 = pos2 + 2;
			pos2 = docText.indexOf(ddelim, pos1);
		}
		// Unlike getDot, the remaining tail is always appended here, including a last single
		// character.
		if (pos1 < docLen) {
			sb.append(docText.substring(pos1));
		}
		String buffed = ReuseStringBuffer.toString(sb);
		pos1 = 0;
		pos2 = buffed.indexOf(delim, pos1);
		while (pos2 > -1 && pos2 < buffed.length()) {
			delims++;
			pos2 = buffed.indexOf(delim, pos2 + 1);
		}
		// With balanced delimiters, a separator after the last delimiter is outside any quoted
		// part and can be returned at once. For "S"."T" the quote before T ends the search, so the
		// dot at index 3 is found by the loop below.
		if (delims % 2 == 0) { // no extra leading delimiter
			dot = buffed.lastIndexOf(qualifierSeparator);
			pos1 = buffed.lastIndexOf(delim);
			if (dot > pos1) { // successful
				return dot;
			}
			// need interior delimiter to check for legal dot opportunity
			pos2 = buffed.lastIndexOf(delim, pos1 - 1);
			while (dot > pos2 && dot > -1) {
				dot = buffed.lastIndexOf(qualifierSeparator, dot - 1);
			}
			if (dot > -1) {
				return dot;
			}
			return -1;
		} else {
			dot = docText.lastIndexOf(qualifierSeparator);
			pos1 = docText.lastIndexOf(delim);
			if (dot > pos1) { // successful
				return dot;
			}
			pos1 = docText.indexOf(delim);
			dot = docText.lastIndexOf(qualifierSeparator, pos1);
			if (dot < pos1) {
				return dot;
			}
			return -1;
		}
	}

	/**
	 * Determines the caption for a magnitude multiplier.
	 *
	 * @param magnifier int 1 for kilobytes, 2 for megabytes, 3 for gigabytes, otherwise bytes
	 *
	 * @return String caption of the magnitude
	 */
	public static String getMagnitudeKey(int magnifier) {
		String magkey = null;
		switch (magnifier) {
			case SmartConstants.KBYTES :
				magkey = MessagesDiagnoser.SMART_KBYTES;
				break;
			case SmartConstants.MBYTES :
				magkey = MessagesDiagnoser.SMART_MBYTES;
				break;
			case SmartConstants.GBYTES :
				magkey = MessagesDiagnoser.SMART_GBYTES;
				break;
			default :
				magkey = MessagesDiagnoser.SMART_BYTES;
		}
		return magkey;
	}

	/**
	 * Gets the minus sign designation for the default locale.
	 *
	 * @return char value symbol for the minus sign
	 */
	public static char getMinusSign() {
		if (decimalSymbols == null) {
			decimalSymbols = new DecimalFormatSymbols(Locale.getDefault());
		}
		return decimalSymbols.getMinusSign();
	}

	/**
	 * Gets the infinity symbol from the <code>Locale</code>'s <code>DecimalFormatSymbols</code>.
	 *
	 * @return String infinity symbol
	 */
	public static String getInfinity() {
		if (decimalSymbols == null) {
			decimalSymbols = new DecimalFormatSymbols(Locale.getDefault());
		}
		return decimalSymbols.getInfinity();
	}

	/**
	 * Gets the not-a-number symbol from the <code>Locale</code>'s <code>DecimalFormatSymbols</code>.
	 *
	 * @return String not-a-number symbol
	 */
	public static String getNaN() {
		if (decimalSymbols == null) {
			decimalSymbols = new DecimalFormatSymbols(Locale.getDefault());
		}
		return decimalSymbols.getNaN();
	}

	/**
	 * Gets the platform code from the database connection metadata for the
	 * connection provided as a parameter: 2 for z/OS, 4 for iSeries,
	 * 268435456 for a non-DB2 database and 1 otherwise, also when
	 * the metadata cannot be read.
	 *
	 * @param connection Connection instance
	 *
	 * @return int platform code
	 */
	public static int getPlatform(Connection connection) {
		try {
			String prod = connection.getMetaData().getDatabaseProductName();
			// An exact "DB2" product name gives 2. Names starting with "DB2" give 1, and "AS" or
			// "DB2/400 SQL" give 4. Any other name gives 268435456, and a metadata failure gives
			// 1.
			if (prod.equalsIgnoreCase(DB2390)) {
				return SmartConstants.PLATFORM_ZOS;
			} else if (prod.equalsIgnoreCase(DB2400) || prod.equalsIgnoreCase(DB2400SQL)) {
				return SmartConstants.PLATFORM_ISERIES;
			} else if (!prod.startsWith("DB2")) {
				return SmartConstants.PLATFORM_OTHER;
			} else {
				return SmartConstants.PLATFORM_LUWO;
			}
		} catch (SQLException e) {}
		return SmartConstants.PLATFORM_LUWO;
	}

	/**
	 * Gets an object from the resource properties.
	 *
	 * @param key String key of a resource object.
	 *
	 * @return Object identified by the resource object
	 */
	public static Object getResource(String key) {
		return resources.get(key);
	}

	/**
	 * Gets a set of objects from the resource properties.
	 *
	 * @param key String key of a resource object.
	 *
	 * @return HashSet of String objects containing the resource
	 */
	public static HashSet<String> getResourceSet(String key) {
		return resources.get(key);
	}

	/**
	 * Appends a description of a character to the buffer; currently
	 * the character itself.
	 *
	 * @param sb ReuseStringBuffer to receive description of character
	 * @param ch char to be described
	 */
	public static void htmlMeta(ReuseStringBuffer sb, char ch) {
		sb.append(ch);
	}

	/**
	 * Appends a description of a character to the buffer; currently
	 * the character itself.
	 *
	 * @param sb StringBuffer to receive description of character
	 * @param ch char to be described
	 */
	public static void htmlMeta(StringBuffer sb, char ch) {
		sb.append(ch);
	}

	/**
	 * ReuseStringBuffer utility method.
	 * Returns the index within this ReuseStringBuffer of the first occurrence
	 * of the specified character, searching the whole string.
	 *
	 * @param      buf   a ReuseStringBuffer object.
	 * @param      c     a character.
	 * @return     the index of the first occurrence of the character in the
	 *             character sequence represented by this object, or
	 *             -1 if the character does not occur.
	 */
	public static int indexOf(ReuseStringBuffer buf, char c) {
		return indexOf(buf, c, 0);
	}

	/**
	 * ReuseStringBuffer utility method.
	 *
	 * Returns the index within this ReuseStringBuffer of the first
	 * occurrence of the specified character, starting the search
	 * at the specified index.
	 *
	 * @param      buf         a ReuseStringBuffer object.
	 * @param      c           a character.
	 * @param      fromIndex   the index to start the search from.
	 * @return     the index of the first occurrence of the character in the
	 *             character sequence represented by this object that is
	 *             greater than or equal to <code>fromIndex</code>, or
	 *             <code>-1</code> if the character does not occur.
	 */
	public static int indexOf(ReuseStringBuffer buf, char c, int fromIndex) {
		if (buf == null) {
			return -1;
		}
		int count = buf.length();
		int max = count - 1;
		if (fromIndex >= count) {
			return -1;
		}
		if (fromIndex < 0) {
			fromIndex = 0;
		}
		int i = fromIndex;
		for (; i <= max; i++) {
			if (buf.charAt(i) == c) {
				break;
			}
		}
		if (i > max) {
			return -1;
		}
		return i;
	}

	/**
	 * ReuseStringBuffer utility method.
	 * Returns the index within this ReuseStringBuffer of the first occurrence
	 * of the specified string, searching the whole string.
	 *
	 * @param      buf   a ReuseStringBuffer object.
	 * @param      str   a String.
	 * @return     the index of the first occurrence of the string in the
	 *             character sequence represented by this object, or
	 *             -1 if the string does not occur.
	 */
	public static int indexOf(ReuseStringBuffer buf, String str) {
		return indexOf(buf, str, 0);
	}

	/**
	 * ReuseStringBuffer utility method.
	 *
	 * Returns the index within this ReuseStringBuffer of the first
	 * occurrence of the specified string, starting the search
	 * at the specified index.
	 *
	 * @param      buf         a ReuseStringBuffer object.
	 * @param      str         a String.
	 * @param      fromIndex   the index to start the search from.
	 * @return     the index of the first occurrence of the string in the
	 *             character sequence represented by this object that is
	 *             greater than or equal to <code>fromIndex</code>, or
	 *             <code>-1</code> if the string does not occur.
	 */
	public static int indexOf(ReuseStringBuffer buf, String str, int fromIndex)
	{
		int count = buf.length();
		int scount = str.length();
		int max = count - scount;
		if (fromIndex >= count) {
			// Like String.indexOf, an empty pattern matches at fromIndex. A fromIndex at or past
			// the end gives -1 unless both the buffer and the pattern are empty.
			return (count == 0 && fromIndex == 0 && scount == 0) ? 0 : -1;
		}
		if (fromIndex < 0) {
			fromIndex = 0;
		}
		if (scount == 0) {
			return fromIndex;
		}
		char first = str.charAt(0);
		int i = fromIndex;
		int j;
		int end;
		int k;
		while (true) {

			/* Look for first character. */
			while (i <= max && buf.charAt(i) != first) {
				i++;
			}
			if (i > max) {
				return -1;
			}

			/* Found first character, now look at the rest of str */
			j = i + 1;
			end = j + scount - 1;
			// This matching loop has an empty body; j ends at end only when all scount - 1
			// remaining characters match.
			for (k = 1; j < end && buf.charAt(j) == str.charAt(k); j++, k++){}

			if (j == end) {
				/* Found whole string. */
				return i;
			}
			i++;
		}
	}

	/**
	 * StringBuffer utility method.
	 * Returns the index within this StringBuffer of the first occurrence
	 * of the specified character, searching the whole string.
	 *
	 * @param      buf   a StringBuffer object.
	 * @param      c     a character.
	 * @return     the index of the first occurrence of the character in the
	 *             character sequence represented by this object, or
	 *             -1 if the character does not occur.
	 */
	public static int indexOf(StringBuffer buf, char c) {
		return indexOf(buf, c, 0);
	}

	/**
	 * StringBuffer utility method.
	 *
	 * Returns the index within this StringBuffer of the first
	 * occurrence of the specified character, starting the search
	 * at the specified index.
	 *
	 * @param      buf         a StringBuffer object.
	 * @param      c           a character.
	 * @param      fromIndex   the index to start the search from.
	 * @return     the index of the first occurrence of the character in the
	 *             character sequence represented by this object that is
	 *             greater than or equal to <code>fromIndex</code>, or
	 *             <code>-1</code> if the character does not occur.
	 */
	public static int indexOf(StringBuffer buf, char c, int fromIndex) {
		if (buf == null) {
			return -1;
		}
		int count = buf.length();
		int max = count - 1;
		if (fromIndex >= count) {
			return -1;
		}
		if (fromIndex < 0) {
			fromIndex = 0;
		}
		int i = fromIndex;
		for (; i <= max; i++) {
			if (buf.charAt(i) == c) {
				break;
			}
		}
		if (i > max) {
			return -1;
		}
		return i;
	}

	/**
	 * StringBuffer utility method.
	 * Returns the index within this StringBuffer of the first occurrence
	 * of the specified string, searching the whole string.
	 *
	 * @param      buf   a StringBuffer object.
	 * @param      str   a String.
	 * @return     the index of the first occurrence of the string in the
	 *             character sequence represented by this object, or
	 *             -1 if the string does not occur.
	 */
	public static int indexOf(StringBuffer buf, String str) {
		return indexOf(buf, str, 0);
	}

	/**
	 * StringBuffer utility method.
	 *
	 * Returns the index within this StringBuffer of the first
	 * occurrence of the specified string, starting the search
	 * at the specified index.
	 *
	 * @param      buf         a StringBuffer object.
	 * @param      str         a String.
	 * @param      fromIndex   the index to start the search from.
	 * @return     the index of the first occurrence of the string in the
	 *             character sequence represented by this object that is
	 *             greater than or equal to <code>fromIndex</code>, or
	 *             <code>-1</code> if the string does not occur.
	 */
	public static int indexOf(StringBuffer buf, String str, int fromIndex) {
		int count = buf.length();
		int scount = str.length();
		int max = count - scount;
		if (fromIndex >= count) {
			// Same rules as the ReuseStringBuffer version: an empty pattern gives fromIndex, and a
			// start at or past the end gives -1.
			return (count == 0 && fromIndex == 0 && scount == 0) ? 0 : -1;
		}
		if (fromIndex < 0) {
			fromIndex = 0;
		}
		if (scount == 0) {
			return fromIndex;
		}
		char first = str.charAt(0);
		int i = fromIndex;
		int j;
		int end;
		int k;
		while (true) {

			/* Look for first character. */
			while (i <= max && buf.charAt(i) != first) {
				i++;
			}
			if (i > max) {
				return -1;
			}

			/* Found first character, now look at the rest of str */
			j = i + 1;
			end = j + scount - 1;
			for (k = 1; j < end && buf.charAt(j) == str.charAt(k); j++, k++){}

			if (j == end) {
				/* Found whole string. */
				return i;
			}
			i++;
		}
	}

	/**
	 * Determines if an SQL identifer is delimited: it starts with the
	 * delimiter or has its first delimiter at or after the caret.
	 *
	 * @param docText String value to test
	 * @param caretPos int position of the caret
	 * @param delim char delimiter
	 *
	 * @return boolean <b>true</b> if the text is a delimited identifier
	 */
	public static boolean isDelimited(String docText, int caretPos, char delim)
	{
		// This throws on an empty text. A delimiter at or after the caret also counts as
		// delimited.
		if (docText.charAt(0) == delim) { // delimited
			return true;
		}
		if (docText.indexOf(delim) >= caretPos) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a character is a digit in a radix.
	 *
	 * @param ch char
	 * @param radix int number base (10, 8 or 16)
	 *
	 * @return boolean
	 */
	public static boolean isDigit(char ch, int radix) {
		if (radix == 10) {
			if (ch >= '0' && ch <= '9') {
				return true;
			}
			return false;
		}
		if (radix == 8) {
			if (ch >= '0' && ch < '8') {
				return true;
			}
			return false;
		}
		if (radix == 16) {
			if (ch >= '0'
				&& ch <= '9'
				|| ch >= 'A'
				&& ch <= 'F'
				|| ch >= 'a'
				&& ch <= 'f') {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Determines whether a numeric format has a decimal format permission.
	 *
	 * @param format int
	 *
	 * @return boolean
	 */
	public static boolean isDecimalFormat(int format) {
		// Bits 8 and 1 both mean decimal, 0x10 and 2 mean hex, and 0x20 and 4 mean octal. The
		// "Only" tests accept each bit alone or both together, for example 9 = 8|1.
		if ((format & SmartConstants.DECIMAL_FORMAT) > 0 || (format & SmartConstants.DOTTED_DECIMAL_FORMAT) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a numeric format has a decimal format permission
	 * exclusively.
	 *
	 * @param format int
	 *
	 * @return boolean
	 */
	public static boolean isOnlyDecimalFormat(int format) {
		if (format == SmartConstants.DECIMAL_FORMAT
			|| format == SmartConstants.DOTTED_DECIMAL_FORMAT
			|| format == (SmartConstants.DECIMAL_FORMAT | SmartConstants.DOTTED_DECIMAL_FORMAT)) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a numeric format has a hexadecimal (HEX) format permission.
	 *
	 * @param format int
	 *
	 * @return boolean
	 */
	public static boolean isHexFormat(int format) {
		if ((format & SmartConstants.HEXADECIMAL_FORMAT) > 0 || (format & SmartConstants.DOTTED_HEXADECIMAL_FORMAT) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a numeric format has a hexadecimal digit format permission
	 * exclusively.
	 *
	 * @param format int
	 *
	 * @return boolean
	 */
	public static boolean isOnlyHexFormat(int format) {
		if (format == SmartConstants.HEXADECIMAL_FORMAT
			|| format == SmartConstants.DOTTED_HEXADECIMAL_FORMAT
			|| format == (SmartConstants.HEXADECIMAL_FORMAT | SmartConstants.DOTTED_HEXADECIMAL_FORMAT)) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a numeric format has an octal format permission.
	 *
	 * @param format int
	 *
	 * @return boolean
	 */
	public static boolean isOctalFormat(int format) {
		if ((format & SmartConstants.OCTAL_FORMAT) > 0 || (format & SmartConstants.DOTTED_OCTAL_FORMAT) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a numeric format has an octal format permission
	 * exclusively.
	 *
	 * @param format int
	 *
	 * @return boolean
	 */
	public static boolean isOnlyOctalFormat(int format) {
		if (format == SmartConstants.OCTAL_FORMAT
			|| format == SmartConstants.DOTTED_OCTAL_FORMAT
			|| format == (SmartConstants.OCTAL_FORMAT | SmartConstants.DOTTED_OCTAL_FORMAT)) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a numeric format is dotted, containing dot characters.
	 *
	 * @param format int
	 *
	 * @return boolean
	 */
	public static boolean isDottedFormat(int format) {
		// Exactly 1, 2 or 4, the lower bit of each radix, marks a dotted format.
		if (format == SmartConstants.DOTTED_DECIMAL_FORMAT
			|| format == SmartConstants.DOTTED_HEXADECIMAL_FORMAT
			|| format == SmartConstants.DOTTED_OCTAL_FORMAT) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a character is a valid identifier part.
	 *
	 * @param c char character in question
	 *
	 * @return boolean
	 */
	public static boolean isIdentifierPart(char c) {
		if ((c >= 'A'
			&& c <= 'Z'
			|| c >= 'a'
			&& c <= 'z'
			|| c >= '0'
			&& c <= '9')
			|| // digit
			c == '$'
			|| // Java dollar
			c == '_') { // underscore
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a character is an acceptable identifier
	 * first character.
	 *
	 * @param c char character in question
	 * @param java boolean <B>true</B> to allow dollar sign
	 *
	 * @return boolean
	 */
	public static boolean isIdentifierStart(char c, boolean java) {
		if (c >= 'A'
			&& c <= 'Z'
			|| c >= 'a'
			&& c <= 'z'
			|| java && c == '$'
		|| // Java dollar
		c == '_') { // underscore
			return true;
		}
		return false;
	}

	/**
	 * Determines whether the running Java version is at least the one given.
	 *
	 * @param version int major version
	 * @param release int release version
	 * @param modification int modification number
	 *
	 * @return boolean <b>true</b> if the Java version is at least the one
	 *                 given or cannot be parsed
	 */
	public static boolean isJavaVersionAtLeast(
		int version,
		int release,
		int modification)
	{
		if (jvVersion == 0) { // parse only once
			String javaVersion = System.getProperty("java.version");
			StringTokenizer st = new StringTokenizer(javaVersion, ".", false);
			try {
				// A version string without three numeric parts makes the method answer true.
				// jvVersion stays 0, so the parse is tried again on the next call.
				jvVersion = Integer.parseInt(st.nextToken());
				jvRelease = Integer.parseInt(st.nextToken());
				jvModification = Integer.parseInt(st.nextToken());
			} catch (NumberFormatException e) {
				return true;
			} catch (NoSuchElementException f) {
				return true;
			}
		}
		// The first part that differs decides, so 1.5.0 is at least 1.4.2.
		if (version != jvVersion) {
			return version < jvVersion;
		}
		if (release != jvRelease) {
			return release < jvRelease;
		}
		return modification <= jvModification;
	}

	/**
	 * Tests whether the always-qualified flag is set in the BitSet.
	 *
	 * @param type BitSet for testing for qualification
	 *
	 * @return boolean <b>true</b> if the flag is recorded
	 */
	protected static boolean isQualifyAlways(BitSet type)
	{
		// The type is ANDed with the constant into a new set, so neither is changed; any common
		// bit means the flag is present.
		return !andBitSets(type, SmartConstants.QUALIFY_ALWAYS_FLAG).isEmpty();
	}

	/**
	 * Tests whether the never-qualified flag is set in the BitSet.
	 *
	 * @param type BitSet for testing for qualification
	 *
	 * @return boolean <b>true</b> if the flag is recorded
	 */
	protected static boolean isQualifyNever(BitSet type)
	{
		return !andBitSets(type, SmartConstants.QUALIFY_NEVER_FLAG).isEmpty();
	}

	/**
	 * Tests whether neither the always-qualified nor the never-qualified
	 * flag is set in the BitSet.
	 *
	 * @param type BitSet for testing for qualification
	 *
	 * @return boolean <b>true</b> if neither flag is recorded
	 */
	public static boolean isQualifyOptional(BitSet type)
	{
		if (andBitSets(type, SmartConstants.QUALIFY_ALWAYS_FLAG).isEmpty()
			&& andBitSets(type, SmartConstants.QUALIFY_NEVER_FLAG).isEmpty())
		{
			return true;
		}
		return false;
	}

	/**
	 * ReuseStringBuffer utility method.
	 * <p>
	 * Returns the index within this ReuseStringBuffer of the last occurrence
	 * of the specified character, or <code>-1</code> if it does not occur.
	 *
	 * @param   buf   a ReuseStringBuffer object.
	 * @param   ch    a character.
	 * @return  the index of the last occurrence of the character in the
	 *          character sequence represented by this object, or
	 *          <code>-1</code> if the character does not occur.
	 */

	public static int lastIndexOf(ReuseStringBuffer buf, int ch) {
		return lastIndexOf(buf, ch, buf.length() - 1);
	}

	/**
	 * ReuseStringBuffer utility method.
	 *
	 * Returns the index within this ReuseStringBuffer of the last occurrence
	 * of the specified character, searching backward starting at the
	 * specified index.
	 *
	 * @param      buf         a ReuseStringBuffer object.
	 * @param      ch          a character.
	 * @param      fromIndex   the index to start the search from.
	 * @return     the index of the last occurrence of the character in the
	 *             character sequence represented by this object that is
	 *             less than or equal to <code>fromIndex</code>, or
	 *             <code>-1</code> if the character does not occur.
	 */
	public static int lastIndexOf(ReuseStringBuffer buf, int ch, int fromIndex) {
		int i;
		int min = 0;
		int start;
		int count = buf.length();
		// fromIndex is clamped to the last index; a negative value skips the loop and gives -1.
		start = fromIndex >= count ? count - 1 : fromIndex;
		for (i = start; i >= min; i--) {
			if (buf.charAt(i) == ch) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * ReuseStringBuffer utility method.
	 *
	 * Returns the index within this ReuseStringBuffer of the last occurrence
	 * of the specified string.
	 *
	 * @param      buf   a ReuseStringBuffer object.
	 * @param      str    a String.
	 * @return     the index of the last occurrence of the String in the
	 *             character sequence represented by this object, or
	 *             <code>-1</code> if the String does not occur.
	 */
	public static int lastIndexOf(ReuseStringBuffer buf, String str) {
		return lastIndexOf(buf, str, buf.length());
	}

	/**
	 * ReuseStringBuffer utility method.
	 *
	 * Returns the index within this ReuseStringBuffer of the last occurrence
	 * of the specified string, searching backward starting at the
	 * specified index.
	 *
	 * @param      buf         a ReuseStringBuffer object.
	 * @param      str         a String.
	 * @param      fromIndex   the index to start the search from.
	 * @return     the index of the last occurrence of the String in the
	 *             character sequence represented by this object that is
	 *             less than or equal to <code>fromIndex</code>, or
	 *             <code>-1</code> if the String does not occur.
	 */
	public static int lastIndexOf(ReuseStringBuffer buf, String str, int fromIndex)
	{
		int count = buf.length();
		int scount = str.length();
		// A match cannot start after count - scount, so the start position is clamped there. A
		// negative rightIndex makes the search return -1.
		int rightIndex = count - scount;
		if (fromIndex < 0) {
			return -1;
		}
		if (fromIndex > rightIndex) {
			fromIndex = rightIndex;
		}
		// Empty string always matches.
		if (scount == 0) {
			return fromIndex;
		}

		int strLastIndex = scount - 1;
		char strLastChar = str.charAt(strLastIndex);
		int min = scount - 1;
		// i points at the last character of a candidate match, and the inner loop checks the
		// earlier characters backwards.
		int i = min + fromIndex;

		int j;
		int start;
		int k;

		startSearchForLastChar: while (true) {
			while (i >= min && buf.charAt(i) != strLastChar) {
				i--;
			}
			if (i < min) {
				return -1;
			}
			j = i - 1;
			start = j - (scount - 1);
			k = strLastIndex - 1;

			while (j > start) {
				if (buf.charAt(j--) != str.charAt(k--)) {
					i--;
					continue startSearchForLastChar;
				}
			}
			return start + 1;
		}
	}

	/**
	 * StringBuffer utility method.
	 *
	 * Returns the index within this StringBuffer of the last occurrence
	 * of the specified character, or <code>-1</code> if it does not occur.
	 *
	 * @param   buf   a StringBuffer object.
	 * @param   ch    a character.
	 * @return  the index of the last occurrence of the character in the
	 *          character sequence represented by this object, or
	 *          <code>-1</code> if the character does not occur.
	 */

	public static int lastIndexOf(StringBuffer buf, int ch) {
		return lastIndexOf(buf, ch, buf.length() - 1);
	}

	/**
	 * StringBuffer utility method.
	 *
	 * Returns the index within this StringBuffer of the last occurrence
	 * of the specified character, searching backward starting at the
	 * specified index.
	 *
	 * @param      buf         a StringBuffer object.
	 * @param      ch          a character.
	 * @param      fromIndex   the index to start the search from.
	 * @return     the index of the last occurrence of the character in the
	 *             character sequence represented by this object that is
	 *             less than or equal to <code>fromIndex</code>, or
	 *             <code>-1</code> if the character does not occur.
	 */
	public static int lastIndexOf(StringBuffer buf, int ch, int fromIndex) {
		int i;
		int min = 0;
		int start;
		int count = buf.length();
		start = fromIndex >= count ? count - 1 : fromIndex;
		for (i = start; i >= min; i--) {
			if (buf.charAt(i) == ch) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * StringBuffer utility method.
	 *
	 * Returns the index within this StringBuffer of the last occurrence
	 * of the specified string.
	 *
	 * @param      buf   a StringBuffer object.
	 * @param      str    a String.
	 * @return     the index of the last occurrence of the String in the
	 *             character sequence represented by this object, or
	 *             <code>-1</code> if the String does not occur.
	 */
	public static int lastIndexOf(StringBuffer buf, String str) {
		return lastIndexOf(buf, str, buf.length());
	}

	/**
	 * StringBuffer utility method.
	 *
	 * Returns the index within this StringBuffer of the last occurrence
	 * of the specified string, searching backward starting at the
	 * specified index.
	 *
	 * @param      buf         a StringBuffer object.
	 * @param      str         a String.
	 * @param      fromIndex   the index to start the search from.
	 * @return     the index of the last occurrence of the String in the
	 *             character sequence represented by this object that is
	 *             less than or equal to <code>fromIndex</code>, or
	 *             <code>-1</code> if the String does not occur.
	 */
	public static int lastIndexOf(StringBuffer buf, String str, int fromIndex) {
		int count = buf.length();
		int scount = str.length();
		// Same clamp as the ReuseStringBuffer version: a match cannot start after count - scount.
		int rightIndex = count - scount;
		if (fromIndex < 0) {
			return -1;
		}
		if (fromIndex > rightIndex) {
			fromIndex = rightIndex;
		}
		// Empty string always matches.
		if (scount == 0) {
			return fromIndex;
		}

		int strLastIndex = scount - 1;
		char strLastChar = str.charAt(strLastIndex);
		int min = scount - 1;
		int i = min + fromIndex;

		int j;
		int start;
		int k;

		startSearchForLastChar: while (true) {
			while (i >= min && buf.charAt(i) != strLastChar) {
				i--;
			}
			if (i < min) {
				return -1;
			}
			j = i - 1;
			start = j - (scount - 1);
			k = strLastIndex - 1;

			while (j > start) {
				if (buf.charAt(j--) != str.charAt(k--)) {
					i--;
					continue startSearchForLastChar;
				}
			}
			return start + 1;
		}
	}

	/**
	 * Gets the exact number of possible characters in the identifier.
	 *
	 * @param id String to test
	 *
	 * @return int length in characters
	 */
	protected static int lengthID(String id) {
		return lengthID(id, '"');
	}

	/**
	 * Gets the exact number of possible characters in the identifier.
	 *
	 * @param id String to test
	 * @param delim char secondary delimiter
	 *
	 * @return int length in characters
	 */
	protected static int lengthID(String id, char delim) {
		String tid;
		int tlen;
		if (id == null) {
			return 0;
		}
		tid = id.trim();
		tlen = tid.length();
		if (tlen == 0) {
			return 0;
		}
		if (tid.charAt(0) == delim) {
			int xlen = tlen - 2;
			int pos;
			StringBuffer sb = new StringBuffer();
			sb.append(delim).append(delim);
			String ddelim = sb.toString();
			pos = tid.indexOf(ddelim, 1);
			// Each doubled delimiter inside counts as one character; the two outer delimiters are
			// already subtracted. For "\"A\"\"B\"" the result is 3 (A"B).
			while (pos > -1 && pos < tlen - 2) {
				xlen--;
				pos = tid.indexOf(ddelim, pos + 2);
			}
			return xlen;
		} else {
			return tlen;
		}
	}

	/**
	 * Moves any diagnostic to the fixed diagnosis of the field, or clears
	 * the fixed diagnosis if there is none.
	 *
	 * @param field SmartComponent to have diagnostics moved
	 */
	public static void moveFixedDiagnosis(SmartComponent field)
	{
		// Only a diagnosis with entries is moved; otherwise any old fixed diagnosis is dropped and
		// the current empty one stays.
		Diagnosis d = getDiagnosis(field);
		if (d != null) {
			field.setDiagnosis("Diagnosis_fixed", d);
			field.setDiagnosis("Diagnosis_object", null);
		}
		else {
			field.setDiagnosis("Diagnosis_fixed", null);
		}
	}

	/**
	 * Converts an English time format to use native language
	 * designations.
	 *
	 * @param format String initial English format specification
	 *
	 * @return String native-language format specification
	 */
	public static String nlFormat(String format) {
		char[] fchars = format.toCharArray();
		for (int i = 0; i < fchars.length; i++) {
			switch (fchars[i]) {
				case 'G' :
					// Only the first character of each localized pattern letter is used; other
					// characters are kept as they are.
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_ERA.charAt(0);
					break;
				case 'y' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_YEAR.charAt(0);
					break;
				case 'M' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_MONTH.charAt(0);
					break;
				case 'w' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_WEEKINYEAR.charAt(0);
					break;
				case 'd' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_DAY.charAt(0);
					break;
				case 'D' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_DAYINYEAR.charAt(0);
					break;
				case 'F' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_DAYOFWEEKINMONTH.charAt(0);
					break;
				case 'E' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_DAYINWEEK.charAt(0);
					break;
				case 'a' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_MERIDIEM.charAt(0);
					break;
				case 'H' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_HOUROFDAY.charAt(0);
					break;
				case 'k' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_HOURINDAY.charAt(0);
					break;
				case 'K' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_HOURINMERIDIEM.charAt(0);
					break;
				case 'h' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_HOUR.charAt(0);
					break;
				case 'm' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_MINUTE.charAt(0);
					break;
				case 's' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_SECOND.charAt(0);
					break;
				case 'S' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_MILLISECOND.charAt(0);
					break;
				case 'z' :
					fchars[i] = MessagesDiagnoser.SMART_FORMAT_TIMEZONE.charAt(0);
					break;
			}
		}
		return new String(fchars);
	}

	/**
	 * Returns a BitSet logically to OR the supplied BitSets.
	 * <p>
	 * This is done to leave the original BitSets unchanged
	 * by the OR result.
	 * <p>
	 * If a bitset is <b>null</b> the operation is implied against a clear bitset.
	 *
	 * @param set1 BitSet first operand
	 * @param set2 BitSet second operand
	 *
	 * @return BitSet a new BitSet OR result
	 */
	public static BitSet orBitSets(BitSet set1, BitSet set2) {
		BitSet ob = null;
		if (set1 != null) {
			// A null operand counts as clear, so the result equals the other operand.
			ob = (BitSet) set1.clone();
		} else {
			ob = new BitSet(64);
		}
		if (set2 != null) {
			ob.or(set2);
		}
		return ob;
	}

	/**
	 * Returns a BitSet logically to OR the supplied BitSets.
	 * <p>
	 * A new BitSet is returned as the result so that the supplied
	 * BitSets are not altered.
	 * <br>If no BitSets are supplied, a clear BitSet is returned.
	 *
	 * @param sets BitSet[] to be logically ored
	 *
	 * @return BitSet a new BitSet OR result
	 */
	public static BitSet orBitSets(BitSet[] sets) {
		BitSet ob = null;
		if (sets.length > 0) {
			ob = (BitSet) sets[0].clone();
		} else {
			ob = new BitSet(64);
		}
		for (int b = 1; b < sets.length; b++) {
			ob.or(sets[b]);
		}
		return ob;
	}

	/**
	 * Sets the BitSet passed as target to the result of the logical OR of
	 * the target and source supplied BitSets.  Target is
	 * returned as a convenience for method chaining.
	 *
	 * <br> <b>Note</b><bf>: this will alter the BitSet set as target!</b>
	 * Use this way only if this effect is intended and desired.
	 *
	 * @param target BitSet to receive the OR result
	 * @param source BitSet to supply the "Truth Table" for the OR operation
	 *
	 * @return BitSet target with the OR result
	 */
	public static BitSet orTargetBitSet(BitSet target, BitSet source) {
		target.or(source);
		return target;
	}

	/**
	 * Put a HashSet in the resource properties by its key. Other
	 * objects are ignored.
	 *
	 * @param key String key of the resource object.
	 * @param value Object resource
	 */
	public static void putResource(String key, Object value) {
		// Values other than HashSet are dropped without notice, so the table keeps only HashSet
		// values.
		if (value instanceof HashSet) {
			resources.put(key, (HashSet) value);
		}
	}

	/**
	 * Return whether or not two character sequences have a common region.
	 * Both offsets must be non-negative and the region length
	 * must be limited by the length of each sequence.
	 *
	 * @param thisObject Object to first string
	 * @param ignoreCase boolean <b>true</b> to ignore case differences in
	 *                           the sequences
	 * @param toffset First starting offset of the substring to be used.
	 * @param thatObject Object to second string
	 * @param ooffset Second starting offset of the substring to be used.
	 * @param len int limiting length of the strings to be compared
	 *
	 * @return boolean <b>true</b> if the ranges of characters are the same
	 */
	public static boolean regionMatches(
		Object thisObject,
		boolean ignoreCase,
		int toffset,
		Object thatObject,
		int ooffset,
		int len) {
		char thisUpper;
		char thatUpper;
		int thisCount = getBufferCount(thisObject);
		int thatCount = getBufferCount(thatObject);
		// The offset and length tests together keep both regions inside their sequences; a
		// negative len is not rejected and compares nothing.
		if (ooffset < 0
			|| toffset < 0
			|| toffset > thisCount - len
			|| ooffset > thatCount - len) {
			return false;
		}

		char[] thisChars = getBufferChars(thisObject, thisCount);
		char[] thatChars = getBufferChars(thatObject, thatCount);
		int to = toffset;
		int po = ooffset;
		char thisChar;
		char thatChar;
		while (len-- > 0) {
			thisChar = thisChars[to++];
			thatChar = thatChars[po++];
			if (thisChar == thatChar) {
				continue;
			}
			if (ignoreCase) {
				thisUpper = Character.toUpperCase(thisChar);
				thatUpper = Character.toUpperCase(thatChar);
				if (thisUpper == thatUpper) {
					continue;
				}

				if (Character.toLowerCase(thisUpper) == Character.toLowerCase(thatUpper)) {
					continue;
				}
			}
			return false;
		}

		return true;
	}

	/**
	 * Return whether or not two character sequences have a common region.
	 * Both offsets must be non-negative and the region length
	 * must be limited by the length of each sequence.
	 * Matching is case sensitive.
	 *
	 * @param thisObject Object to first string
	 * @param toffset First starting offset of the substring to be used.
	 * @param thatObject Object to second string
	 * @param ooffset Second starting offset of the substring to be used.
	 * @param len int limiting length of the strings to be compared
	 *
	 * @return boolean <b>true</b> if the ranges of characters are the same
	 */
	public static boolean regionMatches(
		Object thisObject,
		int toffset,
		Object thatObject,
		int ooffset,
		int len) {
		int thisCount = getBufferCount(thisObject);
		int thatCount = getBufferCount(thatObject);
		if (ooffset < 0
			|| toffset < 0
			|| toffset > thisCount - len
			|| ooffset > thatCount - len) {
			return false;
		}

		char[] thisChars = getBufferChars(thisObject, thisCount);
		char[] thatChars = getBufferChars(thatObject, thatCount);
		int to = toffset;
		int po = ooffset;
		while (len-- > 0) {
			if (thisChars[to++] != thatChars[po++]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets the bit at the location supplied by reversing the true
	 * boolean meaning of the bit.  Setting the bit means to set a
	 * false boolean for that position.
	 *
	 * @param bits BitSet to be modified by setting one bit
	 * @param index int
	 * @param aValue boolean
	 */
	public static void setBit(BitSet bits, int index, boolean aValue) {
		if (!aValue) {
			bits.set(index);
		} else {
			bits.clear(index);
		}
	}

	/**
	 * If <b>true</b> a component is being fixed from within and
	 * policy is <em>overridden</em>.
	 *
	 * @param value boolean to become the new fixing value
	 */
	public static void setFixing(boolean value) {
		// Setting fixing clears fixed, so a pending skip does not swallow the check that this
		// fixing starts.
		fixing = value;
		if (value) {
			fixed = false;
		}
	}

	/**
	 * Sets or clears the bit at the location supplied.
	 *
	 * @param flags int holding the bit supplied
	 * @param index int location to be set
	 * @param aValue boolean value to set at the location
	 *
	 * @return int the modified flags
	 */
	public static int setFlag(int flags, int index, boolean aValue) {
		if (aValue) { // set
			flags = flags | 1 << index;
		} else {
			flags = flags & ~(1 << index);
		}

		return flags;
	}

	/**
	 * Replaces a range of characters in the text of the
	 * <I>SmartComponent instance</I>.
	 *
	 * @param field SmartComponent to receive the range
	 * @param rangeText String to set
	 * @param rangeStart int start of the range to set
	 * @param rangeEnd int end of the range to set
	 */
	protected static void setRange(
		SmartComponent field,
		String rangeText,
		int rangeStart,
		int rangeEnd)
	{
		String ftext = field.getText();
		int flen = ftext.length();
		// Every branch sets fixed before setText, so the check caused by this edit is skipped.
		if (rangeStart == 0) {
			fixed = true;
			if (rangeEnd == flen) {
				field.setText(rangeText);
			} else {
				field.setText(rangeText + ftext.substring(rangeEnd));
			}
		} else {
			ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
			if (rangeStart > 0) {
				sb.append(ftext.substring(0, rangeStart));
			}
			sb.append(rangeText);
			if (rangeEnd < flen) {
				sb.append(ftext.substring(rangeEnd));
			}
			fixed = true;
			field.setText(ReuseStringBuffer.toString(sb));
		}
	}

	/**
	 * Checks an SQL statement without throwing an exception.
	 *
	 * @param required boolean <B>true</B> if a value is required
	 * @param defText String statement to be checked
	 * @param field SmartComponent to be checked
	 * @param partial boolean <B>true</B> if partial statements are allowed
	 *
	 * @return boolean <b>true</b> if the statement is valid
	 */
	public static boolean smartSQLStatement(
		boolean required,
		String defText,
		SmartComponent field,
		boolean partial)
	{
		try {
			return smartSQLStatement_Implementation(required, defText, field, partial, false);
		}
		catch (SmartException e) {
		}
		return false;
	}

	/**
	 * Checks an SQL statement, throwing an exception if validation fails.
	 *
	 * @param required boolean <B>true</B> if a value is required
	 * @param defText String statement to be checked
	 * @param field SmartComponent to be checked
	 * @param partial boolean <B>true</B> if partial statements are allowed
	 * @throws SmartException
	 */
	public static void smartSQLStatement_Ex(
		boolean required,
		String defText,
		SmartComponent field,
		boolean partial)
		throws SmartException
	{
		smartSQLStatement_Implementation(required, defText, field, partial, true);
	}

	/**
	 * Checks an SQL statement. Currently the statement is accepted and
	 * the diagnosis of the field is cleared.
	 *
	 * @param required boolean <B>true</B> if a value is required
	 * @param defText String statement to be checked
	 * @param field SmartComponent to be checked
	 * @param partial boolean <B>true</B> if partial statements are allowed
	 * @param exceptionPolicy boolean <B>true</B> if exceptions are permitted
	 * @throws SmartException
	 *
	 * @return boolean <b>true</b> if the statement is valid
	 */
	protected static boolean smartSQLStatement_Implementation(
		boolean required,
		String defText,
		SmartComponent field,
		boolean partial,
		boolean exceptionPolicy)
		throws SmartException {
		if (fixed) { // error fixed by the algorithm
			fixed = false;
			prevCode = 0;
			return true;
		}
		// Here the diagnosis is cleared by setting it to null, unlike clearDiagnoses, which
		// empties the existing one.
		field.setDiagnosis("Diagnosis_object", null);
		return true;
	}

	/**
	 * Sets a diagnosis on the field if a required value is missing,
	 * or clears previous diagnoses if the field is valid.
	 *
	 * @param field SmartComponent to be checked
	 * @param valid boolean that is <b>false</b> if a value is required
	 */
	public static void smartValueRequired(SmartComponent field, boolean valid) {
		Diagnosis diag = getDiagnosis(field);
		if (!valid) { // not valid
			diag = new Diagnosis();
			diag.addDiagnostic(-760, MessagesDiagnoser.SMART_DIAG_E760);
			field.setDiagnosis("Diagnosis_object", diag);
		} else if (valid && diag != null) {
			field.setDiagnosis("Diagnosis_object", null);
		}

	}

	/**
	 * ReuseStringBuffer utility method.
	 *
	 * Return whether or not the first characters exactly match a String.
	 * Matching is case-sensitive.
	 *
	 * @param buf <code>ReuseStringBuffer</code> to search
	 * @param prefix <code>String</code> to be used as the prefix
	 *
	 * @return boolean <b>true</b> if the buffer starts with the prefix
	 */
	public static boolean startsWith(ReuseStringBuffer buf, String prefix) {
		return startsWith(buf, prefix, 0);
	}

	/**
	 * ReuseStringBuffer utility method.
	 *
	 * Return whether or not the characters at the offset
	 * exactly match a String. Matching is case-sensitive.
	 *
	 * @param buf <code>ReuseStringBuffer</code> to search
	 * @param prefix <code>String</code> to be used as the prefix
	 * @param toffset the offset to start from
	 *
	 * @return boolean <b>true</b> if the prefix matches at the offset
	 */
	public static boolean startsWith(
		ReuseStringBuffer buf,
		String prefix,
		int toffset) {
		int count = buf.length();
		int pcount = prefix.length();
		int to = toffset;
		int po = 0;
		// A negative offset or a prefix running past the end gives false, so endsWith with a
		// suffix longer than the buffer gives false.
		if (toffset < 0 || toffset > count - pcount) {
			return false;
		}
		while (--pcount >= 0) {
			if (buf.charAt(to++) != prefix.charAt(po++)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Return whether or not a text begins with a prefix. A text
	 * starting with the delimiter is compared as is after the delimiter,
	 * otherwise it is compared in upper case.
	 *
	 * @param text <code>String</code> to search
	 * @param prefix <code>String</code> to be used as the prefix
	 * @param delim character delimiter
	 *
	 * @return boolean <b>true</b> if the text begins with the prefix
	 */
	public static boolean startsWith(String text, String prefix, char delim) {
		String pref; // prefixed String
		if (text == null
			|| prefix == null
			|| text.trim().length() == 0
			|| prefix.trim().length() == 0) {
			return false;
		}
		// The length is checked against the trimmed text. Undelimited text is upper-cased but the
		// prefix is not, so a lower-case prefix never matches it.
		pref = text.trim();
		if (pref.length() < prefix.length()) {
			return false;
		}
		if (pref.charAt(0) == delim) {
			pref = pref.substring(1);
			if (pref.length() < prefix.length()) {
				return false;
			}
			pref = pref.substring(0, prefix.length());
		} else {
			pref = pref.substring(0, prefix.length());
			pref = pref.toUpperCase();
		}
		return prefix.equals(pref);
	}

	/**
	 * StringBuffer utility method.
	 *
	 * Return whether or not the first characters exactly match a String.
	 * Matching is case-sensitive.
	 *
	 * @param buf <code>StringBuffer</code> to search
	 * @param prefix <code>String</code> to be used as the prefix
	 *
	 * @return boolean <b>true</b> if the buffer starts with the prefix
	 */
	public static boolean startsWith(StringBuffer buf, String prefix) {
		return startsWith(buf, prefix, 0);
	}

	/**
	 * StringBuffer utility method.
	 *
	 * Return whether or not the characters at the offset
	 * exactly match a String. Matching is case-sensitive.
	 *
	 * @param buf <code>StringBuffer</code> to search
	 * @param prefix <code>String</code> to be used as the prefix
	 * @param toffset the offset to start from
	 *
	 * @return boolean <b>true</b> if the prefix matches at the offset
	 */
	public static boolean startsWith(StringBuffer buf, String prefix, int toffset)
	{
		int count = buf.length();
		int pcount = prefix.length();
		int to = toffset;
		int po = 0;
		if (toffset < 0 || toffset > count - pcount) {
			return false;
		}
		while (--pcount >= 0) {
			if (buf.charAt(to++) != prefix.charAt(po++)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Strips HTML tags from a String, replacing each tag with a blank.
	 *
	 * @param html String content or part of a webpage
	 *
	 * @return String input text without the HTML tags
	 */
	public static String translateHtml(String html) {
		return translateHtml(html, false);
	}

	/**
	 * Strips HTML tags from a String. In speakable form known tags are
	 * replaced by their spoken descriptions and unknown tags are dropped;
	 * otherwise each tag is replaced with a blank.
	 *
	 * @param html String content or part of a webpage
	 * @param speakable boolean <b>true</b> for speakable output
	 *
	 * @return String input text without the HTML tags
	 */
	public static String translateHtml(String html, boolean speakable) {
		// Blanks and angle brackets are returned as tokens, so a tag name is the token right after
		// "<". Attributes after a blank are dropped in speakable form.
		StringTokenizer st = new StringTokenizer(html, " <>", true);
		ReuseStringBuffer sb =
			ReuseStringBuffer.getBuffer(
				(speakable) ? (int) (html.length() * 1.5) : html.length());
		String token;

		boolean intag = false;
		if (speakable) {
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if (!intag && token.equals("<")) {
					intag = true;
					continue;
				}
				if (intag && token.equals(">")) {
					intag = false;
					continue;
				}

				if (!intag) {
					sb.append(token);
				} else { // tag
					if (token.equalsIgnoreCase("P")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_P).append(' ');
					}
					else if (token.equalsIgnoreCase("BR")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_BR).append(' ');
					}
					else if (token.equalsIgnoreCase("B")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_B).append(' ');
					}
					else if (token.equalsIgnoreCase("/B")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_B).append(' ');
					}
					else if (token.equalsIgnoreCase("STRONG")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_STRONG).append(' ');
					}
					else if (token.equalsIgnoreCase("/STRONG")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_STRONG).append(' ');
					}
					else if (token.equalsIgnoreCase("I")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_I).append(' ');
					}
					else if (token.equalsIgnoreCase("/I")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_I).append(' ');
					}
					else if (token.equalsIgnoreCase("EM")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_EM).append(' ');
					}
					else if (token.equalsIgnoreCase("/EM")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_EM).append(' ');
					}
					else if (token.equalsIgnoreCase("CITE")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_CITE).append(' ');
					}
					else if (token.equalsIgnoreCase("/CITE")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_CITE).append(' ');
					}
					else if (token.equalsIgnoreCase("VAR")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_VAR).append(' ');
					}
					else if (token.equalsIgnoreCase("/VAR")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_VAR).append(' ');
					}
					else if (token.equalsIgnoreCase("TT")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_TT).append(' ');
					}
					else if (token.equalsIgnoreCase("/TT")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_TT).append(' ');
					}
					else if (token.equalsIgnoreCase("CODE")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_CODE).append(' ');
					}
					else if (token.equalsIgnoreCase("/CODE")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_CODE).append(' ');
					}
					else if (token.equalsIgnoreCase("SAMP")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_SAMP).append(' ');
					}
					else if (token.equalsIgnoreCase("/SAMP")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_SAMP).append(' ');
					}
					else if (token.equalsIgnoreCase("S")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_S).append(' ');
					}
					else if (token.equalsIgnoreCase("/S")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_S).append(' ');
					}
					else if (token.equalsIgnoreCase("STRIKE")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_STRIKE).append(' ');
					}
					else if (token.equalsIgnoreCase("/STRIKE")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_STRIKE).append(' ');
					}
					else if (token.equalsIgnoreCase("U")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_U).append(' ');
					}
					else if (token.equalsIgnoreCase("/U")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_U).append(' ');
					}
					else if (token.equalsIgnoreCase("UL")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_UL).append(' ');
					}
					else if (token.equalsIgnoreCase("/UL")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_UL).append(' ');
					}
					else if (token.equalsIgnoreCase("OL")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_OL).append(' ');
					}
					else if (token.equalsIgnoreCase("/OL")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_OL).append(' ');
					}
					else if (token.equalsIgnoreCase("LI")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_LI).append(' ');
					}
					else if (token.equalsIgnoreCase("DL")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_DL).append(' ');
					}
					else if (token.equalsIgnoreCase("/DL")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_DL).append(' ');
					}
					else if (token.equalsIgnoreCase("DT")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_DT).append(' ');
					}
					else if (token.equalsIgnoreCase("DD")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_DD).append(' ');
					}
					else if (token.equalsIgnoreCase("PRE")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_PRE).append(' ');
					}
					else if (token.equalsIgnoreCase("/PRE")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_PRE).append(' ');
					}
					else if (token.equalsIgnoreCase("A")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_LA).append(' ');
					}
					else if (token.equalsIgnoreCase("/A")) {
						sb.append(' ').append(MessagesDiagnoser.HTML_TAG_END_LA).append(' ');
					}
					else if (token.equalsIgnoreCase("IMG")) {
						sb.append(' ');
					}
				}
			}
		}
		///// Regular Translation
		else {
			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if (!intag && token.equals("<")) {
					intag = true;
					continue;
				}
				if (intag && token.equals(">")) {
					intag = false;
					// Each closed tag becomes at most one blank, and no blank is added at the
					// start or after an existing blank.
					if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') {
						sb.append(' ');
					}
					continue;
				}

				if (!intag) {
					sb.append(token);
				}
			}
		}

		return ReuseStringBuffer.toString(sb);
	}

	/**
	 * Finds a sibling of the supplied widget that matches the supplied
	 * class type desired, searching the ancestors' children.
	 *
	 * @param start Control sibling before or after
	 * @param clss Class desired
	 * @param forward boolean direction
	 *
	 * @return Control matching the criteria
	 */
	public static Control findSiblingOfClass(Control start, Class clss, boolean forward) {
		int direction = -1; // assume backward search
		if (forward) {
			direction = 1;
		}
		Composite parent = start.getParent();
		int index;
		while (parent != null) {
			Control[] children = parent.getChildren();
			for (index = 0; index < children.length; index++) {
				if (children[index] == start) {
					break;
				}
			}
			// The search starts at start itself, so with forward or backward it can return start
			// when start has the class. If nothing is found, the search goes on from the parent
			// among its own siblings.
			while (index > -1 && index < children.length &&
				!clss.isInstance(children[index])) {
					index += direction;
			}
			if (index > -1 && index < children.length) {
				return children[index];
			}
			start = parent;
			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * Removes the mnemonic designated by the ampersand character from a
	 * label, including a parenthesized mnemonic such as "(&amp;X)".
	 *
	 * @param text String to be stripped of the mnemonic descriptor.
	 *
	 * @return String without the mnemonic
	 */
	public static String stripMnemonic(String text) {
		if (text == null) {
			return "";
		}
		int mnemonicIndex = text.indexOf('&');
		if (mnemonicIndex == -1) {
			return text;
		}
		ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
			// Truncate the parenthetical mnemonic & if any
			boolean parens =
					mnemonicIndex > 0
					&& mnemonicIndex + 2 < text.length()
					&& text.charAt(mnemonicIndex - 1) == '('
					&& text.charAt(mnemonicIndex + 2) == ')';
			boolean leadingspace =
				parens
				&& mnemonicIndex > 1
				&& Character.isWhitespace(text.charAt(mnemonicIndex - 2));
			// Remove only the ampersand if no parentheses are found.
			sb.append(text.substring(0, parens ? (leadingspace ? mnemonicIndex - 2 : mnemonicIndex - 1) : mnemonicIndex))
				.append(text.substring(parens ? mnemonicIndex + 3 : mnemonicIndex + 1));
		return ReuseStringBuffer.toString(sb);
	}

	/**
	 * Removes leading and trailing whitespace from the text according to
	 * the constraint flags and adjusts the caret position.
	 *
	 * @param sText ReuseStringBuffer to have whitespace conditionally removed
	 * @param caretPos int position of the caret inside the text value
	 * @param constraints SmartConstraints holding the leading and trailing whitespace flags
	 *
	 * @return int new position of the caret
	 */
	public static int trimText(ReuseStringBuffer sText,
		int caretPos,
		SmartConstraints constraints)
	{
		int lenText = sText.length(); // length of the field string
		int z;

		if (lenText > 0 && constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_LTRIM)) {
			z = 0;
			while (z < lenText && Character.isWhitespace(sText.charAt(z))) {
				z++;
			}
			if (z > 0) {
				// A caret inside the removed leading whitespace goes to 0, and one after it moves
				// left by the number of characters removed.
				caretPos = (caretPos < z) ? 0 : caretPos - z;
				sText.delete(0, z);
				lenText = sText.length();
			}
		}
		if (lenText > 0 && constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_RTRIM)) {
			z = lenText - 1;
			// The z > 0 guard stops the walk at the first character, so a text that is all blank
			// is left as it is; "A  " stops on the 'A' at 0 and is trimmed to "A".
			while (Character.isWhitespace(sText.charAt(z)) && z > 0) {
				z--;
			}
			if (!Character.isWhitespace(sText.charAt(z)) && z < lenText - 1) {
				if (caretPos > z) {
					caretPos = z;
				}
				sText.setLength(z + 1);
			}
		}

		return caretPos;
	}

	/**
	 * Removes leading and trailing whitespace from the text according to
	 * the constraint flags and adjusts the caret position.
	 *
	 * @param sText StringBuffer to have whitespace conditionally removed
	 * @param caretPos int position of the caret inside the text value
	 * @param constraints SmartConstraints holding the leading and trailing whitespace flags
	 *
	 * @return int new position of the caret
	 */
	public static int trimText(StringBuffer sText,
		int caretPos,
		SmartConstraints constraints)
	{
		int lenText = sText.length(); // length of the field string
		int z;

		if (lenText > 0 && constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_LTRIM)) {
			z = 0;
			while (z < lenText && Character.isWhitespace(sText.charAt(z))) {
				z++;
			}
			if (z > 0) {
				caretPos = (caretPos < z) ? 0 : caretPos - z;
				sText.delete(0, z);
				lenText = sText.length();
			}
		}
		if (lenText > 0 && constraints.getConstraintFlag(SmartConstants.CONSTRAINT_FLAG_RTRIM)) {
			z = lenText - 1;
			while (Character.isWhitespace(sText.charAt(z)) && z > 0) {
				z--;
			}
			if (!Character.isWhitespace(sText.charAt(z)) && z < lenText - 1) {
				if (caretPos > z) {
					caretPos = z;
				}
				sText.setLength(z + 1);
			}
		}

		return caretPos;
	}

	/**
	 * Gets the trailing number of a name to be used as a unique
	 * counter for an identifier.
	 *
	 * @param value identifier to scan for numeric counter value
	 * @param delim char delimiter that will be ignored
	 *
	 * @return int counter
	 */
	public static int getIDCounter(String value, char delim) {
		int d = value.length() - 1;
		// Every trailing delimiter is removed; d only limits this to the original length minus
		// one.
		while (value.charAt(value.length() - 1) == delim && d > 0) {
			value = value.substring(0, value.length() - 1);
			d--;
		}
		d = value.length() - 1;
		while (Character.isDigit(value.charAt(d)) && d > 0) {
			d--;
		}
		if (d < value.length() - 1) {
			// Integer.parseInt throws on counters beyond int range. A name made only of digits
			// keeps its first digit out of the counter.
			return Integer.parseInt(value.substring(d + 1));
		}
		return 0;
	}

	/**
	 * Removes the trailing number of a name for the
	 * purpose of creating a new name candidate.
	 *
	 * @param value identifier to scan for numeric counter value
	 * @param delim char delimiter that will be ignored
	 *
	 * @return String without the counter
	 */
	public static String removeIDCounter(String value, char delim) {
		boolean delimited = false;
		int d;
		// Only one trailing delimiter is removed and put back later. The digits before it are
		// stripped while at least the first character stays.
		if (value.charAt(value.length() - 1) == delim) {
			delimited = true;
			value = value.substring(0, value.length() - 1);
		}
		d = value.length() - 1;
		while (Character.isDigit(value.charAt(d)) && d > 0) {
			d--;
		}
		if (d < value.length() - 1) {
			value = value.substring(0, d + 1);
		}
		if (delimited) {
			ReuseStringBuffer valbuf = ReuseStringBuffer.getBuffer();
			valbuf.append(value).append(delim);
			value = ReuseStringBuffer.toString(valbuf);
		}
		return value;
	}

	/**
	 * Constructs a CommonID object from a given set of constraints.
	 * <p>
	 * The method extracts the connection information and parameter subtype
	 * from the constraints passed to it and passes these values to the second
	 * version of constructCommonID().
	 *
	 * @param constraints SmartConstraints structure
	 * @return CommonID, or null if there is no connection information
	 */
	public static CommonID constructCommonID(SmartConstraints constraints) {
		ConnectionInfo conInfo = constraints.getConnectionInfo();
		if (conInfo != null) {
			Object subtype = constraints.getSubtype();
			return constructCommonID(conInfo, subtype);
		}
		else {
			return null;
		}
	}

	/**
	 * Constructs a QualifiedSQLID given a connection info object &amp; a subtype.
	 * Refer to constructCommonID() for additional details.
	 *
	 * @param conInfo
	 * @param subtype
	 *
	 * @return QualifiedSQLID
	 */
	public static QualifiedSQLID constructQualifiedSQLID(ConnectionInfo conInfo, Object subtype)
	{
		if (conInfo == null || subtype == null) {
			return null;
		}

		// Only "QualifiedColumn" is supported here. Other subtypes, or a null argument, give null.
		if (subtype.equals("QualifiedColumn")) {
			return new QualifiedColumnID(conInfo);
		}
		return null;
	}

	/**
	 * Constructs a CommonID subclass instance given a connection info
	 * object and a subtype.  The subtype is expected to
	 * be a String naming the kind of object.  Supported values are:
	 * <br><ul>
	 *   <li>Collection</li>
	 *   <li>Column</li>
	 *   <li>UDF</li>
	 *   <li>Index</li>
	 *   <li>Package</li>
	 *   <li>PackageVersion</li>
	 *   <li>Parameter</li>
	 *   <li>StoredProcedure</li>
	 *   <li>Schema</li>
	 *   <li>Table</li>
	 *   <li>Tablespace</li>
	 *   <li>Trigger</li>
	 *   <li>Version</li>
	 *   <li>View</li>
	 * </ul>
	 *
	 * <b>null</b> is returned for any other subtype.
	 *
	 * @param conInfo Connection information
	 * @param subtype Object subtype of the SQL identifier
	 *
	 * @return CommonID
	 */
	public static CommonID constructCommonID(ConnectionInfo conInfo, Object subtype)
	{
		if (conInfo == null || subtype == null) {
			return null;
		}

		// equals is called on the subtype, so only a String with exactly one of these names,
		// matching case, creates an ID.
		if (subtype.equals("Collection")) {
			return new CollectionID(conInfo);
		}
		if (subtype.equals("Column")) {
			return new ColumnID(conInfo);
		}
		if (subtype.equals("UDF")) {
			return new FunctionID(conInfo);
		}
		if (subtype.equals("Index")) {
			return new IndexID(conInfo);
		}
		if (subtype.equals("Package")) {
			return new DB2PackageID(conInfo);
		}
		if (subtype.equals("PackageVersion")) {
			return new PackageVersionID(conInfo);
		}
		if (subtype.equals("Parameter")) {
			return new ParameterID(conInfo);
		}
		if (subtype.equals("StoredProcedure")) {
			return new ProcedureID(conInfo);
		}
		if (subtype.equals("Schema")) {
			return new SchemaID(conInfo);
		}
		if (subtype.equals("Table")) {
			return new TableID(conInfo);
		}
		if (subtype.equals("Tablespace")) {
			return new TablespaceID(conInfo);
		}
		if (subtype.equals("Trigger")) {
			return new TriggerID(conInfo);
		}
		if (subtype.equals("Version")) {
			return new VersionID(conInfo);
		}
		if (subtype.equals("View")) {
			return new ViewID(conInfo);
		}

		return null;
	}


	/**
	 * Gets the first element of a list of Strings, without
	 * selection-based substring extraction.
	 *
	 * @param textList ArrayList of Strings to be examined
	 * @param markDot int[] from getMarkDot
	 *
	 * @return String text, or an empty String if there is none
	 */
	public static String subText(ArrayList textList, int[] markDot) {
		return subText(textList, markDot, false);
	}

	/**
	 * Gets the first element of a list of Strings, optionally reduced to
	 * the trimmed selected range given by the mark and dot.
	 *
	 * @param textList ArrayList of Strings to be examined for a usable substring
	 * @param markDot int[] from getMarkDot
	 * @param allowSubstring boolean <b>true</b> to extract the selected substring
	 *
	 * @return String substring
	 */
	public static String subText(ArrayList textList, int[] markDot, boolean allowSubstring) {
		String initText = null;
		if (textList.size() > 0) {
			initText = (String) textList.get(0);
		}
		if (allowSubstring && initText != null && initText.length() > 0) {
			// The selection runs from the smaller of mark and dot, and its end is cut to the text
			// length. An empty selection gives "", not the whole text.
			int start = Math.min(markDot[0], markDot[1]);
			int length = Math.abs(markDot[0] - markDot[1]);
			int end;
			if (length > 0) {
				end = Math.min(start + length, initText.length());
				initText = initText.substring(start, end).trim();
			}
			else {
				initText = "";
			}
		}
		else if (initText == null) {
			initText = "";
		}
		return initText;
	}

}
