package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.wf.ui.screens.util.YCPWFRepository;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.event.ActionEvent;
import java.util.Map;

/**
 * The behavior of the condition detail form. The form edits the Condition element it is opened
 * with; Save creates the condition (no ConditionKey yet) or updates it through the workflow
 * servlet, as the condition builder does, and hands the saved condition back to the open forms,
 * from which the repository screen creates or refreshes its tree node.
 */
public class YCPWFConditionDtlBehavior extends YCPDetailsBehavior {

    /**
     * Opened by the repository screen with its parameters: the repository's condition of key MEK,
     * else a new process-model condition of the screen's process type, organization (its owner) and group.
     */
    public void init(Object obj) {
        // Only a parameter map without a Document entry is turned into a Condition element. Any
        // other object goes to super.init unchanged.
        if (obj instanceof Map && ((Map) obj).get("Document") == null) {
            Map params = (Map) obj;
            YFCElement condition = YFCDocument.createDocument("Condition").getDocumentElement();
            condition.setAttribute("ProcessTypeKey", (String) params.get("ProcessTypeKey"));
            condition.setAttribute("OwnerKey", (String) params.get("CallingOrganizationCode"));
            condition.setAttribute("GroupId", (String) params.get("GroupId"));
            condition.setAttribute("ConditionType", "PROCESS_MODELLING"); // what the repository lists
            if (params.get("MEK") != null) {
                YCPWFRepository repos = YCPWFRepository.getInstance((String) params.get("ProcessTypeKey"),
                        (String) params.get("CallingOrganizationCode"));
                // If several conditions share the key, the last one wins. With no match, the new
                // condition built above is kept.
                for (java.util.Iterator i = repos.getRoot().getElementsByTagName("Condition").iterator(); i.hasNext();) {
                    YFCElement e = (YFCElement) i.next();
                    if (params.get("MEK").equals(e.getAttribute("ConditionKey")))
                        condition = e;
                }
            }
            obj = condition;
        }
        super.init(obj);
    }

    /** A form opened without a Condition element edits a new condition. */
    protected void getData(YFCDocument inDoc) {
        // A document rooted in any other tag is dropped, not converted.
        super.getData("Condition".equals(inDoc.getDocumentElement().getTagName()) ? inDoc : YFCDocument.createDocument("Condition"));
    }

    public void btnSaveActionPerformed(ActionEvent ev) {
        if (hasError())
            return;
        YFCElement model = getForm().getModel();
        // No ConditionKey means the condition was never saved, so it is created. The key the
        // server returns is written onto the model, which makes the next Save an update.
        boolean create = YFCObject.isVoid(model.getAttribute("ConditionKey"));
        YFCDocument inDoc = YFCDocument.createDocument();
        // The model is imported deeply into a new document, and the post sends that copy.
        inDoc.appendChild(inDoc.importNode(model, true));
        YFCDocument outDoc = getForm().getFrame().post(getForm().getFrame().getBaseURL() + YCPWFBehavior.REPOSITORY_API,
                create ? "createCondition" : "updateCondition", inDoc);
        // The server's attributes, ConditionKey among them, are written onto the model before the
        // form is refreshed with it.
        model.setAttributes(outDoc.getDocumentElement().getAttributes());
        setModel(model);
        // This event is how the repository screen learns to add the node on CREATE or refresh it
        // on CHANGE.
        YCPScreenUtils.fireUIChange(this, model, create ? YCPUIChangeEvent.CREATE : YCPUIChangeEvent.CHANGE);
    }
}
