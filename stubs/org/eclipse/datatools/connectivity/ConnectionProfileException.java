/*
 * Stand-in for the Eclipse DTP class org.eclipse.datatools.connectivity.ConnectionProfileException
 * (DTP is not served by a Maven registry): a profile could not be created or deleted.
 */
package org.eclipse.datatools.connectivity;

/**
 * A ProfileManager operation failed.
 */
public class ConnectionProfileException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what failed
	 */
	public ConnectionProfileException(String message) {
		super(message);
	}
}
