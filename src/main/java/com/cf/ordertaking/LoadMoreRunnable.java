/*
 * Removes the loader row from the end of the list and starts a LoadNextPageTask for the next page.
 */
package com.cf.ordertaking;

class LoadMoreRunnable implements Runnable {
final LoadMoreListener listener;

        LoadMoreRunnable(LoadMoreListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // The last entry is taken to be the loader added by onLoadMore. Its index equals the
            // size after removal: 16 entries become 15, and position 15 is reported removed.
            if (listener.task.runnable.search.categories.size() > 0) {
                listener.task.runnable.search.categories.remove(listener.task.runnable.search.categories.size() - 1); //Removing loader from last position
                listener.task.runnable.search.adapter.notifyItemRemoved(listener.task.runnable.search.categories.size()); //notify the adapter about the removed row
            }

            final LoadNextPageTask task = new LoadNextPageTask(this); task.execute();
        }
}
