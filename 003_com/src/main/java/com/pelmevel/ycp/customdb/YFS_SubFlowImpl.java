/*
 * Extends sub flow deletion so that, when the owning flow's type is "00", the integration groups
 * tied to the sub flow are deleted as well. Those groups are the rows of type INTEGRATION whose
 * component name ends in "@" followed by the sub flow name. They are fetched with a LIKE query
 * capped at 10000 rows and then filtered in Java to exact suffix matches.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_HMGroupsDBHome;
import com.pelmevel.shared.dbi.YFS_HMGroups;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.List;

public class YFS_SubFlowImpl extends YFS_SubFlow {
	@Override
	public void deleteRecursive() {
		super.deleteRecursive();
		YFSContext ctx  = (YFSContext)getDBContext();
		
		// Only flows of type "00" have their matching integration groups removed. Other flow types
		// delete just the sub flow records.
		if(YFCCommon.equals(getFlow().getFlowType(),"00")) {
			
			List<YFS_HMGroups> groups = getGroupsForSubFlow(ctx);
			
			for (YFS_HMGroups group : groups) {
				group.delete();
			}	
		}
	}

	private List<YFS_HMGroups> getGroupsForSubFlow(YFSContext ctx) {
		List<YFS_HMGroups> groups=null;
		 PLTQueryBuilder pltQueryBuilder=PLTQueryBuilderHelper.createPLTQueryBuilder();
		 pltQueryBuilder.appendString("TYPE","=","INTEGRATION");
		 pltQueryBuilder.appendAND();
		 pltQueryBuilder.appendString("COMPONENT_NAME","LIKE","%@"+getSubFlowName());
		 // At most 10000 candidate rows are read. Matches beyond that cap are not deleted.
		 groups=YFS_HMGroupsDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, 10000);
		 // LIKE treats "_" and "%" in the sub flow name as wildcards, so keep exact suffix matches only.
		 List<YFS_HMGroups> matched=new ArrayList<YFS_HMGroups>();
		 if(groups!=null) {
			 String suffix="@"+getSubFlowName();
			 for (YFS_HMGroups group : groups) {
				 String componentName=group.getComponentName();
				 // Rows with a null component name are dropped rather than compared.
				 if(componentName!=null && componentName.endsWith(suffix)) {
					 matched.add(group);
				 }
			 }
		 }
		 groups=matched;
		return groups;
	}
}
