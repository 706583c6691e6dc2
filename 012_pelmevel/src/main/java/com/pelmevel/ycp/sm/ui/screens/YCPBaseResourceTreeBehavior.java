/*
 * Builds and lazily expands a Swing tree of resources held as YFC XML elements. getData first asks
 * the backend for application codes to record the console application code. It then fetches the
 * top-level APPLICATION resources, regroups them under one element per resource type, and gives
 * the result to the tree model. Each non-leaf resource gets an ApiCallRequired placeholder child.
 * When the tree is about to expand such a node, its children are fetched by ParentResourceId,
 * regrouped the same way and attached, and the placeholder is removed so later expansions make no
 * further call.
 */
package com.pelmevel.ycp.sm.ui.screens;

import com.pelmevel.ycp.sm.ui.screens.util.YCPResourceTypeRepository;
import com.pelmevel.ycp.sm.ui.screens.util.YCPResourceTypeStruct;
import com.pelmevel.ycp.ui.screens.YCPTreeBehavior;
import com.pelmevel.ycp.ui.screens.util.YCPUISystem;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.tree.ExpandVetoException;

public abstract class YCPBaseResourceTreeBehavior extends YCPTreeBehavior {
    /**
     * Name of the placeholder child that marks a resource whose children have not been fetched
     * yet; isApiCallRequired tests for it, and removing it ends lazy loading for that node.
     */
    static final public String API_CALL_REQUIRED = "ApiCallRequired";
    /**
     * Set by loadApplicationCodes from elements flagged IsConsoleApplication; stays null when none
     * is flagged.
     */
    protected String consoleApplicationCode;
    
    /**
     * Plural description used as a group label; when the repository has no entry, the raw resource
     * type string is returned, so an unknown type labels its group with its own code.
     */
    public String getResourceTypeDisplayDesc(String resourceType) {
      YCPResourceTypeStruct anObj = (YCPResourceTypeStruct) YCPResourceTypeRepository.getResourceMap().get(resourceType);
      if (anObj != null)
          return anObj.getResourceTypePluralDesc();
      else	
        return resourceType;
      }
    
    /**
     * Singular description that transformDocumentForGrouping uses as the group element's name; it
     * falls back to the raw type the same way.
     */
    public String getResourceTypeDesc(String resourceType) {
        YCPResourceTypeStruct anObj = (YCPResourceTypeStruct) YCPResourceTypeRepository.getResourceMap().get(resourceType);
        if (anObj != null)
            return anObj.getResourceTypeDesc();
        else   
          return resourceType;
        }
    
    @Override
    public void getData(YFCDocument inDoc) {
        // Application codes are loaded before the tree is built; inDoc is not read here.
        loadApplicationCodes();
        this.setTreeModelDocument(populateResourceTree());
    }
    
    /**
     * Hook that populateResourceTree calls on the top-level query document before posting it; it
     * does nothing here, so subclasses override it to add query attributes.
     */
    public void setAddlResourceTreeInputAttrib(YFCDocument inDoc) {
    }
    
    protected void loadApplicationCodes() {
        YFCDocument inputDoc = YFCDocument.createDocument("ApplicationCode");
        YFCDocument outDoc =  getForm().getFrame().post("com.pelmevel.ycp.sm.ui.backend.YCPResourceAPI", "getApplicationCodes", inputDoc);
        Iterator i=outDoc.getDocumentElement().getChildren();
        while (i.hasNext()) {
            YFCElement elem = (YFCElement) i.next();
            // Every child is checked, so if several are flagged, the last one's code is kept.
            if (elem.getBooleanAttribute("IsConsoleApplication")) {
                consoleApplicationCode = elem.getAttribute("ApplicationCode");
                YCPUISystem.trace("Found console application code of: " + consoleApplicationCode);
            }
        }
    }
    
    
    /**
     * Posts the APPLICATION query, groups the result by type, and returns a new document whose
     * root is a deep copy of the list's first child element after grouping.
     */
    public YFCDocument  populateResourceTree() throws YFCException {
        YFCDocument rootDoc = YFCDocument.createDocument();
        YFCDocument qrydoc;
        YFCDocument resourceListDoc;
        YFCElement resourceListElem;

        qrydoc = YFCDocument.createDocument("Resources");
        qrydoc.getDocumentElement().setAttribute("ResourceType", "APPLICATION");
        // Integer.MAX_VALUE is sent as MaximumRecords so that the request sets no practical record
        // limit.
        qrydoc.getDocumentElement().setAttribute("MaximumRecords",(long) Integer.MAX_VALUE );
        
        // Runs before the post, so attributes a subclass adds reach the backend query.
        setAddlResourceTreeInputAttrib(qrydoc);
        resourceListDoc = getResourceList(qrydoc);
        resourceListElem = resourceListDoc.getDocumentElement();
        transformDocumentForGrouping(resourceListElem);
        // importNode with deep = true copies the element and its subtree into rootDoc, because a
        // node owned by resourceListDoc belongs to a different document.
        rootDoc.appendChild(rootDoc.importNode(resourceListElem.getFirstChildElement(), true));
        
        return rootDoc;
    }
    
     /**
      * Groups a fetched child list by type, then imports each of the list's children under the
      * expanded node, so an expanded resource shows one folder per child type.
      */
     public void addResourceListToParent (YFCElement elem, YFCElement resourceListElm){
            transformDocumentForGrouping(resourceListElm);
            Iterator iter = resourceListElm.getChildren();
            while (iter.hasNext()){
                YFCElement grpElm = (YFCElement)iter.next();
                elem.importNode(grpElm);
            }
            
        }
    
    public YFCDocument getResourceList(YFCDocument document) throws YFCException{
        YFCDocument outDoc;
        outDoc =  getForm().getFrame().post("com.pelmevel.ycp.sm.ui.backend.YCPResourceAPI", "getResourceList", document);
        return outDoc;
    }
        /**
         * Rewrites a resource list in place by moving each Resource child under a group child
         * named after its type description. The group is created on first use and records the type
         * code, a localized display name and the highest ResourceSeq among its members. Example:
         * two resources of type A with sequences 3 and 7 end up in one group with ResourceSeq 7.
         * Children that are not Resource elements are skipped.
         */
        public void transformDocumentForGrouping(YFCElement resourceListElm){
          YFCElement resourceElm = null;
          YFCElement grpElement=null;
          String resourceType= " ";
          String resourceTypeDesc = " ";
          String resourceTypeDisplayDesc = " ";
          Iterator iter = resourceListElm.getChildren();
          while (iter.hasNext()){
              resourceElm = (YFCElement)iter.next();
              if (YFCObject.equals(resourceElm.getNodeName(),"Resource")){
                resourceType = resourceElm.getAttribute("ResourceType");
                resourceTypeDesc = getResourceTypeDesc(resourceType);
                resourceTypeDisplayDesc = getResourceTypeDisplayDesc(resourceType);
                // Only non-leaf types get the placeholder, so only they can trigger a fetch on
                // expansion; its Name supplies a localized waiting label until the children
                // arrive.
                if(!YCPResourceTypeRepository.isLeafResourceType(resourceType))
                	resourceElm.createChild(API_CALL_REQUIRED).setAttribute("Name", getString("Please_Wait..."));
                // A description that starts with a digit gets a prefix because an XML element name
                // cannot begin with a digit; for example, 2Tier becomes the group name
                // ResourceType_2Tier.
                char firstCharOfResourceTypeDesc = resourceTypeDesc.charAt(0);
                if(Character.isDigit(firstCharOfResourceTypeDesc)){
                  resourceTypeDesc = "ResourceType_" + resourceTypeDesc;
                }
                // An existing child with this name is reused, so resources that share a
                // description land in the same group.
                grpElement = resourceListElm.getChildElement(resourceTypeDesc, true);
                // A new group has no ResourceType yet, so its labels are set once, from the first
                // resource grouped into it.
                if(!grpElement.hasAttribute("ResourceType")){//first time
                grpElement.setAttribute("ResourceType", resourceType);
                grpElement.setAttribute("Name", getString(resourceTypeDisplayDesc));
                }
                // A missing ResourceSeq counts as 0 on both sides, so the group keeps the largest
                // sequence of its members.
                if (grpElement.getIntAttribute("ResourceSeq",0)  < resourceElm.getIntAttribute("ResourceSeq",0))
                    grpElement.setIntAttribute("ResourceSeq", resourceElm.getIntAttribute("ResourceSeq"));
                grpElement.appendChild(resourceElm);
              }
          }
        }
        
      /**
       * Child query: all resources whose ParentResourceId equals the expanded node's ResourceId,
       * with no practical record limit.
       */
      public YFCDocument getListResourceInputDoc(YFCElement element){
            YFCDocument doc = YFCDocument.createDocument("Resource");
            YFCElement ele = doc.getDocumentElement();
            ele.setAttribute("ParentResourceId",element.getAttribute("ResourceId"));
            ele.setAttribute("MaximumRecords",(long) Integer.MAX_VALUE );
            return doc;
        }
        
        
        
       @Override
       public void treeWillExpandPerformed(TreeExpansionEvent ev)throws ExpandVetoException {
            // The path components of this tree are the YFC elements of the model document.
            YFCElement elem=(YFCElement)ev.getPath().getLastPathComponent();
            if (elem != null){
                processTreeExpansionPerformedForResources(elem);
            }
        }
       /**
        * A backend call is made only for Resource nodes that still carry the placeholder; group
        * nodes and already loaded resources expand without a fetch. The placeholder is removed
        * after the children are attached, so the next expansion finds none.
        */
       public void processTreeExpansionPerformedForResources(YFCElement element){
           String nodeName = element.getNodeName();
           if (nodeName.equals("Resource"))	{
               if(isApiCallRequired(element)){
               YFCDocument inDoc = getListResourceInputDoc(element);
               YFCDocument outDoc = getResourceList(inDoc);
               addResourceListToParent(element, outDoc.getDocumentElement());
               element.removeChild(element.getChildElement(API_CALL_REQUIRED));
               }
           }
       }
       
       public boolean isApiCallRequired(YFCElement elem){
           YFCElement apielem = elem.getChildElement(API_CALL_REQUIRED);
           return apielem != null;
       }
}
