package com.obbenor.ui.web.framework.dashboard;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIAuthorizationHelper;
import com.obbenor.ui.web.framework.helpers.SCUIStateHelper;
import com.obbenor.ui.web.framework.state.SCUIState;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SCUIDashboardManager {

  private static final String STATE_KEY_DASHBOARD = "DASHBOARD";
  private static final String KEY_GLOBAL = "__GLOBAL__";

  private static Map<String, SCUIDashboardManager> instances =
      new HashMap<String, SCUIDashboardManager>();

  public static final String REQ_ID = "DASHBOARD_ID";
  public static final String REQ_CELE = "DASHBOARD_CONTENT_ELE"; //Content element

  public static final String ELE_DASHBOARDS = "Dashboards";
  public static final String ELE_DASHLETS = "Dashlets";

  public static final String ELE_DASHLET = "Dashlet";

  public static final String ELE_CONFIG = "Config";
  public static final String ELE_LAYOUT = "Layout";
  public static final String ELE_URL = "Url";

  public static final String ATTR_ID = "id";
  public static final String ATTR_TITLE = "title";
  public static final String ATTR_TYPE = "type";
  public static final String ATTR_PARENT = "parent";
  public static final String ATTR_WIDTH = "width";
  public static final String ATTR_HEIGHT = "height";
  public static final String ATTR_RESOURCE_ID = "resourceId";

  /**
   * This method is used to retrieve global {@link SCUIDashboardManager}
   * instance.
   * 
   * @return Global instance of {@link SCUIDashboardManager}.
   */
  public static SCUIDashboardManager getInstance() {
    return getInstance(KEY_GLOBAL);
  }

  /**
   * This method is used to retrieve {@link SCUIDashboardManager} instance.
   * 
   * @param applicationId
   *        Identifies application whose {@link SCUIDashboardManager} instance
   *        has to be retrieved.
   * @return Instance of {@link SCUIDashboardManager}.
   */
  public static synchronized SCUIDashboardManager getInstance(String applicationId) {
    // HashMap is not synchronized, and check-then-put is not atomic, so this method is
    // synchronized to give one instance per applicationId.
    if (instances.containsKey(applicationId)) {
      return instances.get(applicationId);
    }

    SCUIDashboardManager i = new SCUIDashboardManager();
    instances.put(applicationId, i);
    return i;
  }

  private Map dashboards = new HashMap();
  private Map dashlets = new HashMap();

  /**
   * Private constructor to disallow creation of instance for every
   * application.
   */
  private SCUIDashboardManager() {
  }

  /**
   * This method is used to register DashBoard including Dashlets.
   * 
   * @param dashboardXml
   *        An XML containing information for Dashboard.
   */
  public void registerDashboard(InputStream dashboardXml) {
    Document dDoc = SCXmlUtils.createFromStream(dashboardXml);

    Logger logger = SCUILoggerHelper.getLogger(SCUIDashboardManager.class);
    if (logger.isDebugEnabled()) {
      logger.debug("Registering dashboards: " + SCXmlUtils.getString(dDoc));
    }

    List lst = SCXmlUtils.getChildrenList(dDoc.getDocumentElement());
    Iterator itr = lst.iterator();
    while (itr.hasNext()) {
      Element db = (Element) itr.next();
      // Map.put returns the earlier value, so a second dashboard with the same id is reported as a
      // duplicate. The map has already been overwritten, and any dashboards after it in the same
      // stream are not registered.
      if (dashboards.put(db.getAttribute(ATTR_ID), db) != null) {
        throw new SCDashboardException(
            "Duplicate dashboard being registered for id:" + db.getAttribute(ATTR_ID));
      }
    }
  }

  /**
   * This method is used to register Dashlet.
   * 
   * @param dashletXml
   *        An XML containing information for Dashlet.
   */
  public void registerDashlet(InputStream dashletXml) {
    Document dlDoc = SCXmlUtils.createFromStream(dashletXml);

    Logger logger = SCUILoggerHelper.getLogger(SCUIDashboardManager.class);
    if (logger.isDebugEnabled()) {
      logger.debug("Registering dashlets: " + SCXmlUtils.getString(dlDoc));
    }

    List lst = SCXmlUtils.getChildrenList(dlDoc.getDocumentElement());
    Iterator itr = lst.iterator();
    while (itr.hasNext()) {
      Element db = (Element) itr.next();
      // Same duplicate rule as for dashboards. The later dashlet is already in the map when the
      // exception is thrown.
      if (dashlets.put(db.getAttribute(ATTR_ID), db) != null) {
        throw new SCDashboardException("Duplicate dashlet being registered for id:" + db.getAttribute(ATTR_ID));
      }
    }
  }

  /**
   * This method is used to retrieve Base Dashboard for a user based on its
   * registered dashboard and user's customization.
   * 
   * @param id
   *        Identifies requested Dashboard by its id.
   * @param uiContext
   *        Identifies UI context whose Dashboard has to be retrieved.
   * @return Retrieved Dashboard as an XML {@link Element}
   */
  private Element getDashboard(String id, SCUIContext uiContext) {
    if (SCUIUtils.isVoid(id)) {
      throw new SCDashboardException("Dashboard ID mandatory during getDashboard call");
    }

    /* If user has already customized its dashboard, reuse that as base dashboard */
    Element userDashboards = getUserDashboards(uiContext);
    if (userDashboards != null) {
      // A dashboard the user has customized takes priority over the registered one with the same
      // id.
      Element dashboard = SCXmlUtils.getChildElementBy(userDashboards, ATTR_ID, id);
      if (dashboard != null) {
        return dashboard;
      }
    }

    /* If user has not customized its dashboard, use the registered dashboard */
    Element d = (Element) dashboards.get(id);
    if (SCUIUtils.isVoid(d)) {
      throw new SCDashboardException("No dashboard with id " + id + " is registered");
    }

    return d;
  }

  /**
   * This method is used to retrieve Dashlet from a dashboard. 
   * 
   * @param dashletid
   *        Identifies requested dashlet by its id.
   * @param dashboardid
   *        Identifies dashboard id of requested dashlet.
   * @param uicontext
   *        Identifies user context from where original dashlet information is
   *        retrieved.
   * @return Retrieved Dashlet as an XML {@link Element}.
   */
  public Element getDashlet(String dashletid, String dashboardid, SCUIContext uicontext) {
    if (SCUIUtils.isVoid(dashletid)) {
      throw new SCDashboardException("Dashlet ID mandatory during getDashlet call");
    }

    // Instance ids have the form "<registeredId>-<n>", for example "news-3". Only the part before
    // the first dash is looked up among the registered dashlets.
    String[] dashletIdarr = dashletid.split("-");
    String dashletIdOriginal = dashletIdarr[0];
    Element dl = (Element) dashlets.get(dashletIdOriginal);
    // The copy is merged with user settings below, so the registered dashlet element is never
    // changed.
    Element dashletcopy = SCXmlUtils.getCopy(dl);
    

    if (SCUIUtils.isVoid(dl)) {
      throw new SCDashboardException("No dashlet with id " + dashletIdOriginal + " is registered");
    }
    
    Element dashboard = getUserDashboard(dashboardid, uicontext);
    Element Dashlets = SCXmlUtils.getChildElement(dashboard, ELE_DASHLETS);
    // The user's entry is looked up by the full instance id, so each instance of a multi-instance
    // dashlet keeps its own Config.
    Element Dashlet = SCXmlUtils.getChildElementBy(Dashlets, ATTR_ID, dashletid);
    Element config = SCXmlUtils.getChildElement(Dashlet, ELE_CONFIG);
    
    /* Merge user preferences retrieved from dashboard for dashlet. */
    if (config != null) {
      Element configto = SCXmlUtils.getChildElement(dashletcopy, ELE_CONFIG);
      // The user's Config from the dashboard is merged into the Config of the copy, so user
      // preferences sit on top of the registered defaults.
      SCXmlUtils.mergeElement(config, configto, false);
    }
    
    return dashletcopy;
  }

  /**
   * This method is used to update user's dashlet configuration.
   * 
   * @param uiContext
   *        Identifies user.
   * @param config
   *        Updated configuration for dashlet.
   * @param input
   *        Information for which dashlet and dashboard configuration has to be
   *        updated.
   */
  public void changeUserDashletConfig(SCUIContext uiContext, Element config, JSONObject input) {
    String dashletId = (String) input.get("dashletId");
    String dashboardId = (String) input.get("dashboardId");

    Element dashboard = getUserDashboard(dashboardId, uiContext);
    if (dashboard == null) {
      throw new SCDashboardException("Invalid dashboard id: " + dashboardId);
    }
    Document doc = dashboard.getOwnerDocument();
    // Edits are made inside the user's whole Dashboards document, and that root is saved, so all
    // of the user's dashboards are stored together.
    Element dashboards = dashboard.getOwnerDocument().getDocumentElement();

    Element Dashlets = SCXmlUtils.getChildElement(dashboard, ELE_DASHLETS);
    Element Dashlet = SCXmlUtils.getChildElementBy(Dashlets, ATTR_ID, dashletId);
    Element configTo = SCXmlUtils.getChildElement(Dashlet, ELE_CONFIG);

    if (configTo == null) {
      configTo = doc.createElement(ELE_CONFIG);
      // A Config element is created on demand so the merge always has a target.
      Dashlet.appendChild(configTo);
    }

    /* Merge updated configuration in existing configuration */
    SCXmlUtils.mergeElement(config, configTo, false);

    saveUserDashboards(uiContext, dashboards);
  }

  /**
   * This method is used to reset user's dashboard.
   * 
   * @param uicontext
   *        Identifies user.
   * @param input
   *        Information about dashboard which has to be set to default
   *        configuration.
   */
  public void resetUserDashboard(SCUIContext uicontext, JSONObject input) {
    String dashboardId = (String) input.get("dashboardId");

    Element dashboard = getUserDashboard(dashboardId, uicontext);

    Element dashboards = dashboard.getOwnerDocument().getDocumentElement();
    // Removing the user's copy makes the next lookup fall back to the registered dashboard, which
    // restores the defaults.
    dashboards.removeChild(dashboard);

    saveUserDashboards(uicontext, dashboards);
  }

  /**
   * This method is used to reset all dashboards for a user.
   * 
   * @param dashboardId
   *        Not used.
   * @param uicontext
   *        Identifies user whose dashboards has to be reset.
   */
  public void resetUserAllDashboards(String dashboardId, SCUIContext uicontext) {
    // Saving an empty Dashboards root drops every customization for this user.
    Element dashboards = SCXmlUtils.createDocument(ELE_DASHBOARDS).getDocumentElement();
    saveUserDashboards(uicontext, dashboards);
  }

  /**
   * This method is used to retrieve all the registered dashlets.
   * 
   * @return Map of dashlet id versus dashlet.
   */
  public Map getAllDashlets() {
    // The live map is returned, so changes made through it change the registry.
    return dashlets;
  }

  /**
   * This method is used to de-register all dashboards for an application.
   */
  public void deRegisterAllDashboards() {
    if (dashboards != null) {
      dashboards.clear();
    }
  }
  
  /**
   * This method is used to de-register all dashlets for an application.
   */
  public void deRegisterAllDashlets() {
    if (dashlets != null) {
      dashlets.clear();
    }
  }

  /**
   * This method is used to add a dashlet to user's dashboard.
   * 
   * @param uiContext
   *        Identifies user whose dashboard needs to be modified to add the 
   *        dashlet.
   * @param input
   *        Information about dashlet like its id, name etc.
   * @return Id of the added dashlet.
   */
  public String addDashletToUserDashboard(SCUIContext uiContext, JSONObject input) {

    uiContext.getResponse();

    String dashletId = (String) input.get("dashletId");
    String parentId = (String) input.get("parentId");
    String dashboardId = (String) input.get("dashboardId");

    Element dashlt = getDashlet(dashletId, dashboardId, uiContext);
    String multiinstance = dashlt.getAttribute("multiInstance");

    Element dashboard = getUserDashboard(dashboardId, uiContext);
    if (dashboard == null) {
      throw new SCDashboardException("Invalid dashboard id: " + dashboardId);
    }
    NodeList dashlets = dashboard.getElementsByTagName(SCUIDashboardManager.ELE_DASHLETS);
    Element dl = (Element) dashlets.item(0);

    // code for 'multiple instance' of dashlet
    int dashletInstance= 0 ;
    // For a multi-instance dashlet the new id takes the highest existing suffix for the same base
    // id plus one. With "news" and "news-2" present, the new id is "news-3". An unsuffixed "news"
    // counts as 0, so the first added instance becomes "news-1".
    if (multiinstance.equals("true")) {
      NodeList dashlet = dl.getElementsByTagName("Dashlet");
      for (int i = 0; i < dashlet.getLength(); i++) {

        Element daslet = (Element) dashlet.item(i);
        String daslelId = daslet.getAttribute("id");

        String[] dashletarray = daslelId.split("-");
        String dashletid = dashletarray[0];

        if (dashletid.equals(dashletId)) {
          if(dashletarray.length>1){
            // A suffix that is not an integer makes parseInt throw NumberFormatException and stops
            // the add.
            if (dashletInstance < Integer.parseInt(dashletarray[1])) {
              dashletInstance = Integer.parseInt(dashletarray[1]);

            }
          }
        }
      }
      dashletInstance = dashletInstance + 1;
      dashletId = dashletId + "-" + dashletInstance;
    }
    
    Element dashboards = dashboard.getOwnerDocument().getDocumentElement();
    Document doc = dashboard.getOwnerDocument();
    // Only id and parent are stored in the user document. Title, url and the rest come from the
    // registered dashlet when getDashlet is called.
    Element dashlet = doc.createElement(ELE_DASHLET);
    dashlet.setAttribute(ATTR_ID, dashletId);  
    dashlet.setAttribute(ATTR_PARENT, parentId);
    dl.appendChild(dashlet);

    saveUserDashboards(uiContext, dashboards);
    return dashletId;
    
  }

  /**
   * This method is used to remove a dashlet from user dashboard.
   * 
   * @param uiContext
   *        Identifies user whose dashboard needs to be modified.
   * @param input
   *        Information about dashboard id.
   */
  public void removeDashletFromUserDashboard(SCUIContext uiContext, JSONObject input) {

    String dashboardId = (String) input.get("dashboardId");
    Element dashboard = getUserDashboard(dashboardId, uiContext);
    if (dashboard == null) {
      throw new SCDashboardException("Invalid dashboard id: " + dashboardId);
    }
    Element dashboards = dashboard.getOwnerDocument().getDocumentElement();

    String dashletId = (String) input.get("dashletId");
    NodeList dashlets = dashboard.getElementsByTagName(SCUIDashboardManager.ELE_DASHLETS);

    Element dl = (Element) dashlets.item(0);
    List childs = SCXmlUtils.getChildrenList(dl);
    for (int i = 0; i < childs.size(); i++) {
      Element dltt = (Element) childs.get(i);
      String did = dltt.getAttribute(SCUIDashboardManager.ATTR_ID);
      // Matches the full instance id and removes only the first match.
      if (did.equals(dashletId)) {
        SCXmlUtils.removeNode(dltt);
        break;
      }
    }

    saveUserDashboards(uiContext, dashboards);
  }
  
  /**
   * This method is used to reorder dahslets in user's dashboard.
   *
   * @param uiContext
   *        Identifies user whose dashboard needs to be modified.
   * @param input
   *        Information about desired Dashboard id.
   */
  public void changeUserDashboard(SCUIContext uiContext, JSONObject input) {
    String insertbefore = (String) input.get("insertBeforeDashletId");
    if(insertbefore.equals("empty")) {
    insertbefore = null;
    }
    String parentId = (String) input.get("parentId");
    String dashboardId = (String) input.get("dashboardId");
    String dashletId = (String) input.get("dashletId");
    
    Element dashboard = getUserDashboard(dashboardId, uiContext);
    if (dashboard == null) {
      throw new SCDashboardException("Invalid dashboard id: " + dashboardId);
    }
    Element dashboards = dashboard.getOwnerDocument().getDocumentElement();
        
    NodeList dashletsList = dashboard.getElementsByTagName(SCUIDashboardManager.ELE_DASHLETS);
    // Only the first Dashlets element found anywhere under the dashboard is searched for the
    // reference dashlet.
    Element d2 = (Element) dashletsList.item(0);
    
    List children = SCXmlUtils.getChildrenList(d2);
    int length = children.size();
    Element refDashlet = null;
    for (int i = 0; i < length; i ++) {
      /* Look for the dashlet to insert before, the first one matching the
         "id" and "parent" */ 
      if (SCUIUtils.isVoid(insertbefore)) {
        break;
      }
      Element dashlet = (Element) children.get(i);
      // The reference must match both id and the new parent, so a dashlet with the same id under
      // another parent is never chosen as the insertion point.
      if (parentId.equals(dashlet.getAttribute(ATTR_PARENT)) && 
          insertbefore.equals(dashlet.getAttribute(ATTR_ID))) {
        refDashlet = dashlet;
        break;
      }
    }

    Element dashletsEl = SCXmlUtils.getChildElement(dashboard, ELE_DASHLETS);
    Element dashlet = SCXmlUtils.getChildElementBy(dashletsEl, ATTR_ID, dashletId);
    if (dashlet == null) {
      throw new SCDashboardException("Dashlet with id: `" + dashletId + "` could not be found.");
    }

    dashlet.setAttribute(ATTR_PARENT, parentId);
    // A null reference appends the dashlet at the end of Dashlets. Because the node is already a
    // child, insertBefore moves it rather than copying it, so reordering never duplicates a
    // dashlet.
    dashletsEl.insertBefore(dashlet, refDashlet);

    saveUserDashboards(uiContext, dashboards);
  }

  /**
   * This method will return user's updated dashboard.
   * 
   * @param dashboardId
   *        Unique id for a dashboard.
   * @param uiContext 
   *        User context.
   * @return Updated and user's specific dashboard as XML {@link Element}.
   */
  public Element getUserDashboard(String dashboardId, SCUIContext uiContext) {
    /* Check if dashboard is available for a user */
    Element dashboardsEl = getUserDashboards(uiContext);
    Element dashboardEl = null;
    if (dashboardsEl == null) {
      // No dashboard is customized by the user. Get the default one
      dashboardsEl = SCXmlUtils.createDocument(ELE_DASHBOARDS).getDocumentElement();
      // With no saved state, the registered dashboard is imported into a fresh Dashboards
      // document. Nothing is saved here, so a later edit that calls saveUserDashboards persists
      // the whole new document.
      dashboardEl = SCXmlUtils.importElement(dashboardsEl, getDashboard(dashboardId, uiContext));
    } else {
      dashboardEl = SCXmlUtils.getChildElementBy(dashboardsEl, ATTR_ID, dashboardId);
      if (dashboardEl == null) {
        // No dashboard is customized by the user for the given dashboardId. Get the default one
        dashboardEl = (Element) dashboards.get(dashboardId);
        if (dashboardEl == null) {
          throw new SCDashboardException("Invalid dashboard id: " + dashboardId);
        }

        // Imports a copy of the registered dashboard into the user's document, so later edits on
        // the returned element never touch the registered template. The state is saved right away
        // so the user document keeps this dashboard from now on.
        dashboardEl = SCXmlUtils.importElement(dashboardsEl, dashboardEl);
        saveUserDashboards(uiContext, dashboardsEl);
      }
    }

    return dashboardEl;
  }

  /*
   * Get the XML Element containing all the customized dashboards for a user from state helper 
   */
  private Element getUserDashboards(SCUIContext uiContext) {
    SCUIState state = SCUIStateHelper.getUIState(STATE_KEY_DASHBOARD, STATE_KEY_DASHBOARD,
        uiContext);
    if (state == null) {
      return null;
    }

    String definition = state.getDefinition();
    if (SCUIUtils.isVoid(definition)) {
      return null;
    }

    try {
      // Unparsable saved state is treated as no customization and is not reported.
      return SCXmlUtils.createFromString(definition).getDocumentElement();
    } catch (RuntimeException e) {
      return null;
    }
  }

  /*
   * Save the XML in UI state for a user 
   */
  private void saveUserDashboards(SCUIContext uiContext, Element userDashboards) {
    // All dashboards for a user are kept as one XML string under a single state key.
    SCUIState uiState = new SCUIState(STATE_KEY_DASHBOARD, STATE_KEY_DASHBOARD, SCXmlUtils.getString(userDashboards));
    SCUIStateHelper.saveUIState(uiContext, uiState);

    Logger logger = SCUILoggerHelper.getLogger(SCUIDashboardManager.class);
    if (logger.isDebugEnabled()) {
      logger.debug("Saved user's dashboard: " + SCXmlUtils.getString(userDashboards));
    }
  }

  /**
   * This method will remove dashlets from dashboard for which necessary
   * permissions are not granted.
   * 
   * @param dashboard
   *        Identifies dashboard which has to be updated by removing 
   *        unauthorized dashlets.
   * @param context
   *        Identifies user whose priviledges needs to be checked.
   * @return Updated dashboard as an XML {@link Element}.
   */
  public Element getDashboardConfig(Element dashboard, SCUIContext context) {

    // Works on a copy, so removing denied dashlets and rewriting attributes leaves the user's
    // dashboard unchanged.
    Element dashboardCopy = SCXmlUtils.getCopy(dashboard);
    String dashboardid = dashboardCopy.getAttribute(ATTR_ID);
    Element dashletsEl = SCXmlUtils.getChildElement(dashboardCopy, ELE_DASHLETS);
    // Dashlets are removed during this walk, so it depends on SCXmlUtils.getChildren returning an
    // iterator that still works after a sibling is removed.
    Iterator childItr = SCXmlUtils.getChildren(dashletsEl);

    while (childItr.hasNext()) {
      Element dashletRef = (Element) childItr.next();
      String dashletId = dashletRef.getAttribute(ATTR_ID);
      /* Call getDashlet API to retrive user's dashlets data, as it will have information about resourceId */
      Element dashlet = getDashlet(dashletId, dashboardid, context);
      String resourceId = dashlet.getAttribute(ATTR_RESOURCE_ID);
      boolean hasPermission = true;
      if (!SCUIUtils.isVoid(resourceId)) {
        // Only if resourceId is specified, verify user has requested permission
        hasPermission = SCUIAuthorizationHelper.hasPermission(context, resourceId);
      }

      if (hasPermission) {

        NamedNodeMap attrs = dashlet.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
          Node attr = attrs.item(i);
          // Registered attributes overwrite those on the reference with the same name, including
          // parent if the registered dashlet defines it.
          dashletRef.setAttribute(attr.getNodeName(), attr.getNodeValue());
        }

        // The Url text is taken relative to the web application, so the context path goes first. A
        // dashlet without a Url element throws a NullPointerException here.
        String url =
            context.getRequest().getContextPath()
                + SCXmlUtils.getChildElement(dashlet, ELE_URL).getTextContent();

        dashletRef.setAttribute("url", url);
        dashletRef.setAttribute("sciId",dashletId);
        // The instance id moves to sciId, and id is removed from the returned reference.
        dashletRef.removeAttribute(ATTR_ID);

      } else {

        // Remove the dashlet as permission is denied
        dashletsEl.removeChild(dashletRef);
      }
    }

    return dashboardCopy;
  }

  /**
   * This method will retrieve all the dashlets filtered based on
   * permissions.
   * 
   * @param context
   *        Identifies user whose privileges has to checked.
   * @param input
   *        Not used.
   * @return List of all dashlet as an JSONObject.
   */
  
  public JSONObject getDashletConfig(SCUIContext context, JSONObject input) {
    context.getResponse();
    Document dashletsEl = SCXmlUtils.createDocument("dashlets");
    Element dashlets = dashletsEl.getDocumentElement();

    Iterator it = this.getAllDashlets().entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry mappairs = (Map.Entry) it.next();
      Element dashletEl = (Element) mappairs.getValue();
      String dashletId = dashletEl.getAttribute(ATTR_ID);
      String resourceId = dashletEl.getAttribute(ATTR_RESOURCE_ID);
      boolean hasPermission = true;
      if (!SCUIUtils.isVoid(resourceId)) {
        // Only if resourceId is specified, verify user has requested
        // permission
        hasPermission = SCUIAuthorizationHelper.hasPermission(context, resourceId);
      }
      if (hasPermission) {
        String url =
            context.getRequest().getContextPath()
                + SCXmlUtils.getChildElement(dashletEl, ELE_URL).getTextContent();
        Element imgurlEle = SCXmlUtils.getChildElement(dashletEl, "Imgurl");
        String imgurl = null;
        // imgurl is set only when an Imgurl element exists and its text is not void.
        if (!SCUIUtils.isVoid(imgurlEle) && !SCUIUtils.isVoid(imgurlEle.getTextContent())) {
          imgurl = context.getRequest().getContextPath() + imgurlEle.getTextContent();
        }
        String description =
            SCXmlUtils.getChildElement(dashletEl, "Description").getTextContent();

        Element dashlet = SCXmlUtils.createChild(dashlets, "dashlet");
        NamedNodeMap attrs = dashletEl.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
          Node attr = attrs.item(i);
          dashlet.setAttribute(attr.getNodeName(), attr.getNodeValue());
        }
        if (!SCUIUtils.isVoid(imgurl)) {
          dashlet.setAttribute("imgurl", imgurl);
        }
        dashlet.setAttribute("description", description);
        dashlet.setAttribute("url", url);
        dashlet.setAttribute("sciId",dashletId);
      }
    }

    JSONObject dashletsJSON = JSONObject.fromObject(SCUIJSONUtils.getJSONObjectFromXML(dashlets, context).toString());
    // The JSON conversion wraps the result under the root element name "dashlets". This unwraps
    // it.
    dashletsJSON = dashletsJSON.getJSONObject(dashlets.getNodeName());
    return dashletsJSON;
  }
  
  /** 
   * This method is used to modify a dashboard layout.
   * 
   * @param uiContext 
   *        Identifies user who wants to modify the layout of dashboard.
   * @param input 
   *        Updated layout and dashboard id.
   */
  public void changeDashboardLayout(SCUIContext uiContext, JSONObject input) {
    uiContext.getRequest();
    String dashboardId = (String) input.get("dashboardId");
    String layoutid = (String) input.get("currentLayoutId");

    Element dashboard = getUserDashboard(dashboardId, uiContext);
    if (dashboard == null) {
      throw new SCDashboardException("Invalid dashboard id: " + dashboardId);
    }

    Element dashboards = dashboard.getOwnerDocument().getDocumentElement();

    Element congif = SCXmlUtils.getChildElement(dashboard, ELE_CONFIG);
    // The dashboard must have Config/Layouts. If it does not, setAttribute throws a
    // NullPointerException and nothing is saved.
    Element layouts = SCXmlUtils.getChildElement(congif, "Layouts");
    layouts.setAttribute("currentLayoutId", layoutid);
    saveUserDashboards(uiContext, dashboards);
  }

}
