/*
 * Adapts one native MSMQ transaction handle to XAResource. Only commit and rollback do work: each
 * calls the native API and then releases the handle. Any MSMQJNIException becomes an XAException
 * with code XAER_RMERR that carries the original as its cause. The Xid arguments are ignored, and
 * the handle is final, so each wrapper serves a single transaction.
 */
package com.pelmevel.interop.util;

import com.pelmevel.interop.services.msmq.MSMQJNIApi;
import com.pelmevel.interop.services.msmq.MSMQJNIException;

import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

/**
 * Lets an MSMQ transaction (its handle, as MSMQJNIApi.getTransaction returns it) take part in an
 * engine transaction: commit commits it, rollback aborts it, and either releases the handle.
 */
public class XAMSMQWrapper implements XAResource {

	private final long xact;
	private final MSMQJNIApi jniApi = new MSMQJNIApi();
	private int timeout = 0;

	public XAMSMQWrapper(Long xact) {
		this.xact = xact.longValue();
	}

	private static XAException xaError(MSMQJNIException e) {
		XAException xe = new XAException(XAException.XAER_RMERR);
		xe.initCause(e);
		return xe;
	}

	@Override
	public void start(Xid xid, int flags) throws XAException {
	}

	@Override
	public void end(Xid xid, int flags) throws XAException {
	}

	/**
	 * Always votes XA_OK without contacting MSMQ, so the real outcome is known only at commit.
	 */
	@Override
	public int prepare(Xid xid) throws XAException {
		return XA_OK;
	}

	@Override
	public void commit(Xid xid, boolean onePhase) throws XAException {
		try {
			jniApi.commitTransaction(xact);
			jniApi.releaseTransaction(xact);
		} catch (MSMQJNIException e) {
			throw xaError(e);
		}
	}

	@Override
	public void rollback(Xid xid) throws XAException {
		try {
			jniApi.abortTransaction(xact);
			jniApi.releaseTransaction(xact);
		} catch (MSMQJNIException e) {
			throw xaError(e);
		}
	}

	@Override
	public void forget(Xid xid) throws XAException {
	}

	@Override
	public Xid[] recover(int flag) throws XAException {
		// Reports no in-doubt transactions, so recovery finds nothing here to complete.
		return new Xid[0];
	}

	@Override
	public boolean isSameRM(XAResource other) throws XAException {
		// Only this same object counts as the same resource manager.
		return other == this;
	}

	@Override
	public int getTransactionTimeout() throws XAException {
		return timeout;
	}

	@Override
	public boolean setTransactionTimeout(int seconds) throws XAException {
		// Only stored for getTransactionTimeout; it is not passed to MSMQ.
		timeout = seconds;
		return true;
	}
}
