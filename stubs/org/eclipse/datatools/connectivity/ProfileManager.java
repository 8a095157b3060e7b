/*
 * Stand-in for the Eclipse DTP class org.eclipse.datatools.connectivity.ProfileManager (DTP is
 * not served by a Maven registry): the connection profiles of the workspace. Only the members
 * this plug-in and its tests call are here. Profiles live in memory for the life of the JVM (none
 * is saved), and every provider id gets a ConnectionProfileProvider that connects through JDBC.
 */
package org.eclipse.datatools.connectivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.datatools.connectivity.internal.ConnectionProfileProvider;

/**
 * Keeps the connection profiles and tells listeners of added, changed and deleted ones.
 */
public class ProfileManager {

	private static ProfileManager instance;

	private final List<IConnectionProfile> profiles = new ArrayList<IConnectionProfile>();

	private final Map<String, ConnectionProfileProvider> providers = new HashMap<String, ConnectionProfileProvider>();

	private final List<IProfileListener> listeners = new CopyOnWriteArrayList<IProfileListener>();

	private ProfileManager() {
	}

	/**
	 * @return the one ProfileManager
	 */
	public static synchronized ProfileManager getInstance() {
		if (instance == null) {
			instance = new ProfileManager();
		}
		return instance;
	}

	/**
	 * @return the profiles, in the order they were created
	 */
	public IConnectionProfile[] getProfiles() {
		return getProfiles(false);
	}

	/**
	 * @param refresh whether to reload saved profiles first; nothing is saved, so it changes nothing
	 * @return the profiles, in the order they were created
	 */
	public synchronized IConnectionProfile[] getProfiles(boolean refresh) {
		return profiles.toArray(new IConnectionProfile[profiles.size()]);
	}

	/**
	 * @param name a profile name
	 * @return the profile of that name, or null
	 */
	public synchronized IConnectionProfile getProfileByName(String name) {
		for (IConnectionProfile profile : profiles) {
			if (profile.getName().equals(name)) {
				return profile;
			}
		}
		return null;
	}

	/**
	 * Creates a profile, disconnected, and tells the listeners.
	 *
	 * @param name the name, unique among the profiles
	 * @param description the description, may be null
	 * @param providerID the provider id
	 * @param baseProperties the base properties, copied
	 * @return the profile
	 * @throws ConnectionProfileException when the name is empty or taken, or the provider id empty
	 */
	public IConnectionProfile createProfile(String name, String description, String providerID, Properties baseProperties)
			throws ConnectionProfileException {
		IConnectionProfile profile;
		synchronized (this) {
			if (name == null || name.length() == 0 || getProfileByName(name) != null) {
				throw new ConnectionProfileException("A profile needs a name of its own: " + name); //$NON-NLS-1$
			}
			if (providerID == null || providerID.length() == 0) {
				throw new ConnectionProfileException("A profile needs a provider id: " + name); //$NON-NLS-1$
			}
			ConnectionProfileProvider provider = providers.get(providerID);
			if (provider == null) {
				provider = new ConnectionProfileProvider(providerID);
				providers.put(providerID, provider);
			}
			profile = new ConnectionProfile(this, name, description, provider, baseProperties);
			profiles.add(profile);
		}
		for (IProfileListener listener : listeners) {
			listener.profileAdded(profile);
		}
		return profile;
	}

	/**
	 * Disconnects a profile, removes it and tells the listeners.
	 *
	 * @param profile a profile of this manager
	 * @throws ConnectionProfileException when the profile is not one of this manager's
	 */
	public void deleteProfile(IConnectionProfile profile) throws ConnectionProfileException {
		synchronized (this) {
			if (!profiles.remove(profile)) {
				throw new ConnectionProfileException("No such profile: " + (profile == null ? null : profile.getName())); //$NON-NLS-1$
			}
		}
		profile.disconnect();
		for (IProfileListener listener : listeners) {
			listener.profileDeleted(profile);
		}
	}

	/**
	 * @param listener told of added, changed and deleted profiles from now on
	 */
	public void addProfileListener(IProfileListener listener) {
		listeners.add(listener);
	}

	/**
	 * Tells the listeners that a profile's properties changed.
	 */
	void fireProfileChanged(IConnectionProfile profile) {
		for (IProfileListener listener : listeners) {
			listener.profileChanged(profile);
		}
	}
}
