/*
 * Base for XML object models: a subclass wraps one parsed DOM request, reads its attributes and
 * elements through the lookup helpers, and builds reply documents with the to...OutputDocument
 * methods. Maps from getAttributes feed the typed attribute getters, and every one of them goes
 * through getStringAttribute, so an empty value counts as absent everywhere. A required value that
 * is missing, or a value that cannot be parsed, surfaces as a YFCException instead of being
 * returned.
 */
package com.obbenor.woodstock.xapi;

import com.ibm.sterling.Utils;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractXOM {

  /**
   * Request document and its root element, both fixed at construction; subclasses such as
   * DocumentXOM read their input attributes from root.
   */
  protected Document inXML;
  protected Element root;

  public AbstractXOM(Document inXML) {
    this.inXML = inXML;
    this.root = inXML.getDocumentElement();
  }

  /**
   * @param node the node whose attributes are collected
   * @return an {@link AttributeMap} of attribute names to values
   */
  public HashMap getAttributes(Node node) {
    // Always returns a map, which is empty when node is null or has no attributes (DOM gives null
    // attributes for non-element nodes); the AttributeMap is handed back typed as its HashMap
    // supertype.
    AttributeMap attributes = new AttributeMap();
    if (null != node) {
      NamedNodeMap attrList = node.getAttributes();
      if (null != attrList) {
        for (int i = 0; i < attrList.getLength(); i++) {
          Node n = attrList.item(i);
          attributes.put(n.getNodeName(), n.getNodeValue());
        }
      }
    }
    return attributes;
  }

  public Collection getElements(String tagName, Element element) {
    Collection elements = new ArrayList();
    // getElementsByTagName searches all descendants in document order, not only direct children,
    // so nested matches are included too.
    NodeList list = element.getElementsByTagName(tagName);
    if (null != list) {
      for (int i = 0; i < list.getLength(); i++) {
        elements.add(list.item(i));
      }
    }
    return elements;
  }

  public Node getFirstChild(String tagName, Element parent) {
    // Returns the first matching descendant at any depth, not necessarily a direct child, or null
    // when nothing matches.
    NodeList list = parent.getElementsByTagName(tagName);
    if (list != null) {
      int elementCount = list.getLength();
      if (elementCount > 0) {
        return list.item(0);
      }
      return null;
    }
    return null;
  }

  public String[] getCDATA(String tagName, Element parent) {
    NodeList list = parent.getElementsByTagName(tagName);
    String[] rv = null;
    if (list != null) {
      int elementCount = list.getLength();
      // One slot per matching element, in document order; a slot stays null when that element has
      // no CDATA child, so callers must check each entry.
      rv = new String[elementCount];
      Element element = null;
      Node cdata = null;
      for (int i = 0; i < elementCount; i++) {
        element = (Element) list.item(i);
        NodeList kids = element.getChildNodes();
        // Only the first CDATA section of each element is kept, because the loop stops once rv[i]
        // is set, and plain text children are ignored: for <A>text<![CDATA[x]]><![CDATA[y]]></A>
        // the entry is x.
        for (int j = 0; j < kids.getLength() && rv[i] == null; j++) {
          Node kidnode = kids.item(j);
          if ((kidnode.getNodeType() == Node.CDATA_SECTION_NODE)) {
            rv[i] = kidnode.getNodeValue();
          }
        }
      }
    }
    return rv;
  }

  public String getFirstCDATA(String tagName, Element parent) {
    String[] cdataArray = getCDATA(tagName, parent);
    String rv = null;
    // Only the first matching element is examined; if it has no CDATA, null is returned even when
    // a later match has some.
    if ((null != cdataArray) && (cdataArray.length > 0) && (null != cdataArray[0])) {
      rv = cdataArray[0];
    }
    return rv;
  }

  public Document toChangeOutputDocument()
      throws ParserConfigurationException {
    // Each reply builder makes a fresh document holding a single empty root element marked with a
    // "true" flag attribute.
    DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    Document outXML = docBuilder.newDocument();

    Element e = outXML.createElement("Change");
    outXML.appendChild(e);
    e.setAttribute("Success", "true");

    return outXML;
  }

  public Document toChangeStatusOutputDocument()
      throws ParserConfigurationException {
    DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    Document outXML = docBuilder.newDocument();

    Element e = outXML.createElement("ChangeStatus");
    outXML.appendChild(e);
    e.setAttribute("Success", "true");

    return outXML;
  }

  public Document toCreateOutputDocument()
      throws ParserConfigurationException {
    DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    Document outXML = docBuilder.newDocument();

    Element e = outXML.createElement("Create");
    outXML.appendChild(e);
    e.setAttribute("Status", "true");

    return outXML;
  }

  public Document toDeleteOutputDocument()
      throws ParserConfigurationException {
    DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    Document outXML = docBuilder.newDocument();

    Element e = outXML.createElement("Delete");
    outXML.appendChild(e);
    e.setAttribute("Success", "true");

    return outXML;
  }

  protected String getRequiredStringAttribute(Map attributes, String attributeName) {
    return getStringAttribute(attributes, attributeName, true, null);
  }

  protected String getOptionalStringAttribute(Map attributes, String attributeName, String defaultValue) {
    return getStringAttribute(attributes, attributeName, false, defaultValue);
  }

  protected long getRequiredLongAttribute(Map attributes, String attributeName) {
    // The -1 default is never returned, because getStringAttribute throws for a missing required
    // attribute before any parsing.
    return getLongAttribute(attributes, attributeName, true, -1l);
  }

  protected long getOptionalLongAttribute(Map attributes, String attributeName, long defaultValue) {
    return getLongAttribute(attributes, attributeName, false, defaultValue);
  }

  /**
   * Example: "42" gives 42; "4x" throws a YFCException that names both the value and the
   * attribute; a missing or empty optional attribute gives defaultValue unchanged.
   */
  private long getLongAttribute(Map attributes, String attributeName, boolean required, long defaultValue) {
    long value = defaultValue;
    String attribString = getStringAttribute(attributes, attributeName, required, null);
    if (attribString != null && attribString.length() > 0) {
      try {
        value = Long.parseLong(attribString);
      } catch (NumberFormatException ex) {
        throw new YFCException("Cannot parse long value [" + attribString + "] for attribute [" + attributeName + "]");
      }
    } else if (required) {
      throw new YFCException("Attribute [" + attributeName + "] required.");
    }

    return value;
  }

  protected boolean getRequiredBooleanAttribute(Map attributes, String attributeName) {
    return getBooleanAttribute(attributes, attributeName, true, false);
  }

  protected boolean getOptionalBooleanAttribute(Map attributes, String attributeName, boolean defaultValue) {
    return getBooleanAttribute(attributes, attributeName, false, defaultValue);
  }

  private boolean getBooleanAttribute(Map attributes, String attributeName, boolean required, boolean defaultValue) {
    boolean value = defaultValue;
    // The lookup is done as optional so that absence is reported by the required check below; the
    // accepted true and false spellings come from Utils.isTrue and Utils.isFalse, and any other
    // non-empty text throws a YFCException.
    String attribString = getOptionalStringAttribute(attributes, attributeName, null);
    if (attribString != null && attribString.length() > 0) {
      try {
        if (Utils.isTrue(attribString)) {
          value = true;
        } else if (Utils.isFalse(attribString)) {
          value = false;
        } else {
          throw new YFCException("Cannot parse boolean value [" + attribString + "] for attribute [" + attributeName
              + "]");
        }
      } catch (NumberFormatException ex) {
        throw new YFCException("Cannot parse boolean value [" + attribString + "] for attribute [" + attributeName
            + "]");
      }
    } else if (required) {
      throw new YFCException("Attribute [" + attributeName + "] required.");
    }

    return value;
  }

  private String getStringAttribute(Map attributes, String attributeName, boolean required, String defaultValue) {
    String attribute = (String) attributes.get(attributeName);
    // An empty string is treated as absent: with {Name=""} and default "x", an optional lookup
    // returns "x" and a required one throws.
    if (attribute == null || attribute.length() == 0) {
      if (required) throw new YFCException("attribute [" + attributeName + "] required but not found");
      attribute = defaultValue;
    }
    return attribute;
  }

}
