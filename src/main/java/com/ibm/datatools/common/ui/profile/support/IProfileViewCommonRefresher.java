/*
 * Contract for refreshers created by ProfileViewCommonRefresherContributorUtil from extension
 * contributions.
 */
package com.ibm.datatools.common.ui.profile.support;

import org.eclipse.core.resources.IProject;

public interface IProfileViewCommonRefresher {
	public void refresh(IProject project, boolean revertProjectName);
}
