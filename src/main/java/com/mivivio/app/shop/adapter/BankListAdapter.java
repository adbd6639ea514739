/*
 * Shows a list of banks in a RecyclerView, each row pairing a bank name with a logo drawable. At
 * construction, a fixed JSON table is parsed once into BankCardModel entries. In each entry the
 * name is resolved to text through the Activity's resources, while the color, logo and icon stay
 * as integer ids. setData then swaps in the server items and redraws the list. Binding matches
 * each item's code against that table to pick the logo, and a tapped row hands its item to the
 * registered click listener.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.compoment.BankCardModel;
import com.mivivio.mark.model.entity.BankListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so counting and binding work before setData; setData replaces the reference
     * rather than copying the list.
     */
    private List<BankListInfo.Item> mData;
    /**
     * Built once from the constant JSON; onBindViewHolder scans it from start to end for a
     * matching code.
     */
    private ArrayList<BankCardModel> mBank;
    /**
     * getAllBankIcon reads resources through this, which is why the constructor assigns it before
     * building mBank.
     */
    private Activity mContext;
    /**
     * Supplied by the caller and wrapped as-is in each footer holder.
     */
    private View footView;
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    public BankListAdapter(Activity context, View footView) {
        mData = new ArrayList<>();
        this.mContext = context;
        this.footView = footView;
        // Each entry's name is later passed to getString and its logo to setImageResource, so both
        // must be resource ids of this app or construction or binding fails.
        mBank = getAllBankIcon("{'data':[{'name':'2131296376',        'code':'1001' ,     'color':'2131623971',       'logo':'2130903279',      'icon':'2130903085'},{'name':'2131296369',     'code':'1005' ,       'color':'2131623962',       'logo':'2130903271',      'icon':'2130903077'},{'name':'2131296377',         'code':'1026' ,     'color':'2131623970',       'logo':'2130903280',      'icon':'2130903086'},{'name':'2131296361',      'code':'1002' ,   'color':'2131623954',       'logo':'2130903263',      'icon':'2130903069'},{'name':'2131296365',      'code':'1003' ,   'color':'2131623958',       'logo':'2130903267',      'icon':'2130903073'},{'name':'2131296364',          'code':'1025',    'color':'2131623957',       'logo':'2130903266',      'icon':'2130903072'},{'name':'2131296366',          'code':'1020',     'color':'2131623959',       'logo':'2130903268',      'icon':'2130903074'},{'name':'2131296378',          'code':'1021',    'color':'2131623972',       'logo':'2130903281',      'icon':'2130903087'},{'name':'2131296362',       'code':'1022',      'color':'2131623955',       'logo':'2130903264',      'icon':'2130903070'},{'name':'2131296359',          'code':'1032',    'color':'2131623952',       'logo':'2130903261',      'icon':'2130903065'},{'name':'2131296371',   'code':'1004',          'color':'2131623965',       'logo':'2130903274',      'icon':'2130903080'},{'name':'2131296374',          'code':'1009',    'color':'2131623968',       'logo':'2130903277',      'icon':'2130903083'},{'name':'2131296367',       'code':'1056',     'color':'2131623961',       'logo':'2130903270',      'icon':'2130903076'},{'name':'2131296363',          'code':'1027',    'color':'2131623956',       'logo':'2130903265',      'icon':'2130903071'},{'name':'2131296370',       'code':'1010',      'color':'2131623964',       'logo':'2130903273',      'icon':'2130903079'},{'name':'2131296375',     'code':'1066',       'color':'2131623969',       'logo':'2130903278',      'icon':'2130903084'},{'name':'2131296373',         'code':'1006',    'color':'2131623960',       'logo':'2130903269',      'icon':'2130903075'}]}");
    }


    /**
     * Takes the caller's list by reference and redraws every row; passing null would make the
     * later size calls throw.
     */
    public void setData(List<BankListInfo.Item> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index one past the last item counts as the footer; every other index is a
        // normal row.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            // attachToRoot is false so RecyclerView attaches the row itself while the parent's
            // layout params still apply.
            View news = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_select, parent, false);
            holder = new BankListAdapter.ItemViewHolder(news);
        } else {
            // Reuses the caller's footer view instead of inflating one.
            holder = new BankListAdapter.FooterViewHolder(footView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            if (mBank != null) {
                // Hides the divider under the final row only; for example, with 5 items that is
                // position 4.
                if (position == mData.size() - 1) {
                    ((ItemViewHolder) (holder)).diver.setVisibility(View.GONE);
                }
                final BankListInfo.Item item = mData.get(position);
                // The row text comes from the server item and only the logo comes from the table;
                // with duplicate codes, each match overwrites the last, so the final one wins.
                for (BankCardModel bankCardModel : mBank) {
                    if (item.code.equals(bankCardModel.code)) {
                        ((ItemViewHolder) (holder)).tv_bank_name.setText(item.name);
                        ((ItemViewHolder) (holder)).iv_bank_logo.setImageResource(bankCardModel.logo);
                    }
                }
            }

        }
    }

    /**
     * Copies each field only when its key is present, so absent keys leave the model's defaults,
     * and returns an empty list when the top-level data key is missing.
     */
    private ArrayList<BankCardModel> getAllBankIcon(String jsonData) {
        ArrayList<BankCardModel> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            if (jsonObject.has("data")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The cast requires every array element to be a JSON object.
                    JSONObject obj = (JSONObject) jsonArray.get(i);
                    BankCardModel model = new BankCardModel();
                    if (obj.has("name")) {
                        model.name = mContext.getResources().getString(obj.getInt("name"));
                    }
                    if (obj.has("color")) {
                        model.color = obj.getInt("color");
                    }
                    if (obj.has("code")) {
                        model.code = obj.getString("code");
                    }
                    if (obj.has("logo")) {
                        model.logo = obj.getInt("logo");
                    }
                    if (obj.has("icon")) {
                        model.icon = obj.getInt("icon");
                    }
                    list.add(model);
                }
            }
        } catch (JSONException e) {
            // malformed data leaves the list with the entries parsed so far
        }
        return list;
    }


    @Override
    public int getItemCount() {
        // Counts data rows only, so every position bound here indexes mData.
        return mData.size();
    }

    //自定义RecyclerView Item点击事件
    public interface OnItemClickListener {
        /**
         * Receives the tapped row's view and the item at that position.
         */
        void onItemClick(View view, BankListInfo.Item item);
    }


    /**
     * Null until set; taps are ignored while it is null.
     */
    private BankListAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(BankListAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Looks up its views once per holder and makes the whole row the click target.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_bank_name;
        public ImageView iv_bank_logo;
        public View diver;

        public ItemViewHolder(View v) {
            super(v);
            tv_bank_name = (TextView) v.findViewById(R.id.tv_bank_name);
            iv_bank_logo = (ImageView) v.findViewById(R.id.iv_bank_logo);
            diver = v.findViewById(R.id.diver);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Reads the holder's position when the tap happens, so the item reported follows
                // where the holder currently sits.
                mOnItemClickListener.onItemClick(v, mData.get(getPosition()));
            }
        }
    }

    /**
     * Holds the shared footer view and binds nothing.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);

        }
    }

}
