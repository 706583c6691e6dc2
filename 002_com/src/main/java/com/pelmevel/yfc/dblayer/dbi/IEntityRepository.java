package com.pelmevel.yfc.dblayer.dbi;

/**
 * The entity definitions known at run time, by entity name.
 */
public interface IEntityRepository {

    /**
     * Looks a definition up by the entity's name, the same name its getName gives.
     */
    public IEntity getIEntity(String entityName);
}
