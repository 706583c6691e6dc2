package com.pelmevel.ycp.ui.backend;

import com.pelmevel.yfc.ui.backend.YFCUIBackendInstance;

/**
 * Implements the consts class for the YCP params.
 */
public class YCPUIBackendConsts {

    /**
     * Define the number of reports that need to show in one graph
     */
    public static final int YFS_GRAPH_COUNT = 3;

    /**
     * Name of the Yantra Icon.
     */

    public static final String YANTRA_ICON="yantra.ico";

    /**
     * Name of the lookup icon.
     */
    public static final String LOOKUP_ICON="lookup.gif";


    /**
     * Name of the Date and Time lookup icon.
     **/
    public static final String DATE_LOOKUP_ICON="calendar.gif";
    public static final String TIME_LOOKUP_ICON="clock.gif";

    /**
     * Address details icon.
     */
    public static final String ADDRESS_DETAILS="addressdetails.gif";

    /**
     * Instructions icon.
     */
    public static final String INSTRUCTIONS="instructions.gif";

    /**
     * Kit components icon.
     */
    public static final String KIT_COMPONENTS="kitcomponents.gif";

    /**
     * Bundle icon.
     */
    public static final String BUNDLE="bundle.gif";

    /**
     * Column containing icon for Instructions.
     */
    public static final String INSTRUCTIONS_COLUMN="instructionscolumn.gif";

    /**
     * Column containing icon for Kit Components.
     */
    public static final String KIT_COMPONENTS_COLUMN="kitcomponentscolumn.gif";

    /**
     * Supply and demand legends.
     */
    public static final String SUPPLY_LEGEND = "supply.jpg";
    public static final String DEMAND_LEGEND = "demand.jpg";

    /**
     * Tree Folder Icon.
     */
    public static final String FOLDER = "folder.gif";
    /**
     * Expand uses the same image as FOLDER; collapse has its own.
     */
    public static final String FOLDER_EXPAND = "folder.gif";
    public static final String FOLDER_COLLAPSE = "ofolder.gif";

    /**
     * Spacer used for menu item alignment.
     */
    public static final String MENU_SPACER = "menuspacer.gif";

    /**
     * Yantra background.
     */
    public static final String YANTRA_BACKGROUND = "yantrabg.gif";

    /**
     *   Yantra logo.
     **/

     public static final String YANTRA_LOGO = "BigSwooshes.gif";


    /**
     *   Yantra Logout and Yantra Home icons.
     **/
     public static final String YANTRA_HOME = "home.gif";
     public static final String YANTRA_LOGOUT = "logout.gif";
     public static final String YANTRA_HELP = "help.gif";

    /**
     *   Go icon.
     **/
     public static final String GO_ICON = "go.gif";

    /**
     * Held order icon.
     */
    public static final String HELD_ORDER = "heldorder.gif";

      /**
     *   Calculate icon.
     **/

     public static final String CALCULATE = "calculate.gif";


     
    /**
     *   Sale voided icon.
     **/

     public static final String SALE_VOIDED = "salevoided.gif";

    /**
     *   Error icon.
     **/
     public static final String YANTRA_ERROR = "error.gif";

     /**
      *   Icons to indicate parent and child dependency of line components.
      **/
      public static final String PARENT_DEPENDENCY_COMPONENTS_COLUMN = "LineDependencyParentColumn.gif";
      public static final String CHILD_DEPENDENCY_COMPONENTS_COLUMN = "LineDependencyChildColumn.gif";

      /**
       * Icons used to represent own shipnode and external shipnode.
       */
      public static final String OWN_NODE ="internalnode.gif";
      public static final String EXTERNAL_NODE="externalnode.gif";

      /**
      *   Icons to indicate derived orderlines
      **/
      public static final String DERIVED_ORDERLINES_COLUMN="derivedorderscolumn.gif";

      /**
      *  Icons to indicate chained orderlines
      **/
      public static final String CHAINED_ORDERLINES_COLUMN ="chainedorderscolumn.gif";
      
      /**
       * Receipt line history icon.
      **/
      public static final String RECEIPT_LINE_HISTORY = "ReturnReceiptHistory.gif";
      
      /**
       * Icon for Add Rows
      **/
      public static final String ADD_ROW = "add.gif";
      
      /**
       * Default template icon.
      **/
      public static final String DEFAULT_TEMPLATE = "defaulttemplate.gif";
 
      public static final String INSTRUCTION_URL = "instructionsurl.gif";      
      
      public static final String PRE_COLLECTED_CREDIT_COLUMN = "precollectedcredit.gif";      
      
      public static final String MILESTONE_COLUMN = "milestone.gif";     
      
      public static final String DELETE_ICON = "delete.gif";
      
      public static final String INFO_CHARGE = "infocharge.gif";
      public static final String HISTORY_ORDER = "historyorder.gif";
      public static final String MANIFESTED = "carrierdocuments.gif";

    public static final String YANTRA_MAIN_LOGO="logo.gif";
     public static final String YANTRA_TITLE_BACK = "back.gif";
     public static final String YANTRA_TITLE_FORWARD = "forward.gif";
     public static final String YANTRA_TITLE_STOP = "stop.gif";
     public static final String YANTRA_TITLE_REFRESH = "refresh.gif";
     /**
      * Same image as YANTRA_HOME.
      */
     public static final String YANTRA_TITLE_HOME = "home.gif";
     public static final String YANTRA_TITLE_SIGNOUT = "signout.gif";
     public static final String YANTRA_TITLE_ALERT = "alert.gif";
    public static final String YANTRA_TITLE_PROFILE="profile.gif";
    public static final String YANTRA_TITLE_LOCALE="locale.gif";
    public static final String YANTRA_TITLE_THEME="theme.gif";

    public static final String YANTRA_TITLE_ALERT_EXCEPTIONS="WarningIndicatorColumn.gif";

    public static final String YANTRA_TITLE_ALERT_REFRESH="refresh1.gif";



public static final String YANTRA_ABOUT_TOP = "about_top.gif";
public static final String YANTRA_ABOUT_LEFT = "about_left.gif";
public static final String YANTRA_ABOUT_BOTTOM = "about_bottom.gif";

/**
 * Same image as YANTRA_LOGO.
 */
public static final String YANTRA_LOGIN_LEFT = "BigSwooshes.gif";
public static final String YANTRA_LOGIN_MIDDLE = "horiz_bar.gif";
public static final String YANTRA_LOGIN_RIGHT = "sterling_logo.gif";
public static final String YANTRA_LOGIN_LINES = "grey_lines.gif";

public static final String YANTRA_ABOUT_BOX = "new_about_box_back.gif";

public static final String YANTRA_GIFT = "gift.gif";


public static final String JAVA_COMPATIBILITY_LOGO = "javacompat.gif";

public static final String SUMMARY_TASK_ICON = "summarytask.gif";

public static final String USER_LOGGED_IN_ICON = "logged.gif";


    public static String getUIIconPath() {
        // The context path comes from the backend instance on each call, so it reflects the
        // current deployment.
        String contextPath = YFCUIBackendInstance.getInstance().getContextPath();
        // Joined to a file name constant, e.g. context "/app" and GO_ICON give
        // "/app/console/icons/go.gif".
        return contextPath + "/console/icons/";
    }
}
