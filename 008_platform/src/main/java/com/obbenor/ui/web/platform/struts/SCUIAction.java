package com.obbenor.ui.web.platform.struts;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.interceptor.ParameterNameAware;
import com.obbenor.security.dv.web.SCUIRequestValidationException;
import com.obbenor.ui.web.framework.SCUIAuthorizationException;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUIValidationException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletResponseAware;

/**
 * <p>This class is a base class which must be extended by all Struts actions.
 * <ul>
 * <li>Creates the context for the current request.
 * <li>Validates the request method and authorizes the action.
 * <li>Stores the exceptions that occur in the context and returns the matching result name.
 * </ul>
 *
 */
public abstract class SCUIAction extends ActionSupport implements
		ServletResponseAware, ParameterNameAware {
	private static final String STRING_METHOD = "method";
	private static final String STRING_ACTION_ID = "actionId";
	/**
	 * These two names are rejected by acceptableParameterName, so request parameters cannot set
	 * resourceId or requestMethodSupported.
	 */
	private static final String PARAMETER_RESOURCEID = "resourceId";
	private static final String PARAMETER_REQUESTMETHODSUPPORTED = "requestMethodSupported";

	/**
	 * This attribute has the value of resource id associated with the struts action
	 */
	private String resourceId = null;
	/**
	 * This attribute has the value of HttpServletResponse object
	 */
	private HttpServletResponse response = null;
	/**
	 * This attribute has the information about the request method supported
	 */
	private String requestMethodSupported = null;
	
	/**
	 * Name of the action to forward if authorization fails
	 */
	public static final String AUTHORIZATIONERROR = "AUTHORIZATIONERROR";
	
	/**
	 * Name of the action to forward if validation fails
	 */
	public static final String VALIDATIONERROR = "VALIDATIONERROR";
	
	/**
	 * Name of the action to forward if request data validation fails
	 */
	public static final String DATAVALIDATIONERROR = "DATAVALIDATIONERROR";
	
	public static final long serialVersionUID = -8168476287032205925L;
	
	public static YFCLogCategory logger  = YFCLogCategory.instance(SCUIAction.class);
	
	/**
	 * This method cannot be overridden; it invokes the onExecute method.
	 */
	public final String execute() throws Exception {
		/**
		 * Get the current context and create the 
		 * SCUIContext local to the current request
		 */
		HttpServletRequest request = ServletActionContext.getRequest();
		// This uses the response injected through setServletResponse, which must happen before
		// execute runs.
		HttpServletResponse response = this.response;
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		if(SCUIUtils.isRequestLogEnabled(uiContext)){
			SCUIUtils.setRequestLogMessage(uiContext,"Inside SCUIAction " + ServletActionContext.getContext().getName());
		}
		
		if(SCUIAction.logger.isTimerEnabled()) {
			SCUIAction.logger.beginTimer("SCUIAction: execute");
		}
		
		// The order is method check, then authorization, then the executed marker, then onExecute.
		// The marker is set only when both checks pass.
		try {
		
			// Validation for supported request method happens once per context
			
			validateRequestMethod(uiContext);
			// Do authorization 
			authorize(uiContext);
			
			// Mark the action as executed
			uiContext.replaceAttribute("SCUI_ACTION_EXECUTED", "Y");
			
			// Call the custom action
			String retVal = onExecute(uiContext);
			
			return retVal;
		} catch(SCUIValidationException valException) {
			if(SCUIAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
				SCUIAction.logger.error("SCUIAction: Validation Exception has occurred."+valException.getExceptionString());
				SCUIAction.logger.error("SCUIAction: Throwing Exception.");
			}
			/**
			 * Add the Exception to context
			 */
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", valException);
			return VALIDATIONERROR;
		} catch(SCUIAuthorizationException authorizationEx) {
			if(SCUIAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
				SCUIAction.logger.error("SCUIAction: Authorization Exception has occurred."+authorizationEx.getExceptionString());
				SCUIAction.logger.error("SCUIAction: Throwing Exception.");
			}
			/**
			 * Add the Exception to context
			 */
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", authorizationEx);
			return AUTHORIZATIONERROR;
		} catch(SCUIException scuiException) {
			if(SCUIAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
				SCUIAction.logger.error("SCUIAction: SCUIException has occurred."+scuiException.getExceptionString());
				SCUIAction.logger.error("SCUIAction: Throwing Exception.");
			}
			/**
			 * Add the Exception to context
			 */
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", scuiException);
			// "error" is the standard Struts error result name. A rejected request method also
			// ends here, because it is thrown as a plain SCUIException.
			return "error";
		} catch(SCUIRequestValidationException scvalidationException) {
			if(SCUIAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
				SCUIAction.logger.error("SCUIAction: SCUIRequestValidationException has occurred."+scvalidationException.getLogMessage());
				SCUIAction.logger.error("SCUIAction: Throwing Exception.");
			}
			uiContext.replaceAttribute("SCUI_EXCEPTION_ATTR", scvalidationException);
			return DATAVALIDATIONERROR;
		} finally {
			// The timer is closed on every path, including propagated exceptions.
			if(SCUIAction.logger.isTimerEnabled()) {
				SCUIAction.logger.endTimer("SCUIAction: execute");
			}
		}
		
	}
	
	/**
	 * Validates the HTTP method of the request against the methods supported by the action
	 * @param uiContext
	 */
	private void validateRequestMethod(SCUIContext uiContext) {
		// See if action method are already validated
		String alreadyValidatedForRequestMethods = (String) uiContext.getAttribute("SCUI_STRUTS_SUPPORTED_REQUEST_METHOD_VALIDATED");
		
		// Once the flag is Y in this context, later actions sharing the context skip the method
		// check.
		if ("Y".equals(alreadyValidatedForRequestMethods))
		{
			return;
		}
		String requestMethodSupported = getRequestMethodSupported();		
		
		// if requestMethodSupported is not 'ALL' or 'POST', then mark as supporting 'POST' requests
		if (!"ALL".equalsIgnoreCase(requestMethodSupported) && !"POST".equalsIgnoreCase(requestMethodSupported)) {
			// Null or any other value, such as "GET", means POST only. The literal is the receiver
			// of equalsIgnoreCase, so a null setting does not throw.
			requestMethodSupported = "POST";
		} else {
			// set requestMethodSupported to 'ALL' or 'POST' depending on whatever was specified
			requestMethodSupported = requestMethodSupported.toUpperCase();
		}
		
		// Only GET is rejected for POST-only actions, and other methods pass the check.
		String requestMethod = uiContext.getRequest().getMethod();
		
		// If current request method is GET, but action does not support GET
		// (only supports POST), then throw error message
		// depending on above condition, throwing SCUIException. 
		
		if ("POST".equals(requestMethodSupported) && 
				"GET".equals(requestMethod)) {
			
			SCUIException ex = new SCUIException("Struts action does not allow current request method");
			
			if(SCUIAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
				SCUIAction.logger.error("SCUIAction:  Struts action does not allow current request method for action "+ServletActionContext.getContext().getName());
				SCUIAction.logger.error("SCUIAction: Throwing Exception.");
			}
			
			ex.setAttribute(STRING_ACTION_ID, ServletActionContext.getContext().getName());
			ex.setAttribute("method", requestMethod);
			throw ex;
		}

		// Set context attribute to remember whether we already validated
		// request methods that are supported 
		uiContext.setAttribute("SCUI_STRUTS_SUPPORTED_REQUEST_METHOD_VALIDATED", "Y");
	}

	/**
	 * Override this method, that must be implemented by all Subclasses of SCUIAction.
	 * @param uiContext
	 * @return the success action
	 */
	protected abstract String onExecute(SCUIContext uiContext);
	
	/**
	 * method which you invoked for implementing Authorization
	 * @param uiContext
	 */
	protected void authorize(SCUIContext uiContext) {
		/**
		 *  Verify if the user has access.
		 */
		if(!SCUIUtils.isVoid(resourceId) && !SCUIAuthorizationHelper.hasPermission(uiContext, resourceId)) {
			/**
			 * Throw an authorization error!
			 */
			SCUIAuthorizationException authEx = new SCUIAuthorizationException();
		    // This is reached only when a resource id is set and permission is denied.
		    if(SCUIAction.logger.isEnabledFor(YFCLogLevel.ERROR)) {
				SCUIAction.logger.error("SCUIAction: Authorization Exception has occurred for resourceId "+ resourceId +" with exception "+ authEx.getExceptionString());
				SCUIAction.logger.error("SCUIAction: Throwing Exception.");
			}
			// The denied resource id travels with the exception for the error handling.
			authEx.setResourceId(resourceId);
			throw authEx;
		}
		// This is also reached when resourceId is void, so an action without a resource id is
		// marked authorized with no permission check.
		uiContext.replaceAttribute("SCUI_STRUTS_ACTION_AUTHORIZED", true);
	}

	
    /**
     * It is advisable not to use this method, instead use uiContext.getResponse();
     */
	public void setServletResponse(HttpServletResponse response) {
		// Struts injects this because the class implements ServletResponseAware.
		this.response = response;
		
	}
	public HttpServletResponse getServletResponse() {
		return this.response;
	}
	/**
	 * This method sets the list of HTTP methods that are supported by the action. All actions
	 * support POST by default. See {@link #getRequestMethodSupported()} for more details.
	 * 
	 * @param requestMethodSupported 'ALL' for POST and GET; 'POST' or any other value for POST only
	 */
	public void setRequestMethodSupported(String requestMethodSupported) {
		// validateRequestMethod compares the value without regard to case, and null means POST
		// only.
		this.requestMethodSupported = requestMethodSupported;
	}

	/**
	 * Returns the list of methods supported. 
	 * 'ALL' means this action supports GET as well as POST requests. 
	 * Any other value means this action only supports POST requests (default).
	 * 
	 * @return the configured value
	 */
	public String getRequestMethodSupported() {
		return requestMethodSupported;
	}

	/**
	 *  Returns the name of the resource associated with an action. 
	 * @return resource id associated with the action
	 */
	public String getResourceId() {
		return resourceId;
	}
	/**
	 *  Invoke this method if you wish to set the name of the resource associated
	 * with an action.
	 * @param resourceId
	 */
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	
	/**
	 * Returning false stops Struts from populating the named property from a request parameter,
	 * and names match without regard to case. Every other name is accepted. Any new property that
	 * must not come from the request has to be added here.
	 */
	public boolean acceptableParameterName(String parameterName) {
		// Please note all the parameterNames must be mentioned as static final
		// And whenever a new struts action member is added please do update this piece of code also
		if (PARAMETER_RESOURCEID.equalsIgnoreCase(parameterName) ||
				PARAMETER_REQUESTMETHODSUPPORTED.equalsIgnoreCase(parameterName)
				) {
			return false;
		} else {
			return true;
		}
	}
	
	

}
