/*
 * Stand-in for the Eclipse DTP class org.eclipse.datatools.connectivity.ui.actions.ViewPropertyAction
 * (DTP is not served by a Maven registry): the action that opens the properties of the connection
 * profile selected in a viewer. Here a plain dialog edits the profile's base properties, a text per
 * key, and saves them back, which tells the ProfileManager's listeners of the change. DTP's action
 * casts its viewer to a TreeViewer; this one takes any viewer, such as the TableViewer of
 * SQLXSelectConnectionProfileDialogPage. Only the members this plug-in calls.
 */
package org.eclipse.datatools.connectivity.ui.actions;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the base properties of the selected connection profile.
 */
public class ViewPropertyAction extends Action {

	private final Viewer viewer;

	/**
	 * @param viewer the viewer whose selected profile to edit
	 */
	public ViewPropertyAction(Viewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Opens the properties dialog of the selected profile; OK saves them in the profile.
	 */
	public void run() {
		Object selected = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
		if (!(selected instanceof IConnectionProfile)) {
			return;
		}
		IConnectionProfile profile = (IConnectionProfile) selected;
		Properties props = profile.getBaseProperties();
		Map<String, Text> texts = new TreeMap<String, Text>();
		Dialog dialog = new Dialog(viewer.getControl().getShell()) {
			protected void configureShell(Shell shell) {
				super.configureShell(shell);
				shell.setText("Properties for " + profile.getName()); //$NON-NLS-1$
			}

			protected Control createDialogArea(Composite parent) {
				Composite area = (Composite) super.createDialogArea(parent);
				((GridLayout) area.getLayout()).numColumns = 2;
				for (String key : new TreeSet<String>(props.stringPropertyNames())) {
					new Label(area, SWT.NONE).setText(key);
					Text text = new Text(area, SWT.BORDER);
					text.setText(props.getProperty(key));
					text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
					texts.put(key, text);
				}
				return area;
			}

			protected void okPressed() {
				for (Map.Entry<String, Text> entry : texts.entrySet()) {
					props.setProperty(entry.getKey(), entry.getValue().getText());
				}
				super.okPressed();
			}
		};
		if (dialog.open() == Window.OK) {
			profile.setBaseProperties(props);
		}
	}
}
