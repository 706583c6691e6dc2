package com.pelmevel.interop.services.defaulting;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCLocale;

/**
 * Defaults an attribute to a fixed value: set when the element has no value for it, or always
 * when AlwaysOverride is on.
 */
public class StaticOverride implements Override {

	private final String attributeName;
	private final String value;
	private final boolean alwaysOverride;

	public StaticOverride(String attributeName, String value, boolean alwaysOverride) {
		this.attributeName = attributeName;
		this.value = value;
		this.alwaysOverride = alwaysOverride;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public void apply(YFCElement element, YFCLocale locale) {
		// Without AlwaysOverride, an existing non-empty value is kept. An empty string counts as
		// no value and is replaced.
		if (alwaysOverride || YFCCommon.isVoid(element.getAttribute(attributeName))) {
			element.setAttribute(attributeName, value);
		}
	}
}
