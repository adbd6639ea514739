/*
 * Wires GoodsListActivity's toolbar, add button and share panel to one click handler and starts
 * the goods list by calling initTabData with an empty string. mActivity is assigned only in
 * initView, and every other method dereferences it, so initView must run before listeners are
 * registered or clicks arrive. All six share buttons close the share panel and then share whatever
 * item the activity has stored in mClickShareItem.
 */
package com.mivivio.app.shop.controller;

import android.content.Intent;
import android.view.View;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.activity.GoodsImportActivity;
import com.mivivio.app.shop.activity.GoodsInfoActivity;
import com.mivivio.app.shop.activity.GoodsListActivity;
import com.mivivio.app.shop.activity.SearchGoodsActivity;
import com.mivivio.app.shop.compoment.GoodsSelectType;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.ToastUtil;

public class AllNewGoodsController extends BaseController {

    private GoodsListActivity mActivity;

    public AllNewGoodsController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // The cast throws ClassCastException if this controller is attached to any activity other
        // than GoodsListActivity.
        mActivity = (GoodsListActivity) currAct;
        initData();
    }

    @Override
    protected void initData() {
        mActivity.initTabData("");
    }

    @Override
    protected void initEventListener() {
        // This controller is the one listener for all these views, and onClick dispatches by view
        // id. A view registered here without a matching case in the switch is silently ignored.
        mActivity.iv_toolbar_right.setOnClickListener(this);
        mActivity.iv_toolbar_search.setOnClickListener(this);
        mActivity.fab_add_food.setOnClickListener(this);
        mActivity.tv_share_friend.setOnClickListener(this);
        mActivity.tv_share_weixin.setOnClickListener(this);
        mActivity.tv_share_qq.setOnClickListener(this);
        mActivity.tv_share_sina.setOnClickListener(this);
        mActivity.tv_share_zone.setOnClickListener(this);
        mActivity.tv_share_copy.setOnClickListener(this);
        mActivity.tv_share_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_right:
                Intent intentImport = new Intent(mActivity, GoodsImportActivity.class);
                mActivity.startActivity(intentImport);
                break;
            case R.id.iv_toolbar_search:
                Intent intentSearch = new Intent(mActivity, SearchGoodsActivity.class);
                mActivity.startActivity(intentSearch);
                // Unlike the import screen, the search screen opens with the alpha_in/alpha_out
                // fade instead of the default transition.
                mActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
            case R.id.fab_add_food:
                // With no connection the type picker is never built, and only a network-error
                // toast is shown.
                if (CommUtils.hasInternet()) {
                    // The picker is created first and its listener attached afterwards. A chosen
                    // type opens GoodsInfoActivity with isNew=true and the chosen name as "type".
                    // Request code 119 sends the result back to the list activity's
                    // onActivityResult.
                    GoodsSelectType goodsSelectType = new GoodsSelectType(mActivity);
                    goodsSelectType.setOnSelectListener(new GoodsSelectType.OnSelectListener() {
                        @Override
                        public void goToInfoActivity(String name) {
                            Intent intent = new Intent(mActivity, GoodsInfoActivity.class);
                            intent.putExtra("isNew", true);
                            intent.putExtra("type", name);
                            mActivity.startActivityForResult(intent, 119);
                        }
                    });
                } else {
                    ToastUtil.makeText(mActivity, R.string.net_error);
                }
                break;
            case R.id.tv_share_friend:
                shareTo(ShareLoadUrlUtils.ShareType.FRIEND);
                break;
            case R.id.tv_share_weixin:
                shareTo(ShareLoadUrlUtils.ShareType.WEIX);
                break;
            case R.id.tv_share_sina:
                shareTo(ShareLoadUrlUtils.ShareType.SINA);
                break;
            case R.id.tv_share_qq:
                shareTo(ShareLoadUrlUtils.ShareType.QQ);
                break;
            case R.id.tv_share_zone:
                shareTo(ShareLoadUrlUtils.ShareType.QZONE);
                break;
            case R.id.tv_share_copy:
                shareTo(ShareLoadUrlUtils.ShareType.COPY);
                break;
            case R.id.tv_share_cancel:
                // Cancel only hides the panel. mClickShareItem is left as it was.
                mActivity.valueAnimatorHelper.showChangeLayout(false);
                break;
        }
    }

    /**
     * The panel is hidden before the null check, so a share tap with no stored item still closes
     * the panel but shares nothing.
     */
    private void shareTo(ShareLoadUrlUtils.ShareType shareType) {
        mActivity.valueAnimatorHelper.showChangeLayout(false);
        if (mActivity.mClickShareItem != null) {
            mActivity.toClickShareLink(shareType, mActivity.mClickShareItem);
        }
    }
}
