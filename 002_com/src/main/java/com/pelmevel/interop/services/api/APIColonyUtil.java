package com.pelmevel.interop.services.api;

import com.ibm.sterling.afc.colony.util.ShardUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.woodstock.util.frame.colony.util.ApiIndexData;
import com.obbenor.woodstock.util.frame.colony.util.ApiIndexDataLookup;
import com.obbenor.woodstock.util.frame.colony.util.ApiIndexLookup;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.page.YCPSortManager;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utility methods for performing API calls on multiple colonies.
 */
public class APIColonyUtil {

    /**
     * If the local API cannot be created, the exception makes class initialization fail, so no
     * method of this class can be used.
     */
    private static final YIFApi localApi;
    private final static YFCLogCategory cat = YFCLogCategory.instance(APIColonyUtil.class);
    
    static {
        try {
            localApi = YIFClientFactory.getInstance().getLocalApi();
        } catch (YIFClientCreationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Executes an API on a set of colonies.
     * 
     * @param origCtx    original context, for calling individual colonies.
     * @param colonySet  a non-null set of colony IDs on which to execute the API. An empty set indicates all colonies.
     * @param apiName    the API name.
     * @param params     the array of parameters; the first one must be the input document.
     * @return the resulting document.
     */
    public static Document aggregateApiCall(YFSContext origCtx, Collection<String> colonySet, String apiName, Object[] params) {
        // Only Document-based APIs can run in parallel, because the first parameter is copied and
        // sent to every colony.
        if (params == null || params.length == 0 || !(params[0] instanceof Document))
            throw new IllegalStateException("Parallel processing only supported for Document APIs");

        Document origDoc = (Document) params[0];
        
        // An empty set is replaced with all colonies; a null set fails here with a
        // NullPointerException.
        if(colonySet.isEmpty())
        	colonySet = ShardUtil.getAllColonies(origCtx);

        // Perform the API call on each colony.
        APICall task = createApiTask(origCtx, apiName, origDoc, null, false);
        ShardUtil.MultiResult<Document> result = ShardUtil.parallelExec(origCtx, apiName,
        		ApiIndexLookup.getCardinality(apiName), colonySet, task);
        List<Document> retList = result.getResult();
        List<Element> retRoots = getRootElements(retList);
        cat.debug("Received " + retList.size() + " documents");

        // Create the output document.
        String smax = origDoc == null ? null : origDoc.getDocumentElement().getAttribute("MaximumRecords");
        // A missing MaximumRecords means no limit. A non-numeric value throws
        // NumberFormatException.
        int maxRecords = YFCCommon.isVoid(smax) ? Integer.MAX_VALUE : Integer.parseInt(smax);
        // Results are merged with no limit and without the extension point; the limit is applied
        // after resorting, and the extension point runs once at the end on the final document.
        Document outDoc = _mergeElements(origCtx, apiName, retRoots, Integer.MAX_VALUE, false);

        // Resort the results.
        if (resortDocument(origCtx, apiName, origDoc, outDoc, maxRecords) <= 0) {
            ensureMaxRecords(outDoc, maxRecords);
        }

        // Invoke the merge extension point.
        if (outDoc != null) {
        	if(result.isFiltered())
        		outDoc.getDocumentElement().setAttribute("IsDisabledColonyFiltered", "true");
            APIOutputMerger.mergeApiOutput(origCtx, apiName, outDoc, retRoots);
        }
        return outDoc;
    }

    /**
     * Keeps the first maxRecords child elements and removes the rest; with maxRecords 2 and 5
     * children, children 3 to 5 are removed.
     */
    private static void ensureMaxRecords(Document outDoc, int maxRecords) {
        if (outDoc != null) {
            Element domroot = outDoc.getDocumentElement();
            if (domroot != null) {
                YFCElement root = YFCDocument.getDocumentFor(outDoc).getDocumentElement();
                int count = 0;
                for (YFCElement child : root.getChildren()) {
                    if (++count > maxRecords) {
                        root.removeChild(child);
                    }
                }
            }
        }
    }
    
    /**
     * Resort an aggregated document, if the input contains an Order By.
     * @param ctx   The original context
     * @param apiName   The API name
     * @param inputDoc  The original input document
     * @param outDoc    The aggregated output document
     * @param maxRecords    Max records for the sort
     * @return The result of the sort, or -1 if it was not sorted.
     */
    private static int resortDocument(YFSContext ctx, String apiName, Document inputDoc, Document outDoc, int maxRecords) {
        if (inputDoc != null) {
            YFCDocument yinDoc = YFCDocument.getDocumentFor(inputDoc);
            // The Order By call is specified as an OrderBy element in the input document.
            YFCElement orderBy = yinDoc.getDocumentElement().getChildElement("OrderBy");
            if (orderBy != null) {
                YFCDocument youtDoc = YFCDocument.getDocumentFor(outDoc);
                return sortDocumentWithOrderBy(apiName, youtDoc, orderBy, maxRecords);
            }
        }
                
        return -1;
    }

    /** 
     * Sorts an output document with order by criteria. */
    public static int sortDocumentWithOrderBy(String apiName, YFCDocument youtDoc, YFCElement orderBy, int maxRecords) {

        // Resolve the output list entity and tag for the API.
        ApiIndexData indexData = ApiIndexDataLookup.getInstance().getIndexData(apiName);
        YFCEntityDBHome outputListDBHome;
		String outputListTag = null;
        if (indexData == null) {
            if (cat.isDebugEnabled()) cat.debug("Unable to find index data for API " + apiName);
            outputListDBHome = null;
			outputListTag = null;
        } else {
            outputListDBHome = indexData.getOutputListDBHome();
            outputListTag = indexData.getOutputListTag();
            if (cat.isDebugEnabled()) cat.debug("Resolved API " + apiName + " to output list entity " +
			   (outputListDBHome == null ? null : outputListDBHome.getEntityName()));
		}
		
        List<YCPSortManager.SortGroup> sortGroups = YCPSortManager.getGroupsFromOrderBy(outputListDBHome, orderBy, youtDoc.getDocumentElement(), outputListTag);
        
        return new YCPSortManager().sortDocument(null, sortGroups, youtDoc.getDocumentElement(), maxRecords);            				
    }

    /**
     * One API invocation per colony. clone() deep-copies both documents, so each copy can stamp
     * its own ColonyId without affecting the others.
     */
    public static class APICall implements ShardUtil.BasicCall<Document> {
        private final String apiName;
        private Document inDoc;
        private Document tplDoc;
        private final boolean setOutputColonyId;

        /**
         *
         * @param apiName
         * @param inDoc
         * @param tplDoc    may be null
         * @param setOutputColonyId
         */
        public APICall(String apiName, Document inDoc, Document tplDoc, boolean setOutputColonyId) {
            this.apiName = apiName;
            this.inDoc = inDoc;
            this.tplDoc = tplDoc;
            this.setOutputColonyId = setOutputColonyId;
        }

        public void setInputDoc(Document inDoc) {
            this.inDoc = inDoc;
        }

        @Override
        public Document invokeBasic(YFSContext ctx, String colonyId) {
        	// The input document is changed in place, so a single instance shared across colonies
        	// would keep the last colony's ID.
        	if(colonyId != null)
        		// Only set it when a target colony is given.
        		inDoc.getDocumentElement().setAttribute("ColonyId", colonyId);
            try {
                if (tplDoc != null) {
                    ctx.setApiTemplate(apiName, tplDoc);
                }
                Document out = localApi.invoke(ctx, apiName, inDoc);
                if (setOutputColonyId && colonyId!= null && out != null && out.getDocumentElement() != null) {
                    out.getDocumentElement().setAttribute("ColonyId", colonyId);
                }
                return out;
            } catch (YFCException e) {
                // Every failure is tagged with the colony it came from; checked exceptions are
                // wrapped in YFCException first.
                throw ShardUtil.setColonyId(e, colonyId);
            } catch (YFSException e) {
                throw ShardUtil.setColonyId(e, colonyId);
            } catch (Exception e) {
                throw ShardUtil.setColonyId(new YFCException(e), colonyId);
            }
        }
        
        @Override
        public APICall clone() {
        	try{
        		APICall obj = (APICall)super.clone();
        		obj.inDoc = SCXmlUtils.getCopy(inDoc.getDocumentElement()).getOwnerDocument();
        		if(tplDoc != null)
        			obj.tplDoc = SCXmlUtils.getCopy(tplDoc.getDocumentElement()).getOwnerDocument();
        		return obj;
        	}catch(CloneNotSupportedException e){
        		throw new IllegalStateException(e);
        	}
        }
    }

    /**
     * A null input gets an empty "APIInput" document, because invokeBasic and clone dereference
     * it.
     */
    public static APICall createApiTask(YFSContext origCtx, String apiName, Document inDoc, Document tplDoc, boolean setOutputColonyId) {
        if(inDoc == null)
            inDoc = SCXmlUtils.createDocument("APIInput");
        return new APICall(apiName, inDoc, tplDoc, setOutputColonyId);
    }

    /**
     * Merges a set of DOMs into a single one.
     * @param origCtx
     * @param apiName
     * @param retList
     * @param maxRecords
     * @return
     */
    public static Document mergeDocuments(YFSContext origCtx, String apiName, List<Document> retList, int maxRecords) {
        return _mergeElements(origCtx, apiName, getRootElements(retList), maxRecords, true);
    }

    private static List<Element> getRootElements(List<Document> retList) {
        List<Element> elemList = new ArrayList<Element>(retList.size());
        for(Document doc: retList) {
            if (doc != null) elemList.add(doc.getDocumentElement());
        }
        return elemList;
    }

    /**
     * Merges a set of DOMs into a single one.
     * @param origCtx   original context
     * @param apiName   API name
     * @param retList   list of elements to be merged
     * @param maxRecords    maximum number of records to return
     * @return
     */
    public static Document mergeElements(YFSContext origCtx, String apiName, List<Element> retList, int maxRecords) {
        return _mergeElements(origCtx, apiName, retList, maxRecords, true);
    }

    /**
     * The root of the first non-null element is copied without its children. maxRecords counts
     * children across all inputs; e.g. with a limit of 3 and inputs of 2 and 2, the second input
     * adds only one child. TotalNumberOfRecords is summed over the inputs that carry it, including
     * children that were cut. Returns null when every element is null.
     */
    private static Document _mergeElements(YFSContext origCtx, String apiName, List<Element> retList, int maxRecords, boolean invokeEP) {
        Document ret = null;
        Element retRoot = null;
        boolean hasTotalRecords = false;
        long totalRecords = 0;
        int recordCount = 0;
        for(Element origRoot: retList){
            if (origRoot != null) {
                if (origRoot.hasAttribute("TotalNumberOfRecords")) {
                    hasTotalRecords = true;
                    totalRecords += SCXmlUtils.getLongAttribute(origRoot, "TotalNumberOfRecords");
                }

                if(ret == null) {
                    // create a document that is the result
                    ret = YFCDocument.createDocument().getDocument();
                    retRoot = (Element)ret.importNode(origRoot, false);
                    ret.appendChild(retRoot);
                }
                for(Element child: SCXmlUtils.getChildrenList(origRoot)){
                    if (++recordCount > maxRecords)
                        break;
                    Element newChild = (Element)ret.importNode(child, true);
                    retRoot.appendChild(newChild);
                }
            }
        }

        if (retRoot != null && hasTotalRecords) {
            SCXmlUtils.setAttribute(retRoot, "TotalNumberOfRecords", totalRecords);
        }

        // Invoke the merge extension point.
        if (ret != null && invokeEP) {
            APIOutputMerger.mergeApiOutput(origCtx, apiName, ret, retList);
        }

        return ret;
    }
}
