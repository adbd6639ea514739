package com.mivivio.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.lzy.imagepicker.ImagePicker;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.model.manager.NetManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @BeforeClass
    public static void pointAtTheStandIn() {
        // Set before the application is created, as the start and the tests do.
        System.setProperty("shop.api.url", "http://127.0.0.1:18080/api");
    }

    @AfterClass
    public static void clearSetting() {
        System.clearProperty("shop.api.url");
    }

    @Test
    public void startsWithTheShopActionAndTheBackendFromTheSetting() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertEquals(Const.APP_NAME_SHOP_MAIN_ACTION, BaseApplication.getMainAction());
        assertEquals("http://127.0.0.1:18080/api/checktoken", NetManager._requestUrl("checktoken"));
        // the SDKs are set up: image loader, push registration
        assertNotNull(ImagePicker.getInstance().getImageLoader());
        assertNotNull(PushServiceFactory.getCloudPushService().getDeviceId());
    }
}
