package com.ibm.datatools.common.ui.util;

/**
 * A property name and its value, shown as one row of a properties table.
 */
public class DisplayProperty {

	private String propertyName;

	private String value;

	/**
	 * Both strings are stored as given, and either may be null.
	 */
	public DisplayProperty(String propertyName, String value) {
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
