/*
 * Writes the head dependencies a platform page needs when the tag starts. It emits stylesheet
 * links, then script tags for the Ext adapter, fixes, core, locale file and platform bundles, then
 * one inline script that fills in application info and user preferences. doStartTag drives the
 * whole sequence. getJSBTargetFiles turns a named library target into script tags. getUserPrefs
 * gathers security, theme, generic property and locale values into sc.plat.Userprefs calls through
 * setProperty and setGenericProperty, and both escape values with escapeJs. The inline block calls
 * sc.plat objects, so it is written after every script include.
 */
package com.obbenor.ui.web.framework.taglib;

import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.context.SCUISecurityContext;
import com.obbenor.ui.web.framework.context.SCUIUserPreferences;
import com.obbenor.ui.web.framework.extensions.ISCUILocale;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.slf4j.Logger;

public class SCUIPlatformDependenciesTag extends TagSupport
{
	private static final long serialVersionUID = 7827654420976555734L;

	/**
	 * Read once when the class loads, so a later change to the qaautomationmode system property is
	 * not seen; the value is written into setAutomationMode below.
	 */
	private static boolean automationMode = SCUIUtils.isTrue(System.getProperty("qaautomationmode"));

	public SCUIPlatformDependenciesTag()
	{
		super();
	}
	
	public int doStartTag() throws JspException
	{
		Logger logger = SCUILoggerHelper.getLogger(SCUIPlatformDependenciesTag.class);
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest(); 
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
		// Every URL helper below takes this context, and the locale lookup for the Ext language
		// file reads its user preferences.
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		try
		{
			JspWriter out = pageContext.getOut();
			out.println("");
			String contextPath = request.getContextPath();

			// Each stylesheet is written in its cacheable form and, when it differs,
			// additionally in its localized form.
			String cscss = 
				"<link rel=\"stylesheet\" type=\"text/css\" href=\"" + contextPath + 
				SCUIUtils.makeCacheableAndLocalizabel("/ext/resources/css/ext-all.css",
						false, "ALWAYS", uiContext)+
				"\"></link>";
			String cdEXTCSS = 
				"<link rel=\"stylesheet\" type=\"text/css\" href=\"" + contextPath + 
				SCUIUtils.makeCacheableAndLocalizabel("/ext/resources/css/ext-all.css", 
						true, "ALWAYS", uiContext)+
				"\"></link>";
			out.println(cscss);
			// Both tags share the same prefix and suffix, so they differ only when the helper
			// returned a different path for the localized variant; equal tags are written once.
			if(!SCUIUtils.equals(cscss, cdEXTCSS)) {
				out.println(cdEXTCSS);
			}
			
			// Unlike the ext-all.css links, both platform.css URLs also pass through
			// addAdditionalParams with the flag false.
			String cscssPF = "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + contextPath +
					SCUIUtils.addAdditionalParams(SCUIUtils.makeCacheableAndLocalizabel("/platform/css/platform.css", 
							false, "ALWAYS", uiContext), request,false)+
					"\"></link>";
			String cdPF = "<link rel=\"stylesheet\" type=\"text/css\" href=\"" + contextPath + 
					SCUIUtils.addAdditionalParams(SCUIUtils.makeCacheableAndLocalizabel("/platform/css/platform.css", 
							true, "ALWAYS", uiContext), request, false)+
					"\"></link>";
			out.println(cscssPF);
			if(!SCUIUtils.equals(cscssPF, cdPF)) {
				out.println(cdPF);
			}			

			String scriptPre = "<script type=\"text/javascript\" src=\"" + contextPath;
			String scriptPost = "\"></script>";

			out.println(scriptPre + SCUIUtils.addAdditionalParams(
					SCUIUtils.makeCacheableAndLocalizabel("/ext/adapter/ext/ext-base.js", 
							false, "ALWAYS", uiContext), request, false)+ scriptPost);
			// The Ext language file is resolved from the user's Java locale before the fixes
			// script is written but is only emitted further down; a null result is treated as no
			// file for that locale and triggers the fallback.
			String extFR=SCUIUtils.addAdditionalParams(SCUIUtils.getLocalizedFile(
					"/ext/source/locale/ext-lang-",	
					".js", 
					uiContext.getUserPreferences().getLocale().getJLocale(), 
					uiContext), request, false);
			out.println(scriptPre + SCUIUtils.addAdditionalParams(
					SCUIUtils.makeCacheableAndLocalizabel("/extfixes/ext-base-fixes.js", 
							false, "ALWAYS", uiContext), request, false)+ scriptPost);
			// If the default system locale also yields null, no Ext language script is written at
			// all.
			if ( extFR == null) {

				// fall back to the default system locale
				extFR = SCUIUtils.addAdditionalParams(SCUIUtils.getLocalizedFile(
						"/ext/source/locale/ext-lang-",	
						".js", 
						uiContext.getUserPreferences().getLocale().getDefaultSystemLocale(), 
						uiContext), request, false);
			}
			// Dev mode writes each file of the extAll target as its own tag instead of the single
			// ext-all.js; the fixes target is written in both branches right after Ext core.
			if (SCUIUtils.isDevMode()) {

				out.println(getJSBTargetFiles("extAll",uiContext, request));
				out.println(getJSBTargetFiles("scuiplatextfixes",uiContext, request));
				if(extFR != null) {
					// Inside this branch isDevMode() is true, so the caching mode passed is always
					// "never"; the language file is written for every locale, English included.
					out.println(
							scriptPre +
							SCUIUtils.addAdditionalParams(
									SCUIUtils.applyCaching(
											extFR,
											SCUIUtils.isDevMode() ? "never"
													: "always",
											uiContext),
									request, false) +
							scriptPost);
				}
			} else {

				out.println(scriptPre + SCUIUtils.addAdditionalParams(
						SCUIUtils.makeCacheableAndLocalizabel("/ext/ext-all.js", 
								false, "ALWAYS", uiContext), request, false)+ scriptPost);

				out.println(getJSBTargetFiles("scuiplatextfixes",uiContext, request));

				// Outside dev mode the English file is skipped, and the caching mode resolves to
				// "always"; this call uses the two-argument addAdditionalParams.
				if(extFR != null && !extFR.contains("ext-lang-en.js")) {
					out.println(
							scriptPre + 
							SCUIUtils.addAdditionalParams(
									SCUIUtils.applyCaching(
											extFR,
											SCUIUtils.isDevMode() ? "never"
													: "always",
													uiContext),
											request) +
											scriptPost);

				}
			}

			// The scuiPlat bundle is always written; the literals target is left out in Ext bundle
			// compatibility mode.
			out.println(getJSBTargetFiles("scuiPlat",uiContext, request));
			if (!SCUIUtils.isExtBundleCompatabilityMode() ) {
				out.println(getJSBTargetFiles("scuiPlatPlatExtLiterals",uiContext,request));
			}	

			out.println(scriptPre + SCUIUtils.addAdditionalParams(SCUIUtils.makeCacheableAndLocalizabel("/dataType/DataType.js", 
					false, "always", uiContext), request, false)+ scriptPost);

			out.println(scriptPre + SCUIUtils.addAdditionalParams(SCUIUtils.makeCacheableAndLocalizabel("/loadJSLib/jsLib.js", 
					false, "always", uiContext), request, false)+ scriptPost);

			// resource.js uses caching mode "never", while DataType.js and jsLib.js above use
			// "always".
			out.println(scriptPre + SCUIUtils.addAdditionalParams(SCUIUtils.makeCacheableAndLocalizabel("/permission/resource.js", 
					false, "never", uiContext), request, false)+ scriptPost);	

			out.println("<script>");
			out.println("\t Ext.BLANK_IMAGE_URL = '" + contextPath + "/platform/icons/s.gif';");

			// setting webapp info	
			out.println("\t sc.plat.info.Application.setApplicationContext('"+ (contextPath.isEmpty() ? "" : contextPath.substring(1)) +"');"); 
			out.println("\t sc.plat.info.Application.setApplicationId('"+ SCUIUtils.getApplicationId(uiContext)+"');");	
			out.println("\t sc.plat.info.Application.setDevMode("+SCUIUtils.isDevMode()+");");
			out.println("\t sc.plat.info.Application.setAutomationMode("+String.valueOf(automationMode)+");");
			out.println("\t sc.plat.info.Application.setCookies("+SCUIUtils.getCookiesAsJson(uiContext)+");");
			// RequestLog settings
			out.println("\t sc.plat.info.Application.setRequestLogEnabledInCtx("+SCUIUtils.isRequestLogEnabledInCtx(uiContext)+");");
			out.println("\t sc.plat.info.Application.setRequestLogEnabled("+SCUIUtils.isRequestLogEnabled(uiContext)+");");


			// writing user preferences

			StringBuffer buff = getUserPrefs(pageContext, out);

			// getUserPrefs returns an empty buffer rather than null when nothing is known, and
			// each statement it builds starts with a newline and tab, so the output lines up
			// inside the script block.
			if (buff != null) {
				out.print(getUserPrefs(pageContext,out));
			}

			out.println();
			out.println("</script>");
		}
		catch(java.io.IOException e)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("SCUIPlatformDependenciesTag: Exception occured while writing to stream");
				logger.error("SCUIPlatformDependenciesTag: Throwing Exception");
			}
			// The write failure is logged, then wrapped so the JSP container sees a JspException
			// with the IOException as cause.
			throw new JspException("Exception occured while writing to stream ", e);
		}

		// Any tag body is ignored; all output comes from this method.
		return javax.servlet.jsp.tagext.IterationTag.SKIP_BODY;
	}

	/*
	 * Generate output based on targetName JSB target file. 
	 */

	private String getJSBTargetFiles(final String targetName, final SCUIContext uiContext, final HttpServletRequest request) {
		StringBuffer buff = new StringBuffer();
		// Each file in the target becomes one script tag on its own line, prefixed with the
		// context path taken from the UI context's request. An empty target yields an empty
		// string, which println turns into a blank line.
		ArrayList<String> library = SCUIUtils.getJSFilesForLibray(targetName,uiContext);				
		Iterator<String> li = library.listIterator();	   				
		while (li.hasNext()) {
			buff.append("<script type=\"text/javascript\" src=\"");				
			String s = SCUIUtils.addAdditionalParams(uiContext.getRequest().getContextPath() + li.next(), request);
			buff.append(s).append("\"></script>").append("\n");							
		}	
		return buff.toString();
	}

	public int doEndTag()
	{
		// The rest of the page is always evaluated after the tag.
		return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
	}

	private StringBuffer getUserPrefs(PageContext pageContext,JspWriter out)
	{
		SCUIContext uiContext = SCUIContextHelper.getUIContext( (HttpServletRequest)pageContext.getRequest(), (HttpServletResponse)pageContext.getResponse());
		StringBuffer buff = new StringBuffer();
		// User name and id come first, so they are emitted even when preferences or locale are
		// missing. With preferences that have a theme but a null locale, the output holds the user
		// fields, the theme and the generic properties, and no locale setters.
		getSecurityContex(buff, uiContext);
		SCUIUserPreferences userPreferences =  uiContext.getUserPreferences();
		if (userPreferences==null)
		{
			return buff;
		}
		getTheme(buff, userPreferences);
		getPropertyMap(buff, userPreferences);
		ISCUILocale uiLocale = userPreferences.getLocale();
		if (uiLocale==null)
		{
			return buff;
		}
		setProperty(buff,"setLocaleCode",uiLocale.getLocaleCode());
		setProperty(buff,"setTimezone",uiLocale.getTimezone());
		setProperty(buff,"setCountry",uiLocale.getCountry());
		setProperty(buff, "setLanguage", uiLocale.getLanguage());
		setProperty(buff, "setVariant", uiLocale.getVariant());
		setProperty(buff, "setVolumeUOM", uiLocale.getVolumeUOM());
		setProperty(buff, "setWeightUOM", uiLocale.getWeightUOM());
		setProperty(buff, "setDimensionUOM", uiLocale.getDimensionUOM());			
		setProperty(buff,"setCurrency",uiLocale.getCurrency());
		return buff;
	}

	private void setProperty(StringBuffer buff, String setterMethod, String value)
	{

		// Null values add no statement; an empty string still produces a setter call with ''.
		if (value==null)
		{
			return;
		}
		buff.append("\n\t sc.plat.Userprefs.").append(setterMethod).append("('").append(escapeJs(value)).append("');");
	}
	private void setGenericProperty(StringBuffer buff, String property, String value)
	{

		if (value==null)
		{
			return;
		}

		buff.append("\n\t sc.plat.Userprefs.setProperty('").append(escapeJs(property)).append("','").append(escapeJs(value)).append("');");
	}

	// Escapes a value for use inside a single-quoted JavaScript string within a script block
	private static String escapeJs(String value)
	{
		if (value == null)
		{
			return null;
		}
		// Backslashes are doubled first so the backslashes added by the later replacements are not
		// doubled again; for example it's becomes it\'s. Turning < into \x3C keeps a value such as
		// </script> from ending the inline block.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").replace("<", "\\x3C");
	}

	private void getTheme(StringBuffer buff,	SCUIUserPreferences userPreferences)
	{
		if (userPreferences.getTheme()!=null)
		{
			setProperty(buff, "setTheme", userPreferences.getTheme().getName() );
		}
	}

	private void getPropertyMap(StringBuffer buff, SCUIUserPreferences userPreferences)
	{
		if(userPreferences != null)
		{
			// Keys are cast to String, so a non-String key throws ClassCastException. Values that
			// are not Strings are skipped. HashMap iteration order is unspecified, so the order of
			// the emitted setProperty calls can vary.
			HashMap pm = userPreferences.getPropertyMap();
			if(pm != null )
			{
				Object pv;
				String pk, pvs;
				Iterator iter = pm.keySet().iterator();
				while (iter.hasNext()) 
				{
					pk = (String) iter.next();
					pv  = pm.get(pk);
					// we will only allow simple String type prorperties
					if(pv instanceof String)
					{
						{
							pvs = (String)pv;
							setGenericProperty(buff, pk, pvs);
						}
					}

				}
			}
		}
	}

	private void getSecurityContex(StringBuffer buff, SCUIContext uiContext )
	{          

		SCUISecurityContext securityContext = uiContext.getSecurityContext();
		// Without a security context, neither user name nor user id is written.
		if ( securityContext!=null ) {
			setProperty(buff, "setUserName", securityContext.getUsername());
			setProperty(buff, "setUserId", securityContext.getLoginId());
		}
	}
}
