package com.obbenor.woodstock.callout;

import java.util.List;

/**
 * A callout as SCCallOutHelper builds it for its proxy: its id and interface name, the chain of
 * units, the voting resolver, the class loader of its jars (null when it has none), and whether
 * its units get the caller's input itself and run on their own threads.
 */
public class SCCallOut {

	private String callOutId;
	private String callOutName;
	private List<SCCallOutUnit> chain;
	/**
	 * Package-private accessors mean only this package sets or reads the loader.
	 */
	private SCCallOutClassLoader loader;
	private ISCVotingResolver votingResolver;
	/**
	 * When this is set, the units get the caller's input itself.
	 */
	private boolean inputModifiable;
	/**
	 * When threaded is set, each unit's time-out in milliseconds applies.
	 */
	private boolean threaded;

	public String getCallOutId() {
		return callOutId;
	}

	public void setCallOutId(String callOutId) {
		this.callOutId = callOutId;
	}

	public String getCallOutName() {
		return callOutName;
	}

	public void setCallOutName(String callOutName) {
		this.callOutName = callOutName;
	}

	public List<SCCallOutUnit> getChain() {
		return chain;
	}

	public void setChain(List<SCCallOutUnit> chain) {
		this.chain = chain;
	}

	SCCallOutClassLoader getLoader() {
		return loader;
	}

	void setLoader(SCCallOutClassLoader loader) {
		this.loader = loader;
	}

	public ISCVotingResolver getVotingResolver() {
		return votingResolver;
	}

	public void setVotingResolver(ISCVotingResolver votingResolver) {
		this.votingResolver = votingResolver;
	}

	public boolean isInputModifiable() {
		return inputModifiable;
	}

	public void setInputModifiable(boolean inputModifiable) {
		this.inputModifiable = inputModifiable;
	}

	public boolean isThreaded() {
		return threaded;
	}

	public void setThreaded(boolean threaded) {
		this.threaded = threaded;
	}
}
