/*
 * Holds icon location constants: the plug-in install URL in external form, a relative icon
 * directory and three icon file names.
 */
package com.ibm.datatools.common.ui.util;

import com.ibm.datatools.common.ui.DatatoolsCommonUIPlugin;

public class ImagePath 
{
	/**
	 * Computed once, when the class is first loaded.
	 */
	public static final String PLUGIN_DIR = DatatoolsCommonUIPlugin.getInstallURL().toExternalForm();
	public static final String IMAGE_DIRECTORY ="com/ibm/datatools/common/ui/icons/"; 
	public static final String PROJECT_SELECTION_WIZARD = "newjprj_wiz.gif";
	public static final String TOC_PAGE_COMPLETE = "complete.gif";
	public static final String TOC_PAGE_INCOMPLETE = "incomplete.gif";
}
