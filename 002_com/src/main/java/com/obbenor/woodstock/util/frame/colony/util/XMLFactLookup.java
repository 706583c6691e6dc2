/*
 * Maps API names to ordered lists of facts read from XML and serves as the base of the other fact
 * lookups. load fetches the named resource template and hands it to loadDocument, which subclasses
 * may replace. Both fill factMap through setFactList, and addFactForApi appends single facts
 * later. Callers read results through getApiFactList.
 */
package com.obbenor.woodstock.util.frame.colony.util;

import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XMLFactLookup {
    private static final YFCLogCategory cat = YFCLogCategory.instance(XMLFactLookup.class);

    private Map<String, List<ApiFact>> factMap;
    private final String resourceName;

    public XMLFactLookup(String resourceName) {
        factMap = new HashMap<String, List<ApiFact>>();
        this.resourceName = resourceName;
    }

    protected void load() {
        YFCDocument doc = YCPTemplateManager.getInstance().getResourceTemplate(null, resourceName, null, null);
        if (doc == null) {
            // A missing resource leaves the map empty, so every lookup returns an empty list.
            cat.warn("Unable to load " + resourceName + " file.");
            return;
        }

        loadDocument(doc);
    }

    protected void loadDocument(YFCDocument doc) {
        for (YFCElement child : doc.getDocumentElement().getChildren()) {
            String apiName = child.getTagName();
            List<ApiFact> factList = getFactReferences(apiName, child, false);
            setFactList(apiName, factList);
        }
    }

    protected final void setFactList(String apiName, List<ApiFact> factList) {
        // Empty lists are not stored, so those names read back as the shared empty list.
        if (factList.size() > 0) {
            factMap.put(apiName, factList);
        }
    }

    /**
     * Each attribute of elem becomes a fact named by the attribute, with its value as the path,
     * taken in name order. Each Fact child then adds one more, and the list is reversed. For
     * example, attributes B and A plus a Fact child C give A, B, C, which becomes C, B, A.
     */
    protected static final List<ApiFact> getFactReferences(String reference, YFCElement elem, boolean isBean) {
        List<ApiFact> factList = new LinkedList<ApiFact>();
        TreeMap<String, String> attrs = new TreeMap<String, String>(elem.getAttributes());
        for (Map.Entry<String, String> entry : attrs.entrySet()) {
            String factName = entry.getKey().intern();
            String xmlpath = entry.getValue();
            factList.add(ApiFact.parseFact(reference, factName, xmlpath, isBean));
        }

        for (YFCElement eFact : elem.getChildren("Fact")) {
            String factName = eFact.getAttribute("Name").intern();
            String xmlpath = eFact.getAttribute("Path");
            factList.add(ApiFact.parseFact(reference, factName, xmlpath, isBean));
        }

        Collections.reverse(factList);

        return factList;
    }

    public List<ApiFact> getApiFactList(String apiName) {
        List<ApiFact> ret = factMap.get(apiName);
        if (ret == null) {
            // A miss returns a shared immutable empty list; a hit returns the stored list itself,
            // not a copy.
            return Collections.emptyList();
        }
        return ret;
    }

    protected void addFactForApi(String apiName, ApiFact fact) {
        List<ApiFact> ret = factMap.get(apiName);
        if(ret == null) {
            ret = new LinkedList<ApiFact>();
            factMap.put(apiName, ret);
        }
        // Added facts go to the end, after the reversed facts already parsed.
        ret.add(fact);
    }
}
