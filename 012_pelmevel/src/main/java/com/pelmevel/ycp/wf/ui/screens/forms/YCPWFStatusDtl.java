package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The status detail form (YCPWF008). The process repository screen opens it and, on its change event, puts the status into the repository.
 */
public class YCPWFStatusDtl extends YFCPanel {
}
