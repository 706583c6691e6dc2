/*
 * Validates a Text or Combo field when it loses focus and records the outcome through a
 * YRCScreenHandler. For Text fields, it trims the value and skips validation when the value is
 * unchanged since the last focus loss; otherwise it calls the subclass's validate(). It then adds
 * or removes mandatory, datatype and file errors. For Combo fields, it only toggles the mandatory
 * error. setScreenHandler must be called before any focus loss that happens while a shell is
 * active.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCComboBindingData;
import com.pelmevel.yfc.rcp.YRCConstants;
import com.pelmevel.yfc.rcp.YRCFileHelper;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTextBindingData;
import com.pelmevel.yfc.rcp.YRCValidationResponse;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * This is a abstract class extending the {@link FocusListener} interface
 */
public abstract class YRCFocusAdapter implements FocusListener {

	/**
	 * A child adapter, stored and returned through getChildAdapter; focusLost does not consult it.
	 */
	YRCFocusAdapter customAdapter = null;

	Control control = null;

	private YRCScreenHandler screenHandler = null;

	/**
	 * Nested YRCFOcusAdapter has to be attched to the parent YRCAdapter
	 * 
	 * @param child
	 */
	public void setChildValidator(YRCFocusAdapter child) {
		this.customAdapter = child;
	}

	public YRCFocusAdapter getChildAdapter() {
		return customAdapter;
	}

	/**
	 * Callback method to handle focus gained event which is null. This method
	 * cannot be over ridden.
	 */
	public final void focusGained(FocusEvent e) {
	}

	/**
	 * Callback method to handle focus lost on text and combo fields.
	 */
	public final void focusLost(FocusEvent e) {
		// The source control is kept in a field and reused below as the target of the file-error
		// calls.
		control = (Control) e.widget;
		if (control instanceof Text) {
			Text txtCtrl = (Text) control;
			YRCTextBindingData data = (YRCTextBindingData) txtCtrl.
					getData("YRCTextBindingDefination");
			// Nothing is checked or changed while the application has no active shell.
			if (Display.getCurrent().getActiveShell() != null) {
				String prevVal = (String) txtCtrl.getData("TextPreviousValue");
				String curVal = txtCtrl.getText().trim();
				// Writes the trimmed value back into the field when the raw text differs from it.
				// For a field that already had a recorded value, this happens only if the trimmed
				// value has also changed.
				if(!YRCPlatformUI.isVoid(curVal)) {
					if(prevVal == null) {
						if(!YRCPlatformUI.equals(curVal,txtCtrl.getText())) 
						   txtCtrl.setText(curVal);
					} else
					  if (!curVal.equals(prevVal)  && !YRCPlatformUI.equals(curVal,txtCtrl.getText())) {
							  txtCtrl.setText(curVal);
					  }
				}
				// Empty input clears the remembered value, so that re-entering the same text later
				// is validated again.
				if (YRCPlatformUI.isVoid(curVal)) {
					txtCtrl.setData("TextPreviousValue", null);
					// A field already in error has its datatype error removed unless it is
					// mandatory; a field with no error that is mandatory gets a mandatory error.
					if (screenHandler.isFieldInError(txtCtrl)) {
						if (!data.isMandatory())
							screenHandler.removeFieldInError(txtCtrl, YRCConstants.ERROR_DATATYPE);
					} else {
						if (data.isMandatory())
							screenHandler.addFieldInError(txtCtrl, YRCConstants.ERROR_MANDATORY, null, false);
					}

				} else {
					// validate() runs only when the trimmed value differs from the one remembered
					// at the last focus loss.
					if (!curVal.equals(prevVal)) {
						txtCtrl.setData("TextPreviousValue", curVal);
						YRCValidationResponse response = validate((String) txtCtrl.getData("name"),curVal);
						// The field's text is stored again after validate(), so any change made to
						// the text during validation becomes the remembered value.
						txtCtrl.setData("TextPreviousValue", txtCtrl.getText());
							if((!YRCPlatformUI.isVoid(response)) && (response.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_OK)) {
								if(screenHandler.isFieldInError(txtCtrl))
									 screenHandler.removeFieldInError(txtCtrl,YRCConstants.ERROR_DATATYPE);
							} else {
								// On failure, a mandatory error is replaced by a datatype error
								// carrying the response message, which may be null.
								String message = response == null ? null : response.getStatusMessage();
								if(screenHandler.isFieldInError(txtCtrl)) {
									screenHandler.removeFieldInError(txtCtrl,YRCConstants.ERROR_MANDATORY);
									screenHandler.addFieldInError(txtCtrl, YRCConstants.ERROR_DATATYPE, message);
								} else {
									screenHandler.addFieldInError(txtCtrl, YRCConstants.ERROR_DATATYPE, message);
								}
							}
					}
						
					
					
					// Show any error icon that may be applicable.
					if (data.isFile()) {
						// For file-bound fields the file check runs on every non-empty focus loss,
						// even when the value is unchanged, and a null response counts as a
						// failure.
						YRCValidationResponse fResp = YRCFileHelper.validate(data, curVal);
						if (fResp != null && YRCValidationResponse.YRC_VALIDATION_OK == fResp.getStatusCode()) {
							screenHandler.removeFieldInError(control, YRCConstants.ERROR_FILE);
						} else {
							screenHandler.addFieldInError(control, YRCConstants.ERROR_FILE, fResp == null ? null : fResp.getStatusMessage());
						}
					}
				}

			}

		} else if (control instanceof Combo) {
			Combo comboCtrl = (Combo) control;
			YRCComboBindingData data = (YRCComboBindingData) comboCtrl.getData("YRCComboBindingDefination");

			if (Display.getCurrent().getActiveShell() != null) {
				String curVal = comboCtrl.getText();
				
				// Combo fields get only the mandatory check: an empty value adds the error once,
				// and a non-empty value removes it.
				if (data != null && data.isMandatory()) {
					if (YRCPlatformUI.isVoid(curVal) && !screenHandler.isFieldInError(comboCtrl)) {
						screenHandler.addFieldInError(comboCtrl,
								YRCConstants.ERROR_MANDATORY, null, false);
					} else if (screenHandler.isFieldInError(comboCtrl) && !YRCPlatformUI.isVoid(curVal)) {
                        screenHandler.removeFieldInError(comboCtrl, YRCConstants.ERROR_MANDATORY);
					}
				}
			}
		
		} 

	}

	/**
	 * Any validation you wish to perform in the underlying screen you need to
	 * over ride the method and provide your own implementation.
	 * 
	 * @param value
	 *            - a string value
	 * @return {@link YRCValidationResponse} object
	 */
	public abstract YRCValidationResponse validate(String bindingVal,
			String value);

	public void setScreenHandler(YRCScreenHandler screenHandler) {
		this.screenHandler = screenHandler;
	}

}
