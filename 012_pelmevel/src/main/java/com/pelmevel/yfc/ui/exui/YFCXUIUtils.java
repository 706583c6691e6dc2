package com.pelmevel.yfc.ui.exui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts for the UI helpers when no YFCFrame is up (a screen used outside the frame): looked up in
 * the bundle set here; a key with no text is its own text.
 */
public class YFCXUIUtils {

    /**
     * One shared instance, so a bundle set by any caller applies to every lookup.
     */
    private static final YFCXUIUtils instance = new YFCXUIUtils();
    private ResourceBundle bundle = null;

    public static YFCXUIUtils getInstance() {
        return instance;
    }

    public void setResourceBundle(ResourceBundle aBundle) {
        bundle = aBundle;
    }

    /**
     * Never null for a non-null key: with no bundle, or with the key missing from it, the key
     * itself comes back.
     */
    public String getString(String key) {
        if (bundle != null) {
            try {
                return bundle.getString(key);
            } catch (MissingResourceException ex) {
                return key;
            }
        }
        return key;
    }
}
