/*
 * Stand-in for the DescriptorManager class of the maker's com.ibm.datatools.common plug-in, which no
 * registry serves: the base of the managers of XML descriptor files. It reads and writes XML files
 * with the JDK's parsers, lists the *.xml files of a folder, and names the settings folder and the
 * default folder of the database descriptors (never empty). Only the members this plug-in calls
 * are declared.
 */
package com.ibm.datatools.common.util;

import java.io.File;
import java.io.FileFilter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DescriptorManager {

	/** The parser shared by all managers, made by {@link #initDocumentBuilder()}. */
	protected static DocumentBuilder documentBuilder;

	/** Accepts the files whose name ends with ".xml", made by {@link #initXMLFileFilter()}. */
	protected FileFilter xmlFilter;

	public DescriptorManager() {
	}

	/** Makes the shared parser once. */
	protected static void initDocumentBuilder() throws ParserConfigurationException {
		if (documentBuilder == null) {
			documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		}
	}

	/** @return the parsed file, or null when it cannot be read or parsed (the reason goes to stderr) */
	protected Document readDocument(File file) {
		try {
			initDocumentBuilder();
			return documentBuilder.parse(file);
		} catch (Exception e) {
			System.err.println("DescriptorManager.readDocument(" + file + "): " + e.getMessage());
			return null;
		}
	}

	/** @return the document's root element, or null for a null document */
	protected Element getRootElement(Document document) {
		return document == null ? null : document.getDocumentElement();
	}

	/** Writes the document to the file in UTF-8, indented. */
	protected void writeDocument(Document document, File file) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.transform(new DOMSource(document), new StreamResult(file));
	}

	protected void initXMLFileFilter() {
		if (xmlFilter == null) {
			xmlFilter = file -> file.isFile() && file.getName().toLowerCase().endsWith(".xml");
		}
	}

	/**
	 * @return the folder of the administrative settings: .metadata/.plugins/com.ibm.datatools.common in the
	 *         workspace, or in the user's home when there is no workspace
	 */
	public static String getSettingsPath() {
		Location instance = Platform.getInstanceLocation();
		File base = instance != null && instance.getURL() != null ? new File(instance.getURL().getFile())
				: new File(System.getProperty("user.home"));
		return new File(base, ".metadata/.plugins/com.ibm.datatools.common").getAbsolutePath();
	}

	/** @return the default folder of the database descriptors, DBDescriptors in the settings folder; never empty */
	public static String getDefaultDBDescriptorPath() {
		return new File(getSettingsPath(), "DBDescriptors").getAbsolutePath();
	}
}
