/*
 * Shows diagnoses on a wizard page, re-applying its completeness so the wizard container refreshes
 * its buttons.
 */
package com.ibm.datatools.common.ui.diagnoser.handler;

import org.eclipse.jface.wizard.WizardPage;

public class WizardPageDiagnosisHandler extends
		DialogPageDiagnosisHandler<WizardPage> {

	public WizardPageDiagnosisHandler(WizardPage page) {
		super(page);
	}

	@Override
	protected void updatePageStatus() {
		page.setPageComplete(page.isPageComplete());
	}
}
