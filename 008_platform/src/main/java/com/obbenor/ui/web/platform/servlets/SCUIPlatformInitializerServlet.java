/*
 * Prepares platform-wide settings once, when the container initializes this servlet. It turns on
 * wizard extensions and loads four platform mashup XML files from the servlet context. It
 * registers one merger class under both the XAPI and AggregateXAPI types. Finally it loads data
 * type providers and resolves the system locale.
 */
package com.obbenor.ui.web.platform.servlets;

import com.obbenor.ui.web.framework.helpers.SCUIDataTypeHelper;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.platform.localization.SCUILocale;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;

public class SCUIPlatformInitializerServlet extends HttpServlet {

	private static final long serialVersionUID = 8808616055836017630L;
	
	public SCUIPlatformInitializerServlet() {
		super();
	}
	
	@Override
	public synchronized void init(ServletConfig config)
		throws ServletException {
		
		// super.init must run first so that the config is stored and the GenericServlet getters
		// work.
		super.init(config);

		SCUIPlatformUtils.setApplyWizardExtensions(true);//set apply Wizard extension.		

		// load platform mashup xml.
		SCUIMashupHelper.loadMashupXml("/mashupxmls/platform/pagination/pagination.xml", config.getServletContext());
		SCUIMashupHelper.loadMashupXml("/mashupxmls/platform/wizard/wizard.xml", config.getServletContext());
		SCUIMashupHelper.loadMashupXml("/mashupxmls/platform/uistate/uistate.xml", config.getServletContext());
		SCUIMashupHelper.loadMashupXml("/mashupxmls/platform/uifwkImpl_mashup.xml", config.getServletContext());
		
		// register platform mashup mergers
		SCUIMashupHelper.addMashupMerger("XAPI", "com.obbenor.ui.web.platform.mashup.SCUIXAPIMashupMerger", config.getServletContext());
		SCUIMashupHelper.addMashupMerger("AggregateXAPI", "com.obbenor.ui.web.platform.mashup.SCUIXAPIMashupMerger", config.getServletContext());
		
		SCUIDataTypeHelper.loadDataTypeProvider(config.getServletContext());
		// The returned locale is unused here.
		SCUILocale.getSystemLocale();
	}
	
	/**
	 * This empty override replaces HttpServlet's dispatch, so doGet and doPost are never reached
	 * and a request gets no content from this servlet.
	 */
	public void service(ServletRequest servletrequest, ServletResponse servletresponse)
	{		
	}
}
