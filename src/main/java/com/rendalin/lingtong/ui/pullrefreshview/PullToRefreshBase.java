/*
 * Stacks a header, the subclass's view and a footer vertically, with the header and footer
 * starting at zero height. onInterceptTouchEvent watches each gesture and takes it over once the
 * finger has moved past the touch slop toward an end the mode allows. onTouchEvent then opens the
 * header or footer by half the drag distance and switches between pulling and release at
 * headerHeight. Lifting the finger in the release state starts a refresh, which holds the view
 * open and ignores all touches until onRefreshComplete calls closePull.
 */
package com.rendalin.lingtong.ui.pullrefreshview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.CommonUtils;

import java.util.Date;

/**
 * 下拉刷新容器：头部、可刷新的视图和尾部排成一列。在视图顶端下拉（或在末端上拉）时露出头部（尾部），
 * 拉过头部高度后松手即开始刷新，并以 0（下拉）或 1（上拉）通知 OnRefreshListener，直到 onRefreshComplete。
 * PullToRefresh 属性：mode（pullDownFromTop、pullUpFromBottom、both，默认下拉）。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		/**
		 * @param direction 0 下拉刷新，1 上拉加载
		 */
		void onRefresh(int direction);
	}

	/**
	 * These are bit flags, so a mode with both bits set allows pulls at both ends; pullFor tests
	 * each bit with &.
	 */
	static final int MODE_PULL_DOWN = 0x1;
	static final int MODE_PULL_UP = 0x2;

	/**
	 * showPull picks the arrow, spinner and label from this state, so the state must be set before
	 * it is called.
	 */
	private static final int STATE_PULLING = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	T refreshableView;
	private View header;
	private View footer;
	private int headerHeight;
	private int mode = MODE_PULL_DOWN;
	private int state = STATE_PULLING;
	/** MODE_PULL_DOWN or MODE_PULL_UP while a pull or a refresh is under way, else 0. */
	private int direction;
	private float initialY;
	private final int touchSlop;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		header = createHeader(context, R.drawable.pull_refresh_down);
		footer = createHeader(context, R.drawable.pull_refresh_up);
		// Measuring with UNSPECIFIED gives the header's natural height. This is both the drag
		// height needed to reach release and the height held open while refreshing.
		header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		headerHeight = header.getMeasuredHeight();

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mode = a.getInt(R.styleable.PullToRefresh_mode, MODE_PULL_DOWN);
		a.recycle();

		// Height 0 hides the header and footer until showPull sizes them, and weight 1 lets the
		// view fill the remaining space.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first row at the top, so a pull down may start. */
	protected abstract boolean isReadyForPullDown();

	/** True when the view shows its last row at the bottom, so a pull up may start. */
	protected abstract boolean isReadyForPullUp();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * Ends the refresh: the header and footer close and the header shows the time of this refresh.
	 */
	public final void onRefreshComplete() {
		((TextView) header.findViewById(R.id.pull_to_refresh_curtime)).setText(
				CommonUtils.formatDate(new Date(), "MM-dd HH:mm"));
		closePull();
	}

	private void closePull() {
		// The state is reset before the two showPull calls so that both labels and icons go back
		// to the pulling look.
		state = STATE_PULLING;
		direction = 0;
		showPull(header, 0);
		showPull(footer, 0);
	}

	private View createHeader(Context context, int arrow) {
		View view = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		((ImageView) view.findViewById(R.id.pull_to_refresh_image)).setImageResource(arrow);
		return view;
	}

	/** Sets the open height of a header and its arrow, spinner and label for the current state. */
	private void showPull(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
		view.findViewById(R.id.pull_to_refresh_image).setVisibility(state == STATE_REFRESHING ? GONE : VISIBLE);
		view.findViewById(R.id.pull_to_refresh_progress).setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		int label = state == STATE_REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: state == STATE_RELEASE ? R.string.pull_to_refresh_release_label
				: R.string.pull_to_refresh_pull_label;
		((TextView) view.findViewById(R.id.pull_to_refresh_text)).setText(label);
	}

	/** The pull that may start from here in the direction of dy, or 0. */
	private int pullFor(float dy) {
		// A positive dy means the finger moved down, which is a pull down. It counts only when the
		// mode has that bit and the view is at its first row.
		if (dy > 0 && (mode & MODE_PULL_DOWN) != 0 && isReadyForPullDown()) {
			return MODE_PULL_DOWN;
		}
		if (dy < 0 && (mode & MODE_PULL_UP) != 0 && isReadyForPullUp()) {
			return MODE_PULL_UP;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false while refreshing leaves every touch to the child view.
		if (state == STATE_REFRESHING) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			initialY = event.getY();
			direction = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && direction == 0) {
			float dy = event.getY() - initialY;
			if (Math.abs(dy) > touchSlop) {
				direction = pullFor(dy);
			}
		}
		// Returning true takes the gesture from the child, so the rest of it arrives at
		// onTouchEvent.
		return direction != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state == STATE_REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			direction = 0;
			// Accepting the down event keeps the following moves coming here when no child
			// consumed the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - initialY;
			if (direction == 0 && Math.abs(dy) > touchSlop) {
				direction = pullFor(dy);
			}
			if (direction != 0) {
				// Suppose headerHeight is 80 and a pull down has dy 200: the height is 100, which
				// is at least 80, so the state becomes release. Dragging back past the start gives
				// 0 through Math.max instead of a negative height.
				int height = (int) (Math.max(0, direction == MODE_PULL_DOWN ? dy : -dy) / 2);
				state = height >= headerHeight ? STATE_RELEASE : STATE_PULLING;
				showPull(direction == MODE_PULL_DOWN ? header : footer, height);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a release-state gesture starts a refresh. Any other pull closes, and a gesture
			// that never became a pull changes nothing.
			if (direction != 0 && state == STATE_RELEASE) {
				state = STATE_REFRESHING;
				showPull(direction == MODE_PULL_DOWN ? header : footer, headerHeight);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh(direction == MODE_PULL_DOWN ? 0 : 1);
				}
			} else if (direction != 0) {
				closePull();
			}
			return true;
		default:
			return false;
		}
	}
}
