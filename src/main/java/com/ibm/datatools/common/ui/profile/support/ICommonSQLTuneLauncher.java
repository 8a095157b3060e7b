/*
 * Contract for tune launchers created reflectively by CommonSQLTuneLaunchContributorUtil.
 */
package com.ibm.datatools.common.ui.profile.support;

public interface ICommonSQLTuneLauncher {

	public void launchSQLTuner(String sql, String projectName, String defaultSchema, String source, String lineNumber);
	

}
