package com.pelmevel.ycp.hm.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Iterator;

import org.junit.jupiter.api.Test;

/**
 * The health monitor's bucketing of one collection period's stats, with the default 10-minute
 * poll interval.
 */
class YHMStatsBucketingTest {

    /** The given number of minutes after 08:00 on a fixed day. */
    private static YTimestamp at(int minutes) {
        return YTimestamp.newTimestamp(LocalDateTime.of(2024, 3, 5, 8, 0).plusMinutes(minutes)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
    }

    /** The value reported for the bucket 09:00-09:10 (shown at its end) after samples at 09:02, 09:03 and so on. */
    private static long bucketOfNine(String type, long... values) {
        YFCElement stats = YFCDocument.createDocument("Stats").getDocumentElement();
        stats.setAttribute("Type", type);
        for (int i = 0; i < values.length; i++) {
            YFCElement stat = stats.createChild("Stat");
            stat.setAttribute("Time", at(62 + i));
            stat.setAttribute("Value", values[i]);
        }
        YFCElement out = YHMStatsBucketing.formatStats(at(0), at(240), stats).getDocumentElement();
        for (Iterator<YFCElement> it = out.getChildren("Stat"); it.hasNext();) {
            YFCElement stat = it.next();
            if (stat.getYTimestampAttribute("Time").getTime() == at(70).getTime())
                return stat.getLongAttribute("Value");
        }
        throw new AssertionError(out.getString());
    }

    @Test
    void anAverageBucketReportsTheMeanOfItsSamples() {
        assertEquals(20, bucketOfNine("Average", 10, 20, 30));
    }

    @Test
    void aMinimumBucketKeepsASampleOfZero() {
        assertEquals(0, bucketOfNine("Minimum", 0, 5));
    }
}
