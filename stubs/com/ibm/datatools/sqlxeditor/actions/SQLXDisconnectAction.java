/*
 * Stand-in for the SQLXDisconnectAction class of the maker's com.ibm.datatools.sqlxeditor
 * plug-in, which no registry serves: the SQL editor's action that disconnects its connection
 * profile. Only the members this plug-in calls.
 */
package com.ibm.datatools.sqlxeditor.actions;

import org.eclipse.jface.action.Action;

import com.ibm.datatools.sqlxeditor.SQLXEditor;

/**
 * Disconnects the editor's profile.
 */
public class SQLXDisconnectAction extends Action {

	private final SQLXEditor editor;

	/**
	 * @param editor the editor whose profile to disconnect
	 */
	public SQLXDisconnectAction(SQLXEditor editor) {
		this.editor = editor;
	}

	public void run() {
		if (editor.getConnectionProfile() != null) {
			editor.getConnectionProfile().disconnect();
		}
	}
}
