/*
 * Finds and builds the first usable contributor to the profileViewCommonRefresher extension point
 * of com.ibm.datatools.common.ui. getProfileViewCommonRefresher scans the registry's configuration
 * elements and delegates each class name to getProfileViewCommonRefresherInstance, which loads the
 * class reflectively and constructs it. Nothing is cached, so each refresh builds a new refresher.
 */
package com.ibm.datatools.common.ui.profile.support;

import com.ibm.datatools.common.ui.DatatoolsCommonUIPlugin;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class ProfileViewCommonRefresherContributorUtil {

	public static IProfileViewCommonRefresher getProfileViewCommonRefresher() {
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		if (reg != null) {
			IConfigurationElement[] domainConfigs = reg
					.getConfigurationElementsFor("com.ibm.datatools.common.ui", "profileViewCommonRefresher"); //$NON-NLS-1$ //$NON-NLS-2$
			// Elements are tried in registry order, and only those named
			// profileViewCommonRefresherElement with a non-blank class attribute count. With three
			// elements where the first has another name and the second's class fails to load, the
			// third is returned if it builds; otherwise the result is null.
			for (int e = 0; e < domainConfigs.length; e++) {
				String ename = domainConfigs[e].getName();
				if (ename != null && ename.equals("profileViewCommonRefresherElement")) {
					IConfigurationElement config = domainConfigs[e];
					String cname = config.getAttribute("class"); //$NON-NLS-1$
					if (cname != null && cname.trim().length() > 0) {
						IProfileViewCommonRefresher profileViewCommonRefresher = getProfileViewCommonRefresherInstance(config, cname);
						if (profileViewCommonRefresher != null) {
							return profileViewCommonRefresher;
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
	protected static IProfileViewCommonRefresher getProfileViewCommonRefresherInstance(IConfigurationElement config, String classname) {

		Class cclass = null;
		IProfileViewCommonRefresher profileViewCommonRefresherInst = null;
		try {
			// This plugin's bundle is asked first; only a ClassNotFoundException moves the lookup
			// elsewhere.
			cclass = DatatoolsCommonUIPlugin.getDefault().getBundle().loadClass(classname);
			try {
				profileViewCommonRefresherInst = (IProfileViewCommonRefresher) cclass.newInstance();
			} catch (IllegalAccessException e) {
				// A failed construction is printed and leaves the instance null, so the caller
				// moves on to the next element.
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			// The fallback uses the bundle named by the declaring extension's namespace; a missing
			// bundle, load failure, construction failure or wrong type all end in null.
			String namespace = config.getDeclaringExtension().getNamespaceIdentifier();
			Bundle pbundle = Platform.getBundle(namespace);
			try {
				cclass = pbundle.loadClass(classname);
				profileViewCommonRefresherInst = (IProfileViewCommonRefresher) cclass.newInstance();
			} catch (Exception | LinkageError fallbackError) {
				cclass = null;
			}
		}
		if (cclass != null) {
			return profileViewCommonRefresherInst;
		} else {
			return null;
		}
	}
	
}
