package com.mivivio.mark.model.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answer envelope: a status other than success or error gives no data (the job tests walk the other branches). */
@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {

    @Test
    public void unknownStatusGivesEmptyResult() throws Exception {
        // An unknown status gives an empty string, not null.
        assertEquals("", NetManager.parseJsonObjectData("{\"status\":\"pending\",\"data\":{}}"));
    }
}
