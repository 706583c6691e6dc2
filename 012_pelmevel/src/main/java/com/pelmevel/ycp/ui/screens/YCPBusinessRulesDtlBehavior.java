package com.pelmevel.ycp.ui.screens;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;

/**
 * The behavior of a business rules screen: its model is a list of rules (RulesList with a Rules
 * child per rule, RuleSetFieldName and RuleSetValue) that the screen asks for in
 * createInputDocument; the screen shows each rule as an attribute named by its field, and on save
 * each rule takes its value back from that attribute.
 */
public abstract class YCPBusinessRulesDtlBehavior extends YCPDetailsBehavior {

    /** True when the model is the rules the screen asks for rather than the screen's input. */
    public boolean isFormModelRequired() {
        // With false, the screen's input is read as any detail screen's. A screen returns true to
        // read the rules from createInputDocument.
        return false;
    }

    /** The rules the screen shows (RulesList with Rules children naming RuleSetFieldName). */
    public abstract YFCDocument createInputDocument();

    protected void getData(YFCDocument inDoc) {
        if (!isFormModelRequired()) {
            super.getData(inDoc);
            return;
        }
        YFCDocument rulesDoc = createInputDocument();
        // The input's attributes are copied onto the rules root, so the keys the screen was opened
        // with go along with the read.
        rulesDoc.getDocumentElement().setAttributes(inDoc.getDocumentElement().getAttributes());
        super.getData(rulesDoc);
    }

    /** Each rule takes its value from the attribute named by its field, which is then dropped. */
    public void beforeSaveActions(YFCElement modelElem) {
        for (Iterator i = modelElem.getChildren(); i.hasNext();) {
            YFCElement rule = (YFCElement) i.next();
            String field = rule.getAttribute("RuleSetFieldName");
            // Only Rules children that name a field whose attribute is present are touched. If two
            // rules name the same field, only the first gets its value, because the attribute is
            // removed after it.
            if ("Rules".equals(rule.getNodeName()) && field != null && modelElem.hasAttribute(field)) {
                rule.setAttribute("RuleSetValue", modelElem.getAttribute(field));
                modelElem.removeAttribute(field);
            }
        }
    }

    /** The input of an inner list of the screen: the list for the screen's organization. */
    public YFCDocument createInnerpanelListInputDoc(String listName) {
        YFCDocument doc = YFCDocument.createDocument(listName);
        // Reads the input element set in init, so this is for use after init.
        doc.getDocumentElement().setAttribute("CallingOrganizationCode", getInputElement().getAttribute("CallingOrganizationCode"));
        return doc;
    }
}
