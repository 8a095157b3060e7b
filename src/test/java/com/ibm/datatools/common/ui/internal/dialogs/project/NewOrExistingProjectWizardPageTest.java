/*
 * Checks the new-or-existing project page inside a one-page wizard dialog against projects of two
 * test natures. Three projects are made, two with ALPHA and one with BETA, and a2 gets a
 * description comment. The page filtered on ALPHA must list only the two ALPHA projects and show
 * the chosen one's name, path and description. A second page, for a nature no project has, must
 * leave the existing choice disabled. Each dialog is closed with Cancel before the next one opens.
 */
package com.ibm.datatools.common.ui.internal.dialogs.project;

import static com.ibm.datatools.common.ui.dialogs.DialogDriver.ALPHA;
import static com.ibm.datatools.common.ui.dialogs.DialogDriver.BETA;
import static com.ibm.datatools.common.ui.dialogs.DialogDriver.button;
import static com.ibm.datatools.common.ui.dialogs.DialogDriver.find;
import static com.ibm.datatools.common.ui.dialogs.DialogDriver.project;
import static com.ibm.datatools.common.ui.dialogs.DialogDriver.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

import com.ibm.datatools.common.ui.MessagesPlugin;
import com.ibm.datatools.common.ui.dialogs.DialogDriver;
import com.ibm.datatools.common.ui.example.Host;

/** The page starts on New; choosing Existing and a project of its nature shows the project and its properties. */
public class NewOrExistingProjectWizardPageTest {

	/**
	 * Opens the page in a one-page wizard dialog on the UI thread and waits for its shell; the
	 * future of open() is dropped because these dialogs are only cancelled.
	 */
	private static Shell open(NewOrExistingProjectWizardPage page) throws Exception {
		DialogDriver.async(() -> new WizardDialog(null, new Wizard() {
			public void addPages() {
				addPage(page);
			}

			public boolean performFinish() {
				return true;
			}
		}).open());
		return DialogDriver.shellOf(WizardDialog.class);
	}

	/**
	 * First button whose text matches exactly; the two radios are told apart by their message
	 * texts.
	 */
	private static Button radio(Shell shell, String text) {
		return find(shell, Button.class, b -> b.getText().equals(text)).get(0);
	}

	@Test
	public void existingChoiceGivesTheChosenProjectOfTheNature() throws Exception {
		DialogDriver.start();
		IProject a2 = project("a2", new String[] { ALPHA });
		IProjectDescription description = a2.getDescription();
		description.setComment("A2 scripts");
		// The comment is written on every run, even when project() found a2 already made.
		a2.setDescription(description, null);
		project("a1", new String[] { ALPHA });
		project("b1", new String[] { BETA });

		NewOrExistingProjectWizardPage page = new NewOrExistingProjectWizardPage("page", "Project", "Choose", ALPHA);
		Shell shell = open(page);
		Host.syncExec(() -> {
			Button fresh = radio(shell, MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_CREATENEW);
			Button existing = radio(shell, MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_USEEXISTING);
			assertTrue(fresh.getSelection());
			assertNull(page.getSelectedProject());

			// setSelection sends no event, so both radios are set by hand and each gets the
			// selection event that a click in the group would bring.
			fresh.setSelection(false);
			existing.setSelection(true);
			select(fresh);
			select(existing);
			List list = find(shell, List.class);
			assertTrue(list.isEnabled());
			// Only a1 and a2 have ALPHA; b1 is left out.
			assertEquals(2, list.getItemCount());
			list.setSelection(list.indexOf("a2"));
			select(list);
			Table table = find(shell, Table.class);
			String[] rows = Arrays.stream(table.getItems()).map(r -> r.getText(0) + "=" + r.getText(1)).toArray(String[]::new);
			assertArrayEquals(new String[] { MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_PROPERTIES_NAME + "=a2",
					MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_PROPERTIES_PATH + "=/a2", MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_PROPERTIES_DESC + "=A2 scripts" }, rows);
			// The table must be tall enough to show its header and all three rows.
			assertTrue("the rows show", table.getSize().y >= table.getHeaderHeight() + rows.length * table.getItemHeight());
			assertEquals(a2, page.getSelectedProject());
			select(button(shell, IDialogConstants.CANCEL_ID));
			return null;
		});

		NewOrExistingProjectWizardPage none = new NewOrExistingProjectWizardPage("page", "Project", "Choose", "no.such.nature");
		Shell noneShell = open(none);
		Host.syncExec(() -> {
			// With no project of the nature, the Existing choice cannot be taken.
			assertFalse(radio(noneShell, MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_USEEXISTING).isEnabled());
			select(button(noneShell, IDialogConstants.CANCEL_ID));
			return null;
		});
	}
}
