/*
 * Serves the application menu to the browser as a JavaScript statement of the form var
 * jsonMenu={...};. The menu XML comes from the HTTP session attribute MenuData. The result is
 * stored in the local session under MENU_JSON, so later requests in that session write the stored
 * string without rebuilding it. Building starts from the document's root element, which the
 * getMenuElement hook may replace. Menu and SubMenu then walk that root recursively. Each Menu
 * reads its description, icon and resource URL, and its SubMenu holds the active child Menu
 * elements. Every level appends into one shared StringBuilder.
 */
package com.obbenor.ui.web.platform.servlets;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUILocalSession;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUILocalizationHelper;
import com.obbenor.ui.web.framework.servlets.SCUIBaseServlet;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

public class SCUIIncludeMenuServlet extends SCUIBaseServlet {

	/**
	 * Values are wrapped in single quotes, so the output is a JavaScript object literal rather
	 * than strict JSON, for example text:'Orders',.
	 */
	private static final String KEY_VAL_CONNECTOR = ":'";

	private static final String YANTRA_URL_STR = "/yantra/";

	private static final String SUBMENU_START = "subMenu:[";

	private static final String URL = "url";

	private static final String JS = "js";
	private static final String JS_COLON = JS + ":";

	private static final String IMG = "img";

	private static final String TXT = "text";

	private static final String BRAC_CLOSE = "}";

	private static final String ARR_BRAC_CLOSE = "]";

	private static final String BRAC_START = "{";

	private static final String WIZARD_VIEW_STR = ".wizard?CurrentWizardViewID=";

	private static final String DETAIL_VIEW_STR = ".detail?CurrentDetailViewID=";

	/**
	 * Appended to give var jsonMenu=[]; when the builder holds only the JSON_MENU_INIT prefix.
	 */
	private static final String ARRAY = "[];";

	private static final String JSON_MENU_INIT = "var jsonMenu=";

	private static final String URL_ATTR = "Url";

	private static final String TEXT_JAVASCRIPT = "text/javascript";

	private static final String WIZARD_VIEW = "WIZARD_VIEW";

	private static final String DETAIL_VIEW = "DETAIL_VIEW";

	private static final String DOT_SEARCH = ".search";

	private static final String CONSOLE = "/console/";

	private static final String SYSTEM = "system";

	private static final String ENTITY = "ENTITY";

	private static final String RESOURCE_ID = "ResourceId";

	private static final String RESOURCE_TYPE = "ResourceType";

	private static final String RESOURCE = "Resource";

	private static final String MENU_DATA = "MenuData";

	private static final String ICON = "Icon";

	private static final String MENU_DESCRIPTION = "MenuDescription";

	private static final String ACTIVE = "Active";

	private static final String MENU = "Menu";

	private static final String SUB_MENU = "SubMenu";

	private static final String MENU_ = "MENU_";

	private static final String SLASH = "/";

	private static final String EMPTY_STRING = "";

	private static final String APOS = "'";

	private static final String COMMA = ",";

	private static final String SEMI_COLON = ";";

	private static final long serialVersionUID = -8825154620090507747L;

	private static YFCLogCategory cat = YFCLogCategory
			.instance(SCUIIncludeMenuServlet.class);

	/**
	 * Constructor for SCUIIncludeMenuServlet
	 */
	public SCUIIncludeMenuServlet() {
		super();
	}

	/**
	 * Implement base processRequest
	 *
	 * @param request
	 *            HTTPServletRequest the request
	 * @param response
	 *            HTTPServletResponse the response
	 *
	 * @throws ServletException
	 *             if an unexpected ServletException occurs
	 * @throws IOException
	 *             if an unexpected I/O error
	 */
	public void processRequest(final HttpServletRequest request,
			final HttpServletResponse response) throws ServletException,
			IOException {

		try {
			SCUIContext uictx = SCUIContextHelper.getUIContext(request,
					response);
			SCUILocalSession session = uictx.getLocalSession();
			String json = (String) session.getAttribute("MENU_JSON");
			// A non-void string is written as it is, so changes to MenuData later in the same
			// local session are not picked up.
			if (SCUIUtils.isVoid(json)) {
				// The session must hold a YFCElement under MenuData. The root of its owning DOM
				// document is used, not the stored element itself.
				Element menuElement = ((YFCElement) request.getSession()
						.getAttribute(MENU_DATA)).getOwnerDocument()
						.getDocument().getDocumentElement();
				menuElement = getMenuElement(menuElement, uictx);		
				// A second SCUIContext is fetched here, while getMenuElement above receives uictx.
				StringBuilder jsonStr = createJSON(menuElement, SCUIContextHelper.getUIContext(request,
						response));
				json = jsonStr.toString();
				// In dev mode the formatted text is what gets cached, so every later response in
				// that session is formatted too.
				if (SCUIUtils.isDevMode()) {
					json = SCUIUtils.formatJSONString(json);
				}

				session.setAttribute("MENU_JSON", json);
			}
			// Content type and encoding are set before getWriter, because the servlet API ignores
			// a character encoding set after the writer is obtained.
			response.setContentType(TEXT_JAVASCRIPT);
			response.setCharacterEncoding(APIManager.getInstance()
					.getDefaultEncoding());
			response.getWriter().write(json);
		}
		catch (IOException e) {
			if (cat.isDebugEnabled()) {
				cat
						.debug(
								"SCUIIncludeMenuServlet: exception while writing to response",
								e);
			}
		}
	}

	/**
	 * Returns the whole statement, for example var
	 * jsonMenu={text:'Home',subMenu:[{text:'Orders',url:'...'}]};.
	 */
	protected StringBuilder createJSON(Element menuXML, SCUIContext ctx) {
		StringBuilder jsonStr = new StringBuilder(JSON_MENU_INIT);
		Menu menu = new Menu(menuXML, ctx);
		return menu.toJson(jsonStr).append(SEMI_COLON);
	}
	
	/**
	 * Overridable hook. This version returns its argument unchanged.
	 */
	protected Element getMenuElement(Element menuElement,SCUIContext uiContext){
		return menuElement;
	}

	class Menu {
		private SCUIContext ctx;

		private String text = null;

		private String img = null;

		private String url = null;

		private SubMenu subMenus = null;

		/**
		 * subMenus is always a SubMenu object, even without a SubMenu child, because SubMenu
		 * accepts a null element. getURLForMenuItem runs before this.ctx is set, so it takes the
		 * request from the ctx parameter.
		 */
		Menu(Element e, SCUIContext ctx) {
			text = getDesc(ctx, e);
			img = e.getAttribute(ICON);
			url = getURLForMenuItem(e, ctx.getRequest());
			this.ctx = ctx;
			subMenus = new SubMenu(SCXmlUtils.getChildElement(e, SUB_MENU), ctx);
		}

		/**
		 * With no context, returns the raw attribute, which DOM getAttribute gives as an empty
		 * string when absent. Otherwise it looks up the localized string for the key "MENU_" plus
		 * the attribute, so MenuDescription="Orders" looks up MENU_Orders. It returns "" when the
		 * attribute is absent.
		 */
		private String getDesc(SCUIContext ctx, Element e) {
			String attribute = e.getAttribute(MENU_DESCRIPTION);
			if (ctx == null) {
				return attribute;
			}
			if (e.hasAttribute(MENU_DESCRIPTION)) {
				return escapeAllApos(SCUILocalizationHelper.getString(ctx,
						new StringBuilder(MENU_).append(attribute).toString()));
			}		
			return EMPTY_STRING;
		}
		
		/**
		 * Escapes each ' as \' so the text stays inside its single-quoted JavaScript string. For
		 * example, Buyer's becomes Buyer\'s. Only the description passes through here, while img
		 * and url are written unescaped.
		 */
		private String escapeAllApos(String inputText){
			if(inputText.contains(APOS)){
				String escapedApos = "\\"+APOS;
				inputText =  inputText.replace(APOS,escapedApos );
			}
			return inputText;
		}

		/**
		 * Returns null when there is no Resource child, so toJson then writes no url or js key.
		 * For the view types, the entity ID is resolved from the view ID through
		 * SCUIPlatformUtils.
		 */
		private String getURLForMenuItem(Element menuItem,
				HttpServletRequest request) {
			String url = null;
			Element resourceEl = SCXmlUtils
					.getChildElement(menuItem, RESOURCE);
			if (resourceEl == null) {
				return url;
			}

			String resourceType = resourceEl.getAttribute(RESOURCE_TYPE);
			String resourceID = resourceEl.getAttribute(RESOURCE_ID);

			// An ENTITY with ResourceId "order" gives /console/order.search. The id "system" falls
			// through to the Url-attribute branch.
			if (ENTITY.equals(resourceType) && !SYSTEM.equals(resourceID)) {
				url = SCUIUtils.append(new StringBuilder(), new String[] {
						CONSOLE, resourceID, DOT_SEARCH }).toString();
			} else if (DETAIL_VIEW.equals(resourceType)) {
				String viewID = resourceID;
				String entityID = SCUIPlatformUtils.getEntityID(viewID, request);
				url = SCUIUtils.append(new StringBuilder(), new String[] {
						CONSOLE, entityID, DETAIL_VIEW_STR, viewID })
						.toString();
			} else if (WIZARD_VIEW.equals(resourceType)) {
				String viewID = resourceID;
				String entityID = SCUIPlatformUtils.getEntityID(viewID, request);
				url = SCUIUtils.append(new StringBuilder(), new String[] {
						CONSOLE, entityID, WIZARD_VIEW_STR, viewID }).toString();
			} else if (resourceEl.hasAttribute(URL_ATTR)) {
				url = resourceEl.getAttribute(URL_ATTR);
				if (url != null && url.startsWith(YANTRA_URL_STR)) {
					// Keeps the leading slash: "/yantra/" has length 8, so substring(7) turns
					// /yantra/home.jsp into /home.jsp.
					url = url.substring(YANTRA_URL_STR.length() - 1);
				}
			}

			return url;
		}

		/**
		 * text is always written. img and url are written only when non-void, and each key ends
		 * with a comma that is trimmed before the closing brace.
		 */
		StringBuilder toJson(StringBuilder json) {
			addKeyValue(json.append(BRAC_START), TXT, text);
			if (!SCUIUtils.isVoid(img)) {
				addKeyValue(json, IMG, img);
			}

			if (!SCUIUtils.isVoid(url)) {
				if (url.startsWith(JS_COLON)) {
					// A url such as js:openHelp() becomes js:'openHelp()', which carries script
					// code rather than a link.
					addKeyValue(json, JS, url.substring(JS_COLON.length()));
				} else {
					addKeyValue(json, URL, SCUIUtils.append(new StringBuilder(),
							new String[] { ctx.getRequest().getContextPath(),
									SLASH, url }).toString());
				}
			}

			if (subMenus != null) {
				subMenus.toJson(json);
			}

			// A comma is left here only when no subMenu block was written, since that block ends
			// with ].
			if (json.toString().endsWith(COMMA)) {
				json.deleteCharAt(json.length() - 1);
			}
			json.append(BRAC_CLOSE);
			return json;
		}

		/**
		 * Appends key:'val', with the comma included, and relies on callers to trim the final
		 * comma.
		 */
		private void addKeyValue(StringBuilder sb, String key, String val) {
			SCUIUtils.append(sb, new String[] { key, KEY_VAL_CONNECTOR, val,
					APOS, COMMA });
		}
	}

	class SubMenu {
		private ArrayList<Menu> subMenuList;

		/**
		 * Keeps only direct children tagged Menu whose Active attribute reads true, in document
		 * order. Inactive items and their whole subtrees are dropped.
		 */
		SubMenu(Element e, SCUIContext ctx) {
			if (e != null) {
				Iterator<Element> itr = SCXmlUtils.getChildren(e);
				while (itr.hasNext()) {
					Element subMenu = itr.next();
					if (MENU.equals(subMenu.getTagName())
							&& SCXmlUtils.getBooleanAttribute(subMenu, ACTIVE)) {
						getSubMenus().add(new Menu(subMenu, ctx));
					}
				}
			}
		}

		/**
		 * The list is created only on the first add, so it stays null when no child is active.
		 * toJson relies on that to omit the subMenu key.
		 */
		private ArrayList<Menu> getSubMenus() {
			if (subMenuList == null) {
				subMenuList = new ArrayList<Menu>();
			}
			return subMenuList;
		}

		/**
		 * The list is never empty when non-null, so the output is subMenu:[{...},{...}] with the
		 * comma after the last item removed.
		 */
		StringBuilder toJson(StringBuilder json) {
			if (subMenuList != null) {
				json.append(SUBMENU_START);
				Iterator<Menu> itr = subMenuList.iterator();
				while (itr.hasNext()) {
					itr.next().toJson(json).append(COMMA);
				}

				if (json.toString().endsWith(COMMA)) {
					json.deleteCharAt(json.length() - 1);
				}

				json.append(ARR_BRAC_CLOSE);
				return json;
			}

			if (json.toString().equals(JSON_MENU_INIT)) {
				json.append(ARRAY);
			}
			return json;
		}

	}
}
