/*
 * Builds a summary screen that shows one graph panel for each child of a monitored group. getData
 * must run first: it stores the form and input element and finds the group in the repository map
 * chosen by EntityType. setData then adds a panel for each sorted child, sets the title and lays
 * the panels out left to right. Mouse releases on a panel either show a Details popup or open the
 * detail screen directly, and both paths hand the clicked model to the group summary behavior
 * taken from the form's client property.
 */
package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMAgentIntegrationServerModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMSummaryGraphContainer;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphRendererFactory;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphSummaryRendererPanel;
import com.pelmevel.ycp.hm.ui.screens.util.YHMFlowLayout;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class YHMSummaryGraphContainerBehavior extends YHMBehavior implements ActionListener {

	YHMSummaryGraphContainer myFormContainer = null;
	YHMMonitorable groupMonitorableObj = null;
	private String entityType = null;
	private YFCElement inputElem = null;
	JPopupMenu rightClickMenu = null;
	/**
	 * Written by the mouse listener on every release and read later by actionPerformed, so the
	 * Details action targets the panel that raised the popup.
	 */
	YHMMonitorable monitorableObjLastClicked = null;
	YHMGroupSummaryBehavior groupSummaryBehavior;
	/**
	 * Set from the entity type in setMonitorableObject; getFormTitle may replace it for
	 * agent/integration server groups.
	 */
	String formGroupTypeLabel = null;
	/**
	 * Assigned in addSummaryGraphs, so the title must be built after the graphs are added.
	 */
	private String defaultStatisticsType = null;

	public void getData(YFCElement inElem) {
		
		myFormContainer = (YHMSummaryGraphContainer) getForm();
		inputElem = inElem;
		String groupName = inElem.getAttribute("GroupName"); 
		// find out the type of entity we have in order to get to the
		// appropriate map
		// so we have our monitorable context
		entityType = inElem.getAttribute("EntityType");
		setMonitorableObject(groupName);
		// The group summary behavior must already be stored on the form under this key, because
		// openDetailScreen calls it.
		groupSummaryBehavior= (YHMGroupSummaryBehavior)myFormContainer.getClientProperty("YHMGroupSummaryBehavior");
	}

	/**
	 * A new menu is built on each call, and its single item routes to this object's
	 * actionPerformed.
	 */
	private JPopupMenu getRightClickMenu() {
		rightClickMenu = new JPopupMenu();
		JMenuItem detailsMenuItem = new JMenuItem(getString("YHM_Details"));
		detailsMenuItem.setActionCommand("Details");
		detailsMenuItem.addActionListener(this);
		rightClickMenu.add(detailsMenuItem);
		return rightClickMenu;
	}

	/**
	 * Only the four listed entity types select a map, and the group is then looked up by name. For
	 * example, "JMSGroup" selects the JMS queue groups and the JMS queue label.
	 */
	private void setMonitorableObject(String groupName) {
		Map groupMonitorableObjsMap = null;

		if (entityType
				.equals("ApiGroup")) {
			groupMonitorableObjsMap = YHMMonitorRepository.getInstance()
					.getApiGroups();
			formGroupTypeLabel=YHMMain.getString("YHM_APIs");
		} else if (entityType
				.equals("AgentIntegrationServerGroup")) {
			groupMonitorableObjsMap = YHMMonitorRepository.getInstance()
					.getAgentServerGroups();
			formGroupTypeLabel="Agents";
		} else if (entityType
				.equals("AppServerGroup")) {
			groupMonitorableObjsMap = YHMMonitorRepository.getInstance()
					.getAppServerGroups();
			formGroupTypeLabel=YHMMain.getString("YHM_Application_Servers");
		} else if (entityType
				.equals("JMSGroup")) {
			groupMonitorableObjsMap = YHMMonitorRepository.getInstance()
					.getJmsQueueGroups();
			formGroupTypeLabel=YHMMain.getString("YHM_JMS_Queues");
		}

		groupMonitorableObj = (YHMMonitorable) groupMonitorableObjsMap
				.get(groupName);
	}

	public void setData() {
		FlowLayout lm = new YHMFlowLayout(FlowLayout.LEFT);
		myFormContainer.pnlGraphContainer.setLayout(lm);
		addSummaryGraphs();
		// The title is set after addSummaryGraphs because the title reads defaultStatisticsType,
		// which that loop assigns.
		myFormContainer.setTitle(getFormTitle());
		myFormContainer.pnlGraphContainer.revalidate();
		// Forces an immediate layout pass after revalidate so the flow layout places the new
		// panels at once.
		myFormContainer.pnlGraphContainer.getLayout().layoutContainer(
				myFormContainer.pnlGraphContainer);
	}
	
	private String getFormTitle(){
		String defaultStatDesc= YFCFrame.getString("YHM_long_"+defaultStatisticsType);
		String groupName= inputElem.getAttribute("GroupName");
		// For agent groups with a ShowType attribute, a value of 0 gives the Agents label and any
		// other value gives the Integration Servers label.
		if (getEntityType().equals("AgentIntegrationServerGroup") && !YFCCommon.isVoid(inputElem.getAttribute("ShowType")) ){
			formGroupTypeLabel=inputElem.getIntAttribute("ShowType")==0?getFrame().getString("Agents"):getFrame().getString("Integration_Servers");
		}
		// Fills the three placeholders in order: long statistic description, group type label,
		// group name.
		String summaryFormTitle=YCPScreenUtils.getFormatedString("arg0_for_arg1_in_Group_arg2", new String[]{defaultStatDesc, formGroupTypeLabel,groupName});
		YCPUISystem.trace("Form title being set is "+summaryFormTitle);
		return summaryFormTitle;
	}
	
	protected void addSummaryGraphs() {
		Iterator childrenIterator = groupMonitorableObj
				.getSortedMonitorableChildrenList();
		while (childrenIterator.hasNext()) {
			YHMMonitorable model = (YHMMonitorable) childrenIterator.next();
			if(inputElem.getBooleanAttribute("ShowSpecificType")){
				// only agent/integration server models of the requested type are shown
				if(!(model instanceof YHMAgentIntegrationServerModel) || inputElem.getIntAttribute("ShowType")!=((YHMAgentIntegrationServerModel)model).getShowType()){
					continue;
				}
			}
			JPanel graphPnl = new JPanel();
			graphPnl.addMouseListener(new YHMSummaryGraphListener(graphPnl));
			// The model is stored on the panel so the mouse listener can tell which model was
			// clicked.
			graphPnl.putClientProperty("YHMMonitorableObject", model);
			GraphSummaryRendererPanel renderer = GraphRendererFactory
					.getInstance().newSummaryRenderer();
			renderer.setGraphPanel(graphPnl);
			renderer.addStatType(model.getDefaultStatType());
			renderer.setModel(model);
			myFormContainer.pnlGraphContainer.add(graphPnl);
			// Overwritten on each shown child, so the last shown child's default statistic type
			// names the title.
			defaultStatisticsType=model.getDefaultStatType();
		}
	}

	

	/**
	 * Runs only for the Details item, using the model recorded when the popup opened.
	 */
	public void actionPerformed(ActionEvent e) {
		// Right click event
		openDetailScreen(monitorableObjLastClicked, groupMonitorableObj
				.getName());
	}

	class YHMSummaryGraphListener extends MouseAdapter {
		final JPanel panel;

		public YHMSummaryGraphListener(JPanel panel) {
			this.panel = panel;
		}

		/**
		 * Left empty because popup and click handling happen only on release.
		 */
		public void mousePressed(MouseEvent e) {
			
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		/**
		 * The clicked model is recorded before the popup check, so both the popup and the direct
		 * open use it.
		 */
		private void maybeShowPopup(MouseEvent e) {
			monitorableObjLastClicked = (YHMMonitorable) panel
					.getClientProperty("YHMMonitorableObject");
			if (e.isPopupTrigger()) {
				JPopupMenu menu = getRightClickMenu();
				menu.show(e.getComponent(), e.getX(), e.getY());
			} else if ((InputEvent.BUTTON1_MASK & e.getModifiers()) == InputEvent.BUTTON1_MASK) {
				openDetailScreen(monitorableObjLastClicked, groupMonitorableObj
						.getName());
			}
		}
	}

	private GridBagConstraints getInnerGraphGridBagConstraints() {
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// The 5-pixel top, bottom and right insets with no left inset give the spacing between
		// adjacent graphs.
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		return gridBagConstraints;

	}

	protected YFCDocument callGroupSummaryServlet(
			YFCElement inElem) {
		return null;
	}

	protected String getEntityType() {
		return entityType;
	}

	protected void openDetailScreen(YHMMonitorable monitorableObj,
			String selectedGroupName) {
		
		// The model must be non-null here, because its name is read for the trace message.
		YCPUISystem.trace("Into summaryGraph and opening DetailScreen "+monitorableObj.getName()+" and groupName is "+selectedGroupName);
		
		
		groupSummaryBehavior.performForMouseClickFromSummaryGraph(monitorableObj, selectedGroupName);
	}

	protected YHMMonitorable updateGroup(YFCElement singleGroupElem) {
		return null;
	}
}
