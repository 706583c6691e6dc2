package com.pelmevel.tools.ydk.config;

/**
 * Used when creating a set where we don't want the CRN.equals().
 * This makes it allow dups.
 *
 */

class ConfigRecordNodeWrapper
{
    private ConfigRecordNode _node;
    ConfigRecordNodeWrapper(ConfigRecordNode node)
    {
        _node=node;
    }
    ConfigRecordNode getNode()
    {
        return _node;
    }
    /**
     * The hash is built from the primary key, so records with equal keys share a bucket; a null
     * key hashes as the string "NULL".
     */
    public int hashCode()
    {
        String pk=_node.getRecord().getPrimaryKey();
        if(pk==null)
            return "NULL".hashCode();
        return pk.hashCode();
    }
    public boolean equals(Object o)
    {
        if(o==null)
            return false;
        // Equality compares the wrapped records by identity, so two distinct records with the same
        // key both remain in a set. Any object that is not a wrapper causes a ClassCastException.
        ConfigRecordNodeWrapper w= (ConfigRecordNodeWrapper)o;
        return w.getNode().getRecord()==_node.getRecord();
    }
}
