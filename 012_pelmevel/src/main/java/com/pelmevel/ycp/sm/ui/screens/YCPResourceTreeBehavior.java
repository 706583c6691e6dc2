/*
 * Drives the Swing resource tree screen: it picks the buttons each tree node offers, checks
 * drag-and-drop moves, prepares the action element for Create New, Modify and Save As, and keeps
 * the in-memory tree in step after creates, changes, moves and deletes. A tree selection records
 * origTreePath, and the move-up and move-down handlers re-select that path after re-sorting.
 * performActionFromTemplate records screenMode, and showForm reads it later to swap the form's
 * input element for its parent in Save As modes. Moves and reorders are saved by posting a copy of
 * the element to the Resource modify endpoint. Extenders registered in a static list can veto
 * deletes, and creates, changes and expansions recompute ResourceDisplayDesc for the affected
 * Resource elements.
 */
package com.pelmevel.ycp.sm.ui.screens;

import com.pelmevel.ycp.sm.ui.screens.util.YCPResourceTypeRepository;
import com.pelmevel.ycp.sm.ui.screens.util.YCPResourceTypeStruct;
import com.pelmevel.ycp.ui.screens.util.YCPScreenUtils;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * The class to handle all resource tree behavior.
 */
public class YCPResourceTreeBehavior extends YCPBaseResourceTreeBehavior {

	/**
	 * Static, so one list is shared by every instance of this behavior. Nothing here removes
	 * entries, and btnDeleteActionPerformed asks them in registration order.
	 */
	private static List extenderList = new ArrayList();
	
	/**
	 * Callback that lets outside code veto a delete. btnDeleteActionPerformed receives the
	 * behavior and the selected element, and stops at the first extender that returns false.
	 */
	public static interface ResourceTreeExtender {
		/**
		 * Called when the user elects to delete a Resource on the resource tree.
		 * @return true if the delete operation should proceed, false otherwise.
		 */
		public boolean validateDelete( YCPResourceTreeBehavior behavior, YFCElement resourceElement);
	}
	
	/**
	 * Adds to the shared static list with no duplicate check, so an extender registered twice is
	 * asked twice for every delete on every instance.
	 */
	public static void addExtender( ResourceTreeExtender ex) {
		extenderList.add( ex);
	}
	
    /**
     * Name of the last action passed to this class's performActionFromTemplate. It stays null
     * until the first such call and is read by showForm to detect SaveAs and SaveAsMultiple.
     */
    private String screenMode = null;
    /**
     * Path from the most recent selection event. The move-up and move-down handlers restore it, so
     * it is null until treeSelectionPerformed has run once.
     */
    private TreePath origTreePath = null;

    /**
     * Fills in ResourceDisplayDesc for the Resource elements of the whole tree model document,
     * starting from its root element.
     */
    public void setDefaults() {
        YFCDocument fullResourceDoc = getTreeModelDocument();
        YFCElement fullResourceElement = fullResourceDoc.getDocumentElement();
        setResourceDescription(fullResourceElement);
    }
    
    /**
     * The input document is processed before the base class reads it, so the base getData sees
     * whatever processInputData has done to inDoc.
     */
    public void getData(YFCDocument inDoc) {
        processInputData(inDoc);
        super.getData(inDoc);
    }

    /**
     * Binds component names to handler method names by event type. btnMoveUp and btnMoveDown have
     * no entry in this list.
     */
    public YFCBehavior.EventHandler[] getEventHandlers() {
        return new YFCBehavior.EventHandler[] {
                new YFCBehavior.EventHandler("treGenericTree", "treGenericTreeMouseClicked", "mouse", "mouseClicked"),
                new YFCBehavior.EventHandler("treGenericTree", "treeWillExpandPerformed", "treeWillExpand", "treeWillExpand"),
                new YFCBehavior.EventHandler("btnCreateNew", "btnCreateNewActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("btnModify", "btnModifyActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("btnSaveAs", "btnSaveAsActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("btnDelete", "btnDeleteActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("btnRefresh", "btnRefreshActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("btnShowJSPList", "btnShowJSPListActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("btnShowUserList", "btnShowUserListActionPerformed", "action", "actionPerformed"),
                new YFCBehavior.EventHandler("btnRefreshEntity", "btnRefreshEntityActionPerformed", "action", "actionPerformed") };
    }

    /**
     * Overriding the method to prevent an attempt to popup a modify dialog.
     */
    public void treGenericTreeMouseClicked(MouseEvent ev) {
        // Only Resource nodes reach the base click handler. A click on any other node name does
        // nothing here.
        if (getSelectedElement() != null) {
            YFCElement selectedElement = getSelectedElement();
            if (YFCObject.equals(selectedElement.getNodeName(), "Resource")) {
                // The empty-string default means a missing ResourceType never counts as GROUPING.
                // On a GROUPING node only a double click is swallowed; single clicks still go to
                // the base handler.
                if (selectedElement.getAttribute("ResourceType", "").equals("GROUPING")) {
                    if (ev.getClickCount() == 2) {
                        return;
                    }
                }
                super.treGenericTreeMouseClicked(ev);
            }
        }
    }

    /**
     * Gets array of actionName given element name as input.
     * 
     * @param treeNodeElement
     *            tree node Element.
     */
    public String[] getActionsForTreeElement(YFCElement treeNodeElement) {
        // Reads the three attributes that decide the button set and hands them to
        // getResourceActions. For a non-Resource node the result is null.
        String nodeResourceType = treeNodeElement.getAttribute("ResourceType");
        String nodeResourceCreateType = treeNodeElement.getAttribute("ResourceCreateType");
        String nodeApplicationName = treeNodeElement.getAttribute("ApplicationName");
        String[] resourceActions = getResourceActions(treeNodeElement, nodeResourceType, nodeResourceCreateType,
                nodeApplicationName);
        return resourceActions;
    }

    /**
     * Returns the persistent actions for this form.
     * 
     * @return list of persistent actions.
     */
    public String[] getPersistentTreeActions() {
        // The Refresh button appears only when the system property is exactly "Y" and modification
        // is allowed. Otherwise an empty array comes back, never null.
        String refreshAllowed = YCPUISystem.getSystemProperty("EnableRefreshResource");
        if (YFCObject.equals(refreshAllowed, "Y") && getAllowToModify()) {
            String[] actions = { "btnRefresh" };
            return actions;
        }
        String[] actions = new String[0];
        return actions;
    }

    /**
     * Overrides method to check if drop is possible node specific.
     * 
     * @param x
     * @param y
     * @param droppedElement
     */
    public boolean nodeCanBeDropped(YFCElement droppedElement, int x, int y) {
        // getPathForLocation returns null when no row lies under the point, so a drop on empty
        // space falls through to false.
        TreePath treePath = getTree().getPathForLocation(x, y);
        if (!YFCObject.isVoid(treePath)) {
            if (YFCObject.equals(droppedElement.getNodeName(), "Resource")) {
                // The tree model's nodes are YFCElements, so the last path component is the
                // element under the drop point.
                YFCElement droppedIntoElement = (YFCElement) treePath.getLastPathComponent();
                if (YFCObject.equals(droppedIntoElement.getNodeName(), "Resource")
                        || YFCObject.equals(droppedIntoElement.getNodeName(), "Resources")) {
                    // The checks run in order: not onto itself or its own descendant, then same
                    // application, then an allowed type pairing. Each helper pops its own error,
                    // and short-circuiting means only the first failing check reports.
                    if (!elementIsParentOfElement(droppedElement, droppedIntoElement, getString("Cannot_move_node_The_destination_node_is_a_subordinate_of_the_source_node"))) {
                        if (sameApplicationDragDrop(droppedIntoElement, droppedElement)) {
                            if (childParentResourceTypeDragAllowed(droppedIntoElement, droppedElement)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Whether element can be dragged.
     * 
     * @param treeElement
     *            tree element
     */
    public boolean nodeCanBeDragged(YFCElement treeElement) {
        // SYSTEM-created nodes can never be dragged, whatever their node name. After that, only
        // Resource nodes other than APPLICATION can be dragged.
        if (YFCObject.equals(treeElement.getAttribute("ResourceCreateType"), "SYSTEM")) {
            return false;
        }
        if (YFCObject.equals(treeElement.getNodeName(), "Resource")) {
            if (!YFCObject.equals(treeElement.getAttribute("ResourceType"), "APPLICATION")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the new parent on the dragged element, issues the update call and
     * returns the updated element.
     * 
     * @param draggedElement
     *            the Dragged Element
     * @param droppedIntoElement
     *            the dropped into element
     */
    public YFCElement updateDragDropOperation(YFCElement draggedElement, YFCElement droppedIntoElement) {
        // The dragged element takes the target's ResourceKey as its ParentResourceId. A target
        // without ResourceKey gives a single-space value instead.
        if (droppedIntoElement.hasAttribute("ResourceKey"))
            draggedElement.setAttribute("ParentResourceId", droppedIntoElement.getAttribute("ResourceKey"));
        else
            draggedElement.setAttribute("ParentResourceId", " ");

        // The dragged element is deep-imported into a fresh document, so the post body is a copy
        // and the tree element keeps its own document.
        YFCDocument updateInputDoc = YFCDocument.createDocument();
        YFCElement updateRoot = updateInputDoc.importNode(draggedElement, true);
        updateInputDoc.appendChild(updateRoot);

        // The server's returned element is handed back, not the element that sits in the tree.
        YFCDocument updatedResourceDoc = getForm().getFrame().post("/yantra/entities/Resource/modify", "",
                updateInputDoc);
        return updatedResourceDoc.getDocumentElement();
    }

    /**
     * Sets a unique key for the window. Sets the title also.
     */
    public void setUniqueKeyAndTitle() {
        // The unique key becomes "formID-value" only when a primary-key attribute is configured.
        // Otherwise the key is left unchanged, while the title is set in both cases.
        String primaryKey = getScreenManager().getPrimaryKeyAttribute();
        String primaryKeyValue = "";
        if (!YFCObject.isVoid(primaryKey)) {
            primaryKeyValue = getInputElement().getAttribute(primaryKey);
            getForm().setUniqueKey(getScreenManager().getFormID() + "-" + primaryKeyValue);
        }
        getForm().setTitle(getScreenManager().getTitle());
    }

    /*
     * Auto-populates the ResourceSeq of the Resource in Create New flow.
     */
    private int getNextResourceSeqNoUnderParent(YFCElement inputElement) {
        // Returns one more than the highest ResourceSeq among the element children of the given
        // element. For example, children with 3, 7 and 5 give 8, and no element children give 1.
        YFCElement parentElement = inputElement;
        int lastResourceSeq = 0;
        int currResourceSeq = 0;
        YFCDocument childDocument = YFCDocument.createDocument("Resource", getForm().getFrame().getYFCLocale());
        YFCElement childElement = childDocument.getDocumentElement();
        YFCElement defChildElement = childDocument.createElement("defChildElement");
        // The throwaway element only serves to produce a starting maximum of 0, so negative
        // sequences never raise the result above 1.
        defChildElement.setAttribute("lastResourceSeq", "0");
        lastResourceSeq = defChildElement.getIntAttribute("lastResourceSeq");
        for (Iterator it = parentElement.getChildren(); it.hasNext();) {
            YFCNode childNode = (YFCNode) it.next();
            // node type 1 is an element node
            if (YFCObject.equals(childNode.getNodeType(), 1L)) {
                childElement = (YFCElement) childNode;
                currResourceSeq = childElement.getIntAttribute("ResourceSeq");
                if (currResourceSeq > lastResourceSeq) {
                    lastResourceSeq = currResourceSeq;
                }
            }
        }
        return lastResourceSeq + 1;
    }

    /**
     * Performs required actions when the actionName is specified.
     * 
     * @param action
     *            The Action Name.
     * @param actionElement
     *            The Action Input Element.
     */
    public void performActionFromTemplate(String action, YFCElement actionElement) {
        // ModifyFlag is stamped on the action element for every action, including ones that fall
        // into the final else branch.
        int nextResourceSeq = 1;
        actionElement.setAttribute("ModifyFlag", getAllowToModify());
        // For Create New the new node becomes a child of the selected element, so the sequence is
        // taken from the selected element's own children.
        if (YFCObject.equals(action, "CreateNew")) {
            nextResourceSeq = getNextResourceSeqNoUnderParent(getSelectedElement());
            actionElement.setAttribute("ResourceCreateType", "USER");
            actionElement.setAttribute("ResourceSeq", nextResourceSeq);
            actionElement.setAttribute("ParentResourceCreateType", getSelectedElement().getAttribute("ResourceCreateType"));

            // A Resource parent passes its application name, type and subtype. An Application
            // parent is marked ROOT. Any other node name sets no ParentResourceType at all.
            if (YFCObject.equals(getSelectedElement().getNodeName(), "Resource")) {
                actionElement.setAttribute("ApplicationName", getSelectedElement().getAttribute("ApplicationName"));
                actionElement.setAttribute("ParentResourceType", getSelectedElement().getAttribute("ResourceType"));
                actionElement.setAttribute("ParentResourceSubType", getSelectedElement().getAttribute("ResourceSubType"));
            } else if (YFCObject.equals(getSelectedElement().getNodeName(), "Application")) {
                actionElement.setAttribute("ParentResourceType", "ROOT");
            }
            setSupportSearchAttribute(actionElement, getSelectedElement());
        } else if (YFCObject.equals(action, "Modify")) {
            // The selected Resource's parent is the group container, so the grandparent is the
            // owning Resource. When there is no grandparent, the parent type is ROOT and
            // setSupportSearchAttribute gets null, which gives false.
            YFCElement grpElement = (getSelectedElement()).getParentElement();
            YFCElement parentResourceElement = grpElement.getParentElement();
            if (parentResourceElement != null) {
                actionElement.setAttribute("ParentResourceType", parentResourceElement.getAttribute("ResourceType"));
                actionElement.setAttribute("ParentResourceSubType", parentResourceElement.getAttribute("ResourceSubType"));
            } else {
                actionElement.setAttribute("ParentResourceType", "ROOT");
            }
            setSupportSearchAttribute(actionElement, parentResourceElement);
        } else { // SaveAs, SaveAsMultiple actions
            // Save As and SaveAsMultiple both land here, as does any other action name not matched
            // above.
            YFCElement grpElement = (getSelectedElement()).getParentElement();
            YFCElement parentResourceElement = grpElement.getParentElement();
            // The copy becomes a sibling of the selected node, so the sequence is computed over
            // the group's children. For example, siblings at 2 and 4 give the copy 5.
            nextResourceSeq = getNextResourceSeqNoUnderParent(grpElement);
            actionElement.setAttribute("ResourceSeq", nextResourceSeq);
            if (parentResourceElement != null) {
                actionElement.setAttribute("ParentResourceType", parentResourceElement.getAttribute("ResourceType"));
                actionElement.setAttribute("ParentResourceSubType", parentResourceElement.getAttribute("ResourceSubType"));
            } else {
                actionElement.setAttribute("ParentResourceType", "ROOT");
            }
            actionElement.setAttribute("ResourceCreateType", "USER");
            actionElement.setAttribute("ParentResourceCreateType", getSelectedElement().getAttribute("ResourceCreateType"));
            actionElement.setAttribute("ApplicationName", getSelectedElement().getAttribute("ApplicationName"));
            setSupportSearchAttribute(actionElement, parentResourceElement);
        }
        // The mode is recorded before delegating, so a later showForm call sees the mode of this
        // action. Calls that go straight to super leave it unchanged.
        screenMode = action;
        // ResourcePrefix is reset to an empty value on every path before the base action runs.
        actionElement.setAttribute("ResourcePrefix", "");
        super.performActionFromTemplate(action, actionElement);
    }

    private void setSupportSearchAttribute(YFCElement actionElem, YFCElement inElem) {
        // A null source element, such as a missing grandparent in Modify or Save As, turns support
        // search off instead of reading an attribute.
        if (inElem == null) {
            actionElem.setAttribute("EnableSupportSearch", false);
        } else {
            actionElem.setAttribute("EnableSupportSearch", inElem.getBooleanAttribute("SupportsSearchToDetail"));
        }
    }

    /**
     * Shows the form. During Save As the form's input element is replaced by
     * the parent of the currently selected element.
     * 
     * @param formToShow
     *            the form on which the save would be invoked
     * @param displayMode
     *            the display mode.
     * @param pnlToLoadOn
     *            The Panel to load the form on.
     */
    public void showForm(YFCPanel formToShow, int displayMode, JPanel pnlToLoadOn) {
        // In the Save As modes the form's UIInputElem is swapped for that element's parent, so the
        // saved copy is treated as a sibling rather than a child. The mode stays set until the
        // next call to this class's performActionFromTemplate.
        if (YFCObject.equals(screenMode, "SaveAs") || YFCObject.equals(screenMode, "SaveAsMultiple")) {
            YFCElement currentlySelectedElem = (YFCElement) formToShow.getClientProperty("UIInputElem");
            YFCElement parentElement = currentlySelectedElem.getParentElement();
            formToShow.putClientProperty("UIInputElem", parentElement);
        }
        super.showForm(formToShow, displayMode, pnlToLoadOn);
    }

    /**
     * Refreshes all the Resources.
     */
    public void btnRefreshActionPerformed(ActionEvent ev) {
        // A fresh RefreshResource element is passed straight to super. This skips this class's
        // attribute setup and leaves screenMode untouched.
        YFCDocument inTempDoc = YFCDocument.createDocument("RefreshResource");
        super.performActionFromTemplate("Refresh", inTempDoc.getDocumentElement());
        showLoginMessage();
    }

    /**
     * Refreshes the selected entity Resource.
     */
    public void btnRefreshEntityActionPerformed(ActionEvent ev) {
        // The selected tree element itself, not a copy, is handed to the base action.
        super.performActionFromTemplate("RefreshEntity", getSelectedElement());
        showLoginMessage();
    }

    /**
     * Shown after each refresh action returns, whatever that action produced.
     */
    private void showLoginMessage() {
        JOptionPane.showMessageDialog(getForm().getFrame(),
                getString("Resources_successfully_refreshed_You_must_sign_out_and_then_sign_back_in_for_the_changes_to_take_effect"),
                getString("Information"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Display the jsp list for the selected resource.
     */
    public void btnShowJSPListActionPerformed(ActionEvent ev) {
        // Goes straight to the base action with the selected element, so no ModifyFlag or parent
        // attributes are added.
        super.performActionFromTemplate("ShowJSPList", getSelectedElement());
    }

    /**
     * Display the list of users against a particular resource id.
     */
    public void btnShowUserListActionPerformed(ActionEvent ev) {
        // Like the JSP list, this bypasses this class's performActionFromTemplate and passes the
        // selected element unchanged.
        super.performActionFromTemplate("ShowUsersForResource", getSelectedElement());
    }

    /**
     * Moves the node up.
     */
    public void btnMoveUpActionPerformed(ActionEvent ev) {
        // Swaps ResourceSeq values with the previous sibling element, re-sorts, and saves both.
        // For example, selected 5 and previous 3 become 3 and 5, and the numeric sort then puts
        // the selected node first.
        YFCElement prevElement = getSelectedElement().getPreviousSiblingElement();
        if (prevElement != null) {
            String selectedElementSeqNo = getSelectedElement().getAttribute("ResourceSeq");
            String previousElementSeqNo = prevElement.getAttribute("ResourceSeq");

            // Equal sequence numbers cannot be reordered by swapping, so the user gets an error
            // and nothing is changed or saved.
            if (!YFCObject.equals(selectedElementSeqNo, previousElementSeqNo)) {
                getSelectedElement().setAttribute("ResourceSeq", previousElementSeqNo);
                prevElement.setAttribute("ResourceSeq", selectedElementSeqNo);
                String[] attrNames = { "ResourceSeq" };
                // The sort must follow the swap so the tree order matches the new values. Both
                // elements are then saved with their swapped sequences.
                getSelectedElement().getParentElement().sortNumericChildren(attrNames);
                updateDBForResource(getSelectedElement());
                updateDBForResource(prevElement);
            } else {
                getForm().getFrame().popupError(
                        getString("Selected_resource_and_the_previous_resource_have_the_same_sequence_number"));
            }
        }
        // Runs even when there is no previous sibling. It re-selects the path recorded by the last
        // treeSelectionPerformed.
        getTree().setSelectionPath(origTreePath);
    }

    /**
     * Posts a deep copy of the element to the modify endpoint, then copies the server's returned
     * attributes back onto the tree element, so the tree holds what the server answered.
     */
    private void updateDBForResource(YFCElement resourceElement) {
        YFCDocument updateInputDoc = YFCDocument.createDocument();
        YFCElement updateRoot = updateInputDoc.importNode(resourceElement, true);
        updateInputDoc.appendChild(updateRoot);

        YFCDocument updatedResourceDoc = getForm().getFrame().post("/yantra/entities/Resource/modify", "",
                updateInputDoc);
        resourceElement.setAttributes(updatedResourceDoc.getDocumentElement().getAttributes());
    }

    /**
     * Moves the node down.
     */
    public void btnMoveDownActionPerformed(ActionEvent ev) {
        // Mirror of move up, using the next sibling element. For example, selected 2 and next 6
        // become 6 and 2, and sorting places the selected node after its neighbour.
        YFCElement nextElement = getSelectedElement().getNextSiblingElement();
        if (nextElement != null) {
            String selectedElementSeqNo = getSelectedElement().getAttribute("ResourceSeq");
            String nextElementSeqNo = nextElement.getAttribute("ResourceSeq");

            if (!YFCObject.equals(selectedElementSeqNo, nextElementSeqNo)) {
                String[] attrNames = { "ResourceSeq" };
                getSelectedElement().setAttribute("ResourceSeq", nextElementSeqNo);
                nextElement.setAttribute("ResourceSeq", selectedElementSeqNo);
                getSelectedElement().getParentElement().sortNumericChildren(attrNames);
            } else {
                getForm().getFrame().popupError(
                        getString("Selected_resource_and_the_next_resource_have_the_same_sequence_number"));
            }
            // These saves sit outside the equality check, so both elements are posted whenever a
            // next sibling exists, including after the error for equal sequences.
            updateDBForResource(getSelectedElement());
            updateDBForResource(nextElement);
        }
        // Restores the selection recorded at the last tree selection event, as move up does.
        getTree().setSelectionPath(origTreePath);
    }

    /**
     * Overrides base method to properly cleanup after a delete. The registered
     * extenders may veto the delete. After the delete, a parent element that is
     * not a Resource and has no children left is removed. We delegate to base
     * behavior to handle the delete operation itself.
     */
    public void btnDeleteActionPerformed(ActionEvent ev) {
    	
    	// The parent is captured before the base delete runs, so the cleanup below works on the
    	// container that held the deleted node.
    	YFCElement currentElement = getSelectedElement();
        YFCElement parent = currentElement.getParentElement();
        boolean doDelete = true;
        // The loop stops at the first extender that returns false, so later ones are not asked.
        // With no extenders registered, the delete goes ahead.
        for (Iterator i = extenderList.iterator(); doDelete && i.hasNext();) {
        	ResourceTreeExtender ex = (ResourceTreeExtender) i.next();
        	doDelete = ex.validateDelete( this, currentElement);
        }
        
        if( doDelete) {
	        super.btnDeleteActionPerformed(ev);
	        // Only a non-Resource container is removed, and only when it has no child nodes at all
	        // and has a parent of its own to be removed from.
	        if (!parent.getNodeName().equals("Resource")) {
	            if ((parent.getChildNodes().getLength() == 0) && (parent.getParentElement() != null)) {
	                parent.getParentElement().removeChild(parent);
	            }
	        }
        }
    }

    /*
     * Overrides base method in order to check if the user has elected to Save
     * As with all children and code accordingly. Since we need to show a message
     * only for Save As of entity Resource, check is done whether the source
     * Resource is of type "ENTITY".
     */
    public void doSaveAs() {
        // If the user chooses to copy the sub resources too, SaveMultiple="Y"
        // is set on a copy of the selected element.
        String saveType = getSaveType();
        // YES copies the sub-resources through SaveAsMultiple, NO falls back to the base single
        // Save As, and CANCEL or a closed dialog does nothing.
        if (YFCObject.equals("YES", saveType)) {
            // warn that the view group IDs of the source entity must not be reused
            YFCElement selectedElement = getSelectedElement();
            // The warning shows only for an ENTITY source. It is informational, because its single
            // OK option leads to the copy either way.
            if (!YFCObject.isVoid(selectedElement)
                    && YFCObject.equals(selectedElement.getAttribute("ResourceType"), "ENTITY")) {
                String message = getString("OK");
                Object[] options = { message };
                JOptionPane.showOptionDialog(YCPUISystem.getFrame(), getString("The_View_Group_IDs_Used_by_the_Resources_of_the_source_entity_must_not_be_reused"),
                        getString("Confirmation"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
                        options, options[0]);
            }
            // The deep clone carries all sub-resources. With the primary key removed it is saved
            // as a new record, and routing it through this class's performActionFromTemplate
            // applies the Save As parent and sequence setup.
            YFCElement newElement = (YFCElement) getSelectedElement().cloneNode(true);
            if (!YFCObject.isVoid(getScreenManager().getPrimaryKeyAttribute())) {
                newElement.removeAttribute(getScreenManager().getPrimaryKeyAttribute());
            }
            newElement.setAttribute("SaveMultiple", "Y");
            performActionFromTemplate("SaveAsMultiple", newElement);
        } else if (YFCObject.equals("NO", saveType)) {
            super.doSaveAs();
        }
    }

    /*
     * Overrides base method since we need to show a separate message. Shows
     * Delete confirmation dialog and returns true only if OK is chosen.
     */
    public boolean confirmDeleteAction() {
        // Only index 0 (OK) maps to YES_OPTION and returns true. Cancel, or closing the dialog
        // (CLOSED_OPTION, -1), returns false, and Cancel is the default button.
        String message = getString("OK");
        String cancelMessage = getString("Cancel");
        Object[] options = { message, cancelMessage };
        int n = JOptionPane.showOptionDialog(YCPUISystem.getFrame(), getString("This_resource_could_have_child_resources.Do_you_want_to_delete_them_also?"),
                getString("Confirmation"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
                options[1]);
        if (n == JOptionPane.YES_OPTION) {
            return true;
        }
        return false;
    }

    /*
     * Shows Save As confirmation dialog. Returns "CANCEL" by default.
     */
    private String getSaveType() {
        // The chosen index maps as 0 to "YES", 1 to "NO" and 2 to "CANCEL". Closing the dialog
        // gives -1, which also falls through to "CANCEL". "No" is the default button.
        String message = getString("Yes");
        String noMessage = getString("No");
        String cancelMessage = getString("Cancel");
        Object[] options = { message, noMessage, cancelMessage };
        int n = JOptionPane.showOptionDialog(YCPUISystem.getFrame(), getString("This_resource_has_sub_resources.Do_you_want_to_copy_the_sub_resources_also?"),
                getString("Confirmation"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
                options, options[1]);
        if (n == JOptionPane.YES_OPTION) {
            return "YES";
        }
        if (n == JOptionPane.NO_OPTION) {
            return "NO";
        }
        if (n == JOptionPane.CANCEL_OPTION) {
            return "CANCEL";
        }
        return "CANCEL";
    }

    /**
     * Returns the actions to be shown against a node type.
     * 
     * @param treeNodeElement
     *            The tree node element, for which action will be determined
     * @param inNodeResourceType
     *            The node Resource Type
     * @param inNodeResourceCreateType
     *            The Node Resource Create Type
     * @param inNodeApplicationName
     *            The application name for the node.
     * @return The actions for the Node.
     */
    private String[] getResourceActions(YFCElement treeNodeElement, String inNodeResourceType,
            String inNodeResourceCreateType, String inNodeApplicationName) {
        // Collects button names in order. For example, a SYSTEM WIZARD_VIEW node with modification
        // not allowed gets btnModify and btnShowUserList.
        ArrayList resourceArray = new ArrayList();
        String refreshAllowed = YCPUISystem.getSystemProperty("EnableRefreshResource");
        

        // Non-Resource nodes return null rather than an empty array.
        if (YFCObject.equals(treeNodeElement.getNodeName(), "Resource")) {

            // GROUPING nodes get an empty array, so they offer no buttons at all.
            if (YFCObject.equals(inNodeResourceType, "GROUPING")) {
                return (String[]) resourceArray.toArray(new String[0]);
            } 
            // Every Resource type except APPLICATION can be opened with Modify, even without
            // modify permission.
            if (!YFCObject.equals(inNodeResourceType, "APPLICATION")) {
                resourceArray.add("btnModify");
            }
            // A USER-created RCP_TASK gets Create New here whether or not modification is allowed.
            if (YFCObject.equals(inNodeResourceCreateType, "USER") && YFCObject.equals(inNodeResourceType, "RCP_TASK")) {
                resourceArray.add("btnCreateNew");
            }
            if (getAllowToModify()) {
                // Both configurator properties are read on every call, and the addition flag's
                // value is traced each time.
                String configMode = YFCConfigurator.getInstance().getProperty("sc.configurator.devmode");
                String allowResourceAddition = YFCConfigurator.getInstance().getProperty("enable.resource.addition");
                YCPUISystem.trace("Property allowResourceAddition is set to "+allowResourceAddition);
                // Any one of these opens the editing actions: the console application, devmode
                // "Y", an addition flag of "true" or "Y" (ignoring case), application name
                // YFSSYS00005, or subtype RcpApplication.
                if (YFCObject.equals(inNodeApplicationName, consoleApplicationCode) || "Y".equalsIgnoreCase(configMode)
                        || "true".equalsIgnoreCase(allowResourceAddition)||"Y".equalsIgnoreCase(allowResourceAddition) || YFCObject.equals(inNodeApplicationName, "YFSSYS00005")
                        || YFCObject.equals(treeNodeElement.getAttribute("ResourceSubType"), "RcpApplication")) {
                    // Under SYSTEM-created nodes, only APPLICATION and ENTITY allow Create New.
                    // Under other nodes it depends on whether the repository lists the type as a
                    // leaf.
                    if (YFCObject.equals(inNodeResourceCreateType, "SYSTEM")) {
                        if (YFCObject.equals(inNodeResourceType, "APPLICATION")
                                || YFCObject.equals(inNodeResourceType, "ENTITY")) {
                            resourceArray.add("btnCreateNew");
                        }
                    } else {
                        if (!YCPResourceTypeRepository.isLeafResourceType(inNodeResourceType)) {
                            resourceArray.add("btnCreateNew");
                        }
                    }
                    // The view and entity types get Save As and the user list. WIZARD_VIEW alone
                    // is denied the JSP list.
                    if (enableViewAndEntityActions(inNodeResourceType)) {
                        resourceArray.add("btnSaveAs");
                        if (!YFCObject.equals(inNodeResourceType, "WIZARD_VIEW")) {
                            resourceArray.add("btnShowJSPList");
                        }
                        resourceArray.add("btnShowUserList");
                    }
                    // Refresh entity also needs the system refresh property to be exactly "Y".
                    if (YFCObject.equals(inNodeResourceType, "ENTITY") && YFCObject.equals(refreshAllowed, "Y")) {
                        resourceArray.add("btnRefreshEntity");
                    }
                }
                // Delete depends only on modify permission and USER creation, not on the editing
                // gate above.
                if (YFCObject.equals(inNodeResourceCreateType, "USER")) {
                    resourceArray.add("btnDelete");
                }

            } else if (enableViewAndEntityActions(inNodeResourceType)) {
                if (!YFCObject.equals(inNodeResourceType, "WIZARD_VIEW")) {
                    resourceArray.add("btnShowJSPList");
                }
                resourceArray.add("btnShowUserList");
            }
            String resourceActions[] = (String[]) resourceArray.toArray(new String[0]);
            return resourceActions;
        } else {
            return null;
        }
    }

    /*
     * Create New should be enabled or not for resource operations other than
     * save. Check if the Operation node is having any Api.
     */
    private boolean allowCreateNewApiForAction(YFCElement treeNodeElement) {
        // Only OPERATION nodes whose subtype is not SAVE are limited. Every other node returns
        // true without expanding.
        boolean retval = true;
        String nodeResourceType = treeNodeElement.getAttribute("ResourceType");
        String nodeResourceSubType = treeNodeElement.getAttribute("ResourceSubType");
        if (YFCObject.equals(nodeResourceType, "OPERATION") && !YFCObject.equals(nodeResourceSubType, "SAVE")) {
            // The node is expanded first, so its children are loaded before the Api container is
            // examined.
            processTreeExpansionPerformedForResources(treeNodeElement);
            YFCElement apiListElem = treeNodeElement.getChildElement("Api");

            // A missing Api container, or one with no Resource children, still allows Create New.
            // The first Resource child found blocks it.
            if (apiListElem != null) {
                Iterator apiResourceIter = apiListElem.getChildren();
                YFCElement apiResourceElem = null;
                while (apiResourceIter.hasNext()) {
                    apiResourceElem = (YFCElement) apiResourceIter.next();
                    if (apiResourceElem.getTagName().equals("Resource")) {
                        retval = false;
                        break;
                    }
                }
            }
        }
        return retval;
    }

    /*
     * Checks whether a detail view already has an action Resource, in which
     * case the master data action is removed from Create New.
     */
    private boolean removeMasterDataActionForDetailView(YFCElement treeNodeElement) {
        // Returns true only for a DETAIL_VIEW whose Action container already holds a Resource
        // child. btnCreateNewActionPerformed stores the result as RemoveMasterDataAction.
        boolean retval = false;
        String nodeResourceType = treeNodeElement.getAttribute("ResourceType");
        String nodeResourceSubType = treeNodeElement.getAttribute("ResourceSubType");
        if (YFCObject.equals(nodeResourceType, "DETAIL_VIEW")) {
            // Check if an action exists under detail view
            processTreeExpansionPerformedForResources(treeNodeElement);
            YFCElement actionListElem = treeNodeElement.getChildElement("Action");
            if (actionListElem != null) {
                Iterator actionResourceIter = actionListElem.getChildren();
                YFCElement actionResourceElem = null;
                while (actionResourceIter.hasNext()) {
                    actionResourceElem = (YFCElement) actionResourceIter.next();
                    if (actionResourceElem.getTagName().equals("Resource")) {
                        retval = true;
                        break;
                    }
                }
            }
        }
        return retval;
    }

    /*
     * Yantra Mobile Entity Can have only one DetailView. Yantra Mobile Detail
     * View can have only one Inner panel.
     */
    private boolean allowYantraMobileCreateNewAction(YFCElement treeNodeElement) {
        boolean retval = true;

        // Applies only to application name YFSSYS00005. Nodes of other applications are always
        // allowed.
        if (YFCObject.equals(treeNodeElement.getAttribute("ApplicationName"), "YFSSYS00005")) {
            String nodeResourceType = treeNodeElement.getAttribute("ResourceType");
            if (YFCObject.equals(nodeResourceType, "ENTITY") || YFCObject.equals(nodeResourceType, "DETAIL_VIEW")) {
                processTreeExpansionPerformedForResources(treeNodeElement);
                YFCElement listElem = null;
                // An ENTITY is checked through its DetailView container, and a DETAIL_VIEW through
                // its InnerPanel container.
                if (YFCObject.equals(nodeResourceType, "ENTITY")) {
                    listElem = treeNodeElement.getChildElement("DetailView");
                } else if (YFCObject.equals(nodeResourceType, "DETAIL_VIEW")) {
                    listElem = treeNodeElement.getChildElement("InnerPanel");
                }
                if (listElem != null) {
                    Iterator resourceIter = listElem.getChildren();
                    YFCElement resourceElem = null;
                    while (resourceIter.hasNext()) {
                        resourceElem = (YFCElement) resourceIter.next();
                        // The first existing Resource child blocks the create and pops the
                        // matching error. The caller then just returns, so the user sees only this
                        // message.
                        if (resourceElem.getTagName().equals("Resource")) {
                            retval = false;
                            if (YFCObject.equals(nodeResourceType, "ENTITY")) {
                                getForm().getFrame().popupError(
                                        getString("Yantra_Mobile_Entity_can_have_only_one_Detail_View"));
                                break;
                            }
                            if (YFCObject.equals(nodeResourceType, "DETAIL_VIEW")) {
                                getForm().getFrame().popupError(
                                        getString("Yantra_Mobile_Detail_View_can_have_only_one_Inner_Panel"));
                                break;
                            }
                        }
                    }
                }
            }
        }
        return retval;
    }

    /*
     * Actions to be enabled or not for the Entity, View Resources.
     */
    private boolean enableViewAndEntityActions(String resType) {
        // Exactly five types qualify: ENTITY, SEARCH_VIEW, LIST_VIEW, WIZARD_VIEW and DETAIL_VIEW.
        // Any other value, including null, gives false.
        boolean isValid = false;
        if (YFCObject.equals(resType, "ENTITY") || YFCObject.equals(resType, "SEARCH_VIEW")
                || YFCObject.equals(resType, "LIST_VIEW") || YFCObject.equals(resType, "WIZARD_VIEW")
                || YFCObject.equals(resType, "DETAIL_VIEW")) {
            isValid = true;
        }
        return isValid;
    }

    /*
     * Checks if drag drop is possible in the same application only.
     */
    private boolean sameApplicationDragDrop(YFCElement droppedIntoElement, YFCElement droppedElement) {
        // Compares the ApplicationName attributes of the dragged node and the target. When they
        // differ, the error is popped here and false is returned.
        String droppedApp = droppedElement.getAttribute("ApplicationName");
        String droppedIntoApp = droppedIntoElement.getAttribute("ApplicationName");
        if (YFCObject.equals(droppedApp, droppedIntoApp)) {
            return true;
        } else {
            getForm().getFrame().popupError(getString("Resources_cannot_be_moved_across_different_applications"));
            return false;
        }
    }

    /*
     * Checks if drag drop is possible between the two child and parent
     * ResourceTypes indicated by the parent child ResourceType relationship
     * specified in YCPResourceTypeRepository.
     */
    private boolean childParentResourceTypeDragAllowed(YFCElement droppedIntoElement, YFCElement droppedElement) {
        // When both nodes are USER-created the move is allowed at once, without consulting the
        // repository. Otherwise the repository must list the child's type under the parent's type.
        String parentResourceType = droppedIntoElement.getAttribute("ResourceType");
        String childResourceType = droppedElement.getAttribute("ResourceType");
        String parentResourceCreateType = droppedIntoElement.getAttribute("ResourceCreateType");
        String childResourceCreateType = droppedElement.getAttribute("ResourceCreateType");
        String errorMessage = " ";
        // Allowed without further checks when parent and child are both USER added.
        if (YFCObject.equals(parentResourceCreateType, "USER") && YFCObject.equals(childResourceCreateType, "USER")) {
            return true;
        }
        errorMessage = getString("Only_User_Created_Resources_Can_Be_Dragged_And_Dropped");
        boolean parentChildMatch = checkIfValidChildForParent(parentResourceType, childResourceType);

        if (!parentChildMatch) {
            // For example, a LIST_VIEW dropped on a node whose type does not list LIST_VIEW as a
            // child shows a message that names both types, and the drop is refused.
            errorMessage = getString("Resource_of_the_type") + " " + childResourceType + " " + getString("cannot_be_moved_under_resource_of_the_type") + " " + parentResourceType;
            getForm().getFrame().popupError(errorMessage);
            return false;
        } else {
            return true;
        }
    }

    private boolean checkIfValidChildForParent(String parentResourceType, String childResourceType) {
        // Looks up the parent type's struct in the repository map and scans its child types one by
        // one. A match returns true, and an empty list gives false.
        YCPResourceTypeStruct anObj = (YCPResourceTypeStruct) YCPResourceTypeRepository.getResourceMap().get(
                parentResourceType);

        String[] childResourceTypesFromMap = anObj.getChildResourceTypes();
        for (int i = 0; i < childResourceTypesFromMap.length; i++) {
            if (YFCObject.equals(childResourceTypesFromMap[i], childResourceType)) {
                return true;
            }
        }
        return false;
    }

    /*
     * Overrides base method since we need to show Error message Box and Status
     * bar Message when there is a invalid move of Resource nodes under Resource
     * nodes.
     */
    public boolean elementIsParentOfElement(YFCElement element1, YFCElement element2, String errorMessage) {
        boolean isParent = false;
        // An identity check: dropping a node onto itself counts as being its own parent.
        if (element1 == element2) {
            /*
             * An element cannot be moved under itself.
             */
            isParent = true;
        } else {
            isParent = super.elementIsParentOfElement(element1, element2, errorMessage);
        }
        // On a rejected move, the frame's status message is cleared before the error box shows the
        // caller's message.
        if (isParent) {
            getForm().getFrame().setMessage("");
            getForm().getFrame().popupError(errorMessage);
        }
        return isParent;
    }

    /**
     * Used to get the tree path.
     */
    public void treeSelectionPerformed(TreeSelectionEvent ev) {
        // The base selection logic runs first. The path is then kept for the move-up and move-down
        // handlers to restore.
        super.treeSelectionPerformed(ev);
        origTreePath = ev.getPath();
    }

    /**
     * Handles adding the created element to the tree and sorts the children by
     * ResourceSeq.
     */
    public void handleCreate(YCPUIChangeEvent event) {

        // UIInputElem is the element the Create New form was opened under, which serves here as
        // the parent of the created element.
        YFCPanel sendingForm = event.getForm();
        YFCElement createdElement = event.getElement();
        YFCElement parentElement = (YFCElement) sendingForm.getClientProperty("UIInputElem");
        if (parentElement.getNodeName().equals("Resource")) {
            // When the parent already carries an ApiCallRequired marker child, the created element
            // is not added to the tree here. Only the description pass at the end runs.
            if (parentElement.getChildElement("ApiCallRequired") == null) {
                super.handleCreate(event);
                transformDocumentForGrouping(parentElement);
                String resType = createdElement.getAttribute("ResourceType");
                String[] attrNames = { "ResourceSeq" };
                // The sort targets the container named by getResourceTypeDesc for the created
                // type. It runs after transformDocumentForGrouping, so it sorts the container as
                // the transform leaves it.
                parentElement.getChildElement(getResourceTypeDesc(resType)).sortNumericChildren(attrNames);
            }
        } else {
            // Under a non-Resource parent, the created element gets an ApiCallRequired child with
            // Name "Please_Wait..." before the base class adds it. The parent itself is then
            // sorted.
            createdElement.createChild("ApiCallRequired").setAttribute("Name", "Please_Wait...");
            super.handleCreate(event);
            String[] attrNames = { "ResourceSeq" };
            parentElement.sortNumericChildren(attrNames);
        }
        // Descriptions are recomputed under the parent on every path, including when nothing was
        // added.
        setResourceDescription(parentElement);
    }

    /**
     * Handles Change event, setting description on the element.
     */
    public void handleChange(YCPUIChangeEvent event) {
        // UIInputElem is the changed element itself. Its parent container is re-sorted, so a
        // changed ResourceSeq moves the node to its new position.
        super.handleChange(event);
        YFCPanel sendingForm = event.getForm();
        YFCElement parentElement = (YFCElement) sendingForm.getClientProperty("UIInputElem");
        YFCElement parentOfCreatedElement = parentElement.getParentElement();
        String[] attrNames = { "ResourceSeq" };
        parentOfCreatedElement.sortNumericChildren(attrNames);
        setResourceDescription(parentOfCreatedElement);
    }

    /**
     * Set a property ResourceDisplayDesc on the resource element and set
     * ResourceDesc() and ResourceId(Within brackets)
     */

    private void changeResourceDescription(YFCElement elem) {
        // Builds "desc (id)". For example, ResourceDesc "Orders" and ResourceId "ORD01" give
        // "Orders (ORD01)".
        String str;
        String resourceDesc = elem.getAttribute("ResourceDesc");
        String resourceId = elem.getAttribute("ResourceId");
        str = resourceDesc + " (" + resourceId + ")";
        elem.setAttribute("ResourceDisplayDesc", str);
    }

    private void setResourceDescription(YFCElement parentResourceElem) {
        // Sets the display text on every Resource element the tag lookup returns under the given
        // element.
        YFCNodeList fullResourceList = parentResourceElem.getElementsByTagName("Resource");
        for (int i = 0; i < fullResourceList.getLength(); i++) {
            YFCElement singleResource = (YFCElement) fullResourceList.item(i);
            changeResourceDescription(singleResource);
        }
    }

    /**
     * Loads the child Resources when required and sets their descriptions.
     */
    public void processTreeExpansionPerformedForResources(YFCElement element) {
        // Only Resource nodes for which isApiCallRequired holds are loaded. Descriptions are then
        // set for everything under the node.
        String nodeName = element.getNodeName();
        if (nodeName.equals("Resource")) {
            if (isApiCallRequired(element)) {
                super.processTreeExpansionPerformedForResources(element);
                setResourceDescription(element);
            }
        }
    }
    
    
    /**
     * The action input is always overridden by this behavior.
     */
    public boolean isActionInputOverridden() {
        // Always returns true.
        return true;
    }

    /*
     * Builds the new Resource element under the selected node and opens the
     * Create New form, unless such a form is already open.
     */
    public void btnCreateNewActionPerformed(ActionEvent ev) {
        YFCElement newElement = null;
        YFCElement selectedElem = getSelectedElement();

        // With nothing selected, the new element is created in the tree root's document, skipping
        // every guard and copied attribute below.
        if (YFCObject.isNull(selectedElem)) {
            newElement = ((YFCElement) getTree().getModel().getRoot()).getOwnerDocument().createElement(
                    getScreenManager().getEntityName());
        } else {
            // The guards run in order. The API limit pops its own message here, while the mobile
            // check has already shown its error before returning false.
            if (!allowCreateNewApiForAction(selectedElem)) {
                getForm().getFrame().popupError(getString("Inner_panel_actions_can_have_only_one_API"));
                return;
            }

            if (!allowYantraMobileCreateNewAction(selectedElem)) {
                return;
            }
            newElement = selectedElem.getOwnerDocument().createElement(getScreenManager().getEntityName());
            
            // Flags the new element when the selected DETAIL_VIEW already has an action Resource.
            // For any other node the flag is false.
            newElement.setAttribute("RemoveMasterDataAction", removeMasterDataActionForDetailView(selectedElem));
            // The new element is linked to its parent by copying the selected node's primary-key
            // value into the relationship attribute, when both are configured.
            if (selectedElem.hasAttribute(getScreenManager().getPrimaryKeyAttribute())
                    && (!YFCObject.isNull(getScreenManager().getRelationshipAttribute()))) {
                newElement.setAttribute(getScreenManager().getRelationshipAttribute(), selectedElem
                        .getAttribute(getScreenManager().getPrimaryKeyAttribute()));
            }
            
            // ApplicationCode is copied only when the selected node has a non-void value.
            String applicationCode = selectedElem.getAttribute("ApplicationCode");
            if (!YFCCommon.isVoid(applicationCode)) {
                newElement.setAttribute("ApplicationCode", applicationCode);
            }
        }
        String primaryKeyAttribute = getScreenManager().getPrimaryKeyAttribute();
        // The key is computed as the Create New form would compute it. A form already open under
        // that key blocks a second one and shows an error instead.
        String newUniqueKey = YCPScreenUtils.getUniqueKeyForFormInvoked(primaryKeyAttribute, newElement,
                getDisplayForm("CreateNew", newElement));

        YFCPanel existingForm = (getForm().getFrame().getForm(newUniqueKey));
        if (existingForm == null) {
            // Going through this class's performActionFromTemplate applies the Create New
            // sequence, create-type and parent attributes before the base action opens the form.
            performActionFromTemplate("CreateNew", newElement);
        } else {
            getForm().getFrame().popupError(getString("Save_or_Close_existing_Create_New_form"));
        }
    }

    public void setAddlResourceTreeInputAttrib(YFCDocument doc) {
    	// Adds an ApplicationName condition, query type "NE" and value YFSSYS00002, to the root of
    	// the given resource tree input document.
    	doc.getDocumentElement().setAttribute("ApplicationNameQryType", "NE");
    	doc.getDocumentElement().setAttribute("ApplicationName", "YFSSYS00002");
    }
}
