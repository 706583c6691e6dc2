package com.pelmevel.tools.ydk.screenxml;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;

/** A property of a screen XML control: its display name, the attribute holding it, its own editor form if any. */
public class YDKScreenXmlProperty {
	private final YFCElement prop;

	public YDKScreenXmlProperty(YFCElement prop) {
		this.prop = prop;
	}

	public String getPropertyName() {
		return prop.getAttribute("Name");
	}

	public String getPropertyXmlAttr() {
		return prop.getAttribute("XmlAttr");
	}

	public boolean hasEditor() {
		// When YFCObject.isVoid holds for the Editor attribute, the property has no editor form of
		// its own.
		return !YFCObject.isVoid(prop.getAttribute("Editor"));
	}
}
