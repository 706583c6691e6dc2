/*
 * Holds the supervisor's state in static fields: a resource map, a user id and a document element.
 * Resource elements are loaded into the map, and permission checks read it by resource id or by
 * action URL. Log-off clears the map and user id and sends a supervisorLogout API call.
 * handleSupervisorTransaction combines login, the permission check and firing the permitted
 * action.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCApiCallbackhandler;
import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

public class YRCSupervisorTransactionHandler {
	/**
	 * Null until resources are loaded and again after quashSupervisor; both permission checks
	 * treat a void map as no permission.
	 */
	static Map oSupervisorResources = null;
	static String userId;	

	private static Element supervisorDocument = null;

	private static YRCSupervisorTransactionHandler _instance = new YRCSupervisorTransactionHandler();
		
	public static YRCSupervisorTransactionHandler getInstance()
	{
		return _instance;
	}	
		
	/**
	 * The map is created only when absent, so successive calls add to it. Each Resource is stored
	 * under its ResourceId and, when different, also under its ResourceKey. For example, id R1
	 * with key K1 gives two entries, R1 and K1, pointing to one object.
	 */
	public void loadResourcesForSupervisor(Element elemResources) {		

		if (YRCPlatformUI.isVoid(oSupervisorResources))		
			oSupervisorResources = new HashMap();
			// Despite the indentation, only the map creation depends on the check above; this test
			// runs on every call and stops the recursion when a SubResource is absent.
			if(!YRCPlatformUI.isVoid(elemResources))
			{
				for (Iterator itrFst = YRCXmlUtils.getChildren(elemResources); itrFst.hasNext();){
				Element elemResource = (Element) itrFst.next();
					if ("Resource".equals(elemResource.getNodeName())){ //$NON-NLS-1$
						YRCResource oRes = new YRCResource(elemResource);

						oSupervisorResources.put(elemResource
							.getAttribute("ResourceId"), oRes);
						
						if (!YRCPlatformUI.equals(elemResource
								.getAttribute("ResourceId"),
								elemResource.getAttribute("ResourceKey"))){							
							oSupervisorResources.put(elemResource
								.getAttribute("ResourceKey"), oRes);
						}
					// Each resource's SubResource child is loaded recursively into the same flat
					// map.
					loadResourcesForSupervisor(YRCXmlUtils.getChildElement(
						elemResource, "SubResource"));
					}				
				}		
			}
	}

	public static boolean hasPermissionForAction(String sActionId) {
	    YRCResource oRes = null;
	    // Returns false when no resources are loaded; when several resources
	    // share the url, map order decides which is checked.
	    if (YRCPlatformUI.isVoid(oSupervisorResources))
	        return false;
	    // A resource stored under both id and key is visited twice, holding the same object each
	    // time; the first active resource whose URL equals sActionId decides the result.
	    for (Iterator itr = oSupervisorResources.keySet().iterator() ; itr.hasNext();) {
	        String resourceID = (String) itr.next();
	        oRes = (YRCResource) oSupervisorResources.get(resourceID);
	        if (!YRCPlatformUI.isVoid(oRes) && oRes.isActive() && sActionId.equals(oRes.getUrl())) {
	            if (oRes.isPermissionControlled()) {
	                if (oRes.isPermissionGiven())
	                    return true;
	                else
	                    return false;
	            } else
	                return true;
	        } 
	    }
	    
	    return false;
	}

	/**
	 *
	 * @param sResourceId
	 * @return boolean
	 */
	public static boolean hasPermission(String sResourceId) {
		YRCResource oRes = null;
		if (!YRCPlatformUI.isVoid(oSupervisorResources))
			oRes = (YRCResource) oSupervisorResources.get(sResourceId);

		// An unknown or inactive resource, or no map, yields false. An active resource without
		// permission control is allowed outright, and a controlled one only when permission is
		// given.
		if (!(YRCPlatformUI.isVoid(oRes)) && (true == oRes.isActive())) {
			if (true == oRes.isPermissionControlled()) {
				if (oRes.isPermissionGiven()) // If Permission given
					return true;
				else
					// Permission not given
					return false;
			} else
				return true; // If permission not controlled
		} else
			return false;
	}

	/**
	 * Clears client-side state only; unlike logoffSupervisor it makes no API call, and it leaves
	 * supervisorDocument as is.
	 */
	static void quashSupervisor() {
		oSupervisorResources=null;
		setUserId(null);		
	}

	public static void openSupervisorShell(final Composite pnlRoot, final String permissionID,
			final String titleKey, final String iconTheme, final int width, final int height) {

		final YRCSupervisor supervisor = new YRCSupervisor(pnlRoot, permissionID,
				titleKey, iconTheme, width, height);
				// Runs synchronously: login, dialog and log-off all happen before this returns.
				supervisor.handleAction();
	}

	public static void  logoffSupervisor() {
		// Local state is cleared before the API call, so it is gone even if the call fails; the
		// call shows no error and its empty handler ignores the result.
		quashSupervisor();		
		YRCApiContext ctx = new YRCApiContext();		
		ctx.setApiName("supervisorLogout");		 //$NON-NLS-1$
		ctx.setInputXml(YRCXmlUtils.createFromString("<Dummy/>"));//$NON-NLS-1$
		ctx.setShowError(false);		
		YRCPlatformUI.callApi(ctx,new IYRCApiCallbackhandler(){		
			public void handleApiCompletion(YRCApiContext ctx){}	
		});		
	}

	/**
	 *
	 * @param permissionID
	 * @param actionID
	 */
	public static boolean handleSupervisorTransaction(String permissionID,
			String actionID) {
		
			// The fired action is the explicit actionID when given, otherwise the URL of the
			// permission's resource. With neither, true is still returned and nothing is fired. A
			// true result leaves the supervisor logged in, while a failed login or a missing
			// permission logs off here.
			boolean bHandleSupervisorTransaction = false;
			
			if (YRCAuthenticator.login(true)) {
				if (YRCSupervisorTransactionHandler.hasPermission(permissionID)) {
					if (!YRCPlatformUI.isVoid(actionID)) {
						bHandleSupervisorTransaction  = true;
						YRCPlatformUI.fireAction(actionID);
					} else if (!YRCPlatformUI.isVoid(getActionId(permissionID))) {
						bHandleSupervisorTransaction  = true;
						YRCPlatformUI.fireAction(getActionId(permissionID));
					} else if( (YRCPlatformUI.isVoid(actionID)))
						bHandleSupervisorTransaction = true;
				} else {
					bHandleSupervisorTransaction = false;
					displayError();
				}
			}		
		
			if(!bHandleSupervisorTransaction)
				logoffSupervisor();
			return bHandleSupervisorTransaction;
	}

	/**
	 *
	 * @param sResourceId
	 * @return String
	 */
	public static String getActionId(String sResourceId) {
		// Reads the same map as hasPermission and returns the resource's URL, or an empty string
		// for an unknown id.
		YRCResource oRes = (YRCResource) oSupervisorResources
				.get(sResourceId);
		return (!YRCPlatformUI.isVoid(oRes)) ? oRes.getUrl() : ""; //$NON-NLS-1$
	}

	public static void displayError() {
			YRCPlatformUI.showInformation(
					"Information","Supervisor_does_not_have_permission"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		YRCSupervisorTransactionHandler.userId = userId;
	}
	
	/**
	 * Login status depends only on userId, which quashSupervisor resets to null.
	 */
	public static boolean isSupervisorLoggedIn() {
		return !YRCPlatformUI.isVoid(getUserId());
	}
	
	public static void setSupervisorDocument(Element supervisorDocument) {
		YRCSupervisorTransactionHandler.supervisorDocument = supervisorDocument;
	}

	public static Element getSupervisorDocument() {
		return supervisorDocument;
	}

}
