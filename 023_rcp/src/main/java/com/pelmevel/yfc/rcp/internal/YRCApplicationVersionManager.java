/*
 * Fetches the platform name and version from the server once and registers them as the about entry
 * for the com.pelmevel.yfc.rcp plugin. loadVersionData sends the asynchronous API call, and its
 * callback passes the response root to registerAboutProperties, which records the property and
 * sets the shared flag.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCApiCallbackhandler;
import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCApplicationVersionManager {
		
	/**
	 * Stays false until a response has been registered, so a call that returns no document leaves
	 * it unset and the next loadVersionData asks again.
	 */
	static boolean aboutPropertyRegistered = false;
	
	//called from EntryPoint to pull version information from server
	public static void loadVersionData(){
		//invoke version API
		if(!aboutPropertyRegistered){
			YRCApiContext ctx = new YRCApiContext();
			ctx.setApiName("getPlatformVersionDetails");
			ctx.setInputXml(YRCXmlUtils.createDocument("PlatformVersionDetails"));
			YRCPlatformUI.callApi(ctx, new IYRCApiCallbackhandler(){
				public void handleApiCompletion(YRCApiContext ctx) {
					Document outDoc = ctx.getOutputXml();
					if(outDoc != null)
						registerAboutProperties(outDoc.getDocumentElement());
				}
			});
		}
	}
	
	static void registerAboutProperties(Element documentElement) {
		YRCPluginProperty property = new YRCPluginProperty();
		property.setName(documentElement.getAttribute("Name"));
		property.setVersion(documentElement.getAttribute("Version"));
		property.setTheme("RcpInfAboutIcon");
		YRCAboutModel.registerAboutPluginProperties("com.pelmevel.yfc.rcp", property);
		aboutPropertyRegistered = true;
	}
	
}
