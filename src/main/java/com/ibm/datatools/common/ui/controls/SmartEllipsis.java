package com.ibm.datatools.common.ui.controls;

import com.ibm.datatools.common.ui.controls.support.EllipsisDialog;
import com.ibm.datatools.common.ui.controls.support.Formatter;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * A SmartText followed by a SmartButton drawing an ellipsis. Pressing the
 * button hands the text to the EllipsisDialog, opens it, and on OK writes the
 * dialog's value back into the text.
 */
public class SmartEllipsis extends Composite
{
	/** the text field */
	protected SmartText text;
	/** the ellipsis button */
	protected SmartButton button;
	/** the dialog that edits the value, or null */
	protected EllipsisDialog dialog;
	/** the title of the dialog */
	protected String editTitle;
	/** converts between the text and the dialog's value, or null to hand on plain text */
	protected Formatter formatter;

	/**
	 * @param parent the parent composite
	 * @param style the SWT style of the text field
	 */
	public SmartEllipsis(Composite parent, int style)
	{
		// The composite itself has no style. The caller's style goes to the text field.
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		// Zero margins keep the text aligned with plain controls in the parent's layout.
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		text = new SmartText(this, style);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		button = new SmartButton(this, SWT.PUSH);
		button.useEllipsisImage(true);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openEllipsisDialog();
			}
		});
	}

	/**
	 * Hands the text to the dialog, opens it, and on OK writes its value back.
	 * The formatter, if any, is handed on too and turns the value into text.
	 */
	protected void openEllipsisDialog()
	{
		// Without a dialog the button does nothing.
		if (dialog == null)
			return;
		dialog.setLocationRelativeTo(this);
		dialog.setTitle(editTitle);
		// The dialog gets the text field's own constraints, so it checks the same rules.
		dialog.setConstraints(getConstraints());
		// A null formatter leaves in place any formatter the dialog was given before.
		if (formatter != null)
			dialog.setFormatter(formatter);
		// The dialog always receives the text as a string, even when a formatter is set.
		dialog.setObject(text.getText());
		// A return of 0 is taken as OK. Any other value leaves the text unchanged.
		if (dialog.open() == 0)
		{
			Object value = dialog.getObject();
			// Without a formatter, a null value sets the text to null. With one, the formatter
			// gets the value even when it is null.
			text.setText(formatter != null ? formatter.format(value) : value == null ? null : value.toString());
		}
	}

	/** @param dialog the dialog the button opens */
	public void setEllipsisDialog(EllipsisDialog dialog)
	{
		this.dialog = dialog;
	}

	/** @param title the title of the dialog */
	public void setEditTitle(String title)
	{
		editTitle = title;
	}

	/** @param formatter handed on to the dialog; formats its value into the text */
	public void setFormatter(Formatter formatter)
	{
		this.formatter = formatter;
	}

	/** @return the constraints of the text field */
	public SmartConstraints getConstraints()
	{
		return text.getConstraints();
	}

	/** @param s the text of the field */
	public void setText(String s)
	{
		text.setText(s);
	}

	/** @return the text of the field */
	public String getText()
	{
		return text.getText();
	}

	/** Enables or disables the text field and the button. */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Disabling the composite does not change the children's own enabled state.
		text.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	/** @return the text field */
	public SmartText getSmartText()
	{
		return text;
	}

	/** @return the ellipsis button */
	public SmartButton getEllipsisButton()
	{
		return button;
	}
}
