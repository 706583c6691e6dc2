package com.pelmevel.ycp.wf.ui.screens.forms;

import com.pelmevel.yfc.ui.YFCPanel;

/**
 * The transaction detail form (YCPWF004). The process repository screen opens it and, on its change event, puts the transaction into the repository.
 */
public class YCPWFTransactionDtl extends YFCPanel {
}
