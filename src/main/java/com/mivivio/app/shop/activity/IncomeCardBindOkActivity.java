/*
 * Shows which payout accounts are bound, using a PayCardInfo and a WithdrawInfo passed in the
 * launching Intent as Serializable extras. onCreate checks each one on its own, so the bank card
 * panel, the wx panel, both or neither may appear. The bank panel's color and images come from
 * getAllBankIcon. It matches the card's bank name against a table of string, color and mipmap
 * resource ids built as JSON. When no name matches, it falls back to generic "other" resources.
 */
package com.mivivio.app.shop.activity;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.compoment.BankCardModel;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.PayCardInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeCardBindOkActivity extends BaseActivity {

    /**
     * Both fields are read from Intent extras in onCreate and used later by the display methods.
     * Either may be null when the caller left out the extra.
     */
    public PayCardInfo payCardInfo;
    public WithdrawInfo withdrawInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_income_bind_ok);
        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, "绑定帐号");

        payCardInfo = (PayCardInfo) getIntent().getSerializableExtra("payCardInfo");
        withdrawInfo = (WithdrawInfo) getIntent().getSerializableExtra("withdrawInfo");
        // Status is compared as a string, and only "2" shows the bank card. The null checks keep a
        // missing extra or status from reaching equals.
        if (payCardInfo != null && payCardInfo.status != null && payCardInfo.status.equals("2")) {//已绑定银行卡
            intoBankCardShow();
        }
        // Putting the literal first lets a null wxbind fall through without an exception. This
        // check runs whether or not the bank card branch above ran.
        if (withdrawInfo != null && "bind".equals(withdrawInfo.wxbind)) {//已绑定微信
            intoWXShow();
        }
    }


    //银行卡
    private void intoBankCardShow() {
        // Views are looked up only when the card is bound, and the card view is made visible only
        // from this path.
        CardView card_view = (CardView) findViewById(R.id.card_view);
        card_view.setVisibility(View.VISIBLE);
        ImageView iv_bank_logo = (ImageView) findViewById(R.id.iv_bank_logo);
        ImageView iv_bank_icon = (ImageView) findViewById(R.id.iv_bank_icon);
        TextView tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
        TextView tv_bank_card_num = (TextView) findViewById(R.id.tv_bank_card_num);
        // The table is JSON with single quotes, which org.json's parser accepts. Each name, color,
        // logo and icon value is an integer resource id concatenated in as text, and code is the
        // only literal. payCardInfo.bank_name is the lookup key, compared against each bank name
        // string after it is resolved.
        BankCardModel bankCardModel = getAllBankIcon("{'data':[{'name':'" + R.string.bank_pufa + "',        'code':'1001' ,     'color':'" + R.color.bank_pufa + "',       'logo':'" + R.mipmap.logo_bank_pufa + "',      'icon':'" + R.mipmap.icon_bank_pufa + "'}," +
                "{'name':'" + R.string.bank_nongye + "',     'code':'1005' ,       'color':'" + R.color.bank_nongye + "',       'logo':'" + R.mipmap.logo_bank_nongye + "',      'icon':'" + R.mipmap.icon_bank_nongye + "'}," +
                "{'name':'" + R.string.bank_shanghai + "',         'code':'1026' ,     'color':'" + R.color.bank_shanghai + "',       'logo':'" + R.mipmap.logo_bank_shanghai + "',      'icon':'" + R.mipmap.icon_bank_shanghai + "'}," +
                "{'name':'" + R.string.bank_gongshang + "',      'code':'1002' ,   'color':'" + R.color.bank_gongshang + "',       'logo':'" + R.mipmap.logo_bank_gongshang + "',      'icon':'" + R.mipmap.icon_bank_gongshang + "'}," +
                "{'name':'" + R.string.bank_jiansheng + "',      'code':'1003' ,   'color':'" + R.color.bank_jiansheng + "',       'logo':'" + R.mipmap.logo_bank_jiansheng + "',      'icon':'" + R.mipmap.icon_bank_jiansheng + "'}," +
                "{'name':'" + R.string.bank_guangfa + "',          'code':'1025',    'color':'" + R.color.bank_guangfa + "',       'logo':'" + R.mipmap.logo_bank_guangfa + "',      'icon':'" + R.mipmap.icon_bank_guangfa + "'}," +
                "{'name':'" + R.string.bank_youzheng + "',          'code':'1020',     'color':'" + R.color.bank_youzheng + "',       'logo':'" + R.mipmap.logo_bank_youzheng + "',      'icon':'" + R.mipmap.icon_bank_youzheng + "'}," +
                "{'name':'" + R.string.bank_huaxia + "',          'code':'1021',    'color':'" + R.color.bank_huaxia + "',       'logo':'" + R.mipmap.logo_bank_huaxia + "',      'icon':'" + R.mipmap.icon_bank_huaxia + "'}," +
                "{'name':'" + R.string.bank_zhongguo + "',       'code':'1022',      'color':'" + R.color.bank_zhongguo + "',       'logo':'" + R.mipmap.logo_bank_zhongguo + "',      'icon':'" + R.mipmap.icon_bank_zhongguo + "'}," +
                "{'name':'" + R.string.bank_huishang + "',          'code':'1032',    'color':'" + R.color.bank_huishang + "',       'logo':'" + R.mipmap.logo_bank_huishang + "',      'icon':'" + R.mipmap.icon_bank_huishang + "'}," +
                "{'name':'" + R.string.bank_zhaoshang + "',   'code':'1004',          'color':'" + R.color.bank_zhaoshang + "',       'logo':'" + R.mipmap.logo_bank_zhaoshang + "',      'icon':'" + R.mipmap.icon_bank_zhaoshang + "'}," +
                "{'name':'" + R.string.bank_zhongxin + "',          'code':'1009',    'color':'" + R.color.bank_zhongxin + "',       'logo':'" + R.mipmap.logo_bank_zhongxin + "',      'icon':'" + R.mipmap.icon_bank_zhongxin + "'}," +
                "{'name':'" + R.string.bank_minsheng + "',       'code':'1056',     'color':'" + R.color.bank_minsheng + "',       'logo':'" + R.mipmap.logo_bank_minsheng + "',      'icon':'" + R.mipmap.icon_bank_minsheng + "'}," +
                "{'name':'" + R.string.bank_guangda + "',          'code':'1027',    'color':'" + R.color.bank_guangda + "',       'logo':'" + R.mipmap.logo_bank_guangda + "',      'icon':'" + R.mipmap.icon_bank_guangda + "'}," +
                "{'name':'" + R.string.bank_ningbo + "',       'code':'1010',      'color':'" + R.color.bank_ningbo + "',       'logo':'" + R.mipmap.logo_bank_ningbo + "',      'icon':'" + R.mipmap.icon_bank_ningbo + "'}," +
                "{'name':'" + R.string.bank_xingye + "',     'code':'1066',       'color':'" + R.color.bank_xingye + "',       'logo':'" + R.mipmap.logo_bank_xingye + "',      'icon':'" + R.mipmap.icon_bank_xingye + "'}," +
                "{'name':'" + R.string.bank_pingan + "',         'code':'1006',    'color':'" + R.color.bank_pingan + "',       'logo':'" + R.mipmap.logo_bank_pingan + "',      'icon':'" + R.mipmap.icon_bank_pingan + "'}" +
                "]}", payCardInfo.bank_name);

        // color holds a color resource id, not an ARGB value, so getResources().getColor resolves
        // it before it is applied. logo and icon are mipmap ids passed straight to
        // setImageResource.
        card_view.setCardBackgroundColor(getResources().getColor(bankCardModel.color));
        iv_bank_logo.setImageResource(bankCardModel.logo);
        iv_bank_icon.setImageResource(bankCardModel.icon);
        tv_bank_name.setText(bankCardModel.name);
        // Only the last four characters are shown: a bank_card of "6222001234" displays "1234". An
        // empty or null number leaves the layout's text unchanged.
        if (!TextUtils.isEmpty(payCardInfo.bank_card)) {
            tv_bank_card_num.setText(payCardInfo.bank_card.substring(payCardInfo.bank_card.length() - 4));
        }
    }


    //微信
    private void intoWXShow() {
        // Mirrors the bank branch: the wx card is made visible and shows the username carried in
        // withdrawInfo.
        CardView card_view_wx = (CardView) findViewById(R.id.card_view_wx);
        card_view_wx.setVisibility(View.VISIBLE);
        TextView tv_wx_username = (TextView) findViewById(R.id.tv_wx_username);
        tv_wx_username.setText(withdrawInfo.username);
    }


    /**
     * Walks the data array in order and returns the first entry whose resolved name equals
     * bankname exactly, so the returned name is the caller's own string. If the JSON parses but
     * nothing matches, it returns a fallback model with the bank_other color, logo and icon, and
     * code stays unset. If parsing throws, a toast is shown and the result is null. The result is
     * also null when there is no data key.
     */
    private BankCardModel getAllBankIcon(String jsonStr, String bankname) {
        BankCardModel bankCardModel = null;
        JSONObject jsonObj;
        String name = "";
        try {
            jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("data")) {
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemDetail = (JSONObject) jsonArray.get(i);
                    if (itemDetail.has("name")) {
                        // getInt turns the quoted digit text back into an int id, and getString
                        // turns that id into the localized bank name used for the comparison. name
                        // keeps its last value across loop iterations.
                        name = getResources().getString(itemDetail.getInt("name"));
                    }
                    if (bankname.equals(name)) {
                        bankCardModel = new BankCardModel();
                        bankCardModel.name = bankname;
                        if (itemDetail.has("code")) {
                            // code is read as a string because it is the only value not built from
                            // a resource id.
                            bankCardModel.code = itemDetail.getString("code");
                        }
                        if (itemDetail.has("color")) {
                            bankCardModel.color = itemDetail.getInt("color");
                        }
                        if (itemDetail.has("logo")) {
                            bankCardModel.logo = itemDetail.getInt("logo");
                        }
                        if (itemDetail.has("icon")) {
                            bankCardModel.icon = itemDetail.getInt("icon");
                        }
                        return bankCardModel;
                    }
                }
                // Reached only after every entry has failed to match. The fallback keeps bankname,
                // so the card still shows the user's bank name.
                bankCardModel = new BankCardModel();
                bankCardModel.name = bankname;
                bankCardModel.color = R.color.bank_other;
                bankCardModel.logo = R.mipmap.logo_bank_other;
                bankCardModel.icon = R.mipmap.icon_bank_other;
            }
        } catch (JSONException e) {
            ToastUtil.makeText(this, "加载出错");
        }
        return bankCardModel;
    }


}
