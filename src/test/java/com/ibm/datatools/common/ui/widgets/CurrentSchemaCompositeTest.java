/*
 * Creates a Derby database with two extra schemas, one of them with a quoted mixed-case name, and
 * lets CurrentSchemaComposite list them through a profile. The test checks the default, the
 * selection events and the validation of typed input. A listener counts the selection events that
 * the picker passes on from its combo and its omit check box.
 */
package com.ibm.datatools.common.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

import com.ibm.datatools.common.ui.Derby;
import com.ibm.datatools.common.ui.controls.SmartCombo;
import com.ibm.datatools.common.ui.controls.SwtFixture;

/** The schema picker lists the schemas of a Derby database that the profile connects to. */
public class CurrentSchemaCompositeTest extends SwtFixture {

	@Test
	public void listsTheDatabasesSchemasWithTheUsersAsDefault() throws Exception {
		// The mixed-case schema is expected back with its quotes, as "Mixed Case".
		Derby.create("schemadb", "CREATE SCHEMA PAYROLL", "CREATE SCHEMA \"Mixed Case\"");
		IConnectionProfile profile = Derby.profile("schemas", "schemadb");
		CurrentSchemaComposite picker = new CurrentSchemaComposite(shell, SWT.NONE);
		int[] selections = new int[1];
		picker.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selections[0]++;
			}
		});

		// After populating, APP is selected and the omit box is checked.
		picker.populateFromConnection(profile, true);
		// The casts rely on getFocusers giving the combo first and the omit check box second.
		Combo combo = (Combo) picker.getFocusers()[0];
		List<String> items = Arrays.asList(combo.getItems());
		assertTrue(items.toString(), items.containsAll(List.of("APP", "PAYROLL", "\"Mixed Case\"", "SYS")));
		assertEquals("APP", picker.getCurrentSchema());
		assertTrue(picker.getOmitSelection());

		// select changes the combo without sending an event, so Selection is sent by hand; the
		// same holds for the check box below.
		combo.select(items.indexOf("PAYROLL"));
		combo.notifyListeners(SWT.Selection, new Event());
		assertEquals("PAYROLL", picker.getCurrentSchema());
		Button omit = (Button) picker.getFocusers()[1];
		omit.setSelection(false);
		omit.notifyListeners(SWT.Selection, new Event());
		assertFalse(picker.getOmitSelection());
		// One event from the combo and one from the check box make two.
		assertEquals(2, selections[0]);

		// The combo's parent SmartCombo takes the typed text; a name with a space fails validation
		// and gives an error diagnosis.
		type((SmartCombo) combo.getParent(), "PAY ROLL");
		assertFalse(picker.isSelectionValid());
		assertTrue(picker.getDiagnosis().hasError());
	}
}
