/*
 * Stand-in for the NewDBConnectionHandler class of the maker's com.ibm.datatools.connection.ui
 * plug-in, which no registry serves: the command handler that makes a new database connection
 * profile. Here one plain dialog asks for the name, JDBC URL, user and password, and OK adds the
 * profile to the ProfileManager. Only the members this plug-in calls.
 */
package com.ibm.datatools.connection.internal.ui.databases.actions;

import java.util.Properties;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Makes a new connection profile from what the user types.
 */
public class NewDBConnectionHandler extends AbstractHandler {

	private static final String GENERIC_PROFILE = "org.eclipse.datatools.connectivity.db.generic.connectionProfile"; //$NON-NLS-1$

	private static final String[] LABELS = { "Name:", "JDBC URL:", "User:", "Password:" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private final String[] filter;

	/**
	 * @param filter the profile types to offer: the profile gets the first, or a generic JDBC
	 * profile's when null or empty
	 */
	public NewDBConnectionHandler(String[] filter) {
		this.filter = filter;
	}

	/**
	 * Opens the dialog; OK adds the profile.
	 *
	 * @param event ignored, may be null
	 * @return null
	 * @throws ExecutionException when the profile cannot be made, for example its name is taken
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String[] values = new String[LABELS.length];
		Dialog dialog = new Dialog(Display.getCurrent().getActiveShell()) {
			private final Text[] texts = new Text[LABELS.length];

			protected void configureShell(Shell shell) {
				super.configureShell(shell);
				shell.setText("New Connection Profile"); //$NON-NLS-1$
			}

			protected Control createDialogArea(Composite parent) {
				Composite area = (Composite) super.createDialogArea(parent);
				((GridLayout) area.getLayout()).numColumns = 2;
				for (int i = 0; i < LABELS.length; i++) {
					new Label(area, SWT.NONE).setText(LABELS[i]);
					texts[i] = new Text(area, SWT.BORDER | (i == 3 ? SWT.PASSWORD : SWT.NONE));
					texts[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
				}
				return area;
			}

			protected void okPressed() {
				for (int i = 0; i < LABELS.length; i++) {
					values[i] = texts[i].getText();
				}
				super.okPressed();
			}
		};
		if (dialog.open() != Window.OK) {
			return null;
		}
		Properties props = new Properties();
		props.setProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID, values[1]);
		props.setProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID, values[2]);
		props.setProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID, values[3]);
		try {
			ProfileManager.getInstance().createProfile(values[0], null,
					filter != null && filter.length > 0 ? filter[0] : GENERIC_PROFILE, props);
		} catch (ConnectionProfileException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
		return null;
	}
}
