package com.obbenor.woodstock.callout;

/**
 * Decides, unit by unit, how a callout chain goes on: whether a suspended unit still runs, what a
 * unit's response means for the chain (SCVotingResponse), and the response of the whole chain once
 * every unit has run. Its class is named by the callout's configuration.
 */
public interface ISCVotingResolver {

	public boolean shouldExecuteUnit(String unitKey);

	/**
	 * The verdict may suspend the unit or, with response 5, stop the chain.
	 */
	public SCVotingResponse validateUnitResponse(SCCallOutResponse response, String unitKey);

	/**
	 * Gives the chain's response once every unit has run.
	 */
	public SCCallOutResponse allUnitsCompleted();
}
