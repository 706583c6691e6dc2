/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart.data;

public interface IlvDataSet {
    String getName();

    int getDataCount();

    double getXData(int index);

    double getYData(int index);

    String getDataLabel(int index);
}
