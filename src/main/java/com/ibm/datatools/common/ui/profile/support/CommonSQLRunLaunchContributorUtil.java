/*
 * Finds and builds the first usable contributor to the commonSQLRunLauncher extension point
 * declared by com.ibm.datatools.common.ui. getCommonSQLRunLauncher walks the registry's
 * configuration elements and hands each candidate class name to getCommonSQLRunLauncherInstance,
 * which loads and constructs it. A new instance is created on every call; nothing is cached.
 */
package com.ibm.datatools.common.ui.profile.support;

import com.ibm.datatools.common.ui.DatatoolsCommonUIPlugin;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class CommonSQLRunLaunchContributorUtil {

	public static ICommonSQLRunLauncher getCommonSQLRunLauncher() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		if (reg != null) {
			IConfigurationElement[] domainConfigs = reg
					.getConfigurationElementsFor("com.ibm.datatools.common.ui", "commonSQLRunLauncher"); //$NON-NLS-1$ //$NON-NLS-2$
			// Elements are tried in registry order, and one with another name, a blank class
			// attribute or a class that cannot be built is skipped; if the first declares class "
			// " and the second a loadable class, the second is returned.
			for (int e = 0; e < domainConfigs.length; e++) {
				String ename = domainConfigs[e].getName();
				if (ename != null && ename.equals("commonSQLRunLauncherElement")) {
					IConfigurationElement config = domainConfigs[e];
					String cname = config.getAttribute("class"); //$NON-NLS-1$
					if (cname != null && cname.trim().length() > 0) {
						ICommonSQLRunLauncher commonSQLRunLauncher = getCommonSQLRunLauncherInstance(config, cname);
						if (commonSQLRunLauncher != null) {
							return commonSQLRunLauncher;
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
	protected static ICommonSQLRunLauncher getCommonSQLRunLauncherInstance(IConfigurationElement config, String classname) {

		Class cclass = null;
		ICommonSQLRunLauncher commonSQLRunLauncherInst = null;
		try {
			// The class is looked up through this plugin's bundle first; only a
			// ClassNotFoundException moves the lookup to the contributing bundle.
			cclass = DatatoolsCommonUIPlugin.getDefault().getBundle().loadClass(classname);
			try {
				commonSQLRunLauncherInst = (ICommonSQLRunLauncher) cclass.newInstance();
			} catch (IllegalAccessException e) {
				// A construction failure leaves the instance null, which the caller treats as a
				// skip.
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			// Falls back to the bundle named by the declaring extension's namespace; any failure
			// there, including a missing bundle or a class of the wrong type, yields null.
			String namespace = config.getDeclaringExtension().getNamespaceIdentifier();
			Bundle pbundle = Platform.getBundle(namespace);
			try {
				cclass = pbundle.loadClass(classname);
				commonSQLRunLauncherInst = (ICommonSQLRunLauncher) cclass.newInstance();
			} catch (Exception | LinkageError fallbackError) {
				cclass = null;
			}
		}
		if (cclass != null) {
			return commonSQLRunLauncherInst;
		} else {
			return null;
		}
	}
}
