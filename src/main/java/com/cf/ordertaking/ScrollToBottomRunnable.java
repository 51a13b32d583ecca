package com.cf.ordertaking;

/**
 * Scrolls to the loading row just added at the end of the list.
 */
class ScrollToBottomRunnable implements Runnable {
    final LoadMoreListener loadMore;

    ScrollToBottomRunnable(LoadMoreListener loadMore) {
        this.loadMore = loadMore;
    }

    public void run() {
        loadMore.loadTask.delayedLoad.search.adapter.i(loadMore.loadTask.delayedLoad.search.customers.size() - 1);
    }
}
