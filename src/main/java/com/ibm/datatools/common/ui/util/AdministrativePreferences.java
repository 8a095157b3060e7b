package com.ibm.datatools.common.ui.util;

import com.ibm.datatools.common.ui.DatatoolsCommonUIPlugin;
import com.ibm.datatools.common.util.DescriptorManager;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Preference keys for the administrative settings, with defaults filled in lazily on first access.
 */
public class AdministrativePreferences {
	public static final String DATA_ADMIN_SOURCE_DBDESCRIPTOR_DIR = "DATA_ADMIN_SOURCE_DBDESCRIPTOR_DIR";
	public static final String DATA_ADMIN_SOURCE_UICUSTOMIZATION_DIR = "DATA_ADMIN_SOURCE_UICUSTOMIZATION_DIR";
	public static final String DATA_ADMIN_TARGET_UICUSTOMIZATION_DIR = "DATA_ADMIN_TARGET_UICUSTOMIZATION_DIR";
	public static final String DATA_ADMIN_OPTION_SHOWONLY_DATAMANAGEMENT = "DATA_ADMIN_OPTION_SHOWONLY_DATAMANAGEMENT";
	public static final String DATA_ADMIN_AUDIT = "DATA_ADMIN_AUDIT";
    
    /**
     * Get the shared Preference store for the Common UI Plugin.
     */
    public static IPreferenceStore getPreferenceStore() {
    	// Defaults are ensured on every access, so callers always see populated default values.
    	IPreferenceStore store = DatatoolsCommonUIPlugin.getDefault().getPreferenceStore();
    	initializeDefaultPreferences(store);
    	return store;
    }

    /**
     * Initialize the defaults for the preferences in this class, unless
     * they have already been initialized.
     */
    public static void initializeDefaultPreferences(IPreferenceStore store) {
		// An empty default for the descriptor directory is taken as "not yet initialized"; all
		// five defaults are set together only in that case.
		if(store.getDefaultString(DATA_ADMIN_SOURCE_DBDESCRIPTOR_DIR).length()==0) {
		    // Get the directory of the engine descriptor file.
			String dbdir = DescriptorManager.getDefaultDBDescriptorPath();
			store.setDefault(DATA_ADMIN_SOURCE_DBDESCRIPTOR_DIR, dbdir);
			
			// Get the directory for UI customization files.
			String custdir = UIAdminManager.getSingleton().getDefaultUICustomizationPath();
			store.setDefault(DATA_ADMIN_SOURCE_UICUSTOMIZATION_DIR, custdir);
			// Source and target customization directories start out as the same path.
			store.setDefault(DATA_ADMIN_TARGET_UICUSTOMIZATION_DIR, custdir);
			store.setDefault(DATA_ADMIN_OPTION_SHOWONLY_DATAMANAGEMENT, true);
			store.setDefault(DATA_ADMIN_AUDIT, true);
		}
    }
}
