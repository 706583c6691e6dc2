/*
 * Holds named String constants whose values are error code strings, and declares no methods of its
 * own. It serves as one namespace for these codes: by extending PLTSharedErrors and
 * PLTBaseErrorCodes it also makes their constants readable through this interface's name. Every
 * value is a compile-time constant, so the compiler copies it into each class that reads it; a
 * changed value reaches a dependent class only when that class is recompiled. Values come in
 * several prefix families and are neither grouped nor sorted by number, so a new code has to be
 * checked against the whole list and both superinterfaces for a clash.
 */
package com.pelmevel.shared.plt;

/**
 * This interface consists only of public static final String constants holding
 * the platform error codes.
 */

public interface PLTErrorCodes extends PLTSharedErrors, PLTBaseErrorCodes {

	// Error codes for YCP - Yantra Platform

	public static final String YCP_MAIL_DOC_EMPTY = "YCP0001";

	/**
	 * Renaming a constant changes only source code, while changing its value changes the code
	 * string every reader sees at run time. Keep the two kinds of edit apart, and never reuse a
	 * value under a new name.
	 */
	public static final String YCP_TRANSACTION_ID_SHOULD_BE_UNIQUE_ACROSS_DOCUMENT_TYPE = "YCP0002";

	/**
	 * The values jump from YCP0002 to YCP0029 here. Codes between the listed ones are not declared
	 * in this interface but may be declared in a superinterface, so a gap is no proof that a
	 * number is free.
	 */
	public static final String YCP_INVALID_DOCUMENT_TYPE = "YCP0029";

	public static final String YCP_PIPELINE_NOT_SETUP = "YCP0036";

	/**
	 * A constant declared here with the same name as one in PLTSharedErrors or PLTBaseErrorCodes
	 * hides the inherited one when read through this interface. If both superinterfaces declare a
	 * name that this one does not, reading that name through PLTErrorCodes is a compile-time
	 * ambiguity error.
	 */
	public static final String YCP_INVALID_ORGANIZATION_CODE = "YCP0040";

	public static final String YCP_INVALID_XML = "YCP0042";

	/**
	 * As compile-time String constants, these fields may serve as case labels in a switch on a
	 * String. Two labels with equal values in one switch fail to compile, which is one place where
	 * a duplicate value would surface.
	 */
	public static final String YCP_INVALID_STATUS = "YCP0044";

	public static final String YCP_RECORD_NOT_FOUND = "YCP0045";

	/**
	 * Every field of an interface is implicitly public, static and final, so the explicit
	 * modifiers add nothing. A field added without them declares exactly the same kind of
	 * constant.
	 */
	public static final String YCP_FIELD_MANDATORY = "YCP0046";

	public static final String YCP_LOGIN_FAILED = "YCP0047";

	public static final String YCP_TEMPLATE_NOT_FOUND = "YCP0048";

	public static final String YCP_EXCEPTION_CHANGE_NOTIFICATION_USER_EXIT_CALL_FAILED = "YCP0049";

	public static final String YCP_INVALID_MESSAGE_BODY_XML = "YCP0050";

	public static final String YCP_RECORD_ALREADY_EXISTS = "YCP0051";

	public static final String YCP_USER_EXIT_FAILED = "YCP0053";

	public static final String YCP_USER_NOT_ACTIVE = "YCP0055";

	public static final String YCP_INVALID_SECURITY_CONTEXT = "YCP0058";

	public static final String YCP_TRANSACTION_SHOULD_HAVE_EXACTLY_ONE_DROP_STATUS = "YCP0061";

	public static final String YCP_INVALID_PROCESS_TYPE = "YCP0062";

	public static final String YCP_INVALID_TRANSACTION = "YCP0063";

	public static final String YCP_CHILD_RECORDS_EXIST = "YCP0064";

        public static final String YCP_BASE_TRANSACTION_MUST_BE_PASSED = "YCP00065";

        public static final String YCP_PIPELINE_KEY_OR_PROCESS_TYPE_MUST_BE_PASED_TO_DETERMINE_TRAN_KEY = "YCP0066";
	
	public static final String YCP_INVALID_TRANSACTION_KEY = "YCP0067";

        public static final String YCP_INVALID_TRANSACTION_ID = "YCP0068";

        public static final String YCP_INVALID_AGENT_CRITERIA_ID = "YCP0069";

        public static final String YCP_DATE_TYPE_UNIQUE_KEY_MUST_BE_PASSED = "YCP0072";

	public static final String YCP_INVALID_INPUT_DOCUMENT = "YCP0073";

	public static final String YCP_EXTENSION_BEFORE_PURGE_FAILED = "YCP0076";
	
	public static final String YCP_BLANK_APPMENU_MENUKEY = "YCP0077";


	public static final String YCP_BLANK_USERKEY_LOGINID = "YCP0078";

	public static final String YCP_INACTIVE_USER = "YCP0080";
	
	/**
	 * The YSYS family starts here, in the middle of the YCP codes, and its numeric part has three
	 * digits rather than four. Code lengths are therefore not uniform, and nothing that splits or
	 * pads a code should assume a fixed width.
	 */
	public static final String YSYS_SERVER_MANDATORY = "YSYS001";
	
	public static final String YSYS_REMOTE_MGR_FAILED = "YSYS002";
	
	public static final String YSYS_TRACE_LEVEL_INVALID = "YSYS003";

	public static final String YSYS_TRACE_MANDATORY = "YSYS004";
	
	public static final String YSYS_CACHEGRP_MANDATORY = "YSYS005";

	public static final String YSYS_CACHEGRP_ACTION_INVALID = "YSYS006";
	
	public static final String YSYS_CACHECLS_ACTION_INVALID = "YSYS007";

	public static final String YSYS_TRACE_TYPE_INVALID = "YSYS008";
	
	/**
	 * The YCP numbering resumes here after the YSYS block, continuing above YCP0080. Declaration
	 * order in this interface follows no single numeric sequence.
	 */
	public static final String YCP_INVALID_USER = "YCP0084";

	public static final String YCP_INVALID_QUEUE = "YCP0086";

        public static final String YCP_CANNOT_DELETE_PIPELINE = "YCP0087";

	public static final String YCP_USER_EXIT_NAME_NULL = "YCP0088";

	public static final String YCP_USER_EXIT_INVALID = "YCP0089";

        public static final String YCP_USER_EXIT_NOT_SUPPORTED = "YCP0090";

	/**
	 * This value adds a second numeric segment after an underscore, unlike its neighbours. Code
	 * that splits a value into prefix and digits has to allow for the underscore forms that occur
	 * throughout the list.
	 */
	public static final String YCP_USER_EXIT_NOT_IMPLEMENTED = "YCP77_00244";

	public static final String YCP_CLASS_LOAD_EXCEPTION = "YCP0091";

        public static final String YCP_INVALID_SERVICE = "YCP0092";

        public static final String YCP_INVALID_QUEUE_KEY = "YCP0093";

        public static final String YCP_INVALID_RESOURCE = "YCP0094";

        public static final String YCP_CANNOT_DELETE_USER = "YCP0095";

        public static final String YCP_CANNOT_DELETE_DATE_TYPE = "YCP0096";

	public static final String YCP_NODE_NOT_FOUND = "YCP0098";

        public static final String YCP_INVALID_TASK = "YCP0111";

        public static final String YCP_CACHE_CLASS_LOAD_FAILED = "YCP0135";

    public static final String YCP_PURGE_CODE_NOT_FOUND_IN_PURGE_CODE_SECTION_MAP = "YCP0136";

    public static final String YCP_INVALID_USER_GROUP = "YCP0152";

    /**
     * From here through the date checks, constants whose names start with YCP hold values that
     * start with YFS. The name prefix says nothing reliable about the value, so refer to the
     * constant rather than building the string from its name.
     */
    public static final String YCP_EFFECTIVE_PERIODS_SHOULD_NOT_OVERLAP = "YFS10511";

    public static final String YCP_CALENDAR_ID_IS_MANDATORY = "YFS10512";

    public static final String YCP_ORGANIZATION_CODE_IS_MANDATORY = "YFS10513";

    public static final String YCP_EITHER_CALENDAR_KEY_OR_CALENDAR_ID_ORGANIZATION_CODE_MUST_BE_PASSED = "YFS10515";

    public static final String YCP_CALENDAR_NOT_FOUND = "YFS10516";

    public static final String YCP_EXECPTION_DATE_DOES_NOT_FALL_INTO_ANY_EFFECTIVE_PERIODS = "YFS10517";

    public static final String YCP_SHIFT_START_TIME_AND_END_TIME_MUST_BE_PASSED = "YFS10518";

    public static final String YCP_EFFECTIVE_FROM_DATE_AND_EFFECTIVE_TO_DATE_MUST_BE_PASSED = "YFS10521";

    public static final String YCP_EFFECTIVE_FROM_DATE_MUST_COMES_BEFORE_EFFECTIVE_TO_DATE = "YFS10522";

    public static final String YCP_FROM_DATE_AND_TO_DATE_ARE_MANDATORY = "YFS10523";

    public static final String YCP_FROM_DATE_MUST_COMES_BEFORE_TO_DATE = "YFS10524";

    public static final String YCP_NODE_ORGANIZATION_CANNOT_HAVE_CHILD_ORGANIZATION = "YCP0167";

    public static final String YCP_SHIFT_DOES_NOT_BELONG_TO_EFF_PERIOD_WHERE_EXCP_DATE_FALLS_INTO = "YCP0197";

    public static final String YCP_INVALID_CODE_TYPE = "YCP0198";

    public static final String YCP_CANNOT_DELETE_DEFAULT_ORGANIZATION = "YCP0199";

    public static final String YCP_EITHER_ORGANIZATION_CODE_OR_ORGANIZATION_KEY_IS_MANDATORY = "YCP0200";

    public static final String YCP_EITHER_CORPORATE_ADDRESS_KEY_ATTR_OR_CORPORATE_PERSON_INFO_ELEM_IS_MANDATORY = "YCP0201";

    /**
     * These two enterprise codes sit between YCP0201 and YCP0202, although their values, YCP0433
     * and YCP0434, fall beside YCP0430 to YCP0432 and YCP0435 further down. When reserving a
     * number, search by value, because neighbours in the list need not be neighbours in number.
     */
    public static final String YCP_PRIMARY_ENTERPRISE_KEY_NOT_AN_ENTERPRISE = "YCP0433";

    public static final String YCP_PRIMARY_ENTERPRISE_KEY_NOT_FOUND = "YCP0434";

    public static final String YCP_FROM_UOM_MANDATORY = "YCP0202";

    public static final String YCP_TO_UOM_MANDATORY = "YCP0203";

    public static final String YCP_INVALID_FROM_UOM = "YCP0204";

    public static final String YCP_MISSING_MANDATORY_UOM_PARAMETERS = "YCP0206";
    
    public static final String YCP_INVALID_INBOX_RECORD = "YCP0207";


    public static final String YCP_INVALID_TASK_Q = "YCP0209";
    /**
     * Here the reverse holds: the name starts with YFS but the value starts with YCP.
     * PLT_CANNOT_ADD_ORGANIZATION_TO_HIERARCHY, declared further down with a similar name, holds
     * PLT0531, so the two are distinct codes and neither matches the other.
     */
    public static final String YFS_ORGANIZATION_CANNOT_BE_ADDED_TO_THE_HIERARCHY = "YCP0210";

    public static final String YCP_CANNOT_DELETE_DOCUMENT_TYPE = "YCP0218";

    //Error No: 222
    public static final String YCP_UOM_CONVERSION_NOT_SETUP = "YCP0222";

    public static final String YCP_INVALID_SERVER = "YCP0223";

    public static final String YCP_LOGIN_TIMED_OUT = "YCP0225";

    public static final String YCP_LOGIN_TIMED_OUT_NO_USER_INFO = "YCP0226";

    public static final String YCP_ROLE_NODE_XOR_ENTERPRISE = "YCP0231";
    
    /**
     * Values with a trailing underscore segment are whole codes. A lookup needs the full string,
     * suffix included; trimmed to YCP0190, YCP0193, YCP0194 or YCP0195, the result is a string no
     * constant in this interface holds.
     */
    public static final String YCP_INBOX_CANNOT_BE_MODIFIED_IN_CURRENT_STATUS = "YCP0190_55SP2"; 

    public static final String YCP_LOCK_ALREADY_RELEASED = "YCP0193_55SP2";

    public static final String YCP_UE_TIMEOUT = "YCP0194_55SP2";

    public static final String YCP_UE_QUE_LENGTH_EXCEEDS = "YCP0195_55SP2";
    
    public static final String YCP_GROUP_NAME_ALREADY_EXISTS = "YCP0236_70SP3";
    
    public static final String YCP_HOLD_TYPE_BLANK = "YCP0233";
    
    public static final String YCP_INVALID_HOLD_TYPE_PURPOSE = "YCP0234";
    
    /**
     * YCP0241 is declared before YCP0238, YCP0239 and YCP0240, which follow it. This is another
     * place where declaration order and numeric order differ.
     */
    public static final String YCP_INVALID_CONSOLIDATION_WINDOW = "YCP0241"; 
    
    public static final String YCP_INVALID_CONDITION = "YCP0238";
    
    public static final String YCP_INVALID_HOLD_TYPE = "YCP0239";
    
    public static final String YCP_INVALID_LDAP_AUTHENTICATOR_CONFIGURATION = "YCP0240";
    
    /**
     * The YCP75_ family starts here with a five-digit tail after the underscore. Its numbers run
     * apart from the plain YCP sequence, so matching on the leading YCP alone does not tell the
     * families apart.
     */
    public static final String  YCP_INVALID_NODE_TYPE = "YCP75_00005";

    public static final String  YCP_CANNOT_DEFINE_EFFECTIVE_PERIOD_FOR_INHERITED_CALENDAR = "YCP75_00007";

    public static final String  YCP_PARENT_CALENDAR_CANNOT_BE_AN_INHERITED_CALENDAR= "YCP75_00008";

    public static final String  YCP_PARENT_CALENDAR_MUST_BELONG_TO_ORG_OF_CHILD_CALENDAR_OR_ITS_PRIMARY_ENT = "YCP75_00009";

    public static final String  YCP_PARENT_CALENDAR_DOES_NOT_HAVE_SHIFT_THAT_MATCHES_THE_EXCEPTION_SHIFT_OF_CHILD_CALENDAR = "YCP75_00010";

    public static final String YCP_CANNOT_DELETE_THE_CALENDAR_AS_ANOTHER_CALENDAR_IS_INHERITING_FROM_IT = "YCP75_00011";

    public static final String YCP_INCORRECT_EXISTING_PASSWORD = "YCP75_00013";
    
    public static final String YCP_PERSON_INFO_DOES_NOT_HAVE_VALID_DETAILS = "YCP75_00017";
    
    public static final String YCP_PERMISSION_TO_ENTERPRISE_DENIED = "YCP75_00018";
    
    public static final String YCP_ROLLBACK_ONLY_NOT_SUPPORTED = "YCP75_00019";
    
    public static final String YCP_SERVER_TERMINATE_WAIT_ERROR = "YCP75_00020";

    /**
     * After the YCP75_ group, the plain YCP sequence resumes at YCP0246. YCP0245 is declared
     * later, as the last entry of this group.
     */
    public static final String YCP_UE_INPUT_PARAM_NULL = "YCP0246"; 
    
    public static final String YCP_UE_TXNID_NOT_FOUND = "YCP0247";
    
    public static final String YCP_UE_NAME_NOT_FOUND = "YCP0248";
    
    public static final String YCP_UE_NOT_FOR_TRAN = "YCP0249";
    
    public static final String YCP_SHIPNODE_ENTERPRISE_NULL = "YCP0252";
    
    public static final String YCP_INCONSISTENT_SHIPNODE_ENTERPRISE = "YCP0253";
    
    public static final String YCP_CANNOT_INHERIT_ITSELF = "YCP0255";
        
    public static final String YCP_INVALID_USER_MOVE_REQUEST = "YCP0256"; 

    
    public static final String YCP_MULTIPLE_CHAINED_ORDER_TRANSACTIONS = "YCP0245";
   
    
	// Error codes for YCM - Yantra Common Math

	
	public static final String YCP_ILLEGAL_COLUMN_SIZE = "YCP80_00001";

    /**
     * The YCP80_ family holds the matrix and array checks, but also the dependency group and
     * department move codes that follow. A shared family does not mark a shared subject.
     */
    public static final String YCP_ILLEGAL_ROW_OR_COLUMN_NUMBER = "YCP80_00002";

    public static final String YCP_GIVEN_ARRAYS_ARE_NOT_OF_SAME_DIMENSION = "YCP80_00003";

    public static final String YCP_GIVEN_MATRICES_CANNOT_BE_MULTIPLIED = "YCP80_00004";

    public static final String YCP_GIVEN_MATRIX_IS_NOT_A_SQUARE_MATRIX = "YCP80_00005";

    public static final String YCP_MATRIX_IS_A_SINGULAR_MATRIX = "YCP80_00006";

    public static final String YCP_CANNOT_DELETE_DEFAULT_DEPENDENCY_GROUP = "YCP80_00007";

    public static final String YCP_INVALID_DEPARTMENT_MOVE = "YCP80_00009";

    /**
     * The linear system pair uses its own YCPLS80_ form with a three-digit tail. Lengths across
     * the list run from 7 characters, as in YSYS001, to 13, as in YCP0190_55SP2, so no fixed
     * length can be assumed.
     */
    public static final String YCP_LINEAR_EQUATION_CANNOT_BE_ADDED_TO_THIS_LINEAR_SYSTEM = "YCPLS80_001";
    
	public static final String YCP_INVALID_LINEAR_SYSTEM = "YCPLS80_002";
	
	/**
	 * The YCP79_ calendar entries are declared after the YCP80_ ones. Family numbers do not follow
	 * list order either, and a third YCP79_ value sits among the plain YCP codes below.
	 */
	public static final String YCP_CANNOT_OVERRIDE_SHIFTS_FOR_PARENT_CALENDAR = "YCP79_00001";
	
	public static final String YCP_CANNOT_DEFINE_EFFECTIVE_PERIOD_NOT_IN_PARENT= "YCP79_00002";

    public static final String YCP_CONDITION_NOT_FOUND = "YCP0263";

    public static final String YCP_CONDITION_TYPE_NOT_ADVANCED_XML = "YCP0264";

    public static final String YCP_INVALID_INPUT_XML = "YCP0265";

    public static final String YCP_INVALID_ORGANIZATION_KEY = "YCP0267";

    public static final String YCP_INVALID_RANGE_0_TO_99999 = "YCP0268";

    public static final String YCP_CANT_SPECIFY_USER_AND_GROUP = "YCP0269";

    public static final String YCP_CONCURRENT_MODIFICATION = "YCP79_00003";
    
    
    public static final String YCP_INVALID_BASE_PROCESS_TYPE_KEY = "YCP0271";
    
    /**
     * The YCP80_ family continues here from YCP80_00009, declared at the department move entry
     * above. YCP80_00008, YCP80_00010 and YCP80_00011 are not declared in this interface.
     */
    public static final String YCP_CANNOT_SAVE_PIPELINE_AS_HOLD_TYPE_DOES_NOT_EXIST_FOR_THIS_ORGANIZATION = "YCP80_00012";
    
    public static final String YCP_HOLD_LEVEL_CANNOT_BE_CHANGED = "YCP80_00013";
    
    public static final String YCP_CONDITION_IS_APPLIED_ON_OTHER_HOLD = "YCP80_00014";
    
    public static final String YCP_INVALID_PURPOSE = "YCP0274";
    
    public static final String YCP_CANNOT_PASS_BOTH_PIPIELINE_AND_ORGANIZATION_ATTRIBUTES = "YCP0275";
    
    public static final String YCP_INVALID_PIPELINE_KEY = "YCP0276";
    
    public static final String YCP_BOTH_ORGANIZATIONCODE_AND_EXCEPTIONTYPE_MUST_BE_PASSED = "YCP0277";
    
    public static final String YCP_INVALID_EXCEPTION_TYPE = "YCP0278";
    
    public static final String YCP_BOTH_PIPELINEKEY_AND_PROCESSTYPEKEY_MUST_BE_PASSED = "YCP0279";
    
    public static final String YCP_INVALID_PROCESS_TYPE_KEY = "YCP0280";
    
    public static final String YCP_CANNOT_CHANGE_TYPE_OF_PURPOSE = "YCP0281";
    
    public static final String YCP_MONITOR_RULE_KEY_IS_MANDATORY_FOR_THIS_ACTION = "YCP0282";

    /**
     * YCP0288 and YCP0289 are declared before YCP0283 to YCP0287, which follow. The monitor
     * consolidation pair and the queue codes are therefore interleaved by number but not by
     * position.
     */
    public static final String YCP_MONITOR_CONSOLIDATION_KEY_IS_MANDATORY = "YCP0288";
    
    public static final String YCP_INVALID_MONITOR_CONSOLIDATION_KEY = "YCP0289";
    
    public static final String YCP_MISSING_UNIQUE_ATTRIBUTES_FOR_QUEUE = "YCP0283";
    
    public static final String YCP_QUEUE_ID_AND_OWNER_KEY_ARE_MANDATORY = "YCP0284";
    
    public static final String YCP_INVALID_OWNER_KEY = "YCP0285";
    
    public static final String YCP_DEPARTMENT_SHOULD_BELONG_TO_THE_ORGANIZATION_WHICH_IS_BEING_MANAGED = "YCP0286";
    
    public static final String YCP_DEPARTMENT_CODE_IS_MANDATORY = "YCP0287";
    
    public static final String YCP_MISSING_EXCEPTION_TYPE_AND_EXCEPTION_TYPE_DESCRIPTION = "YCP0290";
    
    public static final String YCP_MISSING_EXCEPTION_ROUTING_RULE_INDICES = "YCP0291";
    
    public static final String YCP_INVALID_ROUTING_TYPE = "YCP0292";
    
    public static final String YCP_MISSING_ROUTING_TYPE = "YCP0293";
    
    public static final String YCP_INVALID_ROUTING_ROLE = "YCP0294";
    
    public static final String YCP_MISSING_EMAIL_ID = "YCP0295";
    
    public static final String YCP_MISSING_STATUS_MILESTONE_INDICES = "YCP0296";
    
    public static final String YCP_INVALID_MILESTONE_LEVEL = "YCP0297";
    
    public static final String YCP_INVALID_COMBINATION_OF_STATUS_AND_PROCESS_TYPE_KEY = "YCP0298";
    
    public static final String YCP_INVALID_COMBINATION_OF_DATE_TYPE_ID_AND_PROCESS_TYPE_KEY = "YCP0299";

    /**
     * YCP0470 sits here, far from YCP0469 and YCP0471 in the password group below. A search for
     * free numbers near 0470 has to cover both places.
     */
    public static final String YCP_IS_HUB_ORGANIZATION_ERROR = "YCP0470";
 
    public static final String YCP_INVALID_FLOW_TYPE = "YCP0320";

    public static final String YCP_EITHER_EXCEPTION_TYPE_KEY_OR_EXCEPTION_TYPE_IS_MANDATORY = "YCP0300";

    public static final String YCP_BOTH_APPLICATION_CODE_AND_ROLE_ID_ARE_MANDATORY = "YCP0301";

    public static final String YCP_INVALID_APPLICATION_CODE = "YCP0302";

    public static final String YCP_INVALID_ROLE_ID = "YCP0303";

    public static final String YCP_INVALID_SERVER_ID_OR_THE_SERVER_IS_NOT_RUNNING = "YCP0315";

    public static final String YCP_INVALID_APPLICATION_NAME = "YCP0304";

    public static final String YCP_INPUT_XML_IS_MISSING = "YCP0317";

    public static final String YCP_MISSING_EXCEPTION_TYPE = "YCP0319";

    public static final String YCP_MISSING_EXCEPTION_TYPE_DESCRIPTION = "YCP0325";

    public static final String YCP_CANNOT_FOUND_QUEUE = "YCP0326";
	
    /**
     * SCP codes appear in two groups: this one and the password trio further down. Their prefix
     * keeps them apart from YCP values, so SCP0091 here and YCP0091, held by
     * YCP_CLASS_LOAD_EXCEPTION above, are different strings that never compare equal.
     */
    public static final String SCP_ENTITY_NOT_FOUND_FOR_TABLE_NAME = "SCP0100";

    public static final String SCP_PROCESS_TYPE_NOT_FOUND = "SCP0101";

    public static final String SCP_INVALID_MENU_KEY = "SCP0091";

    public static final String YCP_GROUP_MARKED_FOR_DELETION_DOES_NOT_EXIST = "YCP0420";

    //Occurs when the user tries to delete a group and set the same group as the parent
    public static final String YCP_GROUP_CANNOT_BE_ITS_OWN_PARENT = "YCP0421";

    public static final String YCP_PARENT_GROUP_DOES_NOT_EXIST = "YCP0422";

    public static final String YCP_GROUP_CYCLICAL_REDUDANCY_CHECK_FAILURE = "YCP0423";

    public static final String YFS_INVALID_QEURY_TPYE_USED = "YCP0424";

    public static final String YCP_CANNOT_DELETE_ORGANIZATION_THAT_IS_PRIMARY_ENTERPRISE = "YCP0425";
    
    /**
     * Three constants with near-identical names hold different values: this one holds YCP0426,
     * YCP_INVALID_SERVER holds YCP0223, and YCP_INVALID_SERVER_ID_OR_THE_SERVER_IS_NOT_RUNNING
     * holds YCP0315. Pick the constant by its exact name.
     */
    public static final String YCP_INVALID_SERVER_ID = "YCP0426";

    public static final String YCP_NOT_AUTHENTICATED_FOR_API_CALL = "YCP0427";

    public static final String YCP_API_SECURITY_VIOLATION = "YCP0428";

    public static final String YCP_GENERIC_DATA_SECURITY_VIOLATION = "YCP0429";

    public static final String YCP_DATA_SECURITY_EXTENSIONS_CLASS_EXCEPTION = "YCP0430";

    public static final String YCP_LOGIN_EXTENSIONS_CLASS_EXCEPTION = "YCP0436";
    
    public static final String YCP_DS_EXT_PT_CANNOT_IMPLEMENT_SELECT_WC_AND_QB = "YCP0431";

    public static final String YCP_DS_EXT_PT_CANNOT_REGISTER_SELECT_WC_AND_QB = "YCP0432";

    public static final String YCP_DS_EXT_PT_DOES_NOT_IMPLEMENT_REQUIRED_CLASS = "YCP0435";

    /**
     * Password length failures appear both as SCP codes here and as YCP codes below (YCP0469 and
     * YCP0471), with different values. A comparison against one form will not match the other.
     */
    public static final String SCP_USER_PASSWORD_IS_TOO_SHORT = "SCP0300";

    public static final String SCP_USER_PASSWORD_IS_TOO_LONG = "SCP0301";

    public static final String SCP_USER_PASSWORD_IS_TOO_SIMPLE = "SCP0302";

    public static final String YCP_INSERT_WHILE_HISTORY_SUPPRESSED = "YCP0440";

    public static final String YCP_UPDATE_WHILE_HISTORY_SUPPRESSED = "YCP0441";

    public static final String YCP_DELETE_WHILE_HISTORY_SUPPRESSED = "YCP0442";

    
    /**
     * Invalid input for method selectForPassword
     */
    public static final String YCP_INVALID_SELECT_METHOD = "YCP0450";
    
    /**
     * Cannot query compressed attribute
     */
    public static final String YCP_CANNOT_QUERY_COMPRESSED_ATTR = "YCP0451";

    public static final String YCP_CANNOT_SET_QUALIFIED_TAG_ID_ON_COMMON_CODE = "YCP0452";

    public static final String YCP_CANNOT_SET_QUALIFIED_TAG_ID_ON_RULES = "YCP0453";

    public static final String YCP_CANNOT_DELETE_APPLICATION_VERSION = "YCP0454";
    
    /**
     * The blank spaces are passed in the query group
     */
    public static final String YCP_BLANK_QUERY_GROUP = "YCP0455";
    
    /**
     * The passed query group is invalid 
     */
    public static final String YCP_INVALID_QUERY_GROUP = "YCP0456";
    
    /**
     * The api for reset password company admin/general user or modify reset password 
     * for company admin/general user should not be called 
     */
    public static final String YCP_PASSWORD_RESET_NOT_ALLOWED_FOR_RESET_TYPE = "YCP0457";
    
    /**
     * The password reset request is invalid.
     * e.g. for calling verify answers API, the reset type passed to the password reset request
     * 		must be COMPANY USER or PARTNER USER.
     */
    
    public static final String YCP_INVALID_PASSWORD_RESET_REQUEST = "YCP0458";
    
    
    public static final String YCP_INVALID_AUTH_QUESTION = "YCP0459";
    
    public static final String YCP_BLANK_AUTH_ANSWER = "YCP0460";
    
    public static final String YCP_INCORRECT_AUTH_ANSWER = "YCP0461";
    
    
    /**
     * The question key or the question text is not passed.
     */
    public static final String PLT_BLANK_AUTH_QUESTION = "PLT0508";
    
    /**
     * Two PLT codes appear here inside the password group, although the main PLT block begins
     * further down. PLT0508 and PLT0509 fall in the gap there between PLT0506 and PLT0512, so both
     * places must be checked when numbering PLT codes.
     */
    public static final String PLT_NO_AUTH_QUESTION_ANSWER_SETUP = "PLT0509";
    
    public static final String YCP_PASSWORD_RESET_REQUEST_EXPIRED = "YCP0462";

    public static final String YCP_PASSWORD_POLICY_AUTH_FAIL = "YCP0463";
    
    public static final String YCP_CANNOT_SET_BOTH_QUESTION_TEXT_AND_KEY = "YCP0464";
    
    public static final String YCP_ANSWER_CANNOT_BE_SET_TO_BLANK = "YCP0466";
    
    /**
     * attempts to handleRequest with an entity, 
     * but that entity has no corresponding password policy result. 
     */
    public static final String YCP_INVALID_PASSWORD_POLICY_RESULT = "YCP0467";
    
    /**
     * The new password cannot be same as the old password.
     */
    public static final String YCP_OLD_PASSWORD_NOT_ALLOWED = "YCP0468";
    
    /**
     * The length of the password is less than the minimum length 
     * required for the password.
     */
    public static final String YCP_PASSWORD_LENGTH_LESS_THAN_MINIMUM_LENGTH_REQUIRED = "YCP0469";
    
    /**
     * The length of the password is greater than the maximum length 
     * required for the password.
     */
    public static final String YCP_PASSWORD_LENGTH_GREATER_THAN_MAXIMUM_LENGTH_REQUIRED = "YCP0471";
    
    
    public static final String YCP_INVALID_PASSWORD_RULE_DEFN_TYPE = "YCP0472";
    
    /**
     * The new password should have atleast one special character
     */
    public static final String YCP_PASSWORD_DOES_NOT_CONTAIN_SPECIAL_CHARACTER = "YCP0473";

    /**
     * Thrown in case exceeds Login failure of login attempts exceed the limit
     */
    public static final String YCP_USER_LOCKED_OUT_FOR_MAXIMUM_LOGIN_FAILURE = "YCP0474";
    
    /**
     * Thrown when the user fails to answer the security questions too many times
     */
    public static final String YCP_USER_LOCKED_OUT_FOR_MAXIMUM_ANSWER_FAILURE = "YCP0475";
    
    /**
     * This is the last YCP entry; every constant after it holds a PLT value.
     */
    public static final String YCP_MAX_VALUES_IN_IN_CLAUSE = "YCP0476";
    

	// Error codes for SCP - Yantra Core PLT Services
    
    public static final String PLT_INVALID_INTEGER = "PLT0001";

    /**
     * PLT0506 follows PLT0001 directly; the numbers between them are not declared in this
     * interface.
     */
    public static final String PLT_FLOW_COMPONENT_NOT_FOUND = "PLT0506";

    
    /**
     * DBHOME is required but not set.
     */
    public static final String PLT_DBHOME_IS_REQUIRED = "PLT0512";
    
    /**
       * An exception with this error code would be thrown when attribute does 
       * not exist for the corresponding entity.
       */
    public static final String PLT_COLUMN_DOES_NOT_EXIST = "PLT0513";
    
    /**
     * Invalid input containing tag or SQL keyword
     */
    public static final String PLT_ILLIGAL_CHARACTER_IN_STRING = "PLT0514";

    public static final String PLT_CANNOT_DELETE_QUALIFIED_TAG_ASSOCIATED_WITH_COMMON_CODE = "PLT0515";

    public static final String PLT_CANNOT_DELETE_QUALIFIED_TAG_ASSOCIATED_WITH_RULES = "PLT0516";
    
    public static final String PLT_CANNOT_DELETE_PASSWORD_POLICY_ASSOCIATED_WITH_USER = "PLT0517";
    
    public static final String PLT_CANNOT_DELETE_PASSWORD_POLICY_ASSOCIATED_WITH_USER_GROUP = "PLT0518";
    
    public static final String PLT_CANNOT_DELETE_PASSWORD_POLICY_ASSOCIATED_WITH_ORGANIZATION = "PLT0519";
    
    public static final String PLT_INVALID_DATATYPE_CONVERSION = "PLT0520";

    public static final String PLT_CANNOT_DELETE_SYSTEM_BASE_PROPERTY = "PLT0521";

    public static final String PLT_CANNOT_DELETE_SYSTEM_PROPERTY_METADATA = "PLT0522";
    
    public static final String PLT_CANNOT_OVERRIDE_NON_MODIFIABLE_PROPERTY = "PLT0523";
    
    public static final String PLT_CANNOT_MODIFY_NON_MODIFIABLE_PROPERTY = "PLT0524";
    
    public static final String PLT_COMPOUND_PRIMARY_KEY_VALUE_BLANK = "PLT0525";
    
    public static final String PLT_INVALID_MODIFIABLE_VALUE = "PLT0526";
    
    public static final String PLT_INVALID_PROPERTY_TYPE_VALUE = "PLT0527";

    /**
     * The values skip from PLT0527 to PLT0530, so PLT0528 and PLT0529 are not declared here. Like
     * other gaps, they may still be taken in a superinterface.
     */
    public static final String PLT_INVALID_FACTORY_VALUE = "PLT0530";
    
    public static final String PLT_CANNOT_ADD_ORGANIZATION_TO_HIERARCHY = "PLT0531";
    
    public static final String PLT_INVALID_CALLOUT_ID = "PLT0532";
    
    public static final String PLT_CANNOT_DELETE_CALLOUT_ASSOCIATED_WITH_CALLOUT_IMPL = "PLT0533";
    
    public static final String PLT_INVALID_CALLOUT_PROXY_CLASS = "PLT0534";
    
    public static final String PLT_INVALID_CALLOUT_CLASS_LOADER_DIRECTORY = "PLT0535";
    
    public static final String PLT_INVALID_CALLOUT_MANAGER_IMPL_CLASS = "PLT0536";

    public static final String PLT_INVALID_CALLOUT_VOTING_RESOLVER_CLASS = "PLT0537";
    
    public static final String PLT_INVALID_CALLOUT_IMPLEMENTATION_CLASS = "PLT0538";
    
    public static final String PLT_INVALID_CALLOUT_NAME = "PLT0539";
    
    public static final String PLT_INVALID_CALLOUT_CLASS_LOADER_BASEDIR = "PLT0540";
        
    public static final String PLT_CANNOT_DELETE_CALLOUT_ASSOCIATED_WITH_CALLOUT_CLASS_LOADER = "PLT0541";
    
    public static final String PLT_INVALID_CONFIG_ID = "PLT0542";
    
    public static final String PLT_CANNOT_DELETE_CONFIG_ASSOCIATED_WITH_SERVER_ID = "PLT0543";
    
    // HTTP Servlet Trace Error Codes
    
    public static final String PLT_NOT_AUTHORIZED_TO_ACCESS_SERVLET = "PLT0560";
    
    // Database Utility Error Codes

    /**
     * PLT0561 - An exception with this error code would thrown when old entity is used
     *  added to batch insert elements of same entity.
     */
    public static final String PLT_CANNOT_ADD_OLD_ENTITY_TO_BATCH_INSERT = "PLT0561";
    
    /**
     * PLT0562 - An exception with this error code would be thrown when the exclude column set contains
     * columns not present in the database table definition.
     */
    public static final String PLT_INVALID_EXCLUDE_COLUMN_SET = "PLT0562";
    
    /**
     * PLT0563 - An exception with this error code would be thrown when the index column set contains
     * columns not present in the database table definition.
     */
    public static final String PLT_INVALID_INDEX_COLUMN_SET = "PLT0563";
    
    //Note attribute is marked as index in the Entity Metadata but is not indexed in DB.
    public static final String PLT_ATTRIBUTE_NOT_INDEXED = "PLT0564";
    
    /**
     * PLT0565 and PLT0566 end the list. The next PLT number after them is not declared here, but
     * the superinterfaces and the earlier PLT entries in the password group must also be checked
     * before it is used.
     */
    public static final String PLT_CIRCULAR_DEPENDENCY = "PLT0565";
    
    public static final String PLT_IEHS_SERVER_NOT_CONFIGURED = "PLT0566";

    
}
