/*
 * Pairs a connection profile with a flag marking whether it passes a filter.
 */
package com.ibm.datatools.common.ui.util;

import org.eclipse.datatools.connectivity.IConnectionProfile;

public class SQLXConnectionProfileWithFilter {

	IConnectionProfile connectionProfile=null;
	/**
	 * Starts true, so a new wrapper counts as filtered in until setFilteredIn(false) is called.
	 */
	boolean isFilteredIn=true;

	public  SQLXConnectionProfileWithFilter(IConnectionProfile profile)
	{
		connectionProfile = profile;
	}
	public void setFilteredIn(boolean b)
	{
		isFilteredIn=b;
	}
	public boolean isFilteredIn()
	{
		return isFilteredIn;
	}
	public IConnectionProfile getConnectionProfile()
	{
		return connectionProfile;
	}

	public void dispose() {
		// Only the profile reference is dropped; getConnectionProfile then returns null, while the
		// flag keeps its value.
		this.connectionProfile=null;
	}

}
