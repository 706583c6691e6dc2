/*
 * Provides the shared base for screen behaviors: it forwards field, table, error, theme and
 * visibility requests to the screen handler linked to it and adds API calling, dirty tracking,
 * action tracking and file upload support on top. API calls pass through callApi, which checks
 * namespaces outside dev mode, fills the context with the owner control, the behavior and the
 * active action id, and then hands it to the platform. Behaviors form a tree through the screen
 * handler's child behaviors and the parent link, so dirty state, action controls and upload state
 * are gathered across that tree. Registered uploads are kept by upload number in a per-behavior
 * map and also registered with the shared upload registry.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCAuthenticator;
import com.pelmevel.yfc.rcp.internal.YRCCommand;
import com.pelmevel.yfc.rcp.internal.YRCCommandHandler;
import com.pelmevel.yfc.rcp.internal.YRCCommandRepository;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFileUploadRegistry;
import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;
import com.pelmevel.yfc.rcp.internal.YRCModelManager;
import com.pelmevel.yfc.rcp.internal.YRCNamespace;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;
import com.pelmevel.yfc.rcp.internal.YRCScreenUtils;
import com.pelmevel.yfc.rcp.internal.YRCTableFilterHelper;
import com.pelmevel.yfc.rcp.internal.YRCUIExtensionHandler;
import com.pelmevel.yfc.rcp.internal.YRCYfsSystemPropertyManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Nearly every method reads screenHandler, so a subclass must have it set before use; the API
 * callback methods handleApiCompletion and handlePostApiCompletion do nothing here and are meant
 * to be overridden.
 */
public abstract class YRCBaseBehavior implements IYRCApiCallbackhandler {

    /**
     * Method getString.
     *
     * @param key
     * @return String
     */
    public String getString(String key) {
        // Looks the key up in the resources of the plug-in that the command repository links to
        // this behavior's form id, so two forms in different plug-ins can resolve the same key
        // differently.
        return YRCPlatformUI.getString(key, YRCCommandRepository
                .getPluginId(this.getFormId()));
    }

    /**
     * Method trace.
     *
     * @param msg
     */
    public void trace(Object msg) {
        YRCPlatformUI.trace(msg);
    }

    public void trace(String msg, Object obj) {
        YRCPlatformUI.trace(msg, obj);
    }

    /**
     * Gets the field with the name specified fieldName with the appropriate
     * value based on the type of the field.
     *
     * @param fieldName
     */
    public abstract String getFieldValue(String fieldName);
    /**
     * Sets the field with the name specified fieldName with the value specified
     * in the value parameter.
     *
     * @param fieldName
     * @param value
     */
    public abstract void setFieldValue(String fieldName, Object value);
    /**
     * Sets the field in error.
     *
     * @param fieldName
     * @param validationResponse
     */
    public abstract void setFieldInError(String fieldName,
            YRCValidationResponse validationResponse);

    
    /**
     * Method addFieldInError.
     *
     * @param control
     */
    public void addFieldInError(Control control) {
        // An empty message still marks the control in error, under the same custom error kind as
        // the two-argument form.
        this.addFieldInError(control, "");
    }
    
    /**
     * Method addFieldInError.
     *
     * @param control
     * @param errorMessage
     */
    public void addFieldInError(Control control, String errorMessage) {
        // ERROR_CUSTOM keeps these errors apart from other error kinds the handler tracks, so
        // removeFieldInError clears only errors added through these methods.
        this.screenHandler.addFieldInError(control,
                YRCConstants.ERROR_CUSTOM, errorMessage);
    }
    
    /**
     * Method addFieldInError.
     *
     * @param fieldName
     * @param errorMessage
     */
    public void addFieldInError(String fieldName, String errorMessage) {
        this.screenHandler.addFieldInError(fieldName,
                YRCConstants.ERROR_CUSTOM, errorMessage);
    }
    

    /**
     * Method removeFieldInError.
     *
     * @param control
     */
    public void removeFieldInError(Control control) {
        // Removes only the custom error kind; other errors recorded on the control are left in
        // place.
        this.screenHandler
                .removeFieldInError(control, YRCConstants.ERROR_CUSTOM);
    }

    
    /**
     * Method removeFieldInError.
     *
     * @param name
     */
    public void removeFieldInError(String name) {
        this.screenHandler
                .removeFieldInError(name, YRCConstants.ERROR_CUSTOM);
    }

    /**
     * Checks if the field is in error or not
     *
     * @return
     */
    public abstract boolean hasError();
    /**
     * Shows the error message.
     */
    public abstract void showError();

    /**
     * Returns the ownerForm.
     *
     * @return the ownerForm.
     */
    public Composite getOwnerForm() {
        return ownerForm;
    }

    /**
     * Returns null when no screen handler is linked, so callers such as getString pass null on to
     * the repository lookup.
     */
    public String getFormId() {
        if (screenHandler == null)
            return null;
        return screenHandler.getFormId();
    }

    /**
     * Method setOwnerForm.
     *
     * @param ownerForm
     * @param isBehavior
     */
    public void setOwnerForm(Composite ownerForm, boolean isBehavior) {
        // The owner form is stored even when isBehavior is false, so getOwnerForm, pageChanged and
        // the pagination methods work either way.
        this.ownerForm = ownerForm;
        if (isBehavior) {
            // Setting this key lets code that holds only the composite find its behavior again.
            ownerForm.setData("YRCBehavior", this);
        }
        // Stored on every call; if screenHandler is still null at this point, null is what gets
        // stored under the key.
        ownerForm.setData("YRCScreenHandler", screenHandler);
    }

    /**
     * Empty default callback; subclasses override it to read the API output.
     */
    public void handleApiCompletion(YRCApiContext ctx) {
    }

    protected Element getModel(String namespace) {
        return screenHandler.getModel(namespace);
    }

    protected Element getTargetModel(String namespace) {
        return screenHandler.getTargetModel(namespace);
    }

    protected Element getTargetModel(String namespace,
            boolean ignoreEmptyAttributes) {
        return screenHandler.getTargetModel(namespace, ignoreEmptyAttributes);
    }

    /**
     * Prefers the control already set on the context and falls back to the owner form, with this
     * behavior as the callback handler.
     */
    protected void callApi(YRCApiContext ctx) {
        if (ctx.getOwnerControl() != null) {
            callApi(ctx, ctx.getOwnerControl(), this); 
        } else {
            callApi(ctx, getOwnerForm(), this);
        }
    }

    protected void callApi(YRCApiContext ctx, Control controlToDisable) {
        callApi(ctx, controlToDisable, this);
    }

    /**
     * Same owner-control choice as the one-argument form, but results go to the given handler
     * rather than to this behavior.
     */
    protected void callApi(YRCApiContext ctx, IYRCApiCallbackhandler handler) {
        if (ctx.getOwnerControl() != null) {
            callApi(ctx, ctx.getOwnerControl(), handler); 
        } else {
            callApi(ctx, getOwnerForm(), handler);
        }
    }

    /**
     * Every overload ends here, so the context always carries an owner control, this behavior and
     * the owner composite before the platform call.
     */
    protected void callApi(final YRCApiContext ctx,
            final Control controlToDisable, IYRCApiCallbackhandler handler) {

        // Namespace checks run only outside dev mode; in dev mode the context goes to the platform
        // as built.
        if (!YRCPlatformUI.isDevMode()) {
            validateNamespaces(ctx);
        }

        // Overwrites any owner control the caller set on the context with the control passed in.
        ctx.setOwnerControl(controlToDisable);
        ctx.setBehavior(this);

        /*
         * Set this value to facilitate developer studio to handle dialogs if
         * control is modally blocked.
         */
        ctx.setUserData("yrcOwnerComposite", getOwnerForm());

        // Must run before the platform call so the action id and init-page flag are on the context
        // and in the active lists by the time completion handling reads them.
        handleInternalApiBegin(ctx);
       
        YRCPlatformUI.callApi(ctx, handler);
    }

    /**
     * Fills the input XML first whatever the mode, then builds a namespace report only in debug
     * mode, skipping the getPage API.
     */
    private void validateNamespaces(YRCApiContext ctx) {
        validateInputXML(ctx);

        if (!YRCPlatformUI.isDebugMode()
                || "getPage".equals(ctx.getApiName()))
            return;

        boolean validOutputNamespace = true;
        try {
            // Computed once for the whole context, so the same result applies to every API name in
            // the loop below.
            validOutputNamespace = validateOutputNamespace(ctx);
            String inputNamespaceName = "";
            String outputNamespaceName = "";
            String formId = ctx.getFormId();
            StringBuffer errorPrefix = new StringBuffer();
            boolean hasErrors = false;
            YRCNamespace inputNamespace;
            YRCNamespace outputNamespace;

            // Each API name is looked up under the key formed by the form id followed by the API
            // name, for example form "F1" and API "getList" give "F1getList".
            for (int i = 0; i < ctx.getApiNames().length; i++) {
                YRCCommand command = YRCCommandRepository.getCommand(formId
                        + ctx.getApiNames()[i]);

                inputNamespace = command.getInputNamespace();
                outputNamespace = command.getOutputNamespace();

                if (inputNamespace != null) {
                    inputNamespaceName = inputNamespace.getName();
                }

                if (outputNamespace != null) {
                    outputNamespaceName = outputNamespace.getName();
                }

                // Void names show as "Not Defined" so the message still has all three placeholders
                // filled.
                String inputNamespaceMessage = (!YRCPlatformUI
                        .isVoid(inputNamespaceName) ? inputNamespaceName
                        : "Not Defined");
                String outputNamespaceMessage = (!YRCPlatformUI
                        .isVoid(outputNamespaceName) ? outputNamespaceName
                        : "Not Defined");

                // The invalid-name note is added only when a name exists but is not among the
                // exposed models; a missing name already shows as "Not Defined".
                if (!validOutputNamespace
                        && !YRCPlatformUI.isVoid(outputNamespaceName)) {
                    outputNamespaceMessage += "; Invalid output namspace name.";
                }

                // A line is added when the output namespace fails the check or no input namespace
                // name is set; each line ends with a newline.
                if (!validOutputNamespace || YRCPlatformUI.isVoid(inputNamespaceName)) {
                    hasErrors = true;
                    errorPrefix
                            .append(
                                    YRCPlatformUI.getFormattedString(
                                            "ErrorInNamespaceValidationMessage",
                                            new String[] { ctx.getApiName(),
                                                    outputNamespaceMessage,
                                                    inputNamespaceMessage }))
                            .append("\n");
                }
            }

            // The header is built by inserting at position 0 in reverse order, so the text reads
            // "Form id: F1", a newline, then the collected lines.
            if (hasErrors) {
                errorPrefix.insert(0, "\n");
                errorPrefix.insert(0, formId);
                errorPrefix.insert(0, "Form id: ");

                YRCPlatformUI.showError("ErrorInNamespaceValidationTitle",
                        errorPrefix.toString());
            }
        } catch (Exception e) {
            // Any exception in the check is swallowed and only traced, so a lookup failure never
            // stops the API call itself.
            if (YRCPlatformUI.isTraceEnabled()) {
                YRCPlatformUI.trace("Error occured while validating the namespaces for command: " + ctx.getApiName(), e);
            }
        }
    }

    /**
     * Checks if the given output namespace is available in the model.
     *
     * @param ctx -
     *            YRCApiContext
     * @return valid - true if valid output namespace. Else false.
     */
    private boolean validateOutputNamespace(YRCApiContext ctx) {

        // Stays false when the command has no output namespace, its name is void, or the form
        // exposes no model under that name.
        boolean valid = false;

        // Models exposed by the form, keyed by namespace name; a name is valid only if it is a key
        // here with a non-null element.
        HashMap modelsMap = YRCScreenHandler.getExposedSourceModelsMap(ctx
                .getFormId());

        YRCCommand command = YRCCommandHandler.getCommand(ctx);
        YRCNamespace outputNamespace = command.getOutputNamespace();
        String namespaceName = "";
        if (outputNamespace != null) {
            namespaceName = outputNamespace.getName();
        }

        if (!YRCPlatformUI.isVoid(namespaceName)) {
            Element templateXml = (Element) modelsMap.get(namespaceName);
            if (templateXml != null) {
                valid = true;
            }
        }
        return valid;
    }

    private void validateInputXML(YRCApiContext ctx) {
        // Returns at once in dev mode; callApi already skips this call in dev mode.
        if(YRCPlatformUI.isDevMode())return;
        YRCCommand command = YRCCommandHandler.getCommand(ctx);
        YRCPlatformUI.trace("Validating input Xml for \ncommand: "
                + command.getCommandName() + "\nAPI: "
                + command.getCommandAPIName());

        // get the input xml from context
        Document inputDocument = ctx.getInputXml();
        // An input document the caller already set on the context is kept as is and never replaced
        // by the target model.
        if (inputDocument != null)
            return;

        // get the input Xml from target models
        YRCNamespace inputNamespace = command.getInputNamespace();

        // Without an input namespace there is no target model to draw the input from, so the
        // context input stays empty.
        if (inputNamespace == null)
            return;

        // The document that owns the input namespace's target model element becomes the API input.
        inputDocument = getTargetModel(inputNamespace.getName())
                .getOwnerDocument();
        ctx.setInputXml(inputDocument);
        if (inputDocument != null) {
            YRCPlatformUI.trace("The input Xml from target model is:\n"
                    + YRCXmlUtils.getString(inputDocument));
        } else {
            YRCPlatformUI.trace("The input Xml to the API is not set.");
        }

    }

    /**
     * Empty default hook; subclasses override it for work after the completion callback.
     */
    public void handlePostApiCompletion(YRCApiContext ctx) {
    }

    /**
     * Method pageChanged.
     *
     * @return boolean
     */
    public final boolean pageChanged() {
        // "PROP_ALL" is passed as the changed property when none is named.
        return this.pageChanged("PROP_ALL");
    }

    public final boolean pageChanged(String changedProperty) {
        // Returns true only when the owner form holds a panel holder under the "YRCPanelHolder"
        // key and it has been told of the change.
        IYRCPanelHolder panelHolder = (IYRCPanelHolder) ownerForm
                .getData("YRCPanelHolder");
        if (panelHolder != null) {
            panelHolder.pageChanged(changedProperty);
            return true;
        }

        return false;
    }

    // --------------------------- Dirty Validation Support
    // -----------------------------
    /**
     * Method apiCallStarted.
     */
    public void apiCallStarted() {

        // Each of these three methods does nothing, or returns false, when the screen handler is
        // void.
        if (!YRCPlatformUI.isVoid(screenHandler))
            screenHandler.apiCallStarted();

    }

    /**
     * Method apiCallCompleted.
     */
    public void apiCallCompleted() {
        if (!YRCPlatformUI.isVoid(screenHandler))
            screenHandler.apiCallCompleted();

    }

    /**
     * Method isAPICallInProgress.
     *
     * @return boolean
     */
    public final boolean isAPICallInProgress() {

        if (!YRCPlatformUI.isVoid(screenHandler))
            return screenHandler.isAPICallInProgress();
        return false;
    }

    // ------------------------ Extension support methods
    // ----------------------------------

    public boolean isExtensible() {
        return screenHandler.isExtensible();
    }

    /**
     * Returns null when no screen handler is linked; getExtensionBehavior below makes the same
     * call without that check.
     */
    public YRCExtentionBehavior getExtentionBehavior() {
        if (this.screenHandler == null)
            return null;
        return screenHandler.getExtensionBehavior();
    }

    // ------------------------ Dirty Validation Methods
    // ----------------------------------
    /**
     * Method setDirty.
     *
     * @param isDirty
     */
    public final void setDirty(boolean isDirty) {
        // A missing or disposed owner form, or a missing screen handler, makes the call a no-op,
        // so the editor is not notified either.
        if (ownerForm == null || ownerForm.isDisposed())
            return;
        if (this.screenHandler == null)
            return;
        this.screenHandler.setDirty(isDirty);
        
        // Clearing dirty state cascades down to all child behaviors recursively, while setting it
        // dirty affects only this behavior.
        if (!isDirty && this.screenHandler.getChildBehaviors().size() > 0) {
            
            for (Iterator itr = screenHandler.getChildBehaviors().iterator(); itr.hasNext();) {
                YRCBaseBehavior behv = (YRCBaseBehavior) itr.next();
                behv.setDirty(false);
            }
        }
        
        // Runs for both true and false so the editor recomputes its dirty marker after every
        // change.
        markEditorDirty();
    }

    /*
     * marks the editor dirty.
     */
    void markEditorDirty() {
        // Climbs the parent chain and only the top behavior, the one with no parent, updates the
        // editor.
        if (ownerForm == null || ownerForm.isDisposed())
            return;
        if (getParentbehavior() == null) {
            IYRCPanelHolder panelHolder = (IYRCPanelHolder) ownerForm
                    .getData("YRCPanelHolder");
            // Only a panel holder that is a YRCEditorPart gets its properties refreshed; other
            // holders are left alone.
            if (panelHolder != null && panelHolder instanceof YRCEditorPart)
                ((YRCEditorPart) panelHolder).updateEditorProperties();
        } else {
            parentbehavior.markEditorDirty();
        }

    }

    /**
     * Method isDirty.
     *
     * @return boolean
     */
    public final boolean isDirty() {
        // A disposed or missing owner form always reads as clean.
        if (ownerForm == null || ownerForm.isDisposed())
            return false;
        if (this.screenHandler.isDirty()) {
            return true;
        } else if (this.screenHandler.getChildBehaviors().size() > 0) {
            // Child behaviors are checked recursively in list order and the walk stops at the
            // first dirty one, so a behavior is dirty if it or any descendant is.
            for (Iterator itr = screenHandler.getChildBehaviors().iterator(); itr.hasNext();) {
                YRCBaseBehavior behv = (YRCBaseBehavior) itr.next();
                if (behv.isDirty())
                    return behv.isDirty();
            }
        }
        return false;
    }

    /**
     * Method evaluateDynamicBinding.
     *
     * @param bindingString
     * @param currentElement
     * @return String
     */
    public String evaluateDynamicBinding(String bindingString,
            Element currentElement) {
        // Default returns an empty string for every binding; subclasses override it to resolve
        // dynamic bindings.
        return "";
    }

    /**
     * Void target or source bindings are ignored without error.
     */
    protected void registerStaticTargetBinding(String targetBinding, String sourceBinding) {
        if ( YRCPlatformUI.isVoid(targetBinding) || 
                YRCPlatformUI.isVoid(sourceBinding)) {
            return;
        }
        Map staticTargetBindingMap = screenHandler.getStaticTargetBindingMap();
        String namespace = YRCModelManager.getBindingNamespace(targetBinding);
        // The map is nested: namespace of the target binding, then target binding to source
        // binding; registering the same target again replaces its source.
        HashMap map = (HashMap)staticTargetBindingMap.get(namespace);
        if ( map == null ) {
            map = new HashMap();
        }
        
        map.put(targetBinding, sourceBinding);
        // Put back every time so a newly created inner map is linked into the outer map.
        staticTargetBindingMap.put(namespace, map);
    }

    /**
     * Method getParentbehavior.
     *
     * @return YRCBaseBehavior
     */
    YRCBaseBehavior getParentbehavior() {
        return parentbehavior;
    }

    /**
     * Method setParentbehavior.
     *
     * @param parentbehavior
     */
    final void setParentbehavior(YRCBaseBehavior parentbehavior) {
        this.parentbehavior = parentbehavior;
    }

    /**
     * Method getExtensionBehavior.
     *
     * @return YRCExtentionBehavior
     */
    public YRCExtentionBehavior getExtensionBehavior() {
        return this.screenHandler.getExtensionBehavior();
    }



    // ---------------------------- User Support API -------------------------------------

    /**
     * Method getStatus.
     *
     * @param key
     * @return Object
     */
    public Object getStatus(Object key) {
        // Returns null when the key has no entry in the screen handler's status map.
        return screenHandler.getStatus().get(key);
    }

    /**
     * Method setStatus.
     *
     * @param key
     * @param value
     */
    public void setStatus(Object key, Object value) {
        Map map = screenHandler.getStatus();
        // Before each put, the first keys the map's iterator yields are removed until at most four
        // remain, so the put leaves no more than five entries; with six entries, two are dropped
        // and the new one added gives five.
        while (map.size() > 4) {
            map.remove(map.keySet().iterator().next());
        }
        map.put(key, value);
    }

    public Control setFocusOnActionControl(String actionId) {
        Control ctrl = getActionControl(actionId);
        if (ctrl != null)
            ctrl.setFocus();
        return ctrl;
    }

    /**
     * Searches depth first: this screen's controls for the action id come first in list order,
     * then each child behavior in turn; the first control that is not null, not disposed and
     * visible is returned.
     */
    public Control getActionControl(String actionId) {
        HashMap actionIdControlMap = screenHandler.getActionIdControlMap();
        Control control = null;
        if (actionIdControlMap.containsKey(actionId)) {
            ArrayList lst = (ArrayList) actionIdControlMap.get(actionId);
            Iterator itr = lst.iterator();
            while (itr.hasNext()) {
                control = (Control) itr.next();
                if (control != null && !control.isDisposed()
                        && control.isVisible())
                    return control;
            }
        }
        // Now search in the children behaviors;
        ArrayList list = screenHandler.getChildBehaviors();
        // A child's result is checked again here because the child's own search may return null.
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            YRCBaseBehavior behavior = (YRCBaseBehavior) iterator.next();
            control = behavior.getActionControl(actionId);
            if (control != null && !control.isDisposed()
                    && control.isVisible())
                return control;
        }
        return null;
    }

    /**
     * Does nothing unless the named control is a table holding a filter helper under
     * "TableFilterHelper".
     */
    public void clearTablefilter(String tableName) {
        Control cntl = screenHandler.getControl(tableName);
        if (!YRCPlatformUI.isVoid(cntl) && cntl instanceof Table) {
            Table table = (Table) cntl;
            YRCTableFilterHelper filterHelper = (YRCTableFilterHelper) table
                    .getData("TableFilterHelper");
            if (filterHelper != null) {
                filterHelper.clearFilter(table);
            }
        }
    }

    /**
     * Empty hook; subclasses override it to react to a table filter.
     */
    public void filterAppliedOnTable(String tableName) {

    }

    /**
     * Repopulate the model with these elements
     */
    public void repopulateModel(String namespace) {
        screenHandler.repopulateModel(namespace);

    }

    /*
     * Enable the field access using this method.
     */
    public void enableField(String fieldName) {
        screenHandler.enableField(fieldName);
    }

    /*
     * Disable the field access using this method.
     */
    public void disableField(String fieldName) {
        screenHandler.disableField(fieldName);
    }

    /**
     * This behavior is passed along so the handler can call back into it, for example
     * populateDefaultTableItemAttributes, which does nothing by default.
     */
    public void addTableRows(String tableName, int numberOfRows) {
        screenHandler.addTableRows(tableName, numberOfRows, this);
    }

    /*
     * Utility method to populate the xml if any default values need to be set.
     */
    public void populateDefaultTableItemAttributes(String tableName,
            Element xml) {
    }

    public String getSortedColumn(String tableName) {
        return screenHandler.getSortedColumn(tableName);
    }

    /**
     * Clears the sorting field and the header image; the table is redrawn only when refresh is
     * true.
     */
    public void clearSort(String tableName, boolean refresh) {
        Table table = (Table) screenHandler.getControl(tableName);
        IYRCViewerSorter sorter = (IYRCViewerSorter) table
                .getData("YRCTableSorter");
        sorter.setSortingField(null);
        sorter.setSortedImage(null, table, null);
        if (!YRCPlatformUI.isVoid(screenHandler) && refresh)
            screenHandler.refreshTable(tableName);
    }

    public void clearSort(String tableName) {
        clearSort(tableName, true);
    }

    /**
     * Returns 0 when the table cannot be found or carries no sorter under "YRCTableSorter".
     */
    public int getSortOrder(String tableName) {
        Table table = (Table) screenHandler.getControl(tableName);
        IYRCViewerSorter sorter = null;
        if (!YRCPlatformUI.isVoid(table))
            sorter = (IYRCViewerSorter) table
                    .getData("YRCTableSorter");
        return sorter != null ? sorter.getSortOrder() : 0;
    }

    public void setControlVisible(String fieldName, boolean visible) {
        screenHandler.setControlVisible(fieldName, visible);
    }

    public void setControlLayoutData(String fieldName, GridData gridData) {
        screenHandler.setControlLayoutData(fieldName, gridData);
    }


    /**
     * Applies theme on a control in the screen.
     * 
     * @param controlName
     *            the control's name
     * @param themeName
     *            name of the theme on the registry that need to be applied
     * @return true if successful. false if the theme could not be applied or
     *         the control could not be found
     */
    public boolean applyTheme(String controlName, String themeName) {
        // The theme is applied only to a control that exists and is not disposed; otherwise the
        // failure is traced and false is returned.
        Control control = screenHandler.getControl(controlName);
        if ( (control != null) && (!control.isDisposed()) ) {
            return YRCScreenUtils.applyTheme(screenHandler
                    .getControl(controlName), themeName);
        }
        YRCPlatformUI.trace("ERROR: The control with the name: " + controlName
                + " doesnt exist. Cannot apply theme.");
        return false;
    }

    
    /**
     * This method removes the control from the tab list of it's hierarchy.
     * Typically used in dynamic behavior, when a field is made invisible and the same needs
     * to be removed from the tab list so that focus should not be in invisible field.
     * 
     * @param controlName
     */
    public void removeFromTabList(String controlName) {
        // Missing or disposed controls are skipped without any trace.
        Control control = screenHandler.getControl(controlName);
        if ( (control != null) && (!control.isDisposed()) ) {
            YRCScreenUtils.removeFromTabList(control);
        }
    }
    
    
    /**
     * This method adds the control to the tab list of it's hierarchy.
     * 
     * @param controlName
     */
    void addToTabList(String controlName) {
        Control control = screenHandler.getControl(controlName);
        if ( (control != null) && (!control.isDisposed()) ) {
            YRCScreenUtils.addToTabList(control);
        }
    }
              
    // --------------------------- Default Behavior Implemented in YRCBehavior
    // --------------------------
    void addPropertyChangeListener(PropertyChangeListener listener) {
        // The same listener can be added more than once and is then notified once per addition.
        listeners.add(listener);
    }

    /**
     * Removes a single occurrence, so a listener added twice stays registered once after one
     * removal.
     */
    void removePropertyChangeListener(PropertyChangeListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Null entries are skipped, and each listener runs inside SafeRunner so an exception from one
     * is handled there and the rest are still notified.
     */
    void notifyListeners(final PropertyChangeEvent event) {
        for (Iterator itr = listeners.iterator(); itr.hasNext();) {
            final PropertyChangeListener listener = (PropertyChangeListener) itr.next();
            if ( listener == null ) {
                continue;
            }
            SafeRunner.run(new SafeRunnable() {
                public void run() throws Exception {
                    listener.propertyChange(event);
                }
            });
        }
    }

    public void setControlEditable(String controlName, boolean editable) {
        screenHandler.setControlEditable(controlName, editable);
    }

    /**
     * When the owner is a wizard the current page is checked, not the wizard itself.
     */
    public IYRCPageNavigator getPageNavigator() throws YRCPaginationException {
        Composite pnl = null;
        if( ownerForm instanceof YRCWizard ){      	
        	pnl = ((YRCWizard) ownerForm).getCurrentPage();       
        } else {
        	pnl = ownerForm;
        }
        if ( pnl instanceof IYRCPaginatedSearchAndListComposite ) {
            // The navigator is created once and cached, so later calls return the same instance
            // even if the wizard's current page has changed.
            if ( paginationNavigator == null ) {
                paginationNavigator = new YRCPaginationNavigator(this);
            }
            return paginationNavigator;
        }
        // Thrown when the page in use does not implement IYRCPaginatedSearchAndListComposite.
        throw new YRCPaginationException("Owner Class is not a valid "
                + IYRCPaginatedSearchAndListComposite.class.getName());
    }

    /**
     * Same page selection as getPageNavigator, but returns null rather than throwing when the page
     * is not paginated.
     */
    public YRCPaginationData getPaginationData() {
        Composite pnl = null;
        if( ownerForm instanceof YRCWizard ){      	
        	pnl = ((YRCWizard) ownerForm).getCurrentPage();       
        } else {
        	pnl = ownerForm;
        }
        if ( pnl instanceof IYRCPaginatedSearchAndListComposite ) {
            return ((IYRCPaginatedSearchAndListComposite)pnl).getPaginationData();
        }
        return null;
    }
    
    /**
     * Tags the context with "y" under "yrcInitPageInProgress" while the page is initialising, so
     * completion code can tell setup calls apart.
     */
    public final void handleInternalApiBegin(YRCApiContext ctx) {
        if ( isInitPageInProgress ) {
        	ctx.setUserData("yrcInitPageInProgress", "y");
        }

        // Runs before this behavior's own action id is applied, so a non-void active action id
        // here overwrites the one the current action set.
        handleInternalApiBegin2(ctx);

        // With no active action on this behavior, the context keeps whatever
        // handleInternalApiBegin2 set and nothing is added to the in-progress list.
        if ( YRCPlatformUI.isVoid(getActiveActionId()) )
        	return;
        
        ctx.setUserData(YRC_API_ACTION_ID, getActiveActionId());
        // An entry is added on every call, so two calls under action "save" leave "save" listed
        // twice until both complete.
        activeAPIActionsList.add(getActiveActionId());
    }

    /**
     * Uses the behavior and action id that YRCAction reports as current, which can be a different
     * behavior from this one, and records the context on that behavior.
     */
    private void handleInternalApiBegin2(YRCApiContext ctx) {
        YRCBaseBehavior currentBehavior = YRCAction.getCurrrentBehavior();
        String activeActionID = YRCAction.getCurrentActiveActionID();
        // Nothing is recorded if either the action id or the current behavior is void.
        if ( YRCPlatformUI.isVoidObjects(activeActionID, currentBehavior) ) {
            return;
        }
        currentBehavior.addAPIContext(ctx);
        ctx.setUserData(YRC_API_ACTION_ID, activeActionID);
        ctx.setUserData(YRC_CURRENT_BEHAVIOR, currentBehavior);
    }

    private void addAPIContext(YRCApiContext ctx) {
        activeAPIContextList.add(ctx);
    }
    
    /**
     * Removes the context from the tracked list of API calls that are still running.
     */
    public void removeAPIContext(YRCApiContext ctx) {
        activeAPIContextList.remove(ctx);
    }
    
    /**
     * Reads the action id that begin handling stored on the context; contexts without one leave
     * the list unchanged.
     */
    public final void handleInternalApiCompletion(YRCApiContext ctx) {
        String apiActionId = (String)ctx.getUserData(YRC_API_ACTION_ID );
        if ( YRCPlatformUI.isVoid(apiActionId) )
            return;
        // Removes one occurrence only, matching the single add per begin call.
        activeAPIActionsList.remove(apiActionId);
    }

    /**
     * Method setActiveActionId.
     *
     * @param activeActionId
     */
    public final void setActiveActionId(String activeActionId) {
        // Void ids are ignored; the same id can be queued more than once.
        if ( YRCPlatformUI.isVoid(activeActionId))
            return;
        activeActionsQueue.add(activeActionId);
    }

    /**
     * Method removeActiveActionId.
     *
     * @param activeActionId
     */
    public final void removeActiveActionId(String activeActionId) {
        if ( YRCPlatformUI.isVoid(activeActionId))
            return;
        activeActionsQueue.remove(activeActionId);
    }
    
    /**
     * Method getActiveActionId.
     *
     * @return String
     */
    public final String getActiveActionId() {
        // Null when no action is active.
        if ( activeActionsQueue.size() == 0) {
            return null;
        }
        // The most recently added id counts as active, so after adding "a" then "b" the result is
        // "b" until "b" is removed.
        return (String)activeActionsQueue.get(activeActionsQueue.size() - 1);
    }
    
    /**
     * Method isAPICallInProgressForAction.
     *
     * @param actionId
     * @return boolean true if action already in progress else false
     */
    public final boolean isAPICallInProgressForAction(String actionId) {
        // True while at least one API call started under this action id has not completed.
        return  activeAPIActionsList.contains(actionId);
    }
    
    //--------------------------------------------------------------------------------------------------

    public final boolean isFilterAppliedOnTable(
            String tableName) {
        // False when no screen handler is linked.
        return !YRCPlatformUI.isVoid(screenHandler) ? screenHandler
                .isFilterAppliedOnTable(tableName) : false;
    }

    /**
     * @return Returns the isInitPageInProgress.
     */
    public final boolean isInitPageInProgress() {
        return isInitPageInProgress;
    }

    public YRCBaseBehavior() {
        super();
    }

    /**
     * @param controlName
     * @return true if extended control is invisible. False otherwise
     */
    public boolean isExtendedControlHidden(String controlName) {
		YRCFieldExtension fieldExtension = YRCUIExtensionHandler.getFieldExtension(screenHandler.getFormId(), controlName);
		// A control with no field extension counts as shown; it is hidden only when an extension
		// exists and reports itself not visible.
		if ( YRCPlatformUI.isVoid(fieldExtension) ||   fieldExtension.isVisible()) {
			return false;
		}
		return true;
	}


    
    /**
     * Stores parent behavior of this behavior.
     */
    YRCBaseBehavior parentbehavior = null;

    /**
     * Subclasses set this while the page is being initialised; handleInternalApiBegin copies it
     * onto each API context.
     */
    protected boolean isInitPageInProgress;

    /**
     * Link to the screen handler that owns this behavior's controls, models, child behaviors and
     * dirty state; most methods here read it.
     */
    YRCScreenHandler screenHandler = null;

    /**
     * Property change listeners notified in insertion order by notifyListeners.
     */
    private ArrayList listeners = new ArrayList(1);

    private IYRCPageNavigator paginationNavigator;

    /**
     * Action ids in the order they were set; the last one is the active action.
     */
    private ArrayList activeActionsQueue = new ArrayList(3);
    
    /**
     * One entry per API call still running for an action, so an id can appear more than once.
     */
    private ArrayList activeAPIActionsList = new ArrayList(5);

	/**
	 * This will track currently active APIs in the screen. This 
	 * will allow tracking api left in an active form.
	 */
	private ArrayList<YRCApiContext> activeAPIContextList = new ArrayList<YRCApiContext>(10);

    
    static final String PROP_LAYOUT = "LAYOUT";
    	
    private Composite ownerForm;
    

    /**
     * Upload objects registered through this behavior, keyed by upload number; getPendingFiles and
     * fileReset read it.
     */
    private HashMap<String, YRCFileUploadObject> filesMap = new HashMap<String, YRCFileUploadObject>();

	/**
	 * Upload flag for this behavior alone; isFileUploadInProgress also checks child behaviors.
	 */
	protected boolean uploadInProgress;
    
    IYRCUploadHandler fileHandler;
    
    /**
     * Context user data key under which the action id of an API call is stored and later read back
     * on completion.
     */
    public static final String YRC_API_ACTION_ID = "YRC_API_ACTION_ID";
    public static final String YRC_CURRENT_BEHAVIOR = "YRC_CURRENT_BEHAVIOR";

	/**
	 * @return Returns the activeAPIContextList.
	 */
	public ArrayList<YRCApiContext> getActiveAPIContextList() {
		return activeAPIContextList;
	}

    /**
     * Shared upload registry through which all uploads here are registered, cancelled, numbered
     * and queued.
     */
    YRCFileUploadRegistry instance= YRCFileUploadRegistry.getInstance();
    
    /**
     * Uploads selected file.
     * @param attachmentName
     * @param attachmentDesc
     * @param fieldName
     * @return 
     */
	public final YRCFileUploadObject uploadFile(
            String attachmentName, String attachmentDesc,String fieldName) {
		
		// The file path is read from a Text control found by field name; any other kind of control
		// makes the call return null.
		Control ctrl = screenHandler.getControl(fieldName);
		
		if ( ( ctrl == null ) || (!(ctrl instanceof Text)) ) {
			if ( YRCPlatformUI.isTraceEnabled() ) {
				YRCPlatformUI.trace("Could not register file for upload. Control is not an instance of Text. File Name : " + attachmentName);
			}
			return null;
		}
		
		Text txtCtrl;
		txtCtrl = (Text) ctrl ;
		YRCTextBindingData  data= (YRCTextBindingData) txtCtrl.getData("YRCTextBindingDefination");
		// Surrounding whitespace is trimmed, so a path of only spaces counts as void and nothing
		// is registered.
		String fileLocation= txtCtrl.getText();
		fileLocation = fileLocation.trim();
		
		if(YRCPlatformUI.isVoid(fileLocation))
		{
			if ( YRCPlatformUI.isTraceEnabled() )
			{
				YRCPlatformUI.trace("No file found to upload for Control : " + ctrl.getData("name") );
			}
			return null;
		}
		
		
		// The control's hash code, as a string, serves as the upload id.
		YRCFileUploadObject obj= new YRCFileUploadObject(ctrl,Integer.toString(ctrl.hashCode()), fileLocation,attachmentName, attachmentDesc ) ;
		String targetBinding= data.getTargetBinding();	
		if (!YRCPlatformUI.isVoid(targetBinding))
		{
			obj.setFileAttachmentBinding(targetBinding);
		}
		
		String fileUploadTable=data.getFileUploadTable();
		obj.setFileUploadTable(fileUploadTable);
		
		String fileUploadType=data.getFileUploadType();
        obj.setControl(txtCtrl);
		
		// A void upload type in the binding falls back to the "sc.file.upload.type" system
		// property.
		if (YRCPlatformUI.isVoid(fileUploadType))
		{
			 fileUploadType = YRCYfsSystemPropertyManager.getInstance().getProperty("sc.file.upload.type");
		}
		obj.setFileUploadType(fileUploadType);
		// A fresh upload number from the registry; it also becomes the key in filesMap.
		obj.setUploadNo(instance.getUploadNo());
		// The model is updated on upload completion only when the binding does not update it
		// dynamically.
		obj.setModelUpdateReqd(!data.isModelUpdateDynamic());
		
		return uploadFile(obj);
	}
	
	/**
	 * Upload file selected in a table column.
	 * @param tableName - Table name
	 * @param element - table element xml for which the file has been added
	 * @param columnProperty - table column name which has the attribute binding
	 * @param control - this will the button used for selecting the file
	 * @param fileLocation - location of the file, to upload
	 * @param attachmentName - name for the attachment
	 * @param attachmentDesc - description for the attachment 
	 * @return
	 */
	public final YRCFileUploadObject uploadFile(
			String tableName,
			Element element,
			String columnProperty,	
			Control control,
			String fileLocation,
            String attachmentName, 
            String attachmentDesc) {
		
		/*
		 * Get the control and check if the control is a table control.
		 * Get the Column binding data bassed on the column property.
		 * (Only add to the registry when validation is successful.)
		 */
		
	
		if(YRCPlatformUI.isVoid(fileLocation))
		{
			if( YRCPlatformUI.isTraceEnabled() )
			{
				YRCPlatformUI.trace("File Location is not provided");
			}
			return null;
		}
	
		// Validation comes first and the upload is registered only when every check passes; each
		// failure returns null, traced when tracing is on.
		Control cntl = screenHandler.getControl(tableName);
			
		// Fails when the table is missing, is not a Table, or no column property is given.
		if ( ( YRCPlatformUI.isVoid(cntl)) || (!(cntl instanceof Table)) || (YRCPlatformUI.isVoid(columnProperty)) ) {
			if ( YRCPlatformUI.isTraceEnabled() ) {
				YRCPlatformUI.trace("Table Control not found.Could not register file for upload. File location : " + fileLocation);
			}
			return null;
		}
				
		Table table=(Table) cntl;
		YRCTableBindingData tData  = (YRCTableBindingData) table.getData("YRCTableBindingDefination");
		
		TableItem item = null;
		// Without an element there is no table item, so the upload gets an empty id and no model
		// binding.
		if(!YRCPlatformUI.isVoid(element))
		  item  = YRCInternalUtils.getTableItem(table, element);
		else
		{
			if(YRCPlatformUI.isTraceEnabled()){
				YRCPlatformUI.trace("Table Element not provided. Not updating Table item by default.");
			}
		}
		
		
		YRCTblClmBindingData[] tblClmBindings = tData.getTblClmBindings();
		YRCTblClmBindingData cData = null;
		
		// Takes the first column whose attribute binding equals the column property.
		for (int i = 0; i < tblClmBindings.length; i++) {
		     if(YRCPlatformUI.equals(columnProperty, tblClmBindings[i].getAttributeBinding()))
		     {
		    	 cData=tblClmBindings[i];
		    	 break;	    	  
		     }
		}
		
		// Only a column marked as a file column can take an upload.
		if(( cData == null) || (! cData.isFile()) )
		{
			if ( YRCPlatformUI.isTraceEnabled() )
			{
				YRCPlatformUI.trace("Column Binding data is not of file type.Could not register file for upload. File location : " + fileLocation);
			}
			return null;
		}
		
		YRCValidationResponse response;
		
		// The file helper checks the path against the column's binding rules; any status other
		// than OK returns null without registering.
		response=YRCFileHelper.validate(cData, fileLocation);
		
		if( response.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_OK)
		{
			// The id joins the item hash code and the column property as a string, for example
			// hash 4521 and property "@File" give "4521@File".
			String id="";
			if(item != null)
				id=String.valueOf(item.hashCode()+ columnProperty);
		
			YRCFileUploadObject fileUploadObject= new YRCFileUploadObject(control,id,fileLocation,attachmentName, attachmentDesc );
	
			// Table Item can be null if there is no element for this item yet created.
			if (item != null) 
			{
				// Binding and model update settings are applied only when there is a table item to
				// write the result to.
				fileUploadObject.setTableItem(item);
				fileUploadObject.setModelUpdateReqd(!cData.isModelUpdateDynamic());
				fileUploadObject.setFileAttachmentBinding(columnProperty);
			}
			fileUploadObject.setFileUploadTable(cData.getFileUploadTable());
			fileUploadObject.setUploadNo(instance.getUploadNo());
	
			
			String fileUploadType=cData.getFileUploadType();
			if(YRCPlatformUI.isVoid(fileUploadType))
			{
				 // Same fallback as the Text upload: a void column type uses the
				 // "sc.file.upload.type" property.
				 fileUploadType = YRCYfsSystemPropertyManager.getInstance().getProperty("sc.file.upload.type");
			}
			fileUploadObject.setFileUploadType(fileUploadType);
			
	        if(YRCPlatformUI.isTraceEnabled())
	        {
		        YRCPlatformUI.trace("During File Registration. " + fileUploadObject.toString());
	        }
	        
			return uploadFile(fileUploadObject);
		}
		else
		{
			return null;
		}

	}
	
	/**
	 * A later object with the same upload number replaces the earlier entry.
	 */
	private void addfilesToMap(YRCFileUploadObject o){
		filesMap.put(o.getUploadNo(), o);
	}
	
	public void removeFiles(String uploadNo){
		filesMap.remove(uploadNo);
	}
	
	/**
	 * Links the object to this behavior and stores it locally before handing it to the registry,
	 * so it is listed as pending whatever the registry then does.
	 */
	public final YRCFileUploadObject uploadFile(
            YRCFileUploadObject object) {
		object.setBehavior(this);
		addfilesToMap(object);
            // The caller gets whatever the registry's register method returns.
            return instance.register(object);
    }
	
	/**
	 * The local entry is removed only when the registry reports the cancel succeeded; on failure
	 * it stays pending.
	 */
	public boolean cancelFileUpload(String uploadId)
	{
		boolean cancelFileUpload = instance.cancelFileUpload(uploadId);
		if(cancelFileUpload)
		{
			removeFiles(uploadId);
		}
        return cancelFileUpload;
		
	}
	
	public void deleteFileUploaded(String uploadNo,String fieldName)
	{
		// Overwrite this in the screens where in the client needs to handel the deleted files.
		Control control= screenHandler.getControl(fieldName);
		// The control is looked up by field name and passed to the registry with the upload
		// number.
		instance.deleteFileUploaded(uploadNo, control);
	}
	
	public void setUploadInProgress(
			boolean uploadInProgress) {
		this.uploadInProgress = uploadInProgress;
	}
	
	/**
	 * True if this behavior or any descendant, found by recursive search in list order, has an
	 * upload in progress.
	 */
	public boolean isFileUploadInProgress() {
		
		if(uploadInProgress)
			return uploadInProgress;
		
		ArrayList childBehaviors = screenHandler.getChildBehaviors();
		if (childBehaviors.size() > 0) {

			for (Iterator itr = childBehaviors.iterator(); itr.hasNext();) {
				YRCBaseBehavior behv = (YRCBaseBehavior) itr.next();
				boolean fileUploadInProgress = behv.isFileUploadInProgress();
				if (fileUploadInProgress)
					return fileUploadInProgress;
			}
		}
		return uploadInProgress;
	}
	
	/**
	 * Returns a new list, so callers can change it without touching filesMap; order follows the
	 * HashMap's iteration order.
	 */
	public ArrayList<YRCFileUploadObject> getPendingFiles(){
		ArrayList<YRCFileUploadObject> files= new ArrayList<YRCFileUploadObject>();
		for(Iterator objects = filesMap.values().iterator(); objects.hasNext();){
			YRCFileUploadObject object = (YRCFileUploadObject) objects.next();
			files.add(object);
		}
		return files;
	}

	/**
	 * Used after a session timeout: it starts a new login unless one is already in progress, then
	 * re-queues every file in filesMap once logged in.
	 */
	public void fileReset(){
		
		// Marking the session logged out before reLogin makes the isLoggedIn check below depend on
		// the new login's outcome.
		if(!YRCAuthenticator.isLoginInProgress()){
			
			// On Session Time-out start login
			YRCAuthenticator.setLoggedIn(false);
			YRCAuthenticator.reLogin(null);
		}
		
		// If login has not finished, nothing is re-queued and the files stay in filesMap.
		if(YRCAuthenticator.isLoggedIn()){
			
			ArrayList<YRCFileUploadObject> filesList= new ArrayList<YRCFileUploadObject>();
			
			for(Iterator objects = filesMap.values().iterator(); objects.hasNext();){
				YRCFileUploadObject file = (YRCFileUploadObject) objects.next();
				String controlID = file.getControlID();
				
				// Files without a control id are not removed from the registry but are still reset
				// and re-queued.
				if ( !YRCPlatformUI.isVoid(controlID) ) {
					instance.removeElement(file.getUploadNo(), true, file,controlID);
				}
				
				// Cleared so each file counts as not uploaded when it runs again from the queue.
				file.setUploaded(false);
				
				if ( YRCPlatformUI.isTraceEnabled() ) {
    				YRCPlatformUI.trace(new StringBuffer("File to be uploaded as session Time-out occured : ").append(file.getUploadNo()).toString());
            	}
				
				filesList.add(file);
			}
			
			// Add to FileUploadQ File Contexts which were in process when session Time-out occured  
			instance.addToQ(filesList);
		}
	}

	/**
	 * @return Returns the fileHandler.
	 */
	public IYRCUploadHandler getFileHandler() {
		return fileHandler;
	}

	/**
	 * @param fileHandler The fileHandler to set.
	 */
	public void setFileHandler(IYRCUploadHandler fileHandler) {
		this.fileHandler = fileHandler;
	}

	public void downloadFile(String fieldName, String apiName,Document apiInput, Document fileDownloadInput,
			IYRCDownloadHandler handler) {

		// The control is looked up by field name and passed with both input documents to the file
		// helper, which performs the download.
		Control ctrl = screenHandler.getControl(fieldName);
		YRCFileHelper.download(ctrl, apiName, apiInput, fileDownloadInput, handler);
	}

	/**
	 * Returns what the platform calendar returns for the named field's control.
	 */
	public String showCalendar(String fieldName,YRCCalendarInputObj inputObj){
		// A null input is replaced by an object built with all five arguments null before the
		// control is attached.
		if( inputObj == null )
			inputObj= new YRCCalendarInputObj(null, null, null, null, null);
		// The control is set on the input object whether the caller passed one or it was created
		// just above.
		inputObj.setControl(screenHandler.getControl(fieldName));
		return YRCPlatformUI.showCalendar(inputObj);
	}
}
