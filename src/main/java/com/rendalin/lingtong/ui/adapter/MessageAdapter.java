/*
 * Lists Message2 items with an icon, a new-message hint, a title and a time, and supports a
 * selection mode for bulk actions. In normal mode each row shows a delete icon that posts its
 * message through MessageDeleteListener; in selection mode checkboxes appear and
 * MessageCheckListener keeps selectedItems in step with them. selectedItems is the shared state:
 * the listeners, selectAll and clearSelection change it, and getView reads it to restore each box.
 */
package com.rendalin.lingtong.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.user.Message2;
import com.rendalin.lingtong.service.user.ReminderMessage;
import com.rendalin.lingtong.service.user.SystemMessage;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.ui.view.NewHintImageView;

import java.util.HashSet;
import java.util.List;

/**
 * 消息列表适配器
 * 
 * @see Adapter
 */
public class MessageAdapter extends BaseAdapter {
	
	/**
	 * Read directly by the two listener classes in this package.
	 */
	Handler handler;
	
	List<Message2> messages;
	
	private boolean selectionMode = false;
	
	/**
	 * Membership relies on Message2's equals and hashCode, and the set keeps its entries across
	 * list changes until it is cleared.
	 */
	HashSet<Message2> selectedItems = new HashSet<Message2>();
	
	private Context context;

	public MessageAdapter(Context context, Handler handler, 
			List<Message2> messages) {
		this.context = context;
		this.handler = handler;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (messages != null) {
			MessageViewHolder holder = null;
			if (convertView == null) {
				holder = new MessageViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_message_box, parent, false);
				holder.iconView = (NewHintImageView) convertView.findViewById(R.id.iv_msg_title);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_msg_title);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_msg_time);
				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_msg_delete);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_msg_select);
				holder.shadowView = (TextView) convertView.findViewById(R.id.operation_shadow);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			
			Message2 message = messages.get(position);
			
			holder.iconView.setImageBackground(getIconResource(message));
			holder.iconView.setNewHintVisible(message.isNew());
			holder.titleText.setText(message.getDesc());
			holder.timeText.setText(CommonUtils.formatDateTime(message.getDate()));
			holder.checkBox.setVisibility(isSelectionMode() ? View.VISIBLE : View.GONE);
			// The new listener is attached before setChecked below, so the check change caused by
			// restoring a recycled box updates this row's message, not the one the view showed
			// before.
			holder.checkBox.setOnCheckedChangeListener(
					new MessageCheckListener(this, message));
			
			Message2 item = (Message2) getItem(position);
			if (item != null) {
				if (selectedItems.contains(item)) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			}
			
			// INVISIBLE rather than GONE keeps the icon's space in the layout while selection mode
			// is on.
			holder.deleteIcon.setVisibility(isSelectionMode() ? View.INVISIBLE : View.VISIBLE);
			holder.deleteIcon.setOnClickListener(
					new MessageDeleteListener(this, message));
			// The shadow appears only under the last row.
			holder.shadowView.setVisibility(position == messages.size()-1 
					? View.VISIBLE : View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Reminders and system messages get their own icons; any other subtype gets the launcher icon.
	 */
	private int getIconResource(Message2 message) {
		if (message instanceof ReminderMessage) {
			return R.drawable.message_broadcast;
		} else if (message instanceof SystemMessage) {
			return R.drawable.message_system;
		} else {
			return R.drawable.ic_launcher;
		}
	}
	
	/**
	 * Unlike selectAll, this notifies the list, so every checkbox unticks at once.
	 */
	public void clearSelection() {
		selectedItems.clear();
		this.notifyDataSetChanged();
	}
	
	public void setMessages(List<Message2> messages) {
		this.messages = messages;
	}
	
	/**
	 * Does not redraw; call notifyDataSetChanged so checkboxes and delete icons switch.
	 */
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}
	
	public boolean isSelectionMode() {
		return selectionMode;
	}
	
	/**
	 * 全局选择
	 * @param selectAll
	 */
	public void selectAll(boolean selectAll) {
		// Neither branch notifies the list, so the caller must refresh for the boxes to change.
		if (selectAll) {
			// 全选
			for (Message2 message : messages) {
				selectedItems.add(message);
			}
		} else {
			// 全不选
			selectedItems.clear();
		}
	}
	
	/**
	 * Returns the live set, not a copy, so changes made by the caller affect this adapter.
	 */
	public HashSet<Message2> getSelectedItems() {
		return selectedItems;
	}
	
	private class MessageViewHolder {
		private NewHintImageView iconView;
		private TextView timeText;
		private TextView titleText;
		private ImageView deleteIcon;
		private CheckBox checkBox;
		private TextView shadowView;
	}
}
