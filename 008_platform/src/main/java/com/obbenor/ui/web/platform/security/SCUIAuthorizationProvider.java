/*
 * Resolves a user's permissions on UI resources for the current application and caches them in the
 * local session. On the first lookup in a session, getCachedPermission picks a login id and an
 * application id. loadPermissions then calls the getResourcesForUser API under a system-user
 * environment with an output template, and loadPermissionFromElement walks the returned resource
 * tree into a map keyed by resource id and resource key. Later lookups read that map from the
 * RESOURCE_PERMISSION_MAP session attribute until a user change clears it, and hasPermission
 * treats any of read, execute or write as access.
 */
package com.obbenor.ui.web.platform.security;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIAuthorizationProvider;
import com.obbenor.ui.web.framework.extensions.ISCUIResourcePermission;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpSessionEvent;

import org.w3c.dom.Element;

public class SCUIAuthorizationProvider implements
		ISCUIAuthorizationProvider {

	private static YFCLogCategory logger = YFCLogCategory
			.instance(SCUIAuthorizationProvider.class);

	/**
	 * Builds the API input: a getResourcesForUser root carrying the application id as ResourceId
	 * and the login id as Loginid.
	 */
	private YFCDocument prepareInputDoc(String applicationId, String loginId) {

		YFCDocument inputDoc = YFCDocument.createDocument("getResourcesForUser");
		inputDoc.getDocumentElement().setAttribute("ResourceId", applicationId);
		inputDoc.getDocumentElement().setAttribute("Loginid", loginId);
		return inputDoc;
	}

	/**
	 * Setting the map to null makes the next getCachedPermission call reload permissions from the
	 * API for whoever is then logged in.
	 */
	private void clearCachedPermissions(SCUIContext uiContext) {
		SCUILocalSession localSession = uiContext.getLocalSession();
		localSession.setAttribute("RESOURCE_PERMISSION_MAP", null);
	}

	private ISCUIResourcePermission getCachedPermission(SCUIContext uiContext,
			String resourceId) {
		SCUILocalSession localSession = uiContext.getLocalSession();

		// Once a map exists in the session, a resource id it lacks yields null with no reload;
		// only a missing map triggers loading.
		HashMap resourcePermissionMap = (HashMap) localSession.getAttribute("RESOURCE_PERMISSION_MAP");
		if (resourcePermissionMap != null) {
			ISCUIResourcePermission resourcePermission = (ISCUIResourcePermission)resourcePermissionMap.get(resourceId);
			return resourcePermission;
		}

		// The login id is preferred, and the username is the fallback when the security context
		// has no login id.
		String loginId = uiContext.getSecurityContext().getLoginId();
		if (loginId == null) {
			loginId = uiContext.getSecurityContext().getUsername();
		}
		
		String applicationId = getApplicationId(uiContext);

		// The map is stored even when empty, so a user with no resources causes one API call per
		// session rather than one per lookup.
		resourcePermissionMap = loadPermissions(applicationId, loginId);
		localSession.setAttribute("RESOURCE_PERMISSION_MAP", resourcePermissionMap);
		return (ISCUIResourcePermission) resourcePermissionMap.get(resourceId);

	}

	/**
	 * The application id comes from the first non-void source in this order: the ApplicationName
	 * request parameter, then the HTTP session, then the servlet context.
	 */
	private String getApplicationId(SCUIContext uiContext) {
		String applicationId = uiContext.getRequest().getParameter("ApplicationName");
		if (!SCUIUtils.isVoid(applicationId)) {
			return applicationId;
		}
		applicationId = SCUIUtils.getApplicationId(uiContext.getSession());
		if (!SCUIUtils.isVoid(applicationId)) {
			return applicationId;
		}
		
		return SCUIUtils.getApplicationId(uiContext.getServletContext());
	}

	public ISCUIResourcePermission getPermission(SCUIContext uiContext,
			String resourceId) {
		ISCUIResourcePermission resourcePermission = getCachedPermission(
				uiContext, resourceId);
		return resourcePermission;
	}

	public boolean hasPermission(SCUIContext uiContext, String resourceId) {
		ISCUIResourcePermission resourcePermission = getPermission(uiContext,
				resourceId);
		// A null permission means the resource was not in the loaded map, and it is treated as no
		// access.
		if (resourcePermission != null) {
			if (resourcePermission.canRead() || resourcePermission.canExecute()
					|| resourcePermission.canWrite()) {
				return true;
			}

		}
		return false;
	}

	public void init() {

	}

	/**
	 * Recursively adds a resource and its descendants to the map. A resource gets its own entry
	 * only when its ApplicationName equals the application id, but its SubResource/Resource
	 * children are walked regardless, so a matching child under a non-matching parent is still
	 * added.
	 */
	private void loadPermissionFromElement (Element elemResource, HashMap resourcePermissionMap, String applicationId) {
		if (elemResource != null) {

			String applicationName = elemResource.getAttribute("ApplicationName");
			if (applicationId.equals(applicationName)) {
				SCUIResourcePermission resourcePermission = new SCUIResourcePermission(
						elemResource);
				String resourceId = elemResource.getAttribute("ResourceId");
				resourcePermissionMap.put(resourceId, resourcePermission);
				// The permission is also stored under ResourceKey when that differs from
				// ResourceId, so either id finds the same permission object.
				String resourceKey = elemResource.getAttribute("ResourceKey");
				if (resourceKey != null && !resourceKey.equals(resourceId)) {
					resourcePermissionMap.put(resourceKey, resourcePermission);
				}
			}
			ArrayList subResChildEles = SCXmlUtils.getChildren(elemResource, "SubResource");
			for (Iterator subResIt = subResChildEles.iterator(); subResIt.hasNext();) {
				Element subResourceEle = (Element)subResIt.next();

				ArrayList resourceElements = SCXmlUtils.getChildren(subResourceEle, "Resource");
				for (Iterator resIt = resourceElements.iterator(); resIt.hasNext();) {
					Element resourceElement = (Element)resIt.next();
					loadPermissionFromElement(resourceElement, resourcePermissionMap, applicationId);
				}
			}
		}
	}

	public HashMap loadPermissions(String applicationId, String loginId) {

		if (logger.isTimerEnabled()) {
			logger.beginTimer("SCUIAuthorizationProvider: loadPermissions");
		}
			
		HashMap resourcePermissionMap = new HashMap();
		YFCDocument inputDoc = prepareInputDoc(applicationId, loginId);

		// Assume 'System' user.
		YFCDocument outputDoc = prepareOutputDocTemplate();
		// Opens an API environment as the system user rather than as the user whose permissions
		// are requested. The finally block logs it out even when the call or the parsing throws.
		Object env = APIManager.getInstance().login("system", "system", true);
		try {
			YFCElement apiElem = YFCDocument.createDocument("API")
					.getDocumentElement();
			apiElem.setAttribute("ResourceId", applicationId);
			apiElem.setAttribute("Name", "getResourcesForUser");
			// The output document built by prepareOutputDocTemplate is passed as the template for
			// the response shape.
			YFCElement yelement = APIManager.getInstance().invokeAPI(env, apiElem,
					inputDoc.getDocumentElement(), outputDoc.getDocumentElement());

			// The returned element is serialized and reparsed into a W3C DOM element so the
			// recursive walk can use the XML utility's child lookup.
			Element element = SCXmlUtils.createFromString(yelement.toString())
					.getDocumentElement();

			loadPermissionFromElement(element, resourcePermissionMap, applicationId);

		} finally {
			APIManager.getInstance().logout(env,null);
			if (logger.isTimerEnabled()) {
				logger.endTimer("SCUIAuthorizationProvider: loadPermissions");
			}
		}

		return resourcePermissionMap;
	}

	/**
	 * The template shape is a Resource root with one SubResource level holding a Resource. A
	 * ResourcePermissionList with ActivateFlag and ReadOnlyFlag sits both on the root and under
	 * SubResource, and each listed attribute is given an empty value.
	 */
	private YFCDocument prepareOutputDocTemplate() {
		YFCDocument outputDoc = YFCDocument.createDocument("Resource");
		addResourceAttributes(outputDoc.getDocumentElement());
		YFCElement subresourceele = outputDoc.createElement("SubResource");
		outputDoc.getDocumentElement().appendChild(subresourceele);
		YFCElement subresource = outputDoc.createElement("Resource");
		subresourceele.appendChild(subresource);
		addResourceAttributes(subresource);

		subresourceele.appendChild(createSubResourceListElement(outputDoc));
		outputDoc.getDocumentElement().appendChild(
				createSubResourceListElement(outputDoc));
		return outputDoc;
	}

	private void addResourceAttributes(YFCElement resourceElement) {
		resourceElement.setAttribute("IsPermissionControlled", "");
		resourceElement.setAttribute("ResourceId", "");
		resourceElement.setAttribute("ResourceKey", "");
		resourceElement.setAttribute("ApplicationCode", "");
		resourceElement.setAttribute("ApplicationName", "");
		resourceElement.setAttribute("Active", "");
	}

	private YFCElement createSubResourceListElement(YFCDocument doc) {
		YFCElement subresourceperlist = doc.createElement("ResourcePermissionList");
		YFCElement subresourceper = doc.createElement("ResourcePermission");
		subresourceperlist.appendChild(subresourceper);
		subresourceper.setAttribute("ActivateFlag", "");
		subresourceper.setAttribute("ReadOnlyFlag", "");
		return subresourceperlist;
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
	}

	/**
	 * Any user change drops the cached map, so permissions are reloaded for the new user on the
	 * next lookup.
	 */
	public void handleSessionUserChange(String oldUser, String newUser,
			SCUIContext uiContext) {
		clearCachedPermissions(uiContext);
	}

}
