/*
 * Drives the add or edit related-task wizard through two pages, a task page and a permission page.
 * At finish, each page writes its fields into a shared related task element. In edit mode the
 * permission pairs are written onto that element's permission children. In add mode the element is
 * also stored in YRCRelatedTaskExtensionHandler and turned into a related task. Both paths end by
 * telling the current desktop page's behavior that the page changed.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ui.ExtnToolPanel;
import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.YRCBaseBehavior;
import com.pelmevel.yfc.rcp.YRCDesktopUI;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCRelatedTaskExtensionHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Wizard for adding or editing a related task. The task page comes first, then the permission
 * page. The selectedOp argument is the operation code, with TOOl_EDIT_RELATED_TASK meaning edit.
 */
public class AddRelatedTaskWizard extends RcpExtnWizard {

	 private AddRelatedTaskPage addRelatedTaskPage;
	  private AddRelatedTaskPermissionPage addRelatedTaskPermissionPage;
	 
	  /**
	   * Operation code from the tool panel; only TOOl_EDIT_RELATED_TASK selects the edit path in
	   * performFinish.
	   */
	  private int selectedOp;

	  public AddRelatedTaskWizard(YRCFormExtension formExt,
	      Widget wgtParent, int selectedOp, YRCFieldExtension fldExt) {
	    super(formExt, wgtParent, selectedOp, fldExt);
	    setWindowTitle(YRCPlatformUI.getString("Add_RelatedTask")); //$NON-NLS-1$//
	    this.selectedOp = selectedOp;
	   
	  }

	  public void addPages() {
		 // The task page receives the wizard itself, while the permission page receives only the
		 // operation code.
		 addRelatedTaskPage = new AddRelatedTaskPage(this, selectedOp);
		 addRelatedTaskPermissionPage = new AddRelatedTaskPermissionPage(selectedOp);
		
		//Add associated pages to wizard
		addPage(addRelatedTaskPage);
		addPage(addRelatedTaskPermissionPage);
	
	  }

	   
	   public AddRelatedTaskPermissionPage getPermissionPage(){
		   return addRelatedTaskPermissionPage;
	   }
	   

	   public boolean performFinish() {
		
		  // The permission page is populated first so that the pair list already holds the current
		  // entry before it is read on the next line.
		  addRelatedTaskPermissionPage.populateField(null);
		  ArrayList permissionParams = addRelatedTaskPermissionPage.getAddRelatedTaskPermissionPanel().getPermissionParamList();
		  
		  addRelatedTaskPage.populateField(null);
		
		  if(ExtnToolPanel.TOOl_EDIT_RELATED_TASK == selectedOp){
			  
			  //Invokes edit behavior
			  Element relatedTaskElement = addRelatedTaskPage.getRelatedTaskPagePanel().getRelatedTaskElement();
			  
			  // When the pair list is void, edit mode leaves any existing permission elements
			  // untouched.
			  if(!YRCPlatformUI.isVoid(permissionParams)){
				  Iterator paramsIter = permissionParams.iterator();
				  
				  //If permissions not already configured on the related task
				  if( YRCPlatformUI.isVoid(relatedTaskElement.getElementsByTagName("permission")) 
						  || relatedTaskElement.getElementsByTagName("permission").getLength() <= 0){
				  
	        		  // Each pass consumes two entries, so the list must hold whole pairs.
	        		  while (paramsIter.hasNext()){
	        			  Element permElem = YRCXmlUtils.createChild(relatedTaskElement, "permission"); //$NON-NLS-1$//
						  permElem.setAttribute("applicationId", (String) paramsIter.next());// application id
						  permElem.setAttribute("permissionId", (String) paramsIter.next());// Permission
					
					  }
				  }
				  else{
					  // Existing permission elements are overwritten in document order, and new
					  // ones are appended once they run out. For example, with one existing
					  // element and two pairs, the first element gets pair one and a new element
					  // gets pair two. Existing elements beyond the number of pairs keep their old
					  // values.
					  int count = 0;
					  while(paramsIter.hasNext()){
						  
						  if(count < relatedTaskElement.getElementsByTagName("permission").getLength()){
							  NodeList permissionNodeList = relatedTaskElement.getElementsByTagName("permission");
		        			  Element permElem =  (Element) permissionNodeList.item(count);
							  permElem.setAttribute("applicationId", (String) paramsIter.next());// application id
							  permElem.setAttribute("permissionId", (String) paramsIter.next());// Permission
						  }
						  else{
		        			Element permElem = YRCXmlUtils.createChild(relatedTaskElement, "permission"); //$NON-NLS-1$//
							permElem.setAttribute("applicationId", (String) paramsIter.next());// application id
							permElem.setAttribute("permissionId", (String) paramsIter.next());// Permission
						  }
						  // Move on to the next existing permission element for the next pair.
						  count++;
					  } 
				  }
			  }
		  }
		  
		  //Add operation
		  else{
			  //Invokes add behavior
			  Element relatedTaskElement = addRelatedTaskPage.getRelatedTaskPagePanel().getRelatedTaskElement();
			  // Stored as the string "true" or "false" from the checkbox; only the add path writes
			  // this attribute here.
			  relatedTaskElement.setAttribute("filterRequired", String.valueOf(addRelatedTaskPermissionPage.getAddRelatedTaskPermissionPanel().chkFilterReq.getSelection()));
			  
			  Iterator paramsIter = permissionParams.iterator();
			  
			  while(paramsIter.hasNext()){
					Element permElem = YRCXmlUtils.createChild(relatedTaskElement, "permission"); //$NON-NLS-1$//
					permElem.setAttribute("applicationId", (String) paramsIter.next());// application id
					permElem.setAttribute("permissionId", (String) paramsIter.next());// Permission
			  }
			  // Reuses the handler's list when it has one, otherwise starts a new list. The
			  // element is then appended and the list is stored back before createRelatedTask
			  // runs.
			  ArrayList relatedTaskList = null;
			  if (YRCRelatedTaskExtensionHandler.getRelatedTasksList() == null)
				  relatedTaskList = new ArrayList();
			  else
				  relatedTaskList = YRCRelatedTaskExtensionHandler.getRelatedTasksList();
				
			  // add resource task to list
			  relatedTaskList.add(relatedTaskElement);
			
			  // save resource tasks list in handler
			  YRCRelatedTaskExtensionHandler.setRelatedTaskList(relatedTaskList);
			
			  //populate properties for this resource task
			  YRCRelatedTaskExtensionHandler.createRelatedTask(relatedTaskElement, true);
		  }
		  
	      // Runs for both add and edit; the behavior is looked up on the current page under the
	      // "YRCBehavior" data key.
	      YRCBaseBehavior behavior = (YRCBaseBehavior)YRCDesktopUI.getCurrentPage().getData(
	              "YRCBehavior");
	      behavior.pageChanged();
	    return true;
	  }

	

	  public void updatePageStatuses(ExtnWizardHelper fWizHelper) {
		
	  }	
	}
