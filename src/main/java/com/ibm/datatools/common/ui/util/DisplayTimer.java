package com.ibm.datatools.common.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 *
 * <p>
 * DisplayTimer is a Job that runs only at the specified interval in the Display (UI Thread).
 * To stop the Job, call the 'stop' method.
 * To terminate the Job call the 'cancel' method.
 *  </p>
 *
 */
public class DisplayTimer extends Job implements Runnable {
    
    protected Display display;
    protected ActionListener actionListener;
    protected ActionEvent actionEvent;
    protected int delay;
    protected int repeat;
    
    /**
     * @param actionListener ActionListener
     * @param name String
     * @param delay int
     */
    public DisplayTimer(ActionListener actionListener, String name, int delay) {
    	this(actionListener, name, delay, 0);
    }


    /**
	 * @param actionListener ActionListener
     * @param name String
     * @param delay int
     * @param repeat int
     */
    public DisplayTimer(ActionListener actionListener, String name, int delay, int repeat) {
        super(name);
        setPriority(Job.INTERACTIVE);
        setSystem(true);
        this.actionListener = actionListener;
        // The event is built once and reused for every firing.
        this.actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name);
        this.delay = delay;
        this.repeat = repeat;
        // Timers are made on the UI thread, whose display runs the action.
        this.display = Display.getCurrent();
    }
    
    /**
     * return true if the timer is running -(is either SLEEPING or WAITING).
     * @see Job#getState()
     * @return boolean
     */
    public boolean isRunning(){
    	// RUNNING is not counted; between the asyncExec and done() the timer reports false.
    	switch(getState()){
    	case Job.SLEEPING:
    	case Job.WAITING:
    		return true;
    	}
    	return false;
    }
    /**
     * start the running timer  
     */
    public void start() {
        switch(getState()){
        // Fall-through is intended: a waiting job is first put to sleep, then woken with the
        // delay. The schedule call below also covers a job that is idle (NONE).
        case Job.WAITING:
            sleep();
        case Job.SLEEPING:
             wakeUp(delay);
        	break;        
        }
        schedule(delay);
    }

    /**
     * just stop the timer
     */
    public void stop() {
    	cancel();
    }
    
    /*
     * (Non-javadoc)
     * @see org.eclipse.core.runtime.jobs.Job#done(org.eclipse.core.runtime.IStatus)
     */
    public void done(){
        // The state is read before done() resets it. A state of NONE means the job was cancelled,
        // so no repeat is scheduled.
        int theState =getState();
        done(Status.OK_STATUS);
        // For example, with repeat 500 the listener fires roughly every 500 ms after the initial
        // delay, until stop() is called.
        if (theState != Job.NONE && this.repeat > 0)
            this.schedule(this.repeat);
    }
    
    /**
     * set the display
     * @param runDisplay Display where the action event will be run
     */
    public void setDisplay(Display runDisplay) {
        if (runDisplay != null) {
            this.display = runDisplay;
        }
    }
    
    /**
     * return  the display
     */
    protected Display getDisplay() {
        if (this.display == null && PlatformUI.isWorkbenchRunning()) {
           return PlatformUI.getWorkbench().getDisplay();
        }
        return this.display;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.internal.jobs.InternalJob#run(org.eclipse.core.runtime.IProgressMonitor)
     */
    protected IStatus run(IProgressMonitor monitor) {
        // A job already cancelled (NONE) does nothing. Otherwise the UI thread takes ownership,
        // and the job finishes when run() calls done().
        if(getState() != Job.NONE){
            Display display = getDisplay();
            if (display != null) {
                		display.asyncExec(this);
						// Handing the job's thread to the display thread is required for
						// ASYNC_FINISH, so that done() may be called there.
						setThread(display.getThread());
						return  ASYNC_FINISH;
                    }
            System.out.println("DisplayTimer display is null");
            return Status.CANCEL_STATUS;  
        }
        return Status.OK_STATUS;       
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        this.actionListener.actionPerformed(actionEvent);
        this.done();
    }
    
    /**
     * reset Job name
     * @param name String
     */
    public void resetName(String name){
    	// Reset the action event string for the AWT listener side.
    	if(this.actionEvent !=null){
    		// The event is rebuilt so listeners see the new name as the action command.
    		this.actionEvent = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, name);
    	}
    	// Set the name of the employed Job
    	this.setName(name);
    }
    
    /**
     * return the action event
     * @return ActionEvent
     */
    public ActionEvent getActionEvent(){
    	return this.actionEvent;
   }


}
