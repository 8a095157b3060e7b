/*
 * Binds smart constraints to a live Derby database and checks what they read from it, then runs
 * the schema-list diagnoser against that same database. The test builds a database with two extra
 * schemas, connects a profile to it, and takes both the connection info and the raw JDBC metadata,
 * so the expected limit comes from the driver rather than from a fixed number. One constraints
 * object is bound through the connection info, the other through the profile, and only the second
 * feeds the path check.
 */
package com.ibm.datatools.common.ui.diagnoser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.junit.Test;

import com.ibm.datatools.common.ui.Derby;
import com.ibm.datatools.common.ui.diagnoser.util.Diagnosis;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstants;
import com.ibm.datatools.common.ui.diagnoser.util.SmartConstraints;
import com.ibm.datatools.common.util.ConnectionProfileUtility;

/** Smart constraints bound to a connected Derby profile, or to its connection info, and the SQL path diagnoser. */
public class ConnectionBoundConstraintsTest {

	@Test
	public void limitsComeFromTheConnectionAndThePathSuggestsItsSchemas() throws Exception {
		// The mixed-case schema needs delimiters, so the suggestions must show it quoted.
		Derby.create("bounddb", "CREATE SCHEMA PAYROLL", "CREATE TABLE PAYROLL.STAFF (ID INT)", "CREATE SCHEMA \"Mixed Case\"");
		IConnectionProfile profile = Derby.profile("bound", "bounddb");
		assertTrue(profile.connectWithoutJob().isOK());
		ConnectionInfo info = ConnectionProfileUtility.getConnectionInfo(profile);
		DatabaseMetaData md = ((Connection) profile.getManagedConnection("java.sql.Connection").getConnection().getRawConnection()).getMetaData();

		SmartConstraints byInfo = new SmartConstraints("Table", false, null, SmartConstants.SQL_IDENTIFIER);
		byInfo.setMaxLength(10);
		byInfo.setConnectionInfo(info);
		byInfo.setSubtype("Table");
		assertEquals(SmartConstants.PLATFORM_DERBY, byInfo.getPlatforms());
		assertEquals('"', byInfo.getDelimiterChar('x'));
		// The test expects the driver's table-name limit here, not the 10 set before the
		// connection info and subtype were bound.
		assertEquals(md.getMaxTableNameLength(), byInfo.getMaxLength());
		assertEquals(10, byInfo.getConstraint("Version"));
		assertEquals(16, byInfo.getConstraint("Release"));

		SmartConstraints byProfile = new SmartConstraints("Path", false, null, SmartConstants.SQL_SCHEMA_LIST);
		byProfile.setConnectionProfile(profile);
		byProfile.setConstraintFlag(5, true);
		assertEquals(SmartConstants.PLATFORM_DERBY, byProfile.getPlatforms());
		assertEquals('"', byProfile.getDelimiterChar('x'));

		ArrayList<String> textList = new ArrayList<>();
		textList.add("APP,");
		Diagnosis diagnosis = new Diagnosis();
		// The caret pair {4,4} sits after the trailing comma of "APP,"; the check fails with an
		// error, yet the typed text stays at index 0 and the database's schemas are appended after
		// it as suggestions.
		assertFalse(SQLIdListDiagnoser.getDiagnoserInstance_2().smartVerify(textList, new int[] { 4, 4 }, byProfile, diagnosis));
		assertTrue(diagnosis.hasError());
		assertEquals("the text stays first", "APP,", textList.get(0));
		assertTrue(textList.toString(), textList.containsAll(List.of("PAYROLL", "\"Mixed Case\"", "APP", "SYSIBM")));
	}
}
