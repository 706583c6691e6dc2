package com.obbenor.woodstock.callout;

import java.util.HashMap;
import java.util.List;

/**
 * Source of a callout's settings (its unit chain, proxy, voting resolver, class loader directory)
 * and of its suspension and class loader refresh state. SCCallOutHelper loads the implementation
 * named by the yfs property sc.callout.manager.impl (SCCallOutManagerDefaultImpl by default).
 */
public interface ISCCallOutManager {

	/** The unit keys of the callout, in the order they run. */
	public List<String> getCallOutChain(String callOutId);

	/** The directory of the callout's jars, relative to sc.callout.classloader.basedir; empty for none. */
	public String getCallOutClassLoaderDir(String callOutId);

	public String getCallOutProxyClass(String callOutId);

	/**
	 * The class name of the callout's ISCVotingResolver.
	 */
	public String getCallOutVotingResolver(String callOutId);

	/**
	 * True means each unit runs on its own thread and its TimeOut applies.
	 */
	public boolean isThreaded(String callOutId);

	/**
	 * True means the units get the caller's input itself.
	 */
	public boolean isInputModifiable(String callOutId);

	/** TimeOut (Long), SequenceNo (Long), ClassName (String) and IsSuspended (Boolean) of one unit. */
	public HashMap getCallOutUnitProperties(String callOutId, String unitKey);

	/**
	 * Marks one unit suspended. The resolver's shouldExecuteUnit decides whether it still runs.
	 */
	public void setSuspended(String callOutId, String unitKey);

	/** True when the callout was updated since the loader of updateCount was made. */
	public boolean refreshCallOutClassLoader(String callOutId, long updateCount, long currentCount);

	public long getRefreshLoaderCount(String callOutId);

	/** The callout interface's class name. */
	public String getCallOutName(String callOutId);
}
