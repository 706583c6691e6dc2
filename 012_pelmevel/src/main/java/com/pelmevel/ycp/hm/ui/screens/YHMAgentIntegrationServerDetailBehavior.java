/*
 * Drives the detail window for one monitored agent or integration server. getData sends the form
 * input, with GetCurrentStatus set to N, to the monitor servlet and stores the reply in a model
 * kept by the shared repository. setData then reads that model to fill the labels, build the icon
 * and graph renderers, the host-server sub-form and the per-entity statistic checkboxes, and
 * finally registers this object as a listener. The radio buttons and checkboxes choose which
 * statistics the graph renderer draws and which threshold the change-threshold button edits.
 * handleDataChange refreshes the widgets but keeps the chosen radio button, and deleting the
 * owning group marks the screen for closure; getData must run before setData, since every later
 * step reads agentIntServerModel.
 */
package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMAgentIntegrationServerModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMGraphableData;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMAgentIntegrationServerDetail;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphRendererFactory;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphRendererPanel;
import com.pelmevel.ycp.hm.ui.screens.renderers.YHMIconStateRenderer;
import com.pelmevel.ycp.hm.ui.screens.util.YHMEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorableListener;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.util.YFCXMLTableModel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Implements YHMMonitorableListener so the model it displays can push data changes and group
 * changes back to this screen.
 */
public class YHMAgentIntegrationServerDetailBehavior extends YHMBehavior implements
                                                                        YHMMonitorableListener {

	/**
	 * Model returned by the repository for this entity; it stays null until getData gets a
	 * non-null servlet reply, and every method reached from setData assumes it is set.
	 */
	private YHMAgentIntegrationServerModel agentIntServerModel = null;

	private YHMAgentIntegrationServerDetail myForm = null;

	/**
	 * Graphable whose threshold the change-threshold button edits; only setThresholdValueAndButton
	 * assigns it, and only when the chosen statistic has a valid threshold.
	 */
	private YHMGraphableData activeThresholdGraphable = null;

	/**
	 * Entity type passed to saveThreshold: AGENT for model types 0 and 2, FLOWS for type 1, set in
	 * populateAgentServerFields; it stays null for any other type.
	 */
	private String agentIntegrationServerType = null;
	
	/**
	 * Shared listener for every per-entity checkbox; intializeGraphableActions must create it
	 * before createAgentSpecificCheckBoxes attaches it to new boxes.
	 */
	public ActionListener agentSpecificGraphableStatisticActionListener = null;
	
	/**
	 * Renderer for the primary graph, created in createDetailGraph;
	 * performForStatisticTypeSelection checks it for null because it does not exist before that
	 * call.
	 */
	GraphRendererPanel detailGraphRenderer = null;
	
	/**
	 * Per-entity statistic checkboxes in creation order; index 0 is the one checked by default
	 * when none is checked.
	 */
	ArrayList agentSpecificCheckBoxes = new ArrayList();
	
	/**
	 * Statistics last drawn in API-specific mode, in drawing order, so the series keep their
	 * positions as boxes are toggled.
	 */
	private ArrayList oldGraphedStatsList = new ArrayList();
	
	/**
	 * Lets checkbox events redraw the graph; enableAgentSpecificCheckboxes clears it while it
	 * changes selections itself, so performForAgentSpecificCheckboxSelected ignores events raised
	 * during that time.
	 */
	private boolean processForApiSpecificAction = true;

	private YFCElement detailModelElem = null;
	
	/**
	 * Set once any entity-specific graphable is seen and never reset, so the API-specific radio is
	 * not disabled again afterwards.
	 */
	private boolean atleastOneAPISpecificStatFound = false;

	/**
	 * Input of the last getData call; handleMonitorGroupChange compares its group name with the
	 * group that changed.
	 */
	private YFCElement formInputElement = null;
	
	@Override
	public void getData(YFCElement inElem) {

		formInputElement = inElem;
		
		YFCDocument outAgentServerDoc = callAgentServerDetails(inElem);

		// A null reply leaves agentIntServerModel unchanged (null on first load), and setData then
		// skips all population.
		if (null != outAgentServerDoc) {
			detailModelElem = outAgentServerDoc.getDocumentElement();

			// The repository builds or updates the model for this group from the reply; the
			// returned model is what setData and the listener callbacks read.
			agentIntServerModel = YHMMonitorRepository
					.getInstance().updateAgentServerMonitorable(
							inElem.getAttribute("AgentIntegrationServerGroupName"),
							outAgentServerDoc.getDocumentElement());

		}

		if (null == agentIntServerModel) {
			YCPUISystem.trace("AgentIntegrationServer model should not be null!");
		}
	}

	@Override
	public void setData() {

		// setData relies on getData having built agentIntServerModel; when the servlet returned
		// nothing, the model is null and the form is left unpopulated.
		myForm = (YHMAgentIntegrationServerDetail) this.getForm();

		if (null == agentIntServerModel) {
			return;
		}

		//Set the table model to the selection model of the table..
		myForm.setModel(agentIntServerModel.getAgentExceptionList());

		myForm.setTitle(getFormTitle());
		
		//Setting the background color of the title panel to the standard 
		//internal frame active title bar color..
		myForm.pnlErrorListTitle.setBackground((Color)UIManager.getDefaults().get("InternalFrame.activeTitleBackground"));
		myForm.pnlServerListTitle.setBackground((Color)UIManager.getDefaults().get("InternalFrame.activeTitleBackground"));
		myForm.pnlPrimaryTitle.setBackground((Color)UIManager.getDefaults().get("InternalFrame.activeTitleBackground"));

		//Setting the font of the titles to the font of the tab...
		myForm.lblHostServerListTitle.setFont((Font)UIManager.getDefaults().get("TabbedPane.font"));
		myForm.lblMostRecentErrors.setFont((Font)UIManager.getDefaults().get("TabbedPane.font"));	
		myForm.lblPrimaryInfo.setFont((Font)UIManager.getDefaults().get("TabbedPane.font"));

		// Order matters: this sets agentIntegrationServerType, intializeGraphableActions must
		// create the checkbox listener before createAgentSpecificCheckBoxes, and createDetailGraph
		// must run before any radio event can reach detailGraphRenderer.
		populateAgentServerFields();

		initializeActionButtons();
		
		intializeGraphableActions();

		createIconRenderer();

		createDetailGraph();
		
		populateHostServerListPanel();
		
		createAgentSpecificCheckBoxes();
		
		// The default radio is never the API-specific one, so the checkboxes start disabled; this
		// call also checks the first box so API mode has a statistic to draw.
		enableAgentSpecificCheckboxes(false);
		
		setTableColumnWidth();

		// Registered last so data-change callbacks only arrive once every widget they touch
		// exists.
		agentIntServerModel.addMonitorableListener(this);
	}

	/**
	 * Adds a new host-server sub-form on each call, so handleDataChange clears pnlHostServerSts
	 * before calling it again.
	 */
	private void populateHostServerListPanel() {

		// The JVM list is serialized to a string and parsed into its own document before
		// ServiceName is added to its root.
		YFCDocument jmsListDoc = YFCDocument
				.getDocumentFor(agentIntServerModel
						.getJVMsRunningAgentElement().getString());

		YFCElement jmsListElem = jmsListDoc.getDocumentElement();

		String serviceName = null; 
		
		// Type 1 models are identified by runtime ID; all other types by name.
		if (agentIntServerModel.getModelType() == 1) {
			
			serviceName = agentIntServerModel.getRuntimeID();
			
		} else {
			serviceName = agentIntServerModel.getName();
		}
		
		
		jmsListElem
				.setAttribute("ServiceName", serviceName );

		YCPUISystem.trace("JMS list elem is " + jmsListElem.getString());

		YFCPanel hostServerList = this.getFrame().newForm(
				"YHMHOSTSERVERLIST", jmsListElem);
		
		// The key joins the list's ServerID with the model name, for example ServerID S1 and name
		// A gives S1A.
		hostServerList.setUniqueKey(jmsListElem.getAttribute("ServerID") +
				agentIntServerModel.getName());

		hostServerList.putClientProperty(
				"AgentIntegrationServerServiceName", serviceName);

		YCPUISystem.trace("Adding the HostServerList");

		// Makes the sub-form fill the host panel in both directions.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;

		myForm.pnlHostServerSts.add(hostServerList, gbc);
		
	}

	/**
	 * Copies model values into the labels, then hides the rows that do not apply to the model
	 * type.
	 */
	private void populateAgentServerFields() {
		
		myForm.lblCriteriaIDValue.setText(agentIntServerModel.getCriteriaID());

		myForm.lblRuntimeIDValue.setText(agentIntServerModel.getRuntimeID());

		myForm.lblAgentServerValue.setText(agentIntServerModel.getServerName());

		myForm.lblJMSQueueNameValue.setText(agentIntServerModel.getQueueName());

		myForm.lblInitialCtxtFactValue.setText(agentIntServerModel
				.getInitialContextFactory());

		myForm.lblQcfLookupValue.setText(agentIntServerModel
				.getQueueConnectionFactory());

		myForm.lblProviderURLValue
				.setText(agentIntServerModel.getProviderURL());

		myForm.lblCollectingStatsValue.setText(agentIntServerModel
				.getStatsCollected());

		myForm.lblDefaultNoOfThreadValue.setText(agentIntServerModel
				.getDefaultThreadsConfigured());

		myForm.lblTraceStsValue.setText(getString(agentIntServerModel.getTraceStatus()));
		
		myForm.lblTimeNeededForCompletionValue.setText(agentIntServerModel.getTimeNeededForCompletion());
		
		// Runtime ID shows only for type 1; for types 0 and 2 the completion-time row is also
		// hidden when its value is empty.
		if (agentIntServerModel.getModelType() != 1) {
			myForm.lblRuntimeID.setVisible(false);
			myForm.lblRuntimeIDValue.setVisible(false);
			
			//Hide the Time Needed for Completion label if there is no value
			
			if(YFCCommon.isVoid(agentIntServerModel.getTimeNeededForCompletion())) {
			
				myForm.lblTimeNeededForCompletion.setVisible(false);
				myForm.lblTimeNeededForCompletionValue.setVisible(false);
			
			}
		}

		// Every type other than 0 also hides the criteria and JMS connection rows and the
		// completion-time row, so for types 1 and 2 that row is hidden whatever its value.
		if (agentIntServerModel.getModelType() != 0) {
			myForm.lblCriteriaID.setVisible(false);
			myForm.lblCriteriaIDValue.setVisible(false);

			myForm.lblJMSQueueName.setVisible(false);
			myForm.lblJMSQueueNameValue.setVisible(false);

			myForm.lblInitialCtxtFact.setVisible(false);
			myForm.lblInitialCtxtFactValue.setVisible(false);

			myForm.lblQcfLookup.setVisible(false);
			myForm.lblQcfLookupValue.setVisible(false);

			myForm.lblProviderURL.setVisible(false);
			myForm.lblProviderURLValue.setVisible(false);

			myForm.lblTimeNeededForCompletion.setVisible(false);
			myForm.lblTimeNeededForCompletionValue.setVisible(false);
			
		}

		// Types outside 0 to 2 leave agentIntegrationServerType null.
		switch (agentIntServerModel.getModelType()) {
			case 0 :
			case 2 :
				agentIntegrationServerType = "AGENT";
				break;
				
			case 1 :
				agentIntegrationServerType = "FLOWS";
				break;
		}

		//Set the header of the servers running this..
		myForm.lblHostServerListTitle.setText(getHostServerListTitleKey());
	}

	/**
	 * Fills the resource string's single argument with the localized Integration_Server word for
	 * type 1, or Agent otherwise.
	 */
	private String getHostServerListTitleKey() {
		String hostServerListTitleKey = "YHM_Servers_Running_This_arg0";
		String placeHolder;
		if (agentIntServerModel.getModelType() == 1) {
			
			placeHolder = getString("Integration_Server");
			
		} else {
			placeHolder = getString("Agent");
		}
		
		return YCPScreenUtils.getFormatedString(getString(hostServerListTitleKey), placeHolder);
	}

	/**
	 * Initializes the graphing legend i.e. the checkboxes and buttons that are 
	 * brought to the user to customize the graphs 
	 */
	public void intializeGraphableActions() {

		// Grouping makes the four radios mutually exclusive; the default is chosen after grouping
		// so exactly one ends selected.
		final ButtonGroup graphableStatisticsGroup = new ButtonGroup();

		graphableStatisticsGroup.add(myForm.radProcessingRate);
		graphableStatisticsGroup.add(myForm.radNoOfPendingTasks);
		graphableStatisticsGroup.add(myForm.radAPISpecificStats);
		graphableStatisticsGroup.add(myForm.radResponseTime);

		selectDefaultStatisticsRadioButton();
		
		// One listener serves all four radios; performForStatisticTypeSelection tells them apart
		// by their YFCXMLBinding.radioValue client property.
		ActionListener graphableStatisticsTypeListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				performForStatisticTypeSelection(ev);
			}
		};

		myForm.radProcessingRate
				.addActionListener(graphableStatisticsTypeListener);
		myForm.radNoOfPendingTasks
				.addActionListener(graphableStatisticsTypeListener);
		myForm.radResponseTime.addActionListener(graphableStatisticsTypeListener);
		myForm.radAPISpecificStats.addActionListener(graphableStatisticsTypeListener);
		
		// Created here but only attached later, in createAgentSpecificCheckBoxes.
		agentSpecificGraphableStatisticActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				performForAgentSpecificCheckboxSelected(ev);
			}
		};
		
	}

	/**
	 * Selects the default statistics radio button based on the type of the 
	 * models..  
	 */
	private void selectDefaultStatisticsRadioButton() {
		
		// Type 0 defaults to pending tasks and hides response time; type 1 defaults to processing
		// rate and hides pending tasks; type 2 defaults to processing rate and hides response
		// time.
		switch (agentIntServerModel.getModelType()) {
		case 0:
			myForm.radNoOfPendingTasks.setSelected(true);
			myForm.radResponseTime.setVisible(false);
			break;
			
		case 1:
			myForm.radProcessingRate.setSelected(true);
			myForm.radNoOfPendingTasks.setEnabled(false);
			myForm.radNoOfPendingTasks.setVisible(false);
			break;
			
		case 2:
			myForm.radProcessingRate.setSelected(true);
			myForm.radResponseTime.setVisible(false);
			break;
		}
	}
	
	/**
	 * When any of the radio buttons are selected, this method performs the required operations..
	 * @param ev
	 */
	public void performForStatisticTypeSelection(ActionEvent ev) {
		
		JRadioButton singleButton = (JRadioButton) ev.getSource();
		
		String statType = (String) singleButton.getClientProperty("YFCXMLBinding.radioValue");
		
		YCPUISystem.trace("Into performForStatisticTypeSelection and action is " + statType);
		
		// A non-API choice redraws with that statistic, updates the threshold and disables the
		// checkboxes; APISpecific with at least one checkbox enables them and redraws from their
		// selections; with no renderer yet, nothing happens.
		if (detailGraphRenderer != null && !statType.equals("APISpecific")) {

			ArrayList statList = new ArrayList();
			
			// Average expands to three series, Minimum, Average and Maximum, while the threshold
			// below is still looked up for Average alone.
			if (statType.equals("Average")) {
				statList.add("Minimum");
				statList.add("Average");
				statList.add("Maximum");
				
			} else {
				
				statList.add(statType);
			}
			
			updateGraphRenderer(statList);
			
			setThresholdValueAndButton(statType);
			
			//Disable all api specific selection
			if (!agentSpecificCheckBoxes.isEmpty()) {
				enableAgentSpecificCheckboxes(false);
			}
			
		} else if (detailGraphRenderer != null && 
					statType.equals("APISpecific") &&
					!agentSpecificCheckBoxes.isEmpty()) {

			//Enable all agent specific api selections
			enableAgentSpecificCheckboxes(true);
			
			//And show the selected statistics..
			//By default select the first checkbox...
			
			showStatsForAgentSpecificSelections();
		}

		
	}
	
	/**
	 * Enables or disables all checkboxes and, if none is checked, checks the first, so API mode
	 * always has a statistic; for example, with three unchecked boxes, box 0 becomes checked
	 * whatever setEnabled is. The guard is saved and restored rather than set to true, so the
	 * caller's state survives.
	 */
	private void enableAgentSpecificCheckboxes(boolean setEnabled) {

		boolean tProcessForApiSpecificAction =  processForApiSpecificAction;

		processForApiSpecificAction = false;
		
		boolean atleastOneApiChkBoxSelected = false;

		JCheckBox chkBox;
		
		int i = 0;
		for (i = 0;  i  <  agentSpecificCheckBoxes.size();  i++) {
				
			chkBox = (JCheckBox) agentSpecificCheckBoxes.get(i);
				
			chkBox.setEnabled(setEnabled);

			if (chkBox.isSelected()) {
				atleastOneApiChkBoxSelected = true;
			}
		}

		if (!agentSpecificCheckBoxes.isEmpty() && !atleastOneApiChkBoxSelected) {
			((JCheckBox)agentSpecificCheckBoxes.get(0)).setSelected(true);
		}
			
		processForApiSpecificAction = tProcessForApiSpecificAction;
	}
	
	/**
	 * Whenever any of the check box is selected, this shows the 
	 * selected statistics..
	 */
	private void showStatsForAgentSpecificSelections() {
		
		// Collects the checked statistics, then orders them so statistics already graphed keep
		// their earlier positions and newly checked ones go to the end.
		ArrayList statList = new ArrayList();
		
		JCheckBox chkBox;
		int i = 0;
		for (i = 0;  i  <  agentSpecificCheckBoxes.size();  i++) {
				
			chkBox = (JCheckBox) agentSpecificCheckBoxes.get(i);
				
			if (chkBox.isSelected()) {
					
				statList.add(chkBox.getActionCommand());
			
				//Also set the threshold button and value by default.
				//So that when toggling between graphables, we will not forget...
				setThresholdValueAndButton(chkBox.getActionCommand());
			}
		}
		
		ArrayList mergedList = new ArrayList();
		
		String oldStatType = null;
		String statType = null;
		
		// Example: old list [A, B] and checked [C, B] gives [B, C]; B keeps its earlier place, C
		// is appended, and A drops because it is no longer checked.
		for (i = 0;  i  <  oldGraphedStatsList.size();  i++) {
			oldStatType = (String) oldGraphedStatsList.get(i);

			for(int j = 0;  j  <  statList.size();  j++) {
				statType = (String) statList.get(j);
			
				if (statType.equals(oldStatType)) {
				
					mergedList.add(statType);
					// Removing the match stops it from being appended again below, and the break
					// leaves the inner loop before j could skip an element.
					statList.remove(j);
					break;
				}
			}
		}
		
		for (i = 0;  i  <  statList.size();  i++) {
			mergedList.add(statList.get(i));
		}
		
		// The merged order is remembered for the next toggle.
		oldGraphedStatsList.clear();
		oldGraphedStatsList.addAll(mergedList);
		
		updateGraphRenderer(mergedList);
	}
	
	public void performForAgentSpecificCheckboxSelected(ActionEvent ev) {
		
		// Any click redraws from every checked box, not only the clicked one.
		if (processForApiSpecificAction) {
			
			JCheckBox chkBox = (JCheckBox) ev.getSource();
		
			chkBox.getActionCommand();
		
			showStatsForAgentSpecificSelections();

		}
		
	}
	
	/**
	 * This method changes the type of the graphable statistic which is
	 * shown in the graph.
	 * 
	 * @param graphableStatList
	 */
	private void updateGraphRenderer(ArrayList graphableStatList) {

		// Relies on createDetailGraph having run, since detailGraphRenderer is null before that.
		detailGraphRenderer
				.changeGraphedStats(graphableStatList,
						agentIntServerModel);
	}

	/**
	 * This method creates the icon renderer and configures it for the model.
	 */
	private void createIconRenderer() {

		// The renderer is not stored here; it is tied to the state panel and the model.
		YHMIconStateRenderer renderer = new YHMIconStateRenderer();
		renderer.setStatePanel(myForm.pnlStateIconPanel);
		renderer.setModel(agentIntServerModel);

	}

	/**
	 * This method creates a graph renderer for the primary panel and sets the
	 * points and the data type of the model.
	 */
	private void createDetailGraph() {

		// The graph starts with a single series, the type's default statistic, and the threshold
		// is set for it so the label matches the first graph.
		detailGraphRenderer = GraphRendererFactory.getInstance()
				.newGraphRenderer();
		detailGraphRenderer.setGraphPanel(myForm.pnlPrimaryGraphRenderer);

		String defaultGraphableData = getDefaultGraphableStatisticsType();

		detailGraphRenderer.addStatType(defaultGraphableData);

		detailGraphRenderer.setModel(agentIntServerModel);

		setThresholdValueAndButton(defaultGraphableData);
	}

	/**
	 * Set the scheme for threshold value and button when the stat type is selected.
	 * 
	 *  This is a rule valid for agent and integration server.
	 * 
	 * @param graphedStatisticsType
	 */
	private void setThresholdValueAndButton(String graphedStatisticsType) {
		
		// A missing graphable or an invalid threshold blanks the label and disables the button,
		// but keeps the previous activeThresholdGraphable.
		YHMGraphableData defaultThresholdData = agentIntServerModel
			.getGraphableData(graphedStatisticsType);

		if (null != defaultThresholdData && defaultThresholdData.isThresholdValid()) {
			
			activeThresholdGraphable = defaultThresholdData;
			
			myForm.lblThresholdValue.setText(activeThresholdGraphable
				.getThresholdDisplayDescription());
			
			myForm.btnChangeThreshold.setEnabled(true);
		
		} else {
			myForm.lblThresholdValue.setText("");
			myForm.btnChangeThreshold.setEnabled(false);
		}

	}

	/**
	 * Return the Default graphable statistic type to be shown when the agent
	 * detail screen is shown
	 * 
	 * @return
	 */
	private String getDefaultGraphableStatisticsType() {

		// Type 0 starts on PendingJobs; every other type starts on ProcessingRate.
		String defaultGraphableData = null;

		if (agentIntServerModel.getModelType() == 0) {
			defaultGraphableData = "PendingJobs";

		} else if (agentIntServerModel.getModelType() == 2) {
			defaultGraphableData = "ProcessingRate";

		} else {
			defaultGraphableData = "ProcessingRate";
		}

		return defaultGraphableData;
	}

	/**
	 * This calls the agent detail servlet to get the agent detail doc.
	 * 
	 * @param inElem
	 * @return
	 */
	private YFCDocument callAgentServerDetails(YFCElement inElem) {
		
		// importNode with deep true copies the caller's element into a new document, so adding
		// GetCurrentStatus N does not change inElem.
		YFCDocument detailInputDoc = YFCDocument.createDocument();
		
		YFCElement detailInputElem = detailInputDoc.importNode(inElem, true);
		detailInputElem.setAttribute(
			"GetCurrentStatus", "N");
		detailInputDoc.appendChild(detailInputElem);
		
		YCPUISystem.trace("Into callAgentServerDetails with inElem as " + 
			detailInputDoc.getDocumentElement().getString());
		
		// getData handles a null reply.
		return this.getFrame().callMonitorServlet(
			"getAgentServerStats", detailInputDoc);
	}

	/**
	 * This method hooks up the listeners for various button clicks of the agent detail window.
	 */
	private void initializeActionButtons() {

		//Perform the permission check..
		if (!getFrame().hasPermission("YSMD010SV3")) {
			myForm.btnTurnTraceOn.setVisible(false);
		} else {
			myForm.btnTurnTraceOn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {

					JButton traceButton = (JButton) e.getSource();

					String actionCommand = traceButton.getActionCommand();

					traceActionPerformed(actionCommand);
				}
			});
		}
		
		//Perform the permission check..
		if (!getFrame().hasPermission("YSMD088SV1")) {
			myForm.btnChangeThreshold.setVisible(false);
		} else {
			// Only users with this permission get the listener; for everyone else the button is
			// hidden.
			ActionListener thresholdListener = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {

					changeThresholdActionPerformed();
				}
			};

			myForm.btnChangeThreshold.addActionListener(thresholdListener);
		}
	}

	/**
	 * This method handles the case when trace button is clicked(
	 * Turn Trace On/Off)
	 * @param entityType
	 */
	private void traceActionPerformed(String entityType) {
		
		String sTraceType;
		String traceName;

		// Type 2 traces HealthMonitor with the name All; types 0 and 1 trace AGENTS or FLOWS,
		// named by criteria ID.
		if (agentIntServerModel.getModelType() == 2) {
			sTraceType = "HealthMonitor";
			traceName = "All";
		} else {
			sTraceType = (agentIntServerModel.getModelType() == 0) ? 
					"AGENTS" : 
					"FLOWS";
			traceName = agentIntServerModel.getCriteriaID();
		}

		String newTraceLevel = null;
		String currentTraceLevel = agentIntServerModel.getTraceStatus();
		
		// A null result from the dialog means no change is saved.
		newTraceLevel = showTraceDialog(currentTraceLevel);
		
		if (null != newTraceLevel) {
			
			// The save operation follows the transition: from OFF is ADD, to OFF is DELETE with an
			// empty level, anything else is CHANGE; for example OFF to level X adds, and X to OFF
			// deletes.
			if (YFCCommon.equals("OFF", currentTraceLevel)) {
				saveTraceInfo(sTraceType, traceName, newTraceLevel,
					"ADD");
			} else if (YFCCommon.equals("OFF", newTraceLevel)) {
				saveTraceInfo(sTraceType, traceName, "",
					"DELETE");
			} else {
				saveTraceInfo(sTraceType, traceName, newTraceLevel,
					"CHANGE");
			}

			// The model and label are updated locally after the save, with no new servlet call.
			agentIntServerModel.setTraceStatus(newTraceLevel);
			
			myForm.lblTraceStsValue.setText(getString(newTraceLevel));
		}

	}

	/**
	 * Change threshold action performed from the action listener of change
	 * threshold button
	 */
	private void changeThresholdActionPerformed() {

		// The dialog's result is read through getNewThresholdValue; -1 or an unchanged value saves
		// nothing. For example, current 50 and new 75 saves 75 and updates the label, while new -1
		// leaves everything as it is.
		double currentActiveThreshold = activeThresholdGraphable.getThresholdValue();
				
		showThresholdDialog(currentActiveThreshold, activeThresholdGraphable.getName());

		double newThreshold = getNewThresholdValue();
		
		if (currentActiveThreshold != newThreshold && -1 != newThreshold) {
		
			saveThreshold(
				agentIntegrationServerType, agentIntServerModel.getName(), newThreshold,
				activeThresholdGraphable.getName());
		
			activeThresholdGraphable.setThresholdValue(newThreshold);
			
			myForm.lblThresholdValue.setText(activeThresholdGraphable
				.getThresholdDisplayDescription());
		}
	}
	
	/**
	 * Create the agent specific checkboxes based on the configuration and add them to 
	 * the list of action listeners..
	 * 
	 */
	private void createAgentSpecificCheckBoxes() {
		
		YCPUISystem.trace("Into createAgentSpecificCheckBoxes");
		
		// Each new box goes in column 0 on the row equal to the list size after adding it, so the
		// first sits at row 1 and the second at row 2.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 5, 0, 5);
		gbc.gridx = 0;
		gbc.weightx = 1;
		
		YHMGraphableData singleData ;
		JCheckBox singleCheckBox;
		
		Iterator i = agentIntServerModel.getAllGraphableData().values().iterator();
		while (i.hasNext()) {
			
			singleData = (YHMGraphableData) i.next();
			
			YCPUISystem.trace("Got singledata " + singleData.getName() + 
				"  Desc is " + singleData.getDescription());
			YCPUISystem.trace("Is specific to entity " + singleData.isSpecificToEntity());
			
			// Only entity-specific graphables get checkboxes, and the flag is set even when the
			// box already exists.
			if (singleData.isSpecificToEntity()) {
				
				YCPUISystem.trace("Into createAgentSpecificCheckBoxes with " + singleData.getName());
				atleastOneAPISpecificStatFound = true;
				
				// handleDataChange calls this method on every update, so boxes are matched by
				// statistic name and not added twice.
				if (!agentSpecificCheckBoxAlreadyAdded(singleData)) {
					
					singleCheckBox = new JCheckBox(singleData.getDescription());
					
					singleCheckBox.setActionCommand(singleData.getName());
					
					singleCheckBox.putClientProperty("StatType", singleData.getName());
					
					singleCheckBox.addActionListener(agentSpecificGraphableStatisticActionListener);
					
					agentSpecificCheckBoxes.add(singleCheckBox);
					
					gbc.gridy = agentSpecificCheckBoxes.size();
					
					myForm.pnlAPISpecificOptions.add(singleCheckBox, gbc);

				}
			}
		}

		// Without any entity-specific statistic, the API-specific radio stays disabled.
		if (!atleastOneAPISpecificStatFound) {
			
			myForm.radAPISpecificStats.setEnabled(false);
		}
		
	}
	
	/**
	 * If an agent specific checkbox is already added to the panel, then dont
	 * add it again...
	 * @param singleGraphableData
	 */
	private boolean agentSpecificCheckBoxAlreadyAdded(YHMGraphableData singleGraphableData) {
		
		// Matches on the StatType client property, which holds the graphable name set when the box
		// was created.
		String statTypeName = singleGraphableData.getName();
		
		Iterator agentSpecificCheckBoxIt = agentSpecificCheckBoxes.iterator();
		JCheckBox agentSpecificCheckBox;
		
		boolean agentSpecificStatAlreadyAdded = false;
		
		while (agentSpecificCheckBoxIt.hasNext()) {
			
			agentSpecificCheckBox = (JCheckBox) agentSpecificCheckBoxIt.next();
			
			if (((String)agentSpecificCheckBox.getClientProperty("StatType"))
				.equals(statTypeName)) {
				agentSpecificStatAlreadyAdded = true;
				
				break;
			}
		}
		
		return agentSpecificStatAlreadyAdded;
	}
	
	/**
	 * Setting the table column width for error message. The others will have to 
	 * be default values set by the YFC.. 
	 *
	 */
	private void setTableColumnWidth() {
		
		// Only a YFCXMLTableModel gets custom widths: column 2 is made wide and fixed, column 1
		// narrow and fixed, and the other columns keep their defaults.
		TableModel model = myForm.tblMostRecentErrors.getModel();
		if(model instanceof YFCXMLTableModel){
			YFCXMLTableModel xmlModel = (YFCXMLTableModel)model;
			xmlModel.getColumnCount();
			TableColumnModel tcModel = myForm.tblMostRecentErrors.getColumnModel();
			xmlModel.getDataType(2);
			TableColumn tc = tcModel.getColumn(2);
			
			// With auto resize off, this preferred width lets the table grow past its viewport,
			// which allows horizontal scrolling.
			tc.setPreferredWidth(2000);
			tc.setMaxWidth(4000);
			tc.setMinWidth(400);
			tc.setResizable(false);
			
			tc = tcModel.getColumn(1);
			tc.setPreferredWidth(140);
			tc.setMinWidth(120);
			tc.setResizable(false);
			
			//Setting auto resize mode to "off" enables the horizontal scrolling
			myForm.tblMostRecentErrors.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
	}

    /**
     * @see com.pelmevel.ycp.hm.ui.screens.YHMBehavior#registerWindowOpen(com.pelmevel.yfc.dom.YFCElement)
     */
    @Override
    public void registerWindowOpen(YFCElement inputElement) {
        
        // Registers this entity as displayed, keyed by type, name and group, with RuntimeID passed
        // as an extra key name and value.
        YHMMonitorRepository.getInstance().registerDataLoaded(
            "AgentIntegrationServer",
            inputElement.getAttribute("Name"),
            inputElement.getAttribute("AgentIntegrationServerGroupName"),
            "RuntimeID",
            inputElement.getAttribute("RuntimeID"));
    }

    /**
     * @see com.pelmevel.ycp.hm.ui.screens.YHMBehavior#registerWindowClose(com.pelmevel.yfc.dom.YFCElement)
     */
    @Override
    public void registerWindowClose(YFCElement inputElement) {

        // Unregisters with the same type, name and group, without the RuntimeID pair.
        YHMMonitorRepository.getInstance().registerDataUnLoaded(
            "AgentIntegrationServer",
            inputElement.getAttribute("Name"),
            inputElement.getAttribute("AgentIntegrationServerGroupName"));
    }
    
    /**
     * @see com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorableListener#handleDataChange(com.pelmevel.ycp.hm.ui.screens.util.YHMEvent)
     */
    @Override
    public void handleDataChange(YHMEvent e) {
        
		// Only type 0 refreshes the completion time, and an empty new value keeps the old text.
		if (agentIntServerModel.getModelType() == 0
				&& ! YFCCommon.isVoid(agentIntServerModel.getTimeNeededForCompletion())) {
			myForm.lblTimeNeededForCompletionValue.setText(agentIntServerModel.getTimeNeededForCompletion());
		}

        
		// The pair records whether API-specific mode was active; it stays false unless none of the
		// other three radios is selected.
		final boolean agentSpecifiedCheckBox = true;     
        boolean agentSpecificStatsChecked = !agentSpecifiedCheckBox;   
        
        //Get the currently selected stat type radio button
        //Set the same again
        final JRadioButton radioButtonSelected;

		if (myForm.radProcessingRate.isSelected()) {
			radioButtonSelected = myForm.radProcessingRate;
		} else if (myForm.radNoOfPendingTasks.isSelected()) {
			radioButtonSelected = myForm.radNoOfPendingTasks;
		} else if (myForm.radResponseTime.isSelected()) {
			radioButtonSelected = myForm.radResponseTime;
		} else {
			radioButtonSelected = myForm.radAPISpecificStats;
			agentSpecificStatsChecked = agentSpecifiedCheckBox;
		}
		
        
		myForm.lblTraceStsValue.setText(getString(agentIntServerModel.getTraceStatus()));
		
		//Set the table model to the selection model of the table..
		myForm.setModel(agentIntServerModel.getAgentExceptionList());
				
        
        // Reselects the saved radio and re-enables the API radio before rebuilding;
        // createAgentSpecificCheckBoxes disables it again only if no entity-specific statistic has
        // ever been seen.
        radioButtonSelected.setSelected(true);
        myForm.radAPISpecificStats.setEnabled(true);    
        
        // Clearing first keeps populateHostServerListPanel from stacking a second sub-form.
        myForm.pnlHostServerSts.removeAll();
        populateHostServerListPanel();
        
        createAgentSpecificCheckBoxes();
        // The checkboxes are enabled only when API mode was active; either way, the first box is
        // checked if none is.
        enableAgentSpecificCheckboxes(agentSpecificStatsChecked);
		setTableColumnWidth();
    }
    
    /**
     * @see com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorableListener#handleMonitorGroupChange(com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeEvent)
     */
    @Override
    public void handleMonitorGroupChange(YHMMonitorGroupChangeEvent e) {
        // Only a DELETE of the group named in the form input closes the screen; other events and
        // other entity types are ignored.
        if ("AgentIntegrationServerGroup".equals(e.getEntityType())) {
            YHMMonitorable groupMonitorable = (YHMMonitorable)e.getSource();
            if (groupMonitorable.getName().equals(
                    formInputElement.getAttribute("AgentIntegrationServerGroupName"))
                    && "DELETE".equals(e.getType())) {
                YCPUISystem.trace(this, "The group for this has been modified.. Invalidating this screen..");
                markScreenForClosure();
            }
        }
    }

    private String getFormTitle() {
    	
    	// Type 1 uses the integration-server title key and all other types the agent key; both are
    	// filled with the model name.
    	String titleBundleKey = "YHM_Agent_Details_arg0";
    	
    	if (agentIntServerModel.getModelType() == 1) {
    		titleBundleKey = "YHM_Integration_Server_Details_arg0";
    	}
    	
    	return YCPScreenUtils.getFormatedString(getString(titleBundleKey), agentIntServerModel.getName()); 
    }

}
