package com.pelmevel.yfc.dblayer;

import java.sql.ResultSet;

/**
 * A transaction-scoped cache of entities, kept per table and keyed by primary key.
 */
public interface YFCTransactionCache {

    public void clear();

    /**
     * Drops the entries of one table only; clear() drops every table, and the three-argument form
     * a single key.
     */
    public void clear(YFCEntityDBHome dbHome);

    public void clear(YFCEntityDBHome dbHome, String key);

    public void add(YFCEntityDBHome dbHome, YFCEntity o, boolean locked);

    public YFCEntity getEntityObjectFromRS(YFCEntityDBHome dbHome, ResultSet rs, boolean forUpdate);

    public void reset(YFCEntityDBHome dbHome, YFCEntity o);
}
