/*
 * Shows the store profile screen. It inflates the layout, binds each profile row container and its
 * value view to a public field, and then passes the activity to a ProfileController. The
 * profileChanged flag is read only when the user leaves through the toolbar home button. When it
 * is true, the caller gets result code 119 with a "callReload" extra.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.controller.ProfileController;
import com.mivivio.mark.common.base.BaseActivity;

public class ProfileActivity extends BaseActivity {

    public LinearLayout profile_account;
    public LinearLayout profile_avatar;
    public LinearLayout profile_nickname;
    public LinearLayout profile_gender;
    public LinearLayout profile_intro;
    public LinearLayout profile_code;

    public ImageView iv_profile_avatar;
    public TextView tv_profile_account;
    public TextView tv_profile_nickname;
    public TextView tv_profile_gender;
    public TextView tv_profile_intro;
    public TextView tv_profile_code;
    /**
     * Starts false, and nothing in this class sets it. When it is still false on toolbar home, the
     * activity finishes without setting a result here.
     */
    public boolean profileChanged=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_profile);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_store_profile));
        initView();
        // The controller is created after initView, so every view field is already bound when the
        // controller receives this activity.
        baseController = new ProfileController(this);
    }


    private void initView() {
        profile_account = (LinearLayout)findViewById(R.id.profile_account);
        profile_avatar = (LinearLayout)findViewById(R.id.profile_avatar);
        profile_nickname = (LinearLayout)findViewById(R.id.profile_nickname);
        profile_gender = (LinearLayout)findViewById(R.id.profile_gender);
        profile_intro = (LinearLayout)findViewById(R.id.profile_intro);
        profile_code = (LinearLayout) findViewById(R.id.profile_code);

        // When BaseApplication reports the box main action, the profile code row is hidden. Its
        // tv_profile_code view is still bound below.
        if(BaseApplication.getMainAction().equals("android.intent.action.box.MAIN")){
            profile_code.setVisibility(View.GONE);
        }

        iv_profile_avatar=(ImageView)findViewById(R.id.iv_profile_avatar);
        tv_profile_account=(TextView)findViewById(R.id.tv_profile_account);
        tv_profile_nickname=(TextView)findViewById(R.id.tv_profile_nickname);
        tv_profile_gender=(TextView)findViewById(R.id.tv_profile_gender);
        tv_profile_intro=(TextView)findViewById(R.id.tv_profile_intro);
        tv_profile_code=(TextView)findViewById(R.id.tv_profile_code);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // A reload result (code 119, "callReload" true) is set only after a change.
                // Otherwise the activity finishes with whatever result was set before.
                if(profileChanged){
                    Intent intent=new Intent();
                    intent.putExtra("callReload",profileChanged);
                    setResult(119,intent);
                }
                finish();
                break;
            default:
                break;
        }
        // The home case also falls through to the superclass, whose return value is used for every
        // item.
        return super.onOptionsItemSelected(item);
    }
}
