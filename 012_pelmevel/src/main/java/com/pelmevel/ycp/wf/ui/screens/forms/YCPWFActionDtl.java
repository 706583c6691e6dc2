package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The action detail form (YCPWF010). The process repository screen opens it and, on its change event, puts the action into the repository.
 */
public class YCPWFActionDtl extends YFCPanel {
}
