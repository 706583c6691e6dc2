/*
 * Writes one inline script block that configures the client-side sc.plat.info.Application and
 * sc.plat.Userprefs objects from the session, the SCUIContext and the yfs properties. Each setting
 * becomes one JavaScript statement, and most are written only when their source value is present.
 * The three file-upload statements are built on the first call and kept in static fields. Every
 * later request then reuses the same text without reading the properties again.
 */
package com.obbenor.ui.web.platform.taglib;

import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.YFCConsoleUtil;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * SCUIPlatformImplDependencies TagLib is meant to load any properties needed specifically for the user's security context
 */

public class SCUIPlatformImplDependenciesTag extends TagSupport{

	private static final long serialVersionUID = 7827654420976555734L;
	private static final YFCLogCategory logger = YFCLogCategory.instance(SCUIPlatformImplDependenciesTag.class);
	private static final String FILE_UPLOAD_KEY_ALLOWED_FILE_TYPES = "sc.file.upload.allowedfiletypes.";
	/**
	 * These static caches are shared by all tag instances: null means not yet computed, and an
	 * empty string means the property was absent and nothing is printed.
	 */
	private static String allowedFileTypes = null;
	private static String fileUploadType = null;
	private static String allowedFileTypeForDB = null;
	
	/**
	 * EVAL_PAGE lets the rest of the JSP page continue after the tag.
	 */
	public int doEndTag(){
		
		return EVAL_PAGE;
	}
	
	public int doStartTag() throws JspException {
		HttpServletRequest hreq = ((HttpServletRequest) pageContext.getRequest());		
		HttpServletResponse hres = ((HttpServletResponse) pageContext.getResponse());	
		SCUIContext ctx = SCUIContextHelper.getUIContext(hreq,hres);
		
		try{
				//will be used by the javascript controller
				JspWriter out = pageContext.getOut();	
				out.println("\n<script>");
				
				//CSRF variables
				String csrfValidationMode = (String)hreq.getSession().getAttribute("SCUI_CSRF_VALIDATOR_MODE");
				// A session without a mode attribute is treated as NONE, which also suppresses the
				// token statement below.
				if(csrfValidationMode == null){
					csrfValidationMode = "NONE";
				}
				out.println("\t sc.plat.info.Application.setCSRFValidationMode('"+ csrfValidationMode+"');");
				if(!"NONE".equals(csrfValidationMode)){
					out.println("\t sc.plat.info.Application.setCSRFToken('"+hreq.getSession().getAttribute("SCUI_CSRF_SECURITY_TOKEN")+"');");
				}
				
				//login page - Single page app logic
				String loginPage = SCUIPlatformUtils.getLoginPage(ctx);
				if(!SCUIUtils.isVoid(loginPage)){
					out.println("\t sc.plat.info.Application.setLoginPage('"+loginPage +"');");
				}
				
				
				//single sign on 
				String sso = YFSUILoginManager.getInstance().isSingleSignOnEnabled();
				// Only the exact string Y writes the SSO statement; any other result, including
				// null, writes nothing.
				if("Y".equals(sso)){
					out.println("\t sc.plat.info.Application.setSSOEnabled(true);");
				}
				
				//help urls
				String defHelpUrl = YFCConsoleUtil.getURLForHelp(ctx.getServletContext());
				// The override path is looked up by the user's locale code, separately from the
				// default help URL.
				String overrideLocHelpUrl = YFCConsoleUtil.getLocaleSpecificOverrideOnlineHelpPath(
						ctx.getUserPreferences().getLocale().getLocaleCode(), ctx.getServletContext());
				String tabbedLocHelpUrl = YFCConsoleUtil.getActiveURLForHelp();
				
				if(!SCUIUtils.isVoid(defHelpUrl)){
					out.println("\t sc.plat.info.Application.setHelpURL('"+defHelpUrl +"');");
				}
				
				if(!SCUIUtils.isVoid(overrideLocHelpUrl)){
					out.println("\t sc.plat.info.Application.setHelpContextPath('"+overrideLocHelpUrl +"');");
				}
				
				if(!SCUIUtils.isVoid(tabbedLocHelpUrl)){
					out.println("\t sc.plat.info.Application.setActiveHelpURL('"+tabbedLocHelpUrl +"');");
				}
				
				//user prefs		
				String homePage = SCUIPlatformUtils.getHomePage(ctx);
				if(!SCUIUtils.isVoid(homePage)){
					out.println("\t sc.plat.Userprefs.setHomePage('"+homePage +"');");
				}
				if(ctx.getSecurityContext().isGuestUser()){
					out.println("\t sc.plat.Userprefs.setGuestUser(true);");
				}
				
				//file types
				if(allowedFileTypes == null){
					allowedFileTypes = Manager.getProperty("yfs", "sc.file.upload.allowedfiletypes");
					if(allowedFileTypes != null){
						allowedFileTypes = "\t sc.plat.info.Application.setAllowedFileTypes('"+allowedFileTypes +"');";
					}else{
						// Storing an empty string instead of null keeps an absent property from
						// being looked up again on every request.
						allowedFileTypes = "";
					}
				}
				if(!SCUIUtils.isVoid(allowedFileTypes)){
					out.println(allowedFileTypes);
				}
				
				//file upload type
				if(fileUploadType == null){
					fileUploadType = Manager.getProperty("yfs", "sc.file.upload.type");
					if(fileUploadType != null){
						fileUploadType = "\t sc.plat.info.Application.setFileUploadType('"+fileUploadType +"');";
					}else{
						fileUploadType = "";
					}
				}
				if(!SCUIUtils.isVoid(fileUploadType)){
					out.println(fileUploadType);
				}
				
				//This block is for DB table specific file extensions
				//read from properties prefixed with the allowed file types key
				if(allowedFileTypeForDB == null){
					allowedFileTypeForDB = "";
					Properties props = Manager.getProperties("yfs");
					Enumeration enu = props.propertyNames();
					while(enu.hasMoreElements()){
						String propName = (String) enu.nextElement();
						if(propName.startsWith(FILE_UPLOAD_KEY_ALLOWED_FILE_TYPES)){
							String jsTable = propName.substring(FILE_UPLOAD_KEY_ALLOWED_FILE_TYPES.length());
							// A key equal to the prefix leaves an empty table name and is skipped.
							if(!SCUIUtils.isVoid(jsTable)){
								allowedFileTypeForDB += "\n\t sc.plat.info.Application"+".setAllowedFileTypesForDbTable('"+ jsTable +"'"+","+"'" + props.get(propName)+"'"+ ")"+";";
							}
						}
						
					}
				}
				if(!SCUIUtils.isVoid(allowedFileTypeForDB)){
					out.println(allowedFileTypeForDB);
				}
				out.println("</script>");	
			}catch(IOException io){
				if(logger.isEnabledFor(YFCLogLevel.ERROR))
				{
					logger.error("SCUIPlatformImplDependenciesTag: IOException has occurred.");
					logger.error("SCUIPlatformImplDependenciesTag: Throwing Exception");
				}
				throw new JspException("IOException");
			}		
		return SKIP_BODY;
	}

}
