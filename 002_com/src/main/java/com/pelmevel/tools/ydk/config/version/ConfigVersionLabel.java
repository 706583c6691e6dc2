package com.pelmevel.tools.ydk.config.version;

import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * A configuration version label of the target (a ConfigVersionLabel element of the label list):
 * its id and the time it was set. START_LABEL and END_LABEL stand for the open ends of a range.
 * Labels sort by time and show as their id in the label combos.
 */
public class ConfigVersionLabel implements Comparable<ConfigVersionLabel> {
    /**
     * MIN_VALUE and MAX_VALUE make every real label sort between the two ends.
     */
    public static final ConfigVersionLabel START_LABEL = new ConfigVersionLabel("<Start>", "", Long.MIN_VALUE);
    public static final ConfigVersionLabel END_LABEL = new ConfigVersionLabel("<End>", "", Long.MAX_VALUE);

    private final String labelID;
    private final String timestamp;
    private final long ts;

    public ConfigVersionLabel(YFCElement elem) {
        labelID = elem.getAttribute("LabelId");
        timestamp = elem.getAttribute("Timestamp");
        YTimestamp t = elem.getYTimestampAttribute("Timestamp");
        // A label with no timestamp gets 0, so it sorts after START_LABEL but before any label set
        // later than time 0.
        ts = t == null ? 0L : t.getTime();
    }

    private ConfigVersionLabel(String labelID, String timestamp, long ts) {
        this.labelID = labelID;
        this.timestamp = timestamp;
        this.ts = ts;
    }

    public String getLabelID() {
        return labelID;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public long getTs() {
        return ts;
    }

    public int compareTo(ConfigVersionLabel o) {
        // Long.compare avoids the overflow a subtraction would give with the end labels' values.
        // Labels with the same time compare equal even when their ids differ.
        return Long.compare(ts, o.ts);
    }

    /**
     * The combos show only the id.
     */
    public String toString() {
        return labelID;
    }
}
