/*
 * Shows employees with nickname, phone and avatar, followed by a footer row that wraps a view
 * supplied by the caller. getItemViewType returns 1 for the slot equal to list.size() and 0
 * otherwise, and onCreateViewHolder builds the matching holder. The avatar is loaded through
 * ImagePicker's image loader at 50dp square. A tap on a row's more-options area reports that row's
 * position to the ItemListener.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.mark.model.entity.UserListInfo;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class EmployeesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<UserListInfo.Item> list = new ArrayList<>();
    private View footerView;
    private ItemListener mItemListener;

    public EmployeesAdapter(Activity activity, View footerView) {
        this.activity = activity;
        this.footerView = footerView;
    }

    public void setAdapterData(ArrayList<UserListInfo.Item> list) {
        // Keeps the caller's list object itself rather than a copy.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 employees, positions 0 to 2 are rows and 3 is the footer.
        return position == list.size()? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_employee, parent, false);
            holder = new EmployeesHolder(view);
        } else if (viewType == 1) {
            holder = new FooterViewHolder(footerView);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The footer has no data behind it and is skipped.
        if (holder instanceof EmployeesHolder) {
            UserListInfo.Item item = list.get(position);
            final EmployeesHolder _holder = ((EmployeesHolder) holder);
            _holder.tv_name.setText(item.nickname);
            _holder.tv_phone.setText(item.telephone);
            setPic(item.userpic, ((EmployeesHolder) holder));
            _holder.more_options.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemListener != null) {
                        // Uses the adapter position at tap time, so inserts or removals after
                        // binding are reflected; RecyclerView reports NO_POSITION (-1) while a row
                        // is being removed.
                        mItemListener.onItemMoreOptionsClick(_holder.getAdapterPosition());
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the footer, so getItemViewType is never
        // reached with a null list; otherwise the extra slot is the footer.
        return list != null ? list.size() + 1 : 0;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View v) {
            super(v);
        }
    }

    private static class EmployeesHolder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        TextView tv_name;
        TextView tv_phone;
        RelativeLayout more_options;

        public EmployeesHolder(View view) {
            super(view);
            iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            more_options = (RelativeLayout) view.findViewById(R.id.more_options);
        }
    }

    private void setPic(String url, EmployeesHolder holder) {
        // The 50dp target is converted to pixels for the screen, for example 150px at density 3,
        // and is used for both width and height.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
        ImagePicker.getInstance().getImageLoader().displayImagePreview(activity, url, holder.iv_avatar, (int) px, (int) px);
    }

    public void setOnItemListener(ItemListener listener) {
        mItemListener = listener;
    }

    public interface ItemListener {
        void onItemMoreOptionsClick(int position);
    }
}
