/*
 * Stand-in for PullToRefreshListView of the Android-PullToRefresh library (not served by Maven):
 * a PullToRefreshBase around a real ListView. The ListView keeps one header row (the pull-down
 * "refreshing" line, not clickable), so item positions passed to click listeners are the adapter
 * positions plus one; a footer row shows the pull-up "loading" line.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView headerText;
    private TextView footerText;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        headerText = stateText(context, "正在刷新...");
        footerText = stateText(context, "正在加载...");
        listView.addHeaderView(wrap(context, headerText), null, false);
        listView.addFooterView(wrap(context, footerText), null, false);
        return listView;
    }

    private static TextView stateText(Context context, String text) {
        TextView textView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setVisibility(View.GONE);
        return textView;
    }

    /** The row itself stays in the list; only its text is shown or hidden. */
    private static View wrap(Context context, View child) {
        FrameLayout row = new FrameLayout(context);
        row.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        if (listView.getChildCount() == 0) {
            return true;
        }
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        int count = listView.getChildCount();
        if (count == 0) {
            return true;
        }
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    protected void showRefreshing(int where) {
        headerText.setVisibility(where > 0 ? View.VISIBLE : View.GONE);
        footerText.setVisibility(where < 0 ? View.VISIBLE : View.GONE);
    }
}
