/*
 * Runs a background thread that sleeps for the configured interval and then handles one task. For
 * that task it locks one task-queue row matching the configured where clause and reads every error
 * dispatch view row whose exception group id equals that row's transaction key, ordered by
 * storefront. It passes each resulting message to the mediator and then deletes the task row. The
 * constructor registers the instance with the mediator, which later calls startService and
 * stopService. A condition variable is false while an iteration runs, so stopService can wait for
 * the current iteration to end.
 */
package com.pelmevel.interop.services.reprocess;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.interop.util.threads.ConditionVar;
import com.pelmevel.shared.dbclasses.InteropErrorDispatchViewDBHome;
import com.pelmevel.shared.dbclasses.YFS_Task_QueueDBHome;
import com.pelmevel.shared.dbi.YFS_Task_Queue;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Collection;
import java.util.Iterator;

class BatchErrorConsumer implements Service, Runnable {

	private YFCLogCategory cat = YFCLogCategory.instance(BatchErrorConsumer.class);

	private ErrorContextMediator mediator;

	/**
	 * Milliseconds slept before each task poll, passed straight to Thread.sleep.
	 */
	private long reprocessErrorInterval;

	private Thread consumerThread;

	/**
	 * Loop flag read by run: startService sets it true and stopService sets it false.
	 */
	private boolean isRunning;

	/**
	 * Starts true, so stopService returns at once if no iteration has begun; run sets it false at
	 * the start of each iteration and true again in its finally block.
	 */
	private ConditionVar consumerDone = new ConditionVar(true);

	/**
	 * Raw where-clause text that getAvailableTask appends unchanged to the task-queue query.
	 */
	private String taskSelector;

	private boolean _isWaiting = false;
	private long _beginWaiting = 0;

	/**
	 * Registering here is what lets the mediator start and stop this consumer and accept its
	 * messages in processMessage.
	 */
	public BatchErrorConsumer(ErrorConfigurationDescriptor cfg, ErrorContextMediator m) throws ServiceException {
		reprocessErrorInterval = cfg.getReprocessErrorInterval();
		mediator = m;
		taskSelector = cfg.getTaskSelector();
		mediator.registerService(this);
	}

	public ServiceDescriptor getServiceDescriptor() {
		cat.fatal(G11N.getString("resources/afc", "This function is not implemented yet"));
		return null;
	}

	public void initialize() {
		// no initialization needed
	}

	public String getServiceId() {
		// Uses Object.toString, so each instance reports its own id.
		return this.toString();
	}

	public void startService() throws ServiceException {
		cat.debug("Will select from YFS_TASK_Q using the selector: ");
		cat.debug(taskSelector);
		// The flag is set before the thread starts, so the first loop check in run sees true.
		isRunning = true;
		consumerThread = new Thread(this);
		consumerThread.start();

	}

	public void stopService() throws ServiceException {

		// Clearing the flag first keeps run from starting another iteration; the interrupt wakes a
		// sleeping thread, and waitForTrue blocks until that iteration's finally block has run.
		isRunning = false;
		cat.info(G11N.getString("resources/afc", "Waiting for the consumer thread to fall off"));

		try {
			consumerThread.interrupt();
			consumerDone.waitForTrue();
		} catch (InterruptedException e) {
			cat.debug("Thread was interrupted perhaps");
		}
		cat.info(G11N.getString("resources/afc", "consumer thread has fallen off gracefully"));
	}

	public void run() {

		while (isRunning) {
			try {
				consumerDone.setFalse();
				/*
				 * When the process tries to stop the dispatcher thread then the thread waits on
				 * a condition to exit before the process proceeds and shuts the machine down. To
				 * facilitate graceful shutdown the thread does not start processing anything
				 * once the flag is set to false.
				 */
				Thread.currentThread().sleep(reprocessErrorInterval);

				// process the next available task from the task queue
				processTasks();

			} catch (InterruptedException e) {
				// An interrupt, normally from stopService, ends the thread; the finally block
				// still sets the condition true first.
				cat.debug("Caught Interrupted Exception");
				return;
			} finally {
				// Runs after every iteration, including the interrupt exit, so a caller blocked in
				// stopService is released.
				consumerDone.setTrue();
			}
		}

	}

	/**
	 * Handles at most one task per call. Any exception is logged and not rethrown, so the loop in
	 * run keeps going, and both contexts are closed in every case.
	 */
	private void processTasks() {
		YFSContext ctx = null;
		YFSContext taskQueueContext = null;
		try {
			InteropEnvStub env = new InteropEnvStub("BatchErrorConsumer", "BatchErrorConsumer");
			ctx = YFSContextManager.getInstance().getContextFor(env);
			// A second context from the same environment keeps the task row's lock and deletion
			// apart from the per-message commits and rollbacks made on ctx.
			taskQueueContext = YFSContextManager.getInstance().getContextFor(env);
			YFS_Task_Queue taskRecord = getAvailableTask(taskQueueContext);
			if (null == taskRecord) {
				cat.debug("Did not fing any available task");
				return;
			}
			// The task's transaction key serves as the exception group id that selects the batch.
			String exceptionGroupId = taskRecord.getTransaction_Key();
			// A task without a group key has nothing to reprocess and is deleted.
			if (YFCCommon.isVoid(exceptionGroupId)) {
				cat.debug("Did not find any available task");
				YFS_Task_QueueDBHome.getInstance().delete(taskQueueContext, taskRecord);
				taskQueueContext.commit();
				return;
			}
			PLTQueryBuilder pltQryBuilder = getBatchSelector(exceptionGroupId);
			cat.debug("Using the following selector for batch reprocess: " + pltQryBuilder.getReadableWhereClause());
			Collection errorViewList = InteropErrorDispatchViewDBHome.getInstance().listWithWhere(ctx, pltQryBuilder,
					Integer.MAX_VALUE);
			if (!errorViewList.isEmpty()) {
				ErrorDispatchIterator errorIt = new ErrorDispatchIterator(ctx, errorViewList);
				while (errorIt.hasNext()) {
					ReprocessErrorMessage m = (ReprocessErrorMessage) errorIt.next();
					// Each message is committed or rolled back on its own: a message whose sub
					// flow the mediator reports as not processable is rolled back and skipped.
					if (mediator.canProcess(m.getSubFlowName())) {
						mediator.processMessage(this, m);
						ctx.commit();
					} else
						ctx.rollback();
				}
			}
			// Reached only without an exception, and also after skipped messages; if an exception
			// occurs, the task row is not deleted and stays in the queue.
			YFS_Task_QueueDBHome.getInstance().delete(taskQueueContext, taskRecord);
			taskQueueContext.commit();

		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc", "Unknown exception while reading error dispatch"), e);
		} finally {
			if (null != ctx)
				ctx.close();
			if (null != taskQueueContext)
				taskQueueContext.close();
		}
	}

	/**
	 * Returns the first candidate that can be reread by key with a for-update select in ctx. A
	 * candidate whose reread throws is logged and the next one is tried. Returns null when nothing
	 * matches or every candidate fails; with three matches where the first throws, the second is
	 * returned and the third is not touched.
	 */
	private YFS_Task_Queue getAvailableTask(YFSContext ctx) {

		PLTQueryBuilder pltQryBuilder = new PLTQueryBuilder();
		pltQryBuilder.append(taskSelector);

		Collection taskList = YFS_Task_QueueDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);

		if (taskList.isEmpty()) {
			cat.debug("No available tasks in the task queue");
			return null;
		}
		Iterator taskIterator = taskList.iterator();
		while (taskIterator.hasNext()) {
			try {
				YFS_Task_Queue candidate = (YFS_Task_Queue) taskIterator.next();
				YFS_Task_Queue lockedCandidate = YFS_Task_QueueDBHome.getInstance().selectWithPKForUpd(ctx,
						candidate.getTask_Q_Key());
				return lockedCandidate;
			} catch (Exception e) {
				cat.debug("Could not retrieve task record", e);
			}

		}
		cat.debug("Could not find any available task");
		return null;
	}

	/**
	 * Builds the where clause EXCEPTIONGROUPID = id ordered by STOREFRONT, so the rows of one
	 * group come back grouped by storefront.
	 */
	private PLTQueryBuilder getBatchSelector(String exceptionGroupId) {

		cat.assertLog(null != exceptionGroupId, "Exception Group ID cannot be null here");

		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendString("EXCEPTIONGROUPID", "=", exceptionGroupId);
		pltQueryBuilder.appendOrderBy(" order by STOREFRONT");
		return pltQueryBuilder;

	}

	public boolean isWaiting() {
		return _isWaiting;
	}

	public long timeSpentWaiting() {
		return System.currentTimeMillis() - _beginWaiting;
	}

}
