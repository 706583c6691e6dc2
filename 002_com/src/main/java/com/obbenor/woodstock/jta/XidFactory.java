package com.obbenor.woodstock.jta;

import javax.transaction.xa.Xid;

/**
 * Makes the transaction ids of new transactions.
 */
public interface XidFactory {

	/**
	 * Each call returns a new Xid, distinct from every one made before.
	 */
	Xid newXid();
}
