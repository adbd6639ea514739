package com.mivivio.app.unit.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for paged lists. onLoadMore is called once each time the last item comes into
 * view while the list moves towards its end; callers decide themselves whether another page
 * exists. onScrollUp (content moving up, dy &gt; 0) and onScrollDown (dy &lt; 0) are called when
 * the direction changes.
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

    /** Item count when onLoadMore last fired; -1 when armed again. */
    private int loadedAtCount = -1;
    /** 1 after onScrollUp, -1 after onScrollDown, 0 before the first scroll. */
    private int lastDirection = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Direction callbacks fire only when the direction changes, not on every scroll event. dy
        // == 0 leaves the last direction as it was.
        if (dy > 0 && lastDirection != 1) {
            lastDirection = 1;
            onScrollUp();
        } else if (dy < 0 && lastDirection != -1) {
            lastDirection = -1;
            onScrollDown();
        }

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
        int totalItemCount = layoutManager.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // A laid-out list with nothing visible reports position -1, which counts as "end out of
        // view" here.
        if (totalItemCount == 0 || lastVisible < totalItemCount - 1) {
            // The end is out of view again: the next time it shows, load again.
            loadedAtCount = -1;
            return;
        }
        // Only forward scrolls load. The guard is keyed on the item count, so a short list that
        // stays at its end fires again once a page lands (e.g. 20 items, then 30), but never twice
        // for the same count.
        if (dy > 0 && loadedAtCount != totalItemCount) {
            loadedAtCount = totalItemCount;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();

    public abstract void onScrollUp();

    public abstract void onScrollDown();
}
