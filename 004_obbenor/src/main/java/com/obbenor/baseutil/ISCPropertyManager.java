package com.obbenor.baseutil;

/**
 * Reads properties by category (vendor) and key, with a default for a missing value.
 */
public interface ISCPropertyManager {
    /**
     * Each getter returns its defaultValue when the category has no value for the key.
     */
    public boolean getBooleanProperty(String category, String key, boolean defaultValue);

    public int getIntProperty(String category, String key, int defaultValue);

    public long getLongProperty(String category, String key, long defaultValue);

    public String getProperty(String category, String key, String defaultValue);
}
