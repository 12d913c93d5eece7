/*
 * Builds a map marker bubble from an inflated layout. A plain string is wrapped in styled HTML
 * with fixed text before and after it, while a SpannableString is shown as given. Both set the
 * text view's width to the screen width less a fixed margin.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ScreenUtils;

public class MapMarkerView extends LinearLayout
{
	
	public MapMarkerView(Context context, String content){
		super(context);
		setContent(context, content);
	}

	public MapMarkerView(Context context, SpannableString content){
		super(context);
		setSpannableContent(context, content);
	}

	private void setContent(Context context, String content){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_map_pop_marker_view, this);

		TextView contentView = (TextView) view.findViewById(R.id.tv_marker_content);
		// 115 pixels are taken off here, against 100 for spannable content.
		contentView.setWidth(ScreenUtils.getScreenWidth(context) - 115);
		// Colours go in as the integer getColor returns. Content is inserted into the markup
		// unescaped, so any tags in it are parsed too.
		contentView.setText(Html.fromHtml(
				"<font color= " + getResources().getColor(R.color.gray_787878) + " size = 16px > 喵小瞳正在 </font>" +
				"<font color=" + getResources().getColor(R.color.black) + " size = 20px>" + content + "</font>" +
				" <font color=" + getResources().getColor(R.color.gray_787878) + " size = 16px > 附近守护您的爱车 </font>"
		));
	}
	
	private void setSpannableContent(Context context, SpannableString content){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_map_pop_marker_view, this);

        TextView contentView = (TextView) view.findViewById(R.id.tv_marker_content);
        contentView.setWidth(ScreenUtils.getScreenWidth(context) - 100);
        contentView.setText(content);
	}
}
