package com.obbenor.woodstock.jta;

import com.obbenor.woodstock.workflow.WorkFlowException;

import javax.transaction.Transaction;

/**
 * The engine's own transaction manager: one transaction per thread, which can be suspended and
 * resumed.
 */
public interface TransactionManager {

	boolean threadHasTransaction();

	/**
	 * The calling thread's transaction, made when it has none.
	 */
	Transaction getTransaction();

	/**
	 * A new transaction for the calling thread; fails when it already has one.
	 */
	Transaction getNewTransaction() throws WorkFlowException;

	/**
	 * Detaches the thread's transaction and returns it; resume takes no argument, so the manager
	 * keeps the suspended one.
	 */
	TransactionImpl suspend() throws IllegalStateException;

	void resume() throws IllegalStateException;

	/**
	 * Unbinds the thread's transaction without ending it.
	 */
	void removeTransaction();
}
