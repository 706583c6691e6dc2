/*
 * Prints one script element whose src is a menu JavaScript path built from the session id and
 * login id. The path is rewritten by two SCUIUtils helpers and then prefixed with the web
 * application's context path, and the tag body is skipped.
 */
package com.obbenor.ui.web.platform.taglib;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class SCUIIncludeMenuTag extends TagSupport{

	private static final long serialVersionUID = -7167782441689873918L;
	private static YFCLogCategory logger = YFCLogCategory.instance(SCUIIncludeMenuTag.class);	
	public SCUIIncludeMenuTag(){
		super();
	}
	public int doStartTag() throws JspException {
		HttpServletRequest hreq = ((HttpServletRequest) pageContext.getRequest());		
		HttpServletResponse hres = ((HttpServletResponse) pageContext.getResponse());		
		SCUIContext ctx = SCUIContextHelper.getUIContext(hreq,hres);
		
		// get the cachable menu JS file which is generated per session and login id.
		String menuJSFile = "/includeMenu/includeMenu_"+pageContext.getSession().getId()+ ctx.getSecurityContext().getLoginId()+".js";
		// For a session id S1 and login id admin, the path starts as
		// /includeMenu/includeMenu_S1admin.js before the helpers rewrite it.
		menuJSFile = SCUIUtils.makeCacheableAndLocalizabel(menuJSFile, false, "always", ctx);
		menuJSFile = SCUIUtils.addAdditionalParams(menuJSFile, (HttpServletRequest)pageContext.getRequest(), false);
		// The context path is added only after both helpers have run, so they work on the
		// application-relative path.
		menuJSFile = ((HttpServletRequest)pageContext.getRequest()).getContextPath()+menuJSFile;		
		
		JspWriter out = pageContext.getOut();
		try{			
			out.print("<script type=\"text/javascript\" src=\"");
			out.print(menuJSFile);
			out.println("\"></script>");
			
		}catch(IOException io){
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
			{
				logger.error("SCUIIncludeMenuTag: IOException has occurred.");
				logger.error("SCUIIncludeMenuTag: Throwing Exception");
			}
			// Write failures reach the JSP container as a JspException, the only checked exception
			// doStartTag may throw.
			throw new JspException("IOException");
			
		}
		return SKIP_BODY;
	}
}
