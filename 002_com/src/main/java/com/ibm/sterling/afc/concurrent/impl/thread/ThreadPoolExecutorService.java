/*
 * Builds a java.util.concurrent.ThreadPoolExecutor from configuration properties and passes it to
 * the ExecutorServiceWrapper superclass. The static getService runs once per constructor call, so
 * each instance owns a separate pool. The rejection policy is picked by name, or treated as a
 * class name to instantiate. The queue type follows the configured size, and
 * DefaultDaemonThreadFactory marks every pool thread as a daemon so idle workers do not keep the
 * JVM alive.
 */
package com.ibm.sterling.afc.concurrent.impl.thread;

import com.ibm.sterling.afc.concurrent.impl.ExecutorServiceWrapper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * PLTExecutorService's implementation based upon java.util.concurrent.ThreadPoolExecutor
 * Features:
 * - threads are marked to be daemons
 * - thread pool size has a configurable lower and upper bound
 * - threads above the lower bound have a configurable keepAliveTime
 *
 */
public class ThreadPoolExecutorService extends ExecutorServiceWrapper {
	private static YFCLogCategory log = YFCLogCategory.instance(ThreadPoolExecutorService.class);

    /**
     * Static because it has to run inside super(...), before the instance exists, and it reads
     * configuration again on every call.
     */
    private static ExecutorService getService() {
        int corePoolSize = YFCConfigurator.getInstance().getIntProperty("threadPool.worker.corePoolSize", 10);
        int maxPoolsize = YFCConfigurator.getInstance().getIntProperty("threadPool.worker.maxPoolSize", 50);
        // Passed to the executor with TimeUnit.MILLISECONDS, so the default of 10000 idles extra
        // threads out after ten seconds.
        long keepAliveTime = YFCConfigurator.getInstance().getLongProperty("threadPool.worker.keepAliveTime", 10000L); //thisis in milliseconds

        RejectedExecutionHandler rejectionHandler;
        String policy = YFCConfigurator.getInstance().getProperty("threadPool.worker.rejectionPolicy", "callerRuns");
        if ("callerRuns".equals(policy)) {
            rejectionHandler = new ThreadPoolExecutor.CallerRunsPolicy();
        } else if ("abort".equals(policy)) {
            rejectionHandler = new ThreadPoolExecutor.AbortPolicy(); //note that even the default policy throws RejectedExecutionException, but this can be created via reflection itself
        } else if ("discard".equals(policy)) {
            rejectionHandler = new ThreadPoolExecutor.DiscardPolicy();
        } else if ("discardOldest".equals(policy)) {
            rejectionHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
        } else {
            // Any name other than the four built-ins is treated as a class name; the cast throws
            // ClassCastException if the created object is not a RejectedExecutionHandler.
            log.debug("using custom rejectionPolicy: " + policy);
            rejectionHandler = (RejectedExecutionHandler) YFSSystem.createInstance(policy);
        }

        // Negative (default -1) gives an unbounded queue, so the executor never grows past
        // corePoolSize. Zero hands tasks straight to threads, so the pool grows up to maxPoolSize
        // and then rejects. Example with size 500: 10 core threads run, the next 500 tasks queue,
        // 40 more threads start, and task 551 goes to the rejection handler.
        int workQueueSize = YFCConfigurator.getInstance().getIntProperty("threadPool.main.workQueueSize", -1);
        final BlockingQueue<Runnable> workQueue;
        if (workQueueSize < 0) {
            workQueue = new LinkedBlockingQueue();
        } else if (workQueueSize == 0) {
            workQueue = new SynchronousQueue();
        } else if (workQueueSize < 1000) { //smaller bounded queues are array-backed
        	workQueue = new ArrayBlockingQueue(workQueueSize);
        } else {
        	workQueue = new LinkedBlockingQueue(workQueueSize);
        }

        log.debug("Creating thread pool with corePoolSize = " + corePoolSize + " maxPoolSize = " + maxPoolsize + " keepAliveTime = " + keepAliveTime + " workQueue = " + workQueue.getClass() + " rejectionHandler = " + rejectionHandler);
        // ThreadPoolExecutor throws IllegalArgumentException if the configured sizes are negative,
        // if max is zero, if max is below core, or if keepAliveTime is negative.
        ExecutorService svc = new ThreadPoolExecutor(corePoolSize, maxPoolsize, keepAliveTime, TimeUnit.MILLISECONDS, workQueue, new DefaultDaemonThreadFactory(), rejectionHandler);
        log.debug("returning executorservice instance: " + svc);
        return svc;
    }

    /**
     * Default impl of ThreadFactory which makes its threads daemon threads.
     */
    private static class DefaultDaemonThreadFactory implements ThreadFactory {
        /**
         * Delegating keeps the default naming and priority; only the daemon flag is changed.
         */
        ThreadFactory delegate = Executors.defaultThreadFactory();

        public Thread newThread(Runnable r) {
            Thread t = delegate.newThread(r);
            t.setDaemon(true);
            return t;
        }
    }

	public ThreadPoolExecutorService() {
        super(getService());
	}
}
