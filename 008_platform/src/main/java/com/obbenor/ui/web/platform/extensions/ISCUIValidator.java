/*
 * Checks one input string and returns a validation response.
 */
package com.obbenor.ui.web.platform.extensions;

import com.obbenor.ui.web.framework.datatype.SCUIValidationResponse;

public abstract interface ISCUIValidator {

	public abstract SCUIValidationResponse isValid(String input);

}
