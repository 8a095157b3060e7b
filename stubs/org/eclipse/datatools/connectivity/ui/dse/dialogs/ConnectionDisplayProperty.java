/*
 * Stand-in for the Eclipse DTP class
 * org.eclipse.datatools.connectivity.ui.dse.dialogs.ConnectionDisplayProperty (DTP is not served
 * by a Maven registry): one row, name and value, of the properties table of
 * ExistingConnectionProfilesDialogPage.
 */
package org.eclipse.datatools.connectivity.ui.dse.dialogs;

/**
 * A property of a connection profile as the profile page shows it.
 */
public class ConnectionDisplayProperty {

	private final String propertyName;

	private final String value;

	/**
	 * @param propertyName the property's name as shown
	 * @param value its value, may be null
	 */
	public ConnectionDisplayProperty(String propertyName, String value) {
		this.propertyName = propertyName;
		this.value = value;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getValue() {
		return value;
	}
}
