/*
 * Keeps a per-transaction map of objects that callers store, look up and remove by key; begin,
 * commit, end and rollback do nothing, so any transaction work lives in the stored objects.
 */
package com.obbenor.ui.web.platform.transaction;

import com.obbenor.ui.web.framework.extensions.ISCUITransactionContext;

import java.util.HashMap;

/**
 * Transaction Context Implementation. Implement begin,commit,rollback and
 * end methods according to the transaction manager used. 
 * 
 *
 */
public class SCUITransactionContext
implements ISCUITransactionContext
{
  /**
   * An unsynchronized HashMap: a null key or value is accepted, and a repeated key replaces the
   * earlier value.
   */
  private HashMap transactionObjectMap = new HashMap();

  public void addTransactionObject(Object key, Object value)
  {
    this.transactionObjectMap.put(key, value);
  }

  public void begin()
  {
  }

  public void commit()
  {
  }

  public void end()
  {
  }

  public Object getTransactionObject(Object key)
  {
    return this.transactionObjectMap.get(key);
  }

  public void removeTransactionObject(Object key)
  {
    this.transactionObjectMap.remove(key);
  }

  public void rollback()
  {
  }

}
