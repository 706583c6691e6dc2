/*
 * Drives an application-server detail screen: getData sends the form input to the monitor
 * servlet's getAppServerDetails call and stores the model returned by the monitor repository, then
 * setData wires that model into the form's labels, state icon, cache bar and graph, and attaches
 * the button listeners. setData relies on getData having produced a model. The field
 * activeThresholdGraphable is shared state: it is set when the graphed statistic changes, and it
 * is read both by the threshold action and by the button-enabling logic. Model state-change events
 * re-run the button enabling, and a DELETE of the screen's own server group marks the screen for
 * closure.
 */
package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMAppServerModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMGraphableData;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMAppServerDetail;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphRendererFactory;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphRendererPanel;
import com.pelmevel.ycp.hm.ui.screens.renderers.YHMBarCacheRenderer;
import com.pelmevel.ycp.hm.ui.screens.renderers.YHMIconStateRenderer;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMStateChangeListener;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JRadioButton;
import javax.swing.UIManager;

public class YHMAppServerDetailBehavior
			extends YHMBehavior
			implements YHMStateChangeListener {

	/**
	 * Replaced on each successful getData; the renderers and the state-change listener
	 * registration all use this same instance.
	 */
	private YHMAppServerModel appServerModel;
	private YHMAppServerDetail myForm;

	/**
	 * Graphable whose threshold the label and Change Threshold button work on; null when the
	 * selected statistic has no valid threshold.
	 */
	private YHMGraphableData activeThresholdGraphable;
	/**
	 * Created once on first createDetailGraph and reused by the radio-button listener to switch
	 * the graphed statistics.
	 */
	private GraphRendererPanel renderer;
	
	/** Input of this form, used to match changes of its application server group */
	private YFCElement formInputElement = null;
	
	public void getData(YFCElement inElem) {
		// Kept so handleMonitorGroupChange can compare the event's group name against this input's
		// AppServerGroupName.
		this.formInputElement = inElem;
		
		YFCDocument outDoc = callAppServerDetails(inElem);
		if (outDoc != null) {
			// The repository is keyed by the input's AppServerGroupName together with the
			// servlet's response element.
			appServerModel = YHMMonitorRepository.getInstance().updateAppServerMonitorable(inElem
						.getAttribute("AppServerGroupName"), outDoc.getDocumentElement());
		} else {
			// On a null response appServerModel keeps its previous value, which is still null on a
			// first call.
			YCPUISystem.trace("The outdoc in AppServerDetailBehavior.getData was null...");
		}
	}

	private YFCDocument callAppServerDetails(YFCElement inElem) {
		YCPUISystem.trace("My inElem in callAppServerDetails: " + inElem);
		// This sets the flag on the caller's element itself before it is copied, so
		// formInputElement also carries GetCurrentStatus="N" afterwards.
		inElem.setAttribute("GetCurrentStatus","N");

		YFCDocument detailInputDoc = YFCDocument.createDocument();
		// Deep-imports the input into a fresh document so the servlet receives a standalone
		// document rooted at a copy of it.
		YFCElement detailInputElem = detailInputDoc.importNode(inElem, true);
		YCPUISystem.trace("The detailInputElem created is: " + detailInputElem);
		detailInputDoc.appendChild(detailInputElem);
		return getFrame().callMonitorServlet("getAppServerDetails", detailInputDoc);
	}

	/**
	 * Order matters: createDetailGraph sets activeThresholdGraphable before initButtons reads it
	 * through shouldEnableButtons, so swapping those two calls would leave the threshold button
	 * disabled.
	 */
	public void setData() {
		myForm = (YHMAppServerDetail) getForm();
		appServerModel.addStateChangeListener(this);
		setTitle();
		populateStaticComponents();
		createIconStateRenderer();
		createBarCacheRenderer();
		createDetailGraph();
		initButtons();
	}

	private void setTitle() {
		getForm().setTitle(
					YCPScreenUtils.getFormatedString(getString("YHM_Application_Server_Details_arg0"),
								appServerModel.getName()));
		
		// Colours and fonts come from the current Swing look-and-feel defaults, so the title bars
		// match internal-frame titles.
		myForm.pnlPrimaryTitle.setBackground((java.awt.Color)UIManager.getDefaults().get("InternalFrame.activeTitleBackground"));
		myForm.pnlServerCacheTitle.setBackground((java.awt.Color)UIManager.getDefaults().get("InternalFrame.activeTitleBackground"));
		
		myForm.lblPrimaryInfo.setFont((java.awt.Font)UIManager.getDefaults().get("TabbedPane.font"));
		myForm.lblServerCacheTitle.setFont((java.awt.Font)UIManager.getDefaults().get("TabbedPane.font"));
		
	}

	private void initButtons() {
		String state = appServerModel.getState();
		// A state of "4" disables all four buttons; any other value enables them, except the
		// threshold button when the active graph has no valid threshold.
		shouldEnableButtons (state);
		// A button hidden for lack of permission also gets no listener, so it can never trigger
		// its action.
		if(!getFrame().hasPermission("YSMD088SV1"))
		{
			myForm.btnChangeThreshold.setVisible(false);
		}
		else
			myForm.btnChangeThreshold.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					changeThreshold();
				}
			});
		if(!getFrame().hasPermission("YSMD010I15A02"))
		{
			myForm.btnClearCache.setVisible(false);
		}
		else
			myForm.btnClearCache.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					clearCacheAction();
				}
			});
		
		myForm.btnTableLevelCache.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				displayTableCacheAction();
			}
		});
		
		myForm.btnServerProperties.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				displayServerPropertiesAction();
			}
		});
		
		// One listener serves both radio buttons; a source that is not one of them leaves
		// clickedRadioButton null and falls through both branches. Response time graphs three
		// series, but its threshold is tied to Average alone.
		ActionListener radioListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList statsToGraph = new ArrayList();
				JRadioButton clickedRadioButton = null;
				if (e.getSource() instanceof JRadioButton)
					clickedRadioButton = (JRadioButton)e.getSource();
				
				if (clickedRadioButton == myForm.radResponseTime) {
					statsToGraph.add("Average");
					statsToGraph.add("Maximum");
					statsToGraph.add("Minimum");
					graphAPIStats (statsToGraph);
					setActiveAppServerGraphedDataObject("Average");			// This needs to reset the threshold value
				}else if(clickedRadioButton == myForm.radNumRequests){
					statsToGraph.add("NumberOfRequests");
					graphAPIStats (statsToGraph);
					setActiveAppServerGraphedDataObject("NumberOfRequests");	// This needs to reset the threshold value
				}
			}
		};
	
		myForm.radNumRequests.addActionListener(radioListener);
		myForm.radResponseTime.addActionListener(radioListener);
	}
	
	/**
	 * For example, state "4" disables all four buttons, while state "1" enables three of them and
	 * the threshold button only if a thresholded graphable is active.
	 */
	private void shouldEnableButtons(String state) {
		if(state.equals("4"))
		{
			myForm.btnChangeThreshold.setEnabled(false);
			myForm.btnClearCache.setEnabled(false);
			myForm.btnTableLevelCache.setEnabled(false);
			myForm.btnServerProperties.setEnabled(false);
		}
		else
		{
			myForm.btnChangeThreshold.setEnabled(activeThresholdGraphable != null);
			myForm.btnClearCache.setEnabled(true);
			myForm.btnTableLevelCache.setEnabled(true);
			myForm.btnServerProperties.setEnabled(true);
		}
	}
	
	/**
	 * Depends on renderer having been created by createDetailGraph during setData.
	 */
	private void graphAPIStats(ArrayList statsToGraph){
		renderer.changeGraphedStats(statsToGraph, appServerModel);
	}
	
	private void displayServerPropertiesAction() {
		// Passes the model's server id and id (as ServerName) to the server-properties list form,
		// which is shown as a dialog.
		YFCDocument inDoc = YFCDocument.createDocument("AppServer");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("ServerID", appServerModel.getServerId());
		inElem.setAttribute("ServerName", appServerModel.getId());
		YFCPanel serverProps = this.getFrame().newForm("YHMSERVERPROPERTIESLIST",
					inElem);
		getFrame().showDialog(serverProps);
	}

	private void displayTableCacheAction() {
		YFCDocument inDoc = YFCDocument.createDocument("CachedGroups");
		YFCElement inElem = inDoc.getDocumentElement();
		inElem.setAttribute("ServerId", appServerModel.getServerId());
		inElem.setAttribute("ServerName", appServerModel.getId());
		// The table-cache list request restricts itself to the single Database cached group.
		inElem.setAttribute("AdditionalInfo", true);
		YFCElement cachedGroup = inElem.createChild("CachedGroup");
		cachedGroup.setAttribute("Name", "Database");
		
		YFCPanel tableLevelCache = this.getFrame().newForm("YHMTABLELEVELCACHELIST",inElem);
		getFrame().showDialog(tableLevelCache);
	}
	
	private void clearCacheAction() {

		// Builds a CachedGroups request with one Database group whose Action is Clear, and sends
		// it to the exposed modifyCache API.
		YFCDocument cacheDoc = YFCDocument.createDocument("CachedGroups");
		YFCElement cachedGroupsElem = cacheDoc.getDocumentElement();
		cachedGroupsElem.setAttribute("ServerId", appServerModel.getServerId());
		cachedGroupsElem.setAttribute("ServerName", appServerModel.getId());
		
		YFCElement cachedGroup = cachedGroupsElem.createChild("CachedGroup");
		cachedGroup.setAttribute("Name", "Database");
		cachedGroup.setAttribute("Action", "Clear");
		YCPUISystem.trace(this,"Clearing Cache for server...input xml: " + cachedGroupsElem);
		
		YFCDocument apiOutput = getFrame().callExposedAPI("modifyCache", cacheDoc);
		YCPUISystem.trace(this,"Result from clear cache call..." + apiOutput.getDocumentElement().toString());

		// after successful clear of cache, set the utilization to zero!
		appServerModel.setPercentage(0);
	}

	
	private void changeThreshold()
	{
		// Flow: show the dialog with the current value, read the result, and save only a real
		// change. For example, current 5.0 and returned 8.0 saves 8.0 under type APPSERVER for
		// this server id, then updates the model and the label. A returned -1 or 5.0 exits without
		// saving.
		double currentThresholdValue = activeThresholdGraphable.getThresholdValue();
		showThresholdDialog(currentThresholdValue, activeThresholdGraphable.getName());
		double newThresholdValue = getNewThresholdValue();
		
		if (currentThresholdValue == newThresholdValue || newThresholdValue == -1)		// No change!
			return;
		saveThreshold ("APPSERVER", appServerModel.getId(),
					newThresholdValue, activeThresholdGraphable.getName());
		activeThresholdGraphable.setThresholdValue(newThresholdValue);
		myForm.lblThresholdValue.setText(activeThresholdGraphable.getThresholdDisplayDescription());
	}
	
	private void createDetailGraph() {
		if (renderer == null)
			renderer = GraphRendererFactory.getInstance().newGraphRenderer();
		renderer.setGraphPanel(myForm.pnlGraph);
		ArrayList statList = new ArrayList<String>();
		statList.add("Minimum");
		statList.add("Average");
		statList.add("Maximum");
		renderer.addMultipleStatTypes(statList);
		renderer.setModel(appServerModel);
		setActiveAppServerGraphedDataObject("Average");	//default active graph is average
		// Selecting the button programmatically does not fire its ActionListener, and that
		// listener is not attached until initButtons runs anyway.
		myForm.radResponseTime.setSelected(true);
	}

	private void setActiveAppServerGraphedDataObject(String statType) {
		// A missing graphable or one with an invalid threshold clears the label and disables
		// threshold editing.
		YHMGraphableData graphDataObj = appServerModel.getGraphableData(statType);
		if (null != graphDataObj && graphDataObj.isThresholdValid()) {
			activeThresholdGraphable = graphDataObj;
			myForm.lblThresholdValue.setText(activeThresholdGraphable.getThresholdDisplayDescription());
			myForm.btnChangeThreshold.setEnabled(true);
		} else {
			activeThresholdGraphable = null;
			myForm.lblThresholdValue.setText("");
			myForm.btnChangeThreshold.setEnabled(false);
		}
	}

	private void populateStaticComponents() {
		// Fails fast when getData did not produce a model.
		if (appServerModel == null) {
			YCPUISystem.trace("\n\nModel in app server detail is null populateStaticComponents\n");
			throw new IllegalArgumentException ("Application Server Model not found");
		}
		myForm.lblHostValue.setText(appServerModel.getHostName());
		myForm.lblServerIdValue.setText(appServerModel.getServerId());
		myForm.lblServerNameValue.setText(appServerModel.getName());
	}

	private void createIconStateRenderer() {
		// Binds the state icon panel to the model; this local renderer is separate from the graph
		// renderer field.
		YHMIconStateRenderer renderer = new YHMIconStateRenderer();
		renderer.setStatePanel(myForm.pnlIconStateRenderer);
		renderer.setModel(appServerModel);
	}

	private void createBarCacheRenderer() {
		YHMBarCacheRenderer renderer = new YHMBarCacheRenderer(
					"Right");
		renderer.setStatePanel(myForm.pnlCacheBar);
		renderer.setModel(appServerModel);
	}
	/**
	 * Open and close register against the same key (the type "AppServer", the server name and the
	 * group name), so both must receive matching input.
	 */
	public void registerWindowOpen(YFCElement inputElement) {
		YHMMonitorRepository.getInstance().registerDataLoaded(
				     "AppServer",
				     inputElement.getAttribute("ServerName"),
				     inputElement.getAttribute("AppServerGroupName"));
		
	}

	public void registerWindowClose(YFCElement inputElement) {
		YHMMonitorRepository.getInstance().registerDataUnLoaded(
			     "AppServer",
			     inputElement.getAttribute("ServerName"),
			     inputElement.getAttribute("AppServerGroupName"));
	}
	
	/**
	 * The screen closes only for a DELETE event on an AppServerGroup whose name equals this form's
	 * AppServerGroupName; other event types and groups are ignored.
	 */
	public void handleMonitorGroupChange(YHMMonitorGroupChangeEvent e) {
		String entityType = "AppServerGroup";
		if(entityType.equals(e.getEntityType())) {
			YHMMonitorable groupMonitorable = (YHMMonitorable)e.getSource();
			if(groupMonitorable.getName().equals(formInputElement.getAttribute("AppServerGroupName")))
			{
				if("DELETE".equals(e.getType()))
					this.markScreenForClosure();
			}
		}
	}

	/**
	 * Re-applies button enabling whenever the model reports a new state, using the same "4" rule
	 * as at startup.
	 */
	public void handleStateChange(YHMStateChangeEvent e) {
		String state = e.getState();
		shouldEnableButtons (state);
	}
}
