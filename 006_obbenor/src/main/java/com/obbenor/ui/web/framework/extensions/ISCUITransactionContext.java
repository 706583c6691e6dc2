/*
 * Contract for a transaction with begin, end, commit and rollback, plus a store of objects keyed
 * by object.
 */
package com.obbenor.ui.web.framework.extensions;

public interface ISCUITransactionContext
{
	void begin();
	void end();
	void commit();
	void rollback();
	void addTransactionObject(Object key, Object value);
	Object getTransactionObject(Object key);
	void removeTransactionObject(Object key);
}
