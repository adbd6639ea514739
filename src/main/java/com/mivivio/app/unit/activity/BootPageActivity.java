/*
 * Shows a full-screen intro screen: a pager of three layout pages with a row of dot indicators,
 * plus login and register buttons. Clicks go to BootPagePresenter, and the IBootView callbacks
 * open the login or register screens, hide the register button, or build the pager.
 * renderBackground creates the dots before the adapter, and a page listener then repaints the dots
 * so only the current page's dot is selected. Back presses need a second press within two seconds
 * to close the screen.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.adapter.BootPagePagerAdapter;
import com.mivivio.app.unit.interfaceview.IBootView;
import com.mivivio.app.unit.presenter.BootPagePresenter;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;

import java.util.ArrayList;

public class BootPageActivity extends BaseActivity implements IBootView, View.OnClickListener {
    /**
     * 立即登录
     */
    protected TextView login;
    /**
     * 没有账号，立即注册
     */
    protected TextView registration;
    /**
     * viewpager
     */
    public  ViewPager viewPager;
    /**
     * black view
     */
    protected View view_black;
    /**
     * root dots
     */
    protected LinearLayout root_dots;
    /**
     * Holds one dot view per page, in page order, so a dot's index equals the pager position used
     * in onPageSelected.
     */
    public ArrayList<LinearLayout> dots=new ArrayList<>();
    /**
     * BootPagePagerAdapter
     */
    protected BootPagePagerAdapter mAdapter;
    /**
     * BootPagePresenter
     */
    protected BootPagePresenter bootPagePresenter=new BootPagePresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar, and the translucent navigation flag lets the
        // layout extend under the navigation bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.act_boot_page);
        initView();

    }

    private void initView() {
        login=(TextView)findViewById(R.id.login);
        registration=(TextView)findViewById(R.id.registration);
        viewPager=(ViewPager) findViewById(R.id.boot_view_pager);
        view_black=(View) findViewById(R.id.view_black);
        root_dots=(LinearLayout) findViewById(R.id.root_dots);
        // Listeners are attached only after findViewById has filled the fields, or
        // setOnClickListener would hit null.
        initEventListener();
    }

    public void initEventListener() {
        login.setOnClickListener(this);
        registration.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed so it follows the same two-press rule, and
        // returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Starts at -1, so the first press always gives a difference above 2000 and shows the toast.
     * Example: a press at 10000 ms stores 10000; a press at 11500 ms (difference 1500) finishes,
     * while one at 12500 ms shows the toast again and resets the time.
     */
    private long exitTime=-1;
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtil.makeText(getApplicationContext(), getResources().getString(R.string.next_exit_app));
            exitTime = System.currentTimeMillis();
        }else{
            finish();
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; clicks from any other view are ignored.
        int id = v.getId();
        if (id == R.id.login) {  // 登录
            bootPagePresenter.login();
        } else if (id == R.id.registration) { // 注册
            bootPagePresenter.register();
        }
    }

    @Override
    public void toLoginActivity() {
        Intent intent=new Intent(this, ShopLoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void toRegisterActivity() {
        Intent intent=new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    public void dismissRegistration() {
        registration.setVisibility(View.GONE);
    }

    @Override
    public void renderBackground() {
        // The number of page layouts decides how many dots are built.
        ArrayList<Integer> listResId=getListResId();
        initDots(listResId.size());
        mAdapter=new BootPagePagerAdapter(this,listResId);
        viewPager.setAdapter(mAdapter);
        // Starting on page 0 matches initDots, which marks only the first dot as selected.
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Drawable drawable=null;
                // Every dot is repainted on each page change. For position 2 of 3, dots 0 and 1
                // get the unselected drawable and dot 2 gets the selected one.
                for(int i=0;i<dots.size();i++){
                    if(i==position){
                        drawable = ContextCompat.getDrawable(CommUtils.getContext(), R.drawable.dot_boot_page_selected);
                    }else{
                        drawable = ContextCompat.getDrawable(CommUtils.getContext(), R.drawable.dot_boot_page_unselected);
                    }
                    dots.get(i).setBackground(drawable);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Returns three layout resources, and their order is the order the pages appear in.
     */
    public ArrayList<Integer> getListResId() {
        ArrayList<Integer> listResId=new ArrayList<>();
        listResId.add(R.layout.item_boot_page_first);
        listResId.add(R.layout.item_boot_page_second);
        listResId.add(R.layout.item_boot_page_third);
        return listResId;
    }
    /**
     * init dots
     * @param dotsCount dotsCount
     */
    private void initDots(int dotsCount){
        // Clears any dot views already in the container before adding new ones.
        root_dots.removeAllViews();
        // Converts 8 dp to pixels for the dot's width, height and gap. On a screen with density
        // 2.0 this gives 16 px.
        int selectedDotWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < dotsCount; i++) {
            LinearLayout view=new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(selectedDotWidth, selectedDotWidth);
            if (i == 0) {
                view.setBackground(ContextCompat.getDrawable(CommUtils.getContext(), R.drawable.dot_boot_page_selected));
            } else {
                view.setBackground(ContextCompat.getDrawable(CommUtils.getContext(), R.drawable.dot_boot_page_unselected));
            }
            // Every dot except the last gets a right margin, so gaps fall only between dots. With
            // 3 dots, dots 0 and 1 get margins.
            if(i != (dotsCount - 1)){
                layoutParams.rightMargin = selectedDotWidth;
            }
            view.setLayoutParams(layoutParams);
            root_dots.addView(view);
            dots.add(view);
        }
    }


}
