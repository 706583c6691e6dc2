/*
 * Runs the find user screen's search. It builds an input document from the screen's User target
 * model plus fixed filter attributes and calls the getUserList API. On a non-negative completion
 * status it stores the output as the UserList model, then asks the screen to select the first
 * result.
 */
package com.pelmevel.yfc.rcp.common.screens.common;

import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCFindUserBehavior extends YRCBehavior {
	YRCFindUser view = null;
	private String org;
	public static String GET_USER_LIST = "getUserList";

	/**
	 * Creates the behavior for the find user screen.
	 * 
	 * @param ownerComposite
	 *            the YRCFindUser screen
	 * @param formId
	 *            java.lang.String
	 */
	public YRCFindUserBehavior(Composite ownerComposite, String formId) {
		super(ownerComposite, formId);
		// The owner must be a YRCFindUser, otherwise this cast throws ClassCastException.
		view = (YRCFindUser) ownerComposite;
	}

	public void search() {
		view.setFocus();
		YRCApiContext context = new YRCApiContext();
		context.setApiName(GET_USER_LIST);
		context.setInputXml(getUserListInput());
		context.setFormId(YRCFindUser.FORM_ID);
		// The result is handled in handleApiCompletion, which matches on this API name.
		callApi(context);
	}

	private Document getUserListInput() {
		Element inputElem = getTargetModel(YRCFindUser.GET_USER_LIST_INPUT_NAME_SPACE);
		// Taken from the logged-in user's element and overwritten on every search.
		org = YRCPlatformUI.getUserElement().getAttribute("OrganizationKey");
		inputElem.setAttribute("OrganizationKey", org);
		// Both search fields are sent with the LIKE query type.
		inputElem.setAttribute("LoginidQryType", "LIKE");
		inputElem.setAttribute("UsernameQryType", "LIKE");
		inputElem.setAttribute("Activateflag", "Y");
		return inputElem.getOwnerDocument();
	}
	
 	public void handleApiCompletion(YRCApiContext ctx) {
		// A negative status skips the update, leaving the previous table contents in place.
		if(ctx.getInvokeAPIStatus() >=0) {
			if(YRCPlatformUI.equals(ctx.getApiName(),GET_USER_LIST)) {
				updateUserListModel(ctx.getOutputXml());
			}
		}
	}
 	
	private void updateUserListModel(Document doc){
		setModel(YRCFindUser.USER_LIST_NAME_SPACE,doc.getDocumentElement());
		view.selectResults();
	}
	
	public Element getInputForTask(String categoryId, String taskId) {
		
		// Either known task id yields a one-attribute element whose value is a single space. Any
		// other id yields null, and a null taskId throws NullPointerException.
		if (taskId.equals("YCD_TASK_ADVANCED_ITEM_SEARCH")) {
			return YRCXmlUtils.createFromString("<Item ItemID=\" \"/>").getDocumentElement();
		}
		else if (taskId.equals("YCD_TASK_ADVANCED_ORDER_SEARCH")) {
			return YRCXmlUtils.createFromString("<Item OrderNo=\" \"/>").getDocumentElement();
		}
		return null;
    }

	
	public void close() {
		view.getShell().close();
	}
	
	@Override
	public Element getModel(String namespace) {
		return super.getModel(namespace);
	}
}
