/*
 * Wizard dialog for project selection, parented to the default display's active shell, with a
 * resizable, closable, titled shell; finishing simply delegates to the standard WizardDialog
 * behavior.
 */
package com.ibm.datatools.common.ui.internal.dialogs.project;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

class ProjectSelectionWizardDialog extends WizardDialog {
		
	public ProjectSelectionWizardDialog(IWizard newWizard) {
		super(Display.getDefault().getActiveShell(), newWizard);
		setShellStyle(SWT.BORDER | SWT.APPLICATION_MODAL | SWT.RESIZE |
						SWT.MODELESS | SWT.CLOSE | SWT.TITLE);
	}

	
	protected void finishPressed() {
		super.finishPressed();
	}

}
