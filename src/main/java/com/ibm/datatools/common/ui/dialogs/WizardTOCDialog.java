package com.ibm.datatools.common.ui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * WizardTOCDialog is used to add a table of contents to a wizard. Depending on
 * the validation type, the TOC either disables steps that cannot be reached or
 * shows icons for page completeness.
 */
public class WizardTOCDialog extends WizardDialog {

	/**
	 * The two modes exclude each other, and any other value disables validation in WizardTOC.
	 */
	public static final int TOC_VALIDATION_DISABLING = 0;
	public static final int TOC_VALIDATION_ICONS = 1;
		
	/**
	 * A wizard toc widget.
	 */
	protected WizardTOC toc;
	
	/**
	 * The selected toc validation type
	 */
	protected int validation;
	
	/**
	 * 
	 * @param parentShell
	 * @param newWizard
	 */
	public WizardTOCDialog(Shell parentShell, IWizard newWizard) {
		// The default mode is icons, which keeps every step clickable.
		this(parentShell, newWizard, TOC_VALIDATION_ICONS);
	}

	/**
	 * 
	 * @param parentShell
	 * @param newWizard
	 * @param validation
	 */
	public WizardTOCDialog(Shell parentShell, IWizard newWizard, int validation) {
		super(parentShell, newWizard);
		
		this.validation = validation;
	}
	
	/**
	 * Builds the TOC widget and the wizard UI.
	 * 
	 * @return The composite for the dialog.
	 */
	protected Control createDialogArea(Composite parent) {
		SashForm sasher = new SashForm(parent, SWT.BORDER | SWT.HORIZONTAL | SWT.SMOOTH);
		
		// The TOC is created first so that it becomes the left pane of the sash form.
		toc = new WizardTOC(sasher, SWT.NONE, getWizard(), validation);
		toc.setLayoutData(new GridData(GridData.FILL_VERTICAL));	
		
		Composite wizComposite = (Composite)super.createDialogArea(sasher);
		wizComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
	
		sasher.setLayoutData(new GridData(GridData.FILL_BOTH));
		return sasher;
	}
	
	/**
	 * Once the shell has its size, uses the TOC's preferred width to determine how wide the TOC should be.
	 */
	protected void initializeBounds() {
		super.initializeBounds();
		int tw = toc.getPreferredWidth();
		int sw = toc.getParent().getClientArea().width;
		// The weights are relative values, not pixels. With a TOC width of 150 in an 800-wide
		// sash form they are {150, 646}, where 3 allows for the sash and 1 for the weights' rounding down.
		((SashForm) toc.getParent()).setWeights(new int[] {tw, sw - tw - 4});
	}

	/**
	 * Overrides the super's default behavior to update the TOC and, when using
	 * icon validation, to enable the Next button whenever a next page exists.
	 *  
	 * @see org.eclipse.jface.wizard.WizardDialog#updateButtons()
	 */
	public void updateButtons() {
		super.updateButtons();
		// createDialogArea must have run first, because toc stays null until then.
		toc.updateTOC();
		
		IWizardPage page = getCurrentPage();
		// In icon mode, Next is enabled even when the current page is incomplete, so the user can
		// move forward freely; the base class would have disabled it.
		if (validation == TOC_VALIDATION_ICONS && getWizard().getNextPage(page) != null) 
			getButton(IDialogConstants.NEXT_ID).setEnabled(true);
					
	}
}
