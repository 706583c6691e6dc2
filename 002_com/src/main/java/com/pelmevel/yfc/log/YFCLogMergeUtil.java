package com.pelmevel.yfc.log;

import com.ibm.sterling.G11N;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.xml.DOMConfigurator;
import org.apache.log4j.xml.Log4jEntityResolver;
import org.apache.log4j.xml.SAXErrorHandler;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This utility class is used to merge the supplied log4j configuration XML file with all the extended log4j configuration XML files that
 * are indicated by the "log4j.configuration.fragment.*" properties of the logService properties.
 */
class YFCLogMergeUtil {
	/**
	 * Read once at class load; when empty, the merged XML is never written out.
	 */
	private static final String MERGED_LOG4J_CONFIG_XML_EMIT_DIR;

	static {
		MERGED_LOG4J_CONFIG_XML_EMIT_DIR = System.getProperty("LOG4J_CONFIG_XML_EMIT_DIR");
	}
	
	private static final String APPENDER = "appender";
	private static final String CATEGORY = "category";
	private static final String LOGGER = "logger";

	private final Map<String, Element> appenderMap = new HashMap<String, Element>();
	private final Map<String, Element> categoryMap = new HashMap<String, Element>();
	private final Map<String, Element> loggerMap = new HashMap<String, Element>();
	/**
	 * Holds, per tag type, the last such element in the root config, so new appenders, categories
	 * and loggers go before it and stay grouped with their own kind.
	 */
	private final Map<String, Element> lastElementMap = new HashMap<String, Element>();

	/**
	 * Static and sorted by property key, so fragments merge in key order. clearMaps empties it
	 * after each merge, and it is refilled from the logService properties on every call.
	 */
	private static final Map<String, String> extendedLog4JConfigMap = new TreeMap<String, String>();
	private final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

	/**
	 * Loads the root log4j configuration XML file from the given URL, merges all the extended log4j configuration XML files using
	 * SCXmlUtils.mergeElement() utility and loads the log4j framework with the merged log4j configuration.
	 * 
	 * @param rootURL
	 *            -- Log4j configuration to merge
	 */
	static void mergeURL(URL rootURL) throws IOException, SAXException, ParserConfigurationException {
		// Without any fragment, the root file is handed straight to log4j and not parsed here.
		populateExtendedLog4JConfigs();
		if (extendedLog4JConfigMap.size() == 0) {
			// No extensions, configure as usual from root configuration
			DOMConfigurator.configure(rootURL);
		} else {
			YFCLogMergeUtil merger = new YFCLogMergeUtil();
			try {
				merger.merge(rootURL);
			} finally {
				// Clears the shared fragment map even when merging fails, so stale fragments never
				// carry into the next call.
				merger.clearMaps();
			}
		}
	}

	private static void populateExtendedLog4JConfigs() {
		Properties props = Manager.getProperties("logService");		
		for(Object rawKey : props.keySet()) {
			String key = (String)rawKey;
			if (key.startsWith("log4j.configuration.fragment.")) {
				extendedLog4JConfigMap.put(key, (String)props.get(key));
			}
		}
	}

	private void merge(URL rootURL) throws SAXException, IOException, ParserConfigurationException {
		// Parse root config
		final Element rootElem = parseRootLog4jConfigXml(rootURL);

		// Parse and merge extensions
		for (String log4jconfig: extendedLog4JConfigMap.values()) {
			// Fragments are class path resources and are parsed without DTD validation; a missing
			// one is logged and skipped rather than failing the whole config.
			Element extensionElem = getDocumentElement(YFCLogMergeUtil.class.getResource(log4jconfig), false);
			if (extensionElem == null) {
				LogLog.error(G11N.getString("resources/afc", "Unable to load extension: {1}", new String[] { log4jconfig }));
				continue;
			}
			mergeExtension(rootElem, extensionElem);
		}
		// If an emit directory is set, write the merged XML there.
		emitFinalLog4jConfigXml(rootElem);
		// Configure against the merged XML
		DOMConfigurator.configure(rootElem);
	}

	/**
	 * Appenders are merged before categories and loggers, so a new appender is placed in the tree
	 * before anything that may refer to it.
	 */
	private void mergeExtension(Element rootElem, Element extensionElem) {
		mergeExtension(rootElem, extensionElem, APPENDER, appenderMap);
		mergeExtension(rootElem, extensionElem, CATEGORY, categoryMap);
		mergeExtension(rootElem, extensionElem, LOGGER, loggerMap);
	}

	private void mergeExtension(Element rootElem, Element extensionElem, String mapType, Map<String, Element> map) {
		NodeList list = extensionElem.getElementsByTagName(mapType);
		for (int i = 0; i < list.getLength(); i++) {
			Element elem = (Element) list.item(i);
			String name = elem.getAttribute("name");
			// Elements are matched by their name attribute. A new name is imported into the root
			// document; a known one has the fragment merged into the existing root element.
			Element existingElem = map.get(name);
			if (existingElem == null) {
				Element lastElem = lastElementMap.get(mapType);				
				Element child = (Element) rootElem.getOwnerDocument().importNode(elem, true);
				// With no element of this type in the root config, the new one goes to the end of
				// the root element.
				if (lastElem == null) {
					// No last element, append at last
					rootElem.appendChild(child);
				} else {
					// Insert before the last element of this type
					rootElem.insertBefore(child, lastElem);
				}
				map.put(name, child);
			} else {
				SCXmlUtils.mergeElement(elem, existingElem, false);
			}
		}
	}

	private Element getDocumentElement(URL url, boolean validating) throws IOException, SAXException, ParserConfigurationException {
		if (url == null) {
			return null;
		}

		InputStream is = null;

		// The shared factory's validating flag is restored in finally so a validating parse does
		// not change later fragment parses.
		boolean initValidating = dbf.isValidating();
		try {
			is = url.openStream();
			dbf.setValidating(validating);
			DocumentBuilder db = dbf.newDocumentBuilder();
			if (validating) {
				db.setEntityResolver(new Log4jEntityResolver());
				db.setErrorHandler(new SAXErrorHandler());
			}
			return db.parse(is).getDocumentElement();
		} finally {
			dbf.setValidating(initValidating);
			if (is != null) {
				is.close();
			}
		}
	}

	private Element parseRootLog4jConfigXml(URL url) throws IOException, SAXException, ParserConfigurationException {
		// Only the root config is validated against the log4j DTD.
		Element rootElem = getDocumentElement(url, true);

		populateMap(rootElem, APPENDER, appenderMap);
		populateMap(rootElem, CATEGORY, categoryMap);
		populateMap(rootElem, LOGGER, loggerMap);

		return rootElem;
	}
	
	private void populateMap(Element rootElem, String mapType, Map<String, Element> map) {
		final NodeList list = rootElem.getElementsByTagName(mapType);
		for (int i = 0; i < list.getLength(); i++) {
			final Element elem = (Element) list.item(i);
			map.put(elem.getAttribute("name"), elem);
			// Only the last element in document order is kept as the insertion point for this
			// type.
			if(i == (list.getLength()-1)) {
				lastElementMap.put(mapType, elem); //To store the last element of each type.
			}
		}
	}

	private void clearMaps() {
		appenderMap.clear();
		categoryMap.clear();
		loggerMap.clear();
		extendedLog4JConfigMap.clear();
		lastElementMap.clear();
	}

	/**
	 * Writes the merged XML to log4jconfig_final.xml in the directory given by the
	 * LOG4J_CONFIG_XML_EMIT_DIR system property, if it is set.
	 */
	private void emitFinalLog4jConfigXml(Element rootElem) throws IOException {
		if(!YFCCommon.isStringVoid(MERGED_LOG4J_CONFIG_XML_EMIT_DIR)){
			FileWriter writer = null;	
			try {
				writer = new FileWriter(MERGED_LOG4J_CONFIG_XML_EMIT_DIR + File.separator +"log4jconfig_final.xml");
				writer.write(YFCDocument.getDocumentFor(rootElem.getOwnerDocument()).toString());
				writer.flush();
			}finally{
				try {
					if(writer != null){
						writer.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
