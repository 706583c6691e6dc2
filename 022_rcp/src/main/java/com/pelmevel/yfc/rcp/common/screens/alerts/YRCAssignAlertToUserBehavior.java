/*
 * Drives the assign-to-user screen. initPage requests the list of users in the logged-in user's
 * organization and stores it as the "UserList" model. assignException checks the typed login ID
 * against that list, adds the InboxKey, and sends assignException and getExceptionDetails
 * together. handleApiCompletion routes the results: success stores the refreshed details and
 * closes the shell, the concurrency error code sets the view's refresh flag and closes it, and
 * other assignment errors open a blocking dialog.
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

public class YRCAssignAlertToUserBehavior extends YRCBehavior implements
        IYRCAlertConstants {
    /**
     * This is the owner composite cast in the constructor, so any other owner type fails with
     * ClassCastException.
     */
    YRCAssignAlertToUser view = null;
    private static final String ASSIGNMENT_DETAILS = "AssignmentDetails";
    private static final String EXCEPTION_DETAILS = "ExceptionDetails";
    private Element inputElem;

    public YRCAssignAlertToUserBehavior(Composite ownerComposite, String formId,
            Element inputElem) {
        super(ownerComposite, formId, inputElem);
        view = (YRCAssignAlertToUser) ownerComposite;
        this.inputElem = inputElem;
        // The lock id read with the alert details is carried into the assignment input at
        // AssignmentDetails/Inbox/@Lockid.
        registerStaticTargetBinding(ASSIGNMENT_DETAILS + ":"
                + "/AssignmentDetails/Inbox/@Lockid",
                "getExceptionDetails:/Inbox/@Lockid");
    }

    private void loadInitialData() {
        YRCApiContext ctx = new YRCApiContext();
        ctx.setApiName("getUserList");
        ctx.setInputXml(getUserListInput());
        ctx.setFormId(YRCAssignAlertToUser.FORM_ID);
        callApi(ctx);
    }

    /**
     * Produces a single User element whose OrganizationKey is copied from the logged-in user's
     * element.
     */
    private Document getUserListInput() {
        Document inputElem = YRCXmlUtils
                .createDocument("User");
        inputElem.getDocumentElement().setAttribute(
                "OrganizationKey",
                YRCPlatformUI.getUserElement().getAttribute(
                        "OrganizationKey"));
        return inputElem;
    }

    public void initPage() {
        loadInitialData();
        setModel("getExceptionDetails", inputElem);
    }

    /**
     * The argument is not read; the check uses this behavior's own UserList model. It returns
     * false for a blank ID, true when no list is loaded (nothing to check against), and otherwise
     * true only when a User element with that Loginid exists.
     */
    private boolean isValidUserSelected(Element inputElem) {
        String selectedLoginID = view.getAssignedToText().getText();
        if (!YRCPlatformUI.isVoid((selectedLoginID))) {
            Element userList = getModel("UserList");
            if (YRCPlatformUI.isVoid(userList)) {
                return true;
            }

            // an XPath literal cannot hold both quote characters
            if (selectedLoginID.indexOf('\'') >= 0
                    && selectedLoginID.indexOf('"') >= 0) {
                return false;
            }
            // The ID is wrapped in whichever quote it lacks. For example, o'neil contains an
            // apostrophe, so it becomes /UserList/User[@Loginid="o'neil"].
            String quote = selectedLoginID.indexOf('\'') < 0 ? "'" : "\"";
            String evaluateExpression = "/UserList/User[@Loginid="
                    + quote + selectedLoginID + quote + "]";
            Node userNode = (Node) YRCXPathUtils.evaluate(userList,
                    evaluateExpression, XPathConstants.NODE);
            if (!YRCPlatformUI.isVoid(userNode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The user is validated before any input is built, so an invalid ID sends no API call.
     */
    public void assignException() {
        Element elem = view.getFindUser().getMyBehavior().getModel(
                "UserList");
        if (!isValidUserSelected(elem)) {
            YRCPlatformUI.showError("yrc_Invalid_User_Title",
                    "yrc_Invalid_User_Message");
            return;
        }
        // The collected target model includes the bound AssignToUserId and the statically bound
        // Lockid.
        Element inputElem = getTargetModel(ASSIGNMENT_DETAILS, false);
        addAdditionalAttrs(inputElem);
        YRCApiContext context = new YRCApiContext();
        // The two APIs run in this order, which is why assignAndClose reads output index 1 for the
        // details.
        context.setApiNames(new String[] { "assignException",
                "getExceptionDetails" });
        context.setInputXmls(new Document[] { inputElem.getOwnerDocument(),
                getAlertDetailsInput() });
        context.setFormId("com.pelmevel.yfc.rcp.common.screens.alerts.YRCAlertDetailsWizard");
        // Error popups are turned off so that failures are handled in handleApiCompletion instead.
        context.setShowError(false);
        callApi(context);
    }

    /**
     * The InboxKey comes from the element passed to the constructor, not from the current model.
     */
    private Document getAlertDetailsInput() {
        Document detailsInput = YRCXmlUtils
                .createDocument("Inbox");
        detailsInput.getDocumentElement().setAttribute(
                "InboxKey",
                inputElem
                        .getAttribute("InboxKey"));
        return detailsInput;
    }

    private void addAdditionalAttrs(Element inputElem) {
        // copy the alert's InboxKey into the Inbox element of the assignment input
        Element input = getModel("getExceptionDetails");
        Element inbox = YRCXmlUtils.getChildElement(inputElem,
                "Inbox", true);
        inbox.setAttribute(
                "InboxKey",
                input
                        .getAttribute("InboxKey"));
    }

    @Override
    public void handleApiCompletion(YRCApiContext ctx) {
        // A negative status means the call failed. Only assignException failures get handling
        // here, so a failed getUserList leaves the user list unset.
        if (ctx.getInvokeAPIStatus() < 0) { // check if api invocation failed.
            if (YRCPlatformUI.equals(ctx.getApiName(),
                    "assignException"))
                verifyErrorForConcurrency(ctx);
        } else {
            if (YRCPlatformUI.equals(ctx.getApiName(),
                    "assignException")) {
                assignAndClose(ctx);
            } else if (YRCPlatformUI.equals(ctx.getApiName(),
                    "getUserList")) {
                setUserList(ctx);
            }

        }
    }

    /**
     * A null output is ignored. Among other errors, only an output whose root element has children
     * is shown in the dialog.
     */
    private void verifyErrorForConcurrency(YRCApiContext ctx) {
        Document outputDoc = ctx.getOutputXml();
        if (outputDoc != null) {
            String errorCode = YRCUIUtils.getErrorCode(outputDoc);
            if ((!YRCPlatformUI.isVoid(errorCode))
                    && "YCP79_00003".equals(errorCode)) {
                // concurrency error
                closeAndUpdateError();
            }

            else if (outputDoc.getDocumentElement().hasChildNodes()) {
                YRCErrorDialog errorDialog = new YRCErrorDialog(outputDoc);
                errorDialog.setBlockOnOpen(true);
                errorDialog.open();
            }
        }
    }

    private void closeAndUpdateError() {
        view.setRefreshRequired(true);
        close();
    }

    private void assignAndClose(YRCApiContext ctx) {
        // Index 1 is the getExceptionDetails output, following the order set in assignException.
        setModel(EXCEPTION_DETAILS, ctx.getOutputXmls()[1]
                .getDocumentElement());
        close();
    }

    private void setUserList(YRCApiContext ctx) {
        Element userListElement = ctx.getOutputXml().getDocumentElement();
        setModel("UserList", userListElement);
        // Focus moves to the assignee field once the list has arrived.
        view.setFocus();
    }

    public void close() {
        // Closing the shell disposes this screen along with it.
        view.getShell().close();
    }

    @Override
    protected void setModel(String namespace, Element inputElem) {
        super.setModel(namespace, inputElem);
    }

    public void checkErrors() {
        if (hasError()) {
            this.showError();
        }
    }

    /**
     * Returns the details stored after a successful assignment.
     */
    public Element getExceptioDetails() {
        return getModel(EXCEPTION_DETAILS);
    }
}
