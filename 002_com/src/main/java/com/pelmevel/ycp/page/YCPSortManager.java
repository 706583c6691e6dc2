/*
 * Sorts the child elements of selected nodes in an XML document by one or more attributes,
 * comparing text with a locale-aware collator and numbers as doubles. Sort rules come from one of
 * three inputs: ASC/DESC markers on the attributes of a template, SortGroup and SortParam elements
 * of an API request, or an OrderBy element. Each input is turned into a list of SortGroup objects,
 * and each group pairs a parent selector with SortParam objects in sequence order. sortDocument
 * then finds every parent that a group's selector matches and reorders that parent's children in
 * place, optionally truncating them to a page size and stamping collation sort keys. ElementRef
 * wraps each child so that its collation keys are computed once per attribute during a sort.
 */
package com.pelmevel.ycp.page;

import com.ibm.icu.text.CollationKey;
import com.ibm.icu.text.Collator;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.icu.util.ULocale;
import com.pelmevel.interop.util.XMLMultiPeon;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.util.UIDTypeUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class YCPSortManager {
    private static final YFCLogCategory cat = YFCLogCategory.instance(YCPSortManager.class);

    public YCPSortManager() {
        // call if you only want to sort and not add any fields
        this(false);
    }

    public YCPSortManager(boolean returnSortKey) {
        // if you pass in true, a TopAttr_SortKey attribute holding the collation
        // sort key is added to each sorted element for every non-numeric sort param
        this.returnSortKey = returnSortKey;
    }
    /**
     * Field initializers run before the constructor body, so the value passed to the constructor
     * always replaces this false.
     */
    private boolean returnSortKey = false;

    /**
     * Takes effect on later sortElement calls, which read the flag after sorting to decide whether
     * to write the _SortKey attributes.
     */
    public void setReturnSortKeys(boolean b) {
        this.returnSortKey = b;
    }
 
    /**
     * DATE has no dedicated branch in the comparers: anything that is not NUMBER is compared as
     * collated text.
     */
    public enum DataType { STRING, 
                           NUMBER,
                           DATE
                        };

    public List<SortGroup> parseGroupsFromTemplate(Locale locale, YFCElement elem) {
        return parseGroupsFromTemplate(ULocale.forLocale(locale), elem);
    }
    
    /**
     * Scans only the descendants of elem, not elem's own attributes. Each top-level child starts
     * with parentPath "/" and path "/Tag/". Groups are appended in pre-order, so a group for an
     * outer list precedes the groups for lists nested inside it. A null elem yields an empty list.
     */
    public List<SortGroup> parseGroupsFromTemplate(ULocale locale, YFCElement elem) {
     
        if (cat.isVerboseEnabled()) {
            cat.verbose("Finding sort information in " + elem);
        }

        // remember order groups have to kept even if we sort by attributes.
        List<SortGroup> ret = new LinkedList<SortGroup>();

        if (elem != null) {
            for (YFCElement child : elem.getChildren()) {
                parseGroupsFromTemplate(locale, ret, "/", "/" + child.getTagName() + "/", child);
            }
        }

        return ret;
    }

    // at this point both parentPath and path end with '/'
    private void parseGroupsFromTemplate(ULocale locale, List<SortGroup> retList, String parentPath, String path, YFCElement elem) {
        List<SortParam> paramList = new LinkedList<SortParam>();

        // Only attributes whose value parses as a sort spec become params; other attributes, and
        // empty values, are ignored.
        NamedNodeMap attrMap = elem.getDOMNode().getAttributes();
        for (int i=0; i<attrMap.getLength(); i++) {
            Node attr = attrMap.item(i);
            String name = attr.getNodeName();
            String val = attr.getNodeValue();

            if (!val.isEmpty()) {
                SortParam p = getSortParam(locale, path, name, val);

                if (p != null) {
                    paramList.add(p);
                }
            }
        }

        // The group's selector is the parent's path, not this element's, because sorting reorders
        // the children of the matched parent using the attributes of each child. For example, an
        // element at "/Order/" carrying OrderNo="ASC:1" produces a group selected by "/" that
        // sorts the Order children.
        if (paramList.size() > 0) {
            // this node has attributes for sorting
            SortGroupImpl group = new SortGroupImpl(locale, new XMLMultiPeon(parentPath));

            // Sorts params by their sequence number so that the lowest sequence is the primary
            // key. Collections.sort is stable, so params with equal sequences keep the order in
            // which they were collected.
            Collections.sort(paramList, new Comparator<SortParam>() {
                public int compare(SortParam a, SortParam b) {
                    return ((SortParamImpl) a).compareTo((SortParamImpl) b);
                }
            });
            for (SortParam p : paramList) {
                group.addParam(p);
            }
            retList.add(group);
        }

        // Recurses with this element's path as the new parent path, so nested elements can define
        // their own groups.
        for (YFCElement child : elem.getChildren()) {
            parseGroupsFromTemplate(locale, retList, path, path + child.getTagName() + "/", child);
        }
    }

    /**
     * Creates a sort param based on the input template.
     * The value is of the form ASC|DESC[:sequence[:STRING|NUMBER]].
     * 
     * @return the sort param, or null if the value is not a sort specification
     */
    private SortParam getSortParam(ULocale locale, String path, String name, String val) {
        // assume all are valid strings at this point
        DataType dataType = null;
        int sequence = 0;
        StringTokenizer tkr = new StringTokenizer(val, ":");

        if (tkr.hasMoreTokens()) {
            boolean isAscending;
            String token = tkr.nextToken();

            if ("ASC".equals(token)) {
                isAscending = true;
            }
            else if ("DESC".equals(token)) {
                isAscending = false;
            }
            else {
                // skip the rest if we can't parse this
                return null;
            }

            if (tkr.hasMoreTokens()) {
                token = tkr.nextToken();

                if (!YFCCommon.isVoid(token)) {
                    sequence = Integer.parseInt(token);
                }
            }

            if (tkr.hasMoreTokens()) {
                token = tkr.nextToken();

                if ("STRING".equals(token)) {
                    dataType = DataType.STRING;
                }
                else if ("NUMBER".equals(token)) {
                    dataType = DataType.NUMBER;
                }
            }

            // An attribute name such as "Extn/Foo" splits into group "Extn" and name "Foo". A
            // slash at the first or last position, as in "/Foo" or "Foo/", is not treated as a
            // group separator, and the whole name is kept.
            String xmlGroup;
            int p = name.lastIndexOf('/');
            if (p>0 && p<name.length()-1) {
                xmlGroup = name.substring(0,p);
                name = name.substring(p+1);
            }
            else {
                xmlGroup = null;
            }

            // A null type selects the constructor that derives the type from the UI type of the
            // attribute path.
            if (dataType == null) {
                return new SortParamImpl(locale, path, xmlGroup, name, isAscending, sequence);
            }
            else {
                return new SortParamImpl(xmlGroup, name, isAscending, dataType, sequence);
            }
        }
        return null;
    }

    /**
     * One sort key: an attribute read either from the sorted element itself or from a named child
     * element (xmlGroup), with a direction, a data type and a sequence number that orders params
     * within a group.
     */
    static class SortParamImpl implements SortParam, Comparable<SortParamImpl> {
        private final String xmlGroup; // if attribute is in childTag, this the name of the childTag
        private final String attrName;
        private final boolean isAscending;
        private final DataType dataType;
        /**
         * Holds the param's sequence number within its group, not a collation key. compareTo uses
         * it when template params are ordered.
         */
        private final Integer sortKey;

        public SortParamImpl(ULocale locale, String path, String xmlGroup, String attrName, boolean isAscending, int sortKey) {
            this.xmlGroup = xmlGroup;
            this.attrName = attrName;
            this.isAscending = isAscending;
            this.sortKey = sortKey;

            String attrPath;
            if (path.endsWith("/")) {
                attrPath = path + (xmlGroup==null ? "" : xmlGroup+"/") + "@" + attrName;
            }
            else {
                attrPath = path + "/" + (xmlGroup==null ? "" : xmlGroup+"/") + "@" + attrName;
            }
            if (!attrPath.startsWith("xml:")) {
                attrPath = "xml:" + attrPath;
            }

            UIDTypeUtil dt = UIDTypeUtil.getDTypeForLocale(attrPath, locale);

            if (dt == null) {
                dataType = DataType.STRING;
            }
            else {
                if ("NUMBER".equals(dt.getHtmlDataType()) || "QUANTITY".equals(dt.getHtmlDataType())) {
                    dataType = DataType.NUMBER;
                }
                else {
                    dataType = DataType.STRING;
                }
            }
        }

        /**
         * 
         * @param childTag null if attribute is in top-level
         * @param sortKey sequence of this param within its group
         */
        public SortParamImpl(String childTag, String attrName, boolean isAscending, DataType dataType, int sortKey) {
            this.xmlGroup = childTag;
            this.attrName = attrName;
            this.isAscending = isAscending;
            this.dataType = dataType;
            this.sortKey = sortKey;
        }

        /**
         * Gives a flat name that is unique per group and attribute, for example "Extn__Foo". It is
         * used as the ElementRef cache key and as the base of the _SortKey attribute name.
         */
        public String getTopAttributeName() {
            return xmlGroup==null ? attrName : xmlGroup + "__" + attrName;
        }

        public boolean isAscending() {
            return isAscending;
        }

        public DataType getDataType() {
            return dataType;
        }

        @Override
        public String toString() {
            StringBuilder buff = new StringBuilder();
            buff.append(attrName).append("=\"");

            if (isAscending) {
                buff.append("ASC:");
            }
            else {
                buff.append("DESC:");
            }
            buff.append(dataType).append("\"");
            return buff.toString();
        }

        /**
         * Compares the boxed sequence numbers, so params with sequences 1, 3 and 2 order as 1, 2,
         * 3.
         */
        public int compareTo(SortParamImpl o) {
            return sortKey.compareTo(o.sortKey);
        }

        /**
         * A missing child element yields null instead of failing; both comparers treat a null
         * value as absent.
         */
        public String getAttribute(YFCElement elem) {
            if (xmlGroup==null) {
                return elem.getAttribute(attrName);
            }
            YFCElement child = elem.getChildElement(xmlGroup);
            return child==null ? null : child.getAttribute(attrName);
        }

        public Double getDoubleAttribute(YFCElement elem) {
            if (xmlGroup==null) {
                return elem.getDoubleAttribute(attrName);
            }
            YFCElement child = elem.getChildElement(xmlGroup);
            return child==null ? null : child.getDoubleAttribute(attrName);
        }
    }

    /**
     * A parent selector plus an ordered list of params. The first param is the primary key, and
     * later params only break ties.
     */
    static class SortGroupImpl implements SortGroup {
        private final ULocale locale;
        private final XMLMultiPeon parentSelector;

        private final List<SortParam> paramList = new LinkedList<SortParam>();

        public SortGroupImpl(ULocale locale, XMLMultiPeon selector) {
            this.locale = locale;
            parentSelector = selector;
        }

        public void addParam(SortParam p) {
            paramList.add(p);
        }

        public XMLMultiPeon getParentSelector() {
            return parentSelector;
        }

        /**
         * Returns the live internal list, so changes made by the caller change the group.
         */
        public List<SortParam> getSortParams() {
            return paramList;
        }

        public ULocale getLocale() {
            return locale;
        }

        @Override
        public String toString() {
            StringBuilder buff = new StringBuilder();

            buff.append("{").append(parentSelector.getBinding()).append("\n");

            for (SortParam p : paramList) {
                buff.append("    ").append(p);
            }

            buff.append("}\n");
            return buff.toString();
        }
    }

    /**
     * Wraps one child element during a sort and memoizes its collation key per top attribute name.
     * A comparison sort compares each element many times, and this cache avoids rebuilding keys on
     * every compare.
     */
    private static class ElementRef {
        private final YFCElement elem; // the element with many attributes
        private final Map<String,CollationKey>   colMap = new HashMap<String,CollationKey>();

        ElementRef(YFCElement elem) {
            this.elem = elem;
        }

        /**
         * The cache is keyed only by attribute name, not by collator, so a key built first with
         * one collator is returned for any later collator on the same ElementRef. A missing
         * attribute gets the key of the empty string, so it sorts with empty values.
         */
        public CollationKey getCollationKey(Collator collator, SortParam p) {
            CollationKey ret = colMap.get(p.getTopAttributeName());

            if (ret == null) {
                String val = p.getAttribute(elem);

                if (val == null) {
                    ret = collator.getCollationKey("");
                }
                else {
                    ret = collator.getCollationKey(val);
                }

                colMap.put(p.getTopAttributeName(), ret);
            }
            return ret;
        }

    }

    /**
     * The comparer that sortElement uses: it walks the params in order and returns the first
     * non-zero result, so later params only decide ties. A null locale falls back to the collator
     * of the default locale.
     */
    static class RefComparer implements Comparator<ElementRef> {
        private final List<SortParam> sortParams;
        private final Collator collator;

        RefComparer(ULocale targetLocale, List<SortParam> params) {
            sortParams = params;
            collator = targetLocale == null ? Collator.getInstance() : Collator.getInstance(targetLocale);
        }

        public int compare(ElementRef ele1, ElementRef ele2) {
            for (SortParam param : sortParams) {
                int val; 

                if (param.getDataType() == DataType.NUMBER) {
                    Double attr1 = param.getDoubleAttribute(ele1.elem);
                    Double attr2 = param.getDoubleAttribute(ele2.elem);
                    val = safeCompare(attr1, attr2, param.isAscending());
                }
                else {
                    CollationKey attr1 = ele1.getCollationKey(collator, param);
                    CollationKey attr2 = ele2.getCollationKey(collator, param);

                    // A descending sort swaps the operands instead of negating the result.
                    if (param.isAscending()) {
                        val = attr1.compareTo(attr2);
                    }
                    else {
                        val = attr2.compareTo(attr1);
                    }
                }

                if (val != 0) {
                    return val;
                }
            }

            return 0; // nothing is diff, so return equal
        }

        /**
         * Null handling: if only attr1 is null the base result is 1, if only attr2 is null it is
         * -1, and if both are null it is 0. The direction factor then applies, so missing numbers
         * sort after present ones when ascending and before them when descending. For example,
         * null versus 5.0 gives 1 when ascending and -1 when descending.
         */
        private <T> int safeCompare(Comparable<T> attr1, T attr2, boolean ascendingSort) {
            // either could be null
            return (ascendingSort ? 1 : -1) * (attr1==null ? (attr2==null ? 0 : 1) : (attr2==null ? -1 : attr1.compareTo(attr2)));
        }
    }

    /**
     * A simple comparer that compares the raw attribute strings with a collator
     * instead of cached collation keys.
     */
    static class XMLNodeComparer implements Comparator<ElementRef> {
        private final List<SortParam> sortParams;
        private final Collator collator;

        /**
         * The collator is built directly from the locale passed in, with no fallback for a missing
         * locale.
         */
        XMLNodeComparer(ULocale targetLocale, List<SortParam> params) {
            sortParams = params;
            collator = Collator.getInstance(targetLocale);
        }

        /**
         * Same param walk as RefComparer, but it collates the raw strings on every compare instead
         * of using cached keys, and it negates the result for a descending sort.
         */
        public int compare(ElementRef ele1, ElementRef ele2) {
            for (SortParam param : sortParams) {
                int val; 

                if (param.getDataType() == DataType.NUMBER) {
                    Double attr1 = param.getDoubleAttribute(ele1.elem);
                    Double attr2 = param.getDoubleAttribute(ele2.elem);
                    val = safeCompare(attr1, attr2, param.isAscending());
                }
                else {
                    String attr1 = param.getAttribute(ele1.elem);
                    String attr2 = param.getAttribute(ele2.elem);
                    val = collator.compare(attr1, attr2);

                    if (!param.isAscending()) {
                        val *= -1;
                    }
                }

                if (val != 0) {
                    return val;
                }
            }

            return 0; // nothing is diff, so return equal
        }

        private <T> int safeCompare(Comparable<T> attr1, T attr2, boolean ascendingSort) {
            // either could be null
            return (ascendingSort ? 1 : -1) * (attr1==null ? (attr2==null ? 0 : 1) : (attr2==null ? -1 : attr1.compareTo(attr2)));
        }
    }

    /**
     * Sorts the whole document from its root element without a page limit.
     */
    public void sortDocument(ULocale targetLocale, List<SortGroup> sortGroups, YFCDocument doc) {
        sortDocument(targetLocale, sortGroups, doc.getDocumentElement(), Integer.MAX_VALUE);
    }

    /**
     * Sorts the element without limiting the number of records.
     * 
     * @param sortGroups output from {@link #parseGroupsFromTemplate(Locale, YFCElement)}
     * @param rootElem the XML element to be sorted.
     */
    public void sortDocument(ULocale targetLocale, List<SortGroup> sortGroups, YFCElement rootElem) {
        sortDocument(targetLocale, sortGroups, rootElem, Integer.MAX_VALUE);
    }

    /**
     * 
     * @param sortGroups output from {@link #parseGroupsFromTemplate(Locale, YFCElement)}
     * @param rootElem the XML element to be sorted.
     * @param pageSize desired page size of output.
     */
    public int sortDocument(ULocale defaultLocale, List<SortGroup> sortGroups, YFCElement rootElem, int pageSize) {
        if (cat.isVerboseEnabled()) {
            cat.verbose("Sorting document with " + sortGroups.size() + " group(s)");

            for (SortGroup group : sortGroups) {
                cat.verbose(group.toString());
            }
        }

        int totalSize = 0; // used to track page size

        for (SortGroup group : sortGroups) {
            ULocale locale = group.getLocale() == null ? defaultLocale : group.getLocale();

            for (YFCElement parent : group.getParentSelector().getTargetElements(rootElem)) {
                totalSize += sortElement(locale, group.getSortParams(), parent, pageSize);
            }
        }

        return totalSize;
    }

    /**
     * Sorts the children of parent in place: it wraps them, sorts the wrappers, detaches every
     * child and re-appends them in sorted order. Appending to the emptied parent gives the new
     * order. Children past pageSize stay detached, so they drop out of the document.
     */
    int sortElement(ULocale targetLocale, List<SortParam> sortParams, YFCElement parent, int pageSize) {
        List<ElementRef> nodeList = new ArrayList<ElementRef>();

        for (YFCElement child : parent.getChildren()) {
            nodeList.add(new ElementRef(child));
        }

        Collections.sort(nodeList, new RefComparer(targetLocale, sortParams));

        // Sort keys are added after the sort, so collation keys already cached by RefComparer are
        // reused.
        if (returnSortKey) {
            addSortKeys(Collator.getInstance(targetLocale), sortParams, nodeList);
        }
        
        for (ElementRef child : nodeList) {
            parent.removeChild(child.elem); // for all elements allowed by multi-peon
        }

        int recordCount = 0;

        for (ElementRef child : nodeList) {
            recordCount++;
            if (recordCount > pageSize) {
                break; // have added a page-worth of records
            }
            parent.appendChild(child.elem);
        }
        return recordCount;
    }

    /**
     * Writes a "<top attribute name>_SortKey" attribute on each element for every non-numeric
     * param. The key bytes come from the ElementRef cache and are encoded by
     * YCPSortHelper.getSortableKey.
     */
    private void addSortKeys(Collator collator, List<SortParam> sortParams, List<ElementRef> nodeList) {
        for (ElementRef ref : nodeList) {
            for (SortParam p : sortParams) {
                if (p.getDataType() != DataType.NUMBER) {
                    // only for string, otherwise pointless

                    String name = p.getTopAttributeName() + "_SortKey";
                    byte[] value = ref.getCollationKey(collator, p).toByteArray();

                    ref.elem.setAttribute(name, YCPSortHelper.getSortableKey(value));
                }
            }
        }
    }
    
    /**
     * Same remove-then-append reordering as sortElement, but it uses XMLNodeComparer, applies no
     * page limit and adds no sort keys.
     */
    void basicSortElement(ULocale targetLocale, List<SortParam> sortParams, YFCElement parent) {
        List<ElementRef> nodeList = new ArrayList<ElementRef>();

        for (YFCElement child : parent.getChildren()) {
            nodeList.add(new ElementRef(child));
        }

        Collections.sort(nodeList, new XMLNodeComparer(targetLocale, sortParams));

        for (ElementRef child : nodeList) {
            parent.removeChild(child.elem); // for all elements allowed by multi-peon
        }

        for (ElementRef child : nodeList) {
            parent.appendChild(child.elem);
        }
    }

    /**
     * Reads the sort groups and the Locale attribute from the request, invokes the configured API
     * and sorts its output. The first parse uses "ROOT" only to validate, so a missing XMLPath or
     * Attribute throws before the API runs. The second parse uses the real root tag of the output,
     * so the attribute paths used for the UI type lookup match the returned document.
     */
    public static YFCDocument getSortedData(YFSContext ctx, YFCDocument doc) {
        // the input holds SortGroup elements (XMLPath, with SortParam children) and an API element to invoke
        YFCElement root = doc.getDocumentElement();

        ApiDelegateUtil apiUtil = new ApiDelegateUtil();
        apiUtil.configure(root.getChildElement("API"));

        ULocale locale = getLocale(root);
        YCPSortManager mgr = new YCPSortManager();

        // for validation
        mgr.parseSortGroupsFromApi(locale, "ROOT", root);

        YFCDocument outDoc = apiUtil.invokeApi(ctx);

        List<SortGroup> sortGroups = mgr.parseSortGroupsFromApi(locale, outDoc.getDocumentElement().getTagName(), root);
        mgr.sortDocument(locale, sortGroups, outDoc);
        return outDoc;
    }

    /**
     * For example, with root "OrderList", both "Order" and "/Order" become "xml:/OrderList/Order",
     * and a path already starting with "xml:" is returned unchanged.
     */
    private String formFullPath(String rootElem, String path) {
        if (path.startsWith("xml:")) {
            return path;
        }
        if (path.startsWith("/")) {
            return "xml:/" + rootElem + path;
        }
        return "xml:/" + rootElem + "/" + path;
    }

    /**
     * Builds one group per SortGroup child in document order. Sequence numbers restart at 1 in
     * each group and follow the order of the SortParam children. Ascending defaults to true. A
     * group with no SortParam children is still returned; its comparer finds every pair equal, and
     * since the sort is stable the children keep their order.
     */
    public List<SortGroup> parseSortGroupsFromApi(ULocale locale, String rootElem, YFCElement root) {
        List<SortGroup> retList = new ArrayList<SortGroup>();

        for (YFCElement sortGroup : root.getChildren("SortGroup")) {
            String xmlPath = getRequired(sortGroup, "XMLPath");
            String refPath = formFullPath(rootElem, xmlPath);

            // The selector uses the raw XMLPath, while refPath, expanded with the root tag, is
            // used only for the data type lookup.
            SortGroupImpl group = new SortGroupImpl(locale, new XMLMultiPeon(xmlPath));
            int sortKey = 0;

            for (YFCElement sortParam : sortGroup.getChildren("SortParam")) {
                String attrName = getRequired(sortParam, "Attribute");
                boolean isAscending = sortParam.getBooleanAttribute("Ascending", true);
                String dataType = sortParam.getAttribute("DataType");

                // when data type is AUTO or missing, it is determined from the attribute's UI data type
                DataType dt = null;
                if ("STRING".equals(dataType)) {
                    dt = DataType.STRING;
                }
                else if ("NUMBER".equals(dataType)) {
                    dt = DataType.NUMBER;
                }
                else if (!"AUTO".equals(dataType) && !YFCCommon.isVoid(dataType)) {
                    // if template validation is good, we should not landed here
                    dt = DataType.STRING; // catch-all
                }

                // Uses the same group split as template attributes: "Extn/Foo" reads Foo from the
                // Extn child element.
                String xmlGroup;
                int p = attrName.lastIndexOf('/');
                if (p>0 && p<attrName.length()-1) {
                    xmlGroup = attrName.substring(0,p);
                    attrName = attrName.substring(p+1);
                }
                else {
                    xmlGroup = null;
                }

                SortParamImpl sp;
                if (dt==null) {
                    sp = new SortParamImpl(locale, refPath, xmlGroup, attrName, isAscending, ++sortKey);
                }
                else {
                    sp = new SortParamImpl(xmlGroup, attrName, isAscending, dt, ++sortKey);
                }

                group.addParam(sp);
            }

            retList.add(group);
        }

        return retList;
    }

    /**
     * Rejects both missing and void values by throwing YFCException with code PLT3004 and the
     * "Tag/Attribute" name as its detail.
     */
    private static String getRequired(YFCElement elem, String attrName) {
        String ret = elem.getAttribute(attrName);

        if (YFCCommon.isVoid(ret)) {
            throw new YFCException("PLT3004",
                                   elem.getTagName() + "/" + attrName);
        }

        return ret;
    }

    /**
     * Get locale from the Locale attribute of the root element.
     * 
     * @param root the input root element
     * @return a locale for this sort groups, or null if cannot determine one locale,
     *         caller may use default
     */
    static ULocale getLocale(YFCElement root) {
        String localeCode = root.getAttribute("Locale");

        if (YFCCommon.isVoid(localeCode)) {
            return null;
        }

        return ULocale.createCanonical(localeCode);
    }

    /**
     * Make a best effort to evaluate a OrderBy element as sort groups.
     * It may return zero groups if nothing is valid in OrderBy element.
     * The OrderBy element holds Attribute children with a Name and an optional Desc flag,
     * and an optional Extn child with Attribute children for extended attributes.
     * 
     * @param dbHome used to resolve data types and XML groups, may be null
     * @param origOrderByElem one of following elements: <br />
     *                &lt;OrderBy&gt; <br />
     *                &lt;api-element&gt; for call to the main api-method <br />
     * @param rootElem used to resolve XMLGroup
     * @param childTagName nearly always null, will resolve this if orderBy is not attached to a known root
     *        For example, if you are calling getOrderLineList() with a OrderBy element, call this with "OrderLine"
     * @return a single sort group, or an empty list if nothing could be evaluated
     */
    public static List<SortGroup> getGroupsFromOrderBy(YFCEntityDBHome dbHome, YFCElement origOrderByElem, YFCElement rootElem, String childTagName) {
        YFCEntity entity = null; // we need one to call getXMLGroup()

        if (origOrderByElem == null) {
            return Collections.emptyList();
        }

        YFCElement eOrderBy = origOrderByElem.getChildElement("OrderBy"); // find OrderBy tag if input element passed is the api-element

        if (eOrderBy == null && "OrderBy".equals(origOrderByElem.getTagName())) {
            eOrderBy = origOrderByElem;
        }

        if (eOrderBy != null && rootElem != null) {
            // looks like a valid OrderBy

            String localeCode = eOrderBy.getAttribute("Locale");
            ULocale locale = null;

            if (localeCode != null) {
                locale = ULocale.createCanonical(localeCode);
            }

            // For example, root "OrderLineList" with childTagName "OrderLine" gives
            // "xml:/OrderLineList/OrderLine/", and a null childTagName gives
            // "xml:/OrderLineList/".
            String rootPath = "xml:/" + rootElem.getTagName() + "/" + (childTagName==null ? "" : childTagName+"/");
            SortGroupImpl group = new SortGroupImpl(locale, new XMLMultiPeon("/"));
            int seq = 0;

            for (YFCElement child : eOrderBy.getChildren()) {
                if ("Extn".equals(child.getTagName())) {
                    // extended attributes are listed under the Extn child
                    for (YFCElement extnChid : child.getChildren("Attribute")) {
                        String attrName = extnChid.getAttribute("Name");
                        // Extended attributes always read from the Extn child element. The
                        // database attribute is looked up under the "Extn_" prefix, and NUMBER or
                        // QUANTITY database types sort numerically.
                        boolean isAscending = !extnChid.getBooleanAttribute("Desc");

                        SortParam p = null;

                        if (dbHome != null) {
                            YFCEntityDBHome.Attribute attr = dbHome.getAttribute("Extn_" + attrName);

                            if (attr != null) {
                                if ("NUMBER".equals(attr.getType()) || "QUANTITY".equals(attr.getType())) {
                                    p = new SortParamImpl("Extn", attrName, isAscending, DataType.NUMBER, ++seq);
                                }
                                else {
                                    p = new SortParamImpl("Extn", attrName, isAscending, DataType.STRING, ++seq);
                                }
                            }
                        }

                        // If there is no dbHome or the attribute is unknown there, the type falls
                        // back to the UI data type under rootPath.
                        if (p == null) {
                            p = new SortParamImpl(locale, rootPath, "Extn", attrName, isAscending, ++seq);
                        }

                        group.addParam(p);
                    }
                }
                else {
                    // Any child other than Extn is read as a plain attribute entry through its
                    // Name and Desc attributes, whatever its tag.
                    String attrName = child.getAttribute("Name");
                    boolean isAscending = !child.getBooleanAttribute("Desc");
                   
                    SortParam p = null;

                    if (dbHome != null) {
                        YFCEntityDBHome.Attribute attr = dbHome.getAttribute(attrName);

                        if (attr != null) {
                            // The entity is created once, on the first known attribute, and is
                            // reused for the later getXMLGroup lookups.
                            if (entity == null) {
                                entity = dbHome.newEntityInstance(null);
                            }

                            String xmlGroup = entity.getXMLGroup(attrName);
                            // A group equal to the entity's own XML name means the attribute sits
                            // on the sorted element itself, so no child element is read.
                            if (dbHome.getXMLName().equals(xmlGroup)) {
                                xmlGroup = null;
                            }

                            if ("NUMBER".equals(attr.getType()) || "QUANTITY".equals(attr.getType())) {
                                p = new SortParamImpl(xmlGroup, attrName, isAscending, DataType.NUMBER, ++seq);
                            }
                            else {
                                p = new SortParamImpl(xmlGroup, attrName, isAscending, DataType.STRING, ++seq);
                            }
                        }
                    }

                    if (p == null) {
                        p = new SortParamImpl(locale, rootPath, null, attrName, isAscending, ++seq);
                    }

                    group.addParam(p);
                }
            }

            if (seq==0) {
                return Collections.emptyList();
            }

            return Collections.singletonList((SortGroup) group);
        }

        return Collections.emptyList();
    }

    /**
     * What sortDocument needs from a group: which parents to sort, the keys in priority order and
     * an optional locale.
     */
    public interface SortGroup {
        public XMLMultiPeon getParentSelector();
        public List<SortParam> getSortParams();
        public ULocale getLocale();
    }

    /**
     * One sort key, as read by the comparers: its string and double accessors return null when the
     * value or its child element is missing.
     */
    public interface SortParam {
        public String getAttribute(YFCElement elem);
        public Double getDoubleAttribute(YFCElement elem);
        public String getTopAttributeName();
        public boolean isAscending();
        public DataType getDataType();
    }
}
