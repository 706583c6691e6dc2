/*
 * Runs the queue search for YRCFindQueue. search builds getQueueList input from the Queue target
 * model, adds LIKE matching on ID and name, the user's OrganizationKey as OwnerKey, and a User
 * child with the login id, then calls the API. On a successful reply it stores the root element in
 * the QueueList model and asks the view to select the first result.
 */
package com.pelmevel.yfc.rcp.common.screens.common;

import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCFindQueueBehavior extends YRCBehavior {
    /**
     * The constructor casts the owner composite, so any owner that is not a YRCFindQueue throws
     * ClassCastException.
     */
    YRCFindQueue view = null;

    /**
     * Holds the owner key from the last search; each new search overwrites it.
     */
    private String org;

    public static String GET_QUEUE_LIST = "getQueueList";

    public YRCFindQueueBehavior(Composite ownerComposite, String formId) {
        super(ownerComposite, formId);
        view = (YRCFindQueue) ownerComposite;
    }

    // Called when the find queue button is pressed or Enter is released in a search field.
    public void search() {
        // Focus moves to the view before the API call.
        view.setFocus();
        YRCApiContext context = new YRCApiContext();
        context.setApiName(GET_QUEUE_LIST);
        context.setInputXml(getQueueListInput());
        context.setFormId(YRCFindQueue.FORM_ID);
        callApi(context);
    }

    private Document getQueueListInput() {
        Element inputElem = getTargetModel(YRCFindQueue.QUEUE_LIST_INPUT_NAME_SPACE);
        org = YRCPlatformUI.getUserElement().getAttribute("OrganizationKey");
        // LIKE on both attributes makes the typed text a pattern match instead of an exact match.
        inputElem.setAttribute("QueueNameQryType", "LIKE");
        inputElem.setAttribute("QueueIdQryType", "LIKE");
        inputElem.setAttribute("OwnerKey", org);
        // A User child carrying the current login id is added under the input element on every
        // build.
        Element userElement = YRCXmlUtils.createChild(inputElem, "User");
        userElement.setAttribute("Loginid", YRCPlatformUI.getUserId());
        return inputElem.getOwnerDocument();
    }

    public void handleApiCompletion(YRCApiContext ctx) {
        // A failed call returns with no message, so the table keeps its earlier rows.
        if (ctx.getInvokeAPIStatus() < 0)
            return;
        if (YRCPlatformUI.equals(ctx.getApiName(), GET_QUEUE_LIST)) {
            updateUserListModel(ctx);
        }
    }

    private void updateUserListModel(YRCApiContext ctx) {
        setModel(YRCFindQueue.QUEUE_LIST_NAME_SPACE, ctx.getOutputXml()
                .getDocumentElement());
        // The model is set first so the table has rows when selectResults picks the first one.
        view.selectResults();
    }

    /**
     * The two advanced-search task ids each get a one-element Item document (ItemID or OrderNo set
     * to a single space); any other id gets null, and a null taskId throws NullPointerException.
     */
    public Element getInputForTask(String categoryId, String taskId) {
        if (taskId.equals("YCD_TASK_ADVANCED_ITEM_SEARCH"))
            return (YRCXmlUtils.createFromString("<Item ItemID=\" \"/>")
                    .getDocumentElement());
        else if (taskId.equals("YCD_TASK_ADVANCED_ORDER_SEARCH"))
            return (YRCXmlUtils.createFromString("<Item OrderNo=\" \"/>")
                    .getDocumentElement());
        else
            return null;
    }

    @Override
    public Element getModel(String namespace) {
        return super.getModel(namespace);
    }
}
