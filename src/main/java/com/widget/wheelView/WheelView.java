/*
 * Draws a vertical picker whose rows are views from a WheelViewAdapter, drawn around a fixed
 * centre slot. Drags and Scroller animations both go through doScroll, which adds to
 * scrollingOffset and turns each whole item height of it into a change of currentItem, telling the
 * listeners. On release a fast gesture flings and a slow one calls settle. computeScroll feeds the
 * scroller's movement into doScroll and, when an animation ends, uses the settling flag to choose
 * between resting and settling. The item height is measured once and cached until the data,
 * adapter or size changes.
 */
package com.widget.wheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelViewAdapter. The item in the middle is the current item.
 * Dragging or flinging scrolls the wheel; on release it settles on the nearest item. Every change
 * of the current item, by scrolling or by setCurrentItem, is reported to the changing listeners
 * as onChanged(wheel, oldIndex, newIndex).
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    /**
     * Index of the item in the centre slot; measuring falls back to index 0 when it is not below
     * the count.
     */
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /** How far (px) the items are moved down from their resting place during a scroll. */
    private int scrollingOffset = 0;
    /**
     * Cached height of one item in px; 0 means not measured yet, and the data observer,
     * setViewAdapter and onSizeChanged set it back to 0.
     */
    private int itemHeight = 0;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /** Item views kept by their row on screen (relative to the centre) and reused on each draw. */
    private final SparseArray<View> itemViews = new SparseArray<>();
    /**
     * The single view reused for every row that has no item, above the first or below the last.
     */
    private View emptyView;

    private final Scroller scroller;
    /**
     * Scroller Y seen at the previous computeScroll; reset to 0 before each fling or settle, since
     * the scroller's Y starts at 0 each time.
     */
    private int lastScrollY;
    /**
     * True while the scroller runs a settle rather than a fling; computeScroll reads it when the
     * scroller finishes.
     */
    private boolean settling;
    private VelocityTracker velocityTracker;
    /**
     * Y up to which movement has been applied; it advances by whole pixels only, so fractions
     * carry over to the next move.
     */
    private float lastTouchY;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clearing the cached height makes the next measure and draw read it from the changed
            // data.
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        linePaint.setColor(Color.LTGRAY);
        // One density unit but at least 1 px, e.g. density 2 gives 2 px and density 0.75 gives 1
        // px.
        linePaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // The observer moves to the new adapter, so only the shown adapter triggers relayout;
            // currentItem is kept as it was.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // A running fling or settle would otherwise keep scrolling over the new data.
        scroller.forceFinished(true);
        settling = false;
        scrollingOffset = 0;
        // These views came from the old adapter's getItem and are not handed to the new one.
        itemViews.clear();
        emptyView = null;
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // The same listener can be added twice and is then called twice per change.
        changingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        // Sets the measured height in item heights and, in onDraw, the count/2+2 rows drawn each
        // side; e.g. 5 gives rows -4..4.
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to index. Indexes outside the adapter are ignored; a new index is reported
     * to the changing listeners.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        // Stopping any animation and zeroing the offset makes the chosen item rest exactly in the
        // centre slot.
        scroller.forceFinished(true);
        settling = false;
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        // Unchanged indexes are not reported, so listeners only see real changes.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterating a copy lets a listener add listeners during the callback without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    // ---------------------------------------------------------------- measuring and drawing

    private View viewFor(int row, int index, int width) {
        // Gives the view for a row counted from the centre, passing the view last used for that
        // row to getItem for reuse, then measures and lays it out.
        View view;
        if (index >= 0 && index < itemsCount()) {
            view = viewAdapter.getItem(index, itemViews.get(row), null);
            itemViews.put(row, view);
        } else {
            view = viewAdapter.getEmptyItem(emptyView, null);
            emptyView = view;
        }
        if (view != null) {
            // A width of 0, as onMeasure passes, leaves the width unspecified so the item reports
            // its natural width; the height is always left to the item.
            int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // Laid out at the origin because onDraw places each item by translating the canvas.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    private int getItemHeight() {
        // Measures the current item once and caches its height; with no items or a height of 0 it
        // returns 40 dp, e.g. 120 px at density 3, uncached, so the next call tries again.
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (viewAdapter != null && itemsCount() > 0) {
            // Row 0 is also the centre row in onDraw, so this measured view is reused there.
            View view = viewFor(0, currentItem < itemsCount() ? currentItem : 0, getWidth());
            if (view != null) {
                itemHeight = view.getMeasuredHeight();
            }
        }
        if (itemHeight <= 0) {
            return (int) (40 * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        if (viewAdapter != null && itemsCount() > 0) {
            View view = viewFor(0, currentItem < itemsCount() ? currentItem : 0, 0);
            if (view != null) {
                width = view.getMeasuredWidth();
            }
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        // e.g. 40 px items, 5 visible and no padding give 200 px.
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new width can change how tall an item measures.
        itemHeight = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || itemsCount() == 0) {
            return;
        }
        int height = getItemHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the centre slot, e.g. a 200 px view with 40 px items gives 80.
        int centerTop = (getHeight() - height) / 2;
        // visibleItems/2 rows fill each half; the 2 extra rows cover the offset, which doScroll
        // keeps under one item height.
        int rows = visibleItems / 2 + 2;
        for (int row = -rows; row <= rows; row++) {
            View view = viewFor(row, currentItem + row, width);
            if (view == null) {
                continue;
            }
            // e.g. row -1 with centre top 80, height 40 and offset 10 starts at 50.
            int top = centerTop + row * height + scrollingOffset;
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
        }
        // lines around the current item
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
    }

    // ---------------------------------------------------------------- scrolling

    /**
     * Moves the items by delta px (positive moves them down, towards earlier items) and makes the
     * item nearest the centre the current one.
     */
    private void doScroll(int delta) {
        int height = getItemHeight();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Each whole item height of offset moves the current item by one, truncating toward zero,
        // and the remainder stays; e.g. height 40, currentItem 3 and offset 50 give item 2 and
        // offset 10, while offset 39 changes nothing yet.
        int steps = scrollingOffset / height;
        int pos = currentItem - steps;
        // Past either end the steps are cut so pos stops at the end, leaving the surplus in the
        // offset for the clamp below.
        if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        }
        // e.g. at item 0 with height 40, a drag of 30 gives offset 30, which the clamp cuts to 20.
        int offset = scrollingOffset - steps * height;
        // past either end the wheel only moves half an item, then springs back
        if (pos == 0 && offset > height / 2) {
            offset = height / 2;
        } else if (pos == count - 1 && offset < -height / 2) {
            offset = -height / 2;
        }
        scrollingOffset = offset;
        // Listeners are told during the drag itself, each time the centre item changes.
        changeCurrentItem(pos);
        invalidate();
    }

    /** Scrolls the rest of the way onto the nearest item. */
    private void settle() {
        int height = getItemHeight();
        int delta;
        // More than half an item scrolled goes on to the next item, else back to 0; e.g. height 40
        // and offset 25 give delta 15, so doScroll reaches 40 and moves one item. At the ends the
        // offset is at most half an item, so the wheel springs back.
        if (scrollingOffset > height / 2) {
            delta = height - scrollingOffset;
        } else if (scrollingOffset < -height / 2) {
            delta = -height - scrollingOffset;
        } else {
            delta = -scrollingOffset;
        }
        // Already resting; clearing settling keeps the finished scroller from being read as a
        // settle ending.
        if (delta == 0) {
            settling = false;
            return;
        }
        lastScrollY = 0;
        settling = true;
        // 300 ms from Y 0 to delta; with lastScrollY at 0, computeScroll applies the whole
        // distance.
        scroller.startScroll(0, 0, 0, delta, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Returns false once the scroller has finished, so idle draws do nothing; the call that
        // reaches the end still returns true with isFinished() true, so an ending branch runs once
        // per animation.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int delta = y - lastScrollY;
        lastScrollY = y;
        if (delta != 0) {
            doScroll(delta);
        }
        if (!scroller.isFinished()) {
            postInvalidateOnAnimation();
        } else if (settling) {
            // Forcing the offset to exactly 0 leaves the current item resting in the centre slot.
            settling = false;
            scrollingOffset = 0;
            invalidate();
        } else {
            // a fling has run out: settle on the nearest item
            settle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel leaves the gesture to other views.
        if (!isEnabled() || viewAdapter == null || itemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps parents such as scroll containers from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Touching stops a running fling or settle so the finger holds the wheel where it
                // is.
                scroller.forceFinished(true);
                settling = false;
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Cut to whole pixels; e.g. two moves of 0.6 px give 0 then 1.
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity in px per second, capped at the maximum fling velocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Only an up can fling; a cancel, like a slow release, settles on the nearest
                // item.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    settling = false;
                    // The bounds are half of Integer.MAX_VALUE either way, so doScroll, not the
                    // scroller, stops the wheel at the ends.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    settle();
                }
                break;
        }
        return true;
    }
}
