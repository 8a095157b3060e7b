package com.ibm.datatools.common.ui.util;

import com.ibm.datatools.common.ui.DatatoolsCommonUIPlugin;
import com.ibm.datatools.common.util.ConnectionProfileUtility;
import com.ibm.datatools.connection.ui.databases.actions.NewDBConnectionAction;
import com.ibm.datatools.sqlxeditor.SQLXEditor;
import com.ibm.datatools.sqlxeditor.SQLXEditorResources;
import com.ibm.datatools.sqlxeditor.actions.SQLXDisconnectAction;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IProfileListener;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.internal.ui.ManageConnectionPassowordActionExtension;
import org.eclipse.datatools.connectivity.ui.actions.DeleteAction;
import org.eclipse.datatools.connectivity.ui.actions.ViewPropertyAction;
import org.eclipse.datatools.connectivity.ui.dse.DSEPlugin;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionDelegate;

/**
 * Connection selection dialog page.
 * <p>
 * 
 * <li>Hides BIRT sample database profiles</li> <li>Adds a filter text box to allow user
 * filter out unwanted connections</li>
 * 
 */
@SuppressWarnings("restriction")
public class SQLXSelectConnectionProfileDialogPage extends DialogPage
    implements Listener {

  // the table of connections presented
  private Table connectionTable;

  // the table viewer that maps the connection list to the connection table selections
  private TableViewer connectionTableViewer;

  private SQLXFilteredHintText filterField;

  // the button to invoke the new connection wizard
  private Button newConnectionButton;

  // the button to invoke the edit connection wizard
  private Button editConnectionButton;

  // the button to invoke the delete connection wizard
  private Button deleteConnectionButton;

  // the button to invoke 'Manage Authorization' wizard
  private Button manageAuthButton;

  // the wizard that owns this page
  private SQLXSelectConnectionProfileWizardPage wizardPage;

  // the connection selected in the wizard
  private IConnectionProfile selectedConnection = null;

  // the connection that is newly added from the wizard
  private IConnectionProfile newlyAddedConnection = null;

  // the available connections, against which we will do the filtering
  private SQLXConnectionProfileWithFilter[] allConnectionsWithFilter;

  // the associated editor
  private SQLXEditor editor;

  private String connName;

  // properties of the connections in the table
  private static final String[] connectionTableColumnNames =
      new String[] {
          SQLXEditorResources.getString("Connection_Table_Name_Property"),
          SQLXEditorResources.getString("Connection_Table_Host_Property"),
          SQLXEditorResources.getString("Connection_Table_Database_Property"),
          SQLXEditorResources.getString("Connection_Table_UserID_Property"),
          SQLXEditorResources.getString("Connection_Table_Description_Property") };

  private static final String BIRT_CLASSIC_MODELS_SAMPLE_DATABASE_ID =
      "org.eclipse.datatools.connectivity.db.derby.embedded.connectionProfile"; //$NON-NLS-1$

  private static final String BIRT_CONNECTION_NAME = "BIRT"; //$NON-NLS-1$

  private static final String SELECT_CONNECTION_PROFILE_WIZARD =
      "selectConnectionProfileWizard"; //$NON-NLS-1$

  private static final String SELECT_CONNECTION_PROFILE_WIZARD_SORT_ORDER =
      "selectConnectionProfileWizardSortOrder"; //$NON-NLS-1$

  private static final String SELECT_CONNECTION_PROFILE_WIZARD_SORT_COLUMN =
      "selectConnectionProfileWizardSortColumn"; //$NON-NLS-1$

  private static final int ASCENDING = -1;

  private static final int DESCENDING = 1;

  /**
   * Constructor.
   * 
   * @param page wizard page
   * @param ed associated editor
   */
  public SQLXSelectConnectionProfileDialogPage(
      SQLXSelectConnectionProfileWizardPage page, SQLXEditor ed) {
    super();
    wizardPage = page;
    editor = ed;
  }

  /**
   * @see DialogPage#createControl(Composite)
   */
  public void createControl(Composite parent) {
    // create the top-level composite
    Composite composite = new Composite(parent, SWT.NONE);
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    composite.setLayout(gridLayout);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    composite.setLayoutData(gd);

    // create filter composite
    Composite filterComposite = new Composite(composite, SWT.NONE);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    filterComposite.setLayout(gridLayout);
    gd = new GridData(SWT.FILL, SWT.FILL, true, false);
    filterComposite.setLayoutData(gd);

    // create filter field
    createFilterField(filterComposite);

    // add a dummy label
    Label dummyLabel = new Label(composite, SWT.NONE);
    gd = new GridData();
    gd.horizontalSpan = 1;
    dummyLabel.setLayoutData(gd);

    // create table composite
    Composite tableComposite = new Composite(composite, SWT.NONE);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    tableComposite.setLayout(gridLayout);
    gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    tableComposite.setLayoutData(gd);

    // create the table of connections
    createTable(tableComposite);

    // create the table viewer that maps the connection list to
    // the table selections
    createTableViewer();

    // The viewer and its table must exist before the saved sort is applied, because updateSort
    // installs the sorter on the viewer.
    int sortColumn = getLastSortColumn();
    int sortOrder = getLastSortOrder();

    // The saved column index is checked against the column count. A stored value outside the range
    // is skipped, and the table then stays unsorted. A negative stored value is not guarded
    // against.
    if (sortColumn < connectionTable.getColumnCount()) {
      TableColumn column = connectionTable.getColumn(sortColumn);
      updateSort(column, sortColumn, sortOrder);
    }

    // create the button composite
    Composite buttonComposite = new Composite(composite, SWT.NONE);
    gridLayout = new GridLayout();
    gridLayout.numColumns = 1;
    buttonComposite.setLayout(gridLayout);
    gd = new GridData(SWT.FILL, SWT.FILL, false, false);
    buttonComposite.setLayoutData(gd);

    // create the buttons for the composite
    createButtons(buttonComposite);

    // initialize to the default font
    initializeDialogUnits(composite);

    // refresh the UI
    refresh();

    // The name passed in by setAssociatedConnName before the control was created overrides the
    // default first-row selection that refresh chose.
    if (connName != null) {
      setDefaultConnection(connName);
    }

    connectionTable.setFocus();
  }

  /**
   * Sets the default connection name
   * 
   * @param connName default connection name
   */
  public void setAssociatedConnName(String connName) {
    this.connName = connName;
  }

  /**
   * Handles events typically occurring as a result of a button press.
   * 
   * @param event Event that occurs as a result of a button press in the dialog page.
   */
  public void handleEvent(Event event) {
    // Button presses and table selections all arrive here. Whatever the source, the event is
    // always forwarded to the wizard page afterwards, so it can update its own state.
    Widget source = event.widget;

    // handle the 'New...' button
    if (source == newConnectionButton) {
      newConnection();
    }

    // handle the 'Edit...' button
    else if (source == editConnectionButton) {
      editConnection();
    }

    // handle the 'Delete...' button
    else if (source == deleteConnectionButton) {
      deleteConnection();
    }

    // handle the 'Manage Authorization' button
    else if (source == manageAuthButton) {
      manageAuthorization();
    }

    // handle the connection table
    else if (source == connectionTable) {
      // The selection must be updated before button enablement, because both reflect the table's
      // current selection.
      updateSelection();
      updateButtonEnablement();
    }

    // notify the wizard page that we have handled this event
    wizardPage.handleEvent(event);
  }

  /**
   * Returns the selected connection.
   * 
   * @return selected connection.
   */
  public IConnectionProfile getSelectedConnection() {
    return selectedConnection;
  }

  /**
   * @see DialogPage#dispose()
   */
  public void dispose() {
    super.dispose();
    // filterField is used without a null check, so dispose assumes createControl has already run.
    filterField.dispose();
    filterField = null;
    selectedConnection = null;
    clearConnectionsWithFilter();
    wizardPage = null;
    newlyAddedConnection = null;
    connectionTable = null;
    connectionTableViewer = null;
    newConnectionButton = null;
    editConnectionButton = null;
    deleteConnectionButton = null;
  }

  /**
   * Sets a default connection when the dialog is created.
   * 
   * @param defaultConnection the name of the default connection
   */
  public void setDefaultConnection(String defaultConnection) {
    // select the default connection in the table
    selectConnection(defaultConnection);
    updateSelection();
    updateButtonEnablement();
  }

  /**
   * Collects all applicable connection profiles, with additional filtering for
   * BIRT
   */
  private void refreshConnectionContent() {
    // Disposes the previous wrappers first. If no profile qualifies, allConnectionsWithFilter
    // stays null, and isConnectionExist then reports false.
    clearConnectionsWithFilter();

    List<SQLXConnectionProfileWithFilter> connectionWithFilterList =
        new ArrayList<SQLXConnectionProfileWithFilter>();

    // determine the active connections that conform to the page category
    IConnectionProfile[] allConnections =
        ProfileManager.getInstance().getProfiles(false);

    // uses the filter defined by Wizard page
    IConnectionProfile[] filteredConnections =
        wizardPage.filterProfiles(allConnections);

    int infoLength = filteredConnections.length;

    if (infoLength > 0) {
      for (int index = 0; index < infoLength; index++) {
        Map<?, ?> factories =
            filteredConnections[index].getProvider()
                .getConnectionFactories();

        // if the connection factories contain the java.sql.Connection class
        // then it is a candidate connection
        if (factories != null
            && factories.containsKey("java.sql.Connection") //$NON-NLS-1$
            && !shouldRemoveProfile(filteredConnections[index])) {
          // add the connection to the table
          SQLXConnectionProfileWithFilter connectionEntry =
              new SQLXConnectionProfileWithFilter(
                  filteredConnections[index]);
          connectionWithFilterList.add(connectionEntry);
        }
      }

      int count = connectionWithFilterList.size();

      if (count > 0) {
        allConnectionsWithFilter = new SQLXConnectionProfileWithFilter[count];
        connectionWithFilterList.toArray(allConnectionsWithFilter);
      }
    }
  }

  /**
   * Check if a profile should be removed from user list.
   * 
   * @param profile profile to be checked
   * @return true if given profile should be removed
   */
  private boolean shouldRemoveProfile(IConnectionProfile profile) {
    // check if BIRT is to be filtered out
    if (BIRT_CLASSIC_MODELS_SAMPLE_DATABASE_ID.equals(profile.getProviderId())) {
      // A profile is hidden only when both conditions hold: it uses the embedded Derby provider
      // and its name contains "BIRT". The name check is case-sensitive, and other Derby profiles
      // are kept.
      if (profile.getName().indexOf(BIRT_CONNECTION_NAME) > -1) {
        return true;
      }
    }

    return false;
  }

  /**
   * Get all property values of a given profile.
   * 
   * @param connectionProfile profile
   * @return property values
   */
  private String[] getConnectionPropertyValues(IConnectionProfile connectionProfile) {
    // The array length and the index order must follow connectionTableColumnNames, because
    // columnIndex from the label provider and the sorter indexes straight into it.
    String[] propertyValues = new String[connectionTableColumnNames.length];
    Properties baseProperties = connectionProfile.getBaseProperties();

    // 1st column is the profile name
    propertyValues[0] = connectionProfile.getName();

    // 2nd column is the host; it is extracted from the JDBC URL
    String url =
        (String) baseProperties
            .get("org.eclipse.datatools.connectivity.db.URL"); //$NON-NLS-1$
    // Index 2 of the parsed URL array is used as the host. A missing part becomes "" so that the
    // filter and the sorter see text instead of null.
    String host = ConnectionProfileUtility.parseURL(url)[2];
    if (host == null) {
      // default to empty string in case we can't get that information
      host = ""; //$NON-NLS-1$
    }
    propertyValues[1] = host;

    // 3rd column is the database
    propertyValues[2] =
        (String) baseProperties
            .get("org.eclipse.datatools.connectivity.db.databaseName"); //$NON-NLS-1$

    // 4th column is the user id
    propertyValues[3] =
        (String) baseProperties
            .get("org.eclipse.datatools.connectivity.db.username"); //$NON-NLS-1$

    // 5th column is the description
    propertyValues[4] = connectionProfile.getDescription();

    return propertyValues;
  }

  /**
   * Refresh the page.
   */
  private void refresh() {

    refreshConnectionContent();

    applyFilterToConnectionContent();

    // The table is cleared before the isConnectionExist check, so when no connection qualifies the
    // table is left empty and the buttons are disabled.
    connectionTable.removeAll();

    // only process connections if any
    if (isConnectionExist()) {

      Vector<IConnectionProfile> tableInput = new Vector<IConnectionProfile>();

      boolean isSelectedConnectionFilteredOut = true;
      boolean isNewlyAddedConnectionFilteredOut = true;

      // only filtered-in connections are added to the table
      for (int i = 0; i < allConnectionsWithFilter.length; i++) {

        SQLXConnectionProfileWithFilter connection =
            allConnectionsWithFilter[i];

        if (connection.isFilteredIn()) {
          IConnectionProfile connectionProfile =
              connection.getConnectionProfile();
          tableInput.add(connectionProfile);

          // make sure previously selected and newly added connections are still in
          if (selectedConnection != null
              && selectedConnection.getName().equals(connectionProfile.getName())) {
            isSelectedConnectionFilteredOut = false;
          }

          if (newlyAddedConnection != null
              && newlyAddedConnection.getName().equals(connectionProfile.getName())) {
            isNewlyAddedConnectionFilteredOut = false;
          }
        }
      }

      connectionTableViewer.setInput(tableInput);

      // A profile created through the New button takes priority over the previous selection, but
      // only if the current filter still shows it. Otherwise it stays pending in
      // newlyAddedConnection until a later refresh includes it.
      if (newlyAddedConnection != null) {
        if (!isNewlyAddedConnectionFilteredOut) {
          // restore selection to the newly added connection
          // if it is still filtered in
          selectedConnection = newlyAddedConnection;
          isSelectedConnectionFilteredOut = false;
          newlyAddedConnection = null;
        }
      }

      // When the old selection is gone or filtered out, the first row of the sorted table is
      // selected instead. This runs after setInput, so items[0] reflects the sorter.
      if (selectedConnection == null
          || isSelectedConnectionFilteredOut == true) {
        // restore selection to the first item in table if
        // the selection is deleted or is no longer in the table
        selectedConnection = null;

        TableItem[] items = connectionTable.getItems();
        if (items != null && items.length > 0) {
          selectedConnection = (IConnectionProfile) items[0].getData();
        }
      }

      if (selectedConnection != null) {
        // restore selection to previous value or
        // the newly added value
        selectConnection(selectedConnection.getName());
      }
    }

    // enable/disable the buttons as necessary
    updateButtonEnablement();
  }

  /**
   * Apply filter setting to previously collected content
   */
  private void applyFilterToConnectionContent() {
    if (!isConnectionExist()) {
      return;
    }

    String filterPattern = filterField.getText();
    // An empty field, or one still showing its hint text, leaves every entry in its default filter
    // state, which refresh relies on as filtered in.
    if (filterPattern == null || filterPattern.isEmpty()
        || filterPattern.equals(filterField.getHint())) {
      // no filtering needed
      return;
    }

    // pattern search is case insenstive
    filterPattern = Pattern.quote(filterPattern).replace("*", "\\E.*\\Q"); //$NON-NLS-1$ //$NON-NLS-2$
    filterPattern = filterPattern + ".*"; //$NON-NLS-1$
    filterPattern = ".*" + filterPattern; //$NON-NLS-1$

    Pattern pattern = Pattern.compile(filterPattern, Pattern.CASE_INSENSITIVE);

    // loop through all collected connections,
    // mark them filter-in if applicable
    for (int i = 0; i < allConnectionsWithFilter.length; i++) {

      SQLXConnectionProfileWithFilter connectionWithFilter =
          allConnectionsWithFilter[i];

      IConnectionProfile connection =
          connectionWithFilter.getConnectionProfile();

      String[] propertyValues = getConnectionPropertyValues(connection);

      // assume every connection is filtered out
      connectionWithFilter.setFilteredIn(false);

      for (int j = 0; j < propertyValues.length; j++) {
        String value = propertyValues[j];
        if (value != null && pattern.matcher(value).matches()) {
          // this connection is filtered in
          connectionWithFilter.setFilteredIn(true);
          break;
        }
      }
    }
  }

  /**
   * check if there is any connection in collection
   * 
   * @return true if any connection is collected
   */
  private boolean isConnectionExist() {
    if (allConnectionsWithFilter != null && allConnectionsWithFilter.length > 0) {
      return true;
    }

    return false;
  }

  /**
   * Launches the database connection profile creation wizard,
   */
  private void newConnection() {
    // The listener is registered before the wizard runs, so the profileAdded callback records the
    // new profile. If the wizard is cancelled, cachedProfile stays null and no selection override
    // happens. The listener is never removed here.
    InternalProfileListener listener = new InternalProfileListener();
    ProfileManager.getInstance().addProfileListener(listener);
    NewDBConnectionAction newConnectionProfileAction = new NewDBConnectionAction();
    newConnectionProfileAction.runWithFilter(wizardPage
        .getNewProfileTypeFilters());
    // The listener keeps only the most recently added profile, so if several are added during one
    // wizard run, only the last is selected.
    newlyAddedConnection = listener.cachedProfile;

    // refresh outside of the listener to pick up the newly added profile
    refresh();
  }

  /**
   * Launches the database connection profile edit wizard.
   */
  private void editConnection() {
    ViewPropertyAction editConnectionProfileAction =
        new ViewPropertyAction(connectionTableViewer);
    editConnectionProfileAction.run();
    refresh();
  }

  /**
   * Deletes the specified database connection profile.
   */
  private void deleteConnection() {
    // prompt the user to delete the specified connection
    DeleteAction deleteConnectionProfileAction = new DeleteAction();
    deleteConnectionProfileAction.selectionChanged(
        deleteConnectionProfileAction, connectionTableViewer.getSelection());
    deleteConnectionProfileAction.run();
    // If the deleted profile is the one the editor is using, the editor is disconnected. This
    // compares names only, and does nothing when the user cancelled the delete prompt.
    if (null != editor && null != editor.getConnectionProfile()
        && null != selectedConnection
        && null == ProfileManager.getInstance().getProfileByName(selectedConnection.getName())
        && editor.getConnectionProfile().getName()
            .equals(selectedConnection.getName())) {
      // if deleted the connection which is active for editor, disconnect
      final SQLXDisconnectAction disconnectAction = (SQLXDisconnectAction) editor
          .getAction("SQLEditor.disconnectAction"); //$NON-NLS-1$
      if (disconnectAction != null) {
        disconnectAction.run();
      }
    }
    // The selection of a deleted profile is cleared so that refresh falls back to the first
    // remaining row; a cancelled delete keeps it.
    if (null != selectedConnection
        && null == ProfileManager.getInstance().getProfileByName(selectedConnection.getName())) {
      selectedConnection = null;
    }

    refresh();
  }

  /**
   * Manage the Authorization of the selected connections.
   */
  private void manageAuthorization() {

    IActionDelegate manageAuthAction =
        ManageConnectionPassowordActionExtension
            .getManageConnectionPassowordAction(getShowingConnections());
    // Runs only when the returned delegate is also an IAction, because it is passed as its own
    // action argument. Otherwise nothing happens and there is no refresh.
    if (manageAuthAction instanceof IAction) {
      manageAuthAction.selectionChanged(((IAction) manageAuthAction),
          connectionTableViewer.getSelection());
      manageAuthAction.run((IAction) manageAuthAction);
      refresh();
    }
  }

  /**
   * Get all showing profiles in the viewer's table.
   * 
   * @return connections currently showing in the table
   */
  private ArrayList<IConnectionProfile> getShowingConnections() {
    ArrayList<IConnectionProfile> connections =
        new ArrayList<IConnectionProfile>();
    TableItem[] tableItems = connectionTable.getItems();
    if (tableItems == null || tableItems.length == 0) {
      return connections;
    }

    for (int i = 0; i < tableItems.length; i++) {
      connections
          .add((IConnectionProfile) (tableItems[i].getData()));
    }
    return connections;
  }

  /**
   * Selects the specified connection in the table.
   * 
   * @param connectionName name of the connection to select in the table
   */
  private void selectConnection(String connectionName) {
    TableItem[] items = connectionTable.getItems();
    for (int index = 0; index < items.length; index++) {
      // Matches the first column text, which is the profile name, exactly. If nothing matches, the
      // selection is left unchanged.
      if (connectionName.equals(items[index].getText())) {
        connectionTable.setSelection(items[index]);
        break;
      }
    }
  }

  /**
   * Updates the enablement of the various buttons on the page based on the current state of the
   * table selection.
   */
  private void updateButtonEnablement() {
    int selectionCount = connectionTable.getSelectionCount();

    if (selectionCount > 0) {

      // a single connection is selected
      if (selectionCount == 1) {
        // Edit works on exactly one connection. Delete and Manage Authorization accept any
        // selection of one or more.
        editConnectionButton.setEnabled(true);
      }

      // this is a multiple selection
      else {
        // can only edit a single connection
        editConnectionButton.setEnabled(false);
      }

      // enable the delete button
      deleteConnectionButton.setEnabled(true);

      // enable the Manage Auth button
      manageAuthButton.setEnabled(true);

    }

    // nothing is selected
    else {
      // disable the edit and delete buttons
      editConnectionButton.setEnabled(false);
      deleteConnectionButton.setEnabled(false);
      // disable the Manage Auth button
      manageAuthButton.setEnabled(false);
    }
  }

  /**
   * Updates the connection selection based on the current table selection.
   */
  private void updateSelection() {
    // get the current selection
    ISelection selection = connectionTableViewer.getSelection();

    // if it is a structured selection
    if (selection instanceof IStructuredSelection) {
      IStructuredSelection structuredSelection = (IStructuredSelection) selection;

      // get the number of selected objects
      int selectionSize = structuredSelection.size();

      // if a single object is selected, it will be the selected connection
      if (selectionSize == 1) {
        // Only a single selected object becomes selectedConnection. A multi-selection clears it,
        // although Delete and Manage Authorization still act on all selected rows.
        selectedConnection = (IConnectionProfile) structuredSelection.getFirstElement();
      } else {
        selectedConnection = null;
      }
    }
  }

  /**
   * The <code>ViewerSorterByColumn</code> class is responsible for providing a sorter that can be
   * set on connection profile columns.
   */
  private class ViewerSorterByColumn extends ViewerSorter {
    private int order;

    private int columnIndex;

    /**
     * Create a ViewerSorter by column index
     * 
     * @param order sort order
     * @param columnIndex column index
     */
    public ViewerSorterByColumn(int order, int columnIndex) {
      super();
      this.order = order;
      this.columnIndex = columnIndex;
    }

    /**
     * Compare to two connection profile based on current column
     * 
     * @param viewer viewer
     * @param e1 first connection profile
     * @param e2 second connection profile
     * @return the result of comparision
     */
    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
      // Inverts Collator.compare through the order factor: with ASCENDING (-1), a larger firstValue
      // returns -1 and sorts first, and with DESCENDING (1) it returns 1. A missing value, for
      // example a profile with no database name, compares as empty text.
      int biggerResult = ASCENDING * order;
      int smallerResult = DESCENDING * order;

      IConnectionProfile connectionProfile1 = (IConnectionProfile) e1;
      IConnectionProfile connectionProfile2 = (IConnectionProfile) e2;

      String firstValue = Objects.toString(getConnectionPropertyValues(connectionProfile1)[this.columnIndex], ""); //$NON-NLS-1$
      String secondValue = Objects.toString(getConnectionPropertyValues(connectionProfile2)[this.columnIndex], ""); //$NON-NLS-1$

      // ignore the difference between upper case and lower case
      Collator collator = Collator.getInstance();
      collator.setStrength(Collator.PRIMARY);

      if (collator.compare(firstValue, secondValue) > 0) {
        return biggerResult;
      } else if (collator.compare(firstValue, secondValue) == 0) {
        return 0;
      }

      return smallerResult;
    }
  }

  /**
   * Create the filter field.
   * 
   * @param filterComposite filter composite
   */
  private void createFilterField(Composite filterComposite) {

    filterField = new SQLXFilteredHintText(filterComposite, SWT.NONE);

    filterField.setInitialHint(SQLXEditorResources.getString("Filter_Text_Initial_Hint"));

    GridData gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    gd.verticalAlignment = GridData.CENTER;
    gd.grabExcessHorizontalSpace = true;

    filterField.setLayoutData(gd);

    filterField.addFilterListener(new SQLXFilterListener() {
      public void filterChanged() {
        // Every keystroke in the filter triggers a full reload of the profile list, then the
        // wizard buttons are updated, since the selection may have changed.
        refresh();
        wizardPage.updateButtons();
      }
    });
  }

  /**
   * Creates the table of connections available.
   * 
   * @param tableComposite composite of table
   */
  private void createTable(Composite tableComposite) {
    // SWT.MULTI allows several rows to be selected at once, which the enablement and selection
    // logic must handle.
    connectionTable = new Table(tableComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI);

    GridData gd = new GridData(GridData.FILL_BOTH);
    connectionTable.setLayoutData(gd);
    connectionTable.setLinesVisible(true);
    connectionTable.setHeaderVisible(true);

    for (int i = 0; i < connectionTableColumnNames.length; i++) {
      TableColumn tc = new TableColumn(connectionTable, SWT.NONE);
      tc.setText(connectionTableColumnNames[i]);
      tc.setResizable(true);
      tc.setWidth(150);
      final int index = i;
      tc.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          // The click handler reads the current arrow and keeps the matching constant (SWT.DOWN
          // maps to DESCENDING, anything else to ASCENDING). Since updateSort then inverts the
          // arrow, each click flips the direction. The first click on a fresh table gives
          // ASCENDING.
          int order = ASCENDING;
          int sortOrder = connectionTable.getSortDirection();
          if (sortOrder == SWT.DOWN) {
            order = DESCENDING;
          }
          updateSort(tc, index, order);
        }
      });
    }

    // Table selection events go through handleEvent, which keeps selectedConnection and the
    // buttons in step with the rows.
    connectionTable.addListener(SWT.Selection, this);
  }

  private void updateSort(TableColumn column, int index, int order) {
    ViewerSorterByColumn sorter = new ViewerSorterByColumn(order, index);
    connectionTableViewer.setSorter(sorter);
    connectionTable.setSortColumn(column);
    // The header arrow is the reverse of the stored constant: ASCENDING is shown as SWT.DOWN and
    // DESCENDING as SWT.UP. The column click handler reads the arrow back, so these two places
    // must stay consistent.
    int sortOrder = (order == ASCENDING) ? SWT.DOWN : SWT.UP;
    connectionTable.setSortDirection(sortOrder);
    saveSortOrder(index, order);
  }

  private int getLastSortColumn() {
    int lastSortColumn = 0;
    IDialogSettings settings = getDialogSettings();

    try {
      // IDialogSettings.getInt throws NumberFormatException when the key is missing, for example
      // on first use, which leaves column 0.
      lastSortColumn = settings.getInt(SELECT_CONNECTION_PROFILE_WIZARD_SORT_COLUMN);

    } catch (NumberFormatException e) {
      lastSortColumn = 0;
    }

    return lastSortColumn;
  }

  private int getLastSortOrder() {
    int lastSortOrder = ASCENDING;
    IDialogSettings settings = getDialogSettings();

    try {
      // A missing key on first use falls back to ASCENDING.
      lastSortOrder = settings.getInt(SELECT_CONNECTION_PROFILE_WIZARD_SORT_ORDER);

    } catch (NumberFormatException e) {
      lastSortOrder = ASCENDING;
    }

    return lastSortOrder;
  }

  private void saveSortOrder(int index, int sortOrder) {
    IDialogSettings settings = getDialogSettings();
    settings.put(SELECT_CONNECTION_PROFILE_WIZARD_SORT_COLUMN, index);
    settings.put(SELECT_CONNECTION_PROFILE_WIZARD_SORT_ORDER, sortOrder);
  }

  /**
   * Lazily creates the plugin's settings section, so callers never get null.
   */
  protected IDialogSettings getDialogSettings() {
    IDialogSettings settings =
        DatatoolsCommonUIPlugin.getDefault().getDialogSettings().getSection(
            SELECT_CONNECTION_PROFILE_WIZARD);

    if (settings == null) {
      settings =
          DatatoolsCommonUIPlugin.getDefault().getDialogSettings().addNewSection(
              SELECT_CONNECTION_PROFILE_WIZARD);
    }
    return settings;
  }

  /**
   * Create the table viewer that maps the connection list to the table.
   */
  private void createTableViewer() {
    // create the viewer that maps the connection list to the table
    connectionTableViewer = new TableViewer(connectionTable);

    // create the content provider that works with an array of
    // connections
    connectionTableViewer.setContentProvider(new IStructuredContentProvider() {
      public void dispose() {
        // do nothing
      }

      public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // do nothing
      }

      @SuppressWarnings("unchecked")
      public Object[] getElements(Object inputElement) {
        // The viewer input is always the Vector built in refresh, and the cast depends on that.
        Vector<IConnectionProfile> v = (Vector<IConnectionProfile>) inputElement;
        return v.toArray();
      }
    });

    // create the table label provider that returns properties
    // about the connection
    connectionTableViewer.setLabelProvider(new ITableLabelProvider() {
      public Image getColumnImage(Object element, int columnIndex) {
        // no images
        return null;
      }

      public String getColumnText(Object element, int columnIndex) {
        // get all property values of the connection
        String[] propertyValues =
            getConnectionPropertyValues((IConnectionProfile) element);

        // get the property value associated with the column
        return (propertyValues[columnIndex]);
      }

      public void addListener(ILabelProviderListener listener) {
        // do nothing
      }

      public void dispose() {
        // do nothing
      }

      public boolean isLabelProperty(Object element, String property) {
        return false;
      }

      public void removeListener(ILabelProviderListener listener) {
        // do nothing
      }
    });
  }

  /**
   * Creates the buttons associated with the page.
   * 
   * @param buttonComposite composite of buttons
   */
  private void createButtons(Composite buttonComposite) {
    // create the new button
    newConnectionButton = new Button(buttonComposite, SWT.NONE);
    newConnectionButton.setText(
        DSEPlugin.getDefault().getResourceString("ExistingConnectionsDialogPage.Button.new"));
    GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    newConnectionButton.setLayoutData(gd);
    newConnectionButton.addListener(SWT.Selection, this);

    // create the edit button
    editConnectionButton = new Button(buttonComposite, SWT.NONE);
    editConnectionButton.setText(
        DSEPlugin.getDefault().getResourceString("ExistingConnectionsDialogPage.Button.edit"));
    gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    editConnectionButton.setLayoutData(gd);
    editConnectionButton.addListener(SWT.Selection, this);

    // create the delete button
    deleteConnectionButton = new Button(buttonComposite, SWT.NONE);
    deleteConnectionButton.setText(
        DSEPlugin.getDefault().getResourceString("ExistingConnectionsDialogPage.Button.delete"));
    gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    deleteConnectionButton.setLayoutData(gd);
    deleteConnectionButton.addListener(SWT.Selection, this);

    // create the Manage Auth button
    manageAuthButton = new Button(buttonComposite, SWT.NONE);
    manageAuthButton.setText(SQLXEditorResources.getString("Manage_Authorization_Button_Label"));
    // Reuses the delete button's GridData instance, so both buttons share one layout-data object.
    manageAuthButton.setLayoutData(gd);
    manageAuthButton.addListener(SWT.Selection, this);

  }

  /**
   * dispose cooresponding sources
   */
  private void clearConnectionsWithFilter() {
    if (allConnectionsWithFilter == null) {
      return;
    }

    for (int i = 0; i < allConnectionsWithFilter.length; i++) {
      allConnectionsWithFilter[i].dispose();
      allConnectionsWithFilter[i] = null;
    }

    allConnectionsWithFilter = null;
  }

  /**
   * Connection Profile Listener, used to monitor newly added profile
   */
  private class InternalProfileListener implements IProfileListener {

    // the most recently added profile
    protected IConnectionProfile cachedProfile;

    public void profileAdded(IConnectionProfile profile) {
      // Overwritten on each add, so only the last profile added is kept.
      cachedProfile = profile;
    }

    public void profileChanged(IConnectionProfile profile) {
      // do nothing
    }

    public void profileDeleted(IConnectionProfile profile) {
      // do nothing
    }

  }
}
