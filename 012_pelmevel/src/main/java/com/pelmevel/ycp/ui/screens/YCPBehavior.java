package com.pelmevel.ycp.ui.screens;

import com.pelmevel.ycp.ui.screens.forms.YCPLookupField;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.ui.YFCPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The behavior the configurator's screens share (list, detail and tree screens): opening and
 * showing other forms, the screen title, enabling the form's actions, the config-automation
 * form count and the server check of a lookup field's typed value.
 */
public class YCPBehavior extends YFCBehavior {

    /**
     * The backend class posted to when a lookup's value is validated.
     */
    static final String MASTER_DATA_SERVLET = "com.pelmevel.ycp.ui.backend.YCPGenericMasterData";

    private YCPLookupField editableTableLookupToValidate = null;

    public void trace(String message) {
        YCPUISystem.trace(message);
    }

    /** Binds the element to the form's components. */
    public void setModel(YFCElement elem) {
        getForm().setModel(elem);
    }

    public boolean hasError() {
        return getForm().hasError();
    }

    public void enableActions(String[] actionNames) {
        getForm().enableActions(actionNames);
    }

    /** Opens a form by id with the argument (an element or a map of parameters). */
    public YFCPanel newForm(String formId, Object arg) {
        return getFrame().newForm(formId, arg);
    }

    public YFCFrame getFrame() {
        // Falls back to the application frame when there is no form or the form is not yet in a
        // frame.
        YFCFrame frame = getForm() == null ? null : getForm().getFrame();
        return frame != null ? frame : YCPUISystem.getFrame();
    }

    /**
     * Shows a form opened from this screen: 1 as a docked form, 2 as a dialog over this form,
     * anything else in the frame's form area.
     */
    public void showForm(YFCPanel form, int displayMode) {
        switch (displayMode) {
        case 1:
            getFrame().dockForm(form);
            break;
        case 2:
            YCPScreenUtils.showDialog(getForm(), form);
            break;
        default:
            getFrame().showForm(form);
        }
    }

    /**
     * With config automation on (yfs.configautomation.enabled=Y) a loaded form counts itself off
     * the frame's form count (when setCount), and the frame says so once all forms are loaded.
     */
    public void checkAllFormsLoaded(boolean setCount) {
        // Only exactly "Y" enables this. A missing property or any other value returns at once.
        String automation = YFCConfigurator.getInstance().getProperty("yfs.configautomation.enabled");
        if (!"Y".equals(automation))
            return;
        // Uses the application frame directly, not the form's frame.
        YFCFrame frame = YCPUISystem.getFrame();
        // Decremented only while positive, so the count never goes below zero. A count of 1 drops
        // to 0, and the message below is then shown.
        if (setCount && frame.getFormCount() > 0) {
            frame.decrementFormCount();
            trace("YFCFrame.decrementFormCount(): " + frame.getFormCount());
        }
        // Also reached with setCount false, so any later call while the count is 0 shows the
        // message again.
        if (frame.getFormCount() == 0) {
            frame.setMessage(YFCFrame.getString("All_Forms_Loaded"));
            trace("All_Forms_Loaded" + YFCFrame.getString("All_Forms_Loaded"));
        }
    }

    /** The screen title: the title, then each non-void suffix after " : ", then the document type. */
    public String getScreenTitle(StringBuffer title, String titleSuffix, String additionalTitleSuffix,
            String docTypeDescription, YFCElement elem) {
        // Works on a copy, so the caller's buffer is left as it was. Title "Item", suffix "A1", a
        // void second suffix and type "Order" give "Item : A1 (Order)".
        StringBuffer sb = new StringBuffer(title.toString());
        if (!YFCObject.isVoid(titleSuffix))
            sb.append(" : ").append(titleSuffix);
        if (!YFCObject.isVoid(additionalTitleSuffix))
            sb.append(" : ").append(additionalTitleSuffix);
        if (!YFCObject.isVoid(docTypeDescription))
            sb.append(" (").append(docTypeDescription).append(")");
        return sb.toString();
    }

    public String getScreenTitle(StringBuffer title, String titleSuffix, String additionalTitleSuffix, YFCElement elem) {
        return getScreenTitle(title, titleSuffix, additionalTitleSuffix, getDocumentTypeDescription(elem), elem);
    }

    /** The description of the element's document type, when the screen was opened for one. */
    public String getDocumentTypeDescription(YFCElement elem) {
        // Without a DocumentType there is no description, even when DocumentTypeDescription is
        // set. A void description falls back to the DocumentType code.
        if (elem == null || YFCObject.isVoid(elem.getAttribute("DocumentType")))
            return null;
        String desc = elem.getAttribute("DocumentTypeDescription");
        return YFCObject.isVoid(desc) ? elem.getAttribute("DocumentType") : desc;
    }

    /** The title bar's tool tip the caller asked for (TitleBarToolTip of the input). */
    public String getTitleBarToolTip(YFCElement elem) {
        return elem == null ? null : elem.getAttribute("TitleBarToolTip");
    }

    /** Enter and Delete typed in the component go to ENTER_Pressed and DELETE_Pressed. */
    public void addKeyListenerToComponent(JComponent c) {
        // Each call adds another listener, so calling it twice on one component handles each key
        // twice.
        c.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ev) {
                if (ev.getKeyCode() == KeyEvent.VK_ENTER)
                    ENTER_Pressed();
                else if (ev.getKeyCode() == KeyEvent.VK_DELETE)
                    DELETE_Pressed();
            }
        });
    }

    /** Enter was typed in a component of addKeyListenerToComponent. */
    public void ENTER_Pressed() {
    }

    /** Delete was typed in a component of addKeyListenerToComponent. */
    public void DELETE_Pressed() {
    }

    /** Tells the user of an error in a message box of the frame. */
    public void popupError(String message) {
        getFrame().popupError(message);
    }

    /** Asks the user to confirm a warning (the message's key); true when the user goes on. */
    public boolean showWarningMessage(Component c, String messageKey) {
        // Closing the dialog is not YES_OPTION, so it counts as not going on.
        return JOptionPane.showConfirmDialog(c, getString(messageKey), getString("Warning"), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /** Tells the user of a warning. */
    public void showWarningWithoutOption(Component c, String message) {
        JOptionPane.showMessageDialog(c, message, getString("Warning"), JOptionPane.WARNING_MESSAGE);
    }

    /** Tells the user of an error in the component's screen. */
    public void showError(Component c, String message) {
        JOptionPane.showMessageDialog(c, message, getString("Error"), JOptionPane.ERROR_MESSAGE);
    }

    /** Screens with master data read it again from the server; a screen without has none. */
    public void refreshMasterData() {
    }

    /** The form that holds the component, or null. */
    public YFCPanel getParentYFCPanel(Container c) {
        // The component itself is tested first. The walk stops at the first YFCPanel going up.
        while (c != null && !(c instanceof YFCPanel))
            c = c.getParent();
        return (YFCPanel) c;
    }

    public YCPLookupField getEditableTableLookupToValidate() {
        return editableTableLookupToValidate;
    }

    public void setEditableTableLookupToValidate(YCPLookupField lookup) {
        editableTableLookupToValidate = lookup;
    }

    /**
     * Checks a value typed into a lookup against the server (validateEntityList: Result Success,
     * Failed or Multiple). A single match is taken into the field; none or several is shown as the
     * field's error. True when the field holds a valid value.
     */
    public boolean validateSingleLookup(YCPLookupField lookup) {
        // A lookup that needs no validation, or has no validation element, counts as valid without
        // a server call.
        if (!lookup.isValidationRequired())
            return true;
        YFCElement validationElem = lookup.getValidationElement();
        if (validationElem == null)
            return true;
        YFCDocument inDoc = YFCDocument.createDocument("EntityList");
        inDoc.getDocumentElement().importNode(validationElem);
        YFCDocument outDoc = getFrame().post(MASTER_DATA_SERVLET, "validateEntityList", inDoc);
        // The first child element of the reply is the result. If there is none, the status is
        // Failed.
        YFCElement result = outDoc.getDocumentElement().getFirstChildElement();
        String status = result == null ? YCPLookupField.YCPLOOKUP_VALIDATE_RESULT_FAILED : result.getAttribute("Result");
        if (YCPLookupField.YCPLOOKUP_VALIDATE_RESULT_SUCCESS.equals(status)) {
            // Result is dropped before the element is taken into the field, so it does not become
            // field data.
            result.removeAttribute("Result");
            lookup.importNodeAndSetNameAttribute(result);
            return true;
        }
        // The status itself, Failed or Multiple, is what the field is given as its error.
        lookup.showError(status);
        return false;
    }
}
