/*
 * Routes java.util.logging records through StatusHandler into a StatusLog whose listener writes
 * entries to a string, then matches the written text. The warning is expected with severity 2 and
 * the severe record with severity 4, both with code 0, tagged (trace) and the logger name
 * trace.test. A message with {0} and no parameters is kept as written.
 */
package com.ibm.datatools.common.ui.trace;

import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

import org.junit.Test;

public class StatusLogTest {

	@Test
	public void loggerRecordsBecomeEclipseLogEntriesWithTheirSeverity() {
		StringWriter out = new StringWriter();
		StatusLog log = new StatusLog("com.ibm.datatools.common.ui");
		log.addLogListener(new StatusLogWriter(new PrintWriter(out)));
		StatusHandler handler = new StatusHandler(log);
		handler.setFormatter(new StatusFormatter());
		Logger logger = Logger.getLogger("trace.test");
		// Without this, the records would also reach the root logger's handlers.
		logger.setUseParentHandlers(false);
		logger.addHandler(handler);

		logger.warning("disk {0} low");
		logger.severe("connection lost");
		logger.info("Can't open file");

		String written = out.toString();
		assertTrue(written, written.matches("(?s)!ENTRY    \\s*\\(trace\\) trace\\.test 2 0 .*!MESSAGE   \\(trace\\) \\d+:\\d+:.*:disk \\{0\\} low.*"));
		assertTrue(written, written.matches("(?s).*!ENTRY    \\s*\\(trace\\) trace\\.test 4 0 .*:connection lost.*"));
		// The info record is checked only for its text.
		assertTrue(written, written.contains(":Can't open file"));
	}
}
