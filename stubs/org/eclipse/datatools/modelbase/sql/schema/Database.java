/*
 * Stand-in for the Eclipse DTP model interface org.eclipse.datatools.modelbase.sql.schema.Database
 * (DTP is not served by a Maven registry): a database in the catalog model. Only the members this
 * plug-in calls are declared; DTP returns an EMF EList, here a plain List. ConnectionInfoImpl
 * fills it from DatabaseMetaData.
 */
package org.eclipse.datatools.modelbase.sql.schema;

import java.util.List;

/**
 * A database and its schemas.
 */
public interface Database {

	/**
	 * @return the schemas of the database, a list of {@link Schema}
	 */
	@SuppressWarnings("rawtypes")
	public List getSchemas();
}
