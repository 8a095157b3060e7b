/*
 * Stand-in for the SelectConnectionProfileWizard class of the maker's com.ibm.datatools.sqlxeditor
 * plug-in, which no registry serves: the SQL editor's wizard that picks a connection profile,
 * here only the name of the profile it starts from. Its caller adds the pages and reads the
 * choice. Only the members this plug-in calls.
 */
package com.ibm.datatools.sqlxeditor.util;

import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard that picks a connection profile, starting from the editor's.
 */
public class SelectConnectionProfileWizard extends Wizard {

	private final String associatedConnName;

	/**
	 * @param associatedConnName the name of the profile to select first, may be null
	 */
	public SelectConnectionProfileWizard(String associatedConnName) {
		this.associatedConnName = associatedConnName;
	}

	public String getAssociatedConnName() {
		return associatedConnName;
	}

	public boolean performFinish() {
		return true;
	}
}
