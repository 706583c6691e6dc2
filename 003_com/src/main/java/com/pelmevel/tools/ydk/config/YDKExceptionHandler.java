/*
 * Registers one instance at the custom error lookup extension point when the class is initialized,
 * which a call to the empty init triggers; each contribute call sets the lookup context's
 * description to the default description for its error code.
 */
package com.pelmevel.tools.ydk.config;

import com.pelmevel.shared.ycp.YCPExtension;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPErrorDescriberImpl;
import com.pelmevel.ycp.core.YCPExtensionPointRegistry;

public class YDKExceptionHandler implements YCPExtension {
	public static void init() {
	}

	public void contribute(YFSContext env, java.lang.String extensionPoint, java.lang.Object contextObject) {
		YCPErrorDescriberImpl.LookupContext context = (YCPErrorDescriberImpl.LookupContext) contextObject;
		context.errorDescription = "Error_description_not_available";
		
		// If this call throws, the placeholder set above remains.
		String desc = YCPErrorDescriberImpl.getDefaultDescription(ConfigCommonUtils.getContext(),context.errorCode);
		context.errorDescription = desc;
	}

	static {
		YCPExtensionPointRegistry.getInstance().registerExtension(
				"YCPErrorDescriberImpl.EP_CUSTOM_ERROR_LOOKUP", new YDKExceptionHandler());
	}
}
