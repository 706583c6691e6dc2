/*
 * Reads callout configuration from the platform database tables for callouts, their implementation
 * units and their class loaders, and can mark a unit suspended. Each method works on its own: it
 * starts a named timer, opens its own YCPContext, queries by CALLOUT_ID or CALLOUT_IMPL_ID, and
 * closes the context in a finally block. No state is kept between calls apart from the static log
 * category, so the methods can be called in any order. Database failures come out as YFCException.
 * Every method except getCallOutClassLoaderDir raises YFCException code YCP0045 when the row it
 * needs is missing; that method returns null instead.
 */
package com.obbenor.woodstock.callout;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.PLT_CallOutDBHome;
import com.pelmevel.shared.dbclasses.PLT_CallOut_Class_LoaderDBHome;
import com.pelmevel.shared.dbclasses.PLT_CallOut_ImplDBHome;
import com.pelmevel.shared.dbi.PLT_CallOut;
import com.pelmevel.shared.dbi.PLT_CallOut_Class_Loader;
import com.pelmevel.shared.dbi.PLT_CallOut_Impl;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Package-private implementation of ISCCallOutManager. Every public method repeats the same open,
 * query and close pattern, so a change to context handling usually has to be made in all of them.
 */
class SCCallOutManagerDefaultImpl implements ISCCallOutManager {

	/**
	 * Shared by all instances; it is used only for the per-method timers started and ended around
	 * each call.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(SCCallOutManagerDefaultImpl.class);

	public SCCallOutManagerDefaultImpl() {
	}

	/**
	 * Returns the CALLOUT_IMPL_ID of every implementation row for the callout, ordered by
	 * SEQUENCE_NO and then CALLOUT_IMPL_ID. For rows X (sequence 2), Y (sequence 1) and Z
	 * (sequence 1), the result is [Y, Z, X].
	 */
	public List<String> getCallOutChain(String callOutId) {
		cat.beginTimer("getCallOutChain");
		try {
			YFSContext ctx = null;
			// Created before the inner try so that the return after the finally block can still
			// reach the filled list.
			List<String> chain = new ArrayList();
			try {
				ctx = new YCPContext("CallOut", "CallOut");
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("CALLOUT_ID", "=", callOutId);
				// The second sort key keeps the order stable when two units share a sequence
				// number.
				pltQryBuilder.appendOrderBy("SEQUENCE_NO, CALLOUT_IMPL_ID");

				// The third argument is Integer.MAX_VALUE, the largest int value.
				List<PLT_CallOut_Impl> callOutImplList = PLT_CallOut_ImplDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, 2147483647);
				// A null or empty list is treated as a missing callout. Because this throw sits
				// inside the try, callers receive the YCP0045 exception wrapped by the catch
				// below.
				if (YFCCommon.isVoid(callOutImplList)) {
					YFCException ex = new YFCException("YCP0045",
							"CallOut Implementation record do not exist for the given callOut Id");
					ex.setAttribute("CallOutId", callOutId);
					throw ex;
				}
				Iterator iter = callOutImplList.iterator();
				while (iter.hasNext()) {
					PLT_CallOut_Impl impl = (PLT_CallOut_Impl) iter.next();
					String clazz = impl.getCallOut_Impl_Id();
					chain.add(clazz);
				}
			} catch (Exception e) {
				// Any failure, including database errors, leaves as a YFCException, and the
				// finally block still closes the context.
				throw new YFCException(e);
			} finally {
				// ctx stays null if the YCPContext constructor throws, so this check skips closing
				// a context that was never opened.
				if (ctx != null)
					ctx.close();
			}
			return chain;
		} finally {
			// Ends the timer on both normal return and exception, pairing with the beginTimer call
			// above.
			cat.endTimer("getCallOutChain");
		}
	}

	/**
	 * Returns the directory path of the callout's class loader row, or null when no such row
	 * exists. A row whose path is void raises PLT0535 instead.
	 */
	public String getCallOutClassLoaderDir(String callOutId) {
		cat.beginTimer("getCallOutClassLoaderDir");
		try {
			PLT_CallOut_Class_Loader callOutLoader = null;
			YFSContext ctx = null;
			try {
				ctx = new YCPContext("CallOut", "CallOut");

				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("CALLOUT_ID", "=", callOutId);

				callOutLoader = PLT_CallOut_Class_LoaderDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
			} catch (Exception e) {

				throw new YFCException(e);
			} finally {
				if (ctx != null)
					ctx.close();
			}
			// These checks run after the context is closed, so the exceptions below reach callers
			// directly rather than wrapped.
			if (YFCCommon.isVoid(callOutLoader))
				return null;
			if (YFCCommon.isStringVoid(callOutLoader.getDirectory_Path())) {
				YFCException ex = new YFCException("PLT0535");
				ex.setAttribute("DirectoryPath", callOutLoader.getDirectory_Path());
				throw ex;
			}
			return callOutLoader.getDirectory_Path();
		} finally {
			cat.endTimer("getCallOutClassLoaderDir");
		}
	}

	/**
	 * Looks up the callout row and returns its proxy class name as stored.
	 */
	public String getCallOutProxyClass(String callOutId) {
		cat.beginTimer("getCallOutProxyClass");
		try {
			YFSContext ctx = null;
			PLT_CallOut callOut = null;
			try {
				ctx = new YCPContext("CallOut", "CallOut");

				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("CALLOUT_ID", "=", callOutId);

				callOut = PLT_CallOutDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
			} catch (Exception e) {
				throw new YFCException(e);
			} finally {
				if (ctx != null)
					ctx.close();
			}
			// Unlike in getCallOutChain, this not-found check is outside the try, so callers see
			// the YCP0045 exception itself.
			if (YFCCommon.isVoid(callOut)) {

				YFCException ex = new YFCException("YCP0045", "CallOut record does not exist for the given callOut Id");
				ex.setAttribute("CallOutId", callOutId);
				throw ex;
			}
			return callOut.getProxy_Class();
		} finally {
			cat.endTimer("getCallOutProxyClass");
		}
	}

	/**
	 * Returns the voting resolver class name from the callout row; a missing row raises YCP0045
	 * with the callout id attached.
	 */
	public String getCallOutVotingResolver(String callOutId) {
		cat.beginTimer("getCalloutVotingResolver");
		try {
			YFSContext ctx = null;
			PLT_CallOut callOut = null;
			try {
				ctx = new YCPContext("CallOut", "CallOut");
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("CALLOUT_ID", "=", callOutId);
				callOut = PLT_CallOutDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
			} catch (Exception e) {
				throw new YFCException(e);
			} finally {
				if (ctx != null)
					ctx.close();
			}
			if (YFCCommon.isVoid(callOut)) {

				YFCException ex = new YFCException("YCP0045", "CallOut record does not exist for the given callOut Id");
				ex.setAttribute("CallOutId", callOutId);
				throw ex;
			}
			return callOut.getVoting_Resolver_Class_Name();
		} finally {
			cat.endTimer("getCallOutVotingResolver");
		}
	}

	/**
	 * Reads the Is_Threaded flag of the callout row and turns it into a boolean through
	 * Utils.isTrue.
	 */
	public boolean isThreaded(String callOutId) {
		cat.beginTimer("isThreaded");
		try {
			YFSContext ctx = null;
			PLT_CallOut callOut = null;
			try {
				ctx = new YCPContext("CallOut", "CallOut");
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("CALLOUT_ID", "=", callOutId);
				callOut = PLT_CallOutDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
			} catch (Exception e) {
				throw new YFCException(e);
			} finally {
				if (ctx != null)
					ctx.close();
			}
			if (YFCCommon.isVoid(callOut)) {

				YFCException ex = new YFCException("YCP0045", "CallOut record does not exist for the given callOut Id");
				ex.setAttribute("CallOutId", callOutId);
				throw ex;
			}
			return Utils.isTrue(callOut.getIs_Threaded());
		} finally {
			cat.endTimer("isThreaded");
		}
	}

	/**
	 * Reads the Is_Input_Modifiable flag of the callout row and turns it into a boolean through
	 * Utils.isTrue.
	 */
	public boolean isInputModifiable(String callOutId) {
		cat.beginTimer("isInputModifiable");
		try {
			YFSContext ctx = null;
			PLT_CallOut callOut = null;
			try {
				ctx = new YCPContext("CallOut", "CallOut");
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("CALLOUT_ID", "=", callOutId);

				callOut = PLT_CallOutDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
			} catch (Exception e) {
				throw new YFCException(e);
			} finally {
				if (ctx != null)
					ctx.close();
			}

			if (YFCCommon.isVoid(callOut)) {
				YFCException ex = new YFCException("YCP0045", "CallOut record does not exist for the given callOut Id");
				ex.setAttribute("CallOutId", callOutId);
				throw ex;
			}

			return Utils.isTrue(callOut.getIs_Input_Modifiable());
		} finally {
			cat.endTimer("isInputModifiable");
		}
	}

	/**
	 * Looks up one implementation row by CALLOUT_IMPL_ID (unitKey) and returns its settings in a
	 * map keyed CallOutImplId, TimeOut, SequenceNo, ClassName and IsSuspended.
	 */
	public HashMap getCallOutUnitProperties(String callOutId, String unitKey) {
		cat.beginTimer("getCallOutUnitProperties");
		try {
			YFSContext ctx = null;
			HashMap map = new HashMap();
			try {
				ctx = new YCPContext("CallOut", "CallOut");

				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("CALLOUT_IMPL_ID", "=", unitKey);
				PLT_CallOut_Impl impl = PLT_CallOut_ImplDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);

				// This throw is inside the try, so it reaches callers wrapped by the catch below.
				// The unit key is attached as CallOutImplId.
				if (YFCCommon.isVoid(impl)) {
					YFCException ex = new YFCException("YCP0045",
							"CallOut Implementation records do not exist for the given callOut Id");
					ex.setAttribute("CallOutImplId", unitKey);
					throw ex;
				}

				map.put("CallOutImplId", impl.getCallOut_Impl_Id());
				map.put("TimeOut", impl.getUnit_TimeOut());
				map.put("SequenceNo", impl.getSequence_No());
				map.put("ClassName", impl.getJava_Class_Name());
				// IsSuspended is stored as a Boolean. It is false for any flag value that
				// Utils.isTrue does not accept. The other values keep the types returned by the
				// row's getters.
				if (Utils.isTrue(impl.getIs_Suspended()))
					map.put("IsSuspended", Boolean.valueOf(true));
				else
					map.put("IsSuspended", Boolean.valueOf(false));
			} catch (Exception e) {
				throw new YFCException(e);
			} finally {
				if (ctx != null)
					ctx.close();
			}
			return map;
		} finally {
			cat.endTimer("getCallOutUnitProperties");
		}
	}

	/**
	 * Marks one implementation unit, found by CALLOUT_IMPL_ID, as suspended: it sets the unit's
	 * Is_Suspended flag to Y and writes the row back.
	 */
	public void setSuspended(String callOutId, String unitKey) {
		cat.beginTimer("setSuspended");
		try {
			YFSContext ctx = null;
			try {
				ctx = new YCPContext("CallOut", "CallOut");

				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("CALLOUT_IMPL_ID", "=", unitKey);
				PLT_CallOut_Impl callOutImpl = PLT_CallOut_ImplDBHome.getInstance().selectWithWhere(ctx,
						pltQryBuilder);

				if (YFCCommon.isVoid(callOutImpl)) {
					YFCException ex = new YFCException("YCP0045",
							"CallOut Implementation record does not exist for the given unit Id");
					ex.setAttribute("CallOutImplId", unitKey);
					throw ex;
				}

				callOutImpl.setIs_Suspended("Y");

				// The update and the commit share the context opened above. The commit runs before
				// the finally block closes the context. If update throws, commit is never reached.
				PLT_CallOut_ImplDBHome.getInstance().update(ctx, callOutImpl);

				ctx.commit();
			} catch (Exception e) {
				throw new YFCException(e);
			} finally {
				if (ctx != null)
					ctx.close();
			}
		} finally {
			cat.endTimer("setSuspended");
		}
	}

	/**
	 * Decides whether the callout's class loader needs a refresh. It returns true when
	 * currentCount is 0 and updateCount is at least 99999. Otherwise it returns true only when the
	 * stored refresh count is greater than updateCount.
	 */
	public boolean refreshCallOutClassLoader(String callOutId, long updateCount, long currentCount) {
		cat.beginTimer("refreshCallOutClassLoader");
		try {
			PLT_CallOut_Class_Loader callOutLoader = null;

			YFSContext ctx = null;
			try {
				ctx = new YCPContext("CallOut", "CallOut");

				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("CALLOUT_ID", "=", callOutId);

				callOutLoader = PLT_CallOut_Class_LoaderDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
			} catch (Exception e) {

				throw new YFCException(e);
			} finally {
				if (ctx != null)
					ctx.close();
			}

			// A missing loader row is an error here, unlike in getCallOutClassLoaderDir, which
			// returns null for the same case.
			if (YFCCommon.isVoid(callOutLoader)) {
				YFCException ex = new YFCException("YCP0045",
						"CallOut Class Loader record does not exist for the given callOut Id");
				ex.setAttribute("CallOutId", callOutId);
				throw ex;
			}

			// This shortcut is checked only after the row is found, so a missing row still throws.
			// With currentCount 0 and updateCount 99999, the method returns true whatever count is
			// stored.
			if ((currentCount == 0L) && (updateCount >= 99999L)) {
				return true;
			}
			// For a stored count of 5, an updateCount of 4 gives true, and an updateCount of 5 or
			// 6 gives false.
			return callOutLoader.getRefresh_Loader_Count() > updateCount;
		} finally {
			cat.endTimer("refreshCallOutClassLoader");
		}
	}

	/**
	 * Returns the stored refresh count of the callout's class loader. A caller can later pass this
	 * value to refreshCallOutClassLoader as updateCount to learn whether the count has grown
	 * since.
	 */
	public long getRefreshLoaderCount(String callOutId) {
		cat.beginTimer("getRefreshLoaderCount");
		try {
			PLT_CallOut_Class_Loader callOutLoader = null;

			YFSContext ctx = null;
			try {
				ctx = new YCPContext("CallOut", "CallOut");

				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("CALLOUT_ID", "=", callOutId);

				callOutLoader = PLT_CallOut_Class_LoaderDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
			} catch (Exception e) {

				throw new YFCException(e);
			} finally {
				if (ctx != null)
					ctx.close();
			}

			if (YFCCommon.isVoid(callOutLoader)) {
				YFCException ex = new YFCException("YCP0045",
						"CallOut Class Loader record does not exist for the given callOut Id");
				ex.setAttribute("CallOutId", callOutId);
				throw ex;
			}
			return callOutLoader.getRefresh_Loader_Count();
		} finally {
			cat.endTimer("getRefreshLoaderCount");
		}
	}

	/**
	 * Returns the callout's stored name; a missing row raises YCP0045 with the callout id
	 * attached.
	 */
	public String getCallOutName(String callOutId) {
		cat.beginTimer("getCallOutName");
		try {
			YFSContext ctx = null;
			PLT_CallOut callOut = null;
			try {
				ctx = new YCPContext("CallOut", "CallOut");
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("CALLOUT_ID", "=", callOutId);
				callOut = PLT_CallOutDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
			} catch (Exception e) {
				throw new YFCException(e);
			} finally {
				if (ctx != null)
					ctx.close();
			}

			if (YFCCommon.isVoid(callOut)) {

				YFCException ex = new YFCException("YCP0045", "CallOut record does not exist for the given callOut Id");
				ex.setAttribute("CallOutId", callOutId);
				throw ex;
			}
			return callOut.getCallOut_Name();
		} finally {
			cat.endTimer("getCallOutName");
		}
	}
}
