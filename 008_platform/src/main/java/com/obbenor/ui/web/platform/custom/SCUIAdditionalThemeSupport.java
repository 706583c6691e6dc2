/*
 * Adds an organization-specific stylesheet to the signed-in user's theme after authentication.
 * postAuthenticate reads the user's organization element and passes its code and parent code to
 * loadAdditionalThemes. That method probes the web application for a matching "/css/<code>.css"
 * resource and walks up the organization hierarchy through a mashup call until one is found or no
 * parent remains. Resource lookups are cached in a static map shared by all instances, and a found
 * path is appended once to the theme's additional CSS list.
 */
package com.obbenor.ui.web.platform.custom;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.SCUITheme;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIPostAuthenticationProvider;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.security.SCUISecurityResponse;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.http.HttpSessionEvent;

import org.w3c.dom.Element;

public class SCUIAdditionalThemeSupport implements
		ISCUIPostAuthenticationProvider {

	/**
	 * Static cache from CSS resource path to whether the servlet context returned a stream for it.
	 * Both hits and misses are kept for the life of the class, so a file added after its first
	 * lookup is not noticed.
	 */
	private static HashMap cssMap = new HashMap();
	private final YFCLogCategory logger = YFCLogCategory.instance(SCUIAdditionalThemeSupport.class);

	public void init() {
		// no-op

	}

	/**
	 * The response always allows the login to continue; a missing organization element is only
	 * logged, and no theme is added.
	 */
	public SCUISecurityResponse postAuthenticate(SCUIContext uiContext) {
		YFCElement elem  = SCUIPlatformUtils.getUserOrganizationElement(uiContext);
		if (elem == null) {
			logger.debug(new SCUIException("CurrentEnterprise attribut not set in the session"));
		}
		else {
			loadAdditionalThemes(uiContext, elem.getAttribute("OrganizationCode"), elem.getAttribute("ParentOrganizationCode"));			
		}
		return new SCUISecurityResponse(true, null);
	}

	private void loadAdditionalThemes(SCUIContext uiContext, String organizationCode, String parentOrg) {
		if (SCUIUtils.isVoid(organizationCode)) {
			throw new SCUIException("OrganizationCode can not be null");
		}

		// The user's own organization stylesheet wins; the parent's is tried only when the own one
		// is absent and a parent code exists.
		String path = new StringBuffer("/css/").append(organizationCode).append(".css").toString();
		if (resourceExists(path, uiContext)) {
			loadCss(path, uiContext);
		}
		else if (!SCUIUtils.isVoid(parentOrg)) {
			path = new StringBuffer("/css/").append(parentOrg).append(".css").toString();
			if (resourceExists(path, uiContext)) {
				loadCss(path, uiContext);
			}
			else {
				// Guest users stop here without a hierarchy call, so they get at most their own or
				// their parent's stylesheet.
				if(uiContext.getSecurityContext().isGuestUser()){
                	if(logger.isDebugEnabled()){
                	logger.debug("skipping getOrgHeirarchy API call for guest user");
                	}
                	return;
                }
				Element inputEl = SCXmlUtils.createDocument("Organization").getDocumentElement();
				inputEl.setAttribute("OrganizationCode", parentOrg);
				// The mashup is asked for the parent, and the recursion starts again from the
				// returned organization. For user org A with parent B, the probes are /css/A.css
				// and /css/B.css, then /css/B.css (answered from the cache) and /css/C.css for B's
				// parent C. The walk continues until a file exists or a parent code is void.
				Element elem = (Element)SCUIMashupHelper.invokeMashup("scuifwkImpl-getOrgHierarchy", inputEl, uiContext);
				loadAdditionalThemes(uiContext, elem.getAttribute("OrganizationCode"), elem.getAttribute("ParentOrganizationCode"));
			}
		}
	}

	private synchronized boolean resourceExists(String path, SCUIContext uiContext) {
		Boolean exists = (Boolean)cssMap.get(path);
		if (exists == null) {
			InputStream inputStream = uiContext.getServletContext().getResourceAsStream(path);
			if (inputStream == null) {
				exists = Boolean.FALSE;
			}
			else {
				exists = Boolean.TRUE;
			}
			cssMap.put(path, exists);
		}
		return exists.booleanValue();
	}

	private void loadCss(String path, SCUIContext uiContext) {
		logger.debug("adding css file for organization specific theming, file path: "+path);
		SCUITheme theme = uiContext.getUserPreferences().getTheme();
		ArrayList list = theme.getAdditionalCSSList();
		// Repeated logins reuse the same theme list, so this check keeps a path from being added
		// twice.
		if (!list.contains(path)) {
			list.add(path);
		}
	}

	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		// noop

	}

}
