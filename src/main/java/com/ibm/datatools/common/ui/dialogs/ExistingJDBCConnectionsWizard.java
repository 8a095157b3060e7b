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
   * This list is passed to the page by reference, so entries added through getAllowedProducts
   * before addPages take effect on the page.
   */
  protected ArrayList allowedProducts = new ArrayList();

 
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

  /**
   * Must be called after addPages and after the page control exists, or the call fails on a null
   * page or dialog page.
   */
  public void setDefaultConnection(String connectionName)
  {
    existingConnectionsPage.setDefaultConnection(connectionName);    
  }
	/**
	 * Finish succeeds only when a connection is selected.
	 */
	public boolean performFinish()
	{
    return existingConnectionsPage.isExistingConnectionSelected();
	}
		
	public IConnectionProfile getSelectedConnectionProfile()
	{
		if (existingConnectionsPage.isExistingConnectionSelected())
			return existingConnectionsPage.getSelectedConnectionProfile();
		else
			return null;
	}

  public ConnectionInfo getConInfo() 
  {
    if (existingConnectionsPage.isExistingConnectionSelected())
      return existingConnectionsPage.getSelectedConnection();
    else
      return null;
  }


	
}
