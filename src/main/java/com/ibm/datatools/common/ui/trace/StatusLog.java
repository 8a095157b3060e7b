/*
 * Minimal ILog that passes each logged status to one listener, together with the plugin id given
 * at construction. It fits in front of StatusHandler, which takes an ILog, and a listener such as
 * StatusLogWriter. addLogListener must be called before log, because log calls the listener
 * directly.
 */
package com.ibm.datatools.common.ui.trace;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.osgi.framework.Bundle;

public class StatusLog implements ILog {
	
	/**
	 * ILogListener
	 */
	ILogListener listener;
	
	/**
	 * String
	 */
	String pluginID;
	
	/**
	 * @param pluginID String
	 */
	public StatusLog(String pluginID){
		this.pluginID = pluginID;
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.ILog#addLogListener(org.eclipse.core.runtime.ILogListener)
	 */
	public void addLogListener(ILogListener listener) {
		// A later call replaces the earlier listener, so only one is kept.
		this.listener = listener;

	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.ILog#getBundle()
	 */
	public Bundle getBundle() {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.ILog#log(org.eclipse.core.runtime.IStatus)
	 */
	public void log(IStatus status) {
		// The plugin id passed on is the one from the constructor, not the status's own plugin.
		listener.logging(status,pluginID);
        
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.ILog#removeLogListener(org.eclipse.core.runtime.ILogListener)
	 */
	public void removeLogListener(ILogListener listener) {
	}

}
