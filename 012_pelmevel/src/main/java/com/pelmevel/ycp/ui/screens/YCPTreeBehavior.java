package com.pelmevel.ycp.ui.screens;

import com.pelmevel.ycp.ui.screens.forms.YCPTree;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeListener;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.ui.tree.YFCDefaultTreeCellRenderer;
import com.pelmevel.yfc.ui.tree.YFCTreeFilter;
import com.pelmevel.yfc.ui.tree.YFCTreeModel;

import java.awt.BorderLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The behavior of a generic tree screen (form YCPTree): the tree shows the records the screen's
 * list reads (its tree model document); selecting a node enables the actions that node allows;
 * the actions open the screen's forms for the node (CreateNew, Modify, SaveAs, in the form's
 * target panel or as the action says) or call the action's API (Delete); the forms it opened tell
 * it of the records they created, changed or deleted, and the tree follows. A node dragged onto
 * another is moved under it and saved.
 */
public class YCPTreeBehavior extends YCPBehavior implements YCPUIChangeListener {

    private YCPUIScreenManager scrnMgr;
    private YFCElement inputElement;
    private YFCDocument treeModelDocument;
    private YFCElement selectedElement;
    private boolean allowToModify = true;
    private boolean firstSetData = true;

    public EventHandler[] getEventHandlers() {
        return new EventHandler[] {
                new EventHandler("treGenericTree", "treGenericTreeMouseClicked", "mouse", "mouseClicked"),
                new EventHandler("treGenericTree", "treeWillExpandPerformed", "treeWillExpand", "treeWillExpand"),
                new EventHandler("btnCreateNew", "btnCreateNewActionPerformed", "action", "actionPerformed"),
                new EventHandler("btnModify", "btnModifyActionPerformed", "action", "actionPerformed"),
                new EventHandler("btnSaveAs", "btnSaveAsActionPerformed", "action", "actionPerformed"),
                new EventHandler("btnDelete", "btnDeleteActionPerformed", "action", "actionPerformed") };
    }

    /** The argument is the input element or a map holding it as "Document". */
    public void init(Object obj) {
        // The constructor throws YFCException when no generic Screen definition carries this
        // form's name as ResourceId, so init stops here for an undefined form.
        scrnMgr = new YCPUIScreenManager(getForm());
        YFCElement in = null;
        if (obj instanceof YFCElement)
            in = (YFCElement) obj;
        else if (obj instanceof Map && ((Map) obj).get("Document") != null)
            in = ((YFCDocument) ((Map) obj).get("Document")).getDocumentElement();
        // Without an input element the document holds just an element named for the screen's
        // entity, so inputElement is never null after processInputData.
        YFCDocument inDoc = YFCDocument.createDocument();
        if (in != null)
            inDoc.appendChild(inDoc.importNode(in, true));
        else
            inDoc = YFCDocument.createDocument(scrnMgr.getEntityName());
        // The order matters: setData reads inputElement and allowToModify, set by
        // processInputData, and the tree document, set by getData.
        processInputData(inDoc);
        getData(inDoc);
        setDefaults();
        setData();
    }

    /** Keeps the input; a ModifyFlag in it opens the tree read-only when N. */
    public void processInputData(YFCDocument inDoc) {
        inputElement = inDoc.getDocumentElement();
        // ModifyFlag is applied only when present; without it the tree stays modifiable
        // (allowToModify starts true).
        if (inputElement.hasAttribute("ModifyFlag"))
            allowToModify = inputElement.getBooleanAttribute("ModifyFlag");
    }

    /** Reads the tree's records (the screen's list) for the input. */
    public void getData(YFCDocument inDoc) {
        YFCDocument copy = YFCDocument.createDocument();
        copy.appendChild(copy.importNode(inDoc.getDocumentElement(), true));
        // During init firstSetData is still true, so this only stores the document; setData shows
        // it.
        setTreeModelDocument(scrnMgr.callListAPI(copy));
    }

    /** Called once the tree's document is read, before setData. */
    public void setDefaults() {
    }

    /** Shows the tree document in the tree with the screen's renderer. */
    public void setData() {
        setUniqueKeyAndTitle();
        JTree tree = getTree();
        // Listener and transfer handler are added on the first setData only; adding them on every
        // refresh would run each selection event once per call.
        if (firstSetData) {
            tree.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent ev) {
                    treeSelectionPerformed(ev);
                }
            });
            tree.setDragEnabled(true);
            tree.setTransferHandler(new NodeTransferHandler());
        }
        showTreeDocument();
        // The new model has no selection yet, so only the persistent actions are enabled.
        enableActions(getPersistentTreeActions());
        checkAllFormsLoaded(firstSetData);
        // Cleared after the first show, so later setTreeModelDocument calls redraw the tree
        // directly.
        firstSetData = false;
    }

    private void showTreeDocument() {
        JTree tree = getTree();
        TreeCellRenderer renderer = getTreeCellRenderer(getTreeRendererNodeMap());
        // Each call builds a fresh model; JTree.setModel clears the selection, so selectedElement
        // becomes null through the selection listener.
        YFCTreeModel model = new YFCTreeModel(treeModelDocument);
        // A renderer that is also a YFCTreeFilter decides which nodes the model exposes.
        if (renderer instanceof YFCTreeFilter)
            model.setFilter((YFCTreeFilter) renderer);
        tree.setModel(model);
        tree.setCellRenderer(renderer);
    }

    public void setUniqueKeyAndTitle() {
        String primaryKey = scrnMgr.getPrimaryKeyAttribute();
        // The key is set only when the screen defines a primary key, e.g. "formId-" followed by
        // that attribute's value on the input.
        if (!YFCObject.isVoid(primaryKey))
            getForm().setUniqueKey(scrnMgr.getFormID() + "-" + inputElement.getAttribute(primaryKey));
        getForm().setTitle(getScreenTitle(new StringBuffer(scrnMgr.getTitle()), getTitleSuffix(),
                getAdditionalTitleSuffix(), inputElement));
    }

    /** The renderer's node descriptors: the screen's entity shown by its key. */
    public Map getTreeRendererNodeMap() {
        Map nodeMap = new HashMap();
        nodeMap.put(scrnMgr.getEntityName(),
                new YFCDefaultTreeCellRenderer.NodeDescriptor(scrnMgr.getPrimaryKeyAttribute(), null, false, null));
        return nodeMap;
    }

    /** The tree's renderer for the node map (a screen returns its own). */
    public TreeCellRenderer getTreeCellRenderer(Map inMap) {
        return new YFCDefaultTreeCellRenderer(inMap);
    }

    /** The actions enabled whatever is selected. */
    public String[] getPersistentTreeActions() {
        return allowToModify ? new String[] { "btnCreateNew" } : new String[0];
    }

    /** The actions a selected node allows. */
    public String[] getActionsForTreeElement(YFCElement treeNodeElement) {
        // Read-only: Modify stays so a node can still be opened in its form.
        if (!allowToModify)
            return new String[] { "btnModify" };
        // A permanent record offers everything but Delete.
        if (isRecordPermanent(treeNodeElement))
            return new String[] { "btnCreateNew", "btnModify", "btnSaveAs" };
        return new String[] { "btnCreateNew", "btnModify", "btnSaveAs", "btnDelete" };
    }

    public void treeSelectionPerformed(TreeSelectionEvent ev) {
        TreePath path = ev.getNewLeadSelectionPath();
        // The lead path is null when the selection is cleared, e.g. after a new model; tree nodes
        // are YFCElements.
        selectedElement = path == null ? null : (YFCElement) path.getLastPathComponent();
        setEnabledActions(selectedElement);
    }

    /** Enables the persistent actions and those the node allows. */
    public void setEnabledActions(YFCElement treeNodeElement) {
        // Copied into an ArrayList because Arrays.asList is fixed-size and addAll on it would
        // throw; btnCreateNew can appear twice, which enableActions receives as is.
        List actions = new ArrayList(Arrays.asList(getPersistentTreeActions()));
        if (treeNodeElement != null)
            actions.addAll(Arrays.asList(getActionsForTreeElement(treeNodeElement)));
        enableActions((String[]) actions.toArray(new String[0]));
    }

    /** A double click opens the node. */
    public void treGenericTreeMouseClicked(MouseEvent ev) {
        if (ev.getClickCount() == 2 && getSelectedElement() != null)
            doModify();
    }

    /** Called before a node opens; a screen loads the node's children here. */
    public void treeWillExpandPerformed(TreeExpansionEvent ev) throws ExpandVetoException {
    }

    public void btnCreateNewActionPerformed(ActionEvent ev) {
        YFCElement parent = getSelectedElement();
        YFCDocument doc = YFCDocument.createDocument(scrnMgr.getEntityName());
        YFCElement newElement = doc.getDocumentElement();
        // The new record is linked to the selected node only when the screen has a
        // RelationshipAttribute and the node carries a primary key; otherwise it starts unlinked.
        if (parent != null && !YFCObject.isVoid(scrnMgr.getRelationshipAttribute())
                && parent.hasAttribute(scrnMgr.getPrimaryKeyAttribute())) {
            newElement.setAttribute(scrnMgr.getRelationshipAttribute(), parent.getAttribute(scrnMgr.getPrimaryKeyAttribute()));
        }
        performActionFromTemplate("CreateNew", newElement);
    }

    public void btnModifyActionPerformed(ActionEvent ev) {
        doModify();
    }

    public void btnSaveAsActionPerformed(ActionEvent ev) {
        doSaveAs();
    }

    public void btnDeleteActionPerformed(ActionEvent ev) {
        if (confirmDeleteAction("Do_you_want_to_delete_the_record"))
            performDeleteFromTemplate();
    }

    public void doModify() {
        performActionFromTemplate("Modify", getSelectedElement());
    }

    /** Opens the SaveAs form on a copy of the selected record without its key. */
    public void doSaveAs() {
        YFCDocument doc = YFCDocument.createDocument();
        // The SaveAs form gets a separate document whose root lacks the primary key, so saving
        // creates a record instead of changing the selected one.
        doc.appendChild(doc.importNode(getSelectedElement(), true));
        doc.getDocumentElement().removeAttribute(scrnMgr.getPrimaryKeyAttribute());
        performActionFromTemplate("SaveAs", doc.getDocumentElement());
    }

    /** Deletes the selected record through the Delete action; the tree drops its node. */
    public void performDeleteFromTemplate() {
        performActionFromTemplate("Delete", getSelectedElement());
    }

    public boolean confirmDeleteAction(String messageKey) {
        return JOptionPane.showConfirmDialog(getForm(), getString(messageKey), getString("Confirm"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    public String getDisplayForm(String action, YFCElement actionElement) {
        return scrnMgr.getDisplayFormForListAction(action);
    }

    /**
     * Opens the action's form for the element, with the selected node as the form's input
     * element (UIInputElem), in the tree's target panel or as the action says; an action without
     * a form calls its API and the tree follows the result.
     */
    public void performActionFromTemplate(String action, YFCElement actionElement) {
        String displayForm = getDisplayForm(action, actionElement);
        // With nothing selected the form is tied to the tree root; handleCreate, handleChange and
        // handleDelete later act on this node.
        YFCElement nodeElement = getSelectedElement() != null ? getSelectedElement()
                : ((YFCElement) getTree().getModel().getRoot());
        if (!YFCObject.isVoid(displayForm)) {
            YFCPanel form = newForm(displayForm, actionElement);
            // These client properties are how the opened form reports back to this behavior and
            // which node its changes apply to.
            form.putClientProperty("UIChangeListener", this);
            form.putClientProperty("UIInputElem", nodeElement);
            // Only a YCPTree form has a target panel; other forms fall back to showForm by display
            // mode.
            JPanel target = getForm() instanceof YCPTree ? ((YCPTree) getForm()).getTargetPanel() : null;
            showForm(form, scrnMgr.getDisplayModeForListAction(action), target);
            return;
        }
        YFCDocument inDoc = YFCDocument.createDocument();
        // The API gets its own document because callActionAPI writes ExternalAPIName onto the root
        // it is given.
        inDoc.appendChild(inDoc.importNode(actionElement, true));
        // Throws when the action is not defined or has no ApiName.
        YFCDocument outDoc = scrnMgr.callListActionAPI(action, inDoc);
        // For Delete the node leaves the tree as soon as the call returns; its output is not read.
        if ("Delete".equals(action)) {
            YFCNode parent = actionElement.getParentNode();
            if (parent != null)
                parent.removeChild(actionElement);
            showTreeDocument();
            YCPScreenUtils.fireUIChange(this, actionElement, YCPUIChangeEvent.DELETE);
        } else if (outDoc != null) {
            YCPScreenUtils.fireUIChange(this, outDoc.getDocumentElement(), YCPUIChangeEvent.CHANGE);
        }
    }

    /** A form shown in the tree's target panel replaces the one there; else as the mode says. */
    public void showForm(YFCPanel formToShow, int displayMode, JPanel pnlToLoadOn) {
        // Modes 1 (docked) and 2 (dialog) always go to showForm; 0, 3 or any other value loads
        // into the panel when there is one.
        if (pnlToLoadOn != null && displayMode != 1 && displayMode != 2) {
            // The panel holds one form at a time; the previous one is dropped.
            pnlToLoadOn.removeAll();
            pnlToLoadOn.setLayout(new BorderLayout());
            pnlToLoadOn.add(new YFCPanelContainer(formToShow), BorderLayout.CENTER);
            // A showing container whose children changed needs revalidate and repaint to lay out
            // and draw the new form.
            pnlToLoadOn.revalidate();
            pnlToLoadOn.repaint();
        } else {
            showForm(formToShow, displayMode);
        }
    }

    /** A record a form created goes under the node the form was opened on. */
    public void handleCreate(YCPUIChangeEvent event) {
        YFCElement parent = (YFCElement) event.getForm().getClientProperty("UIInputElem");
        if (parent == null || event.getElement() == null)
            return;
        YFCElement created = parent.importNode(event.getElement());
        // The form now points at the created node, so its later changes or a delete hit that node
        // instead of its parent.
        event.getForm().putClientProperty("UIInputElem", created);
        showTreeDocument();
        // Must come after showTreeDocument, which clears the selection through setModel.
        setSelectedElement(created);
    }

    /** A record a form changed updates the node the form was opened on. */
    public void handleChange(YCPUIChangeEvent event) {
        YFCElement node = (YFCElement) event.getForm().getClientProperty("UIInputElem");
        if (node == null || event.getElement() == null)
            return;
        node.setAttributes(event.getElement().getAttributes());
        // The node's place in the tree is unchanged, so a repaint is enough to show the new
        // attributes.
        getTree().repaint();
    }

    /** A record a form deleted leaves the tree. */
    public void handleDelete(YCPUIChangeEvent event) {
        YFCElement node = (YFCElement) event.getForm().getClientProperty("UIInputElem");
        // A node already out of the tree, or none, is left alone.
        if (node == null || node.getParentNode() == null)
            return;
        node.getParentNode().removeChild(node);
        showTreeDocument();
    }

    /** True when element1 is element2's ancestor (a node cannot be moved under its own subtree). */
    public boolean elementIsParentOfElement(YFCElement element1, YFCElement element2, String errorMessage) {
        // The walk starts at element2's parent, so an element is not its own ancestor; callers
        // test equality separately.
        for (YFCNode n = element2.getParentNode(); n != null; n = n.getParentNode()) {
            if (n == element1)
                return true;
        }
        return false;
    }

    public boolean isRecordPermanent(YFCElement recordElement) {
        return scrnMgr.isRecordPermanent(recordElement);
    }

    public boolean nodeCanBeDragged(YFCElement treeElement) {
        return allowToModify && !isRecordPermanent(treeElement);
    }

    /** A node can be dropped on another node that is not inside it. */
    public boolean nodeCanBeDropped(YFCElement droppedElement, int x, int y) {
        TreePath path = getTree().getPathForLocation(x, y);
        if (path == null)
            return false;
        YFCElement target = (YFCElement) path.getLastPathComponent();
        // E.g. dropping A onto A itself or onto any node below A is refused.
        return droppedElement != target && !elementIsParentOfElement(droppedElement, target, getString("Cannot_move_a_record_under_itself"));
    }

    /** The dragged record as saved under its new parent (its relationship attribute set). */
    public YFCElement updateDragDropOperation(YFCElement draggedElement, YFCElement droppedIntoElement) {
        String relationship = scrnMgr.getRelationshipAttribute();
        // Without a RelationshipAttribute the record goes to Modify unchanged and only its place
        // in the tree moves.
        if (!YFCObject.isVoid(relationship))
            draggedElement.setAttribute(relationship, droppedIntoElement.getAttribute(scrnMgr.getPrimaryKeyAttribute()));
        return draggedElement;
    }

    /** Moves the dragged node under the node at the drop point and saves it (Modify). */
    public void addDraggedNodeToTree(YFCElement draggedElement, int x, int y) {
        // A node at (x, y) is required; importData calls this only after canImport found one.
        YFCElement target = (YFCElement) getTree().getPathForLocation(x, y).getLastPathComponent();
        YFCElement updated = updateDragDropOperation(draggedElement, target);
        prepareNodeForInsertIntoTree(updated);
        YFCDocument inDoc = YFCDocument.createDocument();
        // Shallow import: only the moved record's own element is sent to Modify, not its children.
        inDoc.appendChild(inDoc.importNode(updated, false));
        scrnMgr.callListActionAPI("Modify", inDoc);
        // The node moves only after the Modify call returns, so a thrown call leaves it where it
        // was, its relationship attribute already set; its subtree moves with it.
        draggedElement.getParentNode().removeChild(draggedElement);
        target.appendChild(draggedElement);
        showTreeDocument();
    }

    /** Called with a node before it goes into the tree. */
    public void prepareNodeForInsertIntoTree(YFCElement element) {
    }

    private class NodeTransferHandler extends TransferHandler {
        private YFCElement dragged;

        public int getSourceActions(JComponent c) {
            return MOVE;
        }

        protected Transferable createTransferable(JComponent c) {
            // The drag takes the selected node, not the node under the mouse; it is kept here
            // because the transferable carries only the node name.
            dragged = getSelectedElement();
            if (dragged == null || !nodeCanBeDragged(dragged))
                return null;
            return new StringSelection(dragged.getNodeName());
        }

        public boolean canImport(TransferSupport support) {
            // dragged is null when no allowed node was picked up, or once the drop has been
            // handled.
            return dragged != null && support.isDataFlavorSupported(DataFlavor.stringFlavor)
                    && nodeCanBeDropped(dragged, support.getDropLocation().getDropPoint().x,
                            support.getDropLocation().getDropPoint().y);
        }

        public boolean importData(TransferSupport support) {
            if (!canImport(support))
                return false;
            addDraggedNodeToTree(dragged, support.getDropLocation().getDropPoint().x, support.getDropLocation().getDropPoint().y);
            dragged = null;
            return true;
        }
    }

    public JTree getTree() {
        // The form must be a YCPTree; any other form fails this cast.
        return ((YCPTree) getForm()).treGenericTree;
    }

    public YFCDocument getTreeModelDocument() {
        return treeModelDocument;
    }

    /** Takes a new tree document; a tree already shown shows it. */
    public void setTreeModelDocument(YFCDocument doc) {
        treeModelDocument = doc;
        if (!firstSetData)
            showTreeDocument();
    }

    public YFCElement getSelectedElement() {
        return selectedElement;
    }

    /** Selects the element's node. */
    public void setSelectedElement(YFCElement elem) {
        selectedElement = elem;
        List path = new ArrayList();
        // Builds the path top-down from the element to the model root, e.g. root, A, B for B under
        // A; it stops at the root or at the first non-element parent.
        for (YFCNode n = elem; n instanceof YFCElement; n = n.getParentNode()) {
            path.add(0, n);
            if (n == getTree().getModel().getRoot())
                break;
        }
        // Selecting fires the selection listener, which sets selectedElement again and enables
        // that node's actions.
        getTree().setSelectionPath(new TreePath(path.toArray()));
    }

    /** True when the element has no child elements. */
    public boolean hasNoChildren(YFCElement elem) {
        return !elem.getChildren().hasNext();
    }

    /** True when the tree shows no node under the element. */
    public boolean isLeafElement(YFCElement elem) {
        // Unlike hasNoChildren this asks the model, so a renderer's filter counts.
        return getTree().getModel().isLeaf(elem);
    }

    public YFCElement getInputElement() {
        return inputElement;
    }

    public YCPUIScreenManager getScreenManager() {
        return scrnMgr;
    }

    public boolean getAllowToModify() {
        return allowToModify;
    }

    public String getCallingOrganizationCode() {
        return inputElement.getAttribute("CallingOrganizationCode");
    }

    protected String getTitleSuffix() {
        String attr = scrnMgr.getTitleSuffixAttr();
        // An attribute the input lacks gives "", as does a screen without TitleSuffixAttr.
        return YFCObject.isVoid(attr) ? "" : inputElement.getAttribute(attr, "");
    }

    protected String getAdditionalTitleSuffix() {
        String attr = scrnMgr.getAdditionalTitleSuffixAttr();
        return YFCObject.isVoid(attr) ? "" : inputElement.getAttribute(attr, "");
    }

    public void printDebug(String method, String message) {
        trace(getClass().getName() + "." + method + message);
    }
}
