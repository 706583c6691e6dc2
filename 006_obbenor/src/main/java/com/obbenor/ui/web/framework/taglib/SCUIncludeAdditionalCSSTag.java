/*
 * Writes stylesheet links for every CSS path in the current user's theme list of additional
 * stylesheets. Each path is turned into a cacheable URL and a localized URL. The cacheable link is
 * always written, and the localized one follows only when the two differ. A write failure stops
 * the loop at that path.
 */
package com.obbenor.ui.web.framework.taglib;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

/**
 * The SCUIncludeAdditionalCSS tag is added to the jsp to dynamically 
 * include the additional CSS files of the user's theme
 */
public class SCUIncludeAdditionalCSSTag extends TagSupport
{

	private static final long serialVersionUID = -5982722675663482890L;

	public SCUIncludeAdditionalCSSTag()
	{
		super();
	}

	public int doStartTag()
	{
		Logger logger = SCUILoggerHelper.getLogger(SCUIncludeAdditionalCSSTag.class);
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest(); 

		SCUIContext uiContext = SCUIContextHelper.getUIContext(request,
				(HttpServletResponse) pageContext.getResponse());
		JspWriter out = pageContext.getOut();
		String css = null;
		// Preferences and theme are dereferenced directly; an empty list writes no links.
		ArrayList<String> list = uiContext.getUserPreferences().getTheme().getAdditionalCSSList();
		Iterator<String> iterator = list.iterator();

		while (iterator.hasNext())
		{
			css = iterator.next();
			String cscss=SCUIUtils.makeCacheableAndLocalizabel(css, 
					false, "ALWAYS", uiContext);
			String cdcss=SCUIUtils.makeCacheableAndLocalizabel(css, 
					true, "ALWAYS", uiContext);
			// doStartTag declares no checked exception, so SCUIException must be unchecked for
			// this to compile, and it escapes to the container.
			try
			{
				//<link rel="stylesheet" type="text/css" href="contextpath/..."></link>
				out.println(new StringBuffer("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(request.getContextPath())
						.append(cscss)
					.append("\"></link>").toString());
				if(!SCUIUtils.equals(cdcss, cscss)) {
					out.println(new StringBuffer("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(request.getContextPath())
							.append(cdcss)
							.append("\"></link>").toString());
				}
				
			}
			catch(Exception e)
			{
				if (logger.isErrorEnabled())
					logger.error("SCUIncludeAdditionalCSSTag: Exception occured while writing to stream"); //$NON-NLS-1$
				if (logger.isErrorEnabled())
					logger.error("SCUIncludeAdditionalCSSTag: Throwing Exception"); //$NON-NLS-1$
				throw new SCUIException("Exception occured while writing to stream", e);
			}
		}

		
		// The tag body, if any, is skipped.
		return javax.servlet.jsp.tagext.IterationTag.SKIP_BODY;
	}
}
