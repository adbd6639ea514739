/*
 * Reuses the shared member form of MembershipOperateActivity in edit mode. It loads the member
 * passed under "info", hides search and the add section, routes save to presenter.editMember, and
 * locks phone and amount once the parent has filled the fields.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.mark.model.entity.VipMemberListInfo;

public class MembershipEditActivity extends MembershipOperateActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Only an intent with edit=true hands a member to the presenter.
        if (getIntent().getBooleanExtra("edit",false)){
            presenter.initForEdit(getIntent().getBooleanExtra("edit",false),
                    (VipMemberListInfo.MemberItem)getIntent().getSerializableExtra("info"));
        }
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.title_membership_edit));
        iv_toolbar_search.setVisibility(View.GONE);
        ll_edit_part.setVisibility(View.VISIBLE);
        rl_new_add_part.setVisibility(View.GONE);
        scroll_view.setBackgroundColor(getResources().getColor(R.color.common_diver));
	}

    @Override
    public void onClick(View v) {
        // Replaces the parent handler without calling super, so only save and the avatar picker
        // respond on this screen.
        switch (v.getId()){
            case R.id.tv_new_add_sv:
                presenter.editMember();
                break;
            case R.id.ll_member_avatar:
                go2PickAvatar();
                break;
        }
    }

    @Override
    public void setDataIntoView(Object... objects) {
        super.setDataIntoView(objects);
        // Set after super fills the fields, so phone and amount show the member's values but
        // cannot be edited.
        et_phone.setFocusable(false);
        et_amount.setFocusable(false);
    }
}
