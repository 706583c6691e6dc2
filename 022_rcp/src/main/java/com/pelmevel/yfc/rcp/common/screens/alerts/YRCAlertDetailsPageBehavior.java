/*
 * Drives an alert details page by loading the alert's exception details and the queue list through
 * the YRC API layer. It stores the results as the EXCEPTION_DETAILS and QUEUE_LIST models, then
 * enables or disables the action fields according to the alert status. Each user action pairs its
 * change API with a second getExceptionDetails call on the original input, so output index 1 holds
 * refreshed details. handleApiCompletion routes results by API name, and handleAPIFailure deals
 * with errors. The action input builders read InboxKey and Lockid from the details model, so the
 * initial load must complete before any action is invoked.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCErrorDialog;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCUIUtils;
import com.pelmevel.yfc.rcp.YRCWizardPageBehavior;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCAlertDetailsPageBehavior extends YRCWizardPageBehavior implements IYRCAlertConstants {

	/**
	 * Model namespace holding the exception details element; the key getters and every action
	 * input builder read from it.
	 */
	public static String EXCEPTION_DETAILS = "ExceptionDetails";
	public static String EXCEPTION_DETAILS_API_NAME = "getExceptionDetails";

	/**
	 * Model namespace holding the queue list element from the initial load.
	 */
	public static String QUEUE_LIST = "QueueList";
	public static String QUEUE_LIST_API_NAME = "getQueueList";
	
	public static String CHANGE_EXCEPTION_API_NAME = "changeException";
	public static String UNASSIGN_EXCEPTION_API_NAME = "unassignException";
	public static String RESOLVE_EXCEPTION_API_NAME = "resolveException";
	
	/**
	 * The input object must be a DOM Element, because it is cast as one on load; data loading
	 * starts immediately on construction.
	 */
	public YRCAlertDetailsPageBehavior(Composite parent,Object inputObject,YRCAlertDetailsHandler alertDetailsHandler) {
		super(parent);
		setInputObject(inputObject);
		loadInitialData();
	}

	private void loadInitialData() {
		YRCApiContext context = new YRCApiContext();
		// The API order must match the input order here and the output order read in
		// setExceptionDetails: index 0 is the details and index 1 is the queue list.
		context.setApiNames(new String[] { EXCEPTION_DETAILS_API_NAME,QUEUE_LIST_API_NAME});
		
		// The whole owner document of the input element is sent, not only the element itself.
		Document inputAlertDetails = ((Element)getInputObject()).getOwnerDocument();
		
		context.setInputXmls(new Document[] { inputAlertDetails, getQueueListInput()});
		context.setFormId(YRCAlertDetailsWizard.FORM_ID);
		context.setUserData("multiAPI", "EnQ");
		callApi(context);

	}

	private Document getQueueListInput() {
		// A bare Queue root element with no attributes serves as the getQueueList input.
		return YRCXmlUtils.createDocument("Queue");
	}

	/**
	 * Reached from handleApiCompletion after the initial or refreshed load, and it depends on the
	 * two outputs being in the same order as the two API names.
	 */
	private void setExceptionDetails(YRCApiContext ctx) {
		setModel(EXCEPTION_DETAILS, ctx.getOutputXmls()[0].getDocumentElement());
		setModel(QUEUE_LIST, ctx.getOutputXmls()[1].getDocumentElement());
		
		updateButtonBasedOnStatus(ctx.getOutputXmls()[0].getDocumentElement().getAttribute("Status"));
	}
	/**
	 * This method updates the button enabling/disabling based on the status of the Alert being worked upon
	 * @param status
	 */
	private void updateButtonBasedOnStatus(String status){
		// Everything is re-enabled first so that fields disabled by an earlier status come back.
		// For example, going from CLOSED to OPEN enables all eight fields and then disables only
		// RemoveFromWIP. Matching ignores case, and any other status, including the empty string
		// DOM returns for a missing attribute, leaves every field enabled.
		enableAll();
		if (status.equalsIgnoreCase("OPEN")){
			disableField("RemoveFromWIP");
		}else if (status.equalsIgnoreCase("WIP")){
			disableField("MarkAsWIP");
		}else if (status.equalsIgnoreCase("CLOSED")){
			disableField("RemoveFromWIP");
			disableField("MarkAsWIP");
			disableField("AssignToUser");
			disableField("AssignToQueue");
			disableField("CloseAlert");
			disableField("AddComments");
			disableField("Unassign");
			disableField("ChangePriority");
		}
	}
	/**
	 * These field names must match the ones disabled in updateButtonBasedOnStatus.
	 */
	private void enableAll(){
		enableField("RemoveFromWIP");
		enableField("MarkAsWIP");
		enableField("AssignToUser");
		enableField("AssignToQueue");
		enableField("CloseAlert");
		enableField("AddComments");
		enableField("Unassign");
		enableField("ChangePriority");
	}
	/**
	 * Returns null before the details model is set, and an empty string if the attribute is
	 * absent.
	 */
	public String getOrderHeaderKey(){
		String orderHeaderKey = null;
		Element modelElement = getModel(EXCEPTION_DETAILS);
		if (modelElement!=null){
			orderHeaderKey = modelElement.getAttribute("OrderHeaderKey");
		}
		return orderHeaderKey;
	}
	public String getShipmentKey(){
		String shipmentKey = null;
		Element modelElement = getModel(EXCEPTION_DETAILS);
		if (modelElement!=null){
			shipmentKey = modelElement.getAttribute("ShipmentKey");
		}
		return shipmentKey;
	}
	
	/**
	 * Redeclaring the method here lets other classes in this package call it, since protected
	 * access includes the package of the declaring class.
	 */
	@Override
	protected Element getModel(String namespace) {
		return super.getModel(namespace);
	}

	/**
	 * Expects an InboxReferencesList/InboxReferences child and returns silently when it is void.
	 * The caller's element is stamped in place before being sent.
	 */
	public void updateComments(Element element){
		YRCApiContext ctx = new YRCApiContext();
		Element referencesListElement = YRCXmlUtils.getChildElement(element,"InboxReferencesList");
		Element referencesElement = YRCXmlUtils.getChildElement(referencesListElement,"InboxReferences");
		if (YRCPlatformUI.isVoid(referencesElement)){
			return;
		}
		// Uses the current time in milliseconds as the reference Name, written as a decimal
		// string.
		referencesElement.setAttribute("Name",System.currentTimeMillis()+"");
		referencesElement.setAttribute("ReferenceType","COMMENT");
		referencesElement.setAttribute("Modifyuserid",YRCPlatformUI.getUserId());
		// changeException runs first, then getExceptionDetails on the original input, so
		// handleApiCompletion can take the refreshed details from output index 1.
		ctx.setApiNames(new String[] { CHANGE_EXCEPTION_API_NAME, EXCEPTION_DETAILS_API_NAME});
		ctx.setInputXmls(new Document[] { element.getOwnerDocument(), ((Element)getInputObject()).getOwnerDocument()});
		ctx.setFormId(YRCAlertDetailsWizard.FORM_ID);
		callApi(ctx);
	}
	public void handleApiCompletion(YRCApiContext ctx) {
		// A negative invoke status marks failure. Otherwise the result is routed by API name.
		if (ctx.getInvokeAPIStatus() < 0) {
			YRCPlatformUI.trace("API call failure: " + ctx.getApiName());
			handleAPIFailure(ctx);
		}else if (ctx.getApiName().equals(EXCEPTION_DETAILS_API_NAME)) {
			setExceptionDetails(ctx);
		}else if (ctx.getApiName().equals(CHANGE_EXCEPTION_API_NAME)) {
			// Index 1 is the getExceptionDetails output, because every action call lists that API
			// second.
			setModel(EXCEPTION_DETAILS, ctx.getOutputXmls()[1].getDocumentElement());
			updateButtonBasedOnStatus(getModel(EXCEPTION_DETAILS).getAttribute("Status"));
		}else if (ctx.getApiName().equals(UNASSIGN_EXCEPTION_API_NAME)) {
			// Unassign refreshes the model but leaves the button states as they were.
			setModel(EXCEPTION_DETAILS, ctx.getOutputXmls()[1].getDocumentElement());
		}else if (ctx.getApiName().equals(RESOLVE_EXCEPTION_API_NAME)) {
			setModel(EXCEPTION_DETAILS, ctx.getOutputXmls()[1].getDocumentElement());
			updateButtonBasedOnStatus(getModel(EXCEPTION_DETAILS).getAttribute("Status"));
		}
	}

	/**
	 * If no output document is returned, nothing is shown. If the error code is the one checked
	 * here, the user is offered a refresh. Otherwise an error dialog opens only when the output
	 * root has child nodes.
	 */
	private void handleAPIFailure(YRCApiContext ctx){
		Document outputDoc = ctx.getOutputXml();
		if (outputDoc != null) {
			String errorCode = YRCUIUtils.getErrorCode(outputDoc);
			if(!YRCPlatformUI.isVoid(errorCode) && "YCP79_00003".equals(errorCode)){
				 refreshScreen();
			} else if (outputDoc.getDocumentElement().hasChildNodes()) {
				YRCErrorDialog errorDialog = new YRCErrorDialog(outputDoc);
				errorDialog.setBlockOnOpen(true);
				errorDialog.open();
			}
		}
	
	}
	/**
	 * Sets the status to WIP with error display off on the context, and tags the change in user
	 * data.
	 */
	public void markAsWIP(){
		YRCApiContext ctx = new YRCApiContext();
		ctx.setApiNames(new String[] { CHANGE_EXCEPTION_API_NAME, EXCEPTION_DETAILS_API_NAME});
		ctx.setInputXmls(new Document[] { getInputForAlertStatus("WIP"), getAlertDetilsInput()});
		ctx.setFormId(YRCAlertDetailsWizard.FORM_ID);
		ctx.setUserData("StatusChange","WIP");
		ctx.setShowError(false);
		callApi(ctx);
	}

	private Document getAlertDetilsInput() {
		return ((Element)getInputObject()).getOwnerDocument();
	}



	/**
	 * Requires the details model to be loaded, since getModel must return an element here. Lockid
	 * is copied from the current model along with InboxKey.
	 */
	private Document getInputForAlertStatus(String status) {
		Element input = YRCXmlUtils.createDocument("Inbox").getDocumentElement();
		input.setAttribute("InboxKey",getModel(EXCEPTION_DETAILS).getAttribute("InboxKey"));
		input.setAttribute("Lockid",getModel(EXCEPTION_DETAILS).getAttribute("Lockid"));
		input.setAttribute("Status",status);
		return input.getOwnerDocument();
	}
	/**
	 * Same two-API pattern as markAsWIP, but it sets the status back to OPEN.
	 */
	public void removeFromWIP(){
		YRCApiContext ctx = new YRCApiContext();
		ctx.setApiNames(new String[] { CHANGE_EXCEPTION_API_NAME, EXCEPTION_DETAILS_API_NAME});
		ctx.setInputXmls(new Document[] { getInputForAlertStatus("OPEN"), getAlertDetilsInput()});
		ctx.setFormId(YRCAlertDetailsWizard.FORM_ID);
		ctx.setUserData("StatusChange","OPEN");
		ctx.setShowError(false);
		callApi(ctx);
	}
	

	/**
	 * Uses resolveException instead of changeException. Its result also re-evaluates the buttons,
	 * which disables most of them once the status is CLOSED.
	 */
	public void closeAlert(){
		YRCApiContext ctx = new YRCApiContext();
		ctx.setApiNames(new String[] { RESOLVE_EXCEPTION_API_NAME, EXCEPTION_DETAILS_API_NAME});
		ctx.setInputXmls(new Document[] { getInputForAlertClosure(), getAlertDetilsInput()});
		ctx.setFormId(YRCAlertDetailsWizard.FORM_ID);
		ctx.setUserData("StatusChange","CLOSED");
		ctx.setShowError(false);
		callApi(ctx);
	}

	/**
	 * Builds a ResolutionDetails root stamped with the current user, with an Inbox child that
	 * carries the key and Lockid taken from the details model.
	 */
	private Document getInputForAlertClosure() {
		Element input = YRCXmlUtils.createDocument("ResolutionDetails").getDocumentElement();
		input.setAttribute("AutoResolvedFlag","N");
		input.setAttribute("IgnoreUEErrors","N");
		input.setAttribute("ResolvedBy",YRCPlatformUI.getUserId());
		Element inbox = YRCXmlUtils.createChild(input,"Inbox");
		inbox.setAttribute("InboxKey",getModel(EXCEPTION_DETAILS).getAttribute("InboxKey"));
		inbox.setAttribute("Lockid",getModel(EXCEPTION_DETAILS).getAttribute("Lockid"));
		return input.getOwnerDocument();
	}


	/**
	 * Priority is passed as a double, so a value of 3 is sent as "3.0" both in the input and in
	 * the user data.
	 */
	public void changePriority(double priority){
		YRCApiContext ctx = new YRCApiContext();
		ctx.setApiNames(new String[] { CHANGE_EXCEPTION_API_NAME, EXCEPTION_DETAILS_API_NAME});
		ctx.setInputXmls(new Document[] { getInputForAlertPriority(priority), getAlertDetilsInput()});
		ctx.setFormId(YRCAlertDetailsWizard.FORM_ID);
		ctx.setUserData("PriorityChange",priority+"");
		ctx.setShowError(false);
		callApi(ctx);
	}
	
	private Document getInputForAlertPriority(double priority) {
		Element input = YRCXmlUtils.createDocument("Inbox").getDocumentElement();
		input.setAttribute("InboxKey",getModel(EXCEPTION_DETAILS).getAttribute("InboxKey"));
		input.setAttribute("Priority",priority+"");
		input.setAttribute("Lockid",getModel(EXCEPTION_DETAILS).getAttribute("Lockid"));
		return input.getOwnerDocument();
	}



	public void unassignAlert(){
		YRCApiContext ctx = new YRCApiContext();
		ctx.setApiNames(new String[] { UNASSIGN_EXCEPTION_API_NAME, EXCEPTION_DETAILS_API_NAME});
		ctx.setInputXmls(new Document[] { getInputForUnAssign(), getAlertDetilsInput()});
		ctx.setFormId(YRCAlertDetailsWizard.FORM_ID);
		ctx.setUserData("UnAssign","Y");
		ctx.setShowError(false);
		callApi(ctx);
	}

	private Document getInputForUnAssign() {
		Element input = YRCXmlUtils.createDocument("Inbox").getDocumentElement();
		input.setAttribute("InboxKey",getModel(EXCEPTION_DETAILS).getAttribute("InboxKey"));
		input.setAttribute("Lockid",getModel(EXCEPTION_DETAILS).getAttribute("Lockid"));
		return input.getOwnerDocument();
	}
	
	/**
	 * Reloads both models only if the user confirms the prompt; declining leaves the current data
	 * in place.
	 */
	public void refreshScreen(){
		boolean refresh = YRCPlatformUI.getConfirmation("yrc_AlertDetailsRefreshScreenTitle", "yrc_AlertDetailsRefreshScreenMessage");
		if(refresh){
			loadInitialData();
		}
	}
	/**
	 * Replaces the details model directly and re-evaluates the buttons. A null element would fail
	 * when its Status is read.
	 */
	public void setExceptionDetailsModel(Element exceptionDetails) {
		setModel(EXCEPTION_DETAILS, exceptionDetails);
		updateButtonBasedOnStatus(exceptionDetails.getAttribute("Status"));
	}

}
