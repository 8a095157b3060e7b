package com.ibm.datatools.common.ui.controls.support;

import org.eclipse.swt.widgets.Control;

/**
 * Implemented by composite widgets whose focus really goes to child controls, so
 * that a listener can attach focus listeners to those children.
 */
public interface ChildFocuser {

	/**
	 * @return the controls that take the keyboard focus for this widget
	 */
	public Control[] getFocusers();
}
