package com.obbenor.tools.logutil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs named tasks each on its own thread and waits for all of them. When one fails, the
 * others are interrupted (they may be waiting on a queue the failed one fed).
 */
public class ThreadStatusMonitor {

	/**
	 * Insertion order is the submission order.
	 */
	private final Map<String, Callable<?>> callables = new LinkedHashMap<String, Callable<?>>();

	public void addCallable(String name, Callable<?> callable) {
		callables.put(name, callable);
	}

	/**
	 * @return true when every task ended without an error
	 */
	public boolean startAndWait() {
		LogAnalyzerLog log = LogAnalyzerLog.getInstance(ThreadStatusMonitor.class);
		// Each task gets its own thread because producers and the consumer block on each other's
		// queues, so a smaller pool could stall. The size is at least 1, as a fixed pool of 0 is
		// rejected.
		ExecutorService pool = Executors.newFixedThreadPool(Math.max(1, callables.size()));
		ExecutorCompletionService<Object> done = new ExecutorCompletionService<Object>(pool);
		Map<Future<Object>, String> names = new LinkedHashMap<Future<Object>, String>();
		for (Map.Entry<String, Callable<?>> e : callables.entrySet()) {
			@SuppressWarnings("unchecked")
			Callable<Object> c = (Callable<Object>) e.getValue();
			names.put(done.submit(c), e.getKey());
		}
		boolean success = true;
		try {
			// One completion is taken per task; the first failure breaks out early.
			for (int i = 0; i < names.size(); i++) {
				Future<Object> f = done.take();
				try {
					f.get();
					log.debug(names.get(f) + " finished");
				} catch (ExecutionException ex) {
					System.err.println(names.get(f) + ": " + ex.getCause());
					success = false;
					pool.shutdownNow();
					break;
				}
			}
		} catch (InterruptedException ex) {
			// An interrupt while waiting counts as failure.
			success = false;
		} finally {
			pool.shutdownNow();
		}
		return success;
	}
}
