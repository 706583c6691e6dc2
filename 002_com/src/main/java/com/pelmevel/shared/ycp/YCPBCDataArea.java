package com.pelmevel.shared.ycp;

import java.util.HashMap;

/**
 * Named values that business components share for the life of a context (YFSContext
 * getBCDataArea, created on first use).
 */
public class YCPBCDataArea extends HashMap<String, Object> {

    /**
     * HashMap is Serializable, so this subclass declares its own serialization id.
     */
    private static final long serialVersionUID = 1L;
}
