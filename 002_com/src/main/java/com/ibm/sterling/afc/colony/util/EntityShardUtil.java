/*
 * Runs entity list, select and count queries against one or more colonies. Each query is wrapped
 * in a ShardUtil.BasicCall and handed to ShardUtil.parallelExec, which picks the colonies from the
 * indexing service, index type and index document. Every public helper uses the default indexer
 * when no service is given. The ListResult, SelectResult and CountResult wrappers turn the
 * per-colony result list into one iterator, the first non-null record, or a total. When two or
 * more colonies run, each gets its own clone of the call, so the clone copies the query builder
 * rather than sharing it. A separate listWithWhere runs directly on the caller's context for a
 * colony pool.
 */
package com.ibm.sterling.afc.colony.util;

import com.ibm.sterling.afc.colony.indexer.PLTIndexers;
import com.ibm.sterling.afc.colony.indexer.PLTIndexingService;
import com.obbenor.woodstock.util.PLTIteratorUtil;
import com.obbenor.woodstock.util.frame.colony.ColonyPool;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Utilities for easily working with Colonies and Sharding the data.
 *
 */
public class EntityShardUtil {

    /**
     * Holds one entity list per colony, in the order ShardUtil returns them. Because aMaxRows is
     * passed to each colony's query on its own, the combined result can exceed it: three colonies
     * with aMaxRows 10 can give up to 30 entities.
     */
    public static class ListResult<E>
    implements ShardUtil.MultiResult<List<E>>, Iterable<E> {
        private final boolean isFiltered;
        private final ShardUtil.MultiResult<List<E>> data;

        private ListResult(ShardUtil.MultiResult<List<E>> data) {
            this.data = data;
            // The flag is read once here; ShardUtil sets it only when its disabled-colony filter
            // removed at least one colony, not when cardinality narrowed the set.
            this.isFiltered = data.isFiltered();
        }

        public List<List<E>> getResult() {
            return this.data.getResult();
        }

        public Iterator<E> iterator() {
            // Chains the per-colony lists so callers walk one sequence of entities, colony by
            // colony.
            return PLTIteratorUtil.linkCollections(this.data.getResult());
        }

        public boolean isFiltered() {
            return this.isFiltered;
        }
    }

    /**
     * ShardUtil runs this once per colony, on the caller's context for a single colony or on a
     * fresh context per clone for several.
     */
    private static class ListCall<E>
    extends EntityShardUtil.BasicQueryCall<List<E>> {
        private final Set<?> columns;
        /**
         * Row limit passed unchanged to every colony's query, so it bounds each colony's list, not
         * the merged total.
         */
        private final int aMaxRows;

        ListCall(
            YFCEntityDBHome dbHome, 
            PLTQueryBuilder pltQryBuilder, 
            int aMaxRows, 
            Set<?> columns
        ) {
            super(dbHome, pltQryBuilder);
            this.aMaxRows = aMaxRows;
            this.columns = columns;
        }

        /**
         * The colonyId argument is unused; when there is a colony, ShardUtil has already added it
         * as a ColonyId fact on the context's pool resolver.
         */
        public List<E> invokeBasic(YFSContext ctx, String colonyId) {
            // With no column set the DB home builds and returns the list itself; otherwise the
            // entities, limited to the given columns, are added to a fresh list.
            if (this.columns == null) {
                return this.dbHome
                    .listWithWhere(ctx, this.queryBuilder, this.aMaxRows);
            }
            List<E> ret = new ArrayList<>();
            this.dbHome.listEntitiesWithWhereClause(
                ctx, this.queryBuilder, ret, this.aMaxRows, this.columns);
            return ret;
        }
    }

    /**
     * Lists all columns from every colony the default indexer maps the index data to.
     */
    public static <T> EntityShardUtil.ListResult<T> listWithWhere(
        YFCDBContext dbctx, 
        String indexType,
        YFCDocument indexDoc, 
        YFCEntityDBHome dbHome, 
        PLTQueryBuilder pltQryBuilder, 
        int aMaxRows
    ) {
        return listWithWhere(
            dbctx,
            null,
            indexType,
            indexDoc,
            dbHome,
            pltQryBuilder,
            aMaxRows,
            null);
    }

    /**
     *  This util method can be used to list items in parallel.
     *  
     *  @param dbctx
     *  @param indexType - Indexing information that will identify the one or
     *  more colonies this should be executed in
     *  @param indexDoc - Indexing information that will identify the one or
     *  more colonies this should be executed in
     *  @param dbHome - "DB Home" object for the entity that is being listed.
     *  @param pltQryBuilder - Query builder query
     *  @param aMaxRows - Max records to return
     *  @param columns - Columns that need to be included in results.
     *  @return - A result object that implements {@link Iterable}
     */
    public static <T> EntityShardUtil.ListResult<T> listWithWhere(
        YFCDBContext dbctx, 
        String indexType,
        YFCDocument indexDoc, 
        YFCEntityDBHome dbHome, 
        PLTQueryBuilder pltQryBuilder, 
        int aMaxRows, 
        Set<String> columns
    ) {
        return listWithWhere(
            dbctx,
            null,
            indexType,
            indexDoc,
            dbHome,
            pltQryBuilder,
            aMaxRows,
            columns);
    }

    public static <T> EntityShardUtil.ListResult<T> listWithWhere(
        YFCDBContext dbctx, 
        PLTIndexingService service, 
        String indexType, 
        YFCDocument indexDoc,
        YFCEntityDBHome dbHome, 
        PLTQueryBuilder pltQryBuilder, 
        int aMaxRows) {
        return listWithWhere(
            dbctx,
            service,
            indexType,
            indexDoc,
            dbHome,
            pltQryBuilder,
            aMaxRows,
            null);
    }

    /**
     * This util method can be used to list items in parallel.
     * 
     * @param dbctx
     * @param service
     *            - indexing service
     * @param indexType
     *            - Indexing information that will identify the one or more
     *            colonies this should be executed in
     * @param indexDoc
     *            - Indexing data that will identify the one or more colonies
     *            this should be executed in.
     * @param dbHome
     *            - "DB Home" object for the entity that is being listed.
     * @param pltQryBuilder
     *            - Query builder query
     * @param aMaxRows
     *            - Max records to return
     * @param columns
     *            - Columns that need to be included in results.
     * @return - A result object that implements {@link Iterable}
     */
    public static <T> EntityShardUtil.ListResult<T> listWithWhere(
        YFCDBContext dbctx, 
        PLTIndexingService service,
        String indexType, 
        YFCDocument indexDoc, 
        YFCEntityDBHome dbHome,
        PLTQueryBuilder pltQryBuilder, 
        int aMaxRows, 
        Set<String> columns
    ) {
        // A null service falls back to the default indexer from PLTIndexers.
        if (service == null) {
            service = PLTIndexers.getDefault();
        }
        // ZERO_TO_MANY keeps every matching colony. An empty colony collection from the indexer
        // widens the query to all configured colonies, or to DEFAULT when none are configured.
        ShardUtil.MultiResult<List<T>> ret = 
            ShardUtil.parallelExec(
                dbctx, 
                ShardUtil.Cardinality.ZERO_TO_MANY, 
                service, 
                indexType, 
                indexDoc,
                new ListCall(dbHome, pltQryBuilder, aMaxRows, columns));

        return new ListResult(ret);

    }

    /**
     * Holds one select result per colony queried; entries may be null, and select skips them.
     */
    public static class SelectResult<E>
    implements ShardUtil.MultiResult<E> {
        private final boolean isFiltered;
        private final ShardUtil.MultiResult<E> data;

        public SelectResult(ShardUtil.MultiResult<E> data) {
            this.data = data;
            this.isFiltered = data.isFiltered();
        }

        public List<E> getResult() {
            return this.data.getResult();
        }
        
        /**
         * Returns the first non-null record in colony order, so [null, A, B] gives A; if every
         * entry is null, or there are none, it returns null.
         */
        public E select() {
            for (E record : this.data.getResult()) {
                if (record != null) {
                    return record;
                }
            }
            return null; 
        }

        public boolean isFiltered() {
            return this.isFiltered;
        }
    }

    /**
     * Shared base for the query calls: holds the DB home and query builder that each colony's
     * invocation uses.
     */
    private abstract static class BasicQueryCall<T>
    implements ShardUtil.BasicCall<T> {
        protected final YFCEntityDBHome dbHome;
        /**
         * Not final because clone replaces it with a copy.
         */
        protected PLTQueryBuilder queryBuilder;

        protected BasicQueryCall(
            YFCEntityDBHome dbHome, 
            PLTQueryBuilder queryBuilder
        ) {
            this.dbHome = dbHome;
            this.queryBuilder = queryBuilder;
        }

        /**
         * ShardUtil clones the call once per colony when two or more colonies run, each in its own
         * task. The shallow copy shares dbHome, while the query builder is cloned so concurrent
         * tasks never share one builder instance.
         */
        public BasicQueryCall<T> clone() {
            try {
                BasicQueryCall<T> obj = 
                    (BasicQueryCall) super.clone();
                obj.queryBuilder = obj.queryBuilder.clone();
                return obj;
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Selects one entity per colony, passing the update-lock and wait flags straight to the DB
     * home.
     */
    private static class SelectCall<T> extends BasicQueryCall<T> {
        private final boolean forUpd;
        private final boolean wait;

        private SelectCall(
            YFCEntityDBHome dbHome, 
            PLTQueryBuilder queryBuilder,
            boolean forUpd, 
            boolean wait
        ) {
            super(dbHome, queryBuilder);
            this.forUpd = forUpd;
            this.wait = wait;
        }

        public T invokeBasic(
            YFSContext ctx, 
            String colonyId
        ) {
            return (T) this.dbHome.selectEntityWithWhereClause(
                ctx, this.queryBuilder, this.forUpd, this.wait, null);
        }
    }

    public static <T> EntityShardUtil.SelectResult<T> selectWithWhere(
        YFCDBContext dbctx, 
        String indexType,
        YFCDocument indexDoc, 
        YFCEntityDBHome dbHome,
        PLTQueryBuilder queryBuilder
    ) {
        // Defaults to ZERO_TO_MANY, the default indexing service, and a select with no update lock
        // and no wait.
        return selectWithWhere(
            dbctx,
            ShardUtil.Cardinality.ZERO_TO_MANY,
            null,
            indexType,
            indexDoc,
            dbHome,
            queryBuilder,
            false,
            false);
    }

    /**
     * The cardinality argument is passed on to the full overload.
     */
    public static <T> EntityShardUtil.SelectResult<T> selectWithWhere(
        YFCDBContext dbctx, 
        ShardUtil.Cardinality cardinality, 
        String indexType,
        YFCDocument indexDoc, 
        YFCEntityDBHome dbHome, 
        PLTQueryBuilder queryBuilder
    ) {
        return selectWithWhere(
            dbctx,
            cardinality,
            null,
            indexType,
            indexDoc,
            dbHome,
            queryBuilder,
            false,
            false);
    }

    public static <T> EntityShardUtil.SelectResult<T> selectWithWhere(
        YFCDBContext dbctx, 
        PLTIndexingService service, 
        String indexType,
        YFCDocument indexDoc, 
        YFCEntityDBHome dbHome, 
        PLTQueryBuilder queryBuilder,
        boolean forUpd, 
        boolean wait
    ) {
        return selectWithWhere(
            dbctx,
            ShardUtil.Cardinality.ZERO_TO_MANY,
            service,
            indexType,
            indexDoc,
            dbHome,
            queryBuilder,
            forUpd,
            wait);
    }

    /**
     * Under ZERO_OR_ONE, several matched colonies are cut to the first when they are fewer than
     * all configured ones. When they cover every configured colony they are all dropped, and the
     * select runs once on the caller's context with a null colony.
     */
    public static <T> EntityShardUtil.SelectResult<T> selectWithWhere(
        YFCDBContext dbctx, 
        ShardUtil.Cardinality cardinality, 
        PLTIndexingService service, 
        String indexType,
        YFCDocument indexDoc, 
        YFCEntityDBHome dbHome, 
        PLTQueryBuilder queryBuilder, 
        boolean forUpd, 
        boolean wait
    ) {
        if (service == null) {
            service = PLTIndexers.getDefault();
        }
        ShardUtil.BasicCall<T> call = 
            new SelectCall(dbHome, queryBuilder, forUpd, wait);
        ShardUtil.MultiResult<T> ret = 
            ShardUtil.parallelExec(
                dbctx, 
                cardinality, 
                service, 
                indexType, 
                indexDoc, 
                call);
        return new SelectResult(ret);
    }
    
    /**
     * Counts matching rows in whichever colony the context is set up for; the colonyId argument is
     * not read.
     */
    private static class CountCall extends BasicQueryCall<Integer> {

        protected CountCall(
            YFCEntityDBHome dbHome, 
            PLTQueryBuilder queryBuilder
        ) {
            super(dbHome, queryBuilder);
        }

        public Integer invokeBasic(
            YFSContext ctx, 
            String colonyId
           ) {
            return this.dbHome
                .countWithWhere(ctx, this.queryBuilder);
        }
    }
    /**
     * Keeps one count per colony; sum folds them into a total.
     */
    public static class CountResult
    implements ShardUtil.MultiResult<Integer> {
        private boolean isFiltered;
        private final ShardUtil.MultiResult<Integer> data;

        private CountResult(ShardUtil.MultiResult<Integer> data) {
            this.data = data;
            this.isFiltered = data.isFiltered();
        }

        public List<Integer> getResult() {
            return this.data.getResult();
        }
        
        /**
         * Skips null entries, so counts [3, null, 5] sum to 8; an empty result gives 0.
         */
        public int sum() {
            int count = 0;
            for (Integer i : this.data.getResult()) {
                if (i != null) {
                    count += i.intValue();
                }
            }
            return count;
        }

        public boolean isFiltered() {
            return this.isFiltered;
        }
    }
    
    /**
     * Uses the default indexer and ZERO_TO_MANY, so the count covers every colony the index data
     * maps to.
     */
    public static CountResult countWithWhere(
        YFCDBContext dbctx, 
        String indexType,
        YFCDocument indexDoc, 
        YFCEntityDBHome dbHome,
        PLTQueryBuilder queryBuilder
    ) {
        return countWithWhere(
            dbctx,
            null,
            indexType,
            indexDoc,
            dbHome,
            queryBuilder);
    }
    
    public static CountResult countWithWhere(
        YFCDBContext dbctx, 
        PLTIndexingService service, 
        String indexType,
        YFCDocument indexDoc, 
        YFCEntityDBHome dbHome, 
        PLTQueryBuilder queryBuilder
    ) {
        if (service == null) {
            service = PLTIndexers.getDefault();
        }
        CountCall call = new CountCall(dbHome, queryBuilder);
        ShardUtil.MultiResult<Integer> ret = 
            ShardUtil.parallelExec(
                dbctx, 
                ShardUtil.Cardinality.ZERO_TO_MANY, 
                service, 
                indexType, 
                indexDoc, 
                call);
        return new CountResult(ret);
    }

    /**
     * The resolver is handed to YFCEntityDBHome; this class keeps no reference to it.
     */
    public static PreviousShardResolver registerPreviousShardResolver(
        PreviousShardResolver newResolver
    ) {
        return YFCEntityDBHome.registerPreviousShardResolver(newResolver);
    }

    public static Collection<String> getPreviousColonies(
        YFCDBContext ctx, 
        YFCEntityDBHome dbHome, 
        YFCElement selectElem
    ) {
        return YFCEntityDBHome.getPreviousColonies(ctx, dbHome, selectElem);
    }

    /**
     * Unlike the other list methods, this runs one query on the caller's own context and thread,
     * without the indexing service or ShardUtil. With no pool, or a pool without a colony, no
     * facts are added.
     */
    public static List<?> listWithWhere(
        YFCDBContext ctx, 
        ColonyPool cp,
        YFCEntityDBHome dbHome, 
        PLTQueryBuilder qb, 
        int maxRecords
    ) {
        // if any resolver wants to look at the context
        String partitionId = null;
        try {
            if (cp != null && cp.getColony() != null) {
                partitionId = ctx.getPoolResolver()
                    .pushPartition("listWithWhere", true);
                ctx.getPoolResolver().addFact(
                    "ColonyId", cp.getColony().getColonyId()); 
                ctx.getPoolResolver().addFact(
                    "TableType", cp.getTableType());
            }
            return dbHome.listWithWhere(ctx, qb, maxRecords);
        } finally {
            // Pops only the partition pushed above, even when the query throws; if nothing was
            // pushed, nothing is popped.
            if (partitionId != null) {
                ctx.getPoolResolver().popPartition(partitionId);
            }
        }
    }
}
