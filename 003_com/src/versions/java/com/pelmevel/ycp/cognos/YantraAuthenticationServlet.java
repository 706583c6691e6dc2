/*
 * Answers HTTP requests whose "Action" parameter is "Authenticate" or "ListGroups" by building a
 * YantraAuthentication XML document, letting the auth-servlet extension point replace the result
 * string, then parsing that string and writing it back as indented UTF-8 XML. service opens a
 * YCPContext only when an action is present, hands it to handleRequest and closes it in its
 * finally block. authenticate accepts a user either through a stored activity row matching the
 * user and the session id taken from the supplied token, or through a fresh login that is kept
 * only for users whose groups hold the "biadmin" resource permission. listGroupsForUser reuses the
 * same isAdmin check: such users receive every user group plus an extra "Administrator" entry.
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

public class YantraAuthenticationServlet
	extends HttpServlet{
	
	/**
	 * Shared per-servlet logger; it times each service call and carries the verbose and error
	 * messages from authenticate and validateUserDetails.
	 */
	YFCLogCategory cat = YFCLogCategory.instance(YantraAuthenticationServlet.class);
	
	/**
	 * Name of the resource using which BIADMIN access is accessed.
	 */
	private static final String BI_ADMIN_RESOURCE_KEY = "biadmin";
	
	/**
	 * Name of the User Group for whom the BIADMIN access is enabled.
	 */
	private static final String BI_ADMIN_GROUP_KEY = "Administrator";
	
	public void service(HttpServletRequest request, HttpServletResponse response) {		
		cat.beginTimer("service");
		YFSContext ctx = null;
		ServletOutputStream sos = null;
		try {
			// Paired with the remove in the finally block, so the log registration is dropped even
			// when a YFCException escapes.
			YFCLogRegistry.add("YantraConsole", "Servlets");
			String action = request.getParameter("Action");
			// Stays the response body when Action is missing: "Internal Error" is not well-formed
			// XML, so createFromString returns null and writeXml writes nothing but still closes
			// the stream.
			String result = "Internal Error";
			if (!YFCObject.isVoid(action)) 
	    	{
				try 
				{
					// Both context arguments are the servlet name; any construction failure is
					// rethrown unchecked as YFCException, so no response is written.
					ctx = new YCPContext(getServletName(), getServletName());
				} 
				catch (Exception e) 
				{
					throw new YFCException(e);
				}
				result = handleRequest(ctx, request, action, result);
	    	}
			try 
			{
				sos = response.getOutputStream();
				// The extension point may replace the result with any string, so it is parsed
				// again here; an unparsable string yields an empty response body.
				Document doc = createFromString(result);
				writeXml(doc, sos, true);
			} 
			catch (IOException ioe) 
			{
				throw new YFCException(ioe);
			}
		} finally 
		{
			// ctx stays null when no Action was given, so it is closed only if it was opened.
			if(!YFCObject.isVoid(ctx)) 
			{
				ctx.close();
			}
			if(!YFCObject.isVoid(sos)) 
			{
				sos = null;
			}
			cat.endTimer("service");
			YFCLogRegistry.remove("YantraConsole", "Servlets");
		}	
    }
	
	/**
	 * Unknown actions leave resultDoc null, so the default result goes to the extension point
	 * unchanged. The "Password" parameter is what authenticate receives as the password or login
	 * token.
	 */
	protected String handleRequest(YFSContext ctx, HttpServletRequest request, String action, String defaultResult) 
	{
		//Before each servlet call, invoke the servlet extension point
	    ServletFactContext.invokeEP(ctx, this, request);
	    
		String userID = request.getParameter("UserID");
    	String sessionID = request.getParameter("Password");
    	String groupID = request.getParameter("GroupID");
    	YFCDocument resultDoc = null;
 	    if (action.equals("Authenticate")) 
 	    {
 	    	resultDoc = authenticate(ctx, userID, sessionID);
 	    	// For Authenticate, the groups are appended as Group children to the same root that
 	    	// already holds the authentication attributes.
 	    	if (resultDoc != null && resultDoc.getDocumentElement().getBooleanAttribute("Authenticated")) {
 	    		listGroupsForUser(ctx, userID, resultDoc);
 	    	}
 	    }
 	    else if (action.equals("ListGroups")) 
 	    {
 	    	YFCDocument authDoc = authenticate(ctx, userID, sessionID);
 	    	if (authDoc != null && authDoc.getDocumentElement().getBooleanAttribute("Authenticated")) {
	    		// A null destination makes listGroupsForUser build a fresh document with
	    		// action="listGroups", so a successful ListGroups reply carries no authentication
	    		// attributes.
	    		resultDoc = listGroupsForUser(ctx, userID, null);
 	    	} else {
 	    		// A failed check returns the authentication document itself, so the caller sees
 	    		// Authenticated="false".
 	    		resultDoc = authDoc;
 	    	}
 	    }
 	    String result = defaultResult;
 	    if(resultDoc != null) 
 	    {
 	    	result = resultDoc.getString();
 	    }
 	   
 	    //Invoke the extension point on every request.
 	    result = YantraAuthServletContext.invokeEP(ctx, userID, sessionID, groupID, request, action, result);
 	    return result;
	}
    
    /**
	 * String utility function.
	 * @param xmlStr the string.
	 * @return document representation of the input string.
	 */
    public static Document createFromString(String xmlStr){
    	// External general and parameter entities are switched off and entity references are not
    	// expanded, so the parsed document is built only from the given string.
    	try{
    		DocumentBuilder docBuilder = null;
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		// Do not resolve external entities or DTDs
    		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		factory.setExpandEntityReferences(false);
    		docBuilder = factory.newDocumentBuilder();
    		Reader reader = new BufferedReader(new StringReader(xmlStr));
    		
    		return docBuilder.parse(new InputSource(reader));
    		
    	}catch(Exception e){
    		// Any parse or configuration failure is printed and reported to the caller as null
    		// rather than thrown.
    		e.printStackTrace();
    	}
    	return null;
    }
    
    
    /**
     * Writes an XML to the output stream
     * @param doc the XML document.
     * @param w the output stream.
     * @param closeWriter whether to close the stream afterwards.
     */
    public static void writeXml(Document doc, OutputStream w,	boolean closeWriter) 
    {
		try {
			// A null document or stream skips serialization, but a non-null stream is still closed
			// when closeWriter is true.
			if(doc!=null && w!=null) 
			{
				OutputFormat formatter = new OutputFormat();
				formatter.setEncoding("UTF-8");
				formatter.setIndenting(true);
				XMLSerializer ser = new XMLSerializer(w, formatter);
				ser.serialize(doc);
				w.flush();
			}

			if(w!=null && closeWriter){
				w.close();
			}
				
		}  catch (Exception e) {
			// Serialization and close failures are printed and swallowed; the caller gets no
			// signal.
			e.printStackTrace();
		}
	}

	/**
	 * Fills a User query template nested as UserGroupLists/UserGroupList/UserGroup with
	 * UsergroupId set to the group, converts it into a where clause and returns the matching users
	 * as User children with LoginID, with no row limit.
	 */
	private String listUsersForGroup(YFSContext ctx, String groupID) {
		YFCDocument resultDoc = YFCDocument.createDocument("YantraAuthentication");
		YFCElement inElem = resultDoc.getDocumentElement();
		inElem.setAttribute("GroupID", groupID);
		
		YFCDocument userDoc = YFCDocument.createDocument("User");
		YFCElement userElem = userDoc.getDocumentElement();
		userElem.createChild("UserGroupLists");
		userElem.getChildElement("UserGroupLists").createChild("UserGroupList");
		userElem.getChildElement("UserGroupLists").getChildElement("UserGroupList").createChild("UserGroup");
		userElem.getChildElement("UserGroupLists").getChildElement("UserGroupList").getChildElement("UserGroup").setAttribute("UsergroupId", groupID);
		
		YFCQueryBuilder.EntityNode newNode = YFS_UserDBHome.getInstance().getWhereClauseNodePS( ctx, userElem);
		YFCQueryBuilder qb2 = new YFCQueryBuilder();
		
		PLTQueryBuilder qryBuilder = qb2.getWhereClausePS( newNode );
		
		List userList = YFS_UserDBHome.getInstance().listWithWhere(ctx, qryBuilder, Integer.MAX_VALUE);
		int size = userList.size();
		for (int i =0 ;i<size;i++) {
			YFS_User user = (YFS_User)userList.get(i);
			YFCElement userElmnt = inElem.createChild("User");
			userElmnt.setAttribute("LoginID",user.getLoginid());
		}
	    return resultDoc.toString();
	
	}

	/**
	 * Fetch the Groups to which an user belongs.
	 * 
	 * @param ctx A YFSContext
	 * 
	 * @param userID The user id for which we need to fetch the groups.
	 * @param destDoc An existing YFCDocument to which the result will be attached.
	 * 
	 * @return The resultant YFCDocument
	 */
	private YFCDocument listGroupsForUser(YFSContext ctx, String userID, YFCDocument destDoc) {
		YFCDocument resultDoc;
		YFCElement inElem;
		if (destDoc == null) {
			resultDoc = YFCDocument.createDocument("YantraAuthentication");
			inElem = resultDoc.getDocumentElement();
			inElem.setAttribute("action","listGroups");
			inElem.setAttribute("UserID",userID);		
		} else {
			resultDoc = destDoc;
			inElem = resultDoc.getDocumentElement();
		}
		// Query-by-example template: UserGroup rows are filtered through the nested
		// UserGroupLists/UserGroupList/User element whose Loginid is the user.
		YFCDocument userDoc = YFCDocument.createDocument("UserGroup");
		YFCElement userElem = userDoc.getDocumentElement();
		userElem.createChild("UserGroupLists");
		userElem.getChildElement("UserGroupLists").createChild("UserGroupList");
		userElem.getChildElement("UserGroupLists").getChildElement("UserGroupList").createChild("User");
		userElem.getChildElement("UserGroupLists").getChildElement("UserGroupList").getChildElement("User").setAttribute("Loginid", userID);
		
		
		YFCQueryBuilder.EntityNode newNode = YFS_User_GroupDBHome.getInstance().getWhereClauseNodePS( ctx, userElem);
		YFCQueryBuilder qb2 = new YFCQueryBuilder();
		
		PLTQueryBuilder qryBuilder = qb2.getWhereClausePS( newNode );
		
		// Integer.MAX_VALUE as the limit returns every matching group.
		List groupList = YFS_User_GroupDBHome.getInstance().listWithWhere(ctx, qryBuilder, Integer.MAX_VALUE);
		
		boolean isAdmin = isAdmin(ctx, userID, groupList);
		
		// An admin's own groups are replaced by all groups: an empty where clause lists every
		// UserGroup row.
		if (isAdmin) {
			groupList = YFS_User_GroupDBHome.getInstance().listWithWhere(ctx, "", Integer.MAX_VALUE);
		}
	
		for (int i =0 ;i<groupList.size();i++) {
			YFS_User_Group group = (YFS_User_Group)groupList.get(i);
			YFCElement groupElmnt = inElem.createChild("Group");
			groupElmnt.setAttribute("GroupID",group.getUsergroup_Name());
		}
		
		/* Add "Administrator" group
		 * if the user is granted BIADMIN access.
		 */
		if (isAdmin) {
			// Added after the loop, so for an admin the "Administrator" entry is the last Group
			// child.
			YFCElement groupElmnt = inElem.createChild("Group");
			groupElmnt.setAttribute("GroupID",BI_ADMIN_GROUP_KEY);
		}
		return resultDoc;	
	}
	
	/**
	 * Determines if the User should be granted BIADMIN Access or not.
	 * 
	 * @param ctx A YFSContext.
	 * @param userID The user id for which we need to check the BIADMIN access.
	 * @param groupList The List of groups to which the user belongs.
	 * @return True -- if the User should be granted BIADMIN access, otherwise False.
	 */
	protected boolean isAdmin(YFSContext ctx, String userID, List groupList) {
		// A user with no groups is never admin and no permission query is run.
		if (groupList == null || groupList.size() == 0) {
			return false;
		} else {
			//fetch the permissions with the user groups
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			// Builds RESOURCE_KEY = 'biadmin' AND USERGROUP_KEY IN (the user's group keys); for
			// groups with keys K1 and K2 a single count query runs, and any matching permission
			// row, even one, grants admin.
			pltQryBuilder.appendString("RESOURCE_KEY", "=", BI_ADMIN_RESOURCE_KEY);
			pltQryBuilder.appendAND();
			
			String[] groupKeyList = new String[groupList.size()];
			for (int i = 0; i < groupList.size(); i++) {
				YFS_User_Group group = (YFS_User_Group)groupList.get(i);
				groupKeyList[i] = group.getUsergroup_Key();
			}
			
			pltQryBuilder.appendStringForIN("USERGROUP_KEY", groupKeyList);
			
			int permissionsCount = YFS_Resource_PermissionDBHome.getInstance().countWithWhere( ctx, pltQryBuilder);
			if (permissionsCount > 0) {
				return true;
			} else {
				return false;
			}
 		}
	}
	
	
	/**
	 * Authenticates the user with the given password or login token.
	 * 
	 * @param ctx
	 * @param userID
	 * @param Password
	 * 
	 * @return YFCDocument
	 * 
	 */
	private YFCDocument authenticate(YFSContext ctx, String userID, String Password){
	    
		// Delegates with noExpiry set to false.
		return authenticate( ctx, userID,  Password, false);
	}
	
	private YFCDocument authenticate(YFSContext ctx, String userID, String Password, boolean noExpiry){
		
		// The response root always carries action="Authenticate" and the UserID, whatever the
		// outcome.
		YFCDocument resultDoc = YFCDocument.createDocument("YantraAuthentication");
		YFCElement inElem = resultDoc.getDocumentElement();
		inElem.setAttribute("action","Authenticate");
		inElem.setAttribute("UserID",userID);
		
		// Authenticate using UserToken
		
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		
		// The supplied token is turned into a session id, which must match a stored user activity
		// row for the same user.
		String sessionId = Util.getInstance().getSessionIdFromNoUiLoginToken(Password);
		
		pltQryBuilder.appendString("USER_ID", "=", userID).appendAND().appendString("SESSION_ID", "=", sessionId);
					
		try{
			// A limit of 1 is enough because only the existence of a matching activity row is
			// checked.
			List userActivityList = YFS_User_ActivityDBHome.getInstance().listWithWhere(ctx, pltQryBuilder, 1);
			
			if (userActivityList.size() > 0) {
				cat.verbose("Found User Activity..");
				// An existing session authenticates the user without the admin check; only the
				// locale attributes are added.
				validateUserDetails(ctx, userID, inElem);
				inElem.setAttribute("Authenticated","true");
			} else {
			
				YFSUILoginManager.getInstance();
		
		
				// Try to log in with the given credentials
				YFCElement outElem = YFSUILoginManager.doLogin(userID, Password, null);
				
				// A login counts as successful only when the returned element carries a UserToken
				// attribute.
				if (outElem != null && outElem.getAttribute("UserToken") != null) {
					//login successful.. check if the user is part of administrator group.
					YFCDocument userDoc = YFCDocument.createDocument("UserGroup");
					YFCElement userElem = userDoc.getDocumentElement();
					userElem.createChild("UserGroupLists");
					userElem.getChildElement("UserGroupLists").createChild("UserGroupList");
					userElem.getChildElement("UserGroupLists").getChildElement("UserGroupList").createChild("User");
					userElem.getChildElement("UserGroupLists").getChildElement("UserGroupList").getChildElement("User").setAttribute("Loginid", userID);
					
					
					YFCQueryBuilder.EntityNode newNode = YFS_User_GroupDBHome.getInstance().getWhereClauseNodePS( ctx, userElem);
					YFCQueryBuilder qb2 = new YFCQueryBuilder();
					
					PLTQueryBuilder qryBuilder = qb2.getWhereClausePS( newNode );
					
					List groupList = YFS_User_GroupDBHome.getInstance().listWithWhere(ctx, qryBuilder, Integer.MAX_VALUE);
					
					// A fresh login is accepted only for users whose groups hold the biadmin
					// permission; everyone else is refused.
					boolean isAdmin = isAdmin(ctx, userID, groupList);
					
					if (isAdmin) {
						inElem.setAttribute("Authenticated","true");
						validateUserDetails(ctx, userID, inElem);
					} else {
						inElem.setAttribute("Authenticated","false");
						// The session opened by doLogin is ended with its own token, so a refused
						// login does not stay registered.
						logout(userID, outElem.getAttribute("UserToken"));
					}
					
					
				} else {
					inElem.setAttribute("Authenticated","false");
				}
			}
		}catch (Exception e){
			// Any failure during lookup or login is marked with Exception="true" and logged;
			// Authenticated holds whatever was set before the failure, if anything.
			inElem.setAttribute("Exception", "true");
			cat.error(e);
		}
		
		return resultDoc;
	}


	/**
	 * Writes Language, Country and Variant onto the element, starting from en, US and EST and
	 * replacing all three only when the user has a locale code that resolves to a stored locale
	 * record.
	 */
	private void validateUserDetails(YFSContext ctx, String userID, YFCElement inElem) {
			
		YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID( ctx, userID);

		//Now, lets build the Local stuff

		cat.verbose("Found User"+oUser.getLocalecode());
		
		String lang = "en";
		String country = "US";
		String variant = "EST";
		
		if (oUser != null){
			String sLocale = oUser.getLocalecode();
			
			if(!YFCObject.isVoid(sLocale)){
				YFS_Locale oLocale = YFS_LocaleDBHome.getInstance().selectWithLocaleCode(ctx, sLocale);
					
				if(oLocale != null){

			    	// All three values come from the locale record together, so the defaults are
			    	// never mixed with stored values.
			    	lang = oLocale.getLanguage();
				    country = oLocale.getCountry();
				    variant = oLocale.getVariant();
				}
			}
		}
		inElem.setAttribute("Language",lang);
		inElem.setAttribute("Country",country);
		inElem.setAttribute("Variant",variant);
	}
	
	/**
	 * Calls the registerLogout API for the given user and token under an environment obtained by
	 * logging in as "system"; that environment is logged out in the finally block whether or not
	 * the call succeeds.
	 */
	private void logout (String userID, String userToken){
		
		YFCDocument inDoc = YFCDocument.createDocument("registerLogout");

		//create root xml
		YFCElement root = inDoc.getDocumentElement();

		root.setAttribute( "UserId", userID );
		root.setAttribute( "UserToken", userToken );
		root.setAttribute( "SessionId", "" );
		root.setAttribute( "LogoutType", "N" );
	
		//Create apiAnnotation
		YFCElement apiElem = YFCDocument.createDocument ("API").getDocumentElement();

		//set output template and input elements for the getApi call
		apiElem.setAttribute( "Name", "registerLogout" );
		YFCElement template = YFCDocument.createDocument ("registerLogout").getDocumentElement();

		//first login with system
		Object env = APIManager.getInstance().login("system", "system", true );

		try {
		  APIManager.getInstance().invokeAPI(
			env, apiElem, inDoc.getDocumentElement(), template);
		}
		catch (Exception ex) {
			// An API failure is ignored; the finally block still releases the system environment
			// before the method returns.
			return;
		}
		finally {
			APIManager.getInstance().logout( env, null );
			
		}
		
	}
	
}
