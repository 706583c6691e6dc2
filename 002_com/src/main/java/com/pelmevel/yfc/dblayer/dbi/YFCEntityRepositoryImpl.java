package com.pelmevel.yfc.dblayer.dbi;

import com.pelmevel.tools.entityguru.generator.EntityRepository;

/**
 * The process-wide entity repository: loaded on first use from the entity definitions on the
 * class path (/database/entities), or set by a tool that has read its own.
 */
public class YFCEntityRepositoryImpl {

    private static IEntityRepository instance;

    /**
     * Synchronized together with setInstance, so a lazy load and a tool setting its own repository
     * never interleave.
     */
    public static synchronized IEntityRepository getInstance() {
        if (instance == null) {
            instance = new EntityRepository().getRelativePathEntityRepository();
        }
        return instance;
    }

    /**
     * Replaces any repository already loaded; passing null makes the next getInstance load from
     * the class path again.
     */
    public static synchronized void setInstance(IEntityRepository repository) {
        instance = repository;
    }
}
