/*
 * Stand-in for the TablespaceID class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: the identifier of a table space.
 */
package com.ibm.datatools.common.id;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * The identifier of a table space.
 */
public class TablespaceID extends CommonID {

	/**
	 * @param conInfo the connection, may be null
	 */
	public TablespaceID(ConnectionInfo conInfo) {
		super(conInfo);
	}

	/**
	 * @return the longest name in the catalog: 18, but 8 on DB2 for z/OS
	 */
	public static int getMaxCatalogLength(ConnectionInfo conInfo) {
		return getMaxCatalogLength(conInfo, 18, 8, 18);
	}
}
