package com.pelmevel.ycp.statistics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class YCPStatPropertyTest {

    private static final long MIN = 60 * 1000L;

    @Test
    void periodSnapsToTheClosestDivisorOfTheHourOrDay() {
        // 7 minutes does not divide the hour; of the divisors of 60, 6 is one away and 10 is three
        // away, so 6 wins.
        assertEquals(6 * MIN, new YCPStatProperty("7m").getPeriod());
        // 5 hours: 4 and 6 are equally close divisors of 24, the lower one wins
        assertEquals(4 * 60 * MIN, new YCPStatProperty("5H").getPeriod());
        assertEquals(15 * MIN, new YCPStatProperty("15M").getPeriod());
    }

    @Test
    void malformedOrBlankPropertyFallsBackToTenMinutes() {
        // A bare number, a non-numeric count and a lone unit all count as malformed.
        for (String prop : new String[] { "", "10", "xm", "m" }) {
            YCPStatProperty p = new YCPStatProperty(prop);
            assertEquals(10 * MIN, p.getPeriod(), prop);
            // the first run waits until the next multiple of the period on the clock
            assertTrue(p.getDelay() > 0 && p.getDelay() <= 10 * MIN, prop);
        }
    }
}
