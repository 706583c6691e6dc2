/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public class IlvChart extends JComponent {
    private List<IlvChartRenderer> renderers = new ArrayList<IlvChartRenderer>();
    private IlvScale xScale = new IlvScale();
    private IlvScale yScale = new IlvScale();
    private IlvChartInteractor[] interactors = new IlvChartInteractor[0];
    private JComponent header;
    private IlvLegend legend;
    private boolean antiAliasing;
    private boolean xGridVisible = true;
    private boolean yGridVisible = true;

    public String formatYValue(int axisIndex, double value) {
        return NumberFormat.getInstance().format(value);
    }

    public void setHeader(JComponent header) {
        this.header = header;
    }

    public void setAntiAliasing(boolean flag) {
        antiAliasing = flag;
    }

    /** The chart's renderers (a copy: renderers may be removed while it is walked). */
    public List<IlvChartRenderer> getRenderers() {
        return new ArrayList<IlvChartRenderer>(renderers);
    }

    public void addRenderer(IlvChartRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeRenderer(IlvChartRenderer renderer) {
        renderers.remove(renderer);
    }

    public IlvScale getXScale() {
        return xScale;
    }

    /**
     * The count is fixed at 1 and getYScale ignores its index, returning the single y scale; a
     * real IlvChart can have several y axes, each with its own scale.
     */
    public int getYAxisCount() {
        return 1;
    }

    public IlvScale getYScale(int axisIndex) {
        return yScale;
    }

    public void addLegend(IlvLegend legend, String position, boolean visible) {
        this.legend = legend;
    }

    public void setXGridVisible(boolean visible) {
        xGridVisible = visible;
    }

    public void setYGridVisible(boolean visible) {
        yGridVisible = visible;
    }

    public void setInteractors(IlvChartInteractor[] interactors) {
        this.interactors = interactors;
    }
}
