/*
 * Runs 300 ms after onLoadMore. It removes the last entry, which is the null placeholder, notifies
 * that removal, and then starts NextPageTask.
 */
package com.cf.ordertaking;

class RemoveLoadingRunnable implements Runnable {
    final CustomerLoadMoreListener loadMore;

    RemoveLoadingRunnable(CustomerLoadMoreListener loadMore) {
        this.loadMore = loadMore;
    }

    public void run() {
        if (loadMore.loadTask.delayedLoad.search.customers.size() > 0) {
            // With 16 entries including the placeholder, index 15 is removed and notifyItemRemoved
            // gets 15.
            loadMore.loadTask.delayedLoad.search.customers.remove(loadMore.loadTask.delayedLoad.search.customers.size() - 1);
            loadMore.loadTask.delayedLoad.search.adapter.notifyItemRemoved(loadMore.loadTask.delayedLoad.search.customers.size());
        }

        new NextPageTask(this).execute();
    }
}
