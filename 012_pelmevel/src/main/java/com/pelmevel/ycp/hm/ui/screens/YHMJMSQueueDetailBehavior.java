/*
 * Drives a JMS queue detail screen: getData copies the input into a getJMSStats request to the
 * monitor servlet and stores the model the monitor repository returns for the input's
 * JMSGroupName. setData then fills the labels, showing or hiding fields by queue type, and sets up
 * the threshold button, the state icon and a QueueDepth graph. If no model exists, setData stops
 * after storing the form reference. A DELETE of the screen's own JMS group marks the screen for
 * closure.
 */
package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.dao.YHMGraphableData;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMJmsModel;
import com.pelmevel.ycp.hm.ui.screens.dao.YHMMonitorRepository;
import com.pelmevel.ycp.hm.ui.screens.forms.YHMJMSQueueDetail;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphRendererFactory;
import com.pelmevel.ycp.hm.ui.screens.renderers.GraphRendererPanel;
import com.pelmevel.ycp.hm.ui.screens.renderers.YHMIconStateRenderer;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorable;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class YHMJMSQueueDetailBehavior
		extends
		YHMBehavior {

	/**
	 * Shared by the icon and graph renderers; stays null when no servlet response has ever been
	 * received.
	 */
	private YHMJmsModel					jmsModel					= null;
	private YHMJMSQueueDetail			myForm						= null;
	private YHMGraphableData			activeThresholdGraphable	= null;
	
	/** Input of this form, used to match changes of its JMS group */
	private YFCElement formInputElement = null;

	
	public void getData(YFCElement inElem)
	{
		// Kept so handleMonitorGroupChange can match the event's group against this input's
		// JMSGroupName.
		this.formInputElement = inElem;
		YFCDocument outQueueDoc;
		outQueueDoc = callQueueDetails(inElem);
		if (null != outQueueDoc) {
			jmsModel = YHMMonitorRepository.getInstance().updateJmsMonitorable(
							inElem.getAttribute("JMSGroupName"),
							outQueueDoc.getDocumentElement());
		}
		// This also catches a model left null from an earlier call; setData then leaves the form
		// unpopulated.
		if (null == jmsModel) {
			// should not get here!
			YCPUISystem.trace("JMS queue model should not be null!");
		}
	}

	public void setData()
	{
		myForm = (YHMJMSQueueDetail) getForm();
		// With no model, only myForm is set and every other component keeps its defaults.
		if (null == jmsModel) {
			return;
		}
		
		setTitle();
		populateQueueFields();
		initializeActionButtons();
		createIconRenderer();
		createDetailGraph();
		
	}
	
	private void setTitle() {
		getForm().setTitle(YCPScreenUtils.getFormatedString(getString("YHM_Jms_Queue_Details_arg0"), jmsModel.getName()));
	}

	private YFCDocument callQueueDetails(YFCElement inElem) {

		YFCDocument detailInputDoc = YFCDocument.createDocument();
		YFCElement detailInputElem = detailInputDoc.importNode(inElem, true);
		// The flag is set on the imported copy, so the caller's element is left unchanged.
		detailInputElem.setAttribute("GetCurrentStatus","N");

		detailInputDoc.appendChild(detailInputElem);
		return getFrame().callMonitorServlet("getJMSStats", detailInputDoc);
	}

	private void populateQueueFields() {
		myForm.lblNameValue.setText(jmsModel.getName());
		myForm.lblQueueNameValue.setText(jmsModel.getQueueName());
		myForm.lblHostNameValue.setText(jmsModel.getHostName());
		myForm.lblPortValue.setText(jmsModel.getPortNumber());
		myForm.lblQueueManagerValue.setText(jmsModel.getQueueManager());
		myForm.lblChannelNameValue.setText(jmsModel.getChannelName());
		myForm.lblProviderURLValue.setText(jmsModel.getProviderURL());
		
		// WebLogic ("WLS") and JBoss ("JBS") queues hide the MQ-only host, port, channel and
		// queue-manager fields. Any other type, including null, is shown as MQSeries with the
		// provider URL hidden.
		if("WLS".equals(jmsModel.getQueueType())) {
			myForm.lblQueueTypeValue.setText(getString("WebLogic"));
			myForm.lblQueueManager.setVisible(false);
			myForm.lblQueueManagerValue.setVisible(false);
			myForm.lblHostName.setVisible(false);
			myForm.lblHostNameValue.setVisible(false);
			myForm.lblPort.setVisible(false);
			myForm.lblPortValue.setVisible(false);
			myForm.lblChannelName.setVisible(false);
			myForm.lblChannelNameValue.setVisible(false);
		} else if("JBS".equals(jmsModel.getQueueType())) {
			myForm.lblQueueTypeValue.setText(getString("JBoss"));
			myForm.lblQueueManager.setVisible(false);
			myForm.lblQueueManagerValue.setVisible(false);
			myForm.lblHostName.setVisible(false);
			myForm.lblHostNameValue.setVisible(false);
			myForm.lblPort.setVisible(false);
			myForm.lblPortValue.setVisible(false);
			myForm.lblChannelName.setVisible(false);
			myForm.lblChannelNameValue.setVisible(false);
		} else {
			myForm.lblQueueTypeValue.setText(getString("MQSeries"));
			myForm.lblProviderURL.setVisible(false);
			myForm.lblProviderURLValue.setVisible(false);
		}
	}
	
	

	private void initializeActionButtons() {
		// The button's enabled state is decided later, in createDetailGraph; here only visibility
		// and the listener depend on the permission.
		if(! getFrame().hasPermission("YSMD088SV1")) {
			myForm.btnChangeThreshold.setVisible(false);
		} else {
			ActionListener thresholdListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					changeThresholdActionPerformed();
				}
			};
			myForm.btnChangeThreshold.addActionListener(thresholdListener);
		}
	}
	
	private void createIconRenderer() {
		YHMIconStateRenderer renderer = new YHMIconStateRenderer();
		renderer.setStatePanel(myForm.pnlQueueIcon);
		renderer.setModel(jmsModel);
	}
	
	private void createDetailGraph() {
		// This checks only that the graphable exists, not whether its threshold is valid; the
		// label keeps its prior text when there is none.
		YHMGraphableData graphDataObj = jmsModel.getGraphableData("QueueDepth");
		if (null != graphDataObj) {
			activeThresholdGraphable = graphDataObj; 
			myForm.lblThresholdValue.setText(activeThresholdGraphable.getThresholdDisplayDescription());
			myForm.btnChangeThreshold.setEnabled(true);
		} else {
			myForm.btnChangeThreshold.setEnabled(false);
		}

		// A new renderer is made on each call; it graphs the single QueueDepth series from the
		// model.
		GraphRendererPanel jmsGraphRenderer = GraphRendererFactory.getInstance().newGraphRenderer();
		jmsGraphRenderer.setGraphPanel(myForm.pnlQueueDepthGraph);
		ArrayList statList = new ArrayList<String>();
		statList.add("QueueDepth");
		jmsGraphRenderer.addMultipleStatTypes(statList);
		jmsGraphRenderer.setModel(jmsModel);
	}
	
	private void changeThresholdActionPerformed()
	{
		// Same flow as the app-server threshold change. For example, current 100 and returned 150
		// saves 150 under type "JMS" keyed by the queue's name; a returned -1 or 100 changes
		// nothing.
		double currentActiveThreshold = activeThresholdGraphable.getThresholdValue();
		showThresholdDialog(currentActiveThreshold, activeThresholdGraphable.getName());
		double newThreshold = getNewThresholdValue();
		
		if (currentActiveThreshold == newThreshold || -1 == newThreshold)		// No change!
			return;
		saveThreshold ("JMS", jmsModel.getName(), newThreshold, activeThresholdGraphable.getName());
		activeThresholdGraphable.setThresholdValue(newThreshold);
		myForm.lblThresholdValue.setText(activeThresholdGraphable.getThresholdDisplayDescription());
	}
	
	/**
	 * Only a DELETE of a JMSGroup whose name equals this form's JMSGroupName closes the screen.
	 */
	public void handleMonitorGroupChange(YHMMonitorGroupChangeEvent e) {
		String entityType = "JMSGroup";
		if(entityType.equals(e.getEntityType())) {
			YHMMonitorable groupMonitorable = (YHMMonitorable)e.getSource();
			if(groupMonitorable.getName().equals(formInputElement.getAttribute("JMSGroupName")))
			{
				if("DELETE".equals(e.getType()))
					this.markScreenForClosure();
			}
		}
	}
}
