/*
 * Stand-in for the Eclipse DTP interface org.eclipse.datatools.connectivity.IManagedConnection
 * (DTP is not served by a Maven registry): one kind of connection object that a profile keeps
 * while it is connected. Only the members this plug-in calls are declared.
 */
package org.eclipse.datatools.connectivity;

/**
 * A connection of one type managed by a connection profile.
 */
public interface IManagedConnection {

	/**
	 * @return whether the connection is open
	 */
	public boolean isConnected();

	/**
	 * @return the open connection, or null when not connected
	 */
	public IConnection getConnection();
}
