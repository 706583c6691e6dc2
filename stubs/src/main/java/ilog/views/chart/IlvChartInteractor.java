/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart;

import ilog.views.chart.event.ChartInteractionEvent;
import ilog.views.chart.event.ChartInteractionListener;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IlvChartInteractor {
    private IlvChart chart;
    private int yAxisIndex = 0;
    private List listeners = new ArrayList();

    public IlvChart getChart() {
        return chart;
    }

    public void setChart(IlvChart aChart) {
        chart = aChart;
    }

    public int getYAxisIndex() {
        return yAxisIndex;
    }

    public void addChartInteractionListener(ChartInteractionListener l) {
        listeners.add(l);
    }

    protected void fireChartInteractionEvent(ChartInteractionEvent e) {
        for (Iterator i = listeners.iterator(); i.hasNext();)
            ((ChartInteractionListener) i.next()).interactionPerformed(e);
    }

    public void processMouseEvent(MouseEvent e) {
    }
}
