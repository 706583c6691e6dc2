/*
 * JSP tag that shows its body only when the current user holds the required rights on a resource.
 * doStartTag gets the resource's permission object from SCUIAuthorizationHelper. If a permission
 * attribute is set, isValid checks that it names one of four values, and the matching can* checks
 * decide. With no attribute, hasPermission on the resource decides instead. The result is either
 * to include the body or to skip it, and the page always continues after the tag.
 */
package com.obbenor.ui.web.framework.taglib;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

public class SCUIAuthorizationTag extends TagSupport {

    private static final long serialVersionUID = -6578030402386850617L;
	private String resourceId = null; 
    /**
     * Null, or one of readOnly, writeOnly, executeOnly or all; any other value makes doStartTag
     * throw.
     */
    private String permission = null;

    public int doEndTag() {
	// Continue with the JSP page processing
	return EVAL_PAGE;
    }

    public int doStartTag() throws JspException {
	SCUIContext uiContext = SCUIContextHelper.getUIContext( (HttpServletRequest) pageContext.getRequest() , (HttpServletResponse) pageContext.getResponse());	
	ISCUIResourcePermission permissionInstance = SCUIAuthorizationHelper
		.getPermission(uiContext, getResourceId());
	// isValid returns false for null and throws for any unknown value. The else branch therefore
	// runs only when no permission attribute was set.
	if (isValid(uiContext, getPermission())) {
	    // Comparison is case-sensitive: "readonly" fails isValid and throws before it reaches this
	    // point.
	    if (getPermission().equals("readOnly")
		    && permissionInstance.canRead()) {
		return EVAL_BODY_INCLUDE;
	    }

	    if (getPermission().equals("writeOnly")
		    && permissionInstance.canWrite()) {
		return EVAL_BODY_INCLUDE;
	    }

	    if (getPermission().equals("executeOnly")
		    && permissionInstance.canExecute()) {
		return EVAL_BODY_INCLUDE;
	    }

	    // "all" needs all three rights. For example, if canRead and canWrite are true but
	    // canExecute is false, the body is skipped.
	    if (getPermission().equals("all")
		    && permissionInstance.canRead()
		    && permissionInstance.canWrite()
		    && permissionInstance.canExecute()) {
				return EVAL_BODY_INCLUDE;
		    }
		}
		else {
		    if (SCUIAuthorizationHelper.hasPermission(uiContext, getResourceId())) {
				return EVAL_BODY_INCLUDE;
		    }
		}
		// Reached when a valid permission is named but the right is missing, or when hasPermission
		// returns false.
		return SKIP_BODY;
	}

    public String getPermission() {
		return permission;
    }
    
    public String getResourceId() {
		return resourceId;
    }

    private boolean isValid(SCUIContext uiContext, String permission)
	    throws JspException {
    		Logger logger = SCUILoggerHelper.getLogger(SCUIAuthorizationTag.class);
    		
	if (permission == null) {
	    return false;
	}
	if (!permission.equals("readOnly")
		&& !permission.equals("writeOnly")
		&& !permission.equals("executeOnly")
		&& !permission.equals("all")) {
		// The exception is logged and then thrown, so the page fails rather than silently hiding
		// the body.
		JspException jspException = new JspException(
			"Valid permission values are readOnly, writeOnly, executeOnly or all");
		if (logger.isErrorEnabled())
		{
			logger.error("SCUIAuthorizationTag : "+SCUIUtils.getExceptionAsString(jspException));
			logger.error("SCUIAuthorizationTag: Throwing Exception.");		    	
		}
		throw jspException;
	}
	return true;
    }

    public void setPermission(String permission) {
	this.permission = permission;
    }

    public void setResourceId(String resourceId) {
	this.resourceId = resourceId;
    }
}
