/*
 * onLayout alone adds, removes and places children. It turns the gap between currentX and
 * nextScrollX into a shift dx, drops children pushed past either edge into the recycled queue,
 * adds adapter views at the right and then the left until the width is filled, and lays them out
 * from displayOffset. leftViewIndex and rightViewIndex bound the adapter positions of the children
 * shown. Flings run in the Scroller, and later layout passes read the scroll position from it.
 */
package com.rendalin.lingtong.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向列表：按适配器顺序从左到右排列子视图，只保留可见的几个。滑动与抛掷由
 * HorizontalListGestureListener 累加到 nextScrollX，在下一次布局时生效；点击、选中和长按按适配器位置回调。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	ListAdapter adapter;
	/** Adapter position of the last view dropped off the left edge; -1 while none is. */
	int leftViewIndex = -1;
	/** Adapter position of the next view to add at the right edge. */
	private int rightViewIndex = 0;
	/**
	 * The scroll position the children are laid out for; nextScrollX is the one the next layout
	 * moves to.
	 */
	private int currentX;
	int nextScrollX;
	/**
	 * Largest scroll position; it stays unbounded until the last adapter item has been added and
	 * its right edge is known.
	 */
	private int maxX = Integer.MAX_VALUE;
	/** Left edge of the first child, 0 or less. */
	private int displayOffset = 0;
	boolean dataChanged = false;
	OnItemClickListener onItemClickListener;
	OnItemSelectedListener onItemSelectedListener;
	OnItemLongClickListener onItemLongClickListener;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * Views removed at either edge, offered back to the adapter as convert views; poll gives null
	 * when the queue is empty.
	 */
	private final Queue<View> recycled = new LinkedList<View>();
	private final DataSetObserver dataObserver = new HorizontalListDataObserver(this);

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new HorizontalListGestureListener(this));
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataObserver);
		// Drops the old adapter's children and scroll position before the new data is laid out.
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	/** Drops every child and scrolls back to the start. */
	synchronized void reset() {
		leftViewIndex = -1;
		rightViewIndex = 0;
		displayOffset = 0;
		currentX = 0;
		nextScrollX = 0;
		maxX = Integer.MAX_VALUE;
		removeAllViewsInLayout();
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// Changed data is laid out afresh at the same scroll position.
		if (dataChanged) {
			int oldX = currentX;
			reset();
			nextScrollX = oldX;
			dataChanged = false;
		}
		// While a fling runs, its current position replaces any scroll the gestures asked for.
		if (scroller.computeScrollOffset()) {
			nextScrollX = scroller.getCurrX();
		}
		if (nextScrollX <= 0) {
			nextScrollX = 0;
			scroller.forceFinished(true);
		}
		if (nextScrollX >= maxX) {
			nextScrollX = maxX;
			scroller.forceFinished(true);
		}
		// Scrolling from 0 to 30 gives dx = -30, moving every child 30 pixels left.
		int dx = currentX - nextScrollX;
		// Children are removed before the fills so their views can be reused at once, and each
		// edge test adds dx to see where the children will sit after the shift.
		removeHiddenChildren(dx);
		fillRight(dx);
		fillLeft(dx);
		positionChildren(dx);
		currentX = nextScrollX;
		// A fling still running needs another pass.
		if (!scroller.isFinished()) {
			post(new HorizontalListLayoutRunnable(this));
		}
	}

	private void fillRight(int dx) {
		View last = getChildAt(getChildCount() - 1);
		int edge = last == null ? 0 : last.getRight();
		while (edge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
			View child = addChild(rightViewIndex, -1);
			edge += child.getMeasuredWidth();
			if (rightViewIndex == adapter.getCount() - 1) {
				// With currentX 0, a last item ending at 1500 and a view 1000 wide, maxX is 500;
				// content narrower than the view gives 0.
				maxX = Math.max(0, currentX + edge - getWidth());
			}
			rightViewIndex++;
		}
	}

	private void fillLeft(int dx) {
		View first = getChildAt(0);
		int edge = first == null ? 0 : first.getLeft();
		// leftViewIndex of 0 or more means views dropped off the left can be brought back.
		while (edge + dx > 0 && leftViewIndex >= 0) {
			View child = addChild(leftViewIndex, 0);
			edge -= child.getMeasuredWidth();
			// Moving the offset left by each added width makes positionChildren start the new
			// first child that far left of the old one.
			displayOffset -= child.getMeasuredWidth();
			leftViewIndex--;
		}
	}

	private View addChild(int position, int index) {
		// Index -1 appends at the right; fillLeft passes 0 to insert at the front.
		View child = adapter.getView(position, recycled.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		// Width may be at most the view's width and height is exactly the view's; views with no
		// params are wrap-content wide and match-parent tall.
		child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST), 0, params.width),
				getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
		return child;
	}

	private void removeHiddenChildren(int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			// The offset grows by the removed width so the child that becomes first keeps its
			// place.
			displayOffset += child.getMeasuredWidth();
			recycled.offer(child);
			removeViewInLayout(child);
			leftViewIndex++;
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycled.offer(child);
			removeViewInLayout(child);
			// Stepping back makes fillRight add this position again when it comes into view.
			rightViewIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionChildren(int dx) {
		if (getChildCount() > 0) {
			// The shift is applied once here, after adding and removing have adjusted the offset.
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int width = child.getMeasuredWidth();
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = super.dispatchTouchEvent(event);
		// The gesture detector sees every event, even those a child has handled; the results are
		// OR-ed.
		handled |= gestureDetector.onTouchEvent(event);
		return handled;
	}

	boolean onDown(MotionEvent event) {
		// A finger put down stops a running fling where it is.
		scroller.forceFinished(true);
		return true;
	}

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		synchronized (this) {
			// A rightward fling has positive velocity but must lower the scroll position, hence
			// the sign; the fling stays between 0 and maxX.
			scroller.fling(nextScrollX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
		}
		requestLayout();
		return true;
	}
}
