/*
 * Lets a contributor decide, by node type and name, whether it supplies a profile view node's
 * label or image, supply them, and map project names.
 */
package com.ibm.datatools.common.ui.profile.support;

import org.eclipse.swt.graphics.Image;

public interface IProfileViewDecoratorContributor {

	public boolean isSupportedNodeForText(String nodeType, String name);
	
	public boolean isSupportedNodeForImage(String nodeType, String name);
	
	public String getNodeText(String nodeType, String name, String text);
	
	public Image getNodeImage(String nodeType, String name);
	
	public String revertProjName(String projName);
	
}
