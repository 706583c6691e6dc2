/*
 * Read-only accessors of one relationship, from its name, entity names and cardinality to its
 * flags.
 */
package com.pelmevel.yfc.dblayer.dbi;

/**
 * A relationship between two entity definitions.
 */
public interface IRelationShip {

    public String getName();

    public String getEntityName();

    public String getChildName();

    public String getCardinality();

    public boolean getIsParent();

    public boolean isVirtual();

    /**
     * Each IColumnMap pairs a column of the entity with the matching parent column.
     */
    public IColumnMap[] getIColMap();

    public boolean getUsedForDataSecurity();
}
