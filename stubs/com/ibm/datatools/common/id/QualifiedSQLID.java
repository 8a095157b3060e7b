/*
 * Stand-in for the QualifiedSQLID class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: the base of identifiers qualified by another object than a schema alone.
 */
package com.ibm.datatools.common.id;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;

/**
 * An identifier qualified by the object that contains it.
 */
public class QualifiedSQLID extends CommonID {

	/**
	 * @param conInfo the connection, may be null
	 */
	protected QualifiedSQLID(ConnectionInfo conInfo) {
		super(conInfo);
	}
}
