package com.ibm.datatools.common.ui;

import java.net.URL;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the Datatools Common UI plug-in: the shared instance that gives the plug-in's
 * bundle, preference store and dialog settings to the rest of the library.
 */
public class DatatoolsCommonUIPlugin extends AbstractUIPlugin {

	/** The shared instance, set while the bundle is active. */
	private static DatatoolsCommonUIPlugin plugin;

	public DatatoolsCommonUIPlugin() {
		// The framework creates the activator, and creating it sets the shared instance.
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		// Cleared before super.stop, so getDefault returns null once stopping begins.
		plugin = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance
	 */
	public static DatatoolsCommonUIPlugin getDefault() {
		return plugin;
	}

	/**
	 * @return the root entry of the plug-in's bundle
	 */
	public static URL getInstallURL() {
		// Throws NullPointerException when the plug-in is not active.
		return getDefault().getBundle().getEntry("/"); //$NON-NLS-1$
	}
}
