package com.pelmevel.interop.services.defaulting;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

/**
 * Localizes an attribute: its value is taken as a resource key and replaced by the text of the
 * message's locale; a value no bundle holds stays as it is.
 */
public class LocalizableOverride implements Override {

	private final String attributeName;

	public LocalizableOverride(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void apply(YFCElement element, YFCLocale locale) {
		String key = element.getAttribute(attributeName);
		// A missing or empty attribute is not looked up, so the element never gains an attribute
		// it lacked.
		if (!YFCCommon.isVoid(key)) {
			element.setAttribute(attributeName, YFCI18NUtils.getString(key, locale));
		}
	}
}
