/*
 * Stand-in for the Eclipse DTP interface org.eclipse.datatools.connectivity.IConnectionFactory
 * (DTP is not served by a Maven registry): makes one type of connection for a profile. Only the
 * members the other stand-ins call are declared.
 */
package org.eclipse.datatools.connectivity;

/**
 * Makes connections of one type for connection profiles.
 */
public interface IConnectionFactory {

	/**
	 * @param profile the profile to connect
	 * @return the connection; one that failed tells why through getConnectException()
	 */
	public IConnection createConnection(IConnectionProfile profile);
}
