package com.pelmevel.tools.ant;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.BuildException;

/**
 * Ant task that rewrites a JAX-WS generated WSDL in place, copying attribute definitions and types
 * from the product's per-API XSDs and datatypes.xsd into its embedded schemas.
 */
public class JaxwsJBossWsdlRewriter extends JaxwsHelper {
	
	private String productDatatypesXsdPath;
	private String installDir;
	private String wsdl;
	private YFCDocument wsdlDoc;
	private YFCDocument datatypesDoc;
		
	public String getWsdl() {
		return wsdl;
	}

	
	public void setWsdl(String wsdl) {
		this.wsdl = wsdl;
	}

	
	public String getInstallDir() {
		return installDir;
	}

	/**
	 * Locate the root of the product install dir
	 * @param installDir
	 */
	public void setInstallDir(String installDir) {
		this.installDir = installDir;
	}


	
	/**
	 * Runs another tool's test rather than this class.
	 */
	public static void main(String[] args) {
		JaxwsWsdlGenerationTool generationTool = new JaxwsWsdlGenerationTool();
		generationTool.test();
	}
	
	public void test() {
		installDir = "/home/devuser/litterbox/INDUS/install_db2/";
		wsdl = "/home/devuser/litterbox/INDUS/install_db2/tmp/xbeanws/WEB-INF/wsdl/TheBeansService.wsdl";
		execute();
	}

	
	/**
	 * Need to convert all /xsd:schema elements from the wsdl to be consistent with the schemas generated 
	 * by the product with 	types imported and added to the wsdl.
	 * @throws BuildException
	 */
	public void execute() throws BuildException{
		try {
			// Every path is built from installDir, so it must be set before execute; a null value
			// yields a path starting with "null".
			productDatatypesXsdPath = installDir + File.separator +"xapidocs"+ File.separator +"api_javadocs"+ File.separator +"XSD"+ File.separator +"datatypes.xsd";
			wsdlDoc = YFCDocument.parse(new FileInputStream(new File(wsdl)));
			
			// find the types namespace prefix
			Map<String, String> wsdlDocAttrs = wsdlDoc.getDocumentElement().getAttributes();
			for (String wsdlDocAttrName : wsdlDocAttrs.keySet()) {
				String wsdlDocAttrValue = wsdlDocAttrs.get(wsdlDocAttrName);
				// The first namespace declaration whose URI ends in "types" supplies the prefix,
				// e.g. "xmlns:yfc" gives "yfc"; the order of attributes decides between several
				// matches.
				if (wsdlDocAttrValue.endsWith("types")) {
					typesNsPrefix = wsdlDocAttrName.substring(wsdlDocAttrName.indexOf(":") + 1);
					break;
				}
			}
			boolean addTypesImportToSchemas = false;
			// When the WSDL declares no types namespace, the prefix is fixed to "yfctype" and each
			// rewritten schema is later given its own declaration and import.
			if (typesNsPrefix == null) {
				typesNsPrefix = "yfctype";
				wsdlDoc.getDocumentElement().setAttribute("xmlns:yfctype", "http://www.obbenor.com/documentation/types");
				wsdlDoc.getDocumentElement().setAttribute("xmlns:xs", "http://www.w3.org/2001/XMLSchema");
				addTypesImportToSchemas = true;
			}
			
			datatypesDoc = YFCDocument.parse(new FileInputStream(new File(productDatatypesXsdPath)));
			wsdlDocElement = wsdlDoc.getDocumentElement();
			wsdlTypesElement = wsdlDocElement.getChildElement("types");
			
			YFCNodeList<YFCElement> wsdlSchemas = wsdlDocElement.getElementsByTagName("xs:schema");
			for (YFCElement schema : wsdlSchemas) {
			
				String targetnamespace = schema.getAttribute("targetNamespace");
				schema.getAttribute("xmlns:tns");
				
				String fileName = installDir + File.separator +"xapidocs"+ File.separator +"api_javadocs"+ File.separator +"XSD"+ File.separator ;
				String substring;
				String apiName;
				String moduleCode;
	
				// A namespace ending ".../om/getOrderList/input" yields moduleCode "om" and
				// apiName "getOrderList", hence file "om_getOrderList_input.xsd". Namespaces with
				// fewer path segments than this lead to wrong names or an exception. A schema with
				// no targetNamespace throws here.
				if (targetnamespace.endsWith("input")) {
					substring = targetnamespace.substring(0, targetnamespace.length() - "/input".length());
					apiName = substring.substring(substring.lastIndexOf("/") + 1);
					substring = substring.substring(0, substring.length() - apiName.length() - 1);
					moduleCode = substring.substring(substring.lastIndexOf("/")+1);
					fileName += moduleCode +"_"+ apiName + "_input.xsd";
				} else if (targetnamespace.endsWith("output")) {
					substring = targetnamespace.substring(0, targetnamespace.length() - "/output".length());
					apiName = substring.substring(substring.lastIndexOf("/") + 1);
					substring = substring.substring(0, substring.length() - apiName.length() - 1);
					moduleCode = substring.substring(substring.lastIndexOf("/")+1);
					fileName += moduleCode +"_"+ apiName + "_output.xsd";
				} else if (targetnamespace.endsWith("types")) {
					// record this node so we can add in all YFC types and create the appropriate entries
					wsdlTypesSchemaElement = schema;
					continue;
				} else {
					continue;
				}
				
				if (addTypesImportToSchemas) {
					schema.setAttribute("xmlns:yfctype", "http://www.obbenor.com/documentation/types");
					YFCElement importElement = schema.getOwnerDocument().createElement("xs:import");
					// The import is inserted as the first child because XSD requires imports
					// before other schema content.
					schema.insertBefore(importElement, schema.getFirstChild());
					importElement.setAttribute("namespace", "http://www.obbenor.com/documentation/types");
				}
				processSchema(schema, fileName);
				
			}
			// Runs after every schema is processed because yfcTypes is filled during
			// processSchema.
			addYfcTypes();
			updateDocument();
		
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

	
	/**
	 * Local type names collected from rewritten attributes; kept unique so each simple type is
	 * copied once.
	 */
	List<String> yfcTypes = new ArrayList<String>();
	private YFCElement wsdlTypesSchemaElement;
	private String typesNsPrefix;
	private YFCElement wsdlDocElement;
	private YFCElement wsdlTypesElement;

	@SuppressWarnings("unchecked")
	private void addYfcTypes() {
		YFCElement datatypesElement = datatypesDoc.getDocumentElement();
		// Without a types schema in the WSDL the whole datatypes.xsd is copied in; otherwise only
		// the simple types actually referenced are.
		if (wsdlTypesSchemaElement == null) {
			wsdlTypesElement.importNode(datatypesElement);
		} else {
			String datatypesXsdNamespacePrefix = getXsdNamespacePrefix(datatypesElement);
			YFCNodeList<YFCElement> simpleTypes = datatypesElement.getElementsByTagName(datatypesXsdNamespacePrefix + ":simpleType");
			for (String yfcType : yfcTypes) {
				for (YFCElement simpleType : simpleTypes) {
					String simpleTypeName = simpleType.getAttribute("name");
					if (yfcType.equals(simpleTypeName)) {
						importNode(wsdlTypesSchemaElement, simpleType);
					}
				}
			}
		}
	}

	private void updateDocument() {
		try {
			// Overwrites the source WSDL itself.
			PrintWriter pw = new PrintWriter(new File(wsdl));
			pw.print(wsdlDoc.getString());
			pw.flush();
			pw.close();
		} catch (FileNotFoundException e) {
			throw new BuildException(e);
		}
	}

	/**
	 * Processes (mostly) one schema element, from one xsd file. 
	 * Locate the original XSD document.
	 * Compare each of its xs:attribute elements with those in the original schema.
	 * Copy the fields from the original attribute to the corresponding element ins the wsdl document
	 * @param schemaElement
	 * @param originalXSD
	 */
	@SuppressWarnings("unchecked")
	private void processSchema(YFCElement schemaElement, String originalXSD) {
		String schemaElementXsdNamespacePrefix = getXsdNamespacePrefix(schemaElement);
		YFCDocument originalXSDDoc = YFCDocument.getDocumentFor(new File(originalXSD));
		
		YFCNodeList<YFCElement> wsdlAttributes = schemaElement.getElementsByTagName (schemaElementXsdNamespacePrefix + ":attribute");
		
		for (YFCElement wsdlAttribute : wsdlAttributes) {
			// A WSDL attribute with no match in the original XSD is left as it is.
			YFCElement originalAttribute = findOriginalXsdAttributeDefinition(wsdlAttribute, originalXSDDoc.getDocumentElement());
			if (originalAttribute != null)
				updateFromOriginalElement(wsdlAttribute, originalAttribute);
		}
	}

	/**
	 * For each of the attributes and childNodes of origElement, add them to the element
	 * most of the elements will be 'attributes' of the widlElement
	 * 
	 * @param wsdlElement
	 * @param origElement
	 */
	@SuppressWarnings("unchecked")
	private void updateFromOriginalElement(YFCElement wsdlElement, YFCElement origElement) {
		Map<String, String> attributes = origElement.getAttributes();
		for (String attributeName : attributes.keySet()) {
			String attributeValue = attributes.get(attributeName);
			if ("type".equals(attributeName)) {
				// record the type (so we can append it to the types element)
				// should be something like yfc:EntityKey, change it to "yfctype:EntityKey"
				String yfcType = attributeValue.substring(attributeValue.indexOf(":") + 1);
				if (!yfcTypes.contains(yfcType)) {
					yfcTypes.add(yfcType);
				}
				attributeValue = typesNsPrefix + ":" + yfcType;
			}
			
			wsdlElement.setAttribute(attributeName, attributeValue);
		}

		// Removing the yfc attributes from in between tags, like BeanInfo
		YFCIterable<YFCElement> childNodes = origElement.getChildren();
		for (YFCElement aNode : childNodes) {
			Map<String, String> attrs = aNode.getAttributes();
			for (String attrName : attrs.keySet()) {
				if (attrName.equals("yfc:columnName") || attrName.equals("yfc:tableName")) {
					aNode.removeAttribute(attrName);
				}
			}

			 // Matches the text "union" anywhere in the serialised child, not only a union
			 // element.
			 if (aNode.getString().contains("union")) {
				 YFCNodeList<YFCElement> restrictions = aNode.getElementsByTagName("xsd:restriction");
				 for (YFCElement restriction : restrictions) {
					String baseType = restriction.getAttribute("base");
					 if (baseType.contains("yfctype")) {
						 String yfcType = baseType.substring(baseType.indexOf(":")+1);
						 if (!yfcTypes.contains(yfcType)) {
							 yfcTypes.add(yfcType);
						 }
						 baseType = typesNsPrefix + ":" + yfcType;  
					 }
					 restriction.setAttribute("base", baseType);
				 }
			 }
			 
			importNode(wsdlElement, aNode);
		}
	}

	private void importNode(YFCElement target, YFCElement imported) {
		if ("Timeout".equals(target.getAttribute("name"))) {
			G11N.printString("resources/afc", "importing node:{1} into {2}", new Object[]{imported, target});
		}
		// An inline simpleType and a type attribute cannot coexist on one attribute, so the type
		// is dropped before the copy.
		YFCNodeList<YFCElement> simpleTypes = imported.getElementsByTagName("xsd:simpleType");
		if (simpleTypes != null && simpleTypes.getLength() > 0) {
			removeTypeFromAttribute(target);
		} else {
			simpleTypes = imported.getElementsByTagName("xs:simpleType");
			if (simpleTypes != null && simpleTypes.getLength() > 0) {
				removeTypeFromAttribute(target);
			}
		}
		target.importNode(imported);
	}

	/**
	 * Need to remove any reference to a yfctype in the attribute element
	 * @param attrElement
	 */
	@SuppressWarnings("unchecked")
	private void removeTypeFromAttribute(YFCElement attrElement) {
		G11N.printString("resources/afc", "remove type attribute from element {1}", new Object[]{attrElement.toString()});
		if (attrElement.getAttribute("type") != null) {
			attrElement.removeAttribute("type");
		}
	}

	/**
	 * Locate the node in the original XSD, given a related node in the wsdl.
	 * @param wsdlAttribute
	 * @param originalXSD
	 * @return the matching attribute definition, or null if none is found
	 */
	@SuppressWarnings("unchecked")
	private YFCElement findOriginalXsdAttributeDefinition(YFCElement wsdlAttribute, YFCElement originalXSD) {
		String originalXsdNamespacePrefix = getXsdNamespacePrefix(originalXSD);
		String attributeName = wsdlAttribute.getAttribute("name");
		YFCNodeList<YFCElement> origAttributes = originalXSD.getElementsByTagName(originalXsdNamespacePrefix + ":attribute");
		for (YFCElement origAttr : origAttributes) {
			String origAttrName = origAttr.getAttribute("name");
			// The first attribute with that name anywhere in the XSD wins, even if several
			// complexTypes define it differently.
			if (origAttrName.equals(attributeName)) {
				return origAttr;
			}
		}
		return(null);
	}
}
