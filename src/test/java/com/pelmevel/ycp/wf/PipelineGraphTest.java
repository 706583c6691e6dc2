/*
 * Builds a pipeline in memory from two drop definitions and three pickup transactions, asks it for
 * its workflow graph and checks the graph's size and the lookup of the transactions that pick up a
 * status. The helpers set the keys, the status and an instance key of "1" on new records. Four
 * distinct transactions appear, and each of the three pickups meets a drop into its status (CREATE
 * to SCHEDULE on 1100; SCHEDULE to RELEASE and to MONITOR on 1500). That matches the four nodes
 * and three edges the test expects.
 */
package com.pelmevel.ycp.wf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.shared.dbi.YFS_Pipeline;
import com.pelmevel.shared.dbi.YFS_Pipeline_Definition;
import com.pelmevel.shared.dbi.YFS_Pipeline_Pickup_Tran;
import com.pelmevel.ycp.customdb.YFS_PipelineImpl;
import com.pelmevel.ycp.wf.util.YCPWorkFlowGraph;
import com.pelmevel.ycp.wf.util.YCPWorkFlowNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import org.junit.jupiter.api.Test;

class PipelineGraphTest {

	private static YFS_Pipeline_Definition drop(String key, String tranKey, String status) {
		YFS_Pipeline_Definition def = YFS_Pipeline_Definition.newInstance(null);
		def.setPipeline_Definition_Key(key);
		def.setTransaction_Key(tranKey);
		def.setTransaction_Instance_Key("1");
		def.setDrop_Status(status);
		// Each definition gets an empty drop status condition list, so no conditions take part in
		// building the graph.
		def.setPipeline_Drop_Status_ConditionList(new ArrayList());
		return def;
	}

	private static YFS_Pipeline_Pickup_Tran pickup(String tranKey, String status) {
		YFS_Pipeline_Pickup_Tran tran = YFS_Pipeline_Pickup_Tran.newInstance(null);
		tran.setTransaction_Key(tranKey);
		tran.setTransaction_Instance_Key("1");
		tran.setStatus(status);
		return tran;
	}

	@Test
	void aStatusLeadsToTheTransactionsThatPickItUp() {
		YFS_PipelineImpl pipeline = (YFS_PipelineImpl) YFS_Pipeline.newInstance(null);
		// CREATE drops into 1100, SCHEDULE picks 1100 up and drops into 1500, RELEASE and a
		// monitor pick 1500 up.
		pipeline.setPipeline_DefinitionList(Arrays.asList(drop("D1", "CREATE", "1100"), drop("D2", "SCHEDULE", "1500")));
		pipeline.setPipeline_Pickup_TranList(Arrays.asList(pickup("SCHEDULE", "1100"), pickup("RELEASE", "1500"),
				pickup("MONITOR", "1500")));

		YCPWorkFlowGraph graph = (YCPWorkFlowGraph) pipeline.buildGraph();
		assertEquals(4, graph.getNodes().size());
		assertEquals(3, graph.getEdges().size());

		// Node names join the transaction key and the instance key with "|", as in "RELEASE|1".
		Collection after1500 = pipeline.getPickupNodesForStatus(graph, "1500");
		List names = new ArrayList();
		for (Object node : after1500) {
			names.add(((YCPWorkFlowNode) node).getName());
		}
		assertEquals(2, names.size());
		assertTrue(names.containsAll(Arrays.asList("RELEASE|1", "MONITOR|1")));
		// No pickup uses 3700, and the lookup is expected to give an empty collection rather than
		// null.
		assertTrue(pipeline.getPickupNodesForStatus(graph, "3700").isEmpty());
	}
}
