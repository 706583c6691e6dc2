package com.pelmevel.tools.ydk.config.bucket;

import com.pelmevel.tools.ydk.config.synch.EntityHeader;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * A reference to a record of a compared table, held by the comparison tree instead of the
 * record itself.
 */
public interface YFCEntityRef {
    YFCEntity loadEntityForRead();

    /** The record, to be changed and handed back through save. */
    YFCEntity loadEntityForWrite();

    /**
     * Hands back the changed record. The references of YFCEntityRefFactory swap it into the
     * record's container.
     */
    void save(YFCEntity entity);

    String getPrimaryKey();

    Object getAttribute(String xmlName);

    /** The analysis header of the record, when the analysis made one. */
    EntityHeader getEntityHeader();

    void setEntityHeader(EntityHeader header);
}
