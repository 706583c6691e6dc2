package com.pelmevel.tools.entityguru.generator;

import java.io.File;

/**
 * The dbi generator of the flattened layout (SterliteEntityGenerator): the class is written
 * straight into the output directory, with no package directories.
 */
public class SterliteEntityDbiGenerator extends EntityDbiGenerator {

    public SterliteEntityDbiGenerator(EntityRepository er, Entity anEntity) {
        super(er, anEntity);
    }

    @Override
    protected File getTargetDir() {
        // Only the directory changes. The package line still names com.pelmevel.shared.dbi.
        return new File(getBaseDir());
    }
}
