package com.pelmevel.ycp.cognos;

import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import javax.servlet.http.HttpServletRequest;

/**
 * <b>This is the context that is passed while invoking the
 * YantraAuthenticationServlet's ExtensionPoint.</b>
 * <p>
 * <h3>Instant Access</h3>
 * <ul>
 * <li>{@link #YANTRA_AUTH_SERVLET_EP EP Id}</li>
 * </ul>
 * 
 * @see YantraAuthenticationServlet YantraAuthenticationServlet
 */
public class YantraAuthServletContext {
	
	
	public static final String YANTRA_AUTH_SERVLET_EP = "YANTRA_AUTH_SERVLET_EP";
	
	
	/**
	 * The User Id.
	 */
	public final String userId;
	
	/**
	 * The Session Id.
	 */
	public final String sessionId;
	
	/**
	 * The Group Id.
	 */
	public final String groupId;
	
	/**
	 * The Action.
	 */
	public final String action;
	
	/**
	 * The HttpRequest.
	 */
	public final HttpServletRequest request;
	
	/**
	 * The Result String. The result of the transaction. Usually an xml.
	 */
	public String result;

	/**
	 * Constructor
	 * 
	 * @param userID
	 *                    The User Id.
	 * @param sSessionID
	 *                    The Session Id.
	 * @param groupID
	 *                    The Group Id.
	 * @param request
	 *                    The HttpRequest.
	 * @param oAction
	 *                    The Action.
	 * @param sResult
	 *                    The Result String.
	 */
	YantraAuthServletContext(String userID, String sSessionID, String groupID, HttpServletRequest request,
			String oAction, String sResult ){
		this.userId = userID;
		this.sessionId = sSessionID;
		this.groupId = groupID;
		this.result = sResult;
		this.action = oAction;
		this.request = request;
	}
	
	/**
	 * Builds a context whose result starts as the caller's result, lets every registered extension
	 * replace it, and returns whatever result holds afterwards.
	 */
	static String invokeEP( YFSContext ctx, String userID, String sSessionID, String groupID, HttpServletRequest request, String oAction, String sResult ) {
		YantraAuthServletContext context = new YantraAuthServletContext(userID, sSessionID, groupID, request, oAction, sResult);
		
		// Extensions may overwrite the mutable result field; the other fields are final, so only
		// result can change.
		YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, YANTRA_AUTH_SERVLET_EP,
				context);
		
		// If no extension changes it, the value passed in as sResult comes back unchanged.
		return context.result;
	}
		
	
}
