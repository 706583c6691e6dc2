/*
 * Builds the console's main dashboard. getData hands this behavior to the frame and loads data;
 * setData lays out four sections, draws the tiles and starts a Swing timer. The timer and the
 * Refresh button both call the frame's refreshRepository, and performUpdate reloads and redraws.
 * Loading has two steps: a group list query builds a request naming each JMS group with its
 * queues, and the system summary reply then goes into the shared repository, after which every
 * element registered as loaded is read again with its own statistics call. showGroups reconciles
 * the tile map with the repository. A group that has gone loses its tile and its open screens
 * receive a DELETE event, a new group gains a tile, and every remaining button label is rewritten.
 */
package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMGroupModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMTopLevel;
import com.pelmevel.ycp.hm.ui.screens.renderers.YHMIconStateRenderer;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The health-monitor console's main screen (form YHMMAIN): reads the system summary from the
 * monitor servlet into the monitor repository and shows a tile a monitor group, by kind; a tile
 * opens the group's summary. The data is read again every refresh interval of the frame (the
 * server's statistics poll interval) and on Refresh, together with the data of the open detail
 * screens; the screens showing a group that is gone are told so.
 */
public class YHMTopLevelBehavior extends YHMBehavior {

    /**
     * The three arrays are parallel: index t gives the entity type, the summary form id and the
     * title key. getSections returns its panels in the same order, so reordering one array alone
     * would put groups in the wrong section.
     */
    private static final String[] ENTITY_TYPES = {"AppServerGroup", "AgentIntegrationServerGroup", "ApiGroup", "JMSGroup"};
    private static final String[] SUMMARY_FORMS = {"YHMAPPSERVERSUMMARY", "YHMAGENTSUMMARY", "YHMAPISUMMARY", "YHMJMSSUMMARY"};
    private static final String[] TITLES = {"YHM_Application_Servers", "Agents", "YHM_APIs", "YHM_JMS_Queues"};

    private YHMTopLevel myForm;
    /** The tiles shown, by entity type and group name. */
    private Map tiles = new HashMap();
    /**
     * Created in setData; close stops it only if setData ran.
     */
    private Timer refreshTimer;

    public void getData(YFCElement inElem) {
        myForm = (YHMTopLevel) getForm();
        getFrame().setTopLevelBehavior(this);
        readMonitorData();
    }

    public void setData() {
        JPanel[] sections = getSections();
        for (int t = 0; t < sections.length; t++) {
            sections[t].setLayout(new FlowLayout(FlowLayout.LEFT));
            sections[t].setBorder(BorderFactory.createTitledBorder(getString(TITLES[t])));
        }
        showGroups();
        // Both the button and the timer go through the frame's refreshRepository rather than
        // calling performUpdate directly.
        myForm.btnRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getFrame().refreshRepository();
            }
        });
        // The delay is the frame's refresh interval in milliseconds, as javax.swing.Timer takes
        // it. The timer repeats by default and fires on the event dispatch thread.
        refreshTimer = new Timer(getFrame().getRefreshInterval(), new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getFrame().refreshRepository();
            }
        });
        refreshTimer.start();
    }

    public void close() {
        // The null check covers a close that happens before setData created the timer.
        if (refreshTimer != null)
            refreshTimer.stop();
    }

    /** Reads the monitor data again and shows it (the frame's refresh). */
    public void performUpdate() {
        readMonitorData();
        showGroups();
        revalidateAllComponents();
    }

    public void revalidateAllComponents() {
        myForm.revalidate();
        myForm.repaint();
    }

    private JPanel[] getSections() {
        return new JPanel[] {myForm.pnlAppServerGroups, myForm.pnlAgentServerGroups, myForm.pnlApiGroups,
                myForm.pnlJmsQueueGroups};
    }

    /**
     * The system summary, asked for the JMS groups the server defines (the summary lists only
     * the JMS queues it is given), then the data of the open detail screens.
     */
    private void readMonitorData() {
        YFCDocument inDoc = YFCDocument.createDocument("YantraSystem");
        YFCElement jmsGroupsElem = inDoc.getDocumentElement().createChild("JMSGroups");
        // The group list request is an empty GroupList document. A null reply leaves the JMSGroups
        // element with no children.
        YFCDocument groupsDoc = getFrame().callMonitorServlet("getHMGroupsByType", YFCDocument.createDocument("GroupList"));
        if (groupsDoc != null) {
            YFCNodeList groupList = groupsDoc.getDocumentElement().getElementsByTagName("Groups");
            for (int i = 0; i < groupList.getLength(); i++) {
                YFCElement groupsElem = (YFCElement) groupList.item(i);
                for (Iterator g = groupsElem.getChildren(); g.hasNext();) {
                    YFCElement groupElem = (YFCElement) g.next();
                    // Only groups typed JMS are copied. Example: a JMS group with two children
                    // yields one JMSGroup element with two JMS children, each carrying its child's
                    // Name.
                    if (!"JMS".equals(groupElem.getAttribute("Type")))
                        continue;
                    YFCElement jmsGroupElem = jmsGroupsElem.createChild("JMSGroup");
                    jmsGroupElem.setAttribute("Name", groupsElem.getAttribute("Name"));
                    for (Iterator c = groupElem.getChildren(); c.hasNext();) {
                        jmsGroupElem.createChild("JMS").setAttribute("Name", ((YFCElement) c.next()).getAttribute("Name"));
                    }
                }
            }
        }
        YFCDocument systemDoc = getFrame().callMonitorServlet("getHMSystemInfo", inDoc);
        if (systemDoc == null) {
            // A null summary ends the read here, so the repository and the detail screens keep
            // their previous data.
            YCPUISystem.trace("The system summary was empty");
            return;
        }
        YHMMonitorRepository repository = YHMMonitorRepository.getInstance();
        repository.updateSystemSummary(systemDoc.getDocumentElement());
        // Every element the repository lists as loaded is read again, so the open detail screens
        // refresh together with the main screen.
        List loaded = repository.getLoadedData();
        for (int i = 0; i < loaded.size(); i++) {
            readDetailData((YFCElement) loaded.get(i));
        }
    }

    /** Reads the data of an open detail screen (as registered with the repository) again. */
    private void readDetailData(YFCElement loadedElem) {
        String type = loadedElem.getNodeName();
        String groupName = loadedElem.getAttribute("GroupName");
        // An AgentIntegrationServer entry is requested under an Agent root; every other type uses
        // its node name as the root.
        YFCDocument inDoc = YFCDocument.createDocument("AgentIntegrationServer".equals(type) ? "Agent" : type);
        YFCElement inElem = inDoc.getDocumentElement();
        // Copies all attributes, then drops GroupName, which goes to the repository update instead
        // of the request, and asks for the current status.
        inElem.setAttributes(loadedElem.getAttributes());
        inElem.removeAttribute("GroupName");
        inElem.setAttribute("GetCurrentStatus", "Y");
        YHMMonitorRepository repository = YHMMonitorRepository.getInstance();
        // Types other than these four are skipped. A null reply leaves that monitorable as it was.
        if ("Api".equals(type)) {
            YFCDocument outDoc = getFrame().callMonitorServlet("getAPIStats", inDoc);
            if (outDoc != null)
                repository.updateAPIMonitorable(groupName, outDoc.getDocumentElement());
        } else if ("AppServer".equals(type)) {
            YFCDocument outDoc = getFrame().callMonitorServlet("getAppServerDetails", inDoc);
            if (outDoc != null)
                repository.updateAppServerMonitorable(groupName, outDoc.getDocumentElement());
        } else if ("AgentIntegrationServer".equals(type)) {
            YFCDocument outDoc = getFrame().callMonitorServlet("getAgentServerStats", inDoc);
            if (outDoc != null)
                repository.updateAgentServerMonitorable(groupName, outDoc.getDocumentElement());
        } else if ("JMS".equals(type)) {
            YFCDocument outDoc = getFrame().callMonitorServlet("getJMSStats", inDoc);
            if (outDoc != null)
                repository.updateJmsMonitorable(groupName, outDoc.getDocumentElement());
        }
    }

    /** A tile a group, by kind; the tiles of the groups that are gone go, and their screens are told. */
    private void showGroups() {
        JPanel[] sections = getSections();
        for (int t = 0; t < ENTITY_TYPES.length; t++) {
            Map groups = YHMMonitorRepository.getInstance().getGroups(ENTITY_TYPES[t]);
            // Maps group name to the tile triple for this kind; the map is created the first time
            // the kind is seen.
            Map shown = (Map) tiles.get(ENTITY_TYPES[t]);
            if (shown == null) {
                shown = new HashMap();
                tiles.put(ENTITY_TYPES[t], shown);
            }
            // Stale tiles are removed first, through the iterator's remove, which drops entries
            // from a HashMap key set during iteration without ConcurrentModificationException.
            for (Iterator i = shown.keySet().iterator(); i.hasNext();) {
                String name = (String) i.next();
                if (!groups.containsKey(name)) {
                    Object[] tile = (Object[]) shown.get(name);
                    sections[t].remove((JPanel) tile[0]);
                    i.remove();
                    // The model comes from the tile because the repository no longer holds the
                    // group.
                    notifyGroupDeleted((YHMGroupModel) tile[2]);
                }
            }
            // Existing tiles are kept and only their text is rewritten. Example: group G with 3 of
            // 5 active reads "G (3/5)".
            for (Iterator i = groups.values().iterator(); i.hasNext();) {
                YHMGroupModel group = (YHMGroupModel) i.next();
                Object[] tile = (Object[]) shown.get(group.getName());
                if (tile == null) {
                    tile = createTile(group, SUMMARY_FORMS[t]);
                    shown.put(group.getName(), tile);
                    sections[t].add((JPanel) tile[0]);
                }
                ((JButton) tile[1]).setText(group.getName() + " (" + group.getActiveInGroup() + "/"
                        + group.getNumberInGroup() + ")");
            }
        }
        myForm.lblLastRefreshValue.setText(getString("YHM_Last_Refreshed") + ": "
                + YHMMonitorRepository.getInstance().getLastRefreshTime());
    }

    /** A group's tile: its state lamp and a button opening its summary. */
    private Object[] createTile(final YHMGroupModel group, final String summaryFormId) {
        // Left-aligned flow with a horizontal gap of 2 and a vertical gap of 0.
        JPanel tile = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        JPanel lamp = new JPanel();
        YHMIconStateRenderer renderer = new YHMIconStateRenderer();
        renderer.setStatePanel(lamp);
        renderer.setModel(group);
        JButton button = new JButton(group.getName());
        // The component name matches the form key built in the listener below.
        button.setName(group.getEntityType() + "_" + group.getName());
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                YFCElement elem = YFCDocument.createDocument(group.getEntityType()).getDocumentElement();
                elem.setAttribute("Name", group.getName());
                // Example: AppServerGroup G gives the key AppServerGroup_G, so a second click
                // brings forward the summary already open.
                showSummaryForm(group.getEntityType() + "_" + group.getName(), summaryFormId, elem);
            }
        });
        tile.add(lamp);
        tile.add(button);
        // showGroups relies on this order: index 0 is the panel, 1 the button and 2 the model.
        return new Object[] {tile, button, group};
    }

    private void notifyGroupDeleted(YHMGroupModel group) {
        // The removed model is the event's source; a group summary compares its name and type to
        // decide whether to close.
        YHMMonitorGroupChangeEvent e = new YHMMonitorGroupChangeEvent(group, group.getEntityType(), "DELETE");
        // Every open form whose behavior is a YHMBehavior is told; forms with other behaviors are
        // skipped.
        for (Iterator i = getFrame().getOpenForms().iterator(); i.hasNext();) {
            YFCBehavior behavior = ((YFCPanel) i.next()).getBehavior();
            if (behavior instanceof YHMBehavior)
                ((YHMBehavior) behavior).handleMonitorGroupChange(e);
        }
    }
}
