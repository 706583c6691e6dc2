package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;

import java.util.HashMap;

/*
 * StyledText does not handle the bindings, but deriving from YRCBaseTextBindingData
 * as it does not seem logical to derive from the YRCTextBoxBindingData, because of certain 
 * properties that are not used for StyledText. 
 */

public class YRCStyledTextBindingData extends YRCBaseTextBindingData{

	private boolean isLocalized = false; 
	
	public YRCStyledTextBindingData(YRCFieldExtension fieldExtension, HashMap setDataMap) {
		super(fieldExtension, setDataMap);
		
		// Only yrc:dblocalized is read here. Any non-empty value other than "true" (ignoring case)
		// yields false, and errors are traced rather than thrown.
		if(setDataMap != null && setDataMap.size() != 0 )
		{	
			//StyledText does not have dataType property, so skipping it.
			
			//Setting other styledtext properties
			try{
				String temp = (String)setDataMap.get("yrc:dblocalized");
				if(!YRCPlatformUI.isVoid(temp)) this.setLocalized((new Boolean(temp)).booleanValue());
			}catch(Exception ex){
				YRCPlatformUI.trace(ex);
			}			
		}
	}
	
	public YRCStyledTextBindingData() {
		super();
	}

	public boolean isLocalized() {
		return isLocalized;
	}

	public void setLocalized(boolean isLocalized) {
		this.isLocalized = isLocalized;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("StyledText binding definition: \n");
		sb.append(super.toString());
		sb.append("Bundle key: " + this.getKey() + "\n");
		sb.append("Is Mandatory: " + this.isMandatory() + "\n");
		sb.append("Is DbLocalized: " + this.isLocalized() + "\n");
		sb.append("Is Dynamic: " + this.isDynamic() + "\n");

		return sb.toString();
	}
		
}
