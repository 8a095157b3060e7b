/*
 * A required whole-number field is placed on a wizard page and on a property page, each wired to
 * its page diagnosis handler. Text typed into the field must show up as the page's error message
 * and validity. The field and handlers are created in the page callbacks, which run when each
 * dialog opens, so the assertions must follow open().
 */
package com.ibm.datatools.common.ui.diagnoser.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.datatools.common.ui.controls.SmartText;
import com.ibm.datatools.common.ui.controls.SwtFixture;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnosisHandler;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.junit.Test;

/**
 * Runs on SwtFixture, which supplies the shell the dialogs open over and the type method that
 * enters text.
 */
public class PageDiagnosisHandlersTest extends SwtFixture {
	/**
	 * The field of whichever form was built last; each page's form replaces it when that page's
	 * dialog opens.
	 */
	private SmartText field;
	private WizardPageDiagnosisHandler wizardHandler;
	private PropertyPageDiagnosisHandler propertyHandler;

	/** A labelled whole-number field whose diagnoses go to handler. */
	private Composite form(Composite parent, DiagnosisHandler handler) {
		Composite form = new Composite(parent, SWT.NONE);
		form.setLayout(new GridLayout(2, false));
		new Label(form, SWT.NONE).setText("Count:");
		field = new SmartText(form, SWT.BORDER, false);
		// The true argument makes the field required.
		field.setConstraints(new SmartConstraints(true, SmartConstants.VALUE_WHOLE_NUMBER));
		// Registering the field routes its later diagnoses to the handler's page.
		handler.handleDiagnosis(field);
		return form;
	}

	private void assertPageFollowsField(DialogPage page, DiagnosisHandler handler) {
		// "1x" is not a whole number: the page's error message must equal the field's description
		// with its first diagnosis, and the handler must call the page invalid.
		type(field, "1x");
		assertEquals(field.getDiagnosis().getDescriptionWithFirstDiagnosis(), page.getErrorMessage());
		assertFalse(handler.isPageValid());
		// A valid number clears the message and makes the page valid again.
		type(field, "12");
		assertNull(page.getErrorMessage());
		assertTrue(handler.isPageValid());
	}

	@Test
	public void wizardAndPropertyPagesShowTheFieldsDiagnosis() {
		WizardPage wizardPage = new WizardPage("wizard") {
			public void createControl(Composite parent) {
				setControl(form(parent, wizardHandler = new WizardPageDiagnosisHandler(this)));
			}
			// The wizard asks the page whether it is complete, and the answer comes from the
			// handler.
			public boolean isPageComplete() {
				return wizardHandler.isPageValid();
			}
		};
		Wizard wizard = new Wizard() {
			public boolean performFinish() {
				return true;
			}
		};
		wizard.addPage(wizardPage);
		WizardDialog wizardDialog = new WizardDialog(shell, wizard);
		// Without blocking, open returns at once and the test goes on typing.
		wizardDialog.setBlockOnOpen(false);
		wizardDialog.open();
		assertPageFollowsField(wizardPage, wizardHandler);
		wizardDialog.close();

		DiagnosisPropertyPage propertyPage = new DiagnosisPropertyPage() {
			protected Control createContents(Composite parent) {
				return form(parent, propertyHandler = new PropertyPageDiagnosisHandler(this));
			}
			public void updatePageButtons() {
				// The page's validity follows the handler's answer.
				setValid(propertyHandler.isPageValid());
			}
		};
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("property", propertyPage));
		PreferenceDialog propertyDialog = new PreferenceDialog(shell, manager);
		propertyDialog.setBlockOnOpen(false);
		propertyDialog.open();
		assertPageFollowsField(propertyPage, propertyHandler);
		// After valid input the property page itself also reports valid.
		assertTrue(propertyPage.isValid());
		propertyDialog.close();
	}
}
