/*
 * Checks that CommonSQLRunLaunch, CommonSQLTuneLaunch and ProfileViewCommonRefresh hand their
 * arguments to the Contributor classes that the contributor bundle registers. It also checks that
 * run and refresh then open their views. The host is restarted with that bundle before each test.
 * The last test uninstalls the bundle and checks that the three calls record nothing and write
 * nothing to standard output or standard error.
 */
package com.ibm.datatools.common.ui.profile.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.ibm.datatools.common.ui.example.Host;

/** The three entry points find what the contributor bundle of the tests plugs into their extension points. */
public class ContributedLaunchTest {

	/**
	 * Its handler answers null to every call; the tests check that this same object reaches
	 * Contributor.Run.
	 */
	private static final IConnectionProfile PROFILE = (IConnectionProfile) Proxy.newProxyInstance(
			IConnectionProfile.class.getClassLoader(), new Class<?>[] { IConnectionProfile.class }, (proxy, method, args) -> null);

	private File contributions;
	private IProject project;

	@Before
	public void startHost() throws Exception {
		// If /contributor-bundle is not on the test class path, getResource gives null and toURI
		// throws a NullPointerException.
		contributions = new File(getClass().getResource("/contributor-bundle").toURI());
		Host.start(contributions);
		// getProject returns a handle even when no project p exists; the tests only pass it on and
		// compare it by identity.
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("p");
	}

	/**
	 * Elements are compared by identity once the lengths match, so the contributor must have
	 * received the very objects passed in. A boxed true matches because Boolean.valueOf returns
	 * the cached Boolean.TRUE.
	 */
	private static void assertHanded(Object[] handed, Object... expected) {
		assertEquals(expected.length, handed.length);
		for (int i = 0; i < expected.length; i++) {
			assertSame(expected[i], handed[i]);
		}
	}

	private static IViewPart view(String id) {
		// findView returns null when the view is not open in the active page, which is what the
		// assertNotNull calls detect.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(id);
	}

	@Test
	public void runHandsOverThenShowsTheResultView() throws Exception {
		Host.startWorkbench();
		// The launch and the view lookup run together on the UI thread, so the view is checked
		// right after the launch returns.
		IViewPart view = Host.syncExec(() -> {
			CommonSQLRunLaunch.launchSQLRunner("select 1", PROFILE, project);
			return view("org.eclipse.datatools.sqltools.result.resultView");
		});
		assertHanded(Contributor.Run.handed, "select 1", PROFILE, project);
		assertNotNull(view);
	}

	@Test
	public void tuneHandsOver() {
		CommonSQLTuneLaunch.launchSQLTuner("select 1", "p", "schema", "A.java", "12");
		assertHanded(Contributor.Tune.handed, "select 1", "p", "schema", "A.java", "12");
	}

	@Test
	public void refreshHandsOverThenShowsTheProfileView() throws Exception {
		Host.startWorkbench();
		IViewPart view = Host.syncExec(() -> {
			ProfileViewCommonRefresh.refresh(project, true);
			return view("com.ibm.datatools.javatool.plus.ui.profile.ProfileView");
		});
		assertHanded(Contributor.Refresh.handed, project, true);
		assertNotNull(view);
	}

	@Test
	public void withoutContributionsNothingHappensAndNothingIsSaid() throws Exception {
		// Uninstalling the bundle removes its extensions, which the first assertion in the try
		// block confirms before any call is made.
		Bundle contributor = Platform.getBundle("com.ibm.datatools.common.ui.tests.contributor");
		contributor.uninstall();
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream said = new ByteArrayOutputStream();
		try {
			assertEquals(0, Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.datatools.common.ui", "commonSQLRunLauncher").length);
			// The recorders are static and still hold values from earlier tests, so they are
			// cleared to tell a new call from an old one.
			Contributor.Run.handed = Contributor.Tune.handed = Contributor.Refresh.handed = null;
			// Both streams write to one buffer with autoflush, so any message from the three calls
			// ends up in said.
			System.setOut(new PrintStream(said, true));
			System.setErr(new PrintStream(said, true));
			CommonSQLRunLaunch.launchSQLRunner("select 1", PROFILE, project);
			CommonSQLTuneLaunch.launchSQLTuner("select 1", "p", "schema", "A.java", "12");
			ProfileViewCommonRefresh.refresh(project, true);
		} finally {
			System.setOut(out);
			System.setErr(err);
			// Runs even when an assertion fails: the streams are restored and the bundle's
			// contributions come back for later tests.
			Host.start(contributions);
		}
		assertNull(Contributor.Run.handed);
		assertNull(Contributor.Tune.handed);
		assertNull(Contributor.Refresh.handed);
		assertEquals("", said.toString());
	}
}
