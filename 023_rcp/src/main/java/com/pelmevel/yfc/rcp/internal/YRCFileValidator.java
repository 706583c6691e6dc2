/*
 * Passes every file value at post-validation, returning an OK response with an empty message for
 * any input.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCBaseFileValidator;
import com.pelmevel.yfc.rcp.YRCValidationResponse;

public class YRCFileValidator extends YRCBaseFileValidator {

	protected YRCValidationResponse postValidate(Object bindingData, String value) {
		return new YRCValidationResponse(YRCValidationResponse.YRC_VALIDATION_OK, "");
	}
}
