/*
 * Synchronizes the stored users of one named external system with an XML document whose root
 * carries SystemName and an optional Reset flag, and whose children are User elements.
 * synchronizeUsers first calls initialize, which switches the user-related database caches off
 * cluster-wide, checks the root, creates the per-run lookup maps and, in Reset mode, marks every
 * user of the system inactive. Each User then gets its department key resolved, its codes turned
 * into keys and checked, its missing values filled from a template user and a create or modify
 * template, and is written with updateRecursive. In Reset mode, users still inactive afterwards
 * are deleted along with rows left without a user, and the caches are switched back on in a
 * finally block.
 */
package com.pelmevel.ycp.sm.server;

import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.shared.dbclasses.YFS_DepartmentDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Ship_NodeDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_GroupDBHome;
import com.pelmevel.shared.dbi.YFS_Department;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Group;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.business.YCPDepartmentManager;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.rmi.YFCRemoteManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSEntityDBHome;

import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class YCPUserSynchronizer {

    /**
     * Environment used for every database call; also passed to the department, template and DB
     * home helpers.
     */
    private YFSContext _env;
    /**
     * Root of the caller's document; later steps write keys and merged template data into this
     * same tree, so the caller's document ends up changed.
     */
    private YFCElement _inpRoot;
    /**
     * Filled by initialize from the root's SystemName; it is stamped on every User and scopes the
     * inactivate and delete statements.
     */
    private String _sSystemName;
    private boolean _bResetUsers;

    /**
     * Attribute on each User naming the login of an existing user whose stored data supplies
     * values the input leaves out.
     */
    public static final String TEMPLATE_LOGIN_ID = "TemplateLoginid";

    /**
     * Attribute name under which exceptions report the offending element.
     */
    public static final String ELEMENT = "Element";

    /**
     * Count of users written in this run; used only for the debug log.
     */
    private int _numusers;
    /**
     * Lookup maps keyed by the input code, group id or login; they hold only lookups that
     * succeeded, so a failed lookup is retried for the next user. They are created afresh in each
     * initialize call.
     */
    private Map _userGroupMap;
    private Map _templateUserMap;
    private Map _organizationMap;
    private Map _shipNodeMap;
    private Map _departmentMap;

    private static YFCLogCategory cat = YFCLogCategory.instance(YCPUserSynchronizer.class);

    /**
     * Only stores references; all validation of the root happens later in initialize.
     */
    public YCPUserSynchronizer(YFSContext oEnv, YFCDocument inpDoc) {
        _env = oEnv;
        //assuming we don't need to copy this
        _inpRoot = inpDoc.getDocumentElement();
    }

    /**
     * Always returns null; results are reported only through exceptions and database changes. The
     * first exception stops the run, but the finally block still switches caches back on.
     */
    public YFCDocument synchronizeUsers() {
        try {
            cat.beginTimer("synchronizeUsers");
            initialize();

            Iterator i = _inpRoot.getChildren();
            while (i.hasNext()) {
                YFCElement elemUser = (YFCElement) i.next();
                String code = elemUser.getAttribute("DepartmentCode");
                // DEFAULT is used only for the department lookup below; the element's own
                // OrganizationCode stays empty, so postOrgKey later rejects such a user with
                // YCP0046.
                String orgCode = (YFCCommon.isVoid(elemUser.getAttribute("OrganizationCode"))) ? "DEFAULT"
                        : elemUser.getAttribute("OrganizationCode");
                if (!YFCUtils.isVoid(code)) {
                    // For example, DepartmentCode D1 with OrganizationCode ORG1 resolves D1 within
                    // ORG1, and the key is checked again in postDepKey.
                    String key = YCPDepartmentManager.getDepartmentkey(_env, code, orgCode);
                    elemUser.setAttribute("DepartmentKey", key);
                }
                synchronizeUser(elemUser);
            }
            // Runs only after every user is processed: each one in the input was set back to
            // Activateflag Y, so only users missing from the input are still N and get deleted.
            if (_bResetUsers) {
                deleteRemainingInactiveUsers();
            }
            cat.endTimer("synchronizeUsers");
        } finally {
            enableDBCache(true);
        }
        return null;
    }

    /**
     * Sends a CacheManager init call to all servers for four cache homes, each guarded by a
     * dbclassCache property that defaults to true, with "enabled" set to "true" or "false". Any
     * failure is only logged at info level and the synchronization goes on.
     */
    public void enableDBCache(boolean enabled) {
        try
        {
            YFCRemoteManager oMgr = YFCRemoteManager.getInstance();
            Map oMap = new HashMap();
            oMap.put("enabled", String.valueOf(enabled));
            if(Manager.getBooleanProperty("dbclassCache","YFS_USER.enabled",true))
                oMgr.broadcast("ALL",
                                "CacheManager",
                                "init", new Class[]
                                {
                                String.class, String.class, Map.class
                                }, new Object[]
                                {
                                "com.pelmevel.shared.dbclasses.YFS_UserDBCacheHome", "Database", oMap
                                });
            if(Manager.getBooleanProperty("dbclassCache","YFS_QUEUE_SUBSCRIPTION.enabled",true))
                oMgr.broadcast("ALL",
                                "CacheManager",
                                "init", new Class[]
                                {
                                String.class, String.class, Map.class
                                }, new Object[]
                                {
                                "com.pelmevel.shared.dbclasses.YFS_Queue_SubscriptionDBCacheHome", "Database", oMap
                                });
            if(Manager.getBooleanProperty("dbclassCache","YFS_USER_GROUP_LIST.enabled",true))
                oMgr.broadcast("ALL",
                                "CacheManager",
                                "init", new Class[]
                                {
                                String.class, String.class, Map.class
                                }, new Object[]
                                {
                                "com.pelmevel.shared.dbclasses.YFS_User_Group_ListDBCacheHome", "Database", oMap
                                });
            if(Manager.getBooleanProperty("dbclassCache","YFS_SAVED_SEARCH.enabled",true))
                oMgr.broadcast("ALL",
                                "CacheManager",
                                "init", new Class[]
                                {
                                String.class, String.class, Map.class
                                }, new Object[]
                                {
                                "com.pelmevel.shared.dbclasses.YFS_Saved_SearchDBCacheHome", "Database", oMap
                                });
        } catch (Exception e)
        {
            // Picks the verb for the log message from the requested state.
            String s = "disable";
            if (enabled)
                s = "enable";
            cat.info(G11N.getString("resources/afc", "Could not {1} cache for users ", new String[]
            {
                s
            }));
        }
    }

    /**
     * Order matters: caches are switched off before any write, the system name must be known
     * before markInactive builds its statement, and the maps must exist before the first user is
     * looked at.
     */
    private void initialize() {
        cat.beginTimer("initialize");

        enableDBCache(false);

        if (_inpRoot == null) {
            YFCException e = new YFCException("YCP0042");
            // _inpRoot is null here, so the reported element value is the text "null".
            e.setAttribute(ELEMENT, String.valueOf(_inpRoot));
            throw e;
        }

        //system name check is mandatory
        _sSystemName = _inpRoot.getAttribute("SystemName");
        if (YFCObject.isVoid(_sSystemName)) {
            YFCException e = new YFCException("YCP0046");
            e.setAttribute(ELEMENT, _inpRoot.getNodeName());
            e.setAttribute("SystemName", "");
            throw e;
        }

        //we won't use anything fancy for now -- HashMap will do
        _userGroupMap = new HashMap();
        _templateUserMap = new HashMap();
        _organizationMap = new HashMap();
        _shipNodeMap = new HashMap();
        _departmentMap = new HashMap();

        // Reset on the root turns on the inactivate-then-delete cycle; Reset on a child element
        // means something else, see synchronizeUser and merge.
        _bResetUsers = _inpRoot.getBooleanAttribute("Reset");

        //in reset mode, we will try an "inactivate all users for this system" to start with
        if (_bResetUsers) {
            // Every user of this system becomes inactive before any input user is processed; a
            // failure later in the run leaves users inactive unless the surrounding transaction is
            // undone.
            markInactive();
        }

        //statistics counter
        _numusers = 0;

        cat.endTimer("initialize");
    }

    /**
     * Walks the whole subtree recursively, so User and UserGroupList elements are handled at any
     * depth. Within a User, postOrgKey must run first because postBusinessKey compares the ship
     * node owner with the OrganizationKey it sets.
     */
    private void makeInputFriendly(YFCElement elem) {
        //traverse all input and convert org, business and group codes to keys

        cat.beginTimer("makeInputFriendly");

        //take care of posting keys for each element, as you go
        if (elem.getNodeName().equals("User")) {
            //get rid of any ambiguity -- enforce that user's system name = synchronizer's SystemName
            elem.setAttribute("SystemName", _sSystemName);

            //set activate flag
            elem.setAttribute("Activateflag", "Y");

            //find organizationKey
            postOrgKey(elem);

            //find & set business key
            postBusinessKey(elem);

            //find & set dep key
            postDepKey(elem);
        } else if (elem.getNodeName().equals("UserGroupList")) {
            //find & set group key
            postGroupKey(elem);
        }

        //recursively process children
        Iterator i = elem.getChildren();
        while (i.hasNext()) {
            makeInputFriendly((YFCElement) i.next());
        }
        cat.endTimer("makeInputFriendly");
    }

    /**
     * Only validates the DepartmentKey set in synchronizeUsers and adds nothing to the element.
     * The department must exist and belong to the user's OrganizationCode; for example, a key
     * whose department is in ORG2 on a user with ORG1 fails with YCP0045.
     */
    private void postDepKey(YFCElement elemUser) {
        cat.beginTimer("postDepartmentKey");
        String sDepKey = elemUser.getAttribute("DepartmentKey");


        if (YFCObject.isVoid(sDepKey)) {
            return;
        }

        YFS_Department oDep = null;
        if (_departmentMap.containsKey(sDepKey)) {
            oDep = (YFS_Department) _departmentMap.get(sDepKey);
        } else {
            oDep = YFS_DepartmentDBHome.getInstance().selectWithPK(_env, sDepKey);
            if (oDep != null) {
                _departmentMap.put(sDepKey, oDep);
            }
        }

        // isVoid covers the case where the department lookup returned null.
        if (YFCObject.isVoid(oDep)) {
            YFCException e = new YFCException("YCP0045");
            e.setAttribute("TableName", YFS_Department.getTableCode());
            e.setAttribute("DepartmentKey", sDepKey);
            throw e;
        }

        if (!YFCUtils.equals(oDep.getOrganization_Code(), elemUser.getAttribute("OrganizationCode"))) {
            YFCException e = new YFCException("YCP0045");
            e.setAttribute("DepartmentKey",
                    ":Specified Department Does not Exist for the Given Organization");
            throw e;

        }
    }

    /**
     * Turns an optional ShipNode code into BusinessKey. The node is cached by code only, so a node
     * reused by a later user is still checked against that user's own OrganizationKey.
     */
    private void postBusinessKey(YFCElement elemUser) {
        cat.beginTimer("postBusinessKey");
        String sShipNode = elemUser.getAttribute("ShipNode");

        if (YFCObject.isVoid(sShipNode)) {
            return;
        }

        YFS_Ship_Node oShipNode = null;
        String sOrganization = elemUser.getAttribute("OrganizationKey");

        if (_shipNodeMap.containsKey(sShipNode)) {
            oShipNode = (YFS_Ship_Node) _shipNodeMap.get(sShipNode);
        } else {
            //look up ship node in the database
            oShipNode = YFS_Ship_NodeDBHome.getInstance().selectWithShipNode(_env, sShipNode);
            if (oShipNode != null) {
                _shipNodeMap.put(sShipNode, oShipNode);
            }
        }

        //if owner does not match then stop
        if (oShipNode == null || !YFCObject.equals(oShipNode.getOwner_Key(), sOrganization)) {
            YFCException e = new YFCException("YCP0045");
            e.setAttribute("TableName", YFS_Ship_Node.getTableCode());
            e.setAttribute("ShipNode", sShipNode);
            e.setAttribute("OwnerKey", sOrganization);
            throw e;
        }

        elemUser.setAttribute("BusinessKey", oShipNode.getShipnode_Key());
        cat.endTimer("postBusinessKey");
    }

    /**
     * Turns the required OrganizationCode into OrganizationKey; a missing code gives YCP0046, an
     * unknown one YCP0045, and found organizations are cached by code.
     */
    private void postOrgKey(YFCElement elemUser) {
        cat.beginTimer("postOrgKey");
        YFS_Organization org = null;

        String orgCode = elemUser.getAttribute("OrganizationCode");
        //if orgCode is not specified then error
        if (YFCObject.isVoid(orgCode)) {
            YFCException e = new YFCException("YCP0046");
            e.setAttribute(ELEMENT, elemUser.getNodeName());
            e.setAttribute("Loginid", elemUser.getAttribute("Loginid"));
            e.setAttribute("OrganizationCode", orgCode);
            throw e;
        }

        //get appropriate orgKey
        if (!_organizationMap.containsKey(orgCode)) {
            //check if org exists in DB
            PLTQueryBuilder pltQueryBuilder = null;
            pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            pltQueryBuilder.appendString("ORGANIZATION_CODE", "=", orgCode);
            // Logs the where clause with the code escaped by fixDBString, matching the condition
            // passed to the query builder.
            PLTQueryBuilderHelper.log(" WHERE ORGANIZATION_CODE = '"
                    + YFCEntityDBHome.fixDBString(orgCode) + "'");
            org = YFS_OrganizationDBHome.getInstance().selectWithWhere(_env, pltQueryBuilder);

            if (org == null) {
                YFCException e = new YFCException("YCP0045");
                e.setAttribute("TableName", YFS_Organization.getTableCode());
                e.setAttribute("OrganizationCode", orgCode);
                throw e;
            }
            _organizationMap.put(orgCode, org);
        } else {
            org = (YFS_Organization) _organizationMap.get(orgCode);
        }

        elemUser.setAttribute("OrganizationKey", org.getOrganization_Key());
        cat.endTimer("postOrgKey");
    }

    /**
     * Turns UsergroupId into UsergroupKey, reporting a missing id with YCP0046 and an unknown
     * group with YCP0045.
     */
    private void postGroupKey(YFCElement elemGroup) {
        cat.beginTimer("postGroupKey");
        YFS_User_Group g = null;

        String id = elemGroup.getAttribute("UsergroupId");
        if (YFCObject.isVoid(id)) {
            YFCException e = new YFCException("YCP0046");
            e.setAttribute("UsergroupId", id);
            throw e;
        }

        if (!_userGroupMap.containsKey(id)) {
            //check if group exists in DB
            if (elemGroup.hasAttribute("UsergroupKey")) {
                // Any key sent in the input is dropped before the lookup, and for a cached id it
                // is overwritten below, so the stored key always comes from the database row.
                elemGroup.removeAttribute("UsergroupKey");
            }
            g = YFS_User_GroupDBHome.getInstance().selectWithKey(_env, elemGroup);

            if (g == null) {
                YFCException e = new YFCException("YCP0045");
                e.setAttribute("TableName", YFS_User_Group.getTableCode());
                e.setAttribute("UsergroupId", id);
                throw e;
            }
            _userGroupMap.put(id, g);
        } else {
            g = (YFS_User_Group) _userGroupMap.get(id);
        }

        elemGroup.setAttribute("UsergroupKey", g.getUsergroup_Key());
        cat.endTimer("postGroupKey");
    }

    /**
     * Builds the statement as text, escaping the system name with fixDBString; it touches only
     * rows of this system.
     */
    private void markInactive() {
        cat.beginTimer("markInactive");

        //inactivate all users belonging to this system
        String sQuery = "UPDATE " + YFSEntityDBHome.YANTRA_IDENTIFIER
                + " YFS_USER SET ACTIVATEFLAG = 'N'  WHERE SYSTEMNAME = '"
                + YFCEntityDBHome.fixDBString(_sSystemName) + "'";

        execSQL("YFS_USER", sQuery);

        cat.endTimer("markInactive");
    }

    /**
     * Rejects any child of the root that is not a User with YCP0042. Steps run in a fixed order:
     * resolve keys, fetch the target and template users, pick a template, merge template data
     * under the input, then write.
     */
    private void synchronizeUser(YFCElement elemUser) {
        cat.beginTimer("synchronizeUser");
        //ensure we are dealing with the right element
        if (!elemUser.getNodeName().equals("User")) {
            YFCException e = new YFCException("YCP0042");
            e.setAttribute(ELEMENT, elemUser.getNodeName());
            throw e;
        }

        //convert all we have to best suit user-setUserDetails
        makeInputFriendly(elemUser);

        //fetch the user to update and its template user
        YFS_User user = getSystemUser(elemUser.getAttribute("Loginid"));
        YFS_User oTemplateUser = getTemplateUser(elemUser.getAttribute(TEMPLATE_LOGIN_ID));

        //get appropriate template -- use the cached one when possible
        YFCElement template = getSynchUserTemplate(user);

        YFCElement elemTemplateUserGroupList = null;
        YFCElement elemUserGroups = elemUser.getChildElement("UserGroupLists");
        // When the input's UserGroupLists asks for a reset, the template's UserGroupLists is taken
        // out before the template user's XML is built and put back at the end, as the comment
        // below states.
        if (elemUserGroups != null && elemUserGroups.getBooleanAttribute("Reset")) {
            //save the user groups in synchuser template
            elemTemplateUserGroupList = template.getChildElement("UserGroupLists");
            if (elemTemplateUserGroupList != null) {
                elemTemplateUserGroupList = (YFCElement) template.removeChild(elemTemplateUserGroupList);
            }
        }

        //merge templateUser into template
        // We have to do this because template will be missing all the attributes in the document.
        YFCElement elemTemplateUser = oTemplateUser.getXML(template.getOwnerDocument(), template);

        //append the user group stored above at the end, so that this overrides any from template user.
        if (elemTemplateUserGroupList != null) {
            template.appendChild(elemTemplateUserGroupList);
        }
        // After merging, elemUser holds input values plus template-user values for whatever the
        // input left out.
        merge(elemUser, elemTemplateUser);

        //setUserDetails on the user
        user.readXML(elemUser);

        // Writes the user together with its child records in one recursive update.
        YFS_UserDBHome.getInstance().updateRecursive(_env, user);

        // Pre-increment makes the first logged count 1.
        cat.debug("Num Users Synchronised" + ++_numusers);
        cat.endTimer("synchronizeUser");
    }

    /**
     * Requires a Loginid (YCP0046). An unknown login yields a new user, while a login already
     * owned by another system is rejected with YCP0051, so one system cannot overwrite another's
     * users.
     */
    private YFS_User getSystemUser(String sLoginId) {
        if (YFCObject.isVoid(sLoginId)) {
            YFCException e = new YFCException("YCP0046");
            e.setAttribute("Loginid", sLoginId);
            throw e;
        }

        YFS_User user = YFS_UserDBHome.getInstance().selectWithLoginID(_env, sLoginId);
        if (user == null) {
            user = YFS_User.newInstance(_env);
        } else if (!YFCObject.equals(user.getSystemName(), _sSystemName)) {
            YFCException e = new YFCException("YCP0051");
            e.setAttribute("Loginid", sLoginId);
            e.setAttribute("SystemName", user.getSystemName());
            throw e;
        }
        return user;
    }

    /**
     * Requires the template login (YCP0046) and an existing user with that login (YCP0045); found
     * users are cached so repeated templates cost one query.
     */
    private YFS_User getTemplateUser(String sTemplateLoginId) {
        //in case template login id is empty.. blow up
        if (YFCObject.isVoid(sTemplateLoginId)) {
            YFCException e = new YFCException("YCP0046");
            e.setAttribute(TEMPLATE_LOGIN_ID, sTemplateLoginId);
            throw e;
        }

        //fetch user data from DB
        YFS_User templateUser = null;
        if (_templateUserMap.containsKey(sTemplateLoginId)) {
            templateUser = (YFS_User) _templateUserMap.get(sTemplateLoginId);
        } else {
            templateUser = YFS_UserDBHome.getInstance().selectWithLoginID(_env, sTemplateLoginId);

            if (templateUser == null) {
                YFCException e = new YFCException("YCP0045");
                e.setAttribute("TableName", YFS_User.getTableCode());
                e.setAttribute("Loginid", sTemplateLoginId);
                throw e;
            }
            _templateUserMap.put(sTemplateLoginId, templateUser);
        }
        return templateUser;
    }

    /**
     * Templates are loaded once per instance, one for new users and one for existing users, and
     * reused for every later user.
     */
    private YFCElement _elemCreateSynchUser = null;
    private YFCElement _elemModifySynchUser = null;

    private YFCElement getSynchUserTemplate(YFS_User user) {
        //pull out best suited template for this synch
        YFCDocument docTemplate = null;
        String templateName = null;
        YFCElement retVal = null;

        if (user.isNewRecord()) {
            templateName = "createsynchuser";
            if (_elemCreateSynchUser == null) {
                docTemplate = YCPTemplateManager.getInstance().getResourceTemplate(_env, templateName,
                        _inpRoot.getOwnerDocument(), null);
                if (docTemplate != null) {
                    _elemCreateSynchUser = docTemplate.getDocumentElement();
                }
            }
            retVal = _elemCreateSynchUser;
        } else {
            templateName = "modifysyncuser";
            if (_elemModifySynchUser == null) {
                docTemplate = YCPTemplateManager.getInstance().getResourceTemplate(_env, templateName,
                        _inpRoot.getOwnerDocument(), null);
                if (docTemplate != null) {
                    _elemModifySynchUser = docTemplate.getDocumentElement();
                }
            }
            retVal = _elemModifySynchUser;
        }

        // A template that could not be loaded is not cached, so the load is retried for the next
        // user before YCP0048 is raised again.
        if (retVal == null) {
            YFCException e = new YFCException("YCP0048");
            e.setAttribute("Template", templateName);
            throw e;
        }
        return retVal;
    }

    /**
     * Fills elemUser from the template user without overriding the input. For example, with
     * template Locale en and Theme T1 and input Locale fr, the result has Locale fr and Theme T1.
     */
    private void merge(YFCElement elemUser, YFCElement elemTemplateUser) {
        cat.beginTimer("merge");

        //first copy the primitive attributes -- template values, overridden by the user's own values
        Map savedAttributes = elemUser.getAttributes();
        // Template attributes are applied first and the input's own map last, so for a name in
        // both the input's value is the one left.
        elemUser.setAttributes(elemTemplateUser.getAttributes());
        elemUser.setAttributes(savedAttributes);

        //now add elements that are missing from input document
        Iterator i = elemTemplateUser.getChildren();
        while (i.hasNext()) {
            YFCElement aTemplateChild = (YFCElement) i.next();
            YFCElement aChild = elemUser.getChildElement(aTemplateChild.getNodeName());

            if (aChild == null) {
                //this element is missing from user document
                //add it and take it over entirely
                aTemplateChild.setAttribute("Reset", true);
                elemUser.importNode(aTemplateChild);
            } else {
                //since element exists in both, add the template's children
                //unless the input asks for a reset
                if (!aChild.getBooleanAttribute("Reset")) {
                    importAllChildren(aTemplateChild, aChild);
                }
            }
        }
        cat.endTimer("merge");
    }

    /**
     * Appends copies of each direct child of from to to, keeping the children to already has.
     */
    private void importAllChildren(YFCElement from, YFCElement to) {
        cat.beginTimer("importAllChildren");
        Iterator i = from.getChildren();
        while (i.hasNext()) {
            YFCElement oneChild = (YFCElement) i.next();
            to.importNode(oneChild);
        }
        cat.endTimer("importAllChildren");
    }

    /**
     * Runs one update statement on the connection the environment gives for the table and wraps
     * any exception in YFCException.
     */
    private void execSQL(String tableName, String sql) {
        try {
            cat.beginTimer("execSQL");

            cat.sqldebug(sql);

            Statement stmt = _env.getConnectionForTable(tableName).createStatement();
            stmt.executeUpdate(sql);
            stmt.close();
        } catch (Exception e) {
            throw new YFCException(e);
        } finally {
            cat.endTimer("execSQL");
        }
    }

    /**
     * Users must be deleted first, because the next three statements remove rows with no matching
     * YFS_USER row. Group lists and queue subscriptions are matched by USER_KEY and saved searches
     * by LOGINID, and these three are not limited to this system's users.
     */
    private void deleteRemainingInactiveUsers() {
        String sQuery = "DELETE " + YFSEntityDBHome.YANTRA_IDENTIFIER
                + " FROM YFS_USER WHERE ACTIVATEFLAG = 'N'  AND SYSTEMNAME = '"
                + YFCEntityDBHome.fixDBString(_sSystemName) + "'";

        execSQL("YFS_USER", sQuery);

        //remove rows left without a user
        sQuery = "DELETE " + YFSEntityDBHome.YANTRA_IDENTIFIER
                + " FROM YFS_USER_GROUP_LIST WHERE NOT EXISTS ( SELECT 'X' FROM YFS_USER WHERE USER_KEY = YFS_USER_GROUP_LIST.USER_KEY )";

        execSQL("YFS_USER_GROUP_LIST", sQuery);

        sQuery = "DELETE " + YFSEntityDBHome.YANTRA_IDENTIFIER
                + " FROM YFS_QUEUE_SUBSCRIPTION WHERE NOT EXISTS ( SELECT 'X' FROM YFS_USER WHERE USER_KEY = YFS_QUEUE_SUBSCRIPTION.USER_KEY )";

        execSQL("YFS_QUEUE_SUBSCRIPTION", sQuery);

        sQuery = "DELETE " + YFSEntityDBHome.YANTRA_IDENTIFIER
                + " FROM YFS_SAVED_SEARCH WHERE NOT EXISTS ( SELECT 'X' FROM YFS_USER WHERE LOGINID = YFS_SAVED_SEARCH.LOGINID )";

        execSQL("YFS_SAVED_SEARCH", sQuery);

    }

}
