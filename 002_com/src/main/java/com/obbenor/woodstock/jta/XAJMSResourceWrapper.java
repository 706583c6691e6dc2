package com.obbenor.woodstock.jta;

import javax.jms.JMSException;
import javax.jms.QueueSession;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Lets a transacted JMS queue session take part in an engine transaction, as XAResourceWrapper
 * does for a JDBC connection: it cannot prepare, so prepare votes yes, and commit and rollback
 * commit or roll back the session.
 */
public class XAJMSResourceWrapper implements XAResource {

	private final QueueSession session;
	private int timeout = 0;

	public XAJMSResourceWrapper(QueueSession session) {
		this.session = session;
	}

	private static XAException xaError(JMSException e) {
		XAException xe = new XAException(XAException.XAER_RMERR);
		xe.initCause(e);
		return xe;
	}

	/**
	 * The session is transacted on its own, so start, end and forget have nothing to attach or
	 * release.
	 */
	@Override
	public void start(Xid xid, int flags) throws XAException {
	}

	@Override
	public void end(Xid xid, int flags) throws XAException {
	}

	@Override
	public int prepare(Xid xid) throws XAException {
		// The session cannot prepare, so it always votes yes; its commit can still fail after that
		// vote.
		return XA_OK;
	}

	@Override
	public void commit(Xid xid, boolean onePhase) throws XAException {
		// onePhase is ignored: one-phase and two-phase commit both commit the session.
		try {
			session.commit();
		} catch (JMSException e) {
			throw xaError(e);
		}
	}

	@Override
	public void rollback(Xid xid) throws XAException {
		try {
			session.rollback();
		} catch (JMSException e) {
			throw xaError(e);
		}
	}

	@Override
	public void forget(Xid xid) throws XAException {
	}

	@Override
	public Xid[] recover(int flag) throws XAException {
		// No prepared state outlives the session, so recovery finds nothing.
		return new Xid[0];
	}

	@Override
	public boolean isSameRM(XAResource other) throws XAException {
		// Identity only, so each wrapper is its own resource manager and receives its own commit.
		return other == this;
	}

	@Override
	public int getTransactionTimeout() throws XAException {
		return timeout;
	}

	@Override
	public boolean setTransactionTimeout(int seconds) throws XAException {
		// Only stored and reported back by getTransactionTimeout; the session is not affected.
		timeout = seconds;
		return true;
	}
}
