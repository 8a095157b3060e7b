/*
 * Stand-in for the Eclipse DTP interface org.eclipse.datatools.connectivity.IManagedConnection
 * (DTP is not served by a Maven registry): one kind of connection object that a profile keeps.
 * Only the members this plug-in and the other stand-ins call are declared.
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
	 * @return the open connection; when not connected, the one last opened if it stays usable
	 * once closed (a ConnectionInfo keeps its cached catalog model for working offline), else null
	 */
	public IConnection getConnection();
}
