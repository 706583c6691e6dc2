/*
 * Checks that YFCTreeModel, with a YFCDefaultTreeCellRenderer set as its filter, exposes as
 * children only the elements whose tag has a NodeDescriptor in the renderer's map. Child counts,
 * child lookup, indexes and leaf status are all computed over that filtered view.
 */
package com.pelmevel.yfc.ui.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The tree shows the elements whose tag the renderer describes, and nothing under a leaf tag.
 */
class YFCTreeModelTest {

    @Test
    void showsDescribedElementsOnly() throws Exception {
        YFCDocument doc = YFCDocument.parse("<Results Name=\"r\"><Config Name=\"c\"><Table Name=\"t\">"
                + "<Record DisplayName=\"x\"/></Table><Internal/></Config><Info Name=\"i\"/></Results>");
        Map nodeMap = new HashMap();
        nodeMap.put("Results", new YFCDefaultTreeCellRenderer.NodeDescriptor("Name", null, false, null));
        nodeMap.put("Config", new YFCDefaultTreeCellRenderer.NodeDescriptor("Name", null, false, null));
        // Table is the only descriptor with a true third argument; Record has a descriptor of its
        // own but is still hidden below Table.
        nodeMap.put("Table", new YFCDefaultTreeCellRenderer.NodeDescriptor("Name", null, true, null));
        nodeMap.put("Record", new YFCDefaultTreeCellRenderer.NodeDescriptor("DisplayName", null, false, null));
        nodeMap.put("Info", new YFCDefaultTreeCellRenderer.NodeDescriptor("Name", null, false, null));

        YFCTreeModel model = new YFCTreeModel(doc);
        model.setFilter(new YFCDefaultTreeCellRenderer(nodeMap));

        YFCElement root = (YFCElement) model.getRoot();
        // Results has two described children, Config and Info; Internal sits inside Config.
        assertEquals(2, model.getChildCount(root));
        YFCElement config = (YFCElement) model.getChild(root, 0);
        assertEquals("c", config.getAttribute("Name"));
        // Indexes count filtered children, so Info is at 1.
        assertEquals(1, model.getIndexOfChild(root, model.getChild(root, 1)));
        // Internal has no descriptor; Table is a leaf tag, so its Record is not shown
        assertEquals(1, model.getChildCount(config));
        assertTrue(model.isLeaf(model.getChild(config, 0)));
    }
}
