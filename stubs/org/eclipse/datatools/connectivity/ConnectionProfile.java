/*
 * Part of the stand-in for Eclipse DTP's connectivity plug-in (DTP is not served by a Maven
 * registry): the IConnectionProfile that ProfileManager makes. Connecting opens one managed
 * connection per factory of the provider, in the provider's order.
 */
package org.eclipse.datatools.connectivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.internal.ConnectionProfileProvider;

/**
 * A connection profile kept by the ProfileManager.
 */
class ConnectionProfile implements IConnectionProfile {

	private static final String PLUGIN_ID = "org.eclipse.datatools.connectivity"; //$NON-NLS-1$

	private final ProfileManager manager;

	private final String name;

	private final String description;

	private final ConnectionProfileProvider provider;

	private Properties properties = new Properties();

	private final Map<String, ManagedConnection> managed = new LinkedHashMap<String, ManagedConnection>();

	private int state = DISCONNECTED_STATE;

	ConnectionProfile(ProfileManager manager, String name, String description, ConnectionProfileProvider provider,
			Properties baseProperties) {
		this.manager = manager;
		this.name = name;
		this.description = description;
		this.provider = provider;
		if (baseProperties != null) {
			properties.putAll(baseProperties);
		}
		for (String type : provider.getConnectionFactories().keySet()) {
			managed.put(type, new ManagedConnection());
		}
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getProviderId() {
		return provider.getId();
	}

	public IConnectionProfileProvider getProvider() {
		return provider;
	}

	public synchronized Properties getBaseProperties() {
		Properties copy = new Properties();
		copy.putAll(properties);
		return copy;
	}

	public void setBaseProperties(Properties props) {
		synchronized (this) {
			properties = new Properties();
			if (props != null) {
				properties.putAll(props);
			}
		}
		manager.fireProfileChanged(this);
	}

	public boolean arePropertiesComplete() {
		return provider.getPropertiesPersistenceHook().arePropertiesComplete(getBaseProperties());
	}

	public synchronized IStatus connectWithoutJob() {
		if (state == CONNECTED_STATE) {
			return Status.OK_STATUS;
		}
		List<ManagedConnection> opened = new ArrayList<ManagedConnection>();
		for (Map.Entry<String, IConnectionFactory> factory : provider.getConnectionFactories().entrySet()) {
			IConnection connection = factory.getValue().createConnection(this);
			Throwable failure = connection.getConnectException();
			if (failure != null) {
				// Later factories build on the earlier connections: stop at the first failure.
				for (ManagedConnection m : opened) {
					m.close();
				}
				MultiStatus status = new MultiStatus(PLUGIN_ID, IStatus.ERROR, "Could not connect to " + name + ".", failure); //$NON-NLS-1$ //$NON-NLS-2$
				status.add(new Status(IStatus.ERROR, PLUGIN_ID, String.valueOf(failure.getMessage()), failure));
				return status;
			}
			ManagedConnection m = managed.get(factory.getKey());
			m.open(connection);
			opened.add(m);
		}
		state = CONNECTED_STATE;
		return Status.OK_STATUS;
	}

	public synchronized IStatus disconnect() {
		List<ManagedConnection> all = new ArrayList<ManagedConnection>(managed.values());
		for (int i = all.size() - 1; i >= 0; i--) {
			all.get(i).close();
		}
		state = DISCONNECTED_STATE;
		return Status.OK_STATUS;
	}

	public synchronized int getConnectionState() {
		return state;
	}

	public IManagedConnection getManagedConnection(String type) {
		return managed.get(type);
	}

	public String toString() {
		return name;
	}

	/**
	 * The connection of one type: open while the profile is connected, then kept closed.
	 */
	private static class ManagedConnection implements IManagedConnection {

		private IConnection connection;

		private boolean connected;

		synchronized void open(IConnection c) {
			if (connection != null && connection != c && connected) {
				connection.close();
			}
			connection = c;
			connected = true;
		}

		synchronized void close() {
			if (connected) {
				connection.close();
				connected = false;
			}
		}

		public synchronized boolean isConnected() {
			return connected;
		}

		public synchronized IConnection getConnection() {
			return connection;
		}
	}
}
