package com.ibm.datatools.common.ui;

import org.eclipse.osgi.util.NLS;

/**
 * NLS class for the Datatools Common UI Utilities plugin
 */
public final class MessagesPlugin extends NLS {

    /**
     * Base name of the properties file that NLS reads; each public static String below is filled
     * from the key with the same name, so renaming a field needs the same rename in the bundle.
     */
    private static final String BUNDLE_NAME = "com.ibm.datatools.common.ui.DatatoolsCommonUIPluginResources";

    /**
     * Never instantiated; the class only exists to hold the message fields filled in by NLS.
     */
    private MessagesPlugin() {
    }

    /**
     * The new project preference wizard needs a "Project Selection" string.
     */
    public static String COM_IBM_DATATOOLS_PROJECT_SELECTION_PAGE_TITLE;

    /**
     * The new project preference wizard needs a "Project Selection" string.
     */
    public static String COM_IBM_DATATOOLS_PROJECT_SELECTION_TITLE;

    /**
     * The new project preference wizard needs a "Projects Selection" string.
     */
    public static String COM_IBM_DATATOOLS_PROJECTS_SELECTION_TITLE;

    /**
     * The new project preference wizard needs a descriptive label
     */
    public static String COM_IBM_DATATOOLS_PROJECT_SELECTION_LABEL;

    /**
     * The new project preference wizard needs a description
     */
    public static String COM_IBM_DATATOOLS_PROJECT_SELECTION_DESCRIPTION;

    /**
     * The multi selection new project preference wizard needs a description
     */
    public static String COM_IBM_DATATOOLS_PROJECTS_SELECTION_DESCRIPTION;

    /**
     * The new project preference wizard needs an error message for when no projects are selected.
     */
    public static String COM_IBM_DATATOOLS_PROJECT_SELECTION_ERROR;

    /**
     * The New Project wizard (new project with preferences) needs a wizard title
     */
    public static String COM_IBM_DATATOOLS_NEPRJWZ_TITLE;

    /**
     * The New Project wizard (new project with preferences) needs a wizard description
     */
    public static String COM_IBM_DATATOOLS_NEPRJWZ_DESC;

    /**
     * The New Project wizard (new project with preferences) needs a project name field description
     */
    public static String COM_IBM_DATATOOLS_NEPRJWZ_PROPERTIES_NAME;

    /**
     * The New Project wizard (new project with preferences) needs a project location field
     * description
     */
    public static String COM_IBM_DATATOOLS_NEPRJWZ_PROPERTIES_PATH;

    /**
     * The New Project wizard (new project with preferences) needs a project location preference
     * status description
     */
    public static String COM_IBM_DATATOOLS_NEPRJWZ_PROPERTIES_DESC;

    /**
     * Filled from the bundle key of the same name; a field with no matching key is not left
     * silently usable, NLS reports it and gives it a placeholder text.
     */
    public static String COM_IBM_DATATOOLS_NEPRJWZ_CREATENEW;

    public static String COM_IBM_DATATOOLS_NEPRJWZ_USEEXISTING;

    /**
     * The New Project wizard (new project with preferences)
     */
    public static String COM_IBM_DATATOOLS_NEPRJWZ_EXISTING;

    /**
     * The New Project wizard (new project with preferences)
     */
    public static String COM_IBM_DATATOOLS_NEPRJWZ_PROPERTIES;

    /**
     * The "Property:" label for a table holding the preferences for the new project.
     */
    public static String COM_IBM_DATATOOLS_NEPRJWZ_PROPERTY;

    /**
     * The "Value" label for a table holding the preferences for the new project.
     */
    public static String COM_IBM_DATATOOLS_NEPRJWZ_VALUE;

    /**
     * Like every field here, this must stay public, static and non-final, otherwise NLS cannot
     * assign the translated value to it.
     */
    public static String DIALOG_TEXTFIELD_OK_MN;

    /**
     * Keys with this prefix belong to the dialog that picks a document from either the file system
     * or a workspace project.
     */
    public static String SelectDocumentFromFileSystemOrProjectsDialog_browseButtonLabel;

    public static String SelectDocumentFromFileSystemOrProjectsDialog_browseButtonToolTip;

    public static String SelectDocumentFromFileSystemOrProjectsDialog_fileSystemRadioButtonLabel;

    public static String SelectDocumentFromFileSystemOrProjectsDialog_nameLabel;

    public static String SelectDocumentFromFileSystemOrProjectsDialog_projectRadioButtonLabel;

    public static String SelectDocumentFromFileSystemOrProjectsDialog_sourceFileLocationGroupLabel;

    /**
     * Title for the connection list page.
     */
    public static String CUI_PAGE_TITLE_EXISTING_CONNECTIONS;

    /**
     * Description of the connection list page.
     */
    public static String CUI_PAGE_DESCRIPTION_EXISTING_CONNECTIONS;

    /**
     * Title for the user id and password dialog.
     */
    public static String CUI_USER_IDENT_DIALOG_TITLE;

    /**
     * Title for the user id and password dialog.
     */
    public static String CUI_USER_IDENT_DIALOG_TITLE_WITH_CONNECTION;

    /**
     * User ID label for the user id and password dialog.
     */
    public static String CUI_USER_IDENT_DIALOG_USERID_LBL;

    /**
     * Password label for the user id and password dialog.
     */
    public static String CUI_USER_IDENT_DIALOG_PASSWORD_LBL;

    /**
     * Divider used between a context name and a dialog title in the title bar.
     */
    public static String CUI_USER_IDENT_DIALOG_TITLEBAR_DIVIDER;

    /**
     * The CURRENT_PATH, CURRENT_SCHEMA and CURRENT_OWNER keys feed labels and tooltips for
     * entering or omitting a current path, schema or owner.
     */
    public static String CURRENT_PATH_LABEL;

    public static String CURRENT_PATH_TOOLTIP;

    public static String CURRENT_SCHEMA_TOOLTIP_OMIT_SCHEMA;

    public static String CURRENT_OWNER_TOOLTIP_OMIT_OWNER;

    public static String CURRENT_SCHEMA_TOOLTIP_SCHEMA_INPUT;

    public static String CURRENT_OWNER_TOOLTIP_OWNER_INPUT;

    public static String CURRENT_SCHEMA_WIDGET_SCHEMA_LABEL;

    public static String CURRENT_OWNER_WIDGET_OWNER_LABEL;

    public static String CURRENT_SCHEMA_WIDGET_OMIT_LABEL;

    public static String CURRENT_OWNER_WIDGET_OMIT_LABEL;

    /**
     * Constant indicating the name of the database or schema for the connection.
     */
    public static String CONNECTION_PROFILE_PROPERTY_DATABASE;

    /**
     * Constant indicating the name of the JDBC driver for the connection.
     */
    public static String CONNECTION_PROFILE_PROPERTY_JDBC_DRIVER_CLASS;

    /**
     * Constant indicating the location of the JDBC driver for the connection.
     */
    public static String CONNECTION_PROFILE_PROPERTY_CLASS_LOCATION;

    /**
     * Constant indicating the connection URL for the connection.
     */
    public static String CONNECTION_PROFILE_PROPERTY_CONNECTION_URL;

    /**
     * Constant indicating the user ID for the connection.
     */
    public static String CONNECTION_PROFILE_PROPERTY_USER_ID;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, MessagesPlugin.class);
    }
}
