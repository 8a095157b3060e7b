/*
 * Stand-in for the Eclipse DTP interface
 * org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo (DTP is not
 * served by a Maven registry): what a database profile knows about its database. Only the members
 * this plug-in and the other stand-ins call are declared; ConnectionInfoImpl implements it.
 */
package org.eclipse.datatools.connectivity.sqm.internal.core.connection;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * The database definition and the catalog models of a profile's connection.
 */
public interface ConnectionInfo {

	/**
	 * @return the profile this connection belongs to
	 */
	public IConnectionProfile getConnectionProfile();

	/**
	 * @return the definition (product and version) of the database
	 */
	public DatabaseDefinition getDatabaseDefinition();

	/**
	 * @return the catalog model in use: the live one while connected, or one set to work
	 * offline; null if none
	 */
	public Database getSharedDatabase();

	/**
	 * @param database the catalog model to use, for example the cached one to work offline
	 */
	public void setSharedDatabase(Database database);

	/**
	 * @return the copy of the catalog model kept from the last connection, or null if none
	 */
	public Database getCachedDatabase();

	/**
	 * @return when the cached model was made, in milliseconds since 1970; 0 if there is none
	 */
	public long getCachedDatabaseTimestamp();
}
