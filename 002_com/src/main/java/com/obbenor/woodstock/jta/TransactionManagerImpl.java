/*
 * Tracks one transaction per thread in two Hashtables keyed by Thread: one for active transactions
 * and one for suspended ones. getTransaction creates a TransactionImpl on first use, while
 * getNewTransaction refuses when the thread already has an active one. suspend moves the active
 * entry into the suspended table and detaches its XA resources through XAHelper. resume reverses
 * that move and reattaches them. Array snapshots of either table feed status logging and the bulk
 * commit or rollback of suspended transactions.
 */
package com.obbenor.woodstock.jta;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.jdbc.XAHelper;
import com.obbenor.woodstock.util.frame.log.LogService;
import com.obbenor.woodstock.workflow.WorkFlowException;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.transaction.Transaction;

public class TransactionManagerImpl implements TransactionManager {

    /**
     * Active transactions by Thread; an entry stays until suspend or removeTransaction takes it
     * out. Every value put here is a TransactionImpl, which the casts in suspend and getTranses
     * rely on.
     */
    private final Hashtable transactions = new Hashtable();

    /**
     * Holds transactions moved here by suspend, keyed by the same Thread; only resume removes
     * entries, so the bulk commit and rollback below leave them in place.
     */
    private final Hashtable suspendedtransactions = new Hashtable();

    /**
     * Timeout handed to each TransactionImpl created here; no method in this class changes it.
     */
    private long txTimeout = 300000L;

    public TransactionManagerImpl() {
    }

    public boolean threadHasTransaction(Thread t) {

        return transactions.get(t) != null;
    }

    public boolean threadHasTransaction() {
        return threadHasTransaction(Thread.currentThread());

    }

    public boolean threadHasSuspendedTransaction() {
        return threadHasSuspendedTransaction(Thread.currentThread());
    }

    public boolean threadHasSuspendedTransaction(Thread t) {
        return suspendedtransactions.get(t) != null;
    }

    /**
     * Never returns null. An existing active transaction is returned as is; otherwise a new one is
     * created and registered, so repeated calls on one thread yield the same object.
     */
    public Transaction getTransaction(Thread t) {
        Transaction trans = (Transaction) transactions.get(t);

        if (trans == null) {
            trans = new TransactionImpl(txTimeout);
            transactions.put(t, trans);
        }

        return trans;
    }

    /**
     * Only the active table is checked, so a thread whose transaction is suspended can still start
     * a new one here.
     */
    public Transaction getNewTransaction(Thread t) throws WorkFlowException {
        Transaction trans = (Transaction) transactions.get(t);

        if (trans != null) {
            G11N.printString("resources/afc",
                    "Transaction Already present in the current thread. Cannot create new transaction");
            throw new WorkFlowException(G11N.getString("resources/afc",
                    "Transaction Already present in the current thread. Cannot create new transaction"));
        } else {
            trans = new TransactionImpl(txTimeout);
            transactions.put(t, trans);
            return trans;
        }
    }

    public Transaction getNewTransaction() throws WorkFlowException {
        return getNewTransaction(Thread.currentThread());
    }

    public Transaction getTransaction() {
        return getTransaction(Thread.currentThread());
    }

    public TransactionImpl suspend() throws IllegalStateException {
        Thread t = Thread.currentThread();
        return suspend(t);
    }

    /**
     * Throws IllegalStateException when the thread has no active transaction, so calling suspend
     * twice without resume fails the second time. A thread that already has a suspended
     * transaction gets it replaced in the suspended table.
     */
    public TransactionImpl suspend(Thread t) throws IllegalStateException {

        TransactionImpl trans = (TransactionImpl) transactions.get(t);

        if (trans != null) {

            // set the transaction status to suspended
            trans.setStatus(6);

            // move the transaction to the suspended
            // transactions collection
            suspendedtransactions.put(t, trans);

            // remove the transaction from the normal active queue
            transactions.remove(t);
            XAHelper.suspendXAResource(trans);

            // return the transaction
            return trans;

        }

        else {
            // error
            throw new IllegalStateException();

        }

    }

    public void resume() throws IllegalStateException {
        Thread thread = Thread.currentThread();
        resume(thread);

    }

    /**
     * The active-transaction guard examines the calling thread, while the suspended entry is
     * looked up, removed and restored under the thread argument.
     */
    public void resume(Thread thread) throws IllegalStateException {

        if (this.threadHasTransaction(Thread.currentThread())) {
            throw new IllegalStateException("Current Thread has Active Transaction");
        }

        TransactionImpl trans = (TransactionImpl) suspendedtransactions.get(thread);

        if (trans != null) {

            // remove the transaction from the
            // list of suspended transactions
            suspendedtransactions.remove(thread);

            // set the transaction active
            trans.setStatus(0);

            // place the transaction back in the
            // active transaction list
            transactions.put(thread, trans);

            XAHelper.resumeXAResource(trans);

        } else {
            throw new IllegalStateException();
        }

    }

    /**
     * Drops only the active entry, with no status change or XA call; a suspended entry for the
     * thread stays.
     */
    public void removeTransaction(Thread t) {
        transactions.remove(t);
    }

    public void removeTransaction() {
        this.removeTransaction(Thread.currentThread());
    }

    public void dumpTransactions() {
        for (TransactionImpl timpl : getTranses()) {
            // -1 is logged when getStatus throws.
            int status = -1;

            try {
                status = timpl.getStatus();
            }

            catch (Exception e) {
                BaseUtil.noop();
            }

            LogService.log("TransactionStatus: " + status);

        }
    }

    public TransactionImpl[] getTranses() {
        // Keys are copied before lookup, and the null check skips any thread whose entry was
        // removed in between; with no transactions the result is an empty array.
        Object[] trnKeys = transactions.keySet().toArray();
        TransactionImpl timpl;

        ArrayList arr = new ArrayList();

        for (int i = 0; i < trnKeys.length; i++) {
            timpl = (TransactionImpl) transactions.get(trnKeys[i]);
            if (timpl != null) {
                arr.add(timpl);
            }
        }
        TransactionImpl[] timps = new TransactionImpl[arr.size()];
        timps = (TransactionImpl[]) arr.toArray(timps);
        return timps;
    }

    public TransactionImpl[] getSuspendedTransactions() {
        Object[] trnKeys = suspendedtransactions.keySet().toArray();
        TransactionImpl timpl;

        ArrayList arr = new ArrayList();

        for (int i = 0; i < trnKeys.length; i++) {
            timpl = (TransactionImpl) suspendedtransactions.get(trnKeys[i]);
            if (timpl != null) {
                arr.add(timpl);
            }
        }
        TransactionImpl[] timps = new TransactionImpl[arr.size()];
        timps = (TransactionImpl[]) arr.toArray(timps);
        return timps;
    }

    /**
     * Commits in snapshot order; the first exception stops the loop and propagates, leaving the
     * remaining transactions uncommitted.
     */
    public void commitAllSuspendedTransaction() throws Exception {

        for (TransactionImpl timpl : this.getSuspendedTransactions()) {
            timpl.commit();
        }

    }

    public void rollbackAllSuspendedTransaction() throws Exception {
        for (TransactionImpl timpl : this.getSuspendedTransactions()) {
            timpl.rollback();
        }
    }
}
