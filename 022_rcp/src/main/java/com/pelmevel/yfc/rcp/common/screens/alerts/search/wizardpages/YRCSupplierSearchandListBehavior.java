/*
 * Loads the query-type list when the panel is set up or reset, and loads the supplier list when a
 * search runs; each reply is stored in a model. init and reset both send getQueryTypeList with an
 * empty QueryType document. search first puts an empty SupplierID element into the SearchCriteria
 * model, then sends a request filtered to the SELLER role. handleApiCompletion picks the target
 * model from the API name: getSupplierList and getOrganizationList replies go to SuppList, and
 * getQueryTypeList replies go to StringQueryTypes.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts.search.wizardpages;

import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Behavior class for form
 * com.pelmevel.yfc.rcp.common.screens.alerts.search.wizardpages
 * .YRCSupplierSearchandList.
 */
public class YRCSupplierSearchandListBehavior extends YRCBehavior {
    public YRCSupplierSearchandListBehavior(Composite ownerComposite,
            String formId, Object inputObject) {
        super(ownerComposite, formId, inputObject);

    }

    /**
     * Only query types are requested here; the supplier list is fetched when search is called.
     */
    public void init() {
        loadIntialDataAndSetModel();
    }

    private void loadIntialDataAndSetModel() {
        callQueryTypeList();
    }

    private void callQueryTypeList() {
        YRCApiContext context = new YRCApiContext();
        context.setApiName("getQueryTypeList");
        // The request body is a new document whose root is an empty QueryType element, so no
        // filter is sent.
        Document queryTypeDoc = YRCXmlUtils.createDocument("QueryType");
        context.setInputXml(queryTypeDoc);
        context.setFormId("com.pelmevel.yfc.rcp.common.screens.alerts.search.wizardpages.YRCSupplierSearchandList");
        callApi(context);
    }

    /**
     * Requests the organizations that have the SELLER role; in dev mode the
     * supplier list api is used instead.
     */
    private void callSuppList() {
        // The role filter is added under the SuppList_input target model's element, so any values
        // already bound into that model are sent with the request.
        Element organizationlement = getTargetModel("SuppList_input");
        Element orgRoleList = YRCXmlUtils.createChild(organizationlement,
                "OrgRoleList");
        Element orgRole = YRCXmlUtils.createChild(orgRoleList, "OrgRole");
        orgRole.setAttribute("RoleKey", "SELLER");

        YRCApiContext context = new YRCApiContext();
        // Whichever API is chosen, handleApiCompletion treats the two names the same way and
        // stores the reply in SuppList.
        if (YRCPlatformUI.isDevMode()) {
            context.setApiName("getSupplierList");
        } else {
            context.setApiName("getOrganizationList");
        }
        // The owner document is passed instead of a new one, so the OrgRoleList child built above
        // goes with the request.
        Document orgDoc = organizationlement.getOwnerDocument();
        context.setInputXml(orgDoc);
        context.setFormId("com.pelmevel.yfc.rcp.common.screens.alerts.search.wizardpages.YRCSupplierSearchandList");
        callApi(context);
    }

    /**
     * SearchCriteria is replaced with a new empty SupplierID root before the request is sent.
     */
    public void search() {
        Element targetElement = YRCXmlUtils
                .createDocument("SupplierID")
                .getDocumentElement();
        setModel("SearchCriteria", targetElement);
        callSuppList();
    }

    public void handleApiCompletion(YRCApiContext context) {
        // A negative status writes a trace line and returns, so every model keeps its earlier
        // content.
        if (context.getInvokeAPIStatus() < 0) {
            YRCPlatformUI.trace("xml not found :" + "SCVOrderSearchAndList");
            return;
        }

        // Replies from any other API name are ignored.
        if (YRCPlatformUI.equals(context.getApiName(), "getSupplierList")
                || YRCPlatformUI.equals(context.getApiName(),
                        "getOrganizationList")) {
            setSuppList(context);
        } else if (YRCPlatformUI.equals(context.getApiName(), "getQueryTypeList")) {
            setQueryTypeList(context);
        }

    }

    /**
     * The whole root element of the reply becomes the StringQueryTypes model.
     */
    private void setQueryTypeList(YRCApiContext context) {
        Element queryTypeListElement = context.getOutputXml()
                .getDocumentElement();
        setModel("StringQueryTypes", queryTypeListElement);
    }

    private void setSuppList(YRCApiContext context) {
        Element supplierList = context.getOutputXml().getDocumentElement();
        setModel("SuppList", supplierList);
    }

    /**
     * Only the query types are requested again; the Supplier, SuppList and SearchCriteria models
     * are left as they are.
     */
    public void reset() {
        loadIntialDataAndSetModel();
    }

    /** 
     * This method is to reset all the fields present in the panel.
     */
    public void resetFields() {
        // Replace the Supplier model with an empty element to clear the bound fields.
        Element targetElement = YRCXmlUtils.createDocument("Supplier")
                .getDocumentElement();
        setModel("Supplier", targetElement);
    }
}
