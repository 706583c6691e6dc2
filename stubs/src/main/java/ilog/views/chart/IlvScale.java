/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart;

public class IlvScale {
    private IlvStepsDefinition stepsDefinition;
    private double labelRotation;
    private boolean majorTickVisible = true;
    private boolean minorTickVisible = true;
    private boolean labelVisible = true;

    public void setStepsDefinition(IlvStepsDefinition def) {
        stepsDefinition = def;
    }

    public void setLabelRotation(double rotation) {
        labelRotation = rotation;
    }

    public void setMajorTickVisible(boolean visible) {
        majorTickVisible = visible;
    }

    public void setMinorTickVisible(boolean visible) {
        minorTickVisible = visible;
    }

    public void setLabelVisible(boolean visible) {
        labelVisible = visible;
    }
}
