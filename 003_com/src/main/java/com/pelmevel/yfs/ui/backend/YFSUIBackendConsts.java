/*
 * Holds constants for the front-end JSPs: a graph tile count and image URLs for console icons,
 * logos and title-bar buttons. Every URL is the shared icon prefix plus a file name. The prefix
 * starts with the web context path reported by the backend instance singleton, so deploying under
 * another context path changes every URL without editing this file.
 */
package com.pelmevel.yfs.ui.backend;

import com.pelmevel.yfc.ui.backend.YFCUIBackendInstance;

/**
 * This interface has constants which can be used by the front end JSPs.
 */
public interface YFSUIBackendConsts {

    /**
     * The number of tiles in YFS Graphs
     */
    public static final int YFS_GRAPH_COUNT = 3;

    // Icons
    public static final String YFS_UI_ICON_PATH = YFCUIBackendInstance.getInstance().getContextPath()+"/console/icons/";

    /**
     * The prefix comes from a method call, so none of these strings are compile-time constants.
     * They are computed once, when the interface is first initialized, and other classes read them
     * at run time instead of inlining them. For example, with context path /app this resolves to
     * /app/console/icons/favicon.ico.
     */
    public static final String YANTRA_ICON = YFS_UI_ICON_PATH + "favicon.ico";

    /**
     * Each lookup-style icon differs only in the file name appended to the prefix.
     */
    public static final String LOOKUP_ICON = YFS_UI_ICON_PATH + "lookup.gif";

    public static final String DATE_LOOKUP_ICON = YFS_UI_ICON_PATH + "calendar.gif";

    public static final String TIME_LOOKUP_ICON = YFS_UI_ICON_PATH + "clock.gif";

    public static final String ADDRESS_DETAILS = YFS_UI_ICON_PATH + "addressdetails.gif";

    public static final String INSTRUCTIONS = YFS_UI_ICON_PATH + "instructions.gif";

    public static final String KIT_COMPONENTS = YFS_UI_ICON_PATH + "kitcomponents.gif";

    public static final String BUNDLE = YFS_UI_ICON_PATH + "bundle.gif";

    public static final String INSTRUCTIONS_COLUMN = YFS_UI_ICON_PATH + "instructionscolumn.gif";

    public static final String KIT_COMPONENTS_COLUMN = YFS_UI_ICON_PATH + "kitcomponentscolumn.gif";

    /**
     * The supply and demand legends are .jpg files; most other entries here are .gif.
     */
    public static final String SUPPLY_LEGEND = YFS_UI_ICON_PATH + "supply.jpg";

    public static final String DEMAND_LEGEND = YFS_UI_ICON_PATH + "demand.jpg";

    public static final String FOLDER = YFS_UI_ICON_PATH + "folder.gif";

    /**
     * Resolves to the same folder.gif as FOLDER; only FOLDER_COLLAPSE points to a different image,
     * ofolder.gif.
     */
    public static final String FOLDER_EXPAND = YFS_UI_ICON_PATH + "folder.gif";

    public static final String FOLDER_COLLAPSE = YFS_UI_ICON_PATH + "ofolder.gif";

    public static final String MENU_SPACER = YFS_UI_ICON_PATH + "menuspacer.gif";

    public static final String YANTRA_BACKGROUND = YFS_UI_ICON_PATH + "yantrabg.gif";

    /**
     * Shares BigSwooshes.gif with YANTRA_LOGIN_LEFT, so replacing that one file changes both
     * values' images.
     */
    public static final String YANTRA_LOGO = YFS_UI_ICON_PATH + "BigSwooshes.gif";

    /**
     * Resolves to the same URL as YANTRA_TITLE_HOME, because both append home.gif.
     */
    public static final String YANTRA_HOME = YFS_UI_ICON_PATH + "home.gif";

    public static final String YANTRA_LOGOUT = YFS_UI_ICON_PATH + "logout.gif";

    public static final String YANTRA_HELP = YFS_UI_ICON_PATH + "help.gif";

    public static final String GO_ICON = YFS_UI_ICON_PATH + "go.gif";

    public static final String HELD_ORDER = YFS_UI_ICON_PATH + "heldorder.gif";

    public static final String SALE_VOIDED = YFS_UI_ICON_PATH + "salevoided.gif";

    public static final String CALCULATE = YFS_UI_ICON_PATH + "calculate.gif";

    public static final String YANTRA_ERROR = YFS_UI_ICON_PATH + "error.gif";

    public static final String PARENT_DEPENDENCY_COMPONENTS_COLUMN = YFS_UI_ICON_PATH + "LineDependencyParentColumn.gif";

    public static final String CHILD_DEPENDENCY_COMPONENTS_COLUMN = YFS_UI_ICON_PATH + "LineDependencyChildColumn.gif";

    public static final String OWN_NODE = YFS_UI_ICON_PATH + "internalnode.gif";

    public static final String EXTERNAL_NODE = YFS_UI_ICON_PATH + "externalnode.gif";

    public static final String DERIVED_ORDERLINES_COLUMN = YFS_UI_ICON_PATH + "derivedorderscolumn.gif";

    public static final String CHAINED_ORDERLINES_COLUMN = YFS_UI_ICON_PATH + "chainedorderscolumn.gif";

    public static final String RECEIPT_LINE_HISTORY = YFS_UI_ICON_PATH + "ReturnReceiptHistory.gif";

    public static final String ADD_ROW = YFS_UI_ICON_PATH + "add.gif";
    
    public static final String DEFAULT_TEMPLATE = YFS_UI_ICON_PATH + "defaulttemplate.gif";
    
    public static final String INSTRUCTION_URL = YFS_UI_ICON_PATH + "instructionsurl.gif";

    /**
     * The final static ordering used from here on is equivalent to static final, and in an
     * interface every field is public, static and final anyway.
     */
    public final static String PRE_COLLECTED_CREDIT_COLUMN = YFS_UI_ICON_PATH + "precollectedcredit.gif";
    
    public final static String MILESTONE_COLUMN = YFS_UI_ICON_PATH + "milestone.gif";
    
    public final static String DELETE_ICON = YFS_UI_ICON_PATH + "delete.gif";
    
    public final static String INFO_CHARGE = YFS_UI_ICON_PATH + "infocharge.gif";

    public final static String HISTORY_ORDER = YFS_UI_ICON_PATH + "historyorder.gif";

    public final static String MANIFESTED = YFS_UI_ICON_PATH + "carrierdocuments.gif";

    /**
     * The constants from here down are title-bar, about-box and login images, all built the same
     * way from the prefix.
     */
    public static final String YANTRA_MAIN_LOGO = YFS_UI_ICON_PATH + "logo.gif";

    public static final String YANTRA_TITLE_BACK = YFS_UI_ICON_PATH + "back.gif";

    public static final String YANTRA_TITLE_FORWARD = YFS_UI_ICON_PATH + "forward.gif";

    public static final String YANTRA_TITLE_STOP = YFS_UI_ICON_PATH + "stop.gif";

    /**
     * Differs from YANTRA_TITLE_ALERT_REFRESH, which uses refresh1.gif.
     */
    public static final String YANTRA_TITLE_REFRESH = YFS_UI_ICON_PATH + "refresh.gif";

    public static final String YANTRA_TITLE_HOME = YFS_UI_ICON_PATH + "home.gif";

    public static final String YANTRA_TITLE_SIGNOUT = YFS_UI_ICON_PATH + "signout.gif";

    public static final String YANTRA_TITLE_ALERT = YFS_UI_ICON_PATH + "alert.gif";

    public static final String YANTRA_TITLE_PROFILE = YFS_UI_ICON_PATH + "profile.gif";

    public static final String YANTRA_TITLE_LOCALE = YFS_UI_ICON_PATH + "locale.gif";

    public static final String YANTRA_TITLE_THEME = YFS_UI_ICON_PATH + "theme.gif";

    /**
     * Alert exceptions reuse the warning-indicator column image rather than a title-specific file.
     */
    public static final String YANTRA_TITLE_ALERT_EXCEPTIONS = YFS_UI_ICON_PATH + "WarningIndicatorColumn.gif";
    
    public static final String YANTRA_TITLE_ALERT_REFRESH = YFS_UI_ICON_PATH + "refresh1.gif";

    public static final String YANTRA_ABOUT_TOP = YFS_UI_ICON_PATH + "about_top.gif";

    public static final String YANTRA_ABOUT_LEFT = YFS_UI_ICON_PATH + "about_left.gif";

    public static final String YANTRA_ABOUT_BOTTOM = YFS_UI_ICON_PATH + "about_bottom.gif";

    /**
     * Same file as YANTRA_LOGO.
     */
    public static final String YANTRA_LOGIN_LEFT = YFS_UI_ICON_PATH + "BigSwooshes.gif";

    public static final String YANTRA_LOGIN_MIDDLE = YFS_UI_ICON_PATH + "horiz_bar.gif";

    public static final String YANTRA_LOGIN_RIGHT = YFS_UI_ICON_PATH + "sterling_logo.gif";

    public static final String YANTRA_LOGIN_LINES = YFS_UI_ICON_PATH + "grey_lines.gif";

    /**
     * Background image for the about box, separate from the top, left and bottom about images
     * above.
     */
    public static final String YANTRA_ABOUT_BOX = YFS_UI_ICON_PATH + "new_about_box_back.gif";

    public static final String YANTRA_GIFT = YFS_UI_ICON_PATH + "gift.gif";

    /**
     * Values down to the end of the interface follow the same rule: prefix plus a fixed file name,
     * fixed at interface initialization.
     */
    public static final String JAVA_COMPATIBILITY_LOGO = YFS_UI_ICON_PATH + "javacompat.gif";

    public static final String SUMMARY_TASK_ICON = YFS_UI_ICON_PATH + "summarytask.gif";

    /**
     * Last entry; a new constant only needs a file name placed in the console icons folder under
     * the context path.
     */
    public static final String USER_LOGGED_IN_ICON = YFS_UI_ICON_PATH + "logged.gif";

}
