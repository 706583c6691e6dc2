/*
 * Converts between a plist-style XML layout, where key elements alternate with dict, array or
 * value elements, and a plain XML tree, where dicts become elements and key/value pairs become
 * attributes. getXMLFromPlist and getXmlDocForIphoneMultiApi go through processPlistElement, which
 * walks a dict with createXMLStruct. getPlistFromXML and getPlistDocForIphoneMultiApi go through
 * processXmlElement, which recurses with createPlistStruct. Only element names and attributes
 * cross over; element text in plain XML is not carried.
 */
package com.obbenor.framework.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * SCPlistXmlUtils : To change between Plist to XML format and vice versa. 
 *
 */

public class SCPlistXmlUtils {

	/**
	 * sKey holds the text of the last key seen, so the next sibling knows its name. sTemp is set
	 * only while walking an array, so every dict in that array becomes a child named after the
	 * array's key; e.g. key Line followed by an array of two dicts yields two Line elements under
	 * elParent.
	 */
	private static void createXMLStruct(Element elParent, Element elem, String sTemp){
		Iterator<Element> it = SCXmlUtils.getChildren(elem);
		String sKey = "";
		String sLevel = "";
		while(it.hasNext())
	    {
			Element el1 = it.next();
			if("key".equals(el1.getNodeName())){
				sKey = el1.getFirstChild().getNodeValue();
				continue;
			}
			else{
				if("array".equals(el1.getNodeName()))
				{
					// The array items are written straight into elParent, with no wrapper element
					// for the array itself.
					createXMLStruct(elParent, el1, sKey);
					continue;
				}
				else if("dict".equals(el1.getNodeName()))
				{
					Element elemChild;
					if(sTemp != null)
					{
						elemChild = SCXmlUtils.createChild(elParent, sTemp);
					}
					else
					{
						elemChild = SCXmlUtils.createChild(elParent, sKey);
					}
						
					createXMLStruct(elemChild, el1, null);
					continue;
				}
				else{
					// A value element becomes an attribute of the current parent, named by the
					// preceding key; e.g. key Id then string 5 gives Id="5". An empty value
					// element gives an empty attribute.
					if(el1.hasChildNodes()){
						elParent.setAttribute(sKey, el1.getFirstChild().getNodeValue());
						continue;
					}
			
			
					elParent.setAttribute(sKey, ""); //For self-closing tag
					continue;
				}
			}
	    }
	}
	
	/**
	 * elem1 must hold a key that names the new root and a dict with its content; e.g. key Order
	 * then a dict gives a document rooted at Order.
	 */
	private static Document processPlistElement(Element elem1)
	{
			Element elemRootKey = SCXmlUtils.getChildElement(elem1,"key");
			String sRootNodeVal = elemRootKey.getFirstChild().getNodeValue();
			Document outDoc = SCXmlUtils.createDocument(sRootNodeVal);
			Element rootEle = outDoc.getDocumentElement();
			Element elemRootDict = SCXmlUtils.getChildElement(elem1,"dict");
			createXMLStruct(rootEle, elemRootDict, null);
			return outDoc;
	}
	
	public static Document getXMLFromPlist(Document inputPlist)
	{
		Element inElem = inputPlist.getDocumentElement();
		
		Element elem1 = SCXmlUtils.getChildElement(inElem,"dict");
		return processPlistElement(elem1);
	}
	
	//MASHUP to PLIST: Generate Plist from XML
	public static Document getPlistFromXML(Document docXml){
		
		Document outPlistDoc = SCXmlUtils.createDocument("plist");
		Element rootEle = outPlistDoc.getDocumentElement();
		
		Element elemXml = docXml.getDocumentElement();
		
		return processXmlElement(elemXml,rootEle,outPlistDoc);
		
	}

	/**
	 * Appends a dict under rootEle that holds a key with the element's name and an inner dict with
	 * its attributes as key/string pairs.
	 */
	private static Document processXmlElement(Element elemXml, Element rootEle, Document outPlistDoc) {
		Element elDict = SCXmlUtils.createChild(rootEle, "dict");
		
		Element e1 = SCXmlUtils.createChild(elDict,"key");
		e1.appendChild(outPlistDoc.createTextNode(elemXml.getNodeName()));
		
		Element elDict2 = SCXmlUtils.createChild(elDict, "dict");
		
		for(int i = 0; i < elemXml.getAttributes().getLength(); i++) {
			Attr atr = (Attr)elemXml.getAttributes().item(i);
		
			Element elKey = SCXmlUtils.createChild(elDict2,"key");
			elKey.appendChild(outPlistDoc.createTextNode(atr.getName()));

			Element elVal = SCXmlUtils.createChild(elDict2,"string");
			elVal.appendChild(outPlistDoc.createTextNode(atr.getValue()));
		}
		
		createPlistStruct(outPlistDoc, elDict2, elemXml);

		return outPlistDoc;
	}
	
	/**
	 * The first pass only checks whether any child name repeats; the second pass writes the
	 * children.
	 */
	private static void createPlistStruct(Document outPlistDoc, Element elemParent, Element elemSource) {
		
		Iterator<Element> it1 = SCXmlUtils.getChildren(elemSource);
		new HashMap<String, Integer>();
		ArrayList<String> alTemp = new ArrayList<String>();
		String sRepeatingNodeName = "";
		boolean isRepeating = false;
		while(it1.hasNext()){
			Element elTemp = it1.next();
			if(alTemp.contains(elTemp.getNodeName())){
				sRepeatingNodeName = elTemp.getNodeName();
				isRepeating = true;
				break;
			}
			alTemp.add(elTemp.getNodeName());
		}
		
		elemSource.getChildNodes();
		Element elTempKey = null;
		Element elTempArr = null;
		
		// When a name repeats, a single key with that name and one array are written. Every child,
		// whatever its name, then becomes a dict in the array; e.g. two Line children give key
		// Line plus an array of two dicts.
		if(isRepeating)
		{
			elTempKey = SCXmlUtils.createChild(elemParent, "key");
			elTempKey.appendChild(outPlistDoc.createTextNode(sRepeatingNodeName));
			elTempArr = SCXmlUtils.createChild(elemParent, "array");
		}
		
		Iterator<Element> it = SCXmlUtils.getChildren(elemSource);
		
		while(it.hasNext()){
			Element elem = it.next();
			Element elDict;
			if(isRepeating)
			{
				elDict = SCXmlUtils.createChild(elTempArr, "dict");
			}
			else
			{
				Element el1 = SCXmlUtils.createChild(elemParent, "key");
				el1.appendChild(outPlistDoc.createTextNode(elem.getNodeName()));
				elDict = SCXmlUtils.createChild(elemParent, "dict");
			}
			
			for(int i = 0; i < elem.getAttributes().getLength(); i++) {
				Attr atr = (Attr)elem.getAttributes().item(i);
				Element elKey = SCXmlUtils.createChild(elDict,"key");
				elKey.appendChild(outPlistDoc.createTextNode(atr.getName()));
				Element elVal = SCXmlUtils.createChild(elDict,"string");
				elVal.appendChild(outPlistDoc.createTextNode(atr.getValue()));
			}
			
			createPlistStruct(outPlistDoc, elDict, elem);
		}
		
	}

	/**
	 * Converts each item of the root's first array on its own and stores it under its key text, so
	 * a repeated key keeps only the last document.
	 */
	public static HashMap<String,Document> getXmlDocForIphoneMultiApi(Document inDoc){
		HashMap<String,Document> outMap = new HashMap<String,Document>();
		
		Element inElem = inDoc.getDocumentElement();
		
		Element elemRootArray = SCXmlUtils.getChildElement(inElem, "array");
		Iterator<Element> itr = SCXmlUtils.getChildren(elemRootArray);
		while(itr.hasNext())
		{
			Element elem1 = itr.next();
			Element elemRootKey = SCXmlUtils.getChildElement(elem1, "key");
			String sInputNameSpace = elemRootKey.getFirstChild().getNodeValue();
			
			Element elemInput = elem1;
			Element e = SCXmlUtils.getCopy(elemInput);
			outMap.put(sInputNameSpace, processPlistElement(e));
		}
		
		return outMap;
	}
	
	public static Document getPlistDocForIphoneMultiApi(ArrayList<Document> inDocList){
		
		Document outPlistDoc  = SCXmlUtils.createDocument("plist");
		
		Element rootEle = outPlistDoc.getDocumentElement();
		
		Element rootArr = SCXmlUtils.createChild(rootEle, "array");
		
		for(int i = 0; i < inDocList.size(); i++)
		{
			Element inElem = inDocList.get(i).getDocumentElement();
			// Every document lands as a sibling dict in the one root array, which is the layout
			// getXmlDocForIphoneMultiApi reads.
			processXmlElement(inElem,rootArr,outPlistDoc);
		}
		
		return outPlistDoc;
	}
	
}
