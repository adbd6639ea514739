package com.mivivio.app.shop;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.OSSManager;

/**
 * The shop app. The backend base URL and the OSS endpoint are settings, read from the system
 * properties shop.api.url and shop.oss.endpoint; unset, the URL in the code is used (for OSS the
 * endpoint OSSManager gives the bucket). Uploads go to the bucket Const names as the default.
 */
public class AppApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // Set ahead of super.onCreate, so the action is already in place when the base start-up
        // runs.
        setMainAction(Const.APP_NAME_SHOP_MAIN_ACTION);
        super.onCreate();
    }

    @Override
    protected void initConfig() {
        NetManager.init(System.getProperty("shop.api.url", "https://www.shop.example/api"));
        // Null when the property is unset; both this and the bucket name are set before
        // OSSManager.init is called.
        OSSManager.endpoint = System.getProperty("shop.oss.endpoint");
        oss_goods_bucketname = Const.OSS_BUCKETNAME_DEFAULT;
        OSSManager.init(oss_goods_bucketname);
    }
}
