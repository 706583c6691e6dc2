package com.obbenor.woodstock.util.frame.colony.monitor;

import com.obbenor.woodstock.install.ColonyChangeNotifier;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.sql.Connection;

/**
 * This implementation checks whether the dispatch classes are available.  If they are, it dispatches
 * a ColonyConfig metadata refresh for any changes.  Otherwise this implementation is a nop.
 */
public class ColonyChangeNotifierImpl extends ColonyChangeNotifier {

	/**
	 * Decided once at class load by whether the dispatch table class can be loaded.
	 */
	final static boolean isEnabled;
	static {
		boolean enabled;
		try {
			Class.forName("com.pelmevel.shared.dbclasses.PLT_DispatchDBHome");
			enabled = true;
		} catch (Exception e) {
			enabled = false;
		}
		isEnabled = enabled;
	}

	@Override
	public void notifyChange(Connection conn) {
			if (isEnabled) {
				YCPContext ctx = null;
				try {
					if (conn.getAutoCommit()) {
						throw new IllegalArgumentException("Expected non-autoCommit Connection");
					}
					ctx = new YCPContext(conn,"ColonyPoolPopulator", "ColonyPoolPopulator",YFCCommon.getDBType(conn), 
							null, false);
					ctx.setAllowConnectionClose(false);
					MetaDispatcher.getInstance().dispatch(ctx, MetaDispatcher.DispatchType.METADATA_REFRESH, "ColonyConfig");
				} catch (Exception e) {
					// Every failure, including the auto-commit check, is rethrown wrapped in
					// YFCException.
					throw new YFCException(e);
				} finally {
					if (ctx != null) {
						ctx.close();
					}
				}
			} // else nop
	}

}
