/*
 * Stand-in for the Eclipse DTP interface org.eclipse.datatools.connectivity.IConnection (DTP is
 * not served by a Maven registry): an open connection wrapping a raw connection object. Only the
 * members this plug-in and the other stand-ins call are declared.
 */
package org.eclipse.datatools.connectivity;

/**
 * A connection made by a connection factory for a connection profile.
 */
public interface IConnection {

	/**
	 * @return the wrapped object, for example a ConnectionInfo or a java.sql.Connection
	 */
	public Object getRawConnection();

	/**
	 * @return why the connection could not be made, or null if it was made
	 */
	public Throwable getConnectException();

	/**
	 * Closes the connection.
	 */
	public void close();
}
