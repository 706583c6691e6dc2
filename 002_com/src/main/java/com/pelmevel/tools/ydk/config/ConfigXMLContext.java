package com.pelmevel.tools.ydk.config;

/**
 * The side of a deployment that is an export folder: records are read from and written to the
 * XML files of the folder, whose metadata keeps the export passphrase.
 */
public class ConfigXMLContext extends ConfigContext {
    private final String folder;

    public ConfigXMLContext(String folder) throws Exception {
        // The program id is passed for both arguments of the super constructor.
        super(PROG_ID, PROG_ID);
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public boolean isXMLSource() {
        return true;
    }

    /** An export folder keeps no version labels. */
    public boolean supportsCDV() {
        return false;
    }

    /** True while the folder holds no passphrase yet (a new export). */
    public boolean isNewPassphrase() {
        // The metadata file is read again on every call, so a passphrase persisted since the last
        // call is seen.
        return new XMLMetadata(folder).isNewPassphrase();
    }
}
