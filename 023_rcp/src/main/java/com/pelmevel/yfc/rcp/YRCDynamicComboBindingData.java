/*
 * Extends the combo binding data with one content provider, which the setter stores as given and
 * the getter returns unchanged.
 */
package com.pelmevel.yfc.rcp;

public class YRCDynamicComboBindingData extends YRCComboBindingData {
	private IYRCComboContentProvider comboContentProvider;
	public IYRCComboContentProvider getComboContentProvider() {
	    return this.comboContentProvider;
    }
	public void setComboContentProvider(IYRCComboContentProvider cellEditorContentProvider) {
	    this.comboContentProvider = cellEditorContentProvider;
    }
	
}
