/*
 * Takes a row lock on an object-lock record that matches a type, an object and an optional
 * parameter string, and inserts the record first if none matches. lockRecord only reports whether
 * lockAndGetRecord returned a record. When the record is missing, it is inserted and committed in
 * a separate context, then selected for update again in the caller's context. A record with
 * parameters first locks its parent record, which has the same type and object and blank
 * parameters.
 */
package com.pelmevel.ycp.customdb;

import com.obbenor.woodstock.util.BaseUtil;
import com.pelmevel.shared.dbclasses.YFS_Object_LockDBHome;
import com.pelmevel.shared.dbi.YFS_Object_Lock;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

public class YFS_Object_LockImpl extends YFS_Object_Lock
{

	/**
	 * Read once, when the class loads, from configuration, and false by default, so the parent
	 * lock waits whatever the caller's bwait says.
	 */
	private static final boolean allowParentNoWait = YFCConfigurator.getInstance().getBooleanProperty("objectlock.allowParentNoWait", false);

	
	/**
	 *  Lock a record.
	 */
	public static boolean lockRecord(YFSContext oEnv, String sLockedObjectType, String sLockedObject, String sLockedParams, boolean bwait)
	{
		if (lockAndGetRecord(oEnv, sLockedObjectType, sLockedObject, sLockedParams, bwait) != null)
			return true;
		else
			return false;
	}
	

	/**
	 *  Locks a record and returns the locked record. If the record is not found a dummy record is created.
	 *  Before a record with parameters is created, the parent record (same type and object, blank
	 *  parameters) is locked. The parent lock waits unless objectlock.allowParentNoWait is set, in
	 *  which case it follows bwait. If the parent lock fails then the child lock is not done.
	 */
	public static YFS_Object_Lock lockAndGetRecord(YFSContext oEnv, String sLockedObjectType, String sLockedObject, String sLockedParams, boolean bwait)
	{
		boolean bRecordExists = false;
		boolean bLocked = false;
		YFS_Object_Lock oLock = null;

		// Builds an element whose attributes become the where clause. Parameters are matched only
		// when sLockedParams is non-null, so a null value matches on type and object alone.
		YFCElement oWhereClauseElem = YFCDocument.createDocument(YFS_Object_Lock.getTableCode()).getDocumentElement();
		oWhereClauseElem.setAttribute("LockedObjectType", sLockedObjectType);
		oWhereClauseElem.setAttribute("LockedObject", sLockedObject);
		if (sLockedParams != null) oWhereClauseElem.setAttribute("LockedParameters", sLockedParams);

		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendQueryBuilder(YFS_Object_LockDBHome.getInstance().getWhereClausePS(oWhereClauseElem));
		// A non-null but blank parameter string also adds an explicit match on a column value of a
		// single space.
		if (sLockedParams != null && YFCCommon.isVoid(sLockedParams))
		{
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("LOCKED_PARAMETERS", "=", " ");
		}

		try
		{
			// Selects the matching row for update, passing bwait through. A found row has its
			// modify timestamp touched and updated under the caller's context.
			oLock = YFS_Object_LockDBHome.getInstance().selectWithWhere(oEnv, pltQueryBuilder, true, bwait, null);
			if (oLock != null)
			{
				bRecordExists = true;
				bLocked = true;
				oLock.setModifyts(oEnv.getDBDate());
				oLock.update();
			}
		}
		catch (YFCDBException ex)
		{
			// A database error here, such as a lock that could not be taken, is treated as an
			// existing record. No insert is attempted, bLocked stays false, and the method returns
			// null.
			bRecordExists = true;
		}

		if (!bRecordExists)
		{
			YFSContext oTempEnv = null;
			try
			{
				// The insert goes through its own context so it can be committed apart from the
				// caller's transaction. A failure to build that context is rethrown.
				oTempEnv = new YCPContext(oEnv.getUserId(), oEnv.getProgId());
			}
			catch (Exception ex)
			{
				throw new YFCException(ex);
			}
			
			oLock = YFS_Object_Lock.newInstance(oTempEnv);
			oLock.setLocked_Object_Type(sLockedObjectType);
			oLock.setLocked_Object(sLockedObject);
			oLock.setLocked_Parameters(sLockedParams);

			try
			{
				boolean parentLocked = true;
				if (!YFCObject.isVoid(sLockedParams))
				{
					boolean parentWait = allowParentNoWait?bwait:true;
					// Recursive parent lock with "" parameters. Since "" is void, the recursive
					// call does not lock a further parent.
					parentLocked = YFS_Object_LockImpl.lockRecord(oTempEnv, sLockedObjectType, sLockedObject, "", parentWait);
				}

				if(parentLocked)
				{
					YFS_Object_LockDBHome.getInstance().insert(oTempEnv, oLock);
					oTempEnv.commit();

					// After the commit, the new row is selected again by its key for update in the
					// caller's context, so the lock ends up held by oEnv.
					YFS_Object_Lock	aLock = YFS_Object_LockDBHome.getInstance().selectWithPKForUpd(oEnv, oLock.getObject_Lock_Key());
					oLock = aLock;
					bLocked = true;
					aLock.setModifyts(oEnv.getDBDate());
					aLock.update();
				}
			}
			catch (Exception ex)
			{
				// Ignore.
				BaseUtil.noop();
			}
			// The temporary context is closed after both success and a swallowed failure.
			oTempEnv.close();
		}

		if (bLocked) return oLock;
		return null;
	}
}
