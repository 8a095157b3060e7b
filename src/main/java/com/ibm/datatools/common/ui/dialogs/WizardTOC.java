package com.ibm.datatools.common.ui.dialogs;

import com.ibm.datatools.common.ui.controls.support.CompositeLayout;
import com.ibm.datatools.common.ui.icons.ImageDescription;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.util.ArrayList;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This class is used to add a table of contents to an Eclipse Wizard. The TOC
 * is filled in from the wizard's defined pages. This TOC implementation uses a
 * vertical set of pushbuttons to display the pages. Pressing a pushbutton will
 * jump to that page.
 */
public class WizardTOC extends Composite implements SelectionListener {

/**
	 * Reference back to the wizard that holds the pages for the TOC.
	 */
protected IWizard wizard;
	
	/**
	 * The validation mode: either TOC items are disabled based on whether the
	 * prior page can flip to the next page, or icons show page completeness.
	 */
protected int validation;
	
	/**
	 * The array controls for the TOC.
	 */
protected ArrayList steps;

/**
	 * Used in calculating the minimum width of this TOC when it is constructed.
	 */
protected int preferredWidth;
	
	/**
	 * Constructs the table of contents as a single column of buttons, one per
	 * wizard page.
	 *
	 * @param parent Where the contents of the TOC will be added.
	 * @param wizard The wizard that corresponds to the TOC 
	 */
	public WizardTOC(Composite parent, int style, IWizard wizard, int validation) {
		super(parent, style);
		setLayout(new CompositeLayout(1, 0, 2));

		this.wizard = wizard;
		this.validation = validation;
		
		// Initialize the page link array with the page count
		this.steps = new ArrayList(wizard.getPageCount());
		refreshSteps();
	}

	/**
	 * Resets the TOC from the ordered array of wizard pages.  Adds new buttons,
	 * changes the label of any buttons that have been reused, and turns off any
	 * buttons if the number of wizard pages has been reduced.
	 */
	public void refreshSteps() {
		IWizardPage[] pages = wizard.getPages();
		boolean complete = true;

		ReuseStringBuffer s = ReuseStringBuffer.getBuffer();
		
		for (int p = 0; p < pages.length; p++) {
			Button step;
			
			// Buttons are never disposed. Extra buttons left from a longer page list are hidden
			// with exclude and shown again with include when they are reused.
			if (steps.size() <= p) {
				// Add a new button
				step = new Button(this, SWT.BORDER);
				steps.add(step);

				// Setup layout details
				step.setAlignment(SWT.LEFT);
				CompositeLayout.setResizable(step, CompositeLayout.LAYOUT_RESIZABLE_HORIZONTALLY);

				step.setData(pages[p].getName());
				step.addSelectionListener(this);
			} else {
				// Reuse a button
				step = (Button) steps.get(p);
				CompositeLayout.include((Control) steps.get(p));
				step.setData(pages[p].getName());
			}
			
			// Build the numbered step label
			s.append(p + 1).append(". ").append(pages[p].getTitle());		
			step.setToolTipText(s.toString());
			
			// Single-digit steps get a mnemonic
			if (p < 9) {
				s.insert(0, " &");
			} else {
				s.insert(0, ' ');
			}
			step.setText(s.toString());
				
			if (validation == WizardTOCDialog.TOC_VALIDATION_DISABLING) {
				step.setEnabled(complete);
				
				// This also determines if the rest of the pages should be enabled
				if (!pages[p].canFlipToNextPage())
					complete = false;
			} else if (validation == WizardTOCDialog.TOC_VALIDATION_ICONS) {
				if (pages[p].isPageComplete()) {
					// createImage makes a new Image each time this runs, and nothing here disposes
					// the one it replaces.
					step.setImage(ImageDescription.getTOCPageComplete().createImage());
				} else {
					step.setImage(ImageDescription.getTOCPageIncomplete().createImage());
				}
				
				step.setAlignment(SWT.LEFT);
			}

			// The shared buffer is cleared for each page because append and insert build on its
			// current contents.
			s.setLength(0);
		}
		// The buffer must be handed back after the loop; it is taken from a pool by getBuffer.
		ReuseStringBuffer.freeBuffer(s);

		// Remove any old buttons
		for (int p = pages.length; p < steps.size(); p++)
			CompositeLayout.exclude((Control) steps.get(p));
		
		preferredWidth = computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
	}

	/**
	 * Simple accessor for the preferred width.
	 * @return the minimum width computed for this TOC
	 */
	public int getPreferredWidth() {
		return preferredWidth;
	}
	
	/**
	 * Revalidates the controls in the TOC according to page completeness.
	 */
	public void updateTOC() {
		refreshSteps();
	}
	
	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		// Do nothing
	}

	/**
	 * Responds to the TOC buttons by making the selected page active.
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent e) {
		String pageName = (String) e.widget.getData();
		IWizardPage page = wizard.getPage(pageName);
		
		wizard.getContainer().showPage(page);
	}
}
