/*
 * Edits the plugin.xml of an extension plugin as a DOM and writes it back, for key bindings and
 * for related task definitions. updateHotKeySettings sends each KeyBindingModel to a key element
 * under org.eclipse.ui.bindings, which getTargetElem finds or builds. addRelatedTasksToPluginFile
 * pairs the pending tasks and categories held by YRCRelatedTaskExtensionHandler and picks an
 * operation code per pair from XPath lookups. The writers then add only what is missing under the
 * three related task extension points, and the pending lists are emptied. Containers get ids made
 * of the lower-cased plugin id plus a fixed suffix, which later lookups match, and written group
 * ids are remembered in one static list.
 */
package com.pelmevel.ide.rcpextn.model;

import com.pelmevel.ide.rcpextn.utils.ExtnToolUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCRelatedTask;
import com.pelmevel.yfc.rcp.YRCRelatedTasksCategory;
import com.pelmevel.yfc.rcp.YRCRelatedTasksGroup;
import com.pelmevel.yfc.rcp.YRCXPathUtils;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCAutoLoaderManager;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTaskExtensionHandler;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTasksManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Writes key binding and related task definitions into the plugin.xml of extension plugins. </p>
 */
public class ExtnPluginXmlUpdater {

    /**
     * Extension point ids for related tasks, categories and groups; addRelatedTasksToPluginFile
     * adds a bare extension element for each one the document lacks, and every lookup below
     * filters on them.
     */
    static final String EXTN_POINT_RELATEDTASK = "com.pelmevel.yfc.rcp.YRCRelatedTasks";

    static final String EXTN_POINT_RELATEDTASK_CATEGORIES = "com.pelmevel.yfc.rcp.YRCRelatedTaskCategories";

    static final String EXTN_POINT_RELATEDTASK_GROUPS = "com.pelmevel.yfc.rcp.YRCRelatedTaskGroups";

    /**
     * Suffixes appended to the lower-cased extension plugin id to name the container elements this
     * class creates and later looks up; plugin id X.Ext with this suffix gives
     * x.ext.task.tasks.extn.
     */
    static final String RELATED_TASKS_ID = ".task.tasks.extn";

    static final String RELATED_TASK_CATEGORIES_ID = ".category.categories.extn";

    static final String RELATED_TASK_GROUPS_ID = ".group.groups.extn";

    /**
     * Id suffix of the tasks element nested in a category under the categories extension point, as
     * opposed to RELATED_TASKS_ID, which names the container under the tasks extension point.
     */
    static final String RELATED_TASK_CATEGORY_TASKS = ".category.tasks.extn";

    /**
     * Id suffix of the categories element nested inside a task element under the tasks extension
     * point.
     */
    static final String TASK_CATEGORIES = ".task.categories.extn";

    /**
     * Codes returned by getRelatedTaskOperation and switched on by writeRelatedTask: the task id
     * is already present, only this plugin's tasks container is present, or neither is.
     */
    static final int OP_TASK_ALREADY_EXISTS = 0;

    static final int OP_TASKS_ALREADY_EXISTS = 1;

    static final int OP_TASK_NONE = 2;

    /**
     * Codes returned by getRelatedTaskCategoryOperation and switched on by
     * writeRelatedTaskCategory; their values overlap the task codes, so each set means something
     * only in its own switch.
     */
    static final int OP_TASKS_ALREADY_EXISTS_IN_CATEGORY = 0;

    static final int OP_CATEGORY_ALREADY_EXISTS = 1;

    static final int OP_CATEGORIES_ALREADY_EXISTS = 2;

    static final int OP_CATEGORY_NONE = 3;

    /**
     * Ids of groups already written by createGroup; created on first use and not cleared anywhere
     * in this class, so a group id is written at most once for the life of the class, across all
     * plugin files and all calls.
     */
    private static ArrayList groupsAddedToPluginFile;

    /**
     * Writes each model in list order. A null or empty list returns without the information
     * message, and an exception from any model stops the loop and propagates, so the later models
     * are skipped and no message is shown.
     */
    public static void updateHotKeySettings(ArrayList modelList) throws Exception {

        if (modelList == null || modelList.size() == 0) {
            return;
        }

        for (int keyBindIdx = 0; keyBindIdx < modelList.size(); keyBindIdx++) {
            KeyBindingModel model = (KeyBindingModel) modelList.get(keyBindIdx);
            model.setPreviousSequence(null);
            updateHotKeyDef(model);
        }

        YRCPlatformUI.showInformation("extn_PluginXmlUpdatedTitle", "extn_PluginXmlUpdatedMessage");
    }

    /**
     * Resolves the target plugin, finds or creates the key element for the model's command id and
     * rewrites its attributes, saving the file only when an element was obtained.
     */
    private static void updateHotKeyDef(KeyBindingModel model) throws Exception {

        String extnPluginId = null;

        // A model that belongs to an extension plugin is written to that plugin; any other model
        // goes to the first extension plugin with a writable plugin.xml, which is null when none
        // qualifies.
        if (YRCAutoLoaderManager.getInstance().isExtensionPlugin(model.getPluginId())) {
            extnPluginId = model.getPluginId();
        } else
            extnPluginId = getWritableExtnPluginId();

        if (YRCPlatformUI.isVoid(extnPluginId)) {
            YRCPlatformUI.trace("Invalid key binding model. Updating plugin xml failed.");
            return;
        }

        try {
            Document pluginDoc =
                    YRCXmlUtils.createFromFileOrUrl(ExtnToolUtils.getResourcePath(extnPluginId, "plugin.xml"));
            // Looks for key[@commandId=...] under the bindings extension point; when it is
            // missing, getTargetElem creates it under the extension whose id is the plugin id plus
            // .extn.bindings, e.g. x.ext.extn.bindings.
            Element keyDeveElem =
                    getTargetElem(pluginDoc, extnPluginId, "org.eclipse.ui.bindings", ".extn.bindings",
                            "key[@commandId='" + model.getCommandId() + "']");
            // getTargetElem returns null only when it rejects the extension point id; then nothing
            // is written.
            if (keyDeveElem != null) {
                if (model.isEnabled()) {
                    keyDeveElem.setAttribute("sequence", model.getSequence());
                } else {
                    // A disabled binding keeps its key element, with a single space as its
                    // sequence, rather than being removed, so the commandId lookup still finds and
                    // reuses the same element on the next update.
                    keyDeveElem.setAttribute("sequence", " ");
                }

                keyDeveElem.setAttribute("schemeId", model.getSchemeId());
                keyDeveElem.setAttribute("commandId", model.getCommandId());
                keyDeveElem.setAttribute("contextId", model.getContextId());
                // The whole document is saved back to the same plugin.xml path it was read from.
                YRCXmlUtils.write2File(pluginDoc, ExtnToolUtils.getResourcePath(extnPluginId, "plugin.xml"));
            }
        } catch (Exception ex) {
            // Parse, XPath and write failures are traced and rethrown, which ends the loop in
            // updateHotKeySettings.
            YRCPlatformUI.trace("Error occured while updating the plugin xml.", ex);
            throw ex;
        }
    }

    /**
     * Returns the element named by extraXPath under the given extension point, creating it when
     * absent; only when the first lookup fails is the extension with id extnPluginId plus idSuffix
     * reused or created and the path built inside it.
     */
    private static Element getTargetElem(Document pluginDoc, String extnPluginId, String extnPointId,
            String idSuffix, String extraXPath) {

        if (YRCPlatformUI.isVoid(extnPointId)) {
            YRCPlatformUI.trace("ERROR: Invalid extension point id.");
            return null;
        }

        // The command id is placed inside the XPath literal as is, so a value containing a single
        // quote makes the expression invalid and the exception is traced and passed on by the caller.
        String xPath = "/plugin/extension[@point='" + extnPointId + "']/" + extraXPath;
        // Matches any extension with this point, whatever its id, so a key already defined in
        // another bindings extension of the same file is reused; the next check treats null as a
        // miss.
        Element targetElem =
                (Element) YRCXPathUtils.evaluate(pluginDoc.getDocumentElement(), xPath, XPathConstants.NODE);
        if (targetElem == null) {
            xPath =
                    "/plugin/extension[@point='" + extnPointId + "'][@id='"
                            + extnPluginId + idSuffix + "']";
            targetElem =
                    (Element) YRCXPathUtils.evaluate(pluginDoc.getDocumentElement(), xPath, XPathConstants.NODE);
            if (targetElem == null) {
                // The new extension gets both id and point, so the id lookup above finds it on
                // later calls instead of creating another.
                targetElem = YRCXmlUtils.createChild(pluginDoc.getDocumentElement(), "extension");
                targetElem.setAttribute("id", extnPluginId + idSuffix);
                targetElem.setAttribute("point", extnPointId);
            }

            // Builds every step of extraXPath as new elements inside the extension and returns the
            // deepest one, e.g. key[@commandId='c'] yields a new key element with commandId set to
            // c.
            targetElem = createExtnElem(targetElem, extraXPath);
        }

        return targetElem;
    }

    private static Element createExtnElem(Element targetElem, String extraXPath) {

        StringTokenizer xPathTokens = new StringTokenizer(extraXPath, "/");
        while (xPathTokens.hasMoreTokens()) {
            String xPathItem = xPathTokens.nextToken();
            String elementName = getElementName(xPathItem);
            HashMap attributeMap = getAttributesMap(xPathItem);
            targetElem = YRCXmlUtils.createChild(targetElem, elementName);
            // Attributes are set in HashMap iteration order, which is unspecified, so their order
            // in the written file may vary.
            Iterator keyIter = attributeMap.keySet().iterator();
            while (keyIter.hasNext()) {
                String name = (String) keyIter.next();
                targetElem.setAttribute(name, (String) attributeMap.get(name));
            }
        }

        return targetElem;
    }

    // Parses predicates of the form [@name='value'] into a name to value map
    private static HashMap getAttributesMap(String xPathItem) {

        // Everything before the first bracket is the element name and is dropped, leaving only the
        // predicates.
        int predPos = xPathItem.indexOf("[");

        if (predPos != -1) {

            xPathItem = xPathItem.substring(predPos);
        }

        HashMap map = new HashMap();

        // Trace for key[@commandId='c'][@x='y']: splitting on [ gives @commandId='c'] and @x='y'],
        // the closing brackets are removed, splitting on @ leaves commandId='c', and the name is
        // the text before = while the value is the text between the first and last single quote,
        // giving commandId to c and x to y.
        StringTokenizer atToken = new StringTokenizer(xPathItem, "[");

        while (atToken.hasMoreTokens()) {

            String predicate = atToken.nextToken().replaceAll("]", "");

            StringTokenizer attToken = new StringTokenizer(predicate, "@");

            while (attToken.hasMoreTokens()) {

                String nameValue = attToken.nextToken();

                // A name repeated in a later predicate overwrites the earlier value in the map.
                map.put(nameValue.substring(0, nameValue.indexOf('=')), nameValue.substring(nameValue.indexOf("'") + 1, nameValue
                        .lastIndexOf("'")));

            }

        }

        return map;

    }

    private static String getElementName(String xPathItem) {
        int predPos = xPathItem.indexOf("[");
        if (predPos != -1)
            return xPathItem.substring(0, predPos);

        return xPathItem;
    }

    /**
     * Scans the extension plugins in the order the loader manager lists them and returns the first
     * whose plugin.xml both exists and can be written, or null when none does or the list is
     * empty.
     */
    public static String getWritableExtnPluginId() {

        String extnPluginId = null;

        ArrayList extnPluginIdList = YRCAutoLoaderManager.getInstance().getExtensionPluginIdList();
        for (int extnInx = 0; extnInx < extnPluginIdList.size(); extnInx++) {
            String pluginId = (String) extnPluginIdList.get(extnInx);
            String pluginLoc = ExtnToolUtils.getResourcePath(pluginId, "plugin.xml");
            File pluginFile = new File(pluginLoc);
            if (pluginFile.exists() && pluginFile.canWrite()) {
                extnPluginId = pluginId;
                break;
            }
        }

        return extnPluginId;
    }

    /**
     * Writes all pending related tasks, categories and groups into the given plugin's plugin.xml,
     * then empties the three pending lists whether or not anything was written.
     */
    public static void addRelatedTasksToPluginFile(String extnPluginId) {

        Document pluginDoc = null;
        String pluginLoc = null;
        try {
            pluginLoc = ExtnToolUtils.getResourcePath(extnPluginId, "plugin.xml");
            pluginDoc = YRCXmlUtils.createFromFileOrUrl(pluginLoc);
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        Element pluginElement = pluginDoc.getDocumentElement();
        ArrayList allNewTasks = YRCRelatedTaskExtensionHandler.getRelatedTaskExtensionList();
        ArrayList allNewCategories = YRCRelatedTaskExtensionHandler.getRelatedTaskCategoriesExtensionList();

        // Nothing is written unless both lists are non-empty; the lists are still emptied at the
        // end.
        if (!YRCPlatformUI.isVoid(allNewTasks) && !YRCPlatformUI.isVoid(allNewCategories)
                && (allNewTasks.size() > 0) && (allNewCategories.size() > 0)) {

            Iterator tasksItr = allNewTasks.iterator();
            Iterator categoriesItr = allNewCategories.iterator();

            // Tasks and categories are consumed as positional pairs and the loop stops when the
            // shorter list ends, so with three tasks and two categories the third task is not
            // written.
            while (tasksItr.hasNext() && categoriesItr.hasNext()) {
                YRCRelatedTask newTask = (YRCRelatedTask) tasksItr.next();
                YRCRelatedTasksCategory newCategory = (YRCRelatedTasksCategory) categoriesItr.next();
                // check for task extension point
                if (!extensionPointExists(EXTN_POINT_RELATEDTASK, pluginElement)) {
                    Element taskExtPointElem = YRCXmlUtils.createChild(pluginElement, "extension");
                    taskExtPointElem.setAttribute("point", EXTN_POINT_RELATEDTASK);
                }
                // check for categories extension point
                if (!extensionPointExists(EXTN_POINT_RELATEDTASK_CATEGORIES, pluginElement)) {
                    Element taskCatgoryElem = YRCXmlUtils.createChild(pluginElement, "extension");
                    taskCatgoryElem.setAttribute("point", EXTN_POINT_RELATEDTASK_CATEGORIES);
                }

                if (!extensionPointExists(EXTN_POINT_RELATEDTASK_GROUPS, pluginElement)) {
                    Element taskCatgoryElem = YRCXmlUtils.createChild(pluginElement, "extension");
                    taskCatgoryElem.setAttribute("point", EXTN_POINT_RELATEDTASK_GROUPS);
                }

                // Both codes are computed from the document before anything for this pair is
                // added, so the writes below cannot change the decision midway, and every matching
                // extension element gets the same operation.
                int categoryOperation =
                        getRelatedTaskCategoryOperation(pluginElement, extnPluginId, newTask, newCategory);
                int taskOperation = getRelatedTaskOperation(pluginElement, extnPluginId, newTask);

                // getElementsByTagName returns a live list of all extension elements in document
                // order; none of the writers below adds an extension element, so its length stays
                // fixed during the loop.
                NodeList taskExtnElems = pluginElement.getElementsByTagName("extension");
                if (!YRCPlatformUI.isVoid(taskExtnElems) && (taskExtnElems.getLength() > 0)) {

                    for (int extnInx = 0; extnInx < taskExtnElems.getLength(); extnInx++) {
                        if (EXTN_POINT_RELATEDTASK.equals(((Element) taskExtnElems.item(extnInx)).getAttribute("point"))) {

                            // writeRelatedTask runs first so that, when the task code was
                            // OP_TASK_NONE, the tasks container that createCategoryInTask looks
                            // for already exists.
                            writeRelatedTask((Element) taskExtnElems.item(extnInx), extnPluginId, taskOperation, newTask, newCategory);
                            boolean categoryAlreadyExistsInTask = false;
                            // The category link is checked against the task the runtime manager
                            // holds for the editor task id; if that task already lists the
                            // category, the document is neither searched nor changed.
                            YRCRelatedTask existingTask = YRCRelatedTasksManager.getTaskForId(newTask.getEditorTask());
                            if (!YRCPlatformUI.isVoid(existingTask)) {
                                ArrayList catgoryList = existingTask.getCategoryList();
                                Iterator catIterator = catgoryList.iterator();
                                if (catgoryList.size() > 0) {
                                    while (catIterator.hasNext()) {
                                        String existingCategoryId = (String) catIterator.next();
                                        if (newCategory.getId().equals(existingCategoryId))
                                            categoryAlreadyExistsInTask = true;
                                    }
                                }
                            }

                            if (!categoryAlreadyExistsInTask)
                                createCategoryInTask((Element) taskExtnElems.item(extnInx), extnPluginId, pluginElement, newTask,
                                        newCategory);
                        } else if (EXTN_POINT_RELATEDTASK_CATEGORIES.equals(((Element) taskExtnElems.item(extnInx)).getAttribute("point"))) {
                            writeRelatedTaskCategory((Element) taskExtnElems.item(extnInx), extnPluginId, categoryOperation,
                                    pluginElement, newCategory, newTask);
                        } else if (EXTN_POINT_RELATEDTASK_GROUPS.equals(((Element) taskExtnElems.item(extnInx)).getAttribute("point"))) {
                            writeRelatedTasksGroup((Element) taskExtnElems.item(extnInx), extnPluginId);
                        }
                    }
                }

                // The file is rewritten once per pair; a write failure is only traced, and the
                // next pair is still processed.
                try {
                    YRCXmlUtils.write2File(pluginElement, pluginLoc);
                } catch (Exception e) {
                    YRCPlatformUI.trace("An exception occured while writing related task to plugin.xml", e);
                }
            }
        }
        // With all three lists reset to empty, a repeat call without new pending entries writes
        // nothing.
        YRCRelatedTaskExtensionHandler.setRelatedTaskCategoriesExtensionsList(new ArrayList());
        YRCRelatedTaskExtensionHandler.setRelatedTaskExtensionsList(new ArrayList());
        YRCRelatedTaskExtensionHandler.setRelatedTaskGroupExtensionsList(new ArrayList());
    }

    /**
     * Adds the pending groups to every groups element under this extension whose id is the
     * lower-cased plugin id plus .group.groups.extn, or to a new one with that id when none
     * matches; returns at once when no groups are pending.
     */
    private static void writeRelatedTasksGroup(Element groupExtnElem, String extnPluginId) {
        boolean taskGroupsExists = false;
        if (YRCPlatformUI.isVoid(YRCRelatedTaskExtensionHandler.getRelatedTaskGroupExtensionsList())
                || (YRCRelatedTaskExtensionHandler.getRelatedTaskGroupExtensionsList().size() <= 0))
            return;
        NodeList taskGroupsList = groupExtnElem.getElementsByTagName("groups");
        if (taskGroupsList != null && taskGroupsList.getLength() > 0) {
            for (int i = 0; i < taskGroupsList.getLength(); i++) {

                // The comparison is exact against the lower-cased plugin id, e.g. plugin X.Ext
                // matches only x.ext.group.groups.extn.
                if ((extnPluginId.toLowerCase() + RELATED_TASK_GROUPS_ID).equals(((Element) taskGroupsList.item(i))
                        .getAttribute("id"))) {
                    taskGroupsExists = true;
                    createGroup((Element) taskGroupsList.item(i));
                }
            }
        }

        if (!taskGroupsExists) {
            Element groupsElem = YRCXmlUtils.createChild(groupExtnElem, "groups");
            groupsElem.setAttribute("id", extnPluginId.toLowerCase() + RELATED_TASK_GROUPS_ID);
            createGroup(groupsElem);
        }
    }

    /**
     * Appends a group element for each pending group whose id is not yet in
     * groupsAddedToPluginFile and records that id, so it is not written again, even into another
     * plugin file. The name attribute repeats the id, and sequence is the group's sequence as
     * text.
     */
    private static void createGroup(Element element) {
        ArrayList allGroups = YRCRelatedTaskExtensionHandler.getRelatedTaskGroupExtensionsList();
        if (groupsAddedToPluginFile == null) {
            groupsAddedToPluginFile = new ArrayList();
        }
        if (!YRCPlatformUI.isVoid(allGroups) && (allGroups.size() > 0)) {
            Iterator groupItr = allGroups.iterator();
            YRCRelatedTasksGroup group = null;
            while (groupItr.hasNext()) {
                group = (YRCRelatedTasksGroup) groupItr.next();
                if (groupsAddedToPluginFile.indexOf(group.getId()) == -1) {
                    Element taskGrpElem = YRCXmlUtils.createChild(element, "group");
                    groupsAddedToPluginFile.add(group.getId());
                    taskGrpElem.setAttribute("id", group.getId());
                    taskGrpElem.setAttribute("name", group.getId());
                    taskGrpElem.setAttribute("sequence", String.valueOf(group.getSequence()));
                }
            }
        }

    }

    /**
     * Links the new category to the editor task inside this plugin's tasks container. When the
     * document has no task with the editor task id, a new task element is made in each matching
     * container with a categories element holding the category; otherwise the category is added to
     * the existing task unless the document already links it.
     */
    private static void createCategoryInTask(Element e, String extnPluginId, Element docElem, YRCRelatedTask task,
            YRCRelatedTasksCategory newCategory) {

        NodeList tasksElems = e.getElementsByTagName("tasks");
        // The lookup covers tasks in any container under the tasks extension point, while the else
        // branch edits only tasks inside this plugin's container.
        boolean isAlreadyExistingTask = taskAlreadyExists(docElem, task.getEditorTask());
        if (!isAlreadyExistingTask) {
            if (!YRCPlatformUI.isVoid(tasksElems) && (tasksElems.getLength() > 0)) {
                for (int i = 0; i < tasksElems.getLength(); i++)
                    if ((extnPluginId.toLowerCase() + RELATED_TASKS_ID)
                            .equals(((Element) tasksElems.item(i)).getAttribute("id"))) {
                        Element taskElem = YRCXmlUtils.createChild((Element) tasksElems.item(i), "task");
                        taskElem.setAttribute("id", task.getEditorTask());
                        YRCRelatedTask existingTaskObject =
                                YRCRelatedTasksManager.getTaskForId(task.getEditorTask());
                        // The name and groupId are copied only when the manager knows the editor
                        // task id.
                        if (existingTaskObject != null) {
                            taskElem.setAttribute("name", existingTaskObject.getName());
                            taskElem.setAttribute("groupId", existingTaskObject.getGroupId());
                        }

                        Element categoriesElement = YRCXmlUtils.createChild(taskElem, "categories");
                        categoriesElement.setAttribute("id", extnPluginId.toLowerCase() + TASK_CATEGORIES);
                        Element categoryElement = YRCXmlUtils.createChild(categoriesElement, "category");
                        categoryElement.setAttribute("id", newCategory.getId());
                    }
            }
        } else {
            // Checked in the document itself, unlike the manager-based check in
            // addRelatedTasksToPluginFile, so a category written by an earlier pair is not added
            // twice.
            boolean isAlreadyExistingCategory = categoryExistInTask(docElem, task.getEditorTask(), newCategory.getId());
            if (!isAlreadyExistingCategory) {
                if (!YRCPlatformUI.isVoid(tasksElems) && (tasksElems.getLength() > 0)) {
                    for (int i = 0; i < tasksElems.getLength(); i++) {
                        if ((extnPluginId.toLowerCase() + RELATED_TASKS_ID)
                                .equals(((Element) tasksElems.item(i)).getAttribute("id"))) {
                            NodeList taskElems = ((Element) tasksElems.item(i)).getElementsByTagName("task");
                            if (!YRCPlatformUI.isVoid(taskElems) && (taskElems.getLength() > 0))
                                for (int j = 0; j < taskElems.getLength(); j++) {
                                    if (task.getEditorTask().equals(((Element) taskElems.item(j)).getAttribute("id"))) {
                                        // A categories element with this plugin's id already under
                                        // the task receives the new category; otherwise one is
                                        // created with that id.
                                        boolean isCategoryElem = categoriesExistInTaskCategory(docElem, extnPluginId.toLowerCase() + TASK_CATEGORIES, task.getEditorTask());
                                        if (isCategoryElem) {
                                            NodeList taskCategoriesElems = ((Element) taskElems.item(j)).getElementsByTagName("categories");
                                            if (!YRCPlatformUI.isVoid(taskCategoriesElems) && (taskCategoriesElems.getLength() > 0)) {
                                                for (int categoriesIndex = 0; categoriesIndex < taskCategoriesElems.getLength(); categoriesIndex++) {

                                                    if ((extnPluginId.toLowerCase() + TASK_CATEGORIES).equals(((Element) taskCategoriesElems.item(categoriesIndex))
                                                                    .getAttribute("id"))) {
                                                        Element categoryElem =
                                                                YRCXmlUtils.createChild((Element) taskCategoriesElems.item(categoriesIndex), "category");
                                                        categoryElem.setAttribute("id", newCategory.getId());
                                                    }

                                                }

                                            }
                                        } else {
                                            Element categoriesElement = YRCXmlUtils.createChild((Element) taskElems.item(j), "categories");
                                            categoriesElement.setAttribute("id", extnPluginId.toLowerCase() + TASK_CATEGORIES);
                                            Element categoryElement = YRCXmlUtils.createChild(categoriesElement, "category");
                                            categoryElement.setAttribute("id", newCategory.getId());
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
     * Applies the category operation code to one categories extension element;
     * OP_TASKS_ALREADY_EXISTS_IN_CATEGORY has no case, so a task already linked to the category
     * writes nothing.
     */
    private static void writeRelatedTaskCategory(Element e, String extnPluginId, int operation,
            Element docElement, YRCRelatedTasksCategory newCategory, YRCRelatedTask task) {

        switch (operation) {
        case OP_CATEGORY_NONE:
            // Neither the category nor this plugin's container exists: creates categories
            // x.ext.category.categories.extn, then category c, then tasks
            // x.ext.category.tasks.extn holding a task reference t.
            addCategories(e, extnPluginId, newCategory, task);
            break;

        case OP_CATEGORY_ALREADY_EXISTS:
            NodeList allCategoriesElems = e.getElementsByTagName("categories");
            if (!YRCPlatformUI.isVoid(allCategoriesElems) && (allCategoriesElems.getLength() > 0))
                for (int i = 0; i < allCategoriesElems.getLength(); i++) {
                    NodeList categoryElems = ((Element) allCategoriesElems.item(i)).getElementsByTagName("category");
                    if (!YRCPlatformUI.isVoid(categoryElems) && (categoryElems.getLength() > 0))
                        for (int x = 0; x < categoryElems.getLength(); x++) {
                            if (((Element) categoryElems.item(x)).getAttribute("id").equals(newCategory.getId())) {
                                // This lookup spans every category under the categories extension
                                // point, not only the matching one.
                                boolean hasTasksElement = tasksExistsInCategory(docElement, extnPluginId.toLowerCase() + RELATED_TASK_CATEGORY_TASKS);
                                if (hasTasksElement) {
                                    NodeList tasksElems = ((Element) categoryElems.item(x)).getElementsByTagName("tasks");
                                    if (!YRCPlatformUI.isVoid(tasksElems) && (tasksElems.getLength() > 0)) {
                                        for (int i2 = 0; i2 < tasksElems.getLength(); i2++) {
                                            if ((extnPluginId.toLowerCase() + RELATED_TASK_CATEGORY_TASKS).equals(((Element) tasksElems.item(i2))
                                                            .getAttribute("id"))) {
                                                addTaskToCategoryTasks((Element) tasksElems.item(i2), extnPluginId, task);
                                            }
                                        }
                                    }
                                } else {
                                    // The category has no tasks container yet, so one is created
                                    // with the plugin's category tasks id and the task is added to
                                    // it.
                                    addTasksToCategory((Element) categoryElems.item(x), extnPluginId, task);
                                }
                            }
                        }
                }
            break;

        case OP_CATEGORIES_ALREADY_EXISTS:
            NodeList categoriesElems = e.getElementsByTagName("categories");
            // Only the first categories element with this plugin's id, compared ignoring case,
            // receives the category; the labelled break leaves the whole if block once it is
            // added.
            IF_Label: if (!YRCPlatformUI.isVoid(categoriesElems) && (categoriesElems.getLength() > 0)) {
                for (int j = 0; j < categoriesElems.getLength(); j++) {
                    if ((extnPluginId.toLowerCase() + RELATED_TASK_CATEGORIES_ID)
                            .equalsIgnoreCase(((Element) categoriesElems.item(j)).getAttribute("id"))) {

                        addCategory((Element) categoriesElems.item(j), extnPluginId, newCategory, task);
                        break IF_Label;
                    }
                }
            }

            break;
        }
    }

    /**
     * Appends a task reference holding only the task id; the full definition is written by
     * createTask under the tasks extension point.
     */
    private static void addTaskToCategoryTasks(Element tasksElem, String extnPluginId,
            YRCRelatedTask newTask) {
        Element taskElem = YRCXmlUtils.createChild(tasksElem, "task");
        taskElem.setAttribute("id", newTask.getId());

    }

    /**
     * Creates the category's tasks container with id lower-cased plugin id plus
     * .category.tasks.extn and puts the task reference in it.
     */
    private static void addTasksToCategory(Element catElem, String extnPluginId,
            YRCRelatedTask newTask) {
        Element tasksElem = YRCXmlUtils.createChild(catElem, "tasks");
        tasksElem.setAttribute("id", (extnPluginId.toLowerCase() + RELATED_TASK_CATEGORY_TASKS));
        addTaskToCategoryTasks(tasksElem, extnPluginId, newTask);

    }

    /**
     * Adds the category and, inside it, a tasks container with the task reference, so a new
     * category always arrives already linked to its task.
     */
    private static void addCategory(Element e, String extnPluginId, YRCRelatedTasksCategory newCategory,
            YRCRelatedTask newTask) {
        Element categoryElem = YRCXmlUtils.createChild(e, "category");
        categoryElem.setAttribute("id", newCategory.getId());
        addTasksToCategory(categoryElem, extnPluginId, newTask);
    }

    /**
     * Creates this plugin's categories container with its lower-cased id and fills it through
     * addCategory.
     */
    private static void addCategories(Element e, String extnPluginId, YRCRelatedTasksCategory newCategory,
            YRCRelatedTask newTask) {
        Element categoriesElem = YRCXmlUtils.createChild(e, "categories");
        categoriesElem.setAttribute("id", (extnPluginId.toLowerCase() + RELATED_TASK_CATEGORIES_ID));
        addCategory(categoriesElem, extnPluginId, newCategory, newTask);

    }

    /**
     * Appends a full task definition; filterRequired and isExtension are written as the text true
     * or false, and a permissions element is added only when the task has a non-empty permissions
     * list.
     */
    private static void createTask(Element tasksElem, String extnPluginId, YRCRelatedTask newTask) {

        Element taskElem = YRCXmlUtils.createChild(tasksElem, "task");
        taskElem.setAttribute("id", newTask.getId());
        taskElem.setAttribute("name", newTask.getName());
        taskElem.setAttribute("actionId", newTask.getActionId());
        taskElem.setAttribute("groupId", newTask.getGroupId());
        taskElem.setAttribute("filterRequired", String.valueOf(newTask.isFilterRequired()));
        taskElem.setAttribute("isExtension", String.valueOf(newTask.isExtension()));

        if (!YRCPlatformUI.isVoid(newTask.getPermissionsList()) && newTask.getPermissionsList().size() > 0) {
            Element permissionsElement = YRCXmlUtils.createChild(taskElem, "permissions");
            permissionsElement.setAttribute("id", extnPluginId.toLowerCase() + ".permissions.extn");
            ArrayList permissionsList = newTask.getPermissionsList();
            Iterator itr = permissionsList.iterator();
            Element permissionElement = null;
            // the list holds application id and permission id pairs
            while (itr.hasNext()) {
                // For a list a1, p1, a2, p2 this writes two permission elements, a1 with p1 and a2
                // with p2.
                permissionElement = YRCXmlUtils.createChild(permissionsElement, "permission");
                permissionElement.setAttribute("applicationId", (String) itr.next());
                permissionElement.setAttribute("permissionId", (String) itr.next());
            }
        }
    }

    /**
     * Used when the document has neither the task nor this plugin's tasks container: creates the
     * container with id lower-cased plugin id plus .task.tasks.extn and the task inside it.
     */
    private static void createExtnTasks(Element taskExtnElem, String extnPluginId, YRCRelatedTask newTask,
            YRCRelatedTasksCategory newCategory) {

        Element tasksElem = YRCXmlUtils.createChild(taskExtnElem, "tasks");
        tasksElem.setAttribute("id", (extnPluginId.toLowerCase() + RELATED_TASKS_ID));

        createTask(tasksElem, extnPluginId, newTask);

    }

    /**
     * Checks from most to least specific and returns the first hit: task already in the category,
     * category present, this plugin's categories container present, or none. When the category
     * sits in this plugin's container, testing the container first would add a second category
     * element with the same id.
     */
    private static int getRelatedTaskCategoryOperation(Element pluginElement, String extnPluginId,
            YRCRelatedTask newTask, YRCRelatedTasksCategory newCategory) {
        boolean categoryExists = false;
        boolean categoriesExists = false;

        // The category lookups match the category id in any categories container, while the
        // container test uses this plugin's id.
        categoryExists = taskAlreadyExistsInCategory(pluginElement, newTask.getId(), newCategory.getId());
        if (categoryExists)
            return OP_TASKS_ALREADY_EXISTS_IN_CATEGORY;

        categoryExists = categoryAlreadyExists(pluginElement, newCategory.getId());
        if (categoryExists)
            return OP_CATEGORY_ALREADY_EXISTS;

        categoriesExists =
                categoriesAlreadyExists(pluginElement, (extnPluginId.toLowerCase() + RELATED_TASK_CATEGORIES_ID));
        if (categoriesExists)
            return OP_CATEGORIES_ALREADY_EXISTS;

        return OP_CATEGORY_NONE;
    }

    /**
     * Applies the task code to one tasks extension element: builds the container and task, adds
     * the task to the first container with this plugin's id compared ignoring case, or writes
     * nothing when the task id already exists.
     */
    private static void writeRelatedTask(Element taskExtnElem, String extnPluginId, int operation,
            YRCRelatedTask newTask, YRCRelatedTasksCategory newCategory) {

        switch (operation) {

        case OP_TASK_NONE:
            createExtnTasks(taskExtnElem, extnPluginId, newTask, newCategory);
            break;

        case OP_TASKS_ALREADY_EXISTS:
            NodeList tasksElemList = taskExtnElem.getElementsByTagName("tasks");
            if (!YRCPlatformUI.isVoid(tasksElemList) && (tasksElemList.getLength() > 0)) {
                for (int i = 0; i < tasksElemList.getLength(); i++) {
                    if ((extnPluginId.toLowerCase() + RELATED_TASKS_ID).equalsIgnoreCase(((Element) tasksElemList.item(i)).getAttribute("id"))) {
                        createTask((Element) tasksElemList.item(i), extnPluginId, newTask);
                        break;
                    }
                }
            }
            break;

        case OP_TASK_ALREADY_EXISTS:
            break;
        }
    }

    /**
     * The task id is matched in any tasks container under the extension point, so a task defined
     * in another container is not added again; only then is this plugin's container tested.
     */
    private static int getRelatedTaskOperation(Element pluginElement, String extnPluginId, YRCRelatedTask newTask) {

        boolean taskExists = taskAlreadyExists(pluginElement, newTask.getId());
        if (taskExists)
            return OP_TASK_ALREADY_EXISTS;

        boolean tasksExists = tasksAlreadyExists(pluginElement, (extnPluginId.toLowerCase() + RELATED_TASKS_ID));
        if (tasksExists)
            return OP_TASKS_ALREADY_EXISTS;

        return OP_TASK_NONE;
    }

    /**
     * Each lookup below evaluates an absolute XPath ending in an attribute as a string; XPath
     * turns an empty node-set into the empty string, so a void result means no match, and a match
     * whose attribute is empty also reads as absent.
     */
    private static boolean categoryAlreadyExists(Element pluginElement, String categoryId) {

        String xPath =
                "/plugin/extension[@point='" + EXTN_POINT_RELATEDTASK_CATEGORIES + "']/categories/category[@id='"
                        + categoryId + "']/@id";

        String categoryIdFound = (String) YRCXPathUtils.evaluate(pluginElement, xPath, XPathConstants.STRING);
        if (YRCPlatformUI.isVoid(categoryIdFound))
            return false;
        else
            return true;
    }

    /**
     * True when the category with categoryId has a tasks element holding a task with taskId.
     */
    private static boolean taskAlreadyExistsInCategory(Element pluginElement, String taskId, String categoryId) {

        String xPath =
                "/plugin/extension[@point='" + EXTN_POINT_RELATEDTASK_CATEGORIES + "']/categories/category[@id='"
                        + categoryId + "']/tasks/task[@id='" + taskId + "']/@id";

        String taskIdFound = (String) YRCXPathUtils.evaluate(pluginElement, xPath, XPathConstants.STRING);
        if (YRCPlatformUI.isVoid(taskIdFound))
            return false;
        else
            return true;
    }

    /**
     * True when a categories container with exactly categoriesId exists under the categories
     * extension point; the match is case-sensitive.
     */
    private static boolean categoriesAlreadyExists(Element pluginElement, String categoriesId) {

        String xPath =
                "/plugin/extension[@point='" + EXTN_POINT_RELATEDTASK_CATEGORIES + "']/categories[@id='"
                        + categoriesId + "']/@id";

        String categoriesIdFound = (String) YRCXPathUtils.evaluate(pluginElement, xPath, XPathConstants.STRING);
        if (YRCPlatformUI.isVoid(categoriesIdFound))
            return false;
        else
            return true;
    }

    /**
     * True when any category, in any categories container, has a tasks element with tasksId.
     */
    private static boolean tasksExistsInCategory(Element pluginElement, String tasksId) {

        String xPath = "/plugin/extension[@point='" + EXTN_POINT_RELATEDTASK_CATEGORIES + "']/categories/category/tasks[@id='" + tasksId + "']/@id";

        String tasksIdFound = (String) YRCXPathUtils.evaluate(pluginElement, xPath, XPathConstants.STRING);
        if (YRCPlatformUI.isVoid(tasksIdFound))
            return false;
        else
            return true;
    }

    /**
     * True when a tasks container with tasksId sits directly under the tasks extension point.
     */
    private static boolean tasksAlreadyExists(Element pluginElement, String tasksId) {

        String xPath = "/plugin/extension[@point='" + EXTN_POINT_RELATEDTASK + "']/tasks[@id='" + tasksId + "']/@id";

        String tasksIdFound = (String) YRCXPathUtils.evaluate(pluginElement, xPath, XPathConstants.STRING);
        if (YRCPlatformUI.isVoid(tasksIdFound))
            return false;
        else
            return true;
    }

    /**
     * True when any tasks container under the tasks extension point holds a task with taskId.
     */
    private static boolean taskAlreadyExists(Element pluginElement, String taskId) {

        String xPath = "/plugin/extension[@point='" + EXTN_POINT_RELATEDTASK + "']/tasks/task[@id='" + taskId + "']/@id";

        String taskIdFound = (String) YRCXPathUtils.evaluate(pluginElement, xPath, XPathConstants.STRING);
        if (YRCPlatformUI.isVoid(taskIdFound))
            return false;
        else
            return true;
    }

    /**
     * True when the task with taskId lists categoryId inside any of its categories elements.
     */
    private static boolean categoryExistInTask(Element pluginElement, String taskId, String categoryId) {
        String xPath =
                "/plugin/extension[@point='" + EXTN_POINT_RELATEDTASK + "']/tasks/task[@id='" + taskId + "']/categories/category[@id='" + categoryId + "']/@id";

        String categoryIdFound = (String) YRCXPathUtils.evaluate(pluginElement, xPath, XPathConstants.STRING);
        if (YRCPlatformUI.isVoid(categoryIdFound))
            return false;
        else
            return true;
    }

    /**
     * True when the task with taskId has a categories element with categoriesId; unlike
     * categoryExistInTask, the container id comes before the task id.
     */
    private static boolean categoriesExistInTaskCategory(Element pluginElement, String categoriesId, String taskId) {

        String xPath =
                "/plugin/extension[@point='" + EXTN_POINT_RELATEDTASK + "']/tasks/task[@id='" + taskId + "']/categories[@id='" + categoriesId + "']/@id";

        String categoriesIdFound = (String) YRCXPathUtils.evaluate(pluginElement, xPath, XPathConstants.STRING);
        if (YRCPlatformUI.isVoid(categoriesIdFound))
            return false;
        else
            return true;
    }

    /**
     * True when any extension element carries this point; it reads the point attribute itself, so
     * an extension without an id still counts.
     */
    private static boolean extensionPointExists(String extensionPoint, Element pluginElement) {

        String xPath = "/plugin/extension[@point='" + extensionPoint + "']/@point";
        String extnPointFound = (String) YRCXPathUtils.evaluate(pluginElement, xPath, XPathConstants.STRING);
        if (YRCPlatformUI.isVoid(extnPointFound))
            return false;
        else
            return true;
    }

}
