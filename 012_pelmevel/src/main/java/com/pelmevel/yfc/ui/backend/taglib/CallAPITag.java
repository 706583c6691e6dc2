/*
 * A JSP tag that picks or builds one API call when its end tag is reached, runs it through
 * BaseServlet.invokeAPI, and stores the result element as a request attribute for later tags on
 * the page. The call is built from the service name or the API name, or, when an API id is given,
 * it is found in the current view's additional API list. The id takes priority over both names.
 * The setters must run before doEndTag, because that is where every attribute is read. When an
 * invocation fails, the exception is stored under YFC_EXCEPTIONXML; it is then rethrown, swallowed
 * or wrapped, depending on its type.
 */
package com.pelmevel.yfc.ui.backend.taglib;

import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.servlets.BaseServlet;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.DetailView;
import com.pelmevel.yfc.ui.backend.util.HTMLEncode;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.backend.util.View;
import com.pelmevel.yfc.ui.backend.util.YFCUIBackendConsts;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Calls an API
 */
public class CallAPITag extends TagSupport implements YFCUIBackendConsts
{
    private String apiID;
    private String apiName;
    private String serviceName;
    private YFCElement inputElement;
    private YFCElement templateElement;
    private String inputNamespace;
    private String outputNamespace;
    /**
     * Only "Y" or "TRUE", in any letter case, switches the call to rollback-only mode; any other
     * value, including null, leaves the call's own mode unchanged.
     */
    private String isRollbackOnly;
    
    /**
     * When set, the attributes of the input element are not HTML-unescaped.
     */
    private boolean suppressInputDecode = false;
	
    public int doStartTag() throws JspException
    {
        // The body is written out as is; the API runs only in doEndTag, after the body has been
        // processed.
        return EVAL_BODY_INCLUDE;
    }

    public int doEndTag() throws JspException {
    	HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
    	
    	View currentView = null;
    	// Search views publish their view under YFC_CURRENT_SEARCH_VIEW and other pages under
    	// CurrentView; if that attribute is missing, currentView stays null.
    	if("Y".equals((String)request.getAttribute("IsSearchView"))) {
    		currentView = (View) pageContext.getRequest().getAttribute(
        					"YFC_CURRENT_SEARCH_VIEW");
    	}else{
    		currentView = (View) pageContext.getRequest().getAttribute(
    					"CurrentView");
    	}
    	String ipID = request.getParameter("CurrentInnerPanelID");
    	APICall apic = null;
    	// Without an API id, the service name is used only when the API name is empty, so the API
    	// name wins when both are set. If neither is set, apic stays null.
    	if (YFCCommon.isVoid(getApiID())) {        	
    		if (YFCCommon.isVoid(getApiName())) {
        		if (!YFCCommon.isVoid(getServiceName())) {				
        			apic = new APICall(this.getServiceName(), getInputElement(),
        					getTemplateElement(), getInputNamespace(), getOutputNamespace(), false, false, true);
        		}
    		}
    		else {
    			if (!YFCCommon.isVoid(getApiName())) {			
    				apic = new APICall(this.getApiName(), getInputElement(),
        					getTemplateElement(), getInputNamespace(), getOutputNamespace(), false, false);
    			}
    		}
    	}
    	else 
    	{
    		// The lookup id is built by concatenation. For view id "V1", inner panel "P2" and API
    		// id "Orders": a custom detail page gives "V1P2Orders", any other page gives
    		// "P2Orders", and with no inner panel both give "V1Orders". With no current view the
    		// id stays null and no call is found.
    		String completeApiId = null;        	
    		if (currentView != null && "true".equals(request.getAttribute("CustomDetailPage"))) {
    			if (!YFCCommon.isVoid(ipID))
    				completeApiId = currentView.getID() + ipID + this.getApiID();
    			else
    				completeApiId = currentView.getID() + this.getApiID();
    		} else if (currentView != null) {
    			if(!YFCCommon.isVoid(ipID)) {
    				completeApiId = ipID + this.getApiID();
    			} else {
    				completeApiId = currentView.getID() + this.getApiID();
    			}
    		}
    		
    		if(currentView != null) {
	        	// The first listed call whose id equals the built id is used; if none matches,
	        	// apic stays null.
	        	Iterator i = currentView.getAdditionalAPIList();
	        	while(i.hasNext()) {
	        		APICall tempApiCall = (APICall) i.next();        		
	        		if (tempApiCall.getID().equals(completeApiId)) {
	        			apic = tempApiCall;
	        			break;
	        		} //end if
	        	} //end while
    		} 
    	}
    	 
    	// When no call could be resolved, the tag does nothing and the rest of the page is
    	// processed.
    	if (apic == null) {
    		return EVAL_PAGE;
    	}
    	
    	try {
			// The request attribute takes precedence over the request parameter of the same name.
			String showDetail = (String)request.getAttribute("yfcShowDetail");
			if (YFCCommon.isVoid(showDetail)) 
			  showDetail = request.getParameter("yfcShowDetail");
			
			if ("Y".equals(showDetail)) {
				// On a detail view that shows detail, the call's input is taken from the
				// yfcSearchCriteria node instead of its configured node.
				if (currentView instanceof DetailView)
					apic.setInputNode("yfcSearchCriteria");					
			}
            
            if ("Y".equalsIgnoreCase(getRollbackOnly()) || 
                "TRUE".equalsIgnoreCase(getRollbackOnly())) {
                apic.setRollbackOnlyMode(true);
            }
        
            YFCElement inputNodeElem = null;        
			// The input node is first located with findXML; if that fails, it falls back to the
			// same-named child of the request DOM, which may also be absent.
			if (!YFCCommon.isVoid(apic.getInputNode())) {
                inputNodeElem = Util.getInstance().findXML(request, apic.getInputNode());
                if (inputNodeElem == null) {
                    inputNodeElem = Util.getRequestDOM(request, false);
                    inputNodeElem = inputNodeElem.getChildElement(apic.getInputNode());                    
                }			
			}
            
			YFCElement retVal = BaseServlet.invokeAPI(request,
					apic.getApiElement(),
					apic.getMergedInput(request, inputNodeElem), apic.getTemplate(),
					apic.hasIgnoreException(), apic.isRollbackOnlyMode());
            
            // The result is stored under the call's output node name, or under the result's root
            // node name when none is configured. A null result stores nothing.
            String namespace = apic.getOutputNode();
            if (retVal != null) {
                if (YFCCommon.isVoid(namespace))
                    namespace = retVal.getNodeName();
                
                pageContext.getRequest().setAttribute(namespace, retVal);
            }
		} catch (APIManager.XMLExceptionWrapper ex) {
			// An XML exception is recorded for the page, but it is rethrown only when YFC-Exui is
			// "Y"; otherwise the page continues without a result attribute.
			request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ex));
			if ("Y".equals((String )request.getAttribute("YFC-Exui"))) {
				throw ex;
			}
		} catch (YFCException ycex) {
			// Framework exceptions are recorded and rethrown; any other exception is wrapped in a
			// YFCException without being recorded.
			request.setAttribute("YFC_EXCEPTIONXML", Util.getInstance().getSecureException(request, ycex));			
			throw ycex;
		} catch (Exception ex) {
			throw new YFCException(ex);
		}

    	return EVAL_PAGE;
    }

    /**
     * @return Returns the apiID.
     */
    public String getApiID() {
        return apiID;
    }
    /**
     * @param apiID The apiID to set.
     */
    public void setApiID(String apiID) {
        this.apiID = apiID;
    }
    /**
     * @return Returns the apiName.
     */
    public String getApiName() {
        return apiName;
    }
    /**
     * @param apiName The apiName to set.
     */
    public void setApiName(String apiName) {
        this.apiName = apiName;
    }
    /**
     * @return Returns the inputElement.
     */
    public YFCElement getInputElement() {
    	// Decoding changes the stored element itself, not a copy, and it runs on every call to
    	// this getter.
    	if(isSuppressInputDecode()) {
    		return inputElement;
    	} else {
    		decodeAttributes(inputElement);
    		return inputElement;
    	}
        
    }
    
    /**
     * Each non-empty attribute value is replaced with its HTML-unescaped form, and the same is
     * done recursively for every descendant element. A null element is ignored.
     */
    private void decodeAttributes(YFCElement el) {
		if(el == null)
			return;
		Map<String,String> attributesMap = el.getAttributes();
		Iterator<String> attributesIterator = attributesMap.keySet().iterator();
		while(attributesIterator.hasNext()) {
			String name = attributesIterator.next();
			String value = attributesMap.get(name);
			if ("".equals(value))
				continue;
			value = HTMLEncode.htmlUnescape(value);	
			el.setAttribute(name, value);
		}
		
		YFCIterable<YFCElement> children = el.getChildren();
		while(children.hasNext()) {
			YFCElement childEl = children.next();
			decodeAttributes(childEl);			
		}
	}
    
    /**
     * @param inputElement The inputElement to set.
     */
    public void setInputElement(YFCElement inputElement) {
        this.inputElement = inputElement;
    }
    /**
     * @return Returns the templateElement.
     */
    public YFCElement getTemplateElement() {
        return templateElement;
    }
    /**
     * @param templateElement The templateElement to set.
     */
    public void setTemplateElement(YFCElement templateElement) {
        this.templateElement = templateElement;
    }
    
    /**
     * @return Returns the inputNamespace.
     */
    public String getInputNamespace() {
        return inputNamespace;
    }
    /**
     * @param inputNamespace The inputNamespace to set.
     */
    public void setInputNamespace(String inputNamespace) {
        this.inputNamespace = inputNamespace;
    }
    /**
     * @return Returns the outputNamespace.
     */
    public String getOutputNamespace() {
        return outputNamespace;
    }
    /**
     * @param outputNamespace The outputNamespace to set.
     */
    public void setOutputNamespace(String outputNamespace) {
        this.outputNamespace = outputNamespace;
    }
    
    /**
     * Returns the raw string; doEndTag interprets it only as "Y" or "TRUE".
     */
    public String getRollbackOnly() {
        return isRollbackOnly;
    }
    public void setRollbackOnly(String rollbackOnly) {
        isRollbackOnly = rollbackOnly;
    }
    public String getServiceName() {
        return serviceName;
    }
    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

	public boolean isSuppressInputDecode() {
		return suppressInputDecode;
	}

	public void setSuppressInputDecode(boolean suppressInputDecode) {
		this.suppressInputDecode = suppressInputDecode;
	}
	
}
