package com.mivivio.mark.model.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.mivivio.mark.common.net.ICallBack;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** Sign-in, SMS login, registration and session end through UserManager against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CommUtils.initUitls(app);
        server = BackendServer.start(0);
        NetManager.init(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginWithRightPasswordMakesTheSeededOwnerCurrent() throws Exception {
        UserInfo user = new UserInfo();
        user.username = "demo";
        user.password = CommUtils.md5("demo123");
        assertEquals("ok", call(cb -> UserManager.loginUser(user, cb)));
        UserInfo current = UserManager.getInstance().getUserInfo();
        assertEquals("10001", current.uid);
        assertEquals("10001", server.store.userByToken(current.token).uid);
    }

    @Test
    public void loginWithWrongPasswordFailsWithTheServersMessage() throws Exception {
        UserInfo user = new UserInfo();
        user.username = "demo";
        user.password = "demo12";
        assertEquals("用户名或密码错误", call(cb -> UserManager.loginUser(user, cb)));
    }

    @Test
    public void loginWithSmsCode() throws Exception {
        UserInfo user = new UserInfo();
        user.phoneNumber = "13800000001";
        assertEquals("ok", call(cb -> UserManager.loginCode(user, cb)));
        String code = server.store.sentCode("login", "13800000001");
        assertEquals("验证码错误", call(cb -> UserManager.loginMobile("13800000001", "x" + code, cb)));
        assertEquals("ok", call(cb -> UserManager.loginMobile("13800000001", code, cb)));
        assertEquals("10001", UserManager.getInstance().getUserInfo().uid);
    }

    @Test
    public void registrationThenPasswordThenLogin() throws Exception {
        UserInfo user = new UserInfo();
        user.phoneNumber = "13700000009";
        assertEquals("ok", call(cb -> UserManager.getRegisterVerifyCode(user, cb)));
        assertEquals("ok", call(cb -> UserManager.register(user, server.store.sentCode("reg", "13700000009"), cb)));
        assertEquals(user.uid, UserManager.getInstance().getUserInfo().uid);

        user.username = "newshop";
        user.password = "secret1";
        assertEquals("ok", call(cb -> UserManager.updatePassword(user, cb)));

        UserInfo again = new UserInfo();
        again.username = "newshop";
        again.password = "secret1";
        assertEquals("ok", call(cb -> UserManager.loginUser(again, cb)));
        assertEquals(user.uid, again.uid);
    }

    @Test
    public void unknownTokenEndsTheSessionWithTheLogoutBroadcast() throws Exception {
        UserInfo user = new UserInfo();
        user.username = "demo";
        user.password = CommUtils.md5("demo123");
        call(cb -> UserManager.loginUser(user, cb));
        // The backend restarts and forgets every session.
        server.stop();
        server = BackendServer.start(0);
        NetManager.init(server.getBaseUrl());

        UserInfo current = UserManager.getInstance().getUserInfo();
        current.nickname = "新昵称";
        assertFalse(UserManager.updateProfile(current));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "coo.coo.buy.POWER_DOWN".equals(i.getAction())));
    }

    @Test
    public void profilePictureGoesThroughOssToTheProfile() throws Exception {
        OSSManager.endpoint = server.getOssEndpoint();
        UserInfo user = new UserInfo();
        user.username = "demo";
        user.password = CommUtils.md5("demo123");
        call(cb -> UserManager.loginUser(user, cb));
        File pic = new File(app.getCacheDir(), "face.png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});

        UserInfo current = UserManager.getInstance().getUserInfo();
        current.userpic = pic.getPath();
        assertTrue(UserManager.updateProfile(current));
        String url = server.getOssEndpoint() + "/example-storage1/10001/face.png";
        assertEquals(url, current.userpic);
        assertEquals(url, server.store.users.get("10001").userpic);
        assertArrayEquals(new byte[]{1, 2, 3}, server.store.objects.get("example-storage1/10001/face.png").data);
    }

    interface Call {
        void run(ICallBack cb);
    }

    /** Runs a UserManager call and waits for its callback: "ok" on success, else the reason. */
    private static String call(Call c) throws InterruptedException {
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        c.run(new ICallBack() {
            @Override
            public void onSuccess(Object... object) {
                result[0] = "ok";
                done.countDown();
            }

            @Override
            public void onFailed(Object... reason) {
                result[0] = reason.length > 0 ? String.valueOf(reason[0]) : "";
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result[0];
    }
}
