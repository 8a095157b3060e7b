/*
 * Stand-in for the Eclipse DTP class org.eclipse.datatools.connectivity.ui.actions.DeleteAction
 * (DTP is not served by a Maven registry): the action that deletes the selected connection
 * profiles, once the user confirms, from the ProfileManager. Only the members this plug-in calls.
 */
package org.eclipse.datatools.connectivity.ui.actions;

import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

/**
 * Deletes the selected connection profiles.
 */
public class DeleteAction extends Action {

	private IStructuredSelection selection = StructuredSelection.EMPTY;

	/**
	 * @param action the action run, ignored
	 * @param selection the profiles to delete
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY;
	}

	/**
	 * Asks the user to confirm, then deletes the selected profiles.
	 */
	public void run() {
		if (selection.isEmpty() || !MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Delete", //$NON-NLS-1$
				"Delete the connection profiles " + selection.toList() + "?")) { //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		for (Object profile : selection.toList()) {
			try {
				ProfileManager.getInstance().deleteProfile((IConnectionProfile) profile);
			} catch (ConnectionProfileException e) {
				MessageDialog.openError(Display.getCurrent().getActiveShell(), "Delete", e.getMessage()); //$NON-NLS-1$
			}
		}
	}
}
