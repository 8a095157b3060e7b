/*
 * Drives the project picker through a call that runs off the calling thread, while the test
 * answers the dialog on the UI thread. pick starts getSelectedProjects, finds the wizard's shell
 * and checks the offered names. It then either presses Cancel or selects the given indices and
 * presses Finish, and returns what the call gave back. The test creates three projects with two
 * natures and checks the offer and the result for any nature, for one nature with multiple
 * selection, for Cancel, and for a nature no project has.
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
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.CompletableFuture;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.ibm.datatools.common.ui.dialogs.DialogDriver;
import com.ibm.datatools.common.ui.dialogs.IProjectSelectionUI.NatureSelection;
import com.ibm.datatools.common.ui.dialogs.IProjectSelectionUI.NoProjectsFoundException;
import com.ibm.datatools.common.ui.dialogs.IProjectSelectionUI.SelectionOption;
import com.ibm.datatools.common.ui.example.Host;

/** The project picker offers the open projects of the asked nature and gives back the chosen ones. */
public class ProjectSelectionUITest {

	/** Opens the picker, checks what it offers, chooses the items at the indices (none: Cancel) and gives the result. */
	private static IProject[] pick(NatureSelection nature, SelectionOption option, String[] offered, int... chosen) throws Exception {
		// The call goes through DialogDriver.async so that this thread can go on to answer the
		// dialog; result.get() at the end waits for the array the call returns.
		CompletableFuture<IProject[]> result = DialogDriver.async(() -> new ProjectSelectionUI().getSelectedProjects(nature, option));
		// The shell is looked up by the dialog class the picker opens.
		Shell shell = DialogDriver.shellOf(ProjectSelectionWizardDialog.class);
		Host.syncExec(() -> {
			List list = find(shell, List.class);
			assertArrayEquals(offered, list.getItems());
			list.deselectAll(); // GTK selects the first item when the list takes the focus
			// With no item selected, Finish is expected to stay disabled.
			select(list);
			assertFalse(button(shell, IDialogConstants.FINISH_ID).isEnabled());
			// No chosen indices means Cancel, and the picker is then expected to give an empty
			// array, as the BETA case below checks.
			if (chosen.length == 0) {
				select(button(shell, IDialogConstants.CANCEL_ID));
				return null;
			}
			// select(list) follows because setSelection by itself sends no Selection event to the
			// list's listeners.
			list.setSelection(chosen);
			select(list);
			assertTrue(button(shell, IDialogConstants.FINISH_ID).isEnabled());
			select(button(shell, IDialogConstants.FINISH_ID));
			return null;
		});
		// If the call failed, get rethrows its exception wrapped in an ExecutionException.
		return result.get();
	}

	@Test
	public void offersTheProjectsOfTheNatureAndGivesTheChosenOnes() throws Exception {
		DialogDriver.start();
		IProject a1 = project("a1", new String[] { ALPHA }), a2 = project("a2", new String[] { ALPHA });
		IProject b1 = project("b1", new String[] { BETA });
		String[] all = { "a1", "a2", "b1" };

		// NatureSelection.ANY offers all three projects in name order, so index 2 picks b1.
		assertArrayEquals(new IProject[] { b1 }, pick(NatureSelection.ANY, SelectionOption.SINGLE, all, 2));
		assertArrayEquals(new IProject[] { a1, a2 },
				pick(new NatureSelection(new String[] { ALPHA }), SelectionOption.MULTIPLE, new String[] { "a1", "a2" }, 0, 1));
		// No indices are given, so the dialog is cancelled and the result has length 0.
		assertEquals(0, pick(new NatureSelection(new String[] { BETA }), SelectionOption.SINGLE, new String[] { "b1" }).length);
		try {
			// A nature that no project has makes the call throw NoProjectsFoundException, so the
			// call runs directly through syncExec with no dialog to answer and a null option.
			Host.syncExec(() -> new ProjectSelectionUI().getSelectedProjects(new NatureSelection(new String[] { "no.such.nature" }), null));
			fail("No project has that nature");
		} catch (NoProjectsFoundException expected) {
		}
	}
}
