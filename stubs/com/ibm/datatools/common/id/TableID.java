/*
 * Stand-in for the TableID class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: the identifier of a table.
 */
package com.ibm.datatools.common.id;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * The identifier of a table.
 */
public class TableID extends CommonID {

	/**
	 * @param conInfo the connection, may be null
	 */
	public TableID(ConnectionInfo conInfo) {
		super(conInfo);
	}

	/**
	 * @return the longest name in the catalog: 128
	 */
	public static int getMaxCatalogLength(ConnectionInfo conInfo) {
		return getMaxCatalogLength(conInfo, 128, 128, 128);
	}
}
