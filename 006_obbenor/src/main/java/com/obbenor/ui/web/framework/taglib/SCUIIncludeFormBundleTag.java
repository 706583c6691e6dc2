/*
 * JSP tag that writes, at its start tag, the text SCUIUtils.getBundleFor returns for the bundleFor
 * attribute in the current UI context. It then evaluates its body and lets the page continue. A
 * write failure is logged and rethrown as JspException.
 */
package com.obbenor.ui.web.framework.taglib;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

public class SCUIIncludeFormBundleTag extends TagSupport {
    /**
     * Passed unchanged to getBundleFor; it is null when the attribute is not set.
     */
    private String bundleFor;
    private static final long serialVersionUID = 9559305132815188L;

    public int doStartTag() throws JspException {
		Logger logger = SCUILoggerHelper.getLogger(SCUIIncludeFormBundleTag.class);
		try {
			pageContext.getOut().write(
					SCUIUtils.getBundleFor(SCUIContextHelper.getUIContext((HttpServletRequest) pageContext.getRequest(), (HttpServletResponse) pageContext.getResponse()),bundleFor));
	    } catch (IOException e) {
			if (logger.isErrorEnabled())
			{
				logger.error("SCUIIncludeFormBundleTag: Exception occured while writing to stream");		    	
				logger.error("SCUIIncludeFormBundleTag: Throwing Exception");		    	
			}
			throw new JspException("Exception occured while writing to stream", e);
	    }
		// The body is included after the bundle text, so body output appears below it.
		return EVAL_BODY_INCLUDE;
    }

	public int doEndTag() {
	    return EVAL_PAGE;
	}
	
	public String getBundleFor() {
		return bundleFor;
	}

	public void setBundleFor(String bundleFor) {
		this.bundleFor = bundleFor;
	}
}
