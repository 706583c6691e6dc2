/*
 * Answers HTTP requests with an XML document that reports whether a user authenticated and which
 * groups the user belongs to. The service method reads Action and UserID, opens a context for that
 * user and passes it to handleRequest, which dispatches on "Authenticate" or "ListGroups". The
 * resulting string is parsed back into a DOM and written to the response as indented UTF-8.
 * Authentication first looks for an existing user activity for the session held in the Password
 * token. If there is none, it does a fresh login and keeps it only for users in a group that has
 * the biadmin resource permission. Admins see every group plus an extra "Administrator" entry, and
 * the context is closed in a finally block.
 */
package com.pelmevel.ycp.cognos;

import com.obbenor.woodstock.util.frame.colony.ServletFactContext;
import com.pelmevel.shared.dbclasses.YFS_LocaleDBHome;
import com.pelmevel.shared.dbclasses.YFS_Resource_PermissionDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_ActivityDBHome;
import com.pelmevel.shared.dbclasses.YFS_User_GroupDBHome;
import com.pelmevel.shared.dbi.YFS_Locale;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.dbi.YFS_User_Activity;
import com.pelmevel.shared.dbi.YFS_User_Group;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.ui.backend.util.APIManager;
import com.pelmevel.yfc.ui.backend.util.Util;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.ui.backend.YFSUILoginManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * 
 * This servlet class will take in the Parameters
 * and return an XML payload . 
 * 
 */

public class YantraAuthenticationServlet extends HttpServlet 
{
	/**
	 * Logger shared by every request; it times the service call and records the exception caught
	 * in authenticate.
	 */
	YFCLogCategory cat = YFCLogCategory.instance(YantraAuthenticationServlet.class);

	/**
	 * Resource key that makes a group an admin group: isAdmin counts resource permissions with
	 * this key among the user's group keys.
	 */
	private static final String BI_ADMIN_RESOURCE_KEY = "biadmin" ;
	/**
	 * Group name appended after the real group names whenever the user is an admin.
	 */
	private static final String BI_ADMIN_GROUP_KEY = "Administrator" ;
	
	/**
	 * When Action is void, no context is built and the default text "Internal Error" is passed to
	 * createFromString; it is not well-formed XML, so the parse gives null and writeXml writes no
	 * body, only closing the stream.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response)
	{
		cat.beginTimer("service");
		
		YFSContext ctx = null;
		ServletOutputStream sos = null  ;
		try
		{
			// Paired with the remove call in the finally block, so the registration covers only
			// this request.
			YFCLogRegistry.add("YantraConsole","Servlets");
			String action = request.getParameter("Action");
			String userID = request.getParameter("UserID");

			String result = "Internal Error" ;
			
			//------------------------------------------------------------
			//Sanity checks for the input parameter
			//------------------------------------------------------------
			if(!YFCObject.isVoid(action))
			{
				//------------------------------------------------------------
				//Build the YFSContext.
				//------------------------------------------------------------
				try	{
					// The context is built for the requested UserID before any authentication and
					// must be closed on every path, which the finally block does.
					ctx  = new YCPContext(userID, getServletName());
				} catch (Exception e)	{
					throw new YFCException(e);
				}

				//------------------------------------------------------------
				//Handle the request with YFSContext Object.
				//------------------------------------------------------------
				result = handleRequest(ctx, request, action, result);
			}

			//------------------------------------------------------------
			//Now its the time to write the response as Servlet XML output
			//------------------------------------------------------------
			try	{
				sos = response.getOutputStream();
				Document doc = createFromString(result);
				// Passing true makes writeXml close the servlet output stream once the document is
				// written.
				writeXml(doc,sos, true);
			} catch (IOException ioe) {
				throw new YFCException(ioe);
			}
		}
		finally
		{
			// Runs even when a YFCException escapes, so the context opened for this request is
			// always released.
			if (!YFCObject.isVoid(ctx))	{
				ctx.close() ;
			}
			if (!YFCObject.isVoid(sos))	{
				sos = null ;
			}
			
			cat.endTimer("service");
			YFCLogRegistry.remove("YantraConsole", "Servlets");
		}
	}
	

	protected String handleRequest(YFSContext ctx,
								HttpServletRequest request,
								String action, 
								String defaultResult) {

		// The extension point runs before either action is handled and receives the raw request.
		ServletFactContext.invokeEP(ctx,this,request);
		String userID = request.getParameter("UserID");
		// The Password parameter is a login token, not a plain password; authenticate extracts the
		// session id from it.
		String sessionID = request.getParameter("Password");
		String groupID = request.getParameter("GroupID");
		YFCDocument resultDoc = null ;
						
		if(action.equals("Authenticate")){

			resultDoc = authenticate(ctx,userID,sessionID);
			
			// On success the Group elements are appended to the same document, so the reply
			// carries both the authentication attributes and the group list.
			if ( resultDoc != null && resultDoc.getDocumentElement().getBooleanAttribute("Authenticated")){
				listGroupsForUser(ctx,userID,resultDoc);
			}
			
		} else if(action.equals("ListGroups")) {
			YFCDocument authDoc = authenticate(ctx, userID, sessionID);
			
			//If authentication is successful, list the groups of which this user is a part.
			if ( authDoc != null && authDoc.getDocumentElement().getBooleanAttribute("Authenticated")){
				// A successful ListGroups call returns a new document with action="listGroups"; on
				// failure the caller gets the authentication document, with Authenticated="false"
				// or Exception="true".
				resultDoc = listGroupsForUser(ctx,userID,null);
			}else{
				//If authentication fails, the resultDoc for the authentication is set as the final output document.
				resultDoc = authDoc ;
			}
		
		}
		
		//------------------------------------------------------------
		//Default result is same as what came as input
		//------------------------------------------------------------
		String result = defaultResult ;
		if ( resultDoc != null ) {
			result = resultDoc.getString();
		}
		
		// Every action, including an unknown one, passes through this extension point, and its
		// return value replaces the result, so it can rewrite or replace the XML.
		result = YantraAuthServletContext.invokeEP(ctx,userID,sessionID,groupID,request,action,result) ;
		
		return result;
		
	}


	/**
	 * Parses an XML string into a DOM with external entities and entity expansion turned off; any
	 * failure prints the stack trace and returns null.
	 */
	public static Document createFromString(String xmlStr)
	{
		try {
			DocumentBuilder docBuilder = null;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// External entities are never resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			docBuilder = factory.newDocumentBuilder();
			Reader reader = new BufferedReader(new StringReader(xmlStr)); 
			return docBuilder.parse(new InputSource(reader));
		}
		catch(Exception ex) {
			ex.printStackTrace() ;
		}

		return null;
	}
	
	/**
	 * A null document skips serialization, but the stream is still closed when closeWriter is
	 * true; exceptions are printed, not thrown.
	 */
	public static void writeXml(Document doc, OutputStream w,  boolean closeWriter) {
		try {
			if ( ( doc != null ) && ( w != null ) ) {
				OutputFormat formatter = new OutputFormat();
				formatter.setEncoding("UTF-8");
				formatter.setIndenting(true);
				XMLSerializer ser = new XMLSerializer(w,formatter);
				ser.serialize(doc);
				w.flush();
			}

			if ( ( w != null ) && ( closeWriter ) ) {
				w.close();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Builds a YantraAuthentication document with one User child per member of the group, each
     * carrying that member's LoginID.
     */
    private String listUsersForGroup(YFSContext ctx,String groupID){
		
		YFCDocument resultDoc = YFCDocument.createDocument("YantraAuthentication");
		YFCElement inElem = resultDoc.getDocumentElement();
		inElem.setAttribute("GroupID", groupID);
		
		//------------------------------------------------------------
		//Prepare for where clause for User only.
		//------------------------------------------------------------
		YFCDocument userDoc = YFCDocument.createDocument("User");
		YFCElement userElem = userDoc.getDocumentElement();
		userElem.createChild("UserGroupLists");
		userElem.getChildElement("UserGroupLists").createChild("UserGroupList");
		userElem.getChildElement("UserGroupLists").getChildElement("UserGroupList").createChild("UserGroup");
		// The nested UserGroupLists/UserGroupList/UserGroup chain is a template that the user DB
		// home turns into a where-clause node, filtering users by group id.
		userElem.getChildElement("UserGroupLists").getChildElement("UserGroupList").getChildElement("UserGroup").setAttribute("UsergroupId", groupID);
		
		//------------------------------------------------------------
		//Fetch the entity nodes
		//------------------------------------------------------------
		YFCQueryBuilder.EntityNode newNode = YFS_UserDBHome.getInstance().getWhereClauseNodePS(ctx,userElem);				
		YFCQueryBuilder qb2 = new YFCQueryBuilder();
		
		PLTQueryBuilder qryBuilder = qb2.getWhereClausePS(newNode);
		
		// Integer.MAX_VALUE as the row limit means every matching user is returned.
		List userList = YFS_UserDBHome.getInstance().listWithWhere(ctx, qryBuilder, Integer.MAX_VALUE);
        
        int size = userList.size() ;

        for ( int i = 0; i < size ; i++ ) {
			
        		YFS_User user = (YFS_User)userList.get(i);
        		YFCElement userElmnt = inElem.createChild("User");
        		userElmnt.setAttribute("LoginID", user.getLoginid()) ;
        }

        return resultDoc.toString();
    }
	
	/**
	 * With a null destDoc a new document is created and labelled; otherwise Group elements are
	 * appended to the root of destDoc, which is changed in place.
	 */
	private YFCDocument listGroupsForUser(YFSContext ctx,String userID, YFCDocument destDoc){
		
		
		YFCDocument resultDoc ;
		YFCElement inElem;
		if ( destDoc == null ) {
			resultDoc = YFCDocument.createDocument("YantraAuthentication");
			inElem = resultDoc.getDocumentElement();
			inElem.setAttribute("action", "listGroups");
			inElem.setAttribute("UserID", userID);
		}else {
			resultDoc = destDoc ;
			inElem = resultDoc.getDocumentElement();
		}
		
		//------------------------------------------------------------
		//Prepare for where clause for User only.
		//------------------------------------------------------------
		YFCDocument userDoc = YFCDocument.createDocument("UserGroup");
		YFCElement userElem = userDoc.getDocumentElement();
		userElem.createChild("UserGroupLists");
		userElem.getChildElement("UserGroupLists").createChild("UserGroupList");
		userElem.getChildElement("UserGroupLists").getChildElement("UserGroupList").createChild("User");
		// Same template approach as the user query, reversed: groups are filtered by the login id
		// of a member user.
		userElem.getChildElement("UserGroupLists").getChildElement("UserGroupList").getChildElement("User").setAttribute("Loginid", userID);
		
		//------------------------------------------------------------
		//Fetch the entity nodes
		//------------------------------------------------------------
		YFCQueryBuilder.EntityNode newNode = YFS_User_GroupDBHome.getInstance().getWhereClauseNodePS(ctx,userElem);				
		YFCQueryBuilder qb2 = new YFCQueryBuilder();
		
		PLTQueryBuilder qryBuilder = qb2.getWhereClausePS(newNode);
		
		List groupList = YFS_User_GroupDBHome.getInstance().listWithWhere(ctx, qryBuilder, Integer.MAX_VALUE);
			
		// Admin status is decided from the user's own groups, before the list is possibly replaced
		// by every group.
		boolean isAdmin = isAdmin ( ctx , userID ,groupList )  ; 
		
		// Admins see every group
		if ( isAdmin ) {
			// An empty where clause with no row limit lists every group. Example: a user in groups
			// A and B, where B has biadmin, gets Group elements for all groups, then one for
			// Administrator.
			groupList = YFS_User_GroupDBHome.getInstance().listWithWhere(ctx, "", Integer.MAX_VALUE);
		}
		
        for(int i = 0; i < groupList.size(); i++)
        {
        	YFS_User_Group group = (YFS_User_Group) groupList.get(i);
        	YFCElement groupElmnt = inElem.createChild("Group");
        	groupElmnt.setAttribute("GroupID", group.getUsergroup_Name()) ;
        }
	
		// The Administrator entry is added after the loop, so it is always the last Group element.
		if ( isAdmin ) {
			YFCElement groupElmnt = inElem.createChild("Group");
        	groupElmnt.setAttribute("GroupID", BI_ADMIN_GROUP_KEY) ;
		}
        
		return resultDoc;
	}

	/**
	 * This method will check if the user with specified userID
	 * is Admin. Admin is a user in a group that has a resource
	 * permission for biadmin.
	 */
	protected boolean isAdmin(YFSContext ctx,
			String userID,
			List groupList) {

		// A null or empty group list returns false without running the permission query.
		boolean isAdmin = false ;
		if ( groupList != null && groupList.size() != 0 ) {
			
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// The query reads RESOURCE_KEY = 'biadmin' AND USERGROUP_KEY IN (the user's group
			// keys). For groups keyed K1 and K2, a single count query runs, and one matching
			// permission row is enough for admin.
			pltQryBuilder.appendString("RESOURCE_KEY", "=", BI_ADMIN_RESOURCE_KEY);
			pltQryBuilder.appendAND() ;
			
			String[] groupKeyList = new String[groupList.size()] ;
			for ( int i = 0; i < groupList.size(); i++){
				YFS_User_Group group = (YFS_User_Group) groupList.get(i);
				groupKeyList[i] = group.getUsergroup_Key();
				
			}
			pltQryBuilder.appendStringForIN("USERGROUP_KEY", groupKeyList);
		
			//resource permission fetch then if doesnot exist then false.
			int count = YFS_Resource_PermissionDBHome.getInstance().countWithWhere(ctx, pltQryBuilder) ;

			if ( count > 0 ) {
				isAdmin = true ;
			}else {
				isAdmin = false ;
			}
			
		}
		return isAdmin ;
	}
	
	private YFCDocument authenticate(YFSContext ctx,String userID, String Password){
		
		// Delegates with noExpiry set to false.
		return authenticate(ctx,userID, Password, false);
	}
	
	/**
	 * Always returns a document. Success sets Authenticated="true" plus locale attributes, and an
	 * exception sets Exception="true", leaving Authenticated as it was when the exception
	 * occurred.
	 */
	private YFCDocument authenticate(YFSContext ctx, String userID, String Password, boolean noExpiry){

		YFCDocument resultDoc = YFCDocument.createDocument("YantraAuthentication");
		YFCElement inElem = resultDoc.getDocumentElement();
		inElem.setAttribute("action", "Authenticate");
		inElem.setAttribute("UserID", userID);
		
		// The session id comes from the Password value, treated as a no-UI login token; it is the
		// key for the user activity lookup.
		String sessionId = com.pelmevel.yfc.ui.backend.util.Util.getInstance().getSessionIdFromNoUiLoginToken(Password);
		
		//Look for an existing user activity for this session
		PLTQueryBuilder pltQryBuilder = YFS_User_Activity.newSelectQuery(userID , sessionId, null);
		String token = null;
		
		try		{
						
				// A row limit of 1 is enough, because only whether any activity exists matters.
				List userActivityList = YFS_User_ActivityDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, 1);            
				if(userActivityList.size() > 0){
					cat.verbose("Found User Activity..");
					// An existing session is accepted without the admin check, and its session id
					// becomes the token stored on the context.
					validateUserDetails(ctx,userID,inElem);
					inElem.setAttribute("Authenticated","true");
					token = sessionId ; //session id taken from the login token
				}else{

					// With no existing activity a full login is attempted; it counts only if the
					// output carries a UserToken.
					YFCElement outElem = YFSUILoginManager.doLogin(userID, Password, null);
					
					if(outElem != null && outElem.getAttribute("UserToken") != null){
												
						token = outElem.getAttribute("UserToken") ;
						
						//------------------------------------------------------------
						//Prepare for where clause for User only.
						//------------------------------------------------------------
						YFCDocument userDoc = YFCDocument.createDocument("UserGroup");
						YFCElement userElem = userDoc.getDocumentElement();
						userElem.createChild("UserGroupLists");
						userElem.getChildElement("UserGroupLists").createChild("UserGroupList");
						userElem.getChildElement("UserGroupLists").getChildElement("UserGroupList").createChild("User");
						userElem.getChildElement("UserGroupLists").getChildElement("UserGroupList").getChildElement("User").setAttribute("Loginid", userID);
						
						//------------------------------------------------------------
						//Fetch the entity nodes
						//------------------------------------------------------------
						YFCQueryBuilder.EntityNode newNode = YFS_User_GroupDBHome.getInstance().getWhereClauseNodePS(ctx,userElem);				
						YFCQueryBuilder qb2 = new YFCQueryBuilder();
						
						PLTQueryBuilder qryBuilder = qb2.getWhereClausePS(newNode);
						
						List groupList = YFS_User_GroupDBHome.getInstance().listWithWhere(ctx, qryBuilder, Integer.MAX_VALUE);
						
						// After a fresh login only admin users are kept. For others Authenticated
						// becomes "false" and the token just issued is logged out.
						boolean isAdmin = isAdmin ( ctx , userID ,groupList )  ; 
						if ( isAdmin ) {
							inElem.setAttribute("Authenticated","true");
							validateUserDetails(ctx,userID,inElem);
						}else {
							inElem.setAttribute("Authenticated","false");
							logout(userID, outElem.getAttribute("UserToken")) ;
						}
						
					}else{
						inElem.setAttribute("Authenticated","false");
					}
					
				}

				// The token is set on the context only on success: the session id for an existing
				// activity, or the new UserToken for a fresh login.
				if ( inElem.getBooleanAttribute("Authenticated") ){
					ctx.setTokenID(token) ;
				}
		}
		catch(Exception e){
			inElem.setAttribute("Exception","true");
			cat.error(e) ;
		}

		return resultDoc;
	}
	
	private void validateUserDetails(YFSContext ctx, String userID, YFCElement inElem){

		 	// The en/US/EST defaults stay unless the user has a locale code and a matching locale
		 	// record exists.
		 	String language = "en";
			String country = "US";
			String variant ="EST";
			
			YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, userID);
			
			//------------------------------------------------------------
			// Found User Now lets see for Locale
			//------------------------------------------------------------
			cat.verbose("Found User" + oUser.getLocalecode());
			if(oUser != null){
				String sLocale = oUser.getLocalecode();
				if(YFCObject.isVoid(sLocale) == false){
					YFS_Locale oLocale = YFS_LocaleDBHome.getInstance().selectWithLocaleCode(ctx, sLocale);
					if(oLocale != null){
						language = oLocale.getLanguage();
						country = oLocale.getCountry();
						variant = oLocale.getVariant();
					}
				}
			}
			
			// All three locale attributes are always written, with either the defaults or the
			// locale's values.
			inElem.setAttribute("Language",language);
			inElem.setAttribute("Country",country);
			inElem.setAttribute("Variant",variant);
			
	}
	
	/**
	 * Ends the session for userToken through the registerLogout API, called in a separate API
	 * environment.
	 */
	private void logout(String userID, String userToken) {
		
		YFCDocument inDoc = YFCDocument.createDocument("registerLogout") ;
		YFCElement root = inDoc.getDocumentElement() ;
		
		root.setAttribute("UserId",userID);
		root.setAttribute("UserToken",userToken);
		// The empty SessionId and LogoutType "N" are sent as fixed values; only UserId and
		// UserToken vary per call.
		root.setAttribute("SessionId","");
		root.setAttribute("LogoutType","N");
		
		YFCDocument apiDoc = YFCDocument.createDocument("API") ;
		YFCElement apiElem = apiDoc.getDocumentElement() ;
		
		apiElem.setAttribute("Name","registerLogout");
		
		YFCDocument templateDoc = YFCDocument.createDocument("registerLogout") ;
		YFCElement template = templateDoc.getDocumentElement() ;
		
		// The API call needs its own environment, obtained with a fixed system login and released
		// in the finally block.
		Object env = APIManager.getInstance().login("system", "system", true);
		
		try {
			APIManager.getInstance().invokeAPI(env,apiElem, inDoc.getDocumentElement(), template);
			
		}catch(Exception ex){
			// a failed logout is ignored
			return;
		}finally {
			// Runs even after the early return in the catch block, so the system environment is
			// always logged out.
			APIManager.getInstance().logout(env, null);
		}
		
	}
}
