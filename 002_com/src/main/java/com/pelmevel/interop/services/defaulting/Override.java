package com.pelmevel.interop.services.defaulting;

import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCLocale;

/**
 * What is done to one attribute of an element that a defaulting override reaches.
 */
public interface Override {

	/** The attribute this override sets. */
	String getAttributeName();

	/**
	 * Changes the element in place. StaticOverride ignores the locale.
	 */
	void apply(YFCElement element, YFCLocale locale);
}
