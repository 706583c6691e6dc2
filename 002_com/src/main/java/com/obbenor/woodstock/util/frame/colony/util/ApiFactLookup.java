/*
 * Keeps one shared set of API facts read from the apifactlookup resource, plus an IndexLookup fact
 * for every API that ApiIndexLookup lists. getInstance builds and fills it on first use under
 * LOCK. reload loads a new instance outside the lock, then swaps it in and adds the index facts.
 */
package com.obbenor.woodstock.util.frame.colony.util;

import java.util.Set;

class ApiFactLookup extends XMLFactLookup {
    private static final String API_RESOURCE = "apifactlookup";
    public static final String INDEX_SERVICE_FACT_NAME = "IndexLookup";

    private ApiFactLookup() {
        super(API_RESOURCE);
    }

    private static ApiFactLookup instance = null;
    private static final Object LOCK = new Object();

    public static ApiFactLookup getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new ApiFactLookup();
                instance.load();
                // loadApiIndexFacts writes through the static field, so it must run only after
                // instance has been assigned.
                loadApiIndexFacts();
            }
            return instance;
        }
    }

    /**
     * We create a new instance of the object, load it, and only when done do we
     * set the {@code instance} to point to the new instance.
     */
    public static void reload() {
        ApiFactLookup lookup = new ApiFactLookup();
        lookup.load();
        synchronized (LOCK) {
            instance = lookup;
            loadApiIndexFacts();
        }
    }

    private static void loadApiIndexFacts() {
        Set<String> apiSet = ApiIndexLookup.getIndexApiSet();
        // When the index resource failed to load, the set is null and no index facts are added.
        if(apiSet == null || apiSet.isEmpty()) return;

        for(String apiName : apiSet) {
            ApiFact fact = ApiFact.parseFact(apiName, INDEX_SERVICE_FACT_NAME, "", false);
            instance.addFactForApi(apiName, fact);
        }
    }
}
