package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The pipeline detail form (YCPWF003). The process repository screen opens it and, on its change event, puts the pipeline into the repository.
 */
public class YCPWFPipelineDtl extends YFCPanel {
}
