/*
 * Runs a one-shot Weibo share from intent extras and then closes. onCreate builds a
 * WeiboMultiMessage holding either an image path or a text object made from ShareInfo. It then
 * registers with WbShareHandler, shares, shows a success or error toast and finishes with a fade.
 */
package com.mivivio.app.unit.wbapi;

import android.os.Bundle;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.ShareInfo;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * 微博分享
 * key_share_type 1: the ShareInfo under key_share_info goes as text with its link;
 * 3: the image file under filePath.
 */
public class WBShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeiboMultiMessage message = new WeiboMultiMessage();
        // A missing type defaults to 1, so every value other than 3 takes the text branch.
        if (getIntent().getIntExtra("key_share_type", 1) == 3) {
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = getIntent().getStringExtra("filePath");
            message.imageObject = imageObject;
        } else {
            ShareInfo shareInfo = (ShareInfo) getIntent().getSerializableExtra("key_share_info");
            TextObject textObject = new TextObject();
            textObject.title = shareInfo.title;
            // The link is appended to the body text and is also set as the action URL.
            textObject.text = shareInfo.content + " " + shareInfo.shareUrl;
            textObject.actionUrl = shareInfo.shareUrl;
            message.textObject = textObject;
        }
        WbShareHandler shareHandler = new WbShareHandler(this);
        // shareMessage runs only when registerApp returns true; if either returns false, the error
        // toast is shown.
        if (shareHandler.registerApp() && shareHandler.shareMessage(message, false)) {
            showToastMsg(R.string.share_utils_success);
        } else {
            showToastMsg(R.string.share_utils_error);
        }
        finish();
        // Called after finish so the closing uses the fade animations.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }
}
