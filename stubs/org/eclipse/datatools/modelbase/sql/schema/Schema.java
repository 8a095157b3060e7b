/*
 * Stand-in for the Eclipse DTP model interface org.eclipse.datatools.modelbase.sql.schema.Schema
 * (DTP is not served by a Maven registry): a schema in the catalog model. Only the members this
 * plug-in calls are declared.
 */
package org.eclipse.datatools.modelbase.sql.schema;

/**
 * A schema of a database.
 */
public interface Schema {

	/**
	 * @return the schema name as stored in the catalog
	 */
	public String getName();
}
