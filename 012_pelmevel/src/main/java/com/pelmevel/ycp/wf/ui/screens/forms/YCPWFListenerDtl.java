package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The pipeline listener dialog (YCPWF037). The process repository screen opens it and, on its change event, reads the pipeline again.
 */
public class YCPWFListenerDtl extends YFCPanel {
}
