/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart;

import java.text.NumberFormat;

import javax.swing.JComponent;

public class IlvChart extends JComponent {
    public String formatYValue(int axisIndex, double value) {
        return NumberFormat.getInstance().format(value);
    }
}
