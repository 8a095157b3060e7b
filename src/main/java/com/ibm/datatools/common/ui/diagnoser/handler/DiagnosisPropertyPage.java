/*
 * Abstract property page whose buttons diagnosis handlers can refresh.
 */
package com.ibm.datatools.common.ui.diagnoser.handler;

import org.eclipse.ui.dialogs.PropertyPage;

public abstract class DiagnosisPropertyPage extends PropertyPage{
	public abstract void updatePageButtons();
}
