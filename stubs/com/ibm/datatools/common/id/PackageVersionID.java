/*
 * Stand-in for the PackageVersionID class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: the identifier of the version of a DB2 package.
 */
package com.ibm.datatools.common.id;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * The identifier of the version of a DB2 package.
 */
public class PackageVersionID extends CommonID {

	/**
	 * @param conInfo the connection, may be null
	 */
	public PackageVersionID(ConnectionInfo conInfo) {
		super(conInfo);
	}

	/**
	 * @return the longest name in the catalog: 64
	 */
	public static int getMaxCatalogLength(ConnectionInfo conInfo) {
		return getMaxCatalogLength(conInfo, 64, 64, 64);
	}
}
