/*
 * Offers a drop-down SmartCombo for choosing a current SQL schema, with an optional label and an
 * optional "omit" check box. Selections on the combo and on the check box both come back to this
 * class, which sends its own listeners a new SelectionEvent that names this composite as the
 * widget. populateFromConnection fills the combo with the database's schema names and sets default
 * text from the profile's user id. This text is quoted for IDS and put in catalog format
 * otherwise. ownerVSschema switches the wording between owner and schema, and disables or enables
 * the inputs. Validity and diagnosis come from the combo.
 */
package com.ibm.datatools.common.ui.widgets;

import com.ibm.datatools.common.ui.MessagesPlugin;
import com.ibm.datatools.common.ui.controls.SmartCombo;
import com.ibm.datatools.common.ui.controls.support.ChildFocuser;
import com.ibm.datatools.common.ui.controls.support.SmartFactory;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnosisHandler;
import com.ibm.datatools.common.ui.diagnoser.util.DiagnosisListener;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.util.ConnectionProfileUtility;
import com.ibm.datatools.common.util.DB2Version;
import com.ibm.datatools.common.util.SQLIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

public class CurrentSchemaComposite extends Composite implements
        SelectionListener, ChildFocuser {

    /**
     * Null when showOmit is false. getOmitSelection, setSelectionValues, setEnabled and
     * populateFromConnection check for that.
     */
    protected Button btnOmitSchema;

    protected SmartCombo cmbCurrentSchema;

    protected boolean showOmit;

	protected boolean showLabel;
	
	/**
	 * Null when showLabel is false.
	 */
	protected Label lblCurrentSchema;

	private String providedLabel;

    /**
     * Created on the first addSelectionListener call. While it is null, no notification is sent.
     */
    protected List<SelectionListener> selectionListeners;

    /**
     * The flags are set before createControl, because layout and the optional parts depend on
     * them.
     */
    public CurrentSchemaComposite(Composite parent, int style, boolean showOmitButton, boolean hasLabel) {
        super(parent, style);
        showOmit = showOmitButton;
		showLabel = hasLabel;
        createControl();
    }

    public CurrentSchemaComposite(Composite parent, int style) {
    	this(parent, style, true, true);
    }
    
    /**
     * Always shows a label. A non-null label argument replaces the default label text.
     */
    public CurrentSchemaComposite(Composite parent, int style, boolean showOmitButton, String label) {
    	super(parent, style);
    	showOmit = showOmitButton;
		showLabel = true;
		providedLabel = label;
    	createControl();
    }

    private void createControl() {
        GridData gdCSC = new GridData();
        gdCSC.horizontalSpan = 2;
        gdCSC.horizontalAlignment = GridData.FILL;
        gdCSC.grabExcessHorizontalSpace = true;
        // Asks the parent's grid to span two columns and stretch this composite across the row.
        this.setLayoutData(gdCSC);

        Composite parent = this;
        GridLayout glTopLevel = new GridLayout(2, false);
        glTopLevel.marginWidth = 0;
        glTopLevel.marginHeight = 0;
        parent.setLayout(glTopLevel);

        createCurrentSchemaComboComposite(parent);      

        // The check box spans both columns of the two-column grid, so it gets its own full row
        // below the combo.
        if (showOmit) {
          createOmitButton(parent);
        }
    }

    /**
     * The label fills the first column and the combo the second. Without a label, the combo spans
     * both columns so the row stays full.
     */
    private void createCurrentSchemaComboComposite(Composite parent) {
		if (showLabel) {
 		lblCurrentSchema = new Label(parent, SWT.NONE);
        if(providedLabel != null){
        	lblCurrentSchema.setText(providedLabel);
        }
        else {
 		lblCurrentSchema
 				.setText(MessagesPlugin.CURRENT_SCHEMA_WIDGET_SCHEMA_LABEL);
        }
 		lblCurrentSchema
 				.setToolTipText(MessagesPlugin.CURRENT_SCHEMA_TOOLTIP_SCHEMA_INPUT);
 		GridData gdCurrentSchemaLabel = new GridData();
 		gdCurrentSchemaLabel.horizontalAlignment = SWT.LEFT;
 		gdCurrentSchemaLabel.grabExcessHorizontalSpace = false;
 		gdCurrentSchemaLabel.horizontalSpan = 1;
 		lblCurrentSchema.setLayoutData(gdCurrentSchemaLabel);
 		}

        cmbCurrentSchema = SmartFactory.createSmartCombo(parent, SWT.DROP_DOWN,
                                                         SmartConstants.SQL_SCHEMA);

        cmbCurrentSchema
                .setToolTipText(MessagesPlugin.CURRENT_SCHEMA_TOOLTIP_SCHEMA_INPUT);

        GridData gdCurrentSchema = new GridData();
        gdCurrentSchema.horizontalAlignment = GridData.FILL;
        gdCurrentSchema.grabExcessHorizontalSpace = true;
		if (!showLabel) {
   		gdCurrentSchema.horizontalSpan = 2;
		}
        cmbCurrentSchema.setLayoutData(gdCurrentSchema);

        cmbCurrentSchema.addSelectionListener(this);
    }

    private void createOmitButton(Composite parent) {
        btnOmitSchema = new Button(parent, SWT.CHECK);
        btnOmitSchema
                .setText(MessagesPlugin.CURRENT_SCHEMA_WIDGET_OMIT_LABEL);

        GridData gdOmit = new GridData();
        gdOmit.horizontalAlignment = GridData.FILL;
        gdOmit.verticalAlignment = SWT.CENTER;
        gdOmit.grabExcessHorizontalSpace = true;
        gdOmit.grabExcessVerticalSpace = false;
        gdOmit.horizontalSpan = 2;
        btnOmitSchema.setLayoutData(gdOmit);

        btnOmitSchema.addSelectionListener(this);
        btnOmitSchema
                .setToolTipText(MessagesPlugin.CURRENT_SCHEMA_TOOLTIP_OMIT_SCHEMA);
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    /**
     * Both the combo and the check box end here, and the source is not told apart; every selection
     * is sent on to this composite's listeners.
     */
    public void widgetSelected(SelectionEvent e) {
        fireSelectionNotification();
    }

    public void modifyText(ModifyEvent e) {
    }

    public void populateFromConnection(IConnectionProfile profile) {
    	populateFromConnection(profile, false);
    }

    /**
     * The combo items are cleared first, even when the profile is null. Schemas are loaded only
     * when okToConnect is set or the profile is already connected. Each name goes through
     * toSQLFormat with the connection info and is then sorted into the combo. The default text is
     * set from the user id whether or not schemas were loaded. The omit box ends up checked
     * whenever it exists.
     */
    public void populateFromConnection(IConnectionProfile profile, boolean okToConnect) {
        cmbCurrentSchema.removeAll();

        String[] schemaNames = null;
        
        if(profile != null) {
          if(okToConnect || ConnectionProfileUtility.isConnected(profile)) {
      		  Database database = ConnectionProfileUtility.getDatabase(profile);
       		  if (database != null) {
         			List<Schema> schemas = database.getSchemas();
        			schemaNames = new String[schemas.size()];
        			ConnectionInfo cInfo = ConnectionProfileUtility.getConnectionInfo(profile);
        			for (int i = 0; i < schemas.size(); i++) {
        			  String s = schemas.get(i).getName();
       			    schemaNames[i] = SQLIdentifier.toSQLFormat(s, cInfo);
        			} 
            populateFromListOfSchemas(schemaNames);
          }
         }

          String userId = ConnectionProfileUtility.getUID(profile);
          // A null or empty profile user id falls back to the operating system user from the
          // "user.name" property.
          if(userId == null || userId.length() == 0) {
        	  userId = System.getProperty("user.name");
          }
          DB2Version db2Version = DB2Version.getSharedInstance(profile);
          // For IDS, the id is wrapped in double quotes, so dbuser becomes "dbuser". Other
          // databases get the catalog form from the database definition.
          if(db2Version.isIDS()) {
        	  cmbCurrentSchema.setText("\"" + userId + "\"");
          } else {
        	  String defaultSelection = SQLIdentifier.toCatalogFormat(userId, ConnectionProfileUtility.getDatabaseDefinition(profile));
        	  cmbCurrentSchema.setText(defaultSelection);
          }
        }
 
        if (btnOmitSchema != null) {
          btnOmitSchema.setSelection(true);
        }
     }

    /**
     * Gives the combo's child control first, then the check box when it is shown.
     */
    public Control[] getFocusers() {
        if (showOmit) {
            return new Control[] { cmbCurrentSchema.getChild(),
                    btnOmitSchema };
        }
        return new Control[] { cmbCurrentSchema.getChild() };
    }

    public String getCurrentSchema() {
        return cmbCurrentSchema.getText();
    }

    /**
     * Without a check box, the schema is reported as omitted.
     */
    public boolean getOmitSelection() {
        if (btnOmitSchema != null) {
            return btnOmitSchema.getSelection();
        }
        return true;
    }

    public boolean isSelectionValid() {
        return cmbCurrentSchema.isValueValid();
    }

    public Diagnosis getDiagnosis() {
        return cmbCurrentSchema.getDiagnosis();
    }

    public void addSelectionListener(SelectionListener listener) {
        if (selectionListeners == null) {
            selectionListeners = new ArrayList<SelectionListener>();
        }
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        if (selectionListeners != null) {
            selectionListeners.remove(listener);
        }
    }

    /**
     * Builds a new Event whose widget is this composite, so listeners see the composite and not
     * the combo or button as the source. The same event object goes to each listener in the order
     * they were added.
     */
    @SuppressWarnings("synthetic-access")
    private void fireSelectionNotification() {
        if (selectionListeners != null) {
            Event event = new Event();
            event.widget = this;
            SelectionEvent selectionEvent = new SelectionEvent(event);

            Iterator<SelectionListener> i = this.selectionListeners.iterator();
            while (i.hasNext()) {
                i.next().widgetSelected(selectionEvent);
            }
        }
    }

    public void addDiagnosisListener(DiagnosisListener listener, Object context) {
        cmbCurrentSchema.addDiagnosisListener(listener, context);
    }

    public void removeDiagnosisListener(DiagnosisListener listener) {
        cmbCurrentSchema.removeDiagnosisListener(listener);
    }

    public void setSelectionValues(String defaultSchema, boolean omitSchema) {
        cmbCurrentSchema.setText(defaultSchema);
        if (btnOmitSchema != null) {
            btnOmitSchema.setSelection(omitSchema);
        }
    }

    /**
     * Clears the combo text and checks the omit box.
     */
    public void resetSelections() {
        setSelectionValues("", true);
    }

    /**
     * Arrays.sort reorders the caller's array in place, in natural String order. For example
     * {"b","A","B"} becomes {"A","B","b"}, because uppercase letters sort before lowercase.
     */
    public void populateFromListOfSchemas(String[] schemas) {
        cmbCurrentSchema.removeAll();
        Arrays.sort(schemas);
        cmbCurrentSchema.setItems(schemas);
    }

    /**
     * Toggles only the child controls and skips the optional ones that were never created.
     * Composite's own setEnabled is not called.
     */
    @Override
    public void setEnabled(boolean enabled) {
        cmbCurrentSchema.setEnabled(enabled);
		if (lblCurrentSchema != null) {
			lblCurrentSchema.setEnabled(enabled);
		}
		if (btnOmitSchema != null) {
			btnOmitSchema.setEnabled(enabled);
		}
  }

	/**
	 * Hands the combo to the handler, which acts on it directly. No listener is stored here.
	 */
	public void addDiagnosisListener(DiagnosisHandler diagHandler) {
		diagHandler.handleDiagnosis(cmbCurrentSchema);
    }
	
	/**
	 * Needs the label to exist. Laying out the parent again lets a longer or shorter label resize
	 * the row.
	 */
	public void setownerVSschemaLabel ( String ownerVSschema) {
		lblCurrentSchema.setText(ownerVSschema);
		lblCurrentSchema.getParent().layout();
    }
	
	/**
	 * Needs both the label and the check box, so the composite must have been built with both.
	 * True switches to owner wording and disables the label, combo and check box; false restores
	 * schema wording and enables them. The label gets new fill layout data either way, and the
	 * final parent.layout applies the size changes.
	 */
	public void ownerVSschema( boolean isIDS ) {
		Composite parent = lblCurrentSchema.getParent();
		
		if ( isIDS ) {			
			lblCurrentSchema.setText(MessagesPlugin.CURRENT_OWNER_WIDGET_OWNER_LABEL);
			lblCurrentSchema.setToolTipText(MessagesPlugin.CURRENT_OWNER_TOOLTIP_OWNER_INPUT);
			GridData gdCurrentSchemaLabel = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gdCurrentSchemaLabel.grabExcessHorizontalSpace = false;
			lblCurrentSchema.setLayoutData(gdCurrentSchemaLabel);
			
			lblCurrentSchema.redraw();
			lblCurrentSchema.update();
			
			lblCurrentSchema.setEnabled(false);

			cmbCurrentSchema.setToolTipText(MessagesPlugin.CURRENT_OWNER_TOOLTIP_OWNER_INPUT);
			cmbCurrentSchema.setEnabled(false);	
	     
			btnOmitSchema.setText(MessagesPlugin.CURRENT_OWNER_WIDGET_OMIT_LABEL);
			btnOmitSchema.setToolTipText(MessagesPlugin.CURRENT_OWNER_TOOLTIP_OMIT_OWNER);
			btnOmitSchema.setEnabled(false);	
		}else{
			lblCurrentSchema.setText(MessagesPlugin.CURRENT_SCHEMA_WIDGET_SCHEMA_LABEL);
			lblCurrentSchema.setToolTipText(MessagesPlugin.CURRENT_SCHEMA_TOOLTIP_SCHEMA_INPUT);
			GridData gdCurrentSchemaLabel = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			gdCurrentSchemaLabel.grabExcessHorizontalSpace = false;
			lblCurrentSchema.setLayoutData(gdCurrentSchemaLabel);
			
			lblCurrentSchema.redraw();
			lblCurrentSchema.update();
			
			lblCurrentSchema.setEnabled(true);
			

			cmbCurrentSchema.setToolTipText(MessagesPlugin.CURRENT_SCHEMA_TOOLTIP_SCHEMA_INPUT);
			cmbCurrentSchema.setEnabled(true);	
	     
			btnOmitSchema.setText(MessagesPlugin.CURRENT_SCHEMA_WIDGET_OMIT_LABEL);
			btnOmitSchema.setToolTipText(MessagesPlugin.CURRENT_SCHEMA_TOOLTIP_OMIT_SCHEMA);
			btnOmitSchema.setEnabled(true);	
		}
		parent.layout();
    }

}
