/*
 * Contract for the SQL run launchers that CommonSQLRunLaunchContributorUtil creates from extension
 * contributions; implementations may throw.
 */
package com.ibm.datatools.common.ui.profile.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.datatools.connectivity.IConnectionProfile;

public interface ICommonSQLRunLauncher {

	public void launchSQLRunner(String sql, IConnectionProfile profile, IProject project) throws Exception ;
	

}
