/*
 * Shared string constants for the alert screens: API names, XML element and node names, theme
 * keys, exception type codes and payment type groups. Some values repeat under two names:
 * EXCEPTION_DETAILS_API_NAME and GET_EXCEPTION_DETAILS are both "getExceptionDetails", and
 * ALERT_INFO_ELEMENT_NAME and ALERT_INFO are both "AlertInfo". Any implementing class can use the
 * constants without qualifying them.
 */
package com.pelmevel.yfc.rcp.common.screens.alerts;

public interface IYRCAlertConstants {
    /**
     * The APIs names
     */


    // API names
    public static final String GET_ALERT_STATISTICS_FOR_USER =
            "getAlertStatisticsForUser"; //$NON-NLS-1$
    /**
     * API names are plain strings, so a misspelled value fails only when the call is made, not at
     * compile time.
     */
    public static final String GET_EXCEPTION_LIST = "getExceptionList"; //$NON-NLS-1$
    public static final String ASSIGN_EXCEPTION_API_NAME =
            "assignException"; //$NON-NLS-1$
    public static final String CHANGE_EXCEPTION_API_NAME =
            "changeException"; //$NON-NLS-1$
    public static final String EXCEPTION_DETAILS_API_NAME =
            "getExceptionDetails"; //$NON-NLS-1$
    public static final String RESOLVE_EXCEPTION_API_NAME =
            "resolveException"; //$NON-NLS-1$
    /**
     * Unlike the entries above, the constants from here on carry no NON-NLS marker.
     */
    public static final String UN_ASSIGN_EXCEPTION = "unassignException";

    public static final String GET_EXCEPTION_DETAILS = "getExceptionDetails";
    public static final String GET_QUEUE_LIST = "getQueueList";
    public static final String GET_QRY_TYPE_LIST = "getQueryTypeList";
    public static final String GET_PAYMENT_STATUS_LIST = "getPaymentStatusList";
    public static final String GET_CARRIER_SERVICE_LIST = "getCarrierServiceList";
    public static final String GET_EXCEPTION_TYPE_LIST = "getExceptionTypeList";
    public static final String GET_USER_LIST = "getUserList";
    public static final String CREATE_EXCEPTION = "createException";
    public static final String GET_SALES_ORDER_DETAILS = "getSalesOrderDetails";
    public static final String CHANGE_ORDER = "changeOrder";
    public static final String GET_ORDER_DETAILS = "getOrderDetails";

    /**
     * The element names
     */


    // Element names
    public static final String MY_ALERT_ELEMENT_NAME = "UserAlertInfoList"; //$NON-NLS-1$
    /**
     * Has the same value as ALERT_INFO further down, so either name refers to the same element.
     */
    public static final String ALERT_INFO_ELEMENT_NAME = "AlertInfo"; //$NON-NLS-1$
    /**
     * The follow-up element is named "Inbox", the same root that the add-comments panel binds its
     * comment fields under.
     */
    public static final String FOLLOWUP_INFO_ELEMENT_NAME = "Inbox"; //$NON-NLS-1$

    //Queue constants
    public static final String MY_QUEUE_ELEMENT_NAME = "UserQueueInfoList";
    /**
     * Pairs with MY_QUEUE_ELEMENT_NAME, which follows the same "User...InfoList" naming as
     * MY_ALERT_ELEMENT_NAME.
     */
    public static final String QUEUE_ELEMENT_NAME = "Queue";

    // Node names
    public static final String ALERT_INFO = "AlertInfo"; //$NON-NLS-1$
    /**
     * Node name strings, kept apart from the element names above.
     */
    public static final String EXCEPTION_TYPE = "ExceptionType"; //$NON-NLS-1$

    /**
     * Themes
     */


    public static final String ALERT_TREE_OPEN_ITEM_THEME =
            "Alert.Tree.BoldItem";
    /**
     * Theme key for tree items; ALERT_TREE_OPEN_ITEM_THEME is the bold counterpart.
     */
    public static final String ALERT_TREE_ITEM_THEME = "Alert.Tree.Item";
    public static final String ALERT_TITLE_THEME = "Alert.Title.Image";
    public static final String ALERT_TYPE_THEME = "AlertType.Image";

    /**
     * Image theme key for queues, alongside the alert image keys above.
     */
    public static final String QUEUE_THEME = "Queue.Image";

    /**
     * Alert Types
     */


    // Exception types
    public static final String VERIFY_ADDRESS = "YCD_VERIFY_ADDRESS";
    /**
     * Exception type codes all share the "YCD_" prefix, and CALLCENTER_MODULE_ID is "ycd".
     */
    public static final String DUPLICATE_ORDER = "YCD_DUPLICATE_ORDER";
    public static final String ORDER_CANCEL_NOTICE = "YCD_ORDER_CANCEL_NOTICE";
    public static final String PAYMENT_FAILURE = "YCD_PAYMENT_FAILURE";

    /**
     * Payment type group codes; the stored-value group follows below.
     */
    public static final String PAYMENT_TYPE_GROUP_CREDIT_CARD = "CREDIT_CARD";

    public static final String PAYMENT_TYPE_GROUP_STORED_VALUE_CARD =
            "STORED_VALUE_CARD";

}
