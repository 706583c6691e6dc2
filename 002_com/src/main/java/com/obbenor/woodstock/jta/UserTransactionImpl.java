package com.obbenor.woodstock.jta;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.UserTransaction;

/**
 * The user-transaction view of one engine transaction (a TransactionImpl bound to the thread by
 * EngineTransactionManager): begin marks it active, commit and rollback end it and unbind it from
 * the thread.
 */
public class UserTransactionImpl implements UserTransaction {

	/**
	 * Null stands for no transaction; getStatus then reports STATUS_NO_TRANSACTION.
	 */
	private final Transaction transaction;

	public UserTransactionImpl(Transaction transaction) {
		this.transaction = transaction;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	@Override
	public void begin() throws NotSupportedException, SystemException {
		if (transaction == null)
			throw new SystemException("No transaction to begin");
		// a transaction the engine manager has just created is already active
		if (transaction.getStatus() != Status.STATUS_ACTIVE)
			((TransactionImpl) transaction).setStatus(Status.STATUS_ACTIVE);
	}

	@Override
	public void commit() throws RollbackException, HeuristicMixedException, HeuristicRollbackException,
			SecurityException, IllegalStateException, SystemException {
		try {
			transaction.commit();
		} finally {
			// In finally so the thread is unbound even when commit throws; otherwise its next
			// getTransaction would return this ended transaction instead of a new one.
			EngineTransactionManager.getInstance().removeTransaction();
		}
	}

	@Override
	public void rollback() throws IllegalStateException, SecurityException, SystemException {
		try {
			transaction.rollback();
		} finally {
			// In finally for the same reason as in commit: a failed rollback must still unbind the
			// thread.
			EngineTransactionManager.getInstance().removeTransaction();
		}
	}

	@Override
	public void setRollbackOnly() throws IllegalStateException, SystemException {
		transaction.setRollbackOnly();
	}

	@Override
	public int getStatus() throws SystemException {
		return transaction == null ? Status.STATUS_NO_TRANSACTION : transaction.getStatus();
	}

	@Override
	public void setTransactionTimeout(int seconds) throws SystemException {
	}
}
