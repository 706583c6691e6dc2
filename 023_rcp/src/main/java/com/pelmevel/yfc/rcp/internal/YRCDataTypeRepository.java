/*
 * Holds, in one shared instance, data types read from an XML document plus a map from attribute
 * names to data type names, so a UI binding can be resolved to a YRCDataType.
 * loadDataTypesRepository fills both maps, getDataTypeFromBinding resolves through the name map
 * and then getDataType, and parseDataTypeValidations attaches rules to loaded types. A static flag
 * set at load time decides whether applyDisplayDoubleQuantity strips decimals from the Quantity
 * type.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCDataTypeRepository {
	
	private static YRCDataTypeRepository _instance = new YRCDataTypeRepository();
	
	public static YRCDataTypeRepository getInstance(){
		return _instance;
	}
	
	/**
	 * Data type name to YRCDataType; a later DataType with the same name replaces the earlier one.
	 */
	private HashMap dataTypes = new HashMap();
	/**
	 * Same keys, but each entry is a separate YRCDataType built from the DataType element with its
	 * XMLType child's attributes applied on top.
	 */
	private HashMap xmlDataTypes = new HashMap();
	/**
	 * Attribute name or whole binding to data type name, turned into a YRCDataType only at lookup
	 * time.
	 */
	private HashMap attributeToDataType = new HashMap();
	private static boolean bDisplayDoubleQuantity;	
	private YRCDataTypeRepository(){}
	
	public void loadDataTypesRepository(Document dataTypesDoc, Document dataTypeMapDoc, String displayQuantity){
		// An empty setting counts as enabled
		if (!YRCPlatformUI.isVoid(displayQuantity) && 
				!displayQuantity.equalsIgnoreCase("y") && !displayQuantity.equalsIgnoreCase("true")) { //$NON-NLS-1$ //$NON-NLS-2$
			// Any other non-empty value, such as N, disables it.
			bDisplayDoubleQuantity= false;
		}
		else {
			bDisplayDoubleQuantity= true;
		}				
		initializeDataTypes(dataTypesDoc);		
		initializeDataTypeMap(dataTypeMapDoc);
	}
	
	private void initializeDataTypes(Document dataTypesDoc){
		if (null != dataTypesDoc){
			Element documentElement = dataTypesDoc.getDocumentElement();
			Iterator i = YRCXmlUtils.getChildren(documentElement);
			while(i.hasNext()){
				Element dataTypeChild = (Element) i.next();
				if("DataType".equals(dataTypeChild.getNodeName())){ //$NON-NLS-1$
					addDataType(dataTypeChild);
				}
			}
			
		}		
	}
		
	private void addDataType(Element dataTypeElem){
		YRCDataType newDataType = new YRCDataType(dataTypeElem);
		dataTypes.put(newDataType.getName(), newDataType);
		Element xmlDataTypeElem = YRCXmlUtils.getChildElement(dataTypeElem, "XMLType"); //$NON-NLS-1$
		if (null != xmlDataTypeElem){
			YRCDataType newXMLDataType = new YRCDataType(dataTypeElem);
			newXMLDataType.setDataTypeAttributes(xmlDataTypeElem);
			xmlDataTypes.put(newXMLDataType.getName(), newXMLDataType);				
		}		
	}
		
	private void initializeDataTypeMap(Document dataTypeMapDoc){
		if (null != dataTypeMapDoc){
			Iterator i = YRCXmlUtils.getChildren(dataTypeMapDoc.getDocumentElement());
			while(i.hasNext()){
				Element dataTypeMapChild = (Element) i.next();
				// Every child counts whatever its node name; a repeated Name keeps the last
				// DataType.
				attributeToDataType.put(dataTypeMapChild.getAttribute("Name"),  //$NON-NLS-1$
						dataTypeMapChild.getAttribute("DataType")); //$NON-NLS-1$
			}			
		}
	}
	
	public YRCDataType getDataTypeFromBinding(String binding){
		if (attributeToDataType.containsKey(binding)){
			return getDataType((String)attributeToDataType.get(binding));		
		}
		else {
			String attributeName = getAttributeFromBinding(binding);
			if (null != attributeName && attributeToDataType.containsKey(attributeName)){
				return getDataType((String)attributeToDataType.get(attributeName));
			}
			else {
				return null;
			}			
		}		
	}
	
	public String getAttributeFromBinding(String binding){
		int indexOfAt = binding.indexOf("@"); //$NON-NLS-1$
		if (indexOfAt!= -1){
			return binding.substring(indexOfAt+1);
		}
		return binding;
	}
	
	public YRCDataType getDataType(String dataTypeName){
		if (dataTypes.containsKey(dataTypeName)){
			return (YRCDataType)dataTypes.get(dataTypeName);
		}
		else {
			return null;
		}
	}
	
	public static boolean isBDisplayDoubleQuantity() {
		return bDisplayDoubleQuantity;
	}
	
	public static void setBDisplayDoubleQuantity(boolean displayDoubleQuantity) {
		bDisplayDoubleQuantity = displayDoubleQuantity;
	}

	public void applyDisplayDoubleQuantity() {
		// Changes the shared Quantity instance in place, so it must run after
		// loadDataTypesRepository has set the flag and loaded the type.
		if (!isBDisplayDoubleQuantity()) {
			YRCDataType dataType = (YRCDataType) dataTypes.get("Quantity"); //$NON-NLS-1$
			if (dataType != null) {
				dataType.setDecimalDigits(0);
			}
		}
	}
	
	public void parseDataTypeValidations(Document doc) {
		ArrayList children = YRCXmlUtils.getChildren(doc.getDocumentElement(), "Validation"); //$NON-NLS-1$
		boolean foundGlobalOrDefault = false;
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			Element child = (Element) iterator.next();
			String name = child.getAttribute("Name"); //$NON-NLS-1$
			// These names get a fresh bare type registered first, replacing any loaded one of the
			// same name, so their validations always have a target.
			if ("_global_".equals(name) || "_default_".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
				foundGlobalOrDefault = true;
				Element el = YRCXmlUtils.createDocument("DataType").getDocumentElement(); //$NON-NLS-1$
				el.setAttribute("Name", name); //$NON-NLS-1$
				addDataType(el);
			}
			YRCDataType dataType = getDataType(name);
			// Validations naming a type that was never loaded are dropped.
			if(dataType == null){
				continue;
			}
			dataType.parseValidationElement(child);
		}
		
		if (foundGlobalOrDefault) {
			// Built after the loop, so it carries none of this document's validations.
			Element el = YRCXmlUtils.createDocument("DataType").getDocumentElement(); //$NON-NLS-1$
			el.setAttribute("Name", "scDefaultValidationDataType"); //$NON-NLS-1$ //$NON-NLS-2$
			el.setAttribute("Type", "scDefaultValidationDataType"); //$NON-NLS-1$ //$NON-NLS-2$
			addDataType(el);
		}
	}
}
