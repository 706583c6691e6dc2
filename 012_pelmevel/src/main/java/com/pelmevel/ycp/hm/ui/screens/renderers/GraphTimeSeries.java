/*
 * Holds one named line's y values keyed by integer x slot and builds a chart data set from them. A
 * repeated setData for the same x overwrites the earlier value. getDataSet emits points in
 * ascending x order because the TreeMap iterates its keys sorted.
 */
package com.pelmevel.ycp.hm.ui.screens.renderers;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;

import java.util.Map;
import java.util.TreeMap;

public class GraphTimeSeries {

	private final String displayName;

	public GraphTimeSeries(String displayName) {
		this.displayName = displayName;
	}

	private TreeMap<Integer, Double> dataMap = new TreeMap<Integer, Double>();

	public void setData(int time, double value) {
		dataMap.put(time, value);
	}

	public IlvDataSet getDataSet() {
		double[] xval = new double[dataMap.size()];
		double[] yval = new double[dataMap.size()];
		int i=0;
		for (Map.Entry<Integer, Double> entry : dataMap.entrySet()) {
			xval[i] = entry.getKey();
			yval[i] =entry.getValue();
			i++;
		}
		return new IlvDefaultDataSet(displayName, xval, yval, false);
	}


}
