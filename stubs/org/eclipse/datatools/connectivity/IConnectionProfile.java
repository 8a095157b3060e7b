/*
 * Stand-in for the Eclipse DTP interface org.eclipse.datatools.connectivity.IConnectionProfile
 * (DTP is not served by a Maven registry): a stored connection profile. Only the members this
 * plug-in and the other stand-ins call are declared; ProfileManager makes the profiles, which
 * connect through JDBC.
 */
package org.eclipse.datatools.connectivity;

import java.util.Properties;

import org.eclipse.core.runtime.IStatus;

/**
 * A named set of connection properties that can be connected.
 */
public interface IConnectionProfile {

	/**
	 * Connection state of a profile that is not connected.
	 */
	public static final int DISCONNECTED_STATE = 0;

	/**
	 * Connection state of a profile that is connected.
	 */
	public static final int CONNECTED_STATE = 1;

	/**
	 * @return the name, unique among the profiles of the ProfileManager
	 */
	public String getName();

	/**
	 * @return the description, may be null
	 */
	public String getDescription();

	/**
	 * @return the id of the profile's provider
	 */
	public String getProviderId();

	/**
	 * @return the provider that connects the profile
	 */
	public IConnectionProfileProvider getProvider();

	/**
	 * @return the base properties, for example the keys of IJDBCDriverDefinitionConstants; a
	 * copy, change them with setBaseProperties
	 */
	public Properties getBaseProperties();

	/**
	 * Replaces the base properties; listeners of the ProfileManager are told of the change. An
	 * open connection is kept until the profile is disconnected.
	 *
	 * @param props the new properties
	 */
	public void setBaseProperties(Properties props);

	/**
	 * @return whether the base properties hold everything a connection needs
	 */
	public boolean arePropertiesComplete();

	/**
	 * Connects the profile on the calling thread: opens every connection its provider makes.
	 * Connecting a connected profile does nothing.
	 *
	 * @return OK, or an error status whose children tell why each connection failed
	 */
	public IStatus connectWithoutJob();

	/**
	 * Closes the profile's connections.
	 *
	 * @return OK
	 */
	public IStatus disconnect();

	/**
	 * @return the connection state, CONNECTED_STATE when connected
	 */
	public int getConnectionState();

	/**
	 * @param type the class name of the connection object wanted, for example
	 * "java.sql.Connection" or that of ConnectionInfo
	 * @return the managed connection of that type, or null if the provider offers none
	 */
	public IManagedConnection getManagedConnection(String type);
}
