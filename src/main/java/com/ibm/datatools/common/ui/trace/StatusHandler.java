package com.ibm.datatools.common.ui.trace;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Status;

/**
 * Routes java.util.logging records into an Eclipse ILog as Status objects, so one ILog receives
 * both kinds of output.
 */
public class StatusHandler extends Handler {

	/**
	 * ILog
	 */
	ILog log;

	/**
	 * Constructor: this handler requires the StatusLog
	 * @param log StatusLog
	 */
	public StatusHandler(ILog log){
		this.log = log;
	}
	
	/*
	 * Map log level into Status
	 */
	public void publish(LogRecord record) {

		// Levels FINEST, FINER, FINE and CONFIG all stay at OK; only INFO gives INFO and WARNING
		// gives WARNING. Any other level, SEVERE or a custom one, falls through to ERROR.
		int severity = Status.OK;
		if (!record.getLevel().equals(Level.FINEST) ){
			if(!record.getLevel().equals(Level.FINER)){
				if(!record.getLevel().equals(Level.FINE)){
					if(!record.getLevel().equals(Level.CONFIG)){
						if(record.getLevel().equals(Level.INFO))
							severity = Status.INFO;
						else if(record.getLevel().equals(Level.WARNING))
							severity = Status.WARNING;
						else 
							severity = Status.ERROR;
					}
				}
			}
		}
		// A formatter must be set before the first publish, since getFormatter() is dereferenced
		// here without a null check.
		Status status = new Status( severity, record.getLoggerName(), 0, getFormatter().format( record ), record.getThrown() );
		log.log(status);
	}

	/* (non-Javadoc)
	 * @see java.util.logging.Handler#flush()
	 */
	public void flush() {
		// do nothing
		
	}

	/* (non-Javadoc)
	 * @see java.util.logging.Handler#close()
	 */
	public void close() throws SecurityException {
		// do nothing.
		
	}

}
