package com.pelmevel.ycp.hm.ui.screens.util;

/**
 * One point of a graph: the x value (the stat's time) and the y value (its number).
 */
public class YHMDataPoint {

    private Object xValue;
    private Object yValue;

    public Object getxValue() {
        return xValue;
    }

    public void setxValue(Object value) {
        xValue = value;
    }

    public Object getyValue() {
        return yValue;
    }

    public void setyValue(Object value) {
        yValue = value;
    }

    /** The y value as a double (0 when it is not a number). */
    public double getDoubleValue() {
        // Anything but a Number counts as zero: Integer 5 gives 5.0, while null or the String "5"
        // gives 0.0.
        return yValue instanceof Number ? ((Number) yValue).doubleValue() : 0.0;
    }
}
