package com.pelmevel.interop.services.reprocess;

import com.ibm.sterling.G11N;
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
 * Reprocess updater updates the reprocess error table/queue once the client has
 * finished processing. It is passed a <code>ReprocessErrorMessage</code>
 * by a <code>ErrorContextMediator</code> via a callback to handle its status.
 *
 */
public class ReprocessUpdater implements Service {
    private static YFCLogCategory cat =
            YFCLogCategory.instance(ReprocessUpdater.class);

    /**
     * Constructs the the updater after the ErrorContext mediator has been
     * initialized.
     *
     * @param config  the global configuration
     * @param errorMediator Error context mediator
     */
    public ReprocessUpdater(ErrorConfigurationDescriptor config,
                            ErrorContextMediator errorMediator) {
        cat.assertLog(null != errorMediator, "Mediator cannot be null here");
        mediator = errorMediator;
        try {
            // A registration failure is only logged. Construction still completes, and update()
            // can still be called directly.
            mediator.registerService(this);
        } catch (ServiceException e) {
            cat.fatal(G11N.getString("resources/afc", "Could not register with mediator"), e);
        }
        reprocessErrorTableName = config.getReprocessErrorTableName();
        cat.assertLog(null != reprocessErrorTableName, "Reprocess Error Table Name cannot be null here");
        // The prefix ends with "WHERE PARENTTXNID=" so that update() can append the quoted id. For
        // table T and id P1 the statement ends "T SET STATE='Fixed'  WHERE PARENTTXNID='P1'".
        updateString = new StringBuffer("update " + YFSEntityDBHome.YANTRA_IDENTIFIER + " ")
                .append(reprocessErrorTableName)
                .append(" SET STATE='Fixed' ")
                .append(" WHERE PARENTTXNID=").toString();
    }

    /**
     * Infra use only, ignore.
     *
     * @return null
     */
    public ServiceDescriptor getServiceDescriptor() {
        cat.fatal(G11N.getString("resources/afc", "Not implemented yet"));
        return null;
    }

    /**
     * Updates the state of the transaction after successful execution
     * by the client.
     *
     * @param message update message
     * @throws     MessagingException   if something goes wrong
     */
    public synchronized void update(ServiceMessage message) throws MessagingException {
        Statement updateStmt = null;
        YFSContext ctx = null;
        int updateCount;
        try {
            // Input checks throw before a context is obtained, so the finally block then has
            // nothing to close.
            if (!(message instanceof ReprocessErrorMessage)) {
                cat.fatal(G11N.getString("resources/afc", "Message type is not a reprocess message"));
                throw new MessagingException("ErrorCode");
            }
            ReprocessErrorMessage rep = (ReprocessErrorMessage) message;
            cat.assertLog(null != rep.getMessageId(), "Reprocess Error Transaction Id cannot be NULL");
            if (null == rep.getMessageId()) {
                throw new MessagingException("ErrorCode");
            }
            String parentTxnId = rep.getParentTxnId();
            cat.assertLog(null != parentTxnId, "Parent TxnID cannot be null while updating error state");
            if (null == parentTxnId) {
                throw new MessagingException("ErrorCode");
            }
            InteropEnvStub env = new InteropEnvStub("ReprocessUpdater", "ReprocessUpdater");
            ctx = YFSContextManager.getInstance().getContextFor(env);
            cat.debug("Updating error status");
            updateStmt = ctx.getConnectionForTable(reprocessErrorTableName).createStatement();
            String sql = updateString + "'" + YFCEntityDBHome.fixDBString(parentTxnId) + "'";
            cat.debug("Updating using the sql: " + sql);
            updateCount = updateStmt.executeUpdate(sql);
            updateStmt.close();
            cat.assertLog(updateCount >= 0, "Looks like the status has not been updated to fixed");
            cat.debug("Updated " + updateCount + "rows");
            cat.debug("finished updating status in reprocess error");
            cat.debug("Will resolve this in exception console now");
            // The resolver shares ctx, so the single commit below covers both the state change and
            // the console resolution. If either one fails, the commit is skipped and the context
            // is only closed.
            ExceptionConsoleResolver resolver = new ExceptionConsoleResolver(rep, ctx);
            resolver.resolveException();
            ctx.commit();
        } catch (SQLException e) {
            cat.fatal(G11N.getString("resources/afc", "Could not update reprocess status"), e);
            throw new MessagingException("ErrorCode");
        } catch (Exception e) {
            cat.fatal(G11N.getString("resources/afc", "Unknown exception while updating reprocess"), e);
            throw new MessagingException("ErrorCode");
        } finally {
            if (null != ctx)
                ctx.close();
        }
    }

    /**
     * Infra use only, ignore.
     */
    public void startService() throws ServiceException {
    }

    /**
     * Infra use only, ignore.
     */
    public void stopService() throws ServiceException {
    }

    /**
     * Infra use only, ignore.
     */
    public void initialize() {
    }

    /**
     * Returns the service ID this particular updater.
     *
     * @return  service identifier
     */
    public String getServiceId() {
        // The id is this instance's toString(), so each updater has its own id.
        return toString();
    }

    /**
     * Updaters wont wait.
     *
     * @return false
     */
    public boolean isWaiting() {
        // _isWaiting and _beginWaiting are never changed in this class. This method therefore
        // always returns false, and timeSpentWaiting returns the current epoch milliseconds.
        return _isWaiting;
    }

    /**
     * Time elapsed since the waiting start time.
     *
     * @return elapsed milliseconds
     */
    public long timeSpentWaiting() {
        return System.currentTimeMillis() - _beginWaiting;
    }
    private final String updateString;
    private String reprocessErrorTableName;
    private ErrorContextMediator mediator;
    private boolean _isWaiting = false;
    private long _beginWaiting = 0L;
}
