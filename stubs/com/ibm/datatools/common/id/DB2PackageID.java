/*
 * Stand-in for the DB2PackageID class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: the identifier of a DB2 package.
 */
package com.ibm.datatools.common.id;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * The identifier of a DB2 package.
 */
public class DB2PackageID extends CommonID {

	/**
	 * @param conInfo the connection, may be null
	 */
	public DB2PackageID(ConnectionInfo conInfo) {
		super(conInfo);
	}

	/**
	 * @return the longest name in the catalog: 128 on DB2 for Linux, UNIX, Windows and z/OS, 10 on iSeries
	 */
	public static int getMaxCatalogLength(ConnectionInfo conInfo) {
		return getMaxCatalogLength(conInfo, 128, 128, 10);
	}
}
