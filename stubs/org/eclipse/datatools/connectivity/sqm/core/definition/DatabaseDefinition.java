/*
 * Stand-in for the Eclipse DTP interface
 * org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition (DTP is not served by
 * a Maven registry): the description of one database product and version. Only the members this
 * plug-in calls are declared.
 */
package org.eclipse.datatools.connectivity.sqm.core.definition;

/**
 * A database product and version, for example "DB2 UDB" and "V9.7".
 */
public interface DatabaseDefinition {

	/**
	 * @return the product name, for example "DB2 UDB zSeries"
	 */
	public String getProduct();

	/**
	 * @return the version, for example "V9.7"
	 */
	public String getVersion();
}
