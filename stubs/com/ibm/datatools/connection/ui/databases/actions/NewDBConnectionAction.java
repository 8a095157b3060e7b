/*
 * Stand-in for the NewDBConnectionAction class of the maker's com.ibm.datatools.connection.ui
 * plug-in, which no registry serves: the action that makes a new database connection profile. It
 * runs the NewDBConnectionHandler stand-in and shows its failure. Only the members this plug-in
 * calls.
 */
package com.ibm.datatools.connection.ui.databases.actions;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import com.ibm.datatools.connection.internal.ui.databases.actions.NewDBConnectionHandler;

/**
 * Makes a new connection profile.
 */
public class NewDBConnectionAction {

	/**
	 * @param filter the profile types to offer; see NewDBConnectionHandler
	 */
	public void runWithFilter(String[] filter) {
		try {
			new NewDBConnectionHandler(filter).execute(null);
		} catch (ExecutionException e) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "New Connection Profile", e.getMessage()); //$NON-NLS-1$
		}
	}
}
