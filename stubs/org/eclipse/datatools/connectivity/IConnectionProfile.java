/*
 * Stand-in for the Eclipse DTP interface org.eclipse.datatools.connectivity.IConnectionProfile
 * (DTP is not served by a Maven registry): a stored connection profile. Only the members this
 * plug-in calls are declared; an implementation over JDBC is left to whoever needs profiles.
 */
package org.eclipse.datatools.connectivity;

/**
 * A named set of connection properties that can be connected.
 */
public interface IConnectionProfile {

	/**
	 * Connection state of a profile that is connected.
	 */
	public static final int CONNECTED_STATE = 1;

	/**
	 * @return the connection state, CONNECTED_STATE when connected
	 */
	public int getConnectionState();

	/**
	 * @param type the class name of the connection object wanted, for example that of
	 * ConnectionInfo
	 * @return the managed connection of that type, or null if the profile offers none
	 */
	public IManagedConnection getManagedConnection(String type);
}
