package com.pelmevel.yfc.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects, while auditing is on for a context, one audit record per changed entity: the value
 * each property had before its first change and the value it has now. Entities report their
 * changes to it as a property change listener; an insert is reported as an "INSERTED" event.
 * The records can be taken out (cutAudits) and put back (pasteAudits).
 */
public class YFCAuditor implements PropertyChangeListener {

    private static final String INSERTED = "INSERTED";

    /**
     * Records stay in the order their entity first reported. Any record in bySource is also in
     * this list, so the two must always change together.
     */
    private final List<AuditRecord> records = new ArrayList<AuditRecord>();
    /**
     * Keyed by identity, so two entities that are equal() still get separate records, and the
     * entities' equals and hashCode are never called.
     */
    private final Map<Object, AuditRecord> bySource = new IdentityHashMap<Object, AuditRecord>();

    /**
     * Every event gets its source a record, so an entity reported only as INSERTED still appears,
     * with no changed properties.
     */
    public synchronized void propertyChange(PropertyChangeEvent event) {
        AuditRecord record = recordFor(event.getSource());
        // The INSERTED event only makes the record exist; it carries no property value to keep.
        if (!INSERTED.equals(event.getPropertyName())) {
            record.change(event.getPropertyName(), event.getOldValue(), event.getNewValue());
        }
    }

    private AuditRecord recordFor(Object source) {
        AuditRecord record = bySource.get(source);
        if (record == null) {
            record = new AuditRecord(source);
            bySource.put(source, record);
            records.add(record);
        }
        return record;
    }

    /**
     * The records collected so far.
     */
    public synchronized Collection<AuditRecord> getAudits() {
        return new ArrayList<AuditRecord>(records);
    }

    /**
     * Takes the records out: they are returned and the auditor starts empty.
     */
    public synchronized Collection<AuditRecord> cutAudits() {
        Collection<AuditRecord> cut = new ArrayList<AuditRecord>(records);
        // Both are cleared, so the next event from a cut entity starts a new record instead of
        // adding to the one handed out.
        records.clear();
        bySource.clear();
        return cut;
    }

    /**
     * Puts records back, e.g. ones taken out by cutAudits.
     */
    public synchronized void pasteAudits(Collection<?> audits) {
        if (audits == null) {
            return;
        }
        for (Object o : audits) {
            // Anything other than an AuditRecord fails here with a ClassCastException.
            AuditRecord record = (AuditRecord) o;
            AuditRecord existing = bySource.get(record.source);
            if (existing == null) {
                bySource.put(record.source, record);
                records.add(record);
            } else {
                // The pasted record keeps its own old value where it has one, since that is the
                // earlier one. Every new value comes from the record already held, which was made
                // after the cut.
                for (String p : existing.oldValues.keySet()) {
                    record.change(p, existing.oldValues.get(p), existing.newValues.get(p));
                }
                bySource.put(record.source, record);
                // The merged record takes the old record's place, so the order of first reports is
                // kept.
                records.set(records.indexOf(existing), record);
            }
        }
    }

    /**
     * The changes of one entity.
     */
    public static class AuditRecord {
        private final Object source;
        private final Map<String, Object> oldValues = new LinkedHashMap<String, Object>();
        private final Map<String, Object> newValues = new LinkedHashMap<String, Object>();

        AuditRecord(Object source) {
            this.source = source;
        }

        /**
         * Only the first old value of a property is kept. For example, A to B and then B to C
         * gives old A and new C. The property stays listed even when it is changed back to A.
         */
        void change(String propName, Object oldValue, Object newValue) {
            if (!oldValues.containsKey(propName)) {
                oldValues.put(propName, oldValue);
            }
            newValues.put(propName, newValue);
        }

        /**
         * In the order of each property's first change.
         */
        public Iterator<String> getChangedPropertyNames() {
            return oldValues.keySet().iterator();
        }

        /** The value before the first change. */
        public Object getOldValue(String propName) {
            return oldValues.get(propName);
        }

        /** The value after the last change. */
        public Object getNewValue(String propName) {
            return newValues.get(propName);
        }
    }
}
