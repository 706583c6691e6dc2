package com.pelmevel.tools.ydk.screenxml.ui;

import com.pelmevel.tools.ydk.screenxml.YDKScreenXmlProperty;
import com.pelmevel.yfc.dom.YFCElement;

/** A form that edits one property of a screen XML control. */
public interface YDKScreenXmlPropertyEditor {
	/**
	 * Gives the form the control element and which of its properties to show and change.
	 */
	void resetProperty(YFCElement controlEle, YDKScreenXmlProperty property);
}
