package com.pelmevel.yfc.util;

import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;

/**
 * The application context information of a call (the attributes of the AppContextInfo element an
 * API input may carry under its root, and the calling user) kept in the context's map, and
 * carried from one flow to the next in the properties of the service message
 * (<code>AppContextInfo_&lt;name&gt;</code>).
 */
public class AppContextInfoUtil {

	private static final String PREFIX = "AppContextInfo_";

	public static void processAppContextInfo(YFSContext ctx, Document inDoc, String userId) {
		Map<String, String> info = ctx.getAppContextInfoMap();
		// UserId is put first, so an AppContextInfo attribute named UserId overwrites it.
		if (!YFCCommon.isVoid(userId))
			info.put("UserId", userId);
		// Without an input document, only the user id is recorded.
		if (inDoc == null || inDoc.getDocumentElement() == null)
			return;
		YFCElement appInfo = YFCDocument.getDocumentFor(inDoc).getDocumentElement().getChildElement("AppContextInfo");
		if (appInfo != null)
			info.putAll(appInfo.getAttributes());
	}

	public static void setAppContextInfoOnServiceMessage(YFSContext ctx, ServiceMessage msg) {
		Map<String, String> info = ctx.getAppContextInfoMap();
		// An empty map leaves the message's properties untouched, even when they are null.
		if (info.isEmpty())
			return;
		Properties props = msg.getProperties();
		// Properties the message already has are kept. UserId goes out as AppContextInfo_UserId.
		if (props == null)
			props = new Properties();
		for (Map.Entry<String, String> e : info.entrySet())
			props.setProperty(PREFIX + e.getKey(), e.getValue());
		msg.setProperties(props);
	}

	public static void setAppContextInfoFromServiceMessage(YFSContext ctx, ServiceMessage msg) {
		Properties props = msg.getProperties();
		if (props == null)
			return;
		// Iterates only the properties' own keys, not their defaults.
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			// Every key must be a String, or the cast throws.
			String name = (String) it.next();
			if (name.startsWith(PREFIX))
				ctx.getAppContextInfoMap().put(name.substring(PREFIX.length()), props.getProperty(name));
		}
	}
}
