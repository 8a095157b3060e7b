/*
 * Stand-in for the Eclipse DTP class org.eclipse.datatools.connectivity.internal.ConnectionProfileProvider
 * (DTP is not served by a Maven registry): a kind of connection profile. DTP reads providers from
 * extensions; here the ProfileManager makes one per provider id, and each connects through JDBC: a
 * "java.sql.Connection" factory (DriverManager with the profile's base properties), then a
 * ConnectionInfo factory that reads the database's definition and catalog model over that
 * connection. Only the members this plug-in and the other stand-ins call are here.
 */
package org.eclipse.datatools.connectivity.internal;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionFactory;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IConnectionProfileProvider;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.IPropertiesPersistenceHook;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;

/**
 * A JDBC connection profile provider.
 */
public class ConnectionProfileProvider implements IConnectionProfileProvider {

	/**
	 * The id of the property page that edits a profile's connection properties. DTP's UI
	 * contributes such pages, and nothing here does.
	 */
	private static final String CONNECTION_PROPERTIES_PAGE_ID = "org.eclipse.datatools.connectivity.db.generic.profileProperties"; //$NON-NLS-1$

	/**
	 * DTP's id of the ConnectionInfo factory, the name of its public ConnectionInfo interface.
	 */
	private static final String CONNECTION_INFO = "org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo"; //$NON-NLS-1$

	private final String id;

	private final Map<String, IConnectionFactory> factories = new LinkedHashMap<String, IConnectionFactory>();

	private final IPropertiesPersistenceHook hook = new IPropertiesPersistenceHook() {

		public boolean arePropertiesComplete(Properties props) {
			String url = props == null ? null : props.getProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID);
			return url != null && url.length() > 0;
		}

		public String getConnectionPropertiesPageID() {
			return CONNECTION_PROPERTIES_PAGE_ID;
		}
	};

	/**
	 * @param id the provider id
	 */
	public ConnectionProfileProvider(String id) {
		this.id = id;
		factories.put("java.sql.Connection", new JDBCConnectionFactory()); //$NON-NLS-1$
		factories.put(CONNECTION_INFO, new IConnectionFactory() {
			public IConnection createConnection(IConnectionProfile profile) {
				Object jdbc = raw(profile, "java.sql.Connection"); //$NON-NLS-1$
				// A profile connected before keeps its ConnectionInfo, so that a caller holding it
				// sees it connected again.
				Object kept = raw(profile, CONNECTION_INFO);
				ConnectionInfoImpl info = kept instanceof ConnectionInfoImpl ? (ConnectionInfoImpl) kept : new ConnectionInfoImpl(profile);
				try {
					info.load((Connection) jdbc);
					return info;
				} catch (SQLException e) {
					return new JDBCConnectionFactory.JDBCConnection(null, e);
				}
			}
		});
	}

	private static Object raw(IConnectionProfile profile, String type) {
		IManagedConnection managed = profile.getManagedConnection(type);
		IConnection connection = managed == null ? null : managed.getConnection();
		return connection == null ? null : connection.getRawConnection();
	}

	public String getId() {
		return id;
	}

	public IConnectionFactory getConnectionFactory(String type) {
		return factories.get(type);
	}

	public Map<String, IConnectionFactory> getConnectionFactories() {
		return Collections.unmodifiableMap(factories);
	}

	/**
	 * @return the provider's rules for its profiles' properties: complete with a URL
	 */
	public IPropertiesPersistenceHook getPropertiesPersistenceHook() {
		return hook;
	}
}
