/*
 * Gathers shared constants into one interface that classes can implement or statically import to
 * use the names without qualification: query operator tokens, status and type codes, template and
 * extension keys, label-print tokens, socket request and response codes, and search-index
 * settings. It has no state and no methods. Every field is implicitly public, static and final,
 * and each initializer is a literal, so the compiler copies the values into the code that uses
 * them; a changed value reaches callers only after they are recompiled. A name declared here hides
 * a same-named constant from YSharedConsts or PLTConstants, while a name inherited from both
 * parents and not redeclared is ambiguous when used unqualified. Short codes such as "01", "02"
 * and "1400" recur across unrelated groups, so a value means something only within the group its
 * name prefix marks. YFS_VERY_HIGH_NUMBER equals Long.MAX_VALUE, so adding any positive amount to
 * it overflows to a negative long.
 */
package com.pelmevel.shared.ycp;

import com.pelmevel.shared.plt.PLTConstants;

/**
	This interface declares the constants necessary for using the YFS Commerce Platform.
 */
public interface YCPConstants extends YSharedConsts, PLTConstants {
	public static final int YCP_THRESHOLD_FOR_LOCKING_RESOURCE = 10;
	/**
	 * The operator tokens from here to YCP_ISNULL are short uppercase strings. String.equals is
	 * case-sensitive, so input such as "gt" does not match YCP_GREATER_THAN.
	 */
	public static final String YCP_NOTVOID = "NOTVOID";
	public static final String YCP_GREATER_THAN = "GT";
	public static final String YCP_LESSER_THAN = "LT";
	public static final String YCP_ELIKE = "ELIKE";
	public static final String YCP_NOTEQ = "NE";
	public static final String YCP_ISNULL = "ISNULL";

	/**
	 * This is a mixed-case key, not an operator token; equals treats "QryType" and "QRYTYPE" as
	 * different strings.
	 */
	public static final String YCP_QUERY_BUILDER_LITERAL_QUERY_TYPE = "QryType";

	// ycp.ue constants
	public static final String YCP_UE_BEFORE_CREATE_NEGOTIATION = "ycp.ue.beforeCreateNegotiation.class";
	/**
	 * The extension keys in this file follow the shape ycp.ue.<name>.class. Two keys are equal
	 * only if every character matches, so dropping the ".class" suffix gives a different key.
	 */
	public static final String YCP_UE_GET_NEGOTIATION_NO = "ycp.ue.getNegotiationNo.class";

	public static final String YCP_RESPONSE_ACTION_OFFER = "1100";
	/**
	 * The five response actions step by 100, from "1100" to "1500". All are four digits wide, so
	 * String.compareTo orders them the same way as their numbers; for example,
	 * "1300".compareTo("1500") is negative.
	 */
	public static final String YCP_RESPONSE_ACTION_COUNTEROFFER = "1200";
	public static final String YCP_RESPONSE_ACTION_REJECT = "1300";
	public static final String YCP_RESPONSE_ACTION_REMOVE = "1400";
	public static final String YCP_RESPONSE_ACTION_ACCEPT = "1500";

	/**
	 * The buffer types are the ints 0 and 1 and can be switch case labels. Other int groups here
	 * also start at 0, such as YCP_PASS_FORMAT, so an int alone does not show which group it came
	 * from.
	 */
	public static final int YCP_BUFTYPE_DATABUF = 0;
	public static final int YCP_BUFTYPE_XML = 1;

	public static final String YCP_MODIFICATION_LEVEL_NEGOTIATION = "NEGOTIATION";
	/**
	 * "NEGOTIATION" is a prefix of "NEGOTIATION_LINE", so a startsWith test for the first also
	 * accepts the second; only equals tells them apart.
	 */
	public static final String YCP_MODIFICATION_LEVEL_NEGOTIATION_LINE = "NEGOTIATION_LINE";
	
	public static final String YCP_NEGOTIATION_MOD_TYPE_ADD_LINE = "ADD_LINE";
	public static final String YCP_NEGOTIATION_MOD_TYPE_CHANGE_STATUS = "CHANGE_STATUS";
	public static final String YCP_NEGOTIATION_MOD_TYPE_CHANGE_EXP_DATE = "CHANGE_EXPIRATION_DATE";
	/**
	 * The name and the value differ here: YCP_NEGOTIATION_MOD_TYPE_CHANGE_ATTRIBUTES holds
	 * "OTHERS", so any match on the value must use "OTHERS", not "CHANGE_ATTRIBUTES".
	 */
	public static final String YCP_NEGOTIATION_MOD_TYPE_CHANGE_ATTRIBUTES = "OTHERS";
	
	public static final String YCP_ENTITY_TYPE_ORDER_LINE = "ORDER_LINE";
	public static final String YCP_ENTITY_TYPE_ORDER_RELEASE_LINE = "ORDER_RELEASE_LINE";
	/**
	 * Both bounds are fourteen-digit strings of the same width, so String.compareTo orders them,
	 * and other values of the same layout, the same way as numbers; YCP_LOW_DATE compares below
	 * YCP_HIGH_DATE.
	 */
	public static final String YCP_LOW_DATE = "19000101000000";
	public static final String YCP_HIGH_DATE = "25000101000000";
	
	public static final String YCP_EXCEPTION_TYPE_STOP_SHIPMENT = "STOP_SHIPMENT";
	/**
	 * "STOP_SHIPMENT" and "STOP_SHIPPING" share the prefix "STOP_SHIP" and differ only in the
	 * tail, so they are distinct values that are easy to swap by mistake.
	 */
	public static final String YCP_EXCEPTION_TYPE_STOP_SHIPPING = "STOP_SHIPPING";
	
	public static final String YCP_UE_BEFORE_CREATE_TASK = "ycp.ue.beforeCreateTask.class";
	public static final String YCP_UE_BEFORE_CHANGE_TASK = "ycp.ue.beforeChangeTask.class";
	public static final String YCP_UE_BEFORE_CANCEL_TASK = "ycp.ue.beforeCancelTask.class";
	public static final String YCP_UE_BEFORE_TASK_IN_PROGRESS = "ycp.ue.beforeTaskInProgress.class";
	/**
	 * The constant name says TASK_COMPLETION while the key holds beforeRegisterTaskCompletion; any
	 * comparison sees only the key string.
	 */
	public static final String YCP_UE_BEFORE_TASK_COMPLETION = "ycp.ue.beforeRegisterTaskCompletion.class";
	public static final String YCP_UE_DETERMINE_TASK_TYPE = "ycp.ue.determineTaskType.class";
	public static final String YCP_UE_BEFORE_CREATE_BATCH = "ycp.ue.beforeCreateBatch.class";
	public static final String YCP_UE_CAN_TASK_BE_SUGGESTED = "ycp.ue.canTaskBeSuggested.class";
	public static final String YCP_INBOX_REFERENCE_TYPE_TEXT = "TEXT";
	/**
	 * The inbox reference types are plain uppercase words. "TEXT" is also the value of
	 * YCP_QUESTION_DATA_TYPE_TEXT.
	 */
	public static final String YCP_INBOX_REFERENCE_TYPE_URL = "URL";
	public static final String YCP_INBOX_REFERENCE_TYPE_ATTACHMENT = "ATTACHMENT";
	/**
	 * This shares "1400" with YCP_RESPONSE_ACTION_REMOVE, so a bare "1400" cannot be told apart
	 * without knowing which group it came from.
	 */
	public static final String YCP_BACK_ORDERED_FOR_NODE_ORDER = "1400";
	public static final String YCP_IGNORE_CONSTANT = "00";
	/**
	 * The value equals YCP_BASE_PROCESS_TYPE_ORDER_NEGOTIATION, so the two constants compare
	 * equal.
	 */
	public static final String YCP_ORDER_NEGOTIATION = "ORDER_NEGOTIATION";
	/**
	 * "PLAN_ORDER_NEGOTIATION" ends with "ORDER_NEGOTIATION", so an endsWith or contains test
	 * against YCP_ORDER_NEGOTIATION also matches this value.
	 */
	public static final String YCP_PLAN_ORDER_NEGOTIATION = "PLAN_ORDER_NEGOTIATION";
	public static final String YCP_RELEASE_NEGOTIATION = "RELEASE_NEGOTIATION";
	/**
	 * The two-digit codes "00" and "02" are reused elsewhere; "00" also equals
	 * YCP_SELLER_BUYER_VALIDATION_NONE, YFS_COST_CALC_METHOD_PERCENTAGE and
	 * YFS_COSTING_METHOD_NONE.
	 */
	public static final String YCP_DISALLOW_CONSTANT = "02";
	public static final String YCP_IN_ELEMENT = "IN_ELEMENT";
	
	public static final String YCP_AWAIT_PAY_INFO = "AWAIT_PAY_INFO";
	
	public static final String YCP_AWAIT_AUTH = "AWAIT_AUTH";
	public static final String YCP_REQUESTED_AUTH = "REQUESTED_AUTH";
	/**
	 * The spellings do not follow one pattern: REQUESTED_AUTH is past tense but REQUEST_CHARGE is
	 * not, so copy each value exactly rather than infer it from its neighbours.
	 */
	public static final String YCP_REQUEST_CHARGE = "REQUEST_CHARGE";
	public static final String YCP_AUTHORIZED = "AUTHORIZED";
	public static final String YCP_INVOICED = "INVOICED";
	public static final String YCP_PAID = "PAID";
	/**
	 * Within this payment block, startsWith("FAILED_") matches exactly these two values, and
	 * startsWith("AWAIT_") matches exactly AWAIT_PAY_INFO and AWAIT_AUTH.
	 */
	public static final String YCP_FAILED_AUTH = "FAILED_AUTH";
	public static final String YCP_FAILED_CHARGE = "FAILED_CHARGE";
	
	public static final String YCP_RELEASE_HOLD = "RELEASE_HOLD";
	
	public static final String YCP_NOT_APPLICABLE = "NOT_APPLICABLE";
	/**
	 * This is a one-character separator: "a" + YCP_SLASH_CONSTANT + "b" gives "a/b".
	 */
	public static final String YCP_SLASH_CONSTANT = "/";
	public static final String YCP_RESOURCE_TYPE_RCP_VIEW = "RCP_VIEW";

	
	// base document type for order can be sales , purchase, transfer, return
	public static final String YCP_BASE_DOCUMENT_TYPE_ORDER = "0001";
	/**
	 * The document types must stay strings. Integer.parseInt("0001") gives 1, and
	 * Integer.toString(1) is "1", which does not equal "0001".
	 */
	public static final String YCP_BASE_DOCUMENT_TYPE_LOAD = "1001";
	public static final String YCP_BASE_DOCUMENT_TYPE_GENERAL = "2001";
	/**
	 * ChainedOrder and DerivedOrder each have a Consolidation and a Default template name. All
	 * values are case-sensitive PascalCase names.
	 */
	public static final String YCP_CHAINED_ORDER_CONSOLIDATION_TEMPLATE = "ChainedOrderConsolidationTemplate";
	public static final String YCP_CHAINED_ORDER_DEFAULT_TEMPLATE = "ChainedOrderDefaultTemplate";
	public static final String YCP_ALLOCATION_CONSOLIDATION_TEMPLATE = "AllocationConsolidationTemplate";
	public static final String YCP_SHIPMENT_CONSOLIDATION_TEMPLATE = "ShipmentConsolidationTemplate";
	public static final String YCP_CREATE_ORDER_DEFAULT_TEMPLATE = "CreateOrderDefaultTemplate";
	public static final String YCP_DERIVED_ORDER_CONSOLIDATION_TEMPLATE = "DerivedOrderConsolidationTemplate";
	public static final String YCP_DERIVED_ORDER_DEFAULT_TEMPLATE = "DerivedOrderDefaultTemplate";
	public static final String YCP_COPY_ORDER_TEMPLATE = "CopyOrderTemplate";
	public static final String YCP_PROCUREMENT_ORDER_DEFAULT_TEMPLATE = "ProcurementOrderDefaultTemplate";
	public static final String YCP_CHAINED_ORDER_OTHER_TEMPLATE = "ChainedOrderOtherTemplate";
	/**
	 * The value adds "Propagation", which the constant name leaves out:
	 * "ChainedOrderUpwardPropagationTemplate".
	 */
	public static final String YCP_CHAINED_ORDER_UPWARD_TEMPLATE = "ChainedOrderUpwardPropagationTemplate";
	public static final String YCP_RESHIP_ORDER_LINE_TEMPLATE="ReshipOrderLineTemplate";
	public static final String YCP_DEFAULT_FROM_MASTER_ORDER_TEMPLATE="DefaultFromMasterOrderTemplate";
	public static final String YCP_DEFAULT_FROM_QUOTE_TEMPLATE="DefaultFromQuoteTemplate";

	public static final String YCP_BASE_PROCESS_TYPE_ORDER_NEGOTIATION = "ORDER_NEGOTIATION";
	/**
	 * ORDER_DELIVERY and LOAD_DELIVERY share the _DELIVERY suffix. The process types are words,
	 * unlike the four-digit document type codes above.
	 */
	public static final String YCP_BASE_PROCESS_TYPE_ORDER_DELIVERY = "ORDER_DELIVERY";
	public static final String YCP_BASE_PROCESS_TYPE_LOAD_DELIVERY = "LOAD_DELIVERY";
	public static final String YCP_BASE_PROCESS_TYPE_GENERAL = "GENERAL";

	public static final String YCP_COMMON_CODE_TYPE_MONITOR_TYPE = "MONITOR_TYPE";
	/**
	 * YCP_COMMON_CODE_TYPE_MONITOR_TYPE names the group, and the four values that follow are "01"
	 * to "04" within that group.
	 */
	public static final String YCP_COMMON_CODE_MONITOR_TYPE_STATUS_DID_NOT_REACH = "01";
	public static final String YCP_COMMON_CODE_MONITOR_TYPE_STATUS_REACHED = "02";
	public static final String YCP_COMMON_CODE_MONITOR_TYPE_HAS_BEEN_IN_STATUS = "03";
	public static final String YCP_COMMON_CODE_MONITOR_TYPE_ANY_STATUS = "04";
	public static final String YCP_COMMON_CODE_TYPE_COMPARISON_TYPE = "COMPARISON_TYPE";
	/**
	 * The comparison codes "11", "21" and "31" step by ten. Being equal in width, they sort in
	 * numeric order under String.compareTo.
	 */
	public static final String YCP_COMMON_CODE_COMPARISON_TYPE_BEFORE_DATE = "11";
	public static final String YCP_COMMON_CODE_COMPARISON_TYPE_AFTER_DATE = "21";
	public static final String YCP_COMMON_CODE_COMPARISON_TYPE_AFTER_STATUS = "31";
	/**
	 * The constant name says SHIP_DATE, but the value is "EXPECTED_SHIPMENT_DATE".
	 */
	public static final String YCP_SHIPMENT_COMPARISON_DATE_EXPECTED_SHIP_DATE = "EXPECTED_SHIPMENT_DATE";
	public static final String YCP_SHIPMENT_COMPARISON_DATE_EXPECTED_DELIVERY_DATE = "EXPECTED_DELIVERY_DATE";
	
	public static final String YCP_COMMON_CODE_TYPE_LIST = "CODE_TYPE_LIST";
	public static final String YCP_COMMON_CODE_TYPE_MODIFICATION_REASON = "MODIFICATION_REASON";
	public static final String YCP_COMMON_CODE_TYPE_RETURN_REASON = "RETURN_REASON";
	/**
	 * "DoRepricing" is PascalCase, unlike the uppercase code type names above it.
	 */
	public static final String YCP_COMMON_CODE_ATTR_DO_REPRICING = "DoRepricing";

	/**
	 * The drivers "01" and "02" reuse the same strings as the milestone, move and validation codes
	 * below.
	 */
	public static final String YCP_DRIVER_SHIP_DATE = "01";
	public static final String YCP_DRIVER_DELIVERY_DATE = "02";
	public static final String YCP_DATE_TYPE_PICK = "PICK";
	public static final String YCP_DATE_TYPE_ARRIVAL = "ARRIVAL";
	public static final String YCP_DATE_TYPE_DEPARTURE = "DEPARTURE";
	public static final String YCP_DATE_TYPE_ORDER = "ORDER";
	/**
	 * Only this date type carries a _DATE suffix in its value; the others are bare words such as
	 * "PICK".
	 */
	public static final String YCP_DATE_TYPE_RETURN_DATE = "RETURN_DATE";

	public static final String YCP_INVENTORY_CONSTANT = "INVENTORY";
	public static final String YCP_ATP_RULE_CONSTANT = "ATP_RULE";

	public static final String YCP_STATUS_MILESTONE_LEVEL_ORDER = "01";
	public static final String YCP_STATUS_MILESTONE_LEVEL_ORDERLINE = "02";
	public static final String YCP_STATUS_MILESTONE_LEVEL_ORDERRELEASE = "03";
	/**
	 * The quantity codes start again at "01", so YCP_STATUS_MILESTONE_SOME_QUANTITY equals
	 * YCP_STATUS_MILESTONE_LEVEL_ORDER.
	 */
	public static final String YCP_STATUS_MILESTONE_SOME_QUANTITY = "01";
	public static final String YCP_STATUS_MILESTONE_ALL_QUANTITY = "02";
	public static final String YCP_ORG_ROLE_CARRIER = "CARRIER";

	// Inventory Related Constants
	public static final String YCP_GROUP_LEVEL_HUB = "Hub";
	/**
	 * The group levels are mixed-case words. Because equals is case-sensitive, "HUB" does not
	 * match YCP_GROUP_LEVEL_HUB.
	 */
	public static final String YCP_GROUP_LEVEL_ORGANIZATION = "Organization";
	public static final String YCP_GROUP_LEVEL_ENTERPRISE = "Enterprise";
	public static final String YCP_GROUP_LEVEL_CATALOG_ORG = "CatalogOrg";
	public static final String YCP_GROUP_LEVEL_INVENTORY_ORG = "InventoryOrg";
	public static final String YCP_GROUP_LEVEL_NODE = "Node";
	public static final String YCP_GROUP_LEVEL_SYSTEM = "System";
	
	// constants for batch Processing
	public static final String YCP_BATCH_STATUS_OPEN = "1100";
	public static final String YCP_BATCH_STATUS_COMPLETED = "2000";
	public static final String YCP_BATCH_STATUS_CANCELED = "9000";
	/**
	 * This is declared after COMPLETED and CANCELED, yet "1500", like COMPLETION_FAILED at "1600",
	 * sorts between OPEN ("1100") and COMPLETED ("2000"). YCP_BATCH_STATUS_OPEN also equals
	 * YCP_RESPONSE_ACTION_OFFER.
	 */
	public static final String YCP_BATCH_STATUS_COMPLETION_REQUESTED = "1500";
	public static final String YCP_BATCH_STATUS_COMPLETION_FAILED = "1600";
	
	//****** WMS constants *****//
	public static final String YCP_MOVE_IN_SEQ = "01";
	public static final String YCP_MOVE_OUT_SEQ = "02";
	/**
	 * Each two-digit set here starts again at "01", so YCP_PICK_TO_PALLET equals YCP_MOVE_IN_SEQ.
	 */
	public static final String YCP_PICK_TO_PALLET = "01";
	public static final String YCP_SINGLE_PICK = "02";
	public static final String YCP_MULTI_PICK = "03";
	
	/********************************************************************************
	 * 	Workflow constants going below
	 */
	public static final String YCP_ACTION_CREATEMODIFY = "Create-Modify";
	/**
	 * Both are plain ints. If combined, Java integer division gives 365 / 10 == 36 and drops the
	 * remaining 5.
	 */
	public static final int YCP_MAX_DAY_TO_BUILD = 365;
	public static final int YCP_PERIOD_TO_BUILD_DAY = 10;
	/**
	 * These uppercase plural unit words match the names of java.util.concurrent.TimeUnit
	 * constants, so TimeUnit.valueOf accepts each of them.
	 */
	public static final String YCP_MAX_WAIT_PERIOD_TYPE_DAY = "DAYS";
	public static final String YCP_MAX_WAIT_PERIOD_TYPE_HOUR = "HOURS";
	public static final String YCP_MAX_WAIT_PERIOD_TYPE_MINUTE = "MINUTES";
	public static final int YCP_TASK_QUERY_TYPE_PREASSEGNED = 0;
	/**
	 * The query types run from 0 to 3 with no gaps, so a value v is one of them exactly when 0 <=
	 * v && v <= 3.
	 */
	public static final int YCP_TASK_QUERY_TYPE_SPECIFIC_USER = 1;
	public static final int YCP_TASK_QUERY_TYPE_AUTO_USER = 2;
	public static final int YCP_TASK_QUERY_TYPE_GENERIC = 3;
	
	/**
	 * Subscription
	 */

	public static final String COPY_MODIFICATION_RULES_TEMPLATE = "copyModificationRules";

	public static final String YCP_SELLER_BUYER_VALIDATION_NONE = "00";
	/**
	 * The validation codes run from "00" to "03" with equal width. "00" is shared with other NONE
	 * codes in this interface.
	 */
	public static final String YCP_SELLER_BUYER_VALIDATION_ENTERPRISE_ITSELF = "01";
	public static final String YCP_SELLER_BUYER_VALIDATION_ORG_IN_PARTICIPANT_MODEL = "02";
	public static final String YCP_SELLER_BUYER_VALIDATION_CUSTOMER_VENDER_OF_ENTERPRISE = "03";

	public static final String YCP_APPLICATION_PLATFORM_CONSOLE = "YFSSYS00001";
	/**
	 * These two identifiers differ only in their final digit, 1 versus 3.
	 */
	public static final String YCP_APPLICATION_PLATFORM_PORTAL = "YFSSYS00003";

	/**
	 * WMD Constants
	 */
	public static final String YCP_PRODUCTIVITY_PURPOSE = "Productivity";
	/**
	 * This key follows the same ycp.ue.<name>.class shape as the task keys above.
	 */
	public static final String YCP_RECALCULATE_CREDITED_MINS = "ycp.ue.recalculateCreditedMins.class";
	
	
	/**
	 * LoftWareConstants
	 */
    public static final String YCP_DETERMINE_PRINTER_UE = "ycp.ue.determinePrinter.class";
    /**
     * The printer and label-format keys follow the same ycp.ue.<name>.class shape.
     */
    public static final String YCP_DETERMINE_LABEL_FORMAT_UE = "ycp.ue.determineLabelFormat.class";
    public static final String YCP_DEVICE_TYPE_PRINTER = "Printer";
    public static final String YCP_BARCODE_TYPE = "BARCODE_TYPE";
    /**
     * This fragment ends in a single slash, so joining it with a path that begins with a slash
     * produces a double slash.
     */
    public static final String YCP_XML_COLON_SLASH = "xml:/";
    /**
     * This holds the single character "@"; as a String it is not equal to the char '@'.
     */
    public static final String YCP_AT_THE_RATE_OF = "@";
    public static final String YCP_DETERMINE_PASS_FILE_NAME_UE = "ycp.ue.determinePassFileName.class";
    public static final String YCP_DETERMINE_PRINT_JOB_NAME_UE = "ycp.ue.determinePrintJobName.class";
    /**
     * The extension includes its leading dot: "job1" + YCP_PRINT_FILE_EXTENSION gives "job1.pas".
     */
    public static final String YCP_PRINT_FILE_EXTENSION = ".pas";
    /**
     * The base path begins and ends with a slash, so appending "x.lwl" gives
     * "/template/prints/label/x.lwl".
     */
    public static final String YCP_BASE_LABEL_URL = "/template/prints/label/";
    /**
     * Most print tokens already end in a comma, so a value goes straight after them:
     * YCP_LFW_QUANTITY + "3" gives "*QUANTITY,3".
     */
    public static final String YCP_LFW_JOBNAME = "*JOBNAME,";
    public static final String YCP_LFW_QUANTITY = "*QUANTITY,";
    public static final String YCP_LFW_DUPLICATES = "*DUPLICATES,";
    public static final String YCP_LFW_PAGES = "*PAGES,";    
    public static final String YCP_LFW_PRINTERNAME = "*PRINTERNAME,";
    public static final String YCP_LFW_PAGE_NO = "PageNo,";
    public static final String YCP_LFW_TOTAL_PAGES = "TotalPages,";
    /**
     * The label suffixes start with an underscore, so "name" + YCP_LFW_MID_LABEL gives "name_Mid".
     */
    public static final String YCP_LFW_MID_LABEL = "_Mid";
    public static final String YCP_LFW_LAST_LABEL = "_Last";
    public static final String YCP_LFW_FORMAT = "*FORMAT,";
    public static final String YCP_LFW_LOFTWARE_FILE_EXTENSION = ".lwl";
    /**
     * Unlike the tokens above, YCP_LFW_PRINT_LABEL has no trailing comma.
     */
    public static final String YCP_LFW_PRINT_LABEL = "*PRINTLABEL";
    public static final String YCP_LFW_COMMA = ",";
    /**
     * "Date" is a prefix of "DateTime", so a startsWith test for the first also matches the
     * second.
     */
    public static final String YCP_LFW_DATATYPE_DATE = "Date";
    public static final String YCP_LFW_DATATYPE_DATETIME = "DateTime";

    /**
     * FSM Constants
     */
    public static final String YCP_FREIGHT_CHARGES_PAYER_BUYER = "BUYER";
    public static final String YCP_FREIGHT_CHARGES_PAYER_SHIPPER = "SHIPPER";
    /**
     * The payers mix case: BUYER and SHIPPER are uppercase, but the third-party value is
     * "ThirdPartyBuyer".
     */
    public static final String YCP_FREIGHT_CHARGES_PAYER_THIRD_PARTY_BUYER = "ThirdPartyBuyer";
    /**
     * The customer types are "01" and "02", the same strings as many other two-digit codes here.
     */
    public static final String YCP_CUSTOMER_TYPE_BUSINESS = "01";
    public static final String YCP_CUSTOMER_TYPE_CONSUMER = "02";
    
    /**
     * CRD Constants
     */
    public static final String YCP_INTERFACE_TYPE_INTEGRATED_WMS="INTEGRATED_WMS";
    
    /**
     * CNT Constants
     */
    public static final String YCP_BASE_PROCESS_TYPE_COUNT_EXECUTION = "COUNT_EXECUTION";
    /**
     * PTN Constants
     */
    public static final String YCP_BASE_PROCESS_TYPE_VAS = "VAS";
    
    
    /**
     * These values are PascalCase names, not counts.
     */
    public static final String YCP_NUM_BATCHES_CREATED = "NumberOfBatchesCreated";
    public static final String YCP_NUM_TASKS_BATCHED = "NumberOfTasksBatched";
    public static final String YCP_NUM_ELIGIBLE_TASK_TYPE_FOR_CREATE_BATCH = "NumberOfEligibleTasksTypesForCreateBatch";
    
    /** 
     * AUDIT constants
     */
    public static final int MAX_AUDIT_REFERENCES = 6;
    /**
     * The constant names abbreviate to INS, UDT and DEL, but the values are the full capitalised
     * words "Insert", "Update" and "Delete".
     */
    public static final String AUDIT_INS = "Insert";
    public static final String AUDIT_UDT = "Update";
    public static final String AUDIT_DEL = "Delete";
    
    /**
     * CCD Constants
     */
    
    public static final String YFS_COST_CALC_METHOD_PERCENTAGE="00";
    /**
     * The calculation methods are "00" and "01"; the application methods below are uppercase
     * words.
     */
    public static final String YFS_COST_CALC_METHOD_AMOUNT="01";
    public static final String YFS_COST_APPL_METHOD_WEIGHT="WEIGHT";
    public static final String YFS_COST_APPL_METHOD_VOLUME="VOLUME";
    public static final String YFS_COST_APPL_METHOD_QUANTITY="QUANTITY";
    public static final String YFS_COST_FACTOR_PURPOSE_STANDARD="STANDARD";
    public static final String YFS_COST_FACTOR_PURPOSE_LANDED="LANDED";
    public static final String YFS_COST_FACTOR_PURPOSE_WIP="WIP";
    public static final String YFS_COSTING_METHOD_NONE="00";
    public static final String YFS_COSTING_METHOD_FIFO="01";
    public static final String YFS_COSTING_METHOD_AVERAGE="02";
    /**
     * YFS_STANDARD_COST_BASE_AVERAGE and YFS_COSTING_METHOD_AVERAGE are both "02" but belong to
     * different groups.
     */
    public static final String YFS_STANDARD_COST_BASE_REPLACEMENT="01";
    public static final String YFS_STANDARD_COST_BASE_AVERAGE="02";
    
    /**
     * This is a four-letter uppercase code, kept exactly as written.
     */
    public static final String YFS_DCS_WORK_ORDER_TRAN_CODE="KITD";
   
    
    /******APG Constants ******/
    
    public static final int YCP_MAX_NUMBER_OF_CHILD_TASKS = 11;
    
    /**
     * RCP Constants
     */
    public static final String YCP_REPEAT_VALUES_ON_EACH_PAGE="RepeatValuesOnEachPage";
    /* EIM Constants*/
    public static final String YCP_REQUEST_BATCH_COMPLETION_TRAN_ID = "REQ_BATCH_COMPLETION";
    
    public static final String YCP_QUESTION_TYPE_ADDRESS="ADDRESS";
    public static final String YCP_QUESTION_TYPE_PERMIT="PERMIT";    
    
    /**
     * The display control types are uppercase with underscores, so "RADIO_BUTTON" and "TEXT_BOX"
     * contain inner separators.
     */
    public static final String YCP_QUESTION_DISPLAY_CONTROL_TYPE_CHECKBOX="CHECKBOX";
    public static final String YCP_QUESTION_DISPLAY_CONTROL_TYPE_RADIO_BUTTON="RADIO_BUTTON";
	public static final String YCP_QUESTION_DISPLAY_CONTROL_TYPE_DROPDOWN = "DROPDOWN";
    public static final String YCP_QUESTION_DISPLAY_CONTROL_TYPE_TEXT_BOX="TEXT_BOX";
    public static final String YCP_QUESTION_DISPLAY_CONTROL_TYPE_TEXT_AREA="TEXT_AREA";
	public static final String YCP_QUESTION_DATA_TYPE_BOOLEAN="BOOLEAN";
	public static final String YCP_QUESTION_DATA_TYPE_DECIMAL="DECIMAL";
	public static final String YCP_QUESTION_DATA_TYPE_INTEGER="INTEGER";
	/**
	 * "TEXT" here equals YCP_INBOX_REFERENCE_TYPE_TEXT.
	 */
	public static final String YCP_QUESTION_DATA_TYPE_TEXT="TEXT";
	/**
	 * "1300" here equals YCP_RESPONSE_ACTION_REJECT.
	 */
	public static final String YCP_HOLD_TYPE_RESOLVED = "1300";
	
    /**
     * Supplier Constants
     */
    
    // None, soft and hard.
    public static final String YCP_CUST_SLOT_PREF_TYPE_NONE = "NONE";
    public static final String YCP_CUST_SLOT_PREF_TYPE_SOFT = "SOFT";
    public static final String YCP_CUST_SLOT_PREF_TYPE_HARD = "HARD";
    /**
     * The value is the constant name without its YCP_ prefix.
     */
    public static final String YCP_SLOT_GROUP_FOR_CUST_PREF = "SLOT_GROUP_FOR_CUST_PREF";

    
	public static final String YCP_DOC_CLASSIFICATION_SALES_ORDER = "SalesOrder";
    public static final String YCP_DOC_CLASSIFICATION_PURCHASE_ORDER = "PurchaseOrder";
    public static final String YCP_DOC_CLASSIFICATION_TRANSFER_ORDER = "TransferOrder";
    /**
     * The classifications are PascalCase words; "Quote" is the only one without "Order".
     */
    public static final String YCP_DOC_CLASSIFICATION_QUOTE="Quote";
    
    
    /******************************************************
     *CONSTANTS RELATED TO LOFTWARE INTEGRATION
     ******************************************************/
    /**
     * Request code
     */
    public static final long YCP_REQ_LPSLOGIN = 0x00000205;
    /**
     * Response code
     */
    public static final long YCP_RSP_LPSLOGIN = 0x00008205;
    /**
     * Unprivileged range max. clients
     */
    public static final long YCP_UNP_MAXCLIENTS = 0x0000ff00;
   /**
     * Response Codes
     */
    public static final long YCP_RSP_SVRSHUTDOWN = 0x00000002;
    /**
     * Response Codes
     */
    public static final long YCP_RSP_SNDERRORMSG = 0x00008001;

    /**
	 * Request Response Header Codes
	**/
	
	/**
	* Request code
	**/
	public static final long YCP_REQ_SNDJOB = 0x00000150;
	
	/**
	 * Where a request and a response share a name suffix (LPSLOGIN, NOWAITJOBPRINT, LOGOUT), the
	 * response equals the request plus 0x8000; for example, 0x00000205 becomes 0x00008205.
	 */
	public static final long YCP_REQ_LOGINSENDWAIT = 0x00000206;
	
	
      /**
    * JOB Status codes
    **/
   
    public static final long YCP_STAT_CRIT_FAIL = 0x00000002;
    /**
     * JOB Status codes
    **/
    public static final long YCP_STAT_PRINTED = 0x00000004;
    /**
     * JOB Status codes
    **/
    public static final long YCP_STAT_DELETED = 0x00000010;
    
    /**
	* Response Codes
	**/
    public static final long YCP_RSP_JOBUPDATES = 0x0000f230;
    
    /**
     * This differs from YCP_RSP_JOBUPDATES (0x0000f230) only in its last hex digit, so a one-digit
     * slip in either literal silently yields a different code.
     */
    public static final long YCP_RSP_INTJOBUPDATES = 0x0000f233;
 
	
	/**
	 * Send and Request codes
	**/	
	public static final long YCP_REQ_NOWAITJOBPRINT = 0x00000152;
	 /**
	 * Send and Request codes
	**/	
	public static final long YCP_RSP_NOWAITJOBPRINT = 0x00008152;
	
	/**
    *  Request Codes
   **/
  public static final long YCP_REQ_LOGOUT = 0x0000000B;
  /**
   *  Response Codes
  **/
  public static final long YCP_RSP_LOGOUT = 0x0000800B;
  
  /**
   *  Response Codes
   **/
  public static final long YCP_RSP_INTPRTERROR = 0x0000f234;
  
  /**
    * Label File Format
    **/
  public static final int YCP_PASS_FORMAT = 0;
  /**
    * Label File Format
   **/
  public static final int YCP_CSV_FORMAT = 1;
  /**
    * Label File Format
   **/
  public static final int YCP_XML_FORMAT = 2;
  
 /**
   * LOFTWARE VERSION
  **/
  public static final String YCP_LOFTWARE_VERSION = "8.0";
  /**
   * LOFTWARE SOCKETS MODE
  **/
  public static final String YCP_LOFTWARE_SOCKETS_MODE_PROPERTY = "yfs.loftware.tcpip.sockets";
  /**
   * SOCKETS MODE
  **/
  public static final String YCP_SOCKETS_MODE = "SocketsMode";
  
  /**
    * Register Task In progress.
   **/
  public static final String YCP_API_REGISTER_TASK_IN_PROGRESS = "registerTaskInProgress";
  
  /**
    * API RegisterTaskCompletion
   **/
  public static final String YCP_API_REGISTER_TASK_COMPLETION = "registerTaskCompletion";
  
  /**
    * API Change Task
   **/
  public static final String YCP_API_CHANGE_TASK = "changeTask";
  
  /**
    * API Cancel Task
   **/
  public static final String YCP_API_CANCEL_TASK = "cancelTask";
  
  /**
    * API Create Task
   **/
  public static final String  YCP_API_CREATE_TASK = "createTask"; 
  
  /**
    * Item classification 
   **/
  public static final String  YCP_TRAN_DEP_ITEM_CLASSIFICATION_PURPOSE = "TRANSACTION_DEPENDENCY"; 
 
  /**
   * Transaction Dependency Types
  **/
  
  public static final int  YCP_TRAN_DEP_TRANSACTION_BASED = 0; //Transaction Based
  /**
   * Each transaction-dependency int group, including the definition and sub-type groups below,
   * starts at 0. The value 1 means DATE_BASED, ITEMID or EXPECTED, depending on the group the
   * caller means.
   */
  public static final int  YCP_TRAN_DEP_DATE_BASED = 1;		//Date Based	
  
  /**
   * Transaction Dependency DEFINITION Types
  **/
  
  public static final int  YCP_TRAN_DEP_DEF_ALL = 0; //For all items
  /**
   * The definition types run from 0 to 3 with no gaps.
   */
  public static final int  YCP_TRAN_DEP_DEF_ITEMID = 1; // For specific item id
  public static final int  YCP_TRAN_DEP_DEF_CLASSIFICATION= 2; //Item Classification
  public static final int  YCP_TRAN_DEP_DEF_SERVICETYPE = 3; //Service Type
  
  /**
   * Transaction Dependency subtypes
  **/
  
  public static final int  YCP_TRAN_DEP_DATE_SUB_TYPE_MILESTONE= 0; //Milestone 
  /**
   * The date sub-types run from 0 to 4 with no gaps.
   */
  public static final int  YCP_TRAN_DEP_DATE_SUB_TYPE_EXPECTED= 1; //Expected Dates	
  public static final int  YCP_TRAN_DEP_DATE_SUB_TYPE_REQUESTED= 2; //Requested Dates
  public static final int  YCP_TRAN_DEP_DATE_SUB_TYPE_ACTUAL= 3; //Actual Dates
  public static final int  YCP_TRAN_DEP_DATE_SUB_TYPE_COMMITTED= 4; //Committed Dates
  
  
  
  /**
   * LOFTWARE SOCKETS RESPONSE MODE
  **/
  public static final String YCP_LOFTWARE_SOCKETS_RESPONSE_MODE_PROPERTY = "yfs.loftware.tcpip.sockets.mode"; 
  /**
   * "NOWAIT" ends with "WAIT", so endsWith or contains tests cannot tell the two modes apart;
   * equals can.
   */
  public static final String YCP_LOFTWARE_SOCKETS_RESPONSE_WAIT_MODE = "WAIT";
  public static final String YCP_LOFTWARE_SOCKETS_RESPONSE_NOWAIT_MODE = "NOWAIT";
  
  /**
   * Actions for code management
   **/
  public static final String YCP_OWR_KEY = "OwnerKey";
  /**
   * "canProceed" is lower camel case, unlike "OwnerKey" just above it.
   */
  public static final String YCP_CAN_PROCEED = "canProceed";
  
  /**
   * Inventory Related
   **/
  public static final long YFS_VERY_HIGH_NUMBER = 9223372036854775807L;
  
  /**
   * YCP_MASSAGE_API_OUTPUT_UE - Used to massage API output before returning
   **/
  public static final String YCP_MASSAGE_API_OUTPUT_UE = "yfs.ue.massageApiOutputBeforeReturning.class";
  
  
  /**
   * Search Factory Related
   */
  public static final String YCP_SEARCH_INDEX_FIELD_ANALYZED = "ANALYZED";
  public static final String YCP_SEARCH_INDEX_FIELD_NOT_ANALYZED = "NOT_ANALYZED";
  /**
   * "NOT_ANALYZED" ends with "ANALYZED", and "MUST_NOT" starts with "MUST", so only equals
   * separates each pair.
   */
  public static final String YCP_SEARCH_INDEX_QUERY_CONDITION_SHOULD = "SHOULD";
  public static final String YCP_SEARCH_INDEX_QUERY_CONDITION_MUST = "MUST";
  public static final String YCP_SEARCH_INDEX_QUERY_CONDITION_MUST_NOT = "MUST_NOT";
  public static final String YCP_ITEM_ATTRIBUTE = "ItemAttribute";
  /**
   * These two are readable descriptions containing spaces, not codes.
   */
  public static final String YCP_DEFAULT_ATTRIBUTE_DOMAIN_SHORT_DESC = "Item Attribute";
  public static final String YCP_DEFAULT_ATTRIBUTE_DOMAIN_LONG_DESC = "Domain For Item Attribute";
  public static final String YCP_ITEM = "ITEM";
  /**
   * "ITEM" is a prefix of "ITEM_TAG", so a startsWith test for the first also matches the second.
   */
  public static final String YCP_ITEM_TAG = "ITEM_TAG";  
  public static final String YCP_ENTITLE_RULE_ASSIGNMENT = "ENTITLE_RULE_ASSIGNMENT";
  public static final String YCP_PRICELIST_ASSIGNMENT = "PRICELIST_ASSIGNMENT";
  /**
   * "GENERIC" differs from YCP_BASE_PROCESS_TYPE_GENERAL ("GENERAL") only after "GENER".
   */
  public static final String YCP_PAGINATION_STRATEGY_GENERIC = "GENERIC"; 
}
