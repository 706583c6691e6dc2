package com.pelmevel.tools.migrator;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.obbenor.woodstock.util.frame.colony.PoolNameResolver;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;
import java.util.List;

/**
 * Runs a migration as repeated batches: getTasks fills a shared queue, worker threads drain it,
 * and the restart info is synced and committed only after a batch finishes with no exception on
 * the queue.
 */
public abstract class MultiThreadedMigrator extends DefaultMigratorImpl {
    private MigrationQueue _queue = null;
    private YFCElement _eClonedRestartInfo = null;

    public static final int TIMEOUT = 10000;
    public static String sMigratorName = "MultiThreadedMigrator";

    /**
     * Method getTasks.
     * <pre>
     * This method is called to get a list of tasks to execute.  Tasks that are entities
     * are cloned and given the worker thread's context before execution.  This method is
     * called repeatedly to refill the queue with tasks.  Once no tasks are returned,
     * processing is then halted, the worker threads are stopped and the commit method
     * is called to flush any active transactions.
     * @param oEnv
     * @param eRestartInfo The current restart info, used for restarting from a previous
     *                     state.
     * @return List
     * </pre>
     */
    public abstract List getTasks(YFSContext oEnv, YFCElement eRestartInfo);

    /**
     * Method executeTask.
     * <pre>
     * This method is called by a worker thread once a task has been retrieved from the
     * queue.  This method should do the work for the task.
     * @param oEnv
     * @param oTask
     * </pre>
     */
    public abstract void executeTask(YFSContext oEnv, Object oTask);

    /**
     * @see com.pelmevel.tools.migrator.DefaultMigratorImpl#migrate(YFSContext, com.pelmevel.yfc.dom.YFCElement)
     */
    public void migrate(YFSContext oEnv, YFCElement eRestartInfo) throws Exception {
        // A migration already marked completed in the restart info is skipped, so a restart does
        // not redo finished work.
        if (getMigrationStatus(eRestartInfo)) {
            return;
        }

        _queue = new MigrationQueue();
        // Defaults to 10 workers when the restart info has no NumThreads attribute; a value of
        // zero starts no workers.
        int iNumThreads = eRestartInfo.getIntAttribute("NumThreads", 10);
        MigrationThread[] migrationThread = new MigrationThread[iNumThreads];

        cat.info(G11N.getString("resources/afc", "Starting {1} Threads", new String[]{Integer.toString(iNumThreads)}));
        for (int i = 0; i < migrationThread.length; i++) {
            // Each worker builds its own context from the caller's user and program ids, so tasks
            // never share the caller's transaction.
            migrationThread[i] = new MigrationThread(oEnv.getUserID(), oEnv.getProgID(), oEnv.getPoolResolver());
            migrationThread[i].start();
        }
        cat.info(G11N.getString("resources/afc", "Started {1} Threads", new String[]{Integer.toString(iNumThreads)}));

        //Work on a clone of the restart info; it is synced back into the
        //original after each batch of tasks has completed without errors.
        cloneRestartInfo(eRestartInfo);

        List tasks = null;
        // A failure while fetching the first batch is stored on the queue, so the loop is skipped
        // and the exception is rethrown at the end after the workers are shut down.
        try {
            tasks = getTasks(oEnv, getClonedRestartInfo());
        } catch (Exception e) {
            cat.error(e);
            _queue.setException(e);
            tasks = null;
        }

        // An empty or null task list ends processing; the workers are then closed out below.
        while (tasks != null && tasks.size() > 0) {
            cat.beginTimer("Starting " + tasks.size() + " Tasks.");
            cat.beginTimer(sMigratorName);
            cat.info(G11N.getString("resources/afc", "Buffered {1} Tasks.", new String[]{Integer.toString(tasks.size())}));
            _queue.addTasks(tasks);

            /* Wait for the worker threads to empty the queue.
             */
            while (_queue.hasMoreTasks() && !(_queue.hasException() && !anyThreadAlive(migrationThread))) {
                synchronized (_queue) {
                    try {
                        cat.debug("Waiting on Queue to become empty");
                        // The wait is bounded by the queue timeout, so a missed notify only delays
                        // the emptiness check instead of hanging the loop.
                        _queue.wait(_queue.getTimeOut());
                    } catch (InterruptedException e) {
                        cat.debug("Waking up to see if Queue is empty.");
                    }
                }
            }

            cat.info(G11N.getString("resources/afc", "The Queue has become Empty."));
            // The exception is logged here but handled after the workers have gone idle, so no
            // worker is still running against the restart info.
            if (_queue.hasException()) {
                cat.error(_queue.getException());
            }

            //Wait for the threads to release their locks
            waitForThreadsToReleaseLocks(migrationThread);

            //Assert that no exception was put on the queue.
            cat.assertLog(!_queue.hasException(), "Exception found in Queue.");
            // On error the restart info is not synced, so a restart resumes from the last batch
            // that completed cleanly.
            if (_queue.hasException()) {
                //Invalidating tasks parameter so that no further processing can occur.
                tasks = null;
            } else {
                //Sync the worker thread's restartInfo element with our element
                syncElements(eRestartInfo, getClonedRestartInfo());
                try {
                    //Then call the commit method for this migrator
                    commit(oEnv);
                    // tasks is still the batch just finished here, so the size logged matches the one
                    // logged when the batch started.
                    cat.endTimer("Completed " + tasks.size() + " Tasks.");
                    cat.endTimer(sMigratorName);
                    //Set it for the next time.
                    tasks = getTasks(oEnv, getClonedRestartInfo());
                } catch (Exception e) {
                    cat.error(e);
                    _queue.setException(e);
                    tasks = null;
                }
            }
        }
        //close the queue so that any consumers get out of there.
        _queue.closeQueue();

        //Wait for the threads to get out of their loops.
        waitForThreadsToFinish(migrationThread);

        //Throw the queue's exception back.
        if (!_queue.hasException()) {
            //Sync the worker thread's restartInfo element with our element
            syncElements(eRestartInfo, getClonedRestartInfo());
            //Set the status of this migration to be completed
            setMigrationStatus(true, eRestartInfo);
            //Commit any changes made during cleanup.
            commit(oEnv);
        } else {
            throw new YFCException(_queue.getException());
        } //end-if-else
    } //end-method

    private boolean anyThreadAlive(MigrationThread[] migrationThread) {
        for (int i = 0; i < migrationThread.length; i++) {
            if (migrationThread[i].isAlive()) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty queue only means every task was taken, not finished; each worker is waited on until
     * it reports free, so all commits for the batch are done before syncing.
     */
    private void waitForThreadsToReleaseLocks(MigrationThread[] migrationThread) {
        cat.debug("Waiting for Threads to Release Locks.");
        for (int i = 0; i < migrationThread.length; i++) {
            synchronized (migrationThread[i]) {
                while (!migrationThread[i].isFree()) {
                    try {
                        cat.debug("Waiting for Thread " + i + " to Release Locks.");
                        migrationThread[i].wait();
                    } catch (InterruptedException e) {
                        /* Swallow */
                    } //end-try-catch
                } //end-while
            } //end-synchronized
        } //end-for
        cat.debug("Threads have released Locks");
    } //end-method

    /**
     * Worker exceptions are checked only after every thread has joined; the first non-null one in
     * array order is thrown and any others are dropped.
     */
    private void waitForThreadsToFinish(MigrationThread[] migrationThread) throws Exception {
        cat.info(G11N.getString("resources/afc", "Waiting for Threads to finish."));
        for (int i = 0; i < migrationThread.length; i++) {
            try {
                migrationThread[i].join();
            } catch (InterruptedException ex) {
                /* Swallow */
            } //end-try-catch
        } //end-for
        for (int i = 0; i < migrationThread.length; i++) {
            Exception ex = migrationThread[i].getException();
            if (ex != null) {
                throw ex;
            } //end-if
        } //end-for
        cat.info(G11N.getString("resources/afc", "Threads have Finished. "));
    } //end-method

    /* This inner class is where the work occurs.
     * Its a free flowing class that makes use of monitors
     * for synchronization to ensure state is kept and thread safety is
     * insured
     */
    public class MigrationThread extends Thread {
        /**
         * Starts free so that a worker that has not yet taken a task does not block
         * waitForThreadsToReleaseLocks.
         */
        private boolean _free = true;
        private YFSContext _env = null;
        private String userId;
        private String progId;
        private Exception runEx = null;
        private PoolNameResolver existingPoolResolver = null;
		
        /*
         * Constructor for MigrationThread class
         */
        public MigrationThread(String userId, String progId, PoolNameResolver existingPoolResolver) {
        	this.userId = userId;
        	this.progId = progId;
        	this.existingPoolResolver = existingPoolResolver;  
        }

        public boolean isFree() {
            synchronized (this) {
                return _free;
            }
        } //end-method

        /**
         * Waiters are notified only on a busy to free change, the one transition
         * waitForThreadsToReleaseLocks waits for.
         */
        void markFree(boolean free) {
            synchronized (this) {
                boolean oldValue = _free;
                _free = free;
                if ((_free & !oldValue)) {
                    notifyAll();
                } //end-if-else
            } //end-synchronized
        } //end-method

        public Exception getException() {
            return runEx;
        } //end-method

        /**
         * A failing task rolls back only its own work and records the exception on the queue; the
         * worker keeps taking tasks until nextTask returns null after closeQueue.
         */
        public void run() {
            cat.timer("Worker Started");
            try {
                _env = new YCPContext(userId, progId);
                _env.setCallType("MIGRATION");
                appendExistingFacts(_env, existingPoolResolver);
                // A QATestCaseDate system property pins the database time of this worker's context
                // to that value.
                String sDate = System.getProperty("QATestCaseDate");
                if (!YFCCommon.isVoid(sDate)) {
                    YTimestamp tmp = YTimestamp.newTimestamp(sDate);
                    _env.setDBTime(tmp);
                    cat.debug("Using QATestCaseDate in MultiThreadedMigrator: " + tmp);
                }
                // nextTask receives this thread, which the queue can use to change its free flag.
                for (Object oTask = _queue.nextTask(this); oTask != null; oTask = _queue.nextTask(this)) {
                    try {
                        cat.timer("Task Execution");
                        Object oWork = prepareTask(oTask);
                        executeTask(_env, oWork);
                        commit();
                        cat.timer("Task Execution");
                    } catch (Exception e) {
                        if (cat.isDebugEnabled()) {
                            e.printStackTrace();
                        }
                        _queue.setException(e);
                        rollback();
                    } //end-try-catch
                } //end-for
            } catch (Exception e) {
                /* This error is not recoverable so set the flag.
                  */
                runEx = e;
                _queue.setException(e);
            } finally {
                // The context is null when its construction failed, and then there is nothing to
                // close.
                if (_env != null) {
                    close();
                } // end-if;
                cat.timer("Worker Ended");
            } //end-try-catch
        } //end-method

        /**
         * Entity tasks are cloned and bound to this worker's context so that database work runs in
         * the worker's transaction, not the one that loaded the entity.
         */
        private Object prepareTask(Object oTask) throws Exception {
            cat.debug("Preparing Task");
            Object oWork = oTask;
            if (oTask instanceof YFCEntity) {
                cat.debug("Setting Context");
                oWork = ((YFCEntity) oTask).clone();
                ((YFCEntity) oWork).setDBContext(_env);
            } //end-if
            return oWork;
        } //end-method

        public void commit() {
            try {
                cat.timer("Commit");
                _env.commit();
                // The cache is cleared after every commit so cached data from one task does not
                // carry over to the next.
                _env.clearCache();
                cat.timer("Commit");
            } catch (Exception e) {
                _queue.setException(e);
            } //end-try-catch
        } //end-method

        public void rollback() {
            try {
                cat.timer("Rollback");
                _env.rollback();
                cat.timer("Rollback");
            } catch (Exception e) {
                _queue.setException(e);
            } //end-try-catch
        } //end-method

        public void close() {
            try {
                cat.timer("Close");
                _env.close();
                cat.timer("Close");
            } catch (Exception e) {
                _queue.setException(e);
            } //end-try-catch
        } //end-method
        
        /**
         * If the current JVM is a part of a colony then get the set of facts from existing context 
         * and add it to this new thread's context.
         */
        private void appendExistingFacts(YFSContext ctx, PoolNameResolver existingPoolResolver) {
        	// Facts are copied only when a colony is enabled and the caller had a pool resolver.
        	if (ColonyUtil.isEnabled() && !YFCObject.isVoid(existingPoolResolver)) {
        		cat.debug("Applying the existing fact set on new context");
        		ctx.getPoolResolver().addAllFacts(existingPoolResolver);
        	}
        }

    } //end-class

    /* Log category for the class
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(MultiThreadedMigrator.class);

    /**
     * Imports a deep copy into a new document so getTasks and workers can change it without
     * touching the caller's element until syncElements runs.
     */
    private void cloneRestartInfo(YFCElement eRestartInfo) {
        YFCDocument oTmp = YFCDocument.createDocument();
        oTmp.appendChild(oTmp.importNode(eRestartInfo, true));
        _eClonedRestartInfo = oTmp.getDocumentElement();
    }

    private YFCElement getClonedRestartInfo() {
        return _eClonedRestartInfo;
    }

    /**
     * Attributes are copied and then all children of the target are removed and replaced by the
     * source's children.
     */
    private void syncElements(YFCElement toRestartInfo, YFCElement fromRestartInfo) {
        // Lets just get rid of everything and then import the restart from the clone
        toRestartInfo.setAttributes(fromRestartInfo.getAttributes());
        Iterator toChildren = toRestartInfo.getChildren();
        while (toChildren.hasNext()) {
            toRestartInfo.removeChild((YFCNode) toChildren.next());
        }
        Iterator fromChildren = fromRestartInfo.getChildren();
        while (fromChildren.hasNext()) {
            toRestartInfo.importNode((YFCNode) fromChildren.next());
        }        
    }
} //end-main-class
