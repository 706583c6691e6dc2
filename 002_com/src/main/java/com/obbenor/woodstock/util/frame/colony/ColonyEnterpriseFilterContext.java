package com.obbenor.woodstock.util.frame.colony;

import com.pelmevel.shared.dbi.YFS_Enterprise;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows a list of enterprises (YFS_Enterprise) to those whose data lives in one colony, for
 * the agents that work per enterprise on a colony's server. Each enterprise's colony is decided
 * as its data's is: by the context's pool resolver from an EnterpriseCode fact, in a partition of
 * its own; an enterprise that no rule places belongs to the default colony. Without a colony id
 * (colonies not in use) the list is returned as it is.
 */
public class ColonyEnterpriseFilterContext {

	public static List filterEnterpriseList(YFCDBContext ctx, String colonyId, List enterprises) {
		// A null list comes back as null; a void colony id means no filtering.
		if (YFCCommon.isVoid(colonyId) || enterprises == null) {
			return enterprises;
		}
		Colony defaultColony = ColonyConfig.getInstance().getDefaultColony(ctx);
		String defaultColonyId = defaultColony == null ? null : defaultColony.getColonyId();
		PoolNameResolver resolver = ctx.getPoolResolver();
		List ret = new ArrayList(enterprises.size());
		for (Object obj : enterprises) {
			YFS_Enterprise enterprise = (YFS_Enterprise) obj;
			// A partition per enterprise, popped in finally, so one enterprise's EnterpriseCode
			// fact never reaches the next enterprise's resolution or the caller's facts.
			String partitionId = resolver.pushPartition("EnterpriseFilter");
			try {
				resolver.addFact("EnterpriseCode", enterprise.getEnterprisecode());
				String enterpriseColonyId = resolver.getColonyId();
				// A void resolved colony means the default colony; when there is no default
				// colony, such enterprises match no colony id.
				if (colonyId.equals(YFCCommon.isVoid(enterpriseColonyId) ? defaultColonyId : enterpriseColonyId)) {
					ret.add(enterprise);
				}
			} finally {
				resolver.popPartition(partitionId);
			}
		}
		return ret;
	}
}
