/*
 * Adds text-field options on top of the base binding data: mandatory, key, dynamic, all-caps and
 * removal from the tab list. Each option is read and written through a plain accessor pair.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;

import java.util.HashMap;

public abstract class YRCBaseTextBindingData extends YRCBaseBindingData {
		
	/**
	 * Unset booleans start false and the key starts null.
	 */
	private boolean isMandatory;
	private String key;
	
	private boolean isDynamic;
	/**
	 * The default comes from a global setting, read once for each instance. Field initializers run
	 * after the superclass constructor returns, so this replaces any value set during the super
	 * call.
	 */
	private boolean isAllCaps = YRCInternalUtils.isAllCapsInTextBox();
	private boolean removeFromTabList;
		
	public YRCBaseTextBindingData(){} 
	
	public YRCBaseTextBindingData(YRCFieldExtension fieldExtension, HashMap setDataMap) {
		super(fieldExtension, setDataMap) ;
	}		
	
	public boolean isMandatory() {
		return isMandatory;
	}

	public void setMandatory(boolean isMandatory) {
		this.isMandatory = isMandatory;
	}

	

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isDynamic() {
		return isDynamic;
	}

	public void setDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}
	
	public boolean isAllCaps() {
		return isAllCaps;
	}

	public void setAllCaps(boolean isAllCaps) {
		this.isAllCaps = isAllCaps;
	}

	
	public boolean isRemoveFromTabList() {
		return removeFromTabList;
	}

	public void setRemoveFromTabList(boolean removeFromTabList) {
		this.removeFromTabList = removeFromTabList;
	}

	
	
}
