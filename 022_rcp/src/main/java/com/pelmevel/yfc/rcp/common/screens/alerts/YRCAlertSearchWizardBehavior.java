/*
 * Drives the alert search wizard: it builds the one search page it knows, supplies input for two
 * tasks and handles API results. When a getExceptionList call completes, its output is stored
 * under the getExceptionList model and a getExceptionTypeList call is started. That second call's
 * result is stored under sExceptionTypeList when it completes. Results with a negative status are
 * ignored.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizardBehavior;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.common.screens.alerts.search.wizardpages.YRCAlertSearchWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCAlertSearchWizardBehavior extends YRCWizardBehavior implements IYRCAlertConstants {

	private YRCAlertSearchHandler alertSearchHandler;

	public YRCAlertSearchWizardBehavior(Composite ownerComposite, String formId,
			Object wizardInput, YRCAlertSearchHandler alertSearchHandler) {
		super(ownerComposite, formId, wizardInput);
		this.alertSearchHandler = alertSearchHandler;
	}

	public IYRCComposite createPage(String pageIdToBeShown, Composite pnlRoot) {
		// Only this page id produces a page, and any other id returns null.
		if (YRCPlatformUI.equals("com.pelmevel.yfc.rcp.common.screens.alerts.search.wizardpages.YRCAlertSearchWizardPage", pageIdToBeShown)) {
			YRCAlertSearchWizardPage alertSearchPage = new YRCAlertSearchWizardPage(pnlRoot,
					SWT.NONE);
			alertSearchPage.setWizBehavior(this);
			return alertSearchPage;
		}
		return null;
	}

	public void pageBeingDisposed(String pageToBeDisposed) {

	}

	public String[] getAssociatedTaskCategories() {
		return new String[]{"GLOBAL_RELATED"};
	}

	public Element getInputForTask(String categoryId, String taskId) {
		// taskId must not be null. Each of the two known tasks gets a minimal element whose key
		// attribute holds a single space, and any other task gets null.
		if (taskId.equals("YCD_TASK_ADVANCED_ITEM_SEARCH")) {
			return YRCXmlUtils.createFromString("<Item ItemID=\" \"/>").getDocumentElement();
		} else if (taskId.equals("YCD_TASK_ADVANCED_ORDER_SEARCH")) {
			return YRCXmlUtils.createFromString("<Item OrderNo=\" \"/>").getDocumentElement();
		}
		return null;
	}

	public boolean canMoveToNextEditor() {
		return true;
	}

	public boolean canPerformNextTask(Element elemTask) {
		return true;
	}

	public void handleApiCompletion(YRCApiContext ctx) {
		if (ctx.getInvokeAPIStatus() >= 0) {
			if (YRCPlatformUI.equals("getExceptionList", ctx.getApiName())) {
				updateAlertListView(ctx.getOutputXml().getDocumentElement());

			} else if (ctx.getApiName().equals("getExceptionTypeList")) {
				updateInitialData(ctx);
			}
		}
	}

	private void updateInitialData(YRCApiContext ctx) {
		Element getExceptionTypeList = ctx.getOutputXml().getDocumentElement();
		setModel("sExceptionTypeList", getExceptionTypeList);
	}

	public void updateAlertListView(Element alertsListElem) {
		// The type list is requested again on every alert list update, and it arrives later
		// through handleApiCompletion and updateInitialData.
		callExceptionTypeList();
		setModel("getExceptionList", alertsListElem);
	}

	private void callExceptionTypeList() {
		YRCApiContext context = new YRCApiContext();
		context.setApiName("getExceptionTypeList");
		context.setInputXml(getExceptionTypeList());
		context.setFormId(getFormId());
		callApi(context);
	}

	public static Document getExceptionTypeList() {
		// Builds an InboxType root holding InboxList, which holds one empty Inbox, as the
		// getExceptionTypeList input, and returns the owning document.
		Element inboxType = YRCXmlUtils.createDocument("InboxType").getDocumentElement();

		Element inboxList = YRCXmlUtils.createChild(inboxType, "InboxList");
		YRCXmlUtils.createChild(inboxList, "Inbox");

		return inboxType.getOwnerDocument();
	}

	public YRCAlertSearchHandler getAlertSearchHandler() {
		return alertSearchHandler;
	}
}
