package com.pelmevel.tools.ydk.config;

import com.pelmevel.tools.entityguru.generator.EntityRepository;

import java.io.File;

/**
 * The entity definitions that a configuration folder carries beside its table lists (its
 * entities subfolder, optional): loaded with the entity generator's repository loader when the
 * configuration is read, so a faulty definition stops the tool at its start.
 */
public class ConfigEntityLoader {
    private static final ConfigEntityLoader instance = new ConfigEntityLoader();

    private EntityRepository repository = null;

    public static ConfigEntityLoader getInstance() {
        return instance;
    }

    /** Loads the entity files of dir; a folder without the subfolder has none. */
    public void initialize(File dir) {
        // A missing path or a plain file clears a repository loaded for an earlier folder instead
        // of keeping it.
        if (dir.isDirectory()) {
            repository = EntityRepository.getEntityRepositoryFor(dir.getAbsolutePath());
        } else {
            repository = null;
        }
    }
}
