/*
 * Checks that CommUtils.formatDate gives the same text for a timestamp in seconds and in
 * milliseconds, with the default time zone fixed for the test.
 */
package com.mivivio.mark.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

public class CommUtilsTest {
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        // A fixed zone makes the expected text the same on every machine: at GMT+8 the 10:30 UTC
        // instant reads 18:30.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        // Puts back the zone saved in setUp, since the default zone is shared by the whole JVM.
        TimeZone.setDefault(saved);
    }

    @Test
    public void formatDateTakesSecondsAndMilliseconds() {
        assertEquals("2021-3-5 18:30:00", CommUtils.formatDate("1614940200", "yyyy-M-d HH:mm:ss"));
        assertEquals("2021-3-5 18:30:00", CommUtils.formatDate("1614940200000", "yyyy-M-d HH:mm:ss"));
    }
}
