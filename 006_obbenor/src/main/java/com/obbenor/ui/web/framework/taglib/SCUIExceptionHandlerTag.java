/*
 * JSP tag that passes a pending exception to the page's script. When the request carries the
 * SCUI_EXCEPTION_ATTR attribute, it writes two JavaScript statements. The first assigns exception
 * details, as JSON from SCUIUtils for the UI context, to exceptionObj. The second passes
 * exceptionObj to sc.plat.FormUtils.setErrorObj. Without the attribute it writes nothing, and in
 * either case the body and the rest of the page are processed.
 */
package com.obbenor.ui.web.framework.taglib;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

public class SCUIExceptionHandlerTag extends TagSupport {

	private static final long serialVersionUID = 1251812230361809544L;

	public SCUIExceptionHandlerTag() {
		super();
	}
	
	public int doEndTag() {
		// Continue with the JSP page processing
		return EVAL_PAGE;
	}

	public int doStartTag() throws JspException {
		Logger logger = SCUILoggerHelper.getLogger(SCUIExceptionHandlerTag.class);
		
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, (HttpServletResponse) pageContext.getResponse());
		
		// Only the attribute's presence is checked. The JSON comes from
		// getExceptionAsJson(uiContext), not from exObj itself.
		Object exObj = request.getAttribute("SCUI_EXCEPTION_ATTR");
		if (exObj != null ) {
			String exceptionDetailsJSON = SCUIUtils.getExceptionAsJson(uiContext);
			
			JspWriter out = pageContext.getOut();
			try {
				// The lines are bare JavaScript with no script element around them, so the tag has
				// to sit where the page evaluates script.
				out.println("var exceptionObj="+exceptionDetailsJSON+";");
				out.println("sc.plat.FormUtils.setErrorObj(exceptionObj);");
			} catch (IOException ioException) {
				if (logger.isErrorEnabled())
				{
					logger.error("SCUIExceptionHandlerTag: Exception occured while writing to stream");		    	
					logger.error("SCUIExceptionHandlerTag: Throwing Exception.");		    	
				}
				// The write failure is logged, then rethrown wrapped in SCUIException so the page
				// stops instead of rendering without the error object.
				SCUIException scuiEx = new SCUIException("Exception occured while writing to stream", ioException);
				throw scuiEx;
			}
		}
		return EVAL_BODY_INCLUDE;
	}

}
