/*
 * Contract for deciding whether a context-menu action may run, with its message.
 */
package com.ibm.datatools.common.ui.contextmenu.checker;

public interface IContextMenuChecker {
	public void init();

	public boolean canActionExecute(Object adaptableObject);

	public String getMessageTitle();
	public String getMessage();
}
