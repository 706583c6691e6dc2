/*
 * Overrides pipeline insert and recursive delete when the system property
 * yfs.new.version.pipelines is "Y", and builds a workflow graph from the pipeline's definitions
 * and pickup transactions. buildGraph adds one node for each distinct transaction and instance key
 * pair among the definitions, each node carrying its definitions. It then adds a node for each
 * pickup transaction pair not yet present, and connects definition nodes to pickup nodes whose
 * pickup status matches a drop status. getPickupNodesForStatus collects the child nodes of edges
 * with a given status, building the graph when none is passed in.
 */
package com.pelmevel.ycp.customdb;

import com.pelmevel.shared.dbclasses.YFS_PipelineDBHome;
import com.pelmevel.shared.dbi.YFS_Pipeline;
import com.pelmevel.shared.dbi.YFS_Pipeline_Condition;
import com.pelmevel.shared.dbi.YFS_Pipeline_Definition;
import com.pelmevel.shared.dbi.YFS_Pipeline_Drop_Status_Condition;
import com.pelmevel.shared.dbi.YFS_Pipeline_Pickup_Tran;
import com.pelmevel.ycp.solver.YCPGraph;
import com.pelmevel.ycp.wf.util.YCPWorkFlowEdge;
import com.pelmevel.ycp.wf.util.YCPWorkFlowGraph;
import com.pelmevel.ycp.wf.util.YCPWorkFlowNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("serial")
public class YFS_PipelineImpl extends YFS_Pipeline {

	private static YFCLogCategory cat = YFCLogCategory.instance(YFS_PipelineImpl.class);

	public void insert() {
		if(YFCCommon.equals(System.getProperty("yfs.new.version.pipelines"), "Y")) {
			// Under the property, the key is set equal to the pipeline id before the base insert
			// writes the row.
			setPipeline_Key(getPipeline_Id());
		}
		super.insert();
	}
	
	/**
	 * Under the property, each condition is deleted recursively first, inheriting this record's
	 * cascade-validation setting; the pipeline is deleted through its home only after that.
	 */
	public void deleteRecursive() {
		if(YFCCommon.equals(System.getProperty("yfs.new.version.pipelines"), "Y")) {
			Iterator i = getPipeline_ConditionList().iterator();
			
			while (i.hasNext()) {
				YFS_Pipeline_Condition cobj = (YFS_Pipeline_Condition) i.next();
				cobj.setValidateDeleteCascade(isValidateDeleteCascade());
				try {
					cobj.deleteRecursive();					
				} catch (YFCException ex) {
					// YFC0010 is swallowed and the loop goes on; any other error propagates and
					// stops the delete before the pipeline row is removed.
					if ("YFC0010".equals(ex.getLastErrorCode()) ) {
						// this error code is ignored
					}
					else {
						throw(ex);
					}					
				}
			}
		
			YFS_PipelineDBHome.getInstance().deleteRecursive(getDBContext(), this);
		}
		else {
			super.deleteRecursive();
		}
	}

	public Object buildGraph() {

		// Order matters: definition nodes go in first so they carry their lists, and getPickupNode
		// reuses an existing name, so a pair that is both a definition and a pickup stays a single
		// node; edges come last because they walk the finished node set.
		YCPWorkFlowGraph graph = new YCPWorkFlowGraph();
		addNodesForDropStatus(graph);
		addNodesForPickupTran(graph);
		createEdges(graph);

		return (Object) graph;
	}

	private void createEdges(YCPWorkFlowGraph graph) {

		Collection oNodeList = graph.getNodes();
		Iterator i = oNodeList.iterator();
		while (i.hasNext()) {
			YCPWorkFlowNode oNode = (YCPWorkFlowNode) i.next();

			// Nodes created only for pickups have a null list, so edges start only from definition
			// nodes.
			List defList = oNode.getPipelineDefList();
			if (defList == null) {
				continue;
			}

			Iterator defItr = defList.iterator();
			while (defItr.hasNext()) {
				YFS_Pipeline_Definition obj = (YFS_Pipeline_Definition) defItr
						.next();

				List dropStatusList = obj
						.getPipeline_Drop_Status_ConditionList();
				// With drop-status conditions, each condition's extended drop status is matched
				// and the hash of the condition key seeds the edge numbers; without them, the
				// definition's own drop status and the hash of the definition key are used.
				if (dropStatusList.size() > 0) {
					Iterator dropItr = dropStatusList.iterator();

					while (dropItr.hasNext()) {
						YFS_Pipeline_Drop_Status_Condition oDrop = (YFS_Pipeline_Drop_Status_Condition) dropItr
								.next();
						List pickupList = getPickupTranList(obj, oDrop
								.getExtended_Drop_Status());

						if (pickupList.size() > 0) {
							createEdgeForPickupTranList(graph, oNode,
									pickupList, oDrop.getExtended_Drop_Status(),
									oDrop.getPipeline_Drop_Sts_Cond_Key()
											.hashCode());
						}
					}
				} else {
					List pickupList = getPickupTranList(obj, obj
							.getDrop_Status());
					if (pickupList.size() > 0) {
						createEdgeForPickupTranList(graph, oNode, pickupList, obj
								.getDrop_Status(), obj.getPipeline_Definition_Key()
								.hashCode());
					}
				}
			}
		}

	}

	/**
	 * Keeps this pipeline's pickup transactions whose status equals the given one; returns an
	 * empty list when none match.
	 */
	private List getPickupTranList(YFS_Pipeline_Definition obj,
			String status) {

		List pickupTranList = new ArrayList();

		List pipelinePickupTranList = this.getPipeline_Pickup_TranList();
		Iterator itr = pipelinePickupTranList.iterator();
		while (itr.hasNext()) {
			YFS_Pipeline_Pickup_Tran oPickup = (YFS_Pipeline_Pickup_Tran) itr
					.next();
			if (YFCCommon.equals(oPickup.getStatus(), status)) {
				pickupTranList.add(oPickup);
			}
		}

		return pickupTranList;
	}

	private void createEdgeForPickupTranList(YCPGraph graph,
			YCPWorkFlowNode oNode, List pickupList, String status, int i) {

		Iterator itr = pickupList.iterator();
		while (itr.hasNext()) {
			YFS_Pipeline_Pickup_Tran oPickupTran = (YFS_Pipeline_Pickup_Tran) itr
					.next();
			// The seed is incremented before each edge, so with seed 100 and two pickups the
			// identifiers are 101 and 102; int overflow wraps.
			i++;
			createEdge(graph, oNode, oPickupTran, status, i);
		}

	}

	private void createEdge(YCPGraph graph, YCPWorkFlowNode oNode, YFS_Pipeline_Pickup_Tran oPickup, String status, int identifier) {

		YCPWorkFlowNode pickupNode = getPickupNode(graph, oPickup);
		String name = getEdgeName(oNode, pickupNode, status, identifier);

		// An edge name that already exists is skipped, so repeated matches never duplicate an
		// edge.
		if (graph.getEdge(name)==null) {
			YCPWorkFlowEdge edge = (YCPWorkFlowEdge)graph.createEdge(oNode, pickupNode, 0.0, false, name);
			edge.setEdgeType(11);
			// The stored status is what getPickupNodesForStatus filters on.
			edge.setStatus(status);
		}

	}

	private YCPWorkFlowNode getPickupNode(YCPGraph graph,
			YFS_Pipeline_Pickup_Tran oPickup) {

		String key = getNodeName(oPickup.getTransaction_Key(), oPickup
				.getTransaction_Instance_Key());

		// Finds the node by name, or creates one with a null definition list.
		YCPWorkFlowNode pickupNode = (YCPWorkFlowNode)graph.getNode(key);

		if (pickupNode == null) {
			pickupNode = new YCPWorkFlowNode();
			pickupNode.setName(key);
			pickupNode.setTransactionKey(oPickup.getTransaction_Key());
			pickupNode.setInstanceId(oPickup.getTransaction_Instance_Key());
			pickupNode.setPipelineDefList(null);
			graph.addNode(pickupNode);
		}

		return pickupNode;
	}

	private String getEdgeName(YCPWorkFlowNode oNode,
			YCPWorkFlowNode pickupNode, String status, int identifier) {
		// Example: node "A|B", pickup node "C|D", status S and identifier 7 give "A|B|C|D|S|7".
		String name = oNode.getName() + "|" + pickupNode.getName() + "|"
				+ status + "|" + identifier;

		cat.debug("Edge Name:" + name);
		return name;
	}

	private String getNodeName(String tranKey, String instanceKey) {
		// Java string concatenation turns a null key into the text "null" rather than failing.
		return tranKey + "|" + instanceKey;

	}

	private void addNodesForDropStatus(YCPWorkFlowGraph graph) {

		List pipelineDefList = getPipeline_DefinitionList();
		YFS_Pipeline_Definition obj;
		// Groups definitions by node name; the first definition in each group supplies the node's
		// keys.
		Map tranMap = new HashMap();
		String key;

		Iterator itr = pipelineDefList.iterator();

		while (itr.hasNext()) {
			obj = (YFS_Pipeline_Definition) itr.next();
			key = getNodeName(obj.getTransaction_Key(), obj
					.getTransaction_Instance_Key());
			List defList = (List) tranMap.get(key);
			if (defList == null) {
				defList = new ArrayList();
				tranMap.put(key, defList);
			}

			defList.add(obj);
		}

		// add nodes to graph

		Iterator itr1 = tranMap.keySet().iterator();
		while (itr1.hasNext()) {
			key = (String) itr1.next();
			YFS_Pipeline_Definition firstObj = (YFS_Pipeline_Definition) ((List) tranMap
					.get(key)).get(0);

			YCPWorkFlowNode oNode = (YCPWorkFlowNode)graph.newGraphNode();
			oNode.setName(key);
			oNode.setTransactionKey(firstObj.getTransaction_Key());
			oNode.setInstanceId(firstObj.getTransaction_Instance_Key());
			oNode.setPipelineDefList((List) tranMap.get(key));
			graph.addNode(oNode);
		}

	}

	private void addNodesForPickupTran(YCPWorkFlowGraph graph) {

		List pickupTranList = this.getPipeline_Pickup_TranList();
		Iterator itr = pickupTranList.iterator();
		while (itr.hasNext()) {
			YFS_Pipeline_Pickup_Tran oPickup = (YFS_Pipeline_Pickup_Tran) itr
					.next();
			getPickupNode(graph, oPickup);
		}
	}

	public Collection getPickupNodesForStatus(YCPWorkFlowGraph graph, String status) {

		// A set, so a node reached by several edges with the status is returned once.
		Set nodeList = new HashSet();

		// A null graph is rebuilt from scratch on every call.
		if (graph == null) {
			graph = (YCPWorkFlowGraph) buildGraph();
		}

		Collection edges = graph.getEdges();
		Iterator itr = edges.iterator();

		while (itr.hasNext()) {
			YCPWorkFlowEdge edge = (YCPWorkFlowEdge) itr.next();
			if (YFCCommon.equals(edge.getStatus(), status)) {
				YCPWorkFlowNode node = (YCPWorkFlowNode)edge.getChildNode();
				if (node != null) {
					nodeList.add(node);
					cat.debug("Edge name:" + edge.getName());
				}
			}
		}

		// The guard skips the debug loop entirely when debug logging is off.
		if (cat.isDebugEnabled())
			printNodes(nodeList);
		return nodeList;
	}

	private void printNodes(Set nodeList) {

		Iterator itr = nodeList.iterator();
		while (itr.hasNext()) {
			YCPWorkFlowNode node = (YCPWorkFlowNode) itr.next();
			cat.debug("Node:" + node.getName());
		}
	}

}
