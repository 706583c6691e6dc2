/*
 * Drives the assign-to-queue screen. On page init it requests the organization's queue list. On
 * Assign it checks the typed queue ID against the finder's queue list, then calls assignException
 * and getExceptionDetails together. Results come back through handleApiCompletion, which
 * dispatches on API name: success stores the refreshed exception details and closes the shell,
 * while a failed assignment is checked for one error code that closes the shell with the refresh
 * flag set instead of showing a dialog.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCErrorDialog;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCUIUtils;
import com.pelmevel.yfc.rcp.YRCXPathUtils;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import javax.xml.xpath.XPathConstants;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class YRCAssignAlertToQueueBehavior extends YRCBehavior implements
		IYRCAlertConstants {
	private static final String EXCEPTION_DETAILS = "ExceptionDetails";
	YRCAssignAlertToQueue view = null;
	private Element inputElem;
	private String org;

	public YRCAssignAlertToQueueBehavior(Composite ownerComposite,
			String formId, Element inputElem) {
		super(ownerComposite, formId, inputElem);
		view = (YRCAssignAlertToQueue) ownerComposite;
		this.inputElem = inputElem;
		// Copies the Lockid from the Inbox source model into Inbox/@Lockid of the
		// AssignmentDetails target, so the assignment request carries the lock value the alert was
		// loaded with.
		this.registerStaticTargetBinding(
				"AssignmentDetails:/AssignmentDetails/Inbox/@Lockid", "Inbox:/Inbox/@Lockid");
	}

	public void loadInitialData() {

		view.setFocus();
		YRCApiContext context = new YRCApiContext();
		context.setApiName("getQueueList");
		context.setInputXml(getQueueListInputDoc());
		context.setFormId("com.pelmevel.yfc.rcp.common.screens.alerts.YRCFindQueue");
		this.callApi(context);
	}

	private Document getQueueListInputDoc() {
		org = YRCPlatformUI.getUserElement().getAttribute(
				"OrganizationKey");
		return getQueueListInput(org);
	}

	/**
	 * Empty QueueId and QueueName with LIKE comparisons leave the query filtered only by OwnerKey,
	 * which is the user's organization key.
	 */
	private static Document getQueueListInput(String ownerKey) {
		Element e = YRCXmlUtils.createDocument("Queue").getDocumentElement();
		e.setAttribute("QueueId", "");
		e.setAttribute("QueueIdQryType", "LIKE");
		e.setAttribute("QueueName", "");
		e.setAttribute("QueueNameQryType", "LIKE");
		e.setAttribute("OwnerKey", ownerKey);
		return e.getOwnerDocument();
	}

	// Quotes a value as an XPath string literal, so quotes in it cannot alter the expression.
	private static String toXPathLiteral(String value) {
		// For example, O'Brien has an apostrophe but no double quote, so it becomes "O'Brien". The
		// value a'b"c has both, so it splits into a and b"c and becomes concat('a', "'", 'b"c').
		// The -1 limit keeps a trailing empty part, so a final apostrophe is not lost.
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		StringBuilder literal = new StringBuilder("concat(");
		String[] parts = value.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				literal.append(", \"'\", ");
			}
			literal.append("'").append(parts[i]).append("'");
		}
		return literal.append(")").toString();
	}

	
	private boolean isValidQueueSelected(Element queueList) {
		if (YRCPlatformUI.isVoid(queueList)) {
			return true;
		}
		String selectedQueueId = view.getTxtAssignedTo().getText();
		if (!YRCPlatformUI.isVoid(selectedQueueId)) {
			String evaluateExpression = "/QueueList/Queue[@QueueId="
					+ toXPathLiteral(selectedQueueId) + "]";
			Node userNode = (Node) YRCXPathUtils.evaluate(queueList,
					evaluateExpression, XPathConstants.NODE);
			if (!YRCPlatformUI.isVoid(userNode)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the typed ID unchanged if the finder has no list, and null if nothing was typed.
	 * Otherwise it returns the matching QueueName, which is an empty string when no queue matches,
	 * because the relative path is evaluated as STRING against the QueueList element.
	 */
	private String getSelectedQueueName(){
		Element queueList = view.getFindQueue().getMyBehavior().getModel("QueueList");
		String selectedQueueId = view.getTxtAssignedTo().getText();
		if (YRCPlatformUI.isVoid(queueList)) {
			return selectedQueueId;
		}
		if (!YRCPlatformUI.isVoid(selectedQueueId)) {
			String evaluateExpression = "Queue[@QueueId="
				+ toXPathLiteral(selectedQueueId) + "]/@QueueName";
			String queueName = (String)YRCXPathUtils.evaluate(queueList,
				evaluateExpression, XPathConstants.STRING);
			return queueName;
		}
		return null;
	}

	public void initPage() {
		this.loadInitialData();
		// Store the input element as the exception details model.
		setModel(YRCAssignAlertToQueue.GET_EXCEPTION_DETAILS, inputElem);
	}

	public void assignException() {
		// The queue list is read from the finder's behavior, not from the "QueueList" model this
		// behavior stores from its own getQueueList call.
		Element queueList = view.getFindQueue().getMyBehavior().getModel("QueueList");
		if (!isValidQueueSelected(queueList)) {
			YRCPlatformUI.showError("yrc_Invalid_Queue_Title", "yrc_Invalid_Queue_Message");
			return;
		}
		Element inputElem = getTargetModel(
				YRCAssignAlertToQueue.ASSIGNMENT_DETAILS, true);
		addAdditionalAttrs(inputElem);
		YRCApiContext context = new YRCApiContext();
		// Both APIs run in one call in this order, which is why assign reads the details from
		// output index 1.
		context.setApiNames(new String[]{"assignException","getExceptionDetails"});
		context.setInputXmls(new Document[]{inputElem.getOwnerDocument(),getAlertDetailsInput()});
		context.setFormId("com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertDetailsWizard");
		context.setUserData("QueueName", getSelectedQueueName());
		// With error display turned off here, failures are handled in verifyErrorForConcurrency.
		context.setShowError(false);
		callApi(context);
	}

	private Document getAlertDetailsInput() {
		Document detailsInput = YRCXmlUtils.createDocument("Inbox");
		detailsInput.getDocumentElement().setAttribute("InboxKey", inputElem.getAttribute("InboxKey"));
		return detailsInput;
	}

	/**
	 * Adds the chosen queue's key, and copies the alert's InboxKey from the "Inbox" model into an
	 * Inbox child of the request.
	 */
	private void addAdditionalAttrs(Element inputElem) {
		Element input = getModel(YRCAssignAlertToQueue.GET_EXCEPTION_DETAILS);
		inputElem.setAttribute("AssignToQueueKey", view.getAssignedQueueKey());
		Element inbox = YRCXmlUtils.getChildElement(inputElem, "Inbox", true);
		inbox.setAttribute("InboxKey", input.getAttribute("InboxKey"));
	}

	public void handleApiCompletion(YRCApiContext ctx) {
		// A negative status means failure, and only a failed assignException is examined further.
		if (ctx.getInvokeAPIStatus() < 0) {
			YRCPlatformUI.trace("assingnException API failed");
			if(YRCPlatformUI.equals(ctx.getApiName(), "assignException"))
			{
				verifyErrorForConcurrency(ctx);
			}
		} else {
			if (YRCPlatformUI.equals(ctx.getApiName(), "assignException")) {
				assign(ctx);
			} else if (YRCPlatformUI.equals(ctx.getApiName(), "getQueueList")) {
				setQueueList(ctx);
			}
		}
	}

	
	private void verifyErrorForConcurrency(YRCApiContext ctx)
	{
		Document outputDoc = ctx.getOutputXml();
		if(outputDoc != null)
		{
			String errorCode = YRCUIUtils.getErrorCode(outputDoc);
			// That error code closes the screen and requests a refresh. Any other error document
			// is shown in a blocking dialog, but only if its root element has children.
			if(!YRCPlatformUI.isVoid(errorCode) && "YCP79_00003".equals(errorCode))
			{
				closeAndUpdateError();
			}
			else if (outputDoc.getDocumentElement().hasChildNodes()) {
				YRCErrorDialog errorDialog = new YRCErrorDialog(outputDoc);
				errorDialog.setBlockOnOpen(true);
				errorDialog.open();
			}
		}
	}
	
	
	private void closeAndUpdateError()
	{
		// The flag is set before closing, so it is already true when the shell's owner gets
		// control back.
		view.setRefreshRequired(true);
		view.getShell().close();
	}
	
	private void assign(YRCApiContext ctx) {
		setModel(EXCEPTION_DETAILS, ctx.getOutputXmls()[1].getDocumentElement());
		view.getShell().close();
	}
	
	private void setQueueList(YRCApiContext ctx) {
		Element queueListElement = ctx.getOutputXml().getDocumentElement();
		// Stores this behavior's own copy of the queue list.
		setModel("QueueList", queueListElement);
	}

	public void checkErrors() {
		if (hasError()) {
			showError();
		}
	}

	@Override
	protected void setModel(String namespace, Element inputElem) {
		super.setModel(namespace, inputElem);
	}

	public Element getExceptionDetails() {
		return getModel(EXCEPTION_DETAILS);
	}

}
