/*
 * Body tag that outputs the SCUILocalizationHelper.getString result for its trimmed body text in
 * place of the text. The body is buffered at start and evaluated once. At end it becomes the
 * lookup key, and a non-void result goes to the enclosing writer. The buffer is never copied out,
 * so a void result leaves no text from this tag on the page.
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

public class SCUII18NTag extends BodyTagSupport {

    private static final long serialVersionUID = 7081449452637838735L;

    public SCUII18NTag() {
	super();
    }

    public int doStartTag() {
	return EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException {
    	Logger logger = SCUILoggerHelper.getLogger(SCUII18NTag.class);
	// Under the JSP tag rules, bodyContent is null for an empty tag body, which makes the tag a
	// no-op.
	if (bodyContent != null) {
	    // For example, a body of "  Cancel\n" is looked up as "Cancel".
	    String bodyTextTobeTranslated = bodyContent.getString().trim();
	    String translatedText = SCUILocalizationHelper.getString(SCUIContextHelper.getUIContext( (HttpServletRequest) pageContext.getRequest() , (HttpServletResponse) pageContext.getResponse()),
		    bodyTextTobeTranslated);
	    if (!SCUIUtils.isVoid(translatedText)) {
		try {
		    bodyContent.getEnclosingWriter().write(translatedText);
		    bodyContent.clearBody();
		} catch (IOException e) {
			if (logger.isErrorEnabled())
			{		    	
				logger.error("SCUII18NTag: Exception occured while writing to stream");
				logger.error("SCUII18NTag: Throwing Exception");		    	
			}
			// A write failure is logged and rethrown as JspException, which aborts the page.
			throw new JspException(
					"Exception occured while writing to stream", e);
		}
	    }
	}
	return EVAL_PAGE;
    }

    public int doAfterBody() {
	// Returning SKIP_BODY stops the body after one evaluation.
	return SKIP_BODY;
    }
}
