package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The dialog (YCPIF008, YCPIF049 for a copy) that names a new service (flow) and its group. The process repository screen opens it and, on its change event, creates the flow on the server and opens it.
 */
public class YCPWFCreateFlow extends YFCPanel {
}
