/*
 * Shows a list of strings in a spinner, with one TextView per item. Recycled rows are reused
 * through a SpinnerViewHolder kept in the view's tag. getItem returns the string, and the item id
 * is the position.
 */
package com.rendalin.lingtong.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendalin.lingtong.R;

import java.util.List;

/***
 * 选择下拉列表适配器
 */
public class SpinnerAdapter extends BaseAdapter {

    Context context;

    /**
     * Held by reference, so changes the caller makes appear once the adapter is notified.
     */
    private List<String> items;

    public SpinnerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        SpinnerViewHolder viewHolder = null;

        // A row is inflated only when there is nothing to recycle. The holder is stored as the tag
        // so that later calls skip findViewById.
        if (null == view) {

            viewHolder = new SpinnerViewHolder();
            // Inflated with a null parent, which the InflateParams suppression covers; layout
            // params on the layout file's root are therefore not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner_content, null);
            viewHolder.label = view.findViewById(R.id.tv_spinner_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerViewHolder) view.getTag();
        }

        String item = this.items.get(i);
        viewHolder.label.setText(item);
        return view;
    }

    class SpinnerViewHolder {
        private TextView label;
    }
}
