package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCCommandRepository;
import com.pelmevel.yfc.rcp.internal.YRCFormNamespaceInfo;
import com.pelmevel.yfc.rcp.internal.YRCScreenHandler;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.w3c.dom.Element;

/**
 * Base for extension behaviors; all field, table and model calls are forwarded to screenHandler,
 * so setScreenHandler must run before any of them.
 */
public abstract class YRCExtentionBehavior extends YRCBaseBehavior {
	public static final String RCP_EXTN_SOURCE_BINDING_IDENTIFIER = "EXTN";
	private Object inputObject; 

	/**
	 * Used for any extension specific initialization. Does nothing by default.
	 */
	public void init(){	}
	/**
	 * Called before a command is run. Default is true.
	 */
	public boolean preCommand(YRCApiContext apiContext){ return true;}
	
	/**
	 * Called after receiving response from command(s)
	 */
	public void postCommand(YRCApiContext apiContext){	}
	
	/**
	 *  Gets the current value of the field
	 * @param fieldName - Name of the field.
	 * @return String
	 */
	public final String getFieldValue(String fieldName){
		return screenHandler.getFieldValue(fieldName);
	}
	
	/**
	 * Fetches the selected element from the table.
	 * @param tblName Name of the table from which the value has to be retrieved.
	 * @return Element 
	 */
	public final Element getSelectedElement(String tblName){
		return screenHandler.getSelectedElement(tblName);
	}
	
	/**
	 * Selects a row in the table.
	 * @param tblName Name of the table
	 * @param iRow Index of the row.
	 */
	public final void selectRow( String tblName,int iRow){
		screenHandler.selectRow(tblName , iRow);
	}
	
	/**
	 * Sets a value in a field.
	 * @param fieldName The name of the field which is to be modified
	 * @param obj The new value of the field
	 */
	public final void setFieldValue(String fieldName , Object obj){
		screenHandler.setFieldValue(fieldName, obj);
	}
	
	/**
	 * Process the selected element from a table. Does nothing by default.
	 * @param tableControlName Name of the table in which the selection is made. 
	 * @param el The selected element.  
	 */
	public void processSelectedRow(String tableControlName ,Element el){;}
	/**
	 * Validates the value of a text field. Accepts any value by default.
	 * @param fieldName name of the field
	 * @param fieldValue field value
	 * @return Validation result
	 */

	public YRCValidationResponse validateTextField( String fieldName, String fieldValue) { return new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_OK, "OK"); }

	/**
	 * Called when the current selected value of the combo is to be validated.
	 * @param controlName
	 * @param selectedValue
	 */
	public void validateComboField( String controlName, String selectedValue) {	}
	/**
	 * Moves the focus to a particular field
	 * @param fieldName name of the field to which focus has to be applied 
	 */
	public final void setFocus(String fieldName){
		screenHandler.setFocus(fieldName);
	}

	/**
	 * Validates a button click. Accepts the click by default.
	 * @param buttonName Name of the button
	 */

	public YRCValidationResponse validateButtonClick(String buttonName) { return new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_OK, "OK"); }
	
	/**
	 * Validates a link click. Accepts the click by default.
	 * @param fieldName Name of the link
	 */
	
	public YRCValidationResponse validateLinkClick(String fieldName) { return new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_OK, "OK"); }
	
	/**
	 * Marks a field to be in error.
	 * @param fieldName The field name
	 * @param response Validation response to be displayed on the field
	 */
	public final void setFieldInError(String fieldName , YRCValidationResponse response){
		screenHandler.setFieldInError(fieldName, response);
	}
	
	public final void setScreenHandler(YRCScreenHandler screenHandler){
		this.screenHandler = screenHandler;
	}
	
    /**
     * Sets an extension model against a namespace. The namespace has to start with "extn".
     * @param namespaceArg Namespace of the model
     * @param modelArg XML model to be set
     */
    protected void setExtentionModel(String namespaceArg, Element modelArg)
    {
        validateNameSpaceAndSetModel(namespaceArg, modelArg);
    }
    
    private void validateNameSpaceAndSetModel(String namespaceArg, Element modelArg)
    {
        // The prefix check is case-insensitive, so "extnFoo", "EXTNFoo" and "Extn" all pass, while
        // an empty or null namespace is rejected.
        if(YRCPlatformUI.isVoid(namespaceArg) || !namespaceArg.toUpperCase().startsWith(RCP_EXTN_SOURCE_BINDING_IDENTIFIER))
        {
            String msg = "Invalid extension model was attempted to be set. Namesapace name should start with : " + RCP_EXTN_SOURCE_BINDING_IDENTIFIER.toLowerCase();
			RuntimeException runtimeException = new RuntimeException(msg);
			YRCPlatformUI.trace(runtimeException);
			if (YRCPlatformUI.isDebugMode())
				YRCPlatformUI.showError("Error", msg);
            // The exception is traced and, in debug mode, shown before it is thrown, so the caller
            // still sees the failure after the dialog closes.
            throw runtimeException;
        } else
        {
            // The model is stored before the relayout so the new layout reflects the bound data.
            screenHandler.setExtentionModel(namespaceArg, modelArg);
            if(!YRCPlatformUI.isVoid(getOwnerForm()))
            {
            	// For a wizard only the current page is laid out, and nothing is laid out or
            	// notified when no page is current.
            	if(getOwnerForm() instanceof YRCWizard){
            		Composite temp = ((YRCWizard)getOwnerForm()).getCurrentPage();
            		if(!YRCPlatformUI.isVoid(temp)){
            			((YRCWizard)getOwnerForm()).getCurrentPage().layout(true,true);
	                    // The LAYOUT event is only fired after a relayout has actually happened.
	                    notifyListeners(new PropertyChangeEvent(this, "LAYOUT", null, null));
            		}
            	}
            	else 
            	{
		            getOwnerForm().layout(true,true);
		            notifyListeners(new PropertyChangeEvent(this, "LAYOUT", null, null));
            	}
            }
        }
    }
    
    /**
     * Returns a previously set extension model against a namespace
     * @param taskArg Namespace of the model 
     * @return Element The previously set model against the namespace
     */
    protected Element getExtentionModel(String taskArg)
    {
        return screenHandler.getExtentionModel(taskArg);
    }
    
 
    /**
     * Called when the current selected value of the List is to be validated.
     * @param listControlName
     * @param selectedValue
     */ 
    public void validateListField(String listControlName, String selectedValue)
    {
    	
    }
    
    protected void changeMenu(final Menu menu , String editorId){
    	
    }
    
    /**
     * Shows the errors of the screen.
     */
    public final void showError(){
    	screenHandler.showError();
    }
    
    /**
     * Used to check if the current screen has any error
     * @return boolean True if the current screen has errors. False if there are no errors.
     */
    public final boolean hasError(){
    	return screenHandler.hasError();
    }
    
    /**
     * Returns the target model of a namespace, or null if the namespace is not defined for this form.
     * @param XPath Namespace against which the model has to be returned
     * @return the model
	 */
	 protected Element getTargetModel(String XPath) {
	 	 // Unknown namespaces return null instead of reaching the base class; callers must handle
	 	 // null.
	 	 if(!this.isValidNamespace(XPath)){
	 	 	logTargetError(XPath);
	 	 	return null;	 	 		
	 	 }	
		 return super.getTargetModel(XPath);
	 }
	 
	 private void logTargetError(String namespace) {
		if (YRCPlatformUI.isDebugMode()) {
				 YRCPlatformUI.showError(YRCPlatformUI.getString("Error"), "Namespace '" + namespace + "' is not defined in the commands.ycml file", "");
		}
		YRCPlatformUI.trace("Namespace '" + namespace + "' is not defined in the commands.ycml file");
	 }
	
     /**
     * Returns the target model of a namespace, or null if the namespace is not defined for this form.
     * @param XPath Namespace against which the model has to be returned
     * @param isRemoveValuesOfEmptyAttributes boolean Flag passed on when building the target model
     * @return the model
     */
     protected Element getTargetModel(String XPath,boolean isRemoveValuesOfEmptyAttributes){
    	 if(!this.isValidNamespace(XPath)){
  	 	 	logTargetError(XPath);
  	 	 	return null;	 	 		
  	 	 }     	
		return super.getTargetModel(XPath, isRemoveValuesOfEmptyAttributes);
    }
              
     /**
      * A form with no namespace info counts as having no valid namespaces, so every target-model
      * request for it returns null.
      */
     private boolean isValidNamespace(String namespace){
     	YRCFormNamespaceInfo formNamespaceInfo = YRCCommandRepository.getFormNamespaceInfo(this.getFormId());
		if(YRCPlatformUI.isVoid(formNamespaceInfo))
			return false;
		Map nsMap = formNamespaceInfo.getNamespaces();		
		if(!nsMap.containsKey(namespace)){
			return false;
		}
		return true;
     }

	/**
	 * The object that is provided as input to the form. Input extension model cannot be set using this object.
	 * Use setExtentionModel instead.
	 *
	 * @return The input object
	 */
	public Object getInputObject() {
		return inputObject;
	}    
	
	/**
	 * Package-private so only this package can set the input object.
	 */
	void setInputObject(Object inputArg) {
		this.inputObject = inputArg;
	}	
	
	public YRCTblClmBindingData getTableColumnBinding(String tableId , String columnId){
		return null;
	}
	
	public YRCExtendedTableBindingData getExtendedTableBindingData(String tableId , ArrayList columns){
		return null;
	}
	
	public Object getBindingData(String id){
		return null;
	}
	
	public void postSetModel(String namespace){	}
	
	/**
	 * Empty control ids and missing or disposed controls are ignored silently, and each call adds
	 * another listener, so calling twice delivers the event twice.
	 */
	public final void addEventHandler(final String controlId , int eventId){
		if(YRCPlatformUI.isVoid(controlId)){
			return;
		}
		Control control = screenHandler.getControl(controlId);
		if(control!=null && !control.isDisposed()){
			control.addListener(eventId , new Listener(){
				public void handleEvent(Event e) {
					// Routes the SWT event to this behavior's handleEvent, which subclasses
					// override.
					YRCExtentionBehavior.this.handleEvent(controlId , new YRCEvent(e));
				}
			});
		}
	}
	
	/**
	 * Does nothing by default; receives events registered through addEventHandler.
	 */
	protected void handleEvent(final String controlId , YRCEvent model){}
	
	void notifyListeners(PropertyChangeEvent evt){
		// Listeners are reached through the behavior stored under "YRCBehavior" on the owner form;
		// if none is stored the event is dropped.
		YRCBaseBehavior behavior = (YRCBaseBehavior)getOwnerForm().getData("YRCBehavior");
		if(behavior != null){
			behavior.notifyListeners(evt);
		}
	}
	
	public ArrayList getChildExtnBehaviors(){
		return getChildExtnBehaviors(null);
	}
	
	/**
	 * With a null editorId every child's extension behavior is returned; otherwise only children
	 * whose form id equals editorId. Children without an extension behavior are skipped.
	 */
	public ArrayList getChildExtnBehaviors(String editorId){
		ArrayList extnBehviorList = new ArrayList();
		ArrayList behaviorList = screenHandler.getChildBehaviors();
		for(Iterator iterator = behaviorList.iterator() ; iterator.hasNext() ;){
			YRCBaseBehavior beh = (YRCBaseBehavior)iterator.next();
			if(editorId == null){
				if(beh.getExtentionBehavior() != null){
					extnBehviorList.add(beh.getExtentionBehavior());
				}
			}else{
				if(YRCPlatformUI.equals(editorId , beh.getFormId())){
					if(beh.getExtentionBehavior() != null ){
						extnBehviorList.add(beh.getExtentionBehavior());
					}
				}
			}
		}
		return extnBehviorList;
	}
	
	public YRCExtentionBehavior getParentExtnBehavior(){
		YRCBaseBehavior beh = getParentbehavior();
		if(beh != null){
			return beh.getExtensionBehavior();
		}
		return null;
	}
	
	public final void setColumnVisible(String tableId , String colLabel , boolean isTrue){
		screenHandler.setColumnVisible(tableId, colLabel, isTrue);
	}
	
	public void relayoutParent(String controlName ){
		if(!YRCPlatformUI.isVoid(controlName)){
			Control control = screenHandler.getControl(controlName);
			if(control != null){
				// Lays out the control's parent, not the control, so sibling sizes are recomputed
				// too.
				control.getParent().layout(true , true);
			}
		}
	}
	
	public void relayoutScreen(){
		screenHandler.composite.layout(true , true);
	}
	
	public void setControlData(String controlName , String key , Object value){
		Control control = screenHandler.getControl(controlName);
		if(control != null){
			control.setData(key ,value);
		}
	}
}
