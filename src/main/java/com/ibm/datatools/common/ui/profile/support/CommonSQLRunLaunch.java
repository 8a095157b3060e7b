/*
 * Runs SQL through whichever launcher is contributed to the commonSQLRunLauncher extension point,
 * then brings the SQL results view to the front in the active workbench page. With no contributor
 * registered, the call does nothing.
 */
package com.ibm.datatools.common.ui.profile.support;

import com.ibm.datatools.common.ui.DatatoolsCommonUIPlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class CommonSQLRunLaunch {
	
	public static void launchSQLRunner(String sql, IConnectionProfile profile, IProject project) throws Exception {
		ICommonSQLRunLauncher launcherContributor = CommonSQLRunLaunchContributorUtil.getCommonSQLRunLauncher();
		if (launcherContributor != null) {
			// An exception thrown by the launcher propagates to the caller before the results view
			// is shown.
			launcherContributor.launchSQLRunner(sql, profile, project);
			IWorkbenchWindow window = DatatoolsCommonUIPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
			IWorkbenchPage page = window.getActivePage();
			try {
				page.showView("org.eclipse.datatools.sqltools.result.resultView");
			} catch (PartInitException e) {
				e.printStackTrace();
			}
				        
		}
	}

}
