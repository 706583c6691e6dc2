package com.pelmevel.tools.ydk.config.synch;

import com.pelmevel.tools.ydk.config.bucket.YFCEntityRef;

/**
 * Told the outcome of merging the sorted source and target records of a table: a source record
 * without target (insert), a pair (match), a target record without source (delete).
 */
public interface MatchedRecordCallback {
    String getTableName();

    /** Negative: the source record sorts first; 0: same record; positive: the target sorts first. */
    int compare(YFCEntityRef sourceRef, YFCEntityRef targetRef);

    /**
     * The handler follows the compare result: negative means the source record has no target
     * (insert), 0 a matched pair, positive a target record with no source (delete).
     */
    void handleInsertedRecord(YFCEntityRef sourceRef);

    void handleMatchedRecord(YFCEntityRef sourceRef, YFCEntityRef targetRef);

    void handleDeletedRecord(YFCEntityRef targetRef);
}
