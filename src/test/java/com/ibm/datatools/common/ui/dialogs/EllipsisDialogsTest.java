/*
 * Checks the two ellipsis dialogs on the inherited shell and display. The first test opens the
 * text field's edit dialog through its button and drives that dialog from a timer, since the
 * button press blocks in the modal loop. The second test sets the directory dialog's object
 * directly as a path string and reads back a File.
 */
package com.ibm.datatools.common.ui.dialogs;

import static org.junit.Assert.assertEquals;

import com.ibm.datatools.common.ui.controls.SwtFixture;
import com.ibm.datatools.common.ui.controls.support.EllipsisDirectoryDialog;
import com.ibm.datatools.common.ui.controls.support.FileFormatter;

import java.io.File;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EllipsisDialogsTest extends SwtFixture {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Depth-first search for the first Text in tree order: a composite child is searched before
	 * the child itself is checked, and null comes back when no Text lies under the parent.
	 */
	private static Text findText(Composite parent) {
		for (Control child : parent.getChildren()) {
			Text text = child instanceof Composite ? findText((Composite) child) : null;
			if (child instanceof Text || text != null)
				return text != null ? text : (Text) child;
		}
		return null;
	}

	@Test
	public void ellipsisButtonEditsTheTextInTheDialog() {
		DialogTextField field = new DialogTextField(shell, SWT.BORDER, "Comment", "Text:");
		field.setText("one");
		shell.open();
		// A one-slot array, so the timer lambda can hand the dialog's starting text back to the
		// test.
		String[] shown = new String[1];
		// Runs 300 ms later inside the dialog's modal loop; the edit dialog is taken as the test
		// shell's first child shell, its text is replaced, and its default button is pressed to
		// close it with the new value.
		display.timerExec(300, () -> {
			Shell dialog = shell.getShells()[0];
			Text editor = findText(dialog);
			shown[0] = editor.getText();
			editor.setText("one, two");
			dialog.getDefaultButton().notifyListeners(SWT.Selection, new Event());
		});
		field.getButton().notifyListeners(SWT.Selection, new Event()); // returns once the dialog closes
		assertEquals("one", shown[0]);
		assertEquals("one, two", field.getText());
	}

	/**
	 * The native dialog cannot be driven, so this hands over a chosen path as
	 * open() does with the one the user picks.
	 */
	@Test
	public void directoryDialogHandsBackTheChosenFolderAsAFile() throws IOException {
		File chosen = folder.newFolder("chosen");
		EllipsisDirectoryDialog dialog = new EllipsisDirectoryDialog(shell);
		FileFormatter formatter = new FileFormatter();
		dialog.setFormatter(formatter);
		// A path string goes in and a File equal to the folder comes out; the formatter then
		// prints it as the canonical path.
		dialog.setObject(chosen.getPath());
		assertEquals(chosen, dialog.getObject());
		assertEquals(chosen.getCanonicalPath(), formatter.format(dialog.getObject()));
	}
}
