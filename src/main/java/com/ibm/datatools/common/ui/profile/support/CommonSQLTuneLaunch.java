/*
 * Passes the SQL and its context to the first contributor of the commonSQLTuneLauncher extension
 * point, if there is one; otherwise it does nothing.
 */
package com.ibm.datatools.common.ui.profile.support;

public class CommonSQLTuneLaunch {

	public static void launchSQLTuner(String sql, String projectName, String defaultSchema, String source, String lineNumber) {
		ICommonSQLTuneLauncher launcherContributor = CommonSQLTuneLaunchContributorUtil.getCommonSQLTuneLauncher();
		if (launcherContributor != null) {
			launcherContributor.launchSQLTuner(sql, projectName, defaultSchema, source, lineNumber);
		}
	}

}
