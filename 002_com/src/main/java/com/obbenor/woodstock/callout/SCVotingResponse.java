package com.obbenor.woodstock.callout;

/**
 * A voting resolver's verdict on one unit's response: whether the unit is to be suspended, the
 * resolver's response code (5 stops the chain) and the unit response that the chain then returns.
 */
public class SCVotingResponse {

	private boolean suspended;
	private int response;
	private SCCallOutResponse unitResponse;

	/**
	 * The argument order is response, then suspended. There are no setters, so the object is fixed
	 * once built.
	 */
	public SCVotingResponse(int response, boolean suspended, SCCallOutResponse unitResponse) {
		this.response = response;
		this.suspended = suspended;
		this.unitResponse = unitResponse;
	}

	public boolean getSuspended() {
		return suspended;
	}

	public int getResponse() {
		return response;
	}

	public SCCallOutResponse getUnitResponse() {
		return unitResponse;
	}
}
