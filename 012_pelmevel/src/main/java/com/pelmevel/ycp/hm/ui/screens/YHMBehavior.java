package com.pelmevel.ycp.hm.ui.screens;

import com.pelmevel.ycp.hm.ui.screens.forms.YHMMain;
import com.pelmevel.ycp.hm.ui.screens.util.YHMMonitorGroupChangeEvent;
import com.pelmevel.ycp.hm.ui.screens.util.YHMScreenUtils;
import com.pelmevel.ycp.hm.ui.screens.util.YHMTraceOption;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Window;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The behavior of the health-monitor console's screens: the form is opened with an input element;
 * the screen tells the repository it shows that data (registerWindowOpen), reads its data
 * (getData) and fills the form (setData); closing it releases the data (registerWindowClose). It
 * also holds the console's shared dialogs: the trace level, the threshold, and saving them.
 */
public class YHMBehavior extends YFCBehavior {

    /**
     * Static, so the count runs across every screen instead of restarting for each one.
     */
    private static int idCount = 0;

    private YFCElement inputElement;
    /**
     * -1 means no usable threshold; it is reset at the start of each dialog.
     */
    private double newThresholdValue = -1d;

    /** The console frame. */
    public YHMMain getFrame() {
        YFCFrame frame = getForm().getFrame();
        // Falls back to YHMScreenUtils' frame when the form has none; the cast fails if that frame
        // is not a YHMMain.
        return (YHMMain) (frame != null ? frame : YHMScreenUtils.getFrame());
    }

    public void init(Object obj) {
        // Input that is not an element is replaced by an empty "Input" element, so the hooks below
        // never get null.
        inputElement = obj instanceof YFCElement ? (YFCElement) obj : YFCDocument.createDocument("Input").getDocumentElement();
        // Order matters: the screen registers before it reads, and setData works on what getData
        // read.
        registerWindowOpen(inputElement);
        getData(inputElement);
        setData();
    }

    public void close() {
        // Releases the same element that init registered.
        registerWindowClose(inputElement);
    }

    /** Reads the screen's data for the input element. */
    public void getData(YFCElement inElem) {
    }

    /** Fills the form from the data read. */
    public void setData() {
    }

    /** Tells the monitor repository the screen shows the input's data. */
    public void registerWindowOpen(YFCElement inputElement) {
    }

    /** Tells the monitor repository the screen no longer shows the input's data. */
    public void registerWindowClose(YFCElement inputElement) {
    }

    /** Told when a monitor group changed or was deleted ("DELETE"). */
    public void handleMonitorGroupChange(YHMMonitorGroupChangeEvent e) {
    }

    /**
     * Asks for a trace level (the server's levels and OFF); null when the user cancels or keeps
     * the current level.
     */
    public String showTraceDialog(String currentTraceLevel) {
        List options = YHMScreenUtils.getTraceOptions(null);
        Object current = null;
        for (int i = 0; i < options.size(); i++) {
            // Matches on level code but keeps the option object, because the dialog preselects by
            // object. With no match, nothing is preselected.
            if (YFCCommon.equals(((YHMTraceOption) options.get(i)).getLevelCode(), currentTraceLevel))
                current = options.get(i);
        }
        Object chosen = JOptionPane.showInputDialog(getForm(), getString("Trace_Level"), getString("Trace"),
                JOptionPane.QUESTION_MESSAGE, null, options.toArray(), current);
        // Identity test: choosing the preselected option counts as keeping the level.
        if (chosen == null || chosen == current)
            return null;
        return ((YHMTraceOption) chosen).getLevelCode();
    }

    /** Adds (ADD), changes (CHANGE) or removes (DELETE) the trace of a component on the server. */
    public void saveTraceInfo(String traceType, String traceName, String level, String action) {
        YFCDocument doc = YFCDocument.createDocument("Traces");
        YFCElement trace = doc.getDocumentElement().createChild("Trace");
        trace.setAttribute("Type", traceType);
        trace.setAttribute("Name", traceName);
        trace.setAttribute("Level", level);
        trace.setAttribute("Action", action);
        getFrame().callExposedAPI("modifyTraces", doc);
    }

    /**
     * Asks for a new threshold of the statistic; getNewThresholdValue then gives it, or -1 when
     * the user cancels or types no number.
     */
    public void showThresholdDialog(double currentValue, String statType) {
        newThresholdValue = -1d;
        Object value = JOptionPane.showInputDialog(getForm(), getString("YHM_" + statType), getString("Threshold"),
                JOptionPane.QUESTION_MESSAGE, null, null, YHMScreenUtils.getSingleDecimalPlaceFormattedDouble(currentValue));
        if (value != null && !YFCCommon.isVoid(value.toString())) {
            try {
                // Parsed with the user's locale, like the formatted default shown. Any parse
                // failure leaves -1, the same as a cancel.
                newThresholdValue = YHMScreenUtils.getLocallyParsedDouble(value.toString()).doubleValue();
            } catch (RuntimeException ex) {
                newThresholdValue = -1d;
            }
        }
    }

    public double getNewThresholdValue() {
        return newThresholdValue;
    }

    /** Saves the threshold of an entity's statistic on the server. */
    public void saveThreshold(String entityType, String name, double value, String statType) {
        YFCDocument doc = YFCDocument.createDocument("HMThreshold");
        YFCElement root = doc.getDocumentElement();
        root.setAttribute("EntityType", entityType);
        root.setAttribute("Name", name);
        root.setAttribute("StatType", statType);
        // String.valueOf writes Java's own format (2.5 gives "2.5"), not the localized form shown
        // in the dialog.
        root.setAttribute("ThresholdValue", String.valueOf(value));
        getFrame().callMonitorServlet("updateHMThreshold", doc);
    }

    /** A new key for a summary form of the given kind. */
    public synchronized String createId(String type) {
        // Type "API" gives "API_1", then "API_2"; numbers are not reused.
        return type + "_" + (++idCount);
    }

    /** Opens a summary form for the element, or shows the one already open with that key. */
    public void showSummaryForm(String id, String formId, YFCElement elem) {
        // The unique key decides reuse: a second call with the same id brings back the open form
        // and ignores elem.
        YFCPanel form = getFrame().getForm(id);
        if (form == null) {
            form = getFrame().newForm(formId, elem);
            form.setUniqueKey(id);
        }
        getFrame().showForm(form);
    }

    /** The screen's data is gone (its group was deleted): the screen closes. */
    public void markScreenForClosure() {
        // Run later on the event thread, so the form is never closed while the caller is still
        // walking the frame's open forms.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                YFCPanel form = getForm();
                // The current form is closed through the frame; any other form closes itself, and
                // the dialog holding it is disposed.
                if (getFrame().getCurrentForm() == form) {
                    getFrame().closeForm();
                } else {
                    form.close();
                    Window w = SwingUtilities.getWindowAncestor(form);
                    if (w instanceof JDialog)
                        w.dispose();
                }
            }
        });
    }
}
