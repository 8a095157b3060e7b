/*
 * Builds a labelled, required SmartText of the SQL schema list kind for entering a current path.
 * The outer two-column grid holds a single inner composite that spans both columns, and that
 * composite places the label and text side by side. Queries for text, validity, diagnosis and
 * diagnosis listeners all pass straight to the SmartText. performDefaults attaches a connection
 * profile as the "System" constraint, then fills in that profile's default path. The modify and
 * selection callbacks have empty bodies.
 */
package com.ibm.datatools.common.ui.widgets;

import com.ibm.datatools.common.ui.MessagesPlugin;
import com.ibm.datatools.common.ui.controls.SmartText;
import com.ibm.datatools.common.ui.controls.support.SmartFactory;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnosisHandler;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnosisListener;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.util.ConnectionProfileUtility;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class CurrentPathComposite extends Composite implements ModifyListener {
	
	/**
	 * Set by createControl during construction, so it is non-null for every public method.
	 */
	protected SmartText cpath;
    /**
     * When null, the label uses the default message text. It is read only once, while the controls
     * are built.
     */
    private String providedLabel;
    private Label lblCurrentPath;
	public CurrentPathComposite(Composite parent, int style) {
		super(parent, style);
		createControl();
	}
	
	public CurrentPathComposite(Composite parent, int style, String label) {
		super(parent, style);
        // Assigned before createControl, because that method reads it to choose the label text.
        providedLabel = label;
		createControl();
	}	

	private void createControl() {
		Composite parent = this;
		GridLayout glTopLevel = new GridLayout(2, false);
		glTopLevel.marginWidth = 0;
		glTopLevel.marginHeight = 0;
		parent.setLayout(glTopLevel);

		addCurrentPathStuff(parent);
	}
	
	/**
	 * Returns only the inner child control of the SmartText, the part that takes focus.
	 */
	public Control[] getFocusers() {
		return new Control[] {
			cpath.getChild()};
	}
	
	private void addCurrentPathStuff(Composite parent) {
		// The inner composite spans both outer columns and grabs spare width, so the text field
		// can stretch across the row.
		Composite comp = new Composite(parent, SWT.NONE);
		GridData gdComp = new GridData();
		gdComp.horizontalAlignment = GridData.FILL;
		gdComp.grabExcessHorizontalSpace = true;
		gdComp.horizontalSpan = 2;
		comp.setLayoutData(gdComp);

		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		comp.setLayout(gl);
		
		lblCurrentPath = new Label(comp, SWT.NONE);
        if(providedLabel != null){
            lblCurrentPath.setText(providedLabel);
        }
        else{
		    lblCurrentPath.setText(MessagesPlugin.CURRENT_PATH_LABEL);
        }
		lblCurrentPath.setToolTipText(MessagesPlugin.CURRENT_PATH_TOOLTIP);
		
		cpath = SmartFactory.createSmartText(comp, SWT.BORDER, 
				SmartConstants.SQL_SCHEMA_LIST);
		// Marks the path as required in the SmartText's constraints.
		cpath.getConstraints().setRequired(true);
		GridData gdPath = new GridData();
		gdPath.horizontalAlignment = GridData.FILL;
		gdPath.grabExcessHorizontalSpace = true;
		cpath.setLayoutData(gdPath);
		cpath.setToolTipText(MessagesPlugin.CURRENT_PATH_TOOLTIP);

		cpath.addModifyListener(this);
	}
	

	/**
	 * The profile constraint is replaced before the text is set, so the new profile is already in
	 * place when the default path arrives.
	 */
	public void performDefaults(IConnectionProfile profile) {
		setConnnectionProfile(profile);

		String path = ConnectionProfileUtility.getDefaultPath(profile);
		cpath.setText(path);
	}
	
	public void setConnnectionProfile(IConnectionProfile profile) {
		// Any earlier "System" entry is removed before the new profile is added, so repeated calls
		// swap the profile rather than stacking entries.
		cpath.getConstraints().removeConstraint("System");
		cpath.getConstraints().addConstraint("System", profile);
	}


	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
	}



	public void modifyText(ModifyEvent e) {		

	}

	public boolean isSelectionValid() {
		return cpath.isValueValid();
	}
	
	public Diagnosis getDiagnosis() {
		return cpath.getDiagnosis();
	}
	
	public void addDiagnosisListener(DiagnosisListener listener, Object subject) {
		cpath.addDiagnosisListener(listener, subject);
	}
	
	public void removeDiagnosisListener(DiagnosisListener listener) {
		cpath.removeDiagnosisListener(listener);
	}

	public String getCurrentPath() {
		return cpath.getText();
	}
	
	public void setCurrentPath(String currentPath) {
		cpath.setText(currentPath);
	}
	
	/**
	 * Toggles only the text and label. Composite's own setEnabled is not called, so the composite
	 * keeps its own enabled state.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		cpath.setEnabled(enabled);
        lblCurrentPath.setEnabled(enabled);
	}
	
	/**
	 * Hands the SmartText to the handler, which acts on it directly. No listener is stored here.
	 */
	public void addDiagnosisListener(DiagnosisHandler diagHandler) {
		diagHandler.handleDiagnosis(cpath);
	}
}
