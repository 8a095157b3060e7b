package com.ibm.datatools.common.ui.diagnoser.handler;

import com.ibm.datatools.common.ui.diagnoser.util.DiagnosisHandler;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * The diagnosis handler for a smart widget model on a dialog page
 *
 * @param <PageType> the type of dialog page that shows the diagnoses
 */
public abstract class DialogPageDiagnosisHandler<PageType extends DialogPage> extends DiagnosisHandler{
	
	protected PageType page;

	public DialogPageDiagnosisHandler(PageType page) {
		this.page = page;
	}
	
	@Override
	protected void showDiagnosis(int context, String message) {
		// Contexts whose bit is set in warningFlags are shown as a warning message; every other
		// context goes to the error message.
		if(SmartUtil.getFlag(warningFlags, context)) {
				page.setMessage(message, IMessageProvider.WARNING);
		}else {
				page.setErrorMessage(message);
		}
	}

	@Override
	protected void clearMessages() {
		// Both slots are cleared because showDiagnosis may have written either one.
		page.setErrorMessage(null);
		page.setMessage(null, IMessageProvider.WARNING);
	}

	@Override
	protected abstract void updatePageStatus();
}
