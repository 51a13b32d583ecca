package com.cf.ordertaking;

/**
 * Runs through recyclerView.post so the adapter is told of the new loader row outside the scroll
 * callback.
 */
class ScrollToLastRunnable implements Runnable {
final LoadMoreListener listener;

        ScrollToLastRunnable(LoadMoreListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.task.runnable.search.adapter.notifyItemInserted(listener.task.runnable.search.categories.size() - 1); //notify the adapter about the loader row at the end of the list
        }
}
