/*
 * Stand-in for the Eclipse DTP class org.eclipse.datatools.connectivity.ui.dse.DSEPlugin (DTP is
 * not served by a Maven registry): the Data Source Explorer plug-in, here only its resource texts,
 * plain English, for the keys this plug-in and the other stand-ins read.
 */
package org.eclipse.datatools.connectivity.ui.dse;

import java.util.Map;

/**
 * The Data Source Explorer plug-in's texts.
 */
public class DSEPlugin {

	private static final DSEPlugin plugin = new DSEPlugin();

	private static final Map<String, String> TEXTS = Map.of(
			"ExistingConnectionsDialogPage.Button.new", "New...", //$NON-NLS-1$ //$NON-NLS-2$
			"ExistingConnectionsDialogPage.Button.edit", "Edit...", //$NON-NLS-1$ //$NON-NLS-2$
			"ExistingConnectionsDialogPage.Button.delete", "Delete"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * @return the one DSEPlugin
	 */
	public static DSEPlugin getDefault() {
		return plugin;
	}

	/**
	 * @param key a text key
	 * @return its text, or the key itself when there is none
	 */
	public String getResourceString(String key) {
		return TEXTS.getOrDefault(key, key);
	}
}
