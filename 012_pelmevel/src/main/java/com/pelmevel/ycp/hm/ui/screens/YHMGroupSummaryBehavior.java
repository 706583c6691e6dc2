/*
 * Fetches one group's summary from the monitor servlet and merges it into the shared monitor
 * repository, then reads the group back from the repository rather than from the reply. getData
 * must run before setData because it fills the fields that setData reads, and the inherited init
 * calls them in that order. setData builds a separate graph container form and stores this
 * behavior on it as a client property. performForMouseClickFromSummaryGraph builds a detail input
 * element and opens a detail form, or brings forward the one already open under the same key. A
 * DELETE event for this same group closes the screen.
 */
package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMAgentIntegrationServerModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMApiModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMAppServerModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMGroupModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMJmsModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMGroupSummary;
import com.pelmevel.ycp.hm.ui.screens.renderers.YHMIconStateRenderer;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.BorderLayout;

/**
 * The summary of one monitor group (forms YHMAPISUMMARY, YHMAGENTSUMMARY, YHMAPPSERVERSUMMARY,
 * YHMJMSSUMMARY, opened with the group's element: ApiGroup, AgentIntegrationServerGroup,
 * AppServerGroup or JMSGroup with its Name): reads the group with its members from the monitor
 * servlet, shows its state and the members' summary graphs (a YHMSummaryGraphContainer form
 * that hands clicks back here), and opens a member's detail screen.
 */
public class YHMGroupSummaryBehavior extends YHMBehavior {

    private YHMGroupSummary myForm;
    /**
     * The node name of the input element, such as ApiGroup. It picks the servlet method, names the
     * request's root (ApiGroups), and keys both the repository lookup and the matching of change
     * events.
     */
    private String entityType;
    private String groupName;
    /**
     * Null when the repository holds no group of this name after the read; setData then shows only
     * the name.
     */
    private YHMGroupModel group;

    public void getData(YFCElement inElem) {
        myForm = (YHMGroupSummary) getForm();
        entityType = inElem.getNodeName();
        groupName = inElem.getAttribute("Name");
        // Example: for an ApiGroup named G, the request has a root ApiGroups with one ApiGroup
        // child whose Name is G.
        YFCDocument inDoc = YFCDocument.createDocument(entityType + "s");
        inDoc.getDocumentElement().createChild(entityType).setAttribute("Name", groupName);
        String method = null;
        // Each of the four group kinds has its own summary method on the monitor servlet.
        if ("ApiGroup".equals(entityType))
            method = "getApiGroupSummary";
        else if ("AgentIntegrationServerGroup".equals(entityType))
            method = "getAgentServerGroupSummary";
        else if ("AppServerGroup".equals(entityType))
            method = "getAppServerGroupSummary";
        else if ("JMSGroup".equals(entityType))
            method = "getJMSGroupSummary";
        YFCDocument outDoc = getFrame().callMonitorServlet(method, inDoc);
        // A null reply skips the update, so the lookup below sees whatever the repository already
        // held.
        if (outDoc != null)
            YHMMonitorRepository.getInstance().updateGroups(entityType, outDoc.getDocumentElement());
        // Looks the group up by entity type and then by group name; the result is cast to the
        // group model type.
        group = (YHMGroupModel) YHMMonitorRepository.getInstance().getGroups(entityType).get(groupName);
    }

    public void setData() {
        // The title and label are set before the null check, so a screen whose group is missing
        // still shows the name.
        myForm.setTitle(groupName);
        myForm.lblGroupNameValue.setText(groupName);
        if (group == null)
            return;
        // The localized pattern takes two arguments. With 3 of 5 members active, it is filled with
        // 3 and 5.
        myForm.lblActiveInGroupValue.setText(YCPScreenUtils.getFormatedString(getString("YHM_Active_arg0_of_arg1"),
                new String[] {String.valueOf(group.getActiveInGroup()), String.valueOf(group.getNumberInGroup())}));
        // The renderer is given the state panel and the group model; it is not kept in a field.
        YHMIconStateRenderer renderer = new YHMIconStateRenderer();
        renderer.setStatePanel(myForm.pnlStateIconPanel);
        renderer.setModel(group);

        YFCElement graphsElem = YFCDocument.createDocument("SummaryGraphs").getDocumentElement();
        graphsElem.setAttribute("GroupName", groupName);
        graphsElem.setAttribute("EntityType", entityType);
        // The container is its own form, built from an element that carries the group name and
        // entity type.
        YFCPanel graphs = getFrame().newForm("YHMSUMMARYGRAPHCONTAINER", graphsElem, false);
        // Stored under this class's simple name, so the container form can find this behavior and
        // hand clicks back to it.
        graphs.putClientProperty("YHMGroupSummaryBehavior", this);
        graphs.addBehavior(new YHMSummaryGraphContainerBehavior());
        myForm.pnlSummaryGraphs.add(graphs, BorderLayout.CENTER);
    }

    /** Opens the detail screen of the member clicked in the summary graphs. */
    public void performForMouseClickFromSummaryGraph(YHMMonitorable monitorableObj, String selectedGroupName) {
        YFCElement elem;
        String formId;
        // Each member kind gets its own root element and detail form id. Any other kind returns
        // without opening a form.
        if (monitorableObj instanceof YHMApiModel) {
            YHMApiModel api = (YHMApiModel) monitorableObj;
            elem = YFCDocument.createDocument("Api").getDocumentElement();
            elem.setAttribute("ApiGroupName", selectedGroupName);
            // Only API members pass the service and business-process flags taken from the model.
            elem.setAttribute("IsService", api.isCustomService());
            elem.setAttribute("IsBP", api.isBp());
            formId = "YHMAPIDETAIL";
        } else if (monitorableObj instanceof YHMAppServerModel) {
            elem = YFCDocument.createDocument("AppServer").getDocumentElement();
            elem.setAttribute("ServerName", monitorableObj.getName());
            elem.setAttribute("AppServerGroupName", selectedGroupName);
            formId = "YHMAPPSERVERDETAIL";
        } else if (monitorableObj instanceof YHMAgentIntegrationServerModel) {
            elem = YFCDocument.createDocument("Agent").getDocumentElement();
            // Agents are identified to the detail screen by their runtime id as well as by name.
            elem.setAttribute("RuntimeID", ((YHMAgentIntegrationServerModel) monitorableObj).getRuntimeID());
            elem.setAttribute("AgentIntegrationServerGroupName", selectedGroupName);
            formId = "YHMAGENTDETAIL";
        } else if (monitorableObj instanceof YHMJmsModel) {
            elem = YFCDocument.createDocument("JMS").getDocumentElement();
            elem.setAttribute("JMSGroupName", selectedGroupName);
            formId = "YHMJMSDETAIL";
        } else {
            return;
        }
        // Name is set last, once for whichever kind was built above.
        elem.setAttribute("Name", monitorableObj.getName());
        // Key example: API member Foo in group G gives YHMAPIDETAIL_G_Foo, so a second click shows
        // the open form instead of a second one.
        showSummaryForm(formId + "_" + selectedGroupName + "_" + monitorableObj.getName(), formId, elem);
    }

    public void handleMonitorGroupChange(YHMMonitorGroupChangeEvent e) {
        // Reacts only to a DELETE whose entity type matches and whose source model has this
        // group's name; every other change is ignored.
        if (entityType.equals(e.getEntityType()) && groupName.equals(((YHMMonitorable) e.getSource()).getName())
                && "DELETE".equals(e.getType()))
            markScreenForClosure();
    }
}
