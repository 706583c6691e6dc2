package com.obbenor.woodstock.util.frame.colony;

import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

/**
 * The multischema side of ColonyUtil, which loads it by name: a table's pool is the pool of the
 * table's type in the default colony of the colony configuration, and a user's colony facts are
 * added by the extensions registered at EP_ADD_FACTS_FOR_USER.
 */
public class ColonyUtilImpl extends ColonyUtil {

	protected String getPoolForTable(String tableName) {
		ColonyConfig config = ColonyConfig.getInstance();
		// Always the default colony, looked up without a context, whatever other colonies exist.
		Colony colony = config.getDefaultColony(null);
		if (colony == null) {
			return null;
		}
		ColonyPool pool = colony.getColonyPool(config.getTableTypeForTable(tableName));
		// Null when there is no default colony or it has no pool for the table's type.
		return pool == null ? null : pool.getPoolId();
	}

	protected void instanceAddFactsForUser(YFCDBContext ctx, String userId) {
		YFCExtensionPointRegistry registry = YFCExtensionPointRegistry.getInstance();
		// When nothing is registered at this extension point, no facts are added.
		if (registry.isImplemented(EP_ADD_FACTS_FOR_USER)) {
			registry.invokeExtensions(ctx, EP_ADD_FACTS_FOR_USER, userId);
		}
	}
}
