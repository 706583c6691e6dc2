/*
 * Background thread that calls reapContexts on its YFSContextManager forever, pausing between
 * calls. The pause comes from yfs.context.reaptime, given in seconds, and is never shorter than
 * ten minutes.
 */
package com.pelmevel.interop.util;

import com.ibm.sterling.G11N;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.log.YFCLogCategory;

/**
 * Class to reap contexts periodically
 */
public class YFSContextReaper extends Thread {
    private YFSContextManager _connManager;
    private final long DELAY = 600000; // 10min
    private long _delay;

    private static YFCLogCategory cat = YFCLogCategory
            .instance(YFSContextReaper.class);

    /**
     * Reads the interval once at construction: for example, 1200 becomes 1200000 ms and is kept,
     * 60 becomes 60000 ms and is raised to DELAY, and a blank or non-numeric value uses DELAY.
     */
    YFSContextReaper(YFSContextManager connManager) {
        _connManager = connManager;
        String sReapTime = InteropResources.getProperty("yfs.context.reaptime");
        try {
            if (!YFCUtils.isVoid(sReapTime)) {
                _delay = Integer.parseInt(sReapTime) * 1000; // Converting to
                // msec
                if (_delay < DELAY) {
                    cat.info(G11N.getString("resources/afc",
                            "yfs.context.reaptime is set to less than 10min., defaulting to 10 minutes."));
                    _delay = DELAY;
                }
            } else {
                _delay = DELAY;
            }
        } catch (NumberFormatException e) {
            cat.fatal(G11N.getString("resources/afc",
                    "yfs.context.reaptime in yfs.properties file is not a valid number, defaulting to 10 min."), e);
            _delay = DELAY;
        }

    }

    public void run() {
        while (true) {
            try {
                // An interrupt only cuts the current pause short; the loop still reaps and carries
                // on, so the thread never exits on its own.
                sleep(_delay);
            } catch (InterruptedException e) {
            }
            _connManager.reapContexts();
        }
    }
}
