package com.pelmevel.tools.entityguru.generator;

import java.io.File;

/**
 * The Impl generator of the flattened layout (SterliteEntityGenerator): the class is written
 * straight into the output directory, with no package directories.
 */
public class SterliteEntityImplGenerator extends EntityImplGenerator {

    public SterliteEntityImplGenerator(EntityRepository er, Entity anEntity) {
        super(er, anEntity);
    }

    @Override
    protected File getTargetDir() {
        // Only the directory changes. The package line still names the module's customdb package.
        return new File(getBaseDir());
    }
}
