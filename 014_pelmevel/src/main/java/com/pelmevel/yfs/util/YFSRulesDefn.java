package com.pelmevel.yfs.util;

import com.pelmevel.util.YFCConsts;

/**
 * Central list of rule set and rule function names. Only the string values are used as lookup
 * keys, so a constant can be renamed freely, but changing its value stops it from matching rules
 * already configured under the old name. Because this extends YFCConsts, implementing classes see
 * both constant sets unqualified.
 */
public interface YFSRulesDefn extends YFCConsts {
	
	
	/* **********************************************************************************
	 * Rule SET ID - SYSTEM
	 * 
	 * This is a central place which defines all the rule set names for the system.
	 * 
	 * If any customization wants to add rules or change the outcome of any rule based on
	 * template configuration, it should add the rules to the same rule set
	 * defined here. That will always ensure readability and easy-to-find-out rules.
	 * 
	 ************************************************************************************/
	
	
	// System rule sets
	
	
	public static final String RSID_SYSTEM = "SYSTEM";         
		
			/**
			 * RSN_ constants name a rule set and RSFN_ constants name a rule function inside one.
			 * The indentation shows which set a function belongs to, but the grouping is not
			 * enforced in code.
			 */
			public static final String RSN_ORDER = "ORDER";             
			/*
			 * Order related SYSTEM rule set name
			 */
			
				public static final String RSFN_DRIVER_DATE = "DRIVER_DATE";
				/* 
				 * This rule decides which date will be used as Driver Date.
				 * Only inputs are Document_Type and Document_CaLL_TYPE and either set 
				 * the value or set the child with input and operator.
				 * Target attribute used from Rule Parameters is SelectedDrverDate
				 * All the other rule parameters are ignored
				 */
	
				public static final String RSFN_DELIVERY_LEAD_TIME = "DELIVERY_LEAD_TIME";
		        /*
		         * Call the "Process" call for delivery lead time computation.
		         */
				
				public static final String RSFN_DEFAULT_DISTANCE_PER_DAY = "DEFAULT_DISTANCE_PER_DAY";
				/*
				 * Call the "Process" call for computation of default distance per day for carrier service
				 */
		
				public static final String RSFN_DEFAULT_DISTANCE_UOM = "DEFAULT_DISTANCE_UOM";
				/*
				 * Call the "Process" call for computation of the default distance uom based on node.
				 */
				public static final String RSFN_ADVANCED_TRANSIT_TIME_CALCULATION = "ADVANCED_TRANSITTIME_CALCULATION";
		        /**
		         * These two values are the expected outcomes of the advanced transit time rule
		         * above. Compare the rule's result against these strings rather than against
		         * literal "01" or "02".
		         */
		        public static final String RSV_USE_ADVANCED_TRANSITTIME_CALCULATION = "01";
				public static final String RSV_USE_SERVICE_TRANSITTIME_CALCULATION = "02";         

				/**
				 * This value keeps the full word CANCELED, as the field name does. Callers match
				 * on the string, so both must stay exactly as written.
				 */
				public static final String RSFN_ACTION_ON_CANCEL_FROM_CHAINED_LINE = "ACTION_ON_CANCEL_FROM_CHAINED_LINE";
				/*
				 * When a Line is cancelled from Status < 1100 and it is child line then make sure that corresponding
				 * Line is also cancelled or it has kit quantity > 0 or it has it's own modification Sequence No
				 * 
				 * rule gives correct action on canceling a chained line
				 *
				 */
		
				public static final String RSFN_CANCEL_PARENT_AFTER_WO_COMPLETION = "CANCEL_PARENT_AFTER_WO_COMPLETION";
				/*
				 * Do we want to make sure that if a line was cancelled which had WO in worst status than closed
				 * then it's parent remains open for cancellation
				 */
				
				public static final String RSFN_VALIDATE_CHARGE_NAME_AND_CATEGORY = "VALIDATE_CHARGE_NAME_AND_CATEGORY";
				
				/*
				 * Enable the check for charge name (item) and charge category to match. The validation is done to avoid 
				 * invoicing miscalculation on backend.
				 */
				
				
				
				public static final String RSFN_LINE_NO_STARTING_VALUE = "LINE_NO_STARTING_VALUE";
				
				/*
				 * The starting line number for the order to be used
				 */
				
				
				
				
				public static final String RSFN_USE_SINGLE_NODE_FOR_LINE_FULFILLMENT = "USE_SINGLE_NODE_FOR_LINE_FULFILLMENT";
				/*
				 * Use single node or allow multiple nodes to be used for line fulfillment
				 */
				
				public static final String RSFN_SPLIT_ON_BACKORDER_OF_LINE_WITH_FIRM_PREDEFINED_NODE = "SPLIT_ON_BACKORDER_OF_LINE_WITH_FIRM_PREDEFINED_NODE";
				/*
				 * Allow order split on backorder of line with a firm predefined node.	 
				 */

				public static final String RSFN_SPLIT_ON_BACKORDER_OF_LINE_WITHOUT_FIRM_PREDEFINED_NODE = "SPLIT_ON_BACKORDER_OF_LINE_WITHOUT_FIRM_PREDEFINED_NODE";
				/*
				 * Allow order split on backorder of line without a firm predefined node.
				 */
				
				public static final String RSFN_BACKORDER_LINE_TO_HIGHEST_PRIORITY_NODE = "BACKORDER_LINE_TO_HIGHEST_PRIORITY_NODE";
				/*
				 * For orders with a firm predefined node backorder line to highest priority node when some quantity of the line
				 * is unfulfilled for orders with a firm predefined node
				 */
				
				public static final String RSFN_USE_SINGLE_PROCUREMENT_NODE_FOR_LINE_FULFILLMENT = "USE_SINGLE_PROCUREMENT_NODE_FOR_LINE_FULFILLMENT";
				/*
				 * Use single procurement node for line fulfillment
				 */

				public static final String RSFN_RESERVATION_MANDATORY = "RESERVATION_MANDATORY";
				/*
				 * This rule is used to determine whether reservations is mandatory for an enterprise node.
				 */

				public static final String RSFN_CONSIDER_RESERVATIONS_WITH_EXACT_DATE = "CONSIDER_RESERVATIONS_WITH_EXACT_DATE";
				/*
				 * Ignore backend reservations unless ship date, hold date, order type and order id matches
				 */
				
				
				public static final String RSFN_SUPPRESS_RESERVATION_VALIDATION_ON_LINE_CHANGE = "SUPPRESS_RESERVATION_VALIDATION_ON_LINE_CHANGE";
				/*
				 * Suppress inventory reservation validation on line change i.e. if the reservation id on all the 
				 * non-cancelled lines of an order match, inventory reservation is not allowed once the order lines have
				 * different reservation ids 
				 */
		
				public static final String RSFN_ALLOCATE_CAPACITY = "ALLOCATE_CAPACITY";
				/*
				 * Needs to allocate capacity against the carriers
				 */
				
				public static final String RSFN_ACTION_ON_CAPACITY_ALLOC_FAILURE_ON_APPT_CHANGE = "ACTION_ON_CAPACITY_ALLOC_FAILURE_ON_APPT_CHANGE";
				/*
				 * Which action to take if an appointment cannot be made because the carriers do not have capacity
				 * 1. Throw an error so that the requesting application can handle this failure (suitable if the requesting
				 * application is the UI). AND
				 * 2. Create an exception and do not allow the application to maintain the appt against capacity (suitable
				 * if this path is triggered from processOderMonitor, or some agent).
				 * 
				 */
				public static final String RSFN_ACTION_ON_CAPACITY_ALLOC_FAILURE_ON_LINE_CHANGE = "ACTION_ON_CAPACITY_ALLOC_FAILURE_ON_LINE_CHANGE";
				/*
				 * Which action to take if a line is to be updated because the carriers do not have capacity.
				 * throw a capacity exception which is part of the global exceptions list:Hence the requesting application can
				 * handle this
				 */
				
				
				
				
			public static final String RSN_ORDER_CREATE = "ORDER_CREATE";
			/*
			 * To store all rule function regarding createOrder
			 */
			
				public static final String RSN_SYNCHRONIZE_DATES = "SYNCHRONIZE_DATES";
				/*
				 * to store rules regarding Synchronize the dates
				 */
				
					
					public static final String RSFN_KEEP_DATES_IN_SYNC_FOR_PICKUP_LINES = "KEEP_REQ_AND_EXPECTED_DATES_IN_SYNC_FOR_PICKUP_LINES";
					
					/*
					 * Controls the functionality that sets the expected pickup date on the pick up line to the same date as the
					 * required (promised) pickup date.
					 */
	
				
				
				public static final String RSN_USE_ENTERPRISE_CODE_FOR_PAYMENT = "USE_ENTERPRISE_CODE_FOR_PAYMENT";
				/*
				 * use enterprise code for payment .
				 */
				public static final String RSN_ENABLE_DRAFT_ORDER_PMNT_PROCESSING = "ENABLE_DRAFT_ORDER_PMNT_PROCESSING";
				/*
				 * This RS will determine whether the draft order payment processing is enabled or not.
				 */
				 public static final String RSN_IGNORE_CHARGE_ON_DRAFT_ORDER = "IGNORE_CHARGE_ON_DRAFT";          
				 /*
				  * this RS is used to ignore charges on draft orders
				  */
				 public static final String RSN_ORDER_PEND_CHANGE_EXPIRATION_HRS = "ORDER_PEND_CHANGE_EXPIRATION_HRS";
				/*
				 * To store rule regarding pending order change expiration hour
				 */
				public static final String RSFN_RESERVE_INVENTORY = "RESERVE_INVENTORY";
				/*
				 * This function is used to determine whether to reserve inventory for an order or not.
				 */
				public static final String RSFN_RESERVE_PARTIAL_INVENTORY = "RESERVE_PARTIAL_INVENTORY"; 
				/*
				 Indicates whether to reserve partial or bundle inventory
				 */
				public static final String RSFN_GENERATE_ORDER_NO = "GENERATE_ORDER_NO";
				/*
				 * No order number is to be generated if this rule returns true
				 */
				public static final String RSFN_ORDER_VERIFICATION_REQUIRED = "ORDER_VERIFICATION_REQUIRED";
				/*
				 * Rule to check whether order status verified is mandatory.
				 */
				public static final String RSN_IS_EXTENDED_VALIDATION_ALLOWED = "IS_EXTENDED_VALIDATION_ALLOWED";
				/*
				 * rule name in rule set sys check whether the extended validation is allowed or not based on the rule condition true or false
				 */
			
			
		public static final String RSN_ALLOCATION = "ALLOCATION";
		/*
		 * To store all rules which are used for allocation date computation
		 */
		
			public static final String RSFN_EXTERNAL_SHIP_NODE_DETERMINATION = "EXT_SHIP_NODE_DETERMINATION";
			/*
			 * This is an entry point rule.
			 * Stores how to get the available nodes from outside system.
			 */

			
		
		public static final String RSN_SHIP_CONFIRM = "SHIP_CONFIRM";
		/* 
		 * Rule set for ship confirm.
		 *  
		 *  Tells what to do after successfully ship confirm the order 
		 *  Rule Function Name: RSFN_CANCEL_ORDER_ON_NODE_EXCP.
		 */
		
				public static final String RSFN_CANCEL_ORDER_ON_NODE_EXCP = "CANCEL_ORDER";
				/*
				 * Cancel the remaining quantity of the order.
				 */
			
				
				
				
		public static final String RSN_ACTIONS = "ACTIONS";
		
		
		/**
		 * Despite its position, this set also holds the inventory monitor relog function declared
		 * below it. The comment that follows the functions describes this set, not the next one.
		 */
		public static final String RSN_MONITOR = "MONITOR";
		
			/**
			 * The constant's value, not its place in the file, decides which rule is read. Keep
			 * this value unchanged as long as configured rules use it.
			 */
			public static final String RSFN_ORDER_MONITOR_RELOG = "ORDER_MONITOR_RELOG";
			/*
			 *  this rule function is use to relog the order consolidation monitor....
			 */
			public static final String RSFN_INVT_MONITOR_RELOG = "INVT_MONITOR_RELOG";
			
		/*
		 * This is the rule set which is used by all monitors
		 */                      
		
		public static final String RSN_COMMUNICATION = "COMMUNICATION";
		
			/**
			 * The four EMAIL_ functions belong to the COMMUNICATION set and are read as separate
			 * values. A protocol, server name, IP and port together describe one connection.
			 */
			public static final String RSFN_EMAIL_PROTOCOL = "EMAIL_PROTOCOL";
			/*
			 * RSFN_EMAIL_PROTOCOL : Email communication mode
			 */
			public static final String RSFN_EMAIL_SERVER_NAME = "EMAIL_SERVER_NAME";
			/*
			 * RSFN_EMAIL_SERVER_NAME : Email server name
			 */
			public static final String RSFN_EMAIL_SERVER_IP = "EMAIL_SERVER_IP";
			/*
			 * RSFN_EMAIL_SERVER_IP : Email server IP
			 */
			public static final String RSFN_EMAIL_SERVER_PORT = "EMAIL_SERVER_PORT";
			/*
			 * RSFN_EMAIL_SERVER_PORT : Email server Port
			 */
		public static final String RSN_SHIP_ADVICE = "SHIP_ADVICE";
		            
		    /**
		     * This function sits under the SHIP_ADVICE rule set.
		     */
		    public static final String RSFN_INCLUDE_PRICE_INFO = "INCLUDE_PRICE_INFO";
		    /*
			 * This rule is used to get additional request to get price info in shipment.
			 */
		
		public static final String RSN_PAYMENT_COLLECTION = "PAYMENT_COLLECTION";
		    /*
		     * Rule to store the safe days period for expiration
		     */
			public static final String RSFN_SAFE_DAYS_PERIOD_FOR_EXPIRATION = "SAFE_DAYS_PERIOD_FOR_EXPIRATION";
			/*
			 * Rule to check at any stage for a given condition, we can have multiple rules to be applied or not and use acts accordingly
			 */
			public static final String RSFN_IS_RULE_MULTIPLE_REQ_ALLOWED = "IS_MULTIPLE_REQ_ALLOWED";
			/*
			 * Rule to check the status hold authorization status
			 */
			public static final String RSFN_HOLD_FOR_AUTHORIZATION = "HOLD_FOR_AUTHORIZATION";
			/**
			 * Declared without a description. It is grouped with the PAYMENT_COLLECTION functions
			 * above.
			 */
			public static final String RSFN_EXCEED_CHARGE_AMOUNT_FOR_REFUND = "EXCEED_CHARGE_AMOUNT_FOR_REFUND";
		/**
		 * Rule set for inventory. The functions indented below it are read from this set.
		 */
		public static final String RSN_INVENTORY = "INVENTORY";
		     
			/**
			 * These five inventory functions have no description here. Only their string values
			 * identify them.
			 */
			public static final String RSFN_ATP_KEPT = "ATP_KEPT";
			public static final String RSFN_ATP_RULE = "ATP_RULE";
			public static final String RSFN_LEAD_TIME = "LEAD_TIME";
			public static final String RSFN_PROCESSING_TIME = "PROCESSING_TIME";
			/**
			 * The comment below this line belongs to FEFO_ALLOWED, not to the functions above it.
			 */
			public static final String RSFN_FEFO_ALLOWED = "FEFO_ALLOWED";
			/*
			 * Use the rule to determine whether the org has inventory of shared expiration dates.
			 */
			public static final String RSFN_COST_LEVEL = "SALES_COST_LEVEL";
			/*
			 * This is exit point rule.
			 * Stores the logic of Cost Level.
			*/
		
			public static final String RSFN_INVENTORY_COST_METHOD = "INVENTORY_COST";
			/*
			 * Costing Method used by the organization. Could be Standard, Average or Moving average.
			 */
		            
			public static final String RSFN_CREATE_DEMAND_DETAILS = "CREATE_DEMAND_DETAILS";
			/*
			 * This rule helps decide whether YFS_DEMAND table needs to be populated or not.
			 */
		
			public static final String RSFN_MARK_INV_INCORRECT_ON_BACKORDER_FROM_NODE = "MARK_INV_INCORRECT_ON_BACKORDER_FROM_NODE";
			/*
			 * This rule is used on an item and the node from which the item gets backordered. The item is marked with inventory correctness
			 * if this rule applies.
			 */
			public static final String RSFN_MARK_INV_INCORRECT_FOR_HOURS = "MARK_INV_INCORRECT_FOR_HOURS";
			/*
			 * Rule to determine the number hours for which supply tags are marked incorrect. Rule is based on item and node
			 */
			public static final String RSFN_MARK_INV_INCORRECT_ROUND_OFF_TIME = "MARK_INV_INCORRECT_ROUND_OFF_TIME";
			
			/**
			 * Per its own comment, this rule is compared against 'Y'. Any other result, including
			 * an empty one, leaves the realtime ATP monitor off.
			 */
			public static final String RSFN_USE_REALTIME_ATP_MONITOR = "USE_REALTIME_ATP_MONITOR";
			/*
			 * Rule to enable or disable  realtime atp monitor
			 * Rule = 'Y' then realtime atp monitor is invoked else not invoked.
			 */
			
			public static final String RSFN_COMPUTE_AVAILABILITY_FOR_RTAM = "COMPUTE_AVAILABILITY_FOR_RTAM";
			/*
			 * this is the rule to decide item in inventory table how to compute the availabilty for restoring availabilty of item
			 * for realtime ATP monitor.
			 */
			public static final String RSFN_MAX_SHIP_DATE_TIME = "MAX_SHIP_DATE_TIME";
			/*
			 * This flow is used to get the max ship date of a line.
			 * This is based on the configurator attributes - product name,model name, model no,
			 * config name, config value...
			 */
			public static final String RSFN_MAX_SHIP_DATE_OFFSET_DAYS = "MAX_SHIP_DATE_OFFSET_DAYS";
			/*
			 * This rule in RSN_INVENTORY is use to get the number of days between Expected Shipment Date and Required Date
			 */
			
			public static final String RSFN_DEFAULT_RESERVATION_EXPIRATION_TIME = "DEFAULT_RESERVATION_EXPIRATION_TIME";
			/*
			 * This rule in RSN_INVENTORY is used to get the default reservation expiration time
			 */
			public static final String RSFN_DEFAULT_CAPACITY_RESERVATION_EXPIRATION_TIME = "DEFAULT_CAPACITY_RESERVATION_EXPIRATION_TIME";
			/*
			 * This rule in RSN_INVENTORY is used to get the default capacity reservation expiration time
			 */
			public static final String RSFN_USE_FUTURE_SUPPLY_OF_INVENTORY_CONTROL_NODE = "USE_FUTURE_SUPPLY_OF_INVENTORY_CONTROL_NODE";
			/*
			 * Whether inventory control node should be used to fulfill line.
			 */
			

			public static final String RSFN_READ_AVAIL_ACROSS_ITEM_XML_ATTR = "READ_AVAIL_ACROSS_ITEM_XML_ATTR";
			/*
			 * Determines whether generic item availability across items should be read from "ProductAvailability" attribute or from item@
			 * ItemAvailability. If NULL then it is read from Item/ItemAvailability attribute
			 */
			
			public static final String RSFN_USE_NODE_LEVEL_REALTIME_ATP_MONITOR = "USE_NODE_LEVEL_REALTIME_ATP_MONITOR";
			
			/*
			 * Whether the realtime ATP monitor is used at node level.
			 */
			
			public static final String RSFN_DISTR_RULE_FOR_NODE_MONITOR = "DISTR_RULE_FOR_NODE_MONITOR";
			
			/**Distribution Rule Id for Node will be read from this
			 * 
			 */
			
			
			public static final String RSFN_VALIDATE_ITEM_DURING_ADJUST_INVENTORY = "VALIDATE_ITEM_DURING_ADJUST_INVENTORY";
			
			/**
			 * Sellers should be allowed to adjust inventory to Items
			 * which are defined at Node. This rule restricts invalid 
			 * items getting added via AdjustInventory APIs
			 * 
			 */
			
			public static final String RSFN_MATCH_SUPPLY_DEMAND_IN_FEFO_ORDER = "MATCH_SUPPLY_DEMAND_IN_FEFO_ORDER";
			
			/**
			 * Match supply and demand in FEFO(First Expired First Out) order
			 *
			 */

			
			public static final String RSFN_USE_IBA = "USE_IBA";
		
			/**
			 * Use the rule to enable or disable IBA Agent
			 *
			 */
			
			public static final String RSFN_DEMAND_TYPE_TO_LOOK_FOR_AVAIL_FOR_IBA = "DEMAND_TYPE_TO_LOOK_FOR_AVAIL_FOR_IBA";
			
			/**Which demand types to look for availability based on unit cost.This rule is used to configure giving preference to Backorder, 
			 * look for Availability only in Standard Inventory*/
			
			public static final String RSFN_SYNCH_EXPIRATION_DATE_FOR_RESERVATION_ID = "SYNCH_EXPIRATION_DATE_FOR_RESERVATION_ID";
			
			/**
			 * In case the flag is set Y then
			 * the reservation expiration time of the atp line will override the shipping date of atp.
			 * This flag need to be set yes if user is going to use the same reservation id for both reserving
			 * inventory and capacity. In this case before making a capacity reservation expiration date for
			 * capacity needs to be changed to reservation expiration date of reserve inventory reservation id
			 * so that backend can reserve inventory and capacity using the same reservation id
			 * */
			
			
			public static final String RSFN_USE_CALENDAR_FOR_PROCESSING_TIME = "USE_CALENDAR_FOR_PROCESSING_TIME";
			/*
			 * Rule determines whether the node calendar should be used for processing time calculations.  if the calendar does not exist, then 24/7/365 is used by default.
			 */
			
		public static final String RSN_OPTIMIZATION = "INSTALLATION";       
		                 
			/**
			 * The field is named RSN_OPTIMIZATION but its value is "INSTALLATION". Rules are
			 * stored under INSTALLATION, and the encryption and ship advice functions below are
			 * grouped under that set.
			 */
			public static final String RSFN_INSTALLED_WITH_YFS = "INSTALLED_WITH_YFS";
			/*
			 * Rule determines whether YFS have been installed or not.
			 */  
			             
			public static final String RSFN_ENCRYPT_CREDIT_CARD_NO = "ENCRYPT_CREDIT_CARD_NO";
			/*
			 * Rule to determine whether credit card no must be encrypted or not
			 */
			public static final String RSFN_ENCRYPT_PRIMARY_PAYMENT_ATTRIBUTES = "ENCRYPT_PRIMARY_PAYMENT_ATTRIBUTES";
			/*
			 * Rule to determine whether certain primary payment attributes must be encrypted or not.
			 */
			public static final String RSFN_ENCRYPT_CREDIT_CARD_PAYMENT_TYPE_GROUP = "ENCRYPT_CREDIT_CARD_PAYMENT_TYPE_GROUP";
			/*
			 * Rule to determine whether credit card sensitive attributes must be encrypted or not.  The sensitive credit card attributes include
			 * credit card name, expiration month, expiration year, description, American Express verification number, Visa CVV number,
			 * and Discover verification number.
			 */
			public static final String RSFN_ENCRYPT_CUSTOMER_ACCOUNT_PAYMENT_TYPE_GROUP = "ENCRYPT_CUSTOMER_ACCOUNT_PAYMENT_TYPE_GROUP";
			/*
			 * Rule to determine whether customer account sensitive attributes must be encrypted or not.  The sensitive customer account 
			 * attribute is account number.
			 */
			public static final String RSFN_ENCRYPT_OTHER_PAYMENT_TYPE_GROUP = "ENCRYPT_OTHER_PAYMENT_TYPE_GROUP";
			/*
			 * Rule to determine whether other sensitive attributes must be encrypted or not.  The sensitive other 
			 * attributes include cartridge track 2 data, routing number, manual account number, manual account password,
			 * and social security number.
			 */
			public static final String RSFN_ENCRYPT_STORED_VALUE_CARD_PAYMENT_TYPE_GROUP = "ENCRYPT_STORED_VALUE_CARD_PAYMENT_TYPE_GROUP";
			/*
			 * Rule to determine whether stored value card sensitive attributes must be encrypted or not.  The sensitive stored value 
			 * card attributes include card PIN, registration ID, registration password, and track 1 data.
			 */	
			public static final String RSFN_ENCRYPT_ADDNL_ATTRIBUTES_CREDIT_CARD_PAYMENT_TYPE_GROUP = "ENCRYPT_ADDNL_ATTRIBUTES_CREDIT_CARD_PAYMENT_TYPE_GROUP";
			/*
			 * Rule to determine whether additional sensitive attributes must be encrypted or not.  
			 */
			public static final String RSFN_USE_NUMERIC_SHIP_ADVICE_NO = "USE_NUMERIC_SHIP_ADVICE_NO";
			/*
			 * Rule to determine whether shipment advice number will be numeric or keystring
			 */
			public static final String RSFN_MAX_SHIP_ADVICE_NO_SEQ_LENGTH = "MAX_SHIP_ADVICE_NO_SEQ_LENGTH";
			/*
			 * Stores the maximum length of shipment advice sequence number. If this length is reached sequence will not grow.
			 */
			public static final String RSFN_SUM_AND_MAINTAIN_TOTAL_SUPPLY_DEMAND_FOR_TAG = "SUM_AND_MAINTAIN_TOTAL_SUPPLY_DEMAND_FOR_TAG";
			/*
			 * For a direct feed of tags, the tag quantities on different records are maintained in an aggregated form in the YFS_INVENTORY_TAG 
			 * table, if system has been configured with this.
			 */
			public static final String RSFN_IBA_AGENT_EXEC_INTERVAL = "IBA_AGENT_EXEC_INTERVAL";
		    /*
		    * Configures the execution interval of the IBA agent
		    */
			
		public static final String RSN_ORDER_ENTRY = "ORDER_ENTRY";         
			/**
			 * The field name and the stored value differ: the field says PRICE_PROGRAM but the key
			 * is "DEFAULT_PRICE_PROGRAM". Look rules up by the value.
			 */
			public static final String RSFN_PRICE_PROGRAM = "DEFAULT_PRICE_PROGRAM";
			/*
			 * At the time of order entry, if enterprise code is different from order's enterprise code, check if
			 * enterprise wants to run pricing.
			 */
			
			
		public static final String RSN_CURRENCY = "CURRENCY";
			
			
			
		    /**
		     * Its own comment marks this as a constant rule that does not vary with input.
		     */
		    public static final String RSFN_EURO_CURRENCY = "EURO_CURRENCY";
		     
			/*
			 * The currency used in Europe and this would be a constant rule...value is not dependent on anything
			 */
			
		        
			
		    public static final String RSFN_DEFAULT_CONVERSION = "DEFAULT_CURRENCY_CONVERSION";
		    
		    /*
		     * This is the currency conversion TTL in days. If it expires, the rate can still be
		     * used but a warning will be given
		     */
			
			
		    public static final String RSN_TEMPLATE = "TEMPLATE";
		    
		    /**
		     * RSN_TEMPLATE is declared in the line above. This and the recurrence function below
		     * it are grouped under that set.
		     */
		    public static final String RSFN_RESERVE_INVENTORY_FOR_RECURRED_ORDER = "RESERVE_INVENTORY_FOR_RECURRED_ORDER";
		    
		    /**
			 * Recurrence-engine can be incorporated by Sellers to support Recurring Order Placement. Whether inventory can be reserved for the recurred order.
		     */
		    
		    
		    public static final String RSFN_RECUR_NUMBER_OF_DAYS_BEFORE_SHIPDATE = "RECUR_NUMBER_OF_DAYS_BEFORE_SHIPDATE";
		    
		    /**
			 * Recurrence-engine can be incorporated by Sellers to support Recurring Order Placement. Number of days before shipment date when the order will be recurred.
		     */
			
		public static final String RSN_LINE_ITEM_DEPENDENCY = "LINE_ITEM_DEPENDENCY";
		
		  /**
		   * The rule names declared after this one are not indented under any set, so the set they
		   * are read from is decided elsewhere.
		   */
		  public static final String RSFN_LINE_ITEM_DEPENDENCY_ROUND_OFF = "LINE_ITEM_DEPENDENCY_ROUND_OFF";
		  
		  /**
			 * Determines whether round off should be done
		     */
		public static final String RSFN_ROUND_UP_TRANSIT_TIME = "ROUND_UP_TRANSIT_TIME_TO_NEAREST_DAY";
				/*
				 *  rule which decides whether round of transit time to the next day.
				 */
			
				 
		
		public static final String RSFN_CREATE_PS_WORK_ORDER= "CREATE_PS_WORK_ORDER";
		
		/*
		 * Rule which decides if a Work order needs to be created for Delivery and Assembly services
		 */
		
		public static final String RSFN_IS_PROCUREMENT_OF_SUB_ALLOWED= "IS_PROCUREMENT_OF_SUBSTITUTES_ALLOWED";
		
		/*
		 * Rule which decides whether procurement of substitutes is allowed
		 */
		
		public static final String RSFN_ALLOW_ADDITION_OF_SHIPMENT_NA_YANTRA_TO_LOAD= "ALLOW_ADDITION_OF_SHIPMENT_NA_YANTRA_TO_LOAD";
		
		/*
		 *  If the transferred shipment is in staged status, decides whether to auto fail the shipment
		 *  (mark it as create exception) or to allow the user to add it to the load.
 		 */
		
		public static final String RSFN_PRE_CALL_PENDING_IF_APPT_X_UNITS_IN_FUTURE = "PRE_CALL_PENDING_IF_APPT_X_UNITS_IN_FUTURE";
		
		/**
		 * The field name reads REQIRED, while the stored value reads REQUIRED. Use the value when
		 * matching configured rules.
		 */
		public static final String RSFN_PRE_CALL_REQIRED_FOR_SERVICE = "PRE_CALL_REQUIRED_FOR_SERVICE";
		
		
		/**
		 * The value pairs CONSOLIDATE with WO lead time. Per its comment, the result is a number
		 * of days into the future.
		 */
		public static final String RSFN_CONSOLIDATE_TO_WO_LEAD_TIME= "CONSOLIDATE_TO_WO_LEAD_TIME";
		
		/*
		 *  Rule to find how many days in future from Automsgproc processing date, should messages be picked up by Email Consolidation monitor 
 		 */
		
		
		public static final String RSFN_USE_INSTALLER_NODE= "USE_INSTALLERS_NODE";
		/*
		 *  Used in Scheduling Order 
		 *  Rule to find Installer/Integrator node for an enterprise 
		 */
		
		
		public static final String DEFAULT_CARRIER_SERVICE_FOR_TRANSFER= "DEFAULT_CARRIER_SERVICE_FOR_TRANSFER";
		
		/**
		 * Rule that gives the carrier used for transfer
		 */
		
		public static final String RSFN_AUTO_CANCEL_SERVICE_INVOCATION_REQD = "AUTO_CANCEL_SERVICE_INVOCATION_REQD";
		
		/**
		 * Rule that specifies whether the auto cancellation service should be invoked/called.
		 * Rule is defined to allow bypassing the call to the auto cancellation service.
		 */
		public static final String RSFN_AUTO_CANCELLATION_SERVICE = "AUTO_CANCELLATION_SERVICE";
		/**
		 * The three rules on this line and the next two lines are declared without descriptions.
		 * Only the string value carries their meaning.
		 */
		public static final String RSFN_POST_VOID_SALE_CANCELLATION_WINDOW = "POST_VOID_SALE_CANCELLATION_WINDOW";
		
		public static final String RSFN_COSTING_METHOD = "COSTING_METHOD";
		
		public static final String RSFN_STANDARD_COST_CALC =  "STANDARD_COST_CALC";
		
		/**
		 * Its own comment says this rule must stay enabled until the events are reconfigured.
		 * Changing its value would drop any existing configuration.
		 */
		public static final String RSFN_USE_OLD_HOLD_FUNC = "USE_OLD_HOLD_FUNCTIONALITY";
		
		/*
		 * Decides whether the old hold functionality is used instead of the new hold functionality.
		 * The rule should not be disabled until the events have been re-configured so that all have old behavior.
		 */
		
		
		public static final String RSFN_USE_LOGICAL_KITS = "USE_LOGICAL_KITS";
		/*
		 * Checks for usage of logical kits. No logical kit functionality is provided, but no regressions are
		 * introduced if the hook points are expecting to use logical kits.
		 */
		
		public static final String RSFN_APPLY_PRICE_CHANGES_TO_INVOICED_QTY = "APPLY_PRICE_CHANGE_TO_INVOICED_QTY";
		/*
		 * Intention is to Invoice only once for a Order (with Appending Invoice). This means price change will not cover up invoiced value of the order.
		 * If the rule is Y then we charge as per price change else all the price change value gets added to order as a new line. 
		 */
		
		public static final String RSFN_SCHEDULE_WITHOUT_APPT = "SCHEDULE_WITHOUT_APPT";
	  	
		/*
		 * Rule is used to determine if system can be used without an appt.
		 */
		public static final String RSFN_TRAN_DEP_DEFAULT_GROUP = "TRAN_DEPENDENCY_DEFAULT_GROUP";
	  	/*
		 * Rule is used to get the default group in case there is a mapping missing for a particular payment-transaction type combination
		 */

		  public static final String RSFN_MINIMUM_RESHIP_WINDOW = "MINIMUM_RESHIP_WINDOW";
		  /*
		   * Get the minimum number of days for a reship to be scheduled prior to its appointment date.
		   */
		  
	public static final String RSFN_INVOICE_PARENT_ON_LAST_COMP_IN_KIT_INVOICE = "INVOICE_PARENT_ON_LAST_COMP_IN_KIT_INVOICE"; 
	/**
	 * These rules have no description, and their values match their field names apart from the
	 * RSFN_ prefix.
	 */
	public static final String RSFN_PREVENT_INVOICES_PAYING_FOR_EACH_OTHER = "PREVENT_INVOICES_PAYING_FOR_EACH_OTHER";
	public static final String RSFN_PERMIT_CREDIT_MEMO_DISTRIBUTING_BEFORE_INVOICING = "PERMIT_CREDIT_MEMO_DISTRIBUTING_BEFORE_INVOICING";
	public static final String RSFN_PRIORITIZE_INVOICED_OVER_ASYNC_REQUEST = "PRIORITIZE_INVOICED_OVER_ASYNC_REQUEST";
	public static final String RSFN_ALLOW_WORK_ORDER_SERVICE_ITEM_GROUP_SWITCH = "ALLOW_WORK_ORDER_SERVICE_ITEM_GROUP_SWITCH";
	/**
	 * The field name is shortened to CUST_ACCOUNT, but the stored value spells out
	 * CUSTOMER_ACCOUNT.
	 */
	public static final String RSFN_USE_HOLD_TYPE_CUST_ACCOUNT = "USE_HOLD_TYPE_CUSTOMER_ACCOUNT";
	
	 /**
	  * This constant carries the RSN_ prefix although the constants around it are functions. Its
	  * value drops the IS_ that appears in the field name.
	  */
	 public static final String RSN_MANUAL_USER_ASSIGNMENT_TO_CUSTOMERS_IS_REQUIRED = "MANUAL_USER_ASSIGNMENT_TO_CUSTOMERS_REQUIRED";
	 
	 public static final String RSFN_ENCRYPT_PAYMENT_REFERENCE1_CREDIT_CARD_PAYMENT_TYPE_GROUP = "ENCRYPT_PAYMENT_REFERENCE1_CREDIT_CARD_PAYMENT_TYPE_GROUP";
	 /**
	  * The field name abbreviates REQD, while the stored value spells out REQUIRED.
	  */
	 public static final String RSN_MIN_TIME_REQD_FOR_TRANSFER_PREPARATION = "MIN_TIME_REQUIRED_FOR_TRANSFER_PREPARATION";
	 public static final String RSN_ORDER_HOLD_DUE_CUSTOMER_STATUS = "ORDER_HOLD_DUE_CUSTOMER_STATUS";
	 public static final String RSN_ORDER_HOLD_DUE_PENDING_CHANGES = "ORDER_HOLD_DUE_PENDING_CHANGES";
	 public static final String RSFN_CAUSE_APPT_CHANGE_MAINTAINED_EXTERNALLY = "CAUSE_APPT_CHANGE_MAINTAINED_EXTERNALLY";
	
	public static final String RSFN_REMOVE_ASSOCIATION_BETWEEN_PRODUCT_AND_DELIVERY_SERVICE = "REMOVE_ASSOCIATION_PROD_SERVICE";
	
	/**
	 * Rule that specifies whether the associations between DELIVERY_SERVICE type services and product code needs to be removed from the item.
	 */
	
	public static final String RSFN_CHANGE_APPT_POST_SCHEDULE = "CHANGE_APPT_AFTER_SCHEDULE";
	
	/**
	 * Rule that specifies whether the appt needs to be able to change after the appt is scheduled
	 */
	
	public static final String RSFN_IGNORE_PRESERVED_CAPACITY = "IGNORE_PRERESERVED_CAPACITY";
	
	/**
	 * Rule that is used to determine whether this date can be ignored from the pre-reserved capacity 
	 * A particular date can be ignored for a service or for all service under a ppty code
	 */
	
	 public static final String RSFN_INVOICE_OPEN_HDR_CHG_TAX_ON_INV_COMPLETE = "INVOICE_OPEN_HDR_CHG_TAX_ON_INV_COMPLETE";
	 /**
	  * These pricing constants have no description. The field names and values differ, for example
	  * RSFN_PRICING_DATE is stored as "DATE_TO_USE_FOR_PRICING".
	  */
	 public static final String RSFN_USE_DEPRECATED_PRICING_ENGINE = "USE_DEPRECATED_PRICING_ENGINE";
	 public static final String RSFN_PRICING_DATE = "DATE_TO_USE_FOR_PRICING";
	 public static final String RSFN_SHIPPING_CHARGE = "CHARGE_NAME_FOR_SHIPPING";
	 /**
	  * The comment that follows this constant describes the GLOBAL_USER rule declared next, where
	  * 0 and 1 select how the global user is defaulted.
	  */
	 public static final String RSN_DEFAULT_FROM_PARENT_CUST_DTLS = "DEFAULT_FROM_PARENT_CUST_DTLS";
	 
	 /*
	  * If this is 0 then Global User is defaulted as per logged in user's org
	  * If this is not defined or 1, then based on the selected launch shipto, global user is determined.
	 */
	 
	 public static final String RSN_GLOBAL_USER = "GLOBAL_USER";
	 /**
	  * This is the function that goes with the GLOBAL_USER rule set. Its own comment says an
	  * undefined result behaves like 1.
	  */
	 public static final String RSFN_IS_GLOBAL_USER = "IS_GLOBAL_USER";
	 
	 /**
	  * The value is longer than the field name: it ends in POLICY_FUNCTIONALITY.
	  */
	 public static final String RSFN_USE_OLD_DATA_ACCESS_FUNC = "USE_OLD_DATA_ACCESS_POLICY_FUNCTIONALITY";
	 public static final String RSFN_AUTO_RESOLVE_ORDER_APPROVAL_HOLD = "AUTO_RESOLVE_APPROVAL_HOLD";
	 /**
	  * These three constants have no RSFN_ or RSN_ prefix. The code does not show whether they
	  * name a set or a function.
	  */
	 public static final String DISASSOCIATE_PAYMENT_OF_RETURN_AND_EXCHANGE = "DISASSOCIATE_PAYMENT_OF_RETURN_AND_EXCHANGE";
	 public static final String OPTIMIZE_SUPPLY_SELECT_TO_MAXIMIZE_AVAIL = "OPTIMIZE_SUPPLY_SELECT_TO_MAXIMIZE_AVAIL";
	 /**
	  * This field uses the prefix RFSN_ rather than RSFN_, and its value ends in SYNCH rather than
	  * SYNC. Match on the value.
	  */
	 public static final String RFSN_ALLOW_AVG_COST_INV_VALUE_SYNC = "ALLOW_AVG_COST_INV_VALUE_SYNCH";
	 public static final String RSFN_UPDATE_ORDER_DATE_ON_CONFIRM = "UPDATE_ORDER_DATE_ON_CONFIRM";
	 public static final String RSFN_ORDER_LINE_TYPE_FOR_RECOMMENDED_ITEMS = "ORDER_LINE_TYPE_FOR_RECOMMENDED_ITEMS";
	 public static final String RSFN_RECOMPUTE_EXPIRATION_DATE = "RECOMPUTE_EXPIRATION_DATE";
	 public static final String RSFN_EXPIRATION_PERIOD = "EXPIRATION_PERIOD";
	 public static final String RSFN_GET_CUSTOMER_GRADE_FROM_SBI = "GET_CUSTOMER_GRADE_FROM_SBI";
	 /**
	  * The stored value is abbreviated to "MULTIHOP_TRANS_REL_TYPE", unlike the long field name.
	  */
	 public static final String RSFN_RELATIONSHIP_TYPE_FOR_MULTIHOP_TRANSFER = "MULTIHOP_TRANS_REL_TYPE";
	 public static final String RSFN_DEFAULT_USER_FROM_CUSTOMER_ORG = "DEFAULT_USER_FROM_CUSTOMER_ORG";
	 public static final String RSFN_USE_INVENTORY_ITEM_CHAINED_ORDER_CREATE = "USE_INVENTORY_ITEM_CHAINED_ORDER_CREATE";
	 public static final String OPTIMIZE_SUPPLY_BASED_ON_EARLIEST_ETA = "OPTIMIZE_SUPPLY_BASED_ON_EARLIEST_ETA";
	 public static final String RSFN_OVERSHIP_FROM_STATUS = "OVERSHIP_FROM_STATUS";
	 public static final String RSFN_DO_NOT_CONSOL_DEBITS_OR_CREDITS = "DO_NOT_CONSOL_DEBITS_OR_CREDITS";
	 public static final String RSFN_USE_PMNT_CARD_TYPE_CONF_LEVEL = "USE_PMNT_CARD_TYPE_CONF_LEVEL";
	  
}
