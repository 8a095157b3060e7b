/*
 * Opens the document selection dialog on two workspace projects and drives it as a user would. The
 * dialog is opened asynchronously on the UI thread and its shell is awaited. Every widget check
 * runs inside one Host.syncExec. Once OK closes the dialog, the future yields the return code of
 * open().
 */
package com.ibm.datatools.common.ui.dialogs;

import static com.ibm.datatools.common.ui.dialogs.DialogDriver.button;
import static com.ibm.datatools.common.ui.dialogs.DialogDriver.find;
import static com.ibm.datatools.common.ui.dialogs.DialogDriver.project;
import static com.ibm.datatools.common.ui.dialogs.DialogDriver.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

import com.ibm.datatools.common.ui.example.Host;

/** The dialog lists the files of the given extensions in the given projects and gives back the chosen file. */
public class SelectDocumentFromProjectsDialogTest {

	/**
	 * Labels of the items, in the tree's order.
	 */
	private static String[] texts(TreeItem[] items) {
		return Arrays.stream(items).map(TreeItem::getText).toArray(String[]::new);
	}

	@Test
	public void givesTheChosenFileOfTheExtensions() throws Exception {
		DialogDriver.start();
		// Only p1 holds .sql files, one of them in a folder; project() builds files only for a new
		// project, so reruns in the same workspace keep these contents.
		IProject p1 = project("p1", new String[0], "src/one.sql", "src/two.txt", "three.sql");
		IProject p2 = project("p2", new String[0], "notes.txt");
		SelectDocumentFromProjectsDialog dialog = new SelectDocumentFromProjectsDialog(null, List.of(p1, p2), List.of("sql"),
				"Scripts", "Choose a script.", "help.id");
		CompletableFuture<Integer> result = DialogDriver.async(dialog::open);
		Shell shell = DialogDriver.shellOf(SelectDocumentFromProjectsDialog.class);
		Host.syncExec(() -> {
			Tree tree = find(shell, Tree.class);
			assertArrayEquals(new String[] { "p1", "p2" }, texts(tree.getItems()));
			TreeItem[] files = tree.getItem(0).getItems();
			// File entries are project-relative paths, and two.txt is left out by the extension
			// filter, so p2 ends up with no children.
			assertArrayEquals(new String[] { "src/one.sql", "three.sql" }, texts(files));
			assertEquals(0, tree.getItem(1).getItemCount());

			// A project node is not a document, so OK stays disabled until a file is chosen;
			// setSelection alone sends no event, hence the select calls.
			tree.setSelection(tree.getItem(0));
			select(tree);
			assertFalse(button(shell, IDialogConstants.OK_ID).isEnabled());
			tree.setSelection(files[0]);
			select(tree);
			assertTrue(button(shell, IDialogConstants.OK_ID).isEnabled());
			select(button(shell, IDialogConstants.OK_ID));
			return null;
		});
		assertEquals(Window.OK, (int) result.get());
		assertEquals(p1.getFile("src/one.sql"), dialog.getSelectedObject());
	}
}
