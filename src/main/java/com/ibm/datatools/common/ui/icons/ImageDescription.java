/*
 * Builds JFace image descriptors for the project-selection wizard's icons. Each public getter
 * passes a path constant to one shared helper, which resolves the file relative to this class.
 */
package com.ibm.datatools.common.ui.icons;

import org.eclipse.jface.resource.ImageDescriptor;

import com.ibm.datatools.common.ui.util.ImagePath;

public class ImageDescription {

	/**
	 * Filled lazily by getDescriptor on first use and null until then.
	 */
	static Class descriptorClassCache;

	private static ImageDescriptor getDescriptor(String urlPath) {
		// Copied into a local so the null check and the call below see the same value.
		Class descriptorClass = descriptorClassCache;
		if (descriptorClass == null) {
			
	          try { 

	            descriptorClass = Class.forName("com.ibm.datatools.common.ui.icons.ImageDescription"); 

	          } catch (ClassNotFoundException e) { 

	            // Rethrown as an Error, so callers of the getters need no checked-exception
	            // handling.
	            throw new NoClassDefFoundError(e.getMessage()); 

	          } 

	          descriptorClassCache = descriptorClass; 

	        } 

	    // The path is resolved relative to this class's package location.
	    return ImageDescriptor.createFromFile(descriptorClass,urlPath);
	  }
	
	public static ImageDescriptor getProjectSelectionWizard()
	{
		return getDescriptor(ImagePath.PROJECT_SELECTION_WIZARD);
	}

	public static ImageDescriptor getTOCPageComplete()
	{
		return getDescriptor(ImagePath.TOC_PAGE_COMPLETE);
	}

	public static ImageDescriptor getTOCPageIncomplete()
	{
		return getDescriptor(ImagePath.TOC_PAGE_INCOMPLETE);
	}

}
