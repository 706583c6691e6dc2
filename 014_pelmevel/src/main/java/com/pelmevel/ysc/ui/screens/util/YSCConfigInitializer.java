/*
 * Registers this module's UI extensions at startup. initialize runs three setup steps: a delete
 * check for the resource tree, activity data for workflow transactions, and the document type tabs
 * and process type forms. The first two hand anonymous extenders to the static addExtender methods
 * of the behavior classes. The third fills the shared YCPWFDocumentTypeRepository instance.
 */
package com.pelmevel.ysc.ui.screens.util;

import com.pelmevel.ycp.sm.ui.screens.YCPResourceTreeBehavior;
import com.pelmevel.ycp.wf.ui.screens.YCPWFTransactionBehavior;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFDocumentTypeRepository;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.util.YFCConfigInitializer;

/**
 * Initialization of various components
 */

public class YSCConfigInitializer implements YFCConfigInitializer {
	public void initialize() {
		initializeValidateTaskTypeAssociation();
		initializeTransactionActivityMasterData();
		initializeProcessModelingTabs();
	}

	/**
	 * Initialize the delete validation for resources that are associated with a task type.
	 */
	private void initializeValidateTaskTypeAssociation() {
		YCPResourceTreeBehavior.addExtender(new YCPResourceTreeBehavior.ResourceTreeExtender() {
			// Blocks deleting a resource that a task type still uses. It posts a TaskType list
			// query filtered by ResourceIdOverride set to the element's ResourceId. If the result
			// root has any child, it shows an error popup and returns false. An empty result
			// returns true, so the delete can go ahead.
			public boolean validateDelete(YCPResourceTreeBehavior behavior, YFCElement elem) {
				boolean isTaskTypeAssociated = false;
				YFCDocument inTaskType = YFCDocument.createDocument("TaskType");
				YFCElement inTaskTypeElem = inTaskType.getDocumentElement();
				inTaskTypeElem.setAttribute("ResourceIdOverride", elem.getAttribute("ResourceId"));
				YFCDocument listTaskType = behavior.getForm().getFrame().post("/yantra/entities/TaskType/list", "", inTaskType);
				if (listTaskType.getDocumentElement().hasChildNodes()) {
					behavior.getForm().getFrame().popupError(behavior.getString("Resource_Id_is_Associted_with_Task_Type"));
					isTaskTypeAssociated = true;
				}
				return !isTaskTypeAssociated;
			}
		});
	}

	/**
	 * Initialize the transaction behavior to add master information.
	 */
	private void initializeTransactionActivityMasterData() {
		YCPWFTransactionBehavior.addExtender(new YCPWFTransactionBehavior.TransactionExtender() {
			// A null transaction is skipped. Otherwise it looks up the base process type from the
			// transaction's ProcessTypeKey, asks the backend for that group's activities through
			// listActivity, and attaches the returned root element to the transaction.
			public void addMasterData(YFCFrame frame, YFCElement tran) {
				YFCDocument doc = YFCDocument.createDocument("Activity");
				if (tran != null) {
					String baseProcessTypeKey = YCPWFRepository.getBaseProcessType(tran.getAttribute("ProcessTypeKey"));
					YFCElement oActyGrpElem = doc.getDocumentElement().createChild("BaseActivityGroup");
					oActyGrpElem.setAttribute("BaseProcessType", baseProcessTypeKey);
					YFCDocument outDoc = frame.post(frame.getBaseURL() + "com.pelmevel.ycp.wf.ui.backend." + "YCPWFRepositoryAPI", "listActivity", doc);
					YFCElement activityList = tran.getChildElement("Activities");
					// Any existing Activities child is removed before the fetched list is
					// imported, so older activity data is not left next to the new list.
					if (activityList != null) {
						tran.removeChild(activityList);
					}
					tran.importNode(outDoc.getDocumentElement());
				}
			}
		});
	}

	private void initializeProcessModelingTabs() {
		// Each tab is registered with a number, a code, a label key and an icon path; Container,
		// Work_Order and Opportunity share the same icon.
		YCPWFDocumentTypeRepository repos = YCPWFDocumentTypeRepository.getInstance();

		// register the process modeling tabs.
		repos.registerDocumentTypeTab(20, "0001", "Order", "/com/pelmevel/ycp/ui/icons/"
				+ "baseorderdocument.gif");
		repos.registerDocumentTypeTab(40, "1001", "Load", "/com/pelmevel/ycp/ui/icons/"
				+ "basedocumentload.gif");
		repos.registerDocumentTypeTab(71, "5001", "Container", "/com/pelmevel/ycp/ui/icons/"
				+ "documenttype.gif");
		repos.registerDocumentTypeTab(73, "7001", "Work_Order", "/com/pelmevel/ycp/ui/icons/"
				+ "documenttype.gif");
		repos.registerDocumentTypeTab(75, "0020", "Opportunity", "/com/pelmevel/ycp/ui/icons/"
				+ "documenttype.gif");

		// register the process type forms.
		repos.registerBaseProcessTypeForm("ORDER_FULFILLMENT", "YCPWF072");
		// One form can serve several base process types: ORDER_DELIVERY, RECEIPT, LOAD_DELIVERY
		// and PACK all map to YCPWF070.
		repos.registerBaseProcessTypeForm("ORDER_NEGOTIATION", "YCPWF071");
		repos.registerBaseProcessTypeForm("ORDER_DELIVERY", "YCPWF070");
		repos.registerBaseProcessTypeForm("RECEIPT", "YCPWF070");
		repos.registerBaseProcessTypeForm("LOAD_DELIVERY", "YCPWF070");
		repos.registerBaseProcessTypeForm("PACK", "YCPWF070");
		repos.registerBaseProcessTypeForm("VAS", "YCPWF085");
		repos.registerBaseProcessTypeForm("OPPORTUNITY_FULFILLMENT", "YOPWF070");

	}
}
