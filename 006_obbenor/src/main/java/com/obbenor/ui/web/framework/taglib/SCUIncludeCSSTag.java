/*
 * Writes a link element for one CSS file named by the path attribute. When the optional localeCode
 * attribute is set, that locale is passed to the URL helper; otherwise null is passed. As with the
 * theme stylesheets, the cacheable link is written first and the localized link is added only when
 * its URL differs.
 */
package com.obbenor.ui.web.framework.taglib;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

/**
 * The SCUIncludeCSS tag is added to the jsp to dynamically
 * include the specified CSS file
 */
public class SCUIncludeCSSTag extends TagSupport
{
	private static final long serialVersionUID = -5982722675663482890L;
	/**
	 * Tag attribute, set through setPath before doStartTag runs; it is passed to the URL helper
	 * without a null check.
	 */
	private String path;
	private String localeCode;
	
	
	
	public SCUIncludeCSSTag()
	{
		super();
	}

	public int doStartTag() throws JspException
	{
		Logger logger = SCUILoggerHelper.getLogger(SCUIncludeCSSTag.class);
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest(); 
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request,(HttpServletResponse) pageContext.getResponse());
		JspWriter out = pageContext.getOut();
		Locale lc = null;
		// A void locale code leaves lc null, and the five-argument helper overload receives that
		// null.
		if(!SCUIUtils.isVoid(localeCode)) {
			lc= SCUIUtils.getJLocale(localeCode);
		}
		String cscss=SCUIUtils.makeCacheableAndLocalizabel(path, 
				false, "ALWAYS", uiContext,lc);
		String cdcss=SCUIUtils.makeCacheableAndLocalizabel(path, 
				true, "ALWAYS", uiContext,lc);
		try
		{
			out.println(getString(request, cscss));
			if(!SCUIUtils.equals(cdcss, cscss)) {
				out.println(getString(request, cdcss));
			}
		}
		catch(IOException e)
		{
			if (logger.isErrorEnabled())
				logger.error("SCUIncludeCSSTag: Exception occured while writing to stream"); //$NON-NLS-1$
			if (logger.isErrorEnabled())
				logger.error("SCUIncludeCSSTag: Throwing Exception"); //$NON-NLS-1$
			// IOException from the writer is logged and rethrown as SCUIException, which is
			// unchecked since the method declares only JspException.
			throw new SCUIException("Exception occured while writing to stream", e);
		} 
		return javax.servlet.jsp.tagext.IterationTag.SKIP_BODY;
	}

	// link template; "@" is replaced by the context path and the CSS path
	private static final String cssString = new StringBuffer("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append("@").append("\"></link>").toString(); 
	/**
	 * The template holds a single "@", and String.replace does not rescan the inserted text. For
	 * example, a context path /app and a CSS path /x.css give href="/app/x.css".
	 */
	private static String getString(HttpServletRequest r, String css)
	{
		return cssString.replace("@", new StringBuffer(r.getContextPath())
		.append(css).toString());
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLocaleCode() {
		return localeCode;
	}

	public void setLocaleCode(String localeCode) {
		this.localeCode = localeCode;
	}


}
