/*
 * Checks that YCPUIScreenManager takes screen, action, filter and display settings from the
 * generic screen list it posts for. The frame is replaced with one whose post returns one fixed
 * document whatever is asked. The static cache is cleared first, so this document is the one read.
 * With that in place, the test checks resource id lookup, that filtering copies only the listed
 * attributes, the action's display mode and form, the rejection of an undeclared action, and the
 * permanent flag.
 */
package com.pelmevel.ycp.ui.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;

import org.junit.jupiter.api.Test;

/**
 * A generic screen's action passes on only the attributes its filter names, and opens its form
 * the way the definition says.
 */
class YCPUIScreenManagerTest {

    @Test
    void actionFilterAndDisplayModeComeFromTheDefinition() throws Exception {
        final YFCDocument screens = YFCDocument.parse("<GenericScreens><Screen ResourceId=\"YCPTST01\""
                + " EntityName=\"Region\" PrimaryKey=\"RegionKey\" PermanentAttribute=\"IsSystem\"><Actions>"
                + "<Action Name=\"Modify\" DisplayForm=\"YCPTST02\" DisplayMode=\"2\" FilterAttributes=\"RegionKey,OrganizationCode\"/>"
                + "</Actions></Screen></GenericScreens>");
        // the screen list is read once per client; another test's frame may have read it first
        java.lang.reflect.Field cached = YCPUIScreenManager.class.getDeclaredField("genericScreens");
        // Clearing the static field through reflection makes the next lookup post again instead of
        // reusing a list that another test's frame loaded.
        cached.setAccessible(true);
        cached.set(null, null);
        // Every post returns the same document, whatever the url and method.
        YCPUISystem.setFrame(new YFCFrame() {
            public YFCDocument post(String url, String method, YFCDocument doc) {
                return screens;
            }
        });
        assertTrue(YCPUIScreenManager.doesFormExist("YCPTST01"));
        assertFalse(YCPUIScreenManager.doesFormExist("YCPTST09"));

        YCPUIScreenManager mgr = new YCPUIScreenManager("YCPTST01");
        YFCElement row = YFCDocument.parse("<Region RegionKey=\"R1\" OrganizationCode=\"DEFAULT\" RegionName=\"North\" IsSystem=\"Y\"/>").getDocumentElement();
        YFCElement input = YFCDocument.createDocument("Region").getDocumentElement();
        // FilterAttributes lists RegionKey and OrganizationCode, so RegionName and IsSystem are
        // expected to stay out of the input.
        mgr.applyFilterToInputDoc(row, input, "Modify");
        assertEquals("R1", input.getAttribute("RegionKey"));
        assertEquals("DEFAULT", input.getAttribute("OrganizationCode"));
        assertFalse(input.hasAttribute("RegionName"));

        assertEquals(2, mgr.getDisplayModeForListAction("Modify"));
        assertEquals("YCPTST02", mgr.getDisplayFormForListAction("Modify"));
        assertFalse(mgr.isActionValid("Delete"));
        // IsSystem is the screen's PermanentAttribute and the row holds "Y" in it.
        assertTrue(mgr.isRecordPermanent(row));
    }
}
