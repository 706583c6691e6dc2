package com.obbenor.woodstock.callout;

/**
 * What one callout unit answered: its vote (2 a runtime exception, 3 a time-out, 6 an exception of
 * a threaded unit), the vote's message, the exception that made it, and the unit's output.
 */
public class SCCallOutResponse {

	/**
	 * Plain holder: fields stay 0 or null until set, so a vote of 0 means none was set.
	 */
	private int vote;
	private String voteMessage;
	private RuntimeException runtimeException;
	private Exception exception;
	private Object output;

	public int getVote() {
		return vote;
	}

	public void setVote(int vote) {
		this.vote = vote;
	}

	public String getVoteMessage() {
		return voteMessage;
	}

	public void setVoteMessage(String voteMessage) {
		this.voteMessage = voteMessage;
	}

	public RuntimeException getRuntimeException() {
		return runtimeException;
	}

	public void setRuntimeException(RuntimeException runtimeException) {
		this.runtimeException = runtimeException;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public Object getOutput() {
		return output;
	}

	public void setOutput(Object output) {
		this.output = output;
	}
}
