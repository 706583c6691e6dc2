package com.pelmevel.ycp.wf.ui.screens.graphutils.nodes;

import com.nwoods.jgo.JGoObject;

/**
 * A node of a workflow graph: the diagram object whose ports (YCPPort) the links of the graph
 * join.
 */
public class YCPWFNode extends JGoObject {
}
