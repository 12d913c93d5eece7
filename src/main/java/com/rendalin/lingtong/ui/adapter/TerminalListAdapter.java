/*
 * Lists terminals for selection and binding. getView fills each recycled row with the terminal's
 * name, a bind or unbind label, and a work-state icon. The row's text colour marks the terminal
 * currently selected in the terminal manager. It attaches a BindClickListener to the label and a
 * CheckStateClickListener to the row, both carrying the position. The bind flow reaches the
 * package-private context and handler fields to show dialogs and report results.
 */
package com.rendalin.lingtong.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.DeviceStatus;
import com.rendalin.lingtong.service.ServiceHub;

import java.util.List;

/**
 * 终端列表视图适配器
 */
@SuppressLint("InflateParams")
public class TerminalListAdapter extends BaseAdapter {
    /**
     * Used by BindClickListener for dialog strings and to show dialogs.
     */
    Context context;

    /**
     * Receives the unbind result messages 3012 to 3015 from UnbindResponseListener, with the row
     * position in arg1.
     */
    Handler handler;

    private List<DeviceStatus> terminals;

    /**
     * Indexed by the terminal's work state: 0 shows state_offline, 1 shows state_sleep, and 2 and
     * 3 both show state_online.
     */
    private int[] stateIcons = {
            R.drawable.state_offline, R.drawable.state_sleep, R.drawable.state_online, R.drawable
            .state_online
    };

    public TerminalListAdapter(Context context, List<DeviceStatus> terminals, Handler handler) {
        this.context = context;
        this.terminals = terminals;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return this.terminals.size();
    }

    @Override
    public Object getItem(int i) {
        return this.terminals.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams"})
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final TerminalViewHolder holder;
        if (null == view) {
            holder = new TerminalViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.item_main_list, null);
            holder.name = view.findViewById(R.id.tv_main_list_name);
            holder.bindLabel = view.findViewById(R.id.tv_main_list_bind);
            holder.layout = view.findViewById(R.id.ly_main_list_terminal);
            holder.stateIcon = view.findViewById(R.id.iv_main_list_workstate);
            view.setTag(holder);
        } else {
            holder = (TerminalViewHolder) view.getTag();
        }

        final DeviceStatus terminal = this.terminals.get(i);
        // Rows bound by another user hide the label with INVISIBLE, which keeps its space so the
        // name does not shift. A terminal bound by this user shows unbind, and any other state
        // shows bind.
        if (terminal.getBindState() == DeviceStatus.BindState.BIND_BY_OTHER) {
            holder.bindLabel.setVisibility(View.INVISIBLE);
        } else {
            holder.bindLabel.setVisibility(View.VISIBLE);
            if (terminal.getBindState() == DeviceStatus.BindState.BIND_BY_YOU) {
                holder.bindLabel.setText(this.context.getResources().getString(R.string.unbind));
            } else {
                holder.bindLabel.setText(this.context.getResources().getString(R.string.bind));
            }
        }

        // The selected index is read on every bind, so a new selection appears only after the list
        // redraws.
        int selected = ServiceHub.getInstance().getTerminalManager().getSelectedIndex();
        if (selected == i) {
            holder.name.setTextColor(this.context.getResources().getColorStateList(R.color.black));
        } else {
            holder.name.setTextColor(this.context.getResources().getColorStateList(R.color.gray_light));
        }

        holder.name.setText(terminal.getWifiName());
        // New listeners are needed on every bind because the row view may be recycled for another
        // terminal, and the old ones would carry the wrong terminal and position.
        holder.bindLabel.setOnClickListener(new BindClickListener(this, terminal, i));
        holder.layout.setOnClickListener(new CheckStateClickListener(this, i, selected));

        byte state = terminal.getWorkState();

        // Work states at or beyond the icon count of 4 fall back to the first icon. For example,
        // state 2 shows state_online, while state 7 becomes 0 and shows state_offline.
        if (state >= this.stateIcons.length) {
            state = 0;
        }

        holder.stateIcon.setBackgroundResource(this.stateIcons[state]);
        return view;
    }

    /**
     * Only swaps the list; the rows change after notifyDataSetChanged is called, which this method
     * does not do.
     */
    public void setTerminals(List<DeviceStatus> tms) {
        this.terminals = tms;
    }

    class TerminalViewHolder {
        private TextView name;

        private TextView bindLabel;

        private RelativeLayout layout;

        private ImageView stateIcon;
    }
}
