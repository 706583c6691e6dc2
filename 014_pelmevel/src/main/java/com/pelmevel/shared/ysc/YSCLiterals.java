/*
 * Holds string constants for implementing classes: XML element and attribute names, API names, and
 * fixed value codes such as Y/N flags, data types, table types and customer assignment types.
 * Because the interface extends YSharedAPILiterals, any class that implements it also sees the
 * shared API literals by simple name. Fields in an interface are implicitly public, static and
 * final, so the explicit modifiers change nothing.
 */
package com.pelmevel.shared.ysc;

import com.pelmevel.shared.ycp.YSharedAPILiterals;

public interface YSCLiterals extends YSharedAPILiterals {
	
	/**
	 * Flag values are single upper-case letters; String equality is case-sensitive, so "y" does
	 * not match YSC_YES.
	 */
	public static final String YSC_YES = "Y";
	public static final String YSC_NO = "N";
	public static final String YSC_DEMAND_DATE = "DemandDate";
	public static final String YSC_BACKLOG = "Backlog";
	/**
	 * These two names differ only by the final s, which makes them easy to swap by mistake.
	 */
	public static final String YSC_GROUP_BY_ATTRIBUTES = "GroupByAttributes";
	public static final String YSC_GROUP_BY_ATTRIBUTE = "GroupByAttribute";
	public static final String YSC_TRANSACTIONAL_TOTALS = "TransactionTotals";
	public static final String YSC_TRANSACTIONAL_TOTAL = "TransactionTotal";
	public static final String YSC_NUM_SHIPMENTS = "NumberOfShipments";
	public static final String YSC_NUM_HOURS = "NumberOfHours";
	public static final String YSC_CONFIRMED = "Confirmed";
	public static final String YSC_AUDIT_ELEMENT = "Audit";
        public static final String YSC_DEMAND_VALUE = "DemandValue";
        public static final String YSC_CRITERIA_ELEMENT = "Criteria";
        /**
         * Unlike the element and attribute names around it, this value is in lowerCamelCase, the
         * same form the API name constants below use.
         */
        public static final String YSC_CONFIRM_DEMAND_PLANNING_COMPLETION = "confirmDemandPlanningCompletion";
    public static final String YSC_TASK_LIST_ELEMENT = "Tasks";
    public static final String YSC_SOURCE_ELEMENT = "Source";
    public static final String YSC_TARGET_ELEMENT = "Target";
    public static final String YSC_LOCATION_ID = "LocationId";
    public static final String YSC_ADJUST_LOCATION_INVENTORY = "AdjustLocationInventory";
    public static final String YSC_COMPLETED = "Completed";
    public static final String YSC_PLANNED_DATE_TYPE = "PlannedDateType";
    public static final String YSC_PLANNED_DATE = "PlannedDate";
    public static final String YSC_TASK_REFERENCES_ELEMENT = "TaskReferences";

	/**
	 * These four names carry no YSC_ prefix, so they are referenced as EQUIPMENT_TYPE, WAVE_NO and
	 * so on.
	 */
	public static final String EQUIPMENT_TYPE = "EquipmentType";
	public static final String WAVE_NO = "WaveNo";
	public static final String EQUIPMENT_ID = "EquipmentId";
	public static final String EQUIPMENT_LOCATION_ID = "EquipmentLocationId";
        /**
         * Carries a YCP_ prefix even though it is declared in this interface.
         */
        public static final String YCP_CUSTOMER_ASSIGNMENT = "CustomerAssignment";
        public static final String YSC_CUSTOMER_INHERIT_FROM_PARENTS = "InheritFromParents";
        public static final String YSC_CUSTOMER_IS_INHERITED = "IsInherited";
        public static final String YSC_IS_SYNC_REQUIRED = "IsSyncRequired";

	public static final String YSC_AGENT_NUM_DAYS_TO_EXECUTE = "NumDaysToExecute";
	public static final String YSC_ACTIVITY_GROUP_ID = "ActivityGroupId";
	public static final String YSC_ENTERPRISE_CODE = "EnterpriseCode";
	public static final String YSC_DELETE_CHILD_TEAM_ASSGN = "DeleteChildTeamAssignments";

	/*
	 * Carrier service schedule attributes
	 */
	public static final String YSC_EFFECTIVE_PERIOD_IS_CURRENT = "IsCurrentlyInEffect";
	/**
	 * Holds the same string as YSC_CARRIER_SERVICE_HAS_DATE_OVERRIDES below, so both constants
	 * name one attribute and either one matches it.
	 */
	public static final String YSC_EFFECTIVE_PERIOD_HAS_DATE_OVERRIDES = "HasDateOverrides";
	
	public static final String YSC_MANAGE_CARRIER_SERVICE_SCHEDULE_OVERRIDE_API_NAME = "manageCarrierServiceOverride";
    public static final String YSC_DELETE_CARRIER_SERVICE_SCHEDULE_OVERRIDE_API_NAME = "deleteCarrierServiceOverride";
    public static final String YSC_MANAGE_CARRIER_SERVICE_SCHEDULE_API_NAME = "manageCarrierServiceSchedule";

    public static final String YSC_CARRIER_SERVICE_OVERRIDE_LIST = "CarrierServiceOverrideList";
    public static final String YSC_CARRIER_SERVICE_OVERRIDE = "CarrierServiceOverride";
    public static final String YSC_CARRIER_SERVICE_OVERRIDE_KEY = "CarrierServiceOverrideKey";
    public static final String YSC_CARRIER_SERVICE_HAS_DATE_OVERRIDES = "HasDateOverrides";
    public static final String YSC_SHIPNODE_KEY = "ShipnodeKey";
    
    /**
     * These three pickup API names mirror the three schedule API names above, adding a Node prefix
     * and the word Pickup.
     */
    public static final String YSC_MANAGE_CARRIER_SERVICE_PICKUP_SCHEDULE_OVERRIDE_API_NAME = "manageNodeCarrierServicePickupOverride";
    public static final String YSC_DELETE_CARRIER_SERVICE_PICKUP_SCHEDULE_OVERRIDE_API_NAME = "deleteNodeCarrierServicePickupOverride";
    public static final String YSC_MANAGE_CARRIER_SERVICE_PICKUP_SCHEDULE_API_NAME = "manageNodeCarrierServicePickupSchedule";

    public static final String YSC_CARRIER_SERVICE_PICKUP_OVERRIDE_LIST = "NodeCarrierServicePickupOverrideList";
    /**
     * One attribute per weekday, from Sunday to Saturday, each ending in Pickup.
     */
    public static final String YSC_SUNDAY_PICKUP = "SundayPickup";
    public static final String YSC_MONDAY_PICKUP = "MondayPickup";
    public static final String YSC_TUESDAY_PICKUP = "TuesdayPickup";
    public static final String YSC_WEDNESDAY_PICKUP = "WednesdayPickup";
    public static final String YSC_THURSDAY_PICKUP = "ThursdayPickup";
    public static final String YSC_FRIDAY_PICKUP = "FridayPickup";
    public static final String YSC_SATURDAY_PICKUP = "SaturdayPickup";
    
    public static final String YFS_ITEM_PURPOSE = "ITEM";
    
    //datatype values for ComputedAttr
    public static final String YSC_ATTRIBUTE_DATA_TYPE_BOOLEAN = "BOOLEAN";
    public static final String YSC_ATTRIBUTE_DATA_TYPE_DECIMAL = "DECIMAL";
    public static final String YSC_ATTRIBUTE_DATA_TYPE_INTEGER = "INTEGER";
    public static final String YSC_ATTRIBUTE_DATA_TYPE_TEXT = "TEXT";
    public static final String YSC_ATTRIBUTE_DATA_TYPE_DATE = "DATE";
    
    public static final String YSC_COMPUTED_ATTRIBUTE_ALLOWED_VALUE_LIST = "ComputedAttributeAllowedValueList";    
    public static final String YSC_COMPUTED_ATTRIBUTE_ALLOWED_VALUE = "ComputedAttributeAllowedValue";
    
    /**
     * A single slash character.
     */
    public static final String YSC_ATTRIBUTE_GROUP_PATH_SEPERATOR = "/";
    public static final String YSC_INSERT_BEFORE_ELEMENT_NAME = "InsertBefore";
	/**
	 * Action values are mixed case, unlike the upper-case data type and table type values.
	 */
	public static final String YSC_ACTION_CREATE = "Create";
	public static final String YSC_ACTION_ACTIVATE = "Activate";
	public static final String YSC_ACTION_DEACTIVATE = "Deactivate";
	

    //Colony
    public static final String YSC_COLONY_ID = "ColonyId";
    public static final String YSC_TABLE_TYPE_LIST = "TableTypeList";
    public static final String YSC_TABLE_TYPE = "TableType";
    public static final String YSC_TABLE_NAME = "TableName";
    /**
     * Table type values are upper case, unlike the mixed-case names declared just above them.
     */
    public static final String YSC_TABLE_TYPE_TRANSACTION = "TRANSACTION";
    public static final String YSC_TABLE_TYPE_MASTER = "MASTER";
    public static final String YSC_TABLE_TYPE_CONFIGURATION = "CONFIGURATION";
    public static final String YSC_DEFAULT_COLONY_ID = "DEFAULT";
    
    //Colony fact information
    public static final String YSC_FACT_COLONY_ID = "ColonyId";
    public static final String YSC_FACT_TABLE_TYPE = "TableType";
    /**
     * Spelled Loginid with a lower-case id; XML names are case-sensitive, so LoginId would not
     * match.
     */
    public static final String YSC_FACT_LOGINID = "Loginid";
    public static final String YSC_FACT_ORGANIZATION_CODE = "OrganizationCode";
    public static final String YSC_FACT_USER_ORGANIZATION_CODE = "UserOrganizationCode";
    
    /**
     * These two end in an upper-case ID, unlike LocationId and similar names elsewhere in this
     * interface.
     */
    public static final String YSC_LOOK_FOR_CONTACTID = "LookForContactID";
    public static final String YSC_LOOK_FOR_USERID = "LookForUserID";
    
    /**
     * Written in upper case with an underscore, like the other value codes rather than the element
     * names.
     */
    public static final String YSC_PICK_STRATEGY_APPLY_LABELS = "APPLY_LABELS";
    public static final String YSC_REGION_MATCH_GRP = "RegionMatchGrp";
    public static final String YSC_REGION_BEST_MATCH_LIST = "RegionBestMatchList";
    public static final String YSC_REGION_BEST_MATCH = "RegionBestMatch";
    
    public static final String YSC_NEW_TASK_CREATED_WHEN_ORIGINAL_GOT_CANCELLED = "NewTaskCreatedWhenOriginalGotCancelled";
    
    /**
     * Customer assignment type values, upper case like the table type values.
     */
    public static final String YSC_CUSTOMER_ASSIGNMENT_TYPE_SELLER = "SELLER";
    public static final String YSC_CUSTOMER_ASSIGNMENT_TYPE_BUYER = "BUYER";
    
}
