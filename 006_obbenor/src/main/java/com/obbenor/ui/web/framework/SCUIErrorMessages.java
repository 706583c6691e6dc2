package com.obbenor.ui.web.framework;

/**
 * This interface holds the error message keys. For each SYNC exception specific
 * to SCUI, one key is to be added here.
 */
public interface SCUIErrorMessages {

	/** The AUTHORIZATION_FAILED. */
	String AUTHORIZATION_FAILED = "authorization_failed";

	/** The MASHUP_CLASS_INSTANTIATION_CLASSCAST_EXCEPTION. */
	String MASHUP_CLASS_INSTANTIATION_CLASSCAST_EXCEPTION = "classcast_exception_while_instantiating_mashup_class";

	/** The MASHUP_CLASS_INSTANTIATION_CLASSNOTFOUND_EXCEPTION. */
	String MASHUP_CLASS_INSTANTIATION_CLASSNOTFOUND_EXCEPTION = "classnotfound_exception_while_instantiating_mashup_class";

	/** The MASHUP_CLASS_INSTANTIATION_ILLEGALACCESS_EXCEPTION. */
	String MASHUP_CLASS_INSTANTIATION_ILLEGALACCESS_EXCEPTION = "illegalaccess_exception_while_instantiating_mashup_class";

	/** The MASHUP_CLASS_INSTANTIATION_INSTANTIATION_EXCEPTION. */
	String MASHUP_CLASS_INSTANTIATION_INSTANTIATION_EXCEPTION = "instantiation_exception_while_instantiating_mashup_class";

	/** The MASHUP_CLASS_INSTANTIATION_SECURITY_EXCEPTION. */
	String MASHUP_CLASS_INSTANTIATION_SECURITY_EXCEPTION = "security_exception_while_instantiating_mashup_class";

	/** The MASHUP_MERGER_CLASS_INSTANTIATION_CLASSCAST_EXCEPTION. */
	String MASHUP_MERGER_CLASS_INSTANTIATION_CLASSCAST_EXCEPTION = "classcast_exception_while_instantiating_mashup_merger_class";

	/** The MASHUP_MERGER_CLASS_INSTANTIATION_CLASSNOTFOUND_EXCEPTION. */
	String MASHUP_MERGER_CLASS_INSTANTIATION_CLASSNOTFOUND_EXCEPTION = "classnotfound_exception_while_instantiating_mashup_merger_class";

	/** The MASHUP_MERGER_CLASS_INSTANTIATION_ILLEGALACCESS_EXCEPTION. */
	String MASHUP_MERGER_CLASS_INSTANTIATION_ILLEGALACCESS_EXCEPTION = "illegalaccess_exception_while_instantiating_mashup_merger_class";

	/** The MASHUP_MERGER_CLASS_INSTANTIATION_INSTANTIATION_EXCEPTION. */
	String MASHUP_MERGER_CLASS_INSTANTIATION_INSTANTIATION_EXCEPTION = "instantiation_exception_while_instantiating_mashup_merger_class";

	/** The MASHUP_MERGER_CLASS_INSTANTIATION_SECURITY_EXCEPTION. */
	String MASHUP_MERGER_CLASS_INSTANTIATION_SECURITY_EXCEPTION = "security_exception_while_instantiating_mashup_merger_class";

	/** The MASHUP_METADATA_NOTFOUND. */
	String MASHUP_METADATA_NOTFOUND = "mashup_meta_data_not_found";

	/** The REQUEST_ATTRIBUTE_EXISTS. */
	String REQUEST_ATTRIBUTE_EXISTS = "request_attribute_with_same_key_already_exists";

	/** The VALIDATION_EXCEPTION. */
	String VALIDATION_EXCEPTION = "validation_failed";

	/** The MASHUP_EXTN_FILE_NOT_FOUND. */
	String MASHUP_EXTN_FILE_NOT_FOUND = "mashup_extension_file_not_found";
	
	/** The MASHUP_EXTN_FILE_WRONG_FORMAT. */
	String MASHUP_EXTN_FILE_WRONG_FORMAT = "mashup_extension_file_wrong_format";
	/** The MASHUP_FILE_NOT_FOUND. */
	String MASHUP_FILE_NOT_FOUND = "mashup_file_not_found";
	/** The MASHUP_FILE_WRONG_FOMRAT. */
	String MASHUP_FILE_WRONG_FOMRAT = "mashup_file_wrong_format";	
	
	
}
