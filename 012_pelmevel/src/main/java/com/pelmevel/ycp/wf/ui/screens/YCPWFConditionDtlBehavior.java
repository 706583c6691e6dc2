package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.awt.event.ActionEvent;

/**
 * The behavior of the condition detail form. The form edits the Condition element it is opened
 * with; Save creates the condition (no ConditionKey yet) or updates it through the workflow
 * servlet, as the condition builder does, and hands the saved condition back to the open forms,
 * from which the repository screen creates or refreshes its tree node.
 */
public class YCPWFConditionDtlBehavior extends YCPDetailsBehavior {

    /** A form opened without a Condition element edits a new condition. */
    protected void getData(YFCDocument inDoc) {
        super.getData("Condition".equals(inDoc.getDocumentElement().getTagName()) ? inDoc : YFCDocument.createDocument("Condition"));
    }

    public void btnSaveActionPerformed(ActionEvent ev) {
        if (hasError())
            return;
        YFCElement model = (YFCElement) getForm().getModel();
        boolean create = YFCObject.isVoid(model.getAttribute("ConditionKey"));
        YFCDocument inDoc = YFCDocument.createDocument();
        inDoc.appendChild(inDoc.importNode(model, true));
        YFCDocument outDoc = getForm().getFrame().post(getForm().getFrame().getBaseURL() + YCPWFBehavior.REPOSITORY_API,
                create ? "createCondition" : "updateCondition", inDoc);
        model.setAttributes(outDoc.getDocumentElement().getAttributes());
        setModel(model);
        YCPScreenUtils.fireUIChange(this, model, create ? 0 : 1);
    }
}
