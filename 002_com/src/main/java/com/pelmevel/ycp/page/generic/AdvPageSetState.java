/*
 * Keeps the cached paging state for one page set token: the base-data rows loaded from each
 * colony, and the sorted batches that merge those colonies into one ordered list. load reads the
 * stored PLT_Paged_Data rows for a token and files each one, by record type, into a per-colony
 * BasicRecordSet or the RecordSet of sorted ranges; addRecord files rows the same way later.
 * getLoadTasks works out which per-colony row ranges must still be fetched to reach a requested
 * end row. updateSortedData merges the next batch of loaded base rows into a new sorted record,
 * saves it and adds it to this state. getSortedPage then reads page rows back out of the sorted
 * records.
 */
package com.pelmevel.ycp.page.generic;

import com.pelmevel.interop.services.api.APIColonyUtil;
import com.pelmevel.shared.dbi.PLT_Paged_Data;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.ApiDelegateUtil;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

//Strategy for processing a record that splits into multiple colonies
public class AdvPageSetState {

    private static final YFCLogCategory cat = YFCLogCategory.instance(
        AdvPageSetState.class);

    /**
     * Callback that receives each row element taken from a range, together with the range it came
     * from; RecordRange.visit and RecordSet.visit drive it.
     */
    private static interface ElementVisitor<T extends RecordRange> {
        public void visit(T range, YFCElement newRowParent);
    }
    //Sortable record range information from database
    //Each record(range) in database has multiple colony record ranges
    private static abstract class RecordRange implements Comparable<RecordRange> {

        /**
         * Record positions covered by this row, inclusive at both ends: visit treats a request
         * ending at end as overlapping, and its loop runs up to and including endRecord.
         */
        public final long start;
        public final long end;
        protected final PLT_Paged_Data record;

        protected RecordRange(PLT_Paged_Data record) {
            this.start = record.getStart_Record();
            this.end = record.getEnd_Record();
            this.record = record;
        }

        @Override
        public int compareTo(RecordRange o) {
            // Ordering uses start only, so two ranges with the same start compare equal and keep
            // their insertion order when Collections.sort (a stable sort) runs.
            if (this.start < o.start)
                return -1;
            else if (this.start > o.start)
                return 1;
            return 0;
        }

        @Override
        public int hashCode() {
            // Hashes on start alone; this still agrees with equals, because equal ranges share a
            // start.
            return Long.valueOf(start).hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof RecordRange)
                return this.start == ((RecordRange)o).start
                    && this.end == ((RecordRange)o).end;
            return false;
        }

        //extract object model XML data within the above range
        @SuppressWarnings({"rawtypes", "unchecked"})
        public void visit(ElementVisitor<?> visitor, long startRecord, long endRecord) {
            // Example: a range of 10-19 is skipped for a request of 20-30 or 0-9, but visited for
            // 15-30.
            if (startRecord > end || endRecord < start) {//if no intersection, skip
                return;
            }

            //extract data
            YFCDocument doc = YFCDocument.getDocumentFor(record.getPage_Data());
            // The page data is parsed again on every visit, and its root's children are taken as
            // the rows, one per position starting at start.
            Iterator<YFCElement> iter = doc.getDocumentElement().getChildren();

            // Skips the rows before the request. For a range of 10-19 and a request of 15-30, it
            // steps past five children (positions 10 to 14).
            for (long i = start; i < startRecord; i++) {//forward to range
                if (iter.hasNext())
                    iter.next();
                else {
                    break;
                }
            }
            // The bound is the requested endRecord, not this range's end. The loop stops early
            // only when the document has no more children; in the 15-30 example, rows 15 to 19 are
            // visited if the document holds them.
            for (long i = Math.max(start, startRecord); i <= endRecord; i++) {
                if (iter.hasNext()) {
                    YFCElement elem = iter.next();
                    ((ElementVisitor) visitor).visit(this, elem);
                } else {
                    break;
                }
            }
        }

        /**
         * Parses the stored page data into a fresh document on each call.
         */
        public YFCDocument getData() {
            return YFCDocument.getDocumentFor(record.getPage_Data());
        }
    }

    /**
     * One base-data row, holding rows from a single colony.
     */
    public static class BasicRecordRange extends RecordRange {

        private final String colonyId;

        public BasicRecordRange(PLT_Paged_Data record) {
            super(record);
            // The colony id is read once at construction, because BasicRecordSet groups ranges by
            // it.
            this.colonyId = record.getBaseConfig().getColonyId();
        }

        public String getColonyId() {
            return colonyId;
        }

        /**
         * Filled on the first getRecordConfig call and reused after that.
         */
        private PLT_Paged_Data.BasePageRecordCfg cfg = null;

        public PLT_Paged_Data.BasePageRecordCfg getRecordConfig() {
            if (cfg == null)
                cfg = record.getBaseConfig();
            return cfg;
        }
    }

    /**
     * One sorted batch. Its child refs record which per-colony positions were merged into it, and
     * getLoadTasks and updateSortedData continue from the last of them.
     */
    public static class SortedRecordRange extends RecordRange {

        private final List<PLT_Paged_Data.ChildPageRef> subRangeList = new ArrayList<PLT_Paged_Data.ChildPageRef>();

        public SortedRecordRange(PLT_Paged_Data record) {
            super(record);
            // The sorted config is iterable as ChildPageRef entries; they are copied into
            // subRangeList once, here.
            for (PLT_Paged_Data.ChildPageRef range : record.getSortedConfig()) {
                subRangeList.add(range);
            }
        }

        public Iterable<PLT_Paged_Data.ChildPageRef> getChildRanges() {
            return subRangeList;
        }

        private PLT_Paged_Data.SortedPageRecordCfg cfg = null;

        public PLT_Paged_Data.SortedPageRecordCfg getRecordConfig() {
            if (cfg == null)
                cfg = record.getSortedConfig();
            return cfg;
        }
    }

    /**
     * Gives a new, empty set whose add throws. getRecordSet hands it out for unknown colonies, so
     * callers can call getHead, getTail or visit without a null check.
     */
    private static final <T extends RecordRange> RecordSet<T> emptyRecordSet() {
        return new RecordSet<T>() {
            @Override
            public void add(T range) {
                throw new UnsupportedOperationException();
            }
        };
    }
    
    //List of record ranges, kept sorted by start record
    public static class RecordSet<T extends RecordRange> implements Iterable<T> {
        /**
         * False once a range has been added out of order; every read sorts first while it is
         * false.
         */
        private boolean sorted = true;
        private List<T> records = new ArrayList<T>();

        public void add(T range) {
            // Compares only with the current last entry, so adding ranges in ascending start order
            // never triggers a sort.
            if (records.size() > 0 && records.get(records.size()-1).compareTo(range) > 0)
                this.sorted = false;
            records.add(range);
        }
        
        private void checkSorted() {
            if (!sorted) {
                Collections.sort(records);
                sorted = true;
            }
        }

        @Override
        public Iterator<T> iterator() {
            checkSorted();
            return records.iterator();
        }

        public T getTail() {
            checkSorted();
            return records.isEmpty() ? null : records.get(records.size()-1);
        }

        public T getHead() {
            checkSorted();
            return records.isEmpty() ? null : records.get(0);
        }

        /**
         * Sorts if needed, then offers the request to each range in start order; each range skips
         * itself when it does not overlap.
         */
        public void visit(ElementVisitor<T> visitor, long startRecord, long endRecord) {
            checkSorted();
            for (T record : records) {
                record.visit(visitor, startRecord, endRecord);
            }
        }
    }

    //Base Data
    private static class BasicRecordSet {
        /**
         * Colony id to that colony's base ranges. A colony appears here only after at least one
         * range has been added for it.
         */
        private Map<String, RecordSet<BasicRecordRange>> colonyToRange;

        /**
         * -1 means the total is not yet known.
         */
        private int totalNumberOfRecords;

        public BasicRecordSet() {
            this.colonyToRange = new HashMap<String, RecordSet<BasicRecordRange>>();
            this.totalNumberOfRecords = -1;
        }

        public void add(BasicRecordRange range) {
            RecordSet<BasicRecordRange> set = colonyToRange.get(range.getColonyId());
            boolean isNewColony = false;
            if (set == null) {
                isNewColony = true;
                set = new RecordSet<BasicRecordRange>();
                colonyToRange.put(range.getColonyId(), set);
            }
            set.add(range);
            
            //Try to compute the total number of record, if we added a new colony,
            //or we did not previously find the total.
            if (isNewColony || (totalNumberOfRecords < 0 && range.getRecordConfig().getTotalNumberOfRecords() > 0)) {
                // Only a reported total above 0 triggers a recount here for an unknown total,
                // although checkTotalNumberOfRecords itself accepts 0.
                checkTotalNumberOfRecords();
            }
        }

        /**
         * Example: if colony A reports 40 and colony B reports 25, the total becomes 65. If colony
         * B reports nothing, the method returns before storing anything.
         */
        private void checkTotalNumberOfRecords() {
            int newTotal = 0;
            //For each colony, get the total number of records, if every item has that information,
            //add up the total. If not, just bail. We don't have enough information to compute the correct
            //record totals.
            for (Map.Entry<String, RecordSet<BasicRecordRange>> entry : colonyToRange.entrySet()) {
                int localTotal = -1;
                // Ranges are read in start order, and the first one reporting a total of 0 or more
                // gives that colony's value.
                for (BasicRecordRange range : entry.getValue()) {
                    localTotal = range.getRecordConfig().getTotalNumberOfRecords();
                    if (localTotal >= 0)
                        break;
                }
                if (localTotal < 0) {
                    if (cat.isVerboseEnabled())
                        cat.verbose("Colony "+entry.getKey()+" does not have TotalNumberOfRecords information, unable to derive total.");
                    // Returning here leaves totalNumberOfRecords at its earlier value, which stays
                    // -1 until a count has once succeeded.
                    return;
                }
                newTotal += localTotal;
            }
            this.totalNumberOfRecords = newTotal;
        }

        public Set<Map.Entry<String, RecordSet<BasicRecordRange>>> entrySet() {
            return colonyToRange.entrySet();
        }

        /**
         * Unknown colonies get an empty, read-only set instead of null.
         */
        public RecordSet<BasicRecordRange> getRecordSet(String colonyId) {
            RecordSet<BasicRecordRange> ret = colonyToRange.get(colonyId);
            if (ret == null)
                ret = emptyRecordSet();
            return ret;
        }

    }

    private final String pageSetToken;
    /**
     * The earliest modify time among the loaded rows, or the database date when there are none.
     */
    private final YTimestamp generatedOn;
    private final BasicRecordSet baseSet;
    private final RecordSet<SortedRecordRange> sortSet;


    /**
     * When isNew is true, no rows are read and the state starts empty; otherwise every row for the
     * token is listed, with its config data.
     */
    static AdvPageSetState load(YFSContext ctx, String pageSetId, boolean isNew) {
        BasicRecordSet baseSet = new BasicRecordSet();
        RecordSet<SortedRecordRange> sortSet = new RecordSet<SortedRecordRange>();

        // Starts at the current database date and is lowered to the oldest modify time of any row
        // read.
        YTimestamp oldTS = ctx.getDBDate();
        if (!isNew) {
            List<PLT_Paged_Data> lst = AdvPageUtil.listWithPageSetToken(ctx, pageSetId, true);
            for (PLT_Paged_Data item : lst) {
                switch (item.getRecordType()) {
                    case BASE_DATA:
                        baseSet.add(new BasicRecordRange(item));
                        break;
                    case SORTED_DATA:
                        sortSet.add(new SortedRecordRange(item));
                        break;
                    default:
                        // Any record type other than base or sorted data stops the load.
                        throw new IllegalStateException(item.getRecord_Type());
                }

                if (item.getModifyts().before(oldTS))
                    oldTS = item.getModifyts();
            }
        }

        return new AdvPageSetState(pageSetId, oldTS, baseSet, sortSet);
    }
    
    /**
     * Files a row into the base or sorted sets just as load does; updateSortedData calls it after
     * saving a new sorted batch.
     */
    public void addRecord(PLT_Paged_Data item) {
        switch (item.getRecordType()) {
            case BASE_DATA:
                baseSet.add(new BasicRecordRange(item));
                break;
            case SORTED_DATA:
                sortSet.add(new SortedRecordRange(item));
                break;
            default:
                throw new IllegalStateException(item.getRecord_Type());
        }
    }

    private AdvPageSetState(String pageSetToken, YTimestamp generatedOn,
                            BasicRecordSet baseSet, RecordSet<SortedRecordRange> sortSet) {
        this.pageSetToken = pageSetToken;
        this.generatedOn = generatedOn;
        this.baseSet = baseSet;
        this.sortSet = sortSet;
    }

    /**
     * A request to fetch rows startRow to endRow, inclusive, from one colony.
     */
    public static class LoadTask {
        private final String colonyId;
        private final long startRow;
        private final long endRow;
        
        /**
         * Private, so only getLoadTasks creates tasks.
         */
        private LoadTask(String colonyId, long startRow, long endRow) {
            this.colonyId = colonyId;
            this.startRow = startRow;
            this.endRow = endRow;
        }
        
        public String getColonyId() {
            return colonyId;
        }
        
        public long getStartRow() {
            return startRow;
        }
        
        public long getEndRow() {
            return endRow;
        }
    }
    
    /**
     * startRow is used only in the log message. colonyIds is read only when no sorted data exists;
     * otherwise the colonies come from the child refs of the last sorted batch.
     */
    public Map<String, LoadTask> getLoadTasks(Collection<String> colonyIds, int startRow, int endRow) {
        Map<String, LoadTask> taskMap = new HashMap<String, LoadTask>();
        SortedRecordRange max = sortSet.getTail();

        if (max == null) {//no sorted data loaded
            for (String colonyId : colonyIds) {
                // With nothing sorted yet, each given colony is asked for rows 0 to endRow.
                taskMap.put(colonyId, new LoadTask(colonyId, 0, endRow));
            }
            return taskMap;

        } else if (endRow < max.end) {//already loaded
            if (cat.isVerboseEnabled())
                cat.verbose("Already loaded records "+startRow+"-"+endRow+" for "+pageSetToken);
            // Returns an immutable empty map, so callers must not add to the result.
            return Collections.emptyMap();
        }

        //Compute a start/end range for each colony we need to load
        long requiredSize = endRow - max.end;
        // Example: max.end is 49 and endRow is 74, so requiredSize is 25. A child ending at 30
        // needs rows 31 to 55. If that colony's base tail ends at 40, the task is 41-55; if it
        // ends at 60, no task is made.
        for (PLT_Paged_Data.ChildPageRef child : max.getChildRanges()) {
            long newStartRecord = child.getEndRecord() + 1;
            long newEndRecord = newStartRecord + requiredSize - 1;
            
            RecordSet<BasicRecordRange> recordSet = baseSet.getRecordSet(child.getColonyId());
            BasicRecordRange tail = recordSet.getTail();
            if (tail == null) {//no basic data loaded, load everything
                // A colony with no base rows is asked for requiredSize rows from 0.
                taskMap.put(child.getColonyId(), new LoadTask(child.getColonyId(), 0, requiredSize-1));
                continue;
            }
            
            if (newEndRecord > tail.end) {
                taskMap.put(child.getColonyId(), new LoadTask(child.getColonyId(), tail.end + 1, newEndRecord));
            }
        }

        return taskMap;
    }


    public String getPageSetToken() {
        return pageSetToken;
    }

    /**
     * Returns -1 while any colony lacks a total.
     */
    public int getTotalNumberOfRecords() {
        return baseSet.totalNumberOfRecords;
    }

    public void updateSortedData(YFSContext ctx, final ApiDelegateUtil api) {
        //get maximum sorted offset for each colony
        SortedRecordRange max = sortSet.getTail();
        // Starts at the largest long and is lowered to the smallest per-colony count of rows that
        // are available but not yet sorted.
        long sortSize = Long.MAX_VALUE;
        Map<String, Long> colonyToStartNum = new HashMap<String, Long>();

        //compute next batch
        //  - assume that the batches for each colony come in an ascending order
        //  - everything up to the sorted offset has been merged and sorted
        //  - for sorted page cfg, same page size for each colony
        //  - next batch = min(max from each colony) - (max seen in sorted page cfg)
        PLT_Paged_Data.SortedPageRecordCfg newCfg;
        // When a sorted batch exists, the next batch reuses its API name, order and output root,
        // and each colony continues right after its last sorted position.
        if (max != null) {
            newCfg = new PLT_Paged_Data.SortedPageRecordCfg();
            newCfg.setApiName(max.getRecordConfig().getApiName());
            newCfg.setOrderBy(max.getRecordConfig().getOrderBy());
            newCfg.setOutputRoot(max.getRecordConfig().getOutputRoot());

            for (PLT_Paged_Data.ChildPageRef child : max.getChildRanges()) {
                colonyToStartNum.put(child.getColonyId(), child.getEndRecord()+1);
                BasicRecordRange baseMax = baseSet.getRecordSet(child.getColonyId()).getTail();
                if (baseMax != null) {
                    // Example: a child that ends at 49, with a base tail at 99, gives 50; another
                    // at 49, with a tail at 79, gives 30. sortSize becomes 30, which both colonies
                    // can supply. Colonies with no base rows do not limit it.
                    long delta = baseMax.end - child.getEndRecord();
                    if (delta < sortSize)
                        sortSize = delta;
                }
            }
        } else {
            // First batch: every loaded colony starts at 0, and a new config is built from the
            // API.
            newCfg = newSortedConfig(ctx, api);

            for (Map.Entry<String,RecordSet<BasicRecordRange>> entry : baseSet.entrySet()) {
                colonyToStartNum.put(entry.getKey(), 0L);
                BasicRecordRange baseMax = entry.getValue().getTail();
                // Example: base tails ending at 9 and 14 make sortSize 10, the rows 0 to 9 that
                // every colony has loaded.
                if (baseMax != null && baseMax.end < sortSize)
                    sortSize = baseMax.end + 1;
            }
        }

        //update sorted data
        updateSortedData(ctx, colonyToStartNum, sortSize, newCfg);
    }

    /**
     * Builds the config of the first sorted batch. Its output root comes from merging only the
     * root elements of each colony's first base range.
     */
    private PLT_Paged_Data.SortedPageRecordCfg newSortedConfig(YFSContext ctx, ApiDelegateUtil api) {
        //Compute the new root node for this sorted batch
        PLT_Paged_Data.SortedPageRecordCfg cfg = new PLT_Paged_Data.SortedPageRecordCfg();
        cfg.setApiName(api.getApiName());
        cfg.setOrderBy(api.getApiInput().getDocumentElement().getChildElement("OrderBy"));

        List<Document> docList = new LinkedList<Document>();
        for (Map.Entry<String,RecordSet<BasicRecordRange>> entry : baseSet.entrySet()) {
            BasicRecordRange range = entry.getValue().getHead();
            if (range != null) {
                YFCDocument newDoc = YFCDocument.createDocument();
                //copy only the root element (without children) into a new document
                YFCElement oldRoot = range.getData().getDocumentElement();
                if (oldRoot != null)
                    newDoc.appendChild(newDoc.importNode(oldRoot, false));
                docList.add(newDoc.getDocument());
            }
        }
        Document merged = APIColonyUtil.mergeDocuments(ctx, api.getApiName(), docList, Integer.MAX_VALUE);
        // A null merge result leaves the output root null, which makes the private
        // updateSortedData return without saving anything.
        if (merged == null) {
            cfg.setOutputRoot(null);
        } else {
            cfg.setOutputRoot(YFCDocument.getDocumentFor(merged).getDocumentElement());
        }
        return cfg;
    }

    private void updateSortedData(YFSContext ctx, Map<String, Long> colonyToStartNum, long sortSize, PLT_Paged_Data.SortedPageRecordCfg cfg) {
        // With no output root there is nothing to fill, so no sorted batch is created.
        if (cfg.getOutputRoot() == null)
            return;

        //add new batch to sorted data. This may merge multiple batches together.
        //Find the sub-batches from each colony and add to the main document
        YFCDocument out = YFCDocument.createDocument();
        // A deep copy of the output root becomes the container that gets the merged rows.
        out.appendChild(out.importNode(cfg.getOutputRoot(), true));
        final YFCElement root = out.getDocumentElement();

        // Copies each visited base row under the new root.
        ElementVisitor<BasicRecordRange> visitor = new ElementVisitor<BasicRecordRange>() {
            @Override
            public void visit(BasicRecordRange range, YFCElement elem) {
                root.importNode(elem);
            }
        };

        // Stays true only while every colony head checked reports a first page; once one reports
        // false, the later heads are not read.
        boolean isFirstPage = true;
        for (Map.Entry<String, Long> entry : colonyToStartNum.entrySet()) {
            Long startRecord = entry.getValue();
            // Example: start 31 with sortSize 25 covers rows 31 to 55 of that colony.
            Long endRecord = (startRecord + sortSize) - 1;

            RecordSet<BasicRecordRange> recordSet = baseSet.getRecordSet(entry.getKey());
            if (isFirstPage && recordSet.getHead() != null)
                isFirstPage = recordSet.getHead().getRecordConfig().isFirstPage();

            recordSet.visit(visitor, startRecord, endRecord);
            // Records each colony's range in the config, so the next call can continue at
            // endRecord + 1.
            cfg.addChildRange(entry.getKey(), startRecord, endRecord);
        }
        cfg.setFirstPage(isFirstPage);

        //XXX what happens if we don't have enough data for an elaboration? (ie outerjoin)
        APIColonyUtil.sortDocumentWithOrderBy(cfg.getApiName(), out, cfg.getOrderBy(), Integer.MAX_VALUE);

        //save sorted data
        PLT_Paged_Data data = PLT_Paged_Data.newInstance(ctx);
        data.setPage_Set_Token(pageSetToken);
        data.setRecordType(PLT_Paged_Data.PageRecordType.SORTED_DATA);
        // Example: if the sorted tail ends at 49 and sortSize is 25, the new record covers
        // positions 50 to 74.
        long startVal = (sortSet.getTail() == null) ? 0 : (sortSet.getTail().end + 1);
        data.setStart_Record(startVal);
        data.setEnd_Record(startVal + sortSize - 1);
        data.setPage_Data(out.getDocumentElement().getString());
        data.setCfg_Data(cfg.toXML());
        data.setLast_Accessed(ctx.getDBDate());
        // The row is saved before addRecord files it. Because its start follows the current tail,
        // sortSet stays in order without a sort.
        data.updateRecursive();

        //Add the partial record to the list
        this.addRecord(data);
    }

    /**
     * Returns null when no sorted batch exists. The returned root lives in ePage's document but is
     * not attached to ePage.
     */
    public YFCElement getSortedPage(YFCElement ePage, int startRecord, int endRecord) {
        if (sortSet.getHead() == null)
            return null;

        // The first sorted batch's output root is used as the container for the page's rows.
        final PLT_Paged_Data.SortedPageRecordCfg cfg = sortSet.getHead().getRecordConfig();
        final YFCElement root = ePage.getOwnerDocument().importNode(cfg.getOutputRoot(), true);

        // A one-element array, because the anonymous visitor can only capture final locals.
        final int[] counter = new int[1];
        counter[0] = 0;//get number of actual elements returned
        sortSet.visit(new ElementVisitor<SortedRecordRange>(){
            @Override
            public void visit(SortedRecordRange range, YFCElement elem) {
                counter[0]++;
                root.importNode(elem);
            }
        }, startRecord, endRecord);

        //XXX always set TotalNumberOfPages attribute as well
        //set last page attribute
        if (counter[0] < (endRecord - startRecord + 1)) {
            // Example: for rows 20 to 29, ten rows are expected. Finding four marks the last page;
            // finding none also marks the page invalid, because startRecord is above 0, while an
            // empty page at row 0 stays valid.
            ePage.setAttribute("IsLastPage", true);
            if (counter[0] == 0 && startRecord > 0)//empty page at end!
                ePage.setAttribute("IsValidPage", false);
        }
        return root;
    }

    public YTimestamp getGeneratedOn() {
        return this.generatedOn;
    }


    /**
     * Returns the map's live key view, so colonies added later appear in it.
     */
    Collection<String> getColonyIds() {
        return baseSet.colonyToRange.keySet();
    }


    @Override
    public String toString() {
        StringBuilder buff = new StringBuilder();
        buff.append("PageSetState: ").append(pageSetToken).append(": ").append(generatedOn).append("\n");

        buff.append("  BasePageData (Total "+baseSet.totalNumberOfRecords+" records): \n");
        for (Map.Entry<String, RecordSet<BasicRecordRange>> entry : baseSet.entrySet()) {
            buff.append("    Colony [").append(entry.getKey()).append("]:\n");
            for (BasicRecordRange range : entry.getValue()) {
                buff.append("      ").append(range.start).append(" to ").append(range.end).append("\n");
            }
        }

        buff.append("  SortPageData\n");
        for (SortedRecordRange range : sortSet) {
            buff.append("    ").append(range.start).append(" to ").append(range.end).append("\n");
            // Iterates the sorted config's child refs directly, rather than the list copied into
            // subRangeList.
            for (PLT_Paged_Data.ChildPageRef ref : range.getRecordConfig()) {
                buff.append("      " + ref.getColonyId() + ": " + ref.getStartRecord() + " to " + ref.getEndRecord() + "\n");
            }

        }

        return buff.toString();
    }

    /**
     * Returns the first API element found, scanning colonies in hash-map order and ranges in start
     * order, or null if no range has one.
     */
    public YFCElement getApiInput() {
        YFCElement eAPI = null;
        for (Map.Entry<String, RecordSet<BasicRecordRange>> entry : baseSet.entrySet()) {
            for (BasicRecordRange range : entry.getValue()) {
                eAPI = range.getRecordConfig().getAPIElement();
                if (eAPI != null)
                    return eAPI;
            }
        }
        return eAPI;
    }
}
