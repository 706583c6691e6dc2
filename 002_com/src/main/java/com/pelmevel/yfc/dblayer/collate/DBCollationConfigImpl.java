/*
 * Reads the dbCollationMap resource template into two maps and answers lookups on them. Each
 * Database element adds its attributes, other than Type, to the global map. Each of its Locale
 * children fills a map kept per canonical locale. All keys are the Type value followed by the
 * attribute name. A per-locale lookup that misses walks the ICU fallback chain and stores the
 * answer in the map of the locale it was asked for.
 */
package com.pelmevel.yfc.dblayer.collate;

import com.ibm.icu.util.ULocale;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DBCollationConfigImpl extends DBCollationConfig {

    /**
     * Per-locale values, filled from the template and later grown by lookups; a miss is stored as
     * NULL_STRING because ConcurrentHashMap cannot hold null values.
     */
    private ConcurrentHashMap<ULocale, ConcurrentHashMap<String, String>> cfgMap = new ConcurrentHashMap<ULocale, ConcurrentHashMap<String, String>>();
    private  ConcurrentHashMap<String, String> globalCfgMap= new ConcurrentHashMap<String, String>();
    private static final String ID = "id";

    public DBCollationConfigImpl() {
        YCPTemplateManager tm = YCPTemplateManager.getInstance();
        YFCDocument doc = tm.getResourceTemplate(null, "dbCollationMap", null, null);
        // With no template both maps stay empty, so get returns null and getGlobal returns the
        // caller's default.
        if (doc == null)
            return;
        // Equal keys are swapped for the first String instance seen, so all locale maps share one
        // instance for each key.
        Map<String, String> canonMap = new HashMap<String, String>();
        canonMap.put(ID, ID);
        canonMap.put(OracleCollator.CFG_NAME, OracleCollator.CFG_NAME);
        canonMap.put(DB2Collator.CFG_NAME, DB2Collator.CFG_NAME);
        Iterable<YFCElement> dbs = doc.getDocumentElement().getChildren("Database");
        for (YFCElement dbElem : dbs) {
            String dbType = dbElem.getAttribute("Type", "");
            for(Map.Entry<String, String> entry:dbElem.getAttributes().entrySet() ) {
                if(!"Type".equals(entry.getKey()))
                    globalCfgMap.put(dbType+entry.getKey(), entry.getValue());
            }
            Iterable<YFCElement> localeElems = dbElem.getChildren("Locale");
            for (YFCElement elem : localeElems) {
                String id = elem.getAttribute(ID);
                if (id == null)
                    continue;
                ULocale locale = ULocale.createCanonical(id);
                ConcurrentHashMap<String, String> newMap = new ConcurrentHashMap<String, String>();
                for (Map.Entry<String, String> entry : elem.getAttributes().entrySet()) {
                    if (ID.equals(entry.getKey()))
                        continue;
                    String key = dbType + entry.getKey();
                    String val = entry.getValue();
                    if (canonMap.containsKey(key)) {
                        key = canonMap.get(key);
                    } else {
                        canonMap.put(key, key);
                    }
                    newMap.put(key, val);
                }
                // A locale listed again, under the same or another Database, is merged into the
                // existing map; later values overwrite earlier ones.
                if (cfgMap.containsKey(locale))
                    cfgMap.get(locale).putAll(newMap);
                else
                    cfgMap.put(locale, newMap);
            }
        }
    }
    
    /**
     * A distinct instance compared by identity, so no configured value can be taken for the "not
     * found" marker.
     */
    private static final String NULL_STRING = new String();
    public String get(ULocale locale, String attrName) {
        String ret = _get(locale, attrName);
        return (ret == NULL_STRING) ? null : ret;
    }
    
    /**
     * Looks only at the global map and does not walk a fallback chain.
     */
    public String getGlobal(String attrName, String defVal) {
        String ret = globalCfgMap.get(attrName);
        if (ret == null)
            return defVal;
        return ret;
    }

    private String _get(ULocale locale, String attrName) {
        if (locale == null)
            return NULL_STRING;
        ConcurrentHashMap<String, String> map = cfgMap.get(locale);
        if (map == null) {
            ConcurrentHashMap<String, String> newMap = new ConcurrentHashMap<String, String>();
            // putIfAbsent keeps the map another thread may have added first, so no two maps exist
            // for one locale.
            map = cfgMap.putIfAbsent(locale, newMap);
            if (map == null)
                map = newMap;
        }
        String val = map.get(attrName);
        if (val == null) {
            // Example: fr_CA has no entry, so the lookup recurses to fr and then root. The chain
            // ends when getFallback yields null and _get returns NULL_STRING. Whatever is found is
            // cached under fr_CA, so the next call for fr_CA hits directly.
            String newVal = _get(locale.getFallback(), attrName);
            val = map.putIfAbsent(attrName, newVal);
            if (val == null)
                val = newVal;
        }
        return val;
    }

}
