/*
 * Gathers the fixed strings that this area's shared code passes around by name, grouped under
 * comments by feature. They include element and attribute names, flag and code values, API names,
 * button action names, message keys and texts, request paths and fully qualified class names.
 * Every field is a String constant that the interface makes public, static and final whatever
 * modifiers it spells out, so there is no state, no method and no call order to keep. Each is a
 * compile-time constant, so the compiler copies its value into every class that reads it, and a
 * changed value reaches only callers that are recompiled. Implementing types also inherit the
 * constants of YSharedAPILiterals and PLTLiterals through this interface.
 */
package com.pelmevel.shared.ycp;

import com.pelmevel.shared.plt.PLTLiterals;

/**
 * A field declared here hides any same-named field of YSharedAPILiterals or PLTLiterals for code
 * that reaches it through YCPLiterals. A name declared in both parents and not here makes a
 * simple-name reference ambiguous, and that fails to compile. So adding a field whose name a
 * parent already uses silently changes which value such code gets.
 */
public interface YCPLiterals extends YSharedAPILiterals, PLTLiterals {

	/**
	 * Four one-letter codes cover both allow flags, the enterprise's and the seller's: Y and N
	 * when the enterprise allows, A and B when it does not. For example, enterprise does not allow
	 * and seller allows maps to A. Code that compares these must use equals on the exact single
	 * character, since nothing else in the value tells the four states apart.
	 */
	public static final String YCP_ENT_ALLOW_SELLER_ALLOW = "Y";
	public static final String YCP_ENT_ALLOW_SELLER_DOES_NOT_ALLOW = "N";
	public static final String YCP_ENT_DOES_NOT_ALLOW_SELLER_ALLOW = "A";
	public static final String YCP_ENT_DOES_NOT_ALLOW_SELLER_DOES_NOT_ALLOW = "B";
	
	/**
	 * IgnoreOrdering shares no text with the OrderBy value of YCP_ORDER_BY below, so an exact
	 * check for one of them never matches the other.
	 */
	public static final String YCP_IGNORE_ORDER_BY = "IgnoreOrdering";

	/**
	 * The audit keys keep a capital only on the first letter, as in Modifyuserid rather than
	 * ModifyUserId. String.equals is case sensitive, so a caller that writes the camel-case form
	 * by hand compares unequal.
	 */
	public static final String YCP_MODIFY_USER_ID = "Modifyuserid";
	public static final String YCP_CREATE_USER_ID = "Createuserid";

	/**
	 * The program-id pair follows the same lower-case tail as the user-id pair, but YCP_ORDER_BY
	 * right after it capitalises the B in OrderBy. Copy each spelling exactly rather than by
	 * analogy with its neighbours.
	 */
	public static final String YCP_MODIFY_PROG_ID = "Modifyprogid";
	public static final String YCP_CREATE_PROG_ID = "Createprogid";
	public static final String YCP_ORDER_BY = "OrderBy";

	/**
	 * markTaskAvailability and getEntityAttributeList begin in lower case, unlike the
	 * element-style names around them. That first letter is part of the value, so
	 * "GetEntityAttributeList".equals(YCP_API_GET_ENTITY_ATTRIBUTE_LIST) is false.
	 */
	public static final String YCP_MARK_TASK_AVAILABILITY = "markTaskAvailability";
 	public static final String YCP_API_GET_ENTITY_ATTRIBUTE_LIST = "getEntityAttributeList";
 	/**
 	 * Both entity names keep the Allowed prefix and differ only in Transactions versus
 	 * Modifications, so a startsWith("Allowed") test would accept either one.
 	 */
 	public static final String YCP_ALLOWED_TRANSACTIONS_XML_ENTITY_NAME = "AllowedTransactions";
 	public static final String YCP_ALLOWED_MODIFICATIONS_XML_ENTITY_NAME = "AllowedModifications";
	/**
	 * Singular and plural pairs such as Entity and Entities recur throughout and differ only by a
	 * trailing s. Changing one value of a pair leaves its partner unchanged.
	 */
	public static final String YCP_NODE_ENTITY = "Entity";
	public static final String YCP_NODE_ENTITIES = "Entities";
	/**
	 * Name is also the value of YCP_GENERIC_SCREENS_NAME. Equal string constants compare equal
	 * with equals, so code cannot tell which of the two fields a Name value came from.
	 */
	public static final String YCP_ATTRIBUTE_NAME = "Name";
	public static final String YCP_XMLNAME = "XMLName";

	// NEGOTIATION : BEGIN
	
	public static final String YFS_NEGOTIATION_NO = "NegotiationNo";
	/**
	 * Upper-case ORDER is also the value of YCP_HOLD_LEVEL_HEADER and YCP_HOLD_EFFECT_LEVEL_ORDER
	 * further down, so all three fields compare equal to each other.
	 */
	public static final String YFS_HEADER_ENTITY_ORDER = "ORDER";
	public static final String YFS_NEGOTIATION_ENTITY_TYPE = "EntityType";
	/**
	 * InitiatorOrganizationCode here is the same text as YCP_COND_INITIATOR_ORG_CODE, and the
	 * negotiator value on the next line matches YCP_COND_NEGOTIATOR_ORG_CODE.
	 */
	public static final String YFS_INITIATOR_ORG_CODE = "InitiatorOrganizationCode";
	public static final String YFS_NEGOTIATOR_ORG_CODE = "NegotiatorOrganizationCode";
	/**
	 * HeaderEntity and HeaderEntityKey show the pattern of a name and the same name with Key
	 * appended. LineEntity and LineEntityKey repeat it, and YFS_LINE_ENTITY and YCP_LINE_ENTITY
	 * hold identical text.
	 */
	public static final String YFS_HEADER_ENTITY = "HeaderEntity";
	public static final String YFS_HEADER_ENTITY_KEY = "HeaderEntityKey";
	public static final String YFS_DOCUMENT_NO = "DocumentNo";
	/**
	 * ApplicationAction and ApplicationReference are declared again as YCP_APPLICATION_ACTION and
	 * YCP_APPLICATION_REFERENCE with the same text. Editing one copy without the other would make
	 * code that mixes the two fields stop matching.
	 */
	public static final String YFS_APPLICATION_ACTION = "ApplicationAction";
	public static final String YFS_APPLICATION_REFERENCE = "ApplicationReference";
	/**
	 * DeliveryDate and PaymentTerms are also the values of YCP_COND_DELIVERY_DATE and
	 * YCP_COND_PAYMENT_TERMS, and ShipDate below matches YCP_COND_SHIP_DATE. The YFS and YCP_COND
	 * fields are therefore interchangeable by value.
	 */
	public static final String YFS_DELIVERY_DATE = "DeliveryDate";
	public static final String YFS_PAYMENT_TERMS = "PaymentTerms";

	/**
	 * Four fields hold the text Negotiation: YFS_NEGOTIATION, YCP_NEGOTIATION_NODE,
	 * YCP_NEGOTIATION and YCP_NEGOTIATION_LITERAL. YFS_NEGOTIATION.equals(YCP_NEGOTIATION_LITERAL)
	 * is true, and Negotiations here equals YCP_NEGOTIATIONS_NODE.
	 */
	public static final String YFS_NEGOTIATIONS = "Negotiations";
	public static final String YFS_NEGOTIATION = "Negotiation";
	public static final String YFS_ADDITIONAL_ATTRIBUTES = "AdditionalAttributes";

	/**
	 * NegotiationLine here and YCP_NEGOTIATION_LINE_NODE hold the same text, so either field
	 * compares equal to a value produced through the other.
	 */
	public static final String YFS_NEGOTIATION_LINES = "NegotiationLines";
	public static final String YFS_NEGOTIATION_LINE = "NegotiationLine";


	/**
	 * NegotiationRule pairs with NegotiationRuleKey further down under the name-plus-Key pattern.
	 */
	public static final String YFS_NEGOTIATION_RULE = "NegotiationRule";

	/**
	 * NegotiationModification is a mixed-case key, while the level and type values that follow are
	 * upper case with underscores. NEGOTIATION differs from the Negotiation key only in case, and
	 * "NEGOTIATION".equals("Negotiation") is false, so the two cannot stand in for each other.
	 */
	public static final String YFS_NEGOTIATION_MODIFICATION = "NegotiationModification";
	public static final String YFS_MOD_LEVEL_NEGOTIATION = "NEGOTIATION";
	public static final String YFS_MOD_TYPE_ADD_LINE = "ADD_LINE";


	public static final String YFS_HEADER_TERMS_NEGOTIATED = "HeaderTermsNegotiated";
	
	/**
	 * ORDERLINE has no underscore, unlike the ORDER_LINE held by YCP_HOLD_LEVEL_LINE and
	 * YCP_HOLD_EFFECT_LEVEL_LINE. The two line codes never compare equal even though the header
	 * code ORDER is shared.
	 */
	public static final String YFS_LINE_ENTITY_ORDERLINE = "ORDERLINE";
	public static final String YFS_LINE_ENTITY = "LineEntity";
	public static final String YFS_LINE_ENTITY_KEY = "LineEntityKey";
	/**
	 * Price is also the value of YCP_PRICE.
	 */
	public static final String YFS_PRICE = "Price";

	/**
	 * Both table names spell out the field name letter for letter, so a text search for the value
	 * also finds the constant. The two differ only in the last word, HEADER or LINE.
	 */
	public static final String YFS_TABLE_NEGOTIATION_HEADER = "YFS_NEGOTIATION_HEADER";
	public static final String YFS_TABLE_NEGOTIATION_LINE = "YFS_NEGOTIATION_LINE";
	public static final String YFS_SHIP_DATE="ShipDate";
	/**
	 * The field abbreviates to EXP, but the value spells out NegotiationExpirationDate in full.
	 * Only the value counts when matching.
	 */
	public static final String YFS_NEGOTIATION_EXP_DATE="NegotiationExpirationDate";
	/**
	 * NegotiationPipelineKey and NegotiationRuleKey follow the Key-suffix pattern and pair with
	 * names declared elsewhere in this block.
	 */
	public static final String YFS_NEGOTIATION_STATUS="NegotiationStatus";
	public static final String YFS_NEGOTIATION_PIPELINE_KEY="NegotiationPipelineKey";
	public static final String YFS_NEGOTIATION_RULE_KEY="NegotiationRuleKey";

	/**
	 * NegotiatedHeaderResponse and NegotiatedLineResponse are distinct values from the
	 * HeaderResponse and LineResponse of the YCP block. An endsWith("HeaderResponse") test would
	 * still match both forms.
	 */
	public static final String YFS_NEGOTIATED_HEADER_RESPONSE="NegotiatedHeaderResponse";
	public static final String YFS_NEGOTIATED_LINES="NegotiatedLines";
	public static final String YFS_PROCESSING_LEVEL="ProcessingLevel";
	/**
	 * ACCEPT is an upper-case value, while ResponseAction on the next line is a mixed-case key.
	 * YFS_RESPONSE_ACTION and YCP_RESPONSE_ACTION both hold ResponseAction and compare equal.
	 */
	public static final String YFS_RESPONSE_ACTION_ACCEPT="ACCEPT";
	public static final String YFS_RESPONSE_ACTION="ResponseAction";
	/**
	 * HeaderTerms is also the value of YCP_HEADER_TERMS.
	 */
	public static final String YFS_HEADER_TERMS="HeaderTerms";
	public static final String YFS_NEGOTIATED_LINE_RESPONSE="NegotiatedLineResponse";
	/**
	 * LineTerms equals YCP_LINE_TERMS, and LineTermsDetail equals YCP_LINE_TERMS_DETAILS even
	 * though that field's name ends in a plural.
	 */
	public static final String YFS_LINE_TERMS = "LineTerms";
	public static final String YFS_LINE_TERMS_DETAIL = "LineTermsDetail";
	/**
	 * REMOVE is upper case like ACCEPT. A lower-case or mixed-case spelling compares unequal.
	 */
	public static final String YFS_REMOVE = "REMOVE";

	// END NEGOTITIATION

	// START CHANGE FOR PO ENGINE
    public static final String YFS_HEADER_ENTITY_ORDER_RELEASE = "OrderRelease";
    /**
     * BACKORDER is an upper-case code. YCP_BACKORDER_REASON holds BackOrderReason with a capital
     * O, so the two share no exact prefix under a case-sensitive startsWith.
     */
    public static final String YFS_BACKORDER = "BACKORDER";
    public static final String YFS_FROM_SCHEDULE_NO = "FromScheduleNo";
    /**
     * OrderReleaseLine extends OrderRelease, the value on the unnumbered header line above. A
     * startsWith("OrderRelease") test accepts both.
     */
    public static final String YFS_ORDER_RELEASE_LINE = "OrderReleaseLine";
    /**
     * From and To prefix the same ExpectedShipDate stem to name the two ends of a range. The stem
     * itself is not declared in this interface, only the two bounds.
     */
    public static final String YFS_FROM_EXPECTED_SHIP_DATE = "FromExpectedShipDate";
    public static final String YFS_TO_EXPECTED_SHIP_DATE = "ToExpectedShipDate";
    // END CHANGE FOR PO ENGINE

	// ORGANIZATION NEGOTIATION
	public static final String YCP_COND_INITIATOR_ORG_CODE = "InitiatorOrganizationCode";
	/**
	 * YCP_INITIATOR_ORG_CODE holds the short InitiatorOrgCode, while the COND field above holds
	 * the long InitiatorOrganizationCode, like YFS_INITIATOR_ORG_CODE. A value stored under
	 * InitiatorOrgCode is not found by a lookup using YCP_COND_INITIATOR_ORG_CODE.
	 */
	public static final String YCP_INITIATOR_ORG_CODE = "InitiatorOrgCode";
	public static final String YCP_NEGOTIATOR_ORG_CODE = "NegotiatorOrgCode";
	/**
	 * The negotiator pair mirrors the initiator pair with its two fields in the opposite order.
	 * The COND field holds the long NegotiatorOrganizationCode, which YFS_NEGOTIATOR_ORG_CODE also
	 * holds.
	 */
	public static final String YCP_COND_NEGOTIATOR_ORG_CODE = "NegotiatorOrganizationCode";
	
	public static final String YCP_COND_SHIP_DATE = "ShipDate";
	public static final String YCP_COND_DELIVERY_DATE = "DeliveryDate";
	public static final String YCP_COND_PAYMENT_TERMS = "PaymentTerms";
	/**
	 * FreightTerms matches YFS_FREIGHT_TERMS, declared later in the organization negotiation
	 * block. EnterpriseKey on the next line has no other field with the same text in this
	 * interface.
	 */
	public static final String YCP_COND_FREIGHT_TERMS = "FreightTerms";
	public static final String YCP_COND_ENTERPRISE_KEY = "EnterpriseKey";

	/**
	 * ItemID ends in a capital D, while YCP_ITEM_ID in the ship node block holds ItemId.
	 * "ItemID".equals("ItemId") is false, so these two fields are not interchangeable, although
	 * YCP_BARCODE_SOURCE_ITEM does share ItemID.
	 */
	public static final String YCP_COND_ITEM_ID = "ItemID";

	public static final String YCP_COND_PRODUCT_CLASS = "ProductClass";
	/**
	 * UnitOfMeasure is singular. YCP_UNIT_OF_MEASURES in the ruleset block holds UnitOfMeasures,
	 * one s longer, so code must pick the field whose exact text it expects.
	 */
	public static final String YCP_COND_UOM = "UnitOfMeasure";
	
	public static final String YCP_CORPORATE_PERSON_INFO = "CorporatePersonInfo";
	/**
	 * The node fields in this block repeat values from the negotiation block above;
	 * YCP_NEGOTIATIONS_NODE equals YFS_NEGOTIATIONS.
	 */
	public static final String YCP_NEGOTIATION_LINE_NODE = "NegotiationLine";
	public static final String YCP_NEGOTIATIONS_NODE = "Negotiations";
	public static final String YCP_READ_FROM_HISTORY_NODE = "ReadFromHistory";
	public static final String YCP_NEGOTIATION_NODE = "Negotiation";
	/**
	 * TotalNegotiationList, LastNegotiationKey and LastRecordSet are three separate keys.
	 * LastRecordSet capitalises the S of Set, a detail that an exact lookup depends on.
	 */
	public static final String YCP_TOTAL_NEGOTIATION_LIST_NODE ="TotalNegotiationList";
	public static final String YCP_LAST_NEGOTIATION_KEY_NODE = "LastNegotiationKey";
	public static final String YCP_LAST_RECORDSET_NODE="LastRecordSet";
	/**
	 * This value starts with SEQ_ and is upper case, unlike the field name's order of words. A
	 * text search for the field name does not find the value, and the reverse also fails.
	 */
	public static final String YCP_NEGOTIATION_SEQ_NAME = "SEQ_YCP_NEGOTIATION_NO";
	/**
	 * Initiator and Negotiator are bare capitalised words. A startsWith("Initiator") test matches
	 * both YCP_INITIATOR_RESPONSE_TYPE and YCP_INITIATOR_ORG_CODE, so only equals tells them
	 * apart.
	 */
	public static final String YCP_INITIATOR_RESPONSE_TYPE="Initiator";
	public static final String YCP_NEGOTIATOR_RESPONSE_TYPE="Negotiator";
	/**
	 * NegotiationHeaderKey and NegotiationLineKey, declared further down, differ only in the
	 * middle word.
	 */
	public static final String YCP_NEGOTIATION_HEADER_KEY="NegotiationHeaderKey";
	public static final String YCP_NEGOTIATION_HISTORY="NegotiationHistory";
	/**
	 * Response, Responses and ResponseNo share a stem with ResponseAction, so
	 * startsWith("Response") accepts all four. Exact equals is the only way to tell them apart.
	 */
	public static final String YCP_RESPONSE="Response";
	public static final String YCP_RESPONSES="Responses";
	public static final String YCP_RESPONSE_NO="ResponseNo";
	public static final String YCP_ENTERED_BY = "EnteredBy";
	public static final String YCP_REASON_CODE = "ReasonCode";
	public static final String YCP_NOTES = "Notes";
	/**
	 * Createts keeps the lower-case tail of Createuserid and Createprogid at the top of the
	 * interface.
	 */
	public static final String YCP_CREATETS = "Createts";
	public static final String YCP_HEADER_RESPONSES = "HeaderResponses";
	public static final String YCP_HEADER_RESPONSE = "HeaderResponse";
	public static final String YCP_RESPONSE_ACTION = "ResponseAction";
	public static final String YCP_HEADER_TERMS="HeaderTerms";
	/**
	 * ForResponseNo and ForOptionNo add For to the ResponseNo and OptionNo keys. Stripping the
	 * prefix yields the partner key's exact text.
	 */
	public static final String YCP_FOR_RESPONSE_NO = "ForResponseNo";
	/**
	 * The header keys abbreviate to Hdr while the line keys spell out Line. A pattern built from
	 * "Header" does not match NegotiableHdrAttrs.
	 */
	public static final String YCP_NEGOTIABLE_HDR_ATTRS = "NegotiableHdrAttrs";
	public static final String YCP_NEGOTIABLE_LINE_ATTRS = "NegotiableLineAttrs";
	public static final String YCP_NEGOTIABLE_HDR_ATTR = "NegotiableHdrAttr";
	public static final String YCP_NEGOTIABLE_LINE_ATTR = "NegotiableLineAttr";
	public static final String YCP_LAST_INITIATOR_HEADER_RESPONSE = "LastInitiatorHeaderResponse";
	public static final String YCP_LAST_NEGOTIATOR_HEADER_RESPONSE = "LastNegotiatorHeaderResponse";
	/**
	 * NegotiationNo here equals YFS_NEGOTIATION_NO from the negotiation block.
	 */
	public static final String YCP_NEGOTIATION_NO = "NegotiationNo";
	public static final String YCP_RESPONSE_DEFAULT_ACTION = "DefaultAction";
	/**
	 * A YFS-prefixed field sits among the YCP ones here. Its FreightTerms value equals
	 * YCP_COND_FREIGHT_TERMS, and the tabs before the equals sign do not change the value.
	 */
	public static final String YFS_FREIGHT_TERMS		= "FreightTerms";
	public static final String YCP_LINE_RESPONSES="LineResponses";
	public static final String YCP_LINE_RESPONSE="LineResponse";
	public static final String YCP_LINE_TERMS = "LineTerms";
	/**
	 * NegotiationLineKey pairs with NegotiationHeaderKey declared above in this block.
	 */
	public static final String YCP_NEGOTIATION_LINE_KEY= "NegotiationLineKey";
	/**
	 * PrimeLineNo and SubLineNo are two separate keys. Neither is a prefix of the other, so both
	 * must be named to address a line by both numbers.
	 */
	public static final String YCP_PRIME_LINE_NO ="PrimeLineNo";
	public static final String YCP_SUB_LINE_NO = "SubLineNo";
	/**
	 * LineEntity and LineEntityKey duplicate YFS_LINE_ENTITY and YFS_LINE_ENTITY_KEY exactly.
	 */
	public static final String YCP_LINE_ENTITY = "LineEntity";
	public static final String YCP_LINE_ENTITY_KEY= "LineEntityKey";
	public static final String YCP_APPLICATION_ACTION= "ApplicationAction";
	public static final String YCP_APPLICATION_REFERENCE= "ApplicationReference";
	/**
	 * The field name ends in DETAILS, but the value is the singular LineTermsDetail, the same as
	 * YFS_LINE_TERMS_DETAIL.
	 */
	public static final String YCP_LINE_TERMS_DETAILS = "LineTermsDetail";
	public static final String YCP_OPTION_NO = "OptionNo";
	public static final String YCP_SEQUENCE_NO = "SequenceNo";
	public static final String YCP_QUANTITY = "Quantity";
	public static final String YCP_PRICE = "Price";
	public static final String YCP_FOR_OPTION_NO = "ForOptionNo";
	/**
	 * public final static is the same as public static final in any order. In an interface all
	 * three modifiers apply even when none is written.
	 */
	public final static String YCP_INTERFACE_TYPE = "InterfaceType";
	public final static String YCP_INTERFACE_SUB_TYPE = "InterfaceSubType";
	/**
	 * CanInitiatorRespond and CanNegotiatorRespond differ only in the middle word, mirroring the
	 * two response types above.
	 */
	public final static String YCP_CAN_INITIATOR_RESPOND = "CanInitiatorRespond";
	public final static String YCP_CAN_NEGOTIATOR_RESPOND = "CanNegotiatorRespond";
	//END : ORGANIZATION NEGOTIATION
	//Generic Screens : BEGIN
	public static final String YCP_GENERIC_SCREENS_NAME = "Name";
	public static final String YCP_GENERIC_SCREENS_DETAIL = "Detail";
	public static final String YCP_GENERIC_SCREENS_DISABLE_ON_CHANGE = "DisableOnChange";
	public static final String YCP_GENERIC_SCREENS_MANDATORY = "Mandatory";
	public static final String YCP_GENERIC_SCREENS_TEXT_FORMAT = "TextFormat";
	/**
	 * The descriptor field is abbreviated to DESC, but its value spells DescriptionAttribute in
	 * full. CodeAttribute, DescriptionAttribute and KeyAttribute all end in Attribute, so
	 * endsWith("Attribute") alone cannot separate them.
	 */
	public static final String YCP_GENERIC_SCREENS_LIST_NAME = "ListName";
	public static final String YCP_GENERIC_SCREENS_CODE_ATTRIBUTE = "CodeAttribute";
	public static final String YCP_GENERIC_SCREENS_DESC_ATTRIBUTE = "DescriptionAttribute";
	public static final String YCP_GENERIC_SCREENS_KEY_ATTRIBUTE = "KeyAttribute";
	/**
	 * ControlType is the mixed-case key. The three control type values below are lower case, so
	 * equals against a capitalised Checkbox is false.
	 */
	public static final String YCP_GENERIC_SCREENS_CONTROL_TYPE = "ControlType";
	public static final String YCP_GENERIC_SCREENS_CONTROL_TYPE_YTXTCOMPONENT = "yfctext";
	public static final String YCP_GENERIC_SCREENS_CONTROL_TYPE_CHECKBOX = "checkbox";
	public static final String YCP_GENERIC_SCREENS_CONTROL_TYPE_YCOMBO = "yfccombo";
 	public final static String YCP_FORM_ACTION = "FormAction";
	 
	// Generic Screens : END
	
	//Ship Node Item
	public static final String YCP_ITEM_LOOKUP_MODE="ItemLookup";
	/**
	 * ItemLookupScreen extends the ItemLookup value held by YCP_ITEM_LOOKUP_MODE, so
	 * startsWith("ItemLookup") matches both.
	 */
	public static final String YCP_LOOKUP_HANDLE="ItemLookupScreen";
	public static final String YCP_ITEM_ID = "ItemId";
	public static final String YCP_NODE_ORG_CODE = "NodeOrgCode";
	/**
	 * ShipNodeItem and ItemShipNode further down use the same two words in opposite order and
	 * never compare equal.
	 */
	public static final String YCP_SHIPNODE_ITEM = "ShipNodeItem";
	public static final String YCP_LONG_DESCRIPTION = "LongDescription";
	public static final String YCP_ITEM_TYPE = "ItemType";
	public static final String YCP_INVENTORY_TYPE = "InventoryType";
	public static final String YCP_ITEM_STATUS_RULES="ItemStatusRules";
	/**
	 * ShipnodeKey and ShipnodeType use a lower-case n, while ShipNodeItem and ShipNodes capitalise
	 * it. A case-sensitive comparison treats these as unrelated spellings.
	 */
	public static final String YCP_SHIPNODE_KEY="ShipnodeKey";
	public static final String YCP_ACTIONS="Actions";
	/**
	 * Actioncode lowercases the c, so it does not equal ActionCode.
	 */
	public static final String YCP_ACTION_CODE="Actioncode";
	public static final String YCP_MIN_STATUS_LIST="MinStatusList";
	public static final String YCP_MAX_STATUS_LIST="MaxStatusList";
	public static final String YCP_MIN_STATUS="MinStatus";
	public static final String YCP_MAX_STATUS="MaxStatus";
	/**
	 * The quantity keys spell out MinimumQty and MaximumQty, while the action keys are shortened
	 * to MinAction and MaxAction even though their field names say MINIMUM and MAXIMUM.
	 */
	public static final String YCP_MINIMUM_QTY="MinimumQty";
	public static final String YCP_MAXIMUM_QTY="MaximumQty";
	public static final String YCP_MINIMUM_ACTION="MinAction";
	public static final String YCP_MAXIMUM_ACTION="MaxAction";
	public final static String YCP_ITEM_SHIPNODE ="ItemShipNode";
	/**
	 * ItemshipnodeKey is all lower case after the first letter, unlike ItemShipNode on the
	 * previous line. Appending Key to the other value gives ItemShipNodeKey, which does not equal
	 * this one.
	 */
	public final static String YCP_ITEM_SHIPNODE_KEY ="ItemshipnodeKey";
	/**
	 * These two button action names end in ActionPerformed. The barcode buttons further down
	 * append only Performed, so a suffix rule built from one group does not fit the other.
	 */
	public final static String YCP_ITEM_LKP_ACTION_PERFORMED = "btnItemLkpActionPerformed";
	public final static String YCP_SHIPNODE_LKP_ACTION_PERFORMED = "btnShipNodeLkpActionPerformed";
	public final static String YCP_SHIPNODE_TYPE = "ShipnodeType";


	/**
	 * CreatePO keeps PO in capitals.
	 */
	public static final String YCP_CREATE_PO = "CreatePO";

	public final static String YCP_IDENTIFIED_BY_PARENT_AS = "IdentifiedByParentAs";
	
	//Price Program
	public static final String YCP_PRICE_PROGRAM = "PriceProgram";
	public static final String YCP_PRICE_PROGRAMS = "PricePrograms";

	public static final String YCP_PRICE_PROGRAM_LIST = "PriceProgramList";
	public static final String YCP_PRICE_PROGRAM_NAME = "PriceProgramName";
	public static final String YCP_PRICE_PROGRAM_DESCRIPTION = "PriceProgramDescription";
	
	//Price Set
	public static final String YCP_PRICE_SET = "PriceSet";
	public static final String YCP_PRICE_SET_NAME = "PriceSetName";
	public static final String YCP_PRICE_SET_KEY = "PriceSetKey";
	public static final String YCP_PRICE_SETS = "PriceSets";
	public static final String YCP_PRICE_LISTS = "PriceLists";
	/**
	 * Dtl is abbreviated in the value itself, so ItemPriceSetDetailList would not match.
	 */
	public static final String YCP_ITEM_PRICE_SET_DETAIL_LIST = "ItemPriceSetDtlList";
	
	/**
	 * Query_Type and the Attributes, Skins and Documents names that follow join words with
	 * underscores, unlike the camel-case keys around them. Removing or adding an underscore makes
	 * them compare unequal.
	 */
	public static final String YCP_CONDITION_QUERY_TYPE = "Query_Type";	
	public static final String YCP_ORGANIZATION_SUFFIX = "OrganizationSuffix";
	public static final String YCP_BUYER_ATTRIBUTES  = "Buyer_Attributes";
	public static final String YCP_SELLER_ATTRIBUTES = "Seller_Attributes";
	public static final String YCP_CARRIER_ATTRIBUTES = "Carrier_Attributes";
	public static final String YCP_HUB_ATTRIBUTES = "Hub_Attributes";
	public static final String YCP_ORGANIZATION_SKINS = "Organization_Skins";
	public static final String YCP_BUYER_DOCUMENTS = "Buyer_Documents";
	public static final String YCP_SELLER_DOCUMENTS = "Seller_Documents";
	public static final String YCP_CARRIER_DOCUMENTS = "Carrier_Documents";
	public static final String YCP_ENTERPRISE_ATTRIBUTES = "Enterprise_Attributes";
	public static final String YCP_NODE_ATTRIBUTES = "Node_Attributes";
	public static final String YCP_ADVANCED_ATTRIBUTES = "Advanced_Attributes";
	public static final String YCP_ENTERPRISE_ORG_LIST = "EnterpriseOrgList";
	/**
	 * Enterprisename and Enterprisecode lowercase the second word, while EnterpriseOrgList above
	 * capitalises Org. Each must be used exactly as written.
	 */
	public static final String YCP_ENTERPRISENAME = "Enterprisename";
	public static final String YCP_ENTERPRISECODE = "Enterprisecode";
	public static final String YCP_ENTERPRISES = "Enterprises";		
	/**
	 * Scac, ScacKey and ScacDesc share the Scac prefix, so only equals separates them.
	 */
	public static final String YCP_SCAC = "Scac";
	public static final String YCP_SCAC_KEY = "ScacKey";
	public static final String YCP_SCAC_DESC = "ScacDesc";
	public static final String YCP_USPS = "USPS";
	public static final String YCP_FEDEX = "FEDEX";
	public static final String YCP_SERVER_PASSWORD = "ServerPassword";
	/**
	 * OrgServiceList and ServiceList differ only in the Org prefix, and endsWith("ServiceList")
	 * matches both.
	 */
	public static final String YCP_ORG_SERVICE_LIST = "OrgServiceList";
	public static final String YCP_SERVICES = "Services";
	public static final String YCP_ORG_SERVICE = "OrgService";
	public static final String YCP_SERVICE_KEY = "ServiceKey";
	public static final String YCP_SERVICE_NAME = "ServiceName";
	public static final String YCP_SERVICE_LIST = "ServiceList";
	/**
	 * The declaration spans two lines, and the value EnterpriseOrganizationKey is held exactly as
	 * written on the second line.
	 */
	public static final String YCP_ENTERPRIZSE_ORGANIZATION_KEY = 
		"EnterpriseOrganizationKey";
	public static final String YCP_ORGANIZATION_NAME = "OrganizationName";
	public static final String YCP_RELATIONSHIP_ENTITY_NAME = "RelationshipEntityName";
	public static final String YCP_DISPLAY_FORM = "DisplayForm";
	public static final String YCP_NAME_PREFIX = "NamePrefix";
	public static final String YCP_CHILD_TAG = "ChildTag";
    public static final String YCP_DEFAULT_RULESET_KEY = "DefaultRulesetKey";
    /**
     * SellerOrganization and SellerOrganizationCode follow the same pattern as BuyerOrganization
     * and BuyerOrganizationCode further down.
     */
    public static final String YCP_SELLER_ORGANIZATION = "SellerOrganization";
    public static final String YCP_SELLER_ORGANIZATION_CODE = "SellerOrganizationCode";
    /**
     * CustomerId ends in a lower-case d, unlike ItemID.
     */
    public static final String YCP_CUSTOMER_ID = "CustomerId";
    public static final String YCP_SUB_ORGANIZATION = "SubOrganization";
    public static final String YCP_PROTOCOL_NAME = "ProtocolName";
    public static final String YCP_ORG_PROTOCOLS = "OrgProtocols";
    public static final String YCP_PROTOCOL = "Protocol";
    public static final String YCP_ROLE_NAME = "RoleName";
	public static final String YCP_QUEUE_SUBSCRIPTION_KEY = "QueueSubscriptionKey";
    public static final String YCP_NON_QUEUE_SUBSCRIPTION_LIST = "NonQueueSubscriptionList";
    /**
     * UserGroupListKey capitalises Group, while UsergroupId on the next line does not. Building
     * one from the other by string edits gives the wrong case.
     */
    public static final String YCP_USER_GROUP_LIST_KEY = "UserGroupListKey";
    public static final String YCP_USER_GROUP_ID = "UsergroupId";
    public static final String YCP_NON_GROUP_SUBSCRIPTION_LIST = "NonGroupSubscriptionList";
	public static final String YCP_TEMP_USER_KEY = "TempUserKey";
	/**
	 * validUser, userBuf and userFuncList below start in lower case. That letter is part of the
	 * value.
	 */
	public static final String YCP_VALID_USER = "validUser";
	public static final String YCP_USER_BUF = "userBuf";
    public static final String YCP_USER_FUNC_LIST			= "userFuncList";
    public static final String YCP_SEARCH_VIEWS				= "SearchViews";
    public static final String YCP_LIST_VIEWS				= "ListViews";
    public static final String YCP_DETAIL_VIEWS				= "DetailViews";
    public static final String YCP_SEARCH_ENTITIES			= "SearchEntities";
    public static final String YCP_ICONS					= "Icons";
    /**
     * ContactaddressKey and BillingaddressKey lowercase the middle word, so ContactAddressKey
     * would not match.
     */
    public static final String YCP_CONTACT_ADDRESS_KEY = "ContactaddressKey";
    public static final String YCP_BILLING_ADDRESS_KEY = "BillingaddressKey";
    
	// Ruleset Enhancement
	public static final String YCP_MY_RULESETS = "MyRulesets";
	/**
	 * Each DESCRIPTION field holds the underscore-separated form of its key: MyRulesets pairs with
	 * My_Rule_Sets, and AvailableRulesets with Available_Rule_Sets. The two forms never compare
	 * equal.
	 */
	public static final String YCP_MY_RULESETS_DESCRIPTION = "My_Rule_Sets";
	public static final String YCP_AVAILABLE_RULESETS = "AvailableRulesets";
	public static final String YCP_AVAILABLE_RULESETS_DESCRIPTION = "Available_Rule_Sets";
	public static final String YCP_RULESETS = "Rulesets";
	public static final String YCP_MAKE_ACTIVE_FLAG = "MakeActive";
	public static final String YCP_SCREEN_TYPE = "ScreenType";
	public static final String YCP_INFO = "Info";
	public static final String YCP_SEARCH_INFO = "SearchInfo";
	public static final String YCP_TITLE = "Title";
	public static final String YCP_COLUMN_TITLE = "ColumnTitle";
	public static final String YCP_IS_ENTERPRISE_USER = "IsEnterpriseUser";
	
	/**
	 * The management pair follows the same rule, RulesetManagement against Ruleset_Management.
	 * Here only one underscore is inserted, because Ruleset stays a single word.
	 */
	public static final String YCP_RULESET_MANAGEMENT = "RulesetManagement";
	public static final String YCP_RULESET_MGMT_DESCRIPTION = "Ruleset_Management";
	public static final String YCP_ALLOCATION = "Allocation";
	public static final String YCP_ALLOCATION_RULE = "AllocationRule";
	/**
	 * AtpRules and AtpRule differ by the final s, and InventoryMonitorRules has no singular
	 * partner in this interface.
	 */
	public static final String YCP_ATP_RULES = "AtpRules";
	public static final String YCP_ATP_RULE = "AtpRule";
	public static final String YCP_INVENTORY_MONITOR_RULES = "InventoryMonitorRules";
	public static final String YCP_CHARGE_NAME = "ChargeName";
	public static final String YCP_CHARGE_CATEGORY = "ChargeCategory";
	public static final String YCP_TABLES = "Tables";
	public static final String YCP_RULESETNAME = "RulesetName";
	public static final String YCP_RULESET_DESCRIPTION = "RulesetDescription";

	public static final String YCP_ORDER_FULFILLMENT = "OrderFulfillment";
	public static final String YCP_ITEMS = "Items";
	public static final String YCP_CATEGORIES = "Categories";
	public static final String YCP_INVENTORY_RULES = "InventoryRules";
	public static final String YCP_LOGISTICS = "Logistics";
	public static final String YCP_RETURNS = "Returns";
	public static final String YCP_RETURN_DISPOSITION = "ReturnDisposition";
	public static final String YCP_INTERNATIONALIZATION = "Internationalization";
	/**
	 * The field abbreviates ADMIN, while the value spells SystemAdministrationRules in full.
	 */
	public static final String YCP_SYSTEM_ADMIN_RULES = "SystemAdministrationRules";
	/**
	 * BasePurgeCriteria ends with the PurgeCriteria value of the next line, so
	 * endsWith("PurgeCriteria") matches both.
	 */
	public static final String YCP_BASE_PURGE_CRITERIA = "BasePurgeCriteria";
	public static final String YCP_PURGE_CRITERIA = "PurgeCriteria";
	public static final String YCP_LOAD_TYPE = "LoadType";
	public static final String YCP_STOP_TYPE = "StopType";
	public static final String YCP_UNIT_OF_MEASURES = "UnitOfMeasures";
	public static final String YCP_PAYMENT_TYPE = "PaymentType";
	public static final String YCP_INSTRUCTION_TYPES = "InstructionTypes";
	public static final String YCP_FINANCIAL = "Financial";
	public static final String YCP_PAYMENT_COLLECTION_RULES = "PaymentCollectionRules";
	public static final String YCP_CHARGE_DEFINITIONS = "ChargeDefinitions";
	public static final String YCP_ORDER_MODIFICATIONS = "OrderModifications";
	public static final String YCP_BACKORDER_REASON = "BackOrderReason";
	public static final String YCP_MODIFICATION_REASONS = "ModificationReasons";
	public static final String YCP_ORDER_MODIFICATION_RULES = "OrderModificationRules";
	/**
	 * YCP_MODIFICATION_ORDER holds OrderModificationOrder, and the planned variant holds
	 * OrderModificationPlannedOrder. Their words run in a different order from the field names.
	 */
	public static final String YCP_MODIFICATION_ORDER = "OrderModificationOrder";
	public static final String YCP_MODIFICATION_PLANNED_ORDER = "OrderModificationPlannedOrder";
	/**
	 * CommonCodes is the plural of the CommonCode value held by YCP_COMMONCODE_TAG further down.
	 */
	public static final String YCP_COMMON_CODE_LIST = "CommonCodes";
	public static final String YCP_DISPLAY_DESCRIPTION = "DisplayDescription";

	public static final String YCP_FROM_RULESET_KEY="FromRulesetKey";
	
	public static final String YCP_TRANSACTIONS = "Transactions";
	public static final String YCP_ORDER_ATTRIBUTES = "OrderAttributes";
	/**
	 * Four modification-rule keys end in NegotiationModificationRules: the bare one and those
	 * prefixed Order, PlannedOrder and Release. An endsWith test on that suffix cannot tell them
	 * apart.
	 */
	public static final String YCP_ORDER_NEGOTIATION_MODIFICATION_RULES = "OrderNegotiationModificationRules";
	public static final String YCP_NEGOTIATION_MODIFICATION_RULES = "NegotiationModificationRules";
	public static final String YCP_PLANNED_ORDER_NEGOTIATION_MODIFICATION_RULES = "PlannedOrderNegotiationModificationRules";
	public static final String YCP_RELEASE_NEGOTIATION_MODIFICATION_RULES = "ReleaseNegotiationModificationRules";
	public static final String YCP_ALLOW_VALUE_FIELD = "AllowValue";

	public static final String YCP_MODIFICATION_TYPE="ModificationType";
	/**
	 * Negotiation again, equal to YFS_NEGOTIATION and YCP_NEGOTIATION_NODE.
	 */
	public static final String YCP_NEGOTIATION = "Negotiation";
	public static final String YCP_ORDER_NEGOTIATION_RULES = "OrderNegotiationRules";
	public static final String YCP_DATA_SOURCE="DataSource";
	public static final String YCP_ORIGIN="Origin";
	/**
	 * The three MeantFor keys differ only in the last word: Enterprise, Supplier or Internal.
	 */
	public static final String YCP_MEANT_FOR_ENTERPRISE="MeantForEnterprise";
	public static final String YCP_MEANT_FOR_SUPPLIER="MeantForSupplier";
	public static final String YCP_MEANT_FOR_INTERNAL="MeantForInternal";
	public static final String YCP_MODIFICATION_TYPE_SCREEN_NAME="ModificationTypeScreenName";
	public static final String YCP_MODIFICATION_TYPE_DISPLAY_NAME="ModificationTypeDisplayName";
	public static final String YCP_MODIFICATION_LEVEL_DISPLAY_NAME="ModificationLevelDisplayName";
	/**
	 * TemplateType is held by a field named for mail templates, but the value carries no mail
	 * prefix. A TemplateType read through any other field compares equal to it.
	 */
	public static final String YCP_MAIL_TEMPLATE_TYPE="TemplateType";
	public static final String YCP_EM_INBOX_LIST = "InboxList";
	public static final String YCP_EM_INBOX_REFERENCES_LIST = "InboxReferencesList";

	// Transaction Screens : START
	public static final String YCP_TRANSACTION_KEY_QRY_TYPE = "TransactionKeyQryType";
	/**
	 * The fields shorten Required to REQ, but every value spells Required in full, for example
	 * AuthorizationRequired.
	 */
	public static final String YCP_FINANCIAL_HANDLING_REQ = "FinancialHandlingRequired";
	public static final String YCP_AUTHORIZATION_REQ = "AuthorizationRequired";
	public static final String YCP_SETTLEMENT_REQ = "SettlementRequired";
	public static final String YCP_DEF_CREDIT_ON_RET_REQ = "DeferredCreditOnReturnRequired";
	public static final String YCP_ALLOW_REFUND_FROM_HOLD_AMOUNT = "AllowRefundFromHoldAmount";
	// Transaction Screens : END
	public static final String YCP_CHILD_ORG_COUNT = "ChildOrgCount";
	public static final String YCP_PRINT_EVENT="PrintEvent";
	public static final String YCP_ASSOCIATED_DATA_SOURCE="AssociatedDataSource";
	/**
	 * isActive begins in lower case, unlike the capitalised flag keys around it.
	 */
	public static final String YCP_IS_ACTIVE = "isActive";
	public static final String YCP_ACCEPTANCE_REQUIRED="AcceptanceRequired";
	public static final String YCP_CURRENT_BOL_NUMBER="CurrentBolNumber";
	public static final String YCP_DEFAULT_DECLARED_VALUE="DefaultDeclaredValue";
	public static final String YCP_GENERATE_BOL_NUMBER="GenerateBolNumber";
	
	public static final String YCP_PAYMENT_STATUS_LIST="PaymentStatusList";
 	public static final String YCP_PAYMENT_STATUS="PaymentStatus";
 	public static final String YCP_MANUAL_CHANGE_ALLOWED="ManualChangeAllowed";
 	/**
 	 * ChargeCategoryAndName and ChargeCategoryIsDiscount both start with the ChargeCategory value
 	 * of YCP_CHARGE_CATEGORY, so startsWith("ChargeCategory") matches all three.
 	 */
 	public static final String YCP_CHARGE_CATEGORY_AND_NAME="ChargeCategoryAndName";
 	public static final String YCP_CHARGE_CATEGORY_IS_DISCOUNT= "ChargeCategoryIsDiscount";
 	
 	// Log LR Action
 	public final static String YCP_RESOURCE_HIERARCHY = "ResourceHierarchy";
	public final static String YCP_RESOURCE_EVENT_COMPONENT = "EventComponent";
	public final static String YCP_RESOURCE_FORM_CLASS_NAME = "FormClassName";	
	/**
	 * OverrideFormClassName ends with FormClassName, the value on the previous line.
	 */
	public final static String YCP_RESOURCE_OVERRIDE_FORM_CLASS_NAME = "OverrideFormClassName";
	public final static String YCP_RESOURCE_BEHAVIOR_CLASS_NAME = "BehaviorClassName";
	/**
	 * APP_NAME is an upper-case code type value, not a camel-case key.
	 */
	public final static String YCP_CODE_TYPE_APP_NAME = "APP_NAME";
	// Assistance
	public final static String YCP_STATUS_COLLABORATION_LIST = "StatusCollaborationList";
	/**
	 * The field name includes TYPE, but the value is ModificationCollaborationList without it.
	 */
	public final static String YCP_MODIFICATION_TYPE_COLLABORATION_LIST = "ModificationCollaborationList";
	public final static String YCP_REQUIRES_COLLABORATION = "RequiresCollaboration";
	
	public final static String YCP_STATUS_MODIFICATION_RULES = "StatusModificationRules";
	
	public final static String YCP_SOURCE_FROM_ORGANIZATION = "SourceFromOrganization";
	/**
	 * BaseDocumentParamsList and BaseDocumentTemplateList, declared further down, differ only in
	 * the third word.
	 */
	public static final String YCP_BASE_DOCUMENT_PARAMS_LIST = "BaseDocumentParamsList";
	public static final String YCP_GENERIC_RULES = "GenericRules";
	public static final String YCP_SPECIFIC_RULES = "SpecificRules";
	
	// Delivery
	public static final String YCP_DELIVERY = "Delivery";
	public static final String YCP_CRITERIA_ATTRIBUTES = "CriteriaAttributes";
	public static final String YCP_CRITERIA_ATTRIBUTE = "CriteriaAttribute";
	
	// Inventory Interface
	public static final String YCP_INVENTORY_TRACKED ="InventoryTracked";
	public static final String YCP_INVENTORY_PUBLISHED ="InventoryPublished";
	public static final String YCP_EXTERNAL_INVENTORY_ORGANIZATION = "ExternalInventoryOrganization";
	
	public static final String YCP_DISTRIBUTION_RULE = "DistributionRule";
	public static final String YCP_PAYMENT_RULE = "PaymentRule";
	public static final String YCP_INVENTORY_KEPT_EXTERNALLY = "InventoryKeptExternally";
	public static final String YCP_CAPACITY_KEPT_EXTERNALLY = "CapacityKeptExternally";
	public static final String YCP_IS_SOURCING_KEPT = "IsSourcingKept";
	/**
	 * Reqd is abbreviated inside the value, unlike the Required spelled out in the transaction
	 * flags.
	 */
	public static final String YCP_PAYMENT_PROCESSING_REQUIRED = "PaymentProcessingReqd";
	/**
	 * The Default fields hold the rule id keys with Default in front, as in DefaultPaymentRuleId
	 * against PaymentRuleId, so endsWith("PaymentRuleId") matches both.
	 */
	public static final String YCP_DEFAULT_DISTRIBUTION_RULE_ID = "DefaultDistributionRuleId";
	public static final String YCP_DEFAULT_PAYMENT_RULE_ID = "DefaultPaymentRuleId";
	public static final String YCP_DISTRIBUTION_RULE_ID = "DistributionRuleId";
	public static final String YCP_PAYMENT_RULE_ID = "PaymentRuleId";
	/**
	 * OnhandSupply lowercases the h.
	 */
	public static final String YCP_ONHAND_SUPPLY = "OnhandSupply";
	public static final String YCP_RETAIN_REFERENCE = "RetainReference";
	public static final String YCP_ORDER_LINE_TYPE = "OrderLineType";
	public static final String YCP_ORDER_LINE_TYPE_KEY = "OrderLineTypeKey";
	public static final String YCP_ORDER_LINE_TYPES = "OrderLineTypes";
	public static final String YCP_CUSTOM_MODIFICATIONS = "CustomModifications";
	public static final String YCP_DATA_CODE_CATEGORY = "DataCodeCategory";

	public static final String YCP_DOCUMENT_PARAMS_DESCRIPTOR = "DocumentParamsDescriptor";
	public static final String YCP_CONTROL_ATTRIBUTES = "ControlAttributes";
	/**
	 * No public modifier is written, but as an interface field ClientProperty is still public,
	 * static and final, the same as every other field here.
	 */
	static final String YCP_CLIENT_PROPERTY = "ClientProperty";
	
	public static final String YCP_CLIENT_PROPERTIES = "ClientProperties";
	public static final String YCP_NEGOTIATION_LITERAL = "Negotiation";
	/**
	 * USER is an upper-case value.
	 */
	public static final String YCP_CREATE_TYPE_FOR_DATA = "USER";
	public static final String YCP_DOCUMENT_PARAMS_SYSTEM_DEFINED = "SystemDefined";
	public static final String YCP_BASE_DOCUMENT_TEMPLATE_LIST = "BaseDocumentTemplateList";
	
	// STATUS INVENTORY 
	public static final String YCP_STATUS_INVT_BUYER_SUPPLY_TYPE = "BuyerSupplyType";
	public static final String YCP_STATUS_INVT_SELLER_SUPPLY_TYPE = "SellerSupplyType";
	public static final String YCP_STATUS_INVT_SELLER_DEMAND_TYPE = "SellerDemandType";
	public final static String YCP_STATUS_INVT_SUPPLY_TYPE = "SupplyType";
	public final static String YCP_STATUS_INVT_DEMAND_TYPE = "DemandType";

	/**
	 * Each NODE_NAME field appends OfInventory to the matching type key; for example,
	 * BuyerSupplyType becomes BuyerSupplyTypeOfInventory.
	 */
	public static final String YCP_STATUS_INVT_BUYER_SUPPLY_TYPE_NODE_NAME = "BuyerSupplyTypeOfInventory";
	public static final String YCP_STATUS_INVT_SELLER_SUPPLY_TYPE_NODE_NAME = "SellerSupplyTypeOfInventory";
	public static final String YCP_STATUS_INVT_SELLER_DEMAND_TYPE_NODE_NAME = "SellerDemandTypeOfInventory";
	public static final String YCP_STATUS_INVT_STATUS_NODE_NAME = "StatusOfInventory";
	public static final String YCP_INVENTORY_SUPPLY_TYPE = "InventorySupplyType";
	public static final String YCP_INVENTORY_DEMAND_TYPE = "InventoryDemandType";
	public static final String YCP_INVENTORY_SUPPLY_TYPES = "InventorySupplyTypes";
	public static final String YCP_INVENTORY_DEMAND_TYPES = "InventoryDemandTypes";
	
	/**
	 * Statuss, with a double s, is also the value of YCP_STATUSES further down. The two fields
	 * compare equal, and Statuses would not match either.
	 */
	public static final String YCP_STATUS_INVT_STATUSES = "Statuss";

	public static final String YCP_DOCUMENT_PARAMS_INVT_INTERFACE_SELL = "InventoryInterfacesSell";
	
	public static final String YCP_ACTUAL_FLAG = "ActualFlag";
	public static final String YCP_EXPECTED_FLAG = "ExpectedFlag";
	public static final String YCP_REQUESTED_FLAG = "RequestedFlag";
	public static final String YCP_STATUS_INVENTORY_TYPES_LIST = "StatusInventoryTypesList";
	public static final String YCP_STATUS_INVENTORY_TYPES = "StatusInventoryTypes";
	
	/**
	 * The first value is upper snake case and the flag key is camel case; they share no exact
	 * text.
	 */
	public static final String YCP_ADVANCED_TRANSITTIME_CALCULATION = "ADVANCED_TRANSITTIME_CALCULATION";
	public static final String YCP_ADVANCED_TRANSITTIME_CALCULATION_FLAG = "AdvancedTransitTimeFlag";
	// end status inv
	
	public static final String YCP_PROMISED_DEMAND = "PromisedDemand";
	public static final String YCP_ALLOCATED_DEMAND = "AllocatedDemand";
	public static final String YCP_PRIORITY = "Priority";

	/**
	 * Same Statuss text as YCP_STATUS_INVT_STATUSES.
	 */
	public static final String YCP_STATUSES = "Statuss";	
	public static final String YCP_INITIAL_TOTAL_NUMBER_OF_RECORDS = "InitialTotalNumberOfRecords";
	/**
	 * The field says MODULE_CODE, but the value is ApplicationCode.
	 */
	public static final String YCP_APPLICATION_MODULE_CODE="ApplicationCode";
	public static final String YCP_YANKABLE = "Yankable";
	
	public static final String YCP_HOLIDAYS = "Holidays";
	public static final String YCP_CALENDAR_HOLIDAY = "Holiday";
	public static final String YCP_REGION="Region";
	/**
	 * getRegionList and getRegionSchemaList start in lower case, while the Region, Regions and
	 * RegionSchemas element names are capitalised.
	 */
	public static final String YCP_GET_REGION_LIST_API="getRegionList";
	public static final String YCP_REGIONS="Regions";
	/**
	 * Zipcode lowercases the c, while SearchByZipCode on the next line capitalises it.
	 */
	public static final String YCP_REGION_ZIPCODE="Zipcode";
	public static final String YCP_SEARCH_BY_ZIPCODE="SearchByZipCode";
	public static final String YCP_GET_REGION_SCHEMA_LIST_API="getRegionSchemaList";
	public static final String YCP_REGION_SCHEMAS = "RegionSchemas";
	public static final String YCP_LEVEL_CATALOGORG="CatalogOrg";
	public static final String YCP_LEVEL_INVORG="InventoryOrg";
	public static final String YCP_LEVEL_CAPACITYORG="CapacityOrg";
	/**
	 * OrgAndNode and OrgOrNode differ only in the middle word.
	 */
	public static final String YCP_LEVEL_ORGANDNODE="OrgAndNode";
	public static final String YCP_LEVEL_ORGORNODE="OrgOrNode";
	public static final String YCP_LEVEL_CUSTOMERORG = "CustomerOrg";
	public static final String YCP_LEVEL_PRICINGORG = "PricingOrg";
	
	public static final String YCP_SELECTED_NODE_KEY="SelectedNodeKey";


	// Organization Model
	public static final String YCP_SELECTED_ORGANIZATION_CODE = "SelectedOrganizationCode";
	public static final String YCP_PURGE_RECORD_EXISTS = "PurgeRecordExists";
	public static final String YCP_ORGANIZATION_FOR_CUSTOMER="OrganizationForCustomer";
	public static final String YCP_ORGANIZATION_FOR_PRICING="OrganizationForPricing";
	public static final String YCP_DEFINES_OWN_CATALOG="DefinesOwnCatalog";
	public static final String YCP_HAS_OWN_CAPACITY="HasOwnCapacity";
	public static final String YCP_HAS_OWN_INVENTORY="HasOwnInventory";
	public static final String YCP_INVENTORY_STATE="InventoryState";
	/**
	 * The field name is plural, but the value is DefinesOwnCustomer in the singular, unlike the
	 * other DefinesOwn values.
	 */
	public static final String YCP_DEFINES_OWN_CUSTOMERS="DefinesOwnCustomer";
	public static final String YCP_DEFINES_OWN_PRICING="DefinesOwnPricing";
	public static final String YCP_LEGAL_ENTITY="LegalEntity";
	
	public static final String YCP_CUSTOMER_LIST="CustomerList";
	public static final String YCP_CUSTOMER="Customer";
	public static final String YCP_VENDOR_LIST="VendorList";
	public static final String YCP_VENDOR="Vendor";
	
	// Item Tracking
	public static final String YCP_ITEM_SERIALIZED = "SerializedFlag";
	/**
	 * SerializedFlag and TagControlFlag carry a Flag suffix that the field names leave out.
	 */
	public static final String YCP_ITEM_TAG_CONTROL = "TagControlFlag";
	

	public static final String YCP_BUYER_ORGANIZATION="BuyerOrganization";
	public static final String YCP_BUYER_ORGANIZATION_CODE = "BuyerOrganizationCode";
	
	// Payment Types
	public static final String YCP_GET_SELLER="GetSeller";
	public static final String YCP_GET_BUYER="GetBuyer";

	// Productivity
	public static final String YCP_PRODUCTIVITY_TYPE = "ProductivityType";
	public static final String YCP_PRODUCTIVITY_REFERENCES = "ProductivityReferences";
	public static final String YCP_PRODUCTIVITY_REFERENCE = "ProductivityReference";
	public static final String YCP_PRODUCTIVITY_REFERENCE_DESC = "ProductivityReferenceDesc";
	public static final String YCP_PRODUCTIVITY_REFERENCE_KEY = "ProductivityReferenceKey";
	public static final String YCP_PRODUCTIVITY_REFERENCE_LIST = "ProductivityReferenceList";
	/**
	 * Relative paths made of an entity segment and a final action word, here create, delete and
	 * list. Every segment is case sensitive in the string.
	 */
	public static final String YCP_PRODUCTIVITY_REFERENCE_ENTITY_URL = "/yantra/entities/ProductivityReference/create";
	public static final String YCP_PRODUCTIVITY_REFERENCE_ENTITY_DELETE_URL = "/yantra/entities/ProductivityReference/delete";
	public static final String YCP_PRODUCTIVITY_REFERENCE_ENTITY_LIST_URL = "/yantra/entities/ProductivityReference/list";
	/**
	 * The upper snake case error values here are keys, unlike the literal English messages in the
	 * barcode block.
	 */
	public static final String YCP_PRODUCTIVITY_TYPE_REFERENCE_ERROR_MESSAGE = "PRODUCTIVITY_TYPE_REFERENCE_ERROR_MESSAGE";
	public static final String YCP_ESTIMATED_SAM = "EstimatedSAM";
	
	
	// Task 
	public static final String YCP_TASK_TYPE = "TaskType";
	public static final String YCP_TASK_TYPE_NAME = "TaskTypeName";
	public static final String YCP_TASK_TYPE_KEY = "TaskTypeKey";
	/**
	 * The column names use underscores, Task_Type and Task_Type_Description, unlike the camel-case
	 * TaskType keys above.
	 */
	public static final String YCP_TASK_TYPE_COLUMN_NAME = "Task_Type";
	public static final String YCP_TASK_TYPE_DESC_COLUMN_NAME = "Task_Type_Description";
	public static final String YCP_TASK_TYPE_ENTITY_URL = "/yantra/entities/TaskType/modify";
	public static final String YCP_TASK_TYPE_ENTITY_LIST_URL = "/yantra/entities/TaskType/list";
	public static final String YCP_TASK_TYPE_LIST= "TaskTypeList";
	public static final String YCP_PRODUCTIVITY_TYPE_TASK_ERROR_MESSAGE = "PRODUCTIVITY_TYPE_TASK_ERROR_MESSAGE";
	/**
	 * Y and N are single characters, compared by equals like the allow codes at the top of the
	 * interface.
	 */
	public static final String CAPTURE_TRIP_LEVEL_METRICS_YES = "Y";
	public static final String CAPTURE_TRIP_LEVEL_METRICS_NO = "N";
	public static final String YCP_ACTIVITY_GROUP_ID = "ActivityGroupId";
	
	public static final String YCP_TASK_TYPE_PRIORITY = "TaskTypePriority";
	public static final String YCP_AUTO_ACCEPT_TASK = "AutoAccept";
	/**
	 * The field names a paper device, but the value is Ticket; only the value is compared.
	 */
	public static final String YCP_TASK_EXECUTION_DEVICE_PAPER = "Ticket";
	public static final String YCP_TASK_EXECUTION_DEVICE_EXTERNAL_MHE = "ExternalMHE";
	public static final String YCP_COMPLETE_TASK = "CompleteTask";
	public static final String YCP_HOLD_TASK_FOR_EXCEPTION = "HoldTaskForException";
	
	

	/**
	 * A fully qualified class name held as text. The compiler does not check that the class
	 * exists, so a rename or package move leaves this value at the old name.
	 */
	public static final String YCP_PRODUCTIVITY_TYPE_SERVLET_CALL="com.pelmevel.ycp.productivity.ui.backend.ProductivityReferenceServlet";
	
	//Barcode Translation Elements
	public static final String YCP_BARCODE_TAG="BarCode";
	/**
	 * Bar Code Type contains spaces, unlike the camel-case names around it.
	 */
	public static final String YCP_BARCODE_ROOT_NODE="Bar Code Type";
	
	public static final String YCP_BARCODE_CONTEXTUAL_INFO = "ContextualInfo";
	public static final String YCP_BARCODE_CONTAINER_CONTEXTUAL_INFO = "ContainerContextualInfo";
	public static final String YCP_BARCODE_LOCATION_CONTEXTUAL_INFO = "LocationContextualInfo";
	public static final String YCP_BARCODE_ITEM_CONTEXTUAL_INFO = "ItemContextualInfo";
	public static final String YCP_BARCODE_SHIPMENT_CONTEXTUAL_INFO = "ShipmentContextualInfo";
	public static final String YCP_BARCODE_ORDER_CONTEXTUAL_INFO = "OrderContextualInfo";
	public static final String YCP_BARCODE_BATCH_CONTEXTUAL_INFO = "BatchContextualInfo";
	public static final String YCP_BARCODE_ACTIVITY_CONTEXTUAL_INFO = "ActivityContextualInfo";
	public static final String YCP_BARCODE_TOTE_CONTEXTUAL_INFO = "ToteContextualInfo";
	public static final String YCP_BARCODE_ZONE_CONTEXTUAL_INFO = "ZoneContextualInfo";
	public static final String YCP_BARCODE_EQUIPMENT_CONTEXTUAL_INFO = "EquipmentContextualInfo";
	
	public static final String YCP_BARCODE_TRANSLATION_SOURCE = "BarCodeTranslationSource";
	public static final String YCP_BARCODE_TRANSLATION_TAG="BarCodeTranslation";
	public static final String YCP_BARCODE_TRANSLATIONS = "Translations";
	public static final String YCP_BARCODE_TRANSLATION = "Translation";
	/**
	 * Four spellings of the same words compare unequal: BarCodeType here, BarCode_Type,
	 * Bar_Code_Type and the spaced Bar Code Type above.
	 */
	public static final String YCP_BARCODE_TYPE="BarCodeType";
	public static final String YCP_BARCODE_TYPE_ITEM = "Item";
	
	public static final String YCP_BARCODE_TYPE_TAG = "BarCode_Type";
	public static final String YCP_BARCODE_TYPE_NEW_PRE_PRNTD_LICENCE_PLATE = "NewPrePrintedLicencePlate";
	public static final String YCP_BARCODE_TYPE_VALUE_TAG = "BarCodeTypeValue";
	
	public static final String YCP_BARCODE_SOURCE_TAG = "BarCode_Source";
	public static final String YCP_BARCODE_SOURCE_VALUE_TAG = "BarCodeSourceValue";
	/**
	 * BARCODE_SOURCE is upper snake case, while BarCode_Source above mixes case and an underscore.
	 */
	public static final String YCP_BARCODE_SOURCE="BARCODE_SOURCE";
	
	
	
	public static final String YCP_BARCODE_TRANSLATION_TYPE = "Bar_Code_Type";
	
	public static final String YCP_BARCODE_DATA = "BarCodeData";
	
	/**
	 * ItemID equals YCP_COND_ITEM_ID but not YCP_ITEM_ID.
	 */
	public static final String YCP_BARCODE_SOURCE_ITEM = "ItemID";
	public static final String YCP_BARCODE_SOURCE_UPC = "UPCCode";
	public static final String YCP_BARCODE_SOURCE_UPC_CASE_CODE = "UPCCaseCode";
	public static final String YCP_BARCODE_SOURCE_GTIN = "GTIN";
	public static final String YCP_BARCODE_SOURCE_SERIAL_NO = "SerialNo";
	public static final String YCP_BARCODE_SOURCE_SERIAL_TRANSLATOR = "SerialTranslator";
	/**
	 * DummySerialTranslator ends with the SerialTranslator value of the previous line.
	 */
	public static final String YCP_BARCODE_SOURCE_DUMMY_SERIAL_TRANSLATOR = "DummySerialTranslator";
	public static final String YCP_BARCODE_SOURCE_CARTON_NO = "CartonNo";
	public static final String YCP_BARCODE_SOURCE_CARTON_SCM = "CartonSCM";
	public static final String YCP_BARCODE_SOURCE_TRACKING_NO = "TrackingNo";
	public static final String YCP_BARCODE_SOURCE_PALLET_NO = "PalletNo";
	public static final String YCP_BARCODE_SOURCE_PALLET_SCM = "PalletSCM";
	public static final String YCP_BARCODE_SOURCE_BATCH_NO = "BatchNo";
	public static final String YCP_BARCODE_SOURCE_WAVE_NO = "WaveNo";
	public static final String YCP_BARCODE_SOURCE_CASE_ID = "CaseID";
	public static final String YCP_BARCODE_SOURCE_PALLET_ID = "PalletID";
	public static final String YCP_BARCODE_SOURCE_LOCATION = "LocationID";
	public static final String YCP_BARCODE_SOURCE_LOCATION_INVENTORY="LocationInventory";
	public static final String YCP_BARCODE_SOURCE_LOCATION_BARCODE="LocationBarCode";
	public static final String YCP_BARCODE_SOURCE_SHIPMENT="Shipment";
	public static final String YCP_BARCODE_SOURCE_EXTERNALLY_TRANSLATED="ExternalSource";
	public static final String YCP_BARCODE_SOURCE_ITEM_ALIAS = "ItemAlias";
	public static final String YCP_BARCODE_SOURCE_UPCCODE_WITH_QTY_DEFAULT = "UPCCodeWithQtyDefault";
	/**
	 * UCC128Code embeds digits in the key text.
	 */
	public static final String YCP_BARCODE_UCC128 = "UCC128Code";
	public static final String YCP_BARCODE_DUMMY_CASE_ID = "DummyCaseID";
	public static final String YCP_BARCODE_DUMMY_PALLET_ID = "DummyPalletID";
	
	public static final String YCP_BARCODE_START_POSITION = "BarCodeStartPosition";
	public static final String YCP_BARCODE_END_POSITION = "BarCodeEndPosition";
	public static final String YCP_BARCODE_LENGTH = "BarCodeLength";
	public static final String YCP_ALIAS_NAME = "AliasName";
	public static final String YCP_FLOW_KEY = "FlowKey";
	/**
	 * These four are literal English texts rather than keys. By their wording, positions 3 and 8
	 * on a code of length 10 with a sequence of 1 meet all four statements.
	 */
	public static final String YCP_START_POSITION_ERROR_MESSAGE = "Start Position should be greater than zero";
	public static final String YCP_END_POSITION_ERROR_MESSAGE = "Start Position should be less than End Position";
	public static final String YCP_BARCODE_LENGTH_ERROR_MESSAGE = "End Position should be less than Code Length";
	public static final String YCP_TRANSLATION_SEQUENCE_ERROR_MESSAGE = "Translation Sequence should be greater than zero";
	/**
	 * The reset value is the string "0", not the number zero, so it must be compared with equals
	 * against a string.
	 */
	public static final String YCP_BARCODE_VARIABLE_LENGTH_RESET_VALUE = "0";
	public static final String YCP_ALIAS_TYPE_FIELD_ERROR_MESSAGE = "Alias Type field has to be filled";
	public static final String YCP_VALIDATION_SERVICE_FIELD_ERROR_MESSAGE = "Validation Service field has to be filled";
	/**
	 * Each barcode button value has a partner made by appending Performed, for example btnSaveAs
	 * and btnSaveAsPerformed.
	 */
	public static final String YCP_CREATE_NEW_TYPE = "btnCreateNewType";
	public static final String YCP_CREATE_NEW_TYPE_ACTION_PERFORMED = "btnCreateNewTypePerformed";
	public static final String YCP_NEW_SOURCE_CREATE = "btnNewSourceCreate";
	public static final String YCP_BARCODE_TYPE_DELETE = "btnBarCodeTypeDelete";
	public static final String YCP_BARCODE_TYPE_DELETE_ACTION_PERFORMED = "btnBarCodeTypeDeletePerformed";
	public static final String YCP_NEW_SOURCE_CREATE_ACTION_PERFORMED = "btnNewSourceCreatePerformed";
	public static final String YCP_SOURCE_DELETE = "btnSourceDelete";
	public static final String YCP_SOURCE_DELETE_ACTION_PERFORMED = "btnSourceDeletePerformed";
	public static final String YCP_SAVE_AS = "btnSaveAs";
	public static final String YCP_SAVE_AS_ACTION_PERFORMED = "btnSaveAsPerformed";
	public static final String YCP_BARCODE_TRANSLATION_KEY = "BarCodeTranslationKey";
	public static final String YCP_BARCODE_TRANSLATION_SEQUENCE = "TranslationSequence";
	
	public static final String YCP_BARCODE_TRANSLATION_MODIFY_URL = "/yantra/entities/BarCodeTranslation/modify";
	public static final String YCP_BARCODE_TRANSLATION_DELETE_URL = "/yantra/entities/BarCodeTranslation/delete";
	public static final String YCP_BARCODE_CALLING_ORG_CODE = "CallingOrganizationCode";
	public static final String YCP_BARCODE_SOURCE_WORK_ORDER="WorkOrder";
	public static final String YCP_BARCODE_WORK_ORDER_CONTEXTUAL_INFO="WorkOrderContextualInfo";
	/**
	 * btnEval pairs with btnEvalPerformed under the same suffix rule.
	 */
	public static final String YCP_BARCODE_TRANSLATION_DETAIL = "btnEval";
	public static final String YCP_BARCODE_TRANSLATION_DETAIL_ACTION_PERFORMED = "btnEvalPerformed";
	/**
	 * This class name, like the one above, is only text that must track the class if the class
	 * moves.
	 */
	public static final String YCP_BARCODE_TRANSLATION_SERVLET_CALL = "com.pelmevel.ycp.bct.ui.backend.YCPBarCodeTranslationAPI";
	/**
	 * getTranslationTreeMetaData capitalises both Meta and Data; the value must be written exactly
	 * this way.
	 */
	public static final String YCP_BARCODE_TRANSLATION_METHOD_CALL="getTranslationTreeMetaData";
	

	/**
	 * IsOnlyChild, IsFirstChild and IsLastChild differ only in the middle word.
	 */
	public static final String YCP_IS_ONLY_CHILD = "IsOnlyChild";
	public static final String YCP_IS_FIRST_CHILD = "IsFirstChild";
	public static final String YCP_IS_LAST_CHILD = "IsLastChild";




	public static final String YCP_COMMONCODE_KEY = "CommonCodeKey";
	public static final String YCP_COMMONCODE_TAG = "CommonCode";
	public static final String YCP_COMMONCODE_DELETE_URL = "/yantra/entities/CommonCode/delete";
	

	
	public static final String YCP_BARCODE_VARIABLE_LENGTH_FLAG = "VariableLengthFlag";
	
	
	//Receiving 
	
	public static final String YCP_BARCODE_SOURCE_INBOUND_SHIPMENT_CONTAINER_PALLET_SCM  = "InboundShipmentPalletSCM";
	/**
	 * The inbound and outbound sources differ only in the first word, and each has a Pallet and a
	 * Carton form.
	 */
	public static final String YCP_BARCODE_SOURCE_OUTBOUND_SHIPMENT_CONTAINER_PALLET_SCM  = "OutboundShipmentPalletSCM";
	public static final String YCP_BARCODE_SOURCE_INBOUND_SHIPMENT_CONTAINER_CARTON_SCM = "InboundShipmentCartonSCM";
	public static final String YCP_BARCODE_SOURCE_OUTBOUND_SHIPMENT_CONTAINER_CARTON_SCM  = "OutboundShipmentCartonSCM";
	
	//Stocking with Task Execution
	public static final String YCP_BARCODE_SOURCE_EXISTING_TOTE = "ExistingTote";
	public static final String YCP_BARCODE_SOURCE_NEW_TOTE = "NewTote";
	public static final String YCP_BARCODE_SOURCE_EQUIPMENT_ID = "EquipmentId";
	public static final String YCP_BARCODE_SOURCE_ZONE_ID = "ZoneID";
	public static final String YCP_BARCODE_SOURCE_CART_LOCATION = "CartLocation";
	
	/**
	 * Case and Pallet are short capitalised values.
	 */
	public static final String YCP_LPN_CASE = "Case";
	public static final String YCP_LPN_PALLET = "Pallet";
	
	public static final String YCP_TASK_REFERENCES = "TaskReferences";
	public static final String YCP_PRODUCTIVITY_METRICS = "ProductivityMetrics";
	
	// Visual Printing - Printer
	public static final String YCP_GET_PRINTER_ELEMENT="GetPrinter";
	/**
	 * GetPrinter and getPrinter differ only in the case of the first letter, and so do
	 * GetLabelFormat and getLabelFormat below.
	 */
	public static final String YCP_GET_PRINTER_API="getPrinter";

	// Visual Printing - Label Format
	public static final String YCP_GET_LABEL_FORMAT_ELEMENT="GetLabelFormat";
	public static final String YCP_GET_LABEL_FORMAT_API="getLabelFormat";	

	
	public static final String YCP_PRINTER_ID = "PrinterId";
	public static final String YCP_PRINTER_TYPE = "PrinterType";
	public static final String YCP_PRINTER_PARAMS = "PrinterParams";
	public static final String YCP_PRINTER_ENTITY_LIST_URL = "/yantra/entities/Printer/list";
	public static final String YCP_PRINTER_ALIAS = "PrinterAlias";
	
	// Printer Document Types
	public static final String YCP_PRINT_DOCUMENT_COLUMN_NAME = "Print_Document";
	public static final String YCP_PRINT_DOCUMENT_DESC_COLUMN_NAME = "Print_Document_Description";
	public static final String YCP_PRINT_DOCUMENT = "PrintDocument";
	public static final String YCP_PRINT_DOCUMENTS = "PrintDocuments";
	public static final String YCP_PRINT_DOCUMENT_ID = "PrintDocumentId";
	public static final String YCP_PRINT_DOCUMENT_DESCRIPTION = "PrintDocumentDescription";
	public static final String YCP_PRINTER_TYPE_PRINT_DOCUMENT = "PrinterTypePrintDocument";
	public static final String YCP_PRINT_DOCUMENT_ERROR_MESSAGE = "PRINT_DOCUMENT_ERROR_MESSAGE";
	public static final String YCP_LABEL_FORMAT_ERROR_MESSAGE = "LABEL_FORMAT_ERROR_MESSAGE";	
	public static final String YCP_PRINT_NAME = "PrintName";	
	public static final String YCP_PRINT_JOB_NAME = "PrintJobName";
	public static final String YCP_FLUSH_TO_PRINTER = "FlushToPrinter";
	public static final String YCP_PRINT_AFRESH = "PrintAfresh";
	public static final String YCP_INPUT_DATA = "InputData";
	public static final String YCP_DATA_ELEMENT_PATH = "DataElementPath";


	// Visual Printing - Label Format

	public static final String YCP_BEFORE_CHILDREN_PRINT_DOCUMENT_ID = "BeforeChildrenPrintDocumentId";
	/**
	 * The Before and After variants differ only in the first word and each comes as a
	 * PrintDocumentId and LabelFormatId pair.
	 */
	public static final String YCP_BEFORE_CHILDREN_LABEL_FORMAT_ID = "BeforeChildrenLabelFormatId";
	public static final String YCP_AFTER_CHILDREN_PRINT_DOCUMENT_ID="AfterChildrenPrintDocumentId";
	public static final String YCP_AFTER_CHILDREN_LABEL_FORMAT_ID="AfterChildrenLabelFormatId";
	public static final String YCP_DROP_DIRECTORY="DropDirectory";

	public static final String YCP_KEY_ATTRIBUTES = "KeyAttributes";
	public static final String YCP_PARENT_DATA_ELEMENT = "ParentDataElement";
	public static final String YCP_API_ELEMENT = "Api";
	
	public static final String YCP_SORT_ATTRIBUTES = "SortAttributes";

	public static final String YFS_LIST_ELEMENT = "ListElement";
	public static final String YCP_PRINTER_PREFERENCE = "PrinterPreference";
	public static final String YCP_SORT_DIRECTION = "SortDirection";
	
	public static final String YCP_LABEL_FIELD_NAME = "LabelFieldName";
	
	public static final String YCP_PAGINATE = "Paginate";
	public static final String YCP_PAGINATION_STRATEGY = "PaginationStrategy";
	/**
	 * MaxFirstPage, MaxMidPage and MaxLastPage share a Max prefix.
	 */
	public static final String YCP_MAX_FIRST_PAGE = "MaxFirstPage";
	public static final String YCP_MAX_MID_PAGE = "MaxMidPage";
	public static final String YCP_MAX_LAST_PAGE = "MaxLastPage";
	/**
	 * LabelField is a prefix of LabelFieldName above, so startsWith matches both.
	 */
	public static final String YCP_LABEL_FIELD = "LabelField";
	
	public static final String YCP_BINDING = "Binding";
	public static final String YCP_REPEATING_ELEMENT = "RepeatingElement";
	public static final String YCP_SEQUENCE = "Sequence";
	public static final String YCP_REPEATING_FIELD = "RepeatingField";

	public static final String YCP_PRINT_SERVER_HOST_NAME = "PrintServerHostName";
	public static final String YCP_PRINT_SERVER_PORT = "PrintServerPort";


	// Modeling, Device Types, Device Type, Device Sub Type
	public static final String YCP_DEVICE_KEY = "DeviceKey";	
	/**
	 * The XML suffix is in capitals inside the value, as in DeviceParamsXML.
	 */
	public static final String YCP_DEVICE_PARAMS_XML = "DeviceParamsXML";	
	public static final String YCP_DEVICE_TYPE_PARAMS_XML = "DeviceTypeParamsXML";	
	public static final String YCP_DEVICE_TYPE = "DeviceType";
	public static final String YCP_DEVICE_TYPES = "DeviceTypes";
	/**
	 * Device Types holds a space, unlike DeviceTypes on the previous line, so the two never
	 * compare equal.
	 */
	public static final String YCP_DEVICE_TYPES_DESC = "Device Types";	
	public static final String YCP_DEVICE_TYPE_TEMPLATE = "DeviceTypeTemplate";	
	public static final String YCP_DEVICE_SUB_TYPES = "DeviceSubTypes";	
	public static final String YCP_DEVICE_SUB_TYPE = "DeviceSubType";		
	/**
	 * Device_Type uses an underscore, unlike the camel-case DeviceType.
	 */
	public static final String YCP_DEVICE_TYPE_COL_NAME = "Device_Type";
	/**
	 * Another class name kept as text, which must be edited by hand if that class moves.
	 */
	public static final String YCP_DEVICE_SERVLET_CALL="com.pelmevel.ycp.device.ui.backend.YCPModelingDeviceAPI";
	public static final String YCP_DEVICE_ID_DELETE_URL = "/yantra/entities/Device/delete";
	public static final String YCP_DEVICE_SUB_TYPE_DELETE_URL = "/yantra/entities/DeviceSubType/delete";
	public static final String YCP_ATTRIBUTES = "Attributes";

	// add error messages which will be displayed when the user tries to enter data.
	public static final String YCP_DEVICE_PARAM_LIST_ERROR_MESSAGE = "DEVICE_PARAM_LIST_ERROR_MESSAGE";
	public static final String YCP_DEVICE_TYPE_ERROR_MESSAGE = "DEVICE_TYPE_ERROR_MESSAGE";
	public static final String YCP_DEVICE_SUB_TYPE_ERROR_MESSAGE = "DEVICE_SUB_TYPE_ERROR_MESSAGE";
	
	
	public static final String YCP_CURRENT_DATE = "CurrentDate";
	public static final String YCP_DATA_TYPE = "DataType";
	
	// TransferTask
	public static final String YCP_GET_DISTANCE_UE = "GetDistance";;
	public static final String YCP_CONSUMER = "Consumer";
	
	public static final String YFS_COST_FACTOR_GROUP_DETAIL_LIST ="CostFactorGroupDetailList";
	public static final String YFS_COST_FACTOR_GROUP_DETAIL ="CostFactorGroupDetail";
	public static final String YFS_COST_FACTOR = "CostFactor";
	public static final String YFS_INVENTORY_COST = "Cost";
	/**
	 * manageLabelPreference starts in lower case, like the other API names.
	 */
	public static final String YFS_MANAGE_LABEL_PREFERENCE_API_NAME = "manageLabelPreference";
	
	public static final String YCP_QUESTION_LIST		="QuestionList";
	public static final String YCP_QUESTION			="Question";
	public static final String YCP_ANSWER_OPTION_LIST	="AnswerOptionList";
	public static final String YCP_ANSWER_OPTION		="AnswerOption";
	
	/**
	 * Seven day keys run Sunday through Saturday. Each value is the day name followed by
	 * Preferred.
	 */
	public static final String YCP_SUNDAY_PREFFERED		="SundayPreferred";
	public static final String YCP_MONDAY_PREFFERED		="MondayPreferred";
	public static final String YCP_TUESDAY_PREFFERED		="TuesdayPreferred";
	public static final String YCP_WEDNESDAY_PREFFERED	="WednesdayPreferred";
	public static final String YCP_THURSDAY_PREFFERED		="ThursdayPreferred";
	public static final String YCP_FRIDAY_PREFFERED		="FridayPreferred";
	public static final String YCP_SATURDAY_PREFFERED		="SaturdayPreferred";
	
	
	public static final String YCP_CUSTOMER_SLOT_PREFERENCE_LIST="CustomerSlotPreferenceList";;
	public static final String YCP_CUSTOMER_SLOT_PREFERENCE="CustomerSlotPreference";
	/**
	 * ServiceSlotGroup, ServiceSlotGroupId and ServiceSlotGroupKey share one stem, so only equals
	 * separates them.
	 */
	public static final String YCP_SERVICE_SLOT_GROUP="ServiceSlotGroup";
	public static final String YCP_SERVICE_SLOT_GROUP_ID="ServiceSlotGroupId";
	public static final String YCP_SERVICE_SLOT_GROUP_KEY="ServiceSlotGroupKey";
	public static final String YCP_SERVICE_SLOT="ServiceSlot";
	public static final String YCP_SERVICE_SLOT_LIST="ServiceSlotList";
	public static final String YCP_START_DATE="StartDate";
	public static final String YCP_END_DATE="EndDate";
	public static final String YCP_SERVICE_SLOT_DESC="ServiceSlotDesc";
	public static final String YCP_SLOT_PREFERENCE_TYPE="SlotPreferenceType";
		
	public static final String TEMPLATE_TYPE_LIST="TemplateTypeList";
	public static final String SOURCING_TEMPLATE="SourcingTemplate";
	
	public static final String TEMPLATE_TYPE_PARAMETER_DESC="ParameterDesc";
	public static final String TEMPLATE_TYPE_DISPLAY_DIRECTION_ON_UI="DisplayDirectionOnUI";
	public static final String TEMPLATE_TYPE_DIRECTION_FILTER="DirectionFilter";
	public static final String TEMPLATE_TYPE_DIRECTION_FILTER_OVERRIDE="DirectionFilterOverride";
	public static final String TEMPLATE_TYPE_DISPLAY_RELATIONSHIP_TYPE="RelationshipTypeName";
	public static final String TEMPLATE_TYPE_DISPLAY_NODE_TYPE="DirectionFilter";
	
	// Tag tracking fields for Node
	public static final String YCP_NODE_TRACKS_TAG_IN_RECEIVING = "TagTrackedAtReceipt";
	public static final String YCP_NODE_TRACKS_TAG_IN_INVENTORY = "TagTrackedInInventory";
	public static final String YCP_NODE_TAG_CAPTURE_LEVEL       = "NodeTagCaptureLevel";
	/**
	 * The capture level values are upper case: RCV, INV and NONE.
	 */
	public static final String YCP_NODE_TAG_CAPTURE_LEVEL_RCV   = "RCV";
	public static final String YCP_NODE_TAG_CAPTURE_LEVEL_INV   = "INV";
	public static final String YCP_NODE_TAG_CAPTURE_LEVEL_NONE  = "NONE";
	public static final String YCP_NODE_TYPE_ID="NodeTypeID";
	public static final String YCP_NODE_TYPE_DESCRIPTION="NodeTypeDescription";
	
	// User Productivity 
	public static final String YCP_ORDER_REFERENCE =  "OrderReference";
	public static final String YCP_MINIMUM_NOTIFICATION_TIME =  "MinimumNotificationTime";
	public static final String YCP_CONFIG_TASK_DESCRIPTION="ConfigTaskDesc";
	/**
	 * Task_Locked mixes case with an underscore.
	 */
	public final static String YCP_TASK_LOCKED_ALT_MESG = "Task_Locked";
	public static final String YCP_IGNORE_RECORD="IgnoreRecord";
	
	public static final String YCP_DOC_TYPE_DETER_KEY = "DocTypeDeterKey";
	/**
	 * The field drops the Has that begins the value HasUnmetTransactionDependencies.
	 */
	public static final String YCP_UNMET_TRANSACTION_DEPENDENCIES = "HasUnmetTransactionDependencies";
	public static final String  YCP_IGNORE_TRANSACTION_DEPENDENCIES ="IgnoreTransactionDependencies";
	public static final String YCP_CONFIGURE_COMPLETION = "ConfigureCompletion";
	 public static final String YCP_BARCODE_WAVE_CONTEXTUAL_INFO = "WaveContextualInfo";
	 public static final String YCP_REGION_KEY ="RegionKey";
	 public static final String YCP_REGION_KEY_QRY_TYPE ="RegionKeyQryType";
	 public static final String YCP_TO_NODE_KEY ="ToNodeKey";
	 /**
	  * Line levels hold ORDER_LINE and header levels hold ORDER, and the hold-effect pair below
	  * uses the same two values.
	  */
	 public final static String YCP_HOLD_LEVEL_LINE = "ORDER_LINE";
	 public final static String YCP_HOLD_LEVEL_HEADER = "ORDER";
	 public final static String YCP_HOLD_EFFECT_LEVEL_ORDER = "ORDER";
	 public final static String YCP_HOLD_EFFECT_LEVEL_LINE = "ORDER_LINE";
	 public static final String YCP_BARCODE_SOURCE_SHIPMENT_LIST="ShipmentList";
	 public static final String YCP_BARCODE_SOURCE_SHIPMENT_WITH_ERROR="ShipmentWithError";
	 public static final String YCP_BARCODE_SOURCE_SHIPMENT_LIST_WITH_ERROR="ShipmentListWithError";
	 /**
	  * NOT FOUND has a space between the words.
	  */
	 public static final String YCP_NOT_FOUND="NOT FOUND";
	 public static final String YCP_GENERATE_WORK_ORDER_UE = "GenerateWorkOrder";
	 public static final String YCP_GET_CARRIER_SERVICE_OPTIONS_FOR_ORDERING_UE ="GetCarrierServiceOptionsForOrdering";
	 public static final String YCP_CONTAINER_LOCATION ="ContainerLocation";
	 
	 public static final String YCP_SUBSCRIPTION_FORM_TO_OPEN = "SubscriptionFormToOpen";
	 public static final String YCP_SUBSCRIPTION_POPUP_FORM_ID = "SubscriptionPopupFormId";
	
	 public static final String YCP_MASTER_LIST_ROOT_NODE_NAME = "MasterListRootNodeName";
	 
	//Customer Project related
	 public static final String YCP_CUSTOMER_MASTER_ORGANIZATION_CODE = "CustomerMasterOrganizationCode";
	 public static final String YCP_PRICING_ORGANIZATION_CODE = "PricingOrganizationCode";
	 
	//Item Location and Inventory Information
	 
	public static final String YCP_NODE_INVENTORY_ELEMENT = "NodeInventory";
	public static final String YCP_LOCATION_INVENTORY_LIST_ELEMENT = "LocationInventoryList";
	public static final String YCP_LOCATION_INVENTORY_ELEMENT = "LocationInventory";
	public static final String YCP_ITEM_INVENTORY_DETAIL_LIST_ELEMENT = "ItemInventoryDetailList";
	public static final String YCP_ITEM_INVENTORY_DETAIL_ELEMENT = "ItemInventoryDetail";
	public static final String YCP_LPN_LIST_ELEMENT = "LPNList";
	public static final String YCP_LPN_ELEMENT = "LPN";
	public static final String YCP_PARENT_LPN_ELEMENT = "ParentLPN";
	/**
	 * LPNNo and LPNType keep LPN in capitals, matching the LPN element name above.
	 */
	public static final String YFS_LPN_NO = "LPNNo";
	public static final String YFS_LPN_TYPE = "LPNType";

	public static final String YFS_COUNTRY_OF_ORIGIN = "CountryOfOrigin";
	/*
	 * Item Location Information
	 */
	public static final String YFS_SHIP_BY_DATE = "ShipByDate";
	public static final String YFS_FIFO_NO = "FifoNo";
	public static final String YFS_SEGMENT_TYPE = "SegmentType";
	public static final String YFS_SEGMENT = "Segment";	
		
	public static final String IS_DRAFT_ORDER_PRG = "IsDraftOrderPurge";
	
	/**
	 * A path beginning with a slash. If passed to Class.getResource, the slash makes the lookup
	 * start at the classpath root rather than the caller's package.
	 */
	public static final String YCP_THEME_ICON="/com/pelmevel/ycp/ui/icons/theme.gif";

	public static final String YSC_PICK_STRATEGY_APPLY_LABELS = "APPLY_LABELS";
 	
   	/**
   	 * GroupDAPOverrideList and AnonymousGroupDAPOverrideList differ only in the Anonymous prefix,
   	 * so endsWith("GroupDAPOverrideList") matches both.
   	 */
   	public static final String USER_GROUP_OVERRIDE_LIST = "GroupDAPOverrideList";
   	public static final String ANONYMOUS_GROUP_OVERRIDE_LIST	= "AnonymousGroupDAPOverrideList";
	public static final String USER_GROUP_STRING				= "UserGroupString";
	public static final String ANONYMOUS_GROUP_STRING			= "AnonymousGroupString";
	public static final String ANONYMOUS_GROUP_KEY				= "AnonymousGroupKey";

	public static final String DAP_OVERRIDE_LIST				= "DataAccessPolicyOverrideList";
	
	/**
	 * DataSecurityNodesList ends in List, unlike DataSecurityNodes.
	 */
	public static final String YFS_DATA_SECURITY_NODES_LIST		= "DataSecurityNodesList";
	public static final String YFS_DATA_SECURITY_NODES			= "DataSecurityNodes";
	
	// START CHANGE FOR RELEASE PRC
	
	public static final String YCP_SHIPNODES                = "ShipNodes";
	
	// END CHANGE FOR RELEASE PRC
	
	
}
