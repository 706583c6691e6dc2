package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCDataFormatterManager;
import com.pelmevel.yfc.rcp.internal.YRCDataType;
import com.pelmevel.yfc.rcp.internal.YRCFocusAdapter;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * This class will be used to validate Text Fields which are of type native or
 * normal.
 */

public abstract class YRCStdFocusAdapter extends YRCFocusAdapter {

	private Control control = null;

	private YRCDataType dataType = null;

	private boolean isFormatterValidationEnabled = true;

	/**
	 * This Constructor gets the data type of the control from the control's
	 * "yrc:dataType" data. Otherwise you could use another
	 * constructor which takes the datatype.
	 * 
	 * @param inControl
	 */
	public YRCStdFocusAdapter(Control inControl) {
		this(inControl, null);
	}

	/**
	 * This constructor takes a control and its associated datatype. Passing
	 * null for datatype results in obtaining data type from control. Otherwise
	 * you could use the other constructor for obtaining dataType from control.
	 * 
	 * @param inControl
	 * @param inDataType
	 */
	public YRCStdFocusAdapter(Control inControl, YRCDataType inDataType) {

		this.control = inControl;

		if (inDataType != null) {
			this.dataType = inDataType;
		} else {
			this.dataType = (YRCDataType) this.control
					.getData("yrc:dataType");
		}

	}

	/**
	 * This method validates the field from the native type and then fires the
	 * custom validation if the built in checks don't fail.
	 */
	public final YRCValidationResponse validate(String fieldName, String curVal) {
		// validateNormal always returns non-null, so getStatusCode below does not see null.
		YRCValidationResponse response = null;
		
		response = validateNormal(fieldName, curVal);
		
		if(YRCValidationResponse.YRC_VALIDATION_OK == response.getStatusCode()){ 
			// Check if there is a YRCDataFormatter attached to this component, and if so format it
			// using the appropriate method and set it 
			String attributeBinding = (String)control.getData("YRCTargetBinding");
			if(YRCPlatformUI.isVoid(attributeBinding))
				attributeBinding = (String)control.getData("YRCSourceBinding");
			
			if(!YRCPlatformUI.isVoid(attributeBinding)){
				YRCDataFormatter dataFormatter = YRCDataFormatterManager.getDataFormatter(attributeBinding);
				// Formatters are applied only to Text controls, since the formatted value is
				// written back with setText.
				if(!YRCPlatformUI.isVoid(dataFormatter) && this.control instanceof Text) {
					YRCFormatResponse formatResponse = dataFormatter.getFormattedValue(attributeBinding, curVal);
					// With custom formatting disabled, the formatter still runs and rewrites the
					// text, but its response does not replace the one from validateNormal.
					if(this.isFormatterValidationEnabled)
						response = formatResponse;

					if(YRCValidationResponse.YRC_VALIDATION_OK == formatResponse.getStatusCode()){					
						curVal = formatResponse.getValue();
						((Text)this.control).setText(curVal);
					}
				}
			}
		}

		return response;
	}

	/**
	 * This method validates the field against its data type and then runs the
	 * custom validation.
	 * 
	 * @param fieldName
	 * @param curVal
	 */
	private YRCValidationResponse validateNormal(String fieldName, String curVal) {

		YRCValidationResponse response;

		// The data type is looked up again on each validation when it was not available at
		// construction.
		if (this.dataType == null) {
			this.dataType = (YRCDataType) this.control
					.getData("yrc:dataType");
		}

		// A value that fails the data type check returns status 3 at once, skipping custom and
		// child validation.
		if (null != this.dataType && !this.dataType.isValidDataForType(curVal)) {
			// status code 3: validation error, with an empty message
			response = new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_ERROR, "");
		} else {
			// 4194304: style bit of db localized controls
			if (!YRCPlatformUI.hasStyle(this.control, 4194304) && YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("Validation GOOD for " + fieldName
								+ " and value " + curVal);
			}
			

			// by here "curVal" should be in same format as Yantra date data
			// since it has passed the dataType validation above.
			response = validateCustom(fieldName, curVal);

			// A null response from validateCustom is treated as a programming error and raised as
			// a RuntimeException.
			if (response == null) {
				throw new RuntimeException(
					"validateTextField() method implementation should return a valid Resposnse of type YRCValidationResponse. Textbox Control Name : "
							+ fieldName);
			} else if (response.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_OK &&
						!YRCPlatformUI.isVoid(this.getChildAdapter())) {
				response = this.getChildAdapter().validate(fieldName, curVal);
			}
		}

		// Reformat the field value if validation is successful
		if (response.getStatusCode() == YRCValidationResponse.YRC_VALIDATION_OK &&
			!YRCPlatformUI.isVoid(this.dataType) &&
				(this.dataType.isNumericType() ||
				this.dataType.isDateType() ||
				this.dataType.isDateTimeType())) {
			// Numeric and date values are first parsed out of display form and then formatted
			// again, so valid input is shown in the standard format.
			curVal = this.dataType.deFormatDataForType(curVal, false);
			curVal = this.dataType.formatDataForType(curVal);

			if (this.control instanceof Text) {
				((Text) this.control).setText(curVal);
			}
		}
		return response;
	}

	/**
	 * This method is called by validate(). This method is available for
	 * customizing the custom validation of the field.
	 * 
	 * @param fieldName
	 * @param curVal
	 */
	public abstract YRCValidationResponse validateCustom(String fieldName,
			String curVal);

	/*
	 * To turn off or on custom datetime formatting and validation
	 */
	public boolean isCustomFormattingEnabled() {
		return this.isFormatterValidationEnabled;
	}

	public void setCustomFormattingEnabled(boolean isCustomFormattingEnabled) {
		this.isFormatterValidationEnabled = isCustomFormattingEnabled;
	}

}
