package com.pelmevel.yfc.dblayer.dbi;

/**
 * One column pair of a relationship: the attribute of the entity and the parent's attribute.
 */
public interface IColumnMap {

    public String getName();

    /**
     * Names the parent's attribute that the attribute from getName is joined to.
     */
    public String getParentName();
}
