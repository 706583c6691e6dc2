/*
 * Drives the menu-hierarchy tree screen, whose model nests AppMenuHierarchy, MenuIdentifier,
 * Application and Menu elements. init rewrites display attributes of the loaded model through the
 * localize methods, and getActionsForTreeElement picks which buttons a selected node offers from
 * its type, its ownership, the devmode configurator property and its sibling position. Button and
 * double-click handlers tag or copy the selected element (ModifyFlag, ApplicationName,
 * CopyFromMenuItem, MenuSeq) and hand it to performActionFromTemplate under an action name. Drag
 * and drop must pass nodeCanBeDragged and nodeCanBeDropped before updateDragDropOperation posts
 * the moved node to the menu backend. handleCreate and handleChange put elements returned by
 * screens into the tree and re-sort siblings by MenuSeq, and isRecordPermanent (base permanence or
 * foreign ownership) gates most of these decisions.
 */
package com.pelmevel.ycp.sm.ui.screens;

import com.pelmevel.ycp.ui.screens.YCPTreeBehavior;
import com.pelmevel.ycp.ui.screens.YCPUIScreenManager;
import com.pelmevel.ycp.ui.screens.util.YCPUIChangeEvent;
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
import java.util.Iterator;

import javax.swing.tree.TreePath;

/**
 * Tree behavior for the menu screen; it widens the base class's idea of a permanent record to
 * include menus owned by another organization, which locks them for editing, dragging and
 * dropping.
 */
public class YCPMenuTreeBehavior
	extends YCPTreeBehavior {
	
	public static final String YCP_SERVLET_MENU_API = "YCPMenuAPI";

	/**
	 * Backend method name posted when a node is dropped onto a Menu or an Application.
	 */
	public static final String YCP_METHOD_DRAG_AND_DROP_MENU_ITEM = "updateDragDropMenuItem";

	/**
	 * Backend method name posted when a node is dropped onto a MenuIdentifier.
	 */
	public static final String YCP_METHOD_DRAG_AND_DROP_APP_MENU = "updateDragDropAppMenu";

	/**
	 * Runs the base initialization first, then relabels the model's display attributes in place;
	 * the element returned by localizeXML is not needed because the model itself is changed.
	 */
	public void init(Object oThis) {
		super.init(oThis);
		
		// Retrieve tree model and localize all hard coded strings.
		
		YFCElement oModelElem =  this.getTreeModelDocument().getDocumentElement();
		localizeXML(oModelElem);
	}
	
	
	
	// Localize the tree model info.
	private YFCElement localizeXML(YFCElement rootElem)
	{
		// Only a root named AppMenuHierarchy that carries Name is relabeled; the current Name
		// serves as the lookup key for getString and is replaced by the result.
		if(YFCCommon.equals("AppMenuHierarchy", rootElem.getNodeName()) &&  (rootElem.hasAttribute("Name")))
			rootElem.setAttribute("Name", getString(rootElem.getAttribute("Name")));
				

		// Each MenuIdentifier returned for the root is relabeled together with its Application and
		// Menu elements.
		for (YFCElement eMenuIdentifier: rootElem.getElementsByTagName("MenuIdentifier")) 
		{
			localizeMenuIdentifier(eMenuIdentifier);
		}
		return rootElem;
	}
	
	private void localizeMenuIdentifier(YFCElement  menuIdentifierElem)
	{
		// Description is always rebuilt from the MenuId key, so any Description already on the
		// element is overwritten.
		menuIdentifierElem.setAttribute("Description", getString (menuIdentifierElem.getAttribute("MenuId")));
		
		for (YFCElement eApplication: menuIdentifierElem.getElementsByTagName("Application")) 
		{
			localizeApplication(eApplication);	
		}		
		
	}
	
	private void localizeApplication(YFCElement applicationElem)
	{
		// The stored MenuDescription is used as the lookup key and replaced by the localized text.
		applicationElem.setAttribute("MenuDescription",getString (applicationElem.getAttribute("MenuDescription")));
		
		for (YFCElement eMenu: applicationElem.getElementsByTagName("Menu")) 
		{
			localizeMenu(eMenu);	
		}		
	}

	private void localizeMenu(YFCElement rootElem) {
	
		// Only a Menu element that has MenuDescription is relabeled; any other element passed in
		// skips this step and still has its Menu elements processed below.
		if((YFCCommon.equals("Menu", rootElem.getNodeName())) &&  (rootElem.hasAttribute("MenuDescription")) && (rootElem != null))
		{			
			rootElem.setAttribute("MenuDescription", getString (rootElem.getAttribute("MenuDescription")));
		}										
			
		// Get all 'Menu' nodes under the element
		// and recursively call this function to localize each 'Menu' element
		YFCNodeList nlMenu = rootElem.getElementsByTagName("Menu");
		// Each Menu element found under this one is passed back into localizeMenu, so nested menu
		// levels are handled by recursion.
		for(int k = 0 ; k <  nlMenu.getLength() ; k++) {
			
			YFCElement eMenu =  (YFCElement)nlMenu.item(k);
			localizeMenu(eMenu);
		}		
	}

	/**
	 * Maps each component name to the handler method on this class and the listener kind and event
	 * it listens for; the tree-expansion entry takes an extra true argument that the others omit.
	 */
	public YFCBehavior.EventHandler[] getEventHandlers() {
		
		return new YFCBehavior.EventHandler[] {
			
			new YFCBehavior.EventHandler("treGenericTree", "treGenericTreeMouseClicked", "mouse", "mouseClicked"),
				
			new YFCBehavior.EventHandler("treGenericTree", "treeExpansionPerformed", "treeExpansion", "treeExpanded", true),	
			
			new YFCBehavior.EventHandler("btnMenuMoveUp", "btnMenuMoveUpActionPerformed", "action", "actionPerformed"),
			
			new YFCBehavior.EventHandler("btnMenuMoveDown", "btnMenuMoveDownActionPerformed", "action", "actionPerformed"),

			new YFCBehavior.EventHandler("btnCreateNew", "btnCreateNewActionPerformed", "action", "actionPerformed"),

			new YFCBehavior.EventHandler("btnModify", "btnModifyActionPerformed", "action", "actionPerformed"),
				
			new YFCBehavior.EventHandler("btnModifyMenuId", "btnModifyMenuIdActionPerformed", "action", "actionPerformed"),

			new YFCBehavior.EventHandler("btnModifyAppMenu", "btnModifyAppMenuActionPerformed", "action", "actionPerformed"),

			new YFCBehavior.EventHandler("btnSaveAs", "btnSaveAsActionPerformed", "action", "actionPerformed"),

			new YFCBehavior.EventHandler("btnSaveAsMenuId", "btnSaveAsMenuIdActionPerformed", "action", "actionPerformed"),				

			new YFCBehavior.EventHandler("btnDelete", "btnDeleteActionPerformed", "action", "actionPerformed"),

			new YFCBehavior.EventHandler("btnDeleteMenuId", "btnDeleteMenuIdActionPerformed", "action", "actionPerformed"),

			new YFCBehavior.EventHandler("btnCopyMenuToCustomMenu", "btnCopyMenuToCustomMenuActionPerformed", "action", "actionPerformed")
		};

	}

	/**
	 * Sets the unique key for this form and also sets the title
	 */
	public void setUniqueKeyAndTitle() {
		// The unique key takes the form form ID, hyphen, primary-key value; for example form ID F1
		// and value K9 give F1-K9. When the screen has no primary-key attribute, only the title is
		// set.
		String primaryKey = getScreenManager().getPrimaryKeyAttribute();
		
		String primaryKeyValue = ""; 

	
		if (YFCObject.isVoid(primaryKey) == false) {
			primaryKeyValue =  getInputElement().getAttribute(primaryKey);
		
			getForm().setUniqueKey(getScreenManager().getFormID() + "-" + primaryKeyValue);
		}
		getForm().setTitle(getScreenManager().getTitle());
	}	

	/**
	 * Returns an empty array rather than null, so no action stays available regardless of the
	 * selection.
	 */
	public String[] getPersistentTreeActions()
	{
		return new String[0];
	}


	  /**
	   * Returns the names of the buttons to offer for the given node; any node name other than
	   * MenuIdentifier, Application or Menu, such as the AppMenuHierarchy root, gets null.
	   */
	  public String[] getActionsForTreeElement(YFCElement treeNodeElement) {

		  String[] treeNodeActions = null;
		  
		  if(YFCObject.equals(treeNodeElement.getNodeName(),"MenuIdentifier"))
		  {

			  // A user who may not modify only gets the modify button; a permanent group adds
			  // save-as, and only a non-permanent group also gets delete.
			  if(getAllowToModify() == false ) 
			  {			
					treeNodeActions = new String[1];
					treeNodeActions[0] = "btnModifyMenuId";
			  }
			  else if (isRecordPermanent(treeNodeElement) == true) 
			  {
					treeNodeActions = new String[2];
					treeNodeActions[0] = "btnModifyMenuId";
					treeNodeActions[1] = "btnSaveAsMenuId";
				} 
			  else 
			  {
					treeNodeActions = new String[3];
					treeNodeActions[0] = "btnModifyMenuId";
					treeNodeActions[1] = "btnSaveAsMenuId";
					treeNodeActions[2] = "btnDeleteMenuId";
				}				  					  
		  }

	
		  else if(YFCObject.equals(treeNodeElement.getNodeName(),"Application")) 
		  {			  				  
			// The devmode configurator property is compared against Y; any other value, or none,
			// counts as off.
			String configMode = YFCConfigurator.getInstance().getProperty("sc.configurator.devmode");

			// Create-new is offered under an Application only when all four hold: not permanent,
			// not one of the two platform or portal console applications, modification allowed,
			// and dev mode on. Otherwise just modify and copy are offered.
			if((!isRecordPermanent(treeNodeElement) && (!isPlatformOrPortalConsole(treeNodeElement)) && (getAllowToModify() == true) && ("Y".equalsIgnoreCase(configMode)) ) )
			{
				treeNodeActions = new String[3];
				treeNodeActions[0] = "btnCreateNew";
				treeNodeActions[1] = "btnModifyAppMenu";
				treeNodeActions[2] = "btnCopyMenuToCustomMenu";
			}
			else 
			{
			    treeNodeActions = new String[2];
				treeNodeActions[0] = "btnModifyAppMenu";
				treeNodeActions[1] = "btnCopyMenuToCustomMenu";			
			}
		  }
		  
		  else if(YFCObject.equals(treeNodeElement.getNodeName(),"Menu"))
		  {
			  String configMode = YFCConfigurator.getInstance().getProperty("sc.configurator.devmode");
			  
			  // A missing property is treated as N so the comparisons below behave the same as an
			  // explicit off.
			  if (YFCCommon.isStringVoid(configMode))
				  configMode = "N";
			  // With dev mode off, a permanent menu, a menu under a platform or portal console
			  // application, or a user who may not modify gets the reduced set; with dev mode on
			  // this branch is never taken.
			  if ((!"Y".equalsIgnoreCase(configMode)) && (isRecordPermanent(treeNodeElement) ||  (isPlatformOrPortalConsole(treeNodeElement)) || (getAllowToModify() ==  false)))
			  {			
				// The copy button is added only when the user may modify, so a read-only user sees
				// modify alone.
				if(getAllowToModify() == true )
				{
					treeNodeActions = new String[2];
					treeNodeActions[0] = "btnModify";
					treeNodeActions[1] = "btnCopyMenuToCustomMenu";									
				}
				else 
				{
					treeNodeActions = new String[1];
					treeNodeActions[0] = "btnModify";
				}
			  }
			  else   if(YFCObject.isVoid(treeNodeElement.getAttribute("ResourceKey")) != true && !"Y".equalsIgnoreCase(configMode))
				{
					// Here the menu carries a ResourceKey with dev mode off, so create-new is left
					// out; the sibling checks decide the move buttons. For example a first child
					// with a next sibling gets five buttons ending in move-down, and an only child
					// gets four with no move buttons.
					if(treeNodeElement.getPreviousSiblingElement() != null && treeNodeElement.getNextSiblingElement() != null)
					{
						treeNodeActions = new String[6];
						treeNodeActions[0] = "btnModify";
						treeNodeActions[1] = "btnSaveAs";
						treeNodeActions[2] = "btnDelete";
						treeNodeActions[3] = "btnCopyMenuToCustomMenu";
						treeNodeActions[4] = "btnMenuMoveUp";
						treeNodeActions[5] = "btnMenuMoveDown";	
					}
					else if(treeNodeElement.getPreviousSiblingElement() != null && treeNodeElement.getNextSiblingElement() == null)
					{
						treeNodeActions = new String[5];
						treeNodeActions[0] = "btnModify";
						treeNodeActions[1] = "btnSaveAs";
						treeNodeActions[2] = "btnDelete";
						treeNodeActions[3] = "btnCopyMenuToCustomMenu";
						treeNodeActions[4] = "btnMenuMoveUp";	
					}
					else if(treeNodeElement.getPreviousSiblingElement() == null && treeNodeElement.getNextSiblingElement() != null)
					{
						treeNodeActions = new String[5];
						treeNodeActions[0] = "btnModify";
						treeNodeActions[1] = "btnSaveAs";
						treeNodeActions[2] = "btnDelete";
						treeNodeActions[3] = "btnCopyMenuToCustomMenu";
						treeNodeActions[4] = "btnMenuMoveDown";
					}
					else
					{
						treeNodeActions = new String[4];
						treeNodeActions[0] = "btnModify";
						treeNodeActions[1] = "btnSaveAs";
						treeNodeActions[2] = "btnCopyMenuToCustomMenu";
						treeNodeActions[3] = "btnDelete";	
					}				
				}
				else 
				{			
					// Reached by a menu without ResourceKey, or by any menu while dev mode is on;
					// the same sibling rules apply, with create-new placed first, giving between
					// five and seven buttons.
					if(treeNodeElement.getPreviousSiblingElement() != null && treeNodeElement.getNextSiblingElement() != null)
					{
						treeNodeActions = new String[7];
						treeNodeActions[0] = "btnCreateNew";
						treeNodeActions[1] = "btnModify";
						treeNodeActions[2] = "btnSaveAs";
						treeNodeActions[3] = "btnDelete";
						treeNodeActions[4] = "btnCopyMenuToCustomMenu";
						treeNodeActions[5] = "btnMenuMoveUp";	
						treeNodeActions[6] = "btnMenuMoveDown";	
					}
					else if(treeNodeElement.getPreviousSiblingElement() != null && treeNodeElement.getNextSiblingElement() == null)
					{
						treeNodeActions = new String[6];
						treeNodeActions[0] = "btnCreateNew";
						treeNodeActions[1] = "btnModify";
						treeNodeActions[2] = "btnSaveAs";
						treeNodeActions[3] = "btnDelete";
						treeNodeActions[4] = "btnCopyMenuToCustomMenu";
						treeNodeActions[5] = "btnMenuMoveUp";	
					}
					else if(treeNodeElement.getPreviousSiblingElement() == null && treeNodeElement.getNextSiblingElement() != null)
					{
						treeNodeActions = new String[6];
						treeNodeActions[0] = "btnCreateNew";
						treeNodeActions[1] = "btnModify";
						treeNodeActions[2] = "btnSaveAs";
						treeNodeActions[3] = "btnDelete";
						treeNodeActions[4] = "btnCopyMenuToCustomMenu";
						treeNodeActions[5] = "btnMenuMoveDown";
					}
					else
					{
						treeNodeActions = new String[5];
						treeNodeActions[0] = "btnCreateNew";
						treeNodeActions[1] = "btnModify";
						treeNodeActions[2] = "btnSaveAs";
						treeNodeActions[3] = "btnCopyMenuToCustomMenu";
						treeNodeActions[4] = "btnDelete";	

					}
					
				  }		
		
		  			
		  }		  
			// Null when the node name matched none of the three branches.
			return treeNodeActions; 
	  }	 


	  
		/**
		 * A record counts as permanent when the base class says so or when the calling
		 * organization does not own it, so foreign menus are treated as read-only throughout this
		 * class.
		 */
		public boolean isRecordPermanent(YFCElement recordElement) {
			return super.isRecordPermanent(recordElement) || !isMenuOwner(recordElement);
		}

		/**
		 * Ownership is read from the nearest Application, starting at the element itself and
		 * walking up. A void OwnerKey counts as owned by anyone; for example caller ORG1 against
		 * OwnerKey ORG2 returns false, which makes isRecordPermanent return true.
		 */
		boolean isMenuOwner(YFCElement elem) {
		
			String callingOrgCode = getCallingOrganizationCode();
			
			for(YFCElement parent = elem; parent != null;parent = parent.getParentElement())
				if("Application".equals(parent.getTagName()))
				{
					String ownerKey =parent.getAttribute("OwnerKey");
					return YFCCommon.isVoid(ownerKey) || YFCCommon.equals(callingOrgCode, ownerKey);
				}
					
			// A MenuIdentifier has no Application ancestor, so ownership is read from its first
			// Application child; without one, the rule below applies.
			if("MenuIdentifier".equals(elem.getTagName()))
			{
				YFCElement eApp = elem.getChildElement("Application");
				
				if (eApp != null)
				{
					String ownerKey =eApp.getAttribute("OwnerKey");
					return YFCCommon.isVoid(ownerKey) || YFCCommon.equals(callingOrgCode, ownerKey);
				}
			}
			// Fallback when no Application supplied an OwnerKey: only the calling organization
			// code DEFAULT counts as the owner.
			return "DEFAULT".equals(callingOrgCode);
		}
	  

	  //Check whether a menu or menu group or menuidentifier is dragged
	public boolean nodeCanBeDragged(YFCElement treeElement) {
		// Only non-permanent Menu and Application nodes may be dragged; a non-permanent
		// MenuIdentifier, or any other node, gets the cannot-drag-menu-group message, and a
		// permanent node gets the system-defined message.
		boolean bNodeCanBeDragged = false;		
		
		if(!isRecordPermanent(treeElement))
		{
			if( (YFCObject.equals(treeElement.getNodeName(), "Menu")) || (YFCObject.equals(treeElement.getNodeName(), "Application")) )
			{
				bNodeCanBeDragged = true;
			}
			else
			{
				getForm().getFrame().setMessage(getString("Cannot_drag_menu_group"));
			}
		}
		else
			getForm().getFrame().setMessage(getString("Cannot_drag_system_defined_menu"));
	
		return bNodeCanBeDragged;
	}

	/**
	 * Returns true only when one of the accept branches below is reached; every rejection leaves
	 * false and, except for a point with no node, puts a message on the frame.
	 */
	public boolean nodeCanBeDropped(YFCElement droppedElement, int x, int y) {					
		boolean bNodeCanBeDropped = false;
				
		
		//1. Check whether a system defined menu is being dragged
		//2. Check whether a menu is dropped directly into a menu Id or Menu item under System defined application
		//3. Check whether an application is tried to be dragged across menu groups or inside a menu item
		
		TreePath treePath = getTree().getPathForLocation(x, y);

		// When the drop point is not over any node, the drop is refused without a message.
		if (YFCObject.isVoid(treePath) == false) {
		
			YFCElement droppedIntoElement = (YFCElement)treePath.getLastPathComponent();
			
			// Permanence is checked on the dragged node, not on the target, so an owned menu can
			// still be dropped under a permanent parent when the other rules allow it.
			if (isRecordPermanent(droppedElement) == true) {
				getForm().getFrame().setMessage(getString("Cannot_drop_into_system_defined_menu"));
			} 
			else if (YFCObject.equals(droppedElement.getNodeName(), "Menu")) {
				
				// A Menu may only land on a Menu or an Application; dropping it onto a
				// MenuIdentifier or the root is refused.
				if (!YFCObject.equals(droppedIntoElement.getNodeName(), "Menu") && !YFCObject.equals(droppedIntoElement.getNodeName(), "Application"))
				{
					getForm().getFrame().setMessage(getString("Can_drop_a_menu_only_under_an_application_or_another_menu"));
				}
				else if (droppedElement == droppedIntoElement || elementIsParentOfElement(droppedElement, droppedIntoElement, null))
					getForm().getFrame().setMessage(getString("Cannot_move_a_record_under_itself"));
				else if (isResourceDraggedAcrossApplication(droppedElement, droppedIntoElement) == true) 
					getForm().getFrame().setMessage(getString("Can_drop_a_menu_only_under_an_application_to_which_it_belongs"));
				else
				{
					 // A Menu target is accepted only when it has no ResourceKey; an Application
					 // target is accepted once the self-nesting and cross-application checks above
					 // have passed.
					 if( YFCObject.equals(droppedIntoElement.getNodeName(), "Menu"))
					 {
						 if(YFCObject.isVoid(droppedIntoElement.getAttribute("ResourceKey")))
							 bNodeCanBeDropped = true;
						 else
							{
								getForm().getFrame().setMessage(getString("Cannot_drop_a_menu_or_a_resource_under_another_resource"));
					 		}
					 }
					 else
					 {
						 bNodeCanBeDropped = true;
					 }
				}					
			} 
			else if (YFCObject.equals(droppedElement.getNodeName(), "Application")) {
				
				// An Application may only land on a MenuIdentifier, and only when no Application
				// with the same ApplicationName is already found there.
				if (YFCObject.equals(droppedIntoElement.getNodeName(), "MenuIdentifier")) {
					if (appExistsUnderMenuId(droppedElement, droppedIntoElement) == false) {
						bNodeCanBeDropped = true;
					} 
					else
						getForm().getFrame().setMessage(getString("An_application_can_appear_only_once_under_a_menu_group"));
				} 
				else 
					getForm().getFrame().setMessage(getString("Can_drop_an_application_only_under_a_menu_group"));
			}
		}
		return bNodeCanBeDropped;
	}	


	/**
	 * Points the dragged element at its new parent, posts a deep copy of it to the menu backend
	 * and returns the root of the reply. The element in the tree is changed too, since the
	 * attribute is set on it before the copy is made.
	 */
	public YFCElement updateDragDropOperation(YFCElement draggedElement, YFCElement droppedIntoElement) {

		
		String sAPItoCall = null;
					
	    // ParentMenuKey is set only for Menu or Application targets; a menu group target passes
	    // its MenuId instead.
	    if( (YFCObject.equals(droppedIntoElement.getNodeName(), "Menu")) || YFCObject.equals(droppedIntoElement.getNodeName(), "Application"))
	    {	    	
	    	// The target's MenuKey becomes the dragged node's ParentMenuKey; for example a menu
	    	// dropped onto a node with MenuKey M7 is posted with ParentMenuKey M7.
	    	draggedElement.setAttribute("ParentMenuKey", droppedIntoElement.getAttribute("MenuKey"));	    	
	    	sAPItoCall = YCP_METHOD_DRAG_AND_DROP_MENU_ITEM;
		}
	    else if (YFCObject.equals(droppedIntoElement.getNodeName(), "MenuIdentifier"))
	    {
	    	draggedElement.setAttribute("MenuId", droppedIntoElement.getAttribute("MenuId"));
	    	sAPItoCall = YCP_METHOD_DRAG_AND_DROP_APP_MENU;
	    }
	    
		// Importing with deep set to true brings the dragged node's whole subtree into the request
		// document, whose root is that node.
		YFCDocument updateInputDoc = YFCDocument.createDocument();
		YFCElement updateRoot = updateInputDoc.importNode( draggedElement, true);
		updateInputDoc.appendChild(updateRoot);
		
		YFCDocument updatedMenuDoc = getForm().getFrame().post("com.pelmevel.ycp.sm.ui.backend.YCPMenuAPI", sAPItoCall, updateInputDoc);
		return updatedMenuDoc.getDocumentElement();
	}	

	
	
	public void treGenericTreeMouseClicked(MouseEvent ev) {
			
			// Only a double click opens a screen; the ModifyFlag is set first so the opened screen
			// receives it on the element.
			if (ev.getClickCount() == 2)
			{				
				YFCElement selectedElement = getSelectedElement();
				
				if (selectedElement != null)	
				{	
					// Null action here means a permanent MenuIdentifier gets ModifyFlag N, just as
					// with the modify button.
					setAllowToModifyFlag(selectedElement,null);
					
					if (YFCObject.equals(selectedElement.getNodeName(), "MenuIdentifier")) 
					{
						performActionFromTemplate("ModifyMenuId",selectedElement);
					} 
					else if (YFCObject.equals(selectedElement.getNodeName(), "Application"))
					{
						performActionFromTemplate("ModifyAppMenu",selectedElement);
					} 
					else if (YFCObject.equals(selectedElement.getNodeName(), "Menu")) 
					{
						doModify();					
					}
				}
			}			
	}	
	
	public void btnMenuMoveUpActionPerformed(ActionEvent ev)
	{
		// Move handlers differ only in the action name, which also picks previous or next sibling
		// in getMenuSwapElement.
		performMoveUpOrDown("MenuMoveUp");
	}	
	
	public void btnMenuMoveDownActionPerformed(ActionEvent ev)
	{									
		performMoveUpOrDown("MenuMoveDown");
	}

	public void btnModifyMenuIdActionPerformed(ActionEvent ev)
	{		

		YFCElement selectedElement = getSelectedElement();

		// With the ModifyMenuId action a permanent MenuIdentifier still gets N; only SaveAsMenuId
		// turns the flag to Y for a permanent group.
		setAllowToModifyFlag(selectedElement, "ModifyMenuId");

		performActionFromTemplate("ModifyMenuId", selectedElement);
	}
	
	/**
	 * Writes ModifyFlag on the element itself: a permanent MenuIdentifier with SaveAsMenuId gets
	 * Y, any other permanent node N; a non-permanent non-MenuIdentifier under a platform or portal
	 * console application gets N, and every remaining case Y.
	 */
	private void setAllowToModifyFlag(YFCElement treeElem,String action) {
		if(isRecordPermanent(treeElem))
		{
			if(YFCObject.equals(treeElem.getNodeName(), "MenuIdentifier") && YFCObject.equals(action,"SaveAsMenuId"))
				treeElem.setAttribute("ModifyFlag","Y");
			else 
				treeElem.setAttribute("ModifyFlag","N");	
		}
		else 
		{
			if(!YFCObject.equals(treeElem.getNodeName(), "MenuIdentifier") && isPlatformOrPortalConsole(treeElem)) 
				treeElem.setAttribute("ModifyFlag","N");	
			else 
				treeElem.setAttribute("ModifyFlag","Y");	
		}
	}

	public void btnSaveAsMenuIdActionPerformed(ActionEvent ev)
	{		
		YFCElement selectedElement = getSelectedElement();
		// The flag is set before the attributes are copied so the new element carries it; for a
		// MenuIdentifier it ends up Y in both branches of setAllowToModifyFlag.
		setAllowToModifyFlag(selectedElement,"SaveAsMenuId");
		// The copy is created in the same document but not attached to the tree, so the tree stays
		// unchanged until a create event arrives.
		YFCElement newElement = selectedElement.getOwnerDocument().createElement(selectedElement.getNodeName());

		newElement.setAttributes(selectedElement.getAttributes());

		// The source MenuId is kept as CopyFromMenuId, and the three organization attributes are
		// set to the caller so the copy belongs to the current organization.
		newElement.setAttribute("CopyFromMenuId", selectedElement.getAttribute("MenuId"));

		newElement.setAttribute("OrganizationCode",getCallingOrganizationCode() );
		newElement.setAttribute("OwnerKey",getCallingOrganizationCode());
		newElement.setAttribute("OwnerOrganizationCode",getCallingOrganizationCode());
	    // The copied MenuIdKey is removed so the copy does not carry the source group's key.
	    newElement.removeAttribute("MenuIdKey");
		
		 performActionFromTemplate("SaveAsMenuId", newElement);

	}

	public void btnDeleteMenuIdActionPerformed(ActionEvent ev)
	{		
		// The confirmation warns that the whole hierarchy under the group goes with it; nothing
		// happens when the user declines.
		if(confirmDeleteAction("Deleting_this_record_deletes_the_underlying_hierarchy_Proceed_with_the_delete"))
		{
			YFCElement selectedElement = getSelectedElement();

			performActionFromTemplate("DeleteMenuId", selectedElement);

			// The node is taken out of the local tree right after the action call returns; only a
			// null parent skips that removal.
			YFCNode parentNode = selectedElement.getParentNode();
			if (YFCObject.isNull(parentNode) == false)
				parentNode.removeChild(selectedElement);
		}
		
	}
	public void btnCopyMenuToCustomMenuActionPerformed(ActionEvent ev)
	{	
		YFCElement selectedElement = getSelectedElement();


		// Null action: a permanent node gets N and an owned one normally Y before the copy screen
		// opens.
		setAllowToModifyFlag(selectedElement,null);

		performActionFromTemplate("CopyMenuToCustomMenu", selectedElement);
			
	}
	
	public void btnModifyAppMenuActionPerformed(ActionEvent ev)
	{		
		YFCElement selectedElement = getSelectedElement();
		setAllowToModifyFlag(selectedElement,null);
		performActionFromTemplate("ModifyAppMenu", selectedElement);

	}
	
		
	
	
	/**
	 * Walks up through parent nodes until it reaches an Application, returning that element; a
	 * null start returns null.
	 */
	private YFCElement getApplicationElement(YFCElement elem) 
	{
		YFCElement retVal = elem;
				
		if (retVal == null)
		{
			retVal = elem;
		}
		else if (YFCObject.equals(elem.getNodeName(), "Application")) 
		{
			retVal = elem;
		}
		else 
		{
			
			YFCNode parentNode = elem.getParentNode();

			retVal = getApplicationElement((YFCElement)parentNode);
		}
		
		return retVal;
	}
	
	private String getApplicationName(YFCElement element)
	{
		String applicationName = null;
		
		// Null or a void name means the callers leave ApplicationName unset.
		YFCElement applElem = getApplicationElement(element);

		if (applElem != null)
		{
			applicationName = applElem.getAttribute("ApplicationName");
		}
		
		return applicationName;
	}
	
	/**
	 * Builds an unattached element of the screen's entity type; when a node is selected and the
	 * screen defines a relationship attribute, that attribute receives the selected node's
	 * primary-key value, linking the new record to it.
	 */
	public void btnCreateNewActionPerformed(ActionEvent ev)  
	{	

		YFCElement selectedElement = getSelectedElement();
			
		YCPUIScreenManager screenMngr = getScreenManager();

		YFCElement newElement = null;

		YFCElement eTreeModel = (YFCElement)getTree().getModel().getRoot(); 
		
		// With no selection the element is created in the document of the tree's root instead.
		if (YFCObject.isNull(selectedElement))
		{
			newElement = eTreeModel.getOwnerDocument().createElement(screenMngr.getEntityName());
		}
		else
		{
			newElement = selectedElement.getOwnerDocument().createElement(screenMngr.getEntityName());
			
			if(selectedElement.hasAttribute(screenMngr.getPrimaryKeyAttribute()) && (!YFCObject.isNull(screenMngr.getRelationshipAttribute())))
			{	
				newElement.setAttribute(screenMngr.getRelationshipAttribute(), 
						selectedElement.getAttribute(screenMngr.getPrimaryKeyAttribute()));
			}
		}
		
		//Pass on application name from parent
		String applName = getApplicationName(selectedElement);
		
		if (!YFCObject.isVoid(applName))
		{
			newElement.setAttribute("ApplicationName", applName);
		}
	
		// CopyFromMenuItem is set to empty here, whereas SaveAs fills it with the source MenuKey.
		newElement.setAttribute("CopyFromMenuItem", "");
		// The new item is sequenced after the selected node's last child, e.g. 41 when that
		// child's MenuSeq is 40.
		newElement.setAttribute("MenuSeq",getMenuSeqForCreateNew(selectedElement));		
		performActionFromTemplate("CreateNew", newElement);				
		
	}

	public void btnModifyActionPerformed(ActionEvent ev)
	{			

		YFCElement selectedElement = getSelectedElement();

		// The flag is written onto the tree element itself, so it stays on the node after the
		// screen closes.
		setAllowToModifyFlag(selectedElement,null);
		
		//Pass on application name from parent
		String applName = getApplicationName(selectedElement);
		
		if (!YFCObject.isVoid(applName))
		{
			// ApplicationName is also written onto the tree element, resolved from the nearest
			// Application.
			selectedElement.setAttribute("ApplicationName", applName);
		}

		getScreenManager();
		performActionFromTemplate("Modify", selectedElement);
	}

	public void btnSaveAsActionPerformed(ActionEvent ev) 
	{


		YFCElement selectedElement = getSelectedElement();
			
		getScreenManager();
		
	
		// Same pattern as the group save-as: an unattached copy of the selected element with all
		// its attributes.
		YFCElement newElement = selectedElement.getOwnerDocument().createElement(selectedElement.getNodeName());								

		newElement.setAttributes(selectedElement.getAttributes());
		
		//Pass on application name from parent
		String applName = getApplicationName(selectedElement);
		
		if (!YFCObject.isVoid(applName))
		{
			newElement.setAttribute("ApplicationName", applName);
		}
		
		// The source MenuKey goes into CopyFromMenuItem and is then removed from the copy, so the
		// copy has no key of its own.
		newElement.setAttribute("CopyFromMenuItem", 
				selectedElement.getAttribute("MenuKey"));
			
		newElement.removeAttribute("MenuKey");

		performActionFromTemplate("SaveAs", newElement);
	}

	public void btnDeleteActionPerformed(ActionEvent ev) 
	{
		// A node with a ResourceKey goes through the base class's delete; other menus need the
		// hierarchy confirmation.
		if(!YFCObject.isVoid(getSelectedElement().getAttribute("ResourceKey"))) 
		{			
			super.btnDeleteActionPerformed(ev);
		}
		else
		{
			if(confirmDeleteAction("Deleting_this_record_deletes_the_underlying_hierarchy_Proceed_with_the_delete"))
			{
				// The delete itself runs through the frame's background runner after the
				// confirmation.
				getForm().getFrame().runInBackground(new Runnable() { public void run() { performDeleteFromTemplate(); }});
				
			}
		}
	}
	
	/**
	 * 
	 * Called when the screen sends a CREATE message
	 */
	public void handleCreate(YCPUIChangeEvent event) 
	{
		// Places an element created by a screen into the tree under the parent its type calls for,
		// and stores the placed node on the sending form as UIInputElem.
		YFCPanel sendingForm = event.getForm();

		YFCElement eImport = null;

		YFCElement eTreeModelElem = (YFCElement)this.getTree().getModel().getRoot(); 

		YFCElement createdElement = event.getElement();
		
		
			
		// Each branch localizes the created element before importing it, so the node that lands in
		// the tree already carries localized text.
		if(createdElement.getNodeName().equals("MenuIdentifier"))
		{
			localizeMenuIdentifier(createdElement);
			//this is a menu identifier. Add it under the tree model root
			eImport =  eTreeModelElem.importNode(createdElement);		
			
			sendingForm.putClientProperty("UIInputElem", eImport);
		}
		else if(createdElement.getNodeName().equals("Application"))
		{
			localizeApplication(createdElement);
			// An Application is placed only when a MenuIdentifier with the same MenuId is in the
			// tree; otherwise nothing is imported and UIInputElem is left untouched.
			YFCElement eParentMenuGroupElem = getParentMenuGroupElem(eTreeModelElem,createdElement);
			
			if(eParentMenuGroupElem != null)
			{
				//Menu group under which application is added is present in tree
				eImport = eParentMenuGroupElem.importNode(createdElement);		
				sendingForm.putClientProperty("UIInputElem", eImport);
			}
		}
		else if(createdElement.getNodeName().equals("Menu"))
		{
			localizeMenu(createdElement);
					
			YFCElement selectedElement = getSelectedElement();
			
			YFCElement eParentElem = null;
			
			//A menu with the same parent as the selected element goes under the selected element's parent,
			//otherwise it goes under the selected element itself
		    if(YFCObject.equals(createdElement.getAttribute("ParentMenuKey"),selectedElement.getAttribute("ParentMenuKey"))  )
		    {
		    	// For example, selected ParentMenuKey P1 and created ParentMenuKey P1 make the new
		    	// menu a sibling of the selected one; any other value places it under the selected
		    	// node.
		    	eParentElem = selectedElement.getParentElement();					    				    	
		    }
		    else
		    {
		    	eParentElem = selectedElement;
		    }
							
			if(eParentElem != null)
			{

				eImport = eParentElem.importNode(createdElement);		
				sendingForm.putClientProperty("UIInputElem", eImport);	

		        // The parent's children are re-sorted so the new menu appears at its MenuSeq
		        // position.
		        sortMenuItemNodesByMenuSeq(eParentElem);
		}		
		}
		
	}

	public void handleChange(YCPUIChangeEvent event) 
	{

		// The base class handles the change first; the extra steps below read the selected element
		// afterwards.
		super.handleChange(event);
				
		YFCElement selectedElement = getSelectedElement();
		
		
		//If a menu is modified, others should also be modified if 'Copy to Custom Menu' flag is set
		//to true.

		
		if(selectedElement.getNodeName().equals("Menu"))
		{
		    // Only a change from form YCPSM005 propagates the menu into the custom menu group; any
		    // menu change re-sorts its siblings.
		    if(event.getForm().getName().equals("YCPSM005"))
		    {
		    	//Refresh tree
		    	updateCustomMenuGroup(selectedElement, event);
		    }
		
		    //refresh tree
	        sortMenuItemNodesByMenuSeq(selectedElement.getParentElement());
		}

			// A changed Application always attempts the app-level propagation, which returns early
			// when CopyToCustomMenuId is null.
			if(selectedElement.getNodeName().equals("Application"))
			{
			    	//Refresh tree
			    	updateCustomMenuGroupForAppMenu(selectedElement, event);		    
			}

	}

	
	//update  sub menu  under this or custom menus if flag is set
	//under menu level
	private void updateCustomMenuGroup(YFCElement element, YCPUIChangeEvent event)
	{
		// A menu flagged IsAppMenu Y first propagates at application level, then continues with
		// the menu-level copy below.
		String isAppMenu = element.getAttribute("IsAppMenu");
			
		if ("Y".equalsIgnoreCase(isAppMenu))
		{
			updateCustomMenuGroupForAppMenu(element, event);
		}
		
		String sCustomMenuId = element.getAttribute("CopyToCustomMenuId");
				
		YFCElement createdCustomMenuElem = null;

		String sAPItoCall = null;
		YFCDocument appMenuInputDoc = YFCDocument.createDocument("Menu");
		appMenuInputDoc.getDocumentElement().setAttribute("MenuKey",   element.getAttribute("MenuKey"));
		appMenuInputDoc.getDocumentElement().setAttribute("ParentMenuKey",   element.getAttribute("ParentMenuKey"));
		YFCElement appElem = null; 
				
		
		String appName = null;

		// CustomApplicationCode names the Application inside the custom group that should receive
		// the copy.
		appName = element.getAttribute("CustomApplicationCode");

		YFCDocument ownerDoc = element.getOwnerDocument();
		YFCElement ownerElem = ownerDoc.getDocumentElement();		
		// The owner comes from CallingOrganizationCode on the document root, or from the element's
		// own OwnerKey when that is void.
		String ownerKey = ownerElem.getAttribute("CallingOrganizationCode");
		
		if(YFCObject.isVoid(ownerKey))
			ownerKey = element.getAttribute("OwnerKey");
		
		YFCDocument inputDoc = null;	
		//find the appropriate app node to append all the menu items under
		Iterator<YFCElement> iterator = ownerElem.getChildren("MenuIdentifier");
		// Searches the root's MenuIdentifier children for the custom MenuId and, inside it, the
		// Application matching CustomApplicationCode; the break leaves only the inner loop, and
		// appElem is read again at the end.
		while (iterator.hasNext()) 
		{
			YFCElement idElem = iterator.next();
			
			if (idElem.getAttribute("MenuId").equals(sCustomMenuId))
			{					
				Iterator<YFCElement> appIter = idElem.getChildren("Application");
				while (appIter.hasNext())
				{
					appElem = appIter.next();											
					if (appElem.getAttribute("ApplicationName").equals(appName))														
					{	
						// The request Menu gets the matched Application's MenuKey as parent, a
						// copy of the display and resource attributes, and SystemDefined N.
						inputDoc = YFCDocument.createDocument("Menu");
						YFCElement inputElem = inputDoc.getDocumentElement();
						inputElem.setAttribute("OwnerKey", ownerKey);
						inputElem.setAttribute("ParentMenuKey", appElem.getAttribute("MenuKey"));
						inputElem.setAttribute("MenuType", element.getAttribute("MenuType"));
						inputElem.setAttribute("MenuDescription", element.getAttribute("MenuDescription"));
						inputElem.setAttribute("Icon", element.getAttribute("Icon"));
						inputElem.setAttribute("ResourceKey", element.getAttribute("ResourceKey"));
						inputElem.setAttribute("SystemDefined", "N");						
						break;
					}
				}					
			}																		
		}
		
		if (inputDoc != null)
		{
			YFCElement inputElem = inputDoc.getDocumentElement();
			
			// SubMenu children are copied with ParentMenuKey removed; the removal is made on the
			// source children before copying.
			YFCElement subMenuElem = element.getChildElement("SubMenu", false);
			
			if (subMenuElem != null) {
				YFCElement childSub = inputElem.createChild("SubMenu");
				
				Iterator<YFCElement> subMenuIter = subMenuElem.getChildren("Menu");
			
				while (subMenuIter.hasNext()) {
					YFCElement childMenuElem = subMenuIter.next();
					if (childMenuElem.hasAttribute("ParentMenuKey"))
						childMenuElem.removeAttribute("ParentMenuKey");
						
					childSub.createChild("Menu").setAttributes(childMenuElem.getAttributes());					
				}				
			}
									
			// Direct Menu children go into a second SubMenu; the copies lose ParentMenuKey and
			// MenuKey and get SystemDefined N and the resolved owner.
			Iterator<YFCElement> childMenuIter = element.getChildren("Menu");
			
			YFCElement childSub = null;
			// The SubMenu is created only when there is at least one child, which is also the only
			// case in which the loop below uses it.
			if (childMenuIter.hasNext()) 
				childSub = inputElem.createChild("SubMenu");
		
			while (childMenuIter.hasNext()) {
				YFCElement childMenuElem = childMenuIter.next();
				YFCElement childSubMenu = childSub.createChild("Menu");
				childSubMenu.setAttributes(childMenuElem.getAttributes());
				if (childSubMenu.hasAttribute("ParentMenuKey"))
					childSubMenu.removeAttribute("ParentMenuKey");
				
				if (childSubMenu.hasAttribute("MenuKey"))
					childSubMenu.removeAttribute("MenuKey");

				childSubMenu.setAttribute("SystemDefined", "N");
				childSubMenu.setAttribute("OwnerKey", ownerKey);
				
			}		
		
			// Nothing is posted when no matching group and application were found, because
			// inputDoc stays null.
			sAPItoCall = "updateCustomMenu";
			
		    YFCDocument updatedMenuDoc = getForm().getFrame().post("com.pelmevel.ycp.sm.ui.backend.YCPMenuAPI", sAPItoCall,  inputDoc);	
	
			createdCustomMenuElem = updatedMenuDoc.getDocumentElement();		    
		}
		
	    // The reply is imported under the matched Application only when both the target and a
	    // reply exist, then stored on the form and its children sorted.
	    if (appElem != null  && createdCustomMenuElem != null)
	    {
	    	YFCElement eImport =  appElem.importNode(createdCustomMenuElem);
	    	
	    	if (eImport != null)
	    	{
	    		event.getForm().putClientProperty("UIInputElem", eImport);
	    		sortMenuItemNodesByMenuSeq(eImport);
	    	}
	    }
		
	}
	
	//update innermenu group corresponding to outer mneu group
	//under app menu level

private void updateCustomMenuGroupForAppMenu(YFCElement element, YCPUIChangeEvent event) {
		
		// A null CopyToCustomMenuId ends the propagation before any request is built.
		String sCustomMenuId = element.getAttribute("CopyToCustomMenuId");
				
		if(YFCObject.isNull(sCustomMenuId))
			return;
		
		String sAPItoCall = "createAppMenuHeirarchy";	
		YFCDocument inputDoc = YFCDocument.createDocument("Application");
		YFCElement inputElem = inputDoc.getDocumentElement();
		// The request is an Application carrying all of the element's attributes, with each direct
		// Menu child appended as XML text.
		inputElem.setAttributes(element.getAttributes());				
		for (Iterator<YFCElement> iter = element.getChildren("Menu"); iter.hasNext();){
				YFCElement menuNode = iter.next();
				inputElem.addXMLToNode(menuNode.toString());
		}				
		

		
		YFCDocument updatedMenuDoc = getForm().getFrame().post("com.pelmevel.ycp.sm.ui.backend.YCPMenuAPI", sAPItoCall,  inputDoc);
		// A null reply ends the method without changing the tree.
		if (updatedMenuDoc == null)
			return;

										
					YFCDocument ownerDoc = element.getOwnerDocument();
					YFCElement ownerElem = ownerDoc.getDocumentElement(); 
	
				
					// The first MenuIdentifier under the root whose MenuId equals the custom id
					// receives the imported reply; with no match the tree is left as it is.
					Iterator<YFCElement> iterator = ownerElem.getChildren("MenuIdentifier");
					
					YFCElement menuIdElem = null;
					while (iterator.hasNext()) {
						YFCElement idElem = iterator.next();
						
						if(idElem.getAttribute("MenuId").equals(sCustomMenuId)){
							menuIdElem=idElem;
							break;
						}							
					}
					
					if (menuIdElem != null)
					{
				    	YFCElement updatedMenuElem = updatedMenuDoc.getDocumentElement();
				    	YFCElement eImport =  menuIdElem.importNode(updatedMenuElem);
				    	
				    	if (eImport != null)
				    	{
				    		event.getForm().putClientProperty("UIInputElem", eImport);
				    		sortMenuItemNodesByMenuSeq(eImport);
				    	}
					}
			}
		

	//Re-sort the drop target's menus after a menu has been dropped into it
	public void addDraggedNodeToTree(YFCElement draggedElement, int x, int y) {
		
		// The base class moves the node first, then the target's children are re-sorted by MenuSeq
		// when a Menu was dropped.
		super.addDraggedNodeToTree(draggedElement, x, y);
				
		TreePath treePath = getTree().getPathForLocation(x, y);
		
		YFCElement treeNodeElement = (YFCElement)treePath.getLastPathComponent();

		if (draggedElement.getNodeName().equals("Menu"))
		{
	        sortMenuItemNodesByMenuSeq(treeNodeElement);
		}
	}
	
	
	  /**
	   * Returns false only when both nodes resolve to the same application name; for example a
	   * menu under Application A dropped under another node of A gives false, one dropped under B
	   * gives true.
	   */
	  private boolean isResourceDraggedAcrossApplication(YFCElement draggedTreeNodeElement,  YFCElement droppedTreeNodeElement)
		{
		    // resourceDraggedAcrossApp is initialized to true so that the function will return true if there are some invalid case 
		  //resourceDraggedAcrossApp resource is either menu or resource
		  		boolean resourceDraggedAcrossApp = true; 
		   	 
		  		
		   String draggedNodeAppName = getAppNameForSelectedNode(draggedTreeNodeElement);
		   String droppedNodeAppName = getAppNameForSelectedNode(droppedTreeNodeElement);
 
		   if (draggedNodeAppName.equals(droppedNodeAppName))
		    	resourceDraggedAcrossApp = false;
		   
		    return resourceDraggedAcrossApp;
		}
		
			  	
	    private String getMenuSeqForCreateNew(YFCElement eSelectedElement)
	    {
	    	// Starts at 0, so with no selection or no child elements the new item gets MenuSeq 0.
	    	long lMenuSeq = 0;
	    	
	    	if(eSelectedElement != null)
		    {	
	    		// Takes the last child in document order, so the result is one above the highest
	    		// MenuSeq only while children are sorted by MenuSeq.
	    		YFCElement eLastChild = eSelectedElement.getLastChildElement();
	    		if(eLastChild != null)
	    		{
	    			lMenuSeq = eLastChild.getLongAttribute("MenuSeq");
		    		lMenuSeq = lMenuSeq + 1;
	    		}
		    }
			return Long.toString(lMenuSeq);
	    }
	    
	    /**
	     * Returns the MenuIdentifier whose MenuId equals the created element's MenuId; with
	     * several matches the last one wins, and with none the result is null.
	     */
	    private YFCElement getParentMenuGroupElem(YFCElement eTreeModel, YFCElement eCreateElement)
	    {
	    	String sCreateMenuGroup = eCreateElement.getAttribute("MenuId");	    	
			boolean bMenuGroupExists = false;
			YFCElement eParentMenuGroupElem = null;
			
	    	YFCNodeList  menuGroupNodeList = eTreeModel.getElementsByTagName("MenuIdentifier");
	    
		   	for (int j = 0; j < menuGroupNodeList.getLength(); j++) {
		   		YFCElement menuGroupNode = (YFCElement) menuGroupNodeList.item(j);
		   		if(menuGroupNode.getAttribute("MenuId").equals(sCreateMenuGroup))
		   		{
		   			bMenuGroupExists = true;
		   			eParentMenuGroupElem = menuGroupNode;
		   		}
		   	}	
		   	return eParentMenuGroupElem;
	    }
	    
	    /**
	     * Finds the matching menu group first, then the Application under it with the same
	     * ApplicationName; the last match wins and null comes back when either is missing.
	     */
	    private YFCElement getParentMenuGroupAndApplicationElem(YFCElement eTreeModel, YFCElement eCreateElement)
	    {
	    	
	    	
	    	YFCElement eParentApplicationElem = null;
	    	YFCElement eParentMenuGroup = getParentMenuGroupElem(eTreeModel,eCreateElement);
	    	
	    	if(eParentMenuGroup != null)
			{
				//Menu group under which we are trying to add application exists.
				//Now we need to check whether the application exists under it
				String sCreateAppName = eCreateElement.getAttribute("ApplicationName");	    	
				boolean bApplicationNameExists = false;
				
				YFCNodeList  applicationNodeList = eParentMenuGroup.getElementsByTagName("Application");
			    
			   	for (int j = 0; j < applicationNodeList.getLength(); j++) {
			   		YFCElement applicationNode = (YFCElement) applicationNodeList.item(j);
			   		if(applicationNode.getAttribute("ApplicationName").equals(sCreateAppName))
			   		{
			   			bApplicationNameExists = true;
			   			eParentApplicationElem = applicationNode;
			   		}
			   	}
			}    	
	    	return eParentApplicationElem;
	    }
	    
		  	private String getAppNameForSelectedNode(YFCElement treeNodeElement)
		    {
		  		
		  		YFCElement childElement = treeNodeElement;
		  		YFCElement ParentElement = null;
		  		String treeNodeAppName = " ";
		  	    // An Application returns its own ApplicationName; others walk up. For a
		  	    // MenuIdentifier the walk reaches the AppMenuHierarchy root at once and the
		  	    // single-space value is returned, and the root itself returns it without looping.
		  	    if(!childElement.getTagName().equals("Application"))
				{
					// The loop ends once an ancestor named Application is reached, or once the
					// walk reaches AppMenuHierarchy; the starting value is a
					// single space, which counts as void, so the loop body runs at least once.
					while(YFCObject.isVoid(treeNodeAppName) && !YFCObject.equals(childElement.getNodeName(), "AppMenuHierarchy"))
					{
						ParentElement = childElement.getParentElement();
						
						if(ParentElement.getTagName().equals("Application"))
						{
							treeNodeAppName = ParentElement.getAttribute("ApplicationName", "");
							// The first Application ancestor decides the name, even when its
							// ApplicationName is void.
							break;
						}
						childElement = ParentElement ; 
					}
				}
				else
				{
					treeNodeAppName = childElement.getAttribute("ApplicationName");
				}
					
		      	return treeNodeAppName;
		    }	  	
		  	/**
		  	 * Walks up through parent nodes until a MenuIdentifier supplies a non-void MenuId; the
		  	 * continue re-tests the loop condition, which then ends the loop.
		  	 */
		  	private String getMenuIdForSelectedNode(YFCElement treeNodeElement)
		    {
		  		YFCElement childElement = treeNodeElement;
		  		YFCElement ParentElement = null;
		  		String treeNodeAppName = " ";
		  	    if(!childElement.getTagName().equals("MenuIdentifier"))
				{
					while(YFCObject.isVoid(treeNodeAppName))
					{
						ParentElement = (YFCElement)childElement.getParentNode();
						
						if(ParentElement.getTagName().equals("MenuIdentifier"))
						{
							treeNodeAppName = ParentElement.getAttribute("MenuId");
							continue;
						}
						childElement = ParentElement ; 
					}
				}
				else
				{
					// For a MenuIdentifier start node the value read is its MenuIdentifier
					// attribute rather than MenuId.
					treeNodeAppName = childElement.getAttribute("MenuIdentifier");
				}				
			return treeNodeAppName;
			}
			
		 	/**
		 	 * True when any Application found under the target has the dragged node's
		 	 * ApplicationName; every entry is checked, with no early exit.
		 	 */
		 	private boolean appExistsUnderMenuId(YFCElement draggedTreeNodeElement, YFCElement droppedTreeNodeElement)
		    {
			    	boolean appExistsUnderMenuId = false;
			    	YFCNodeList  applicationNodeList = droppedTreeNodeElement.getElementsByTagName("Application");
			    	
					for (int j = 0; j < applicationNodeList.getLength(); j++) {
						YFCElement applicationNode = (YFCElement) applicationNodeList.item(j);
						if(applicationNode.getAttribute("ApplicationName").equals(draggedTreeNodeElement.getAttribute("ApplicationName")))
						{
							appExistsUnderMenuId = true;
						}
					}
			    	return appExistsUnderMenuId;
		    }				
		 
			/**
			 * MenuMoveUp picks the previous sibling and MenuMoveDown the next one; any other
			 * action yields null.
			 */
			private YFCElement getMenuSwapElement(YFCElement selectedElem,String sAction)
			{
				YFCElement eSwapElem = null ; 
				
				if(sAction.equals("MenuMoveUp"))
				{
				eSwapElem = selectedElem.getPreviousSiblingElement();
				}
					
				else if(sAction.equals("MenuMoveDown"))
				{
					eSwapElem = selectedElem.getNextSiblingElement();
				}
					
				return eSwapElem;
			}
			
			/**
			 * Swaps MenuSeq with the neighbour in the requested direction. For example selected 20
			 * moving up past 10: SwapMenuKey is set to the neighbour's MenuKey, the action runs,
			 * the values become 10 and 20, and the re-sort puts the selected item first.
			 */
			private void performMoveUpOrDown(String sAction)
			{
				YFCElement selectedElement = getSelectedElement();
				
				YFCElement eSwapMenuElem = getMenuSwapElement(selectedElement,sAction);
				
				// No neighbour, for example moving the first child up, only shows a message and
				// changes nothing.
				if(eSwapMenuElem != null)
				{
						String sSwapMenuSeq = eSwapMenuElem.getAttribute("MenuSeq");
						String sSelectedMenuSeq = selectedElement.getAttribute("MenuSeq");
						
						// Equal sequences are refused, since swapping them would leave the order
						// unchanged.
						if( !YFCObject.equals(sSelectedMenuSeq, sSwapMenuSeq))
						{
							selectedElement.setAttribute("SwapMenuKey", eSwapMenuElem.getAttribute("MenuKey"));

							// The action runs before the local swap, so the element handed to it
							// still carries its old MenuSeq plus SwapMenuKey.
							performActionFromTemplate(sAction,selectedElement);								
							selectedElement.setAttribute("MenuSeq", sSwapMenuSeq);
							eSwapMenuElem.setAttribute("MenuSeq",sSelectedMenuSeq);
					
							sortMenuItemNodesByMenuSeq(getSelectedElement().getParentElement());
						}
						else
							getForm().getFrame().setMessage(getString("Cannot_perform_move_on_menu_items_with_same_menu_sequence"));
				}
				else
					getForm().getFrame().setMessage(getString("Cannot_move_since_this_is_the_only_node"));
			}
					
		
		    //Sort the child elements numerically by 'MenuSeq'
			 private YFCElement sortMenuItemNodesByMenuSeq(YFCElement oOutDocElem)
			    {
			    	String[] sSortStr = {"MenuSeq"};
			    	
			    	// A null element is returned as it is without sorting.
			    	if (oOutDocElem != null)
			    	{
			    		oOutDocElem.sortNumericChildren(sSortStr, true);			    		
			    	}		    	
			    	return oOutDocElem;
			    }
			 
			 private boolean isPlatformOrPortalConsole(YFCElement element)
			 {
				 String applicationName = "";				 
				 applicationName = getAppNameForSelectedNode(element);
				 
				 // True only when the resolved application name equals one of these two codes; a
				 // MenuIdentifier or the root resolves to a single space and therefore gives
				 // false.
				 if (YFCObject.equals(applicationName, "YFSSYS00001") || YFCObject.equals(applicationName, "YFSSYS00003"))
					 return true;
				 else
					 return false;
			 }
			

		public boolean isActionInputOverridden() {
		    return true;
		  }

}
