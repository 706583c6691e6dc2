package com.pelmevel.tools.ydk.config;

import com.pelmevel.yfc.dblayer.YFCEntity;

import java.util.List;

/** Where the records of one table are read from and written to on one side of a deployment. */
public interface ConfigStorageInterface {
    /**
     * maxRecords caps the list. ConfigProxyForXML ignores sWhereClause and reads the whole table.
     */
    List<YFCEntity> listWithWhere(ConfigContext ctx, String sWhereClause, int maxRecords);

    void insert(ConfigContext ctx, YFCEntity oRec);

    void update(ConfigContext ctx, YFCEntity oRec);

    void delete(ConfigContext ctx, YFCEntity oRec);

    /**
     * Whether this side can hold the table; a folder always can.
     */
    boolean isValid(ConfigContext ctx);
}
