package com.ibm.datatools.common.ui.util;

/**
 * Notified from the UI thread by the refresh job after the filter text settles.
 */
public interface SQLXFilterListener {
	
	/**
	 * called when filter is changed
	 */
	public void filterChanged();
}
