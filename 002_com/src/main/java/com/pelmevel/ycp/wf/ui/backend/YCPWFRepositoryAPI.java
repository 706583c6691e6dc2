/*
 * Serves the workflow repository screens through public methods that each take a YFCDocument and
 * return one. These methods read and write process types, pipelines, transactions, statuses,
 * conditions, actions, graphs, agent criteria and flows. Most methods build a filter document,
 * call a named API through the YCPEntityApi singleton with the servlet context, and wrap any
 * failure in YFCException; a few query database homes or JDBC directly. Entry points store the
 * calling organization in the callingOrgCode field through setCallingOrg, and later helpers such
 * as getDraftNames, clearGraphs and cleanupEventHandler read that field, so the setter must run
 * first within a request. Modify and delete paths first strip the input down to the lists the APIs
 * accept and clear dependent conditions, events, graphs or flows, then invoke the main API.
 */
package com.pelmevel.ycp.wf.ui.backend;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.ui.backend.YIFUIManager;
import com.pelmevel.interop.util.YIFUIHelper;
import com.pelmevel.shared.dbclasses.YFS_Base_EventDBHome;
import com.pelmevel.shared.dbclasses.YFS_Base_Pickup_Drop_StsDBHome;
import com.pelmevel.shared.dbclasses.YFS_ConditionDBHome;
import com.pelmevel.shared.dbclasses.YFS_PipelineDBHome;
import com.pelmevel.shared.dbclasses.YFS_StatusDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_Base_Event;
import com.pelmevel.shared.dbi.YFS_Base_Pickup_Drop_Sts;
import com.pelmevel.shared.dbi.YFS_Pipeline;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.util.YFSServlet;
import com.pelmevel.ycp.business.YCPEntityValidator;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.ui.backend.YCPBackendUtils;
import com.pelmevel.ycp.wf.server.YFSWorkFlowManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCErrorDetails;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.common.YFSBaseRuleManager;
import com.pelmevel.yfs.core.YFSEntityDBHome;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.FileWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * This class implements the APIs related to Repository View for the YFC Client.
 * 
 * 
 */
public class YCPWFRepositoryAPI extends YFSServlet {
    /**
     * Class-wide logger, used only for debug and verbose traces of documents moving in and out of
     * the API methods.
     */
    private static YFCLogCategory cat = YFCLogCategory
            .instance(YCPWFRepositoryAPI.class);

    /**
     * Calling organization for the request in progress. It starts as an empty string and is
     * overwritten whenever setCallingOrg runs. Because it is instance state, a helper reading it
     * sees the value left by the last entry point that set it on this servlet instance.
     */
    private String callingOrgCode = "";

    /**
     * Read by graph, draft and action helpers, which scope their queries to this organization
     * instead of taking it as a parameter.
     */
    protected String getCurrentOrg() {
        return callingOrgCode;
    }

    protected void setCurrentOrg(String orgCode) {
        callingOrgCode = orgCode;
    }

    /**
     * Copies the CallingOrganizationCode attribute of the request root into the shared field;
     * create and modify paths first overwrite that attribute with OwnerKey, so for them the owner
     * becomes the current org.
     */
    private void setCallingOrg(YFCDocument inXML) {
        String callingOrg = inXML.getDocumentElement().getAttribute(
                "CallingOrganizationCode");
        setCurrentOrg(callingOrg);
    }

    /*
     * Gets the Processstype record for the pipeline.
     */
    private YFCElement getProcessType(String processType) {
        // Fetches one process type by key through the getProcessType API and returns its root
        // element, whose attributes the get* methods copy onto their Repository root; any failure,
        // including an unknown key, surfaces as a YFCException.
        YCPEntityApi api = YCPEntityApi.getInstance();
        YFCDocument filterDoc = YFCDocument.createDocument("ProcessType");
        filterDoc.getDocumentElement().setAttribute("ProcessTypeKey",
                processType);
        try {
            YFCDocument ptDoc = api.invoke(getContext(), "getProcessType",
                    filterDoc);
            return ptDoc.getDocumentElement();
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }
    
    /**
     * Exposes the inherited check publicly with no change in behaviour, so it can be called like
     * the other API methods of this servlet.
     */
    @Override
    public YFCDocument isFlowInBCMode(YFCDocument inXML) {
    	return super.isFlowInBCMode(inXML);
    }
    
    /**
     * Gets the graph and returns.
     * 
     * @param inXML
     * @return
     */
    public YFCDocument getGraph(YFCDocument inXML) {        
        // Unpacks the four graph identifiers from the request root; the same four values identify
        // a graph record in every GraphUI call in this class.
        String type = inXML.getDocumentElement().getAttribute("GraphType");
        String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        String orgCode = inXML.getDocumentElement().getAttribute("OwnerKey");
        String refKey = inXML.getDocumentElement().getAttribute("GraphRefKey");
        
        
        return getGraph(type, processType, orgCode, refKey);
    }

    /**
     * Looks up one GraphUI record by type, process type, owner and reference key and returns the
     * stored GraphXml parsed as its own document. When the API returns null or the record has no
     * GraphXml, an empty NOGRAPH document is returned instead, so callers always get a non-null
     * document.
     */
    private YFCDocument getGraph(String type, String processType,
            String orgCode, String refKey) {
        YFCDocument doc = YFCDocument.createDocument("GraphUI");
        doc.getDocumentElement().setAttribute("GraphType", type);
        doc.getDocumentElement().setAttribute("ProcessTypeKey", processType);
        doc.getDocumentElement().setAttribute("GraphRefKey", refKey);
        doc.getDocumentElement().setAttribute("OwnerKey", orgCode);
        // Writes the lookup request to a timestamped file only when the debug property is set;
        // otherwise this call does nothing.
        saveXMLToFile("/temp/entityapi/getGraph"
                + System.currentTimeMillis() + ".xml", doc);
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            YFCDocument out = api.invoke(getContext(), "getGraphUI", doc);
            // Default result; it is replaced only when a GraphXml string is present, so a missing
            // graph is reported as NOGRAPH rather than as an error.
            YFCDocument graph = YFCDocument.createDocument("NOGRAPH");
            if (out != null) {
                String gxml = out.getDocumentElement()
                        .getAttribute("GraphXml");
                if (gxml != null)
                    graph = YFCDocument.parse(gxml);
            }
            return graph;
        } catch (Exception pex) {
            throw new YFCException(pex);
        }
    }

    /**
     * Stores a graph by creating a GraphUI record whose GraphXml is the serialized input document.
     * Callers delete any existing record with the same four keys first, so together the two calls
     * replace the graph.
     */
    private void saveGraph(String type, String processType, String orgCode,
            String refKey, YFCDocument inXML) {
        try {
            YFCDocument doc = YFCDocument.createDocument("GraphUI");
            doc.getDocumentElement().setAttribute("GraphType", type);
            doc.getDocumentElement().setAttribute("ProcessTypeKey", processType);
            doc.getDocumentElement().setAttribute("GraphRefKey", refKey);
            doc.getDocumentElement().setAttribute("OwnerKey", orgCode);
            // The whole incoming document is stored as a string; getGraph parses it back, so what
            // is saved here is exactly what a later read returns.
            doc.getDocumentElement().setAttribute("GraphXml", inXML.getString());

            YCPEntityApi api = YCPEntityApi.getInstance();
            api.invoke(getContext(), "createGraphUI", doc);
        } catch (Exception pex) {
            throw new YFCException(pex);
        }
    }

    /**
     * Debug aid driven by the yfs.workflow.servlet.debugfile.generate property: only the exact
     * value Y turns it on. Write failures are printed and swallowed, so a missing folder never
     * breaks the API call being traced.
     */
    private void saveXMLToFile(String fileName, YFCDocument inXML) {
        String debug = YFSSystem
                .getProperty("yfs.workflow.servlet.debugfile.generate");
        if ("Y".equals(debug)) {
            try {
                // The false flag truncates any existing file; file names carry a millisecond
                // timestamp, so two writes in the same millisecond overwrite each other.
                FileWriter fw = new FileWriter(fileName, false);
                fw.write(inXML.getString());
                fw.flush();
                fw.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes the GraphUI record matching the four identifying keys; used ahead of saveGraph to
     * replace a graph and by deletePipelineDraft on its own.
     */
    private void deleteGraph(String type, String processType, String orgCode,
            String refKey) {
        try {
            YFCDocument doc = YFCDocument.createDocument("GraphUI");
            doc.getDocumentElement().setAttribute("GraphType", type);
            doc.getDocumentElement().setAttribute("ProcessTypeKey", processType);
            doc.getDocumentElement().setAttribute("GraphRefKey", refKey);
            doc.getDocumentElement().setAttribute("OwnerKey", orgCode);

            YCPEntityApi api = YCPEntityApi.getInstance();
            api.invoke(getContext(), "deleteGraphUI", doc);
        } catch (Exception pex) {
            throw new YFCException(pex);
        }
    }

    /**
     * This method gets called with an input doc which looks like this -
     * <Repository ProcessTypeKey="xxx"/> and returns the Repository node for
     * that particular processType as the document element with the picup/drop
     * rules, all the pipeline, final statuses, transactions required for brining in the
     * definition of a repository.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     */
    public YFCDocument getRepository(YFCDocument inXML) {
        // Builds the full repository view for one process type: the process type attributes on the
        // root, then one child list per entity kind, each produced by its add* helper for the
        // calling org.
        String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        // Must run before the add* calls, which all receive getCurrentOrg(); the draft lookup
        // inside addPipelines also reads the field directly.
        setCallingOrg(inXML);
        YFCDocument outXML = YFCDocument.createDocument("Repository");
        // The root carries every attribute of the process type record, so the client sees the
        // process type details and its child lists in one document.
        outXML.getDocumentElement().setAttributes(
                getProcessType(processType).getAttributes());
        YFCElement root = outXML.getDocumentElement();
        // Children are appended in this fixed order (PDRuleList, PipelineList, TransactionList,
        // StatusList, ConditionList, ActionList); clients that read them by name are not affected
        // by the order.
        addPDRules(root, getCurrentOrg(), processType);
        addPipelines(root, getCurrentOrg(), processType);
        addTransactions(root, getCurrentOrg(), processType);
        addStatuses(root, getCurrentOrg(), processType);
        addConditions(root, getCurrentOrg(), processType);
        addActions(root, getCurrentOrg(), processType);

        return outXML;
    }

    /**
     * This method gets called with an input doc which looks like this -
     * <Repository ProcessTypeKey="xxx"/> and returns the Repository node for
     * that particular processType with the PDRules in it and the pipeline
     * inheritance.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     */
    public YFCDocument getPDRules(YFCDocument inXML) {
        // Returns the Repository root with process type attributes plus only the PDRuleList that
        // addPDRules derives for the calling org.
        String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        setCallingOrg(inXML);
        YFCDocument outXML = YFCDocument.createDocument("Repository");
        outXML.getDocumentElement().setAttributes(
                getProcessType(processType).getAttributes());

        addPDRules(outXML.getDocumentElement(), getCurrentOrg(), processType);

        return outXML;
    }

    /**
     * This method returns all the pipelines setup for a given process type for
     * the calling organization.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     */
    public YFCDocument getPipelines(YFCDocument inXML) {
        // Same shape as getRepository but with only the PipelineList, whose pipelines carry IsUsed
        // and any PipelineDraft children.
        String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        setCallingOrg(inXML);

        YFCDocument outXML = YFCDocument.createDocument("Repository");
        outXML.getDocumentElement().setAttributes(
                getProcessType(processType).getAttributes());

        addPipelines(outXML.getDocumentElement(), getCurrentOrg(), processType);

        return outXML;
    }

    /**
     * This method returns all the transactions setup for a given process type
     * for the calling organization.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     */
    public YFCDocument getTransactions(YFCDocument inXML) {
        // Same shape as getRepository but with only the TransactionList, imported unchanged from
        // the listTransaction API.
        String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        setCallingOrg(inXML);

        YFCDocument outXML = YFCDocument.createDocument("Repository");
        outXML.getDocumentElement().setAttributes(
                getProcessType(processType).getAttributes());

        addTransactions(outXML.getDocumentElement(), getCurrentOrg(),
                processType);

        return outXML;
    }

    /**
     * This method returns all the statuses setup for a given process type
     * for the calling organization.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     */
    public YFCDocument getStatuses(YFCDocument inXML) {
        // Same shape as getRepository but with only the StatusList; every status gets IsUsed set
        // to false.
        String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        setCallingOrg(inXML);

        YFCDocument outXML = YFCDocument.createDocument("Repository");
        outXML.getDocumentElement().setAttributes(
                getProcessType(processType).getAttributes());

        addStatuses(outXML.getDocumentElement(), getCurrentOrg(), processType);

        return outXML;
    }

    /**
     * This method returns all the Statuses setup for a given process type for
     * the calling organization except for 9000 and the statuses derived from
     * it.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     */
    public YFCDocument getFilteredStatuses(YFCDocument inXML) {
        // Reuses getStatuses, then rebuilds a Repository document with the same root attributes
        // and only the statuses that pass the base-status test.
        YFCDocument tempXML = getStatuses(inXML);
        YFCElement statusListElem = tempXML.getDocumentElement()
                .getChildElement("StatusList");
        YFCDocument outXML = YFCDocument.createDocument("Repository");
        YFCElement outList = outXML.getDocumentElement().createChild(
                "StatusList");
        outXML.getDocumentElement().setAttributes(
                tempXML.getDocumentElement().getAttributes());
        // Assumes getStatuses produced a StatusList child, which addStatuses imports from the
        // listStatus output.
        Iterator iter = statusListElem.getChildren();
        while (iter.hasNext()) {
            YFCElement child = (YFCElement) iter.next();
            String status = child.getAttribute("Status");
            // Entries with a void Status are dropped as well, since they never reach the
            // base-status check.
            if (!YFCCommon.isVoid(status)) {
                if (!(YFCCommon.equals(YFS_Status.getBaseStatus(status),
                        "9000"))) {
                    // skip 9000 and any status derived from it
                    outList.appendChild(outList.importNode(child));
                }
            }
        }

        return outXML;
    }

    /**
     * This method returns all the Conditions setup for a given process type for
     * the calling organization.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     */
    public YFCDocument getConditions(YFCDocument inXML) {
        // Same shape as getRepository but with only the conditions, sorted and wrapped in
        // ConditionGroup elements by GroupId.
        String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        setCallingOrg(inXML);

        YFCDocument outXML = YFCDocument.createDocument("Repository");
        outXML.getDocumentElement().setAttributes(
                getProcessType(processType).getAttributes());

        addConditions(outXML.getDocumentElement(), getCurrentOrg(), processType);

        return outXML;
    }

    /**
     * This method returns all the Actions setup for a given process type for
     * the calling organization.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     */
    public YFCDocument getActions(YFCDocument inXML) {
        // Same shape as getRepository but with only the actions, sorted and wrapped in ActionGroup
        // elements by GroupId.
        String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        setCallingOrg(inXML);

        YFCDocument outXML = YFCDocument.createDocument("Repository");
        outXML.getDocumentElement().setAttributes(
                getProcessType(processType).getAttributes());

        addActions(outXML.getDocumentElement(), getCurrentOrg(), processType);

        return outXML;
    }

    /**
     * This method appends the PDrules to the pipeline, called from
     * getRepository.
     * 
     * @param root
     *            YFCElement
     * @param orgCode
     *            String
     * @param processType
     *            String
     */
    private void addPDRules(YFCElement root, String orgCode, String processType) {
        // Adds one or two PDRule entries. The first describes the organization whose pipeline
        // conditions apply: the hub rule when that organization is DEFAULT, otherwise the parent
        // rule. A second My_Rule entry is added only when that organization is not the caller.
        YFCElement pdruleList = root.createChild("PDRuleList");
        YFCElement pdrule = pdruleList.createChild("PDRule");
        // Resolves which organization owns the pipeline determination conditions that apply to the
        // caller for this process type.
        String parentPipelineOrg = YFSWorkFlowManager
                .getOrgWithParentPipelineCondition(getContext(), orgCode,
                        processType);
        // Worked case: caller ORG1 with no conditions of its own and the resolver returning
        // DEFAULT gives Hub_Rule with OrgKey DEFAULT and IsOwner N, followed by My_Rule for ORG1.
        if ("DEFAULT".equals(parentPipelineOrg)) {
            pdrule.setAttribute("PDRuleName", "Hub_Rule");
            pdrule.setAttribute("PDRuleDesc",
                    "Pipeline_determination_rule_for_hub");
        } else {
            pdrule.setAttribute("PDRuleName", "Parent_Rule");
            pdrule.setAttribute("PDRuleDesc",
                    "Pipeline_determination_rule_for_parent");
        }
        pdrule.setAttribute("ProcessTypeKey", processType);
        pdrule.setAttribute("OrgKey", parentPipelineOrg);
        // IsOwner tells the client whether the caller owns the listed rule; only an owned rule is
        // editable by the caller in createPDRule terms, since that method replaces rules for the
        // OrgKey passed in.
        if (YFCCommon.equals(parentPipelineOrg, orgCode)) {
            pdrule.setAttribute("IsOwner", "Y");
        } else {
            pdrule.setAttribute("IsOwner", "N");

            // For COUNT_EXECUTION the caller gets no rule of its own, so the list holds only the
            // inherited rule.
            if (!YFCObject.equals(processType, "COUNT_EXECUTION")) {
                pdrule = pdruleList.createChild("PDRule");
                pdrule.setAttribute("PDRuleName", "My_Rule");
                pdrule
                        .setAttribute("PDRuleDesc",
                                "Pipeline_determination_rule_for_my_organization");
                pdrule.setAttribute("ProcessTypeKey", processType);
                pdrule.setAttribute("OrgKey", orgCode);
                pdrule.setAttribute("IsOwner", "Y");
            }
        }

    }

    /**
     * This method appends the pipeline to the root element.
     * 
     * @param root
     *            YFCElement
     * @param orgCode
     *            String
     * @param processType
     *            String
     */
    private void addPipelines(YFCElement root, String orgCode,
            String processType) {
        // Lists pipelines of the process type visible to the given org and imports the
        // PipelineList under root, then decorates each pipeline.
        YCPEntityApi api = YCPEntityApi.getInstance();
        YFCDocument filterDoc = YFCDocument.createDocument("Pipeline");
        try {
            filterDoc.getDocumentElement().setAttribute("ProcessTypeKey",
                    processType);
            filterDoc.getDocumentElement().setAttribute(
                    "CallingOrganizationCode", orgCode);

            YFCDocument list = api.invoke(getContext(), "listPipeline",
                    filterDoc);
            // The imported list keeps its own root name, which is why the next line can fetch it
            // as PipelineList.
            root.importNode(list.getDocumentElement());
            // Runs after the import so the draft query uses each pipeline's key as it appears in
            // the repository document.
            setAdditionalAttrsForPipelines(root
                    .getChildElement("PipelineList"));
        } catch (Exception ex) {
            throw new YFCException(ex);
        }

    }

    /**
     * This method adds the additional attributes that are needed. Additional
     * attributes are - "IsUsed" and child elements "PipelineDraft"
     * 
     * @param pipelineList
     *            YFCElement
     */
    private void setAdditionalAttrsForPipelines(YFCElement pipelineList) {
        // Walks each pipeline in the list, setting IsUsed and attaching drafts; the list is
        // assumed to contain only Pipeline elements.
        Iterator itr = pipelineList.getChildren();
        while (itr.hasNext()) {
            YFCElement pipeline = (YFCElement) itr.next();

            // IsUsed is always written as false here; the real in-use check is done by
            // isPipelineUsed only when a pipeline is deleted.
            pipeline.setAttribute("IsUsed", false);
            addDrafts(pipeline);
        }
    }

    /**
     * This method queries the YFS_GRAPH_UI table for draft names
     * 
     * @param pipeline
     *            YFCElement
     */
    private void addDrafts(YFCElement pipeline) {
        // Adds one PipelineDraft child per stored draft graph of the pipeline, each carrying the
        // draft name without its prefix.
        Iterator draftNamesItr = getDraftNames(
                pipeline.getAttribute("PipelineKey")).iterator();
        while (draftNamesItr.hasNext()) {
            YFCElement draft = pipeline.createChild("PipelineDraft");
            draft.setAttribute("DraftName", (String) draftNamesItr.next());
        }

    }

    /**
     * Reads draft names with plain JDBC on the connection that owns YFS_GRAPH_UI, selecting graph
     * types that start with PipelineDraft for this pipeline and the current org. Returns an empty
     * list when none match; SQL failures become YFCException, and the statement is always closed.
     */
    private List getDraftNames(String pipelineKey) {
        Statement stmnt = null;
        List draftNames = new ArrayList();
        try {
            // The connection comes from the context, so this read runs on the same connection the
            // context uses for that table.
            stmnt = getContext().getConnectionForTable("YFS_GRAPH_UI")
                    .createStatement();
            StringBuffer sql = new StringBuffer("select "
                    + YFSEntityDBHome.YANTRA_IDENTIFIER
                    + " GRAPH_TYPE from YFS_GRAPH_UI where ");
            // Both literals go through escapeSqlLiteral because the values are concatenated into
            // the SQL text rather than bound as parameters.
            sql.append(" GRAPH_REF_KEY='" + escapeSqlLiteral(pipelineKey) + "' ");
            sql.append(" and OWNER_KEY='" + escapeSqlLiteral(getCurrentOrg()) + "' ");
            // LIKE with a trailing percent matches every graph type that begins with
            // PipelineDraft, one row per saved draft.
            sql.append(" and GRAPH_TYPE LIKE 'PipelineDraft%' ");
            ResultSet recSet = stmnt.executeQuery(sql.toString());
            while (recSet.next()) {
                String name = recSet.getString(1);
                // Trimming first drops padding, then the first 13 characters are cut, which is the
                // length of PipelineDraft. For example, a stored type PipelineDraftV2 yields the
                // draft name V2.
                if (name != null)
                    draftNames.add(name.trim().substring(13));
            }
            // The result set is closed only on the normal path; the finally block closes the
            // statement in every case.
            if (recSet != null)
                recSet.close();

        } catch (SQLException sqlex) {
            throw new YFCException(sqlex);
        } finally {
            closeStatement(stmnt);
        }

        return draftNames;
    }

    // doubles single quotes so a value cannot end the SQL string literal
    private static String escapeSqlLiteral(String value) {
        // Example: O'Hara becomes O''Hara, which the database reads back as the single value
        // O'Hara.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * This method returns if the pipeline is being used anywhere.
     * 
     * @param pipleine
     *            YFCElement
     * @return boolean
     */
	private boolean isPipelineUsed(YFCElement pipleine) {
        // Loads the pipeline record by its PipelineKey and asks the entity validator whether any
        // other record refers to it, using the pipeline table code; any failure, including a
        // missing key, is rethrown as YFCException.
        try {
            String pipKey = pipleine.getAttribute("PipelineKey");
            YFS_Pipeline oPipeLine = YFS_PipelineDBHome.getInstance()
                    .selectWithPK(getContext(), pipKey);
            return YCPEntityValidator.getInstance().isUsed(getContext(),
                    YFS_PipelineDBHome.getInstance().getTableCode(), oPipeLine);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * This method appends the transaction to the root element.
     * 
     * @param root
     *            YFCElement
     * @param orgCode
     *            String
     * @param processType
     *            String
     */
    private void addTransactions(YFCElement root, String orgCode,
            String processType) {
        // Lists transactions of the process type for the given org and imports the returned list
        // unchanged under root.
        YCPEntityApi api = YCPEntityApi.getInstance();
        YFCDocument filterDoc = YFCDocument.createDocument("Transaction");
        try {
            filterDoc.getDocumentElement().setAttribute("ProcessTypeKey",
                    processType);
            filterDoc.getDocumentElement().setAttribute(
                    "CallingOrganizationCode", orgCode);

            YFCDocument list = api.invoke(getContext(), "listTransaction",
                    filterDoc);
            root.importNode(list.getDocumentElement());
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * This method appends the Statuses to the root element.
     * 
     * @param root
     *            YFCElement
     * @param orgCode
     *            String
     * @param processType
     *            String
     */
    private void addStatuses(YFCElement root, String orgCode,
            String processType) {
        // Lists statuses of the process type for the given org, imports them under root and marks
        // each one.
        YCPEntityApi api = YCPEntityApi.getInstance();
        YFCDocument filterDoc = YFCDocument.createDocument("Status");
        try {
            filterDoc.getDocumentElement().setAttribute("ProcessTypeKey",
                    processType);
            filterDoc.getDocumentElement().setAttribute(
                    "CallingOrganizationCode", orgCode);

            YFCDocument list = api.invoke(getContext(), "listStatus",
                    filterDoc);
            root.importNode(list.getDocumentElement());
            // Relies on the imported list being named StatusList, as getFilteredStatuses also
            // does.
            setAdditionalAttrsForStatuses(root.getChildElement("StatusList"),
                    processType);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * This method sets the additional attributes for the Status. The additional
     * attributes are - "IsUsed"
     * 
     * @param statusList
     *            YFCElement
     * @param processType
     *            String
     */
    private void setAdditionalAttrsForStatuses(YFCElement statusList,
            String processType) {
        // Marks every status with IsUsed false; whether a status is really used is checked only on
        // delete, by isStatusUsed.
        Iterator itr = statusList.getChildren();
        while (itr.hasNext()) {
            YFCElement status = (YFCElement) itr.next();

            status.setAttribute("IsUsed", false);
        }

    }

    /**
     * This method queries the DB to see if the status is used anywhere.
     * 
     * @param status
     *            YFCElement
     * @param processTypeKey
     *            String
     * @return boolean
     */
    private boolean isStatusUsed(YFCElement status, String processTypeKey) {
        // Finds the status row by status code and process type, then asks the entity validator
        // whether that row is referenced elsewhere. The result decides whether deleteStatus may
        // proceed.
        try {
            String sts = status.getAttribute("Status");
            PLTQueryBuilder pltQueryBuilder = null;
            pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            // A status code is only unique within a process type, so both columns are needed to
            // select a single row.
            pltQueryBuilder.appendString("STATUS", "=", sts);
            pltQueryBuilder.appendAND();
            pltQueryBuilder.appendString("PROCESS_TYPE_KEY",
                    "=", processTypeKey);

            YFS_Status oSts = YFS_StatusDBHome.getInstance().selectWithWhere(
                    getContext(), pltQueryBuilder);

            // The table code tells the validator which reference checks apply to the loaded status
            // record.
            return YCPEntityValidator.getInstance().isUsed(getContext(),
                    YFS_StatusDBHome.getInstance().getTableCode(), oSts);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * This method appends the Conditions to the root element.
     * 
     * @param root
     *            YFCElement
     * @param orgCode
     *            String
     * @param processType
     *            String
     */
    private void addConditions(YFCElement root, String orgCode,
            String processType) {
        // Lists process-modelling conditions of the process type, sorts them by GroupId and copies
        // them into a same-named list under root, wrapped in ConditionGroup elements.
        YCPEntityApi api = YCPEntityApi.getInstance();
        YFCDocument filterDoc = YFCDocument.createDocument("Condition");
        try {
            filterDoc.getDocumentElement().setAttribute("ProcessTypeKey",
                    processType);
            filterDoc.getDocumentElement().setAttribute(
                    "CallingOrganizationCode", orgCode);
            // Only PROCESS_MODELLING conditions are requested, so conditions of other types never
            // reach the repository view.
            filterDoc.getDocumentElement().setAttribute("ConditionType",
                    "PROCESS_MODELLING");

            YFCDocument list = api.invoke(getContext(), "listCondition",
                    filterDoc);
            // Sorting first is required: groupNodes starts a new group whenever GroupId changes,
            // so unsorted input would split one group into several.
            sortChildren(list.getDocumentElement(), "GroupId");
            // A new child named after the API list root is created under root, and the grouped
            // copies go there instead of the original flat list.
            groupNodes(root.createChild(list.getDocumentElement()
                    .getNodeName()), list.getDocumentElement(), "ConditionGroup");
        } catch (Exception ex) {
            throw new YFCException(ex);
        }

    }

    /**
     * This method appends the Actions to the root element.
     * 
     * @param root
     *            YFCElement
     * @param orgCode
     *            String
     * @param processType
     *            String
     */
    private void addActions(YFCElement root, String orgCode, String processType) {
        // Lists actions for the calling org, sorts them by GroupId and groups them into
        // ActionGroup elements under a list element named after the API root. Unlike conditions,
        // actions are not filtered by process type.
        YCPEntityApi api = YCPEntityApi.getInstance();
        YFCDocument filterDoc = YFCDocument.createDocument("Action");
        try {
            filterDoc.getDocumentElement().setAttribute(
                    "CallingOrganizationCode", orgCode);

            YFCDocument list = api
                    .invoke(getContext(), "listAction", filterDoc);
            sortChildren(list.getDocumentElement(), "GroupId");
            groupNodes(
                    root.createChild(list.getDocumentElement().getNodeName()),
                    list.getDocumentElement(), "ActionGroup");
        } catch (Exception ex) {
            throw new YFCException(ex);
        }

    }

    /**
     * Convenience overload for a single sort attribute.
     */
    private void sortChildren(YFCElement parent, String attrName) {
        sortChildren(parent, new String[] { attrName });
    }

    /**
     * Orders elements by a series of attribute values: the first attribute that differs decides,
     * and later ones break ties. A null value sorts after any non-null value when ascending.
     */
    static class XMLNodeComparer implements Comparator
    {
        /**
         * True sorts ascending; false negates every comparison result, which also moves null
         * values to the front.
         */
        boolean ascendingSort = true;

        /**
         * Attribute names compared in priority order; an empty array makes all elements compare
         * equal.
         */
        String[] attributes;

        XMLNodeComparer(boolean direction, String[] attrNames) {
            ascendingSort = direction;
            attributes = attrNames;
        }

        /**
         * Compares attribute by attribute with String.compareTo, so values compare as text. For
         * example, GroupId 10 sorts before 9.
         */
        public int compare(Object o1, Object o2) {
            YFCElement ele1 = (YFCElement) o1;
            YFCElement ele2 = (YFCElement) o2;

            for (int i = 0; i < attributes.length; i++) {
                String attr1 = ele1.getAttribute(attributes[i]);
                String attr2 = ele2.getAttribute(attributes[i]);
                // Worked case, ascending: attr1 null and attr2 A gives 1, so the first element
                // goes after; both null gives 0, and the next attribute is tried.
                int val = (ascendingSort ? 1 : -1)
                        * (attr1 == null ? (attr2 == null ? 0 : 1)
                                : (attr2 == null ? -1 : attr1.compareTo(attr2)));
                if (val != 0)
                    return val;
            }
            return 0;
        }

        /**
         * Keeps Object identity equality; overriding it has no effect on sorting.
         */
        public boolean equals(Object obj) {
            return super.equals(obj);
        }
    }

    /**
     * Rebuilds the child order of parent: children are collected, sorted, all removed and appended
     * again. Collections.sort is stable, so children with equal keys keep their original relative
     * order.
     */
    private void sortChildren(YFCElement parent, String[] attrNames) {
        // move all the children into an arrayList.
        ArrayList children = new ArrayList();
        Iterator itr = parent.getChildren();
        while (itr.hasNext()) {
            children.add(itr.next());
        }
        // sort the arraylist, based on the specific attribute.
        Collections.sort(children, new XMLNodeComparer(true, attrNames));

        // now delete all the children in the original document
        for (int i = 0; i < children.size(); i++) {
            parent.removeChild((YFCElement) children.get(i));
        }

        // now re-add them in the same order
        for (int i = 0; i < children.size(); i++) {
            parent.appendChild((YFCElement) children.get(i));
        }
    }

    /**
     * This utility method groups the actions/conditions into groups by GroupId.
     * 
     * @param parent
     *            YFCElement
     * @param listRoot
     *            YFCElement
     * @param grpTagName
     *            String
     */
    private void groupNodes(YFCElement parent, YFCElement listRoot,
            String grpTagName) {
        // Copies the sorted children of listRoot into group elements under parent, starting a new
        // group each time the trimmed GroupId changes. For example, GroupIds empty, empty, A, A, B
        // produce three groups: one with an empty GroupId holding two children, then A with two,
        // then B with one.
        Iterator itr = listRoot.getChildren();
        String groupId = "";
        YFCElement groupNode = null;
        while (itr.hasNext()) {
            YFCElement child = (YFCElement) itr.next();
            String curGrpId;
            // A void GroupId counts as the empty group; when it is the first child, the empty-id
            // group is created here because groupId already equals the empty string and the change
            // test below would not fire.
            if (YFCObject.isVoid(child.getAttribute("GroupId"))) {
                curGrpId = "";
                if (groupNode == null) {
                    groupNode = parent.createChild(grpTagName);
                    groupNode.setAttribute("GroupId", "");
                }
            } else {
                curGrpId = child.getAttribute("GroupId").trim();
            }
            // Comparison uses the trimmed id, so A and A with trailing spaces fall into the same
            // group.
            if (!groupId.equals(curGrpId)) {
                groupId = curGrpId;
                groupNode = parent.createChild(grpTagName);
                groupNode.setAttribute("GroupId", groupId);
            }
            groupNode.importNode(child);
        }
    }

    /**
     * This method is called when the creation of the pipeline determination
     * rule is done in the template editor. The method replaces the existing
     * pipeline conditions and the graph of the organization with the ones
     * passed in.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     */
    public YFCDocument createPDRule(YFCDocument inXML) {
        // Replaces an organization's pipeline determination rule as a whole. Existing conditions
        // and the PDRule graph are removed first; new conditions are inserted, and the graph is
        // saved only if at least one condition was sent. The result is a Repository element
        // carrying the process type attributes.
        String orgCode = inXML.getDocumentElement().getAttribute("OrgKey");
        String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");

        // Deleting before inserting makes this a full replacement: conditions left out of the new
        // input do not survive.
        deletePDRule(orgCode, processType);

        // The graph is keyed with the org as both owner and reference key, so each org has at most
        // one PDRule graph per process type.
        deleteGraph("PDRule", processType, orgCode, orgCode);
        // With an empty condition list nothing is inserted and no graph is saved, which leaves the
        // org with no rule of its own.
        if (insertPDRule(inXML)) // atleast one pdrule was inserted
        {
            saveGraph("PDRule", processType, orgCode, orgCode, inXML);
        }

        // The root is created and appended by hand instead of through createDocument with a name,
        // giving the same Repository root shape as the getters.
        YFCDocument outXML = YFCDocument.createDocument();

        YFCElement root = outXML.createElement("Repository");
        root.setAttributes(getProcessType(processType).getAttributes());
        outXML.appendChild(root);
        return outXML;
    }

    /**
     * This method first lists the pipeline conditions and deletes them before
     * re-creating them.
     * 
     * @param orgCode
     *            String
     * @param processType
     *            String
     */
    private void deletePDRule(String orgCode, String processType) {
        // Lists the pipeline conditions owned by the org for the process type, then deletes each
        // one by its key alone.
        YCPEntityApi api = YCPEntityApi.getInstance();
        YFCDocument filterDoc = YFCDocument
                .createDocument("PipelineCondition");
        try {
            filterDoc.getDocumentElement().setAttribute("OwnerKey", orgCode);
            filterDoc.getDocumentElement().setAttribute("ProcessTypeKey",
                    processType);
            YFCDocument list = api.invoke(getContext(),
                    "listPipelineCondition", filterDoc);
            // The filter document is reused as the delete input, so the search attributes are
            // removed first and only PipelineConditionKey is left to identify the row.
            filterDoc.getDocumentElement().removeAttribute("OwnerKey");
            filterDoc.getDocumentElement().removeAttribute("ProcessTypeKey");
            Iterator itr = list.getDocumentElement().getChildren();
            while (itr.hasNext()) {
                String key = ((YFCElement) itr.next())
                        .getAttribute("PipelineConditionKey");
                // The key is overwritten on every pass, so each delete call targets exactly one
                // listed condition.
                filterDoc.getDocumentElement().setAttribute(
                        "PipelineConditionKey", key);
                saveXMLToFile("/temp/entityapi/deletePipeline_Condition"
                        + System.currentTimeMillis() + ".xml", filterDoc);
                api.invoke(getContext(), "deletePipelineCondition", filterDoc);
            }
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * This method inserts the pipeline conditions into the DB.
     * 
     * @param inXML
     *            YFCDocument
     */
    private boolean insertPDRule(YFCDocument inXML) {
        // Creates one pipeline condition per child of PipelineConditionList, copying each child's
        // attributes into a fresh PipelineCondition document. Returns true when the list had at
        // least one child; the first failing create aborts the rest with a YFCException.
        boolean inserted = false;
        YCPEntityApi api = YCPEntityApi.getInstance();
        // The input must contain a PipelineConditionList child; createPDRule depends on it.
        Iterator itr = inXML.getDocumentElement()
                .getChildElement("PipelineConditionList").getChildren();
        while (itr.hasNext()) {
            // Set before the API call, so a failing create still leaves the flag true, but the
            // exception ends the method anyway.
            inserted = true; // atleast one rule is being inserted now.
            try {
                YFCDocument filterDoc = YFCDocument.createDocument();
                YFCElement pc = filterDoc.createElement("PipelineCondition");
                // Only attributes are copied; any nested elements of the incoming condition are
                // not passed to the API.
                pc.setAttributes(((YFCElement) itr.next()).getAttributes());
                filterDoc.appendChild(pc);
                saveXMLToFile("/temp/entityapi/createPipeline_Condition"
                        + System.currentTimeMillis() + ".xml", filterDoc);
                api.invoke(getContext(), "createPipelineCondition", filterDoc);
            } catch (Exception ex) {
                throw new YFCException(ex);
            }
        }
        return inserted;
    }

    /**
     * This method creates new status in the Editor. The method creates the
     * status and any associated graphs with it.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     */
    public YFCDocument createStatus(YFCDocument inXML) {
        // Create path, with no cleanup of the input beforehand.
        return setStatus("create", inXML);
    }

    /**
     * This method modifies an existing status in the Editor. The method modifes
     * the status and any associated graphs with it.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     */
    public YFCDocument modifyStatus(YFCDocument inXML) {
        // Strips the input down to StatusConditionList, DeletedList and GraphUIList before the
        // modify call, so other child elements sent by the client are not passed to the API.
        cleanupStatus(inXML.getDocumentElement());
        return setStatus("modify", inXML);
    }

    /**
     * This method is called internally by createStatus/modifyStatus in the
     * Editor. The method creates/modifies the status and any associated graphs
     * with it.
     * 
     * @param mode
     *            String - modify or create the status
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     */
    private YFCDocument setStatus(String mode, YFCDocument inXML) {
		// Shared by create and modify; the mode string is prefixed to Status to name the API, so
		// only create and modify are meaningful values.
		String status = inXML.getDocumentElement().getAttribute("Status");
        // The owner sent by the client becomes the calling organization, both on the document
        // passed to the API and in the shared field.
        inXML.getDocumentElement().setAttribute(
                "CallingOrganizationCode",
                inXML.getDocumentElement().getAttribute("OwnerKey"));
        setCallingOrg(inXML);
        getCurrentOrg();
		String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
		String currentOwnerKey = inXML.getDocumentElement().getAttribute(
                "CurrentOwnerKey");
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            // When a status is modified and the client sends its previous owner, that owner's
            // status conditions and monitor graph are removed first. Without CurrentOwnerKey
            // nothing is cleaned.
            if ("modify".equals(mode)
                    && !(YFCObject.isVoid(currentOwnerKey))) {
                cleanupStatusCondition(status, processType, currentOwnerKey);
            }
            saveXMLToFile("/temp/entityapi/createStatus"
                    + System.currentTimeMillis() + ".xml", inXML);
            // Example: mode modify invokes modifyStatus; mode create invokes createStatus.
            return api.invoke(getContext(), mode + "Status", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Deletes every status condition of the status for the given enterprise and process type, then
     * deletes the status's monitor graph for that owner. Database errors are wrapped in
     * YFCException; other runtime failures pass through unchanged.
     */
    private void cleanupStatusCondition(String status, String processType,
            String orgCode) {
        try {
            YCPEntityApi api = YCPEntityApi.getInstance();
            YFCDocument statusConditionDoc = YFCDocument
                    .createDocument("StatusCondition");
            statusConditionDoc.getDocumentElement().setAttribute("Status",
                    status);
            statusConditionDoc.getDocumentElement().setAttribute(
                    "ProcessTypeKey", processType);
            statusConditionDoc.getDocumentElement().setAttribute(
                    "EnterpriseKey", orgCode);

            Iterator statusConditionIt = api.invoke(getContext(),
                    "listStatusCondition", statusConditionDoc)
                    .getDocumentElement().getChildren();
            while (statusConditionIt.hasNext()) {
                YFCElement elem = (YFCElement) statusConditionIt.next();
                // The filter document is reused: each listed row's attributes are merged onto it,
                // so the delete call carries that row's key along with the original filter values.
                statusConditionDoc.getDocumentElement().setAttributes(
                        elem.getAttributes());
                api.invoke(getContext(), "deleteStatusCondition",
                        statusConditionDoc);
            }

            // The monitor graph is keyed by the status code itself as GraphRefKey with graph type
            // YCPSMonitor.
            YFCDocument graphUIDoc = YFCDocument.createDocument("GraphUI");
            graphUIDoc.getDocumentElement()
                    .setAttribute("GraphRefKey", status);
            graphUIDoc.getDocumentElement().setAttribute("ProcessTypeKey",
                    processType);
            graphUIDoc.getDocumentElement().setAttribute("OwnerKey", orgCode);
            graphUIDoc.getDocumentElement().setAttribute("GraphType",
                    "YCPSMonitor");
            api.invoke(getContext(), "deleteGraphUI", graphUIDoc);
        } catch (YFCDBException ex) {
            throw new YFCException(ex);
        }
    }

    /*
     * Deletes the Status, unless it is in use.
     */
    public YFCDocument deleteStatus(YFCDocument inXML) {
        // Refuses with error YCP0044 when the status is still referenced. Otherwise it runs the
        // modify path to clear conditions and graphs, then deletes using the document returned by
        // that modify.
        @SuppressWarnings("unused")
		String currentOrg = getCurrentOrg();
        String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");

        // The check runs on the raw input, before modifyStatus strips its children.
        if (isStatusUsed(inXML.getDocumentElement(), processType)) {
            YFCException ex = new YFCException();
            YFCDataBuf oDataBuf = new YFCDataBuf();
            oDataBuf.append("Reason", "Status is used. ");
            YFCErrorDetails oErr = new YFCErrorDetails("YCP0044", oDataBuf
                    .toString());
            throw ex.addError(oErr);
        }

        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            saveXMLToFile("/temp/entityapi/deleteStatus"
                    + System.currentTimeMillis() + ".xml", inXML);
            // modifyStatus runs first and its output becomes the delete input, so dependent
            // conditions are removed before the status row goes.
            return api.invoke(getContext(), "deleteStatus", modifyStatus(inXML));
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /*
     * This method is called to create the transaction in the Editor. The method
     * creates the transaction along with the event graphUis and event
     * conditions attached with it.
     */
    public YFCDocument createTransaction(YFCDocument inXML) {
        // Create path; events are only updated on modify.
        return setTransaction("create", inXML);
    }

    /*
     * This method modifies the transaction in the Editor. The method modifies
     * the transaction along with the event graphUis and event conditions
     * attached with it.
     */
    public YFCDocument modifyTransaction(YFCDocument inXML) {
        // Keeps only the status lists, the hold type list, DeletedList and EventList on the input
        // before the modify call.
        cleanupTransaction(inXML.getDocumentElement());
        return setTransaction("modify", inXML);
    }
    
    
    /*
     * This method is called internally by createTransaction/modifyTransaction
     * in the Editor. The method create/modify the transaction along with the
     * event graphUis and event conditions attached with it.
     */
    private YFCDocument setTransaction(String mode, YFCDocument inXML) {
        @SuppressWarnings("unused")
		String tranid = inXML.getDocumentElement().getAttribute("Tranid");
        // The transaction owner becomes the calling organization for the API call and for helpers
        // such as cleanupEventHandler that read the shared field.
        inXML.getDocumentElement().setAttribute(
                "CallingOrganizationCode",
                inXML.getDocumentElement().getAttribute("OwnerKey"));
        setCallingOrg(inXML);
        @SuppressWarnings("unused")
		String currentOwner = getCurrentOrg();
        inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            // Event cleanup runs before modifyTransaction, so deleted events and old event
            // handlers are gone before the transaction is rewritten.
            if ("modify".equals(mode))
                updateEvents(inXML);
            saveXMLToFile("/temp/entityapi/createTransaction"
                    + System.currentTimeMillis() + ".xml", inXML);
            return api.invoke(getContext(), mode + "Transaction", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }

    }    
    
    /*
     * this method is helper method for setTransaction, to delete or update
     * events on modification of an existing transaction.
     * the deleted events are also cleared off.
     */
    private void updateEvents(YFCDocument inXML) {
        // Deletes the events listed under DeletedList, then removes the handler conditions and
        // graphs of the event named by CurrentTranEventKey, but only when both that key and
        // CurrentOwnerKey are present.
        String processtype = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        clearDeletedEvents(inXML);

        String currentEventKey = inXML.getDocumentElement().getAttribute(
                "CurrentTranEventKey");
        String currentOwnerKey = inXML.getDocumentElement().getAttribute(
                "CurrentOwnerKey");
        // Both values must be non-void; a new transaction or a client that does not send them
        // skips handler cleanup.
        if (!YFCObject.isVoid(currentEventKey)
                && !(YFCObject.isVoid(currentOwnerKey))) {
            cleanupEventHandler(currentEventKey, currentOwnerKey);
        }
    }

    /*
     * This method removes the event graphUis and event conditions attached
     * with an event.
     */
    private void cleanupEventHandler(String evKey, String ownerKey) {
        // Deletes every event condition of the event for the owner, then lists and deletes its
        // YCPEHandler graphs. Database errors are wrapped; other runtime failures pass through
        // unchanged.
        try {
            YCPEntityApi api = YCPEntityApi.getInstance();
            YFCDocument eventConditionDoc = YFCDocument
                    .createDocument("EventCondition");
            eventConditionDoc.getDocumentElement().setAttribute("EventKey",
                    evKey);
            eventConditionDoc.getDocumentElement().setAttribute("OwnerKey",
                    ownerKey);

            Iterator eventConditionIt = api.invoke(getContext(),
                    "listEventCondition", eventConditionDoc)
                    .getDocumentElement().getChildren();
            while (eventConditionIt.hasNext()) {
                YFCElement elem = (YFCElement) eventConditionIt.next();
                // Each listed row's attributes are merged onto the reused filter so the delete
                // call identifies that specific condition.
                eventConditionDoc.getDocumentElement().setAttributes(
                        elem.getAttributes());
                api.invoke(getContext(), "deleteEventCondition",
                        eventConditionDoc);
            }

            YFCDocument graphUIDoc = YFCDocument.createDocument("GraphUI");
            graphUIDoc.getDocumentElement().setAttribute("GraphRefKey", evKey);
            // The graph owner comes from the shared calling org set by setTransaction, not from
            // the ownerKey argument used for the conditions.
            graphUIDoc.getDocumentElement().setAttribute("OwnerKey",
                    getCurrentOrg());
            graphUIDoc.getDocumentElement().setAttribute("GraphType",
                    "YCPEHandler");
            // to delete E.H graph, when deleting the event
            YFCElement template = graphUIDoc.getDocumentElement()
                    .createChild("Template");
            // The template asks listGraphUI to return only GraphUIKey per record, which is enough
            // to drive the deletes below.
            template.createChild("GraphUI").setAttribute("GraphUIKey", "");
            Iterator graphUIIt = api.invoke(getContext(), "listGraphUI",
                    graphUIDoc).getDocumentElement().getChildren();
            while (graphUIIt.hasNext()) {
                YFCElement elem = (YFCElement) graphUIIt.next();
                graphUIDoc.getDocumentElement().setAttributes(
                        elem.getAttributes());
                api.invoke(getContext(), "deleteGraphUI", graphUIDoc);
            }
        } catch (YFCDBException ex) {
            throw new YFCException(ex);
        }
    }

    /*
     * This method performs the actual clean up.
     */
    private void clearDeletedEvents(YFCDocument inXML) {
        // For each event under DeletedList, clears its graphs and conditions through modifyEvent
        // with reset lists, then deletes the event using the document modifyEvent returned. Does
        // nothing when the input has no DeletedList.
        try {
            YFCElement dellst = inXML.getDocumentElement().getChildElement(
                    "DeletedList");
            if (dellst != null) {
                YCPEntityApi api = YCPEntityApi.getInstance();
                YFCDocument eventDoc = YFCDocument.createDocument("Event");
                Iterator itr = dellst.getChildren();
                while (itr.hasNext()) {
                    YFCElement eventEle = (YFCElement) itr.next();
                    // first remove the event graph/conditions and then delete
                    // the event.
                    eventDoc.getDocumentElement().setAttributes(
                            eventEle.getAttributes());
                    YFCElement lst = eventDoc.getDocumentElement().createChild(
                            "GraphUIList");
                    // An empty list flagged Reset is sent, matching the comment above: the event's
                    // graphs, and below its conditions, are cleared before the delete.
                    lst.setAttribute("Reset", true);
                    lst = eventDoc.getDocumentElement().createChild(
                            "EventConditionList");
                    lst.setAttribute("Reset", true);

                    // The modify output, not the input, feeds deleteEvent, so the delete sees the
                    // event as the API left it.
                    YFCDocument delXML = api.invoke(getContext(), "modifyEvent",
                            eventDoc);
                    api.invoke(getContext(), "deleteEvent", delXML);
                }
            }
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /*
     * This method is called to delete the transaction in the Editor.
     */
    public YFCDocument deleteTransaction(YFCDocument inXML) {
        @SuppressWarnings("unused")
		String currentOrg = getCurrentOrg();
        @SuppressWarnings("unused")
		String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");

        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            saveXMLToFile("/temp/entityapi/deleteTransaction"
                    + System.currentTimeMillis() + ".xml", inXML);
            
            // Flows referenced by the transaction's agent criteria are deleted before the
            // transaction itself; the agent criteria records stay.
            deleteFlowsForTransaction(inXML);
        
            // The modify path runs first (cleanup of deleted events and handler) and its result is
            // the delete input.
            return api.invoke(getContext(), "deleteTransaction",
                    modifyTransaction(inXML));
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

	/*
	 * This method does not delete the Agent Criteria. It deletes the flows of
	 * the agent criteria of the transaction.
	 */

    public YFCDocument deleteFlowsForTransaction(YFCDocument inDoc) {
        // Without a TransactionKey there is nothing to look up, so null is returned and no flow is
        // touched.
        if (YFCCommon.isVoid(inDoc.getDocumentElement().getAttribute(
                "TransactionKey")))
            return null;
        return deleteFlowsForTransaction(inDoc.getDocumentElement()
                .getAttribute("TransactionKey"));
    }

    public YFCDocument deleteFlowsForTransaction(String transactionKey) {
        // Lists the agent criteria of the transaction and deletes the flow named by each one's
        // FlowKey; the return value is always null.
        YFCDocument tDoc = YFCDocument.createDocument("AgentCriteria");
        tDoc.getDocumentElement().setAttribute("TransactionKey", transactionKey);
        YCPEntityApi api = YCPEntityApi.getInstance();
        YFCDocument agentCriteriaList = api.invoke(getContext(),
                "listAgentCriteria", tDoc);

        Iterator agentCriteriaIt = agentCriteriaList.getDocumentElement()
                .getChildren();
        while (agentCriteriaIt.hasNext()) {
            YFCElement agentCriteriaElem = (YFCElement) agentCriteriaIt.next();
            String flowKey = agentCriteriaElem.getAttribute("FlowKey");
            deleteFlow(flowKey);
        }
        return null;
    }

    /**
     * Gets the input XML of the Condition Builder UI SWT client based on the
     * input of "FilePrefix" attribute.
     * 
     * @param inXML
     *            input string/xml should have "FilePrefix" element
     * @return Document containing all the predefined and extended attributes
     */
    public YFCDocument getConditionBuilderInputXML(YFCDocument inXML)
            throws YFCException {
        // Builds the condition builder input from the base template, appends any module-specific
        // templates, then adds extended attributes and a custom-condition entry to every process
        // type element.
        YFCDocument aDoc = getResourceTemplate("workflowConditionBuilderInput",
                inXML);
        YFCElement eInXML = inXML.getDocumentElement();
        String sFilePrefix = null;
        // The prefix is optional; when absent, templates are looked up by their plain names.
        if (eInXML != null) {
            sFilePrefix = eInXML.getAttribute("FilePrefix");
        }
        YFCDocument doc = getMergeModuleDocuments(aDoc, sFilePrefix,
                "conditionbuilder");
        return addExtendedAttributes(doc, sFilePrefix);
    }

    /**
     * Adds extended attributes from the "extn_conditionbuilder" template
     * (prefixed with the file prefix, if one is given).
     * 
     * @param doc
     *            Document
     */
    private YFCDocument addExtendedAttributes(YFCDocument doc,
            String sFilePrefix) {
        // check if extended attributes are present
        YFCDocument extnDoc = null;
        // Example: prefix abc looks up abc_extn_conditionbuilder; no prefix looks up
        // extn_conditionbuilder.
        if (YFCCommon.isVoid(sFilePrefix)) {
            extnDoc = getResourceTemplate("extn_conditionbuilder", null);
        } else {
            extnDoc = getResourceTemplate(sFilePrefix + "_"
                    + "extn_conditionbuilder", null);
        }

        // A missing extension template is allowed; every process type still gets its
        // CustomCondition entry below.
        boolean hasExtn = true;
        if (extnDoc == null) {
            hasExtn = false;
        }
        YFCElement extnRoot = null;
        if (hasExtn) {
            extnRoot = extnDoc.getDocumentElement();
        }

        YFCElement docRoot = doc.getDocumentElement();
        Iterator i = docRoot.getChildren();
        while (i.hasNext()) {
            YFCElement processType = (YFCElement) i.next();
            String processTypeName = processType.getNodeName();

            if (hasExtn) {
                Iterator j = extnRoot.getChildren();
                while (j.hasNext()) {
                    YFCElement extnProcessType = (YFCElement) j.next();
                    String extnProcessTypeName = extnProcessType
                            .getAttribute("Name");
                    // Matching is by element name of the process type against the Name attribute
                    // of the extension entry, and every matching entry is applied.
                    if (YFCObject
                            .equals(extnProcessTypeName, processTypeName)) {
                        // extended attributes are present for this process
                        // type, create the child if not already present
                        YFCElement extendedAttributes = processType
                                .getChildElement("ExtendedAttributes", true);
                        // getChildElement with true creates ExtendedAttributes when missing, so
                        // several matching extension entries all land in one element.
                        extendedAttributes.setAttribute("DisplayName",
                                "Extended_Attributes");
                        Iterator k = extnProcessType.getChildren();
                        while (k.hasNext()) {
                            YFCElement child = (YFCElement) k.next();
                            extendedAttributes.importNode(child);
                        }
                        String[] attrs = new String[1];
                        attrs[0] = "DisplayName";
                        // Sorting by DisplayName after every import keeps the extended attributes
                        // in display order, whatever order the template used.
                        extendedAttributes.sortChildren(attrs);
                    }
                }
            }
            // add the custom attribute entry
            YFCElement custom = processType.createChild("CustomCondition");
            // Appended unconditionally to every process type, so the user can always enter an
            // attribute by hand.
            custom.setAttribute("Id", "CustomCondition");
            custom.setAttribute("DisplayName", "{_Enter_Your_Own_Attribute_}");
            custom.setAttribute("DataType", "Text-100");
            custom.setAttribute("ControlType", "Text");
            custom.setAttribute("Type", "Leaf");
        }
        return doc;
    }

    public YFCDocument getMonitoringAgeTypes(YFCDocument inXML)
            throws YFCException {
        // Merges the monitorvariables template with each module's monitorvariables template, with
        // no file prefix.
        YFCDocument aDoc = getResourceTemplate("monitorvariables", inXML);
        YFCDocument doc = getMergeModuleDocuments(aDoc, null, "monitorvariables");
        cat.debug("Merged document is:\n" + doc.getString());
        return doc;
    }

    private YFCDocument getResourceTemplate(String type, YFCDocument inXML) {
        // Passes the servlet context and a null parameter map to the template manager, which
        // resolves the template by name.
        return YCPTemplateManager.getInstance().getResourceTemplate(
                getContext(), type, inXML, (java.util.Map) null);
    }

    /**
     * For each module, if there is a template named after the module id (in
     * lower case, with the optional file prefix) and the given type, that
     * template is merged into doc.
     * 
     * @param doc
     *            Document
     * @param sFilePrefix
     *            String
     * @param type
     *            String
     * @return YFCDocument
     */
    private YFCDocument getMergeModuleDocuments(YFCDocument doc,
            String sFilePrefix, String type) {
        // For each registered module, looks up a template named after its lowercased id, the
        // optional prefix and the type, and appends the children of any match to doc. A null doc
        // is replaced by an empty Entities document, so a result is always returned.
        cat.debug("Merging documents from other modules");
        if (doc == null) {
            doc = YFCDocument.createDocument("Entities");
        }
        Iterator i = ModuleManager.getInstance().moduleIterator();

        while (i.hasNext()) {
            Module aMd = (Module) i.next();
            // Example: module id XYZ with prefix abc and type conditionbuilder looks up
            // abc_xyz_conditionbuilder.
            String id = (aMd.getId()).toLowerCase();
            cat.debug("Checking module = [" + id + "]");
            if (!YFCCommon.isVoid(sFilePrefix)) {
                id = sFilePrefix + "_" + id;
            }
            // Modules without such a template return null and are skipped.
            YFCDocument aDoc = getResourceTemplate(id + "_" + type, null);
            if (aDoc != null) {
                cat.debug("Merging template from module = [" + id + "]");
                mergeDocuments(doc, aDoc);
            }
        }
        return doc;
    }

    /**
     * This method does the mering two documents.
     * 
     * @param dest
     *            YFCDocument destination document which has all the merged
     *            content
     * @param src
     *            YFCDocument source document whose contents are merged into dest
     *            YFCDocument
     * @see YFCDocument
     */
    private void mergeDocuments(YFCDocument dest, YFCDocument src) {
        // Both guards return silently, so a missing source or destination leaves dest as it was.
        if (src == null || src.getDocumentElement() == null) {
            return;
        }
        if (dest == null || dest.getDocumentElement() == null) {
            return;
        }

        YFCElement srcRoot = src.getDocumentElement();

        Iterator i = srcRoot.getChildren();
        while (i.hasNext()) {
            YFCElement aElm = (YFCElement) i.next();
            // Each source child is imported deeply into dest's document before appending; children
            // are added after existing ones, and nothing already present is replaced.
            YFCNode dElm = dest.importNode(aElm, true);
            dest.getDocumentElement().appendChild(dElm);
        }
    }

    /**
     * This API method is called to save all the conditions created in the UI.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     * @throws YFCException
     *             for all the exceptions
     */
    public YFCDocument createCondition(YFCDocument inXML) throws YFCException {
        // Passes the input straight to createCondition after an optional debug dump.
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            saveXMLToFile("/temp/entityapi/createCondition"
                    + System.currentTimeMillis() + ".xml", inXML);
            return api.invoke(getContext(), "createCondition", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * This API method is called to update all the conditions modified in the
     * UI.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     * @throws YFCException
     *             for all the exceptions
     */
    public YFCDocument updateCondition(YFCDocument inXML) throws YFCException {
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            // Keeps only ConditionPropsList on the input before the modify call; all other child
            // elements are removed.
            cleanupCondition(inXML.getDocumentElement());
            saveXMLToFile("/temp/entityapi/modifyCondition"
                    + System.currentTimeMillis() + ".xml", inXML);
            return api.invoke(getContext(), "modifyCondition", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * This API method is called to delete any conditions from the UI.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     * @throws YFCException
     *             for all the exceptions
     */
    public YFCDocument deleteCondition(YFCDocument inXML) throws YFCException {
        // Passes the input straight to deleteCondition.
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            saveXMLToFile("/temp/entityapi/deleteCondition"
                    + System.currentTimeMillis() + ".xml", inXML);
            return api.invoke(getContext(), "deleteCondition", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * This API method is called to save all the actions created in the UI.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     * @throws YFCException
     *             for all the exceptions
     */
    public YFCDocument createAction(YFCDocument inXML) throws YFCException {
        // Passes the input straight to createAction.
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            saveXMLToFile("/temp/entityapi/createAction"
                    + System.currentTimeMillis() + ".xml", inXML);
            return api.invoke(getContext(), "createAction", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * This API method is called to update all the actions modified in the UI.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     * @throws YFCException
     *             for all the exceptions
     */
    public YFCDocument updateAction(YFCDocument inXML) throws YFCException {
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            // Removes every child element of the input before the modify call, so only the
            // action's attributes are sent.
            cleanupAction(inXML.getDocumentElement());
            saveXMLToFile("/temp/entityapi/modifyAction"
                    + System.currentTimeMillis() + ".xml", inXML);
            return api.invoke(getContext(), "modifyAction", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * This API method is called to delete any actions from the UI.
     * 
     * @param inXML
     *            YFCDocument
     * @return YFCDocument
     * @throws YFCException
     *             for all the exceptions
     */
    public YFCDocument deleteAction(YFCDocument inXML) throws YFCException {
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            // Passes the input straight to deleteAction.
            saveXMLToFile("/temp/entityapi/deleteAction"
                    + System.currentTimeMillis() + ".xml", inXML);
            return api.invoke(getContext(), "deleteAction", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    public YFCDocument getQueueMasterData(YFCDocument inXML)
            throws YFCException {
        // A void input is replaced by an empty MasterData element, so the list API runs with no
        // filter.
        if (YFCObject.isVoid(inXML))
            inXML = YFCDocument.createDocument("MasterData");
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            return api.invoke(getContext(), "listQueue", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    public YFCDocument getUserMasterData(YFCDocument inXML) throws YFCException {
        // Same fallback as the queue list: a void input lists users with no filter.
        if (YFCObject.isVoid(inXML))
            inXML = YFCDocument.createDocument("MasterData");
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            return api.invoke(getContext(), "listUser", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    public YFCDocument getDocumentListMasterData(YFCDocument inXML)
            throws YFCException {
        // Same fallback: a void input lists all business documents.
        if (YFCObject.isVoid(inXML))
            inXML = YFCDocument.createDocument("MasterData");
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            return api.invoke(getContext(), "listBusinessDocument", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    public YFCDocument getActionDtlMasterData(YFCDocument inXML)
            throws YFCException {
        // Builds one MasterData document from three lists: every queue, the single inbox user and
        // the business documents matching the input.
        YFCDocument doc = YFCDocument.createDocument("MasterData");
        YFCElement elem = doc.getDocumentElement();
        // Used when the input names no inbox user, so the user lookup is filtered by this literal
        // key.
        String inboxUserKey = "NON-EXISTING-USER";

        if (!YFCObject.isVoid(inXML)) {
            YFCElement inElem = inXML.getDocumentElement();
            if (inElem.hasAttribute("InboxUserKey")) {
                inboxUserKey = inElem.getAttribute("InboxUserKey");
                // The attribute is removed from the input so it does not become a filter for the
                // business document list built from the same input.
                inElem.removeAttribute("InboxUserKey");
            }
        }

        YFCDocument queueDoc = YFCDocument.createDocument("Queue");
        // The queue list is requested with an empty Queue filter, so it holds all queues.
        elem.appendChild(elem.importNode(getQueueMasterData(queueDoc)
                .getDocumentElement()));

        YFCDocument userDoc = YFCDocument.createDocument("User");
        userDoc.getDocumentElement().setAttribute("UserKey", inboxUserKey);
        elem.appendChild(elem.importNode(getUserMasterData(userDoc)
                .getDocumentElement()));

        // When inXML is void, the helper receives that void value and falls back to an unfiltered
        // MasterData request.
        elem.appendChild(elem.importNode(
                getDocumentListMasterData(inXML).getDocumentElement()));
        return doc;
    }

    /*
     * this returns the eventSupportedVersionList for a particular event.
     */
    public YFCDocument getEventDtlMasterData(YFCDocument inXML)
            throws YFCException {
        // Reads the transaction to find its base transaction, then hands the input element, the
        // event id and that base key to the backend utility. The same input document is returned.
        YFCElement inElem = inXML.getDocumentElement();
        String eventid = inElem.getAttribute("Eventid");

        // prepare the input for getTransaction and get the BaseTransactionKey
        YFCDocument inDoc = YFCDocument.createDocument("Transaction");
        inDoc.getDocumentElement().setAttribute("TransactionKey",
                inElem.getAttribute("TransactionKey"));
        YCPEntityApi api = YCPEntityApi.getInstance();
        YFCDocument outDoc = null;
        try {
            // Only TransactionKey is sent, so the rest of the input does not filter the
            // transaction read.
            outDoc = api.invoke(getContext(), "getTransaction", inDoc);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }

        // get the eventSupportedVersionList for this event
        if (outDoc != null) {
            String baseTransactionKey = outDoc.getDocumentElement()
                    .getAttribute("BaseTransactionKey");
            // Skipped when the API returns null, in which case the input comes back untouched.
            YCPBackendUtils.getEventSupportedVersionList(inElem, eventid,
                    baseTransactionKey);
        }

        return inXML;
    }

    public YFCDocument createPipeline(YFCDocument inXML) {
        // Create path; no cleanup of the input.
        return setPipeline("create", inXML);
    }

    public YFCDocument modifyPipeline(YFCDocument inXML) {
        // Keeps only the definition, pickup, graph, monitor rule, listener and deleted lists on
        // the input before modifying.
        cleanupPipeline(inXML.getDocumentElement());
        return setPipeline("modify", inXML);
    }

    private YFCDocument setPipeline(String mode, YFCDocument inXML) {
        // The owner becomes the calling org; clearGraphs below reads the shared field, so this
        // must run first.
        inXML.getDocumentElement().setAttribute(
                "CallingOrganizationCode",
                inXML.getDocumentElement().getAttribute("OwnerKey"));
        setCallingOrg(inXML);
        @SuppressWarnings("unused")
		String currentOrg = getCurrentOrg();
        @SuppressWarnings("unused")
		String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            if ("modify".equals(mode)) {
                // On modify, deleted pipeline definitions are removed before the pipeline is
                // rewritten.
                clearDeletedPipelineDefinitions(inXML);
                // the graphs are kept when the pipeline has a draft
                if (YFCObject.isVoid(inXML.getDocumentElement().getAttribute(
                        "hasDraft"))
                        || !(inXML.getDocumentElement().getAttribute(
                                "hasDraft").equals("Y"))) {
                    // Graphs are cleared unless hasDraft is exactly Y. Example: hasDraft N or
                    // absent clears them; hasDraft Y keeps them and drops the attribute before the
                    // API call.
                    clearGraphs(inXML.getDocumentElement().getAttribute(
                            "PipelineKey"));
                } else
                    inXML.getDocumentElement().removeAttribute("hasDraft");
            }

            saveXMLToFile("/temp/entityapi/createPipeline"
                    + System.currentTimeMillis() + ".xml", inXML);
            return api.invoke(getContext(), mode + "Pipeline", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * For each entry under DeletedList, clears its drop-status conditions through
     * modifyPipelineDefinition with a reset list, then deletes the definition by key alone.
     */
    private void clearDeletedPipelineDefinitions(YFCDocument inXML) {
        try {
            YFCElement dellst = inXML.getDocumentElement().getChildElement(
                    "DeletedList");
            if (dellst != null) {
                YCPEntityApi api = YCPEntityApi.getInstance();
                YFCDocument pdefDoc = YFCDocument
                        .createDocument("PipelineDefinition");
                Iterator itr = dellst.getChildren();
                while (itr.hasNext()) {
                    YFCElement pdefEle = (YFCElement) itr.next();
                    // first remove the drop status conditions of the
                    // PipelineDefinition and then delete it.
                    pdefDoc.getDocumentElement().setAttributes(
                            pdefEle.getAttributes());
                    YFCElement lst = pdefDoc.getDocumentElement().createChild(
                            "PipelineDropStatusConditionList");
                    // The empty Reset list is what removes the drop-status conditions, as the
                    // comment above states.
                    lst.setAttribute("Reset", true);

                    String key = pdefEle
                            .getAttribute("PipelineDefinitionKey");

                    api.invoke(getContext(), "modifyPipelineDefinition", pdefDoc);

                    // A fresh document carrying only the key is used for the delete, so the reset
                    // list and other attributes are not sent with it.
                    YFCDocument delXML = YFCDocument
                            .createDocument("PipelineDefinition");
                    delXML.getDocumentElement().setAttribute(
                            "PipelineDefinitionKey", key);

                    api.invoke(getContext(), "deletePipelineDefinition", delXML);
                }
            }
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Lists the GraphUI records referenced by the pipeline for the current org, matching GraphType
     * Pipeline with a LIKE query type, and deletes each one.
     */
    private void clearGraphs(String pipKey) {
        try {
            YCPEntityApi api = YCPEntityApi.getInstance();

            YFCDocument graphUIDoc = YFCDocument.createDocument("GraphUI");
            graphUIDoc.getDocumentElement().setAttribute("GraphRefKey", pipKey);
            graphUIDoc.getDocumentElement().setAttribute("OwnerKey",
                    getCurrentOrg());
            graphUIDoc.getDocumentElement().setAttribute("GraphType",
                    "Pipeline");
            // Sends a LIKE match on GraphType instead of an exact match against Pipeline.
            graphUIDoc.getDocumentElement().setAttribute("GraphTypeQryType",
                    "LIKE");

            // to delete the pipeline graphs
            YFCElement template = graphUIDoc.getDocumentElement()
                    .createChild("Template");
            // The template limits each listed record to its GraphUIKey, which is enough for the
            // delete.
            template.createChild("GraphUI").setAttribute("GraphUIKey", "");
            Iterator graphUIIt = api.invoke(getContext(), "listGraphUI",
                    graphUIDoc).getDocumentElement().getChildren();
            while (graphUIIt.hasNext()) {
                YFCElement elem = (YFCElement) graphUIIt.next();
                // Listed attributes are merged onto the reused filter document, so the delete
                // carries that record's key.
                graphUIDoc.getDocumentElement().setAttributes(
                        elem.getAttributes());
                api.invoke(getContext(), "deleteGraphUI", graphUIDoc);
            }

        } catch (YFCDBException ex) {
            throw new YFCException(ex);
        }
    }

    public YFCDocument createPipelineDraft(YFCDocument inXML) {
        // Saves a pipeline draft graph for the owner, replacing any graph with the same type,
        // process type and reference key; the returned PipelineDraft document is empty.
        String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        String refKey = inXML.getDocumentElement().getAttribute("GraphRefKey");
        String type = inXML.getDocumentElement().getAttribute("GraphType");

        inXML.getDocumentElement().setAttribute(
                "CallingOrganizationCode",
                inXML.getDocumentElement().getAttribute("OwnerKey"));
        setCallingOrg(inXML);

        YFCDocument outXML = YFCDocument.createDocument("PipelineDraft");

        // Delete then save gives replace semantics for a draft saved under the same name.
        deleteGraph(type, processType, getCurrentOrg(), refKey);
        saveGraph(type, processType, getCurrentOrg(), refKey, inXML);

        return outXML;
    }

    public YFCDocument deletePipeline(YFCDocument inXML) throws YFCException {
        // Only an unused pipeline is deleted; otherwise YCP0087 is raised with the PipelineId.
        if (!isPipelineUsed(inXML.getDocumentElement())) {
            @SuppressWarnings("unused")
			String currentOrg = getCurrentOrg();
            @SuppressWarnings("unused")
			String processType = inXML.getDocumentElement().getAttribute(
                    "ProcessTypeKey");
            YCPEntityApi api = YCPEntityApi.getInstance();
            try {
                saveXMLToFile("/temp/entityapi/deletePipeline"
                        + System.currentTimeMillis() + ".xml", inXML);
                // modifyPipeline strips the input, clears deleted definitions and graphs, and its
                // output is then passed to deletePipeline.
                return api.invoke(getContext(), "deletePipeline",
                        modifyPipeline(inXML));
            } catch (Exception ex) {
                throw new YFCException(ex);
            }
        }

        throw new YFCException("YCP0087", inXML.getDocumentElement()
                .getAttribute("PipelineId"));

    }

    public YFCDocument getProcessTypes(YFCDocument inXML) {
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            // Passes the input straight through as the listProcessType filter.
            return api.invoke(getContext(), "listProcessType", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    public YFCDocument getTaskQKeyTypes(YFCDocument inXML) {
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            // Passes the input straight through as the listProcessTaskType filter.
            return api.invoke(getContext(), "listProcessTaskType", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Reads a pipeline, removes every key that identifies the source records, and creates it again
     * as a new pipeline under NewPipelineId. When the owner changes, its conditions are copied for
     * the new owner first and graph owners are rewritten.
     */
    public YFCDocument clonePipeline(YFCDocument inXML) {
        YCPEntityApi api = YCPEntityApi.getInstance();

        @SuppressWarnings("unused")
		String key = inXML.getDocumentElement().getAttribute("PipelineKey");
        String newId = inXML.getDocumentElement().getAttribute("NewPipelineId");
        String newOwnerKey = inXML.getDocumentElement().getAttribute(
                "NewOwnerKey");

        try {
            YFCDocument pipDoc = api.invoke(getContext(), "getPipeline", inXML);
            YFCElement pipeline = pipDoc.getDocumentElement();

            // Keeps only the child lists createPipeline expects.
            cleanupPipeline(pipeline);
            // Conditions are copied only when the owner actually changes; for the same owner the
            // clone keeps pointing at the existing conditions.
            if (!YFCObject.equals(newOwnerKey, pipeline.getAttribute(
                    "OwnerKey"))) {
                cloneConditions(pipeline, newOwnerKey);
                updateOwnerKeys(pipeline, newOwnerKey);
            }
            // The new id doubles as the description, so the clone does not keep the source's
            // description.
            pipeline.setAttribute("PipelineId", newId);
            pipeline.setAttribute("PipelineDescription", newId);
            // Without the primary key, createPipeline inserts a new record instead of targeting
            // the source.
            pipeline.removeAttribute("PipelineKey");

            // Removes the primary key and parent key of every child record at any depth, so each
            // child is inserted as new and linked to the new pipeline.
            cleanupChildrenAttrs(pipeline, "PipelinePickupTran",
                    new String[] { "PipelinePickupTranKey", "PipelineKey" });
            cleanupChildrenAttrs(pipeline, "PipelineDefinition", new String[] {
                    "PipelineDefinitionKey", "PipelineKey" });
            cleanupChildrenAttrs(pipeline, "PipelineListener", new String[] {
                    "PipelineKey", "PipelineListenerKey" });
            cleanupChildrenAttrs(pipeline, "MonitorRule", new String[] {
                    "PipelineKey", "MonitorRuleKey" });
            cleanupChildrenAttrs(pipeline, "PipelineDropStatusCondition",
                    new String[] { "PipelineDropStsCondKey",
                            "PipelineDefinitionKey" });
            // Graph keys and references are removed too, so graph records are recreated for the
            // clone.
            cleanupChildrenAttrs(pipeline, "GraphUI", new String[] {
                    "GraphUIKey", "GraphRefKey" });

            saveXMLToFile("/temp/entityapi/clonePipeline"
                    + System.currentTimeMillis() + ".xml", pipDoc);

            // The stripped pipeline document is sent whole to createPipeline.
            return api.invoke(getContext(), "createPipeline", pipDoc);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    private void cleanupChildrenAttr(YFCElement element, String childName,
            String attrName) {
        // Single-attribute form of cleanupChildrenAttrs.
        cleanupChildrenAttrs(element, childName, new String[] { attrName });
    }

    private void cleanupChildrenAttrs(YFCElement element, String childName,
            String[] attrNames) {
        // getElementsByTagName finds matching elements at any depth below element, not only direct
        // children.
        YFCNodeList lst = element.getElementsByTagName(childName);
        for (int i = 0; i < lst.getLength(); i++) {
            for (int j = 0; j < attrNames.length; j++)
                ((YFCElement) lst.item(i)).removeAttribute(attrNames[j]);
        }
    }

    private void cleanupChildren(YFCElement parent) {
        // Removes every child element of parent; cleanupAction and cleanupCondition rely on it.
        Iterator itr = parent.getChildren();
        while (itr.hasNext())
            parent.removeChild((YFCElement) itr.next());
    }

    private void cleanupPipeline(YFCElement ele) {
        // Removes every child of the pipeline element except the six named lists.
        Iterator itr = ele.getChildren();
        while (itr.hasNext()) {
            YFCElement child = (YFCElement) itr.next();
            String childName = child.getNodeName();

            if (!("PipelineDefinitionList".equals(childName))
                    && !("PipelinePickupTranList".equals(childName))
                    && !("DeletedList".equals(childName))
                    && !("GraphUIList".equals(childName))
                    && !("MonitorRuleList".equals(childName))
                    && !("PipelineListenerList".equals(childName)))
                ele.removeChild(child);
        }
    }

    /**
     * Following method copies all pipeline conditions from source org to
     * destination org
     * 
     * @param inElement
     * @param newOwnerKey
     */
    private void cloneConditions(YFCElement inElement, String newOwnerKey) {
        // Copies each condition referenced by the pipeline's drop-status conditions as a new
        // condition owned by newOwnerKey. It points those drop-status conditions and the condition
        // nodes of the pipeline graphs at the new keys. A map of old to new keys ensures each
        // source condition is copied once.
        YCPEntityApi api = YCPEntityApi.getInstance();
        YFCDocument getConditionInDoc = YFCDocument.createDocument("Condition");

        YFCElement yfcConditionDocRoot;
        String newConditionKey = null;

        // Collected before any change so every graph of the pipeline can be rewritten as keys are
        // replaced.
        YFCNodeList graphUIList = inElement.getElementsByTagName("GraphUI");

        // get all the pipeline Drop Status Conditions
        YFCNodeList lst = inElement
                .getElementsByTagName("PipelineDropStatusCondition");

        // map of conditionKeys to be inserted
        HashMap oCondKeyMap = new HashMap();

        // for each pipeline DropStatusCondition
        for (int i = 0; i < lst.getLength(); i++) {
            YFCElement singlePipDropStatsCond = (YFCElement) lst.item(i);
            String conditionKey = singlePipDropStatsCond
                    .getAttribute("ConditionKey");
            // Example: two drop-status conditions both referencing C1. The first copies C1 to a
            // new key N1 and records C1 to N1; the second finds C1 in the map and is set to N1
            // without another copy.
            if (!oCondKeyMap.containsKey(conditionKey)) {
                // Drop-status conditions without a ConditionKey are left unchanged.
                if (!YFCObject.isVoid(conditionKey)) {
                    getConditionInDoc.getDocumentElement().setAttribute(
                            "ConditionKey", conditionKey);
                    YFCDocument conditionDoc = api.invoke(getContext(),
                            "getCondition", getConditionInDoc);
                    if (!YFCObject.isNull(conditionDoc)) {
                        yfcConditionDocRoot = conditionDoc.getDocumentElement();
                        // create new ConditionKey based on new OwnerKey
                        newConditionKey = YFS_ConditionDBHome.getInstance()
                                .getUniqueKey(getContext(), "YFS_CONDITION");
                        // Update the conditionDoc and set ConditionKey,
                        // ConditionID and OwnerKey attributes
                        yfcConditionDocRoot.setAttribute("ConditionKey",
                                newConditionKey);
                        // The new key is also used as the ConditionID, so copied conditions never
                        // reuse the source condition's id.
                        yfcConditionDocRoot.setAttribute("ConditionID",
                                newConditionKey);
                        yfcConditionDocRoot.setAttribute("OwnerKey",
                                newOwnerKey);

                        YFCDocument createCondInDoc = YFCDocument
                                .createDocument("Condition");
                        createCondInDoc.getDocumentElement().setAttributes(
                                yfcConditionDocRoot.getAttributes());

                        // Clone the conditionDoc in input doc and insert into
                        // DB via createCondition
                        api.invoke(getContext(), "createCondition",
                                createCondInDoc);
                        // update Map which holds old conditionKey, new
                        // conditionKey
                        // The map will be used for
                        // 1. checking if condition is already created and 2.
                        // update Graph with new ConditionKeys
                        oCondKeyMap.put(conditionKey, newConditionKey);
                        // Update the pipeline DropStatusCondition with new
                        // ConditionKey
                        singlePipDropStatsCond.setAttribute("ConditionKey",
                                newConditionKey);

                        // update the Graph with ConditionKey
                        updateGraphWithConditionKey(graphUIList, conditionKey,
                                newConditionKey);
                    }
                }
            } else {
                // For a repeated key the graphs were already rewritten on the first pass, so this
                // second update finds no remaining nodes with the old key.
                singlePipDropStatsCond.setAttribute("ConditionKey",
                        (String) oCondKeyMap.get(conditionKey));
                // update the Graph with ConditionKey
                updateGraphWithConditionKey(graphUIList, conditionKey,
                        ((String) oCondKeyMap.get(conditionKey)));
            }
        }
    }

    /**
     * Parses each graph's GraphXml, replaces the Key of every Node whose Type is 40 and whose Key
     * equals the old condition key, and writes the serialized graph back.
     */
    private void updateGraphWithConditionKey(YFCNodeList graphUIList,
            String oldConditionKey, String newConditionKey) {
        YFCNodeList nodeList;
        YFCElement graphRoot;
        for (int i = 0; i < graphUIList.getLength(); i++) {
            YFCElement singleGraphUI = (YFCElement) graphUIList.item(i);
            String graphXML = singleGraphUI.getAttribute("GraphXml");

            YFCDocument graphDoc = null;
            try {
                // A graph whose XML cannot be parsed aborts the clone with a YFCException.
                graphDoc = YFCDocument.parse(graphXML);
            } catch (Exception ex) {
                throw new YFCException(ex);
            }

            graphRoot = graphDoc.getDocumentElement();
            nodeList = graphRoot.getElementsByTagName("Node");

            for (int nodeIndex = 0; nodeIndex < nodeList.getLength(); nodeIndex++) {
                YFCElement singleNode = (YFCElement) nodeList.item(nodeIndex);
                // Only nodes of this Type are treated as condition references; other nodes with a
                // matching key are not touched.
                if (YFCObject.equals(singleNode.getAttribute("Type"), "40")
                        && YFCObject.equals(singleNode.getAttribute("Key"),
                                oldConditionKey)) {
                    singleNode.setAttribute("Key", newConditionKey);
                }
            }
            // The graph is written back even when nothing matched, so its XML text may be
            // reformatted.
            singleGraphUI.setAttribute("GraphXml", graphDoc.getString());
        }
    }

    /**
     * Sets the new owner on the pipeline and on every GraphUI at any depth below it.
     */
    private void updateOwnerKeys(YFCElement element, String newOwnerKey) {
        element.setAttribute("OwnerKey", newOwnerKey);
        YFCNodeList lst = element.getElementsByTagName("GraphUI");
        for (int i = 0; i < lst.getLength(); i++) {
            ((YFCElement) lst.item(i)).setAttribute("OwnerKey",
                    newOwnerKey);
        }
    }

    private void cleanupTransaction(YFCElement ele) {
        // Removes every child of the transaction element except the four status lists, the hold
        // type list, DeletedList and EventList.
        Iterator itr = ele.getChildren();
        while (itr.hasNext()) {
            YFCElement child = (YFCElement) itr.next();
            String childName = child.getNodeName();

            if (!("TransactionPickupStatusList".equals(childName))
                    && !("TransactionDropStatusList".equals(childName))
                    && !("TransactionCompletionStatusList".equals(childName))
                    && !("TransactionRollbackStatusList".equals(childName))
                    && !("TransactionHoldTypeProcessTypeList".equals(childName))
                    && !("DeletedList".equals(childName))
                    && !("EventList".equals(childName)))
                ele.removeChild(child);
        }
    }

    private void cleanupStatus(YFCElement ele) {
        // Removes every child of the status element except StatusConditionList, DeletedList and
        // GraphUIList.
        Iterator itr = ele.getChildren();
        while (itr.hasNext()) {
            YFCElement child = (YFCElement) itr.next();
            String childName = child.getNodeName();

            if (!("StatusConditionList".equals(childName))
                    && !("DeletedList".equals(childName))
                    && !("GraphUIList".equals(childName)))
                ele.removeChild(child);
        }
    }

    private void cleanupCondition(YFCElement ele) {
        // Removes every child except ConditionPropsList, by detaching it, clearing all children
        // and appending it again; the properties list ends up as the only child.
        YFCElement condPropsElem = ele.getChildElement("ConditionPropsList");
        if (null != condPropsElem) // prevent removing of Cprops
        {
            condPropsElem = (YFCElement) ele.removeChild(condPropsElem);
        }
        cleanupChildren(ele);
        if (null != condPropsElem) {
            ele.appendChild(condPropsElem);
        }
    }

    private void cleanupAction(YFCElement ele) {
        // Actions keep no child elements on update; only attributes reach modifyAction.
        cleanupChildren(ele);
    }

    /**
     * A null statement is ignored; a failure on close is rethrown as YFCException.
     */
    public void closeStatement(java.sql.Statement stmt) throws YFCException {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (Exception ex) {
                throw new YFCException(ex);
            }
        }
    }

    /**
     * Builds an EventCondition filter, creating one when the input is void, that excludes
     * conditions owned by the hub organization through the NE query type.
     */
    private YFCDocument getEventConditionList(YFCDocument inXML)
            throws YFCException {
        // lists all the event conditions other than the hub organization's
        if (YFCObject.isVoid(inXML))
            inXML = YFCDocument.createDocument("EventCondition");
        YFCElement inElem = inXML.getDocumentElement();
        // These two attributes together ask for owners not equal to the hub code, overriding any
        // OwnerKey the caller sent.
        inElem.setAttribute("OwnerKey", getHubOrganizationCode());
        inElem.setAttribute("OwnerKeyQryType", "NE");
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            return api.invoke(getContext(), "listEventCondition", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Answers Y when at least one non-hub event condition matches the input, otherwise N, in a
     * fresh EventCondition document.
     */
    public YFCDocument getEventHandlerEnterpriseConfigured(YFCDocument inXML) {

        YFCDocument inDoc = getEventConditionList(inXML);

        YFCElement inElem = inDoc.getDocumentElement();

        YFCDocument outDoc = YFCDocument.createDocument("EventCondition");
        // Any child node of the list counts, so a single non-hub condition is enough for Y.
        if (inElem.getChildNodes().getLength() > 0)
            outDoc.getDocumentElement()
                    .setAttribute("IsConfiguredByEnterprise", "Y");
        else
            outDoc.getDocumentElement()
                    .setAttribute("IsConfiguredByEnterprise", "N");
        return outDoc;
    }

    /**
     * Lists actions owned by the current org; a void input leaves the org as set by the previous
     * request on this instance.
     */
    public YFCDocument listActions(YFCDocument inXML) {
        if (!YFCObject.isVoid(inXML)) {
            setCallingOrg(inXML);
        }
        YCPEntityApi api = YCPEntityApi.getInstance();

        YFCDocument filterDoc = YFCDocument.createDocument("Action");
        YFCElement root = filterDoc.getDocumentElement();
        // Only OwnerKey is sent; every other attribute of the input is ignored.
        root.setAttribute("OwnerKey",getCurrentOrg());

        try {
            YFCDocument actionListDoc = api.invoke(getContext(), "listAction",
                    filterDoc);
            return actionListDoc;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Passes the input straight through as the listFlow filter.
     */
    public YFCDocument listFlows(YFCDocument inXML) {
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            return api.invoke(getContext(), "listFlow", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Passes the input straight through as the getBaseTransaction input.
     */
    public YFCDocument getBaseTransaction(YFCDocument inXML) {
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            return api.invoke(getContext(), "getBaseTransaction", inXML);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Reads base pickup/drop status rows of the base transaction whose TYPE is 02 or 03 and
     * returns one TransactionDropStatus per mandatory row. Empty StatusName and TransactionKey
     * values are left for the client to fill in.
     */
    public YFCDocument getBaseDropSts(YFCDocument inXML) {
		YFCElement inputElem = inXML.getDocumentElement();

        YFCDocument outDoc = YFCDocument
                .createDocument("TransactionDropStatusList");
        YFCElement outElem = outDoc.getDocumentElement();

        PLTQueryBuilder pltQueryBuilder = null;

        pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQueryBuilder.appendString("BASE_TRANSACTION_KEY",
                "=", inputElem
                        .getAttribute("BaseTransactionKey"));
        pltQueryBuilder.appendAND();
        // Types 02 and 03 select the rows used as drop statuses here; getBasePickupSts uses 01 and
        // 03, so type 03 rows appear in both lists.
        pltQueryBuilder.appendStringForIN("TYPE", new String[] { "02", "03" });

        // Integer.MAX_VALUE means no row limit on this read.
        Collection dropStsColl = YFS_Base_Pickup_Drop_StsDBHome.getInstance()
                .listWithWhere(getContext(), pltQueryBuilder,
                        Integer.MAX_VALUE);
        Iterator dropStsIterator = dropStsColl.iterator();
        while (dropStsIterator.hasNext()) {
            YFS_Base_Pickup_Drop_Sts dropStsRec = (YFS_Base_Pickup_Drop_Sts) dropStsIterator
                    .next();
            // Rows whose mandatory flag is not true are left out entirely.
            if (Utils.isTrue(dropStsRec.getIs_Mandatory())) {
                YFCElement recElem = outElem
                        .createChild("TransactionDropStatus");
                recElem.setAttribute("ProcessTypeKey", dropStsRec
                        .getBase_Process_Type_Key());
                recElem.setAttribute("Status", dropStsRec.getBase_Status());
                recElem.setAttribute("StatusName", "");
                recElem.setAttribute("TransactionKey", "");
                recElem.setAttribute("IsMandatory", dropStsRec
                        .getIs_Mandatory());
            }
        }

        return outDoc;
    }

    /**
     * Same as getBaseDropSts but for rows of TYPE 01 or 03, returned as TransactionPickupStatus
     * entries.
     */
    public YFCDocument getBasePickupSts(YFCDocument inXML) {
        YFCElement inputElem = inXML.getDocumentElement();

        YFCDocument outDoc = YFCDocument
                .createDocument("TransactionPickupStatusList");
        YFCElement outElem = outDoc.getDocumentElement();

        PLTQueryBuilder pltQueryBuilder = null;

        pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQueryBuilder.appendString("BASE_TRANSACTION_KEY",
                "=", inputElem
                        .getAttribute("BaseTransactionKey"));
        pltQueryBuilder.appendAND();
        // Example: rows of type 01, 02 and 03 that are all mandatory give two pickup entries (01
        // and 03) here and two drop entries (02 and 03) in getBaseDropSts.
        pltQueryBuilder.appendStringForIN("TYPE", new String[] { "01", "03" });

        Collection pickupStsColl = YFS_Base_Pickup_Drop_StsDBHome.getInstance()
                .listWithWhere(getContext(), pltQueryBuilder,
                        Integer.MAX_VALUE);
        Iterator pickupStsIterator = pickupStsColl.iterator();
        while (pickupStsIterator.hasNext()) {
            YFS_Base_Pickup_Drop_Sts pickupStsRec = (YFS_Base_Pickup_Drop_Sts) pickupStsIterator
                    .next();
            if (Utils.isTrue(pickupStsRec.getIs_Mandatory())) {
                YFCElement recElem = outElem
                        .createChild("TransactionPickupStatus");
                recElem.setAttribute("ProcessTypeKey", pickupStsRec
                        .getBase_Process_Type_Key());
                recElem.setAttribute("Status", pickupStsRec.getBase_Status());
                recElem.setAttribute("StatusName", "");
                recElem.setAttribute("TransactionKey", "");
                recElem.setAttribute("IsMandatory", pickupStsRec
                        .getIs_Mandatory());
            }
        }

        return outDoc;
    }

    /**
     * Turns every base event of the base transaction into an Event element, without filtering on
     * any flag.
     */
    public YFCDocument getBaseEventList(YFCDocument inXML) {
        cat.debug("getBaseEventList called");

        YFCElement inputElem = inXML.getDocumentElement();

        YFCDocument outDoc = YFCDocument.createDocument("EventList");
        YFCElement outElem = outDoc.getDocumentElement();

        PLTQueryBuilder pltQueryBuilder = null;

        pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
        pltQueryBuilder.appendString("BASE_TRANSACTION_KEY",
                "=", inputElem
                        .getAttribute("BaseTransactionKey"));

        Collection eventColl = YFS_Base_EventDBHome.getInstance().listWithWhere(
                getContext(), pltQueryBuilder, Integer.MAX_VALUE);
        Iterator eventIterator = eventColl.iterator();
        while (eventIterator.hasNext()) {
            YFS_Base_Event eventRec = (YFS_Base_Event) eventIterator.next();
            YFCElement recElem = outElem.createChild("Event");
            // EventKey and TransactionKey are empty because these events are not yet stored for
            // any transaction.
            recElem.setAttribute("EventKey", "");
            recElem.setAttribute("EventName", eventRec.getEvent_Name());
            recElem.setAttribute("Eventid", eventRec.getEventid());
            recElem.setAttribute("ExtendEnterpriseFlag", eventRec
                    .getExtend_Enterprise_Flag());
            // New events start inactive; ExtendEnterpriseFlag is copied from the base event as is.
            recElem.setAttribute("ActiveFlag", false);
            recElem.setAttribute("TransactionKey", "");
        }

        return outDoc;

    }

    /**
     * Lists the pipeline conditions using the given condition key and returns one PDRule per
     * distinct EnterpriseKey among them.
     */
    public YFCDocument getPDRuleList(YFCDocument inXML) {
        cat.debug("getPDRuleList called");

        YFCDocument doc = YFCDocument.createDocument("PipelineCondition");
        YFCElement elem = doc.getDocumentElement();

        elem.setAttribute("ConditionKey", inXML.getDocumentElement()
                .getAttribute("ConditionKey"));

        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            YFCDocument outDoc = api.invoke(getContext(),
                    "listPipelineCondition", doc);

            // Map keys remove duplicates. Example: conditions for enterprises E1, E1 and E2 give
            // two PDRule entries; HashMap makes their order unspecified.
            Map map = new HashMap();
            Iterator itr = outDoc.getDocumentElement().getChildren();
            while (itr.hasNext()) {
                YFCElement pipeline = (YFCElement) itr.next();
                map.put(pipeline.getAttribute("EnterpriseKey"), null);
            }

            outDoc = YFCDocument.createDocument("PDRuleList");
            YFCElement pdRuleList = outDoc.getDocumentElement();
            // The count is the number of distinct enterprises, not the number of conditions
            // listed.
            pdRuleList.setAttribute("TotalNumberOfRecords", map.size());

            for (Iterator mi = map.keySet().iterator(); mi.hasNext();) {
                YFCElement pdRule = pdRuleList.createChild("PDRule");
                pdRule.setAttribute("EnterpriseKey", (String) mi.next());
                pdRuleList.appendChild(pdRule);
            }

            return outDoc;

        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Returns the services that use the condition, identified by condition key and process type,
     * through YIFUIHelper.
     */
    public YFCDocument getServiceList(YFCDocument inXML) {
        cat.debug("getServiceList called");

        YFCDocument doc = YFCDocument.createDocument("Condition");
        YFCElement elem = doc.getDocumentElement();

        elem.setAttribute("ConditionKey", inXML.getDocumentElement()
                .getAttribute("ConditionKey"));
        elem.setAttribute("ProcessTypeKey", inXML.getDocumentElement()
                .getAttribute("ProcessTypeKey"));

        YIFUIHelper helper = new YIFUIHelper();
        // The helper works on a W3C Document, so the filter is unwrapped here and the result is
        // wrapped again below.
        Document doc2 = helper.getServicesForCondition(
                getContext(), doc.getDocument());
        return YFCDocument.getDocumentFor(doc2);
    }

    /*
     * this API lists the abstract base transactions of the base process type
     * passed in.
     */
    public YFCDocument getDerivedTransaction(YFCDocument inDoc) {
        // Adds to the input the abstract base transactions of the given base process type and
        // returns the same document. Without BaseProcessTypeKey, an empty BaseTransactionList is
        // added instead, so the list element is always present.
        if (YFCLogUtil.isVerboseEnabled()) {
            cat.verbose("Into getDerivedTransaction with input Doc as "
                    + YFCLogUtil.toString(inDoc));
        }
        YFCElement inEle = inDoc.getDocumentElement();
        String baseProcessTypeKey = inEle.getAttribute("BaseProcessTypeKey");

        if (!YFCCommon.isVoid(baseProcessTypeKey)) {
            // prepare input doc for listBaseTransaction
            YFCDocument baseTranFilterDoc = YFCDocument
                    .createDocument("BaseTransaction");
            YFCElement baseTranFilterElem = baseTranFilterDoc
                    .getDocumentElement();
            baseTranFilterElem.setAttribute("BaseProcessTypeKey",
                    baseProcessTypeKey);
            // Only base transactions flagged abstract are listed.
            baseTranFilterElem.setAttribute("AbstractTransaction", "Y");

            YFCDocument baseTranDoc = YCPEntityApi.getInstance().invoke(
                    getContext(), "listBaseTransaction", baseTranFilterDoc);

            // prepare the document for return
            inEle.importNode(baseTranDoc.getDocumentElement());
        } else
            inEle.createChild("BaseTransactionList");

        if (YFCLogUtil.isVerboseEnabled()) {
            cat.verbose("getDerivedTransaction returning with doc "
                    + YFCLogUtil.toString(inDoc));
        }
        return inDoc;
    }

    /**
     * Builds the listener screen data for one transaction of a pipeline: the listeners of this
     * transaction with status names, the process types available to listen to, and the statuses
     * already configured across the pipeline. It also adds master lists of selectable statuses and
     * the transaction's drop statuses. TransactionKey, BaseProcessTypeListenedTo and ListenerType
     * are required.
     */
    public YFCDocument getListenerDetails(YFCDocument inDoc) {
        cat.debug("Into getListenerDetails with inputDoc as " + inDoc.getString());

        YFCElement root = inDoc.getDocumentElement();
        String transactionKey = root.getAttribute("TransactionKey");
        String baseProcessTypeLisndTo = root
                .getAttribute("BaseProcessTypeListenedTo");
        String listenerType = root.getAttribute("ListenerType");

        YFCDocument outDoc = YFCDocument
                .createDocument("PipelineListenerDetail");
        YFCElement outElem = outDoc.getDocumentElement();

        YCPEntityApi entityApi = YCPEntityApi.getInstance();

        // Failing early here avoids partial output; the message names the three required
        // attributes.
        if (YFCCommon.isVoid(transactionKey)
                || YFCCommon.isVoid(baseProcessTypeLisndTo)
                || YFCCommon.isVoid(listenerType)) {
            throw new YFCException(
                    "Either transactionKey, BaseProcessTypeListenedTo or ListenerType wasn't passed. Bad data. Cannot continue");
        }

        outElem.setAttribute("TransactionKey", transactionKey);
		// also putting in the name of the transaction for UI rendering
        outElem.setAttribute("Tranname", root.getAttribute("Tranname"));
        outElem.setAttribute("ListenerType", listenerType);

        // Get the pipelinekey and pipelineListenerList
        YFCElement pipelineElem = root.getChildElement("Pipeline");

        // An unsaved pipeline has no key, and an empty PipelineKey is written so the attribute is
        // always present.
        if (YFCCommon.isVoid(pipelineElem.getAttribute("PipelineKey"))) {
            // the pipeline is a new one
            outElem.setAttribute("PipelineKey", "");
        } else {
            outElem.setAttribute("PipelineKey", pipelineElem
                    .getAttribute("PipelineKey"));
        }

        YFCElement pipelineListenerList = pipelineElem
                .getChildElement("PipelineListenerList");

        YFCDocument tDoc = YFCDocument.createDocument("PipelineListenerList");

        // When the pipeline has no listener list, an empty one is added so the client always finds
        // PipelineListenerList; the master data added later depends on it too.
        if (YFCCommon.isVoid(pipelineListenerList)) {
            // creating a blank element, as we wish the UI to send one across.
            outElem.createChild("PipelineListenerList");
        } else {
            Iterator pipelineListenerIt = pipelineListenerList.getChildren();
            while (pipelineListenerIt.hasNext()) {
                YFCElement tElem = (YFCElement) pipelineListenerIt.next();
                // Only listeners of this transaction are kept in tDoc; listeners of other
                // transactions only count toward the preconfigured statuses below.
                if (tElem.getAttribute("TransactionKey").equals(transactionKey))
                    tDoc.getDocumentElement().importNode(tElem);
            }

            // go fill in the StatusName.
            YFCDocument stsFilledDoc = addStatusNameForStsKeys(tDoc);
            // The status names are filled in before import, so each listener in the output carries
            // StatusName and Status.
            outElem.importNode(stsFilledDoc.getDocumentElement());
        }

        // if a listener of this transaction is present, take the process type
        // it listens to
        YFCNode tNode = tDoc.getDocumentElement().getFirstChild();
        // The process type being listened to is taken from the first kept listener, if any.
        if (!YFCCommon.isVoid(tNode)) {
            Map tMap = new HashMap();
            tMap = tNode.getAttributes();
            outElem.setAttribute("ListeningToProcessTypeKey", (String) tMap
                    .get("ListeningToProcessTypeKey"));
        }

        // add the process types of the base process type listened to as
        // master data
        YFCElement masterData = outElem.createChild("MasterData");
        // Every process type derived from the base process type is offered as a listening target.
        YFCDocument tInDoc = YFCDocument.createDocument("ProcessType");
        tInDoc.getDocumentElement().setAttribute("BaseProcessType",
                baseProcessTypeLisndTo);
        tDoc = entityApi.invoke(getContext(), "listProcessType", tInDoc);
        YFCElement tElem = tDoc.getDocumentElement();
        masterData.importNode(tElem);

        YFCElement pipelineListenerListOrig = pipelineElem
                .getChildElement("PipelineListenerList");

        YFCElement preConfiguredStatus = outElem
                .createChild("PreConfiguredStatusList");

        // The preconfigured summary spans every listener of the pipeline, whichever transaction it
        // belongs to.
        if (!YFCCommon.isVoid(pipelineListenerListOrig)) {
            // the pipeline was retrieved and there was some data in it.
            preConfiguredStatus.importNode(pipelineListenerListOrig
                    .cloneNode(true));

            Iterator stsList = pipelineListenerListOrig.getChildren();
            String preConfiguredStatusesString = "";
            if (YFCCommon.isVoid(stsList)) {
                // no statuses configured
                preConfiguredStatus.setAttribute("PreConfiguredStatus", "N");
                preConfiguredStatus.setAttribute("PreConfiguredStatusesString",
                        "");
                preConfiguredStatus.setAttribute("ConfiguredStsCount", 0);

            } else {
                preConfiguredStatus.setAttribute("PreConfiguredStatus", "Y");

                int count = 0;
                // Example: listeners on status keys S1 and S2 give the string S1#S2# and a count
                // of 2.
                while (stsList.hasNext()) {
                    YFCElement stsRec = (YFCElement) stsList.next();
                    preConfiguredStatusesString += stsRec
                            .getAttribute("ListeningToStatusKey")
                            + "#";
                    count++;
                }
                preConfiguredStatus.setAttribute("PreConfiguredStatusesString",
                        preConfiguredStatusesString);
                preConfiguredStatus.setAttribute("ConfiguredStsCount", count);
            }
        } else {
            // the pipeline has no listeners
            preConfiguredStatus.setAttribute("PreConfiguredStatus", "N");
            preConfiguredStatus.setAttribute("PreConfiguredStatusesString", "");
            preConfiguredStatus.setAttribute("ConfiguredStsCount", 0);
        }

        // The output needs a PipelineListenerList child here, which the blank-list branch or the
        // import above provides.
        masterData = outDoc.getDocumentElement().getChildElement(
                "PipelineListenerList").createChild("MasterData");
        // Put on the root only so getListenerStatusList can read it from outDoc; it is removed
        // again before returning.
        outDoc.getDocumentElement().setAttribute("PreConfiguredStatusesString",
                preConfiguredStatus.getAttribute("PreConfiguredStatusesString"));
        masterData.importNode(getListenerStatusList(outDoc)
                .getDocumentElement());

        masterData.importNode(getListenerDropStatusList(outDoc)
                .getDocumentElement());

        // Removed so the summary appears only under PreConfiguredStatusList in the response.
        outDoc.getDocumentElement().removeAttribute(
                "PreConfiguredStatusesString");

        return outDoc;
    }

    /*
     * Once the list of pipelineListeners is ready, let's show the user what the
     * statusName is..
     */
    private YFCDocument addStatusNameForStsKeys(YFCDocument inDoc) {
        // For each listener, reads its status by ListeningToStatusKey and copies StatusName and
        // the status code into StatusName, Status and ListeningToStatus; the same document is
        // returned.
        YFCElement listElem = inDoc.getDocumentElement();
        Iterator stsIt = listElem.getChildren();
        if (!YFCCommon.isVoid(stsIt)) {
            YCPEntityApi entityApi = YCPEntityApi.getInstance();
            while (stsIt.hasNext()) {
                YFCElement recElem = (YFCElement) stsIt.next();
                String stsKey = recElem.getAttribute("ListeningToStatusKey");
                YFCDocument tInDoc = YFCDocument.createDocument("Status");
                tInDoc.getDocumentElement().setAttribute("StatusKey", stsKey);

                YFCDocument tDoc = entityApi
                        .invoke(getContext(), "getStatus", tInDoc);

                // One getStatus call per listener, so the cost grows with the number of listeners.
                recElem.setAttribute("StatusName", tDoc.getDocumentElement()
                        .getAttribute("StatusName"));
                recElem.setAttribute("Status", tDoc.getDocumentElement()
                        .getAttribute("Status"));
                recElem.setAttribute("ListeningToStatus", tDoc
                        .getDocumentElement().getAttribute("Status"));

            }
        }

        return inDoc;
    }

    /*
     * Lists the drop statuses of the transaction along with their status
     * names.
     */
    public YFCDocument getListenerDropStatusList(YFCDocument inDoc) {
        // Lists the drop statuses of the transaction with a template that brings in each status's
        // name, then moves that name onto the drop status and removes the nested Status element.
        YFCElement inElem = inDoc.getDocumentElement();

        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        YFCDocument tInDoc = YFCDocument.createDocument("TransactionDropStatus");
        YFCElement tInElem = tInDoc.getDocumentElement();
        tInElem.setAttribute("TransactionKey", inElem
                .getAttribute("TransactionKey"));

        // The template asks for Status on each drop status and StatusName on its nested Status
        // element; the single spaces only mark which attributes to return.
        tInElem = tInElem.createChild("Template");
        tInElem = tInElem.createChild("TransactionDropStatusList");
        tInElem = tInElem.createChild("TransactionDropStatus");
        tInElem.setAttribute("Status", " ");
        tInElem = tInElem.createChild("Status");
        tInElem.setAttribute("StatusName", " ");

        YFCDocument outDoc = entityApi.invoke(getContext(),
                "listTransactionDropStatus", tInDoc);

        YFCElement outElem = outDoc.getDocumentElement();
        Iterator it = outElem.getChildren();
        if (!YFCCommon.isVoid(it)) {
            while (it.hasNext()) {
                YFCElement transDSElem = (YFCElement) it.next();

                // Flattens the nested name onto the drop status element, so each entry needs its
                // nested Status element, which the template requests.
                transDSElem.setAttribute("StatusName", transDSElem
                        .getChildElement("Status")
                        .getAttribute("StatusName"));

                transDSElem.removeChild(transDSElem.getChildElement("Status"));
            }
        }

        return outDoc;
    }

    /*
     * this method is called by the bc to list the statuses to put up in the
     * status list for the listener screen.
     */
    public YFCDocument getListenerStatusList(YFCDocument inDoc) {
        // Lists every status of the process type being listened to and returns one
        // PipelineListener template per status, leaving out statuses already taken by listeners of
        // other transactions in the pipeline.
        boolean stsCheckRequired = false;
        cat.debug("INto getListenerStatusList with inDoc as "
                + inDoc.getDocumentElement().getString());

        YFCElement inElem = inDoc.getDocumentElement();
        YFCDocument modelDoc = YFCDocument.createDocument("PipelineListener");
        YFCElement modelElement = modelDoc.getDocumentElement();

        // These values are copied into every returned entry; each entry then gets its own status
        // fields.
        modelElement.setAttribute("ListeningToProcessTypeKey", inElem
                .getAttribute("ListeningToProcessTypeKey"));
        modelElement.setAttribute("TransactionKey", inElem
                .getAttribute("TransactionKey"));
        modelElement.setAttribute("PipelineKey", inElem
                .getAttribute("PipelineKey"));
        modelElement.setAttribute("ListenerType", inElem
                .getAttribute("ListenerType"));
        // An empty listener key marks each entry as new.
        modelElement.setAttribute("PipelineListenerKey", "");

        // get a list of the configured statuses for this transaction...
        String preConfiguredStatuses = inElem
                .getAttribute("PreConfiguredStatusesString");
        ArrayList configuredStatuses = new ArrayList();
        // Example: preconfigured S1#S2# and this transaction's own listener on S2 leave only S1
        // excluded, so S2 stays selectable for the transaction being edited.
        if (!YFCCommon.isVoid(preConfiguredStatuses)) {
            StringTokenizer tk = new StringTokenizer(preConfiguredStatuses,
                    "#");
            // statuses already used by this transaction's listeners are not
            // counted as configured

            YFCElement usedList = inElem
                    .getChildElement("PipelineListenerList");
            // The input's PipelineListenerList holds only this transaction's listeners, as built
            // by getListenerDetails.
            ArrayList usedStatuses = new ArrayList();
            if (!YFCObject.isVoid(usedList)) {
                Iterator it = usedList.getChildren();
                while (it.hasNext()) {
                    YFCElement pipelinel = (YFCElement) it.next();
                    usedStatuses.add(pipelinel
                            .getAttribute("ListeningToStatusKey"));
                }
            }

            // The hash sign separates keys; the trailing separator yields no empty token.
            while (tk.hasMoreTokens()) {
                String temp = tk.nextToken();
                if (!usedStatuses.contains(temp)) {
                    configuredStatuses.add(temp);
                }
            }

        }

        if (!configuredStatuses.isEmpty())
            stsCheckRequired = true;

        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        YFCDocument tInDoc = YFCDocument.createDocument("Status");
        tInDoc.getDocumentElement().setAttribute("ProcessTypeKey",
                inElem.getAttribute("ListeningToProcessTypeKey"));

        // All statuses of the listened-to process type are candidates.
        YFCDocument tOutDoc = entityApi.invoke(getContext(), "listStatus",
                tInDoc);

        YFCDocument returnDoc = YFCDocument
                .createDocument("PipelineListenerList");
        YFCElement returnElem = returnDoc.getDocumentElement();

        Iterator stsIt = tOutDoc.getDocumentElement().getChildren();
        while (stsIt.hasNext()) {
            YFCElement stsRec = (YFCElement) stsIt.next();

            boolean stsAlreadyConfigured = false;
            // The exclusion check is skipped entirely when no statuses are taken by other
            // transactions.
            if (stsCheckRequired
                    && configuredStatuses
                            .contains(stsRec.getAttribute("StatusKey")))
                stsAlreadyConfigured = true;

            if (!stsAlreadyConfigured) {
                modelElement.setAttribute("ListeningToStatusKey", stsRec
                        .getAttribute("StatusKey"));
                modelElement.setAttribute("Status", stsRec
                        .getAttribute("Status"));
                modelElement.setAttribute("ListeningToStatus", stsRec
                        .getAttribute("Status"));
                modelElement.setAttribute("StatusName", stsRec
                        .getAttribute("StatusName"));

                // The shared model element is updated and then deep-cloned for each status, so
                // entries do not share state.
                returnElem.importNode(modelElement.cloneNode(true));
            }
        }

        return returnDoc;
    }

    /**
     * Passes the input straight to createFlow, with no wrapping of failures.
     */
    public YFCDocument createFlow(YFCDocument inDoc) {
        YCPEntityApi api = YCPEntityApi.getInstance();
        return api.invoke(getContext(), "createFlow", inDoc);
    }

    public YFCDocument createCopyOfFlow(YFCDocument inDoc) {
        // Delegates the copy to YIFUIManager running on this servlet's context.
        YIFUIManager yifApi = new YIFUIManager();
        yifApi.setContext(getContext());
        return yifApi.createCopyOfFlow(inDoc);
    }

    public YFCDocument listChainedDocTypes(YFCDocument inDoc) {
        // Chained document types are always filtered against other transactions; see listDocTypes.
        return listDocTypes(inDoc, "ChainedDocumentType");
    }

    public YFCDocument listDerivedDocTypes(YFCDocument inDoc) {
        // Derived document types are filtered only when RequiresDerivedDocType is S.
        return listDocTypes(inDoc, "DerivedDocumentType");
    }

    /**
     * Finds the base document type of the base process type, lists document parameters for it, and
     * removes the document types that other transactions of the same process type and base
     * transaction already use under attrName.
     */
    private YFCDocument listDocTypes(YFCDocument inDoc, String attrName) {
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            String baseProcessTypeKey = inDoc.getDocumentElement()
                    .getAttribute("BaseProcessTypeKey");
            YFCDocument filter = YFCDocument.createDocument("BaseProcessType");
            filter.getDocumentElement().setAttribute("BaseProcessTypeKey",
                    baseProcessTypeKey);

            YFCDocument doc = api.invoke(getContext(), "getBaseProcessType",
                    filter);

            // Written onto the input so listDocumentParams, called with that same input, is
            // filtered by the base document type.
            String baseDocTypeKey = doc.getDocumentElement().getAttribute(
                    "BaseDocumentTypeKey");
            inDoc.getDocumentElement().setAttribute("BaseDocumentType",
                    baseDocTypeKey);

            YFCDocument docList = api.invoke(getContext(),
                    "listDocumentParams", inDoc);
            // get the processtype key from inDoc which the derived doc is for
            String processTypeKey = inDoc.getDocumentElement().getAttribute(
                    "ProcessTypeKey");
            String baseTranKey = inDoc.getDocumentElement().getAttribute(
                    "BaseTransactionKey");
            String tranKey = inDoc.getDocumentElement().getAttribute(
                    "TransactionKey");

            // Derived types are filtered only when RequiresDerivedDocType is S; chained types
            // always are.
            if (attrName.equals("DerivedDocumentType")) {
                // only if RequiresDerivedDocType="S" do we filter out those
                // already used
                if (inDoc.getDocumentElement().getAttribute(
                        "RequiresDerivedDocType").equals("S")) {
                    filterUsedDocuments(docList, processTypeKey, baseTranKey,
                            tranKey, attrName);
                }
            } else {
                // filter out the document types used by other transactions
                filterUsedDocuments(docList, processTypeKey, baseTranKey,
                        tranKey, attrName);
            }

            return docList;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    public YFCDocument listActivity(YFCDocument inDoc) {
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {

            return api.invoke(getContext(), "listActivity", inDoc);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    public YFCDocument listHoldEffectLevels(YFCDocument inDoc) {
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {

            return api.invoke(getContext(), "listProcessTranHoldLevel", inDoc);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }
    /**
     * Lists the transactions of the process type and base transaction with a template returning
     * attrName and TransactionKey. For every transaction other than tranKey, it removes that
     * transaction's document type from docList.
     */
    private void filterUsedDocuments(YFCDocument docList,
            String processTypeKey, String baseTranKey, String tranKey,
            String attrName) {
        YCPEntityApi api = YCPEntityApi.getInstance();
        try {
            YFCDocument tranFilter = YFCDocument.createDocument("Transaction");
            tranFilter.getDocumentElement().setAttribute("ProcessTypeKey",
                    processTypeKey);
            tranFilter.getDocumentElement().setAttribute("BaseTransactionKey",
                    baseTranKey);

            // A template element with empty attributes limits the listTransaction output to the
            // two values needed.
            YFCElement tranTemplate = YFCDocument.createDocument("Transaction")
                    .getDocumentElement();
            tranTemplate.setAttribute(attrName, "");
            tranTemplate.setAttribute("TransactionKey", "");
            YFCDocument tranList = api.invoke(getContext(), "listTransaction",
                    tranFilter, tranTemplate);

            YFCNodeList trans = tranList.getDocumentElement()
                    .getElementsByTagName("Transaction");
            for (int i = 0; i < trans.getLength(); i++) {
                YFCElement tran = (YFCElement) trans.item(i);
                // The current transaction is skipped so its own document type stays selectable.
                if (!tran.getAttribute("TransactionKey").equals(tranKey)) {
                    String docType = tran.getAttribute(attrName);
                    removeDocType(docList, docType);
                }
            }
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Removes the first DocumentParams entry whose DocumentType equals docType; later duplicates
     * stay.
     */
    private void removeDocType(YFCDocument docList, String docType) {
        YFCNodeList docs = docList.getDocumentElement()
                .getElementsByTagName("DocumentParams");
        for (int i = 0; i < docs.getLength(); i++) {
            YFCElement ele = (YFCElement) docs.item(i);
            if (docType.equals(ele.getAttribute("DocumentType"))) {
                ele.getParentElement().removeChild(ele);
                // Stopping after the first match also avoids reading the node list after it has
                // changed.
                break;
            }
        }
    }

    /**
     * Returns a JmsSecurityProperties document with exactly one SecurityProperties child, taken
     * from the stored sub flow, from the Link sent in, or empty. The case depends on whether the
     * input root is AgentCriteria, Link or something else.
     */
    public YFCDocument getJmsSecurityParameters(YFCDocument inDoc) {
        YFCDocument returnDoc = YFCDocument
                .createDocument("JmsSecurityProperties");
        if (inDoc.getDocumentElement().getNodeName().equals("AgentCriteria")) {
            String agentCriteriaId = inDoc.getDocumentElement().getAttribute(
                    "AgentCriteriaId");
            // When the criteria id is null, the result root is returned with no child.
            if (agentCriteriaId != null)
            {
                // the UI passes this dummy name for a new record
                if (agentCriteriaId.equals("A-LONG-NEVER-EXISTING-DUMMY-XYZ"))
                {
                    returnDoc.getDocumentElement().createChild(
                            "SecurityProperties");
                } else // read the security properties from the Link of the
                        // existing sub flow
                {
                    // An existing criteria's flow is stored as a sub flow named after the
                    // AgentCriteriaId, so the lookup goes by SUB_FLOW_NAME.
                    PLTQueryBuilder pltQueryBuilder = null;
                    pltQueryBuilder = PLTQueryBuilderHelper
                            .createPLTQueryBuilder();
                    pltQueryBuilder.appendString("SUB_FLOW_NAME",
                            "=", agentCriteriaId);
                    YFS_SubFlow oSubFlow = YFS_SubFlowDBHome.getInstance()
                            .selectWithWhere(getContext(), pltQueryBuilder);

                    String configXml = oSubFlow.getConfigXML();
                    YFCDocument configDoc = YFCDocument
                            .getDocumentFor(configXml);
                    YFCElement subFlowTopElement = configDoc
                            .getDocumentElement();
                    // Reads SecurityProperties from the Link's Properties in the stored flow
                    // configuration; the stored flow needs both Link and Properties.
                    YFCElement props = subFlowTopElement.getChildElement("Link")
                            .getChildElement("Properties")
                            .getChildElement("SecurityProperties");

                    if (props != null) {
                        YFCNode clonedNode = (YFCNode) returnDoc.importNode(
                                props, true);
                        returnDoc.getDocumentElement().appendChild(clonedNode);
                    } else {
                        returnDoc.getDocumentElement().createChild(
                                "SecurityProperties");
                    }
                }
            }
        } else if (inDoc.getDocumentElement().getNodeName().equals("Link")) {
            // For a Link input, the security properties come straight from its own Properties when
            // present.
            boolean hasSecurityProps = false;
            YFCElement propsElement = inDoc.getDocumentElement()
                    .getChildElement("Properties");
            if (propsElement != null) {
                YFCElement securityPropsElement = propsElement
                        .getChildElement("SecurityProperties");
                if (securityPropsElement != null) {
                    YFCNode propsToImport = (YFCNode) returnDoc.importNode(
                            securityPropsElement, true);
                    returnDoc.getDocumentElement().appendChild(propsToImport);
                    hasSecurityProps = true;
                }
            }
            if (!hasSecurityProps) {
                returnDoc.getDocumentElement().createChild(
                        "SecurityProperties");
            }
        } else {
            // Any other input root gets an empty SecurityProperties element.
            returnDoc.getDocumentElement().createChild("SecurityProperties");
        }

        return returnDoc;
    }

    /**
     * Appends the owning organization to each queue name in the master data's QueueList; with no
     * MasterData or QueueList it does nothing.
     */
    private void appendOrgToQueue(YFCElement masterDataElement) {
        if (masterDataElement == null) {
            return;
        }

        YFCElement queueListElement = masterDataElement
                .getChildElement("QueueList");
        if (queueListElement == null) {
            return;
        }

        Iterator i = queueListElement.getChildren();
        while (i.hasNext()) {
            YFCElement queueChild = (YFCElement) i.next();
            String orgCode = queueChild.getAttribute("OwnerKey");
            String queueName = queueChild.getAttribute("QueueName");
            // Example: queue Q1 owned by ORG1 becomes Q1 (ORG1).
            StringBuffer temp = new StringBuffer(queueName).append(" ").append(
                    "(").append(orgCode).append(")");
            queueChild.setAttribute("QueueName", temp.toString());
        }
    }

    /**
     * For a new criteria (no AgentCriteriaKey) only master data is added to the input. For an
     * existing one, the criteria is read, the context attributes the client needs are copied over,
     * and master data, queue labels and the run-time settings from its flow are added.
     */
    public YFCDocument getAgentCriteriaDetail(YFCDocument inDoc) {
        if (YFCLogUtil.isDebugEnabled())
            cat
                    .debug("inside getAgentCriteriaDetail in YCPWFRepositoryAPI servlet with input: "
                            + inDoc.getString());

        // A void AgentCriteriaKey marks a new record; the input itself is enriched and returned.
        if (YFCObject.isVoid(inDoc.getDocumentElement().getAttribute(
                "AgentCriteriaKey"))) // a new record only needs the master
                                        // data
        {
            addMasterDataForAgentCriteria(inDoc);
            appendOrgToQueue(inDoc.getDocumentElement().getChildElement(
                    "MasterData"));
            if (YFCLogUtil.isDebugEnabled())
                cat
                        .debug("inside getAgentCriteriaDetail in YCPWFRepositoryAPI servlet with output as : "
                                + inDoc.getString());
            return inDoc;
        }

        // else go get the agentCriteria...
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        try {
            YFCDocument outDoc = entityApi.invoke(getContext(),
                    "getAgentCriteria", inDoc);

            // carry over the attributes needed for setting up the RunTime
            outDoc.getDocumentElement().setAttribute("Trantype",
                    inDoc.getDocumentElement().getAttribute("Trantype"));
            // These values are not part of the criteria record, so they are copied from the
            // request for the client's run-time setup.
            outDoc.getDocumentElement().setAttribute("BaseTransactionKey",
                    inDoc.getDocumentElement().getAttribute(
                            "BaseTransactionKey"));
            outDoc.getDocumentElement().setAttribute("OwnerKey",
                    inDoc.getDocumentElement().getAttribute("OwnerKey"));

            // Queue labels get their owner appended after the master data is built, since the
            // queue list is part of that master data.
            addMasterDataForAgentCriteria(outDoc);
            appendOrgToQueue(outDoc.getDocumentElement().getChildElement(
                    "MasterData"));
            addFlowDetails(outDoc);

            if (YFCLogUtil.isDebugEnabled())
                cat
                        .debug("inside getAgentCriteriaDetail in YCPWFRepositoryAPI servlet with output as : "
                                + outDoc.getString());
            return outDoc;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Loads the flow named by FlowKey and copies the attributes of its third Link's Properties
     * onto a RunTime child, creating RunTime when missing. Without a FlowKey nothing is added.
     */
    private void addFlowDetails(YFCDocument outDoc) {
        String flowKey = outDoc.getDocumentElement().getAttribute("FlowKey");
        if (!YFCObject.isVoid(flowKey)) {
            YIFUIManager flowmgr = new YIFUIManager();
            flowmgr.setContext(getContext());
            YFCDocument flow = YFCDocument.createDocument("Flow");
            flow.getDocumentElement().setAttribute("FlowKey", flowKey);
            flow = flowmgr.getFlow(flow);

            // The third link is the one setJMSLinkProperties fills from RunTime, so reading it
            // back restores what was saved; the flow needs at least three links.
            YFCNodeList links = flow.getDocumentElement()
                    .getElementsByTagName("Link");
            // the RunTime is taken from the properties of the third link.
            YFCElement props = ((YFCElement) links.item(2))
                    .getChildElement("Properties");

            YFCElement runTime = outDoc.getDocumentElement().getChildElement(
                    "RunTime");
            // An existing RunTime element is reused and its attributes are overwritten.
            if (runTime == null)
                runTime = outDoc.getDocumentElement().createChild("RunTime");
            runTime.setAttributes(props.getAttributes());
        }
    }

    /**
     * Adds a MasterData child with four lists: servers of type 01, all queues, INITIAL_CTX_FACTORY
     * common codes and all flows.
     */
    private void addMasterDataForAgentCriteria(YFCDocument outDoc) {
        YFCDocument inDoc = YFCDocument.createDocument("Server");
        // Only servers with ServerType 01 are listed.
        inDoc.getDocumentElement().setAttribute("ServerType", "01");

        YFCDocument commonCodeInDoc = YFCDocument.createDocument("CommonCode");
        commonCodeInDoc.getDocumentElement().setAttribute("CodeType",
                "INITIAL_CTX_FACTORY");

        YFCDocument serviceNameDoc = YFCDocument.createDocument("Flow");

        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        try {
            // create the masterData for Server
            YFCDocument servers = entityApi.invoke(getContext(), "listServer",
                    inDoc);
            // A new MasterData child is created on each call; the three later lists are added
            // under the first MasterData found.
            outDoc.getDocumentElement().createChild("MasterData").importNode(
                    servers.getDocumentElement());

            YFCDocument alertQueues = entityApi.invoke(getContext(),
                    "listQueue", YFCDocument.createDocument("Queue"));
            outDoc.getDocumentElement().getChildElement("MasterData")
                    .importNode(alertQueues.getDocumentElement());

            // get all the InitialContextFactories
            YFCDocument commonCodes = entityApi.invoke(getContext(),
                    "listCommonCode", commonCodeInDoc);
            outDoc.getDocumentElement().getChildElement("MasterData")
                    .importNode(commonCodes.getDocumentElement());

            // get the flow Names.
            YFCDocument serviceNames = entityApi.invoke(getContext(),
                    "listFlow", serviceNameDoc);
            outDoc.getDocumentElement().getChildElement("MasterData")
                    .importNode(serviceNames.getDocumentElement());
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Saves the criteria in modify mode and attaches master data to the result.
     */
    public YFCDocument modifyAgentCriteriaDetail(YFCDocument inDoc) {
        if (YFCLogUtil.isDebugEnabled())
            cat
                    .debug("inside modifyAgentCriteriaDetail in YCPWFRepositoryAPI servlet with input: "
                            + inDoc.getString());
        YFCDocument outDoc = setAgentCriteria(inDoc, false);
        addMasterDataForAgentCriteria(outDoc);
        return outDoc;
    }

    /**
     * Saves the criteria in create mode and attaches master data to the result.
     */
    public YFCDocument createAgentCriteriaDetail(YFCDocument inDoc) {
        if (YFCLogUtil.isDebugEnabled())
            cat
                    .debug("inside createAgentCriteriaDetail in YCPWFRepositoryAPI servlet with input: "
                            + inDoc.getString());
        YFCDocument outDoc = setAgentCriteria(inDoc, true);
        addMasterDataForAgentCriteria(outDoc);
        return outDoc;
    }

    /**
     * Moves the criteria parameters into MessageXml and creates or updates the agent flow, which
     * sets FlowKey on the input. It then creates or modifies the criteria and adds the flow's
     * run-time settings to the output.
     */
    private YFCDocument setAgentCriteria(YFCDocument inDoc, boolean createMode) {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();

        // Runs first so MessageXml is set before the criteria API call.
        moveCriteriaParameters(inDoc);
        // Must come before the API call: it writes the resulting FlowKey onto the input so the
        // criteria is saved pointing at the flow.
        createFlowDetails(inDoc);
        try {
            YFCDocument outDoc;
            if (createMode)
                outDoc = entityApi.invoke(getContext(), "createAgentCriteria",
                        inDoc);
            else
                outDoc = entityApi.invoke(getContext(), "modifyAgentCriteria",
                        inDoc);

            // Reads the run-time settings back from the saved flow, so the client sees what was
            // actually stored.
            addFlowDetails(outDoc);
            return outDoc;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /*
     * when the transaction is saved, the API node of each agent criteria flow
     * is set to the transaction's agent java class.
     */
    public YFCDocument modifyAgentCriteriaFlowDetailsWhenTransactionSaved(
            YFCDocument inDoc) {
        // Lists the agent criteria matching the input, and in each criteria's flow sets ClassName
        // on the first Node of type API to the input's AgentJavaClass, then saves the flow. The
        // input is returned unchanged.
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        YFCDocument agentCriteriaDoc = entityApi.invoke(getContext(),
                "listAgentCriteria", inDoc);

        Iterator agentCriteriaIt = agentCriteriaDoc.getDocumentElement()
                .getChildren();
        String flowKey;
        YIFUIManager flowManager = new YIFUIManager();
        while (agentCriteriaIt.hasNext()) {
            YFCElement agentCriteriaElem = (YFCElement) agentCriteriaIt.next();
            flowKey = agentCriteriaElem.getAttribute("FlowKey");
            YFCDocument tDoc = YFCDocument.createDocument("Flow");
            tDoc.getDocumentElement().setAttribute("FlowKey", flowKey);
            // get this flow to modify the one with the java agent in it.
            if (flowManager.getContext() == null)
                flowManager.setContext(getContext());
            // Criteria whose flow cannot be read are skipped without saving.
            YFCDocument flowDoc = flowManager.getFlow(tDoc);
            // After the class name is set, the flow is saved through createFlow even when no API
            // node was found.
            if (flowDoc != null) {
                YFCElement nodeLinkElem;
                Iterator nodeLinkIt = flowDoc.getDocumentElement()
                        .getChildElement("FlowComponents").getChildren();
                // Only direct children of FlowComponents are scanned, and the labelled break stops
                // at the first API node.
                nodeLinkLoop: while (nodeLinkIt.hasNext()) {
                    nodeLinkElem = (YFCElement) nodeLinkIt.next();
                    if (nodeLinkElem.getNodeName().equals("Node")) {
                        if (nodeLinkElem.getAttribute("NodeType").equals("API")) // java
                                                                                    // agent
                        {
                            nodeLinkElem.getChildElement("Properties")
                                    .setAttribute("ClassName",
                                    inDoc.getDocumentElement()
                                            .getAttribute("AgentJavaClass"));
                            break nodeLinkLoop;
                        }
                    }
                }
                // now save it back..
                flowManager.createFlow(flowDoc);
            }
        }
        return inDoc;
    }

    /**
     * Fills the agent flow template with the criteria's process type, flow key and name, then sets
     * link and node properties. It saves the flow and writes the resulting FlowKey back onto the
     * input.
     */
    private void createFlowDetails(YFCDocument inDoc) {

        // A fresh copy of the agentflowtemplate template is loaded on each call and filled in
        // place.
        YFCDocument flow = getAgentFlowTemplate();
        // the flowName is the same as the agent criteria id
        String flowName = inDoc.getDocumentElement().getAttribute(
                "AgentCriteriaId");
        flow.getDocumentElement().setAttribute("ProcessTypeKey",
                inDoc.getDocumentElement().getAttribute("ProcessTypeKey"));
        // For an existing criteria the current FlowKey is passed along, so the saved flow carries
        // that key; for a new one it is empty.
        flow.getDocumentElement().setAttribute("FlowKey",
                inDoc.getDocumentElement().getAttribute("FlowKey"));
        flow.getDocumentElement().setAttribute("FlowName", flowName);

        setJMSLinkProperties(inDoc, flow);
        setAgentAPIProperties(inDoc, flow);

        YIFUIManager flowmgr = new YIFUIManager();
        flowmgr.setContext(getContext());
        // The returned document supplies the key of the flow as saved.
        flow = flowmgr.createFlow(flow);

        // setAgentCriteria relies on this key being on the input before the criteria is saved.
        inDoc.getDocumentElement().setAttribute("FlowKey",
                flow.getDocumentElement().getAttribute("FlowKey"));
    }

    /**
     * Copies the RunTime attributes and the supplied security properties into the second and third
     * links of the flow. The third link also gets the run-time id, message selector, server and
     * exception queue. Nothing changes when the input has no RunTime.
     */
    private void setJMSLinkProperties(YFCDocument inDoc, YFCDocument flow) {
        YFCElement runtime = inDoc.getDocumentElement().getChildElement(
                "RunTime");
        String flowName = flow.getDocumentElement().getAttribute("FlowName");

        if (runtime != null) {
            // The template's links are addressed by position, so the template must keep its link
            // order.
            YFCNodeList links = flow.getDocumentElement().getElementsByTagName(
                    "Link");
            // second link
            YFCElement jmsLink = ((YFCElement) links.item(1));
            if (jmsLink != null) {
                YFCElement props = jmsLink.getChildElement("Properties");
                if (props == null) {
                    props = jmsLink.createChild("Properties");
                }

                // RunTime attributes are copied onto existing Properties, and same-named
                // attributes are overwritten.
                props.setAttributes(runtime.getAttributes());
                YFCElement inDocJmsProps = inDoc.getDocumentElement()
                        .getChildElement("JmsSecurityProperties")
                        .getChildElement("SecurityProperties");
                YFCElement flowSecurityProps = props
                        .getChildElement("SecurityProperties");
                // Any old SecurityProperties element is detached first so the link ends up with
                // only the ones from the input; the input must carry JmsSecurityProperties with a
                // SecurityProperties child.
                if (flowSecurityProps != null)
                    flowSecurityProps = (YFCElement) props
                            .removeChild(flowSecurityProps);
                // The input's security properties are imported under Properties in place of any
                // removed element.
                props.importNode(inDocJmsProps);
            }

            // third link, also gets the message selector, server and
            // exception handling.
            jmsLink = ((YFCElement) links.item(2));
            if (jmsLink != null) {
                YFCElement props = jmsLink.getChildElement("Properties");
                if (props == null) {
                    props = jmsLink.createChild("Properties");
                }

                // The third link receives the same RunTime attributes and security properties as
                // the second.
                props.setAttributes(runtime.getAttributes());
                YFCElement inDocJmsProps = inDoc.getDocumentElement()
                        .getChildElement("JmsSecurityProperties")
                        .getChildElement("SecurityProperties");
                YFCElement flowSecurityProps = props
                        .getChildElement("SecurityProperties");
                if (flowSecurityProps != null)
                    flowSecurityProps = (YFCElement) props
                            .removeChild(flowSecurityProps);
                props.importNode(inDocJmsProps);

                // Using the flow name as RunTimeId ties this link's runtime to the agent criteria,
                // since the flow name equals the criteria id.
                props.setAttribute("RunTimeId", flowName);
                String selector = "FlowName='" + flowName + "'";
                // Example: flow name AC1 gives the selector FlowName='AC1'; the name is inserted
                // unescaped between the quotes.
                props.setAttribute("MessageSelector", selector);

                props = jmsLink.getChildElement("Server");
                if (props == null) {
                    props = jmsLink.createChild("Server");
                }
                // The server element gets the same run-time id and the ServerKey chosen on the
                // criteria.
                props.setAttribute("RunTimeId", flowName);
                props.setAttribute("ServerKey", inDoc.getDocumentElement()
                        .getAttribute("ServerKey"));

                YFCElement exceptionElem = jmsLink
                        .getChildElement("ExceptionHandling");
                if (exceptionElem == null) {
                    exceptionElem = jmsLink.createChild("ExceptionHandling");
                }
                // Only the exception queue name comes from RunTime; the exception type is reset to
                // empty.
                exceptionElem.setAttribute("ExceptionQName", runtime
                        .getAttribute("ExceptionQName"));
                exceptionElem.setAttribute("ExceptionType", "");
            }
        }
    }

    /**
     * Sets ClassName on the fourth Node of the flow template to the agent class of the
     * transaction; if there is no fourth node, nothing changes.
     */
    private void setAgentAPIProperties(YFCDocument inDoc, YFCDocument flow) {
        YFCNodeList nodes = flow.getDocumentElement().getElementsByTagName(
                "Node");
        // Addressed by position, so this depends on the node order of the agent flow template.
        YFCElement apiNode = ((YFCElement) nodes.item(3));
        if (apiNode != null) {
            YFCElement props = apiNode.getChildElement("Properties");
            if (props == null) {
                props = apiNode.createChild("Properties");
            }

            // The class comes from the transaction record, not from the request.
            props.setAttribute("ClassName", getAgentJavaClass(inDoc
                    .getDocumentElement().getAttribute("TransactionKey")));
        }
    }

    /**
     * Reads only TransactionKey and AgentJavaClass of the transaction through a template and
     * returns the class name.
     */
    private String getAgentJavaClass(String tranKey) {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();

        try {
            YFCDocument tran = YFCDocument.createDocument("Transaction");
            tran.getDocumentElement().setAttribute("TransactionKey", tranKey);
            // The template element limits the getTransaction output to the two attributes needed.
            YFCElement template = YFCDocument.createDocument("Transaction")
                    .getDocumentElement();
            template.setAttribute("TransactionKey", "");
            template.setAttribute("AgentJavaClass", "");

            tran = entityApi.invoke(getContext(), "getTransaction", tran,
                    template);

            return tran.getDocumentElement().getAttribute("AgentJavaClass");
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Loaded with no context or input, so the template does not depend on the request.
     */
    private YFCDocument getAgentFlowTemplate() {
        return YCPTemplateManager.getInstance().getResourceTemplate(null,
                "agentflowtemplate", null, (Map) null);
    }

    /**
     * Serializes the first Attributes element under AgentCriteriaList into MessageXml, dropping
     * attributes whose Value is void. Without AgentCriteriaList, MessageXml is set to an empty
     * Attributes element.
     */
    private void moveCriteriaParameters(YFCDocument inDoc) {
        YFCElement ele = inDoc.getDocumentElement().getChildElement(
                "AgentCriteriaList");
        if (ele != null) {
            // the criteria attributes are put into the MessageXml
            YFCNodeList list = ele.getElementsByTagName("Attributes");
            // get the list of attributes
            if (list != null) {
                YFCDocument params = YFCDocument.createDocument();
                // Only the first Attributes element is used; it is deep-copied into a new document
                // so the input is not altered.
                params.appendChild(params.importNode(list.item(0), true));
                /*
                 * If the Attribute "Value" is void, remove the attribute
                 */
                final Iterator attrIt = params.getDocumentElement()
                        .getChildren();
                while (attrIt.hasNext()) {
                    final YFCElement attrElem = (YFCElement) attrIt.next();
                    // Example: attributes A with value 5 and B with an empty value store only A in
                    // MessageXml.
                    if (YFCCommon.isVoid(attrElem.getAttribute("Value"))) {
                        params.getDocumentElement().removeChild(attrElem);
                    }
                }
                // The criteria API receives its parameters as this serialized string, not as child
                // elements.
                inDoc.getDocumentElement().setAttribute("MessageXml",
                        params.getString());

                if (YFCLogUtil.isDebugEnabled())
                    cat.debug("after moveCriteriaParameters, xml is: "
                            + inDoc.getString());

            } else {
                defaultMessageXml(inDoc);
            }
        } else {
            defaultMessageXml(inDoc);
        }
    }

    /**
     * An empty Attributes element is stored when no parameters were sent, so MessageXml is never
     * left unset.
     */
    private void defaultMessageXml(YFCDocument inDoc) {
        YFCDocument params = YFCDocument.createDocument("Attributes");
        inDoc.getDocumentElement().setAttribute("MessageXml",
                params.getString());
    }

    /**
     * Returns the agent criteria matching the input with their MessageXml attributes completed.
     * Missing template attributes are added and CollectPendingJobs and ColonyId are always
     * present; CollectPendingJobs defaults to Y and ColonyId to empty.
     */
    public YFCDocument getAgentCriteriaParameters(YFCDocument inDoc) {
        if (YFCLogUtil.isDebugEnabled())
            cat.debug("Into getAgentCriteriaParameters with doc as "
                    + inDoc.getString());
        // get criteria details, if available
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        YFCDocument agentCriteriaDoc = entityApi.invoke(getContext(),
                "listAgentCriteria", inDoc);

        // get the template....
        YFCDocument tDoc = YFCDocument
                .createDocument("AgentCriteriaTemplate");
        YFCElement tElem = tDoc.getDocumentElement();
        tElem.setAttributes(inDoc.getDocumentElement().getAttributes());
        // A missing BaseTransactionKey falls back to TransactionKey before the template lookup.
        if (YFCObject.isVoid(tElem.getAttribute("BaseTransactionKey"))
                && tElem.hasAttribute("TransactionKey"))
            tElem.setAttribute("BaseTransactionKey", tElem
                    .getAttribute("TransactionKey"));
        YFCDocument agentCriteriaTemplDoc = entityApi
                .invoke(getContext(),
                        "listAgentCriteriaTemplate",
                        tDoc);

        YFCElement messageXml = null;
        // The template's MessageXml is parsed only when a template was found; without one, only
        // the two fixed attributes are ensured below.
        if (!YFCCommon.isVoid(agentCriteriaTemplDoc.getDocumentElement()
                .getChildElement("AgentCriteriaTemplate"))) {
            messageXml = YFCDocument.getDocumentFor(
                    agentCriteriaTemplDoc.getDocumentElement().getChildElement(
                            "AgentCriteriaTemplate").getAttribute("MessageXml"))
                    .getDocumentElement();
            // With no stored criteria, a new AgentCriteria entry is created holding a full copy of
            // the template attributes.
            if (YFCCommon.isVoid(agentCriteriaDoc.getDocumentElement()
                    .getChildElement("AgentCriteria"))) {
                YFCElement agentCriteriaMsgXml = agentCriteriaDoc
                        .getDocumentElement().createChild("AgentCriteria")
                        .createChild("MessageXml");
                agentCriteriaMsgXml.importNode(messageXml
                        .cloneNode(true));
            } else {
                // add each template attribute that is not yet present in the
                // agent criteria attributes

                YFCElement agentCriteriaMsgXml = agentCriteriaDoc
                        .getDocumentElement().getChildElement("AgentCriteria")
                        .getChildElement("MessageXml", true);
                YFCElement agentCriteriaAttributes = agentCriteriaMsgXml
                        .getChildElement("Attributes", true);

                Iterator agentTemplateAttrIt = messageXml.getChildren();

                // Each template attribute is matched by Name against the stored ones. Example:
                // template A, B, CollectPendingJobs and stored A plus CollectPendingJobs with an
                // empty value add B and set CollectPendingJobs to Y.
                while (agentTemplateAttrIt.hasNext()) {
                    YFCElement agentTemplateAttr = (YFCElement) agentTemplateAttrIt
                            .next();
                    Iterator agentAttrIt = agentCriteriaAttributes.getChildren();
                    boolean attrAlreadyPresent = false;
                    while (agentAttrIt.hasNext()) {
                        YFCElement agentAttr = (YFCElement) agentAttrIt.next();
                        if (agentAttr.getAttribute("Name").equals(
                                agentTemplateAttr.getAttribute("Name"))) {

                            // incase we stored CollectPendingJobs as empty
                            if (agentAttr.getAttribute("Name").equals(
                                    "CollectPendingJobs")) {
                                // A stored empty CollectPendingJobs is treated as unset and given
                                // the default Y.
                                if (agentAttr.getAttribute("Value").equals(""))
                                    agentAttr.setAttribute("Value", "Y");
                            }
                            attrAlreadyPresent = true;
                            break;
                        }
                    }
                    // the attribute needs to added..
                    if (!attrAlreadyPresent)
                        agentCriteriaAttributes.importNode(agentTemplateAttr
                                .cloneNode(true));
                }
            }
        }

        // make sure the CollectPendingJobs and ColonyId attributes are present
        if (!(agentCriteriaDoc.getDocumentElement().hasChildNodes())
                || ((YFCCommon.isVoid(agentCriteriaDoc.getDocumentElement()
                        .getChildElement("AgentCriteria"))) || ((YFCCommon
                        .isVoid(agentCriteriaDoc.getDocumentElement()
                                .getChildElement("AgentCriteria").getChildElement(
                                        "MessageXml"))) || (YFCCommon
                        .isVoid(agentCriteriaDoc.getDocumentElement()
                                .getChildElement("AgentCriteria")
                                .getChildElement("MessageXml")
                                .getChildElement("Attributes")))))) {
            // Reached when any level of AgentCriteria, MessageXml or Attributes is missing; the
            // chain of getChildElement calls with true creates the missing levels before the two
            // attributes are added.
            YFCElement attributes = agentCriteriaDoc.getDocumentElement()
                    .getChildElement("AgentCriteria", true).getChildElement(
                            "MessageXml", true).getChildElement("Attributes",
                            true);

            // add two more attributes, collect pending jobs and colony ID
            YFCElement collectPendingElem = attributes.createChild("Attribute");
            attributes.appendChild(collectPendingElem);
            collectPendingElem.setAttribute("Name", "CollectPendingJobs");
            collectPendingElem.setAttribute("Value", "Y");

            YFCElement colonyElem = attributes.createChild("Attribute");
            attributes.appendChild(colonyElem);
            colonyElem.setAttribute("Name", "ColonyId");
            colonyElem.setAttribute("Value", "");
        } else {
            // first check if CollectPendingjobs and ColonyID exist in the
            // criteriaDoc
            Iterator iter = agentCriteriaDoc.getDocumentElement()
                    .getChildElement("AgentCriteria").getChildElement(
                            "MessageXml").getChildElement("Attributes")
                    .getChildren();

            boolean collectPendingExists = false;
            boolean colonyIDExists = false;

            // Scans the stored attributes once and stops when both are found.
            while (iter.hasNext()) {
                YFCElement nextAttribute = (YFCElement) iter.next();
                if (nextAttribute.getAttribute("Name").equals(
                        "CollectPendingJobs"))
                    collectPendingExists = true;
                if (nextAttribute.getAttribute("Name").equals("ColonyId"))
                    colonyIDExists = true;

                if (collectPendingExists && colonyIDExists)
                    break;
            }

            if (!collectPendingExists) {
                YFCElement collectPendingElement = agentCriteriaDoc
                        .getDocumentElement().getChildElement("AgentCriteria")
                        .getChildElement("MessageXml").getChildElement(
                                "Attributes").createChild("Attribute");

                agentCriteriaDoc.getDocumentElement().getChildElement(
                        "AgentCriteria").getChildElement("MessageXml")
                        .getChildElement("Attributes").appendChild(
                                collectPendingElement);
                collectPendingElement.setAttribute("Name",
                        "CollectPendingJobs");
                collectPendingElement.setAttribute("Value", "Y");
            }
            if (!colonyIDExists) {
                YFCElement colonyIDElement = agentCriteriaDoc
                        .getDocumentElement().getChildElement("AgentCriteria")
                        .getChildElement("MessageXml").getChildElement(
                                "Attributes").createChild("Attribute");

                agentCriteriaDoc.getDocumentElement().getChildElement(
                        "AgentCriteria").getChildElement("MessageXml")
                        .getChildElement("Attributes").appendChild(
                                colonyIDElement);
                colonyIDElement.setAttribute("Name", "ColonyId");
                colonyIDElement.setAttribute("Value", "");
            }
        }

        if (YFCLogUtil.isDebugEnabled())
            cat.debug("returning getAgentCriteriaParameters with doc "
                    + agentCriteriaDoc.getString());
        return agentCriteriaDoc;
    }

    /**
     * Passes the input straight to listAgentCriteria and logs both sides when debug is on.
     */
    public YFCDocument getAgentCriteriaRec(YFCDocument inDoc) {
        if (YFCLogUtil.isDebugEnabled())
            cat.debug("Into getAgentCriteriaRec with indoc as  "
                    + inDoc.getString());
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        YFCDocument outDoc = entityApi.invoke(getContext(),
                "listAgentCriteria", inDoc);
        if (YFCLogUtil.isDebugEnabled())
            cat.debug("Returned getAgentCriteriaRec doc is " + outDoc.getString());
        return outDoc;
    }

    /**
     * Deletes the criteria and then the flow named by the input's FlowKey, so the input must carry
     * FlowKey as well as the criteria key.
     */
    public YFCDocument deleteAgentCriteria(YFCDocument inDoc) {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();

        try {
            YFCDocument outDoc = entityApi.invoke(getContext(),
                    "deleteAgentCriteria", inDoc);

            String flowKey = inDoc.getDocumentElement()
                    .getAttribute("FlowKey");
            // Runs after the criteria delete; if deleting the flow fails, the criteria is already
            // gone.
            deleteFlow(flowKey);

            return outDoc;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Reads the full flow by key, then deletes it through YIFUIManager, which takes the flow
     * document rather than the key.
     */
    public void deleteFlow(String flowKey) {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        YFCDocument flow = YFCDocument.createDocument("Flow");
        flow.getDocumentElement().setAttribute("FlowKey", flowKey);
        YFCDocument flowDoc = entityApi.invoke(getContext(), "getFlow", flow);
        YIFUIManager flowmgr = new YIFUIManager();
        flowmgr.setContext(getContext());
        flowmgr.deleteFlow(flowDoc);
    }

    /**
     * Lists the monitor rules matching the input and returns them under a Pipeline root, with the
     * list marked Reset.
     */
    public YFCDocument getMonRulesForPipeline(YFCDocument inDoc) {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        try {
            YFCDocument outDoc = YFCDocument.createDocument("Pipeline");
            YFCDocument listDoc = entityApi.invoke(getContext(),
                    "listMonitorRule", inDoc);
            outDoc.getDocumentElement().importNode(
                    listDoc.getDocumentElement());
            // Marking the list Reset lets the client send the document back to modifyPipeline, as
            // in modifyMonRulesForPipeline.
            outDoc.getDocumentElement()
            .getChildElement("MonitorRuleList").setAttribute("Reset", true);
            return outDoc;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Saves the monitor rules by modifying the pipeline with the input as sent, and returns an
     * empty MonitorRule document.
     */
    public YFCDocument modifyMonRulesForPipeline(YFCDocument inDoc) {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        try {
            entityApi.invoke(getContext(), "modifyPipeline", inDoc);
            return YFCDocument.createDocument("MonitorRule");
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Adds a template to the input itself that limits each listed transaction to TransactionKey,
     * Tranid and Tranname, then lists transactions with it.
     */
    public YFCDocument getProcessTransactions(YFCDocument inDoc) {
        YFCElement inElem = inDoc.getDocumentElement();

        // The Template child is added to the caller's document, so the input is changed by this
        // call.
        YFCElement template = inElem.createChild("Template");
        template = template.createChild("TransactionList");
        template = template.createChild("Transaction");
        template.setAttribute("TransactionKey", " ");
        template.setAttribute("Tranid", " ");
        template.setAttribute("Tranname", " ");

        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        try {
            return entityApi.invoke(getContext(), "listTransaction", inDoc);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Lists date types and expands each into one entry per flagged sub type. With IsMilestone true
     * only actual dates are kept, and with IsDateSynchronized true the DELIVERY and SHIPMENT types
     * are dropped first.
     */
    public YFCDocument getDateTypes(YFCDocument inDoc) {
        boolean milestoneToBeFetched = false;

        YFCElement inElem = inDoc.getDocumentElement();
        // A missing IsMilestone attribute means all sub types are returned.
        if (inElem.hasAttribute("IsMilestone")
                && inElem.getBooleanAttribute("IsMilestone"))
            milestoneToBeFetched = true;

        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        try {
            YFCDocument doc = entityApi.invoke(getContext(), "listDateType",
                    inDoc);
            // Removal happens before the expansion, so no entries are produced for these two
            // types.
            if (inElem.getBooleanAttribute("IsDateSynchronized")) {
                removeDeliveryShipment(doc);
            }

            return massageDateTypes(doc, milestoneToBeFetched);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Removes the date types whose DateTypeId is DELIVERY or SHIPMENT from the list root.
     */
    private void removeDeliveryShipment(YFCDocument inDoc) {
        Iterator itr = inDoc.getDocumentElement().getChildren();
        while (itr.hasNext()) {
            YFCElement origDt = (YFCElement) itr.next();
            String dateTypeId = origDt.getAttribute("DateTypeId");
            if (YFCCommon.equals(dateTypeId, "DELIVERY")
                    || YFCCommon.equals(dateTypeId, "SHIPMENT")) {
                inDoc.getDocumentElement().removeChild(origDt);
            }
        }
    }

    /**
     * A null API result is replaced by an empty MonitorConsolidations document.
     */
    public YFCDocument getMonitorConsolidations(YFCDocument inDoc) {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        try {
            YFCDocument doc = entityApi.invoke(getContext(),
                    "listMonitorConsolidation", inDoc);
            if (doc == null) {
                doc = YFCDocument.createDocument("MonitorConsolidations");
            }
            return doc;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Delegates to listHoldType through the inherited invokeAPI helper.
     */
    public YFCDocument getHoldTypeList(YFCDocument inDoc) {
        return invokeAPI("listHoldType", inDoc);
    }

    /**
     * Uses the same common-code list as listCommonCodes; the input decides which codes come back.
     */
    public YFCDocument getHoldTypeStatusList(YFCDocument inDoc) {
        return invokeAPI("listCommonCode", inDoc);
    }

    public YFCDocument listCommonCodes(YFCDocument inDoc) {
        return invokeAPI("listCommonCode", inDoc);
    }

    /**
     * Lists pipeline listeners with a template returning only PipelineKey for each one.
     */
    public YFCDocument getPipelineListeners(YFCDocument inDoc) {
        YFCDocument templateDoc = YFCDocument
                .createDocument("PipelineListenerList");
        YFCElement templateElem = templateDoc.getDocumentElement();
        templateElem = templateElem.createChild("PipelineListener");
        templateElem.setAttribute("PipelineKey", "");
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        try {
            YFCDocument doc = entityApi.invoke(getContext(),
                    "listPipelineListener", inDoc, templateDoc
                            .getDocumentElement());
            return doc;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Passes the input straight to getMonitorConsolidation.
     */
    public YFCDocument getMonitorConsolidation(YFCDocument inDoc) {
        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        try {
            YFCDocument doc = entityApi.invoke(getContext(),
                    "getMonitorConsolidation", inDoc);
            return doc;
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    /**
     * Turns each date type into DateType entries with sub type 01 for requested, 02 for expected,
     * 04 for committed and 03 for actual, one per flag set. Example: a type with requested and
     * actual flags gives two entries, 01 and 03, or only 03 when milestones are asked for.
     */
    private YFCDocument massageDateTypes(YFCDocument inDoc,
            boolean isMilestoneFetched) {
        YFCDocument outDoc = YFCDocument.createDocument("DateTypeList");
        YFCElement types = outDoc.getDocumentElement();

        Iterator itr = inDoc.getDocumentElement().getChildren();
        while (itr.hasNext()) {
            YFCElement origDt = (YFCElement) itr.next();

            // For milestones the three non-actual sub types are skipped.
            if (!isMilestoneFetched) {
                if (origDt.getBooleanAttribute("RequestedFlag")) {
                    YFCElement dtype = types.createChild("DateType");
                    dtype.setAttribute("DateType", origDt
                            .getAttribute("DateTypeId"));
                    dtype.setAttribute("Description", origDt
                            .getAttribute("Description"));
                    dtype.setAttribute("DateSubType", "01");
                }

                if (origDt.getBooleanAttribute("ExpectedFlag")) {
                    YFCElement dtype = types.createChild("DateType");
                    dtype.setAttribute("DateType", origDt
                            .getAttribute("DateTypeId"));
                    dtype.setAttribute("Description", origDt
                            .getAttribute("Description"));
                    dtype.setAttribute("DateSubType", "02");
                }

                if (origDt.getBooleanAttribute("CommittedFlag")) {
                    YFCElement dtype = types.createChild("DateType");
                    dtype.setAttribute("DateType", origDt
                            .getAttribute("DateTypeId"));
                    dtype.setAttribute("Description", origDt
                            .getAttribute("Description"));
                    dtype.setAttribute("DateSubType", "04");
                }
            }

            // The actual sub type is added whatever the milestone setting.
            if (origDt.getBooleanAttribute("ActualFlag")) {
                YFCElement dtype = types.createChild("DateType");
                dtype.setAttribute("DateType", origDt
                        .getAttribute("DateTypeId"));
                dtype.setAttribute("Description", origDt
                        .getAttribute("Description"));
                dtype.setAttribute("DateSubType", "03");

            }
        }

        return outDoc;
    }

    /*
     * Gets the DateSynchronization rule from System.
     */
    public YFCDocument isDateSynchronized(YFCDocument inDoc) {
        // Returns the system rules read for the input, as the base rule manager provides them.
        YFCDocument outDoc = YFSBaseRuleManager.getSystemRules(
                getContext(), inDoc);
        return outDoc;
    }

    /*
     * Gets the Flow list for a particular server. Queries the documents for
     * each flow in the server and picks up values for Threads and
     * TriggerInterval, if present. Exception while getting one of the values
     * for one flow has no effect on the whole flow. Returns a FlowList with
     * Thread count and TriggerInterval as attributes.
     */
    public YFCDocument getFlowListForServer(YFCDocument inDoc) {
        // first get the subflowList for this server.
        // then extract the configxml as a document.
        // from these documents, get the thread counts and trigger intervals.
        YFCDocument returnDoc = YFCDocument.createDocument("SubFlowList");

        // Only ServerKey is read from the input; it is the sole filter of the sub flow list.
        YFCElement inputElement = inDoc.getDocumentElement();
        String serverKey = inputElement.getAttribute("ServerKey");
        YCPEntityApi entityApi = YCPEntityApi.getInstance();

        try {
            // wrap serverKey inside subflow, and pass it into queryAPI
            YFCDocument apiInputDoc = YFCDocument.createDocument("SubFlow");
            apiInputDoc.getDocumentElement().setAttribute("ServerKey",
                    serverKey);

            // set the template for the API
            YFCDocument apiTemplateDocument = YFCDocument
                    .createDocument("SubFlowList");
            YFCElement templateTopElement = apiTemplateDocument
                    .getDocumentElement();
            YFCElement subflowTemplateElement = templateTopElement
                    .createChild("SubFlow");
            // The template limits each sub flow to its name and stored configuration.
            subflowTemplateElement.setAttribute("ConfigXML", "");
            subflowTemplateElement.setAttribute("SubFlowName", "");

            // call API
            YFCDocument apiOutputDoc = entityApi.invoke(getContext(),
                    "listSubFlow", apiInputDoc, templateTopElement);

            YFCElement outputTop = apiOutputDoc.getDocumentElement();

            Iterator agentCritIter = outputTop.getChildren();
            while (agentCritIter.hasNext()) {
                // extract the flow name
                YFCElement nextCrit = (YFCElement) agentCritIter.next();
                String nextFlowName = nextCrit.getAttribute("SubFlowName");
                YFCElement newReturnElement;
                // Each sub flow has its own try block, so one unreadable configuration drops only
                // that flow's thread count and trigger interval.
                try {

                    // add this flow to return doc
                    newReturnElement = returnDoc.getDocumentElement()
                            .createChild("SubFlow");
                    // The entry is added before its configuration is parsed, so a flow whose
                    // configuration fails still appears with just its name.
                    newReturnElement.setAttribute("SubFlowName", nextFlowName);

                    String configXmlString = nextCrit
                            .getAttribute("ConfigXML");
                    YFCDocument configXmlDoc = YFCDocument
                            .getDocumentFor(configXmlString);
                    YFCElement configXmlTopElement = configXmlDoc
                            .getDocumentElement();
                    YFCElement linkElement = configXmlTopElement
                            .getChildElement("Link");
                    YFCElement propsElement = linkElement
                            .getChildElement("Properties");
                    String numberOfThreads = propsElement
                            .getAttribute("Threads");
                    String triggerInterval = propsElement
                            .getAttribute("ScheduleTriggerTimeInterval");
                    String triggerScheduled = propsElement
                            .getAttribute("ScheduleTrigger");
                    // add thread number and poll interval
                    newReturnElement.setAttribute("Threads", numberOfThreads);
                    // The interval is reported only when ScheduleTrigger is Y; otherwise the entry
                    // has Threads alone.
                    if (triggerScheduled != null
                            && (triggerScheduled.equals("Y")))
                        newReturnElement.setAttribute("TriggerInterval",
                                triggerInterval);

                } catch (Exception ex) {
                    // a flow whose config cannot be read is only logged
                    cat.debug("Unable to determine the number of threads configured for "
                                    + nextFlowName);
                }
            }
        } catch (Exception ex) {
            throw new YFCException(ex);
        }

        return returnDoc;
    }

    /*
     * Get the Server and its details, get Service and Agent.
     */
    public YFCDocument getServerDetailList(YFCDocument inDoc) {
        // Lists every server and returns its name, key, monitor start time, wait time and
        // terminate flag, with ServerType shown as Service or Agent.
        YFCDocument returnDoc = YFCDocument.createDocument("ServerList");

        YCPEntityApi entityApi = YCPEntityApi.getInstance();
        try {
            // create input document for the Query API call.
            YFCDocument apiInputDoc = YFCDocument.createDocument("Server");
            // set the template for the Query API that we will use
            YFCDocument apiTemplateDocument = YFCDocument
                    .createDocument("ServerList");
            YFCElement templateTopElement = apiTemplateDocument
                    .getDocumentElement();
            YFCElement templateServerElement = templateTopElement
                    .createChild("Server");
            // The template limits listServer to the six attributes copied below.
            templateServerElement.setAttribute("ServerName", "");
            templateServerElement.setAttribute("ServerKey", "");
            templateServerElement.setAttribute("ServerType", "");
            templateServerElement.setAttribute("MonitorStartTime", "");
            templateServerElement.setAttribute("WaitTime", "");
            templateServerElement.setAttribute("Terminate", "");

            // call Query API
            YFCDocument apiOutputDoc = entityApi.invoke(getContext(),
                    "listServer", apiInputDoc, templateTopElement);

            YFCElement apiOutputTopElement = apiOutputDoc.getDocumentElement();
            Iterator opIter = apiOutputTopElement.getChildren();
            while (opIter.hasNext()) {
                YFCElement nextServerElement = (YFCElement) opIter.next();
                YFCElement nextReturnServerElement = returnDoc
                        .getDocumentElement().createChild("Server");

                nextReturnServerElement.setAttribute("ServerName",
                        nextServerElement.getAttribute("ServerName"));
                nextReturnServerElement.setAttribute("ServerKey",
                        nextServerElement.getAttribute("ServerKey"));
                nextReturnServerElement.setAttribute("MonitorStartTime",
                        nextServerElement.getAttribute("MonitorStartTime"));
                nextReturnServerElement.setAttribute("WaitTime",
                        nextServerElement.getAttribute("WaitTime"));
                nextReturnServerElement.setAttribute("Terminate",
                        nextServerElement.getAttribute("Terminate"));

                // ServerType 00 is shown as Service; every other value is shown as Agent.
                if (nextServerElement.getAttribute("ServerType").equals("00")) {
                    nextReturnServerElement.setAttribute("ServerType",
                            "Service");
                } else {
                    nextReturnServerElement.setAttribute("ServerType", "Agent");
                }
            }
        } catch (Exception ex) {
            throw new YFCException(ex);
        }

        return returnDoc;
    }

    /**
     * This method return userKey based on the given username.Can be called by
     * passing doc like following <User Username = "usernameVal">
     * </User>
     * 
     * @param userDoc
     * @return YFCDocument User doc if successful else throws YFCException
     */
    public YFCDocument getUserForUsername(YFCDocument userDoc) {
        // Looks up a user by Username and returns UserKey and Username. A void input returns an
        // empty User document, and an unknown username raises YCP0084 with the name attached.
        YFCDocument outDoc = YFCDocument.createDocument("User");

        String userKey = "";

        // With no input there is nothing to look up, so the empty User root is returned.
        if (!YFCObject.isVoid(userDoc)) {
          String username = userDoc.getDocumentElement().getAttribute(
                  "Username");
      
          PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper
                  .createPLTQueryBuilder();
          pltQueryBuilder.appendString("USERNAME", "=",
                  username);
      
          YFS_User user = YFS_UserDBHome.getInstance().selectWithWhere(getContext(),
                  pltQueryBuilder);
      
          // A missing user is reported as an error instead of an empty result.
          if (YFCObject.isVoid(user)) {
              YFCException ex = new YFCException("YCP0084");
              ex.setAttribute("Username", username);
              throw ex;
          }
      
          userKey = user.getUser_Key();
      
          outDoc.getDocumentElement().setAttribute("UserKey", userKey);
          outDoc.getDocumentElement().setAttribute("Username", username);
        }

        return outDoc;
    }

    /**
     * This method is called to delete the PipelineDraft.
     */
    public YFCDocument deletePipelineDraft(YFCDocument inXML) {
        // Deletes the draft graph identified by type, process type and reference key for the
        // owner, which becomes the calling org; the returned PipelineDraft document is empty.
        String processType = inXML.getDocumentElement().getAttribute(
                "ProcessTypeKey");
        String refKey = inXML.getDocumentElement().getAttribute("GraphRefKey");
        String type = inXML.getDocumentElement().getAttribute("GraphType");

        inXML.getDocumentElement().setAttribute(
                "CallingOrganizationCode",
                inXML.getDocumentElement().getAttribute("OwnerKey"));
        setCallingOrg(inXML);

        YFCDocument outXML = YFCDocument.createDocument("PipelineDraft");

        // Uses the org just set from OwnerKey, so only that owner's draft is removed.
        deleteGraph(type, processType, getCurrentOrg(), refKey);

        return outXML;
    }
}
