/*
 * Compound view that inflates an image plus a hint badge image into itself; callers set the main
 * image's background and show or hide the badge.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rendalin.lingtong.R;

public class NewHintImageView extends LinearLayout {
	private ImageView image;
	private ImageView hintImage;

	public NewHintImageView(Context context) {
		super(context);
		initView(context);
	}

	public NewHintImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as root attaches the layout's views directly to this layout, so both
		// lookups find them as children.
		View view = LayoutInflater.from(context).inflate(R.layout.new_hint_image_view, this);
		image = (ImageView) view.findViewById(R.id.iv_image);
		hintImage = (ImageView) view.findViewById(R.id.iv_hint);
	}

	public void setImageBackground(int res){
		image.setBackgroundResource(res);
	}
	
	public void setNewHintVisible(boolean visible) {
        hintImage.setVisibility(visible ? VISIBLE : GONE);
    }
}
