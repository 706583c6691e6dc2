/*
 * Holds what is known about one entity while a schema is built: its tag and table names, its
 * attributes, its child relations and its flags. Several settings have a separate "Overridden"
 * flag, and some getters fall back to a derived value: the group name falls back to the tag name
 * and the XSD type to the tag name plus "XSDType". Duplicate attributes and duplicate child groups
 * are reported through the ModelFactory given at construction. sortChildren reorders the child
 * relations to follow an Entity's relationships when entity ordering is on.
 */
package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.RelationShip;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class EntityModel {

    private String tagName;

    private String tableName;

    /**
     * A TreeMap, so attributes come back sorted by name; a later attribute with the same name
     * replaces the earlier one.
     */
    private Map<String,AttributeModel> attributeMap = new TreeMap<String,AttributeModel>();

    /**
     * Kept in step with childGroups by addChildRelationship; no two entries point at entities with
     * the same group name.
     */
    private List<RelationModel> children = new ArrayList<RelationModel>();

    /**
     * Group names of the entities already added to children, used to reject repeats.
     */
    private Set<String> childGroups = new HashSet<String>();

    private boolean elementDocOverridden = false;

    private YFCElement elementDoc = null;

    private Map extraAttributes = new HashMap(); // String -> String

    private boolean qryTypeSupportedOverridden = false;

    private boolean qryTypeSupported = false;

    private boolean containsPCData = false;

    private YFCNode commentNode = null;

    private boolean entityNameOverridden = false;

    private String entityName = null;

    private String xsdType = null;

    private String groupName = null;

    /**
     * 0 means any attributes or children are not allowed. The setters accept only 0, 1, 2 and 3.
     */
    public static final int LAX = 1;
    public static final int SKIP = 2;
    public static final int STRICT = 3;

    /**
     * Starts at 0; only setAllowAnyAttributes changes it, and it accepts only 0, LAX, SKIP or
     * STRICT.
     */
    private int allowAnyAttributes = 0;

    private int allowAnyChildren = 0;

    private boolean ignoreOrdering = false;

    private boolean useEntityOrdering = false;

    /**
     * Stays null until setIndexName is first called, and getIndexNames returns that null.
     */
    private Set<String> indexNames = null;

    private List<IncludeStruct> includeList = null;

	private boolean indexingElement = false;

    private ModelFactory factory;

	/**
	 * Only null, "ZERO_OR_ONE" or "ZERO_TO_MANY" are ever stored.
	 */
	private String indexingCardinality;

    /**
     * Package-private; the factory is used here only to warn about duplicates.
     */
    EntityModel(ModelFactory factory) {
        this.factory = factory;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean containsPCData() {
        return containsPCData;
    }

    public void setContainsPCData(boolean b) {
        containsPCData = b;
    }

    public void addAttribute(AttributeModel m) {
        // The new attribute replaces the old one and a warning is issued. Example: adding a second
        // "OrderNo" keeps the second and warns once.
        Object oldVal = attributeMap.put(m.getName(),m);
        if(oldVal != null) {
        		factory.warn("Duplicate attribute for " + getTableName() + ": " + m.getName());
        }
    }

    public void addChildRelationship(RelationModel relation) {
        // Uniqueness is by the target entity's group name, which is its tag name unless
        // overridden. The first relation wins and later ones are dropped with a warning.
        String groupName = relation.getToEntity().getGroupName();
        if(childGroups.contains(groupName)) {
        		factory.warn("Ignoring duplicate group under " + getGroupName() + ": " + groupName);
        } else {
        		childGroups.add(groupName);
        		children.add(relation);
        }
    }

    public Map<String,AttributeModel> getAttributeMap() {
        // Read-only view; attributes change only through addAttribute.
        return Collections.unmodifiableMap(attributeMap);
    }

    public AttributeModel getAttributeModel(String attrName) {
        return attributeMap.get(attrName);
    }

    public List<RelationModel> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public YFCElement getDocElement() {
        return elementDoc;
    }

    public void setDocElement(YFCElement e) {
        this.elementDoc = e;
    }

    public String setCustomAttribute(String key, String val) {
        // Returns the previous value for the key, or null if there was none.
        return (String)extraAttributes.put(key, val);
    }

    public String getCustomAttribute(String key) {
        return (String)extraAttributes.get(key);
    }

    public boolean hasCustomAttribute(String key) {
        return extraAttributes.containsKey(key);
    }

    public boolean isQryTypeSupported() {
		return qryTypeSupported;
	}

	public void setQryTypeSupported(boolean qryTypeSupported) {
		this.qryTypeSupported = qryTypeSupported;
	}

	public YFCNode getCommentNode() {
        return commentNode;
    }

	public void setCommentNode(YFCNode n) {
		this.commentNode = n;
	}

	public boolean isDocElementOverridden() {
		return elementDocOverridden;
	}

	public void setDocElementOverridden(boolean elementDocOverridden) {
		this.elementDocOverridden = elementDocOverridden;
	}

	public boolean isQryTypeSupportedOverridden() {
		return qryTypeSupportedOverridden;
	}

	public void setQryTypeSupportedOverridden(boolean qryTypeSupportedOverridden) {
		this.qryTypeSupportedOverridden = qryTypeSupportedOverridden;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public boolean isEntityNameOverridden() {
		return entityNameOverridden;
	}

	public void setEntityNameOverridden(boolean entityNameOverridden) {
		this.entityNameOverridden = entityNameOverridden;
	}

	public String getGroupName() {
		return groupName == null ? tagName : groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

    public boolean isGroupNameOverridden() {
        // A group name equal to the tag name does not count as overridden.
        return groupName != null && !groupName.equals(tagName);
    }

	public void setXSDType(String s) {
		this.xsdType = s;
	}

	public String getXSDType() {
		// Example: with no XSD type set and tag Order, this returns "OrderXSDType".
		// isXSDTypeOverridden uses the same emptiness test.
		if (YFCCommon.isVoid(xsdType)) {
			return this.getTagName() + "XSDType";
		}
		return xsdType;
	}

	public boolean isXSDTypeOverridden() {
		return !YFCCommon.isVoid(this.xsdType);
	}

	public int getAllowAnyAttributes() {
		return allowAnyAttributes;
	}

	public void setAllowAnyAttributes(int allowAnyAttributes) {
		// Any value outside 0, LAX, SKIP and STRICT throws, and the stored value is left
		// unchanged.
		if (allowAnyAttributes != 0
				&& allowAnyAttributes != LAX
				&& allowAnyAttributes != SKIP
				&& allowAnyAttributes != STRICT) {
			throw new IllegalArgumentException("allowAnyChildren: "
					+ allowAnyAttributes);
		}
		this.allowAnyAttributes = allowAnyAttributes;
	}

	public int getAllowAnyChildren() {
		return allowAnyChildren;
	}

	public void setAllowAnyChildren(int allowAnyChildren) {
		if (allowAnyChildren != 0
				&& allowAnyChildren != LAX
				&& allowAnyChildren != SKIP
				&& allowAnyChildren != STRICT) {
			throw new IllegalArgumentException("allowAnyChildren: "
					+ allowAnyChildren);
		}
		this.allowAnyChildren = allowAnyChildren;
	}

	public boolean getIgnoreOrdering() {
		return ignoreOrdering;
	}

	public void setIgnoreOrdering(boolean b) {
		this.ignoreOrdering = b;
	}

	public boolean getUseEntityOrdering() {
		return useEntityOrdering;
	}

	public void setUseEntityOrdering(boolean b) {
		this.useEntityOrdering = b;
	}

    /**
     * Adds to the set created on the first call; repeated names collapse, and earlier names are
     * kept.
     */
    public void setIndexName(String[] names) {
    	if(indexNames == null) {
            indexNames = new HashSet<String>();
    	}
        for (String indexName : names) {
			indexNames.add(indexName);
		}
    }

    public Set<String> getIndexNames() {
    	return indexNames;
    }

	public boolean isIndexingElement() {
		return indexingElement;
	}

	public void setIndexingElement(boolean indexingElement) {
		this.indexingElement = indexingElement;
	}

    /**
     * Accepts the spellings ZeroOrMany or ZeroToMany (giving ZERO_TO_MANY) and ZeroOrOne (giving
     * ZERO_OR_ONE), as well as the upper-case forms. Anything else throws, and null clears the
     * value.
     */
    public void setIndexingCardinality(String c) {
        if (c != null) {
            if ("ZeroOrMany".equals(c) || "ZeroToMany".equals(c)) {
                c = "ZERO_TO_MANY";
            } else if ("ZeroOrOne".equals(c)) {
                c = "ZERO_OR_ONE";
            }
            if (!"ZERO_OR_ONE".equals(c) && !"ZERO_TO_MANY".equals(c)) {
                throw new IllegalArgumentException(c);
            }
        }
        this.indexingCardinality = c;
    }

    public String getIndexingCardinality() {
        return indexingCardinality;
    }

	/**
	 * Ranks child relations by the position of their target tag in a list. The list is
	 * ComplexQuery first, then each relationship's XML name, child XML name and child list XML
	 * name in iteration order, then Extn. Example: with list [ComplexQuery, OrderLines, OrderLine,
	 * Extn], children Extn, Foo and OrderLines sort to OrderLines, Extn, Foo. indexOf uses the
	 * first occurrence of a repeated tag. Unlisted tags compare equal, so the stable sort keeps
	 * them in their order after all listed ones.
	 */
	public void sortChildren(final Entity entity) {
		if (!useEntityOrdering)
			return;
		final List<String /* tagName */> tags = new ArrayList<String>();
		tags.add("ComplexQuery");
		Iterator<?> i = entity.relationShipsIncludingSuperclassIterator();
		while (i.hasNext()) {
			RelationShip rel = (RelationShip) i.next();
			if (rel.getXMLName() != null)
				tags.add(rel.getXMLName());
			if (rel.getChildXMLName() != null)
				tags.add(rel.getChildXMLName());
			if (rel.getChildListXMLName() != null)
				tags.add(rel.getChildListXMLName());
		}
		tags.add("Extn");

		Collections.sort(children, new Comparator<RelationModel>() {
			public int compare(RelationModel o1, RelationModel o2) {
				int p1 = tags.indexOf(o1.getToEntity().getTagName());
				int p2 = tags.indexOf(o2.getToEntity().getTagName());
				if (p1 >= 0 && p2 >= 0)
					return p1 - p2;
				else if (p1 >= 0)
					return -1;
				else if (p2 >= 0)
					return 1;
				else
					return 0;
			}
		});
	}

	public void setIncludeList(List<IncludeStruct> includeList) {
		this.includeList = includeList;
	}

	public List<IncludeStruct> getIncludeList() {
		// Never null: returns an immutable empty list when none was set, otherwise the stored list
		// itself.
		if (this.includeList == null)
			return Collections.emptyList();
		return this.includeList;
	}
}
