package com.ibm.datatools.common.ui.internal.dialogs.project;

import com.ibm.datatools.common.ui.MessagesPlugin;
import com.ibm.datatools.common.ui.dialogs.IProjectSelectionUI.SelectionOption;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;

/**
 * Wizard of one page that lets the user choose one or several of the given projects.
 */
public class ProjectSelectionWizard extends Wizard {

	protected SelectionOption option;

	protected ProjectSelectionWizardPage page;

	/**
	 * The projects chosen at Finish, kept so they can be read after the dialog closed.
	 */
	protected IProject[] selectedProjects = new IProject[0];

	public ProjectSelectionWizard(ImageDescriptor image, SelectionOption option) {
		super();
		this.option = option;
		setDefaultPageImageDescriptor(image);
		setWindowTitle(option == SelectionOption.MULTIPLE ? MessagesPlugin.COM_IBM_DATATOOLS_PROJECTS_SELECTION_TITLE
				: MessagesPlugin.COM_IBM_DATATOOLS_PROJECT_SELECTION_TITLE);
	}

	/**
	 * Must be called before the wizard opens. Until then page is null, and performFinish would
	 * fail with a NullPointerException.
	 */
	public void addProjectSelectionWizardPage(IProject[] projects) {
		page = new ProjectSelectionWizardPage(projects, option);
		addPage(page);
	}

	public boolean performFinish() {
		// JFace enables Finish only once the page is complete, so at least one project is chosen
		// here.
		selectedProjects = page.getSelectedProjects();
		return true;
	}

	/**
	 * @return the projects chosen at Finish, none before
	 */
	public IProject[] getSelectedProjects() {
		// Stays empty when the user cancels, because only performFinish assigns it.
		return selectedProjects;
	}
}
