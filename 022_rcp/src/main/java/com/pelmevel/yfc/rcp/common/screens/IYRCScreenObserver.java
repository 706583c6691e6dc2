/*
 * Callback that receives a DOM Element output document through update.
 */
package com.pelmevel.yfc.rcp.common.screens;

import org.w3c.dom.Element;

public interface IYRCScreenObserver {
    public void update(Element outDoc);
}
