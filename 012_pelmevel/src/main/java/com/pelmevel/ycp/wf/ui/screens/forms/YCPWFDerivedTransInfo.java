package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The dialog (YCPWF036) that asks for the new derived transaction's base and id. The process repository screen opens it and, on its change event, opens the transaction detail form with them.
 */
public class YCPWFDerivedTransInfo extends YFCPanel {
}
