package com.pelmevel.tools.ydk.config.bucket;

import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The lists the records of a compared table are loaded into. A record added to a list passes
 * through the list's logic first (which may copy it or resolve its blobs). The comparison walks
 * the source and target lists side by side, so both must be in primary key order:
 * ensureValidSort puts a list in that order when the database sorted it otherwise (another
 * collation).
 */
public class ListFactory {

    /** What a list does with a record added to it. */
    public interface ListLogic {
        YFCEntity convert(YFCEntity orig);
    }

    /** The primary key order of the comparison. */
    public static final Comparator<YFCEntity> PRIMARY_KEY_ORDER = new Comparator<YFCEntity>() {
        public int compare(YFCEntity e1, YFCEntity e2) {
            String k1 = e1.getPrimaryKey();
            String k2 = e2.getPrimaryKey();
            if (k1 == null || k2 == null) {
                // Null keys sort first, and two null keys are equal.
                return k1 == null ? (k2 == null ? 0 : -1) : 1;
            }
            // String order is by UTF-16 code unit, not database collation: "B" (66) sorts before
            // "a" (97).
            return k1.compareTo(k2);
        }
    };

    /** A list for records read in primary key order; logic may be null. */
    public static List<YFCEntity> getPresortedList(ConfigRuntimeParameters params, String tableName, int expectedSize, ListLogic logic) {
        return new EntityList(expectedSize, logic);
    }

    /** A list for records read in no particular order; logic may be null. */
    public static List<YFCEntity> getNonsortedList(ConfigRuntimeParameters params, String tableName, int expectedSize, ListLogic logic) {
        return new EntityList(expectedSize, logic);
    }

    /** The list itself when it is in primary key order, else the list sorted. */
    public static List<YFCEntity> ensureValidSort(ConfigRuntimeParameters params, String tableName, List<YFCEntity> list) {
        for (int i = 1; i < list.size(); i++) {
            // The first out-of-order pair triggers a stable sort of a copy. An already ordered
            // list is returned as is, without a copy.
            if (PRIMARY_KEY_ORDER.compare(list.get(i - 1), list.get(i)) > 0) {
                List<YFCEntity> sorted = new ArrayList<YFCEntity>(list);
                Collections.sort(sorted, PRIMARY_KEY_ORDER);
                return sorted;
            }
        }
        return list;
    }

    private static class EntityList extends ArrayList<YFCEntity> {
        private final ListLogic logic;

        EntityList(int expectedSize, ListLogic logic) {
            // The capacity is at least 10, so an expected size of zero or less cannot throw.
            super(Math.max(expectedSize, 10));
            this.logic = logic;
        }

        @Override
        public boolean add(YFCEntity e) {
            // The element stored may be a converted copy of the one passed in, so callers must
            // read it back from the list.
            return super.add(logic == null ? e : logic.convert(e));
        }
    }
}
