/*
 * Contract for reading UI descriptor streams and resolving resources by path.
 */
package com.ibm.datatools.common.ui.util;

import java.io.InputStreamReader;

public interface IUIDescriptorReader {
	InputStreamReader readUIDescriptor(String pluginuidpath);
	String getResource(String resourceManager, String path);
}
