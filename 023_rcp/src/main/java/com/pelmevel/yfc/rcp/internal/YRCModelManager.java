/*
 * Binds SWT controls on one screen to XML DOM models that are keyed by a namespace, and moves
 * values both ways between them. Each bind method copies a control's binding definition into named
 * data keys on the control. The control is then registered, under the namespace prefix of each of
 * its bindings, in a namespace-to-control-list map. setModel stores an element and pushes it to
 * the controls registered for its namespace: options for combos and lists first, then formatted
 * values, content-assist lists and secondary table refreshes. getTargetModel goes the other way:
 * it builds a new element from the controls' current values, then fills static target bindings
 * from source models and merges any extension model. Bindings are strings such as
 * "Order:/Order/Lines/@No", and one string can hold several bindings separated by ";".
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCCellModifier;
import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCContentAssistDataDefinition;
import com.pelmevel.yfc.rcp.IYRCCustomControl;
import com.pelmevel.yfc.rcp.IYRCDynamicImageNameResolver;
import com.pelmevel.yfc.rcp.IYRCNullImageAndTextGetter;
import com.pelmevel.yfc.rcp.IYRCSearchAndListComposite;
import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCButtonBindingData;
import com.pelmevel.yfc.rcp.YRCComboBindingData;
import com.pelmevel.yfc.rcp.YRCContentAssistBindingData;
import com.pelmevel.yfc.rcp.YRCContentAssistData;
import com.pelmevel.yfc.rcp.YRCCstmCtrlBindingData;
import com.pelmevel.yfc.rcp.YRCCurrency;
import com.pelmevel.yfc.rcp.YRCDataFormatter;
import com.pelmevel.yfc.rcp.YRCFileUploadObject;
import com.pelmevel.yfc.rcp.YRCFormatResponse;
import com.pelmevel.yfc.rcp.YRCLabelBindingData;
import com.pelmevel.yfc.rcp.YRCLinkBindingData;
import com.pelmevel.yfc.rcp.YRCListBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCStdFocusAdapter;
import com.pelmevel.yfc.rcp.YRCStyledTextBindingData;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCTextBindingData;
import com.pelmevel.yfc.rcp.YRCTimer;
import com.pelmevel.yfc.rcp.YRCValidationResponse;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.YRCXPathUtils;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.automation.YRCAutomationModel;
import com.pelmevel.yfc.rcp.automation.YRCEventListenerManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class YRCModelManager {


    /**
     * Namespace to DOM element, filled by setModel only when refreshModelMap is true. getModel
     * checks this map before extendedModelMap, so a stored model hides an extension model under
     * the same namespace.
     */
    private final Map models = new HashMap();

    /**
     * Namespace to extension element, filled by setExtentionModel. It is the fallback in getModel,
     * it overrides entries from models in getModelsMap, and it is merged into the built target
     * model in getTargetModel.
     */
    private final Map extendedModelMap = new HashMap();

    /**
     * Namespace to an ArrayList of controls whose source binding names that namespace;
     * updateScreenFromModel walks this list to push values. The secondary map below holds tables
     * whose column source bindings point at a namespace other than the table's own, and those
     * tables are only refreshed when that namespace is set.
     */
    private final Map sourceBindingControlMap = new HashMap();
    private final Map secondarySourceBindingControlMap = new HashMap();

    /**
     * Namespace to controls whose target bindings name it. createTargetModelFromScreen reads
     * values back from these controls, and the key set tells getModelsMap, repopulateModel and
     * hasTargetNamespace which namespaces are target models.
     */
    private final Map targetBindingControlMap = new HashMap();

    /**
     * Namespace to Combo, CCombo or List controls whose options are built from repeating elements
     * of that namespace's model.
     */
    private final Map listBindingControlMap = new HashMap();

    /**
     * Namespace to Text controls whose suggestion lists are rebuilt from that namespace's model in
     * updateScreenFromModel.
     */
    private final Map contentAssistBindingControlMap = new HashMap();

    /*
     * Maps a binding namespace to a map of target binding to source binding.
     */
    private final Map staticTargetBindingMap = new HashMap();

    /**
     * Supplies the form id, plugin id, the field-in-error bookkeeping and the behaviors used for
     * dynamic bindings and table filter callbacks.
     */
    private YRCScreenHandler screenHandler = null;

    /**
     * Plugin id resolved once from the form id; used as the bundle scope for bundle-driven Combo
     * descriptions.
     */
    private final String pluginId;

    /**
     * Owner Document to XPath, filled by createXPath and read by getCachedXpath, so that list
     * lookups on a model reuse one XPath object per document.
     */
    private final HashMap xpathMap = new HashMap(7);

    /**
     * Namespace to XPath, so that a new document set under an already seen namespace reuses and
     * resets the same XPath object instead of creating another.
     */
    private final HashMap xpathNamespaceMap = new HashMap(7);

    /**
     * Keeps the screen handler and resolves pluginId from the handler's form id through
     * YRCCommandRepository; nothing is bound here, so initializeControlBinding must run for each
     * control afterwards.
     */
    YRCModelManager(Composite targetComposite, YRCScreenHandler inputScreenHandler) {
        super();
        this.screenHandler = inputScreenHandler;
        this.pluginId = YRCCommandRepository.getPluginId(
                inputScreenHandler.getFormId());
    }

    /**
     * Dispatches on the concrete SWT type. Table is checked before the generic Composite branch,
     * because a Table is also a Composite and would otherwise be taken for a custom control.
     * Controls of other types get only the name-as-data fallback below.
     */
    void initializeControlBinding(IYRCComposite ownerComposite, Control inControl) {
        if (inControl instanceof Text) {
            bind(ownerComposite, (Text) inControl);
        } else if (inControl instanceof Label) {
            bind(ownerComposite, (Label) inControl);
        } else if (inControl instanceof Link) {
            bind(ownerComposite, (Link) inControl);
        } else if (inControl instanceof Button) {
            bind(ownerComposite, (Button) inControl);
        } else if (inControl instanceof Combo) {
            bind(ownerComposite, (Combo) inControl);
        } else if (inControl instanceof List) {
            bind(ownerComposite, (List) inControl);
        } else if (inControl instanceof StyledText) {
            bind(ownerComposite, (StyledText) inControl);
        } else if (inControl instanceof Table) {
            bind(ownerComposite, (Table) inControl);
        } else if (inControl instanceof Composite && YRCScreenUtils.isCustomControl(inControl)) {
            bind(ownerComposite, (Composite) inControl);
        }

        // Use the control name as the control data when no data is set yet.
        Object controlName = inControl.getData("name");
        Object controlData = inControl.getData();
        // Existing control data is never overwritten. Only a control with null data takes its
        // "name" value, and a void name is merely traced in debug mode.
        if (controlData == null) {
            if (!YRCPlatformUI.isVoid(controlName)) {
                inControl.setData(controlName);
            } else if (YRCPlatformUI.isDebugMode()) {
                YRCPlatformUI.trace("no control name found. can't do setData for control.");
            }
        } else {
            // A mismatch between existing data and the name is only traced in debug mode; the
            // control keeps its data.
            if (YRCPlatformUI.isDebugMode()
                    && !controlData.equals(controlName)) {
                YRCPlatformUI.trace("getData is not null, hence not setting setData");
            }
        }
    }


    /**
     * Reads the binding definition from the custom control instance rather than from control data,
     * and copies source, target and name into the same keys the other controls use. Registration
     * passes true for isCustomControl, so the multi-binding warning is skipped. When
     * getBindingData returns null, any binding keys already on the control are still registered.
     */
    private void bind(IYRCComposite ownerComposite, Composite customCtrl) {
        IYRCCustomControl cstmCtrlInstance = YRCScreenUtils
                .getCustomControlInstance(customCtrl);
        YRCCstmCtrlBindingData data = cstmCtrlInstance.getBindingData();
        if (data != null) {
            if (customCtrl.getData() == null) {
                customCtrl.setData(data.getName());
            } else if (YRCPlatformUI.isDebugMode()
                    && !customCtrl.getData().equals(data.getName())) {
                YRCPlatformUI
                        .trace("getData is not null, hence not setting setData");
            }
            customCtrl.setData("YRCSourceBinding", data.getSourceBinding());
            String targetBinding = data.getTargetBinding();
            customCtrl.setData("YRCTargetBinding", targetBinding);
            customCtrl.setData("name", data.getName());

            // The data type check runs only in debug mode and only marks the control; it does not
            // change the binding.
            if (YRCPlatformUI.isDebugMode()) {
                YRCDataType dataTypeFromBinding = YRCInternalUtils
                        .getDataTypeFromBinding(targetBinding);
                validateForDataType(customCtrl, targetBinding, dataTypeFromBinding);
            }
        }
        // Registration happens even when no binding data was found; a void binding is turned into
        // "" and then skipped by the map helpers.
        changeSourceBinding(customCtrl, (String) customCtrl.getData("YRCSourceBinding"), true);
        changeTargetBinding(ownerComposite, customCtrl, (String) customCtrl.getData("YRCTargetBinding"));
    }

    /**
     * A table only gets its name and a new YRCTableModelManager. The manager is not kept in a
     * field here, and later code reads a manager from the table's "TableModelManager" data key.
     * This method registers the table in none of the binding maps.
     */
    private void bind(IYRCComposite ownerComposite, Table table) {
        YRCTableBindingData bindingData = (YRCTableBindingData) table.getData("YRCTableBindingDefination");
        if (bindingData != null) {
            if (table.getData() == null) {
                table.setData(bindingData.getName());
            } else if (YRCPlatformUI.isDebugMode() && !table.getData().equals(bindingData.getName())) {
                YRCPlatformUI.trace("getData is not null, hence not setting setData");
            }
            new YRCTableModelManager(ownerComposite, table, this, screenHandler, new YRCTableNavigationHelper());
        }
    }

    /**
     * Same pattern as the Text binding but without mandatory or content-assist handling. The key
     * stored under "keycorrespondingtowhichvaluewillbedisplayed" later formats the pushed value in
     * updateControlFromModel.
     */
    private void bind(IYRCComposite ownerComposite, StyledText styledText) {
        YRCStyledTextBindingData data = (YRCStyledTextBindingData) styledText.getData("YRCStyledTextBindingDefination");
        if (data != null) {
            if (styledText.getData() == null) {
                styledText.setData(data.getName());
            } else if (YRCPlatformUI.isDebugMode() && !styledText.getData().equals(data.getName())) {
                YRCPlatformUI.trace("getData is not null, hence not setting setData");
            }
            styledText.setData("YRCSourceBinding", data.getSourceBinding());
            styledText.setData("YRCTargetBinding", data.getTargetBinding());
            styledText.setData("name", data.getName());
            styledText.setData("keycorrespondingtowhichvaluewillbedisplayed", data.getKey());
        }
        changeSourceBinding(styledText, (String) styledText.getData("YRCSourceBinding"));
        changeTargetBinding(ownerComposite, styledText, (String) styledText.getData("YRCTargetBinding"));
    }

    /**
     * Copies list, code and description bindings as well, because updateListOptionsFromModel reads
     * them from control data rather than from the definition. The list binding is registered last,
     * into listBindingControlMap.
     */
    private void bind(IYRCComposite ownerComposite, List list) {
        YRCListBindingData data = (YRCListBindingData) list.getData(
                        "YRCListBindingDefinition");
        if (data != null) {
            if (list.getData() == null) {
                list.setData(data.getName());
            } else if (YRCPlatformUI.isDebugMode()
                    && !list.getData().equals(data.getName())) {
                YRCPlatformUI
                        .trace("getData is not null, hence not setting setData");
            }
            list.setData("YRCSourceBinding", data.getSourceBinding());
            list.setData("YRCTargetBinding", data.getTargetBinding());
            list.setData("YRCListBinding", data.getListBinding());
            list.setData("name", data.getName());
            list.setData("YRCCodeBinding", data.getCodeBinding());
            list.setData("YRCDescriptionBinding", data
                    .getDescriptionBinding());
        }
        changeSourceBinding(list, (String) list.getData("YRCSourceBinding"));
        changeTargetBinding(ownerComposite, list, (String) list.getData("YRCTargetBinding"));
        changeListBinding(list, (String) list.getData("YRCListBinding"));
    }

    /**
     * Besides the usual keys, the visible item count is set from the definition. A mandatory combo
     * is put in error (type 1) up front, so it stays flagged until a non-empty value arrives
     * through update(Combo) or updateComboOptionsFromModel.
     */
    private void bind(IYRCComposite ownerComposite, Combo combo) {
        YRCComboBindingData data = (YRCComboBindingData) combo.getData(
                        "YRCComboBindingDefination");
        if (data != null) {
            if ((combo.getData() == null)) {
                combo.setData(data.getName());
            } else if (YRCPlatformUI.isDebugMode()
                    && !combo.getData().equals(data.getName())) {
                YRCPlatformUI
                        .trace("getData is not null, hence not setting setData");
            }
            YRCScreenUtils.setVisibleItemCountToCombo(combo, data);

            combo.setData("YRCSourceBinding", data.getSourceBinding());
            combo.setData("YRCTargetBinding", data.getTargetBinding());
            combo.setData("YRCListBinding", data.getListBinding());
            combo.setData("name", data.getName());
            combo.setData("YRCCodeBinding", data.getCodeBinding());
            combo.setData("YRCDescriptionBinding", data
                    .getDescriptionBinding());

            // "MandatoryField" = "Y" marks the control; the error added here is what the later
            // value checks remove.
            if (data.isMandatory()) {
                combo.setData("MandatoryField", "Y");
                screenHandler.addFieldInError(combo,
                        1,
                        "", false);
            }
        }
        changeSourceBinding(combo, (String) combo.getData("YRCSourceBinding"));
        changeTargetBinding(ownerComposite, combo, (String) combo.getData("YRCTargetBinding"));
        changeListBinding(combo, (String) combo.getData("YRCListBinding"));

    }

    /**
     * Checked and unchecked values are stored under their own keys for getCheckedValue and
     * getUnCheckedValue; when they are absent, "Y" and "N" are used.
     */
    private void bind(IYRCComposite ownerComposite, Button button) {
        YRCButtonBindingData data = (YRCButtonBindingData) button.getData(
                        "YRCButtonBindingDefination");
        if (data != null) {
            if (button.getData() == null) {
                button.setData(data.getName());
            } else if (YRCPlatformUI.isDebugMode()
                    && !button.getData().equals(data.getName())) {
                YRCPlatformUI
                        .trace("getData is not null, hence not setting setData");
            }

            button.setData("YRCSourceBinding", data.getSourceBinding());
            button.setData("YRCTargetBinding", data.getTargetBinding());
            button.setData("YRCCheckedValue", data.getCheckedBinding());
            button.setData("YRCUnCheckedValue", data.getUnCheckedBinding());
            button.setData("name", data.getName());
        }
        // Only check boxes, radio buttons and server-image buttons are registered. A plain push
        // button without a server image binding is never filled from, or written to, a model.
        if (((button.getStyle() & SWT.CHECK) != 0)
                || ((button.getStyle() & SWT.RADIO) != 0)
                || (data != null && data.isServerImageBinding())) {
            changeSourceBinding(button, (String) button.getData("YRCSourceBinding"));
            changeTargetBinding(ownerComposite, button, (String) button.getData("YRCTargetBinding"));
        }
    }

    /**
     * Links carry only a source binding, so they are filled from models but never read back into a
     * target model.
     */
    private void bind(IYRCComposite ownerComposite, Link link) {
        YRCLinkBindingData data = (YRCLinkBindingData) link
        .getData("YRCLinkBindingDefination");
        if (data != null) {
            if (link.getData() == null) {
                link.setData(data.getName());
            } else if (YRCPlatformUI.isDebugMode()
                    && !link.getData().equals(data.getName())) {
                YRCPlatformUI
                        .trace("getData is not null, hence not setting setData");
            }
            link.setData("name", data.getName());
            link.setData("YRCSourceBinding", data.getSourceBinding());

        }
        changeSourceBinding(link, (String) link.getData("YRCSourceBinding"));
    }


    /**
     * Labels are display-only: a source binding and a formatting key, with no target binding.
     */
    private void bind(IYRCComposite ownerComposite, Label label) {
        YRCLabelBindingData data = (YRCLabelBindingData) label
                .getData("YRCLabelBindingDefinition");
        if (data != null) {
            if (label.getData() == null) {
                label.setData(data.getName());
            } else if (YRCPlatformUI.isDebugMode()
                    && !label.getData().equals(data.getName())) {
                YRCPlatformUI
                        .trace("getData is not null, hence not setting setData");
            }
            label.setData("YRCSourceBinding", data.getSourceBinding());
            label.setData("name", data.getName());
            label.setData("keycorrespondingtowhichvaluewillbedisplayed",
                    data.getKey());
            // The debug type check is skipped for image bindings, where the bound value is an
            // image name rather than typed data.
            if (YRCPlatformUI.isDebugMode()) {
                if (!data.isImageBinding() && ! data.isServerImageBinding()) {
                    YRCDataType datatype = YRCInternalUtils.getDataTypeFromBinding(data
                                    .getDataType());
                    /*
                     * Pass null as attribute which contains the actual binding, as for a Label it is not present.
                     */
                    validateForDataType(label, null, datatype);
                }
            }
        }
        changeSourceBinding(label, (String) label.getData("YRCSourceBinding"));
    }

    /**
     * The richest binding: mandatory tracking, optional content-assist bindings and a debug marker
     * when a data type is declared. The three change calls at the end register the control in the
     * source, target and content-assist maps.
     */
    private void bind(IYRCComposite ownerComposite, Text text) {
        YRCTextBindingData data = (YRCTextBindingData) text.getData(
                "YRCTextBindingDefination");
        if (data != null) {
            if (text.getData() == null) {
                text.setData(data.getName());
            } else if (YRCPlatformUI.isDebugMode()
                    && !text.getData().equals(data.getName())) {
                YRCPlatformUI
                        .trace("getData is not null, hence not setting setData");
            }

            text.setData("YRCSourceBinding", data.getSourceBinding());
            text.setData("YRCTargetBinding", data.getTargetBinding());
            text.setData("name", data.getName());
            text.setData("keycorrespondingtowhichvaluewillbedisplayed", data
                    .getKey());
            // As with Combo, a mandatory Text starts in error type 1 until update(Text) sees a
            // non-empty value.
            if (data.isMandatory()) {
                text.setData("MandatoryField", "Y");
                screenHandler.addFieldInError(text,
                        1,
                        "", false);
            }

            YRCContentAssistBindingData contentAssistBindingObject = data
                    .getContentAssistBindingObject();
            // Content-assist keys are only set when the definition has a content-assist object;
            // without it changeContentAssistBinding gets null and registers nothing.
            if (contentAssistBindingObject != null) {
                text.setData("YRCContentAssistBinding",
                        contentAssistBindingObject.getContentAssistBinding());
                text.setData("YRCCodeBinding", contentAssistBindingObject
                        .getCodeBinding());
                text.setData("YRCDescriptionBinding",
                        contentAssistBindingObject.getDescriptionBinding());
                text.setData("YRCThemeBinding", contentAssistBindingObject
                        .getThemeBinding());
            }
            // In debug mode a declared data type tags the control "yrc:customType" =
            // "validationWarning".
            if (!YRCPlatformUI.isVoid(data.getDataType())
                    && YRCPlatformUI.isDebugMode()) {
                text.setData("yrc:customType", "validationWarning");
            }
        }
        changeSourceBinding(text, (String) text.getData("YRCSourceBinding"));
        changeTargetBinding(ownerComposite, text, (String) text.getData("YRCTargetBinding"));
        changeContentAssistBinding(text, (String) text.getData("YRCContentAssistBinding"));
    }


    /**
     * Package entry point used for every non-custom control; it always runs the multi-binding
     * check.
     */
    void changeSourceBinding(Control myControl, String inBinding) {
        changeSourceBinding(myControl, inBinding, false);
    }

    private void changeSourceBinding(Control myControl, String inBinding, boolean isCustomControl) {
        String binding = inBinding;
        // A void binding becomes "" so that setData and split never see null; "" then registers
        // nothing.
        if (YRCPlatformUI.isVoid(binding)) {
            binding = "";
        }
        if (myControl != null) {
            String oldBinding = (String) myControl
                    .getData("YRCSourceBinding");
            // The old entry is removed only when the binding string changed. An unchanged binding
            // is re-added, and addToBindingControlMap keeps a control only once per namespace.
            if (!YRCPlatformUI.equals(binding, oldBinding)) {
                removeFromBindingControlMap(oldBinding, myControl,
                        sourceBindingControlMap);
            }

            myControl.setData("YRCSourceBinding", binding);
            if (YRCPlatformUI.isTraceEnabled()) {
                YRCPlatformUI.trace("source binding set for : " + binding);
            }
            // Each ";"-separated piece is registered under its own namespace. For example
            // "Order:/Order/@No;Rates:/Rates/@Tax" puts the control in both the "Order" and
            // "Rates" lists, so setting either model refreshes it.
            String[] bindingArray = binding.split(";");
            for (String element : bindingArray) {
                binding = element;
                addToBindingControlMap(binding, myControl,
                        sourceBindingControlMap);
            }
            // Custom controls skip the multi-binding check.
            if(!isCustomControl){
              handleMultiBindings(binding, myControl);
            }
        }
    }

    void changeSecondarySourceBinding(Table table,
            YRCTableBindingData data) {
        String primaryBindingNamespace =
            getBindingNamespace(data.getSourceBinding());
        // Without a table source namespace there is nothing to compare against, so no secondary
        // registration happens at all.
        if (YRCPlatformUI.isVoid(primaryBindingNamespace)) {
            YRCPlatformUI.trace("Table source binding is not set. " +
                            "Not handling secondary source bindings.");
            return;
        }
        YRCTblClmBindingData clmData = null;
        for (int i = 0; i < data.getTblClmBindings().length; i++) {
            clmData = data.getTblClmBindings()[i];
            if (!YRCPlatformUI.isVoid(clmData.getSourceBinding())
                    && !primaryBindingNamespace.equals(
                    getBindingNamespace(clmData.getSourceBinding()))) {
                addToBindingControlMap(clmData.getSourceBinding(), table,
                        this.secondarySourceBindingControlMap);
            }
        }
    }

    /**
     * Warns when a control has more than one source binding and also a target binding. The dialog
     * appears only in debug mode, but the trace is always written.
     */
    private void handleMultiBindings(String binding, Control myControl) {
        ArrayList list = splitMultipleBindings(binding);
        if (list != null && (list.size() > 1) && ! YRCPlatformUI.isVoid((String) myControl.getData("YRCTargetBinding"))) {
            if (YRCPlatformUI.isDebugMode()) {
                YRCPlatformUI.showError("Error",
                        "multipleSourceBindingTargetError");
            }
            YRCPlatformUI.trace("When multiple source bindings are specified then the target binding should not be specified");
        }
    }

    /**
     * Rebinds a target. The old target entries must be removed before setData, because
     * removeFromTargetBindingControlMap reads the current "YRCTargetBinding" value from the
     * control. The new value is then registered, and bindControl attaches the data type and
     * validator.
     */
    void changeTargetBinding(IYRCComposite ownerComposite, Control myControl, String inBinding) {
        String binding = inBinding;
        if (YRCPlatformUI.isVoid(binding)) {
            binding = "";
        }
        if (myControl != null) {
            String oldBinding = (String) myControl
                    .getData("YRCTargetBinding");
            if (!YRCPlatformUI.equals(binding, oldBinding)) {
                removeFromTargetBindingControlMap(myControl);
            }
            myControl.setData("YRCTargetBinding", binding);
            addToTargetBindingControlMap(myControl);
            bindControl(ownerComposite, myControl);
        }
    }

    /**
     * Checks data type for the control to populate the data type and associate validator.
     * @param ownerComposite 
     * @param myControl
     */
    private void bindControl(IYRCComposite ownerComposite, Control myControl) {
        String targetBinding = "";
        YRCDataType dataType = null;
        // Only the first target binding, already prefixed with its namespace, decides the data
        // type; any further ";"-separated targets are ignored for typing.
        ArrayList allTargets = getTargetBindings(myControl);
        if ((allTargets != null) && (allTargets.size() > 0)) {
            targetBinding = (String) allTargets.get(0);
        }

        // A Text takes its type from its own binding definition, and any other control from the
        // binding string. With no target binding the type stays null.
        if ((myControl instanceof Text)
                && !YRCPlatformUI.isVoid(targetBinding)) {
            dataType = YRCInternalUtils
                    .getDataTypeFromTextBinding(((YRCTextBindingData) myControl
                            .getData("YRCTextBindingDefination")));
        } else if (!YRCPlatformUI.isVoid(targetBinding)) {
            dataType = YRCInternalUtils.getDataTypeFromBinding(targetBinding);
        }
        validateForDataType(myControl, targetBinding, dataType);
        // initialize also runs for a Combo, Text, StyledText or Label with no type, because a data
        // formatter or a plain combo validator may still apply.
        if ((dataType != null)
                || (myControl instanceof Combo)
                || (myControl instanceof Text)
                || (myControl instanceof StyledText)
                || (myControl instanceof Label)) {
            initialize(ownerComposite, myControl, dataType);
        }
    }

    /**
     * Acts only in debug mode and only by marking controls with "yrc:customType" =
     * "ControlDatatypeNotFound" and a tooltip. Three cases: a type was found (nothing to do); a
     * target binding without a type (Text and StyledText are marked); no target binding at all
     * (the first source binding of a Text, StyledText or Label is checked instead).
     */
    private void validateForDataType(Control myControl, String targetBinding, YRCDataType dataType)  {
        if (!YRCPlatformUI.isDebugMode()) {
            // nothing to do - move on
        } else if (!YRCPlatformUI.isVoid(dataType)) {
            // looks good to go!
        } else if ((dataType == null)
                && !YRCPlatformUI.isVoid(targetBinding)) {
            if ((myControl instanceof Text)
                    || (myControl instanceof StyledText)) {
                myControl.setData("yrc:customType", "ControlDatatypeNotFound");
                myControl.setToolTipText(YRCPlatformUI
                        .getString("ControlDatatypeNotFound"));
            }
        } else {

            String sourceBinding = (String) myControl.getData("YRCSourceBinding");
            if ((!YRCPlatformUI.isVoid(sourceBinding)
                    && ((myControl instanceof Text)
                            || (myControl instanceof StyledText) || (myControl instanceof Label)))) {
                /*
                 * This Code is just to Validate Source Binding, which has a defined DataType.
                 */
                ArrayList sourceBindings = splitMultipleBindings(sourceBinding);
                // With several source bindings, only the first one is checked; for
                // "A:/A/@x;A:/A/@y" only "A:/A/@x" is looked up.
                sourceBinding = (String) sourceBindings.get(0);
                YRCDataType sourceDataType = YRCDataTypeRepository.getInstance()
                        .getDataTypeFromBinding(sourceBinding);
                if (YRCPlatformUI.isVoid(sourceDataType)) {
                    myControl
                            .setData("yrc:customType", "ControlDatatypeNotFound");
                    myControl.setToolTipText(YRCPlatformUI
                            .getString("ControlDatatypeNotFound"));
                }
            }
        }
    }

    /**
     * Search-and-list composites turn off custom formatting in the validator; every other
     * composite type keeps it on.
     */
    private void initialize(IYRCComposite ownerComposite, Control myControl, YRCDataType dataType) {

        boolean isDataFormatterValidatorRequired = !(ownerComposite instanceof IYRCSearchAndListComposite);
        // A non-combo control without a data type gets a validator only when a data formatter
        // exists for its source binding and it is not a custom control.
        if ((dataType == null) && !(myControl instanceof Combo)) {
            if ((myControl instanceof Combo)) {
                // do nothing
            } else if (getDataFormatter((String) myControl
                    .getData("YRCSourceBinding")) != null
                    && ! YRCScreenUtils.isCustomControl(myControl)) {
                associateValidator(myControl, null, isDataFormatterValidatorRequired);
            }
        } else {
            // The type is stored even when null, which happens for a Combo without a type.
            myControl.setData("yrc:dataType", dataType );
            if (myControl instanceof Text) {
                // For a string type with a non-zero size, the text limit equals that size; a size
                // of 40 caps input at 40 characters. Size 0 leaves the limit unchanged.
                if ((dataType != null) && dataType.isStringType()
                        && (dataType.getSize() != 0)) {
                    ((Text) myControl).setTextLimit(dataType.getSize());
                }
                associateValidator(myControl, dataType, isDataFormatterValidatorRequired);
            } else if (myControl instanceof Combo) {
                associateValidator(myControl, dataType, isDataFormatterValidatorRequired);
            }
        }

    }

    private void associateFileValidator(Control myControl) {
        YRCStdFocusAdapter standardValidator = new YRCStdFocusAdapter(
                myControl) {
            public YRCValidationResponse validateCustom(String fieldName,
                    String curVal) {
                return new YRCValidationResponse(
                        YRCValidationResponse.YRC_VALIDATION_OK, "");
            }
        };
        myControl.setData("yrc:validationSet", standardValidator);
    }

    /**
     * Returns null for a void binding instead of asking YRCDataFormatterManager.
     */
    private YRCDataFormatter getDataFormatter(String attributeBinding) {
        if (!YRCPlatformUI.isVoid(attributeBinding)) {
            return YRCDataFormatterManager
                    .getDataFormatter(attributeBinding);
        }
        return null;
    }

    /**
     * One validator per control, tracked under "yrc:validationSet", so repeated binding does not
     * stack focus listeners. Its validateCustom always answers YRC_VALIDATION_OK with an empty
     * message.
     */
    private void associateValidator(Control myControl, YRCDataType dataType, boolean isDataFormatterValidatorRequired) {
        if (myControl.getData("yrc:validationSet") == null) {
            YRCStdFocusAdapter standardValidator = new YRCStdFocusAdapter(
                    myControl, dataType) {
                public YRCValidationResponse validateCustom(String fieldName,
                        String curVal) {
                    return new YRCValidationResponse(
                            YRCValidationResponse.YRC_VALIDATION_OK, "");
                }
            };
            standardValidator.setCustomFormattingEnabled(isDataFormatterValidatorRequired);
            standardValidator.setScreenHandler(this.screenHandler);
                myControl.addFocusListener(standardValidator);
            myControl.setData("yrc:validationSet", standardValidator);
        } else {
            // An existing validator only gets the current screen handler. An object of another
            // type there throws in dev mode, and otherwise it is only traced and left in place.
            try {
                YRCStdFocusAdapter existingValidator = (YRCStdFocusAdapter) myControl
                        .getData("yrc:validationSet");
                existingValidator.setScreenHandler(this.screenHandler);
            } catch (ClassCastException cce) {
                if (YRCPlatformUI.isDevMode()) {
                    throw new RuntimeException(
                            "Existing Validation class should implement the existingValidator class");
                } else {
                    YRCPlatformUI
                            .trace("Cant add more than one custom validation on the same field.");
                }
            }
        }
    }

    /**
     * Same pattern as changeSourceBinding for option lists. The old value is read from control
     * data before it is overwritten, and the new binding is registered as one string, without ";"
     * splitting.
     */
    void changeListBinding(Control myControl, String inBinding) {
        String binding = inBinding;

        if (YRCPlatformUI.isVoid(binding)) {
            binding = "";
        }

        if (myControl != null) {
            String oldBinding = (String) myControl.getData("YRCListBinding");

            if (!YRCPlatformUI.equals(binding, oldBinding)) {
                removeFromBindingControlMap(oldBinding, myControl, listBindingControlMap);
            }
            addToBindingControlMap(binding, myControl, listBindingControlMap);
            myControl.setData("YRCListBinding", binding);
        }
    }

    /**
     * Same pattern for content-assist bindings; the key is one XPath-style binding and is
     * registered unsplit.
     */
    void changeContentAssistBinding(Control myControl, String inBinding) // xpath
    {
        String binding = inBinding;

        if (YRCPlatformUI.isVoid(binding)) {
            binding = "";
        }
        if (myControl != null) {
            String oldBinding =
                    (String) myControl.getData("YRCContentAssistBinding");

            if (!YRCPlatformUI.equals(binding, oldBinding)) {
                removeFromBindingControlMap(oldBinding, myControl, contentAssistBindingControlMap);
            }
            addToBindingControlMap(binding, myControl, contentAssistBindingControlMap);
            myControl.setData("YRCContentAssistBinding", binding);
        }
    }

    /**
     * The list stays in the map even when it becomes empty, so containsKey remains true and later
     * loops just iterate nothing.
     */
    private void removeFromBindingControlMap(String binding, Control myControl, Map bindingControlMap) {
        if (!YRCPlatformUI.isVoid(binding)) {
            String valueNamespace = getBindingNamespace(binding);
            if (!YRCPlatformUI.isVoid(valueNamespace)
                    && bindingControlMap.containsKey(valueNamespace)) {
                ArrayList controlList = (ArrayList) bindingControlMap
                        .get(valueNamespace);
                if (controlList.contains(myControl)) {
                    controlList.remove(myControl);
                }
            }
        }
    }

    /**
     * Removing before adding keeps a control at most once per namespace and moves it to the end of
     * the list. List order is the order in which updateScreenFromModel and
     * createTargetModelFromScreen visit controls.
     */
    private void addToBindingControlMap(String binding, Control myControl, Map bindingMap) {
        if (!YRCPlatformUI.isVoid(binding)) {
            String valueNamespace = getBindingNamespace(binding);
            if (!YRCPlatformUI.isVoid(valueNamespace)) {
                ArrayList controlList = null;
                if (!bindingMap.containsKey(valueNamespace)) {
                    controlList = new ArrayList();
                } else {
                    controlList = (ArrayList) bindingMap
                            .get(valueNamespace);
                    if (controlList.contains(myControl)) {
                        controlList.remove(myControl);
                    }
                }
                controlList.add(myControl);
                bindingMap.put(valueNamespace, controlList);
            }
        }
    }

    public static String getBindingNamespace(String binding) {
        int indexOfColon = binding.indexOf(":");
        if (indexOfColon != -1) {
            return binding.substring(0, indexOfColon);
        }
        String[] allPath = getBindingPath(binding);
        if (allPath.length > 0) {
            return allPath[0];
        }
        return null;
    }

    /**
     * Registers each namespace-qualified target binding, so a control with targets in two
     * namespaces appears in both lists.
     */
    private void addToTargetBindingControlMap(Control myControl) {
        ArrayList targetBindings = getTargetBindings(myControl);
        Iterator i = targetBindings.iterator();
        while (i.hasNext()) {
            String singleTarget = (String) i.next();
            if (YRCPlatformUI.isTraceEnabled()) {
                YRCPlatformUI.trace("adding to target map: "
                        + singleTarget + " for control "
                        + myControl.toString());
            }
            addToBindingControlMap(singleTarget, myControl, targetBindingControlMap);
        }
    }

    /**
     * Reads the targets from the control's current data, which is why callers run it before
     * overwriting "YRCTargetBinding".
     */
    private void removeFromTargetBindingControlMap(Control myControl) {
        ArrayList targetBindings = getTargetBindings(myControl);
        Iterator i = targetBindings.iterator();
        while (i.hasNext()) {
            String singleTarget = (String) i.next();
            removeFromBindingControlMap(singleTarget, myControl, targetBindingControlMap);
        }
    }

    /**
     * Returns the path of binding which removes the platform [#]'s citations
     *
     * @param binding
     * @return
     */
    private static String[] getBindingPath(String binding) {
        if (binding.startsWith("/")) {
            binding = binding.substring(1);
        }
        // Drops one leading slash and every bracketed filter before splitting;
        // "/Order/Lines[1]/@X" becomes "Order/Lines/@X" and then ["Order","Lines","@X"].
        String temp = removeXpathStrings(binding);
        return temp.split("/");
    }

    /**
     * Removes the platform [#]'s citations
     * @param binding
     * @return
     */
    public static String removeXpathStrings(String binding) {
        // Cuts the text from the first "[" through the first "]" and recurses until no "[" is
        // left. "A[1]/B[@x='y']" becomes "A/B[@x='y']" and then "A/B". Null is returned unchanged.
        if (binding != null) {
            if (binding.indexOf("[") != -1) {
                int i = binding.indexOf("[");
                int j = binding.indexOf("]");
                String temp = binding.substring(0, i);
                String temp1 = binding.substring(j + 1, binding.length());
                binding = temp + temp1;
                return removeXpathStrings(binding);
            }
        }
        return binding;
    }

    /**
     * Always returns a list, possibly empty, with every binding made namespace-qualified by
     * addNamespaceToBinding.
     */
    private ArrayList getTargetBindings(Control myControl) {
        ArrayList tempBindings = new ArrayList();
        ArrayList multipleBindings = new ArrayList();
        if (myControl != null) {
            String targetBindings = (String) myControl.getData("YRCTargetBinding");
            if (YRCPlatformUI.isVoid(targetBindings)) {
                return new ArrayList();
            }
            tempBindings = splitMultipleBindings(targetBindings);
        }
        addNamesapceToBindings(tempBindings, multipleBindings);
        return multipleBindings;
    }

    /**
     * Adds name space to binding if required.
     *
     * @param oldBindings
     * @param newBindings
     */
    private void addNamesapceToBindings(ArrayList oldBindings, ArrayList newBindings) {
        Iterator itr = oldBindings.iterator();
        while (itr.hasNext()) {
            String binding = (String) itr.next();
            binding = addNamespaceToBinding(binding);
            newBindings.add(binding);
        }
    }

    private String addNamespaceToBinding(String binding) {
        if (binding.indexOf(":") == -1) {
            while (binding.startsWith("/")) {
                binding = binding.substring(1);
            }
            binding = getBindingNamespace(binding) + ":" + binding;
        }
        return binding;
    }

    /**
     * Never returns null; a void input gives an empty list. String.split drops trailing empty
     * pieces but keeps inner ones, so "a;;b" gives ["a","","b"] and "a;" gives ["a"].
     */
    static ArrayList splitMultipleBindings(String binding) {
        ArrayList outList = new ArrayList();
        if (!YRCPlatformUI.isVoid(binding)) {
            String[] allBindings = binding.split(";");
            int numOfBindings = allBindings.length;
            for (int i = 0; i < numOfBindings; i++) {
                outList.add(allBindings[i]);
            }
        }
        return outList;
    }

    /**
     * A model set through setModel takes precedence over an extension model stored under the same
     * namespace; null means neither map has it.
     */
    Element getModel(String modelNamespace) {
        Element targetModel = null;

        if (this.models.containsKey(modelNamespace)) {
            targetModel = (Element) models.get(modelNamespace);
        } else if (this.extendedModelMap.containsKey(modelNamespace)) {
            targetModel = (Element) extendedModelMap.get(modelNamespace);
        }

        return targetModel;
    }

    /**
     * Shortcut that keeps empty attributes.
     */
    Element getTargetModel(String modelNamespace) {
        return getTargetModel(modelNamespace, false);
    }
    /*
         * Use this method to create a modelObject from the targetBindings of the composite's controls.
         * If ignoreEmptyAttribute is true, then attributes with empty values are not included in the final modelObject.
         * @param ignoreEmptyAttribute

         */
    Element getTargetModel(String modelNamespace, boolean ignoreEmptyAttributes) {
        // Timer tracing brackets the whole build, including the static bindings and the extension
        // merge.
        if (YRCTraceUtil.isTimerTraceEnabled()) {
            YRCTimer.start(screenHandler.getFormId(), modelNamespace);
        }
        // A new element is built on every call from the registered target controls. It is null
        // when no control targets this namespace, and a target whose root element differs from the
        // first one found is dropped by getTargetElement.
        Element targetElement = createTargetModelFromScreen(modelNamespace, null, ignoreEmptyAttributes);
        if (YRCEventListenerManager.isAutomationMode()) {
            final YRCAutomationModel automationModel = new YRCAutomationModel(modelNamespace, targetElement, this.screenHandler.getFormId());
            automationModel.setScreenHandler(this.screenHandler);
            automationModel.setBehavior(this.screenHandler.getBehavior());
            YRCEventListenerManager.notifyEvent(automationModel, 19);
        }
        // The static map for this namespace maps target binding to source binding, and each target
        // attribute is copied from the current source model rather than from a control.
        HashMap namespace = (HashMap) staticTargetBindingMap.get(modelNamespace);
        if (namespace != null) {
            Iterator itr = namespace.keySet().iterator();
            while (itr.hasNext()) {
                String targetBinding = (String) itr.next();
                String sourceBinding = (String) namespace.get(targetBinding);
                String sourceNamespace = getBindingNamespace(sourceBinding);
                sourceBinding = removeBindingNamespace(sourceBinding);
                // The source path gets a leading slash so that the XPath is evaluated from the
                // document root. For example "Order:Order/@No" becomes "/Order/@No".
                if (!sourceBinding.startsWith("/")) {
                    sourceBinding = "/" + sourceBinding;
                }
                String sourceValue = "";
                Element sourceModel = getModel(sourceNamespace);
                if (sourceModel != null) {
                    sourceValue = (String) YRCXPathUtils.evaluate(sourceModel, sourceBinding, XPathConstants.STRING);
                    if (YRCPlatformUI.isVoid(sourceValue)) {
                        // When XPath gives an empty string, the plain path walk of
                        // getTargetAttribute is tried next.
                        sourceValue = getTargetAttribute(sourceModel, sourceBinding);
                    }
                } else if (YRCPlatformUI.isTraceEnabled()) {
                    YRCPlatformUI.trace("The source model is not set for: " + sourceNamespace
                            + ".\nFailed to update static target binding attribute value for: " + targetBinding);
                }
                // In effect only an empty value is skipped, and only when ignoreEmptyAttributes is
                // true.
                if (!ignoreEmptyAttributes || (ignoreEmptyAttributes && !YRCPlatformUI.isVoid(sourceValue))) {
                    setTargetAttribute(targetElement, targetBinding, sourceValue);
                }
            }
            // The extension model is merged only inside this branch, so it is applied only when
            // the namespace has static target bindings.
            Element extendedModel = (Element) extendedModelMap.get(modelNamespace);
            if (extendedModel != null) {
                YRCXmlUtils.mergeElement(extendedModel, targetElement, true);
            }
        }
        if (YRCTraceUtil.isTimerTraceEnabled()) {
            YRCTimer.end(screenHandler.getFormId(), modelNamespace, "Get Target Model", "");
        }
        return targetElement;
    }

    /**
     * Stores the extension first, so getModel can fall back to it, merges the screen's current
     * target model with it, and pushes it to the screen with refreshModelMap false, leaving models
     * unchanged.
     */
    public void setExtentionModel(String nameSpace, Element model) {
        extendedModelMap.put(nameSpace, model);
        Element existingModel = getTargetModel(nameSpace);
        YRCXmlUtils.mergeElement(existingModel, model, true);
        setModel(nameSpace, model, false);
    }

    public Element getExtentionModel(String nameSpace) {
        return (Element) extendedModelMap.get(nameSpace);
    }

    /**
     * The element's node name serves as namespace, so <Order> is stored and pushed as "Order"; a
     * null element does nothing.
     */
    void setModel(Element modelElem) {
        if (modelElem != null) {
            setModel(modelElem.getNodeName(), modelElem);
        }
    }

    /**
     * Ignores a null element or void namespace, and otherwise always refreshes the stored model.
     */
    void setModel(String modelNamespace, Element modelElem) {
        if (null != modelElem && !YRCPlatformUI.isVoid(modelNamespace)) {
            setModel(modelNamespace, modelElem, true);
        }
    }

    /**
     * Clears table error maps unless told otherwise.
     */
    void setModel(String modelNamespace, Element modelElem, boolean refreshModelMap) {
        setModel(modelNamespace, modelElem, refreshModelMap, true);
    }

    /**
     * Every exception, including one from a control update, is caught here and traced, with an
     * error dialog only in debug mode, so a failing setModel never reaches the caller. With
     * refreshModelMap false the screen is updated but the stored model is not replaced.
     */
    void setModel(String modelNamespace, Element modelElem, boolean refreshModelMap, boolean clearTableErrorMap) {
        try {
            if (null != modelElem && !YRCPlatformUI.isVoid(modelNamespace)) {
                if (refreshModelMap) {
                    models.put(modelNamespace, modelElem);
                }

                if (YRCTraceUtil.isTimerTraceEnabled()) {
                    YRCTimer.start(screenHandler.getFormId(), modelNamespace);
                }

                if (YRCEventListenerManager.isAutomationMode()) {
                    final YRCAutomationModel automationModel =
                            new YRCAutomationModel(modelNamespace, modelElem, this.screenHandler.getFormId());
                    automationModel.setScreenHandler(this.screenHandler);
                    automationModel.setBehavior(this.screenHandler.getBehavior());
                    YRCEventListenerManager.notifyEvent(automationModel, 18);
                }
                updateScreenFromModel(modelNamespace, modelElem, clearTableErrorMap);

                if (YRCTraceUtil.isTimerTraceEnabled()) {
                    YRCTimer.end(screenHandler.getFormId(), modelNamespace, "Set Model", "");
                }
            }
        } catch (Exception ex) {
            YRCPlatformUI.trace(ex);
            if (YRCPlatformUI.isDebugMode()) {
                YRCPlatformUI.showError("Error", "ErrorDuringCallToSetModel");
            }
        }
    }

    /**
     * Order matters here. Option lists are rebuilt first, because update(Combo) and update(List)
     * look up code values in the "YRCCodeValueToIndexMap" that the option builders create. Source
     * values follow, then content assist, then secondary table refreshes. Disposed controls are
     * skipped in every pass.
     */
    private void updateScreenFromModel(String modelNamespace, Element modelElem, boolean clearTableErrorMap) {

        if (listBindingControlMap.containsKey(modelNamespace)) {
            ArrayList controlList = (ArrayList) listBindingControlMap.get(modelNamespace);
            Iterator controlIterator = controlList.iterator();
            while (controlIterator.hasNext()) {
                Control singleControl = (Control) controlIterator.next();
                if (singleControl.isDisposed()) {
                    continue;
                }

                // The "ControlIsSetBySetModel" flag is set before the change, so listeners can
                // tell a model push from user input; update(Combo) resets it to "N" when no
                // selection change happens.
                singleControl.setData("ControlIsSetBySetModel", "Y");

                if (singleControl instanceof Combo) {
                    YRCPlatformUI.trace("Found a Combo control for binding.");
                    updateComboOptionsFromModel((Combo) singleControl,
                                  modelElem);
                } else if (singleControl instanceof CCombo) {
                    YRCPlatformUI.trace("Found a CCombo control for binding.");
                    updateCComboOptionsFromModel((CCombo) singleControl,
                                  modelElem);
                } else if (singleControl instanceof List) {
                    YRCPlatformUI.trace("Found a List control for binding.");
                    updateListOptionsFromModel((List) singleControl,
                                  modelElem);
                }
            }
        }

        if (sourceBindingControlMap.containsKey(modelNamespace)) {
            ArrayList controlList = (ArrayList) sourceBindingControlMap.get(modelNamespace);
            Iterator controlIterator = controlList.iterator();
            while (controlIterator.hasNext()) {
                Control singleControl = (Control) controlIterator.next();
                if (singleControl.isDisposed()) {
                    continue;
                }

                singleControl.setData("ControlIsSetBySetModel", "Y");

                String sourceBinding = (String) singleControl.getData("YRCSourceBinding");

                // Only the first namespace prefix is stripped, which turns "Order:/Order/@No" into
                // "/Order/@No" for the path walk.
                sourceBinding = removeBindingNamespace(sourceBinding);
                updateControlFromModel(singleControl, sourceBinding, modelElem, clearTableErrorMap, modelNamespace);
            }
        }

        if (contentAssistBindingControlMap.containsKey(modelNamespace)) {
            ArrayList controlList = (ArrayList) contentAssistBindingControlMap.get(modelNamespace);
            Iterator controlIterator = controlList.iterator();
            while (controlIterator.hasNext()) {
                Control singleControl = (Control) controlIterator.next();
                // Only Text controls get suggestion lists, even if other controls are registered
                // under the namespace.
                if (singleControl.isDisposed() || !(singleControl instanceof Text)) {
                    continue;
                }
                createContentAssistFromModel(singleControl, modelElem);
            }
        }
        

		/*
		 * Secondary Table Binding refresh
		 */
        if (secondarySourceBindingControlMap.containsKey(modelNamespace)) {
            ArrayList controlList = (ArrayList) secondarySourceBindingControlMap.get(modelNamespace);
            Iterator controlIterator = controlList.iterator();
            while (controlIterator.hasNext()) {
                Control singleControl = (Control) controlIterator.next();
                if(!singleControl.isDisposed() && singleControl instanceof Table){		

                    // The XPath for this document is cached before the viewer refresh, so that
                    // lookups made during the refresh can find it through getCachedXpath.
                    createXPath(modelElem, modelNamespace);
                    TableViewer viewer = (TableViewer) singleControl.getData("YRCTableViewer");


                    // A viewer that never received input is not refreshed.
                    if (viewer.getInput()!= null) {

                        viewer.refresh();
                    }

                }  

            }
        }

    }

    /**
     * Custom controls receive the value together with the model namespace and decide themselves
     * how to show it.
     */
    private void update(Composite singleControl, String sourceBinding,
            String newValue, String namespace) {
        YRCScreenUtils.getCustomControlInstance(singleControl).setText(
                namespace, newValue);
    }

    public static String removeBindingNamespace(String binding) {
        int indexOfColon = binding.indexOf(":");
        if (indexOfColon != -1) {
            binding = binding.substring(indexOfColon + 1);
        }
        return binding;
    }

    /**
     * Tables take their own path. For other controls a single binding is resolved here: a void
     * value becomes "", and a non-void value is formatted with the control's key when one is set.
     * With several bindings newValue stays "", and each update method builds the text itself from
     * the separate bindings.
     */
    private void updateControlFromModel(Control singleControl, String binding, Element modelElem, boolean clearTableErrorMap, String modelNamespace) {
        String key = (String) singleControl
                .getData("keycorrespondingtowhichvaluewillbedisplayed");
        if (singleControl instanceof Table) {
            updateTableFromModel((Table) singleControl, binding, modelElem, clearTableErrorMap);
        } else {
            ArrayList sourceBindings = splitMultipleBindings(binding);
            String newValue = "";
            if (sourceBindings.size() == 1) {
                newValue = getTargetAttribute(modelElem, binding);
                if (YRCPlatformUI.isVoid(newValue)) {
                    newValue = "";
                } else if (!YRCPlatformUI.isVoid(key)) {
                    newValue = YRCPlatformUI.getFormattedString(key, newValue,
                            screenHandler.getPluginId());
                }
            }
            if (singleControl instanceof Text) {
                update((Text) singleControl, modelElem, key, newValue,
                        sourceBindings);
            } else if (singleControl instanceof StyledText) {
                update((StyledText) singleControl, binding, modelElem, key,
                        sourceBindings, newValue);
            } else if (singleControl instanceof Link) {
                update((Link) singleControl, binding, modelElem, key,
                        sourceBindings, newValue);
            } else if (singleControl instanceof Label) {
                update((Label) singleControl, modelElem, key, newValue,
                        sourceBindings);
            } else if (singleControl instanceof Button) {
                update((Button) singleControl, modelElem, newValue);
            } else if (singleControl instanceof Combo) {
                update((Combo) singleControl, newValue);
            } else if (singleControl instanceof List) {
                update((List) singleControl, newValue);
            } else if (YRCScreenUtils.isCustomControl(singleControl)) {
                // A custom control receives only the first binding.
                update((Composite) singleControl, (String) sourceBindings.get(0), newValue, modelNamespace);
            }
        }
    }

    private void updateTableFromModel(Table singleTable, String binding,
            Element modelElem, boolean clearTableErrorMap) {
        // Cell errors from an earlier model are dropped unless the caller asked to keep them, as
        // repopulateModel does.
        if (clearTableErrorMap) {
            IYRCCellModifier.clearErrorMap(singleTable);
        }
        String alreadyRecreated = (String) singleTable
                .getData("YRCTableRecreated");
        YRCTableBindingData data = (YRCTableBindingData) singleTable.getData("YRCTableBindingDefination");

        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Control is :" + data.getName()
                    + "  and source binding is :" + data.getSourceBinding());
        }

        // Nothing is pushed until "YRCTableRecreated" has been set on the table. The table model
        // manager, when present, resets its dynamic column cache and sets the input; otherwise the
        // viewer gets the element directly.
        if (!YRCPlatformUI.isVoid(alreadyRecreated)) {
            final YRCTableModelManager tableModelManager = (YRCTableModelManager)
            singleTable.getData("TableModelManager");
            if (tableModelManager != null) {
                tableModelManager.reSetDynamicColumnValuesMap();
            }
            final TableViewer viewer = (TableViewer) singleTable.getData("YRCTableViewer");
            if (viewer != null) {
                // On win32 columns are widened before the input is set, and blank header images
                // are added after it.
                if (Platform.getOS().equals("win32")) {
                    autoFillTable(singleTable);
                }
                long sTime = System.currentTimeMillis();
                if (tableModelManager != null) {
                    tableModelManager.setViewerInput(viewer, modelElem);
                } else{
                    viewer.setInput(modelElem);
                }
                if (Platform.getOS().equals("win32")) {
                    removeHeaderImage(singleTable);
                }
                // Refresh the table so that images from the image server get loaded.
                if (YRCInternalUtils.isImgServerCfg(data)) {
                    viewer.refresh();
                }
                long eTime = System.currentTimeMillis();
                if (YRCPlatformUI.isTraceEnabled()) {
                    YRCPlatformUI.trace("Set input for table took: "
                            + (eTime - sTime) + " ms.");
                }
            }
        }
    }

    /**
     * Gives every column that has no header image a transparent one, so all headers carry an
     * image; columns that already have one keep it.
     */
    private void removeHeaderImage(final Table singleTable) {
        int columnCount = singleTable.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            TableColumn column = singleTable.getColumn(i);
            if (column.getImage() == null) {
                Image blankImage = YRCPlatformUI
                        .getImage("TableTransparentImage");
                column.setImage(blankImage);
            }
        }
    }

    /**
     * Spreads free width evenly over resizable columns. Example: a table 500 wide with resizable
     * columns of 100 and 150 and a fixed one of 80 gives a total of 330 and a free width of 500 -
     * 330 - 20 = 150, so each resizable column grows by 75, to 175 and 225. Integer division
     * leaves the remainder unused: 151 also gives a step of 75.
     */
    private void autoFillTable(Table table) {
        int columnCount = table.getColumnCount();
        ArrayList sizeableCols = new ArrayList();
        int totalColWidth = 0;
        for (int j = 0; j < columnCount; j++) {
            TableColumn tableColumn = table.getColumn(j);
            if (tableColumn.getResizable()) {
                sizeableCols.add(tableColumn);
                totalColWidth += tableColumn.getWidth();
            } else {
                totalColWidth += tableColumn.getWidth();
            }
        }
        if (sizeableCols.size() > 0) {
            int restSpace = table.getSize().x - totalColWidth - 20;
            // No widening happens when the columns already fill the table or overflow it.
            if (restSpace <= 0) {
                return;
            }
            int step = restSpace / sizeableCols.size();

            Iterator it = sizeableCols.iterator();
            while (it.hasNext()) {
                TableColumn col = (TableColumn) it.next();
                col.setWidth(col.getWidth() + step);
                restSpace -= step;
                if (restSpace == 0) {
                    break;
                }
            }
        }
    }

    /**
     * Selects the row whose stored code equals the value. An unknown code leaves the current
     * selection as it is, and a multi-select List gets the matched row added to it.
     */
    private void update(List list, String newValue) {
        int listIndex = getListIndexForCodeValue(list, newValue);

        YRCListBindingData data = (YRCListBindingData) list
                .getData("YRCListBindingDefinition");
        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Control is :" + data.getName()
                    + "  and source binding is :" + data.getSourceBinding());
        }
        if (listIndex != -1) {
            list.select(listIndex);
        }
    }

    /**
     * The map is built by updateListOptionsFromModel with string indices, for example {"A" -> "0",
     * "B" -> "1"}. The result is -1 when the map or the code is missing.
     */
    private int getListIndexForCodeValue(List list, String codeValue) {
        int index = -1;
        Map codeValueToIndexMap = (Map) list.getData("YRCCodeValueToIndexMap");
        if (null != codeValueToIndexMap) {
            String codeIndex = (String) codeValueToIndexMap.get(codeValue);
            if (null != codeIndex) {
                index = Integer.valueOf(codeIndex).intValue();
            }
        }
        return index;
    }

    private void update(Combo combo, String newValue) {
        int comboIndex = getComboIndexForCodeValue(combo, newValue);
        YRCComboBindingData data = (YRCComboBindingData) combo
                .getData("YRCComboBindingDefination");

        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Control is :" + data.getName()
                    + "  and source binding is :" + data.getSourceBinding());
        }

        // Keeps the mandatory error in step with the pushed value: a non-empty value removes error
        // type 1, and an empty value adds it when the combo is not already in error.
        if (data.isMandatory()) {
            if (!YRCPlatformUI.isVoid(newValue)) {
                if (screenHandler.isFieldInError(combo)) {
                    screenHandler
                            .removeFieldInError(
                                    combo,
                                    1);
                }
            } else {
                if (!screenHandler.isFieldInError(combo)) {
                    screenHandler
                            .addFieldInError(
                                    combo,
                                    1,
                                    "", false);
                }
            }
        }

        // A code that was filtered out as belonging to another client version is appended as a
        // prefixed extra item, selected and recorded in both index maps, so that
        // updateModel(Combo) can still write the code back. After appending, comboIndex is still
        // -1, so the flag below is set to "N".
        if (-1 == comboIndex && data.isApplicationVersionSpecific() && !YRCPlatformUI.isVoid(newValue)) {
            Map filteredMap = (Map)combo.getData("YRCComboContentsFiltered");
            if (filteredMap != null && !filteredMap.isEmpty() && filteredMap.containsKey(newValue)){
                String description = YRCPlatformUI.getFormattedString("DifferentVersionPreffix", (String)filteredMap.get(newValue));
                combo.add(description, combo.getItemCount());
                combo.select(combo.getItemCount() - 1);
                combo.setData("YRCComboOptionIndex" + String.valueOf(combo.getItemCount()-1), newValue);
                Map codeValueToIndex = (Map)combo.getData("YRCCodeValueToIndexMap");
                codeValueToIndex.put(newValue, String.valueOf(combo.getItemCount() - 1));
                if (YRCPlatformUI.isTraceEnabled()) {
                    YRCPlatformUI.trace("This Combo option is not available in launched version of the client : " + description);
                }
            }
        }
        // Selects only when the index actually changes; in every other case
        // "ControlIsSetBySetModel" goes back to "N", because no selection change will follow.
        if (-1 != comboIndex && combo.getSelectionIndex() != comboIndex) {
            combo.select(comboIndex);
        } else {
            combo.setData("ControlIsSetBySetModel", "N");
        }
    }

    /**
     * Same lookup as for List. Index maps are created by updateComboOptionsFromModel, so a combo
     * whose options were not built yet always yields -1.
     */
    private int getComboIndexForCodeValue(Combo comboControl, String codeValue) {
        int index = -1;
        Map codeValueToIndexMap = (Map) comboControl.getData("YRCCodeValueToIndexMap");
        if (null != codeValueToIndexMap) {
            String codeIndex = (String) codeValueToIndexMap.get(codeValue);
            if (null != codeIndex) {
                index = Integer.valueOf(codeIndex).intValue();
            }
        }
        return index;
    }

    private void update(Button button, Element modelElem, String newValue) {
        YRCPlatformUI.trace("found a BUTTON");
        YRCButtonBindingData buttonBindingData = (YRCButtonBindingData) button.getData("YRCButtonBindingDefination");
        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Control is :" + buttonBindingData.getName()
                    + "  and source binding is :"
                    + buttonBindingData.getSourceBinding());
        }
        // For server-image buttons the value is an image name: the old image is cleared, an
        // optional resolver maps the value to the final name, and the image is fetched only when
        // the control is visible for this form. A void name, or a fetch that left no image, falls
        // back to the null image and text.
        if (buttonBindingData != null
                && buttonBindingData.isServerImageBinding()) {
            button.setImage(null);
            IYRCDynamicImageNameResolver resolver = buttonBindingData.getImageNameResolver();
            if (resolver != null) {
                newValue = resolver.getImageNameResolver(newValue);
            }

            if (!YRCPlatformUI.isVoid(newValue) && YRCUIExtensionHandler.isControlVisible(screenHandler.getFormId(), (String) button.getData("name"))) {
                String cfg = buttonBindingData.getImageServerConfigName();
                if (YRCPlatformUI.isVoid(cfg)) {
                    YRCResourceRepository.getInstance().applyServerImageToControl(button, newValue, null, SWT.NONE,
                            buttonBindingData.getServerImageWidth(), buttonBindingData.getServerImageHeight());
                } else {
                    YRCResourceRepository.getInstance().applyServerImageToControl(button, newValue, cfg, null, SWT.NONE,
                            buttonBindingData.getServerImageWidth(), buttonBindingData.getServerImageHeight());
                }
            }
            if (YRCPlatformUI.isVoid(newValue) || (button.getImage() == null)) {
                updateNullImage$Text(button);
            }
            return;
        }
        // Ordinary check and radio buttons get their selection and optional display text instead.
        setSelection(button, newValue, button);
        setDisplayTextFromModel(modelElem, button, buttonBindingData);
    }

    /**
     * Applies the fallback getter's image, even a null one, and replaces the text only when the
     * getter returns a non-void string; a button without a getter is left unchanged.
     */
    static void updateNullImage$Text(Button button) {
        if (button != null) {
            YRCButtonBindingData buttonBindingData = (YRCButtonBindingData) button.getData("YRCButtonBindingDefination");
            IYRCNullImageAndTextGetter image$TextGetter = buttonBindingData.getImage$TextGetter();
            if (image$TextGetter != null) {
                button.setImage(image$TextGetter.getImage());
                String text = image$TextGetter.getText();
                if (!YRCPlatformUI.isVoid(text)) {
                    button.setText(text);
                }
            }
        }
    }

    /**
     * Checks the button when the model value equals its checked value. With the default checked
     * value "Y", a value "Y" checks it and "N" or "" unchecks it; a push button is left alone.
     */
    private void setSelection(Control singleControl, String newValue,
            Button singleButton) {
        if (((singleButton.getStyle() & SWT.CHECK) != 0)
                || ((singleButton.getStyle() & SWT.RADIO) != 0)) {
            YRCPlatformUI.trace("found a check /radio box");
            singleButton
                    .setSelection(YRCPlatformUI.equals(newValue,
                            getCheckedValue(singleControl)));
        }
    }

    /**
     * Only check and radio buttons with a display text binding get text. One binding is read and
     * then DB-localized and key-formatted in that order. Several bindings need a key: without one
     * the text is the "multipleSourceBindingKeyError" string, and with one the values are
     * formatted into the key.
     */
    private void setDisplayTextFromModel(Element modelElem, Button singleButton, YRCButtonBindingData buttonBindingData) {
        if (buttonBindingData != null) {
            if (((singleButton.getStyle() & SWT.CHECK) != 0)
                    || ((singleButton.getStyle() & SWT.RADIO) != 0)) {
                if (!YRCPlatformUI.isVoid(buttonBindingData
                        .getDisplayTextBinding())) {
                    ArrayList displayTextBindings = splitMultipleBindings(buttonBindingData.getDisplayTextBinding());
                    String displayText = "";
                    String key = buttonBindingData.getKey();
                    if (displayTextBindings.size() == 1) {
                        displayText = getTargetAttribute(modelElem, buttonBindingData.getDisplayTextBinding());
                        if (buttonBindingData.isDBLocalized()) {
                            displayText = YRCPlatformUI.getDBString(displayText);
                        }
                        if (!YRCPlatformUI.isVoid(key)) {
                            displayText = YRCPlatformUI.getFormattedString(key, displayText, screenHandler.getPluginId());
                        }
                    } else {
                        if (YRCPlatformUI.isVoid(key)) {
                            displayText = YRCPlatformUI.getString("multipleSourceBindingKeyError");
                        } else {
                            String[] multipleValues = getValuesForMultipleSource(modelElem, displayTextBindings, singleButton);
                            if ((multipleValues != null) && (multipleValues.length > 0)) {
                                displayText = YRCPlatformUI.getFormattedString(key, multipleValues, screenHandler.getPluginId());
                            }
                        }
                    }
                    singleButton.setText(displayText);
                }
            }
        }
    }

    /**
     * Labels are handled in three modes. Dynamic labels are cleared and filled by the behavior;
     * image labels show a local or server image; text labels get formatted values with optional
     * currency symbols. Each mode returns on its own, so only one applies.
     */
    private void update(Label label, Element modelElem, String key,
            String newValue, ArrayList sourceBindings) {
        YRCPlatformUI.trace("found a LABEL");
        YRCLabelBindingData data = (YRCLabelBindingData) label
                .getData("YRCLabelBindingDefinition");
        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Control is :" + data.getName()
                    + "  and source binding is :" + sourceBindings);
        }
        if (data != null) {
            // The dynamic value comes from the behavior and replaces the model value; a server
            // image is fetched only when the label is visible for the form.
            if (data.isDynamic()) {
                label.setText("");
                label.setImage(null);
                String controlName = data.getName();
                newValue = getDynamicBindingValue(modelElem, controlName);
                if (data.isServerImageBinding()) {
                    if(YRCUIExtensionHandler.isControlVisible(this.screenHandler.getFormId(),
                            (String) label.getData("name"))) {
                    YRCResourceRepository
                            .getInstance()
                            .applyServerImageToControl(
                                    label,
                                    newValue,
                                    null,
                                    SWT.NONE,
                                    data.getServerImageWidth(),
                                    data.getServerImageHeight());
                    }
                    return;
                } else {
                    if (data.isImageBinding()) {
                        label.setImage(YRCPlatformUI.getImage(newValue));
                    } else {
                        label
                                .setText(YRCPlatformUI.isVoid(newValue) ? ""
                                        : newValue);
                    }
                }
                return;
            } else {
                // The label is cleared first, so a missing or failed image leaves it empty. A
                // server image uses the named image server configuration when there is one, and
                // otherwise the definition's width and height.
                if (data.isImageBinding()) {
                    label.setImage(null);
                    label.setText("");
                    label.setImage(null);
                    if (data.isServerImageBinding() && !YRCPlatformUI.isVoid(data.getImageServerConfigName())) {
                        if(YRCUIExtensionHandler.isControlVisible(this.screenHandler.getFormId(),
                                (String) label.getData("name"))) {
                        YRCResourceRepository.getInstance().applyServerImageToControl(label, newValue, data.getImageServerConfigName(), null, SWT.NONE);
                        }
                        return;
                    } else if (data.isServerImageBinding()) {
                        if(YRCUIExtensionHandler.isControlVisible(this.screenHandler.getFormId(),
                                (String) label.getData("name"))) {
                        YRCResourceRepository.getInstance().applyServerImageToControl(label, newValue, null, SWT.NONE,
                            data.getServerImageWidth(), data.getServerImageHeight());
                        }
                        return;
                    } else {
                        label.setImage(YRCPlatformUI.getImage(newValue));
                    }
                    return;
                } else {
                    // Several bindings need a formatting key, in the same way as for buttons.
                    if (sourceBindings.size() > 1) {
                        if (YRCPlatformUI.isVoid(key)) {
                            newValue = YRCPlatformUI
                                    .getString("multipleSourceBindingKeyError");
                        } else {
                            String[] multipleValues = getValuesForMultipleSource(
                                    modelElem, sourceBindings, label);
                            if ((multipleValues != null)
                                    && (multipleValues.length > 0)) {
                                newValue = YRCPlatformUI.getFormattedString(key,
                                        multipleValues, screenHandler
                                                .getPluginId());
                            }
                        }
                    } else {
                        // Formatting order: a data formatter first, whose value is used only when
                        // its status code is 1, else the declared or source data type, then DB
                        // localization, which only this non-formatter branch applies.
                        String sourceBinding = (String) sourceBindings.get(0);
                        YRCDataFormatter dataFormatter = getDataFormatter(sourceBinding);
                        if (!YRCPlatformUI.isVoid(dataFormatter)) {
                            YRCFormatResponse response = dataFormatter
                                    .getFormattedValue(sourceBinding, newValue);
                            if (1 == response
                                    .getStatusCode()) {
                                newValue = response.getValue();
                            }
                        } else {
                            YRCDataType dataType = null;
                            if (!YRCPlatformUI.isVoid(data.getDataType())) {
                                dataType = YRCDataTypeRepository.getInstance()
                                        .getDataTypeFromBinding(data
                                                .getDataType());
                            } else if (!YRCPlatformUI.isVoid(sourceBinding)) {
                                dataType = YRCDataTypeRepository.getInstance()
                                        .getDataTypeFromBinding(sourceBinding);
                            }
                            if (dataType != null) {
                                newValue = dataType
                                        .formatDataForType(newValue);
                            }
                            if (data.isDBLocalized()) {
                                newValue = YRCPlatformUI.getDBString(newValue);
                            }
                        }
                    }
                    // Currency symbols are added only to a non-void formatted value.
                    if (!YRCPlatformUI.isVoid(data.getCurrencyXPath())
                            && !YRCPlatformUI.isVoid(newValue)) {
                        newValue = getValueWithCurrencyInfo(modelElem, data.getCurrencyXPath(), newValue);
                    }
                    label.setText(newValue);
                }
            }
        }
    }

    private void update(Link link, String binding, Element modelElem,
                        String key, ArrayList sourceBindings, String newValue) {
        YRCLinkBindingData data = (YRCLinkBindingData) link
                .getData("YRCLinkBindingDefination");
        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Control is :" + data.getName()
                    + "  and source binding is :" + data.getSourceBinding());
        }
        if (data != null) {
            // A dynamic link shows the behavior's value wrapped in <a> tags, so SWT renders it as
            // a hyperlink, or nothing when the value is void.
            if (data.isDynamic()) {
                String controlName = data.getName();
                newValue = getDynamicBindingValue(modelElem, controlName);
                link.setText(
                     (YRCPlatformUI.isVoid(newValue) ? "" : ("<a>" + newValue + "</a>")));
                return;
            }
        }
        // The non-dynamic path uses the value that updateControlFromModel already resolved and
        // formatted.
        newValue = "<a>" + newValue + "</a>";
        link.setText((YRCPlatformUI.isVoid(newValue) ? "" : newValue));
    }

    private void update(StyledText styledText, String binding,
            Element modelElem, String key, ArrayList sourceBindings,
            String newValue) {
        YRCStyledTextBindingData data = (YRCStyledTextBindingData) styledText
                .getData("YRCStyledTextBindingDefination");
        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Control is :" + data.getName()
                    + "  and source binding is :" + sourceBindings);
        }
        // A dynamic StyledText takes the behavior's value and skips all formatting.
        if (data != null) {
            if (data.isDynamic()) {
                String controlName = data.getName();
                newValue = getDynamicBindingValue(modelElem, controlName);
                styledText.setText(YRCPlatformUI.isVoid(newValue) ? "" : newValue);
                return;
            }
        }
        // Several bindings with a key are formatted into the key, and an empty result gives null
        // and then "". Without a key the error string is shown.
        if (sourceBindings.size() > 1) {
            if (YRCPlatformUI.isVoid(key)) {
                newValue = YRCPlatformUI
                        .getString("multipleSourceBindingKeyError");
            } else {
                String[] multipleValues = getValuesForMultipleSource(modelElem, sourceBindings, styledText);
                if ((multipleValues != null) && (multipleValues.length > 0)) {
                    newValue = YRCPlatformUI.getFormattedString(key, multipleValues, screenHandler.getPluginId());
                } else {
                    newValue = null;
                }
            }
        } else if (data != null) {
            // Formatting is looked up by the target binding when present, else the source binding.
            // For a localized value the raw code is kept in "YRCCodeBinding" before translation,
            // so updateModel(StyledText) can write the code rather than the translated text.
            String attributeBinding = (String) styledText.getData("YRCTargetBinding");
            if (YRCPlatformUI.isVoid(attributeBinding)) {
                attributeBinding = (String) styledText.getData("YRCSourceBinding");
            }
            YRCDataFormatter dataFormatter = getDataFormatter(attributeBinding);
            if (dataFormatter != null) {
                YRCFormatResponse response = dataFormatter.getFormattedValue(attributeBinding, newValue);
                if (YRCValidationResponse.YRC_VALIDATION_OK == response.getStatusCode()) {
                    newValue = response.getValue();
                }
            } else if (data.isLocalized()) {
                styledText.setData("YRCCodeBinding", newValue);
                newValue = YRCPlatformUI.getDBString(newValue);
            } else {
                // The data type is taken from the source binding.
                YRCDataType dataType = YRCDataTypeRepository.getInstance().getDataTypeFromBinding(
                        binding);
                if (dataType != null) {
                    newValue = dataType.formatDataForType(newValue);
                }
            }
        }
        // Currency symbols are added only to read-only StyledText, so an editable field never
        // contains symbols that would have to be parsed back.
        if (!styledText.getEditable() && 
        		data != null && !YRCPlatformUI.isVoid(data.getCurrencyXPath())
                && !YRCPlatformUI.isVoid(newValue)) {
            newValue = getValueWithCurrencyInfo(modelElem, data.getCurrencyXPath(), newValue);
        }
        styledText.setText(YRCPlatformUI.isVoid(newValue) ? "" : newValue);
    }

    private void update(Text text, Element modelElem, String key,
            String newValue, ArrayList sourceBindings) {
        YRCTextBindingData data = (YRCTextBindingData) text
                .getData("YRCTextBindingDefination");

        // A Text without a binding definition just shows the value and records it as the previous
        // value.
        if (data == null) {
            text.setData("TextPreviousValue", newValue);
            text.setText(YRCPlatformUI.isVoid(newValue) ? "" : newValue);
            return;
        }

        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Control is :" + data.getName()
                    + "  and source binding is :" + sourceBindings);
        }
        // A tooltip provider, when set, replaces the tooltip on each push, and an empty result
        // clears it.
        if (data.getTooltipTextProvider() != null ) {
            String tooltipText = data.getTooltipTextProvider().getText(modelElem, data.getSourceBinding());
            if(!YRCPlatformUI.isVoid(tooltipText))
                text.setToolTipText(tooltipText);
            else
                text.setToolTipText("");
        }
        // Dynamic values skip formatting, currency and mandatory checks, and "TextPreviousValue"
        // is not updated for them.
        if (data.isDynamic()) {
            String controlName = data.getName();
            newValue = getDynamicBindingValue(modelElem, controlName);
            text.setText(YRCPlatformUI.isVoid(newValue) ? "" : newValue);
            return;
        }
        if (sourceBindings.size() > 1) {
            if (YRCPlatformUI.isVoid(key)) {
                newValue = YRCPlatformUI
                        .getString("multipleSourceBindingKeyError");
            } else {
                String[] multipleValues = getValuesForMultipleSource(modelElem, sourceBindings, text);
                if ((multipleValues != null) && (multipleValues.length > 0)) {
                    newValue = YRCPlatformUI.getFormattedString(key,
                            multipleValues, screenHandler.getPluginId());
                }
            }
        } else {

            // The formatting binding prefers the target binding. A DB-localized field keeps the
            // raw code in "YRCCodeBinding" so that updateModel(Text) writes the code, not the
            // translated text.
            String attributeBinding = (String) text
                    .getData("YRCTargetBinding");
            if (YRCPlatformUI.isVoid(attributeBinding)) {
                attributeBinding = (String) text.getData("YRCSourceBinding");
            }
            YRCDataFormatter dataFormatter =
                getDataFormatter(attributeBinding);
            if (!YRCPlatformUI.isVoid(dataFormatter)) {
                YRCFormatResponse response = dataFormatter
                        .getFormattedValue(attributeBinding, newValue);
                if (1 == response
                        .getStatusCode()) {
                    newValue = response.getValue();
                }
            } else if (data.isDBLocalized()) {
                text.setData("YRCCodeBinding", newValue);
                newValue = YRCPlatformUI.getDBString(newValue);
            } else {
                YRCDataType dataType = null;
                // Condition: read-only, no target binding, a source binding and no declared type.
                // Only then is the type taken from the source binding; otherwise it comes from the
                // Text binding definition.
                if (!text.getEditable() && (YRCPlatformUI.isVoid(data.getTargetBinding())) && !YRCPlatformUI.isVoid(data.getSourceBinding()) && YRCPlatformUI.isVoid(data.getDataType())) {
                    // Read-only field without data type: format using the source binding's data type
                    dataType = YRCInternalUtils.getDataTypeFromBinding(data.getSourceBinding());
                } else {
                    dataType  = YRCInternalUtils.getDataTypeFromTextBinding(data);
                }
                if (dataType != null) {
                    newValue = dataType.formatDataForType(newValue);
                }
            }
        }
        // As for StyledText, currency symbols appear only in non-editable fields and only on
        // non-void values.
        if (!text.getEditable() && !YRCPlatformUI.isVoid(data.getCurrencyXPath()) && !YRCPlatformUI.isVoid(newValue)) {
            newValue = getValueWithCurrencyInfo(modelElem, data.getCurrencyXPath(), newValue);
        }
        // Mandatory fields: a value clears error type 1, and an empty value adds it. When the
        // field is already in error and that error has type 2, it is replaced by type 1, so an
        // empty mandatory field shows the mandatory error.
        if (data.isMandatory()) {
            if (!YRCPlatformUI.isVoid(newValue)) {
                if (screenHandler.isFieldInError(text)) {
                    screenHandler
                            .removeFieldInError(
                                    text,
                                    1);
                }
            } else {
                if (!screenHandler
                                .isFieldInError(text)) {
                    screenHandler
                            .addFieldInError(
                                    text,
                                    1,
                                    "", false);
                } else {
                    //This means the control has format error
                    //Format error is not over written by mandatory error.
                    //Hence error priority is to be set.
                    YRCErrorModel errModel = screenHandler
                            .getErrorModelForWidget(text);
                    if (errModel.getErrorType() == 2) {
                        screenHandler
                        .removeFieldInError(
                                text,
                                2);
                        screenHandler
                        .addFieldInError(
                                text,
                                1,
                                "", false);
                    }
                }
            }
        } else {
            // A non-mandatory field that becomes empty drops error type 2.
            if (YRCPlatformUI.isVoid(newValue)
                    && screenHandler
                            .isFieldInError(text)) {
                screenHandler
                .removeFieldInError(
                        text,
                        2);
            }
        }

        // The previous value is recorded just before the text is set, so it matches what the
        // control shows after this push.
        text.setData("TextPreviousValue", newValue);
        text.setText(YRCPlatformUI.isVoid(newValue) ? "" : newValue);
    }

    /**
     * Control names starting with "EXTN", in any case, go to the extension behavior when one
     * exists. All others go to the composite's behavior, replaced by the current wizard page's
     * behavior when the screen is a wizard and that page has one.
     */
    private String getDynamicBindingValue(Element modelElem, String controlName) {
        String newValue;
        if ((!YRCPlatformUI.isVoid(controlName))
                && (controlName.toUpperCase().startsWith("EXTN"))
                && (!YRCPlatformUI.isVoid(screenHandler
                        .getExtensionBehavior()))) {
            newValue = screenHandler.getExtensionBehavior()
                    .evaluateDynamicBinding(controlName, modelElem);
        } else {
            YRCBehavior behavior = (YRCBehavior) screenHandler.composite
                    .getData("YRCBehavior");
            if (screenHandler.composite instanceof YRCWizard) {
                YRCWizard wizard = (YRCWizard) screenHandler.composite;
                Composite page = wizard.getCurrentPage();
                if (page != null) {
                    if (page.getData("YRCWizardPageBehavior") != null) {
                        behavior = (YRCBehavior) page.getData("YRCWizardPageBehavior");
                    }
                }
            }
            newValue = behavior.evaluateDynamicBinding(controlName,
                    modelElem);
        }
        return newValue;

    }

    /**
     * Returns one slot per binding. For a Text each value is formatted by its binding's type, else
     * DB-localized, else used raw, and void values become "". Buttons, Labels, Combos and CCombos
     * get raw values, DB-localized for buttons that ask for it. For other control types every slot
     * stays null.
     */
    private static String[] getValuesForMultipleSource(Element modelElem,
                                                       ArrayList sourceBindings, Control singleControl) {
        String[] multipleValues = new String[sourceBindings.size()];
        if (singleControl instanceof Text) {
            for (int i = 0; i < sourceBindings.size(); i++) {
                YRCDataType dataType = YRCInternalUtils.getDataTypeFromBinding((String) sourceBindings.get(i));
                YRCTextBindingData data = (YRCTextBindingData) singleControl.getData("YRCTextBindingDefination");
                String targetattribute = getTargetAttribute(modelElem, (String) sourceBindings.get(i));

                if (!YRCPlatformUI.isVoid(targetattribute)) {
                    if (dataType != null) {
                        multipleValues[i] = dataType
                                .formatDataForType(targetattribute);
                    } else if (data.isDBLocalized()) {
                        multipleValues[i] = YRCPlatformUI
                                .getDBString(targetattribute);
                    } else {
                        multipleValues[i] = targetattribute;
                    }
                } else {
                    multipleValues[i] = "";
                }
            }
        } else if (singleControl instanceof Button
                || singleControl instanceof Label
                || singleControl instanceof Combo
		|| singleControl instanceof CCombo) {
            for (int i = 0; i < sourceBindings.size(); i++) {
                multipleValues[i] = getTargetAttribute(modelElem, (String) sourceBindings.get(i));
                if (singleControl instanceof Button) {
                    YRCButtonBindingData data = (YRCButtonBindingData)
                    singleControl.getData("YRCButtonBindingDefination");
                    if (data != null && data.isDBLocalized()) {
                        multipleValues[i] = YRCPlatformUI
                                .getDBString(multipleValues[i]);
                    }
                }
            }
        }
        return multipleValues;
    }


    /**
     * Looks the currency key up first in the given model and then in the model of the currency
     * binding's namespace. Example: key "USD" with prefix "$" turns "12.50" into "$12.50". An
     * unknown key, or a null model, leaves the value unchanged.
     */
    public String getValueWithCurrencyInfo(Element modelElem,
                                           String currencyXPath, String newValue) {
        if (modelElem == null) {
            return newValue;
        }
        String currencyKey = getTargetAttribute(modelElem,
                        removeBindingNamespace(currencyXPath));
        if (YRCPlatformUI.isVoid(currencyKey)) {
            String namespace = getBindingNamespace(currencyXPath);
            Element temp = getModel(namespace);
            if (temp == null) {
                return newValue;
            }
            currencyKey = getTargetAttribute(temp,
                            removeBindingNamespace(currencyXPath));

        }
        if (!YRCPlatformUI.isVoid(currencyKey)) {
            YRCCurrency currency = YRCCurrencyManager.getInstance()
                    .getCurrency(currencyKey);
            if (currency != null) {
                if (!YRCPlatformUI.isVoid(currency.getPrefixSymbol())) {
                    newValue = currency.getPrefixSymbol() + newValue;
                }
                if (!YRCPlatformUI.isVoid(currency.getPostfixSymbol())) {
                    newValue = newValue + currency.getPostfixSymbol();
                }
            }
        }
        return newValue;
    }

    /**
     * CCombo variant of updateComboOptionsFromModel. It reads its bindings from the definition
     * rather than control data, clears the items and returns when the model is null, looks up
     * bundle-driven text without the plugin scope, and does not touch mandatory errors.
     */
    public void updateCComboOptionsFromModel(CCombo cComboControl,
	    Element modelElem) {
	cComboControl.setData("ControlIsSetBySetModel", "Y");
	cComboControl.removeAll();
	if (modelElem == null) {
	    return;
	}
	YRCComboBindingData data = (YRCComboBindingData) cComboControl.getData("YRCComboBindingDefination");
	// Without a code binding the CCombo is left empty after removeAll.
	String codeBinding = data.getCodeBinding();
	if (!YRCPlatformUI.isVoid(codeBinding)) {
	    String listBinding = data.getListBinding();
	    listBinding = removeBindingNamespace(listBinding);
	    String repeatingElementName = getLastElementName(listBinding);
	    codeBinding = handleRelativeBinding(codeBinding,
		    repeatingElementName);
	    String descriptionBinding = data.getDescriptionBinding();

        ArrayList descriptionBindings = null;
	    if (YRCPlatformUI.isVoid(descriptionBinding)) {
		    descriptionBinding = codeBinding;
	    } else {
            descriptionBindings = splitMultipleBindings(descriptionBinding);

            if (descriptionBindings.size() > 1) {
                setMultipleRelativeDescriptionBindings(data, repeatingElementName, descriptionBindings);
            } else {
                descriptionBinding = handleRelativeBinding(descriptionBinding, repeatingElementName);
            }
	    }

        Map filteredValuesMap = new HashMap();
	    ArrayList optionsList = new ArrayList();
	    Map codeValueToIndexMap = new HashMap();
	    cComboControl.setData("YRCCodeValueToIndexMap", codeValueToIndexMap);
	    int optionIndex = 0;
	    // A non-mandatory CCombo gets a blank first option mapped to code "", so clearing the
	    // selection writes "".
	    if (!data.isMandatory()) {
		optionsList.add("");
		cComboControl.setData("YRCComboOptionIndex"
			+ String.valueOf(optionIndex), "");
		codeValueToIndexMap.put("", String.valueOf(optionIndex));
		optionIndex++;
	    }
	    ArrayList allOptionsElementList = getTargetElementList(modelElem,
		    listBinding);
	    Iterator optionIter = allOptionsElementList.iterator();

	    while (optionIter.hasNext()) {
		Element singleOptionElem = (Element) optionIter.next();

		String codeValue = getTargetAttribute(singleOptionElem,
			codeBinding);
		if (YRCPlatformUI.isVoid(codeValue)) {
		    codeValue = "";
		}
		String descriptionValue="";
		// use-case for dynamic descriptions
		if(data.isDescriptionDynamic()){
		    descriptionValue=getDynamicBindingValue(singleOptionElem, data.getName());
		}

		if(YRCPlatformUI.isVoid(descriptionValue))
		    descriptionValue =
                    getDescriptionValue(cComboControl, data, descriptionBinding, descriptionBindings, singleOptionElem);

		if (YRCPlatformUI.isVoid(descriptionValue)) {
		    descriptionValue = "";
		}
		if (data != null && data.isLocalized()) {
		    descriptionValue = YRCPlatformUI
			    .getDBString(descriptionValue);
		} else if (data != null && data.isBundleDriven()) {
		    descriptionValue = YRCPlatformUI
			    .getString(descriptionValue);
		}
        // Options whose "ValidQualifiedTag" attribute is "N" are kept out of the list and stored
        // in "YRCComboContentsFiltered", where update(Combo) can find them again.
        if (data.isApplicationVersionSpecific() &&
                !YRCPlatformUI.isVoid(singleOptionElem.getAttribute("ValidQualifiedTag"))
                && "N".equalsIgnoreCase(singleOptionElem.getAttribute("ValidQualifiedTag"))) {
                filteredValuesMap.put(codeValue, descriptionValue);
                continue;
            }    
		optionsList.add(descriptionValue);
		cComboControl.setData("YRCComboOptionIndex"
			+ String.valueOf(optionIndex), codeValue);
		codeValueToIndexMap.put(codeValue, String.valueOf(optionIndex));
		optionIndex++;
	    }
        if (!filteredValuesMap.isEmpty()) {
            if (YRCPlatformUI.isTraceEnabled()) {
                YRCPlatformUI.trace("Some of the options in Combo " + data.getName() + " are not compatible with the launched version");
            }
            cComboControl.setData("YRCComboContentsFiltered", filteredValuesMap);
        }
	    cComboControl.setData("ControlIsSetBySetModel", "Y");

	    // All items are set at once, after removeAll, so item positions match the indices stored
	    // while building.
	    cComboControl
		    .setItems((String[]) optionsList
			    .toArray(new String[optionsList
				    .size()]));
	}
    }

    /**
     * Rewrites each description binding relative to the repeating element, and only when the
     * definition has a key; without a key getDescriptionValue shows the error string anyway.
     */
    private static void setMultipleRelativeDescriptionBindings(YRCComboBindingData data, String repeatingElementName, ArrayList descriptionBindings) {
        if (!YRCPlatformUI.isVoid(data.getKey())) {
            for (int i = 0; i < descriptionBindings.size(); i++) {
                descriptionBindings.set(i, handleRelativeBinding((String) descriptionBindings.get(i), repeatingElementName));
            }
        }
    }

    /**
     * With more than one description binding, the values are formatted into the key, or the
     * "multipleSourceBindingKeyError" string is returned when there is no key. With one binding
     * the attribute is read and formatted with the key when there is one.
     */
    private String getDescriptionValue(Control control, YRCComboBindingData data, String descriptionBinding, ArrayList descriptionBindings, Element singleOptionElem) {
        String descriptionValue = null;
        if (descriptionBindings != null && descriptionBindings.size() > 1) {
            if (!YRCPlatformUI.isVoid(data.getKey())) {

                String[] multipleValues = getValuesForMultipleSource(singleOptionElem, descriptionBindings, control);

                if ((multipleValues != null) && (multipleValues.length > 0)) {
                    descriptionValue = YRCPlatformUI.getFormattedString(data.getKey(), multipleValues, screenHandler.getPluginId());
                }
            } else {
                descriptionValue = YRCPlatformUI.getString("multipleSourceBindingKeyError");
            }
        } else {
            descriptionValue =  getTargetAttribute(singleOptionElem, descriptionBinding);
            if (!YRCPlatformUI.isVoid(data.getKey())) {
                descriptionValue = YRCPlatformUI.getFormattedString(data.getKey(), descriptionValue, screenHandler.getPluginId());
            }
        }
        return descriptionValue;
    }

    private void updateComboOptionsFromModel(Combo comboControl,
                                             Element modelElem) {
        comboControl.setData("ControlIsSetBySetModel", "Y");
        comboControl.removeAll();

        YRCComboBindingData data = (YRCComboBindingData) comboControl
        .getData("YRCComboBindingDefination");
        String codeBinding = (String) comboControl.getData("YRCCodeBinding");
        // Without a code binding the combo stays empty after removeAll.
        if (!YRCPlatformUI.isVoid(codeBinding)) {
            String listBinding = (String) comboControl.getData("YRCListBinding");
            listBinding = removeBindingNamespace(listBinding);
            String repeatingElementName = getLastElementName(listBinding);
            codeBinding = handleRelativeBinding(codeBinding,
                                                repeatingElementName);
            String descriptionBinding = (String) comboControl
                    .getData("YRCDescriptionBinding");

            ArrayList descriptionBindings = null;
            if (YRCPlatformUI.isVoid(descriptionBinding)) {
                descriptionBinding = codeBinding;
            } else {
                descriptionBindings =  splitMultipleBindings(descriptionBinding);

                if (descriptionBindings.size() > 1) {
                    setMultipleRelativeDescriptionBindings(data, repeatingElementName, descriptionBindings);
                } else {
                    descriptionBinding = handleRelativeBinding(descriptionBinding, repeatingElementName);
                }
            }

            Map codeValueToIndexMap = new HashMap();
            Map filteredValuesMap = new HashMap(); 
            ArrayList optionsList = new ArrayList();
            comboControl.setData("YRCCodeValueToIndexMap", codeValueToIndexMap);
            int optionIndex = 0;
            // Non-mandatory combos start with a blank option at index 0 and code "". Mandatory
            // combos instead sync their mandatory error with the current source value, because
            // they have no blank option to fall back to.
            if (!data.isMandatory()) {
                optionsList.add("");
                comboControl.setData("YRCComboOptionIndex"
                                     + String.valueOf(optionIndex), "");
                codeValueToIndexMap.put("", String.valueOf(optionIndex));
                optionIndex++;
            } else {
                String sourceBinding = (String) comboControl
                        .getData("YRCSourceBinding");
                sourceBinding = removeBindingNamespace(sourceBinding);
                String newValue = getTargetAttribute(modelElem, sourceBinding);
                if (!YRCPlatformUI.isVoid(newValue)) {
                    if (screenHandler.isFieldInError(comboControl)) {
                        screenHandler
                                .removeFieldInError(
                                        comboControl,
                                        1);
                    }
                } else {
                    if (!screenHandler
                            .isFieldInError(comboControl)) {
                        screenHandler
                                .addFieldInError(
                                        comboControl,
                                        1,
                                        "", false);
                    }
                }
            }
            ArrayList allOptionsElementList = getTargetElementList(modelElem,
                    listBinding);
            Iterator optionIter = allOptionsElementList.iterator();

            while (optionIter.hasNext()) {
                Element singleOptionElem = (Element) optionIter.next();

                String codeValue = getTargetAttribute(singleOptionElem,
                                                      codeBinding);
                if (YRCPlatformUI.isVoid(codeValue)) {
                    codeValue = "";
                }
                String descriptionValue="";
                // use-case for dynamic descriptions
                if(data.isDescriptionDynamic()){
                    descriptionValue=getDynamicBindingValue(singleOptionElem, data.getName());
                }

                if(YRCPlatformUI.isVoid(descriptionValue))
                    descriptionValue = getDescriptionValue(comboControl, data, descriptionBinding, descriptionBindings, singleOptionElem);

                if (YRCPlatformUI.isVoid(descriptionValue)) {
                    descriptionValue = "";
                }
                if (data != null && data.isLocalized()) {
                    descriptionValue = YRCPlatformUI
                            .getDBString(descriptionValue);
                } else if (data != null && data.isBundleDriven()) {
                    descriptionValue = YRCPlatformUI.getString(descriptionValue, pluginId);
                }
                // Filtered options are skipped without taking an index, so the next kept option
                // takes the free index.
                if (data.isApplicationVersionSpecific() &&
                    !YRCPlatformUI.isVoid(singleOptionElem.getAttribute("ValidQualifiedTag"))
                    && "N".equalsIgnoreCase(singleOptionElem.getAttribute("ValidQualifiedTag"))) {
                    filteredValuesMap.put(codeValue, descriptionValue); 
                    continue;
                }
                optionsList.add(descriptionValue);
                comboControl.setData("YRCComboOptionIndex"
                                     + String.valueOf(optionIndex), codeValue);
                codeValueToIndexMap.put(codeValue, String.valueOf(optionIndex));
                optionIndex++;
            }
            if (!filteredValuesMap.isEmpty()) {
                if (YRCPlatformUI.isTraceEnabled()) {
                    YRCPlatformUI.trace("Some of the options in Combo " + data.getName() + " are not compatible with the launched version");   
                }
                comboControl.setData("YRCComboContentsFiltered", filteredValuesMap);
            }              
            comboControl.setData("ControlIsSetBySetModel", "Y");

            comboControl
                    .setItems((String[]) optionsList
                            .toArray(new String[optionsList
                                    .size()]));
        }
    }

    /**
     * Rebuilds List items like the combo builder but without a blank option, version filtering or
     * key formatting. It uses getTargetAttribute for descriptions and stores codes under
     * "YRCListOptionIndex<n>".
     */
    private void updateListOptionsFromModel(List listControl,
            Element modelElem) {
        listControl.removeAll();
        int optionIndex = 0;
        YRCListBindingData data = (YRCListBindingData) listControl
        .getData("YRCListBindingDefinition");
        String codeBinding = (String) listControl.getData("YRCCodeBinding");
        if (!YRCPlatformUI.isVoid(codeBinding)) {
            String listBinding = (String) listControl.getData("YRCListBinding");
            listBinding = removeBindingNamespace(listBinding);
            String repeatingElementName = getLastElementName(listBinding);
            codeBinding = handleRelativeBinding(codeBinding,
                                                repeatingElementName);
            String descriptionBinding = (String) listControl
                    .getData("YRCDescriptionBinding");
            if (YRCPlatformUI.isVoid(descriptionBinding)) {
                descriptionBinding = codeBinding;
            } else {
                descriptionBinding = handleRelativeBinding(descriptionBinding,
                        repeatingElementName);
            }

            Map codeValueToIndexMap = new HashMap();
            listControl.setData("YRCCodeValueToIndexMap", codeValueToIndexMap);
            ArrayList allOptionsList = getTargetElementList(modelElem,
                    listBinding);

            Iterator optionIter = allOptionsList.iterator();
            while (optionIter.hasNext()) {
                Element singleOptionElem = (Element) optionIter.next();

                String codeValue = getTargetAttribute(singleOptionElem,
                                                      codeBinding);
                if (YRCPlatformUI.isVoid(codeValue)) {
                    codeValue = "";
                }
                String descriptionValue = getTargetAttribute(singleOptionElem,
                        descriptionBinding);
                if (YRCPlatformUI.isVoid(descriptionValue)) {
                    descriptionValue = "";
                }
                if (data != null && data.isDBLocalized()) {
                    descriptionValue = YRCPlatformUI
                            .getDBString(descriptionValue);
                }

                // The item index and the stored code index advance together, so index n in the
                // list matches "YRCListOptionIndex<n>".
                listControl.add(descriptionValue, optionIndex);
                listControl.setData("YRCListOptionIndex"
                                    + String.valueOf(optionIndex), codeValue);
                codeValueToIndexMap.put(codeValue, String.valueOf(optionIndex));
                optionIndex++;
            }
        }
    }

    /**
     * Does nothing without a code binding. The suggestion list is built once here and captured by
     * the anonymous data object, so a later model change is seen only after another setModel.
     */
    private void createContentAssistFromModel(Control singleControl,
            Element modelElement) {

        String codeBinding = (String) singleControl.getData("YRCCodeBinding");
        if (YRCPlatformUI.isVoid(codeBinding)) {
            return;
        }

        final ArrayList bindingObjectList =
            getContentAssistDataObjectList(singleControl, modelElement);

        new YRCContentAssist(singleControl, new YRCContentAssistData() {
            public ArrayList getData() {
                return bindingObjectList;
            }
        });
    }

    /**
     * Evaluates code, theme and description as XPath expressions relative to each suggestion
     * element; a null theme or description binding leaves that field null. Descriptions are
     * DB-localized when the Text definition asks for it.
     */
    private ArrayList getContentAssistDataObjectList(Control singleControl,
            Element modelElement) {
        YRCTextBindingData data = (YRCTextBindingData) singleControl
                .getData("YRCTextBindingDefination");
        String codeBinding = (String) singleControl.getData("YRCCodeBinding");
        String contentAssistBinding = removeBindingNamespace((String) singleControl.getData("YRCContentAssistBinding"));

        String descriptionBinding = (String) singleControl
                .getData("YRCDescriptionBinding");
        String themeBinding = (String) singleControl.getData("YRCThemeBinding");

        ArrayList contentAssistElements = getTargetElementList(modelElement,
                contentAssistBinding);
        ArrayList contentAssistList = new ArrayList();

        Iterator optionIter = contentAssistElements.iterator();
        while (optionIter.hasNext()) {
            Element singleElement = (Element) optionIter.next();
            String codeValue = null;
            String themeValue = null;
            String descriptionValue = null;

            codeValue = (String) YRCXPathUtils.evaluate(singleElement,
                    codeBinding, XPathConstants.STRING);

            if (themeBinding != null) {
                themeValue = (String) YRCXPathUtils.evaluate(singleElement,
                        themeBinding, XPathConstants.STRING);
            }

            if (descriptionBinding != null) {
                descriptionValue = (String) YRCXPathUtils.evaluate(
                        singleElement, descriptionBinding,
                        XPathConstants.STRING);
                if (data.isDBLocalized()) {
                    descriptionValue = YRCPlatformUI
                            .getDBString(descriptionValue);
                }
            }
            contentAssistList.add(getContentAssistDataObject(codeValue,
                    descriptionValue, themeValue));
        }

        return contentAssistList;
    }

    /**
     * Wraps one suggestion: the code serves as display name and the theme as image.
     */
    private IYRCContentAssistDataDefinition getContentAssistDataObject(
            final String displayName, final String description,
            final String theme) {
        return new IYRCContentAssistDataDefinition() {
            public String getDisplayName() {
                return displayName;
            }

            public String getDescription() {
                return description;
            }

            public String getImage() {
                return theme;
            }
        };
    }

    public static String handleRelativeBinding(String inputBinding,
            String repeatingElementName) {
        if (inputBinding.lastIndexOf("@") == -1) {
            inputBinding = "@" + inputBinding;
        }
        inputBinding = "/" + repeatingElementName + "/" + inputBinding;
        return inputBinding;
    }

    /**
     * A new root element is created from the first matching target binding's root name, and every
     * matching control then writes into it. Each Text, Combo or other target writes its own
     * attribute path, and a binding whose root name differs from that first root finds no element
     * and is skipped.
     */
    private Element createTargetModelFromScreen(String modelNamespace,
                                                Element targetModel, boolean ignoreEmptyAttributes) {
        Element currentModel = null;
        if (null != targetModel) {
            currentModel = targetModel;
        }
        if (targetBindingControlMap.containsKey(modelNamespace)) {
            ArrayList controlList = (ArrayList) targetBindingControlMap
                    .get(modelNamespace);
            Iterator controlIterator = controlList.iterator();
            while (controlIterator.hasNext()) {
                Control singleControl = (Control) controlIterator.next();
                if (singleControl.isDisposed()) {
                    continue;
                }
                ArrayList targetBindings = getTargetBindings(singleControl);
                Iterator i = targetBindings.iterator();
                while (i.hasNext()) {
                    String singleTarget = (String) i.next();
                    // Matching is a plain prefix test of the namespace-qualified target against
                    // the namespace.
                    if (singleTarget.startsWith(modelNamespace)) {
                        if (null == currentModel) {
                            String rootElementName = getBindingRootElementName(singleTarget);
                            Document newModelDoc = YRCXmlUtils
                                    .createDocument(rootElementName);
                            currentModel = newModelDoc.getDocumentElement();
                        }
                        updateModelFromControl(singleControl, singleTarget,
                                               currentModel, ignoreEmptyAttributes);
                    }
                }
            }
        }
        return currentModel;
    }

    private String getBindingRootElementName(String singleTarget) {
        if (YRCPlatformUI.isVoid(singleTarget)) {
            return null;
        }
        int indexOfColon = singleTarget.indexOf(":");
        if (indexOfColon != -1) {
            singleTarget = singleTarget.substring(indexOfColon + 1);
        }
        if (singleTarget.startsWith("/")) {
            singleTarget = singleTarget.substring(1);
        }
        if (singleTarget.indexOf("/") != -1) {
            return singleTarget.substring(0, singleTarget.indexOf("/"));
        }
        return singleTarget;
    }

    /**
     * Labels and Links have no case here, so they never write into a target model.
     */
    private void updateModelFromControl(Control singleControl, String binding,
                                        Element targetModel, boolean ignoreEmptyAttributes) {
        if (singleControl instanceof Text) {
            updateModel((Text) singleControl, binding, targetModel, ignoreEmptyAttributes);
        } else if (singleControl instanceof StyledText) {
            updateModel((StyledText) singleControl, binding, targetModel, ignoreEmptyAttributes);
        } else if (singleControl instanceof Combo) {
            updateModel((Combo) singleControl, binding, targetModel, ignoreEmptyAttributes);
        } else if (singleControl instanceof List) {
            updateModel((List) singleControl, binding, targetModel, ignoreEmptyAttributes);
        } else if (singleControl instanceof Button) {
            updateModel((Button) singleControl, binding, targetModel, ignoreEmptyAttributes);
        } else if (singleControl instanceof Table) {
            importTableXml((Table) singleControl, targetModel, binding);
        } else if (YRCScreenUtils.isCustomControl(singleControl)) {
            updateModel((Composite) singleControl, binding, targetModel, ignoreEmptyAttributes);
        }
    }

    /**
     * Writes table rows into the target model. For each row given by the content provider, and
     * each column with a target binding, a clone of the row is imported under the element
     * addressed by the table's target binding, and the column value is copied onto it. A single
     * column target bound to another namespace ends the whole import at that point.
     */
    private void importTableXml(Table tableControl, Element targetModel, String binding) {

        /*
         * The element till which xml needs to be imported.
         */
        Element importUnderElem = getTargetElement(targetModel, binding, true);
        String modelNamespace = getBindingNamespace(binding);

        YRCTableModelManager tableModelManager = (YRCTableModelManager) tableControl.getData("TableModelManager");
        if ((null != importUnderElem)) {
            TableViewer tableView = (TableViewer) tableControl.getData("YRCTableViewer");
            if (null != tableView) {
                Element tableInputElem = (Element) tableView.getInput();
                if (null != tableInputElem) {

                    IStructuredContentProvider contentProv = (IStructuredContentProvider) tableView.getContentProvider();
                    if (contentProv != null) {
                        Object[] tableElems = null;
                        // YRCXmlContentProvider is asked through its two-argument getElements, and
                        // any other provider through the standard call.
                        if (contentProv instanceof YRCXmlContentProvider) {
                            tableElems = ((YRCXmlContentProvider) contentProv).getElements(tableInputElem, true);
                        } else {
                            tableElems = contentProv.getElements(tableInputElem);
                        }
                        YRCTableBindingData tableBindingData = (YRCTableBindingData)
                        tableControl.getData("YRCTableBindingDefination");

                        YRCTblClmBindingData[] clmBindingDatas = tableBindingData.getTblClmBindings();
                        for (Object element : tableElems) {

                            Element parentElem = (Element) element;
                            // The per-row list lets several columns of the same row share one
                            // imported element.
                            ArrayList childElemList = new ArrayList();
                            for (YRCTblClmBindingData clmBindingData : clmBindingDatas) {

                                Element secondaryElem = null;
                                // When a column has its own source binding, its value is read from
                                // the matching secondary element instead of the row.
                                if (clmBindingData.getSourceBinding() != null) {
                                    secondaryElem = tableModelManager.getElementForSecondaryBinding(parentElem, clmBindingData);
                                }

                                Element cloneSingleElem = (Element)
                                parentElem.cloneNode(true);
                                Element childElement = null;
                                String targetAttributeBinding =
                                		clmBindingData.getTargetAttributeBinding();
                                ArrayList targetBindings = splitMultipleBindings(targetAttributeBinding);
                                if (targetBindings.size() > 1) {
                                    Iterator z = targetBindings.iterator();
                                    while (z.hasNext()) {
                                        String singleTarget = (String) z.next();
                                        if(!YRCPlatformUI.isVoid(singleTarget)) {
                                            if (singleTarget.startsWith(modelNamespace)) {
                                                if (singleTarget.indexOf(":") != -1) {
                                                    singleTarget = singleTarget.substring(singleTarget.indexOf(":") + 1);
                                                }
                                                modifyTheTargetElement(importUnderElem,
                                                                       tableBindingData, parentElem, childElemList,
                                                                       clmBindingData, secondaryElem, cloneSingleElem,
                                                                       childElement, singleTarget);
                                            }
                                        }
                                    }
                                } else {
                                    String singleTarget =
                                    		clmBindingData.getTargetAttributeBinding();
                                    if(!YRCPlatformUI.isVoid(singleTarget)) {
                                        if (singleTarget.indexOf(":") != -1) {
                                            if (singleTarget.startsWith(modelNamespace)) {
                                                singleTarget = singleTarget.substring(singleTarget.indexOf(":") + 1);
                                            } else {
                                                return;
                                            }
                                        }
                                        modifyTheTargetElement(importUnderElem, tableBindingData, parentElem, childElemList, clmBindingData, secondaryElem, cloneSingleElem, childElement, singleTarget);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Reuses the element already imported for this row when its node name matches the target's
     * first path segment; otherwise it imports a clone and records it. The column value then comes
     * from the secondary element when one exists, else from the row.
     */
    private void modifyTheTargetElement(Element importUnderElem, YRCTableBindingData tableBindingData, Element parentElem, ArrayList childElemList, YRCTblClmBindingData clmBindingData, Element secondaryElem, Element cloneSingleElem, Element childElement, String singleTarget) {
        String nameSpace = getBindingNamespace(singleTarget);
        if (childElemList.size() > 0) {
            for (int k = 0; k < childElemList.size(); k++) {

                Element tempElem = (Element) childElemList.get(k);
                if (tempElem != null && tempElem.getNodeName().equals(nameSpace)) {
                    childElement = (Element) childElemList.get(k);
                    break;
                }
            }
            if (childElement == null) {
                childElement = YRCXmlUtils.importUnderTargetElement(importUnderElem, cloneSingleElem, singleTarget, tableBindingData.isCopySourceModelAttributes());
                childElemList.add(childElement);
            }
        } else {
            childElement = YRCXmlUtils.importUnderTargetElement(importUnderElem, cloneSingleElem, singleTarget, tableBindingData.isCopySourceModelAttributes());
            childElemList.add(childElement);
        }
        if (secondaryElem != null) {
            updateTargetElement(secondaryElem, childElement, clmBindingData, singleTarget);
        } else {
            updateTargetElement(parentElem, childElement, clmBindingData, singleTarget);

        }
    }

    private void updateTargetElement(Element singleElem, Element childElement, YRCTblClmBindingData clmBindingData, String singleTarget) {
        String attributeBinding = clmBindingData.getAttributeBinding();
        String tempAttributeBinding = attributeBinding;
        String targetAttributBinding = singleTarget;
        String appendBinding = null;
        String[] allPaths = getBindingPath(singleTarget);
        for (int i = 0; i < (allPaths.length - 1); i++) {
            if (!YRCPlatformUI.isVoid(appendBinding)) {
                appendBinding = appendBinding + "/" + allPaths[i];
            } else {
                appendBinding = allPaths[i];
            }

        }
        if (attributeBinding.indexOf("@") != -1) {
            tempAttributeBinding = tempAttributeBinding.substring(attributeBinding.indexOf("@"));

            attributeBinding = appendBinding + "/" + tempAttributeBinding;
        }


        if (!singleTarget.startsWith("/")) {
            singleTarget = ("/" + singleTarget);
        }

        // The source value is read with the original column binding, relative to the row or
        // secondary element; a void result is written as "".
        String targetValue = (String) YRCXPathUtils.evaluate(singleElem,
                clmBindingData.getAttributeBinding(),
                XPathConstants.STRING);
        if (YRCPlatformUI.isVoid(targetValue)) {
            targetValue = "";
        }
        setOrGetTargetAttribute(childElement, singleTarget, targetValue, false);
        /*
         * To remove the old attribute when model is set
         */
        int index = targetAttributBinding.indexOf("@");
        if (index != -1) {
            targetAttributBinding = targetAttributBinding.substring(index);

            if (!targetAttributBinding.equalsIgnoreCase(tempAttributeBinding)) {
                removeTargetAttributeFromElement(childElement, attributeBinding);
            }
        }
    }

    private void removeTargetAttributeFromElement(Element singleElem,
            String binding) {
        int indexOfAt = binding.indexOf("@");
        if (indexOfAt == -1) {
            YRCPlatformUI.trace("Attribute not found in binding: " + binding);
            return;
        }
        String attribute = binding.substring(indexOfAt + 1);
        binding = binding.substring(0, indexOfAt);

        Element currentElement = getTargetElement(singleElem, binding, true);
        currentElement.removeAttribute(attribute);
    }

    /**
     * Check boxes write their checked or unchecked value. Radio buttons write only when selected,
     * so in a group of radios bound to one attribute only the chosen one's value lands. Push
     * buttons write "".
     */
    private void updateModel(Button button, String binding, Element targetModel, boolean ignoreEmptyAttributes) {
        String newValue = "";
        boolean canUpdate = true;

        YRCButtonBindingData buttonBindingData = (YRCButtonBindingData) button
        .getData("YRCButtonBindingDefination");

        if ((button.getStyle() & SWT.CHECK) != 0) {
            if (button.getSelection()) {
                newValue = getCheckedValue(button);
            } else {
                newValue = getUnCheckedValue(button);
            }
        } else if ((button.getStyle() & SWT.RADIO) != 0) {
            if (button.getSelection()) {
                newValue = getCheckedValue(button);
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate && (!YRCPlatformUI.isVoid(newValue) || !ignoreEmptyAttributes)) {
            setTargetAttribute(targetModel, binding, newValue);
        }

        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Updating model from Control :"
                    + buttonBindingData.getName()
                    + "  target binding is :"
                    + buttonBindingData.getTargetBinding()
                    + " and value returned is:" + newValue);
        }
    }

    private String getCheckedValue(Control myControl) {
        if (myControl.getData("YRCCheckedValue") != null) {
            return (String) myControl.getData("YRCCheckedValue");
        }
        return "Y";
    }

    private String getUnCheckedValue(Control myControl) {
        if (myControl.getData("YRCUnCheckedValue") != null) {
            return (String) myControl.getData("YRCUnCheckedValue");
        }
        return "N";
    }

    /**
     * Writes the code stored for the selected index, falling back to the item text when no code
     * was stored. Without a selection the value is "", which is skipped when empty attributes are
     * ignored.
     */
    private void updateModel(List list, String binding, Element targetModel, boolean ignoreEmptyAttributes) {
        String newValue = "";
        int selIndex = list.getSelectionIndex();
        YRCListBindingData data = (YRCListBindingData) list
        .getData("YRCListBindingDefinition");
        if (selIndex != -1) {
            String selectedCode = (String) list.getData("YRCListOptionIndex"
                                  + String.valueOf(selIndex));
            if (null == selectedCode) {
                selectedCode = list.getItem(selIndex);
            }
            newValue = selectedCode;
        }

        if (!YRCPlatformUI.isVoid(newValue) || !ignoreEmptyAttributes) {
            setTargetAttribute(targetModel, binding, newValue);
        }

        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Updating model from Control :"
                    + data.getName() + "  target binding is :"
                    + data.getTargetBinding() + " and value returned is:"
                    + newValue);
        }
    }

    /**
     * Like List, except that a combo without a selection writes its typed text.
     */
    private void updateModel(Combo combo, String binding, Element targetModel, boolean ignoreEmptyAttributes) {
        String newValue = "";
        int selIndex = combo.getSelectionIndex();
        YRCComboBindingData data = (YRCComboBindingData) combo
        .getData("YRCComboBindingDefination");
        if (selIndex != -1) {
            String selectedCode = (String) combo.getData("YRCComboOptionIndex"
                                  + String.valueOf(selIndex));
            if (null == selectedCode) {
                selectedCode = combo.getItem(selIndex);
            }
            newValue = selectedCode;
        } else {
            newValue = combo.getText();
        }

        if (!YRCPlatformUI.isVoid(newValue) || !ignoreEmptyAttributes) {
            setTargetAttribute(targetModel, binding, newValue);
        }

        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Updating model from Control :"
                    + data.getName() + "  target binding is :"
                    + data.getTargetBinding() + " and value returned is:"
                    + newValue);
        }
    }

    /**
     * Text is first deformatted by any data formatter and then by the binding's data type. A
     * localized field writes the code saved in "YRCCodeBinding" during display rather than the
     * shown text.
     */
    private void updateModel(StyledText singleControl, String binding,
                             Element targetModel, boolean ignoreEmptyAttributes) {
        String newValue = "";
        String tempText = singleControl.getText();
        YRCDataFormatter dataFormatter = getDataFormatter(binding);
        if (dataFormatter != null) {
            tempText = dataFormatter.getDeformattedValue(binding, tempText);
        }
        YRCStyledTextBindingData data = (YRCStyledTextBindingData)
                singleControl.getData("YRCStyledTextBindingDefination");

        YRCDataType dataType = YRCDataTypeRepository.getInstance()
                .getDataTypeFromBinding(binding);
        if (data != null && data.isLocalized()) {
            newValue = (String) singleControl
                    .getData("YRCCodeBinding");
        } else if (dataType != null && (!YRCPlatformUI.isVoid(tempText))) {
            newValue = dataType.deFormatDataForType(tempText, true);
        } else {
            newValue = tempText;
        }

        if (!YRCPlatformUI.isVoid(newValue) || !ignoreEmptyAttributes) {
            setTargetAttribute(targetModel, binding, newValue);
        }

        if (YRCPlatformUI.isTraceEnabled()) {
            YRCPlatformUI.trace("Updating model from Control :"
                    + data.getName() + "  target binding is :"
                    + data.getTargetBinding() + " and value returned is:"
                    + newValue);
        }
    }

    /**
     * Deformatting follows the same order as for StyledText, and DB-localized fields write the
     * saved code. File fields without dynamic model update add file handling before the attribute
     * is written.
     */
    private void updateModel(Text text, String binding, Element targetModel, boolean ignoreEmptyAttributes) {
        String newValue = "";
        YRCDataType dataType = YRCInternalUtils
        .getDataTypeFromTextBinding((YRCTextBindingData) text
                .getData("YRCTextBindingDefination"));

        String tempText = text.getText();
        YRCDataFormatter dataFormatter = getDataFormatter(binding);
        if (dataFormatter != null) {
            tempText = dataFormatter.getDeformattedValue(binding, tempText);
        }
        YRCTextBindingData data = (YRCTextBindingData) text
        .getData("YRCTextBindingDefination");
        if (data != null && data.isDBLocalized()) {
            newValue = (String) text.getData("YRCCodeBinding");
        } else if (dataType != null && (!YRCPlatformUI.isVoid(tempText))) {
            newValue = dataType.deFormatDataForType(tempText, true);
        } else {
            newValue = tempText;
        }
        if(data.isFile() && ! data.isModelUpdateDynamic()){

            String fileBinding= "";
            // For file bindings, the element path is the binding up to its last "@", for example
            // "/Order/Attachment" from "/Order/Attachment/@File".
            int indexOfAt = binding.lastIndexOf("@");
            if(indexOfAt != -1){
                fileBinding =  binding.substring(0, indexOfAt);
            }

            // Key built from the control's hash code and its binding. Pending uploads under this
            // key replace the value with "SCFileUpload:" plus the key, and an attachments element
            // stored under the same key is imported under the file element, or under the root when
            // that path is not found.
            String key = text.hashCode() + binding;


            ArrayList<YRCFileUploadObject> pendingFiles =  YRCFileUploadRegistry.getInstance().getPendingFilesList(key);
            if(!pendingFiles.isEmpty()){
                newValue = "SCFileUpload:" + key;
            }

            Map<String, org.w3c.dom.Element> map = (HashMap) text.getData("FILE_UPLOAD_MAP");
            if(map != null && !map.isEmpty()){

                org.w3c.dom.Element attachmentsE = map.get(key);
                if(attachmentsE != null){
                    Element targetE = getTargetElement(targetModel, fileBinding, true);
                    if(targetE == null)
                        targetE = targetModel;

                    YRCXmlUtils.importElement(targetE, attachmentsE);

                    System.out.println("in update model for text box : after update : " + YRCXmlUtils.getString(targetModel));
                }

            }

        }
        if (!YRCPlatformUI.isVoid(newValue) || !ignoreEmptyAttributes) {
            setTargetAttribute(targetModel, binding, newValue);
        }

        // Password fields are kept out of the trace so their values are not written to it.
        if (YRCPlatformUI.isTraceEnabled()
                && !YRCPlatformUI.hasStyle(screenHandler.getControl(
                                               data.getName()), SWT.PASSWORD)) {
            YRCPlatformUI.trace("Updating model from Control :"
                    + data.getName() + "  target binding is :"
                    + data.getTargetBinding() + " and value returned is:"
                    + newValue);
        }
    }

    /**
     * Custom controls are asked for their text by namespace, mirroring update(Composite).
     */
    private void updateModel(Composite cstmCtrl, String binding, Element targetModel, boolean ignoreEmptyAttributes) {
        String newValue = "";

        newValue = YRCScreenUtils.getCustomControlInstance(cstmCtrl).getText(
                       getBindingNamespace(binding));
        if (!YRCPlatformUI.isVoid(newValue) || !ignoreEmptyAttributes) {
            setTargetAttribute(targetModel, binding, newValue);
        }
    }

    public static void setTargetAttribute(Element targetModel, String binding, String newValue) {
        setOrGetTargetAttribute(targetModel, binding, newValue, false);
    }

    public static String getTargetAttribute(Element targetModel, String binding) {
        String attrValue = setOrGetTargetAttribute(targetModel, binding, null, true);

        return attrValue;
    }

    private static String setOrGetTargetAttribute(Element targetModel, String binding, String newValue, boolean isGet) {
        String attributeName = null;
        if (!YRCPlatformUI.isVoid(binding)) {
            int indexOfAt = binding.lastIndexOf("@");
            if (indexOfAt != -1) {
                attributeName = binding.substring(indexOfAt + 1);
                binding = binding.substring(0, indexOfAt);
            }

            Element finalElem = getTargetElement(targetModel, binding, !isGet);
            if ((null != finalElem) && !YRCPlatformUI.isVoid(attributeName)) {
                if (isGet) {
                    return finalElem.getAttribute(attributeName);
                }
                finalElem.setAttribute(attributeName, newValue);
            }
        }
        return null;
    }

    /**
     * Get Attribute from the binding.
     *
     * @param binding
     * @return
     */
    static String getAttributeFromBinding(String binding) {
        // "/Order/@No" gives "No"; a binding without "@" gives null.
        int indexOfAt = binding.lastIndexOf("@");
        if (indexOfAt != -1) {
            return binding.substring(indexOfAt + 1);
        }
        return null;
    }

    public static Element getTargetElement(Element rootElem,
            String binding, boolean createElements) {
        // Example: root <Order> and binding "Order:/Order/Lines/Line" give
        // ["Order","Lines","Line"]. The first segment must equal the root's name or null is
        // returned; each later segment is found or, when createElements is true, created, and
        // empty segments are skipped.
        int indexOfColon = binding.indexOf(":");
        if (indexOfColon != -1) {
            binding = binding.substring(indexOfColon + 1);
        }
        String[] allPaths = getBindingPath(binding);
        allPaths = removeFilters(allPaths);

        if (0 >= allPaths.length
                || !YRCPlatformUI.equals(allPaths[0], rootElem.getNodeName())) {
            return null;
        }

        Element currentElement = rootElem;

        for (int i = 1; i < allPaths.length; i++) {
            if (!YRCPlatformUI.isVoid(allPaths[i])) {
                String elementName = allPaths[i];
                currentElement = YRCXmlUtils.getChildElement(currentElement,
                                  elementName, createElements);
                if (null == currentElement) {
                    return null;
                }
            }
        }
        return currentElement;
    }

    private static String[] removeFilters(String[] allPaths) {
        String[] retStr = new String[allPaths.length];
        String str = null;
        int startIndex = 0;
        int endIndex = 0;
        for (int i = 0; i < allPaths.length; i++) {
            str = allPaths[i];

            while ((str.indexOf("[") != -1) && (str.indexOf("]") != -1)) {
                startIndex = str.indexOf("]");
                endIndex = str.indexOf("[");
                str = str.substring(0, endIndex)
                      + str.substring(startIndex + 1);
            }
            retStr[i] = str;
        }
        return retStr;
    }

    /**
     * Evaluates the binding against the root element, dropping the root segment from each path.
     * "/A/B" becomes "B", and a union "/A/B|/A/C" becomes "B | C". The cached XPath for the root's
     * document is used.
     */
    ArrayList getTargetElementList(Element rootElem, String binding) {
        String xpathBinding = "";
        ArrayList elementsList = new ArrayList();

        String[] bindings = binding.split("[|]");
        if (bindings != null && bindings.length > 1) {
            for (int i = 0; i < bindings.length; i++) {
                if (i > 0) {
                    xpathBinding = xpathBinding + " | ";
                }

                xpathBinding = xpathBinding
                               + getXpathBinding(bindings[i].trim());
            }
        } else {
            xpathBinding = getXpathBinding(binding.trim());
        }

        NodeList nodeList = (NodeList) YRCInternalUtils.evaluate(
                this.getCachedXpath(rootElem), rootElem, xpathBinding,
                XPathConstants.NODESET);
        for (int i = 0; i < nodeList.getLength(); i++) {
            elementsList.add(nodeList.item(i));
        }

        return elementsList;
    }

    /**
     * Drops a leading slash and then the first segment: "/CommonCodeList/CommonCode" gives
     * "CommonCode". A single segment such as "Root" is returned unchanged.
     */
    static String getXpathBinding(String binding) {
        String xpathBinding = binding;
        if (xpathBinding.startsWith("/")) {
            xpathBinding = xpathBinding.substring(1);
        }

        int i = xpathBinding.indexOf("/");

        if (i != -1) {
            xpathBinding = xpathBinding.substring(i + 1);
        }
        return xpathBinding;
    }

    /**
     * "/List/Item" gives "Item". Filters are removed first, so "/List/Item[1]" also gives "Item".
     */
    public static String getLastElementName(String binding) {
        String[] allPaths = getBindingPath(binding);
        return allPaths[allPaths.length - 1];
    }

    /**
     * Widens every Table among the given controls; null entries and other control types are
     * skipped.
     */
    void autoFillTables(HashMap fieldsNameControlMap) {
        Collection col = fieldsNameControlMap.values();
        Iterator ite = col.iterator();
        Control control = null;
        while (ite.hasNext()) {
            control = (Control) ite.next();
            if (control != null) {
                if (control instanceof Table) {
                    autoFillTable((Table) control);
                }
            }
        }
    }

    /**
     * Returns the live map, so entries added by callers are read by the next getTargetModel.
     */
    public Map getStaticTargetBindingMap() {
        return this.staticTargetBindingMap;
    }

    /**
     * Precedence from low to high: stored models, extension models, then a target model freshly
     * built from the screen for each target namespace.
     */
    public Map getModelsMap() {
        Map modelsMap = new HashMap(models);
        modelsMap.putAll(extendedModelMap);
        addModelsToMap(modelsMap, targetBindingControlMap, true, true);
        return modelsMap;
    }

    /**
     * With isTargetModel true the model is rebuilt from the screen, and otherwise it is read from
     * the stored maps; overrideModel false keeps any entry already in the map, and null models are
     * not added.
     */
    private void addModelsToMap(Map modelsMap, Map bindingsMap, boolean isTargetModel, boolean overrideModel) {
        Iterator itr = bindingsMap.keySet().iterator();
        while (itr.hasNext()) {
            String namespaceName = (String) itr.next();
            if (modelsMap.containsKey(namespaceName) && !overrideModel) {
                continue;
            }
            Element model = null;
            if (isTargetModel) {
                model = getTargetModel(namespaceName, false);
            } else {
                model = getModel(namespaceName);
            }
            if (model != null) {
                modelsMap.put(namespaceName, model);
            }
        }
    }

    /**
     * Pushes the stored model for a source namespace to the screen again while keeping table error
     * maps. Target namespaces are refused, and a missing model makes setModel do nothing.
     */
    public void repopulateModel(String namespaceName) {
        if (targetBindingControlMap.containsKey(namespaceName)) {
            if (YRCPlatformUI.isTraceEnabled()) {
                YRCPlatformUI.trace("ERROR: An attempt was made to repopulate the model: " + namespaceName
                        + " which is of " + "of type 'Traget Binding'. Will not repopulate the target model.");
            }
            return;
        }
        setModel(namespaceName, getModel(namespaceName), true, false);
    }

    public boolean hasTargetNamespace(String inputNamespace) {
        return this.targetBindingControlMap.containsKey(inputNamespace);
    }

    /**
     * Keyed by owner Document, so it is null until createXPath ran for that document.
     */
    public XPath getCachedXpath(Element modelElement) {
         return (XPath) this.xpathMap.get(modelElement.getOwnerDocument());
    }

    /**
     * Reuses, after reset, the XPath already made for this namespace and maps the new document to
     * it. Only a first-seen namespace creates a new XPath from the factory.
     */
    private void createXPath(Element modelElement, String namespace) {
        XPath oldXpath = (XPath) this.xpathNamespaceMap.get(namespace);

        if (!YRCPlatformUI.isVoid(oldXpath)) {
            oldXpath.reset();
            this.xpathMap.put(modelElement.getOwnerDocument(), oldXpath);
            return;
        }

        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        this.xpathMap.put(modelElement.getOwnerDocument(), xpath);
        this.xpathNamespaceMap.put(namespace, xpath);
    }


    /**
     * Notifies the screen's behavior, replaced by the current wizard page's behavior when there is
     * one, and then the extension behavior when present.
     */
    void filterAppliedOnTable(String tableName) {
        YRCBehavior behavior = (YRCBehavior) this.screenHandler.composite.getData("YRCBehavior");

        if (this.screenHandler.composite instanceof YRCWizard) {
            YRCWizard wizard = (YRCWizard) this.screenHandler.composite;
            Composite page = wizard.getCurrentPage();
            if (page != null) {
                if (page.getData("YRCWizardPageBehavior") != null) {
                    behavior = (YRCBehavior) page.getData("YRCWizardPageBehavior");
                }
            }
        }

        if (behavior != null) {
            behavior.filterAppliedOnTable(tableName);
        }

        if (YRCPlatformUI.isVoid(this.screenHandler.getExtensionBehavior())) {
            return;
        }

        this.screenHandler.getExtensionBehavior().filterAppliedOnTable(tableName);
    }
}
