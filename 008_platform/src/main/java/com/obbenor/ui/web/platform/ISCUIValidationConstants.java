package com.obbenor.ui.web.platform;

/*
 * This interface defines the validation error messages and validator
 * type names used by the framework.
 */

public interface ISCUIValidationConstants {
	
    /**
     * Messages reported when a value fails validation. Callers may compare against these exact
     * strings, so changing the text changes what they match.
     */
    public static final String INVALID_CREDIT_CARD = "invalid credit card";
	public static final String INVALID_PHONE_NUMBER  = "invalid phone number";
	public static final String VALUE_SHOULD_NOT_BE_NULL = "value should not be null";
	public static final String INVALID_EMAIL_ID = "Invalid emailId";	
	public static final String VALIDATOR_NOT_DEFINED = "validator not defined";
	
	/**
	 * Validator type names used to select a validator. They are lower case with no separators, for
	 * example "creditcard".
	 */
	public static final String VAL_TYPE_PHONE = "phone";
	public static final String VAL_TYPE_EMAIL = "email";
	public static final String VAL_TYPE_CREDIT_CARD = "creditcard";	
	
	/**
	 * The value is the key's own name, so it can be looked up by that name.
	 */
	public static final String CREDIT_CARD_VALIDATION_MAX_LENGTH = "CREDIT_CARD_VALIDATION_MAX_LENGTH";   //validation
}
