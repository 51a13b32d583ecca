/*
 * Fetches the next page and appends it to the list. onPreExecute runs on the UI thread and
 * increments pageNum before doInBackground reads it. The fetched rows pass through searchResults
 * to onPostExecute, which appends them, notifies the adapter and ends the loading state. State is
 * reached through RemoveLoadingRunnable, then the listener, the load task and DelayedLoad.
 */
package com.cf.ordertaking;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

class NextPageTask extends AsyncTask<Integer, Void, Void> {
    final RemoveLoadingRunnable removeLoading;

    NextPageTask(RemoveLoadingRunnable removeLoading) {
        this.removeLoading = removeLoading;
    }

    protected void onPreExecute() {
        // With pageNum at 1, this makes the request below ask for page 2.
        removeLoading.loadMore.loadTask.delayedLoad.search.pageNum += 1;
    }


    protected Void doInBackground(final Integer... args) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", removeLoading.loadMore.loadTask.delayedLoad.search.pageNum);
        params.put("rowsPerPage", removeLoading.loadMore.loadTask.delayedLoad.search.rowsPerPage);
        params.put("filterData", removeLoading.loadMore.loadTask.delayedLoad.search.filterData);

        Log.d("currentPage", String.valueOf(removeLoading.loadMore.loadTask.delayedLoad.search.pageNum));

        // The current filterData is kept, so paging continues within the active search.
        removeLoading.loadMore.loadTask.delayedLoad.search.searchResults = removeLoading.loadMore.loadTask.delayedLoad.search.fetchCustomers("cf_customer_page", params);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showNextPage(result);
    }

    protected void showNextPage(final Void result) {

        // A null result, from an empty database response, adds no rows, but pageNum stays
        // advanced.
        if (removeLoading.loadMore.loadTask.delayedLoad.search.searchResults == null) {
            removeLoading.loadMore.loadTask.delayedLoad.search.searchResults = new ArrayList<>();
        }

        removeLoading.loadMore.loadTask.delayedLoad.search.customers.addAll(removeLoading.loadMore.loadTask.delayedLoad.search.searchResults);

        removeLoading.loadMore.loadTask.delayedLoad.search.adapter.notifyDataSetChanged();
        // Ending the loading state lets CustomerLoadMoreListener request another page.
        removeLoading.loadMore.loadTask.delayedLoad.search.adapter.resetLoading();
    }


}
