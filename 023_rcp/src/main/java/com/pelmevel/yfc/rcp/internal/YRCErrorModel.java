/*
 * Describes one validation error: the control or named object in error, an error type, a message
 * and an optional property. equals decides whether two models refer to the same failing spot,
 * comparing controls when one is set and otherwise the control name, object and property.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

public class YRCErrorModel {
	Object objectInError;
	Widget control;
	int errorType;
	String errorMessage;
	String property;
	private String controlName;

	public YRCErrorModel(){
		
	}
	
	public YRCErrorModel(Control control,int errorType, String errorMessage) {
		setControl(control);
		setObjectInError(control);
		setErrorType(errorType);
		setErrorMessage(errorMessage);
		if(!YRCPlatformUI.isVoid(property)){
			this.setProperty(this.property);
		}
	}

	public YRCErrorModel(String controlName, Object objectInError, String property,
			int errorType, String errorMessage) {
		setControlName(controlName);
		setObjectInError(objectInError);
		setErrorType(errorType);
		setErrorMessage(errorMessage);
		if(!YRCPlatformUI.isVoid(property)){
			this.setProperty(property);
		}
	}	
	
	private void setControlName(String controlName) {
		this.controlName = controlName;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Widget getControl() {
		return control;
	}

	public void setControl(Control control) {
		this.control = control;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null){
			return false;
		}
		
		if(!(obj instanceof YRCErrorModel)){
			return false;
		}
		YRCErrorModel newModel = (YRCErrorModel)obj;
		
		// When this model has a control, only identity of the two controls counts; message and
		// type are ignored.
		if(this.control!=null){
			if(this.control==newModel.control){
				return true;
			}else{
				return false;
			}
		}
		else if(this.objectInError!=null&&newModel.objectInError!=null){
			// Compares the text formed from name, object hash code and property, so null parts
			// become the text null and two models with null properties on the same object and name
			// are equal.
			return (controlName+objectInError.hashCode()+property).equals(newModel.controlName+newModel.objectInError.hashCode()+newModel.property);
		}
		else{
			return false;
		}
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public Object getObjectInError() {
		return objectInError;
	}

	public void setObjectInError(Object objectInError) {
		this.objectInError = objectInError;
	}

	public String getControlName() {
		return controlName;
	}
}
