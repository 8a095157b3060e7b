package com.ibm.datatools.common.ui.controls;

import com.ibm.datatools.common.ui.controls.support.SmartAbstract;
import com.ibm.datatools.common.ui.diagnoser.util.SmartManager;

import java.util.concurrent.locks.LockSupport;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;

/**
 * A shell on the one display of the test JVM, and a user who types into smart
 * controls and waits for their timers.
 */
public abstract class SwtFixture {
	/**
	 * One display for the whole JVM, shared by every test class; each test's shell is created on
	 * it and disposed after.
	 */
	protected static final Display display = Display.getDefault();
	protected Shell shell;

	@Before
	public void createShell() {
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	/** Runs the event loop for ms milliseconds. */
	public static void pump(int ms) {
		// readAndDispatch returns false when no event is queued, so the loop parks 5 ms instead of
		// spinning. Timer runnables run only while this loop dispatches.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;)
			if (!display.readAndDispatch())
				LockSupport.parkNanos(5_000_000);
	}

	/** Types into the child widget, as a user would, and waits past the verify delay. */
	public static void type(SmartAbstract field, String text) {
		// The child must be a Text or a Combo; any other widget fails the cast.
		if (field.getChild() instanceof Text)
			((Text) field.getChild()).setText(text);
		else
			((Combo) field.getChild()).setText(text);
		// 400 ms past the verify delay, so the delayed verify has fired and been dispatched before
		// the caller asserts.
		pump(SmartManager.getVerifyDelayPolicy() + 400);
	}
}
