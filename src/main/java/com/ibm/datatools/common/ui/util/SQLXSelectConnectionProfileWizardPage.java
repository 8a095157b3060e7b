package com.ibm.datatools.common.ui.util;

import com.ibm.datatools.sqlxeditor.SQLXEditor;
import com.ibm.datatools.sqlxeditor.SQLXEditorResources;
import com.ibm.datatools.sqlxeditor.util.SelectConnectionProfileWizard;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Wizard page that hosts a SQLXSelectConnectionProfileDialogPage and forwards selection, defaults
 * and disposal to it.
 */
public class SQLXSelectConnectionProfileWizardPage extends WizardPage 
{
	// ----------------------------------------
	// Fields
	// ----------------------------------------
    SQLXSelectConnectionProfileDialogPage dialogPage;
    private SQLXEditor editor;

	// ----------------------------------------
	// Constructors
	// ----------------------------------------
    public SQLXSelectConnectionProfileWizardPage(String pageName, SQLXEditor editor) 
    {
        super(pageName);
        this.editor = editor;
    }

	// ----------------------------------------
	// Methods
	// ----------------------------------------
    public void createControl(Composite parent) 
    {
    	String wizardPageTitle = SQLXEditorResources.getString("SelectConnectionProfile.wizardPage.title");
        setTitle(wizardPageTitle);


        String wizardPageInstructions = SQLXEditorResources.getString("SelectConnectionProfile_wizardPage_instructions");
        setMessage(wizardPageInstructions);
        
        Composite container = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		container.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		container.setLayoutData(gridData);

		IWizard wiz = getWizard();
		
		// The dialog page is built before the wizard check so that it exists even when the wizard
		// is of another type; only a SelectConnectionProfileWizard supplies an associated
		// connection name.
		dialogPage = new SQLXSelectConnectionProfileDialogPage(this, editor);
		if(wiz instanceof SelectConnectionProfileWizard)
		{
			String connName = ((SelectConnectionProfileWizard)wiz).getAssociatedConnName();
			// set the associatedConnectionName if there's one.
			dialogPage.setAssociatedConnName(connName);
		}
		// The name must be set before createControl so the dialog page can use it while building
		// its widgets.
		dialogPage.createControl(container);		
	
		// The container, not the dialog page's own control, becomes this page's control, so the
		// margins set above apply around it.
		setControl(container);
	}

	public void handleEvent(Event event)
	{
		updateButtons();
	}

	public void updateButtons()
	{
		getContainer().updateButtons();
	}

	public IConnectionProfile getSelectedConnection() 
	{
		IConnectionProfile connection = null;

		// Before createControl runs, or after dispose, there is no dialog page and the result is
		// null.
		if (dialogPage != null) 
		{
			connection = dialogPage.getSelectedConnection();
		}

		return connection;
	}
	
	public void dispose() 
	{
		// The dialog page is released after the page itself and then cleared, so a second dispose
		// or a later getSelectedConnection sees null instead of a disposed page.
		super.dispose();
		if (dialogPage != null) 
		{
			dialogPage.dispose();
			dialogPage = null;
		}
	}
	
	/**
	 * Allows subclasses to adjust the available connections.
	 * By default, this method returns the input array unchanged.
	 *
	 * @param profiles Existing connections.
	 * @return array of connections that will be offered to the user as options.
	 */
	protected IConnectionProfile[] filterProfiles(IConnectionProfile[] profiles) 
	{
	    return profiles;
	}
	
	/**
	 * Sets the default selection by connection profile name.
	 * 
	 * @param connectionName
	 */
	protected void setDefaultConnection(String connectionName) 
	{
		// Throws NullPointerException if called before createControl or after dispose, since
		// dialogPage is only set there.
		dialogPage.setDefaultConnection(connectionName);
	}

    /**
     * Gets the connection profile types that will be used to filter the connections in the "New ..." wizard launched by this dialog.
     */
    protected String[] getNewProfileTypeFilters()
    {
        // By default don't filter by any profile types.
        return new String[0];
    }
}
