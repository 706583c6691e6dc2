package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

/**
 * A null return shows no tooltip for that cell.
 */
public interface IYRCTableTooltipTextProvider {

  /**
   * Text to display in tooltip. 
   * null is returned if you don't want to show at all for a cell
   * @param element
   * @param columnAttributeName
   */
	public String getText(Element element, String columnAttributeName);
}
