/*
 * Decides whether an incoming error joins an existing exception group by looking up inbox entries
 * with the same message key, and writes the answer onto the input XML. findExistingError reads the
 * key from the root element, builds three queries and runs them on one statement in a fixed order:
 * an Initial first-in-group entry, then a Dispatch first-in-group entry, then, only if that
 * exists, an Initial next-in-group entry. The root gets ExceptionGroupReferenceExists set to Y or
 * N, and ExceptionGroupReference when a group head is found; the same document is returned.
 */
package com.pelmevel.integration.errmgmt;

import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.japi.YIFExceptionGroupFinder;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;

import java.sql.ResultSet;
import java.sql.Statement;

import org.w3c.dom.Document;

public class YIFExceptionGroupFinderImpl implements YIFExceptionGroupFinder, YIFJAPILiterals{
	

	/** Logger */
    private YFCLogCategory cat = YFCLogCategory.instance("integration.errmgmt.YIFExceptionGroupFinderImpl");
	
	/**
	 * @see com.pelmevel.interop.japi.YIFExceptionGroupFinder#findExistingError(org.w3c.dom.Document)
	 */
	public Document findExistingError(Document inDoc) throws Exception {
		if (YFCLogUtil.isVerboseEnabled()) {
			cat.verbose("Input XML is: " + YFCDocument.getDocumentFor(inDoc).getString());
		}	
		
		YFCDocument exceptionGrpReferenceDoc = YFCDocument
				.getDocumentFor(inDoc);
		
		YFCElement exceptionGrpRefElem = exceptionGrpReferenceDoc
				.getDocumentElement();
		
		// The capitalised attribute wins; the lower-camel spelling is read only when the first is
		// void.
		String messageKey=exceptionGrpRefElem.getAttribute("MessageKey");
		
		if(YFCCommon.isVoid(messageKey)) {
		    messageKey=exceptionGrpRefElem.getAttribute("messageKey");
		}
		
		
		// All three queries are built before any runs, although the second and third are used only
		// on some paths.
		String inboxQueryForExists = getInboxQueryForExists(messageKey);
		String inboxQueryForExcpGrp = getInboxQueryForExcpGrp(messageKey);
		String inboxQueryForChildErrors = getInboxQueryForChildErrors(messageKey);
		
				
		// DB CALL -----------------------------------------------------
		YFSContext ctx = null;
		// Each call opens its own context, which is committed after the lookups and closed in the
		// finally block.
		ctx = new YCPContext("YIFExceptionGroupFinder", "YIFExceptionGroupFinder");
		
		Statement stmt = null;
		try {
		stmt = ctx.getConnectionForTable("YFS_INBOX_REFERENCES").createStatement();
		// Only the first row is read, so if several entries match, whichever row the database
		// returns first supplies the key.
		ResultSet rsForExists = stmt.executeQuery(inboxQueryForExists);
					
		String inboxKey = null;
		if (rsForExists.next()) {
			inboxKey = rsForExists.getString(1);
		}
		if (inboxKey == null) {

			cat.debug("No prior FIRSTINGROUP errors of the Exception group exists in initial state");
			
			ResultSet rsForExcpGrp = stmt.executeQuery(inboxQueryForExcpGrp);
			if (rsForExcpGrp.next()) {
				inboxKey = rsForExcpGrp.getString(1);
			}
			
			if(inboxKey != null)
			{		
				cat.debug("Prior errors of the Exception group exists with FIRSTINGROUP error in dispatch state");
				
				// The dispatched head becomes the group reference, and inboxKey is cleared so that
				// only the child query decides the Y or N flag.
				exceptionGrpRefElem.setAttribute("ExceptionGroupReference", inboxKey);
			
				inboxKey = null;
				
				// Running a new query on the same statement closes the previous result set under
				// JDBC, which does no harm here because its value was already read.
				ResultSet rsForChildErrors = stmt.executeQuery(inboxQueryForChildErrors);
				if (rsForChildErrors.next()) {
					cat.debug("Inside if for child errors");
					inboxKey = rsForChildErrors.getString(1);
					cat.debug("Inbox key state initial, occ type NEXTINGROUP is : " + inboxKey);
				}
				
				if(inboxKey != null)
				{		
					cat.debug("Prior errors of the Exception group exists with NEXTTINGROUP error in initial state");
					// Here the reference points at the dispatched head, not at the child entry
					// that produced the Y.
					exceptionGrpRefElem.setAttribute("ExceptionGroupReferenceExists", "Y");
				}
				else
				{
					cat.debug("No Prior errors of the Exception group exists with NEXTTINGROUP error in initial state");
					exceptionGrpRefElem.setAttribute("ExceptionGroupReferenceExists", "N");
				}					
				
			}
			else
			{
				// No head in either state: only the flag is set and no reference attribute is
				// added.
				exceptionGrpRefElem.setAttribute("ExceptionGroupReferenceExists", "N");
			}
		}
		else {
			cat.debug("Prior errors of the Exception group exists");
			
			// An Initial head answers the lookup directly, so the child query is never run.
			exceptionGrpRefElem.setAttribute("ExceptionGroupReferenceExists", "Y");
			exceptionGrpRefElem.setAttribute("ExceptionGroupReference", inboxKey);
		}

		// The context is committed only when every query succeeds; the statement (with its result
		// sets) and the context are closed in every case.
		ctx.commit();
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} finally {
				ctx.close();
			}
		}
		// DB CALL -----------------------------------------------------		 
		
		return exceptionGrpReferenceDoc.getDocument();
	}	
	
	/**
	 * Self-joins the name/value table three times on INBOX_KEY, so a row comes back only for an
	 * entry holding all three pairs; for key K it needs MESSAGEKEY=K, STATE=Initial and
	 * OCCURENCETYPE=FIRSTINGROUP. The key passes through fixDBString before it is quoted.
	 */
	private String getInboxQueryForExists(String messageKey) {
		StringBuffer inboxQuery = new StringBuffer(" select a.INBOX_KEY from ");
		inboxQuery.append(" YFS_INBOX_REFERENCES a, YFS_INBOX_REFERENCES b, YFS_INBOX_REFERENCES c  where ");
		
		inboxQuery.append(" a.NAME='MESSAGEKEY' and a.VALUE='").append(
				YFCEntityDBHome.fixDBString(messageKey)).append("'");
		
		inboxQuery.append(" AND b.NAME='STATE' and b.VALUE='Initial' ");					
		
		inboxQuery.append(" AND c.NAME='OCCURENCETYPE' AND c.VALUE='FIRSTINGROUP' ");
			
		inboxQuery.append(" AND a.INBOX_KEY=b.INBOX_KEY AND b.INBOX_KEY=c.INBOX_KEY");
		
		return inboxQuery.toString();
	}
	
	/**
	 * Same join shape, matching a first-in-group entry whose STATE is Dispatch.
	 */
	private String getInboxQueryForExcpGrp(String messageKey) {
		StringBuffer inboxQuery = new StringBuffer(" select a.INBOX_KEY from ");
		inboxQuery.append(" YFS_INBOX_REFERENCES a, YFS_INBOX_REFERENCES b, YFS_INBOX_REFERENCES c  where ");
		
		inboxQuery.append(" a.NAME='MESSAGEKEY' and a.VALUE='").append(
				YFCEntityDBHome.fixDBString(messageKey)).append("'");
		
		inboxQuery.append(" AND b.NAME='STATE' and b.VALUE='Dispatch' ");					
		
		inboxQuery.append(" AND c.NAME='OCCURENCETYPE' AND c.VALUE='FIRSTINGROUP' ");
			
		inboxQuery.append(" AND a.INBOX_KEY=b.INBOX_KEY AND b.INBOX_KEY=c.INBOX_KEY");
		
		return inboxQuery.toString();
	}

	/**
	 * Same join shape, matching next-in-group entries still in Initial state.
	 */
	private String getInboxQueryForChildErrors(String messageKey) {
		StringBuffer inboxQuery = new StringBuffer(" select a.INBOX_KEY from ");
		inboxQuery.append(" YFS_INBOX_REFERENCES a, YFS_INBOX_REFERENCES b, YFS_INBOX_REFERENCES c  where ");
		
		inboxQuery.append(" a.NAME='MESSAGEKEY' and a.VALUE='").append(
				YFCEntityDBHome.fixDBString(messageKey)).append("'");
		
		inboxQuery.append(" AND b.NAME='STATE' and b.VALUE='Initial' ");					
		
		inboxQuery.append(" AND c.NAME='OCCURENCETYPE' AND c.VALUE='NEXTINGROUP' ");
			
		inboxQuery.append(" AND a.INBOX_KEY=b.INBOX_KEY AND b.INBOX_KEY=c.INBOX_KEY");
		
		return inboxQuery.toString();
	}
}
