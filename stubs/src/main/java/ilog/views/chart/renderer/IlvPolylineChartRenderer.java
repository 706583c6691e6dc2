/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.data.IlvDataSource;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/** Draws each data set of its data source as a line: one child renderer per data set. */
public class IlvPolylineChartRenderer extends IlvChartRenderer {
    private IlvDataSource dataSource;
    private List<IlvChartRenderer> children = new ArrayList<IlvChartRenderer>();

    public Color[] getDefaultColors() {
        return new Color[] { Color.blue, Color.red, Color.green, Color.orange, Color.magenta };
    }

    public void setDataSource(IlvDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** One child per data set the data source holds now; a child keeps its style. */
    public List<IlvChartRenderer> getChildren() {
        int count = dataSource == null ? 0 : dataSource.getDataSets().length;
        while (children.size() < count)
            children.add(new IlvSinglePolylineRenderer());
        while (children.size() > count)
            children.remove(children.size() - 1);
        return new ArrayList<IlvChartRenderer>(children);
    }
}
