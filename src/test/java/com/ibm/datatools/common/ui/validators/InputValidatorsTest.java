/*
 * Attaches each validator to a Text created by a minimal DialogPage in a fresh shell. The tests
 * then set text and check the page's error message, isValid and, for the integer validator,
 * whether a given button is enabled. The page is created before each test and its shell is
 * disposed after it.
 */
package com.ibm.datatools.common.ui.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InputValidatorsTest {

	private Shell shell;
	private DialogPage page;
	private Text text;

	@Before
	public void openPage() {
		shell = new Shell(Display.getDefault());
		// The page's only control is the Text that the validators watch.
		page = new DialogPage() {
			public void createControl(Composite parent) {
				setControl(new Text(parent, SWT.BORDER));
			}
		};
		// createControl is called directly because no wizard or dialog hosts the page.
		page.createControl(shell);
		text = (Text) page.getControl();
	}

	@After
	public void closePage() {
		shell.dispose();
	}

	@Test
	public void integerValidatorSetsThePageErrorOutOfRangeAndWhenEmpty() {
		Button next = new Button(shell, SWT.PUSH);
		// Range 1 to 10 and the message shown when the value fails; next is the control the
		// validator enables or disables.
		IntegerInputValidator validator = new IntegerInputValidator(text, page, 1, 10, "1 to 10", new Control[] { next }, false);
		text.setText("7");
		assertNull(page.getErrorMessage());
		assertTrue(validator.isValid() && next.getEnabled());
		// 11 is above 10, so the message is set and next is disabled.
		text.setText("11");
		assertEquals("1 to 10", page.getErrorMessage());
		assertFalse(next.getEnabled());
		// Going through a valid value first shows that the empty text on its own sets the message
		// again.
		text.setText("5");
		text.setText("");
		assertEquals("1 to 10", page.getErrorMessage());
		assertFalse(validator.isValid());
	}

	@Test
	public void stringValidatorChecksTheLengthBounds() {
		// Length bounds 2 and 4: abc with 3 characters passes, while abcde with 5 and a with 1
		// fail.
		StringInputValidator validator = new StringInputValidator(text, page, "2 to 4", null, 2, 4, false);
		text.setText("abc");
		assertNull(page.getErrorMessage());
		text.setText("abcde");
		assertEquals("2 to 4", page.getErrorMessage());
		text.setText("a");
		assertFalse(validator.isValid());
	}

	@Test
	public void javaIdentifierValidatorChecksEachDottedPart() {
		JavaIdentifierValidator validator = new JavaIdentifierValidator(text, page, "not a Java name", null, false);
		text.setText("com.example.Name_1");
		assertNull(page.getErrorMessage());
		assertTrue(validator.isValid());
		// The part 1example starts with a digit, so the whole name fails.
		text.setText("com.1example");
		assertEquals("not a Java name", page.getErrorMessage());
		assertFalse(validator.isValid());
		// This form checks the given string instead of the field's text; 9bad-name. has a leading
		// digit, a hyphen and an empty last part.
		assertFalse(validator.isValid("9bad-name."));
	}
}
