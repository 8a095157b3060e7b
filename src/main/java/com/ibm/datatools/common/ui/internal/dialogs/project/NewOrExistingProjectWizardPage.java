/*
 * Wizard page that lets the user either create a new project or reuse an existing workspace
 * project carrying a given nature. createControl builds two radio buttons, a list of matching
 * project names and a two-column property table, then fills the list through initializeValues and
 * getDataProjects. Name-to-project lookups go through the existingProjects table, whose keys are
 * the strings shown in the list. Selection events flow into handleEvent, which either toggles the
 * existing-project controls or refreshes the table. Callers read the outcome with
 * isNewProjectSelected, isExistingProjectSelected and getSelectedProject, which all need
 * createControl to have run first.
 */
package com.ibm.datatools.common.ui.internal.dialogs.project;

import com.ibm.datatools.common.ui.MessagesPlugin;
import com.ibm.datatools.common.ui.util.DisplayProperty;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

public class NewOrExistingProjectWizardPage  extends WizardPage implements Listener
{
	protected Button newProjectRadioButton;
	protected Button existingProjectRadioButton;
	protected Group existingProjectsGroup;
	protected List existingProjectsList;
	protected Label propertiesLabel;
	protected Table projectPropertiesTable;
	
	/**
	 * Maps each project name to its IProject; built in initializeValues and left null if
	 * getDataProjects returns null.
	 */
	protected Hashtable existingProjects;
	
	/**
	 * List index remembered while the existing-project controls are disabled, so enabling them
	 * again restores it; -1 means there is nothing to restore.
	 */
	protected int lastSelectedProject = -1;
	/**
	 * Nature id that initializeValues uses to filter workspace projects; it must be set before
	 * createControl runs to take effect.
	 */
	protected String projectNature = "com.ibm.datatools.project.dev.DatabaseDevelopmentNature"; //$NON-NLS-1$

	public NewOrExistingProjectWizardPage(String pageName, String title, ImageDescriptor titleImage)
	{
		super(pageName, title, titleImage);
	}

	/**
	 * Takes the page's default title and description from the message bundle.
	 */
	public NewOrExistingProjectWizardPage(String pageName)
	{
		super(pageName);
		setTitle(MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_TITLE); 
		setMessage(MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_DESC); 
	}
	
	public NewOrExistingProjectWizardPage(String pageName, String title, String message)
	{
		super(pageName);
		setTitle(title); 
		setMessage(message); 
	}
	
	public NewOrExistingProjectWizardPage(String pageName, String title, String message, String nature)
	{
		// Chains to the title/message constructor, then replaces the default nature.
		this(pageName, title, message);
		setProjectNature(nature);
	}
	
	
	public void handleEvent(Event event)
	{
		Widget source = event.widget;
		
		// An SWT radio button reports Selection both when it gains and when it loses the
		// selection, so events from the new-project button cover either switch. The existing
		// button's own state then decides whether its controls are enabled.
		if (source == newProjectRadioButton)
		{
			enableExistingProjectsControls(existingProjectRadioButton.getSelection());
		} 
		else if (source == existingProjectsList)
		{
			updateProjectProperties();
		}
	}
	
	protected void updateProjectProperties()
	{
		// Cleared first so the table stays empty whenever nothing is selected, for example right
		// after the list is deselected.
		projectPropertiesTable.removeAll();
		
		if( ( existingProjectsList.getSelectionIndex() ) > -1 )
		{
			// The list has no SWT.MULTI, so the first selected string is the chosen name and
			// serves as the key into existingProjects.
			IProject selectedProject = (IProject)existingProjects.get(existingProjectsList.getSelection()[0]);
			if( selectedProject != null )
			{
				DisplayProperty[] properties = getProjectDisplayProperties(selectedProject);
				if( properties != null )
				{
					int propertyCount = properties.length;
					for( int index = 0; index < propertyCount; ++index )
					{
						TableItem tableItem = new TableItem(projectPropertiesTable, SWT.NONE);
						tableItem.setText(new String[] {properties[index].getPropertyName(), properties[index].getValue()});
					}
				}
			}
		}
	}
	
	/**
	 * Builds rows for the name, the full workspace path and the description comment. It then
	 * passes them through updateProjectDisplayProperties so subclasses can add, drop or reorder
	 * rows.
	 */
	protected DisplayProperty[] getProjectDisplayProperties(final IProject proj)
	{
		DisplayProperty[] properties = null;
		Vector propertiesCollection = new Vector();
		
		propertiesCollection.add(new DisplayProperty(MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_PROPERTIES_NAME, proj.getName()));
		// The full path is workspace-relative, for example "/MyProject".
		propertiesCollection.add(new DisplayProperty(MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_PROPERTIES_PATH, proj.getFullPath().toString()));
		try
		{
			propertiesCollection.add(new DisplayProperty(MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_PROPERTIES_DESC, proj.getDescription().getComment()));
		}
		catch (CoreException e)
		{
			// A project whose description cannot be read gets no description row.
		}
		
		// Convert the vector to an array
		properties = new DisplayProperty[propertiesCollection.size()];
		// copyInto needs an array already sized to the vector, which is why the size is taken
		// first.
		propertiesCollection.copyInto(properties);
		
		properties = updateProjectDisplayProperties(proj, properties);
		return properties;		
	}

	/**
	 * Hook for subclasses; the base page returns the default rows unchanged.
	 */
	protected DisplayProperty[] updateProjectDisplayProperties(final IProject proj, DisplayProperty[] defaultDisplayProperties)
	{
		return defaultDisplayProperties;
	}

	/**
	 * Enabling restores lastSelectedProject and refreshes the table; disabling saves the current
	 * index, clears the selection and so empties the table. For example, if the first project is
	 * selected, disabling stores 0 and enabling selects it again.
	 */
	protected void enableExistingProjectsControls(boolean isEnabled)
	{
		existingProjectsGroup.setEnabled(isEnabled);
		existingProjectsList.setEnabled(isEnabled);
		propertiesLabel.setEnabled(isEnabled);
		projectPropertiesTable.setEnabled(isEnabled);
		
		if (isEnabled)
		{
			// When lastSelectedProject is -1, SWT ignores the out-of-range index and nothing is
			// selected.
			existingProjectsList.select(lastSelectedProject);
			updateProjectProperties();
		}
		else
		{
			// Must be read before deselectAll, which would reset the selection index to -1.
			lastSelectedProject = existingProjectsList.getSelectionIndex();
			existingProjectsList.deselectAll();
			updateProjectProperties();
		}
	}
	
	public void createControl(Composite parent)
	{
		// Create the main composite for the page
		Composite composite = new Composite(parent,SWT.NULL);			
		GridLayout layout = new GridLayout();
		layout.numColumns=1;
		layout.verticalSpacing=5;
		composite.setLayout(layout);			
		GridData data = new GridData(GridData.FILL_BOTH);		
		composite.setLayoutData(data);
		
		newProjectRadioButton = new Button(composite, SWT.RADIO);
		newProjectRadioButton.setText(MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_CREATENEW); 
		GridData gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		newProjectRadioButton.setLayoutData(gd);
		
		existingProjectRadioButton = new Button(composite, SWT.RADIO);
		existingProjectRadioButton.setText(MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_USEEXISTING); 
		gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		existingProjectRadioButton.setLayoutData(gd);
		
		Composite indentationComposite = new Composite(composite,SWT.NULL);			
		layout = new GridLayout();
		layout.numColumns=2;
		layout.verticalSpacing=5;
		indentationComposite.setLayout(layout);			
		indentationComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		existingProjectsGroup = new Group(indentationComposite, SWT.NONE);
		existingProjectsGroup.setText(MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_EXISTING); 
		layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 5;
		existingProjectsGroup.setLayout(layout);
		gd = new GridData(GridData.FILL_BOTH);
		existingProjectsGroup.setLayoutData(gd);
		
		existingProjectsList = new List(existingProjectsGroup, SWT.BORDER | SWT.V_SCROLL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		// Gives the list about 100 pixels of height whatever its item count.
		gd.heightHint = 100;
		existingProjectsList.setLayoutData(gd);
		
		propertiesLabel = new Label(existingProjectsGroup, SWT.NONE);
		propertiesLabel.setText(MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_PROPERTIES); 
		gd = new GridData();
		propertiesLabel.setLayoutData(gd);
		
		projectPropertiesTable = new Table(existingProjectsGroup, SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);
		projectPropertiesTable.setLayoutData(gd);
		projectPropertiesTable.setLinesVisible(true);
		projectPropertiesTable.setHeaderVisible(true);
		// Room for the header and the three default rows: the table is still empty when the page is measured.
		gd.heightHint = 100;
		
    	TableColumn propertyColumn = new TableColumn(projectPropertiesTable, SWT.NONE);
    	propertyColumn.setText(MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_PROPERTY); 
    	propertyColumn.setResizable(true);
  		// Column widths are starting values in pixels; the user can resize both columns.
  		propertyColumn.setWidth(140);

    	TableColumn valueColumn = new TableColumn(projectPropertiesTable, SWT.NONE);
    	valueColumn.setText(MessagesPlugin.COM_IBM_DATATOOLS_NEPRJWZ_VALUE); 
    	valueColumn.setResizable(true);
    	valueColumn.setWidth(250);    
		
		// Initialize dialog units 
		initializeDialogUnits(composite);
		
		// Set the main control for page
		setControl(composite);
		
		// Add listeners
		newProjectRadioButton.addListener(SWT.Selection, this);
		// A second listener on the same button refreshes the wizard buttons on each change of the
		// new-project choice, alongside handleEvent.
		newProjectRadioButton.addListener(SWT.Selection, new Listener()
		{
		      public void handleEvent(Event event)
		      {
		        onCreateNewProjectSelectionChanged();
		      }
		});		

		existingProjectRadioButton.addListener(SWT.Selection, this);
		existingProjectsList.addListener(SWT.Selection, this);
		
		// Initialize the radio controls and projects list
		newProjectRadioButton.setSelection(true);
		// Runs while the list is still empty, so lastSelectedProject stays -1 until
		// initializeValues sets it.
		enableExistingProjectsControls(false);
		initializeValues();
		
		// The page is complete from the start because the default choice, a new project, needs no
		// further input.
		setPageComplete(true);
	}
	
	protected void initializeValues()
	{
		java.util.List projects = getDataProjects(projectNature);
		if (projects != null)
		{
			//get projects
			existingProjects = new Hashtable();
			IProject proj = null;
			for (Iterator projIter = projects.iterator(); projIter.hasNext();)
			{
				proj = (IProject) projIter.next();
				// A later project with the same name replaces the earlier entry.
				existingProjects.put(proj.getName(), proj);
			}
			
			// Names are listed in the Hashtable's key order, which need not match workspace order.
			Enumeration existingProjectNames = existingProjects.keys();
			
			while (existingProjectNames.hasMoreElements())
			{
				existingProjectsList.add(existingProjectNames.nextElement().toString());
			}
		}
		if( existingProjectsList.getItemCount() > 0)
		{
			// There are items in the Existing Projects list - select the
			// first item in the list.
			existingProjectsList.select(0);
			updateProjectProperties();
			// Disabling right after selecting item 0 stores 0 in lastSelectedProject, so choosing
			// an existing project later starts on the first name.
			enableExistingProjectsControls(false);
		}
		else
		{
			// There are no items - disable the Existing controls
			enableExistingProjectsControls(false);
			// With no matching projects, only the new-project choice remains available.
			existingProjectRadioButton.setEnabled(false);
		}
	}
	
	/*
	 * Returns the selected project.
	 */
	public IProject getSelectedProject()
	{
		IProject proj = null;
		// Returns null while the new-project choice is active; otherwise the name selected in the
		// list is looked up in existingProjects.
		if (existingProjectRadioButton.getSelection())
			proj = (IProject)existingProjects.get(
							existingProjectsList.getSelection()[0]);
		return proj;
	}
	
	/*
	 * Returns whether the New Project radio button has been selected.
	 */
	public boolean isNewProjectSelected()
	{
		return newProjectRadioButton.getSelection();
	}
	
	/*
	 * Returns whether the Existing Project radio button has been selected.
	 */
	public boolean isExistingProjectSelected()
	{
		return existingProjectRadioButton.getSelection();
	}
	
	/*
	 * Called when the selection of the New Project radio button changes;
	 * updates the wizard buttons.
	 */
	protected void onCreateNewProjectSelectionChanged()
	{
		// updateButtons makes the wizard container re-check which of its Back, Next and Finish
		// buttons are enabled.
		getContainer().updateButtons();
	}
	
	/**
	 * Collects each workspace project that reports the given nature id, keeping workspace order.
	 */
	public java.util.List getDataProjects(String natureString)
	{
		java.util.List list = new ArrayList();

		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		
		for (int i=0; i<projects.length; i++)
		{
			try
			{
				// hasNature throws CoreException for projects that are closed or missing; those
				// are skipped, so closed projects never appear.
				if (projects[i].hasNature(natureString)) 
				{
					list.add(projects[i]);
				}
			}
			catch (CoreException e)
			{

			}
		}
		return list;
	}
	
	/**
	 * @return Returns the projectNature.
	 */
	protected String getProjectNature() {
		return projectNature;
	}
	/**
	 * @param projectNature The projectNature to set.
	 */
	protected void setProjectNature(String projectNature) {
		this.projectNature = projectNature;
	}
}
