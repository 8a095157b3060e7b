/*
 * Editor-opening contract: setters for project, container, file, line number and statement to
 * display, a node-type image check, and getEditorAndOpen.
 */
package com.ibm.datatools.common.ui.profile.support;

public interface IProfileViewEditorContributor {
	
	public boolean isSupportedNodeForImage(String nodeType);
	
	public void setProjectName(String projectName);
	
	public void setContainerName(String containerName);
	
	public void setFileName(String fileName);
	
	public void getEditorAndOpen();
	
	public void setLineNumber(int lineNumber);

	public void setStatementToDisplay(String statementToDisplay);
	
}
