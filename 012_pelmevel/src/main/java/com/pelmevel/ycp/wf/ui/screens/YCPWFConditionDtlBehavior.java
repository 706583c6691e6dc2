package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;

/**
 * The behavior of the condition detail form. The form edits the Condition element the
 * repository screen opens it with; Save hands it back to the open forms, and the repository
 * screen creates or refreshes the condition from it.
 */
public class YCPWFConditionDtlBehavior extends YCPDetailsBehavior {
}
