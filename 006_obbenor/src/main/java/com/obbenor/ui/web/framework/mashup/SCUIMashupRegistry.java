/*
 * Reads mashup definitions from XML resources of the servlet context into a map keyed by mashup
 * id, layers extension files onto the stored definitions, and creates and caches one handler
 * object per class name. Loading a base file registers each valid mashup element, then quietly
 * tries the same path under "/extn" as an override extension. Override extensions replace a
 * mashup's class name and its non-appInfo children. Incremental extensions hand both elements to a
 * merger registered for the mashup's type through addMashupMerger. In dev mode the loaded paths
 * are recorded so that flushMashups can clear the caches and reload base, incremental and override
 * files, in that order.
 */
package com.obbenor.ui.web.framework.mashup;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.extensions.ISCUIMashupMerger;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;

import javax.servlet.ServletContext;

import org.apache.commons.collections.iterators.ArrayListIterator;
import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This is the mashup registry that provides functionality to load the mashup
 * meta data and create mashup class instances.
 * 
 */
public class SCUIMashupRegistry {

    /**
     * Children with this name are kept in the parent during an override and skipped in the
     * extension, so application info survives any extension.
     */
    private static final String MASHUP_APP_INFO       = "appInfo";

    /**
     * Attribute key put on each SCUIException raised for a missing or unparsable file; it carries
     * the offending resource path.
     */
    private static final String FILE_PATH_ATTR        = "filePath";

    /**
     * Only direct children of a document's root element with this tag are read, in both base and
     * extension files.
     */
    private static final String MASHUP_ELEMENT_NAME   = "mashup";
    private static final String MASHUP_RESOURCE_ID    = "resourceId";

    private static final String MASHUP_EXTENSIBLE     = "extensible";
    private static final String MASHUP_TRANSACTIONAL  = "transactional";

    private static final String MASHUP_DESCRIPTION    = "description";

    /**
     * Attribute of the classInformation child that holds the fully qualified handler class name.
     */
    private static final String MASHUP_CLASS_NAME     = "name";
    private static final String MASHUP_CLASS_INFOMATION = "classInformation";

    private static final String MASHUP_ID             = "id";

    /**
     * Mashup id to SCUIMashupMetaData. The first registration of an id wins, and extensions modify
     * the stored entry in place rather than adding new ones.
     */
    private final HashMap       mashupMetaDataMap     = new HashMap();

    /**
     * Handler class name to its single ISCUIMashup instance, shared by every mashup that names the
     * same class. Reads and writes happen under this object's lock.
     */
    private final HashMap       mashupClassInstances  = new HashMap();

    /**
     * The three path lists are filled only in dev mode and are what flushMashups replays; flushing
     * does not empty them.
     */
    private final ArrayList<String>     registeredMashupXmls  = new ArrayList<String>();
    private final ArrayList<String>     registeredOverrideMashupXmls  = new ArrayList<String>();
    private final ArrayList<String>     registeredIncrementalMashupExtnXmls  = new ArrayList<String>();
    
    /**
     * Mashup type to merger, filled by addMashupMerger. Incremental extensions look up their
     * merger here at load time, and flushMashups leaves this map intact.
     */
    private final HashMap mashupMergerClassInstances = new HashMap();

    private void applyIncrementalMashupExtension(
            SCUIMashupMetaData mashupExtn, SCUIMashupMetaData parentMashupMetaData) {
    	
    	// The type comes from the parent, so an incremental extension needs no type of its own; a
    	// parent without one cannot be merged.
    	String mashupType = parentMashupMetaData.getMashupType();
		Logger logger = SCUILoggerHelper.getLogger(SCUIMashupRegistry.class);
		if (SCUIUtils.isVoid(mashupType)) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIMashupRegistry: \"mashupType\" attribute is not found on element.");
				logger.error("SCUIMashupRegistry: Ignoring this extension.");
			}
			return;
		}
		// No merger registered for the type means the parent stays unchanged; register mergers
		// before loading incremental files.
		ISCUIMashupMerger mashupMerger = (ISCUIMashupMerger) mashupMergerClassInstances.get(mashupType);
		if (SCUIUtils.isVoid(mashupMerger)) {
			if (logger.isErrorEnabled()) {
				logger.error("SCUIMashupRegistry: \"mashupMerger\" is not found for the type " + mashupType);
				logger.error("SCUIMashupRegistry: Ignoring this extension.");
			}
			return;
		}
		// Unlike an override, this does not set the extension-applied flag, so several incremental
		// files can merge into the same mashup until an override is applied.
		mashupMerger.mergeMashupElement(parentMashupMetaData.getMashupElement(), mashupExtn.getMashupElement());
    }
    
    private void applyMashupExtension(SCUIMashupMetaData mashupExtn,
            SCUIMashupMetaData parentMashupMetaData) {

        // The non-incremental path in createMashupExtension guarantees a non-void class name, so
        // the handler class is always replaced. Type, transactional, extensible, resource id and
        // description stay as in the parent.
        parentMashupMetaData
                .setMashupClassName(mashupExtn.getMashupClassName());

        Element parMashupEl = parentMashupMetaData.getMashupElement();
        Element extnMashupEl = mashupExtn.getMashupElement();

        // First pass strips every parent child except appInfo; the name match here is exact.
        Iterator it = SCXmlUtils.getChildren(parMashupEl);
        while (it.hasNext()) {
            Element childEl = (Element) it.next();
            String nodeName = childEl.getNodeName();
            if (MASHUP_APP_INFO.equals(nodeName)) {
                continue;
            }
            parMashupEl.removeChild(childEl);
        }

        // Second pass imports every extension child except appInfo, matched here without regard to
        // case. For example, with parent children appInfo and A and extension children B and C,
        // the result is appInfo, B and C.
        it = SCXmlUtils.getChildren(extnMashupEl);
        while (it.hasNext()) {
            Element childEl = (Element) it.next();
            String nodeName = childEl.getNodeName();
            if (MASHUP_APP_INFO.equalsIgnoreCase(nodeName)) {
                continue;
            }
            SCXmlUtils.importElement(parMashupEl, childEl);
        }

        // Marks the parent so registerMashupExtn rejects any later extension, override or
        // incremental, for this id.
        parentMashupMetaData.setExtensionApplied(true);
    }
    
    /**
     * Synchronized and re-checks the cache because getMashupClassInstance releases the lock before
     * calling here; two threads missing at once therefore still produce one instance.
     */
    private synchronized ISCUIMashup createMashupClassInstance(
            SCUIMashupMetaData mashupMetaData) {

        Logger logger = SCUILoggerHelper
                .getLogger(SCUIMashupRegistry.class);

        String className = mashupMetaData.getMashupClassName();

        // check if mashup class instance exists
        if (mashupClassInstances.containsKey(className)) {
            return (ISCUIMashup) mashupClassInstances.get(className);
        }

        // creating the mashup class instance
        // classloading from the class loader of SCUIMashupHelper.
        try {
			
            // Loads the class through SCUIMashupHelper's class loader and calls its no-argument
            // constructor. A class that does not implement ISCUIMashup ends in the
            // ClassCastException branch.
            ISCUIMashup mashup = (ISCUIMashup) SCUIMashupHelper.class.getClassLoader().loadClass(className).newInstance();

            // Only a successful creation is cached, so after any failure the next call tries
            // again.
            mashupClassInstances.put(className, mashup);

            return mashup;

        } catch (SecurityException ex) {
            if (logger.isErrorEnabled()) {
            	logger.error("SCUIMashupRegistry : security_exception_while_instantiating_mashup_class");
            	logger.error("SCUIMashupRegistry : Throwing Exception.");}
            SCUIException scex = new SCUIException(
            "security_exception_while_instantiating_mashup_class");
            scex.setAttribute("mashupid", mashupMetaData.getMashupId());
            scex.setAttribute("className", className);
            throw scex;
        } catch (ClassNotFoundException ex) {
            if (logger.isErrorEnabled()) {
            	logger.error("SCUIMashupRegistry : classnotfound_exception_while_instantiating_mashup_class");
            	logger.error("SCUIMashupRegistry : Throwing Exception.");
            }
            SCUIException scex = new SCUIException(
            "classnotfound_exception_while_instantiating_mashup_class");
            scex.setAttribute("mashupid", mashupMetaData.getMashupId());
            scex.setAttribute("className", className);
            throw scex;
        } catch (InstantiationException ex) {
            if (logger.isErrorEnabled()) {
            	logger.error("SCUIMashupRegistry : instantiation_exception_while_instantiating_mashup_class");
            	logger.error("SCUIMashupRegistry : Throwing Exception.");}
            SCUIException scex = new SCUIException(
            "instantiation_exception_while_instantiating_mashup_class");
            scex.setAttribute("mashupid", mashupMetaData.getMashupId());
            scex.setAttribute("className", className);
            throw scex;
        } catch (IllegalAccessException ex) {
            if (logger.isErrorEnabled()) {
            	logger.error("SCUIMashupRegistry : illegalaccess_exception_while_instantiating_mashup_class");
            	logger.error("SCUIMashupRegistry : Throwing Exception.");}
            SCUIException scex = new SCUIException(
            "illegalaccess_exception_while_instantiating_mashup_class");
            scex.setAttribute("mashupid", mashupMetaData.getMashupId());
            scex.setAttribute("className", className);
            throw scex;
        } catch (ClassCastException ex) {
            if (logger.isErrorEnabled()) {
            	logger.error("SCUIMashupRegistry : classcast_exception_while_instantiating_mashup_class");
            	logger.error("SCUIMashupRegistry : Throwing Exception.");}
            SCUIException scex = new SCUIException(
            "classcast_exception_while_instantiating_mashup_class");
            scex.setAttribute("mashupid", mashupMetaData.getMashupId());
            scex.setAttribute("className", className);
            throw scex;
        }
    }

    private SCUIMashupMetaData createMashupExtension(
            Element mashupExtnDefinition, boolean isIncremental) {

        // DOM getAttribute yields an empty string for an absent attribute, which the void check
        // treats as missing.
        String mashupId = mashupExtnDefinition.getAttribute(MASHUP_ID);
        Logger logger = SCUILoggerHelper
                .getLogger(SCUIMashupRegistry.class);
        if (SCUIUtils.isVoid(mashupId)) {
            if (logger.isErrorEnabled()) {
            	logger
                    .error("SCUIMashupRegistry: \"id\" attribute is not found on element.");
            	logger
                    .error("SCUIMashupRegistry: Ignoring this extension.");
            }
            return null;
        }

        Element classInformationEl = SCXmlUtils.getChildElement(
                mashupExtnDefinition, MASHUP_CLASS_INFOMATION);

        // An override must name a handler class; an incremental extension need not have
        // classInformation at all and leaves the class name unset.
        if (!isIncremental) {
        	if (classInformationEl == null
        			|| SCUIUtils.isVoid(classInformationEl
        					.getAttribute(MASHUP_CLASS_NAME))) {
        		if (logger.isErrorEnabled()) {
        			logger
        			.error("SCUIMashupRegistry: \"classInformation\" child element is not present.");
        			logger
        			.error("SCUIMashupRegistry: Ignoring this extension.");
        		}
        		return null;
        	}	
        }
        
        SCUIMashupMetaData mashupExtn = new SCUIMashupMetaData();
        mashupExtn.setMashupId(mashupId);
        // The definition element is stored as passed, not through SCXmlUtils.getCopy as base
        // definitions are.
        mashupExtn.setMashupElement(mashupExtnDefinition);
        if (!isIncremental) {
        	mashupExtn.setMashupClassName(classInformationEl
        			.getAttribute(MASHUP_CLASS_NAME));	
        }

        return mashupExtn;
    }

    private SCUIMashupMetaData createMashupMetaData(Element mashupDefinition) {

        String mashupId = mashupDefinition.getAttribute(MASHUP_ID);

        Logger logger = SCUILoggerHelper
                .getLogger(SCUIMashupRegistry.class);
        if (SCUIUtils.isVoid(mashupId)) {
            if (logger.isErrorEnabled()) {
            	logger
                    .error("SCUIMashupRegistry: \"id\" attribute is not found.");
            	logger
                    .error("SCUIMashupRegistry: Ignoring this mashup.");
            }
            return null;
        }
        
        // The attribute name here is all lowercase; its value is the key later used to find a
        // merger for incremental extensions.
        String mashupType = mashupDefinition.getAttribute("mashuptype");
        if (SCUIUtils.isVoid(mashupType)) {
            if (logger.isErrorEnabled()) {
            	logger
                    .error("SCUIMashupRegistry: \"mashuptype\" attribute is not found for id " + mashupId);
            	logger
                    .error("SCUIMashupRegistry: Ignoring this mashup.");
            }
            return null;
        }

        Element classInformationEl = SCXmlUtils.getChildElement(
                mashupDefinition, MASHUP_CLASS_INFOMATION);

        // A missing child and an empty name attribute are rejected alike, so every registered
        // mashup has a class name to instantiate.
        if (classInformationEl == null
                || SCUIUtils.isVoid(classInformationEl
                        .getAttribute(MASHUP_CLASS_NAME))) {
            if (logger.isErrorEnabled()) {
            	logger
                    .error("SCUIMashupRegistry: \"classInformation\" child element is not present.");
            	logger
                    .error("SCUIMashupRegistry: Ignoring this mashup.");
            }
            return null;
        }

        SCUIMashupMetaData mashupMetaData = new SCUIMashupMetaData();
        
        mashupMetaData.setMashupId(mashupId);
        mashupMetaData.setMashupType(mashupType);
        mashupMetaData.setMashupClassName(classInformationEl
                .getAttribute(MASHUP_CLASS_NAME));
        mashupMetaData.setTransactional(SCXmlUtils
                .getBooleanAttribute(mashupDefinition,
                        MASHUP_TRANSACTIONAL));

        // An absent or void attribute defaults to extensible; only an explicit value is parsed, so
        // extensible="false" blocks override extensions.
        String val = SCXmlUtils.getAttribute(mashupDefinition,
                MASHUP_EXTENSIBLE);

        if (SCUIUtils.isVoid(val)) {
        	mashupMetaData.setExtensible(true);
        } else {
        	mashupMetaData.setExtensible(SCXmlUtils.getBooleanAttribute(
        			mashupDefinition, MASHUP_EXTENSIBLE));
        }

        // Resource id and description are optional; when absent they are stored as empty strings,
        // as DOM getAttribute returns.
        mashupMetaData.setResourceId(mashupDefinition
                .getAttribute(MASHUP_RESOURCE_ID));
        mashupMetaData
                .setMashupDescription(mashupDefinition
                        .getAttribute(MASHUP_DESCRIPTION));
        // The stored element is built with SCXmlUtils.getCopy, and extensions edit the stored
        // element.
        mashupMetaData
                .setMashupElement(SCXmlUtils.getCopy(mashupDefinition));

        return mashupMetaData;
    }

    /**
     * Delegates with the servlet context held by the UI context.
     */
    public synchronized void flushMashups(SCUIContext uiContext) {
        flushMashups(uiContext.getServletContext());
    }
    
    public synchronized void flushMashups(ServletContext servletContext) {		   	    	
    	// Outside dev mode this is a no-op, and the recorded path lists are empty there anyway.
    	if (!SCUIUtils.isDevMode())
    		return;
    	
        // Merger instances and recorded path lists are not cleared, so mergers need not be
        // re-added after a flush. Until the reloads below finish, getMashupMetaData, which takes
        // no lock, can return null.
        mashupMetaDataMap.clear();
        mashupClassInstances.clear();
        
		String file;
		// Iterates an array snapshot. Reloading calls the recording code again, but the contains
		// checks keep the paths from being added twice.
		ArrayListIterator it = new ArrayListIterator(registeredMashupXmls.toArray());
		while(it.hasNext()) {
			file = (String)it.next();
			// Base files go first so extensions find their parents; each reload also quietly
			// retries the matching "/extn" file.
			loadMashupXml(file, servletContext);
		}
		
		ArrayListIterator incrementalIter = new ArrayListIterator(registeredIncrementalMashupExtnXmls.toArray());
		while(incrementalIter.hasNext()) {
			file = (String)incrementalIter.next();
			loadIncrementalMashupExtnXml(file, servletContext);
		}
		
		// Override files are replayed last, so after a flush any incremental merges are applied
		// before an override sets the extension-applied flag.
		ArrayListIterator overrideIter = new ArrayListIterator(registeredOverrideMashupXmls.toArray());
		while(overrideIter.hasNext()) {
			file = (String)overrideIter.next();
			loadOverrideMashupXml(file, servletContext);
		}
	}
    
    /**
     * The first cache lookup holds the registry lock, like creation and flushing. On a miss, the
     * synchronized create method checks the cache again before it creates anything.
     */
    public ISCUIMashup getMashupClassInstance(
            SCUIMashupMetaData mashupMetaData) {
        synchronized (this) {
            if (mashupClassInstances.containsKey(mashupMetaData
                    .getMashupClassName())) {
                return (ISCUIMashup) mashupClassInstances
                        .get(mashupMetaData.getMashupClassName());
            }
        }
        // The lock is released here; createMashupClassInstance takes it again and re-checks the
        // cache before creating.
        return createMashupClassInstance(mashupMetaData);
    }

    /**
     * Takes no lock and returns null for an unknown id or one skipped as invalid.
     */
    public SCUIMashupMetaData getMashupMetaData(String mashupId) {
        return (SCUIMashupMetaData) mashupMetaDataMap.get(mashupId);
    }

    public void loadMashupExtension(Element mashupExtnDefinition,
            boolean isIncremental) {
        Logger logger = SCUILoggerHelper
                .getLogger(SCUIMashupRegistry.class);
        if (logger.isDebugEnabled()) {
            logger
                    .debug("SCUIMashupRegistry: Creating mashup extension from element "
                            + SCXmlUtils.getString(mashupExtnDefinition));
        }

        // A null result means the element was invalid and has already been logged; nothing is
        // registered.
        SCUIMashupMetaData mashupExtn = createMashupExtension(
                mashupExtnDefinition, isIncremental);

        if (mashupExtn == null) {
            return;
        }

        registerMashupExtn(mashupExtn, isIncremental);
    }

    public void loadMashupExtensions(Document inDoc, boolean isIncremental) {
        // Elements are processed in document order, so within one file the first override for an
        // id wins and later ones are rejected.
        ArrayList mashupList = SCXmlUtils.getChildren(
                inDoc.getDocumentElement(), MASHUP_ELEMENT_NAME);

        ListIterator it = mashupList.listIterator();
        while (it.hasNext()) {
            Element mashupEl = (Element) it.next();
            loadMashupExtension(mashupEl, isIncremental);
        }
    }

    public void loadOverrideMashupXml(String extnPath, SCUIContext uiContext) {
        loadOverrideMashupXml(extnPath, uiContext.getServletContext());
    }
    
    /**
     * autoExtnLoad is false, so a missing or unparsable override file throws instead of being
     * skipped.
     */
    public void loadOverrideMashupXml(String extnPath, ServletContext servletContext) {
        loadMashupExtnXml(extnPath, servletContext, false, false);
    }
    
    private void loadMashupExtnXml(String extnPath, ServletContext servletContext, boolean autoExtnLoad, boolean isIncremental) {
        Logger logger = SCUILoggerHelper
                .getLogger(SCUIMashupRegistry.class);
        if (logger.isDebugEnabled()) {
            logger
                    .debug("SCUIMashupRegistry: Loading mashup extentions from file "
                            + extnPath + " ...");
        }
        // The path is resolved against the web application through
        // ServletContext.getResourceAsStream, which returns null when no resource exists.
        InputStream extnInputStream = servletContext.getResourceAsStream(extnPath);

        if (extnInputStream == null) {
            // The implicit "/extn" lookup from loadMashupXml passes autoExtnLoad true, so a
            // missing file there is normal and returns silently.
            if (!autoExtnLoad) {
                SCUIException ex = new SCUIException(
                        "mashup_extension_file_not_found");
                ex.setAttribute(FILE_PATH_ATTR, extnPath);
                if (logger.isErrorEnabled()) {
                    logger.error("SCUIMashupRegistry: Could not find file "
                            + extnPath);
                    logger.error("SCUIMashupRegistry: Throwing exception.");
                }
                throw ex;
            }
            return;
        }

        // A null document means the stream could not be parsed as XML; again only explicit loads
        // throw.
        Document extnDoc = SCXmlUtils.createFromStream(extnInputStream);

        if (extnDoc == null) {
            if (!autoExtnLoad) {
                SCUIException ex = new SCUIException(
                        "mashup_extension_file_wrong_format");
                ex.setAttribute(FILE_PATH_ATTR, extnPath);
                if (logger.isErrorEnabled()) {
                    logger
                            .error("SCUIMashupRegistry: Found file is not a valid xml file. File path - "
                                    + extnPath);
                    logger.error("SCUIMashupRegistry: Throwing exception.");
                }
                throw ex;
            }
            return;
        }

        if (SCUIUtils.isDevMode()) {
            // Only explicit loads are recorded, because implicit "/extn" files are retried by
            // reloading their base file. A path already in either list is not recorded again, so
            // it is replayed under the first kind it was loaded as.
            if (!autoExtnLoad
            		&& !registeredIncrementalMashupExtnXmls.contains(extnPath)
            		&& !registeredOverrideMashupXmls.contains(extnPath)) {
            	if (isIncremental) {
            		registeredIncrementalMashupExtnXmls.add(extnPath);	
            	} else {
            		registeredOverrideMashupXmls.add(extnPath);
				}
            }
        }

        // Recording happens before the extensions are applied, so a file that parses but holds
        // only invalid elements is still replayed on flush.
        loadMashupExtensions(extnDoc, isIncremental);

        if (logger.isDebugEnabled()) {
            logger
                    .debug("SCUIMashupRegistry: Loading mashup extentions from file "
                            + extnPath + " . Done.");
        }
    }
    
    public void loadIncrementalMashupExtnXml(String extnPath, SCUIContext uiContext) {
        loadIncrementalMashupExtnXml(extnPath, uiContext.getServletContext());
    }
    
    /**
     * autoExtnLoad is false, so a missing or unparsable file throws SCUIException.
     */
    public void loadIncrementalMashupExtnXml(String extnPath, ServletContext servletContext) {
    	loadMashupExtnXml(extnPath, servletContext, false, true);
    }

    public void loadMashupMetaData(Document inDoc) {
        // Only direct "mashup" children of the root are read; deeper elements are ignored.
        ArrayList mashupList = SCXmlUtils.getChildren(
                inDoc.getDocumentElement(), MASHUP_ELEMENT_NAME);

        ListIterator it = mashupList.listIterator();

        while (it.hasNext()) {
            Element mashupEl = (Element) it.next();
            // Each element is handled on its own, so one invalid or duplicate mashup is skipped
            // without stopping the rest of the file.
            loadMashupMetaData(mashupEl);
        }
    }

    public void loadMashupMetaData(Element mashupDefn) {
        Logger logger = SCUILoggerHelper
                .getLogger(SCUIMashupRegistry.class);
        if (logger.isDebugEnabled()) {
            logger
                    .debug("SCUIMashupRegistry: Creating mashup from element "
                            + SCXmlUtils.getString(mashupDefn));
        }

        // A null return means a required id, mashuptype or class name was missing; the cause has
        // already been logged.
        SCUIMashupMetaData mashupMetaData = createMashupMetaData(mashupDefn);

        if (mashupMetaData == null) {
            return;
        }

        // Duplicate ids are rejected inside registerMashup, keeping the first definition.
        registerMashup(mashupMetaData);
    }

    /**
     * overrideExisting must not be null, since equals is called on it.
     */
    public void loadMashupMetaData(Element mashupDefn, String overrideExisting) {
        Logger logger = SCUILoggerHelper
                .getLogger(SCUIMashupRegistry.class);

        if (SCUIUtils.isDevMode()) {
            if (logger.isDebugEnabled()) {
                logger.debug("SCUIMashupRegistry: Creating mashup from element "
                        + SCXmlUtils.getString(mashupDefn));
            }

            SCUIMashupMetaData mashupMetaData = createMashupMetaData(mashupDefn);

            if (mashupMetaData == null) {
                return;
            }

            // With "true", a definition replaces an existing entry of the same id; if no entry
            // exists, nothing is registered. Any other value registers normally, so a duplicate id
            // is ignored.
            if (overrideExisting.equals("true")) {
                String mashupKey = mashupMetaData.getMashupId();
                if (mashupMetaDataMap.containsKey(mashupKey)) {
                    // The old entry, with any extension applied to it, is dropped and the new one
                    // starts unextended; the cached handler instance for the old class name stays.
                    mashupMetaDataMap.remove(mashupKey);
                    if (logger.isDebugEnabled()) {
                        logger.debug("SCUIMashupRegistry: Removed "
                                + mashupKey
                                + " from mashupMetaDataMap.");
                    }
                    registerMashup(mashupMetaData);
                }
            } else {
                registerMashup(mashupMetaData);
            }
        } else if (logger.isErrorEnabled()) {
            logger.error("SCUIMashupRegistry: loadMashupMetaData(" +
            		"Element, String)" +  
            		" method is meant to be accessed in wufdevmode only. It should not be accessed otherwise.");
        }
    }

    /**
     * Loads mashups to the registry.
     * 
     * @param xmlPath
     * @param uiContext
     */

    public void loadMashupXml(String xmlPath, SCUIContext uiContext) {
        // Delegates with the servlet context held by the UI context.
        loadMashupXml(xmlPath, uiContext.getServletContext());
    }
    
    public void loadMashupXml(String xmlPath, ServletContext servletContext) {
        Logger logger = SCUILoggerHelper
                .getLogger(SCUIMashupRegistry.class);
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIMashupRegistry: Loading mashups from file "
                    + xmlPath + " ... ");
        }
        InputStream inputStream = servletContext.getResourceAsStream(xmlPath);
        // Unlike extension loading, a missing base file always throws.
        if (inputStream == null) {
            SCUIException ex = new SCUIException("mashup_file_not_found");
            ex.setAttribute(FILE_PATH_ATTR, xmlPath);
            if (logger.isErrorEnabled()) {
                logger.error("SCUIMashupRegistry: Could not find file - "
                        + xmlPath);
                logger.error("SCUIMashupRegistry: Throwing exception.");
            }
            throw ex;
        }

        Document doc = SCXmlUtils.createFromStream(inputStream);

        // An unparsable base file also throws, before anything is recorded or registered.
        if (doc == null) {
            SCUIException ex = new SCUIException("mashup_file_wrong_format");
            ex.setAttribute(FILE_PATH_ATTR, xmlPath);
            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUIMashupRegistry: Found file is not a valid xml file. File path - "
                                + xmlPath);
                logger.error("SCUIMashupRegistry: Throwing exception.");
            }
            throw ex;
        }

        if (SCUIUtils.isDevMode()) {
            // The contains check keeps reloads by flushMashups from adding the same path again.
            if (!registeredMashupXmls.contains(xmlPath))
                registeredMashupXmls.add(xmlPath);
        }

        // Base definitions are registered before the extension file is read, so its extensions can
        // find their parents.
        loadMashupMetaData(doc);
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIMashupRegistry: Loading mashups from file "
                    + xmlPath + "Done.");
        }

        // extension file.
        String extnPath = "/extn" + xmlPath;
        if (logger.isDebugEnabled()) {
            logger
                    .debug("SCUIMashupRegistry: Trying to load extension form path - "
                            + extnPath);
        }

        // Loaded as an override extension with autoExtnLoad true: a missing or unparsable file is
        // skipped without error and the path is not recorded.
        loadMashupExtnXml(extnPath, servletContext, true, false);
    }

    private void registerMashup(SCUIMashupMetaData mashupMetaData) {
        String mashupKey = mashupMetaData.getMashupId();

        // First registration wins; a later definition with the same id is logged and dropped,
        // leaving the stored entry and any extension on it unchanged.
        if (mashupMetaDataMap.containsKey(mashupKey)) {
            Logger logger = SCUILoggerHelper
                    .getLogger(SCUIMashupRegistry.class);
            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUIMashupRegistry: There is already a mashup registerd with same id. Mashup ID - "
                                + mashupKey);
                logger.error("SCUIMashupRegistry: Ignoring this mashup.");
            }
            return;
        }

        mashupMetaDataMap.put(mashupKey, mashupMetaData);
    }

    private void registerMashupExtn(SCUIMashupMetaData mashupExtn, boolean isIncremental) {
        String mashupKey = mashupExtn.getMashupId();

        Logger logger = SCUILoggerHelper
                .getLogger(SCUIMashupRegistry.class);

        // An extension needs its base mashup loaded first; extensions for unknown ids are dropped
        // rather than kept for later.
        if (!mashupMetaDataMap.containsKey(mashupKey)) {
            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUIMashupRegistry: There is no original mashup found with mashup id "
                                + mashupKey);
                logger.error("SCUIMashupRegistry: Ignoring this extension.");
            }
            return;
        }

        SCUIMashupMetaData parentMashupMetaData = (SCUIMashupMetaData) mashupMetaDataMap
                .get(mashupKey);

        // Only overrides honour the extensible flag; incremental extensions are merged even into
        // mashups marked not extensible.
        if (!isIncremental && !parentMashupMetaData.isExtensible()) {
            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUIMashupRegistry: Original mashup is not extensible. Mashup ID - "
                                + mashupKey);
                logger.error("SCUIMashupRegistry: Ignoring this extension.");
            }
            return;
        }

        // Set only by an override, so once an override is applied every later extension for this
        // id, of either kind, is rejected.
        if (parentMashupMetaData.isExtensionApplied()) {
            if (logger.isErrorEnabled()) {
                logger
                        .error("SCUIMashupRegistry: Already one extension is applied on original mashup. Mashup ID - "
                                + mashupKey);
                logger.error("SCUIMashupRegistry: Ignoring this extension.");
            }
            return;
        }

        // The global switch is checked last, so the earlier validation errors are still logged
        // when extensions are turned off.
        if (!SCUIUtils.isApplyMashupExtensions()) {
            if (logger.isDebugEnabled()) {
                logger
                        .debug("SCUIMashupRegistry: Dev mode is set not to apply mashup extensions.");
                logger.debug("SCUIMashupRegistry: Ignoring this extension.");
            }
            return;
        }

        if (!isIncremental) {
        	applyMashupExtension(mashupExtn, parentMashupMetaData);	
        } else {
        	applyIncrementalMashupExtension(mashupExtn, parentMashupMetaData);	
		}
    }
    
    /**
     * Returns the live map, so changes by a caller affect merger lookups for later incremental
     * loads.
     */
    public HashMap getMashupMergerClassInstances() {
        return mashupMergerClassInstances;
    }

    /**
     * Returns the live list, which stays empty outside dev mode.
     */
    public ArrayList<String> getRegisteredMashupXmls() {
        return registeredMashupXmls;
    }

    public void addMashupMerger(String mashupType,
			ISCUIMashupMerger mashupMerger) {
		// A second merger for the same type replaces the first. Mergers are used when incremental
		// files load, so add them before loading those files.
		mashupMergerClassInstances.put(mashupType, mashupMerger);
	}
}
