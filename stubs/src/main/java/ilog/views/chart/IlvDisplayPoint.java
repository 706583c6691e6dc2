/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;

public class IlvDisplayPoint {
    private IlvChartRenderer renderer;
    private IlvDataSet dataSet;
    private int index;

    public IlvDisplayPoint(IlvChartRenderer renderer, IlvDataSet dataSet, int index) {
        this.renderer = renderer;
        this.dataSet = dataSet;
        this.index = index;
    }

    public IlvChartRenderer getRenderer() {
        return renderer;
    }

    public IlvDataSet getDataSet() {
        return dataSet;
    }

    public int getIndex() {
        return index;
    }

    public double getXData() {
        return dataSet.getXData(index);
    }

    public double getYData() {
        return dataSet.getYData(index);
    }
}
