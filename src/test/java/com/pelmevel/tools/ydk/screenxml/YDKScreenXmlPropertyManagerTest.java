package com.pelmevel.tools.ydk.screenxml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/**
 * The screen XML editor's rules from its control definitions: a control's "New" menu offers the
 * controls it may contain (an item is named after the element it creates and carries that
 * control's definition for the notValidFor check), a control that contains none has no menu, and
 * a screen's sections are mandatory.
 */
class YDKScreenXmlPropertyManagerTest {

    @Test
    void aControlsNewMenuOffersTheControlsItMayContain() {
        // A single shared instance, whose control definitions are loaded once for the JVM.
        YDKScreenXmlPropertyManager mgr = YDKScreenXmlPropertyManager.getInstance();
        JMenu mnu = mgr.getPopupMenu("Components");
        // Items follow the order of the definitions: Table first, then ListTable.
        JMenuItem table = mnu.getItem(0);
        assertEquals("Table", table.getName());
        // The item carries the definition of the control it creates, which is what the notValidFor
        // check reads.
        assertTrue(((com.pelmevel.yfc.dom.YFCElement) table.getClientProperty("ControlEle")).getBooleanAttribute("notValidForList"));
        assertEquals("ListTable", mnu.getItem(1).getName());
        // A control that contains none gets no menu at all, not an empty one.
        assertNull(mgr.getPopupMenu("Label"));
        assertTrue(mgr.getControl("Components").getBooleanAttribute("isMandatory"));
        assertEquals("binding", ((YDKScreenXmlProperty) mgr.getProperties("Input").get(0)).getPropertyXmlAttr());
    }
}
