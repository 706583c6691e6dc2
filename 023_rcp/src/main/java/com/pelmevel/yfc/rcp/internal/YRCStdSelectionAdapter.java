/*
 * Asks an extension behavior to validate a link or button click before any further listener runs.
 * The field extension's type, read once in the constructor, picks the validator. A failed
 * validation vetoes the event. Otherwise the chained child listener, if one is set, receives it.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCExtentionBehavior;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCValidationResponse;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class YRCStdSelectionAdapter extends SelectionAdapter{
	private YRCExtentionBehavior eventHandler;
	private SelectionListener childListener;
	private YRCFieldExtension fieldExtension;
	private String type;

	public YRCStdSelectionAdapter(YRCExtentionBehavior eventHandler, YRCFieldExtension fieldExtension){
		super();
		this.eventHandler = eventHandler;
		this.fieldExtension = fieldExtension;
		// Only the exact string "Link" selects the link validator; any other type, null included,
		// goes to the button validator.
		this.type = fieldExtension.getType();
	}

	public void widgetSelected(SelectionEvent e) {

		// A null response from either validator is thrown as a RuntimeException naming the
		// control's "name" data, so the child listener never runs.
		YRCValidationResponse response = null;
		if("Link".equals(type)){ //$NON-NLS-1$
			response = eventHandler.validateLinkClick(this.fieldExtension.getName());
			if(response==null) {
				throw new RuntimeException("validateLinkClick() method implementation should return a valid Response of type YRCValidationResponse. Control Selected : "+e.widget.getData("name")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			response = eventHandler.validateButtonClick(this.fieldExtension.getName());
			if(response==null) {
				throw new RuntimeException("validateButtonClick() method implementation should return a valid Response of type YRCValidationResponse. Control Selected : "+e.widget.getData("name")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		
		// status code 3 marks a failed custom validation
		if(response.getStatusCode()==YRCValidationResponse.YRC_VALIDATION_ERROR){
			YRCPlatformUI.trace(YRCPlatformUI.getString("yrc_ErrorCustomValidatorDetails")); //$NON-NLS-1$
			if(YRCPlatformUI.isDebugMode()) {
				YRCPlatformUI.showError("yrc_ErrorCustomValidator","yrc_ErrorCustomValidatorDetails");  //$NON-NLS-1$//$NON-NLS-2$
			}
			// Setting doit to false vetoes the selection, and the return keeps the child listener
			// from seeing a rejected click. The error is always traced but shown in a dialog only
			// in debug mode.
			e.doit=false;
			return;
		}
		
		if(!YRCPlatformUI.isVoid(childListener))
			this.childListener.widgetSelected(e);
	}

	
	/**
	 * Holds a single child listener; a second call replaces the first.
	 */
	public void setChildValidation(SelectionListener childListener) {
		this.childListener = childListener;
	}
}
