/*
 * Loads, queries and generates XML descriptions of UI windows. Descriptor documents are parsed
 * from readers registered on an extension point. Customization documents are parsed from the XML
 * files in a directory, which by default comes from preferences. Callers look up a window
 * customization by name, find a control's customization element inside it, and then read tri-state
 * flags, a default and value lists from that element. generateUICustomizations copies the schema
 * into a directory and writes one template per descriptor; each template mirrors the descriptor's
 * ui, composite and control tree, with show and enable set to true. Instances are cached per
 * customization path in a static map.
 */
package com.ibm.datatools.common.ui.util;

import com.ibm.datatools.common.ui.DatatoolsCommonUIPlugin;
import com.ibm.datatools.common.util.DescriptorManager;
import com.ibm.datatools.common.util.ReuseStringBuffer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Relies on members it inherits and does not declare: the document builder, the XML file filter,
 * readDocument, writeDocument, getRootElement and getSettingsPath.
 */
public class UIAdminManager extends DescriptorManager {

	/**
	 * Parsed descriptor Documents in load order; each one carries the reader that produced it as
	 * user data under READER_ATTR.
	 */
	protected ArrayList uiDescriptorRoot = new ArrayList();

	/**
	 * Parsed customization Documents in load order, so their positions match the indices stored in
	 * uiCustomizationNames.
	 */
	protected ArrayList uiCustomizationRoot = new ArrayList();

	/**
	 * Maps a window name to its Integer position in uiCustomizationRoot; a second document with
	 * the same name overwrites the index, while both documents stay in the list.
	 */
	protected HashMap uiCustomizationNames = new HashMap();

	/**
	 * Directories already loaded; initializeUICustomizations checks this set so the same path is
	 * read only once until it is cleared.
	 */
	protected HashSet uiCustomizationPaths = new HashSet();

	/**
	 * Path given at construction; lazy loading uses it when the list is empty and falls back to
	 * the preference path when it is null or empty.
	 */
	protected String customizationPath = null;

	/**
	 * One instance per distinct path string, shared by all callers that pass that path.
	 */
	protected static HashMap singletons = new HashMap();

	/**
	 * Left holding the last reader used by initializeUIDescriptors, and reset to null at the start
	 * of each load that finds registrations.
	 */
	protected IUIDescriptorReader reader;


	/**
	 * Tag that isRoot requires; documents with any other root tag are skipped by both loaders.
	 */
	protected static final String ROOT_ELEMENT = "window";

	protected static final String UI_ELEMENT = "ui";

	protected static final String CUSTOMIZATION_ELEMENT = "customization";

	protected static final String COMPOSITE_ELEMENT = "composite";

	protected static final String CONTROL_ELEMENT = "control";

	protected static final String VALUE_ELEMENT = "value";

	protected static final String XMLNS_TNS_VALUE = "UICustomization";

	protected static final String UICUSTOMIZATION_XSD = "UICustomization.xsd";

	protected static final String UICUSTOMIZATION_LOCATION = "http://localhost ./UICustomization.xsd";

	protected static final String NAME_ATTR = "name";

	protected static final String TYPE_ATTR = "type";

	protected static final String DESCRIPTION_ATTR = "description";

	protected static final String RESOURCE_MANAGER_ATTR = "resourceManager";

	protected static final String READER_ATTR = "reader";

	protected static final String LABEL_ATTR = "label";

	protected static final String DBDEF_ATTR = "dbdefinition";

	protected static final String DBPRODUCT_ATTR = "dbproduct";

	protected static final String DBVERSION_ATTR = "dbversion";

	protected static final String SHOW_ATTR = "show";

	protected static final String ENABLE_ATTR = "enable";

	protected static final String DEFAULT_ATTR = "default";

	protected static final String REQUIRED_ATTR = "required";

	protected static final String EXCLUSIVE_ATTR = "exclusive";

	public static final String TRUE_VALUE = "true";

	protected static final String COMBO_VALUE = "combo";

	protected static final String LIST_VALUE = "list";


	protected static final String TABLE_VALUE = "list";

	protected static final String COLUMN_VALUE = "list";

	protected static final String MENU_VALUE = "list";

	/**
	 * Subdirectory created under the settings path by getDefaultUICustomizationPath.
	 */
	protected static final String UI_CUSTOMIZATION_DIR = "UICustomizations";

	/**
	 * Constructors are protected, so callers obtain instances through getSingleton.
	 */
	protected UIAdminManager() {

	}

	protected UIAdminManager(String path) {
		this();
		this.customizationPath = path;
	}

	/**
	 * Reads the path from preferences on every call, so a changed preference yields a different
	 * cached instance.
	 */
	public static UIAdminManager getSingleton() {
		String path = getUICustomizationPath();
		return getSingleton(path);
	}

	public static UIAdminManager getSingleton(String path) {

		// A first request for a path creates the instance and caches it, and later requests reuse
		// it, loaded state included.
		UIAdminManager singleton = (UIAdminManager) singletons.get(path);
		if (singleton == null) {
			singleton = new UIAdminManager(path);
			singletons.put(path, singleton);
		}

		return singleton;
	}

	/**
	 * Also empties the loaded-path set, so the next initialize call rereads the directories.
	 */
	public void clearUICustomizations() {

		this.uiCustomizationRoot.clear();
		this.uiCustomizationNames.clear();
		this.uiCustomizationPaths.clear();
	}

	public void initializeUICustomizations() {
		initializeUICustomizations(getUICustomizationPath());
	}

	public void initializeUICustomizations(String path) {

		// Once this manager has loaded a path, later calls for that path do nothing until
		// clearUICustomizations().
		if (!uiCustomizationPaths.contains(path)) {

			uiCustomizationPaths.add(path);

			// Null when the path is not a readable directory; the check below treats null and an
			// empty array alike.
			File[] files = getUICustomizationFiles(path);

			if ((files != null) && (files.length > 0)) {
				Document document = null;
				Element root;
				String name;
				Integer index;

				// Indices continue from the current list size, so documents from a second path do
				// not reuse indices from the first.
				int nextIndex = uiCustomizationRoot.size();

				for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {

					// Files that read to null, or whose root is not a window, are skipped and
					// consume no index.
					document = readDocument(files[fileIndex]);

					if (document != null) {

						root = getRootElement(document);

						if (isRoot(root)) {
							name = root.getAttribute(NAME_ATTR);
							index = new Integer(nextIndex++);
							uiCustomizationRoot.add(document);
							// Example: with one document already loaded, files whose windows are
							// named A and B map A to 1 and B to 2.
							uiCustomizationNames.put(name, index);
						}
					}
				}
			}
		}
	}

	/**
	 * Lists the directory through the inherited XML filter after initializing it; File.listFiles
	 * returns null when the path is not a directory.
	 */
	protected File[] getUICustomizationFiles(String path) {

		File dir = new File(path);

		initXMLFileFilter();

		return dir.listFiles(xmlFilter);
	}

	/**
	 * Loads lazily when the list is empty; if the directory has no window files, later calls find
	 * the path already recorded and return an empty iterator.
	 */
	public Iterator getUICustomizationIterator() {

		if (uiCustomizationRoot.size() == 0) {
			String path = customizationPath;
			if (path == null || path.length() == 0)
				path = getUICustomizationPath();

			initializeUICustomizations(path);
		}

		return uiCustomizationRoot.iterator();
	}

	/**
	 * Loads through the iterator on first use and compares window names exactly, case included.
	 */
	public Object getUICustomization(String name) {

		Element root = null;


		Iterator uiIterator = getUICustomizationIterator();

		while (uiIterator.hasNext()) {
			root = getRootElement((Document) uiIterator.next());

			// The first document whose window name matches is returned; null when none does.
			if (root.getAttribute(NAME_ATTR).equals(name)) {
				return root;
			}
		}


		if (uiCustomizationPaths.size() == 0) {
			String path = customizationPath;

			if (path == null || path.length() == 0)
				path = getUICustomizationPath();

			initializeUICustomizations(path);
		}

		return null;
	}

	/**
	 * Searches each element child of the window for a composite, then a control, whose name
	 * attribute equals name, and returns that element's own customization child. Composites
	 * in one ui element are checked before its controls. Returns null when nothing matches, when
	 * the match has no customization, or when window is not an Element.
	 */
	public Object getControlCustomization(Object window, String name) {
		Element customized = null;

		if (window != null && window instanceof Element) {
			Node uinode;
			Node cnode;
			NodeList uis;
			NodeList comps;
			NodeList custs;
			Element win = (Element) window;
			uis = win.getChildNodes();
			if (uis != null) {
				for (int uiIndex = 0; uiIndex < uis.getLength(); uiIndex++) {
					uinode = uis.item(uiIndex);
					if (uinode.getNodeType() == Node.ELEMENT_NODE) {

						Element ui = (Element) uinode;
						// getElementsByTagName matches composites at any depth below the ui
						// element, in document order, so the first matching name wins.
						comps = ui.getElementsByTagName(COMPOSITE_ELEMENT);
						for (int compIndex = 0; compIndex < comps.getLength(); compIndex++) {
							cnode = comps.item(compIndex);
							if (cnode instanceof Element && ((Element) cnode).getAttribute(NAME_ATTR).equals(name)) {

								// Only direct children of the composite are checked, so the
								// customization of a nested composite is never returned for its
								// parent.
								for (Node kid = cnode.getFirstChild(); kid != null && customized == null; kid = kid.getNextSibling())
									if (kid.getNodeName().equals(CUSTOMIZATION_ELEMENT))
										customized = (Element) kid;

								return customized;
							}
						}

						comps = ui.getElementsByTagName(CONTROL_ELEMENT);
						for (int compIndex = 0; compIndex < comps.getLength(); compIndex++) {
							cnode = comps.item(compIndex);
							if (cnode instanceof Element && ((Element) cnode).getAttribute(NAME_ATTR).equals(name)) {


								// For controls, customizations are searched at any depth; item(0)
								// is null on an empty list, so a control without one yields null.
								custs = ((Element) cnode).getElementsByTagName(CUSTOMIZATION_ELEMENT);

								customized = (Element) custs.item(0);

								return customized;
							}
						}

					}
				}
			}
		}

		return customized;
	}

	/**
	 * Same walk as getControlCustomization, but it matches controls only, and by their label
	 * attribute instead of their name.
	 */
	public Object getLabelCustomization(Object window, String name) {
		Element customized = null;

		if (window != null && window instanceof Element) {
			Node uinode;
			Node cnode;
			NodeList uis;
			NodeList comps;
			NodeList custs;
			Element win = (Element) window;
			uis = win.getChildNodes();
			if (uis != null) {
				for (int uiIndex = 0; uiIndex < uis.getLength(); uiIndex++) {
					uinode = uis.item(uiIndex);
					if (uinode.getNodeType() == Node.ELEMENT_NODE) {

						Element ui = (Element) uinode;

						comps = ui.getElementsByTagName(CONTROL_ELEMENT);
						for (int compIndex = 0; compIndex < comps.getLength(); compIndex++) {
							cnode = comps.item(compIndex);
							// getAttribute gives an empty string when the attribute is absent, so
							// passing an empty name matches the first control that has no label.
							if (cnode instanceof Element && ((Element) cnode).getAttribute(LABEL_ATTR).equals(name)) {

								custs = ((Element) cnode).getElementsByTagName(CUSTOMIZATION_ELEMENT);

								customized = (Element) custs.item(0);
								return customized;
							}
						}

					}
				}
			}
		}

		return customized;
	}

	/**
	 * Returns null when the argument is not a customization element or has no show attribute, so
	 * callers can tell "no customization" apart from "hidden"; the match ignores case.
	 */
	public Boolean isShown(Object customization) {

		if ((customization instanceof Element)
				&& (((Element) customization).getTagName().equals(CUSTOMIZATION_ELEMENT))) {
			// An absent attribute reads as an empty string and fails the test; hasAttribute then
			// separates that case. show="TRUE" gives TRUE, show="no" gives FALSE, and no show
			// attribute gives null.
			if (((Element) customization).getAttribute(SHOW_ATTR).equalsIgnoreCase(TRUE_VALUE))
				return Boolean.TRUE;

			return ((Element) customization).hasAttribute(SHOW_ATTR) ? Boolean.FALSE : null;
		}

		return null;
	}

	/**
	 * Same tri-state rule as isShown, applied to the enable attribute.
	 */
	public Boolean isEnabled(Object customization) {

		if ((customization instanceof Element)
				&& (((Element) customization).getTagName().equals(CUSTOMIZATION_ELEMENT))) {
			if (((Element) customization).getAttribute(ENABLE_ATTR).equalsIgnoreCase(TRUE_VALUE))
				return Boolean.TRUE;
			return ((Element) customization).hasAttribute(ENABLE_ATTR) ? Boolean.FALSE : null;
		}

		return null;
	}

	/**
	 * Same tri-state rule, applied to the required attribute.
	 */
	public Boolean isRequired(Object customization) {

		if ((customization instanceof Element)
				&& (((Element) customization).getTagName().equals(CUSTOMIZATION_ELEMENT))) {
			if (((Element) customization).getAttribute(REQUIRED_ATTR).equalsIgnoreCase(TRUE_VALUE))
				return Boolean.TRUE;
			return ((Element) customization).hasAttribute(REQUIRED_ATTR) ? Boolean.FALSE : null;
		}

		return null;
	}

	/**
	 * Same tri-state rule, applied to the exclusive attribute.
	 */
	public Boolean isExclusive(Object customization) {

		if ((customization instanceof Element)
				&& (((Element) customization).getTagName().equals(CUSTOMIZATION_ELEMENT))) {
			if (((Element) customization).getAttribute(EXCLUSIVE_ATTR).equalsIgnoreCase(TRUE_VALUE))
				return Boolean.TRUE;
			return ((Element) customization).hasAttribute(EXCLUSIVE_ATTR) ? Boolean.FALSE : null;
		}

		return null;
	}

	public String getDefault(Object customization) {

		if ((customization instanceof Element)
				&& (((Element) customization).getTagName().equals(CUSTOMIZATION_ELEMENT))) {
			// hasAttribute is checked first, so an absent default returns null rather than an
			// empty string, while default="" returns "".
			return ((Element) customization).hasAttribute(DEFAULT_ATTR) ? ((Element) customization).getAttribute(DEFAULT_ATTR) : null;
		}

		return null;
	}

	/**
	 * Returns null for anything other than a customization element, and a possibly empty list
	 * otherwise.
	 */
	public ArrayList getValues(Object customization) {

		if ((customization instanceof Element)
				&& (((Element) customization).getTagName().equals(CUSTOMIZATION_ELEMENT))) {
			// Finds value elements at any depth below the customization, in document order.
			NodeList valueElements = ((Element) customization).getElementsByTagName(VALUE_ELEMENT);
			NodeList textnodes;
			int len;
			int tlen;
			int valueIndex;
			int textIndex;
			ArrayList values;

			len = valueElements.getLength();
			values = new ArrayList(len);
			for (valueIndex = 0; valueIndex < len; valueIndex++) {
				textnodes = ((Element) valueElements.item(valueIndex)).getChildNodes();
				tlen = textnodes.getLength();
				// Each TEXT_NODE child becomes its own entry, so a value whose text is split by a
				// comment gives two entries, and an empty value gives none.
				for (textIndex = 0; textIndex < tlen; textIndex++) {
					if (textnodes.item(textIndex).getNodeType() == Node.TEXT_NODE) {
						values.add(textnodes.item(textIndex).getNodeValue());
					}
				}
			}
			return values;
		}

		return null;
	}

	/**
	 * Registrations are read on first use only; clearUIDescriptors or a direct call to
	 * initializeUIDescriptors forces a reread.
	 */
	public Iterator getUIDescriptorIterator() {

		if (uiDescriptorRoot.size() == 0)
			initializeUIDescriptors();

		return uiDescriptorRoot.iterator();
	}

	public void clearUIDescriptors() {
		uiDescriptorRoot.clear();
	}

	/**
	 * Null-safe, so callers can pass getRootElement results straight in.
	 */
	protected boolean isRoot(Element root) {

		if (root != null) {

			String tag = root.getTagName();

			if (tag.equals(ROOT_ELEMENT)) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Rebuilds the descriptor list from the UIDescriptorRegistration extension point. Each child
	 * with a non-empty name is read with its own reader, or with the registration's reader when
	 * the child has none. Each descriptor keeps the reader that read it, and getDescriptionAttr
	 * resolves '%' keys through it.
	 */
	public void initializeUIDescriptors() {

		clearUIDescriptors();

		IExtensionRegistry reg = Platform.getExtensionRegistry();

		IConfigurationElement[] domainConfigs = reg.getConfigurationElementsFor("com.ibm.datatools.common.ui",
				"UIDescriptorRegistration");

		String dname;
		IUIDescriptorReader defaultReader = null;
		IConfigurationElement[] kids;

		if (domainConfigs != null && domainConfigs.length > 0) {
			// Reset here so that a registration whose children all lack readers does not reuse a
			// reader from an earlier load.
			reader = null;

			int nextIndex = uiDescriptorRoot.size();

			for (int configIndex = 0; configIndex < domainConfigs.length; configIndex++) {
				IConfigurationElement config = domainConfigs[configIndex];

				// Reader declared on the registration itself; it serves any child that declares
				// none.
				defaultReader = getReader(config);

				kids = config.getChildren();
				for (int kidIndex = 0; kidIndex < kids.length; kidIndex++) {
					dname = kids[kidIndex].getAttribute("name");
					// Children with no name, or an empty one, are skipped because the name is what
					// the reader resolves.
					if (dname != null && dname.length() > 0) {

						reader = getReader(kids[kidIndex]);
						if (reader == null) {
							reader = defaultReader;
						}

						if (reader != null) {
							InputStreamReader inputStream = reader.readUIDescriptor(dname);

							if (inputStream != null) {
								try {
									// A configuration failure is ignored here; the null check on
									// the shared builder below then skips parsing.
									initDocumentBuilder();
								} catch (ParserConfigurationException pce) {
								}
								if (DescriptorManager.documentBuilder != null) {
									try {
										// IO and SAX failures are caught below and drop this
										// descriptor only; the loop goes on with the next child.
										Document document = DescriptorManager.documentBuilder.parse(new InputSource(
												inputStream));

										Element root;
										String name;
										Integer index;

										if (document != null) {
											root = getRootElement(document);

											if (isRoot(root)) {
												name = root.getAttribute(NAME_ATTR);
												index = new Integer(nextIndex++);
												uiDescriptorRoot.add(document);
												// Stored with no data handler; getDescriptionAttr
												// reads it back to resolve resource keys for
												// elements of this document.
												document.setUserData(READER_ATTR, reader, null);
											}
										}
									} catch (IOException ioe) {
									} catch (SAXException saxe) {
									} finally {
										// The stream is closed whether or not parsing succeeded.
										try {
											if (inputStream != null)
												inputStream.close();
										} catch (Exception e) {
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Instantiates the class named by the element's reader attribute; a CoreException, or an
	 * object that does not implement IUIDescriptorReader, gives null.
	 */
	protected IUIDescriptorReader getReader(IConfigurationElement config) {
		IUIDescriptorReader reader = null;

		try {
			Object robj = config.createExecutableExtension("reader");
			if (robj instanceof IUIDescriptorReader) {
				reader = (IUIDescriptorReader) robj;
			}
		} catch (CoreException e) {
			reader = null;
		}

		return reader;
	}


	/**
	 * This accessor and the next three return null for anything other than a Document with a
	 * window root; an absent attribute comes back as an empty string.
	 */
	protected String getDescriptorWindowType(Object descriptor) {

		if (descriptor instanceof Document) {

			Document document = (Document) descriptor;

			Element root = getRootElement(document);

			if (isRoot(root)) {
				return root.getAttribute(TYPE_ATTR);
			}
		}
		return null;
	}

	protected String getDescriptorWindowName(Object descriptor) {

		if (descriptor instanceof Document) {

			Document document = (Document) descriptor;

			Element root = getRootElement(document);

			if (isRoot(root)) {
				return root.getAttribute(NAME_ATTR);
			}
		}
		return null;
	}

	protected String getDescriptorWindowDescription(Object descriptor) {

		if (descriptor instanceof Document) {

			Document document = (Document) descriptor;

			Element root = getRootElement(document);

			if (isRoot(root)) {
				return root.getAttribute(DESCRIPTION_ATTR);
			}
		}
		return null;
	}

	/**
	 * Returns every child node, whitespace text included, so callers must filter for ELEMENT_NODE.
	 */
	protected NodeList getDescriptorUIs(Object descriptor) {

		if (descriptor instanceof Document) {

			Document document = (Document) descriptor;

			Element root = getRootElement(document);

			if (isRoot(root)) {
				return root.getChildNodes();
			}
		}
		return null;
	}

	/**
	 * This and the other attribute getters return null for a non-Element and an empty string for
	 * an absent attribute.
	 */
	protected String getNameAttr(Object element) {
		if (element instanceof Element) {
			return ((Element) element).getAttribute(NAME_ATTR);
		}

		return null;
	}

	protected String getDescriptionAttr(Object element) {
		String description = null;
		if (element instanceof Element) {
			description = ((Element) element).getAttribute(DESCRIPTION_ATTR);
			// A leading '%' marks a resource key, resolved through the nearest resource manager
			if (description.length() > 0 && description.charAt(0) == '%') {

				String mgr = getUIResourceManager(element);
				Node parent = ((Element) element).getParentNode();
				// Walks up the ancestor Elements until one has a non-empty resourceManager; the
				// walk stops at the Document node.
				while (parent instanceof Element && mgr.length() == 0) {
					mgr = getUIResourceManager(parent);
					parent = ((Element) parent).getParentNode();
				}
				// Example: description="%title" on a control with no manager, inside a ui with
				// resourceManager="res", resolves to getResource("res", "title"); with no manager
				// anywhere, "%title" is returned unchanged.
				if (mgr.length() > 0) {
					// The reader comes from the owner document's user data, which only documents
					// loaded by initializeUIDescriptors carry.
					description = ((IUIDescriptorReader) ((Element) element).getOwnerDocument().getUserData(READER_ATTR)).getResource(mgr, description.substring(1));
				}
			}
		}

		return description;
	}

	protected String getTypeAttr(Object element) {
		if (element instanceof Element) {
			return ((Element) element).getAttribute(TYPE_ATTR);
		}

		return null;
	}

	protected String getLabelAttr(Object element) {
		if (element instanceof Element) {
			return ((Element) element).getAttribute(LABEL_ATTR);
		}

		return null;
	}

	protected String getDBDefAttr(Object element) {
		if (element instanceof Element) {
			return ((Element) element).getAttribute(DBDEF_ATTR);
		}

		return null;
	}

	/**
	 * Returns the first direct child element named composite; deeper composites are ignored, and
	 * the result is null when there is none.
	 */
	protected Element getUIComposite(Object element) {

		Element comp = null;
		if (element instanceof Element) {
			NodeList kids = ((Element) element).getChildNodes();
			int index = 0;
			int count = kids.getLength();
			Node node;
			while (comp == null && index < count) {
				node = kids.item(index++);
				if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(COMPOSITE_ELEMENT)) {
					comp = (Element) node;
				}
			}
		}

		return comp;
	}

	protected String getUIResourceManager(Object element) {
		if (element instanceof Element) {
			return ((Element) element).getAttribute(RESOURCE_MANAGER_ATTR);
		}

		return null;
	}



	/**
	 * Returns null when the bundle entry cannot be opened; the stream is decoded with the platform
	 * default charset.
	 */
	public InputStreamReader getInputStreamReader(Bundle bundle, IPath path) {

		InputStream desc = null;

		try {
			desc = FileLocator.openStream(bundle, path, false);
		} catch (IOException e) {
			desc = null;
		}

		if (desc != null) {
			return new InputStreamReader(desc);
		} else {
			return null;
		}
	}

	/**
	 * Reads in chunks of 16384 chars and appends each chunk to sb; on failure it prints to stderr,
	 * leaving whatever was read so far in sb.
	 */
	protected static void readFile(ReuseStringBuffer sb, InputStreamReader source) {

		char[] buffer = new char[0x4000];

		try {
			Reader r = new BufferedReader(source);

			int len;

			while ((len = r.read(buffer)) != -1) {
				sb.append(buffer, 0, len);
			}

			source.close();
			r.close();

		} catch (Exception e) {
			String msg = "UIAdminManager.readFile: " + e.getMessage();
			System.err.println(msg);
		}
	}

	/**
	 * Encodes with the file.encoding system property; closing the writer also closes the target
	 * stream.
	 */
	protected static void writeFile(ReuseStringBuffer sb, FileOutputStream target, boolean append) {

		try {
			Writer w = new BufferedWriter(new OutputStreamWriter(target, System.getProperty("file.encoding")));
			w.write(sb.toString());
			w.flush();
			w.close();
		} catch (Exception ex) {
			String msg = "UIAdminManager.writeFile: " + ex.getMessage();
			System.err.println(msg);
		}
	}

	/**
	 * Copies the bundled schema into the directory first, then writes a template file for each
	 * loaded descriptor.
	 */
	public void generateUICustomizations(File path) {

		try {
			ReuseStringBuffer fpath = ReuseStringBuffer.getBuffer();
			fpath.append(path.getAbsolutePath()).append(File.separator).append(UICUSTOMIZATION_XSD);
			File target = new File(fpath.toString());
			// An existing schema file is left untouched.
			if (!target.exists()) {

				fpath.setLength(0);
				// Bundle-relative path of the schema, read from this plugin's own bundle.
				fpath.append("xmlSchema").append('/').append(UICUSTOMIZATION_XSD);
				InputStreamReader streamReader = getInputStreamReader(DatatoolsCommonUIPlugin.getDefault().getBundle(),
						new Path(fpath.toString()));

				FileOutputStream ostream = new FileOutputStream(target);

				ReuseStringBuffer sb = ReuseStringBuffer.getBuffer();
				readFile(sb, streamReader);
				writeFile(sb, ostream, false);
				ReuseStringBuffer.freeBuffer(sb);

				ReuseStringBuffer.freeBuffer(fpath);
			}
		} catch (Exception e) {
			System.err.println("UIAdminManager.generateUICustomizations(): " + e.getMessage());
		}

		// Loads descriptors lazily, so this works before any other descriptor call has been made.
		Iterator iterator = getUIDescriptorIterator();
		Document descriptor;
		Element root;
		String name;
		File target = null;
		while (iterator.hasNext()) {

			descriptor = (Document) iterator.next();
			root = getRootElement(descriptor);
			name = root.getAttribute(NAME_ATTR);
			Document template = createUICustomizationTemplate(descriptor);
			ReuseStringBuffer fb = ReuseStringBuffer.getBuffer(256);
			// Example: for directory /x and a window named Alter, the target is /x/Alter.xml.
			fb.append(path.getAbsolutePath()).append(File.separatorChar).append(name).append(".xml");
			target = new File(ReuseStringBuffer.toString(fb));


			// A failed write is ignored, so the remaining descriptors are still written.
			try {
				if (target != null && template != null) {
					writeDocument(template, target);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds a customization skeleton that mirrors the descriptor: a window root with the
	 * namespace and schema attributes, one ui element for each ui in the descriptor that holds a
	 * composite, and each ui's first composite with its nested controls. Returns null if the
	 * builder cannot be configured.
	 */
	protected Document createUICustomizationTemplate(Document descriptor) {

		Document document = null;

		try {

			// The builder is shared and inherited, so it is initialized before use; a
			// configuration failure leaves document null.
			initDocumentBuilder();

			document = documentBuilder.newDocument();

			Element rootElement = document.createElement(ROOT_ELEMENT);
			document.appendChild(rootElement);

			// These namespace and schema attributes tie each template to the schema file copied
			// alongside it.
			rootElement.setAttribute("xmlns:tns", XMLNS_TNS_VALUE);
			rootElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
			rootElement.setAttribute("xmlns", "http://localhost");
			rootElement.setAttribute("xsi:schemaLocation", UICUSTOMIZATION_LOCATION);
			rootElement.setAttribute(TYPE_ATTR, getDescriptorWindowType(descriptor));
			rootElement.setAttribute(NAME_ATTR, getDescriptorWindowName(descriptor));
			rootElement.setAttribute(DESCRIPTION_ATTR, getDescriptorWindowDescription(descriptor));

			NodeList uis = getDescriptorUIs(descriptor);
			if (uis != null) {
				for (int uiIndex = 0; uiIndex < uis.getLength(); uiIndex++) {
					Node uinode = uis.item(uiIndex);
					// A ui without a composite has nothing to customize, and a customization ui holds one.
					if (uinode.getNodeType() == Node.ELEMENT_NODE && getUIComposite(uinode) != null) {

						Element sourceUi = (Element) uinode;

						Element targetUi = document.createElement(UI_ELEMENT);

						rootElement.appendChild(targetUi);

						targetUi.setAttribute(NAME_ATTR, getNameAttr(sourceUi));
						// The description is resolved through getDescriptionAttr, so a '%' key is
						// written as resolved text when a resource manager is found.
						targetUi.setAttribute(DESCRIPTION_ATTR, getDescriptionAttr(sourceUi));
						String temp = getUIResourceManager(sourceUi);
						// resourceManager is copied only when non-empty, so templates carry no
						// empty manager attribute.
						if (temp != null && temp.length() > 0) {
							targetUi.setAttribute(RESOURCE_MANAGER_ATTR, temp);
						}

						// getUIComposite already succeeded in the check above, so sourceComp is
						// not null here.
						Element sourceComp = getUIComposite(sourceUi);

						Element targetComp = document.createElement(COMPOSITE_ELEMENT);
						targetUi.appendChild(targetComp);
						targetComp.setAttribute(NAME_ATTR, getNameAttr(sourceComp));

						populateControls(document, sourceComp, targetComp);
					}
				}
			}
		} catch (ParserConfigurationException e) {
		}

		return document;
	}

	/**
	 * Recursively mirrors the direct element children of scomp into tcomp; text and comment nodes
	 * are skipped.
	 */
	protected void populateControls(Document document, Element scomp, Element tcomp) {

		NodeList kids = scomp.getChildNodes();
		int len = kids.getLength();
		Node kid;
		String nodeName;
		String temp;

		for (int kidIndex = 0; kidIndex < len; kidIndex++) {

			kid = kids.item(kidIndex);

			if (kid.getNodeType() == Node.ELEMENT_NODE) {

				nodeName = kid.getNodeName();
				if (nodeName.equals(COMPOSITE_ELEMENT)) {

					Element tkid = document.createElement(COMPOSITE_ELEMENT);
					tcomp.appendChild(tkid);
					tkid.setAttribute(NAME_ATTR, getNameAttr(kid));

					temp = getDescriptionAttr(kid);
					if (temp != null && temp.length() > 0) {
						tkid.setAttribute(DESCRIPTION_ATTR, temp);
					}
					// The customization is added before recursing, so it comes before the nested
					// children of tkid.
					addCustomization(document, tkid, (Element) kid);

					populateControls(document, (Element) kid, tkid);

				} else {

					// Other elements keep their own tag name; addCustomization only adds a
					// customization when that tag is control.
					Element tkid = document.createElement(nodeName);
					tcomp.appendChild(tkid);
					tkid.setAttribute(NAME_ATTR, getNameAttr(kid));

					temp = getDescriptionAttr(kid);
					if (temp != null && temp.length() > 0) {
						tkid.setAttribute(DESCRIPTION_ATTR, temp);
					}

					// type is always set, possibly to an empty string, because
					// supportsMultipleValues reads it back from the copy.
					tkid.setAttribute(TYPE_ATTR, getTypeAttr(kid));

					temp = getLabelAttr(kid);
					if (temp != null && temp.length() > 0) {
						tkid.setAttribute(LABEL_ATTR, temp);
					}

					temp = getDBDefAttr(kid);
					if (temp != null && temp.length() > 0) {
						tkid.setAttribute(DBDEF_ATTR, temp);
					}

					addCustomization(document, tkid, (Element) kid);
				}
			}
		}
	}

	/**
	 * Composites get show and enable set to true. Controls also get the source's non-empty default
	 * and, for multi-value types, copies of their direct value children. Other tags get nothing.
	 */
	protected void addCustomization(Document document, Object control, Element source) {

		if (control instanceof Element) {

			Element cont = (Element) control;
			String nodename = cont.getNodeName();

			if (nodename.equals(COMPOSITE_ELEMENT)) {

				Element cust = document.createElement(CUSTOMIZATION_ELEMENT);
				cont.appendChild(cust);
				cust.setAttribute(SHOW_ATTR, TRUE_VALUE);
				cust.setAttribute(ENABLE_ATTR, TRUE_VALUE);
			} else if (nodename.equals(CONTROL_ELEMENT)) {

				Element cust = document.createElement(CUSTOMIZATION_ELEMENT);
				cont.appendChild(cust);
				cust.setAttribute(SHOW_ATTR, TRUE_VALUE);
				cust.setAttribute(ENABLE_ATTR, TRUE_VALUE);

				String value = source.getAttribute(DEFAULT_ATTR);
				if (value != null && value.length() > 0) {
					cust.setAttribute(DEFAULT_ATTR, value);
				}

				String type = cont.getAttribute(TYPE_ATTR);
				if (supportsMultipleValues(type)) {
					NodeList kids = source.getChildNodes();
					int len = kids.getLength();
					Node kid;
					for (int kidIndex = 0; kidIndex < len; kidIndex++) {
						kid = kids.item(kidIndex);
						if (kid.getNodeType() == Node.ELEMENT_NODE && (((Element) kid).getNodeName()).equals(VALUE_ELEMENT)) {
							// importNode makes a deep copy owned by the template document, because
							// DOM rejects appending a node from another document.
							cust.appendChild(document.importNode(kid, true));
						}
					}
				}
			}
		}
	}

	/**
	 * Exact, case-sensitive comparison against the listed type constants; type is never null here
	 * because it is read back through getAttribute.
	 */
	protected boolean supportsMultipleValues(String type) {
		if (type.equals(COMBO_VALUE) || type.equals(LIST_VALUE) ||
				type.equals(COLUMN_VALUE) || type.equals(MENU_VALUE)) {
			return true;
		}
		return false;
	}

	/**
	 * These handlers print the exception and return without throwing, so they do not themselves
	 * stop parsing.
	 */
	public void error(SAXParseException exception) throws SAXException {
		exception.printStackTrace();
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		exception.printStackTrace();
	}

	public void warning(SAXParseException exception) throws SAXException {
		exception.printStackTrace();
	}

	/**
	 * IPreferenceStore.getString returns an empty string when the key has no value.
	 */
	public static String getUICustomizationPath() {

		IPreferenceStore store = AdministrativePreferences.getPreferenceStore();

		return store.getString("DATA_ADMIN_SOURCE_UICUSTOMIZATION_DIR");
	}

	/**
	 * Builds the settings path plus the separator plus UICustomizations, creating the directory
	 * tree when it is missing; the result of mkdirs is not checked.
	 */
	public String getDefaultUICustomizationPath() {

		String path;
		ReuseStringBuffer sb = ReuseStringBuffer.getBuffer(256);
		sb.append(getSettingsPath()).append(File.separator).append(UI_CUSTOMIZATION_DIR);
		path = ReuseStringBuffer.toString(sb);
		File sdir = new File(path);
		if (!sdir.exists()) {
			sdir.mkdirs();
		}

		return path;
	}
}
