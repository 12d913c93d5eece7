// Stand-in for SlidingMenu (com.slidingmenu.lib), which Maven Central does not serve as a jar.
// Written for this app: a plain FrameLayout with a hidden menu panel, no sliding animation or
// swipe gesture; only the members the app calls.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content and, on top of it, a menu panel that is hidden until
 * {@link #showMenu()}. The menu layout is really inflated, so {@link #findViewById(int)} finds its
 * views (hidden or not). While the menu shows, a tap beside it closes it.
 */
public class SlidingMenu extends FrameLayout {

    /** Menu on the left (the only mode supported). */
    public static final int LEFT = 0;
    /** Touch mode constant; touch modes are not implemented. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** attachToActivity style: the menu slides with the content area, below the title. */
    public static final int SLIDING_CONTENT = 1;

    /** Holds the activity's former content views. */
    private final FrameLayout contentFrame;
    /** Holds the inflated menu; clickable so taps on its background do not reach the content. */
    private final FrameLayout menuFrame;
    private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;

    public SlidingMenu(Context context) {
        super(context);
        contentFrame = new FrameLayout(context);
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        menuFrame = new FrameLayout(context);
        menuFrame.setClickable(true);
        menuFrame.setVisibility(View.GONE);
        addView(menuFrame, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    // ---- appearance settings: stored where they matter, ignored otherwise ----

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setBehindOffsetRes(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    /** Width of the menu panel in pixels. */
    public void setBehindWidth(int width) {
        behindWidth = width;
        ViewGroup.LayoutParams lp = menuFrame.getLayoutParams();
        lp.width = width;
        menuFrame.setLayoutParams(lp);
    }

    // ---- structure ----

    /**
     * Moves the activity's content views (the children of android.R.id.content) into this view
     * and puts this view in their place. Does nothing if this view is already attached somewhere.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            return;
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        if (contentParent == null) {
            contentParent = (ViewGroup) activity.getWindow().getDecorView();
        }
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            contentParent.removeViewAt(0);
            if (lp instanceof FrameLayout.LayoutParams) {
                contentFrame.addView(child, lp);
            } else {
                contentFrame.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu layout into the (hidden) menu panel, replacing any earlier menu. */
    public void setMenu(int layoutResId) {
        menuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, true);
    }

    // ---- state ----

    public boolean isMenuShowing() {
        return menuFrame.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        menuFrame.setVisibility(View.VISIBLE);
        menuFrame.bringToFront();
    }

    public void showContent() {
        menuFrame.setVisibility(View.GONE);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    /** While the menu shows, a touch on the content beside it closes the menu and is consumed. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isMenuShowing() && ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getX() > menuFrame.getRight()) {
            showContent();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
