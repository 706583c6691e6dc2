/*
 * Context kept by YFSContextManager's pool, recording whether it is in use, when it was last
 * released and its position in the manager's Vector. The manager keeps parent instances and hands
 * out copies made by the copy constructor. Closing a copy returns it to the manager rather than
 * closing the connection, while closeConnection performs the real close for the reaper.
 */
package com.pelmevel.interop.util;

import com.ibm.sterling.G11N;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.sql.Connection;

/**
 * This class acts as a container for the Connection object when YFSContext
 * objects are maintained in a pool.
 */
public class YFSPooledContext extends YCPContext {
    private long _lastUse;
    private boolean _inUse;
    /**
     * Position in the manager's Vector, or -1 until the manager assigns one.
     */
    private int _index;

    private static YFCLogCategory cat = YFCLogCategory
            .instance(YFSPooledContext.class);

    public YFSPooledContext() throws Exception {
        this("yantra", "yantra");
        _index = -1;
    }

    public YFSPooledContext(String userId, String progId) throws Exception {
        super(userId, progId);
        // Failures in this setup are logged rather than thrown, so the object is still built with
        // whatever defaults took effect.
        try {
            cat.debug("Creating new YFSPooledContext");
            setAdapterName("DefaultAdapter");
            setSystemName("DefaultSystem");
            _lastUse = System.currentTimeMillis();
            _inUse = false;
            _index = -1;
        } catch (Exception e) {
            cat.fatal(G11N.getString("resources/afc",
                    "Could not create YFSContext"), e);
        }
    }

    /**
     * Copies identity and index from the parent and receives its connection if one is initialized;
     * the in-use flag and last-used time are not copied.
     */
    public YFSPooledContext(YFSPooledContext pc) throws Exception {
        super(pc.getUserId(), pc.getProgId());
        setAdapterName(pc.getAdapterName());
        setSystemName(pc.getSystemName());
        setRollbackOnly(pc.isRollbackOnly());
        setIndex(pc.getIndex());
        if (pc.isConnectionInitialized()) {
            setConnection(pc.getConnection());
        }
    }

    public void setIndex(int i) {
        _index = i;
    }

    public int getIndex() {
        return _index;
    }

    public long getLastUsed() {
        return _lastUse;
    }

    public void setLastUsed(long lastUse) {
        _lastUse = lastUse;
    }

    public void setInUse(boolean inUse) {
        _inUse = inUse;
    }

    public boolean getInUse() {
        return _inUse;
    }

    /*
     * Returns the context to the pool instead of closing it.
     */

    public void close() {
        // Closing a handed-out copy goes through releaseContext, which rolls back and gives the
        // connection back to the parent instead of closing it.
        cat.debug("Returning Context to pool");
        YFSContextManager.getInstance().releaseContext(this);
    }

    protected void closeConnection() {
        cat.debug("Closing the Connection");
        // Calls the inherited close, bypassing the pool-return override above; reapContexts uses
        // this to close idle connections.
        super.close();
    }

    protected Connection createConnectionFromDatasource() throws Exception {
        // This override supplies no connection of its own.
        return null;
    }

}
