/*
 * Provides a PLTExecutorService that hands work to an asynchronous EJB found through JNDI. At
 * class load, the static block probes for the bean class and, if it is present, reads its public
 * static containerJarName to build the lookup name. Any failure there is recorded instead of
 * thrown. getInstance builds the single instance, whose EJBDelegate routes execute to the
 * looked-up provider. Before that, ensureAsync checks that the provider runs tasks on another
 * thread and returns before they finish. Every failure on this path surfaces as
 * UnsupportedEnvironmentException.
 */
package com.ibm.sterling.afc.concurrent.impl.ejb;

import com.ibm.sterling.G11N;
import com.ibm.sterling.afc.concurrent.impl.ExecutorServiceWrapper;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class AsyncEJBExecutorService extends ExecutorServiceWrapper {

	private static final YFCLogCategory log = YFCLogCategory
			.instance(AsyncEJBExecutorService.class);
	/**
	 * These finals are assigned in every branch of the static block: null when the bean is absent
	 * or the name lookup failed.
	 */
	private static final String jarname;
	private static final String jndi;
	private static final String ejbClassName = "com.ibm.sterling.afc.ejb.concurrent.impl.AsyncProviderBean";
	/**
	 * True only means the bean class loaded; the JNDI lookup and async check can still fail later
	 * in getAsycProvider.
	 */
	private static final boolean enabled;
	private static final Exception exceptionDuringInit;

	// initialize static fields as needed
	static {
		log.debug("inside static block of " + AsyncEJBExecutorService.class);
		boolean tmpEnabled;
		Class ejbClass = null;
		try {
			log.debug("looking for ejbClass: " + ejbClassName
					+ " to see if async ejb is enabled");
			ejbClass = Class.forName(AsyncEJBExecutorService.ejbClassName);
			log.debug("ejb class definition exists in jvm");
			tmpEnabled = true;
		} catch (ClassNotFoundException e) {
			log.debug("Obtained " + e
					+ " while trying to lookup async provider bean");
			log.debug("async ejb isn't enabled during EAR build");
			tmpEnabled = false;
		}
		enabled = tmpEnabled;

		if (enabled) {
			String tmpJarname;
			String tmpJndi;
			// determine the name of the jar
			Exception tmpExceptionDuringInit;
			try {
				Field jarnameField = ejbClass.getField("containerJarName");
				tmpJarname = (String) jarnameField.get(null);
				// If containerJarName holds "afcejb", the lookup name becomes
				// "java:app/afcejb/AsyncProviderBean".
				tmpJndi = "java:app/" + tmpJarname + "/AsyncProviderBean";
				tmpExceptionDuringInit = null;
			} catch (Exception e) {
				log.error(
						G11N.getString(
								"resources/afc",
								"Got the following exception while trying to determine the jar name. Async EJB will fail."),
						e);
				// Kept instead of thrown so class loading still succeeds; isEnabled stays true,
				// but getAsycProvider rethrows this as the cause.
				tmpExceptionDuringInit = e;
				tmpJarname = null;
				tmpJndi = null;
			}
			exceptionDuringInit = tmpExceptionDuringInit;
			jarname = tmpJarname;
			jndi = tmpJndi;
		} else {
			exceptionDuringInit = null;
			jarname = null;
			jndi = null;
		}
		log.debug("using jarname='" + jarname + "' and ejb jndi lookup name='"
				+ jndi + "'");
	}
	
	/**
	 * Returns the id of whichever thread runs it, which ensureAsync compares against the caller's
	 * id.
	 */
	static class SameThreadCheck implements Callable<Long> {

		@Override
		public Long call() throws Exception {
			final long id = Thread.currentThread().getId();
			log.debug("submitted task's thread id: " + id);
			return id;
		}		
		
	}

	/**
	 * AbstractExecutorService builds submit and invokeAll on top of execute, so only execute,
	 * shutdown and isShutdown need real behaviour here; the termination methods throw
	 * UnsupportedOperationException.
	 */
	private static final class EJBDelegate 
	extends AbstractExecutorService{
		
		AsyncProvider ejb = null;
		
		public EJBDelegate(AsyncProvider ejbProvider){
			ejb = ejbProvider;
		}

		/**
		 * Once true, execute rejects new work; tasks already passed to the bean are not affected.
		 */
		boolean shutdown = false;
		
		@Override
		public void shutdown() {
			log.debug("shutdown() has been called");
			this.shutdown = true;
			
		}

		@Override
		public List<Runnable> shutdownNow() {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean isShutdown() {
			return this.shutdown;
		}

		@Override
		public boolean isTerminated() {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean awaitTermination(long timeout, TimeUnit unit)
				throws InterruptedException {
			throw new UnsupportedOperationException();
		}

		@Override
		public void execute(final Runnable command) {
			if (this.isShutdown()){
				throw new RejectedExecutionException("ExecutorService has been shutdown");
			}
			log.verbose("Runnable submitted for execution: " + command);
			try{
				this.ejb.execute(command);
			}catch (Exception ex){
				// Any failure from the bean becomes RejectedExecutionException, the exception
				// ExecutorService callers expect when a task cannot be accepted.
				throw new RejectedExecutionException("Failed to submit task for execution. Underlying exception: ", ex);
			}
		}
		
	}

	/**
	 * @return true if the async provider bean class was found at class
	 *         initialization, false otherwise
	 */
	public static final boolean isEnabled() {
		return enabled;
	}
	
	private static AsyncEJBExecutorService _instance = null;
	
	public static AsyncEJBExecutorService getInstance() throws UnsupportedEnvironmentException{
		// If construction throws, _instance stays null and a later call tries the whole provider
		// setup again.
		if (_instance == null){
			log.debug("creating new instance of " + AsyncEJBExecutorService.class);
			_instance = new AsyncEJBExecutorService();
		}
		return _instance;
	}

	private AsyncEJBExecutorService() throws UnsupportedEnvironmentException {
		// The provider is fetched and verified before the wrapper exists, so a failed check leaves
		// no instance behind.
		super(new EJBDelegate(getAsycProvider()));
	}

	private static AsyncProvider getAsycProvider()
			throws UnsupportedEnvironmentException {

		AsyncProvider ejb;

		// The checks run in a fixed order: bean present, no exception during static init, JNDI
		// lookup, then the async behaviour test.
		if (AsyncEJBExecutorService.isEnabled() == false) {
			throw new UnsupportedEnvironmentException(
					"Asynchronous EJB backend hasn't been enabled");
		}

		if (AsyncEJBExecutorService.exceptionDuringInit != null) {
			throw new UnsupportedEnvironmentException(
					"Asynchronous EJB backend was disabled due to the following exception during initialization",
					AsyncEJBExecutorService.exceptionDuringInit);
		}

		{
			try {
				ejb = (AsyncProvider) new InitialContext()
						.lookup(AsyncEJBExecutorService.jndi);
			} catch (NamingException e) {
				throw new UnsupportedEnvironmentException(
						"JNDI lookup for the EJB using name='"
								+ AsyncEJBExecutorService.jndi + "' failed");
			}
		}

		// verify that the ejb really executes submitted work asynchronously
		ensureAsync(ejb);
		log.debug("returning ejb instance: " + ejb);
		return ejb;
	}

	private static void ensureAsync(AsyncProvider ejb)
			throws UnsupportedEnvironmentException {
		log.debug("testing async capability");
		try {
			{
				log.debug("current thread id: " + Thread.currentThread().getId());
				final RunnableFuture<Long> rf1 = new FutureTask<Long>(
						new SameThreadCheck());
				// rf1.get() below waits with no timeout until the bean has actually run the task.
				ejb.execute(rf1);
				// the submitted task must not run on the caller's thread
				if (rf1.get().equals(new Long(Thread.currentThread().getId()))) {
					throw new UnsupportedEnvironmentException(
							"Submitted task running on the same thread as the client. Async doesn't work");
				}

			}

			// Run another future and check that it hasn't completed by the
			// time ejb.execute(rf2) returns.
			{
				// Second check: the task counts down the latch, then waits up to 10 seconds on
				// lock. If execute ran it inline, execute would return only after that wait, with
				// rf2 already done.
				final Object lock = new Object();
				final CountDownLatch jobStarted = new CountDownLatch(1);
				final RunnableFuture<Void> rf2 = new FutureTask(
						new Callable<Void>() {
							@Override
							public Void call() throws Exception {
								synchronized (lock) {
									jobStarted.countDown();
									log.debug("starting a wait for 10 seconds");
									lock.wait(10000);
								}
								return null;
							}
						});

				ejb.execute(rf2);

				if (rf2.isDone()) {
					throw new UnsupportedEnvironmentException(
							"Async capability check failed");
				}
				
				log.debug("the future wasn't completed. async seems to be working");

				// issue a notify() after the test has ended so the waiting
				// thread doesn't sit out the whole wait.

				jobStarted.await();

				// wake up the waiting thread
				synchronized (lock) {
					// The task calls countDown while holding lock and releases it only by entering
					// wait, so once the caller gets the lock the task is already waiting and this
					// notify is not missed.
					lock.notify();
					log.debug("lock was notified");
				}
			}
		} catch (UnsupportedEnvironmentException e) {
			// rethrow unchanged instead of wrapping it in the generic catch
			throw e;
		} catch (Exception e) {
			// Wraps anything else, for example the ExecutionException or InterruptedException from
			// rf1.get() or the latch, so callers see a single exception type.
			throw new UnsupportedEnvironmentException(
					"Exeception occurred while verifying Async EJB capability",
					e);
		}
	}

}
