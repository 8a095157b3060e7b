/*
 * Stand-in for the Eclipse DTP interface
 * org.eclipse.datatools.connectivity.IConnectionProfileProvider (DTP is not served by a Maven
 * registry): a kind of connection profile and the connection factories that connect it. Only the
 * members the other stand-ins call are declared.
 */
package org.eclipse.datatools.connectivity;

import java.util.Map;

/**
 * A kind of connection profile.
 */
public interface IConnectionProfileProvider {

	/**
	 * @return the provider id, which profiles name as their provider id
	 */
	public String getId();

	/**
	 * @param id the connection type, for example "java.sql.Connection"
	 * @return the factory of that type, or null
	 */
	public IConnectionFactory getConnectionFactory(String id);

	/**
	 * @return the factories by connection type, in the order a profile opens them
	 */
	public Map<String, IConnectionFactory> getConnectionFactories();
}
