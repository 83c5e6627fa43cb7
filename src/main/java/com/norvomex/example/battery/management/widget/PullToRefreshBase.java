/*
 * Fills a vertical LinearLayout with one view that the subclass builds in the constructor, and
 * routes later children into it when it is a ViewGroup. onInterceptTouchEvent takes the gesture
 * once the finger moves up past the touch slop while the view can't scroll further down.
 * onTouchEvent then fires onPullUpToRefresh on release. Until the owner calls onRefreshComplete,
 * moves aren't checked.
 */
package com.norvomex.example.battery.management.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view and, in the end mode, reports a pull past its end edge. Children given
 * in XML go into the wrapped view. A pull is reported once, on release, and the next one waits for
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_END
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    /**
     * Starts as null, and while no mode is set no pull is ever taken.
     */
    private Mode mode;
    private OnRefreshListener2<T> listener;
    private float downY;
    private boolean pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children from XML are added after construction and land inside the refreshable view; the
        // refreshable view itself, and any child when it isn't a ViewGroup, go to this layout.
        if (refreshableView instanceof ViewGroup && child != refreshableView) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = event.getY() - downY;
            // dy is negative when the finger moves up. A down at 500 and a move to 480 give -dy of
            // 20, which with a slop of 16 starts a pull if the view is at its bottom, where
            // canScrollVertically(1) is false.
            pulling = mode == Mode.PULL_FROM_END && -dy > touchSlop && !refreshableView.canScrollVertically(1);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP && pulling) {
            // Set before the listener runs, so a listener that calls onRefreshComplete at once
            // leaves refreshing false.
            refreshing = true;
            if (listener != null) {
                listener.onPullUpToRefresh(this);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
