/*
 * Keeps string values keyed by attribute binding; a void binding is ignored on write and reads as
 * null.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.HashMap;

public class YRCDynamicColumnsDataHolder {
	
	private HashMap dynamicDataHolder = new HashMap();
	
	public void setData(String attrBinding, String value){
		if(YRCPlatformUI.isVoid(attrBinding)){
			return;
		}
		// A repeated binding replaces its earlier value.
		dynamicDataHolder.put(attrBinding,value);
	}
	
	public String getData(String attrBinding){
		if(YRCPlatformUI.isVoid(attrBinding)){
			return null;
		}
		return (String)dynamicDataHolder.get(attrBinding);
	}	
}
