/*
 * Ties an SWT composite to a screen handler that holds the field-to-control map, the named XML
 * models and the child behaviors, and passes field reads and writes, errors, table refreshes and
 * model updates on to it. The main constructor runs in a fixed order: it registers the owner form,
 * builds the handler, hands this behavior to custom controls, links child behaviors to this one,
 * and loads the user, supervisor and editor-input models without layout. Only then does it run the
 * subclass init hook and the extension's init. Setting a model notifies the extension behavior and
 * can relayout the owner form and fire a "LAYOUT" property change to listeners.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;
import com.pelmevel.yfc.rcp.internal.YRCScreenUtils;
import com.pelmevel.yfc.rcp.internal.YRCSupervisorTransactionHandler;
import com.pelmevel.yfc.rcp.internal.YRCTraceUtil;
import com.pelmevel.yfc.rcp.internal.YRCUser;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorInput;
import org.w3c.dom.Element;

public class YRCBehavior extends YRCBaseBehavior {
	
	private Object inputObject = null;
	
	protected YRCBehavior(Composite ownerComposite) {
		// This constructor only tags the composite under "YRCWizardPageBehavior". It builds no
		// screen handler, so every method here that delegates to screenHandler needs one supplied
		// some other way, for example through setScreenHandler.
		ownerComposite.setData("YRCWizardPageBehavior", this);		
	}

	public YRCBehavior(Composite ownerComposite, String formId) {
		this(ownerComposite, formId,null);
	}

	public YRCBehavior(Composite parent, String formId,Object obj) {		
		try {
			// Timing covers plain screens only; wizard and wizard-page behaviors are excluded, so
			// isScreen stays false for them and the end call below is skipped.
			boolean isScreen = false;
			if (YRCTraceUtil.isTimerTraceEnabled()) {
				if (!(this instanceof YRCWizardPageBehavior) && !(this instanceof YRCWizardBehavior)) {
					isScreen = true;
					YRCTimer.start(formId, "Behavior");
				}
			}
			
			// The owner form must be set before setInitialModels, which reads getOwnerForm to find
			// an editor input.
			setOwnerForm(parent,true);
			
			screenHandler = new YRCScreenHandler(this,parent,formId);
			setBehaviorToCustomControl(parent);			
			// Must come after the handler is built, because the child behaviors are read from
			// screenHandler.
			setParentBehaviors();

			parent.setData("YRCScreenHandler",
					screenHandler);
			// Stored before init and initExtension, so the subclass hook can read it and the
			// extension receives it.
			inputObject = obj;			
			// Every initial model is set with layout false, so construction triggers no relayout
			// or "LAYOUT" event.
			setInitialModels();			
			init();
			initExtension();
			// The timer is not stopped while an API call is still running.
			if (isScreen) {
				if (YRCTraceUtil.isTimerTraceEnabled()) {
					if(!isAPICallInProgress()){
						YRCTimer.end(formId, "Behavior", "Screen Behavior Initialization", "");
					}
				}
			}

		} catch (Exception ex) {
			// Any exception in construction is traced and swallowed, so the constructor still
			// returns; an error dialog appears only in debug mode.
			YRCPlatformUI.trace(ex);			
			if (YRCPlatformUI.isDebugMode())
				YRCPlatformUI.showError("Error","ErrorInBehaviorConstructor");
		}
	}
	
	
	/**
	 * Depth-first walk over the children. A custom control receives this behavior and its own
	 * children are not searched; any other composite is searched recursively.
	 */
	private void setBehaviorToCustomControl(Composite parent){
		final Control[] compositeChildren = parent.getChildren();
		Control element=null;
		int len = compositeChildren.length;
		for (int i = 0; i < len; i++) {
			element = compositeChildren[i];
			if (YRCScreenUtils.isCustomControl(element))
				YRCScreenUtils.getCustomControlInstance(element).setBehavior(
						this);
			else if (element instanceof Composite)
				setBehaviorToCustomControl((Composite) element);
		}
	}
	
	/**
	 * Makes this behavior the parent of each child behavior. The extension behaviors are linked
	 * the same way, but only when both the child and this behavior have one.
	 */
	private void setParentBehaviors(){		
		final ArrayList list = screenHandler.getChildBehaviors();
		YRCBaseBehavior beh;		
		final Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			beh = (YRCBaseBehavior) iterator.next();
			beh.setParentbehavior(this);
			if( (beh.getExtensionBehavior() != null)&& (getExtensionBehavior() != null))
				beh.getExtensionBehavior().setParentbehavior(getExtensionBehavior());
		}
	}
	
	/**
	 * The user and supervisor models are set on every call. The "EditorInputNameSpace" model is
	 * added only when the owner form's "YRCPanelHolder" data is a YRCEditorPart whose input is a
	 * YRCEditorInput.
	 */
	private void setInitialModels(){
		final Element element = YRCUser.getUserElement();
		setModel("UserNameSpace", element, false);
		
		Element supervisorElement = YRCSupervisorTransactionHandler.getSupervisorDocument();
		setModel("SupervisorNameSpace", supervisorElement, false);
		
		if (getOwnerForm() != null) {
			Composite ownerForm = getOwnerForm();
			IYRCPanelHolder panelObj = (IYRCPanelHolder) ownerForm.getData(
					"YRCPanelHolder");
			
			if (panelObj != null && panelObj instanceof YRCEditorPart) {
				YRCEditorPart editor = (YRCEditorPart) panelObj;
				IEditorInput input = editor.getEditorInput();
				if (input != null && input instanceof YRCEditorInput) {
					YRCEditorInput editorInput = (YRCEditorInput) input;
					setModel("EditorInputNameSpace",
							editorInput.getXml(), false);
				}
			}
		}		
	}		
	
	/**
	 * Subclass specific initialization. Called from the behavior's
	 * constructor. Subclass should not have to call this
	 */
	protected void init() {
	}

	
	/**
	 * The extension's init runs before it receives the input object through setInputObject.
	 */
	private void initExtension() {
		if (!YRCPlatformUI.isVoid(screenHandler)
				&& !YRCPlatformUI.isVoid(screenHandler.getExtensionBehavior())) {
			screenHandler.getExtensionBehavior().init();
			screenHandler.getExtensionBehavior().setInputObject(inputObject);
		}
	}
	
	
	YRCScreenHandler getScreenHandler() {
		return screenHandler;
	}

	
	void setScreenHandler(YRCScreenHandler screenHandler) {
		this.screenHandler = screenHandler;
	}

	
	@Override
	public String getFieldValue(String field) {		
		return screenHandler.getFieldValue(field);
	}

	
	@Override
	public void setFieldValue(String fieldName, Object value) {		
		screenHandler.setFieldValue(fieldName, value);
	}

	
	/**
	 * Layout is deferred while the model is applied and the form is laid out, then released at the
	 * end. With a wizard owner only the current page is laid out, and nothing is laid out or
	 * notified if there is no current page.
	 */
	protected void setModel(Element modelElement) {
		getOwnerForm().setLayoutDeferred(true);
		screenHandler.setModel(modelElement);
		if (getExtensionBehavior() != null)
			getExtensionBehavior().postSetModel(modelElement.getNodeName());

		if (!YRCPlatformUI.isVoid(getOwnerForm())) {
			if(getOwnerForm() instanceof YRCWizard){				
				Composite temp = ((YRCWizard)getOwnerForm()).getCurrentPage();
				if(!YRCPlatformUI.isVoid(temp)){
					((YRCWizard) getOwnerForm()).getCurrentPage().layout(true, true);
					PropertyChangeEvent evt = new PropertyChangeEvent(this, "LAYOUT", null,
							null);
					notifyListeners(evt);
				}				
			}
			else{
				getOwnerForm().layout(true, true);
				PropertyChangeEvent evt = new PropertyChangeEvent(this, "LAYOUT", null, null);
				notifyListeners(evt);
			}
		}
		getOwnerForm().setLayoutDeferred(false);
	}

	
	protected void setModel(String nameSpace, Element modelElement) {
		setModel(nameSpace, modelElement, true);
	}

	
	/**
	 * The extension is told which namespace changed. The "LAYOUT" event fires only when layout is
	 * true, after the owner form has been laid out.
	 */
	protected void setModel(String nameSpace, Element modelElement, boolean layout) {
		screenHandler.setModel(nameSpace, modelElement);
		if (getExtensionBehavior() != null) {
			getExtensionBehavior().postSetModel(nameSpace);
		}
		if(layout){			
			getOwnerForm().layout(true, true);
			PropertyChangeEvent evt = new PropertyChangeEvent(this, "LAYOUT", null, null);
			notifyListeners(evt);
		}
	}

	
	@Override
	public void setFieldInError(String field, YRCValidationResponse errorDetail) {		
		screenHandler.setFieldInError(field, errorDetail);
	}

	
	public Object getInputObject(){
		return inputObject;
	}
	
	
	public void setInputObject(Object obj){
		inputObject = obj;		
	}

	
	public Control getControl(String fieldName) {	
		return screenHandler.getControl(fieldName);
		
	}

	
	/**
	 * Returns the handler's answer, or false when there is no screen handler.
	 */
	public boolean refreshTable(String fieldName) {		
		boolean clearSelection = false;
		if (!YRCPlatformUI.isVoid(screenHandler)) {
			clearSelection = screenHandler.refreshTable(fieldName);
		}
		return clearSelection;
	}

	
	public boolean refreshTable(Table table) {
		boolean clearSelection = false;
		if (!YRCPlatformUI.isVoid(screenHandler)) {
			clearSelection = screenHandler.refreshTable(table);
		}
		return clearSelection;
	}

	
	/**
	 * Used for composites added after construction. The control is used directly if it implements
	 * IYRCComposite and is looked up otherwise. Its controls are registered into the handler's
	 * shared fieldsNameControlMap, and then the parent links are rebuilt for any new child
	 * behaviors.
	 */
	public void addAndBindNewControl(Composite control) {		
		if (YRCPlatformUI.isVoid(control)) {
			return;
		}

		IYRCComposite pComposite = null;

		if (control instanceof IYRCComposite) {
			pComposite = ((IYRCComposite) control);
		} else {
			pComposite = YRCScreenHandler.getIYRCComposite(control);
		}
		
		screenHandler.initializeAllControls(pComposite, control, screenHandler.fieldsNameControlMap);
		populateParentBehaviors(); 
	}
	

	/**
	 * Does the same linking as setParentBehaviors but returns early on a null handler or an empty
	 * list. Children that are already linked are simply given the same parent again.
	 */
	private void populateParentBehaviors() {

		if (screenHandler == null)
			return;
		
		final ArrayList childBehaviors = screenHandler.getChildBehaviors();
		if (childBehaviors == null || childBehaviors.size() == 0)
			return;

		YRCBaseBehavior childBehavior;
		for (int i = 0; i < childBehaviors.size(); i++) {
			childBehavior = (YRCBaseBehavior) childBehaviors.get(i);
			childBehavior.setParentbehavior(this);
			
			YRCExtentionBehavior childExtnBeh = childBehavior.getExtensionBehavior();
			YRCExtentionBehavior   parentExtnBeh = getExtensionBehavior();
			if(childExtnBeh!=null && parentExtnBeh!=null)
			 childExtnBeh.setParentbehavior(parentExtnBeh);
		}
	}

	
	/**
	 * Returns nothing. When an extension behavior exists, it may change the given menu for this id
	 * through changeMenu.
	 */
	public void getExtensionMenu(Menu menu, String id) {
		
		if (!YRCPlatformUI.isVoid(screenHandler.getExtensionBehavior())) {
			screenHandler.getExtensionBehavior().changeMenu(menu, id);
		}
	}

	
	public void applyTheme(Control control, String themeId) {
		
		// A void control or theme id is silently ignored.
		if (YRCPlatformUI.isVoid(control) || YRCPlatformUI.isVoid(themeId))
			return;
		YRCScreenUtils.applyTheme(control, themeId);
	}

	
	@Override
	public final void addTableRows(String tableName, int count){		
		screenHandler.addTableRows(tableName, count, this);
	}

	/**
	 * Does nothing here; a subclass can override it to fill in default attributes.
	 */
	@Override
	public void populateDefaultTableItemAttributes(
			final String bindingModel,
			final Element xmlObj) {
		
	}

	@Override
	public final void showError() {		
		screenHandler.showError();		
	}

	@Override
	public final boolean hasError() {
		return screenHandler.hasError();
	}

	public YRCBehavior getChildBehavior(String formID){
		return screenHandler.getBehavior(formID);
	}

	public ArrayList getChildBehaviors(String formId) {
		return screenHandler.getChildBehaviors(formId);
	}

	public ArrayList getChildBehaviors() {
		return screenHandler.getChildBehaviors();
	}
	
	public Map getModelsMap(){
		return screenHandler.getModelsMap();
	}
	
	
	@Override
	public Composite getOwnerForm() {
		return super.getOwnerForm();
	}
}
