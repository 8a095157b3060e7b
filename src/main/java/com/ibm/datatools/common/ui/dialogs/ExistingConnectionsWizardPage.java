package com.ibm.datatools.common.ui.dialogs;

import com.ibm.datatools.common.ui.util.SQLXSelectConnectionProfileWizardPage;
import com.ibm.datatools.common.util.ConnectionProfileUtility;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.util.ArrayList;
import java.util.Hashtable;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.swt.widgets.Listener;

/**
 * A wizard panel that displays a list of existing connections
 */
public class ExistingConnectionsWizardPage extends SQLXSelectConnectionProfileWizardPage implements Listener
{	
  public ExistingConnectionsWizardPage(String pageName) {
     super(pageName, null);
	}

	protected String defaultExistingConnection = null;
  protected ArrayList allowedProducts;
  
  /**
   * @return the profiles matching the allowed (product, version) pairs, or all profiles if none are set
   */
  protected IConnectionProfile [] getProfilesToDisplay()
  {
    ArrayList filteredProfilesCollection = new ArrayList();
    IConnectionProfile[] filteredProfiles = null;
    IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles(false);
    int infoLength = profiles.length;
    ArrayList allowedDatabaseProductVersions = getAllowedProductVersions();

    // If the allowed list is null, no filtering is done and every profile is returned.
    if (allowedDatabaseProductVersions != null)
    {
      // This stores the same list again, so the field does not change.
      setAllowedProductVersions(allowedDatabaseProductVersions);

      Hashtable productVersionsTable = null;

      productVersionsTable = new Hashtable();

      ReuseStringBuffer key = ReuseStringBuffer.getBuffer();
      
      final int size = allowedDatabaseProductVersions.size();      
      for (int index = 0; index < size; index++)
      {
        // For example, the pair {"DB2", "9.1"} produces the key "DB2.9.1". Pairs with the same key
        // overwrite each other, and the last one wins.
        key.append(
          ((String[])allowedDatabaseProductVersions.get(index))[0]).append('.').append(
          ((String[])allowedDatabaseProductVersions.get(index))[1]);
  
        // Transform productName.versionName to key; use the first element in the String array as the product name and second as version name.
        productVersionsTable.put(key.toString(), allowedDatabaseProductVersions.get(index));
        
        // The buffer is reused for every key, so it is cleared after each one, and released once
        // the loop ends.
        key.setLength(0);
      }
      ReuseStringBuffer.freeBuffer(key);
      
      // this looks at all the profiles and filters out
      // those that do not match the specified product versions
      if (infoLength > 0)
      {
        for (int i = 0; i < infoLength; i++) {
          DatabaseDefinition dbdef = ConnectionProfileUtility.getDatabaseDefinition(profiles[i]);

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
      // no filtering applied, keep all profiles
      filteredProfiles = profiles;     
    }
    
    return filteredProfiles;
  }
  
  
  public IConnectionProfile[] filterProfiles(IConnectionProfile[] profiles)
  {
    ArrayList filteredProfilesCollection = new ArrayList();
    
    // The profiles passed in are ignored; the list always starts from getProfilesToDisplay.
    profiles = getProfilesToDisplay(); 
    
    // keep only the profiles that provide a ConnectionInfo managed connection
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
   * @return true if the definition matches one of the (product, version) pairs, or the product with any version
   */
  protected boolean databaseDefinitionMatches(DatabaseDefinition dbdef, Hashtable productVersionsTable)
  {
    boolean match = false;       
    
    // With a null table every definition matches.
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
        // When there is no exact version match, the product is tried again with the wildcard key,
        // for example "DB2.*".
        key.setLength(0);
        key.append(dbdef.getProduct()).append(".*");
        match = (productVersionsTable.get(key.toString()) != null);
      }  

      ReuseStringBuffer.freeBuffer(key);
    }      


    
    return match;
  }
  
  public boolean isExistingConnectionSelected()
  {
      // check if a connection is selected
      if (getSelectedConnection() != null)
      {
          return true;         
      }
      
      return false;
  }
  
  public ConnectionInfo getSelectedConnectionInfo()
  {   
      IConnectionProfile profile = getSelectedConnection();
      return ConnectionProfileUtility.getConnectionInfo(profile);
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
