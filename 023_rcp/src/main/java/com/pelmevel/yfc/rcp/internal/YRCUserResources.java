package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * This Class has the handles to all the screen resources the logged in user has permission to view.
 * <p>
 * This class loads the list of Resources for which current user has Permission. It is also possible to add static Resources
 * </p>
 * <p>
 * It is used to check whether the current user has permission for a resource or for a specific action.
 * </p>
 * 
 *
 */
public class YRCUserResources {

    /**
     * @see YRCUserResources#getInstance()
     */
    private static YRCUserResources _instance = new YRCUserResources();

    /**
     * Map for storing the Resource information against key as Resource Id or Resource Key
     */
    private Map oResourceList = new HashMap();

    /**
     * Returns Singleton instance of UserResources
     * 
     * @return
     */
    public static YRCUserResources getInstance() {
        return _instance;
    }

    /**
     * Loads user resources from elemResources
     * 
     * @param elemResources
     */
    public void loadResources(Element elemResources) {
        // Only Resource elements are stored, and other element names are skipped with everything
        // beneath them. Each is put under its ResourceId and, when different, also under its
        // ResourceKey, both pointing at the same object. A later entry with the same key replaces
        // an earlier one.
        if (!YRCPlatformUI.isVoid(elemResources)) {
            for (Iterator itrFst = YRCXmlUtils.getChildren(elemResources); itrFst.hasNext();) {
                Element elemResource = (Element) itrFst.next();
                YRCResource oRes = new YRCResource(elemResource);
                // only 'Resource' elements are registered; their 'SubResource' children are loaded recursively
                if ("Resource".equals(elemResource.getNodeName())) {
                    oResourceList.put(elemResource.getAttribute("ResourceId"), oRes);
                    if (!YRCPlatformUI.equals(elemResource.getAttribute("ResourceId"), elemResource
                            .getAttribute("ResourceKey")))
                        oResourceList.put(elemResource.getAttribute("ResourceKey"), oRes);
                    loadResources(YRCXmlUtils.getChildElement(elemResource, "SubResource"));
                }
            }
        }
    }

    public void addResourceAndAction(String resourceId, String actionId) {
        // Replaces any entry already held under resourceId.
        oResourceList.put(resourceId, getStaticResource(resourceId, actionId));
    }

    /**
     * Builds a permission-controlled resource with one active permission. Its id and key are both
     * resourceId, and the action id is stored as its Url.
     */
    public YRCResource getStaticResource(String resourceId, String actionId) {
        Element elemResource = YRCXmlUtils.createDocument("Resource").getDocumentElement();
        elemResource.setAttribute("IsPermissionControlled", "Y");
        elemResource.setAttribute("ResourceId", resourceId);
        elemResource.setAttribute("ResourceKey", resourceId);
        elemResource.setAttribute("Url", actionId);
        Element elemResPermssnList = YRCXmlUtils.createChild(elemResource, "ResourcePermissionList");
        Element elemResPermssn = YRCXmlUtils.createChild(elemResPermssnList, "ResourcePermission");
        elemResPermssn.setAttribute("ActivateFlag", "Y");

        return new YRCResource(elemResource);
    }

    /**
     * Validates Whether user has permission for the action specified by the Action Id
     * 
     * @param sActionId
     * @return
     */
    public boolean hasPermissionForAction(String sActionId) {
        YRCResource oRes = null;
        // sActionId must not be null. The first active resource whose Url matches decides the
        // answer. The map has no order, so when several resources share a Url the result can
        // depend on iteration order.
        for (Iterator itr = oResourceList.keySet().iterator(); itr.hasNext();) {
            String resourceID = (String) itr.next();
            oRes = (YRCResource) oResourceList.get(resourceID);
            if (!YRCPlatformUI.isVoid(oRes) && oRes.isActive() && sActionId.equals(oRes.getUrl())) {
                if (oRes.isPermissionControlled()) {
                    if (oRes.isPermissionGiven()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Validates whether user has permission for the resource specified by the Resource Id
     * 
     * @param sResourceId
     * @return
     */
    public boolean hasPermission(String sResourceId) {
        // Unknown or inactive ids give false; a resource that is not permission controlled is
        // allowed.
        YRCResource oRes = null;
        if (!YRCPlatformUI.isVoid(oResourceList)) {
            oRes = (YRCResource) oResourceList.get(sResourceId);
        }

        if (!YRCPlatformUI.isVoid(oRes) && oRes.isActive()) {
            return oRes.isPermissionControlled() ? oRes.isPermissionGiven() : true;
        } else {
            return false;
        }
    }

    /**
     * Gets the action ID (URL) for the resource Id. Returns an empty string when no such resource.
     * 
     * @return String Action ID
     * @param sResourceId
     *            String Resource Id
     */
    public String getActionId(String sResourceId) {
        YRCResource oRes = (YRCResource) oResourceList.get(sResourceId);
        return !YRCPlatformUI.isVoid(oRes) ? oRes.getUrl() : "";
    }

}
