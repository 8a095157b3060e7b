/*
 * Part of the stand-in for Eclipse DTP's connectivity plug-ins (DTP is not served by a Maven
 * registry): the "java.sql.Connection" factory of ConnectionProfileProvider. It loads the
 * profile's driver class when one is set and asks DriverManager for a connection to the URL with
 * the user name and password.
 */
package org.eclipse.datatools.connectivity.internal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionFactory;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;

/**
 * Opens JDBC connections for profiles.
 */
class JDBCConnectionFactory implements IConnectionFactory {

	public IConnection createConnection(IConnectionProfile profile) {
		Properties props = profile.getBaseProperties();
		try {
			String driver = props.getProperty(IJDBCDriverDefinitionConstants.DRIVER_CLASS_PROP_ID);
			if (driver != null && driver.length() > 0) {
				// This loads the driver from this plug-in's class path and ignores jarList,
				// whereas DTP's driver definitions load the driver from those jar files.
				Class.forName(driver);
			}
			Properties info = new Properties();
			String user = props.getProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID);
			String password = props.getProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID);
			if (user != null && user.length() > 0) {
				info.setProperty("user", user); //$NON-NLS-1$
			}
			if (password != null && password.length() > 0) {
				info.setProperty("password", password); //$NON-NLS-1$
			}
			String url = props.getProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID);
			return new JDBCConnection(DriverManager.getConnection(url, info), null);
		} catch (Exception e) {
			return new JDBCConnection(null, e);
		}
	}

	/**
	 * A JDBC connection, or why there is none.
	 */
	static class JDBCConnection implements IConnection {

		private final Connection connection;

		private final Throwable failure;

		JDBCConnection(Connection connection, Throwable failure) {
			this.connection = connection;
			this.failure = failure;
		}

		public Object getRawConnection() {
			return connection;
		}

		public Throwable getConnectException() {
			return failure;
		}

		public void close() {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				// closed already, or the database is gone: nothing left to free
			}
		}
	}
}
