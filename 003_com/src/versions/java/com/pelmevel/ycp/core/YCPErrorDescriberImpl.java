package com.pelmevel.ycp.core;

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

/**
 * Resolves error codes to descriptions, using custom lookup extensions first and
 * the YFS_ERROR_CODE table otherwise. Results are cached.
 */
public class YCPErrorDescriberImpl implements YFCErrorCodeResolver {
    /**
     * This cache is shared by all instances and never evicted. "Connection Leak" is preset so it
     * maps to the generic text without a lookup.
     */
    private static Hashtable<String, String> errDesc = new Hashtable<String, String>();
	private static YFCLogCategory cat;
    

	static {
        errDesc.put("Connection Leak", "Error_description_not_available");
		cat = YFCLogCategory.instance(YCPErrorDescriberImpl.class);
	}
	
    public static final String EP_CUSTOM_ERROR_LOOKUP = "YCPErrorDescriberImpl.EP_CUSTOM_ERROR_LOOKUP";
	
	public static class LookupContext  {
		public final String errorCode;
		/**
		 * The result, set by a custom lookup extension.
		 */
		public String errorDescription = null;
		LookupContext(String errCode)  {
			errorCode = errCode;
		}
	}
	
    private String lazyLoadErrorDesc(String errCode) {
		YFSContext ctx = null;
        try {
            // Cache a placeholder before looking the code up
            errDesc.put(errCode, "Error_description_not_available");
                        
            // Execute custom lookup
			LookupContext context = new LookupContext(errCode);
			// ctx is still null here, so extensions receive no context. A non-null description set
			// by an extension wins over the database.
			YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_CUSTOM_ERROR_LOOKUP, context);
			if (context.errorDescription != null) {
				errDesc.put(errCode, context.errorDescription);
				return context.errorDescription;
			}
			
            // get db field length
            int maxLength = YFS_Error_CodeDBHome.getInstance().getAttribute("ErrorCode").getSize();
            int errorCodeLength = errCode.length();
            String errorDesc;
            // Longer codes cannot exist in the column, so no query is run. With a column size of
            // 10, an 11-character code goes straight to the placeholder.
            if (errorCodeLength <= maxLength) {
                // errCode seems short enough to be a valid code, try and pick it up from the DB
                ctx = new YCPContext("YCPErrorDescriberImpl", "YCPErrorDescriberImpl");
                errorDesc = getDefaultDescription(ctx, errCode);
            } else {
                
                errorDesc = "Error_description_not_available";
            }
            
            errDesc.put(errCode, errorDesc);
            return errorDesc;
        } catch (Exception ex) {
            // For safety, making sure that this method doesn't fail
            YFCException yex = new YFCException(ex);
            cat.error(yex);
            // This method never throws; errors are logged and the placeholder is returned.
            return "Error_description_not_available";
        } finally {
        	if (ctx != null) {
        		ctx.close();
        	}
        }
    }

    /**
     * This uses the caller's context and does not close it. A missing row gives the placeholder.
     */
    public static String getDefaultDescription(YFSContext ctx, String errCode) {
        int maxLength = YFS_Error_CodeDBHome.getInstance().getAttribute("ErrorCode").getSize();
        int errorCodeLength = errCode.length();
        if (errorCodeLength <= maxLength) {
            PLTQueryBuilder queryBuilder = new PLTQueryBuilder(true);
            queryBuilder.appendString("ERROR_CODE", "=", errCode);
            YFS_Error_Code err = YFS_Error_CodeDBHome.getInstance().selectWithWhere(
                    ctx, queryBuilder);
            if (err == null) {
                return "Error_description_not_available";
            }
            return err.getError_Message();
        }

        return "Error_description_not_available";
    }
    
    /**
     * Returns error description for the supplied error code
     * 
     * @param locale locale
     * @param errCode Error code
     */
    public String getDescription(YFCLocale locale, String errCode) {
        if (errCode != null) {
            String errd = (String) errDesc.get(errCode);
            if (errd == null) {
                errd = lazyLoadErrorDesc(errCode);
            }
            // Real messages are translated through getDBString; the placeholder is translated
            // through getString.
            if (errd != null && !"Error_description_not_available".equals(errd)) {
                return YFSSystem.getDBString(locale, errd);
            } else {
                return YFSSystem.getString(locale, "Error_description_not_available");
            }
        }
        // A null code yields null, not the generic text.
        return null;
    }

    /**
     * Prints the error and halts the JVM on a VirtualMachineError unless
     * yantra.haltonerror is set to something other than Y
     */
    public void handleError(Error e) {
        e.printStackTrace();
        String doNotStop = YFCConfigurator.getInstance().getProperty("yantra.haltonerror");
        //By default system halts in case of errors
        if ((YFCCommon.isVoid(doNotStop) || "Y".equalsIgnoreCase(doNotStop)) && (e instanceof VirtualMachineError)) {
            String time = new Timestamp(System.currentTimeMillis()).toString();
            System.err.println("Yantra encountered Java Virtual Machine Error at "
                    + time + " , verify your JVM settings......");
            System.err.println("Halting the system................");
            // halt skips shutdown hooks and finalization.
            Runtime.getRuntime().halt(-1);
        }
    }
}
