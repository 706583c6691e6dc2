/*
 * Backs an integration error console by acting on error records stored in the reprocess error
 * table and its view, all looked up by ErrorTxnId or ExceptionGroupId. Single errors can be
 * ignored, edited (saved as a new row) or reprocessed, and their stored input or error XML can be
 * read back. Every rows sharing the error's PARENTTXNID move to the same new state together. Group
 * reprocessing marks the group's inbox references, copies each eligible error into the interop
 * error dispatch table and then queues one BATCHREPROCESS task for the group. Resequencing writes
 * zero-padded UNIQUEKEY values that control the order of that group dispatch.
 */
package com.pelmevel.interop.ui.backend;

import com.pelmevel.shared.dbclasses.InteropErrorDispatchDBHome;
import com.pelmevel.shared.dbclasses.ReprocessErrorDBHome;
import com.pelmevel.shared.dbclasses.ReprocessErrorViewDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_Task_QueueDBHome;
import com.pelmevel.shared.dbi.InteropErrorDispatch;
import com.pelmevel.shared.dbi.ReprocessError;
import com.pelmevel.shared.dbi.ReprocessErrorView;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.dbi.YFS_Task_Queue;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.api.YCPApiImpl;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSEntityDBHome;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class YIFIntegrationErrorActions
{
	/**
	 * Values written to and compared against the STATE column; the comparisons below are
	 * case-insensitive. Initial can become Ignored, Saved or PendingReprocess, Saved can be saved
	 * again or reprocessed, and Modified marks the row replaced by a save.
	 */
	private static final String IGNORED_STATE = "Ignored";
	private static final String INITIAL_STATE = "Initial";
	private static final String SAVED_STATE = "Saved";
	private static final String MODIFIED_STATE = "Modified";
	private static final String PENDING_REPROCESS_STATE = "PendingReprocess";
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YIFIntegrationErrorActions.class);

	/**
	 * Ignores one error: all records sharing its PARENTTXNID become Ignored and each one's inbox
	 * exception is resolved, but only when the looked-up error is in Initial state; otherwise, or
	 * when no record matches, a YFCException is thrown.
	 */
	public void ignoreError(YFSEnvironment oEnv, YFCElement root)
			throws YFSException, RemoteException
	{
		YFSContext ctx = (YFSContext) oEnv;
		String errorTxnId = root.getAttribute("ErrorTxnId");

		if (YFCCommon.isVoid(errorTxnId))
			throw new YFCException("YIF10001", "ErrorTxnId is a Mandatory attribute");

		// The lookup goes through the view, but the state updates below go through the table home,
		// using records listed by PARENTTXNID.
		ReprocessErrorView reprocessError = (ReprocessErrorView) ReprocessErrorViewDBHome
				.getInstance().selectWithWhere(ctx,
						getQryBuilderForErrorTx(errorTxnId));

		if (!YFCCommon.isVoid(reprocessError))
		{
			String parentTxnId = reprocessError.getParentTxnId();
			String state = reprocessError.getState();
			if (state.equalsIgnoreCase(INITIAL_STATE))
			{
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
						.createPLTQueryBuilder();
				pltQryBuilder.appendString("PARENTTXNID", "=",
						parentTxnId);
				// Integer.MAX_VALUE as the row limit means every record of the parent transaction
				// is returned, so related records are ignored together rather than one at a time.
				Collection reprocessColl = ReprocessErrorDBHome.getInstance()
						.listWithWhere(ctx, pltQryBuilder, Integer.MAX_VALUE); // This is a list of records in ReprocessErrorTable whose parentTxnId =
					// that of the individual error.
				Iterator reprocess = reprocessColl.iterator();
				while (reprocess.hasNext())
				{
					ReprocessError reprocessRec = (ReprocessError) reprocess
							.next();	
					reprocessRec.setState(IGNORED_STATE);
					ReprocessErrorDBHome.getInstance().update(ctx, reprocessRec);
					// Each record's ExceptionId is used as the InboxKey, so every sibling record
					// has its own inbox entry resolved, not just the one that was selected.
					String exceptionId = reprocessRec.getExceptionId();

					// Remove errors from inbox by calling resolveException
					
					YFCDocument resolveDoc = YFCDocument.createDocument("ResolutionDetails");
					YFCElement rootElem = resolveDoc.getDocumentElement();
					rootElem.setAttribute("ResolvedBy", "InteropErrorConsole");
					YFCElement inboxElem = rootElem.createChild("Inbox");
					inboxElem.setAttribute("InboxKey", exceptionId);
					inboxElem.setAttribute("InboxKeyQryType", "EQ");
					// A new API object is built for each record and resolveException runs inside
					// the same context as the state update above.
					YCPApiImpl impl = new YCPApiImpl();
					
					impl.resolveException(ctx, resolveDoc.getDocument());		

				}

			} else
			{
				throw new YFCException(
						"Only Errors in Initial State can be Ignored");
			}
		} else
		{
			cat
					.fatal("No records found for the Error Transaction Id "
							+ errorTxnId);
			throw new YFCException(
					"No records found for the Error Transaction Id " + errorTxnId);
		}
	}
	
	/**
	 * This method will save an existing error record by changing the InputXML
	 * 
	 * <IntegrationError ErrorTxnId="">
	 *    <InputXml InputXml=""/>
	 * </IntegrationError>		 	
	 * @param oEnv
	 * @param root
	 */
	public void saveError(YFSEnvironment oEnv, YFCElement root)
	{
		// The InputXml child node is checked before ErrorTxnId, so a request missing both fails
		// with the InputXml message.
		YFSContext ctx = (YFSContext)oEnv;
		String errorTxnId = root.getAttribute("ErrorTxnId");
		YFCElement inputXmlElem = root.getChildElement("InputXml");
		if(YFCCommon.isVoid(inputXmlElem))
		{
			throw new YFCException("YFS10013","InputXml Node missing");
		}
		String inputXml = inputXmlElem.getAttribute("InputXml");
		if(YFCCommon.isVoid(errorTxnId)) 
		{	
			throw new YFCException("YFS10013","ErrorTxnId is Madatory Attribute");
		}
		
		ReprocessError reprocessError = 
			(ReprocessError) ReprocessErrorDBHome.getInstance()
							 .selectWithWhere(ctx,getQryBuilderForErrorTx(errorTxnId));
		if(reprocessError==null)
		{
			throw new YFCException("YFS10013","Record not found for ErrorTxnId: "+errorTxnId);
		}
		String state = reprocessError.getState();
		// Only Initial and Saved rows may be saved; a Modified row has already been replaced by a
		// newer Saved copy and is rejected here.
		if (state.equalsIgnoreCase(INITIAL_STATE)|| state.equalsIgnoreCase(SAVED_STATE))
		{
			// Initial or Saved errors can be saved
		}
		else
		{
			throw new YFCException("Only Errors in Initial or Saved state can be Saved");
		}
		if(null != reprocessError)
		{
			// The old row is updated to Modified while the object still carries its original
			// ErrorTxnId; changing the key first would make this update target the new row
			// instead.
			reprocessError.setState(MODIFIED_STATE);
			ReprocessErrorDBHome.getInstance().update(ctx,reprocessError);
			// The same object is then reused as a new row: a fresh key from YFS_REPROCESS_ERROR,
			// state Saved, and all other columns copied from the old row. For example, saving
			// error E1 leaves E1 as Modified and inserts E2 as Saved with the edited message.
			String newErrorTxnId = ReprocessErrorDBHome.getInstance().getUniqueKey(ctx,"YFS_REPROCESS_ERROR");
			reprocessError.setErrorTxnId(newErrorTxnId);
			reprocessError.setState(SAVED_STATE);
			// When the InputXml attribute is absent the new row keeps the old message, so a save
			// can act as a plain copy.
			if(inputXml!=null)
			{
				reprocessError.setMessage(inputXml);
			}
			ReprocessErrorDBHome.getInstance().insert(ctx,reprocessError);
		}
		else
		{
			cat.fatal("No records found for the Error Transaction Id "
					+ errorTxnId);
			throw new YFCException(
					"No records found for the Error Transaction Id " + errorTxnId);		
		}
	}

	public YFCDocument getInputXml(YFSEnvironment oEnv, YFCElement root)
	{
		YFSContext ctx = (YFSContext)oEnv;
		YFCDocument outDoc = YFCDocument.createDocument("IntegrationError");
		outDoc.setLocale(ctx.getYFCLocale());
		String errorTxnId = root.getAttribute("ErrorTxnId");
		
		if(YFCCommon.isVoid(errorTxnId)) 
		{	
			throw new YFCException("YFS10013","ErrorTxnId is Madatory Attribute");
		}
		
		ReprocessError reprocessError = 
			(ReprocessError) ReprocessErrorDBHome.getInstance()
							 .selectWithWhere(ctx,getQryBuilderForErrorTx(errorTxnId));
		
		if(!YFCCommon.isVoid(reprocessError))
		{
			String inputXML = reprocessError.getMessage();
			YFCElement errorElem = outDoc.getDocumentElement();		
			errorElem.setAttribute("ErrorTxnId",errorTxnId);
			YFCElement inputXmlElem = errorElem.createChild("InputXml");
			inputXmlElem.setAttribute("InputXml",inputXML);		
		}	
		else
		{
			cat.fatal("No records found for the Error Transaction Id "
					+ errorTxnId);
			throw new YFCException(
					"No records found for the Error Transaction Id "
							+ errorTxnId);
		}
		
		return outDoc;
	}
	
	/**
	 * Builds a fresh query with the single condition ERRORTXNID = id; each caller gets its own
	 * builder, so conditions never accumulate between calls.
	 */
	private PLTQueryBuilder getQryBuilderForErrorTx(String errorTxnId)
	{
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
					.createPLTQueryBuilder();
		pltQryBuilder.appendString("ERRORTXNID", "=", errorTxnId);		
		return pltQryBuilder;
	}
	
	/**
	 * Same lookup as getInputXml, but returns the ErrorMessage column under an ErrorXml child.
	 */
	public YFCDocument getErrorXml(YFSEnvironment oEnv, YFCElement root)
	{
		YFSContext ctx = (YFSContext)oEnv;
		YFCDocument outDoc = YFCDocument.createDocument("IntegrationError");
		outDoc.setLocale(ctx.getYFCLocale());
		String errorTxnId = root.getAttribute("ErrorTxnId");
		
		if(YFCCommon.isVoid(errorTxnId)) 
		{	
			throw new YFCException("YFS10013","ErrorTxnId is Madatory Attribute");
		}
		
		ReprocessError reprocessError = 
			(ReprocessError) ReprocessErrorDBHome.getInstance()
							 .selectWithWhere(ctx,getQryBuilderForErrorTx(errorTxnId));
		
		if(!YFCCommon.isVoid(reprocessError))
		{
			String errorXML = reprocessError.getErrorMessage();
			YFCElement errorElem = outDoc.getDocumentElement();		
			errorElem.setAttribute("ErrorTxnId",errorTxnId);
			YFCElement errorXmlElem = errorElem.createChild("ErrorXml");
			errorXmlElem.setAttribute("ErrorXml",errorXML);		
		}	
		else
		{
			cat.fatal("No records found for the Error Transaction Id "
					+ errorTxnId);
			throw new YFCException(
					"No records found for the Error Transaction Id "
							+ errorTxnId);
		}
		
		return outDoc;
	}

	/**
	 * Reprocesses a single error that has no exception group: the message to send is taken from
	 * the request's InputXml if given, otherwise from the stored record.
	 */
	public void reprocessError(YFSEnvironment oEnv, YFCElement root)
	{
		//Error Transaction Id is passed to identify the record in the reprocess error table
		YFSContext ctx = (YFSContext) oEnv;
		String errorTxnId = root.getAttribute("ErrorTxnId");
		if(YFCCommon.isVoid(errorTxnId))
		{
			throw new YFCException("YFS10013","ErrorTxnId is Madatory Attribute");
		}
		YFCElement inputXmlElem = root.getChildElement("InputXml");
		String inputXml = "";
		
		// The default is an empty string, and an empty or absent attribute later falls back to the
		// stored message, so a non-null message always reaches insertIntoErrorDispatchTable from
		// here.
		if(inputXmlElem != null)
			inputXml = inputXmlElem.getAttribute("InputXml");
		
		ReprocessError reprocessError = (ReprocessError) ReprocessErrorDBHome
				.getInstance().selectWithWhere(ctx,
						getQryBuilderForErrorTx(errorTxnId));
		
		cat.assertLog(!YFCCommon.isVoid(reprocessError),
				"No Records found for this Error txn Id");

		// Check if the error is part of a group. If it is then it can be processed only thru group error action
		if(!YFCCommon.isVoid(reprocessError) && !YFCCommon.isVoid(reprocessError.getExceptionGroupId()))
		{			
			throw new YFCException("Error belongs to a group","Only errors that do not belong to any group can be reprocessed");
		}	

		if (!YFCCommon.isVoid(reprocessError))
		{
			String state = reprocessError.getState();
			if (YFCCommon.isVoid(inputXml))
				inputXml = reprocessError.getMessage();
			
			// Only Initial or Saved errors can be dispatched; the dispatch row is written before
			// any state change so that state stays untouched if the insert throws.
			if (state.equalsIgnoreCase(INITIAL_STATE) || state.equalsIgnoreCase(SAVED_STATE) )
			{
				//insert record in error dispatch table
				boolean insertSucceeded = insertIntoErrorDispatchTable(ctx,
						errorTxnId,inputXml);
				// Insert Succeeded now update reprocess erros table
				if (insertSucceeded == true)
				{
					// After dispatch, every record with the same PARENTTXNID becomes
					// PendingReprocess, matching how ignoreError treats the whole parent
					// transaction.
					String parentTxnId = reprocessError.getParentTxnId();
					PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
							.createPLTQueryBuilder();
					pltQryBuilder.appendString("PARENTTXNID", "=",
							parentTxnId);
					Collection reprocessColl = ReprocessErrorDBHome
							.getInstance().listWithWhere(ctx, pltQryBuilder,
									Integer.MAX_VALUE); // This is a list of records in ReprocessErrorTable whose parentTxnId =
						// that of the individual error.
					Iterator reprocessIter = reprocessColl.iterator();
					while (reprocessIter.hasNext())
					{
						ReprocessError reprocessRec = (ReprocessError) reprocessIter
								.next();
						reprocessRec.setState(PENDING_REPROCESS_STATE);
						ReprocessErrorDBHome.getInstance().update(ctx,
								reprocessRec);
					}
				} else
				{
					cat.fatal("Unable to insert record into Error Dispatch Table");
					throw new YFCException("Insert Failed",
							"Unable to insert record into Error Dispatch Table");
				}
			} else
			{
				cat.fatal("The Error is not in Initial or Saved State, Only Errors in Intial or Saved state can be Reprocessed");
				throw new YFCException("Only Error in Initial or Saved state can be Reprocessed");
			}
		} else
		{
			cat
					.fatal("No records found for the Error Transaction Id "
							+ errorTxnId);
			throw new YFCException(
					"No records found for the Error Transaction Id "
							+ errorTxnId);
		}
	}

	/**
	 * Dispatches every Initial or Saved error of one exception group, resequenced errors first,
	 * then updates the inbox references and queues one batch task.
	 */
	public void reprocessAllErrors(YFSEnvironment oEnv, YFCElement root)
	{
		//Here Exception Group Id for which all error are to reprocessed is the passed as the key
		//to identify the relevant record in the DB and get the related data.
		
		YFSContext ctx  =(YFSContext) oEnv;
		String excpGroupId = root.getAttribute("ExceptionGroupId");
		if(YFCCommon.isVoid(excpGroupId))
			throw new YFCException("YFS10013","ExceptionGroupId is Madatory Attribute");
		
		List oListReprocessErrors = new ArrayList();
		List sequencedErrors = new ArrayList();
		
		// Resequenced errors of the group, in their processing order
		PLTQueryBuilder uniqueQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		// The where clause built here reads EXCEPTIONGROUPID = id AND ((STATE = Initial) OR (STATE
		// = Saved)) AND UNIQUEKEY <> ' '; a non-blank UNIQUEKEY marks an error given an order by
		// updateProcessingSequence.
		uniqueQryBuilder.appendString("EXCEPTIONGROUPID", "=", excpGroupId );
		uniqueQryBuilder.appendAND().appendOpenParenthesis().appendOpenParenthesis();
		uniqueQryBuilder.appendString("STATE", "=", INITIAL_STATE ).appendCloseParenthesis();
		uniqueQryBuilder.appendOR().appendOpenParenthesis().appendString("STATE", "=", SAVED_STATE );
		uniqueQryBuilder.appendCloseParenthesis().appendCloseParenthesis();
		uniqueQryBuilder.appendAND().appendString("UNIQUEKEY","<>"," ");
		// Ordering by UNIQUEKEY works as a numeric order because the keys are zero-padded to eight
		// digits.
		uniqueQryBuilder.appendOrderBy(" order by UNIQUEKEY ");
		ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx, uniqueQryBuilder,
				sequencedErrors, Integer.MAX_VALUE);
		// Same group and state filter, but only rows whose UNIQUEKEY is blank, i.e. never
		// resequenced, ordered by PARENTTXNID.
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
			.createPLTQueryBuilder();
		pltQryBuilder.appendString("EXCEPTIONGROUPID", "=", excpGroupId );
		pltQryBuilder.appendAND().appendOpenParenthesis().appendOpenParenthesis();
		pltQryBuilder.appendString("STATE", "=", INITIAL_STATE ).appendCloseParenthesis();
		pltQryBuilder.appendOR().appendOpenParenthesis().appendString("STATE", "=", SAVED_STATE );
		pltQryBuilder.appendCloseParenthesis().appendCloseParenthesis();
		pltQryBuilder.appendAND().appendString("UNIQUEKEY","="," ");
		pltQryBuilder.appendOrderBy(" order by PARENTTXNID ");		
		ReprocessErrorViewDBHome.getInstance().listWithWhere(ctx, pltQryBuilder,
				oListReprocessErrors, Integer.MAX_VALUE); 
		
		if(sequencedErrors.size()>0)
		{
			cat.debug("Some Errors have been Resequenced");
			// Resequenced errors go to the front. For example, resequenced A (00000010) and B
			// (00000020) plus unsequenced C and D give the dispatch order A, B, C, D.
			oListReprocessErrors.addAll(0, sequencedErrors);
		}
		if (oListReprocessErrors.size() > 0)
		{
			// Mark the group's inbox references as dispatched before queueing the errors.
			boolean updateInboxReferenceTblSuccess = updateInboxReferenceTable(
					ctx, excpGroupId);
			//Now insert all the error records from the ReprocessError table into the errordispatch table.
			
			if (updateInboxReferenceTblSuccess == true)
			{
				// Runs only after the inbox update reports success; a false result aborts with
				// YIF0003 before anything is dispatched.
				insertAllIntoErrorDispatchTable(ctx, oListReprocessErrors);
			} else
			{
				cat.fatal("Unable to Update Inbox Reference Table");
				throw new YFCException("YIF0003","Unable to Update Inbox Reference Table");
			}

		}
		else
		{
			// Reached when neither query returned a row, including groups whose errors are all
			// Ignored, Modified or PendingReprocess.
			throw new YFCException("No records in Initial state found for the Exception Group Id "+excpGroupId);
		}
	}

	/**
	 * Checks that every child of root is an IntegrationError element whose ErrorTxnId exists in
	 * the table and belongs to the same non-empty exception group, then sorts the children by
	 * SequenceOrder and rewrites their processing order.
	 */
	protected void resequenceErrors(YFSEnvironment oEnv, YFCElement root)
	{
		YFSContext ctx = (YFSContext)oEnv;
		boolean firstTime = true;
		String firstRecordexceptionGroupId = null;
		cat.debug("Input to api is : "+root.getString());
		for(Iterator i = root.getChildren();i.hasNext();)
		{		
		
			YFCElement resequencedErrors = (YFCElement)i.next();
			if(!resequencedErrors.getTagName().equals("IntegrationError"))
			{
				throw new YFCException("YIF10013","Invalid XML: IntegrationError Element missing");
			}
			String errorTxnId = resequencedErrors.getAttribute("ErrorTxnId");			
			ReprocessError reprocessError = 
				(ReprocessError) ReprocessErrorDBHome.getInstance()
								 .selectWithWhere(ctx,getQryBuilderForErrorTx(errorTxnId));
			if(reprocessError==null)
			{
				throw new YFCException("YFS10013","Record not found for ErrorTxnId: "+errorTxnId);
			}
			String exceptionGroupId = null;
			
			// The first record's group becomes the reference; each later record must match it
			// case-insensitively, and a first record without a group fails the check right away.
			if(firstTime)
			{
				firstTime = false;
				firstRecordexceptionGroupId = reprocessError.getExceptionGroupId();
				exceptionGroupId = firstRecordexceptionGroupId;
			}
			else
			{
			    exceptionGroupId = reprocessError.getExceptionGroupId();
			}
			if(YFCCommon.isVoid(exceptionGroupId)||!exceptionGroupId.equalsIgnoreCase(firstRecordexceptionGroupId))
			{
				throw new YFCException("Incorrect Data In XML","Resequencing can be done for errors belonging to one exception group");
			}
			String resequenceOrder = resequencedErrors.getAttribute("SequenceOrder");
			if(YFCCommon.isVoid(errorTxnId) || YFCCommon.isVoid(resequenceOrder)) 
			{	
				throw new YFCException("YFS10013","ErrorTxnId and SequenceOrder are Madatory Attributes");
			}
			
		}
		// Sorting is numeric on SequenceOrder, so orders 5, 20 and 3 become 3, 5, 20; only the
		// relative order is kept, as updateProcessingSequence renumbers from scratch.
		root.sortNumericChildren(new String[]{"SequenceOrder"});
		cat.debug("Updating Processing Sequence");
		updateProcessingSequence(ctx,root.getChildren());
			
	}
	
	/**
	 * Gives each error in iterator order a UNIQUEKEY of (position + 1) * 10 as eight digits, and
	 * applies it to every record sharing that error's PARENTTXNID.
	 */
	protected void updateProcessingSequence(YFSContext ctx, Iterator sequencedErrorsList)
	{
		// Zero padding keeps string order equal to numeric order: the first error gets 00000010,
		// the second 00000020, the tenth 00000100.
		DecimalFormat format = new DecimalFormat("00000000");
		int count = 0;
		while(sequencedErrorsList.hasNext())
		{
			YFCElement resequencedErrors = (YFCElement)sequencedErrorsList.next();
			String errorTxnId = resequencedErrors.getAttribute("ErrorTxnId");
			String resequenceOrder = format.format((count+1)*10);
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
			.createPLTQueryBuilder();
			pltQryBuilder.appendString("ERRORTXNID", "=", errorTxnId );
			// The extra condition limits the match to grouped errors, since only they take part in
			// group reprocessing.
			pltQryBuilder.appendAND().appendString("EXCEPTIONGROUPID","<>"," ");
			ReprocessErrorView reprocessError = (ReprocessErrorView)ReprocessErrorViewDBHome.getInstance().selectWithWhere(ctx,pltQryBuilder);
			if(!YFCCommon.isVoid(reprocessError))
			{
				String parentTxnId = reprocessError.getParentTxnId();
				pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
				pltQryBuilder.appendString("PARENTTXNID", "=", parentTxnId );
				// The sibling list comes from the view, but each row is reloaded by primary key
				// through the table home because only table records are updated.
				Collection reprocessColl = ReprocessErrorViewDBHome
				.getInstance().listWithWhere(ctx, pltQryBuilder,
						Integer.MAX_VALUE); // This is a list of records in ReprocessErrorTable whose parentTxnId =
				// that of the individual error.
				Iterator reprocess = reprocessColl.iterator();
				while (reprocess.hasNext())
				{					
					String primaryKey = ((ReprocessErrorView)reprocess.next()).getErrorTxnId();
					ReprocessError reprocessRec = (ReprocessError) ReprocessErrorDBHome.getInstance()
					.selectWithPK(ctx, primaryKey);	
					reprocessRec.setUniqueKey(resequenceOrder);
					ReprocessErrorDBHome.getInstance().update(ctx,
							reprocessRec);
				}	
						
			}
			else
			{
				cat.fatal("No Records found for Error transaction Id : "+errorTxnId);
			}	
			// count advances even when no record was found, so the following errors keep their
			// intended position and a gap of 10 is left.
			count++;
		}
				
		
	}

	/**
	 * For each listed view record, in list order, writes a dispatch row using the stored message
	 * and marks its parent transaction PendingReprocess; one task queue row is added after the
	 * loop.
	 */
	protected void insertAllIntoErrorDispatchTable(YFSContext ctx,
			List reprocessErrors)
	{
		String exceptionGroupId = null;
		String flowName = null;
		String subFlowName = null;
		boolean insertSuccess = false;

		for (int i = 0; i < reprocessErrors.size(); i++)
		{
			ReprocessErrorView oReprocessError = (ReprocessErrorView) reprocessErrors
					.get(i);
			String sTxnId = oReprocessError.getErrorTxnId();
			exceptionGroupId = oReprocessError.getExceptionGroupId();
			subFlowName = oReprocessError.getSubFlowName();
			// Passing null makes insertIntoErrorDispatchTable copy the stored Message column
			// rather than an edited input.
			insertSuccess = insertIntoErrorDispatchTable(ctx, sTxnId,null);
			if (insertSuccess == true)
			{
				// Insert Succeeded now update reprocess errors table
				String parentTxnId = oReprocessError.getParentTxnId();
				PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
						.createPLTQueryBuilder();
				pltQryBuilder.appendString("PARENTTXNID", "=",
						parentTxnId);
				Collection reprocessColl = ReprocessErrorDBHome
						.getInstance().listWithWhere(ctx, pltQryBuilder,
								Integer.MAX_VALUE); // This is a list of records in ReprocessErrorTable whose parentTxnId =
					// that of the individual error.
				Iterator reprocessIter = reprocessColl.iterator();
				while (reprocessIter.hasNext())
				{
					ReprocessError reprocessRec = (ReprocessError) reprocessIter
							.next();
					reprocessRec.setState(PENDING_REPROCESS_STATE);
					ReprocessErrorDBHome.getInstance().update(ctx,
							reprocessRec);
				}
			} else
			{
				cat.fatal("Unable to insert record into Error Dispatch Table");
				throw new YFCException("YIF0002",
						"Unable to insert record into Error Dispatch Table");
			}
		}
		// The group id and subflow name are the ones from the last record of the list; all records
		// come from the same group query in reprocessAllErrors.
		insertIntoTaskQ(ctx, exceptionGroupId, subFlowName);
	}
	
	/**
	 * Copies the reprocess record for errorTxnId into a new interop error dispatch row, using
	 * inputXmlMessage as the message when it is non-null.
	 */
	protected boolean insertIntoErrorDispatchTable(YFSContext ctx,
			String errorTxnId, String inputXmlMessage)
	{
		cat.debug("Into insertIntoErrorDispatchTable with " + errorTxnId);
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendString("ERRORTXNID", "=",errorTxnId);
		  // This is used as a part of the query to get the record from the reprocess error table
		 // whose error_txn_id == input errorTxnId
		ReprocessError reprocess = ReprocessErrorDBHome.getInstance()
				.selectWithWhere(ctx, pltQryBuilder);
		if (null != reprocess)
		{
			
			// A unique key is drawn from INTEROP_ERROR_DISPATCH for every insert and stored in the
			// Storefront column of the new row.
			String primaryKey = InteropErrorDispatchDBHome.getInstance()
					.getUniqueKey(ctx, "INTEROP_ERROR_DISPATCH");
			InteropErrorDispatch errorDispatchRec = InteropErrorDispatch
					.newInstance(ctx);
			errorDispatchRec.setErrorTxnId(reprocess.getErrorTxnId());
			errorDispatchRec.setParentTxnId(reprocess.getParentTxnId());
			errorDispatchRec.setSystemName(reprocess.getSystemName());
			errorDispatchRec.setApiName(reprocess.getApiName());
			errorDispatchRec.setFlowName(reprocess.getFlowName());
			errorDispatchRec.setSubFlowName(reprocess.getSubFlowName());
			errorDispatchRec.setExceptionGroupName(reprocess
					.getExceptionGroupName());
			errorDispatchRec.setExceptionId(reprocess.getExceptionId());
			errorDispatchRec
					.setExceptionGroupId(reprocess.getExceptionGroupId());
			errorDispatchRec.setQueueId(reprocess.getQueueId());
			errorDispatchRec.setTransactionName(reprocess.getTransactionName());
			errorDispatchRec.setStorefront(primaryKey);

			cat.debug("Setting Error Message");

			// A null message means use the stored one; an empty string from a caller would be
			// written as is.
			if (inputXmlMessage != null)
			{
				
				errorDispatchRec.setMessage(inputXmlMessage);				
			} else 
			{
				errorDispatchRec.setMessage(reprocess.getMessage());
			}
			
			InteropErrorDispatchDBHome.getInstance().insert(ctx,errorDispatchRec);
		}
		// The result is true whether or not a matching record was found; when none matches, no row
		// is inserted.
		return true;
	}

	/**
	 * Queues one BATCHREPROCESS task keyed by the exception group id, with the subflow's key as
	 * its data key; an unknown subflow name throws before the insert.
	 */
	protected void insertIntoTaskQ(YFSContext ctx, String excpGroupId,
			String subFlowName)
	{
		cat.debug("Inserting into Task Queue table");
		YFS_Task_Queue taskQ = YFS_Task_Queue.newInstance(ctx);
		taskQ.setTransaction_Key(excpGroupId);
		taskQ.setData_Key(getSubFlowKeyFromName(ctx, subFlowName));
		taskQ.setData_Type("BATCHREPROCESS");
		YFS_Task_QueueDBHome.getInstance().insert(ctx, taskQ);
	}

	/**
	 * Resolves a subflow name to its key with SUB_FLOW_NAME = name and throws a YFCException
	 * naming the value when no subflow matches.
	 */
	private String getSubFlowKeyFromName(YFSContext ctx, String subFlowName)
	{
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQryBuilder.appendString("SUB_FLOW_NAME", "=", subFlowName);
		YFS_SubFlow subFlow = (YFS_SubFlow) YFS_SubFlowDBHome.getInstance()
				.selectWithWhere(ctx, pltQryBuilder);
		if (subFlow != null)
			return subFlow.getSubFlowKey();
		else
			throw new YFCException("Invalid SubFlowName: " + subFlowName
					+ " provided");
	}

	//This would be invoked when group reprocess is done
	protected boolean updateInboxReferenceTable(YFSContext ctx,
			String exceptionGroupId)
	{
		cat.debug("Updating inboxreference table for exceptiongroupId "
				+ exceptionGroupId);
		Statement stmt = null;
		try
		{
			// The update runs as a plain JDBC statement on the connection the context gives for
			// YFS_INBOX_REFERENCES, not through an entity home.
			String updateQuery = getUpdateQuery(exceptionGroupId);
			stmt = ctx
					.getConnectionForTable("YFS_INBOX_REFERENCES")
					.createStatement();
			stmt.executeUpdate(updateQuery);
		} catch (SQLException e)
		{
			cat.warn("Error while updating record in inbox reference table in updateInboxReferenceTable",e);
			// A SQL failure is logged and reported as false rather than thrown, so
			// reprocessAllErrors decides how to fail.
			return false;
		} finally
		{
			// The statement is closed in every case; a failure while closing is only logged and
			// does not change the returned result.
			if (stmt != null)
			{
				try
				{
					stmt.close();
				} catch (SQLException e)
				{
					cat.warn("Error while closing statement in updateInboxReferenceTable",e);
				}
			}
		}
		return true;
	}

	/**
	 * Builds an UPDATE, with the table name prefixed by YFSEntityDBHome.YANTRA_IDENTIFIER, that
	 * sets VALUE to Dispatch on the STATE rows of each inbox whose EXCEPTIONGROUPREFERENCE row
	 * equals the group id.
	 */
	protected String getUpdateQuery(String exceptionGroupId)
	{
		StringBuffer inboxQuery = new StringBuffer(" update " + YFSEntityDBHome.YANTRA_IDENTIFIER + " YFS_INBOX_REFERENCES").append(
				" set VALUE = 'Dispatch' where NAME = 'STATE'");
		// The group id is passed through YFCEntityDBHome.fixDBString before it is placed between
		// the quotes of the literal.
		inboxQuery
				.append(" AND INBOX_KEY IN ( select R2.INBOX_KEY").append(
						" from YFS_INBOX_REFERENCES R2 where ").append(
						" R2.NAME='EXCEPTIONGROUPREFERENCE' AND VALUE='")
				.append(YFCEntityDBHome.fixDBString(exceptionGroupId))
				.append("')");
		return inboxQuery.toString();
		
	}
}
