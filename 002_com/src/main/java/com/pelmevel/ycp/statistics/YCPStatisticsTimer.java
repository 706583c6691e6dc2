package com.pelmevel.ycp.statistics;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;

import java.util.TimerTask;

/** 
 * Implementation of a {@link TimerTask}.
 * Timer invokes this at certain interval persist
 * request of the statistics persistence in the Statistics Collector class;
 * 
 */
public class YCPStatisticsTimer extends TimerTask {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPStatisticsTimer.class);

	/**
	 * Exceptions are caught so the shared timer thread is not cancelled by a failed persist.
	 */
	public void run() {
		try {
			YTimestamp oTs = YTimestamp.newTimestamp();
			cat.debug("Persisting at [" + oTs.getString() + "]");
			YFCStatisticsContextFactory.persistStatistics();
		} catch (Exception e) {
			e.printStackTrace();
			
			// i18n lookup for this string
			cat.fatal(G11N.getString("resources/afc","Exception while persisting Statistics"), e); 
		}
	}

}
