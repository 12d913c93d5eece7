/*
 * A segmented control inflated from one layout that shows either the left and right buttons as a
 * pair or the middle button alone. Setters change text, visibility and enabled state. The getters
 * hand out the buttons so callers can attach their own click handling.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rendalin.lingtong.R;

public class UISegmentControl extends LinearLayout {

	private Button btnLeft;
	private Button btnRight;
	private Button btnMid;

	public UISegmentControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public UISegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public UISegmentControl(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * All three constructors call this, so the buttons exist before any setter runs.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.common_ui_segment_control, this);
		btnLeft = (Button) findViewById(R.id.common_ui_btn_left);
		btnRight = (Button) findViewById(R.id.common_ui_btn_right);
		btnMid = (Button) findViewById(R.id.common_ui_btn_mid);
	}

	/**
	 * Each call resets left to disabled and right to enabled, whatever a caller set before.
	 */
	public void setLeftRightText(String sLeft, String sRight) {
		btnLeft.setText(sLeft);
		btnLeft.setEnabled(false);
		btnRight.setEnabled(true);
		btnRight.setText(sRight);
		btnRight.setVisibility(View.VISIBLE);
		btnLeft.setVisibility(View.VISIBLE);
		btnMid.setVisibility(View.GONE);
	}

	/**
	 * The left and right text stay as they were; only their visibility changes.
	 */
	public void setMidBtnTv(String str) {
		btnRight.setVisibility(View.GONE);
		btnLeft.setVisibility(View.GONE);
		btnMid.setText(str);
		btnMid.setEnabled(false);
		btnMid.setVisibility(View.VISIBLE);
	}

	/**
	 * Changes text only; visibility and enabled state stay as the last setter left them.
	 */
	public void setLeftRightTextRes(int sLeftRes, int sRightRes) {
		btnLeft.setText(sLeftRes);
		btnRight.setText(sRightRes);
	}
	public Button getBtnLeft(){
		return btnLeft;
	}
	public Button getBtnRight(){
		return btnRight;
	}
	public Button getBtnMid(){
		return btnMid;
	}
}
