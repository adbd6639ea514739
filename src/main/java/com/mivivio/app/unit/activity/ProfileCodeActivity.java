/*
 * Edits one text value, a WeChat id or a channel code, and saves it to the server. The "resid"
 * extra chooses both the title and which ShopManager update runs, and "wxcode" pre-fills the
 * field. Tapping save checks the trimmed input, shows a loading dialog, stores the value in incode
 * and starts the request. Every callback posts SAVE_CODE_SUCCESS or SAVE_CODE_ERROR to the main
 * handler. processMainHandleMessage then closes the dialog, and on success returns incode under
 * result code 119.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.ShopManager;

public class ProfileCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes used to post request outcomes to the main handler. Only these two are handled
     * in processMainHandleMessage.
     */
    private static final int SAVE_CODE_SUCCESS = 17;
    private static final int SAVE_CODE_ERROR = 18;

    private EditText et_code;
    private int resId;
    /**
     * Holds the value last submitted, so the success message can return it to the caller without
     * reading the field again.
     */
    private String incode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_profile_code);
        initToolbar(R.id.toolbar);

        // This resource id is reused in onClick to choose which save path runs, so it must be
        // store_wx or store_profile_code for save to do anything.
        resId = getIntent().getIntExtra("resid",0);
        String wxcode=getIntent().getStringExtra("wxcode");

        setToolbarTitle(R.id.toolbar_title, getResources().getString(resId));

        et_code = (EditText) findViewById(R.id.et_code);
        if(!TextUtils.isEmpty(wxcode)){
            et_code.setText(wxcode);
            // Puts the cursor after the pre-filled text.
            et_code.setSelection(wxcode.length());
        }
        TextView toolbar_black_save = (TextView)findViewById(R.id.toolbar_black_save);
        toolbar_black_save.setVisibility(View.VISIBLE);
        toolbar_black_save.setText(getResources().getString(R.string.graphic_des_save));
        toolbar_black_save.setOnClickListener(this);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // The loading dialog is dismissed for every message before the switch, so both success and
        // error close it.
        dismissLoadDialog();
        switch (msg.what) {
            case SAVE_CODE_SUCCESS:
                ToastUtil.makeText(this,R.string.save_success);
                Intent intent=new Intent();
                intent.putExtra("incode",incode);
                // Result code 119 with the "incode" extra is the only result this screen sets.
                // Leaving any other way sets none here.
                setResult(119,intent);
                finish();
                break;
            case SAVE_CODE_ERROR:
                // msg.obj holds the server's error text from onResponseError, or the fixed
                // fallback text from onFail.
                ToastUtil.makeText(this,(String)msg.obj);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.toolbar_black_save:
                String code = et_code.getText().toString().trim();
                // The value is trimmed first, so input of only spaces counts as empty and shows a
                // prompt instead of saving. Any other resId makes the tap do nothing.
                if(resId==R.string.store_wx){
                    if(TextUtils.isEmpty(code)){
                        ToastUtil.makeText(this,"请填写微信号");
                    }else{
                        saveWx(code);
                    }
                }else if(resId==R.string.store_profile_code){
                    if(TextUtils.isEmpty(code)){
                        ToastUtil.makeText(this,"请填写渠道代码");
                    }else{
                        saveCode(code);
                    }
                }
                break;

        }
    }

    private void saveWx(String code){

        showLoadDialog(R.string.saving);
        // Set before the request starts, so the value returned on success is the one sent.
        incode=code;

        // Each callback only posts a message. All UI work, such as the toast, the result and
        // finishing, happens in processMainHandleMessage.
        ShopManager.updateWxcode(code, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(SAVE_CODE_SUCCESS,null);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(SAVE_CODE_ERROR,msg);
            }

            @Override
            public void onFail() {
                // A network-level failure has no server message, so a fixed error text is posted
                // instead.
                sendMainHandlerMessage(SAVE_CODE_ERROR,"保存失败");
            }
        });
    }
    private void saveCode(String code){

        showLoadDialog(R.string.saving);
        incode=code;
        ShopManager.updateIncode(code, new NetManager.IApiRequestCallback() {
            @Override
            public void onSuccess(Object o) {
                sendMainHandlerMessage(SAVE_CODE_SUCCESS,null);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(SAVE_CODE_ERROR,msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(SAVE_CODE_ERROR,"保存失败");
            }
        });
    }
}
