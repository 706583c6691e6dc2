/*
 * JSP tag that emits script elements loading a form's JavaScript. getForm reads the descriptor at
 * jsbPath from the servlet context and finds each target element whose name attribute equals
 * formName. For each match, the helper overload appends script tags: in dev mode one per include
 * file, resolved through SCUIUtils.discoverResource, otherwise one tag for
 * platform/scripts/<formName>.js. When extensible is set, doStartTag also writes what
 * SCUIUtils.getFormExtenionFiles returns. Errors are printed, and the tag still includes its body.
 */
package com.obbenor.ui.web.framework.taglib;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.TagSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SCUIIncludeFormTag extends TagSupport {

    /**
     * Servlet-context path of the descriptor, read again on every start tag. With no setter, it
     * cannot be changed from the tag.
     */
    private String jsbPath = "/builder/UIFwk.jsb";
    /**
     * Holds the attribute name "name", used both to match targets and to read include file names.
     */
    private String name = "name";
    /**
     * Passed through to SCUIUtils.getFormExtenionFiles when extensible is set.
     */
    private String path;
    private String formName;
    /**
     * Defaults to false, so extension files are written only when the attribute is set to true.
     */
    private boolean extensible;

    private static final long serialVersionUID = -7192657542290806665L;

    public int doStartTag() {
    	try {
	    	pageContext.getOut().write(getForm(SCUIContextHelper.getUIContext((HttpServletRequest) pageContext.getRequest(), (HttpServletResponse) pageContext.getResponse()), formName, path));
	    	if (extensible)
	    		pageContext.getOut().write(SCUIUtils.getFormExtenionFiles(SCUIContextHelper.getUIContext((HttpServletRequest) pageContext.getRequest(), (HttpServletResponse) pageContext.getResponse()), formName, path));
	    } catch (IOException e) {
			// A write failure is only printed, so the page may receive partial script output and
			// the body still runs.
			e.printStackTrace();
	    }
    	return EVAL_BODY_INCLUDE;
    }

    private String getForm(SCUIContext uiContext, String formName, String path)
    {
        StringBuffer formJS = new StringBuffer();

		try {
			// Any exception while reading or parsing the descriptor is caught below. In that case
			// the method returns whatever was collected, which is an empty string if it fails
			// here.
			InputStream jsbFile = uiContext.getServletContext().getResourceAsStream(this.jsbPath);
			Document jsbXML = SCXmlUtils.createFromStream(jsbFile);
		    
			Element rootElement = jsbXML.getDocumentElement();
		    // getElementsByTagName finds target elements at any depth under the root.
		    NodeList targetList = rootElement.getElementsByTagName("target");
		    
		    for(int i=0;i<targetList.getLength();i++)
		    {
		    	Element targetNode = (Element)targetList.item(i);
		    	
		    	// Matching is case-sensitive. A name that appears in two targets emits both sets
		    	// of scripts, and a null formName throws here and yields an empty result.
		    	if (formName.equals(targetNode.getAttribute(name)))
		    	{
			    	getForm(uiContext, targetNode, formName, path, formJS);
		    	}
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return formJS.toString();
    }

    private void getForm(SCUIContext uiContext, Element targetNode, String formName, String path, StringBuffer formJS)
    {
    	// Dev mode loads each source file separately, while other modes load one file per form.
    	if (SCUIUtils.isDevMode())
    	{
    		NodeList fileList = targetNode.getElementsByTagName("include");
    	    for(int j=0;j<fileList.getLength();j++)
            {
            	Element file = (Element)fileList.item(j);
            	String jsFile = file.getAttribute(name);
            	// Backslashes become forward slashes so descriptor paths form URL paths; for
            	// example, "js\\form\\a.js" becomes "js/form/a.js" before discovery.
            	String discoveredPath = SCUIUtils.discoverResource(jsFile.replace("\\", "/"), uiContext);
    	        
            	formJS.append("<script type=\"text/javascript\" src=\"");
	        	formJS.append(uiContext.getRequest().getContextPath());
	        	// With context path "/app" and discovered path "js/a.js", src becomes
	        	// "/app/js/a.js".
	        	formJS.append("/"+discoveredPath+"\"></script>");
	    		formJS.append("\n");
            }
    	}
    	else
    	{
        	formJS.append("<script type=\"text/javascript\" src=\"");
        	formJS.append(uiContext.getRequest().getContextPath());
        	// With context path "/app" and formName "order", src becomes
        	// "/app/platform/scripts/order.js".
        	formJS.append("/platform/scripts/"+formName+".js\"></script>");
    		formJS.append("\n");
    	}

    }

	public int doEndTag() {
	    return EVAL_PAGE;
	}

	public void setFormName(String string) {
	    formName = string;
	}

	public String getFormName() {
		return formName;
	}

	public void setExtensible(boolean string) {
	    extensible = string;
	}

	public boolean getExtensible() {
		return extensible;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
