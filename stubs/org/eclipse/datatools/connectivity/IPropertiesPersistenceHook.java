/*
 * Stand-in for the Eclipse DTP interface
 * org.eclipse.datatools.connectivity.IPropertiesPersistenceHook (DTP is not served by a Maven
 * registry): what a provider says about its profiles' properties. Only the members this plug-in
 * and the other stand-ins call are declared.
 */
package org.eclipse.datatools.connectivity;

import java.util.Properties;

/**
 * A provider's rules for its profiles' properties.
 */
public interface IPropertiesPersistenceHook {

	/**
	 * @param props base properties of a profile
	 * @return whether they hold everything a connection needs
	 */
	public boolean arePropertiesComplete(Properties props);

	/**
	 * @return the id of the property page that edits the connection properties, to open first in
	 * a profile's properties dialog, or null for the dialog's default page
	 */
	public String getConnectionPropertiesPageID();
}
