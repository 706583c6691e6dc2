package com.pelmevel.app.config;

import com.pelmevel.shared.dbclasses.YFS_ConditionDBHome;
import com.pelmevel.shared.dbclasses.YFS_LocaleDBHome;
import com.pelmevel.shared.dbclasses.YFS_MenuDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBHome;
import com.pelmevel.util.YFSServlet;
import com.pelmevel.ycp.common.YLoginFailedException;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The configurator's server (YantraConfigMain posts to it by method name). The forms the
 * configurator opens by id are those of the resource template "config_application"
 * (FormDefs/Form@Name,ClassName,BehaviorClassName, with their Actions); its menu is the
 * application's menu records (YFS_MENU, a tree by ParentMenuKey, each naming the form it opens
 * by ResourceKey), or the template's Menu when the application has none; its permissions are
 * the application's resources the user may use (all of them for a super user). The
 * configurator's start-up initializers are the resource template "config_initializers". The
 * condition builder reads its entity attributes and custom greex functions from the resource
 * templates its page names, and a saved condition from YFS_CONDITION.
 */
public class YantraConfigServlet extends YFSServlet {

	private static final String CONFIG_APPLICATION_TEMPLATE = "config_application";
	private static final String CONFIG_INITIALIZERS_TEMPLATE = "config_initializers";

	/** The server properties the configurator reads. */
	private static final String[] CLIENT_PROPERTIES = { "yfs.security.singlesignon.enabled",
			"yfs.configautomation.enabled", "yfs.showOrganizationName.enabled", "yfs.uiframeload.iscomplete",
			"enable.resource.addition", "sc.configurator.devmode" };

	/** A login call comes without a user in the session: the login sets it. */
	@Override
	protected void initCall() {
		// The method name comes from the YFC-MethodName header. Only login tolerates a failed user
		// check; every other call still needs a session user.
		if ("login".equals(getRequest().getHeader("YFC-MethodName"))) {
			try {
				super.initCall();
			} catch (YLoginFailedException ex) {
				// no user yet: login sets the session's user
			}
			// Returns here so that super.initCall does not run a second time for login.
			return;
		}
		super.initCall();
	}

	public YFCDocument login(YFCDocument inDoc) throws Exception {
		YFCElement in = inDoc.getDocumentElement();
		// processLogin sets the session's user; the reply carries no document.
		YFSUILoginManager.processLogin(in.getAttribute("UserId"), in.getAttribute("Password"), getRequest(), true,
				true, getResponse());
		return null;
	}

	public YFCDocument getUserInformation(YFCDocument inDoc) {
		YFCDocument outDoc = YFCDocument.createDocument("User");
		YFCElement user = outDoc.getDocumentElement();
		// All user attributes are copied first, so the attributes set below override any attribute
		// of the same name.
		user.setAttributes(getUserElement().getAttributes());
		user.setAttribute("Loginid", getUserId());
		user.setAttribute("OrganizationCode", getOrganizationCode());
		// The user record spells it Username; the reply carries it as UserName.
		user.setAttribute("UserName", getUserElement().getAttribute("Username"));
		user.setAttribute("LocaleCode", getLocaleCode());
		return outDoc;
	}

	public YFCDocument getAvailableLocales(YFCDocument inDoc) {
		YFCDocument outDoc = YFCDocument.createDocument("LocaleList");
		// Every locale record, with no filter.
		for (Iterator i = list(YFS_LocaleDBHome.getInstance(), all()).iterator(); i.hasNext();) {
			YFCElement locale = (YFCElement) i.next();
			// the record names its code Localecode; the client's locale reads LocaleCode
			locale.setAttribute("LocaleCode", locale.getAttribute("Localecode"));
			outDoc.getDocumentElement().importNode(locale);
		}
		// SystemLocale is the session's locale code too, the same value as DefaultLocale.
		outDoc.getDocumentElement().setAttribute("SystemLocale", getLocaleCode());
		// the user's own locale (the health-monitor console reads it as DefaultLocale)
		outDoc.getDocumentElement().setAttribute("DefaultLocale", getLocaleCode());
		return outDoc;
	}

	public YFCDocument getServerProperties(YFCDocument inDoc) {
		YFCDocument outDoc = YFCDocument.createDocument("Properties");
		for (int i = 0; i < CLIENT_PROPERTIES.length; i++) {
			String value = YFCConfigurator.getInstance().getProperty(CLIENT_PROPERTIES[i]);
			// Properties not configured on the server are left out rather than sent empty.
			if (value == null)
				continue;
			YFCElement prop = outDoc.getDocumentElement().createChild("Property");
			prop.setAttribute("Name", CLIENT_PROPERTIES[i]);
			prop.setAttribute("Value", value);
		}
		return outDoc;
	}

	public YFCDocument getConfiguratorMenu(YFCDocument inDoc) {
		String application = inDoc.getDocumentElement().getAttribute("Application");
		YFCDocument appDoc = getResourceTemplate(CONFIG_APPLICATION_TEMPLATE);
		// Unlike the menu, the forms have no fallback: without this template the call fails.
		if (appDoc == null)
			throw new YFCException("YCP_TEMPLATE_NOT_FOUND", CONFIG_APPLICATION_TEMPLATE);
		YFCDocument outDoc = YFCDocument.createDocument("Application");
		YFCElement root = outDoc.getDocumentElement();
		root.setAttributes(appDoc.getDocumentElement().getAttributes());
		root.importNode(appDoc.getDocumentElement().getChildElement("FormDefs", true));

		YFCElement menu = getApplicationMenu(application);
		// With no menu records for the application, the template's Menu is used instead.
		if (menu == null)
			menu = appDoc.getDocumentElement().getChildElement("Menu", true);
		root.importNode(menu);

		YFCElement permissions = root.createChild("Permissions");
		for (Iterator i = getPermittedResources(application).iterator(); i.hasNext();) {
			YFCElement resource = (YFCElement) i.next();
			YFCElement function = permissions.createChild("Function");
			// The ResourceId is the Function's text, not an attribute.
			function.setNodeValue(resource.getAttribute("ResourceId"));
			// Only read-only grants are marked; for any other grant the flag is left off.
			if (resource.getBooleanAttribute("ReadOnlyFlag"))
				function.setAttribute("ReadOnlyFlag", "Y");
		}
		return outDoc;
	}

	/**
	 * The application's menu records as one active Menu element, each record's children (by
	 * ParentMenuKey, in MenuSeq order) under its SubMenu; null when the application has none.
	 */
	private YFCElement getApplicationMenu(String application) {
		PLTQueryBuilder q = PLTQueryBuilderHelper.createPLTQueryBuilder();
		q.appendString("APPLICATION_NAME", "=", application);
		List menus = list(YFS_MenuDBHome.getInstance(), q);
		// Returns null, not an empty Menu, so the caller falls back to the template's menu.
		if (menus.isEmpty())
			return null;
		Map byParent = new HashMap();
		for (Iterator i = menus.iterator(); i.hasNext();) {
			YFCElement m = (YFCElement) i.next();
			// Records with no ParentMenuKey are grouped under "", the key that addMenus starts
			// from at the root.
			String parent = YFCObject.isVoid(m.getAttribute("ParentMenuKey")) ? "" : m.getAttribute("ParentMenuKey");
			List l = (List) byParent.get(parent);
			if (l == null)
				byParent.put(parent, l = new ArrayList());
			l.add(m);
		}
		YFCElement root = YFCDocument.createDocument("Menu").getDocumentElement();
		root.setAttribute("Active", "Y");
		root.setAttribute("MenuDescription", "MENU_CONFIG_Root");
		addMenus(root, "", byParent);
		return root;
	}

	private void addMenus(YFCElement parent, String parentKey, Map byParent) {
		List children = (List) byParent.get(parentKey);
		if (children == null)
			return;
		// Sorted in place by MenuSeq. List.sort is stable, so records with equal sequence numbers
		// keep their query order.
		children.sort((a, b) -> Integer.compare(((YFCElement) a).getIntAttribute("MenuSeq"),
				((YFCElement) b).getIntAttribute("MenuSeq")));
		YFCElement subMenu = parent.createChild("SubMenu");
		for (Iterator i = children.iterator(); i.hasNext();) {
			YFCElement m = (YFCElement) i.next();
			YFCElement menu = subMenu.createChild("Menu");
			menu.setAttribute("Active", "Y");
			menu.setAttribute("MenuKey", m.getAttribute("MenuKey"));
			menu.setAttribute("MenuDescription", m.getAttribute("MenuDescription"));
			if (!YFCObject.isVoid(m.getAttribute("ResourceKey")))
				menu.setAttribute("ResourceKey", m.getAttribute("ResourceKey"));
			// Children are added before the test below, so a record that only groups others is
			// kept once its SubMenu exists.
			addMenus(menu, m.getAttribute("MenuKey"), byParent);
			// A record with no children and no form to open is dropped, so the menu shows no
			// entries that lead nowhere.
			if (!menu.hasChildNodes() && YFCObject.isVoid(m.getAttribute("ResourceKey")))
				subMenu.removeChild(menu);
		}
	}

	/**
	 * The application's resources (ResourceId, ReadOnlyFlag) the user may use: every one for a
	 * super user, else those an active permission of the user's group grants.
	 */
	private List getPermittedResources(String application) {
		PLTQueryBuilder q = PLTQueryBuilderHelper.createPLTQueryBuilder();
		q.appendString("APPLICATION_NAME", "=", application);
		List resources = list(YFS_ResourceDBHome.getInstance(), q);
		List permitted = new ArrayList();
		Map grants = null;
		// A super user gets every resource; grants stays null to mark that case.
		if (!getUserElement().getBooleanAttribute("SuperUser")) {
			grants = new HashMap();
			PLTQueryBuilder pq = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pq.appendString("USERGROUP_KEY", "=", getUserElement().getAttribute("UsergroupKey"));
			for (Iterator i = list(YFS_Resource_PermissionDBHome.getInstance(), pq).iterator(); i.hasNext();) {
				YFCElement p = (YFCElement) i.next();
				// Inactive permissions grant nothing. For a repeated ResourceKey, the last active
				// permission wins.
				if (p.getBooleanAttribute("ActivateFlag"))
					grants.put(p.getAttribute("ResourceKey"), p);
			}
		}
		for (Iterator i = resources.iterator(); i.hasNext();) {
			YFCElement r = (YFCElement) i.next();
			if (grants == null) {
				permitted.add(r);
			} else if (grants.containsKey(r.getAttribute("ResourceKey"))) {
				// The grant's ReadOnlyFlag, default N, is copied onto the resource element, where
				// getConfiguratorMenu reads it.
				r.setAttribute("ReadOnlyFlag", ((YFCElement) grants.get(r.getAttribute("ResourceKey"))).getAttribute("ReadOnlyFlag", "N"));
				permitted.add(r);
			}
		}
		return permitted;
	}

	/** A query of every record (the builder always writes its WHERE, so it needs a condition). */
	private PLTQueryBuilder all() {
		return PLTQueryBuilderHelper.createPLTQueryBuilder().append("1 = 1");
	}

	/** The records the query selects, each as its attributes' element (no related records). */
	private List list(YFCEntityDBHome home, PLTQueryBuilder q) {
		List elements = new ArrayList();
		YFCDocument doc = YFCDocument.createDocument("List");
		// Integer.MAX_VALUE as the record limit, so every match is read.
		for (Iterator i = home.listWithWhere(getContext(), q, Integer.MAX_VALUE).iterator(); i.hasNext();)
			elements.add(((YFCEntity) i.next()).basicGetXML(doc));
		return elements;
	}

	public YFCDocument getConfigInitializers(YFCDocument inDoc) {
		YFCDocument doc = getResourceTemplate(CONFIG_INITIALIZERS_TEMPLATE);
		// A missing template gives an empty Initializers document, not null, so the configurator
		// starts with no initializers.
		return doc != null ? doc : YFCDocument.createDocument("Initializers");
	}

	public YFCDocument getOrganizationNames(YFCDocument inDoc) {
		YFCDocument outDoc = YFCDocument.createDocument("OrganizationList");
		for (Iterator i = list(YFS_OrganizationDBHome.getInstance(), all()).iterator(); i.hasNext();) {
			YFCElement org = (YFCElement) i.next();
			YFCElement out = outDoc.getDocumentElement().createChild("Organization");
			out.setAttribute("OrganizationCode", org.getAttribute("OrganizationCode"));
			out.setAttribute("OrganizationName", org.getAttribute("OrganizationName"));
		}
		return outDoc;
	}

	/** The condition builder's attribute document: the resource template the Module names. */
	public YFCDocument getConditionBuilderXML(YFCDocument inDoc) {
		return getResourceTemplate(inDoc.getDocumentElement().getAttribute("Module"));
	}

	/** The custom greex functions: the resource template CustomGreexFnsDoc names, if any. */
	public YFCDocument getCustomGreexFunctions(YFCDocument inDoc) {
		String name = inDoc.getDocumentElement().getAttribute("CustomGreexFnsDoc");
		// With no document named, the result is null and no template is looked up under an empty
		// name.
		return YFCObject.isVoid(name) ? null : getResourceTemplate(name);
	}

	/** The saved condition (ConditionValue, Type, ReturnType) of the id, process type and owner. */
	public YFCDocument getConditionValue(YFCDocument inDoc) {
		YFCElement in = inDoc.getDocumentElement();
		PLTQueryBuilder q = PLTQueryBuilderHelper.createPLTQueryBuilder();
		q.appendString("CONDITION_ID", "=", in.getAttribute("ConditionId"));
		q.appendAND().appendString("PROCESS_TYPE_KEY", "=", in.getAttribute("ProcessTypeKey"));
		q.appendAND().appendString("OWNER_KEY", "=", in.getAttribute("OwnerKey"));
		List conditions = list(YFS_ConditionDBHome.getInstance(), q);
		YFCDocument outDoc = YFCDocument.createDocument("Condition");
		// A missing condition is an error, not an empty Condition.
		if (conditions.isEmpty())
			throw new YFCException("YCP_CONDITION_NOT_FOUND", in.getAttribute("ConditionId"));
		// When several records share the id, process type and owner, only the first match is used.
		outDoc.getDocumentElement().setAttributes(((YFCElement) conditions.get(0)).getAttributes());
		return outDoc;
	}

	private YFCDocument getResourceTemplate(String name) {
		return YCPTemplateManager.getInstance().getResourceTemplate(getContext(), name, null, null);
	}
}
