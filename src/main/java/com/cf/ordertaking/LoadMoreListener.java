/*
 * Called by the adapter when more rows are wanted. It adds a null loader row, tells the adapter
 * about it through recyclerView.post, and starts LoadMoreRunnable 300 ms later.
 */
package com.cf.ordertaking;

import android.util.Log;

import model.OnLoadMoreListener;

class LoadMoreListener implements OnLoadMoreListener {
final LoadCategoriesTask task;

        @Override
        public void onLoadMore() {
            // Nothing is requested while a load is running, when the list is empty, or once the
            // last page is reached: with pageCount 3, pageNum 3 stops here.
            if (task.runnable.search.adapter.isLoading()) return;
            Log.d("Load more", "" + task.runnable.search.pageNum);
            if (task.runnable.search.categories.size() < 1) {
                Log.d("No more page", task.runnable.search.pageNum + " of " + task.runnable.search.pageCount);
                return;
            }
            if (task.runnable.search.pageNum >= task.runnable.search.pageCount) {
                Log.d("No more page", task.runnable.search.pageNum + " of " + task.runnable.search.pageCount);
                return;
            }

            task.runnable.search.categories.add(null);
            task.runnable.search.recyclerView.post(new ScrollToLastRunnable(this));

            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new LoadMoreRunnable(this), 300);
        }

        LoadMoreListener(LoadCategoriesTask task) {
            this.task = task;
        }
}
