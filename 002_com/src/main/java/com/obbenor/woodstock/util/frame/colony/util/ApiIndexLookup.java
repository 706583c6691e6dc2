/*
 * Reads the apiIndexLookup resource once, when the class is first initialized, into two static
 * maps keyed by API element name. One map holds index names and their paths; the other holds
 * cardinalities. The getters only read these maps and never reload them. If the resource is
 * missing, the index map stays null, so the index getters return null while getCardinality falls
 * back to ZERO_TO_MANY.
 */
package com.obbenor.woodstock.util.frame.colony.util;

import com.ibm.sterling.afc.colony.util.ShardUtil;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiIndexLookup {
    private static Map<String, Map<String, List<String>>> apiIndexLookup = null;
    private static Map<String, ShardUtil.Cardinality> apiCardinalityMap = new HashMap<>();
    private static final String apiIndexFileName = "apiIndexLookup";

    static {
        loadDocument();
    }

    private static void loadDocument() {
        YFCDocument doc = YCPTemplateManager.getInstance().getResourceTemplate(null, apiIndexFileName, null, null);
        if (doc == null) {
            return;
        }

        YFCElement elem = doc.getDocumentElement();
        apiIndexLookup = new HashMap<>();

        for (YFCElement child : elem.getChildren()) {
            String apiName = child.getNodeName();

            // A missing Cardinality attribute defaults to ZERO_TO_MANY.
            ShardUtil.Cardinality c = ShardUtil.Cardinality.valueOf(child.getAttribute("Cardinality", ShardUtil.Cardinality.ZERO_TO_MANY.name()));
            apiCardinalityMap.put(apiName, c);

            Map<String, List<String>> apiIndex = new HashMap<>();
            for (YFCElement index : child.getChildren()) {
                String indexName = index.getAttribute("Name");
                String path = index.getAttribute("Path");

                // An index name given more than once collects all its paths in one list, in
                // document order. For example, two elements with Name="OrderNo" give one list
                // holding both paths.
                List<String> paths = apiIndex.get(indexName);
                if (paths == null) {
                    paths = new ArrayList<>();
                }
                paths.add(path);
                apiIndex.put(indexName, paths);
            }
            // A repeated API element replaces the earlier entry for that name.
            apiIndexLookup.put(apiName, apiIndex);
        }
    }

    public static Map<String, List<String>> getIndexLookupData(String apiName) {
        return apiIndexLookup == null ? null : apiIndexLookup.get(apiName);
    }

    public static ShardUtil.Cardinality getCardinality(String apiName) {
        ShardUtil.Cardinality ret = apiCardinalityMap.get(apiName);
        return ret == null ? ShardUtil.Cardinality.ZERO_TO_MANY : ret;
    }

    /**
     * Returns the map's live key view rather than a copy.
     */
    public static Set<String> getIndexApiSet() {
        return apiIndexLookup == null ? null : apiIndexLookup.keySet();
    }
}
