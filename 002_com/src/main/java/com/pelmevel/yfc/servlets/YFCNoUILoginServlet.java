/*
 * Accepts POST requests that either copy cookies described in an XML parameter onto the response,
 * or build a Login XML document from the request parameters and log the user in through
 * YFSUILoginManager. Results go back to the caller as response headers rather than a page body: a
 * status header with Login_Success or Login_Failed, an error message header on failure, and CSRF
 * token headers when that protection is on. A GET with yfsDummyHTMLRequired=Y returns an empty
 * HTML page.
 */
package com.pelmevel.yfc.servlets;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.security.csrf.SCUIcsrfHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YFCNoUILoginServlet extends HttpServlet{

	/**
	 * Status values and header names that callers read to learn the outcome of a login.
	 */
	private static final String LOGIN_SUCCESS = "Login_Success";
	private static final String LOGIN_FAILED = "Login_Failed";
	private static final String YFS_NOUILOGINSTATUS = "yfsNoUILoginStatus";
	private static final String YFS_NOUILOGINERRORMESSAGE = "yfsNoUILoginMessage";

	static private YFCLogCategory cat = YFCLogCategory.instance(YFCNoUILoginServlet.class);

	protected void doGet(HttpServletRequest request, HttpServletResponse response)  
	throws ServletException, java.io.IOException{
		// Only the exact value "Y" gives the placeholder page; anything else falls through to
		// HttpServlet's default GET handling.
		if("Y".equals(request.getParameter("yfsDummyHTMLRequired"))) {
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
			out.println("<html>");
			out.println("<head><title>DUMMY</title></head>");
			out.println("<body>");
			out.println("</body></html>");
			out.close();
		} else {
			super.doGet(request, response);
		}
	}


	protected void doPost(HttpServletRequest  req, HttpServletResponse res) {
		String operation = req.getParameter("operation");

		// The operation match ignores case; any other value, including none, runs the login.
		if("addcookies".equalsIgnoreCase(operation)){
			addCookiesToResponse(req, res);
			return;
		}

		doNoUILogin(req, res);
	}

	/**
	 * Method addCookiesToResponse.
	 * <p>Adds the cookies present in request to response
	 * @param req
	 * @param res
	 */
	private void addCookiesToResponse(HttpServletRequest  req, HttpServletResponse res) {
		// The parameter must be XML whose root holds Cookie children; each Value attribute is
		// copied as-is into its own Set-Cookie header.
		String xmlStr = req.getParameter("cookies");
		Document cookieDoc = SCXmlUtils.createFromString(xmlStr);		
		List childList =SCXmlUtils.getChildren(cookieDoc.getDocumentElement(), "Cookie");
		for (int i=0; i<childList.size(); i++) {
			Element cookieElem = (Element) childList.get(i);
			res.addHeader("Set-Cookie", cookieElem.getAttribute("Value"));
		}
	}	
	
	private void doNoUILogin(HttpServletRequest request, HttpServletResponse response){		
		try {
			cat.debug("Inside No UI login Servlet, calling YFSUILoginManager.processLogin");			
			YFCDocument retDoc = YFCDocument.createDocument("Login");
			YFCElement loginRoot = retDoc.getDocumentElement();
			// Each request parameter becomes an attribute of the Login root, keeping only its
			// first value, so LoginID=a&LoginID=b yields LoginID="a".
			Map loginMap = request.getParameterMap();
			Iterator<String> i = loginMap.keySet().iterator();
			while(i.hasNext()) {
				String key = i.next();
				String[] value = String[].class.cast(loginMap.get(key));
				loginRoot.setAttribute(key, value[0]);
			}
			String userId = request.getParameter("LoginID");
			// Without a LoginID no login is attempted, yet the status header still reports
			// Login_Success unless something else throws.
			if (!YFCCommon.isVoid(userId)) {
				YFSUILoginManager.processLogin(retDoc, request, true, false);
			}
			// getSession(false) creates no session, so the flag is set only when one already
			// exists, for instance after a successful login.
			HttpSession session = request.getSession(false);
			if(session != null){
				session.setAttribute("YFS_NOUILOGIN", "Y");
			}
			// The CSRF token name and value are returned as headers so the caller can send them on
			// later requests.
			if (SCUIcsrfHelper.isSecurityEnabled(request)){
				SCUIcsrfHelper.appendCsrfParam(request, response); 
				String tokenName = SCUIcsrfHelper.getToken(request, "sc_csrf_token_name");
				String tokenValue = SCUIcsrfHelper.getToken(request, "sc_csrf_token_value");
				response.setHeader("sc_csrf_token_name", tokenName);
				response.setHeader("sc_csrf_token_value", tokenValue);
			}
			String forwardURL = request.getParameter("forwardURL");

			if (!YFCCommon.isVoid(forwardURL)) {
				RequestDispatcher dispatcher = request.getRequestDispatcher(forwardURL);
				dispatcher.forward(request, response);
			}

			response.setHeader(YFS_NOUILOGINSTATUS, LOGIN_SUCCESS);
		} catch(APIManager.XMLExceptionWrapper e){
			cat.debug(YFS_NOUILOGINSTATUS, e);
			response.setHeader(YFS_NOUILOGINSTATUS, LOGIN_FAILED);
			String errorMessage = LOGIN_FAILED;
			// A missing Error child or other RuntimeException while reading the error XML leaves
			// the message as Login_Failed.
			try {
				if (!YFCCommon.isVoid(e.getXML())) {

					YFCElement errorElem = e.getXML();
					errorMessage = errorElem.getChildElement("Error").getAttribute("ErrorRelatedMoreInfo");
				}
			} catch (RuntimeException runtimeEx) {
				cat.debug(runtimeEx);
			}
			response.setHeader(YFS_NOUILOGINERRORMESSAGE, errorMessage);
		} catch(Exception e){
			cat.debug(YFS_NOUILOGINSTATUS, e);
			response.setHeader(YFS_NOUILOGINSTATUS, LOGIN_FAILED);
			// getMessage() can be null, so this header may carry no text.
			response.setHeader(YFS_NOUILOGINERRORMESSAGE, e.getMessage());
		}
	}
}
