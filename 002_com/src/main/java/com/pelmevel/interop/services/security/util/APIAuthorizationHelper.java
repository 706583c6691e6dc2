package com.pelmevel.interop.services.security.util;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.dbclasses.YFS_ResourceDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_Group_ListDBHome;
import com.pelmevel.shared.dbi.YFS_Resource;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Group_List;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.sm.server.YCPDataSecurityManager;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.SAXException;

@SuppressWarnings("unchecked")
public class APIAuthorizationHelper {

	private final static String DATA_SECURITY_ELEMENT = "DataSecurityTemplateFilter";
    private final static String DATA_SECURITY_ATTRIBUTE = "AttributePath";

    private static YFCLogCategory apisecuritycat = YFCLogCategory.instance("api.security");
    private static boolean securityAvailable;
    private static boolean validateInternalApi;
    private static boolean internalApiAsSystem;
	
	static {
		reloadConfig();
	}
	
	/**
	 * Security is on unless api.security.enabled is set to a non-void value that Utils.isTrue
	 * rejects; an absent property means enabled. The two inner API flags default to false.
	 */
	public static void reloadConfig() {
		String flag = System.getProperty("api.security.enabled");
		boolean enabled;
		if ( !YFCCommon.isVoid(flag ) && !Utils.isTrue( flag ) )
		{
			enabled = false;
		}
		else
		{
			enabled = true;
		}
		securityAvailable = enabled;
		validateInternalApi = YFCConfigurator.getInstance().getBooleanProperty("api.security.innerapi.validate", false);
		internalApiAsSystem = YFCConfigurator.getInstance().getBooleanProperty("api.security.innerapi.systemcall", false);
	}

	/**
	 * Builds the user XML lazily, at most once per instance, and only if the validator asks for
	 * it; a null user id is shown as "(null)".
	 */
	private final static class UserInfo implements APIStructureValidator.UserInfo {
		private final YFS_User userObj;
		private final String userId;
		private YFCElement userXML;
		public UserInfo(YFS_User user) {
			this.userObj = user;
			this.userId = APIAuthorizationHelper.getUserId(user);
		}
		public YFCElement getUserXML() {
			if ( userXML == null ) {
				YFCDocument doc = YFCDocument.createDocument();
				userXML = userObj.basicGetXML(doc, "CurrentUser");
			}
			return userXML;
		}
		public String getUserId() {
			return userId;
		}
	};

	public static boolean isSecurityAvailable() {
		return securityAvailable;
	}
	
	public static void applyInputTemplates( YFSContext ctx, Object [] params, YFS_Resource resource, String transactionName, YFS_User user )
	{
		// If the API has a single input that is a Document then we can do the permission checks
		if ( params.length == 1 && (params[0] instanceof Document) )
		{
			applyInputTemplates(ctx, (Document) params[0], resource, transactionName, user);
		}
		else
		{
			apisecuritycat.verbose("API Input Security not enabled for "+transactionName);
		}
	}

	public static void applyOutputTemplates( YFSContext ctx, Object retVal, YFS_Resource resource, String transactionName, YFS_User user )
	{
		// If the API Output is a Document then we can do the permission checks
		if ( retVal instanceof Document )
		{
			applyOutputTemplates(ctx, (Document) retVal, resource, transactionName, user);
		}
		else
		{
			apisecuritycat.verbose("API Output Security not enabled for "+transactionName);
		}
	}

	/**
	 * Applies the resource permission template first and then the security template, both to the
	 * same document, only when the resource is an API and not a flow.
	 */
	public static void applyInputTemplates( YFSContext ctx, Document inDoc, YFS_Resource resource, String transactionName, YFS_User user )
	{
		if ( isApiResource(resource) ) {
			applyAPITemplate( ctx, inDoc, resource, transactionName, user, true );
	        applySecurityAPITemplate( ctx, inDoc, transactionName, user, true );
		}
	}

	public static void applyOutputTemplates( YFSContext ctx, Document inDoc, YFS_Resource resource, String transactionName, YFS_User user )
	{
		if ( isApiResource(resource) ) {
			applyAPITemplate( ctx, inDoc, resource, transactionName, user, false );
	        applySecurityAPITemplate( ctx, inDoc, transactionName, user, false );
		}
	}

	public static void applyBasicInputTemplates( YFSContext ctx, Object [] params, String transactionName, YFS_User user )
	{
		// If the API has a single input that is a Document then we can do the permission checks
		if ( params.length == 1 && (params[0] instanceof Document) )
		{
			applySecurityAPITemplate(ctx, (Document) params[0], transactionName, user, true);
		}
		else
		{
			apisecuritycat.verbose("Basic API Input Security not enabled for "+transactionName);
		}
	}

	public static void applyBasicOutputTemplates( YFSContext ctx, Object retVal, String transactionName, YFS_User user )
	{
		// If the API Output is a Document then we can do the permission checks
		if ( retVal instanceof Document )
		{
			applySecurityAPITemplate( ctx, (Document) retVal, transactionName, user, false );
		}
		else
		{
			apisecuritycat.verbose("Basic API Output Security not enabled for "+transactionName);
		}
	}

    /**
     * If a call comes from internal API then it is assumed to be authorized
     */
    public static boolean isPreAuthorized(YFSContext ctx, String transactionName, boolean isApi){
    	
    	if (validateInternalApi) {
    		return false;	//no pre-authorized
    	}

        // Both the configurator flag and the system property must allow security; only then do
        // internal API calls or system calls skip authorization.
        if( YFCConfigurator.getInstance().getBooleanProperty("api.security.enabled", true) && isSecurityAvailable()) {
            boolean preAuthorized = ctx.isInternalApiCall() || ctx.isSystemCall();
            return preAuthorized;
        }else {
            return false; // Security is off. Hence no pre-authorization.
        }
    }

    public static boolean isSystemCall(YFSContext ctx) {
        // With api.security.innerapi.systemcall set, internal API calls are also treated as system
        // calls.
        return ctx.isSystemCall() || ( internalApiAsSystem && ctx.isInternalApiCall() );
    }

	public static boolean isAuthorizationRequired(YFSContext ctx,
			String transactionName, YFS_User user) {

		// if the API Security is turned off then it isn't available
		if (!isSecurityAvailable()) {
			return false;
		}

		// if the API permission checks are disabled then this is OK
		if( YFCConfigurator.getInstance().getBooleanProperty("api.security.enabled", true) ) {
			if( YFCCommon.isVoid(user) ) {
				String securityLevel = getSecurityLevel(transactionName);
				reportFailedAPISecurity(
						securityLevel, "permission", ctx.getUserId(),
				        "No permissions for "+transactionName+" API.");
				if ("LAX".equalsIgnoreCase(securityLevel)) {
					throw new YFCException("YCP0428");
				}
				return false;
			}

			// A super user, Super_User equal to "1", skips the permission check entirely.
			if(user.getSuper_User().equals("1")){
	    		// No permission check is needed for the super user
	    		return false;
	    	}
	    	return true;			
		} else {
			return false;
		}
	}

	private static String [] getUserGroupKeys( YFSContext ctx, String loginId )
	{
		PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();	
		qb.append(", YFS_USER ");
		qb.append(" WHERE YFS_USER_GROUP_LIST.USER_KEY = YFS_USER.USER_KEY AND ");
		qb.appendString("YFS_USER.LOGINID", "=", loginId);
		// Integer.MAX_VALUE as the limit means all group memberships of the login id are fetched.
		List lst = YFS_User_Group_ListDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE);
		
		String [] ret = new String[lst.size()];
		for(int i=0;i<lst.size();i++){
			YFS_User_Group_List ugl = (YFS_User_Group_List)lst.get(i);
			ret[i] = ugl.getUsergroup_Key();
		}
		return ret;
	}

	/**
	 * If the user's user groups have the API listed in YFS_RESOURCE_PERMISSION, return the YFS_RESOURCE record or null
	 */
	public static YFS_Resource getApiPermission(YFSContext ctx, String transactionName, boolean isApi ) {
		
		// The partition pushed here is always popped in the finally block, even when the lookup
		// throws.
		String partitionId = ctx.getPoolResolver().pushPartition("getApiPermission", true);
		try {
	        ColonyUtil.addFactsForUser( ctx, ctx.getUserId() );
	        
	        return getApiResourceRecord( ctx, transactionName, isApi );
		} finally {
			ctx.getPoolResolver().popPartition(partitionId);
		}

	}
	
	/**
	 * Given an API, return back the YFS_Resource that matches for the API that we want to run.
	 * If this is null then the API is not accessible or its parent resources cannot be resolved.
	 * The highest priority grant is the lowest sequence #
	 * If the sequence # are the same, the lowest Resource_Key wins
	 */	
	private static YFS_Resource getApiResourceRecord( YFSContext ctx, String transactionName, boolean isApi  ) 
	{
		String [] ugKeys = getUserGroupKeys(ctx, ctx.getUserId());

		List returnedRecords;
        // A user with no groups skips the query, because an empty IN list cannot be built; it then
        // ends in the permission-failure path below.
        if( ugKeys.length==0 ) {
            returnedRecords = Collections.emptyList();
        } else {
			
			/*
			 * The following query does the below:
	         * 1) Join YFS_RESOURCE_PERMISSION to YFS_RESOURCE on RESOURCE_KEY.  
	         * 2) We check that the APPLICATION_NAME = 'API_ROOT' and YFS_RESOURCE.RESOURCE_TYPE = 'APIPERM'.
	         * 3) Finally, when isApi is true, we check that the YFS_RESOURCE.API_NAME equals the apiName to which
	         * 	  security is being applied to. When it is False, then we check that the YFS_RESOURCE.FLOW_NAME equals
	         * 	  to the flowName to which the security is being applied to.
	         * 
	         * The list is sorted in arbitrary order.  However, we need to deterministically identify the record that 
	         * has the highest priority.  Filtering is handled below.
	         */
			
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
			pltQryBuilder.append(" , YFS_RESOURCE_PERMISSION WHERE ").appendOpenParenthesis();
			pltQryBuilder.appendStringForIN("YFS_RESOURCE_PERMISSION.USERGROUP_KEY", ugKeys );
			pltQryBuilder.appendCloseParenthesis();
			pltQryBuilder.append(" AND YFS_RESOURCE_PERMISSION.RESOURCE_KEY = YFS_RESOURCE.RESOURCE_KEY ");
	        pltQryBuilder.appendAND().appendString("APPLICATION_NAME", "=", "API_ROOT");
	        pltQryBuilder.appendAND().appendString("YFS_RESOURCE.RESOURCE_TYPE", "=", "APIPERM");
	        pltQryBuilder.appendAND();
	        if ( isApi ) {
		        pltQryBuilder.appendString("API_NAME", "=", transactionName);
	        } else {
		        pltQryBuilder.appendString("FLOW_NAME", "=", transactionName);
	        }			
			returnedRecords = YFS_ResourceDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE);
        }
		
        YFS_Resource recordToReturn = null;
        // Starts at Integer.MAX_VALUE so that any real sequence number is lower.
        long lowestSequence = Integer.MAX_VALUE;

        if (!YFCCommon.isVoid(returnedRecords)) {
			// Query used to look up the parent resources of each record
        	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
			pltQryBuilder.append(" , YFS_RESOURCE_PERMISSION WHERE ").appendOpenParenthesis();
			pltQryBuilder.appendStringForIN("YFS_RESOURCE_PERMISSION.USERGROUP_KEY", ugKeys );
			pltQryBuilder.appendCloseParenthesis();
			pltQryBuilder.append(" AND YFS_RESOURCE_PERMISSION.RESOURCE_KEY = YFS_RESOURCE.RESOURCE_KEY ");
	        pltQryBuilder.append(" AND APPLICATION_NAME = 'API_ROOT' AND YFS_RESOURCE.RESOURCE_TYPE = 'APIPERM' ");
	        // The token lets one query be reused for each parent lookup; only the resourceid value
	        // changes.
	        pltQryBuilder.appendAND().appendStringToken("RESOURCE_ID", "=", "resourceid");
	        
	        Iterator records = returnedRecords.iterator();
        
	        while (records.hasNext()) {
	            YFS_Resource nextRecord = (YFS_Resource) records.next();
	            YFS_Resource parentRecord = nextRecord;
	            
	            // Walks up the parent chain until it reaches API_ROOT, a void parent, or a
	            // self-reference. The condition tests the current parentRecord, so every ancestor
	            // up to API_ROOT must be a granted resource.
	            while (!YFCCommon.isVoid(parentRecord.getParent_Resource_Id())
	            		&& !parentRecord.getParent_Resource_Id().equalsIgnoreCase("API_ROOT")
	            		&& !parentRecord.getParent_Resource_Id().equalsIgnoreCase(parentRecord.getResource_Id())) {
	            	pltQryBuilder.setTokenValue("resourceid", parentRecord.getParent_Resource_Id());
	            	parentRecord = YFS_ResourceDBHome.getInstance().selectWithWhere(ctx, pltQryBuilder);
	            	
	            	// A parent outside the user's granted API_ROOT resources makes parentRecord
	            	// void, so the record is dropped as unresolved.
	            	if(YFCCommon.isVoid(parentRecord)){
	            		break;
	            	}
	            }
	        	
	        	// Among reachable records the lowest Resource_Seq wins, and ties go to the
	        	// lexically smaller Resource_Key; for example, sequences 5, 3 and 3 with keys B
	        	// and A pick the record with sequence 3 and key A.
	        	if(!YFCCommon.isVoid(parentRecord)){
		            if (nextRecord.getResource_Seq() < lowestSequence) {
		                recordToReturn = nextRecord;
		                lowestSequence = nextRecord.getResource_Seq();
		            } else if (nextRecord.getResource_Seq() == lowestSequence
		            && !YFCCommon.isVoid(recordToReturn)) {
		            	// same sequence #: choose the lowest Resource_Key
		            	if ( nextRecord.getResource_Key().compareTo(recordToReturn.getResource_Key()) < 0 ) {
		            		recordToReturn = nextRecord;
		            	}
		            }
	        	}
	        }
        }

        // No usable grant throws in STRICT and LAX mode; only DEBUG mode returns null.
        if (YFCCommon.isVoid(recordToReturn)) {
				String securityLevel = getSecurityLevel(transactionName);
				reportFailedAPISecurity(
						securityLevel, "permission", ctx.getUserId(),
				        "No permissions for "+transactionName+" API.");
				if ("LAX".equalsIgnoreCase(securityLevel)) {
					throw new YFCException("YCP0428");
				}
            }

        return recordToReturn;
    }

	private static void applyDataSecurityFilter( YFSContext ctx, YFCDocument inDoc, YFCElement dataSecurityElement, String transactionName, YFS_User user )
	{
    	YFCIterable<YFCElement> securityIter = dataSecurityElement.getChildren();
    	while (securityIter.hasNext()) {
    		YFCElement securityElem = securityIter.next();
        	
    		// Children without an AttributePath attribute are skipped.
    		if (!YFCCommon.isVoid( securityElem.getAttribute(DATA_SECURITY_ATTRIBUTE))) {
    			validateEnterprise( ctx, inDoc, user, securityElem.getAttribute(DATA_SECURITY_ATTRIBUTE) );
    		}
        }
	}
	
	private static String getUserId( YFS_User user )
	{
		return (user == null) ? "(null)" : user.getLoginid();
	}
	
	private static void validateEnterprise( YFSContext ctx, YFCDocument inDoc, YFS_User user, String xpath ) {
    	// A null enterprise list means no data security filter applies, and every path is allowed.
    	List enterpriseList = YCPDataSecurityManager.getInstance().getDataSecurityEnterprises(ctx, user);
    	if (enterpriseList != null) {
    		try {
    			NodeIterator iter = XPathAPI
    					.selectNodeIterator(inDoc.getDocumentElement().getDOMNode(), xpath);
    			Node n;
    			boolean foundAttribute = false;
    			boolean hasError = false;
    			// Every attribute the XPath matches must name an allowed enterprise; the first one
    			// that does not ends the loop with an error.
    			while ((n = iter.nextNode()) != null) {
    				// Nodes that are not attributes are skipped with a warning and do not count as
    				// found.
    				if (n.getNodeType() != Node.ATTRIBUTE_NODE) {
    					apisecuritycat.warn("Unexpected node type: "+n.getNodeType());
    					continue;
    				}

    				Attr attr = (Attr) n;
    				String org1 = attr.getValue();
    				if (!enterpriseList.contains(org1)) {
    					apisecuritycat.debug("Permission denied for "+getUserId(user)+" to "+org1);
    					hasError = true;
    					break;
    				}
    				foundAttribute = true;
    			}
    			// Finding no attribute is treated as a denial, so an XPath that matches nothing
    			// blocks the call.
    			if (!foundAttribute) {
    				apisecuritycat.debug("XPath expression did not yield any attributes; access denied for "+user);
    				hasError = true;
    			}
    			if (hasError) {
    				YFCException ex = new YFCException("YCP75_00018");
    				ex.setAttribute("UserId", getUserId(user) );
    				throw ex; 
    			}
    		} catch (TransformerException e) {
    			throw new YFCException(e);
    		}
    	}
	}
	
	// The security mode of an API can be overridden in the properties. Format:
	// api.security.override.printerService.mode="DEBUG"
	// These override modes are checked first, then the default api.security.mode is checked
	private static void applySecurityAPITemplate( YFSContext ctx, Document inDoc, String transactionName, YFS_User user, boolean input )
	{
        if (inDoc == null) {
            return;
        }
        // The document is wrapped, not copied, so templates change the caller's document in place.
        YFCDocument output = YFCDocument.getDocumentFor(inDoc);
        
        YFCDocument template = YCPTemplateManager.getInstance().getAPISecurityTemplate( transactionName, input );

        if (output != null) {
        	String securityLevel = getSecurityLevel(transactionName);

            String securityStep = null;
            if( input ) {
                securityStep = "security input template";
            } else {
                securityStep = "security output template";
            }
            // Without a registered security template for this transaction and direction, nothing
            // is checked.
            if( template != null ) {   
            	APIStructureValidator.SecurityInfo security = APIStructureValidator.newSecurityInfo("API", transactionName, securityLevel, securityStep);
                APIStructureValidator.applyAPITemplateToElement( output.getDocumentElement(), template.getDocumentElement(), security, new UserInfo(user));
            }
        }
    }
	
	/**
	 * Applies the permission template of the resource and its data security filter
	 */
	private static void applyAPITemplate( YFSContext ctx, Document inDoc, YFS_Resource resource, String transactionName, 
			YFS_User user, boolean input )
	{
	    if (inDoc==null || resource ==null) {
	        return;
	    }

        // Wrap the root element instead of cloning the document
        YFCDocument output = YFCDocument.getDocumentFor(inDoc);
	    
        YFCDocument template = null;
        YFCElement dataSecurityElement = null;
        try {
			// Input uses the resource's input template when it has one. Otherwise the output
			// template is used, for input as well, and only that branch pulls out the data
			// security element.
			if ( input && !YFCCommon.isVoid(resource.getInput()) ) {
                template = YFCDocument.parse(resource.getInput());
            } else if (!YFCCommon.isVoid(resource.getTemplate())) {
                template = YFCDocument.parse(resource.getTemplate());
				// Take the data security element out of the template
				dataSecurityElement = template.getDocumentElement().getChildElement(DATA_SECURITY_ELEMENT);
			 	if(!YFCCommon.isVoid(dataSecurityElement)) {
			 		// The filter element is removed so that the structural template does not treat
			 		// it as document content.
			 		template.getDocumentElement().removeChild(dataSecurityElement);
			 	}
            }
        } catch (SAXException e) {
            throw new YFCException("YCP0042");
        } catch (IOException e) {
            throw new YFCException("YCP0048");
        }

        if (output != null)
        {
            if (template != null) {
                String securityLevel = getSecurityLevel(transactionName);
                String securityStep = null;
            	
                if( input ) {
                	securityStep = "permission input template";
                } else {
                	securityStep = "permission output template";
                }

                APIStructureValidator.SecurityInfo security = APIStructureValidator.newSecurityInfo("API", transactionName, securityLevel, securityStep);
                APIStructureValidator.applyAPITemplateToElement( output.getDocumentElement(), template.getDocumentElement(), security, new UserInfo(user));
            }
            
            // Data security runs after the template, on the already-modified document.
            if( dataSecurityElement != null ) {
            	applyDataSecurityFilter( ctx, output, dataSecurityElement, transactionName, user );
            }
        }
    }

	/**
	 * Issue while processing a validation error against an API.  This can occur during data security
	 * validation, structural validation and input template application when doing API validation
	 * Throws YCP0428 when in STRICT mode
	 */
	private static void reportFailedAPISecurity(String securityLevel, String securityType, String userId, String message ) {
		apisecuritycat.error(G11N.getString("resources/afc","API SECURITY: Issue during {1} for {2} : {3}",
		        new String[] {securityType, userId, message } ) );
		
		// LAX only logs and lets the caller adjust the XML; DEBUG only logs; any other level,
		// including a null one, throws YCP0428.
		if ("LAX".equalsIgnoreCase(securityLevel)) {
			// Processing continues with a modified structure
			apisecuritycat.warn("LAX Security: Modifying XML to resolve "+securityType+" security violation");
		} else if (!"DEBUG".equalsIgnoreCase(securityLevel)) {
			apisecuritycat.error(G11N.getString("resources/afc","STRICT Security: Throwing Error due to {1} security violation", new String[] {securityType} ));
			throw new YFCException("YCP0428");
		}
	}

	private static String getSecurityLevel(String transactionName) {
		// A per-transaction override, api.security.override.<name>.mode, takes precedence over
		// api.security.mode.
		String securityLevel = YFSSystem.getProperty("api.security.override." + transactionName + ".mode");
		if (YFCCommon.isVoid(securityLevel)) {
		    securityLevel = YFSSystem.getProperty("api.security.mode");
		}
		return securityLevel;
	}

    /**
     * A null resource is an error. A resource counts as an API exactly when it has no flow name.
     */
    private static boolean isApiResource( YFS_Resource resource ) {
        if (YFCCommon.isVoid(resource)) {
            throw new YFCException( "YCP0094" );
        }
        return YFCCommon.isVoid(resource.getFlow_Name());
    }

	public static void setInternalServiceCall(YFSContext ctx, String flowName) {
        // Delegating services and APIs do not set the internal-call flag, so the calls they
        // delegate to are still checked.
        if( !ApiRegistry.getInstance().isDelegatingService(flowName) ) {
            ctx.setInternalApiCall(true);
        }
    }

    public static void setInternalApiCall(YFSContext ctx, String apiName) {
        if( !ApiRegistry.getInstance().isDelegatingApi(apiName) ){
            ctx.setInternalApiCall(true);
        }
    }
}
