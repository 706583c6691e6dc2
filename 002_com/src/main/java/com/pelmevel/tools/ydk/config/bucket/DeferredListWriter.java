package com.pelmevel.tools.ydk.config.bucket;

import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the records read from an export to a table list and hands out references to them; the
 * callback gets each reference only when the writer is closed, once the list holds every record.
 */
public class DeferredListWriter {

    /** Told of each record of the list, with the operation the record carries (or null). */
    public interface NewRefCallback {
        void handleRef(YFCEntityRef ref, String operation);
    }

    private final EntityAttributes attrs;
    private final List<YFCEntity> list;
    private final NewRefCallback callback;
    private final List<YFCEntityRef> pending = new ArrayList<YFCEntityRef>();

    public DeferredListWriter(EntityAttributes attrs, List<YFCEntity> list, NewRefCallback callback) {
        this.attrs = attrs;
        this.list = list;
        this.callback = callback;
    }

    public YFCEntityRef add(YFCEntity entity) {
        // The list may convert the record as it adds it.
        list.add(entity);
        // the list may keep a converted copy
        YFCEntityRef ref = YFCEntityRefFactory.newRef(attrs, list, list.get(list.size() - 1));
        // The reference points at the element the list holds, because a later save finds that
        // element by identity.
        pending.add(ref);
        return ref;
    }

    public void close() {
        // Callbacks run only here, after every record is in the list. Clearing pending makes a
        // second close call nothing.
        for (YFCEntityRef ref : pending) {
            Object op = ref.loadEntityForRead().getAttribute("Operation");
            // A missing Operation gives null, any other value its string form.
            callback.handleRef(ref, op == null ? null : String.valueOf(op));
        }
        pending.clear();
    }
}
