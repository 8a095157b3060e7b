/*
 * Stand-in for the Eclipse DTP interface
 * org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants (DTP is not
 * served by a Maven registry): the base property keys of a JDBC connection profile. Only the keys
 * the plug-in and the other stand-ins read are declared.
 */
package org.eclipse.datatools.connectivity.drivers.jdbc;

/**
 * Keys of the base properties of a JDBC connection profile.
 */
public interface IJDBCDriverDefinitionConstants {

	/** The JDBC driver class, loaded before connecting when set. */
	public static final String DRIVER_CLASS_PROP_ID = "org.eclipse.datatools.connectivity.db.driverClass"; //$NON-NLS-1$

	/** The JDBC URL. */
	public static final String URL_PROP_ID = "org.eclipse.datatools.connectivity.db.URL"; //$NON-NLS-1$

	/** The user name. */
	public static final String USERNAME_PROP_ID = "org.eclipse.datatools.connectivity.db.username"; //$NON-NLS-1$

	/** The password. */
	public static final String PASSWORD_PROP_ID = "org.eclipse.datatools.connectivity.db.password"; //$NON-NLS-1$

	/** The database name. */
	public static final String DATABASE_NAME_PROP_ID = "org.eclipse.datatools.connectivity.db.databaseName"; //$NON-NLS-1$

	/** The driver's jar files, separated by semicolons. */
	public static final String JAR_LIST_PROP_ID = "jarList"; //$NON-NLS-1$
}
