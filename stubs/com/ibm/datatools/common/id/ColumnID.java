/*
 * Stand-in for the ColumnID class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: the identifier of a column.
 */
package com.ibm.datatools.common.id;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * The identifier of a column.
 */
public class ColumnID extends CommonID {

	/**
	 * @param conInfo the connection, may be null
	 */
	public ColumnID(ConnectionInfo conInfo) {
		super(conInfo);
	}

	/**
	 * @return the longest name in the catalog: 128, but 30 on DB2 for z/OS
	 */
	public static int getMaxCatalogLength(ConnectionInfo conInfo) {
		return getMaxCatalogLength(conInfo, 128, 30, 128);
	}
}
