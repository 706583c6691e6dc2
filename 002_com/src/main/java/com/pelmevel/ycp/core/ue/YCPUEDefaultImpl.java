package com.pelmevel.ycp.core.ue;

import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.api.ApiContextState;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.lock.Lockable;
import com.pelmevel.ycp.core.lock.YCPLockManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSUserExitException;

import org.w3c.dom.Document;

/**
 * Base of the user-exit proxies ({@link com.pelmevel.ycp.api.YCPUserExitProxy} and the generated
 * ones): holds the implementation (or, for a flow-based exit, the flow's name), limits the
 * implementation's concurrent calls in this JVM to its calls-per-JVM count, and keeps the
 * context's call type, call name and timeouts across the exit.
 */
public class YCPUEDefaultImpl {

	public static final String LOCK_TYPE = "UserExit";

	protected Object actualInstance = null;

	protected boolean useFlow = false;

	/** When set, a failing exit is reported as a YFSUserExitException. */
	protected boolean handleException = false;

	/**
	 * Calls-per-JVM count. Zero or less means no limit.
	 */
	private long count = 0;

	private String ueImplKey = null;

	private String ueName = null;

	public void setActualInstance(Object actualInstance) {
		this.actualInstance = actualInstance;
	}

	public void setUseFlow(boolean useFlow) {
		this.useFlow = useFlow;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void setUeImplKey(String ueImplKey) {
		this.ueImplKey = ueImplKey;
	}

	public void setUeName(String ueName) {
		this.ueName = ueName;
	}

	private static class State {
		ApiContextState contextState;
		String callType;
		String callName;
	}

	/** Saves the context's call type, name and timeouts and marks the call as the user exit's. */
	protected Object preserveStatePreUE(YFSEnvironment env, String userExitName) {
		if (!(env instanceof YFSContext)) {
			return null;
		}
		YFSContext ctx = (YFSContext) env;
		State state = new State();
		state.contextState = ApiContextState.read(ctx, false);
		state.callType = ctx.getCallType();
		state.callName = ctx.getCallName();
		// Read before these are set, so the restore puts back the caller's call type and name.
		ctx.setCallType("UserExit");
		ctx.setCallName(userExitName);
		return state;
	}

	protected void restoreStatePostUE(YFSEnvironment env, Object state) {
		// A null state, from an environment that was not a YFSContext, restores nothing.
		if (state instanceof State) {
			State s = (State) state;
			s.contextState.restore(s.callType, s.callName);
		}
	}

	/**
	 * With a calls-per-JVM count, waits for a free call of this implementation and gives the lock
	 * to the context.
	 */
	protected void handleLimitedInvocation(YFSEnvironment env, String userExitName) {
		// Only a YCPContext can carry the lock on to releaseLock, so other environments run
		// without a limit.
		if (count <= 0 || !(env instanceof YCPContext)) {
			return;
		}
		// With an implementation key the limit is shared per implementation; without one, per user
		// exit name.
		String key = ueImplKey != null ? ueImplKey : userExitName;
		((YCPContext) env).setLock(YCPLockManager.getInstance().getLock(LOCK_TYPE, key, count));
	}

	protected void releaseLock(YFSEnvironment env) {
		if (env instanceof YCPContext) {
			YCPContext ctx = (YCPContext) env;
			Lockable lock = ctx.getLock();
			if (lock != null) {
				// Cleared from the context before release, so a second releaseLock on the same
				// context does nothing.
				ctx.setLock(null);
				lock.release();
			}
		}
	}

	/** Runs the flow a flow-based exit names, with the exit's input. */
	protected Document invokeFlow(YFSEnvironment env, Object input) {
		try {
			return YIFClientFactory.getInstance().getLocalApi().executeFlow(env, (String) actualInstance,
					(Document) input);
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	protected YFSUserExitException getUserExitException(Exception e) {
		if (e instanceof YFSUserExitException) {
			return (YFSUserExitException) e;
		}
		// Keeps the original exception as the cause. The message is the original's and may be
		// null.
		YFSUserExitException ue = new YFSUserExitException(e.getMessage());
		ue.initCause(e);
		return ue;
	}

	/** The call as a log line: the exit's name, then each argument's type and value. */
	protected String getString(String name, String[] types, Object[] values) {
		StringBuilder sb = new StringBuilder(name).append('(');
		// Types and values pair by index, so values must be at least as long as types. The result
		// reads name(type1=value1, type2=value2).
		for (int i = 0; i < types.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(types[i]).append('=').append(getString(values[i]));
		}
		return sb.append(')').toString();
	}

	protected String getString(Object value) {
		return YFCLogUtil.toString(value);
	}
}
