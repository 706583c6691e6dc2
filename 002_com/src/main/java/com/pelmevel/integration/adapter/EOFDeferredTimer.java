/*
 * Runs deferred EOF work on one shared daemon java.util.Timer thread, so scheduled callables
 * execute one at a time, never in parallel. A callable that returns Boolean.FALSE is scheduled
 * again; TRUE or null ends it, and an exception is only logged. The singleton also holds the
 * ServiceContextAccess that handlers register and runners read, and shutdown stops all further
 * scheduling.
 */
package com.pelmevel.integration.adapter;

import com.pelmevel.interop.services.ServiceContextAccess;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

class EOFDeferredTimer {
    
    private final static YFCLogCategory cat = YFCLogCategory.instance(EOFDeferredTimer.class);

    private Timer timer;

    private EOFDeferredTimer() {
        // daemon thread
        timer = new Timer("EOFDeferredTimer", true);
    }
    
    private static final EOFDeferredTimer instance = new EOFDeferredTimer();
    
    public static EOFDeferredTimer getInstance() {
        return instance;
    }
    
    /**
     * Converts the delay to milliseconds, which also becomes the retry interval; for example, 300
     * SECONDS gives 300000 ms.
     */
    public void schedule(Callable<Boolean> r, long time, TimeUnit unit) {
        long interval = unit.toMillis(time);
        schedule(r, interval);
    }
    
    /**
     * Wraps the callable in a one-shot TimerTask. A java.util.TimerTask cannot be scheduled twice,
     * so each retry gets a new task.
     */
    private TimerTask newTask(final Callable<Boolean> r, final long interval) { 
        TimerTask task = new TimerTask() {
            
            @Override
            public void run() {
                try {
                    // Tasks already queued can still reach this point, so the flag is checked
                    // again at run time.
                    if (isShutdown) {
                        return;
                    }
                    Boolean isSuccess = r.call();
                    if (Boolean.FALSE.equals(isSuccess)) {
                        // could not complete successfully; reschedule (after 5 mins for one-shot tasks)
                        if (interval == 0) {
                            cat.verbose("Waiting to reschedule task for 300s");
                            schedule(r, 300000);
                        } else {
                            cat.verbose("Rescheduling EOF handling in " + interval + "ms");
                            schedule(r, interval);
                        }
                    }
                } catch (Exception e) {
                    // An exception ends the task without a retry and is logged only when verbose
                    // logging is on.
                    if (cat.isVerboseEnabled()) {
                        cat.verbose("EOF Service execution failed", e);
                    }
                }
            }
        };
        return task;
    }
    
    /**
     * Synchronized with shutdown, so nothing is added after the timer is cancelled; Timer.schedule
     * would throw in that case.
     */
    private void schedule(final Callable<Boolean> r, final long interval) {
        synchronized (this) {
            if (isShutdown) {
                return;
            }
            timer.schedule(newTask(r, interval), interval);
        }
    }

    /**
     * Volatile because run reads it on the timer thread without holding the lock.
     */
    private volatile boolean isShutdown = false;
    public void shutdown() {
        synchronized (this) {
            isShutdown = true;
            timer.cancel();
        }
    }

    /**
     * Set through registerAccess and read by each EOFRunner. While it is null, runners return
     * false and retry.
     */
    private ServiceContextAccess sca;
    
    public void registerAccess(ServiceContextAccess sca) {
        this.sca = sca;
    }
    
    ServiceContextAccess getAccess() {
        return sca;
    }
}
