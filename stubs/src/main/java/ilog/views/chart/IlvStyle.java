/* Stand-in for ILOG JViews Charts (proprietary, not served by any registry): the members the
 * health-monitor screens call; it holds the data and draws nothing. */
package ilog.views.chart;

import java.awt.Paint;
import java.awt.Stroke;

public class IlvStyle {
    private Stroke stroke;
    private Paint strokePaint;

    /** A change applied to a style, giving a new style. */
    public interface Change {
        IlvStyle change(IlvStyle style);
    }

    /** Keeps the style (intensity changes are not drawn here). */
    public static class IntensityChange implements Change {
        public IntensityChange(int intensity) {
        }

        public IlvStyle change(IlvStyle style) {
            IlvStyle s = new IlvStyle();
            if (style != null) {
                s.stroke = style.stroke;
                s.strokePaint = style.strokePaint;
            }
            return s;
        }
    }

    public IlvStyle setStroke(Stroke aStroke, Paint aPaint) {
        IlvStyle s = new IlvStyle();
        s.stroke = aStroke;
        s.strokePaint = aPaint;
        return s;
    }

    public IlvStyle setStroke(Stroke aStroke) {
        return setStroke(aStroke, strokePaint);
    }

    public Stroke getStroke() {
        return stroke;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }
}
