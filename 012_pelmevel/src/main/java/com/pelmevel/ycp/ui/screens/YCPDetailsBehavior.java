package com.pelmevel.ycp.ui.screens;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * The behavior of a generic detail screen: it reads the record the screen was opened with (its
 * model, with the screen's master data under MasterData) from the server, lets the screen set its
 * defaults and fill itself (setDefaults, setData), and on Save calls the screen's Create or Modify
 * API with the model (beforeSaveActions, massageInputDocument), then tells the open forms. Mode 0
 * creates a record, 1 modifies the record whose key the model holds. A form that is not a generic
 * screen edits the element it was opened with and hands it back on Save.
 */
public class YCPDetailsBehavior extends YCPBehavior {

    /**
     * 0 creates a record, 1 modifies one. Only setMode changes it.
     */
    protected int mode = 0;

    private YCPUIScreenManager scrnMgr;
    private YFCElement inputElement;
    protected YFCDocument detailsDocument;
    private YFCElement detailModelElement;
    private YFCElement masterDataElement;
    private boolean allowToModify = true;
    /**
     * Lets only the first setData count the form off the frame's form count.
     */
    private boolean firstSetData = true;

    public EventHandler[] getEventHandlers() {
        return new EventHandler[] { new EventHandler("btnSave", "btnSaveActionPerformed", "action", "actionPerformed", true) };
    }

    /**
     * The argument is the input element or a map holding it as "Document"; a ModifyFlag of N in
     * it opens the screen read-only.
     */
    public void init(Object obj) {
        // A form without a generic screen definition leaves scrnMgr null. Every later step then
        // works on the input itself.
        if (YCPUIScreenManager.doesFormExist(getForm().getName()))
            scrnMgr = new YCPUIScreenManager(getForm());
        YFCDocument inDoc = YFCDocument.createDocument();
        YFCElement in = null;
        if (obj instanceof YFCElement) {
            in = (YFCElement) obj;
        } else if (obj instanceof Map && ((Map) obj).get("Document") != null) {
            in = ((YFCDocument) ((Map) obj).get("Document")).getDocumentElement();
        }
        if (in != null)
            inDoc.appendChild(inDoc.importNode(in, true));
        else
            inDoc = YFCDocument.createDocument(scrnMgr == null ? "Input" : scrnMgr.getEntityName());
        inputElement = inDoc.getDocumentElement();
        // Read only when present. Without ModifyFlag the screen stays modifiable.
        if (inputElement.hasAttribute("ModifyFlag"))
            allowToModify = inputElement.getBooleanAttribute("ModifyFlag");
        // Order matters: the model is read, then defaults are set on it, then the form is filled
        // from it.
        getData(inDoc);
        setDefaults();
        // setData touches Swing components, so it runs on the event dispatch thread. invokeAndWait
        // makes init return only once the form is filled.
        if (SwingUtilities.isEventDispatchThread()) {
            setData();
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        setData();
                    }
                });
            } catch (Exception ex) {
                // Interruption, or an exception thrown in setData, comes out of invokeAndWait
                // checked and is rethrown wrapped.
                throw new YFCException(ex);
            }
        }
    }

    /**
     * Reads the screen's model (the record and its master data) for the input; a form that is
     * not a generic screen edits the input itself.
     */
    protected void getData(YFCDocument inDoc) {
        // The model is built from a copy, so inputElement keeps the values the screen was opened
        // with. The title suffixes are read from it.
        YFCDocument copy = YFCDocument.createDocument();
        copy.appendChild(copy.importNode(inDoc.getDocumentElement(), true));
        if (scrnMgr == null) {
            setDetailModelDocument(copy);
            return;
        }
        setDetailModelDocument(scrnMgr.getModelDocument(copy));
        // Mode follows the record read from the server, not the input.
        setMode(detailModelElement);
    }

    private void setDetailModelDocument(YFCDocument doc) {
        detailsDocument = doc;
        detailModelElement = doc.getDocumentElement();
        // Null when the model has no MasterData child.
        masterDataElement = detailModelElement.getChildElement("MasterData");
    }

    /** Called once the model is read, before setData: a screen sets its default values. */
    public void setDefaults() {
    }

    /** Fills the form from the model and enables its actions. */
    public void setData() {
        setUniqueKeyAndTitle();
        setModel(detailModelElement);
        enableActions(getActionsToEnable(allowToModify));
        // The first call counts this form off. Later calls, after a save, only check whether all
        // forms are loaded.
        checkAllFormsLoaded(firstSetData);
        firstSetData = false;
    }

    /** A record being modified gets the form id and its key as the form's key; the title follows. */
    public void setUniqueKeyAndTitle() {
        if (scrnMgr == null)
            return;
        String primaryKey = scrnMgr.getPrimaryKeyAttribute();
        // Only a record being modified, with a key attribute defined, gets a unique key. Form id
        // "F1" and key "100" give "F1-100".
        if (mode == 1 && !YFCObject.isVoid(primaryKey))
            getForm().setUniqueKey(scrnMgr.getFormID() + "-" + detailModelElement.getAttribute(primaryKey));
        getForm().setTitle(getScreenTitle(new StringBuffer(scrnMgr.getTitle()), getTitleSuffix(),
                getAdditionalTitleSuffix(), detailModelElement));
    }

    public String[] getActionsToEnable(boolean allowModify) {
        // A read-only screen passes a single empty name, so neither btnSave nor
        // btnExtendedAttributes is listed.
        if (!allowModify)
            return new String[] { "" };
        return new String[] { "btnSave", "btnExtendedAttributes" };
    }

    /** Mode 1 (modify) when the element holds the record's key, else 0 (create). */
    public void setMode(YFCElement elem) {
        String primaryKey = scrnMgr == null ? null : scrnMgr.getPrimaryKeyAttribute();
        // Both the key attribute's name and its value in the element must be non-void for mode 1.
        mode = !YFCObject.isVoid(primaryKey) && !YFCObject.isVoid(elem.getAttribute(primaryKey)) ? 1 : 0;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Saves the model through the screen's Create (mode 0) or Modify API, without its master data,
     * and tells the open forms; a created record is then modified from here on.
     */
    public void btnSaveActionPerformed(ActionEvent ev) {
        // Nothing is saved while the form shows an error.
        if (hasError())
            return;
        YFCDocument saveDoc = YFCDocument.createDocument();
        // Saving works on a copy, so removing MasterData and the changes made by beforeSaveActions
        // do not reach the model the form shows.
        saveDoc.appendChild(saveDoc.importNode(detailModelElement, true));
        YFCElement saveRoot = saveDoc.getDocumentElement();
        YFCElement md = saveRoot.getChildElement("MasterData");
        if (md != null)
            saveRoot.removeChild(md);
        beforeSaveActions(saveRoot);
        saveDoc = massageInputDocument(saveDoc);
        if (scrnMgr == null) {
            // the form hands its edited element back to the forms that listen
            YCPScreenUtils.fireUIChange(this, saveDoc.getDocumentElement(), YCPUIChangeEvent.CHANGE);
            return;
        }
        // The API name is picked from the mode before the save. The reply's attributes are then
        // merged onto the model.
        YFCDocument outDoc = scrnMgr.callDetailActionAPI(mode == 0 ? "Create" : "Modify", saveDoc);
        // Taken before setMode runs below, because a create whose reply holds the new key switches
        // the mode to 1.
        int changeMode = mode == 0 ? YCPUIChangeEvent.CREATE : YCPUIChangeEvent.CHANGE;
        // A null or empty reply leaves the model, mode and title as they were, and no other form
        // is told.
        if (outDoc != null && outDoc.getDocumentElement() != null) {
            detailModelElement.setAttributes(outDoc.getDocumentElement().getAttributes());
            setMode(detailModelElement);
            setUniqueKeyAndTitle();
            setModel(detailModelElement);
            YCPScreenUtils.fireUIChange(this, outDoc.getDocumentElement(), changeMode);
        }
    }

    /** Called with the element to save; a screen completes or cleans it here. */
    public void beforeSaveActions(YFCElement modelElem) {
    }

    /** Called with the document to save, which is sent as returned. */
    public YFCDocument massageInputDocument(YFCDocument inDoc) {
        return inDoc;
    }

    /** Reads the screen's master data again for the current model. */
    public void refreshMasterData() {
        if (scrnMgr == null)
            return;
        YFCDocument inDoc = YFCDocument.createDocument();
        inDoc.appendChild(inDoc.importNode(detailModelElement, true));
        YFCDocument outDoc = scrnMgr.refreshMasterData(inDoc);
        // The old MasterData is removed first, so the model holds only the one read now.
        YFCElement old = detailModelElement.getChildElement("MasterData");
        if (old != null)
            detailModelElement.removeChild(old);
        masterDataElement = detailModelElement.importNode(outDoc.getDocumentElement());
    }

    public void printAllFormsLoadedMessage() {
        checkAllFormsLoaded(false);
    }

    public YCPUIScreenManager getScreenManager() {
        return scrnMgr;
    }

    public YFCElement getInputElement() {
        return inputElement;
    }

    public YFCDocument getDetailModelDocument() {
        return detailsDocument;
    }

    public YFCElement getDetailModelElement() {
        return detailModelElement;
    }

    public void setDetailModelElement(YFCElement elem) {
        detailModelElement = elem;
    }

    public YFCElement getMasterDataElement() {
        return masterDataElement;
    }

    public void setMasterDataElement(YFCElement elem) {
        masterDataElement = elem;
    }

    public boolean getAllowToModify() {
        return allowToModify;
    }

    public void setAllowModify(boolean allow) {
        allowToModify = allow;
        // The form's actions follow the new right at once.
        enableActions(getActionsToEnable(allow));
    }

    /** A read-only screen (no modify right) has its bound fields disabled. */
    public void disableDetailScreen() {
        if (!allowToModify)
            disableBoundFields(getForm());
    }

    private void disableBoundFields(Container c) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            String name = children[i].getName();
            // Components named "xml:…" are bound fields and are disabled. Their own children are
            // not visited, while other containers are searched.
            if (name != null && name.startsWith("xml:"))
                children[i].setEnabled(false);
            else if (children[i] instanceof Container)
                disableBoundFields((Container) children[i]);
        }
    }

    /** Sets up the form's lookup fields on the model, with this behavior as theirs. */
    public void initLookupComponents(YFCElement model) {
        initLookups(getForm(), model);
    }

    private void initLookups(Container c, YFCElement model) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof YCPLookupField) {
                YCPLookupField lookup = (YCPLookupField) children[i];
                // Set before initLookup, so the lookup already carries this behavior while it is
                // set up.
                lookup.putClientProperty("ParentBehaviorClass", this);
                lookup.initLookup(getForm(), model);
            } else if (children[i] instanceof Container) {
                initLookups((Container) children[i], model);
            }
        }
    }

    /** The value of the screen's title suffix attribute in the input. */
    protected String getTitleSuffix() {
        String attr = scrnMgr == null ? null : scrnMgr.getTitleSuffixAttr();
        // A void attribute name, or a missing attribute in the input, gives "".
        return YFCObject.isVoid(attr) ? "" : inputElement.getAttribute(attr, "");
    }

    protected String getAdditionalTitleSuffix() {
        String attr = scrnMgr == null ? null : scrnMgr.getAdditionalTitleSuffixAttr();
        return YFCObject.isVoid(attr) ? "" : inputElement.getAttribute(attr, "");
    }
}
