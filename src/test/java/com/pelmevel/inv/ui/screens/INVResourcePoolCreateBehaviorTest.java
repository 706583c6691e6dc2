/*
 * Checks that INVResourcePoolCreateBehavior keeps the calling organization's node in the master
 * data's ShipNodes when that organization is only a node. A YFCFrame subclass stands in for the
 * server. Its post answers getGenericScreenXML with one screen and getModelDocument with a
 * resource pool that carries the master data. Every other method gets the master data alone.
 */
package com.pelmevel.inv.ui.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.inv.ui.screens.forms.INVResourcePoolCreate;
import com.pelmevel.ycp.ui.screens.YCPUIScreenManager;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;

import org.junit.jupiter.api.Test;

/**
 * The create resource pool screen opened by a node-only calling organization, its model and
 * master data answered by the frame as the generic screen servlet answers them.
 */
class INVResourcePoolCreateBehaviorTest {

    static final String MASTER_DATA = "<MasterData>"
            + "<ContextOrganizations><Organization OrganizationCode=\"NODE1\" IsNode=\"Y\"><Node ShipNode=\"NODE1\"/></Organization></ContextOrganizations>"
            + "<CallingOrganizations><Organization OrganizationCode=\"NODE1\" CapacityOrganizationCode=\"CAP\" CatalogOrganizationCode=\"CAT\"/></CallingOrganizations>"
            + "<ShipNodes><ShipNode ShipNode=\"DC1\"/></ShipNodes></MasterData>";

    @Test
    void nodeOnlyCallingOrganizationKeepsItsNodeInTheShipNodes() throws Exception {
        // The generic screen list is cached in a static field; clearing it makes the manager fetch
        // the list through this test's frame instead of reusing a list another test loaded.
        java.lang.reflect.Field cached = YCPUIScreenManager.class.getDeclaredField("genericScreens");
        cached.setAccessible(true);
        cached.set(null, null);
        YFCFrame frame = new YFCFrame() {
            public YFCDocument post(String url, String method, YFCDocument doc) {
                if ("getGenericScreenXML".equals(method))
                    return YFCDocument.getDocumentFor("<GenericScreens><Screen ResourceId=\"INVTST01\" EntityName=\"ResourcePool\" Title=\"Resource_Pool\"/></GenericScreens>");
                if ("getModelDocument".equals(method))
                    return YFCDocument.getDocumentFor("<ResourcePool CallingOrganizationCode=\"NODE1\" ItemGroupCode=\"DS\">" + MASTER_DATA + "</ResourcePool>");
                return YFCDocument.getDocumentFor(MASTER_DATA);
            }
        };
        YCPUISystem.setFrame(frame);
        INVResourcePoolCreate form = new INVResourcePoolCreate();
        form.setName("INVTST01");
        form.setFrame(frame);
        form.setActions(YFCDocument.getDocumentFor("<Actions><Action Name=\"btnSave\"/></Actions>").getDocumentElement());
        // The form is named, given its frame and given its btnSave action before initializeForm,
        // and the behavior is added only afterwards.
        form.initializeForm(YFCDocument.getDocumentFor("<ResourcePool CallingOrganizationCode=\"NODE1\"/>").getDocumentElement());
        INVResourcePoolCreateBehavior behavior = new INVResourcePoolCreateBehavior();
        form.addBehavior(behavior);

        YFCElement shipNodes = behavior.getMasterDataElement().getChildElement("ShipNodes");
        // The master data lists only DC1. Two ShipNode elements with NODE1 second mean the
        // behavior added the calling organization's node after the existing one.
        assertEquals(2, shipNodes.getElementsByTagName("ShipNode").getLength());
        assertEquals("NODE1", shipNodes.getElementsByTagName("ShipNode").item(1).getAttribute("ShipNode"));
    }
}
