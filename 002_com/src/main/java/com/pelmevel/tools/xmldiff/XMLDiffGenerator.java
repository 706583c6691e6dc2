/*
 * Compares XML files that have the same name in an old and a new directory, and writes the results
 * under an output directory, grouped into module subfolders. main first copies every XML of both
 * inputs into a last-run area. It then runs compare on each name found in both directories, and
 * copies names found in only one directory into deleted or added folders. compare flattens each
 * document into sorted path strings: one per attribute name plus one marker per element. When the
 * lists differ, it builds a diff document and an analysis document from the rows the Comparer
 * callback reports. An existing analysis file is merged with new findings rather than replaced, so
 * its entries carry over between runs.
 */
package com.pelmevel.tools.xmldiff;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.services.api.ApiInfo;
import com.pelmevel.interop.services.api.DefaultApiRepository;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDiffGenerator
{
	public static String ELEMENT = "Element";
	public static String SEP = ",";
	public static final String ADDED = "Added";
	public static final String DELETED = "Deleted";
	public static String CHANGE = "Change";
	public static final String XML_SEP = "/";
	public static final String XML_EQL = "=";
	public static String PARENT = "Parent Element";
	/**
	 * Names of subfolders created under the -outdir path; each one receives per-module folders
	 * from createAndGetModuleDir.
	 */
	private static String _DIFF_DOC_DIR = "XMLDiffDoc";
	private static String _DIFF_ANALYZE_DIR = "XMLDiffAnalyze";
	private static String _ADDED_DIR = "XMLAdded";
	private static String _DELETED_DIR = "XMLDeleted";
	private static String _LASTRUN_DIR = "LastRunXMLs";
	private static String _OLDXML_DIR = "OldXMLs";
	private static String _NEWXML_DIR = "NewXMLs";
	/**
	 * Set from -modlookup in main before any file is placed; it selects which branch of
	 * createAndGetModuleDir names the module folders.
	 */
	private static boolean _bLookUpModuleByFileName = false;
	/**
	 * API map fetched lazily on the first lookup by file name and reused for all later files.
	 */
	private static Map _mApiMap = null;
	/**
	 * Module ids taken from ModuleManager when the class loads; a derived module name not in this
	 * list becomes OTHERS.
	 */
	private static List _colModuleName = new ArrayList();
	/**
	 * Value of the -version option, written into the WhichVersion attributes of the analysis
	 * document.
	 */
	private static String version;
   static
   {
      Iterator i = ModuleManager.getInstance().moduleIterator();
      while (i.hasNext()) {
          _colModuleName.add(((Module) i.next()).getId());
      }
   }

   public static void main(String[] args) throws Exception
   {
      ArgumentParser parser = new ArgumentParser(args);
      Map options = parser.getOptions();
      String oldDirPath = (String) options.get("olddir");
      String newDirPath = (String) options.get("newdir");
      version = (String) options.get("version");
      String diffoutputdir = (String) options.get("outdir");
      String sModLookUp = (String) options.get("modlookup");
      // A missing olddir, newdir or outdir prints usage; printUsage exits the process itself.
      if(args == null || YFCCommon.isVoid(oldDirPath) ||
    		  YFCCommon.isVoid(newDirPath) || YFCCommon.isVoid(diffoutputdir)) {
    	  printUsage();
    	  System.exit(0);
    }

      try
      {
    	  if(!YFCCommon.isVoid(sModLookUp))  {
    		  // Lookup by file name is enabled only when Utils.isTrue accepts the given value;
    		  // otherwise the prefix rule applies.
    		  if(Utils.isTrue(sModLookUp)) {
    			  _bLookUpModuleByFileName = true;
    		  }
    	  }
        File f1 = new File(oldDirPath);
        File f2 = new File(newDirPath);
        File fOutDiffDocDir = makeDir(diffoutputdir + File.separator +_DIFF_DOC_DIR);
        File fOutDiffAnalizeDir = makeDir(diffoutputdir + File.separator +_DIFF_ANALYZE_DIR);
        File fOutAddedDir = makeDir(diffoutputdir + File.separator +_ADDED_DIR);
        File fOutDeletedDir = makeDir(diffoutputdir + File.separator +_DELETED_DIR);
        File fOutLastRunXMLDir = makeDir(diffoutputdir + File.separator +_LASTRUN_DIR);
        // Snapshots are copied before any comparison; each copy passes through copyFileToDir, so a
        // file that fails to parse is reported there and not copied.
        copyLastRunXMLs(f1,fOutLastRunXMLDir,_OLDXML_DIR);
        copyLastRunXMLs(f2,fOutLastRunXMLDir,_NEWXML_DIR);

        String[] s1 = f1.list();
        String[] s2 = f2.list();

        // Sorting fixes the processing order; membership is tested by hasValue, a linear scan, not
        // a binary search.
        Arrays.sort(s1);
        Arrays.sort(s2);

        //If File is in first list and not in second, then it is to be copied to deleted dir
        //If File is available in both then do a compare and find out the delta
        for (int idx = 0; idx < s1.length; idx++)
        {
          String sFileName = s1[idx];
          // hasValue ignores case, so names differing only in case count as present in both
          // directories.
          if (hasValue(s2, sFileName))
          {
            try {
				File fFile1 = new File(oldDirPath + File.separator + sFileName);
				File fFile2 = new File(newDirPath + File.separator + sFileName);
				// Only regular files ending in .xml in both directories are compared;
				// subdirectories and other files are skipped without a message.
				if(!(fFile1.isFile() && fFile2.isFile() && sFileName.endsWith(".xml"))) {
					continue;
				}
				compare(fFile1,fFile2,fOutDiffDocDir, fOutDiffAnalizeDir, sFileName);
            } catch (Exception e) {
            	System.out.println("Comparison failed for the file" + oldDirPath + sFileName + "::" + newDirPath + sFileName);
            	e.printStackTrace();
            }
          }
          else {
      		String sFileName2 = oldDirPath + File.separator + sFileName;
      		File fDeletedFile = new File(sFileName2);
      		if(!(fDeletedFile.isFile() && sFileName.endsWith(".xml"))) {
      			continue;
      		}

      		// A name present only in the old directory is copied to the deleted folder under its
      		// module.
      		copyFileToDir(fDeletedFile, createAndGetModuleDir(fOutDeletedDir,sFileName));
          }
        }
        // Second pass: names also present in the old directory were handled above, so only names
        // unique to the new directory are copied to the added folder.
        for (int idx = 0; idx < s2.length; idx++) {
              String sFileName = s2[idx];
              if (hasValue(s1, sFileName)) {
            	continue;
              }
          		String sFileName2 = newDirPath + File.separator + sFileName;
          		File fAddedFile = new File(sFileName2);
          		if(!(fAddedFile.isFile() && sFileName.endsWith(".xml"))) {
          			continue;
          		}

          		copyFileToDir(fAddedFile, createAndGetModuleDir(fOutAddedDir,sFileName));
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      System.exit(0);

   }

	private static void printUsage() {
		System.out.println("Usage:");
        System.out.println("         java com.pelmevel.tools.xmldiff.XMLDiffGenerator <options>");
        System.out.println("         Options: -");
        System.out.println("         -olddir <directory path>     : Directory of old version");
        System.out.println("         -newdir <directory path>     : Directory of new version");
        System.out.println("         -outdir <directory path>     : Directory of output");
        System.out.println("         -modlookup Y|N           : Look up module by filename? Y/N  Default:N");
		System.exit(0);
	}

	/**
	 * Copies each regular .xml file directly inside f into the sSubDirName folder of the last-run
	 * area, within its module subfolder; subdirectories of f are not descended into.
	 */
	private static void copyLastRunXMLs(File f, File fOutLastRunXMLDir, String sSubDirName) {
		String[] sArr = f.list();
		File fOutLastRunWithSubDir = new File (fOutLastRunXMLDir.getAbsolutePath() + File.separator + sSubDirName);
		System.out.println("Copying files into "+ fOutLastRunWithSubDir.getAbsolutePath() );

		for (int i =0; i < sArr.length; i++) {
		    String sFileName = sArr[i];
		    File fFile = new File(f.getAbsolutePath() + File.separator + sFileName);
		    if(fFile.isFile() && sFileName.endsWith(".xml")) {
		    	copyFileToDir(fFile, createAndGetModuleDir(fOutLastRunWithSubDir,sFileName));
		    }
		}
	}

	/**
	 * Creates the directory and its parents if absent, and returns the File whether or not
	 * creation succeeded; errors are only printed.
	 */
	private static File makeDir(String sDirName) {
		File fDir = new File(sDirName);
		try {
			if(!fDir.exists()){
				fDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fDir;
	}

	/**
	 * Derives the module folder from a file name and creates it under fDir. Without lookup, the
	 * first three characters are used: "YFSGetOrderList.xml" gives YFS, mapped to OMP; YIF or YFX
	 * map to YCP; any prefix not among the module ids becomes OTHERS. The name must have at least
	 * three characters.
	 */
	private static File createAndGetModuleDir(File fDir, String sFileName) {
		String sModule = null;
    	  if(!_bLookUpModuleByFileName) {
				sModule = sFileName.substring(0,3);
				if(sFileName.startsWith("YFS")) {
					sModule = "OMP";
				}
				else if(sFileName.startsWith("YIF") || sFileName.startsWith("YFX")) {
					sModule = "YCP";
				}
				if(!_colModuleName.contains(sModule)) {
					sModule = "OTHERS";
				}
    	  } else
    	  {
    		// The API map is cached once fetched; while it stays null, each call retries the fetch
    		// and falls through to OTHERS.
    		if(_mApiMap == null) {
    			_mApiMap = DefaultApiRepository.getApiMap();
    		}
    		if(_mApiMap != null) {
    			// The key is the name without its last extension, e.g. "getOrderList.xml" gives
    			// "getOrderList"; the name must contain a dot.
    			String sTempFileName = sFileName.substring(0,sFileName.lastIndexOf("."));
    			ApiInfo oApiInfo = (ApiInfo) _mApiMap.get(sTempFileName);
    			if(oApiInfo != null) {
    				String sClassName = oApiInfo.getClassName();
    				// The module is taken from characters 11 to 13 of the API class name,
    				// upper-cased, so the class name needs at least 14 characters.
    				sModule = sClassName.substring(11,14);
    				sModule = sModule.toUpperCase();
    			}
    		}
    		if(YFCCommon.isVoid(sModule) || !_colModuleName.contains(sModule)) {
    			sModule = "OTHERS";
    		}
    	  }
			File fTemp = new File(fDir.getAbsolutePath(),sModule);
			if(!fTemp.exists()) {
				fTemp.mkdirs();
			}
			return fTemp;
	}
	
   /**
    * Returns true when the flattened lists are equal, and then writes nothing. Otherwise it writes
    * a diff file and an analysis file, named after sFileName, into the module folders of the two
    * output directories, and returns false.
    */
   public static boolean compare(File fFile1, File fFile2, File fOutDiffDocDir, File fOutDiffAnalizeDir, String sFileName)
       throws Exception
   {
      // Creating lists
      List list1 = getListFromInputStream(new FileReader(fFile1));
      List list2 = getListFromInputStream(new FileReader(fFile2));
      boolean noChanges = true;

      // After sorting, only the collection of path strings matters, not the order of attributes or
      // sibling elements in either file.
      Collections.sort(list1);
      Collections.sort(list2);

      Comparer comparer = new Comparer();
      StringComparerCallback callback = new StringComparerCallback();

      if (!comparer.compare(list1, list2, callback)) {

    	noChanges = false;
        String sDiffDocFileName = createAndGetModuleDir(fOutDiffDocDir,sFileName).getAbsolutePath() + File.separator +sFileName;
        // The analysis file gets an "analyze_" prefix so it can sit beside other outputs under the
        // same module folder.
        String sDiffAnalyzeFileName = createAndGetModuleDir(fOutDiffAnalizeDir,sFileName).getAbsolutePath() + File.separator + "analyze_"+sFileName;
        List insertedRows = callback.getInserted();
        List deletedRows = callback.getDeleted();
        // The old file is parsed again only to read its root tag, which names the diff document
        // root and the matching child of the analysis root.
        YFCDocument doc = YFCDocument.parse(new FileReader(fFile1));
        YFCElement elem = doc.getDocumentElement();
        String rootName = elem.getNodeName();

        YFCDocument diffDoc = YFCDocument.createDocument(rootName);
        YFCElement diffRoot = diffDoc.getDocumentElement();
        YFCDocument analyzeDoc = createAnalyzeDoc();
        YFCElement analyzeRoot = analyzeDoc.getDocumentElement();
        YFCElement analyzeDiffElem = analyzeRoot.createChild(diffRoot.getTagName());

        // Added rows are applied first, so if one path occurs in both lists, the Deleted pass
        // overwrites that attribute's value in the diff document.
        makeDiffXML(analyzeDiffElem, diffRoot, insertedRows, ADDED);
        makeDiffXML(analyzeDiffElem, diffRoot, deletedRows, DELETED);

        PrintWriter pwDiff = new PrintWriter(new FileWriter(sDiffDocFileName));

        diffDoc.serialize(pwDiff,true);

        boolean bOldAnalyzeFileFound = false;
        YFCDocument oldAnalyzeDoc = null;
        File oldAnalyzeFile = new File(sDiffAnalyzeFileName);
        // An analysis file from an earlier run is kept as the base, and only elements and
        // attributes it lacks are imported, so values already filled in there, such as Comment or
        // BCProvided, are kept.
        if (oldAnalyzeFile.exists()) {
	        oldAnalyzeDoc = YFCDocument.parse(new FileReader(oldAnalyzeFile));
        	YFCElement oldAnalyzeRoot = oldAnalyzeDoc.getDocumentElement();
        	// Completed keeps its recorded value unless the merge imports something, which resets
        	// it to false.
        	boolean bOldCompleted = oldAnalyzeRoot.getBooleanAttribute("Completed");
        	bOldCompleted = addNewInfoRecursively(oldAnalyzeRoot,analyzeRoot,bOldCompleted);
        	oldAnalyzeRoot.setAttribute("Completed", bOldCompleted);
        	bOldAnalyzeFileFound = true;
        }

        // The old analysis file must be parsed above before this FileWriter opens the same path,
        // because opening the writer truncates the file.
        PrintWriter pwAnalyze = new PrintWriter(new FileWriter(sDiffAnalyzeFileName));
        if(bOldAnalyzeFileFound) {
            oldAnalyzeDoc.serialize(pwAnalyze,true);
        }else {
        	analyzeDoc.serialize(pwAnalyze,true);
        }

		try {
	        // Both writers are flushed and closed only after both documents are serialized;
	        // failures while closing are only printed.
	        pwDiff.flush();
	        pwDiff.close();

	        pwAnalyze.flush();
	        pwAnalyze.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
      }
      return noChanges;
   }

	/**
	 * Builds a fresh analysis skeleton: Completed is false, and there are single API, UserExit and
	 * Event entries with an empty Name. compare then appends a child named after the compared
	 * root.
	 */
	private static YFCDocument createAnalyzeDoc() {
		YFCDocument analyzeDoc = YFCDocument.createDocument("Diffs");
		YFCElement analyzeRoot = analyzeDoc.getDocumentElement();
		analyzeRoot.setAttribute("Completed", false); // Is entire diff analysis done?
		YFCElement apisElem = analyzeRoot.createChild("APIs");
		YFCElement apiElem = apisElem.createChild("API");
		apiElem.setAttribute("Name", "");
		YFCElement uesElem = analyzeRoot.createChild("UserExits");
		YFCElement ueElem = uesElem.createChild("UserExit");
		ueElem.setAttribute("Name", "");
		YFCElement eventsElem = analyzeRoot.createChild("Events");
		YFCElement eventElem = eventsElem.createChild("Event");
		eventElem.setAttribute("Name", "");
		return analyzeDoc;
	}

	/**
	 * Each new child is matched to the first old child with the same tag name, so repeated sibling
	 * tags all merge into that first one. Unmatched children are imported whole and clear the
	 * completed flag. Matched Attributes elements go to mergeNewAttributes; other matches recurse.
	 */
	private static boolean addNewInfoRecursively(YFCElement oldElems, YFCElement newElems, boolean bOldCompleted) {
		boolean bFound = false;
		for (Iterator i=newElems.getChildren();i.hasNext();) {
			YFCElement newElem = (YFCElement)i.next();
			YFCElement oldElem = null;
			bFound=false;
			for (Iterator oldIt=oldElems.getChildren();oldIt.hasNext();) {
				oldElem = (YFCElement)oldIt.next();
				if(YFCCommon.equals(newElem.getTagName(), oldElem.getTagName())) {
					bFound = true;
					break;
				}
			}
			if(!bFound) {
				oldElems.importNode(newElem);
				bOldCompleted = false;
			}else {
				if (YFCCommon.equals(newElem.getTagName(),"Attributes")) {
					bOldCompleted = mergeNewAttributes(oldElem,newElem,bOldCompleted);
				}else {
					bOldCompleted = addNewInfoRecursively(oldElem, newElem, bOldCompleted);
				}
			}
		}
		return bOldCompleted;
	}

	/**
	 * Imports each new Attribute whose Name occurs in no old Attribute, clearing the completed
	 * flag. An existing Attribute with the same Name is left untouched, including its Change and
	 * WhichVersion values.
	 */
	private static boolean mergeNewAttributes (YFCElement oldElem, YFCElement newElem, boolean bOldCompleted) {
		YFCNodeList nlOldDiffs = oldElem.getElementsByTagName("Attribute");
		YFCNodeList nlNewDiffs = newElem.getElementsByTagName("Attribute");
		for (int i=0;i<nlNewDiffs.getLength();i++) {
			YFCElement diffElem = (YFCElement)nlNewDiffs.item(i);
			String sNewVal = diffElem.getAttribute("Name");
			boolean bFound = false;
			for (int j = 0;j < nlOldDiffs.getLength(); j++) {
				YFCElement diffOldElem = (YFCElement)nlOldDiffs.item(j);
				if(YFCCommon.equals(sNewVal, diffOldElem.getAttribute("Name"))) {
					bFound = true;
					break;
				}
			}
			if(!bFound) {
				oldElem.importNode(diffElem);
				bOldCompleted = false;
			}
		}
		return bOldCompleted;
	}

	/**
	 * Each row such as "/OrderLine/ItemID=''" yields the outer tag "/OrderLine" and the attribute
	 * ItemID. The diff document gets that attribute set to changeType on the element at the path.
	 * The analysis document gets either an element-level ElementChanged or an Attribute entry
	 * under the element's Attributes child.
	 */
	static void makeDiffXML(YFCElement analyzeDiffElem, YFCElement diffRoot, List l, String changeType)
	   {
	      String outertag = "";
	      String oldoutertag = "";
	      String newtag = "";
	      String sAttr = "";
	      for (Iterator i = l.iterator(); i.hasNext();)
	      {
		        newtag = (String) i.next();
		        outertag = getOuterTag(newtag);
	        	sAttr = getAttrName(newtag);
	        	YFCElement tempElem = getElement(diffRoot, outertag);
				// Once the element carries ElementChanged, from this pass or an earlier one, its
				// attribute rows get an empty value, so only the element shows the change type.
				if(tempElem.hasAttribute("ElementChanged")) {
					tempElem.setAttribute(sAttr, "");
				}else {
					tempElem.setAttribute(sAttr, changeType);
				}
		        
				YFCElement tempAnalyzeElem = getElement(analyzeDiffElem,outertag);
				tempAnalyzeElem.setAttribute("Comment", "");
				if(YFCCommon.equals(sAttr, "ElementChanged")) {
					tempAnalyzeElem.setAttribute("ElementChanged", changeType);
					tempAnalyzeElem.setAttribute("BCProvided", "");
					tempAnalyzeElem.setAttribute("WhichVersion", version);
				}else {
			        // The Attributes container is fetched or created once per element, and later
			        // rows for the same element append to it.
			        YFCElement attrsElem = tempAnalyzeElem.getChildElement("Attributes",true);
			        YFCElement attrElem = attrsElem.createChild("Attribute");
			        attrElem.setAttribute("Name", sAttr);
			        attrElem.setAttribute("Comment", "");
			        attrElem.setAttribute("BCProvided", "");
			        attrElem.setAttribute("WhichVersion", version);
					// Change is recorded per attribute only when the element as a whole was not
					// marked changed.
					if(!tempAnalyzeElem.hasAttribute("ElementChanged")){
				        attrElem.setAttribute("Change", changeType);
					}
					attrElem.setAttribute("WhichVersion", version);
				}
	        }
	   }

   /**
    * Root rows carry the root name without a leading slash, e.g. "Order/Status=''". getNodeValue
    * on an element is null under DOM, so the root marker reads "Order/AAAElementChanged=null".
    * Descendant rows start with "/" and omit the root name.
    */
   static List getListFromInputStream(Reader reader) throws Exception
   {
      //Read the input stream
      Document doc =YFCDocument.parse(reader).getDocument();
      Element root = doc.getDocumentElement();
      List retVal = new ArrayList();
      NamedNodeMap nm = root.getAttributes();
      int len = nm.getLength();
      for (int j = 0; j < len; j++) {
		  String name = nm.item(j).getNodeName();
		  String value = nm.item(j).getNodeValue();
		  value = checkNumber(value);
		  value = value.trim();
		  // The row holds the path and attribute name with a fixed '' value, so files that differ
		  // only in attribute values produce equal lists.
		  retVal.add(root.getNodeName() + "/" + name + "=''");
	  }
      // One marker row per element lets an added or removed element appear as its own row. After
      // sorting, the AAA prefix places it before rows for sibling attributes whose names sort
      // after "AAA".
      retVal.add(root.getNodeName()+"/AAAElementChanged="+root.getNodeValue());
      fillListWith("", root, retVal);
      return retVal;
   }

   /**
    * Walks child elements depth first, adding to prefix the element names below the root; text,
    * comment and other non-element nodes add nothing.
    */
   static void fillListWith(String prefix, Element parent, List list) throws
       Exception
   {
      NodeList nl = parent.getChildNodes();
      for (int i = 0; i < nl.getLength(); i++)
      {
	   	Node n = nl.item(i);
        if (n.getNodeType() == Node.ELEMENT_NODE) {
          Element child = (Element) n;
          String elementName = child.getNodeName();
	      String childPrefix = prefix+"/"+elementName;
		  NamedNodeMap nm = child.getAttributes();
		  int len = nm.getLength();
		  for(int j=0; j<len; j++)
		  {
			  String name = nm.item(j).getNodeName();
			  String value = nm.item(j).getNodeValue();
			  value = checkNumber(value);
			  value = value.trim();
			  list.add(childPrefix + "/" + name + "=''");
			}
			  list.add(childPrefix+"/AAAElementChanged="+child.getNodeValue());
	      fillListWith(childPrefix, child, list);
       }
     }
   }


   /**
    * Numeric strings come back in Double's canonical form, so "5" and "5.00" both become "5.0";
    * anything that fails to parse is returned unchanged.
    */
   static String checkNumber(String value) {
	   try {
		   Double d = new Double(value);
		   return d.toString();
	   } catch (Exception ex) {
		   return value;
	   }
   }

   /**
    * Linear scan that ignores case, e.g. "a.xml" matches "A.XML".
    */
   private static boolean hasValue(String[] sa, String val) {
		for (int i = 0; i < sa.length; i++) {
			if(val.equalsIgnoreCase(sa[i])) return true;
		}
		return false;
   }
	  /**
	   * Keeps everything before the last slash: "/OrderLine/ItemID=''" gives "/OrderLine", and the
	   * root row "Order/Status=''" gives "Order".
	   */
	  private static String getOuterTag(String s){
		  return s.substring(0,s.lastIndexOf(XML_SEP));
	  }

	  /**
	   * Takes the text between the last slash before the last "=" and that "=";
	   * "/OrderLine/ItemID=''" gives "ItemID", and the marker name is mapped to ElementChanged.
	   */
	  private static String getAttrName(String s) {
		  int toIndex = s.lastIndexOf(XML_EQL);
		  int fromIndex = s.substring(0,toIndex).lastIndexOf(XML_SEP)+1;
		  String sRetVal = s.substring(fromIndex,toIndex);
		  if(YFCCommon.equals(sRetVal, "AAAElementChanged")) {
			  sRetVal = "ElementChanged";
		  }
		  return sRetVal;
	  }
	  private static YFCElement getElement(YFCElement root, String sOuterTag) {
			// Paths with a leading slash are walked segment by segment from root with
			// getChildElement(name, true), which must return an element for each segment. Equal
			// sibling names resolve to one element. A root-level tag that differs from root's own
			// tag is recorded as RootTagNameChangedTo.
			if(sOuterTag.startsWith(XML_SEP)) {
				StringTokenizer oSTok = new StringTokenizer(sOuterTag,XML_SEP);
				YFCElement oTempElem = null;
				if(oSTok.hasMoreTokens()) {
					oTempElem = root.getChildElement(oSTok.nextToken(), true);
				}
				while(oSTok.hasMoreTokens()) {
					String sElemName = oSTok.nextToken();
					// A segment holding "=" is cut before it, so only the element name is used.
					if(sElemName.indexOf(XML_EQL) > 0)  {
						sElemName = sElemName.substring(0,sElemName.indexOf(XML_EQL));
					}
					oTempElem = oTempElem.getChildElement(sElemName,true);
				}
				return oTempElem;
			}else {
				if (!YFCCommon.equals(sOuterTag,root.getTagName())) {
					root.setAttribute("RootTagNameChangedTo", sOuterTag);
				}
				return root;
			}
		}
	/**
	 * Parses the file and writes it back through the serializer, so the copy is a re-serialized
	 * document, not a byte copy. Directories are copied recursively; any failure, including a
	 * parse error, is printed and the copy skipped.
	 */
	private static void copyFileToDir(File f,File dir){
		try
		{
			if(f.isFile() && dir.isDirectory()){
				FileReader reader = new FileReader(f);
				YFCDocument oDoc = YFCDocument.parse(reader);
				reader.close();
				File newFile = new File(dir,f.getName());
				FileWriter writer = new FileWriter(newFile);
				oDoc.serialize(writer,true);
				writer.close();
			}else if(f.isDirectory()){
				File newDir = new File(dir,f.getName());
				newDir.mkdir();
				File[] files = f.listFiles();
				for(int i=0;i<files.length;i++){
					copyFileToDir(files[i],newDir);
				}
			}else{
				System.out.println("Cannot Copy " + f.getName() + " to " + dir.getAbsolutePath());
			}
		}catch(Exception e){
			System.out.println("Could not Copy file " + f.getName() + " to " 
					+ dir.getAbsolutePath()+":"+e.getMessage());
		}
	}

}
