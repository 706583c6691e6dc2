/*
 * Defines the platform implementation's error message strings as an interface that extends
 * SCUIErrorMessages, so an implementing or extending type sees these and the parent's constants
 * together. The fields are implicitly public static final even where that is not written. Most
 * values are readable English sentences, but the wizard file messages are lower-case keys joined
 * by underscores.
 */
package com.obbenor.ui.web.platform;

import com.obbenor.ui.web.framework.SCUIErrorMessages;

/*
 * Error messages specific to the Platform Implementation. 
 * The messages are defined here so that application classes can 
 * make use of these messages. Be aware to avoid framework specific 
 * error messages in here.
 */

public interface SCUIImplErrorMessages extends SCUIErrorMessages {
	/**
	 * These two messages go with the CSRF and direct-access validators whose modes are defined in
	 * SCUIImplConstants.
	 */
	public static final String CSRF_TOKEM_VALIDATOR_FAILED_ERROR_MESSAGE = "CSRF Token validation failed";
	public static final String DIRECT_ACCESS_VALIDATOR_FAILED_ERROR_MESSAGE = "Access Denied";
	/**
	 * These pagination messages cover an unknown strategy name, an invalid page size or page
	 * number, and the NEXTPAGE strategy, which needs the last record of the previous page.
	 */
	public static final String PAGINATION_UNKNOWN_PAGINATION_STRATEGY = "Unknown pagination strategy";
	public static final String PAGINATION_INVALID_PAGE_SIZE_PARAMETER_VALUE = "Invalid parameter value for pagination page size";
	public static final String PAGINATION_INVALID_PAGE_NUMBER_PARAMETER_VALUE = "Invalid parameter value for page number";
	public static final String PAGINATION_LAST_RECORD_NOT_FOUND_FOR_NEXTPAGE_STRATEGY = "Last record of previous page could not be found for NEXTPAGE pagination";
	/**
	 * This message names the login manager class literally, so renaming that class will not change
	 * the text.
	 */
	public static final String SCUI_YFSUILOGINMANGAGER_ERROR = "Exception in YFSUILoginManager";
	public static final String STRUTS_ACTION_DOES_NOT_ALLOW_CURRENT_REQUEST_METHOD = "Struts action does not allow current request method";
	
	//wizard error messages
	public static final String WIZARD_EXTN_FILE_NOT_FOUND = "wizard_extension_file_not_found";
	public static final String WIZARD_EXTN_FILE_WRONG_FORMAT = "wizard_extension_file_wrong_format";
	public static final String WIZARD_FILE_NOT_FOUND = "wizard_file_not_found";
	public static final String WIZARD_FILE_WRONG_FOMRAT = "wizard_file_wrong_format";
	public static final String WIZARD_WIDGET_ID_NOT_FOUND = "wizard_file_wrong_format";
	
	/**
	 * This message refers to the wizardJsVar tag attribute by its exact name.
	 */
	public static final String WIZARD_CONTROLLER_TAGE_WIZARDJSVar_REQUIRED = "tag attribute wizardJsVar is required";
	public static final String WIZARD_CURRENT_PAGE_OR_INSTANCE_KEY_NOT_FOUND = "current wizard page or current wizard instance key not found";
	
	/**
	 * These messages describe the checks on wizard rule entities: a rule must have transitions,
	 * and each rule output needs a matching transition.
	 */
	public static final String WIZARD_RULE_HAS_NO_TRANSITION = "entity of type 'RULE' does not have any transition associated";
	public static final String WIZARD_RULE_INVALID_OUTPUT = "wizard rule output should have a corresponding entry in next transition";
	public static final String WIZARD_STARTING_PAGE_NOT_FOUND = "starting Page could not be found for wizard";

	/**
	 * This message covers a wizard entity of type PAGE that has a null impl.
	 */
	public static final String WIZARD_PAGE_DOES_NOT_HAVE_IMPL = "impl can not be null for a wizard entity of type 'PAGE'";
	
	/**
	 * This message is for FINISH being requested on a page that is not declared as the last page.
	 */
	public static final String WIZARD_FINISH_CALLED_ON_WRONG_PAGE = "action 'FINISH' called on a not delared last page";
	public static final String WIZARD_NEXT_PAGE_NOT_FOUND = "wizard next Page could not be found";
	
	/**
	 * These messages cover Greex rule checks: an output the rule did not declare, an empty rule
	 * key, a rule with no input namespace, and a rule whose namespaces are a superset of the
	 * page's namespaces.
	 */
	public static final String WIZARD_UNDECLARED_OUTPUT_FROM_RULE_IMPLEMENTAION_CLASS = "undeclared output from rule implementation class";
	public static final String WIZARD_EMPTY_GREEX_RULE_KEY_FOUND = "empty greex rule key found";
	public static final String WIZARD_GREEX_RULE_HAS_NO_NAMESPACES = "greex rule should have atleast one input namespace defined";
	public static final String WIZARD_RULE_HAS_SUPERSET_NAMESPACES = "wizard rule has super-set of namespaces defined for corresponding page";
	
	/**
	 * There is one message for each failure type when creating a wizard rule class: security,
	 * class not found, instantiation, illegal access, and class cast.
	 */
	public static final String WIZARD_RULE_CLASS_INSTANTIATION_SECURITY_EXCEPTION = "security exception while instantiating wizard class";
	public static final String WIZARD_RULE_CLASS_INSTANTIATION_CLASSNOTFOUND_EXCEPTION = "classnotfound exception while instantiating wizard rule implementaion class";
	public static final String WIZARD_RULE_CLASS_INSTANTIATION_INSTANTIATION_EXCEPTION = "instantiation exception while instantiating wizard rule implementaion class";
	public static final String WIZARD_RULE_CLASS_INSTANTIATION_ILLEGALACCESS_EXCEPTION = "illegalaccess exception while instantiating wizard rule implementaion class";
	public static final String WIZARD_RULE_CLASS_INSTANTIATION_CLASSCAST_EXCEPTION = "classcast exception while instantiating wizard rule implementation class";
	
	/**
	 * This set repeats the same five failure types for the wizard controller class.
	 */
	public static final String WIZARD_CONTROLLER_CLASS_INSTANTIATION_SECURITY_EXCEPTION = "security exception while instantiating wizard class";
	public static final String WIZARD_CONTROLLER_CLASS_INSTANTIATION_CLASSNOTFOUND_EXCEPTION = "classnotfound exception while instantiating wizard controller class";
	public static final String WIZARD_CONTROLLER_CLASS_INSTANTIATION_INSTANTIATION_EXCEPTION = "instantiation exception while instantiating wizard controller class";
	public static final String WIZARD_CONTROLLER_CLASS_INSTANTIATION_ILLEGALACCESS_EXCEPTION = "illegalaccess exception while instantiating wizard controller class";
	public static final String WIZARD_CONTROLLER_CLASS_INSTANTIATION_CLASSCAST_EXCEPTION = "classcast exception while instantiating wizard controller class";
	
	/**
	 * This message holds the wizard id wording without the id itself.
	 */
	public static final String WZARD_DEFINITION_NOT_FOUND = "wizard definition not found for wizard id";
}
