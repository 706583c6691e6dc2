package com.ibm.sterling.afc.concurrent.tests;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.concurrent.CountDownLatch;

/**
 * Monitors a runner to detect block. If a block is detected, it
 * notifies the runner to give up.
 *
 * logs messages if capacity was reached and block
 * persisted: implying that the submit rejection or capacity reaching
 * did occur
 */
class BlockageMonitor implements Runnable {
  private static final YFCLogCategory _cat = YFCLogCategory.instance(BlockageMonitor.class);
  
  /**
   * The same monitor object that the test's TestCallables wait on. Notifying it wakes one blocked
   * task so the pool can make room.
   */
  Object lock = null;
  PLTExecutorTest tester = null;

  /**
   * @param lock1 - the lock on which the task runner in
   * PLTExecutorTest is holding
   */
  public BlockageMonitor(Object lock1, PLTExecutorTest t) {
    lock = lock1;
    tester = t;
  }

  /**
   * run() holds both locks for its whole lifetime and releases each only while waiting on it.
   * startSubmit and endSubmit can only enter their synchronized blocks at those moments.
   */
  Object finishedLock = new Object();
  Object startedLock = new Object();

  /**
   * notifies the monitor to start its timing. Timing stops as soon
   * as endSubmit is invoked.
   * PRECONDITION: invoked just before the task is submitted.
   * @param o - a reference to the thread's job. this is just for traceability
   *
   */
  void startSubmit(Object o) {
    //ensure monitor is actually running
    try {
      threadStartedLatch.await();
    } catch (InterruptedException e) {
      throw new RuntimeException(e);
    }
    _cat.verbose("notifying runner of task start: " + o);
    synchronized(startedLock) {
      startedLock.notify(); //timing starts
      _cat.verbose("runner notified of task start: " + o);
    }
  }

  /**
   * These flags are plain fields shared between the monitor thread and the submitting thread
   * without volatile.
   */
  boolean isBlocked = false;
  boolean wasBlocked = false;

  /**
   * @return true if monitor detected that exeuction had to stop
   * because of a block
   *PRECONDITION: tester.halt must not have been called
   */
  boolean wasBlocked() {
    return wasBlocked;
  }

  /**
   * @param o - a reference to the thread's job. this is just for traceability
   */
  void endSubmit(Object o) {
    // Clears isBlocked so that a later submit does not report it again. wasBlocked stays true for
    // the rest of the test.
    if (isBlocked) {
      //a block detected by the monitor during this submit is remembered
      isBlocked = false;
      wasBlocked = true;
    }

    _cat.verbose("notifying submit finish of task: " + o);
    synchronized(finishedLock) {
      finishedLock.notify();
      _cat.verbose("submit finish notified for task: " + o);
    }
  }

  /**
   * notify to halt its monitoring
   */
  boolean halt = false;
  void halt() {
    halt = true;
    synchronized(startedLock) {
      startedLock.notify();
    }
  }

  boolean unyieldingBlock = false;

  public void setUnyieldingBlock() {
    unyieldingBlock = true;
  }

  public boolean isUnyieldingBlock() {
    return unyieldingBlock;
  }

  CountDownLatch threadStartedLatch = new CountDownLatch(1);

  /**
   * Loop: wait for a submit to start, then allow 5000 ms for endSubmit. On timeout, wake one task
   * and allow another 5000 ms. If that also times out, the block is declared unyielding and the
   * test is halted.
   */
  public void run() {
    try {
      final int TIMEOUT = 5000;

      synchronized(startedLock) {
        synchronized (finishedLock)
        {
          threadStartedLatch.countDown();
          while (true) {
            _cat.verbose("waiting to start");
            startedLock.wait();
            //will be notified by either the time startSubmit is called, or if the halt() is called. in the second case the while loop must exit
            if (halt) {
              break;
            }

            _cat.verbose("started");
            long start = System.currentTimeMillis();

            //now wait for cycle to finish
            _cat.verbose("waiting to be notified of finish");
            // wait(TIMEOUT) can return early on a spurious wakeup or late. The elapsed time is
            // measured afterwards rather than trusting the return.
            finishedLock.wait(TIMEOUT);
            _cat.verbose("finish notified or wait over");

            // Example: if the wait returned after 5003 ms, 5003 >= 5000, so this counts as a
            // timeout even if endSubmit raced with it.
            boolean timeout = System.currentTimeMillis() - start >= TIMEOUT;
            if (timeout) {
              _cat.info(G11N.getString("resources/afc", "wait was over because of timeout"));
              isBlocked = true; //this is checked in endSubmit
              _cat.info(G11N.getString("resources/afc", "notifying one thread to give up"));

              //notify a thread to give up
              synchronized(lock) {
                lock.notify();
              }
              _cat.info(G11N.getString("resources/afc", "one thread was asked to relinquish"));

              //now presumably the time out occurred as the block was reached. give the current submit 5 seconds to complete. if it hasn't time to declare that the block is unyielding
              _cat.info(G11N.getString("resources/afc", "waiting for upto 5 seconds for the current task's submit to complete"));
              long start1 = System.currentTimeMillis();
              finishedLock.wait(TIMEOUT);
              boolean timeout1 = System.currentTimeMillis() - start1 >= TIMEOUT;
              if (timeout1) {
                _cat.info(G11N.getString("resources/afc", "timeout encountered. the block isn't yielding"));
                setUnyieldingBlock();
                // Called from the monitor thread while it still holds startedLock. tester.halt()
                // calls bm.halt(), which synchronizes on startedLock again. That is reentrant, so
                // it does not deadlock.
                tester.halt();
                break;
              } else {
                _cat.info(G11N.getString("resources/afc", "current task was successfully submitted"));
              }
            }
          }
        }
      }
    } catch (InterruptedException ex) {
      throw new RuntimeException(ex);
    }
  }
}
