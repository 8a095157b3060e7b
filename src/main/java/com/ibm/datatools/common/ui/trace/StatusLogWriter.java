package com.ibm.datatools.common.ui.trace;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

import java.io.PrintWriter;
import java.util.Date;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;

/**
 * Writes statuses as !ENTRY, !MESSAGE and !STACK lines in the layout of the Eclipse log file,
 * marked with the trace eye catcher.
 */
public class StatusLogWriter implements ILogListener {
	

	protected static final String traceEyeCatcher = " (trace) "; //$NON-NLS-1$

	/**
	 * PrintWriter
	 */
	protected PrintWriter pw;

    /**
     * Constructor for StatusLogWriter
     */
    public StatusLogWriter() {
        this(new PrintWriter(System.out));
    }

    /**
     * @param pw
     */
    public StatusLogWriter(PrintWriter pw) {
        this.pw = pw;
    }

    /**
     * @see ILogListener#logging(IStatus, String)
     */
    public synchronized void logging(IStatus status, String plugin) {
        // Level 0 marks the parent entry; children get 1..n so each one is printed as a numbered
        // !SUBENTRY. Only direct children are printed, not grandchildren.
        logStatus(0, status, plugin);

        // For a multi-status, log each child as well
        if (status.isMultiStatus()) {
            IStatus[] children = status.getChildren();
            for (int i = 0; i < children.length; ++i) {
                logStatus(i + 1, children[i], plugin);
            }
        }
    }

    /**
     * Format the Date for this Log Entry
     * 
     * @return formatted date
     */
    protected String getDate() {
        // If date formatting throws, the entry still gets a timestamp, as raw epoch milliseconds.
        try {
            DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SS"); //$NON-NLS-1$
            return formatter.format(new Date());
        } catch (Exception exc) {
            return Long.toString(System.currentTimeMillis());
        }
    }

    /**
     * Write a single log entry with the given attributes
     * 
     * @param level
     *            log level of the entry
     * @param status
     *            the status object to be logged
     */
    protected void logStatus(int level, IStatus status, String plugin) {
        StringBuffer entry = new StringBuffer();

        if (level == 0) {
            entry.append("!ENTRY    ").append(traceEyeCatcher).append(status.getPlugin()).append(' '); //$NON-NLS-1$
        } else {
            entry.append("!SUBENTRY ").append(traceEyeCatcher).append(level).append(' ').append(status.getPlugin()).append(' '); //$NON-NLS-1$
        }

        entry.append(Integer.toString(status.getSeverity())).append(' ');

        entry.append(Integer.toString(status.getCode())).append(' ');

        entry.append(getDate()).append(' ');

        entry.append(Thread.currentThread());

        // The header and message lines are printed separately, and the buffer is cleared between
        // them for reuse.
        pw.println(entry);
        entry.setLength(0);

        entry.append("!MESSAGE  ").append(traceEyeCatcher).append(status.getMessage()); //$NON-NLS-1$
        pw.println(entry);

        Throwable thrown = status.getException();
        if (thrown != null) {
            entry.setLength(0);
            entry.append("!STACK    ").append(traceEyeCatcher); //$NON-NLS-1$
            pw.println(entry);
            thrown.printStackTrace(pw);
        }
        // Flushing after every entry keeps trace output visible even if the process ends abruptly.
        pw.flush();
    }
}
