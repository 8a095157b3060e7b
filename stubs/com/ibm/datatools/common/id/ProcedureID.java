/*
 * Stand-in for the ProcedureID class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: the identifier of a stored procedure.
 */
package com.ibm.datatools.common.id;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * The identifier of a stored procedure.
 */
public class ProcedureID extends RoutineID {

	/**
	 * @param conInfo the connection, may be null
	 */
	public ProcedureID(ConnectionInfo conInfo) {
		super(conInfo);
	}

	/**
	 * @return the longest name in the catalog: 128
	 */
	public static int getMaxCatalogLength(ConnectionInfo conInfo) {
		return getMaxCatalogLength(conInfo, 128, 128, 128);
	}
}
