/*
 * Implements a JTA transaction over the XAResources enlisted under one Xid. commit first runs each
 * Synchronization's beforeCompletion, then acts on the resource count: with none it marks the
 * transaction committed, with one it does a one-phase commit, and with more it runs prepare and
 * then two-phase commits, leaving XAResourceWrapper resources until last. afterCompletion then
 * gets the final status. rollback ends each branch with TMFAIL and rolls it back, either for all
 * resources or for a given list. lock and unlock give one thread reentrant ownership of the
 * transaction through this object's monitor.
 */
package com.obbenor.woodstock.jta;

import com.obbenor.woodstock.util.BaseUtil;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.obbenor.woodstock.util.frame.log.LogService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;

public class TransactionImpl implements Transaction {	

    /**
     * XAResources in enlist order. prepare removes read-only ones, and commit and rollback take a
     * toArray snapshot before looping.
     */
    List resources;
    /**
     * Holds a javax.transaction.Status code. commit, rollback and registerSynchronization branch
     * on it, and lastStatusChange is stamped when commit, rollback or setRollbackOnly change it.
     */
    int status;
    Xid xid;
    long timeout;
    Date born;
    /**
     * Created only when JDBC tracking is on, to capture the creating thread's stack for report();
     * null otherwise.
     */
    Exception callerStack;
    Date lastStatusChange;
    /**
     * Owner thread and reentry count for lock and unlock; both are read and written only inside
     * synchronized methods.
     */
    Thread locked;
    int lockDepth = 0;
    private boolean done = false;
    /**
     * Synchronizations in registration order; the same list is walked for beforeCompletion and
     * afterCompletion.
     */
    private List syncList = new java.util.LinkedList();
    static boolean useTracking = JDBCService.getUseTracking();
    /**
     * Shared by every instance, so each constructor call draws a new Xid from the same factory.
     */
    static XidFactory xidFactory = new XidFactoryImpl();
    
    /**
     * Delegates first so the Xid, ACTIVE status and resource list are set up before the timeout is
     * stored.
     */
    public TransactionImpl(long timeout) {
        this();
        this.timeout = timeout;
    }
    public TransactionImpl() {
        xid = xidFactory.newXid();
        if (LogService.out.debug) LogService.logDebug("New Xid "+xid.toString());
        status = Status.STATUS_ACTIVE;
        resources = new ArrayList();
        born = new Date();
        lastStatusChange = born;
        if (JDBCService.getUseTracking()) {
            callerStack = new Exception("Transaction caller info (" + Thread.currentThread().getName() + ")");
        } else {
            callerStack = null;
        }
    }

    public void commit()
            throws javax.transaction.RollbackException, javax.transaction.HeuristicMixedException, javax.transaction.HeuristicRollbackException,
            java.lang.SecurityException, java.lang.IllegalStateException, javax.transaction.SystemException {
        try {
            // beforeCompletion runs before the ACTIVE check, and the finally block calls
            // afterCompletion with whatever status results, even when that check throws
            // IllegalStateException.
            preCommit();
            if (status != Status.STATUS_ACTIVE)
                throw new IllegalStateException();
            status = Status.STATUS_COMMITTING;
            lastStatusChange = new Date();
  	        switch (resources.size()) {
            case 0 : 
            LogService.logDebug("No Resources found to commit");
            status = Status.STATUS_COMMITTED;
            lastStatusChange = new Date();
            break;
            // One resource skips prepare: its branch is ended with TMSUCCESS and committed with
            // onePhase=true. An XAException marks the transaction for rollback and surfaces as
            // SystemException without calling rollback.
            case 1 : {
            LogService.logDebug("Single Phase Commit");
            Object[] arr = resources.toArray();
            XAResource xa = (XAResource)arr[0];
            try {
                xa.end(xid, XAResource.TMSUCCESS);
                xa.commit(xid, true);	
                status = Status.STATUS_COMMITTED;
            } catch (XAException e) {
                e.printStackTrace();
                status = Status.STATUS_MARKED_ROLLBACK;
                throw new javax.transaction.SystemException(e.toString());
            }
            lastStatusChange = new Date();
            }
            break;
            default : {
            LogService.logDebug("Two Phase Commit");
            // prepare() has already ended and prepared every resource; the commits below pass
            // onePhase=false.
            if (prepare()) {
                Object[] arr = resources.toArray();
                List rollbackedList = new ArrayList();
                XAResource aeXA = null;
                ArrayList aeList = new ArrayList();
                Exception rollBackE = null;
                // Plain resources are committed in order until one throws; that one and every
                // later plain resource go to rollbackedList instead. For resources A, W (wrapper),
                // B, C with B failing, A is committed, W is deferred and the rollback list becomes
                // B, C, W.
                for (int i = 0; i < arr.length; i++) {
                    XAResource xa = (XAResource)arr[i];
                    // wrapped resources are committed after all others have succeeded
                    if (xa instanceof com.obbenor.woodstock.jta.XAResourceWrapper) {
                        aeList.add(xa);
                    }
                    else {
                        try {
                    	if(rollBackE == null) {	
                                xa.commit(xid, false);
                            LogService.logDebug("XA Commited "+xa);	     
                    	}else
                    		rollbackedList.add(xa);
                        }
            			catch (Exception e) {
                            e.printStackTrace();
                            rollBackE = e;
                            rollbackedList.add(xa);
                        }
                    }	
                }
                    
                // Status is set to MARKED_ROLLBACK before calling rollback(list), because rollback
                // accepts only ACTIVE or MARKED_ROLLBACK. A SystemException thrown by rollback
                // replaces the one built here.
                if(rollBackE != null) {
            		status = Status.STATUS_MARKED_ROLLBACK;
            		if (aeList != null && aeList.size() > 0) {
            			rollbackedList.addAll(aeList);	
            		}
            		rollback(rollbackedList);
                    throw new javax.transaction.SystemException(rollBackE.toString());
            	}
                // Wrapped resources are committed only when every plain commit succeeded. A
                // failing wrapper marks the transaction for rollback but the loop still commits
                // the remaining wrappers, and the last error is the one thrown below.
                if(aeList != null && aeList.size() > 0) {
                	for (int i = 0; i < aeList.size(); i++) {
                		try {
                			aeXA = (XAResource)aeList.get(i);
                			aeXA.commit(xid, false);
                            if (rollBackE == null) status = Status.STATUS_COMMITTED;
                		} catch(Exception e) {
                			status = Status.STATUS_MARKED_ROLLBACK;
                			rollBackE = e;
                			e.printStackTrace();
                		}
                	}
                }	
                if (status == Status.STATUS_MARKED_ROLLBACK) {
                	throw new javax.transaction.SystemException(rollBackE.toString());
                }
                status = Status.STATUS_COMMITTED;
                lastStatusChange = new Date();
            }
            else {
                // Rolls back every resource still in the list; read-only branches prepare already
                // removed are skipped.
                LogService.logDebug("Prepare failed calling rollback");
                status = Status.STATUS_MARKED_ROLLBACK;
                rollback();
                throw new javax.transaction.RollbackException("Prepare failed; transaction rolled back");
            }
            }
            break;
      }
        } finally {
            postCommit();
        }

    }

    
    private void preCommit() {
        java.util.Iterator i = syncList.iterator();
        while (i.hasNext()) {
            javax.transaction.Synchronization s = (javax.transaction.Synchronization) i.next();
            s.beforeCompletion();
        }
    }
    
    private void postCommit() {
        java.util.Iterator i = syncList.iterator();
        while (i.hasNext()) {
            javax.transaction.Synchronization s = (javax.transaction.Synchronization) i.next();
            s.afterCompletion(status);
        }
    }

    /**
     * Ends and prepares each resource in order and stops at the first that votes neither XA_OK nor
     * XA_RDONLY, or throws XAException. Read-only resources are dropped from the list. Other
     * exceptions are printed and the loop goes on.
     */
    private boolean prepare() {
        LogService.logDebug("Preparing resouces for commit");

        Object[] arr = resources.toArray();
        for (int i = 0; i < arr.length; i++) {
            try {
                XAResource xa = (XAResource)arr[i];
                LogService.logDebug("Preparing resource :"+xa);
                xa.end(xid, XAResource.TMSUCCESS);
                int vote = xa.prepare(xid);
                if (vote == xa.XA_RDONLY) {
                    // Removal changes the live list while the loop walks the array snapshot, so
                    // later indexes are unaffected, and commit reads the list again afterwards, so
                    // read-only branches are neither committed nor rolled back.
                    resources.remove(xa);
                } else if (vote != xa.XA_OK) {
                    return false;
                }
            } catch (XAException xe) {
                LogService.logException("Failed to prepare resource due to error: code("+xe.errorCode + "). Transaction will be rolled back.", xe);
                return false;
            }catch(Exception e) {
              e.printStackTrace();
            }  
        }
        return true;
    }

    /**
     * Removes the resource regardless of the flag, without ending its branch, and always reports
     * success.
     */
    public boolean delistResource(XAResource arg0, int arg1)
            throws java.lang.IllegalStateException, javax.transaction.SystemException {
        resources.remove(arg0);
        return true;
    }

    /**
     * The resource is listed only if start succeeds for this Xid; any exception is printed and
     * reported as false. Status is not checked here.
     */
    public boolean enlistResource(XAResource arg0)
            throws javax.transaction.RollbackException, java.lang.IllegalStateException, javax.transaction.SystemException {
        try {
            arg0.start(xid, XAResource.TMNOFLAGS);
            resources.add(arg0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getStatus()
            throws javax.transaction.SystemException {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Accepts synchronizations only while ACTIVE; a transaction marked for rollback gets
     * RollbackException, any other state IllegalStateException.
     */
    public void registerSynchronization(Synchronization sync)
            throws javax.transaction.RollbackException, java.lang.IllegalStateException, javax.transaction.SystemException {
        if (status == Status.STATUS_MARKED_ROLLBACK)
            throw new RollbackException();
        if (status != Status.STATUS_ACTIVE)
            throw new IllegalStateException("Non-Active Status: "+getStringStatus());
        syncList.add(sync);
    }
    
    public void rollback()
            throws java.lang.IllegalStateException, javax.transaction.SystemException {
       rollback(null);
    }

    /**
     * A null list means every enlisted resource. Each branch is tried even after an earlier
     * rollback fails; the XAException texts are joined into one SystemException thrown after the
     * loop.
     */
    public void rollback(List list)
        throws java.lang.IllegalStateException, javax.transaction.SystemException {
        if (status == Status.STATUS_ACTIVE || status == Status.STATUS_MARKED_ROLLBACK) {
          status = Status.STATUS_ROLLING_BACK;
          lastStatusChange = new Date();
          Object[] arr = null;
          if(list != null) {
        	arr = list.toArray();  
          }
          else
            arr = resources.toArray();  
          Exception excp = null;
          XAResource aeXA = null;
          for (int i = 0; i < arr.length; i++) {
            XAResource xa = (XAResource)arr[i];
            try {
                try {
                    xa.end(xid, XAResource.TMFAIL);
                } catch (XAException ee) {
                    // the branch may already have been ended by prepare or commit
                }
                xa.rollback(xid);
            } catch (XAException e) {
                e.printStackTrace();
                if (excp != null)
                    excp = new Exception(excp.toString() + e.toString());
                else
                    excp = e;
            }
          }
          
          lastStatusChange = new Date();
          if (excp != null) {
              throw new javax.transaction.SystemException(excp.toString());
          }
        }
        else {
            // Any other status, for example after a successful commit, is rejected.
            throw new IllegalStateException();
        }
    }

    /**
     * Sets the status unconditionally, whatever the current state.
     */
    public void setRollbackOnly()
            throws java.lang.IllegalStateException, javax.transaction.SystemException {
        status = Status.STATUS_MARKED_ROLLBACK;
        lastStatusChange = new Date();
    }
    
    /** Prints each status name with its integer value. */
    public static void printAllStatuses() {
        System.out.println("STATUS_ACTIVE: "           + Status.STATUS_ACTIVE);
        System.out.println("STATUS_COMMITTED: "        + Status.STATUS_COMMITTED);
        System.out.println("STATUS_COMMITTING: "       + Status.STATUS_COMMITTING);
        System.out.println("STATUS_MARKED_ROLLBACK: "  + Status.STATUS_MARKED_ROLLBACK);
        System.out.println("STATUS_NO_TRANSACTION: "   + Status.STATUS_NO_TRANSACTION);
        System.out.println("STATUS_PREPARED: "         + Status.STATUS_PREPARED);
        System.out.println("STATUS_PREPARING: "        + Status.STATUS_PREPARING);
        System.out.println("STATUS_ROLLEDBACK: "       + Status.STATUS_ROLLEDBACK);
        System.out.println("STATUS_ROLLING_BACK: "     + Status.STATUS_ROLLING_BACK);
        System.out.println("STATUS_UNKNOWN: "          + Status.STATUS_UNKNOWN);
    }
    
    public String getStringStatus() {
        String ret = null;
        switch(status) {
        case Status.STATUS_ACTIVE:           ret = "STATUS_ACTIVE"; break;
        case Status.STATUS_MARKED_ROLLBACK:  ret = "STATUS_MARKED_ROLLBACK"; break;
        case Status.STATUS_PREPARED:         ret = "STATUS_PREPARED"; break;
        case Status.STATUS_COMMITTED:        ret = "STATUS_COMMITTED"; break;
        case Status.STATUS_ROLLEDBACK:       ret = "STATUS_ROLLEDBACK"; break;
        case Status.STATUS_UNKNOWN:          ret = "STATUS_UNKNOWN"; break;
        case Status.STATUS_NO_TRANSACTION:   ret = "STATUS_NO_TRANSACTION"; break;
        case Status.STATUS_PREPARING:        ret = "STATUS_PREPARING"; break;
        case Status.STATUS_COMMITTING:       ret = "STATUS_COMMITTING"; break;
        case Status.STATUS_ROLLING_BACK:     ret = "STATUS_ROLLING_BACK"; break;
        default:                             ret = "unknown status value"; break;
        }        
        return ret; 
    }
    
    /**
     * super.toString gives the identity form of this object; the connection lines come from
     * getConnectionsAsString.
     */
    public String report() {
        return "Transaction: " + super.toString() + "\n" +
                 "Born: " + born + "\n" +
                 "Status: " + getStringStatus() + "\n" +
                 "Last Status Change: " + lastStatusChange + "\n" +
                 "caller info: " + BaseUtil.toString(callerStack)  + "\n" +
                 "connections: " + "\n" + getConnectionsAsString() + "\n"; 
    }
    
    /**
     * Lists only XAResourceWrapper entries, one line each from the wrapped conn; other resource
     * types add nothing.
     */
    public String getConnectionsAsString() {
        StringBuffer s = new StringBuffer();
        Object [] rsrcs  = resources.toArray();        
        for (int i = 0; i < rsrcs.length; i++) {
            if (rsrcs[i] instanceof XAResourceWrapper) {
                XAResourceWrapper xa = (XAResourceWrapper)rsrcs[i];
                s.append(xa.conn.toString());
                s.append("\n");
            }
        }
        return s.toString();            
    }
    
    /**
     * Reentrant: the owner thread passes straight through and raises lockDepth. For example,
     * thread T locking twice reaches depth 2 and needs two unlocks to release.
     */
    synchronized void lock() {
        if (done) {
            throw new IllegalStateException("Transaction has terminated " + this);
        }
        Thread currentThread = Thread.currentThread();
        if (locked == null || locked == currentThread) {
            //ok
        }
        else {
            if (LogService.out.debug) LogService.logDebug("Lock contention, tx=" + this.toString()+" otherThread="+locked);
            while (true) {
                if (locked == null || locked == currentThread) {
                    break;
                }
                else {
                    try {
                        // Interrupts are swallowed and the loop re-checks ownership; done is
                        // tested after each wake so a waiter leaves with IllegalStateException
                        // once the transaction is terminated.
                        wait();
                    } catch (InterruptedException ex) {
                    	//continue working forward on lock
                    }
                }
                if (done) {
                    throw new IllegalStateException("Transaction has now terminated " + this);
                }
            }
        }
        locked = currentThread;
        lockDepth++;
    }

    /**
     * A call from a thread that does not own the lock is only logged. The owner's last unlock
     * clears locked and wakes one waiting thread.
     */
    synchronized void unlock() {
        //unlocking simply decrements the lockDepth
        Thread currentThread = Thread.currentThread();
        if (locked == null || locked != currentThread) {
            if (LogService.out.debug) LogService.logDebug("Unlocking, but not locked, tx=" + this.toString()+" otherThread="+locked);
        }
        else {
            lockDepth--;
            if (lockDepth == 0) {
                locked = null;
                this.notify(); //notify any waiting thread
            }
            //else locking goes down one level only
            
        }
    }


}
