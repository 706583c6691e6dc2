package com.obbenor.woodstock.callout;

/**
 * One unit of a callout chain: its key, the instance whose method runs, its place in the chain,
 * its time-out in milliseconds (threaded callouts) and whether it is suspended.
 */
public class SCCallOutUnit {

	/**
	 * Plain holder: fields stay null, 0 or false until set.
	 */
	private String unitKey;
	private Object instance;
	private long sequenceNo;
	private long timeOut;
	/**
	 * A suspended unit still runs when the resolver's shouldExecuteUnit says so.
	 */
	private boolean suspended;

	public String getUnitKey() {
		return unitKey;
	}

	public void setUnitKey(String unitKey) {
		this.unitKey = unitKey;
	}

	public Object getInstance() {
		return instance;
	}

	public void setInstance(Object instance) {
		this.instance = instance;
	}

	public long getSequenceNo() {
		return sequenceNo;
	}

	public void setSequenceNo(long sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public long getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}
}
