package com.pelmevel.yfc.dblayer;

/**
 * What a DB cache home's select cache holds for a key that matched no row, so that the miss is
 * cached too; a lookup that finds it answers null.
 */
public final class NullYFCEntity {

    /**
     * There is one shared instance, so a cache can recognise a cached miss by identity.
     */
    private static final NullYFCEntity INSTANCE = new NullYFCEntity();

    private NullYFCEntity() {
    }

    public static NullYFCEntity getInstance() {
        return INSTANCE;
    }
}
