/*
 * Runs a named service flow locally with XML taken from request parameters, then streams the
 * report object that the flow left on the context back to the client. GET and POST share
 * processRequest, and each records its elapsed time as an HTTP statistic even when the request
 * fails. The caller's identity comes from the request's user id and token, or from the logged-in
 * session user when no token is sent.
 */
package com.pelmevel.interop.client;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.util.JasperServletUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.ui.backend.servlets.BaseServlet;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interop Jasper Servlet
 * Runs a service and sends the generated Jasper report back in the response.
 */
public class InteropJasperServlet extends BaseServlet {

	private static final long serialVersionUID = 1L;
	private static YFCLogCategory cat = YFCLogCategory
			.instance(InteropHttpServlet.class);

	public void init(ServletConfig config) throws ServletException {
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		// Timing is recorded in finally so failed requests are counted too; a 120 ms request adds
		// 120 to the Invocations statistic.
		long startTime = System.currentTimeMillis();
		try {
			cat.debug("Inside do get");
			processRequest(req, res);
			cat.debug("Completed do get");
		} finally {
			YFCStatisticsContext ctx = YFCStatisticsContextFactory.getTypedContext("HTTP", "HTTP", "Request");
			long endTime = System.currentTimeMillis();
			long diff = endTime - startTime;
			ctx.addToStatistic("Invocations", diff);
			ctx.notifyCollector();
		}
		
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		long startTime = System.currentTimeMillis();
		try {
			cat.debug("Inside do post");
			processRequest(req, res);
			cat.debug("Completed do post");
		} finally {
			YFCStatisticsContext ctx = YFCStatisticsContextFactory.getTypedContext("HTTP", "HTTP", "Request");
			long endTime = System.currentTimeMillis();
			long diff = endTime - startTime;
			ctx.addToStatistic("Invocations", diff);
			ctx.notifyCollector();
		}
	}

	protected void processRequest(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		cat.debug("Entered process request");
		String serviceName = getParameter(req, "ServiceName");
		String inXML = getParameter(req, "InputDocString");
		String userId = getParameter(req, "YFSEnvironment.userId");
		String userToken = getParameter(req,"YFSEnvironment.userToken");
		String reportType=getParameter(req, "Format");
		String disposition=getParameter(req, "Disposition");
		
		boolean ignoreUserToken=false;
		// With a blank token, or the literal text null, and an existing session, the session
		// user's Loginid replaces any userId parameter and the context is told to skip token
		// validation.
		if ((isVoid(userToken) ||userToken.trim().equalsIgnoreCase("null"))&& (req.getSession(false)!=null)) {
			YFCElement userElement = (YFCElement) req.getSession(false)
					.getAttribute("CurrentUser");
			if (userElement != null) {
				String sessionUser = userElement.getAttribute("Loginid");
				if (!isVoid(sessionUser)) {
					userId = sessionUser;
					ignoreUserToken = true;
				}
				
			}
		}
		
		// Defaults: the servlet's own name as the user and PDF as the format; the input XML alone
		// is mandatory.
		if(isVoid(userId))
			userId="InteropJasperServlet";
		if(isVoid(reportType))
			reportType="PDF";
		if(isVoid(inXML))
			throw new ServletException("Required input XML");
		YFCDocument inDoc=YFCDocument.getDocumentFor(inXML);
		// The requested format must be one JasperServletUtil accepts, otherwise the request fails
		// before any context is created.
		if(!JasperServletUtil.getInstance().isValidReportType(reportType))
			throw new ServletException("Invalid report type");
		// Only word characters and hyphens are kept: attachment passes, while attachment;
		// filename=x falls back to inline.
		if(isVoid(disposition) || !disposition.matches("[\\w-]+"))
			disposition="inline";
		
		YFSContext oCtx = null;
		Object reportData=null;
		try {
			oCtx = new YCPContext(userId, "InteropJasperServlet");
			oCtx.setTokenID(userToken);
			if (ignoreUserToken) {
				oCtx.setUserTokenIgnored(true);
			}
			YIFApi oApi = YIFClientFactory.getInstance().getApi("LOCAL");
			oApi.executeFlow(oCtx,serviceName, inDoc.getDocument());
			// The report is read from the context user object before commit and close, since the
			// context is released in finally.
			reportData = oCtx.getUserObject("Yantra_PDFFile");
			oCtx.commit();
		} catch (YFCException e) {
			cat.fatal(G11N.getString("resources/afc",
					"Could not create local client"), e);
			throw new ServletException(e);
		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc", "Jasper Service failed"),
					e);
			throw new ServletException(e);
		} finally {
			// Rollback runs on every path, so a failed flow leaves no database changes; on success
			// it follows the commit.
			if (oCtx != null) {
				try {
					oCtx.rollback();
				} catch (SQLException e) {
					e.printStackTrace();
				}
				oCtx.close();
			}
		}
		// Reached only after the flow succeeded; reportData is null if the flow stored no report
		// object.
		JasperServletUtil.sendReportOut(res, reportData, reportType,disposition);

	}
	


	/**
	 * Missing parameters become empty strings, so callers can test with isVoid without null
	 * checks. When yfs.request.encoding is set, the value is turned into bytes in that encoding
	 * and decoded again as UTF-8; any failure there also yields an empty string. The result is
	 * always trimmed.
	 */
	private String getParameter(HttpServletRequest req, String name) {
		String retVal = req.getParameter(name);
		if (retVal == null) {
			return "";
		} else {
			if (!isVoid(YFSSystem.getProperty("yfs.request.encoding")))
			      try {
			        byte[] ba = retVal.getBytes(YFSSystem
			            .getProperty("yfs.request.encoding"));
			        retVal = new String(ba, "UTF-8");
			      } catch (Exception e) {
			        return "";
			      }
			retVal = retVal.trim();
			return retVal;
		}
	}
	
	/**
	 * Null and whitespace-only strings both count as void.
	 */
	private static boolean isVoid(String sInStr) {
		if (sInStr == null)
			return true;
		else if (sInStr.trim().length() == 0)
			return true;
		else
			return false;
	}
}
