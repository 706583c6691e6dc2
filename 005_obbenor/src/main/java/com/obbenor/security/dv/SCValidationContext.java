package com.obbenor.security.dv;

/**
 * What a rule is validating: the application, the name of the input and its input type (for
 * example "HTTPParameterValue").
 */
public class SCValidationContext {

	private String applicationId;
	private String inputName;
	private String inputType;

	/**
	 * Fixed at construction. The input name may be null; SCValidator.getValid then uses only the
	 * global or default rules.
	 */
	public SCValidationContext(String applicationId, String inputName, String inputType) {
		this.applicationId = applicationId;
		this.inputName = inputName;
		this.inputType = inputType;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getInputName() {
		return inputName;
	}

	public String getInputType() {
		return inputType;
	}
}
