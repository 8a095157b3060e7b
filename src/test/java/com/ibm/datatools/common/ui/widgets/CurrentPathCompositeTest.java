/*
 * Connects a Derby profile and lets CurrentPathComposite take its default from it, then checks the
 * path Derby reports. It then types a path with an empty name into the field and checks the
 * diagnosis. shell and type come from SwtFixture.
 */
package com.ibm.datatools.common.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.swt.SWT;
import org.junit.Test;

import com.ibm.datatools.common.ui.Derby;
import com.ibm.datatools.common.ui.controls.SmartText;
import com.ibm.datatools.common.ui.controls.SwtFixture;

/** The SQL path field takes its default from a Derby profile and diagnoses a bad path. */
public class CurrentPathCompositeTest extends SwtFixture {

	@Test
	public void showsTheProfilesDefaultPathAndDiagnosesABadOne() throws Exception {
		Derby.create("pathdb");
		IConnectionProfile profile = Derby.profile("path", "pathdb");
		// The test stops here if the profile cannot connect to Derby.
		assertTrue(profile.connectWithoutJob().isOK());
		CurrentPathComposite field = new CurrentPathComposite(shell, SWT.NONE);

		field.performDefaults(profile);
		assertEquals("SYSIBM,SYSFUN,SYSPROC,APP", field.getCurrentPath());
		assertTrue(field.isSelectionValid());
		assertNull(field.getDiagnosis());

		// The first focuser's parent is the SmartText that takes the input; the double comma
		// leaves an empty name between SYSIBM and APP.
		type((SmartText) field.getFocusers()[0].getParent(), "SYSIBM,,APP");
		assertFalse(field.isSelectionValid());
		assertTrue(field.getDiagnosis().hasCode(-760)); // a name is missing
		assertEquals("Current path", field.getDiagnosis().getDescription());
	}
}
