package com.pelmevel.tools.ydk.config.version;

import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

/**
 * An audited change that cannot be replayed on the target: the kind of conflict, the record's
 * key, the target record as found (null when missing), the audit record and the operation
 * attempted. Later changes to the same record are kept as ignored changes.
 */
public class Conflict {
    /**
     * Each type carries a fixed reason text, so changing a constant's text changes what getReason
     * reports for every conflict of that type.
     */
    public enum ConflictType {
        RECORD_DOES_NOT_EXIST("The record does not exist in the target"),
        RECORD_ALREADY_EXISTS("The record already exists in the target"),
        RECORD_CHANGED("The record was changed in the target");

        private final String reason;

        ConflictType(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }
    }

    /** The operation attempted; its name is the results tag of the conflict. */
    public enum AttemptedOperation {
        /**
         * The constant names are the results tag names. Renaming a constant changes the tag
         * written for its conflicts.
         */
        RecordConflictIns, RecordConflictUpd, RecordConflictDel;

        public String getTagName() {
            return name();
        }
    }

    private final ConflictType type;
    private final String pk;
    private final YFCEntity entity;
    private final YFCElement audit;
    private final AttemptedOperation operation;
    /**
     * The list starts empty and only grows. Duplicates are kept, and only the count is exposed.
     */
    private final List<YFCElement> ignoredChanges = new ArrayList<YFCElement>();

    public Conflict(ConflictType type, String pk, YFCEntity entity, YFCElement audit, AttemptedOperation operation) {
        this.type = type;
        this.pk = pk;
        this.entity = entity;
        this.audit = audit;
        this.operation = operation;
    }

    public ConflictType getType() {
        return type;
    }

    public String getPK() {
        return pk;
    }

    public YFCEntity getEntity() {
        return entity;
    }

    public YFCElement getAudit() {
        return audit;
    }

    public AttemptedOperation getOperation() {
        return operation;
    }

    public void addIgnoredChange(YFCElement eAudit) {
        ignoredChanges.add(eAudit);
    }

    public int getIgnoredChangeCount() {
        return ignoredChanges.size();
    }
}
