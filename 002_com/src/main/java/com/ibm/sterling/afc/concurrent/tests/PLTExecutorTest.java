/*
 * Runs diagnostic checks against a PLTExecutorService: capacity, class visibility from pool
 * threads, and invokeAll behaviour. testCapacity submits tasks that park on a shared lock while a
 * BlockageMonitor thread times each submit. The loop stops when a submit blocks, throws
 * RejectedExecutionException, or reaches 10000 submissions. halt then wakes the parked tasks by
 * setting stopped under the lock. The two counters, the lock and the stopped flag are shared by
 * every TestCallable. Once halt has run, stopped stays true, so tasks submitted afterwards by the
 * same tester return immediately.
 */
package com.ibm.sterling.afc.concurrent.tests;

import com.ibm.sterling.G11N;
import com.ibm.sterling.afc.concurrent.PLTExecutorService;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tests capacity, classpath visibility and invokeAll behaviour of a
 * PLTExecutorService.
 *
 */
public class PLTExecutorTest {
	private static final YFCLogCategory log = YFCLogCategory.instance(PLTExecutorTest.class);

	/**
	 * Counts TestCallables currently waiting on the lock; it is static so a new tester can see
	 * tasks left over from an earlier one.
	 */
	static AtomicInteger runctr = new AtomicInteger(0);
	/**
	 * All TestCallables wait here; the monitor notifies one on a block, and halt notifies all.
	 */
	Object lock = new Object();

	/**
	 * Ends up holding the number of tasks that were running at once, because a task decrements it
	 * only when it is woken before stopped is set.
	 */
	AtomicInteger  maxRunctr = new AtomicInteger(0) ;

	AtomicBoolean stopped = new AtomicBoolean(false);

	BlockageMonitor bm;

	TestResult tr = new TestResult();

	PLTExecutorService es;

	public PLTExecutorTest(PLTExecutorService es) {
		this.es = es;

		// The monitor is handed the same lock, so it can release one parked task when a submit
		// stalls.
		bm = new BlockageMonitor (lock, this);
		// The anonymous subclass initializer marks the monitor thread daemon and starts it.
		new Thread(bm) {{setDaemon(true);start();}};

		//setup the "clean" flag: that tasks arent running
		if (runctr.get() != 0) {
			tr.setUnclean();
			runctr = new AtomicInteger(0); //reset the runctr and work around the problem
		}

	}

	/**
	 * Each pass brackets one submit with startSubmit/endSubmit, so the monitor can measure how
	 * long the submit took.
	 */
	public TestResult testCapacity() {
		log.info(G11N.getString("resources/afc", "capacity test started..."));

		int submitctr = 0;
		while (true) {
			Callable<Void> task = new TestCallable(maxRunctr, runctr, lock, stopped);

			try {
				log.verbose(G11N.getString("resources/afc", "starting task: {1}", new String[] {task.toString()}));
				// Must come before submit; it waits until the monitor thread holds its locks and
				// then starts its 5000ms timer.
				bm.startSubmit(task);
				log.verbose(G11N.getString("resources/afc", "monitor notified for task start: {1}",new String[] {task.toString()}));
				try {
					es.submit(task);
					log.verbose("submitted task: "  +  task );
				} catch (Throwable e) {
					if (bm.isUnyieldingBlock()) {
						tr.setUnyieldingBlock();
						break;
					}
					//this inner catch clause just ensures that the task is cleared, since it isnt being handed
					//over to the wrapped executorservice
					bm.endSubmit(task);
					log.verbose(G11N.getString("resources/afc", "monitor notified of task end: {1}",new String[] {task.toString()}));
					throw e;
				}
				// Reached only after submit returns; if the monitor already judged the block
				// unyielding, it has called halt itself, so endSubmit is skipped.
				if (bm.isUnyieldingBlock()) {
					tr.setUnyieldingBlock();
					break;
				} else {
					bm.endSubmit(task);
					log.verbose(G11N.getString("resources/afc", "monitor notified of task end: {1}",new String[] {task.toString()}));
				}
				// Set when a submit took at least 5000ms but finished after the monitor released
				// one parked task.
				if (bm.wasBlocked()) {
					log.info(G11N.getString("resources/afc", "block detected"));
					tr.setBlocked();
					break;
				}
				submitctr++;
				log.verbose(""+ submitctr);
				// Cap on submissions; storing it as the limit makes toString leave out the buffer
				// size.
				if (submitctr == 10000) {
					tr.setLimit(submitctr);
					break;
				}
			} catch (RejectedExecutionException ex) {
				tr.setException(ex);
				break;
			}
		}

		//if the ones submitted over the bounds didnt go in, there might be unfinished jobs: call halt() to stop and flush them
		if (!tr.isUnyieldingBlock()) {
			// In the unyielding case the monitor thread has already run halt.
			halt();
		}

		// Example with 10 threads, a queue of 20 and the abort policy: 30 submits succeed and the
		// 31st is rejected, giving parallelism 10 and buffer 30 - 10 = 20.
		tr.setParallelism(maxRunctr.intValue());
		tr.setBuffer(submitctr - tr.getParallelism());
		return tr;
	}

	/**
	 * Stops the monitor, waits until no new tasks are starting, releases every parked task, then
	 * polls until the live count drops to zero. It is called both by testCapacity and from the
	 * monitor thread.
	 */
	public void halt() {
		log.info(G11N.getString("resources/afc", "halting test..."));
		bm.halt();  //stop the monitor
		int oldval = 0;
		// Sleeps in 3000ms steps and repeats while the count rose during the sleep, because
		// executor threads may still be picking up queued tasks.
		do {
			oldval = runctr.intValue();
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		} while (runctr.intValue() > oldval );//if the runctr has *increased* (because of an executor thread starting task) then wait for it again

		int currctr;
		// Setting stopped inside the same lock the tasks wait on ensures every woken task sees it,
		// so maxRunctr keeps its peak value.
		synchronized (lock) { //wake all waiting tasks so they stop
			stopped.set(true);
			lock.notifyAll();
		}
		// Queued tasks that start after this point see stopped and return without counting, so
		// only parked tasks keep the loop going.
		while ((currctr = runctr.get()) > 0) { //wait for the rest of the threads to stop
			log.info(G11N.getString("resources/afc", "waiting 1000ms for {1} remaining tasks to stop", new String[] { Integer.toString(currctr)}));

			try {Thread.sleep(1000);} catch (InterruptedException e) {throw new RuntimeException(e);}
		}

		log.info(G11N.getString("resources/afc", "test halted"));
	}

	/**
	 * Mutable holder that testCapacity fills in; toString reports unyielding, blocked, limit and
	 * exception in that order of priority.
	 */
	public static class TestResult {
		boolean blocked = false;
		boolean unclean = false;
		int limit = 0;
		Exception e;

		public boolean isBlocked() {
			return blocked;
		}

		boolean unyieldingBlock = false;
		public void setUnyieldingBlock() {
			unyieldingBlock = true;
		}
		public boolean isUnyieldingBlock() {
			return unyieldingBlock;
		}

		public void setUnclean () {
			unclean = true;
		}
		public boolean isUnclean() {
			return unclean;
		}

		public void setBlocked() {
			blocked = true;
		}

		public int getLimit() {
			return limit;
		}

		public void setLimit(int l) {
			limit = l;
		}

		public Exception getException() {
			return e;
		}
		public void setException(Exception e) {
			this.e = e;
		}

		int parallelism = 0;
		public void setParallelism(int parallelism) {
			this.parallelism = parallelism;
		}
		public int getParallelism() {
			return parallelism;
		}

		int buffer = 0;
		public void setBuffer(int buffer) {
			this.buffer = buffer;
		}
		public int getBuffer() {
			return buffer;
		}

		public String toString() {
			return toString(System.getProperty("line.separator"));
		}

		public String toString(String newline) {
			StringBuilder sb = new StringBuilder();

			if (isUnclean()) {
				sb.append("WARNING: Tasks submitted from previous run havn't completed. The results may not be accurate")
					.append(newline).append(newline);
			}

			sb.append("Parallelism: " + getParallelism()).append(newline);
			// When the 10000-submission limit was hit, the buffer figure only reflects where the
			// loop stopped, so it is not printed.
			if (getLimit() == 0) { //confidently show the runctr buffer
				sb.append("Buffer size: " + getBuffer()).append(newline);
			}

			sb.append("The PLTExecutorService ");
			if (isUnyieldingBlock()) {
				sb.append("blocked in an unyielding fashion. The underlying framework might be doing its own management, making the above results unreliable during real usage");
			} else if (isBlocked()) {
				sb.append("blocked once its capacity was reached").append(newline);
			} else if (getLimit() > 0) {
				sb.append("did not reach capacity limits even with " + getLimit() + " jobs submitted")
					.append(newline);
			} else if (getException() != null) {
				sb.append("threw the following exception once the capacity was reached: ").append(newline);
				StringWriter sw = new StringWriter();
				PrintWriter st = new PrintWriter(sw);
				getException().printStackTrace(st);
				sb.append(sw).append(newline);
				st.close();
			}
			return sb.toString();
		}
	}

	/**
	 * Blocks on the shared lock until notified, incrementing both counters on entry; a task
	 * started after halt returns at once without touching them.
	 */
	private static class TestCallable implements Callable<Void> {
		AtomicInteger ctr = null;
		AtomicInteger maxctr = null;
		AtomicBoolean stopped = null;
		Object lock = null;
		TestCallable(AtomicInteger maxctr, AtomicInteger ctr, Object lock, AtomicBoolean notified) {
			this.maxctr = maxctr;
			this.ctr = ctr;
			this.lock = lock;
			this.stopped = notified;
		}
		public Void call() throws Exception {
			if (stopped.get()) {
				return null;
			}

			ctr.incrementAndGet();
			maxctr.incrementAndGet();

			synchronized (lock) {
				lock.wait();
			}

			// Only a task released by the monitor's single notify lowers maxctr; tasks released by
			// halt leave it counted toward parallelism.
			if (!stopped.get()) {
				maxctr.decrementAndGet();
			}
			ctr.decrementAndGet();

			return null;
		}
	}

	/**
	 * Submits three jobs in sequence and waits for each one. An ExecutionException marks that
	 * check as failed and moves on to the next, while any other throwable makes the whole method
	 * return false.
	 */
	public boolean testClasspath() {
		try {
			boolean failed = false;
			//test to see if this class is accessible
			log.info(G11N.getString("resources/afc", "Testing if this class is accessible from within the ejb"));
			final String testerClassname = PLTExecutorTest.this.getClass().getName();
			// Resolves this tester's class by name from inside a pool thread.
			Future<Void> f1 = es.submit(new Callable<Void>() {
				public Void call() throws Exception {
					log.info(G11N.getString("resources/afc", "test to see if {1} was accessible. Got :{2}", new String[] {testerClassname, Class.forName(testerClassname).toString()}));
					return null;
				}
			});

			try {
				f1.get();
				log.info(G11N.getString("resources/afc", "test successful!"));
			} catch (ExecutionException e) {
				log.error(G11N.getString("resources/afc", "test failed"), e);
				failed = true;
			}

			log.info(G11N.getString("resources/afc", "Testing if install_foundation.jar's Manager class is accessible"));
			// Manager's name is resolved the same way, checking a class outside this one's own
			// package tree.
			final String anotherJarClassName = Manager.class.getName();  //this is another jar
			Future<Void> f2 = es.submit(new Callable<Void>() {
				public Void call() throws Exception {
					log.info(G11N.getString("resources/afc", "test to see if {1} was accessible. Got :{2}", new String[] {anotherJarClassName, Class.forName(anotherJarClassName).toString()}));
					return null;
				}
			});

			try {
				f2.get();
				log.info(G11N.getString("resources/afc", "test successful!"));
			} catch (ExecutionException e) {
				log.error(G11N.getString("resources/afc", "test failed"), e);
				failed = true;
			}

			log.info(G11N.getString("resources/afc", "Composite test: submit a job that accesses this jar's class, that internally uses install_foundation's Manager"));
			// ClassPathTester links to Manager directly through getVendor instead of by name.
			Future<Void> f3 = es.submit(new ClassPathTester());
			try {
				f3.get();
				log.info(G11N.getString("resources/afc", "test successful!"));
			} catch (ExecutionException e) {
				log.error(G11N.getString("resources/afc", "test failed"), e);
				failed = true;
			}
			return !failed;
		} catch (Throwable th) {
			th.printStackTrace();
			return false;
		}
	}

	public static class ClassPathTester implements Callable<Void> {
		public Void call() throws Exception  {
			log.info(G11N.getString("resources/afc", "test to see if Manager is accessible: the vendor reported by it is: {1}", new String[] {Manager.getVendor()}));
			return null;
		}
	}

	/**
	 * invokeAll waits for all five tasks to finish, so the counter must read exactly 5 when it
	 * returns.
	 */
	public boolean testInvokeAllSimple() {
		log.info(G11N.getString("resources/afc", "testing a simple positive usecase for invokeAll"));
		try {
			final AtomicInteger ctr = new AtomicInteger();

			es.invokeAll(
					new ArrayList<Callable<Void>>() {{
						for (int i=0; i<5;i++) {
							add(new Callable<Void>() {
								public Void call () throws Exception {
									ctr.incrementAndGet();
									return null;
								}
							});
						}
					}}
					);

			if (ctr.get() == 5) {
				log.info(G11N.getString("resources/afc", "test successful"));
				return true;
			} else {
				log.error(G11N.getString("resources/afc", "expected 5, got {1} in here", new String[]{Integer.toString(ctr.get())}));
				return false;
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The futures come back in collection order: index 0 is t1, 1 is t2, 2 is t3, 3 is t4 and 4 is
	 * t5. A correct service therefore cancels only index 0, while indexes 2 and 4 hold
	 * TestFailureException as their cause.
	 */
	public boolean testInvokeAllComplex() {
		log.info(G11N.getString("resources/afc", "Testing mixed usecase for invokeAll"));
		log.info(
				G11N.getString("resources/afc", "InvokeAll will wait for 3000ms. ") + 
				G11N.getString("resources/afc", "Tasks 5 and 3 will fail immediately. ") + 
				G11N.getString("resources/afc", "Tasks 2 and 4 will sleep for 1000ms. ") + 
				G11N.getString("resources/afc", "Task 1 will sleep for 10000ms. ") + 
				G11N.getString("resources/afc", "The test should ensure that invokeAll returns in around 3000ms. ") + 
				G11N.getString("resources/afc", "It should also test that tasks 5 and 3's get() throws the same exception. ") + 
				G11N.getString("resources/afc", "Task 1 should have been cancelled, but no other task should have been cancelled. ")
				);

		boolean testFailed;

		try {
			final AtomicBoolean wasT1Interrupted = new AtomicBoolean(false);

			//task 1 will be the one that takes the most time. expect it to be cancelled
			Callable<Void> t1 = new Callable<Void>() {
				public Void call() throws Exception {
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						wasT1Interrupted.set(true);
						log.info(G11N.getString("resources/afc", "task 1 was interrupted"));
					}
					return null;
				}
			};

			//tasks 3 and 5 will throw exceptions out straight
			class FailingCallable implements Callable<Void> {
				class TestFailureException extends Exception {}
				public Void call() throws Exception {
					throw new TestFailureException();
				}
			}
			Callable<Void> t5 = new FailingCallable();
			Callable<Void> t3 = new FailingCallable();

			//one would expect tasks 2 and 4 to not have been cancelled after the invokeAll returns
			class SleepingCallable implements Callable<Boolean> {
				public Boolean call() throws Exception  {
					Thread.sleep(1000);
					return new Boolean(true);
				}
			};

			Callable<Boolean> t2 = new SleepingCallable();
			Callable<Boolean> t4 = new SleepingCallable();

			testFailed = false;
			long startTime = System.currentTimeMillis();

			@SuppressWarnings("serial")
			Collection<? extends Callable<Object>> col = new ArrayList<Callable<Object>>() {{add((Callable) t1); add((Callable) t2); add((Callable) t3);add((Callable) t4);add((Callable) t5);}};

			List<Future<Object>> futures = es.invokeAll(col, 3000, TimeUnit.MILLISECONDS);
			long endTime = System.currentTimeMillis();
			log.info(G11N.getString("resources/afc", "invokeAll started at: {1} and finished at: {2}", new String[] {Long.toString(startTime), Long.toString(endTime)}));
			try {
				futures.get(0).get();
				log.error(G11N.getString("resources/afc", "Expected CancellationException, but seems that the job went till completion"));
				testFailed = true;
			} catch (ExecutionException e){
				log.error(G11N.getString("resources/afc", "Expected CancellationException, got {1} instead", new String[] {e.toString()}));
				testFailed = true;
			} catch (CancellationException e) {
				log.info(G11N.getString("resources/afc", "got CancellationException: {1} as expected", new String[] { e.toString()}));
			}

			if (wasT1Interrupted.get()) {
				log.info(G11N.getString("resources/afc", "task 1 was interrupted as expected"));
			} else{
				log.error(G11N.getString("resources/afc", "task 1 was not interrupted as expected"));
				testFailed = true;
			}

			try {
				if ((Boolean) futures.get(1).get()) {
					log.info(G11N.getString("resources/afc", "task 2 ran successfully"));
				}
				if ((Boolean) futures.get(3).get()) {
					log.info(G11N.getString("resources/afc", "task 4 ran successfully"));
				}
			} catch (ExecutionException e) {
				log.error(G11N.getString("resources/afc", "Got exception: {1} where none was expected", new String[] {e.toString()}));
				testFailed = true;
			} catch (CancellationException e) {
				log.error(G11N.getString("resources/afc", "Got CancellationException: {1}. The task should not have been cancelled", new String[] {e.toString()}));
				testFailed = true;
			}

			try {
				futures.get(2).get();
				log.error(G11N.getString("resources/afc", "task 3 should have failed. it hasn't."));
				testFailed = true;
			} catch (ExecutionException e) {
				// The cause is checked by type, so a failure from any other source counts as a
				// failed test.
				if (e.getCause() instanceof FailingCallable.TestFailureException) {
					log.info(G11N.getString("resources/afc", "task 3 failed, as expected, with exception: {1}", new String[] {e.getCause().toString() }));
				} else {
					log.error(G11N.getString("resources/afc", "task 3 failed, but with an unexpected exception: {1}", new String[] {e.getCause().toString() }));
					testFailed = true;
				}
			} catch (CancellationException e) {
				log.error(G11N.getString("resources/afc", "Got CancellationException: {1}. The task should not have been cancelled", new String[] { e.toString()}));
				testFailed = true;
			}

			//same for task 5
			try {
				futures.get(4).get();
				log.error(G11N.getString("resources/afc", "task 5 should have failed. it hasn't."));
				testFailed = true;
			} catch (ExecutionException e) {
				if (e.getCause() instanceof FailingCallable.TestFailureException) {
					log.info(G11N.getString("resources/afc", "task 5 failed, as expected, with exception: {1}", new String[] {e.getCause().toString() }));
				} else {
					log.error(G11N.getString("resources/afc", "task 5 failed, but with an unexpected exception: {1}", new String[] {e.getCause().toString() }));
					testFailed = true;
				}
			} catch (CancellationException e) {
				log.error(G11N.getString("resources/afc", "Got CancellationException: {1}. The task should not have been cancelled", new String[] { e.toString()}));
				testFailed = true;
			}

			// Allows 500ms over the 3000ms invokeAll timeout for scheduling and cancellation.
			if (endTime - startTime > 3500) {
				log.error(G11N.getString("resources/afc", "The test took: {1} ms whereas it should not have taken more than 3500ms", new String[] {Long.toString((endTime-startTime))}));
				testFailed = true;
			}

			if (!testFailed) {
				log.info(G11N.getString("resources/afc", "test succeeded!"));
			}

			return !testFailed;
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
