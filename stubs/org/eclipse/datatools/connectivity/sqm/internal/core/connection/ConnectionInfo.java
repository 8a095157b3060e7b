/*
 * Stand-in for the Eclipse DTP interface
 * org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo (DTP is not
 * served by a Maven registry): what a connected database profile knows about its database. Only
 * the members this plug-in calls are declared.
 */
package org.eclipse.datatools.connectivity.sqm.internal.core.connection;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * The database definition and the catalog model of a connection.
 */
public interface ConnectionInfo {

	/**
	 * @return the definition (product and version) of the connected database
	 */
	public DatabaseDefinition getDatabaseDefinition();

	/**
	 * @return the catalog model of the connected database, or null if not loaded
	 */
	public Database getSharedDatabase();
}
