/*
 * An activity that lists rows of the dealer table as customers in a paged RecyclerView, with
 * search, add, edit and multi-delete. Full loads and reloads go through loadCustomers, then
 * DelayedLoad, then LoadCustomersTask, which replaces customers and builds a new adapter. Search
 * and paging instead call fetchCustomers on a background thread and refill or append the same
 * customers list. Helper classes read and write the fields pageNum, totalPages, filterData,
 * customers, searchResults, adapter and menu directly. filterData holds a SQL WHERE fragment that
 * every fetch passes to OrderDbHelper.queryPagedJson.
 */
package com.cf.ordertaking;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import model.CustomerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerSearch extends AppCompatActivity {
    /**
     * Set to this activity in onCreate. Helper classes use it for database access and the adapter.
     */
    Context context;

    RecyclerView recyclerView;
    CustomerAdapter adapter;
    /**
     * Backs the adapter. A null entry is the loading placeholder row.
     */
    List<CustomerItem> customers;
    /**
     * Holds the last page fetched on a background thread until onPostExecute copies it into
     * customers.
     */
    List<CustomerItem> searchResults;
    /**
     * Comes from the "parent" extra. The value "dealer" makes the Up button return to
     * DealerActivity.
     */
    String parentName = "";
    ProgressDialog progressDialog = null;

    /**
     * Saved in onCreateOptionsMenu so the item listener and the delete dialog can show or hide the
     * delete item.
     */
    Menu menu;
    int rowsPerPage = 15;
    /**
     * The current page, counting from 1. Every reload or new search resets it to 1, and
     * NextPageTask increments it.
     */
    int pageNum = 1;
    /**
     * Overwritten by each parsed row with pagingCountPage plus one.
     */
    int totalPages = 0;
    /**
     * An empty string means no filter. Otherwise it holds the WHERE clause built in
     * onQueryTextChange.
     */
    String filterData = "";

    FloatingActionButton addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_customer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The parent extra only affects where the Up button navigates.
            parentName = extras.getString("parent").toString();
        }

        addButton = (FloatingActionButton) findViewById(R.id.btnAdd);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CustomerSearch.this, CustomerActivity.class);
                i.putExtra("parent", "customersearch");
                // Using the launcher means a return from the add screen goes through
                // onCustomerAdded.
                customerLauncher.launch(i);
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setClickable(true);

        // The first load requests page 1, with 15 rows and no filter.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("pageNum", pageNum);
        params.put("rowsPerPage", rowsPerPage);
        params.put("filterData", filterData);
        loadCustomers("cf_customer_page", params);
    }

    /**
     * Stores the filter from params, shows a cancelable progress dialog, then posts a DelayedLoad
     * to run 100 ms later. The LoadCustomersTask that it starts dismisses the dialog when done.
     */
    private void loadCustomers(String method, HashMap<String, Object> params) {
        // Only a non-empty params map updates filterData.
        if (params != null && params.size() > 0)
            filterData = params.get("filterData").toString();


        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading customers, Please wait...");
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        final Handler handler = new Handler();
        handler.postDelayed(new DelayedLoad(this, method, params), 100);
    }

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the activity is started.
     */
    ActivityResultLauncher<Intent> customerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            (ActivityResult result) -> {
                onCustomerAdded(result);
            }
    );

    // เมื่อกลับจาก CustomerActivity
    private void onCustomerAdded(ActivityResult result) {
        // Only RESULT_CANCELED reloads. Any other result code leaves the list as it is.
        if (result.getResultCode() == RESULT_CANCELED) {
            HashMap<String, Object> params = new HashMap<>();
            // The assignment resets the pageNum field and also stores 1 in the map.
            params.put("pageNum", pageNum = 1);
            params.put("rowsPerPage", rowsPerPage);
            params.put("filterData", filterData);
            // Reload starts again at page 1 and keeps the current filter.
            loadCustomers("cf_customer_page", params);
        }
    }

    /**
     * Runs the paged query and builds a new list without touching customers, so it can run off the
     * UI thread. It returns null when the database returns an empty array, and otherwise a list
     * that may be empty. As a side effect it updates totalPages.
     */
    List<CustomerItem> fetchCustomers(String method, HashMap<String, Object> params) {
        List<CustomerItem> customers;
        customers = new ArrayList<>();
        try {
            JSONArray jsonResponse = new JSONArray();

            OrderDbHelper db = new OrderDbHelper(context);
            // The base select is wrapped as derived table T. The page, row count and filter are
            // all passed as strings.
            jsonResponse = db.queryPagedJson(
                    method,
                    "SELECT * FROM ( select id, name, address, contact, area, email from dealer ) AS T",
                    params.get("pageNum").toString(),
                    params.get("rowsPerPage").toString(),
                    params.get("filterData").toString()
            );

            if (jsonResponse.length() == 0) {
                return null;
            }

            // The first element's method and success fields decide the outcome. Rows are parsed
            // only for "cf_customer_page" with success "1"; any other case returns an empty list.
            String strResponse = jsonResponse.getJSONObject(0).getString("method");
            String jsonDataReturn = jsonResponse.getJSONObject(0).getString("success");

            if (strResponse.equals("cf_customer_page")) {
                if (jsonDataReturn.equals("1")) {
                    String jsonStr = jsonResponse.toString();
                    try {
                        JSONArray jsonArray = new JSONArray(jsonStr);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String id = jsonArray.getJSONObject(i).getString("id");
                            // JSON nulls arrive as the text "null", which replace removes wherever
                            // it appears before trimming.
                            String name = jsonArray.getJSONObject(i).getString("name").replace("null", "").trim();
                            // The non-greedy pattern deletes each tag-like span, so "12
                            // Main<br>Road" becomes "12 MainRoad".
                            String address = jsonArray.getJSONObject(i).getString("address").replace("null", "").replaceAll("\\<.*?\\>", "").trim();
                            String contact = jsonArray.getJSONObject(i).getString("contact").replace("null", "").trim();
                            String area = jsonArray.getJSONObject(i).getString("area").replace("null", "").trim();
                            String email = jsonArray.getJSONObject(i).getString("email").replace("null", "").trim();
                            // Every row overwrites totalPages, so the last row wins. A
                            // pagingCountPage of "2" gives 3.
                            totalPages = AppUtils.parseIntOrZero(jsonArray.getJSONObject(i).getString("pagingCountPage")) + 1;

                            customers.add(new CustomerItem(id, name, address, contact, area, email));
                        }
                    } catch (JSONException e) {
                        // keep the rows parsed so far
                    }
                }
            }
        } catch (Exception e) {
            // Failures outside the row loop, such as a failed query or a missing first object, are
            // logged, and the list built so far is returned.
            Log.e("JSON Error", Log.getStackTraceString(e));
        }

        return customers;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        this.menu = menu;
        MenuItem item = menu.findItem(R.id.add);
        // The add item is hidden; adding goes through addButton.
        item.setVisible(false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The Up arrow is hidden while search is expanded and restored on collapse.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);

                return true; // Return true to expand action view
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);

                // If the first load has not filled customers yet, there is nothing to reset.
                // Returning true still lets the view collapse.
                if (customers == null) return true;
                // Clearing the filter makes the reload below fetch page 1 unfiltered.
                filterData = "";
                if (adapter == null) return false;
                if (customers == null) return false;

                // Marking the adapter as loading makes CustomerLoadMoreListener ignore scrolling
                // until resetLoading.
                adapter.setLoading(true);

                if (!customers.isEmpty()) {
                    customers.clear();
                    adapter.notifyDataSetChanged();
                }

                // The null entry shows a loading row while the reload runs.
                customers.add(null);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new AsyncTask<Integer, Void, Void>() {

                            @Override
                            protected void onPreExecute() {

                            }

                            @Override
                            protected Void doInBackground(final Integer... args) {
                                // Paging restarts at 1 for the unfiltered list.
                                pageNum = 1;
                                HashMap<String, Object> searchParams = new HashMap<String, Object>();
                                searchParams.put("pageNum", pageNum);
                                searchParams.put("rowsPerPage", rowsPerPage);
                                searchParams.put("filterData", filterData);

                                // The result reaches onPostExecute through the searchResults
                                // field.
                                searchResults = fetchCustomers("cf_customer_page", searchParams);


                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // Clearing again also removes the placeholder before the results
                                // are added.
                                if (!customers.isEmpty()) {
                                    customers.clear();
                                    adapter.notifyDataSetChanged();
                                }

                                // A null result, from an empty database response, is treated as no
                                // rows.
                                if (searchResults == null) {
                                    searchResults = new ArrayList<>();
                                }

                                customers.addAll(searchResults);

                                adapter.notifyDataSetChanged();
                                // Load-more is allowed again after the new first page is shown.
                                adapter.resetLoading();
                            }
                        }.execute();
                    }
                }, 100);
                return true; // Return true to collapse action view
            }
        });
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false keeps the SearchView's default close behaviour.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Submitting does nothing extra, because every text change already searches.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // quotes are doubled so the text stays inside the SQL string literals
                String safeQuery = query == null ? null : query.replace("'", "''");
                // The filter matches name, address, contact and area, but not email. For the query
                // ab, each column gets LIKE '%ab%', joined by OR.
                filterData = " WHERE name LIKE '%" + safeQuery + "%' OR address LIKE '%" + safeQuery + "%' OR contact LIKE '%" + safeQuery + "%' OR area LIKE '%" + safeQuery + "%' ";

                // Before the first load builds the adapter, the filter is only stored.
                if (customers == null) return false;
                if (adapter == null) return false;

                adapter.setLoading(true);

                if (!customers.isEmpty()) {
                    customers.clear();
                    adapter.notifyDataSetChanged();
                }

                customers.add(null);

                // Unlike collapse, the task starts at once, with no delay, and a new one starts
                // for each text change.
                new AsyncTask<Integer, Void, Void>() {

                    @Override
                    protected void onPreExecute() {

                    }

                    @Override
                    protected Void doInBackground(final Integer... args) {
                        pageNum = 1;
                        HashMap<String, Object> searchParams = new HashMap<String, Object>();
                        searchParams.put("pageNum", pageNum);
                        searchParams.put("rowsPerPage", rowsPerPage);
                        searchParams.put("filterData", filterData);

                        Log.d("Searching", query);
                        searchResults = fetchCustomers("cf_customer_page", searchParams);

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        Log.d("Search finished", query);
                        if (!customers.isEmpty()) {
                            customers.clear();
                            adapter.notifyDataSetChanged();
                        }

                        if (searchResults == null) {
                            searchResults = new ArrayList<>();
                        }

                        customers.addAll(searchResults);

                        adapter.notifyDataSetChanged();
                        adapter.resetLoading();
                    }
                }.execute();

                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up only navigates when the parent was "dealer", reusing an existing DealerActivity
        // through CLEAR_TOP and SINGLE_TOP. Otherwise the event is just consumed.
        if (id == android.R.id.home) {

            if (parentName.equals("dealer")) {
                Intent intent = new Intent(getBaseContext(), DealerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

            return true;
        }

        if (id == R.id.add) {
            Intent intent = new Intent(getBaseContext(), CustomerActivity.class);
            intent.putExtra("type", "Customer");
            customerLauncher.launch(intent);
            return true;
        }

        // Delete asks for confirmation before removing every entry selected in the adapter.
        if (id == R.id.delete) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setMessage("This record will be deleted.");
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    String keys = "";
                    // The keys of adapter.selectedItems are joined with commas, so keys 4 and 9
                    // give "4,9,".
                    Iterator it = adapter.selectedItems.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry pairs = (Map.Entry) it.next();
                        String key = (String) pairs.getKey();
                        keys += key + ",";
                    }
                    // Trim trailing ,
                    if (keys.endsWith(",")) {
                        keys = keys.substring(0, keys.length() - 1);
                    }

                    Log.d("delete keys", keys);

                    boolean result = false;
                    // An empty selection skips the database call, so result stays false and
                    // nothing reloads.
                    if (keys.length() > 0) {
                        OrderDbHelper db = new OrderDbHelper(context);
                        result = db.deleteDealers(context,  keys.trim());
                    }

                    // Only a successful delete hides the delete action and reloads from page 1
                    // with the current filter.
                    if (result) {
                        menu.findItem(R.id.delete).setVisible(false);

                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("pageNum", pageNum = 1);
                        params.put("rowsPerPage", rowsPerPage);
                        params.put("filterData", filterData);

                        loadCustomers("cf_customer_page", params);
                    }

                    // The dialog closes whether or not the delete succeeded.
                    dialog.cancel();
                }
            });
            dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            dialogBuilder.show();
        }

        // Delete is not consumed here and falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed and then cleared, so the null checks in showCustomers skip it
        // later.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Removes the child and re-adds it at index 0. The parent then draws it first, behind its
     * siblings. A child with no parent is left alone.
     */
    public void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup)child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

}
