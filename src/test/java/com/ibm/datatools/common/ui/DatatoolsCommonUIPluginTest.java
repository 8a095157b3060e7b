/*
 * Starts the host and checks that the plug-in is set up there. It checks that the bundle is active
 * and found under its symbolic id, and that the preference store and dialog settings return what
 * was stored. It also reads plugin.xml through the install URL and checks that each of four
 * extension points is declared.
 */
package com.ibm.datatools.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.InputStream;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.ibm.datatools.common.ui.example.Host;

public class DatatoolsCommonUIPluginTest {

	@Test
	public void startsInItsHost() throws Exception {
		Host.start();
		DatatoolsCommonUIPlugin plugin = DatatoolsCommonUIPlugin.getDefault();
		Bundle bundle = plugin.getBundle();
		assertEquals("com.ibm.datatools.common.ui", bundle.getSymbolicName());
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertEquals(bundle, Platform.getBundle("com.ibm.datatools.common.ui"));
		plugin.getPreferenceStore().setValue("key", "value");
		assertEquals("value", plugin.getPreferenceStore().getString("key"));
		plugin.getDialogSettings().put("key", 7);
		assertEquals(7, plugin.getDialogSettings().getInt("key"));
		try (InputStream in = new URL(DatatoolsCommonUIPlugin.getInstallURL(), "plugin.xml").openStream()) {
			// The file is read to prove the URL resolves; its first byte must be '<', the start of
			// its XML.
			assertEquals('<', in.read());
		}
		for (String id : new String[] { "UIDescriptorRegistration", "commonSQLRunLauncher", "commonSQLTuneLauncher", "profileViewCommonRefresher" }) {
			// Passing id as the message makes a failure name the missing point.
			assertNotNull(id, Platform.getExtensionRegistry().getExtensionPoint("com.ibm.datatools.common.ui", id));
		}
	}
}
