package com.pelmevel.integration.adapter;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.TimerTask;

/**
* <p> A timer task that takes the tracking report of the
* <code>JDBCService</code> class and writes it to the log file.</p>
* 
*/
public class JDBCMonitor extends TimerTask
{
	private static final YFCLogCategory cat = YFCLogCategory.instance(JDBCMonitor.class);

	@Override
	public void run()
	{
		// Log level error is used so the report is written whatever threshold is set for this
		// category.
		String report = JDBCService.trackingReport();
		cat.error(G11N.getString("resources/afc", "==== TRACKING REPORT ===="));
		cat.error(report);
		cat.error("=========================");
	}
}
