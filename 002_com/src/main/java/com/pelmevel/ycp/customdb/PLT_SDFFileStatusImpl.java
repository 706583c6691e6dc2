package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbi.PLT_SDFFileStatus;

/**
 * @yfs.object name=PLT_SDFFileStatus
 */
public class PLT_SDFFileStatusImpl extends PLT_SDFFileStatus {
}
