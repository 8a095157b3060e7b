package com.ibm.datatools.common.ui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;

/**
 * Embedded Derby databases in a temp folder, deleted at exit, and connection profiles for them. The pom sends Derby's
 * log to target/.
 */
public final class Derby {

	public static final String USER = "app";

	private static Path home;

	private Derby() {
	}

	/** @return the temp folder of the databases, made on the first call */
	private static synchronized Path home() throws IOException {
		// Synchronized so that concurrent first calls create one folder and register one shutdown
		// hook.
		if (home == null) {
			home = Files.createTempDirectory("derby");
			Runtime.getRuntime().addShutdownHook(new Thread(Derby::deleteHome));
		}
		return home;
	}

	/** @return the URL of a database in the temp folder */
	public static String url(String db) throws IOException {
		// For example, a database "db1" gives "jdbc:derby:" followed by the temp folder path and
		// "/db1".
		return "jdbc:derby:" + home().resolve(db);
	}

	/** Creates a database and runs the given statements in it. */
	public static void create(String db, String... statements) throws Exception {
		// With create=true, an existing database is opened rather than rejected, and the
		// statements run in it again. The password is empty.
		try (Connection connection = DriverManager.getConnection(url(db) + ";create=true", USER, "");
				Statement statement = connection.createStatement()) {
			for (String sql : statements) {
				statement.execute(sql);
			}
		}
	}

	/** @return a new profile of that name for the database, disconnected */
	public static IConnectionProfile profile(String name, String db) throws Exception {
		Properties props = new Properties();
		// The profile names Derby's autoloaded driver class, so no driver definition has to be
		// registered for it.
		props.setProperty(IJDBCDriverDefinitionConstants.DRIVER_CLASS_PROP_ID, "org.apache.derby.iapi.jdbc.AutoloadedDriver");
		props.setProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID, url(db));
		props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID, db);
		props.setProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID, USER);
		props.setProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID, "");
		return ProfileManager.getInstance().createProfile(name, "Derby for the tests",
				"org.eclipse.datatools.connectivity.db.derby.embedded.connectionProfile", props);
	}

	/** Shuts the database down and moves its folder, so that it cannot be reached. */
	public static void moveAway(String db) throws Exception {
		try {
			// The shutdown has to come first, because a booted database keeps its folder in use
			// and the move could fail. Derby reports a successful shutdown by throwing.
			DriverManager.getConnection(url(db) + ";shutdown=true");
		} catch (SQLException e) {
			// 08006: the database was shut down
		}
		// The folder becomes "<db>.gone", so the profile's URL no longer points to a database.
		Files.move(home().resolve(db), home().resolve(db + ".gone"));
	}

	private static void deleteHome() {
		try {
			// An empty database name shuts down the whole Derby system, releasing every file
			// before the delete.
			DriverManager.getConnection("jdbc:derby:;shutdown=true");
		} catch (SQLException e) {
			// XJ015: Derby was shut down
		}
		try (Stream<Path> paths = Files.walk(home)) {
			// Files.walk lists a folder before its contents; reverse order deletes children first,
			// so each folder is empty when its turn comes.
			paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		} catch (IOException e) {
			// what cannot be deleted stays in the temp folder
		}
	}
}
