package com.pelmevel.interop.util;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.jta.EngineTransactionManager;
import com.obbenor.woodstock.jta.TransactionImpl;
import com.obbenor.woodstock.jta.UserTransactionImpl;
import com.obbenor.woodstock.jta.XAJMSResourceWrapper;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.jdbc.XAHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.jms.QueueSession;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAResource;

/**
 * TransactionWrapper provides a convenience interface for working with transactions.
 * Methods on this class can be called to conveniently get connections that use
 * the current transaction and perform common transaction operations.
 * <p/> <b>WARNING :</b>
 * Do not use the methods from this class unless the connection(s) will
 * converge with a connection from the SystemServer simpleScripts or API calls.
 * Do not create transactions or use these methods from within non-transactional
 * TimerService requests that may get multiple connections, or EJB connections
 * that have different resources to reach the database. Resources use these connections
 * to avoid the overhead of an XA connection when they know they never will be 
 * converging, but if they use these and do converge with another connection, 
 * these connections will expect them to be XA connections and will not support 
 * the necessary transactions.  Consult with EE prior to using the XA methods from 
 * this class.
 * Using it prematurely can possibly cause data integrity issues that are not
 * resolved through direct transaction management.
 */
public class TransactionWrapper
{
  // The category used for logging
  private final static YFCLogCategory cat =
      YFCLogCategory.instance( TransactionWrapper.class );

  /**
   * Returns the current transaction, or null if none.
   * This is a wrapper to get the current transaction.
   * @return The transaction.  Null if one does not exist.
   */
  private static Transaction getTransaction()
  {
    // Transaction bound to the calling thread by the engine manager, or null.
    final EngineTransactionManager engineTxMgr = EngineTransactionManager.getInstance();
    if ( engineTxMgr.threadHasTransaction() )
      return engineTxMgr.getTransaction();
    return null;
  }

  /**
   * Returns true if there is a transaction
   * @return Whether a transaction is available
   */
  public static boolean inTransaction()
  {
    return getTransaction() != null;
  }

  /**
   * Returns a connection that can be used to perform transactional database operations.
   * When forceNew is false, a connection from the default database pool is returned.
   * When forceNew is true, a connection is requested from the local_dbPool pool.
   * <p/> WARNING : Consult with EE before using the forceNew parameter.
   * Using it prematurely can possibly cause data integrity issues that are not
   *  resolved through direct transaction management. <p/>
   * The connection needs to be closed after it is finished with.
   *
   * @param forceNew  Whether to always get a new connection, even in a transaction.
   *
   * @return The connection that was retrieved
   *
   * @throws SQLException If there was an  error getting the connection
   *
   */
  public static Connection getConnection( final boolean forceNew )
      throws SQLException
  {
    // With forceNew, the connection comes from local_dbPool rather than the configured dbPool.
    // Both non-forced branches fetch the connection in the same way. A null connection becomes an
    // SQLException, so callers never receive null.
    Connection conn = null;
    String dsName = Manager.getProperty("dbPool");
	if (forceNew)
    {
      cat.debug("Getting connection from local_dbPool");
      conn = JDBCService.getConnectionWithReturnOnError("local_dbPool");
    }
	else if (getTransaction() == null)
	{
	  cat.debug("Getting connection from default pool (no current transaction)");
      conn = JDBCService.getConnection(dsName, true);
	}
	else
	{
	  cat.debug("Getting connection from default pool");
      conn = JDBCService.getConnection(dsName, true);
	}
    if (conn == null)
      throw new SQLException("Not able to get a Connection");
    return conn;
  }

  /**
   * Wrapper to get a connection when a specific pool is needed.
   *
   * @param poolName The name of the pool to use for this query.
   * @return The connection that was retrieved
   * @throws SQLException If there was an error getting the connection
   */
  public static Connection getConnection( final String poolName )
      throws SQLException
  {
    // Either null or "DEFAULT" selects the non-forced path of getConnection(boolean).
    if (poolName == null || "DEFAULT".equals(poolName))
      return getConnection(false);
    else
    {
      final Connection conn = JDBCService.getConnection(poolName, true);
      if (conn == null)
        throw new SQLException("Not able to get a Connection for " + poolName);
      return conn;
    }
  }

  /**
   * Enlist a transaction resource to be committed, and to some degree,
   * rolled back. Varieties supported:
   * <ul>
   *   <li>An XAResource
   *   <li>A JDBC Connection
   *   <li>A JMS QueueSession
   *   <li>A Long (wrapped in an XAMSMQWrapper)
   * </ul>
   * @param resource  The transactional resource to enlist
   */
  public static void enlistResource( final Object resource )
  {
    // Checks the resource types in order, stopping at the first successful enlistment. A
    // Connection is handed to the engine manager and always counts as enlisted. If no type
    // matches, or the transaction refuses the resource, a YFCException is thrown.
    try
    {
      final Transaction trans = getTransaction();
      if (trans == null)
        throw new YFCException("No transaction found");

      boolean isOk = false;
      if (resource instanceof XAResource)
      {
        final XAResource res = (XAResource) resource;
        isOk = trans.enlistResource(res);
      }

      //enlist XA database connection
      if (!isOk && resource instanceof Connection)
      {
        final Connection conn = (Connection) resource;
        EngineTransactionManager.getInstance().enlistXAResource(conn);
        isOk = true;
      }

      if (!isOk && resource instanceof QueueSession)
      {
        final QueueSession sess = (QueueSession) resource;
        final XAResource res = new XAJMSResourceWrapper(sess);
        isOk = trans.enlistResource(res);
      }

      if (!isOk && resource instanceof Long)
      {
        final XAResource res = new XAMSMQWrapper( (Long) resource);
        isOk = trans.enlistResource(res);
      }
      if (! isOk)
        throw new YFCException("unsupported transaction type specified");
    }
    catch (YFCException e)
    {
      // Rethrown as-is so it is not wrapped a second time by the generic catch below.
      throw e;
    }
    catch (Exception e)
    {
      throw new YFCException(e);
    }
  }

  /**
   * Join the current transaction or start a new one. When a new transaction
   * is started, the user transaction object is returned and must be passed
   * to endTransaction; when an existing transaction is joined, null is returned.
   * <p/> WARNING : Consult with EE before using this method.
   * Using it prematurely can possibly cause data integrity issues that are not
   *  resolved through direct transaction management.
   * @return A user transaction object, or null.
   */
  public static Object joinTransaction()
  {
    try
    {
      // The outer test is true only when the thread has no transaction. In that case the inner
      // threadHasTransaction check always sets start, so a new transaction is begun and returned.
      // When a transaction is already present, null is returned and the caller must not end it.
      final EngineTransactionManager engineTxMgr = EngineTransactionManager.getInstance();
      if (!engineTxMgr.threadHasTransaction())
      {
        UserTransaction userTransaction = new UserTransactionImpl(engineTxMgr.getTransaction());

            // Check if there is an active transaction. If not, begin one.
        boolean start = false;
        if (engineTxMgr.threadHasTransaction() && userTransaction.getStatus() != Status.STATUS_ACTIVE)
        {
          cat.error(G11N.getString("resources/afc", "There is a current transaction, but it is not active"));
          start = true;
        }
        if (! engineTxMgr.threadHasTransaction() )
        {
          cat.debug ("There is no current transcation");
          start = true;
        }
        if (start)
        {
          userTransaction = new UserTransactionImpl(engineTxMgr.getNewTransaction());
          userTransaction.begin();
        }

        cat.debug ("Started new transaction");
        return userTransaction;
      }
      else
      {
        cat.debug ("Joined existing transaction");
        return null; // No transaction to begin.  Just use the existing one.
      }
    }
    catch (final Exception e)
    {
      throw new YFCException(e);
    }
  }

  /**
   * Set the current transaction to rollback only.
   * <p/> WARNING : Consult with EE before using this method.
   * Using it prematurely can possibly cause data integrity issues that are not
   *  resolved through direct transaction management. 
   * @param txInfo An object from joinTransaction. If null, this method does nothing
   */
  public static void setRollbackOnly(final Object txInfo)
  {
    try
    {
      if ( txInfo == null )
      {
        cat.debug("Not marking transaction for rollback");
        return;
      }
      else
        ( (UserTransaction) txInfo).setRollbackOnly();
    }
    catch (final Exception e)
    {
      throw new YFCException(e);
    }
  }

  /**
   * Ends the transaction represented by the txInfo parameter. If txInfo is null,
   * then this method does nothing. A transaction marked for rollback is rolled
   * back, one that is committed, rolled back or absent is logged as an error,
   * any other one is committed. Afterwards non-appserver database connections
   * are freed.
   *
   * <p/> WARNING : Consult with EE before using this method.
   * Using it prematurely can possibly cause data integrity issues that are not
   *  resolved through direct transaction management. <p/>
   *
   * @param txInfo The UserTransaction object retrieved from joinTransaction().
   * @throws YFCException If there is a problem with the transaction
   */
  public static void endTransaction( final Object txInfo )
  {
    try
    {
      if ( txInfo == null )
      {
        cat.debug("Not ending transaction because we're part of a larger one");
        return;
      }
      // Rollback happens only when the transaction is marked rollback-only. Terminal or absent
      // statuses are logged but not acted on. Every other status is committed. In all non-null
      // cases, non-appserver connections are freed afterwards.
      final UserTransaction transaction = (UserTransaction)txInfo;
      final int status = transaction.getStatus();
      if ( status == Status.STATUS_MARKED_ROLLBACK )
      {
        cat.debug("Rolling back the transaction");
        transaction.rollback();
      }
      else if ( status == Status.STATUS_COMMITTED
        || status == Status.STATUS_ROLLEDBACK
        || status == Status.STATUS_NO_TRANSACTION )
      {
        cat.error(G11N.getString("resources/afc", "Unexpected Transaction Status: ", new String[] { Integer.toString(status) } ));
      }
      else
      {
        cat.debug("Committing the transaction");
        transaction.commit();
      }
      // Frees non-appserver database connections.
      XAHelper.freeNoAppConnections(((UserTransactionImpl)transaction).getTransaction());
    }
    catch ( final Exception e )
    {
      throw new YFCException(e);
    }
  }

  /**
   * Holds a suspended transaction together with the status it had when suspended.
   * resumeTransaction restores that status.
   */
  private static class TxWrapper
  {
    TransactionImpl txObj;
    int             origStatus;
  }

    /**
     * EE: When calling something out externally to a transaction, you can call
     * this method which suspends the current transaction. No transaction is
     * an acceptable input value, and in that case it will return null
     * @return a Transaction object
     */
  public static Object suspendTranscation()
  {
    final Transaction tx = getTransaction();
    if (tx == null)
      return null;
    try
    {
      cat.debug("Suspending current transaction");
      final TxWrapper ret = new TxWrapper();
      // The status is captured before suspend, so it can be written back on resume.
      ret.origStatus = tx.getStatus();
      final TransactionImpl suspendedTx = EngineTransactionManager.getInstance().suspend();
      if (tx != suspendedTx)
        cat.warn("Didn't suspend the expected transaction");
      ret.txObj = suspendedTx;
      return ret;
    }
    catch (final SystemException e)
    {
      throw new YFCException(e);
    }
  }

  /**
   * EE: Resume the transaction that was suspended by the suspendTranscation()
   * method. A null transaction is a valid parameter, and in that case it
   * does nothing.
   * @param o
   */
  public static void resumeTransaction(final Object o )
  {
    // Accepts only null or the object returned by suspendTranscation; anything else fails the
    // cast. Resume takes no argument, so the warning below flags a mismatch but does not prevent
    // it.
    final TxWrapper wrapper = (TxWrapper) o;
    if (wrapper != null)
    {
      cat.debug("Resuming transaction and setting status back to " + wrapper.origStatus);
      EngineTransactionManager.getInstance().resume();
      if (wrapper.txObj != getTransaction())
        cat.warn("Didn't resume the expected transaction");
      wrapper.txObj.setStatus(wrapper.origStatus);
    }
  }

  /**
   *  This method invokes the registerSynchronization on current transaction.
   *  After the method is invoked, a callback to this Synchronisation resource is
   *  invoked.
   *  Exceptions, if any, are thrown based on the ignoreRollback
   *  param. If true, the exception is ignored.
   * @param sync
   * @param ignoreRollback
   * @return whether the synchronization was registered
   */
  public static boolean registerSynchronization(final Synchronization sync, final boolean ignoreRollback)
  {
    // Returns false when there is no transaction. It also returns false on a rollback that
    // ignoreRollback chose to ignore.
    final Transaction tx = getTransaction();
    if (tx == null)
      return false;
    try
    {
      tx.registerSynchronization(sync);
    }
    catch (final RollbackException e)
    {
      if (ignoreRollback)
      {
        cat.verbose("Ignoring RollbackException: " + e.getMessage());
      }
      else
      {
        throw new YFCException(e);
      }
      return false;
    }
    catch (final Exception e)
    {
      throw new YFCException(e);
    }
    return true;
  }
}
