/*
 * Serves context-sensitive help by mapping the viewID request parameter to a page through the
 * cshelp property set and redirecting the browser to that page's path for the given plug-in. GET
 * and POST are handled alike, with the Servlets log category registered for each request. A
 * missing viewID, an unmapped view or a failed redirect is logged and reported through
 * YRCServletUtils.sendException.
 */
package com.pelmevel.ycp.rcp.backend;

import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.ui.backend.util.YFCConsoleUtil;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class handles the context sensitive help
 * functionality. The incoming parameters are:
 * 
 * viewID (String): the id of the view for which help must be shown
 * pluginId (String): the plug-in whose help holds the view's page
 *  
 */
public class YRCCSHelpServlet extends HttpServlet {
	private static final YFCLogCategory cat = YFCLogCategory.instance(YRCCSHelpServlet.class);

    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse res) {
        doService(req, res);        
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse res) {
       doService(req, res);
        
    }
    
    private void doService(HttpServletRequest req, HttpServletResponse res) {
    	// Removed in finally so the category does not stay registered after an exception.
    	YFCLogRegistry.add("YantraConsole", "Servlets");
		try {
	    	internal_doService(req, res);
		} finally {
	    	YFCLogRegistry.remove("YantraConsole", "Servlets");			
		}
    }

    private void internal_doService(HttpServletRequest req, HttpServletResponse res) {
	    String viewID = req.getParameter("viewID");
	    if (viewID == null) {
            Exception e = new Exception("viewID not specified");
            cat.error(e);
            YRCServletUtils.sendException(req, res, e);
	        return;
	    }
	    
        String htmlPage = Manager.getProperty("cshelp", viewID);
        if (htmlPage == null) {
            Exception e = new Exception("html page not specified for viewID " + viewID);
            cat.error(e);
            YRCServletUtils.sendException(req, res, e);
            return;
        }
        // pluginId is passed on as sent and is null when the parameter is absent.
        String url = YFCConsoleUtil.getContextSensitiveHelpPath(req, req.getParameter("pluginId"), htmlPage);
        try {
            // An IOException here is reported to the client the same way as the missing-parameter
            // errors.
            res.sendRedirect(url);
        } catch (IOException ex) {
            Exception e = new Exception("Error while redirecting", ex);
            cat.error(e);
            YRCServletUtils.sendException(req, res, e);
            return;
        }
    }
}
