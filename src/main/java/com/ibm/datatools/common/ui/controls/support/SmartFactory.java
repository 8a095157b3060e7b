package com.ibm.datatools.common.ui.controls.support;

import com.ibm.datatools.common.ui.controls.SmartCombo;
import com.ibm.datatools.common.ui.controls.SmartText;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;

import java.util.BitSet;

import org.eclipse.swt.widgets.Composite;

/**
 * Creates smart controls that check their text as the given type. The value
 * is required, as in the constraints a smart control starts with.
 */
public class SmartFactory
{
	/**
	 * @param parent the parent composite
	 * @param style SWT style of the SmartText
	 * @param type a SmartConstants type
	 * @return a SmartText with content assistance, checked as type
	 */
	public static SmartText createSmartText(Composite parent, int style, BitSet type)
	{
		SmartText text = new SmartText(parent, style);
		// The true flag makes the value required; type is the BitSet of SmartConstants types the
		// text is checked as.
		text.setConstraints(new SmartConstraints(true, type));
		return text;
	}

	/**
	 * @param parent the parent composite
	 * @param style SWT style of the SmartCombo
	 * @param type a SmartConstants type
	 * @return a SmartCombo with content assistance, checked as type
	 */
	public static SmartCombo createSmartCombo(Composite parent, int style, BitSet type)
	{
		SmartCombo combo = new SmartCombo(parent, style);
		// The same required constraints as createSmartText, for a combo.
		combo.setConstraints(new SmartConstraints(true, type));
		return combo;
	}
}
