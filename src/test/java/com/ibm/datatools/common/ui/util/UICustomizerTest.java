/*
 * Applies administrator files to real SWT controls through UICustomizer. A global folder, set in
 * the preference store, holds ADMIN_FILE and a connect window; a local folder holds an override
 * for owner. Each customize call looks the control's name up in the window and sets visibility,
 * enablement, text, items or selection, and controls without an entry keep their state.
 * setUICustSource then switches to the local folder and applies it to the controls already
 * customized.
 */
package com.ibm.datatools.common.ui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.datatools.common.ui.controls.SmartText;
import com.ibm.datatools.common.ui.example.Host;

/** The administrator's files applied to the controls of a real shell; the only Display of this JVM is the test's. */
public class UICustomizerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void hidesDisablesFillsAndSelectsAsTheFilesSay() throws Exception {
		Host.start();
		File global = temp.newFolder(), local = temp.newFolder();
		Files.writeString(new File(global, "options.xml").toPath(), UIAdminManagerTest.ADMIN_FILE);
		Files.writeString(new File(global, "connect.xml").toPath(), """
				<window xmlns="http://localhost" name="test.connect"><ui name="main"><composite name="page">
				  <composite name="connection"><control name="host" type="text"><customization show="false" enable="false"/></control></composite>
				  <control name="user" type="text"><customization enable="false"/></control>
				  <control name="database" type="text"><customization show="true"/></control>
				  <control name="schemas" type="list"><customization><value>APP</value></customization></control>
				</composite></ui></window>""");
		Files.writeString(new File(local, "options.xml").toPath(), """
				<window xmlns="http://localhost" name="test.options"><ui name="main"><composite name="page">
				  <control name="owner" type="text"><customization show="true" enable="false" default="LOCAL"/></control>
				</composite></ui></window>""");
		// The customizers below read the global folder from this preference; it is set before they
		// are created.
		AdministrativePreferences.getPreferenceStore().setValue(AdministrativePreferences.DATA_ADMIN_SOURCE_UICUSTOMIZATION_DIR, global.getPath());
		Shell shell = new Shell(Display.getDefault());
		Text owner = new Text(shell, SWT.BORDER), note = new Text(shell, SWT.BORDER);
		Button audit = new Button(shell, SWT.CHECK);
		Combo mode = new Combo(shell, SWT.READ_ONLY);
		// note has no entry in ADMIN_FILE, so its text and state must stay as set here.
		note.setText("kept");
		// audit's customization has no default, so the box stays checked while being disabled.
		audit.setSelection(true);
		// The file marks mode as exclusive with the values slow and safe, so these items are
		// replaced rather than added to, and default 1 selects safe.
		mode.setItems("fast", "safe");
		UICustomizer customizer = new UICustomizer("test.options", null);
		// ADMIN_FILE hides owner and gives it the default text SYS.
		customizer.customize(owner, "owner");
		customizer.customize(note, "note");
		customizer.customize(audit, "audit");
		customizer.customize(mode, "mode");
		assertFalse(owner.getVisible());
		assertEquals("SYS", owner.getText());
		assertEquals("kept", note.getText());
		assertTrue(note.getVisible() && note.getEnabled());
		assertFalse(audit.getEnabled());
		assertTrue(audit.getSelection());
		assertArrayEquals(new String[] { "slow", "safe" }, mode.getItems());
		assertEquals(1, mode.getSelectionIndex());

		// connection has no customization of its own and port has no entry, so hiding and
		// disabling host must leave the composite visible and port enabled.
		Composite connection = new Composite(shell, SWT.NONE);
		Text host = new Text(connection, SWT.BORDER), port = new Text(connection, SWT.BORDER), user = new Text(shell, SWT.BORDER);
		// database starts as required; its entry only says show, so required and enabled stay as
		// they are.
		SmartText database = new SmartText(shell, SWT.NONE, false);
		database.getConstraints().setRequired(true);
		List schemas = new List(shell, SWT.MULTI);
		// schemas is not exclusive, so APP is added after the existing SYS.
		schemas.setItems("SYS");
		UICustomizer connect = new UICustomizer("test.connect", null);
		connect.customize(connection, "connection");
		connect.customize(host, "host");
		connect.customize(user, "user");
		connect.customize(database, "database");
		connect.customize(schemas, "schemas");
		assertFalse(host.getVisible() || host.getEnabled());
		assertTrue(connection.getVisible() && port.isEnabled());
		assertTrue(user.getVisible());
		assertFalse(user.getEnabled());
		assertTrue(database.getEnabled() && database.getConstraints().getRequired());
		assertArrayEquals(new String[] { "SYS", "APP" }, schemas.getItems());
		// The local folder has no test.connect window; after the switch the list still has one
		// APP, not a second.
		connect.setUICustSource(local.getPath());
		assertArrayEquals(new String[] { "SYS", "APP" }, schemas.getItems());

		// The local entry for owner replaces the global one: shown, disabled, text LOCAL.
		customizer.setUICustSource(local.getPath());
		assertTrue(owner.getVisible());
		assertFalse(owner.getEnabled());
		assertEquals("LOCAL", owner.getText());
		shell.dispose();
	}
}
