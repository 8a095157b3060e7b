/*
 * Runs a one-page wizard for choosing an existing connection profile, filtered by the
 * allowedProducts list it shares with the page. addPages must run before setDefaultConnection,
 * because the page is created there.
 */
package com.ibm.datatools.common.ui.dialogs;

import java.util.ArrayList;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.jface.wizard.Wizard;

public class ExistingJDBCConnectionsWizard extends Wizard 
{
	/*
	 * the page listing the existing connections
	 */
	protected ExistingJDBCConnectionsWizardPage existingConnectionsPage;

  /**
   * The page keeps this same list, so pairs added through getAllowedProducts before the page lists
   * profiles still filter it. Each entry is a String[] of product and version, and a version of
   * "*" matches any.
   */
  protected ArrayList allowedProducts = new ArrayList();

  // the choice, kept at Finish: the page's widgets are disposed once the dialog closes
  private IConnectionProfile selectedProfile;
  private ConnectionInfo conInfo;

 
  public ArrayList getAllowedProducts() 
  {
    return allowedProducts;
  }

  public  void addPages() 
  {
    existingConnectionsPage = new ExistingJDBCConnectionsWizardPage(
                                ExistingJDBCConnectionsWizardPage.class.getName(), allowedProducts);
    addPage(existingConnectionsPage);
  }

  public ExistingJDBCConnectionsWizard() 
  {
    super();
  }

  public void setDefaultConnection(String connectionName)
  {
    existingConnectionsPage.setDefaultConnection(connectionName);    
  }
	public boolean performFinish()
	{
    selectedProfile = existingConnectionsPage.getSelectedConnectionProfile();
    conInfo = existingConnectionsPage.getSelectedConnection();
    // Finish completes only when a connection is selected, though both fields are assigned either
    // way.
    return existingConnectionsPage.isExistingConnectionSelected();
	}
		
	public IConnectionProfile getSelectedConnectionProfile()
	{
		return selectedProfile;
	}

  public ConnectionInfo getConInfo() 
  {
    return conInfo;
  }


	
}
