/*
 * Helpers for the rich-client servlets: they read request XML, write XML or HTML responses, run a
 * two-step post/fetch exchange through the HTTP session, report platform version details and
 * register input validation rules. Request XML comes either from a form parameter or from the
 * request body, which may be gzip-compressed. Responses go through setHeaders and then
 * getOutputStream, which test the same compression condition, so the Content-Encoding header
 * agrees with the bytes written. The post step of the exchange stores a document in the session
 * under a timestamp key, and the fetch step returns that document and then deletes it.
 */
package com.pelmevel.ycp.rcp.backend;

import com.ibm.sterling.G11N;
import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCJavaValidationRule;
import com.obbenor.security.dv.SCRegexValidationRule;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.web.SCUIURIContextValidationRuleKey;
import com.obbenor.security.dv.web.SCUIWebValidationContext;
import com.obbenor.security.dv.web.SCUIWebValidationUtils;
import com.obbenor.woodstock.util.frame.file.impl.PLTFileLocationRule;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.common.VersionManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class YRCServletUtils {
	
	/**
	 * Placeholder tokens that sendComergentResponse swaps for real values with String.replaceAll,
	 * which reads its first argument as a regex; these tokens hold only '@' and letters, so they
	 * match literally.
	 */
	private static final String TAG_COMERGENT_DATA="@comergentData@";
	private static String TAG_COMERGENT_STATUS="@comergentStatus@";
	private static String TAG_COMERGENT_MESSAGE="@comergentMessage@";
	private static String COMERGENT_PREFIX="yrc_comergent";
	/**
	 * Colon-separated status line; after replacement it reads, for example,
	 * "yrc_comergent:success:post successful:12345".
	 */
	private static String COMERGENT_TITLE_STATUS=COMERGENT_PREFIX+":"+TAG_COMERGENT_STATUS+":"+TAG_COMERGENT_MESSAGE+":"+TAG_COMERGENT_DATA;
	/**
	 * On load, the page script writes the status line into window.status or document.title,
	 * depending on navigator.appName, so the client reads the outcome from there rather than from
	 * the body text.
	 */
	private static final String comergentResponseHTMLTemplate="<!doctype html public \"-//W3C//DTD HTML 4.0 Transitional//EN\" \"http://www.w3.org/TR/REC-html40/loose.dtd\"> \n"+
		 "<html><head>\n"+
		 "<meta http-equiv='pragma' content='no-cache'>\n"+
		 "<meta http-equiv='expires' content='-1' >\n"+
		 "<script language='javascript'>"+
		 "function updateStatus() {\n"+
		 "if (navigator.appName.indexOf ('Microsoft') !=-1) {\n"+
		 "window.status='"+COMERGENT_TITLE_STATUS+"';\n"+
		 "} else {\n"+
		 "document.title='"+COMERGENT_TITLE_STATUS+"';\n"+
		 "}\n"+
		 "}\n"+
		 "</script>\n"+
		
		 "</head><body bgcolor='#ffffff' OnLoad=updateStatus()>Loading...</body></html>\n";

	/*
	 * provide contants for servlet URIs used in application. 
	 */
	private static final String URI_SSO_SERVLET = "/RcpSSOServlet";
	private static final String URI_AUTOUPDATE_SERVLET = "/RcpAutoUpdateServlet";
	private static final String URI_RCP_SERVLET = "/RcpServlet";
	
	/**
	 * Form parameter that carries request XML; addValidationRules also uses it as the parameter
	 * key for the XML validation rule.
	 */
	private static final String YRC_INPUTXML = "yrc_input_xml";

    /**
     * Case-insensitive; only "true", "y" or "yes" give true, so null, empty, "1" or "on" all give
     * false.
     */
    public static boolean getBoolean(String value) {
    	if(YFCObject.isVoid(value)){
    		return false;
    	}
    	
    	value = value.toLowerCase();
    	
        return value.equals("true") || value.equals("y") || value.equals("yes");
    }
	
	/**
	 * this is a common api to read request information. based on request it will read XML from form field or 
	 * request stream and return as YFCDocument.
	 */
	public static YFCDocument readRequestXml(HttpServletRequest req){
		// Tells whether the request body is gzip-compressed; it affects only the body-stream path
		// below, never the form parameter.
		boolean isCompressionEnabled = getBoolean(req.getHeader("com.pelmevel.rcp.yrc-iscompressed"));
		
		YFCDocument inXml = null;
		
        // The form-parameter path is taken only when the yrc_post_data header is exactly "y" and
        // the parameter is non-void; otherwise control falls through to the body stream.
        if(YFCObject.equals(req.getHeader("yrc_post_data"),"y")){
    		String xmlS = req.getParameter(YRC_INPUTXML);
    		if(!YFCObject.isVoid(xmlS)){
    			
                inXml = YFCDocument.getDocumentFor(xmlS);
                return inXml;
            }
        }
        
        cat.debug("input xml is not avaialable as request param, reading from input stream ...");
        
        // Any parse or I/O failure is logged at debug level and swallowed, so callers get null and
        // must check for it.
        try {        
			InputStream in ;
									
			if(isCompressionEnabled) {
				in = new GZIPInputStream(req.getInputStream());
			} 
			else {
				in = req.getInputStream();
			}
			
			inXml = YFCDocument.parse(in);
			in.close();
		} 
		catch (Exception ex){
				cat.debug("Unable to read input. ",ex);
		} 
		
		return inXml;
	}
	 
	public static void main(String[] args) {
		
		FileInputStream in = null;
		
		try{
			in = new FileInputStream("d:/one.xml");
			in.toString();
		}catch(FileNotFoundException x){
			x.printStackTrace();
		}catch(RuntimeException x){
			x.printStackTrace();
		}
		
		try{
			// Parses a fixed local file and passes it to sendResponseXml with a null response.
			YFCDocument errDoc =YFCDocument.parse(in);
			try {
				YRCServletUtils.sendResponseXml( null,errDoc,false,false);
			}
			catch(Exception x){
				x.printStackTrace();
			}
		}catch(SAXException x){
			x.printStackTrace();
		}catch(IOException x){
			x.printStackTrace();
		}
		
		

	}

	/**
	 * A null document becomes <Empty/>. For an Errors root, every child loses
	 * ErrorRelatedMoreInfo, and each Error child loses its Stack children and any child whose Name
	 * is void, "DBErrorCode" or starts with "SQL"/"sql". Failures are logged and rethrown wrapped
	 * in a new Exception.
	 */
	public static void sendResponseXml(HttpServletResponse res,YFCDocument outDoc, boolean hasError, boolean isCompressionEnabled) throws Exception {
		
		OutputStream out;
		
		try 
		{
			if (outDoc == null) 
				outDoc = YFCDocument.getDocumentFor("<Empty/>");
			else{
				
				if(YFCObject.equals("Errors",outDoc.getDocumentElement().getNodeName())){
					Iterator itr = outDoc.getDocumentElement().getChildren();
					while(itr.hasNext()){
						YFCElement error = (YFCElement)itr.next();
						if (error.hasAttribute("ErrorRelatedMoreInfo"))
							error.removeAttribute("ErrorRelatedMoreInfo");
						if("Error".equals(error.getNodeName())){
							Iterator iterator = error.getChildren();
							while(iterator.hasNext()){
								YFCElement elem = (YFCElement)iterator.next();
								if (elem.getNodeName().equals("Stack")){
									error.removeChild(elem);
									continue;
								}
								String name = elem.getAttribute("Name");
								// isVoid is tested first, so startsWith never runs on a null name;
								// a child with Name="SQLState" or with no Name is removed, while
								// Name="ErrorCode" stays.
								if(YFCObject.isVoid(name) || "DBErrorCode".equals(name) || name.startsWith("SQL") || name.startsWith("sql")){
									error.removeChild(elem);
								}
							}
						}
					}
				}
						
			}
							
			// Headers are set before the stream is obtained and written to, because the servlet
			// container cannot change headers once the body is committed.
			setHeaders(res, hasError, isCompressionEnabled, "text/xml");
			
			if(hasError) res.setHeader("YRC-HasError", String.valueOf(hasError));
					
			out = getOutputStream(res, isCompressionEnabled);
			
			// closeWriter is true so the stream is closed, which for a GZIPOutputStream also
			// writes the gzip trailer the client needs.
			writeXml(outDoc.getDocument(),out,true);
			
			return;
		}
		catch (Exception ex){
			cat.error(G11N.getString("resources/afc","Unable to send response. "),ex);
			throw new Exception(ex);
		}
			
	}
	
	/**
	 * Serializes as indented UTF-8. When closeWriter is true the stream is closed even if doc is
	 * null. Exceptions are only logged, so sendResponseXml never sees a serialization failure.
	 */
	public static void writeXml(Document doc, OutputStream w,
			boolean closeWriter) {
		try {
			if (doc != null && w != null) {
				OutputFormat formatter = new OutputFormat();
				formatter.setEncoding("UTF-8");
				formatter.setIndenting(true);
				XMLSerializer ser = new XMLSerializer(w, formatter);
				ser.serialize(doc);
				w.flush();

			}
			
			if (w != null ){		
				if (closeWriter) {
					w.close();
				}
			}
			
		} catch (Exception e) {
			cat.error(e);

		}
	}
	
	/*****************************************************************************
	 *                                            Setting Response Headers
	 ****************************************************************************/
	private static void setHeaders(HttpServletResponse res, boolean hasError, boolean isCompressionEnabled, String contentType){
		
		res.setContentType(contentType);
		res.setHeader("YRC-HasError", String.valueOf(hasError));
		
		// Same condition as getOutputStream; the gzip header is sent only when the body will
		// actually be gzip-wrapped.
		if (isCompressionEnabled && !YRCServlet.dontCompressOutput) {
			res.setHeader("Content-Encoding", "gzip");
		}		
	}

	/**
	 * Turns the exception into XML through YRCBackendUtil and sends it with hasError true; a
	 * failure while sending is logged, not thrown.
	 */
	public static void sendException(YRCContext ctx, Exception ex) {
		try {
			YRCServletUtils.sendResponseXml(ctx.getResponse(), YRCBackendUtil.getXMLFromException(ex), true, ctx.isCompressionEnabled());
		} catch (Exception e) {
			cat.error(G11N.getString("resources/afc","Unable to send error response in sendException. "),e);
		}
	}
	/**
	 * Reads the compression flag from the same request header that readRequestXml uses.
	 */
	public static void sendException(HttpServletRequest req, HttpServletResponse response, Exception ex) {
		boolean isCompressionEnabled = false;
	    String compressionEnabled = req.getHeader("com.pelmevel.rcp.yrc-iscompressed");
	    if(getBoolean(compressionEnabled)) isCompressionEnabled = true;
		try {
			YRCServletUtils.sendResponseXml(response, YRCBackendUtil.getXMLFromException(ex), true, isCompressionEnabled);
		} catch (Exception e) {
			cat.error(G11N.getString("resources/afc","Unable to send error response in sendException. "),e);
		}
	}

	/**
	 * On "postComergentResponse", the current millisecond count becomes the session key. A valid
	 * login caches the posted parameters under that key and reports success; an invalid one caches
	 * nothing and reports "Invalid Session". Either way an HTML page is sent with hasError false.
	 * Any action other than the two shown writes nothing.
	 */
	public static void sendComergentResponse(HttpServletRequest req, HttpServletResponse res, String action, 
							boolean isCompressionEnabled, boolean isLoginValid, YFCDocument inDoc) throws Exception{
		String  data;
		String status;
		String message;
		String responseHtml;
		if("postComergentResponse".equalsIgnoreCase(action)){
			data = System.currentTimeMillis()+"";
			status = "success";
			message = "post successful";
			if (!isLoginValid) {
				status = "failure";
				message = "Invalid Session";
			}
			else
				cacheSessionPostData(req, data);
				
			responseHtml = comergentResponseHTMLTemplate.replaceAll(TAG_COMERGENT_STATUS, status)
				.replaceAll(TAG_COMERGENT_MESSAGE, message)
				.replaceAll(TAG_COMERGENT_DATA, data);
			
			sendResposeHtml(res, responseHtml, false, isCompressionEnabled);
		}
		else if("getComergentResponse".equalsIgnoreCase(action)){
			// Fetching needs a valid login; without one an exception propagates to the caller and
			// nothing is written.
			if (!isLoginValid) {
				throw new Exception("Invalid session for API: getComergentResponse");
			} 
			// The key attribute must match the timestamp handed back in the post page. If no
			// session attribute has that key, the lookup yields null and sendResponseXml sends
			// <Empty/>.
			String cacheKey = inDoc.getDocumentElement().getAttribute("key");
			sendResponseXml(res, (YFCDocument)req.getSession().getAttribute(cacheKey), false, isCompressionEnabled);
			// The attribute is removed after sending, so each cached post can be fetched only
			// once.
			req.getSession().removeAttribute(cacheKey);
		}
	}

	/**
	 * Builds a PostData document with one Property per parameter that has a non-null value array.
	 * Multiple values are joined with ';' and then URL-encoded as UTF-8, so values ["x y","z"]
	 * become "x y;z" and then "x+y%3Bz".
	 */
	private static void cacheSessionPostData(HttpServletRequest req, String data) {
		YFCElement cachedElem = YFCDocument.createDocument("PostData").getDocumentElement();
		Map paramMap = req.getParameterMap();
		Iterator itr = paramMap.keySet().iterator();
		while (itr.hasNext()) {
			
			String key = (String)itr.next();
			StringBuffer value = new StringBuffer();
			String[] values = (String[]) paramMap.get(key);
			if (values!=null) {
				YFCElement propertyElem = cachedElem.createChild("Property");
				for (int i=0;i<values.length;i++) {
					if (i>0)
						value.append(";");
					value.append(values[i]);
				}
				try{
					propertyElem.setAttribute("key", key);
					propertyElem.setAttribute("value", URLEncoder.encode(value.toString(),"UTF-8"));
				}catch(UnsupportedEncodingException e){
				cat.error(e);
				}
			}
		}
		// The whole document is stored under the timestamp key that the post response reports to
		// the client.
		req.getSession().setAttribute(data, cachedElem.getOwnerDocument());
	}
	
	/**
	 * getBytes() uses the platform default charset. Closing the stream finishes the gzip trailer
	 * when compression applies.
	 */
	private static void sendResposeHtml(HttpServletResponse res, String html, 
					boolean hasError, boolean isCompressionEnabled) throws IOException{
		
		setHeaders(res,hasError,isCompressionEnabled,"text/html");
		OutputStream out = getOutputStream(res,isCompressionEnabled);
		
		out.write(html.getBytes());
		
		out.flush();
		out.close();
	}
	
	/**
	 * Wraps the response stream in gzip only when the caller asks and
	 * YRCServlet.dontCompressOutput is false; callers must close the returned stream so the gzip
	 * data is completed.
	 */
	private static OutputStream getOutputStream(HttpServletResponse res, 
							boolean isCompressionEnabled ) throws IOException	{
		
		OutputStream out ;
		
		if (isCompressionEnabled && !YRCServlet.dontCompressOutput) {
			out = new GZIPOutputStream(res.getOutputStream());
		} 
		else {
			out = res.getOutputStream();
		}
		
		return out;
	}
	
	/**
	 * Looks up the "ycp" module's version description and copies every attribute of the first
	 * versions-XML child whose Name equals it onto the root. A missing module, a void description
	 * or no match returns an attribute-less <PlatformVersionDetails/>.
	 */
	public static YFCDocument getPlatformVersionDetails(){

		String PLATFORM = "ycp";
	    YFCDocument outDoc = null;
	    try { 
	    	outDoc = YFCDocument.getDocumentFor("<PlatformVersionDetails/>");
	        Module module = ModuleManager.getInstance().getModule(PLATFORM);
	        if (module != null) { 
	            String versionName = module.getModuleVersionDescription();
	            if (!YFCUtils.isVoid(versionName)) {  
	                YFCElement eVersion = VersionManager.getVersionsXML();
	                if(eVersion != null){
	        	        for (Iterator itr = eVersion.getChildren().iterator(); itr.hasNext();) {
	        	        	YFCElement e = (YFCElement)itr.next();
	        	            if (YFCUtils.equals(e.getAttribute("Name"), versionName)) {
	        	            	   outDoc.getDocumentElement().setAttributes(e.getAttributes());
	        	                break;
	        	            }   
	        	        }
	                }
	            }    
	        }
	    } 
	    catch (Exception ex) { 
	        // Errors are logged and outDoc is returned as it stands, which is null only if
	        // creating the initial document failed.
	        cat.error("PlatformVersionDetails :", ex);
	    }
	    return outDoc;
	}
	
	private static String URI_FILE_DOWNLOAD_SERVLET = "/FileDownloadServlet";
	private static String URI_FILE_UPLOAD_SERVLET = "/FileUploadServlet";
	private static String URI_NO_UI_LOGIN_SERVLET = "/NoUILoginServlet";
	private static String COOKIES_XML_PARAMETER_NAME = "cookies";
	private static String COOKIES_XML_COOKIE_VALUE = "Value";
	private static String YRC_FILE_DOWNLOAD_INPUT = "FileDownloadInput";
	private static String YRC_API_INPUT = "APIInput";
	private static String FILE_LOCATION ="FileLocation";
	private static YFCLogCategory cat = YFCLogCategory.instance(com.pelmevel.ycp.rcp.backend.YRCServletUtils.class);
	
    /**
     * Rules are registered on the validator for this context's application ID. The header-name
     * regex allows letters, digits, '-', '_' and '.', up to 150 characters, and rejects null. So
     * "Content-Type" passes and "X Foo" fails on the space. The '*' also lets an empty name match.
     */
    public static void addValidationRules(ServletContext context) {
        String applicationID = SCUIWebValidationUtils.getApplicationID(context);
        SCValidator validator = SCValidator.getInstanceFor(applicationID);
        SCRegexValidationRule rule = new SCRegexValidationRule();
        rule.addWhitelistPattern("^[a-zA-Z0-9\\-_\\.]*$");
        rule.setAllowNull(false);
        rule.setMaximumLength(150);
        // One rule instance is shared under the "_default_" header context of the RCP, SSO and
        // auto-update servlets.
        SCUIURIContextValidationRuleKey key = new SCUIURIContextValidationRuleKey(URI_RCP_SERVLET, "_default_");
        validator.addRule(key, rule, "HTTPHeaderName");
        
        key = new SCUIURIContextValidationRuleKey(URI_SSO_SERVLET, "_default_");
        validator.addRule(key, rule, "HTTPHeaderName");
        key = new SCUIURIContextValidationRuleKey(URI_AUTOUPDATE_SERVLET, "_default_");
        validator.addRule(key, rule, "HTTPHeaderName");
        
        // A single Java rule named after the XML parameter checks that parameter on the same three
        // servlet URIs.
        SCJavaValidationRule<SCUIWebValidationContext> javaRule =
            new YRCJavaValidationRule();
        javaRule.setName(YRCServletUtils.YRC_INPUTXML);
        key = new SCUIURIContextValidationRuleKey(URI_RCP_SERVLET, YRC_INPUTXML);
        validator.addRule(key, javaRule, "HTTPParameterValue");
        key = new SCUIURIContextValidationRuleKey(URI_SSO_SERVLET, YRC_INPUTXML);
        validator.addRule(key, javaRule, "HTTPParameterValue");
        key = new SCUIURIContextValidationRuleKey(URI_AUTOUPDATE_SERVLET, YRC_INPUTXML);
        validator.addRule(key, javaRule, "HTTPParameterValue");

        //validation rules for cookies.
        javaRule =
            new YRCJavaValidationRule();
        javaRule.setName(YRCServletUtils.COOKIES_XML_PARAMETER_NAME);
        key = new SCUIURIContextValidationRuleKey(URI_NO_UI_LOGIN_SERVLET, COOKIES_XML_PARAMETER_NAME);
        validator.addRule(key, javaRule, "HTTPParameterValue");

        //reuse the registered cookie value rules for the cookie Value parameter
        ArrayList<ISCValidationRule> rules = validator.getRules("sc-cookie-value-rule", "HTTPCookieValue");
        key = new SCUIURIContextValidationRuleKey(URI_NO_UI_LOGIN_SERVLET, COOKIES_XML_COOKIE_VALUE);
        for (ISCValidationRule iscValidationRule : rules) {
            validator.addRule(key, iscValidationRule, "HTTPParameterValue");
        }
        
        //validation rules for FileDownloadServlet
        javaRule = new YRCJavaValidationRule();
        javaRule.setName(YRC_FILE_DOWNLOAD_INPUT);
        key = new SCUIURIContextValidationRuleKey(URI_FILE_DOWNLOAD_SERVLET, YRC_FILE_DOWNLOAD_INPUT);
        validator.addRule(key, javaRule, "HTTPParameterValue");
        
        javaRule = new YRCJavaValidationRule();
        javaRule.setName(YRC_API_INPUT);
        key = new SCUIURIContextValidationRuleKey(URI_FILE_DOWNLOAD_SERVLET, YRC_API_INPUT);
        validator.addRule(key, javaRule, "HTTPParameterValue");
        
        //Validation rules for FileUploadServlet
        javaRule = new PLTFileLocationRule();
        javaRule.setName(FILE_LOCATION);
        key = new SCUIURIContextValidationRuleKey(URI_RCP_SERVLET, FILE_LOCATION);
        validator.addRule(key, javaRule, "HTTPParameterValue");
        key = new SCUIURIContextValidationRuleKey(URI_FILE_UPLOAD_SERVLET, FILE_LOCATION);
        validator.addRule(key, javaRule, "HTTPParameterValue");
    }

}
