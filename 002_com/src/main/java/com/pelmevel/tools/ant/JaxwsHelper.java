package com.pelmevel.tools.ant;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Shared steps for rewriting XSD content so JAXB can bind it: stripping annotations and any
 * elements, renaming clashing names through jaxb:property and jaxb:class customisations, and
 * writing the result out.
 */
public abstract class JaxwsHelper extends Task {	

	protected static final String JAXB_VERSION = "2.0";

	/**
	 * Strip any annotations from the schema
	 * @param schemaElement
	 */
	protected void stripAnnotations(YFCElement schemaElement, String xsdNamespacePrefix) {
		// Matches are collected into a list before any is removed, so removal does not disturb the
		// node list being walked; an annotation nested inside another is detached with its parent.
		YFCNodeList<YFCElement> annotationElements = schemaElement.getElementsByTagName(xsdNamespacePrefix + ":annotation");
		List<YFCElement> annotations = new ArrayList<YFCElement>();
		for (YFCElement element : annotationElements) {
			annotations.add(element);
		}
		
		for(YFCElement element : annotations) {
			YFCElement parentElement = element.getParentElement();
			parentElement.removeChild(element);
		}	
	}

	/**
	 * Looks through the attributes of the element, assumed to be the schema element of an xsd, for an
	 * xmlns:xsd or xmlns:xs declaration.  The declared prefix is the one to use,
	 * and it can be 'xsd' or 'xs'
	 * @param schemaElement
	 * @return the xsd namespace prefix
	 */
	public String getXsdNamespacePrefix(YFCElement schemaElement) {
		Map<String, String> namespaceAttributes = schemaElement.getAttributes();
		Set<String> keys = namespaceAttributes.keySet();
		for (String key : keys) {
			if ("xmlns:xsd".equals(key)) {
				return("xsd");
			}
			if ("xmlns:xs".equals(key)) {
				return("xs");
			}
		}
		// Only the 'xsd' and 'xs' prefixes are recognised; a schema that binds the XSD namespace
		// to any other prefix, or declares none, stops the build here.
		throw new BuildException("Unable to determine the namespace prefix for xsd!");
	}

	
	/**
	 * This method will traverse all elements of the doc, performing additional processing of
	 * duplicate names that can occur under a xsd:all or xsd:sequence element.
	 * @param docElement
	 */
	protected void preprocessAllAndSequenceElements(YFCElement docElement, String xsdNamespacePrefix) {
		// Both passes share one method, so every all and sequence block is checked against the
		// attributes of its parent in the same way.
		YFCNodeList<YFCElement> allElements = docElement.getElementsByTagName(xsdNamespacePrefix + ":all");
		for (YFCElement element : allElements) {
			preprocessAllAndSequenceElement(element, xsdNamespacePrefix);
		}
		
		allElements = docElement.getElementsByTagName(xsdNamespacePrefix + ":sequence");
		for (YFCElement element : allElements) {
			preprocessAllAndSequenceElement(element, xsdNamespacePrefix);
		}
	}

	/**
	 * Look for <code>element</code> elements in this block that have duplicate names; 
	 * descended from the element or complexType.  This method has to be executed at the 
	 * element level because different complexTypes may define elements and attributes 
	 * in different ways.  Specifically, it is important to note that attributes may not have 
	 * duplicate names, but are not included in the list of 'elements'.  So, add the name
	 * of the element to a list.  Finally, traverse all attributes and check for duplicate
	 * names.  If dupes are found, annotate as a property in a different scope.
	 * 
	 */
	protected void preprocessAllAndSequenceElement(YFCElement element, String schemaXsdNamespace) {
		// Each name maps to the next instance number; a name is first stored with 1 whether it
		// occurs once or several times, so only attributes bump the counter.
		Map<String,Integer> nameList = new HashMap<String, Integer>();
					
		YFCNodeList<YFCElement> nl = element.getElementsByTagName(schemaXsdNamespace + ":element");

		for (int i=0; i<nl.getLength(); i++) {
			YFCNode node = (YFCNode) nl.item(i);
			// A ref such as "tns:Order" is reduced to its local part "Order" so it compares with
			// plain attribute names.
			String refName = ((YFCElement)node).getAttribute("ref");
			if (refName == null) {
				refName = ((YFCElement)node).getAttribute("name");
			} else if (refName.indexOf(":") != -1) {
				refName = refName.substring(refName.indexOf(":")+1);
			}
			if (refName != null) {
				nameList.put(refName, 1);
			}
		}
		// Attributes are searched from the parent, normally the complexType, because they are
		// siblings of the all or sequence block rather than children of it.
		YFCElement parentElement = element.getParentElement();
		if (parentElement != null) {
			nl = element.getParentElement().getElementsByTagName(schemaXsdNamespace + ":attribute");
			for (int i=0; i<nl.getLength(); i++) {
				YFCNode node = (YFCNode) nl.item(i);
				String name = ((YFCElement) node).getAttribute("name");
				if (nameList.keySet().contains(name)) {
					Integer instance = nameList.get(name);
					// With element "Name" and two attributes named "Name", the attributes become
					// properties "Name1" and "Name2"; the element keeps its name.
					annotate((YFCElement) node, "property", name + instance, schemaXsdNamespace);
					instance++;
					nameList.put(name, instance);
				}
			}
		}
	}

	/**
	 * Reuses an existing annotation and appinfo if present, so calling twice overwrites the name
	 * instead of adding a second customisation; the annotation is kept as the first child as XSD
	 * requires. Tags other than "property" and "class" add only the empty wrappers.
	 */
	protected void annotate(YFCElement element,String jaxbTag, String value, String schemaXsdNamespace) {
		YFCElement annotationElement = element.getChildElement(schemaXsdNamespace + ":annotation");
		if (annotationElement == null) {
			YFCElement firstKid = element.getFirstChildElement();
			if (firstKid != null) {
				YFCNode inserted = element.createChild(schemaXsdNamespace + ":annotation");
				annotationElement = (YFCElement) element.insertBefore(inserted, firstKid);  
			} else {
				annotationElement = element.createChild(schemaXsdNamespace + ":annotation");
			}
		}

		YFCElement appInfoElement = annotationElement.getChildElement(schemaXsdNamespace + ":appinfo");
		if (appInfoElement == null) {
			appInfoElement = annotationElement.createChild(schemaXsdNamespace + ":appinfo");
		}

		if ("property".equals(jaxbTag)) {
			YFCElement jaxbPropElement = appInfoElement.getChildElement("jaxb:property");
			if (jaxbPropElement == null) {		
				jaxbPropElement = appInfoElement.createChild("jaxb:property");
			}		
			jaxbPropElement.setAttribute("name", value);
		} else if ("class".equals(jaxbTag)) {
			YFCElement jaxbClassElement = appInfoElement.getChildElement("jaxb:class");
			if (jaxbClassElement == null) {		
				jaxbClassElement = appInfoElement.createChild("jaxb:class");
			}		
			jaxbClassElement.setAttribute("name", value);
		}
	}


	/**
	 * any elements don't translate well into Java objects, so strip them out
	 */
	protected void stripXsdAnyElements(YFCElement topElement, String xsdNamespacePrefix) {
		// Copied to a list first for the same reason as in stripAnnotations: the live node list
		// would shift under removal.
		YFCNodeList<YFCElement> allElements = topElement.getElementsByTagName(xsdNamespacePrefix + ":any");
		List<YFCElement> anys = new ArrayList<YFCElement>();
		for (YFCElement element : allElements) {
			anys.add(element);
		}
		for (YFCElement element : anys) {
			YFCElement parentElement = element.getParentElement();
			parentElement.removeChild(element);
		}
	}	

	/**
	 * Add the JAXB XML namespace and version
	 * @param docElement
	 */
	protected void addJaxbDeclaration(YFCElement docElement) {
		docElement.setAttribute("xmlns:jaxb", "http://java.sun.com/xml/ns/jaxb");
		docElement.setAttribute("jaxb:version", JAXB_VERSION);
	}
	
	
	/**
	 * Every named element with an inline complexType gets a numbered class name, even if the name
	 * is unique: the first "Item" gives "Item1", the second "Item2". The prefix passed in is the
	 * one searched.
	 */
	protected void annotateClassNames(YFCElement topElement, String xsdNamespacePrefix) {
		Map<String,Integer> classNameList = new HashMap<String, Integer>();
		
		// we want to find all of the xsd:element elements embedded within this xsd:element.
		// ie, we're only looking for those when this top-level element is a container 
		// for other elements - we want to annotate that list so that jaxb can create 
		// a Java class and append an instance number
		YFCNodeList<YFCElement> elements = topElement.getElementsByTagName (xsdNamespacePrefix + ":element");
			
		for (YFCElement element : elements) {
			YFCElement complexChild = element.getChildElement(xsdNamespacePrefix + ":complexType");
			if (complexChild != null) {
				String name = element.getAttribute("name");
				if (!classNameList.keySet().contains(name)) {
					classNameList.put(name, 1);
					annotate(complexChild, "class", (name + "1"), xsdNamespacePrefix);
				} else {
					Integer instance = classNameList.get(name);
					classNameList.put(name, ++instance);
					annotate(complexChild, "class", (name + instance), xsdNamespacePrefix);
				}
			}
		}
	}

	/**
	 * Any I/O failure becomes a BuildException; if write fails the writer is not closed.
	 */
	protected void emitFile(String filePath, YFCDocument xsdDoc) {
		try {
			FileWriter xsdFileWriter = new FileWriter(new File(filePath));
			xsdFileWriter.write(xsdDoc.toString());
			xsdFileWriter.flush();
			xsdFileWriter.close();
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

}
