/*
 * Drives smart fields through typing, painting, fixing and disposal. Number fields get the error
 * border and a diagnosis for bad text, and drop both once the text is valid. fix() rewrites text
 * fields and combos, and precision and scale fields check each other through their "Mate"
 * constraint. Content assistance proposes the same text as fix(), a directory chooser passes the
 * chosen folder back to its field, and removed listeners are not called. The border helper paints
 * a field into a 10x10 image and reads one pixel on its left edge to learn the border colour.
 */
package com.ibm.datatools.common.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.datatools.common.ui.MessagesDiagnoser;
import com.ibm.datatools.common.ui.controls.support.EllipsisDirectoryDialog;
import com.ibm.datatools.common.ui.controls.support.SmartAbstract;
import com.ibm.datatools.common.ui.controls.support.SmartFactory;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.ui.diagnoser.util.SmartUtil;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SmartFieldsTest extends SwtFixture {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The colour the field paints on the left edge of its border. */
	private static RGB border(SmartAbstract field) {
		// The layout is done first so the field has its final size before it paints.
		field.getShell().layout(true, true);
		Image image = new Image(display, 10, 10);
		Event paint = new Event();
		paint.gc = new GC(image);
		field.notifyListeners(SWT.Paint, paint);
		// The GC is disposed before the image data is read, and the image is disposed once its
		// pixels are copied.
		paint.gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		// Pixel (0, 5) is in column 0, halfway down, on the left border line; its palette entry
		// gives the colour.
		return data.palette.getRGB(data.getPixel(0, 5));
	}

	@Test
	public void typedTextIsCheckedMarkedAndFixed() {
		SmartText number = new SmartText(shell, SWT.NONE, false);
		number.setConstraints(new SmartConstraints(true, SmartConstants.VALUE_WHOLE_NUMBER));
		RGB error = number.getOuterErrorColor().getRGB();
		type(number, "12a");
		assertEquals(error, border(number)); // painted before anything asks: the timer checked it
		assertTrue(number.getDiagnosis().getDiagnoses().contains(
				NLS.bind(MessagesDiagnoser.SMART_DIAG_E762, String.valueOf(SmartUtil.getMinusSign()), "a")));
		type(number, "12");
		// A valid value leaves no diagnosis at all (null), not just an empty one.
		assertNull(number.getDiagnosis());
		assertNotEquals(error, border(number));
		number.setEnabled(false);
		// A disabled field's border takes the shell's background colour.
		assertEquals(shell.getBackground().getRGB(), border(number)); // disabled, right in the shell
		number.setClearDisabled(true);
		// With clear-disabled on, the disabled field shows no text; turning it off brings "12"
		// back.
		assertEquals("", number.getText());
		number.setClearDisabled(false);
		assertEquals("12", number.getText());

		SmartText decimal = new SmartText(shell, SWT.NONE, false);
		decimal.setConstraints(new SmartConstraints(true, SmartConstants.VALUE_DECIMAL_NUMBER));
		decimal.setText("15x");
		assertFalse(decimal.isValueValid());
		// fix() drops the "x", returns "15" and writes it into the field, which then passes.
		assertEquals("15", decimal.fix());
		assertEquals("15", decimal.getText());
		assertTrue(decimal.isValueValid());
	}

	@Test
	public void precisionAndScaleFieldsCheckEachOtherAsMates() {
		SmartText precision = new SmartText(shell, SWT.NONE, false);
		SmartText scale = new SmartText(shell, SWT.NONE, false);
		precision.setConstraints(new SmartConstraints(true, SmartConstants.SQL_PRECISION));
		scale.setConstraints(new SmartConstraints(true, SmartConstants.SQL_SCALE));
		precision.getConstraints().setConstraint("Mate", scale);
		scale.getConstraints().setConstraint("Mate", precision);
		type(precision, "5");
		type(scale, "7");
		// Typing scale 7 when precision is 5 puts E709 on the scale field.
		assertTrue(scale.getDiagnosis().getDiagnoses().contains(MessagesDiagnoser.SMART_DIAG_E709));
		type(precision, "4");
		// Changing precision to 4 also puts E716 on precision, since scale is still 7. Scale 2
		// then fits and both are valid.
		assertTrue(precision.getDiagnosis().getDiagnoses().contains(MessagesDiagnoser.SMART_DIAG_E716));
		type(scale, "2");
		assertTrue(scale.isValueValid());
		SmartText plain = new SmartText(shell, SWT.NONE, false); // a mate without diagnosers
		// A mate without diagnosers must not make precision 6 invalid.
		precision.getConstraints().setConstraint("Mate", plain);
		type(precision, "6");
		assertTrue(precision.isValueValid());
	}

	@Test
	public void factoryComboChecksItsTextLikeASmartText() {
		SmartCombo combo = SmartFactory.createSmartCombo(shell, SWT.DROP_DOWN, SmartConstants.VALUE_WHOLE_NUMBER);
		combo.enableContentAssistance(true);
		type(combo, "1x");
		// The combo reports -762 for "1x", as a whole-number text does; fix() leaves "1" and
		// clears the diagnosis.
		assertTrue(combo.getDiagnosis().hasCode(-762));
		assertEquals("1", combo.fix());
		assertEquals("1", combo.getText());
		assertNull(combo.getDiagnosis());
	}

	@Test
	public void contentAssistProposesTheFixOnCtrlSpace() {
		// This is the only field here built with the two-argument constructor.
		SmartText number = new SmartText(shell, SWT.NONE);
		number.setConstraints(new SmartConstraints(true, SmartConstants.VALUE_WHOLE_NUMBER));
		shell.open();
		number.setFocus();
		type(number, "4a2");
		Event ctrlSpace = new Event();
		ctrlSpace.keyCode = ' ';
		// keyCode ' ' with MOD1 is Ctrl+Space, sent to the inner child control that receives the
		// keys.
		ctrlSpace.stateMask = SWT.MOD1;
		number.getChild().notifyListeners(SWT.KeyDown, ctrlSpace);
		pump(200);
		// The popup is the shell's first child shell; its first control is a Table whose first
		// item is the top proposal.
		String proposal = ((Table) shell.getShells()[0].getChildren()[0]).getItem(0).getText();
		assertEquals(number.fix(), proposal);
		// For "4a2", the "a" is dropped and the digits on both sides are kept, giving "42".
		assertEquals("42", proposal);
	}

	@Test
	public void directoryChooserHandsTheChosenFolderToTheField() throws IOException {
		File alpha = folder.newFolder("alpha"), gamma = folder.newFolder("gamma");
		SmartEllipsis field = new SmartEllipsis(shell, SWT.BORDER);
		field.setEllipsisDialog(new EllipsisDirectoryDialog(shell, SWT.NONE, folder.getRoot()));
		field.setEditTitle("Folder");
		field.setText(alpha.getPath());
		shell.open();
		// The Robot runs from a timer because the selection call below blocks while the native
		// chooser is open. After 1000 ms it types the sibling folder's path and Enter to accept
		// it.
		display.timerExec(1000, () -> { // the native chooser is up: type the sibling's path and Enter
			try {
				Robot robot = new Robot();
				for (char c : (gamma.getPath() + "\n").toCharArray()) {
					robot.keyPress(KeyEvent.getExtendedKeyCodeForChar(c));
					robot.keyRelease(KeyEvent.getExtendedKeyCodeForChar(c));
				}
			} catch (AWTException e) {
				throw new IllegalStateException(e);
			}
		});
		field.getEllipsisButton().getChild().notifyListeners(SWT.Selection, new Event()); // returns once it closes
		// Comparing File objects rather than strings ignores how the path is written.
		assertEquals(gamma, new File(field.getText()));
	}

	@Test
	public void removedListenersAreNotCalled() {
		SmartText text = new SmartText(shell, SWT.NONE, false);
		SmartButton button = new SmartButton(shell, SWT.PUSH);
		// A one-element array lets both lambdas change the count.
		int[] calls = new int[1];
		Listener modified = e -> calls[0]++;
		DisposeListener disposed = e -> calls[0]++;
		text.addListener(SWT.Modify, modified);
		text.removeListener(SWT.Modify, modified);
		text.setText("changed");
		for (SmartAbstract field : new SmartAbstract[] {text, button}) {
			field.addDisposeListener(disposed);
			field.removeDisposeListener(disposed);
			field.dispose();
		}
		// Zero means neither the modify from setText nor the disposal of either field reached a
		// removed listener.
		assertEquals(0, calls[0]);
	}

	@Test
	public void disposedButtonLeavesItsShell() {
		SmartButton button = new SmartButton(shell, SWT.PUSH);
		shell.open();
		button.setFocus();
		button.dispose();
		assertTrue(button.isDisposed());
		// Disposing the button, even while it has focus, must remove its controls from the shell.
		assertEquals(0, shell.getChildren().length);
	}
}
