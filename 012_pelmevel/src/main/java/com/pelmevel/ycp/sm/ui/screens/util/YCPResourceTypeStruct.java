package com.pelmevel.ycp.sm.ui.screens.util;

/**
 * One resource type of the resource and permission trees: its descriptions (resource bundle
 * keys), the types a resource of it may hold, and whether it holds none (a leaf).
 */
public class YCPResourceTypeStruct {

    private final String resourceType;
    private final String resourceTypeDesc;
    private final String resourceTypePluralDesc;
    /**
     * Kept as given, and the getter returns this same array, so a caller's change to it shows in
     * the cached map.
     */
    private final String[] childResourceTypes;
    /**
     * Held apart from the child types, so the two can disagree when the document they were read
     * from says so.
     */
    private final boolean leaf;

    public YCPResourceTypeStruct(String resourceType, String resourceTypeDesc, String resourceTypePluralDesc,
            String[] childResourceTypes, boolean leaf) {
        this.resourceType = resourceType;
        this.resourceTypeDesc = resourceTypeDesc;
        this.resourceTypePluralDesc = resourceTypePluralDesc;
        this.childResourceTypes = childResourceTypes;
        this.leaf = leaf;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getResourceTypeDesc() {
        return resourceTypeDesc;
    }

    public String getResourceTypePluralDesc() {
        return resourceTypePluralDesc;
    }

    public String[] getChildResourceTypes() {
        return childResourceTypes;
    }

    public boolean isLeaf() {
        return leaf;
    }
}
