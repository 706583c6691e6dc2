/*
 * Gathers the shared constant values other classes use by name instead of literals: return codes,
 * status and type codes, configuration section and key names, property keys, template paths, class
 * names held as text, and numeric limits. As an interface extending PLTSharedConsts it has no
 * methods and no state; every field is implicitly public, static and final, and any class that
 * implements it sees these names unqualified. Each value is a literal, so it is a compile-time
 * constant the compiler copies into every class that uses it, and a changed value reaches those
 * classes only when they are recompiled. Many groups reuse the same text or number, such as "01",
 * "02", "Y", 0 and 1, so a value only has meaning together with the group its field belongs to.
 */
package com.pelmevel.shared.ycp;

import com.pelmevel.shared.plt.PLTSharedConsts;

/**
 * Fields are reached as YSharedConsts.NAME, or unqualified in an implementing class. A field
 * declared here with the same name as one in PLTSharedConsts hides the parent's field for code
 * that names it through this type.
 */
public interface YSharedConsts extends PLTSharedConsts {

	/**
	 * The two API result codes differ. A test such as result != YFSAPI_SUCCESS catches -999 and
	 * also any other non-zero value, while result == YFSAPI_ERROR matches only -999.
	 */
	public static final int YFSAPI_ERROR = -999;
	public static final int YFSAPI_SUCCESS = 0;
	public static final String YFS_QA_TEST_DATE = "QATestCaseDate";
	/**
	 * The value is the same text as the field name, so a lookup with this constant and a lookup
	 * with the literal "YFE_APP_PATH" use the same key.
	 */
	public static final String YFE_APP_PATH = "YFE_APP_PATH";
	
	/**
	 * Only the dotted key name is kept here; no default value for it is declared in this
	 * interface.
	 */
	public static final String YFS_APPLY_SHIPDATE_OPTIMIZATION = "yfs.install.applyshipdateoptimization"; 

	/**
	 * These path fragments start and end with '/'. Joined as base + "/setup/" + fileName, they
	 * give one separator on each side when the base has no trailing slash; a base that already
	 * ends in '/' yields a doubled slash.
	 */
	public static final String YFE_APP_INI_PATH = "/setup/";
	
	public static final String YFE_APP_EMAIL_TEMPLATE_PATH = "/template/email/";
	
	public static final String YFE_APP_EXCEPTION_CONSOLE_TEMPLATE_PATH = "/template/exception_console/";
	
	public static final String YFE_APP_FAX_TEMPLATE_PATH = "/template/fax/";

	/*
	 * This property is used to specify if the property: 'ENCRYPT_CREDIT_CARD_NO' is to be used.
	 */
	public static final String YFS_INI_ENCRYPT_CREDIT_CARD_NO = "ENCRYPT_CREDIT_CARD_NO";
	
	// Yantra.ini section constants
	public static final String YFSINI_CONFIG_SECTION = "CONFIG";
	/**
	 * These name entries of the CONFIG section; none of them holds the user id, password or
	 * connection string itself.
	 */
	public static final String YFSINI_DBUSERID = "DBUSERID";
	public static final String YFSINI_DBPASSWD = "DBPASSWD";
	public static final String YFSINI_DBCONNSTRING = "CONNSTR";

	// Agent Post types
	public static final String YFS_EVENT_MAIL = "MAIL";
	/**
	 * Compare these and the other String codes with equals. A value read from input or storage is
	 * a different String object from the constant, so == can report false even when the text
	 * matches.
	 */
	public static final String YFS_EVENT_INBOX = "INBX";

	/**
	 * Threshold Inventory constants
	 */
	public static final String YFS_THRESHOLD_MAX = "MAXLEVEL";
	/**
	 * Not interchangeable with YFS_INVENTORY_MAX and YFS_INVENTORY_MIN below, which hold "001" and
	 * "002". A check against one pair never matches a value from the other.
	 */
	public static final String YFS_THRESHOLD_MIN = "MINLEVEL";

	// Address Constants
	public static final char YFS_ADDRESS_DELIM = ';';
	
	// Inventory Tracking Categories
	public static final int YFS_INV_NET_QTY = 1;
	/**
	 * The int categories 1 and 2 and the inbox strings "INN" and "INS" that follow are separate
	 * encodings. Neither is derived from the other, so moving between them takes an explicit
	 * mapping.
	 */
	public static final int YFS_INV_SHIPP_QTY = 2;
	
	// Inbox Transaction Constants
	public static final String YFS_INBOX_INVTR_NET = "INN"; // Inventory Net
															// Quantity
	public static final String YFS_INBOX_INVTR_SHIPPABLE = "INS"; // Shippable
																	// Quantity
	public static final String YFS_INBOX_ORD = "ORD"; // Orders
	/**
	 * Reference names are fixed text. For example, YFS_REF_ORDER_HNUM holds "ORDER_NUM", so a
	 * match has to be made on the value, not the field name.
	 */
	public static final String YFS_REF_ITEM_ID = "ITEM_KEY";
	public static final String YFS_REF_SHIP_NODE = "SHIP_NODE";
	public static final String YFS_REF_ORDER_HNUM = "ORDER_NUM";
	public static final String YFS_REF_ORDER_LINE = "LINE_NUM";
	/**
	 * These are three-digit, zero-padded strings. "001" and "1" are unequal, so a number turned
	 * into text must be padded first: String.format("%03d", 1) gives "001".
	 */
	public static final String YFS_INVENTORY_MAX = "001";
	public static final String YFS_INVENTORY_MIN = "002";
	public static final String YFS_ORDER_DESC = "003";
	/**
	 * This is a char, not a String. "E".equals(YFS_INBOX_CATG_EXCPN) is false, because the char is
	 * boxed to a Character, so compare it with another char or convert it with String.valueOf
	 * first.
	 */
	public static final char YFS_INBOX_CATG_EXCPN = 'E';
	/**
	 * The char '2' has the numeric code 50. A comparison with the int 2 is false, while a
	 * comparison with '2' or with Character.getNumericValue(c) == 2 holds.
	 */
	public static final char YFS_INBOX_SEVR_CODE_WR = '2';

	// Inbox server codes
	public static final String YFS_RELEASE_EMAIL_SUBJECT = "RELEASE INFORMATION";
	/**
	 * "ALC" has the same three-letter form as the inbox codes "INN", "INS" and "ORD" above. All
	 * four values are distinct, so they can sit together as case labels.
	 */
	public static final String YFS_INBOX_INV_ALLOC = "ALC"; // Allocation rule
															// evaluation

	public static final String YFS_TRACKED = "TRACK";
	/**
	 * This is the text "INFINITE", while YFSOP_INFINITE further down is the int 10000. The two
	 * have different types and cannot be compared with each other directly.
	 */
	public static final String YFS_INFINITE = "INFINITE";
    /**
     * Three of these charge types hold the same text as transaction types below: "CREATE_ORDER",
     * "CANCEL" and "SHIPMENT". The add type holds "ADD_LINE", which matches
     * YFS_MODIFICATION_TYPE_ADD_LINE, not the "ADDITION" transaction type.
     */
    public static final String YFS_CHARGE_TYPE_CREATE_ORDER		 = "CREATE_ORDER";
    public static final String YFS_CHARGE_TYPE_CANCEL_ORDER 	 = "CANCEL";
	public static final String YFS_CHARGE_TYPE_ADD_ORDER 		 = "ADD_LINE";
	public static final String YFS_CHARGE_TYPE_SHIP_ORDER 		 = "SHIPMENT";

    /**
     * Because several values here repeat the charge-type values above, two constants with equal
     * text cannot both be case labels of one switch on a String; the compiler rejects duplicate
     * labels.
     */
    public static final String YFS_CHARGE_TRANSACTION_TYPE_ORDER_CREATE               = "CREATE_ORDER";

	public static final String YFS_CHARGE_TRANSACTION_TYPE_CANCEL                     = "CANCEL";

	public static final String YFS_CHARGE_TRANSACTION_TYPE_SHIPMENT                   = "SHIPMENT";

	public static final String YFS_CHARGE_TRANSACTION_TYPE_ADDITION                   = "ADDITION";

	/**
	 * "CHANGE_PAY_METHOD" differs from YFS_MODIFICATION_TYPE_PAYMENT_METHOD, which holds
	 * "PAYMENT_METHOD", so a transaction type and a modification type never compare equal here.
	 */
	public static final String YFS_CHARGE_TRANSACTION_TYPE_CHANGE_PAYMENT_METHOD      = "CHANGE_PAY_METHOD";

    public static final String YFS_CHARGE_TRANSACTION_TYPE_REQUEST_AUTHORIZATION      = "AUTHORIZATION";

    /**
     * Holds the same text as YFS_TRAN_TYPE_CHARGE further down, so equals cannot tell the two
     * apart.
     */
    public static final String YFS_CHARGE_TRANSACTION_TYPE_REQUEST_CHARGE             = "CHARGE";

    /**
     * Holds the same text as YFS_CHARGE_TRANSACTION_TYPE_CHANGE_PRICE below; the two can be used
     * in place of each other in any equals test.
     */
    public static final String YFS_CHARGE_TRANSACTION_TYPE_YFS_CHANGE_PRICE           = "CHANGE_PRICE";

    public static final String YFS_CHARGE_TRANSACTION_TYPE_RETURN                     = "RETURN";

    /**
     * "ADJUSTMENTS" is also the value of YFS_MODIFICATION_TYPE_ADJUSTMENTS further down.
     */
    public static final String YFS_CHARGE_TRANSACTION_TYPE_CHARGE_ADJUSTMENTS         = "ADJUSTMENTS";

    public static final String YFS_CHARGE_TRANSACTION_TYPE_CHANGE_PRICE               = "CHANGE_PRICE";

    public static final String YFS_CHARGE_TRANSACTION_TYPE_CHANGE_TAX                 = "CHANGE_PRICE";

    /**
     * "SHIPMENT_ADJUSTMENT" begins with "SHIPMENT", so startsWith("SHIPMENT") is true for both
     * this type and the shipment type. Only a whole-value comparison tells them apart.
     */
    public static final String YFS_CHARGE_TRANSACTION_TYPE_SHIPMENT_ADJUSTMENT        = "SHIPMENT_ADJUSTMENT";

    public static final String YFS_CHARGE_TRANSACTION_TYPE_SPLIT_LINE                 = "SPLIT_LINE";

    public static final String YFS_CHARGE_TRANSACTION_TYPE_ORDER_INVOICE              = "ORDER_INVOICE";

    public static final String YFS_CHARGE_TRANSACTION_TYPE_REQUEST_SETTLEMENT         = "REQUEST_SETTLEMENT";

    public static final String YFS_CHARGE_TRANSACTION_TYPE_TRANSFER_IN                = "TRANSFER_IN";

    public static final String YFS_CHARGE_TRANSACTION_TYPE_TRANSFER_OUT               = "TRANSFER_OUT";

    public static final String YFS_CHARGE_TRANSACTION_TYPE_DEFERRED_CREDIT            = "DEFERRED_CREDIT";

    public static final String YFS_CHARGE_TRANSACTION_TYPE_FUTURE_AUTH                = "FUTURE_AUTH";

    // Charge Transaction Status
    public static final String YFS_CHARGE_STATUS_OPEN 	= "OPEN";
    /**
     * The five charge statuses are all distinct, upper-case words, so any pair can appear together
     * as case labels.
     */
    public static final String YFS_CHARGE_STATUS_CLOSED = "CLOSED";
    public static final String YFS_CHARGE_STATUS_ERROR 	= "ERROR";
    public static final String YFS_CHARGE_STATUS_CHECKED= "CHECKED";
    public static final String YFS_CHARGE_STATUS_VOIDED	= "VOIDED";

    public static final String YFS_UE_STATUS_INVOKED 	= "INVOKED";
    /**
     * "ONLINE" is also the value of YFS_COLLECT_STATUS_PROCESS_ONLINE below, so a stored "ONLINE"
     * only shows which meaning applies when its field is known.
     */
    public static final String YFS_UE_STATUS_ONLINE 	= "ONLINE"; 
    
    // Collection Status
    public static final String YFS_COLLECT_STATUS_NONE 		 	  = "NONE";
    /**
     * The collection status "NONE" has the same text as YFS_SELECT_METHOD_NONE further down.
     */
    public static final String YFS_COLLECT_STATUS_CHARGED 	 	  =	"CHARGED";
    public static final String YFS_COLLECT_STATUS_AUTHORIZED  	  = "AUTHORIZED";
    public static final String YFS_COLLECT_STATUS_PROCESS_ONLINE  = "ONLINE";
    
    // Payment Types
    public static final String YFS_PAYMENT_TYPE_CREDIT_CARD 	=  "CREDIT_CARD";
    /**
     * Three payment types hold the same text as their groups below: "CREDIT_CARD",
     * "CUSTOMER_ACCOUNT" and "OTHER". "CHECK" has no group with equal text, so a type-to-group
     * lookup by equal text finds none for it.
     */
    public static final String YFS_PAYMENT_TYPE_CUSTOMER_ACCOUNT=  "CUSTOMER_ACCOUNT";
    public static final String YFS_PAYMENT_TYPE_CHECK 		    =  "CHECK";
    public static final String YFS_PAYMENT_TYPE_OTHER 			=  "OTHER";
    
    // Payment Types Grouping
    public static final String YFS_PAYMENT_TYPE_GROUP_CREDIT_CARD 	    = "CREDIT_CARD";
    public static final String YFS_PAYMENT_TYPE_GROUP_CUSTOMER_ACCOUNT  = "CUSTOMER_ACCOUNT";
    public static final String YFS_PAYMENT_TYPE_GROUP_OTHER 			= "OTHER";
	/**
	 * This is the only group value here with no payment-type constant of the same text.
	 */
	public static final String YFS_PAYMENT_TYPE_GROUP_STORED_VALUE_CARD = "STORED_VALUE_CARD";	

	/**
	 * Inventory Adjustment types
	 */
	public static final String YFS_ADJUST_INVENTORY_ADJUSTMENT = "ADJUSTMENT";
	/**
	 * "SHIPMENT" and "RETURN" repeat values used by the charge transaction and invoice types. The
	 * adjustment type of a record has to come from this group's context, not from the text alone.
	 */
	public static final String YFS_ADJUST_INVENTORY_RECEIPT = "RECEIPT";
	public static final String YFS_ADJUST_INVENTORY_SHIPMENT = "SHIPMENT";
	public static final String YFS_ADJUST_INVENTORY_RETURN = "RETURN";
	/**
	 * "TRNSFROWNERSHIP" is a single run of letters with no separator, so it is matched only as
	 * written.
	 */
	public static final String YFS_TRANSFER_INVENTORY_OWNERSHIP="TRNSFROWNERSHIP";
	
	public static final String YFS_ADJUST_POSITIVE = "POSITIVE";
	/**
	 * POSITIVE and NEGATIVE are the only two values declared for this pair; code that branches on
	 * them has no third case to fall into.
	 */
	public static final String YFS_ADJUST_NEGATIVE = "NEGATIVE";
	
	/**
	 * Inventory Match Candidate types
	 */
	public static final String YFS_INVENTORY_COST_LEVEL_DATE = "01";
	/**
	 * Two-digit codes such as "01" and "02" repeat across many groups: "02" is also the posted
	 * adjustment status, the summed-up posting, the negative-adjustment match and more. A stored
	 * "02" alone does not say which group it came from.
	 */
	public static final String YFS_INVENTORY_COST_LEVEL_SHIPMENT = "02";
	
	/**
	 * Inventory Adjustment status types
	 */
	public static final String YFS_ADJUSTMENT_STATUS_OPEN = "01";
	public static final String YFS_ADJUSTMENT_STATUS_POSTED = "02";
	
	/**
	 * Various types of posting possible
	 */
	public static final String YFS_POST_INDIVIDUAL = "01";
	/**
	 * The posting mode is one of two codes: "01" for individual and "02" for summed-up.
	 */
	public static final String YFS_POST_SUMMED_UP = "02"; 
	
	/**
	 * Various Inventory Match Post types
	 */
	public static final String YFS_INVENTORY_POST_TYPE_SHIPMENT_MATCH = "01";
	public static final String YFS_INVENTORY_POST_TYPE_NGATIVE_ADJUSTMENT_MATCH = "02";
	public static final String YFS_INVENTORY_POST_TYPE_RETURN_MATCH = "03";
	/**
	 * "04" is the highest code in this post-type group, which runs "01" to "04" with no gaps.
	 */
	public static final String YFS_INVENTORY_POST_TYPE_MODIFY_RECEIPT = "04";
	
	/**
	 * Inventory Match Status
	 */
	public static final String YFS_INVENTORY_MATCH_STATUS_OPEN = "01";
	public static final String YFS_INVENTORY_MATCH_POSTED = "02";
	
	/**
	 * 
	 * Document Types
	 */
	public static final String YFS_DOC_TYPE_MANIFEST="MANIFEST";
	/**
	 * The value "PICK_LIST" has an underscore that the field name lacks, so match on the value.
	 */
	public static final String YFS_DOC_TYPE_PICKLIST="PICK_LIST";
	
	public static final String YFS_WMS_SHIP_NODE = "WMS_YANTRA";
	public static final String YFS_YFX_SHIP_NODE = "YFX";
	public static final String YFS_SHIP_NODE_TYPE_DROP_SHIP = "DROP_SHIP";
	
	public static final String YFS_SHIP_ADVICE_EVENT = "EVENTS";
	/**
	 * This is an int limit; it is typed separately from the string codes around it and takes part
	 * in arithmetic directly.
	 */
	public static final int YFS_MAX_SA_TO_BE_PROCESSED = 500;
	
	public static final String YFS_SELECT_METHOD_WAIT = "WAIT";
	public static final String YFS_SELECT_METHOD_NO_WAIT = "NO_WAIT";
	public static final String YFS_SELECT_METHOD_NONE = "NONE";
	
	/**
	 * Level values share prefixes: "ORDER_LINE" starts with "ORDER", and "ORDER_RELEASE_LINE"
	 * starts with "ORDER_RELEASE". A startsWith test would match more than one level, so compare
	 * whole values.
	 */
	public static final String YFS_OPERATION_LEVEL_ORDER					= "ORDER";
	public static final String YFS_OPERATION_LEVEL_LINE						= "ORDER_LINE";
	public static final String YFS_OPERATION_LEVEL_RELEASE					= "ORDER_RELEASE";
	public static final String YFS_OPERATION_LEVEL_RELEASE_LINE				= "ORDER_RELEASE_LINE";
	public static final String YFS_OPERATION_LEVEL_CONTAINER				= "CONTAINER";
	public static final String YFS_OPERATION_LEVEL_CONTAINER_LINE			= "CONTAINER_LINE";
	public static final String YFS_OPERATION_LEVEL_NEGOTIATION				= "NEGOTIATION";
	
    /**
     * This names a sequence by text; only the name is kept here, not its current value.
     */
    public static final String YFS_AUDIT_TXN_ID_SEQ_NAME                    = "SEQ_AUDIT_TXN_ID"; 
    /**
     * Typed long, unlike YFS_FUNC_XML_DATA_LEN, which is the int 1500. Assigning this one to an
     * int needs a cast even though 1500 fits, while 1500L == 1500 is still true.
     */
    public static final long YFS_AUDIT_BUFF_LEN							   = 1500; 
    
    public static final String YFS_APPT_STATUS_NOT_TAKEN                    = "NOT_TAKEN";
    /**
     * "NOT_TAKEN_WAITING_FOR_SEQ_LINE" begins with "NOT_TAKEN", so a prefix test for the not-taken
     * status matches both. YFS_APPT_STATUS_INVALID, declared far below, belongs to the same set of
     * appointment statuses.
     */
    public static final String YFS_APPT_STATUS_NOT_TAKEN_WAITING_FOR_SEQ_LINE  = "NOT_TAKEN_WAITING_FOR_SEQ_LINE";
    public static final String YFS_APPT_STATUS_CONFIRMED                    = "CONFIRMED";
    public static final String YFS_APPT_STATUS_REQUIRES_CONFIRMATION        = "REQUIRES_CONFIRMATION";
	public static final String YFS_APPT_STATUS_OVERRIDDEN					= "OVERRIDDEN";
	
    /**
     * "ADDITIONADDR" is written without a separator, unlike most values in this group.
     */
    public static final String YFS_MODIFICATION_TYPE_ADDITIONAL_ADDRESS		        = "ADDITIONADDR";
    public static final String YFS_MODIFICATION_TYPE_ADD_COMMENT			        = "ADD_COMMENT";
    public static final String YFS_MODIFICATION_TYPE_ADD_INSTRUCTION				= "ADD_INSTRUCTION";
    public static final String YFS_MODIFICATION_TYPE_ADD_LINE       				= "ADD_LINE";
    public static final String YFS_MODIFICATION_TYPE_ADD_NOTE						= "ADD_NOTE";
    public static final String YFS_MODIFICATION_TYPE_ADD_QUANTITY					= "ADD_QUANTITY";
    public static final String YFS_MODIFICATION_TYPE_ANSWER_SET						= "ANSWER_SET";
    /**
     * "BACK_ORDER" carries an underscore, while YFS_DEMAND_TYPE_BACKORDER holds "BACKORDER", so
     * the two never compare equal.
     */
    public static final String YFS_MODIFICATION_TYPE_BACKORDER						= "BACK_ORDER";
    public static final String YFS_MODIFICATION_TYPE_BILL_TO_ADDRESS				= "BILLTO";
    public static final String YFS_MODIFICATION_TYPE_CANCEL							= "CANCEL";
	public static final String YFS_MODIFICATION_TYPE_CARRIER                        = "CARRIER";
	public static final String YFS_MODIFICATION_TYPE_CHANGE_CARRIER_ACCOUNT_NO		= "CARRIER_ACCOUNT_NO";
	public static final String YFS_MODIFICATION_TYPE_CARRIER_SERVICE_CODE           = "CARRIER_SERVICE_CODE";
	public static final String YFS_MODIFICATION_TYPE_CHANGE_COMMENT 		        = "CHANGE_COMMENT";
	public static final String YFS_MODIFICATION_TYPE_CHANGE_INSTRUCTION		        = "CHANGE_INSTRUCTION";
	public static final String YFS_MODIFICATION_TYPE_CHANGE_SCHEDULE                = "CHANGE_SCHEDULE";
	public static final String YFS_MODIFICATION_TYPE_CHANGE_STATUS 				    = "CHANGE_STATUS";
	public static final String YFS_MODIFICATION_TYPE_CONTACT_INFO 					= "CONTACT_INFO";
	public static final String YFS_MODIFICATION_TYPE_CHANGE_DELIVERY_CODE 			= "DELIVERY_CODE";
	/**
	 * This field holds "FREIGHT_TERMS", while YFS_FREIGHT_TERMS_FOB holds "FOB". Code matching
	 * modification types must use this value, not the freight-term code.
	 */
	public static final String YFS_MODIFICATION_TYPE_FOB							= "FREIGHT_TERMS";
	public static final String YFS_MODIFICATION_TYPE_HOLD							= "HOLD";
	public static final String YFS_MODIFICATION_TYPE_MARK_FOR_ADDRESS				= "MARKFOR";
	public static final String YFS_MODIFICATION_TYPE_ORDER_NAME						= "ORDER_NAME";
	public static final String YFS_MODIFICATION_TYPE_PAYMENT_METHOD 				= "PAYMENT_METHOD";
	public static final String YFS_MODIFICATION_TYPE_PAYMENT_STATUS 				= "PAYMENT_STATUS";
	public static final String YFS_MODIFICATION_TYPE_PRICE							= "PRICE";
	public static final String YFS_MODIFICATION_TYPE_PRICE_PROGRAM					= "PRICE_PROGRAM";
	public static final String YFS_MODIFICATION_TYPE_RECEIVING_NODE					= "RECEIVING_NODE";
	public static final String YFS_MODIFICATION_TYPE_RECURRENCE						= "RECURRENCE";
	public static final String YFS_MODIFICATION_TYPE_REFERENCES 					= "REFERENCES";
	public static final String YFS_MODIFICATION_TYPE_RELEASE						= "RELEASE";
	public static final String YFS_MODIFICATION_TYPE_REMOVE							= "REMOVE";
	public static final String YFS_MODIFICATION_TYPE_REMOVE_QUANTITY				= "REMOVE_QUANTITY";
	/**
	 * The value is "REQ_SHIP_DATE", not the field's own wording.
	 */
	public static final String YFS_MODIFICATION_TYPE_SHIPDATE						= "REQ_SHIP_DATE";
	public static final String YFS_MODIFICATION_TYPE_RULE_ID                        ="RULE_ID";
	public static final String YFS_MODIFICATION_TYPE_SHIP_TO_ADDRESS				= "SHIPTO";
	public static final String YFS_MODIFICATION_TYPE_SOLD_TO_ADDRESS				= "SOLDTO";
	public static final String YFS_MODIFICATION_TYPE_SHIP_NODE						= "SHIP_NODE";
	/**
	 * "SPLIT_LINE" is also held by YFS_MODIFICATION_TYPE_SPLIT_LINE_NO_ADD and by
	 * YFS_CHARGE_TRANSACTION_TYPE_SPLIT_LINE.
	 */
	public static final String YFS_MODIFICATION_TYPE_SPLIT_LINE						= "SPLIT_LINE";
	public static final String YFS_MODIFICATION_TYPE_TAX							= "TAX";
	public static final String YFS_MODIFICATION_TYPE_UNDO_RELEASE					= "UNDO_RELEASE";
	public static final String YFS_MODIFICATION_TYPE_UNSCAN_CONTAINER				= "UNSCAN_CONTAINER";
	public static final String YFS_MODIFICATION_TYPE_UNSCHEDULE						= "UNSCHEDULE";
	public static final String YFS_MODIFICATION_TYPE_UNRECEIVE                      = "UNRECEIVE";
	public static final String YFS_MODIFICATION_TYPE_CHANGE_ORDER_DATE				= "CHANGE_ORDER_DATE";
	/**
	 * "||" is text here. Passed to String.split, it is read as a regular expression of empty
	 * alternatives that matches the empty string, so "A||B".split("||") yields single characters
	 * rather than "A" and "B". Splitting on the literal takes
	 * Pattern.quote(YFS_MODIFICATION_TYPE_SEPARATOR).
	 */
	public static final String YFS_MODIFICATION_TYPE_SEPARATOR						= "||";
	public static final String YFS_MODIFICATION_TYPE_ITEM_DESC						= "ITEM_DESC";
	public static final String YFS_MODIFICATION_TYPE_CHANGE_DISPOSITION             = "CHANGE_DISPOSITION";
	public static final String YFS_MODIFICATION_TYPE_ADD_ORDER_LINE_TAG             = "ADD_ORDER_LINE_TAG";
	public static final String YFS_MODIFICATION_TYPE_CHANGE_ORDER_LINE_TAG          = "CHANGE_ORDER_LINE_TAG";
    public static final String YFS_MODIFICATION_TYPE_CHANGE_DELIVERY_METHOD         =  "CHANGE_DELIVERY_METHOD";
	
    /**
     * The eight association checks below start with the item group codes "DS", "PS" or "PROD"
     * followed by "_CHECK_FOR_". The ASSC and DISASSC forms differ only in "DIS", so
     * "...PROD_DISASSC" does not end with "PROD_ASSC".
     */
    public static final String YFS_MODIFICATION_TYPE_DS_CHECK_FOR_DS_PROD_ASSC      =  "DS_CHECK_FOR_DS_PROD_ASSC";
    public static final String YFS_MODIFICATION_TYPE_PROD_CHECK_FOR_DS_PROD_ASSC    =  "PROD_CHECK_FOR_DS_PROD_ASSC";
    public static final String YFS_MODIFICATION_TYPE_PS_CHECK_FOR_PS_PROD_ASSC      =  "PS_CHECK_FOR_PS_PROD_ASSC";
    public static final String YFS_MODIFICATION_TYPE_PROD_CHECK_FOR_PS_PROD_ASSC    =  "PROD_CHECK_FOR_PS_PROD_ASSC";
    public static final String YFS_MODIFICATION_TYPE_DS_CHECK_FOR_DS_PROD_DISASSC   =  "DS_CHECK_FOR_DS_PROD_DISASSC";
    public static final String YFS_MODIFICATION_TYPE_PROD_CHECK_FOR_DS_PROD_DISASSC =  "PROD_CHECK_FOR_DS_PROD_DISASSC";
    public static final String YFS_MODIFICATION_TYPE_PS_CHECK_FOR_PS_PROD_DISASSC   =  "PS_CHECK_FOR_PS_PROD_DISASSC";
    public static final String YFS_MODIFICATION_TYPE_PROD_CHECK_FOR_PS_PROD_DISASSC =  "PROD_CHECK_FOR_PS_PROD_DISASSC";
    /**
     * "ADD_LINE_RELATIONSHIP" begins with "ADD_LINE", the add-line value, so only a whole-value
     * match keeps the two apart.
     */
    public static final String YFS_MODIFICATION_TYPE_ADD_LINE_RELATIONSHIP          =  "ADD_LINE_RELATIONSHIP";
    public static final String YFS_MODIFICATION_TYPE_DELETE_LINE_RELATIONSHIP       =  "DELETE_LINE_RELATIONSHIP";
    
    public static final String YFS_MODIFICATION_TYPE_ADD_OPTION                     =  "ADD_OPTION";
    public static final String YFS_MODIFICATION_TYPE_REMOVE_OPTION                  =  "REMOVE_OPTION";
    public static final String YFS_MODIFICATION_TYPE_SHORT                          =  "SHORT";
    public static final String YFS_MODIFICATION_TYPE_INVENTORY_ATTRIBUTES           =  "INVENTORY_ATTRIBUTES";
    public static final String YFS_MODIFICATION_TYPE_PROCURE_FROM_NODE              =  "PROCURE_FROM_NODE";
    public static final String YFS_MODIFICATION_TYPE_SPECIAL_SERVICE                =  "SPECIAL_SERVICE";

	/**
	 * "DELETE" and "REMOVE" are separate values, and equals treats them as different types.
	 */
	public static final String YFS_MODIFICATION_TYPE_DELETE							= "DELETE";
    public static final String YFS_MODIFICATION_TYPE_CHANGE_SRC_CNTRL               =  "SRC_CNTRL";

    public static final String YFS_MODIFICATION_TYPE_CHANGE_SELLER_ORG              =  "CHANGE_SELLER_ORG";
    public static final String YFS_MODIFICATION_TYPE_CHANGE_BUYER_ORG               =  "CHANGE_BUYER_ORG";
    public static final String YFS_MODIFICATION_TYPE_CHANGE_CURRENCY                =  "CHANGE_CURRENCY";
    public static final String YFS_MODIFICATION_TYPE_HOLD_TYPE                      =  "HOLD_TYPE";
    public static final String YFS_MODIFICATION_TYPE_EXCHANGE_TYPE                  =  "EXCHANGE_TYPE";
    /**
     * The value ends in "_RECIPIENT", which the field name leaves out.
     */
    public static final String YFS_MODIFICATION_TYPE_RETURN_BY_GIFT                 =  "RETURN_BY_GIFT_RECIPIENT";
    public static final String YFS_MODIFICATION_TYPE_GIFT_FLAG                      =  "CHANGE_GIFT_FLAG";
    public static final String YFS_MODIFICATION_TYPE_CHANGE_PROMOTION               =  "CHANGE_PROMOTION";
    public static final String YFS_MODIFICATION_TYPE_REMOVE_PROMOTION               =  "REMOVE_PROMOTION";
    public static final String YFS_MODIFICATION_TYPE_CHANGE_PIPELINE                =  "CHANGE_PIPELINE";
    public static final String YFS_MODIFICATION_TYPE_GIFT_WRAP                      =  "CHANGE_GIFT_WRAP";
    public static final String YFS_MODIFICATION_TYPE_BUNDLE_CHANGE_PARENT           =  "CHANGE_BUNDLE_PARENT";
    /**
     * The bundle component values are "ADD_COMPONENT" and "REMOVE_COMPONENT", without the BUNDLE
     * word in the field names.
     */
    public static final String YFS_MODIFICATION_TYPE_BUNDLE_ADD_COMPONENT           =  "ADD_COMPONENT";
    public static final String YFS_MODIFICATION_TYPE_BUNDLE_REMOVE_COMPONENT        =  "REMOVE_COMPONENT";
    public static final String YFS_MODIFICATION_TYPE_CHANGE_ORDER_LINE_RESERVATIONS =  "CHANGE_ORDER_LINE_RESERVATIONS";
    public static final String YFS_MODIFICATION_TYPE_LEVEL_OF_SERVICE               =  "LEVEL_OF_SERVICE";
    public static final String YFS_MODIFICATION_TYPE_CHANGE_ITERATION               =  "CHANGE_ITERATION";

    
    public static final String YFS_INSTR_GENERAL								   	 = "GENERAL";
    /**
     * "OTHER" matches the payment type and payment group OTHER in text.
     */
    public static final String YFS_INSTR_OTHER									   	 = "OTHER";
    
    /**
     * This is a fourteen-digit string. Compared with compareTo against another fourteen-digit
     * string of the same layout, it sorts after any value whose leading digits are lower.
     */
    public static final String YFS_HIGH_DATE									  	  = "25000101000000";
    /**
     * These database codes are exact text, without spaces or separators, and the match is
     * case-sensitive.
     */
    public static final String YFS_DBMS_ORACLE								   		  = "ORACLE";
	public static final String YFS_DBMS_SQL_SERVER 									= "SQLSERVER";
	public static final String YFS_DBMS_DB2										 	= "DB2";
    /**
     * The int 1500, the same number as the long YFS_AUDIT_BUFF_LEN, but a different type.
     */
    public static final int    YFS_FUNC_XML_DATA_LEN							  	  = 1500;
    //Rules - rule types   
    public static final String YFS_CS_TYPE_PREOR									  = "PRE_ORDER";
    public static final String YFS_CS_TYPE_POSTOR									  = "POST_ORDER";
    //Rules - type of rulesetdetail
    public static final String YFS_MULTIPLE_REQ_ALLOWED								  = "Y";
    /**
     * "Y" and "N" are Strings, not chars or booleans. The same letters are reused by the retry
     * flags, the order-release filter "N" and YFS_MAYBE's neighbours, so the letter only has
     * meaning with its field.
     */
    public static final String YFS_MULTIPLE_REQ_NOT_ALLOWED							  = "N";
    //Rules - retry constants
    public static final String YFS_RETRY_YES										  = "Y";
    public static final String YFS_RETRY_NO										  	  = "N";
    //Rules-Service constants
    public static final String YFS_TRAN_TYPE_CHARGE									  = "CHARGE";
    //Credit Card Receipting - Adjustment/Invoice types
    public static final String YFS_ADJUSTMENT_TYPE_CREDIT_MEMO						  = "CREDIT_MEMO";    
    /**
     * The credit and debit memo texts are shared by the adjustment types and the invoice types
     * below.
     */
    public static final String YFS_ADJUSTMENT_TYPE_DEBIT_MEMO						  = "DEBIT_MEMO";
    
    public static final String YFS_INVOICE_TYPE_CREDIT_MEMO							  = "CREDIT_MEMO";
    public static final String YFS_INVOICE_TYPE_DEBIT_MEMO							  = "DEBIT_MEMO";
    /**
     * Invoice types "SHIPMENT" and "RETURN" repeat the inventory adjustment and charge transaction
     * values.
     */
    public static final String YFS_INVOICE_TYPE_SHIPMENT							  = "SHIPMENT";
    public static final String YFS_INVOICE_TYPE_RETURN								  = "RETURN";
    public static final String YFS_INVOICE_TYPE_ORDER								  = "ORDER";
    public static final String YFS_INVOICE_TYPE_PRO_FORMA							  = "PRO_FORMA";

    /**
     * "ENTERPRISE" and "SUPPLIER" are also the financial organization types further down.
     * YFS_DELIVERY_CODE_MARKETPLACE, declared far below, extends this set.
     */
    public static final String YFS_DELIVERY_CODE_ENTERPRISE 						  = "ENTERPRISE";
    public static final String YFS_DELIVERY_CODE_SUPPLIER 							  = "SUPPLIER";
    public static final String YFS_DELIVERY_CODE_AGGREGATE 							  = "AGGREGATE";
    public static final String YFS_DELIVERY_CODE_CUSTOMER 							  = "CUSTOMER";

    /**
     * "DPK" ends with "PK", the code of YFS_KIT_CODE_PK, so an endsWith("PK") test matches both
     * kit codes.
     */
    public static final String YFS_KIT_CODE_LK						 				  = "LK";
	public static final String YFS_KIT_CODE_BUNDLE                                    = "BUNDLE";
	public static final String YFS_KIT_CODE_CK						 				  = "CK";
    /**
     * A sequence name sits among the kit codes but is not one of them.
     */
    public static final String YFS_INVOICE_NO_SEQ_NAME 			                      = "SEQ_YFS_INVOICE_NO";            
    public static final String YFS_KIT_CODE_DPK                                       = "DPK"; 
    public static final String YFS_KIT_CODE_PK                                        = "PK"; 	

    public static final String YFS_GIV_ORDER                  	                      = "GIV_ORDER"; 
    public static final String YFS_DATED_ORDER                                        = "DATED_ORDER";
    
    /**
     * An int count, 15, with no related constants here to combine it with.
     */
    public static final int    YFS_MAX_KIT_LINES									  = 15; 
    
    public static final String YFS_RULES_SET_ID										  = "SYSTEM";
    public static final String YFS_RULES_SET_NAME_INVENTORY_CHANGE	   				  = "INVENTORYCHANGE";

    /**
     * "UNPROCESSED_YFS".contains("PROCESSED_YFS") and endsWith("PROCESSED_YFS") are both true, and
     * the same holds for the GP pair. Only equals separates processed from unprocessed. "ERROR_GP"
     * has no matching YFS form.
     */
    public static final String INVENTORY_CHANGE_UNPROCESSED_YFS						  = "UNPROCESSED_YFS";
    public static final String INVENTORY_CHANGE_PROCESSED_YFS	            	 	  = "PROCESSED_YFS";
    public static final String INVENTORY_CHANGE_PROCESSED_GP	            	      = "PROCESSED_GP";
    public static final String INVENTORY_CHANGE_UNPROCESSED_GP						  = "UNPROCESSED_GP";
    public static final String INVENTORY_CHANGE_ERROR_GP							  = "ERROR_GP";


    public static final String YFS_FINANCIAL_ORG_TYPE_ENTERPRISE                      = "ENTERPRISE";
    public static final String YFS_FINANCIAL_ORG_TYPE_SUPPLIER                        = "SUPPLIER";

	/**
	 * The four handling codes are one-letter Strings: "A", "S", "B" and "N". A char such as 'A'
	 * never equals them, and "B" and "N" also appear in other groups.
	 */
	public static final String YFS_FINANCIAL_HANDLING_AUTHORIZATION                   = "A";
	public static final String YFS_FINANCIAL_HANDLING_SETTLEMENT                      = "S";
	public static final String YFS_FINANCIAL_HANDLING_BOTH                            = "B";
	public static final String YFS_FINANCIAL_HANDLING_NONE                            = "N";

	// Passport constants
	public static final String YFSJ_PROP_USEREXIT_CLASS							   	= "yfs.userexit.class";
	/**
	 * The class is named in a String rather than referenced as a type, so the compiler does not
	 * check it. A renamed or moved class breaks only when the name is resolved at run time, and
	 * the text must match package and class name exactly.
	 */
	public static final String YFSJ_PROP_DEFAULT_USEREXIT_CLASS						= "com.pelmevel.yfs.japi.YFSDefaultUserExits";
	public static final String YFSJ_LOGIN_ENCRYPTED									= "yfs.dblogin.encrypted";
	/**
	 * "text/html" carries no charset parameter, so an exact comparison with a header such as
	 * "text/html; charset=UTF-8" is false.
	 */
	public static final String YFSJ_CONTENT_TYPE_HTML				   			   	= "text/html";
	public static final String YFSJ_PRINTEXTENSION_CLASS				   			= "yfs.printextension.class";
	
	/**
	 * The driver class is held by name as text; if it is not on the classpath, that shows only
	 * when the name is resolved at run time.
	 */
	public static final String YFSJ_ORACLE_JDBC_DRIVER								= "oracle.jdbc.OracleDriver";
	public static final String YFSJ_PROP_DOCUMENT_CLASS							   	= "yfs.document.class";
    /**
     * Like the user-exit default, these two class names are plain text the compiler does not
     * check.
     */
    public static final String YFSJ_PROP_DEFAULT_DOCUMENT_CLASS                   	= "com.pelmevel.omp.business.document.YFSDocumentManagerImpl";
    public static final String YFSJ_PROP_DEFAULT_SINGLESIGNON_CLASS					= "com.pelmevel.util.YFCSingleSignonManagerImpl";
    
    /**
     * A property key; its value is not declared here.
     */
    public static final String YFSJ_PROP_CLOSE_MANIFEST_ONLINE						= "yfs.closemanifest.online";
    
    
    /**
     * The int 0 means continue with the default processing and 1 means customized. Both numbers
     * repeat the 0 and 1 of the order-processing constants below.
     */
    public static final int    YFS_CONTINUE_DEFAULT_PROCESSING                        = 0;
    public static final int    YFS_PROCESSING_CUSTOMIZED                              = 1;

    
    /**
     * A section name followed by three key names inside it; the paths and log setting they name
     * are not stored here.
     */
    public static final String YFS_USER_EXIT_SECTION_NAME				     		  = "YFS_USER_EXIT";
    public static final String YFS_LOG_USER_EXIT							   		  = "LOG_USER_EXIT";
    public static final String YFS_USER_EXIT_READ_PATH						 		  = "USER_EXIT_READ_PATH";
    public static final String YFS_USER_EXIT_WRITE_PATH						 		  = "USER_EXIT_WRITE_PATH";
    
    // Charge categories, names and record types
    public static final String YFS_CHARGE_CATEGORY_SHIPPING     = "Shipping";
	/**
	 * Charge categories are mixed case, such as "Shipping". equals is case-sensitive, so
	 * "SHIPPING" does not match, while equalsIgnoreCase does.
	 */
	public static final String YFS_CHARGE_CATEGORY_DISCOUNT     = "Discount";
	public static final String YFS_CHARGE_CATEGORY_CREDIT 		= "Credit";
	public static final String YFS_CHARGE_CATEGORY_DEBIT 		= "Debit";
	public static final String YFS_CHARGE_CATEGORY_LINE_PRICE	= "Price"; 
	
	/**
	 * Charge names "Return" and "Memo" are also mixed case, unlike the upper-case "RETURN" types
	 * elsewhere.
	 */
	public static final String YFS_CHARGE_NAME_RETURN			= "Return";
	public static final String YFS_CHARGE_NAME_MEMO				= "Memo";
	
	/**
	 * "ORD" equals YFS_INBOX_ORD, and "PO" equals YFS_SUPPLY_TYPE_PO, so these record types share
	 * text with other groups.
	 */
	public static final String YFS_CHARGE_RECORD_TYPE_ORDER		= "ORD";
	public static final String YFS_CHARGE_RECORD_TYPE_INVOICE	= "INV";
	public static final String YFS_CHARGE_RECORD_TYPE_PO		= "PO";
	
    // Order processing constants
    public static final int YFSOP_CANCEL         = 0;
    /**
     * Each of these int groups restarts at 0, so the 0 of YFSOP_CANCEL and the 0 of
     * YFSOP_SHIP_NO_COMPLETE are equal numbers with different meanings.
     */
    public static final int YFSOP_BACK_ORDER     = 1;
    
    /**
     * Three values from 0 to 2, laid out the same way as the single-node group below: 0 for none,
     * 1 at order level and 2 at line level.
     */
    public static final int YFSOP_SHIP_NO_COMPLETE     	  = 0;
    public static final int YFSOP_SHIP_ORDER_COMPLETE     = 1;
    public static final int YFSOP_SHIP_LINE_COMPLETE      = 2;
    
    public static final int YFSOP_SHIP_NO_SINGLE_NODE    	  = 0;
    public static final int YFSOP_SHIP_ORDER_SINGLE_NODE     = 1;
    public static final int YFSOP_SHIP_LINE_SINGLE_NODE      = 2;
  
    /**
     * A two-value int flag, 0 and 1.
     */
    public static final int YFSOP_HOLD_ALLOC_NOT_REQD   = 0;
    public static final int YFSOP_HOLD_ALLOC_REQD     	= 1;
    
    /**
     * The int 10000, distinct from the String YFS_INFINITE.
     */
    public static final int YFSOP_INFINITE     			= 10000;

	//AGENT related
	public static final String YFS_ARG_TOTAL_THREADS     		= "TotalThreads";
	/**
	 * Argument names are mixed case and matched exactly, including "ImportsysId" with its
	 * lower-case s.
	 */
	public static final String YFS_ARG_CURRENT_THREAD			= "CurrentThread";
	public static final String YFS_ARG_TOTAL_RECS_TO_PROCESS	= "TotalRecords";
	public static final String YFS_ARG_ALLOCATION_NATURE		= "OrderFilter";
	public static final String YFS_ARG_IMPORT_SYSID				= "ImportsysId";
	/**
	 * An int per-loop count, separate from YFS_MAX_SA_TO_BE_PROCESSED.
	 */
	public static final int YFS_AGENT_RECS_PER_LOOP				= 5000;
	
	/**
	 * YFS_DEMAND_TYPE_ALLOCATED_FOR_RELEASE holds "DEMAND_FOR_RELEASE", and BACKORDER has no
	 * underscore, unlike the modification type "BACK_ORDER".
	 */
	public static final String YFS_DEMAND_TYPE_RESERVED					= "RESERVED";
	public static final String YFS_DEMAND_TYPE_OPEN_ORDER				= "OPEN_ORDER";
	public static final String YFS_DEMAND_TYPE_ALLOCATED				= "ALLOCATED";
	public static final String YFS_DEMAND_TYPE_ALLOCATED_FOR_RELEASE	= "DEMAND_FOR_RELEASE";
	public static final String YFS_DEMAND_TYPE_SCHEDULED				= "SCHEDULED";
	public static final String YFS_DEMAND_TYPE_BACKORDER				= "BACKORDER";
	
	
	/**
	 * The on-hand-held type holds only "HELD", not text beginning with "ONHAND".
	 */
	public static final String YFS_SUPPLY_TYPE_ONHAND                        = "ONHAND";
	public static final String YFS_SUPPLY_TYPE_ONHAND_HELD                   = "HELD";
	public static final String YFS_SUPPLY_TYPE_PO                        	 = "PO";
	public static final String YFS_SUPPLY_TYPE_INFO                        = "INFO";
	
	/**
	 * MARKETPLACE belongs with the delivery codes declared earlier.
	 */
	public static final String YFS_DELIVERY_CODE_MARKETPLACE = "MARKETPLACE";
	/**
	 * Three-letter freight terms; YFS_FREIGHT_TERMS_PREPAID, declared far below, is a longer value
	 * in the same family.
	 */
	public static final String YFS_FREIGHT_TERMS_CIF		   = "CIF";
	public static final String YFS_FREIGHT_TERMS_FOB		   = "FOB";
	public static final String YFS_FREIGHT_TERMS_CFR		   = "CFR";
	
	
	/**
	 * Each of the six reserve statuses repeats the "RESERVE_STATUS_" prefix in its value, so the
	 * suffix alone is not a valid value.
	 */
	public static final String YFS_RESERVE_STATUS_BACKORDER	  = "RESERVE_STATUS_BACKORDER";
	public static final String YFS_RESERVE_STATUS_BOOKED	      = "RESERVE_STATUS_BOOKED";
	public static final String YFS_RESERVE_STATUS_NONE	      = "RESERVE_STATUS_NONE";
	public static final String YFS_RESERVE_STATUS_ALLOCATED	      = "RESERVE_STATUS_ALLOCATED";
	public static final String YFS_RESERVE_STATUS_CANCEL	      = "RESERVE_STATUS_CANCEL";
	public static final String YFS_RESERVE_STATUS_SHIPPED	      = "RESERVE_STATUS_SHIPPED";
	
	public static final String YFS_EXCEPTION_REASSIGNED = "REASSIGNED";
	

	//Transportation/carrier types
	public static final String YFS_CARRIER_TYPE_TL      = "TL";
	/**
	 * "Others" is mixed case, while the other carrier types are upper case; matching is
	 * case-sensitive.
	 */
	public static final String YFS_CARRIER_TYPE_LTL     = "LTL";
	public static final String YFS_CARRIER_TYPE_OTHERS  = "Others";
	public static final String YFS_CARRIER_TYPE_PARCEL  = "PARCEL";
	
	//Process New Types (Order release)
	public static final String YFS_PROCESS_NEW_ORDERS_ONLY  = "N";
	/**
	 * "N", "B" and "A" are Strings shared with other single-letter groups, for example "N" as
	 * YFS_MULTIPLE_REQ_NOT_ALLOWED.
	 */
	public static final String YFS_PROCESS_BACK_ORDERS_ONLY	= "B";
	public static final String YFS_PROCESS_ALL_ORDERS		 = "A";

	//Recurrence Transaction Type
	public static final String YFS_RECURRENCE_TRANSACTION_TYPE_ORDER	= "ORDER";
	
	//Query Metadata Template Path
	public static final String YFS_QUERY_TEMPLATE_XML_PATH				= "/template/api";
	/**
	 * Unlike the '/'-terminated paths near the top, neither of these template paths ends in '/',
	 * so joining a file name needs its own separator.
	 */
	public static final String YFS_QUERY_EXTEND_XML_PATH				= "/template/xml";
	
	/**
	 * "M" adds a third letter beside the "Y" and "N" flags.
	 */
	public static final String YFS_MAYBE								= "M";
	
	
	public static final String YRET_SEQUENCE							= "SEQ_YFS_RETURNS";
	
	// Dependency shipping rule types
	public static final String YFS_DEPENDENCY_SHIPPING_RULE_SHIP_TOGETHER 	= "01";
	/**
	 * Dependency rules use "01" and "02", round-off rules use "00" to "02", and date drivers use
	 * "01" and "02". "00" appears only among the round-off rules.
	 */
	public static final String YFS_DEPENDENCY_SHIPPING_RULE_DELIVER_TOGETHER 	= "02";
	public static final String LINE_ITEM_DEPENDENCY_ROUND_OFF_RULE_FALSE		= "00";
	public static final String LINE_ITEM_DEPENDENCY_ROUND_OFF_RULE_UP 			= "01";
	public static final String LINE_ITEM_DEPENDENCY_ROUND_OFF_RULE_DOWN			= "02";
	public static final String YFS_DRIVER_SHIP_DATE								= "01";
	public static final String YFS_DRIVER_DELIVERY_DATE							= "02"; 
	
	
    /**
     * These hold template names as text, not template content.
     */
    public static final String YFS_SPLIT_LINE_TEMPLATE =  "SplitLineDefaultTemplate";
    
    public static final String YFS_SPLIT_LINE_ITEM_SUBSTITUTION_TEMPLATE =  "SplitLineItemSubstitutionTemplate"; 

	/**
	 * Here "02" is the cancel value and "01" the unschedule value, which is the reverse of their
	 * declaration order.
	 */
	public static final String YFS_CANCEL_FROM_PARENT = "02";
	public static final String YFS_UNSCHEDULE_FROM_PARENT = "01";

	/**
	 * Same text as YFS_MODIFICATION_TYPE_SPLIT_LINE, so the two pass every equals test alike.
	 */
	public static final String YFS_MODIFICATION_TYPE_SPLIT_LINE_NO_ADD		= "SPLIT_LINE";
	public static final String YFS_MODIFICATION_TYPE_ADJUSTMENTS			= "ADJUSTMENTS";
	
	/**
	 * A template name looked up by this exact text.
	 */
	public static final String YFS_TEMPLATE_GET_ORDER_LINE_INTERNAL_USE	  =  "getOrderLine_InternalUse";


	/**
	 * The display length 4 and the star count 12 sum to 16.
	 */
	public static final int    YFS_DISPLAY_CREDIT_CARD_NO_LENGTH            = 4;
	public static final int    YFS_DISPLAY_CREDIT_CARD_NO_STARS             = 12;
	/**
	 * The same number, 4, as the card display length, held in a separate constant.
	 */
	public static final int    YFS_PAYMENT_DISPLAY_VALUE_LENGTH             = 4;
	
	/**
	 * A template name like the split-line ones above.
	 */
	public static final String YFS_RECEIPT_LINE_TEMPLATE =  "ReceiveKitLineDefaultTemplate";

    /**
     * Task statuses are four-digit strings of equal length, so String.compareTo orders them as
     * their numbers: "1050" < "1200" < "1300" < "1400" < "2000" < "9000".
     */
    public static final String YCP_TASK_STATUS_DRAFT 				= "1050";
    public static final String YCP_TASK_STATUS_SUGGESTED 			= "1200";
    public static final String YCP_TASK_STATUS_INPROGRESS	 		= "1300";
    public static final String YCP_TASK_STATUS_HELD	 				= "1400";
    public static final String YCP_TASK_STATUS_COMPLETED	 		= "2000";
    public static final String YCP_TASK_STATUS_CANCELED	 			= "9000";
	/**
	 * One-letter hold reasons "Z" and "R", distinct from all the other single letters here.
	 */
	public static final String YCP_HOLD_TASK_DUE_TO_INV_SHORTAGE 	= "Z";
	public static final String YCP_HOLD_TASK_DUE_TO_LOC_CAPACITY 	= "R";
    
	/**
	 * "S" and "B" are Strings. "B" equals YFS_FINANCIAL_HANDLING_BOTH and
	 * YFS_PROCESS_BACK_ORDERS_ONLY.
	 */
	public static final String YFS_SOMETIME  = "S";
	public static final String YFS_BOTH  = "B";

	// Item group codes
	
	public static final String ITEM_GROUP_CODE_DELIVERY = "DS";
	/**
	 * These item group codes are the prefixes of the association-check modification types above.
	 */
	public static final String ITEM_GROUP_CODE_SERVICE = "PS";
	public static final String ITEM_GROUP_CODE_SHIPPING = "PROD";
	
	// Purpose constants
	
	public static final String SOURCING_PURPOSE = "SOURCING";
	/**
	 * The purpose values are upper-case words; VAS is the shortest.
	 */
	public static final String PRICING_PURPOSE = "PRICING";
	public static final String RESOURCE_POOL_PURPOSE = "RESOURCE_POOL";
	public static final String PROCUREMENT_PURPOSE = "PROCUREMENT";
	public static final String VAS_PURPOSE = "VAS";
	
	/**
	 * Preference purposes repeat their own name in the value, for example "SHIPPING_PREFERENCE".
	 */
	public static final String YFS_PURPOSE_RECEIVING_PREF = "RECEIVING_PREFERENCE";
	public static final String YFS_PURPOSE_SHIPPING_PREF = "SHIPPING_PREFERENCE";
	public static final String YFS_PURPOSE_ROUTING_GUIDE_CLASS = "ROUTING_GUIDE_CLASS";
	
	public static final String YFS_APPT_STATUS_INVALID = "INVALID";
	
	/**
	 * Values end in "ITEM", not in the "ASSC" that ends the field names.
	 */
	public static final String YFS_MODIFICATION_TYPE_ADD_SER_PROD_ITEM_ASSC	      =  "ADD_SER_PROD_ITEM";
    public static final String YFS_MODIFICATION_TYPE_REMOVE_SER_PROD_ITEM_ASSC	  =  "REMOVE_SER_PROD_ITEM";
    
    /**
     * "DC" is upper case and "Store" is mixed case; matching is case-sensitive.
     */
    public static final String YFS_NODE_TYPE_DC = "DC";
    public static final String YFS_NODE_TYPE_STORE = "Store";
    
    // HotSKU constants
    
    public static final String YFS_USE_HOTSKU_FEATURE = "yfs.hotsku.useHotSKUFeature";
    /**
     * All hot-SKU keys share the prefix "yfs.hotsku." and use camel case after it, which differs
     * from the field names, for example "keepAsHotSku". Only key names are held here.
     */
    public static final String YFS_USE_TIME_OUT_LOCKING = "yfs.hotsku.useTimeOutLocking";
    public static final String YFS_NUM_REQUESTS_IN_TRACKING_WINDOW_TO_KEEP_AS_HOT_SKU = "yfs.hotsku.numRequestsInTrackingWindowToKeepAsHotSku";
    public static final String YFS_NUM_ABNORMAL_LOCK_FOR_SWITCH_TO_HOT_SKU = "yfs.hotsku.numberOfAbnormalLocksForSwitchToHotSKU";
    public static final String YFS_QTY_MULTIPLIER = "yfs.hotsku.qtyMultiplier";
    public static final String YFS_SECONDS_TO_CLASSIFY_AS_ABNORMAL_TIME = "yfs.hotsku.secondsToClassifyAsAbnormalTime";
    public static final String YFS_WINDOW_TIME_IN_MINUTES =  "yfs.hotsku.windowTimeInMinutes";
    public static final String YFS_HIGH_REQUEST_QTY_MULTIPLIER = "yfs.hotsku.highRequestQuantityMultiplier";
    public static final String YFS_MAX_ITEM_MAP_SIZE_IN_MEMORY =  "yfs.hotsku.maxItemMapSizeInMemory";
    public static final String YFS_SHOW_EXTRA_MESSAGES_AS_INFO =  "yfs.hotsku.showExtraMessagesAsInfo";
    public static final String YFS_ITEM_MAP_PURGE_LEAD_TIME =  "yfs.hotsku.itemMapPurgeLeadTime";

	// quantity string constants.
    public static final String YFS_QUANTITY_GTE_ZERO = "QUANTITY >= 0";
    /**
     * The four strings pair as complements: for any number, exactly one of ">= 0" and "< 0" holds,
     * and likewise for "> 0" and "<= 0".
     */
    public static final String YFS_QUANTITY_GT_ZERO = "QUANTITY > 0";
    public static final String YFS_QUANTITY_LTE_ZERO = "QUANTITY <= 0";
    public static final String YFS_QUANTITY_LT_ZERO = "QUANTITY < 0";
    
    public static final String YFS_UOM_TYPE_TIME = "TIME";
    /**
     * The value repeats the field name, so the constant and the literal "OLD_SHIP_TO_KEY" are the
     * same key.
     */
    public static final String YFS_OLD_SHIP_TO_KEY = "OLD_SHIP_TO_KEY";
    
    /**
     * A dotted property key like the other yfs.* keys; no default is declared here.
     */
    public static final String YFS_CONFIRM_BATCH_ONLINE = "yfs.confirmbatch.online";
	
	/**
	 * "INBOUND" and "OUTBOUND" differ by their first letters, so a contains("BOUND") test matches
	 * both.
	 */
	public static final String YFS_ROUTING_TYPE_INBOUND = "INBOUND";
	public static final String YFS_ROUTING_TYPE_OUTBOUND = "OUTBOUND";
	public static final String YFS_FREIGHT_TERMS_PREPAID = "PREPAID";
	
	/**
	 * The order codes "01" and "02" swap which party comes first.
	 */
	public static final String YFS_FIRST_BUYER_THEN_ENTERPRISE = "01";
	public static final String YFS_FIRST_ENTERPRISE_THEN_BUYER = "02";
	/**
	 * Routing guide states run "01" to "03", and routing sources run "01" to "04"; the same digits
	 * mean different things in each group.
	 */
	public static final String YFS_ROUTING_GUIDE_IS_MAINTAINED = "01";
	public static final String YFS_ROUTING_GUIDE_IS_DYNAMIC = "02";
	public static final String YFS_ROUTING_GUIDE_IS_NOT_MAINTAINED = "03";
	public static final String YFS_ROUTING_SOURCE_YANTRA_ASSIGNED = "01";
	public static final String YFS_ROUTING_SOURCE_PRE_ASSIGNED = "02";
	public static final String YFS_ROUTING_SOURCE_ASSIGNED_EXTERNALLY = "03";
	public static final String YFS_ROUTING_SOURCE_USER_ASSIGNED = "04";
	
	/**
	 * 1 and 2 are single bits, while 7 is 1|2|4. So 7 & 1 is 1 and 7 & 2 is 2, and a mask test
	 * with & treats 7 as covering both others.
	 */
	public static final int YFS_NODE_TAG_TRACKING_INVENTORY_BIT = 7;
	public static final int YFS_NODE_TAG_TRACKING_RECEIVING_BIT = 1;
	public static final int YFS_BUYER_TAG_TRACKING_SHIP_BIT = 2;
	/**
	 * The operation values repeat the tag bits above exactly: 7, 1 and 2.
	 */
	public static final int YFS_NODE_OPERATION_INVENTORY = 7;
	public static final int  YFS_NODE_OPERATION_RECEIVING = 1;
	public static final int  YFS_NODE_OPERATION_SHIPPING = 2;
	/**
	 * "HR" is a two-letter unit code, separate from YFS_UOM_TYPE_TIME.
	 */
	public static final String YFS_TIME_UOM_HOUR = "HR"; 
	
	   //Event constants 
    public static final String YFS_DRAFT_ORDER_CREATE   =  "DRAFT_ORDER_CREATE";	
    /**
     * "DRAFT_ORDER_CREATE".endsWith("ORDER_CREATE") is true, so only equals tells the draft event
     * from the plain one.
     */
    public static final String YFS_ORDER_CREATE			=  "ORDER_CREATE";	

    /**
     * "03" here has meaning only as an access mode, not as any of the other "03" codes.
     */
    public static final String YFS_CUST_ACCESS_MODE_RESTRICTED_BY_TEAM = "03";

}
