/*
 * Stand-in for the Eclipse DTP class
 * org.eclipse.datatools.connectivity.ui.dse.dialogs.ExistingConnectionProfilesDialogPage (DTP is
 * not served by a Maven registry): a dialog page listing the connection profiles to pick from,
 * with a New button and a table of the selected profile's properties. Only the members this
 * plug-in calls or overrides are here. Like DTP's page, it never calls setControl.
 */
package org.eclipse.datatools.connectivity.ui.dse.dialogs;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.ui.dse.DSEPlugin;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Lets the user pick one of the existing connection profiles.
 */
public class ExistingConnectionProfilesDialogPage extends DialogPage implements Listener {

	private final boolean showProperties;

	private Table connections;

	private Table properties;

	private Button newButton;

	private String defaultConnection;

	/**
	 * @param showProperties whether to show the selected profile's properties
	 * @param propertiesSectionExpanded whether DTP's properties section starts expanded; the
	 * stand-in's section does not fold
	 */
	protected ExistingConnectionProfilesDialogPage(boolean showProperties, boolean propertiesSectionExpanded) {
		this.showProperties = showProperties;
	}

	/**
	 * Builds a composite holding a composite of (the profile list and the New button), then the
	 * properties table, and fills the list.
	 */
	public void createControl(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		top.setLayout(new GridLayout());
		Composite group = new Composite(top, SWT.NONE);
		group.setLayout(new GridLayout());
		group.setLayoutData(new GridData(GridData.FILL_BOTH));
		Composite row = new Composite(group, SWT.NONE);
		row.setLayout(new GridLayout(2, false));
		row.setLayoutData(new GridData(GridData.FILL_BOTH));
		connections = new Table(row, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
		connections.setLayoutData(new GridData(GridData.FILL_BOTH));
		connections.addListener(SWT.Selection, this);
		newButton = new Button(row, SWT.PUSH);
		newButton.setText(DSEPlugin.getDefault().getResourceString("ExistingConnectionsDialogPage.Button.new")); //$NON-NLS-1$
		newButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		newButton.addListener(SWT.Selection, this);
		if (showProperties) {
			properties = new Table(top, SWT.BORDER | SWT.FULL_SELECTION);
			properties.setHeaderVisible(true);
			GridData data = new GridData(GridData.FILL_BOTH);
			data.heightHint = 200; // the header and seven rows: the table is still empty when the page is measured
			properties.setLayoutData(data);
			new TableColumn(properties, SWT.NONE).setText("Property"); //$NON-NLS-1$
			new TableColumn(properties, SWT.NONE).setText("Value"); //$NON-NLS-1$
			for (TableColumn column : properties.getColumns()) {
				column.setWidth(200);
			}
		}
		initializeValues();
	}

	/**
	 * The New button calls newConnection; every event then shows the selected profile's properties.
	 */
	public void handleEvent(Event event) {
		if (event.widget == newButton) {
			newConnection();
		}
		updateProperties();
	}

	/**
	 * @return the profiles the list offers: all of the ProfileManager's
	 */
	protected IConnectionProfile[] getConnectionsToDisplay() {
		return ProfileManager.getInstance().getProfiles(false);
	}

	/**
	 * Fills the list with getConnectionsToDisplay, selecting the default connection.
	 */
	protected void initializeValues() {
		connections.removeAll();
		for (IConnectionProfile profile : getConnectionsToDisplay()) {
			TableItem item = new TableItem(connections, SWT.NONE);
			item.setText(profile.getName());
			item.setData(profile);
			if (profile.getName().equals(defaultConnection)) {
				connections.setSelection(item);
			}
		}
		updateProperties();
	}

	/**
	 * @param connectionProfile the selected profile
	 * @param defaultDisplayProperties its name and description
	 * @return the properties to show; here the defaults
	 */
	protected ConnectionDisplayProperty[] updateConnectionDisplayProperties(IConnectionProfile connectionProfile,
			ConnectionDisplayProperty[] defaultDisplayProperties) {
		return defaultDisplayProperties;
	}

	/**
	 * DTP opens its new connection profile wizard here; the stand-in makes none.
	 */
	protected void newConnection() {
	}

	/**
	 * @return the profile selected in the list, or null
	 */
	public IConnectionProfile getSelectedConnection() {
		TableItem[] selection = connections.getSelection();
		return selection.length == 1 ? (IConnectionProfile) selection[0].getData() : null;
	}

	/**
	 * Selects the profile of that name, as the user would.
	 *
	 * @param defaultConnection a profile name
	 */
	public void setDefaultConnection(String defaultConnection) {
		this.defaultConnection = defaultConnection;
		if (connections != null) {
			initializeValues();
			connections.notifyListeners(SWT.Selection, new Event());
		}
	}

	private void updateProperties() {
		if (properties == null) {
			return;
		}
		properties.removeAll();
		IConnectionProfile profile = getSelectedConnection();
		if (profile != null) {
			ConnectionDisplayProperty[] defaults = { new ConnectionDisplayProperty("Name", profile.getName()), //$NON-NLS-1$
					new ConnectionDisplayProperty("Description", profile.getDescription()) }; //$NON-NLS-1$
			for (ConnectionDisplayProperty property : updateConnectionDisplayProperties(profile, defaults)) {
				new TableItem(properties, SWT.NONE).setText(new String[] { property.getPropertyName(), property.getValue() });
			}
		}
	}
}
