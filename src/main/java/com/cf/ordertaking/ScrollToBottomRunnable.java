/*
 * Tells the adapter that the last entry, the placeholder just appended, was inserted at index size
 * − 1. No scrolling happens here.
 */
package com.cf.ordertaking;

class ScrollToBottomRunnable implements Runnable {
    final CustomerLoadMoreListener loadMore;

    ScrollToBottomRunnable(CustomerLoadMoreListener loadMore) {
        this.loadMore = loadMore;
    }

    public void run() {
        loadMore.loadTask.delayedLoad.search.adapter.notifyItemInserted(loadMore.loadTask.delayedLoad.search.customers.size() - 1);
    }
}
