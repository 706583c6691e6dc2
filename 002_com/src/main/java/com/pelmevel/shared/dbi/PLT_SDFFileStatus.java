package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.PLT_SDFFileStatusBase;

/**
 * Entity whose status column uses the two codes below.
 */
public abstract class PLT_SDFFileStatus extends PLT_SDFFileStatusBase {

	//status of header constants
	public static final String STATUS_INPROCESS 			= "01";	//data load in-process
	public static final String STATUS_COMPLETED 			= "02";	//data load is completed
	
	
	
}
