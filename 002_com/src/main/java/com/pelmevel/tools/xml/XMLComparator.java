/*
 * Compares two XML files element by element and writes the differences to four log files in an
 * output folder. main loads both documents and a configuration document, then compareElements
 * walks the two trees in step from their roots. The walk records missing elements, missing
 * attributes and differing attribute values into three static maps keyed by slash-separated paths,
 * using the shared static path string hierarchyLevel. Children are paired by keys built from each
 * child's name plus the values of the attributes the configuration lists for that name. writeToLog
 * then renders the maps; because the maps are never cleared, results of any earlier comparison in
 * the same process would remain.
 */
package com.pelmevel.tools.xml;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is used to compare two xml files. This generates the differences in the Elements/Attributes/Attribute Values in text files, the
 * combined one named Consolidated_XML_differences_&lt;time&gt;.log.
 * 
 */
public class XMLComparator {
  static YFCDocument file2Doc = null;
  static YFCDocument file1Doc = null;
  /**
   * Its root's children, named like data elements, list by attribute name which attributes
   * identify such an element.
   */
  static YFCDocument configXMLDoc = null;

  static FileWriter logWriter = null;

  /**
   * Path of the element being compared, such as "/Root/Item/"; compareElements extends it on entry
   * and restores it on exit.
   */
  static String hierarchyLevel = null;
  /**
   * Path of a missing element mapped to "File1" or "File2", naming the file it is absent from.
   */
  static Map colMissingElements = new HashMap();
  /**
   * Element path plus attribute name mapped to the file the attribute is absent from.
   */
  static Map colMissingAttributes = new HashMap();
  /**
   * " File1 " or " File2 " plus the attribute path, mapped to that file's value of the attribute.
   */
  static Map colDifferentAttributes = new HashMap();
  /**
   * Millisecond stamp shared by the three per-file log names.
   */
  static String comparisonTime = null;

  /**
   * @param argvs
   *          1st parameter - File 1 2nd parameter - File 2 <br>
   *          3rd parameter - XML node map XML File <br>
   *          4th parameter - Output folder path where the log should be generated
   */
  public static void main(String[] argvs) throws Exception {
    XMLComparator oComparator = new XMLComparator();
    // Exactly four arguments are required; otherwise usage is printed and the process exits with
    // status 0.
    if (argvs.length != 4) {
      System.out
          .println(" Usage : XMLComparator <File1 with full path> <File2 with full path> <Configuration File With Path> <log file path> ");
      System.out
          .println(" e.g. :  XMLComparator 'D:/temp/YFS_RESOURCE_PERMISSION1.xml' 'D:/temp/YFS_RESOURCE_PERMISSION2.xml' 'D:/temp/xmlnodemap.xml' 'D:/temp/' ");

      if (argvs.length > 4) {
        System.out.println(argvs[0] + ":" + argvs[1] + ":" + argvs[2] + ":" + argvs[3] + ":"
            + argvs.length);
      }
      System.out.println(" arguments length " + argvs.length);

      System.exit(0);
    }
    file1Doc = YFCDocument.getDocumentForXMLFile(argvs[0]);
    file2Doc = YFCDocument.getDocumentForXMLFile(argvs[1]);
    // A configuration that cannot be loaded is replaced by an empty "Dummy" root, so children are
    // then matched by node name alone.
    try {
      configXMLDoc = YFCDocument.getDocumentForXMLFile(argvs[2]);
    } catch (Exception e) {
      configXMLDoc = YFCDocument.createDocument("Dummy");
    }
    comparisonTime = String.valueOf(System.currentTimeMillis());
    // The folder is prefixed directly, so it must end with a path separator as in the usage
    // example; this name takes a fresh clock reading, so its stamp may differ from comparisonTime.
    logWriter = new FileWriter(argvs[3] + "Consolidated_XML_differences_"
        + String.valueOf(System.currentTimeMillis()) + ".log");
    // The root path starts as "/", so the root's own attributes are recorded under "/RootName/".
    hierarchyLevel = "/";
    compareElements(file1Doc.getDocumentElement(), file2Doc.getDocumentElement(), oComparator);
    // writeToLog closes its own three writers; the consolidated writer is closed here afterwards.
    writeToLog(oComparator, argvs);
    logWriter.close();
    System.exit(0);
  }

  /**
   * This method is used to write the differences into text files
   */
  private static void writeToLog(XMLComparator oComparator, String[] argvs) throws Exception {
    // File1_differences lists what file 1 lacks, File2_differences what file 2 lacks, and
    // File1_2_differences the attribute value differences.
    FileWriter logWriter1 = new FileWriter(argvs[3] + "File1_differences_" + comparisonTime
        + ".log");
    FileWriter logWriter2 = new FileWriter(argvs[3] + "File2_differences_" + comparisonTime
        + ".log");
    FileWriter logWriter12 = new FileWriter(argvs[3] + "File1_2_differences_" + comparisonTime
        + ".log");
    logWriter
        .write(" ---------------------------------------------------------------------------------- \n");
    logWriter
        .write(" Missing Elements Between Files printed in the format  [Missing Element Name : File] \n");
    logWriter1
        .write(" ---------------------------------------------------------------------------------- \n");
    logWriter2
        .write(" ---------------------------------------------------------------------------------- \n");
    logWriter1.write("***** ELEMENTS MISSING IN THIS FILE*****\n");
    logWriter2.write("***** ELEMENTS MISSING IN THIS FILE*****\n");
    // Missing element paths are written in alphabetical order.
    String[] arrayMissingElements = new String[colMissingElements.keySet().size()];
    colMissingElements.keySet().toArray(arrayMissingElements);
    Arrays.sort(arrayMissingElements);
    for (int i = 0; i < arrayMissingElements.length; i++) {
      String elementName = arrayMissingElements[i];
      String fileName = (String) colMissingElements.get(elementName);
      logWriter.write(elementName + " : " + fileName + "\n");
      // A value of "File1" means the element is absent from file 1, so it goes to that file's log;
      // any other value goes to the file 2 log.
      if (fileName.equalsIgnoreCase("File1")) {
        logWriter1.write(elementName + "\n");
      } else {
        logWriter2.write(elementName + "\n");
      }

    }
    logWriter
        .write(" ---------------------------------------------------------------------------------- \n");
    logWriter.write(" \n");
    logWriter
        .write(" Missing Attributes Between Files printed in the format  [Missing Attribute Name : File] \n");
    logWriter1
        .write(" ---------------------------------------------------------------------------------- \n");
    logWriter2
        .write(" ---------------------------------------------------------------------------------- \n");
    logWriter1.write("***** ATTRIBUTES MISSING IN THIS FILE*****\n");
    logWriter2.write("***** ATTRIBUTES MISSING IN THIS FILE*****\n");
    String[] arrayMissingAttributes = new String[colMissingAttributes.keySet().size()];
    colMissingAttributes.keySet().toArray(arrayMissingAttributes);
    Arrays.sort(arrayMissingAttributes);
    for (int i = 0; i < arrayMissingAttributes.length; i++) {

      String attributeName = arrayMissingAttributes[i];
      String fileName = (String) colMissingAttributes.get(attributeName);
      logWriter.write(attributeName + " : " + fileName + "\n");
      StringTokenizer oToken = new StringTokenizer(attributeName,
          "/");
      String lastToken = "";
      String parentNode = "";
      while (oToken.hasMoreTokens()) {
        parentNode = parentNode + lastToken;
        lastToken = oToken.nextToken();

      }
      if (fileName.equalsIgnoreCase("File1")) {
        logWriter1.write(attributeName + "\n");
      } else {
        logWriter2.write(attributeName + "\n");
      }
    }
    logWriter
        .write(" ---------------------------------------------------------------------------------- \n");
    logWriter.write(" \n");
    logWriter.write(" Attribute Value Differences Between Files in the format ");
    logWriter.write(" [File + Differing Attribute Name: Attribute Value]\n");
    // Value differences are written in HashMap order, unsorted, so a File1 entry and its File2
    // partner need not be adjacent.
    for (java.util.Iterator it3 = colDifferentAttributes.keySet().iterator(); it3.hasNext();) {
      String attributeName = (String) it3.next();
      String attributeValue = (String) colDifferentAttributes.get(attributeName);
      logWriter.write(attributeName + " : " + attributeValue + "\n");
      logWriter12.write(attributeName + " : " + attributeValue + "\n");

    }
    logWriter12.close();
    logWriter1.close();
    logWriter2.close();
  }

  /**
   * This method is used to compare two elements recursively for differing elements, attributes names and attribute values.
   */
  public static void compareElements(
      YFCElement element1,
      YFCElement element2,
      XMLComparator oComparator)
      throws Exception {
    Map element1Map = element1.getAttributes();
    Map element2Map = element2.getAttributes();
    // Saved so the path can be restored at the end; without the restore, later siblings would
    // carry this element's name in their paths.
    String parentLevel = hierarchyLevel;
    // Example: comparing <Item> under <Root> turns "/Root/" into "/Root/Item/", so its attribute
    // Id is recorded as "/Root/Item/Id".
    hierarchyLevel = hierarchyLevel + element1.getNodeName() + "/";
    /*
     * Getting all Attributes Of the Element
     */

    for (java.util.Iterator it = element1Map.keySet().iterator(); it.hasNext();) {
      String attribute = (String) (it.next());
      String attributeValue = (String) element1Map.get(attribute);
      // Values are compared exactly and case-sensitively; a difference stores two entries, keyed "
      // File1 /Root/Item/Id" and " File2 /Root/Item/Id".
      if (element2Map.containsKey(attribute)) {
        String attribute2Value = (String) element2Map.get(attribute);
        if (!attribute2Value.equals(attributeValue)) {
          colDifferentAttributes.put(" File1 " + hierarchyLevel + attribute, " [File1 Value = "
              + attributeValue + " ] ");
          colDifferentAttributes.put(" File2 " + hierarchyLevel + attribute, " [File2 Value = "
              + attribute2Value + " ] ");
        }
      } else {
        colMissingAttributes.put(hierarchyLevel + attribute, "File2");
      }
    }
    /*
     * Getting all Attributes Missing in 1st File
     */
    for (java.util.Iterator it1 = element2Map.keySet().iterator(); it1.hasNext();) {
      String attribute = (String) it1.next();
      String attributeValue = (String) element1Map.get(attribute);
      // Only attributes absent from element1 are recorded here; those present in both were handled
      // by the loop above.
      if (!element1Map.containsKey(attribute)) {
        colMissingAttributes.put(hierarchyLevel + attribute, "File1");
      }
    }

    // Both children maps use the same configuration, so equal keys identify corresponding
    // children.
    HashMap element1childMap = fillChildElementMapFromCurrentElement(element1,
        configXMLDoc);
    HashMap element2childMap = fillChildElementMapFromCurrentElement(element2,
        configXMLDoc);
    /*
     * Getting all Elements Missing in one of the Files
     */
    for (java.util.Iterator it2 = element1childMap.keySet().iterator(); it2.hasNext();) {
      // Keys are HashMaps compared by content, so the order of children within each file does not
      // affect matching.
      HashMap element1childKey = (HashMap) (it2.next());
      YFCElement element1child = (YFCElement) element1childMap.get(element1childKey);

      if (element2childMap.containsKey(element1childKey)) {
        YFCElement element2child = (YFCElement) element2childMap.get(element1childKey);
        compareElements(element1child, element2child, oComparator);
        // Removing each matched child leaves element2childMap holding only children with no
        // partner in element1.
        element2childMap.remove(element1childKey);
      } else {
        // Recorded under the child's path; several unmatched siblings with the same name collapse
        // into one entry, and their descendants are not visited.
        colMissingElements.put(hierarchyLevel + element1child.getNodeName(), "File2");
      }
    }
    for (java.util.Iterator it3 = element2childMap.keySet().iterator(); it3.hasNext();) {
      HashMap element2childKey = (HashMap) (it3.next());
      YFCElement element2child = (YFCElement) element2childMap.get(element2childKey);
      // These leftovers exist only in file 2, so they are recorded as missing from File1.
      colMissingElements.put(hierarchyLevel + element2child.getNodeName(), "File1");
    }
    hierarchyLevel = parentLevel;
  }

  /**
   * Maps each child of the element, keyed by its node name plus the values of the key attributes configured for it, to the child.
   */
  public static HashMap fillChildElementMapFromCurrentElement(
      YFCElement element,
      YFCDocument configXMLDoc) {
    HashMap inMap = new HashMap();
    for (Iterator it = element.getChildren(); it.hasNext();) {
      YFCElement elem = (YFCElement) it.next();
      // Node name and key values are stored as keys with empty values, so the map acts as a set;
      // attribute names are not in it, so which attribute supplied a value does not matter.
      HashMap elemPKMap = new HashMap();
      elemPKMap.put(elem.getNodeName(), "");
      // Only the attribute names of the configuration child are used, not their values. Example:
      // with <Item Id="" Type=""/> configured, <Item Id="7" Type="A"/> gets the key {Item, 7, A}.
      YFCElement entityElement = configXMLDoc.getDocumentElement().getChildElement(
          elem.getNodeName());
      // With no configuration entry the key is just the node name, so all same-named siblings
      // share one key.
      if (entityElement != null) {
        for (Iterator iter = entityElement.getAttributes().keySet().iterator(); iter.hasNext();) {
          String attributeName = (String) iter.next();
          if (elem.hasAttribute(attributeName)) {
            String attributeValue = elem.getAttribute(attributeName);
            elemPKMap.put(attributeValue, "");
          }
        }
      }
      // Children with equal keys overwrite one another, so only the last such child is kept and
      // compared.
      inMap.put(elemPKMap, elem);
    }
    return inMap;
  }
}
