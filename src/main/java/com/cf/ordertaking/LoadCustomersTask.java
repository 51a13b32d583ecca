/*
 * Performs a full load. It runs the paged query with DelayedLoad's method and params, replaces
 * CustomerSearch.customers with a new list and updates totalPages. Back on the UI thread, it
 * dismisses the progress dialog and installs a new CustomerAdapter. The adapter gets a
 * CustomerItemListener and a CustomerLoadMoreListener, and both keep a reference to this task.
 * Later clicks and page loads therefore reach the screen through delayedLoad.search.
 */
package com.cf.ordertaking;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import model.CustomerItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class LoadCustomersTask extends AsyncTask<Integer, Void, Void> {
    final DelayedLoad delayedLoad;

    LoadCustomersTask(DelayedLoad delayedLoad) {
        this.delayedLoad = delayedLoad;
    }

    protected void onPreExecute() {
    }

    protected Void doInBackground(final Integer... args) {

        try {

            JSONArray jsonResponse = new JSONArray();

            OrderDbHelper db = new OrderDbHelper(delayedLoad.search.context);
            jsonResponse = db.queryPagedJson(
                    delayedLoad.method,
                    "SELECT * FROM ( select id, name, address, contact, area, email from dealer ) AS T",
                    delayedLoad.params.get("pageNum").toString(),
                    delayedLoad.params.get("rowsPerPage").toString(),
                    delayedLoad.params.get("filterData").toString()
            );

            String strResponse = "";
            String jsonDataReturn = "";

            // An empty response returns early and leaves customers as it was, which is null on the
            // first load. showCustomers still runs afterwards.
            if (jsonResponse.length() == 0) {
                return null;
            }

            strResponse = jsonResponse.getJSONObject(0).getString("method");
            jsonDataReturn = jsonResponse.getJSONObject(0).getString("success");

            // Only method "cf_customer_page" with success "1" replaces the list. Other outcomes
            // log and keep the previous list.
            if (strResponse.equals("cf_customer_page")) {
                if (jsonDataReturn.equals("1")) {
                    // parse response
                    String jsonStr = jsonResponse.toString();

                    try {
                        JSONArray jsonArray = new JSONArray(jsonStr);

                        // The new list is assigned before the loop. A parse error partway through
                        // drops the old rows and keeps those parsed so far.
                        delayedLoad.search.customers = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = jsonArray.getJSONObject(i).getString("id");
                            String name = jsonArray.getJSONObject(i).getString("name").replace("null", "").trim();
                            // Tag-like spans in the address are stripped, the same way
                            // fetchCustomers does.
                            String address = jsonArray.getJSONObject(i).getString("address").replace("null", "").replaceAll("\\<.*?\\>", "").trim();
                            String contact = jsonArray.getJSONObject(i).getString("contact").replace("null", "").trim();
                            String area = jsonArray.getJSONObject(i).getString("area").replace("null", "").trim();
                            String email = jsonArray.getJSONObject(i).getString("email").replace("null", "").trim();
                            // The last row's pagingCountPage plus one becomes totalPages, so "4"
                            // gives 5.
                            delayedLoad.search.totalPages = AppUtils.parseIntOrZero(jsonArray.getJSONObject(i).getString("pagingCountPage")) + 1;

                            delayedLoad.search.customers.add(new CustomerItem(id, name, address, contact, area, email));
                        }
                    } catch (final JSONException e) {
                        Log.d("JSON Customer: ", "Error in Customer parser.");
                    }
                } else {
                    Log.d("Customer : ", "Customer not found.");
                }
            } else {
                Log.d("Customer : ", "Customer not found.");
            }
        } catch (Exception e) {
            // Failures in the query or in reading the first object are logged, and the list is
            // left unchanged.
            Log.e("JSON Error", Log.getStackTraceString(e));
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        showCustomers(result);
    }

    protected void showCustomers(final Void result) {

        if (delayedLoad.search.progressDialog != null) {
            delayedLoad.search.progressDialog.dismiss();
        }

        // Each load builds a new adapter over the current customers list, replacing any earlier
        // adapter.
        delayedLoad.search.adapter = new CustomerAdapter(delayedLoad.search.recyclerView, delayedLoad.search.customers, (Activity) delayedLoad.search.context);
        delayedLoad.search.adapter.setItemClickListener(new CustomerItemListener(this));
        delayedLoad.search.recyclerView.setAdapter(delayedLoad.search.adapter);
        // The load-more listener is attached after the adapter is installed on the RecyclerView.
        delayedLoad.search.adapter.setLoadMoreListener(new CustomerLoadMoreListener(this));

        if (delayedLoad.search.progressDialog != null) {
            delayedLoad.search.progressDialog.dismiss();
        }

    }

}
