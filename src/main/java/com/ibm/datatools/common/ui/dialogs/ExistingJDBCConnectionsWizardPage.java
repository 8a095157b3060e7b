package com.ibm.datatools.common.ui.dialogs;

import com.ibm.datatools.common.ui.MessagesPlugin;
import com.ibm.datatools.common.ui.controls.support.CompositeLayout;
import com.ibm.datatools.common.util.ConnectionProfileUtility;
import com.ibm.datatools.common.util.ReuseStringBuffer;
import com.ibm.datatools.connection.internal.ui.databases.actions.NewDBConnectionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.ui.dse.dialogs.ConnectionDisplayProperty;
import org.eclipse.datatools.connectivity.ui.dse.dialogs.ExistingConnectionProfilesDialogPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;

/**
 * A wizard panel that displays a list of existing connections
 */
public class ExistingJDBCConnectionsWizardPage extends WizardPage 
{	
  protected ExistingJDBCConnectionProfilesDialogPage dialogPage;
  protected ArrayList allowedProducts;
  
  public ExistingJDBCConnectionsWizardPage(String pageName) 
  {
    super(pageName);
  }
  
  /**
   * Create a new <code>ExistingJDBCConnectionsWizardPage</code> specifying the pageName
   * @param pageName the pages name
   * @param productNames the allowed (product, version) pairs
   */
  public ExistingJDBCConnectionsWizardPage(String pageName, ArrayList productNames)
  {
    super(pageName);
    allowedProducts = productNames;
  }
  
  /* 
   * (non-Javadoc)
   * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
   */
  public void createControl(Composite parent)
  {
    setTitle(MessagesPlugin.CUI_PAGE_TITLE_EXISTING_CONNECTIONS);
    setMessage(MessagesPlugin.CUI_PAGE_DESCRIPTION_EXISTING_CONNECTIONS);
    
    Composite container = new Composite(parent, SWT.NULL);
    container.setLayout(new CompositeLayout(1, 0, 0));
    
    // A null filter list means new connections are not limited to any profile type.
    String[] filterTypes = getNewProfileTypeFilters();
    
    dialogPage = new ExistingJDBCConnectionProfilesDialogPage(true, true, filterTypes);
    dialogPage.createControl(container);

    // The dialog page's control is marked resizable both ways in the layout.
    CompositeLayout.setResizable(dialogPage.getControl(), CompositeLayout.LAYOUT_RESIZABLE_BOTH);
        
    setControl(container);
  }
  
  /**
   * Get the connection infos of the profiles to display
   * @return the connection infos
   */
  protected ConnectionInfo[] getConnectionsToDisplay()
  {
    IConnectionProfile[] profiles = getProfilesToDisplay(); 
    ArrayList cons = new ArrayList(); 
    
    for (int p = 0; p < profiles.length; p++)
    {
      ConnectionInfo conInfo = ConnectionProfileUtility.getConnectionInfo(profiles[p], false);
      if(conInfo != null)
        cons.add(conInfo);
    }
    
    ConnectionInfo[] infos = new ConnectionInfo[cons.size()];
    cons.toArray(infos);
    return infos;
  }

  /**
   *  helper method 
   * @return the profiles to display in the page
   */
  protected IConnectionProfile[] getProfilesToDisplay()
  {
    // Before createControl runs there is no dialog page, so the method falls back to all profiles
    // that provide a ConnectionInfo, without product filtering.
    if (dialogPage != null)
    {     
      return dialogPage.getConnectionsToDisplay();
    }
    else
    {
      return filterProfiles(ProfileManager.getInstance().getProfiles(false));
    }
  }
  
  /**
   * Keep only the profiles that provide a ConnectionInfo managed connection
   * @param profiles the profiles to filter
   * @return the filtered profiles
   */
  protected IConnectionProfile[] filterProfiles(IConnectionProfile[] profiles)
  {
    ArrayList filteredProfilesCollection = new ArrayList();
    
    for (int i = 0; i < profiles.length; i++)
    {
      if (profiles[i].getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo") != null)
        {
          filteredProfilesCollection.add(profiles[i]);
        }
    }
        
    IConnectionProfile[] filteredProfiles = new IConnectionProfile[filteredProfilesCollection.size()];
    filteredProfilesCollection.toArray(filteredProfiles);
    return filteredProfiles; 
  }
    
  /**
   * Get the new profile type filters.
   * Override in subclass to filter on specific profile types.
   * @return a String [] consisting of the IDs of the new profile types to filter on
   */
  protected String[] getNewProfileTypeFilters()
  {
      return null;
  }

  /**
   * Must be called after createControl has run, because dialogPage is null before that.
   */
  public boolean isExistingConnectionSelected()
  {
    // check if a connection is selected
    if (dialogPage.getSelectedConnection() != null)
    {
        return true;         
    }
    
    return false;
  }

  public void setDefaultConnection(String connectionName)
  {
    dialogPage.setDefaultConnection(connectionName);
  }
  
  // returns the profile for the selected connection
  public IConnectionProfile getSelectedConnectionProfile() 
  {
    return dialogPage.getSelectedConnection();
  }
    
  public ConnectionInfo getSelectedConnection() 
  {
    IConnectionProfile profile = dialogPage.getSelectedConnection();    
    return ConnectionProfileUtility.getConnectionInfo(profile);
  }
  
  public void updateButtons()
  {
    getContainer().updateButtons();
  }

  public boolean isPageComplete()
  {
    return dialogPage != null && isExistingConnectionSelected();
  }

  protected class ExistingJDBCConnectionProfilesDialogPage extends ExistingConnectionProfilesDialogPage
  {
    protected List<Listener> listeners = new ArrayList<Listener>();
    protected String[] filterTypes;
    
    public ExistingJDBCConnectionProfilesDialogPage(boolean showProperties, boolean propertiesSectionExpanded)
    {
      this(showProperties, propertiesSectionExpanded, null);
    }
    
    public ExistingJDBCConnectionProfilesDialogPage(boolean showProperties, boolean propertiesSectionExpanded, String[] filterTypes)
    {
      super(showProperties, propertiesSectionExpanded);
      this.filterTypes = filterTypes;
    }
    
    public void createControl(Composite parent)
    {
      super.createControl(parent);
      
      // This relies on the parent's first child being the composite built by super.createControl.
      // An empty parent would throw here rather than reach the null check.
      Control[] kids = parent.getChildren();
      if(kids[0] != null)
      {
        Composite container = (Composite)kids[0]; 
        setControl(container);
        
        // find the composite whose child is a table
        kids = container.getChildren();
        // The search walks three levels down to a Table. It then sets a 350-pixel height hint on
        // the outer child that contains it, and stops at the first match.
        for(int k =0; k<kids.length; k++)
        {
          if(kids[k] instanceof Composite)
          {
            Control[] groupKids = ((Composite) kids[k]).getChildren();
            for(int g=0; g<groupKids.length; g++)
            {
              if(groupKids[g] instanceof Composite)
              {
                Control [] cKids = ((Composite)groupKids[g]).getChildren();
                for(int c=0;c<cKids.length; c++)
                {
                  if(cKids[c] instanceof Table)
                  {
                    if(kids[k].getLayoutData() instanceof GridData)
                    {
                      GridData gd = (GridData)kids[k].getLayoutData();
                      gd.heightHint = 350;
                      return;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    
    /**
     * Append database, JDBC driver class, class location, connection URL and user ID
     * to the default display properties.
     * @param connectionProfile the connection profile
     * @param defaultDisplayProperties array of connection display properties
     */
    protected ConnectionDisplayProperty [] updateConnectionDisplayProperties(IConnectionProfile connectionProfile, ConnectionDisplayProperty[] defaultDisplayProperties)
    {        
      ConnectionDisplayProperty [] properties = null;
      Vector propertiesCollection = new Vector();
  
      // The default properties come first, followed by the five extra entries in a fixed order.
      propertiesCollection.addAll(Arrays.asList(defaultDisplayProperties));
      propertiesCollection.add(new ConnectionDisplayProperty(MessagesPlugin.CONNECTION_PROFILE_PROPERTY_DATABASE, ConnectionProfileUtility.getDatabaseName(connectionProfile)));
      propertiesCollection.add(new ConnectionDisplayProperty(MessagesPlugin.CONNECTION_PROFILE_PROPERTY_JDBC_DRIVER_CLASS, ConnectionProfileUtility.getDriverClass(connectionProfile)));
      propertiesCollection.add(new ConnectionDisplayProperty(MessagesPlugin.CONNECTION_PROFILE_PROPERTY_CLASS_LOCATION, ConnectionProfileUtility.getDriverPath(connectionProfile)));
      propertiesCollection.add(new ConnectionDisplayProperty(MessagesPlugin.CONNECTION_PROFILE_PROPERTY_CONNECTION_URL, ConnectionProfileUtility.getURL(connectionProfile)));
      propertiesCollection.add(new ConnectionDisplayProperty(MessagesPlugin.CONNECTION_PROFILE_PROPERTY_USER_ID, ConnectionProfileUtility.getUID(connectionProfile)));
  
      properties = new ConnectionDisplayProperty[propertiesCollection.size()];
      propertiesCollection.toArray(properties);
  
      return properties;
    }
    
    /**
     * Filter the connection profiles to display by the allowed
     * (product, version) pairs and by their managed connection
     * @return the filtered profiles
     */
    protected IConnectionProfile[] getConnectionsToDisplay()
    {
      ArrayList filteredProfilesCollection = new ArrayList();
      IConnectionProfile[] filteredProfiles = null;
      IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles(false);
      int infoLength = profiles.length;
      ArrayList allowedDatabaseProductVersions = ExistingJDBCConnectionsWizardPage.this.getAllowedProductVersions();
  
      // A null allowed list skips product filtering, but the managed-connection filter below still
      // runs.
      if (allowedDatabaseProductVersions != null)
      {
        // This stores the same list again, so the field does not change.
        ExistingJDBCConnectionsWizardPage.this.setAllowedProductVersions(allowedDatabaseProductVersions);
  
        Hashtable productVersionsTable = null;
  
        productVersionsTable = new Hashtable();
  
        ReuseStringBuffer key = ReuseStringBuffer.getBuffer();
  
        final int size = allowedDatabaseProductVersions.size();      
        for (int index = 0; index < size; index++)
        {
          // For example, the pair {"DB2", "9.1"} produces the key "DB2.9.1". A pair with fewer
          // than two elements throws ArrayIndexOutOfBoundsException.
          key.append(
            ((String[])allowedDatabaseProductVersions.get(index))[0]).append('.').append(
            ((String[])allowedDatabaseProductVersions.get(index))[1]);
  
          // Transform productName.versionName to key; use the first element in the String array as the product name and second as version name.
          productVersionsTable.put(key.toString(), allowedDatabaseProductVersions.get(index));
  
          key.setLength(0);
        }
        ReuseStringBuffer.freeBuffer(key);
  
        // this looks at all the profiles and filters out
        // those that do not match the specified product versions
        if (infoLength > 0)
        {
          for (int i = 0; i < infoLength; i++) {
            org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition dbdef = ConnectionProfileUtility.getDatabaseDefinition(profiles[i]);
  
            if (dbdef != null && databaseDefinitionMatches(dbdef, productVersionsTable))
            {
              filteredProfilesCollection.add(profiles[i]);
            }
          }
  
          filteredProfiles = new IConnectionProfile[filteredProfilesCollection.size()];
          filteredProfilesCollection.toArray(filteredProfiles);
        }
      }
  
      if (filteredProfiles == null)
      {
        // no product filtering applied, keep all profiles
        filteredProfiles = profiles;     
      }
  
      // The managed-connection filter runs last, so profiles without a ConnectionInfo are always
      // dropped.
      filteredProfiles = ExistingJDBCConnectionsWizardPage.this.filterProfiles(filteredProfiles);
  
      return filteredProfiles;
    }
    
    /**
     * Filter profiles based on specified (product name, version) pairs.
     * @param dbdef the database definition for the given profile
     * @param productVersionsTable only include profiles in original list that match one of the specified (product name, version) pairs.
     * @return true if database definition is validated
     */
    protected boolean databaseDefinitionMatches(org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition dbdef, Hashtable productVersionsTable)
    {
      boolean match = false;       
  
      if (productVersionsTable == null)
      {
        match = true;
      }
      else
      {
        ReuseStringBuffer key = ReuseStringBuffer.getBuffer();
        key.append(dbdef.getProduct()).append('.').append(dbdef.getVersion());
  
        match = (productVersionsTable.get(key.toString()) != null);
  
        if (!match)
        {
          // When there is no exact version match, the product is tried again with the wildcard
          // key, for example "DB2.*".
          key.setLength(0);
          key.append(dbdef.getProduct()).append(".*");
          match = (productVersionsTable.get(key.toString()) != null);
        }  
  
        ReuseStringBuffer.freeBuffer(key);
      }      
  
      return match;
    }

    public void addListener(Listener listener)
    {
      listeners.add(listener);
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(Event event)
    {
      // The inherited handling runs first, so the registered listeners and the button update see
      // the selection after it has changed.
      super.handleEvent(event);
      Iterator i = listeners.iterator();
      
      while(i.hasNext())
      {
        ((Listener) i.next()).handleEvent(event);
      }

      // This refreshes the wizard buttons, so Finish tracks whether a connection is selected.
      ExistingJDBCConnectionsWizardPage.this.updateButtons();
    }
    
    protected void newConnection()
    {
      try
      {
        NewDBConnectionHandler handler = new NewDBConnectionHandler(filterTypes);
        // The handler runs with a null event.
        handler.execute(null);
        
        // call to re-initialize the dialog page
        initializeValues();  
      }
      catch (ExecutionException ee)
      {
        // A failed creation is shown as the page's error message, and the list is not
        // re-initialized.
        ExistingJDBCConnectionsWizardPage.this.setErrorMessage(ee.getLocalizedMessage());
      }
    }

  } 
  
  
   
  
  public ArrayList getAllowedProductVersions()
  {
    return allowedProducts;
  }

  public void setAllowedProductVersions(ArrayList allowedProducts)
  {
    this.allowedProducts = allowedProducts;
  }

   
}
