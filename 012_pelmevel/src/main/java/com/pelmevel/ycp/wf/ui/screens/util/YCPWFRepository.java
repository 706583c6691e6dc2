package com.pelmevel.ycp.wf.ui.screens.util;

import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.ycp.wf.ui.screens.YCPWFReposBehavior;
import com.pelmevel.ycp.wf.ui.screens.forms.YCPWFReposDtl;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.tree.YFCTreeFilter;
import com.pelmevel.yfc.ui.tree.YFCTreeModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;

/**
 * The process-modeling screens' cache of the server's process types (YCPWFRepositoryAPI
 * getProcessTypes: ProcessType children with ProcessTypeKey, ProcessTypeName, BaseProcessType)
 * and of the repositories loaded per process type. The cache is emptied when the configurator
 * starts.
 *
 * A repository (getInstance, one per process type and calling organization) holds the process
 * type's Repository document (YCPWFRepositoryAPI getRepository: PDRuleList, PipelineList,
 * TransactionList, StatusList, ConditionList and ActionList with their groups), which the
 * repository screen's trees show; the screen's changes are made on it in place and the tree that
 * shows the changed list is redrawn.
 */
public class YCPWFRepository {

    static final String REPOSITORY_API = "com.pelmevel.ycp.wf.ui.backend.YCPWFRepositoryAPI";

    /**
     * Filled lazily by getProcessTypes. Null means not yet fetched.
     */
    private static Map processTypes = null;
    private static HashMap repositoryMap = new HashMap();

    public static synchronized void clearCache() {
        processTypes = null;
        // A new map rather than clear(), so a map handed out earlier by getRepositoryMap keeps its
        // old entries.
        repositoryMap = new HashMap();
    }

    /** A process type of the server's list, shown by its name (the choice list of process types). */
    public static class YCPWFBindableElement {
        private final YFCElement element;

        public YCPWFBindableElement(YFCElement element) {
            this.element = element;
        }

        public YFCElement getElement() {
            return element;
        }

        public String toString() {
            String name = element.getAttribute("ProcessTypeName");
            return YFCObject.isVoid(name) ? element.getAttribute("ProcessTypeKey") : name;
        }
    }

    /** The repositories loaded so far, by key. */
    public static HashMap getRepositoryMap() {
        // The live map, not a copy. After clearCache a reference held by the caller no longer sees
        // new repositories.
        return repositoryMap;
    }

    private static synchronized Map getProcessTypes() {
        if (processTypes == null) {
            Map m = new HashMap();
            YFCFrame frame = YCPUISystem.getFrame();
            // One server call per cache lifetime. If it returns nothing, an empty map is cached
            // and the call is not retried until clearCache.
            YFCDocument out = frame.post(frame.getBaseURL() + REPOSITORY_API, "getProcessTypes",
                    YFCDocument.createDocument("ProcessType"));
            if (out != null && out.getDocumentElement() != null) {
                for (Iterator i = out.getDocumentElement().getChildren(); i.hasNext();) {
                    YFCElement pt = (YFCElement) i.next();
                    // Keyed by ProcessTypeKey. With duplicate keys the later element wins.
                    m.put(pt.getAttribute("ProcessTypeKey"), pt);
                }
            }
            processTypes = m;
        }
        return processTypes;
    }

    /** The display name of the process type; its key when the server does not know it. */
    public static String getProcessTypeName(String processTypeKey) {
        YFCElement pt = (YFCElement) getProcessTypes().get(processTypeKey);
        return pt == null ? processTypeKey : pt.getAttribute("ProcessTypeName");
    }

    /** The base process type the process type derives from. */
    public static String getBaseProcessType(String processTypeKey) {
        YFCElement pt = (YFCElement) getProcessTypes().get(processTypeKey);
        return pt == null ? null : pt.getAttribute("BaseProcessType");
    }

    /** The repository of the process type for the calling organization, created on first use. */
    public static synchronized YCPWFRepository getInstance(String processType, String callingOrganizationCode) {
        // For example, process type "P1" and organization "ORG1" give the key "P1_ORG1". A null
        // organization gives "P1_null".
        String key = processType + "_" + callingOrganizationCode;
        YCPWFRepository repos = (YCPWFRepository) repositoryMap.get(key);
        if (repos == null) {
            repos = new YCPWFRepository(processType, callingOrganizationCode);
            repositoryMap.put(key, repos);
        }
        return repos;
    }

    /** The server's process types, each as a bindable element. */
    public List getProcessTypeList() {
        List l = new ArrayList();
        // The order follows the HashMap, so it is not fixed.
        for (Iterator i = getProcessTypes().values().iterator(); i.hasNext();)
            l.add(new YCPWFBindableElement((YFCElement) i.next()));
        return l;
    }

    private final String processType;
    private final String callingOrganizationCode;
    private String modifyFlag;
    private String serviceModifyFlag;
    private String documentType;
    private YCPWFReposBehavior behavior;
    private YFCDocument reposDoc;

    private YCPWFRepository(String processType, String callingOrganizationCode) {
        this.processType = processType;
        this.callingOrganizationCode = callingOrganizationCode;
    }

    public String getProcessType() {
        return processType;
    }

    public String getCurrentProcessTypeName() {
        return getProcessTypeName(processType);
    }

    public void setModifyFlag(String flag) {
        modifyFlag = flag;
    }

    public void setServiceModifyFlag(String flag) {
        serviceModifyFlag = flag;
    }

    public void setDocumentType(String aDocumentType) {
        documentType = aDocumentType;
    }

    public void setBehavior(YCPWFReposBehavior aBehavior) {
        behavior = aBehavior;
    }

    public boolean isModifiable() {
        // Only exactly "Y" allows changes. A null flag or any other value means read-only.
        return "Y".equals(modifyFlag);
    }

    public boolean isServiceModifiable() {
        return "Y".equals(serviceModifyFlag);
    }

    /** A hub user may have the repositories of several organizations loaded at once. */
    public boolean isHubContext() {
        return YCPUISystem.isHub();
    }

    /** True when the process type is monitored with monitoring rule sets (UseAdvancedMonitor). */
    public boolean useAdvancedMonitor(String processTypeKey) {
        YFCElement pt = (YFCElement) getProcessTypes().get(processTypeKey);
        return pt != null && "Y".equals(pt.getAttribute("UseAdvancedMonitor"));
    }

    private YFCDocument callApi(String apiName, YFCDocument inDoc) {
        YFCFrame frame = YCPUISystem.getFrame();
        return frame.post(frame.getBaseURL() + REPOSITORY_API, apiName, inDoc);
    }

    private YFCDocument getRequest() {
        YFCDocument doc = YFCDocument.createDocument("Repository");
        doc.getDocumentElement().setAttribute("ProcessTypeKey", processType);
        doc.getDocumentElement().setAttribute("CallingOrganizationCode", callingOrganizationCode);
        // DocumentType is sent only when it has been set.
        if (!YFCObject.isVoid(documentType))
            doc.getDocumentElement().setAttribute("DocumentType", documentType);
        return doc;
    }

    /** Reads the whole repository of the process type from the server. */
    public void loadRepository() {
        YFCFrame frame = YCPUISystem.getFrame();
        frame.setMessage(YFCFrame.getString("Loading_repository"));
        // reposDoc stays null until this runs. getRoot, getElement and every change below need it
        // loaded first.
        reposDoc = callApi("getRepository", getRequest());
        frame.setMessage(" ");
    }

    /** The Repository element; the trees' models are built on it and keep it across refreshes. */
    public YFCElement getRoot() {
        return reposDoc.getDocumentElement();
    }

    /** The first element with the tag in the repository, or null. */
    public YFCElement getElement(String tagName) {
        // Searches the whole document and returns the first match in document order.
        YFCNodeList lst = reposDoc.getElementsByTagName(tagName);
        return lst.getLength() > 0 ? (YFCElement) lst.item(0) : null;
    }

    /** Reads the repository again; the root element is kept and its lists are replaced. */
    public void refreshRepository() {
        YFCDocument out = callApi("getRepository", getRequest());
        // The root element is kept because the tree models are built on it. Only its children are
        // swapped.
        YFCElement root = getRoot();
        for (Iterator i = root.getChildren(); i.hasNext();)
            root.removeChild((YFCElement) i.next());
        for (Iterator i = out.getDocumentElement().getChildren(); i.hasNext();)
            root.importNode((YFCElement) i.next());
        // Redraws types 10 to 50 only. The services tree (60) does not show this document.
        for (int type = 10; type <= 50; type += 10)
            fireRepositoryChange(type);
    }

    /** Reads one list (getPipelines, getTransactions, ...) again and puts it in place of the old. */
    private void refreshList(String apiName, String listTag, int treeType) {
        YFCDocument out = callApi(apiName, getRequest());
        YFCElement oldList = getElement(listTag);
        // If the answer has no such list, the old one is still removed and the tree shows the list
        // empty.
        YFCElement newList = out.getDocumentElement().getChildElement(listTag);
        if (oldList != null)
            getRoot().removeChild(oldList);
        if (newList != null)
            getRoot().importNode(newList);
        fireRepositoryChange(treeType);
    }

    public void refreshPipelines() {
        refreshList("getPipelines", "PipelineList", 10);
    }

    public void refreshTransactions() {
        refreshList("getTransactions", "TransactionList", 20);
    }

    public void refreshStatuses() {
        refreshList("getStatuses", "StatusList", 30);
    }

    public void refreshConditions() {
        refreshList("getConditions", "ConditionList", 40);
    }

    public void refreshActions() {
        refreshList("getActions", "ActionList", 50);
    }

    /** The list element of the tag, created under the root when the repository has none. */
    private YFCElement getList(String listTag) {
        YFCElement list = getElement(listTag);
        // A missing list is created empty under the root, so replace always has a parent.
        return list != null ? list : getRoot().createChild(listTag);
    }

    /** The element under the parent whose key attribute has the value, or null. */
    private static YFCElement findChild(YFCElement parent, String tag, String keyAttr, String key) {
        // getElementsByTagName searches all descendants. In a grouped list it finds the element
        // inside any group.
        YFCNodeList lst = parent.getElementsByTagName(tag);
        for (int i = 0; i < lst.getLength(); i++) {
            YFCElement e = (YFCElement) lst.item(i);
            if (YFCObject.equals(e.getAttribute(keyAttr), key))
                return e;
        }
        return null;
    }

    /** Puts the element in place of the one with its key (or adds it) under the list or its group. */
    private void replace(String listTag, String groupTag, String tag, String keyAttr, YFCElement elem, int treeType) {
        YFCElement list = getList(listTag);
        YFCElement old = findChild(list, tag, keyAttr, elem.getAttribute(keyAttr));
        // The old element is removed from whatever group holds it. An element whose GroupId
        // changed therefore moves to its new group.
        if (old != null)
            ((YFCElement) old.getParentNode()).removeChild(old);
        YFCElement parent = list;
        if (groupTag != null) {
            String groupId = elem.getAttribute("GroupId");
            // A null GroupId becomes "" and the value is trimmed, so " G1 " goes into group "G1".
            // The GroupId attribute on the element itself is not changed.
            groupId = groupId == null ? "" : groupId.trim();
            parent = findChild(list, groupTag, "GroupId", groupId);
            if (parent == null) {
                parent = list.createChild(groupTag);
                parent.setAttribute("GroupId", groupId);
            }
        }
        parent.importNode(elem);
        fireRepositoryChange(treeType);
    }

    public void createPipeline(YFCElement elem) {
        // Create and refresh do the same thing: replace the element with the same key, or add it.
        replace("PipelineList", null, "Pipeline", "PipelineKey", elem, 10);
    }

    public void refreshPipeline(YFCElement elem) {
        replace("PipelineList", null, "Pipeline", "PipelineKey", elem, 10);
    }

    public void createTransaction(YFCElement elem) {
        replace("TransactionList", null, "Transaction", "TransactionKey", elem, 20);
    }

    public void refreshTransaction(YFCElement elem) {
        replace("TransactionList", null, "Transaction", "TransactionKey", elem, 20);
    }

    public void createStatus(YFCElement elem) {
        // Statuses are keyed by their Status code.
        replace("StatusList", null, "Status", "Status", elem, 30);
    }

    public void refreshStatus(YFCElement elem) {
        replace("StatusList", null, "Status", "Status", elem, 30);
    }

    public void createCondition(YFCElement elem) {
        replace("ConditionList", "ConditionGroup", "Condition", "ConditionKey", elem, 40);
    }

    public void refreshCondition(YFCElement elem) {
        replace("ConditionList", "ConditionGroup", "Condition", "ConditionKey", elem, 40);
    }

    public void createAction(YFCElement elem) {
        replace("ActionList", "ActionGroup", "Action", "ActionKey", elem, 50);
    }

    public void refreshAction(YFCElement elem) {
        replace("ActionList", "ActionGroup", "Action", "ActionKey", elem, 50);
    }

    /** Deletes the record on the server, then takes its element out of the repository. */
    private void delete(String apiName, YFCElement elem, int treeType) {
        // The request is a new document parsed from the element's text. The two attributes set
        // here never reach the repository element.
        YFCDocument doc = YFCDocument.getDocumentFor(elem.getString());
        doc.getDocumentElement().setAttribute("ProcessTypeKey", processType);
        doc.getDocumentElement().setAttribute("CallingOrganizationCode", callingOrganizationCode);
        // The server's answer is ignored. The element is removed only after the call returns, so
        // if the call throws, the tree keeps it.
        callApi(apiName, doc);
        ((YFCElement) elem.getParentNode()).removeChild(elem);
        fireRepositoryChange(treeType);
    }

    public void deletePipeline(YFCElement elem) {
        delete("deletePipeline", elem, 10);
    }

    public void deleteTransaction(YFCElement elem) {
        delete("deleteTransaction", elem, 20);
    }

    public void deleteStatus(YFCElement elem) {
        delete("deleteStatus", elem, 30);
    }

    public void deleteCondition(YFCElement elem) {
        delete("deleteCondition", elem, 40);
    }

    public void deleteAction(YFCElement elem) {
        delete("deleteAction", elem, 50);
    }

    /**
     * A transaction saved from a pipeline's view may have changed what the tree of the given type
     * (10 pipelines ... 50 actions) shows: that list is read again.
     */
    public void fireTransactionRepositoryChange(int treeType) {
        // For 10 to 50 the list is read again from the server, because a transaction save may
        // change it there. Other types are only redrawn.
        switch (treeType) {
        case 10: refreshPipelines(); break;
        case 20: refreshTransactions(); break;
        case 30: refreshStatuses(); break;
        case 40: refreshConditions(); break;
        case 50: refreshActions(); break;
        default: fireRepositoryChange(treeType);
        }
    }

    /** Redraws the repository screen's tree of the type (its model tells the tree to rebuild). */
    private void fireRepositoryChange(int treeType) {
        // Does nothing when no behavior is set or its form is not the repository screen.
        if (behavior == null || !(behavior.getForm() instanceof YCPWFReposDtl))
            return;
        JTree tree = ((YCPWFReposDtl) behavior.getForm()).getTree(treeType);
        // Setting the renderer again as the model's filter is what makes the model rebuild. A tree
        // whose renderer is not a filter is left as it is.
        if (tree != null && tree.getModel() instanceof YFCTreeModel && tree.getCellRenderer() instanceof YFCTreeFilter)
            ((YFCTreeModel) tree.getModel()).setFilter((YFCTreeFilter) tree.getCellRenderer());
    }
}
