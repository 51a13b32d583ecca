/*
 * Loads the first page of categories in the background. Then, on the main thread, it builds a new
 * CategoryAdapter over the result and attaches the click and load-more listeners. It reads the
 * activity, method and parameters from its LoadCategoriesRunnable and writes categories and
 * pageCount straight into the activity. Both listeners keep this task so they can reach the
 * activity later.
 */
package com.cf.ordertaking;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import model.Category;

import org.json.JSONArray;
import org.json.JSONException;

class LoadCategoriesTask extends AsyncTask<Integer, Void, Void> {
final LoadCategoriesRunnable runnable;

        LoadCategoriesTask(LoadCategoriesRunnable runnable) {
            this.runnable = runnable;
        }

        protected void onPreExecute ( ) { }

        protected Void doInBackground (Integer... params) {
            try {
                JSONArray response = new JSONArray();

                OrderDbHelper connection = new OrderDbHelper(runnable.search.context);
                String sql = "SELECT * FROM ( select id, cat_name from cat ) AS T";
                response = connection.queryPagedJson(runnable.method, sql, runnable.params.get("pageNum").toString(), runnable.params.get("rowsPerPage").toString(), runnable.params.get("filterData").toString());

                // An empty response returns early, and a failed or other-method response only
                // logs, so categories keeps its earlier value, which is null before any load.
                if (response.length() == 0)
                    return null;

                if (response.getJSONObject(0).getString("method").equals("cf_category_page") && response.getJSONObject(0).getString("success").equals("1")) {
                    JSONArray jsonItems;

                    try {
                        jsonItems = new JSONArray(response.toString());
                        // A new list is made only after the success check; if a row fails to
                        // parse, the rows before it stay in the list.
                        runnable.search.categories = new ArrayList();
                        for (int i = 0; i < jsonItems.length(); i++) {
                            String id = jsonItems.getJSONObject(i).getString("id");
                            String cat_name = jsonItems.getJSONObject(i).getString("cat_name");

                            // As in fetchCategories, pageCount is the last row's pagingCountPage
                            // plus one.
                            runnable.search.pageCount = AppUtils.parseIntOrZero(jsonItems.getJSONObject(i).getString("pagingCountPage")) + 1;

                            runnable.search.categories.add(new Category(id, cat_name));
                        }
                    } catch (JSONException e) {
                        Log.d("JSON Category: ", "Error in Category parser.");
                    }
                } else {
                    Log.d("Category : ", "Category not found.");
                }

            } catch (Exception e) {
                Log.e("JSON Error", Log.getStackTraceString(e));
            }

            return null;
        }

        protected void onPostExecute (Void result) {
            if (runnable.search.loadingDialog != null)
                runnable.search.loadingDialog.dismiss();

            // Each finished load builds a new adapter over the current categories and sets it on
            // the RecyclerView; later code reaches this adapter through search.adapter.
            runnable.search.adapter  = new CategoryAdapter(runnable.search.recyclerView, runnable.search.categories, (Activity) runnable.search.context);
            runnable.search.adapter.setItemClickListener(new ItemClickListener(this));
            runnable.search.recyclerView.setAdapter(runnable.search.adapter);

            runnable.search.adapter.setLoadMoreListener(new LoadMoreListener(this));

            if (runnable.search.loadingDialog != null)
                runnable.search.loadingDialog.dismiss();
        }
}
