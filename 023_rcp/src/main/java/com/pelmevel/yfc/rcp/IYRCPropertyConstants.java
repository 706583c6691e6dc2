/*
 * Holds preference constants for hide/show operations. Each operation name is paired with its
 * allowed value constants and a default.
 */
package com.pelmevel.yfc.rcp;

/*
 * All the Preference constants for the Operations which have HideShowPropertySupport should be added here. 
 */
public interface IYRCPropertyConstants {

    public static final String OPERATION_DISPLAY_SEARCH_VIEW = "DisplayRelatedTaskAndNavigatorView";
    public static final String RIGHT = "RIGHT";
    public static final String LEFT = "LEFT";
    /**
     * Defaults reference the value constants, so each default always equals one of the allowed
     * values.
     */
    public static final String DEFAULT_VALUE_FOR_DISPLAY_SEARCH_VIEW = LEFT;
    
    public static final String OPERATION_DISPLAY_RELATED_TASKS_WITH_SHORT_CUT_KEYS = "DisplayRelatedTasksWithShortCutKeys";
    public static final String YES = "Y";
    public static final String NO = "N";
    /**
     * Related tasks with shortcut keys use the shared Y/N values and default to N.
     */
    public static final String DEFAULT_VALUE_FOR_DISPLAY_RELATED_TASKS_WITH_SHORT_CUT_KEYS = NO;
    
    public static final String OPERATION_DISPLAY_MESSAGE_VIEW = "DisplayMessageView";
    public static final String TOP = "TOP";
    public static final String BOTTOM = "BOTTOM";
    public static final String DEFAULT_VALUE_FOR_DISPLAY_MESSAGE_VIEW = TOP;
    
    /**
     * Collapse reuses YES/NO and defaults to NO.
     */
    public static final String OPERATION_COLLAPSE_MESSAGE_VIEW = "CollapseMessageView";
    public static final String DEFAULT_VALUE_FOR_COLLAPSE_MESSAGE_VIEW = NO;

}
