/*
 * Collects the data for one graph of time slots: a range of labelled x positions, any number of
 * named series and an optional flat threshold line, then turns them into chart data sets. setXSize
 * must run before setXLabel or setThreshold, because it allocates the label map and threshold
 * array. clear() sets these to null, and it also nulls the series list, so createRow and toDataSet
 * need a fresh setXSize afterwards. toDataSet puts the threshold set first, followed by the series
 * in creation order.
 */
package com.pelmevel.ycp.hm.ui.screens.renderers;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDefaultDataSet;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GraphDataModel {

	
	/**
	 * Y value given to every label-only point in getXLabelDataSet, since those points only carry
	 * an x position and a text.
	 */
	private static final double UNDEF_VALUE = 4000.0;
	private String[] labels;
	private List<GraphTimeSeries> values = new LinkedList<GraphTimeSeries>();
	private String name;
	private double[] thresholdData;
	private String thresholdName;

	String[] getXLabels() {
		return labels;
	}
	
	String getName() {
		return name;
	}
	
	
	public void clear() {
		labels = null;
		values = null;
		thresholdData=null;
		this.xLabelMap = null;
	}
	

	public GraphTimeSeries createRow(String statName) {
		GraphTimeSeries series = new GraphTimeSeries(statName);
		values.add(series);
		
		return series;
	}
	
	public void setThreshold(String statName, double thresholdValue) {
		this.thresholdName = statName;
		// Writes the same value into every slot, so the line is flat across all xSize positions.
		// Setting thresholdName is what makes toDataSet include it.
		Arrays.fill(thresholdData, thresholdValue);		
	}
	
	private TreeMap<Integer,String> xLabelMap = null;
	
	
	public void setXLabel(int xval, String desc) {
		this.xLabelMap.put(xval, desc);
	}
	
	public void setXSize(int xSize) {
		clear();
		labels = new String[xSize];
		values = new LinkedList<GraphTimeSeries>();
		thresholdData = new double[xSize];
		thresholdName = null;
		xLabelMap = new TreeMap<Integer,String>();
	}

	public IlvDataSet[] toDataSet() {
		List<IlvDataSet> dsList = new LinkedList<IlvDataSet>();
		if(thresholdName != null) {
			dsList.add(new IlvDefaultDataSet(thresholdName, this.thresholdData));
		}
		for ( GraphTimeSeries ts : values) {
			dsList.add(ts.getDataSet());
		}
		return  dsList.toArray(new IlvDataSet[dsList.size()]);
	}
	
	public IlvDataSet getXLabelDataSet() {
		IlvDefaultDataSet ds = new IlvDefaultDataSet("XLabels") {
			@Override
			public String getDataLabel(int i) {
				String ret = super.getDataLabel(i);
				System.out.println("Label ["+i+"]: "+ret);
				return ret;
			}
			@Override
			public String[] getDataLabels() {
				String[] ret = super.getDataLabels();
				System.out.println("Labels: "+Arrays.toString(ret));
				return ret;
			}
		};
		if(xLabelMap != null) {
		for ( Map.Entry<Integer, String> entry : xLabelMap.entrySet()) {
			ds.addData(entry.getKey(), UNDEF_VALUE, entry.getValue());
		}
		}
		return ds;
	}
	
	public String getXLabel(int hours){
		return xLabelMap.get(hours);
	}

}
