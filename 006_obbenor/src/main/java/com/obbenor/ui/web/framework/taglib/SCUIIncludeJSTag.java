/*
 * JSP tag that writes one statement, sc.plat.JSLibManager.loadJS(name, callback, scope);, into the
 * page so a script library loads at run time. The name is quoted unless it already contains both a
 * quote and an opening bracket. A void callback becomes Ext.emptyFn. The tag never evaluates its
 * body.
 */
package com.obbenor.ui.web.framework.taglib;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

public class SCUIIncludeJSTag extends TagSupport {
    
	private static final long serialVersionUID = 5144199338328842390L;
	private String name;
	private String callback;
    private String fnScope;
    
    public int doStartTag() {
    	Logger logger = SCUILoggerHelper.getLogger(SCUIIncludeJSTag.class);
    	JspWriter out = pageContext.getOut();
    	// Wraps the name unless it holds both ' and [. For example, "a.js" becomes "'a.js'", while
    	// "['a.js','b.js']" is kept as an array literal. The field itself is overwritten.
    	if(this.name.indexOf("'") == -1 || this.name.indexOf("[") == -1)
    		this.name = "'"+this.name+"'";
    	
    	StringBuffer strBuf = new StringBuffer("");
    	strBuf.append("sc.plat.JSLibManager.loadJS(")
    	.append(this.name).append(",")
    	.append( SCUIUtils.isVoid(this.callback) ? "Ext.emptyFn" : this.callback ).append(",")
    	.append( SCUIUtils.isVoid(this.fnScope) ? null : this.fnScope )
    	.append(");");
    	
    	try {
			out.println(strBuf.toString());
		} catch (IOException e) {
			if (logger.isErrorEnabled())
			{
				logger.error("SCUIIncludeJSTag: Exception occured while writing to stream");		    	
				logger.error("SCUIIncludeJSTag: Throwing Exception");		    	
			}
			throw new SCUIException("Exception occured while writing to stream", e);
		}  
    	// 0 is the value of SKIP_BODY, so the body is not evaluated.
    	return 0;
    }
    
    public void setName(String name) {
    	this.name = name;
    }
    
    public String getName() {
    	return name;
    }

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public String getFnScope() {
		return fnScope;
	}

	public void setFnScope(String fnScope) {
		this.fnScope = fnScope;
	}
    
}
