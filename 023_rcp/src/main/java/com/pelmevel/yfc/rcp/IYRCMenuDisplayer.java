package com.pelmevel.yfc.rcp;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

/**
  * Clients would need to implement this class for displaying the menus
  * <p>
  * <b>IMPORTANT: Try to make the UI as less intrusive to the framework as possible</b>.
  * Remember that the returned panel is not a part of the YRC framework. So framework can
  * interact with it in very limited ways.
  * </p>
  */
public interface IYRCMenuDisplayer {
    /**
     * YRC framework will invoke this method to get menu composite. This method must return a SWT like <tt>Composite</tt>.
     * @param parent 
     * @param menuToolbar Xml element containing menu items JXML
     * @return composite menu composite
     */
    public Composite getMenuPanel(Composite parent, Element menuToolbar);
}
