package com.ibm.datatools.common.ui.controls;

import com.ibm.datatools.common.ui.controls.support.SmartAbstract;
import com.ibm.datatools.common.ui.controls.support.SmartAccessibleAdapter;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A combo box wrapped in a SmartAbstract container, which checks its text as
 * a SmartText does. The calls below are delegated to the child Combo.
 *
 * <b>Styles:<b><BR>
 * The container drops SWT.DROP_DOWN|SWT.READ_ONLY|SWT.SIMPLE, and the child
 * drops SWT.BORDER, which the container draws.
 */
public class SmartCombo extends SmartAbstract {

	/**
	 * A SmartCombo with assistance
	 * @param parent A Composite
	 * @param style  SWT.DROP_DOWN, SWT.READ_ONLY or SWT.SIMPLE in addition to normal SWT styles
	 */
	public SmartCombo(Composite parent, int style) {
		this(parent, style, true);
	}

	/**
	 * A SmartCombo with optional content assistance
	 * @param parent A Composite
	 * @param style  SWT.DROP_DOWN, SWT.READ_ONLY or SWT.SIMPLE in addition to normal SWT styles
	 * @param createContentAssist A boolean that is false to not create assistance.
	 */
	public SmartCombo(Composite parent, int style, boolean createContentAssist) {
		// The combo styles go only to the child, and the border only to the container. The split
		// happens before super creates the child.
		super(parent, style & ~(SWT.DROP_DOWN | SWT.READ_ONLY | SWT.SIMPLE), style & ~SWT.BORDER);
		if (createContentAssist) {
			// Only after super returns does the child exist for the assistance to attach to.
			createContentAssistance(this);
		}
		getChild().getAccessible().addAccessibleListener(SmartAccessibleAdapter.getDefault());
	}

	/**
	 * Creates the child Combo widget to insert into SmartAbstract
	 */
	public Control createChild(Composite parent, int style) {
		return new Combo(parent, style);
	}

	/**
	 * Verifies when the text of the child changes.
	 */
	public void addValueListeners() {
		// Modify fires for typed text and for setText alike, so every change is verified.
		getChild().addListener(SWT.Modify, this);
	}

	/**
	 * @return false for a read-only combo
	 */
	public boolean getEditable() {
		// Read-only is a style of the child, fixed when the child is created.
		return (getChild().getStyle() & SWT.READ_ONLY) == 0;
	}

	/**
	 * Returns the child background when editable and enabled, otherwise the
	 * background of the parent.
	 */
	public Color getNormalBorderColor() {
		// A read-only or disabled combo takes the parent's background, so its border does not
		// stand out.
		if (getEditable() && getEnabled())
			return getChild().getBackground();
		return getParent().getBackground();
	}

	/**
	 * @return the mark (the fixed end of the selection) and the caret position
	 */
	public int[] getMarkDot() {
		Point selection = ((Combo)getChild()).getSelection();
		int dot = ((Combo)getChild()).getCaretPosition();
		// The caret sits at one end of the selection and the mark at the other. For selection
		// (2,5), caret 2 gives {5,2} and caret 5 gives {2,5}. With no selection, (3,3) gives
		// {3,3}.
		return new int[] {dot == selection.x ? selection.y : selection.x, dot};
	}

	/**
	 * Sets the text, marking the change as programmatic; null is taken as the
	 * empty string. The first text set becomes the default value.
	 * @param string the text
	 */
	public void setText(String string) {
		if (string == null)
			string = ""; //$NON-NLS-1$
		// SWT sends Modify from inside setText, so the listener sees this flag as set for the
		// change.
		isProgrammatic = true;
		((Combo)getChild()).setText(string);
		isProgrammatic = false;
		SmartConstraints constraints = getConstraints();
		// Only the first text set becomes the default. Even "" counts, so later texts never
		// replace it. Constraints must be set before this call.
		if (constraints.getDefaultValue() == null)
			constraints.setDefaultValue(string);
	}

	/** @return the text of the combo */
	public String getText() {
		return ((Combo)getChild()).getText();
	}

	/**
	 * Selects a range of the text.
	 * @param start the start of the selection
	 * @param end the end of the selection
	 */
	public void setSelection(int start, int end) {
		((Combo)getChild()).setSelection(new Point(start, end));
	}

	/** Enables or disables the container and the combo. */
	public void setEnabled(boolean enabled) {
		// Disabling the container does not change the child's own enabled state, so both are set.
		super.setEnabled(enabled);
		((Combo)getChild()).setEnabled(enabled);
	}

	/** @param string the tool tip of the combo */
	public void setToolTipText(String string) {
		((Combo)getChild()).setToolTipText(string);
	}

	/** @param listener notified when an item is selected */
	public void addSelectionListener(SelectionListener listener) {
		((Combo)getChild()).addSelectionListener(listener);
	}

	/** @param string an item to add at the end of the list */
	public void add(String string) {
		((Combo)getChild()).add(string);
	}

	/** Removes every item of the list. */
	public void removeAll() {
		((Combo)getChild()).removeAll();
	}

	/** @param items the items of the list */
	public void setItems(String[] items) {
		((Combo)getChild()).setItems(items);
	}

	/** @param index the item to select */
	public void select(int index) {
		((Combo)getChild()).select(index);
	}

	/** @return the index of the selected item, or -1 */
	public int getSelectionIndex() {
		return ((Combo)getChild()).getSelectionIndex();
	}
}
