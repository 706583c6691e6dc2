/*
 * Eagerly created singleton. Each call returns a new renderer panel: YHMGraphRenderer for plain
 * graphs, YHMSummaryGraphRenderer for summaries.
 */
package com.pelmevel.ycp.hm.ui.screens.renderers;

public class GraphRendererFactory {

	private static final GraphRendererFactory instance = new GraphRendererFactory();
	
	private GraphRendererFactory() {
	}
	
	public static GraphRendererFactory getInstance(){
		return instance;
	}
	
	public GraphRendererPanel newGraphRenderer(){
		return new YHMGraphRenderer();
	}
	
	public GraphSummaryRendererPanel newSummaryRenderer(){
		return new YHMSummaryGraphRenderer();
	}
	
}
