package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

/**
 * A null return falls back to reading the attribute value.
 */
public interface IYRCTableColumnTextProvider {
  /**
   * For implementor: Expected to return the text of the column.
   * If null is returned, component will take the value using getAttribute interface.
   */
  public String getColumnText(Element element);
}
