/*
 * Formats a logging record as one line of colon-separated fields: time in milliseconds, thread id,
 * source class and method joined by a dot, then the message.
 */
package com.ibm.datatools.common.ui.trace;

import java.text.MessageFormat;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class StatusFormatter extends Formatter {

	public static final String SEPARATOR = ":"; //$NON-NLS-1$
	public static final String METHOD_SEPARATOR = "."; //$NON-NLS-1$
	
	/*
	 * (Non-javadoc)
	 * @see java.util.logging.Formatter#format(java.util.logging.LogRecord)
	 */
	public String format(LogRecord record) {
		
		StringBuffer sb = new StringBuffer(500);
		// For millis 1000, thread 3, class a.B, method run and message done, the result is
		// 1000:3:a.B.run:done.
		sb.append(record.getMillis())
		.append(SEPARATOR);
		sb.append(record.getThreadID())
		.append(SEPARATOR);
		sb.append(record.getSourceClassName())
		.append(METHOD_SEPARATOR);
		sb.append(record.getSourceMethodName())
		.append(SEPARATOR);
		// The message is a MessageFormat pattern only when the record has parameters.
		sb.append(record.getParameters() == null || record.getParameters().length == 0 ? record.getMessage() : MessageFormat.format(record.getMessage(),record.getParameters()));
		return sb.toString();
		
	}

}
