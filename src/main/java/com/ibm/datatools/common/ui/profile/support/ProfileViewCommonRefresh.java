/*
 * Asks the contributed profile view refresher to refresh the given project, then shows the profile
 * view in the active workbench page. Nothing happens if no refresher is contributed.
 */
package com.ibm.datatools.common.ui.profile.support;

import com.ibm.datatools.common.ui.DatatoolsCommonUIPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class ProfileViewCommonRefresh {

	public static void refresh(IProject project, boolean incrementalRefresh) {
		IProfileViewCommonRefresher refreshContributor = ProfileViewCommonRefresherContributorUtil.getProfileViewCommonRefresher();
		if (refreshContributor != null) {
			// The boolean is passed through unchanged as the refresher's second argument.
			refreshContributor.refresh(project, incrementalRefresh);
			IWorkbenchWindow window = DatatoolsCommonUIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window.getActivePage();
			try {
				page.showView("com.ibm.datatools.javatool.plus.ui.profile.ProfileView");
			} catch (PartInitException e) {
				e.printStackTrace();
			}
        }
	}
}
