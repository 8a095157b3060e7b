/*
 * Stand-in for the SchemaID class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: the unqualified name of a schema.
 */
package com.ibm.datatools.common.id;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * The identifier of a schema; never qualified.
 */
public class SchemaID extends CommonID {

	/**
	 * @param catalogName the schema name as stored
	 * @param dbDef the database, may be null
	 */
	SchemaID(String catalogName, DatabaseDefinition dbDef) {
		super(catalogName, CATALOG_FORMAT, dbDef);
	}

	/**
	 * @param conInfo the connection, may be null
	 */
	public SchemaID(ConnectionInfo conInfo) {
		super(conInfo);
	}

	/**
	 * @return the longest schema name: 128 on DB2 for Linux, UNIX, Windows and z/OS, 10 on iSeries
	 */
	public static int getMaxCatalogLength(ConnectionInfo conInfo) {
		return getMaxCatalogLength(conInfo, 128, 128, 10);
	}
}
