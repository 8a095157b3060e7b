/*
 * Holds the classes the tests' contributor bundle plugs in. Three of them, Run, Tune and Refresh,
 * keep the arguments of their last call in a static array for ContributedLaunchTest to read. The
 * others are a view that creates no controls and a properties page with a single label. The arrays
 * are shared across tests and replaced on each call, so a reader clears them before a call it
 * checks.
 */
package com.ibm.datatools.common.ui.profile.support;

import org.eclipse.core.resources.IProject;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.part.ViewPart;

/** What the contributor bundle of the tests plugs in; each records the arguments it was handed. */
public class Contributor {

	public static class Run implements ICommonSQLRunLauncher {
		/**
		 * Package-private so that the test in this package can read and reset it; null until the
		 * first call.
		 */
		static Object[] handed;

		public void launchSQLRunner(String sql, IConnectionProfile profile, IProject project) {
			handed = new Object[] { sql, profile, project };
		}
	}

	public static class Tune implements ICommonSQLTuneLauncher {
		static Object[] handed;

		public void launchSQLTuner(String sql, String projectName, String defaultSchema, String source, String lineNumber) {
			handed = new Object[] { sql, projectName, defaultSchema, source, lineNumber };
		}
	}

	public static class Refresh implements IProfileViewCommonRefresher {
		static Object[] handed;

		/**
		 * The boolean is boxed into the array, so the test compares it with a boxed true.
		 */
		public void refresh(IProject project, boolean revertProjectName) {
			handed = new Object[] { project, revertProjectName };
		}
	}

	public static class View extends ViewPart {
		/**
		 * Creates no controls and takes no focus; the tests only check that a view opens.
		 */
		public void createPartControl(Composite parent) {
		}

		public void setFocus() {
		}
	}

	/** The page of a profile's properties dialog. */
	public static class ProfilePage extends PropertyPage {
		protected Control createContents(Composite parent) {
			// This label text is what ReestablishConnectionTest finds right after the title of the
			// properties dialog.
			Label label = new Label(parent, SWT.NONE);
			label.setText("Connection properties");
			return label;
		}
	}
}
