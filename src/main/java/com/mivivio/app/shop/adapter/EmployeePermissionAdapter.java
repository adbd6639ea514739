/*
 * Shows PermissionManager.PItem entries as named checkbox rows. Tapping a checkbox flips that
 * entry's isOpen in the shared list, rebuilds the saved form with PermissionManager.getPSaveList
 * and hands it to the listener straight away. setAdapterData swaps in a new list and redraws.
 * Divider visibility is decided by fixed row positions.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.mivivio.app.shop.compoment.PermissionManager;

import java.util.ArrayList;

public class EmployeePermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private ArrayList<PermissionManager.PItem> list = new ArrayList<>();
    private ItemListener mItemListener;

    public EmployeePermissionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_employee_permission, parent, false);
        return new EmployeePermissionHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EmployeePermissionHolder h = (EmployeePermissionHolder) holder;
        // The bound position is captured for the click listener; the listener is set again on
        // every bind, so it always refers to the latest row.
        final int index = position;
        PermissionManager.PItem item = list.get(position);
        h.tv_name.setText(activity.getResources().getString(item.pNameId));
        h.cb_toggle.setChecked(item.isOpen);
        h.cb_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is flipped first so that getPSaveList sees the new state; the checkbox
                // has already toggled itself on the click, which keeps the view and isOpen in
                // step.
                resetPermissionStatus(list, index);
                ArrayList<String> permissionList = PermissionManager.getPSaveList(list);
                // setOnItemListener must be called before the first tap, because mItemListener is
                // used here without a null check.
                mItemListener.onItemCheckedChangedAndSave(permissionList);
            }
        });
        // Row positions are fixed by layout: the grey divider is hidden on rows 0 to 3, row 6 and
        // the last row, and the line divider on rows 4, 5 and 7.
        if (position < 4 || position == 6 || position == list.size() - 1) {
            h.divider_grey.setVisibility(View.GONE);
        }
        if (position == 4 || position == 5 || position == 7) {
            h.divider_line.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return list != null ? list.size() : 0;
    }

    private static class EmployeePermissionHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        CheckBox cb_toggle;
        View divider_line;
        View divider_grey;

        private EmployeePermissionHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            cb_toggle = (CheckBox) itemView.findViewById(R.id.cb_toggle);
            divider_line = itemView.findViewById(R.id.divider_line);
            divider_grey = itemView.findViewById(R.id.divider_grey);
        }
    }

    public void setAdapterData(Object object) {
        // object must be an ArrayList of PItem. The cast only checks that it is an ArrayList, so a
        // wrong element type fails later when a row is bound.
        list = (ArrayList<PermissionManager.PItem>) object;
        notifyDataSetChanged();
    }

    public void resetPermissionStatus(ArrayList<PermissionManager.PItem> list, int index) {
        // Changes the element inside the given list, so every holder of that list sees the new
        // value.
        list.get(index).isOpen = !list.get(index).isOpen;
    }

    public void setOnItemListener(ItemListener listener) {
        mItemListener = listener;
    }

    public interface ItemListener {
        void onItemCheckedChangedAndSave(ArrayList<String> list);
    }
}
