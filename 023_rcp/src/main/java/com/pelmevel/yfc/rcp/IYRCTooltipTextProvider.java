package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

/**
 * Gets the element and attribute name the tooltip belongs to.
 */
public interface IYRCTooltipTextProvider {
  /**
   * Clients can override this function to get the tooltip text
   * which gets attached to the attributes particular ysc element 
   * in the given element
   */
	public String getText(Element element, String atributeName);

}
