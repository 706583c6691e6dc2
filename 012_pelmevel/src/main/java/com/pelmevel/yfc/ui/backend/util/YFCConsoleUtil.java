package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;

import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

/**
 * Utilities for console UI
 *
 */
public class YFCConsoleUtil {

    private static final String YFS_URLFORHELP_PATH = "yfs.urlforhelp.path";
    private static final String YFS_IEHS_PROTOCOL = YFCConfigurator.getInstance().getProperty("yfs.iehs.protocol","http");
    private static final String YFS_IEHS_HOST_NAME = YFCConfigurator.getInstance().getProperty("yfs.iehs.hostname");
    private static final String YFS_IEHS_PORT_NUMBER = YFCConfigurator.getInstance().getProperty("yfs.iehs.port");
    private static final String YFS_IEHS_HELP_CONTEXT = YFCConfigurator.getInstance().getProperty("yfs.iehs.helpcontext");
    private static final String YFS_IEHS_HELP_URL = YFS_IEHS_PROTOCOL + "://" + YFS_IEHS_HOST_NAME + ":" + YFS_IEHS_PORT_NUMBER + "/" + YFS_IEHS_HELP_CONTEXT +"/index.jsp";
    private static final String YFS_ONLINE_HELP_URL = YFCConfigurator.getInstance().getProperty("yfs.online.help.url");
	
	
	/**
	 * Get the console version.  If version has not been set, it returns 0.  Useful in control code
	 * to determine how to make the control.
	 *
	 * @param pageContext
	 * @return
	 */
	public static int getYantraConsoleVersion(PageContext pageContext)
	{
		// Returns 0 when unset and stores nothing. Because getVersionForControl stores 1, calling
		// it first makes this return 1.
		Integer existingVersion = (Integer) pageContext.getAttribute("YFCConsoleVersion", PageContext.REQUEST_SCOPE);

		if (existingVersion == null)
			return 0;
		else
			return existingVersion.intValue();
	}

	/**
	 * Set the console version
	 *
	 * @param pageContext
	 * @param version
	 */
	public static void setYantraConsoleVersion(PageContext pageContext, int version)
	{
		pageContext.setAttribute("YFCConsoleVersion", new Integer(version), PageContext.REQUEST_SCOPE);
	}

	/**
	 * Check to make sure that request console version is the one that's set.  Throws a RuntimeException
	 * if it is not.
	 *
	 * @param pageContext
	 * @param requiredVersion
	 */
	public static void requireVersionForControl(PageContext pageContext, int requiredVersion)
	{
		int existingVersion = getVersionForControl(pageContext);
		// The versions must match exactly; a higher version is rejected too.
		if (existingVersion != requiredVersion) {
			throw new RuntimeException("Incorrect Console Version. Requested Version: " + requiredVersion + ", Page Version: " + existingVersion);
		}
	}

	/**
	 * Get the console version.  If version has not been set, it returns 1.  Useful in control code
	 * to determine how to make the control.
	 *
	 * @param pageContext
	 * @return
	 */
	public static int getVersionForControl(PageContext pageContext)
	{
		Integer existingVersion = (Integer) pageContext.getAttribute("YFCConsoleVersion", PageContext.REQUEST_SCOPE);

		if (existingVersion == null) {
			// The default of 1 is also stored on the request, so later reads see 1.
			setYantraConsoleVersion(pageContext, 1);
			return 1;
		} else
			return existingVersion.intValue();
	}
	
	/**
	 * Get the URL for Help
	 *
	 * @param  ServletContext
	 * @return URL for Help
	 */
	public static String getURLForHelp(ServletContext servletContext) {
        String helpUrl ;
	    // A servlet init parameter wins. A void one falls back to configuration, where only null,
	    // not empty, gives the built-in default.
	    helpUrl =servletContext.getInitParameter(YFS_URLFORHELP_PATH);
        if(YFCObject.isVoid(helpUrl))
            helpUrl=getURLForHelp();
		
		return helpUrl;
	}

    /**
     * Get the URL for Help
     *
     * @return URL for Help (default is /wwhelp/wwhimpl/common/html/wwhelp.htm)
     */
    public static String getURLForHelp() {
       String url =YFCConfigurator.getInstance().getProperty(YFS_URLFORHELP_PATH);
       if(url==null)
           return "/wwhelp/wwhimpl/common/html/wwhelp.htm";
       else 
   	       return url;

   }

    /**
     * The help path that overrides the default for one locale: the servlet context's
     * "yfs.urlforhelp.path.&lt;locale code&gt;" parameter, else the property of that name; null when
     * neither is set.
     */
    public static String getLocaleSpecificOverrideOnlineHelpPath(String localeCode, ServletContext servletContext) {
        String name = YFS_URLFORHELP_PATH + "." + localeCode;
        String path = servletContext.getInitParameter(name);
        if (YFCObject.isVoid(path))
            path = YFCConfigurator.getInstance().getProperty(name);
        return path;
    }

    /**
     * The URL of the help that opens in its own tab: the help server's index page when the help
     * server (yfs.iehs.*) is configured, else the online help URL (yfs.online.help.url), if any.
     */
    public static String getActiveURLForHelp() {
        if (YFCCommon.isStringVoid(YFS_IEHS_HOST_NAME) || YFCCommon.isStringVoid(YFS_IEHS_PORT_NUMBER)
                || YFCCommon.isStringVoid(YFS_IEHS_HELP_CONTEXT))
            return YFS_ONLINE_HELP_URL;
        return YFS_IEHS_HELP_URL;
    }

    /**
     * Get the width for the Help window
     *
     * @return width for Help (default is 715)
     */
    public static String getWidthForHelp() {
               
       // Returned as text. Only a missing property gives the default; an empty one is returned as
       // is.
       String width=YFCConfigurator.getInstance().getProperty("yfs.widthforhelp.path");
       if(width==null)
           return "715";
       else 
   	       return width;
        
   }

    /**
     * Get the height for the help window
     *
     * @return height for Help (default is 590)
     */
    public static String getHeightForHelp() {
       
        String height=YFCConfigurator.getInstance().getProperty("yfs.heightforhelp.path");     
        if(height==null)
           return "590";
        else 
   	       return height;
       
   }

    /**
     * Get the URL for the online help : 
     *
     * @return Returns the URL for the online help : online_help_url?lang=locale_code
     */
    public static String getOnlineHelpPath(HttpServletRequest request) {
    	
    	String helpLocaleCode = getLocalCodeForHelp(request);        
    	
        return YFS_ONLINE_HELP_URL + "?lang=" + helpLocaleCode;       
   }

    /**
     * Get the URL for dynamically generated html page : 
     *
     * @return Returns the URL for dynamically generated html page : protocol://host:port/help_context/index.jsp?topic=/"pluginid"/"html_doc_path"&lang=locale_code
     */
    public static String getContextSensitiveHelpPath(HttpServletRequest request, String pluginId, String htmlPage) {
    	
    	validateIEHSConfiguration(request);
    	String helpLocaleCode = "";
    	// An explicit UserLocale request parameter overrides the session locale.
    	helpLocaleCode = request.getParameter("UserLocale" );
    	if(YFCCommon.isStringVoid(helpLocaleCode))
    		helpLocaleCode = getLocalCodeForHelp(request);        
    	
        return YFS_IEHS_HELP_URL + "?topic=/" + pluginId +"/"+ htmlPage + "&lang=" + helpLocaleCode;       
   }
    
    
	/**
	 * Read the locale code from HTTP Session to get help in the desired language
	 */
    private static String getLocalCodeForHelp(HttpServletRequest request) {
    	
    	//get the user selected locale from HTTP Session
    	HttpSession session = request.getSession(false);
    	// locale code of the current session
    	String localeCode = UIApplication.getInstance(
    			YFCContextParams.getInstance(request).getConsoleApplicationId()).getLocaleCode(session);
    	// Keeps at most the first two "_"-separated parts: "en_US_POSIX" gives "en_US", "fr" gives
    	// "fr". An empty code is returned unchanged.
    	String helpLocaleCode = localeCode;
    	//keep only the first two "_"-separated parts of the locale code
    	StringTokenizer st = new StringTokenizer(localeCode, "_");               
    	if(st.hasMoreTokens()) 
    		helpLocaleCode = st.nextToken();
    	if(st.hasMoreTokens())
    		helpLocaleCode = helpLocaleCode + "_" + st.nextToken();    	
		return helpLocaleCode;
	}

	/**
	 * Validate if IEHS configuration parameter's are set or not.
	 * If not throw an exception
	 */
    private static void validateIEHSConfiguration(HttpServletRequest request) {	
		// Host, port and context must all be set. Protocol is not checked because it defaults to
		// "http". Fails with PLT0566 in the session locale.
		if((YFCCommon.isStringVoid(YFS_IEHS_HOST_NAME)) || (YFCCommon.isStringVoid(YFS_IEHS_PORT_NUMBER)) || (YFCCommon.isStringVoid(YFS_IEHS_HELP_CONTEXT))){
			HttpSession session = request.getSession(false);
	    	// locale of the current session
	    	YFCLocale locale	= UIApplication.getInstance(
	    			YFCContextParams.getInstance(request).getConsoleApplicationId()).getLocale(session);
			YFCException ex = new YFCException("PLT0566", null, locale);
			throw ex;
		}
	} 
	
	/**
	 * Gets the browser mode 
	 */
    public static String getBrowserMode(HttpServletRequest request) {
    	    	
    	    	
        YFCConfigurator c = YFCConfigurator.getInstance();
		 // The context parameter overrides the configuration property. The result is null when
		 // neither is set.
		 String browserMode =YFCContextParams.getInstance(request).getParam("sc.console.mode");

		 if (YFCCommon.isStringVoid(browserMode)) {
	            browserMode = c.getProperty("sc.console.mode");
	        }

        return browserMode;
	}
	
	/**
	 * Gets the browser mode 
	 */
    public static String getBrowserMode(ServletContext context) {
     	    	    	
    	YFCConfigurator c = YFCConfigurator.getInstance();
		 // Same precedence as the request variant, resolved from the servlet context.
		 String browserMode = YFCContextParams.getInstance(context).getParam("sc.console.mode");
		 
		 if (YFCCommon.isStringVoid(browserMode)) {
	            browserMode = c.getProperty("sc.console.mode");
	        }

       return browserMode;
	}
}
