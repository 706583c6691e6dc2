package com.pelmevel.yfc.ui;

import java.util.LinkedList;

/**
 * The frame's background thread: runs the queued runnables one after the other until it is
 * stopped. A runnable that fails is reported and the next one runs.
 */
class WorkerThread extends Thread {

    private final LinkedList queue = new LinkedList();
    private boolean stop = false;

    WorkerThread() {
        super("YFCFrame-worker");
        // A daemon thread, so it never keeps the JVM running.
        setDaemon(true);
    }

    synchronized void addRunnable(Runnable r) {
        queue.addLast(r);
        notifyAll();
    }

    synchronized void setStop(boolean flag) {
        stop = flag;
        notifyAll();
    }

    public void run() {
        while (true) {
            Runnable r = null;
            synchronized (this) {
                // The loop guards against spurious wakeups. The stop flag is checked first.
                while (!stop && queue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                        // An interrupt ends the thread, and queued runnables are dropped.
                        return;
                    }
                }
                // Stop takes precedence over the queue: runnables still queued never run.
                if (stop)
                    return;
                r = (Runnable) queue.removeFirst();
            }
            try {
                r.run();
            } catch (Throwable t) {
                // Throwable is caught, so one failing runnable cannot end the thread.
                t.printStackTrace();
            }
        }
    }
}
