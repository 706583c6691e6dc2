/*
 * Adapts a java.util.concurrent.ExecutorService to PLTExecutorService by forwarding every call to
 * the delegate given at construction. Submission and shutdown calls are logged at verbose level
 * first. Subclasses choose the delegate by passing it to the constructor.
 */
package com.ibm.sterling.afc.concurrent.impl;

import com.ibm.sterling.afc.concurrent.PLTExecutorService;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * This class implements the PLTExecutorService interface by delegating
 * calls to the underlying instance of java.util.concurrent.ExecutorService.
 * This allows for other opportunity to log these calls for tracing flows.
 */
public class ExecutorServiceWrapper implements PLTExecutorService {
	
	public static void main(String[] args){
		System.out.println(new Object());
	}
	
	private static final YFCLogCategory log = YFCLogCategory.instance(ExecutorServiceWrapper.class);
	/**
	 * Set once; the wrapper keeps no state of its own, so its shutdown status is whatever the
	 * delegate reports.
	 */
	private final ExecutorService delegate;
	
	public ExecutorServiceWrapper(ExecutorService delegate){
		log.debug("obtained delegate: " + delegate);
		this.delegate = delegate;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.sterling.afc.concurrent.PLTExecutorService#invokeAll(java.util.Collection)
	 */
	@Override
	public <T> List<Future<T>> invokeAll(	Collection<? extends Callable<T>> tasks) 
	throws InterruptedException {
		
		// The guard keeps tasks.size() and the string building of the task collection from running
		// when verbose logging is off.
		if (log.isVerboseEnabled()){
			log.verbose("PLTExecutorService " + this +  " obtained "
					+ tasks.size() + " tasks to execute in parallel. "
					+ "Tasks: " + tasks);
		}
		return delegate.invokeAll(tasks);
	}

	/* (non-Javadoc)
	 * @see com.ibm.sterling.afc.concurrent.PLTExecutorService#invokeAll(java.util.Collection, long, java.util.concurrent.TimeUnit)
	 */
	@Override
	public <T> List<Future<T>> invokeAll(
			Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) 
	throws InterruptedException {
		
		if (log.isVerboseEnabled()){
			log.verbose("PLTExecutorService " + this +  " obtained "
					+ tasks.size() + " tasks to execute in parallel within " + timeout +
					" " + unit.toString() + ". "
					+ "Tasks: " + tasks);
		}
		// Under the ExecutorService contract, tasks still running when the timeout expires are
		// cancelled before this returns.
		return delegate.invokeAll(tasks, timeout, unit);
	}

	/* (non-Javadoc)
	 * @see com.ibm.sterling.afc.concurrent.PLTExecutorService#shutdown()
	 */
	@Override
	public void shutdown() {
		if (log.isVerboseEnabled())
			log.verbose("PLTExecutorService " + this +  " shutting down");
		// Reached from PLTExecutors.shutdown for every cached service.
		this.delegate.shutdown();
	}

	@Override
	public boolean isShutdown() {
		return this.delegate.isShutdown();
	}

	/* (non-Javadoc)
	 * @see com.ibm.sterling.afc.concurrent.PLTExecutorService#submit(java.util.concurrent.Callable)
	 */
	@Override
	public <T> Future<T> submit(Callable<T> task) {
		if (log.isVerboseEnabled())
			log.verbose("PLTExecutorService " + this +  " obtained task for asynchronous"
					+ " execution:" + task);
		// For an AbstractExecutorService delegate, submit wraps the task in a FutureTask and hands
		// it to execute, so a rejection in execute comes out of this call as
		// RejectedExecutionException.
		return delegate.submit(task);
	}

}
