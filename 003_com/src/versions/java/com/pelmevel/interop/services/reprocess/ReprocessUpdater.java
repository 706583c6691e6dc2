/*
 * Service that marks a reprocess error chain as fixed. The constructor registers the instance with
 * the error context mediator and builds the fixed part of an UPDATE that sets STATE to Fixed on
 * the configured reprocess error table. update checks for a ReprocessErrorMessage with a message
 * ID and parent transaction ID, then runs the UPDATE for that parent ID. It then resolves the
 * matching exception console entry and commits, all in one context that is closed afterwards.
 */
package com.pelmevel.interop.services.reprocess;

import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.core.YFSEntityDBHome;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class updates the status to fixed
 */
public class ReprocessUpdater implements Service{

    private static YFCLogCategory cat = YFCLogCategory.instance(ReprocessUpdater.class);
    /**
     * Statement prefix ending in WHERE PARENTTXNID=; update appends the quoted,
     * fixDBString-escaped parent ID on each call.
     */
    private final String updateString;
    private String reprocessErrorTableName;
    private ErrorContextMediator mediator;

	public ReprocessUpdater(ErrorConfigurationDescriptor cfg,ErrorContextMediator m){
		cat.assertLog(null != m, "Mediator cannot be null here");
		mediator = m;
		try {
            // A failed registration is logged as fatal, and construction still completes.
            mediator.registerService(this);
        } catch (ServiceException e) {
            cat.fatal("Could not register with mediator", e);
        }
		reprocessErrorTableName =cfg.getReprocessErrorTableName();
        cat.assertLog(null != reprocessErrorTableName, "Reprocess Error Table Name cannot be null here");
		updateString = new StringBuffer("update "+YFSEntityDBHome.YANTRA_IDENTIFIER+" ")
						.append(reprocessErrorTableName)
						.append(" SET STATE='Fixed' ").append(" WHERE PARENTTXNID=").toString();

	}

	public ServiceDescriptor getServiceDescriptor(){
		cat.fatal("Not implemented yet");
		return null;
	}
	
	/**
	 * Synchronized, so calls on one instance run one at a time. Every failure, including the
	 * MessagingExceptions thrown by the checks inside the try, reaches a catch block and leaves as
	 * a new MessagingException with the text ErrorCode. The context is closed in every case.
	 */
	public synchronized void update(ServiceMessage m) throws MessagingException{
		YFSContext ctx = null;
		try{
			if (! (m instanceof ReprocessErrorMessage)){
				cat.fatal("Message type is not a reprocess message");
				throw new MessagingException("ErrorCode");
			}
			ReprocessErrorMessage rep = (ReprocessErrorMessage)m;
			cat.assertLog(null != rep.getMessageId(), "Reprocess Error Transaction Id cannot be NULL");
			if (null  == rep.getMessageId()){
				throw new MessagingException("ErrorCode");
			}
            String parentTxnId = rep.getParentTxnId();
            cat.assertLog(null != parentTxnId, "Parent TxnID cannot be null while updating error state");
			if (null  == parentTxnId){
				throw new MessagingException("ErrorCode");
			}
			InteropEnvStub env = new InteropEnvStub("ReprocessUpdater","ReprocessUpdater");
			ctx = YFSContextManager.getInstance().getContextFor(env);
			cat.debug("Updating error status");
			Statement updateStmt  = ctx.getConnectionForTable(reprocessErrorTableName).createStatement();
			String sql = updateString+"'"+YFCEntityDBHome.fixDBString(parentTxnId)+"'";
			cat.debug("Updating using the sql: "+sql);
			// All rows sharing the parent transaction ID are set to Fixed, so a whole chain of
			// retries is closed at once; a count of zero passes the assertion.
			int updateCount = updateStmt.executeUpdate(sql);
			updateStmt.close();
			cat.assertLog(updateCount >= 0, "Looks like the status has not been updated to fixed");
            cat.debug("Updated "+updateCount+"rows");
            cat.debug("finished updating status in reprocess error");

            //At this point we have updated the reprocess exception; mark it complete in the exception console
            cat.debug("Will resolve this in exception console now");
            // The console entry is resolved through the same context, and the commit comes only
            // after both the update and the resolution have completed.
            ExceptionConsoleResolver resolver = new ExceptionConsoleResolver(rep,ctx);
            resolver.resolveException();

            ctx.commit();

		}catch(SQLException e){
			cat.fatal("Could not update reprocess status",e);
			throw new MessagingException("ErrorCode");
		}catch(Exception e){
			cat.fatal("Unknown exception while updating reprocess",e);
			throw new MessagingException("ErrorCode");
		}
		finally{
			if (null != ctx) ctx.close();
		}
	}

	public void startService() throws ServiceException{

	}

	public void stopService() throws ServiceException{

	}

	public void initialize() {}

	/**
	 * Each instance's toString identity serves as its service ID.
	 */
	public String getServiceId(){
		return this.toString();
	}
	
	private boolean _isWaiting = false ;
	private long _beginWaiting = 0 ; // waiting since
	
	public boolean isWaiting()
	{
		return _isWaiting;
	}
	
	public long timeSpentWaiting()
	{
		return System.currentTimeMillis() - _beginWaiting ;
	}
}
