/*
 * Common title bar that inflates one layout and keeps references to its left, center and right
 * texts, images, button and check widgets. Callers configure it through setters that change text,
 * images, visibility and click listeners. Some setters also make their target visible, so callers
 * need not show it separately. There are two check controls: an image whose checked look is
 * swapped through its background, and a real CheckBox on the right.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalin.lingtong.R;

/**
 * 公用头部Ui组件
 */
public class TitleBarView extends RelativeLayout {
    private RelativeLayout titleBar;
    private TextView leftText;
    private TextView centerText;
    private TextView rightText;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private ImageView leftImage;
    private ImageView hintImage;
    private ImageView rightImageOne;
    private ImageView rightImageTwo;
    /**
     * Image used as a check box. Its checked look is only the background drawable set by
     * setCheckBox and setCheckBoxChecked, with no checked state of its own.
     */
    private ImageView checkBoxImage;
    private Button rightButton;
    private CheckBox rightCheckBox;

    public TitleBarView(Context context) {
        super(context);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view, so every findViewById below searches the inflated children;
        // none of these fields is reassigned later.
        LayoutInflater.from(context).inflate(R.layout.common_titlebar, this);
        titleBar = (RelativeLayout) findViewById(R.id.common_titlebar);
        leftText = (TextView) findViewById(R.id.common_titlebar_tv_left);
        centerText = (TextView) findViewById(R.id.common_titlebar_tv_center);
        rightText = (TextView) findViewById(R.id.common_titlebar_tv_right);
        leftLayout = (LinearLayout) findViewById(R.id.common_titlebar_ly_left);
        rightLayout = (LinearLayout) findViewById(R.id.common_titlebar_ly_right);
        leftImage = (ImageView) findViewById(R.id.common_titlebar_img_left);
        hintImage = (ImageView) findViewById(R.id.common_titlebar_img_hint);
        rightImageOne = (ImageView) findViewById(R.id.common_titlebar_img_right_one);
        rightImageTwo = (ImageView) findViewById(R.id.common_titlebar_img_right_two);
        rightButton = (Button) findViewById(R.id.common_titlebar_btn_right);
        checkBoxImage = (ImageView) findViewById(R.id.common_titlebar_checkBox);
        rightCheckBox = (CheckBox) findViewById(R.id.common_titlebar_checkbox_right);
    }

    public Button getBtnRight() {
        return rightButton;
    }

    public void setBtnRight(String text) {
        // Also makes the button visible, so passing text is enough to show it.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
    }

    public void setCheckBox(String via) {
        // A non-null label shows the image check in its unchecked look and puts the label in the
        // right text, without changing that text's visibility; null only hides the image.
        if (via != null) {
            checkBoxImage.setBackgroundResource(R.drawable.check_false_left);
            checkBoxImage.setVisibility(View.VISIBLE);
            rightText.setText(via);
        } else {
            checkBoxImage.setVisibility(View.GONE);
        }
    }

    public void setRightTextOrCheckBox(int flag, String via) {
        // Any flag other than -1 selects check mode: the image check shows, the right CheckBox is
        // unchecked with its visibility unchanged, the right text hides, and via is ignored. A
        // flag of -1 shows via as text and hides the image check.
        if (flag != -1) {
            checkBoxImage.setVisibility(View.VISIBLE);
            rightCheckBox.setChecked(false);
            rightText.setVisibility(View.GONE);
        } else {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(via);
            checkBoxImage.setVisibility(View.GONE);
        }
    }

    public void setCheckBoxChecked(boolean flag) {
        // Changes only the image's background, not its visibility and not the right CheckBox.
        if (flag) {
            checkBoxImage.setBackgroundResource(R.drawable.check_true_left);
        } else {
            checkBoxImage.setBackgroundResource(R.drawable.check_false_left);
        }
    }

    public void setImgVisibility(int left_visibility, int right_visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE; the right argument drives the second right image,
        // not the first.
        leftImage.setVisibility(left_visibility);
        rightImageTwo.setVisibility(right_visibility);
    }

    // 显示气泡
    public void showPopup(PopupWindow popup, TitleBarView titleBarView) {
        // 点击外部消失
        popup.setBackgroundDrawable(new ColorDrawable(0));
        // 设置popup显示的位置
        popup.showAsDropDown(titleBarView, titleBarView.getWidth() / 2, 0);
        // 设置为可点击
        popup.setFocusable(true);
        // 设置点击范围
        popup.setOutsideTouchable(true);
        // 刷新状态
        popup.update();
    }

    public void setLyLeftBackgroundResource(int resid) {
        leftLayout.setBackgroundResource(resid);
    }

    /**
     * GONE takes the hint out of layout, so its space is freed while hidden.
     */
    public void setNewHintVisible(boolean visible) {
        hintImage.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLyRightBackgroundResource(int resid) {
        rightLayout.setBackgroundResource(resid);
    }

    public void setTitleBackgroundResource(int resid) {
        titleBar.setBackgroundResource(resid);
    }

    public void setImgLeftResource(int resid) {
        leftImage.setImageResource(resid);
    }

    public void setImgRightOneResource(int resid) {
        // Also shows the image; setImgRightTwoResource does the same for the second image.
        rightImageOne.setImageResource(resid);
        rightImageOne.setVisibility(View.VISIBLE);
    }

    public void setImgRightTwoResource(int resid) {
        rightImageTwo.setImageResource(resid);
        rightImageTwo.setVisibility(View.VISIBLE);
    }

    /**
     * The int overloads take a string resource id, while the String overloads set the text as
     * given.
     */
    public void setTvLeftText(int resid) {
        leftText.setText(resid);
    }

    public void setTvLeftText(String text) {
        leftText.setText(text);
    }

    public void setTvCenterText(int resid) {
        centerText.setText(resid);
    }

    public void setTvCenterText(String text) {
        centerText.setText(text);
    }

    public void setTvRightText(int resid) {
        rightText.setText(resid);
    }

    public void setTvRightText(String text) {
        rightText.setText(text);
    }

    public void setTvRightTextOnClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void startRightImgAnimation(Animation an, int resid) {
        // The image is replaced right after the animation starts, so the animation plays on the
        // new image.
        rightImageTwo.startAnimation(an);
        rightImageTwo.setImageResource(resid);
    }

    public void setCheckBoxRightResource(int resid) {
        // Shows the CheckBox along with its new background; its checked state stays as it was.
        rightCheckBox.setBackgroundResource(resid);
        rightCheckBox.setVisibility(View.VISIBLE);
    }

    public void setBtnRightOnclickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setLyLeftOnclickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setLyRightOnclickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setImgLeftOnclickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setImgRightOneOnclickListener(OnClickListener listener) {
        rightImageOne.setOnClickListener(listener);
    }

    public void setImgRightTwoOnclickListener(OnClickListener listener) {
        rightImageTwo.setOnClickListener(listener);
    }

    public void setCheckBoxOnclickListener(OnClickListener listener) {
        // The click listener goes on the image check, not on the right CheckBox, which has its own
        // setter below.
        checkBoxImage.setOnClickListener(listener);
    }

    public void setCheckBoxRightOnClicklistener(OnClickListener listener) {
        rightCheckBox.setOnClickListener(listener);
    }

    public void setCheckBoxRightChecked(boolean check) {
        // Changes the checked state only; it does not swap backgrounds the way setCheckBoxChecked
        // does for the image check.
        rightCheckBox.setChecked(check);
    }
}
