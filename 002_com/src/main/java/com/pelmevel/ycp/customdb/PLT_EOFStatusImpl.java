package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_EOFStatus;

/**
 * @yfs.object name=PLT_EOFStatus
 */
public class PLT_EOFStatusImpl extends PLT_EOFStatus {
}
