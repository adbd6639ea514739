package com.mivivio.mark.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.exception.ResponseException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CommUtils.initUitls(app);
    }

    @Test
    public void successReturnsDataAsJsonText() throws Exception {
        assertEquals("{\"uid\":\"7\"}",
                NetManager.parseJsonObjectData("{\"status\":\"success\",\"data\":{\"uid\":\"7\"}}"));
    }

    @Test
    public void errorThrowsResponseExceptionWithCodeAndMessage() throws Exception {
        try {
            NetManager.parseJsonObjectData("{\"status\":\"error\",\"errorcode\":\"10741\",\"msg\":\"导入失败\"}");
            fail();
        } catch (ResponseException e) {
            assertEquals("10741", e.getErrorCode());
            assertEquals("导入失败", e.getErrorMsg());
        }
    }

    @Test
    public void errorcode100EndsSessionWithPackageLimitedBroadcast() throws Exception {
        assertEquals("", NetManager.parseJsonObjectData("{\"status\":\"error\",\"errorcode\":\"100\",\"msg\":\"x\"}"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("coo.coo.buy.POWER_DOWN", sent.get(0).getAction());
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
    }

    @Test
    public void unknownStatusGivesEmptyResult() throws Exception {
        assertEquals("", NetManager.parseJsonObjectData("{\"status\":\"pending\",\"data\":{}}"));
    }
}
