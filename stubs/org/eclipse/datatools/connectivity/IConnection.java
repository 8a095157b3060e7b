/*
 * Stand-in for the Eclipse DTP interface org.eclipse.datatools.connectivity.IConnection (DTP is
 * not served by a Maven registry): an open connection wrapping a raw connection object. Only the
 * members this plug-in calls are declared.
 */
package org.eclipse.datatools.connectivity;

/**
 * An open connection of a connection profile.
 */
public interface IConnection {

	/**
	 * @return the wrapped object, for example a ConnectionInfo or a java.sql.Connection
	 */
	public Object getRawConnection();
}
