/*
 * Opens the process repository form inside a configurator frame whose post records each method
 * name and answers three methods with fixed documents: the repository from a test resource, one
 * flow group with one flow, and one process type. It returns null for anything else. Before each
 * test the repository and flow caches are cleared, the frame is registered with YCPUISystem,
 * loaded with the application definition and a single permission, and the form is created for the
 * ORDER_FULFILLMENT process type. The tests read node texts through the trees' renderers and the
 * enabled state of the form's actions, and the frame is disposed after each test.
 */
package com.pelmevel.ycp.wf.ui.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.app.config.YantraConfigMain;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFReposDtl;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFFlowManager;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.YFCIconFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The process repository screen (YCPWF001 of the configurator's form list, as the configurator
 * applet opens it for a process type and organization) on a repository the server would hand it.
 * Needs a display (xvfb-run).
 */
class YCPWFReposBehaviorTest {

    /**
     * Holds the method name of every post in call order; the first test checks the start of this
     * list.
     */
    private final List calls = new ArrayList();
    private YantraConfigMain frame;
    private YCPWFReposDtl form;

    @BeforeEach
    void openDesigner() throws Exception {
        // Both caches are cleared so this form's load issues its own posts, which the call-order
        // assertion counts from the beginning.
        YCPWFRepository.clearCache();
        YCPWFFlowManager.clearCache();
        // The resource is read once per test and returned as the same text on every getRepository
        // post.
        final String repository = new String(getClass().getResourceAsStream("/wf/repository.xml").readAllBytes(), "UTF-8");
        frame = new YantraConfigMain() {
            public YFCDocument post(String url, String method, YFCDocument doc) {
                calls.add(method);
                if (method.equals("getProcessTypes"))
                    return YFCDocument.getDocumentFor("<ProcessTypeList><ProcessType ProcessTypeKey=\"ORDER_FULFILLMENT\""
                            + " ProcessTypeName=\"Order Fulfillment\" BaseProcessType=\"ORDER_FULFILLMENT\"/></ProcessTypeList>");
                if (method.equals("getRepository"))
                    return YFCDocument.getDocumentFor(repository);
                if (method.equals("getFlowsByGroup"))
                    return YFCDocument.getDocumentFor("<FlowList ProcessTypeKey=\"ORDER_FULFILLMENT\"><FlowGroup FlowGroupName=\"DefaultGroup\">"
                            + "<Flow FlowKey=\"F1\" FlowName=\"SendOrder\"/></FlowGroup></FlowList>");
                return null;
            }
        };
        YCPUISystem.setFrame(frame);
        frame.setIconFactory(new YFCIconFactory("ycpicons", Locale.getDefault())); // no icon jar: no icons
        frame.defineApplication(YFCDocument.parse(getClass().getResourceAsStream("/template/configresource/config_application.xml")));
        frame.initPermissions(YFCDocument.parse("<Permissions><Function>YSYCP045</Function></Permissions>"));
        YFCElement params = YFCDocument.parse("<Params ProcessTypeKey=\"ORDER_FULFILLMENT\" CallingOrganizationCode=\"DEFAULT\""
                + " ModifyFlag=\"Y\"/>").getDocumentElement();
        // The form is created but not shown, and the tests work with its tree models directly.
        form = (YCPWFReposDtl) frame.newForm("YCPWF001", params);
    }

    @AfterEach
    void close() {
        frame.dispose();
    }

    /**
     * Asks the renderer for the component of the node drawn as an unselected, unfocused leaf in
     * row 0 and reads its label. The cast assumes the renderer returns a JLabel.
     */
    private static String text(JTree tree, Object node) {
        return ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, 0, false)).getText();
    }

    @Test
    void opensTheProcessRepositoryOfTheProcessType() {
        assertEquals("Order Fulfillment", form.getTitle());
        // The title comes from the process type's ProcessTypeName, and the posts are expected in
        // this order: repository, then flows, then process types.
        assertEquals(List.of("getRepository", "getFlowsByGroup", "getProcessTypes"), calls.subList(0, 3));
        TreeModel pipelines = form.treWFPipeline.getModel();
        // The pipeline list is the root's second child, at index 1, and the root is expected to
        // have exactly two children.
        Object pipelineList = pipelines.getChild(pipelines.getRoot(), 1);
        assertEquals(2, pipelines.getChildCount(pipelines.getRoot()));
        assertEquals("STD_PIPELINE", text(form.treWFPipeline, pipelines.getChild(pipelineList, 0)));
        TreeModel statuses = form.treWFStatus.getModel();
        Object statusList = statuses.getChild(statuses.getRoot(), 0);
        // The row text joins the status code and its description with a space; the second status
        // of the first list is the dotted 1100.10.
        assertEquals("1100.10 Created and checked", text(form.treWFStatus, statuses.getChild(statusList, 1)));
        TreeModel flows = form.treWFFlow.getModel();
        assertEquals("SendOrder", text(form.treWFFlow, flows.getChild(flows.getChild(flows.getRoot(), 0), 0)));
        assertTrue(form.tabReposPane.isEnabledAt(5));
    }

    /**
     * Matches on ACTION_COMMAND_KEY. A name that no action carries fails the test with the name as
     * its message instead of being read as disabled.
     */
    private boolean actionEnabled(String name) {
        Action[] actions = form.getActions();
        for (int i = 0; i < actions.length; i++)
            if (name.equals(actions[i].getValue(Action.ACTION_COMMAND_KEY)))
                return actions[i].isEnabled();
        throw new AssertionError(name);
    }

    private void select(JTree tree, int listIndex, int childIndex) {
        TreeModel m = tree.getModel();
        Object list = m.getChild(m.getRoot(), listIndex);
        // The path runs from the root through the list at listIndex to that list's child at
        // childIndex.
        tree.setSelectionPath(new TreePath(new Object[] { m.getRoot(), list, m.getChild(list, childIndex) }));
    }

    @Test
    void onlyAnExtendedStatusCanBeDeleted() {
        // Switches to the tab at index 2 before selecting in the status tree.
        form.tabReposPane.setSelectedIndex(2);
        // The first status can be opened but not deleted, while the second, 1100.10 as the first
        // test shows, can be deleted.
        select(form.treWFStatus, 0, 0);
        assertTrue(actionEnabled("btnOpen"));
        assertFalse(actionEnabled("btnDelete"));
        select(form.treWFStatus, 0, 1);
        assertTrue(actionEnabled("btnDelete"));
    }
}
