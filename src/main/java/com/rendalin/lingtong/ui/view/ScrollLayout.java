package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Lays its children side by side, one screen wide each, and shows one of them at a time;
 * snapToScreen scrolls to a child and tells the listener which way it moved.
 */
public class ScrollLayout extends ViewGroup {
    private int currentScreen;
    private MoveEventListenter moveEventListenter;

    public ScrollLayout(Context context) {
        super(context);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMoveEventListenter(MoveEventListenter moveEventListenter) {
        this.moveEventListenter = moveEventListenter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
        }
        scrollTo(currentScreen * width, 0);
    }

    /**
     * A screen past either end stops at that end; staying on the same screen is a reset.
     */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int lastScreen = currentScreen;
        currentScreen = whichScreen;
        scrollTo(whichScreen * getWidth(), 0);
        if (moveEventListenter != null) {
            if (whichScreen > lastScreen) {
                moveEventListenter.moveRight(whichScreen);
            } else if (whichScreen < lastScreen) {
                moveEventListenter.moveLeft(whichScreen);
            } else {
                moveEventListenter.moveReset();
            }
        }
    }

    public interface MoveEventListenter {
        void moveRight(int whichScreen);

        void moveLeft(int whichScreen);

        void moveReset();
    }
}
