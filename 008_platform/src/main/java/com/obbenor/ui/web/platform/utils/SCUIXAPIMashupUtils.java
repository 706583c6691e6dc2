/*
 * Reads API details out of a mashup's XML definition and runs a set of leaf mashups as one
 * multi-API call. The namespace getters use an APINamespace child's attributes when they are set,
 * and otherwise fall back to the tag name of the first element nested under API. getEndpoint
 * prefers an explicit endpoint attribute, and otherwise resolves the API Name, or the FlowName,
 * through the AUTO client. invokeMultiXAPICall checks authorization, builds input documents
 * grouped by endpoint, executes them, processes the output, and commits or rolls back a
 * transaction that is then ended in a finally block.
 */
package com.obbenor.ui.web.platform.utils;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIAuthorizationException;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.handlers.SCUIXAPIAggregatorMashupHandler;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIAggregatorMashup;
import com.pelmevel.interop.client.AutoApiClient;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public class SCUIXAPIMashupUtils {

	private static final YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIMashupUtils.class);

	/**
	 * Returns the input namespace. An APINamespace inputNS value wins; otherwise it uses the tag
	 * of the first element under API/Input, so <API><Input><getOrderList/></Input></API> yields
	 * "getOrderList".
	 */
	public static String getInPutNS(SCUIMashupMetaData mashupMetaData) {
		
		Element mashupElement = mashupMetaData.getMashupElement();
		Element namespaceEl = SCXmlUtils.getChildElement(mashupElement, "APINamespace");
		
		// A missing APINamespace element and an empty inputNS attribute both fall through to the
		// API-based lookup.
		if(!SCUIUtils.isVoid(namespaceEl)) {
			String inputNS = namespaceEl.getAttribute("inputNS");
			
			if(!SCUIUtils.isVoid(inputNS)) { 
				return inputNS;
			}
		}
		
		Element apiEl = SCXmlUtils.getChildElement(mashupElement, "API"); 
		
		// For automatically generated API, input is embedded in <Input><nameSelectedInputXML..></Input> format. 
		// So, we try and remove one level, assuming that <Input> is followed by only one element.
		Element apiInputElement = SCXmlUtils.getChildElement(apiEl, "Input"); 
		// Only the first child element counts; any later siblings under Input are ignored.
		Element actualInputElement = SCXmlUtils.getFirstChildElement(apiInputElement);
		
		return actualInputElement.getTagName(); 
	}

	/**
	 * Same precedence as getInPutNS, but uses the outputNS attribute and the first element under
	 * API/Template.
	 */
	public static String getOutPutNS(SCUIMashupMetaData mashupMetaData) {
		Element mashupElement = mashupMetaData.getMashupElement();
		Element namespaceEl = SCXmlUtils.getChildElement(mashupElement, "APINamespace");
		
		if(!SCUIUtils.isVoid(namespaceEl)) {
			String outputNS = namespaceEl.getAttribute("outputNS");
			
			if(!SCUIUtils.isVoid(outputNS)) { 
				return outputNS;
			}
		}
		
		Element apiEl = SCXmlUtils.getChildElement(mashupElement, "API"); 
		
		// The output template is embedded in <Template><...></Template> format. 
		// So, we try and remove one level, assuming that <Template> is followed by only one element.
		Element apiTemplateElement = SCXmlUtils.getChildElement(apiEl, "Template"); 
		Element templateElement = SCXmlUtils.getFirstChildElement(apiTemplateElement);
		
		return templateElement.getTagName(); 
	}
	
	/**
	 * Returns the endpoint from the mashup's endpoint attribute when it is present; otherwise it
	 * derives one from the API name through the AUTO client.
	 */
	public static String getEndpoint(SCUIMashupMetaData mashupMetaData) {
		
		Element mashupElement = mashupMetaData.getMashupElement();
		String endpoint = mashupElement.getAttribute("endpoint");
		if(!SCUIUtils.isVoid(endpoint)) {
			return endpoint;
		}
		
		String apiName = getApiName(mashupMetaData);
		// Name takes priority, and FlowName is read only when Name is void. Both lookups throw
		// SCUIMashupException when the mashup has no API child.
		if (SCUIUtils.isVoid(apiName)) {
			apiName = getFlowName(mashupMetaData);			
		}
		
		if (SCUIUtils.isVoid(apiName)) {		
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {			
				logger.error("SCUIXAPIMashupUtils: Neither Api Name nor FlowName found in mashup element in mashup.xml for "	+ mashupMetaData.getMashupId());
				logger.error("SCUIXAPIMashupUtils: Throwing Exception");
			}
			throw new SCUIMashupException("Neither Api Name nor FlowName found in mashup element in mashup.xml for " + mashupMetaData.getMashupId());
		}
	
		YIFApi autoApi = null;
		try {
			// A client creation failure is rethrown as SCUIMashupException with the original as
			// root cause, so callers see only the mashup exception type.
			autoApi = YIFClientFactory.getInstance().getApi("AUTO");
		} catch (YIFClientCreationException e) {
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {			
				logger.error("SCUIXAPIMashupUtils: getApi from YIFClientFactory failed for api - " + apiName);			
				logger.error("SCUIXAPIMashupUtils: Throwing Exception");
			}
			SCUIMashupException me = new SCUIMashupException();
			me.setRootCauseException(e);
			throw me;
		}
	
		return AutoApiClient.getEndpointNameForApi(autoApi, apiName);

	}

	/**
	 * Returns the FlowName attribute of the API child, or throws SCUIMashupException when no API
	 * child exists.
	 */
	private static String getFlowName(SCUIMashupMetaData mashupMetaData) {
		
		String apiFlowName;
		Element mashupElement = mashupMetaData.getMashupElement();		
		Element apiEl = SCXmlUtils.getChildElement(mashupElement, "API");	
		
		if(SCUIUtils.isVoid(apiEl)) {	
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {			
				logger.error("SCUIXAPIMashupUtils: NO XAPI Element found inside mashup element in mashup.xml for "	+ mashupMetaData.getMashupId());			
				logger.error("SCUIXAPIMashupUtils: Throwing Exception");
			}
			throw new SCUIMashupException("NO XAPI Element found inside mashup element in mashup.xml for " + mashupMetaData.getMashupId());
		}
				
		apiFlowName = SCXmlUtils.getAttribute(apiEl, "FlowName");
				
		return apiFlowName;
	}

	/**
	 * Returns the Name attribute of the API child, with the same missing-API failure as
	 * getFlowName.
	 */
	private static String getApiName(SCUIMashupMetaData mashupMetaData) {
		String apiName;
		
		Element mashupElement = mashupMetaData.getMashupElement();		
		Element apiEl = SCXmlUtils.getChildElement(mashupElement, "API");	
		
		if(SCUIUtils.isVoid(apiEl)) {	
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {			
				logger.error("SCUIXAPIMashupUtils: NO XAPI Element found inside mashup element in mashup.xml for "	+ mashupMetaData.getMashupId());			
				logger.error("SCUIXAPIMashupUtils: Throwing Exception");
			}
			throw new SCUIMashupException("NO XAPI Element is found inside mashup element in mashup.xml for " + mashupMetaData.getMashupId());
		}
						
		apiName = SCXmlUtils.getAttribute(apiEl, "Name");
		
		return apiName;
	}

	/**
	 * Reads Template directly under the mashup element, not under API as getOutPutNS does, and
	 * wraps its first child element as a YFCElement.
	 */
	public static YFCElement getTemplateElement(SCUIMashupMetaData mashupMetaData) {
		
		Element mashupElement = mashupMetaData.getMashupElement();
		
		Element templateEl = SCXmlUtils.getChildElement(mashupElement, "Template");
		Element childNode = SCXmlUtils.getFirstChildElement(templateEl);
		
		return SCUIPlatformUtils.getYFCElementFor(childNode);
	}

	/**
	 * Looks up mashup metadata in the context's registry and returns it only when the current
	 * context is authorized for it.
	 */
	public static SCUIMashupMetaData getMashupMetadata(SCUIContext uiContext,
			String mashupId) {
		
		// A void id is rejected before the registry is consulted.
		if (SCUIUtils.isVoid(mashupId)) {
			SCUIException uiException = new SCUIException("No mashup id provided."); 
			throw uiException;
		}
		
		SCUIMashupMetaData mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupMetaData(mashupId);
		
		if (!SCUIMashupHelper.isAuthorized(mashupMetaData, uiContext)) {	
			if (logger.isEnabledFor(YFCLogLevel.ERROR)) {		
				logger.error("SCUIXAPIMashupUtils: Mashup could not be authorized. Mashup ID - " + mashupId);			
				logger.error("SCUIXAPIMashupUtils: Throwing Exception");			
			}
			// The authorization exception carries the mashup id as its resource id so the failing
			// mashup can be identified.
			SCUIAuthorizationException ex = new SCUIAuthorizationException();
			ex.setResourceId(mashupId);
			throw ex;					
		}

		return mashupMetaData;
	}

	/**
	 * Flattening is delegated entirely to the aggregator handler; the list it returns is what
	 * invokeMultiXAPICall expects.
	 */
	public static ArrayList getFlattenedMashupList(SCUIContext uiContext, String mashupId) {
		return SCUIXAPIAggregatorMashupHandler.getMashupList(uiContext, mashupId);
	}	
	
	/**
	 * Runs the flattened leaf mashups as one batched call, with their output handled by
	 * processOutput.
	 */
	public static void invokeMultiXAPICall(SCUIContext uiContext, String resourceId, ArrayList flattenedMashupLeafs) {
		
		SCUIXAPIAggregatorMashupHandler handler = new SCUIXAPIAggregatorMashupHandler();
				
		// When a resourceId is given, a single permission check on it replaces the per-leaf
		// checks; otherwise every leaf is authorized through the handler.
		if (!SCUIUtils.isVoid(resourceId)) {
			if(!SCUIAuthorizationHelper.hasPermission(uiContext, resourceId)) {
				if (logger.isEnabledFor(YFCLogLevel.ERROR)) {				
					logger.error("SCUIXAPIMashupUtils: Mashup could not be authorized, resourceId given is  " + resourceId);				
					logger.error("SCUIXAPIMashupUtils: Throwing Exception");				
				}
				SCUIAuthorizationException ex = new SCUIAuthorizationException();
				ex.setResourceId(resourceId);
				throw ex;									
			}			
		}
		else {	
			SCUIXAPIAggregatorMashupHandler.isLeafMashupsAuthorized(flattenedMashupLeafs, uiContext);		
		}		
		
		// createInputApiElement fills this map with input documents grouped by endpoint, and
		// execute consumes the map.
		HashMap multiAPIDocByEndPointMap = new HashMap();		
		handler.createInputApiElement(uiContext, flattenedMashupLeafs, multiAPIDocByEndPointMap);
			
		boolean transactionCommitted = false;
		// Passing false only fetches an existing context. A new one is created and begun here only
		// when none exists, yet commit, rollback and endTransaction below apply to whichever
		// context is in use.
		ISCUITransactionContext transactionContext = uiContext.getTransactionContext(false); //Let's not create a transaction if it does not exist
		if(transactionContext == null) {
			if(logger.isDebugEnabled()){
				logger.debug("SCUIXAPIMashupUtils: Creating a new transaction context.");
			}
			
			transactionContext = uiContext.getTransactionContext(true);
			transactionContext.begin();
		}
				
		try {
			// The result is cast to HashMap and passed to processOutput with false as its flag.
			HashMap outputMap = (HashMap) new SCUIXAPIAggregatorMashup().execute(multiAPIDocByEndPointMap, null, uiContext);			
			handler.processOutput(uiContext, outputMap, false);			
						
			if(logger.isDebugEnabled()){
				logger.debug("SCUIXAPIMashupUtils: Calling commit on the transaction context.");
			}
			
			transactionContext.commit();
			// The flag is set only after commit returns, so an exception from execute,
			// processOutput or commit leads to a rollback in the finally block.
			transactionCommitted = true;
		} finally 	{
			if (!transactionCommitted) {
				if(logger.isDebugEnabled()){
					logger.debug("SCUIXAPIMashupUtils: Transaction could not be committed. Rolling back.");
				}
				
				transactionContext.rollback();							
			}
			
			// The transaction is ended after both success and failure.
			SCUIMashupHelper.endTransaction(transactionContext, uiContext);
		}

	}

	
}
