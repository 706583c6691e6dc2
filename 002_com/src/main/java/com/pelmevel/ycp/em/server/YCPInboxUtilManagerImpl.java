/*
 * Builds query conditions for inbox and exception-type records from an input element, and turns
 * query results into output XML documents for the exception list APIs. The where-clause methods
 * start from the DB home's node for the input, then append optional filters for the caller's
 * subscribed queues and for unassigned records; one variant produces a raw SQL string, the PS
 * variants a PLTQueryBuilder. The output-doc methods take such a condition, resolve a template
 * through YCPTemplateManager, list or page the matching records, and render each record through
 * the template. On request they also add LastInboxKey, TotalNumberOfRecords and page data.
 * getNextExceptionOutputDoc picks one matching inbox record, assigns it to a named user through
 * YCPInboxManager and returns it re-read; the class keeps no instance fields.
 */
package com.pelmevel.ycp.em.server;

import com.pelmevel.shared.dbclasses.YFS_Exception_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_InboxDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.YFS_Exception_Type;
import com.pelmevel.shared.dbi.YFS_Inbox;
import com.pelmevel.shared.dbi.YFS_Queue_Subscription;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.shared.ycp.em.YCPInboxUtilManager;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.YFCQueryBuilder;
import com.pelmevel.yfc.dblayer.page.YFCDBPageManager;
import com.pelmevel.yfc.dblayer.page.YFCPageData;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance fields; each method works only from its arguments and the singleton DB homes
 * and managers it calls.
 */
public class YCPInboxUtilManagerImpl extends YFCObject implements YCPInboxUtilManager {

    /**
     * @param ctx
     * @param input
     * @return an SQL condition.
     */
    @Override
	public String getExceptionWhereClause(YFSContext ctx, YFCElement input) {

        // The base condition is the inbox DB home's translation of the input attributes; when it
        // renders empty, later filters are appended without a leading AND.
        YFCQueryBuilder.EntityNode node = YFS_InboxDBHome.getInstance().getWhereClauseNode( ctx, input );
        YFCQueryBuilder qb = new YFCQueryBuilder();

        StringBuilder buff = new StringBuilder ( qb.getWhereClause( node ) );

        // Worked example: base clause X, SubscribedQueues=Y with queue keys Q1 and Q2, and
        // UnAssigned=Y together give X AND YFS_INBOX.QUEUE_KEY IN ('Q1', 'Q2') AND
        // ASSIGNED_TO_USER_KEY = ' ' .
        String subscribedQueues = input.getAttribute("SubscribedQueues");
        if ( "Y".equals( subscribedQueues ) ) {

            if ( ! YFCCommon.isVoid( buff.toString() ) ) {
                buff.append(  " AND " );
            }

            String[] queueKeys = null;
            // The current user is looked up by the context's login id; if no user row is found,
            // queueKeys stays null and the always-false ( 1 = 2 ) branch below is taken, so no
            // rows match instead of all rows.
            YFS_User user = YFS_UserDBHome.getInstance().selectWithLoginID( ctx, ctx.getUserId() );
            if (user != null) {
              queueKeys = YCPInboxManager.getQueueKeysForUser(ctx, user);
            }

            if (queueKeys != null && queueKeys.length > 0 ) {
              buff.append( "YFS_INBOX.QUEUE_KEY IN (");
              // Keys are joined with comma separators, each passed through fixDBString and wrapped
              // in single quotes so it is written as a string literal inside the IN list.
              for (int i = 0; i < queueKeys.length; i++) {
            	if (i > 0) {
            	  buff.append( ", " );
            	}
                buff.append( '\'' ).append( YFCEntityDBHome.fixDBString( queueKeys[i] ) ).append( '\'' );
              }
              buff.append( ")" );
            } else {
              // The user has no subscriptions.
              buff.append( "( 1 = 2 )" );
            }
        }

        String unassigned = input.getAttribute("UnAssigned");
        if ( "Y".equals( unassigned ) ) {

            if ( ! YFCCommon.isVoid( buff.toString() ) ) {
                buff.append(  " AND " );
            }
            // Matches records whose ASSIGNED_TO_USER_KEY holds a single blank; the surrounding
            // spaces keep the fragment apart from the AND before it.
            buff.append( " ASSIGNED_TO_USER_KEY = ' ' " );
        }

        return buff.toString();
    }

	/**
     * @param ctx
     * @param qb
     * @param loginId
     */
    private void addSubscribedQueues(YFSContext ctx,
            PLTQueryBuilder qb, String loginId) {
          // Reads the user's queue subscriptions directly from the user entity rather than through
          // YCPInboxManager.getQueueKeysForUser. With no user row or an empty subscription list,
          // the builder gets the always-false ( 1 = 2 ), so the query returns nothing rather than
          // every queue's records.
          YFS_User user = YFS_UserDBHome.getInstance().selectWithLoginID( ctx, loginId );

          String[] queueKey = null;
          if (user != null) {
            List qsublist = user.getQueue_SubscriptionList();
            queueKey = new String[qsublist.size()];
            for ( int i = 0 ; i < queueKey.length; i++ ) {
              YFS_Queue_Subscription yqs = (YFS_Queue_Subscription) qsublist.get(i);
              queueKey[i] = yqs.getQueue_Key();
            }
          }
          if ( queueKey == null || queueKey.length == 0 ) {
            qb.append( "( 1 = 2 )" );
          } else {
            // Keys are passed in subscription-list order.
            qb.appendStringForIN( "QUEUE_KEY", queueKey);
          }

    }

    /**
     * @param ctx
     * @param input
     * @return a PLTQueryBuilder object
     */
    @Override
	public PLTQueryBuilder getExceptionWhereClausePS( YFSContext ctx, YFCElement input) {
    	
        // Prepared-statement counterpart of getExceptionWhereClause, with the same base node and
        // the same two optional filters. Here values go through the PLTQueryBuilder instead of
        // being concatenated into a string, and the queue filter is built by addSubscribedQueues.
        YFCQueryBuilder.EntityNode node = YFS_InboxDBHome.getInstance().getWhereClauseNodePS( ctx, input );
        YFCQueryBuilder qb = new YFCQueryBuilder();
        PLTQueryBuilder pltQryBuilder = qb.getWhereClausePS( node );

        String subscribedQueues = input.getAttribute("SubscribedQueues");
        if ( "Y".equals( subscribedQueues ) ) {

            // AND is added only when the builder is not void, so a filter that stands alone gets
            // no leading conjunction.
            if ( ! YFCCommon.isVoid( pltQryBuilder ) ) {
                pltQryBuilder.appendAND() ;
            }
            addSubscribedQueues( ctx, pltQryBuilder, ctx.getUserID() );
        }

        String unassigned = input.getAttribute("UnAssigned");
        if ( "Y".equals( unassigned ) ) {

            if ( ! YFCCommon.isVoid( pltQryBuilder ) ) {
                pltQryBuilder.appendAND() ;
            }
            // Same single-blank test as the string version, added through appendString instead of
            // as a literal.
            pltQryBuilder.appendString( "ASSIGNED_TO_USER_KEY", "=", " " );
        }

        return pltQryBuilder;
    }
    
    
    
  /**
   * Builds the exception-type condition from the DB home's node. When the input has a Queue child
   * with a non-null QueueGroup, it restricts the types to those whose QUEUE_ID belongs to a queue
   * in that group; a blank QueueGroup is still non-null, so it adds the subquery too.
   */
  public PLTQueryBuilder getExceptionTypeWhereClausePS( YFSContext ctx, YFCElement input ) {
	String queueGroup = null;
	YFCQueryBuilder.EntityNode node = YFS_Exception_TypeDBHome.getInstance().getWhereClauseNodePS( ctx, input );
	YFCQueryBuilder qb = new YFCQueryBuilder();
	PLTQueryBuilder pltQryBuilder = qb.getWhereClausePS( node );
	
	if (input.hasChildNodes()){
		YFCElement queue = input.getChildElement("Queue");
		if(queue != null){
			queueGroup = queue.getAttribute("QueueGroup");
		}
		if(queueGroup != null){
			if ( ! YFCCommon.isVoid( pltQryBuilder ) ) {
				pltQryBuilder.appendAND() ;
		    }
			// The outer parenthesis and the IN ( opened here are both closed by the ' )) '
			// appended after the QUEUE_GROUP comparison, so these two appends must stay together.
			pltQryBuilder.append( "( YFS_EXCEPTION_TYPE.QUEUE_ID IN (SELECT QUEUE_ID FROM YFS_QUEUE WHERE " );
			pltQryBuilder.appendString( "YFS_QUEUE.QUEUE_GROUP", "=", queueGroup ).append( " )) " );
		}
	}

	return pltQryBuilder;
 }
    
	/**
	 * This method will be stateless. We should not have any instance variables for this method. 
	*/
	@Override
	public YFCDocument getExceptionOutputDoc( YFSContext ctx, String sApiName, YFCDocument inpDoc, String whereClause) {
		// Delegates with a null order-by; the builder-based overload below does the same.
		return getExceptionOutputDoc( ctx, sApiName, inpDoc, whereClause, null );
	}
	public YFCDocument getExceptionOutputDoc( YFSContext ctx, String sApiName, YFCDocument inpDoc, PLTQueryBuilder pltQryBuilder ) {
		return getExceptionOutputDoc( ctx, sApiName, inpDoc, pltQryBuilder, null );
	}
	/**
	 * Any API name other than getExceptionListForOrder is replaced by getExceptionList, so only
	 * those two names reach the template lookup.
	 */
	public YFCDocument getExceptionOutputDoc( YFSContext ctx, String sApiName, YFCDocument inpDoc, String whereClause, String orderBy ) {
		
		if ( ! YFCCommon.equals( sApiName, "getExceptionListForOrder") ) {
			sApiName = "getExceptionList";
		}
		YFCElement input = inpDoc.getDocumentElement();
		// Without MaximumRecords the list is unbounded; the limit applies only on the
		// non-paginated path, since getPage is not given it.
		int maxRecords = Integer.MAX_VALUE; 
		if ( input.hasAttribute("MaximumRecords") ) {
			maxRecords = input.getIntAttribute("MaximumRecords");
		}

		
		// The Template child is read only after appendTemplate has run on inpDoc, so it sees what
		// the template manager adds. Only the first child of Template is used as the template
		// root; its Inbox child is the per-record template, while attributes on the root decide
		// the optional LastInboxKey and TotalNumberOfRecords outputs.
		YCPTemplateManager.getInstance().appendTemplate(ctx, sApiName, inpDoc);
		YFCElement templateList = input.getChildElement("Template");
		YFCElement template = null;
		if (templateList != null) {
		    Iterator i = templateList.getChildren();
		    template = i == null ? null : (YFCElement)i.next();
		    if (template != null) {
			    templateList = template;
		        template = templateList.getChildElement("Inbox");
		    }
		}
		  
		String lastInboxKey = null;
		YFCDocument outDoc = YFCDocument.createDocument("InboxList");
		outDoc.setLocale(ctx.getYFCLocale());
		YFCElement retVal = outDoc.getDocumentElement();
		List l = new ArrayList();
		YFS_Inbox oInbox = null;
		YFCElement pageInfo = input.getChildElement("Paginate");
		YFCPageData page = null;
		// Records are fetched when an Inbox template was found or when there is no template at
		// all. A template root without an Inbox child skips the query, leaving an empty InboxList
		// that can still carry TotalNumberOfRecords.
		if ( (template != null) || ( (template == null) && (templateList == null) ) ) {
	    	if (pageInfo != null) {
	    		// With a Paginate child, the page manager fetches one page ordered by the input's
	    		// OrderBy child; the orderBy argument and maxRecords are not used on this path.
	    		page = YFCDBPageManager.getPage(ctx, YFS_InboxDBHome.getInstance(), l, whereClause, pageInfo, input.getChildElement("OrderBy"), null);
	    	} else {
	    		String sWhereClause = whereClause;
	    		YFS_InboxDBHome.getInstance().listWithWhere(ctx, sWhereClause, orderBy, l, maxRecords);
	    	}
	    	Iterator i = l.iterator();
	    	// Each entity is rendered through the Inbox template and appended in list order, so
	    	// lastInboxKey ends as the key of the last record appended.
	    	while (i.hasNext()) {
	    		YFCEntity entity = (YFCEntity)i.next();
	    		oInbox = (YFS_Inbox)entity;
	    		YFCElement el = entity.getXML(outDoc, template);
	    		retVal.appendChild(el);
	    		lastInboxKey = oInbox.getInbox_Key();
	    	}
	    }

		// LastInboxKey is written only if at least one record was listed and the caller asked for
		// it on the input or on the template root.
		if ( ( lastInboxKey != null ) && ( input.hasAttribute("LastInboxKey") || ((templateList != null) && templateList.hasAttribute("LastInboxKey")) ) ) {
		    retVal.setAttribute("LastInboxKey", lastInboxKey);
		}

		if ( input.hasAttribute("TotalNumberOfRecords") || ((templateList != null) && templateList.hasAttribute("TotalNumberOfRecords")) ) {
		    // The total is counted with the same condition but without the record limit or paging,
		    // so it can exceed the number of Inbox children: 250 matches with MaximumRecords=100
		    // give 100 children and TotalNumberOfRecords=250.
		    int totalCount = YFS_InboxDBHome.getInstance().countWithWhere(ctx, whereClause);
		    retVal.setAttribute("TotalNumberOfRecords", totalCount);
		}
		if (page != null) {
		    // Page metadata is added to the root only when the paginated path ran.
		    YFCDBPageManager.formPageOutput(ctx, page, outDoc, outDoc.getDocumentElement());
		}
	    
	    return outDoc;
	}

	/**
	 * Same flow as the string-condition version, with the PLTQueryBuilder passed to getPage,
	 * listWithWhere and countWithWhere in place of the SQL string.
	 */
	@Override
	public YFCDocument getExceptionOutputDoc( YFSContext ctx, String sApiName,
			YFCDocument inpDoc, PLTQueryBuilder pltQryBuilder, String orderBy ) {
        if ( !YFCCommon.equals( sApiName, "getExceptionListForOrder" ) ) {
            sApiName = "getExceptionList";
        }

        YFCElement input = inpDoc.getDocumentElement();
        int maxRecords = Integer.MAX_VALUE;
        if ( input.hasAttribute( "MaximumRecords" ) ) {
            maxRecords = input.getIntAttribute( "MaximumRecords" );
        }

        YCPTemplateManager.getInstance().appendTemplate( ctx, sApiName, inpDoc );
        YFCElement templateList = input.getChildElement( "Template" );
        YFCElement template = null;
        if ( templateList != null ) {
            Iterator i = templateList.getChildren();
            template = i == null ? null : ( YFCElement ) i.next();
            if ( template != null ) {
                templateList = template;
                template = templateList.getChildElement( "Inbox" );
            }
        }

        String lastInboxKey = null;
        YFCDocument outDoc = YFCDocument.createDocument( "InboxList" );
        outDoc.setLocale( ctx.getYFCLocale() );
        YFCElement retVal = outDoc.getDocumentElement();
        List l = new ArrayList();
        YFS_Inbox oInbox = null;
        YFCElement pageInfo = input.getChildElement( "Paginate" );
        YFCPageData page = null;
        if ( ( template != null ) || ( ( template == null ) && ( templateList == null ) ) ) {
            if ( pageInfo != null ) {
                page = YFCDBPageManager.getPage( ctx, YFS_InboxDBHome.getInstance(), l,
                        pltQryBuilder, pageInfo, input.getChildElement( "OrderBy" ), null );
            } else {
                YFS_InboxDBHome.getInstance().listWithWhere( ctx, pltQryBuilder, orderBy, l, maxRecords );
            }
            Iterator i = l.iterator();
            while ( i.hasNext() ) {
                YFCEntity entity = ( YFCEntity ) i.next();
                oInbox = ( YFS_Inbox ) entity;
                YFCElement el = entity.getXML( outDoc, template );
                retVal.appendChild( el );
                lastInboxKey = oInbox.getInbox_Key();
            }
        }

        if ( ( lastInboxKey != null )
                && ( input.hasAttribute( "LastInboxKey" ) || ( ( templateList != null ) && templateList
                        .hasAttribute( "LastInboxKey" ) ) ) ) {
            retVal.setAttribute( "LastInboxKey", lastInboxKey );
        }

        if ( input.hasAttribute( "TotalNumberOfRecords" )
                || ( ( templateList != null ) && templateList.hasAttribute( "TotalNumberOfRecords" ) ) ) {
            int totalCount = YFS_InboxDBHome.getInstance().countWithWhere( ctx, pltQryBuilder );
            retVal.setAttribute( "TotalNumberOfRecords", totalCount );
        }
        if ( page != null ) {
            YFCDBPageManager.formPageOutput( ctx, page, outDoc, outDoc.getDocumentElement() );
        }

        return outDoc;
	}
	
	/**
	 * Exception-type variant of the builder-based output method. The name defaults to
	 * getExceptionTypeList unless it is getExceptionTypeListForOrder, the root is
	 * ExceptionTypeList, and the per-record template is the ExceptionType child of the template
	 * root.
	 */
	public YFCDocument getExceptionTypeOutputDoc( YFSContext ctx, String sApiName,
			YFCDocument inpDoc, PLTQueryBuilder pltQryBuilder, String orderBy ) {
        if ( !YFCCommon.equals( sApiName, "getExceptionTypeListForOrder" ) ) {
            sApiName = "getExceptionTypeList";
        }

        YFCElement input = inpDoc.getDocumentElement();
        int maxRecords = Integer.MAX_VALUE;
        if ( input.hasAttribute( "MaximumRecords" ) ) {
            maxRecords = input.getIntAttribute( "MaximumRecords" );
        }

        YCPTemplateManager.getInstance().appendTemplate( ctx, sApiName, inpDoc );
        YFCElement templateList = input.getChildElement( "Template" );
        YFCElement template = null;
        if ( templateList != null ) {
            Iterator i = templateList.getChildren();
            template = i == null ? null : ( YFCElement ) i.next();
            if ( template != null ) {
                templateList = template;
                template = templateList.getChildElement( "ExceptionType" );
            }
        }

        String lastExceptionTypeKey = null;
        YFCDocument outDoc = YFCDocument.createDocument( "ExceptionTypeList" );
        outDoc.setLocale( ctx.getYFCLocale() );
        YFCElement retVal = outDoc.getDocumentElement();
        List l = new ArrayList();
        YFS_Exception_Type oExceptionType = null;
        YFCElement pageInfo = input.getChildElement( "Paginate" );
        YFCPageData page = null;
        if ( ( template != null ) || ( ( template == null ) && ( templateList == null ) ) ) {
            if ( pageInfo != null ) {
                page = YFCDBPageManager.getPage( ctx, YFS_Exception_TypeDBHome.getInstance(), l,
                        pltQryBuilder, pageInfo, input.getChildElement( "OrderBy" ), null );
            } else {
                YFS_Exception_TypeDBHome.getInstance().listWithWhere( ctx, pltQryBuilder, orderBy,
                        l, maxRecords );
            }
            Iterator i = l.iterator();
            while ( i.hasNext() ) {
                YFCEntity entity = ( YFCEntity ) i.next();
                oExceptionType = ( YFS_Exception_Type ) ( Object ) entity;
                YFCElement el = entity.getXML( outDoc, template );
                retVal.appendChild( el );
                lastExceptionTypeKey = oExceptionType.getException_Type_Key();
            }
        }

        // The attribute is spelled lastExceptionTypeKey, starting lower-case, both when read from
        // the input or template root and when written to the output.
        if ( ( lastExceptionTypeKey != null )
                && ( input.hasAttribute( "lastExceptionTypeKey" ) || ( ( templateList != null ) && templateList
                        .hasAttribute( "lastExceptionTypeKey" ) ) ) ) {
            retVal.setAttribute( "lastExceptionTypeKey", lastExceptionTypeKey );
        }

        if ( input.hasAttribute( "TotalNumberOfRecords" )
                || ( ( templateList != null ) && templateList.hasAttribute( "TotalNumberOfRecords" ) ) ) {
            int totalCount = YFS_Exception_TypeDBHome.getInstance().countWithWhere( ctx,
                    pltQryBuilder );
            retVal.setAttribute( "TotalNumberOfRecords", totalCount );
        }
        if ( page != null ) {
            YFCDBPageManager.formPageOutput( ctx, page, outDoc, outDoc.getDocumentElement() );
        }

        return outDoc;
	}

	/**
	 * Returns an empty document when no template is found for sApiName. The template is also what
	 * the picked record is rendered through, and an AlertFound attribute on it turns on the
	 * AlertFound flag in the output.
	 */
	public YFCDocument getNextExceptionOutputDoc( YFSContext ctx, String sApiName,
			YFCDocument inpDoc, String whereClause ) {
		YFCElement input = inpDoc.getDocumentElement();
		YFCDocument oTpl = YCPTemplateManager.getInstance().getTemplateDocument(ctx, sApiName, inpDoc);
		YFCElement template = (oTpl == null) ? null : oTpl.getDocumentElement();
		YFCDocument outDoc = YFCDocument.createDocument();
		List l = new ArrayList();
		if (template != null) {
	    	boolean alertFoundPassedInTmpl = template.hasAttribute("AlertFound");
	    	// Only one row is fetched and no order-by is passed, so any ordering that decides
	    	// which exception is picked must come from whereClause itself.
	    	YFS_InboxDBHome.getInstance().listWithWhere(ctx, whereClause, null, l, 1);
	    	if (l.size() == 0) {
	    		// With the property unset or N, an empty match yields an Inbox document that
	    		// carries AlertFound=N only if the template asks for it; any other value throws
	    		// YFS10001 naming the AssignToUserId.
	    		String throwError = YFCConfigurator.getInstance().getProperty("yfs.getNextException.bc.mode", "N");
	    		if ("N".equals(throwError)) {
	    			YFCDocument doc = YFCDocument.createDocument("Inbox");
	    			YFCElement elem = doc.getDocumentElement();
	    			if (alertFoundPassedInTmpl) elem.setAttribute("AlertFound", "N");
	    			return doc;
				}
				YFCException ex = new YFCException("YFS10001");
				ex.setAttribute("Additional Information", "No Exceptions to Assign to the User " + inpDoc.getDocumentElement().getAttribute("AssignToUserId"));
				throw ex;
			}
			YFS_Inbox nextException = (YFS_Inbox)l.get(0);



			if (nextException != null) {
		    	YFCDocument doc = YFCDocument.createDocument("AssignmentDetails");
		    	YFCElement root = doc.getDocumentElement();
			    // The target user is resolved from the input's AssignToUserId, and its key goes
			    // into an AssignmentDetails document listing the single picked inbox key.
			    YFS_User oUser = YFS_UserDBHome.getInstance().selectWithLoginID(ctx, input.getAttribute("AssignToUserId"));
			    root.setAttribute("AssignToUserKey", oUser.getUser_Key());
			    YFCElement child = root.createChild("Inbox");
			    child.setAttribute("InboxKey", nextException.getInbox_Key());
			    // if the exception is assigned to another user, then unassign it and then assign it.
			    if (!YFCCommon.isVoid(nextException.getUser())) {
			    	YFCDocument sdoc = YFCDocument.createDocument("Inbox");
			    	YFCElement sroot = sdoc.getDocumentElement();
			    	sroot.setAttribute("InboxKey", nextException.getInbox_Key());
			    	YCPInboxManager.unassignException(ctx, sdoc);
			    }
	    		// Assignment runs after any unassignment. The record is then selected again by
	    		// primary key, so the rendered output reflects the new assignment rather than the
	    		// copy fetched before it.
	    		YCPInboxManager.assignException(ctx, doc);
	    		YFS_Inbox oInbox = YFS_InboxDBHome.getInstance().selectWithPK(ctx, nextException.getInbox_Key());
	    		YFCElement retVal = oInbox.getXML(outDoc, template);
		    	if (alertFoundPassedInTmpl) retVal.setAttribute("AlertFound", "Y");
	    		// The output root is the rendered Inbox element, with AlertFound=Y when the
	    		// template carries that attribute.
	    		outDoc.appendChild(retVal);
	    	}
		}
		return outDoc;
	}
}
