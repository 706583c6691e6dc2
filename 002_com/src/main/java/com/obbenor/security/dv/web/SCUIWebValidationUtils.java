/*
 * Helpers for web request validation: they match the request path against URI patterns read from
 * context init parameters, cache those patterns per application id and key, either throw
 * validation errors or collect them on the request, and build a JavaScript literal fragment of
 * client-side rules. Patterns flow from getApplicationID through getURIPatternsContainer and
 * initURIPatternsMap into getURIPatternsMap, which isURIPatternInContextParam scans. The static
 * cache is shared by all callers and is filled lazily on the first lookup of each key.
 * bypassRequestValidation stores its verdict on the request, and handleValidationException throws
 * or appends depending on a context parameter.
 */
package com.obbenor.security.dv.web;

import com.obbenor.security.dv.ISCRuleRegistry;
import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCDVUtils;
import com.obbenor.security.dv.SCEncoder;
import com.obbenor.security.dv.SCRegexValidationRule;
import com.obbenor.security.dv.SCValidationContext;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.regex.SCRegularExpression;
import com.obbenor.security.dv.regex.SCRegularExpressionHelper;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

public class SCUIWebValidationUtils 
{
    /**
     * Maps application id to a map of key to patterns; used only under the class lock.
     */
    private static HashMap uriPatternContainers = new HashMap();
    /**
     * Used for any context without an application id parameter; because it is static, the setter
     * changes it for every later lookup, and so which cache entry later lookups use.
     */
    private static String defaultApplicationId = "YFSSYS00004" ;

    
    public static String getDefaultApplicationId ()
    {
        return defaultApplicationId ;
    }


    public static void setDefaultApplicationId ( String appId )
    {
        defaultApplicationId = appId ;
    }

    

    /**
     * Every entry name begins with key, because initURIPatternsMap filters on that prefix, so each
     * value is first tried as a URI prefix. Names that also begin with key + ".endswith" are tried
     * as a suffix, and names beginning with key + ".regex" as a whole-string String.matches
     * pattern. For example, with "request.validation.bypass.uri.endswith.1" = ".css", the URI
     * "/x/a.css" fails the prefix test but passes the suffix test. The first match returns true,
     * so map order does not change the result.
     */
    public static boolean isURIPatternInContextParam( String uri, String key, ServletContext servletContext )
    {
    	HashMap uriFilterMap = SCUIWebValidationUtils.getURIPatternsMap( key, servletContext );
		Iterator iter = uriFilterMap.keySet().iterator() ;
		
		while ( iter.hasNext() )
		{
			String name = ( String ) iter.next() ;
			String value = ( String ) uriFilterMap.get( name ) ;
			if (name.startsWith( key ))
			{
				if ( uri.startsWith( value ) )
				{
					return true ;
				}
			}
			if (name.startsWith( key + SCUIWebValidationConstants.CONTEXT_PARAM_PREFIX_ENDS_WITH ))
			{
				if ( uri.endsWith( value ) )
				{
					return true ;
				}
			}
			if (name.startsWith( key + SCUIWebValidationConstants.CONTEXT_PARAM_PREFIX_REGEX ))
			{
				if ( uri.matches( value ) )
				{
					return true ;
				}
			}
		}
		
		return false ;
    }
    
    
    public static boolean isURIPatternInContextParam( String key, HttpServletRequest request )
    {
    	String requestURI= request.getRequestURI();
        String contextPath = request.getContextPath();
		
        // Removes the context path and any ";..." path parameters: "/app/home.jsp;jsessionid=AB"
        // with context "/app" becomes "/home.jsp". getSession() then creates a session if none
        // exists.
        String requestURIWithoutContext = requestURI.replaceFirst(contextPath, "");

        requestURIWithoutContext = requestURIWithoutContext.replaceFirst(";.*", "");
		
		return isURIPatternInContextParam(requestURIWithoutContext, key, request.getSession().getServletContext()) ;
    }
    
    
    /**
     * Copies every init parameter whose name starts with key into a fresh map and stores it under
     * key in the application's container, replacing any earlier map for that key.
     */
    public static synchronized void initURIPatternsMap( String key, ServletContext servletContext )
    {
    	HashMap uriPatternsMap = new HashMap() ;
    	
		Enumeration e = servletContext.getInitParameterNames() ;
		while(e.hasMoreElements())
		{ 
			String name = (String) e.nextElement();
			String uri = servletContext.getInitParameter(name) ;
			if(name.startsWith(key))
			{
				uriPatternsMap.put( name, uri ) ;
			}

		}
    	
    	
		HashMap uriPatternsContainerMap = getURIPatternsContainer( servletContext ) ;
		uriPatternsContainerMap.put( key, uriPatternsMap ) ;
    }
    

    /**
     * Holds the class lock across the lookup and the build, so concurrent first calls for one key
     * fill the entry once and return the same map.
     */
    public static synchronized HashMap getURIPatternsMap(String key, ServletContext servletContext)
    {
    	HashMap uriPatternsContainer = getURIPatternsContainer( servletContext ) ;
    	
        if (uriPatternsContainer.containsKey(key))
        {
            return (HashMap) uriPatternsContainer.get(key);
        }
        SCUIWebValidationUtils.initURIPatternsMap( key, servletContext ) ;
    return (HashMap) uriPatternsContainer.get( key );
    }


    /**
     * Returns the container for the current application id, creating and registering an empty one
     * on first use; keys inside it are pattern prefixes.
     */
    private static synchronized HashMap getURIPatternsContainer( ServletContext servletContext )
    {
        String applicationID = getApplicationID( servletContext ) ;
        
        HashMap uriFilterContainer = ( HashMap ) uriPatternContainers.get( applicationID ) ;        
        if ( uriFilterContainer != null )
        {
            return uriFilterContainer;
        }
        
        uriFilterContainer = new HashMap() ;
        uriPatternContainers.put( applicationID, uriFilterContainer ) ;
        
        return uriFilterContainer;
    }

    
    /**
     * Falls back to defaultApplicationId when SCDVUtils.isVoid reports the context parameter as
     * void.
     */
    public static String getApplicationID( ServletContext context )
    {
        String retVal = context.getInitParameter( SCUIWebValidationConstants.APPLICATION_ID_CONTEXTPARAM_NAME ) ;
        
        if ( SCDVUtils.isVoid( retVal ) )
        {
            retVal = SCUIWebValidationUtils.defaultApplicationId ;
        }
        return retVal;
    }
    
    
    public static void addValidaitonErrorToRequest( SCUIRequestValidationException e, HttpServletRequest request )
    {
        getValidaionErrorList( request ).add( e ) ;
    }
    
    /**
     * Creates the list on first use and stores it on the request, so later calls during the same
     * request add to and read the same list.
     */
    public static ArrayList<SCUIRequestValidationException> getValidaionErrorList ( HttpServletRequest request )
    {
        ArrayList<SCUIRequestValidationException> errorList = (ArrayList<SCUIRequestValidationException>) request.getAttribute( SCUIWebValidationConstants.VALIDATION_ERROR_LIST_ATTR_NAME ) ;
        if ( errorList != null )
        {
            return errorList ;
        }
        errorList = new ArrayList<SCUIRequestValidationException>() ;
        request.setAttribute( SCUIWebValidationConstants.VALIDATION_ERROR_LIST_ATTR_NAME, errorList ) ;
        return errorList ;
    }
    

    /**
     * Boolean.parseBoolean gives false for null or any value other than "true" in any letter case,
     * so exceptions are thrown unless suppression is set explicitly.
     */
    public static boolean shouldThrowValidationException( ServletContext context )
    {
        return ! Boolean.parseBoolean( context.getInitParameter( SCUIWebValidationConstants.SUPPRESS_VALIDAITON_EXCEPTION_CONTEXTPARAM_NAME ) ) ;
    }
    
    public static void handleValidationException( SCValidationException e, HttpServletRequest request )
    {
        handleValidationException(e, request, null);
    }

    /**
     * Rewraps the exception, keeping its log message, cause, context and message formatters. When
     * throwing is not suppressed it throws; otherwise it records the exception on the request and
     * returns normally.
     */
    public static void handleValidationException( SCValidationException e, HttpServletRequest request, String inputName )
    {
        SCUIRequestValidationException reqValException = null ;
        
        ServletContext serContext = request.getSession().getServletContext() ;
        
        if ( Boolean.parseBoolean( serContext.getInitParameter( SCUIWebValidationConstants.DETAILED_VALIDAITON_EXCEPTION_MESSAGE_CONTEXTPARAM_NAME ) ) )
        {
            reqValException = new SCUIRequestValidationException( e.getLogMessage(), e.getLogMessage(), e.getCause(), e.getContext() ) ;
        }
        else
        {
            reqValException = new SCUIRequestValidationException( e.getUserMessage(), e.getLogMessage(), e.getCause(), e.getContext() ) ;
        }
        if ( inputName != null )
        {
            reqValException.setInputName( inputName );
        }
        
        reqValException.setUserMessageForammters( e.getUserMessageForammters() ) ;
        
        if ( shouldThrowValidationException( request.getSession().getServletContext() ) )
        {
            throw reqValException ;
        }
        addValidaitonErrorToRequest( reqValException, request ) ;
    }
    
    public static boolean suppressRequestValidation( ServletContext context )
    {
        return Boolean.parseBoolean( context.getInitParameter( SCUIWebValidationConstants.SUPPRESS_REQUEST_VALIDATION_CONTEXTPARAM_NAME ) ) ;
    }

   
    /**
     * Checks run in order: global suppression, then the cached verdict from an earlier call in
     * this request, then the pattern scan, whose result is cached as "Y" or "N".
     */
    public static boolean bypassRequestValidation( HttpServletRequest request )
    {
        if ( suppressRequestValidation( request.getSession().getServletContext()) )
        {
            return true ;
        }
        String attr = ( String ) request.getAttribute( SCUIWebValidationConstants.REQUEST_URL_IN_BYPASS_LIST );
        if ( "Y".equals( attr ) )
        {
            return true ;
        }
        if ( "N".equals( attr ) )
        {
            return false ;
        }
        
        // Cuts the context path by length and drops ";..." path parameters, so "/app/a.jsp;x=1"
        // with context "/app" gives "/a.jsp".
        String url = request.getRequestURI().substring( request.getContextPath().length() ) ;
        url = url.replaceFirst( ";.*", "" ) ;
        
        boolean b = SCUIWebValidationUtils.isURIPatternInContextParam( url, SCUIWebValidationConstants.REQUEST_VALIDATION_BYPASS_URI_CONTEXTPARAM_NAME, request.getSession().getServletContext() ) ;
        if ( b )
        {
            request.setAttribute( SCUIWebValidationConstants.REQUEST_URL_IN_BYPASS_LIST, "Y" ) ;
        }
        else
        {
            request.setAttribute( SCUIWebValidationConstants.REQUEST_URL_IN_BYPASS_LIST, "N" ) ;
        }
        
        return b ;
    }
    
    
    /**
     * Returns the request stored under the unsafe-request attribute, or the given request when
     * none is stored.
     */
    public static HttpServletRequest getUnsafeRequest( HttpServletRequest request )
    {
        HttpServletRequest req = ( HttpServletRequest ) request.getAttribute( SCUIWebValidationConstants.UNSAFE_REQUEST_ATTR_NAME ) ;
        if ( req != null )
        {
            return req ;
        }
        return request ;
    }    
    
    
    /**
     * Builds a comma-separated fragment with single-quoted keys, with no enclosing braces, such as
     * "'validators': ['f'], 'whitelist': [['p', 'msg']]". It returns null when there are no rules
     * or when nothing usable remains. Patterns are map keys, so a repeated JS pattern keeps the
     * message of its last rule, and the order of list entries follows HashMap iteration.
     */
    public static StringBuffer getJSONDataValidationRepresentation( String inputName, String inputType, String applicationId )
    {
        ISCRuleRegistry registry = SCValidator.getInstanceFor( applicationId ).getRuleRegistry( inputType ) ;
        
        ArrayList<ISCValidationRule> rules  = null;
       
        // "_default_" and "_global_" select the registry's default or global rule sets instead of
        // the rules for a named input.
        if ("_default_".equals(inputName))
        {
            rules = registry.getDefaultRules();
        }
        else if ("_global_".equals(inputName))
        {
            rules = registry.getGlobalRules();
        }
        else
        {
            rules = registry.getRules( inputName ) ;
        }
        
        // An input with no rules returns null before any buffer is built.
        if ( rules.size() == 0 )
        {
            return null ;
        }
        
        StringBuffer buff = new StringBuffer() ;
        ArrayList<String> jsFunctions = new ArrayList<String>() ;
        HashMap<String,String> whitelistExpressions = new HashMap<String,String>() ;
        HashMap<String,String> blacklistExpressions = new HashMap<String,String>() ;
        
        
        SCUIJavascriptRuleContainerRegistry javascriptRuleContainerRegistry = null ;
        // JavaScript function names are available only when the registry is this subtype; other
        // registries contribute regex entries alone.
        if ( registry instanceof SCUIJavascriptRuleContainerRegistry )
        {
            javascriptRuleContainerRegistry = ( SCUIJavascriptRuleContainerRegistry ) registry ;
        }
        
        for ( ISCValidationRule rule : rules )
        {
            // Only regex rules feed the lists; null expressions and those with a void JS pattern
            // are skipped.
            if ( rule instanceof SCRegexValidationRule )
            {
                SCRegexValidationRule<SCValidationContext> regexRule = ( SCRegexValidationRule ) rule ;
                
                for ( SCRegularExpression regex : regexRule.getWhitelistRegularExpressions() )
                {
                    if ( regex == null )
                    {
                        continue ;
                    }
                    String jsPattern = regex.getJSPattern();
                    if ( SCDVUtils.isVoid( jsPattern ) )
                    {
                        continue ;
                    }
                    whitelistExpressions.put( jsPattern, SCRegularExpressionHelper.getWhitelistErrorMessage( regex, applicationId ) ) ;
                }
                
                
                for ( SCRegularExpression regex : regexRule.getBlacklistRegularExpressions() )
                {
                    if ( regex == null )
                    {
                        continue ;
                    }
                    String jsPattern = regex.getJSPattern();
                    if ( SCDVUtils.isVoid( jsPattern ) )
                    {
                        continue ;
                    }
                    blacklistExpressions.put( jsPattern, SCRegularExpressionHelper.getBlacklistErrorMessage( regex, applicationId ) ) ;
                }
            }
        }
        
        if ( javascriptRuleContainerRegistry != null )
        {
            ArrayList<String> jsFunctionsList = null;
            
            if ("_default_".equals(inputName))
            {
                jsFunctionsList = javascriptRuleContainerRegistry.getDefaultJSFunctions();
            }
            else if ("_global_".equals(inputName))
            {
                jsFunctionsList = javascriptRuleContainerRegistry.getGlobalJSFunctions();
            }
            else
            {
                jsFunctionsList = javascriptRuleContainerRegistry.getJSFunctions( inputName ) ;
            }
            
            for ( String jsFunction : jsFunctionsList )
            {
                if ( ! SCDVUtils.isVoid( jsFunction ) )
                {
                    jsFunctions.add( jsFunction ) ;
                }
            }
        }
        
        // Rules that gave no functions and no usable patterns yield null rather than an empty
        // fragment.
        if ( jsFunctions.size() == 0 &&
             whitelistExpressions.size() == 0 &&
             blacklistExpressions.size() == 0 )
        {
            return null ;
        }
        
        // flag records whether anything has been written, so ", " goes before each later section;
        // it is then reset to separate the elements within that section.
        boolean flag = false ;
        
        if ( jsFunctions.size() > 0 )
        {
            buff.append( "'validators': [") ;
            
            for ( String name : jsFunctions )
            {
                if ( flag )
                {
                    buff.append( ", " );
                }
                flag = true ;
                // Each name, pattern and message is passed through encodeForJavaScript before it
                // is wrapped in single quotes.
                buff.append( "'" + SCEncoder.getEncoder().encodeForJavaScript( name ) + "'" ) ;
            }
            
            buff.append( "]" ) ;
        }


        if ( whitelistExpressions.size() > 0 )
        {
            if ( flag )
            {
                buff.append( ", " );
            }
            flag = false ;
            
            buff.append( "'whitelist': [") ;
            
            for ( String pattern : whitelistExpressions.keySet() )
            {
                if ( flag )
                {
                    buff.append( ", " );
                }
                flag = true ;
                buff.append( "['" + SCEncoder.getEncoder().encodeForJavaScript( pattern ) + "', '" + 
                        SCEncoder.getEncoder().encodeForJavaScript( whitelistExpressions.get( pattern)) + "']" ) ;
            }
            
            buff.append( "]" ) ;
        }

        if ( blacklistExpressions.size() > 0 )
        {
            if ( flag )
            {
                buff.append( ", " );
            }
            flag = false ;
            
            buff.append( "'blacklist': [") ;
            
            for ( String pattern : blacklistExpressions.keySet() )
            {
                if ( flag )
                {
                    buff.append( ", " );
                }
                flag = true ;
                buff.append( "['" + SCEncoder.getEncoder().encodeForJavaScript( pattern ) + "', '" + 
                        SCEncoder.getEncoder().encodeForJavaScript( blacklistExpressions.get( pattern)) + "']" ) ;
            }
            
            buff.append( "]" ) ;
        }
        
        return buff;
    }
}
