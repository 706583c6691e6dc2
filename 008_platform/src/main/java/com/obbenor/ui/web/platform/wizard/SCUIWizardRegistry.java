package com.obbenor.ui.web.platform.wizard;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;

import javax.servlet.ServletContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to register the wizard and wizard extension meta data.
 * 
 */
public class SCUIWizardRegistry {
	private final YFCLogCategory logger = YFCLogCategory
	.instance(SCUIWizardRegistry.class);
	/**
	 * Attribute which stores file path
	 */
	private static final String FILE_PATH_ATTR = "filePath";

	/**
	 * wizard element name
	 */
	private static final String WIZARD_ELEMENT_NAME = "wizard";

	/**
	 * wizard id
	 */
	private static final String WIZARD_ID = "id";
	
	/**
	 * Map to store WizardMetaData objects.
	 */
	private final HashMap wizardMetaDataMap;
	
	/**
	 * Map to store flow controller objects.
	 */
	private final HashMap flowControllerClassInstances;
	
	/**
	 * List to store wizard files those are getting registered
	 */
	private final ArrayList registeredWizardXmls;
	
	/**
	 * List to store wizard extension files those are getting registered
	 */
	private final ArrayList registeredWizardExtnXmls;
	
	/**
	 * Constructor
	 */
	public SCUIWizardRegistry() {
		super();
		this.wizardMetaDataMap = new HashMap();
		this.flowControllerClassInstances = new HashMap();
		this.registeredWizardXmls = new ArrayList();
		this.registeredWizardExtnXmls = new ArrayList();
	}
	
	
	/**
	 * Apply the wizard extension on to the wizard
	 * 
	 * @param wizardExtn -
	 *            wizard extension object
	 * @param parentwizardMetaData -
	 *            wizard object on which extension needs to be applied
	 */
	private void applyWizardExtension(SCUIWizardMetaData wizardExtn,
			SCUIWizardMetaData parentwizardMetaData) {
		// TODO: Apply wizard extension
	}

	/**
	 * Create wizard extension object from wizard extension definition.
	 * 
	 * @param wizardExtDefinition -
	 *            wizard extension element definition
	 * @return returns the wizard extension object
	 */
	private SCUIWizardMetaData createWizardExtension(Element wizardExtDefinition) {
		String wizardId = wizardExtDefinition.getAttribute(WIZARD_ID);
		// A missing or empty id yields null, which callers treat as a reason to skip the
		// extension.
		if (SCUIUtils.isVoid(wizardId)) {
			if (logger.isDebugEnabled()) {
				logger
						.debug("\"id\" attribute is not found on element");
				logger
						.debug("Ignoring this extension");
			}
			return null;
		}
		SCUIWizardMetaData wizardExtn = new SCUIWizardMetaData(wizardExtDefinition);
		return wizardExtn;
		
	}

	/**
	 * Create wizard object from wizard definition.
	 * 
	 * @param wizardDefinition -
	 *            wizard element definition
	 * @return returns the wizard object defined in wizard definition
	 */
	private SCUIWizardMetaData createWizardMetaData(Element wizardDefinition) {
		String wizardId = wizardDefinition.getAttribute(WIZARD_ID);
		// A wizard without an id cannot be keyed in the registry, so it is skipped and null is
		// returned.
		if (SCUIUtils.isVoid(wizardId)) {
			if (logger.isDebugEnabled()) {
				logger
						.debug("\"id\" attribute is not found on element");
				logger
						.debug("Ignoring this wizard");
			}
			return null;
		}
		SCUIWizardMetaData wizardMetaData = new SCUIWizardMetaData(wizardDefinition);
		return wizardMetaData;
	}
	
	/**
	 * This methods clears the wizardMetaDataMap and reloads all the wizard xmls
	 * into it. Used for dev mode purpose only.
	 * 
	 * @param uiContext -
	 *            pass UserContext object
	 */
	public synchronized void flushWizards(SCUIContext uiContext) {
		// This delegates with the servlet context; the synchronization here and on the overload
		// keeps reloads from overlapping.
		flushWizards(uiContext.getServletContext());
	}

	/**
	 * This methods clears the wizardMetaDataMap and reloads all the wizard xmls
	 * into it. Used for dev mode purpose only.
	 * 
	 * @param servletContext -
	 *            pass servletContext object
	 */
	public synchronized void flushWizards(ServletContext servletContext) {

		// Outside dev mode this does nothing, so a registry in production is never emptied.
		if (!SCUIUtils.isDevMode()) {
			return;
		}

		// Both maps are cleared first so that reloaded wizards are not rejected as duplicates by
		// registerWizard, and so that cached controllers are rebuilt.
		wizardMetaDataMap.clear();
		flowControllerClassInstances.clear();
		// All base wizards are reloaded before the explicit extension files, since extensions need
		// their parent wizard to be present already.
		ListIterator it = registeredWizardXmls.listIterator();
		while (it.hasNext()) {
			String file = (String) it.next();
			loadWizardXml(file, servletContext);
		}

		it = registeredWizardExtnXmls.listIterator();
		while (it.hasNext()) {
			String file = (String) it.next();
			loadWizardExtnXml(file, servletContext);
		}

	}
	
	/**
	 * Return a WizadMetaData object defined for the wizardId defined in the
	 * parameter.
	 * 
	 * @param wizardId -
	 *            wizard id for which wizard is requested
	 * @return returns reference of wizard meta data.
	 */
	public SCUIWizardMetaData getWizardMetaData(String wizardId) {
		return (SCUIWizardMetaData) wizardMetaDataMap.get(wizardId);
	}
	

	
	/**
	 * This method is used to load individual wizard extension
	 * 
	 * @param wizardExtensionDefinition -
	 * 									wizard extension element
	 */
	public void loadWizardExtension(Element wizardExtensionDefinition) {
		if (logger.isDebugEnabled()) {
			logger
	.debug("Creating wizard extension from element "
							+ SCXmlUtils.getString(wizardExtensionDefinition));
		}
		
		SCUIWizardMetaData wizardExtn = createWizardExtension(wizardExtensionDefinition);
		if (wizardExtn == null) {
			return;
		}
		
		registerWizardExtn(wizardExtn);

	}
	
	/**
	 * This method is used to load multiple wizard extension
	 * 
	 * @param inDoc -
	 * 				wizard extension document
	 */
	public void loadWizardExtensions(Document inDoc) {
		ArrayList wizardList = SCXmlUtils.getChildren(inDoc.getDocumentElement(), WIZARD_ELEMENT_NAME);
		ListIterator it = wizardList.listIterator();
		while (it.hasNext()) {
			Element wizardEl = (Element) it.next();
			loadWizardExtension(wizardEl);
		}
	}
	
	/**
	 * This method is used to load a wizard extension xml as registry object
	 * 
	 * @param extnPath -
	 *            path of the wizard extension file
	 * @param uiContext -
	 *            pass UserContext object
	 */
	public void loadWizardExtnXml(String extnPath, SCUIContext uiContext) {
		loadWizardExtnXml(extnPath, uiContext.getServletContext());
	}

	/**
	 * This method is used to load a wizard extension xml as registry object
	 * 
	 * @param extnPath -
	 *            path of the wizard extension file
	 * @param servletContext -
	 *            pass ServletContext
	 */
	public void loadWizardExtnXml(String extnPath, ServletContext servletContext) {
		loadWizardExtnXml(extnPath, servletContext, false);
	}

	/**
	 * This method is used to load a wizard extension xml as registry object
	 * 
	 * @param extnPath -
	 *            path of the wizard extension file
	 * @param servletContext -
	 *            pass ServletContext
	 * @param autoExtnLoad -
	 *            if false raise an exception when xml file is not found, else
	 *            return quietly
	 */
	private void loadWizardExtnXml(String extnPath, ServletContext servletContext, boolean autoExtnLoad) {
		if (logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Loading wizard extentions from file "
							+ extnPath + " ...");
		}

		InputStream extnInputStream = servletContext
				.getResourceAsStream(extnPath);
		
		if (extnInputStream == null) {
			// An explicitly requested extension file must exist, and an error is thrown if it does
			// not; an auto-loaded one may be absent.
			if (autoExtnLoad == false) {
				SCUIException ex = new SCUIException("wizard_extension_file_not_found");
				ex.setAttribute(FILE_PATH_ATTR, extnPath);
				if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger
							.error("SCUIWizardRegistry: Could not find file " + extnPath);
					logger.error("SCUIWizardRegistry: Throwing exception");
				}
				throw ex;
			} else {
				return;
			}
		}
		
		Document extnDoc = SCXmlUtils.createFromStream(extnInputStream);
		// Here createFromStream is treated as returning null for content that cannot be parsed.
		if (extnDoc == null) {
			if (autoExtnLoad == false) {
				SCUIException ex = new SCUIException("wizard_extension_file_wrong_format");
				ex.setAttribute(FILE_PATH_ATTR, extnPath);
				if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
					logger
							.error("SCUIWizardRegistry: Found file is not a valid xml file. File path - "
									+ extnPath);
					logger.error("SCUIWizardRegistry: Throwing exception");
				}
				throw ex;
			} else {
				return;
			}
		}
		
		// Only explicitly requested extension files are remembered; the auto-loaded "/extn" files
		// are found again when their wizard is reloaded.
		if (SCUIUtils.isDevMode() && autoExtnLoad == false
				&& registeredWizardExtnXmls.contains(extnPath) == false) {
			registeredWizardExtnXmls.add(extnPath);
		}

		loadWizardExtensions(extnDoc);

		if (logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Loading wizard extentions from file "
							+ extnPath + ". Done");
		}		
	}
		
	/**
	 * This method is used to load wizard meta information from wizard xmls as
	 * registry objects
	 * 
	 * @param inDoc -
	 *            all the wizard information in xml format
	 */
	public void loadWizardMetaData(Document inDoc) {
		ArrayList wizardList = SCXmlUtils.getChildren(inDoc.getDocumentElement(),
				WIZARD_ELEMENT_NAME);
		ListIterator it = wizardList.listIterator();
		while (it.hasNext()) {
			Element wizardEl = (Element) it.next();
			loadWizardMetaData(wizardEl);
		}
	}
	
	/**
	 * This method is used to load individual wizard meta information from wizard
	 * xml as registry objects
	 * 
	 * @param wizardDefn-
	 *            wizard information in xml format
	 */
	public void loadWizardMetaData(Element wizardDefn) {
		if (logger.isDebugEnabled()) {
			logger
.debug("SCUIWizardRegistry: Creating wizard from element "
							+ SCXmlUtils.getString(wizardDefn));
		}
		
		SCUIWizardMetaData wizardMetaData = createWizardMetaData(wizardDefn);
		if (wizardMetaData == null) {
			return;
		}
		registerWizard(wizardMetaData);
	}
	
	/**
	 * This method is used to load wizard xml as registry objects
	 * 
	 * @param xmlPath-
	 *            wizard xml path
	 * @param uiContext -
	 *            uiContext object
	 */
	public void loadWizardXml(String xmlPath, SCUIContext uiContext) {
		loadWizardXml(xmlPath, uiContext.getServletContext());
	}

	/**
	 * This method is used to load wizard xml as registry objects
	 * 
	 * @param xmlPath-
	 *            wizard xml path
	 * @param servletContext-
	 *            ServletContext to get input stream
	 */
	public void loadWizardXml(String xmlPath, ServletContext servletContext) {
		if (logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Loading wizards from file "
							+ xmlPath + " ... ");
		}

		InputStream inputStream = servletContext
				.getResourceAsStream(xmlPath);
		
		if (inputStream == null) {
			SCUIException ex = new SCUIException("wizard_file_not_found");
			ex.setAttribute(FILE_PATH_ATTR, xmlPath);
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error("SCUIWizardRegistry: Could not find file - " + xmlPath);				
				logger.error("SCUIWizardRegistry: Throwing exception");
			}
			throw ex;
		}		
		
		Document doc = SCXmlUtils.createFromStream(inputStream);
		if (doc == null) {
			SCUIException ex = new SCUIException("wizard_file_wrong_format");
			ex.setAttribute(FILE_PATH_ATTR, xmlPath);
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error("SCUIWizardRegistry: Found file is not a valid xml file. File path - " + xmlPath);
				logger.error("SCUIWizardRegistry: Throwing exception");
			}
			throw ex;
		}
		
		// Paths are remembered only in dev mode, so that flushWizards can reload them; duplicates
		// are not added twice.
		if (SCUIUtils.isDevMode() && registeredWizardXmls.contains(xmlPath) == false) {
			registeredWizardXmls.add(xmlPath);
		}

		// Wizards are registered before their extension file is read, because registerWizardExtn
		// skips extensions that have no registered parent.
		loadWizardMetaData(doc);
		
		if (logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Loading wizards from file " + xmlPath + "Done");
		}

		// Now load respective extension xml
		String extnPath = "/extn" + xmlPath;
		if (logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Trying to load extension form path - " + extnPath);
		}
		
		// Passing true makes a missing or malformed extension file return quietly. An extension is
		// optional for every wizard and is not recorded for dev-mode reload, because it is
		// reloaded through this call.
		loadWizardExtnXml(extnPath, servletContext, true);
	}

	
	/**
	 * This methods registers the wizard for which it is called to the wizard
	 * meta data map
	 * 
	 * @param wizardMetaData -
	 *            wizard object that needs to be registered
	 */
	private void registerWizard(SCUIWizardMetaData wizardMetaData) {
		String wizardKey = wizardMetaData.getWizardId();
		// The first wizard registered with a given id wins, and later definitions with the same id
		// are dropped.
		if (wizardMetaDataMap.containsKey(wizardKey)) {
			if (logger.isDebugEnabled()) {
				logger
						.debug("SCUIWizardRegistry: There is already a wizard registerd with same id. Wizard ID - "
								+ wizardKey);
				logger
						.debug("SCUIWizardRegistry: Ignoring this wizard");
			}
			return;
		}
		wizardMetaDataMap.put(wizardKey, wizardMetaData);
	}
	
	/**
	 * This methods registers the wizard extension for which it is called to the original wizard
	 * 
	 * @param wizardExtn -
	 *            wizard extension object that needs to be registered
	 */
	private void registerWizardExtn(SCUIWizardMetaData wizardExtn) {
		String wizardKey = wizardExtn.getWizardId();
		if (wizardMetaDataMap.containsKey(wizardKey) == false) {
			if (logger.isDebugEnabled()) {
				logger
						.debug("SCUIWizardRegistry: There is no original wizard found with wizard id " + wizardKey);
				logger
						.debug("SCUIWizardRegistry: Ignoring this extension");
			}
			return;
		}
		SCUIWizardMetaData parentWizardMetaData = (SCUIWizardMetaData)wizardMetaDataMap.get(wizardKey);
		// An extension is ignored unless the parent is extensible, has no extension yet, and the
		// platform allows extensions; at most one extension is applied per wizard.
		if (parentWizardMetaData.isExtensible() == false) {
			if (logger.isDebugEnabled()) {
				logger
						.debug("SCUIWizardRegistry: Original wizard is not extensible. Wizard ID - "
								+ wizardKey);
				logger
						.debug("SCUIWizardRegistry: Ignoring this extension");
			}
			return;
		}
		if (parentWizardMetaData.isExtensionApplied()) {
			if (logger.isDebugEnabled()) {
				logger
						.debug("SCUIWizardRegistry: Already one extension is applied on original wizard."
								+ " Wizard ID - " + wizardKey);
				logger
						.debug("SCUIWizardRegistry: Ignoring this extension");
			}
			return;
		}
		if (SCUIPlatformUtils.isApplyWizardExtensions() == false) {
			if (logger.isDebugEnabled()) {
				logger
				.debug("SCUIWizardRegistry: Dev mode is set not to apply wizard extensions");
				logger
						.debug("SCUIWizardRegistry: Ignoring this extension");
			}			
			return;
		}
		
		applyWizardExtension(wizardExtn, parentWizardMetaData);
		// The flag is set after applying, so any later extension for the same wizard id is
		// rejected.
		parentWizardMetaData.setExtensionApplied(true);
	}
	
	/**
	 * Returns the flow controller object for the wizard object
	 * 
	 * @param wizardMetaData - wizard object
	 * @param uiContext - SCUIContext object
	 * @return returns the flow controller object for the wizard
	 * 
	 */
	public ISCUIWizardFlowController getFlowController(SCUIWizardMetaData wizardMetaData, SCUIContext uiContext) {
		String flowController = wizardMetaData.getFlowController();
		// An empty or missing flowController attribute falls back to the default controller class.
		if (SCUIUtils.isVoid(flowController)) {
			flowController = "com.obbenor.ui.web.platform.wizard.SCUIDefaultWizardController";
		}
		
		if (logger.isDebugEnabled()) {
			logger
					.debug("SCUIWizardRegistry: Wizard flow controller class is "
							+ flowController);
		}
		// This check runs under the same lock as createFlowControllerInstance and flushWizards,
		// so only one instance is created per class name.
		synchronized (this) {
		if (!flowControllerClassInstances.containsKey(flowController)) {
			createFlowControllerInstance(flowController);
		}
		
		// One controller instance is cached per class name and shared by every wizard and request
		// that uses it.
		return (ISCUIWizardFlowController)flowControllerClassInstances.get(flowController);
		}
	}
	
	/**
	 * This method is used to instantiate wizard flow controller
	 * 
	 * @param flowController -
	 *            wizard flow controller class name
	 */
	private synchronized void createFlowControllerInstance(String flowController) {
		if (logger.isDebugEnabled()) {
			logger.debug("SCUIWizardRegistry: Instantiation wizard controller class "
						+ flowController);
		}

		// This is the second check, made inside the lock, so that a concurrent caller that already
		// created the instance is not repeated.
		if (flowControllerClassInstances.containsKey(flowController)) {
			return;
		}

		try {
			// The class is loaded through this class's loader and built with its public
			// no-argument constructor. A class that does not implement ISCUIWizardFlowController
			// ends in the ClassCastException branch.
			ISCUIWizardFlowController flowControllerObj = (ISCUIWizardFlowController) this
					.getClass().getClassLoader().loadClass(flowController)
					.newInstance();
			flowControllerClassInstances.put(flowController, flowControllerObj);
			return;
		} catch (SecurityException ex) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error("SCUIWizardRegistry: Security exception occurred while instantiating wizard controller class");				
				logger.error("SCUIWizardRegistry: Throwing exception");
			}
			SCUIException e = new SCUIException(
					"security exception while instantiating wizard class");
			e.setAttribute("Class Name", flowController);
			throw e;

		} catch (ClassNotFoundException ex) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error("SCUIWizardRegistry: Class not found exception occurred while instantiating wizard controller class");				
				logger.error("SCUIWizardRegistry: Throwing exception");
			}
			SCUIException e = new SCUIException(
					"classnotfound exception while instantiating wizard controller class");
			e.setAttribute("Class Name", flowController);
			throw e;

		} catch (InstantiationException ex) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error("SCUIWizardRegistry: Instantiation exception occurred while instantiating wizard controller clas");				
				logger.error("SCUIWizardRegistry: Throwing exception");
			}
			SCUIException e = new SCUIException(
					"instantiation exception while instantiating wizard controller class");
			e.setAttribute("Class Name", flowController);
			throw e;

		} catch (IllegalAccessException ex) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error("SCUIWizardRegistry: Illegal access exception occurred while instantiating wizard controller class");				
				logger.error("SCUIWizardRegistry: Throwing exception");
			}
			SCUIException e = new SCUIException(
					"illegalaccess exception while instantiating wizard controller class");
			e.setAttribute("Class Name", flowController);
			throw e;

		} catch (java.lang.ClassCastException ex) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
				logger
						.error("SCUIWizardRegistry: Classcast exception occurred while instantiating wizard controller class");				
				logger.error("SCUIWizardRegistry: Throwing exception");
			}
			SCUIException e = new SCUIException(
					"classcast exception while instantiating wizard controller class");
			e.setAttribute("Class Name", flowController);
			throw e;
		}
	}
}
