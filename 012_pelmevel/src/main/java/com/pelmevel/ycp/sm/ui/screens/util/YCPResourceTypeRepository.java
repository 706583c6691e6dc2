/*
 * Builds the table of resource types lazily, on the first getResourceMap call. The base types
 * become an XML document, which is posted to the server when a frame exists. The document that
 * comes back, or the original when there is no usable reply, is read into a map from type name to
 * YCPResourceTypeStruct. That map is kept for every later call, so a first call made while no
 * frame is available keeps only the base types.
 */
package com.pelmevel.ycp.sm.ui.screens.util;

import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCFrame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The resource types of the resource and permission trees, by type. The base types are listed
 * here; the server's resource type extensions (YCPResourceAPI.invokeExtensionForResourceType,
 * extension point YCP_RESOURCE_TYPE_EP) may change or add to them, so the list is sent there
 * once and read back:
 * <pre>
 * &lt;ResourceTypes&gt;&lt;ResourceType ResourceType="ENTITY" Description="..." PluralDescription="..."
 *     IsLeaf="N"&gt;&lt;ChildResourceType ResourceType="DETAIL_VIEW"/&gt;...&lt;/ResourceType&gt;...
 * </pre>
 */
public class YCPResourceTypeRepository {

    /**
     * Class name passed with the method name to the frame's post to reach the server-side
     * extension.
     */
    private static final String RESOURCE_API = "com.pelmevel.ycp.sm.ui.backend.YCPResourceAPI";

    /** Type, description key, plural description key, child types (none: a leaf). */
    private static final String[][] BASE_TYPES = {
        { "APPLICATION", "Application", "Applications", "GROUPING,ENTITY,WIZARD_VIEW,RCP_TASK,APIPERM" },
        { "GROUPING", "Grouping", "Groupings", "GROUPING,ENTITY,WIZARD_VIEW,RCP_TASK" },
        { "ENTITY", "Entity", "Entities", "DETAIL_VIEW,INNERPANEL,OPERATION" },
        { "WIZARD_VIEW", "Wizard", "Wizards", "DETAIL_VIEW" },
        { "DETAIL_VIEW", "Detail_View", "Detail_Views", "INNERPANEL,OPERATION" },
        { "INNERPANEL", "Inner_Panel", "Inner_Panels", "OPERATION" },
        { "OPERATION", "Operation", "Operations", "" },
        { "RCP_TASK", "Task", "Tasks", "" },
        { "APIPERM", "API", "APIs", "" },
    };

    /**
     * Null until getResourceMap first builds it; after that it is never replaced.
     */
    private static Map resourceMap = null;

    /**
     * Synchronized so that concurrent first calls build the map only once; every caller receives
     * the same map object.
     */
    public static synchronized Map getResourceMap() {
        if (resourceMap == null)
            resourceMap = readTypes(extend(baseTypesDocument()));
        return resourceMap;
    }

    /**
     * Types missing from the map count as leaves. For example, "ENTITY" gives false and
     * "OPERATION" gives true.
     */
    public static boolean isLeafResourceType(String resourceType) {
        YCPResourceTypeStruct s = (YCPResourceTypeStruct) getResourceMap().get(resourceType);
        return s == null || s.isLeaf();
    }

    private static YFCDocument baseTypesDocument() {
        YFCDocument doc = YFCDocument.createDocument("ResourceTypes");
        for (int i = 0; i < BASE_TYPES.length; i++) {
            YFCElement type = doc.getDocumentElement().createChild("ResourceType");
            type.setAttribute("ResourceType", BASE_TYPES[i][0]);
            type.setAttribute("Description", BASE_TYPES[i][1]);
            type.setAttribute("PluralDescription", BASE_TYPES[i][2]);
            // Leaf status follows from the child list. "ENTITY" lists
            // "DETAIL_VIEW,INNERPANEL,OPERATION", so IsLeaf is N and three ChildResourceType
            // elements follow. "OPERATION" lists nothing, so IsLeaf is Y. The empty case is tested
            // separately because splitting an empty string yields one empty name.
            type.setAttribute("IsLeaf", BASE_TYPES[i][3].length() == 0 ? "Y" : "N");
            String[] children = BASE_TYPES[i][3].length() == 0 ? new String[0] : BASE_TYPES[i][3].split(",");
            for (int c = 0; c < children.length; c++)
                type.createChild("ChildResourceType").setAttribute("ResourceType", children[c]);
        }
        return doc;
    }

    private static YFCDocument extend(YFCDocument doc) {
        YFCFrame frame = YCPUISystem.getFrame();
        // Without a frame there is nothing to post through, so the base document is used
        // unchanged.
        if (frame == null)
            return doc;
        YFCDocument out = frame.post(RESOURCE_API, "invokeExtensionForResourceType", doc);
        // A null reply, or one with no root element, also falls back to the base document.
        return out == null || out.getDocumentElement() == null ? doc : out;
    }

    private static Map readTypes(YFCDocument doc) {
        Map map = new HashMap();
        // Each child of the root is read as a type, and each of that type's children is read as a
        // child type by its ResourceType attribute, whatever its tag.
        for (Iterator i = doc.getDocumentElement().getChildren(); i.hasNext();) {
            YFCElement type = (YFCElement) i.next();
            List children = new ArrayList();
            for (Iterator c = type.getChildren(); c.hasNext();)
                children.add(((YFCElement) c.next()).getAttribute("ResourceType"));
            String name = type.getAttribute("ResourceType");
            // Description and PluralDescription are used as keys for YFCFrame.getString. A type
            // name that appears twice keeps its later entry, since put replaces the earlier one.
            map.put(name, new YCPResourceTypeStruct(name, YFCFrame.getString(type.getAttribute("Description")),
                    YFCFrame.getString(type.getAttribute("PluralDescription")),
                    (String[]) children.toArray(new String[0]), type.getBooleanAttribute("IsLeaf")));
        }
        return map;
    }
}
