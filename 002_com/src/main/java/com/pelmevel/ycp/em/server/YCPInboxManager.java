/*
 * Manages inbox exception records. It creates them by filling defaults from the exception type,
 * calling a before-create user exit, optionally merging into an existing record and writing audit
 * rows. It also assigns, unassigns, resolves and changes them, updates their references, and
 * reports lists and per-queue and per-exception-type counts for a user. The public entry points
 * take either an XML document or a YFCDataBuf; the YFCDataBuf forms build the matching document
 * and delegate to the document form. The assign, unassign, resolve and reference paths re-read
 * each matching record with selectWithPKForUpdWait before changing it. The reporting paths build
 * SQL where-clause strings that are left with one unclosed parenthesis, which each consumer closes
 * when it appends its own tail.
 */
package com.pelmevel.ycp.em.server;

import com.ibm.sterling.Utils;
import com.pelmevel.shared.dbclasses.ReprocessErrorDBHome;
import com.pelmevel.shared.dbclasses.YFS_Exception_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbclasses.YFS_Inbox_AuditDBHome;
import com.pelmevel.shared.dbclasses.YFS_Inbox_ReferencesDBHome;
import com.pelmevel.shared.dbclasses.YFS_QueueDBCacheHome;
import com.pelmevel.shared.dbclasses.YFS_QueueDBHome;
import com.pelmevel.shared.dbclasses.YFS_Queue_SubscriptionDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.ReprocessError;
import com.pelmevel.shared.dbi.YFS_Action;
import com.pelmevel.shared.dbi.YFS_Department;
import com.pelmevel.shared.dbi.YFS_Exception_Type;
import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.shared.dbi.YFS_Inbox_Audit;
import com.pelmevel.shared.dbi.YFS_Inbox_References;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Queue;
import com.pelmevel.shared.dbi.YFS_Queue_Subscription;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.plt.PLTConstants;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCConsts;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.japi.ue.YCPBeforeCreateExceptionUE;
import com.pelmevel.ycp.japi.ue.YCPExceptionChangeNotificationUE;
import com.pelmevel.ycp.japi.util.YCPExceptionConsolidator;
import com.pelmevel.ycp.japi.util.YCPExceptionResolver;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSDatabaseTypes;
import com.pelmevel.yfs.core.YFSEntityDBHome;
import com.pelmevel.yfs.core.YFSEventManager;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSUserExitException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Abstract and made only of static members, so callers use the static methods directly; the
 * implemented constant interfaces let their members be named without qualification.
 */
public abstract class YCPInboxManager extends YFCObject implements PLTConstants,PLTErrorCodes,YFCConsts,PLTLiterals,YFSDatabaseTypes {
	/**
	 * Extenders registered through addExtender, kept in registration order and shared by every
	 * caller of the static methods below; nothing removes an entry once added.
	 */
	private static List extenders = new ArrayList();
	
	
	/**
	 * Appends to the shared list; registering the same extender twice makes it run twice on every
	 * conversion.
	 */
	public static void addExtender(InboxExtender ex) {
		extenders.add(ex);
	}
	/**
	 * Runs every registered extender in registration order, each writing into the same key data
	 * buffer from the given inbox record.
	 */
	public static void inboxToKeyData(YFS_Inbox yfsInbox,YFCDataBuf sKeyData){
		Iterator i = extenders.iterator();
		while(i.hasNext()){
			((InboxExtender)i.next()).inboxToKeyData(yfsInbox,sKeyData);
		}
	}
    /**
     * The reverse direction, called from FillInboxFromActionForCreateException after the standard
     * attributes are set, so an extender can add to or overwrite them before the document reaches
     * createException.
     */
    private static void keyDataToInbox(YFCDataBuf sKeyData,YFCElement eRoot){
    	Iterator i = extenders.iterator();
		while(i.hasNext()){
			((InboxExtender)i.next()).keyDataToInbox(sKeyData,eRoot);
		}
    }
	/**
	 * Logger assigned once in the static initializer below and used by every method for timers and
	 * debug output.
	 */
	private static YFCLogCategory cat;
	/**
	 * Per-thread flag, FALSE by default, that is true only while raiseEventOnce is raising an
	 * event. A second raiseEventOnce on the same thread during that time returns without raising.
	 * Because the flag is thread-local, calls on other threads are never blocked by it.
	 */
	private static ThreadLocal<Boolean> raisingOnSuccessEvent=new ThreadLocal<Boolean>() {
		@Override
		protected Boolean initialValue() {
			return Boolean.FALSE;
		}
	};
 /**
   * Lets implementers move data between inbox records and key data.
   */
  public interface InboxExtender {
	  /**
	   * Fills the key data with values taken from an Inbox instance.
	   */
  	void inboxToKeyData(YFS_Inbox yfsInbox, YFCDataBuf sKeyData);
  	/**
  	 * Fills the Inbox element with data found in the key data.
  	 */
  	void keyDataToInbox(YFCDataBuf sKeyData, YFCElement eRoot);
  }
//Static Initializer
	static {
		// Set at class load, before any static method can log.
		cat = YFCLogCategory.instance(YCPInboxManager.class);
	}
	/**
	 * Classpath resource used for the list description when an action names no list template;
	 * loadFromXSL also compares against this path to decide whether a missing stylesheet is
	 * skipped.
	 */
	private static String _DefaultListTemplate = "/template/exception_console/DefaultListTemplate.xsl";

	/**
	 * Fills unset attributes of the inbox element from its exception type, resolves the queue key,
	 * then lets the before-create user exit replace the document. Returns either the same element
	 * or the root of the document the user exit returned, so a caller must go on with the returned
	 * element, as createException does. Without an ExceptionType attribute, all defaulting is
	 * skipped and only the user exit runs.
	 */
	private static YFCElement defaultAttributesAndCallUE(YFSContext oEnv,YFCElement inboxElem) {
		if (inboxElem.hasAttribute("ExceptionType")){
			
			// The exception type is looked up by its code and may be null; in that case only the
			// queue lookup below runs, using the element's own QueueId and OwnerKey.
			String alertType = inboxElem.getAttribute("ExceptionType");
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("EXCEPTION_TYPE","=",alertType);
			YFS_Exception_Type inboxType = YFS_Exception_TypeDBHome.getInstance().selectWithWhere(oEnv,pltQryBuilder);
	
			// These locals, not element attributes, drive the queue lookup. They take the type's
			// queue id and "DEFAULT" only when the element lacks the attribute, and neither value
			// is written back to the element.
			String queueId = inboxElem.getAttribute("QueueId");
			String ownerKey = inboxElem.getAttribute("OwnerKey");
			
			if (inboxType!=null) {
				// Priority, FollowupDate and Description count as unset when absent or void;
				// ExpirationDays, Consolidate and QueueId count as unset only when absent, so an
				// empty value from the caller is kept.
				if (!inboxElem.hasAttribute("Priority") || YFCCommon.isVoid(inboxElem.getAttribute("Priority")))
					inboxElem.setAttribute("Priority", inboxType.getPriority());
				if (!inboxElem.hasAttribute("QueueId"))
					queueId = inboxType.getQueue_Id();
				if (!inboxElem.hasAttribute("OwnerKey"))
					ownerKey = "DEFAULT";
				if (!inboxElem.hasAttribute("ExpirationDays"))
					inboxElem.setAttribute("ExpirationDays", inboxType.getExpiration_Days());
				// The follow-up date defaults to the database time plus the type's follow-up hours
				// cast to int. For example, with 24 hours and a database time of 10:00, the
				// follow-up falls at 10:00 the next day.
				if (!inboxElem.hasAttribute("FollowupDate") || YFCCommon.isVoid(inboxElem.getAttribute("FollowupDate"))) {
					YTimestamp oExpDate = YTimestamp.newMutableTimestamp(oEnv.getDBDate());
					oExpDate.addHours((int)inboxType.getFollow_Up_Hours());
					inboxElem.setAttribute("FollowupDate", oExpDate);
				}
				if (!inboxElem.hasAttribute("Consolidate"))
					inboxElem.setAttribute("Consolidate", inboxType.getConsolidation_Required());
				// A consolidation window is copied only when the type defines one, so a void
				// window leaves the attribute absent rather than empty.
				if (!inboxElem.hasAttribute("ConsolidationWindow")) {
					String consolidationWindow = inboxType.getConsolidation_Window();
					if (!YFCCommon.isVoid(consolidationWindow))
						inboxElem.setAttribute("ConsolidationWindow", consolidationWindow);
				}
				if (!inboxElem.hasAttribute("Description") || YFCCommon.isVoid(inboxElem.getAttribute("Description")))
					inboxElem.setAttribute("Description", inboxType.getException_Type_Description());
				
				
			}

			// The queue must match both id and owner key. When no row matches, QueueKey stays as
			// the caller gave it or stays absent.
			PLTQueryBuilder queueQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			queueQryBuilder.appendString("QUEUE_ID","=",queueId);
			queueQryBuilder.appendAND().appendString("OWNER_KEY","=",ownerKey);
			YFS_Queue queue = YFS_QueueDBHome.getInstance().selectWithWhere(oEnv,queueQryBuilder);
			if (queue != null)
				if (!inboxElem.hasAttribute("QueueKey") || YFCCommon.isVoid(inboxElem.getAttribute("QueueKey")))
					inboxElem.setAttribute("QueueKey", queue.getQueue_Key());
		}

		// The user exit is looked up by this property name. When configured, it receives the whole
		// owner document and its returned document replaces the input from here on. A
		// YFSUserExitException is rethrown as YFCException with a UserExit attribute naming the
		// property.
		YCPBeforeCreateExceptionUE oUE = (YCPBeforeCreateExceptionUE)oEnv.getUserExit("ycp.ue.beforeCreateException.class");
        if (oUE != null) {
			Document aDoc=null;
			try {
				aDoc = oUE.beforeCreateException(oEnv,inboxElem.getOwnerDocument().getDocument());
			} catch (YFSUserExitException ex) {
				YFCException e = new YFCException(ex, ex.getMessage());
				e.setAttribute("UserExit", "ycp.ue.beforeCreateException.class");
				throw e;
			}
			YFCDocument inDoc = YFCDocument.getDocumentFor(aDoc);
			return inDoc.getDocumentElement();
		} else
			return inboxElem;
	}


	/**
	 * Returns the queue key of each of the user's queue subscriptions, in the order listWithWhere
	 * gives them, or an empty array when the user has none; getNextException limits its search to
	 * these queues.
	 */
	static String[] getQueueKeysForUser(YFSContext ctx, YFS_User user){
	    PLTQueryBuilder qb = new PLTQueryBuilder();
	    qb.appendString("USER_KEY", "=", user.getUser_Key() );
	    List lst = YFS_Queue_SubscriptionDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE);
	    String ret[] = new String[lst.size()];
	    for (int i=0; i<lst.size(); i++){
    		YFS_Queue_Subscription qs = (YFS_Queue_Subscription)lst.get(i);
    		ret[i] = qs.getQueue_Key();
	    }
	    return ret;
	}
	
	/**
	 * This method is called by the exception console to get the next most
	 * important exception for a particular user.
	 * 
	 * Arguments are given in various flavours, like: oEnv and  in the form of
	 * YFCDocument.<br/>
	 * 
	 * Sample input xml:<br/>
	 * <pre>
	 * &lt;Inbox
	 *   AssignToUserId="admin" 
	 *   AlertId="TestAlert">
	 *   &lt;User UserId="User1"/>
	 * &lt;/Inbox>
	 * </pre>
	 * User is an optional child element of Inbox. <br/>
	 * Inbox based sample input attributes are mentioned below. <br/>
	 * Note: Inbox attributes have to be the same as the ones in the data model
	 * 
	 * @param oEnv   YFSContext object that includes session and user information.
	 * @param InXMLDoc  YFCDocument representation of the Inbox based input xml.
	 * @return YFCDocument representation of the output from this API. Document will be one of the
	 *         following:<br>
	 *         <ul>
	 *         <li>If the Inbox has only one occurrence in it.
	 *          <pre>
	 * &lt;Inbox AssignedToUser="" AutoResolvedFlag="N" ... />
	 *          </pre>
	 *         </li>
	 *         <li>If the Inbox has one or more occurrences.
	 *          <pre>
	 * &lt;InboxList
	 *    TotalNumberOfRecords="1" 
	 *    &lt;Inbox ... />
	 *          </pre>
	 *         </li><br>
	 */
	public static YFCDocument getNextException(YFSContext oEnv, YFCDocument InXMLDoc) {
   		// The where clause is assembled as text and handed whole to getNextExceptionOutputDoc, so
   		// every fragment appended after the entity filter starts with " AND".
   		StringBuffer oBuf = new StringBuffer();
		YCPInboxUtilManagerImpl oManager = new YCPInboxUtilManagerImpl();
	    
		YFCElement inboxElem = InXMLDoc.getDocumentElement();
		if (!inboxElem.getTagName().equals("Inbox"))
			throw new YFCException("YFS10364", "Inbox Element");

		// Only AssignToUserId is required; the user it names must exist (YFS10192 otherwise), and
		// that user's subscriptions decide which queues are searched.
		if (!inboxElem.hasAttribute("AssignToUserId"))
			throw new YFCException("YFS10364", "AssignToUserId Attribute");
			
		// Validate User
		//
		YFS_User tUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv,
				inboxElem.getAttribute("AssignToUserId"));
			
		if (YFCCommon.isVoid(tUser)) {
				YFCException ex = new YFCException("YFS10192");
				ex.setAttribute("AssignToUserId",inboxElem.getAttribute("AssignToUserId"));
				throw ex;
		}
			// The base filter comes from the Inbox element's own attributes through the entity
			// home and is then narrowed below.
			YFCQueryBuilder.EntityNode node = YFS_InboxDBHome.getInstance().getWhereClauseNode(oEnv,inboxElem);
			YFCQueryBuilder qb = new YFCQueryBuilder();
	        oBuf.append(qb.getWhereClause(node));
	        
	        // filter by allowed queues
	        String[] queueKeys = YCPInboxManager.getQueueKeysForUser(oEnv, tUser);
	        // A user with no subscriptions gets the always-false "1=2", so nothing is returned
	        // instead of every queue being searched. With keys Q1 and Q2 the fragment becomes "
	        // AND QUEUE_KEY IN ('Q1', 'Q2')", each key passed through fixDBString.
	        if (queueKeys.length == 0){
			    oBuf.append(" AND 1=2 ");
			} else {
			    oBuf.append(" AND QUEUE_KEY IN (");
			    for (int i=0; i < queueKeys.length; i++){
				    if (i>0)
					    oBuf.append(", ");
				    oBuf.append('\'').append(YFCEntityDBHome.fixDBString(queueKeys[i])).append('\'');
			    }
			    oBuf.append(")");
			}
			
			// With neither UserId nor a User child, only unassigned records match; those hold a
			// single space in ASSIGNED_TO_USER_KEY, the value unassignException writes. With a
			// UserId naming a known user, only that user's records match. An unknown UserId, or a
			// User child alone, adds no assignment filter.
			if ((!inboxElem.hasAttribute("UserId") && (inboxElem.getChildElement("User")==null))){
				oBuf.append(" AND ").append(" ASSIGNED_TO_USER_KEY = ' ' ");
			} else if (inboxElem.hasAttribute("UserId")) {
				YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv,	inboxElem.getAttribute("UserId"));
				if (oUser != null){
					oBuf.append(" AND  ASSIGNED_TO_USER_KEY =  '" + YFCEntityDBHome.fixDBString(oUser.getUser_Key()) + "' ");					
				}
            }

            // OwnerKey="DEFAULT" matches both 'DEFAULT' and blank owner keys; any other OwnerKey
            // value restricts the search to the organization key of the AssignToUserId user.
            if (inboxElem.hasAttribute("OwnerKey")) {
            	if ("DEFAULT".equals(inboxElem.getAttribute("OwnerKey"))) {
            		oBuf.append(" AND OWNER_KEY IN ('DEFAULT',' ') ");					
            	} else {
            		oBuf.append(" AND OWNER_KEY = '" + YFCEntityDBHome.fixDBString(tUser.getOrganization_Key()) + "'");					
            	}

            }
            
            // Closed records are never offered. The ascending sort puts the smallest PRIORITY
            // first, then the earliest follow-up date, with INBOX_KEY making the order stable when
            // both tie.
            oBuf.append(" AND STATUS !='CLOSED' ");
            
		    oBuf.append(" ORDER BY PRIORITY,FOLLOWUP_DATE,INBOX_KEY ");
		    
		// The finished clause and the original input go to YCPInboxUtilManagerImpl, which produces
		// the response document.
		return oManager.getNextExceptionOutputDoc(oEnv, "getNextException", InXMLDoc, oBuf.toString());
	}

	

	
	/**
	 * This method is used to create an entry in the YFS_INBOX table. This
	 * method will be the front end to the YCPInboxAPI's createException method.<br/>
	 * 
	 * Sample input xml:<br/>
	 * <pre>
	 * &lt;Inbox 
	 *   AlertId="TestAlert" 
	 *   Severity="Moderate" 
	 *   ActiveFlag="N" 
	 *   AutoResolvedFlag="Y">
	 *   &lt;User UserId="user1"/>
	 *   &lt;InboxReferencesList>
	 *      &lt;InboxReferences NVPairName="OrderNo" NVPairValue="OT23345"/>
	 *   &lt;/InboxReferencesList>
	 * &lt;/Inbox>
	 * </pre>
	 * 
	 * Sample output xml:<br/>
	 * <pre>
	 * &lt;Inbox InboxKey="234"/>
	 * </pre>
	 * 
	 * @param oEnv Contains session and user information.
	 * @param InXMLDoc YFCDocument representation of the input xml for this API
	 * @return YFCDocument representation of the output from this API. Document might be as mentioned above.
	 */
	public static YFCDocument createException(YFSContext oEnv, YFCDocument InXMLDoc) {
     	cat.beginTimer("createException");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv)+ ":" + YFCLogUtil.toString(InXMLDoc));

			// Every failure inside this try, including the YFCExceptions this method throws
			// itself, is rethrown wrapped in a new YFCException.
			try {
			   YFCElement inboxElem = InXMLDoc.getDocumentElement();
			   if (!inboxElem.getTagName().equals("Inbox"))
			   	throw new YFCException("YFS10364", "Inbox Element");

			   // Must run before anything else reads inboxElem, because the before-create user
			   // exit may hand back a different element.
			   inboxElem = defaultAttributesAndCallUE(oEnv,inboxElem);
			   
			  //if user doesn't pass active flag , we default it to Y. Inactive exceptions are created with status CLOSED
			  String sInputActiveFlag = inboxElem.hasAttribute("ActiveFlag")?inboxElem.getAttribute("ActiveFlag"):"Y";
				
			  // Only an explicit "N" creates the record as CLOSED; any other value, including a
			  // missing attribute, gives OPEN. The Status set here replaces any Status the caller
			  // passed.
			  if(YFCCommon.equals(sInputActiveFlag,"N")) {
				inboxElem.setAttribute("Status","CLOSED" );
			  }
			  else {
				 inboxElem.setAttribute("Status","OPEN" );
			  }
			 		  
		      // Check for record to be consolidated.
			   boolean isConsolidated = true;
			   // The consolidator returns either an existing record to merge into or null. On
			   // null, a new record is built from the element, its last occurrence is seeded from
			   // its generated time, and over-long reference values are shortened before the save.
			   YFS_Inbox oInbox = YCPInboxConsolidator.determineAlertForConsolidation(oEnv, inboxElem);
			   if (oInbox == null) {
					oInbox = YFS_Inbox.newInstance(oEnv);
		        	oInbox.readXML(inboxElem);
		        	oInbox.setLast_Occurred_On(oInbox.getGenerated_On());
	        	    isConsolidated = false;
	        	    cleanupReferences(oEnv, oInbox);
			   } else if (!YFCCommon.isVoid(oInbox)
					   					  && !YFCCommon.isVoid(inboxElem.getAttribute("ExceptionType"))){
					// Reached only when an existing record was found and the element names an
					// ExceptionType. If the type has no consolidation hook, the existing record is
					// saved unchanged and no creation audit is written; the same happens when no
					// ExceptionType is given. The key, count and last occurrence are saved here so
					// they can be put back after the hook's output is read in.
					String oldKey = oInbox.getInbox_Key();
					long oldConsolidationCount = oInbox.getConsolidation_Count();
					YTimestamp oldLastOccurance  = oInbox.getLast_Occurred_On();
					Document finalInbox = null;
					YCPExceptionConsolidator consolidator = null;
					// The existing record is rendered with an empty Inbox template for the hook.
					// The hook also gets the input document passed to createException, which
					// carries the defaults unless the user exit returned a different document.
					YFCDocument consolidationDoc = YFCDocument.createDocument();
					YFCElement templateElem = YFCDocument.createDocument("Inbox").getDocumentElement();
					YFCElement consolidationNode = oInbox.getXML(consolidationDoc,templateElem);
					consolidationDoc.appendChild(consolidationNode);
					String exceptionType = inboxElem.getAttribute("ExceptionType");
					PLTQueryBuilder consolidationQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
					consolidationQryBuilder.appendString("EXCEPTION_TYPE","=",exceptionType);
					YFS_Exception_Type inboxType = YFS_Exception_TypeDBHome.getInstance().selectWithWhere(oEnv,consolidationQryBuilder);
					if (!YFCCommon.isVoid(inboxType)) {
						String consolidatorImplClass = inboxType.getConsolidation_Hook();
						if (!YFCCommon.isVoid(consolidatorImplClass)) {
							// The hook class named by the exception type is instantiated by
							// YFSSystem.createInstance on each consolidation.
							consolidator = (YCPExceptionConsolidator) YFSSystem.createInstance(consolidatorImplClass,null,null);
							finalInbox = consolidator.getModifiedDataXML(oEnv, InXMLDoc.getDocument(),consolidationDoc.getDocument());
							// When DoNotConsolidate is true, a new record is built from the hook's
							// output instead, exactly as on the no-match path, and is audited as
							// created below.
							String doNotConsolidate = finalInbox.getDocumentElement().getAttribute("DoNotConsolidate");
							if(Utils.isTrue(doNotConsolidate)){
								cat.debug("DoNotConsolidate flag is set.Creating new exception");
								oInbox = YFS_Inbox.newInstance(oEnv);
								oInbox.readXML(YFCDocument.getDocumentFor(finalInbox)
																			.getDocumentElement());
								oInbox.setLast_Occurred_On(oInbox.getGenerated_On());
								isConsolidated = false;
								cleanupReferences(oEnv, oInbox);
							} else {
								// Otherwise the hook's output is overlaid on the existing record,
								// and the three saved values are restored so the hook cannot
								// change the key, count or last occurrence.
								oInbox.readXML(YFCDocument.getDocumentFor(finalInbox)
																		.getDocumentElement());
								oInbox.setInbox_Key(oldKey);
								oInbox.setConsolidation_Count(oldConsolidationCount);
								oInbox.setLast_Occurred_On(oldLastOccurance);
							}
							
							// ResolveExceptionNow closes the record at once through
							// markExceptionAsClosed with auto-resolved "Y"; the record is still
							// saved and the create event still raised below.
							String resolveNow = finalInbox.getDocumentElement().getAttribute("ResolveExceptionNow");
							
							if(Utils.isTrue(resolveNow)){
								markExceptionAsClosed(oEnv,"Y",null,oInbox);
							}
						}
					}
			   }
				
			   // A queue key that does not resolve to a queue aborts with YCP0093 carrying the
			   // key; a record without a queue key passes this check.
			   if(!YFCUtils.isVoid(oInbox.getQueue_Key()) && (oInbox.getQueue() == null)) {
				   	YFCException yex = new YFCException("YCP0093");
					yex.setAttribute("QueueKey",oInbox.getQueue_Key());
					throw yex;
			   }
   			   	
			   // updateRecursive saves the record together with its child objects, such as the
			   // references list shortened by cleanupReferences.
			   YFS_InboxDBHome.getInstance().updateRecursive(oEnv, oInbox);
			   // Audit rows are written only for newly built records: CREATED_ASSIGNED when a user
			   // key is already set, CREATED otherwise. A consolidated update gets no audit row
			   // here.
			   if(!isConsolidated) {
            	   if(YFCUtils.isVoid(oInbox.getAssigned_To_User_Key()))
                	   	insertInboxAudit(oEnv,"CREATED",null,oInbox,oInbox);
            	   else
                   		insertInboxAudit(oEnv,"CREATED_ASSIGNED",null,oInbox,oInbox);
      	       }
			   // The output is shaped by the createException API template when one is configured;
			   // otherwise getXML receives a null template.
			   YFCDocument templateXML = YCPTemplateManager.getInstance().
					   	getAPITemplate(oEnv,"createException",InXMLDoc,null);
			   YFCDocument outXMLDoc = YFCDocument.createDocument();
			   outXMLDoc.setLocale( oEnv.getYFCLocale() );
			   YFCElement exceptionNode = null;
			   YFCElement templateElement=null;
			   if (templateXML!=null)
				   templateElement = templateXML.getDocumentElement();
			   exceptionNode = oInbox.getXML(outXMLDoc, templateElement);
			   // The event goes through raiseEventOnce, so a createException reached on this
			   // thread while an event is already being raised does not raise a second one.
			   raiseEventOnce(oEnv, oInbox, "CREATE_EXCEPTION");
			   outXMLDoc.appendChild(exceptionNode);
			   return outXMLDoc; 
			} catch (Exception ex) {
					throw new YFCException(ex);
			}
}
	/**
	 * Raises tranId.ON_SUCCESS with the record rendered through the event template, or through a
	 * bare Inbox template when none is configured. Nothing is built when isRaiseEventReqd reports
	 * that the event is not needed.
	 */
	private static void raiseEvent(YFSContext oEnv, YFS_Inbox oInbox,
			String sTranId) {
		
		cat.debug("Calling Raise Event for " + sTranId);

		String eventId   = "ON_SUCCESS";
		String tranId = sTranId;
		
		YFSEventManager oEventManager = new YFSEventManager();

		if (oEventManager.isRaiseEventReqd(oEnv,tranId,eventId)){
			cat.debug("Raising event.... " + "[" + tranId + "." + eventId + "]");
			YFCDocument templateDoc = YCPTemplateManager.getInstance().getEventTemplate(oEnv,tranId,eventId,null);
			if(YFCCommon.isVoid(templateDoc))
				templateDoc = YFCDocument.createDocument("Inbox");
			YFCElement inElem = oInbox.getXML(YFCDocument.createDocument(),
					templateDoc.getDocumentElement());
			if (YFCLogUtil.isVerboseEnabled()) {
				cat.verbose("Event XML is ["	+ inElem.getString() + "]");
			}
			// The element was rendered into a scratch document, so it is imported into a fresh
			// document that holds only this element before raising.
			YFCDocument inDoc = YFCDocument.createDocument();
			inDoc.appendChild(inDoc.importNode(inElem, true));
			oEventManager.raiseEvent(oEnv, new HashMap(), inDoc, tranId, eventId,null);
		}
	}
	
	/**
	 * Variant for callers that already built the event document, such as the InboxList documents
	 * of assign, unassign and resolve. The document is raised as it is, even when it holds no
	 * Inbox element.
	 */
	private static void raiseEvent(YFSContext oEnv, YFCDocument inDoc,
			String tranId) {
		
		String eventId   = "ON_SUCCESS";
		cat.debug("Calling Raise Event for " + eventId);

		YFSEventManager oEventManager = new YFSEventManager();
		
		if (oEventManager.isRaiseEventReqd(oEnv,tranId,eventId)){
			cat.debug("Raising event.... " + "[" + tranId + "." + eventId + "]");
			if (YFCLogUtil.isVerboseEnabled()) {
				cat.verbose("Event XML is ["	+ inDoc.getDocumentElement().getString() + "]");
			}
			
			oEventManager.raiseEvent(oEnv, 
					new HashMap(), 
					inDoc, 
					tranId, 
					eventId,
					null );
		}
	}
	/**
	 * Guards raiseEvent with the thread-local flag. The finally block clears the flag even when
	 * raising throws, so later calls on the same thread are not silently skipped.
	 */
	private static void raiseEventOnce(YFSContext oEnv, YFS_Inbox oInbox, 
			String sTranId) {
		if (raisingOnSuccessEvent.get()) {
			// an event is already being raised on this thread
			cat.warn("Not raising event for createException");
			return;
		}
		raisingOnSuccessEvent.set(true);
		try {
			raiseEvent(oEnv, oInbox, sTranId);
		} finally {
			raisingOnSuccessEvent.set(false);
		}
	}
	/**
	 * Shortens each reference value longer than the Value column size of the references table,
	 * keeping a leading part that fits. Null or empty lists, null entries and null values are left
	 * alone. The size comes from the entity home's attribute metadata.
	 */
	private static void cleanupReferences(YFSContext env,YFS_Inbox inbox){
		List olist = inbox.getInbox_ReferencesList();
		if (olist == null || olist.size() == 0) return;
		int x = YFS_Inbox_ReferencesDBHome.getInstance().getAttribute("Value").getSize();
		for (int i = 0;i < olist.size();i++) {
			YFS_Inbox_References oRef = (YFS_Inbox_References)olist.get(i);
			if (oRef != null) 
				if (oRef.getValue() != null) 
					if (oRef.getValue().length() > x) {
			String t = oRef.getValue();
			oRef.setValue(t.substring(0,x - 1));
		}
		}
		
	}
	

	/**
	 * This method is used to make an entry in YFS_INBOX table. This method
	 * will be the front end to the YCPInboxAPI's unassignException method.<br/>
	 * 
	 * Sample input xml:<br/>
	 * <pre>
	 * &lt;Inbox 
	 *   InboxKey="232"
	 *   AlertId="TestAlert" 
	 *   SeverityGreaterThanOrEqualTo="Moderate" 
	 *   ActiveFlag="Y"/>
	 * </pre>
	 * 
	 *@param oEnv oEnv Contains session and user information.
	 *@param InXMLDoc YFCDocument representation of the input Xml given to the api.
	 */
	public static void unassignException(YFSContext oEnv, YFCDocument InXMLDoc) {
		cat.beginTimer("unassignException");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(InXMLDoc));
		YFCDocument outEventDoc = YFCDocument.createDocument("InboxList");
		// The event template is read at three depths: root/Inbox for each record, then
		// Inbox/OldValues, then OldValues/Inbox for the before image. Each level is looked up only
		// when the level above exists, so a missing level leaves the deeper templates null.
		YFCDocument eventTemplateXML = YCPTemplateManager.getInstance().getEventTemplate(oEnv,"UNASSIGN_EXCEPTION","ON_SUCCESS",null);
		YFCElement eventTemplateElement = null;
		YFCElement eoldValues = null;
		YFCElement eOldvalueInbox = null;
		if(null != eventTemplateXML){
			eventTemplateElement = eventTemplateXML.getDocumentElement().getChildElement("Inbox");	
		}
		if(null != eventTemplateElement){
			eoldValues = eventTemplateElement.getChildElement("OldValues");
		}
		if(null != eoldValues){
			eOldvalueInbox = eoldValues.getChildElement("Inbox");
		}
		
		try {
			YFCElement inboxElem = InXMLDoc.getDocumentElement();
			if (!inboxElem.getTagName().equals("Inbox"))
				throw new YFCException("YFS10364", "Inbox Element");
				
			// A Lockid supplied on the Inbox element is checked against the stored record before
			// anything changes.
			validateConcurrency(oEnv,inboxElem);
			// Every record matching the Inbox element's attributes is processed, with no row
			// limit.
			YFCQueryBuilder.EntityNode inboxQuery = YFS_InboxDBHome.getInstance().getWhereClauseNodePS(oEnv,inboxElem);
			List inboxList = YFS_InboxDBHome.getInstance().listWithWhere(oEnv,new YFCQueryBuilder().getWhereClausePS(inboxQuery),Integer.MAX_VALUE);
			
			for(int i=0; i < inboxList.size();i++) {
				YFS_Inbox oInbox = (YFS_Inbox) inboxList.get(i);
			    // Re-read under a row lock, because the listed copy may be stale by the time it is
			    // changed.
			    oInbox = YFS_InboxDBHome.getInstance().selectWithPKForUpdWait(oEnv,oInbox.getInbox_Key());	
				// Records without an assigned user are skipped entirely: no update, no audit row
				// and no event entry.
				if(!YFCUtils.isVoid(oInbox.getAssigned_To_User_Key())) {
					YFS_Inbox oPrevInbox = YFS_Inbox.newInstance(oEnv);
					//oldvalue xml
					YFCElement prevInbox= oInbox.getXML(YFCDocument.createDocument(),eOldvalueInbox);
					oPrevInbox.copyFrom(oInbox);
				    // A single space, not null, marks the record unassigned; getNextException
				    // matches exactly this value when it looks for unassigned records.
				    oInbox.setAssigned_To_User_Key(" ");
				    oInbox.setAssignedToUserId(null);
					YFS_InboxDBHome.getInstance().update(oEnv, oInbox);
					insertInboxAudit(oEnv,"UNASSIGNED",null,oPrevInbox,oInbox);
					//inbox xml
					YFCElement inbox  = oInbox.getXML(YFCDocument.createDocument(),eventTemplateElement);
					// Each event entry holds the record after the change plus an OldValues child
					// with its before image.
					YFCElement oVlaue = inbox.createChild("OldValues");
					oVlaue.importNode(prevInbox);
					outEventDoc.getDocumentElement().importNode(inbox);
				}
			}	
			// One event for all processed records, raised after the loop even when no record
			// changed.
			raiseEvent(oEnv, outEventDoc, "UNASSIGN_EXCEPTION");
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	

	/**
	 * This method is used to assign an inbox record to a queue/user.<br/>
	 * This method is the frontend to YCPInboxAPI. 
	 * 
	 * Sample input xml:<br/>
	 * <pre>
	 * &lt;AssignmentDetails 
	 *   AssignToQueueKey="1" 
	 *   Reason="ASSIGN"
	 *   &lt;Inbox &lt;Where Inbox Key and/or AlertId and/or 
	 *   SeverityGreaterThanOrEqualTo and/or ActiveFlag/>/>
	 * &lt;/AssignmentDetails>
	 * </pre>
	 * 
	 * @param oEnv Contains session and user information.
	 * @param InXMLDoc YFCDocument representation of the input xml given to this api
	 * .
	 */
	public static void assignException(YFSContext oEnv, YFCDocument InXMLDoc) {
		cat.beginTimer("assignException");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(InXMLDoc));
			
		try {
			YFCElement assignmentDetailsElem = InXMLDoc.getDocumentElement();
			if (!assignmentDetailsElem.getTagName().equals("AssignmentDetails"))
				throw new YFCException("YFS10364", "AssignmentDetails Element");

			String sAssignToUserKey = assignmentDetailsElem.getAttribute("AssignToUserKey");
			String sAssignToUserId = assignmentDetailsElem.getAttribute("AssignToUserId");
			String sQueueKey = assignmentDetailsElem.getAttribute("AssignToQueueKey");
			String sQueueId = assignmentDetailsElem.getAttribute("AssignToQueueId");
			String sReason = assignmentDetailsElem.getAttribute("Reason");

			// At least one of user key, user id, queue key or queue id must be given, otherwise
			// YCP0046 is thrown.
			if (YFCUtils.isVoid(sAssignToUserKey) && YFCUtils.isVoid(sAssignToUserId)
					&& YFCUtils.isVoid(sQueueKey) && YFCUtils.isVoid(sQueueId))
				throw new YFCException("YCP0046", "AssignmentDetails:" + "AssignToQueueKey" + " or " + "AssignmentDetails:" + "AssignToUserKey");

			YFCElement inboxElem = assignmentDetailsElem.getChildElement("Inbox");
			if (inboxElem == null)
				throw new YFCException("YFS10364", "Inbox Element");


			validateConcurrency(oEnv,inboxElem);
			// The realert counters are reset only when the Inbox element asks for it through these
			// two flags; the flags apply to every matched record.
			boolean resetUnresolveRealertCount = Utils.isTrue(inboxElem.getAttribute("ResetUnresolveRealertCount"));
			boolean resetUnassignRealertCount = Utils.isTrue(inboxElem.getAttribute("ResetUnassignRealertCount"));
			
			YFCQueryBuilder.EntityNode inboxQuery =YFS_InboxDBHome.getInstance().getWhereClauseNodePS(oEnv,inboxElem);
			List inboxList =YFS_InboxDBHome.getInstance().listWithWhere(oEnv,new YFCQueryBuilder().getWhereClausePS(inboxQuery),Integer.MAX_VALUE);
			YFCDocument outEventDoc = YFCDocument.createDocument("InboxList");
			YFCDocument eventTemplateXML = YCPTemplateManager.getInstance().getEventTemplate(oEnv,"ASSIGN_EXCEPTION","ON_SUCCESS",null);
			YFCElement eventTemplateElement = null;	
			YFCElement eoldValues = null;
			YFCElement eOldvalueInbox = null;
			YFCElement eReprocess = null;
			YFCElement eOldreprocess = null;
			// Event templates: Inbox for the record, Error for its reprocess error, and
			// OldValues/Inbox and OldValues/Error for the before images. Each level is read only
			// if its parent exists.
			if(null != eventTemplateXML){
				 eventTemplateElement =eventTemplateXML.getDocumentElement().getChildElement("Inbox");	
			}
			if(null != eventTemplateElement){
				eoldValues = eventTemplateElement.getChildElement("OldValues");
				eReprocess = eventTemplateElement.getChildElement("Error");
			}
			if(null != eoldValues){
				eOldvalueInbox = eoldValues.getChildElement("Inbox");
				eOldreprocess = eoldValues.getChildElement("Error");
			}
			for(int i=0; i < inboxList.size();i++) {
				ReprocessError oReprocessError= null;
				ReprocessError oPrevReprocessError= null;
				YFS_Inbox oInbox = (YFS_Inbox) inboxList.get(i);
			    oInbox = YFS_InboxDBHome.getInstance().selectWithPKForUpdWait(oEnv,oInbox.getInbox_Key());
			    // The before image is taken after the locking re-read and before any setter runs,
			    // so it reflects the stored row.
			    YFS_Inbox oPrevInbox = YFS_Inbox.newInstance(oEnv);
				YFCElement prevInbox= oInbox.getXML(YFCDocument.createDocument(),eOldvalueInbox);
			    oPrevInbox.copyFrom(oInbox);
			    
			    
			    
				boolean bUpdateUnassign = false;
				boolean bUpdateUnresolve = false;
				
				
				// The two realert reasons mark re-alerts: the assignee is left unchanged, the
				// matching last-alert time gets the database time, and the record is flagged
				// escalated. Any other reason, including none, performs a normal assignment.
				if(YFCUtils.equals(sReason, "UNASSIGN_REALERT"))
					bUpdateUnassign = true;

				if(YFCUtils.equals(sReason, "UNRESOLVE_REALERT"))
					bUpdateUnresolve = true;
				String tranType ="ASSIGNED";
				// A queue key takes precedence when both a key and an id are given.
				if(!YFCUtils.isVoid(sQueueKey))
					oInbox.setQueue_Key(sQueueKey);
				else if (!YFCUtils.isVoid(sQueueId)) {
					oInbox.setQueue_Id(sQueueId);
					oInbox.setQueue_Key(null);
				}			
				YTimestamp sysDate = oEnv.getDBDate();
				if (!bUpdateUnassign && !bUpdateUnresolve){                             
				    // In a normal assignment the user key is written even when void, so assigning
				    // only to a queue also clears any previous assignee. The user id is applied
				    // only when no user key is given.
				    oInbox.setAssigned_To_User_Key(sAssignToUserKey);
				    if (YFCUtils.isVoid(sAssignToUserKey) && !YFCUtils.isVoid(sAssignToUserId)){
				    	oInbox.setAssignedToUserId(sAssignToUserId);
				    }
				}
				
				if (bUpdateUnassign){
				  oInbox.setLast_Unassign_Alert(sysDate);
				}
				if (bUpdateUnresolve){
				  oInbox.setLast_Unresolve_Alert(sysDate);
				}
				if (bUpdateUnassign || bUpdateUnresolve){
				  oInbox.setException_Escalated_Flag("Y");
				}
				if (resetUnresolveRealertCount){
					oInbox.setUnresolve_Realert_Count(0);
				}
				if (resetUnassignRealertCount){
					oInbox.setUnassign_Realert_Count(0);
				}
				YFS_InboxDBHome.getInstance().update(oEnv, oInbox);

				
				// Records that carry an ERRORTYPE reference with value REPROCESS are linked to a
				// reprocess error. Their INTEGRATION_ERROR_ID reference value is looked up as
				// ERRORTXNID of a ReprocessError row, and that row is moved to the same queue.
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("INBOX_KEY","=",oInbox.getInbox_Key());
				pltQryBuilder.appendAND().appendString("NAME","=","ErrorType".toUpperCase());
				pltQryBuilder.appendAND().appendString("VALUE","=","REPROCESS");
				YFS_Inbox_References oInboxReferences = YFS_Inbox_ReferencesDBHome.getInstance().selectWithWhere(oEnv,pltQryBuilder);

				if(oInboxReferences!=null){
					pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
					pltQryBuilder.appendString("INBOX_KEY","=",oInbox.getInbox_Key());
					pltQryBuilder.appendAND().appendString("NAME","=","INTEGRATION_ERROR_ID");
					oInboxReferences = YFS_Inbox_ReferencesDBHome.getInstance().selectWithWhere(oEnv,pltQryBuilder);
					if(oInboxReferences!=null){
						PLTQueryBuilder reprocessQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
						reprocessQryBuilder.appendString("ERRORTXNID","=",oInboxReferences.getValue());
						oReprocessError = ReprocessErrorDBHome.getInstance().selectWithWhere(oEnv,reprocessQryBuilder,true,true,null);
						if(oReprocessError!=null){
							// The reprocess error's before image is copied before the queue
							// change, for the event's OldValues.
							oPrevReprocessError= ReprocessError.newInstance(oEnv);
							oPrevReprocessError.copyFrom(oReprocessError);
							// do not update the queue id if the reprocess error is already fixed
							if(!"FIXED".equalsIgnoreCase(oReprocessError.getState())) {
						    // The reprocess error stores the queue key. With only a queue id, the
						    // key is looked up by QUEUE_ID alone through the cached queue home.
						    if(!YFCUtils.isVoid(sQueueKey)){
						    	oReprocessError.setQueueId(sQueueKey); 
							}
							else if (!YFCUtils.isVoid(sQueueId)){
								PLTQueryBuilder queueQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
								queueQryBuilder.appendString("QUEUE_ID","=",sQueueId);
								YFS_Queue oQueue = YFS_QueueDBCacheHome.getInstance().selectWithWhere(oEnv,queueQryBuilder);
								oReprocessError.setQueueId(oQueue.getQueue_Key()); 
							}
						  }
					    }
						// The row is written back whenever it was found, including when its state
						// is FIXED and nothing changed.
						if(oReprocessError!=null)
							ReprocessErrorDBHome.getInstance().update(oEnv,oReprocessError);
					}
				}
				
				// Audited as ASSIGNED for every matched record, including re-alert reasons where
				// only timestamps and flags changed.
				insertInboxAudit(oEnv,tranType,null,oPrevInbox,oInbox);
				//new changes for event
				YFCElement inbox = oInbox.getXML(YFCDocument.createDocument(),eventTemplateElement);
				// The event entry holds the record after the change, its reprocess error when one
				// was found, and OldValues with the before images of both.
				if(null!=oReprocessError){
					YFCElement reProcess = oReprocessError.getXML(YFCDocument.createDocument(),eReprocess);
					if(null!=reProcess){
						inbox.importNode(reProcess);
					}
				}
				if(null!=oPrevReprocessError){
					YFCElement prevReprocess= oPrevReprocessError.getXML(YFCDocument.createDocument(),eOldreprocess);
					prevInbox.importNode(prevReprocess);
				}
				YFCElement oVlaue = inbox.createChild("OldValues");
				oVlaue.importNode(prevInbox);
				outEventDoc.getDocumentElement().importNode(inbox);
			}
					
			// One ASSIGN_EXCEPTION event covers every matched record.
			raiseEvent(oEnv, outEventDoc, "ASSIGN_EXCEPTION");
			
			
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	/**
	 * This method is the frontend for resolving an inbox record, 
	 * by setting its active flag to "N".
	 * Sample input xml:<br/>
	 * <pre>
	 * <ResolutionDetails AutoResolvedFlag="N" ResolvedBy="Admin">
	 *   <Inbox InboxKey="2345"/>
	 * </ResolutionDetails>
	 * </pre><br/>
	 * This is the front end of the YCPInboxAPI's resolveException method.
	 * @see YCPInboxAPI
	 * @param oEnv Contains session and user information.
	 * @param InXMLDoc YFCDocument contains the input xml.
	 * @return YFCDocument representation of the output xml, an InboxList of the closed exceptions.
	 */
	public static YFCDocument resolveException(YFSContext oEnv, YFCDocument InXMLDoc) {
     	cat.beginTimer("resolveException");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(InXMLDoc));
			
		try {
			YFCElement resolutionDetailsElem = InXMLDoc.getDocumentElement();
			if (!resolutionDetailsElem.getTagName().equals("ResolutionDetails"))
				throw new YFCException("YFS10364", "ResolutionDetails Element");
				
			String sResolveBy = resolutionDetailsElem.getAttribute("ResolvedBy");
			String sAutoResolved = resolutionDetailsElem.getAttribute("AutoResolvedFlag");
		        
			YFCElement inboxElem = resolutionDetailsElem.getChildElement("Inbox");
			if (inboxElem == null)
		        throw new YFCException("YFS10364", "Inbox Element");

			validateConcurrency(oEnv,inboxElem);
			// IgnoreHookErrors defaults to "Y"; a resolution hook that refuses then yields an
			// empty InboxList instead of an error.
			String ignoreUEError = resolutionDetailsElem.getAttribute("IgnoreHookErrors");
			if (YFCCommon.isVoid(ignoreUEError))
				ignoreUEError = "Y";
			// The resolution hook is consulted only when the Inbox element names an ExceptionType.
			// It sees a copy of that request element in its own document, not the matched records.
			if (inboxElem.hasAttribute("ExceptionType")){
				YFCDocument inboxDoc = YFCDocument.createDocument();
	            YFCNode inboxNode = inboxDoc.importNode(inboxElem,true);
	            inboxDoc.appendChild(inboxNode);
				String resolutionImplClass = "";
				Document aDoc = null;
				YCPExceptionResolver resolver = null;
				String exceptionType = inboxElem.getAttribute("ExceptionType");
				PLTQueryBuilder resolutionImplQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				resolutionImplQryBuilder.appendString("EXCEPTION_TYPE","=",exceptionType);
				YFS_Exception_Type inboxType = YFS_Exception_TypeDBHome.getInstance().selectWithWhere(oEnv,resolutionImplQryBuilder);
				if (!YFCCommon.isVoid(inboxType)){
				resolutionImplClass = inboxType.getResolution_Hook();
				}
				if(!YFCCommon.isVoid(resolutionImplClass)){
					try {
						// The hook class is loaded by name and created with its no-argument
						// constructor. A missing class is only logged and resolution goes on;
						// other instantiation failures abort through the outer catch.
						Class c = Class.forName(resolutionImplClass);
						resolver = (YCPExceptionResolver)c.newInstance();
						if (!YFCCommon.isVoid(resolver))
							aDoc = resolver.canExceptionBeResolved(oEnv,inboxDoc.getDocument());
					} catch (ClassNotFoundException e) {
							cat.warn("No implementation for YCPExceptionResolver ");
					}
				}
	            if(!YFCCommon.isVoid(aDoc)) {
	        		YFCDocument myDoc = YFCDocument.getDocumentFor(aDoc);
	        		YFCElement root = myDoc.getDocumentElement();
	        		String resolve = root.getAttribute("Resolve");
	        		// Only Resolve="N" stops resolution, and nothing is closed then; any other
	        		// answer, or no document, lets it continue. With IgnoreHookErrors other than
	        		// "Y", the hook's ErrorCode becomes the exception code.
	        		if ("N".equals(resolve)){
	        			if ("Y".equals(ignoreUEError)){
	        				YFCDocument outXMLDoc = YFCDocument.createDocument("InboxList") ;
	        				outXMLDoc.setLocale( oEnv.getYFCLocale() );
	        				return outXMLDoc;
	        			}else {
	        				String errorCode = root.getAttribute("ErrorCode");
	        				YFCException ex = new YFCException(errorCode);
	        				throw ex;
	        			}
	        		}
	        	}
			}
			// MaximumRecords limits how many matching records are listed and so closed; the
			// default is unbounded.
			int sMaxRecords = java.lang.Integer.MAX_VALUE;
			if (!YFCCommon.isVoid(inboxElem.getAttribute("MaximumRecords"))){
				sMaxRecords = inboxElem.getIntAttribute("MaximumRecords");
			}
			
			String sQueueKey = inboxElem.getAttribute("QueueKey");
			// Without a QueueKey, a QueueId plus QueueOwnerKey pair is turned into a QueueKey
			// filter by modifyInboxElement.
			if(YFCUtils.isVoid(sQueueKey)){
				modifyInboxElement(oEnv,inboxElem);
			}
	        
			// With no ActiveFlag filter given, only records whose ActiveFlag is not "N" are
			// selected, so resolved records are not closed again by default.
			if (YFCCommon.isVoid(inboxElem.getAttribute("ActiveFlag"))) {
	        	inboxElem.setAttribute("ActiveFlagQryType", "NE");
	        	inboxElem.setAttribute("ActiveFlag", "N");
	        }

			cat.debug(" inboxElem after modification, if any = " + inboxElem.getString());
	        
			// The query is built from the same Inbox element modified above, so the queue and
			// active-flag changes apply.
			YFCQueryBuilder.EntityNode inboxQuery =YFS_InboxDBHome.getInstance().getWhereClauseNodePS(oEnv,resolutionDetailsElem.getChildElement("Inbox"));
			List closedExceptions = new ArrayList();
			List inboxList =YFS_InboxDBHome.getInstance().listWithWhere(oEnv,new YFCQueryBuilder().getWhereClausePS(inboxQuery),sMaxRecords);

			for(int i=0; i < inboxList.size();i++) {
				YFS_Inbox oInbox = (YFS_Inbox) inboxList.get(i);
			    oInbox = YFS_InboxDBHome.getInstance().selectWithPKForUpdWait(oEnv,oInbox.getInbox_Key());	
			    // Checked again after the locking re-read, since the record may have been closed
			    // after the list was read. Ancestors closed by markExceptionAsClosed are collected
			    // as well.
			    if (!YFCCommon.equals(oInbox.getActive_Flag(), "N")){
			    	List l = markExceptionAsClosed(oEnv,sAutoResolved,sResolveBy,oInbox);
			    	closedExceptions.addAll(l);
			    }
			}
			// Output and event each use the Inbox child of their template. When a template
			// document exists but has no Inbox child, no records are written into that document;
			// with no template document, records are rendered with a null template.
			YFCDocument templateXML = YCPTemplateManager.getInstance().
					       getAPITemplate(oEnv,"resolveException",InXMLDoc,null);
			YFCDocument eventTemplateXML = YCPTemplateManager.getInstance().
				       getEventTemplate(oEnv,"RESOLVE_EXCEPTION","ON_SUCCESS",null);
			YFCElement templateList = null; 
			if (templateXML!=null)
				templateList = templateXML.getDocumentElement();
			YFCElement eventTemplateList = null; 
			if (eventTemplateXML!=null)
				eventTemplateList = eventTemplateXML.getDocumentElement();
			YFCElement template = null;
			if (templateList!=null)
				template = templateList.getChildElement("Inbox");
			YFCElement eventTemplate = null;
			if (eventTemplateList!=null)
				eventTemplate = eventTemplateList.getChildElement("Inbox");
			YFCDocument outXMLDoc = YFCDocument.createDocument("InboxList");
			YFCDocument outEventXMLDoc = YFCDocument.createDocument("InboxList");
			YFCElement retValEvent = outEventXMLDoc.getDocumentElement();
			outXMLDoc.setLocale(oEnv.getYFCLocale());
			YFCElement retVal = outXMLDoc.getDocumentElement();
	        if(template!=null || (template==null && templateList==null)) {
				for (Iterator i = closedExceptions.iterator();i.hasNext();){
				    YFS_Inbox oInbox =(YFS_Inbox) i.next();
				    YFCElement el = oInbox.getXML(outXMLDoc, template);
				    retVal.appendChild(el);
				}
			}
			if(eventTemplate!=null || (eventTemplate==null && eventTemplateList==null)) {
				for (Iterator i = closedExceptions.iterator();i.hasNext();){
				    YFS_Inbox oInbox =(YFS_Inbox) i.next();
				    // Event elements are rendered in outXMLDoc and then imported into the event
				    // document.
				    YFCElement el = oInbox.getXML(outXMLDoc, eventTemplate);
				   retValEvent.importNode(el);
				}
			}
			// The RESOLVE_EXCEPTION event is raised even when no record was closed.
			raiseEvent(oEnv, outEventXMLDoc, "RESOLVE_EXCEPTION");
			return outXMLDoc;
			
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}


    /**
     * Turns QueueId plus QueueOwnerKey into a QueueKey attribute and does nothing unless both are
     * non-void. An unknown queue throws YFS10001 with both values. Any QueueKeyQryType is dropped,
     * so a caller-supplied query type is not applied to the resolved key.
     */
    private static void modifyInboxElement(YFSContext oEnv, YFCElement inboxElem) {
    	String sQueueId = inboxElem.getAttribute("QueueId");
    	String sQueueOwner = inboxElem.getAttribute("QueueOwnerKey"); 
    	if(YFCUtils.isVoid(sQueueId) || YFCUtils.isVoid(sQueueOwner))
    		return;
    	PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
    	pltQryBuilder.appendString("QUEUE_ID","=",sQueueId);
    	pltQryBuilder.appendAND().appendString("OWNER_KEY","=",sQueueOwner);
		YFS_Queue obj = YFS_QueueDBHome.getInstance().selectWithWhere(oEnv, pltQryBuilder);
		if (obj ==null) {
			YFCException ex = new YFCException("YFS10001");
			ex.setAttribute("QueueId",sQueueId);
			ex.setAttribute("QueueOwnerKey",sQueueOwner);
			throw ex;
		}
		if (inboxElem.hasAttribute("QueueKey"))
			inboxElem.removeAttribute("QueueKey");
		inboxElem.setAttribute("QueueKey",obj.getQueue_Key());
		if (inboxElem.hasAttribute("QueueKeyQryType"))     
		inboxElem.removeAttribute("QueueKeyQryType");
    }


	/**
	 * This method is the frontend to YCPInboxAPI's updateExceptionReferences 
	 * API. <br/>
	 * Sample input xml:<br/>
	 * <pre>
	 * <UpdateReferences>
	 *   <Inbox InboxKey="2345"/>
	 *   <UpdateReferencesList>
	 *      <InboxReferences Name="test" ReferenceType="User" Value="admin123"/>
	 *   </UpdateReferencesList>
	 * </UpdateReferences>
	 * </pre>
	 * 
	 * @see YCPInboxAPI
	 * @param oEnv contains session and user information.
	 * @param InXMLDoc YFCDocument representation of the input xml.
	 */
	public static void updateExceptionReferences(YFSContext oEnv, YFCDocument InXMLDoc){
		cat.beginTimer("updateExceptionReferences");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(InXMLDoc));
		
		try {
			YFCElement updateReferencesElem = InXMLDoc.getDocumentElement();
			if (!updateReferencesElem.getTagName().equals("UpdateReferences"))
				throw new YFCException("YFS10364", "UpdateReferences Element");

			YFCElement inboxElem = updateReferencesElem.getChildElement("Inbox");
			if (inboxElem == null)
				throw new YFCException("YFS10364", "Inbox Element");

			YFCElement  updateReferencesListElem = 
				updateReferencesElem.getChildElement("UpdateReferencesList");
			if (updateReferencesListElem == null)
				throw new YFCException("YFS10364", "UpdateReferencesList Element");
			
			// Each matching record is locked and gets every InboxReferences entry applied in
			// document order. The change list is kept per record and is handed to the
			// change-notification user exit after that record's entries.
			YFCQueryBuilder.EntityNode inboxQuery =YFS_InboxDBHome.getInstance().getWhereClauseNodePS(oEnv,updateReferencesElem.getChildElement("Inbox"));
			List inboxList =YFS_InboxDBHome.getInstance().listWithWhere(oEnv,new YFCQueryBuilder().getWhereClausePS(inboxQuery),java.lang.Integer.MAX_VALUE);

			for(int i=0; i < inboxList.size();i++) {
			    YFS_Inbox oInbox = (YFS_Inbox) inboxList.get(i);
				oInbox = YFS_InboxDBHome.getInstance().selectWithPKForUpdWait(oEnv,oInbox.getInbox_Key());	
				List inboxReferenceChangeList = new ArrayList();	// For exceptionChangeNotification UE
				YFCElement exceptionReferencesElement = 
					updateReferencesElem.getChildElement("UpdateReferencesList");
				if (exceptionReferencesElement!=null) {
					YFCNodeList exceptionReferencesList = 
						exceptionReferencesElement.getElementsByTagName("InboxReferences");
					// Thrown inside the record loop, so an UpdateReferencesList without
					// InboxReferences is reported only when at least one record matched.
					if (!(exceptionReferencesList.getLength() > 0))
						throw new YFCException("YFS10364", "UpdateReferencesList:InboxReferences Element");

					for (int j = 0; j < exceptionReferencesList.getLength(); j++) {
						YFCElement exceptionReferencesNode = (YFCElement) exceptionReferencesList.item(j);
						YFS_Inbox_References oInboxRef = YFS_Inbox_References.newInstance(oEnv);
						oInboxRef.setDBContext(oEnv);
						oInboxRef.readXML(exceptionReferencesNode);
						// Looks up, changes, inserts or deletes the named reference and adds the
						// old and new pair to inboxReferenceChangeList.
						updateInboxReferencesForUpdateExceptionReferences(oEnv, oInbox.getInbox_Key(), 
								exceptionReferencesNode, inboxReferenceChangeList);
					}
					// For exceptionChangeNotification UE
					formXMLAndInvokeExceptionChangeNotificationUE(oEnv, oInbox, inboxReferenceChangeList);
				}
			}
		} catch	(Exception ex) {
			throw new YFCException(ex);
		}
	}

	/**
	 * The method is used to resolve exceptions where the references match those 
	 * given as parameters to the API. <br/>
	 * This method takes in a map attribute name vs attribute value pairs which 
	 * it uses to try and find matching inbox records.
	 * @param ctx contains session and user information.
	 * @param autoResolved  This boolean parameter decides whether it is auto resolved 
	 * or not.
	 * @param resolvedBy the userId by who it is resolved.
	 * @param headerAttributes a map of name value pairs for header attributes. 
	 * These should be attributes of the Inbox element; behaviour is undefined if
	 * attribute names do not exist.
	 * @param references a map of name value pairs for field level matching with 
	 * exception references. These should be attributes of the InboxReferences child 
	 * element; behaviour is undefined if attribute names do not exist.
	 * @param refType the reference type for the references to be matched.
 	 */
	public static void resolveExceptionWithMatchingReferences (YFSContext ctx,
			boolean autoResolved, 
			String resolvedBy,
			Map headerAttributes,
			Map references, 
			String refType) {
		// Header attributes become query attributes of an Inbox element, with ActiveFlag forced to
		// "Y" so only active records are candidates; at most 1000 candidates are read per call.
		YFCElement oRoot = YFCDocument.createDocument("Inbox").getDocumentElement();
		oRoot.setAttributes(headerAttributes);
		
		oRoot.setAttribute("ActiveFlag","Y");
		
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendQueryBuilder(YFS_InboxDBHome.getInstance().getWhereClausePS(oRoot));
		List oInboxList = YFS_InboxDBHome.getInstance().listWithWhere(ctx,	pltQryBuilder, 1000);

		for (Iterator it = oInboxList.iterator();it.hasNext();) {
			YFS_Inbox oInbox = (YFS_Inbox)it.next();
			// Records already in CLOSED status are skipped before locking, so no lock is taken on
			// records that would not change.
			if (YFCCommon.equals(oInbox.getStatus(), "CLOSED")){
				continue;// already closed alerts are skipped
			}
			oInbox = YFS_InboxDBHome.getInstance().selectWithPKForUpdWait(ctx,oInbox.getInbox_Key());
			// A candidate is closed only when every requested reference matches; autoResolved true
			// maps to "Y", false to "N".
			if(referenceMatch(oInbox,references,refType)) {
				String sAutoResolved = "N";
				if (autoResolved) {
					sAutoResolved = "Y";
				}
				markExceptionAsClosed(ctx,sAutoResolved,resolvedBy,oInbox);
			}
		}
	}

	/**
	 * Works on a copy so the caller's map stays intact between candidates. Each record reference
	 * whose name is in the map, whose value equals the wanted value and whose type equals refType
	 * removes that name; the match holds when no name is left. Example: wanted {OrderNo=O1,
	 * ShipNo=S1} against references OrderNo=O1 and ShipNo=S2 of that type leaves ShipNo, so false.
	 * An empty map always matches.
	 */
	private static boolean referenceMatch(YFS_Inbox oInbox, Map referencesToMatch, String refType){
		 List oReferenceList = oInbox.getInbox_ReferencesList();
		 Map oTmpMap = new HashMap();
		 oTmpMap.putAll(referencesToMatch);

		for (Iterator it = oReferenceList.iterator();it.hasNext();) {
			YFS_Inbox_References oRef = (YFS_Inbox_References)it.next();
			String valToCompare = (String) oTmpMap.get(oRef.getName());
				if (YFCCommon.equals(valToCompare,oRef.getValue()) &&
					YFCCommon.equals(refType,oRef.getReference_Type())){
					oTmpMap.remove(oRef.getName());
				}
		}
		if (oTmpMap.size() > 0){
			return false;
		}
		return true;
	}
	/**
	 * This method marks the exception passes as parameter as closed.
	 * @param oEnv conatins session and user id information.
	 * @param sAutoResolved whether autoresolved or not.
	 * @param sResolvedBy the user id .
	 * @param oInbox the inbox record to be closes.
	 * @return List
	 */
	public static List markExceptionAsClosed(YFSContext oEnv, String sAutoResolved,String sResolvedBy,YFS_Inbox oInbox) {
     	// Saves the record as inactive and CLOSED, with the database time as resolution and closed
     	// date, then audits it with its previous status. A void resolver falls back to the
     	// record's assigned user id. If the record has a parent key, the active parent is locked
     	// and closed the same way, recursively, so closing a child closes every active ancestor.
     	// The returned list starts with this record, followed by each closed ancestor.
     	cat.beginTimer("markExceptionAsClosed");
		if (YFCLogManager.verboseEnabled) 
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sAutoResolved + ":" + sResolvedBy + ":" + YFCLogUtil.toString(oInbox));

		List retList = new ArrayList();
		retList.add(oInbox);
 		YTimestamp sResolutionDate = oEnv.getDBDate();
		// Captured before it is overwritten, to become the audit row's From status.
		String strPrevStatus = oInbox.getStatus();
		oInbox.setActive_Flag("N");
		oInbox.setAuto_Resolved_Flag(sAutoResolved);
		oInbox.setResolution_Date(sResolutionDate);
		oInbox.setClosed_On(sResolutionDate);
		oInbox.setStatus("CLOSED");

		String resolvedByUserId = sResolvedBy;
		if (YFCUtils.isVoid(resolvedByUserId))
			resolvedByUserId = oInbox.getAssignedToUserId();
		oInbox.setResolved_By_User_Id(resolvedByUserId);
		YFS_InboxDBHome.getInstance().update(oEnv,oInbox);
		// Only "Y" counts as system resolution; any other value, including void, is audited as
		// RESOLVED_USER.
		if(YFCUtils.equals(sAutoResolved,"Y"))
			insertInboxAudit(oEnv,"RESOLVED_SYSTEM",strPrevStatus,oInbox,oInbox);
		else
			insertInboxAudit(oEnv,"RESOLVED_USER",strPrevStatus,oInbox,oInbox);
		if (!YFCUtils.isVoid(oInbox.getParent_Inbox_Key())) {
			 PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			 pltQryBuilder.appendString("INBOX_KEY","=",oInbox.getParent_Inbox_Key());
			 pltQryBuilder.appendAND().appendString("ACTIVE_FLAG","=","Y");
			 List colInbox = new ArrayList();
			 colInbox = YFS_InboxDBHome.getInstance().listWithWhere(oEnv,pltQryBuilder,Integer.MAX_VALUE);
			 for (int i=0;i<colInbox.size();i++) {
					YFS_Inbox oParentInbox = (YFS_Inbox)colInbox.get(i);
				    oParentInbox = YFS_InboxDBHome.getInstance().selectWithPKForUpdWait(oEnv,oParentInbox.getInbox_Key());
				    List l = markExceptionAsClosed(oEnv,sAutoResolved,sResolvedBy,oParentInbox);
				    retList.addAll(l);
			 }
		}
		return retList;
	}
	/**
	 * 
	 * @param oEnv
	 * @param sInput
	 * @return contents of the template resource
	 */
	private static String getInboxTemplateValue(YFSContext oEnv, String sInput) {
     	// Reads a classpath resource in the system file encoding and joins its lines without line
     	// separators, so line breaks in the template do not survive. A missing resource raises
     	// YFS10098 naming the template, which the catch below wraps in another YFCException.
     	cat.beginTimer("getInboxTemplateValue");
		if (YFCLogManager.verboseEnabled) 
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sInput);

		StringBuffer sFileBuf = new StringBuffer();
		String tmpstr = new String();
		try {
			InputStream inst = YCPInboxManager.class.getResourceAsStream(sInput);
			if(inst==null) {
				YFCException yex = new YFCException("YFS10098");
				yex.setAttribute("INBOX_TEMPLATE_NAME", sInput);
				yex.setAttribute("Description", YFSSystem.getString(oEnv.getYFCLocale(), "Unable_to_load_template"));
				throw yex;
			}
			String fileEncoding = YFSSystem.getFileEncoding();
			BufferedReader fr=new BufferedReader(new InputStreamReader(inst,fileEncoding));
			while ((tmpstr = fr.readLine()) != null)
				sFileBuf.append(tmpstr);
			cat.endTimer("EM:getInboxTemplateValue");
			return sFileBuf.toString();
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}
	
	/**
	 * This method is used to update the queue for the time of the last exceed 
	 * alert for a particular queue.
     * @param oEnv contains session and user info.
     * @param sQueueKey the queue key for which we want to update the queue.
	 */
	public static void updateLastQueueExceedAlertTime(YFSContext oEnv, String sQueueKey) {
     	// Stamps the queue's last exceed alert with the database time. A missing queue or a failed
     	// read is rethrown as YFS10051 carrying table name and key; a failed update is rethrown as
     	// YFS10135.
     	cat.beginTimer("updateLastQueueExceedAlertTime");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sQueueKey);
			
		YFS_Queue oQueue = null;
		try {
			oQueue =YFS_QueueDBHome.getInstance().selectWithPK(oEnv,sQueueKey);
		    if (oQueue == null)
				throw new YFCException("YFS10001");
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex, "YFS10051");
			yex.setAttribute("TableName", "YFS_Queue");
			yex.setAttribute("QueueKey", sQueueKey);
			throw yex;
		}

        //Update queue with current date
        YTimestamp sysDate = oEnv.getDBDate();
		oQueue.setLast_Queue_Exceed_Alert(sysDate);
		
		try {
			YFS_QueueDBHome.getInstance().update(oEnv,oQueue);
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex, "YFS10135");
			yex.setAttribute("Table", "YFS_Queue");
			yex.setAttribute("QueueKey", sQueueKey);
			throw yex;
		}
	}
	
	/**
	 * This method is used to update the inbox record for the time of the last 
	 * unassign alert.
     * @param oEnv contains session and user info.
     * @param inboxKey the inbox key of the record to update.
	 */
	public static void updateLastUnassignAlertTime(YFSContext oEnv, String inboxKey) {
     	// Stamps the record's last unassign alert with the database time. A missing record or a
     	// failed read, and a failed update, are each rethrown as YFS10135 with the inbox key.
     	cat.beginTimer("updateLastUnassignAlertTime");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + inboxKey);
			
		YFS_Inbox oInbox = null;
		try {
			oInbox =YFS_InboxDBHome.getInstance().selectWithPK(oEnv,inboxKey);
		    if (oInbox == null)
				throw new YFCException("YFS10001");
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex, "YFS10135");
			yex.setAttribute("TableName", "YFS_Inbox");
			yex.setAttribute("InboxKey", inboxKey);
			throw yex;
		}

        //Update inbox with current date
        YTimestamp sysDate = oEnv.getDBDate();
		oInbox.setLast_Unassign_Alert(sysDate);
		
		try {
			cat.debug("YCPInboxManager.updateLastUnassignAlertTime -  update");
			YFS_InboxDBHome.getInstance().update(oEnv,oInbox);
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex, "YFS10135");
			yex.setAttribute("Table", "YFS_Queue");
			yex.setAttribute("InboxKey", inboxKey);
			throw yex;
		}
	}
	
	/**
	 * This method updates the YFS_Inbox to reflect the last unresolve alert,
	 *  for the inbox record.
	 * @param oEnv contains user and session information.
	 * @param inboxKey the primary key of the YFS_INBOX table.
	 */
	public static void updateLastUnresolveAlertTime(YFSContext oEnv, String inboxKey) {
     	// Same pattern for the last unresolve alert: a missing record or failed read becomes
     	// YFS10051, a failed update YFS10135, each with the inbox key.
     	cat.beginTimer("updateLastUnresolveAlertTime");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + inboxKey);
			
		YFS_Inbox oInbox = null;
		try {
			oInbox = YFS_InboxDBHome.getInstance().selectWithPK(oEnv,inboxKey);
		    if (oInbox == null)
				throw new YFCException("YFS10001");
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex, "YFS10051");
			yex.setAttribute("TableName", "YFS_Inbox");
			yex.setAttribute("InboxKey", inboxKey);
			throw yex;
		}

        //Update Inbox with current date
        YTimestamp sysDate = oEnv.getDBDate();
		oInbox.setLast_Unresolve_Alert(sysDate);
		
        //Update changes to YFS_Inbox tables
		try {
			YFS_InboxDBHome.getInstance().update(oEnv,oInbox);
		} catch (Exception ex) {
			YFCException yex = new YFCException(ex, "YFS10135");
			yex.setAttribute("Table", "YFS_Inbox");
			yex.setAttribute("InboxKey", inboxKey);
			throw yex;
		}
	}
	
	/**
	 * Builds an inbox document, named by the entity's XML name, from the action, the key data and
	 * the event data. It then runs the document-based createException, so defaulting,
	 * consolidation, audit and event all apply.
	 */
	public static void createException(YFSContext oEnv, YFS_Action oAction, YFCDataBuf sKeyData, Object sData) {
     	cat.beginTimer("createException");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(sKeyData) + ":" + sData);

		YFCDocument XMLDoc = YFCDocument.createDocument(YFS_InboxDBHome.getInstance().getXMLName());
		YFCElement eRoot = XMLDoc.getDocumentElement();
 		FillInboxFromActionForCreateException(oEnv, oAction, sKeyData, sData, eRoot);
 		
 		try {
	 		createException(oEnv, XMLDoc);
 		} catch (Exception Ex) {
 			throw new YFCException(Ex);
 		}

	}

	
	
	/**
	 * This method is used to assign an inbox record to a queue / user passed as
	 * parameter to the api.<br/>
	 * Implemented by delegating to assignException(YFSContext, YFCDocument). 
	 * @param oEnv  contains user and session information.
	 * @param inBuf a YFC datasturcture of key value pairs for the queue id 
	 * and the userid, for assignment.
	 */
	public static void assignException(YFSContext oEnv, YFCDataBuf inBuf) {
		// Only AssignToUserKey, AssignToQueueKey and Reason are copied into the document. The
		// record is chosen by InboxKey, falling back to ExceptionID when InboxKey is void.
		cat.beginTimer("assignException");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inBuf));

		YFCDocument XMLDoc = YFCDocument.createDocument();
		YFCElement assignExceptionNode = XMLDoc.createElement("AssignmentDetails");
		XMLDoc.appendChild(assignExceptionNode);
		assignExceptionNode.setAttribute("AssignToUserKey", inBuf.getValue("AssignToUserKey"));
		assignExceptionNode.setAttribute("AssignToQueueKey", inBuf.getValue("AssignToQueueKey"));
		assignExceptionNode.setAttribute("Reason", inBuf.getValue("Reason"));
		
		YFCElement exceptionNode = XMLDoc.createElement("Inbox");
		assignExceptionNode.appendChild(exceptionNode);
		if (YFCUtils.isVoid(inBuf.getValue("InboxKey")))
			exceptionNode.setAttribute("InboxKey", inBuf.getValue("ExceptionID"));
		else
			exceptionNode.setAttribute("InboxKey", inBuf.getValue("InboxKey"));
		
		assignException(oEnv, XMLDoc);
	}

	/**
	 * This method unassigns an assigned  inbox record, passed as parameter to 
	 * the api, that was erstwhiles assigned to a queue / user.<br/>
	 * Implemented by delegating to unassignException(YFSContext, YFCDocument). 
	 * @param oEnv contains user and session information.
	 * @param inBuf name value pairs where the Inbox key , the queue key and 
	 * the reason can be passed as the name of data elements the name YFCDataBuf 
	 * name value pairs respectively. For example: InboxKey is the inboxKey element.
	 */
	public static void unassignException(YFSContext oEnv, YFCDataBuf inBuf) {
		cat.beginTimer("unassignException");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inBuf));
			
		// Builds a bare Inbox element keyed by InboxKey, or by ExceptionID when InboxKey is void,
		// and delegates.
		YFCDocument XMLDoc = YFCDocument.createDocument();
		YFCElement exceptionNode = XMLDoc.createElement("Inbox");
		XMLDoc.appendChild(exceptionNode);
		if (YFCUtils.isVoid(inBuf.getValue("InboxKey")))
			exceptionNode.setAttribute("InboxKey", inBuf.getValue("ExceptionID"));
		else
			exceptionNode.setAttribute("InboxKey", inBuf.getValue("InboxKey"));
		
		unassignException(oEnv,XMLDoc);
	}
	/**
	 * This method is the front end to the resolveException API, which resolves 
	 * an Inbox record.<br/>
	 * This method just delegates to resolveException(YFSContext, YFCDocument).
	 * @param oEnv contains session and user information.
	 * @param inBuf the user id along with the inbox key can be passed as 
	 * name value pairs in YFCDataBuf.
	 */
	public static void resolveException(YFSContext oEnv, YFCDataBuf inBuf) {
		cat.beginTimer("resolveException");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(inBuf));

		// Builds ResolutionDetails from ResolvedBy and AutoResolved and keys the Inbox child by
		// InboxKey, or by ExceptionID when InboxKey is void.
		YFCDocument XMLDoc = YFCDocument.createDocument();
		YFCElement resolveExceptionNode = XMLDoc.createElement("ResolutionDetails");
		XMLDoc.appendChild(resolveExceptionNode);
		resolveExceptionNode.setAttribute("ResolvedBy", inBuf.getValue("ResolvedBy"));
		resolveExceptionNode.setAttribute("AutoResolvedFlag", inBuf.getValue("AutoResolved"));
		
		YFCElement exceptionNode = XMLDoc.createElement("Inbox");
		resolveExceptionNode.appendChild(exceptionNode);
		if (YFCUtils.isVoid(inBuf.getValue("InboxKey")))
			exceptionNode.setAttribute("InboxKey", inBuf.getValue("ExceptionID"));
		else
			exceptionNode.setAttribute("InboxKey", inBuf.getValue("InboxKey"));

		// Buffer keys other than the excluded names are copied onto Inbox as extra attributes, so
		// values such as ExceptionType or MaximumRecords in the buffer reach resolveException.
		Enumeration e = inBuf.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			if (!("ResolvedBy".equals(key) || "AutoResolvedFlag".equals(key) || "ExceptionID".equals(key) || "InboxKey".equals(key)))
				exceptionNode.setAttribute(key, inBuf.getValue(key));
		}		
		resolveException(oEnv,XMLDoc);
	}
	
	
	/**
	 * Builds an Inbox document, rendered with an empty Inbox template, with an
	 * UpdatedReferencesList of old and new value pairs. It passes the document to the
	 * exceptionChangeNotification user exit when one is configured. The list and the call happen
	 * even when no reference changed.
	 */
	public static void formXMLAndInvokeExceptionChangeNotificationUE(YFSContext oEnv, YFS_Inbox oInbox, List inboxReferenceChangeList) {
     	cat.beginTimer("formXMLAndInvokeExceptionChangeNotificationUE");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(oInbox) + ":" + YFCLogUtil.toString(inboxReferenceChangeList));
		
		YFCDocument templateDoc = YFCDocument.createDocument();
		YFCElement templateInbox = templateDoc.createElement("Inbox");
		
		YFCDocument XMLDoc = YFCDocument.createDocument();
		YFCElement inboxXML = oInbox.getXML(XMLDoc, templateInbox);
		XMLDoc.appendChild(inboxXML);
		
		YFCElement exceptionReferencesNode = XMLDoc.createElement("UpdatedReferencesList");
		inboxXML.appendChild(exceptionReferencesNode);

		YCPExceptionChangeNotificationStruct exceptionChangeNotificationStruct = new YCPExceptionChangeNotificationStruct();
		if (inboxReferenceChangeList.size() > 0) {
			for (Iterator j = inboxReferenceChangeList.iterator(); j.hasNext();) {
				exceptionChangeNotificationStruct = (YCPExceptionChangeNotificationStruct)j.next();
				YFS_Inbox_References oOldInboxReferences = exceptionChangeNotificationStruct.oOldInboxReferences;
				YFS_Inbox_References oNewInboxReferences = exceptionChangeNotificationStruct.oNewInboxReferences;

				YFCElement dataValuesElem = XMLDoc.createElement("InboxReferences");
				
				// A newly inserted reference has an empty old side with a void name, so its name
				// and type come from the new reference instead.
				if (!YFCUtils.isVoid(oOldInboxReferences.getName())) {
					dataValuesElem.setAttribute("Name", oOldInboxReferences.getName());
					dataValuesElem.setAttribute("ReferenceType", oOldInboxReferences.getReference_Type());
				}
				else {
					dataValuesElem.setAttribute("Name", oNewInboxReferences.getName());
					dataValuesElem.setAttribute("ReferenceType", oNewInboxReferences.getReference_Type());
				}
				dataValuesElem.setAttribute("OldValue", oOldInboxReferences.getValue());
				dataValuesElem.setAttribute("NewValue", oNewInboxReferences.getValue());
				exceptionReferencesNode.appendChild(dataValuesElem);
			}
		}
		
		cat.debug("exceptionChangeNotification UE called with XML: " + XMLDoc.getString());
		
		YCPExceptionChangeNotificationUE oExceptionChangeNotificationUE = 
			(YCPExceptionChangeNotificationUE)oEnv.getUserExit("ycp.ue.exceptionChangeNotification.class");

		// A YFSUserExitException keeps its message and gains a UserExit attribute; any other
		// failure from the user exit becomes YCP0049.
		try {
			if (oExceptionChangeNotificationUE != null) {
				oExceptionChangeNotificationUE.exceptionChangeNotification(oEnv.getEnvironment(), XMLDoc.getDocument());
			}
		} catch (YFSUserExitException e) {
			YFCException ex = new YFCException(e, e.getMessage());
			ex.setAttribute("UserExit", "ycp.ue.exceptionChangeNotification.class");
			throw ex;
		} catch (Exception e) {
			YFCException ex = new YFCException(e, "YCP0049");
			throw ex;
		}
	}

	/**
	 * private APIs 
	 */
	///api to take the action object and event object and return inbox element
	private static void FillInboxFromActionForCreateException(YFSContext oEnv, YFS_Action oAction, YFCDataBuf sKeyData, Object sData, YFCElement eRoot) {
     	cat.beginTimer("FillInboxFromActionForCreateException");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(oAction) + ":" + YFCLogUtil.toString(sKeyData) + ":" + sData + ":" + eRoot.getString());
	
		// Every key data entry is copied onto the element first, so the explicit settings below
		// override key data entries of the same name.
		eRoot.setAttributes(sKeyData);
		// The inbox type comes from TransactionId in the key data and falls back to the action
		// name; the owner key falls back to the action's owner key the same way.
		String sInboxType = sKeyData.getValue("TransactionId");
		if (YFCUtils.isVoid(sInboxType))
			sInboxType = oAction.getActionname();
		eRoot.setAttribute("InboxType", sInboxType);
		eRoot.setAttribute("Description", oAction.getActionname());
		eRoot.setAttribute("LockedFlag","N");
		eRoot.setAttribute("ActiveFlag","Y");
		eRoot.setAttribute("EnterpriseKey", sKeyData.getValue("EnterpriseKey"));
		eRoot.setAttribute("OwnerType", oAction.getOwner_Type());
		String sOwnerKey = sKeyData.getValue("OwnerKey");
		if (YFCUtils.isVoid(sOwnerKey))
			sOwnerKey = oAction.getOwner_Key();
		eRoot.setAttribute("OwnerKey", sOwnerKey);
		eRoot.setAttribute("ExceptionType", sKeyData.getValue("ExceptionType"));
		eRoot.setAttribute("ParentInboxKey", sKeyData.getValue("ParentInboxKey"));		
		eRoot.setAttribute("AutoResolvedFlag", "N");
		eRoot.setAttribute("ShipnodeKey", sKeyData.getValue("ShipNode"));
		// Extenders run after the standard attributes, so anything they set survives into the
		// created record.
		keyDataToInbox(sKeyData,eRoot);
		
		
 		// The action must name an existing queue: an unknown queue throws YFS10001, and an action
 		// without a queue key throws YFS10306 with the action code, name and inbox user key.
 		// Last-alert times start at the lowest timestamp.
 		if(!YFCUtils.isVoid(oAction.getQueue_Key())) {
			eRoot.setAttribute("QueueKey", oAction.getQueue_Key());
			YFS_Queue oQueue = YFS_QueueDBHome.getInstance().selectWithPK(oEnv,oAction.getQueue_Key());
			if (oQueue!= null) {
				eRoot.setAttribute("AssignedToUserKey",oAction.getInbox_User_Key());
				YTimestamp Yfs_low_date = YTimestamp.getLowTimestamp();
				eRoot.setAttribute("LastUnassignAlert", Yfs_low_date);
				eRoot.setAttribute("LastUnresolveAlert", Yfs_low_date);
			} else {
				throw new YFCException("YFS10001", oAction.getQueue_Key());
			}
 		} else {
			YFCDataBuf oDataBuf = new YFCDataBuf();
			getInboxKeyDataForErrorLogging(oDataBuf, null, oAction.getActioncode(), oAction.getActionname(), null, oAction.getInbox_User_Key(), oAction.getQueue_Key());
			throw new YFCException("YFS10306", oDataBuf.toString());
		}
		
		// The detail description comes from the action's inbox template merged with the event
		// data.
		String sDetailException = getException(oEnv, oAction, oAction.getInbox_Template(), sData, true);
		eRoot.setAttribute("DetailDescription", sDetailException);
		
 		// A list description is produced only when the data is not a YFCDataBuf, using the default
 		// list template when the action names none.
 		if (! (sData instanceof YFCDataBuf)) {
			String sListFileName = oAction.getInbox_List_Template();
			if (YFCCommon.isVoid(sListFileName))
				sListFileName = _DefaultListTemplate;			
			String sListException = getException(oEnv, oAction, sListFileName, sData, false);
			eRoot.setAttribute("ListDescription", sListException);
 		}
   }
	
	/**
	 * Wraps key/value pairs as attributes of an XML element under YantraXML; for example
	 * {OrderNo=O1} becomes a YantraXML root with an XML child carrying OrderNo="O1", the input
	 * that XSL templates receive for YFCDataBuf data.
	 */
	private static String getStringFromDataBuf(Object sData) {
		
		YFCDocument doc = YFCDocument.createDocument("YantraXML");
		YFCElement root = doc.getDocumentElement();
		YFCElement child = root.createChild("XML");
		child.setAttributes((YFCDataBuf)sData);
		return doc.toString();
	}
	
	
 //getException
 private static String getException(YFSContext oEnv, YFS_Action oAction, String sTemplateFile, Object sData, boolean isDetailException) {

	YFCDataBuf sExceptionTemplateDataValuesDataBuf;
	String sExceptionDetails = "";
	String s;
	// The template path is resolved first, and a void path yields an empty string. The type is
	// whatever follows the last dot, compared case-insensitively, so "detail.xsl" and "DETAIL.XSL"
	// both take the XSL branch.
	String templateFile = getTemplateFile(sTemplateFile);

	if (YFCObject.isVoid(templateFile))
		return sExceptionDetails;
	
	String sFileType = templateFile.substring(templateFile.lastIndexOf('.')+1);
	
	// XSL templates transform String data directly, or YFCDataBuf data after getStringFromDataBuf;
	// data of any other type leaves the result empty.
	if ("XSL".equalsIgnoreCase(sFileType)) {
		if(sData instanceof String){
		    sExceptionDetails = loadFromXSL(oEnv, templateFile, new StringBuffer((String)sData));
		}
		else if (sData instanceof YFCDataBuf){
			s = getStringFromDataBuf((YFCDataBuf)sData);
			sExceptionDetails = loadFromXSL(oEnv, templateFile, new StringBuffer(s));
		}
	}
	else if (isDetailException) {
		// A non-XSL template is used only for detail descriptions: its text is merged with the
		// data as a YFCDataBuf, and a String is parsed into one first. For list descriptions a
		// non-XSL template gives an empty string.
		String sTemplate = getInboxTemplateValue(oEnv, templateFile);
		if (sData instanceof YFCDataBuf) {
			sExceptionTemplateDataValuesDataBuf = (YFCDataBuf) sData;
		}
		else {
			sExceptionTemplateDataValuesDataBuf = new YFCDataBuf((String)sData);
		}
		sExceptionDetails = YFCUtils.mergeTemplate(sTemplate, sExceptionTemplateDataValuesDataBuf);
	}
	return sExceptionDetails;
 }
	
 private static String loadFromXSL(YFSContext oEnv, String sStylesheet, StringBuffer sXMLBuffer){
     	cat.beginTimer("loadFromXSL");
		if (YFCLogManager.verboseEnabled) 
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sStylesheet + ":" + sXMLBuffer);
 		
         // The transform is skipped, returning null, only when the stylesheet is the default list
         // template and cannot be found on the classpath.
         InputStream realXSLFileName = YCPInboxManager.class.getResourceAsStream(sStylesheet);
         
         cat.debug("YCPInboxManager.createException" + sXMLBuffer.toString());
         
         String HTMLBuffer = null;
         if (realXSLFileName != null || !YFCCommon.equals(sStylesheet,_DefaultListTemplate)) 
             HTMLBuffer= YFSSystem.getXSLProcessor().transformXML(realXSLFileName,sXMLBuffer); 
			
         return HTMLBuffer;
 }
	
	/**
	* return templateFile name, prefixed with "/" when needed
	*
	*/
 	private static String getTemplateFile(String templateFile){

     	// Adds a leading "/" so that Class.getResourceAsStream resolves the name from the
     	// classpath root rather than relative to this class's package; "template/x.xsl" becomes
     	// "/template/x.xsl". Void names pass through unchanged.
     	cat.beginTimer("getTemplateFile");
		if (YFCLogManager.verboseEnabled) 
			cat.verbose("Parameters:" + templateFile);
			
		if(!YFCUtils.isVoid(templateFile)){

			if (!"/".equalsIgnoreCase(templateFile.substring(0,1))){
				templateFile = "/" + templateFile; 
			}

			InputStream realXSLFileName = YCPInboxManager.class.getResourceAsStream(templateFile);

			if(realXSLFileName != null)
					return templateFile;
		}

		return templateFile;
	}


	
	/**
	 * Used for references that did not exist yet: ties the new row to the inbox key and copies
	 * type, name and value from the request element.
	 */
	private static void FillInboxReferencesForCreateException(YFSContext oEnv, String sInboxKey, YFCElement eReferencesNode, YFS_Inbox_References oInboxReferences) {
     	cat.beginTimer("FillInboxReferencesForCreateException");
		if (YFCLogManager.verboseEnabled) 
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sInboxKey + ":" + YFCLogUtil.toString(eReferencesNode)+ ":" + YFCLogUtil.toString(oInboxReferences));

		oInboxReferences.setInbox_Key(sInboxKey);
		oInboxReferences.setReference_Type(eReferencesNode.getAttribute("ReferenceType"));
		oInboxReferences.setName(eReferencesNode.getAttribute("Name"));
		oInboxReferences.setValue(eReferencesNode.getAttribute("Value"));
	}
	
	/**
	 * A record with a queue key is audited only when its queue exists and has Audit_This_Queue
	 * "Y"; a record without a queue key is always audited. The type decides which from and to
	 * fields are filled. Any type other than the seven handled below throws YFS10302, so callers
	 * must pass one of them.
	 */
	private static void insertInboxAudit(YFSContext oEnv, String sTransactionType,String strPreviousStatus, YFS_Inbox oPrevInbox, YFS_Inbox oInbox) {
     	cat.beginTimer("insertInboxAudit");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sTransactionType + ":" + YFCLogUtil.toString(oPrevInbox) + ":" + YFCLogUtil.toString(oInbox));

		YFS_Queue oQueue = null;
		if(!YFCUtils.isVoid(oInbox.getQueue_Key())) {
			oQueue = oInbox.getQueue(oEnv, true);
			if (oQueue== null || !YFCUtils.equals(oQueue.getAudit_This_Queue(),"Y"))
				return;
		}
		YFS_Inbox_Audit oInboxAudit = YFS_Inbox_Audit.newInstance(oEnv);
		oInboxAudit.setOwner_Type(oInbox.getOwner_Type());
		oInboxAudit.setOwner_Key(oInbox.getOwner_Key());
		oInboxAudit.setTransaction_Type(sTransactionType);
		oInboxAudit.setInbox_Key(oInbox.getInbox_Key());
		// CREATED records the target queue and the new status; CREATED_ASSIGNED records user and
		// queue but no status.
		if(YFCUtils.equals(sTransactionType, "CREATED")) {
			oInboxAudit.setTo_Queue_Key(oInbox.getQueue_Key());
			if(!YFCCommon.isVoid(oInbox)) {
				oInboxAudit.setTo_Status(oInbox.getStatus());
			}
		} else if(YFCUtils.equals(sTransactionType, "CREATED_ASSIGNED")) {
			oInboxAudit.setTo_User_Key(oInbox.getAssigned_To_User_Key());
			oInboxAudit.setTo_Queue_Key(oInbox.getQueue_Key());
		} else if(YFCUtils.equals(sTransactionType, "ASSIGNED")) {
			oInboxAudit.setTo_User_Key(oInbox.getAssigned_To_User_Key());
			oInboxAudit.setTo_Queue_Key(oInbox.getQueue_Key());
			oInboxAudit.setFrom_User_Key(oPrevInbox.getAssigned_To_User_Key());
			oInboxAudit.setFrom_Queue_Key(oPrevInbox.getQueue_Key());
		} else if(YFCUtils.equals(sTransactionType, "UNASSIGNED")) {
			oInboxAudit.setTo_User_Key(oInbox.getAssigned_To_User_Key());
			oInboxAudit.setTo_Queue_Key(oInbox.getQueue_Key());
			oInboxAudit.setFrom_User_Key(oPrevInbox.getAssigned_To_User_Key());
			oInboxAudit.setFrom_Queue_Key(oPrevInbox.getQueue_Key());
		} else if(YFCUtils.equals(sTransactionType, "CHANGED_STATUS")){
			oInboxAudit.setFrom_Status(oPrevInbox.getStatus());
			oInboxAudit.setTo_Status(oInbox.getStatus());
		} else if(YFCUtils.equals(sTransactionType, "RESOLVED_USER")) {
			if(!YFCCommon.isVoid(strPreviousStatus)){
				oInboxAudit.setFrom_Status(strPreviousStatus);
			}
			if(!YFCCommon.isVoid(oInbox)) {
				oInboxAudit.setTo_Status(oInbox.getStatus());
			}
		} else if(YFCUtils.equals(sTransactionType, "RESOLVED_SYSTEM")) {
			if(!YFCCommon.isVoid(strPreviousStatus)){
				oInboxAudit.setFrom_Status(strPreviousStatus);
			}
			if(!YFCCommon.isVoid(oInbox)) {
				oInboxAudit.setTo_Status(oInbox.getStatus());
			}
		} else {
			YFCException yex = new YFCException("YFS10302");
			yex.setAttribute("TransactionType ", " sTransactionType");
			yex.setAttribute("InBoxKey", oInbox.getInbox_Key());
			throw yex;
		}
		YFS_Inbox_AuditDBHome.getInstance().insert(oEnv,oInboxAudit);
	}
	
	///Inbox Key Data for error
	private static void getInboxKeyDataForErrorLogging(YFCDataBuf sErrData, String sInboxKey, String sInboxType, String sShortDesc, String sLongDesc, String sUserKey, String sQueueKey) {
     	// Appends only non-void values, under the names shown, so error data lists just what was
     	// known. For example, a void queue key from FillInboxFromActionForCreateException is left
     	// out.
     	cat.beginTimer("getInboxKeyDataForErrorLogging");
		if (YFCLogManager.verboseEnabled) 
			cat.verbose("Parameters:" + YFCLogUtil.toString(sErrData) + ":" + sInboxKey + ":" + sInboxType + ":" + sShortDesc + ":" + sLongDesc + ":" + sUserKey + ":" + sQueueKey);

		if (!YFCUtils.isVoid(sInboxKey)) sErrData.append("InboxKey", sInboxKey);
		if (!YFCUtils.isVoid(sInboxType)) sErrData.append("InboxType", sInboxType);
		if (!YFCUtils.isVoid(sShortDesc)) sErrData.append("ShortDesc", sShortDesc);
		if (!YFCUtils.isVoid(sLongDesc)) sErrData.append("DetailDesc", sLongDesc);
		if (!YFCUtils.isVoid(sUserKey)) sErrData.append("AssignToUserKey", sUserKey);
		if (!YFCUtils.isVoid(sQueueKey)) sErrData.append("AssignToQueueKey", sQueueKey);
	 }

	/**
	 * Updates, deletes or creates the named reference of an inbox record and
	 * records the change for the change notification.
	 * @param oEnv
	 * @param sInboxKey
	 * @param exceptionReferencesNode
	 * @param inboxReferenceChangeList
	 */
	private static void updateInboxReferencesForUpdateExceptionReferences(YFSContext oEnv, String sInboxKey, YFCElement exceptionReferencesNode, List inboxReferenceChangeList) {
     	// A reference is identified by reference type, inbox key and name; an entry without a name
     	// does nothing and records no change. For an existing reference, a void value deletes it,
     	// a different value updates it, and an equal value writes nothing but is still recorded
     	// with equal old and new values. A missing reference is inserted, even with a void value.
     	cat.beginTimer("updateInboxReferencesForUpdateExceptionReferences");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + sInboxKey + ":" + YFCLogUtil.toString(exceptionReferencesNode) + ":" + YFCLogUtil.toString(inboxReferenceChangeList));
			
		String sReferenenceName = exceptionReferencesNode.getAttribute("Name");
		String sReferenceValue = exceptionReferencesNode.getAttribute("Value");
		
		boolean bFireQueryForInboxReference = false;
		
		PLTQueryBuilder inboxRefQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		inboxRefQryBuilder.appendString("REFERENCE_TYPE","=",exceptionReferencesNode.getAttribute("ReferenceType"));
		inboxRefQryBuilder.appendAND().appendString("INBOX_KEY","=",sInboxKey);
		//Only references with a name are looked up and changed.
		if (!YFCUtils.isVoid(sReferenenceName)) {
			inboxRefQryBuilder.appendAND().appendString("NAME","=",sReferenenceName);
			bFireQueryForInboxReference = true;
		}
		
		if (true == bFireQueryForInboxReference) {
			YFS_Inbox_References oInboxReferences = YFS_Inbox_ReferencesDBHome.getInstance().selectWithWhere(oEnv,inboxRefQryBuilder);

			//Store both the old and new inboxReferences, 
			//since oInboxReferences is modified below.
			YCPExceptionChangeNotificationStruct exceptionChangeNotificationStruct = new YCPExceptionChangeNotificationStruct();
			// The old side starts as an empty instance, so an inserted reference is reported with
			// a void old name and empty old value.
			exceptionChangeNotificationStruct.oOldInboxReferences = YFS_Inbox_References.newInstance(oEnv);

			if (oInboxReferences != null) {
				exceptionChangeNotificationStruct.oOldInboxReferences.copyFrom(oInboxReferences);
				if (YFCUtils.isVoid(sReferenceValue)) {
					oInboxReferences.setValue(sReferenceValue);
					YFS_Inbox_ReferencesDBHome.getInstance().delete(oEnv, oInboxReferences);
				}else if (!YFCUtils.equals(sReferenceValue,oInboxReferences.getValue())) {
					oInboxReferences.setValue(sReferenceValue);
					YFS_Inbox_ReferencesDBHome.getInstance().update(oEnv, oInboxReferences);
				}
			} else {
				//Create new reference for exception
				oInboxReferences = YFS_Inbox_References.newInstance(oEnv);
				FillInboxReferencesForCreateException(oEnv, sInboxKey, exceptionReferencesNode, oInboxReferences);
				YFS_Inbox_ReferencesDBHome.getInstance().insert(oEnv,oInboxReferences);
			}
			exceptionChangeNotificationStruct.oNewInboxReferences = oInboxReferences;
			inboxReferenceChangeList.add(exceptionChangeNotificationStruct);
		}
	}
	
	
	
	/**
	 * Lists active records in the user's subscribed queues, optionally OR-ed with the department
	 * queue, with records assigned to the user and with records owned by the user's organization.
	 * Each branch is also filtered by the Inbox child's attributes. The root tag must be
	 * getExceptionListForUser, and a blank MaximumRecords means no limit.
	 */
	public static YFCDocument getExceptionListForUser(	YFSContext oEnv,	YFCDocument InXMLDoc) {    
		YFCElement inDocElement = InXMLDoc.getDocumentElement();
		
		if (!inDocElement.getTagName().equals("getExceptionListForUser"))
			throw new YFCException("YFS10364", "getExceptionListForUser Element");

		int maxRecords = java.lang.Integer.MAX_VALUE;
		if(inDocElement.hasAttribute("MaximumRecords") && !"".equals(inDocElement.getAttribute("MaximumRecords").trim()))
			maxRecords = inDocElement.getIntAttribute("MaximumRecords");

		StringBuffer finalWhere = new StringBuffer();
		YFS_User oUser = validateAndReturnUser(oEnv,inDocElement);
		YFCDocument outputDoc = YFCDocument.createDocument("InboxList");
		outputDoc.setLocale( oEnv.getYFCLocale() );
		List colQueue = getQueueList(oEnv,inDocElement.getAttribute("UserId"));
		StringBuffer sbQueueKeyString = makeQueueKeyString(colQueue);
		// Example: subscriptions Q1 and Q2 with filter F give " WHERE ((( QUEUE_KEY = 'Q1' OR
		// QUEUE_KEY = 'Q2') AND ACTIVE_FLAG='Y') AND F"; no subscriptions give " WHERE ((1=2) AND
		// F". Both leave one parenthesis open, which the final append closes after any OR
		// branches.
		if (sbQueueKeyString.length()> 0) {
			sbQueueKeyString.append(") AND ACTIVE_FLAG='Y')");
		} else {
			sbQueueKeyString.append(" WHERE ((1=2)");
		}
		String inboxQuery = appendInboxQuery(inDocElement);
		if (!YFCCommon.isVoid(inboxQuery)) {
			sbQueueKeyString.append(" AND ").
			   append(inboxQuery);
		}
		String sQueueKeyString = sbQueueKeyString.toString();
		finalWhere.append(sQueueKeyString);
		
		// ACTIVE_FLAG='Y' sits inside the subscribed-queue group only, so the OR branches below
		// select by their own conditions plus the Inbox filter. The include flags here are read
		// through Utils.isTrue.
		boolean includeAlertsInUsersDepartmentQueue = Utils.isTrue(inDocElement.getAttribute("IncludeAlertsInUsersDepartmentQueue"));
		if (includeAlertsInUsersDepartmentQueue) {
			String qKeyString = makeQueueKeyStringForUsersDepartment(oEnv,oUser,inDocElement);
			if (!YFCCommon.isVoid(qKeyString)) {
				finalWhere.append(" OR ( ");
				finalWhere.append(qKeyString);
				if (!YFCCommon.isVoid(inboxQuery))
					finalWhere.append(" AND ").append(inboxQuery);
				finalWhere.append(")");
			}
		}
		boolean includeAlertsAssignedToUser = Utils.isTrue(inDocElement.getAttribute("IncludeAlertsAssignedToUser"));
		if (includeAlertsAssignedToUser) {
			finalWhere.append(" OR ( ");
			String qUsersExceptions = makeQueryForUsersExceptions(oEnv,oUser, inDocElement);
			finalWhere.append(qUsersExceptions).append(")");			
		}
		
		boolean includeAlertsOwnedByUsersOrg = Utils.isTrue(inDocElement.getAttribute("IncludeAlertsOwnedByUsersOrg"));
		if (includeAlertsOwnedByUsersOrg) {
			finalWhere.append(" OR ( ");
			String qUsersOrgExceptions = makeQueryForUsersOrg(oEnv,oUser, inDocElement);
			finalWhere.append(qUsersOrgExceptions).append(")");			
		}
		
		YFCDocument templateXML = YCPTemplateManager.getInstance().
			              getAPITemplate(oEnv,"getExceptionListForUser",InXMLDoc,null);
		
		// Closes the parenthesis the base clause left open; appendInboxNodes needs a balanced
		// clause.
		finalWhere.append(")");
		appendInboxNodes(oEnv,outputDoc,finalWhere.toString(), templateXML,maxRecords);
		return outputDoc;
	}
	
	/**
	 * Resolves UserId as a login id; an unknown or void user throws YCP0084.
	 */
	private static YFS_User validateAndReturnUser(YFSContext oEnv,YFCElement inDocElement) {
		YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv,inDocElement.getAttribute("UserId"));
		if(YFCCommon.isVoid(oUser)) 
		   throw new YFCException("YCP0084");
		return oUser;
	}
	
	
	/**
	 * Returns " QUEUE_KEY = '<key>'" for the queue whose id is the department's default queue id
	 * and whose owner is the department's organization. Returns null when the user has no
	 * department or no such queue exists.
	 */
	private static String  makeQueueKeyStringForUsersDepartment(YFSContext oEnv,YFS_User oUser, YFCElement inDocElement) {
		String queueId = null;
		String organizationKey = null;
		String queueKey = null;
		String retVal = null;
		YFS_Department oDept = oUser.getDepartment();
		if (YFCCommon.isVoid(oDept)) {
			return retVal;
		}
		queueId = oDept.getDefault_Queue_Id();
		YFS_Organization org = oDept.getOrganization();
		organizationKey = org.getOrganization_Key();
		PLTQueryBuilder qryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		qryBuilder.appendString("QUEUE_ID","=",queueId);
		qryBuilder.appendAND().appendString("OWNER_KEY","=",organizationKey);
		YFS_Queue queue = YFS_QueueDBHome.getInstance().selectWithWhere(oEnv,qryBuilder);
		if (YFCCommon.isVoid(queue)) {
			return retVal;
		}
		queueKey = queue.getQueue_Key();
		StringBuffer queueBuf = new StringBuffer(" QUEUE_KEY = '")
									.append(YFCEntityDBHome.fixDBString(queueKey))
									.append("'");
		return queueBuf.toString();
	}
	
    
    /**
     * Fragment matching records assigned to the user, AND-ed with the Inbox filter when one is
     * given; it has no enclosing parentheses, so callers wrap it.
     */
    private static String makeQueryForUsersExceptions(YFSContext oEnv,YFS_User oUser,YFCElement inDocElement) {
    	StringBuffer usersExceptions = new StringBuffer(" ASSIGNED_TO_USER_KEY = '")
    		.append(YFCEntityDBHome.fixDBString(oUser.getUser_Key()))
    		.append("'");
		String inboxQuery = appendInboxQuery(inDocElement);
		if (!YFCCommon.isVoid(inboxQuery)) {
			usersExceptions.append(" AND ").
			   append(inboxQuery);
		}
		return usersExceptions.toString();
    }
    
    /**
     * Fragment matching records owned by the user's organization, AND-ed with the Inbox filter
     * when present; callers wrap it in parentheses as well.
     */
    private static String makeQueryForUsersOrg(YFSContext oEnv,YFS_User oUser,YFCElement inDocElement) {
    	StringBuffer usersOrgExceptions = new StringBuffer(" OWNER_KEY = '")
								    		.append(YFCEntityDBHome.fixDBString(oUser.getOrganization_Key()))
								    		.append("'");
		String inboxQuery = appendInboxQuery(inDocElement);
		if (!YFCCommon.isVoid(inboxQuery)) {
			usersOrgExceptions.append(" AND ").
				append(inboxQuery);
		}
		return usersOrgExceptions.toString();
    }
    /**
     * Appends the inbox nodes to the output doc
     * @param oEnv - Current Env
     * @param outDoc - The outDocument to which the inbox nodes have to be appended
     * @param whereClause - The where clause to fetch the inbox list
     * @param templateXML - Template to be used for Inbox list
     * @param maxRecords - Maximum number of inbox records to fetch
     */
	private static void appendInboxNodes(YFSContext oEnv,YFCDocument outDoc, String whereClause,YFCDocument templateXML,int maxRecords) {
		// The where clause must be complete and balanced. Records are rendered with the template's
		// Inbox child, or a null template, in listWithWhere order, at most maxRecords of them.
		List inboxList = YFS_InboxDBHome.getInstance().listWithWhere(oEnv,whereClause,maxRecords);
	
		if(!YFCCommon.isVoid(inboxList)){
			Iterator i = inboxList.iterator();
			YFS_Inbox temp = null;
			YFCElement outDocElement = outDoc.getDocumentElement();
			YFCElement inboxTemplate = null;
			if (templateXML!=null){
				 inboxTemplate = templateXML.getDocumentElement().getChildElement("Inbox");
			}
			while(i.hasNext()){
				temp = (YFS_Inbox)i.next();
				YFCElement inbox = temp.getXML(outDoc,inboxTemplate);
				outDocElement.appendChild(inbox);
			}
		}
	}
	
	/**
	 * Builds count statistics for a user: per subscribed queue, optionally for the department
	 * queue, and per exception type. The results go into a getAlertStatisticsForUser document.
	 * ShowAllForNoQueues is true unless it is explicitly false; then, with no subscriptions, the
	 * base clause matches every active record.
	 */
	public static YFCDocument getAlertStatisticsForUser(	YFSContext oEnv,	YFCDocument InXMLDoc) {    
		
		YFCElement inDocElement = InXMLDoc.getDocumentElement();
		YFS_User oUser = validateAndReturnUser(oEnv,inDocElement);
		YFCDocument outputDoc = YFCDocument.createDocument("getAlertStatisticsForUser");
		outputDoc.setLocale( oEnv.getYFCLocale() );
		YFCElement outputDocElement = outputDoc.getDocumentElement();
		YFCDocument templateXML = YCPTemplateManager.getInstance().
		    getAPITemplate(oEnv,"getAlertStatisticsForUser",InXMLDoc,null);
		
		YFCElement template = templateXML == null ? null : templateXML.getDocumentElement();
		
		YFCElement alertInfoTemplate = getAlertInfoTemplate(template);
		boolean showAllForNoQueues = true;
		if(Utils.isFalse(inDocElement.getAttribute("ShowAllForNoQueues"))) {
		   showAllForNoQueues = false;
		}
		List colQueue = getQueueList(oEnv,inDocElement.getAttribute("UserId"));
		// With no subscriptions and show-all in force, asking also for owned or assigned alerts is
		// rejected.
		if(colQueue.isEmpty() && showAllForNoQueues &&
				   ("Y".equals(inDocElement.getAttribute("IncludeAlertsOwnedByUsersOrg")) ||
				    "Y".equals(inDocElement.getAttribute("IncludeAlertsAssignedToUser")))
		  ) {
			YFCException ex = new YFCException("Cannot set these flags when the user is not subscribed to any queue and ShowAllForNoQueues='Y'");
			ex.setAttribute("Flag1","IncludeAlertsOwnedByUser");
			ex.setAttribute("Flag2","IncludeAlertsAssignedToUser");
			throw ex;
		}
		// The clause passed to appendQueueNodes is this base clause. The department, assigned and
		// organization branches are OR-ed in afterwards, so they change only the exception-type
		// counts, not the per-queue counts.
		String alertStatisticsWhereClause = makeAlertStatisticsWhereClause(oEnv,inDocElement,colQueue,showAllForNoQueues);
		
		String sUserKey = getUserKey(oEnv,inDocElement);
		
		appendQueueNodes(oEnv,outputDoc,inDocElement, template,colQueue,alertStatisticsWhereClause,sUserKey);
		
		
		
		// Here each include flag must equal "Y" exactly, unlike getExceptionListForUser, which
		// reads them through Utils.isTrue.
		boolean includeAlertsInUsersDepartmentQueue = "Y".equals(inDocElement.getAttribute("IncludeAlertsInUsersDepartmentQueue")) ;
		if (includeAlertsInUsersDepartmentQueue) {
			appendQueueForDepartment(oEnv,inDocElement,outputDoc,template,sUserKey);
			String deptQueue = makeQueueKeyStringForUsersDepartment(oEnv,oUser,inDocElement);
			if (!YFCCommon.isVoid(deptQueue)) {
				StringBuffer sTemp = new StringBuffer(deptQueue);
				String swhere = appendInboxQuery(inDocElement);
				if (!YFCCommon.isVoid(swhere)) {
					sTemp.append(" AND ").
					   append(swhere);
				}
				StringBuffer sBuf = new StringBuffer(alertStatisticsWhereClause);
				sBuf.append(" OR ( ").append(sTemp.toString()).append(")");
				alertStatisticsWhereClause = sBuf.toString(); 
			}
			
		}
		boolean includeAlertsAssignedToUser = "Y".equals(inDocElement.getAttribute("IncludeAlertsAssignedToUser"));
		if (includeAlertsAssignedToUser) {
			String userQuery = makeQueryForUsersExceptions(oEnv,oUser, inDocElement);
			StringBuffer sBuf = new StringBuffer(alertStatisticsWhereClause);
			sBuf.append(" OR ( ").append(userQuery).append(")");
			alertStatisticsWhereClause = sBuf.toString(); 
		}
		
		boolean includeAlertsOwnedByUsersOrg = "Y".equals(inDocElement.getAttribute("IncludeAlertsOwnedByUsersOrg"));
		if (includeAlertsOwnedByUsersOrg) {
			String ownerQuery = makeQueryForUsersOrg(oEnv,oUser, inDocElement);
			StringBuffer sBuf = new StringBuffer(alertStatisticsWhereClause);
			sBuf.append(" OR ( ").append(ownerQuery).append(")");
			alertStatisticsWhereClause = sBuf.toString(); 
		}
		
		// Exception-type counts are produced only when the template asks for
		// UserAlertInfoList/AlertInfo and the user key is known, so without an API template none
		// are produced.
		if(!YFCCommon.isVoid(alertInfoTemplate) && !YFCCommon.isVoid(sUserKey)) {
			appendExceptionTypeNodes(oEnv,outputDocElement,inDocElement,alertInfoTemplate,alertStatisticsWhereClause, sUserKey);
		}	
		massageAlertStatisticsOutDoc(outputDoc,inDocElement,template);
		
		return outputDoc;
	}
	
	/**
	 * Adds one Queue element with total and assigned counts for the user's department queue
	 * directly under the root; it does nothing when that queue cannot be found. The template is
	 * narrowed to the first Queue element anywhere in it.
	 */
	private static void appendQueueForDepartment(YFSContext oEnv, YFCElement inDocElement,
							                     YFCDocument outDoc, YFCElement template,
							                     String sUserKey) {
		YFCNodeList oNd;
		
		YFS_User oUser = validateAndReturnUser(oEnv,inDocElement);
				
		String deptQueueKeyQuery = makeQueueKeyStringForUsersDepartment(oEnv,oUser,inDocElement);
		
		oNd =template==null? null : template.getElementsByTagName("Queue");
		template = oNd ==null ? null: (YFCElement)oNd.item(0);
		
		if (YFCCommon.isVoid(deptQueueKeyQuery)) return;
		// Opens with " WHERE( " so that, like the other clauses, one parenthesis is left for
		// getResultSetForAlerts to close.
		StringBuffer sBuf = new StringBuffer (" WHERE( ").append(deptQueueKeyQuery);
		String swhere = appendInboxQuery(inDocElement);
		if (!YFCCommon.isVoid(swhere)) {
			sBuf.append(" AND ").
			   append(swhere);
		}
		String sWhereClause = sBuf.toString();
		
		Statement stmtForExType1 = null;
		Statement stmtForExType2 = null;
		ResultSet rsForAlerts = null;
		ResultSet rsForAssignedAlerts = null;
		
		try{
			Connection conn = oEnv.getConnectionForTable("YFS_INBOX");
			stmtForExType1 = conn.createStatement();
			stmtForExType2 = conn.createStatement();
			rsForAlerts= getResultSetForAlerts(stmtForExType1,oEnv,inDocElement, 
					"QUEUE_KEY", 
					false, sWhereClause,sUserKey);
			rsForAssignedAlerts = getResultSetForAlerts(stmtForExType2,oEnv,inDocElement, 
					"QUEUE_KEY", 
					true, sWhereClause,sUserKey);
			
			// The same QUEUE_KEY fragment, with a plain WHERE, selects the queue row itself.
			StringBuffer queueBuf = new StringBuffer(" WHERE ").append(deptQueueKeyQuery);
			YFS_Queue oQueue = YFS_QueueDBHome.getInstance().selectWithWhere(oEnv,queueBuf.toString());
			// Counts are parked as attributes on the queue object and then copied to the element;
			// "0" is used when no count row matched.
			if (template==null || template.hasAttribute("NumberOfAlerts"))
			    insertAlertAttributesForDepartment(oEnv, rsForAlerts, oQueue, "NumberOfAlerts");
			if (template==null || template.hasAttribute("NumberOfAlertsAssigned"))
				insertAlertAttributesForDepartment(oEnv, rsForAssignedAlerts,oQueue,"NumberOfAlertsAssigned");
			
			YFCElement queueElement = oQueue.getXML(outDoc, template);
			if (template==null || template.hasAttribute("NumberOfAlerts"))
				if(YFCCommon.isVoid(oQueue.getAttribute("NumberOfAlerts"))) {
				   queueElement.setAttribute("NumberOfAlerts", "0");
				} else {
				   queueElement.setAttribute("NumberOfAlerts", (String)oQueue.getAttribute("NumberOfAlerts"));
				}
			if (template==null || template.hasAttribute("NumberOfAlertsAssigned"))
				if(YFCCommon.isVoid(oQueue.getAttribute("NumberOfAlertsAssigned"))) {
				   queueElement.setAttribute("NumberOfAlertsAssigned", "0");
				} else {
				   queueElement.setAttribute("NumberOfAlertsAssigned", (String)oQueue.getAttribute("NumberOfAlertsAssigned"));
				}
			outDoc.getDocumentElement().appendChild(queueElement);
					
		} catch(SQLException sqlEx) {
			YFCDBException dbex = YFCEntityDBHome.getYFCException(sqlEx,oEnv.getDBType("YFS_INBOX"));
			throw dbex;
		}finally{
			try{
				if(rsForAlerts != null)
					rsForAlerts.close();
				if(rsForAssignedAlerts != null)
				    rsForAssignedAlerts.close();
				if( stmtForExType1 != null )
					stmtForExType1.close();
				if(stmtForExType2 != null)
					stmtForExType2.close();
			} catch( SQLException sqlEx ) {
						//ignore error on close
			}
		}
	}
	
	/**
	 * Scans the grouped rows, count in column 1 and group value in column 2, for the queue's key,
	 * trimming the value so surrounding spaces do not block the match. The result set is closed
	 * here, so it cannot be read again.
	 */
	private static void insertAlertAttributesForDepartment(YFSContext oEnv,
			                                ResultSet rsForAlerts, 
							                YFS_Queue oQueue,
							                String sAlertString) throws SQLException {
		try {
			while(rsForAlerts.next()) {
				if(YFCUtils.equals(oQueue.getQueue_Key(),rsForAlerts.getString(2).trim())) {
					oQueue.setAttribute(sAlertString,rsForAlerts.getString(1));
					break;
				}
			}
		} finally {
			try{
				if(rsForAlerts != null)
					rsForAlerts.close();
			} catch( SQLException sqlEx ) {
								//ignore error on close
			}
		}
	}
	
	
		
    /**
     * Returns the AlertInfo template under UserAlertInfoList, or null when the template or that
     * list is missing.
     */
    private static YFCElement getAlertInfoTemplate(YFCElement template) {
    	if(!YFCCommon.isVoid(template) && 
    			!YFCCommon.isVoid(template.getChildElement("UserAlertInfoList"))) { 
    	   return template.getChildElement("UserAlertInfoList").getChildElement("AlertInfo");
    	}
    	return null;
    }	
	
    /**
     * UserId is echoed on the root only when the template's root element asks for it.
     */
    private static void massageAlertStatisticsOutDoc(YFCDocument outDoc,YFCElement inElem,YFCElement template) {
    	String sUserId = inElem.getAttribute("UserId");
    	if(template!= null && template.hasAttribute("UserId")) {
    	   outDoc.getDocumentElement().setAttribute("UserId",sUserId);
    	}
    }
    
    /**
     * Subscriptions of the user named by login id; an unknown user gives the immutable
     * Collections.EMPTY_LIST, so callers must not add to the result.
     */
    private static List getQueueList(YFSContext oEnv,String sUserId) {
    	List ret = Collections.EMPTY_LIST;
    	YFS_User user = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv, sUserId);
    	if (user!=null) {
    		PLTQueryBuilder qryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
    		qryBuilder.appendString("USER_KEY","=",user.getUser_Key());
    		ret = YFS_Queue_SubscriptionDBHome.getInstance().listWithWhere(oEnv,qryBuilder,Integer.MAX_VALUE);
    	}
    	return ret;    	
    }
    
    /**
     * Returns "" when UserId is absent, void or unknown; getAlertStatisticsForUser then skips the
     * exception-type counts.
     */
    private static String getUserKey(YFSContext oEnv,YFCElement inElem) {
    	if(!inElem.hasAttribute("UserId")) return "";
    	if(YFCCommon.isVoid(inElem.getAttribute("UserId"))) return "";
    	YFS_User oUser =YFS_UserDBHome.getInstance().selectWithLoginID(oEnv,inElem.getAttribute("UserId"));
    	if(oUser == null) return "";
    	return oUser.getUser_Key();
    }
  
    
    /**
     * Example results: subscriptions give " WHERE ((( QUEUE_KEY = 'Q1') AND ACTIVE_FLAG='Y')";
     * none with showAll give " WHERE ((ACTIVE_FLAG='Y')"; none without it give " WHERE ((1=2)".
     * The Inbox filter is then added with AND, and every result keeps one parenthesis open.
     */
    private static String makeAlertStatisticsWhereClause(YFSContext oEnv,
                 YFCElement inDocElement,List colQueue,boolean showAll) {
    	StringBuffer sbQueueKeyString = makeQueueKeyString(colQueue);
		if (sbQueueKeyString.length()> 0) {
			sbQueueKeyString.append(") AND ACTIVE_FLAG='Y')");
		} else if(showAll){
			sbQueueKeyString.append(" WHERE ((ACTIVE_FLAG='Y')");	
		} else {
		    //no subscribed queues, so nothing matches
			sbQueueKeyString.append(" WHERE ((1=2)");	
		}
		String sQueueKeyString = sbQueueKeyString.toString();
		String swhere = appendInboxQuery(inDocElement);
		if (!YFCCommon.isVoid(swhere)) {
			if(sQueueKeyString.length() > 0) {
			  sQueueKeyString = sQueueKeyString+ " AND " + swhere;
			} else {
			  sQueueKeyString = sQueueKeyString + " WHERE " + swhere; 
			}
		}
		return sQueueKeyString;
    }

	/**
	 * Where-clause fragment from the Inbox child's attributes; callers treat a void result as no
	 * extra filter.
	 */
	private static String appendInboxQuery(YFCElement inDocElement) {
		YFCElement inElem = inDocElement.getChildElement("Inbox",true);
		return YFS_InboxDBHome.getInstance().getWhereClause(inElem);
	}
	/**
	 * Runs two grouped count queries over the clause, one for all matching records and one for
	 * those also assigned to the user. insertAlertAttributes parks the counts on the subscription
	 * objects, and they are copied to one Queue element per subscription, in subscription order.
	 * With a QueueList child in the template, the Queue elements go under a new QueueList;
	 * otherwise they go directly under the root.
	 */
	private static void appendQueueNodes(YFSContext oEnv,
			                              YFCDocument outDoc,
			                              YFCElement inDocElement,
			                              YFCElement template,
			                              List colQueue,
			                              String sWhereClause,
			                              String sUserKey) {
        boolean useQueueList = template != null && template.getChildElement("QueueList") != null;
		YFCNodeList oNd =template==null? null : template.getElementsByTagName("Queue");
		template = oNd ==null ? null: (YFCElement)oNd.item(0);
		YFS_Queue_Subscription oQueueSub = null;
		Statement stmtForExType1 = null;
		Statement stmtForExType2 = null;
		ResultSet rsForAlerts = null;
		ResultSet rsForAssignedAlerts = null;
		
		try{
			Connection conn = oEnv.getConnectionForTable("YFS_INBOX");
			stmtForExType1 = conn.createStatement();
			stmtForExType2 = conn.createStatement();
			rsForAlerts= getResultSetForAlerts(stmtForExType1,oEnv,inDocElement,"QUEUE_KEY",false, sWhereClause,sUserKey);
			rsForAssignedAlerts = getResultSetForAlerts(stmtForExType2,oEnv,inDocElement,"QUEUE_KEY",true,sWhereClause,sUserKey);
			
			// A count is fetched and written only when the template's Queue element has that
			// attribute; with no template, both counts are included.
			if (template==null || template.hasAttribute("NumberOfAlerts"))
			    insertAlertAttributes(oEnv, rsForAlerts,colQueue,"NumberOfAlerts");
			if (template==null || template.hasAttribute("NumberOfAlertsAssigned"))
				insertAlertAttributes(oEnv, rsForAssignedAlerts,colQueue,"NumberOfAlertsAssigned");
			
			YFCElement outElem = outDoc.getDocumentElement();
			if (useQueueList) outElem = outElem.createChild("QueueList"); 
			
			 for(int i =0; i < colQueue.size(); i++) {
				oQueueSub = (YFS_Queue_Subscription) colQueue.get(i);
				String sQueueKey = oQueueSub.getQueue_Key();
				YFS_Queue oQueue = YFS_QueueDBHome.getInstance().selectWithPK(oEnv,sQueueKey);
				YFCElement queueElement = oQueue.getXML(outDoc, template);
				if (template==null || template.hasAttribute("NumberOfAlerts"))
					if(YFCCommon.isVoid(oQueueSub.getAttribute("NumberOfAlerts"))) {
					   queueElement.setAttribute("NumberOfAlerts","0");
					} else {
					   queueElement.setAttribute("NumberOfAlerts",(String)oQueueSub.getAttribute("NumberOfAlerts"));
					}
				if (template==null || template.hasAttribute("NumberOfAlertsAssigned"))
					if(YFCCommon.isVoid(oQueueSub.getAttribute("NumberOfAlertsAssigned"))) {
					    queueElement.setAttribute("NumberOfAlertsAssigned","0");
				    } else {
				        queueElement.setAttribute("NumberOfAlertsAssigned",(String)oQueueSub.getAttribute("NumberOfAlertsAssigned"));
				    }
		        outElem.appendChild(queueElement);
			}	
		} catch(SQLException sqlEx) {
			YFCDBException dbex = YFCEntityDBHome.getYFCException(sqlEx,oEnv.getDBType("YFS_INBOX"));
			throw dbex;
		}finally{
			try{
				if(rsForAlerts != null)
					rsForAlerts.close();
				if(rsForAssignedAlerts != null)
				    rsForAssignedAlerts.close();
				if( stmtForExType1 != null )
					stmtForExType1.close();
				if(stmtForExType2 != null)
					stmtForExType2.close();
			} catch( SQLException sqlEx ) {
						//ignore error on close
			}
		}
	}
	/**
	 * Works in two phases, in this order. First it creates an AlertInfo for each distinct
	 * exception type under the clause, with zero counts and a high-priority count. Then it fills
	 * in counts from two grouped queries. setExceptionTypeAttributes needs the UserAlertInfoList
	 * created in the first phase.
	 */
	private static void appendExceptionTypeNodes(YFSContext oEnv,
			                 YFCElement outElem,
			                 YFCElement inDocElement,
			                 YFCElement template,
			                 String sWhereClause, String sUserKey) {
//	1) select distinct exception_type from yfs_inbox (where ....)
		String selectExType = null;
		Statement stmtForExType = null;
		cat.beginTimer("YFS_INBOX: SELECT EXCEPTION_TYPE: ");
		try {
		    // The appended ")" closes the clause's open parenthesis; the result set is consumed
		    // and closed by appendExceptionType.
		    selectExType = "SELECT DISTINCT"+YFSEntityDBHome.YANTRA_IDENTIFIER+"EXCEPTION_TYPE FROM YFS_INBOX " + 
		                                                   sWhereClause + ")" ;
		    cat.sqldebug(selectExType);
			stmtForExType = oEnv.getConnectionForTable("YFS_INBOX").createStatement();
			ResultSet rsForExType = stmtForExType.executeQuery(selectExType);
			appendExceptionType(oEnv,rsForExType,outElem,sWhereClause);
		} catch (SQLException ex) {
			YFCDBException dbex = YFCEntityDBHome.getYFCException(ex,oEnv.getDBType("YFS_INBOX"));
			dbex.setSqlStatement(selectExType);
			throw dbex;
		} finally {
			try {
				if( stmtForExType != null )
					stmtForExType.close();
			} catch( SQLException sqlEx ) {
				//ignore error on close
			}
			cat.endTimer("YFS_INBOX: SELECT EXCEPTION_TYPE");
		}
		
		
//		2) for each exception type insert its alert attributes if exists
		Statement stmtForExType1 = null;
		Statement stmtForExType2 = null;
		ResultSet rsForAlertsForExType = null;
		ResultSet rsForAlertsAssignedForExType = null;
		try{
			Connection conn = oEnv.getConnectionForTable("YFS_INBOX");
			stmtForExType1 = conn.createStatement();
            stmtForExType2 = conn.createStatement();
			rsForAlertsForExType= getResultSetForAlerts(stmtForExType1,oEnv,inDocElement, 
					                                    "EXCEPTION_TYPE", 
					                                    false, sWhereClause, sUserKey);
			if (template!=null)
			    setExceptionTypeAttributes(oEnv,rsForAlertsForExType,outElem,"NumberOfAlerts");
			
			rsForAlertsAssignedForExType = getResultSetForAlerts(stmtForExType2,oEnv,inDocElement, 
					"EXCEPTION_TYPE", 
					true, sWhereClause, sUserKey);
			if (template!=null)
			   setExceptionTypeAttributes(oEnv,rsForAlertsAssignedForExType,outElem,"NumberOfAlertsAssigned");
		} catch(SQLException sqlEx) {
			YFCDBException dbex =YFCEntityDBHome.getYFCException(sqlEx,oEnv.getDBType("YFS_INBOX"));
			throw dbex;
		}finally{
			try{
				if( rsForAlertsForExType != null )
					rsForAlertsForExType.close();
				if( rsForAlertsAssignedForExType != null )
					rsForAlertsAssignedForExType.close();
				if( stmtForExType1 != null )
					stmtForExType1.close();
				if(stmtForExType2 != null)
					stmtForExType2.close();
			} catch( SQLException sqlEx ) {
						//ignore error on close
			}
		}
		
	}
	
	/**
	 * Builds "SELECT COUNT(*), <group> FROM YFS_INBOX <where>) GROUP BY <group>". When counting
	 * assigned alerts, the closing parenthesis is followed by AND ASSIGNED_TO_USER_KEY='<key>', so
	 * only the user's records count. Consumers read column 1 as the count and column 2 as the
	 * group value. The caller owns and closes both the statement and the returned result set.
	 */
	private static ResultSet  getResultSetForAlerts(Statement stmtForExType, 
			                                YFSContext oEnv, 
							                YFCElement inDocElement,
							                String groupbyAttrib,
							                boolean isAlertAssigned,
							                String sWhereClause, String sUserKey) {
		ResultSet rs = null;
		String sSelect = null;
		String assignedToUserClause = null;
		if(isAlertAssigned) {
			assignedToUserClause = " )AND ASSIGNED_TO_USER_KEY='"+ YFCEntityDBHome.fixDBString(sUserKey)+"'";
		} else {
		    assignedToUserClause = ")";
		}
		cat.beginTimer("YFS_INBOX: SELECT: ");
		try {
		    sSelect = "SELECT"+YFSEntityDBHome.YANTRA_IDENTIFIER+" COUNT(*), " + groupbyAttrib + " FROM YFS_INBOX "+
                                                    sWhereClause +assignedToUserClause+ 
		                                            "GROUP BY "+groupbyAttrib;
		    cat.sqldebug(sSelect);
		    rs = stmtForExType.executeQuery(sSelect);
	
		} catch (SQLException ex) {
			YFCDBException dbex = YFCEntityDBHome.getYFCException(ex,oEnv.getDBType("YFS_INBOX"));
			dbex.setSqlStatement(sSelect);
			throw dbex;
		} finally {
			cat.endTimer("YFS_INBOX: SELECT");
		}
		return rs;
	}
	

	
	/**
	 * Writes each grouped count onto the AlertInfo whose ExceptionType equals the trimmed group
	 * value; rows for types without an AlertInfo are ignored. Closes the result set when done.
	 */
	private static void setExceptionTypeAttributes(YFSContext oEnv, ResultSet rsForAlertsForExType,YFCElement outElem,String attribName) throws SQLException {
		YFCElement alertInfoList = outElem.getChildElement("UserAlertInfoList");
		YFCElement alertInfoElem = null;
		try {
			while(rsForAlertsForExType.next()) {
				for(Iterator i = alertInfoList.getChildren(); i.hasNext();) {
					alertInfoElem = (YFCElement)i.next();
					String sExceptionTypeForAlerts = alertInfoElem.getAttribute("ExceptionType");
					if(YFCUtils.equals(sExceptionTypeForAlerts ,rsForAlertsForExType.getString(2).trim())) {
						alertInfoElem.setAttribute(attribName,rsForAlertsForExType.getString(1));
						break;
					}
				}
			}
		} finally {
			try{
				if( rsForAlertsForExType != null )
					rsForAlertsForExType.close();
			} catch( SQLException sqlEx ) {
				//ignore error on close
			}
		}
	}
	
	/**
	 * Writes each grouped count onto the first subscription with that queue key; a second
	 * subscription to the same queue gets no count and later shows "0".
	 */
	private static void insertAlertAttributes(YFSContext oEnv, ResultSet rsForAlerts,List colQueue,String sAlertString) throws SQLException {
		YFS_Queue_Subscription oQueueSub = null;
		try {
			while(rsForAlerts.next()) {
				for(Iterator i = colQueue.iterator();i.hasNext();) {
					oQueueSub = (YFS_Queue_Subscription)i.next();
					if (YFCUtils.equals(oQueueSub.getQueue_Key(),rsForAlerts.getString(2).trim())) {
						oQueueSub.setAttribute(sAlertString,rsForAlerts.getString(1));
						break;
					}
				}
			}
		} finally {
			try{
				if(rsForAlerts != null)
					rsForAlerts.close();
			} catch( SQLException sqlEx ) {
									//ignore error on close
			}
		}
	}
    
    
	
	//for creating all the exception type elements
	private static void appendExceptionType(YFSContext oEnv, ResultSet rsForExType,YFCElement outElem,String sWhereClause) throws SQLException {
		YFCElement alertInfoElem = null;
		YFCElement exceptionTypeList = outElem.getChildElement("UserAlertInfoList",true);
		try {
			while( rsForExType.next() ) {
				String exceptionType = rsForExType.getString(1);
				alertInfoElem = exceptionTypeList.createChild("AlertInfo");
				alertInfoElem.setAttribute("ExceptionType",exceptionType);
				alertInfoElem.setAttribute("NumberOfAlerts","0");
				alertInfoElem.setAttribute("NumberOfAlertsAssigned","0");
				String count = getCountForHighAlerts(oEnv,exceptionType,sWhereClause);
				alertInfoElem.setAttribute("NumberOfHighAlerts",count);
			}
		} finally {
			try{
				if(rsForExType != null)
					rsForExType.close();
			} catch( SQLException sqlEx ) {
				//ignore error on close
			}
		}
	}
	
	/**
	 * Counts records of this type under the clause that are not CLOSED and whose PRIORITY is below
	 * the type's high-priority threshold. For a threshold of 3, priorities 1 and 2 are counted;
	 * lower values also come first in getNextException's ordering. An unknown type leaves the
	 * threshold at 0. Returns the last row's value, or "0" when there are no rows.
	 */
	private static String getCountForHighAlerts(YFSContext oEnv, String exceptionType, String sWhereClause) {
		Statement stmtForExType = null;
		ResultSet rs = null;
		String retVal = "0";
		double highPriority = 0;
		PLTQueryBuilder qryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		qryBuilder.appendString("EXCEPTION_TYPE","=",exceptionType);
		YFS_Exception_Type exType = YFS_Exception_TypeDBHome.getInstance().selectWithWhere(oEnv,qryBuilder);
		if (exType!=null) 
			highPriority = exType.getHigh_Priority_Threshold();
		StringBuffer inboxWhereClause = new StringBuffer("SELECT"+YFSEntityDBHome.YANTRA_IDENTIFIER+" COUNT(*)  FROM YFS_INBOX " + sWhereClause + ")")
												.append	(" AND EXCEPTION_TYPE = '")
												.append	(YFCEntityDBHome.fixDBString(exceptionType))
												.append	("'")
											    .append	(" AND  PRIORITY < ")
											    .append(highPriority)
											    .append(" AND STATUS !='CLOSED' ");
		try {
			stmtForExType = oEnv.getConnectionForTable("YFS_INBOX").createStatement();
			rs = stmtForExType.executeQuery(""+inboxWhereClause);
			while (rs.next()) {
				retVal = rs.getString(1);
			}
		} catch (SQLException ex) {
			YFCDBException dbex = YFCEntityDBHome.getYFCException(ex,oEnv.getDBType("YFS_INBOX"));
			throw dbex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if( stmtForExType != null )
					stmtForExType.close();
			} catch( SQLException sqlEx ) {
				//ignore error on close
			}
		}
		
		return retVal;
	}
	
	/**
	 * Example: subscriptions Q1 and Q2 give " WHERE ((( QUEUE_KEY = 'Q1' OR QUEUE_KEY = 'Q2'",
	 * with three parentheses open. An empty list gives an empty buffer, which callers test by
	 * length before adding their own tail.
	 */
	private static StringBuffer makeQueueKeyString(List colQueue) {
		StringBuffer sbQueueKeyString = new StringBuffer();
		for(Iterator i = colQueue.iterator(); i.hasNext();) {
			if (sbQueueKeyString.length()> 0) {
				sbQueueKeyString.append(" OR");
			} else {
				sbQueueKeyString.append(" WHERE (((");
			}
			sbQueueKeyString.append(" QUEUE_KEY = '" + 
					YFCEntityDBHome.fixDBString(((YFS_Queue_Subscription)i.next()).getQueue_Key()) + "'");
		    
		}
		return sbQueueKeyString;
	}

	/**
	 * This method is used to change exceptions sent from the Exception tracking screen.
	 * This is not supposed to be called from any integration code.
	 * 
	 */
	public static YFCDocument changeException(YFSContext oEnv, YFCDocument InXMLDoc) {
		// Changes one record, addressed by InboxKey, after checking in turn that it exists, that
		// any Lockid matches, that it is not CLOSED and that any new status is allowed. The save
		// happens only after the changed-attribute check passes.
		cat.beginTimer("changeException");
		if (YFCLogManager.verboseEnabled)
			cat.verbose("Parameters:" + YFCLogUtil.toString(oEnv) + ":" + YFCLogUtil.toString(InXMLDoc));
			
		try {
			YFCElement inboxElem = InXMLDoc.getDocumentElement();

			if (!inboxElem.getTagName().equals("Inbox"))
				throw new YFCException("YFS10364", "Inbox Element");

			String inboxKey = inboxElem.getAttribute("InboxKey");
			if (YFCCommon.isVoid(inboxKey))
				throw new YFCException("YFS10364", "Inbox Key Attribute");
			
			YFS_Inbox oInbox = YFS_InboxDBHome.getInstance().selectWithPK(oEnv, inboxKey);
			if (oInbox == null)
				throw new YFCException("YCP0207", inboxKey);

			//concurrency check
			String lockid = inboxElem.getAttribute("Lockid");
			// A supplied Lockid must parse as a number (YCP0268 otherwise) and equal the stored
			// lockid (YCP79_00003 otherwise).
			if (!YFCCommon.isVoid(lockid)) {
				long lockId = 0;
				try {
					lockId = Long.parseLong(lockid);
				} catch (Exception e) {
					throw new YFCException("YCP0268", "lockid: " + lockid);
				}
				if (lockId != oInbox.getLockid()) 
					throw new YFCException("YCP79_00003");
			}
				
			// Closed records cannot be changed at all.
			if(YFCCommon.equals("CLOSED",oInbox.getStatus())) {
				YFCException ex = new YFCException("YCP0190_55SP2");
				ex.setAttribute("Status",oInbox.getStatus());
				throw ex;
			}
			// Status
			String sInboxStatus = inboxElem.getAttribute("Status");
			// Only OPEN or WIP may be set; a void Status leaves the current status as it is.
			if (!YFCCommon.isVoid(sInboxStatus))
				if((!"OPEN".equals(sInboxStatus)) && (!"WIP".equals(sInboxStatus))) {
			    	YFCException ex = new YFCException("YCP0044");
					ex.setAttribute("Status",sInboxStatus);
					throw ex;
				}

			// Save the Old Inbox Status
			String sOldInboxStatus = oInbox.getStatus();

			// A checkpoint named by the current milliseconds marks the record's state before
			// readXML; getChangedAttributes then lists what the input altered. Any attribute in
			// oPreventedFieldsMap aborts with YFS10415 naming it, before anything is saved.
			String checkPoint = "" + System.currentTimeMillis();
			oInbox.createCheckPoint(checkPoint);

			oInbox.readXML(inboxElem);

			Set changedAttrs = oInbox.getChangedAttributes(checkPoint);
			oInbox.removeCheckPoint(checkPoint);

			Iterator i = changedAttrs.iterator();
			while (i.hasNext()) {
				String attr = (String)i.next();
				if (oPreventedFieldsMap.containsKey(attr)) {
					YFCException ex = new YFCException("YFS10415");
					ex.setAttribute("Name", attr);
					throw ex;
				}
			}
			
			// The record is saved first. When the status changed, a before copy with the old
			// status is built for the CHANGED_STATUS audit and the record is updated again.
			oInbox.updateRecursive();

			// if status changed then insert audit record
			if (!(YFCCommon.isVoid(sInboxStatus))) {
				if (!(YFCCommon.equals(sOldInboxStatus, sInboxStatus))) {
					YFS_Inbox oPrevInbox = YFS_Inbox.newInstance(oEnv);
					oPrevInbox.copyFrom(oInbox);
					oPrevInbox.setStatus(sOldInboxStatus);
					YFS_InboxDBHome.getInstance().update(oEnv,oInbox);
					insertInboxAudit(oEnv,"CHANGED_STATUS",null,oPrevInbox,oInbox);
				}
			}

			YFCDocument templateXML = YCPTemplateManager.getInstance().
						      getAPITemplate(oEnv,"changeException",InXMLDoc,null);
			YFCDocument outXMLDoc = YFCDocument.createDocument();
			outXMLDoc.setLocale( oEnv.getYFCLocale() );
			YFCElement exceptionNode = null;
			YFCElement templateElement=null;
			if (templateXML!=null)
				templateElement = templateXML.getDocumentElement();
			exceptionNode = oInbox.getXML(outXMLDoc, templateElement);
			outXMLDoc.appendChild(exceptionNode);
			return outXMLDoc; 
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}
	/**
	 * If a Lockid is given in the input xml, verifies that it matches the lockid of the stored inbox record.
	 * @param oEnv
	 * @param inboxElem The inbox that has to be validated.
	 */
	private static void validateConcurrency(YFSContext oEnv,YFCElement inboxElem) {
		// The check applies only when a Lockid is present, and it then requires InboxKey (YFS10364
		// otherwise). If no stored record exists, the check passes and the caller's own query
		// decides what is processed.
		String lockid = inboxElem.getAttribute("Lockid");
		if (!YFCCommon.isVoid(lockid)) {
			String inboxKey = inboxElem.getAttribute("InboxKey");
			if (YFCCommon.isVoid(inboxKey)) {
				throw new YFCException("YFS10364","Attribute: InboxKey");
			}
			YFS_Inbox otemp= YFS_InboxDBHome.getInstance().selectWithPK(oEnv, inboxKey);
			if (!YFCCommon.isVoid(otemp)) {
				long lockId = 0;
				try {
					lockId = Long.parseLong(lockid);
				} catch (Exception e) {
					throw new YFCException("YCP0268", "lockid: " + lockid);
				}
				if (lockId != otemp.getLockid())
					throw new YFCException("YCP79_00003");
			}
		}
    }
	/**
	 * Attribute names changeException refuses to change, filled once by the static block below;
	 * the values repeat the keys, and only key membership is used.
	 */
	private static Map oPreventedFieldsMap = new HashMap();
	static {
		oPreventedFieldsMap.put("GeneratedOn", "GeneratedOn");
	    oPreventedFieldsMap.put("QueueKey", "QueueKey");
	    oPreventedFieldsMap.put("AutoResolvedFlag", "AutoResolvedFlag");
	    oPreventedFieldsMap.put("ResolutionDate", "ResolutionDate");
	    oPreventedFieldsMap.put("ResolveBy", "ResolveBy");
	    oPreventedFieldsMap.put("LastUnassignAlert", "LastUnassignAlert");
	    oPreventedFieldsMap.put("LastUnresolveAlert", "LastUnresolveAlert");
	    oPreventedFieldsMap.put("LockedFlag", "LockedFlag");
	    oPreventedFieldsMap.put("LockedByUserKey", "LockedByUserKey");
	    oPreventedFieldsMap.put("LockedOn", "LockedOn");
	    oPreventedFieldsMap.put("ActiveFlag", "ActiveFlag");
	    oPreventedFieldsMap.put("ClosedOn", "ClosedOn");
	    oPreventedFieldsMap.put("LastExceedAlert", "LastExceedAlert");
	    oPreventedFieldsMap.put("ExceptionEscalatedFlag", "ExceptionEscalatedFlag");
	    oPreventedFieldsMap.put("OwnerType", "OwnerType");
	    oPreventedFieldsMap.put("OwnerKey", "OwnerKey");
	    oPreventedFieldsMap.put("AssignedToUserKey", "AssignedToUserKey");
	}    
}
