/*
 * Calls reestablishConnection for a profile and for a ConnectionInfo on the UI thread, while a
 * timer answers the dialogs that open. It then checks the returned flag, the connection state and
 * what the dialogs said. answering schedules a poll every 50 ms. On each visible JFace dialog
 * shell, the poll presses the next awaited button, or closes the shell if that button is missing,
 * and records the title and label texts. Derby databases are created and then moved away so that
 * connecting fails, which leads through the offline and error dialogs.
 */
package com.ibm.datatools.common.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.datatools.common.ui.Derby;
import com.ibm.datatools.common.ui.example.Host;
import com.ibm.datatools.common.util.ConnectionProfileUtility;

/**
 * Reconnecting a profile or a connection to a Derby database in the workbench: the dialogs are answered as a user
 * would, by pressing their buttons; the profile's properties dialog shows the page the tests' bundle contributes.
 */
public class ReestablishConnectionTest {

	@BeforeClass
	public static void startWorkbench() throws Exception {
		// The contributor bundle supplies the page that the profile's properties dialog shows.
		Host.start(new File(ReestablishConnectionTest.class.getResource("/contributor-bundle").toURI()));
		Host.startWorkbench();
	}

	/** Presses the buttons of the dialogs that open, in turn (closing one without the button), and tells what each said. */
	private static List<String> answering(Callable<Boolean> call, boolean[] result, String... buttons) throws Exception {
		// Answers are taken from the front, one per dialog, in the order the dialogs appear.
		Deque<String> answers = new ArrayDeque<>(List.of(buttons));
		List<String> said = new ArrayList<>();
		// Each shell is answered or closed once; without this set, a dialog still open at the next
		// tick would get a second answer.
		Set<Shell> answered = new HashSet<>();
		// The flag comes back through the one-element array because the method's return value is
		// the list of dialog texts.
		result[0] = Host.syncExec(() -> {
			Display display = Display.getCurrent();
			// The one-element array lets the lambda refer to itself to schedule the next poll.
			Runnable[] poll = new Runnable[1];
			poll[0] = () -> {
				for (Shell shell : display.getShells()) {
					// A button is looked for only when answers remain and the shell is a visible
					// Dialog not yet answered; JFace stores the dialog as its shell's data.
					Button button = answers.isEmpty() || !shell.isVisible() || !(shell.getData() instanceof Dialog)
							|| answered.contains(shell) ? null : button(shell, answers.peek());
					if (button != null) {
						answered.add(shell);
						// The texts are read before the press, since the press may close the
						// shell.
						said.add(shell.getText() + ": " + texts(shell));
						answers.poll();
						button.notifyListeners(SWT.Selection, new Event());
					} else if (!answers.isEmpty() && shell.isVisible() && shell.getData() instanceof Dialog && answered.add(shell)) {
						said.add(shell.getText() + ": " + texts(shell));
						shell.close(); // a dialog without the awaited button is closed, so the test fails instead of waiting
					}
				}
				// Once every answer is used, no further timer is set, so later dialogs get no
				// answer.
				if (!answers.isEmpty()) {
					display.timerExec(50, poll[0]);
				}
			};
			// The first poll is scheduled before call runs; the modal dialogs that call opens run
			// their own event loops, and those loops fire the timer.
			display.timerExec(50, poll[0]);
			return call.call();
		});
		// A leftover answer means an expected dialog never appeared; the message lists the answers
		// left.
		assertEquals("unpressed", List.of(), List.copyOf(answers));
		return said;
	}

	/**
	 * Searches the tree depth-first and returns the first button whose text, with mnemonic
	 * ampersands removed, equals label, so &Yes matches Yes; otherwise returns null.
	 */
	private static Button button(Control control, String label) {
		if (control instanceof Button button && button.getText().replace("&", "").equals(label)) {
			return button;
		}
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				Button found = button(child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Joins the texts of all labels under control, in tree order and with no separator.
	 */
	private static String texts(Control control) {
		String text = control instanceof Label label ? label.getText() : "";
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				text += texts(child);
			}
		}
		return text;
	}

	@Test
	public void profileConnectsOrWorksOfflineAsTheUserChooses() throws Exception {
		Derby.create("profiledb");
		IConnectionProfile profile = Derby.profile("profile", "profiledb");
		boolean[] ok = new boolean[1];

		// The properties dialog is answered with Apply and Close and the profile connects.
		List<String> said = answering(() -> ConnectionProfileUIUtility.reestablishConnection(profile, false, false, null), ok,
				"Apply and Close");
		assertTrue(ok[0]);
		assertEquals(IConnectionProfile.CONNECTED_STATE, profile.getConnectionState());
		// The first text of the properties dialog is the label of the contributed page.
		assertTrue(said.get(0), said.get(0).startsWith("Properties for : Connection properties"));

		profile.disconnect();
		// With the database moved away, the second dialog reports the connection error, and Yes
		// leads to working offline, as the last assertion shows.
		Derby.moveAway("profiledb");
		said = answering(() -> ConnectionProfileUIUtility.reestablishConnection(profile, false, false, null), ok,
				"Apply and Close", "Yes");
		assertTrue(ok[0]);
		assertTrue(said.get(1), said.get(1).startsWith("Connection Error: Could not connect to the database:"));
		assertTrue(said.get(1), said.get(1).contains("profiledb"));
		assertTrue(ConnectionProfileUtility.isWorkingOffline(profile));

		// With the shared database cleared, No on the error dialog leads to a third dialog
		// starting Without a connection, answered with OK, and the call returns false.
		ConnectionProfileUtility.getConnectionInfo(profile, false).setSharedDatabase(null);
		said = answering(() -> ConnectionProfileUIUtility.reestablishConnection(profile, false, false, null), ok,
				"Apply and Close", "No", "OK");
		assertFalse(ok[0]);
		assertTrue(said.get(2), said.get(2).startsWith("Connection: Without a connection"));
		assertFalse(ConnectionProfileUtility.isConnected(profile));

		// The database of this profile was never created: the second dialog is a Could not connect
		// message titled Connection, answered with OK, and the call returns false.
		IConnectionProfile never = Derby.profile("never", "neverdb");
		said = answering(() -> ConnectionProfileUIUtility.reestablishConnection(never, false, false, null), ok, "Apply and Close", "OK");
		assertFalse(ok[0]);
		assertTrue(said.get(1), said.get(1).startsWith("Connection: Could not connect to the database:"));
	}

	@Test
	public void connectionInfoConnectsOrWorksOfflineAsTheUserChooses() throws Exception {
		Derby.create("infodb");
		IConnectionProfile profile = Derby.profile("info", "infodb");
		// Connecting once fills the ConnectionInfo, which is then used after the disconnect to
		// reconnect from the info alone.
		profile.connectWithoutJob();
		ConnectionInfo info = ConnectionProfileUtility.getConnectionInfo(profile, false);
		profile.disconnect();
		boolean[] ok = new boolean[1];

		// The database is still there, so no dialog opens and no answer is needed.
		assertEquals(List.of(), answering(() -> ConnectionProfileUIUtility.reestablishConnection(info, false, false), ok));
		assertTrue(ok[0]);
		assertEquals(IConnectionProfile.CONNECTED_STATE, profile.getConnectionState());

		profile.disconnect();
		Derby.moveAway("infodb");
		List<String> said = answering(() -> ConnectionProfileUIUtility.reestablishConnection(info, false, false), ok, "Yes");
		assertTrue(ok[0]);
		assertTrue(said.get(0), said.get(0).contains("infodb"));
		// After Yes, the cached database and the shared database are the same object.
		assertSame(info.getCachedDatabase(), info.getSharedDatabase());

		info.setSharedDatabase(null);
		said = answering(() -> ConnectionProfileUIUtility.reestablishConnection(info, false, false), ok, "No", "OK");
		assertFalse(ok[0]);
		assertTrue(said.get(1), said.get(1).startsWith("Connection: Without a connection"));

		// With the last argument true, the first dialog is already the Could not connect message,
		// and OK on it ends the call with false.
		said = answering(() -> ConnectionProfileUIUtility.reestablishConnection(info, false, true), ok, "OK");
		assertFalse(ok[0]);
		assertTrue(said.get(0), said.get(0).startsWith("Connection: Could not connect to the database:"));
	}
}
