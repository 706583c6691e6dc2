/*
 * Drives the alert search wizard page. On construction it sends seven lookup APIs in one batch,
 * whose outputs fill the page's dropdown models. On search it builds a getExceptionList query from
 * the criteria model and the status checkboxes. handleApiCompletion routes every result by API
 * name or by "Operation" user data. Search results go to setExceptionList, which shows the first
 * rows and, when more than 35 records exist, sends one lazy-loading call that starts after
 * LastInboxKey and merges the new rows into a clone of the first result. The fields apicalls,
 * loadedlist, inputElem2 and inputElem11 carry state between search, the first result and the
 * lazy-load result.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts.search.wizardpages;

import com.pelmevel.yfc.rcp.IYRCCellModifier;
import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizardPageBehavior;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.common.screens.alerts.IYRCAlertConstants;
import com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertSearchHandler;
import com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertSearchWizardBehavior;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class YRCAlertSearchWizardPageBehavior extends YRCWizardPageBehavior implements
	IYRCAlertConstants {
    public static String EXCEPTION_DETAILS = "ExceptionDetails";

    private YRCAlertSearchHandler alertSearchHandler;
    /**
     * Element passed to the three-argument constructor and read by initPage for source bindings;
     * with the two-argument constructor it stays null.
     */
    private Element inputElem1;
    /**
     * Deep clone of the first getExceptionList result. Lazy-loaded rows are imported into it, and
     * it becomes the ExceptionList model after the second call.
     */
    private Element inputElem11;
    /**
     * 0 while the first search result is awaited; 1 once the lazy-loading call has been sent.
     * setExceptionList picks its merge branch from this value.
     */
    private int apicalls=0;
    /**
     * Copy of the search input, reused with InboxKey paging attributes as the lazy-loading
     * request.
     */
    private Element inputElem2;
    /**
     * InboxKeys of the first result. The lazy-load pass removes matches from it so rows already
     * shown are not added twice.
     */
    private ArrayList loadedlist=null;
    /**
     * Set only by the two-argument constructor; addAdditionalAttrs reads the status checkboxes
     * from it.
     */
    private YRCAlertSearchWizardPage page = null;

    public YRCAlertSearchWizardPageBehavior(Composite ownerComposite,
	    String formId) {
	super(ownerComposite);
	// ownerComposite must be a YRCAlertSearchWizardPage, or the cast throws ClassCastException.
	this.page = (YRCAlertSearchWizardPage) ownerComposite;

	// Lookup lists start loading while the page is being built, so dropdowns can fill before the
	// user searches.
	loadInitialData();
    }

    public YRCAlertSearchWizardPageBehavior(Composite ownerComposite,
	    String formId, Element input) {
	super(ownerComposite);
	this.inputElem1 = input;

	loadInitialData();

    }

    public void initPage() {
	setSourceBindings(this.inputElem1);
    }

    /**
     * Only the Input/Inbox child is bound, as the search criteria model; a missing Input or Inbox
     * leaves the criteria model untouched.
     */
    private void setSourceBindings(Element input) {
	if (!YRCPlatformUI.isVoid(input)) {
	    Element inputElement = YRCXmlUtils.getChildElement(input, "Input");

	    if (!YRCPlatformUI.isVoid(inputElement)) {
	    	Element searchCriteriaElement = YRCXmlUtils.getChildElement(inputElement, "Inbox");
	
	    	if (!YRCPlatformUI.isVoid(searchCriteriaElement)) 
	    		setModel(YRCAlertSearchWizardPage.GET_EXCEPTION_LIST_INPUT, searchCriteriaElement);
	    }

	    Element outputElement = YRCXmlUtils
		    .getChildElement(input, "Output");

	    if (!YRCPlatformUI.isVoid(outputElement)) {
	
		Element resultsElement = YRCXmlUtils.getChildElement(
			outputElement, "InboxList");

		if (!YRCPlatformUI.isVoid(resultsElement)) {
		}
	    }
	}
    }

    private void loadInitialData() {
    	YRCApiContext context = new YRCApiContext();
    	// Order matters: updateModel reads outputs by index (0 queue, 1 query type, 2 payment
    	// status, 3 carrier service, 4 ship node, 5 exception type, 6 scac). It also matters that
    	// getQueueList comes first, because handleApiCompletion recognises this batch by that
    	// first name.
    	context.setApiNames(new String[] {"getQueueList","getQueryTypeList", "getPaymentStatusList",
    		"getCarrierServiceList","getShipNodeList","getExceptionTypeList","getScacList" });
    	// Input documents must stay in the same order as the API names above, one per API.
    	context.setInputXmls(new Document[] { getQueueListInput(),getQryTypeInput(),
    		getPaymentStatusListInput(),getCarrierServiceListInput(),getShipNodeListInput(),getExceptionTypeList(), getCarrierListInput()});
    	context.setFormId("com.pelmevel.yfc.rcp.common.screens.alerts.search.wizards.YRCAlertSearchWizard");
    	callApi(context);
    }

    /**
     * Public and static so both the initial batch and callExceptionTypeList can build the same
     * InboxType/InboxList/Inbox request template.
     */
    public static Document getExceptionTypeList() {
    	Element inboxType = YRCXmlUtils.createDocument("InboxType")
    		.getDocumentElement();
    	Element inboxList = YRCXmlUtils.createChild(inboxType, "InboxList");
    	YRCXmlUtils.createChild(inboxList, "Inbox");
    return inboxType.getOwnerDocument();
    }

    private Document getShipNodeListInput() {
    	return YRCXmlUtils.createDocument("ShipNodeList");
    }

    private Document getCarrierServiceListInput() {
    	return YRCXmlUtils.createDocument("CarrierService");
        }

    private Document getPaymentStatusListInput() {
    	return YRCXmlUtils.createDocument("PaymentStatus");
    }

    private Document getQryTypeInput() {
    	return YRCXmlUtils.createDocument("QueryType");
    }
    
    private Document getCarrierListInput() {
    	return YRCXmlUtils.createDocument("Scac");
    }

    /**
     * Returns the input document for the API 'getQueueList'
     *
     * @return Document
     */
    private Document getQueueListInput() {
    	// Built from a literal string rather than from createChild calls; the nested
    	// Queue/QueueSubscriptionList/QueueSubscription/User shape is the request template.
    	return YRCXmlUtils
    		.createFromString("<Queue><QueueSubscriptionList><QueueSubscription><User Loginid=''" +
    				" /></QueueSubscription></QueueSubscriptionList></Queue>");
    }

    /**
     * Pages resets its input document to blank values, returning it to its
     * state at the time of loading.
     */
    public void reset() {
    	// Replaces the criteria model with a fresh empty Inbox element, so any bound fields lose
    	// their values.
    	setModel(YRCAlertSearchWizardPage.GET_EXCEPTION_LIST_INPUT, YRCXmlUtils.createDocument("Inbox")
    		.getDocumentElement());
    }

    /**
     * Transfer data from the model elements in getExceptionListInput namespace
     * to the elements of getexceptionList input xml
     */
    public void search() {
    	// Resetting both fields makes the next getExceptionList result count as a first page, so
    	// loadedlist is rebuilt for this search.
    	apicalls=0;
    	loadedlist=null;
    	// get target element
    	Element targetModel = this.getTargetModel(
    		YRCAlertSearchWizardPage.GET_EXCEPTION_LIST_INPUT, true);
    	// Assumes the UserNameSpace model is set; its OrganizationKey feeds the owner filter
    	// below.
    	Element userNameSpaceElem= getModel("UserNameSpace");
    	targetModel = addAdditionalAttrs(targetModel);
    	String ownerKey=userNameSpaceElem.getAttribute("OrganizationKey");
    	// Adds an Or group under ComplexQuery: the first Exp matches OwnerKey equal to the user's
    	// organization key, and the second is an FLIKE on OwnerKey with a single-space value. A
    	// row matching either Exp passes.
    	Element complexQueryElement = YRCXmlUtils.createChild(targetModel, "ComplexQuery");
    	Element orElement = YRCXmlUtils.createChild(complexQueryElement, "Or");
    	Element expElement = YRCXmlUtils.createChild(orElement, "Exp");
    	
    	expElement.setAttribute("Name", "OwnerKey");
    	expElement.setAttribute("QryType", "EQ");
    	expElement.setAttribute("Value", ownerKey);
    	expElement = YRCXmlUtils.createChild(orElement, "Exp");
    	expElement.setAttribute("Name", "OwnerKey");
    	expElement.setAttribute("QryType", "FLIKE");
    	expElement.setAttribute("Value", " ");
    	
    		

    	// set up the api context
    	YRCApiContext context = new YRCApiContext();
    	context.setApiName("getExceptionList");

    	// keep a copy of the input for the follow-up lazy loading call
    	inputElem2=YRCXmlUtils.getCopy(targetModel);	
    	context.setInputXml(targetModel.getOwnerDocument());
    	YRCPlatformUI.trace("Lazy Loading Alert Input:" +YRCXmlUtils.getString(targetModel));
    	
    	context.setFormId("com.pelmevel.yfc.rcp.common.screens.alerts.search.wizards.YRCAlertSearchWizard");
    	// Ties the call to the button panel control.
    	context.setOwnerControl(getControl("pnlButtonHolder"));
    	callApi(context);
    }

    /**
     * Maps the three status checkboxes onto one Status/StatusQryType pair. Example: open
     * unchecked, WIP and closed checked gives NE OPEN; only WIP checked gives EQ WIP; nothing
     * checked gives EQ NONE; all three checked leaves both values empty. All eight combinations
     * have a branch.
     */
    private Element addAdditionalAttrs(Element inputElem) {
		inputElem.setAttribute("FollowupDateQryType", "BETWEEN");
		inputElem.setAttribute("GeneratedOnQryType", "BETWEEN");

		boolean open = this.page.isOpenStatusSelected();
		boolean wip = this.page.isWIPStatusSelected();
		boolean close = this.page.isCloseStatusSelected();

		String status = "";
		String qryType = "";
		if (open && wip && close) {
			qryType = "";
			status = "";
		}
		else if (!open && wip && close) {
			qryType = "NE";
			status = "OPEN";
		}
		else if (open && !wip && close) {
			qryType = "NE";
			status = "WIP";
		}
		else if (open && wip && !close) {
			qryType = "NE";
			status = "CLOSED";
		}
		else if (open && !wip && !close) {
			qryType = "EQ";
			status = "OPEN";
		}
		else if (!open && wip && !close) {
			qryType = "EQ";
			status = "WIP";
		}
		else if (!open && !wip && close) {
			qryType = "EQ";
			status = "CLOSED";
		}
		else if (!open && !wip && !close) {
			qryType = "EQ";
			status = "NONE";
		}
		inputElem.setAttribute("StatusQryType", qryType);
		inputElem.setAttribute("Status", status);	
		return inputElem;
    }
    


    /**
     * Branch order matters. Single-API results are matched by name first. Editor openings are
     * matched by the "Operation" user data. The initial batch from loadInitialData is recognised
     * by carrying more than one API name, the first being getQueueList.
     */
    public void handleApiCompletion(YRCApiContext ctx) {
	// continue processing if the API was sucessful.
	if (ctx.getInvokeAPIStatus() >= 0) {

	    // if the controlling api is getExceptionList
	    if ("getExceptionList".equals(ctx.getApiName())) {
		// retrieve the output document.
		Element outputElem = ctx.getOutputXml().getDocumentElement();

		// The users query results in a list containing 0 or more
		// alerts.
		setExceptionList(outputElem);

	    } else if (ctx.getApiName().equals("getExceptionTypeList")) {
		// Reached by the standalone call from callExceptionTypeList; its output goes to
		// sExceptionTypeList, not to the namespace updateModel fills.
		updateInitialData(ctx);
	    }

	    else if ("OpenOrderDetailsEditor".equals(ctx.getUserData("Operation"))) {
			// Routed by user data, because both editor actions call the same getExceptionDetails
			// API and only the Operation value tells them apart.
			openOrderDetailsEditor(ctx);
	    }
	    else if ("OpenShipmentDetailsEditor".equals(ctx
		    .getUserData("Operation"))) {
			openShipmentDetailsEditor(ctx);
	    }
	    else if (!YRCPlatformUI.isVoid(ctx.getApiNames()) && ctx.getApiNames().length > 1
	    		&& "getQueueList".equals(ctx.getApiNames()[0]))  {
	    	// The initial seven-API batch from loadInitialData.
	    	updateModel(ctx);
	    }else if ("getExceptionListForLazyLoading".equals(ctx.getApiName())) {
		    // retrieve the output document.
			Element secondResult = ctx.getOutputXml().getDocumentElement();
			// setExceptionList treats this as the merge pass, because apicalls was set to 1 before
			// the call was sent.
			setExceptionList(secondResult);
		}
	}
    }

    /**
     * Open the order details editor for the selected exception
     * 
     * @param ctx
     */
    private void openOrderDetailsEditor(YRCApiContext ctx) {
	// Get a handle of the container EntryPoint for the wizards, the
	// YRCAlertSearchHandler
	alertSearchHandler = ((YRCAlertSearchWizardBehavior) this
		.getWizBehavior()).getAlertSearchHandler();
	// The OrderHeaderKey comes from the root of the getExceptionDetails output.
	alertSearchHandler.openOrderEditor(this.getOrderHeaderKey(ctx
		.getOutputXml()));
    }

    public YRCAlertSearchHandler getAlertSearchHandler() {

	// Requires the wizard behavior to be a YRCAlertSearchWizardBehavior.
	return ((YRCAlertSearchWizardBehavior) this
			.getWizBehavior()).getAlertSearchHandler();
    }

    /**
     * Open the shipment details screen for the selected alert
     * 
     * @param ctx
     */
    private void openShipmentDetailsEditor(YRCApiContext ctx) {
	// Get a handle of the container EntryPoint for the wizards, the
	// YRCAlertSearchHandler
	alertSearchHandler = ((YRCAlertSearchWizardBehavior) this
		.getWizBehavior()).getAlertSearchHandler();
	// The ShipmentNo comes from the root of the getExceptionDetails output.
	alertSearchHandler.openShipmentDetailsEditor(this
		.getShipmentNo(ctx.getOutputXml()));
    }

    private void updateInitialData(YRCApiContext ctx) {
	Element getExceptionTypeList = ctx.getOutputXml().getDocumentElement();
	setModel("sExceptionTypeList",getExceptionTypeList);
    }

    /**
     * takes a getExceptionList output document and updates the model class
     */
    
    private void setExceptionList(Element results) {
    	NodeList inboxNodes;

    	// Total count reported by the server; compared with 35 below to decide whether more rows
    	// are fetched.
    	int totalNumberOfRecords= YRCXmlUtils.getIntAttribute(results, "TotalNumberOfRecords");
    	int inboxCount;

    	if(apicalls==0){
    		// Kept separately because later imports go into this clone, which then replaces the
    		// model set from results.
    		inputElem11 = (Element)results.cloneNode(true); 

    		updateAlertListView(results);
    		inboxNodes = results.getElementsByTagName("Inbox");

    		// Built only once per search, since search sets loadedlist to null.
    		if(loadedlist==null){
    			loadedlist=new ArrayList();
    			for(int i=0;i<inboxNodes.getLength();i++){
    				Element eItem=(Element) inboxNodes.item(i);
    				loadedlist.add(eItem.getAttribute("InboxKey"));
    			}
    		}

    		inboxCount=inboxNodes.getLength();

    		if (inboxCount!=0){
    			// The next request asks for InboxKey greater than LastInboxKey, up to 500 records,
    			// so it continues after the rows already shown.
    			String inboxKey=results.getAttribute("LastInboxKey");
    			inputElem2.setAttribute("InboxKeyQryType", "GT");
    			inputElem2.setAttribute("InboxKey", inboxKey);
    			inputElem2.setAttribute("MaximumRecords", String.valueOf(500));
    			// Example: TotalNumberOfRecords 120 sends one follow-up; 30 sends none and
    			// apicalls stays 0. The merge branch sends no further call, so each search makes
    			// at most one lazy-loading request.
    			if(totalNumberOfRecords>35)
    			{	
    				apicalls++;
    				YRCApiContext context = new YRCApiContext();
    				context.setApiName("getExceptionListForLazyLoading");
    				YRCPlatformUI.trace("Lazy Loading Alert Input:" +YRCXmlUtils.getString(inputElem2));
    				context.setInputXml(inputElem2.getOwnerDocument());
    				context.setFormId("com.pelmevel.yfc.rcp.common.screens.alerts.search.wizards.YRCAlertSearchWizard");
    				context.setOwnerControl(getControl("pnlButtonHolder"));
    				callApi(context);
    			} 
    		} 


    	}else if (apicalls==1){
    		NodeList exceptionList = results.getElementsByTagName("Inbox");
    		Element elemInbox = null;
    		for(int i=0;i<exceptionList.getLength();i++){

    			elemInbox=(Element)exceptionList.item(i);
    			// Duplicate check: with loadedlist [A, B] and lazy rows B and C, B is removed from
    			// the list and skipped, and C is imported. Once the list is empty, every remaining
    			// row is imported.
    			if(loadedlist.size()>0){
    				if(loadedlist.contains(elemInbox.getAttribute("InboxKey"))){
    					loadedlist.remove(elemInbox.getAttribute("InboxKey"));
    				}else{
					YRCXmlUtils.importElement(inputElem11, elemInbox);
    				}
    			}else{
					YRCXmlUtils.importElement(inputElem11, elemInbox);
    			}
			}
    		// Swaps the merged clone in as the ExceptionList model, which also sends another
    		// getExceptionTypeList call.
    		updateAlertListView(inputElem11);
    	}
    }
    
    /**
     * Takes an resultant Alert list and updates the Alert List View. It also
     * makes the call to the API getExceptionTypeList to get the Alert type. This
     * will be used in filter in the alert list view.
     * 
     * @param alertsListElem
     */
    public void updateAlertListView(Element alertsListElem) {
    	// Every view update sends getExceptionTypeList; the answer is handled by the
    	// getExceptionTypeList branch of handleApiCompletion.
    	callExceptionTypeList();
    setModel("ExceptionList", alertsListElem);
    }

    private void callExceptionTypeList() {
    	YRCApiContext context = new YRCApiContext();
    	context.setApiName("getExceptionTypeList");
    	context.setInputXml(getExceptionTypeList());
    	context.setFormId(getFormId());
    	callApi(context);
        }

    /**
     * Updates the model from the output document of getQueueList,
     * getQueryTypeList and getExceptionTypeList
     * 
     * @param ctx
     */
    private void updateModel(YRCApiContext ctx) {
	// Update the namespace element for each owned element
    	Element getQueueListElem = ctx.getOutputXmls()[0].getDocumentElement();
    	Element getQueryTypeListElem=ctx.getOutputXmls()[1].getDocumentElement();
    	// The query type list is filtered before it is stored in its namespace.
    	manipulateQueryTypeList(getQueryTypeListElem);
    	Element getPaymentStatusListElem=ctx.getOutputXmls()[2].getDocumentElement();
    	Element getCarrierServiceListElem=ctx.getOutputXmls()[3].getDocumentElement();
    	Element getExceptionTypeList = ctx.getOutputXmls()[5].getDocumentElement();
    	Element getScacListElem=ctx.getOutputXmls()[6].getDocumentElement();
    	setModel(YRCAlertSearchWizardPage.QUEUE_NAME_SPACE, getQueueListElem);
    	setModel(
    		YRCAlertSearchWizardPage.QUERY_TYPE_NAME_SPACE,
    		getQueryTypeListElem);
    	setModel(
    		YRCAlertSearchWizardPage.PAYMENT_STATUS_NAME_SPACE,
    		getPaymentStatusListElem);
    	setModel(
    		YRCAlertSearchWizardPage.CARRIER_SERVICE_NAME_SPACE,
    		getCarrierServiceListElem);
    	// Index 4 holds the getShipNodeList output.
    	setModel("ShipNodeList",ctx.getOutputXmls()[4].getDocumentElement());
    	setModel(
    		YRCAlertSearchWizardPage.ALERT_TYPE_NAME_SPACE,
    		getExceptionTypeList);
    	setModel(YRCAlertSearchWizardPage.SCAC_LIST_NAME_SPACE, getScacListElem);
    }

    /**
     * Removes every QueryType element whose QueryType attribute is LIKE, changing the element in
     * place.
     */
    public static void manipulateQueryTypeList(Element eQueryTypeList) {
    NodeList qryTypeList = eQueryTypeList.getElementsByTagName("QueryType");
    Element eQryType=null;
    String value=null;
    	for (int i = 0; i < qryTypeList.getLength(); i++) {
    	eQryType = (Element) qryTypeList.item(i);
    	value = eQryType.getAttribute("QueryType");
    		if (value.equals("LIKE")) {
    			eQryType.getParentNode().removeChild(eQryType);
    		}
    	}
    }

    /**
     * This method checks for the following validations 1. Whether any widget in
     * the page contains an error.
     * 
     * @see com.pelmevel.yfc.rcp.YRCWizardPageBehavior#checkErrors()
     */
    public boolean checkErrors() {
	// Returns true after showing the error, so the caller can stop page progression.
	if (this.hasError()) {
	    this.showError();
	    return true;
	} else
	    return false;
    }

    public void pageAboutToBeShown() {
    }

    public void showAlertDetails(Element alertElement) {
	// Get a handle over the YRCAlertSearchHandler
	YRCAlertSearchHandler alertSearchHandler = ((YRCAlertSearchWizardBehavior) this
		.getWizBehavior()).getAlertSearchHandler();
	// Does nothing when no handler exists or the alert details editor is not available.
	if (alertSearchHandler != null
		&& alertSearchHandler.isAlertDetailsEditorAvailable()) {
	    alertSearchHandler.openAlertDetailsEditor(alertElement);
	}

    }

    public void showOrderDetails(Object element) {
	YRCApiContext ctx = new YRCApiContext();
	// This Operation value routes the getExceptionDetails result to openOrderDetailsEditor.
	ctx.setUserData("Operation", "OpenOrderDetailsEditor");
	getExceptionDetails(element, ctx);
    }

    private void getExceptionDetails(Object element, YRCApiContext ctx) {
	ctx.setApiName("getExceptionDetails");
	ctx.setFormId(getFormId());

	Element input = YRCXmlUtils.createDocument("Inbox").getDocumentElement();

	// element must be a DOM Element carrying InboxKey; any other type throws ClassCastException.
	Element inboxKeyElement = (Element) element;
	YRCXmlUtils.setAttribute(input, "InboxKey", inboxKeyElement
		.getAttribute("InboxKey"));
	Document inputXml = input.getOwnerDocument();
	ctx.setInputXml(inputXml);
	this.callApi(ctx);
    }

    private String getOrderHeaderKey(Document exceptionDetails) {
	String orderHeaderKey = null;
	Element modelElement = exceptionDetails.getDocumentElement();
	// The result is null only when the document has no root element; a missing attribute yields an
	// empty string under DOM rules.
	if (modelElement != null) {
	    orderHeaderKey = modelElement.getAttribute("OrderHeaderKey");
	}

	return orderHeaderKey;
    }

    private String getShipmentNo(Document exceptionDetails) {
	String shipmentNo = null;
	Element modelElement = exceptionDetails.getDocumentElement();
	if (modelElement != null) {
	    shipmentNo = modelElement.getAttribute("ShipmentNo");
	}

	return shipmentNo;
    }

    public void showShipmentDetails(Object element) {
	YRCApiContext ctx = new YRCApiContext();
	// This Operation value routes the getExceptionDetails result to openShipmentDetailsEditor.
	ctx.setUserData("Operation", "OpenShipmentDetailsEditor");
	getExceptionDetails(element, ctx);
    }

    public void selectAllCheckBox(IYRCCellModifier modifier) {
	Element checkBoxEle = getModel("ExceptionList");
	Element child;
	for (Iterator iter = YRCXmlUtils.getChildren(checkBoxEle); iter
		.hasNext();) {
		child = (Element) iter.next();
	    YRCXmlUtils.setAttribute(child, "Checked", "Y");
	    // Each row is pushed to the cell modifier so the Checked column redraws row by row.
	    modifier.update(child, new String[] { "@Checked" });
	}
    }

    public void deSelectAllCheckBox() {
	Element checkBoxEle = getModel("ExceptionList");
	Element child;
	for (Iterator iter = YRCXmlUtils.getChildren(checkBoxEle); iter
		.hasNext();) {
		child = (Element) iter.next();
	    // Unlike selectAllCheckBox, no cell modifier is used here; repopulateModel below refreshes
	    // the whole model at once.
	    YRCXmlUtils.setAttribute(child, "Checked", "N");
	}
	// mark the model dirty
	this.repopulateModel("ExceptionList");
    }

    public void closeAllCheckedAlerts() {
	Element inboxKeyEle = getModel("ExceptionList");
	ArrayList apiNamesList = new ArrayList();
	Element child = null;
	Element inbox = null;
	boolean atLeastOneRowSelected = false;
	ArrayList inputXmlList = new ArrayList();
	
	YRCApiContext ctx = new YRCApiContext();
	ctx.setFormId(getFormId());
	Element input;
	// A ResolutionDetails document is built for every row, but only checked rows are kept.
	// Example: three rows with rows 1 and 3 checked give two resolveException calls in one batch.
	for (Iterator children = YRCXmlUtils.getChildren(inboxKeyEle); children
		.hasNext();) {
			input = YRCXmlUtils.createDocument("ResolutionDetails")
		.getDocumentElement();
			input.setAttribute("AutoResolvedFlag", "N");
			input.setAttribute("IgnoreUEErrors", "N");
			input.setAttribute("ResolvedBy", YRCPlatformUI.getUserId());

			child = (Element) children.next();
			inbox = YRCXmlUtils.createChild(input, "Inbox");
			inbox
				.setAttribute("InboxKey", YRCXmlUtils.getAttribute(child,
				"InboxKey"));

			if (YRCXmlUtils.getAttribute(child, "Checked")
				.equalsIgnoreCase("Y")) {
			atLeastOneRowSelected = true;
			// Documents and API names are added together, so both lists keep the same length and
			// order, as setInputXmls and setApiNames need.
			inputXmlList.add(input.getOwnerDocument());
			apiNamesList.add("resolveException");
	}
	}
	if (atLeastOneRowSelected) {
			// If the user declines the confirmation, no call is made.
			if(YRCPlatformUI.getConfirmation("yrc_Confirmation", "yrc_CloseSelectedAlertConfirmation")){
			String[] apiNames=(String[])apiNamesList.toArray(new String[0]);
			Document[] inputXmls=new Document[inputXmlList.size()];
			inputXmls=(Document[])inputXmlList.toArray(inputXmls);
			ctx.setInputXmls(inputXmls);
			ctx.setApiNames(apiNames);
			// Marks the batch with StatusChange CLOSED in its user data.
			ctx.setUserData("StatusChange", "CLOSED");
			this.callApi(ctx);
			}
		} else {
			//Show error dialog
				YRCPlatformUI.showError("yrc_Error",
				"yrc_SelectAtleastOneAlert");
		}
	}
}
