/*
 * Body tag that replaces its trimmed body text with the string SCUILocalizationHelper.getDBString
 * returns for it. doStartTag buffers the body, doAfterBody ends after one pass, and doEndTag
 * writes the lookup result to the enclosing writer. The buffered body itself is never written out.
 * So when the result is void according to SCUIUtils.isVoid, neither the result nor the original
 * text reaches the page.
 */
package com.obbenor.ui.web.framework.taglib;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.helpers.SCUILocalizationHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.slf4j.Logger;

public class SCUII18NDBTag extends BodyTagSupport {

    private static final long serialVersionUID = 7081449452637838735L;

    public SCUII18NDBTag() {
	super();
    }

    public int doStartTag() {
	return EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException {
    	Logger logger = SCUILoggerHelper.getLogger( SCUII18NDBTag.class );
	// Under the JSP tag rules, bodyContent stays null when the tag body is empty, so nothing is
	// looked up or written.
	if (bodyContent != null) {
	    // Trimming removes layout whitespace from the key; for example, "\n  Save\n" is looked up
	    // as "Save".
	    String bodyTextTobeTranslated = bodyContent.getString().trim();
	    String translatedText = SCUILocalizationHelper.getDBString(SCUIContextHelper.getUIContext( (HttpServletRequest) pageContext.getRequest() , (HttpServletResponse) pageContext.getResponse()),
		    bodyTextTobeTranslated);
	    if (!SCUIUtils.isVoid(translatedText)) {
		try {
		    bodyContent.getEnclosingWriter().write(translatedText);
		    // Clears the buffer after the translated text has been copied out.
		    bodyContent.clearBody();
		} catch (IOException e) {
			if (logger.isErrorEnabled())
			{
				logger.error("SCUII18NDBTag: Exception occured while writing to stream");		    	
				logger.error("SCUII18NDBTag: Throwing Exception");		    	
			}
		    throw new JspException(
			    "Exception occured while writing to stream", e);
		}
	    }
	}
	return EVAL_PAGE;
    }

    public int doAfterBody() {
	// Returning SKIP_BODY evaluates the body only once before doEndTag.
	return SKIP_BODY;
    }
}
