package com.pelmevel.ycp.rcp.backend;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Utility to generate a Differential XML.
 */
public class YRCDifferentialXMLGenerator
{
    private static final String FILTER_XML_PATH = "/com/pelmevel/ycp/rcp/backend/yrc_update_filter.xml";
    private static final String PATTERN = "pattern";
    
    private static XPath xpath = null;
    private static YFCLogCategory cat = YFCLogCategory.instance(YRCDifferentialXMLGenerator.class);
    private static String FILTER_DIRS_REGEX = "(.*jre/.*)";// default
    private static String FILTER_FILES_REGEX = "(.eclipseproduct)";// default
          
    /*
     * Loads the exclusion filter from yrc_update_filter.xml as a resource
     * from the same package.
     */
    static {
        XPathFactory factory = XPathFactory.newInstance();
        xpath = factory.newXPath();
        InputStream stream = YRCDifferentialXMLGenerator.class
                .getResourceAsStream(FILTER_XML_PATH);
        if (stream != null) {
            try {                
                YFCDocument filterXML = YFCDocument.parse(stream);
                try {
                    FILTER_DIRS_REGEX = getFilterPattern(filterXML,
                            "/Filter/Exclusion/Dirs/Dir");
                } catch (XPathExpressionException e) {
                    cat.error(G11N.getString("resources/afc","error while parsing xpath from file:{1}",new String[]{FILTER_XML_PATH}),e);
                }
                try {
                    FILTER_FILES_REGEX = getFilterPattern(filterXML,
                            "/Filter/Exclusion/Files/File");
                } catch (XPathExpressionException e) {
                    cat.error(G11N.getString("resources/afc","error while parsing xpath from file:{1}", new String[]{FILTER_XML_PATH}),e);
                }
            } catch (Exception e) {
                cat.error(G11N.getString("resources/afc","error while parsing xml :{1}",new String[]{FILTER_XML_PATH}),e);
            }
        } else {
        	cat.error(G11N.getString("resources/afc","file not found:{1}",new String[]{FILTER_XML_PATH}));
        }
    }

    /**
     * Joins the "pattern" attribute of every matching node into "(p1)|(p2)|". The trailing "|"
     * adds an empty alternative, which only matches an empty string; callers skip void names, so
     * it has no effect. With no matching nodes the result is "", which matches nothing that
     * callers pass in.
     */
    private static String getFilterPattern(YFCDocument doc, String sourceXPath)
            throws XPathExpressionException {
        StringBuffer sbf = new StringBuffer();
        // The shared static XPath instance is not thread-safe; concurrent callers of this class
        // share it.
        NodeList filesList = (NodeList) xpath.evaluate(sourceXPath, doc
                .getDocument().getDocumentElement(), XPathConstants.NODESET);
        for (int i = 0; i < filesList.getLength(); i++) {
            sbf.append("(");
            sbf.append(((Element) filesList.item(i)).getAttribute(PATTERN));
            sbf.append(")|");
        }
        return sbf.toString();
    }

    public static void main(String[] args) {
        String pattern = "(.*jre/.*)|(.*org.eclipse.*)|";
        String[] matches = { "/jre/licence.txt", "plugins/org.eclipse.ui.jar" };
        for (int i = 0; i < matches.length; i++) {
            System.out.println(matches[i] + ":" + matches[i].matches(pattern));
        }
        main1(args);
    }

    /**
     * Constructs a differential XML using the timestamps of the two documents
     * passed to it. The differential XML contains the files of the parent
     * whose timestamps differ in the child or which are missing in the child,
     * leaving out filtered files and files in filtered directories.
     * 
     * @param parentDoc
     *            . Parent version of the directory.
     * @param childDoc
     *            . Current version of the directory.
     * @param genAbsoluteDiff
     *            not used
     * @return the differential XML as an element, or null if the root
     *         elements differ
     */
    public static Element getDifferentialXML(Document parentDoc,
            Document childDoc, boolean genAbsoluteDiff) {
        // The root comparison comes after the copy, so a mismatch discards the work already done
        // and returns null; callers must handle null.
        Element sourceElement = parentDoc.getDocumentElement();
        Element targetElement = childDoc.getDocumentElement();
        // The differential tree starts as a full copy of the parent's children, and files are then
        // removed from it, so anything not explicitly pruned stays in the result.
        Element differentialElement = YFCDocument.createDocument(
                "Directory").getDocument()
                .getDocumentElement();
        // copy the root node from source xml to target
        copyElement(differentialElement, sourceElement);
        /*
         * if the elements are not same then return null
         */
        if (!targetElement.getNodeName().equals(sourceElement.getNodeName())) {
            return null;
        }
        ArrayList sourceFilesPathList = new ArrayList();
        ArrayList sourceFilesXPathList = new ArrayList();
        ArrayList targetFilesPathList = new ArrayList();
        ArrayList targetFilesXPathList = new ArrayList();
        /*
         * Update the xpath lists from the base xml so the elements from
         * base are extracted.
         */
        updateFilesXPathListFromElement(sourceElement,
                sourceFilesXPathList, sourceFilesPathList, new String(),
                new String());
        /*
         * Update the xpath list from the child xml so the elements from child
         * extracted.
         */
        updateFilesXPathListFromElement(targetElement, targetFilesXPathList,
                targetFilesPathList, new String(), new String());
        /*
         * prune the differential xml using the files of the base xml.
         */
        return updateDifferentialXMLFromTargetElement(differentialElement,
                targetElement, targetFilesXPathList, sourceFilesXPathList,
                sourceFilesPathList);
    }

    /**
     * Utility method to remove from <code>differentialElement</code> the files
     * that are unchanged in <code>targetElement</code> or that are filtered.
     */
    private static Element updateDifferentialXMLFromTargetElement(
            Element differentialElement, Element targetElement,
            ArrayList targetFilesXPathList, ArrayList sourceFilesXPathList,
            ArrayList sourceFilesPathList) {

        // Index i lines up sourceFilesXPathList with sourceFilesPathList because both are filled
        // together, one entry per leaf file.
        for (int i = 0; i < sourceFilesXPathList.size(); i++) {

            String sourceXPath = (String) sourceFilesXPathList.get(i);
            Element targetChildElement = null;
            Element sourceChildElement = null;
            try {
                // Only the first target match is compared; duplicate file names under one
                // directory collapse onto the same XPath.
                NodeList nodeList = (NodeList) xpath.evaluate(sourceXPath,
                        targetElement, XPathConstants.NODESET);

                if (nodeList.getLength() > 0)
                    targetChildElement = (Element) nodeList.item(0);
                xpath.reset();
            } catch (XPathExpressionException e) {
                cat.error(e);
            }

            try {
                // The node may already be gone if an earlier entry with the same XPath removed it;
                // a null here would fail in getAttribute.
                sourceChildElement = (Element) xpath.evaluate(sourceXPath,
                        differentialElement, XPathConstants.NODE);
                if (targetChildElement != null) {
                    String sourceTime = sourceChildElement
                            .getAttribute("time");
                    String targetTime = targetChildElement
                            .getAttribute("time");
                    String fileName = targetChildElement
                            .getAttribute("name");
                    // a changed, unfiltered file stays unless it is in a
                    // filtered directory; otherwise it is removed from the
                    // differential xml
                    if (!targetTime.equals(sourceTime)
                            && !isFilteredFile(fileName)) {
                        checkForFilteredDir(differentialElement,
                                sourceFilesPathList, i, sourceXPath,
                                sourceChildElement);
                    } else {
                        removeElement(sourceChildElement);
                    }
                } else {
                    checkForFilteredDir(differentialElement,
                            sourceFilesPathList, i, sourceXPath,
                            sourceChildElement);
                }
            } catch (XPathExpressionException e) {
                cat.error(e);
            }
        }
        return differentialElement;
    }

    /*
     * checks whether file is one of the filtered Files.
     */
    private static boolean isFilteredFile(String fileName) {
        // Whole-string match via String.matches, so a pattern must cover the entire file name, not
        // a substring.
        return YFCObject.isVoid(fileName) ? false : fileName
                .matches(FILTER_FILES_REGEX);
    }

    /*
     * Removes the file from the differential xml if it is in a filtered
     * directory.
     */
    private static void checkForFilteredDir(Element differentialElement,
            ArrayList sourceFilesPathList, int i, String sourceXPath,
            Element sourceChildElement) {
        // filePath is slash-joined from the root's name, e.g. "root/jre/lib/rt.jar", which matches
        // the default "(.*jre/.*)".
        String filePath = (String) sourceFilesPathList.get(i);
        if (isFileInFilteredDir(filePath)) {
            try {
                // Evaluated again against the differential tree rather than using the passed
                // element, so this reflects any earlier removals.
                sourceChildElement = (Element) xpath.evaluate(sourceXPath,
                        differentialElement, XPathConstants.NODE);
                if (sourceChildElement != null) {
                    removeElement(sourceChildElement);
                }
            } catch (XPathExpressionException e) {
                cat.error(e);
            }
        }
    }

    /**
     * Utility method to check whether the given path is in one of the
     * filtered directories.
     * 
     * @param dirName
     *            path of the file
     * @return true or false
     */
    private static boolean isFileInFilteredDir(String dirName) {
        return YFCObject.isVoid(dirName) ? false : dirName
                .matches(FILTER_DIRS_REGEX);
    }

    /**
     * Utility method to remove the <Code>Element</Code> from its parent
     * <Code>Element</Code>. If the parent Element is empty then remove the
     * parent element.
     * 
     * @param element
     */
    private static void removeElement(Element element) {
        Element parentElement = null;
        // Stops at the document element, whose parent is the Document, so the root is never
        // removed even when it ends up empty.
        if(element.getParentNode() instanceof Element){
            parentElement = (Element)element.getParentNode();
        }
        if (parentElement == null)
            return;
        parentElement.removeChild(element);
        /*
         * Remove the parent if it does not have any child elements in it.
         */
        if (!getChildren(parentElement).hasNext()) {
            removeElement(parentElement);
        }
    }

    /**
     * Util method to copy the name attribute and child elements from
     * <code>sourceElement</code> to <code>targetElement</code>. This does not
     * make a full copy - rather than to be used for adding a subtree
     * incrementally.
     * 
     * @param targetElement
     * @param sourceElement
     */
    private static void copyElement(Element targetElement, Element sourceElement) {
        /*
         * Copy the name and the child elements only if the source has
         * children.
         */
        if (sourceElement.hasChildNodes()) {
            targetElement.setAttribute("name", sourceElement
                    .getAttribute("name"));
            Iterator itr = getChildren(sourceElement);
            while (itr.hasNext()) {
                importElement(targetElement, (Element) itr.next());
            }
        }
    }

    /**
     * Utility method to populate the <code>filesXPathList</code> and <code>filesPathList</code>
     * with the xpath and file path respectively of the leaf nodes of the the document.
     * @param filesXPathList
     * @param filesPathList
     */
    public static void updateFilesXPathListFromElement(Element currentElement,
            ArrayList filesXPathList, ArrayList filesPathList,
            String fileXPathToParent, String filePathToParent) {
        String fileXPathToCurrent = null;
        // Elements without a name yield an unqualified "/Directory" step, which matches any
        // sibling directory by position instead of by name.
        if (currentElement.hasAttribute("name")) {
            fileXPathToCurrent = fileXPathToParent + "/"
                    + "Directory"
                    + "[@"
                    + "name"
                    + "="
                    + "\'"
                    + currentElement.getAttribute("name")
                    + "\'" + "]";
        } else {
            fileXPathToCurrent = fileXPathToParent + "/"
                    + "Directory";
        }

        // A slash is only added between non-empty parts, so the root name has no leading slash; an
        // unnamed root adds "" and the path starts with "/".
        if (!YFCCommon.isVoid(filePathToParent)) {
            filePathToParent += "/";
        }
        String filePathToCurrent = filePathToParent
                + currentElement.getAttribute("name");
        Element childElement = null;
        for (Iterator itr = getChildren(currentElement); itr.hasNext();) {
            childElement = (Element) itr.next();
            String fileName = childElement.getAttribute("name");
            // Any node with children is treated as a directory, and a childless element as a file,
            // whatever its tag name.
            if (childElement.hasChildNodes()) {
                updateFilesXPathListFromElement(childElement, filesXPathList,
                        filesPathList, fileXPathToCurrent, filePathToCurrent);
            } else {
                String fileXPathToFile = fileXPathToCurrent
                        + "/" + "File"
                        + "[@"
                        + "name" + "="
                        + "\'" + fileName + "\'" + "]";// eg:
                // /Directory[@name='WASinstall']/File[@name='abc.jar']
                String filePathToFile = filePathToCurrent
                        + "/" + fileName;
                filesPathList.add(filePathToFile);                
                filesXPathList.add(fileXPathToFile);
            }
        }

    }

    /**
     * Main method to test the functionality.
     * 
     * @param args
     */
    public static void main1(String[] args) {
        Document parentDocument = null;
        Document childDocument = null;

        // With fewer than two arguments both documents stay null and getDifferentialXML throws a
        // NullPointerException.
        if (args.length > 1) {
            parentDocument = YFCDocument.getDocumentForXMLFile(args[0])
                    .getDocument();
            childDocument = YFCDocument.getDocumentForXMLFile(args[1])
                    .getDocument();
        }

        // dump the timestamps XML file (returned in an element) to diff.xml
        Node timestampsXML = getDifferentialXML(parentDocument, childDocument,
                false);
        Document diffDoc = timestampsXML.getOwnerDocument();
        ArrayList filesList = new ArrayList();
        updateFilesXPathListFromElement(diffDoc.getDocumentElement(),
                new ArrayList(), filesList, new String(), new String());
        YFCDocument yDoc = YFCDocument.getDocumentFor(timestampsXML
                .getOwnerDocument());

        try {
            yDoc.serialize(new FileWriter("c:/test/diff.xml"));
        } catch (IOException ex) {
            System.out.println(ex);
        }
    }

    /**
     * Utility method to get the children of the element.
     * 
     * @param ele
     *            element whose children are to be extracted
     * @return an iterator over the child elements
     */
    public static Iterator getChildren(Element ele) {
        ArrayList list = new ArrayList();
        // Non-element nodes such as text and comments are skipped. Returns an iterator over a
        // snapshot list, so removing nodes while iterating does not disturb it.
        if (ele != null && ele.hasChildNodes()) {
            NodeList childList = ele.getChildNodes();
            for (int i = 0; i < childList.getLength(); i++) {
                if (childList.item(i) instanceof Element)
                    list.add(childList.item(i));
            }
        }
        return list.iterator();
    }

    /**
     * Utility method to import or append an element to another element.
     * 
     * @param parentEle
     *            parent element
     * @param ele2beImported
     *            sub element to import
     * @return the imported <code>Element</code>
     */

    public static Element importElement(Element parentEle,
            Element ele2beImported) {
        Element child = null;
        if (parentEle != null && ele2beImported != null) {
            // importNode with deep=true copies the whole subtree into the target document; the
            // source is left unchanged.
            child = (Element) parentEle.getOwnerDocument().importNode(
                    ele2beImported, true);
            parentEle.appendChild(child);
        }
        return child;
    }
}
