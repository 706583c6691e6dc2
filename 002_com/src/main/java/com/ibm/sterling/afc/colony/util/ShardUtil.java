package com.ibm.sterling.afc.colony.util;

import com.ibm.sterling.Utils;
import com.ibm.sterling.afc.colony.indexer.PLTIndexingService;
import com.ibm.sterling.afc.concurrent.PLTExecutors;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.pelmevel.interop.client.InteropEnvHelper;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.LogStateWrapper;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class ShardUtil {
	private static final YFCLogCategory cat = 
			YFCLogCategory.instance(ShardUtil.class);
	
    /**
     * Controls how many colonies an operation may run in.
     */
    public static enum Cardinality {
        /** Execute the operation on exactly one colony (or DEFAULT) */
        ZERO_OR_ONE,
        /** Execute the operation on all the colonies it is applicable for */
        ZERO_TO_MANY;
    }
	
	private static Boolean ignoreDisabledColonies;

	static {
		// When set, the global property overrides every per-API
		// "shard.ignoreDisabledColonies.<apiName>" property. When unset, the field stays null and
		// the per-API lookup applies.
		String s = YFCConfigurator.getInstance().getProperty("shard.ignoreDisabledColonies");
		if (YFCCommon.isVoid(s)) {
			ignoreDisabledColonies = null;
		} else {
			ignoreDisabledColonies = Utils.isTrue(s);
		}
	}

	/**
	 * Call interface that is used by most of the Shard util
	 *
	 * @param <T>
	 */
	public interface BasicCall<T> extends Cloneable {
		/**
		 * API calls that need to be executed
		 *
		 * @param ctx
		 *            - Context that can be used to invoke any APIs
		 * @param colonyId
		 *            - Colony ID for the colony in which this call is being
		 *            invoked
		 * @return Output/Result of the API Call
		 */
		T invokeBasic(YFSContext ctx, String colonyId);
		BasicCall<T> clone();
	}

	/**
	 * Task which creates a new context and triggers the call in a BasicCall
	 * interface.
	 *
	 * @param <T>
	 */
	public static class ParallelCtxTask<T> implements Callable<T> {
		private final YFSContext origCtx;
		private final String colonyId;

		private final BasicCall<T> delegate;

		/**
		 * [NOTE: For internal use only]
		 *
		 * Task which creates a new context and triggers the call.
		 *
		 * @param ctx
		 * @param colonyId
		 * @param delegate
		 */
		protected ParallelCtxTask(YFSContext ctx, String colonyId,
				BasicCall<T> delegate) {
			// The caller's context is shared by every task of one parallel run, which is why call
			// reads it only while synchronized on it.
			this.origCtx = ctx;
			this.colonyId = colonyId;
			this.delegate = delegate;
		}

		public T call() throws Exception {
			InteropEnvStub localEnv;
			synchronized (this.origCtx) {
				localEnv = InteropEnvHelper.getInstance()
						.getStubFromEnvironment(this.origCtx);
				localEnv.setUserTokenIgnored(origCtx.isUserTokenIgnored());
				if (origCtx.isSystemCall() || origCtx.isInternalApiCall()) {
					localEnv.setSystemCall(true);
				}
			}
			// Each task gets its own context so that per-colony work commits or closes on its own.
			// Only the user-token and system-call flags carry over.
			YFSContext ctx = YFSContextManager.getInstance()
					.getContextFor(localEnv, true);
			String partitionId = ctx.getPoolResolver()
					.pushPartition("CtxTask", true);
			try {
				ctx.getPoolResolver().addFact("ColonyId", this.colonyId);
				T ret = this.delegate.invokeBasic(ctx, this.colonyId);
				// Each colony commits separately. A failure in one colony does not roll back
				// colonies that already committed.
				ctx.commit();
				return ret;
			} catch (Exception e) {
				// Tags the exception with the failing colony so the caller can tell which parallel
				// task failed.
				throw setColonyId(e, this.colonyId);
			} finally {
				// The partition is popped before the close. It is popped even on failure, so facts
				// from this task never leak.
				ctx.getPoolResolver().popPartition(partitionId);
				ctx.close();
			}
		}
	}

	/**
	 * Sets the "ColonyId" attribute on the exception if the exception supports
	 * this attribute.
	 *
	 * @param ex
	 * @param colonyId
	 * @return
	 */
	public static <T extends Exception> T setColonyId(T ex, String colonyId) {
		if (colonyId != null) {
			if (ex instanceof YFCException) {
				((YFCException) ex).setAttribute("ColonyId", colonyId);
			} else if (ex instanceof YFSException) {
				((YFSException) ex).setAttribute("ColonyId", colonyId);
			}
		}
		return ex;
	}

	/**
	 * Gets all the colonies configured
	 *
	 * @param ctx
	 * @return
	 */
	public static Collection<String> getAllColonies(YFCDBContext ctx) {
		// A set removes duplicate colony IDs. When no colonies are configured, the single colony
		// "DEFAULT" is used.
		Set<String> colonySet = new HashSet<String>();
		for (Colony colony : ColonyConfig.getInstance().getColonyList(ctx)) {
			colonySet.add(colony.getColonyId());
		}
		// Add Default Colony
		if (colonySet.isEmpty()) {
			colonySet.add("DEFAULT");
		}
		return colonySet;
	}

	public static <T> MultiResult<T> parallelExec(
	    YFCDBContext dbctx,
	    PLTIndexingService indexService,
	    String indexType,
	    YFCDocument indexDoc,
	    BasicCall<T> call
	) {
	    return parallelExec(
            dbctx, 
            Cardinality.ZERO_TO_MANY, 
            indexService,
            indexType, 
            indexDoc, 
            call);
	}

	/**
	 * parallelExec method can be used to execute a block of logic in
	 * multi-colony environment.
	 *
	 * @param dbctx
	 * @param cardinality
	 * @param indexService
	 *          - The Plt indexing service to use
	 * @param indexType
	 *          - Indexing information that will identify the one or more
	 *          colonies this method is run in
	 * @param indexDoc
	 *          - Indexing information that will identify the one or more
	 *          colonies this method is run in
	 * @param call
	 *          - Business logic to execute in the colony's context
	 * @return
	 */
	public static <T> MultiResult<T> parallelExec(
		YFCDBContext dbctx, 
		Cardinality cardinality,
		PLTIndexingService indexService,
		String indexType, 
		YFCDocument indexDoc,
		BasicCall<T> call
	) {
		YFSContext ctx = (YFSContext) dbctx;
		Collection<String> colonies = indexService.getColoniesForExecution(ctx,
				indexType, indexDoc);
		return parallelExec(ctx, indexType, cardinality, colonies, call);
	}

	/**
	 * parallelExec method can be used to execute a block of logic in
	 * multi-colony environment.
	 *
	 * @param ctx
	 * @param colonies
	 *          - List of colonies that this method's logic needs to be executed
	 *          in
	 * @param call
	 *          - Business logic to execute in the colony's context
	 * @return
	 */
	public static <T> MultiResult<T> parallelExec(YFSContext ctx,
			Collection<String> colonies, BasicCall<T> call) {
		return parallelExec(ctx, null, Cardinality.ZERO_TO_MANY, colonies,
				call);
	}

	/**
	 * parallelExec method can be used to execute a block of logic in
	 * multi-colony environment.
	 *
	 * @param ctx
	 * @param apiName 
	 *            - The source of call that will use to for
	 *            "shard.ignoreDisabledColonies." config, if you pass null, this
	 *            will use the default "shard.ignoreDisabledColonies" config
	 * @param colonies
	 *          - List of colonies that this method's logic needs to be executed
	 *          in
	 * @param call
	 *          - Business logic to execute in the colony's context
	 * @return
	 */
	public static <T> MultiResult<T> parallelExec(
	    YFSContext ctx, 
	    String apiName,
            Cardinality cardinality,
            Collection<String> colonies, 
            BasicCall<T> call
	) {
	    // An empty collection means all colonies. A null collection means running once on the
	    // caller's context with a null colony ID.
	    if (colonies != null && colonies.isEmpty()) {
            colonies = getAllColonies(ctx);
		}
		colonies = validateCardinality(ctx, cardinality, colonies);
		// A size of -1 marks a null collection, so going from a non-empty list to null, or any
		// shrink, counts as filtered.
		int origSize = colonies == null ? -1 : colonies.size();
		colonies = filterDisabledColonies(ctx, apiName, cardinality, colonies);
		int newSize = colonies == null ? -1 : colonies.size();
		boolean isFiltered = origSize != newSize;
		if (colonies == null) {
			T x = call.invokeBasic(ctx, null);
			return singleResult(x, isFiltered);
		}
		// A single colony runs inline on the caller's context, without cloning or a new context.
		// Commit is left to the caller.
		if (colonies.size() == 1) {
    		String partitionId = 
    		    ctx.getPoolResolver().pushPartition("multiList", true);
    		try {
        		String colonyId = colonies.iterator().next();
        		if (colonyId != null)
        		    ctx.getPoolResolver().addFact("ColonyId", colonyId);
        		return singleResult(call.invokeBasic(ctx, colonyId), isFiltered);
    		} finally {
    		    ctx.getPoolResolver().popPartition(partitionId);
    		}
		}
		List<Callable<T>> list = new ArrayList<Callable<T>>(
		    colonies.size());
		for (String colonyId : colonies) {
			// Each task gets its own clone of the call, so per-call state such as the query
			// builder is not shared between threads.
			list.add(new ParallelCtxTask<T>(ctx, colonyId, call.clone()));
		}
		return getResult(execAndWait(list), isFiltered);
	}

	private static Collection<String> validateCardinality(
		YFSContext ctx, 
		Cardinality cardinality, 
		Collection<String> colonies
	) {
		// For ZERO_OR_ONE with several matches, a proper subset of the configured colonies keeps
		// only the first. A set as large as all colonies drops to null and runs once without a
		// colony.
		if (cardinality == Cardinality.ZERO_OR_ONE && colonies != null && colonies.size() > 1) {
			if (colonies.size() < ColonyConfig.getInstance().getColonyList(ctx).size()) {
				if (cat.isVerboseEnabled()) {
					cat.verbose("Found multiple colonies for ZERO_OR_ONE call. Using only one of them: "+colonies);
				} 
				return Collections.singleton(colonies.iterator().next());
			} else { // Ignore all the colonies
				colonies = null;
			}
		}
		return colonies;
	}
	
	private static boolean ignoreDisabledColonies(String apiName) {
		if (ignoreDisabledColonies != null) {
			return ignoreDisabledColonies;
		}
		// Read on every call, so a per-API setting follows the configurator's current value. A
		// missing property means false.
		return YFCConfigurator.getInstance().getBooleanProperty("shard.ignoreDisabledColonies."+apiName, false);
	}

	private static Collection<String> filterDisabledColonies(YFSContext ctx, String apiName, Cardinality cardinality, Collection<String> colonies) {
		if (colonies != null && ignoreDisabledColonies(apiName)) {
			List<String> newColonyList = new ArrayList<String>(colonies.size());
			for (String colonyId : colonies) {
				Colony c = ColonyConfig.getInstance().getColony(ctx, colonyId);
				if (c != null && !c.isEnabled()) {
					continue;
				}
				newColonyList.add(colonyId);
			}
			// If every colony is disabled, the result is null, so the call still runs once on the
			// caller's context instead of being skipped.
			return newColonyList.isEmpty() ? null : newColonyList;
		}
		return colonies;
	}

	/**
	 * Creates a list with a single element
	 *
	 * @param result
	 * @return
	 */
	private static <T> MultiResult<T> singleResult(final T result,
			final boolean filtered) {
		return new MultiResult<T>() {
			public List<T> getResult() {
				return Collections.singletonList(result);
			}

			public boolean isFiltered() {
				return filtered;
			}
		};
	}

	private static <T> MultiResult<T> getResult(final List<T> result,
			final boolean filtered) {
		return new MultiResult<T>() {
			public List<T> getResult() {
				return result;
			}

			public boolean isFiltered() {
				return filtered;
			}
		};
	}

	/**
	 * Result wrapper
	 *
	 * @param <T>
	 *            - Type of element of the result
	 */
	public static interface MultiResult<T> {
		/**
		 * @return - List of Colony Specific Results
		 */
		List<T> getResult();

		/**
		 * @return true If the execution is not performed on some of the colonies
		 *
		 */
		boolean isFiltered();
	}

	private static final int triggerSize;
	static {
		// Below this many tasks, they run one after another on the calling thread. The default of
		// 2 means only a single task runs inline.
		triggerSize = YFCConfigurator.getInstance()
				.getIntProperty("shard.parallel.triggerSize", 2);
	}

	/**
	 * Executes and waits for all the tasks to complete.
	 *
	 * @param tasks
	 *            - List of Tasks to execute
	 * @return - A list of return values in the order of the input tasks
	 */
	public static <T> List<T> execAndWait(List<? extends Callable<T>> tasks) {
		List<Future<T>> resultList;
		if (tasks.size() < triggerSize) {
			resultList = new ArrayList<Future<T>>(tasks.size());
			for (Callable<T> task : tasks) {
				FutureTask<T> f = new FutureTask<T>(task);
				resultList.add(f);
				// Running inline through a FutureTask records exceptions in the future. get then
				// rethrows them the same way as for pooled tasks.
				f.run();
			}
		} else {
			try {
	            List<Callable<T>> extTasks = new ArrayList<Callable<T>>(tasks.size());
	            // The caller's log state is captured once and applied in each pooled task, so log
	            // settings carry over to worker threads.
	            LogStateWrapper.LogState logState = LogStateWrapper.getLogState();
	            for (Callable<T> c : tasks) {
	                extTasks.add(new LogStateWrapper(logState, c));
	            }
	            resultList = PLTExecutors.getDefaultExecutor().invokeAll(extTasks);
			} catch (InterruptedException e) {
				throw new YFCException(e);
			}
		}

		// Results keep the input task order. The first failed future, in that order, throws, and
		// the later results are dropped.
		List<T> retList = new ArrayList<T>(resultList.size());
		for (Future<T> result : resultList) {
			retList.add(get(result));
		}
		return retList;
	}

	/**
	 * Invokes get method until the method completion, InterruptedException is
	 * suppressed till the call completes
	 *
	 * @param <T>
	 * @param result
	 * @return
	 * @throws YFSException
	 * @throws YFCException
	 */
	public static <T> T get(Future<T> result) throws YFSException, YFCException {
		while (true) {
			try {
				return result.get();
			} catch (InterruptedException e) {
			    // Interrupts are logged and the wait is retried until the task finishes. The
			    // interrupt flag is not restored.
			    cat.verbose("Received InterruptedException while waiting for "
			        + "result, will retry");
			} catch (ExecutionException e) {
				try {
					// Unchecked and platform exceptions are rethrown unchanged. Other checked
					// exceptions and throwables are wrapped in YFCException.
					throw e.getCause();
				} catch (YFCException ex) {
					throw ex;
				} catch (YFSException ex) {
					throw ex;
				} catch (Error ex) {
				    throw ex;
				} catch (RuntimeException ex) {
					throw ex;
				} catch (Exception ex) {
					throw new YFCException(ex);
				} catch (Throwable ex) {
					throw new YFCException(new RuntimeException(ex));
				}

			}
		}
	}
}
