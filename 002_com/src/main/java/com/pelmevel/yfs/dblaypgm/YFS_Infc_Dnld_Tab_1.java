package com.pelmevel.yfs.dblaypgm;

import com.pelmevel.yfc.date.YTimestamp;

/**
 * Plain row holder for an interface download record (YFS_INFC_DNLD_TAB_1), read and written by
 * YFS_Infc_Dnld_Tab_1DBHome.
 */
public class YFS_Infc_Dnld_Tab_1 {

	/**
	 * Package-private fields with no accessors, filled directly by YFS_Infc_Dnld_Tab_1DBHome in
	 * this package.
	 */
	String whse;
	String interface_Type;
	YTimestamp tran_Time_Stamp;
	long seq_No;
	String interface_Data;
	String processed_Flag;
	String error_Reason;
	String remote_Host_Id;
	YTimestamp create_Time_Stamp;
	YTimestamp modify_Time_Stamp;
	String userid;
	String mod_Program_Id;
}
