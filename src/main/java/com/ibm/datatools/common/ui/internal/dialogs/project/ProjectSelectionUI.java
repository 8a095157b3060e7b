/*
 * Opens a modal wizard that lets the user pick workspace projects, offering only open projects
 * that match the requested nature filter. getSelectedProjects stores the filter, gathers
 * candidates through getProjects and hasNature, and hands them to a ProjectSelectionWizard shown
 * in a ProjectSelectionWizardDialog.
 */
package com.ibm.datatools.common.ui.internal.dialogs.project;

import com.ibm.datatools.common.ui.dialogs.IProjectSelectionUI;
import com.ibm.datatools.common.ui.icons.ImageDescription;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.window.Window;

public class ProjectSelectionUI implements IProjectSelectionUI {

	/**
	 * Kept between calls: a null filter passed to getSelectedProjects reuses the previous one,
	 * starting with ANY.
	 */
	private NatureSelection natureSelection = NatureSelection.ANY;
	
	public ProjectSelectionUI() {
		super();
	}
	
	/**
	 * True as soon as any one of the filter's natures is enabled on the project; a CoreException
	 * counts as no match.
	 */
	private boolean hasNature(IProject project, NatureSelection nature) {
		try {
			String[] natures = nature.getNatures();
			int n = natures.length;
			for (int i = 0; i < n; i++) {
				if (project.isNatureEnabled(natures[i]))
					return true;
			}
		} catch (CoreException e) {
		}
		return false;
	}
	
	public IProject[] getProjects() {
		List projectsList = new LinkedList();
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		
		int n = projects.length;
		
		for (int i = 0; i < n; i++) {
			IProject project = projects[i];
			// With ANY the nature check is skipped, so only closed projects are dropped.
			if  (project.isOpen() && 
					(natureSelection == NatureSelection.ANY || 
					hasNature(project, natureSelection))) {
				projectsList.add(project);
			}
		}
		
		return (IProject[]) projectsList.toArray(new IProject[projectsList.size()]);
	}
	
	/**
	 * @return Array of projects selected by the user
	 */
	public IProject[] getSelectedProjects(NatureSelection natureSelection, SelectionOption option) throws NoProjectsFoundException {
		if (natureSelection != null)
			this.natureSelection = natureSelection;
		
		IProject[] projects = getProjects();
		
		if (projects.length == 0) {
			// Signals an empty candidate list instead of showing an empty wizard.
			throw new NoProjectsFoundException();
		}
		
		ProjectSelectionWizard wizard = new ProjectSelectionWizard(
				ImageDescription.getProjectSelectionWizard(),option);
			wizard.addProjectSelectionWizardPage(projects);

		ProjectSelectionWizardDialog dialog = new ProjectSelectionWizardDialog(wizard);

		// Cancelling yields an empty array rather than null, so callers can iterate without a null
		// check.
		if(dialog.open() == Window.CANCEL) { // user cancelled
			return new IProject[0];
		}

		return wizard.getSelectedProjects();
	}
}
