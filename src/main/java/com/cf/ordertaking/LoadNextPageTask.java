/*
 * Fetches the page after the current one through fetchCategories and appends its rows to the
 * shared categories list. It then tells the adapter to refresh and to end its loading state.
 */
package com.cf.ordertaking;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

class LoadNextPageTask extends AsyncTask<Integer, Void, Void> {
final LoadMoreRunnable runnable;

        LoadNextPageTask(LoadMoreRunnable runnable) {
            this.runnable = runnable;
        }

        /**
         * Runs on the main thread before doInBackground, so the fetch uses the raised number:
         * pageNum 1 becomes 2.
         */
        protected void onPreExecute ( ) {
            runnable.listener.task.runnable.search.pageNum = runnable.listener.task.runnable.search.pageNum + 1;
        }

        protected Void doInBackground (Integer... params) {
            HashMap parameters = new HashMap();
            parameters.put("pageNum", runnable.listener.task.runnable.search.pageNum);
            parameters.put("rowsPerPage", runnable.listener.task.runnable.search.rowsPerPage);
            parameters.put("filterData", runnable.listener.task.runnable.search.filterData);

            Log.d("currentPage", String.valueOf(runnable.listener.task.runnable.search.pageNum));
            runnable.listener.task.runnable.search.pageResults = runnable.listener.task.runnable.search.fetchCategories("cf_category_page", parameters);

            return null;
        }

        protected void onPostExecute (Void result) {
            // fetchCategories returns null for an empty response; an empty list is appended
            // instead, so nothing is added.
            if (runnable.listener.task.runnable.search.pageResults == null)
                runnable.listener.task.runnable.search.pageResults = new ArrayList<>();

            runnable.listener.task.runnable.search.categories.addAll(runnable.listener.task.runnable.search.pageResults);
            runnable.listener.task.runnable.search.adapter.notifyDataSetChanged();
            runnable.listener.task.runnable.search.adapter.resetLoading();
        }
}
