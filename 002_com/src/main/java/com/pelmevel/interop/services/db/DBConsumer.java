/*
 * Polls a database table on its own thread and passes each message it reads to a
 * DBContextMediator, committing after each message. The constructor registers the consumer with
 * the mediator, and startService launches run. run loops while isRunning is set, sleeping for the
 * polling interval between passes and calling readTable on each pass. readTable opens a fresh
 * context, reads batches through ImexSource until no further read is allowed or no rows remain,
 * and then closes the context. notifyCommit and notifySuspend work on the ctx field of the current
 * pass, and consumerDone lets stopService wait for the current pass to end.
 */
package com.pelmevel.interop.services.db;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.interop.util.threads.ConditionVar;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;

import java.sql.SQLException;

class DBConsumer implements Service, Runnable {
	private static YFCLogCategory cat = YFCLogCategory.instance(DBConsumer.class);
	private DBContextMediator mediator;
	private DBTransportProperties txnProps;
	private Thread consumerThread;
	/**
	 * Cleared by stopService or notifySuspend; the polling loop and the inner message loop both
	 * check it before going on.
	 */
	private boolean isRunning;
	private YFSContext ctx ;
	/**
	 * Set false at the start of each iteration, which includes the polling sleep, and set back to
	 * true in finally, so stopService waits until the current iteration ends.
	 */
	private ConditionVar consumerDone;
	private boolean _isWaiting = false;
	/**
	 * Together with _isWaiting, records when the last completed read finished. Before any read it
	 * is zero, so timeSpentWaiting then returns the whole current epoch time in milliseconds.
	 */
	private long	_beginWaiting = 0;


	public DBConsumer(DBTransportProperties props, DBContextMediator m) throws MessagingException,ServiceException {
		txnProps = props;
		cat.assertLog(null!=txnProps.getMessageSelector(), "Message selector cannot be null here");
		mediator = m;
		txnProps = props;
		// Starts true, so a wait made before the first iteration returns at once.
		consumerDone = new ConditionVar(true);

		//register for mediation
		mediator.registerService(this);


	}

	public DBTransportProperties getTxnProperties() {
		return txnProps;
	}

	/**
	 * @see com.pelmevel.interop.services.Service#initialize()
	 */
	public void initialize() {

	}
	public void setTxnProperties(DBTransportProperties props) {
		txnProps = props;
	}
	/**
	 * @see com.pelmevel.interop.services.Service#getServiceId()
	 */
	public String getServiceId() {

		return txnProps.getSubFlowName();
	}

	/**
	 * @see com.pelmevel.interop.services.Service#getServiceDescriptor()
	 */
	public ServiceDescriptor getServiceDescriptor() {
		return new DBServiceDescriptor(txnProps);
	}

	/**
	 * @see com.pelmevel.interop.services.Service#startService()
	 */
	public void startService() throws MessagingException {
		// Each call creates a new thread, and stopService interrupts only the thread from the
		// latest call.
		consumerThread = new Thread(this);
		isRunning = true;
		consumerThread.start();

	}

	public void notifyCommit() {
		cat.assertLog(null!=ctx,"YFS Context cannot be null here");
		try
		{
			cat.debug("Commiting the transaction");
			ctx.commit();
		}
		catch(SQLException e)
		{
			cat.fatal(G11N.getString("resources/afc", "SQL Exception while commiting "), e);
		}



	}

	public void notifySuspend() {
		cat.assertLog(null!=ctx,"YFS Context cannot be null here");
		// Clearing the flag ends the inner message loop and the polling loop after the current
		// message; the rollback undoes work not yet committed on this pass's context.
		isRunning = false;
		try
		{
			ctx.rollback();
		}
		catch(SQLException e)
		{
			cat.fatal(G11N.getString("resources/afc", "SQL Exception while rolling back"), e);
		}

	}

	/**
	 * @see com.pelmevel.interop.services.Service#stopService()
	 */
	public void stopService() throws MessagingException {
		isRunning = false;
		cat.debug("waiting for the consumer thread to fall off");
		try {
			// The interrupt ends the polling sleep at once; during readTable the cleared isRunning
			// ends the message loop after the current message.
			consumerThread.interrupt();
			consumerDone.waitForTrue();
		} catch (InterruptedException e) {
			cat.debug("Thread was interrupted perhaps");
		}
		cat.debug("consumer thread has fallen off gracefully");

	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {

		//log registry (for diagnostics)
		Thread.currentThread().setName(Thread.currentThread().getName() + "_" + txnProps.getSubFlowName());
		boolean isAgent = txnProps.getIsAgentApi();
		boolean isFirstTime = true;
		try{
			if(isAgent){
				// The flow is registered under AGENTS or FLOWS, and the outer finally removes it
				// under the same category even when the loop breaks.
				YFCLogRegistry.add("AGENTS",txnProps.getFlowName());
			}else YFCLogRegistry.add("FLOWS",txnProps.getFlowName());

			while(isRunning)
			{
				try
				{
					consumerDone.setFalse();
					// read
					// do polling interval sleep, if it's not the first time into the loop
					if(isFirstTime) isFirstTime = false;
					else Thread.sleep(txnProps.getPollingInterval());
					_isWaiting = false;
					readTable();
					// Marks the end of this pass so that isWaiting and timeSpentWaiting describe
					// the idle time before the next read; a pass that throws leaves _isWaiting
					// false.
					_beginWaiting = System.currentTimeMillis();
					_isWaiting = true;
				}
				catch(MessagingException e)
				{
					// Messaging and service failures are logged and polling goes on with the next
					// cycle; only an interrupt breaks the loop.
					cat.fatal(G11N.getString("resources/afc", "Caught MessagingException"), e);
				}
				catch(ServiceException e)
				{
					cat.fatal(G11N.getString("resources/afc", "Caught Service Exception"), e);
				}
				catch(InterruptedException e)
				{
					cat.debug("Caught Interrupted Exception");
					break;
				}
				finally
				{
					consumerDone.setTrue();
				}
			}
		}
		finally{
			if(isAgent){
				YFCLogRegistry.remove("AGENTS",txnProps.getFlowName());
			} else {
				YFCLogRegistry.remove("FLOWS",txnProps.getFlowName());
			}
		}

	}
	private void readTable() throws MessagingException, ServiceException
	{
		// Cleared first so that a failed context lookup leaves no context from the previous pass
		// for notifyCommit or notifySuspend to act on.
		ctx = null;
		try
		{
			InteropEnvStub env = new InteropEnvStub("DBConsumer","DBConsumer");
			ctx = YFSContextManager.getInstance().getContextFor(env);
		}
		catch(Exception e)
		{
			cat.fatal(G11N.getString("resources/afc", "Could not create YFSContext"), e);
			throw new ServiceException(e.toString());
		}
		ImexSource source = new ImexSource(txnProps, ctx);
		try {
			ImexIterator imIt = source.readTable();

			while (true) {
				cat.assertLog(null!=imIt,"Imex Iterator cannot be null here");
				// A null iterator is logged and ends the pass instead of being dereferenced.
				if(null==imIt)
				{
					cat.fatal(G11N.getString("resources/afc", "Imex Iterator is null , cannot read messages"));
					break;
				}
				try {
					while(imIt.hasNext() && isRunning)
					{
						ServiceMessage msg = (ServiceMessage)imIt.next();

						/*
						 *
						 * If for any reason the msg was retrieved successfully,
						 * But has not been read from the DB successfully, the
						 * msg will be 'null'. This is a possibility in the file based
						 * table implementation, where there is a select, followed by a
						 * returning ( of the rows selected followed by a row select for
						 * update on the table. Since the update will throw an error
						 * on an open file, we log the error and continue processing the
						 * next messages
						 */
						if(null==msg)
						{
							cat.debug("Perhaps retrieved null due to select for update");
							cat.debug("Will continute to the next record");
							continue;
						}

						//time to call the module responsible for notifications
						try
						{
							// A DBServiceExceptionNotification from the mediator is handed to the
							// iterator as its last error, and the commit below still runs for this
							// message.
							mediator.processMessage(this, msg);
						}
						catch(com.pelmevel.interop.services.db.DBServiceExceptionNotification ex)
						{
							Exception lastError = ex.getContainedException();
							imIt.notifyLastError(lastError);
						}

						// Because each message is committed on its own, a later failure in the
						// batch does not undo messages already processed.
						ctx.commit();
					}


				}
				catch(SQLException e)
				{
					// An SQLException from a commit or from the iterator drops the rest of the
					// current batch, but the loop still asks for another batch.
					cat.fatal(G11N.getString("resources/afc", "SQL Exception while commiting perhaps"), e);
				}
				// Another batch is read only when the source allows multiple reads; the pass ends
				// when the consumer is stopped, or when there is no iterator or no further row.
				imIt = source.performMultipleReads() ? source.readTable() : null;
				if(!isRunning || imIt == null || !imIt.hasNext()) break;
			}
		} finally {
			// The context is closed however the pass ends, including when processing throws.
			if(null!=ctx) ctx.close();
		}
	}

	public boolean isWaiting() {
		return _isWaiting;
	}

	public long timeSpentWaiting() {
		return System.currentTimeMillis() - _beginWaiting;
	}

}
