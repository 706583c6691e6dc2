/*
 * Serves a report produced by a service flow over HTTP. GET and POST both run processRequest,
 * which reads the service name, input XML, user identity and output format from request
 * parameters. It runs the flow through the local API under a fresh context and takes the
 * JasperPrint the flow left on that context. sendReportOut then exports it in the requested format
 * through JasperServletUtil. The elapsed time of each request is added to an HTTP request
 * statistic whether or not the request fails.
 */
package com.pelmevel.interop.client;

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

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public class InteropJasperServlet extends BaseServlet {

	private static final long serialVersionUID = 1L;
	private static YFCLogCategory cat = YFCLogCategory.instance(InteropHttpServlet.class);
	
	public void init(ServletConfig config) throws ServletException {
	}
	
	/**
	 * The timing is recorded in finally, so failed requests count too; a request started at 1000
	 * ms that throws at 1250 ms still adds 250 to "Invocations".
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException {
		long startTime = System.currentTimeMillis();
		
		try {
			cat.debug("Inside do get");
			processRequest(req, res);
			cat.debug("Completed do get");
		} finally {
			YFCStatisticsContext ctx = YFCStatisticsContextFactory.getTypedContext(
					"HTTP", "HTTP", "Request");
			long endTime = System.currentTimeMillis();
			long diff = (endTime - startTime);
			ctx.addToStatistic("Invocations", diff);
			ctx.notifyCollector();			
		}

	}
	
	/**
	 * Takes the same path and timing rule as doGet.
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException {
		long startTime = System.currentTimeMillis();
		
		try {
			cat.debug("Inside do post");
			processRequest(req, res);
			cat.debug("Completed do post");
		} finally {			
			YFCStatisticsContext ctx = YFCStatisticsContextFactory.getTypedContext(
					"HTTP", "HTTP", "Request");
			long endTime = System.currentTimeMillis();
			long diff = (endTime - startTime);
			ctx.addToStatistic("Invocations", diff);
			ctx.notifyCollector();
		}

	}
	
	/**
	 * Parameters come through getParameter, so absent ones arrive as "" rather than null, and all
	 * are trimmed. The context is closed before export, so the export uses only the report object
	 * already taken from it.
	 */
	protected void processRequest(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException {
		cat.debug("Entered process request");
		String serviceName = getParameter(req, "ServiceName");
		String inXML = getParameter(req, "InputDocString");
		String userId = getParameter(req, "YFSEnvironment.userId");
		String userToken = getParameter(req, "YFSEnvironment.userToken");
		String reportType = getParameter(req, "Format");
		String disposition = getParameter(req, "Disposition");
		boolean ignoreUserToken = false; 
		
		// A blank token, or the literal text "null", falls back to the logged-in session user only
		// when a session already exists, because getSession(false) never creates one; the token is
		// then marked as ignored on the context.
		if ((isVoid(userToken) || userToken.trim().equalsIgnoreCase("null")) && req.getSession(false) != null )
		{
			YFCElement userElement = (YFCElement)req.getSession(false).getAttribute("CurrentUser");
			if ( userElement!= null )
			{
				String sessionUser = userElement.getAttribute("Loginid");
				if (!isVoid(sessionUser)) { userId = sessionUser; ignoreUserToken = true; }
			}
		}

		// A missing user becomes the servlet's own name and a missing format becomes PDF; the
		// format is then checked against JasperServletUtil before any flow runs.
		if (isVoid (userId))		userId = "InteropJasperServlet"; 
		if (isVoid (reportType))	reportType = "PDF"; 

		if (isVoid (inXML)) {
			throw new ServletException ("Required input XML");
		}
		YFCDocument inDoc = YFCDocument.getDocumentFor(inXML);		
		
		if (!JasperServletUtil.getInstance().isValidReportType(reportType))
			throw new ServletException ("Invalid report type");

		// Only word characters and hyphens are kept: "attachment" passes, while "a b" or "x;y"
		// becomes "inline", so the value handed to the export is a single token.
		if (isVoid (disposition) || !disposition.matches("[\\w-]+") )
			disposition = "inline";
		
		YFSContext oCtx = null;	
		Object reportObject = null; 
		try {
			oCtx = new YCPContext(userId, "InteropJasperServlet");
			oCtx.setTokenID(userToken);
			if ( ignoreUserToken ) oCtx.setUserTokenIgnored(true);
			// The flow runs in-process through the "LOCAL" API and must leave its report on the
			// context as the user object "Yantra_PDFFile", which is read before commit.
			YIFApi oApi = YIFClientFactory.getInstance().getApi("LOCAL");
			oApi.executeFlow(oCtx, serviceName, inDoc.getDocument());
			reportObject = oCtx.getUserObject("Yantra_PDFFile");
		    oCtx.commit();
		} catch ( YFCException e){
			cat.fatal("Could not create local client", e);
			throw new ServletException(e);
		} catch ( Exception e){
			cat.fatal("Jasper Service failed", e);
			throw new ServletException(e);
		} finally {
			// Rollback and close run on every exit path. On failure the rollback discards the
			// flow's uncommitted work. A SQLException from rollback is only printed, so close
			// still runs.
			if(oCtx != null){
				try {
					oCtx.rollback();
				} catch (SQLException e) {					
					e.printStackTrace();
				}
				oCtx.close();
			}
		}

		// A null report object passes the cast and is then rejected in sendReportOut with
		// "JasperPrint object not found".
		sendReportOut(res, (JasperPrint)reportObject, reportType, disposition);
	}	

	/**
	 * Finally portion of the service uses JasperPrint which is returned by oCtx to export
	 * the code to pdf or any other required format and send it back to the client 
	 * 
	 * @param response HttpServletResponse which will be used to send the pdf back to the client
	 * @param jp JasperPrint object
	 * @throws ServletException
	 */
	private void sendReportOut(HttpServletResponse response, JasperPrint jp, String reportType, String disposition) throws ServletException
	{
		if (jp ==null) throw new ServletException ("JasperPrint object not found");
		
		try
		{
			// I/O and Jasper export errors are both rewrapped as ServletException.
			JasperServletUtil.getInstance().exportReport(jp, response, reportType, disposition, null);
		}
		catch (IOException e)
		{
			throw new ServletException (e);
		} catch (JRException e) {
			throw new ServletException (e);
		}
	}

	/**
	 * Returns "" for a missing parameter. When yfs.request.encoding is set, the string is turned
	 * back into bytes in that encoding and decoded as UTF-8. Any failure here, such as an unknown
	 * charset name, yields "" rather than an exception.
	 */
	private String getParameter(HttpServletRequest req , String name){
		String retVal =  req.getParameter(name);
		if( retVal == null) return "";
		
		if (!isVoid(YFSSystem.getProperty("yfs.request.encoding"))){
			try{
				byte[] bytes =  retVal.getBytes(YFSSystem.getProperty("yfs.request.encoding"));
				retVal = new String(bytes,"UTF-8");
			}catch(Exception ue){
				return "";
			}			
		}
		
		retVal=retVal.trim();
		return retVal;
	}
	
	/**
	 * True for null, empty or whitespace-only strings.
	 */
	private static boolean isVoid(String sInStr) {
		if ( sInStr == null ) return true;
		if ( sInStr.trim().length() == 0) return true;
		return false;
	}
}
