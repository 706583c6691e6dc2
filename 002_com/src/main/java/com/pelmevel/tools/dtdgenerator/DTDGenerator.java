/*
 * Turns XML files that describe API documents into DTD declarations, looking up each attribute's
 * type in an entity repository and a data-type repository. main loads both repositories and calls
 * generate for each ".xml" file in the input directory. For each file, generate writes the DTD in
 * two passes: constructElementMap expands include markers and merges every instance of an element
 * name into one entry, then the recursive generateDTD writes one ELEMENT/ATTLIST block per name.
 * After that, generate writes the XSD and HTML when an XSD directory is given, and then a sample
 * copy and a template copy scrubbed by scrubElement. Merge conflicts go into a per-file errorMap,
 * and dumpErrors prints all of them after the loop.
 */
package com.pelmevel.tools.dtdgenerator;

import org.w3c.dom.Node;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Each file gets its own instance, created by the static drivers main and generate, and that
 * instance holds the file's writer and error map; entRepository is static, so every constructor
 * call replaces it for all instances.
 */
public class DTDGenerator {
	
	/**
	 * When true, progress goes to stderr and main overwrites the command-line paths with fixed
	 * ones.
	 */
	private static boolean debug = false;
	/**
	 * Keys are an element name plus a two-letter suffix (AM, RA, DR, CM), or element.attribute; a
	 * repeated key keeps one entry, so each problem kind is reported once per element.
	 */
	Map errorMap = null;	
	
	/**
	 * Receives every ELEMENT and ATTLIST line; generate closes it after generateDTD returns.
	 */
	PrintWriter outFile          = null;
	/**
	 * Static and shared: whichever DTDGenerator was constructed last decides the repository used
	 * by getDataTypeFromRep.
	 */
	public static EntityRepository entRepository = null;	
	YFCDataTypeRepository dtRepository = null;
	
	
	public DTDGenerator(PrintWriter anOutFile, YFCDataTypeRepository dataTypeRepository, EntityRepository entityRepository) throws Exception
	{
		outFile = anOutFile;
		entRepository = entityRepository;
		dtRepository  = dataTypeRepository;
	}

	//Internal recursive method to generateDTD
	//Map elementMap passed so 1 entity doc is used.
	private void generateDTD(YFCElement element,Set elementSet,Map elementMap) throws Exception
	{
		// The name is recorded before the map lookup, so revisits and cycles stop here, and a name
		// absent from the map is skipped for good. Declarations are read from the merged map
		// entry, not from the element passed in.
		if (elementSet.contains(element.getNodeName()))
			return;

		if (element.getNodeName().equals("yfc:doc"))
			return;
		
		elementSet.add(element.getNodeName());
		YFCElement mapElement = (YFCElement)elementMap.get(element.getNodeName());		
		
		if (null == mapElement)
			return;
		
		// Each element's ELEMENT line comes before its ATTLIST lines, and its children follow
		// depth-first.
		generateElementDeclaration(mapElement);		

		//Step1: add Attributes if any for element
		generateAttributes(mapElement);		
		//Now generate for all children of element 
		Iterator i = mapElement.getChildren();
		while (i.hasNext())
		{
			YFCElement child = (YFCElement)i.next();
			generateDTD(child,elementSet,elementMap);
		}					
	}

	//Usual public interface
	public Map generateDTD(YFCElement element) throws Exception
	{
		// A fresh map is used, so the merged entries are lost to the caller; generate passes its
		// own map because the XSD step needs them.
		return generateDTD(element, new HashMap() );
	}
	
	//generateDTD to call recursive method and add other things
	public Map generateDTD(YFCElement element,Map elementMap) throws Exception
	{		
		// Replaced on every call, so the returned map covers this one document only.
		errorMap = new HashMap();
		
		// All nodes of the element map are imported into this one shared document
		YFCDocument aTempDoc = YFCDocument.createDocument("Dummy");
		// Every first occurrence is imported into this one document, so all map entries share an
		// owner document and later merges can import into it.
		elementMap.put("YantraDummyDoc",aTempDoc);
		
		// The whole tree is merged before anything is written, so each name's declaration already
		// combines every instance in the document.
		constructElementMap(element,elementMap);				
		
		if(debug){System.err.println("Element map constructed completely......");}
		if(debug){System.err.println("Element is --------------------------------------------");}
		if(debug){System.err.println(element.getString());}
		if(debug){System.err.println("--------------------------------------------------------");}
		Set elementSet = new HashSet();
		generateDTD(element,elementSet,elementMap);	
		return errorMap;
	}	
	
	private void constructElementMap(YFCElement element, Map elementMap) throws Exception
	{
		// Documentation subtrees (any tag starting with yfc:doc) are never entered into the map.
		if (element.getTagName().startsWith("yfc:doc"))
			return;
		
		//1. If the IncludeXMLFileName attribute is not null, then get the other elements from the document specified
		// and remove the two attributes from the current element.
		if (element.hasAttribute("IncludeXMLFileName"))
		{
			// Runs before the map lookup so the included attributes and children take part in the
			// merge or copy below.
			handleIncludeXMLFile(element);
		}
		
		//If the element has the GenerateSearchAttributes tag, then
		//generate the date range attributes
		if (element.hasAttribute("GenerateSearchAttributes"))
		{
			// The marker is removed so it is neither copied into the map entry nor declared as an
			// attribute.
			addGeneratedAttributes(element);			
			element.removeAttribute("GenerateSearchAttributes");
		}
		// Flag passed on when merging this element's children into the map element
		boolean removeDBHouseKeeping = element.getBooleanAttribute("RemoveDBHouseKeeping",false);				
		if (element.hasAttribute("xmlns:yfc"))
		{
			element.removeAttribute("xmlns:yfc");
		}
		
		// The map is keyed by node name alone, so same-named elements at different paths end up in
		// one declaration.
		YFCElement mapElement =  (YFCElement)elementMap.get(element.getNodeName());			
		
		if( mapElement != null )
		{// There are multiple instances of this node in the document ....
		
			// merge the current element with the element already in the elementMap	
			addAttributesToMapElement(element, mapElement);
			// With walktree false, children matched by name are not merged here; the recursion
			// below reaches each of them and merges it into its own map entry.
			addChildElementsToMapElement(element,mapElement,false,removeDBHouseKeeping);
			
		}//End of break up into two scenario's
		else
		{//We were not able to find the node - add it to the map
			YFCDocument oDoc = (YFCDocument)elementMap.get("YantraDummyDoc");
			// The deep copy is taken before the children below are expanded, so nested copies can
			// still hold include markers; declarations only read the per-name entries.
			YFCElement aNode = (YFCElement)oDoc.importNode((YFCNode)element,true);
			elementMap.put(element.getNodeName(),aNode);
			
		}
			
		
		
		//Now put all the children of element into elementMap
		Iterator i = element.getChildren();
		while (i.hasNext())
		{			
			YFCElement child = (YFCElement)i.next();
			if( debug )
			{
				System.err.println("Child Node Name " + child.getNodeName() );
			}
			constructElementMap(child,elementMap );				
		}
		
		
	}
	

	private void handleRemoveDBHouseKeeping( YFCElement element ) throws Exception
	{
		// Audit columns, removed from the source element only when present.
		String[]    dBHouseKeeping = {"Createprogid","Createts","Createuserid","Modifyprogid","Modifyts","Modifyuserid","Lockid"};
		
		for(int i = 0; i < dBHouseKeeping.length; i++ )
		{
			if (element.hasAttribute(dBHouseKeeping[i]))
				element.removeAttribute(dBHouseKeeping[i]);			
		}			
			
	}
	
	private void handleIncludeQryType( YFCElement element ) throws Exception
	{
		// For every attribute X with no XQryType companion, adds XQryType=" "; for example,
		// OrderNo gains OrderNoQryType=" ". scrubElement drops these again from the sample files.
		Map attrMap = element.getAttributes();	
		Iterator i = attrMap.keySet().iterator();
		while (i.hasNext())
		{
			String attrName = (String)i.next();									
			String attrText = attrName+"QryType";
			if (!element.hasAttribute(attrText))
			{
				element.setAttribute(attrText," ");	
			}				 		
		}		
	}		
	
	/**
	 * An attribute whose value is exactly DATERANGE gains From and To companions; for example,
	 * OrderDate="DATERANGE" becomes OrderDate=" ", FromOrderDate="" and ToOrderDate="".
	 */
	private static void addGeneratedAttributes(YFCElement element) {
		Map attrs = element.getAttributes();
		Iterator i = attrs.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			String attrName = (String) e.getKey();
			String attValue = (String) e.getValue();
			if ("DATERANGE".equals(attValue)) {
				//Init the From/To dates to blank
				element.setAttribute("From"+attrName, "");
				element.setAttribute("To"+attrName, "");
				//Clear the DATERANGE marker on the original attribute
				element.setAttribute(attrName,
									 " ");
			}
		}
	}

	
	private void handleIncludeXMLFile(YFCElement element) throws Exception
	{
		    String 			childFileName  = null;
		    String			includeNodeName = null;
		    String			includeChildNode = null;
		    boolean			removeDBHouseKeeping = false;			
		
		    childFileName =  element.getAttribute("IncludeXMLFileName");
            includeNodeName =  element.getAttribute("IncludeXMLPath");            
            includeChildNode = element.getAttribute("IncludeXMLChildNodes"); 
            removeDBHouseKeeping = element.getBooleanAttribute("RemoveDBHouseKeeping",false);
		
		// The include file is resolved against dirName, so setDirName must be called first; the
		// markers are removed before loading so they are neither merged nor declared.
		String childFile = getDirName() + File.separator+ childFileName;			
		
		element.removeAttribute("IncludeXMLPath");
		element.removeAttribute("IncludeXMLFileName");
		if (element.hasAttribute("IncludeXMLChildNodes"))
		{
			element.removeAttribute("IncludeXMLChildNodes");
		}
		
		YFCDocument aDoc = YFCDocument.getDocumentForXMLFile(childFile);							
		
		// Returns a copy owned by element's document, so its children can be appended to element
		// directly.
		YFCElement node = getIncludeElement(aDoc,includeNodeName,element);					   		
					   
		if (node != null)
		{
			// Append these attributes to the existing element
			addAttributes(node,element,removeDBHouseKeeping);
				
			//Now append the child elements too. If the includeChildNode is false, then only the yfc:doc part is included
			if (Utils.isTrue(includeChildNode))
			{
				addChildElements(node,element,removeDBHouseKeeping);
			}
			else
			{
				includeDocElements(node,element,removeDBHouseKeeping);					
			}
		}			
	}
	
	private void addAttributes(YFCElement fromElement, YFCElement toElement,boolean removeDbHouseKeep) throws Exception
	{		
		// A RemoveDBHouseKeeping attribute on the target overrides the passed flag and is removed,
		// so it is consumed at the first level that reads it; IncludeQryType is consumed the same
		// way.
		boolean removeDBHouseKeeping = removeDbHouseKeep;
		if (toElement.hasAttribute("RemoveDBHouseKeeping"))
		{
			removeDBHouseKeeping  = toElement.getBooleanAttribute("RemoveDBHouseKeeping",false);
			toElement.removeAttribute("RemoveDBHouseKeeping");
		}
		
		boolean includeQryType = toElement.getBooleanAttribute("IncludeQryType",false);			
		if (toElement.hasAttribute("IncludeQryType"))
		{			
			toElement.removeAttribute("IncludeQryType");
		}
			
		// Both steps edit the source before copying, so removed columns are not copied and added
		// QryType companions are.
		if (removeDBHouseKeeping)
			handleRemoveDBHouseKeeping(fromElement);

		if (includeQryType)
			handleIncludeQryType(fromElement);
		
		Map				   attrMap  = fromElement.getAttributes();
		
		Iterator i = attrMap.keySet().iterator();
		while (i.hasNext())
		{
			String attrName = (String)i.next();
			String value = (String) attrMap.get(attrName);									
			// Target values win: the source only fills attributes the target lacks.
			if (!toElement.hasAttribute(attrName))
			{
				toElement.setAttribute(attrName,value);
				
			}				 		
		}
	}
	
	private void includeDocElements(YFCElement fromElement,YFCElement toElement,boolean removeDBHouseKeeping) throws Exception
	{
		// Only the yfc:doc child of each side is considered; a source without one adds nothing.
		YFCElement fromElementDoc = fromElement.getChildElement("yfc:doc");
		YFCElement toElementDoc = toElement.getChildElement("yfc:doc");
		if( fromElementDoc == null )
		{
			return;
		}
		if (toElementDoc == null )
		{
			// With no yfc:doc on the target, the whole block is deep-copied in; otherwise the two
			// blocks are merged attribute by attribute and child by child.
			toElement.appendChild(toElement.getOwnerDocument().importNode(fromElementDoc,true));
		}	
		else
		{
			addAttributes(fromElementDoc,toElementDoc,removeDBHouseKeeping);
			addChildElements(fromElementDoc,toElementDoc,removeDBHouseKeeping);
		}
	}
	

	private void addChildElements(YFCElement fromElement,YFCElement toElement,boolean removeDBHouseKeeping) throws Exception
	{
		YFCDocument oDoc    = toElement.getOwnerDocument();
		YFCNodeList aNd = fromElement.getChildNodes();

		for (int i = 0; i < aNd.getLength(); i++) {
			YFCNode xNode = aNd.item(i);

			// only element nodes are merged
			if (xNode.getNodeType() != Node.ELEMENT_NODE)
				continue;

			YFCElement child = (YFCElement) xNode;
			boolean found = false;
			YFCElement mapChild = null;			
			// Nodes of the yfc:doc structure also need the same Name attribute to match, so
			// Attribute Name="OrderNo" and Attribute Name="Status" stay separate entries instead
			// of merging.
			boolean isDocAttributeNode = isDocAttribute(child);

			Iterator j = toElement.getChildren();
			while (j.hasNext()) {
				mapChild = (YFCElement) j.next();
				if (child.getNodeName().equals(mapChild.getNodeName())) {
					if (!isDocAttributeNode)
					{
						found = true;
						break;
					}
					else // we are looking for attribute doc node
					{
						String childAttrName =  child.getAttribute("Name","");
						String mapChildAttrName =  mapChild.getAttribute("Name","");
						if (childAttrName.equals(mapChildAttrName))
						{
							found = true;
							break;							
						}
					}
				}

			}
			
			// Unmatched children are appended as copies, but never under a Description target; a
			// matched child has its attributes and children merged into its counterpart.
			if (!found && !toElement.getNodeName().equalsIgnoreCase("Description"))
			{
				toElement.appendChild(oDoc.importNode(child, true));
			} 
			else
			{
				if (null != mapChild)
				{
					addAttributes(child,mapChild,removeDBHouseKeeping);
					addChildElements(child,mapChild,removeDBHouseKeeping);
				}	
			}

		}
	}
	 /**
	  * True for yfc:doc itself, for Element or Attributes directly under yfc:doc, for Attribute
	  * under Attributes under yfc:doc, and for Description under Attribute under Attributes under
	  * yfc:doc. All checks use parent names in the source tree.
	  */
	 private boolean isDocAttribute(YFCElement child)
	 {
		 if (child.getNodeName().equals("Description"))
		 {
			 // check if parents are Attribute, then Attributes, then yfc:doc
			 YFCElement parent = child.getParentElement();
			 if (parent != null && parent.getNodeName().equals("Attribute"))
			 {
				 parent = parent.getParentElement();
				 if (parent != null && parent.getNodeName().equals("Attributes"))
				 {
					 parent = parent.getParentElement();
					 if (parent != null && parent.getNodeName().equals("yfc:doc"))
							 return true;
				 }
			 }			 
		 }
		 if (child.getNodeName().equals("Element"))
		 {
			 // check if parent is yfc:doc
			 YFCElement parent = child.getParentElement();
			 if (parent != null && parent.getNodeName().equals("yfc:doc"))
			 {
				return true;
			 }			 
		 }
		 if (child.getNodeName().equals("yfc:doc")) return true;		 
		 if (child.getNodeName().equals("Attributes"))
		 {
			 // check if parent is yfc:doc
			 YFCElement parent = child.getParentElement();
			 if (parent != null  && parent.getNodeName().equals("yfc:doc"))
			 {
				return true;
			 }			 
		 }
		 if (child.getNodeName().equals("Element"))
		 {
			 YFCElement parent = child.getParentElement();
			 if (parent != null && parent.getNodeName().equals("yfc:doc"))
			 {
				return true;
			 }			 
		 }
		 if (child.getNodeName().equals("Attribute"))
		 {
			 // check if parents are Attributes, then yfc:doc
			 YFCElement parent = child.getParentElement();
			 if (parent != null && parent.getNodeName().equals("Attributes"))
			 {
				 parent = parent.getParentElement();
				 if (parent != null && parent.getNodeName().equals("yfc:doc"))
						 return true;
			 }
			 
		 }

			
		return false;
	}

	private YFCElement getIncludeElement(YFCDocument inDoc, String includeNodeName, YFCElement aElm)	{
		    
		// A null document yields null, which handleIncludeXMLFile treats as nothing to include.
		if (inDoc == null )
		{
			return null;
		}
		   YFCElement root = inDoc.getDocumentElement();

		    // Path steps are split on "/", and a step equal to the current node's name is skipped;
		    // with root Order and path "Order/OrderLines/OrderLine", the walk descends OrderLines
		    // and then OrderLine. An empty path returns a copy of the whole root.
		    if (!YFCCommon.isVoid(includeNodeName)) {
		        StringTokenizer tokenizer = new StringTokenizer(includeNodeName, "/");

		        while (tokenizer.hasMoreTokens()) {
		            String token = tokenizer.nextToken();
		            if (YFCCommon.equals(root.getNodeName(), token)) {
		                continue;
		            }

		            root = root.getChildElement(token);
		            if (root == null) {
		                // The exception propagates up to generate, which abandons the whole file.
		                throw new YFCException("Node not found");
		            }
		        }		        
		    }
		    
		    YFCDocument oDoc = aElm.getOwnerDocument();

		// A deep copy in aElm's document, so the included tree can be appended to the element
		// being expanded.
		return (YFCElement) oDoc.importNode((YFCNode)root,true);
	}

	
	private void addAttributesToMapElement(YFCElement element, YFCElement mapElement) 
	{		
		// step 1 update the element's attributes to the mapElement
		Map attrMap = element.getAttributes();
			
		// Step 1 copies in attributes that this instance has and the map entry lacks, and flags
		// the element AM.
		Iterator i = attrMap.keySet().iterator();
		while (i.hasNext())
		{
			String attrName = (String)i.next();
			String value = (String) attrMap.get(attrName);									
			if (!mapElement.hasAttribute(attrName))
			{				
				mapElement.setAttribute(attrName,value);
				errorMap.put(mapElement.getNodeName() + "AM", "Attribute Mismatch between instances");
				// An attribute missing from an earlier instance cannot be required or a date range
				// for all instances; for example, if the first Order lacks Status and a later one
				// has Status="REQUIRED", the map gets Status="" plus the keys OrderAM and OrderRA.
				if (YFCCommon.equals(value, REQUIRED))
				{
					mapElement.setAttribute(attrName,"");
					errorMap.put(mapElement.getNodeName() + "RA", "Required Attribute removed");
				}else if (YFCCommon.equals(value, "DATERANGE"))
				{
					mapElement.setAttribute(attrName,"");
					errorMap.put(mapElement.getNodeName() + "DR", "DateRange Attribute removed");
				}
				
				
			}
			
		}
		//step 2 clear required/date range markers on map attributes missing in the element
		Map mapAttrMap = mapElement.getAttributes();
		
		Iterator mapAttrIter = mapAttrMap.keySet().iterator();
		while (mapAttrIter.hasNext())
		{
			String attrName = (String)mapAttrIter.next();
			String value = (String) mapAttrMap.get(attrName);									
			// The mirror case: a map attribute this instance lacks also loses its REQUIRED or
			// DATERANGE marker.
			if (!element.hasAttribute(attrName))
			{
				if (YFCCommon.equals(value, REQUIRED))
				{
					mapElement.setAttribute(attrName,"");
					errorMap.put(mapElement.getNodeName() + "RA", "Required Attribute removed");
				}else if (YFCCommon.equals(value, "DATERANGE"))
				{
					mapElement.setAttribute(attrName,"");
					errorMap.put(mapElement.getNodeName() + "DR", "DateRange Attribute removed");
				}
			}
				
		}
		
	}
	
	
	/**
	 * With walktree false, a matched child is only located, not merged; with true, its attributes
	 * and subtree are merged recursively.
	 */
	private void addChildElementsToMapElement(YFCElement element, YFCElement mapElement, boolean walktree, boolean removeDBHouseKeeping) throws Exception
	{		
		YFCDocument oDoc    = mapElement.getOwnerDocument();
		YFCNodeList aNd= element.getChildNodes();

		for( int i=0;i<aNd.getLength();i++)
		{
			YFCNode xNode  = aNd.item(i);

			// non-element nodes (type other than 1) are copied as they are
			if( xNode.getNodeType() != Node.ELEMENT_NODE )
			{
				// Text and comment nodes are appended on every merge, so the map element can have
				// child nodes but no child elements, which generateElementDeclaration reports.
				mapElement.appendChild(oDoc.importNode(xNode,true));
				continue;
			}

			YFCElement child   = (YFCElement)xNode;

			boolean found = false;
			YFCElement mapChild = null;			

			Iterator j = mapElement.getChildren();
			while (j.hasNext())
			{
				mapChild = (YFCElement)j.next();
				// Matched by node name alone, unlike addChildElements.
				if (child.getNodeName().equals(mapChild.getNodeName()))
				{
					found = true;
					break;
				}

			}
			if (!found)
			{
				mapElement.appendChild(oDoc.importNode(child,true));
				// Flagged once per element, however many children are missing.
				errorMap.put(mapElement.getNodeName() + "CM", "Child Element Mismatch between instances");
			} 
			else
			{
				// Merges this instance's yfc:doc block into the map element; it runs once for
				// every matched child.
				includeDocElements(element,mapElement,removeDBHouseKeeping);
				if (walktree)
				{					
					addAttributes(child,mapChild,removeDBHouseKeeping);
					addChildElementsToMapElement(child,mapChild,true,removeDBHouseKeeping);		
				}								
			}

		}
	}
	
	
	private void generateElementDeclaration(YFCElement element) throws Exception
	{
		
		StringBuffer temp     = new StringBuffer();
		element.getCommentsNode();
				
		
		temp.append("<!ELEMENT " + element.getNodeName() );

		// A node value starting with PCDATA declares text content and ends the declaration there,
		// ignoring any children.
		if (!YFCCommon.isVoid(element.getNodeValue()) && element.getNodeValue().startsWith("PCDATA") )
		{
			temp.append("\t(#PCDATA)> ");
			outFile.print(temp.toString());
			outFile.println();			
			return;
		}
		
		// With no child nodes at all the element is EMPTY; one with no attributes either is also
		// reported on stderr.
		if( !element.hasChildNodes() )
		{			
			temp.append(" EMPTY> ");  
			outFile.print(temp.toString());
			if (element.getAttributes().isEmpty())
			{
				System.err.println(this.getFileName() + " - Totally Empty Element:" +element.getNodeName());				
			}						
			outFile.println();
			return;
		}
		
		
		

		boolean hasElementChildren = false;
		
		Iterator i = element.getChildren();
		
		
		// Each child is listed in order with its occurrence suffix; for example, OrderLines marked
		// ZeroOrMany and an unmarked Extn give "<!ELEMENT Order (OrderLines*,Extn? )>" after the
		// trailing comma is removed.
		while(i.hasNext())
		{
			if (!hasElementChildren)
				temp.append(" (");
			
			YFCElement child = (YFCElement)i.next();
			temp.append(child.getNodeName());
			appendNodeOccurence(temp,child);
			
			temp.append(",");
			hasElementChildren = true;
		}//end while
		
		if( hasElementChildren )
		{//Only if the element actually has any children do we print it 
			temp.deleteCharAt( temp.length() - 1 );
			
			 outFile.print(temp.toString() + " )>" );
			 outFile.println();
		}//end if 
		else
		{//The element has child nodes but no child elements, declare it as empty
			// Reached only when there are child nodes but none are elements, such as text merged
			// in from several instances.
			System.err.println(this.getFileName() + " - Element has incorrect child nodes :" +element.getNodeName());
						
			temp.append(" EMPTY> ");
			outFile.print(temp.toString());
			   if (element.getAttributes().isEmpty())
			   {
				   System.err.println(this.getFileName() + " - Totally Empty Element:" +element.getNodeName());				
			   }			
			outFile.println();	
		}//end else 
	}


	private void appendNodeOccurence(StringBuffer temp, YFCElement child)
	{
		// An unset or unrecognised DTDOccurrence gives "?" (optional); REQUIRED gives no suffix,
		// meaning exactly once.
		String exp = "?";  
		
		String occurence = child.getAttribute("DTDOccurrence");
		
		if( !YFCCommon.isVoid(occurence))
		{
			if( "OneOrMany".equals(occurence) )
			{
					exp = "+";
			}else if( "ZeroOrMany".equals(occurence) )
			{
					exp = "*"; 
			}else if( "ZeroOrOne".equals(occurence) )
			{
					exp = "?";
			}else if( REQUIRED.equals(occurence) )
			{
				   exp = "";			    
			} 
 		}//end if
		temp.append(exp);
	}


	private void generateAttributes(YFCElement element) throws Exception
	{
		StringBuffer attrBuf  = new StringBuffer();	
		Map aMap = new HashMap();
		Map attrMap = element.getAttributes();
		
		Iterator i = attrMap.keySet().iterator();
		while (i.hasNext())
		{
			String attrName = (String)i.next();
			String value = (String) attrMap.get(attrName);									
			// These are metadata rather than attributes; getDataTypeFromRep reads the _DataType
			// companions through attrMap.
			if (attrName.equals("DTDOccurrence") || attrName.endsWith("_DataType") )
			{											
				continue;
			}
			
			List l = new ArrayList();
			// l receives the type's enumerated values, if it has any.
			String dataType = getDataTypeFromRep(attrName, l,value,attrMap);
			if( "ERR".equals(dataType))
			{
				System.out.println("The attribute " + attrName + " does not exist in the /Database/Entities xml.");
			}            
			// Number and date attributes are collected for the a-dtype declaration written after
			// the loop.
			if("int".equals(dataType) || "dateTime".equals(dataType) || "decimal".equals(dataType))				
			{
				aMap.put(attrName,dataType);				
			}
			if (l.isEmpty())
			{
				// Example: Status="REQUIRED" with no enumeration gives "<!ATTLIST Order
				// Status\tCDATA\t#REQUIRED>".
				attrBuf.append("<!ATTLIST " + element.getNodeName() + " " + attrName + "\t" + "CDATA");
			}
			else
			{
				attrBuf.append("<!ATTLIST " + element.getNodeName() + " " + attrName + " (");
				for (int j= 0; j< l.size();j++)
				{
						attrBuf.append(l.get(j)+"|");
				}
				attrBuf.deleteCharAt(attrBuf.length()-1);
				
				// An enumeration with no value defaults to its first option and is flagged;
				// otherwise the attribute's value becomes the default.
				if( YFCCommon.isVoid(value))
				{
					attrBuf.append(") \"" + l.get(0) + "\">");
					errorMap.put(element.getNodeName() + "." + attrName, "Default for Enum not specified");
				}
				else
				{
					attrBuf.append(") \"" + value + "\">") ; 
				}
			}
				
				
			// REQUIRED closes the declaration as #REQUIRED; a non-enumerated attribute otherwise
			// gets #IMPLIED.
			if( REQUIRED.equals(value))
			{
				attrBuf.append("\t#REQUIRED>");
			}else if (l.isEmpty())
			{
				attrBuf.append("\t#IMPLIED>");
			}
			
			//Display 2 lines between the attributes
			attrBuf.append("\r\n\r\n");
		}
		
		//Step 2 if the Setof the attribte isn't empty, then generate ATTList for a-dtype as NMTOKENS
		if (! aMap.isEmpty())
		{
			// One NMTOKENS attribute per element holds every number or date attribute with its
			// type inside a single quoted default.
			attrBuf.append("<!ATTLIST " + element.getNodeName() + " a-dtype\t"+ "NMTOKENS\t\"");			
			generateNMTokenForNode(aMap,attrBuf);		
		}
		
		outFile.println(attrBuf.toString());
		
	}
	
	private void generateNMTokenForNode(Map aMap,StringBuffer attrBuf)
	{
		boolean first    = true;
		// HashMap order, so the listed order is not the attributes' document order.
		Iterator i = aMap.keySet().iterator();
		while (i.hasNext())
		{
			String attrName = (String) i.next();
			String type = (String) aMap.get(attrName);
			if (first)
			{
				attrBuf.append(attrName);				
				first = false;
			}
			else
			{
				// Later pairs go on new tab-indented lines, for example
				// "Qty\tdecimal\r\n\t\t\t\t\tCreatets\tdateTime".
				attrBuf.append("\r\n\t\t\t\t\t"+attrName);
			}
			
			if ("decimal".equals(type))
			{
				attrBuf.append("\tdecimal");
			}
			else if ("int".equals(type))
			{
				attrBuf.append("\tint");
			}
			else if("dateTime".equals(type))
			{
				attrBuf.append("\tdateTime");
			}				
		}
		attrBuf.append("\">\r\n");
	}

	private boolean nodeRequired(YFCNode n)
	{
		YFCElement e = (YFCElement)n;
		if (e.hasAttribute("Required"))
			return true;
		else
			return false;
	}
	
	Map  dataTypes      = new HashMap();
	
	public static final   String REQUIRED = "REQUIRED";

	

	
	private String dirName;

	private String fileName;
	
	public String getDataTypeFromRep(String attrName,List l, String val,Map attrMap) throws Exception
	{		
		String dataType = null;
		if (attrMap.containsKey(attrName+"_DataType"))
		{
			val = (String) attrMap.get(attrName+"_DataType");
			dataType = val;
		}
		else
		{
			dataType = entRepository.getDataType(attrName);
			if (dataType == null)
			{
				// The sentinel values are neither int, decimal nor dateTime and add no options, so
				// the attribute is declared CDATA.
				return "YFC-UNKNOWN-REP";
			}
		}
	
		YFCDataTypeRepository.DataType dt = dtRepository.getXMLDataType(dataType);
		if (dt == null)
		{
			return "YFC-UNKNOWN-DT";
		}
		// Options are appended in the order the repository's iterator gives them.
		if (dt.getEnumeratedValues() != null)
		{
			Iterator i = dt.getEnumeratedValues();
			while (i.hasNext())
			{
				String value = ((YFCDataTypeRepository.DataType.Option) i.next()).getValue();
				l.add(value);				            		            		            		            		            		            				
			}

		}		
		
		String type = dt.getType();
		// A NUMBER type with 0 decimal digits maps to int; with 2 decimal digits it maps to
		// decimal.
		if( "NUMBER".equals(type) )
		{
			if ( dt.getDecimalDigits() == 0)
			{
				return "int";
			}
			else 
			{
				return "decimal";
			}
		}else if ("DATE".equals(type))
		{
			return "dateTime";
		}
			
		return "CDATA";
		
	}
	
	private Map loadDataTypes(YFCElement dataTypeElement) throws Exception
	{
		Map retVal = new HashMap();		
		
		YFCNodeList nodeList = dataTypeElement.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			YFCNode n = nodeList.item(i);
			// element nodes named Attribute
			if (n.getNodeType() == Node.ELEMENT_NODE     && 
				n.getNodeName().equals("Attribute")         ) {				
				YFCElement elm = (YFCElement)n;								
				String name  = elm.getAttribute("Name");
				// A later Attribute with the same Name replaces the earlier one.
				retVal.put(name,elm);				
			} //end of if
		}

		return retVal;
	}

	private static void dumpErrors(Map totalErrorMap)
	{
			Iterator i = totalErrorMap.entrySet().iterator();
			while (i.hasNext())
			{
				Map.Entry e = (Map.Entry) i.next();				
				Map individualErrorMap = (Map) e.getValue();

				// Files whose error map is null or empty print nothing.
				if( individualErrorMap != null)
				{
					if( individualErrorMap.size() > 0 )
					{						
						System.out.println("File Name :" + (String) e.getKey());						
						Iterator  j = individualErrorMap.entrySet().iterator();
						while (j.hasNext())
						{
							Map.Entry x = (Map.Entry) j.next();
							String key = (String) x.getKey();														
							// The two-letter suffix is cut off for display, so the key OrderAM
							// prints as "Order -- Attribute Mismatch between instances".
							System.out.println("      "+key.substring(0,key.length()-2) + " -- " +(String) x.getValue());							
						}											
					}
				}				
			}
		
	}
	
	private static void writeSampleFile(YFCElement e,OutputStream out, boolean forTemplate, String fileName) throws Exception
	{
		YFCDocument doc = e.getOwnerDocument();
		boolean isXMLOutputType = false;
		//First we figure out if we have to remove the required attributes or not. 
		//If it is a xml output type then we remove all the required attributes.
		
		//File names look like xxx_output.xml or xxx_input.xml: take the part from
		//the last "_" (underscore) up to ".xml".
		
		//Only a file name with a "_" can be an output type
		int index = fileName.lastIndexOf("_");
		// A name like getOrder.xml, or one whose only "_" is at position 0, is never an output
		// type.
		if(index > 0)
		{
			// For getOrder_output.xml the substring is "_output", so required markers are cleared.
			String apiXMLType = fileName.substring(fileName.lastIndexOf("_"),fileName.indexOf(".xml"));
			if(!YFCCommon.isVoid(apiXMLType)&& apiXMLType.equalsIgnoreCase("_output"))
				isXMLOutputType = true;
		}
		
		// Scrubbing edits e's tree in place, and the whole owning document is serialized.
		scrubElement(e,forTemplate,isXMLOutputType );			
		doc.serialize(out);
	}
	
	private static void scrubElement(YFCElement element,boolean forTemplate,boolean isXMLOutputType)
	{
		// The version system property only affects Conditional values below.
		String ver = System.getProperty("YantraVersion");
		element.removeAttribute("DTDOccurrence");
		Map attrs = element.getAttributes();
		
		// Clears documentation text and drops the yfc:doc block before attributes are handled.
		element.setNodeValue(" ");//Clear text from the documentation
		YFCElement docChild = element.getChildElement("yfc:doc");
		if( null != docChild )
		{
			element.removeChild(docChild);
		}
			
		Iterator i = attrs.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry e = (Map.Entry) i.next();
			String attrName = (String) e.getKey();
			if (attrName.equals("DTDOccurrence"))
			{
				element.removeAttribute(attrName);
			}
			else if (attrName.endsWith("_DataType"))
				
			{
				element.removeAttribute(attrName);				
			}else if (attrName.endsWith("QryType"))	
			{
				// QryType attributes are removed from the sample XML
				element.removeAttribute(attrName);				
			}else if (attrName.startsWith("xmlns"))
			{
				element.removeAttribute(attrName);
				
			}					
			else {
				// Branch order matters: template output blanks every non-empty value, output-type
				// files blank values equal to Required in any case, and the version rule blanks
				// Conditional.
				if (forTemplate && !YFCCommon.isVoid(e.getValue())) {
					element.setAttribute((String) e.getKey(), "");
				}else if(isXMLOutputType && !YFCCommon.isVoid(e.getValue()) && ((String) e.getValue()).equalsIgnoreCase("Required")){
					element.setAttribute((String) e.getKey(), "");
				}else if(!YFCCommon.isVoid(ver) && ver.equalsIgnoreCase("ver55") && !YFCCommon.isVoid(e.getValue()) && ((String) e.getValue()).equalsIgnoreCase("Conditional")){
					//For version 5.5, Conditional values are cleared
					element.setAttribute((String) e.getKey(), "");
				}
			}
		}
		
		Iterator childIter = element.getChildren();
		while( childIter.hasNext() )
		{
			// Recurses after this element's doc block is removed, so the removed block is not
			// scrubbed.
			scrubElement((YFCElement)childIter.next(),forTemplate,isXMLOutputType);
		}
	}



	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	

	public static class HTMLTransformer {

		private String _htmlOutputDir;
		private String _xslForHtml;
		private Transformer _transformer;
		private String _dirName;
		
		public HTMLTransformer (String htmlOutputDir, String xslForHtml, String dirName) throws Exception
		{
			_htmlOutputDir = htmlOutputDir;
			_xslForHtml = xslForHtml;
			_dirName = dirName;
			
			// The XSL is compiled once; every later call reuses the single transformer.
			TransformerFactory tranFactory = TransformerFactory.newInstance();				
			StreamSource xslSource = new StreamSource(new FileInputStream(xslForHtml));					
			Templates template = tranFactory.newTemplates(xslSource);				
			
			String ver = System.getProperty("YantraVersion");
			_transformer = template.newTransformer();
			// The version parameter is set only when the property is present.
			if(!YFCCommon.isVoid(ver))
				_transformer.setParameter("YantraVersion", ver);
			
		}

		public void writeHTML(String xsdFileName, String outputFile) throws Exception
		{			
				StreamSource source = new StreamSource (new File(xsdFileName));				
				// For getOrder_input.xml the HTML goes to htmlOutputDir/getOrder_input.html.
				String actualOutputFile = _htmlOutputDir + "/" + outputFile.substring(0, outputFile.indexOf(".xml")) + ".html";
				OutputStream htmlStream = new BufferedOutputStream ( new FileOutputStream (actualOutputFile) );				
				int index =outputFile.lastIndexOf("_");
				//Same file name convention as in writeSampleFile
				if(index > 0)
				{
					String inout = outputFile.substring(index,outputFile.indexOf(".xml"));
					if(!YFCCommon.isVoid(inout)&& inout.equalsIgnoreCase("_input"))
					{
						// An input file checks whether the matching output file exists; for
						// example, getOrder_input.xml checks dirName/getOrder_output.xml.
						String outFName = outputFile.substring(0,outputFile.indexOf("_input.xml"));
						outFName = outFName + "_output.xml"; 
						// Now check whether this file exists
						outFName = _dirName + File.separator + outFName;
						File existingFile = new File(outFName);
						if (existingFile.exists())
						{
							// Transformer parameters stay set between calls, so OutputFileExists
							// keeps the last value written for later files.
							_transformer.setParameter("OutputFileExists", "Y");
						}
						else
						{
							_transformer.setParameter("OutputFileExists", "N");
						}						
					}					
				}
				
				
				StreamResult sr = new StreamResult (htmlStream);
				_transformer.transform(source,sr);
				htmlStream.close();				
		}
		
	} // HTMLTransformer class

	public static void main(String[] args) throws Exception
	{

		Map                 totalErrorMap     = new HashMap();
		try
		{		
			
			ArgumentParser parser = new ArgumentParser(args);
			Map options = parser.getOptions();		
			
			String dirName            = (String) options.get("IN");
			String dataTypesXML       = (String) options.get("DT");
			String entityXML       	  = (String) options.get("EN");
			String outputDTDExtn      = (String) options.get("EX");
			String outDTDDir       	  = (String) options.get("OU");
			String sampleOutputDir    = (String) options.get("SA");
			String templateOutputDir  = (String) options.get("TP");
			String xsdDir             = (String) options.get("XSD");
			String xslForHtml         = (String) options.get("XSLFORHTML");
			String htmlOutputDir      = (String) options.get("HTMLOUTPUTDIR");
            String dataTypeSchemaFile = (String) options.get("DATATYPESCHEMA");
			
			// Without an EX option each DTD is named with the suffix _dtd.txt.
			outputDTDExtn = (outputDTDExtn == null)?("_dtd.txt"):(outputDTDExtn);			
			if( debug )
			{				
				System.err.println("Dir Name " + dirName );
				System.err.println("dataTypesXML " + dataTypesXML );
				System.err.println("entityXML " + entityXML );
				System.err.println("outputDTDExtn " + outputDTDExtn );
				System.err.println("outDTDDir " + outDTDDir );
				System.err.println("sampleOutputDir " + sampleOutputDir );
				System.err.println("templateOutputDir " + templateOutputDir );
				
				dirName            =   "D:/FireIsland/Base/documentation/devXML";		                   		
				dataTypesXML       =   "D:/FireIsland/Base/Database/entities/misc/YFSDataTypes.xml";
				entityXML       	  =   "D:/FireIsland/Base/Database/Entities";		                
				outputDTDExtn      =   "_dtd.txt";
				outDTDDir       	  =   "D:/FireIsland/Base/documentation/DTD";
				sampleOutputDir    =   "D:/FireIsland/Base/documentation/XML";
				templateOutputDir  =   "D:/FireIsland/Base/documentation/templateXML";
				
			}
			
	        YFCDataTypeManager oMgr = new YFCDataTypeManager();
	        
	        YFCDocument dataTypesDoc = oMgr.getDataTypeXML(dataTypesXML);
	        YFCElement  dataTypes    = dataTypesDoc.getDocumentElement();
					
			
			// Enumerations are removed before the repository parses the data types.
			stripEnumerations(dataTypes);		
			YFCDataTypeRepository dataTypeRepository = YFCDataTypeRepository.getInstance();			
			dataTypeRepository.parse(dataTypes);		
			
			EntityRepository entityRepository = EntityRepository.getEntityRepositoryFor(entityXML);
			
				YFCDocument dataTypeSchema = YFCDocument.getDocumentForXMLFile(dataTypeSchemaFile);			
			
				// One XSD generator and one HTML transformer are shared by all files.
				XSDGenerator xsdgen = new XSDGenerator(entityRepository, dataTypeRepository,dataTypeSchema);
			
			HTMLTransformer htmlTransformer = new HTMLTransformer(htmlOutputDir, xslForHtml,dirName);

			File f = null;
		
			File dir = new File(dirName);
			File[] files = dir.listFiles();

			for(int i=0; i<files.length; i++)
			{
				f = files[i];

				if(f.getName().lastIndexOf(".xml")!=-1)
				{
					// Only names ending exactly in ".xml" are processed; a.xml.bak is skipped.
					if((f.getName().lastIndexOf(".xml")+4)==f.getName().length())
					{
						generate(f,dirName,outputDTDExtn,outDTDDir,xsdDir,xsdgen,dataTypeRepository,entityRepository,totalErrorMap,htmlTransformer,sampleOutputDir,templateOutputDir);
					}
				}
			}
			
		}catch (Exception ex){
			ex.printStackTrace();
			// Setup failures are rethrown, so dumpErrors never runs; per-file failures are caught
			// inside generate and the loop continues.
			throw ex;
		}
		// Printed once, after every file, from the maps that generate collected.
		dumpErrors(totalErrorMap);
			
		
	}		

	//Removes the Enumeration child from every data type element
	private static void stripEnumerations(YFCElement root)
	{		
		G11N.printString("resources/afc", "Stripping enumerations from DataTypes xml...");

		// Parents are gathered in a first pass and edited in a second, so the node list is not
		// read while it is being changed.
		YFCNodeList aList = root.getElementsByTagName("Enumeration");							
		List oList = new ArrayList();
		for (int i=0; i < aList.getLength(); i++ )
		{
			YFCElement aElm = (YFCElement)aList.item(i);
			YFCElement bElm = aElm.getParentElement();
			oList.add(bElm);
		}	
		
		for (int j =0; j < oList.size(); j++)
		{
			YFCElement aElm = (YFCElement)oList.get(j);
			YFCElement enumElm = aElm.getChildElement("Enumeration");
			aElm.removeChild(enumElm);
		}
	}

	public static void generate(File f, String dirName , String outputDTDExtn , String outDTDDir , String xsdDir, XSDGenerator xsdgen, YFCDataTypeRepository dataTypeRepository, EntityRepository entityRepository,  Map totalErrorMap, HTMLTransformer htmlTransformer, String sampleOutputDir, String templateOutputDir) 
	{	
		try
		{			
			// getOrder.xml with the default extension gives getOrder_dtd.txt.
			String                dtdfname = f.getName().substring(0, f.getName().length() - 4) + outputDTDExtn;
			FileInputStream fin = new FileInputStream(f);									 			
			
			YFCDocument  entityDoc = YFCDocument.parse(fin);
			
			YFCElement   e = entityDoc.getDocumentElement();

			PrintWriter outputFile   = new PrintWriter(new FileWriter(outDTDDir+"/"+dtdfname));			
			DTDGenerator  gen = new DTDGenerator( outputFile,dataTypeRepository,entityRepository);
			
			// Directory is used to resolve included XML files
			gen.setDirName(dirName);
			gen.setFileName(f.getName());
			
			Map elementMap        = new HashMap();
			// elementMap is filled by this call and then reused for the XSD, so the DTD must come
			// first.
			Map  thisErrorMap     = gen.generateDTD(e,elementMap);			
			totalErrorMap.put(f.getName(), thisErrorMap);
			
			// Closed before the XSD step so the DTD is complete even if later steps fail.
			outputFile.close();									
			
			//Generate XSD and html
			if (!YFCCommon.isVoid(xsdDir))
			{
				// The XSD keeps the base name, for example xsdDir/getOrder.xsd, and writeHTML
				// reads that file back.
				String xsdFileName = xsdDir + "/"+f.getName().substring(0,f.getName().indexOf(".xml"))+".xsd";
							
				    YFCDocument xsd = xsdgen.generateXSD(e,elementMap, xsdFileName);				
					
				    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(xsdFileName));
				    xsd.serialize(bos);
				    bos.close();
				    	
					htmlTransformer.writeHTML(xsdFileName, f.getName());
			}	

			String samplefname = f.getName();
				
			FileOutputStream out = new FileOutputStream(sampleOutputDir+"/"+samplefname);
			// The sample is written first; scrubbing changes the shared tree, so the template pass
			// then works on the already-scrubbed copy.
			writeSampleFile(e,out,false,samplefname);
			out.close();
				
			FileOutputStream out1 = new FileOutputStream(templateOutputDir+"/"+samplefname);
			writeSampleFile(e,out1,true,samplefname);
			out1.close();						

		}catch( Exception ex )		   
		{
			// Only this file is abandoned; its error map is missing from the totals if the failure
			// came before it was stored.
			System.err.println("Error while processing file ["+ f.getName() + "]");
			ex.printStackTrace();
		}		
														
	}
	
	
}
