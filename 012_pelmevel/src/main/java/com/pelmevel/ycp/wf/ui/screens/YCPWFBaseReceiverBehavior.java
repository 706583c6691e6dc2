package com.pelmevel.ycp.wf.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPDetailsBehavior;

/**
 * The behavior the receiver forms of a flow (JMS and the other transports a flow receives from)
 * share: a detail form on the flow node's element, handed back to the flow on Save.
 */
public class YCPWFBaseReceiverBehavior extends YCPDetailsBehavior {
}
