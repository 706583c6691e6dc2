package com.pelmevel.interop.util.threads;

/**
 * A boolean condition that threads wait on: a service's worker thread sets it false while it
 * works and true when it is done, and the thread that stops the service waits until it is true.
 */
public class ConditionVar {

	private boolean _value;

	public ConditionVar(boolean initialValue) {
		_value = initialValue;
	}

	public synchronized boolean isTrue() {
		return _value;
	}

	public synchronized void setTrue() {
		_value = true;
		notifyAll();
	}

	public synchronized void setFalse() {
		_value = false;
	}

	/** Waits until the condition is true. */
	public synchronized void waitForTrue() throws InterruptedException {
		// Loops rather than waiting once: wait can wake spuriously, or after another thread has
		// set the value false again, so the value is checked after every wake.
		while (!_value) {
			wait();
		}
	}

	/**
	 * Waits until the condition is true, at most the given number of milliseconds; as with
	 * Object.wait, 0 means no limit.
	 */
	public synchronized void waitForTrue(long timeout) throws InterruptedException {
		if (timeout <= 0) {
			waitForTrue();
			return;
		}
		long end = System.currentTimeMillis() + timeout;
		long left = timeout;
		// Returns once the time is up, even while the value is still false; the caller must call
		// isTrue to know which happened.
		while (!_value && left > 0) {
			wait(left);
			// Recomputed from the fixed deadline, so early wakes never stretch the total wait
			// beyond timeout.
			left = end - System.currentTimeMillis();
		}
	}
}
