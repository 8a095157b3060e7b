package com.ibm.datatools.common.ui.util;

import com.ibm.datatools.common.ui.controls.SmartCombo;
import com.ibm.datatools.common.ui.controls.SmartText;
import com.ibm.datatools.common.ui.controls.support.CompositeLayout;
import com.ibm.datatools.common.ui.diagnoser.util.SmartComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * An interface class to the UIAdminManager. 
 *
 */
public class UICustomizer 
{
	protected String ui;
	protected DatabaseDefinition dbdefinition;
	protected String uiCustSource = null;
	protected Object customization = null;
	protected UIAdminManager mgr = null;
	protected UIAdminManager localmgr = null;
	protected WeakHashMap controls = new WeakHashMap();
	
	/**
	 * Constructor
	 * @param window
	 */
	public UICustomizer(String window)
	{
		this(window, null);
	}
	
	/**
	 * Constructor
	 * @param window
	 * @param dbDef
	 */
	public UICustomizer(String window, DatabaseDefinition dbDef)
	{
		this.ui = window;
		this.dbdefinition = dbDef;
	}
	
	/**
	 * Constructor
	 * @param window
	 * @param dbDef
	 * @param uiCustSource
	 */
	public UICustomizer(String window, DatabaseDefinition dbDef, String uiCustSource)
	{
		this.ui = window;
		this.uiCustSource = uiCustSource;
		if( uiCustSource != null )
			localmgr = UIAdminManager.getSingleton(uiCustSource);
		this.dbdefinition = dbDef;
	}
	
	/**
	 * Customize a control
	 * @param control
	 * @param name
	 */
	public void customize(Control control, String name)
	{
		customize(control, name, true, false);
	}
	
	/**
	 * Customize a control
	 * @param control
	 * @param name
	 * @param setSelection
	 */
	public void customize(Control control, String name, boolean setSelection)
	{
		customize(control, name, setSelection, false);
	}
	
	/**
	 * Customize a control
	 * @param control, control to be customized
	 * @param name, control name
	 * @param setSelection, whether or not select the first item by default
	 * @param refresh, true if call is from setting user custom UI window
	 */
	public void customize(Control control, String name, boolean setSelection, boolean refresh)
	{
		// Refresh calls come from setUICustSource, which iterates over controls; putting into the
		// map then would change it during iteration.
		if( !refresh )
			controls.put(name, control);
		
		Object cust = null;
		UIAdminManager globalmgr = UIAdminManager.getSingleton();
		
		// check if local customization exists first
		if( customization == null && localmgr != null )
		{
			customization = localmgr.getUICustomization(ui);
			if( customization != null )
				mgr = localmgr;
		}
		
		// check if global customization exists
		if( customization == null )
		{
			// mgr is set to the global manager even when it returns null, so the lookup below
			// still needs the null check on customization.
			customization = globalmgr.getUICustomization(ui);
			mgr = globalmgr;
		}
		// look up the customization for the control
		if( customization != null && mgr != null )
		{
			if( control instanceof Label )
				cust = mgr.getLabelCustomization(customization,name);
			else
				cust = mgr.getControlCustomization(customization,name);
		}

		// hide or show the control
		if( cust != null )
		{
			// Each property is optional: a null Boolean leaves that aspect of the control as it
			// is.
			Boolean s = mgr.isShown(cust);
			if( s != null )
			{
				CompositeLayout.setIncluded(control,s.booleanValue());
			}
			
			// enable or disable the control
			Boolean e = mgr.isEnabled(cust);
			if( e != null )
			{
				control.setEnabled(e.booleanValue());
			}
			
			// set the field as required
			Boolean r = mgr.isRequired(cust);
			if( r != null && control instanceof SmartComponent )
			{
				((SmartComponent)control).getConstraints().setRequired(r.booleanValue());
			}
			
			
			// set the values list for the combo box
			ArrayList values = mgr.getValues(cust);
			// An empty value list is treated like none, so an exclusive flag never clears a combo
			// without refilling it. A value the control already holds is not added again, so
			// customizing again after setUICustSource adds no duplicates.
			if( values != null && values.size() > 0 )
			{
				boolean clear = false;
				Boolean x = mgr.isExclusive(cust);
				if( x != null )
					clear = x.booleanValue();
				
				// Combos have their first item selected after filling; List is filled without a
				// selection.
				if( control instanceof Combo )
				{
					if( clear )
						((Combo)control).removeAll();
					Iterator i = values.iterator();
					while( i.hasNext() )
					{
						String v = (String)i.next();
						if( ((Combo)control).indexOf(v) < 0 )
							((Combo)control).add(v);
					}
					((Combo)control).select(0);
				}
				else if( control instanceof CCombo )
				{
					if( clear )
						((CCombo)control).removeAll();
					Iterator i = values.iterator();
					while( i.hasNext() )
					{
						String v = (String)i.next();
						if( ((CCombo)control).indexOf(v) < 0 )
							((CCombo)control).add(v);
					}
					((CCombo)control).select(0);
				}	
				else if( control instanceof SmartCombo )
				{
					if( clear )
						((SmartCombo)control).removeAll();
					Iterator i = values.iterator();
					while( i.hasNext() )
					{
						String v = (String)i.next();
						if( ((Combo)((SmartCombo)control).getChild()).indexOf(v) < 0 )
							((SmartCombo)control).add(v);
					}
					((SmartCombo)control).select(0);
				}	
				else if( control instanceof List )
				{
					if( clear )
						((List)control).removeAll();
					Iterator i = values.iterator();
					while( i.hasNext() )
					{
						String v = (String)i.next();
						if( ((List)control).indexOf(v) < 0 )
							((List)control).add(v);
					}
				}		
			}
			
			// set the default value for a text/smart text field, a check box or a radio button
			String defvalue = mgr.getDefault(cust);
			if( defvalue != null )
			{
				if( control instanceof Text )
					((Text) control).setText( defvalue );
				else if( control instanceof SmartText )
					((SmartText) control).setText( defvalue );
				else if( control instanceof Button && (control.getStyle() & (SWT.CHECK | SWT.RADIO)) > 0 )
					((Button) control).setSelection( defvalue.equalsIgnoreCase("true") );
				
				// set the default selection for a combobox, smartcombobox or list
				if( defvalue.length() > 0 )
				{
					if( control instanceof Combo )
						((Combo)control).select( getInt(defvalue) );
					else if( control instanceof CCombo )
						((CCombo)control).select( getInt(defvalue) );
					else if( control instanceof SmartCombo )
						((SmartCombo)control).select( getInt(defvalue) );
					else if( control instanceof List )
						((List)control).select( getInt(defvalue) );	
				}
			}
		}
		
		// if the control is a combo box, smartcombo, or list, make sure the first item is selected
		if( setSelection )
		{
			if( control instanceof Combo && ((Combo)control).getSelectionIndex() < 0 )
				((Combo)control).select(0);
			else if( control instanceof CCombo && ((CCombo)control).getSelectionIndex() < 0 )
				((CCombo)control).select(0);	
			else if( control instanceof SmartCombo && ((SmartCombo)control).getSelectionIndex() < 0 )
				((SmartCombo)control).select(0);	
			else if( control instanceof List && ((List)control).getSelectionIndex() < 0 )
				((List)control).select(0);		
		}
	}

	/**
	 * Parse the string as an integer, or 0 if it is not a valid integer
	 * @param value
	 * @return
	 */
	protected int getInt(String value)
	{
		int out;
		try
		{
			// Example: "2" gives 2, "abc" or "" gives 0; negative numbers pass through unchanged.
			out = Integer.parseInt(value);
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
		
		return out;
	}
	
	/**
	 * @return the dbdefinition value.
	 */
	public DatabaseDefinition getDbdefinition() {
		return dbdefinition;
	}

	/**
	 * @param dbdefinition The dbdefinition value to set.
	 */
	public void setDbdefinition(DatabaseDefinition dbdefinition) {
		this.dbdefinition = dbdefinition;
	}

	/**
	 * @return the uiCustSource value.
	 */
	public String getUICustSource() 
	{
		return uiCustSource;
	}

	/**
	 * @param uiCustSource The uiCustSource value to set.
	 */
	public void setUICustSource(String uiCustSource) 
	{
		// An empty source is treated like null and drops the local manager.
		if( uiCustSource == null || uiCustSource.length() == 0 )
		{
			this.uiCustSource = null;
			localmgr = null;
		}
		else
		{
			if( this.uiCustSource == null || !this.uiCustSource.equals(uiCustSource) )
			{
				this.uiCustSource = uiCustSource;
				localmgr = UIAdminManager.getSingleton(uiCustSource);
			}	
		}
		// Cleared whether or not the source changed, forcing the next customize call to look up
		// local then global customization again.
		customization = null;
		
		// need to now recustomize controls
		Iterator n = controls.keySet().iterator();
		while( n.hasNext() )
		{
			String name = (String)n.next();
			if( name == null )
				continue;
			Control control = (Control) controls.get(name);
			if( control == null )
				continue;
			customize(control,name,true,true);
		}
	}
	
}
