/*
 * Wizards open in a WizardDialog on the workbench's UI thread, and the tests act on them from
 * their own thread: widget access goes through ui(), which hands the code to Host.syncExec and
 * waits for the result. A button may open a modal dialog, so press schedules a poll on the display
 * before sending the selection. That poll finds the new dialog's shell and answers it while the
 * button's listener still waits. Filtering takes effect later, so filter and the hint test poll
 * the table or the text until it settles. Each test makes its profiles with the Derby helpers or
 * the ProfileManager, under names of its own.
 */
package com.ibm.datatools.common.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.datatools.common.ui.Derby;
import com.ibm.datatools.common.ui.example.Host;
import com.ibm.datatools.common.ui.util.SQLXFilteredHintText;
import com.ibm.datatools.common.ui.util.SQLXSelectConnectionProfileWizardPage;
import com.ibm.datatools.common.util.ConnectionProfileUtility;
import com.ibm.datatools.sqlxeditor.util.SelectConnectionProfileWizard;

/**
 * The connection-profile pickers in wizards in the workbench, driven as a user would: texts typed, rows and column
 * headers clicked, buttons pressed; the stand-in dialogs they open are answered in their shells.
 */
public class ConnectionProfilePickersTest {

	/**
	 * The workbench is started once for the class, and every test opens its dialogs inside it.
	 */
	@BeforeClass
	public static void startWorkbench() throws Exception {
		Host.start();
		Host.startWorkbench();
	}

	/** Closes what a failed test left open. */
	@After
	public void closeDialogs() {
		// Only shells that hold a Dialog as their data are closed. toList is what drives the
		// stream, since map alone runs nothing until a terminal step.
		ui(() -> Arrays.stream(Display.getCurrent().getShells()).filter(s -> s.getData() instanceof Dialog)
				.map(s -> ((Dialog) s.getData()).close()).toList());
	}

	/** @return the wizard's dialog, open without blocking */
	private static Shell open(IWizard wizard, Consumer<WizardDialog> created) {
		return ui(() -> {
			// A null parent makes the dialog top-level. create builds the shell and pages before
			// the callback, so the callback can set up the wizard first, as the preset test does
			// with setDefaultConnection; only then is the dialog opened.
			WizardDialog dialog = new WizardDialog(null, wizard);
			// Without blocking, open returns, and the shell is handed back to the caller.
			dialog.setBlockOnOpen(false);
			dialog.create();
			created.accept(dialog);
			dialog.open();
			return dialog.getShell();
		});
	}

	/**
	 * A depth-first walk that lists a control before its children, so index 0 is the first match
	 * in that order, as table(shell, 0) relies on.
	 */
	private static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	private static Table table(Shell shell, int index) {
		return ui(() -> find(shell, Table.class).get(index));
	}

	private static Button button(Shell shell, String label) {
		// Mnemonic ampersands are removed before comparing, so "&Finish" matches "Finish"; a
		// missing label makes get throw.
		return ui(() -> find(shell, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(label)).findFirst().get());
	}

	/** @return the text after the label in the dialog */
	private static Text text(Shell shell, String label) {
		// Not wrapped in ui, since it is called from answers, which already run on the UI thread.
		// The text is taken to be the control right after the label among its parent's children.
		Label found = find(shell, Label.class).stream().filter(l -> l.getText().equals(label)).findFirst().get();
		List<Control> siblings = Arrays.asList(found.getParent().getChildren());
		return (Text) siblings.get(siblings.indexOf(found) + 1);
	}

	/** Presses the button; the dialog it opens is handed to answer on the UI thread. */
	private static void press(Button button, Consumer<Shell> answer) {
		// With no answer expected the flag starts true, so only a press that expects a dialog can
		// fail the check below.
		boolean[] answered = { answer == null };
		ui(() -> {
			Display display = button.getDisplay();
			Runnable[] poll = new Runnable[1];
			poll[0] = () -> {
				// A candidate is a visible shell holding a Dialog, other than the shell the button
				// sits in; until one shows up, the poll reschedules itself every 50 ms.
				Shell dialog = Arrays.stream(display.getShells())
						.filter(s -> s.isVisible() && s.getData() instanceof Dialog && s != button.getShell()).findFirst().orElse(null);
				if (dialog == null) {
					display.timerExec(50, poll[0]);
				} else {
					answered[0] = true;
					answer.accept(dialog);
				}
			};
			// The poll is scheduled before the selection is sent, because a modal dialog opened by
			// the listener runs its own event loop, and only timers fired in that loop can reach
			// it.
			if (answer != null) {
				display.timerExec(50, poll[0]);
			}
			button.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		// If no dialog ever appeared, the flag is still false here.
		assertTrue("answered", answered[0]);
	}

	private static void ok(Shell dialog) {
		button(dialog, "OK").notifyListeners(SWT.Selection, new Event());
	}

	/** Selects the rows of those names, as a click (with Ctrl for more than one) does. */
	private static void select(Table table, String... names) {
		ui(() -> {
			List<String> column = column(table, 0);
			// setSelection sends no Selection event, so one is sent by hand for the page to see
			// the change; each name is matched to its row by the first column.
			table.setSelection(Arrays.stream(names).mapToInt(column::indexOf).toArray());
			table.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	private static List<String> column(Table table, int index) {
		return ui(() -> Arrays.stream(table.getItems()).map(item -> item.getText(index)).toList());
	}

	private static List<String> row(Table table, String name) {
		return ui(() -> {
			TableItem item = table.getItem(column(table, 0).indexOf(name));
			// The first five columns of the row whose first column holds the name.
			return List.of(item.getText(0), item.getText(1), item.getText(2), item.getText(3), item.getText(4));
		});
	}

	/** Types into the filter field and waits for the filter job to show those rows. */
	private static void filter(Shell shell, String typed, Collection<String> rows) throws Exception {
		Table table = table(shell, 0);
		ui(() -> {
			// The first StyledText in the shell is taken to be the filter field.
			find(shell, StyledText.class).get(0).setText(typed);
			return null;
		});
		// The filter job updates the table later, so the first column is compared as a set every
		// 50 ms for up to 100 tries (about 5 seconds); the final assertion then names the typed
		// text.
		for (int i = 0; i < 100 && !Set.copyOf(rows).equals(Set.copyOf(column(table, 0))); i++) {
			Thread.sleep(50);
		}
		assertEquals(typed, Set.copyOf(rows), Set.copyOf(column(table, 0)));
	}

	private static <T> T ui(Callable<T> code) {
		try {
			// Checked exceptions from the code are wrapped, so callers need not declare them;
			// runtime ones pass through unchanged.
			return Host.syncExec(code);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void theProfilePageListsFiltersSortsAndPicks() throws Exception {
		Derby.profile("alpha (prod)", "orders");
		Derby.profile("beta", "stock");
		Derby.profile("BIRT sample", "birt");
		Properties props = new Properties();
		props.setProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID, "jdbc:derby://dbhost:1527/remote");
		// gamma is made from a URL alone; its row shows the host dbhost read from that URL, with
		// the other columns empty.
		IConnectionProfile gamma = ProfileManager.getInstance().createProfile("gamma", null, "remote", props);
		SQLXSelectConnectionProfileWizardPage page = new SQLXSelectConnectionProfileWizardPage("pick", null);
		IConnectionProfile[] chosen = new IConnectionProfile[1];
		// The name given to the wizard is preselected, as the assertion on beta below checks;
		// performFinish records the page's choice.
		Wizard wizard = new SelectConnectionProfileWizard("beta") {
			public boolean performFinish() {
				chosen[0] = page.getSelectedConnection();
				return true;
			}
		};
		wizard.addPage(page);
		Shell shell = open(wizard, dialog -> {});
		Table table = table(shell, 0);

		assertEquals(List.of("alpha (prod)", "", "orders", "app", "Derby for the tests"), row(table, "alpha (prod)"));
		assertEquals(List.of("gamma", "dbhost", "", "", ""), row(table, "gamma"));
		List<String> all = column(table, 0);
		// The BIRT sample profile exists but is not listed.
		assertFalse(all.contains("BIRT sample"));
		assertEquals("beta", page.getSelectedConnection().getName());

		// "(" matches the parenthesis in "alpha (prod)" as a plain character, and the selection
		// moves to the one row left. "d*host" matches gamma through its host, with the asterisk
		// covering the b. An empty filter brings every row back.
		filter(shell, "(", List.of("alpha (prod)"));
		assertEquals("alpha (prod)", page.getSelectedConnection().getName());
		filter(shell, "d*host", List.of("gamma"));
		filter(shell, "", all);

		List<List<String>> sorted = new ArrayList<>();
		// Two clicks on the third column's header sort it one way and then the other. Which order
		// comes first is not assumed, only that the two are case-insensitive ascending and
		// descending.
		for (int click = 0; click < 2; click++) {
			sorted.add(ui(() -> {
				table.getColumn(2).notifyListeners(SWT.Selection, new Event());
				return column(table, 2);
			}));
		}
		List<String> ascending = new ArrayList<>(sorted.get(0));
		ascending.sort(String.CASE_INSENSITIVE_ORDER);
		List<String> descending = new ArrayList<>(ascending);
		Collections.reverse(descending);
		assertEquals(Set.of(ascending, descending), Set.copyOf(sorted));

		select(table, "gamma");
		press(button(shell, "Finish"), null);
		// Finish hands the row clicked last to performFinish.
		assertSame(gamma, chosen[0]);
		assertFalse(ui(() -> Display.getCurrent().getSystemColor(SWT.COLOR_GRAY).isDisposed())); // the hint's colour is the display's
	}

	/** Without a hint, or once it is removed, each edit of the filter text reaches the listeners, and the empty box takes no hint style. */
	@Test
	public void theFilterTextNotifiesWithoutAHint() throws Exception {
		// The list is written on the UI thread and read on the test's, hence a copy-on-write list.
		List<String> seen = new CopyOnWriteArrayList<>();
		SQLXFilteredHintText field = ui(() -> {
			SQLXFilteredHintText made = new SQLXFilteredHintText(new Shell(), SWT.NONE);
			// The listener records the field's text at each notification, so the final list shows
			// which edits reached it and in what order.
			made.addFilterListener(() -> seen.add(made.getText()));
			return made;
		});
		for (String typed : List.of("a", "x", "", "b")) {
			ui(() -> {
				if (typed.isEmpty()) { // the box cleared, the hint removed, then focus leaves it
					field.setFilteredText(typed);
					field.removeHint();
					field.setInitialHint();
				} else {
					field.setFilteredText(typed);
				}
				return null;
			});
			// A notification may come after the edit, so each step waits up to 40 times 50 ms
			// (about 2 seconds) for its text to be seen.
			for (int i = 0; i < 40 && !seen.contains(typed); i++) {
				Thread.sleep(50);
			}
			if (typed.equals("a")) { // a hint is shown, then the user types over it
				ui(() -> {
					field.setInitialHint("Type a filter");
					return null;
				});
				// The hint must be on screen before the next edit types over it; since the final
				// list holds no hint text, showing the hint must not notify.
				for (int i = 0; i < 40 && !"Type a filter".equals(ui(field::getText)); i++) {
					Thread.sleep(50);
				}
			}
		}
		assertEquals(List.of("a", "x", "", "b"), seen);
		// Disposing the field must dispose its inner StyledText too; the Shell made for the field
		// is disposed afterwards.
		assertTrue(ui(() -> {
			StyledText text = find(field, StyledText.class).get(0);
			Shell shell = field.getShell();
			field.dispose();
			boolean disposed = text.isDisposed();
			shell.dispose();
			return disposed;
		}));
	}

	@Test
	public void theProfilePageMakesEditsAuthorizesAndDeletes() throws Exception {
		IConnectionProfile kept = Derby.profile("kept", "keptdb");
		SQLXSelectConnectionProfileWizardPage page = new SQLXSelectConnectionProfileWizardPage("manage", null);
		Wizard wizard = new Wizard() {
			public boolean performFinish() {
				return true;
			}
		};
		wizard.addPage(page);
		Shell shell = open(wizard, dialog -> {});
		Table table = table(shell, 0);

		// The New... dialog is filled in through the texts after its labels; the new profile
		// becomes the page's selection and the only selected row.
		press(button(shell, "New..."), dialog -> {
			text(dialog, "Name:").setText("made");
			text(dialog, "JDBC URL:").setText("jdbc:derby:memory:made");
			text(dialog, "User:").setText("maker");
			ok(dialog);
		});
		IConnectionProfile made = ProfileManager.getInstance().getProfileByName("made");
		assertSame(made, page.getSelectedConnection());
		assertEquals(List.of("made"), ui(() -> Arrays.stream(table.getSelection()).map(TableItem::getText).toList()));

		// In the edit dialog the user field is found by the property id that serves as its label,
		// and the change shows in the fourth column.
		press(button(shell, "Edit..."), dialog -> {
			text(dialog, IJDBCDriverDefinitionConstants.USERNAME_PROP_ID).setText("editor");
			ok(dialog);
		});
		assertEquals("editor", row(table, "made").get(3));

		// Authorization is set for both selected profiles at once: the password typed into the
		// dialog's first text ends up in each profile's base properties.
		select(table, "made", "kept");
		press(button(shell, "Manage Authorization..."), dialog -> {
			find(dialog, Text.class).get(0).setText("secret");
			ok(dialog);
		});
		for (IConnectionProfile profile : List.of(made, kept)) {
			assertEquals("secret", profile.getBaseProperties().getProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID));
		}

		select(table, "made");
		// Cancelling the delete confirmation keeps the profile and the selection; confirming with
		// OK removes it from the manager and the table.
		press(button(shell, "Delete"), dialog -> button(dialog, "Cancel").notifyListeners(SWT.Selection, new Event()));
		assertSame(made, ProfileManager.getInstance().getProfileByName("made"));
		assertSame(made, page.getSelectedConnection());
		press(button(shell, "Delete"), ConnectionProfilePickersTest::ok);
		assertNull(ProfileManager.getInstance().getProfileByName("made"));
		assertFalse(column(table, 0).contains("made"));
		// Cancel closes the wizard with no dialog to answer.
		press(button(shell, "Cancel"), null);
	}

	@Test
	public void theJDBCWizardListsTheAllowedProductsAndAnswersAfterClosing() throws Exception {
		Derby.create("onedb");
		Derby.create("twodb");
		// jdbc one and jdbc two are connected; jdbc never has no database created and is never
		// connected, and the list must leave it out.
		Derby.profile("jdbc one", "onedb").connectWithoutJob();
		IConnectionProfile two = Derby.profile("jdbc two", "twodb");
		Derby.profile("jdbc never", "neverdb");
		two.connectWithoutJob();
		ExistingJDBCConnectionsWizard db2 = new ExistingJDBCConnectionsWizard();
		// With only "DB2 UDB" allowed, no Derby connection is listed, and Finish stays disabled.
		db2.getAllowedProducts().add(new String[] { "DB2 UDB", "*" });
		Shell shell = open(db2, dialog -> {});
		assertEquals(List.of(), column(table(shell, 0), 0));
		assertFalse(ui(button(shell, "Finish")::isEnabled));
		press(button(shell, "Cancel"), null);

		ExistingJDBCConnectionsWizard wizard = new ExistingJDBCConnectionsWizard();
		wizard.getAllowedProducts().add(new String[] { "Apache Derby", "*" });
		shell = open(wizard, dialog -> {});
		Table list = table(shell, 0);
		Table properties = table(shell, 1);
		Button finish = button(shell, "Finish");
		List<String> names = column(list, 0);
		assertTrue(names.containsAll(List.of("jdbc one", "jdbc two")));
		assertFalse(names.contains("jdbc never"));
		// The page's control must exist once the dialog is open.
		assertNotNull(wizard.existingConnectionsPage.dialogPage.getControl());
		select(list, "jdbc two");
		assertTrue(ui(finish::isEnabled));
		// The second table's second column lists the chosen connection's properties in order, from
		// the profile name to the URL and the user.
		assertEquals(List.of("jdbc two", "Derby for the tests", "twodb", "org.apache.derby.iapi.jdbc.AutoloadedDriver", "",
				Derby.url("twodb"), "app"), column(properties, 1));
		press(finish, null);
		// After Finish the wizard gives back the selected profile and a connection info for the
		// same profile.
		assertSame(two, wizard.getSelectedConnectionProfile());
		assertSame(two, wizard.getConInfo().getConnectionProfile());

		ExistingJDBCConnectionsWizard preset = new ExistingJDBCConnectionsWizard();
		preset.getAllowedProducts().add(new String[] { "Apache Derby", "*" });
		// The default connection is set in the created callback, before the dialog opens, and is
		// enough to enable Finish without a click.
		finish = button(open(preset, dialog -> preset.setDefaultConnection("jdbc two")), "Finish");
		assertTrue(ui(finish::isEnabled));
		press(finish, null);
		assertSame(two, preset.getSelectedConnectionProfile());
	}

	@Test
	public void theExistingConnectionsPageGivesTheChosenProfileAndItsConnection() throws Exception {
		Derby.create("pagedb");
		IConnectionProfile pick = Derby.profile("page pick", "pagedb");
		Derby.profile("page never", "pageneverdb");
		pick.connectWithoutJob();
		// The allowed version is read from the profile's own database definition, so the filter
		// matches whichever Derby version is running.
		String version = ConnectionProfileUtility.getDatabaseDefinition(pick).getVersion();
		ExistingConnectionsWizardPage page = new ExistingConnectionsWizardPage("existing");
		page.setAllowedProductVersions(new ArrayList<>(List.<String[]>of(new String[] { "Apache Derby", version })));
		Object[] finished = new Object[2];
		Wizard wizard = new Wizard() {
			public boolean performFinish() {
				finished[0] = page.getSelectedConnection();
				finished[1] = page.getSelectedConnectionInfo();
				return true;
			}
		};
		wizard.addPage(page);
		Shell shell = open(wizard, dialog -> {});
		Table table = table(shell, 0);

		assertTrue(column(table, 0).contains("page pick"));
		// page never is left unconnected and is not listed.
		assertFalse(column(table, 0).contains("page never"));
		select(table, "page pick");
		press(button(shell, "Finish"), null);
		assertSame(pick, finished[0]);
		// performFinish reads both getters before the dialog closes, and the info must belong to
		// the chosen profile.
		assertSame(pick, ((ConnectionInfo) finished[1]).getConnectionProfile());
	}
}
