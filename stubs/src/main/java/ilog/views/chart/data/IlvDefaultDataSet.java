/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart.data;

import java.util.ArrayList;
import java.util.List;

public class IlvDefaultDataSet implements IlvDataSet {
    private String name;
    private List xs = new ArrayList();
    private List ys = new ArrayList();
    private List labels = new ArrayList();

    public IlvDefaultDataSet(String name) {
        this.name = name;
    }

    public IlvDefaultDataSet(String name, double[] yValues) {
        this(name);
        for (int i = 0; i < yValues.length; i++)
            addData(i, yValues[i], null);
    }

    public IlvDefaultDataSet(String name, double[] xValues, double[] yValues, boolean copy) {
        this(name);
        for (int i = 0; i < yValues.length; i++)
            addData(xValues[i], yValues[i], null);
    }

    public void addData(double x, double y, String label) {
        xs.add(Double.valueOf(x));
        ys.add(Double.valueOf(y));
        labels.add(label);
    }

    public String getName() {
        return name;
    }

    public int getDataCount() {
        return ys.size();
    }

    public double getXData(int index) {
        return ((Double) xs.get(index)).doubleValue();
    }

    public double getYData(int index) {
        return ((Double) ys.get(index)).doubleValue();
    }

    public String getDataLabel(int index) {
        return (String) labels.get(index);
    }

    public String[] getDataLabels() {
        return (String[]) labels.toArray(new String[labels.size()]);
    }
}
