/*
 * Saves a set of form extensions as an XML extension file. For fields whose data map holds an
 * action id, an action class and a key sequence, it also adds matching action, command, key
 * binding and context entries to the owning plugin's plugin.xml. saveFile builds the extension
 * document (related tasks first, then one Form element per form with its fields, set-data, layouts
 * and styles) and writes it. It then passes every form through updatePluginFileForForm. That path
 * reads plugin.xml again for each context and each field and writes it back only when something
 * was added, so each step sees what earlier steps wrote. Entries that already exist are found by
 * XPath lookups, skipped, and noted in the static pluginXmlUpdateWarnings, which is reset for each
 * form.
 */
package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXPathUtils;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCExtnUtils;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCInternalConstants;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTaskExtensionHandler;
import com.pelmevel.yfc.rcp.internal.YRCTblClmFieldExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * All members are static, so the only state kept between calls is in the static fields below.
 */
public class ExtensionFileHelper {
    static final String ACTIONSET_EXTENSION_POINT = "org.eclipse.ui.actionSets";
    static final String ACTIONSET_NODE_NAME = "actionSet";
    static final String ACTION_NODE_NAME = "action";
    static final String ACTION_ID_ATTR_NAME = "id";
    
    /**
     * Shared by every call: updatePluginFileForForm clears it for each form, and the action,
     * command and key-binding importers append a note whenever their entry already exists in
     * plugin.xml.
     */
    private static String pluginXmlUpdateWarnings = new String();

    private static Element styleElem;
	
	

	/**
	 * Builds a Forms document with a GlobalExtensions/Tasks section, then one Form element per
	 * form. Forms with a void ID are skipped in the extension file but still go through the
	 * plugin.xml update. Any exception is traced and false is returned.
	 */
	public static boolean saveFile(File extensionFile, String pluginName, ArrayList forms) {
        // Any checked or runtime exception from building the document, writing it or updating
        // plugin.xml ends in the outer catch, which traces it and returns false.
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            // Forms is the root element, and GlobalExtensions/Tasks is created before any Form so
            // it stays the first child even when there are no related tasks.
            Element formsElement = createChild(document, "Forms");
            Element globalExtns = createChild(formsElement, "GlobalExtensions");
            Element tasks = createChild(globalExtns, "Tasks");
            // write information about the root element
            writeRootAttributes(formsElement, pluginName);

            // Related tasks are copied inside their own try so that a runtime failure there only
            // leaves Tasks incomplete, while the forms are still written.
            try {
                saveRelatedTask(tasks);
            } catch (RuntimeException rex) {
                YRCPlatformUI.trace(
                        "Exception occured while temporarily storing related task in the extension file.", rex);
            }

            // for each form write out its information
            for (YRCFormExtension formExtension : (ArrayList<YRCFormExtension>) forms) {
                if(!YRCPlatformUI.isVoid(formExtension.getID()))
                {
                	Element formElement = createChild(formsElement, "Form");
                    writeFormAttributes(formExtension, formElement);
                    // create child elements
                    writeFieldAttributes(formExtension, formElement);
                }
            }
            // The extension file is written before plugin.xml is touched, so a later plugin.xml
            // failure leaves this file on disk even though saveFile returns false.
            YRCXmlUtils.write2File(document, extensionFile.getAbsolutePath());
            updatePluginFileForForms(forms);
        } catch (Exception ex) {
            YRCPlatformUI.trace("Exception occured while saving to yuix file", ex);
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies every element of the related-task list under Tasks, and a null list leaves Tasks
     * empty. The items are cast to Element, so the list must hold only DOM elements.
     */
    private static void saveRelatedTask(Element tasks) {
        ArrayList relatedTasks = YRCRelatedTaskExtensionHandler.getRelatedTasksList();
        if (relatedTasks != null) {
            for (Element task : (ArrayList<Element>) relatedTasks) {
                YRCXmlUtils.importElement(tasks, task);
            }
        }
    }

    /**
     * Updates plugin.xml for each form in list order, and an exception from any form stops the
     * loop and reaches saveFile's catch.
     */
    private static void updatePluginFileForForms(ArrayList forms) throws Exception {
        String formWarnings = new String();
        for (int i = 0; i < forms.size(); i++) {
            updatePluginFileForForm((YRCFormExtension) forms.get(i));
            // pluginXmlUpdateWarnings was just reset and refilled for this form only, so
            // formWarnings is replaced, not appended, for each form that has notes.
            if (!YRCPlatformUI.isVoid(pluginXmlUpdateWarnings)) {
                formWarnings = "Form Id:\n" + pluginXmlUpdateWarnings;
            }
        }
        if (!YRCPlatformUI.isVoid(formWarnings)) {
        }
    }

    /**
     * Handles one form. Fields that fail isValidField are skipped, and each remaining field gets
     * its own read-modify-write of plugin.xml through updatePluginFileForField.
     */
    private static void updatePluginFileForForm(YRCFormExtension formExtension) throws Exception {
        // Cleared per form so the previous form's notes do not carry over, and the import methods
        // append to it while this form's fields are processed.
        pluginXmlUpdateWarnings = new String();
        boolean contextForForm = false;
        int size = formExtension.getFieldExtentions().size();
        for (int i = 0; i < size; i++) {
            YRCFieldExtension fieldExtension = (YRCFieldExtension) formExtension.getFieldExtentions().get(i);
            if (!isValidField(fieldExtension)) {
                continue;
            }

            // The wizard-level flag chooses the context the key binding uses. A missing value or
            // "true" binds the field to the form's own ID, and any other value, for example
            // "false", binds it to the field's wizard page ID.
            String contextId = (String) fieldExtension.getDataAttributesMap().get(
                    YRCInternalConstants.IS_EXTN_KEY_CONTEXT_WIZARD_LEVEL);
            String formId = null;
            if (contextId == null || "true".equals(contextId)) {
                contextForForm = true;
                formId = fieldExtension.getForm().getID();
            } else {
                formId = fieldExtension.getWizardPageId();
                // A wizard page context is added before the field's binding that names it, and
                // updatePluginFileForContext skips it when it already exists, so a page shared by
                // several fields is added once.
                updatePluginFileForContext(formExtension, formId);
            }
            updatePluginFileForField(fieldExtension, formId);
        }

        // The form-level context is added once, after all fields, and only when at least one valid
        // field chose it.
        if (contextForForm) {
            updatePluginFileForContext(formExtension, formExtension.getID());
        }
    }

    /**
     * Reads plugin.xml, adds the context only when no context with the same id exists, and writes
     * the file back. Each call reads and writes the file again. Exceptions are printed and
     * passed on.
     */
    private static void updatePluginFileForContext(YRCFormExtension formExtension, String contextId) throws Exception {
        try {
            // The path comes from the form's plugin id, so the context is written into that
            // plugin's plugin.xml.
            String path = ExtnToolUtils.getResourcePath(formExtension.getPluginID(), "plugin.xml");
            Document document = YRCXmlUtils.createFromFileOrUrl(path);

            if (contextDefinitionAlreadyExists(contextId, document)) {
                return;
            }
            importContextForForm(contextId, document);
            YRCXmlUtils.write2File(document, path);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    private static boolean contextDefinitionAlreadyExists(String contextId, Document document) {

        String strXpath = "/plugin/extension[@point='org.eclipse.ui.contexts']/context[@id='" + contextId + "']/@id";
        Object obj = YRCXPathUtils.evaluate(document.getDocumentElement(), strXpath, XPathConstants.STRING);

        if (YRCPlatformUI.isVoid((String) obj)) {
            return false;
        }

        return true;
    }

    /**
     * Each call appends a new org.eclipse.ui.contexts extension holding one context rather than
     * reusing an existing one. Example: contextId OrderPage gives <extension
     * point='org.eclipse.ui.contexts'><context id='OrderPage' name='%OrderPage'/></extension>.
     */
    private static void importContextForForm(String contextId, Document document) {
        String strXmlTemplate = "<extension point='org.eclipse.ui.contexts'>"
                + "<context id='@FORM_ID@' name='%@FORM_ID@'/>" + "</extension>";

        strXmlTemplate = strXmlTemplate.replaceAll("@FORM_ID@", contextId);
        Document tempDocument = YRCXmlUtils.createFromString(strXmlTemplate);
        YRCXmlUtils.importElement(document.getDocumentElement(), tempDocument.getDocumentElement());
    }

    /**
     * A field takes part in the plugin.xml update only when ExtnActionId, ExtnActionClass and
     * ExtnKeySequence are all non-void in its data map. importElementForField repeats the same
     * test.
     */
    private static boolean isValidField(YRCFieldExtension fieldExtension) {
        String strActionId = (String) fieldExtension.getDataAttributesMap().get("ExtnActionId");
        String strActionClass = (String) fieldExtension.getDataAttributesMap().get("ExtnActionClass");
        String strKeySequence = (String) fieldExtension.getDataAttributesMap().get("ExtnKeySequence");

        if (YRCPlatformUI.isVoid(strActionId) || YRCPlatformUI.isVoid(strActionClass)
                || YRCPlatformUI.isVoid(strKeySequence)) {
            return false;
        }

        return true;
    }

    /**
     * Reads the plugin.xml of the field's form, imports the entries, and writes the file only when
     * importElementForField reports that the action was added. Exceptions are printed and rethrown
     * to updatePluginFileForForm.
     */
    private static void updatePluginFileForField(YRCFieldExtension fieldExtension, String formId) throws Exception {
        try {
            String path = ExtnToolUtils.getResourcePath(fieldExtension.getForm().getPluginID(), "plugin.xml");

            Document document = YRCXmlUtils.createFromFileOrUrl(path);

            if (importElementForField(fieldExtension, document, formId)) {
                YRCXmlUtils.write2File(document, path);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * The action decides the outcome: when its id already exists nothing is added and false stops
     * the write. After the action is added, the command and the binding are each added unless
     * already present, and true is returned even when one or both were skipped.
     */
    private static boolean importElementForField(YRCFieldExtension fieldExtension, Document document, String formId) {
        String strActionId = (String) fieldExtension.getDataAttributesMap().get("ExtnActionId");
        String strActionClass = (String) fieldExtension.getDataAttributesMap().get("ExtnActionClass");
        String strKeySequence = (String) fieldExtension.getDataAttributesMap().get("ExtnKeySequence");

        if (YRCPlatformUI.isVoid(strActionId) || YRCPlatformUI.isVoid(strActionClass)
                || YRCPlatformUI.isVoid(strKeySequence)) {
            return false;
        }
        if (!importActionIdForField(fieldExtension, strActionId, strActionClass, document, formId)) {
            return false;
        }
        importCommandForField(fieldExtension, strActionId, document, formId);
        importKeyBindingForField(fieldExtension, strActionId, strKeySequence, document, formId);

        return true;

    }

    /**
     * Adds the action under the form's own actionSet. The duplicate check looks through every
     * actionSet of every actionSets extension, so an id used anywhere in the plugin blocks it.
     */
    private static boolean importActionIdForField(YRCFieldExtension fieldExtension, String strActionId,
            String strActionClass, Document document, String formId) {
        String strXpath = "/plugin/extension[@point='org.eclipse.ui.actionSets']/actionSet/action[@id='" + strActionId
                + "']/@id";

        if (isExistingElement(document, strXpath)) {
            // A duplicate is recorded as a note rather than thrown, so saving goes on with the
            // next field.
            pluginXmlUpdateWarnings += "Action Id: " + strActionId + ".\n";
            return false;
        }

        // This lookup does not filter on the extension point: it finds the actionSet named
        // <formId>.extn.actionSet under any extension, and getExtensionElement returns that
        // actionSet, so the action is imported into it.
        strXpath = "/plugin/extension/actionSet[@id='"+formId+".extn.actionSet']";
        Element extensionElement = getExtensionElement(document.getDocumentElement(), formId, strXpath,
                "<extension point='org.eclipse.ui.actionSets'>" + "<actionSet id='@FORM_ID@.extn.actionSet'"
                        + " label='@FORM_ID@.extn.actionSet'" + " visible='true'/>" + "</extension>");

        // Example: action id ship and class a.b.ShipAction give <action class='a.b.ShipAction'
        // definitionId='ship.extn.command' id='ship' label='%ship' style='push'/>, whose
        // definitionId equals the command id built in importCommandForField.
        String strXmlTemplate = "<action class='@ACTION_CLASS@'" + " definitionId='@ACTION_ID@.extn.command'"
                + " id='@ACTION_ID@'" + " label='%@ACTION_ID@'" + " style='push'/>";
        strXmlTemplate = strXmlTemplate.replaceAll("@ACTION_ID@", strActionId);
        strXmlTemplate = strXmlTemplate.replaceAll("@ACTION_CLASS@", strActionClass);

        Document tempDocument = YRCXmlUtils.createFromString(strXmlTemplate);
        Element actionElement = tempDocument.getDocumentElement();
        YRCXmlUtils.importElement(extensionElement, actionElement);

        return true;
    }

    /**
     * Adds the command that the action's definitionId names, inside a per-form
     * org.eclipse.ui.commands extension with id <formId>.extn.commands that is created on first
     * use.
     */
    private static void importCommandForField(YRCFieldExtension fieldExtension, String strActionId, Document document,
            String formId) {
        String strXpath = "/plugin/extension[@point='org.eclipse.ui.commands']/command[@id='" + strActionId
                + ".extn.command']/@id";

        // An existing command with the same id is left unchanged, and the action added earlier
        // still refers to it through definitionId.
        if (isExistingElement(document, strXpath)) {
            pluginXmlUpdateWarnings += "Command: " + strActionId + ".extn.command";
            return;
        }

        strXpath = "/plugin/extension[@id='" + formId + ".extn.commands'][@point='org.eclipse.ui.commands']";
        Element extensionElement = getExtensionElement(document.getDocumentElement(), formId, strXpath,
                "<extension id='@FORM_ID@.extn.commands'" + " name='%@FORM_ID@.extn.commands'"
                        + " point='org.eclipse.ui.commands'/>");

        String strXmlTemplate = "<command id='@ACTION_ID@.extn.command'" + " name='%@ACTION_ID@.extn.command'/>";
        strXmlTemplate = strXmlTemplate.replaceAll("@ACTION_ID@", strActionId);

        Document tempDocument = YRCXmlUtils.createFromString(strXmlTemplate);
        Element actionElement = tempDocument.getDocumentElement();
        YRCXmlUtils.importElement(extensionElement, actionElement);

    }

    /**
     * Adds the key binding for the field's command inside a per-form org.eclipse.ui.bindings
     * extension with id <formId>.extn.bindings, which is created on first use.
     */
    private static void importKeyBindingForField(YRCFieldExtension fieldExtension, String strActionId,
            String strKeySequence, Document document, String formId) {
        // A binding counts as a duplicate by its sequence alone, across every bindings extension
        // and regardless of command, context or scheme.
        String strXpath = "/plugin/extension[@point='org.eclipse.ui.bindings']/key[@sequence='" + strKeySequence
                + "']/@sequence";

        if (isExistingElement(document, strXpath)) {
            pluginXmlUpdateWarnings += "Key Sequence: " + strKeySequence;
            return;
        }

        strXpath = "/plugin/extension[@id='" + formId + ".extn.bindings'][@point='org.eclipse.ui.bindings']";
        Element extensionElement = getExtensionElement(document.getDocumentElement(), formId, strXpath,
                "<extension id='@FORM_ID@.extn.bindings'" + " name='%@FORM_ID@.extn.bindings'"
                        + " point='org.eclipse.ui.bindings'/>");

        // Example: action ship, formId OrderPage and sequence M1+S give a key with commandId
        // 'ship.extn.command', contextId 'OrderPage' and sequence 'M1+S'. contextId is the form or
        // wizard-page id whose context updatePluginFileForForm registers.
        String strXmlTemplate = "<key commandId='@ACTION_ID@.extn.command' contextId='@FORM_ID@'"
                + " schemeId='defaultYantraKeyConfigurations'" + " sequence='@SEQUENCE@'/>";

        strXmlTemplate = strXmlTemplate.replaceAll("@ACTION_ID@", strActionId);
        strXmlTemplate = strXmlTemplate.replaceAll("@FORM_ID@", formId);
        strXmlTemplate = strXmlTemplate.replaceAll("@SEQUENCE@", strKeySequence);

        Document tempDocument = YRCXmlUtils.createFromString(strXmlTemplate);
        Element actionElement = tempDocument.getDocumentElement();
        YRCXmlUtils.importElement(extensionElement, actionElement);

    }

    private static boolean isExistingElement(Document document, String strXpath) {
        Object obj = YRCXPathUtils.evaluate(document.getDocumentElement(), strXpath, XPathConstants.STRING);

        if (YRCPlatformUI.isVoid((String) obj)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the element that strXpath selects, creating it first from strXmlTemplate when the
     * lookup finds nothing. The template must produce a node that strXpath matches, otherwise the
     * second lookup also finds nothing and null is returned.
     */
    private static Element getExtensionElement(Element pluginElement, String formId, String strXpath, String strXmlTemplate) {
        Object obj = YRCXPathUtils.evaluate(pluginElement, strXpath, XPathConstants.NODE);

        if (YRCPlatformUI.isVoid((Element) obj)) {
            // Example: formId OrderPage turns the commands template into <extension
            // id='OrderPage.extn.commands' name='%OrderPage.extn.commands'
            // point='org.eclipse.ui.commands'/>, which the commands XPath then matches.
            strXmlTemplate = strXmlTemplate.replaceAll("@FORM_ID@", formId);
            Document tempDocument = YRCXmlUtils.createFromString(strXmlTemplate);
            Element actionElement = tempDocument.getDocumentElement();
            YRCXmlUtils.importElement(pluginElement, actionElement);

            // The lookup runs again so that the element returned is the one now under
            // pluginElement, which callers then import their entries into.
            obj = YRCXPathUtils.evaluate(pluginElement, strXpath, XPathConstants.NODE);
        }

        return (Element) obj;
    }

	// write root element attributes
    private static void writeRootAttributes(Element rootElement, String pluginName) {
        // applicationId comes from the running application container, not from the forms being
        // saved.
        rootElement.setAttribute("pluginId", pluginName);
        rootElement.setAttribute("applicationId", YRCApplicationContainerUtils.getContainerID());
    }

    private static void writeFormAttributes(YRCFormExtension form, Element formElement) {
        formElement.setAttribute("id", form.getID());
        formElement.setAttribute("extensionBehaviorName", form.getExtensionBehaviourName());
        boolean isWizard = form.isWizard();
        // wizard is stored as the text true or false.
        formElement.setAttribute("wizard", "" + isWizard);
    }
    
    /**
     * NewFields and ExistingFields are always created, even when empty, and fields keep their list
     * order within each group.
     */
    private static void writeFieldAttributes(YRCFormExtension form, Element formElement) {
        Iterator iterator = form.getFieldExtentions().iterator();
        Element newFieldsElement = createChild(formElement, "NewFields");
        Element existingFieldsElement = createChild(formElement, "ExistingFields");
        while (iterator.hasNext()) {
            YRCFieldExtension fieldExtension = (YRCFieldExtension) iterator.next();
            // isExistingField decides the shape of the output. An existing field carries its
            // attributes on ExistingField itself, while a new field gets a nested Field element
            // for them.
            if (fieldExtension.isExistingField()) {
                Element existingFieldElement = createChild(existingFieldsElement, "ExistingField");
                writeExistingField(fieldExtension, existingFieldElement);
            } else {
                Element newFieldElement = createChild(newFieldsElement, "NewField");
                writeCompleteNewField(fieldExtension, newFieldElement);
            }
        }
    }

    /**
     * visible, enabled and validationRequired are written only when true, so a false value is
     * recorded by leaving the attribute out. Optional strings are written only when non-void.
     */
    private static void writeExistingField(YRCFieldExtension field, Element fieldElement) {
        fieldElement.setAttribute("name", field.getName());
        fieldElement.setAttribute("type", field.getType());

        if (!YRCPlatformUI.isVoid(field.getAttachType())) {
            fieldElement.setAttribute("attachType", field.getAttachType());
        }
        if (field.isVisible()) {
            fieldElement.setAttribute("visible", field.isVisible() + "");
        }
        if (field.isEnabled()) {
            fieldElement.setAttribute("enabled", field.isEnabled() + "");
        }
        if (field.isValidationRequired()) {
            fieldElement.setAttribute("validationRequired", field.isValidationRequired() + "");
        }
        if (!YRCPlatformUI.isVoid(field.getAttachTo())) {
            fieldElement.setAttribute("attachTo", field.getAttachTo());
        }
        if (!YRCPlatformUI.isVoid(field.getDefaultValue())) {
            fieldElement.setAttribute("defaultValue", field.getDefaultValue());
        }
        if (!YRCPlatformUI.isVoid(field.getWizardPageId())) {
            fieldElement.setAttribute("wizardPageId", field.getWizardPageId());
        }

        // Table-column fields also record tableName and width. IsResizeable is left out when the
        // field reports the text undefined.
        if (field instanceof YRCTblClmFieldExtension) {
            fieldElement.setAttribute("tableName", ((YRCTblClmFieldExtension) field).getTableName());
            fieldElement.setAttribute("width", ((YRCTblClmFieldExtension) field).getWidth());
            if (!"undefined".equals(((YRCTblClmFieldExtension) field).isResizeable())) {
                fieldElement.setAttribute("IsResizeable", ((YRCTblClmFieldExtension) field).isResizeable());
            }
        }

        // Only a GridLayout is saved, and any other layout type is skipped. Layout data is always
        // handled as GridData.
        if (field.getLayout() != null && field.getLayout() instanceof GridLayout) {
            GridLayout layout = (GridLayout) field.getLayout();
            writeLayoutInfo(layout, fieldElement);
        }
        if (field.getLayoutData() != null) {
            GridData layoutData = field.getLayoutData();
            writeLayoutdataInfo(layoutData, fieldElement);
        }

        // Children of ExistingField end up in this order: Layout, LayoutData, SetData, then
        // styles.
        writeSetData(field.getDataAttributesMap(), fieldElement);

        updateStyleElement(field, fieldElement);

    }

    /**
     * For a new field the Field element, with its attributes and styles, comes first, followed by
     * SetData, Layout and LayoutData as its siblings under NewField.
     */
    private static void writeCompleteNewField(YRCFieldExtension fieldExtension, Element fieldElement) {
        writeNewField(fieldExtension, fieldElement);
        writeSetData(fieldExtension.getDataAttributesMap(), fieldElement);
        if (fieldExtension.getLayout() != null && fieldExtension.getLayout() instanceof GridLayout) {
            GridLayout layout = (GridLayout) fieldExtension.getLayout();
            writeLayoutInfo(layout, fieldElement);

        }
        if (fieldExtension.getLayoutData() != null) {
            GridData layoutData = fieldExtension.getLayoutData();
            writeLayoutdataInfo(layoutData, fieldElement);
        }

    }

    /**
     * name, type, attachType and attachTo are always set, and isAdvanced is always written as true
     * or false. visible, enabled, validationRequired and the table flags appear only when true.
     */
    private static void writeNewField(YRCFieldExtension fieldExtension, Element fieldElement) {
        Element newlyAddedFieldElement = createChild(fieldElement, "Field");
        newlyAddedFieldElement.setAttribute("name", fieldExtension.getName());
        newlyAddedFieldElement.setAttribute("type", fieldExtension.getType());
        newlyAddedFieldElement.setAttribute("attachType", fieldExtension.getAttachType());
        if (!YRCPlatformUI.isVoid(fieldExtension.getExternalPnlClass())) {
            newlyAddedFieldElement.setAttribute("className", fieldExtension.getExternalPnlClass());
        }
        if (!YRCPlatformUI.isVoid(fieldExtension.getCstmCtrlID())) {
            newlyAddedFieldElement.setAttribute("cstmCtrlID", fieldExtension.getCstmCtrlID());
        }
        if (fieldExtension.isVisible()) {
            newlyAddedFieldElement.setAttribute("visible", fieldExtension.isVisible() + "");
        }
        if (fieldExtension.isEnabled()) {
            newlyAddedFieldElement.setAttribute("enabled", fieldExtension.isEnabled() + "");
        }
    	// Styles go under Field here, while for an existing field they go directly under
    	// ExistingField.
    	updateStyleElement(fieldExtension, newlyAddedFieldElement);
            
        newlyAddedFieldElement.setAttribute("attachTo", fieldExtension.getAttachTo());
        if (fieldExtension.isValidationRequired()) {
            newlyAddedFieldElement.setAttribute("validationRequired", fieldExtension.isValidationRequired() + "");
        }
        if (!YRCPlatformUI.isVoid(fieldExtension.getDefaultValue())) {
            newlyAddedFieldElement.setAttribute("defaultValue", fieldExtension.getDefaultValue());
        }
        if (fieldExtension.isFilterRequired()) {
            newlyAddedFieldElement.setAttribute("filterRequired", "true");
        }
        if (fieldExtension.isSortRequired()) {
            newlyAddedFieldElement.setAttribute("sortRequired", "true");
        }
        if (fieldExtension.isMovable()) {
            newlyAddedFieldElement.setAttribute("movable", "true");
        }
        if (fieldExtension.isDbLocalized()) {
            newlyAddedFieldElement.setAttribute("dbLocalized", "true");
        }
        if (!YRCPlatformUI.isVoid(fieldExtension.getWizardPageId())) {
            newlyAddedFieldElement.setAttribute("wizardPageId", fieldExtension.getWizardPageId());
        }
        newlyAddedFieldElement.setAttribute("isAdvanced", String.valueOf(fieldExtension.isAdvanced()));
        
        if (fieldExtension instanceof YRCTblClmFieldExtension) {
            newlyAddedFieldElement.setAttribute("tableName", ((YRCTblClmFieldExtension) fieldExtension).getTableName());
            newlyAddedFieldElement.setAttribute("width", ((YRCTblClmFieldExtension) fieldExtension).getWidth());
            if (!"undefined".equals(((YRCTblClmFieldExtension) fieldExtension).isResizeable())) {
                newlyAddedFieldElement.setAttribute("IsResizeable", ((YRCTblClmFieldExtension) fieldExtension).isResizeable());
            }
        }

    }    

    /**
     * Public, so other code can write the styles block for a field. handleTextStyleForBC runs
     * before the style list is read, and list items must be Strings. Example: styles BORDER and
     * READ_ONLY give <styles><style style='BORDER'/><style style='READ_ONLY'/></styles>.
     */
    public static void updateStyleElement(YRCFieldExtension fieldExtension, Element newlyAddedFieldElement) {
		YRCExtnUtils.handleTextStyleForBC(fieldExtension);
		List styleLst = fieldExtension.getStyleList();
        //if no style is passed, then atleast add the NONE style
        if(styleLst == null) {
        	styleLst = new ArrayList();
        } 
		if(styleLst.size()==0) {
			// A missing or empty list is written as a single NONE style. When the field returned
			// an empty list, NONE is added to that list object itself, not to a copy made here.
			styleLst.add("NONE");
		}
		Element stylesElement = YRCXmlUtils.createChild(newlyAddedFieldElement, "styles");
		for(int i=0;i<styleLst.size();i++) {
			Element elem = YRCXmlUtils.createChild(stylesElement, "style");
			elem.setAttribute("style", (String) styleLst.get(i));
		}
	}

	/**
	 * Copying into a TreeMap sorts the entries by key, so SetData order is the same on every save.
	 * A TreeMap rejects a null key and entries are cast to String, so the map must hold non-null
	 * String keys and String values. Example: {b=2, a=1} gives SetData a=1, then b=2.
	 */
	private static void writeSetData(HashMap map, Element element) {
        Iterator i = null;
        TreeMap outputTreeMap = new TreeMap(map);
        Set keys = outputTreeMap.keySet();

        for (i = keys.iterator(); i.hasNext();) {
            String key = (String) i.next();
            String value = (String) outputTreeMap.get(key);

            Element setData = createChild(element, "SetData");
            setData.setAttribute("name", key);
            setData.setAttribute("value", value);
        }
    }

    /**
     * Each GridLayout value is written as its text form, for example numColumns 2 becomes "2" and
     * makeColumnsEqualWidth becomes "true" or "false".
     */
    private static void writeLayoutInfo(GridLayout layout, Element element) {
        Element layoutElement = createChild(element, "Layout");
        layoutElement.setAttribute("numberOfColumns", layout.numColumns + "");
        layoutElement.setAttribute("makeColumnsEqualWidth", layout.makeColumnsEqualWidth + "");
        layoutElement.setAttribute("horizontalSpacing", layout.horizontalSpacing + "");
        layoutElement.setAttribute("verticalSpacing", layout.verticalSpacing + "");
        layoutElement.setAttribute("marginWidth", layout.marginWidth + "");
        layoutElement.setAttribute("marginHeight", layout.marginHeight + "");
    }

    /**
     * Spans, grab flags, horizontal indent and size hints are written as text, and a hint left at
     * SWT.DEFAULT is saved as -1. Alignments are turned into names by getAlignmentString.
     */
    private static void writeLayoutdataInfo(GridData layoutData, Element element) {
        Element layoutdata = createChild(element, "LayoutData");
        layoutdata.setAttribute("hColSpan", layoutData.horizontalSpan + "");
        layoutdata.setAttribute("vColSpan", layoutData.verticalSpan + "");
        layoutdata.setAttribute("grabExcessHSpace", layoutData.grabExcessHorizontalSpace + "");
        layoutdata.setAttribute("grabExcessVSpace", layoutData.grabExcessVerticalSpace + "");
        layoutdata.setAttribute("hAlignment", getAlignmentString(layoutData.horizontalAlignment, true));
        layoutdata.setAttribute("vAlignment", getAlignmentString(layoutData.verticalAlignment, false));
        layoutdata.setAttribute("hIndent", layoutData.horizontalIndent + "");
        layoutdata.setAttribute("heightHint", layoutData.heightHint + "");
        layoutdata.setAttribute("widthHint", layoutData.widthHint + "");
    }

    /**
     * The axis chooses the word. BEGINNING or UP gives Beginning horizontally and Top vertically,
     * END or DOWN gives End or Bottom, and FILL and CENTER keep one name. Any other value falls
     * back to Beginning or Top. Example: SWT.END with isHorizontal false returns Bottom.
     */
    private static String getAlignmentString(int alignment, boolean isHorizontal) {
        if (alignment == SWT.BEGINNING || alignment == SWT.UP) {
            if (isHorizontal) {
                return "Beginning";
            }
            return "Top";
        }

        else if (alignment == SWT.FILL) {
            return "Fill";
        }

        else if (alignment == SWT.CENTER) {
            return "Center";
        }

        else if (alignment == SWT.END || alignment == SWT.DOWN) {
            if (isHorizontal) {
                return "End";
            }
            return "Bottom";
        }
        if (isHorizontal) {
            return "Beginning";
        }
        return "Top";
    }

    /**
     * Creates the element through the parent's owner document and appends it as the last child. It
     * is used for element parents.
     */
    private static Element createChild(Node parent, String name) {
        Document document = parent.getOwnerDocument();
        Element element = document.createElement(name);
        parent.appendChild(element);
        return element;
    }

    /**
     * A separate overload for the document itself, because getOwnerDocument returns null on a
     * Document node. Java picks it whenever the argument's static type is Document.
     */
    private static Element createChild(Document parent, String name) {
        Element element = parent.createElement(name);
        parent.appendChild(element);
        return element;
    }
	
}
