/*
 * Builds a tree of schema elements. Each knows its parent, its absolute slash-separated path,
 * whether it repeats or is required, and its attributes and children, both keyed for lookup. A
 * child's path is computed from its parent's path when the child is constructed, so a parent must
 * have its path set before its children are created. The root, made with the one-argument
 * constructor, needs an explicit setXpathName call. Lookups go through findElementByXpathName,
 * which searches the tree depth-first, and findAttribute, which accepts either a bare name or a
 * path containing '@'.
 */
package com.pelmevel.ide.core.xsd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class XSDApiElement {
    private XSDApiElement parent = null;
    private String name = null;
    private String xpathName = null;

    private boolean isRepeatingElement = false;
    private boolean isMandatoryElement = false;

    /**
     * Keyed by each child's full path, so two children with the same name under one parent share a
     * key and the later one replaces the earlier.
     */
    private Map childElementsMap = new HashMap();
    /**
     * Keyed by attribute name; adding an attribute whose name is already present replaces the old
     * entry.
     */
    private Map attributesMap = new HashMap();

    public XSDApiElement(XSDApiElement parent, String name, int minoccurs,
            int maxoccurs) {
        setParent(parent);
        setMinMaxAttribute(minoccurs, maxoccurs);
        setName(name);
        setXpathName();
    }

    /**
     * Leaves parent and path null; the caller must call setXpathName before adding children or
     * searching, since both read the path.
     */
    public XSDApiElement(String name) {
        setName(name);
    }

    private void setMinMaxAttribute(int minoccurs, int maxoccurs) {
        // -1 is the library's unbounded maxOccurs value, so only maxOccurs="unbounded" marks a
        // repeating element; a fixed maximum such as 5 does not.
        if (maxoccurs == -1)
            setRepeatingElement(true);
        // Only a minOccurs of exactly 1 marks the element as mandatory; 0 and values above 1 leave
        // the flag false.
        if (minoccurs == 1)
            setMandatoryElement(true);
    }

    /**
     * @return Returns the attributes.
     */
    public Map getAttributes() {
        return attributesMap;
    }

    /**
     * @param attributes
     *            The attributes to set.
     */
    private void setAttributes(Map attributes) {
        this.attributesMap = attributes;
    }

    public void addAttribute(XSDApiAttribute attribute) {
        attributesMap.put(attribute.getName(), attribute);
    }

    public XSDApiAttribute findAttribute(String attributeName) {
        // Everything up to and including the first '@' is dropped, so "/Order/Line@Qty" looks up
        // "Qty", while a bare "Qty" is used as it is.
        if (attributeName.indexOf("@") != -1) {
            attributeName = attributeName.substring(attributeName
                    .indexOf("@") + 1, attributeName.length());
        }
        return (XSDApiAttribute) this.getAttributes().get(attributeName);
    }

    /**
     * @return Returns the childElements.
     */
    public Map getChildElements() {
        return childElementsMap;
    }

    /**
     * @param childElements
     *            The childElements to set.
     */
    private void setChildElements(Map childElements) {
        this.childElementsMap = childElements;
    }

    public void addChildElement(XSDApiElement childElement) {
        childElementsMap.put(childElement.getXpathName(), childElement);
    }

    /**
     * @return Returns the isRepeatingElement.
     */
    public boolean isRepeatingElement() {
        return isRepeatingElement;
    }

    /**
     * @param isRepeatingElement
     *            The isRepeatingElement to set.
     */
    private void setRepeatingElement(boolean isRepeatingElement) {
        this.isRepeatingElement = isRepeatingElement;
    }

    /**
     * @return Returns the isMandatoryElement.
     */
    public boolean isMandatoryElement() {
        return isMandatoryElement;
    }

    /**
     * @param isMandatoryElement
     *            The isMandatoryElement to set.
     */
    private void setMandatoryElement(boolean isMandatoryElement) {
        this.isMandatoryElement = isMandatoryElement;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    private void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the parent.
     */
    public XSDApiElement getParent() {
        return parent;
    }

    /**
     * @param parent
     *            The parent to set.
     */
    private void setParent(XSDApiElement parent) {
        this.parent = parent;
    }

    /**
     * @return Returns the xpathName.
     */
    public String getXpathName() {
        return xpathName;
    }

    /**
     * @param xpathname
     *            The xpathName to set.
     */
    private void setXpathName(String xpathname) {
        this.xpathName = xpathname;
    }

    /**
     * Builds the xpathName from the parent's xpathName and this element's name.
     */
    public void setXpathName() {
        // With a parent, the name is appended to the parent's path, e.g. parent /Order and name
        // Line give /Order/Line; without a parent, name Order gives /Order.
        if (this.getParent() != null) {
            String parentXpathName = getParent().getXpathName();
            xpathName = parentXpathName + "/" + this.getName();
        } else
            xpathName = "/" + this.getName();
    }

    private void computeXpathName() {
        this.setXpathName();
        computeChildXpathName();
    }

    private void computeChildXpathName() {
        Map newChildElementMap = new HashMap();
        Iterator childIt = childElementsMap.values().iterator();
        while (childIt.hasNext()) {
            XSDApiElement childElement = (XSDApiElement) childIt.next();
            childElement.computeXpathName();
            newChildElementMap.put(childElement.getXpathName(), childElement);
        }
        this.childElementsMap = newChildElementMap;
    }

    public XSDApiElement findElementByXpathName(String xpathName) {
        // Only one trailing slash is removed, so "/Order/" matches the root path /Order.
        if (xpathName.endsWith("/"))
            xpathName = xpathName.substring(0, xpathName.length() - 1);
        if (this.getXpathName().equals(xpathName)) {
            return this;
        }
        // The child map is keyed by full path, so this lookup finds only a direct child. Deeper
        // elements are reached by the recursive search below, which returns the first match in the
        // map's iteration order.
        XSDApiElement foundElement = (XSDApiElement) childElementsMap
                .get(xpathName);
        if (foundElement == null) {
            Iterator it = childElementsMap.values().iterator();
            while (it.hasNext()) {
                XSDApiElement childElement = (XSDApiElement) it.next();
                if ((foundElement = childElement
                        .findElementByXpathName(xpathName)) != null)
                    return foundElement;
            }
        }
        return foundElement;
    }
    
    /**
     * Appends this element's attributes, then each child's own toString recursively, so the output
     * covers the whole subtree below this element.
     */
    public String toString()
    {
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("\n Name : " + this.getXpathName());
        strbuf.append("\n is Repeating Element : " + this.isRepeatingElement());
        strbuf.append("\n is Mandatory Element : " + this.isMandatoryElement());
        Iterator attIt = this.getAttributes().values().iterator();
        while (attIt.hasNext())
        {
            strbuf.append("\n Attribute ----------- ");
            XSDApiAttribute attribute = (XSDApiAttribute)attIt.next();
            strbuf.append(attribute.toString());
        }
        Iterator eleIt = this.getChildElements().values().iterator();
        while (eleIt.hasNext())
        {
            strbuf.append("\n\t ChildElement ----------- ");
            XSDApiElement childelement = (XSDApiElement)eleIt.next();
            strbuf.append(childelement.toString());
        }
        return strbuf.toString();
    }
}
