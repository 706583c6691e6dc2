/*
 * Connects the web console to back-end APIs and services. Each call is described by an API element
 * that may carry Name, EntityID, FlowName and Version. invokeAPI either answers from a canned XML
 * file under /apidata in the servlet context, or builds input and template documents, prepares the
 * environment and calls the client chosen by getDefaultAPI. The environment object comes from
 * login, is changed by invokeAPI on each call (templates, version, rollback flag, call details)
 * and is released by logout. Failures inside invokeAPI become XMLExceptionWrapper errors with
 * localized descriptions and user and program ids. The saved-search, permission, property and
 * theme helpers build small input documents and use the same invokeAPI path.
 */
package com.pelmevel.ycp.ui.backend;

import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.interop.client.InteropUIEnvStub;
import com.pelmevel.interop.client.SystemEnv;
import com.pelmevel.interop.client.VersionSupport;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.util.UUIdGenerator;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPPropertyManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.laf.YFCTheme;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCI18NDBUtils;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfc.util.YFCStringReplacer;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;
import com.pelmevel.yfs.japi.YFSExceptionIdGenerator;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;

/**
 * This class is the interface that the UI uses to talk to API's It hides all
 * differences in different ways of talking to the API's, such as embedded,
 * via-socket, via-http etc
 */
public class YCPUIAPIManager extends APIManager implements APIManager.SavedSearchHandler
{
	/**
	 * Shared logger for all instances; most verbose output is guarded by
	 * YFCLogUtil.isVerboseEnabled, so large XML strings are only built when verbose logging is on.
	 */
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YCPUIAPIManager.class.getName());
	/**
	 * Process-wide theme cache keyed by "<themeName>_<localeCode>". setThemeObj fills it lazily
	 * and getThemeObj reads it; every access synchronizes on the map.
	 */
	private static HashMap<String, YFCTheme> themeMap = new HashMap<String, YFCTheme>();

	/**
	 * Leaves servletContext unset, while the /apidata lookups in invokeAPI read resources through
	 * getServletContext.
	 */
	protected YCPUIAPIManager() {
	}

	/**
	 * The application whose resources are queried comes from the ApplicationName header, then the
	 * request parameter of that name, then the console application id of the request context. The
	 * template limits each Resource to ResourceId and IsReadOnly. A null result gives an empty
	 * set; otherwise populatePermissionSet also stores the read-only subset in the session.
	 */
	public Set getPermissions(Object environment,HttpServletRequest request) throws XMLExceptionWrapper {
		YFSEnvironment env = (YFSEnvironment) environment;
		// An environment created without a token gets the one saved in the session under UserToken
		// before the call.
		if(YFCCommon.isVoid(env.getTokenID())){
			env.setTokenID((String) request.getSession().getAttribute("UserToken"));
		}
		YFCDocument indoc = YFCDocument.createDocument("getResourcesForUser");
		YFCElement in = indoc.getDocumentElement();
		String applicationName = request.getHeader("ApplicationName");
		if(applicationName == null){
			applicationName = request.getParameter("ApplicationName");
		}
		
		if(YFCObject.isVoid(applicationName)){
			applicationName = YFCContextParams.getInstance(request).getConsoleApplicationId();
		}
		in.setAttribute("ResourceId",applicationName );
		in.setAttribute("Loginid",env.getUserId());
		YFCDocument templateDoc = YFCDocument.createDocument("Resource");
		YFCElement template = templateDoc.getDocumentElement();
		template.setAttribute("ResourceId","");
		template.setAttribute("IsReadOnly","");
		YFCElement res = invokeAPI(env, getAPI("getResourcesForUser"), in, template);
		Set s = null;
		if (res!= null) {
			s = populatePermissionSet(env, request, res);
		} else {
			s = new HashSet();
		}
		return s;
	}

	/**
	 * Collects ids from the root element and from every Resource element below it, because
	 * getElementsByTagName searches all depths. The returned set holds all ids, read-only ones
	 * included, and duplicates collapse. Ids marked read-only go into a second set saved in the
	 * session under YFC_IP_READ_ONLY_PERMISSIONS, which replaces any earlier set. Example: root
	 * "A" with children "B" (read-only) and "C" returns {A, B, C} and stores {B}.
	 */
	private Set populatePermissionSet(Object environment, HttpServletRequest request, YFCElement in) {		
		// The initial capacity only sizes the table for long resource lists and does not cap the
		// number of ids kept.
		Set s = new HashSet(1200);
		Set sReadOnly = new HashSet();

		YFCNodeList oLst = in.getElementsByTagName("Resource");
		
		if (!YFCCommon.isVoid(in.getAttribute("ResourceId"))) {
			s.add(in.getAttribute("ResourceId"));
		}
		if (Utils.isTrue(in.getAttribute("IsReadOnly"))){
			sReadOnly.add(in.getAttribute("ResourceId"));
		}		
		if (oLst != null) {
			for (int i = 0; i < oLst.getLength(); i++) {
				YFCElement ele = (YFCElement) oLst.item(i);				
				s.add(ele.getAttribute("ResourceId"));
				if (Utils.isTrue(ele.getAttribute("IsReadOnly"))){
					sReadOnly.add(ele.getAttribute("ResourceId"));
				}
			}
		}
		request.getSession().setAttribute("YFC_IP_READ_ONLY_PERMISSIONS", sReadOnly);
		return s;
	}


	/**
	 * The class implements SavedSearchHandler itself, so the manager serves as its own handler.
	 */
	public APIManager.SavedSearchHandler getSavedSearchHandler() {
		return this;
	}
	
	
	/**
     * This API allows the caller to query a given search context to retrieve a
     * List of Saved Search records. A Saved Search record, among other things,
     * contains a unique Saved Search Key and the name of the Search Context for
     * which it was saved.
     *
     * @param entityID
     *            The entity for which the saved search list is sought.
     * @throws XMLExceptionWrapper
     *             Thrown when the API call fails.
     */

	public YFCElement getSavedSearchList(Object environment, String entityID)
			throws XMLExceptionWrapper {
		YFSEnvironment env = (YFSEnvironment) environment;

		YFCDocument inputDocument = YFCDocument.createDocument("SavedSearch");
		YFCElement in = inputDocument.getDocumentElement();
		in.setAttribute("SearchContext", entityID);
		in.setAttribute("Loginid", env.getUserId());
		// IgnoreOrdering is sent explicitly as N, so handleIgnoreOrdering inside invokeAPI does
		// not default it to Y for this call.
		in.setAttribute("IgnoreOrdering", "N");

		YFCDocument templateDoc = YFCDocument.createDocument("SavedSearchList");
		YFCElement template = templateDoc.getDocumentElement();
		// The template asks for the SavedSearch records under the SavedSearchList root.
		template.createChild("SavedSearch");
		return this.invokeAPI(environment, getAPI("getSavedSearchList"), in,
				template);
	}

	/**
	 * This API allows the caller to retrieve the Saved Search Details record.
	 * These details entail the name of the context of the search (i.e., product
	 * system for which the search was executed, and the subsystem from which
	 * the search was executed) and the search criteria entered.
	 *  
	 */
	public YFCElement getSavedSearchDetail(Object environment, String SearchID)
			throws XMLExceptionWrapper {
		YFCDocument inputDocument = YFCDocument.createDocument("SavedSearch");
		YFCElement in = inputDocument.getDocumentElement();
		in.setAttribute("SavedSearchKey", SearchID);
		YFCDocument templateDoc = YFCDocument.createDocument("SavedSearch");
		YFCElement template = templateDoc.getDocumentElement();
		// Note: Search Data also returned.
		// After retrieving the default output (all attributes, no child
		// elements
		// except for attributes) we parse the attribute for SearchData and
		// create
		// a brand new XML out of it.
		YFCElement searchOutput = this.invokeAPI(environment,
				getAPI("getSavedSearchDetails"), in, template);
		if (searchOutput != null) {
			String searchData = searchOutput.getAttribute("SearchData");
			// A record without SearchData returns null, the same result as a missing record.
			if (YFCObject.isVoid(searchData)) {
				return null;
			}
			try {
				// SearchData holds the XML string written by createSavedSearch or
				// modifySavedSearch. Its root is added as a child of the returned record, and a
				// parse failure is rethrown as XMLExceptionWrapper carrying the YFCException error
				// XML.
				YFCDocument searchDoc = YFCDocument.parse(searchData);
				searchOutput.importNode(searchDoc.getDocumentElement());
				return searchOutput;
			} catch (Exception ex) {
				YFCException yex = new YFCException(ex);
				throw new APIManager.XMLExceptionWrapper(yex.getXML()
						.getDocumentElement());
			}
		} else {
			return null;
		}
	}

	/**
	 * This API allows the caller to delete a given Saved Search.
	 *  
	 */
	public YFCElement deleteSavedSearch(Object environment, String SearchID)
			throws XMLExceptionWrapper {
		YFCDocument inputDocument = YFCDocument.createDocument("SavedSearch");
		YFCElement in = inputDocument.getDocumentElement();
		in.setAttribute("SavedSearchKey", SearchID);
		// With a null template, invokeAPI registers no output template for this call.
		return this.invokeAPI(environment, getAPI("deleteSavedSearch"), in,
				null);
	}

	/**
	 * This API allows the caller to save a given search with details for later
	 * re-use.
	 *  
	 */
	public YFCElement createSavedSearch(Object environment, String entityID,
			String searchName, YFCElement savedSearch) throws XMLExceptionWrapper {
		YFSEnvironment env = (YFSEnvironment) environment;
		YFCDocument inputDocument = YFCDocument.createDocument("SavedSearch");
		YFCElement in = inputDocument.getDocumentElement();
		in.setAttribute("SearchName", searchName);
		in.setAttribute("SearchContext", entityID);
		in.setAttribute("Loginid", env.getUserId());
		in.setAttribute("SearchViewId", "");
		// The criteria are stored as a serialized XML string in SearchData, which
		// getSavedSearchDetail parses back; SearchViewId is sent empty.
		in.setAttribute("SearchData", savedSearch.getString());
		return this.invokeAPI(environment, getAPI("createSavedSearch"), in,
				null);
	}

	/**
	 * This API allows the caller to modify the details for a given Saved Search
	 * with a new set.
	 *  
	 */
	public YFCElement modifySavedSearch(Object environment, String SearchID,
			YFCElement savedSearch) throws XMLExceptionWrapper {
		YFSEnvironment env = (YFSEnvironment) environment;
		YFCDocument inputDocument = YFCDocument.createDocument("SavedSearch");
		YFCElement in = inputDocument.getDocumentElement();
		in.setAttribute("SearchData", savedSearch.getString());
		in.setAttribute("SavedSearchKey", SearchID);
		return this.invokeAPI(environment, getAPI("modifySavedSearch"), in,
				null);
	}
	/**
	 * xmlFileExists and loadXML read /apidata resources from the context given here.
	 */
	public YCPUIAPIManager(ServletContext context){
		servletContext = context;
	}

	/**
	 * Same as the eight-argument form with no endpoint, so getDefaultAPI falls back to the
	 * protocol system property.
	 */
	public YFCElement invokeAPI(Object environment, 
						   YFCElement apiElem, 
						   YFCElement input, 
						   YFCElement template,
						   HttpServletRequest request, 
						   boolean bIgnoreException, 
						   boolean rollbackOnly) throws XMLExceptionWrapper {
		return invokeAPI(environment, 
				apiElem,
				input, 
				template, 
				request, 
				bIgnoreException, 
				rollbackOnly, 
				null);
	
	}			 
	/**
	 * Returns the root of the output document. It returns null when the call gave no output or
	 * when an ignored failure left outDoc unset.
	 */
	public YFCElement invokeAPI(Object environment, 
			   YFCElement apiElem, 
			   YFCElement input, 
			   YFCElement template,
			   HttpServletRequest request, 
			   boolean bIgnoreException, 
			   boolean rollbackOnly,
			   String endpoint) throws XMLExceptionWrapper{

		Document outDoc = null;
		YFCElement outElement = null;

		String entity = null;
		if(apiElem != null){
			entity = apiElem.getAttribute("EntityID");
			if(YFCLogUtil.isVerboseEnabled())
				cat.verbose("YCPUIAPIManager.invokeAPI: Given API Element is: " + apiElem.getString());	
		}
		
		// Canned responses skip the real call. With EntityID "order" and Name "getOrderList",
		// /apidata/order_getOrderList.xml is tried first, then /apidata/getOrderList.xml. A found
		// file is returned as is: no templates, environment changes or post-call hooks are
		// applied.
		if(entity != null){
			String filename = "/apidata/" + entity + "_" + apiElem.getAttribute("Name") + ".xml";
			if(xmlFileExists(filename)){
				outElement = loadXML(filename);
				// Logging failures are ignored here, so they cannot keep a found file from being
				// returned.
				try{
					cat.verbose("API input : " + YFCLogUtil.toString(input));
		 			cat.verbose("API Output (from a file) is: " + outElement.getString());
				}catch(Exception x){
					BaseUtil.noop();
				}
				return outElement;
			}
		}
		
		if(xmlFileExists("/apidata/" + apiElem.getAttribute("Name") + ".xml")){
			outElement = loadXML("/apidata/" + apiElem.getAttribute("Name") + ".xml");
			try{
				cat.verbose("API input : " + YFCLogUtil.toString(input));
	 			cat.verbose("API Output (from a file) is: " + outElement.getString());
			}catch(Exception x){
				BaseUtil.noop();
			}
			return outElement;
		}

		// The input is imported into a new document. The IgnoreOrdering default and the
		// DocumentType and TransactionId rewrites all act on this document, which is what the API
		// receives.
		YFCDocument apiInputDoc = YFCDocument.createDocument();
		YFCElement apiInputRoot = apiInputDoc.importNode(input, true);
		apiInputDoc.appendChild(apiInputRoot);

		YFSEnvironment env = (YFSEnvironment) environment;
		// User and program ids are read before the call; setUserIdProgId attaches them to any
		// error XML built below.
		String sUserId = env.getUserId();
		String sProgId = env.getProgId();
		// The rollback-only flag is saved here and restored in the finally block, so the value
		// passed for this call does not stay on the environment.
		boolean existingRollbackOnly = env.isRollbackOnly();

		try {

			env.setRollbackOnly(rollbackOnly);					
			if (template != null) {
				YFCDocument templateDoc = YFCDocument.createDocument();				
				YFCNode root = templateDoc.importNode(template, true);
				templateDoc.appendChild(root);

				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("YCPUIAPIManager.invokeAPI: Given Input Template is: " + templateDoc.getString());
				
				// Templates registered by earlier calls on the same environment are dropped before
				// the new ones are set.
				env.clearApiTemplates();

				// There are three template layouts. A flow's template holds per-Api templates. For
				// multiApi, each child names an API and carries under Template either a
				// ServiceTemplate (per-Api templates again) or a plain output template. In every
				// other case the whole template belongs to the named API.
				if(!YFCCommon.isVoid(apiElem.getAttribute("FlowName"))){
					setFlowTemplates(env, templateDoc);
				}else if(YFCCommon.equals(apiElem.getAttribute("Name"), "multiApi")){
					Iterator i = template.getChildren();
					while(i.hasNext()){
						YFCElement templateAPIElem = (YFCElement) i.next();
						// Each multiApi template child must have a Template child; when there is
						// no ServiceTemplate, its first child element is registered under the
						// child's Name.
						YFCElement templateElem = templateAPIElem.getChildElement("Template");
						
						YFCElement serviceTemplateElem = templateElem.getElementsByTagName("ServiceTemplate").item(0);
						if(serviceTemplateElem != null){
							templateDoc = YFCDocument.createDocument();				
							root = templateDoc.importNode(serviceTemplateElem, true);
							templateDoc.appendChild(root);
							if(YFCLogUtil.isVerboseEnabled())
								cat.verbose("YCPUIAPIManager.invokeAPI: Service Template is: " + templateDoc.getString());
							setFlowTemplates(env, templateDoc);
						}else{
							YFCElement finalTemplateElem = templateElem.getFirstChildElement();

							templateDoc = YFCDocument.createDocument();				
							root = templateDoc.importNode(finalTemplateElem, true);
							templateDoc.appendChild(root);
							if(YFCLogUtil.isVerboseEnabled())
								cat.verbose("YCPUIAPIManager.invokeAPI: API Template is: " + templateDoc.getString());
							env.setApiTemplate(templateAPIElem.getAttribute("Name"), templateDoc.getDocument());
						}
					}
				}else
					env.setApiTemplate(apiElem.getAttribute("Name"), templateDoc.getDocument());

					
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("YCPUIAPIManager.invokeAPI: Given template is: " + templateDoc.getString());			
			}
			// Transaction ids are resolved before the client is fetched; this step makes its own
			// getTransactionList call on the same environment.
			transformTransactionIDInput(apiInputRoot,apiElem,env);

			YIFApi oApi = getDefaultAPI(endpoint);
			handleIgnoreOrdering(apiInputRoot);
			String flowName = apiElem.getAttribute("FlowName");
			
			// setVersion runs on every call, so a Version left by an earlier call on this
			// environment does not carry over.
			setVersion(env, apiElem);		
			
			if(!YFCCommon.isVoid(flowName)){
				cat.debug("Flow Name: " + flowName);		
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Input to " + flowName + " is: \n"  + apiInputRoot.getString());
				// View id, call type Service and the flow name are set only for these two
				// environment types; an InteropUIEnvStub also gets the client IP address from the
				// request.
				if(env instanceof YFSContext){
					((YFSContext)env).setViewId(getViewId(request));
					((YFSContext)env).setCallType("Service");
					((YFSContext)env).setCallName(flowName);
				}else if(env instanceof InteropUIEnvStub){
					((InteropUIEnvStub)env).setViewId(getViewId(request));
					((InteropUIEnvStub)env).setCallType("Service");
					((InteropUIEnvStub)env).setCallName(flowName);					
					YCPBackendUtils.setClientIPAddress(request, (InteropUIEnvStub)env);
				}
				outDoc = oApi.executeFlow(env, flowName, apiInputDoc.getDocument());				
			}else{
				String sApiName = apiElem.getAttribute("Name");
				cat.debug("API Name: " + sApiName);								
				// The input of the login API is never written to the verbose log.
				if(YFCLogUtil.isVerboseEnabled())
					if (!"login".equals(sApiName))
						cat.verbose("Input to " + sApiName + " is: \n" + apiInputRoot.getString());
				if(env instanceof YFSContext){
					((YFSContext)env).setViewId(getViewId(request));
					((YFSContext)env).setCallType("Api");
					((YFSContext)env).setCallName(sApiName);
				}else if(env instanceof InteropUIEnvStub){
					((InteropUIEnvStub)env).setViewId(getViewId(request));
					((InteropUIEnvStub)env).setCallType("Api");
					((InteropUIEnvStub)env).setCallName(sApiName);
					YCPBackendUtils.setClientIPAddress(request, (InteropUIEnvStub)env);
				}
				outDoc = oApi.invoke(env, sApiName, apiInputDoc.getDocument());			
			}			
		} catch (RemoteException Rex) {
			YFCException ex = new YFCException(Rex);
			YFCElement eErr = ex.getXML().getDocumentElement();
			setErrDesc(request, eErr, null);
			setUserIdProgId(eErr, sUserId, sProgId);
			cat.error(eErr);
			APIManager.XMLExceptionWrapper x = new APIManager.XMLExceptionWrapper(eErr);
			throw x;
		} catch (YFSException yfsex) {
			// With bIgnoreException true, the exception is dropped, outDoc stays null and the
			// method goes on toward returning null.
			if (!bIgnoreException) {
				boolean handleYfsException = true;				
				YFCDocument tDoc = YFCDocument.getDocumentFor(yfsex.getMessage());
				YFCDocument errorDoc = null;
				String uniqueExceptionId = null; // in case multi Api calls, this id should be same throughout 
				uniqueExceptionId = yfsex.getUIDKey();
				Iterator tIt = tDoc.getDocumentElement().getChildElement("Error").getChildren();
				while (tIt.hasNext()) {
					YFCElement tElem = (YFCElement)tIt.next();
					if (YFCCommon.equals(tElem.getNodeName(), "Error")) {
						if (tElem.getAttribute("ErrorCode").endsWith("YFSException")) {
							//two cases:
							//	(1) The topmost YFSException has no document element
							//	(2) The topmost YFSException has document element
							YFCElement stackElem = tElem.getChildElement("Stack");
							errorDoc = YFCDocument.getDocumentFor(tElem.getAttribute("ErrorRelatedMoreInfo"));
							if (errorDoc.getDocumentElement().getChildElement("Stack") == null) {
								if(stackElem != null){	
									YFCElement firstChild = errorDoc.getDocumentElement().getFirstChildElement();
									if(firstChild != null)firstChild.importNode(stackElem);
								}
							}							
						}
					}
				}
				// If no nested error document was found, the root of the original message XML
				// becomes the error element.
				if (errorDoc == null) {
					handleYfsException = false;
				}
				
				YFCElement eErr = null;
				if (handleYfsException) {
					// The nested document's first child is placed under a new Errors root.
					YFCDocument dErrors = YFCDocument.createDocument("Errors");
					eErr = dErrors.getDocumentElement();
					eErr.importNode(errorDoc.getDocumentElement().getFirstChildElement());
				} else {
					YFCDocument errDoc = YFCDocument.getDocumentFor(yfsex.getMessage());
					eErr = errDoc.getDocumentElement();
				}
				
				// setErrDesc receives the exception's UID key instead of generating a fresh id.
				setErrDesc(request, eErr, uniqueExceptionId);
				setUserIdProgId(eErr, sUserId, sProgId);
				cat.error(eErr);
				throw new APIManager.XMLExceptionWrapper(eErr);
			}
		} catch (YIFClientCreationException yifex) {
			YFCException ex = new YFCException(yifex);
			YFCElement eErr = ex.getXML().getDocumentElement();
			setErrDesc(request, eErr, null);
			setUserIdProgId(eErr, sUserId, sProgId);
			cat.error(eErr);
			APIManager.XMLExceptionWrapper x = new APIManager.XMLExceptionWrapper(eErr);
			throw x;
		} catch (Exception e) {
			if (!bIgnoreException) {
				YFCException ex = new YFCException(e);
				YFCElement eErr = ex.getXML().getDocumentElement();
				setErrDesc(request, eErr, null);
				setUserIdProgId(eErr, sUserId, sProgId);
				cat.error(eErr);
				APIManager.XMLExceptionWrapper x = new APIManager.XMLExceptionWrapper(eErr);
				throw x;
			}
		} finally {
			env.setRollbackOnly(existingRollbackOnly);
		}
		
		// Output of getResourcesForUser is never verbose-logged; every other output is logged when
		// verbose logging is on.
		if (!(YFCObject.isNull(outDoc))) {
	
			outElement= YFCDocument.getDocumentFor(outDoc).getDocumentElement();	
			
			if (!(YFCObject.isNull(outElement))) {
					if (!(YFCCommon.equals(apiElem.getAttribute("Name"),
							"getResourcesForUser"))
							&& (YFCLogUtil.isVerboseEnabled()))
						cat.verbose("API Output from "
								+ apiElem.getAttribute("Name") + " is: \n"
								+ outElement.getString());
			} else
				cat.debug("Initial API Output is **^^-- NULL ");
		} else
			cat.debug("Initial API Output is **^^-- NULL ");
		
		/*addded this for updating the locale attribute in the session*/
		
		if ((YFCCommon.equals(apiElem.getAttribute("Name"), "modifyUserHierarchy"))) { 
			// After modifyUserHierarchy, the Localecode and Theme attributes of its input are
			// applied to the session.
			cat.debug("***********************In modifyUserHierarchy****************");
			if (request != null && apiInputDoc.getDocumentElement() != null) { //process
				//only if the API has executed successfully
				updateLocaleAndThemeInSession(request, apiInputDoc.getDocumentElement());
			}
		}
		
		if ((YFCCommon.equals(apiElem.getAttribute("Name"), "getQueryTypeList"))) { 
			// Output of getQueryTypeList has its descriptions rewritten in the session locale
			// before it is returned.
			cat.debug("***********************In getQueryTypeList****************");
			if (request != null && apiInputDoc.getDocumentElement() != null) { //process
				//only if the API has executed successfully
				localizeQueryTypeList(request, outElement);
			}
		}
		
		return outElement;
	}
	
	/**
	 * Checks if input xml has override for ignore ordering
	 * @param apiInputRoot
	 */
	private void handleIgnoreOrdering(YFCElement apiInputRoot) {
		// For a MultiApi input flagged with considerIgnoreOrderingForChild, a single child whose
		// input sets IgnoreOrdering leaves the root alone. In every other case a root without
		// IgnoreOrdering gets Y. Example: with the flag and a child Input whose first element has
		// IgnoreOrdering="N", the root stays unset; without the flag, the root gets Y. Only the
		// first element under each Input is checked.
		boolean ignoreOrderingAttrOnRootElemRequired = true;
		
		if (YFCObject.equals(apiInputRoot.getNodeName(), "MultiApi")) {
			if (apiInputRoot.hasAttribute("considerIgnoreOrderingForChild")) {
				for (YFCElement el : apiInputRoot.getChildren()) {
					YFCElement input =el.getChildElement("Input");
					if (input == null) {
						continue;
					}
					YFCElement apiInput = null;
					Iterator<YFCElement> iterator = input.getChildren();
					if (iterator.hasNext()) {
						apiInput = iterator.next();
					}
					
					if ( apiInput != null && apiInput.hasAttribute("IgnoreOrdering")) {
						ignoreOrderingAttrOnRootElemRequired = false;
						break;
					} 
				}
				
			}
		} 
		if (ignoreOrderingAttrOnRootElemRequired && !apiInputRoot.hasAttribute("IgnoreOrdering")) {
			//default to Y when the input does not specify it
			apiInputRoot.setAttribute("IgnoreOrdering", "Y");
		}
		
	}

	/**
	 * A request attribute takes precedence over a request parameter of the same name.
	 */
	private String getAttribute(HttpServletRequest request, String name) {
		String retVal = (String)request.getAttribute(name);
		if (retVal != null)
			return retVal;
		return request.getParameter(name);
	}
	
	/**
	 * Returns the first non-void id among the wizard, detail, list and search views, in that
	 * order, or null when there is no request.
	 */
	private String getViewId(HttpServletRequest request) {
		if (request == null)
			return null;
		
		String sViewId = getAttribute(request, "CurrentWizardViewID");
		if (!YFCCommon.isVoid(sViewId))
			return sViewId;
		
		sViewId = getAttribute(request, "CurrentDetailViewID");
		if (!YFCCommon.isVoid(sViewId))
			return sViewId;
		
		sViewId = getAttribute(request, "CurrentListView");
		if (!YFCCommon.isVoid(sViewId))
			return sViewId;
		
		sViewId =  getAttribute(request, "CurrentSearchView");
		if (!YFCCommon.isVoid(sViewId))
			return sViewId;
		return null;
	}

	/**
	 * Works on every Error element. It translates ErrorDescription through YFCI18NDBUtils for the
	 * session locale, and may append a unique id. It then fills placeholders from the Error's
	 * Attribute name/value pairs with YFCStringReplacer. The result goes both to the
	 * ErrorDescription attribute and to any Attribute named ErrorDescription. With no request, or
	 * no existing session, the error is left unchanged, because getSession(false) does not create
	 * one.
	 */
	private void setErrDesc(HttpServletRequest request, YFCElement eErr, String uniqueExceptionId) {
		if (request == null)
			return;
		HttpSession thisSession = request.getSession(false);
		if (thisSession == null)
			return;
		
		// get the error element
		YFCNodeList nlError = eErr.getElementsByTagName("Error");
		for (int i = 0; i < nlError.getLength(); i++) {
			YFCElement eError = (YFCElement) nlError.item(i);
			eError.getAttribute("ErrorCode");
			String sErrorDesc = YFCI18NDBUtils.getString(eError.getAttribute("ErrorDescription"), 
					UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getLocale(thisSession));
			
			// When enabled, an id is appended unless the description already mentions
			// UniqueExceptionId. A missing id is generated once and then reused for the remaining
			// Error elements of the same call.
			if(YFSExceptionIdGenerator.getInstance().addUniqueExceptionIdToDesc()) {
				//update description by appending unique id which should be same for the whole page request
				if(!isUniqueExceptionIdExist(sErrorDesc)) {
					if(uniqueExceptionId == null) {
						UUIdGenerator generator = new UUIdGenerator();						
						uniqueExceptionId = generator.generateKey();					
					}
					sErrorDesc = sErrorDesc+ "[UniqueExceptionId='" + uniqueExceptionId+ "]";
				}
			}
			
			//get error attributes
			Map attributes= getErrorAttributes(eError);
			
			//substitute the attributes into the description
			YFCStringReplacer oRepl = new YFCStringReplacer(sErrorDesc, attributes);
			String replacedDesc=oRepl.replace();
			//put it back in error element
			eError.setAttribute("ErrorDescription", replacedDesc);
			//also put it as error attributed=ErrorDescription
			YFCNodeList nlAttribute = eError.getElementsByTagName("Attribute");
			
			// Only the first Attribute named ErrorDescription is updated.
			for (int j = 0; j < nlAttribute.getLength(); j++) {
				YFCElement eAttribute = (YFCElement) nlAttribute.item(j);
				String sName = eAttribute.getAttribute("Name");
				if (YFCCommon.equals("ErrorDescription", sName)) {
					eAttribute.setAttribute("Value", replacedDesc);
					break;
				}
			}
		}
	}

	/**
	 * Adds UserId, then ProgId when it is not void, as Attribute children of the first Error
	 * element under eErr; nothing is added when the user id is void.
	 */
	private void setUserIdProgId(YFCElement eErr, String sUserId, String sProgId) {
		if(YFCCommon.isVoid(sUserId))
			return;
		if(eErr == null)
			return;
		
		// get the error element
		YFCNodeList nlError = eErr.getElementsByTagName("Error");
		for (int i = 0; i < 1; i++) {
			YFCElement eError = (YFCElement) nlError.item(i);		
		
			// The insertion point is the first non-Attribute child after the last Attribute child.
			// Example: children Attribute, Attribute, Stack give Stack, so the new entries land
			// between the attributes and the stack. If the last child is an Attribute, the point
			// is null and insertBefore appends at the end.
			YFCElement eAfterAttribute = null;
			for (Iterator iter = eError.getChildren(); iter.hasNext();) {
				YFCElement child = (YFCElement) iter.next();
				if ("Attribute".equals(child.getTagName())) {
					eAfterAttribute = null;
				} else if (eAfterAttribute == null) {
					eAfterAttribute = child;
				}
			}
			YFCElement eAttribute = eErr.getOwnerDocument().createElement("Attribute");            
			eAttribute.setAttribute("Name","UserId");
			eAttribute.setAttribute("Value",sUserId);
			eError.insertBefore(eAttribute,eAfterAttribute);
			if(!YFCCommon.isVoid(sProgId))	{
				YFCElement eAAttribute = eErr.getOwnerDocument().createElement("Attribute");            
				eAAttribute.setAttribute("Name","ProgId");
				eAAttribute.setAttribute("Value",sProgId);
				eError.insertBefore(eAAttribute,eAfterAttribute);
			}						
		}
	}

	/**
	 * Collects name/value pairs from all Attribute descendants; when a Name repeats, the later
	 * value wins.
	 */
	private Map getErrorAttributes(YFCElement elm) {
		Map aMap = new HashMap();
		YFCNodeList aList = elm.getElementsByTagName("Attribute");
		for (int i = 0; i < aList.getLength(); i++) {
			YFCElement aElm = (YFCElement) aList.item(i);
			String name = aElm.getAttribute("Name");
			String value = aElm.getAttribute("Value");
			aMap.put(name, value);
		}		
		return aMap;
	}

	/**
	 * For multiApi, each API child that has an Input has its first input element resolved
	 * separately; other children are skipped.
	 */
	private void transformTransactionIDInput(YFCElement apiInputElem, YFCElement apiElem, YFSEnvironment env) throws Exception{
		if(YFCCommon.equals(apiElem.getAttribute("Name"), "multiApi")){
			Iterator i = apiInputElem.getChildren();
			YFCElement singleAPIElem;
			while(i.hasNext()){
				singleAPIElem = (YFCElement) i.next();
				if(!YFCCommon.equals(singleAPIElem.getNodeName(), "API"))
					continue;
				YFCElement parentInputElem = singleAPIElem.getChildElement("Input");
				if(parentInputElem == null)
					continue;
				YFCElement singleInputElem = parentInputElem.getFirstChildElement();
				// Pass the multiApi DocumentType on to inputs that have none of their own
				String sDocumentType = apiInputElem.getAttribute("DocumentType");
				if(singleInputElem != null && YFCCommon.isVoid(singleInputElem.getAttribute("DocumentType"))
					&& !YFCCommon.isVoid(sDocumentType)){
					singleInputElem.setAttribute("DocumentType", sDocumentType);
				}
				transformSingleAPITransactionID(singleInputElem, env);
			}
		}else
			transformSingleAPITransactionID(apiInputElem,env);
	}
	/**
	 * Runs only when both TransactionId and DocumentType are present. It calls getTransactionList
	 * with query type FLIKE on the given id and an empty Transaction template, then may rewrite
	 * TransactionId to an id specific to the document type.
	 */
	private void transformSingleAPITransactionID(YFCElement apiInputElem, YFSEnvironment env) throws Exception{
		
		if(apiInputElem == null)
			return;
		
		String tranID = apiInputElem.getAttribute("TransactionId");
		// Document type to add to transaction id
		String docTypeToMatch = apiInputElem.getAttribute("DocumentType");
		if(YFCCommon.isVoid(tranID) || YFCCommon.isVoid(docTypeToMatch))
			return;
		
		YFCDocument tranInputDoc = YFCDocument.createDocument("Transaction");
		YFCElement tranInputElem = tranInputDoc.getDocumentElement();
		tranInputElem.setAttribute("TranidQryType", "FLIKE");
		tranInputElem.setAttribute("Tranid", tranID);
		
		YIFApi oApi = getDefaultAPI();
		cat.debug("<----- BeforeApiCall ---->");

		YFCDocument tranTemplateDoc = YFCDocument.createDocument("Transaction");
		// This template is registered on the same environment, next to the ones invokeAPI set just
		// before.
		env.setApiTemplate("getTransactionList", tranTemplateDoc.getDocument());

		Document outXML = oApi.invoke(env, "getTransactionList", tranInputDoc.getDocument());
		cat.debug("<----- AfterApiCall ---->");
		
		if(outXML != null){
			YFCElement tranListElem = YFCDocument.getDocumentFor(outXML).getDocumentElement();
			boolean exactMatchFound = false;
			String firstTranID = "";
			int tranCount = 0;
			YFCElement singleTranElem;
			// Returned ids are checked in list order. An id "<x>.<DocumentType>.ex" or
			// "<x>.<DocumentType>", compared after the first dot, is taken at once. Example with
			// DocumentType 0001: "SHIP.0001.ex" and "SHIP.0001" match, "SHIP.0002" does not. With
			// no match, the id is kept when some returned id equals it exactly; otherwise the
			// first returned id is used, or an empty string when the list is empty.
			for (Iterator i = tranListElem.getChildren(); i.hasNext();) {
				singleTranElem = (YFCElement) i.next();
				if(YFCLogUtil.isVerboseEnabled())
					cat.verbose("Single Tran Elem: " + singleTranElem.getString());
					String tmpTranID = singleTranElem.getAttribute("Tranid");
					
					int startPoint = tmpTranID.indexOf(".");
					if(startPoint != -1 && YFCCommon.equals(tmpTranID.substring(tmpTranID.length()-3),".ex") && 
							YFCCommon.equals(tmpTranID.substring(startPoint+1, tmpTranID.length()-3),
							docTypeToMatch)){
						cat.debug("Doc type match found! Using " + tmpTranID);
						apiInputElem.setAttribute("TransactionId",tmpTranID);
						return;
					}
					else if(startPoint != -1 && YFCCommon.equals(tmpTranID.substring(startPoint+1),
							docTypeToMatch)){
						cat.debug("Doc type match found! Using " + tmpTranID);
						apiInputElem.setAttribute("TransactionId",tmpTranID);
						return;
					}

					if(YFCCommon.equals(tmpTranID, tranID))
						exactMatchFound = true;

					if(tranCount== 0)
						firstTranID = tmpTranID;
					tranCount++;
			}

			if(exactMatchFound == false)
				apiInputElem.setAttribute("TransactionId", firstTranID);
			
		}
		cat.debug("Final transaction ID is: " + apiInputElem.getAttribute("TransactionId"));
	}

	private void setVersion(YFSEnvironment env, YFCElement apiElem){
		// Every environment passed to invokeAPI must also implement VersionSupport; otherwise this
		// cast throws, and invokeAPI wraps the failure as an error.
		VersionSupport oSupp = (VersionSupport) env;

		if((apiElem != null) && !YFCCommon.isVoid(apiElem.getAttribute("Version")))
			oSupp.setVersion(apiElem.getAttribute("Version"));
		else
			oSupp.setVersion(null);
	}
	/**
	 * Convenience form: no request, exceptions not ignored, rollback-only off and the default
	 * endpoint.
	 */
	public YFCElement invokeAPI(
		Object obj,
		YFCElement apiElem,
		YFCElement input,
		YFCElement template)
		throws XMLExceptionWrapper {
		return invokeAPI(obj, apiElem, input, template, null, false, false);
	}

	public Object login(String userId, String progId) {
		return login(userId,progId, false);	
	}
	
	/**
	 * Creates an environment for an explicit user and program with the data access filter turned
	 * on; the system flag is applied only to environments that implement SystemEnv. Failures are
	 * printed and rethrown as an unchecked YFCException.
	 */
	public Object login(String userId, String progId, boolean isSystem) {
		YFCDocument envDoc =
		YFCDocument.createDocument("YFSEnvironment");

		envDoc
			.getDocumentElement()
			.setAttribute("userId", userId);
		envDoc
			.getDocumentElement()
			.setAttribute("progId", progId);

		YIFApi api = null;
		YFSEnvironment env = null;
		try {
			api = getDefaultAPI();
			env = api.createEnvironment(envDoc.getDocument());
			env.setDataAccessFilter(true);
			if(env instanceof SystemEnv){
					((SystemEnv)env).setSystemCall(isSystem);
			}
			return env;
		} catch (Exception ex) {
			ex.printStackTrace();
			YFCException e = new YFCException(ex);
			throw e;
		}
	}
	
	
	
	public Object login(HttpServletRequest request, YFCLocale locale){
		return login(request, locale, false);
	}
			
	/**
	 * Builds the environment from the session. An existing session is required (error YCP0225),
	 * and so is its CurrentUser element (error YCP0226). The user token is taken from the session,
	 * and the program id defaults to Console when ycp_who_ProgId is void.
	 */
	public Object login(HttpServletRequest request, YFCLocale locale, boolean isSystem) {
		
		YFCDocument envDoc = YFCDocument.createDocument("YFSEnvironment");
		HttpSession session = request.getSession(false);

		if (session == null) {
			YFCException ex = new YFCException("YCP0225");
			throw ex;
		}
		YFCElement elm = (YFCElement) session.getAttribute("CurrentUser");
		if (elm == null) {
			YFCException yex = new YFCException("YCP0226");
			throw yex;
		}

		envDoc.getDocumentElement().setAttribute("userId", elm.getAttribute("Loginid"));
		envDoc.getDocumentElement().setAttribute("userToken", (String) session.getAttribute("UserToken"));

		String ycp_who_ProgId = (String) session.getAttribute("ycp_who_ProgId");
		if (YFCCommon.isVoid(ycp_who_ProgId))
			ycp_who_ProgId = "Console";
			
		envDoc.getDocumentElement().setAttribute("progId", ycp_who_ProgId);

		YIFApi api = null;
		YFSEnvironment env = null;
		try {
			api = getDefaultAPI();
			env = api.createEnvironment(envDoc.getDocument());
			env.setDataAccessFilter(true);
			if(env instanceof SystemEnv){
					((SystemEnv)env).setSystemCall(isSystem);
			}
			return env;
		} catch (Exception ex) {
			ex.printStackTrace();
			YFCException e = new YFCException(ex);
			throw e;
		}
	}
	
	/**
	 * Same as passing a null locale.
	 */
	public Object login(HttpServletRequest request) {
		return login(request, null);
	}
	
	/**
	 * A null environment is ignored. For a YFSException, the string of its message XML root
	 * becomes the new YFCException message; other failures are wrapped as they are.
	 */
	public void logout(Object environment, HttpServletRequest request) {
		if (environment == null)
			return;
		try {
			YIFApi api = getDefaultAPI();
			api.releaseEnvironment((YFSEnvironment) environment);
		} catch (RemoteException Rex) {
			Rex.printStackTrace();
			YFCException yex = new YFCException(Rex);
			throw yex;
		} catch (YFSException yfsex) {
			YFCDocument errDoc =
			YFCDocument.getDocumentFor(yfsex.getMessage());
			throw new YFCException(errDoc.getDocumentElement().getString(false));
		} catch (YIFClientCreationException yifex) {
			yifex.printStackTrace();
			YFCException yex = new YFCException(yifex);
			throw yex;
		} catch (Exception ex) {
			ex.printStackTrace();
			YFCException e = new YFCException(ex);
			throw e;
		}
	}
	/**
	 * Context that /apidata resources are read from; it stays null when the protected constructor
	 * is used.
	 */
	private ServletContext servletContext;

	/**
	 * 
	 * @see com.pelmevel.yfc.ui.backend.util.APIManager#getServletContext()
	 */
	public ServletContext getServletContext() {
		return servletContext;
	}
	
	/**
	 * Builds a descriptor holding only Name. invokeAPI then tries only /apidata/<name>.xml, calls
	 * the API directly rather than a flow, and clears any version.
	 */
	private YFCElement getAPI(String name) {
		YFCElement elem =
			YFCDocument.getDocumentFor("<API Name=\"" + name + "\"/>")
				.getDocumentElement();
		return elem;
	}
	
	
	/**
	 * Applies Localecode and Theme from the input to the session only when each differs from the
	 * current session value. With no request or no session nothing changes, and any failure is
	 * rethrown as XMLExceptionWrapper.
	 */
	private void updateLocaleAndThemeInSession(HttpServletRequest request,
			YFCElement inRootElement) throws XMLExceptionWrapper {
		try {
			if(request == null)
				return;
			
			HttpSession session = request.getSession(false);
			
			if(session == null)
				return;			
		String sessionVar = "";			
			
		String inLocale = inRootElement.getAttribute("Localecode");
			 
		if (!YFCCommon.isVoid(inLocale)) {
			YFCLocale locale = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getLocale(session);
			// The locale is replaced only when the session already has a locale.
			if ((locale != null) && !YFCCommon.equals(locale.getLocaleCode(), inLocale)) {
				
				UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).setYFCLocaleInSession(session,inLocale);
			}
		}		
		 
		String inTheme = inRootElement.getAttribute("Theme");		
		if (!YFCCommon.isVoid(inTheme)) {
			sessionVar = UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).getTheme(session, getServletContext());
			if (!YFCCommon.equals(sessionVar, inTheme)) {
				UIApplication.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId()).setThemeInSession(session, inTheme, getServletContext());
			}
		}
				
		} catch (Exception ex) {
			ex.printStackTrace();
			YFCException yex = new YFCException(ex);
			APIManager.XMLExceptionWrapper x =
				new APIManager.XMLExceptionWrapper(yex.getXML().getDocumentElement());

			throw x;
		}
	}
	
	// This method is used to set YFCTheme object for a partcular Them Name and Locale Code
	private void setThemeObj(HttpServletRequest request,	String themeName, String sLocaleCode) throws XMLExceptionWrapper {
			
		// The shared static cache holds one theme per name and locale pair, for example
		// "blue_en_US". A theme whose property lookup returns null is not cached, so it is fetched
		// again on the next call. Access to the HashMap is synchronized on the map itself.
		String themeKey = themeName + "_"+ sLocaleCode;
		
		boolean cached;
		synchronized (themeMap) {
			cached = themeMap.containsKey(themeKey);
		}
		if(!cached){			
			YFCElement oThemeElem = callGetPropertyAPI(request,sLocaleCode,themeName);
			if(oThemeElem != null){
				synchronized (themeMap) {
					themeMap.put(themeKey,new YFCTheme(oThemeElem));
				}
			}
		}				
	}

	//This methos is used to retrieve YFCTheme for a particular theme name and locale
	public YFCTheme getThemeObj(HttpServletRequest request, String sThemeName, String sLocaleCode) throws XMLExceptionWrapper { 
		
		// Makes sure the theme is cached, then reads it; returns null when the property lookup
		// gave no element, since such themes are never stored.
		String sMapKey = sThemeName + "_" + sLocaleCode;
		setThemeObj(request, sThemeName, sLocaleCode);			
		synchronized (themeMap) {
			return themeMap.get(sMapKey);
		}
	}
	
	/**
	 * The theme definition is an XML string held in a property whose name is a fixed prefix plus
	 * the theme name, read for the given locale. The string is parsed and its root returned.
	 */
	private YFCElement callGetPropertyAPI(HttpServletRequest request, String sLocaleCode, String sName) throws XMLExceptionWrapper{		
		
		YFCDocument inDoc = preparePropertyInputDoc("yantra.theme."+sName);
		YFCDocument outDoc =  YCPPropertyManager.getInstance().getProperty(YFCLocale.getYFCLocale(sLocaleCode),inDoc);
		
		String property = outDoc.getDocumentElement().getAttribute("PropertyValue");
		YFCDocument retDoc = YFCDocument.getDocumentFor(property);
		
		return retDoc.getDocumentElement();		
	}
	
	private YFCDocument preparePropertyInputDoc(String sPropertyName){
		
		YFCDocument propertyDoc = YFCDocument.createDocument("GetProperty");
		propertyDoc.getDocumentElement().setAttribute("PropertyName",sPropertyName);
		
		return propertyDoc;
	}
	private YIFApi getDefaultAPI() throws YIFClientCreationException{
		return getDefaultAPI(null);
	}		

	/**
	 * Picks the client in this order: an explicit endpoint, then the yfs.ui.api.protocol system
	 * property, then UILOCAL. Example: no endpoint and no property give the UILOCAL client.
	 */
	private YIFApi getDefaultAPI(String endpoint) throws YIFClientCreationException{
		if(!YFCCommon.isVoid(endpoint)){
			return YIFClientFactory.getInstance().getApi(endpoint);
		}
		String proto = System.getProperty("yfs.ui.api.protocol");
		if(YFCCommon.isVoid(proto))
			return YIFClientFactory.getInstance().getApi("UILOCAL");
		
		return YIFClientFactory.getInstance().getApi(proto);
	}	
	
	/**
	 * Without a protocol property, the value is read locally from YFSSystem. Otherwise a system
	 * environment is logged in with user and program "system" and getProperty is called through
	 * APIManager.getInstance(). The environment is released whenever one was created, and any
	 * failure returns an empty string.
	 */
	public String getProperty(String propertyName) {		
		String proto = System.getProperty("yfs.ui.api.protocol");
		if(YFCCommon.isVoid(proto))	{
			return YFSSystem.getProperty(propertyName);
		}

		Object env = null;
		String value = "";
		
		try {			
			YFCDocument propertyDoc = YFCDocument.createDocument("GetProperty");
			propertyDoc.getDocumentElement().setAttribute("PropertyName", propertyName);			
			YFCElement apiElem = YFCDocument.createDocument("API").getDocumentElement();
			apiElem.setAttribute("Name", "getProperty");							
			env = login("system","system", true);		
			YFCElement tempElem = APIManager.getInstance().invokeAPI(env, apiElem, propertyDoc.getDocumentElement(),null);
			if(tempElem != null)
				value = tempElem.getAttribute("PropertyValue");
		} catch (Exception ex) {
			return value;
		} finally {
			if (env != null)
				logout(env, null);			
		}
		return value;
	}

	
	/**
	 * Read once when the class loads; when it is unset, getDefaultEncoding uses the superclass
	 * default.
	 */
	private static final String defaultEncoding = System.getProperty("yfs.ui.defaultEncoding");

	public String getDefaultEncoding() {
		if (defaultEncoding == null) {
			return super.getDefaultEncoding();
		}
		return defaultEncoding; 
	}


	
	/**
	 * Registers one template for each Api child whose Template has a root element, under that
	 * Api's Name; other children are skipped, and an empty document sets nothing.
	 */
	private void setFlowTemplates(YFSEnvironment envObj, YFCDocument serviceTemplateDoc) {
		YFCElement servicesTemplateElem = serviceTemplateDoc.getDocumentElement();
		if(YFCObject.isNull(servicesTemplateElem))
			return;
		
		Iterator i = servicesTemplateElem.getChildren();
		while(i.hasNext()){
			YFCElement singleApiElem = (YFCElement) i.next();
			if(YFCObject.equals(singleApiElem.getNodeName(), "Api")){
				YFCElement apiTemplateElem = singleApiElem.getChildElement("Template");
				if(YFCObject.isNull(apiTemplateElem))
					continue;
				YFCElement apiTemplateRootElem = apiTemplateElem.getFirstChildElement();
				if(YFCObject.isNull(apiTemplateRootElem))
					continue;

				YFCDocument templateDoc = YFCDocument.createDocument();				
				YFCNode root = templateDoc.importNode(apiTemplateRootElem, true);
				templateDoc.appendChild(root);
				envObj.setApiTemplate(singleApiElem.getAttribute("Name"), templateDoc.getDocument());
			}
		}
		
	}

	/**
	 * Only checks whether the servlet context can open the resource.
	 */
	protected boolean xmlFileExists(String xmlName){
		InputStream in = getServletContext().getResourceAsStream(xmlName);
		if(in == null)
			return false;
		return true;
	}
	
	/**
	 * A missing resource prints a message and returns null; read or parse failures become a
	 * YFCException tagged JTServlet.
	 */
	protected YFCElement loadXML(String xmlName){
		try{
			InputStream in = getServletContext().getResourceAsStream(xmlName);
			if(in == null){
				System.err.println("Could Not Load XML " + xmlName);
				return null;
			}
			YFCDocument doc = YFCDocument.parse(in);
			in.close();
			return doc.getDocumentElement();
		}catch(Exception ex){
			throw new YFCException(ex, "JTServlet");
		}
	}

	
	/**
	 * Replaces each QueryTypeDesc in the output with its YFSSystem translation for the session
	 * locale and keeps the original when the translation is void. Failures are rethrown as
	 * XMLExceptionWrapper.
	 */
	private void localizeQueryTypeList(HttpServletRequest request, YFCElement outElement)
		throws XMLExceptionWrapper {
		try {
			if(request == null)
				return;
			
			HttpSession session = request.getSession(false);
			
			if(session == null)
				return;   
					
			YFCLocale locale =
			UIApplication
				.getInstance(YFCContextParams.getInstance(request).getConsoleApplicationId())
				.getLocale(session);
			 
			if (locale != null) {
				YFCNodeList queryTypeNodeList = (YFCNodeList)outElement.getElementsByTagName("QueryType"); 
				if (queryTypeNodeList != null) {
					String localizedString = "";
					YFCElement queryTypeElement = null;
					for(int i = 0; i < queryTypeNodeList.getLength(); i++) {
						queryTypeElement = (YFCElement) queryTypeNodeList.item(i);
						localizedString = YFSSystem.getString(locale,queryTypeElement.getAttribute("QueryTypeDesc"));
						if (!YFCCommon.isVoid(localizedString))
						queryTypeElement.setAttribute("QueryTypeDesc",localizedString);
					}
				}
			}					
		} catch (Exception ex) {
			ex.printStackTrace();
			YFCException yex = new YFCException(ex);
			APIManager.XMLExceptionWrapper x =
				new APIManager.XMLExceptionWrapper(yex.getXML().getDocumentElement());

			throw x;
		}
	}		
	
	/**
	 * Only an InteropUIEnvStub without a context is changed: it gets a UI context from
	 * YFSContextManager, the context's connection is fetched, and the context is attached. Null
	 * environments, other types and existing contexts are left as they are, and failures become
	 * YFCException.
	 */
	public void initMobileEnvironment(Object env){
		try{
			if(env == null)
				return;
			if(!(env instanceof InteropUIEnvStub))
				return;
			
			InteropUIEnvStub stb = (InteropUIEnvStub)env;
			if(stb.getContext() == null){
				YFSContext ctx = YFSContextManager.getInstance().getContextForUI(stb);
				ctx.getConnection();
				stb.setContext(ctx);			
			}
		}catch(Exception ex){
			throw new YFCException(ex);
		}
		
	}
	
	/**
	 * True only when the description is not void and contains UniqueExceptionId anywhere;
	 * setErrDesc uses this to avoid appending a second id.
	 */
	private boolean isUniqueExceptionIdExist(String description) {
		
		boolean uidExist = false;
		
		if(!YFCCommon.isVoid(description)) {
			if(description.contains("UniqueExceptionId")) {
				uidExist = true;
			}
			else {
				uidExist = false;
			}
		}
		
		return uidExist;
	}

	/* (non-Javadoc)
	 * @see com.pelmevel.yfc.ui.backend.util.APIManager#getPermissionsForUser(java.lang.Object, javax.servlet.http.HttpServletRequest)
	 */
	public Set getPermissionsForUser(Object environment,
									 HttpServletRequest request)
			throws XMLExceptionWrapper {
		
		// Unlike getPermissions, no ResourceId is sent, so the query covers all resources of the
		// login rather than one application. The same token fallback and read-only session update
		// apply.
		YFSEnvironment env = (YFSEnvironment) environment;
		if(YFCCommon.isVoid(env.getTokenID())){
			env.setTokenID((String)request.getSession().getAttribute("UserToken"));
		}
		YFCDocument indoc = YFCDocument.createDocument("getResourcesForUser");
		YFCElement in = indoc.getDocumentElement();
		
		in.setAttribute("Loginid",env.getUserId());
		YFCDocument templateDoc = YFCDocument.createDocument("Resource");
		YFCElement template = templateDoc.getDocumentElement();
		template.setAttribute("ResourceId","");
		template.setAttribute("IsReadOnly","");
		YFCElement res = invokeAPI(env, getAPI("getResourcesForUser"), in, template);
		Set s = null;
		if (res!= null) {
			s = populatePermissionSet(env, request, res);
		} else {
			s = new HashSet();
		}
		return s;
	}

	
}
