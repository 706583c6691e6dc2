package com.ibm.sterling.afc.concurrent;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * The platform's executor-service: the part of java.util.concurrent.ExecutorService that the
 * platform hands out through PLTExecutors (tasks submitted one at a time, or a collection run in
 * parallel and waited for).
 */
public interface PLTExecutorService {

	/**
	 * Same signatures as ExecutorService, so an implementation can hand the calls to a
	 * java.util.concurrent executor.
	 */
	public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
			throws InterruptedException;

	/**
	 * timeout is counted in unit.
	 */
	public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout,
			TimeUnit unit) throws InterruptedException;

	public <T> Future<T> submit(Callable<T> task);

	public void shutdown();

	public boolean isShutdown();
}
