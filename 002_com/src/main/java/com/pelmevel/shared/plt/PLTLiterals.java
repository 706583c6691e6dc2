/*
 * Holds the fixed strings that other code uses as element, attribute and parameter names, along
 * with a few API names, flag values, column names and path prefixes. Every field is a String
 * constant set from a literal. Each is therefore a compile-time constant, and javac copies its
 * text into every class that refers to it. Callers reach the names by qualifying them with the
 * interface, or by implementing it to use them unqualified. The interface also passes on whatever
 * PLTSharedAPILiterals declares. Several constants here carry identical text under different
 * names, and some differ from one another only in letter case.
 */
package com.pelmevel.shared.plt;

/**
 * String literals used as element, attribute and parameter names.
 */
public interface PLTLiterals extends PLTSharedAPILiterals {
	/*
	 * Timestamp attribute literals
	 */
	public static final String YCP_MODIFY_TS = "Modifyts";
	/**
	 * Both timestamp names end in a lowercase "ts", and Java string comparison with equals is
	 * case-sensitive. "Modifyts" therefore does not match "ModifyTS" or "ModifyTs", so the casing
	 * here must be kept exactly as written.
	 */
	public static final String YCP_CREATE_TS = "Createts";
	
	/* Literals used for Date Type */
	public static final String YCP_GET_DATE_TYPE_DETAILS_API = "getDateTypeDetails";
	/**
	 * Both DateType API names can be built from other constants in this group. YCP_ENTITY_API_GET
	 * + YCP_DATE_TYPE_XML_ENTITY_NAME + "List" gives "get" + "DateType" + "List" =
	 * "getDateTypeList". The same start with "Details" appended gives getDateTypeDetails. If one
	 * of the pieces changes, these two full names will no longer line up with it.
	 */
	public static final String YCP_GET_DATE_TYPE_LIST_API = "getDateTypeList";
	public static final String YCP_DATE_TYPE_XML_ENTITY_NAME = "DateType";
	/**
	 * The plural "ExtendedAttributes" and the singular "ExtendedAttribute" differ only by a
	 * trailing "s". Swapping the two constants still compiles but produces a different name, so
	 * pick the one matching the level meant: the list or a single entry.
	 */
	public static final String YCP_EXTENDED_ATTRIBUTES = "ExtendedAttributes";	
	public static final String YCP_EXTENDED_ATTRIBUTE = "ExtendedAttribute";
	public static final String YCP_DISPLAY_GROUP = "DisplayGroup";

	/* Generic entity API literals */
	public static final String YCP_XML_DATA = "XMLData";
	/**
	 * The generic verbs are all lowercase single words with no entity part. They only become full
	 * names such as the DateType ones above when combined with an entity name, as in "get" +
	 * "DateType".
	 */
	public static final String YCP_ENTITY_API_GET = "get";
	public static final String YCP_ENTITY_API_LIST = "list";
	public static final String YCP_ENTITY_API_CREATE = "create";
	public static final String YCP_ENTITY_API_MODIFY = "modify";
	public static final String YCP_ENTITY_API_DELETE = "delete";

	/**
	 * These two YFS_ names hold exactly the same text as YCP_ENTERPRISE_CODE and
	 * YCP_ENTERPRISE_KEY below. Equal string literals are interned by the JVM, so each pair
	 * compares equal with both equals and ==. Changing the value of one constant leaves its twin
	 * unchanged.
	 */
	public static final String YFS_ENTERPRISE_CODE = "EnterpriseCode";
	public static final String YFS_ENTERPRISE_KEY = "EnterpriseKey";
	public static final String YFS_ADDITIONAL_ATTRIBUTE = "AdditionalAttribute";
	public static final String YCP_MAXIMUM_RECORDS_NODE = "MaximumRecords";

	public static final String YCP_ORGANIZATION_CODE = "OrganizationCode";
	/**
	 * Same text as YFS_ENTERPRISE_CODE above, so either constant names the same attribute.
	 */
	public static final String YCP_ENTERPRISE_CODE = "EnterpriseCode";
	public static final String YCP_ENTERPRISE_KEY = "EnterpriseKey";
	/**
	 * YCP_QUERY_QUERYTYPE in the query group further down also holds "QueryType". The two
	 * constants are therefore interchangeable wherever the text alone matters.
	 */
	public static final String YCP_QUERY_TYPE = "QueryType";
	public static final String YCP_QUERY_TYPE_DESC = "QueryTypeDesc";
	public static final String YCP_QUERY_TYPE_LIST = "QueryTypeList";
	public static final String YCP_QUERY_TYPE_MULTI_SELECT_LIST = "QueryTypeMultiSelectList";
	public static final String YCP_QUERY_NUMERIC_TYPE_LIST = "QueryNumericTypeList";
	public static final String YCP_STRING_QUERY_TYPES = "StringQueryTypes";
	public static final String YCP_NUMERIC_QUERY_TYPES = "NumericQueryTypes";
	public static final String YCP_DATE_QUERY_TYPES = "DateQueryTypes";
	public static final String YCP_VERSION_TYPE = "VersionType";
	public static final String YCP_VERSION_DESC = "VersionDesc";
	public static final String YCP_VERSION_LIST = "VersionList";

	public static final String YCP_GENERIC_SCREENS_LABEL = "Label";
	public static final String YCP_GENERIC_SCREENS_TITLE = "DetailTitle";
	public static final String YCP_GENERIC_SCREENS_TOOL_TIP = "ToolTip";
	/**
	 * TEMPLATE_TYPE_PARAMETER_NAME in the template group holds the same text, "Name".
	 */
	public static final String YCP_NAME = "Name";
	public static final String YCP_FORM_NAME = "FormName";
	public static final String YCP_SHIPNODE = "ShipNode";
	/**
	 * YCP_LEVEL_NODE further down also holds "Node", so a value read through one constant compares
	 * equal to the other.
	 */
	public static final String YCP_NODE = "Node";
	public static final String YCP_DESCRIPTION = "Description";
	public static final String YCP_SHORT_DESCRIPTION = "ShortDescription";
	public static final String YCP_EXTENDED_DESCRIPTION = "ExtendedDescription";
	/**
	 * YCP_GENERIC_SCREENS_ACTION in the monitor rule group also holds "Action".
	 */
	public static final String YCP_ACTION = "Action";
	/**
	 * Only the first letter of "Actionname" is uppercase. It does not equal "ActionName" under
	 * case-sensitive comparison.
	 */
	public static final String YCP_ACTION_NAME = "Actionname";
	public static final String YCP_LEVEL = "Level";
	public static final String YCP_SHIPNODE_LIST = "ShipNodeList";
	public static final String YCP_CURRENCY = "Currency";
	public static final String YCP_CONDITION = "Condition";
	public static final String YCP_TABLE_NAME = "TableName";
	public static final String YCP_QRYTYPE_ID = "QryTypeId";

	/*Literals for attribute definitions*/
	public static final String YCP_ATTRIBUTE_COLUMN_NAME = "ColumnName";
	public static final String YCP_ATTRIBUTE_CONTROL_TYPE = "ControlType";
	public static final String YCP_MASTER_DATA = "MasterData";
	/**
	 * The master data code and description names are short, mixed-case words. YCP_DESC in the
	 * device group holds the all-uppercase "DESC", which differs from "Desc" here under equals but
	 * not under equalsIgnoreCase.
	 */
	public static final String YCP_MASTER_DATA_CODE = "Code";
	public static final String YCP_MASTER_DATA_DESC = "Desc";
	public static final String YCP_MASTER_DATA_IS_STATIC = "IsStatic";
	public static final String YCP_ATTRIBUTE_DATA_TYPE = "DataType";
	public static final String YCP_STATEMENT = "Statement";
	public static final String YCP_PREFIX = "Prefix";
	public static final String YCP_SUFFIX = "Suffix";
	public static final String YCP_VALUE_LIST = "ValueList";
	public static final String YCP_VALUE_NODE = "Value";
	/**
	 * Query literals.
	 */
	public static final String YCP_QUERY_QUERYTYPE = "QueryType";
	public static final String YCP_QUERY = "Query";
	public static final String YCP_QUERY_DEFINITION = "QueryDefinition";
	public static final String YCP_CONDITION_LIST = "ConditionList";
	public static final String YCP_EXECUTABLE_QUERY = "ExecutableQuery";

	/**
	 * YCP_LEVEL_ENTERPRISE in the configuration level group holds the same "Enterprise".
	 */
	public static final String YCP_ENTERPRISE = "Enterprise";
	public static final String YCP_ORG = "Org";
	public static final String YCP_ORG_ENTERPRISE = "OrgEnterprise";
	public static final String YCP_ORG_ROLE_LIST = "OrgRoleList";
	public static final String YCP_ORG_RELATIONSHIP_LIST = "OrgRelationshipList";
	public static final String YCP_SERVICE = "Service";
	public static final String YCP_ROLES = "Roles";
	public static final String YCP_ROLE = "Role";
	public static final String YCP_HUB_ORGANIZATION_CODE = "HubOrganizationCode";
	public static final String YCP_PRIMARY_ENTERPRISE_KEY = "PrimaryEnterpriseKey";

	/**
	 * YCP_LEVEL_ORGANIZATION holds the same "Organization". A level value and this element name
	 * therefore cannot be told apart by their text alone.
	 */
	public static final String YCP_ORGANIZATION = "Organization";
	public static final String YCP_ORGANIZATION_KEY = "OrganizationKey";
	public static final String YCP_ORGANIZATION_LIST = "OrganizationList";

	public static final String YCP_EXTERNAL_API_NAME = "ExternalAPIName";

	public static final String YCP_LOCALE_CODE = "LocaleCode";
	public static final String YCP_IS_HUB = "IsHub";
	public static final String YCP_IS_HUB_ORGANIZATION = "IsHubOrganization";
	public static final String YCP_IS_ENTERPRISE = "IsEnterprise";
	public static final String YCP_CREATOR_ORGANIZATION_KEY = "CreatorOrganizationKey";
	public static final String YCP_PARENT_ORGANIZATION_CODE = "ParentOrganizationCode";
	public static final String YCP_ORG_ROLE = "OrgRole";
	public static final String YCP_ORG_RELATIONSHIP = "OrgRelationship";

	public static final String YCP_ROLE_KEY = "RoleKey";
	public static final String YCP_ROLE_DESCRIPTION = "RoleDescription";

	public static final String YCP_USER = "User";
	public static final String YCP_QUEUE = "Queue";
	public static final String YCP_QUEUES = "Queues";
	public static final String YCP_OWNER_KEY = "OwnerKey";
	public static final String YCP_QUEUE_LIST = "QueueList";
	public static final String YCP_QUEUE_KEY = "QueueKey";
	public static final String YCP_QUEUE_SUBSCRIPTION_LIST = "QueueSubscriptionList";

	public static final String YCP_USER_GROUP = "UserGroup";
	public static final String YCP_USER_GROUPS = "UserGroups";
	/**
	 * The value "UsergroupKey" has a lowercase "g", unlike "UserGroup" and "UserGroupList" around
	 * it. Building this key by appending "Key" to YCP_USER_GROUP would give "UserGroupKey", which
	 * is not equal to this constant.
	 */
	public static final String YCP_USER_GROUP_KEY = "UsergroupKey";
	public static final String YCP_USER_GROUP_LIST = "UserGroupList";
	/**
	 * The value is "UserGroupLists", the plural of YCP_USER_GROUP_LIST's text.
	 */
	public static final String YCP_USER_GROUP_LIST_LIST = "UserGroupLists";

	public static final String YCP_USER_KEY = "UserKey";
	public static final String YCP_PARENT_USER_KEY = "ParentUserKey";
	public static final String YCP_PARENT_USER_KEY_QRY_TYPE = "ParentUserKeyQryType";
	public static final String YCP_USER_HIERARCHY = "UserHierarchy";
	public static final String YCP_SUB_USER = "SubUser";

	public static final String YCP_RESOURCE = "Resource";
	public static final String YCP_PERMISSION_CONTROLLED= "IsPermissionControlled";
	/**
	 * YCP_RESOURCE_CREATE_TYPE in the resource permission group holds the identical text
	 * "ResourceCreateType". Code using either name sends or reads the same attribute.
	 */
	public static final String YCP_RESOURCECREATE_TYPE = "ResourceCreateType";
	/**
	 * Same text as YCP_FLOW_NAME in the updation utility group.
	 */
	public static final String YCP_RESOURCE_FLOW_NAME = "FlowName";
	public static final String YCP_SUB_RESOURCE = "SubResource";


	public static final String YCP_SYSTEM_PROPERTIES = "SystemProperties";

	public static final String YCP_LOGIN = "Login";
	/**
	 * "Loginid" ends in a lowercase "id", while YCP_USER_ID and YCP_LOGIN_USER_ID nearby use "Id".
	 * A lookup must use the exact casing held here.
	 */
	public static final String YCP_LOGINID = "Loginid";
	public static final String YCP_USER_ID = "UserId";
	public static final String YCP_PASSWORD = "Password";
	public static final String YCP_LOGIN_USER_ID = "LoginUserId";

	public static final String YCP_MENUS = "Menus";
	public static final String YCP_MENU_KEY = "MenuKey";
	public static final String YCP_APPLICATION_NAME = "ApplicationName";

	public static final String YCP_RESOURCE_PERMISSION_LIST = "ResourcePermissionList";
	public static final String YCP_RESOURCE_PERMISSION = "ResourcePermission";
	public static final String YCP_RESOURCE_DESC = "ResourceDesc";
	public static final String YCP_RESOURCE_DISPLAY_DESC = "ResourceDisplayDesc";
	public static final String YCP_RESOURCE_ID = "ResourceId";
	public static final String YCP_RESOURCE_KEY = "ResourceKey";
	public static final String YCP_RESOURCE_TYPE = "ResourceType";
	public static final String YCP_RESOURCE_CREATE_TYPE = "ResourceCreateType";
	public static final String YCP_RESOURCE_INPUT = "Input";
	public static final String YCP_PARENT_RESOURCE_CREATE_TYPE = "ParentResourceCreateType";
	public static final String YCP_EVENT_COMPONENT = "EventComponent";
	public static final String YCP_PERMISSION_GRANTED = "PermissionGranted";

	public static final String YCP_CONTACT_PERSON_INFO = "ContactPersonInfo";
	public static final String YCP_CORPORATE_PERSON_INFO = "CorporatePersonInfo";
	public static final String YCP_BILLING_PERSON_INFO = "BillingPersonInfo";
	public static final String YCP_PERSON_INFO = "PersonInfo";
	public static final String YCP_PERSON_INFO_LIST = "PersonInfoList";

	/**
	 * "Ruleset" has a lowercase "s", while YCP_RULESET_NAME and the other rule constants further
	 * down spell "RuleSet" with an uppercase "S".
	 */
	public static final String YCP_RULESET = "Ruleset";
	public static final String YCP_RULE = "Rule";
	public static final String YCP_MODIFY_FLAG = "ModifyFlag";
	public static final String YCP_RULESET_KEY = "RulesetKey";

	// For Master Data
	public static final String YCP_ENTITY_NAME = "EntityName";
	public static final String YCP_ATTRIBUTE_NAME = "AttributeName";
	public static final String YCP_CODE_TYPE = "CodeType";
	public static final String YCP_CODE_VALUE = "CodeValue";
	public static final String YCP_CODE_LONG_DESCRIPTION = "CodeLongDescription";
	public static final String YCP_COMMON_CODE="CommonCode";
	public static final String YCP_BASE_COMMON_CODE="BaseCommonCode";
	public static final String YCP_CODE_LENGTH="CodeLength";
	public static final String YCP_BASE_CURRENCY = "BaseCurrency";
	public static final String YCP_EFFECTIVE_FROM = "EffectiveFrom";
	public static final String YCP_EFFECTIVE_TO = "EffectiveTo";
	public static final String YCP_CLONE = "Clone";
	/**
	 * As with the other "id" names, the value is "Lockid" with a lowercase "id".
	 */
	public static final String YCP_LOCKID = "Lockid";
	public static final String YCP_RESET = "Reset";

	// Rule literals
	public static final String YCP_RULES_LIST = "RulesList";
	public static final String YCP_RULES = "Rules";
	public static final String YCP_BASE_RULES = "BaseRules";
	/**
	 * The value capitalises "Set" ("RuleSetName"), unlike YCP_RULESET ("Ruleset") above.
	 */
	public static final String YCP_RULESET_NAME = "RuleSetName";
	public static final String YCP_RULESET_FIELD_NAME = "RuleSetFieldName";
	public static final String YCP_RULESET_VALUE = "RuleSetValue";
	public static final String YCP_UOM_TYPE = "UomType";
	public static final String YCP_KEY_ATTRIBUTE = "KeyAttribute";

	public static final String YCP_CATALOG="Catalog";
	public static final String YCP_PURGE_CODE="PurgeCode";
	public static final String YCP_ID="ID";
	public static final String YCP_ICON="Icon";

	public static final String YCP_ENTITY_LIST="EntityList";
	public static final String YCP_RESULT="Result";

	public static final String YCP_DATA_SECURITY_GROUP_LIST="DataSecurityGroupList";
	public static final String YCP_DATA_SECURITY_GROUP="DataSecurityGroup";

	public static final String YCP_CODE_SHORT_DESCRIPTION="CodeShortDescription";
	/**
	 * The value is "BaseCommonCodes", a plural form, even though the constant's name ends in LIST.
	 */
	public static final String YCP_BASE_COMMON_CODE_LIST="BaseCommonCodes";
	public static final String YCP_RESOURCE_ID_FOR_MASTERDATA = "ResourceIDForMasterData";

	public static final String YCP_RULES_KEY = "RulesKey";
	public static final String YCP_SCREEN_TITLE = "ScreenTitle";

	public static final String YCP_FIRST_NAME = "FirstName";
	public static final String YCP_MIDDLE_NAME = "MiddleName";
	public static final String YCP_LAST_NAME = "LastName";
	public static final String YCP_COMPANY = "Company";
	public static final String YCP_ADDRESS_LINE1 = "AddressLine1";
	public static final String YCP_ADDRESS_LINE2 = "AddressLine2";
	public static final String YCP_ADDRESS_LINE3 = "AddressLine3";
	public static final String YCP_ADDRESS_LINE4 = "AddressLine4";
	public static final String YCP_ADDRESS_LINE5 = "AddressLine5";
	public static final String YCP_ADDRESS_LINE6 = "AddressLine6";
	public static final String YCP_STATE = "State";
	public static final String YCP_CITY = "City";
	public static final String YCP_ZIP_CODE = "ZipCode";
	public static final String YCP_COUNTRY = "Country";
	public static final String YCP_MODIFICATION_LEVEL = "ModificationLevel";
	public static final String YCP_STATUS = "Status";
	public static final String YCP_ORDER_MODIFICATION = "OrderModification";
	public static final String YCP_STATUS_NAME = "StatusName";
	public static final String YCP_ORDER_MODIFICATION_STATUS = "OrderModificationStatus";

	/**
	 * Three constants in this file hold "ProcessType": this one, YCP_PROCESS_TYPE in the document
	 * group and YFS_PROCESS_TYPE in the hold group. All three compare equal with equals and ==. A
	 * change to any one of them leaves the other two unchanged.
	 */
	public static final String PROCESS_TYPE = "ProcessType";
	public static final String YCP_PROCESS_TYPE_KEY="ProcessTypeKey";

	public static final String YCP_ORDER_MODIFICATION_KEY = "OrderModificationKey";
	public static final String YCP_ROOT = "Root";

	public static final String YCP_PROCESS_TYPE_NAME = "ProcessTypeName";

	public static final String YCP_CATALOG_ORGANIZATION_CODE = "CatalogOrganizationCode";
	public static final String YCP_CAPACITY_ORGANIZATION_CODE = "CapacityOrganizationCode";

	public static final String YCP_INSTALLATION = "Installation";
	public static final String YCP_MODIFICATION_LEVEL_SCREEN_NAME = "ModificationLevelScreenName";
	public static final String YCP_HUB_OWNER_KEY = "HubOwnerKey";

	public static final String YCP_MAIL_FROM_ADDRESS = "FromAddress";
	public static final String YCP_MAIL_SUBJECT_TEXT = "SubjectText";
	public static final String YCP_MAIL_HOST = "MailHost";
	public static final String YCP_MAIL_PROTOCOL = "MailProtocol";
	public static final String YCP_MAIL_PORT = "MailPort";
	public static final String YCP_MAIL_CONTENT_TYPE = "ContentType";
	public static final String YCP_MAIL_TEMPLATE_FILE = "TemplateFile";
	public static final String YCP_MAIL_TO_ADDRESS = "ToAddress";
	public static final String YCP_MAIL_CC_ADDRESS = "CCAddress";
	public static final String YCP_MAIL_BCC_ADDRESS = "BCCAddress";
	public static final String YCP_MAIL_ID = "EmailID";
	public static final String YCP_MAIL_MESSAGE_DETAILS = "MessageDetail";
	public static final String YCP_MAIL_MESSAGE_HEADER = "MessageHeader";
	public static final String YCP_EM_INBOX="Inbox";
	public static final String YCP_EM_INBOX_REFERENCES="InboxReferences";
	public static final String YCP_EM_INBOX_REFERENCES_AUDIT_NEW_VAL="NewValue";
	public static final String YCP_EM_INBOX_REFERENCES_OLD_VAL="OldValue";
	public static final String YCP_EM_INBOX_EXCEPTION_RESOLVED_BY="ResolvedBy";
	public static final String YCP_EM_INBOX_EXCEPTION_REFERENCE_TYPE="ReferenceType";
	public static final String YCP_EM_INBOX_EXCEPTION_AUTO_RESOLVED="AutoResolvedFlag";
	public static final String YCP_EM_INBOX_EXCEPTION_RESOLVED_DETAILS="ResolutionDetails";
	public static final String YCP_EM_INBOX_EXCEPTION_ASSIGNMENT_DETAILS="AssignmentDetails";
	public static final String YCP_EM_INBOX_EXCEPTION_UPDATE_REFERENCES="UpdateReferences";
	public static final String YCP_EM_INBOX_EXCEPTION_UPDATE_REFERENCES_LIST="UpdateReferencesList";
	public static final String YCP_EM_INBOX_EXCEPTION_UPDATED_REFERENCES_LIST="UpdatedReferencesList";
	public static final String YCP_EM_INBOX_REFERENCE_TYPE_MONITOR_REF="MonitorEventId";
	public static final String YCP_EM_INBOX_IGNORE_HOOK_ERRORS = "IgnoreHookErrors";
	public static final String YCP_EM_INBOX_RESOLVE_EXCEPTION_NOW= "ResolveExceptionNow";
	public static final String YCP_EM_INBOX_INCLUDE_DEPARTMENT_ALERTS= "IncludeAlertsInUsersDepartmentQueue";
	public static final String YCP_EM_INBOX_INCLUDE_USER_ALERTS= "IncludeAlertsAssignedToUser";
	public static final String YCP_EM_INBOX_INCLUDE_OWNER_ALERTS= "IncludeAlertsOwnedByUsersOrg";
	/**
	 * Unlike its neighbours, this value reads as an API name rather than an element or attribute
	 * name: "getExceptionListForUser", starting with a lowercase verb like the generic entity
	 * verbs.
	 */
	public static final String YCP_EM_EXCEPTION_LIST="getExceptionListForUser";
	public static final String YCP_EM_SHOW_ALL="ShowAllForNoQueues";
	public static final String YCP_EM_DO_NOT_CONSOLIDATE = "DoNotConsolidate";
	/**
	 * These two names carry the YFS_ prefix, although they sit among the YCP_ inbox literals.
	 */
	public static final String YFS_RESET_UNRESOLVE_REALERT_COUNT = "ResetUnresolveRealertCount";
	public static final String YFS_RESET_UNASSIGN_REALERT_COUNT = "ResetUnassignRealertCount";

	public static final String YCP_MODE = "Mode";
	public static final String YCP_CURRENCY_CONVERSION="CurrencyConversion";
	public static final String YCP_CURRENCY_CONVERSIONS="CurrencyConversions";
	public static final String YCP_DELETED_CONVERSIONS="DeletedConversions";
	public static final String YCP_CURRENCY_CONVERSION_KEY="CurrencyConversionKey";
	public static final String YCP_CONVERSION_RATE_FROM_BASE = "ConversionRateFromBase";
	public static final String YCP_CONVERSION_RATE_TO_BASE = "ConversionRateToBase";
	public static final String YCP_CONVERSION_RATES = "ConversionRates";
	public static final String YCP_OTHER_CURRENCY="OtherCurrency";
	/**
	 * The value is the literal "Currencys", spelled exactly as shown. Matching must use this
	 * spelling, not a differently formed plural.
	 */
	public static final String YCP_CURRENCYS="Currencys";
	public static final String YCP_TRANSACTION= "Transaction";
	public static final String YCP_TRANNAME= "Tranname";
	public static final String YCP_TRANSACTION_KEY= "TransactionKey";
	public static final String YCP_BASE_TRANSACTION_KEY= "BaseTransactionKey";
	public static final String YCP_UPDATE_CURRENCY_CONVERSION= "UpdateCurrencyConversion";
	public static final String YCP_FROM_DATE="FromDate";
	public static final String YCP_TO_DATE="ToDate";
	public static final String YCP_CURRENCY_CONVERSION_LIST = "CurrencyConversionList";
	public static final String YCP_EURO_MEMBER_FLAG = "EuroMemberFlag";

	/**
	 * The value is the plural "DateTimeFormats", although the constant's name is singular.
	 */
	public static final String YCP_DATE_TIME_FORMAT = "DateTimeFormats";
	public static final String YCP_TIME_ZONES = "TimeZones";
	/**
	 * YCP_TIME_ZONE ("TimeZone") and YCP_TIME_ZONE_ATTR ("timeZone") differ only in the case of
	 * their first letter. Case-sensitive comparison tells them apart, but equalsIgnoreCase treats
	 * them as equal.
	 */
	public static final String YCP_TIME_ZONE = "TimeZone";
	public static final String YCP_TIME_ZONE_ATTR = "timeZone";
	public static final String YCP_TIME_ZONE_VALUE = "timeZoneValue";


	public static final String YCP_CONNECT_STR = "ConnectionStr";
	public static final String YCP_DBTYPE = "DBType";

	public static final String YCP_EVENT_KEY="EventKey";
	public static final String YCP_EVENT_CONDITION="EventCondition";

	public static final String YCP_IS_CONFIGURED_BY_ENTERPRISE = "IsConfiguredByEnterprise";
	public static final String YCP_EXTEND_ENTERPRISE_FLAG = "ExtendEnterpriseFlag";
	public static final String YCP_RESOURCES="Resources";

	public static final String YCP_RESOURCE_SEQ="ResourceSeq";
	public static final String YCP_PARENT_RESOURCE_ID="ParentResourceId";
	public static final String YCP_PARENT_RESOURCE_TYPE="ParentResourceType";
	public static final String YCP_PARENT_RESOURCE_SUB_TYPE = "ParentResourceSubType";
	public static final String YCP_RESOURCE_SUB_TYPE="ResourceSubType";
	public static final String YCP_SAVE_MULTIPLE = "SaveMultiple";
	public static final String YCP_RESOURCE_PREFIX = "ResourcePrefix";
	public static final String YCP_RESOURCE_SUFFIX = "ResourceSuffix";
	public static final String YCP_ACTIVATE_FLAG = "ActivateFlag";
	public static final String YCP_CAN_ADD_TO_MENU = "CanAddToMenu";

	//Status Modification Utility
	public static final String YCP_STATUS_KEY = "StatusKey";
	public static final String YCP_STATUS_MODIFICATION = "StatusModification";
	public static final String YCP_STATUS_MODIFICATION_KEY = "StatusModificationKey";
	public static final String YCP_STATUS_MODIFICATION_TYPE = "StatusModificationType";
	public static final String YCP_STATUS_MODIFICATION_TYPE_KEY = "StatusModificationTypeKey";
	public static final String YCP_STATUS_MODIFICATION_GROUP = "StatusModificationGroup";
	public static final String YCP_STATUS_MODIFICATION_GROUP_KEY = "StatusModificationGroupKey";
	/**
	 * The value abbreviates to "ParentStatusModGroupKey". Appending "Key" to
	 * YCP_STATUS_MODIFICATION_GROUP gives "StatusModificationGroupKey", which is a different text.
	 */
	public static final String YCP_PARENT_STATUS_MODIFICATION_GROUP_KEY = "ParentStatusModGroupKey";

	public static final String YCP_AGE = "Age";

	public static final String YCP_BASE_PROCESS_TYPE = "BaseProcessType";

	public static final String YCP_JSP = "Jsp";
	/**
	 * YCP_CUSTOM_JSP_PREFIX ("/extn") and YCP_CREATE_CUSTOM_JSP_PREFIX ("/extn/") differ by a
	 * trailing slash. For example, "/extn" + "/a.jsp" and "/extn/" + "a.jsp" both give
	 * "/extn/a.jsp", but "/extn/" + "/a.jsp" gives "/extn//a.jsp". Also, startsWith("/extn") is
	 * true for "/extnx/a.jsp", while startsWith("/extn/") is not.
	 */
	public static final String YCP_CUSTOM_JSP_PREFIX = "/extn";
	public static final String YCP_CREATE_CUSTOM_JSP_PREFIX = "/extn/";
	public static final String YCP_JSP_LIST = "JspList";
	public static final String YCP_JSP_FILE_NAMES = "JspFileNames";

	public static final String YCP_BASE_DOCUMENT_TYPE="BaseDocumentType";
	public static final String YCP_BASE_DOCUMENT_TYPE_KEY = "BaseDocumentTypeKey";
	public static final String YCP_DOCUMENT_PARAMS_LIST="DocumentParamsList";
	public static final String YCP_API_CALL_REQUIRED="ApiCallRequired";
	public static final String YCP_SERVLET="Servlet";
	/**
	 * Holds "ProcessType", the same text as PROCESS_TYPE and YFS_PROCESS_TYPE.
	 */
	public static final String YCP_PROCESS_TYPE="ProcessType";
	public static final String YCP_PROCESS_TYPE_LIST="ProcessTypeList";
	public static final String YCP_DOCUMENT_PARAMS="DocumentParams";
	/**
	 * The value is "DocumentParamss", with a doubled "s", and differs from YCP_DOCUMENT_PARAMS
	 * only by that extra character. The exact text matters for any match.
	 */
	public static final String YCP_DOCUMENT_PARAMSS="DocumentParamss";
	public static final String YCP_DOCUMENT_PARAMS_ATTRIBUTES="DocumentParamsAttributes";
	public static final String YCP_DOCUMENT_TYPE = "DocumentType";
	/**
	 * YCP_SECTION_NAME_DOCUMENT in the section group holds the same "Document".
	 */
	public static final String YCP_DOCUMENT="Document";
	/**
	 * The value starts with a lowercase "is" ("isReturnDocument"), unlike the "Is"-prefixed flags
	 * elsewhere such as YCP_IS_HUB. The same holds for YCP_DOCUMENT_PARAMS_IS_TEMPLATE_DOCUMENT
	 * below.
	 */
	public static final String YCP_IS_RETURN_DOCUMENT="isReturnDocument";
	public static final String YCP_DOCUMENT_CLASSIFICATION = "DocumentClassification";
	/**
	 * YCP_ORDER is "Order" in mixed case, while YCP_HOLD_LEVEL_HEADER and
	 * YCP_HOLD_EFFECT_LEVEL_ORDER hold the uppercase "ORDER". The two forms are not equal under
	 * equals.
	 */
	public static final String YCP_ORDER = "Order";
	/**
	 * TEMPLATE_TYPE_TEMPLATE in the template group also holds "Template".
	 */
	public static final String YCP_TEMPLATE = "Template";
	public static final String YCP_ADDITIONAL_NODES = "AdditionalNodes";
	public static final String YCP_IMPORT_ALL_ATTRIBUTES = "ImportAllAttributes";
	public static final String YCP_DEFAULT_FLAG = "DefaultFlag";

	/* Modification Attribute & Transaction Modification Details Literals*/
	public static final String YCP_MODIFICATION_ATTRIBUTE = "ModificationAttribute";
	public static final String YCP_MODIFICATION_ATTRIBUTES = "ModificationAttributes";
	public static final String YCP_CUSTOM_MODIFICATION_TYPE = "CustomModificationType";
	public static final String YCP_TABLE_KEY = "TableKey";

	public static final String YCP_BASE_DOCUMENT_PARAMS = "BaseDocumentParams";
	public static final String YCP_ATTRIBUTE = "Attribute";

	public static final String YCP_COPY_FROM_DOCUMENT_TYPE = "CopiedFromDocumentType";
	public static final String YCP_COPY_FROM_DOCUMENT_PARAMS_KEY = "CopiedFromDocumentParamsKey";

	public static final String YCP_DOCUMENT_PARAMS_KEY = "DocumentParamsKey";
	public static final String YCP_SYSTEM_DEFINED = "SystemDefined";
	public static final String YCP_SYSTEM_DEFINED_CODE = "SystemDefinedCode";

	public static final String YCP_BASE_DOCUMENT_TEMPLATES = "BaseDocumentTemplates";
	public static final String YCP_BASE_DOCUMENT_TEMPLATE = "BaseDocumentTemplate";
	public static final String YCP_DOCUMENT_TEMPLATES = "DocumentTemplates";
	public static final String YCP_DOCUMENT_TEMPLATE = "DocumentTemplate";
	public static final String YCP_DOCUMENT_TEMPLATE_KEY = "DocumentTemplateKey";
	/**
	 * TEMPLATE_TYPE in the template group holds the same "TemplateType".
	 */
	public static final String YCP_TEMPLATE_TYPE = "TemplateType";
	public static final String YCP_TEMPLATE_XML = "TemplateXML";
	public static final String YCP_EXTN = "Extn";

	public static final String YCP_DOCUMENT_PARAMS_INVENTORY_INTERFACES = "InventoryInterfaces";
	public static final String YCP_DOCUMENT_PARAMS_INVENTORY_READ = "InventoryRead";
	public static final String YCP_DOCUMENT_PARAMS_RESERVATION = "Reservation";
	public static final String YCP_DOCUMENT_PARAMS_CREATE_CHAINED_ORDER = "CreateChainedOrder";

	public static final String YCP_DOCUMENT_PARAMS_TEMPLATE_ORDER_DOCUMENT_TYPE = "TemplateOrderDocumentType";
	public static final String YCP_DOCUMENT_PARAMS_IS_TEMPLATE_DOCUMENT = "isTemplateDocument";

	public static final String YCP_SELLER_UPDATE_REQ = "SellerUpdateReq";
	public static final String YCP_BUYER_UPDATE_REQ = "BuyerUpdateReq";
	public static final String YCP_USE_TEMPLATE_FOR_DEFAULTING = "UseTemplateForDefaulting";
	public static final String YCP_DOCUMENT_PARAMS_INVT_INTERFACE_BUY = "InventoryInterfacesBuy";
	public static final String YCP_USE_ADVANCED_MONITOR = "UseAdvancedMonitor";
	/**
	 * This value is written in upper case with underscores and equals the name of the constant
	 * without its YCP_ prefix. That sets it apart from the mixed-case element names around it.
	 */
	public static final String YCP_ACTION_ON_CANCEL_FROM_CHAINED_LINE = "ACTION_ON_CANCEL_FROM_CHAINED_LINE";
	public static final String YCP_PD_RULE_LIST="PDRuleList";
	public static final String YCP_PD_RULE="PDRule";
	public static final String YCP_CONDITION_KEY="ConditionKey";
	/**
	 * Putting final before static is only a different modifier order. Like every field here, this
	 * one is public, static and final, as all interface fields are.
	 */
	public final static String YCP_BASE_PROCESS_TYPE_ORDER_FULFILLMENT="ORDER_FULFILLMENT";

	public static final String YCP_COMMITTED_LEVEL_DESC = "CommittedLevelDesc";
	public static final String YCP_COMMITTED_LEVEL = "CommittedLevel";
	public static final String YCP_MIN_ALLOWED_STATUS = "MinAllowedStatus";
	public static final String YCP_MAX_ALLOWED_STATUS = "MaxAllowedStatus";
	public static final String YCP_MIN_ALLOWED_STATUS_DESC = "MinAllowedStatusDesc";
	public static final String YCP_MAX_ALLOWED_STATUS_DESC = "MaxAllowedStatusDesc";

	public static final String YCP_REALERT_REQUIRED = "RealertRequired";
	public static final String YCP_REALERT_INTERVAL = "RealertInterval";
	public static final String YCP_MILESTONE = "Milestone";

	// Updation Utility related literals
	public static final String YCP_CALLED_FROM = "CalledFrom";
	public static final String YCP_PROPERTIES = "Properties";
	public static final String YCP_REPLY_EVENT_NAME  = "ReplyEventName";
	public static final String YCP_REPLY_TIME_OUT ="ReplyTimeOut";
	/**
	 * "Eventid" has a lowercase "id", like "Lockid" and "Loginid", while YCP_EVENT_KEY above
	 * writes "Key" capitalised.
	 */
	public static final String YCP_EVENTID= "Eventid";
	public static final String YCP_API_NAME="ApiName";
	/**
	 * Shares the text "FlowName" with YCP_RESOURCE_FLOW_NAME.
	 */
	public static final String YCP_FLOW_NAME="FlowName";

	// Common list attribute names
	public static final String YCP_TOTAL_NUMBER_OF_RECORDS="TotalNumberOfRecords";
	public static final String YCP_ICON_ATTRIBUTE_NAME="IconAttributeName";
	public static final String YCP_ICON_MAP="IconMap";

	//Configuration management Service related literals
	public static final String YCP_CONFIGURATION_MANAGEMENT = "ConfigurationManagement";

	public static final String YCP_INHERITABLE = "Inheritable";
	public static final String YCP_OWNED = "Owned";
	public static final String YCP_HAS_INHERITED = "HasInherited";
	public static final String YCP_GROUP_NAME = "GroupName";
	public static final String YCP_GROUP_LEVEL = "GroupLevel";

	public static final String YCP_DOCUMENT_TYPE_SPECIFIC = "DocumentTypeSpecific";
	public static final String YCP_ORGANIZATIONS = "Organizations";
	public static final String YCP_INVENTORY_ORGANIZATION_CODE = "InventoryOrganizationCode";
	public static final String YCP_PLATFORM = "Platform";	
	public static final String YCP_APPLICATION_CODE = "ApplicationCode";
	public static final String YCP_MODULE_CODE = "ModuleCode";

	//Literals for Organization Office calendar.
	public static final String YCP_CALENDAR_XML_ENTITY_NAME="Calendar";
	public static final String YCP_CALENDAR_DAY_EXCEPTIONS="CalendarDayExceptions";
	public static final String YCP_CALENDAR_DAY_EXCEPTION="CalendarDayException";
	public static final String YCP_EFFECTIVE_PERIODS="EffectivePeriods";
	public static final String YCP_RESET_ALL="ResetAll";
	/**
	 * The value is the uppercase word "REMOVE", a value rather than a mixed-case element name. It
	 * will not match "Remove" under case-sensitive comparison.
	 */
	public static final String YCP_ACTION_REMOVE="REMOVE";
	public static final String YCP_EXCEPTION_SHIFTS="ExceptionShifts";
	public static final String YCP_EXCEPTION_SHIFT="ExceptionShift";
	

	public static final String YCP_CALLING_ORG_CODE = "CallingOrganizationCode";
	public static final String YCP_CALLING_NODE_KEY = "CallingNodeKey";
	public static final String YCP_SECTION_NAME = "SectionName";
	public static final String YCP_RULE_NAME = "RuleName";
	public static final String YCP_ORG_COLUMN_NAME = "OrgColumnName";
	public static final String YCP_NODE_COLUMN_NAME = "NodeColumnName";
	public static final String YCP_ORG_CONFIGURATION = "OrgConfiguration";
	/**
	 * The level names are plain strings, so any other text passed where a level is expected fails
	 * to equal all of them rather than causing a compile error. Three of them repeat element names
	 * from this file: "Organization", "Enterprise" and "Node".
	 */
	public static final String YCP_LEVEL_HUB = "Hub";
	public static final String YCP_LEVEL_ORGANIZATION = "Organization";
	public static final String YCP_LEVEL_ENTERPRISE = "Enterprise";
	public static final String YCP_LEVEL_ORG_AND_ENTERPRISE = "OrgAndEnterprise";
	/**
	 * Shares "Node" with YCP_NODE.
	 */
	public static final String YCP_LEVEL_NODE = "Node";
	/**
	 * Shares "System" with YCP_SECTION_NAME_SYSTEM.
	 */
	public static final String YCP_LEVEL_SYSTEM = "System";
	/**
	 * The value is the uppercase "DEFAULT". Case-sensitive comparison does not match "Default".
	 */
	public static final String YCP_DEFAULT_ORG = "DEFAULT";
	public static final String YCP_ORG_GROUP = "OrgGroup";

	/**
	 * Both mode values are two-character strings with a leading zero, not numbers.
	 * "01".equals("1") is false, while Integer.parseInt("01") returns 1, so comparisons must be
	 * made on the text exactly as written.
	 */
	public static final String YCP_EXTENDED_MODE_VALUE = "01";
	public static final String YCP_ENHANCED_EXTENDED_MODE_VALUE = "02";

	public static final String YCP_ENHANCED_MODE_CONFIGURATION = "EnhancedModeConfiguration";
	public static final String YCP_EXTENDED_MODE = "ExtendedMode";

	/**
	 * These default column values are upper case with underscores, unlike the mixed-case attribute
	 * names YCP_ORG_COLUMN_NAME and YCP_NODE_COLUMN_NAME that hold names of column settings.
	 */
	public static final String YCP_DEFAULT_ORG_COLUMN = "ORGANIZATION_CODE";
	public static final String YCP_DEFAULT_NODE_COLUMN = "NODE_KEY";
	public static final String YCP_IS_INHERITABLE = "IsInheritable";
	public static final String YCP_NODE_SPECIFIC = "NodeSpecific";

	//Monitor Rule literals
	public static final String YCP_ORG_MONITOR_RULE = "OrgMonitorRule";
	public static final String YCP_OVERRIDE_MODE = "OverrideMode";
	public static final String YCP_NODE_KEY = "NodeKey";
	public static final String YCP_MODULE_DOCUMENT_TYPE = "ModuleDocumentType";
	/**
	 * Same text as YCP_ACTION.
	 */
	public static final String YCP_GENERIC_SCREENS_ACTION = "Action";

	
	//Organization Group related literals
	public static final String YCP_ORG_GROUP_OVERRIDE_LIST = "OrgGroupOverrideList";
	public static final String YCP_ORG_GROUP_OVERRIDE = "OrgGroupOverride";
	public static final String YCP_DELETE_DOC_TYPE_APPLICATION = "DeleteDocTypeFromApplication";
	
	// Work Management Home Literals
	public static final String YCP_EXCLUDES = "Excludes";
	public static final String YCP_EXCLUDE = "Exclude";

	//Base Configuration Group Definition Literals
	public static final String YCP_BASE_CONFIG_GRP_DEFN="BaseConfigGrpDefn";
	public static final String YCP_BASE_CONFIG_TABLES = "BaseConfigTables";
	public static final String YCP_SELECTED_DOCUMENT_TYPE = "SelectedDocumentType";
	public static final String YCP_SELECTED_GROUP_NAME = "SelectedGroupName";
	public static final String YCP_DISPLAY_LABEL = "DisplayLabel";
	public static final String YCP_COPY_RULES = "CopyRules";
	public static final String YCP_DELETE_RULES = "DeleteRules";
	public static final String YCP_OWNER_ORGANIZATION_CODE = "OwnerOrganizationCode";
	public static final String YCP_SELECTED_CALLING_ORGANIZATION_CODE = "SelectedCallingOrganizationCode";	
	public static final String YCP_SELECTED_CALLING_NODE_KEY = "SelectedCallingNodeKey";
	/**
	 * The value shortens "Organization" to "Org" ("RemoveCallingOrgCode"), unlike
	 * YCP_CALLING_ORG_CODE, whose value spells out "CallingOrganizationCode".
	 */
	public static final String YCP_REMOVE_CALLING_ORGANIZATION_CODE = "RemoveCallingOrgCode";


	public static final String YCP_ORGANIZATION_TYPE = "OrganizationType";
	public static final String YCP_ENTERPRISE_ORGANIZATION = "EnterpriseOrganization";

	public static final String YCP_PERMISSION_ID="PermissionId";
	public static final String YCP_HAS_PERMISSION_RECORDS="HasPermissionRecords";

	public static final String YCP_APPLICATION_CODE_LIST="ApplicationCodeList";

	/**
	 * Section values repeat existing element texts: "Document" equals YCP_DOCUMENT and "System"
	 * equals YCP_LEVEL_SYSTEM.
	 */
	public static final String YCP_SECTION_NAME_DOCUMENT = "Document";
	public static final String YCP_SECTION_NAME_SYSTEM = "System";

	public static final String YCP_ORGANIZATION_FOR_CATALOG="OrganizationForCatalog";
	public static final String YCP_ORGANIZATION_FOR_CAPACITY="OrganizationForCapacity";
	public static final String YCP_ORGANIZATION_FOR_INVENTORY="OrganizationForInventory";
	//Literals related to UserExit
	public static final String YCP_USER_EXIT_IMPL_LIST = "UserExitImplList";
	public static final String YCP_IS_IMPLEMENTED = "IsImplemented";
	public static final String YCP_USER_EXIT = "UserExit";
	public static final String YCP_READ_ONLY_FLAG = "ReadOnlyFlag";
	public static final String YCP_IS_CONFIG_GROUPING_NODE = "IsConfigGroupingNode";

	public static final String YCP_ITEM_ALIAS = "ItemAlias";

	/**
	 * The action-performed names are the control names with "Performed" appended. For example,
	 * YCP_MOVE_UP + "Performed" gives "btnMoveUpPerformed", which equals
	 * YCP_MOVE_UP_ACTION_PERFORMED, and the same holds for the move-down pair. Renaming one
	 * control value without its partner breaks that match.
	 */
	public static final String YCP_MOVE_UP = "btnMoveUp";
	public static final String YCP_MOVE_UP_ACTION_PERFORMED = "btnMoveUpPerformed";

	public static final String YCP_MOVE_DOWN = "btnMoveDown";
	public static final String YCP_MOVE_DOWN_ACTION_PERFORMED = "btnMoveDownPerformed";

	//Literals of Device
	public static final String YCP_PRINTER = "Printer";
	public static final String YCP_PRINTER_KEY = "PrinterKey";
	public static final String YCP_USER_PRINTER_PREFERENCE = "UserPrinterPreference";
	/**
	 * "DESC" is all uppercase and differs from YCP_MASTER_DATA_DESC ("Desc") under case-sensitive
	 * comparison.
	 */
	public static final String YCP_DESC = "DESC";

	//Literals to getDeviceList
	public static final String YCP_DEVICES = "Devices";
	public static final String YCP_DEVICE = "Device";
	public static final String YCP_DEVICE_ID = "DeviceId";
	
	public static final String YCP_IGNORE_APP_CODE_FOR_ROOT = "IgnoreAppCodeForRoot";
	
	public static final String YCP_PROCUREMENT_PLACED_SUPPLY_TYPE = "ProcurementPlacedSupplyType";

	
	// Icon Tree Control literals 
	public static final String YCP_OUTPUT_LABEL_ATTRIBUTE = "OutputLabelAttribute";
	public static final String YCP_OUTPUT_ICON = "OutputIcon";
	
	// Clone Organization literals
	public static final String YCP_START_TIME = "StartTime";
	public static final String YCP_END_TIME = "EndTime";
	public static final String YCP_CLONED_ORGANIZATION_CODE = "ClonedOrganizationCode";

	public static final String YCP_COMMON_CODE_ATTRIBUTE_LIST = "CommonCodeAttributeList";
	public static final String YCP_COMMON_CODE_ATTRIBUTE = "CommonCodeAttribute";
	
	// Template literals
	public static final String TEMPLATE_TYPE_USAGE = "TemplateTypeUsage";
	/**
	 * TEMPLATE_TYPE and YCP_TEMPLATE_TYPE both hold "TemplateType". These template names carry no
	 * YCP_ prefix, and a few of them (Name, Template, TemplateType) repeat values already held by
	 * other constants here.
	 */
	public static final String TEMPLATE_TYPE = "TemplateType";
	public static final String TEMPLATE_TYPE_DESC = "TemplateTypeDesc";
	/**
	 * The value "HTMLTemplateDesc" does not contain the word "Localize" from the constant's name,
	 * so lookups must use the value as shown.
	 */
	public static final String LOCALIZE_HTML_TEMPLATE = "HTMLTemplateDesc";
	public static final String TEMPLATE_TYPE_PARAMETER = "Parameter";
	public static final String TEMPLATE_TYPE_PARAMETER_NAME = "Name";
	public static final String TEMPLATE_TYPE_DEFAULT_VALUE = "DefaultValue";
	public static final String TEMPLATE_TYPE_IS_DEFAULT_VALUE_VALID = "IsDefaultValueValid";
	public static final String TEMPLATE_TYPE_TEMPLATE_MASTER = "TemplateMaster";
	public static final String TEMPLATE_TYPE_TEMPLATE = "Template";
	public static final String TEMPLATE_TYPE_TEMPLATE_FILTER = "TemplateFilter";
	
	
	//Literals to be used in Temporary Calendar Form
	public static final String YCP_INHERIT_FROM_CALENDAR = "InheritFromCalendar";
	
	public static final String YCP_ORG_RELATIONSHIP_TYPES = "OrgRelationshipTypes";
	public static final String YCP_ORG_RELATIONSHIP_TYPE = "OrgRelationshipType";
	
	//literals to be used in shipNode Form
	public static final String YCP_NODE_TYPES = "NodeTypes";
    public static final String YCP_NODE_TYPE = "NodeType";
	
	// Relationship literals
	public static final String YCP_RELATIONSHIP_TYPE_ID = "RelationshipTypeID";
	public static final String YCP_RELATIONSHIP_TYPE_DESCRIPTION = "RelationshipTypeDescription";
	
	//Diagram literals 
	public static final String YCP_DIAGRAM = "diagram";
	public static final String YCP_LATITUDE = "Latitude";
	public static final String YCP_LONGITUDE = "Longitude";
	
	// Configurator literals
	public static final String YCP_TASK_OPEN_ALT_MESG = "Task_Open";
	/**
	 * The two alternate-message values use an underscore ("Task_Open", "Task_Complete"), while the
	 * task status values below are single words ("Open", "Complete"). "Task_Open".equals("Open")
	 * is false.
	 */
	public static final String YCP_TASK_COMPLETE_ALT_MESG = "Task_Complete";
	public static final String YCP_TASK_STATUS_OPEN = "Open";
	public static final String YCP_TASK_STATUS_LOCKED = "Locked";
	public static final String YCP_TASK_STATUS_COMPLETE = "Complete";
	public static final String YCP_TASK_STATUS_IN_PROCESS = "InProcess";
	public static final String YCP_IS_GROUPING_TASK = "IsGroupingTask";
	public static final String YCP_IS_ACTION_TASK = "IsActionTask";
	
	//Configuration web service
	public static final String YCP_EXPAND = "Expand";
	public static final String YCP_COLLAPSE ="Collapse";
	
	//Base Config Task
	public static final String YCP_BASE_CONFIG_TASK = "BaseConfigTask";
	public static final String YCP_CONFIG_TASK_NAME = "ConfigTaskName";
	public static final String YCP_PCA_CONFIG_ACTIONS = "PCAConfigurationActions";
	public static final String YCP_PCA_CONFIGURATION = "PCAConfiguration";
	public static final String YCP_PARENT_CONFIG_TASK_ID = "ParentConfigTaskID";
	public static final String YCP_CONFIG_TASK_ID = "ConfigTaskID";
	public static final String YCP_PCA_MODULE_CODE = "PCAModuleCode";
	public static final String YCP_TASK_LIST = "TaskList";
	public static final String YCP_BASE_CONFIG_TASK_LIST = "BaseConfigTaskList";
	
	public static final String YCP_BASE_CONFIG_TASK_DEP_LIST = "BaseConfigTaskDependencyList";
	public static final String YCP_DEPENDENT_TASKS = "DependentTasks";
	public static final String YCP_PREDECESSOR_CONFIG_TASK_ID = "PredecessorConfigTaskID";
	public static final String YCP_PREDECESSOR_PCA_MODULE_CODE = "PredecessorPCAModuleCode";
	public static final String YCP_IS_PERMISSION_ONLY = "IsPermissionOnly";
	
	public static final String YCP_DOCUMENT_TYPE_RULE_NAME = "DocumentTypeRuleName";
	public static final String YCP_BASE_CONFIG_TASK_DEPENDENCY="BaseConfigTaskDependency";
	
	public static final String YCP_BASE_CONFIG_TASK_STATUS = "BaseConfigTaskStatus";
	public static final String YCP_DOC_TYPE_DETER="DocTypeDeter";
	public static final String YCP_DOCUMENT_TYPE_NAME="DocumentTypeName";
	public static final String YCP_INVOKE_UE = "InvokeUE";
	
	// Task Dependency Edit/Repository Form
	public static final String YCP_TRANSACTION_DEPENDENCY_GROUP = "TransactionDependencyGroup";
	/**
	 * The value abbreviates "Group" to "Grp" ("TransactionDependencyGrpKey"). Appending "Key" to
	 * YCP_TRANSACTION_DEPENDENCY_GROUP would give a different text.
	 */
	public static final String YCP_TRANSACTION_DEPENDENCY_GROUP_KEY = "TransactionDependencyGrpKey";
	
	public static final String YCP_TRANSACTION_DEPENDENCY = "TransactionDependency";
	/**
	 * The value equals the constant's name minus its YCP_ prefix, in upper case with underscores.
	 */
	public static final String YCP_TRAN_DEPENDENCY_DEFAULT_GROUP = "TRAN_DEPENDENCY_DEFAULT_GROUP";
	
	/**
	 * The value is the singular "DependentLine", even though the constant's name ends in LIST.
	 * Likewise the ITEM_DEFINITIONS constant below holds "ItemDefinitionList".
	 */
	public static final String YCP_TRANSACTION_DEPENDENCY_DEPENDENT_LINE_LIST = "DependentLine";
	public static final String YCP_TRANSACTION_DEPENDENCY_DEPENDENCY_LIST = "DependencyList";
	public static final String YCP_TRANSACTION_DEPENDENCY_DEPENDENCY = "Dependency";
	public static final String YCP_TRANSACTION_DEPENDENCY_ITEM_DEFINITIONS = "ItemDefinitionList";
	public static final String YCP_TRANSACTION_DEPENDENCY_ITEM_DEFINITION = "ItemDefinition";
	
	public static final String YCP_TRANSACTION_DEPENDENCY_ITEM_GROUP_CODE = "ItemGroupCode";
	public static final String YCP_TRANSACTION_DEPENDENCY_ITEM_ID = "ItemID";
	public static final String YCP_TRANSACTION_DEPENDENCY_SERVICE_TYPE = "ServiceType";
	public static final String YCP_TRANSACTION_DEPENDENCY_ITEM_CLASSIFICATION = "ItemClassification";
	public static final String YCP_TRANSACTION_DEPENDENCY_DEPENDENCY_TYPE = "DependencyType";

	public static final String YCP_TRANSACTION_DEPENDENCY_LINE_TYPE = "LineType";
	public static final String YCP_TRANSACTION_DEPENDENCY_DEFINITION_TYPE = "DefinitionType";
	public static final String YCP_TRANSACTION_DEPENDENCY_OFFSET = "Offset";	
	public static final String YCP_TRANSACTION_DEPENDENCY_DATE_TYPE_ID= "DateTypeID";		
	public static final String YCP_TRANSACTION_DEPENDENCY_DATE_SUB_TYPE= "DateSubType";			
	public static final String YCP_TRANSACTION_DEPENDENCY_OFFSET_UOM= "OffsetUOM";			
	public static final String YCP_TRANSACTION_DEPENDENCY_SEQUENCE_NO= "SequenceNo";
	
	
	public static final String YCP_TRANSACTION_ROLLBACK_STATUS = "TransactionRollbackStatus";
	public static final String YCP_TRANSACTION_ROLLBACK_STATUS_LIST = "TransactionRollbackStatusList";
	public static final String YCP_TRANSACTION_COMPLETION_STATUS = "TransactionCompletionStatus";
	public static final String YCP_TRANSACTION_COMPLETION_STATUS_LIST = "TransactionCompletionStatusList";
	
	/**
	 * YCP_HOLD_LEVEL_HEADER and YCP_HOLD_EFFECT_LEVEL_ORDER both hold "ORDER" and so compare
	 * equal. YCP_HOLD_LEVEL_LINE holds "ORDER_LINE", which starts with that same text. A
	 * startsWith("ORDER") test is true for both levels, while equals tells them apart.
	 */
	public static final String YCP_HOLD_LEVEL_LINE = "ORDER_LINE";
	public static final String YCP_HOLD_LEVEL_HEADER = "ORDER";
	public static final String YCP_HOLD_EFFECT_LEVEL_ORDER="ORDER";
	public static final String YCP_SUBSCRIPTION_FORM_TO_OPEN = "SubscriptionFormToOpen"; 
	public static final String YCP_SUBSCRIPTION_POPUP_FORM_ID = "SubscriptionPopupFormId"; 
	public static final String YCP_MASTER_LIST_ROOT_NODE_NAME = "MasterListRootNodeName"; 
	/**
	 * Third constant holding "ProcessType", equal to PROCESS_TYPE and YCP_PROCESS_TYPE.
	 */
	public static final String YFS_PROCESS_TYPE = "ProcessType";
	
	/**
	 * This value is a dotted, property-style key, unlike the element names elsewhere in this file.
	 * The dots and the lowercase first part are part of the text, and a match needs the whole
	 * string.
	 */
	public static final String YCP_PI_READ_FROM_HISTORY_USER_OBJECT = "stercomm.PersonInfo.ReadFromHistory";
	public static final String YCP_APIS = "Apis";
	public static final String YCP_SERVICES = "Services";
	
	/**
	 * Token id parameter name.
	 */
	public static final String YCP_TOKENID = "TokenId";
	/**
	 * Forward URL parameter name.
	 */
	public static final String FORWARD_URL = "forwardURL";
	
	/**
	 * User list literals.
	 */
	public static final String YCP_INBOX_USER_KEY="InboxUserKey";
	/**
	 * YCP_USER_NAME holds "Username" with a lowercase "n". It does not equal "UserName".
	 */
	public static final String YCP_USER_LIST = "UserList";
	public static final String YCP_USER_NAME = "Username";
    /**
     * The modifiers here are final static in another order, with the same effect as public static
     * final.
     */
    public final static String PLT_UE_PROPERTY_NAME  = "UEPropertyName";
    
    /** Literals for Index Version */
    public static final String INDEX_VERSION = "Index_Version";
    /**
     * INDEX_VERSION ("Index_Version") and INDEX_VERSION_COLUMN_NAME ("INDEX_VERSION") differ only
     * in letter case. equals tells them apart and equalsIgnoreCase treats them as equal.
     */
    public static final String INDEX_VERSION_COLUMN_NAME     = "INDEX_VERSION";
    /**
     * Like every constant here, this is a compile-time constant, so javac copies its text into the
     * classes that use it. After any value in this interface changes, those classes must be
     * recompiled, or they keep the old text.
     */
    public static final String WEB_COMPONENT_JASPER_SERVLETS = "JasperServlets";

}
