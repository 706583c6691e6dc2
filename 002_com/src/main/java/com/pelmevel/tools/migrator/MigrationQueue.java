package com.pelmevel.tools.migrator;

import java.util.LinkedList;
import java.util.List;

/**
 * The task queue between a MultiThreadedMigrator and its worker threads. The migrator adds a
 * batch and waits on the queue until it is empty; each worker takes tasks with nextTask, which
 * marks it free while it waits and busy once it holds a task, and returns null once the queue is
 * closed and empty. The first exception a worker or the migrator records stays on the queue.
 */
public class MigrationQueue {
    /**
     * Tasks are handed out first in, first out.
     */
    private final LinkedList tasks = new LinkedList();
    private boolean closed = false;
    private Exception exception = null;

    public synchronized void addTasks(List newTasks) {
        tasks.addAll(newTasks);
        notifyAll();
    }

    public synchronized boolean hasMoreTasks() {
        return !tasks.isEmpty();
    }

    public Object nextTask(MultiThreadedMigrator.MigrationThread worker) {
        // Marked free before taking the lock, so a worker waiting on the queue counts as free.
        worker.markFree(true);
        synchronized (this) {
            while (tasks.isEmpty() && !closed) {
                try {
                    // The wait is timed, so a missed notify only delays the worker by the timeout.
                    // The loop checks the condition again after every wake-up.
                    wait(getTimeOut());
                } catch (InterruptedException e) {
                    // look again
                }
            }
            // Reached empty only once the queue is closed; null tells the worker to stop. Tasks
            // still queued at close are handed out first.
            if (tasks.isEmpty()) {
                return null;
            }
            // Marked busy under the lock before the task is removed, so whoever sees the queue
            // empty also sees this worker busy.
            worker.markFree(false);
            Object task = tasks.removeFirst();
            if (tasks.isEmpty()) {
                // Wakes the migrator waiting for the batch to drain. Waiting workers wake too and
                // go back to waiting.
                notifyAll();
            }
            return task;
        }
    }

    public synchronized void closeQueue() {
        closed = true;
        notifyAll();
    }

    public long getTimeOut() {
        return MultiThreadedMigrator.TIMEOUT;
    }

    public synchronized void setException(Exception e) {
        // Only the first exception is kept; later ones are dropped.
        if (exception == null) {
            exception = e;
        }
    }

    public synchronized boolean hasException() {
        return exception != null;
    }

    public synchronized Exception getException() {
        return exception;
    }
}
