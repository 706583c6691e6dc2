/*
 * Holds string constants whose texts name fields, lists, keys, status and action codes, API names
 * and template paths for orders, payments, shipping, inventory, returns, catalogs and tasks; it
 * has no methods and no state. Interface fields are implicitly public, static and final, so code
 * reads them through the interface name or by implementing it. Each is a compile-time constant
 * that javac copies into every class that refers to it, so a changed value reaches those classes
 * only when they are recompiled. Many constants share their text with another, and such pairs
 * cannot be told apart once used as map keys or switch labels.
 */
package com.pelmevel.shared.ycp;

import com.pelmevel.shared.plt.PLTSharedAPILiterals;

/**
 * Extending PLTSharedAPILiterals makes each constant declared there reachable through this type as
 * well, so an implementing class can use both sets unqualified. A field declared here with the
 * same name as an inherited one hides it, and a class that inherits one field name from two
 * unrelated interfaces cannot use that name unqualified without a compile error for ambiguity.
 */
public interface YSharedAPILiterals extends PLTSharedAPILiterals
{

	/**
	 * Like every field in this interface, this is a constant expression, so it can serve as a case
	 * label in a switch on a String. Two constants with equal text, such as YFS_SHIPPED_QTY and
	 * YFS_QUANTITY_SHIPPED, cannot both label cases in one switch, because javac rejects duplicate
	 * labels.
	 */
	final  String YFS_ERROR_INFO						     		= "ErrorInfo";
	/* Non Common Code Constants */
	final  String YFS_ACCOUNT_NO						     		= "AccountNo";
	/**
	 * String.equals is case-sensitive, so a lookup with this constant matches "ConfirmDraftOrder"
	 * only as written; "confirmDraftOrder" is a different key. The same holds for every value
	 * here, and several values in this interface differ from one another only in letter case.
	 */
	final  String YFS_CONFIRM_DRAFT_ORDER				     		= "ConfirmDraftOrder";
	/**
	 * The four ModificationReference constants differ only in their last digit, 1 through 4, with
	 * no separator before it; a name built as "ModificationReference" + i equals a declared value
	 * only for i from 1 to 4, while the Reference_, InternalReference and ExternalReference
	 * families run to 5.
	 */
	final  String YFS_MODIFICATION_REFERENCE1			     		= "ModificationReference1";
	final  String YFS_MODIFICATION_REFERENCE2			     		= "ModificationReference2";
	final  String YFS_MODIFICATION_REFERENCE3			     		= "ModificationReference3";
	final  String YFS_MODIFICATION_REFERENCE4			     		= "ModificationReference4";
	/**
	 * The acknowledgement names pair a plural list name with a singular member name,
	 * "AckShipmentAdvices" with "AckShipmentAdvice" and "AckLines" with "AckLine", each pair
	 * differing by one trailing letter; YFS_ACK_TRAIL and YFS_ACKNOWLEDGEMENTTYPE spell the word
	 * out in full instead of using "Ack".
	 */
	final  String YFS_ACK_TRAIL						         		= "AcknowledgementTrail";
	final  String YFS_ACKSHIPMENTADVICES			         		= "AckShipmentAdvices";
	final  String YFS_ACKSHIPMENTADVICE								= "AckShipmentAdvice";
	final  String YFS_ACKNOWLEDGEMENTTYPE							= "AcknowledgementType";
	/**
	 * YFS_REJECT and YFS_ACCEPT hold capitalised words, while YFS_AUTHORIZED and YFS_CHARGED hold
	 * all upper-case ones; a case-sensitive comparison with YFS_ACCEPT rejects both "ACCEPT" and
	 * "accept", so text from elsewhere must match this spelling exactly or be compared with
	 * equalsIgnoreCase.
	 */
	final  String YFS_REJECT											= "Reject";
	final  String YFS_ACCEPT											= "Accept";
	final  String YFS_REJECTREASON				     				= "RejectReason";
	final  String YFS_ACKLINES				     					= "AckLines";
	final  String YFS_TOTALACKLINES				     				= "TotalAckLines";
	final  String YFS_ACKLINE				     					= "AckLine";
	/**
	 * The three Proposed names cover ship date, unit price and quantity; no other value in this
	 * interface starts with "Proposed", so a startsWith test on that prefix selects exactly these
	 * three.
	 */
	final  String YFS_PROPOSEDSHIPDATE				     			= "ProposedShipDate";
	final  String YFS_PROPOSEDUNITPRICE				     			= "ProposedUnitPrice";
	final  String YFS_PROPOSEDQUANTITY				     			= "ProposedQuantity";

	final  String YFS_ITEM_GROUP_CODE									= "ItemGroupCode";
	final  String YFS_ACTUAL_FREIGHT_CHARGE					    		= "ActualFreightCharge";
	final String YFS_ADDITIONAL_MSG							     		= "AdditionalMessage";
	final  String YFS_ADDRESS_OVERRIDE_FLAG					     		= "AddressOverrideFlag";
	final  String YFS_ADJUSTMENT_TYPE								    = "AdjustmentType";
	final  String YFS_ADJUSTMENT_AMOUNT								    = "AdjustmentAmount";

	final  String YFS_ALLOCATED_DATE                                    = 	"AllocatedDate";
	final String YFS_ALLOCATED_QTY                                      =    "AllocatedQty";

	final String YFS_ALLOCATION_RULE_ID									=	 "AllocationRuleID";
	final String YFS_ALL_ITEMS											=  "AllItems";
	final String YFS_AMOUNT_COLLECTED									= "AmountCollected";
	final String YFS_AMOUNT_COLLECTED_THROUGH_AR						= "CollectedThroughAR";
	final String YFS_AMOUNT_PROCESSED									= "AmountProcessed";
	final  String YFS_APPOINTMENT_NO									= "AppointmentNo";
	/**
	 * YFS_ATD_ROOT and YFS_ATD_ROOT_NODE hold the same text. Equal string literals are interned to
	 * one String object, so YFS_ATD_ROOT == YFS_ATD_ROOT_NODE is true, but text read at run time
	 * is a separate object, so comparisons against such text must use equals.
	 */
	final  String YFS_ATD_ROOT											= 	 "AvailableToDeliver";
	final  String YFS_ATD_ROOT_NODE										= 	 "AvailableToDeliver";

	/**
	 * The ATP names form two pairs, "Current" with "CurrentItems" and "Future" with "FutureItems",
	 * each a single name beside its list name. YFS_CURRENT_ITEM and YFS_FUTURE_ITEM, declared
	 * further down, add "CurrentItem" and "FutureItem", so "Current" begins three values and a
	 * startsWith test on it is not selective.
	 */
	final  String YFS_ATP_CURRENT_ELEMENT								= "Current";
	final  String YFS_ATP_CURRENT_ITEMS									= "CurrentItems";
	final  String YFS_ATP_FUTURE_ELEMENT								= "Future";
	final  String YFS_ATP_FUTURE_ITEMS									= "FutureItems";

	final  String YFS_ATP_ROOT_NODE										= "AvailableToPromise";
	/**
	 * These four audit label values end with a space, so concatenation needs no separator:
	 * YFS_AUDIT_OLD_VAL + "5" yields "Old Value 5" and YFS_AUDIT_KEY_VAL + "K1" yields "Key Value
	 * K1". Calling trim() on them, or comparing them with text that lacks the space, gives a
	 * different result.
	 */
	final  String YFS_AUDIT_KEY_VAL                             		= "Key Value ";
	final  String YFS_AUDIT_LEVEL                               		= "Audit Level ";
	final  String YFS_AUDIT_NEW_VAL                             		= "New Value ";
	final  String YFS_AUDIT_OLD_VAL                             		= "Old Value ";
	/**
	 * Unlike the four audit label values just above, this value contains no spaces, so trim()
	 * leaves it unchanged and it can be compared directly with trimmed input.
	 */
	final  String YFS_AUDIT_TRANSACTION_ID			                	= "AuditTransactionId";

	final  String YFS_AUTHORIZATION_EXPIRATION_DATE						= "AuthorizationExpirationDate";
	final String  YFS_AUTHORIZATION_ID                                  =  "AuthorizationID";

	final  String YFS_AUTHORIZED                          			    = "AUTHORIZED";

	final  String YFS_AUTHORIZED_AMOUNT									= "AuthorizedAmount";
	final  String YFS_AUTHORIZED_INFO_SENT_FLAG							= "AuthorizationInformationSentFlag";

	/**
	 * The seven Auth values all begin with "Auth". YFS_AUTH_AMOUNT ("AuthAmount") differs from
	 * YFS_AUTHORIZED_AMOUNT ("AuthorizedAmount") and from YFS_REQUESTED_AUTH_AMOUNT
	 * ("RequestedAuthAmount"), so each selects its own name and none can stand in for another.
	 */
	final	String YFS_AUTH_AMOUNT										   =	"AuthAmount";
	final String YFS_AUTH_AVS                                              =    "AuthAVS";
	final String YFS_AUTH_CODE                                              =    "AuthCode";
	/**
	 * The Code, Flag and Message triple recurs with the prefixes InternalReturn and TranReturn
	 * further down; the three families differ only in that prefix, so code that switches from one
	 * family to another must change all three constants together.
	 */
	final String YFS_AUTH_RETURN_CODE                                        =   "AuthReturnCode";
	final String YFS_AUTH_RETURN_FLAG                                      =    "AuthReturnFlag";
	final String YFS_AUTH_RETURN_MESSAGE                                   =    "AuthReturnMessage";
	final String YFS_AUTH_TIME                                             =    "AuthTime";

	/**
	 * YFS_AVAIL_DATE, YFS_AVAIL_QTY and YFS_AVAIL_REF below look like short forms of these three,
	 * but only YFS_AVAIL_REF has the same text as its long form. YFS_AVAIL_DATE holds
	 * "DateAvailable" and YFS_AVAIL_QTY holds "AvailableQuantity", so they select different names
	 * from YFS_AVAILABLE_DATE and YFS_AVAILABLE_QTY.
	 */
	final  String YFS_AVAILABLE_DATE									= 	 "AvailableDate";
	final  String YFS_AVAILABLE_QTY										= 	 "AvailableQty";
    /**
     * The AtGIV and AtShipNode suffixes appear again on YFS_HELD_QTY_AT_GIV and
     * YFS_HELD_QTY_AT_SHIP_NODE, giving parallel available and held pairs whose texts differ only
     * in their leading word.
     */
    final  String YFS_AVAILABLE_QTY_AT_GIV                              =   "AvailableQtyAtGIV";
    final  String YFS_AVAILABLE_QTY_AT_SHIP_NODE                        =   "AvailableQtyAtShipNode";
	final  String YFS_AVAILABLE_REFERENCE								= 	 "AvailableReference";
	final String  YFS_AVAIL_DATE                                       =   "DateAvailable";
	final String  YFS_AVAIL_QTY                                        =   "AvailableQuantity";
	final String  YFS_AVAIL_REF                                        =    "AvailableReference";

	/**
	 * Three back-order quantity names hold different text: "BackOrderedQty" here,
	 * "BackOrderedQuantity" in YFS_BACKORDERED_QUANTITY and "TotalBackOrderedQty" in
	 * YFS_TOTAL_BACKORDERED_QTY; the Qty and Quantity forms are not interchangeable under equals.
	 */
	final  String YFS_BACKORDERED_QTY		                             =   "BackOrderedQty";

	/**
	 * Bill-to constant names are spelt with either BILLTO or BILL_TO, but every value begins with
	 * "BillTo", so the constant name does not predict the value's shape; for example
	 * YFS_BILLTO_FIRST_NAME holds "BillToFirstName" and YFS_BILL_TO_NAME holds "BillToName".
	 */
	final  String YFS_BILLTO_ADDRESS_KEY                                 =    "BillToAddressKey";
	final String  YFS_BILL_TO_DAY_PHONE_NO                             =         "BillToDayPhoneNo";
	final  String YFS_BILLTO_DAY_FAX_NO                                  =         "BillToDayFaxNo";
	final String  YFS_BILL_TO_EVENING_PHONE_NO                          =    "BillToEveningPhoneNo";
	final  String YFS_BILLTO_FIRST_NAME                                    =      "BillToFirstName";
	final  String YFS_BILLTO_LAST_NAME                                    =      "BillToLastName";
	final String  YFS_BILLTO_PERSON_ID                                    =      "BillToPersonID";
	/**
	 * Because "BillTo" begins every bill-to value in this interface, including
	 * "BillToCustomerAddress" and "BillToContactAddress" further down, a startsWith test with
	 * YFS_BILL_TO matches all of them, and only equals singles out this one.
	 */
	final  String YFS_BILL_TO											= 	 "BillTo";
	final  String YFS_BILL_TO_ACCOUNT_NO								= 	 "BillToAccountNo";
	final  String YFS_BILL_TO_ADDRESS_LINE1								= 	 "BillToAddressLine1";
	final  String YFS_BILL_TO_CITY										= 	 "BillToCity";
	final  String YFS_BILL_TO_COUNTRY									= 	 "BillToCountry";
	/**
	 * YFS_BILL_TO_DAY_PHONE holds "BillToDayPhone" while YFS_BILL_TO_DAY_PHONE_NO holds
	 * "BillToDayPhoneNo"; the shorter text is a prefix of the longer, so startsWith with it
	 * matches both and only equals tells them apart.
	 */
	final  String YFS_BILL_TO_DAY_PHONE									= 	 "BillToDayPhone";
	final  String YFS_BILL_TO_EMAIL_ID									= 	 "BillToEMailID";
	final  String YFS_BILL_TO_ID										= 	 "BillToID";
	final  String YFS_BILL_TO_KEY										= 	 "BillToKey";
	final  String YFS_BILL_TO_NAME										= 	 "BillToName";
	final  String YFS_BILL_TO_STATE										= 	 "BillToState";
	final  String YFS_BILL_TO_ZIP_CODE								    = 	 "BillToZipCode";

	final String  YFS_BOL_NO                                               =                "BolNo";
	/**
	 * The value spells Cancelled with two l's, while YFS_CANCELED_QUANTITY holds
	 * "CanceledQuantity" with one and YFS_TOTAL_CANCELLED_QTY holds "TotalCancelledQty" with two;
	 * referencing the constant, rather than retyping the text, keeps the spelling that each name
	 * needs.
	 */
	final  String YFS_CANCELED_QTY                                         =            "CancelledQty";
	final  String YFS_CANCEL_RESERVATION                                   =           "CancelReservation";

	/**
	 * Carrier account numbers have four distinct texts here: "CustCarrierAccountNo",
	 * "CARRIER_ACCOUNT_NO", "CarrierAccountNo" and, further down, "CustCarrierAcctNo" in
	 * YFS_CUSTCARRIER_ACCOUNT_NO. YRET_RS_CUSTCARRIER_ACCOUNT_NO repeats this constant's text,
	 * while YRET_CUSTCARRIER_ACCOUNT_NO holds "CustCarrier_Account_No".
	 */
	final  String YFS_CUST_CARRIER_ACCOUNT_NO                              =            "CustCarrierAccountNo";
	/**
	 * This value is upper case with underscores, the same style as YFS_CHARGE_TRANSACTION_KEY and
	 * YFS_USED_AUTHORIZED_AMOUNT, unlike the camel-case values around it; it therefore never
	 * equals "CarrierAccountNo", even under equalsIgnoreCase, because of the underscores.
	 */
	final String  YFS_CARRIER_ACCOUNT_NO     								= "CARRIER_ACCOUNT_NO";
	final  String YFS_CARRIER_ACC_NO                                             =        "CarrierAccountNo";
	final  String YFS_CARRIER_KEY                                                 =         "CarrierKey";
	final String  YFS_CARRIER_SERVICE_ALIAS                                       =       "CarrierServiceAlias";
	final  String YFS_CARRIER_SERVICE_CODE                                          =                "CarrierServiceCode";
	final String  YFS_CARRIER_SERVICE_DESC                                          =                "CarrierServiceDesc";
	final  String YFS_CARRIER_SERVICE_KEY 										    ="CarrierServiceKey";
	final String  YFS_MINIMUM_TRANSIT_DAYS                                       = "MinimumTransitDays";
	final  String YFS_MAXIMUM_TRANSIT_DAYS                                       = "MaximumTransitDays";

	final  String YFS_CC_TRANS                                                    =    "CreditCardTransaction";
	/**
	 * "Charge" is the start of many other values, among them "Charges", "ChargeType",
	 * "ChargeAmount" and "ChargedActualFreight", so only equals singles out YFS_CHARGE. The header
	 * and line forms that follow come in singular and plural pairs that differ by a trailing "s".
	 */
	final String  YFS_CHARGE													=	"Charge";
	final	String YFS_HEADER_CHARGE											=		"HeaderCharge";
	final	String YFS_HEADER_CHARGES											=	"HeaderCharges";
	final	String YFS_LINE_CHARGE												=	"LineCharge";
	final	String YFS_LINE_CHARGES												=	"LineCharges";
	/**
	 * "CHARGED" is upper case, so it does not equal the "Charged" at the start of
	 * YFS_CHARGED_ACTUAL_FREIGHT, and even equalsIgnoreCase would not match the two, since that
	 * value continues past "Charged".
	 */
	final  String YFS_CHARGED                                                    ="CHARGED";
	final String  YFS_CHARGES                                                  =     "Charges";
	final  String YFS_CHARGES_LIST                                             =     "ChargesList";
	final String  YFS_CHARGE_CATEGORY                                        =      "ChargeCategory";
	final  String YFS_CHARGE_NAME                                        =      "ChargeName";
    /**
     * Charge amount comes as a whole, a per-unit and a per-line name; the same whole, PerUnit and
     * PerLine split recurs for handling, personalize and shipping charges and costs, and for
     * discount amount, so each of those families has three names to keep in step.
     */
    final  String YFS_CHARGED_ACTUAL_FREIGHT                             =      "ChargedActualFreight";
    final  String YFS_CHARGE_ACTUAL_FREIGHT_FLAG                         =        "ChargeActualFreightFlag";
    final  String YFS_CHARGE_AMOUNT                                      = "ChargeAmount";
    final  String YFS_CHARGE_PER_UNIT                                      = "ChargePerUnit";
    final  String YFS_CHARGE_PER_LINE                                      = "ChargePerLine";
    final  String YFS_CHARGE_TRANSACTION_DETAILS                          =     "ChargeTransactionDetails";
    final  String YFS_CHARGE_TRANSACTION_DETAIL                          =    "ChargeTransactionDetail";
    /**
     * This value is upper case with underscores, while the neighbouring ChargeTransactionDetail
     * and ChargeTransactionDetails values are camel case, so the key text cannot be produced from
     * the detail texts by changing case alone.
     */
    final  String YFS_CHARGE_TRANSACTION_KEY                             = "CHARGE_TRANSACTION_KEY";
	final  String YFS_CHARGE_TYPE                                        = "ChargeType";
	/**
	 * The constant names say CHEQUE while these values say "Check"; YRET_CHEQUE_NO holds
	 * "Cheque_No" and YRET_RS_CHEQUE_NO holds "ChequeNo", so the three cheque-number constants
	 * hold three different texts.
	 */
	final String  YFS_CHEQUE_NO                                          =      "CheckNo";
	final String  YFS_CHEQUE_REFERENCE                                   =      "CheckReference";
	/**
	 * YFS_MASTER_DATA_CODE holds the same "Code", so the two are one key to equals and to a
	 * HashMap. "Code" is also the start of "CodeValue", "CodeType" and the code description
	 * values, so a startsWith test on it is not selective.
	 */
	final  String YFS_CODE                                             =  "Code";
	final String  YFS_COLLECTED_EXTERNALLY                                   =              "CollectedExternally";

	final String  YFS_COLLECTION_DETAIL                                   =              "CollectionDetail";

	final  String YFS_COLLECTION_DETAILS                                   =                  "CollectionDetails";
	final  String YFS_COLLECTION_STATUS                                   =                 "CollectionStatus";
	final  String YFS_COMMISION_PERCENTAGE                                =                 "CommisionPercentage";
	final  String YFS_COMMISSION_ACCOUNT_NO                               =                 "CommisionAccountNo";

	final String  YFS_COMMISSION_PERCENTAGE                              =                  "CommissionPercentage";
	final String  YFS_COMMISSION_TO                                      =                 "CommissionTo";
	final String  YFS_COMPLETE_INVENTORY_FLAG                            =          "CompleteInventoryFlag";
	final  String YFS_INVENTORY_BY_ITEM_FLAG                              = "InventoryByItemFlag";
	/**
	 * The contact values use the same eight suffixes as the bill-to values, namely DayPhoneNo,
	 * DayFaxNo, EveningPhoneNo, EMailID, FirstName, LastName, PersonID and Key, so replacing
	 * "Contact" with "BillTo" in any of these texts gives a declared bill-to value.
	 */
	final  String YFS_CONTACT_DAY_PHONE_NO                               =  "ContactDayPhoneNo";
	final String  YFS_CONTACT_DAY_FAX_NO                                  =  "ContactDayFaxNo";
	final  String YFS_CONTACT_EVENING_PHONE_NO                            =  "ContactEveningPhoneNo";
	/**
	 * The "EMailID" spelling, with a capital M, is shared by "BillToEMailID", "ShipToEMailID" and
	 * "CustomerEMailID"; the returns values use "emailID", "EmailID" and "CustomerEmailId"
	 * instead, so none of those equal any EMailID value.
	 */
	final  String YFS_CONTACT_EMAIL                                       =  "ContactEMailID";
	final String  YFS_CONTACT_FIRST_NAME                                 =   "ContactFirstName";
	final  String YFS_CONTACT_KEY                                         =   "ContactKey";
	final String  YFS_CONTACT_LAST_NAME                                 =    "ContactLastName";
	final  String YFS_CONTACT_PERSON_ID                                  =   "ContactPersonID";
	final  String YFS_CONTAINER                                        =    "Container";
	final  String YFS_CONTAINERS                                         =    "Containers";
	/**
	 * Each container measurement has a companion whose text adds "Uom": applied weight, gross
	 * weight, height, length, net weight and width, six pairs in all. The YRET_ and YRET_RS_
	 * groups repeat the same six pairs in their own spellings, and the YRET_RS_ container texts
	 * equal these YFS_ ones.
	 */
	final  String YFS_CONTAINER_APPLIED_WEIGHT                             = "ContainerAppliedWeight";
	final  String YFS_CONTAINER_APPLIED_WEIGHT_UOM                               = "ContainerAppliedWeightUom";

	final  String YFS_CONTAINER_DETAILS                                          = "ContainerDetails";
	final String  YFS_CONTAINER_DIMMED_FLAG                                      = "ContainerDimmedFlag";
	final  String YFS_CONTAINER_GROSS_WEIGHT                                     = "ContainerGrossWeight";
	final  String YFS_CONTAINER_GROSS_WEIGHT_UOM                                 = "ContainerGrossWeightUom";

	final String  YFS_CONTAINER_HEIGHT                                       = "ContainerHeight";
	final String  YFS_CONTAINER_HEIGHT_UOM                                 = "ContainerHeightUom";
	final  String YFS_CONTAINER_KEY                                         = "ContainerKey";
	final  String YFS_CONTAINER_LENGTH                                      = "ContainerLength";
	final  String YFS_CONTAINER_LENGTH_UOM                                  = "ContainerLengthUom";
	final  String YFS_CONTAINER_NET_WEIGHT                                   = "ContainerNetWeight";
	final  String YFS_CONTAINER_NET_WEIGHT_UOM                              = "ContainerNetWeightUom";

	final  String YFS_CONTAINER_NO                                          = "ContainerNo";
	final  String YFS_CONTAINER_OVERSIZED_FLAG                              = "ContainerOversizedFlag";
	final  String YFS_CONTAINER_SCM                                         = "ContainerSCM";
	final  String YFS_CONTAINER_TYPE                                        = "ContainerType";

	final  String YFS_CONTAINER_WIDTH                                  = "ContainerWidth";
	final  String YFS_CONTAINER_WIDTH_UOM                               = "ContainerWidthUom";
	final  String YFS_CORPORATE_ID                                      = "CorporateID";
	final  String YFS_COST                                              = "Cost";
	final  String YFS_COUNTRY_OF_ORIGIN                                 = "CountryOfOrigin";

	/**
	 * The two expiration-date names hold different text, "CreditCardExpirationDate" and
	 * "CreditCardExpDate"; YRET_RS_CREDIT_CARD_EXP_DATE equals the second, and
	 * YRET_CREDIT_CARD_EXP_DATE holds "Credit_Card_Exp_Date", which equals neither.
	 */
	final  String YFS_CREDIT_CARD_EXPIRATION_DATE                       = "CreditCardExpirationDate";
	final String  YFS_CREDIT_CARD_EXP_DATE                              = "CreditCardExpDate";
	final String  YFS_CREDIT_CARD_NAME                                 =  "CreditCardName";
	final  String YFS_CREDIT_CARD_NO                                    = "CreditCardNo";
	final  String YFS_CREDIT_CARD_TYPE                                   = "CreditCardType";

	final  String YFS_CURRENT_ITEM                                      = "CurrentItem";
	final  String YFS_CURRENT_QTY                                       = "CurrentQty";
	final  String YFS_CUSTOMER_ACCOUNT_NO                                = "CustomerAccountNo";
	final  String YFS_CUSTOMER_CONTACT_ID                              = "CustomerContactID";
	final  String YFS_CUSTOMER_CONTACT                                 =  "CustomerContact";
	final  String YFS_CUSTOMS_VALUE                                     =  "CustomsValue";

	final  String YFS_CARRIAGE_VALUE									=	"CarriageValue";
	final String  YFS_CUSTOMER_EMAIL_ID                                   =  "CustomerEMailID";
	/**
	 * Purchase-order numbers have five distinct texts in this interface: "CustCustPONo",
	 * "CustomerLinePONo", "CustomerPONo", "PONumber" in YFS_PO_NUMBER and "PurchaseOrderNo" in
	 * YFS_PURCHASE_ORDER_NO; none is a synonym of another under equals.
	 */
	final String  YFS_CUST_CUST_PO_NO                                     = "CustCustPONo";
	final String  YFS_CUST_LINE_PO_NO                                     =  "CustomerLinePONo";
	final String  YFS_CUST_PO_NO                                        = "CustomerPONo";
	final String	YFS_CYBER_SOURCE_HOST_NAME							=		 "CybersourceHostName";
	final String	YFS_CYBER_SOURCE_MERCHANT_ID						=   "CybersourceMerchantId";
	final  String YFS_DATE_INVOICED                                  =  "DateInvoiced";

	final  String YFS_DELIVERY_CODE                                  	=  "DeliveryCode";

	final  String YFS_DELIVERY_TS										=  		   "DeliveryTS";
	final  String YFS_DEPARTMENT_CODE                                  =  "DepartmentCode";
	final  String YFS_DISCOUNT_AMOUNT                                   = "DiscountAmount";
	final  String YFS_DISCOUNT_AMOUNT_PER_LINE                          = "DiscountAmountPerLine";
	final	String YFS_DISCOUNT_AMOUNT_PER_UNIT                                 =       "DiscountAmountPerUnit";
	/**
	 * "DiscountPercent" is a prefix of the "DiscountPercentage" held by the next constant, so a
	 * startsWith test with YFS_DISCOUNT_PERCENT matches both, and only equals distinguishes them.
	 */
	final	String YFS_DISCOUNT_PERCENT                                               =      "DiscountPercent";
	final	String YFS_DISCOUNT_PERCENTAGE                                            =     "DiscountPercentage";
	final	String YFS_DISCOUNT_REFERENCE                                                =   "DiscountReference";
	final	String YFS_DISCOUNT_TYPE                                                      = "DiscountType";
	final	String YFS_DIVISION                                                             ="Division";
	final	String YFS_DECLARED_VALUE 										= "DeclaredValue";
	final	String YFS_DOCUMENT_KEY                                             ="DocumentKey";
	final	String YFS_END_DATE                                                  = "EndDate";
	final	String YFS_ENTERED_BY                                                 = "EnteredBy";
	final	String YFS_ENTRY_TYPE                                             = "EntryType";
	/**
	 * The values use From and To while the names use START and END: YFS_ETA_START_DATE holds
	 * "FromETADate" and YFS_ETA_END_DATE holds "ToETADate", matching the From and To texts used
	 * elsewhere in this interface.
	 */
	final	String YFS_ETA_START_DATE										= "FromETADate";
	final	String YFS_ETA_END_DATE											= "ToETADate";

	final String  YFS_EVERYWHERE_FLAG                                    = "EverywhereFlag";
	final String  YFS_EXPECTED_SHIP_DATE                                 =  "ExpectedShipDate";
	/**
	 * "ETA" also occurs inside "FromETADate" and "ToETADate", so a contains test with this value
	 * matches all three, while equals matches only this one.
	 */
	final	String YFS_EXPECTED_TIME_OF_ARRIVAL									=  "ETA";
	final String  YFS_EXPIRATION_DATE                                     =  "ExpirationDate";
	/**
	 * The value does not repeat the constant's name, so searching the values for "Expired" does
	 * not find it; it sits beside the "InformationFromDate" and "InformationToDate" values as a
	 * third Information date.
	 */
	final String  YFS_EXPIRED_DATE                                       = "InformationValidUntil";
	final String  YFS_EXTENDED_COST                                       = "ExtendedCost";
	final	String 	YFS_EXTENDED_PRICE                                        =  	"ExtendedPrice";
	final String  YFS_EXT_INTERFACE_STATUS                                    = "ExternalInterfaceStatus";
	/**
	 * The five ExternalReference values differ only in their final digit, 1 through 5, like the
	 * InternalReference family further down; a name built as "ExternalReference" + i matches a
	 * declared value only for i from 1 to 5.
	 */
	final String  YFS_EXTERNAL_REFERENCE_1                                     = "ExternalReference1";
	final String  YFS_EXTERNAL_REFERENCE_2                                     = "ExternalReference2";
	final String  YFS_EXTERNAL_REFERENCE_3                                     = "ExternalReference3";
	final String  YFS_EXTERNAL_REFERENCE_4                                     = "ExternalReference4";
	final String  YFS_EXTERNAL_REFERENCE_5                                     = "ExternalReference5";
	final	String YFS_EXPORT_TAX_PAYER_ID											=   "ExportTaxPayerId";
	final	String YFS_EXPORT_LICENSE_NO											=	"ExportLicenseNo";
	final	String YFS_EXPORT_LICENSE_EXP_DATE										=  	"ExportLicenseExpDate";

	final  String YFS_FIRST_AVAILABLE_DATE                                          = "FirstAvailableDate";
	final  String YFS_FOB                                                            ="FOB";
	final  String YFS_FROM_ADDRESS_KEY                                              = "FromAddressKey";
	final  String YFS_FROM_APPOINTMENT                                                ="FromAppointment";
	final  String YFS_FROM_STATUSES                                                   = "FromStatuses";
	final String  YFS_FROM_STATUS_DESC                                            =      "FromStatusDescription";
	/**
	 * YFS_FUTURE_DATE holds "LookInFutureDate", another value that does not repeat its constant's
	 * name, so code should refer to the constant rather than infer the text from the name.
	 */
	final  String YFS_FUTURE_DATE                                                    =  "LookInFutureDate";

	final  String YFS_FUTURE_ITEM                                                     = "FutureItem";
	final  String YFS_GLOBAL_INVENTORY                                                 = "GlobalInventory";
	final  String YFS_HARMONIZED_CODE                                                  = "HarmonizedCode";
	/**
	 * Handling has a charge set and a cost set, each with a whole, a PerLine and a PerUnit name;
	 * the charge set also has Header and Old forms, and the cost set a Header form. No charge
	 * value equals a cost value, so a value stored under one is not found under the other.
	 */
	final String  YFS_HANDLING_CHARGES                                               =   "HandlingCharges";
	final  String YFS_HANDLING_CHARGES_PER_LINE                                       = "HandlingChargesPerLine";
	final  String YFS_HANDLING_CHARGES_PER_UNIT                                     ="HandlingChargesPerUnit";
	final String  YFS_HANDLING_COST_PER_LINE                                          =  "HandlingCostPerLine";
	final String  YFS_HANDLING_COST_PER_UNIT                                         = "HandlingCostPerUnit";
	final String  YFS_HANDLING_COST                                                   = "HandlingCost";
	final String  YFS_HAS_OTHER_CONTAINERS                                             ="HasOtherContainers";
	final String  YFS_HAS_OTHER_SHIPMENTS                                            = "HasOtherShipments";
	final String  YFS_HEADER_DISCOUNT                                                 ="HeaderDiscount";

	final String  YFS_HEADER_HANDLING_CHARGES                                       =  "HeaderHandlingCharges";
	final String		YFS_HEADER_OTHER_CHARGES									=		"HeaderOtherCharges";
	final String  YFS_HEADER_HANDLING_COST                                        =   "HeaderHandlingCost";
	/**
	 * The name says PERSONALIZATION while the value says "Personalize", as do the other
	 * personalize charge and cost values; YFS_UNIT_PERSONALIZE_CHARGES,
	 * YFS_FIXED_PERSONALIZE_CHARGES and YFS_TOTAL_PERSONALIZE go the other way and hold
	 * "Personalization".
	 */
	final String  YFS_HEADER_PERSONALIZATION_CHARGES                               = "HeaderPersonalizeCharges";
	final String  YFS_HEADER_SHIPPING_CHARGES                                         = "HeaderShippingCharges";
	final String  YFS_HEADER_SHIPPING_COST                                          = "HeaderShippingCost";
	final String  YFS_HEADER_TAX                                                      = "HeaderTax";
	final  String YFS_HEADER_TAX_PERCENTAGE                                            ="HeaderTaxPercentage";
	final  String YFS_HELD_FOR_CONFIRMATION                                             ="HeldForConfirmation";
	final  String YFS_HELD_QTY                                                         = "HeldQty";
	final String  YFS_HELD_QTY_AT_GIV                                              =     "HeldQtyAtGIV";
	final  String YFS_HELD_QTY_AT_SHIP_NODE                                          =  "HeldQtyAtShipNode";
	final  String YFS_HOLD_FLAG                                                     = "HoldFlag";
	final String  YFS_HOLD_FOR_MODIFICATION                                          =  "HoldForModification";
	final String  YFS_HOLD_PARTIAL_SHIP_FLAG                                           = "HoldForPartialShipFlag";
	final  String YFS_HOLD_REASON_CODE                                                = "HoldReasonCode";
	final	String YFS_IMP_LICENSE_EXP_DATE											=   "ImportLicenseExpDate";
	final	String YFS_IMP_LICENSE_NO												=	"ImportLicenseNo";
	final String  YFS_INCOMING_QTY                                                  = "IncomingQty";
	final String  YFS_INFORMATION_TYPE                                                =  "InformationType";
	final String  YFS_INFO_FROM_DATE                                                = "InformationFromDate";
	final String  YFS_INFO_TO_DATE                                                   = "InformationToDate";

	/**
	 * The five Instruction values share the "Instruction" prefix with "InstructionList", declared
	 * further down, while YFS_INSTRUCTIONS holds "Instructions", the same text as
	 * YRET_RS_INSTRUCTIONS, and the count lives under "NumberOfInstructions".
	 */
	final String  YFS_INSTRUCTION_KEY                                                 ="InstructionKey";

	final  String YFS_INSTRUCTION_TEXT                                              =  "InstructionText";
	final String  YFS_INSTRUCTION_TYPE                                               = "InstructionType";
	final  String YFS_INSTRUCTION_URL                                                 ="InstructionURL";

	final  String YFS_INSTRUCTION_USAGE                                               ="InstructionUsage";
	final  String YFS_INTERNAL_REFERENCE_1                                              ="InternalReference1";
	final String  YFS_INTERNAL_REFERENCE_2                                            =  "InternalReference2";
	final String  YFS_INTERNAL_REFERENCE_3                                           =   "InternalReference3";
	final  String YFS_INTERNAL_REFERENCE_4                                            = "InternalReference4";
	final  String YFS_INTERNAL_REFERENCE_5                                           =   "InternalReference5";
	final  String YFS_INTERNAL_RETURN_CODE                                            = "InternalReturnCode";
	final String  YFS_INTERNAL_RETURN_FLAG                                           =  "InternalReturnFlag";
	final String  YFS_INTERNAL_RETURN_MESSAGE                                        =  "InternalReturnMessage";
	final String  YFS_INVENTORY_MISMATCH_ROOT_NODE                                   =   "InventoryMismatch";

	final  String YFS_INVOICE_DETAIL                                                 = "InvoiceDetail";
	final  String YFS_INVOICE_HEADER                                                 = "InvoiceHeader";
	final String  YFS_INVOICE_KEY                                                    = "InvoiceKey";

	/**
	 * YFS_INVOICE_LINE_DETAIL and YFS_RECEIPT_LINE_DETAIL both hold "LineDetail", and the plural
	 * constants both hold "LineDetails", so a map or switch keyed on these values cannot tell
	 * invoice line details from receipt line details; the surrounding context must do that.
	 */
	final String  YFS_INVOICE_LINE_DETAIL                                          =   "LineDetail";
	final  String YFS_INVOICE_LINE_DETAILS                                         =    "LineDetails";
	final String  YFS_INVOICE_NO                                                  =     "InvoiceNo";
	final String  YFS_INVOICE_TYPE                                                  =     "InvoiceType";
	final String  YFS_ITEMS                                                        =     "Items";
	final  String YFS_ITEM_DESC                                                   =        "ItemDesc";
	final String  YFS_ITEM_LIST                                                  =      "ItemList";
	final String  YFS_TOTAL_ITEM_LIST                                           =       "TotalItemList";
	/**
	 * Listing names follow a four-part pattern for items, customers, category domains, categories
	 * and master catalogs: a list name, a Total list name, a Start key and a Last key, e.g.
	 * "ItemList", "TotalItemList", "StartItemKey", "LastItemKey". The constant names vary in word
	 * order, but each Start value begins with "Start" and each Last value with "Last".
	 */
	final  String YFS_LAST_ITEM_KEY                                            =        "LastItemKey";
	final String  YFS_ITEM_KEY                                                 =        "ItemKey";
	final  String YFS_ITEM_START_KEY                                          =         "StartItemKey";
	/**
	 * Query-type names come in two spellings: "ProductLineQueryType", "DescriptionQueryType" and
	 * "CategoryPathQueryType" spell out Query, while YFS_CUSTOMER_ID_QRY_TYPE,
	 * YFS_CONTACT_NAME_QRY_TYPE and the YRET_ info names hold "QryType", so appending one fixed
	 * suffix to a field name reproduces only one group.
	 */
	final String  YFS_PRODUCT_LINE_QRY_TYPE                                    =      "ProductLineQueryType";
	final  String YFS_DESCRIPTION                                              =         "Description";
	final String  YFS_SHORT_DESCRIPTION                                       =         "ShortDescription";
	final  String YFS_DESCRIPTION_QRY_TYPE                                     =       "DescriptionQueryType";
	final  String YFS_ITEM_QUANTITY                                           =         "ItemQuantiy";
	final  String YFS_ITEM_SHORT_DESC                                         =         "ItemShortDesc";
	final  String YFS_ITEM_SHIP_NODE_KEY                                      =        "ItemShipNodeKey";

	final String  YFS_ITEM_WEIGHT                                                 =   "ItemWeight";
	final	String YFS_ITEM_WEIGHT_UOM												=   "ItemWeightUom";
	final	String YFS_IT_DATE														=   "ITDate";
	final	String YFS_IT_NO														=	"ITNo";
	final String  YFS_ISBN                                                 =  "ISBN";
	final	String YFS_KIT_CODE														=   "KitCode";
	final	String YFS_KIT_LINE														=	"KitLine";
	final	String YFS_KIT_LINES													=   "KitLines";
	/**
	 * Each of these Last values is an entity name with "Last" before it and "Key" after it, such
	 * as "LastOrderLineKey"; "LastRecordSet" is the only value in this run without the Key ending.
	 */
	final String  YFS_LAST_ORDER_HEADER_KEY                                        =  "LastOrderHeaderKey";
	final String  YFS_LAST_ORDER_INVOICE_KEY                                     = "LastOrderInvoiceKey";
	final String  YFS_LAST_ORDER_LINE_KEY                                         = "LastOrderLineKey";
	final String  YFS_LAST_ORDER_RELEASE_KEY                                      =    "LastOrderReleaseKey";
	final String  YFS_LAST_RECORD_SET                                            =      "LastRecordSet";
	final String  YFS_LEAD_TIME                                                   =     "LeadTime";
	final String  YFS_LINE_COST                                                   =     "LineCost";
	/**
	 * The value is "PrimeLineNo", the same text as YFS_PRIME_LINE_NO, and not a key name; a
	 * HashMap that receives a put under YFS_LINE_KEY and then one under YFS_PRIME_LINE_NO keeps a
	 * single entry holding the second value.
	 */
	final	String YFS_LINE_KEY														=   "PrimeLineNo";
	final	String YFS_LINE_PRICE_INFO												=	"LinePriceInfo";
	final String  YFS_LINE_SUBTOTAL                                               =    "LineSubTotal";
	final String  YFS_LINE_TOTAL                                                   =    "LineTotal";
	final String  YFS_LINE_TOTAL_COST                                              =  "LineTotalCost";
	final  String YFS_LINE_TYPE                                                 =       "LineType";
	final  String YFS_LIST_PRICE                                                =       "ListPrice";
	/**
	 * "LockID" ends in capital ID while YRET_LOCK_ID holds "LockId"; the two differ only in the
	 * case of one letter, so equals treats them as different keys and only equalsIgnoreCase
	 * matches them.
	 */
	final	String YFS_LOCK_ID											                =		 "LockID";
	final	String YFS_LOG_PAYMENT_COLLECTION							=		 "LogPaymentCollection";
	final	String YFS_LOT_CONTROL						=		 "LotControl";

	final  String YFS_TIME_SENSITIVE                                            =    "TimeSensitive";
	/**
	 * These lot constants have no YFS_ prefix. LOT_NUMBER holds the same "LotNumber" as
	 * YRET_LOT_NUMBER, LOT_MANUFACTURE_DATE holds "ManufacturingDate", and the attribute values
	 * run from "LotAttribute1" to "LotAttribute3" with no fourth.
	 */
	final  String LOT_NUMBER                                             =    "LotNumber";
	final  String LOT_MANUFACTURE_DATE                                   =    "ManufacturingDate";
	final  String LOT_ATTRIBUTE1                                         =    "LotAttribute1";
	final  String LOT_ATTRIBUTE2                                         =    "LotAttribute2";
	final  String LOT_ATTRIBUTE3                                         =    "LotAttribute3";
	final  String YFS_MANIFEST_KEY                                       =    "ManifestKey";
	final  String YFS_MANIFEST_NO 								    =    "ManifestNo";
	final  String YFS_MANUFACTURE_NAME                                        ="ManufactureName";

	final	String YFS_MANUFACTURE_ITEM														=   "ManufactureItem";

	final	String YFS_MANUFACTURE_ITEM_DESC										=   "ManufactureItemDesc";


	final String  YFS_MARK_FOR                                                =    "MarkFor";
	final String  YFS_MARK_FOR_KEY                                             =   "MarkForKey";
	final  String YFS_MASTER_CONTAINER_NO                                        =     "MasterContainerNo";
	final  String YFS_MASTER_INVOICE_NO                                          =     "MasterInvoiceNo";
	/**
	 * Maximum and minimum quantities come in three numbered pairs, MaximumQty1 with MinimumQty1
	 * through MaximumQty3 with MinimumQty3; no name covers a fourth level, so code that indexes
	 * them by number must stay within 1 to 3.
	 */
	final  String YFS_MAXIMUM_QTY_1                                             =   "MaximumQty1";
	final String  YFS_MAXIMUM_QTY_2                                            =    "MaximumQty2";
	final  String YFS_MAXIMUM_QTY_3                                             =    "MaximumQty3";
	/**
	 * This value is a String of 14 digits, not a date object. String.compareTo on two digit
	 * strings of equal length orders them as their numbers would, so comparing it with another
	 * 14-digit string gives the numeric order, but a string of different length or with separators
	 * does not.
	 */
	final  String YFS_MAX_CANCEL_DATE                                           =    "25000101000000";
	final	String YFS_MINIMUM_QTY_1																 =   "MinimumQty1";
	final String  YFS_MINIMUM_QTY_2                                             =  "MinimumQty2";
	final  String YFS_MINIMUM_QTY_3                                            =  "MinimumQty3";
	final  String YFS_MISMATCH_IN_AVAILABLE_QTY                                   ="MismatchInAvailableQty";
	final  String YFS_MISMATCH_IN_HELD_QTY                                   ="MismatchInHeldQty";
	final  String YFS_MODIFICATION_GROUP                                           ="ModificationGroup";
	final  String YFS_MODIFICATION_REASON_CODE                                     =  "ModificationReasonCode";
	final  String YFS_MODIFICATION_REASON_TEXT                                      = "ModificationReasonText";
	final String  YFS_NON_TAXABLE_AMOUNT                                             = "NonTaxableAmount";
	final  String YFS_NOTIFICATION_REF                                               ="NotificationReference";
	final  String YFS_NOTIFICATION_STATUS                                            ="NotificationStatus";
	final  String YFS_NOTIFICATION_TYPE                                              ="NotificationType";
	final  String YFS_NOTIFY_AFTER_SHIP_FLAG                                         =  "NotifyAfterShipmentFlag";
	/**
	 * YFS_TOTAL_INSTRUCTS holds the same "NumberOfInstructions", so the two constants are one key
	 * under equals and in a map, and cannot both label cases in one switch.
	 */
	final  String YFS_NUM_INSTRUCTIONS                                              =   "NumberOfInstructions";
	final  String YFS_NUM_ADDITIONAL_ADDRESSES                                    = "NumberOfAdditionalAddresses";

	final	String YFS_NUM_KITLINES													=   "NumberOfKitLines";
	/**
	 * The plural "AdditionalAddresses" and singular "AdditionalAddress" sit beside the count
	 * "NumberOfAdditionalAddresses"; YFS_TOTAL_ADDRS holds "TotalAddresses", a different text that
	 * does not equal that count.
	 */
	final  String YFS_ADDITIONAL_ADDRESSES                                       =   "AdditionalAddresses";
	final  String YFS_ADDITIONAL_ADDRESS                                         =    "AdditionalAddress";
	final String  YFS_NMFC_CODE                                               =       "NMFCCode";
	final  String YFS_NMFC_CLASS                                                ="NMFCClass";
	final  String YFS_NMFC_DESCRIPTION                                            =             "NMFCDescription";
	final String  YFS_ECCN_NO												= "ECCNNo";
	/**
	 * All ten Old values begin with "Old": the discount amount, plus whole, PerLine and PerUnit
	 * forms for handling, personalize and shipping charges, so each current charge name from those
	 * three families has an Old counterpart formed by prefixing "Old".
	 */
	final  String YFS_OLD_DISCOUNT_AMOUNT                                        =    "OldDiscountAmount";
	final  String YFS_OLD_HANDLING_CHARGES                                        =   "OldHandlingCharges";
	final String  YFS_OLD_HANDLING_CHARGES_PER_LINE                                 = "OldHandlingChargesPerLine";
	final String  YFS_OLD_HANDLING_CHARGES_PER_UNIT                                = "OldHandlingChargesPerUnit";
	final	String YFS_OLD_PERSONALIZE_CHARGES                                        =   "OldPersonalizeCharges";
	final  String YFS_OLD_PERSONALIZE_CHARGES_PER_LINE                                  ="OldPersonalizeChargesPerLine";
	final  String YFS_OLD_PERSONALIZE_CHARGES_PER_UNIT                                 = "OldPersonalizeChargesPerUnit";
	final  String YFS_OLD_SHIPPING_CHARGES                                              ="OldShippingCharges";
	final  String YFS_OLD_SHIPPING_CHARGES_PER_LINE                                    = "OldShippingChargesPerLine";
	final String  YFS_OLD_SHIPPING_CHARGES_PER_UNIT                                    = "OldShippingChargesPerUnit";
	/**
	 * YFS_ONHAND_AVAILABLE_QTY holds "TotalOnHandAvailableQty", the same text as
	 * YFS_TOTAL_ONHAND_AVAILABLE_QTY. YFS_ONHAND_HELD_QTY holds "TotalOnHandHeldQty" while
	 * YFS_TOTAL_ONHAND_HELD_QTY holds "TotalOnHeldQty", so that second pair are different keys.
	 */
	final	String YFS_ONHAND_AVAILABLE_QTY											    =  "TotalOnHandAvailableQty";
	final String  YFS_ONHAND_HELD                                                       =   "OnHandHeldQty";
	final String  YFS_ONHAND_HELD_QTY                                                   =      "TotalOnHandHeldQty";
	final String  YFS_ONHAND_QTY                                                        =   "OnHandQty";
	final  String YFS_ONHAND_SHIPPABLE_QTY                                              =    "TotalOnHandShippableQty";
	final  String YFS_OPEN_ORDER_QTY                                                    = "OpenOrderQty";
	final  String YFS_ORDERED_QTY                                                       =    "OrderedQty";
	final  String YFS_ORDERS                                                            =    "Orders";
	final  String YFS_ORDER_DATE                                                        ="OrderDate";
	final String  YFS_ORDER_DATES                                                       =  "OrderDates";
	final	String YFS_ORDER_DETAIL														=   "OrderDetail";
	final  String YFS_ORDER_INVOICE                                                        ="OrderInvoice";
	final String  YFS_ORDER_INVOICE_KEY                                                     ="OrderInvoiceKey";
	final	String YFS_ORDER_INVOICE_LIST														=  "OrderInvoiceList";
	final	String YFS_ORDER_LINE_DETAIL												=	"OrderLineDetail";
	final	String YFS_ORDER_LINES														=   "OrderLines";
	final	String YFS_ORDER_LINE_LIST												=	"OrderLineList";
	final String  YFS_ORDER_LINE_STATUS                                                   =     "OrderLineStatus";
	final	String YFS_ORDER_LIST														=  "OrderList";
	final	String YFS_ORDER_NAME														=  "OrderName";
	/**
	 * YRET_RS_ORDER_NO also holds "OrderNo", so the two are one key under equals; YRET_ORDER_NO
	 * holds "ONUM" and matches neither.
	 */
	final	String YFS_ORDER_NO														=  "OrderNo";

	final	String YFS_ORDER_RELEASE_DETAIL												=  "OrderReleaseDetail";
	final	String YFS_ORDER_RELEASE_KEY												=   "OrderReleaseKey";

	final	String YFS_ORDER_RELEASE_LINE_KEY												=  "OrderReleaseLineKey";
	final	String YFS_ORDER_RELEASE_LIST													=  "OrderReleaseList";
	final	String YFS_ORDER_RELEASE_NO													=  "OrderReleaseNo";
	final	String YFS_ORDER_RELEASE_STATUS_KEY											=  "OrderReleaseStatusKey";
	final	String YFS_ORDER_RELEASE_STATUS													=  "OrderReleaseStatus";
	final	String YFS_MAX_ORDER_RELEASE_STATUS												=  "MaxOrderReleaseStatus";
	final	String YFS_MIN_ORDER_RELEASE_STATUS												=  "MinOrderReleaseStatus";
	final String  YFS_MAX_ORDER_RELEASE_STATUS_DESCRIPTION                                 =   "MaxOrderReleaseStatusDesc";
	final	String YFS_MIN_ORDER_RELEASE_STATUS_DESCRIPTION								=  "MinOrderReleaseStatusDesc";
	/**
	 * The value is "ShipmentKey", without "Order", so this constant equals any other "ShipmentKey"
	 * text and is not specific to orders.
	 */
	final	String YFS_ORDER_SHIPMENT_KEY													=  "ShipmentKey";
	final String  YFS_ORDER_STATUS                                                   =  "OrderStatus";
	final String  YFS_ORDER_STATUS_DESC                                             =   "OrderStatusDescription";
	final  String YFS_ORDER_TYPE                                                   =     "OrderType";
	final  String YFS_ORIGINAL_ORDERED_QTY                                          =    "OriginalOrderedQty";

	/**
	 * YFS_PACKLIST_PRICE_INFO, declared further down, holds the same "PackListPriceInfo", so the
	 * two constants are interchangeable as keys and cannot both label cases in one switch.
	 */
	final String  YFS_OTHER_CHARGES                                                =    "OtherCharges";
	final String  YFS_OUTGOING_QTY                                                =     "OutgoingQty";
	final String  YFS_PACK_LIST_PRICE_INFO                                         =     "PackListPriceInfo";
	final  String YFS_PACK_LIST_TYPE															=		 "PackListType";

	/**
	 * The value is "PackingType" while the sibling YFS_PACK_LIST_TYPE holds "PackListType"; the
	 * two share no prefix beyond "Pack", so a startsWith("PackList") test does not match this one.
	 */
	final  String YFS_PACK_TYPE                                         =  "PackingType";
	final  String YFS_PARENT_KEY                                       =  "ParentKey";
	final String  YFS_PARTIAL                                        =   "Partial";
	final  String YFS_PAYMENT_COL_DETAILS                               =     "PaymentCollectionDetails";
	final  String YFS_PAYMENT_COL_DETAIL                               =     "PaymentCollectionDetail";
	final  String YFS_PAYMENT_INFO                                       =      "PaymentInfo";
	/**
	 * The six payment-method reference values separate every word with underscores,
	 * "Payment_Method_Reference_1" to "Payment_Method_Reference_6", while the PaymentReference
	 * values below are camel case and stop at 3; the two families never share text.
	 */
	final String  YFS_PAYMENT_METHOD_REFERENCE_1								=   "Payment_Method_Reference_1";
	final String  YFS_PAYMENT_METHOD_REFERENCE_2                                =  "Payment_Method_Reference_2";
	final String  YFS_PAYMENT_METHOD_REFERENCE_3                                  =   "Payment_Method_Reference_3";
	final String  YFS_PAYMENT_METHOD_REFERENCE_4                                   =   "Payment_Method_Reference_4";
	final String  YFS_PAYMENT_METHOD_REFERENCE_5                                 =     "Payment_Method_Reference_5";
	final String  YFS_PAYMENT_METHOD_REFERENCE_6                                     =     "Payment_Method_Reference_6";
	/**
	 * These three values equal YRET_RS_PAYMENT_REFERENCE1 to 3, while YRET_PAYMENT_REFERENCE1 to 3
	 * hold "Payment_Reference1" to "Payment_Reference3" with an underscore, so only the YRET_RS_
	 * forms are interchangeable with these.
	 */
	final String  YFS_PAYMENT_REFERENCE1                                               =  "PaymentReference1";
	final String  YFS_PAYMENT_REFERENCE2                                                 =  "PaymentReference2";
	final String  YFS_PAYMENT_REFERENCE3                                                =   "PaymentReference3";
	final String  YFS_PAYMENT_STATUS                                                     =        "PaymentStatus";
	final String  YFS_PERSONALIZE_CHARGES                                                =     "PersonalizeCharges";
	final  String YFS_PERSONALIZE_CHARGES_PER_LINE                                        =         "PersonalizeChargesPerLine";
	final  String YFS_PERSONALIZE_CHARGES_PER_UNIT                                       =  "PersonalizeChargesPerUnit";
	final  String YFS_PERSONALIZE_COST_PER_LINE                                           =  "PersonalizeCostPerLine";
	final  String YFS_PERSONALIZE_COST_PER_UNIT                                         =  "PersonalizeCostPerUnit";
	final String  YFS_PERSONALIZE_CODE                                                          =  "PersonalizeCode";
	final  String YFS_PERSONALIZE_COST                                                    =  "PersonalizeCost";
	final  String YFS_PERSONALIZE_TOTAL                                                    =  "PersonalizeTotal";

	final String  YFS_PERSON_KEY                                                     =  "PersonKey";

	final  String YFS_PICKABLE_FLAG                                                   =  "PickableFlag";
	final String  YFS_PICKABLE_QUANTITY                                               =  "PickableQuantity";
	final  String YFS_PICKLIST_NUMBER                                                 =  "PicklistNumber";
	final String  YFS_PICKTICKET_NO                                                    =  "PickTicketNo";
	/**
	 * The five PersonInfo values add BillTo, Contact, MarkFor, ShipTo or ShipFrom to the
	 * "PersonInfo" prefix, so a startsWith("PersonInfo") test selects exactly these five among the
	 * values in this interface.
	 */
	final  String YFS_PI_BILLTO                                                       = "PersonInfoBillTo";
	final String  YFS_PI_CONTACT                                                      = "PersonInfoContact";
	final  String YFS_PI_MARKFOR                                                      = "PersonInfoMarkFor";
	final  String YFS_PI_SHIPTO                                                       = "PersonInfoShipTo";
	final  String YFS_PI_SHIPFROM                                                      ="PersonInfoShipFrom";
	final String  YFS_POD_NO                                                             ="PODNo";
	final  String YFS_PO_HEADER                                                          ="POHeader";
	final String  YFS_PO_HEADER_KEY                                                        = "POHeaderKey";
	final String  YFS_PO_LINE                                                            =   "POLine";
	final String  YFS_PO_LINES                                                                =   "POLines";
	final  String YFS_PO_NUMBER                                                             =  "PONumber";
	final String  YFS_PRECHARGED_FLAG                                                       =   "PreChargedFlag";
	final String  YFS_PREFER_SHIP_ADDRESS                                                     =   "PreferShipAddress";
	final String  YFS_PRE_RESERVED_QTY                                                        =  "PreReservedQty";
	final  String YFS_PRICE_INFO                                                                ="PriceInfo";
	/**
	 * YFS_PRIMARY_COL_DETAILS holds only "Primary" and YFS_SECONDARY_COL_DETAILS only "Secondary",
	 * which also begin "PrimaryPaymentInfo", "PrimaryEnterpriseCode", "PrimaryInformation" and
	 * "SecondaryPaymentInfo"; only equals keeps them apart.
	 */
	final String  YFS_PRIMARY_COL_DETAILS                                                       =     "Primary";
	final  String YFS_PRIMARY_ENTERPRISE_CODE                                                    = "PrimaryEnterpriseCode";
	final  String YFS_PRIMARY_PAYMENT_INFO                                                        ="PrimaryPaymentInfo";
	/**
	 * "NewPrimeLineNo" here and "NewSubLineNo" further down are the current line-number texts with
	 * "New" in front, so the pairs differ only by that prefix.
	 */
	final String  YFS_PRIME_LINE_NO                                                                = "PrimeLineNo";
	final String  YFS_NEW_PRIME_LINE_NO                                                                = "NewPrimeLineNo";
	final  String YFS_PRIORITY_CODE                                                             = "PriorityCode";
	final  String YFS_PRIORITY_NUMBER                                                            =   "PriorityNumber";
	final String  YFS_PROCESSING_TIME                                                            =  "ProcessingTime";
	final String  YFS_DEFAULT_PRODUCT_CLASS                                                     =     "DefaultProductClass";
	final  String YFS_PRODUCT_LINE                                                                ="ProductLine";
	final  String YFS_PRO_NO                                                                       ="ProNo";
	final  String YFS_PURCHASE_ORDER_NO                                                             =   "PurchaseOrderNo";
	final	String YFS_PURPOSE                                                                        ="Purpose";

	/**
	 * Reserved quantity has four constants and three texts: YFS_QTY_RESERVED holds "ReservedQty",
	 * YFS_RESERVED_QUANTITY holds "ReservedQuantity", and both YFS_RESERVED_QTY and
	 * YFS_TOTAL_RESERVE_QTY hold "TotalReserveQty".
	 */
	final String  YFS_QTY_RESERVED                                                                  = "ReservedQty";
	final String  YFS_QTY_TO_BE_ADDED                                                               = "QtyToBeAdded";
	final  String YFS_QTY_TO_BE_CANCELLED                                                           = "QtyToBeCancelled";
	final	String YFS_QTY_TO_BE_CHANGED                                                              = "QtyToBeChanged";

	final String  YFS_QTY_TO_BE_RESERVED                                                        =  "QtyToBeReserved";
	/**
	 * YFS_SHIPPED_QTY holds the same "ShippedQty", so the two constants are one map key and cannot
	 * both label cases in a single switch.
	 */
	final String  YFS_QUANTITY_SHIPPED                                                          =   "ShippedQty";
	final String  YFS_RC_ROOT_NODE                                                              =     "ReleaseCost";
	final String  YFS_READ_FROM_HISTORY                                                          =     "ReadFromHistory";
	final  String YFS_REASON_CODE															    =   "ReasonCode";
	final String  YFS_REASON_TEXT																=	"ReasonText";
	final String  YFS_RECEIPT_DETAIL																=	"ReceiptDetail";
	final	String YFS_RECEIPT_LINE_DETAIL															=   "LineDetail";
	final	String YFS_RECEIPT_LINE_DETAILS															=	"LineDetails";
	/**
	 * Two numbered reference families hold different texts: "Reference1" to "Reference4" without
	 * an underscore and "Reference_1" to "Reference_5" with one; YFS_REFERENCES holds
	 * "References", also held by YRET_RS_REFERENCES.
	 */
	final String  YFS_REFERENCE1                                                                =     "Reference1";
	final String  YFS_REFERENCE2                                                                 =    "Reference2";
	final String  YFS_REFERENCE3                                                                 =    "Reference3";
	final String  YFS_REFERENCE4                                                                  =    "Reference4";
	final String  YFS_REFERENCES                                                                   =    "References";
	final String  YFS_REFERENCE_1                                                                =    "Reference_1";
	final String  YFS_REFERENCE_2                                                                  =    "Reference_2";
	final String  YFS_REFERENCE_3													          =			"Reference_3";
	final String  YFS_REFERENCE_4                                                                   =    "Reference_4";
	final String  YFS_REFERENCE_5                                                                   =    "Reference_5";
	final String  YFS_RELEASE_NO                                                                   =    "ReleaseNo";
	final String YFS_RELEASE_SEQ_NO                                                                 =  "ReleaseSeqNo";

	final String YFS_REQUEST_ID                                                                 =  "RequestID";


	final String YFS_REQ_AMOUNT                                                                 =  "RequestAmount";
	final String  YFS_REQ_CANCEL_DATE                                                             =      "ReqCancelDate";

	final String  YFS_REQ_DELIVERY_DATE                                                             =      "ReqDeliveryDate";
	final String YFS_REQ_SHIP_DATE                                                                = "ReqShipDate";
	final String  YFS_REQUESTED_AUTH_AMOUNT                                                         =  "RequestedAuthAmount";
	final String  YFS_REQUESTED_CHARGED_AMOUNT                                                      =  "RequestedChargedAmount";
	final String  YFS_TOTAL_ADJUSTMENT_AMOUNT															= "TotalAdjustmentAmount";
	final String  YFS_RESERVATION_ID                                                                = "ReservationID";
	final String  YFS_RESERVATION_POOL                                                             = "ReservationPool";
	final String  YFS_RESERVATION_STATUS                                                           =  "ReservationStatus";
	final String  YFS_RESERVED_QTY                                                                 =   "TotalReserveQty";
	final String  YFS_RESERVED_QUANTITY                                                            =   "ReservedQuantity";
	final String  YFS_RESERVE_ITEM_INVENTORY                                                        =   "ReserveItemInventory";
	final String  YFS_RESERVE_PARTIAL_FLAG                                                         =   "ReserveIfPartial";
	final String  YFS_RETAIL_PRICE                                                                  =   "RetailPrice";
	final String  YFS_RETRY_FLAG                                                                    =  "RetryFlag";


	/**
	 * Letter case varies within the rule-set values: "RuleSetId", "RuleSetName" and
	 * "RuleSetFieldName" capitalise Set, YFS_RULESET_KEY holds "RulesetKey" and YRET_RULE_SET_KEY
	 * holds "RuleSet_key", so each must be used as held.
	 */
	final String  YFS_RULE_SET_COLUMN_NAME                                                         =    "RuleSetFieldName";
	final String  YFS_RULE_SET_ID                                                                   =   "RuleSetId";
	final String  YFS_RULESET_KEY                                                                   =   "RulesetKey";
	final String  YFS_RULE_SET_NAME                                                           =         "RuleSetName";
	final String  YFS_SA_DATE                                                                 =         "SADate";
	final String  YFS_SA_LINE                                                                 =          "SALine";
	final String  YFS_SA_LINES                                                                 =        "SALines";
	final String  YFS_SA_NAME                                                                 =         "SAName";
	final String  YFS_SA_NO                                                                    =       "SANo";
	final String  YFS_SA_ROOT_NODE                                                                  =   "ShipmentAdvices";
	final  String YFS_SCAC_ALIAS                                                                    =   "SCACAlias";

	/**
	 * YFS_SCAC_AND_SERVICE holds "ScacAndService" and YFS_SCAC_AND_SERVICE_CODE holds
	 * "SCACAndService"; they differ only in the case of three letters, so equals keeps them apart
	 * and equalsIgnoreCase merges them.
	 */
	final  String YFS_SCAC_AND_SERVICE                                                              =   "ScacAndService";
	final  String YFS_SCAC_AND_SERVICE_CODE                                                         =   "SCACAndService";
	final String  YFS_SCAC_AND_SERVICE_DESC                                                         =   "SCACAndServiceDesc";
	/**
	 * "SCAC" is held by this constant, YRET_SCAC and YRET_RS_SCAC, so all three are one key; it
	 * also begins "SCACAlias", "SCACDesc", "SCACkey" and the SCACAndService values.
	 */
	final	String YFS_SCAC_CODE                                                                    =  "SCAC";
	final  String YFS_SCAC_DESC                                                                     =      "SCACDesc";
	final  String YFS_SCAC_KEY                                                                      =       "SCACkey";
	final   String YFS_SCHEDULES                                                                     =      "Schedules";
	final	String YFS_SEAL_NO														=   "SealNo";

	final String  YFS_SEARCH_CRITERIA_1                                                            =    "SearchCriteria1";
	final  String YFS_SEARCH_CRITERIA_2                                                           =      "SearchCriteria2";
	final String  YFS_SECONDARY_COL_DETAILS                                                       =      "Secondary";
	final String  YFS_SECONDARY_PAYMENT_INFO                                                      =   "SecondaryPaymentInfo";
	final  String YFS_SELECT_METHOD                                                               =     "SelectMethod";
	final  String YFS_SHIP_BY_DATE                                                               =    "ShipByDate";
	final   String YFS_SHIPMENTS                                                                  =   "Shipments";
	final	String YFS_SHIPMENT_ADVICE																=	"ShipmentAdvice";
	final String  YFS_SHIPMENT_ADVICE_TYPE															=    "ShipmentAdviceType";
	final  String YFS_SHIPNODE_CLASS                                                              =    "ShipNodeClass";
	final String  YFS_SHIPNODE_PRIORITY																=		 "ShipNodePriority";
	final String  YFS_SHIPPED_ORDLINE_STATUS                                                      =    "ShippedOrderLineStatus";
	final  String YFS_SHIPPED_QTY                                                                 =    "ShippedQty";
	final String  YFS_SHIPPING_CHARGES                                                           =     "ShippingCharges";
	final  String YFS_SHIPPING_CHARGES_PER_LINE                                                    =      "ShippingChargesPerLine";
	final  String YFS_SHIPPING_CHARGES_PER_UNIT                                                  =    "ShippingChargesPerUnit";
	final String  YFS_SHIPPING_COST_PER_LINE                                                       =       "ShippingCostPerLine";
	final String  YFS_SHIPPING_COST_PER_UNIT                                                     =     "ShippingCostPerUnit";
	final  String YFS_SHIPPING_COST                                                                =      "ShippingCost";
	final  String YFS_SHIP_COMPLETE_FLAG                                                          =      "ShipCompleteFlag";
	final String  YFS_SHIP_LINE_COMPLETE                                                           =     "ShipLineComplete";
	final String  YFS_SHIP_ORDER_COMPLETE                                                          =      "ShipOrderComplete";
	final  String YFS_SHIP_FROM                                                                   =    "ShipFrom";
	final  String YFS_SHIP_MODE                                                                   =    "ShipMode";
	final	String YFS_SHIP_NODE_ADDRESS_KEY														=   "ShipNodeAddressKey";
	final	String YFS_SHIP_NODE_ALIAS																=	"ShipNodeAlias";
	final String  YFS_SHIP_NODE_TYPE															=    "ShipNodeType";
	final String  YFS_SHIP_NODE_INTERFACE_TYPE													=     "ShipNodeInterfaceType";
	/**
	 * "ShipTo" is also held by YRET_SHIPTO, and "ShipTos" below adds an s; YRET_RS_SHIPTO holds
	 * "ShipToInfo", which begins with "ShipTo" but does not equal it.
	 */
	final String  YFS_SHIP_TO                                                                   =      "ShipTo";
	final	String YFS_SHIP_TOGETHER_NO															=   "ShipTogetherNo";
	final String  YFS_SHIP_TO_ADDRESS_LINE1															=    "ShipToAddressLine1";
	final  String YFS_SHIP_TO_CITY                                                               =       "ShipTocity";
	final String  YFS_SHIP_TO_COUNTRY                                                            =     "ShipToCountry";
	final	String YFS_SHIP_TO_DAY_PHONE														=   "ShipToDayPhone";
	final String  YFS_SHIP_TO_EMAIL_ID																=    "ShipToEMailID";
	final String  YFS_SHIP_TO_FIRST_NAME															=	  "ShipToFirstName";
	final	String YFS_SHIP_TO_ID																	=   "ShipToID";
	final	String YFS_SHIP_TO_KEY																=   "ShipToKey";
	final  String YFS_SHIP_TO_LAST_NAME                                                           =   "ShipToLastName";
	final String  YFS_SHIP_TO_NAME                                                               =    "ShipToName";
	final	String YFS_SHIP_TO_STATE																=   "ShipToState";
	final String  YFS_SHIP_TO_ZIP_CODE                                                           =    "ShipToZipCode";

	final String YFS_SHIP_VIA																=	"ShipVia";

	/**
	 * This value separates words with underscores, "Schedule_B_Code", unlike the camel-case values
	 * around it, so a name built from camel-case parts does not reproduce it.
	 */
	final String YFS_SCHEDULE_B_CODE														= "Schedule_B_Code";
	final String YFS_SPECIAL_SERVICES_NUMBER											=	"SpecialServicesNumber";
	final String YFS_SPECIAL_SERVICE_CODE                                                =  "SpecialServiceCode";
	final	String YFS_SPECIAL_SERVICE_SURCHARGE = "SpecialServiceSurcharge";
	final	String YFS_SPLIT_QTY = "SplitQuantity";
	final String  YFS_STATUS_DATE                                                               =    "StatusDate";
	final String  YFS_STATUS_NAME                                                                =   "StatusName";

	final	String YFS_STATUS_DESCRIPTION = "StatusDescription";
	/**
	 * YFS_STATUS_QTY holds "StatusQty" and YFS_STATUS_QUANTITY holds "StatusQuantity"; since the
	 * shorter is not a prefix of the longer, startsWith with either matches only itself.
	 */
	final  String YFS_STATUS_QTY                                                                =    "StatusQty";
	final	String YFS_STATUS_QUANTITY = "StatusQuantity";
	final String  YFS_STATUS_REASON													    =			"StatusReason";
	final	String YFS_SVC_NO																=   "SvcNo";
	final String  YFS_SUB_LINE_NO                                                                =     "SubLineNo";
	final String  YFS_NEW_SUB_LINE_NO                                                                =     "NewSubLineNo";
	/**
	 * "SupplierCode" is also held by YRET_SUPPLIER_CODE and YRET_RS_SUPPLIER_CODE, so those three
	 * constants are one key.
	 */
	final	String YFS_SUPPLIER_CODE														=   "SupplierCode";
	final	String YFS_SUPPLIER_ITEM																=  "SupplierItem";
	final	String YFS_SUPPLIER_ITEM_DESC													=   "SupplierItemDesc";
	final   String YFS_SUPPLY_REFERENCE_TYPE														=   "SupplyReferenceType";
	final	String YFS_SUPPLY_REFERENCE													=   "SupplyReference";
	/**
	 * Each of these three values repeats its constant name after the "YFS_TAB_" part, upper case
	 * with underscores; YRET_RETURN_RELEASE and the YFS_TABLE_ constants further down hold values
	 * of the same shape.
	 */
	final String  YFS_TAB_YFS_ORDER_HEADER                                                   =      "YFS_ORDER_HEADER";
	final   String YFS_TAB_YFS_ORDER_LINE                                                     =     "YFS_ORDER_LINE";
	final   String YFS_TAB_YFS_ORDER_RELEASE                                                  =     "YFS_ORDER_RELEASE";
	/**
	 * "Tax" is also held by YRET_RS_TAX and begins every other tax value, so only equals singles
	 * it out; "Taxes", "HeaderTaxes" and "LineTaxes" are plural forms beside the singular "Tax"
	 * and "LineTax".
	 */
	final   String YFS_TAX                                                                    =    "Tax";
	final   String YFS_LINE_TAX                                                               =     "LineTax";
	final String  YFS_TAXABLE																=	"Taxable";
	final String  YFS_TAXABLE_FLAG															=     "TaxableFlag";
	final   String YFS_TAXABLE_AMOUNT                                                         =     "TaxableAmount";
	final String  YFS_TAXES                                                                   =   "Taxes";
	final String  YFS_HEADER_TAXES                                                             =   "HeaderTaxes";
	final   String YFS_LINE_TAXES                                                             =      "LineTaxes";
	final String  YFS_TAX_EXEMPT_FLAG                                                          =     "TaxExemptFlag";
	final	String YFS_TAX_EXEMPTION_CERTIFICATE													=   "TaxExemptionCertificate";
	final String  YFS_TAX_SUMMARY_DETAIL                                                        =    "TaxSummaryDetail";
	final   String YFS_TAX_SUMMARY															=	"TaxSummary";
	final	String YFS_TAX_PAYER_ID															=   "TaxPayerId";
	final	String YFS_TAX_JURISDICTION														=   "TaxJurisdiction";
	final String  YFS_TAX_NAME                                                                  =      "TaxName";
	final String  YFS_TAX_PRODUCT_CODE                                                          =  "TaxProductCode";
	/**
	 * The name says PERCENT but the value is "TaxPercentage", the same text as
	 * YRET_RS_TAX_PERCENTAGE; "HeaderTaxPercentage" ends with that text, so an endsWith test
	 * matches both.
	 */
	final	String YFS_TAX_PERCENT															=   "TaxPercentage";
	final String  YFS_TAXES_LIST                                                                  =      "TaxesList";
	final   String YFS_TEAM_CODE                                                                =        "TeamCode";
	final   String YFS_TERMS_CODE                                                               =    "TermsCode";
	final String  YFS_TOTAL_ADDRS                                                               =    "TotalAddresses";
	final String  YFS_TOTAL_ALLOCATED_QTY                                                        =     "TotalAllocatedQty";
	final String  YFS_TOTAL_AMOUNT                                                               =    "TotalAmount";
	final String  YFS_TOTAL_AVAILABLE_QTY                                                        =     "TotalAvailableQty";
	final String  YFS_TOTAL_BACKORDERED_QTY                                                     =      "TotalBackOrderedQty";
	final  String YFS_TOTAL_CANCELLED_QTY																=		 "TotalCancelledQty";
	final  String YFS_TOTAL_COST                                                                 =    "TotalCost";
	final String  YFS_TOTAL_CHARGES																=	"TotalCharges";
	final String  YFS_TOTAL_DISCOUNT                                                              =      "TotalDiscount";
	final String  YFS_TOTAL_HANDLING                                                             =     "TotalHandling";
	final String  YFS_TOTAL_HANDLING_CHARGES                                                      =       "TotalHandlingCharges";
	final	String YFS_TOTAL_HEADER_CHARGES															=   "TotalHeaderCharges";
	/**
	 * Not every TOTAL constant holds a Total text: YFS_TOTAL_INSTRUCTS, YFS_TOTAL_ORDERS and
	 * YFS_TOTAL_ORDER_LINES hold "NumberOfInstructions", "NumberOfOrders" and
	 * "NumberOfOrderLines".
	 */
	final String  YFS_TOTAL_INSTRUCTS                                                              =   "NumberOfInstructions";
	final String  YFS_TOTAL_LINES                                                                  =    "TotalLines";
	final	String YFS_TOTAL_LINE_PRICE														=   "TotalLinePrice";
	final String  YFS_TOTAL_ONHAND_AVAILABLE_QTY                                                  =      "TotalOnHandAvailableQty";
	final String  YFS_TOTAL_ONHAND_HELD_QTY                                                      =   "TotalOnHeldQty";
	final String  YFS_TOTAL_ORDERS                                                              =     "NumberOfOrders";
	final String  YFS_TOTAL_ORDER_INVOICE_LIST                                                  =      "TotalOrderInvoiceList";
	final String  YFS_TOTAL_ORDER_LINES                                                         =    "NumberOfOrderLines";
	/**
	 * The value is "TotalLineList", without "Order", while YFS_ORDER_LINE_LIST holds
	 * "OrderLineList"; the total text is therefore not the list text with "Total" prefixed.
	 */
	final	String YFS_TOTAL_ORDER_LINE_LIST												= "TotalLineList";
	final String  YFS_TOTAL_ORDER_LIST															=	"TotalOrderList";
	final	String YFS_TOTAL_ORDER_RELEASE															=  "TotalOrderRelease";
	final	String YFS_TOTAL_ORDER_RELEASE_LIST														=   "TotalOrderReleaseList";
	final String  YFS_TOTAL_PERSONALIZE                                                          =   "TotalPersonalization";
	final String  YFS_TOTAL_PERSONALIZE_CHARGES                                                  =   "TotalPersonalizeCharges";
	final String  YFS_TOTAL_PRICE_CHANGE                                                         =    "TotalPriceChange";
	final String  YFS_TOTAL_RESERVE_QTY                                                           =     "TotalReserveQty";
	final	String YFS_TOTAL_SA_LINES															=   "TotalSALines";
	final	String YFS_TOTAL_SHIPMENT_ADVICES													=   "TotalShipmentAdvices";
	final String  YFS_TOTAL_SHIPPING                                                             =    "TotalShipping";
	final String  YFS_TOTAL_SHIPPING_CHARGES                                                    =     "TotalShippingCharges";
	final String  YFS_TOTAL_TAX                                                                  =    "TotalTax";
	final String  YFS_TOTAL_VOLUME                                                               =   "TotalVolume";
	final	String YFS_TOTAL_VOLUME_UOM															=   "TotalVolumeUom";
	final	String YFS_TOTAL_WEIGHT																=   "TotalWeight";
	final	String YFS_TOTAL_WEIGHT_UOM															=   "TotalWeightUom";
	/**
	 * The To values here pair with From values declared earlier, "FromAddressKey",
	 * "FromAppointment", "FromStatuses" and "FromStatusDescription"; "ToAddress" and "ToStatus"
	 * have no From counterpart in this interface.
	 */
	final	String YFS_TO_ADDRESS																	=  "ToAddress";
	final	String YFS_TO_ADDRESS_KEY															 =  "ToAddressKey";
	final	String YFS_TO_APPOINTMENT																=	"ToAppointment";
	final String  YFS_TO_STATUS																	=	"ToStatus";
	final String  YFS_TO_STATUSES																  =    "ToStatuses";
	final String  YFS_TO_STATUS_DESC															 =    "ToStatusDescription";
	final	String YFS_TRACKED_EVERYWHERE_FLAG													 =   "TrackedEverywhereFlag";
	/**
	 * The value is "Tracked", with no "Flag", while YFS_TRACKED_EVERYWHERE_FLAG holds
	 * "TrackedEverywhereFlag"; the first is a prefix of the second, so startsWith with it matches
	 * both.
	 */
	final String  YFS_TRACKED_FLAG																	 =      "Tracked";
	final String  YFS_TRACKING_NO																  =    "TrackingNo";
	final   String YFS_TRANSACTION_AMOUNT                                                          =     "TransactionAmount";
	final String  YFS_TRAN_REQUEST_TIME                                                           =    "TranRequestTime";
	final	String YFS_TRAN_RETURN_CODE																 =   "TranReturnCode";
	final String  YFS_TRAN_RETURN_FLAG																=    "TranReturnFlag";
	final	String YFS_TRAN_RETURN_MESSAGE														=   "TranReturnMessage";
	final  String YFS_UCC128CODE																	  =		 "UCC128Code";
	final String  YFS_UNDO_QTY																		=	"UndoQty";
	final   String YFS_UNIT_COST                                                                    =    "UnitCost";
	final   String YFS_ITEM_UOM_MASTER                                                             =     "ItemUOMMaster";
	final   String YFS_UNIT_PRICE                                                               =       "UnitPrice";

	final String  YFS_DEFAULT_UOM                                                             =       "DefaultUom";
	final    String YFS_UPCCODE                                                                    =   "UPCCode";
	/**
	 * "USED_AUTHORIZED_AMOUNT_DATE" in the next constant extends this value by "_DATE", so a
	 * startsWith test with YFS_USED_AUTHORIZED_AMOUNT matches both, and only equals tells them
	 * apart.
	 */
	final String  YFS_USED_AUTHORIZED_AMOUNT                                                     =       "USED_AUTHORIZED_AMOUNT";
	final	String YFS_USED_AUTHORIZED_AMOUNT_DATE											=   "USED_AUTHORIZED_AMOUNT_DATE";

	/**
	 * YFS_USER_ID holds "UserId" and YFS_USERID holds "UserID"; they differ only in the case of
	 * the last letter, so equals treats them as different keys.
	 */
	final	String YFS_USER_ID																=   "UserId";
	final	String YFS_USERID																=   "UserID";
	final	String YFS_WEIGHT																=   "Weight";
	final	String YFS_WEIGHT_UOM															=	    "WeightUom";

	/* Common Code Constants */
	final  String YFS_SEGMENT															   =      "Segment";
	final  String YFS_SEGMENT_TYPE														   =     "SegmentType";
	/**
	 * "AllSegments" is the tail of "ConsiderAllSegments", so an endsWith or contains test with
	 * YFS_ALL_SEGMENTS matches both values; "ConsiderAllNodes" and "ConsiderUnassignedDemand"
	 * further down share the "Consider" start.
	 */
	final String  YFS_ALL_SEGMENTS                                                      =    "AllSegments";
	final String  YFS_CONSIDER_ALL_SEGMENTS                                                     =  "ConsiderAllSegments";
	final String  YFS_PERSONALIZE_FLAG                                                        =    "PersonalizeFlag";
	final String  YFS_REFERENCE_PAIRS_NO                                                         =    "NumberOfReferencePairs";
	final  String YFS_CUSTOMER_ITEM                                                           =       "CustomerItem";
	final  String YFS_CUSTOMER_ITEM_DESC                                                        =    "CustomerItemDesc";

	final String YFS_SUPPLIER_KEY = "SupplierKey";
	final  String YFS_SUPPLIER_NAME                                                        =       "SupplierName";
	final String  YFS_SUPPLIER                                                            =       "Supplier";
	/**
	 * The supplier address values here and the enterprise ones below are "SupplierContact",
	 * "SupplierCorporate", "SupplierBilling", "EnterpriseContact", "EnterpriseCorporate" and
	 * "EnterpriseBilling"; none contains "Address", though every constant name ends in ADDRESS.
	 */
	final  String YFS_SUPPLIER_CONTACT_ADDRESS                                            =       "SupplierContact";
	final  String YFS_SUPPLIER_CORPORATE_ADDRESS													=		 "SupplierCorporate";
	final  String YFS_SUPPLIER_BILLING_ADDRESS														=		 "SupplierBilling";
	final   String YFS_SUPPLY_TYPE                                                                  =    "SupplyType";
/* Financial Enterprise Address Constants */
	final String  YFS_ENTERPRISE_CONTACT_ADDRESS                                                    =     "EnterpriseContact";
	final   String YFS_ENTERPRISE_CORPORATE_ADDRESS                                               =     "EnterpriseCorporate";
	final  String YFS_ENTERPRISE_BILLING_ADDRESS                                                   =     "EnterpriseBilling";

	final  String YFS_PACKLIST_PRICE_INFO                                                            =     "PackListPriceInfo";

/* SALines Constants */
	final   String YFS_TOTAL_SA_LINE_STATUS_RECORDS                                                   =     "numLineStatusRecs";
	/**
	 * These counts use a lower-case "num" prefix, "numLineStatusRecs" and below "numShipments",
	 * "numContainers", "numContainerLines" and "numShipmentLines", unlike the "NumberOf" and
	 * "Total" texts elsewhere; each SA group pairs its count with a plural and a singular name.
	 */
	final   String YFS_SA_LINE_STATUS_RECS                                                         =   "SALineStatusRecords";

	final  String YFS_SA_LINE_STATUS                                                               =   "SALineStatus";

/* SAShipments Constants */
	final  String YFS_TOTAL_SHIPMENTS                                                              =     "numShipments";
	final String  YFS_SA_SHIPMENTS                                                                 =     "SAShipments";
	final String  YFS_SA_SHIPMENT                                                                  =       "SAShipment";

	final   String YFS_TOTAL_CONTAINERS																=   "numContainers";
	final	String YFS_SA_CONTAINERS																=	"SAContainers";
	final	String YFS_SA_CONTAINER																	=	"SAContainer";

	final	String YFS_TOTAL_CONTAINER_LINES														=	"numContainerLines";
	final	String YFS_SA_CONTAINER_LINES															=	"SAContainerLines";
	final	String YFS_SA_CONTAINER_LINE																=	"SAContainerLine";

	final	String YFS_TOTAL_SHIPMENT_LINES															=		 "numShipmentLines";
	final	String YFS_SA_SHIPMENT_LINES															=	"SAShipmentLines";
	final	String YFS_SA_SHIPMENT_LINE																=	"SAShipmentLine";
	/* FINANCIAL Organization Contants */
	final  String YFS_FINANCIAL_ORG_TYPE                                                             =     "FinancialOrganizationType";
	/**
	 * The four organization values end in "OrganizationType" or "OrganizationCode";
	 * "BuyerOrganizationCode" and "SellerOrganizationCode" share their tail with
	 * "FinancialOrganizationCode", so an endsWith test matches all three.
	 */
	final	String YFS_FINANCIAL_ORG_CODE															=   "FinancialOrganizationCode";
	final String  YFS_BUYER_ORG_CODE                                                                 =   "BuyerOrganizationCode";
	final	String YFS_SELLER_ORG_CODE																=		 "SellerOrganizationCode";
/* OrganizationParticipation Constants */
	final  String YFS_RECEIVING_NODE                                                                =    "ReceivingNode";
	/**
	 * "ReceivingNode", "MergeNode" and "ProcureFromNode" each gain From and To forms further down,
	 * such as "FromReceivingNode" and "ToProcureFromNode", so each node name has a matching range
	 * pair.
	 */
	final	String YFS_MERGE_NODE																	=  "MergeNode";
	final String  YFS_PROCURE_FROM_NODE                                                             =    "ProcureFromNode";

	final  String YFS_LATEST_FIRST                                                                   =    "LatestFirst";

	final  String YFS_SHIP_TOS															=     "ShipTos";
	final  String YFS_CUSTOMER_LIST														 = "CustomerList";
	final  String YFS_TOTAL_CUSTOMER_LIST												 = "TotalCustomerList";
	final  String YFS_LAST_CUSTOMER_KEY													 = "LastCustomerKey";
	final  String YFS_CUSTOMER_KEY														 = "CustomerKey";
	final  String YFS_CUSTOMER_TYPE 													 = "CustomerType";
	/**
	 * "CustomerId" ends in Id, while YRET_CUSTOMER_ID holds "CustomerID" and
	 * YFS_CUSTOMER_CONTACT_ID "CustomerContactID"; the first two differ only in letter case, so
	 * equals keeps them apart.
	 */
	final  String YFS_CUSTOMER_ID                                                       =  "CustomerId";
	final  String YFS_CUSTOMER_SHORT_NAME                                               =  "CustomerShortName";
	final  String YFS_CORPORATE_CUSTOMER_NAME                                           =  "CorporateCustomerName";
	final  String YFS_CUSTOMER_NAME                                                     =  "CustomerName";
	final  String YFS_CUSTOMER_ID_QRY_TYPE                                              =  "CustomerIdQryType";
	final  String YFS_CUSTOMER_CLASS                                                     =  "CustomerClass";
	final  String YFS_CUSTOMER_STATUS                                                    =  "CustomerStatus";
	final  String YFS_MAX_SINGLE_ORDER_AMT                                                =	"MaxSingleOrderAmount";
	final  String YFS_PAYMENT_TERMS_CODE                                                      =	"PaymentTermsCode";
	final  String YFS_PREFERRED_SHIP_NODE                                                  =	"PreferredShipNode";
	final  String YFS_DUNS_NO														   =	"DunsNumber";

	final  String YFS_ISSUING_AUTHORITY													 =	"IssuingAuthority";
	final  String YFS_AUTHORITY_TYPE                                                     =  "AuthorityType";
	final  String YFS_ALLOCATION_RULE_KEY												   =		 "AllocationRuleKey";
	/**
	 * The four customer address values combine BillTo or ShipTo with Customer or Contact and end
	 * in "Address"; they begin with "BillTo" or "ShipTo", so prefix tests on those words also
	 * match them.
	 */
	final  String YFS_BILLTO_CUSTOMER_ADDR												   =   "BillToCustomerAddress";
	final  String YFS_BILLTO_CONTACT_ADDR												=		 "BillToContactAddress";
	final  String YFS_SHIPTO_CUSTOMER_ADDR												=		 "ShipToCustomerAddress";
	final  String YFS_SHIPTO_CONTACT_ADDR												=		 "ShipToContactAddress";
	final  String YFS_PAYMENT_INFORMATION												=		 "PaymentInformation";
	final  String YFS_EXTENDED_FLAG														=		 "ExtendedFlag";
	final  String YFS_CUSTOMER_DETAIL													  =		"CustomerDetail";
	final  String YFS_CONTACT_NAME														=	"ContactName";
	final  String YFS_CONTACT_NAME_QRY_TYPE													=	"ContactNameQryType";
	final  String YFS_CUSTOMER_NO                                                      =  "CustomerNo";
	final  String YFS_AUTHENTICATION_KEY                                               =    "AuthenticationKey";
	final  String YFS_START_CUSTOMER_KEY                                               =    "StartCustomerKey";
	final  String YFS_PRICE_PROGRAM													 =	"PriceProgramName";
	final  String YFS_CUSTCARRIER_ACCOUNT_NO                                            =    "CustCarrierAcctNo";
	final  String YFS_CHECK_ORDER_LINE                                                  =    "CheckOrderLine";

	/**
	 * Unit and fixed charge names come for personalization, shipping and handling, six values in
	 * all; each value begins with "Unit" or "Fixed" and ends with "Charges".
	 */
	final  String YFS_UNIT_PERSONALIZE_CHARGES                                            =    "UnitPersonalizationCharges";
	final  String YFS_FIXED_PERSONALIZE_CHARGES                                           =    "FixedPersonalizationCharges";
	final  String YFS_UNIT_SHIPPING_CHARGES                                               =    "UnitShippingCharges";
	final  String YFS_FIXED_SHIPPING_CHARGES                                              =    "FixedShippingCharges";
	final  String YFS_UNIT_HANDLING_CHARGES                                                =    "UnitHandlingCharges";
	final  String YFS_FIXED_HANDLING_CHARGES                                               =    "FixedHandlingCharges";
	final  String YFS_PRICE_INFORMATION														=		 "PriceInformation";
	final  String YFS_PERIODICAL_LENGTH													   =		 "PeriodicalLength";
	final  String YFS_PERIODICAL_LENGTH_UOM     	 =		 "PeriodicalLengthUom";
	final  String YFS_ENTITY_ADDRESS_KEY	 =		 "EntityAddressKey";
	final  String YFS_ADDRESS_TYPE     	 =		 "AddressType";
	final  String YFS_ENTITY_TYPE     	 =		 "EntityType";
	final  String YFS_ENTITY_KEY     	 =		 "EntityKey";
	final  String YFS_ENTITY_PARENT_KEY     	 =		 "EntityParentKey";
	/**
	 * These two values are the bare words "Type" and "Level", so any other "Type" or "Level" key
	 * used elsewhere equals them under equals; the carrier-service meaning exists only in the
	 * constant names.
	 */
	final  String YFS_CARRIERSERVICE_TYPE     	 =		 "Type";
	final  String YFS_CARRIERSERVICE_LEVEL     	 =		 "Level";
	final  String YFS_SHIPTO_COUNTRY_CODE		= "ShipToCountryCode";
	final  String YFS_TOTAL_AMOUNT_CHANGE		= "TotalAmountChange";
	final  String YFS_LINE_TOTAL_CHANGE			= "LineTotalChange";

	/**
	 * YFS_SYSTEM holds "SYSTEM" while YRET_SYSTEM holds "System"; equals treats them as different
	 * and equalsIgnoreCase as the same.
	 */
	final String YFS_SYSTEM                                     		= "SYSTEM";
	final String YFS_ASTRA_CODE                                       	= "AstraCode";
	final String YFS_ROUTING_CODE										= "RoutingCode";

	/**
	 * Status bounds come in min and max sets of four: order status, line status and their
	 * descriptions. The description values end in "Desc", so "MinOrderStatus" is a prefix of
	 * "MinOrderStatusDesc" and only equals tells them apart.
	 */
	final String YFS_SHOW_STATUS_DETAILS								=	"ShowStatusDetails";
	final String YFS_MIN_ORDER_STATUS									=   "MinOrderStatus";
	final String YFS_MIN_ORDER_LINE_STATUS								=   "MinLineStatus";
	final String YFS_MIN_ORDER_STATUS_DESCRIPTION						=   "MinOrderStatusDesc";
	final String YFS_MIN_ORDER_LINE_STATUS_DESCRIPTION					=   "MinLineStatusDesc";
	final String YFS_MAX_ORDER_STATUS									=   "MaxOrderStatus";
	final String YFS_MAX_ORDER_LINE_STATUS								=   "MaxLineStatus";
	final String YFS_MAX_ORDER_STATUS_DESCRIPTION						=   "MaxOrderStatusDesc";
	final String YFS_MAX_ORDER_LINE_STATUS_DESCRIPTION					=   "MaxLineStatusDesc";


	/**
	 * The path starts with "/" and has no trailing slash, so joining a file name needs its own
	 * separator: appending "/getOrderStatus.xml" gives "/base_templates/xml/getOrderStatus.xml",
	 * while appending without the slash runs the name into "xml".
	 */
	final String YFS_API_TEMPLATE_XML_PATH 								= "/base_templates/xml" ;
	/**
	 * Like the base path above, this one begins with "/" and has no trailing slash; it differs
	 * from YFS_API_TEMPLATE_XML_PATH in its first segment, "template" instead of "base_templates".
	 */
	final String YFS_API_EXTEND_XML_PATH			 					= "/template/xml" ;
	/**
	 * This and the other lower-camel values such as "getShipNodeInventory", "startReceipt",
	 * "findShipment" and the getItem and getCategory names begin with a lower-case verb, unlike
	 * the capitalised field-name values.
	 */
	final String YFS_GET_ORDER_STATUS 									= "getOrderStatus";
	final String YFS_SCAC_AND_SERVICE_KEY								= "ScacAndServiceKey";
	final String YFS_LOT												=	"Lot";
	final String YFS_AVAILABLE_LOT						                =	"AvailableLot";
	final String YFS_LOT_LIST							                =	"LotList";
	final String YFS_LAST_INVENTORY_LOT_KEY								= "LastInventoryLotKey";
	final String YFS_TOTAL_LOT_LIST										= "TotalLotList";
	final String YFS_PAYMENT_METHODS                                    = "PaymentMethods";
	final String YFS_PAYMENT_METHOD                                     = "PaymentMethod";
	/**
	 * "APIName" and "ApplyDefaultTemplate" both begin with "A" but share no longer prefix, so each
	 * must be matched in full.
	 */
	final String YFS_API_NAME 											= "APIName";
	final String YFS_APPLY_DEFAULT_TEMPLATE 							= "ApplyDefaultTemplate";

	/**
	 * Chained and derived values come in parallel: "ChainedOrderList" with "DerivedOrderList",
	 * "IsChainedLine" with "IsDerivedLine", and further down "HasChainedLines" with
	 * "HasDerivedChild".
	 */
	final String YFS_CHAINED_ORDER_LIST                                 = "ChainedOrderList";
	final String YFS_DERIVED_ORDER_LIST                                 = "DerivedOrderList";
	final String YFS_DERIVED_FROM                                 		= "DerivedFrom";
	final String YFS_INCLUDE_IN_TRAN_ID                                 = "IncludeInTransactionId";
	final String YFS_SUPPRESS_DERIVED_FROM_ORDER_UPDATE                 = "SuppressDerivedFromOrderUpdate";
	final String YFS_IS_CHAINED_LINE                                 	= 	"IsChainedLine";
	final String YFS_IS_DERIVED_LINE                                 	= 	"IsDerivedLine";
	final String YFS_IS_BUNDLE_PARENT									="IsBundleParent";

	/* Returns Start */
	final String YRET_SUPPLIER_CODE_ALIAS						        = "Supplier_Code_Alias";
	/**
	 * Several returns constants hold the same text as YFS_ ones: "SupplierCode" here,
	 * "SupplierKey" in YRET_SUPPLIER_KEY, and "EnterpriseCode" in YRET_ENTERPRISE_CODE and
	 * YRET_RS_ENTERPRISE_CODE, so each such pair is one key.
	 */
	final String YRET_SUPPLIER_CODE										= "SupplierCode";
	final String YRET_SHIPNODE_ALIAS									= "ShipNode_Alias";
	final String YRET_SHIPNODE_KEY										= "ShipNodeKey";
	final String YRET_SUPPLIER_KEY										= "SupplierKey";
	final String YRET_ENTERPRISE_CODE									= "EnterpriseCode";
	final String YRET_ENTERPRISE_CODE_ALIAS								= "EnterpriseCodeAlias";
	/**
	 * From here most YRET_ values separate words with underscores, as in "Return_No", while the
	 * YRET_RS_ values further down are camel case, as in "ReturnNo"; equals never matches a value
	 * from one style with one from the other.
	 */
	final String YRET_RETURN_NO											= "Return_No";
	final String YRET_RETURN_LINE_NO                                  	= "Return_Line_No";
	final String YRET_RETURN_RELEASE_KEY                              	= "Return_Release_Key";
	final String YRET_RETURN_RELEASE_LINE_KEY                         	= "Return_Release_Line_Key";
	final String YRET_ENTERPRISE_KEY                               		= "Enterprise_Key";
	final String YRET_CUSTOMER_KEY                                 		= "Customer_Key";
	final String YRET_SHIP_FROM_KEY										= "Ship_From_Key";
	final String YRET_SHIP_TO_KEY										= "Ship_To_Key";

	/**
	 * These three values are upper case and begin with "YFS_", the same shape as the YFS_TAB_ and
	 * YFS_TABLE_ values; YRET_RETURN_RELEASE is a prefix of YRET_RETURN_RELEASE_LINE, so only
	 * equals keeps them apart.
	 */
	final String YRET_RETURN_RELEASE									= "YFS_RETURN_RELEASE";
	final String YRET_RETURN_RELEASE_LINE								= "YFS_RETURN_RELEASE_LINE";
	final String YRET_RETURN_INSPECTION									= "YFS_RETURN_INSPECTION";

	final String YRET_CUSTOMER											= "Customer";
	final String YRET_SHIPTO										    = "ShipTo";
	final String YRET_FIELD_NAME										= "FieldName";
	final String YRET_SHIP_NODE										    = "Ship_Node";
	final String YRET_ATTRIBUTE										    = "Attribute";
	final String YRET_NODE                                              = "Node";
	final String YRET_RETURN_STATUS_QUERY                               = "RetStatusQuery";

	/**
	 * Both message prefixes end with a space, so a name can be appended directly:
	 * YRET_ERRMSG_EXP_ROOT_NODE + "Order" gives "Expected Root YFCNode Order".
	 */
	final String YRET_ERRMSG_EXP_ROOT_NODE								= "Expected Root YFCNode ";
	final String YRET_ERRMSG_ACT_RECV_NODE								= "Actually received YFCNode ";

	/**
	 * "SCACAndServiceCode" and "SCACAndServiceDescription" begin with the "SCACAndService" held by
	 * YFS_SCAC_AND_SERVICE_CODE, so a startsWith test with that constant matches both of these.
	 */
	final String YRET_SCAC_AND_SERVICE_CODE								= "SCACAndServiceCode";
	final String YRET_SCAC_AND_SERVICE_DESC								= "SCACAndServiceDescription";

	final String YRET_RETURN_LINE_STATUS_KEY							= "Return_Line_Status_Key";
	final String YRET_RETURN_LINE_STATUS								= "Return_Line_Status";
	final String YRET_RETURN_LINE_STATUS_DATE							= "Return_Line_Status_Date";
	final String YRET_RETURN_LINE_STATUS_QUANTITY						= "Return_Line_Status_Quantity";

	/**
	 * The person values include six address lines, "Address_Line1" to "Address_Line6", and the
	 * YRET_RS_ group repeats them as "AddressLine1" to "AddressLine6"; a name built from
	 * "Address_Line" + i matches only for i from 1 to 6.
	 */
	final String YRET_PERSON_INFO_KEY									= "Person_Info_key";
	final String YRET_PERSON_ID											= "Person_ID";
	final String YRET_PERSON_FIRST_NAME									= "First_Name";
	final String YRET_PERSON_MIDDLE_NAME								= "Middle_Name";
	final String YRET_PERSON_LAST_NAME									= "Last_Name";
	final String YRET_PERSON_ADDRESS_LINE1								= "Address_Line1";
	final String YRET_PERSON_ADDRESS_LINE2								= "Address_Line2";
	final String YRET_PERSON_ADDRESS_LINE3								= "Address_Line3";
	final String YRET_PERSON_ADDRESS_LINE4								= "Address_Line4";
	final String YRET_PERSON_ADDRESS_LINE5								= "Address_Line5";
	final String YRET_PERSON_ADDRESS_LINE6								= "Address_Line6";

	final String YRET_PERSON_JOB_TITLE								    = "Job_Title";
	final String YRET_PERSON_ZIP_CODE								    = "Zip_Code";
	final String YRET_PERSON_DAY_PHONE								    = "Day_Phone";
	final String YRET_PERSON_EVENING_PHONE								= "Evening_Phone";
	final String YRET_PERSON_MOBILE_PHONE								= "Mobile_Phone";
	final String YRET_PERSON_OTHER_PHONE								= "Other_Phone";
	final String YRET_PERSON_DAY_FAX_NO									= "Day_Fax_No";
	final String YRET_PERSON_EVENING_FAX_NO								= "Evening_Fax_No";
	/**
	 * "emailID" begins with a lower-case e and "Alternate_emailID" keeps that case after the
	 * underscore, unlike "EmailID" in YRET_RS_EMAIL_ID; equals tells all three apart.
	 */
	final String YRET_PERSON_EMAIL_ID									= "emailID";
	final String YRET_PERSON_ALTERNATE_EMAIL_ID							= "Alternate_emailID";

	/**
	 * "Status" is also held by YFS_ITEM_STATUS, and it begins "StatusDate", "StatusName" and the
	 * other Status values, so only equals singles it out.
	 */
	final String YRET_STATUS											= "Status";
	final String YRET_TABLE_NAME										= "TableName";
	final String YRET_REFERENCE_KEY										= "ReferenceKey";
	final String YRET_RETURN_CONTAINER_NO								= "Return_Container_No";
	final String YRET_CONTAINER_TYPE									= "Container_Type";
	final String YRET_CONTAINER_WIDTH									= "Container_Width";
	final String YRET_CONTAINER_WIDTH_UOM								= "Container_Width_Uom";
	final String YRET_CONTAINER_LENGTH									= "Container_Length";
	final String YRET_CONTAINER_LENGTH_UOM								= "Container_Length_Uom";
	final String YRET_CONTAINER_HEIGHT									= "Container_Height";
	final String YRET_CONTAINER_HEIGHT_UOM								= "Container_Height_Uom";
	final String YRET_CONTAINER_GROSS_WEIGHT							= "Container_Gross_Weight";
	final String YRET_CONTAINER_GROSS_WEIGHT_UOM						= "Container_Gross_Weight_Uom";
	final String YRET_CONTAINER_NET_WEIGHT								= "Container_Net_Weight";
	final String YRET_CONTAINER_NET_WEIGHT_UOM							= "Container_Net_Weight_Uom";
	final String YRET_ACTUAL_FREIGHT_CHARGE								= "Actual_Freight_Charge";
	final String YRET_ZONE												= "Zone";
	final String YRET_OVERSIZED_FLAG									= "Oversized_Flag";
	final String YRET_SHIP_DATE											= "Ship_Date";
	final String YRET_RECEIVED_DATE										= "Received_Date";
	final String YRET_CARRIER_SERVICE_CODE								= "Carrier_Service_Code";
	final String YRET_DIMMED_FLAG										= "Dimmed_Flag";

	final String YRET_RETURN_INSPECTION_KEY								= "Return_Inspection_Key";
	final String YRET_DISPOSITION_CODE									= "Disposition_Code";
	final String YRET_DISPOSITION										= "Disposition";
	final String YRET_SUPPLIER_CREDIT_AMOUNT							= "Supplier_Credit_Amount";
	/**
	 * YRET_CREDIT_FROM_SUPPLIER holds "SupplierCreditAmount", the same text as
	 * YRET_RS_SUPPLIER_CREDIT_AMOUNT, while YRET_SUPPLIER_CREDIT_AMOUNT above holds
	 * "Supplier_Credit_Amount", so the two YRET_ credit constants are not interchangeable.
	 */
	final String YRET_CREDIT_FROM_SUPPLIER                                          = "SupplierCreditAmount";
	final String YRET_CREDIT_TO_CONSUMER								= "Credit_To_Consumer";
	final String YRET_INSPECTION_QUANTITY								= "Inspection_Quantity";
	final String YRET_INSPECTION_DATE									= "Inspection_Date";
	final String YRET_INSPECTED_BY										= "Inspected_By";
	final String YRET_APPLIED_WEIGHT 								= "Applied_Weight";
	final String YRET_LOT_NUMBER 									= "LotNumber";
	final String YRET_SHIP_BY_DATE 									= "ShipByDate";

	final String YRET_APPLIED_WEIGHT_UOM								= "Applied_Weight_Uom";
	final String YRET_RETURN_NO_TYPE									= "ReturnNoType";
	final String YRET_SUPPCODE_TYPE										= "SupplierCodeType";

	/**
	 * "DateFrom", "DateTo" and "DateType" are camel case, while YRET_ORDER_DATE and
	 * YRET_CREATE_RETURN_DATE hold upper-case values with underscores; the two styles never match
	 * one another under equals.
	 */
	final String YRET_DATE_FROM											= "DateFrom";
	final String YRET_DATE_TO											= "DateTo";
	final String YRET_DATE_TYPE											= "DateType";
	final String YRET_ORDER_DATE										= "ORDER_DATE";
	final String YRET_CREATE_RETURN_DATE								= "CREATE_RETURN_DATE";

	final String YRET_CUSTOMER_ACCOUNT_NO                               = "Customer_Account_No";
	final String YRET_CUSTOMER_EMAILID                                  = "CustomerEmailId";
	final String YRET_CUSTOMER_EMAILID_TYPE         			               = "CustomerEmailIdType";
	final String YRET_CUSTOMER_NAME  				             		   = "CustomerName";
	final String YRET_CUSTOMER_NAME_TYPE 						           = "CustomerNameType";
	final String YRET_SHIPNODE_TYPE 							           = "ShipNodeType";
	final String YRET_ENTERPRISECODE_TYPE						           = "EnterpriseCodeType";

	/**
	 * The three query values "IS", "STARTS_WITH" and "CONTAINS" are upper case; "IS" is short
	 * enough to occur inside other values, so it should be matched with equals only.
	 */
	final String YRET_QRY_IS											= "IS";
	final String YRET_QRY_STARTS_WITH									= "STARTS_WITH";
	final String YRET_QRY_CONTAINS    									= "CONTAINS";
	final String YRET_CODE_VALUE										= "CodeValue";
	final String YRET_CODE_TYPE											= "CodeType";
	final String YRET_CODE_SHORT_DESCRIPTION							= "CodeShortDesc";
	final String YRET_CODE_LONG_DESCRIPTION								= "CodeLongDesc";

	/**
	 * These keys are upper case with underscores, the same style as YFS_ITEM_ALIAS_KEY and
	 * YFS_ATTRIBUTE_KEY, while YRET_INSTRUCTION_TEXT holds "INSTRUCTION_TEXT" and not the
	 * "InstructionText" of YFS_INSTRUCTION_TEXT.
	 */
	final String YRET_SUPPLIER_ADDRESS_KEY								= "SUPPLIER_ADDRESS_KEY";
	final String YRET_ENTERPRISE_ADDRESS_KEY							= "ENTERPRISE_ADDRESS_KEY";
	final String YRET_INSTRUCTION_TEXT									="INSTRUCTION_TEXT";
	final String YRET_INSPECTION_COMMENT								= "Inspection_Comment";
	final String YRET_RETURN_TYPE_DESCRIPTION							= "ReturnTypeDescription";
	final String YRET_RETURN_TYPE                                      = "Return_Type";
	final String YRET_RETURN_REASON_DESCRIPTION                       = "ReturnReasonDescription";
	final String YRET_PREVIOUS_STATUS								= "Previous_Status";
	final String YRET_PRESENT_STATUS								= "Present_Status";


	/**
	 * Order, customer and item each have three values: the info name, its "QryType" form and its
	 * "Type" form, such as "OrderInfo", "OrderInfoQryType" and "OrderInfoType"; "CustomerInfo" is
	 * also held by YRET_RS_CUSTOMER_INFO.
	 */
	final String YRET_ORDER_INFO                                 		= "OrderInfo";
	final String YRET_ORDER_INFO_QRY_TYPE                        		= "OrderInfoQryType";
	final String YRET_ORDER_INFO_TYPE                            		= "OrderInfoType";
	final String YRET_CUSTOMER_INFO									    = "CustomerInfo";
    final String YRET_CUSTOMER_INFO_QRY_TYPE		                    = "CustomerInfoQryType";
    final String YRET_CUSTOMER_INFO_TYPE							    = "CustomerInfoType";
	final String YRET_ITEM_INFO                                  		= "ItemInfo";
	final String YRET_ITEM_INFO_QRY_TYPE                         		= "ItemInfoQryType";
	final String YRET_ITEM_INFO_TYPE                             		= "ItemInfoType";


	/**
	 * These values are short upper-case codes, "ONAME" and "ONUM", not the "OrderName" and
	 * "OrderNo" of YFS_ORDER_NAME and YFS_ORDER_NO, so the two sets never match under equals.
	 */
	final String YRET_ORDER_NAME										= "ONAME";
	final String YRET_ORDER_NO                                          = "ONUM";
	final String YRET_CUSTOMER_LASTNAME 								= "CUSTOMER_LAST_NAME";
	final String YRET_CUSTOMER_EMAIL 									= "CUSTOMER_EMAIL";
	final String YRET_SKU 												= "SKU";
	final String YRET_SKU_DESC                                         	= "SKUDESC";

	/**
	 * These values spell the number as a word, "SearchCriterionOne" and "SearchCriterionTwo",
	 * while YFS_SEARCH_CRITERIA_1 and _2 hold "SearchCriteria1" and "SearchCriteria2"; a name
	 * built with a digit reproduces only the YFS_ pair.
	 */
	final String YRET_SEARCH_CRITERION1 								= "SearchCriterionOne";
	final String YRET_SEARCH_CRITERION2 								= "SearchCriterionTwo";
	
	final String YRET_SEQUENCE_NAME  					         		= "SequenceName";

	/**
	 * Ship date appears as "SHIP_DATE" here, "Ship_Date" in YRET_SHIP_DATE and "ShipDate" in
	 * YRET_RS_SHIP_DATE; equals tells all three apart, and equalsIgnoreCase matches the first two
	 * but still not "ShipDate".
	 */
	final String YRET_PLAT_SHIP_DATE									= "SHIP_DATE";
	final String YRET_DATE_OF_PURCHASE									= "DateOfPurchase";
	/**
	 * "CustomerAccountNo" is also held by YFS_CUSTOMER_ACCOUNT_NO and YRET_RS_CUSTOMER_ACCOUNT_NO,
	 * while YRET_CUSTOMER_ACCOUNT_NO holds "Customer_Account_No", so only the first three are one
	 * key.
	 */
	final String YRET_CUSTOMER_ACCOUNTNO								= "CustomerAccountNo";
	final String YRET_ITEM_PRICE										= "ItemPrice";
	final String YRET_ITEM_COST									= "ItemCost";

	final String YRET_TOTAL_CREDIT_TO_CONSUMER                         	= "TotalCreditToConsumer";
	final String YRET_TOTAL_CREDIT_FROM_SUPPLIER	                   	= "TotalCreditFromSupplier";
	final String YRET_UNIT_RESTOCKING_FEES                             	= "UnitRestockingFees";
	
	/**
	 * The payment fields here use underscores, such as "Payment_Type" and "Credit_Card_No", while
	 * their YRET_RS_ counterparts are camel case, "PaymentType" and "CreditCardNo", so each pair
	 * holds two different texts.
	 */
	final String YRET_PAYMENT_KEY	                   					= "Payment_Key";
	final String YRET_PAYMENT_TYPE										= "Payment_Type";
	final String YRET_CREDIT_CARD_TYPE									= "Credit_Card_Type";
	final String YRET_CREDIT_CARD_NAME									= "Credit_Card_Name";
	final String YRET_CREDIT_CARD_NO									= "Credit_Card_No";
	final String YRET_CREDIT_CARD_EXP_DATE								= "Credit_Card_Exp_Date";
	final String YRET_PAYMENT_REFERENCE1								= "Payment_Reference1";
	final String YRET_PAYMENT_REFERENCE2								= "Payment_Reference2";
	final String YRET_PAYMENT_REFERENCE3								= "Payment_Reference3";
	final String YRET_CHEQUE_NO											= "Cheque_No";
	final String YRET_CHEQUE_REFERENCE									= "Cheque_Reference";
	final String YRET_EXTENDED_FLAG	                   					= "Extended_Flag";

	/**
	 * YRET_INSPECTION_XML holds its own constant name, while YRET_RETURN_STATUS_XML holds
	 * "YRET_RETURN_STAT_XML", so deriving the text from the constant name reproduces only the
	 * first of the two.
	 */
	final String YRET_INSPECTION_XML									= "YRET_INSPECTION_XML";
	final String YRET_RETURN_STATUS_XML									= "YRET_RETURN_STAT_XML";

	final String YRET_AUTHORIZATION_TO_BE_DONE_BY							= "AuthorizationToBeDoneBy";
	final String YRET_ENTERPRISE										= "ENTERPRISE";

	final String YRET_REQUEST_NO										= "Request_No";
	final String YRET_AUTHORIZATION_NO									= "Authorization_No";
	final String YRET_RETURN_RELEASE_STATUS								= "Return_Release_Status";
	final String YRET_MISC_CREDIT_TO_CONSUMER							= "Misc_Credit_To_Consumer";
	final String YRET_MISC_CREDIT_FROM_SUPPLIER							= "Misc_Credit_From_Supplier";

	final String YRET_SCAC  ="SCAC";
	final String YRET_EXPECTED_NO_OF_PACKAGES ="Expected_No_Of_Packages";
	/**
	 * "Delivery_Code" uses an underscore, while YFS_DELIVERY_CODE and YRET_RS_DELIVERY_CODE both
	 * hold "DeliveryCode"; only those last two are the same key.
	 */
	final String YRET_DELIVERY_CODE ="Delivery_Code";
	final String YRET_CUSTCARRIER_ACCOUNT_NO ="CustCarrier_Account_No";

	final String YRET_CURRENCY ="Currency";
	final String YRET_PO_CURRENCY ="Po_Currency";

	/**
	 * "LockId" differs from YFS_LOCK_ID's "LockID" only in the case of the last letter, so equals
	 * treats the two as separate keys.
	 */
	final String YRET_LOCK_ID 											= "LockId";

	/**
	 * The audit values come in three Create and Modify pairs, for the timestamp, user and program,
	 * each pair differing only in its leading word.
	 */
	final String YRET_CREATE_TS 										= "CreateTS";
	final String YRET_MODIFY_TS 										= "ModifyTS";
	final String YRET_CREATE_USER_ID 									= "CreateUserID";
	final String YRET_MODIFY_USER_ID 									= "ModifyUserID";
	final String YRET_CREATE_PROG_ID 									= "CreateProgID";
	final String YRET_MODIFY_PROG_ID 									= "ModifyProgID";

	final String YRET_RULE_SET_KEY										= "RuleSet_key";
	/**
	 * "Description" is also held by YFS_DESCRIPTION, so the two constants are one key, and it is
	 * the tail of several other values, so endsWith tests on it are not selective.
	 */
	final String YRET_DISPOSITION_DESCRIPTION							= "Description";
	final String YRET_ADJUST_INVENTORY                                  = "Adjust_Inventory";
	final String YRET_DISP_PRODUCT_CLASS                                = "Product_Class";

	/**
	 * The three product-class values end in "ProductClass" and begin with Disposition, Original or
	 * Return; YRET_DISP_PRODUCT_CLASS above holds "Product_Class" with an underscore and matches
	 * none of them.
	 */
	final String YRET_DISPOSITION_PRODUCT_CLASS							= "DispositionProductClass";
	final String YRET_ORIGINAL_PRODUCT_CLASS							= "OriginalProductClass";
	final String YRET_RETURN_PRODUCT_CLASS 								= "ReturnProductClass";
	/**
	 * "EACH", "ADJUSTMENT", "SUPPLIER" and "EITHER" are upper case, so YRET_SUPPLIER does not
	 * equal the "Supplier" held by YFS_SUPPLIER, though equalsIgnoreCase would match them.
	 */
	final String YRET_EACH                                              = "EACH";
	final String YRET_ADJUSTMENT                                        = "ADJUSTMENT";
	final String YRET_SUPPLIER                                          = "SUPPLIER";
	final String YRET_EITHER                                            = "EITHER";

	/**
	 * "System" here differs from YFS_SYSTEM's "SYSTEM" only in letter case, so choosing the wrong
	 * one of the two makes a case-sensitive comparison fail.
	 */
	final String YRET_SYSTEM											   = "System";
	final String YRET_CREDIT_AMOUNT 									   = "CreditAmount";

	/**
	 * The value ends with an underscore, so a suffix can be appended directly:
	 * YRET_INFC_UPLD_TAB_1 + "X" gives "YFS_INFC_UPLD_TAB_1_X".
	 */
	final String YRET_INFC_UPLD_TAB_1									   = "YFS_INFC_UPLD_TAB_1_";
	/**
	 * Both YRET_RSFN_ values begin with "RETURNS_", and YRET_RSN_RETURNS_MODULE below holds just
	 * "RETURNS", so a startsWith test with that value matches those two as well as itself.
	 */
	final String YRET_RSFN_INSTALLED_WITH_YFS                              ="RETURNS_INSTALLED_WITH_YFS";
	final String YRET_RSN_RETURNS								   		   = "INSTALLATION";
	final String YRET_RSFN_PROCESS_PAYMENT_AT_CLOSE                    	   = "RETURNS_PROCESS_PAYMENT_AT_CLOSE";
	final String YRET_RSN_RETURNS_MODULE							   = "RETURNS";

	final String YRET_CUSTOMER_ID							= "CustomerID";

	final String YRET_RETURN_POLICY_URL								= "ReturnPolicyURL";
	final String YRET_RETURN_POLICY_TEXT							= "ReturnPolicyText";
	final String YRET_AUTHORIZATION_REQUIRED							= "AuthorizationRequired";
	final String YRET_AUTHORIZATION_DONE								= "AuthorizationDone";
	final String YRET_AUTHORIZED_BY									= "AuthorizedBy";

	/**
	 * "RETURN_RELEASE_UPLOAD_DATE" is upper case with underscores, like the date values
	 * YRET_ORDER_DATE and YRET_CREATE_RETURN_DATE, while "NoOfDays" beside it is camel case.
	 */
	final String YRET_RETURN_RELEASE_UPLOAD_DATE = "RETURN_RELEASE_UPLOAD_DATE";
	final String YRET_NO_OF_DAYS = "NoOfDays";

	/**
	 * The YRET_RS_ values are camel case without underscores, so many equal a YFS_ value:
	 * YRET_RS_ORDER_NO and YFS_ORDER_NO both hold "OrderNo", and YRET_RS_TRACKING_NO and
	 * YFS_TRACKING_NO both hold "TrackingNo". YRET_RS_ROOT_NODE and YRET_RS_RETURN_STATUS both
	 * hold "ReturnStatus".
	 */
	final String YRET_RS_ROOT_NODE = "ReturnStatus";
	final String YRET_RS_RETURN_NODE = "Return";
	final String YRET_RS_CUSTOMER_INFO = "CustomerInfo";
	final String YRET_RS_SHIPTO = "ShipToInfo";
	final String YRET_RS_SHIPFROM = "ShipFromInfo";
	final String YRET_RS_RETURN_LINES = "ReturnLines";
	final String YRET_RS_RETURN_LINE          = "ReturnLine";
	final String YRET_RS_ITEM = "Item";
	final String YRET_RS_PACKAGES = "Packages";
	final String YRET_RS_ITEMS = "Items";
	final String YRET_RS_NO_OF_ITEMS = "NumberOfItems";
	final String YRET_RS_QUANTIY_SPLITBY_STATUS          = "QtySplitByStatus";
	final String YRET_RS_INSPECTION_DETAILS = "InspectionDetails";
	final String YRET_RS_INSTRUCTIONS = "Instructions";
	final String YRET_RS_REFERENCES = "References";
	final String YRET_RS_NO_OF_RETURNS = "NumberOfReturns";
	final String YRET_RS_RETURN_RELEASE_KEY = "ReturnReleaseKey";
	final String YRET_RS_REQUEST_NO = "RequestNo";
	/**
	 * "ReturnNo" differs from YRET_RETURN_NO's "Return_No" by the underscore alone, so the two are
	 * separate keys even under equalsIgnoreCase.
	 */
	final String YRET_RS_RETURN_NO = "ReturnNo";
	final String YRET_RS_AUTHORIZATION_NO = "AuthorizationNo";
	final String YRET_RS_ENTERPRISE_CODE = "EnterpriseCode";
	final String YRET_RS_SUPPLIER_CODE = "SupplierCode";
	final String YRET_RS_SHIPNODE = "ShipNode";
	final String YRET_RS_SCAC = "SCAC";
	final String YRET_RS_CARRIER_SERVICE_CODE = "CarrierServiceCode";
	final String YRET_RS_EXPECTED_NO_OF_PACKAGES = "ExpectedNoOfPackages";
	final String YRET_RS_CUSTOMER_ACCOUNT_NO = "CustomerAccountNo";
	final String YRET_RS_DELIVERY_CODE = "DeliveryCode";
	final String YRET_RS_CUSTCARRIER_ACCOUNT_NO = "CustCarrierAccountNo";
	final String YRET_RS_RETURN_STATUS = "ReturnStatus";
	final String YRET_RS_RETURN_STATUS_DATE = "ReturnStatusDate";
	final String YRET_RS_PERSON_ID = "PersonID";
	final String YRET_RS_TITLE = "Title";
	final String YRET_RS_FIRST_NAME = "FirstName";
	final String YRET_RS_MIDDLE_NAME = "MiddleName";
	final String YRET_RS_LAST_NAME = "LastName";
	final String YRET_RS_SUFFIX = "Suffix";
	final String YRET_RS_DEPARTMENT = "Department";
	final String YRET_RS_COMPANY = "Company";
	final String YRET_RS_JOB_TITLE = "JobTitle";
	final String YRET_RS_ADDRESS_LINE1 = "AddressLine1";
	final String YRET_RS_ADDRESS_LINE2 = "AddressLine2";
	final String YRET_RS_ADDRESS_LINE3 = "AddressLine3";
	final String YRET_RS_ADDRESS_LINE4 = "AddressLine4";
	final String YRET_RS_ADDRESS_LINE5 = "AddressLine5";
	final String YRET_RS_ADDRESS_LINE6 = "AddressLine6";
	final String YRET_RS_CITY = "City";
	final String YRET_RS_STATE = "State";
	final String YRET_RS_ZIPCODE = "ZipCode";
	final String YRET_RS_COUNTRY = "Country";
	final String YRET_RS_DAY_PHONE = "DayPhone";
	final String YRET_RS_EVENING_PHONE = "EveningPhone";
	final String YRET_RS_MOBILE_PHONE = "MobilePhone";
	final String YRET_RS_BEEPER = "Beeper";
	final String YRET_RS_OTHER_PHONE = "OtherPhone";
	final String YRET_RS_DAY_FAX_NO = "DayFaxNo";
	final String YRET_RS_EVENING_FAX_NO = "EveningFaxNo";
	final String YRET_RS_EMAIL_ID = "EmailID";
	final String YRET_RS_ALTERNATE_EMAIL_ID = "AlternateEmailID";
	final String YRET_RS_NO_OF_RETURN_LINES = "NumberOfReturnLines";
	final String YRET_RS_RETURN_RELEASE_LINE_KEY = "ReturnReleaseLineKey";
	final String YRET_RS_RETURN_TYPE = "ReturnType";
	final String YRET_RS_RETURN_LINE_NO = "ReturnLineNo";
	final String YRET_RS_RETURN_REASON = "ReturnReason";
	final String YRET_RS_UOM = "UOM";
	final String YRET_RS_DATE_OF_PURCHASE = "DateOfPurchase";
	final String YRET_RS_ORDER_HEADER_KEY = "OrderHeaderKey";
	final String YRET_RS_ORDER_LINE_KEY = "OrderLineKey";
	final String YRET_RS_ORDER_NO = "OrderNo";
	final String YRET_RS_ORDER_RELEASE_NO = "OrderReleaseNo";
	final String YRET_RS_ORDER_PRIME_LINE = "OrderPrimeLine";
	final String YRET_RS_ORDER_SUB_LINE = "OrderSubLine";
	final String YRET_RS_INVOICE_NUMBER = "InvoiceNumber";
	final String YRET_RS_UNIT_COST = "UnitCost";
	final String YRET_RS_UNIT_PRICE = "UnitPrice";
	final String YRET_RS_UNIT_RESTOCKING_FEE = "UnitRestockingFee";
	final String YRET_RS_AUTHORIZATION_REQUIRED = "AuthorizationRequired";
	final String YRET_RS_AUTHORIZATION_DONE = "AuthorizationDone";
	final String YRET_RS_AUTHORIZED_BY = "AuthorizedBy";
	final String YRET_RS_ITEM_ID = "ItemID";
	final String YRET_RS_PRODUCT_CLASS = "ProductClass";
	final String YRET_RS_ITEM_WEIGHT = "ItemWeight";
	final String YRET_RS_ITEM_WEIGHT_UOM = "ItemWeightUom";
	final String YRET_RS_ITEM_DESC = "ItemDesc";
	final String YRET_RS_ITEM_SHORT_DESC = "ItemShortDesc";
	final String YRET_RS_CUST_ITEM = "CustItem";
	final String YRET_RS_CUST_ITEM_DESC = "CustItemDesc";
	final String YRET_RS_SUPPLIER_ITEM = "SupplierItem";
	final String YRET_RS_SUPPLIER_ITEM_DESC = "SupplierItemDesc";
	final String YRET_RS_TAX = "Tax";
	final String YRET_RS_TAX_PERCENTAGE = "TaxPercentage";
	final String YRET_RS_PACKAGE = "Package";
	final String YRET_RS_NO_OF_PACKAGES = "NumberOfPackages";
	final String YRET_RS_SHIP_DATE = "ShipDate";
	final String YRET_RS_RECEIVED_DATE = "ReceivedDate";
	final String YRET_RS_TRACKING_NO = "TrackingNo";
	final String YRET_RS_MANIFEST_NO = "ManifestNo";
	final String YRET_RS_RETURN_CONTAINER_NO = "ReturnContainerNo";
	final String YRET_RS_CONTAINER_TYPE = "ContainerType";
	final String YRET_RS_CONTAINER_LENGTH = "ContainerLength";
	final String YRET_RS_CONTAINER_LENGTH_UOM = "ContainerLengthUom";
	final String YRET_RS_CONTAINER_WIDTH = "ContainerWidth";
	final String YRET_RS_CONTAINER_WIDTH_UOM = "ContainerWidthUom";
	final String YRET_RS_CONTAINER_HEIGHT = "ContainerHeight";
	final String YRET_RS_CONTAINER_HEIGHT_UOM = "ContainerHeightUom";
	final String YRET_RS_CONTAINER_GROSS_WEIGHT = "ContainerGrossWeight";
	final String YRET_RS_CONTAINER_GROSS_WEIGHT_UOM = "ContainerGrossWeightUom";
	final String YRET_RS_CONTAINER_NET_WEIGHT = "ContainerNetWeight";
	final String YRET_RS_CONTAINER_NET_WEIGHT_UOM = "ContainerNetWeightUom";
	final String YRET_RS_APPLIED_WEIGHT = "AppliedWeight";
	final String YRET_RS_APPLIED_WEIGHT_UOM = "AppliedWeightUom";
	final String YRET_RS_ACTUAL_FREIGHT_CHARGE = "ActualFreightCharge";
	final String YRET_RS_ZONE = "Zone";
	final String YRET_RS_OVERSIZED_FLAG = "OversizedFlag";
	final String YRET_RS_DIMMED_FLAG = "DimmedFlag";
	/**
	 * The five quantity breakdown values, "UnauthorizedQty", "AuthorizedQty",
	 * "CustomerProcessedQty", "InspectedQty" and "NotReceivedQty", all end in "Qty";
	 * "AuthorizedQty" is the tail of "UnauthorizedQty", so endsWith with it matches both.
	 */
	final String YRET_RS_UNAUTHORIZED_QUANTITY = "UnauthorizedQty";
	final String YRET_RS_AUTHORIZED_QUANTITY = "AuthorizedQty";
	final String YRET_RS_CUSTOMER_PROCESSED_QUANTITY = "CustomerProcessedQty";
	final String YRET_RS_INSPECTED_QUANTITY = "InspectedQty";
	final String YRET_RS_NOT_RECEIVED_QUANTITY = "NotReceivedQty";
	final String YRET_RS_NO_OF_INSPECTION_DETAILS = "NumberOfInspectionDetails";
	final String YRET_RS_INSPECTION_DETAIL = "InspectionDetail";
	final String YRET_RS_QUANTITY = "Quantity";
	final String YRET_RS_DISPOSITION_CODE = "DispositionCode";
	final String YRET_RS_SUPPLIER_CREDIT_AMOUNT = "SupplierCreditAmount";
	final String YRET_RS_CREDIT_TO_CONSUMER = "CreditToConsumer";
	final String YRET_RS_INSPECTION_DATE = "InspectionDate";
	final String YRET_RS_INSPECTED_BY = "InspectedBy";
	final String YRET_RS_PAYMENT_INFO = "PaymentInfo";
	final String YRET_RS_PAYMENT_TYPE = "PaymentType";
	final String YRET_RS_CREDIT_CARD_TYPE = "CreditCardType";
	final String YRET_RS_CREDIT_CARD_NAME = "CreditCardName";
	final String YRET_RS_CREDIT_CARD_NO = "CreditCardNo";
	final String YRET_RS_CREDIT_CARD_EXP_DATE = "CreditCardExpDate";
	final String YRET_RS_PAYMENT_REFERENCE1 = "PaymentReference1";
	final String YRET_RS_PAYMENT_REFERENCE2 = "PaymentReference2";
	final String YRET_RS_PAYMENT_REFERENCE3 = "PaymentReference3";
	final String YRET_RS_CHEQUE_NO = "ChequeNo";
	final String YRET_RS_CHEQUE_REFERENCE = "ChequeReference";
	final String YRET_RS_EXTENDED_FLAG = "ExtendedFlag";

	/**
	 * "SalesOrderNo" ends with the "OrderNo" held by YFS_ORDER_NO, so an endsWith test with that
	 * constant matches this value too.
	 */
	final String YFS_SALES_ORDER_NO	= "SalesOrderNo";

	/**
	 * "LINE" and "HEADER" are upper case, while "LineTax", "HeaderTax" and similar values are
	 * camel case, so these two never equal the start of those values under equals.
	 */
	final String YFS_LINE_INFO	= "LINE";
	final String YFS_HEADER_INFO	= "HEADER";
	final String YRET_RETURN_INSPECTION_COMMENT	= "RET_INSP";
 final String YFS_RECOMPUTE_TAX_FLAG						= "RecomputeTaxFlag";
 final String YFS_COST_CURRENCY						= "CostCurrency";
	/**
	 * "UomType" pairs with three type values; YFS_UOM_VOLUME and YFS_UOM_WEIGHT equal
	 * YFS_UOM_TYPE_VOLUME and YFS_UOM_TYPE_WEIGHT, and YFS_UOM_LENGTH holds "DIMENSION", the same
	 * text as YFS_UOM_TYPE_DIMENSION.
	 */
	final String YFS_UOM_TYPE						= "UomType";
	final String YFS_UOM_VOLUME						= "VOLUME";
	final String YFS_UOM_WEIGHT						= "WEIGHT";
	final String YFS_UOM_LENGTH						= "DIMENSION";


	/*Changes for Order quickviews*/
	final String YFS_ORDERBILLTOFLAG            = "OrderBillToFlag";
	/**
	 * Each of these 22 flag values ends in "Flag" and most begin with Order, OrderLine or
	 * Shipment; because "OrderPayment" begins both "OrderPaymentFlag" and
	 * "OrderPaymentCollectionFlag", and "OrderLine" begins many, flags must be matched with
	 * equals.
	 */
	final String YFS_ORDERSHIPTOFLAG            = "OrderShipToFlag";
	final String YFS_ORDERMARKFORFLAG           = "OrderMarkForFlag";
	final String YFS_ORDERCONTACTFLAG           = "OrderContactFlag";
	final String YFS_ORDERPRICEFLAG             = "OrderPriceFlag";
	final String YFS_ORDERPAYMENTFLAG           = "OrderPaymentFlag";
	final String YFS_ORDERPAYMENTCOLLECTIONFLAG = "OrderPaymentCollectionFlag";
	final String YFS_ORDERREFERENCEFLAG         = "OrderReferenceFlag";
	final String YFS_ORDERINSTRUCTIONFLAG       = "OrderInstructionFlag";
	final String YFS_ORDERLINEFLAG              = "OrderLineFlag";
	final String YFS_ORDERLINESHIPTOFLAG        = "OrderLineShipToFlag";
	final String YFS_ORDERLINEMARKFORFLAG       = "OrderLineMarkForFlag";
	final String YFS_ORDERLINEINSTRUCTIONFLAG   = "OrderLineInstructionFlag";
	final String YFS_ORDERLINEREFERENCEFLAG     = "OrderLineReferenceFlag";
	final String YFS_ORDERLINEPRICEFLAG         = "OrderLinePriceFlag";
	final String YFS_ORDERLINEKITDETAILFLAG     = "OrderLineKitDetailFlag";
	final String YFS_ORDERLINESTATUSFLAG        = "OrderLineStatusFlag";
	final String YFS_SHIPMENTFLAG               = "ShipmentFlag";
	final String YFS_SHIPMENTCONTAINERFLAG      = "ShipmentContainerFlag";
	final String YFS_SHIPMENTCONTAINERDETAILFLAG = "ShipmentContainerDetailFlag";
	final String YFS_SHIPMENTBACKORDERDETAILFLAG = "ShipmentBackOrderDetailFlag";
	final String YFS_SUPPRESSVOIDATTRIBUTESFLAG  = "SuppressVoidAttributesFlag";
	final String YFS_INSTRUCTION_LIST            = "InstructionList";


	/**
	 * The four CopyFrom values name an order by header key, by number, by enterprise code and by
	 * document type; all begin with "CopyFrom", so that prefix selects exactly these four.
	 */
	final String YFS_COPY_FROM_ORDER_HEADER_KEY = "CopyFromOrderHeaderKey";
	final String YFS_COPY_FROM_ORDER_NO = "CopyFromOrderNo";
	final String YFS_COPY_FROM_ENTERPRISE_CODE = "CopyFromEnterpriseCode";
	final String YFS_COPY_FROM_DOCUMENT_TYPE = "CopyFromDocumentType";
	final String YFS_HAS_CHAINED_LINES = "HasChainedLines";
	final String YFS_HAS_DERIVED_CHILD = "HasDerivedChild";

	final String YFS_SUBSTITUTE_ITEM_ID							=	"SubstituteItemID";
	final String YFS_SUBSTITUTE_ITEM_UOM							=	"SubstituteItemUOM";


	/**
	 * The nine catalog API names are lower camel case; "getItemList" and "getItemDetails" share
	 * the "getItem" start with "getItemAssociations", so only equals distinguishes the three.
	 */
	final String YFS_API_GET_ITEM_DETAILS                   = "getItemDetails";
	final String YFS_API_GET_ITEM_LIST                      = "getItemList";
	final String YFS_API_GET_MASTERCATALOG_DETAILS          = "getMasterCatalogDetails";
	final String YFS_API_GET_MASTERCATALOG_LIST             = "getMasterCatalogList";
	final String YFS_API_GET_CATEGORY_DOMAIN_DETAILS        = "getCategoryDomainDetails";
	final String YFS_API_GET_CATEGORY_DOMAIN_LIST           = "getCategoryDomainList";
	final String YFS_API_GET_CATEGORY_LIST                  = "getCategoryList";
	final String YFS_API_GET_CATEGORY_DETAILS               = "getCategoryDetails";
	final String YFS_API_GET_ITEM_ASSOCIATIONS              = "getItemAssociations";


	final String YFS_PRIMARY_INFORMATION                    = "PrimaryInformation";
	final String YFS_LAST_LIST_KEY							= "LastListKey";
	final String YFS_ITEM_ALIAS_LIST                        = "ItemAliasList";
	final String YFS_ITEM_EXCLUSION_LIST                    = "ItemExclusionList";
	final String YFS_ITEM_ADDITIONAL_ATTRIBUTE_LIST         = "ItemAdditionalAttributeList";
	final String YFS_ITEM_ALIAS                             = "ItemAlias";
	final String YFS_ITEM_EXCLUSION                         = "ItemExclusion";
	/**
	 * This is the only constant in this interface with the YCM_ prefix; its value "ItemListMode"
	 * begins with the "ItemList" held by YFS_ITEM_LIST.
	 */
	final String YCM_ITEM_LIST_MODE                         = "ItemListMode";
	final String YFS_LAST_ITEM                         		= "LastItem";
	final String YFS_CATEGORY_FILTER                        = "CategoryFilter";
	final String YFS_CATEGORY_PATH_QUERY_TYPE               = "CategoryPathQueryType";
	final String YFS_GET_UNPUBLISHED_ITEMS 					= "GetUnpubilshedItems";
	final String YFS_ITEM_ORGANIZATION_CODE 				= "ItemOrganizationCode";
	final String YFS_CATEGORY_PATH                          = "CategoryPath";
	final String YFS_MASTERCATALOG_KEY						= "MasterCatalogKey";
	final String YFS_MASTERCATALOG_ID						= "MasterCatalogID";
	final String YFS_MASTERCATALOG							= "MasterCatalog";
	final String YFS_CATEGORY_DOMAIN                        = "CategoryDomain";
	final String YFS_CATEGORY_DOMAIN_KEY                    = "CategoryDomainKey";
	final String YFS_CATEGORY_DOMAIN_LIST                   = "CategoryDomainList";
	final String YFS_TOTAL_CATEGORY_DOMAIN_LIST             = "TotalCategoryDomainList";
	final String YFS_LAST_CATEGORY_DOMAIN_KEY               = "LastCategoryDomainKey";
	final String YFS_START_CATEGORY_DOMAIN_KEY              = "StartCategoryDomainKey";
	final String YFS_CATEGORY                               = "Category";
	final String YFS_CATEGORY_ID                            = "CategoryID";
	final String YFS_CATEGORY_KEY                           = "CategoryKey";
	final String YFS_CATEGORY_LIST                          = "CategoryList";
	final String YFS_PARENT_CATEGORY_KEY                    = "ParentCategoryKey";
	final String YFS_START_CATEGORY_KEY                     = "StartCategoryKey";
	final String YFS_TOTAL_CATEGORY_LIST                    = "TotalCategoryList";
	final String YFS_LAST_CATEGORY_KEY                      = "LastCategoryKey";
	/**
	 * Unlike YFS_START_CATEGORY_KEY, the name puts START after MASTERCATALOG, but the value
	 * "StartMasterCatalogKey" keeps the Start-first form shared by every Start key value here.
	 */
	final String YFS_MASTERCATALOG_START_KEY				= "StartMasterCatalogKey";
	final String YFS_MASTERCATALOGS							= "MasterCatalogs";
	final String YFS_MASTERCATALOG_LIST						= "MasterCatalogList";
	final String YFS_TOTAL_MASTERCATALOG_LIST				= "TotalMasterCatalogList";
	final String YFS_LAST_MASTERCATALOG_KEY					= "LastMasterCatalogKey";
	final String YFS_GET_UNPUBLISHED_CATEGORIES_FLAG	    = "GetUnpublishedCategories";
	final String YFS_CATEGORY_ITEM_LIST					    = "CategoryItemList";
	final String YFS_CATEGORY_ITEM							= "CategoryItem";
	/**
	 * "AdditionalAttributeList" is the tail of YFS_ITEM_ADDITIONAL_ATTRIBUTE_LIST's
	 * "ItemAdditionalAttributeList", so an endsWith test with this value matches both.
	 */
	final String YFS_CATEGORY_ADDITIONAL_ATTRIBUTE_LIST	    = "AdditionalAttributeList";
	final String YFS_CATEGORY_ADDITIONAL_ATTRIBUTE	        = "AdditionalAttribute";
	final String YFS_ASSOCIATION                            = "Association";
	final String YFS_ASSOCIATIONS                           = "Associations";
	final String YFS_ASSOCIATION_LIST                       = "AssociationList";
	final String YFS_ASSOCIATION_TYPE                       = "AssociationType";
	final String YFS_EFFECTIVE_FROM                         = "EffectiveFrom"; 
	/**
	 * "CodeValue" is also held by YRET_CODE_VALUE, but the descriptions differ:
	 * "CodeShortDescription" here against "CodeShortDesc" in YRET_CODE_SHORT_DESCRIPTION, so only
	 * the code-value pair is one key.
	 */
	final String YFS_CODE_VALUE						        = "CodeValue";
	final String YFS_CODE_SHORT_DESCRIPTION					= "CodeShortDescription";
	final String YFS_CODE_LONG_DESCRIPTION					= "CodeLongDescription";
	final String YFS_UOM_LIST						        = "UOMs";
	final String YFS_ORGANIZATION_LIST						= "OrganizationList";
	final String YFS_EXECUTE_QUERIES                        = "ExecuteQueries";
	/**
	 * "ASSOCIATION_TYPE" is upper case with underscores, like the other common-code values, while
	 * YFS_ASSOCIATION_TYPE holds "AssociationType"; the two never match even under
	 * equalsIgnoreCase because of the underscore.
	 */
	final String YFS_COMMON_CODE_ASSOCIATION_TYPE           = "ASSOCIATION_TYPE";
	final String YFS_ATP_RULE_NAME                          = "AtpRuleName";
	final String YFS_COMMON_CODE_ITEM_ADDL_ATTRIBUTES       = "ITEM_ADDL_ATTRIB";
	final String YFS_COMMON_CODE_CATEGORY_ADDL_ATTRIBUTES   = "CATEGORY_ADDL_ATTRIB";
	final String YFS_INVENTORY_MONITOR_RULE_NAME            = "InventoryMonitorRuleName";
	/**
	 * "Code" equals YFS_CODE, while "Desc" and "Data" are bare words that begin other values such
	 * as "Description" and "DataType"; only equals keeps them apart.
	 */
	final String YFS_MASTER_DATA_CODE                       = "Code";
	final String YFS_MASTER_DATA_DESC                       = "Desc";
	final String YFS_MASTER_DATA_DATA                       = "Data";
	final String YFS_NAME_VALUE_NODE_ID                     = "NameValueNodeId";
	
	/**
	 * The eight common-code values are upper case with underscores; "ITEM_TYPE", "ITEM_STATUS" and
	 * the item exclusion and alias values share the "ITEM_" start.
	 */
	final String YFS_COMMON_CODE_ITEM_STATUS                = "ITEM_STATUS";
	final String YFS_COMMON_CODE_PRODUCT_CLASS              = "PRODUCT_CLASS";
	final String YFS_COMMON_CODE_UNIT_OF_MEASURE            = "UNIT_OF_MEASURE";
	final String YFS_COMMON_CODE_CURRENCY                   = "CURRENCY";
	final String YFS_COMMON_CODE_COUNTRY                    = "COUNTRY";
	final String YFS_COMMON_CODE_ITEM_TYPE                  = "ITEM_TYPE";
	final String YFS_COMMON_CODE_ITEM_EXCLUSION_CODE        = "ITEM_EXCL_CODE";
	final String YFS_COMMON_CODE_ITEM_ALIAS_TYPE            = "ITEM_ALIAS_TYPE";
	
	/**
	 * The five UOM types are upper-case words; three of them equal YFS_UOM_VOLUME, YFS_UOM_WEIGHT
	 * and YFS_UOM_LENGTH, so those pairs are one key each.
	 */
	final String YFS_UOM_TYPE_DIMENSION                     = "DIMENSION";
	final String YFS_UOM_TYPE_VOLUME                        = "VOLUME";
	final String YFS_UOM_TYPE_WEIGHT                        = "WEIGHT";
	final String YFS_UOM_TYPE_TIME                          = "TIME";
	final String YFS_UOM_TYPE_SERVICE_QUANTITY              = "SERVICE_QUANTITY";
	
	final String YFS_ATP_RULE                               = "ATPRule";
	final String YFS_INVENTORY_MONITOR_RULE                 = "InventoryMonitorRule";
	
	/**
	 * These four values end in capital "UOM", while container and item values such as
	 * "ItemWeightUom" end in "Uom"; endsWith("Uom") therefore misses these four.
	 */
	final String YFS_UNIT_LENGTH_UOM                        = "UnitLengthUOM";
	final String YFS_UNIT_WIDTH_UOM                         = "UnitWidthUOM";
	final String YFS_UNIT_HEIGHT_UOM                        = "UnitHeightUOM";
	final String YFS_UNIT_WEIGHT_UOM                        = "UnitWeightUOM";
	final String YFS_ITEM_STATUS							= "Status";
	/**
	 * This constant holds "CostCurrency", the same text as YFS_COST_CURRENCY, so the two are one
	 * key under equals and in a map.
	 */
	final String YFS_COST_CURRENCEY							= "CostCurrency";
	final String YFS_ITEM_TYPE							    = "ItemType";
	final String YFS_EXCLUSION_CODE						    = "ExclusionCode";
	final String YFS_ALIAS_NAME                             = "AliasName";
	/**
	 * "CREATE" and "MODIFY" are also held by YFS_ACTION_CREATE and YFS_ACTION_MODIFY, so each pair
	 * is one key and cannot both label cases in a single switch.
	 */
	final String YFS_CREATE_ACTION							= "CREATE";
	final String YFS_MODIFY_ACTION							= "MODIFY";
	final String YFS_VALUE_FROM                             = "ValueFrom";
	final String YFS_VALUE_TO                               = "ValueTo";
	final String YFS_QUERY_FILTER                           = "QueryFilter";
	/**
	 * The three key values are upper case with underscores and end in "_KEY", unlike the
	 * camel-case "Key" endings of "ItemKey" and similar values.
	 */
	final String YFS_ITEM_ALIAS_KEY                         = "ITEM_ALIAS_KEY";
	final String YFS_ITEM_EXCLUSION_KEY                     = "ITEM_EXCLUSION_KEY";
	final String YFS_ATTRIBUTE_KEY                          = "ATTRIBUTE_KEY";
	/**
	 * The six table values all begin with "YFS_"; "YFS_ITEM" is a prefix of "YFS_ITEM_ALIAS" and
	 * "YFS_ITEM_EXCLUSION", and "YFS_CATEGORY" of "YFS_CATEGORY_ITEM", so only equals identifies
	 * each.
	 */
	final String YFS_TABLE_ITEM                             = "YFS_ITEM";
	final String YFS_TABLE_ITEM_ALIAS                       = "YFS_ITEM_ALIAS";
	final String YFS_TABLE_CATEGORY                         = "YFS_CATEGORY";
	final String YFS_TABLE_CATEGORY_ITEM                    = "YFS_CATEGORY_ITEM";
	final String YFS_TABLE_ITEM_EXCLUSION                   = "YFS_ITEM_EXCLUSION";
	final String YFS_TABLE_ADDITIONAL_ATTRIBUTE             = "YFS_ADDITIONAL_ATTRIBUTE";
	
	/* Contants used for Negotiation Order */
	final String YFS_NEGOTIATION_RULE_ID = "NegotiationRuleID";
	/**
	 * The three negotiation values all contain "Negotiation", but only "NegotiationRuleID" and
	 * "NegotiationHeaderKey" begin with it, so a startsWith test misses "ModifyNegotiation".
	 */
	final String YFS_MODIFY_NEGOTIATION = "ModifyNegotiation";
	final String YFS_NEGOTIATION_HEADER_KEY = "NegotiationHeaderKey";

	/**
	 * "CANCEL" is also held by YCP_TASK_MOD_TYPE_CANCEL, so those two constants are one key;
	 * "ORDER_RELEASE_LINE" is upper case while "AddLine" is camel case.
	 */
	final String YFS_ADD_LINE  = "AddLine";
	final String YFS_LINE_ENTITY_ORDER_RELEASELINE = "ORDER_RELEASE_LINE";
	final String YFS_CANCEL = "CANCEL";

    final String YFS_IS_INTERNAL_APP                            =  "IsInternalApp";

    /**
     * The Recurrence values "RecurrenceCreate", "RecurrenceCancel" and "RecurrenceRelease" all
     * begin with "Recurrence", held by YFS_RECURRENCE, so only equals singles out that base value.
     */
    final String YFS_RECURRENCE  = "Recurrence";
    final String YFS_RECURRED_ORDER_FLAG = "RecurredOrderFlag";
    final String YFS_TEMPLATE_ORDER = "TemplateOrder";
    final String YFS_TEMPLATE_ORDER_FLAG = "TemplateOrderFlag";
    final String YFS_TEMPLATE_ORDER_HEADER_KEY = "TemplateOrderHeaderKey";
    final String YFS_RECURRENCE_CREATE = "RecurrenceCreate";
    final String YFS_RECURRENCE_CANCEL = "RecurrenceCancel";
    final String YFS_RECURRENCE_RELEASE = "RecurrenceRelease";

    final String YFS_RECURRENCE_PATTERN = "Pattern";
    /**
     * There are six pattern values: one daily, one weekly, two monthly and two yearly, numbered
     * after an underscore; a name built as "Monthly_" + i matches only for i of 1 or 2.
     */
    final String YFS_RECURRENCE_PATTERN_DAILY1 = "Daily_1";
    final String YFS_RECURRENCE_PATTERN_WEEKLY1 = "Weekly_1";
    final String YFS_RECURRENCE_PATTERN_MONTHLY1 = "Monthly_1";
    final String YFS_RECURRENCE_PATTERN_MONTHLY2 = "Monthly_2";
    final String YFS_RECURRENCE_PATTERN_YEARLY1 = "Yearly_1";
    final String YFS_RECURRENCE_PATTERN_YEARLY2 = "Yearly_2";
    final String YFS_RECURRENCE_PATTERN_WEEKDAY = "DayOfWeek";

    /**
     * The three template-order status values are upper-case words; "ACTIVE" is the tail of
     * "INACTIVE", so endsWith or contains with it matches both.
     */
    final String YFS_TEMPLATE_ORDER_STATUS_ACTIVE  	       = "ACTIVE";
    final String YFS_TEMPLATE_ORDER_STATUS_INACTIVE		= "INACTIVE";
    final String YFS_TEMPLATE_ORDER_STATUS_EXPIRED			= "EXPIRED";
 

    
    
    /**
     * YFS_RESOURCE_TYPE and YFS_RESOURCE_CREATE_TYPE both hold "ResourceType", so they are one key
     * under equals and cannot both label cases in a single switch.
     */
    final String YFS_RESOURCE_TYPE							= "ResourceType";
    final String YFS_RESOURCE_CREATE_TYPE                   = "ResourceType";
    final String YFS_SERVICE_LIST							= "ServiceList";
    final String YFS_INVENTORY_LIST							= "InventoryList";
    final String YFS_INVENTORY_ITEM_LIST					= "InventoryItemList";
    final String YFS_DEMAND_SUMMARY							= "DemandSummary";
    final String YFS_INVENTORY_ITEM							= "InventoryItem";
    final String YFS_INVENTORY_ORG_CODE						= "InventoryOrganizationCode";
    final String YFS_TOTAL_INVENTORY_ITEM_LIST				= "TotalInventoryItemList";
    final String YFS_LAST_INVENTORY_ITEM_KEY				= "LastInventoryItemKey";
    final String YFS_VALIDATE_ITEM							= "ValidateItem";
    /**
     * "InventoryLotKey" and "InventoryItemKey" pair with "LastInventoryLotKey" and
     * "LastInventoryItemKey", each Last value being the key text with "Last" in front.
     */
    final String YFS_INVENTORY_LOT_KEY					     =  "InventoryLotKey";
    final String YFS_INVENTORY_ITEM_KEY					     =  "InventoryItemKey";
    final String YFS_SUPPLIES								= "Supplies";
    final String YFS_SUPPLY									= "Supply";
    final String YFS_UNPROCESSED_ITEM						= "Unprocessed";
    final String YFS_CHANGE_FOR_ALL_AVAILABLE_QTY			= "ChangeForAllAvailableQty";
    final String YFS_BASE_DROP_STATUS                       = "BaseDropStatus";
    final String YFS_ORDER_LINE_STATUS_LIST                 = "OrderLineStatusList";
    final String YFS_STATUSES                               = "Statuses";
    final String YFS_GET_SHIPNODE_INVENTORY                 = "getShipNodeInventory";
    final String YFS_SHIPNODE_INVENTORY                     = "ShipNodeInventory";
	/**
	 * Supply and demand names are symmetric: "TotalSupply" with "TotalDemand", "Supplies" with
	 * "Demands", "Supply" with "Demand", and "InventorySupplyType" with "InventoryDemandType".
	 */
	final String YFS_TOTAL_SUPPLY							= "TotalSupply";
	final String YFS_TOTAL_DEMAND							= "TotalDemand";
	final String YFS_SHIPNODES								= "ShipNodes";
	final String YFS_DEMANDS								= "Demands";
	final String YFS_DEMAND									= "Demand";
	final String YFS_INVENTORY_SUPPLY_TYPE					= "InventorySupplyType";
	final String YFS_INVENTORY_DEMAND_TYPE					= "InventoryDemandType";
	
	/**
	 * "OrderAuditLevels" and "OrderAuditLevel" form a plural and singular pair, and
	 * YFS_AUDIT_LEVEL earlier holds the different text "Audit Level " with spaces.
	 */
	final String YFS_ORDER_AUDIT_DETAILS					="OrderAuditDetails";
	final String YFS_ORDER_AUDIT_LEVELS                     = "OrderAuditLevels";
	final String YFS_ORDER_AUDIT_LEVEL                      = "OrderAuditLevel";
	final String YFS_DRIVER_DATE							= "DriverDate";
	/**
	 * "PendingAuthAmount" and "PendingChargeAmount" pair with "AwaitingAuthInterfaceAmount" and
	 * "AwaitingChargeInterfaceAmount" further down, each set differing only by Auth or Charge.
	 */
	final String YFS_PENDING_AUTH =										 "PendingAuthAmount";
	final String YFS_PENDING_CHARGE                         ="PendingChargeAmount";
	/**
	 * The seven action values are upper case; YFS_ACTION_SPLIT_LINE holds "SPLIT", not
	 * "SPLIT_LINE", and "REMOVE" is a prefix of "REMOVE_QUANTITY", so actions must be compared
	 * with equals.
	 */
	final String YFS_ACTION_CREATE									     = "CREATE";
	final String YFS_ACTION_BACKORDER							         = "BACKORDER";
	final String YFS_ACTION_MODIFY 									     = "MODIFY";
	final String YFS_ACTION_REMOVE                                       = "REMOVE"; 
	final String YFS_ACTION_SPLIT_LINE                                   = "SPLIT"; 
	final String YFS_ACTION_REMOVE_QUANTITY								 = "REMOVE_QUANTITY";
	final String YFS_ACTION_REPLACE_BUNDLE                               = "REPLACE_BUNDLE";

	/**
	 * The value is "AllowOneOpenReceipt", without "Only"; "startReceipt" and "changeReceipt" that
	 * follow are lower camel case, like the other API-style values.
	 */
	final String YFS_ALLOW_ONLY_ONE_OPEN_RECEIPT                      = "AllowOneOpenReceipt";
	final String YFS_START_RECEIPT                      = "startReceipt";
	final String YFS_CHANGE_RECEIPT                      = "changeReceipt";
	final String YFS_RECEIPT_HEADER_KEY                      = "ReceiptHeaderKey";
	final String YFS_RECEIPT_NO                      = "ReceiptNo";
	final String YFS_RECEIPT_LINES                      = "ReceiptLines";
	final String YFS_RECEIPT_LINE                      = "ReceiptLine";
	
	// Breakup into Components Interface Attributes
	final String YFS_BREAK_INTO_COMPONENTS = "BreakIntoComponents";
	/**
	 * Each From value for this breakup has a To counterpart formed by replacing "From" with "To",
	 * nine pairs in all, from "FromTagNo" and "ToTagNo" to "FromExpectedDeliveryDate" and
	 * "ToExpectedDeliveryDate".
	 */
	final String YFS_FROM_TAG_NO = "FromTagNo";
	/**
	 * "ExactMatchFromTagNo" is the one From value in this group with no To counterpart, and it
	 * does not begin with "From", so prefix tests on "From" miss it.
	 */
	final String YFS_EXACT_MATCH_FROM_TAG_NO = "ExactMatchFromTagNo";
	final String YFS_FROM_SHIP_BY_DATE = "FromShipByDate";
	final String YFS_FROM_SHIP_NODE = "FromShipNode";
	final String YFS_FROM_RECEIVING_NODE = "FromReceivingNode";
	final String YFS_FROM_MERGE_NODE = "FromMergeNode";
	final String YFS_FROM_ITEM_ID = "FromItemId";
	final String YFS_FROM_DISPOSITION_CODE = "FromDispositionCode";
	final String YFS_FROM_EXPECTED_SHIP_DATE = "FromExpectedShipDate";
	final String YFS_FROM_EXPECTED_DELIVERY_DATE = "FromExpectedDeliveryDate";
	
	final String YFS_TO_TAG_NO = "ToTagNo";
	final String YFS_TO_SHIP_BY_DATE = "ToShipByDate";
	final String YFS_TO_SHIP_NODE = "ToShipNode";
	final String YFS_TO_RECEIVING_NODE = "ToReceivingNode";
	final String YFS_TO_MERGE_NODE = "ToMergeNode";
	final String YFS_TO_ITEM_ID = "ToItemId";
	final String YFS_TO_DISPOSITION_CODE = "ToDispositionCode";
	final String YFS_TO_EXPECTED_SHIP_DATE = "ToExpectedShipDate";
	final String YFS_TO_EXPECTED_DELIVERY_DATE = "ToExpectedDeliveryDate";
	
	/**
	 * "ConsiderAllNodes" and "ConsiderUnassignedDemand" share only the "Consider" start with
	 * "ConsiderAllSegments", so that prefix selects all three.
	 */
	final String YFS_CONSIDER_ALL_NODES									= "ConsiderAllNodes";
	final String YFS_CONSIDER_UNASSIGNED_DEMAND							= "ConsiderUnassignedDemand";
	final String YFS_DISTRIBUTION_RULE_ID								= "DistributionRuleId";
	
	final String YFS_REMAINING_AMOUNT   							    =		"RemainingAmount";
	final String YFS_CHANGE_IN_QUANTITY						            =		"ChangeInQuantity";

	/**
	 * These two values end in "InterfaceAmount" and differ only by Auth or Charge, as do the
	 * Pending values above.
	 */
	final String YFS_AWAITING_AUTH_INTERFACE_AMOUNT        =				 "AwaitingAuthInterfaceAmount"; 
	final String YFS_AWAITING_CHARGE_INTERFACE_AMOUNT   =				  "AwaitingChargeInterfaceAmount";
	/**
	 * The value ends with a space, so a field name can be appended directly: YFS_REQUIRED +
	 * "ItemID" gives "Required ItemID".
	 */
	final String YFS_REQUIRED = "Required ";
	final String YFS_BACKORDERED_QUANTITY = "BackOrderedQuantity";
	/**
	 * Back-order and cancel details come as two parallel triples: a quantity, a status breakup and
	 * a From name, such as "BackOrderedQuantity", "StatusBreakupForBackOrderedQty" and
	 * "BackOrderedFrom"; the breakup values end in "Qty" while the quantity values end in
	 * "Quantity".
	 */
	final String YFS_STATUSBRKUP_BKORDQTY	 =	"StatusBreakupForBackOrderedQty";
	final String YFS_BACK_ORDERED_FROM	 =	"BackOrderedFrom";
	final String YFS_CANCELED_QUANTITY = "CanceledQuantity";
	final String YFS_STATUSBRKUP_CANCEL = "StatusBreakupForCanceledQty";
	final String YFS_CANCELED_FROM	 =	"CanceledFrom";
	final String YFS_DEMAND_DETAILS_LIST = "DemandDetailsList";
	final String YFS_DEMAND_DETAILS	  =     "DemandDetails";
	
	// For OrderStatusAgeing
	final String YFS_AGE_NUMBER		  =     "AgeNumber";
	/**
	 * The eight values ending in "InEnterpriseCurrency" cover price info and overall, invoiced and
	 * remaining totals, once for the header and once with a "Line" prefix, so each header value
	 * has a line twin.
	 */
	final String YFS_PRICEINFO_ENTCURRENCY	 =     "PriceInfoInEnterpriseCurrency";
	final String YFS_OVERALLTOTALS_ENTCURRENCY	     =     "OverallTotalsInEnterpriseCurrency";
	final String YFS_INVOICEDTOTALS_ENTCURRENCY	 =    "InvoicedTotalsInEnterpriseCurrency";
	final String YFS_REMAININGTOTALS_ENTCURRENCY	 =     "RemainingTotalsInEnterpriseCurrency";
	final String YFS_LINEPRICEINFO_ENTCURRENCY	  =     "LinePriceInfoInEnterpriseCurrency";
	final String YFS_LINEOVERALLTOTALS_ENTCURRENCY	  =     "LineOverallTotalsInEnterpriseCurrency";
	final String YFS_LINEINVOICEDTOTALS_ENTCURRENCY	  =     "LineInvoicedTotalsInEnterpriseCurrency";
	final String YFS_LINEREMAININGTOTALS_ENTCURRENCY	   =    "LineRemainingTotalsInEnterpriseCurrency";
    final String YFS_AGE_VALUE                                            = "AgeValue";
    final String YFS_PIPELINE_OWNER_KEY                                    ="PipelineOwnerKey";
	/**
	 * "changeReceiptStatus" begins with the "changeReceipt" held by YFS_CHANGE_RECEIPT, so only
	 * equals tells the two apart.
	 */
	final String YFS_CHANGE_RECEIPT_STATUS                   = "changeReceiptStatus";
    final String YFS_FIND_SHIPMENT                      = "findShipment";
    final String YFS_FIND_RECEIPT                      = "findReceipt";
	final String YFS_RECEIPT_STATUS_AUDIT_XML_ENTITY_NAME            ="ReceiptStatusAudit";
	final String YFS_ACCEPT_OUT_OF_SEQUENCE_UPDATES = "AcceptOutOfSequenceUpdates";

	/*
	 * ResourceAPIExecutorTask
	 */
	final String YFS_RECEIPTS							= "Receipts";
	/**
	 * "ResourcePools" and "ResourcePool" differ by a trailing s, and "Receipts" above is the
	 * plural of YFS_RECEIPT_LIST's "ReceiptList" stem only in part, so each must be used as held.
	 */
	final String YFS_RESOURCE_POOLS						= "ResourcePools";
	final String YFS_RESOURCE_POOL						= "ResourcePool";

	// Changes related to the receiving
	final String YFS_GET_LINES_TO_RECV									= "GetLinesToReceive";
	/**
	 * "ReceivableLine" is a prefix of "ReceivableLineList", so startsWith with it matches both
	 * values.
	 */
	final String YFS_RECEIVABLE_LINE									= "ReceivableLine";
	final String YFS_RECEIVABLE_LINE_LIST							= "ReceivableLineList";

	/**
	 * Fifteen activity-group values follow; two do not echo their names,
	 * YCP_ACTIVITY_GROUP_KITTING holding "VAS" and YCP_ACTIVITY_GROUP_SHIPPING holding "SHIP", so
	 * code must use the constants rather than the words in their names.
	 */
	final String  YCP_ACTIVITY_GROUP_PUTAWAY										= "PUTAWAY";
	final String  YCP_ACTIVITY_GROUP_REPLENISHMENT									= "REPLENISHMENT";
	final String  YCP_ACTIVITY_GROUP_RETRIEVAL                                      = "RETRIEVAL";
    /**
     * "Replenishment" is mixed case while YCP_ACTIVITY_GROUP_REPLENISHMENT holds "REPLENISHMENT",
     * so equals treats them as different; YCP_ACTIVITY_RETRIEVAL, by contrast, holds the same
     * "RETRIEVAL" as its group constant.
     */
    final String  YCP_ACTIVITY_REPLENISHMENT                                        = "Replenishment";
    final String  YCP_ACTIVITY_RETRIEVAL                                            = "RETRIEVAL";
	final String  YCP_ACTIVITY_GROUP_OUTBOUND_PICKING								= "OUTBOUND_PICKING";
    final String  YCP_ACTIVITY_GROUP_RECEIPT                                        = "RECEIPT";
    final String  YCP_ACTIVITY_GROUP_INSPECTION                                     = "INSPECTION";
	final String  YCP_ACTIVITY_GROUP_CART_BUILD    									= "CART_BUILD";
	final String  YCP_ACTIVITY_GROUP_COUNT                                          = "COUNT";
	final String  YCP_ACTIVITY_GROUP_KITTING                                        ="VAS";
	final String  YCP_ACTIVITY_GROUP_PACK                                           ="PACK";
    final String  YCP_ACTIVITY_GROUP_OUTBOUND_INVENTORY_CONTAINER_BUILD             ="OUTBOUND_INVENTORY_CONTAINER_BUILD";
    final String  YCP_ACTIVITY_GROUP_SHIPPING_CONTAINER_BUILD                       ="SHIPPING_CONTAINER_BUILD";
    final String  YCP_ACTIVITY_GROUP_SHIPPING                                       = "SHIP";
    final String  YCP_ACTIVITY_GROUP_INVENTORY_MOVES                                = "INVENTORY_MOVES";
    final String  YCP_ACTIVITY_GROUP_SEMI_DIRECTED_TASK								   = "SEMI_DIRECTED_TASK";
	
	
	/**
	 * The task modification types are upper case with underscores; "HOLD" is the tail of
	 * "RELEASE_HOLD", "DEPENDENCY_HOLD" and "RELEASE_DEPENDENCY_HOLD", and "CANCEL" begins
	 * "CANCEL_QUANTITY", so they must be compared with equals.
	 */
	final String  YCP_TASK_MOD_TYPE_INVENTORY_STATUS	= "INVENTORY_STATUS";
	final String  YCP_TASK_MOD_TYPE_LPN 				= "LPN";
	final String  YCP_TASK_MOD_TYPE_TAG_NO 				= "TAG_NO";
	final String  YCP_TASK_MOD_TYPE_SOURCE_LOCATION 	= "SOURCE_LOCATION";
	final String  YCP_TASK_MOD_TYPE_TARGET_LOCATION 	= "TARGET_LOCATION";
	/**
	 * The value is "EQUIPMENT_ID", not "EQUIPMENT", so it matches only text that carries the "_ID"
	 * ending.
	 */
	final String  YCP_TASK_MOD_TYPE_EQUIPMENT 			= "EQUIPMENT_ID";
	final String  YCP_TASK_MOD_TYPE_SERIAL_NO 			= "SERIAL_NO";
	final String  YCP_TASK_MOD_TYPE_USER 				= "USER";
	final String  YCP_TASK_MOD_TYPE_PRIORITY 			= "PRIORITY";
	final String  YCP_TASK_MOD_TYPE_HOLD 				= "HOLD";
	final String  YCP_TASK_MOD_TYPE_RELEASE_HOLD 		= "RELEASE_HOLD";
	final String  YCP_TASK_MOD_TYPE_DEPENDENCY_HOLD 	= "DEPENDENCY_HOLD";
	final String  YCP_TASK_MOD_TYPE_RELEASE_DEPENDENCY_HOLD = "RELEASE_DEPENDENCY_HOLD";
	/**
	 * "CANCEL" is also held by YFS_CANCEL, so the two constants are one key and cannot both label
	 * cases in one switch.
	 */
	final String  YCP_TASK_MOD_TYPE_CANCEL 				= "CANCEL";
	final String  YCP_TASK_MOD_TYPE_CANCEL_QUANTITY 	= "CANCEL_QUANTITY";
	final String  YCP_TASK_MOD_TYPE_OTHERS 				= "OTHERS";
	final String  YCP_TASK_MOD_TYPE_REGISTER_IN_PROGRESS 	= "REGISTER_IN_PROGRESS";
	final String  YCP_TASK_MOD_TYPE_REGISTER_COMPLETE 	= "REGISTER_COMPLETE";
	final String  YCP_TASK_MOD_TYPE_CREATE_BATCH 		= "CREATE_BATCH";
	final String  YCP_TASK_MOD_TYPE_ACCEPT_TASK 		= "ACCEPT_TASK";
	

	final String YFS_ORDER_LINE_INV_ATT_REQUEST		="OrderLineInvAttRequest";

	final String YFS_CAPACITY		="Capacity";
	
    /**
     * Seller and buyer organization names come in pairs: "SellerOrganizationList" with
     * "BuyerOrganizationList", and "AnySellerOrg" with "AnyBuyerOrg".
     */
    final String YCP_SELLER_ORGANIZATION_LIST   = "SellerOrganizationList";
    
    final String YCP_BUYER_ORGANIZATION_LIST    = "BuyerOrganizationList";

    final String YCP_ANY_SELLER_ORG             = "AnySellerOrg";

    final String YCP_ANY_BUYER_ORG              = "AnyBuyerOrg";

    /**
     * "REJECT_TASK" joins "ACCEPT_TASK" above as the second task value ending in "_TASK".
     */
    final String YCP_TASK_MOD_TYPE_REJECT_TASK  = "REJECT_TASK";
    
    final String YFS_INSTRUCTIONS                = "Instructions";


    /**
     * "InvoiceList" sits beside the collection-detail pair, whose values differ only by a trailing
     * s: "InvoiceCollectionDetail" and "InvoiceCollectionDetails".
     */
    final String YFS_INVOICE_LIST											=	"InvoiceList";
    final String YFS_INVOICE_COLLECTION_DETAIL =    "InvoiceCollectionDetail";
    final String YFS_INVOICE_COLLECTION_DETAILS =       "InvoiceCollectionDetails";
    /**
     * The value "isHistory" begins with a lower-case letter, unlike YFS_READ_FROM_HISTORY's
     * "ReadFromHistory", so case-sensitive matches must use this exact form.
     */
    final String YFS_IS_HISTORY ="isHistory";

    final String YFS_PAYMENT_LIST = "PaymentList";
    
    /**
     * "ShipmentList" and "TotalShipmentList" follow the list and Total list pattern, with no Start
     * or Last key declared for shipments.
     */
    final String YFS_SHIPMENT_LIST                                     = "ShipmentList";
    final String YFS_TOTAL_SHIPMENT_LIST                              = "TotalShipmentList";

    /* Changes related to Order Audit */
	final String YFS_LAST_ORDER_AUDIT_KEY								= "LastOrderAuditKey";

	/**
	 * "OrderAuditList" and "TotalOrderAuditList" pair with YFS_LAST_ORDER_AUDIT_KEY above, with no
	 * Start key declared for audits.
	 */
	final String YFS_ORDER_AUDIT_LIST									= "OrderAuditList";
	final String YFS_TOTAL_ORDER_AUDIT_LIST								= "TotalOrderAuditList";
	/* Changes related to Receipt */
	final String YFS_RECEIPT_LIST										= 	"ReceiptList";
	/**
	 * The receipt values add "TotalReceiptList", "ReceiptLineList" and "TotalReceiptLineList", and
	 * the From and To procure-from-node values give "ProcureFromNode" a range pair.
	 */
	final String YFS_TOTAL_RECEIPT_LIST									= 	"TotalReceiptList";
	final String YFS_RECEIPT_LINE_LIST									= 	"ReceiptLineList";
	final String YFS_FROM_PROCURE_FROM_NODE								= 	"FromProcureFromNode";
	final String YFS_TO_PROCURE_FROM_NODE								= 	"ToProcureFromNode";
	final String YFS_TOTAL_RECEIPT_LINE_LIST							= 	"TotalReceiptLineList";


	/**
	 * Exchange values come in plural and singular pairs, "ReturnOrdersForExchange" with
	 * "ReturnOrderForExchange" and "ExchangeOrders" with "ExchangeOrder";
	 * "ChargeTranDistributions" and "ChargeTranDistribution" follow the same pattern.
	 */
	final String YFS_ORDER_PURPOSE = "OrderPurpose";
	final String YFS_CALLING_API = "CallingApi";
	final String YFS_TRANSFER_TO_ORDER = "TransferToOrder";
	final String YFS_TRANSFER_FROM_ORDER = "TransferFromOrder";
	final String YFS_RETURN_ORDERS_FOR_EXCHANGE = "ReturnOrdersForExchange";
	final String YFS_RETURN_ORDER_FOR_EXCHANGE = "ReturnOrderForExchange";
	final String YFS_EXCHANGE_ORDERS = "ExchangeOrders";
	final String YFS_EXCHANGE_ORDER = "ExchangeOrder";
	final String YFS_CHARGE_TRAN_DISTRIBUTIONS = "ChargeTranDistributions";
	final String YFS_CHARGE_TRAN_DISTRIBUTION = "ChargeTranDistribution";
	
	/**
	 * The answer values pair plurals with singulars by a trailing s, "AnswerSets" with "AnswerSet"
	 * and "Answers" with "Answer", and "Answer" begins every other answer value, so only equals
	 * singles it out.
	 */
	final String YFS_ANSWER_OPTION = "AnswerOption";
	final String YFS_ANSWER_OPTION_LIST = "AnswerOptionList";
	final String YFS_ANSWER_SET = "AnswerSet";
	final String YFS_ANSWER_SETS = "AnswerSets";
	final String YFS_ANSWER	= "Answer";
	final String YFS_ANSWERS	= "Answers";
	final String YFS_ANSWER_SET_FOUND = "AnswerSetFound";
	final String YFS_ANSWER_VALUE = "AnswerValue";
	/**
	 * Primary and secondary table references come as matching pairs, a TableName and a TableRefKey
	 * for each, differing only in the Primary or Secondary start.
	 */
	final String YFS_PRIMARY_TABLE_NAME = "PrimaryTableName";
	final String YFS_PRIMARY_TABLE_REF_KEY = "PrimaryTableRefKey";
	final String YFS_SECONDARY_TABLE_NAME = "SecondaryTableName";
	final String YFS_SECONDARY_TABLE_REF_KEY = "SecondaryTableRefKey";
	final String YFS_QUESTION = "Question";
	final String YFS_QUESTION_ID = "QuestionID";
	final String YFS_QUESTION_LIST = "QuestionList";
	final String YFS_QUESTION_TYPE = "QuestionType";
	final String YFS_TOTAL_NUMBER_OF_ANSWERS = "TotalNumberOfAnswers";
	final String YFS_TOTAL_NUMBER_OF_QUESTIONS = "TotalNumberOfQuestions";

	/**
	 * The values "DisplayControlType" and "DataType" drop the Question word that the constant
	 * names carry, so they equal any other key with that text.
	 */
	final String YFS_QUESTION_DISPLAY_CONTROL_TYPE = "DisplayControlType";
	final String YFS_QUESTION_DATA_TYPE = "DataType";
	final String YFS_READ_FROM_MASTER = "ReadFromMaster";
	final String YFS_RETAIN_ANSWER_SETS = "RetainAnswerSets";

	/**
	 * "SerialNumberDetails" and "SerialNumberDetail" differ by a trailing s; "Inventory" begins
	 * many other values such as "InventoryList", so only equals singles it out.
	 */
	final String YFS_INVENTORY_ELEMENT			="Inventory";
	final String YFS_SERIAL_NUMBER_DETAILS_ELEMENT   = "SerialNumberDetails";
	final String YFS_SERIAL_NUMBER_DETAIL_ELEMENT   = "SerialNumberDetail";
	final String YFS_RELEASE					="Release";
	final String YFS_ORDER_HOLD_TYPES			="OrderHoldTypes";
	
	/**
	 * The four node operations are upper-case words; "RETURNS" is also held by
	 * YRET_RSN_RETURNS_MODULE, so those two constants are one key.
	 */
	final String YFS_NODE_OPERATION_SHIPPING  		= "SHIPPING";
	final String YFS_NODE_OPERATION_INVENTORY 		= "INVENTORY";
	final String YFS_NODE_OPERATION_RECEIVING  		= "RECEIVING";
	final String YFS_NODE_OPERATION_RETURNS_RECEIVING	= "RETURNS";
	
	/**
	 * "REC" and "RET" are three-letter flags that differ only in their last letter, and both begin
	 * "RECEIVING" and "RETURNS", so they must be compared with equals.
	 */
	final String YFS_NODE_OPERATION_RECEIVING_FLAG    ="REC";
	final String YFS_NODE_OPERATION_RETURN_FLAG   ="RET";
	

	/**
	 * The four serial capture values end in Receiving, Inventory, Shipping and Returns; the last
	 * constant's name says RETURN_RECEIVING while its value says "Returns".
	 */
	final String YFS_SERIAL_CAPTURED_IN_RECEIVING   = "SerialCapturedInReceiving";
	final String YFS_SERIAL_CAPTURED_IN_INVENTORY   = "SerialCapturedInInventory";
	final String YFS_SERIAL_CAPTURED_IN_SHIPPING	= "SerialCapturedInShipping";
	final String YFS_SERIAL_CAPTURED_IN_RETURN_RECEIVING	= "SerialCapturedInReturns";
	
	
	final String YFS_BUYER_ITEM_SERIALIZED  = "BuyerItemSerialized";


	/**
	 * Customer status codes are two-digit text, "10", "20" and "30"; equals does not match "010"
	 * or " 10", and since all three have the same length, String.compareTo orders them as their
	 * numbers would.
	 */
	final String YFS_CUSTOMER_STATUS_ACTIVE= "10";
	final String YFS_CUSTOMER_STATUS_ONHOLD= "20";
	final String YFS_CUSTOMER_STATUS_INACTIVE= "30";

	
	
	/**
	 * "ApproverForList" begins with the "ApproverFor" of YFS_APPROVER_FOR, so startsWith with that
	 * value matches both.
	 */
	final String YFS_CUSTOMER_AGGREGATE_STATUS  			= "AggregateStatus";
	final String YFS_DEFAULT_CUSTOMER_INFORMATION  			= "DefaultCustomerInformation";
	final String YFS_APPROVER_FOR_LIST  					= "ApproverForList";
	final String YFS_APPROVER_FOR  							= "ApproverFor";

	}
