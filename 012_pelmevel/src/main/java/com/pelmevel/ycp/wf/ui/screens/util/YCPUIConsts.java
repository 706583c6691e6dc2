package com.pelmevel.ycp.wf.ui.screens.util;

/**
 * The constants the process-modeling screens share; the flow manager takes them in.
 */
public interface YCPUIConsts {
}
