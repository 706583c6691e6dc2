/*
 * Chart interactor that shows hover info naming the hovered data set and its formatted y value,
 * and highlights the hovered point. On a highlight event it sets a rendering hint on that point,
 * brightening its style with a 3px round light-grey outline. On unhighlight it clears the hint.
 * Click, press and release events go to the given panel instead of the chart, and all other mouse
 * events go to the superclass.
 */
package com.pelmevel.ycp.hm.ui.screens.util.charting;

import ilog.views.chart.IlvChartRenderer;
import ilog.views.chart.IlvDisplayPoint;
import ilog.views.chart.IlvStyle;
import ilog.views.chart.event.ChartHighlightInteractionEvent;
import ilog.views.chart.event.ChartInteractionEvent;
import ilog.views.chart.event.ChartInteractionListener;
import ilog.views.chart.graphic.IlvDataRenderingHint;
import ilog.views.chart.interactor.IlvChartInfoViewInteractor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class GraphHoverInteractor extends IlvChartInfoViewInteractor {

    private final JPanel panel;

    public GraphHoverInteractor(final JPanel panel) {
        this.panel = panel;
        setPickingMode(1);

        final IlvStyle.Change change = new IlvStyle.IntensityChange(1);
        final Stroke highlightBorderStroke = new BasicStroke(3f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        final Paint highlightBorderColor = Color.lightGray;

        final IlvDataRenderingHint highlight = new IlvDataRenderingHint() {
            public IlvStyle getStyle(IlvDisplayPoint dp, IlvStyle defaultStyle) {
                return change.change(defaultStyle).setStroke(highlightBorderStroke, highlightBorderColor);
            }
        };

        addChartInteractionListener(new ChartInteractionListener() {
            public void interactionPerformed(ChartInteractionEvent e) {
                // The cast assumes every event reaching this listener is a highlight event.
                ChartHighlightInteractionEvent event = (ChartHighlightInteractionEvent)e;
                IlvDisplayPoint dp = event.getDisplayPoint();
                IlvChartRenderer renderer = dp.getRenderer();
                // Passing null on unhighlight removes the hint, so the point returns to its
                // default style.
                renderer.setRenderingHint(dp.getDataSet(),
                        dp.getIndex(),
                        event.isHighlighted() ? highlight : null);
            }
        });
    }

    /**
     * For a data set named "Load" at y 42.0, returns "Load: " followed by the chart's formatting
     * of 42.0 for this interactor's y axis.
     */
    protected String getInfoTextDescriptionPart(IlvDisplayPoint pt) {
        String name = pt.getDataSet().getName();
        double y = pt.getYData();
        String value = getChart().formatYValue(getYAxisIndex(), y);
        return name + ": " + value;
    }

    /**
     * The value is already part of the description text.
     */
    protected String getInfoTextValuePart(IlvDisplayPoint pt) {
        return null;
    }


    @Override
    public void processMouseEvent(MouseEvent e) {
        // With a null panel, every event goes to the superclass. Otherwise button events go to the
        // panel, and the superclass never sees them.
        if (panel != null &&
                (MouseEvent.MOUSE_CLICKED==e.getID() || MouseEvent.MOUSE_PRESSED == e.getID() || MouseEvent.MOUSE_RELEASED == e.getID())) {
            panel.dispatchEvent(e);
        } else {
            super.processMouseEvent(e);
        }
    }
}
