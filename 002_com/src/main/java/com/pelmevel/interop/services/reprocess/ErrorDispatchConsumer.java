package com.pelmevel.interop.services.reprocess;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.interop.util.threads.ConditionVar;
import com.pelmevel.shared.dbclasses.InteropErrorDispatchViewDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collection;

/**
 * The consumer that is responsible for consuming from the error dispatch
 * table.<br>
 * 
 * <p>
 * The consumer can be marked to read only certain types of messages by giving a
 * message selector in the ErrorConfiguration descriptor. The selector is
 * appended to the query used to list the error dispatch records.
 * </p>
 * 
 * <i>Also see: ErrorConfigurationDescriptor </i>
 * 
 */

class ErrorDispatchConsumer extends Thread implements Service {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(ErrorDispatchConsumer.class);

	private String errorDispatchTableName;

	private String messageSelector;

	private long reprocessErrorInterval;

	private ErrorContextMediator mediator;

	private Thread consumerThread;

	private ConditionVar consumerDone = new ConditionVar(true);

	private boolean isRunning;

	private boolean _isWaiting = false;

	private long _beginWaiting = 0L;

	public ErrorDispatchConsumer(ErrorConfigurationDescriptor cfg,
			ErrorContextMediator m) throws MessagingException,
			ServiceException {

		errorDispatchTableName = cfg.getErrorDispatchTableName();
		messageSelector = cfg.getMessageSelector();
		reprocessErrorInterval = cfg.getReprocessErrorInterval();
		mediator = m;
		mediator.registerService(this);
	}

	public ServiceDescriptor getServiceDescriptor() {
		cat
				.fatal(G11N.getString("resources/afc",
						"This function is not implemented yet"));
		return null;
	}

	public void initialize() {
	}

	/**
	 * Returns a string identifier for this service. All consumers on Error
	 * Dispatch are treated alike and they pick up entities only based on the
	 * selector. So the service Id is just the toString().
	 */
	public String getServiceId() {
		return toString();
	}

	/**
	 * Will start the server thread and will immediately return execution
	 * control to the client.
	 */
	public void startService() throws ServiceException {
		cat.debug("Will select from Error Dispatch using the selector: "
				+ messageSelector);
		isRunning = true;
		// A second thread runs this object's run(); the Thread this class extends is never itself
		// started here.
		consumerThread = new Thread(this);
		consumerThread.start();

	}

	public void stopService() throws ServiceException {
		isRunning = false;
		cat.info(G11N.getString("resources/afc",
				"Waiting for the consumer thread to fall off"));
		try {
			// The interrupt cuts the sleep short; clearing isRunning alone would leave the thread
			// asleep for up to a full interval.
			consumerThread.interrupt();
			// The flag starts true, so stopping a consumer whose thread never ran returns at once.
			consumerDone.waitForTrue();
		} catch (InterruptedException e) {
			cat.debug("Thread was interrupted perhaps");
		}
		cat.info(G11N.getString("resources/afc",
				"consumer thread has fallen off gracefully"));
	}

	/**
	 * This is where the actual action goes.<br>
	 * Read from the ErrorDispatch Table, form a ServiceMessage and dispatch it
	 */
	public void run() {
		while (isRunning) {
			try {
				// The flag is cleared for the whole sleep-and-read pass and set again in finally,
				// so stopService blocks until any pass in progress has ended.
				consumerDone.setFalse();
				// The sleep comes before the first read, so the table is first polled one full
				// interval after start, and an interrupt during the sleep exits the loop.
				Thread.currentThread().sleep(reprocessErrorInterval);
				readErrorDispatchTable();
			} catch (InterruptedException e) {
				cat.debug("Caught Interrupted Exception");
				break;
			} finally {
				consumerDone.setTrue();
			}
		}
	}

	private static final int fetchCount = 50;

	private void readErrorDispatchTable() {

		String transactionId = null;
		YFSContext ctx = null;

		try {

			InteropEnvStub env = new InteropEnvStub("ErrorReprocessConsumer",
					"ErrorReprocessConsumer");

			ctx = YFSContextManager.getInstance().getContextFor(env);

			PLTQueryBuilder pltQryBuilder = new PLTQueryBuilder();

			// The selector from the descriptor is the whole where clause, so it decides which rows
			// this consumer reads.
			pltQryBuilder.append(messageSelector);

			// Each pass reads at most fetchCount (50) rows; any more are left for later passes.
			Collection errorViewList = InteropErrorDispatchViewDBHome
					.getInstance().listWithWhere(ctx, pltQryBuilder, fetchCount);

			cat
					.assertLog(null != errorViewList,
							"Error View list cannot be null here");

			if (errorViewList.isEmpty()) {
				return;
			}

			ErrorDispatchIterator errorIt = new ErrorDispatchIterator(ctx,
					errorViewList);

			while (errorIt.hasNext()) {

				ReprocessErrorMessage m = (ReprocessErrorMessage) errorIt.next();

				// A message the mediator accepts is committed with its delete and row lock; a
				// rejected one is rolled back, so its row stays in the table for a later pass.
				if (mediator.canProcess(m.getSubFlowName())) {
					mediator.processMessage(this, m);
					ctx.commit();
				} else {
					ctx.rollback();
				}
			}
		} catch (Exception e) {
			cat.fatal(G11N.getString("resources/afc",
					"Unknown exception while reading error dispatch"), e);
		} finally {
			if (null != ctx) {
				ctx.close();
			}
		}
	}

	public boolean isWaiting() {
		return _isWaiting;
	}

	/**
	 * Returns the time elapsed since waiting began
	 */
	public long timeSpentWaiting() {
		// Elapsed milliseconds measured from _beginWaiting, which is 0 unless set, giving the full
		// epoch time.
		return System.currentTimeMillis() - _beginWaiting;
	}

}
