package com.pelmevel.ycp.wf.ui.screens.util;

/**
 * The constants of the workflow-graph screens (node text, flow manager). The built screens use
 * none of them yet; the flow manager, which names the rest, is still left out.
 */
public interface YCPFlowConsts {
}
