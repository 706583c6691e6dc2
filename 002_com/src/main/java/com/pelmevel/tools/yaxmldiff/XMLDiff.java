package com.pelmevel.tools.yaxmldiff;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
* Create a diff from two XML documents
* java [-Dentity.datatypes=datatypes-file] [-Dentity.repository=repository-dir] com.pelmevel.tools.xml.XMLDiff  left-file  right-file
*/
public class XMLDiff {

	/**
	 * Static initialization below loads the data types and the entity repository once per class
	 * load, before any instance exists.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(XMLDiff.class);


	private YFCDocument _doc1 = null;
	private YFCDocument _doc2 = null;
	/**
	 * Stays null unless the entity.repository property is set; without it getEntity always returns
	 * null and every element is matched on all its attributes.
	 */
	private static EntityRepository _repository = null;

	/**
	 * Maps an entity's XML name to the entity, so lookups go by element node name.
	 */
	private static HashMap _entityMap = new HashMap();

	public static void load() {
	}

	/**
	* Construct an XMLDiff diff object
	* @param f1 file name of first document 
	* @param f2 file name of second document
	*/
	public XMLDiff(String f1, String f2) {
		this(YFCDocument.getDocumentForXMLFile(f1), YFCDocument.getDocumentForXMLFile(f2));
	}

	/**
	* Construct an XMLDiff diff object
	* @param doc1 first document 
	* @param doc2 second document
	*/
	public XMLDiff(YFCDocument doc1, YFCDocument doc2) {
		// The order of steps matters: counts are taken on the untouched trees, diff needs both
		// trees sorted by the same comparator, and clean runs only after marking.
		this._doc1 = doc1;
		this._doc2 = doc2;

		loadElementCounts();

		sort(_doc1.getDocumentElement());
		sort(_doc2.getDocumentElement());

		diff(_doc1.getDocumentElement(), _doc2.getDocumentElement());

		clean(_doc1.getDocumentElement());
		clean(_doc2.getDocumentElement());

		// Runs after clean, so it sees only the elements that still carry marks.
		avoidFromDelete(_doc1.getDocumentElement(), _doc2.getDocumentElement());
	}

	/**
	 * Avoids the fresh record added to the first file and 
	 * variation of the same record is found in both the files.
	 * 
	 *  
	 * @param tmpFile1 root element of the first document
	 * @param tmpFile2 root element of the second document
	 */
	private void avoidFromDelete(YFCElement tmpFile1,YFCElement tmpFile2)
	{
		if(tmpFile1 == null || tmpFile2 == null)
			return;
		
		boolean compValue;
		// Key definitions come from the first child only, so every child of the root is compared
		// with the keys of that child's entity.
		Entity ent = getEntity(tmpFile1.getFirstChildElement());
		Map uniqueAttrs = new HashMap();
		if (ent != null) {
			uniqueAttrs.putAll(getUniqueKeys(ent));
		}
		
		for (Iterator oIter = tmpFile1.getChildren(); oIter.hasNext();)
		{
			YFCElement tmpChild1 = (YFCElement)oIter.next();
			
			//Check is the element was added and not changed.
			if(tmpChild1.getBooleanAttribute(ADDITION))
			{
				searchChanged:
				for (Iterator oIter2 = tmpFile1.getChildren(); oIter2.hasNext();)
				{
					YFCElement tmpChild2 = (YFCElement)oIter2.next();
					//check if a changed node of file1 has the same keys as the added node.
					//only then do the search
					if(tmpChild2.getBooleanAttribute(CHANGED))
					{
						compValue = compareKeySet(tmpChild1,tmpChild2,uniqueAttrs);
						if(compValue)
						{
							for (Iterator oIter3 = tmpFile2.getChildren(); oIter3.hasNext();)
							{
								YFCElement tmpChild3 = (YFCElement)oIter3.next();
								
								//If present in file2's changed branch
								if(tmpChild3.getBooleanAttribute(CHANGED))
								{
									compValue = compareKeySet(tmpChild3,tmpChild2,uniqueAttrs);
									if(compValue)
									{
										removeFromAddInFile1(tmpFile1,tmpChild1);
										// Stops scanning file 1's changed siblings and file 2; the
										// outer loop continues with file 1's next child.
										break searchChanged;
									}
								}
							}
						}						
					}
				}			
			}
		}

	}
	/**
	 * compares the node1's key fields with 
	 * the node2's key fields.
	 * 
	 * @param node1
	 * @param node2
	 * @param uniqueAttrs
	 * @return true if all the fields are equal.
	 * 
	 */
	private boolean compareKeySet(YFCElement node1,YFCElement node2,Map uniqueAttrs)
	{
		if(node1 == null || node2 == null)
			return false;
		
		boolean compValue;
		Map map1 = node1.getAttributes();
        Map map2 = node2.getAttributes();
        // With no key definitions the loop body never runs and no pair compares equal.
        compValue = !uniqueAttrs.isEmpty();
        for (Iterator uniqKeyIter = uniqueAttrs.keySet().iterator(); compValue && uniqKeyIter.hasNext();)
        {
            //Get attribute names in PK or unique index.
            String[] attrs = (String[])uniqueAttrs.get(uniqKeyIter.next());
            for (int k = 0; k < attrs.length && compValue; k++)
            {
                Object attr = attrs[k];
                Object attr1 = null;
                Object attr2 = null;
                if(map1 != null && map1.containsKey(attr))
                	attr1 = map1.get(attr);
                if(map2 != null && map2.containsKey(attr))
                	attr2 = map2.get(attr);
                
                
                // A missing attribute counts as an empty string, so absent and empty values match.
                if (attr1 != null && attr2 != null)
                    compValue = attr1.equals(attr2);
                else if (attr1 != null)
                {
                    compValue = attr1.equals("");
                } else if (attr2 != null)
                {
                    compValue = "".equals(attr2);
                }
            }
        }
		return compValue;
		
		
	}
	
	/**
	 * removes the child from tmpElement.
	 * 
	 * @param tmpElement
	 * @param removedChildElem
	 */
	private void removeFromAddInFile1(YFCElement tmpElement, YFCElement removedChildElem)
	{
		tmpElement.removeChild(removedChildElem);
	}
	
	private void loadElementCounts() {
		// Counts include every nested element, keyed by node name, in both documents.
		count(_doc1.getDocumentElement(), elementCount1);
		count(_doc2.getDocumentElement(), elementCount2);
	}

	private void count(YFCElement elem, Map countMap) {
		for (Iterator i = elem.getChildren(); i.hasNext();) {
			count((YFCElement) i.next(), countMap);
		}
		Counter counter = (Counter) countMap.get(elem.getNodeName());
		if (counter == null) {
			counter = new Counter(0);
			countMap.put(elem.getNodeName(), counter);
		}
		// Each element adds one to the count for its own name, so "<A><B/><B/></A>" gives A=1 and
		// B=2.
		counter.increment();
	}

	/**
	* Retrieve the items which have been added into the first objects from the second
	*/
	public YFCDocument getAdditionsInFile1() {
		return hunt(_doc1.getDocumentElement(), ADDITION);
	}

	/**
	* Retrieve the items which have been updated in the first objects from the second
	*/
	public YFCDocument getChangedInFile1() {
		return hunt(_doc1.getDocumentElement(), CHANGED);
	}

	/**
	* Retrieve the items which have been added into the second objects from the first
	*/
	public YFCDocument getAdditionsInFile2() {
		return hunt(_doc2.getDocumentElement(), ADDITION);
	}

	/**
	* Retrieve the items which have been updated in the second objects from the first
	*/
	public YFCDocument getChangedInFile2() {
		return hunt(_doc2.getDocumentElement(), CHANGED);
	}

	/**
	* Retrieve the marked items of the branch (only elements and not attributes are returned)
	* @param elem top of the branch
	* @param hunted name of the attribute to search for
	*/
	public YFCDocument hunt(YFCElement elem, String hunted) {
		// The branch is deep-copied, so hunting and cleaning never alter the diff's own documents.
		YFCDocument oDoc = YFCDocument.createDocument();
		if (elem != null) {
			oDoc.appendChild(oDoc.importNode(elem, true));
			recursiveHunt(oDoc.getDocumentElement(), hunted);
			clean(oDoc.getDocumentElement());
		}
		return oDoc;
	}

	private void recursiveHunt(YFCElement elem, String hunted) {
		for (Iterator i = elem.getChildren(); i.hasNext(); ) {
			YFCElement child = (YFCElement) i.next();
			recursiveHunt(child, hunted);
		}
		
		// Children are pruned first, so a parent with no marked descendants becomes a leaf and is
		// removed too.
		if (elem.getFirstChildElement() == null && !elem.getBooleanAttribute(hunted)) {
			YFCElement parent = elem.getParentElement();
			if (parent != null) {
				parent.removeChild(elem);
			}
			else {
				/** The document element has no parent element */
				elem.getParentNode().removeChild(elem);
			}
		}
		else if (elem.getBooleanAttribute(hunted)) {
			// The marker is stripped from kept elements so it does not appear in the output.
			elem.removeAttribute(hunted);
		}
	}

	/**
	 * Merge walk over two sibling lists sorted by elemComparator; the smaller element that has no
	 * partner is marked as added on its side.
	 */
	private void diff(YFCElement elem1, YFCElement elem2) {
		YFCElement e1 = elem1;
		YFCElement e2 = elem2;

		while (e1 != null || e2 != null) {
			if (e1 == null) {
				markBranch(e2, ADDITION);
				e1 = null;
				e2 = e2.getNextSiblingElement();				
			}
			else if (e2 == null) {
				markBranch(e1, ADDITION);
				e1 = e1.getNextSiblingElement();
				e2 = null;
			}
			else {
				int compValue = elemComparator.compare(e1, e2);
				// Elements of an XML group have the same name but no key, so they are paired by
				// position even when their attributes differ.
				if (compValue != 0 && !isXMLGroup(e1, e2)) {
					if (compValue < 0) {
						markBranch(e1, ADDITION);
						e1 = e1.getNextSiblingElement();
					}
					else {
						markBranch(e2, ADDITION);
						e2 = e2.getNextSiblingElement();
					}
				}
				else {
					// Children are diffed before attributes are removed, so the comparator still
					// sees the key values.
					diff(e1.getFirstChildElement(), e2.getFirstChildElement());
					removeCommonAttributes(e1, e2);
					e1 = e1.getNextSiblingElement();
					e2 = e2.getNextSiblingElement();
				}
			}
		}
	}

	private boolean isXMLGroup(YFCElement e1, YFCElement e2) {
		// same-named elements that are an XML group of the parent entity
		boolean ret = false;
		if (YFCCommon.equals(e1.getTagName(), e2.getTagName())) {
			if (e1.getParentElement() != null) {
				Entity parent = getEntity(e1.getParentElement());
				if (parent != null) {
					ret = parent.getXMLGroups().contains(e1.getTagName());
				}
			}
		}
		return ret;
	}

	private void markBranch(YFCElement e, String what) {
		e.setAttribute(what, true);
		for (Iterator i = e.getChildren(); i.hasNext();) {
			markBranch((YFCElement) i.next(), what);
		}
	}

	public void clean(YFCElement e1) {
		if (e1 == null)
			return;

		for (Iterator i = e1.getChildren(); i.hasNext();) {
			clean((YFCElement) i.next());
		}

		// An element is pruned only when it has no attributes and no child elements left, and this
		// is applied bottom-up.
		if (e1.getAttributes().size() == 0 &&
			e1.getFirstChildElement() == null) {
			YFCElement parent = e1.getParentElement();
			if (parent != null) {
				parent.removeChild(e1);
			}
			else {
				/** The document element has no parent element */
				(e1.getParentNode()).removeChild(e1);
			}
		}

	}

	public void removeCommonAttributes(YFCElement e1, YFCElement e2) {
		if (e1 == null || e2 == null)
			return;
		Map uniqueKeyValues1 = new HashMap();
		Map uniqueKeyValues2 = new HashMap();
		
		Entity e = getEntity(e1);
		if (e != null) {
			Map uniqueKeys = getUniqueKeys(e);
			Iterator keyIterator = uniqueKeys.keySet().iterator();
			while (keyIterator.hasNext()) {
				String keyName = (String) keyIterator.next();
				
				String[] keyAttrib = (String[]) uniqueKeys.get(keyName);
				for (int i = 0; i < keyAttrib.length; i++) {
					String attr = keyAttrib[i];
					if (e1.hasAttribute(attr)) {
						uniqueKeyValues1.put(attr, e1.getAttribute(attr));
					}
					if (e2.hasAttribute(attr)) {
						uniqueKeyValues2.put(attr, e2.getAttribute(attr));
					}
				}
			}
		}
		else {
			// without an entity, all attributes identify the element unless it is an XML group
			if (!isXMLGroup(e1, e2)) {
				uniqueKeyValues1.putAll(e1.getAttributes());
				uniqueKeyValues2.putAll(e2.getAttributes());
			}
		}
		
		// now only remove the common attributes, both must have the same values.
		Map attrs = new HashMap(e1.getAttributes());
		attrs.putAll(e2.getAttributes());
		for (Iterator i = attrs.keySet().iterator(); i.hasNext();) {
			String attr = (String) i.next();
			String attr1 = e1.getAttribute(attr);
			String attr2 = e2.getAttribute(attr);
			if (attr1 != null && attr2 != null)  {
				if (attr1.equals(attr2)) {
					e1.removeAttribute(attr);
					e2.removeAttribute(attr);
				}
			}
		}

		// Attributes left over mean real differences. Key values are restored so the element can
		// still be identified: always when an entity is known, otherwise only when the name occurs
		// more than once.
		if (e1.getAttributes().size() > 0 || e2.getAttributes().size() > 0) {
			Counter counter1 = (Counter) elementCount1.get(e1.getNodeName());
			Counter counter2 = (Counter) elementCount2.get(e2.getNodeName());
			// The counters cannot be null here, because count registered every node name before
			// diff ran.
			if ((counter1.getValue() > 1) || (e != null)) {
				e1.setAttributes(uniqueKeyValues1);
			}
			if ((counter2.getValue() > 1) || (e != null)) {
				e2.setAttributes(uniqueKeyValues2);
			}
			e1.setAttribute(CHANGED, true);
			e2.setAttribute(CHANGED, true);
		}
		else {
			// push changed attribute up if there is a difference
			if (hasChildWithData(e1) || hasChildWithData(e2)) {
				e1.setAttributes(uniqueKeyValues1);
				e2.setAttributes(uniqueKeyValues2);
				e1.setAttribute(CHANGED, true);
				e2.setAttribute(CHANGED, true);
			}
		}
	}
	
	boolean hasChildWithData(YFCElement elem) {
		for (Iterator i = elem.getChildren(); i.hasNext();) {
			YFCElement child = (YFCElement) i.next();
			if (child.getAttributes().size() > 0)
				return true;
			if (hasChildWithData(child))
				return true;
		}
		return false;
	}

	private void sort(YFCElement elem) {
		ArrayList children = new ArrayList();
		for (Iterator i = elem.getChildren(); i.hasNext(); ) {
			children.add(i.next());
		}
		// Both documents must be sorted with the same comparator, or the merge walk in diff pairs
		// the wrong elements.
		Collections.sort(children, elemComparator);
		for (Iterator i = children.iterator(); i.hasNext(); ) {
			// Every child is detached first and then reappended in sorted order, each one sorted
			// recursively before it is attached.
			elem.removeChild((YFCElement) i.next());
		}
		for (Iterator i = children.iterator(); i.hasNext(); ) {
			YFCElement child = (YFCElement) i.next();
			sort(child);
			elem.appendChild(child);
		}
	}

	private Entity getEntity(YFCElement elem) {
		Entity e = null;
		if (_repository != null && elem != null) {
			e = (Entity) _entityMap.get(elem.getNodeName());
		}
		return e;
	}

	private Map getUniqueKeys(Entity e) {
		Map uniqueAttrs = new HashMap();
		
		// The primary key is stored under "PK" and each unique index under its own name, all as
		// XML attribute names.
		String[] key = e.getPrimaryKey();
		String[] XMLKeyNames = new String[key.length];
		for (int i = 0; i < key.length; i++) {
			Attribute keyAttribute = e.getAttribute(key[i]);
			XMLKeyNames[i] = keyAttribute.getXMLName();                
		}
		uniqueAttrs.put("PK", XMLKeyNames);
		List indexes = e.getIndices();
		for (Iterator i = indexes.iterator(); i.hasNext();) {
			Index index = (Index)i.next();
			if (index.isUnique()) {
				Attribute[] iattr = index.getAttributes();
				String[] XMLName = new String[iattr.length];
				for (int col = 0; col < iattr.length; col++) {
					Attribute colAttribute = iattr[col];
					XMLName[col] = colAttribute.getXMLName();
				}
				uniqueAttrs.put(index.getName(), XMLName);
			}
		}
		return uniqueAttrs;
	}

	private Comparator elemComparator = new Comparator() {
		public int compare(Object o1, Object o2) {
			YFCElement e1 = (YFCElement) o1;
			YFCElement e2 = (YFCElement) o2;

			int compValue = (e1.getNodeName().compareTo(e2.getNodeName()));
			if (compValue == 0) {
				Map uniqueAttrs = new HashMap();
				Entity e = getEntity(e1);
				if (e != null) {
					uniqueAttrs.putAll(getUniqueKeys(e));
				}
				else {
					// Without an entity, every attribute from either element becomes part of the
					// key. HashMap order decides which attribute is compared first.
					Map allAttributes = new HashMap();
					e1.getAttributes(allAttributes);
					allAttributes.putAll(e2.getAttributes());
					uniqueAttrs.put("PK", allAttributes.keySet().toArray(new String[0]));
				}

				for (Iterator uniqKeyIter = uniqueAttrs.keySet().iterator(); compValue == 0 && uniqKeyIter.hasNext();) {
					String[] attrs = (String[]) uniqueAttrs.get(uniqKeyIter.next());

					for (int i = 0; i < attrs.length && compValue == 0; i++) {
						String attr = attrs[i];
						String attr1 = null;
						String attr2 = null;
						attr1 = e1.getAttribute(attr);
						attr2 = e2.getAttribute(attr);

						if (attr1 != null && attr2 != null)  {
							compValue = attr1.compareTo(attr2);
						}
						else {
							if (attr1 != null)  {
								// A missing value sorts as an empty string, matching
								// compareKeySet.
								compValue = attr1.compareTo("");
							}
							else if (attr2 != null) {
								compValue = "".compareTo(attr2);
							}
						}
					}
				}
			}
			return compValue;
		}
	};

	private Map elementCount1 = new HashMap();
	private Map elementCount2 = new HashMap();
	public static final String CHANGED   = "XMLDiff_changed";
	public static final String ADDITION  = "XMLDiff_addition";
	public static final String DELETION  = "XMLDiff_deletion";


	static {
		// A failure here is logged and loading continues, so the repository below can still load.
		String dataTypeFile = System.getProperty("entity.datatypes");
		if (dataTypeFile != null) {
			try {
				YFCElement elem = (new YFCDataTypeManager()).getDataTypeXML(dataTypeFile).getDocumentElement();
				YFCDataTypeRepository.getInstance().parse(elem);
			}
			catch (Exception e) {
				cat.error("[XMLDiff] " + e.getMessage());
			}
		}
		String reposdir = System.getProperty("entity.repository");
		if (reposdir != null) {
			G11N.printString("resources/afc", "Loading Entity Repository from {1}...", new Object[] { reposdir });

			_repository = EntityRepository.getEntityRepositoryFor(reposdir);
			if (_repository != null) {
				Iterator i = _repository.getEntityNames();
				while (i.hasNext()) {
					Entity e = _repository.getEntity((String) i.next());
					// The repository is keyed by XML name, because that is how elements are looked
					// up.
					_entityMap.put(e.getXMLName(), e);
				}

			}
			System.out.println("Done");
		}
	}

	public static void main(String[] args) {
		// printUsage exits the program, so the code below always runs with exactly two file names.
		if (args.length != 2) {
			printUsage();
		}
		String file1 = null;
		String file2 = null;

		for (int i = 0; i < args.length; i++) {
			if (file1 == null) {
				file1 = args[i];
			}
			else {
				file2 = args[i];
			}
		}

		XMLDiff diff = new XMLDiff(file1, file2);

		YFCDocument oDoc = YFCDocument.createDocument("Differences");
		YFCElement root = oDoc.getDocumentElement();

		YFCElement efile1 = root.createChild(basename(file1));
		YFCElement efile2 = root.createChild(basename(file2));

		YFCElement efile1Changed = efile1.createChild("ElementsChanged");
		YFCElement efile1Addded  = efile1.createChild("ElementsAdded");

		YFCElement efile2Changed = efile2.createChild("ElementsChanged");
		YFCElement efile2Addded  = efile2.createChild("ElementsAdded");

		YFCElement tmp = diff.getChangedInFile1().getDocumentElement();
		if (tmp != null) {
			efile1Changed.importNode(tmp);
		}

		tmp = diff.getAdditionsInFile1().getDocumentElement();
		if (tmp != null) {
			efile1Addded.importNode(tmp);
		}

		tmp = diff.getChangedInFile2().getDocumentElement();
		if (tmp != null) {
			efile2Changed.importNode(tmp);
		}

		tmp = diff.getAdditionsInFile2().getDocumentElement();
		if (tmp != null) {
			efile2Addded.importNode(tmp);
		}

		System.out.println(oDoc.getString());
	}

	private static String basename(String file) {
		int lastIndex = file.lastIndexOf(File.separator);
		// Falls back to "/" so that forward-slash paths are handled when the platform separator
		// differs.
		if (lastIndex < 0)
			lastIndex = file.lastIndexOf("/");
		return file.substring(lastIndex + 1);
	}

	private static void printUsage() {
		System.err.println("java com.pelmevel.tools.xml.XMLDiff  left-file  right-file ");
		System.exit(-1);
	}
}
