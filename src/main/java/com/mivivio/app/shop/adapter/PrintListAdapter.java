/*
 * List adapter that shows either printer addresses (name and MAC) or plain strings; which mode
 * applies depends on the constructor used. A non-empty type switches getCount, getItem and getView
 * to the string list; otherwise they use the printer list. Row views are reused through a tagged
 * ViewHolder, and each click is passed to the OnItemClickListener with its position. In printer
 * mode the matching PrinterAddress is passed too, and in string mode null is passed instead.
 */
package com.mivivio.app.shop.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivivio.app.shop.R;
import com.dothantech.printer.IDzPrinter;

import java.util.List;

public class PrintListAdapter extends BaseAdapter {

    private Activity mContent;
    private List<IDzPrinter.PrinterAddress> mDatas;
    /**
     * Set only by the three-argument constructor.
     */
    private List<String> mSclaes;
    /**
     * The two-argument constructor leaves this null, which TextUtils.isEmpty treats as empty, so
     * that adapter uses printer mode.
     */
    private String type;

    public PrintListAdapter(Activity content, List<IDzPrinter.PrinterAddress> mDatas) {
        this.mContent = content;
        this.mDatas = mDatas;
    }

    public PrintListAdapter(Activity content, List<String> mDatas, String type) {
        this.mContent = content;
        this.mSclaes = mDatas;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The mode check is repeated in every method, so only the list that matches the
        // constructor used is ever read.
        return !TextUtils.isEmpty(type) ? mSclaes.size() : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return !TextUtils.isEmpty(type) ? mSclaes.get(i) : mDatas.get(i);
    }

    @Override
    public long getItemId(int pos) {
        // The id is simply the position.
        return pos;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled convertView already holds its ViewHolder as a tag, so the views are looked up
        // only on first inflation.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContent).inflate(R.layout.item_printer, null);
            holder.tv_printer_name = (TextView) convertView.findViewById(R.id.tv_printer_name);
            holder.tv_printer_mac = (TextView) convertView.findViewById(R.id.tv_printer_mac);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(type)) {
            String scale = mSclaes.get(position);
            holder.tv_printer_name.setText(scale);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // String mode passes null for the address, so receivers must use the
                        // position to find the string.
                        mOnItemClickListener.onItemClick(view, position, null);
                    }
                }
            });
        } else {
            IDzPrinter.PrinterAddress data = mDatas.get(position);
            holder.tv_printer_name.setText(data.shownName);
            holder.tv_printer_mac.setText(data.macAddress);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The address is read from mDatas at click time, using the position
                        // captured when the row was bound.
                        mOnItemClickListener.onItemClick(view, position, mDatas.get(position));
                    }
                }
            });
        }

        return convertView;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, IDzPrinter.PrinterAddress data);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    class ViewHolder {
        TextView tv_printer_name, tv_printer_mac;

    }


}
