package com.pelmevel.yfc.statistics;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A registry based on thread local for housing YFC thread data, such as the
 * statistics contexts, the user id and the stack of service names.
 * 
 * 
 */
public class YFCThreadLocalRegistry {

	/**
	 * Bounds the service stack per thread; deeper pushes drop the oldest entry so a missing pop
	 * cannot grow it without limit.
	 */
	private static final int MAX_API_DEPTH = YFCConfigurator.getInstance()
			.getIntProperty("api.max.depth", 50);
	private ThreadLocal<Map<String, YFCStatisticsContext>> statisticsContext = new ThreadLocal<Map<String,YFCStatisticsContext>>();
	/**
	 * Inheritable, so child threads start with the creating thread's user id.
	 */
	private InheritableThreadLocal<String> sUserId = new InheritableThreadLocal<String>();
	private ThreadLocal<Deque<YFCStatisticsContext>> serviceNameStack = new ThreadLocal<Deque<YFCStatisticsContext>>() {
		@Override
		protected Deque<YFCStatisticsContext> initialValue() {
			return new LinkedList<YFCStatisticsContext>();
		};
	};

	private static YFCThreadLocalRegistry _i;

	/**
	 * Builds the data holder
	 * 
	 */
	protected YFCThreadLocalRegistry() {
	}

	/**
	 * Retrieves the singleton instance of the YFCThreadLocalRegistry.
	 * 
	 * 
	 * @return the YFCThreadLocalRegistry instance
	 */
	public static YFCThreadLocalRegistry getInstance() {
		// Creation is not synchronized; the thread-local fields live on this instance, so all
		// callers must share one instance.
		if (_i == null) {
			_i = new YFCThreadLocalRegistry();
		}
		return _i;
	}

	public void setStatisticsContext(String name, YFCStatisticsContext ctx) {
		getStatsMap().put(name, ctx);
	}

	public void clear(String name) {
		getStatsMap().remove(name);
	}

	public YFCStatisticsContext getStatisticsContext(String name) {
		Map<String, YFCStatisticsContext> oMap = getStatsMap();
		if (oMap.containsKey(name))
			return oMap.get(name);
		else
			return null;
	}

	private Map<String, YFCStatisticsContext> getStatsMap() {
		Map<String, YFCStatisticsContext> oMap = statisticsContext.get();
		if (oMap == null) {
			oMap = new HashMap<String, YFCStatisticsContext>();
			statisticsContext.set(oMap);
		}
		return oMap;
	}

	/**
	 * @param sUID
	 *            Sets User ID in the registry
	 */

	public void setUserId(String sUID) {
		sUserId.set(sUID);
	}

	/**
	 * Retrieves the user id associated with the current thread
	 * 
	 * @return user id
	 */
	public String getUserId() {
		String u = sUserId.get();
		if (u == null) {
			// A missing user id is stored as "system" so later calls on this thread see it too.
			setUserId("system"); // never return null
		}
		return sUserId.get();
	}

	public void setServiceName(String str) {
		// Setting a service name pushes a marker context; it stays until popped by name.
		pushServiceName(str);

	}

	public String getServiceName() {
		Deque<YFCStatisticsContext> stack = serviceNameStack.get();
		return stack.isEmpty() ? "" : stack.peek().getServiceNameForThread();
	}

	public void pushServiceName(String str) {
		pushService(new YFCStatisticsContext(str));
	}

	void pushService(YFCStatisticsContext oCtx) {
		Deque<YFCStatisticsContext> stack = serviceNameStack.get();
		stack.push(oCtx);
		if (stack.size() > MAX_API_DEPTH) {
			// The oldest (bottom) entry is dropped once the depth limit is passed.
			stack.removeLast();
		}
	}

	public void popServiceName(String name) {
		Deque<YFCStatisticsContext> stack = serviceNameStack.get();
		// Pops down to and including the newest entry with this name; if none matches, the stack
		// is emptied.
		while (!stack.isEmpty()) {
			String curObj = stack.pop().getServiceNameForThread();
			if (name.equals(curObj)) {
				break;
			}
		}
	}

	void popService(YFCStatisticsContext oCtx) {
		Deque<YFCStatisticsContext> stack = serviceNameStack.get();
		// Compares by identity; if the context is not on the stack, the whole stack is emptied.
		while (!stack.isEmpty()) {
			YFCStatisticsContext curObj = stack.pop();
			if (oCtx == curObj) {
				break;
			}
		}
	}

	YFCStatisticsContext findStatisticsContextByName(String name) {
		// Searches from the newest entry down, so the innermost match wins.
		for (YFCStatisticsContext ctx : serviceNameStack.get()) {
			if (YFCCommon.equals(name, ctx.getServiceNameForThread())) {
				return ctx;
			}
		}
		// Fall back to the contexts registered in the statistics map.
		for (YFCStatisticsContext ctx : getStatsMap().values()) {
			if (YFCCommon.equals(name, ctx.getServiceNameForThread()))
				return ctx;
		}
		return null;
	}

	/*
	 * Returns the first element in stack with non-null StatisticsContextData.
	 * Elements pushed only by service name carry no data.
	 */
	YFCStatisticsContext getContext() {
		for (YFCStatisticsContext ctx : serviceNameStack.get()) {
			if (ctx.getData() != null) {
				return ctx;
			}
		}
		return null;
	}
}
