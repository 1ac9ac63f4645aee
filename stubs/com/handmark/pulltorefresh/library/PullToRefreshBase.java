/*
 * Stand-in for PullToRefreshBase of the Android-PullToRefresh library (not served by Maven): the
 * members the app calls. It holds one scrolling view; pulling it down at its top (or up at its
 * bottom, in Mode.BOTH) past a threshold and letting go calls pullDownToRefresh() /
 * pullUpToRefresh(), which put the view into the refreshing state and call the OnRefreshListener2.
 * The app ends the state with onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls refresh the view. */
    public enum Mode {
        /** Only pulling down from the top. */
        PULL_DOWN_TO_REFRESH,
        /** Pulling down from the top and up from the bottom. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;

    private final int touchSlop;
    private final int pullThreshold;
    private float downY;
    /** +1 while a pull down is being dragged, -1 for a pull up, 0 otherwise. */
    private int pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view is scrolled to its very top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view is scrolled to its very bottom. */
    protected abstract boolean isReadyForPullEnd();

    /** Shows (or hides, with 0) the refreshing state at the top (1) or the bottom (-1). */
    protected abstract void showRefreshing(int where);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        showRefreshing(0);
    }

    /** What a pull down released past the threshold does: start refreshing from the top. */
    public void pullDownToRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        showRefreshing(1);
        if (onRefreshListener2 != null) {
            onRefreshListener2.onPullDownToRefresh(this);
        }
    }

    /** What a pull up released past the threshold does (Mode.BOTH only): load from the bottom. */
    public void pullUpToRefresh() {
        if (refreshing || mode != Mode.BOTH) {
            return;
        }
        refreshing = true;
        showRefreshing(-1);
        if (onRefreshListener2 != null) {
            onRefreshListener2.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && isReadyForPullStart()) {
                    pulling = 1;
                } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                    pulling = -1;
                }
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                int direction = pulling;
                pulling = 0;
                if (direction > 0 && dy >= pullThreshold) {
                    pullDownToRefresh();
                } else if (direction < 0 && -dy >= pullThreshold) {
                    pullUpToRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                break;
        }
        return true;
    }
}
