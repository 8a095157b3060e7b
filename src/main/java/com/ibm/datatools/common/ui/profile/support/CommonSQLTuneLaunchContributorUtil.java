/*
 * Finds and builds the first usable contributor to the commonSQLTuneLauncher extension point of
 * com.ibm.datatools.common.ui. getCommonSQLTuneLauncher filters the registry's elements and passes
 * each class name to getCommonSQLTuneLauncherInstance, which does the reflective loading and
 * construction. Every call creates a fresh instance.
 */
package com.ibm.datatools.common.ui.profile.support;

import com.ibm.datatools.common.ui.DatatoolsCommonUIPlugin;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class CommonSQLTuneLaunchContributorUtil {

	public static ICommonSQLTuneLauncher getCommonSQLTuneLauncher() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		if (reg != null) {
			IConfigurationElement[] domainConfigs = reg
					.getConfigurationElementsFor("com.ibm.datatools.common.ui", "commonSQLTuneLauncher"); //$NON-NLS-1$ //$NON-NLS-2$
			// Only elements named commonSQLTuneLauncherElement with a non-blank class attribute
			// are tried, in registry order; the first one that yields an instance wins, and null
			// means none did or there is no registry.
			for (int e = 0; e < domainConfigs.length; e++) {
				String ename = domainConfigs[e].getName();
				if (ename != null && ename.equals("commonSQLTuneLauncherElement")) {
					IConfigurationElement config = domainConfigs[e];
					String cname = config.getAttribute("class"); //$NON-NLS-1$
					if (cname != null && cname.trim().length() > 0) {
						ICommonSQLTuneLauncher commonSQLTuneLauncher = getCommonSQLTuneLauncherInstance(config, cname);
						if (commonSQLTuneLauncher != null) {
							return commonSQLTuneLauncher;
						} else {
							continue;
						}
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	@SuppressWarnings({ "unchecked", "restriction" })
	protected static ICommonSQLTuneLauncher getCommonSQLTuneLauncherInstance(IConfigurationElement config, String classname) {

		Class cclass = null;
		ICommonSQLTuneLauncher commonSQLTuneLauncherInst = null;
		try {
			// The lookup starts with this plugin's own bundle, so a class visible there is used
			// even if the contributing bundle holds one of the same name.
			cclass = DatatoolsCommonUIPlugin.getDefault().getBundle().loadClass(classname);
			try {
				commonSQLTuneLauncherInst = (ICommonSQLTuneLauncher) cclass.newInstance();
			} catch (IllegalAccessException e) {
				// Printed failures leave the instance null, so null is returned although the class
				// was found.
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			// On ClassNotFoundException the contributing bundle is tried, and any exception or
			// linkage error there clears cclass, so the method returns null.
			String namespace = config.getDeclaringExtension().getNamespaceIdentifier();
			Bundle pbundle = Platform.getBundle(namespace);
			try {
				cclass = pbundle.loadClass(classname);
				commonSQLTuneLauncherInst = (ICommonSQLTuneLauncher) cclass.newInstance();
			} catch (Exception | LinkageError fallbackError) {
				cclass = null;
			}
		}
		if (cclass != null) {
			return commonSQLTuneLauncherInst;
		} else {
			return null;
		}
	}

}
