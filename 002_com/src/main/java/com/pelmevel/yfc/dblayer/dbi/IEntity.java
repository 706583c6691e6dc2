package com.pelmevel.yfc.dblayer.dbi;

import java.util.Iterator;
import java.util.List;

/**
 * The definition of an entity (table) as the DB layer reads it at run time.
 */
public interface IEntity {

    public String getName();

    public String getClassName();

    public String getTableName();

    /**
     * One entry per key column, so a composite key has more than one.
     */
    public String[] getPrimaryKey();

    public IAttribute getAttribute(String name);

    /**
     * The relationships (IRelationShip) in which this entity is the parent.
     */
    public Iterator childRelationShipIterator();

    /**
     * All relationships (IRelationShip) of this entity and of its super entities.
     */
    public Iterator relationShipsIncludingSuperclassIterator();

    /**
     * Returns an IEntity, so the chain of super entities can be walked upward one level at a time.
     */
    public IEntity getSuperEntity();

    public boolean isExtended();

    public boolean isHangOff();

    public List<IAttribute> getDataSecurityColumns();

    public List<IRelationShip> getDataSecurityRelationships();
}
