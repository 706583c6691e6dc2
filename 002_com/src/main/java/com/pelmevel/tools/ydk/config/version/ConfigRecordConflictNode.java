/*
 * A record node that carries a Conflict: its XML tag is the tag of the conflict's operation, and
 * it adds itself to the conflict count the base node reports.
 */
package com.pelmevel.tools.ydk.config.version;

import com.pelmevel.tools.ydk.config.ConfigRecordNode;
import com.pelmevel.tools.ydk.config.ConfigTreeContainer;

/** A record of the version comparison that conflicts with the target (operation C). */
public class ConfigRecordConflictNode extends ConfigRecordNode {
    /**
     * Must not be null, since getXMLTagName dereferences it.
     */
    private final Conflict conflict;

    public ConfigRecordConflictNode(ConfigTreeContainer ctr, Conflict conflict) {
        super(ctr);
        this.conflict = conflict;
    }

    public Conflict getConflict() {
        return conflict;
    }

    @Override
    public String getXMLTagName() {
        return conflict.getOperation().getTagName();
    }

    @Override
    public int getConflictCount() {
        return super.getConflictCount() + 1;
    }
}
