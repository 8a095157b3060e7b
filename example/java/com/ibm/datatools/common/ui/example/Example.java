/*
 * Builds a one-page wizard whose labelled SmartText fields each get a SmartConstraints of a
 * SmartConstants type and are registered with one shared WizardPageDiagnosisHandler. The page's
 * completeness comes from that handler's isPageValid, so the fields' diagnoses decide whether the
 * wizard can finish.
 */
package com.ibm.datatools.common.ui.example;

import java.util.BitSet;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;

import com.ibm.datatools.common.ui.controls.SmartText;
import com.ibm.datatools.common.ui.diagnoser.handler.WizardPageDiagnosisHandler;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.dialogs.WizardTOCDialog;

/**
 * The example: starts the Eclipse host with this plug-in and, once the workbench window is up, opens a
 * WizardTOCDialog over a wizard whose page holds a few smart fields. Closing the dialog ends the workbench
 * and the framework.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		IWorkbench workbench = Host.startWorkbench();
		try {
			// Widgets must be created on the workbench's UI thread, so the dialog is built and
			// opened inside syncExec, which rethrows here whatever the dialog throws.
			Host.syncExec(() -> new WizardTOCDialog(workbench.getActiveWorkbenchWindow().getShell(), new FieldsWizard()).open());
		} finally {
			// The finally block shuts the workbench and framework down even when the dialog fails
			// to open.
			Host.stop();
		}
	}

	static class FieldsWizard extends Wizard {
		FieldsWizard() {
			setWindowTitle("Smart fields");
			addPage(new FieldsPage());
		}

		/**
		 * There is nothing to save, so returning true just lets the wizard close.
		 */
		public boolean performFinish() {
			return true;
		}
	}

	static class FieldsPage extends WizardPage {
		private final WizardPageDiagnosisHandler handler = new WizardPageDiagnosisHandler(this);

		FieldsPage() {
			super("fields", "Smart fields", null);
			setDescription("Each field checks what is typed into it.");
		}

		public void createControl(Composite parent) {
			Composite form = new Composite(parent, SWT.NONE);
			form.setLayout(new GridLayout(2, false));
			field(form, "DB2 date:", SmartConstants.VALUE_DATE, null);
			field(form, "Decimal:", SmartConstants.VALUE_DECIMAL_NUMBER, null);
			field(form, "SQL identifier:", SmartConstants.SQL_IDENTIFIER, null);
			// Only the host name field gets a default text; the other fields pass null.
			field(form, "Host name:", SmartConstants.TCPIP_HOST_NAME, "localhost");
			setControl(form);
		}

		private void field(Composite form, String label, BitSet type, String defaultText) {
			new Label(form, SWT.NONE).setText(label);
			SmartText text = new SmartText(form, SWT.BORDER, false);
			text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			// The constraint name is the label minus its last character, so "Decimal:" becomes
			// "Decimal".
			text.setConstraints(new SmartConstraints(label.substring(0, label.length() - 1), true, defaultText, type));
			handler.handleDiagnosis(text);
		}

		/**
		 * Completeness is recomputed from the handler on each query, instead of being read from a
		 * stored flag.
		 */
		public boolean isPageComplete() {
			return handler.isPageValid();
		}
	}
}
