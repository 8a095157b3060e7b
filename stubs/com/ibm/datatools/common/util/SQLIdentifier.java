/*
 * Stand-in for the SQLIdentifier class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: static rules for SQL identifiers. An ordinary identifier starts with a letter
 * (or #, @, $ on DB2), goes on with letters, digits and underscores, and is stored folded to upper
 * case; any other name is delimited, with embedded delimiters doubled, and stored as written.
 * Reserved words are not considered.
 */
package com.ibm.datatools.common.util;

import java.util.Locale;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * Delimiters, platforms and the conversions between user input, SQL format (as written in a
 * statement) and catalog format (as stored) of SQL identifiers.
 */
public class SQLIdentifier {

	// Platform bits, the same values as the PLATFORM_* constants of the UI plug-in's SmartConstants.
	private static final int PLATFORM_LUWO = 1;
	private static final int PLATFORM_ZOS = 2;
	private static final int PLATFORM_ISERIES = 4;
	private static final int PLATFORM_CLOUDSCAPE = 8;
	private static final int PLATFORM_INFORMIX = 32;
	private static final int PLATFORM_ORACLE = 64;
	private static final int PLATFORM_SYBASE = 128;
	private static final int PLATFORM_SQLSERVER = 256;
	private static final int PLATFORM_OTHER = 1 << 28;

	/**
	 * Bits of the DB2 family, whose ordinary identifiers may also contain #, @ and $.
	 */
	private static final int DB2_FAMILY = PLATFORM_LUWO | PLATFORM_ZOS | PLATFORM_ISERIES;

	private SQLIdentifier() {
	}

	/**
	 * @param conInfo the connection, may be null
	 * @return the identifier delimiter of its database
	 */
	public static char getDelimiter(ConnectionInfo conInfo) {
		return getDelimiter(conInfo == null ? null : conInfo.getDatabaseDefinition());
	}

	/**
	 * @param dbDef the database definition, may be null
	 * @return the identifier delimiter: a back quote for MySQL, otherwise the double quote
	 */
	public static char getDelimiter(DatabaseDefinition dbDef) {
		String product = dbDef == null ? null : dbDef.getProduct();
		if (product != null && product.toUpperCase(Locale.ROOT).contains("MYSQL")) { //$NON-NLS-1$
			return '`';
		}
		return '"';
	}

	/**
	 * @param conInfo the connection, may be null
	 * @return getDelimiter(conInfo) as a String
	 */
	public static String getDelimiterString(ConnectionInfo conInfo) {
		return String.valueOf(getDelimiter(conInfo));
	}

	/**
	 * @param dbDef the database definition, may be null
	 * @return getDelimiter(dbDef) as a String
	 */
	public static String getDelimiterString(DatabaseDefinition dbDef) {
		return String.valueOf(getDelimiter(dbDef));
	}

	/**
	 * @param conInfo the connection, may be null
	 * @return the platform bit of its database, see getPlatform(DatabaseDefinition)
	 */
	public static int getPlatform(ConnectionInfo conInfo) {
		return getPlatform(conInfo == null ? null : conInfo.getDatabaseDefinition());
	}

	/**
	 * Maps the product name of a definition to a platform bit: z/OS, iSeries, other DB2 (Linux,
	 * UNIX and Windows), Derby/Cloudscape, Informix, Oracle, Sybase, SQL Server, or "other".
	 * Without a definition or product, DB2 for Linux, UNIX and Windows is assumed.
	 *
	 * @param dbDef the database definition, may be null
	 * @return one PLATFORM_* bit
	 */
	public static int getPlatform(DatabaseDefinition dbDef) {
		String product = dbDef == null ? null : dbDef.getProduct();
		if (product == null) {
			return PLATFORM_LUWO;
		}
		String p = product.toUpperCase(Locale.ROOT);
		if (p.contains("ZSERIES") || p.contains("Z/OS") || p.contains("OS/390")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return PLATFORM_ZOS;
		if (p.contains("ISERIES") || p.contains("AS/400") || p.contains("I5/OS") || p.startsWith("DB2 FOR I")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			return PLATFORM_ISERIES;
		if (p.startsWith("DB2")) //$NON-NLS-1$
			return PLATFORM_LUWO;
		if (p.contains("DERBY") || p.contains("CLOUDSCAPE")) //$NON-NLS-1$ //$NON-NLS-2$
			return PLATFORM_CLOUDSCAPE;
		if (p.contains("INFORMIX")) //$NON-NLS-1$
			return PLATFORM_INFORMIX;
		if (p.contains("ORACLE")) //$NON-NLS-1$
			return PLATFORM_ORACLE;
		if (p.contains("SYBASE")) //$NON-NLS-1$
			return PLATFORM_SYBASE;
		if (p.contains("SQL SERVER")) //$NON-NLS-1$
			return PLATFORM_SQLSERVER;
		return PLATFORM_OTHER;
	}

	/**
	 * Whether a character may be a letter of an ordinary identifier: any letter, and on the DB2
	 * family also #, @ and $. Digits and the underscore are not letters.
	 *
	 * @param ch the character
	 * @param platforms the platform bits
	 */
	public static boolean isOrdinaryChar(char ch, int platforms) {
		if (Character.isLetter(ch)) {
			return true;
		}
		// PLATFORM_ANY and PLATFORM_DB2 are 0 and count as DB2.
		boolean db2 = platforms == 0 || (platforms & DB2_FAMILY) != 0;
		return db2 && (ch == '#' || ch == '@' || ch == '$');
	}

	/**
	 * @param ch the character
	 * @return whether it is one of the digits 0 to 9
	 */
	public static boolean isOrdinaryDigit(char ch) {
		return ch >= '0' && ch <= '9';
	}

	/**
	 * Whether typed text is an ordinary identifier as it stands: not empty, starting with an
	 * ordinary character, then ordinary characters, digits and underscores only. Case does not
	 * matter, since ordinary identifiers are folded.
	 *
	 * @param text the typed identifier, may be null
	 * @param delim the delimiter, which never occurs in an ordinary identifier
	 * @param platforms the platform bits
	 */
	public static boolean isUserInputOrdinary(String text, char delim, int platforms) {
		if (text == null || text.length() == 0 || !isOrdinaryChar(text.charAt(0), platforms)) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == delim || !(isOrdinaryChar(ch, platforms) || isOrdinaryDigit(ch) || ch == '_')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Converts typed text to catalog format: a delimited name loses its delimiters and the
	 * doubling of embedded ones and keeps its case; anything else is folded to upper case.
	 *
	 * @param text the typed identifier, may be null
	 * @param delim the delimiter
	 * @param platforms the platform bits
	 * @return the catalog name, or null for null
	 */
	public static String convertUserInput(String text, char delim, int platforms) {
		if (text == null) {
			return null;
		}
		int len = text.length();
		if (len >= 2 && text.charAt(0) == delim && text.charAt(len - 1) == delim) {
			String inner = text.substring(1, len - 1);
			String one = String.valueOf(delim);
			return inner.replace(one + one, one);
		}
		return text.toUpperCase(Locale.ROOT);
	}

	/**
	 * Converts a catalog name to SQL format: the name itself if it is empty or an ordinary
	 * identifier already in upper case, otherwise the name delimited, embedded delimiters doubled.
	 */
	private static String toSQLFormat(String name, char delim, int platforms) {
		if (name == null || name.length() == 0) {
			return name;
		}
		if (isUserInputOrdinary(name, delim, platforms) && name.equals(name.toUpperCase(Locale.ROOT))) {
			return name;
		}
		String one = String.valueOf(delim);
		StringBuilder sb = new StringBuilder(name.length() + 2);
		sb.append(delim).append(name.replace(one, one + one)).append(delim);
		return sb.toString();
	}

	/**
	 * @param name a catalog name, may be null
	 * @param dbDef the database definition, may be null
	 * @return the name as written in SQL for that database
	 */
	public static String toSQLFormat(String name, DatabaseDefinition dbDef) {
		return toSQLFormat(name, getDelimiter(dbDef), getPlatform(dbDef));
	}

	/**
	 * @param name a catalog name, may be null
	 * @param conInfo the connection, may be null
	 * @return the name as written in SQL for its database
	 */
	public static String toSQLFormat(String name, ConnectionInfo conInfo) {
		return toSQLFormat(name, conInfo == null ? null : conInfo.getDatabaseDefinition());
	}

	/**
	 * @param sqlName a name in SQL format, may be null
	 * @param dbDef the database definition, may be null
	 * @return the name as stored in that database's catalog
	 */
	public static String toCatalogFormat(String sqlName, DatabaseDefinition dbDef) {
		return convertUserInput(sqlName, getDelimiter(dbDef), getPlatform(dbDef));
	}

	/**
	 * Converts a user name of the operating system into an authorization ID in SQL format:
	 * folded to upper case, and delimited if it is not then an ordinary identifier (for example
	 * "john.doe" gives "JOHN.DOE" in delimiters).
	 *
	 * @param authid the user name, may be null
	 * @param delim the delimiter
	 * @param platforms the platform bits
	 * @return the authorization ID, or null for null
	 */
	public static String convertAuthID(String authid, char delim, int platforms) {
		if (authid == null) {
			return null;
		}
		return toSQLFormat(authid.toUpperCase(Locale.ROOT), delim, platforms);
	}

	/**
	 * Compares two typed identifiers by their catalog names, so that ordinary names match
	 * regardless of case and delimited names only exactly ("abc" equals ABC, but a delimited abc
	 * does not).
	 *
	 * @param id1 the first identifier, may be null
	 * @param id2 the second identifier, may be null
	 * @param delim the delimiter
	 * @param platforms the platform bits
	 * @return whether both name the same object; two nulls are equal
	 */
	public static boolean equals(String id1, String id2, char delim, int platforms) {
		if (id1 == null || id2 == null) {
			return id1 == id2;
		}
		return convertUserInput(id1, delim, platforms).equals(convertUserInput(id2, delim, platforms));
	}
}
