package com.pelmevel.ycp.api;

import com.pelmevel.interop.client.InteropUIEnvStub;
import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Group;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.customdb.YFS_UserImpl;
import com.pelmevel.ycp.customdb.YFS_User_GroupImpl;
import com.pelmevel.ycp.passwordpolicy.ruletype.YCPLoginPolicyManager;
import com.pelmevel.ycp.sm.server.PLTLoginExtensionRegistry;
import com.pelmevel.ycp.sm.server.YCPSecurityManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class YCPApiImpl extends YFCObject {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPApiImpl.class);
	
    /**
     * To allow extending the organization relationship business logic.
     * 
     */
    public interface OrgRelationshipExtender {
    	/**
    	 * @param ctx Context information. 
    	 * @param inpDoc An xml conforming to the manageOrgRelationship api input structure
    	 */
    	void handleOrgRelationship(YFSContext ctx, YFCDocument inpDoc);
    }
	
	/**
	 * Runs the manageOrgRelationship entity API and then every registered OrgRelationshipExtender
	 * against the same input. The output template is set on the context before the invoke so the
	 * entity API shapes its result with it.
	 */
	public Document manageOrgRelationship(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("manageOrgRelationship");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(env) + ":" + YFCLogUtil.toString(inDoc));
		try {
			YFSContext ctx = getContext(env);
			YFCDocument inpDoc = YFCDocument.getDocumentFor(inDoc);
			YCPTemplateManager.getInstance().setEntityTemplate(ctx, 
					"manageOrgRelationship", inpDoc, "manageOrgRelationship");
			YFCDocument outDoc = YCPEntityApi.getInstance().invoke(ctx, "manageOrgRelationship", inpDoc);
			
			//The extenders can be turned off through IgnoreTransferScheduleDeletion.
			if( !inpDoc.getDocumentElement().getBooleanAttribute("IgnoreTransferScheduleDeletion") )
			{
				// Extenders run only after the entity API has returned, in registration order, and
				// they get the input document, not the output. An exception from any extender
				// leaves this method, so no output document is returned and later extenders do not
				// run.
				for (Iterator i = orgRelationshipExtenders.iterator(); i.hasNext(); ) {
					OrgRelationshipExtender orgR = (OrgRelationshipExtender) i.next();
					orgR.handleOrgRelationship(ctx, inpDoc);
				}
			}
				
			
			// A null result from the entity API is passed through as null rather than wrapped in
			// an empty document.
			if (outDoc == null)
				return null;
			return outDoc.getDocument();
		} finally {
			cat.endTimer("manageOrgRelationship");
		}
	}
	
	/**
	 * Static and shared by every instance of this class, so an extender added once applies to all
	 * later calls. Entries are never removed, and adding the same extender twice makes it run
	 * twice.
	 */
	private static List orgRelationshipExtenders = new ArrayList();

	/**
	 * Registration is not synchronized, so extenders should be added before calls that walk the
	 * list.
	 */
	public static void addOrgRelationshipExtender(OrgRelationshipExtender e) {
		orgRelationshipExtenders.add(e);
	}
	/**
	 * Authenticates a login request after the pre-login extensions have had a chance to rewrite
	 * the input. The password policy manager is consulted before and after authentication, and its
	 * findings go into a PasswordPolicyResult child of the returned Login element.
	 */
	public Document login(YFSEnvironment env, Document inDoc) {
		cat.beginTimer("login");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("login API Parameters not logged for security reasons ");

		boolean bApplyPasswordPolicy = false;
		PLTLoginExtensionRegistry pltLogExtnReg = PLTLoginExtensionRegistry.getInstance();
		// The extension set is chosen by the application id of the environment, and "HUB" is used
		// when that application has none registered. An environment of neither type skips the
		// extensions and uses the caller's document unchanged.
		if(env instanceof InteropUIEnvStub){
			if(pltLogExtnReg.isRegistered(((InteropUIEnvStub) env).getApplicationID())){
				inDoc = pltLogExtnReg.invokeExtensions(((InteropUIEnvStub) env).getApplicationID(), getContext(env), inDoc);
			}
			else{
				//invoke the default ( pre login ) extensions for UI as no specific application enabled login extensions..
				inDoc = pltLogExtnReg.invokeExtensions("HUB",getContext(env),inDoc);
			}
		}
		else if(env instanceof YCPContext){
			if(pltLogExtnReg.isRegistered(((YCPContext) env).getApplicationID())){
				inDoc = pltLogExtnReg.invokeExtensions(((YCPContext) env).getApplicationID(), getContext(env), inDoc);
			}
			else{
				inDoc = pltLogExtnReg.invokeExtensions("HUB",getContext(env),inDoc);
			}
		}
		// Read from the document the extensions returned, which may differ from the one passed in.
		YFCElement root = YFCDocument.getDocumentFor(inDoc).getDocumentElement();
		try {

			if (root == null)
				throw new YFCException("YFS10363", "Login Element must be passed");
			String sLoginId = root.getAttribute("LoginID");
			String tokenID = root.getAttribute("TokenId");

			// A token login needs both LoginID and TokenId. With only one of them the password
			// path below is taken.
			boolean noUILogin = (!YFCCommon.isVoid(sLoginId) && !YFCCommon.isVoid(tokenID));
			String sPassword = root.getAttribute("Password");

			Long timeout = root.getLongAttribute("Timeout");

			boolean fetchTimeout = root.getBooleanAttribute("FetchTimeout");

			Map oMap = null;
			Map outMap = new HashMap();

			if (!YFCUtils.isVoid(sLoginId)){
				// The user lookup below reads the key from the element, so LoginID is copied to
				// the Loginid attribute first.
				root.setAttribute("Loginid", sLoginId);
			}

			//Getting the session idle timeout value from the User's configuration
			YFS_User user = YFS_UserDBHome.getInstance().selectWithKey(getContext(env) , root);
			
			if (!YFCObject.isVoid(user)) {
				// The user's stored timeout is used only when the caller sent no positive Timeout
				// and asked for it with FetchTimeout. The stored value is in seconds and is
				// converted to milliseconds, so 1800 becomes 1,800,000.
				if (timeout == null || timeout <= 0) {
					if(fetchTimeout) {
						timeout = user.getSession_Timeout() * 1000L;
					}
				}
			}
			
			// !usergroup, attribute level password policy
			if (!YFCObject.isVoid(user)) {
				// Runs before authentication so the policy can record or refuse the attempt. Its
				// results collect in outMap. An unknown user skips the policy entirely.
				YCPLoginPolicyManager.invokePolicyForLoginAttempt(getContext(env), user,  outMap);
			}	
						
			if (!YFCUtils.isVoid(sLoginId)) {
				if (noUILogin) {
					// The caller's token is converted to a session id before it is checked.
					tokenID = Util.getInstance().getSessionIdFromNoUiLoginToken(tokenID);
					oMap = YCPSecurityManager.noUILoginAuthenticate(getContext(env),
							sLoginId, tokenID, timeout);
				} else {
					oMap = YCPSecurityManager.login(getContext(env),
							sLoginId, sPassword, timeout);
				}
			} else {
				// Without a LoginID the whole element goes to the security manager, which decides
				// from its other attributes how to authenticate.
				oMap = YCPSecurityManager.login(getContext(env), root, timeout);
			}

			// login sucess, record for password policy check
			if (!YFCObject.isVoid(user)) {
				// Reached only when authentication returned without throwing, so a failed login is
				// recorded only by the attempt call above.
				YCPLoginPolicyManager.invokePolicyForLoginSuccess(getContext(env), user, outMap);
			}						
			YFCDocument retDoc = YFCDocument.createDocument("Login");
			YFCElement loginRoot = retDoc.getDocumentElement();
			if (null != oMap)
				loginRoot.setAttributes(oMap);
			// The PasswordPolicyResult child is added only when the policy wrote at least one
			// entry, so callers must treat its absence as "nothing to report".
			if(outMap!=null && !outMap.isEmpty()){
				YFCElement pwdPolicyResultElem = loginRoot.createChild("PasswordPolicyResult");
				pwdPolicyResultElem.setAttributes(outMap);
			}
			
			return retDoc.getDocument();
		} finally {
			cat.endTimer("login");
		}
	}

    /**
     * Accepts only a document whose root tag equals sElementName exactly, with case counted. A
     * null document or a missing root gets the same error.
     */
    private void validateResourceInputXML(YFCDBContext oCtx, YFCDocument oInDoc,String sElementName) {
        cat.beginTimer("validateResourceInputXML");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc)
            		+":"+sElementName);

        if (oInDoc != null
                && oInDoc.getDocumentElement() != null
                && oInDoc.getDocumentElement().getTagName().equals(sElementName))
            return;

        throw new YFCException("YFS10363", sElementName+" Element must be passed");
    }

    private void validateGetResourcesForUser(YFCDBContext oCtx, YFCDocument oInDoc) {

        cat.beginTimer("validateGetResourcesForUser");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        validateResourceInputXML(oCtx,oInDoc,"getResourcesForUser");
    }

    private void validateGetResourcesForUserGroup(YFCDBContext oCtx, YFCDocument oInDoc) {

        cat.beginTimer("validateGetResourcesForUserGroup");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        validateResourceInputXML(oCtx,oInDoc,"getResourcesForUserGroup");
    }

    private void validateGetResourceHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {

        cat.beginTimer("validateGetResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
    }

    private void validateCreateResourceHierarchy(YFSContext ctx, YFCDocument oInDoc) {

        cat.beginTimer("validateCreateResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(ctx) + ":" + YFCLogUtil.toString(oInDoc));
        validateResourceInputXML(ctx,oInDoc,"Resource");
        validateAndAugmentResourcePermissionHierarchy(ctx, oInDoc, true);
    }

    /**
     * Checks and fills in every ResourcePermissionList anywhere under the root, not only direct
     * children.
     */
    private void validateAndAugmentResourcePermissionHierarchy(YFSContext ctx,
            YFCDocument oInDoc, boolean createRes)
    {
        YFCElement oRootElement = oInDoc.getDocumentElement();
        YFCNodeList resourcePermissionList = oRootElement.getElementsByTagName("ResourcePermissionList");
        if(resourcePermissionList.getLength()>0){
        	validateCreateResourcePermissionList(ctx, resourcePermissionList, createRes);
        }
    }

    //Resolves the Loginid and UsergroupId of each ResourcePermission to its UserKey and UsergroupKey.
    private void validateCreateResourcePermissionList(YFSContext ctx,
            YFCNodeList nodeList, boolean createRes) {

        for (int i = 0; i < nodeList.getLength(); i++)
        {
            YFCElement resPermList = (YFCElement) nodeList.item(i);

            YFCNodeList resourcePermissions = resPermList.getElementsByTagName("ResourcePermission");
            if(resourcePermissions.getLength()>0){

                for (int j = 0; j < resourcePermissions.getLength(); j++)
                {
                    YFCElement resPerm = (YFCElement) resourcePermissions.item(j);
                    String loginId = resPerm.getAttribute("Loginid");
                    String userKey = resPerm.getAttribute("UserKey");
                    String userGroupId = resPerm.getAttribute("UsergroupId");
                    String userGroupKey = resPerm.getAttribute("UsergroupKey");
                    int valuesPresent = 0;

                    if(!YFCUtils.isVoid(loginId)) valuesPresent++;
                    if(!YFCUtils.isVoid(userKey)) valuesPresent++;
                    if(!YFCUtils.isVoid(userGroupId)) valuesPresent++;
                    if(!YFCUtils.isVoid(userGroupKey)) valuesPresent++;

                    //Only one identifier given: look up the matching key from an id.
                    if(valuesPresent == 1){

                        if(!YFCCommon.isVoid(loginId)){
                            YFS_User u = YFS_UserImpl.selectWithLoginID(ctx, loginId);
                            if(u==null)
                                throwCreateResourceException("Loginid does not exist.",resPerm);
                            else{
                                 String key  = YFS_UserImpl.selectWithLoginID(ctx, loginId).getUser_Key();
                                 // Writes the resolved key beside the id, so the element then
                                 // carries two identifiers.
                                 resPerm.setAttribute("UserKey",key);
                            }
                        }
                         if(!YFCCommon.isVoid(userGroupId)){
                             YFS_User_Group ug = YFS_User_GroupImpl.selectWithUsergroupID(ctx, userGroupId);
                             if(ug==null)
                                 throwCreateResourceException("UsergroupId does not exist.",resPerm);
                             else{
                                 String key = ug.getUsergroup_Key();
                                 resPerm.setAttribute("UsergroupKey",key);
                             }
                         }
                    }
                }
            }
        }

    }

    /**
     * Always throws. The four identifier attributes are copied onto the exception so the error
     * shows which ResourcePermission failed.
     */
    private void throwCreateResourceException(String exceptionCause, YFCElement rootNode) {

        YFCException ex = new YFCException(exceptionCause,"Missing Mandatory Fields for ResourcePermission");
        ex.setAttribute("Loginid", rootNode.getAttribute("Loginid"));
        ex.setAttribute("UserKey", rootNode.getAttribute("UserKey"));
        ex.setAttribute("UsergroupId", rootNode.getAttribute("UsergroupId"));
        ex.setAttribute("UsergroupKey", rootNode.getAttribute("UsergroupKey"));
        throw ex;
    }

    private void validateModifyResourceHierarchy(YFSContext ctx, YFCDocument oInDoc) {

        cat.beginTimer("validateModifyResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(ctx) + ":" + YFCLogUtil.toString(oInDoc));
        validateResourceInputXML(ctx,oInDoc,"Resource");
        validateAndAugmentResourcePermissionHierarchy(ctx, oInDoc, false);
    }

    private void validateDeleteResourceHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {

        cat.beginTimer("validateDeleteResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        validateResourceInputXML(oCtx,oInDoc,"Resource");
    }

    public Document getResourcesForUser(YFSEnvironment oEnv, Document inDocUser) {
        cat.beginTimer("getResourcesForUser");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDocUser));

        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(inDocUser);
            validateGetResourcesForUser(ctx, inpDoc);
            additionalValidationsForGetResourcesForUser(ctx,inpDoc);
            YFCDocument oTpl = YCPTemplateManager.getInstance().getTemplateDocument(ctx, "getResourcesForUser", inpDoc);
            return YCPSecurityManager.getResourceHierarchyForUser(ctx, inpDoc, oTpl).getDocument();
        }  finally {
            cat.endTimer("getResourcesForUser");
        }
    }

    /**
     * At least one of UserKey or Loginid is required. The user must exist, and any resource named
     * must exist too.
     */
    private void additionalValidationsForGetResourcesForUser(YFSContext ctx, YFCDocument inpDoc) {

        YFCElement root = inpDoc.getDocumentElement();

        String userKey = root.getAttribute("UserKey");
        String loginId = root.getAttribute("Loginid");

        String resourceId = root.getAttribute("ResourceId");
        String resourceKey = root.getAttribute("ResourceKey");

        if(YFCObject.isVoid(userKey) && YFCObject.isVoid(loginId) )
            throw new YFCException("YCP0078");
        // Empty resource attributes are removed so that later steps see them as absent rather than
        // as empty values.
        if(YFCObject.isVoid(resourceKey))
            root.removeAttribute("ResourceKey");
        if(YFCObject.isVoid(resourceId))
            root.removeAttribute("ResourceId");

        validateUser(ctx,userKey,loginId);
        validateResource(ctx,resourceId,resourceKey);
    }

    private void validateUser(YFSContext ctx, String userKey,String loginId) {

        YFS_User oUser = null;

        // UserKey takes precedence. Loginid is used only when no key was sent, even if the two
        // name different users.
        if(!YFCObject.isVoid(userKey))
            oUser = YFS_UserDBHome.getInstance().selectWithPK(ctx, userKey);
        else if(!YFCObject.isVoid(loginId))
            oUser = YFS_UserDBHome.getInstance().selectWithLoginID(ctx,loginId);

        if(oUser==null)
            throw new YFCException("YCP0084");
    }

    private void validateResource(YFSContext ctx, String resourceId, String resourceKey) {

        YFS_Resource oResource = null;

        // Naming no resource is allowed, and nothing is checked.
        if(YFCObject.isVoid(resourceKey) && YFCObject.isVoid(resourceId))
            return;

        // ResourceKey takes precedence over ResourceId when both are given.
        if(!YFCObject.isVoid(resourceKey))
            oResource = YFS_ResourceDBHome.getInstance().selectWithPK(ctx, resourceKey);
        else if(!YFCObject.isVoid(resourceId)){
            PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
            pltQueryBuilder.appendString("RESOURCE_ID", "=", resourceId);
            // The resource is matched by equality on RESOURCE_ID.
            oResource = YFS_ResourceDBHome.getInstance().selectWithWhere(ctx, pltQueryBuilder);
        }

        if(oResource==null)
            throw new YFCException("YCP0094");
    }

    public Document getResourcesForUserGroup(YFSEnvironment oEnv, Document inDocGroup)
    {
        cat.beginTimer("getResourcesForUserGroup");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDocGroup));
        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(inDocGroup);
            validateGetResourcesForUserGroup(ctx, inpDoc);
            YFCDocument oTpl = YCPTemplateManager.getInstance().getTemplateDocument(ctx, "getResourcesForUserGroup", inpDoc);
            return YCPSecurityManager.getResourceHierarchyForGroup(ctx, inpDoc, oTpl).getDocument();
        }  finally {
            cat.endTimer("getResourcesForUserGroup");
        }
    }

    public Document getResourceHierarchy(YFSEnvironment oEnv, Document docResource)
    {
        cat.beginTimer("getResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docResource));
        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(docResource);
            validateGetResourceHierarchy(ctx,inpDoc);
            YFCDocument oTpl = YCPTemplateManager.getInstance().getTemplateDocument(ctx, "getResourceHierarchy", inpDoc);
            return YCPSecurityManager.getResourceHierarchy(ctx, inpDoc, oTpl).getDocument();
        }  finally {
            cat.endTimer("getResourceHierarchy");
        }
    }

    /**
     * Validates the root tag and resolves permission ids to keys before creating anything. A
     * validation error means nothing is written. Returns null on success.
     */
    public Document createResourceHierarchy(YFSEnvironment oEnv, Document docResource)
    {
        cat.beginTimer("createResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docResource));

        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(docResource);
            validateCreateResourceHierarchy(ctx,inpDoc);
            YCPSecurityManager.createResourceHierarchy(ctx, inpDoc.getDocumentElement());
            return null;
        }  finally {
            cat.endTimer("createResourceHierarchy");
        }
    }

    /**
     * Applies the same validation and key resolution as create before updating the hierarchy.
     * Returns null on success.
     */
    public Document modifyResourceHierarchy(YFSEnvironment oEnv, Document docResource)
    {
        cat.beginTimer("modifyResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docResource));

        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(docResource);
            validateModifyResourceHierarchy(ctx,inpDoc);
            YCPSecurityManager.updateResourceHierarchy(ctx, inpDoc.getDocumentElement());
            return null;
        }  finally {
            cat.endTimer("modifyResourceHierarchy");
        }
    }

    /**
     * Checks only the Resource root tag before deleting. Permission lists are not resolved here.
     * Returns null on success.
     */
    public Document deleteResourceHierarchy(YFSEnvironment oEnv, Document docResource)
    {
        cat.beginTimer("deleteResourceHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(docResource));

        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(docResource);
            validateDeleteResourceHierarchy(ctx,inpDoc);
            YCPSecurityManager.deleteResourceHierarchy(ctx, inpDoc.getDocumentElement());
            return null;
        }  finally {
            cat.endTimer("deleteResourceHierarchy");
        }
    }

    private void validateModifyMenuHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {
        cat.beginTimer("validateModifyMenuHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        // MenuKey must be present on the root element.
        if (YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("MenuKey")))
            throw new YFCException("YFS10364", "Menu:MenuKey");
    }

    private void validateDeleteMenuHierarchy(YFCDBContext oCtx, YFCDocument oInDoc) {
        cat.beginTimer("validateDeleteMenuHierarchy");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oCtx) + ":" + YFCLogUtil.toString(oInDoc));
        if (YFCUtils.isVoid(oInDoc.getDocumentElement().getAttribute("MenuKey")))
            throw new YFCException("YFS10364", "Menu:MenuKey");
    }

    /**
     * Builds the menu hierarchy for the user from the input, shaped by the template configured for
     * this API.
     */
    public Document getMenuHierarchyForUser(YFSEnvironment oEnv, Document inDocUserApp)
    {
        cat.beginTimer("getMenuHierarchyForUser");
        if (YFCLogManager.verboseEnabled)
            cat.verbose("Parameters:" +YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inDocUserApp));
        try {
            YFSContext ctx = getContext(oEnv);
            YFCDocument inpDoc = YFCDocument.getDocumentFor(inDocUserApp);
            YFCDocument oTpl = YCPTemplateManager.getInstance().getTemplateDocument(ctx, "getMenuHierarchyForUser", inpDoc);
            return YCPSecurityManager.getMenuHierarchyForUser(ctx, inpDoc, -1, oTpl.getDocumentElement()).getDocument();
        }  finally {
            cat.endTimer("getMenuHierarchyForUser");
        }
    }	

}
