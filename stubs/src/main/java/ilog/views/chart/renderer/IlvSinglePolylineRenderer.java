/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart.renderer;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.graphic.IlvMarker;

/** Draws one data set of a polyline renderer as a line. */
public class IlvSinglePolylineRenderer extends IlvChartRenderer {
    private IlvStyle style = new IlvStyle();
    private IlvMarker marker;
    private int markerSize;

    public IlvStyle getStyle() {
        return style;
    }

    public void setStyle(IlvStyle style) {
        this.style = style;
    }

    public void setMarker(IlvMarker marker) {
        this.marker = marker;
    }

    public void setMarkerSize(int size) {
        markerSize = size;
    }
}
