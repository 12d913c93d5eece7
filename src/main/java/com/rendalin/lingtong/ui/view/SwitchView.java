/*
 * Toggle switch made of a thumb image inside a LinearLayout. Taps and horizontal drags flip the
 * state, notify the listener and slide the thumb with a 300 ms animation. setSwitchStatus instead
 * sets the state silently and places the thumb by gravity and background. Two flags, canToggle and
 * toggling, keep one gesture from toggling more than once.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rendalin.lingtong.R;

public class SwitchView extends LinearLayout {

    private boolean switchOn;

    ImageView thumb;

    /**
     * Must be true for toggle to act; toggle clears it, and setSwitchStatus leaves it unchanged.
     */
    boolean canToggle = true;

    private float downX;
    /**
     * Set by a toggle and cleared when the finger lifts or the gesture is cancelled, so a drag
     * flips the switch at most once per gesture.
     */
    private boolean toggling = false;

    private OnSwitchChangeListener changeListener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public SwitchView(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        thumb = new ImageView(getContext());
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        thumb.setLayoutParams(params);
        thumb.setImageResource(R.drawable.switch_btn);

        addView(thumb);
    }

    public boolean getSwitchStatus() {
        return switchOn;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchOn = switchStatus;
        if (switchOn) {
            setBackgroundResource(R.drawable.switch_bg_open);
            setGravity(Gravity.END);
        } else {
            setBackgroundResource(R.drawable.switch_bg_close);
            setGravity(Gravity.START);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A finger that moved at most 5px from where it went down counts as a tap.
                if (Math.abs(event.getX() - downX) <= 5)
                    toggle();

                toggling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                toggling = false;
                break;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag past 5px only toggles toward the drag. For example, down at 20 and a move
                // to 27 turn an off switch on; a later move to 30 does nothing, since the switch
                // is already on.
                if (event.getX() - downX > 5 && !switchOn)
                    toggle();
                else if (event.getX() - downX < -5 && switchOn)
                    toggle();
                break;
        }
        // Returns true for every event, so this view keeps receiving the rest of each gesture
        // after ACTION_DOWN.
        return true;
    }

    private void toggle() {
        if (canToggle && !toggling) {
            toggling = true;
            switchOn = !switchOn;
            canToggle = false;
            if (changeListener != null)
                changeListener.onSwitchChanged(switchOn);
            animateThumb(switchOn);
        }
    }

    private void animateThumb(boolean newStatus) {
        if (newStatus) {
            // Moves the thumb right by the free track width; a 100px view with a 40px thumb gives
            // 60px, and the off branch moves it left by the same amount.
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.ABSOLUTE, getWidth()
                    - thumb.getWidth(),
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);

            anim.setDuration(300);

            anim.setAnimationListener(new SwitchShowAnimationListener(this));
            thumb.startAnimation(anim);
        } else {
            TranslateAnimation anim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.ABSOLUTE, thumb.getWidth()
                    - getWidth(),
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);

            anim.setDuration(300);

            anim.setAnimationListener(new SwitchHideAnimationListener(this));
            thumb.startAnimation(anim);
        }
    }

    public OnSwitchChangeListener getSwitchChangeListener() {
        return changeListener;
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface OnSwitchChangeListener {
        void onSwitchChanged(boolean newSwitchOn);
    }
}
