/*
 * Stand-in for the Eclipse DTP class
 * org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl (DTP is not
 * served by a Maven registry): the ConnectionInfo of a profile, and the connection its
 * provider's ConnectionInfo factory makes. Each connect reads the database definition (product
 * and version as the JDBC metadata reports them) and a catalog model (the database's schemas)
 * from DatabaseMetaData; that model is shared while connected and kept as the cached model, with
 * its timestamp, once the connection closes.
 */
package org.eclipse.datatools.connectivity.sqm.internal.core.connection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * The connection information of one profile, kept from one connect to the next.
 */
public class ConnectionInfoImpl implements ConnectionInfo, IConnection {

	private final IConnectionProfile profile;

	private DatabaseDefinition definition;

	private Database shared;

	private Database cached;

	private long cachedTimestamp;

	/**
	 * @param profile the profile whose connection this is
	 */
	public ConnectionInfoImpl(IConnectionProfile profile) {
		this.profile = profile;
	}

	/**
	 * Reads the definition and the catalog model of the connected database; the model becomes
	 * the shared and the cached one.
	 *
	 * @param connection the profile's open JDBC connection
	 * @throws SQLException when the metadata cannot be read
	 */
	public synchronized void load(Connection connection) throws SQLException {
		DatabaseMetaData md = connection.getMetaData();
		final String product = md.getDatabaseProductName();
		final String version = md.getDatabaseProductVersion();
		List<Schema> schemas = new ArrayList<Schema>();
		try (ResultSet rs = md.getSchemas()) {
			while (rs.next()) {
				final String name = rs.getString("TABLE_SCHEM"); //$NON-NLS-1$
				schemas.add(new Schema() {
					public String getName() {
						return name;
					}

					public String toString() {
						return name;
					}
				});
			}
		}
		final List<Schema> list = Collections.unmodifiableList(schemas);
		definition = new DatabaseDefinition() {
			public String getProduct() {
				return product;
			}

			public String getVersion() {
				return version;
			}
		};
		shared = new Database() {
			public List<Schema> getSchemas() {
				return list;
			}
		};
		cached = shared;
		cachedTimestamp = System.currentTimeMillis();
	}

	public IConnectionProfile getConnectionProfile() {
		return profile;
	}

	public synchronized DatabaseDefinition getDatabaseDefinition() {
		return definition;
	}

	public synchronized Database getSharedDatabase() {
		return shared;
	}

	public synchronized void setSharedDatabase(Database database) {
		shared = database;
	}

	public synchronized Database getCachedDatabase() {
		return cached;
	}

	public synchronized long getCachedDatabaseTimestamp() {
		return cached == null ? 0 : cachedTimestamp;
	}

	/**
	 * @return this
	 */
	public Object getRawConnection() {
		return this;
	}

	/**
	 * @return null: a ConnectionInfoImpl is made only once its metadata was read
	 */
	public Throwable getConnectException() {
		return null;
	}

	/**
	 * Ends the live model: the shared one is dropped, the cached one stays.
	 */
	public synchronized void close() {
		shared = null;
	}
}
