package com.pelmevel.yfc.ui.util;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This singleton class is used to parse an entity definition element and provide
 * information on the Primary Key  and the Unique Keys for a tag.
 */
public class YFCTagDescriptor {
    public static final YFCTagDescriptor _instance = 
        new YFCTagDescriptor();
    
    public static YFCTagDescriptor getInstance() {
        return _instance;	
    }
    
    YFCElement elem = null;
    
    /**
     * Keys are entity Name attributes; the maps persist across parse calls, so a later parse adds
     * to or overwrites earlier entries.
     */
    Map primaryKeyMap = new HashMap();
    Map uniqueKeyMap = new HashMap();
    
    YFCTagDescriptor() {
    }
    
    /**
     * This method parses the XML 
     * @param element
     */
    public void parse(YFCElement element) {
        elem = element;
        loadPrimaryAndUniqueKeyMap(elem);
    }	

    /**
     * Gets the Primary Key
     * @param tagName
     * @return String Array of Primary keys
     */
    public String[] getPrimaryKey(String tagName) {
        String[] pKey = null;
        if (primaryKeyMap.containsKey(tagName)) {
            pKey = (String[])primaryKeyMap.get(tagName);
        }
        // Returns null for a tag with no PrimaryKey element.
        return pKey;
    }
    
    /**
     * Gets the Unique Key
     * @param tagName
     * @return Iterator of String array of keys
     */
    public Iterator getUniqueKeys(String tagName) {
        List l = null;
        if (uniqueKeyMap.containsKey(tagName)) {
            l = (List)uniqueKeyMap.get(tagName);
        }
        // Returns null, not an empty iterator, for a tag with no UniqueKey element.
        return (l == null) ? null : l.iterator();
    }
    
    private void loadPrimaryAndUniqueKeyMap(YFCElement elem) {
        
        Iterator i = elem.getChildren();
        
        while (i.hasNext()) {
            YFCElement entity = (YFCElement)i.next();
            // The helpers fill the shared maps in place and return them, so this assignment keeps
            // the same map objects.
            primaryKeyMap = getPrimaryKeyMap(entity);
            uniqueKeyMap = getUniqueKeyMap(entity);
        }
        
    }

    /*
     * Obtains the Primary Key Map for a tag
     */
    private Map getPrimaryKeyMap(YFCElement entity) {
        String[] key = null;
        List l = new ArrayList();
        
        YFCElement pk = entity.getChildElement("PrimaryKey");
        
        if (pk != null) {
            Iterator j = pk.getChildren();
            
            while (j.hasNext()) {
                YFCElement col = (YFCElement)j.next();
                l.add(col.getAttribute("Name"));
            }
            key = new String[l.size()];
            l.toArray(key);
            primaryKeyMap.put(entity.getAttribute("Name"), key);
        }
        
        return primaryKeyMap;
    }

    /*
     *Obtains the Unique Key Map for a tag 
     */
    private Map getUniqueKeyMap(YFCElement entity) {
        // Each UniqueKey child adds one array of column names, so one entity can have several
        // unique keys in declaration order.
        List list = new ArrayList();
        
        Iterator i = entity.getChildren();
        while (i.hasNext()) {
            YFCElement e = (YFCElement)i.next();
            String[] key = null;
            
            if ("UniqueKey".equals(e.getNodeName())) {
                List l = new ArrayList();
                Iterator j = e.getChildren();
                while (j.hasNext()) {
                    YFCElement col = (YFCElement)j.next();
                    l.add(col.getAttribute("Name"));
                }
                key = new String[l.size()];
                l.toArray(key);
                list.add(key);
                uniqueKeyMap.put(entity.getAttribute("Name"), list);
            }
        }
        
        return uniqueKeyMap;
    }
    
}
