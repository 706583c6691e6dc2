/*
 * Guards and extends flow deletion: both delete paths first refuse to go on while any sub flow's
 * configuration XML mentions this flow's key. A recursive delete of a flow of type 01 also removes
 * the AGENT groups whose component name equals the flow name. checkFlowXml is public and can be
 * called on its own.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_HMGroupsDBHome;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.dbi.YFS_HMGroups;
import com.pelmevel.shared.dbi.YFS_SubFlow;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;
import java.util.List;

public class YFS_FlowImpl extends YFS_Flow
{
    public YFS_FlowImpl()
    {

    }

 
	public void delete()
    {   
		// delete Flow
		checkFlowXml();
        super.delete();
    }
    
    public void deleteRecursive()
    {   // delete Flow
    	checkFlowXml();
        super.deleteRecursive();
        
        // for flow type 01, also delete the agent groups of this flow
        YFSContext ctx = (YFSContext) getDBContext();          
		// The groups are found after super.deleteRecursive by the flow name still held in this
		// object.
		if (YFCCommon.equals(this.getFlowType(), "01"))
		{
		  List<YFS_HMGroups> groups = getGroupsForFlow(ctx);
			for(YFS_HMGroups yfs : groups)
			{   
				yfs.delete();
			}
						
		}
    }
    private List<YFS_HMGroups> getGroupsForFlow(YFSContext ctx)
	{
		List<YFS_HMGroups> groups = null;
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		pltQueryBuilder.appendString("TYPE",
				"=",
				"AGENT");
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("COMPONENT_NAME",
				"=", this.getFlowName());
		// At most 10000 groups are read, so any beyond that stay in place.
		groups = YFS_HMGroupsDBHome.getInstance().listWithWhere(ctx, pltQueryBuilder, 10000);
		return groups;

	}
    
    // fails if any sub flow's config XML still refers to this flow
    public void checkFlowXml() throws YFCDBException{
		// Loads up to 1000 sub flows with no filter and searches each config XML as plain text for
		// FlowKey="<key>"; the first match raises YDB100189 with the table name and this flow's
		// primary key.
		List subFlowList = YFS_SubFlowDBHome.getInstance().listWithWhere((YFSContext) getDBContext(),"",1000);
    	String flowKeyStr = "FlowKey=\""+this.getFlowKey() + "\"";
    	int cnt = 1;
    	for (Iterator j = subFlowList.iterator(); j.hasNext(); cnt++) 
    	{
    		YFS_SubFlow oSubFlow = (YFS_SubFlow) j.next();
    		String strConfigXml = oSubFlow.getConfigXML();
    		int i = strConfigXml.indexOf(flowKeyStr);
    		if (i>=0){
        		YFCException ex = new YFCException("YDB100189");
        		ex.setAttribute("Table Name", "YFS_FLOW");
        		ex.setAttribute("Primary Key", getKey().toString());
            	throw ex;
    		}
    	}
		
	}
}
