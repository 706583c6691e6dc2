/*
 * Runs one callout unit method by reflection as a Callable and turns the outcome into an
 * SCCallOutResponse. Logging context is held in static fields, filled through the static setters
 * and copied into YFCLogRegistry at the start of call(). The setters therefore have to run before
 * tasks execute, and every Task sees the values that were set last. A runtime failure in the unit
 * is recorded in the response as vote 2. Reflection failures and other exceptions thrown by the
 * unit are logged and rethrown as YFCException.
 */
package com.obbenor.woodstock.callout;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

class Task implements Callable<SCCallOutResponse> {
	private static YFCLogCategory cat = YFCLogCategory.instance(Task.class);
	/**
	 * Starts as the object passed to the constructor and is replaced by the unit's return value on
	 * success. On a runtime failure, the vote is set on whichever object this field holds at that
	 * moment.
	 */
	private SCCallOutResponse response;
	private Object[] input;
	private Class[] pTypes;
	private Object instance;
	private String methodName;
	private String unitId;
	/**
	 * These fields are static and so shared by every Task. They carry the logging state set
	 * through the setters into whichever thread runs call().
	 */
	private static Object logContextMap;
	private static Object curTrcable;
	private static Object currentApiStack;
	private static Object curGroup;

	public Task(SCCallOutResponse out, Object[] args, Class[] paramTypes, Object inst, String methName, String uId) {
		this.response = out;
		this.input = args;
		this.instance = inst;
		this.input = args;
		this.pTypes = paramTypes;
		this.methodName = methName;
		this.unitId = uId;
	}

	public static void setLogContextMap(Object context) {
		logContextMap = context;
	}

	public static void setCurrentTraceable(Object trcable) {
		curTrcable = trcable;
	}

	public static void setCurrentApiStack(Object apiStack) {
		currentApiStack = apiStack;
	}

	public static void setCurrentGroup(Object curGp) {
		curGroup = curGp;
	}

	public SCCallOutResponse call() {
		try {
			// The registry is set first so that the debug and error output below is logged under
			// that context.
			YFCLogRegistry.setCurrentApiStack(currentApiStack);
			YFCLogRegistry.setCurrentTraceable(curTrcable);
			YFCLogRegistry.setLogContextMap(logContextMap);
			YFCLogRegistry.setGroup(curGroup);

			cat.debug("Executing Unit " + this.unitId);
			// getDeclaredMethod finds only methods declared on the instance's own class, matched
			// exactly by name and pTypes. A method that is only inherited leads to
			// NoSuchMethodException.
			Method m = this.instance.getClass().getDeclaredMethod(this.methodName, this.pTypes);
			// If the unit returns null, call() returns null. A return value of another type fails
			// the cast with ClassCastException, which the RuntimeException branch records as vote
			// 2.
			this.response = ((SCCallOutResponse) m.invoke(this.instance, this.input));
			cat.debug("Unit " + this.unitId + " execution done!");
		} catch (RuntimeException e) {
			cat.debug("RuntimeException occured while executing unit " + this.unitId);
			// The exception and its message go into the response, so the caller gets a result
			// rather than an exception.
			this.response.setVote(2);
			this.response.setRuntimeException(e);
			this.response.setVoteMessage(e.getMessage());
		} catch (NoSuchMethodException e) {
			cat.error(G11N.getString("resources/afc", "Method {1}could not be found for unit {2}",
					new String[] { this.methodName, this.unitId }));
			throw new YFCException(e);
		} catch (IllegalAccessException e) {
			cat.error(G11N.getString("resources/afc", "Illegal access for {1}for unit {2}",
					new String[] { this.methodName, this.unitId }));
			throw new YFCException(e);
		} catch (InvocationTargetException e) {
			// Exceptions thrown by the unit arrive wrapped. A runtime cause is unwrapped and
			// recorded like the branch above; any other cause is logged and rethrown.
			if (e.getCause() instanceof RuntimeException) {
				RuntimeException re = (RuntimeException) e.getCause();
				cat.debug("RuntimeException occured while executing unit " + this.unitId);
				this.response.setVote(2);
				this.response.setRuntimeException(re);
				this.response.setVoteMessage(re.getMessage());
				return this.response;
			}
			cat.error(G11N.getString("resources/afc", "Invocation Target Exception for {1} for unit {2}",
					new String[] { this.methodName, this.unitId }));

			throw new YFCException(e);
		}
		return this.response;
	}
}
