/*
 * Collects JavaScript library definitions from XML files, turning each "target" element into an
 * SCUIJSLibraryMetaData keyed by name. jsLibrariesMap holds every library mentioned so far,
 * including placeholders created when another library names it in requiredFor or loadAfter.
 * jsInitializedLibrariesMap holds only libraries whose own element was parsed. Registering a
 * target parses it, skips names already registered, and then pushes its name into the depends or
 * followups lists of the libraries it names. File paths are remembered, so a dev-mode flush can
 * clear both maps and reload every file.
 */
package com.obbenor.ui.web.framework.jslib;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import javax.servlet.ServletContext;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIJSLibraryRegistry {

	private static final String ATTR_LOAD_AFTER = "loadAfter";
	private static final String ATTR_REQUIRED_FOR = "requiredFor";
	private static final String ATTR_LIBRARY_NAME = "name";
	private static final String LIBRARY_ELEMENT_NAME = "target";
	private static final String FILE_PATH_ATTR = "filePath";
	private static final String LIB_NAME_SEPARATOR = ";";
	
	
	/**
	 * Every library known by name, including placeholders not yet defined by their own element.
	 */
	private final HashMap jsLibrariesMap;
	/**
	 * Libraries whose own target element has been parsed; this map is the one used to detect
	 * duplicate definitions.
	 */
	private final HashMap jsInitializedLibrariesMap;
	/**
	 * Paths in the order they were first loaded successfully, without repeats.
	 */
	private final ArrayList registeredJSLibraryXmls = new ArrayList(); 
	
	public ArrayList getRegisteredJSLibraryXmls() {
		return registeredJSLibraryXmls;
	}

	public SCUIJSLibraryMetaData getRegisteredJSLibrary(String libName) {
		return (SCUIJSLibraryMetaData) jsInitializedLibrariesMap.get(libName);
	}
	
	/**
	 * @param create whether to create and store a new library if none is defined yet.
	 * @return the library, or null if it is not found and create is false.
	 */
	private SCUIJSLibraryMetaData getJSLibrary(String libName, boolean create) {
		// With create set, a placeholder can exist before its own element is read.
		// registerJSLibrary later reuses and parses it, keeping what was already added to its
		// lists.
		SCUIJSLibraryMetaData lib = (SCUIJSLibraryMetaData) jsLibrariesMap.get(libName);
		if(lib == null && create) {
			lib = new SCUIJSLibraryMetaData();
			jsLibrariesMap.put(libName, lib);
			return lib;
		} else {
			return lib;
		}		
	}
	
	public synchronized void flushJSLLibraryDefinitions(SCUIContext uiContext) {
		flushJSLLibraryDefinitions(uiContext.getServletContext());
	}

	/**
	 * Outside dev mode this does nothing. In dev mode every registered file is reloaded in its
	 * original order, so links between files made through requiredFor and loadAfter are rebuilt.
	 */
	public synchronized void flushJSLLibraryDefinitions(ServletContext servletContext) {
		if (!SCUIUtils.isDevMode()) {
			return;
		}
		
		jsLibrariesMap.clear();
		jsInitializedLibrariesMap.clear();

		// Reload every library definition file registered so far
		final ArrayListIterator it = new ArrayListIterator(registeredJSLibraryXmls.toArray());
		while(it.hasNext()) {
			String file = (String)it.next();
			loadJSLibraryXml(file, servletContext);
		}
		SCUIUtils.registerExtJSBTarget(servletContext);		
	}

	/**
	 * This method returns the library that are properly registered .
	 * @return A map of Libraries
	 */
	public HashMap getRegisteredJSLibraries() {
		return jsInitializedLibrariesMap;
	}

	/**
	 * This method returns all the library that have been defined till now
	 * @return A map of all defined js libraries.
	 */
	public HashMap getjsLibrariesMap() {
		return jsLibrariesMap;
	}
	
	public SCUIJSLibraryRegistry() {
		jsLibrariesMap = new HashMap();
		jsInitializedLibrariesMap = new HashMap();
	}
	
	public void loadJSLibrariesData(Document inDoc) {
		// Only direct children of the root element named "target" are registered.
		final ArrayList libList = SCXmlUtils.getChildren(inDoc.getDocumentElement(), LIBRARY_ELEMENT_NAME);
		final ListIterator it = libList.listIterator();
		while(it.hasNext()) {
			Element libEl = (Element)it.next();			
			registerJSLibrary(libEl);
		}		
	}
	
	public void loadJSLibraryXml(String xmlPath, SCUIContext uiContext) {
		loadJSLibraryXml(xmlPath, uiContext.getServletContext());
	}
	
	/**
	 * A missing resource or a stream that does not parse to a document raises an SCUIException
	 * carrying the path in the filePath attribute. The path is recorded only after its targets are
	 * registered.
	 */
	public void loadJSLibraryXml(String xmlPath, ServletContext servletContext) {
		final Logger logger = SCUILoggerHelper.getLogger(SCUIJSLibraryRegistry.class);
		final InputStream inputStream = servletContext.getResourceAsStream(xmlPath);
		if(inputStream == null) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIJSLibraryRegistry: given_js_library_definition_file_does_not_exist");
				logger.error("SCUIJSLibraryRegistry: Throwing Exception");
			}
			SCUIException ex = new SCUIException("given_js_library_definition_file_does_not_exist");
			ex.setAttribute(FILE_PATH_ATTR, xmlPath);
			throw ex;
		}
		final Document doc = SCXmlUtils.createFromStream(inputStream);
		if(doc == null) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIJSLibraryRegistry: given_js_library_definition_file_does_not_have_valid_xml_format");
				logger.error("SCUIJSLibraryRegistry: Throwing Exception");
			}
			SCUIException ex = new SCUIException("given_js_library_definition_file_does_not_have_valid_xml_format");
			ex.setAttribute(FILE_PATH_ATTR, xmlPath);
			throw ex;
		}
		loadJSLibrariesData(doc);
		if(!registeredJSLibraryXmls.contains(xmlPath)) {
			registeredJSLibraryXmls.add(xmlPath);
		}
	}
	
	/**
	 * Works only in dev mode. overrideExisting must not be null. The value "true" removes the name
	 * from both maps so registerJSLibrary will not skip it. Removing it from jsLibrariesMap also
	 * drops any depends or followups other libraries had pushed onto the old entry.
	 */
	public void loadJSLibrariesData(Element libEl, String overrideExisting) {
		Logger logger = SCUILoggerHelper.getLogger(SCUIJSLibraryRegistry.class);
		boolean isWufDevMode = SCUIUtils.isDevMode();
		if (!isWufDevMode) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIJSLibraryRegistry: loadJSLibrariesData(Element, String) method is meant to be accessed in wufdevmode only. It should not be accessed otherwise.");
			}
			return;
		}
		if (overrideExisting.equals("true")) {
			String libName = libEl.getAttribute("name");
			if (this.jsInitializedLibrariesMap.containsKey(libName)) {
				this.jsInitializedLibrariesMap.remove(libName);
				if (logger.isDebugEnabled()) {
					logger.debug("SCUIJSLibraryRegistry: Removed " + libName + " from jsInitializedLibrariesMap.");
				}
			}
			if (this.jsLibrariesMap.containsKey(libName)) {
				this.jsLibrariesMap.remove(libName);
				if (logger.isDebugEnabled()) {
					logger.debug("SCUIJSLibraryRegistry: Removed " + libName + " from jsLibrariesMap.");
				}
			}				
			registerJSLibrary(libEl);
		} else {
			registerJSLibrary(libEl);
		}
	}
	
	/**
	 * The duplicate check consults only jsInitializedLibrariesMap, so a placeholder in
	 * jsLibrariesMap is reused. For example, if "grid" has requiredFor="core", a "core"
	 * placeholder with depends [grid] exists. When core's element arrives, its own depends
	 * attribute is appended after "grid".
	 */
	private void registerJSLibrary(Element libEl) {
		final String libName = SCXmlUtils.getAttribute(libEl, ATTR_LIBRARY_NAME);
		
		SCUIJSLibraryMetaData lib = getRegisteredJSLibrary(libName);
		
		if(lib != null) {
			final Logger logger = SCUILoggerHelper.getLogger(SCUIJSLibraryRegistry.class);
			if (logger.isErrorEnabled()) {
				logger.error("SCUIJSLibraryRegistry: There is already a js library registerd with same name. Target name - " + libName);
				logger.error("SCUIJSLibraryRegistry: Ignoring this library.");
			}
			return ;
		}
		
		lib = getJSLibrary(libName, true);
		lib.parseElement(libEl);
		this.jsInitializedLibrariesMap.put(libName, lib);
		// Runs after this library is stored, so a library naming itself here updates its own
		// entry, not a new placeholder.
		processLibraryDependencies(libEl);			
	}

	private void processLibraryDependencies(Element libEl) {
		String libName = libEl.getAttribute(ATTR_LIBRARY_NAME);
		
		/* Process the requiredFor attribute: every library listed there
		 * gets this library added to its depends list.
		 */
		String requiredFor = libEl.getAttribute(ATTR_REQUIRED_FOR);
		if(!SCUIUtils.isVoid(requiredFor)) {
			String[] toks = requiredFor.split(LIB_NAME_SEPARATOR);
			for(int i=0; i<toks.length; i++) {
				String lib = toks[i];
				if(!SCUIUtils.isVoid(lib)) {
                    SCUIJSLibraryMetaData targetLib = getJSLibrary(lib, true);
					// Library "a" with requiredFor="b;c" adds "a" to the depends of b and c.
					// Repeated loads add repeats.
					targetLib.getDepends().add(libName);					
				}
			}
		}
		
		/* Process the loadAfter attribute: every library listed there
		 * gets this library added to its followups list.
		 */
		String loadAfter = libEl.getAttribute(ATTR_LOAD_AFTER);
		if(!SCUIUtils.isVoid(loadAfter)) {
			String[] toks = loadAfter.split(LIB_NAME_SEPARATOR);
			for(int i=0; i<toks.length; i++) {
				String lib = toks[i];
				if(!SCUIUtils.isVoid(lib)) {
					SCUIJSLibraryMetaData targetLib = getJSLibrary(lib, true);
					// Library "x" with loadAfter="a;b" adds "x" to the followups of a and b,
					// creating placeholders for any not yet defined.
					targetLib.getFollowups().add(libName);			
				}
			}
		}
	}	
}
