/*
 * App-wide constants: file URI parts, broadcast and intent actions, share platform app ids,
 * storage bucket names, API base URLs per environment, web page links, intent extra keys,
 * preference keys, Handler message codes and activity request/result codes. Only the API URLs
 * (joined from private domain strings) and the two storage paths (resolved when the class loads)
 * are computed; everything else is a literal.
 */
package com.mivivio.mark.common.utils;

import android.os.Environment;

import java.io.File;

public class Const {

    /* ************************************** 创建 文件目录 ***************************** */
    // 创建 assets 文件下的 图片文件的头最前面的字符串
    public static final String FILE_HEAD = "file://";
    // 创建 资源图片的头
    public static final String FILE_RESOURCE = "resource";
    // 创建 分割符号
    public static final String FILE_SLASH = "/";

    /* ************************************** Notification 各种 提醒 ********************* */
    // 自定义启动用户登录
    public static final String INTENT_ACTION_LOGOUT = "coo.coo.buy.POWER_DOWN";

    /* ************************************** 第三方 分享 **************************/
    public static final String OPEN_SINA_APPID_buy = "YOUR_SINA_APP_ID_BUY";
    /**
     * Share ids come in _buy/_sale pairs for each platform; callers choose one by suffix.
     */
    public static final String OPEN_SINA_APPID_sale = "YOUR_SINA_APP_ID_SALE";

    public static final String OPEN_WEIXIN_APPID_buy = "YOUR_WEIXIN_APP_ID_BUY";
    public static final String OPEN_WEIXIN_APPID_sale = "YOUR_WEIXIN_APP_ID_SALE";

    public static final String OPEN_TENCENT_APPID_buy = "YOUR_TENCENT_APP_ID_BUY";
    public static final String OPEN_TENCENT_APPID_sale = "YOUR_TENCENT_APP_ID_SALE";
    /* ************************************** 服务器 请求 数据 **************************/
    public static final String OSS_ENDPOINT_IMG_DEFAULT = "http://img-cn-hangzhou.aliyuncs.com";
    /**
     * Bucket names for separate storage spaces: dev testing, default, box and private.
     */
    public static final String OSS_BUCKETNAME_DEV = "example-test";       // 测试阿里oss的空间地址
    public static final String OSS_BUCKETNAME_DEFAULT = "example-storage1";
    public static final String OSS_BUCKETNAME_BOX = "example-box";
    public static final String OSS_BUCKETNAME_PRIVATE = "example-security";
    /**
     * These private domains are used only to build the four API_BASE_URL values below, so changing
     * a domain changes the matching URL.
     */
    private static final String API_BASE_DOMAIN = "www.market.example";
    private static final String API_BASE_DOMAIN_PRERELEASE = "beta.market.example";
    private static final String API_BASE_DOMAIN_BOX = "box.vendor.example";
    private static final String API_BASE_DOMAIN_DEV = "www.devhost.example";
    public static final String API_BASE_URL = "http://" + API_BASE_DOMAIN + "/api";    //正式接口地址
    public static final String API_BASE_URL_PRERELEASE = "http://" + API_BASE_DOMAIN_PRERELEASE + "/api";    //预发布接口地址
    public static final String API_BASE_URL_BOX = "http://" + API_BASE_DOMAIN_BOX + "/api";   //box的接口地址
    public static final String API_BASE_URL_DEV = "http://" + API_BASE_DOMAIN_DEV + "/api";   //开发的接口地址
    /**
     * Unlike the API URLs, this base ends with a slash.
     */
    public static final String BASE_URL = "http://www.company.example/";
    /**
     * The leading dot makes the cookie domain match the base domain and its subdomains.
     */
    public static final String COOKIE_URL = ".market.example";
    /**
     * Result code returned from the goods details screen.
     */
    public static final int RESULT_CODE_DETAILS = 123;//商品详情

    // 优惠券图标
    public static final String COUPON_ICON_PATH = "file:///android_asset/img/icon_coupon.png";
    // 包邮图标
    public static final String DISCOUNT_ICON_PATH = "file:///android_asset/img/icon_discount.png";
    public static final String PREF_USER_ID = "userid";
    public static final String COO_COO_STORE_RULES = "http://www.company.example/share.php?id=9iNujsEJdlLzSyKH8Dq9";
    /**
     * Evaluated once, when the class loads, from the external storage root; the path ends with a
     * separator, so a file name can be appended directly.
     */
    public static final String fileDirectory = android.os.Environment.getExternalStorageDirectory() + File.separator + "share" + File.separator;
    public static final String fileSaveDirectory = android.os.Environment.getExternalStorageDirectory() + File.separator + "coocoosale" + File.separator;
    public static final String COO_COO_STORE__OFFICIAL_WEBSITE = "http://www.market.example/";
    public static final String ACTION_LOAD_SHOP_INFO = "com.store.load.SHOPINFO";
    /**
     * Paired flags that tell a load request whether to reload everything or to append the next
     * page.
     */
    public static final String LOAD_ALL = "load_all";
    public static final String LOAD_MORE = "load_more";
    /**
     * Keys for the bubble hints on the all-goods and setup screens.
     */
    public static final String BUBBLE_AG = "bubble_all_goods";
    public static final String BUBBLE_SS = "bubble_set_up";
    // 隐私动态协议
    public static final String COO_COO_STORE_PRIVACY_POLICY = "http://shop.company.example/mobile/html/index/";
    // 帮助反馈
    public static final String COO_COO_STORE_HELP_FEEDBACK = "http://wiki2.company.example";
    public static final String COO_COO_STORE_INCOME_QUESTION = "http://www.market.example/manage/tip/bills";
    public static final String COO_COO_STORE_MOVING_DESCRIBE = "http://wiki2.company.example/doku.php?id=help-import";
    public static final String COO_COO_BUY_VIP = "http://www.market.example/m/member/usercardlist";
    /**
     * Package and custom launch actions for the shop, buy and box apps.
     */
    public static final String APP_NAME_SPACE = "com.anybeen.app.shop";                         // 私用空间的 包名
    public static final String APP_NAME_SHOP_MAIN_ACTION = "android.intent.action.shop.MAIN";
    public static final String APP_NAME_BUY_MAIN_ACTION = "android.intent.action.buy.MAIN";
    public static final String APP_NAME_BOX_MAIN_ACTION = "android.intent.action.box.MAIN";
    /**
     * Intent extra keys for handing goods details and their result between screens.
     */
    public static final String EXTRA_GOOD_DETAILS = "extra_good_details";
    public static final String EXTRA_RESULT_DETAILS = "extra_result_details";
    /**
     * Handler message codes. All twelve values are distinct, so a single Handler can switch on
     * them; INIT_DATA_FAILED is the negative of INIT_DATA_SUCCESS.
     */
    public static final int LOGIN_SUCCESS = 61;
    public static final int LOGIN_FAILED = 62;
    public static final int JUMP_SUCCESS = 63;
    public static final int INIT_DATA_SUCCESS = 69;
    public static final int INIT_DATA_FAILED = -69;
    public static final int HANDLE_SUCCESS = 70;
    public static final int HANDLE_FAILED = 71;
    public static final int INIT_DATA_RESPONSE_ERROR = 72;
    public static final int HANDLE_RESPONSE_ERROR = 73;
    public static final int SEND_SUCCESS = 67;
    public static final int SEND_FAILED = 68;
    public static final int SEND_RESPONSE_ERROR = 74;

    /**
     * Two list view types, 0 for ordinary rows and 1 for the footer row.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    /**
     * Intent extra keys shared between screens.
     */
    public static final String INTENT_CALL_RELOAD = "callReload";
    public static final String INTENT_SHOP_INFO = "shopInfo";
    public static final String INTENT_DATA_TITLE = "dataTitle";
    public static final String INTENT_NAME_CHANNEL = "channel";
    public static final String INTENT_DATA_URL = "dataUrl";
    public static final String INTENT_USERINFO = "userInfo";
    public static final String INTENT_DATA_IS_NEEDBACK = "data_is_need_back";

    // 店铺界面相关设置
    public static final String PREF_FIRST_FLAG = "firststart";
    /**
     * Preference key under which the current version is stored.
     */
    public static final String PREF_CONFIG_VERSION = "newMarkVersion";    // 当前版本号
    /**
     * Keys for the store setup fields.
     */
    public static final String STORE_SETUP_NAME = "name";
    public static final String STORE_SETUP_CATEGORY = "category";
    public static final String STORE_SETUP_DESCRIBE = "describe";
    // 打印标签相关设置
    public static final String SP_ITEM_HEIGHT = "sp_item_height";
    /**
     * Preference keys for label printing settings and the import tip flag.
     */
    public static final String SP_SAVE_PRINT_CATEGORY = "sp_print_category";
    public static final String SP_SAVE_PRINT_TAB = "sp_print_tab_size";
    public static final String SP_SAVE_PRINT_TAB_STORE = "sp_print_tab_store_size";
    public static final String SP_SAVE_SHOW_IMPORT_TIP = "sp_show_import_tip";

    /**
     * Authentication states are strings, "1" and "2", so compare them with equals rather than as
     * numbers.
     */
    public static final String SHOP_INFO_AUTH_AUTHENTICATED = "1";//商铺认证信息
    public static final String SHOP_INFO_AUTH_EXAMINE = "2";

    /**
     * Name of the cookie that carries the store token.
     */
    public static final String COOKIE_KEY = "store_token";
    public static final String PREF_PERMISSION_DATA = "permission_data";
    /**
     * File name of the launch splash image.
     */
    public static final String LAUNCH_IMAGE_FILE = "img_splash_bg.png";

    //个人资料相关的几个key
    public static final String PROFILE_NICKNAME = "nickname";
    /**
     * Keys for profile fields, together with the nickname key above.
     */
    public static final String PROFILE_GENDER = "gender";
    public static final String PROFILE_INTRO = "intro";

    public static final String BOX_SETUP_NAME = "box_name";




    /**
     * Each request/result pair uses the same number (119, 213, 110), so only the request code
     * tells flows apart.
     */
    public static final int REQUEST_CODE_COMM = 119;//公用请求码
    public static final int RESULT_CODE_COMM = 119;//公用返回码
    public static final String COUNTRY_INFO = "countryInfo";
    public static final String COUNTRY_PARCELABLE_LIST = "countryParcelableList";
    public static final int REQUEST_CODE_PLAN2 = 213;//计划2 - 备份文件
    public static final int RESULT_CODE_BACKUP = 213;
    public static final int REQ_CODE_GET_COUNTRY_CODE = 110;
    public static final int RES_CODE_RET_COUNTRY_CODE = 110;

}
