/*
 * Runs a SpinnerLoader's query off the main thread and then refreshes its adapter. doInBackground
 * queries the database through OrderDbHelper and rebuilds the loader's list, and onPostExecute,
 * back on the main thread, calls notifyDataSetChanged.
 */
package com.cf.ordertaking;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

class SpinnerFetchTask extends AsyncTask<Integer, Void, Void> {
    final SpinnerLoader loader;

    @Override
    protected void onPreExecute() {
    }

    protected Void fetchSpinnerItems(Integer... params) {
        try {
            JSONArray resultsJson = new JSONArray();
            String jsonResponse = "";
            OrderDbHelper orderDbHelper = new OrderDbHelper(loader.context);
            String sqlQuery = this.loader.params.get("sql").toString();
            JSONArray cursor = orderDbHelper.queryToJson(this.loader.endpoint, sqlQuery, null);
            jsonResponse = cursor.toString();

            try {
                resultsJson = new JSONArray(jsonResponse);
                // The list is cleared only once the query has succeeded. Each row needs id, code
                // and name; a row missing one stops the loop, keeping the rows added before it and
                // leaving out the -1 entry.
                this.loader.items.clear();
                for (int i = 0; i < resultsJson.length(); i++) {
                    String id = resultsJson.getJSONObject(i).getString("id");
                    String code = resultsJson.getJSONObject(i).getString("code");
                    String name = resultsJson.getJSONObject(i).getString("name");
                    this.loader.items.add(new AppUtils.SpinnerItem(id, code, name));
                }
                // The first entry is the empty choice
                this.loader.items.add(0, new AppUtils.SpinnerItem("-1", this.loader.emptyLabel, this.loader.emptyLabel));
            } catch (JSONException ex) {
                Log.d("CFSOAP JSON ERROR", "Generic Data");
            }

        } catch (Exception e) {
            // A failure before the inner block, such as the query throwing, leaves the list
            // untouched.
            Log.d("CFSOAP ERROR", "Network error.");
        }
        return null;
    }


    protected void refreshAdapter(Void result) {
        this.loader.adapter.notifyDataSetChanged();
    }

    SpinnerFetchTask(SpinnerLoader loader) {
        this.loader = loader;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        return this.fetchSpinnerItems(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        this.refreshAdapter(result);
    }
}
