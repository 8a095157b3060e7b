/*
 * Stand-in for org.eclipse.datatools.connectivity.internal.ui.ManageConnectionPassowordActionExtension,
 * which is not in public Eclipse DTP and which no registry serves: the action that manages the
 * password of connection profiles. Here it asks for one password for the selected profiles, among
 * those it was given, and saves it in their base properties. Only the members this plug-in calls.
 */
package org.eclipse.datatools.connectivity.internal.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionDelegate;

/**
 * Saves a password in the selected connection profiles.
 */
public class ManageConnectionPassowordActionExtension extends Action implements IActionDelegate {

	private final List<IConnectionProfile> profiles;

	private final List<IConnectionProfile> selected = new ArrayList<IConnectionProfile>();

	private ManageConnectionPassowordActionExtension(List<IConnectionProfile> profiles) {
		this.profiles = profiles;
	}

	/**
	 * @param profiles the profiles the action may work on
	 * @return the action, an IAction as well
	 */
	public static IActionDelegate getManageConnectionPassowordAction(ArrayList<IConnectionProfile> profiles) {
		return new ManageConnectionPassowordActionExtension(profiles);
	}

	/**
	 * @param action the action run, ignored
	 * @param selection the profiles whose password to set, of those given
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		selected.clear();
		if (selection instanceof IStructuredSelection) {
			for (Object profile : ((IStructuredSelection) selection).toList()) {
				if (profiles.contains(profile)) {
					selected.add((IConnectionProfile) profile);
				}
			}
		}
	}

	/**
	 * Asks for the password; OK saves it in each selected profile.
	 */
	public void run(IAction action) {
		if (selected.isEmpty()) {
			return;
		}
		InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(), "Manage Authorization", //$NON-NLS-1$
				"Password for " + selected + ":", "", null) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			protected int getInputTextStyle() {
				return super.getInputTextStyle() | SWT.PASSWORD;
			}
		};
		if (dialog.open() == Window.OK) {
			for (IConnectionProfile profile : selected) {
				Properties props = profile.getBaseProperties();
				props.setProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID, dialog.getValue());
				profile.setBaseProperties(props);
			}
		}
	}
}
