/*
 * Runs the shop's main screen: a toolbar with a navigation drawer, a tabbed ViewPager of
 * fragments, push-account binding and a storage and phone-state permission request. onCreate must
 * load the per-user permission list before it builds the toolbar and the pager. Both read
 * permissionDataList to decide whether the employee-management drawer item and the income tab
 * appear. Drawer items and the toolbar menu item go through onClick and onMenuItemClick to small
 * handler methods, which mostly start other activities. Each resume clears a file directory in the
 * background and asks the media scanner to rescan that path.
 */
package com.mivivio.app.shop.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.mivivio.app.shop.R;
import com.mivivio.app.shop.controller.MainController;
import com.mivivio.app.shop.fragment.MainIncomeFragment;
import com.mivivio.app.shop.fragment.MainManageFragment;
import com.mivivio.app.shop.fragment.MainMembershipFragment;
import com.mivivio.app.shop.fragment.MainPopularFragment;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.activity.AboutUsActivity;
import com.mivivio.app.unit.activity.FeedBackListActivity;
import com.mivivio.app.unit.activity.ProfileActivity;
import com.mivivio.app.unit.activity.PushInformationActivity;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.view.TabViewPagerIndicator;
import com.mivivio.app.unit.view.imageview.CircleImageView;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.common.utils.FileUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends BaseActivity implements View.OnClickListener, MenuItem.OnMenuItemClickListener {

    private TabViewPagerIndicator main_indicator;
    private ViewPager main_pager;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at -1 puts
     * the first press more than 2000 ms after it, so the first press only shows the hint.
     */
    private long exitTime = -1;
    /**
     * Replaced in initFragmentPagerAdapter, where its order must match the tab titles list built
     * alongside it.
     */
    private Vector<Fragment> fragments = new Vector<>();

    // 用户头像
    public CircleImageView drawer_user_avatar;
    // 昵称
    public TextView drawer_nickname;
    // 签名
    public TextView drawer_slogan;

    private static final int REQUEST_PERMISSION = 0;

    /**
     * Permission codes for the current user, filled in onCreate. It is null when nothing is stored
     * or the stored JSON fails to parse, and every reader checks for null and treats that as
     * holding no codes.
     */
    public ArrayList<String> permissionDataList;

    public View view_mask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        // Only logs whether notifications are enabled; the result changes nothing else here.
        if (CommUtils.isNotificationEnabled(MainActivity.this)) {
            CommLog.e("有notice权限了");
        } else {
            CommLog.e("没有notice权限");
        }

        // Must run before initMainToolbar and initFragmentPagerAdapter, since both read this list.
        permissionDataList = loadPermissionData();

        initMainToolbar();

        // 填充Toolbar标题
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.app_name));

        initView();
        initFragmentPagerAdapter();

        // The request is made only when CommUtils.initSDPermission returns false. The
        // REQUEST_PERMISSION branch of onRequestPermissionsResult just breaks out.
        if (!CommUtils.initSDPermission()) {
            requestPermission();
        }

        bindPush();

        baseController = new MainController(this);
    }

    /**
     * Reads the JSON array string stored under the key "<uid>_permission_data" and copies each
     * element into a new list. For example, a stored ["a0","a4"] gives a two-element list, which
     * shows both the employee-manage item and the income tab. A missing preference returns null,
     * and so does malformed JSON after the stack trace is printed.
     */
    private ArrayList<String> loadPermissionData() {
        String pStr = CommUtils.getPreference(UserManager.getInstance().getUserInfo().uid + "_permission_data");
        if (pStr != null) {
            try {
                ArrayList<String> permissionDataList = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(pStr);
                for (int index = 0; index < jsonArray.length(); index++) {
                    permissionDataList.add((String) jsonArray.get(index));
                }
                return permissionDataList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs off the main thread. It deletes the directory at Const.fileDirectory, then
        // broadcasts a media-scan request for that path. Any exception is swallowed so it never
        // reaches the UI.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(Const.fileDirectory);
                    FileUtils.deleteFileDirectory(file);
                    fileScan(Const.fileDirectory);
                } catch (Exception e) {
                }

            }
        });
    }

    private void fileScan(String file) {
        Uri data = Uri.parse("file://" + file);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    }

    /**
     * Binds the push service account to the current user's uid. It is skipped when the uid is null
     * or empty, and both callbacks only log.
     */
    public void bindPush() {
        final String id = UserManager.getInstance().getUserInfo().uid;
        if (!TextUtils.isEmpty(id)) {
            PushServiceFactory.getCloudPushService().bindAccount(id, new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    CommLog.e("push bind success!:" + id);
                }

                @Override
                public void onFailed(String s, String s1) {
                    CommLog.e("push bind failed!");
                }
            });
        }
    }

    private void initView() {
        // 获取控件实例
        main_indicator = (TabViewPagerIndicator) findViewById(R.id.main_indicator);
        main_pager = (ViewPager) findViewById(R.id.main_pager);
        view_mask = (View) findViewById(R.id.view_mask);
    }

    private void initFragmentPagerAdapter() {
        // 加载中间内容
        fragments = new Vector<>();
        fragments.add(new MainPopularFragment());
        fragments.add(new MainMembershipFragment());
        fragments.add(new MainManageFragment());

//         员工权限
        if (permissionDataList != null && permissionDataList.contains("a4")) {
            fragments.add(new MainIncomeFragment());
        }

        // 添加Fragment的类型
        Vector<String> mDatas = new Vector<String>();
        mDatas.add(getResources().getString(R.string.main_tab_popular));
        mDatas.add(getResources().getString(R.string.main_tab_vip));
        mDatas.add(getResources().getString(R.string.main_tab_manage));

//        员工权限
        if (permissionDataList != null && permissionDataList.contains("a4")) {
            mDatas.add(getResources().getString(R.string.main_tab_income));
        }

        MainFragmentPagerAdapter mainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mainFragmentPagerAdapter.setNeedClear(false);
        mainFragmentPagerAdapter.setTabContents(fragments);
        mainFragmentPagerAdapter.setDatas(mDatas);
        main_pager.setAdapter(mainFragmentPagerAdapter);

        // 修改当前页的默认显示
        main_pager.setCurrentItem(1);
        main_indicator.setViewPager(main_pager);
    }

    private void initMainToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because the title text goes into R.id.toolbar_title through
        // setToolbarTitle in onCreate.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                MainActivity.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        toggle.syncState();

        // 获取子控件数据并进行赋值
        drawer.findViewById(R.id.header_container).setOnClickListener(this);
        drawer_user_avatar = (CircleImageView) drawer.findViewById(R.id.drawer_user_avatar);
        drawer_nickname = (TextView) drawer.findViewById(R.id.drawer_nickname);
        drawer_slogan = (TextView) drawer.findViewById(R.id.drawer_slogan);

        drawer.findViewById(R.id.item_logout).setOnClickListener(this);
        drawer.findViewById(R.id.item_novice_course).setOnClickListener(this);
        drawer.findViewById(R.id.item_msg_notification).setOnClickListener(this);
        drawer.findViewById(R.id.item_help).setOnClickListener(this);
        drawer.findViewById(R.id.item_feedback).setOnClickListener(this);
        drawer.findViewById(R.id.item_about_us).setOnClickListener(this);
        drawer.findViewById(R.id.item_opinion).setOnClickListener(this);

        // This item gets a listener here, but below it stays visible only when the list contains
        // "a0". A null list leaves it GONE.
        drawer.findViewById(R.id.item_employee_manage).setOnClickListener(this);
        drawer.findViewById(R.id.item_taobao_move).setOnClickListener(this);

        LinearLayout item_employee_manage = (LinearLayout) drawer.findViewById(R.id.item_employee_manage);
        if (permissionDataList != null && permissionDataList.contains("a0")) {
            item_employee_manage.setVisibility(View.VISIBLE);
        } else {
            item_employee_manage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Press back twice to leave. A press more than 2000 ms after the recorded time shows a
            // hint and records the time. A press within 2000 ms launches the home screen instead
            // of finishing this activity. For example, a hint at t=10000 followed by a press at
            // t=11500 (1500 ms later) goes home, while a press at t=12500 (2500 ms later) shows
            // the hint again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.makeText(getApplicationContext(), getResources().getString(R.string.next_exit_app));
                exitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION:

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to onBackPressed; all other keys fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Only action_image gets a listener, and its clicks arrive in onMenuItemClick.
        MenuItem menuItem1 = menu.findItem(R.id.action_image);
        menuItem1.setOnMenuItemClickListener(this);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 帮助
            case R.id.item_help:
                handleItemHelp();
                break;
            // 淘宝搬家
            case R.id.item_taobao_move:
                handleItemTaobaoMove();
                break;
            // 员工管理
            case R.id.item_employee_manage:
                handleItemEmployeeManage();
                break;
            // 新手教程
            case R.id.item_novice_course:
                handleItemNoviceCourse();
                break;
            // 消息推送
            case R.id.item_msg_notification:
                handleItemNotification();
                break;
            // 问题反馈
            case R.id.item_feedback:
                handleItemFeedback();
                break;
            // 关于我们
            case R.id.item_about_us:
                handleItemAboutUs();
                break;
            // 好评鼓励
            case R.id.item_opinion:
                handleItemOpinion();
                break;
            // 退出登录
            case R.id.item_logout:
                handleItemLogout();
                break;
            // 头部跳转
            case R.id.header_container:
                handleItemHeader();
                break;
            default:
                break;
        }
        // Every drawer click, including unmatched ids, closes the drawer after its handler runs.
        // For logout, that means the drawer closes while the confirmation dialog is showing.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Fetches the launch intent of the app with that package name, adds a boolean extra and starts
     * it. If the app is not installed, the launch intent is null and putExtra throws. The catch
     * block swallows that, so nothing happens.
     */
    public static void openWeixinToQE_Code(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            context.startActivity(intent);
        } catch (Exception e) {
            // 无法跳转时忽略
        }
    }

    /**
     * A null user info shows a login prompt. Otherwise the profile screen is opened for a result
     * with request code 119.
     */
    private void handleItemHeader() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            ToastUtil.makeText(MainActivity.this, R.string.please_use_this_after_login_in);
        } else {
            Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
            startActivityForResult(intent, 119);
        }
    }

    /**
     * Shows a centered confirmation dialog. The positive button logs out, and the negative button
     * only dismisses the dialog.
     */
    private void handleItemLogout() {
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_logout_title)
                .titleGravity(GravityEnum.CENTER)
                .titleColor(ContextCompat.getColor(this, R.color.like_black))
                .content(R.string.dialog_logout_content)
                .contentColor(ContextCompat.getColor(this, R.color.black))
                .positiveText(R.string.dialog_logout_positive)
                .positiveColor(ContextCompat.getColor(this, R.color.pale_red))
                .negativeText(R.string.dialog_logout_negative)
                .negativeColor(ContextCompat.getColor(this, R.color.alice_blue))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Login state is cleared and push unbound before the boot page starts.
                        // finish() then removes this screen so back cannot return to it.
                        UserManager.getInstance().logout();
                        BaseApplication.initUnbindPush();

                        Intent intent = new Intent(MainActivity.this, MainBootPageActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void handleItemNoviceCourse() {
        // 消息反馈中心跳转
        Intent intent = new Intent(MainActivity.this, PushInformationActivity.class);
        startActivity(intent);
    }

    private void handleItemNotification() {
        // 消息推送
    }

    private void handleItemHelp() {
        Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
        // Passes the page title and URL to WebViewActivity as the extras "dataTitle" and
        // "dataUrl".
        intent.putExtra("dataTitle", getResources().getString(R.string.title_help));
        intent.putExtra("dataUrl", "http://wiki.example");
        startActivity(intent);
    }

    private void handleItemFeedback() {
        Intent intent = new Intent(MainActivity.this, FeedBackListActivity.class);
        startActivity(intent);
    }

    private void handleItemAboutUs() {
        Intent intent = new Intent(MainActivity.this, AboutUsActivity.class);
        startActivity(intent);
    }

    private void handleItemOpinion() {
        try {
            // Opens this app's own store listing through the market: scheme. If no installed app
            // handles that intent, ActivityNotFoundException is caught and only logged.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void handleItemEmployeeManage() {
        Intent intent = new Intent(MainActivity.this, EmployeeManageActivity.class);
        startActivity(intent);
    }

    private void handleItemTaobaoMove() {
        Intent intentImport = new Intent(MainActivity.this, GoodsImportActivity.class);
        startActivity(intentImport);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // 消息反馈
            case R.id.action_image:
                menuItemPushMsgList();
                break;
        }
        return true;
    }

    private void menuItemPushMsgList() {
        Intent intent = new Intent(MainActivity.this, PushInformationActivity.class);
        startActivity(intent);
    }

    /**
     * Inflates a bubble layout showing the given image and shows it as a full-width popup above
     * parent. showAsDropDown places it below parent, so the y offset of minus the measured height
     * minus 10 lifts it by its own height plus a 10-pixel gap. For example, a popup measured at
     * 120 px is shifted up 130 px. The popup is made non-focusable and ignores outside touches, so
     * the caller must keep the returned reference to dismiss it.
     */
    public PopupWindow getPopWindow(ViewGroup parent, int resImg) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_pop_w_bubble, null);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        ImageView bubble = (ImageView) view.findViewById(R.id.image_bubble);
        bubble.setImageResource(resImg);

        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        int popupHeight = CommUtils.getMeasureHeight(view);
        popupWindow.showAsDropDown(parent, 0, -popupHeight - 10);
        return popupWindow;
    }
}
