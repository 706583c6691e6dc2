/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.graphic.IlvDataRenderingHint;

import java.util.HashMap;
import java.util.Map;

public class IlvChartRenderer {
    private Map hints = new HashMap();

    public void setRenderingHint(IlvDataSet dataSet, int index, IlvDataRenderingHint hint) {
        String key = System.identityHashCode(dataSet) + ":" + index;
        if (hint == null)
            hints.remove(key);
        else
            hints.put(key, hint);
    }

    public IlvDataRenderingHint getRenderingHint(IlvDataSet dataSet, int index) {
        return (IlvDataRenderingHint) hints.get(System.identityHashCode(dataSet) + ":" + index);
    }
}
