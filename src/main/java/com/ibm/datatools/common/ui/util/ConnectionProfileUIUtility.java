/*
 * Brings a connection profile to a usable state for UI code. It checks whether the profile is
 * offline and opens the profile's Properties dialog to gather missing details and connect. When
 * connecting fails, a cached database model exists and a live connection is optional, it offers to
 * work offline by loading that model under a progress dialog. Two families of
 * reestablishConnection do this, one starting from a ConnectionInfo and one from an
 * IConnectionProfile, and each returns whether the caller may proceed. launchConnectionProperties
 * drives the Properties dialog through ConnectionSelectionProvider. The dialogs use the current
 * Display, so these methods must run on the UI thread.
 */
package com.ibm.datatools.common.ui.util;

import com.ibm.datatools.common.Messages;
import com.ibm.datatools.common.util.ConnectionProfileUtility;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.IPropertiesPersistenceHook;
import org.eclipse.datatools.connectivity.internal.ConnectionProfileProvider;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.SameShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PropertyDialogAction;
import org.eclipse.ui.preferences.IWorkbenchPreferenceContainer;

public class ConnectionProfileUIUtility
   {    
    /**
     * Selection provider that always supplies the given connection profile
     */
    public static class ConnectionSelectionProvider implements ISelectionProvider
    {
        /**
         * Built once from the profile; setSelection and the listener methods ignore their calls,
         * so the selection never changes.
         */
        private IStructuredSelection selection;

        public ConnectionSelectionProvider(IConnectionProfile connectionProfile)
        {
           this.selection = new StructuredSelection(connectionProfile);
        }
        
        public void addSelectionChangedListener(ISelectionChangedListener listener)
        {
        }

        public ISelection getSelection()
        {
            return selection;
        }

        public void removeSelectionChangedListener(ISelectionChangedListener listener)
        {
        }

        public void setSelection(ISelection selection)
        {            
        }
    }

	/**
	 * Delegates with noConProceed false, so a failure shows a plain error without the
	 * limited-function note.
	 */
	public static boolean reestablishConnection(ConnectionInfo coninfo, boolean isSQLJ, boolean isLiveConnectionRequired)
	{
	    return reestablishConnection(coninfo, isSQLJ, isLiveConnectionRequired, false);
	}

	/**
	 * Returns at once when the profile is offline: true if no live connection is needed, false if
	 * one is. Otherwise it prompts for missing properties, tests the connection and, on failure,
	 * may switch to the cached model. isSQLJ is not read.
	 */
	public static boolean reestablishConnection(ConnectionInfo coninfo, boolean isSQLJ, boolean isLiveConnectionRequired, boolean noConProceed)
	{
		boolean connectionOK = false;
		
		IConnectionProfile profile = coninfo.getConnectionProfile();
		
		if (ConnectionProfileUtility.isWorkingOffline(profile)){
			if(!isLiveConnectionRequired) // if a live connection is not required we proceed
				return true; 
			else 
				return false; // we will stop at this point
		}
		
		StringBuffer msg = new StringBuffer();
		
		// The Properties dialog opens only when the profile is disconnected and its properties are
		// incomplete; any other profile goes straight to the test.
		if (!ConnectionProfileUtility.isConnected(profile) && !ConnectionProfileUtility.arePropertiesComplete(profile)) {
			//  Launch the connection "Properties" dialog
		    try {
		    	IStatus connectionStatus = launchConnectionProperties(profile, null);
		        // Incomplete properties, a cancelled dialog (null status) or a non-OK status ends
		        // here with false, before any test.
		        if (!profile.arePropertiesComplete() || connectionStatus == null || connectionStatus.getCode() != IStatus.OK) {
		        	if(noConProceed) // tell the user only limited function is available
		        		MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.CONNECTION_INFO_TITLE, 
		    				Messages.CONNECTION_ERROR_MESSAGE_LIMITEDFUNCTION);
		        	
		        	return false;
		        }
		    } catch (Exception ex) {
		    	// A thrown exception does not stop the flow: its message is kept and the test
		    	// still runs, so the non-empty msg leads to the error handling below.
		    	msg.append(ex.getMessage());
		    }
	    }
	        
		// testConnection appends any failure text to msg; a non-empty msg, not the return value,
		// decides whether dialogs follow.
		connectionOK = ConnectionProfileUtility.testConnection(coninfo, msg);
	
		if (msg.length() > 0) {
			// Offline mode is offered only if a cached model was saved and the caller can do
			// without a live connection.
			if (coninfo.getCachedDatabaseTimestamp() != 0 && !isLiveConnectionRequired) {
				if (MessageDialog.openQuestion(Display.getCurrent().getActiveShell(), 
					Messages.CONNECTION_ERROR_TITLE, 
					NLS.bind(Messages.CONNECTION_ERROR_MESSAGE_WORKOFFLINE,new Object[] {msg.toString()})))
				{
                    // Loading runs inside a runnable so ProgressMonitorDialog can show progress; 5
                    // of 100 units is the only progress reported before done.
                    IRunnableWithProgress op = new IRunnableWithProgress()
					{
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
						{
							monitor.beginTask(Messages.CONNECTION_INFO_LOADING_CACHED_DB, 100);
							monitor.worked(5);               
							loadCachedDatabase(coninfo);
							monitor.done();
							// Cancellation is checked after loading, so a cancelled run has
							// already installed the cached model but still makes the method return
							// false.
							if (monitor.isCanceled())
								throw new InterruptedException();
						}   
					};
	    
					try
					{    
                        ProgressMonitorDialog d = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());                    
						// fork true runs op off the UI thread and cancelable true shows a Cancel
						// button; the call returns once op ends.
						d.run(true, true, op);
					}
					catch (InvocationTargetException e)
					{
						return false;
					}
					catch (InterruptedException e)
					{
						return false;
					}
					
	    			// Success is judged by the connection state after loading, not by
	    			// loadCachedDatabase's return value.
	    			if (ConnectionProfileUtility.isInConnectedState(coninfo)) {
		    			return true;
		    		}
					else {
						//  Working offline with the cached database failed
						String message;
						if (noConProceed) { //limited type of connection failure
							message = NLS.bind(Messages.CONNECTION_ERROR_MESSAGE_WORKOFFLINE_FAILED, new Object[] {msg.toString()}) + "\n\n" +//$NON-NLS-1$
								Messages.CONNECTION_ERROR_MESSAGE_LIMITEDFUNCTION;
						} else {
							message = NLS.bind(Messages.CONNECTION_ERROR_MESSAGE, new Object[] {msg.toString()});
						}	    
		    			
		    			MessageDialog.openError(Display.getCurrent().getActiveShell(), 
							Messages.CONNECTION_ERROR_TITLE, 
							message);
					}
				} else {
					// Declining offline mode only informs the user; the method then returns the
					// test result.
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.CONNECTION_INFO_TITLE, 
							Messages.CONNECTION_ERROR_MESSAGE_LIMITEDFUNCTION);
				}		                
			}
			else {
				// must produce error message - cannot connect and working offline
				// is not possible
				String message;
				if (noConProceed) { //limited type of connection failure
					message = NLS.bind(Messages.CONNECTION_ERROR_MESSAGE, new Object[] {msg.toString()}) + "\n\n" +//$NON-NLS-1$
						Messages.CONNECTION_ERROR_MESSAGE_LIMITEDFUNCTION;
				} else {
					message = NLS.bind(Messages.CONNECTION_ERROR_MESSAGE, new Object[] {msg.toString()});
				}
				
				MessageDialog.openError(Display.getCurrent().getActiveShell(), 
	                Messages.CONNECTION_INFO_TITLE, 
	                message);
			}	
		}
		return connectionOK;		
	}
	
    
    /**
     * Test to see if we have the required properties for connecting the database
     * @param coninfo
     * @param isSQLJ
     * @return boolean
     */
    public static boolean isPromptNeeded(ConnectionInfo coninfo, boolean isSQLJ)
    {
        // A null ConnectionInfo always needs a prompt; otherwise the answer is whether the
        // profile's properties are incomplete. isSQLJ is not read.
        boolean prompt = false;
        if (coninfo == null) {
        	prompt = true;
        }
        else {
            IConnectionProfile profile = coninfo.getConnectionProfile();
            prompt = !ConnectionProfileUtility.arePropertiesComplete(profile);
        }
        return prompt;
    }
	
    /**
     * Attempt to launch the connection properties page for the given connection profile
     * 
     * @param profile IConnectionProfile
     * @param shell Shell
     * @return the connection status, or null if the dialog was not completed
     * @throws Exception
     */
	public static IStatus launchConnectionProperties(IConnectionProfile profile, Shell shell) throws Exception {
		// A null shell falls back to the active shell of the current display, which needs the UI
		// thread.
		if(shell == null)
			shell = Display.getCurrent().getActiveShell();
		
		PropertyDialogAction propertyDialogAction = new PropertyDialogAction(new SameShellProvider(shell), 
		                                      new ConnectionSelectionProvider(profile));
		StructuredSelection selection = new StructuredSelection(profile);        
		
		// The action decides from this selection whether a property page applies; if none does, no
		// dialog opens and null is returned.
		propertyDialogAction.selectionChanged(selection);
		if (propertyDialogAction.isApplicableForSelection()) {
			PreferenceDialog dialog = propertyDialogAction.createDialog();
			// The provider is cast to ConnectionProfileProvider to reach its persistence hook,
			// which may name the page to open first.
			ConnectionProfileProvider provider = (ConnectionProfileProvider) profile.getProvider();
			if (provider != null) {
				IPropertiesPersistenceHook persistHook = provider.getPropertiesPersistenceHook();
				if (persistHook != null) {
					String initialPage = persistHook.getConnectionPropertiesPageID();	// let the provider choose the page to open first
					if (initialPage != null)
						((IWorkbenchPreferenceContainer) dialog).openPage(initialPage, null);
				}
			}
			// Only OK connects; Cancel falls through to the null return.
			if (dialog.open() == Window.OK) {
			    IStatus connectionStatus = profile.connectWithoutJob();
			    if (connectionStatus.getCode() == IStatus.OK) {
			    	// On success the raw connection is fetched through the managed connection;
			    	// both branches return the same status.
			    	IManagedConnection connection = profile.getManagedConnection("java.sql.Connection"); //$NON-NLS-1$

			    	connection.getConnection().getRawConnection();
			    	return connectionStatus;
			    }
			    else {
			    	return connectionStatus;
			    }
			}
		}
		
		return null;
	}	
	
    /**
     * Installs the cached model as the shared database and returns false when none was cached.
     * Callers ignore the result and check the connection state instead.
     */
    protected static boolean loadCachedDatabase (ConnectionInfo coninfo)
    {
        Database cachedDatabase = coninfo.getCachedDatabase();
        if (cachedDatabase != null)
        {
            coninfo.setSharedDatabase(cachedDatabase);
            return true;
        }
        return false;
    }


    /**
     * Same as reestablishConnection(profile, isLiveConnectionRequired, noConProceed, shell);
     * isSQLJ is ignored.
     */
    public static boolean reestablishConnection(IConnectionProfile profile, boolean isSQLJ, boolean isLiveConnectionRequired, boolean noConProceed, Shell shell)
    {
    	return reestablishConnection(profile, isLiveConnectionRequired, noConProceed, shell);
    }

	public static boolean reestablishConnection(IConnectionProfile profile, boolean isLiveConnectionRequired, boolean noConProceed)
	{
		// Uses the active shell of the current display, so it must be called on the UI thread.
		return reestablishConnection(profile, isLiveConnectionRequired, noConProceed, Display.getCurrent().getActiveShell());
	}

	/**
	 * Unlike the ConnectionInfo form, this one opens the Properties dialog whenever the profile is
	 * disconnected, even with complete properties, and counts an already connected profile as
	 * success without a test.
	 */
	public static boolean reestablishConnection(IConnectionProfile profile, boolean isLiveConnectionRequired, boolean noConProceed, Shell shell)
	{
	    if (shell == null)
	        shell = Display.getCurrent().getActiveShell();
	    
		boolean connectionOK = false;
		
	    // info may be null; then no cached model is known and offline mode is never offered.
	    ConnectionInfo info = ConnectionProfileUtility.getConnectionInfo(profile, isLiveConnectionRequired);
		
		StringBuffer msg = new StringBuffer();

		if (ConnectionProfileUtility.isWorkingOffline(profile)){
			if(!isLiveConnectionRequired) // if a live connection is not required we proceed
				return true; 
			else 
				return false; // we will stop at this point
		}
		
		if (!ConnectionProfileUtility.isConnected(profile)) {
			//  Launch the connection "Properties" dialog
		    try {		    	
		    	IStatus connectionStatus = launchConnectionProperties(profile, shell);
		        // Success needs complete properties and an OK status from the dialog's connect; a
		        // cancelled dialog gives null and fails.
		        if (ConnectionProfileUtility.arePropertiesComplete(profile) && connectionStatus != null && connectionStatus.getCode() == IStatus.OK) {
		        	connectionOK = true;
		        }
		        else {
		        	// With noConProceed the user sees the limited-function notice and msg stays
		        	// empty, so no further dialogs follow and false is returned.
		        	if (noConProceed) { // tell the user only limited function is available
		        		MessageDialog
								.openInformation(Display.getCurrent().getActiveShell(),
												Messages.CONNECTION_INFO_TITLE,
												Messages.CONNECTION_ERROR_MESSAGE_LIMITEDFUNCTION);
		        	}
		        	else if (connectionStatus != null) {
		        		// The failure text is the status message plus, for a multi-status, the
		        		// last child's message; top message T with children a and b gives "T\nb".
		        		msg.append(connectionStatus.getMessage());
		        		if (connectionStatus.isMultiStatus()) {
		        			IStatus[] s = connectionStatus.getChildren();
		        			msg.append("\n" + s[s.length-1].getMessage()); //$NON-NLS-1$
		      			}
		        	}
		        	connectionOK = false;
		        }
		    } catch (Exception ex) {
		    	// An exception leaves connectionOK false, and its message drives the error dialogs
		    	// below.
		    	msg.append(ex.getMessage());
		    }
	    }
		else {
			connectionOK = true;
		}
		if (msg.length() > 0) {
			long timestamp = Long.MAX_VALUE;
			if ( info != null)
				timestamp = info.getCachedDatabaseTimestamp();
			boolean working_offline = ConnectionProfileUtility.isWorkingOffline(profile);
			// A cached timestamp of 0 means no cached model exists, and a null info has none either,
			// so working offline is offered only when one exists and a live connection is optional.
			if (!isLiveConnectionRequired &&  (info != null && info.getCachedDatabaseTimestamp() != 0)) {
				if (MessageDialog.openQuestion(Display.getCurrent().getActiveShell(), 
					Messages.CONNECTION_ERROR_TITLE, 
					NLS.bind(Messages.CONNECTION_ERROR_MESSAGE_WORKOFFLINE,new Object[] {msg.toString()})))
				{
                    IRunnableWithProgress op = new IRunnableWithProgress()
					{
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
						{
							monitor.beginTask(Messages.CONNECTION_INFO_LOADING_CACHED_DB, 100);
							monitor.worked(5);               
							// info is never null here, because this branch requires it to be
							// non-null.
							loadCachedDatabase(info);
							monitor.done();
							if (monitor.isCanceled())
								throw new InterruptedException();
						}   
					};
	    
					try
					{    
                        ProgressMonitorDialog d = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());                    
						d.run(true, true, op);
					}
					catch (InvocationTargetException e)
					{
						return false;
					}
					catch (InterruptedException e)
					{
						return false;
					}
					
	    			// Here success is judged by isConnected on the profile, unlike
	    			// isInConnectedState on the info in the other form.
	    			if (ConnectionProfileUtility.isConnected(profile)) {
	    				connectionOK = true;
		    		}
					else {
						//  Working offline with the cached database failed
						String message;
						if (noConProceed) { //limited type of connection failure
							message = NLS.bind(Messages.CONNECTION_ERROR_MESSAGE_WORKOFFLINE_FAILED, new Object[] {msg.toString()}) + "\n\n" +//$NON-NLS-1$
								Messages.CONNECTION_ERROR_MESSAGE_LIMITEDFUNCTION;
						} else {
							message = NLS.bind(Messages.CONNECTION_ERROR_MESSAGE, new Object[] {msg.toString()});
						}	    
		    			
		    			MessageDialog.openError(Display.getCurrent().getActiveShell(), 
							Messages.CONNECTION_ERROR_TITLE, 
							message);
					}
				} else {
					// Declining offline mode keeps connectionOK false and tells the user only
					// limited function is available.
					MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.CONNECTION_INFO_TITLE, 
							Messages.CONNECTION_ERROR_MESSAGE_LIMITEDFUNCTION);
				}		                
			}
			else {
				// must produce error message - cannot connect and working offline
				// is not possible
				String message;
				if (noConProceed) { //limited type of connection failure
					message = NLS.bind(Messages.CONNECTION_ERROR_MESSAGE, new Object[] {msg.toString()}) + "\n\n" +//$NON-NLS-1$
						Messages.CONNECTION_ERROR_MESSAGE_LIMITEDFUNCTION;
				} else {
					message = NLS.bind(Messages.CONNECTION_ERROR_MESSAGE, new Object[] {msg.toString()});
				}
				
				MessageDialog.openError(Display.getCurrent().getActiveShell(), 
	                Messages.CONNECTION_INFO_TITLE, 
	                message);
			}	
		}
		// True when already connected, when the dialog connected, or when loading the cached model
		// left the profile connected.
		return connectionOK;		
	}
     
}
