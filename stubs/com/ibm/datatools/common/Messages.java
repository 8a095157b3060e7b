/*
 * Stand-in for the Messages class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: its message texts, here plain English in the fields themselves. Only the fields
 * this plug-in reads are here; those with {0} are bound to the connection error.
 */
package com.ibm.datatools.common;

/**
 * Texts about connecting to a database.
 */
public class Messages {

	public static String CONNECTION_INFO_TITLE = "Connection"; //$NON-NLS-1$

	public static String CONNECTION_ERROR_TITLE = "Connection Error"; //$NON-NLS-1$

	public static String CONNECTION_ERROR_MESSAGE = "Could not connect to the database:\n{0}"; //$NON-NLS-1$

	public static String CONNECTION_ERROR_MESSAGE_WORKOFFLINE = "Could not connect to the database:\n{0}\n\nDo you want to work offline with the cached copy of the database?"; //$NON-NLS-1$

	public static String CONNECTION_ERROR_MESSAGE_WORKOFFLINE_FAILED = "Could not connect to the database, and working offline with the cached copy of the database failed:\n{0}"; //$NON-NLS-1$

	public static String CONNECTION_ERROR_MESSAGE_LIMITEDFUNCTION = "Without a connection to the database only limited function is available."; //$NON-NLS-1$

	public static String CONNECTION_INFO_LOADING_CACHED_DB = "Loading the cached copy of the database..."; //$NON-NLS-1$

	private Messages() {
	}
}
