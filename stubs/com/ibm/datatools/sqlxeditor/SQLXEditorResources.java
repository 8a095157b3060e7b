/*
 * Stand-in for the SQLXEditorResources class of the maker's com.ibm.datatools.sqlxeditor
 * plug-in, which no registry serves: the SQL editor's texts, here plain English for the keys this
 * plug-in reads.
 */
package com.ibm.datatools.sqlxeditor;

import java.util.Map;

/**
 * The SQL editor's texts.
 */
public class SQLXEditorResources {

	private static final Map<String, String> TEXTS = Map.of(
			"Connection_Table_Name_Property", "Name", //$NON-NLS-1$ //$NON-NLS-2$
			"Connection_Table_Host_Property", "Host", //$NON-NLS-1$ //$NON-NLS-2$
			"Connection_Table_Database_Property", "Database", //$NON-NLS-1$ //$NON-NLS-2$
			"Connection_Table_UserID_Property", "User ID", //$NON-NLS-1$ //$NON-NLS-2$
			"Connection_Table_Description_Property", "Description", //$NON-NLS-1$ //$NON-NLS-2$
			"Filter_Text_Initial_Hint", "type filter text", //$NON-NLS-1$ //$NON-NLS-2$
			"Manage_Authorization_Button_Label", "Manage Authorization...", //$NON-NLS-1$ //$NON-NLS-2$
			"SelectConnectionProfile.wizardPage.title", "Select Connection Profile", //$NON-NLS-1$ //$NON-NLS-2$
			"SelectConnectionProfile_wizardPage_instructions", "Select the connection profile to work with."); //$NON-NLS-1$ //$NON-NLS-2$

	private SQLXEditorResources() {
	}

	/**
	 * @param key a text key
	 * @return its text, or the key itself when there is none
	 */
	public static String getString(String key) {
		return TEXTS.getOrDefault(key, key);
	}
}
