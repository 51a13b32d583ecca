/*
 * Called by the adapter's load-more hook to fetch the next page. After its guards pass, it appends
 * a null placeholder row and posts the insert notification. About 300 ms later,
 * RemoveLoadingRunnable removes the placeholder and starts NextPageTask.
 */
package com.cf.ordertaking;

import android.os.Handler;
import android.util.Log;

import model.OnLoadMoreListener;

class CustomerLoadMoreListener implements OnLoadMoreListener {
    final LoadCustomersTask loadTask;

    CustomerLoadMoreListener(LoadCustomersTask loadTask) {
        this.loadTask = loadTask;
    }

    public void onLoadMore() {
        // While the adapter reports a load in progress, a second placeholder or page request is
        // never added.
        if (loadTask.delayedLoad.search.adapter.isLoading()) {
            return;
        }
        Log.d("Load more", "" + loadTask.delayedLoad.search.pageNum);
        if (loadTask.delayedLoad.search.customers.size() < 1) {
            Log.d("No more page", loadTask.delayedLoad.search.pageNum + " of " + loadTask.delayedLoad.search.totalPages);
            return;
        }
        // pageNum counts from 1, and totalPages is the parsed pagingCountPage plus one. With
        // pageNum 3 and totalPages 3, no further page is requested.
        if (loadTask.delayedLoad.search.pageNum >= loadTask.delayedLoad.search.totalPages) {
            Log.d("No more page", loadTask.delayedLoad.search.pageNum + " of " + loadTask.delayedLoad.search.totalPages);
            return;
        }
        // placeholder entry at the end while the next page loads
        loadTask.delayedLoad.search.customers.add(null);
        // The notification is posted to the RecyclerView's queue, so it runs after the add above.
        loadTask.delayedLoad.search.recyclerView.post(new ScrollToBottomRunnable(this));

        final Handler handler = new Handler();
        // The delay lets the placeholder row show before it is removed and the fetch starts.
        handler.postDelayed(new RemoveLoadingRunnable(this), 300);
    }
}
