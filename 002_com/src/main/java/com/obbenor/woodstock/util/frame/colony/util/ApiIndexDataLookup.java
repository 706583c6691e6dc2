package com.obbenor.woodstock.util.frame.colony.util;

import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.HashMap;
import java.util.Map;

/**
 * This singleton object will load the apiIndexerData resource and provide service
 * methods to find out information about various APIs and their indexes. This
 * resource contains database information about the primary output lists and
 * their mapping to XML
 */
public class ApiIndexDataLookup {
    private static final YFCLogCategory cat = YFCLogCategory.instance(ApiIndexDataLookup.class);

    private static final String RESOURCE = "apiIndexerData";
    private final Map<String, ApiIndexData> dataMap = new HashMap<String, ApiIndexData>();

    private ApiIndexDataLookup() {

    }

    private static ApiIndexDataLookup instance = null;
    private static final Object LOCK = new Object();

    public static ApiIndexDataLookup getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ApiIndexDataLookup();
                instance.load();
            }
            return instance;
        }
    }

    /**
     * We create a new instance of the object, load it, and only when done do we
     * set the {@code instance} to point to the new instance.
     */
    public static void reload() {
        // Loading happens outside the lock so readers keep using the old instance until the fully
        // built replacement is swapped in.
        ApiIndexDataLookup lookup = new ApiIndexDataLookup();
        lookup.load();
        synchronized (LOCK) {
            instance = lookup;
        }
    }

    /**
     * A missing resource only logs a warning, leaving an empty map so every getIndexData call
     * returns null.
     */
    private void load() {
        YFCDocument doc = YCPTemplateManager.getInstance().getResourceTemplate(null, RESOURCE, null, null);
        if (doc == null) {
            cat.warn("Unable to load apiIndexerData file.");
            return;
        }

        for (YFCElement child : doc.getDocumentElement().getChildren()) {
            String apiName = child.getTagName();
            // A repeated tag name overwrites the earlier entry, so the last one wins.
            dataMap.put(apiName, new ApiIndexData(child));
        }
    }

    public ApiIndexData getIndexData(String apiName) {
        return dataMap.get(apiName);
    }
}
