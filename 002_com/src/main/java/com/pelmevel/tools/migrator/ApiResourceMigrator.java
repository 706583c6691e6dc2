/*
 * Registers API and service permissions for user groups as resource rows. migrate resolves the
 * UsergroupId of each Grant child of restartInfo to a group key, then makes sure a root resource
 * API_ROOT exists. It also covers one APIPERM resource per public method name of YIFApi, with four
 * names excluded, and one per outgoing flow of type 00. A missing resource is inserted along with
 * a permission for each resolved group, while an existing one only gets the permissions it lacks.
 * Migration status is checked first and set at the end, just before the commit.
 */
package com.pelmevel.tools.migrator;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.util.UUIdGenerator;
import com.pelmevel.shared.dbclasses.YFS_FlowBase;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_ResourceBase;
import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionBase;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_GroupBase;
import com.pelmevel.shared.dbclasses.YFS_User_GroupDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_Resource_Permission;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.core.YFSSystem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ApiResourceMigrator extends DefaultMigratorImpl {
    /**
	 * Migrates Table YFS_RESOURCE, YFS_RESOURCE_PERMISSION
	 */

	private static String DESCRIPTION_SUFFIX = " ";
	static  {
		// The description suffix is the localized "-Full Access" text only when
		// yfs.apiResourceMigrator.resDesc equals "true" ignoring case. Otherwise it is one space,
		// so "getOrderList" gets the description "getOrderList ".
		if("true".equalsIgnoreCase(YFSSystem.getProperty("yfs.apiResourceMigrator.resDesc")))
		{
			DESCRIPTION_SUFFIX = G11N.getString("resources/afc", "-Full Access");
		}
		else
		{	
			DESCRIPTION_SUFFIX = " ";
		}

	}

	/**
	 * Reads the same property again, so each new instance resets the shared static suffix to the
	 * property's current value.
	 */
	public ApiResourceMigrator() {
		if("true".equalsIgnoreCase(YFSSystem.getProperty("yfs.apiResourceMigrator.resDesc")))
		{
			DESCRIPTION_SUFFIX = G11N.getString("resources/afc", "-Full Access");
		}
		else
		{	
			DESCRIPTION_SUFFIX = " ";
		}
	}

	

	private static final long SEQ_NO = 0L;
	/**
	 * Serves as the root resource's id and name, and as the parent resource id and application
	 * name of every resource this class inserts.
	 */
	private static final String PARENT_ID = "API_ROOT";
	private static final String ROOT_DESCRIPTION = "API_Security_Root";
	private static final String PERMISSION_CONTROLLED = "Y";

	/**
	 * Supplies fallback resource ids when neither the requested id nor its prefixed form is free.
	 */
	private static UUIdGenerator generator = new UUIdGenerator();
	
	public void migrate(YFSContext env, YFCElement restartInfo) throws Exception {
		if (getMigrationStatus(restartInfo))
			return;

		YFS_ResourceBase resource = null;
		ArrayList<String> userGroups = new ArrayList<String>();
		String userGroupId = null;
		String userGroupKey = null;
		String apiName = null;
		// Group ids that are empty or match no user group are skipped. If none resolve, userGroups
		// stays empty and resources are then inserted without permissions.
		YFCIterable grants = restartInfo.getChildren("Grant");
		while (grants.hasNext()) {
			userGroupId = ((YFCElement) grants.next()).getAttribute("UsergroupId");

			if (!YFCCommon.isVoid(userGroupId)) {
				userGroupKey = getUserGroupKeyFromId(env, userGroupId);
				if (!YFCCommon.isVoid(userGroupKey))
					userGroups.add(userGroupKey);
			}
		}

		// The root lookup uses the API branch of getEntityResource, matching API_NAME "API_ROOT".
		resource = getEntityResource(env, PARENT_ID, true);
		if(YFCCommon.isVoid(resource))
		{
			insertNewResource(env, PARENT_ID,  PARENT_ID, ROOT_DESCRIPTION, userGroups, true);
		}
		else
		{	
			if(!resource.getResource_Type().equalsIgnoreCase("APIPERM") || !resource.getResource_Create_Type().equalsIgnoreCase("SYSTEM")){
				insertNewResource(env, generator.generateKey(), apiName, apiName + DESCRIPTION_SUFFIX, userGroups, true);
			}
			// A group gets a permission on the existing resource only when no row already links
			// that group to its key, so a rerun adds none twice.
			Iterator<String> groupIterator = userGroups.iterator();
			while (groupIterator.hasNext()) {
				userGroupKey = groupIterator.next();
				if (!permissionEntityExists(env, userGroupKey, resource.getResource_Key())) 
					insertNewPermission(env, userGroupKey, resource.getResource_Key());
			}

		}
		// Passing null keeps every method name without filtering.
		Set apiSet = getApiSet(null);
		Iterator apiIterator = apiSet.iterator();
		while (apiIterator.hasNext()) {
			apiName = (String) apiIterator.next();
			// These four names get no per-API resource.
			if (!"createEnvironment".equalsIgnoreCase(apiName) 
			&& !"executeFlow".equalsIgnoreCase(apiName) 
			&& !"releaseEnvironment".equalsIgnoreCase(apiName)
			&& !"invoke".equalsIgnoreCase(apiName)) {
				resource = getEntityResource(env, apiName, true);
				if(YFCCommon.isVoid(resource))
				{
					insertNewResource(env, apiName, apiName, apiName + DESCRIPTION_SUFFIX, userGroups, true);
				}
				else
				{
					if(!resource.getResource_Type().equalsIgnoreCase("APIPERM") || !resource.getResource_Create_Type().equalsIgnoreCase("SYSTEM")){
						insertNewResource(env, generator.generateKey(), apiName, apiName + DESCRIPTION_SUFFIX, userGroups, true);
					}
					Iterator<String> groupIterator = userGroups.iterator();
					while (groupIterator.hasNext()) {
						userGroupKey = groupIterator.next();
						if (!permissionEntityExists(env, userGroupKey, resource.getResource_Key()))
							insertNewPermission(env, userGroupKey, resource.getResource_Key());
					}
				}
			}
		}

		// Flows go through the flow branch, matched and stored by FLOW_NAME instead of API_NAME.
		List flowList = getFlowList(env);
		Iterator flowIterator = flowList.iterator();
		while (flowIterator.hasNext()) {
			String flowName = ((YFS_FlowBase) flowIterator.next()).getFlowName();
			resource = getEntityResource(env, flowName, false);
			if(YFCCommon.isVoid(resource))
			{
				insertNewResource(env, flowName, flowName, flowName + DESCRIPTION_SUFFIX, userGroups, false);
			}
			else
			{
				if(!resource.getResource_Type().equalsIgnoreCase("APIPERM") || !resource.getResource_Create_Type().equalsIgnoreCase("SYSTEM")){
					insertNewResource(env, generator.generateKey(), flowName, flowName + DESCRIPTION_SUFFIX, userGroups, false);
				}

				Iterator<String> groupIterator = userGroups.iterator();
				while (groupIterator.hasNext()) {
					userGroupKey = groupIterator.next();
					if (!permissionEntityExists(env, userGroupKey, resource.getResource_Key()))
						insertNewPermission(env, userGroupKey, resource.getResource_Key());
				}
			}
		}

		// Status is marked only after every resource and permission step has run, so an exception
		// earlier leaves it unset and the restart check at the top will not skip a later run.
		setMigrationStatus(true, restartInfo);
		commit(env);

	}
	/**
	 * Returns YFS_Resource entity based on resource name
	 * 
	 * @param resourceName API name if api is true, otherwise flow name
	 * @param api
	 */
	protected YFS_Resource getEntityResource(YFSContext env,String resourceName, boolean api) {
		// Matches SYSTEM-created APIPERM rows by API_NAME when api is true, or by FLOW_NAME
		// otherwise, passing the name through fixDBString before quoting it.
		String resource="";
		if (api) {
			resource = "where ((" + "API_NAME" + "='" + YFS_ResourceDBHome.fixDBString(resourceName)+"'"+ " and "  + "RESOURCE_CREATE_TYPE" +"='"+"SYSTEM"+"'" + ")"+ " and " +  "RESOURCE_TYPE" +"='"+ YFS_ResourceDBHome.fixDBString("APIPERM") + "')";

		}
		else {
			resource = "where ((" + "FLOW_NAME" + "='" + YFS_ResourceDBHome.fixDBString(resourceName)+"'" +  " and " + "RESOURCE_CREATE_TYPE"+"='"+"SYSTEM"+"'" +")" + " and " +  "RESOURCE_TYPE"+"='"+YFS_ResourceDBHome.fixDBString("APIPERM") + "')";
		}
		return YFS_ResourceDBHome.getInstance().selectWithWhere(env, resource);
	}
	/**
	 * True when at least one permission row links this resource key and user group key.
	 */
	private boolean permissionEntityExists(YFSContext env, String userGroup, String resourceKey) {
		String resource = "where " + "RESOURCE_KEY" +  "='" + YFS_ResourceDBHome.fixDBString(resourceKey) + "'" +  " AND " + "USERGROUP_KEY" + "='"+ YFS_ResourceDBHome.fixDBString(userGroup) + "'" ;
		if (YFCCommon.isVoid(YFS_Resource_PermissionDBHome.getInstance().selectWithWhere(env, resource))) {
			return false;
		}
		return true;
	}
	/**
	 * Builds a resource with fixed type, create type, parent, application and sequence values, and
	 * attaches one active permission child per group key. It saves the resource and its children
	 * in one updateRecursive call. The stored id may differ from reqResourceId, while resourceName
	 * goes into API_NAME or FLOW_NAME depending on api.
	 */
	private void insertNewResource(YFSContext env, String reqResourceId, String resourceName, String resourceDesc, ArrayList<String> userGroupKeys, boolean api) {
		String resourceId = getUniqueResourceId(env, reqResourceId, api);
		YFS_ResourceBase resource = YFS_ResourceBase.newInstance();
		resource.setResource_Id(resourceId);
		resource.setResource_Desc(resourceDesc);
		resource.setResource_Type("APIPERM");
		resource.setResource_Create_Type("SYSTEM");
		resource.setParent_Resource_Id(PARENT_ID);
		resource.setApplication_Name(PARENT_ID);
		resource.setApplication_Code("api");
		resource.setResource_Seq(SEQ_NO);
		resource.setIs_Permission_Controlled(PERMISSION_CONTROLLED);
		// Keys are null unless OVERRIDE_PK_GENERATION is set, and a null key is simply not set on
		// the entity.
		String resourceKey = getGeneratedResourceKey(env, resourceId);
		if (resourceKey != null) {
			resource.setResource_Key(resourceKey);
		}
		Iterator<String> i = userGroupKeys.iterator();
		while (i.hasNext()) {
			String userGroup = i.next();
			YFS_Resource_Permission perm = generatePermissionsForGroup(userGroup);
			perm.setDBContext(env);
			// The permission key input combines resource key, group key and a single space as user
			// key, so one resource and group always give the same input string.
			String resourcePermissionKey = getGeneratedResourcePermissionKey(env, resourceKey, userGroup, " ");
			if (resourcePermissionKey != null) {
				perm.setResource_Permission_Key(resourcePermissionKey);
			}
			resource.addResource_Permission(perm);
		}
		if (api)
			resource.setApi_Name(resourceName);
		else
			resource.setFlow_Name(resourceName);
		YFS_ResourceDBHome.getInstance().updateRecursive(env,resource);
	}
	
	/**
	 * Tries the requested id, then the id prefixed with API_ or SERVICE_, then a generated key. If
	 * "getOrderList" is taken, the second try is "API_getOrderList" for an API or
	 * "SERVICE_getOrderList" for a flow.
	 */
	private String getUniqueResourceId(YFSContext ctx, String reqResourceId, boolean api)  {
		if(isValidResourceId(ctx, reqResourceId)) {
			return reqResourceId;
		}
		String resourceId = api ? "API_" + reqResourceId : "SERVICE_" + reqResourceId;

		if(isValidResourceId(ctx, resourceId)) {
			return resourceId;
		}
		return generator.generateKey();
	}
	
	/**
	 * Returns true only when no resource row already has this RESOURCE_ID, meaning the id is free
	 * to use.
	 */
	private boolean isValidResourceId(YFSContext ctx, String reqResourceId)  {
		PLTQueryBuilder qb = new PLTQueryBuilder();
		qb.appendString("RESOURCE_ID", "=" , reqResourceId);
		YFS_Resource res = YFS_ResourceDBHome.getInstance().selectWithWhere(ctx, qb);
		return (res == null);
	}
	
	private void insertNewPermission(YFSContext env, String userGroup, String resourceKey) {
		YFS_Resource_Permission permission = generatePermissionsForGroup(userGroup);
		permission.setResource_Key(resourceKey);
		String resourcePermissionKey = getGeneratedResourcePermissionKey(env, resourceKey, userGroup, " ");
		if (resourcePermissionKey != null) {
			permission.setResource_Permission_Key(resourcePermissionKey);
		}
		YFS_Resource_PermissionDBHome.getInstance().insert(env,permission);		
	}
	private YFS_Resource_Permission generatePermissionsForGroup(String userGroup) {
		YFS_Resource_Permission resourcePermission = YFS_Resource_PermissionBase.newInstance();
		resourcePermission.setActivate_Flag("Y");
		resourcePermission.setUsergroup_Key(userGroup);
		return resourcePermission;
	}
	/**
	 * Returns Usergroup key based on Usergroup id
	 * 
	 * @param userGroupId
	 * @return String
	 */
	private String getUserGroupKeyFromId(YFSContext env, String userGroupId) {
		// Returns null when no group has this id, and migrate then drops the id.
		YFS_User_GroupBase userGroup = YFS_User_GroupDBHome.getInstance().selectWithWhere(env, "WHERE " + "USERGROUP_ID" + "='" + YFCEntityDBHome.fixDBString(userGroupId) + "'");
		if (!YFCCommon.isVoid(userGroup)) {
			return userGroup.getUsergroup_Key();
		}
		return null;
	}

	/**
	 * Returns the set of API names from YIFApi class
	 * 
	 * @return Set
	 * @throws Exception
	 */
	private Set getApiSet(Set filterSet) throws Exception {
		// Names come from Class.getMethods on YIFApi, so only public methods count and overloads
		// add one name. A non-null filterSet keeps only names it contains.
		Set classSet = new HashSet();
		Class apiClass = Class.forName("com.pelmevel.interop.japi.YIFApi");
		Method[] methods = apiClass.getMethods();
		for (int index = 0; index < methods.length; index++) {
			Method method = methods[index];
			if (filterSet == null || filterSet.contains(method.getName())) {
				classSet.add(method.getName());
			}
		}
		return classSet;
	}

	protected List<?> getFlowList(YFSContext env) throws Exception {
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		// Lists only flows with FLOW_TYPE "00" and IS_OUT_GOING "Y", with the row limit set to
		// Integer.MAX_VALUE.
		pltQryBuilder.appendString("FLOW_TYPE", "=", "00");
		pltQryBuilder.appendAND().appendString("IS_OUT_GOING", "=", "Y");
		return YFS_FlowDBHome.getInstance().listWithWhere(env, pltQryBuilder, Integer.MAX_VALUE);
	}

	/**
	 * With key override on, the key is processString applied to "YFS_RESOURCE|<resourceId>", e.g.
	 * "YFS_RESOURCE|API_ROOT".
	 */
	private String getGeneratedResourceKey(YFSContext ctx, String resourceId) {
		if(!OVERRIDE_PK_GENERATION) {
			return null;
		}
		StringBuilder sbuff = new StringBuilder("YFS_RESOURCE");
		sbuff.append('|');
		sbuff.append(resourceId);
		return processString(ctx, sbuff.toString());
	}
	
	/**
	 * Permissions use the same scheme over
	 * "YFS_RESOURCE_PERMISSION|<resourceKey>|<userGroupKey>|<userKey>".
	 */
	private String getGeneratedResourcePermissionKey(YFSContext ctx, String resourceKey,String userGroupKey, String userKey) {
		if(!OVERRIDE_PK_GENERATION) {
			return null;
		}
		StringBuilder sbuff = new StringBuilder("YFS_RESOURCE_PERMISSION");
		sbuff.append('|');
		sbuff.append(resourceKey);
		sbuff.append('|');
		sbuff.append(userGroupKey);
		sbuff.append('|');
		sbuff.append(userKey);
		return processString(ctx, sbuff.toString());
	}
}
