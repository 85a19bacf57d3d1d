/*
 * Scroll listener for a RecyclerView. On each scroll it reads the visible range from the layout
 * manager and passes it to a ListPreloader built from the given model and size providers.
 */
package com.alretor.whatsagif.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestManager;

/**
 * Drives Glide's ListPreloader from a RecyclerView's scrolling, so the rows ahead load early.
 */
public class RecyclerViewPreloader<T> extends RecyclerView.OnScrollListener {
    private final ListPreloader<T> preloader;

    public RecyclerViewPreloader(RequestManager requestManager, ListPreloader.PreloadModelProvider<T> modelProvider,
                                 ListPreloader.PreloadSizeProvider<T> sizeProvider, int maxPreload) {
        preloader = new ListPreloader<>(modelProvider, sizeProvider, maxPreload);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast needs a LinearLayoutManager or a subclass such as GridLayoutManager; any other
        // layout manager throws here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int visible = Math.abs(first - layoutManager.findLastVisibleItemPosition());
        // ListPreloader's onScroll has AbsListView's listener signature; with no AbsListView here,
        // null is passed as the view.
        preloader.onScroll(null, first, visible, recyclerView.getAdapter().getItemCount());
    }
}
