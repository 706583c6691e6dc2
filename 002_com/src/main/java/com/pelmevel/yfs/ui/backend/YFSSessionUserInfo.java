package com.pelmevel.yfs.ui.backend;

import com.pelmevel.yfc.dom.YFCElement;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The logged-in user of a console session as the login loads it (YFSUserInfoManager): the user id
 * and user token of the request's session, and the session attributes the console pages read
 * (ApplicationName, UserToken, MenuData, CurrentUser, CurrentOrganization, CurrentNode,
 * CurrentEnterprise, Version, CustomModTypes, ThemeList). Values set before setReqAttrToSession
 * are kept as request attributes and moved into the session by it; later ones go to the session
 * directly.
 */
public class YFSSessionUserInfo {

	private final HttpServletRequest request;
	private final String userId;
	private final String tokenId;
	private String applicationName;
	/**
	 * Keeps the order in which values were set. Setting a name again keeps one entry, with the
	 * last value.
	 */
	private final Map<String, Object> requestAttributes = new LinkedHashMap<String, Object>();

	public YFSSessionUserInfo(HttpServletRequest request, String userId) {
		this(request, userId, null);
	}

	public YFSSessionUserInfo(HttpServletRequest request, String userId, String tokenId) {
		this.request = request;
		this.userId = userId;
		this.tokenId = tokenId;
		// A null token stores no UserToken attribute.
		if (tokenId != null)
			setRequestAttribute("UserToken", tokenId);
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public String getUserId() {
		return userId;
	}

	public String getTokenId() {
		return tokenId;
	}

	public String getSessionId() {
		// getSession creates a session when the request has none.
		return request.getSession().getId();
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
		// Stored on the request only. If this is called after setReqAttrToSession, the value
		// reaches the session only on another setReqAttrToSession call.
		setRequestAttribute("ApplicationName", applicationName);
	}

	private void setRequestAttribute(String name, Object value) {
		requestAttributes.put(name, value);
		request.setAttribute(name, value);
	}

	/** Moves the values kept on the request into the session. */
	public void setReqAttrToSession() {
		// Copies every kept value each time, including values copied before. getSession creates a
		// session if none exists.
		HttpSession session = request.getSession();
		for (Map.Entry<String, Object> e : requestAttributes.entrySet())
			session.setAttribute(e.getKey(), e.getValue());
	}

	private void setInSession(String name, Object value) {
		// The setters below skip the request and write to the session at once, creating it if
		// needed.
		request.getSession().setAttribute(name, value);
	}

	public void setMenuData(YFCElement menuData) {
		setInSession("MenuData", menuData);
	}

	public void setCurrentUser(YFCElement user) {
		setInSession("CurrentUser", user);
	}

	public void setCurrentOrganization(YFCElement organization) {
		setInSession("CurrentOrganization", organization);
	}

	public void setCurrentNode(YFCElement node) {
		setInSession("CurrentNode", node);
	}

	public void setCurrentEnterprise(YFCElement enterprise) {
		setInSession("CurrentEnterprise", enterprise);
	}

	public void setVersion(String version) {
		setInSession("Version", version);
	}

	public void setCustomModificationTypeMap(Map customModTypes) {
		setInSession("CustomModTypes", customModTypes);
	}

	public void setThemeList(YFCElement themeList) {
		setInSession("ThemeList", themeList);
	}

	/** The user's own session timeout, in seconds (as the login API reads SESSION_TIMEOUT). */
	public void setTimeout(int seconds) {
		// In seconds. Zero or a negative value means the session never times out.
		request.getSession().setMaxInactiveInterval(seconds);
	}
}
