/*
 * Mutable holder pairing a pass/fail flag with a response string; the fields start as false and
 * null until their setters are called.
 */
package com.obbenor.ui.web.framework.datatype;

public class SCUIValidationResponse
{
	private boolean valid;
	private String validationresponse;
	public boolean isValid()
	{
		return valid;
	}
	public String getValidationResponse()
	{
		return validationresponse;
	}
	public void setValid(boolean valid)
	{
		this.valid = valid;
	}
	public void setValidationResponse(String validationresponse)
	{
		this.validationresponse = validationresponse;
	}
}
