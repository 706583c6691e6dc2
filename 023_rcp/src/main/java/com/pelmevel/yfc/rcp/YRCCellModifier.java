/*
 * Default cell modifier that permits every edit, returns 0 from allowModifiedValue and keeps the
 * entered value unchanged.
 */
package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

public class YRCCellModifier extends IYRCCellModifier
{
	protected boolean allowModify(String bindingName, String value,Element templateElement) {
		return true;
	}
	protected int allowModifiedValue(String bindingName, String value,Element templateElement) {
		return 0;
	}
	protected String getModifiedValue(String bindingName, String value,Element templateElement){
		return value;
	}
}
