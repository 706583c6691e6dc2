package com.pelmevel.yfc.log;

import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.log4j.Level;

/**
 * This class acts as a registry for various types of Log Contexts. Log context
 * is an object stored in TLS which is specific to the current thread. The info
 * in this object might be needed by the log manager to add context to the log
 * message. Example: Transaction Id and Username could form part of the log
 * context.
 */
public class YFCLogRegistry {

	private static ThreadLocal logContext = new ThreadLocal();
	private static ThreadLocal timers = new ThreadLocal();
	private static ThreadLocal<Stack<String>> curTrcable = new ThreadLocal<Stack<String>>();

	private static ThreadLocal currentApiStack = new ThreadLocal();

	private static ThreadLocal curGroup = new ThreadLocal();

	private static ThreadLocal<Map<String, List<String>>> logContextSorted = new ThreadLocal<Map<String, List<String>>>();

	private static ThreadLocal<Level> transactionTracing = new ThreadLocal<Level>();
	
	private static int _oneUpCounter = 0;

	/***
	 * Api to enable forced tracing for this transaction only
	 */
	static void enableTraceForCurrentTransaction(Level level) {
		transactionTracing.set(level);
	}

	/***
	 * Api to disable the forced tracing for this transaction
	 */
	static void disableTraceForCurrentTransaction() {
		transactionTracing.remove();
	}

	/***
	 * Returns the currently forced trace level. Returns null if none is set.
	 */
	private static Level getTraceLevelForCurrentTransaction() {
		return transactionTracing.get();
	}
	
	/**
	 * Returns if current force trace level is less than or equal to provided log level
	 * Returns null if no trace level forced for this transaction
	 */
	public static Boolean isCurrentTransactionLevelLessThanEqualTo(int lev) {
		Level transactionTraceLevel = getTraceLevelForCurrentTransaction();
		if(!YFCCommon.isVoid(transactionTraceLevel)) {
			// Reached only when a level is forced for this thread, so callers must read a null
			// result as "no override" rather than false.
			return (getTraceLevelForCurrentTransaction().toInt() <= lev);
		}
		return null;
	}

	/**
	 * Returns the map which stores the log context. It uses TLS to fetch the
	 * storage for a specific application thread.
	 */
	public static Map getLogContextMap() {
		// Each thread lazily gets its own map; nothing here ever removes it, so entries live as
		// long as the thread unless replaced through setLogContextMap.
		Map oMap = (Map) logContext.get();
		if (oMap == null) {
			oMap = new HashMap();
			logContext.set(oMap);
		}
		return oMap;
		// Attn: Whose responsibility is it to clear this context?
	}

	public static Set getLogContext(String type) {
		Map oMap = getLogContextMap();
		Set oSet = null;
		if (oMap.containsKey(type)) {
			oSet = (Set) oMap.get(type);
		} else {
			// Asking for an unknown type creates and stores an empty set, so a lookup alone adds a
			// key to the context map.
			oSet = new HashSet();
			oMap.put(type, oSet);
		}
		return oSet;
	}

	public static Map<String, List<String>> getLogContextMapSorted() {
		Map<String, List<String>> oMap = logContextSorted.get();
		if (oMap == null) {
			oMap = new HashMap<String, List<String>>();
			logContextSorted.set(oMap);
		}
		return oMap;
		// Attn: Whose responsibility is it to clear this context?
	}

	public static List<String> getLogContextSorted(String type) {
		Map<String, List<String>> oMap = getLogContextMapSorted();
		List<String> oList = null;
		if (oMap.containsKey(type)) {
			oList = oMap.get(type);
		} else {
			oList = new ArrayList<String>();
			oMap.put(type, oList);
		}
		return oList;
	}

	private static Map getTimerMap() {
		Map oMap = (Map) timers.get();
		if (oMap == null) {
			oMap = new HashMap();
			timers.set(oMap);
		}
		return oMap;
	}

	public static void timerAdd(String o) {
		Map oMap = getTimerMap();
		long beginTime = System.currentTimeMillis();
		Long beginLong = new Long(beginTime);
		// The first start for a name is stored as a bare Long; a second start without an
		// intervening remove turns it into a stack so nested timings of the same name can be
		// measured.
		if (!oMap.containsKey(o)) {
			oMap.put(o, beginLong);
		} else {
			Object x = oMap.get(o);
			Stack oStack;
			if (x instanceof Long) {
				oStack = new Stack();
				oStack.push(x);
				oMap.put(o, oStack);
			} else
				oStack = (Stack) x;
			oStack.push(beginLong);
		}
	}

	public static long timerRemove(String o) {
		Map oMap = getTimerMap();
		if (!oMap.containsKey(o))
			return 0;
		long endTime = System.currentTimeMillis();
		long beginTime = 0;
		Object x = oMap.get(o);
		// A single Long entry is removed once read, but a stack entry stays in the map even when
		// emptied, so later calls on that name go through the stack branch.
		if (x instanceof Long) {
			beginTime = ((Long) x).longValue();
			oMap.remove(o);
		} else {
			// An empty stack yields a begin time of zero, so the result is the raw current time in
			// milliseconds, not an elapsed interval.
			if (((Stack) x).isEmpty())
				beginTime = 0;
			else
				beginTime = ((Long) ((Stack) x).pop()).longValue();
		}
		// Unknown names return 0 earlier, which cannot be told apart from a timer that ran for
		// under a millisecond.
		return (endTime - beginTime);
	}

	/**
	 * Add some object into the log context. The parameter 'type' refers to a
	 * specific set under one context
	 */
	public static void add(String type, String o) {
		Set oSet = getLogContext(type);
		// The set and the list are kept in step: a value enters the ordered list only when it is
		// new to the set, so the list keeps first-insertion order without duplicates.
		if (!oSet.contains(o)) {
			oSet.add(o);
			addIntoSorted(type, o);
		}
		// These pushes happen on every call, even for a duplicate value, so each add must be
		// paired with one remove to keep the stacks balanced.
		addCurrentTracable(type, o);
		addCurrentApi(type, o);
		addGroup(type);
	}

	/**
	 * Remove an object from the log context
	 */
	public static void remove(String type, String o) {
		Set oSet = getLogContext(type);
		// getLogContext never returns null, so this early return is never taken.
		if (oSet == null) {
			return;
		}
		if (oSet.contains(o)) {
			oSet.remove(o);
			removeFromSorted(type, o);
		}
		removeCurrentTraceable();
		removeCurrentApi(type, o);
		removeGroup(type);
	}

	public static void addIntoSorted(String type, String o) {
		List<String> oList = getLogContextSorted(type);
		if (o == null) {
			return;
		}
		if (!oList.contains(o)) {
			oList.add(o);
		}
	}

	public static void removeFromSorted(String type, String o) {
		List oList = getLogContextSorted(type);
		if (oList == null || o == null)
			return;
		if (oList.contains(o)) {
			oList.remove(o);
		}
	}

	public static String getCurrentTraceable() {
		Stack<String> oStk = curTrcable.get();
		if (oStk != null && !oStk.empty())
			return oStk.peek();
		return " ";
	}

	private static void addCurrentTracable(String type, String o) {
		getTraceableStack().push(o);
	}

	private static void removeCurrentTraceable() {
		Stack<String> oStk = curTrcable.get();
		if (oStk != null && !oStk.empty())
			oStk.pop();
	}

	public static Stack getCurrentApiStack() {
		Stack oStack = (Stack) currentApiStack.get();
		if (oStack == null) {
			oStack = new Stack();
		}
		// A copy is returned so callers cannot change the thread's own stack; when none exists an
		// empty stack is returned without being stored.
		return (Stack) oStack.clone();
	}

	public static String getCurrentApi() {
		Stack oStk = (Stack) currentApiStack.get();
		if (oStk != null && !oStk.empty())
			return (String) oStk.peek();
		return " ";
	}

	private static void addCurrentApi(String type, String o) {
		// The counter is static and shared by all threads without synchronization, and is bumped
		// for every type, not only API entries.
		_oneUpCounter++;
		if (!"API".equals(type))
			return;

		Stack oStk = (Stack) currentApiStack.get();

		if (oStk == null) {
			oStk = new Stack();
			currentApiStack.set(oStk);
		}
		// The counter digits are appended straight after the milliseconds, e.g. time 1700 with
		// counter 5 gives "name:17005".
		oStk.push(o + ":" + System.currentTimeMillis() + _oneUpCounter);
	}

	private static void removeCurrentApi(String type, String o) {
		if (!"API".equals(type))
			return;

		Stack oStk = (Stack) currentApiStack.get();
		if (oStk != null && !oStk.empty())
			oStk.pop();
	}

	public static String getCurrentGroup() {
		Stack oStk = (Stack) curGroup.get();
		if (oStk != null && !oStk.empty())
			return (String) oStk.peek();
		return " ";
	}

	private static void removeGroup(String type) {
		Stack oStk = (Stack) curGroup.get();
		if (oStk != null && !oStk.empty()) {
			String curType = (String) oStk.peek();
			// Only the matching type is popped, so a remove for a type other than the innermost
			// group leaves the group stack unchanged.
			if (curType != null && curType.equals(type))
				oStk.pop();
		}
		// Once the outermost group is gone, all timers for this thread are dropped, so a later
		// timerRemove for an older name returns 0.
		if (oStk != null && oStk.empty()) {
			getTimerMap().clear();
		}
	}

	private static void addGroup(String type) {
		Stack oStk = (Stack) curGroup.get();
		if (oStk == null) {
			oStk = new Stack();
			curGroup.set(oStk);
		}
		oStk.push(type);
	}

	public static void setCurrentTraceable(Object o) {
		Stack<String> oStk = new Stack<String>();
		// Replaces any existing stack with one holding just this value; the argument must be a
		// String or the cast fails.
		oStk.push((String) o);
		curTrcable.set(oStk);
	}

	public static void setCurrentApiStack(Object o) {
		currentApiStack.set(o);
	}

	/**
	 * set the internal map of log context to the one provided as parameter
	 */
	public static void setLogContextMap(Object o) {
		logContext.set(o);
	}

	public static void setGroup(Object o) {
		Stack oStk = new Stack();
		oStk.push(o);
		curGroup.set(oStk);
	}

	/**
	 * Get the stack of current traceable ids for the current thread
	 */
	static Stack<String> getTraceableStack() {
		Stack<String> oStk = curTrcable.get();
		if (oStk == null) {
			oStk = new Stack<String>();
			curTrcable.set(oStk);
		}

		return oStk;
	}

}
