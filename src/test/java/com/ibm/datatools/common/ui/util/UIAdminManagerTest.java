/*
 * Checks UIAdminManager against the admin bundle, whose Reader serves one window description for
 * any name. Generating templates into a folder must give a test.options.xml that validates against
 * the generated schema and carries the window's defaults and combo values. A second test writes
 * ADMIN_FILE into an empty folder and reads back shown, enabled, required, exclusive, default and
 * values per control, by name or by label. The last test checks the defaults of the administrative
 * preference store.
 */
package com.ibm.datatools.common.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.eclipse.jface.preference.IPreferenceStore;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.datatools.common.ui.DatatoolsCommonUIPlugin;
import com.ibm.datatools.common.ui.example.Host;
import com.ibm.datatools.common.util.DescriptorManager;

/** Templates of the window the admin bundle describes, queries of an administrator's file, and the preferences. */
public class UIAdminManagerTest {

	/** An administrator's customization of the window: the owner text hidden, the mode combo restricted. */
	static final String ADMIN_FILE = """
			<window xmlns="http://localhost" name="test.options"><ui name="main"><composite name="page">
			  <control name="owner" type="text" label="Owner:"><customization show="false" enable="true" required="true" default="SYS"/></control>
			  <control name="audit" type="check" label="Audit"><customization show="true" enable="false"/></control>
			  <control name="mode" type="combo" label="Mode:"><customization show="true" enable="true" exclusive="true" default="1">
			    <value>slow</value><value>safe</value></customization></control>
			</composite></ui></window>""";

	/** The reader the admin bundle contributes: one window with a composite, a text, a check box and a combo, and a ui without a composite. */
	public static class Reader implements IUIDescriptorReader {
		/**
		 * Puts the given name into the window's name attribute; formatted turns %% into %, so the
		 * group's description reads %group.tip.
		 */
		public InputStreamReader readUIDescriptor(String name) {
			return new InputStreamReader(new ByteArrayInputStream("""
					<window name="%s" type="dialog" description="Options"><ui name="main"><composite name="page">
					  <composite name="group" description="%%group.tip">
					    <control name="owner" type="text" label="Owner:" default="ADMIN"/>
					    <control name="audit" type="check" label="Audit" default="true"/>
					    <control name="mode" type="combo" label="Mode:" default="1"><value>fast</value><value>safe</value></control>
					  </composite>
					</composite></ui><ui name="empty"/></window>""".formatted(name).getBytes()));
		}

		/**
		 * Returns every key unchanged.
		 */
		public String getResource(String manager, String key) {
			return key;
		}
	}

	/**
	 * Each test gets fresh folders that JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Before
	public void startHost() throws Exception {
		// The admin bundle contributes Reader, which is where the manager gets the test.options
		// window.
		Host.start(new File(getClass().getResource("/admin-bundle").toURI()));
	}

	@Test
	public void templatesCarryTheDefaultsAndValuesOfTheContributedWindow() throws Exception {
		File dir = temp.newFolder();
		// Each test passes a new folder here; the manager looks for customization files in it.
		UIAdminManager mgr = UIAdminManager.getSingleton(dir.getPath());
		mgr.generateUICustomizations(dir);
		// Validation throws a SAXException if the generated XML does not fit the generated schema,
		// and that fails the test.
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new File(dir, "UICustomization.xsd"))
				.newValidator().validate(new StreamSource(new File(dir, "test.options.xml")));
		// The values below are those of Reader's descriptor: owner ADMIN, audit true, mode default
		// 1 with the values fast and safe.
		Object window = mgr.getUICustomization("test.options");
		// The nested composite group is looked up like a control and is shown.
		assertEquals(Boolean.TRUE, mgr.isShown(mgr.getControlCustomization(window, "group")));
		Object owner = mgr.getControlCustomization(window, "owner");
		assertEquals(Boolean.TRUE, mgr.isEnabled(owner));
		assertEquals("ADMIN", mgr.getDefault(owner));
		assertEquals("true", mgr.getDefault(mgr.getControlCustomization(window, "audit")));
		Object mode = mgr.getControlCustomization(window, "mode");
		assertEquals("1", mgr.getDefault(mode));
		assertEquals(List.of("fast", "safe"), mgr.getValues(mode));
	}

	@Test
	public void answersWhatTheAdministratorsFileSets() throws Exception {
		File dir = temp.newFolder();
		UIAdminManager mgr = UIAdminManager.getSingleton(dir.getPath());
		// The folder is still empty, so there is no customization yet.
		assertNull(mgr.getUICustomization("test.options"));
		Files.writeString(new File(dir, "options.xml").toPath(), ADMIN_FILE);
		// The first lookup ran before the file existed, and clearing lets the next lookup see it.
		// The file is named options.xml, yet it is found for test.options through the name
		// attribute inside it.
		mgr.clearUICustomizations();
		Object window = mgr.getUICustomization("test.options");
		Object owner = mgr.getControlCustomization(window, "owner");
		// owner as in ADMIN_FILE: not shown, enabled, required, default SYS.
		assertEquals(List.of(false, true, true, "SYS"), List.of(mgr.isShown(owner), mgr.isEnabled(owner), mgr.isRequired(owner), mgr.getDefault(owner)));
		// Lookup by label text; attributes absent from audit's customization come back as null,
		// not false.
		Object audit = mgr.getLabelCustomization(window, "Audit");
		assertEquals(Arrays.asList(true, false, null, null), Arrays.asList(mgr.isShown(audit), mgr.isEnabled(audit), mgr.isRequired(audit), mgr.isExclusive(audit)));
		assertNull(mgr.getDefault(audit));
		Object mode = mgr.getLabelCustomization(window, "Mode:");
		// The label lookup and the name lookup give the same object for the combo.
		assertSame(mode, mgr.getControlCustomization(window, "mode"));
		assertEquals("1", mgr.getDefault(mode));
		assertEquals(List.of("slow", "safe"), mgr.getValues(mode));
		// A window with no file gives null.
		assertNull(mgr.getUICustomization("another.window"));
	}

	@Test
	public void preferenceStoreHasItsDefaults() {
		// The administrative store is the plugin's own preference store. Its defaults give one
		// existing folder ending in UICustomizations as both source and target of customizations,
		// and set both options checked below to true.
		IPreferenceStore store = AdministrativePreferences.getPreferenceStore();
		assertSame(DatatoolsCommonUIPlugin.getDefault().getPreferenceStore(), store);
		assertEquals(DescriptorManager.getDefaultDBDescriptorPath(), store.getString(AdministrativePreferences.DATA_ADMIN_SOURCE_DBDESCRIPTOR_DIR));
		String dir = store.getString(AdministrativePreferences.DATA_ADMIN_SOURCE_UICUSTOMIZATION_DIR);
		assertTrue(dir, dir.endsWith("UICustomizations") && new File(dir).isDirectory());
		assertEquals(dir, store.getString(AdministrativePreferences.DATA_ADMIN_TARGET_UICUSTOMIZATION_DIR));
		assertTrue(store.getBoolean(AdministrativePreferences.DATA_ADMIN_OPTION_SHOWONLY_DATAMANAGEMENT));
		assertTrue(store.getBoolean(AdministrativePreferences.DATA_ADMIN_AUDIT));
	}
}
