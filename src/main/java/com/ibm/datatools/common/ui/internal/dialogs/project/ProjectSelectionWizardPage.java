/*
 * Shows the given projects by name in an SWT list that allows one or several selections according
 * to the option, and keeps the page's completeness in step with that list. The page starts
 * incomplete, and each selection event recomputes both the error message and completeness from the
 * current selection count. getSelectedProjects turns list indices back into entries of the
 * projects array, so it works only after createControl has built the list, and only because the
 * list holds the projects in array order.
 */
package com.ibm.datatools.common.ui.internal.dialogs.project;

import com.ibm.datatools.common.ui.MessagesPlugin;
import com.ibm.datatools.common.ui.dialogs.IProjectSelectionUI.SelectionOption;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;

/**
 * Lists the given projects by name; the page is complete once at least one is chosen.
 */
public class ProjectSelectionWizardPage extends WizardPage implements Listener {

	protected IProject[] projects;

	protected SelectionOption option;

	protected List projectsList;

	public ProjectSelectionWizardPage(IProject[] projects, SelectionOption option) {
		super(MessagesPlugin.COM_IBM_DATATOOLS_PROJECT_SELECTION_PAGE_TITLE);
		this.projects = projects;
		this.option = option;
		setTitle(MessagesPlugin.COM_IBM_DATATOOLS_PROJECT_SELECTION_PAGE_TITLE);
		setDescription(option == SelectionOption.MULTIPLE ? MessagesPlugin.COM_IBM_DATATOOLS_PROJECTS_SELECTION_DESCRIPTION
				: MessagesPlugin.COM_IBM_DATATOOLS_PROJECT_SELECTION_DESCRIPTION);
		// Starting incomplete keeps Finish disabled until handleEvent sees a selection.
		setPageComplete(false);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());

		new Label(composite, SWT.NONE).setText(MessagesPlugin.COM_IBM_DATATOOLS_PROJECT_SELECTION_LABEL);

		// SINGLE lets at most one item be chosen, and MULTI lets several be chosen.
		projectsList = new List(composite, SWT.BORDER | SWT.V_SCROLL
				| (option == SelectionOption.MULTIPLE ? SWT.MULTI : SWT.SINGLE));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = 200;
		projectsList.setLayoutData(gd);
		// Items go in array order, so list index i always names projects[i].
		for (int i = 0; i < projects.length; i++) {
			projectsList.add(projects[i].getName());
		}
		projectsList.addListener(SWT.Selection, this);

		setControl(composite);
	}

	public void handleEvent(Event event) {
		// In a multi list, deselecting the last item brings the count back to 0, which shows the
		// error again and makes the page incomplete; a null message clears the error.
		boolean chosen = projectsList.getSelectionCount() > 0;
		setErrorMessage(chosen ? null : MessagesPlugin.COM_IBM_DATATOOLS_PROJECT_SELECTION_ERROR);
		setPageComplete(chosen);
	}

	/**
	 * @return the chosen projects, in the order of the list
	 */
	public IProject[] getSelectedProjects() {
		// For example, selection indices {0, 2} yield projects[0] and projects[2].
		int[] indices = projectsList.getSelectionIndices();
		IProject[] selected = new IProject[indices.length];
		for (int i = 0; i < indices.length; i++) {
			selected[i] = projects[indices[i]];
		}
		return selected;
	}
}
