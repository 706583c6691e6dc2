package com.pelmevel.interop.services;

import java.util.Properties;

/**
 * How the errors of a sub flow are handled, as read from its transport's exception element:
 * whether they are reprocessable, the exception queue and type, the references put on the error,
 * whether the service restarts (and after how many milliseconds), and the error sequencing.
 */
public class ExceptionProperties {

	/**
	 * Until set, fields keep Java defaults (false, 0 and null), so an unread exception element
	 * leaves errors neither reprocessable nor restartable.
	 */
	private boolean _reprocessable;
	private String _exceptionQueue;
	/**
	 * Kept by reference: the setter stores and the getter returns the same Properties object, so a
	 * caller's later changes show here.
	 */
	private Properties _exceptionReferences;
	private boolean _restartable;
	/**
	 * Milliseconds; 0 when never set.
	 */
	private long _restartDelay;
	private String _exceptionType;
	private boolean _sequenceable;
	private String _errorSequenceUE;
	private String _exceptionGroupName;

	public boolean getReprocessable() {
		return _reprocessable;
	}

	public void setReprocessable(boolean reprocessable) {
		_reprocessable = reprocessable;
	}

	public String getExceptionQueue() {
		return _exceptionQueue;
	}

	public void setExceptionQueue(String exceptionQueue) {
		_exceptionQueue = exceptionQueue;
	}

	public Properties getExceptionReferences() {
		return _exceptionReferences;
	}

	public void setExceptionReferences(Properties exceptionReferences) {
		_exceptionReferences = exceptionReferences;
	}

	public boolean getRestartable() {
		return _restartable;
	}

	public void setRestartable(boolean restartable) {
		_restartable = restartable;
	}

	public long getRestartDelay() {
		return _restartDelay;
	}

	public void setRestartDelay(long restartDelay) {
		_restartDelay = restartDelay;
	}

	public String getExceptionType() {
		return _exceptionType;
	}

	public void setExceptionType(String exceptionType) {
		_exceptionType = exceptionType;
	}

	public boolean getSequenceable() {
		return _sequenceable;
	}

	public void setSequenceable(boolean sequenceable) {
		_sequenceable = sequenceable;
	}

	public String getErrorSequenceUE() {
		return _errorSequenceUE;
	}

	public void setErrorSequenceUE(String errorSequenceUE) {
		_errorSequenceUE = errorSequenceUE;
	}

	public String getExceptionGroupName() {
		return _exceptionGroupName;
	}

	public void setExceptionGroupName(String exceptionGroupName) {
		_exceptionGroupName = exceptionGroupName;
	}
}
