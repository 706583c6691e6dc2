/*
 * Backs the monitor screens as a master-data servlet. Most public methods take a request document
 * and return a response document, and most of them delegate straight to static methods of
 * YHMUIManager. The rest build small documents locally, load a named resource template, or forward
 * a caller-named API through the local interop client using this servlet's context. Access to each
 * servlet resource is decided by isAuthorized.
 */
package com.pelmevel.ycp.hm.ui.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.ycp.ui.backend.YCPGenericMasterData;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * This class gets the metadata documents and performs most of the actions required for
 * displaying the views.
 */

public class YHMMonitorServlet extends YCPGenericMasterData {
	
	/**
	 * Template name passed to getResourceTemplate to load the application layout document.
	 */
	private static final String YHM_HM_APPLICATION_XML = "hm_application";

	private static YFCLogCategory cat = YFCLogCategory.instance(YHMMonitorServlet.class);
	/**
	 * Ignores its input and returns a StatPollInterval root element carrying the interval reported
	 * by YHMUIManager as an attribute of the same name.
	 */
	public YFCDocument getStatPollInterval(YFCDocument inDoc) {
		YFCDocument pollOutDoc = YFCDocument.createDocument("StatPollInterval");
		YFCElement pollOutElem = pollOutDoc.getDocumentElement();
		pollOutElem.setAttribute("StatPollInterval",
		YHMUIManager.getStatPollInterval());
		return pollOutDoc;
		}
	public YFCDocument getMonitorApplicationXML(YFCDocument inDoc) {
		return getResourceTemplate(YHM_HM_APPLICATION_XML);
	}
	public YFCDocument getHMGroupsByType(YFCDocument inDoc) {
		return YHMUIManager.getHMGroupsByType(inDoc);
	}
	/**
	 * The update is done for its side effect; the caller gets its own input document back.
	 */
	public YFCDocument modifyHMGroups(YFCDocument inDoc) {
		YHMUIManager.modifyHMGroups(inDoc);
		return inDoc;
	}
	public YFCDocument getHMSystemInfo(YFCDocument inDoc) {
		return YHMUIManager.getHMSystemInfo(inDoc);
	}
	public YFCDocument getServerCachePercent(YFCDocument inDoc) {
		return YHMUIManager.getServerCachePercent(inDoc);
	}
	public YFCDocument getAPIStats(YFCDocument inDoc) {
		return YHMUIManager.getApiStats(inDoc);
	}
	
	
	
	public YFCDocument getApiGroupSummary(YFCDocument inDoc) {
		return YHMUIManager.getApiGroupDetails(inDoc);
	}
	
	public YFCDocument getAgentServerGroupSummary(YFCDocument inDoc){
		return YHMUIManager.getAgentIntegrationGroupSummary(inDoc);
	}
	
	public YFCDocument getAppServerGroupSummary(YFCDocument inDoc){
		return YHMUIManager.getAppServerGroupSummary(inDoc);
	}
	public YFCDocument getJMSGroupSummary(YFCDocument inDoc){
		return YHMUIManager.getJMSGroupSummary(inDoc);
	}
	
	public YFCDocument getAppServerDetails(YFCDocument inDoc){
		return YHMUIManager.getAppServerDetails(inDoc);
	}
	public YFCDocument getJMSStats(YFCDocument inDoc){
		return YHMUIManager.getJMSStats(inDoc);
	}
	public YFCDocument getAgentServerStats(YFCDocument inDoc){
		return YHMUIManager.getAgentServerStats(inDoc);
	}
	
	/**
	 * Loads a document from the classpath root. A missing resource is logged and gives null, while
	 * parse and IO failures are rethrown wrapped in YFCException.
	 */
	public static YFCDocument getXML(String fileName) {
		YFCDocument outDoc = null;
		try {
			InputStream inStream = YHMMonitorServlet.class.getResourceAsStream("/" + fileName);
			if (inStream != null) {
				outDoc = YFCDocument.parse(inStream);
			} else {
				cat.error(G11N.getString("resources/afc", "InputStream is null"));
			}
			
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
		return (outDoc);
	}
	/**
	 * Like modifyHMGroups, this returns the caller's input once the threshold update has been
	 * made.
	 */
	public YFCDocument updateHMThreshold(YFCDocument inDoc)
	{
		YHMUIManager.updateHMThreshold(inDoc);
		return inDoc;		
		
	}
	/**
	 * This function invokes a system exposed API.
	 * 
	 * Name of the external api to be invoked should be specified in
	 * the root element attribute value : ExternalAPIName.
	 * 
	 * All other attributes are treated as attributes in the input document to the API.
	 * 
	 * @param inDoc
	 * @return Output document from the external API.
	 */
	public YFCDocument callSystemExposedAPI(YFCDocument inDoc) {
		YFCDocument outDoc = null;
		// A missing or empty ExternalAPIName stops the call with a YFCException before anything
		// else is done.
		String APIName = inDoc.getDocumentElement().getAttribute("ExternalAPIName");
		if (YFCCommon.isVoid(APIName)) {
			throw new YFCException("API Name not specified");
		}
		
		//Remove the attribute from input.
		inDoc.getDocumentElement().removeAttribute("ExternalAPIName");
		outDoc = callExternalSystemAPI(APIName, inDoc);
		return outDoc;
	}
	
	/**
	 * Invokes the named API through the local interop client, using this servlet's context. If no
	 * local client is returned, or the API returns no document, the input document is returned as
	 * is.
	 */
	public YFCDocument callExternalSystemAPI(String apiName, 
			YFCDocument inputDoc) throws YFCException {		
		 	
			Object[] oParams = {getContext().getEnvironment(), inputDoc.getDocument()};
			
			YIFClientFactory factory = YIFClientFactory.getInstance();
			YIFApi api = null;
			try {
				api = factory.getLocalApi();				
			} catch (YIFClientCreationException e) {
				// A failure to create the local client is surfaced as a YFCException.
				throw new YFCException(e);
			}
			if(api == null) {
				return inputDoc;
			}
			Document outDoc = null;
			
			try{
				outDoc = api.invoke(getContext(), apiName, inputDoc.getDocument());
				if(null == outDoc) {
					return inputDoc;
				}
				return YFCDocument.getDocumentFor(outDoc);
				
			}catch(YFCException yfcex){
				throw yfcex;
			}catch(Exception ex){
				throw new YFCException(ex);
			}
		
	}
	
	/**
	 * Ignores its input and reports the locale code of the system YFCLocale, so the screens can
	 * learn which locale the backend formats with.
	 */
	public YFCDocument getBackendLocale(YFCDocument inDoc) {
		YFCDocument outDoc = YFCDocument.createDocument("YFCLocale");
		String localeCode = YFCLocale.getSysYFCLocale().getLocaleCode();
		outDoc.getDocumentElement().setAttribute("LocaleCode", localeCode);
		return outDoc;
		
	}
	
	public static void main(String args[]){
		YHMMonitorServlet s = new YHMMonitorServlet();
		// Command-line check: loads the classpath resource named in args[0] as the input and
		// prints the cache-percent response.
		YFCDocument outDoc = s.getServerCachePercent(getXML(args[0]));
		System.out.println(outDoc.getString());
	}
	
	//Checks the permission for the requested servlet resource.
	@Override
	protected boolean isAuthorized(HttpServletRequest req,
			String servletName) {
		// Allows the request only when the shared utility finds permission for this servlet name,
		// checked against the request and this servlet's context.
		return Util.getInstance().hasPermissionForServletResource(
				req, servletName, getContext());
	}

}
