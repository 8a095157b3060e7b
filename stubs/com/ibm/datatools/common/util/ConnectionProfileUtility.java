/*
 * Stand-in for the ConnectionProfileUtility class of the maker's com.ibm.datatools.common
 * plug-in, which no registry serves: static helpers over DTP connection profiles. Only the
 * members the diagnoser engine calls are here; everything comes from the profile's ConnectionInfo,
 * so a profile without a connection yields no definition and no database.
 */
package com.ibm.datatools.common.util;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Reads the connection information, database definition and catalog of a connection profile.
 */
public class ConnectionProfileUtility {

	/**
	 * Special values that DB2 accepts in a SET PATH statement besides schema names.
	 */
	private static final String[] DB2_PATH_KEYWORDS = {
		"CURRENT PATH", "SESSION_USER", "SYSTEM PATH", "USER" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	};

	private ConnectionProfileUtility() {
	}

	/**
	 * @param profile the profile, may be null
	 * @return the ConnectionInfo of the profile's open connection, or null when the profile has
	 * no connected managed connection of that type
	 */
	public static ConnectionInfo getConnectionInfo(IConnectionProfile profile) {
		if (profile == null) {
			return null;
		}
		IManagedConnection managed = profile.getManagedConnection(ConnectionInfo.class.getName());
		if (managed == null || !managed.isConnected()) {
			return null;
		}
		IConnection connection = managed.getConnection();
		Object raw = connection == null ? null : connection.getRawConnection();
		return raw instanceof ConnectionInfo ? (ConnectionInfo) raw : null;
	}

	/**
	 * @param profile the profile, may be null
	 * @return the definition of the profile's database, or null without a connection
	 */
	public static DatabaseDefinition getDatabaseDefinition(IConnectionProfile profile) {
		ConnectionInfo info = getConnectionInfo(profile);
		return info == null ? null : info.getDatabaseDefinition();
	}

	/**
	 * @param profile the profile, may be null
	 * @return the catalog model of the profile's database, or null without a connection
	 */
	public static Database getDatabase(IConnectionProfile profile) {
		ConnectionInfo info = getConnectionInfo(profile);
		return info == null ? null : info.getSharedDatabase();
	}

	/**
	 * @param profile the profile, may be null
	 * @return the special values a DB2 SQL path may hold (a new array each time), or null when
	 * the profile's database is not DB2 or is unknown
	 */
	public static String[] getPathKeywordSuggestions(IConnectionProfile profile) {
		DatabaseDefinition dbDef = getDatabaseDefinition(profile);
		if (dbDef == null || dbDef.getProduct() == null || !dbDef.getProduct().startsWith("DB2")) { //$NON-NLS-1$
			return null;
		}
		return DB2_PATH_KEYWORDS.clone();
	}
}
