/*
 * Wraps one row's DOM element with its cell modifier, reading and writing property values through
 * YRCModelManager and notifying the modifier after each write.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCModelManager;

import org.w3c.dom.Element;

public class YRCTableItemModel {

	private Element data;
	private  IYRCCellModifier cellModifier;
	
	
	public YRCTableItemModel(Element itemData,IYRCCellModifier cellModifier) {
		super();
		this.data = itemData;
		this.cellModifier = cellModifier;
	}
    
	/**
	 * @param property
	 * @return the value of the property in the item data
	 */
	public String getPropertyValue(String property) {
		return YRCModelManager.getTargetAttribute(this.data,property);
	}

	public void setPropertyValue(String property, String value) {
		String repeatingName = this.data.getNodeName();
		YRCModelManager.setTargetAttribute(data,YRCModelManager.handleRelativeBinding(property,repeatingName), value);
		
		// The modifier receives the property as the caller passed it, not the form returned by
		// handleRelativeBinding.
		this.cellModifier.update(this.data, new String[]{property});
	}
	
	public String toString() {
		// With no element the default Object.toString result is returned.
		if(this.data != null) {
			return this.data.getNodeName();
		}
		return super.toString();
	}

}
