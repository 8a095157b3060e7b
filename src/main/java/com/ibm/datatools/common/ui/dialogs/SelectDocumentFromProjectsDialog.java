package com.ibm.datatools.common.ui.dialogs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * The purpose of this class is to allow the user to select an artifact from
 * available projects and returns the selected object
 * 
 * @see org.eclipse.jface.dialogs.Dialog
 * @see org.eclipse.swt.events.SelectionListener
 */
public class SelectDocumentFromProjectsDialog extends Dialog implements SelectionListener {

	protected TreeViewer treeViewer;

	protected Label lblDesc;

	protected Label lblHeader;

	protected GridData gdTreeViewer;

	protected List projects;

	protected List validFileExtensionList;

	protected String dialogTitle;

	protected String dialogDescription;

	protected String helpContextID;

	// Selected object if applicable
	private Object resultObject;

	/**
	 * This is set only by buttonPressed: true on OK, false on Cancel. Closing the shell any other
	 * way leaves the last value, which starts as false.
	 */
	private boolean isOKPressed;

	/**
	 * Constructor.
	 * 
	 * @param parentShell <code>Shell</code>
	 * @param projects <code>List</code> of IProject
	 * @param validFileExtensions <code>List</code> of String objects that represent valid
	 *            file extensions
	 * @param title <code>String</code>
	 * @param description <code>String</code>
	 * @param helpContextID <code>String</code>
	 */
	public SelectDocumentFromProjectsDialog(Shell parentShell, List projects,
			List validFileExtensions, String title, String description,
			String helpContextID) {
		super(parentShell);
		this.projects = projects;
		this.validFileExtensionList = validFileExtensions;
		this.dialogTitle = title;
		this.dialogDescription = description;
		this.helpContextID = helpContextID;
	}

	/**
	 * Configure the shell
	 * 
	 * @param newShell the shell containing the dialog
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(dialogTitle);
	}

	/**
	 * Create and fill the dialog area with controls and information
	 * 
	 * @param parent the parent of the dialog area, a composite
	 * @return the dialog area
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;

		GridData gdLblDesc = new GridData();
		lblDesc = new Label(composite, SWT.NONE);

		GridData gdLblHeader = new GridData();
		lblHeader = new Label(composite, SWT.NONE);

		// Set some initial values
		lblDesc.setText(dialogDescription);
		lblHeader.setText("");

		// Set the layout data
		lblDesc.setLayoutData(gdLblDesc);
		lblHeader.setLayoutData(gdLblHeader);
		composite.setLayout(gridLayout);

		// Create the tree viewer
		treeViewer = new TreeViewer(composite, SWT.BORDER);
		
		// FILL_BOTH fills and grabs space both ways, so the tree takes all the extra room when the
		// dialog is resized.
		gdTreeViewer = new GridData(GridData.FILL_BOTH);
		gdTreeViewer.widthHint = 300;
		gdTreeViewer.heightHint = 400;
		treeViewer.getTree().setLayoutData(gdTreeViewer);
		treeViewer.getTree().addSelectionListener(this);
		treeViewer.setSorter(new ViewerSorter());

		// Update the provider information
		updateProvider();

		// Add the help support
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, helpContextID);
		return composite;
	}
	
	/**
	 * @see org.eclipse.jface.dialogs.Dialog#open()
	 */
	public int open() {
		setShellStyle(getShellStyle() | SWT.RESIZE);
		return super.open();
	}

	/**
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int buttonId) {
		// Only the OK and Cancel buttons are handled; any other id is ignored here and never
		// reaches the base class.
		if (buttonId == IDialogConstants.OK_ID) {
			isOKPressed = true;
			super.buttonPressed(buttonId);
		} else if (buttonId == IDialogConstants.CANCEL_ID) {
			isOKPressed = false;
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * 
	 * @return whether or not the OK button was pressed
	 */
	public boolean isOKPressed() {
		return isOKPressed;
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {

		// Only the tree registers this listener; the check guards against any other widget that
		// might be added later.
		if (e.getSource().equals(treeViewer.getTree())) {
			// Validate the selection
			validatePage((IStructuredSelection) treeViewer.getSelection());
		}
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		// Do nothing
	}

	/**
	 * Updates the provider information, sorts, and expands all nodes
	 */
	protected void updateProvider() {
		treeViewer.setContentProvider(new ProjectFilesContentProvider());
		treeViewer.setLabelProvider(new ProjectFilesLabelProvider());
		treeViewer.setInput(projects);
		treeViewer.expandAll();
		// Always set the first selection, then validate
		if (treeViewer.getTree().getItems().length > 0) {
			// The first top-level item is selected in the widget, but validatePage(null) is passed
			// no selection, so OK stays disabled until the user makes a selection.
			treeViewer.getTree().setSelection(new TreeItem[] {treeViewer.getTree().getItems()[0]});
		}
		// On the first call from createDialogArea the button bar does not exist yet, so getButton
		// returns null and only resultObject is reset.
		validatePage(null);
	}

	/**
	 * Validate whether or not this page is complete
	 */
	private void validatePage(IStructuredSelection selection) {
		boolean result = false;
		// Reset the result object
		resultObject = null;
		
		// Ensure a single selection
		if (selection != null && selection.size() == 1) {
			Object selectedObject = selection.getFirstElement();
			// Ensure the selected objects are valid files
			if (!(selectedObject instanceof IProject) && selectedObject instanceof IFile) {
				result = true;
				resultObject = selectedObject;
			}
		} else {
			result = false;
		}
		// Set the OK page complete
		Button btnOK = getButton(IDialogConstants.OK_ID);
		if (btnOK != null) {
			btnOK.setEnabled(result);
		}
	}

	/**
	 * After the OK button has been pressed, get the selected object
	 * 
	 * @return <code>Object</code>
	 */
	public Object getSelectedObject() {
		return resultObject;
	}

	/**
	 * Create the button bar for this dialog.
	 * <p>
	 * Note. In order to control the OK button's disabled - enabled state, the
	 * OK button needs to be created with the widget disabled, to which the
	 * <code>setEnabled()</code> method
	 * of the interface <code>validatePage()</code> will enable or disable it
	 * based upon the page's status.
	 * </p>
	 * 
	 * @param parent the parent of the dialog button bar
	 */
	protected Control createButtonBar(Composite parent) {
		Control control = super.createButtonBar(parent);
		// The button starts disabled because validatePage cannot reach it while the dialog area is
		// being built, before the button bar exists.
		Button btnOK = getButton(IDialogConstants.OK_ID);
		if (btnOK != null) {
			btnOK.setEnabled(false);
		}
		return control;
	}

	/**
	 * This class provides the contents for this dialog. The implementor is only
	 * responsible for providing a list of String objects that represent the
	 * valid file extensions
	 */
	protected class ProjectFilesContentProvider implements ITreeContentProvider {

		/**
		 * Get the children of the specified object. In this case, return a list
		 * of IFile objects that are nested within this object.
		 * 
		 * @param parentElement an <code>IProject</code> object
		 * @return a list of files that exist within the scope of the specified
		 *         element
		 */
		public Object[] getChildren(Object parentElement) {
			List children = null;

			// The parent is an IProject
			if (parentElement instanceof IProject) {
				// Files are returned flattened from every nested folder directly under the
				// project, so the tree is only two levels deep: project, then file.
				children = getAllNestedFilesWithValidExtensions((IProject) parentElement);
			}
			if (children == null) {
				children = new ArrayList();
			}
			return children.toArray();
		}

		/**
		 * Give a project relative container, get all nested resources (files)
		 * which match the file extensions of filtered resources
		 * 
		 * @param aContainer <code>IContainer</code> to add nested files from
		 * @return a list of files for the container that have their file
		 *         extensions in the validFileExtensionList list
		 */
		protected List<IResource> getAllNestedFilesWithValidExtensions(IContainer aContainer) {
			List<IResource> foundFiles = new ArrayList<IResource>();
			try {
				IResource[] all = aContainer.members();
				for (int i = 0; i < all.length; i++) {
					if (all[i] instanceof IContainer) {
						// Recursion is depth-first into folders. A folder's files are added where
						// the folder sits in members() order, before that folder's later siblings.
						foundFiles.addAll(getAllNestedFilesWithValidExtensions((IContainer) all[i]));
					} else if (isValidFile(all[i])) {
						foundFiles.add(all[i]);
					}
				}
			} catch (CoreException ce) { 
			 // Ignore and return the files found so far
			}
			return foundFiles;
		}

		/**
		 * Returns whether or not a container has any nested resources
		 * underneath it that are files with valid extensions
		 * 
		 * @param aContainer the IContainer object
		 * @return <code>true</code> if it has nested files, otherwise
		 *         <code>false</code>
		 */
		protected boolean containerHasNestedFileWithValidExtension(IContainer aContainer) {
			boolean hasValidFile = false;
			try {
				IResource[] all = aContainer.members();
				for (int i = 0; i < all.length; i++) {
					if (all[i] instanceof IContainer) {
						// This returns at the first match, so only as much of the tree is walked
						// as is needed to prove that a child exists.
						hasValidFile = containerHasNestedFileWithValidExtension((IContainer) all[i]);
						if (hasValidFile) {
							return true;
						}
					} else if (isValidFile(all[i])) {
						return true;
					}
				}
			} catch (CoreException ce) { 
			 // Ignore and report no valid file found
			}
			return hasValidFile;
		}

		/**
		 * Determine if the file resource has the correct extension for display
		 * in the dialog
		 * 
		 * @param resource <code>IResource</code>
		 * @return <code>true</code> if it has matches a valid file extension
		 *         otherwise <code>false</code>
		 */
		private boolean isValidFile(IResource resource) {
			String fileExtension = resource.getFileExtension();
			if (fileExtension != null) {

				// See if the file extension is on the valid list
				Iterator i = validFileExtensionList.iterator();
				while (i.hasNext()) {
					String validExtension = (String) i.next();
					if (fileExtension.equals(validExtension)) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * 
		 * return the "parent" of the specified object. Will return
		 * <code>null</code> if the specified object is not an instance of
		 * IFile, Otherwise it will return the parent object, an IProject
		 * 
		 * @param element the object to find the parent for
		 * @return the "parent" of the specified object
		 */
		public Object getParent(Object element) {
			if (element instanceof IFile) {
				// The parent is the project even for files inside folders, which matches the
				// flattened layout from getChildren.
				return ((IFile) element).getProject();
			}
			return null;
		}

		/**
		 * 
		 * Returns <code>true</code> if the specified element has children, any
		 * nested files with valid extensions underneath it otherwise return
		 * <code>false</code>
		 * 
		 * @param element <code>Object</code> to find children for
		 * @return <code>true</code> if the object has nested files with valid
		 *         file extensions otherwise <code>false</code>
		 */
		public boolean hasChildren(Object element) {
			if (element instanceof IProject) {
				return containerHasNestedFileWithValidExtension((IProject) element);
			}
			return false;

		}

		/**
		 * Return all the elements in the list.
		 * 
		 * @param inputElement <code>Object</code> to return a list for
		 * @return the list backing this object
		 */
		public Object[] getElements(Object inputElement) {
			// The input must be a List; setInput(projects) in updateProvider supplies one. A null
			// list throws here.
			return ((List) inputElement).toArray();
		}

		/**
		 * Not used for anything.
		 */
		public void dispose() {
		}

		/**
		 * Not used for anything.
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Just used for displaying the labels and icons of IResource objects
	 * 
	 */
	protected class ProjectFilesLabelProvider extends LabelProvider {

		/**
		 * Workbench label provider used to create the images
		 */
		private final WorkbenchLabelProvider workbenchProvider = new WorkbenchLabelProvider();

		/**
		 * 
		 * Returns the icon for the object from the workbench label provider
		 * 
		 * @param element object to find the icon for
		 * @return the Image for this object
		 */
		public Image getImage(Object element) {
			return workbenchProvider.getImage(element);
		}

		/**
		 * 
		 * Returns the label text of the particular object. In the case of
		 * IProject, its name; for other resources, the path relative to the
		 * project.
		 * 
		 * @param element the object to get the text from
		 * @return the text representation for this object otherwise return null
		 */
		public String getText(Object element) {
			if (element instanceof IProject) {
				return ((IProject) element).getName();
			} else if (element instanceof IResource) {
				// The label is the path relative to the project, for example "src/a.xml", because
				// folder rows are never shown.
				return ((IResource) element).getProjectRelativePath().toOSString();
			}
			return null;
		}
	}
}
