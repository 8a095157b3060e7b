/*
 * Shows diagnoses on a property page, then refreshes the page's own buttons before its
 * container's.
 */
package com.ibm.datatools.common.ui.diagnoser.handler;

public class PropertyPageDiagnosisHandler extends
		DialogPageDiagnosisHandler<DiagnosisPropertyPage> {

	public PropertyPageDiagnosisHandler(DiagnosisPropertyPage page) {
		super(page);
	}

	@Override
	protected void updatePageStatus() {
		page.updatePageButtons();
		page.getContainer().updateButtons();
	}
}
