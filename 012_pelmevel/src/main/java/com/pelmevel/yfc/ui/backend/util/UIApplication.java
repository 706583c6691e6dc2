/*
 * Holds one registry per application ID of UI entities read from an application XML element, and
 * serves them to request handlers. Each entity has search, list, detail and wizard views, inner
 * panels, actions and icons. initialize clears every map, then parseEntity builds each entity and
 * records every object ID in a master map and an object-to-entity map. ID-only lookups such as
 * getView(String) and getIcons(request, ids) use those maps to find the owning entity, and
 * per-user lists filtered by permission are cached in the UI session cache under a key prefix plus
 * the entity ID. The class also resolves the session locale and theme, finds locale-specific CSS,
 * JS and jar resources through a fallback chain, and loads image bytes from jar bundles into
 * static caches that all instances share.
 */
package com.pelmevel.yfc.ui.backend.util;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCI18NUtils;
import com.pelmevel.yfc.util.YFCLocale;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Loads the application XML and holds its entities together with their views,
 * actions, icons and inner panels.
 */

public class UIApplication extends YFCObject {
	/**
	 * Keyed by application ID and static, so every caller asking for the same ID shares one
	 * registry for the life of the class.
	 */
	private static Map<String, UIApplication> _instances = new HashMap<String, UIApplication>();
	
	/**
	 * A place to keep all the instances
	 * @param applicationId - The application ID for which the Instance is required
	 * @return The instance of the UIApplication - every application has a different
	 * instance of UIApplication
	 */
	public static UIApplication getInstance(String applicationId) {
		
		// The first request for an ID creates an empty registry that still needs initialize; later
		// requests return that same object.
		UIApplication instance = _instances.get(applicationId);
		if (instance == null) {
			instance = new UIApplication();
			_instances.put(applicationId, instance);
		}

		return instance;
	}
    
	/**
	 * Protected, so instances come from getInstance or from a subclass.
	 */
	protected UIApplication() {
		
	}

    /* Contains all the IDs - map of ID to Object */
    protected Map masterIDToObjectMap = new HashMap();
    /* Contains the object to Entity ID map - all the objectIDs in this are
     * also in the masterIDToObjectMap, this lookup provides the easy mapping
     * objectID -> EntityID
     */
    protected Map objectIDToEntityIDMap = new HashMap();
    /**
     * Entity ID to the view group ID of the first detail view listed for that entity in the XML,
     * taken before sorting.
     */
    protected Map entityToDefaultViewGroupIDMap = new HashMap();
    /**
     * View group ID to the detail views of that group. The lists are built by parsing the
     * DetailViews element again, so their entries are distinct objects from those in the entity's
     * detailViews list.
     */
    protected Map linkResolverMap = new HashMap();
    /**
     * Same as linkResolverMap, but for wizard view groups, built from the WizardViews element.
     */
    protected Map linkResolverMapForWizard = new HashMap();

    /**
     * Shared by views, actions, icons and inner panels of every entity, so an ID used twice
     * anywhere keeps only the last object put under it.
     */
    protected void putInMasterIDToObjectMap(Object id, Object o) {
    	masterIDToObjectMap.put(id, o);
    }

    /**
     * Inner (non-static) class, so its add methods write straight into the enclosing application's
     * master and object-to-entity maps.
     */
    public class Entity {
        public String name;
        public APICall listAPI, detailAPI;

        public String ID;
        /**
         * The lists keep display order and are replaced by sorted copies in parseEntity; inner
         * panels and icons keep XML order. The maps below give lookup by ID for actions, icons and
         * inner panels.
         */
        List searchViews = new ArrayList();
        List listViews = new ArrayList();
        List detailViews = new ArrayList();
        List wizardViews = new ArrayList();
        List innerPanels = new ArrayList();
        List actions = new ArrayList();
        List icons = new ArrayList();
        Map actionMap = new HashMap(), iconMap = new HashMap(), innerPanelMap = new HashMap();

        /**
         * The SearchTypes element as parsed; the request-aware getSearchTypes works on a deep
         * clone of it.
         */
        YFCElement searchTypes = null;

        /**
         * key -  view group ID
         * value - list of views in that view group
         */
        Map viewGroups = new HashMap();

        /**
         * A copy of the SpecialAttributes attributes placed on a new root element named
         * CurrentEntity; null when the entity had no such child.
         */
        YFCElement specialAttributes;

        private String i18nPrefix;

        /**
         * Used by parseEntity, which fills in name and the other fields afterwards.
         */
        public Entity(String id) {
            this.ID = id;
        }

        public Entity(String name, String id) {
            this.name = name;
            this.ID = id;
        }

        /**
         * Registers the action in four places. A repeated action ID adds a second list entry,
         * while each map keeps only the later action.
         */
        void addAction(Action action) {
            actions.add(action);
            actionMap.put(action.getID(), action);
            putInMasterIDToObjectMap(action.getID(), action);
            objectIDToEntityIDMap.put(action.getID(), ID);
        }

        /**
         * Same four-way registration as addAction, for icons.
         */
        void addIcon(Icon icon) {
            icons.add(icon);
            iconMap.put(icon.getID(), icon);
            putInMasterIDToObjectMap(icon.getID(), icon);
            objectIDToEntityIDMap.put(icon.getID(), ID);
        }

        /**
         * Same four-way registration as addAction, for inner panels.
         */
        void addInnerPanel(InnerPanel innerPanel) {
            innerPanels.add(innerPanel);
            innerPanelMap.put(innerPanel.getID(), innerPanel);
            putInMasterIDToObjectMap(innerPanel.getID(), innerPanel);
            objectIDToEntityIDMap.put(innerPanel.getID(), ID);
        }

        public YFCElement getSpecialAttributes() {
            return specialAttributes;
        }

        public void setSpecialAttributes(YFCElement specialAttributes) {
            this.specialAttributes = specialAttributes;
        }

        /**
         * A later call with the same group ID replaces the earlier list.
         */
        public void setViewsForGroup(List viewList, String groupId) {
            viewGroups.put(groupId, viewList);
        }

        public String getI18nPrefix() {
            return i18nPrefix;
        }

        public void setI18nPrefix(String tag) {
            this.i18nPrefix = tag;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Entity ID to Entity; parsing a second entity with the same ID replaces the first.
     */
    Map entities = new HashMap();

    /**
     * A null ID returns null without touching the map.
     */
    public Entity getEntity(String id) {
        return (Entity) (id != null ? entities.get(id) : null);
    }

    /**
     * Finds the owning entity of any registered view, action, icon or inner panel ID.
     */
    public String getEntityID(String id) {
        return (String) (id != null ? this.objectIDToEntityIDMap.get(id) : null);
    }

    public String getDefaultViewGroupIDForEntity(String entityId) {
        return (String)(entityId != null ? this.entityToDefaultViewGroupIDMap.get(entityId) : null);
    }

    /**
     * Static and public; when true, initialize prints the name of each entity it parses.
     */
    public static boolean DBG = false;

    /**
     * Builds the path with a backslash separator, turns DBG on and parses the file; with no
     * argument nothing happens.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            String s = args[0] + "\\application.xml";
            UIApplication.DBG = true;
            YFCDocument.getDocumentForXMLFile(s);
        }
    }

    /**
     * call this method when loading an application
     */
    public void initialize(YFCElement element) {

    	// The static theme, JS and image caches are shared by all instances, so initializing any
    	// one application empties them for every application.
    	if (availableThemeFiles != null) availableThemeFiles.clear(); 
        if (themesWithNoJars != null) themesWithNoJars.clear();
        if (availableJsFiles != null) availableJsFiles.clear();
        if (entities != null) entities.clear();
        if (imageBundleNames != null) imageBundleNames.clear();
        if (imageBundles != null) imageBundles.clear();
        if (imageCacheMap != null) imageCacheMap.clear();
        if (imageModifiedTimeMap != null) imageModifiedTimeMap.clear();
        if (imageResolvedZipEntriesMap != null) imageResolvedZipEntriesMap.clear();
        if (masterIDToObjectMap != null) masterIDToObjectMap.clear();
        if (objectIDToEntityIDMap != null) objectIDToEntityIDMap.clear();
        if (entityToDefaultViewGroupIDMap != null) entityToDefaultViewGroupIDMap.clear();
        if (sessionTimeOutIgnoreURIs != null) sessionTimeOutIgnoreURIs.clear();

    	// A static switch on XMLPeon, reset here for every application that is loaded.
    	XMLPeon.DO_NOT_CHECK_NUMBERS = false;
    	
        YFCElement e = element.getChildElement("EntityList", true);
        for (Iterator c = e.getChildren(); c.hasNext();) {
            YFCElement child = (YFCElement) c.next();
            // Only children named Entity are parsed; any other child of EntityList is skipped.
            if (child.getNodeName().equals("Entity")) {
                if (DBG) System.out.println("*** Parsing " + child.getAttribute("Name"));
                parseEntity(child);
            }
        }
    }

    /**
     * The entity is placed in the entities map before its children are parsed. Each view is
     * recorded in both the master map and the object-to-entity map. Each list is sorted only after
     * its loop, and detail views are initialized last, once everything else for the entity is
     * registered.
     */
    public Entity parseEntity(YFCElement entityElement) {
        Entity entity = new Entity(entityElement.getAttribute("ID"));
        entity.i18nPrefix = entityElement.getAttribute("I18NPrefix");
        entity.name = entityElement.getAttribute("Name");
        entities.put(entity.ID, entity);
        entity.detailAPI = new APICall(entityElement.getChildElement("DetailAPI"));
        entity.listAPI = new APICall(entityElement.getChildElement("ListAPI"));

        YFCElement specialAttributesElement = entityElement.getChildElement("SpecialAttributes");
        if (specialAttributesElement != null) {
            // A fresh document is built so that the stored element carries only the copied
            // attributes, under the root name CurrentEntity.
            entity.specialAttributes =
                    YFCDocument.createDocument("CurrentEntity").getDocumentElement();
            entity.specialAttributes.setAttributes(specialAttributesElement.getAttributes());
        }
        entity.searchTypes = entityElement.getChildElement("SearchTypes", true);
        YFCElement s = entityElement.getChildElement("SearchViews", true);
        for (Iterator c = s.getChildren(); c.hasNext();) {

            YFCElement child = (YFCElement) c.next();
            View v = parseView(child);
            debug("Added View " + v.getName() + " for JSP " + v.getJSP() + " for Entity " + entity.ID);
            entity.searchViews.add(v);
            putInMasterIDToObjectMap(v.getID(), v);
            objectIDToEntityIDMap.put(v.getID(), entity.ID);
        }
        // Util.sort returns the list that is stored; the order it applies is decided there.
        entity.searchViews = Util.getInstance().sort(entity.searchViews);

        YFCElement l = entityElement.getChildElement("ListViews", true);
        for (Iterator c = l.getChildren(); c.hasNext();) {
            View v = parseView((YFCElement) c.next());
            entity.listViews.add(v);
            putInMasterIDToObjectMap(v.getID(), v);
            objectIDToEntityIDMap.put(v.getID(), entity.ID);
        }
        entity.listViews = Util.getInstance().sort(entity.listViews);
        YFCElement d = entityElement.getChildElement("DetailViews", true);
        // Counts parsed detail views so that only the first one, in XML order, sets the default
        // view group.
        int loopCounter = 0;
        for (Iterator c = d.getChildren(); c.hasNext();) {
            View v = parseDetailView((YFCElement) c.next());
            entity.detailViews.add(v);
            putInMasterIDToObjectMap(v.getID(), v);
            objectIDToEntityIDMap.put(v.getID(), entity.ID);
            if (loopCounter == 0)
            {
            	//each entity can have multiple detail views, belonging to one or more view groups;
                //the view group of the first detail view becomes the entity's default view group
            	entityToDefaultViewGroupIDMap.put(entity.ID, v.getViewGroupID());
            }
            loopCounter++;
            // Views without a group ID never reach linkResolverMap. For a group with three views
            // the entry is rebuilt three times, each time parsing every DetailViews child, and the
            // last build is kept. A group ID shared with another entity is overwritten by
            // whichever entity is parsed later.
            if (!YFCCommon.isVoid(v.getViewGroupID()))
                linkResolverMap.put(v.getViewGroupID(), getDetailViews(v.getViewGroupID(), d));
        }
        entity.detailViews = Util.getInstance().sort(entity.detailViews);

        YFCElement w = entityElement.getChildElement("WizardViews", true);
        for (Iterator c = w.getChildren(); c.hasNext();) {
            View v = parseWizardView((YFCElement) c.next());
            entity.wizardViews.add(v);
            putInMasterIDToObjectMap(v.getID(), v);
            objectIDToEntityIDMap.put(v.getID(), entity.ID);
            // Same rebuild rule as for detail views, stored in linkResolverMapForWizard.
            if (!YFCCommon.isVoid(v.getViewGroupID()))
                linkResolverMapForWizard.put(v.getViewGroupID(), getWizardViews(v.getViewGroupID(), w));
        }
        entity.wizardViews = Util.getInstance().sort(entity.wizardViews);


        YFCElement i = entityElement.getChildElement("InnerPanels", true);
        for (Iterator c = i.getChildren(); c.hasNext();) {
            // Inner panels are not sorted, so they stay in XML order.
            entity.addInnerPanel(parseInnerPanel((YFCElement) c.next()));
        }

        YFCElement a = entityElement.getChildElement("Actions", true);
        for (Iterator c = a.getChildren(); c.hasNext();) {
            entity.addAction(parseAction((YFCElement) c.next()));
        }
        // Actions are sorted, but icons below keep XML order.
        entity.actions = Util.getInstance().sort(entity.actions);

        YFCElement iconsElement = entityElement.getChildElement("Icons", true);
        for (Iterator c = iconsElement.getChildren(); c.hasNext();) {
            entity.addIcon(parseIcon((YFCElement) c.next()));
        }

        //Initialization code: initialize each DetailView Object here
        for (Iterator iter = entity.detailViews.iterator(); iter.hasNext();) {
            // The cast requires parseDetailView, including any override, to return a DetailView; a
            // different View type throws ClassCastException here.
            DetailView dv = (DetailView) iter.next();
            // Runs over the sorted list and passes this registry and the entity ID to each detail
            // view.
            dv.initialize(this, entity.ID);
        }
        return entity;
    }

    /**
     * Factory hooks: a subclass can override these to build its own view, panel, action or icon
     * types from the same elements.
     */
    protected View parseView(YFCElement element) {
        return new View(element);
    }

    protected View parseDetailView(YFCElement element) {
        return new DetailView(element);
    }

    protected View parseWizardView(YFCElement element) {
        return new WizardView(element);
    }


    protected InnerPanel parseInnerPanel(YFCElement element) {
        return new InnerPanel(element);
    }

    protected Action parseAction(YFCElement element) {
        return new Action(element);
    }

    protected Icon parseIcon(YFCElement element) {
        return new Icon(element);
    }

    /**
     * Returns null for an unknown entity or one with no SpecialAttributes child.
     */
    public YFCElement getSpecialAttributes(String entityID) {
        Entity e = (Entity) entities.get(entityID);
        return (e == null ? null : e.specialAttributes);
    }

    public YFCElement getSearchTypes(String entityID) {
        Entity e = (Entity) entities.get(entityID);
        return (e == null ? null : e.searchTypes);
    }

    //this will filter out the permitted searches for the user
    public YFCElement getSearchTypes(HttpServletRequest request, String entityID) {
        // Cached per session under YFC_USER_SEARCH_TYPES plus the entity ID. The entity ID is
        // expected to name a parsed entity.
        YFCElement eST = (YFCElement) YFCUISessionCache.getInstance().get(request,"YFC_USER_SEARCH_TYPES"+entityID);
        if(eST==null){
            Entity e = (Entity) entities.get(entityID);
            //if no permission to any search view then don't return that searchtype for menu creation purposes
            YFCElement eTempST = e.searchTypes;
            // A deep clone, so removing children for one user leaves the shared searchTypes
            // element intact.
            eST = (YFCElement)eTempST.cloneNode(true);
            Iterator searchTypeIter = eST.getChildren();
            while(searchTypeIter.hasNext()){
                YFCElement eTemp = (YFCElement)searchTypeIter.next();
                // A search type survives only if the user has permission for its ID and
                // getSearchViews, called with that ID as the entity ID, returns a list. In effect
                // the type's ID must also be a known entity ID.
                if(!Util.getInstance().hasPermission(request, eTemp.getAttribute("ID"))) {
                    eST.removeChild(eTemp);
                } else {
                   List searchViewList = getSearchViews(request, eTemp.getAttribute("ID"));
                   if(searchViewList==null)
                       eST.removeChild(eTemp);
                }
            }
            YFCUISessionCache.getInstance().put(request, "YFC_USER_SEARCH_TYPES"+entityID, eST);
        }
        return eST;
    }

    /**
     * Unfiltered and uncached; returns null for an unknown entity.
     */
    public Iterator getSearchViews(String entityID) {
        Entity e = (Entity) entities.get(entityID);
        return e == null ? null : e.searchViews.iterator();
    }

    /**
     * This method will check for the permissions of the user for the search view and
     * only eligible views will be passed back
     *
     * @param request
     * @param entityID
     * @return The list of views after applying permissions
     */
    public List getSearchViews(HttpServletRequest request, String entityID) {

        // Filtered by Util.applyPermissions and cached per session under YFC_USER_SEARCH_VIEWS
        // plus the entity ID. While the entry is present, later calls reuse it without re-checking
        // permissions. A null result for an unknown entity is stored too, but reading it back as
        // null triggers a fresh lookup.
        List views = (List) YFCUISessionCache.getInstance().get(request, "YFC_USER_SEARCH_VIEWS" + entityID);
        if (views == null) {
          Entity e = (Entity) entities.get(entityID);
          views = (e == null ? null : Util.getInstance().applyPermissions(request, e.searchViews));
          YFCUISessionCache.getInstance().put(request, "YFC_USER_SEARCH_VIEWS" + entityID, views);
        }
        return views;
    }

    public Iterator getListViews(String entityID) {
        Entity e = (Entity) entities.get(entityID);
        return e == null ? null : e.listViews.iterator();
    }

    public List getListViews(HttpServletRequest request, String entityID) {
        // Same caching pattern as the search views, under YFC_USER_LIST_VIEWS.
        List views = (List) YFCUISessionCache.getInstance().get(request, "YFC_USER_LIST_VIEWS" + entityID);
        if (views == null) {
          Entity e = (Entity) entities.get(entityID);
          views = (e == null ? null : Util.getInstance().applyPermissions(request, e.listViews));
          YFCUISessionCache.getInstance().put(request, "YFC_USER_LIST_VIEWS" + entityID, views);
        }
        return views;
    }

    public List getDetailViews(HttpServletRequest request, String entityID) {
        // Same caching pattern, under YFC_USER_DETAIL_VIEWS.
        List views = (List) YFCUISessionCache.getInstance().get(request, "YFC_USER_DETAIL_VIEWS" + entityID);
        if (views == null) {
          Entity e = (Entity) entities.get(entityID);
          views = (e == null ? null : Util.getInstance().applyPermissions(request, e.detailViews));
          YFCUISessionCache.getInstance().put(request, "YFC_USER_DETAIL_VIEWS" + entityID, views);
        }
        return views;
    }

    /**
     * This method will not check for the permission of the user
     * @param entityID
     * @return
     */
    public Iterator getDetailViews(String entityID) {
      // Returns the sorted detail views of the entity, or null when the entity is unknown.
      Entity e = (Entity) entities.get(entityID);
      return e == null ? null : e.detailViews.iterator();
    }

    public List getWizardViews(HttpServletRequest request, String entityID) {
        // Same caching pattern, under YFC_USER_WIZARD_VIEWS.
        List views = (List) YFCUISessionCache.getInstance().get(request, "YFC_USER_WIZARD_VIEWS" + entityID);
        if (views == null) {
          Entity e = (Entity) entities.get(entityID);
          views = (e == null ? null : Util.getInstance().applyPermissions(request, e.wizardViews));
          YFCUISessionCache.getInstance().put(request, "YFC_USER_WIZARD_VIEWS" + entityID, views);
        }
        return views;
    }

    /**
     * This method will not check for the permission of the user
     * @param entityID
     * @return
     */
    public Iterator getWizardViews(String entityID) {
      Entity e = (Entity) entities.get(entityID);
      return e == null ? null : e.wizardViews.iterator();
    }

    public List getActions(HttpServletRequest request, String entityID) {

        // Same caching pattern, under YFC_USER_ACTIONS.
        List actions = (List) YFCUISessionCache.getInstance().get(request, "YFC_USER_ACTIONS" + entityID);
        if (actions == null) {
          Entity e = (Entity) entities.get(entityID);
          actions = (e == null ? null : Util.getInstance().applyPermissions(request, e.actions));
          YFCUISessionCache.getInstance().put(request, "YFC_USER_ACTIONS" + entityID, actions);
        }
        return actions;
    }

    /**
     * This method will not check for the permission of the user
     * @param entityID
     * @return
     */
    public Iterator getActions(String entityID) {
        Entity e = (Entity) entities.get(entityID);
        return e == null ? null : e.actions.iterator();
    }

    /**
     * Looks up by ID in the entity's icon map, with no permission check.
     */
    public Icon getIcon(String entityID, String id) {
        Entity e = (Entity) entities.get(entityID);
        return e == null ? null : (Icon) e.iconMap.get(id);
    }

    public List getIcons(HttpServletRequest request, String entityID) {

        // Same caching pattern, under YFC_USER_ICONS.
        List icons = (List) YFCUISessionCache.getInstance().get(request, "YFC_USER_ICONS" + entityID);
        if (icons == null) {
          Entity e = (Entity) entities.get(entityID);
          icons = (e == null ? null : Util.getInstance().applyPermissions(request, e.icons));
          YFCUISessionCache.getInstance().put(request, "YFC_USER_ICONS" + entityID, icons);
        }
        return icons;
    }

    /**
     * Looks up by ID in the entity's action map, with no permission check.
     */
    public Action getAction(String entityID, String id) {
        Entity e = (Entity) entities.get(entityID);
        return e == null ? null : (Action) e.actionMap.get(id);
    }

    /**
     * Searches across all entities and object kinds; returns null for an unknown ID.
     */
    public Object getObject(String id) {
        return masterIDToObjectMap.get(id);
    }

    public InnerPanel getInnerPanel(String id) {
        // The ID must belong to an inner panel; an ID registered for a view, action or icon makes
        // the cast throw ClassCastException.
        return (InnerPanel) masterIDToObjectMap.get(id);
    }

    public boolean isIPReadOnly(HttpServletRequest request, String id) {
    	
    	boolean roFlag = false;
    	Set readOnlyIPs = new HashSet(1200);
    	// Membership is read from the session attribute YFC_IP_READ_ONLY_PERMISSIONS, which must
    	// hold a Set when this is called.
    	readOnlyIPs = (Set)request.getSession().getAttribute("YFC_IP_READ_ONLY_PERMISSIONS");
    	if(readOnlyIPs.contains(id))
    		roFlag = true;
    	return roFlag;
    }

    public InnerPanel getInnerPanel(String entityID, String id) {

        Entity e = (Entity) entities.get(entityID);
        // Uses the entity's inner panel map directly, with no permission check.
        return e == null ? null : (InnerPanel) e.innerPanelMap.get(id);
    }

    public InnerPanel getInnerPanel(HttpServletRequest request, String id) {

        if(id!=null){
            // The owning entity comes from the object-to-entity map; the panel is then looked for
            // among the panels this user may see. Null results when the ID is unknown or not
            // permitted.
            List il = getInnerPanels(request, getEntityID(id));
            if(il!=null && il.size()>0) {
                Iterator innerPanelIter = il.iterator();
                while(innerPanelIter.hasNext()) {
                    InnerPanel innerPanel = (InnerPanel) innerPanelIter.next();
                    // IDs are compared with the equals helper inherited from YFCObject.
                    if(equals(innerPanel.getID(),id))
                        return innerPanel;
                }
            }
        }
        return null;
    }

    public List getInnerPanels(HttpServletRequest request, String entityID) {

        // Same caching pattern as the view lists, under YFC_USER_IPs plus the entity ID.
        List innerPanels = (List) YFCUISessionCache.getInstance().get(request, "YFC_USER_IPs" + entityID);
        if (innerPanels == null) {
          Entity e = (Entity) entities.get(entityID);
          if ((e == null)) {
            innerPanels = null;
          } else {
            innerPanels = Util.getInstance().applyPermissions(request, e.innerPanels);
          }
          YFCUISessionCache.getInstance().put(request, "YFC_USER_IPs" + entityID, innerPanels);
        }
        return innerPanels;
    }

    /**
     * Unfiltered. The entity must exist. The result follows the entity's icon order, not the order
     * of iconIDs, and an ID listed twice adds its icon twice. Null is returned when nothing
     * matches.
     */
    public List getIcons(String entityID, List iconIDs) {

        List result = new ArrayList();
        Entity e = (Entity) entities.get(entityID);
        for (Iterator i = e.icons.iterator(); i.hasNext();) {
            Icon icon = (Icon) i.next();
            for (Iterator i2 = iconIDs.iterator(); i2.hasNext();)
                if (equals(icon.getID(), i2.next()))
                    result.add(icon);
        }
        return result.size() > 0 ? result : null;
    }

    public List getIcons(HttpServletRequest request, List iconIDs, String key) {
        // The caller chooses the cache key, so different ID lists must use different keys. A null
        // result is stored but read back as a miss, so it is computed again.
        List l = (List)YFCUISessionCache.getInstance().get(request, key);
        if (l == null) {
            l = getIcons(request, iconIDs);
            YFCUISessionCache.getInstance().put(request, key, l);
        } else {
            debugStmt(9, "Found icons in cache for: " + key);
        }
        return l;
    }

    /**
     * The entity is taken from the first ID only, so IDs of another entity's icons never match.
     * The order follows the permitted icon list. Unlike getIcons(entityID, ids), an empty list
     * rather than null is returned when the entity is known but nothing matches.
     */
    public List getIcons(HttpServletRequest request, List iconIDs) {

        if(iconIDs!=null && iconIDs.size()>0) {
            List il = getIcons(request, getEntityID((String) iconIDs.get(0)));
            if(il!=null && il.size()>0) {
                List result = new ArrayList();
                Iterator iconIter = il.iterator();
                while(iconIter.hasNext()) {
                    Icon icon = (Icon) iconIter.next();
                    for (Iterator i2 = iconIDs.iterator(); i2.hasNext();)
                        if (equals(icon.getID(), i2.next()))
                            result.add(icon);
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Same rules as getIcons(entityID, iconIDs): the entity must exist, the order is the entity's
     * action order, and null is returned when nothing matches.
     */
    public List getActions(String entityID, List actionIDs) {

        List result = new ArrayList();
        Entity e = (Entity) entities.get(entityID);
        for (Iterator i = e.actions.iterator(); i.hasNext();) {
            Action action = (Action) i.next();
            for (Iterator i2 = actionIDs.iterator(); i2.hasNext();)
                if (equals(action.getID(), i2.next()))
                    result.add(action);
        }
        return result.size() > 0 ? result : null;
    }

    public List getActions(HttpServletRequest request, List actionIDs, String key) {
        // Caller-keyed cache, with the same miss-on-null behaviour as the icon variant.
        List l = (List) YFCUISessionCache.getInstance().get(request, key);
        if (l == null) {
            l = getActions(request, actionIDs);
            YFCUISessionCache.getInstance().put(request, key, l);
        } else {
            debugStmt(9, "Found actions in cache for: " + key);
        }
        return l;
    }

    /**
     * The entity comes from the first ID. The result follows the order of actionIDs, and the break
     * keeps at most one action per requested ID. Example: requested IDs B, A against permitted
     * actions A, B, C gives B, A, and an unknown ID adds nothing.
     */
    public List getActions(HttpServletRequest request, List actionIDs) {

        if (actionIDs != null && actionIDs.size() > 0) {
            List actions = getActions(request, getEntityID((String) actionIDs.get(0)));
            if (actions != null && actions.size() > 0) {
                List result = new ArrayList();
                Iterator ids = actionIDs.iterator();
                while (ids.hasNext()) {
                    String aid = (String) ids.next();
                    Iterator actionIter = actions.iterator();
                    while (actionIter.hasNext()) {
                        Action action = (Action) actionIter.next();
                        if (equals(action.getID(), aid)) {
                            result.add(action);
                            break;
                        }
                    }
                }
                return result;
            }
        }
        return null;
    }

    public APICall getListAPI(String entityID) {
        Entity e = (Entity) entities.get(entityID);
        return (e == null ? null : e.listAPI);
    }

    public APICall getDetailAPI(String entityID) {
        Entity e = (Entity) entities.get(entityID);
        return (e == null ? null : e.detailAPI);
    }

    /**
     * returns the view object for some entity, filtered only by view ID
     * @param viewId
     * @return
     */
    public View getView(String viewId) {
        // Resolves the entity from the object-to-entity map; an ID that was never registered gives
        // a null entity and so a null view.
        return getView(getEntityID(viewId), viewId);
    }

    private void dump() {
        // Logs each objectID=entityID pair at debug level 9.
        Iterator mapIter = objectIDToEntityIDMap.entrySet().iterator();

        while (mapIter.hasNext()) {
            Map.Entry me = (Map.Entry) mapIter.next();
            debugStmt(9, me.getKey() + "=" + me.getValue());
        }
    }

    public View getView(String entityID, String viewId) {
        // The log line is written only when no entity ID is given; the entity lookup below then
        // finds nothing and returns null.
        if (entityID == null) {
            debugStmt(9, "*********************** Looking for view " + viewId);
        }
        Entity e = (Entity)entities.get(entityID);
        if (e == null) {
        	return null;
        }
        // Search, list, detail and wizard views are tried in that order, and the first
        // case-insensitive ID match wins.
        View v = searchViews(e.searchViews, viewId);
        v = v == null ? searchViews(e.listViews, viewId) : v;
        v = v == null ? searchViews(e.detailViews, viewId) : v;
        v = v == null ? searchViews(e.wizardViews, viewId) : v;
        return v;
    }

    /**
     * Returns the first view in list order whose ID matches, ignoring case, or null. Each view
     * must have a non-null ID.
     */
    protected View searchViews(List views, String viewId) {
        View view = null;
        for (Iterator i = views.iterator(); i.hasNext();) {
            View v = (View) i.next();
            if (v.getID().equalsIgnoreCase(viewId)) {
                view = v;
                break;
            }
        }
        return view;
    }

    public DetailView getDefaultDetailViewForGroup(HttpServletRequest request, String viewGroupID) {
        // The group's views are filtered for this user and sorted, and the first one is returned.
        // Null results when the group is unknown or nothing is permitted. The returned objects are
        // the copies stored in linkResolverMap.
        List oDetailViewList = (List) linkResolverMap.get(viewGroupID);
        if (oDetailViewList != null) {
            oDetailViewList = Util.getInstance().applyPermissions(request, oDetailViewList);
            oDetailViewList = Util.getInstance().sort(oDetailViewList);
            if (oDetailViewList != null && oDetailViewList.size() > 0) {
                return (DetailView) oDetailViewList.get(0);
            }
        }
        return null;
    }

    public WizardView getDefaultWizardViewForGroup(HttpServletRequest request, String viewGroupID) {
        // Same rule as the detail view group default, using linkResolverMapForWizard.
        List oWizardViewList = (List) linkResolverMapForWizard.get(viewGroupID);
        if (oWizardViewList != null) {
            oWizardViewList = Util.getInstance().applyPermissions(request, oWizardViewList);
            oWizardViewList = Util.getInstance().sort(oWizardViewList);
            if (oWizardViewList != null && oWizardViewList.size() > 0) {
                return (WizardView) oWizardViewList.get(0);
            }
        }
        return null;
    }

    public void initDataTypes(YFCElement dataTypes, YFCElement dataTypeMap) {
        // Loads the data type definitions and the data type map into the shared repository, then
        // initializes UIDTypeUtil with no locale suffix.
        YFCDataTypeRepository.getInstance().parse(dataTypes);
        YFCDataTypeRepository.getInstance().parseDataTypeMap(dataTypeMap);
        UIDTypeUtil.initialize(null);
    }

    public void initDataTypes(YFCElement dataTypes, String sLocaleSuffix) {
        // Locale-specific variant: parses the types with the suffix and passes the same suffix to
        // UIDTypeUtil; no data type map is loaded.
        YFCDataTypeRepository.getInstance().parse(dataTypes,sLocaleSuffix);
        UIDTypeUtil.initialize(sLocaleSuffix);
    }

    public void loadMobileResourceOverrides(YFCElement mobileResourceOverridesElem) {
    	MobileConsoleOverrides.loadMobileResourceOverrides(mobileResourceOverridesElem);
    }
    
    public String getString(String messageTitle, YFCLocale locale) {
        return YFCI18NUtils.getString(messageTitle,locale);
    }
    
    public void addResourceBundle(String bundle) {
    	YFCI18NUtils.addResourceBundle(bundle);
    }

    /**
     * Default bindings. The namespace of each binding names the session attribute that holds the
     * XML document, and the rest of the binding selects the attribute inside it (see
     * getSessionXML).
     */
    private XMLPeon localeLocationInSession = new XMLPeon("xml:CurrentUser:/User/@Locale");
    private XMLPeon themeLocationInSession = new XMLPeon("xml:CurrentUser:/User/@Theme");

    /**
     * The Locale location in a session XML doc
     *
     * @param xmlb
     */
    public void setLocaleLocationInSession(String xmlb) {
        // Replaces the binding that getLocale uses when the session has no stored locale.
        localeLocationInSession = new XMLPeon(xmlb);
    }

    /**
     * The Theme location in a session XML doc
     *
     * @param xmlb
     */
    public void setThemeLocationInSession(String xmlb) {
        // Replaces the binding that getTheme(session, context) uses when the session has no stored
        // theme file.
        themeLocationInSession = new XMLPeon(xmlb);
    }

    public void changeSessionLocale(HttpSession session, YFCLocale locale) {
        // The locale must be non-null because its code is read directly.
        changeSessionLocale(session, locale.getLocaleCode());
    }
    
    public void changeSessionLocale(HttpSession session, String localeCode, ServletContext context) {
        // A null code leaves the session unchanged.
        if(localeCode != null) {
                setYFCLocaleInSession(session,localeCode);
                // also need to change the skin
                if (context != null) {
                    // Re-resolves the theme file for the stored basic theme, so the CSS matches
                    // the new locale. With no basic theme stored, changeSessionTheme does nothing.
                    changeSessionTheme(session, getBasicTheme(session), context);
                }
        }
    }
    
    public void changeSessionLocale(HttpSession session, String localeCode) {
    	// Without a context the theme file is not refreshed.
    	changeSessionLocale(session, localeCode, null);
    }

    public void changeSessionTheme(HttpSession session, String theme, ServletContext context) {
        if(theme!=null) {
                setThemeInSession(session,theme, context);
        }
    }
    
    /**
     * Sets YFCLocale in session. If the locale code is null, it uses the default locale.
     *
     * @param session
     * @param localeCode
     */
    public YFCLocale setYFCLocaleInSession(HttpSession session, String localeCode) {
    	// Stores the result under YFC_LOCALE and returns it, so later getLocale calls read it
    	// without consulting the session XML.
    	YFCLocale retVal = null;
		if (localeCode == null) { // use default locale
			retVal = YFCLocale.getDefaultLocale();
		} else {
			retVal = YFCLocale.getYFCLocale(localeCode);
		}
        session.setAttribute("YFC_LOCALE", retVal);
    	return retVal;
    }
    
    public String setThemeInSession(HttpSession session, String theme, ServletContext context) {
    	// Stores both the basic theme name and the resolved locale-specific file name. The file
    	// name depends on getLocale, which sets the locale first if it is missing.
    	session.setAttribute("YFC_BASIC_THEME_NAME", theme);
    	String aTheme = getThemeFileName(theme, getLocale(session), context);
    	session.setAttribute("YFC_THEME_NAME", aTheme);
    	return aTheme;
    }
    
    public YFCLocale getLocale(HttpSession session) {
    	// Lazily derives the locale from the session XML through the locale binding. A null code
    	// falls back to the default locale, and the result is then stored in the session.
    	YFCLocale retVal =  (YFCLocale)session.getAttribute("YFC_LOCALE");
    	if (retVal == null) {
    		retVal = setYFCLocaleInSession(session, localeLocationInSession.getValue(getSessionXML(session, localeLocationInSession)));
    	}
    	return retVal;
    }

    public String getTheme(HttpSession session) {
    	// Does no resolution, so it can return null before a theme was set.
    	return (String)session.getAttribute("YFC_THEME_NAME");
    }

    public String getTheme(HttpSession session, ServletContext context) {
    	String retVal =  (String)session.getAttribute("YFC_THEME_NAME");
    	if (retVal == null) {
    		// Lazily resolves the theme name from the session XML and stores both theme
    		// attributes.
    		retVal = setThemeInSession(session,themeLocationInSession.getValue(getSessionXML(session, themeLocationInSession)), context);
    	}
    	return retVal;
    }

    public String getBasicTheme(HttpSession session) {
    	return (String)session.getAttribute("YFC_BASIC_THEME_NAME");
    }

    public String getUserId(HttpSession session) {
    	// Falls back to the session XML through userLocationInSession, which must have been set
    	// with setUserLocationInSession. Absence there yields an empty string, and the result is
    	// not stored back in the session.
    	String userID = (String)session.getAttribute("YFC_USER_ID");
        if (userID == null) {
            userID = userLocationInSession.getValue(getSessionXML(session, userLocationInSession));
            userID = userID == null ? "" : userID;
        }
        return userID;
    }

    private YFCElement getSessionXML(HttpSession session, XMLPeon peon) {
        YFCElement e = null;
        // The session attribute named by the binding's namespace holds the XML; null is logged and
        // returned when it is absent.
        if ((e = (YFCElement)session.getAttribute(peon.getBinding().getNamespace())) == null) {
        	debugStmt(9, "Session XML not found for: " + peon.getBinding().getNamespace());
        }
        return e;
    }

    public String getString(String message, HttpSession session) {
        return getString(message, getLocale(session));
    }

    /**
     * Static, so setting it through any instance changes the URI for every application.
     */
    private static String sessionTimeOutURI = "/console/login"; //default uri
    /**
     * Per instance and emptied by initialize. The setter stores the caller's list itself, so later
     * changes to that list show here.
     */
    private List sessionTimeOutIgnoreURIs = new ArrayList();

    /**
     * Has no default value and is set only through setUserLocationInSession.
     */
    private XMLPeon userLocationInSession;
    
    public String getSessionTimeOutURI() {
        return sessionTimeOutURI;
    }

    public void setSessionTimeOutURI(String asessionTimeOutURI) {
        // A null argument keeps the current URI.
        if (asessionTimeOutURI != null) {
            sessionTimeOutURI = asessionTimeOutURI;
        }
    }

    public List getSessionTimeOutIgnoreURIs() {
        return sessionTimeOutIgnoreURIs;
    }

    public void setSessionTimeOutIgnoreURIs(List sessionTimeOutIgnoreURIs) {
        this.sessionTimeOutIgnoreURIs = sessionTimeOutIgnoreURIs;
    }

    public XMLPeon getUserLocationInSession() {
        return userLocationInSession;
    }

    public void setUserLocationInSession(String userLocationInSession) {
        this.userLocationInSession = new XMLPeon(userLocationInSession);
    }
    
    /**
     * Default life of session - 30 mins
     */
    private int maxInactiveInterval = 30*60;
    
    /**
     * The default 30*60 gives 1800, so the value is in seconds.
     */
    public int getMaxInactiveInterval() {
    	return maxInactiveInterval;
    }

    public void setMaxInactiveInterval(int maxInactiveInterval) {
    	this.maxInactiveInterval = maxInactiveInterval;
    }

    /**
     * Static caches of resolved resource stems, keyed by locale-specific names and shared by all
     * instances; initialize empties them.
     */
    private static Map availableThemeFiles = new HashMap();
    private static Map availableJsFiles = new HashMap();
    /**
     * Holds theme-plus-locale keys whose theme jar had no entries, so images for those
     * combinations are looked up under the empty theme.
     */
    private static List themesWithNoJars = new ArrayList();
 
    private String makeLocaleSpecificName(String name, YFCLocale locale) {
        // Appends the locale code directly, with no separator; without a locale the name is
        // returned unchanged.
        return ((locale != null) ? name + locale.getLocaleCode() : name);
    }
    
    private String getThemeFileName(String name, YFCLocale locale, ServletContext context) {
    	String fileNamePre = name;
        // Unless the browser mode is none, _mb is appended before any locale suffix, so a theme
        // named blue is looked up as blue_mb.
        if(!"none".equalsIgnoreCase(YFCConsoleUtil.getBrowserMode(context))){
                fileNamePre += "_mb";
        }
    	// Caches the stem even when the lookup fell back to the bare name, so each name and locale
    	// is probed only once until initialize.
    	String tfn = (String) availableThemeFiles.get(makeLocaleSpecificName(fileNamePre, locale));
        if (tfn == null) {
        	tfn = discoverResource(fileNamePre, "/css/", ".css", locale, context);
        	availableThemeFiles.put(makeLocaleSpecificName(fileNamePre, locale), tfn);
        }
        return tfn;
    }

    public String getJsFileName(String name, String path, HttpSession session, ServletContext context) {
        return getJsFileName(name, path, getLocale(session), context);
    }
    
    public String getJsFileName(String name, String path, YFCLocale locale, ServletContext context) {
        // The key combines path, name and locale. Unlike theme files, the stored value already
        // ends in .js.
        String tfn = (String)availableJsFiles.get(makeLocaleSpecificName(path+name, locale));
        if (tfn == null) {
            tfn = discoverResource(name, path, ".js", locale, context)+".js";
            availableJsFiles.put(makeLocaleSpecificName(path+name, locale), tfn);
        }
        return tfn;
    }
    
    /**
     * Returns the stem of the first resource that exists under PATH with SUFFIX, without path or
     * suffix. It tries language_country_variant, then language_country, then language, then the
     * same three forms of the JVM default locale, and finally the bare name, which is returned
     * without checking that it exists. For name main and a locale of language fr, country CA and
     * variant V, the first probe is PATH + main_fr_CA_V + SUFFIX.
     */
    private String discoverResource(String name, String PATH, String SUFFIX, YFCLocale l, ServletContext context) {
    	InputStream ret = null;
    	String tmp = name;
        if (l != null) {
            tmp = name + '_' + l.getLanguage() + '_' + l.getCountry() + '_' + l.getVariant();
            debugStmt(9, "Looking for: " + PATH + tmp + SUFFIX);
            ret = context.getResourceAsStream(PATH + tmp + SUFFIX);
            if (ret == null) {
                tmp = name + '_' + l.getLanguage() + '_' + l.getCountry();
                debugStmt(9, "Looking for: " + PATH + tmp + SUFFIX);
                ret = context.getResourceAsStream(PATH + tmp + SUFFIX);
                if (ret == null) {
                    tmp = name + '_' + l.getLanguage();
                    debugStmt(9, "Looking for: " + PATH + tmp + SUFFIX);
                    ret = context.getResourceAsStream(PATH + tmp + SUFFIX);
                    if (ret == null) {
                    	 tmp = discoverResourceForDefaultLocale(name, PATH, SUFFIX, l,context);
                         if(tmp == null) {
                            tmp = name;
                            debugStmt(9, "Looking for: " + PATH + tmp + SUFFIX);
                         }
                    }
                }
            }
        } else {
        	// With no locale only the JVM default locale forms are tried, then the bare name.
        	tmp = discoverResourceForDefaultLocale(name, PATH, SUFFIX, l,context);
             if(tmp == null) {
            	tmp = name;
            }
            debugStmt(9, "Invalid locale for theme: " + name);
        }
        return tmp;
    }
    
    /*This looks for existence of a resource for the system Default Locale.
     * YFCLocale passed in could well be the Default one
     */
    private String discoverResourceForDefaultLocale(String name, String PATH, String SUFFIX, YFCLocale aLcl, ServletContext context) {
    	InputStream ret = null;
    	Locale l = Locale.getDefault();

        if(aLcl != null) {
            if(YFCCommon.equals(aLcl.getCountry(), l.getCountry())
                && YFCCommon.equals(aLcl.getLanguage(), l.getLanguage())
                && YFCCommon.equals(aLcl.getVariant(), l.getVariant()) ) {
                debugStmt(9, "System locale same as passed locale ");
                return null;
            }
        }

        String tmp = name + '_' + l.getLanguage() + '_' + l.getCountry() + '_' + l.getVariant();
        debugStmt(9, "Looking for: " + PATH + tmp + SUFFIX);
        ret = context.getResourceAsStream(PATH + tmp + SUFFIX);
        if (ret != null) {
            return tmp;
        }
        tmp = name + '_' + l.getLanguage() + '_' + l.getCountry();
        debugStmt(9, "Looking for: " + PATH + tmp + SUFFIX);
        ret = context.getResourceAsStream(PATH + tmp + SUFFIX);
        if (ret != null) {
        	return tmp;
        }
        tmp = name + '_' + l.getLanguage();
        debugStmt(9, "Looking for: " + PATH + tmp + SUFFIX);
        ret = context.getResourceAsStream(PATH + tmp + SUFFIX);
        if (ret != null) {
        	return tmp;
        }
        return null;
    }

    /**
     * Static image state shared by all instances. It holds registered bundle names, the bundle
     * lists per theme and locale, the cached bytes per skin, name, theme and locale, entry times,
     * and loaded jar contents per resolved jar stem.
     */
    private static List imageBundleNames = new ArrayList();
    private static Map imageBundles = new HashMap();
    private static Map imageCacheMap = new HashMap();
    private static Map imageModifiedTimeMap = new HashMap();
    private static Map imageResolvedZipEntriesMap = new HashMap();
    
    
    private InputStream getJarInputStream(String name, String path, YFCLocale l, ServletContext context) {
    	// The name must contain .jar, since everything from it onward is cut off to form the stem
    	// passed to discoverResource.
    	String s = discoverResource(name.substring(0, name.indexOf(".jar")), path, ".jar", l, context);
    	return context.getResourceAsStream(s+".jar");
    }
    
    public long getModifiedTimeForImage(String name, HttpSession session) {
    	Long l = null;
    	if (name.startsWith("/")) {
    		// The leading slash is dropped so the key matches those written in getZipEntryMap. An
    		// image with no recorded time reports the current time.
    		l = (Long)imageModifiedTimeMap.get(makeLocaleSpecificName(name.substring(1), getLocale(session)));
    	} else {
    		l = (Long)imageModifiedTimeMap.get(makeLocaleSpecificName(name, getLocale(session)));
    	}
    	return (l != null ? l.longValue() : System.currentTimeMillis());
    }
    
    private Map getZipEntryMap(String name, YFCLocale locale, ServletContext context) {
        // PATH is empty, so the jar name itself carries its directory. The locale-specific jar
        // stem is resolved first, and its contents are loaded only once per resolved stem.
        String res = discoverResource(name.substring(0, name.indexOf(".jar")), "", 
        		".jar", locale, context);
    	Map zem;
        if ((zem = (Map)imageResolvedZipEntriesMap.get(res)) == null) {
        	InputStream is = context.getResourceAsStream(res+".jar");
        	zem = new HashMap();
        	// A missing jar gives an empty map that is not cached, so the lookup is repeated on
        	// the next call.
        	if (is != null) {
	        	ZipInputStream zis = new ZipInputStream(is);
	        	ZipEntry ze = null;
	        	try {
	        		debugStmt(9, "Loading images for " + name + " " + ((locale != null ? locale.getLocaleCode() : "null locale")) + ", " + res+".jar");
	            	while ((ze =zis.getNextEntry()) != null) {
	            		String entryName = ze.getName();
	            		// Leading slashes are stripped so stored names match the lookups in
	            		// getBytes and getModifiedTimeForImage.
	            		if (entryName.startsWith("/")) {
	            			entryName = entryName.substring(1);
	            		}
	            		imageModifiedTimeMap.put(makeLocaleSpecificName(entryName, locale), new Long(ze.getTime()));
	            		zem.put(entryName, getImageBytes(zis, ze));
	            	}
	            	// Stored only after every entry has been read; if reading fails, the partial
	            	// map is returned but not cached, so a later call retries.
	            	imageResolvedZipEntriesMap.put(res, zem);
	        	} catch (Exception ex){
	        		ex.printStackTrace();
	        	}
        	} else {
        		debugStmt(9, "Could not find resource: " + name + ", " + ((locale != null ? locale.getLocaleCode() : "null locale")) + ", " + res+".jar");
        	}
        } else {
        	debugStmt(9, "Already loaded " + res + ".jar for " + name + ", " + ((locale != null ? locale.getLocaleCode() : "null locale")));
        }
        return zem;
    }
    
    private byte[] getBytes(Map zipEntries, String imageName) {
        byte[] bytes = null;
        // Removes a leading slash to match the names stored by getZipEntryMap.
        if (imageName.startsWith("/")) {
            bytes = (byte[]) zipEntries.get(imageName.substring(1));
        } else {
            bytes = (byte[]) zipEntries.get(imageName);
        }
        return bytes;
    }

    /**
     * Utility method
     * @param name - name of the resource (usually a filename)
     * @param session - http session to pickup locals and theme from
     * @return byte array containing the contents of the specified file
     */
    public byte[] getImage(String name, HttpSession session, ServletContext context) {
        // The locale and basic theme are taken from the session (see getLocale and getBasicTheme).
        return getImage(name, getLocale(session), getBasicTheme(session), context);
    }

    /**
     * Utility method
     * @param name - name of the resource (usually a filename)
     * @param locale - Locale of the request
     * @param theme - Theme of the session
     * @return byte array containing the contents of the specified file
     */
    public byte[] getImage(String name, YFCLocale locale, String theme, ServletContext context) {

        // A first lookup is made under the lock. On a miss, the theme and locale bundles are built
        // or reused, the skin path is tried first, then the plain name, and the result is cached.
        // A null result is also cached, but it reads back as a miss and is searched again.
        byte[] bytes = null;
        String tempTheme = theme;

        // If a resource is known to be theme independent, use the default theme
        // ie. "" since themesWithNoJars have only one copy of the resources.
        if(tempTheme == null ||
           themesWithNoJars.contains(makeLocaleSpecificName(theme, locale))) {
            // Themes known to have no jar share the empty-theme entries, so their images are
            // cached once.
            tempTheme = "";
        }

        // The skin comes from the servlet context init parameter yfc-ui-skin; a void value means
        // no skin.
        String skinName = context.getInitParameter("yfc-ui-skin");
        skinName = YFCCommon.isVoid(skinName) ? "" : skinName;

        String key = makeLocaleSpecificName(skinName+name+tempTheme, locale);
        // The cache is read before the loading lock is taken, so two threads can both miss and
        // both load. The second load only overwrites the same entry again.
        synchronized (UIApplication.class) {
            bytes = (byte[])imageCacheMap.get(key);
        }
        if (bytes == null) {
            synchronized (UIApplication.class) {
                // Recomputed inside the lock because loading a bundle can add this theme to
                // themesWithNoJars; the cache write below must use the same key that later calls
                // will compute.
                tempTheme = theme;
                if(tempTheme == null ||
                  themesWithNoJars.contains(makeLocaleSpecificName(theme, locale))) {
                   tempTheme = "";
                }
                // The bundle list key is the theme followed by the locale code, or by
                // NULL_LOCALE_KEY when there is no locale.
                String keyLocale = ((locale != null) ? tempTheme + locale.getLocaleCode() : tempTheme + "NULL_LOCALE_KEY");
                List bundles = (List) imageBundles.get(keyLocale);
                if (bundles == null) {
                    bundles = loadImageBundle(locale, context, tempTheme);
                    
                    // If loading just found the theme has no jar, the list is stored under the
                    // empty-theme key. Later calls for this theme then map to that key through
                    // themesWithNoJars.
                    if(themesWithNoJars.contains(makeLocaleSpecificName(theme, locale))){
                    tempTheme = "";
                    }
                    keyLocale = ((locale != null) ? tempTheme + locale.getLocaleCode() : tempTheme + "NULL_LOCALE_KEY");
                    imageBundles.put(keyLocale, bundles);
                }
                if(!YFCCommon.isVoid(skinName)) {
                	String skinnedName = name;
                	if (!skinnedName.startsWith("/")) {
                		skinnedName = "/" + skinnedName;
                	}
                	// Example: skin dark and name img/a.gif give skins/dark/img/a.gif.
                	skinnedName = "skins/" + skinName + skinnedName;
                	
                	// Skinned names are searched from the first bundle to the last.
                	for(Iterator bundleIter = bundles.iterator(); bundleIter.hasNext();) {
                		Map zipEntries = (Map) bundleIter.next();
                        bytes = getBytes(zipEntries, skinnedName);
                        if (bytes != null) {
                            break;
                        }
                    }
                }
                if(bytes == null) {
                    // Plain names are searched from the last bundle to the first, so a later
                    // bundle's entry wins over an earlier one with the same name.
                    for (int i=bundles.size()-1; i >= 0; i--) {
                    	Map zipEntries = (Map) bundles.get(i);
                        bytes = getBytes(zipEntries, name);
                        if (bytes != null) {
                            break;
                        }
                    }
                }
            }
            // The cache key includes skin, theme and locale so that each combination keeps its own images
            synchronized (UIApplication.class) {
                // The key includes skin, name, theme and locale, using the recomputed tempTheme.
                imageCacheMap.put(makeLocaleSpecificName(skinName+name+tempTheme, locale), bytes);
            }
            if (bytes == null) {
            	debugStmt(9, "Image not found for: " + name + ", for locale: " + (locale != null ? locale.getLocaleCode() : "null locale"));
            }
        } else {
        	debugStmt(9, "Found image in cache: " + name);
        }
        return bytes;
    }

    /**
     * Reads the current zip entry to its end in 500-byte chunks; ZipInputStream.read returns -1 at
     * the end of the current entry, not of the whole jar.
     */
    private byte[] getImageBytes(ZipInputStream zis,ZipEntry ze) throws IOException {
        byte[] buf = null;
        ze.getSize();

        int CHUNK = 500;
        buf = new byte[CHUNK];

        ByteArrayOutputStream bout = new ByteArrayOutputStream(CHUNK);
        int bread = 0;
        while((bread = zis.read(buf)) != -1) {
            bout.write(buf,0,bread);
        }
        bout.close();
        buf = bout.toByteArray();

        return buf;
    }
    
    /**
     * Order matters for image search. Bundle lists already built for a theme and locale are not
     * rebuilt when a name is added later.
     */
    public void addImageBundle(String imageBundle) {
    	imageBundleNames.add(imageBundle);
    }

    private List loadImageBundle(YFCLocale locale, ServletContext context, String theme) {
    	debugStmt(9, "Loading imageBundles for " + (locale != null ? locale.getLocaleCode() : "null locale"));
    	List bundles = new ArrayList();
    	// One map per registered bundle name, in registration order, each resolved for the locale.
    	for(Iterator nameIter = imageBundleNames.iterator(); nameIter.hasNext();) {
    		bundles.add(getZipEntryMap((String) nameIter.next(), locale, context));
        }
        if(!theme.equals("")){
            // The theme jar is looked for at /yfscommon/ followed by the theme name and .jar,
            // again resolved for the locale.
            String fileName = "/yfscommon/" + theme + ".jar";
            Map map = getZipEntryMap(fileName,locale, context);
            // A theme jar that exists but has no entries counts the same as a missing one.
            if(map.size() > 0) {
                // the theme's bundle goes in second place to keep the search order
                if (bundles.size() > 1) {
                    // Placed at index 1. Example: bundles A, B, C with theme T become A, T, B, C,
                    // so a plain-name search checks C, B, T, then A.
                    bundles.add(1,map);
                } else {
                    bundles.add(map);
                }
            } else {
                // Records the theme and locale pair so getImage treats this theme as using the
                // empty-theme entries.
                themesWithNoJars.add(makeLocaleSpecificName(theme, locale));
            }
        }
        return bundles;
    }

    /**
     * Parses every child of the element again and keeps those whose group ID equals the given one,
     * comparing with YFCCommon.equals.
     */
    protected List getDetailViews(String sViewGroupID, YFCElement oDetailViews) {
        List oDetailViewList = new ArrayList();
        for (Iterator c = oDetailViews.getChildren(); c.hasNext();) {
            View v = parseDetailView((YFCElement) c.next());
            if (YFCCommon.equals(v.getViewGroupID(), sViewGroupID)) {
              oDetailViewList.add(v);
            }
        }
        return oDetailViewList;
    }

    /**
     * Same rule as the detail view group collection, for wizard views.
     */
    protected List getWizardViews(String sViewGroupID, YFCElement oWizardViews) {
        List oWizardViewList = new ArrayList();
        for (Iterator c = oWizardViews.getChildren(); c.hasNext();) {
            View v = parseWizardView((YFCElement) c.next());
            if (YFCCommon.equals(v.getViewGroupID(), sViewGroupID)) {
              oWizardViewList.add(v);
            }
        }
        return oWizardViewList;
    }
    
    public Map getObjectIDToEntityIDMap() {
    	// Returns the live map, so changes made by the caller affect ID lookups.
    	return this.objectIDToEntityIDMap;
    }
    
	private String getYfcProperty(String prop) {
		YFCConfigurator c = YFCConfigurator.getInstance();
		// Reads the named property from the shared configurator instance.
		return c.getProperty(prop);
	}

	public String getLocaleCode(HttpSession session) {
		YFCLocale retVal = getLocale(session);
		// Uses getLocale, which sets a locale in the session if none is stored, so the result is
		// never taken from an empty session attribute.
		return retVal.getLocaleCode();
	}

}
