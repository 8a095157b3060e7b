/*
 * Stand-in for the ConnectionProfileUtility class of the maker's com.ibm.datatools.common
 * plug-in, which no registry serves: static helpers over DTP connection profiles, only the members
 * this plug-in calls. A profile's ConnectionInfo comes from its managed connection of that type and
 * outlives a disconnect with its cached catalog model; a profile is working offline when it is not
 * connected but that ConnectionInfo has a shared model (the cached one set back). The definition
 * of a profile's database is known once the profile has been connected.
 */
package com.ibm.datatools.common.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Reads the state, properties, connection information, database definition and catalog of a
 * connection profile.
 */
public class ConnectionProfileUtility {

	/**
	 * Special values that DB2 accepts in a SET PATH statement besides schema names.
	 */
	private static final String[] DB2_PATH_KEYWORDS = {
		"CURRENT PATH", "SESSION_USER", "SYSTEM PATH", "USER" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	};

	/**
	 * The system schemas that start DB2's default SQL path, before the user's schema.
	 */
	private static final String[] SYSTEM_PATH = { "SYSIBM", "SYSFUN", "SYSPROC" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private ConnectionProfileUtility() {
	}

	/**
	 * @param profile the profile, may be null
	 * @return whether the profile works offline: not connected, but its ConnectionInfo has a
	 * shared catalog model
	 */
	public static boolean isWorkingOffline(IConnectionProfile profile) {
		if (profile == null || profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE) {
			return false;
		}
		ConnectionInfo info = getConnectionInfo(profile, false);
		return info != null && info.getSharedDatabase() != null;
	}

	/**
	 * @param profile the profile, may be null
	 * @return whether the profile serves its database: connected, or working offline
	 */
	public static boolean isConnected(IConnectionProfile profile) {
		return profile != null
				&& (profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE || isWorkingOffline(profile));
	}

	/**
	 * @param conInfo the connection, may be null
	 * @return whether its profile serves its database, see isConnected
	 */
	public static boolean isInConnectedState(ConnectionInfo conInfo) {
		return conInfo != null && isConnected(conInfo.getConnectionProfile());
	}

	/**
	 * @param profile the profile, may be null
	 * @return whether the profile's properties hold everything a connection needs
	 */
	public static boolean arePropertiesComplete(IConnectionProfile profile) {
		return profile != null && profile.arePropertiesComplete();
	}

	/**
	 * Makes sure the profile of a connection is connected to its database: a connected profile
	 * whose JDBC connection no longer answers is disconnected, and a profile not connected is
	 * connected.
	 *
	 * @param conInfo the connection
	 * @param msg receives why the connection failed
	 * @return whether the profile is connected
	 */
	public static boolean testConnection(ConnectionInfo conInfo, StringBuffer msg) {
		IConnectionProfile profile = conInfo.getConnectionProfile();
		if (profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE) {
			Connection connection = getJDBCConnection(profile);
			try {
				if (connection != null && connection.isValid(10)) {
					return true;
				}
			} catch (SQLException e) {
				// not valid: connect again below
			}
			profile.disconnect();
		}
		IStatus status = profile.connectWithoutJob();
		if (status.isOK()) {
			return true;
		}
		msg.append(status.getMessage());
		for (IStatus child : status.getChildren()) {
			msg.append('\n').append(child.getMessage());
		}
		return false;
	}

	/**
	 * @param profile the profile, may be null
	 * @return the ConnectionInfo of the profile, connecting it first if it does not serve its
	 * database; see getConnectionInfo(IConnectionProfile, boolean)
	 */
	public static ConnectionInfo getConnectionInfo(IConnectionProfile profile) {
		return getConnectionInfo(profile, true);
	}

	/**
	 * @param profile the profile, may be null
	 * @param reconnect whether to connect the profile first if it does not serve its database
	 * @return the ConnectionInfo of the profile, live or kept from its last connection, or null
	 * if it has never been connected
	 */
	public static ConnectionInfo getConnectionInfo(IConnectionProfile profile, boolean reconnect) {
		if (profile == null) {
			return null;
		}
		if (reconnect && !isConnected(profile)) {
			profile.connectWithoutJob();
		}
		// DTP's id of the ConnectionInfo factory, the name of its public ConnectionInfo interface
		Object raw = getRawConnection(profile, "org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo"); //$NON-NLS-1$
		return raw instanceof ConnectionInfo ? (ConnectionInfo) raw : null;
	}

	private static Object getRawConnection(IConnectionProfile profile, String type) {
		IManagedConnection managed = profile.getManagedConnection(type);
		IConnection connection = managed == null ? null : managed.getConnection();
		return connection == null ? null : connection.getRawConnection();
	}

	/**
	 * @return the open JDBC connection of a connected profile, else null
	 */
	private static Connection getJDBCConnection(IConnectionProfile profile) {
		IManagedConnection managed = profile.getManagedConnection("java.sql.Connection"); //$NON-NLS-1$
		if (managed == null || !managed.isConnected()) {
			return null;
		}
		Object raw = managed.getConnection().getRawConnection();
		return raw instanceof Connection ? (Connection) raw : null;
	}

	/**
	 * Splits a JDBC URL of the form jdbc:subprotocol://host:port/database.
	 *
	 * @param url the URL, may be null
	 * @return five parts: "jdbc", the subprotocol, the host, the port and the rest (the
	 * database); a part the URL lacks is null
	 */
	public static String[] parseURL(String url) {
		String[] parts = new String[5];
		if (url == null) {
			return parts;
		}
		int colon = url.indexOf(':');
		if (colon < 0) {
			parts[4] = url;
			return parts;
		}
		parts[0] = url.substring(0, colon);
		String rest = url.substring(colon + 1);
		colon = rest.indexOf(':');
		if (colon < 0) {
			parts[1] = rest;
			return parts;
		}
		parts[1] = rest.substring(0, colon);
		rest = rest.substring(colon + 1);
		if (!rest.startsWith("//")) { //$NON-NLS-1$
			parts[4] = rest;
			return parts;
		}
		rest = rest.substring(2);
		int slash = rest.indexOf('/');
		String address = slash < 0 ? rest : rest.substring(0, slash);
		parts[4] = slash < 0 ? null : rest.substring(slash + 1);
		colon = address.lastIndexOf(':');
		if (colon >= 0 && address.indexOf(']', colon) < 0) {
			parts[2] = address.substring(0, colon);
			parts[3] = address.substring(colon + 1);
		} else {
			parts[2] = address;
		}
		return parts;
	}

	/**
	 * The default SQL path of the profile's database: what a connected database answers to
	 * VALUES CURRENT PATH, or else DB2's default, the schemas SYSIBM, SYSFUN and SYSPROC followed
	 * by the user's schema.
	 *
	 * @param profile the profile, may be null
	 * @return the path in SQL format, comma-separated
	 */
	public static String getDefaultPath(IConnectionProfile profile) {
		Connection connection = profile == null ? null : getJDBCConnection(profile);
		if (connection != null) {
			try (Statement statement = connection.createStatement();
					ResultSet rs = statement.executeQuery("VALUES CURRENT PATH")) { //$NON-NLS-1$
				if (rs.next() && rs.getString(1) != null) {
					return rs.getString(1).trim();
				}
			} catch (SQLException e) {
				// the database has no CURRENT PATH: use DB2's default
			}
		}
		String user = getUID(profile);
		if (user == null || user.length() == 0) {
			user = System.getProperty("user.name"); //$NON-NLS-1$
		}
		DatabaseDefinition dbDef = getDatabaseDefinition(profile);
		StringBuilder path = new StringBuilder();
		for (String schema : SYSTEM_PATH) {
			path.append(schema).append(',');
		}
		path.append(SQLIdentifier.convertAuthID(user, SQLIdentifier.getDelimiter(dbDef), SQLIdentifier.getPlatform(dbDef)));
		return path.toString();
	}

	private static String getProperty(IConnectionProfile profile, String key) {
		if (profile == null) {
			return null;
		}
		Properties props = profile.getBaseProperties();
		return props == null ? null : props.getProperty(key);
	}

	/**
	 * @param profile the profile, may be null
	 * @return the user name of the profile, or null
	 */
	public static String getUID(IConnectionProfile profile) {
		return getProperty(profile, IJDBCDriverDefinitionConstants.USERNAME_PROP_ID);
	}

	/**
	 * @param profile the profile, may be null
	 * @return the database name of the profile, or null
	 */
	public static String getDatabaseName(IConnectionProfile profile) {
		return getProperty(profile, IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID);
	}

	/**
	 * @param profile the profile, may be null
	 * @return the JDBC driver class of the profile, or null
	 */
	public static String getDriverClass(IConnectionProfile profile) {
		return getProperty(profile, IJDBCDriverDefinitionConstants.DRIVER_CLASS_PROP_ID);
	}

	/**
	 * @param profile the profile, may be null
	 * @return the driver's jar files of the profile, or null
	 */
	public static String getDriverPath(IConnectionProfile profile) {
		return getProperty(profile, IJDBCDriverDefinitionConstants.JAR_LIST_PROP_ID);
	}

	/**
	 * @param profile the profile, may be null
	 * @return the JDBC URL of the profile, or null
	 */
	public static String getURL(IConnectionProfile profile) {
		return getProperty(profile, IJDBCDriverDefinitionConstants.URL_PROP_ID);
	}

	/**
	 * @param profile the profile, may be null
	 * @return the definition of the profile's database, or null if it has never been connected
	 */
	public static DatabaseDefinition getDatabaseDefinition(IConnectionProfile profile) {
		ConnectionInfo info = getConnectionInfo(profile, false);
		return info == null ? null : info.getDatabaseDefinition();
	}

	/**
	 * @param profile the profile, may be null
	 * @return the catalog model of the profile's database, connecting the profile first if it
	 * does not serve its database; null if it cannot be connected
	 */
	public static Database getDatabase(IConnectionProfile profile) {
		ConnectionInfo info = getConnectionInfo(profile, true);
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
