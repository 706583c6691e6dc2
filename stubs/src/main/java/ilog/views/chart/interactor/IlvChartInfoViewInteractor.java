/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart.interactor;

import ilog.views.chart.IlvChartInteractor;
import ilog.views.chart.IlvDisplayPoint;

public class IlvChartInfoViewInteractor extends IlvChartInteractor {
    private int pickingMode;

    public void setPickingMode(int mode) {
        pickingMode = mode;
    }

    public int getPickingMode() {
        return pickingMode;
    }

    protected String getInfoTextDescriptionPart(IlvDisplayPoint pt) {
        return pt.getDataSet().getName();
    }

    protected String getInfoTextValuePart(IlvDisplayPoint pt) {
        return String.valueOf(pt.getYData());
    }
}
