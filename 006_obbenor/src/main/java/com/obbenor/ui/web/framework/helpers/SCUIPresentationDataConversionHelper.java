package com.obbenor.ui.web.framework.helpers;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.presentation.data.ISCUIDataConvertor;
import com.obbenor.ui.web.framework.presentation.data.ISCUIPresentationDataConvertor;
import com.obbenor.ui.web.framework.presentation.data.SCUIDataConversionManager;
import com.obbenor.ui.web.framework.presentation.data.SCUIPresentationDataConversionManager;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.HashMap;

import javax.servlet.ServletContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 *
 * Default Helper class to facilitate data conversion components.
 * 
 *
 *
 */
public class SCUIPresentationDataConversionHelper {

	/**
	 * One presentation conversion manager per application id, created lazily on first
	 * registration; the map is shared by every application in this class loader.
	 */
	private static final HashMap<String, SCUIPresentationDataConversionManager> convertorsManagerMap = new HashMap<String, SCUIPresentationDataConversionManager>();

	/**
	 * Element and Attr convertors are kept in separate per-application managers, so registering
	 * one kind never makes the other kind report a convertor as registered.
	 */
	private static final HashMap<String,SCUIDataConversionManager<Element>> elementConversionManagersMap = new HashMap<String,SCUIDataConversionManager<Element>>();
	private static final HashMap<String,SCUIDataConversionManager<Attr>> attributeConversionManagersMap = new HashMap<String, SCUIDataConversionManager<Attr>>();

	/**
	 * Register a presentation data convertor with the framework
	 * 
	 * @param qualifiedAttributeName
	 * @param convertor
	 * @param displayPriority
	 * @param servletContext
	 */
	public static void registerConvertor(String qualifiedAttributeName, ISCUIPresentationDataConvertor convertor, int displayPriority, ServletContext servletContext) {
		// The application id from the servlet context is the key; lookups later derive the same id
		// from a session context, so both must resolve to the same value for a registration to be
		// found.
		String applicationId = SCUIUtils.getApplicationId(servletContext);
		SCUIPresentationDataConversionManager conversionManager = convertorsManagerMap.get(applicationId);
		
		// The lookup and the put are not synchronized, so two first registrations for one
		// application at the same time could each create a manager, and the earlier one's
		// convertors would then be lost.
		if (SCUIUtils.isVoid(conversionManager)) {
			conversionManager = new SCUIPresentationDataConversionManager();
			convertorsManagerMap.put(applicationId, conversionManager);
		}
		
		// Priority and servlet context are passed through unchanged; their ordering rules live in
		// the manager.
		conversionManager.registerConvertor(qualifiedAttributeName, convertor, displayPriority, servletContext);
	}

	/**
	 * Retrieves the user displayable value for an attribute.
	 * 
	 * @param qualifiedAttributeName
	 * @param attributeValue
	 * @param sessionContext
	 * @return the user displayable value for the attribute.
	 */
	public static String getDisplayValue(String qualifiedAttributeName, String attributeValue, SCUIContext sessionContext) {
		String applicationId = SCUIUtils.getApplicationId(sessionContext);
		SCUIPresentationDataConversionManager conversionManager = convertorsManagerMap.get(applicationId);
		
		// With nothing registered for this application, the raw value is returned as is, so
		// callers can always use the result as the display value.
		if (SCUIUtils.isVoid(conversionManager)) {
			return attributeValue;
		}
		
		return conversionManager.getDisplayValue(qualifiedAttributeName, attributeValue, sessionContext);
	}

	/**
	 * Checks if a convertor has been registered for any attribute with the  qualified attribute name passed in.
	 * If the session context is void, returns false. 
	 * 
	 * @param qualifiedAttributeName fully qualified attribute name.
	 * @param sessionContext SCUIContext instance.
	 * @return boolean flag indicating whether a convertor is registered or not.
	 */
	public static boolean hasConvertorRegistered(String qualifiedAttributeName, SCUIContext sessionContext) {
		// Checked first because the application id cannot be derived without a context; a void
		// context means no convertor.
		if(SCUIUtils.isVoid(sessionContext))
			return false;
		
		String applicationId = SCUIUtils.getApplicationId(sessionContext);
		SCUIPresentationDataConversionManager conversionManager = convertorsManagerMap.get(applicationId);
		
		// No manager means no convertor has ever been registered for this application.
		if (SCUIUtils.isVoid(conversionManager)) {
			return false;
		}
		
		return conversionManager.hasConvertorRegistered(qualifiedAttributeName);
	}
    
	
	
	/**
	 * Register Element convertor for a xpath
	 * @param xpath
	 * @param convertor
	 * @param priority
	 * @param uiContext
	 */
	public static void registerElementConvertor(String xpath, ISCUIDataConvertor<Element> convertor, int priority, SCUIContext uiContext) {
		// Delegates to the servlet-context overload; uiContext must not be null here, unlike in
		// hasConvertorRegistered.
		registerElementConvertor(xpath, convertor, priority, uiContext.getServletContext());
	}

	
	public static void registerElementConvertor(String xpath, ISCUIDataConvertor<Element> convertor, int priority, ServletContext ctx) {
		String applicationId = SCUIUtils.getApplicationId(ctx);
		SCUIDataConversionManager<Element> conversionManager = elementConversionManagersMap.get(applicationId);
		
		if (SCUIUtils.isVoid(conversionManager)) {
			conversionManager = new SCUIDataConversionManager<Element>();
			elementConversionManagersMap.put(applicationId, conversionManager);
		}
		
		// The argument order differs from the presentation manager: convertor comes before xpath.
		conversionManager.registerConvertor(convertor,xpath, priority);
	}
	
	/**
	 * Register Attr convertor for a xpath
	 * @param xpath
	 * @param convertor
	 * @param priority
	 * @param uiContext
	 */
	public static void registerAttributeConvertor(String xpath, ISCUIDataConvertor<Attr> convertor, int priority, SCUIContext uiContext) {
		registerAttributeConvertor(xpath, convertor, priority, uiContext.getServletContext());
	}

	
	public static void registerAttributeConvertor(String xpath, ISCUIDataConvertor<Attr> convertor, int priority, ServletContext ctx) {
		String applicationId = SCUIUtils.getApplicationId(ctx);
		SCUIDataConversionManager<Attr> conversionManager = attributeConversionManagersMap.get(applicationId);
		
		if (SCUIUtils.isVoid(conversionManager)) {
			conversionManager = new SCUIDataConversionManager<Attr>();
			attributeConversionManagersMap.put(applicationId, conversionManager);
		}
		
		// Same lazy, unsynchronized creation as for element convertors, keyed by the same
		// application id.
		conversionManager.registerConvertor(convertor, xpath, priority);
	}
	
	/**
	 * Check if element convertor is registered for a xpath
	 * @param xpath
	 * @param uiContext
	 * @return
	 */
	public static boolean hasElementConvertorRegistered(String xpath, SCUIContext uiContext) {
		return hasElementConvertorRegistered(xpath, uiContext.getServletContext());
	}
	
	public static boolean hasElementConvertorRegistered(String xpath, ServletContext ctx) {
		String applicationId = SCUIUtils.getApplicationId(ctx);
		SCUIDataConversionManager<Element> conversionManager =  elementConversionManagersMap.get(applicationId); 
		if (SCUIUtils.isVoid(conversionManager)) {
			return false;
		}
		// The method name here is plural, unlike the presentation manager's
		// hasConvertorRegistered.
		return conversionManager.hasConvertorsRegistered(xpath);
	}
	/**
	 * Check if atribute convertor is registered for a xpath
	 * @param xpath
	 * @param uiContext
	 * @return
	 */
	public static boolean hasAttributeConvertorRegistered(String xpath, SCUIContext uiContext) {
		return hasAttributeConvertorRegistered(xpath, uiContext.getServletContext());
	}
	public static boolean hasAttributeConvertorRegistered(String xpath, ServletContext ctx) {
		String applicationId = SCUIUtils.getApplicationId(ctx);
		SCUIDataConversionManager<Attr> conversionManager =  attributeConversionManagersMap.get(applicationId); 
		if (SCUIUtils.isVoid(conversionManager)) {
			return false;
		}
		return conversionManager.hasConvertorsRegistered(xpath);
	}
	
	/**
	 * Apply element convertors on a element for a xpath
	 * @param xpath
	 * @param inputElement
	 * @param uiContext
	 * @return
	 */
	public static Element applyElementConvertors(String xpath, Element inputElement,	SCUIContext uiContext) {
		String applicationId = SCUIUtils.getApplicationId(uiContext);
		SCUIDataConversionManager<Element> conversionManager =  elementConversionManagersMap.get(applicationId); 
		
		// Without a manager the input element is returned unchanged, so a missing registration
		// leaves the data as it was.
		if (SCUIUtils.isVoid(conversionManager)) {
			return inputElement;
		}
		
		return conversionManager.applyConvertors(xpath, inputElement, uiContext);
	}
	
	/**
	 * Apply attribute convertors on an attribute for a xpath
	 * @param xpath
	 * @param inputAttribute
	 * @param uiContext
	 * @return
	 */
	public static Attr applyAttributeConvertors(String xpath, Attr inputAttribute, SCUIContext uiContext) {
		String applicationId = SCUIUtils.getApplicationId(uiContext);
		SCUIDataConversionManager<Attr> conversionManager =  attributeConversionManagersMap.get(applicationId); 
		
		// The input attribute is returned unchanged when no attribute convertor manager exists for
		// the application.
		if (SCUIUtils.isVoid(conversionManager)) {
			return inputAttribute;
		}
		return conversionManager.applyConvertors(xpath, inputAttribute, uiContext);
	}
}
