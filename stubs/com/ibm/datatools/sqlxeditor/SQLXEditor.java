/*
 * Stand-in for the SQLXEditor class of the maker's com.ibm.datatools.sqlxeditor plug-in, which no
 * registry serves: the SQL editor, here only the connection profile it works with and its
 * disconnect action. Only the members this plug-in calls.
 */
package com.ibm.datatools.sqlxeditor;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.action.IAction;

import com.ibm.datatools.sqlxeditor.actions.SQLXDisconnectAction;

/**
 * An SQL editor bound to a connection profile.
 */
public class SQLXEditor {

	private final IConnectionProfile profile;

	private final IAction disconnectAction = new SQLXDisconnectAction(this);

	/**
	 * @param profile the profile the editor works with, may be null
	 */
	public SQLXEditor(IConnectionProfile profile) {
		this.profile = profile;
	}

	public IConnectionProfile getConnectionProfile() {
		return profile;
	}

	/**
	 * @param id an action id; "SQLEditor.disconnectAction" is the only one
	 * @return the action, or null
	 */
	public IAction getAction(String id) {
		return "SQLEditor.disconnectAction".equals(id) ? disconnectAction : null; //$NON-NLS-1$
	}
}
