package com.pelmevel.ycp.hm.ui.screens.dao;

import java.util.Date;

/**
 * The health-monitor console's store of monitor data. Held so far: the time the data was last
 * read, which the graphs count their four hours back from.
 */
public class YHMMonitorRepository {

    private static YHMMonitorRepository instance = new YHMMonitorRepository();

    private Date lastRefreshTime = new Date();

    public static YHMMonitorRepository getInstance() {
        return instance;
    }

    /** Starts the store afresh (the console's start): the data counts as read now. */
    public synchronized void clearRepository() {
        lastRefreshTime = new Date();
    }

    /** When the monitor data was last read. */
    public synchronized Date getLastRefreshTime() {
        return lastRefreshTime;
    }
}
