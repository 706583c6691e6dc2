/*
 * Cell modifier base whose allowModifiedValue is fixed at 0; subclasses must check edits through
 * validateModifiedValue, returning a YRCValidationResponse.
 */
package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

public abstract class YRCCellModifier2 extends IYRCCellModifier
{
	protected final int allowModifiedValue(String bindingName, String value,Element templateElement) {
		return 0;
	}
	protected abstract YRCValidationResponse validateModifiedValue(String bindingName, String value,Element templateElement);
}
