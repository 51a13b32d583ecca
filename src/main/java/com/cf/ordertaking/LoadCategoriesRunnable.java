/*
 * Delayed start for a page load: loadCategories posts it with the activity, method name and
 * parameters, and run executes a new LoadCategoriesTask that reads them.
 */
package com.cf.ordertaking;

import java.util.HashMap;

class LoadCategoriesRunnable implements Runnable {
final CategorySearch search;
final String method;
final HashMap params;

        LoadCategoriesRunnable(CategorySearch search, String method, HashMap params) {
            this.search = search;
            this.method = method;
            this.params = params;
        }

        @Override
        public void run() {
            final LoadCategoriesTask task = new LoadCategoriesTask(this);
            task.execute();
        }
}
