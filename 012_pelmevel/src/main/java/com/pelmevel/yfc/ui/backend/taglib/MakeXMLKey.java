/*
 * A JSP tag, nested inside MakeXMLInputTag, that writes one key value into the parent's document
 * root at the path given by its binding. The value is resolved from the value attribute, or from
 * the binding when no value is set. It falls back to the request parameter named by the binding,
 * and is HTML-unescaped when non-empty. It is written using the locale of the console
 * application's session.
 */
package com.pelmevel.yfc.ui.backend.taglib;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.HTMLEncode;
import com.pelmevel.yfc.ui.backend.util.LocalizedXMLPeon;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.ui.util.XMLBinding;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Used in conjunction with MakeXMLInputTag to designate keys
 */
public class MakeXMLKey extends TagSupport {
    
    private String binding;
    private String value;
    private MakeXMLInputTag parent;
    
    private String getVal() {
        // A null value is replaced by the binding in the field itself, so later calls see the
        // binding as the value.
        value = value == null ? binding : value;
        
    	// The configuration property skip.encoding.for.makexmlkey, which defaults to false, is
    	// passed through to resolveValue.
    	boolean skipEncodeMakeXMLKey = YFCConfigurator.getInstance().getBooleanProperty("skip.encoding.for.makexmlkey", false);    	
        String retVal = Util.getInstance().resolveValue(pageContext, value, skipEncodeMakeXMLKey);
        
        if (YFCCommon.isVoid(retVal)) {
        	// fall back to the request parameter named by the binding
        	retVal = pageContext.getRequest().getParameter(binding);      	
        } 
        
        if(!YFCCommon.isVoid(retVal))
			return HTMLEncode.htmlUnescape(retVal);
        return retVal;
    }
   
    public int doStartTag() throws JspException {
        // The cast requires the enclosing tag to be a MakeXMLInputTag; any other parent throws
        // ClassCastException.
        parent = (MakeXMLInputTag)getParent();
        YFCElement e = parent.getDocumentRoot();
        
        XMLBinding b = new XMLBinding(this.getBinding());
        b.setUseFirst(false);
        LocalizedXMLPeon p = new LocalizedXMLPeon(b);
        p.setValue(e, getVal(), UIApplication.getInstance(
        		YFCContextParams.getInstance(pageContext.getServletConfig()).getConsoleApplicationId()).getLocale(pageContext.getSession()));
        // The body is never evaluated; the key is written completely in doStartTag.
        return SKIP_BODY;
    }

    /**
     * @return Returns the binding.
     */
    public String getBinding() {
        return binding;
    }
    /**
     * @param binding The binding to set.
     */
    public void setBinding(String binding) {
        this.binding = binding;
    }
    /**
     * @return Returns the value.
     */
    public String getValue() {
        return value;
    }
    /**
     * @param value The value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
