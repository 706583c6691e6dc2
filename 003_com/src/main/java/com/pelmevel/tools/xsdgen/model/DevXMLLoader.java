/*
 * Loads an XML definition and fills gaps in it from up to two other documents: first a merge
 * document, whose attributes and child elements are all taken over, then a base document, which
 * contributes only special attributes and the yfc:doc documentation. getDevXML does this for files
 * passed in explicitly and then hands the tree to DevXMLImporter.handleIncludes. loadFile finds
 * the two documents instead as same-named files in an import directory and a base directory. Both
 * work through the recursive element-level applyBaseTemplate, which changes the source tree in
 * place; the singleton's import directory and the static default struct directory are shared
 * settings read during loading.
 */
package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DevXMLLoader {
	
	private DevXMLLoader() {
	}

	static DevXMLLoader _instance = new DevXMLLoader();
	
	public static DevXMLLoader getInstance() {
		return _instance;
	}

	/**
	 * Passed to handleIncludes only when getDevXML gets no merge file; a merge file replaces it
	 * with that file's own folder.
	 */
	private File extraImportDir = null;
	public void setImportDir(File importDir) {
		this.extraImportDir = importDir;
	}

	/**
	 * Static, so the last value set through any instance is what loadFile reads; it must be set
	 * before loadFile meets a source file that cannot be read.
	 */
	private static File defaultXmlStructInDir = null;
	public void setDefaultXmlStructInDir(File dir) {
		defaultXmlStructInDir = dir;
	}

	/**
	 * Merge runs before base, so attribute values rank source, then merge file, then base file:
	 * the base only fills what is still void after the merge.
	 */
	public YFCDocument getDevXML(File srcFile, File baseFile,
			File mergeWithFile) {
		YFCDocument srcDoc = YFCDocument.getDocumentForXMLFile(srcFile.getAbsolutePath());
		File importDir = extraImportDir;
		if (mergeWithFile != null) {
			YFCDocument origDoc = YFCDocument.getDocumentForXMLFile(mergeWithFile.getAbsolutePath());
			srcDoc = applyBaseTemplate(srcDoc, origDoc, true); // merge
			importDir = mergeWithFile.getParentFile();
		}
		File baseDir = null;
		if (baseFile != null) {
			YFCDocument baseDoc = YFCDocument.getDocumentForXMLFile(baseFile.getAbsolutePath());
			srcDoc = applyBaseTemplate(srcDoc, baseDoc, false); // Don't merge
			baseDir = baseFile.getParentFile();
		}
		// baseDir stays null without a base file, and importDir stays the configured extra import
		// dir without a merge file.
		DevXMLImporter.getInstance().handleIncludes(srcDoc.getDocumentElement(), srcFile.getParentFile(), false, baseDir, importDir);
		return srcDoc;
	}

	private static YFCDocument applyBaseTemplate(YFCDocument srcDoc,
			YFCDocument baseDoc, boolean isSimpleMerge) {
		applyBaseTemplate(srcDoc.getDocumentElement(), baseDoc.getDocumentElement(), isSimpleMerge);
		return srcDoc;
	}

	/**
	 * The source file is parsed when it exists, or whenever no import dir is given, falling back
	 * to the default struct dir by file name if unreadable. With an import dir and no source file,
	 * a same-named import file becomes the document itself instead of being merged in. If neither
	 * supplied a document, the final step parses the source path anyway.
	 */
	static YFCDocument loadFile(File srcFile, File baseDir, File importDir) {
		YFCDocument srcDoc = null;
		if (srcFile.exists() || importDir == null) {
			if (srcFile.canRead()) {// First time we read file, under it's original name.
				srcDoc = YFCDocument.getDocumentForXMLFile(srcFile.getAbsolutePath());
			} else {
				// not readable, so load it from the default xml struct dir instead
				String defaultSrcFilePath = defaultXmlStructInDir.getAbsolutePath()+File.separator+srcFile.getName();
				srcDoc = YFCDocument.getDocumentForXMLFile(defaultSrcFilePath);
			}
		}
		if (importDir != null) {
			File mergeWithFile = new File(importDir, srcFile.getName());
			if (mergeWithFile.exists()) {
				YFCDocument origDoc = YFCDocument.getDocumentForXMLFile(mergeWithFile.getAbsolutePath());
				if (srcDoc == null) {
					srcDoc = origDoc;
				} else {
					srcDoc = applyBaseTemplate(srcDoc, origDoc, true); // merge
				}
			}
		}
		if (baseDir != null) {
			File baseFile = new File(baseDir, srcFile.getName());
			if (baseFile.exists()) {
				YFCDocument baseDoc = YFCDocument.getDocumentForXMLFile(baseFile.getAbsolutePath());
				srcDoc = applyBaseTemplate(srcDoc, baseDoc, false); // Don't merge
			}
		}
		if (srcDoc == null) {
			srcDoc = YFCDocument.getDocumentForXMLFile(srcFile.getAbsolutePath());
		}
		return srcDoc;
	}

	/**
	 * Step 1 first replaces void source attributes with non-void base values, then adds base
	 * attributes the source lacks: all of them in a simple merge, otherwise only special ones.
	 * Example with isSimpleMerge false: source x="" and base x="1" y="2" DTDOccurrence="R" give
	 * x="1" DTDOccurrence="R", with y skipped.
	 */
	private static void applyBaseTemplate(YFCElement srcElem, YFCElement baseElem, boolean isSimpleMerge) {
		if (baseElem == null) {
			return;
		}
		// 1: Apply missing default attributes
		for (Iterator srcAttrNames = srcElem.getAttributes().keySet()
				.iterator(); srcAttrNames.hasNext();) {
			String attrName = (String) srcAttrNames.next();
			String srcVal = srcElem.getAttribute(attrName, null);
			String baseVal = baseElem.getAttribute(attrName, null);
			if (YFCCommon.isVoid(srcVal) && !YFCCommon.isVoid(baseVal)) {
				srcElem.setAttribute(attrName, baseVal);
			}
		}
		for (Iterator baseAttrNames = baseElem.getAttributes().keySet()
				.iterator(); baseAttrNames.hasNext();) {
			String attrName = (String) baseAttrNames.next();
			if (!isSimpleMerge && !isSpecialAttribute(attrName)) {
				continue;
			}
			if (!srcElem.hasAttribute(attrName) && baseElem.hasAttribute(attrName)) {
				srcElem.setAttribute(attrName, baseElem.getAttribute(attrName));
			}
		}
		// 2: Apply missing attribute definitions (and missing attributes within those definitions)
		YFCElement srcYFCDoc = srcElem.getChildElement("yfc:doc");
		YFCElement baseYFCDoc = baseElem.getChildElement("yfc:doc");
		if (srcYFCDoc == null) {
			if (baseYFCDoc != null) {
				// With no documentation in the source, the whole base yfc:doc block is copied in,
				// attributes and all.
				srcElem.importNode(baseYFCDoc);
			} // else no docs to compare
		} else {// source doc present
			if (baseYFCDoc != null) {
				// Merge base attributes
				copyMissingAttributes(baseYFCDoc, srcYFCDoc);
				// mergeWithExisting Element's description if missing
				mergeWithDescription(baseYFCDoc.getChildElement("Element"),
						srcYFCDoc.getChildElement("Element"), srcYFCDoc);
				// Now get Attributes
				YFCElement baseYFCAttributes = baseYFCDoc.getChildElement("Attributes");
				YFCElement srcYFCAttributes = srcYFCDoc.getChildElement("Attributes");
				if (baseYFCAttributes != null) {
					if (srcYFCAttributes == null) {
						srcYFCDoc.importNode(baseYFCAttributes);
					} else {//both non-null
						copyMissingAttributes(baseYFCAttributes, srcYFCAttributes);
						Map srcAttrMap = getAttributeMap(srcYFCAttributes);
						for (Iterator baseAttrChildren = baseYFCAttributes.getChildren(); baseAttrChildren.hasNext();) {
							YFCElement baseAttr = (YFCElement) baseAttrChildren.next();
							String attrName = baseAttr.getAttribute("Name");
							// This checks srcElem, the data element, not the Attributes list; when
							// the attribute exists there but has no definition in srcAttrMap,
							// srcAttr is null and mergeWithDescription imports the whole base
							// definition.
							if(srcElem.hasAttribute(attrName)) {
								YFCElement srcAttr = (YFCElement) srcAttrMap.get(attrName);
								mergeWithDescription(baseAttr, srcAttr, srcYFCAttributes);
							}
							// Note: we are not pulling in attribute definition, if not found in source
						} // for all base attributes
					} // else meaning both non-null
				} // baseYFCAttributes non-null
			}//both non-null 
		}
		// Includes yfc:doc, so a simple merge never imports a second yfc:doc from the base.
		Set<String> tagSet = new HashSet<String>();

		for (Iterator srcChildren = srcElem.getChildren(); srcChildren.hasNext();) {
			YFCElement srcChild = (YFCElement) srcChildren.next();
			String tagName = srcChild.getTagName();
			tagSet.add(tagName);
			if ("yfc:doc".equals(tagName)) {
				continue;
			} //merged above
			// Children are paired by tag name alone; when the base has no matching child, the null
			// guard at the top ends that branch.
			applyBaseTemplate(srcChild, baseElem.getChildElement(tagName), isSimpleMerge);
		}
		if (isSimpleMerge) {
			// Only a simple merge adds base children; every base child whose tag is absent from
			// the source is imported, even several sharing one tag.
			for (YFCElement baseChild : baseElem.getChildren()) {
				if (!tagSet.contains(baseChild.getTagName())) {
					srcElem.importNode(baseChild);
				}
			}
		}
	}

	/**
	 * Keys each Attribute definition by its Name in a sorted map; a repeated Name keeps the later
	 * element, and a void Name stops the whole merge with an exception.
	 */
	private static Map getAttributeMap(YFCElement eAttributes) {
		Map ret = new TreeMap();
		for (Iterator children = eAttributes.getChildren(); children.hasNext();) {
			YFCElement child = (YFCElement)children.next();
			String name = child.getAttribute("Name");
			if(YFCCommon.isVoid(name)) {
				throw new RuntimeException("Name attribute required for Attribute element");
			}
			ret.put(child.getAttribute("Name"), child);
		}
		return ret;
	}

	/**
	 * Only attributes absent from toElem are copied; unlike step 1 of applyBaseTemplate, a present
	 * but empty value is kept.
	 */
	private static void copyMissingAttributes(YFCElement fromElem,
			YFCElement toElem) {
		for (Iterator attrNames = fromElem.getAttributes().keySet().iterator(); attrNames
				.hasNext();) {
			String attrName = (String) attrNames.next();
			if (!toElem.hasAttribute(attrName) && fromElem.hasAttribute(attrName)) {
				toElem.setAttribute(attrName, fromElem.getAttribute(attrName));
			}
		}
	}

	/**
	 * Imports fromElem whole when toElem is missing; otherwise copies missing attributes, then
	 * handles Description the same way. Description content is copied node by node only when the
	 * target description has neither text nor child elements, so any existing target text wins.
	 */
	private static void mergeWithDescription(YFCElement fromElem,
			YFCElement toElem, YFCElement toParentElem) {
		if (fromElem == null) {
			return; // nothing to merge
		}
		if (toElem == null) {
			toParentElem.importNode(fromElem);
			return;
		}
		copyMissingAttributes(fromElem, toElem);
		YFCElement fromDesc = fromElem.getChildElement("Description");
		YFCElement toDesc = toElem.getChildElement("Description");
		if (fromDesc == null) {
			return;
		} // nothing to merge.
		if (toDesc == null) {
			toElem.importNode(fromDesc);
			return;
		}
		copyMissingAttributes(fromDesc, toDesc);
		// we have both from and target description.
		if (YFCCommon.isVoid(toDesc.getNodeValue())
				&& ! toDesc.getChildren().hasNext()) {
			// target description is blank, copy over the source one.
			for (YFCNode childNode = fromDesc.getFirstChild(); childNode != null; childNode = childNode
					.getNextSibling()) {
				toDesc.importNode(childNode);
			}
		}
	}

	/**
	 * Besides any name starting with yfc:, these attributes are copied from a base document even
	 * when it is not a simple merge.
	 */
	private static Set specialAttr = new HashSet(Arrays.asList(new String[]{
			"DTDOccurrence"
			, "IncludeXMLFileName"
			, "IncludeXMLChildNodes"
			, "IncludeXMLPath"
			, "GenerateSearchAttributes"
			, "RemoveDBHouseKeeping"
			, "IncludeQryType"
			, "QryTypeSupported"
			, "ComplexQuerySupported"
			, "xmlns"
	}));

	private static boolean isSpecialAttribute(String attrName) {
		if(attrName.startsWith("yfc:"))
			return true;
		return specialAttr.contains(attrName);
	}

	
}
