/*
 * Keeps a static list of Extension handlers. handleTableName tries them in the order they were
 * added and stops at the first that returns true; it returns false when none claims the table
 * name, including when the list is empty.
 */
package com.pelmevel.ycp.ui.backend;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

public class YCPGenericMasterDataExtensions {
	private static List<Extension> extList = new ArrayList<Extension>();

	public interface Extension {
		boolean handleTableName(YFSContext ctx, String orgCode, String sName, String sXMLName, String sCallingOrgCode, YFCElement eRoot);		
	}
	
	public static void addExtension(Extension ext) {
		extList.add(ext);
	}
	
	static boolean handleTableName(YFSContext ctx, String orgCode, String sName, String sXMLName, String sCallingOrgCode, YFCElement eRoot) {
		for (Extension ext: extList) {
			if(ext.handleTableName(ctx, orgCode, sName, sXMLName, sCallingOrgCode, eRoot))
				return true;
		}
		return false;
	}
}
