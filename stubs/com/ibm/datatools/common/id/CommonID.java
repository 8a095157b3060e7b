/*
 * Stand-in for the CommonID class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: the name of a database object, optionally qualified by a schema, kept in
 * catalog format and compared by the identifier rules of SQLIdentifier. The subclasses (SchemaID,
 * TableID, ...) add per-kind catalog length limits.
 */
package com.ibm.datatools.common.id;

import com.ibm.datatools.common.util.SQLIdentifier;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * A possibly schema-qualified SQL identifier.
 */
public class CommonID {

	/**
	 * Format of a name given in SQL format, as written in a statement ("SCHEMA"."Name").
	 */
	public static final int SQL_FORMAT = 0;

	/**
	 * Format of a name given in catalog format: the unqualified name exactly as stored.
	 */
	public static final int CATALOG_FORMAT = 1;

	// Platform bits of SQLIdentifier.getPlatform, used by the length limits of the subclasses.
	private static final int PLATFORM_ZOS = 2;
	private static final int PLATFORM_ISERIES = 4;

	/**
	 * The unqualified name in catalog format.
	 */
	protected String name;

	/**
	 * The schema qualifier, or null.
	 */
	protected SchemaID schema;

	/**
	 * The database whose identifier rules apply, or null for the default rules.
	 */
	protected DatabaseDefinition dbDef;

	/**
	 * Parses a name in SQL format: a schema, when present, ends at the first separator '.'
	 * outside delimiters.
	 *
	 * @param sqlName the name, may be qualified; null is taken as empty
	 * @param dbDef the database, may be null
	 */
	public CommonID(String sqlName, DatabaseDefinition dbDef) {
		this(sqlName, SQL_FORMAT, dbDef);
	}

	/**
	 * @param id the name; null is taken as empty
	 * @param format SQL_FORMAT for a possibly qualified name in SQL format, CATALOG_FORMAT for an
	 * unqualified catalog name
	 * @param dbDef the database, may be null
	 */
	public CommonID(String id, int format, DatabaseDefinition dbDef) {
		this.dbDef = dbDef;
		if (id == null) {
			id = ""; //$NON-NLS-1$
		}
		if (format == CATALOG_FORMAT) {
			name = id;
			return;
		}
		char delim = SQLIdentifier.getDelimiter(dbDef);
		int dot = findSeparator(id, delim);
		if (dot >= 0) {
			schema = new SchemaID(SQLIdentifier.toCatalogFormat(id.substring(0, dot).trim(), dbDef), dbDef);
			id = id.substring(dot + 1);
		}
		name = SQLIdentifier.toCatalogFormat(id.trim(), dbDef);
	}

	/**
	 * An empty identifier of a database object on a connection.
	 *
	 * @param conInfo the connection, may be null
	 */
	protected CommonID(ConnectionInfo conInfo) {
		this("", CATALOG_FORMAT, conInfo == null ? null : conInfo.getDatabaseDefinition()); //$NON-NLS-1$
	}

	/**
	 * @return the index of the first '.' outside delimiters, or -1
	 */
	private static int findSeparator(String id, char delim) {
		boolean delimited = false;
		for (int i = 0; i < id.length(); i++) {
			char ch = id.charAt(i);
			// A doubled delimiter inside a delimited name toggles twice and so stays inside.
			if (ch == delim) {
				delimited = !delimited;
			} else if (ch == '.' && !delimited) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Picks the catalog length limit for the platform of a connection.
	 *
	 * @param conInfo the connection, may be null
	 * @param luw the limit on DB2 for Linux, UNIX and Windows and on other databases
	 * @param zos the limit on DB2 for z/OS
	 * @param iseries the limit on DB2 for iSeries
	 */
	protected static int getMaxCatalogLength(ConnectionInfo conInfo, int luw, int zos, int iseries) {
		int platform = SQLIdentifier.getPlatform(conInfo);
		if (platform == PLATFORM_ZOS)
			return zos;
		if (platform == PLATFORM_ISERIES)
			return iseries;
		return luw;
	}

	/**
	 * @return the schema qualifier, or null for an unqualified name
	 */
	public SchemaID getSchemaID() {
		return schema;
	}

	/**
	 * @return the unqualified name in SQL format, delimited when needed
	 */
	public String getAsSQL() {
		return SQLIdentifier.toSQLFormat(name, dbDef);
	}

	/**
	 * Two IDs are equal when they are of the same class and have the same catalog name and
	 * schema.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (obj == null || obj.getClass() != getClass())
			return false;
		CommonID other = (CommonID) obj;
		if (!name.equals(other.name))
			return false;
		return schema == null ? other.schema == null : schema.equals(other.schema);
	}

	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * @return the name in SQL format, qualified when there is a schema
	 */
	public String toString() {
		return schema == null ? getAsSQL() : schema.getAsSQL() + '.' + getAsSQL();
	}
}
