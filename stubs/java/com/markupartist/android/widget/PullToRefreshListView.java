/*
 * Stand-in for the pull-to-refresh list widget: a ListView whose header row (row 0) shows the
 * refresh state. Pulling the list down from its top past the header's height starts a refresh
 * and tells the OnRefreshListener; onRefreshComplete() ends it.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int PULL_DISTANCE_DP = 60;

    private OnRefreshListener onRefreshListener;
    private final TextView stateText;
    private final TextView lastUpdatedText;
    private boolean refreshing;
    private float pullStartY = -1;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        stateText = new TextView(context);
        lastUpdatedText = new TextView(context);
        stateText.setText("Pull to refresh");
        header.addView(stateText);
        header.addView(lastUpdatedText);
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        lastUpdatedText.setText(lastUpdated);
    }

    public void onRefreshComplete() {
        refreshing = false;
        stateText.setText("Pull to refresh");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pullStartY >= 0 && event.getY() - pullStartY > pullDistance && !refreshing) {
                    refreshing = true;
                    stateText.setText("Loading...");
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                }
                pullStartY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }
}
