/*
 * Drives the wizard table-of-contents dialog over a three-page wizard whose page list can drop the
 * second page. Each test gets fresh pages and a fresh wizard from start(). The dialog is opened
 * asynchronously and all widget work is done in one Host.syncExec. Entries are read as button
 * texts plus C or I, worked out from each icon's middle pixel. They are checked as pages are
 * clicked, completed, stepped through, hidden, shown again and finished.
 */
package com.ibm.datatools.common.ui.dialogs;

import static com.ibm.datatools.common.ui.dialogs.DialogDriver.button;
import static com.ibm.datatools.common.ui.dialogs.DialogDriver.find;
import static com.ibm.datatools.common.ui.dialogs.DialogDriver.select;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

import com.ibm.datatools.common.ui.example.Host;
import com.ibm.datatools.common.ui.icons.ImageDescription;

/** The table of contents lists the wizard's pages, shows their completeness and goes to the page of a clicked entry. */
public class WizardTOCDialogTest {

	/**
	 * Minimal page whose name and title are the same text, with no image, and whose completeness
	 * is set once at construction.
	 */
	private static final class Page extends WizardPage {
		Page(String title, boolean complete) {
			super(title, title, null);
			setPageComplete(complete);
		}

		public void createControl(Composite parent) {
			Label label = new Label(parent, SWT.NONE);
			label.setText(getTitle());
			setControl(label);
		}
	}

	private Page one, two, three;
	/**
	 * The wizard's getPages reads skipTwo on each call, so flipping it and calling updateButtons
	 * changes the page list; finished records that performFinish ran.
	 */
	private boolean skipTwo, finished;
	private Wizard wizard;

	@Before
	public void start() throws Exception {
		DialogDriver.start();
		one = new Page("One", true);
		two = new Page("Two", false);
		three = new Page("Three", true);
		// Three pages, or two when the second is skipped; finishing is noted.
		wizard = new Wizard() {
			public void addPages() {
				addPage(one);
				addPage(two);
				addPage(three);
			}

			public IWizardPage[] getPages() {
				return skipTwo ? new IWizardPage[] { one, three } : super.getPages();
			}

			public boolean performFinish() {
				return finished = true;
			}
		};
	}

	/**
	 * Colour of the pixel at (8, 8), looked up through the palette, used as a sample to tell the
	 * complete icon from the incomplete one.
	 */
	private static RGB middle(ImageData data) {
		return data.palette.getRGB(data.getPixel(8, 8));
	}

	/** The entries' texts, each with C or I after it for its complete or incomplete icon. */
	private static String[] entries(WizardTOC toc) {
		// Reference colour from the complete icon at zoom 100; any entry whose icon has another
		// middle colour counts as incomplete.
		RGB complete = middle(ImageDescription.getTOCPageComplete().getImageData(100));
		return find(toc, Button.class, b -> true).stream()
				.map(b -> b.getText() + (complete.equals(middle(b.getImage().getImageData())) ? " C" : " I")).toArray(String[]::new);
	}

	@Test
	public void entriesShowAndFollowThePages() throws Exception {
		WizardTOCDialog dialog = new WizardTOCDialog(null, wizard);
		CompletableFuture<Integer> result = DialogDriver.async(dialog::open);
		Shell shell = DialogDriver.shellOf(WizardTOCDialog.class);
		Host.syncExec(() -> {
			WizardTOC toc = find(shell, WizardTOC.class);
			// Entry texts carry a leading space, a mnemonic and the position number; Two starts
			// incomplete.
			assertArrayEquals(new String[] { " &1. One C", " &2. Two I", " &3. Three C" }, entries(toc));
			List<Button> steps = find(toc, Button.class, b -> true);
			for (Button step : steps) {
				// Each step button must be at least as wide as its preferred size, so its text is
				// not clipped.
				assertTrue(step.getText() + " is readable", step.getSize().x >= step.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
			}

			select(steps.get(1));
			assertSame(two, dialog.getCurrentPage());
			// Two is now the current page; completing it must turn its icon to complete without a
			// further call from the test.
			two.setPageComplete(true);
			assertArrayEquals(new String[] { " &1. One C", " &2. Two C", " &3. Three C" }, entries(toc));
			select(button(shell, IDialogConstants.NEXT_ID));
			assertSame(three, dialog.getCurrentPage());
			select(button(shell, IDialogConstants.BACK_ID));
			assertSame(two, dialog.getCurrentPage());

			skipTwo = true;
			dialog.updateButtons();
			// Entries are numbered by position in getPages, so with Two skipped, Three becomes
			// entry 2.
			assertArrayEquals(new String[] { " &1. One C", " &2. Three C" }, entries(toc));
			select(find(toc, Button.class, b -> true).get(1));
			assertSame(three, dialog.getCurrentPage());
			skipTwo = false;
			dialog.updateButtons();
			assertArrayEquals(new String[] { " &1. One C", " &2. Two C", " &3. Three C" }, entries(toc));

			// Finish runs performFinish, which sets finished and returns true, so open() returns
			// OK.
			select(button(shell, IDialogConstants.FINISH_ID));
			return null;
		});
		assertEquals(Window.OK, (int) result.get());
		assertTrue(finished);
	}
}
