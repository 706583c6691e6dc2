/*
 * Resolves an error code to a localized description and caches the result in a static table.
 * getDescription checks the cache. On a miss, lazyLoadErrorDesc first asks the extension point
 * interceptors and then reads the error code table through getDefaultDescription, using a
 * temporary YCPContext. A found description is translated with YFSSystem.getDBString, and the
 * placeholder key with YFSSystem.getString. handleError prints each Error and halts the JVM on a
 * VirtualMachineError, depending on a configuration property.
 */
package com.pelmevel.ycp.core;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.YFS_Error_CodeDBHome;
import com.pelmevel.shared.dbi.YFS_Error_Code;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCErrorCodeResolver;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.core.YFSSystem;

import java.sql.Timestamp;
import java.util.Hashtable;

public class YCPErrorDescriberImpl implements YFCErrorCodeResolver{

    /**
     * A static, synchronized map shared by all instances and threads, from error code to
     * description or the placeholder key. The seeded "Connection Leak" entry means that code never
     * triggers a lookup.
     */
    private static Hashtable<String, String> errDesc = new Hashtable<String, String>();
    
    static {
    	errDesc.put("Connection Leak", "Error_description_not_available");
    }
    
    private static YFCLogCategory cat = YFCLogCategory.instance(YCPErrorDescriberImpl.class);
    
    /**
     * Extension Point that can be used to handle custom error description
     */
    public static final String EP_CUSTOM_ERROR_LOOKUP = 
    	"YCPErrorDescriberImpl.EP_CUSTOM_ERROR_LOOKUP";
    
    /**
     * Handed to each interceptor of EP_CUSTOM_ERROR_LOOKUP; an interceptor reports its answer by
     * setting errorDescription.
     */
    public static class LookupContext {
    	/**
    	 * Error code that needs look-up
    	 */
    	public final String errorCode;
    	
    	/**
    	 *  Interceptors can set resolved error description (if possible) using this field
    	 */
    	public String errorDescription = null;
    	
    	/**
    	 * Package-private, so only code in this package creates these; lazyLoadErrorDesc makes one
    	 * per cache miss.
    	 */
    	LookupContext(String errCode) {
    		errorCode = errCode;
    	}
    }
    
    /**
     * Given an error code attempt to resolve the error description.
     */
	private String lazyLoadErrorDesc(String errCode) {
        // ctx stays null until the table lookup, so the finally block closes only a context this
        // method opened.
        YFSContext ctx = null;
        try {
        	// Avoid repetitive lookups by caching "errCode" and "errDesc" in a hash-table.
            errDesc.put(errCode, "Error_description_not_available");
            
            // 1. Call extendable error lookup mechanism (custom interceptors)
        	LookupContext context = new LookupContext(errCode);    
        	// ctx is still null here, so interceptors receive a null YFSContext; a description set
        	// by any of them is cached and the table is not read.
        	YFCExtensionPointRegistry.getInstance().invokeExtensions(
        			ctx, EP_CUSTOM_ERROR_LOOKUP, context);
        	if (context.errorDescription != null) {
        		errDesc.put(errCode, context.errorDescription);
        		return context.errorDescription;
        	}
        	
        	// 2. Fall back to the error code table lookup.
            String errorDesc;
            
            // Checked here as well, so a code longer than the ErrorCode column never opens a
            // YCPContext. For example, with a column size of 20, a 25-character code gets the
            // placeholder without database access.
            int maxLength = YFS_Error_CodeDBHome.getInstance().getAttribute(
                    "ErrorCode").getSize();
            int errorCodeLength = errCode.length();

            if (errorCodeLength <= maxLength) {
		
                ctx = new YCPContext("YCPErrorDescriberImpl",
			"YCPErrorDescriberImpl");
                errorDesc = getDefaultDescription(ctx, errCode);
            } else {
                errorDesc = "Error_description_not_available";
            }
        
            // Overwrites the placeholder stored at the start with the table result, which may
            // itself be the placeholder.
            errDesc.put(errCode, errorDesc);

            return errorDesc;
        } catch (Exception ex) {
            // After a failure the placeholder stored earlier stays cached, so later calls with
            // this code return it without retrying.
            YFCException yex = new YFCException(ex);
            cat.error(yex);
        } finally {
            if (ctx != null)
                ctx.close();
        }
        return "Error_description_not_available";
    }
    
    /**
     * Looks up the error message for the given error code in the error code table.
     */
    public static String getDefaultDescription(YFSContext ctx, String errCode) {
        String errorDesc;

        // A code longer than the declared size of the ErrorCode attribute cannot match a row, so
        // the query is skipped.
        int maxLength = YFS_Error_CodeDBHome.getInstance().getAttribute(
                "ErrorCode").getSize();
        int errorCodeLength = errCode.length();

        if (errorCodeLength <= maxLength) {
            // Builds the condition ERROR_CODE = errCode; a null record from selectWithWhere means
            // no row matched.
            PLTQueryBuilder queryBuilder = new PLTQueryBuilder(true);
            queryBuilder
                    .appendString("ERROR_CODE", "=", errCode);
            YFS_Error_Code err = YFS_Error_CodeDBHome.getInstance()
                    .selectWithWhere(ctx, queryBuilder);
            if (err == null) {
                errorDesc = "Error_description_not_available";
            } else {
                errorDesc = err.getError_Message();
            }
        } else {
            errorDesc = "Error_description_not_available";
        }

        return errorDesc;
    }

    @Override
    public String getDescription(YFCLocale locale, String errCode) {
        // Only a null errCode yields null; every other code yields a localized string.
        if (errCode != null) {
            String errd = errDesc.get(errCode);

            // A miss loads and caches the description, including the placeholder, so repeat calls
            // with the same code skip the lookup.
            if (errd == null) {
                    errd = lazyLoadErrorDesc(errCode);
            }
            
            // A real description is treated as a key for getDBString, and the placeholder maps to
            // the generic localized message.
            if (errd != null
                    && !"Error_description_not_available".equals(errd)) {
                	return YFSSystem.getDBString(locale, errd);
            } else {
            	return YFSSystem.getString(locale, "Error_description_not_available");
            }
        }
        return null;
    }
    
    @Override
    public void handleError(Error e) {
    	// The stack trace is printed for every Error, whether or not the process halts.
    	e.printStackTrace(); 
        // A void or true value of yantra.haltonerror enables the halt; any other value only
        // prints. Runtime.halt skips shutdown hooks.
        String doNotStop = YFCConfigurator.getInstance()
                .getProperty("yantra.haltonerror");
        if(YFCCommon.isVoid(doNotStop) || Utils.isTrue(doNotStop)){
        	if(e instanceof VirtualMachineError){
                String time = new Timestamp(System.currentTimeMillis())
                .toString();
                System.err.println("Yantra encountered Java Virtual Machine Error at " + time + " , verify your JVM settings......");
                System.err.println("Halting the system................");
                Runtime.getRuntime().halt(-1);
            }
        }
        
    }
}
