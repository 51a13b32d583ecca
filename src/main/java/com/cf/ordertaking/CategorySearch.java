/*
 * Shows a paged list of categories from a paged SQL query run through OrderDbHelper, 15 rows per
 * page. The user can filter the list by name from the action-bar search, open a category for
 * editing, add one with the floating button and delete the selected rows. The first page comes
 * from loadCategories, which shows a progress dialog and hands off to LoadCategoriesRunnable and
 * then LoadCategoriesTask. Later pages, searches and the reload after the search closes all go
 * through fetchCategories. Those helper classes and the anonymous tasks here read and write the
 * shared fields categories, adapter, pageNum, pageCount, filterData and pageResults. A null entry
 * in categories marks the loading row at the end of the list.
 */
package com.cf.ordertaking;

import android.app.Activity;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Category;

import org.json.JSONArray;
import org.json.JSONException;

/** @noinspection deprecation*/
public class CategorySearch extends AppCompatActivity {
    /**
     * Set to this activity in onCreate; the loading tasks and listeners reach the database helper,
     * dialogs and adapter through it.
     */
    Context context;

    /**
     * Kept from onCreateOptionsMenu so that ItemClickListener and the delete handler can later
     * show, hide and badge the delete item; it is null until the menu has been created.
     */
    Menu menu;
    /**
     * Rows shown by the adapter. LoadCategoriesTask replaces it with a new list; searches and
     * paging clear it or append to it in place. A null entry is the loading row at the bottom,
     * added before a fetch and removed when results arrive.
     */
    List categories;
    /**
     * Hand-off from a background fetch to its onPostExecute: the search tasks and LoadNextPageTask
     * store the result of fetchCategories here, then append it on the main thread, turning null
     * into an empty list first.
     */
    List pageResults;
    /**
     * Replaced by a new CategoryAdapter each time LoadCategoriesTask finishes, so it is null until
     * the first load completes.
     */
    CategoryAdapter adapter;

    RecyclerView recyclerView;
    FloatingActionButton fab;
    /**
     * Caller tag from the launching intent's "parent" extra; only "dealer" changes what the Up
     * button does.
     */
    String parent = "";
    /**
     * Dismissed by LoadCategoriesTask when loading ends and by onStop, which also nulls it, so
     * both check for null first.
     */
    ProgressDialog loadingDialog = null;

    int rowsPerPage = 15;
    /**
     * 1-based number of the last page requested; every reload and search resets it to 1, and
     * LoadNextPageTask raises it before each next-page fetch.
     */
    int pageNum = 1;
    /**
     * Number of pages, taken from the pagingCountPage value of the last row fetched plus one, so 2
     * gives 3. LoadMoreListener stops paging once pageNum reaches it.
     */
    int pageCount = 0;
    /**
     * Filter clause handed to the paged query: empty for no filter, or a WHERE clause on cat_name
     * built by the search box.
     */
    String filterData = "";

    /**
     * Takes filterData from a non-empty param map so the shared filter matches this load, shows a
     * cancelable spinner, then starts LoadCategoriesRunnable 100 ms later on this thread's
     * Handler. A null map skips the filter update and is passed on unchanged.
     */
    private void loadCategories(String block, HashMap param) {
        if(param != null) {
            if (param.size() > 0)
                filterData = param.get("filterData").toString();
        }

        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("Loading categorys, Please wait...");
        loadingDialog.setCancelable(true);
        loadingDialog.setIndeterminate(true);
        loadingDialog.show();
        new Handler().postDelayed(new LoadCategoriesRunnable(this, block, param), 100);
    }

    /**
     * Runs the paged query for one page and turns each JSON row into a Category, updating
     * pageCount along the way. It returns null when the response is empty, and an empty list when
     * the first element's method is not cf_category_page or its success is not "1". If a row fails
     * to parse, or any other exception is logged, it returns the rows parsed so far. Callers here
     * run it from doInBackground.
     */
    List fetchCategories(String block, HashMap param) {
        // This local list shadows the categories field, which is not touched here.
        List categories = new ArrayList<>();

        try {
            JSONArray response = new JSONArray();

            OrderDbHelper connection = new OrderDbHelper(context);
            String sql="SELECT * FROM ( select id, cat_name from cat ) AS T";
            response = connection.queryPagedJson(block, sql, param.get("pageNum").toString(), param.get("rowsPerPage").toString(), param.get("filterData").toString());

            if(response.length() == 0)
                return null;

            // The first element carries the method and success flags; every element, that one
            // included, is then read as a row with id, cat_name and pagingCountPage.
            if(response.getJSONObject(0).getString("method").equals("cf_category_page") && response.getJSONObject(0).getString("success").equals("1")) {
                JSONArray jsonItems;

                try {
                    jsonItems = new JSONArray(response.toString());
                    for(int i=0; i<jsonItems.length(); i++) {
                        String id = jsonItems.getJSONObject(i).getString("id");
                        String cat_name = jsonItems.getJSONObject(i).getString("cat_name");

                        // Overwritten for each row, so the last row sets the count.
                        pageCount = AppUtils.parseIntOrZero(jsonItems.getJSONObject(i).getString("pagingCountPage")) + 1;

                        categories.add(new Category(id, cat_name));
                    }
                } catch (JSONException e) {
                }
            }

        } catch (Exception e) {
            Log.e("JSON Error", Log.getStackTraceString(e));
        }

        return categories;
    }

    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires. Every launch of CategoryActivity here and in ItemClickListener goes
     * through it, and its results reach onCategoryResult.
     */
    androidx.activity.result.ActivityResultLauncher<Intent> categoryLauncher =
            registerForActivityResult(
                    new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                    this::onCategoryResult);

    /**
     * Only RESULT_CANCELED reloads the list, from page 1 and keeping the filter.
     */
    private void onCategoryResult(androidx.activity.result.ActivityResult r) {
        if (r.getResultCode() == Activity.RESULT_CANCELED) {
            HashMap parameters = new HashMap();
            // Assigns 1 to the field and stores it in the map in one step, so later next-page
            // loads count up from 1 again.
            parameters.put("pageNum", pageNum = 1);
            parameters.put("rowsPerPage", rowsPerPage);
            parameters.put("filterData", filterData);
            loadCategories("cf_category_page", parameters);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;

        // Extras are read only when present; without them parent stays "" and Up does nothing.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
            parent = bundle.getString("parent").toString();

        fab=findViewById(R.id.btnAdd);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens CategoryActivity tagged with parent "categorysearch"; coming back
                // cancelled reloads the list through onCategoryResult.
                Intent intent = new Intent(CategorySearch.this, CategoryActivity.class);
                intent.putExtra("parent", "categorysearch");
                categoryLauncher.launch(intent);
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setClickable(true);

        // The first page is requested with pageNum 1 and the empty filter.
        HashMap parameters = new HashMap();
        parameters.put("pageNum", pageNum);
        parameters.put("rowsPerPage", rowsPerPage);
        parameters.put("filterData", filterData);

        loadCategories("cf_category_page", parameters);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        this.menu = menu;

        // The add item of the shared search menu is hidden; the floating button launches
        // CategoryActivity instead.
        menu.findItem(R.id.add).setVisible(false);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchAction = menu.findItem(R.id.search);

        androidx.appcompat.widget.SearchView searchView = (androidx.appcompat.widget.SearchView) searchAction.getActionView();

        // Expanding the search hides the Up arrow; collapsing restores it, clears the filter and
        // reloads page 1 unfiltered.
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);

                // With no list yet there is nothing to refresh, so the view just collapses; the
                // false returned when the adapter is missing keeps the search expanded.
                if(categories == null) return true;
                filterData = "";

                if (adapter == null) return false;
                if (categories == null)  return false;

                // The list is emptied and a single null loader row is shown while the fetch runs;
                // onPostExecute clears it again before adding the results.
                adapter.setLoading(true);
                if (!categories.isEmpty()) {
                    categories.clear();
                    adapter.notifyDataSetChanged();
                }
                categories.add(null);

                android.os.Handler mHandler = new android.os.Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // AsyncTask.execute runs tasks one at a time on a shared background
                        // thread, so this fetch waits behind any search still running.
                        new AsyncTask<Integer, Void, Void>() {
                            protected void onPreExecute ( ) { }
                            protected Void doInBackground (Integer... params) {
                                pageNum = 1;
                                HashMap parameters = new HashMap();
                                parameters.put("pageNum", pageNum);
                                parameters.put("rowsPerPage", rowsPerPage);
                                parameters.put("filterData", filterData);

                                pageResults = fetchCategories("cf_category_page", parameters);

                                return null;
                            }
                            protected void onPostExecute (Void result) {
                                if (!categories.isEmpty()) {
                                    categories.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                if (pageResults == null) pageResults = new ArrayList<>();
                                categories.addAll(pageResults);

                                adapter.notifyDataSetChanged();
                                adapter.resetLoading();
                            }
                        }.execute();
                    }
                }, 100);
                return true;
            }

        });

        // Binds the widget to the searchable configuration declared for this activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Returning false lets SearchView clear and close in its usual way.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; filtering has
                // already happened as the text changed.
                return false;
            }

            // Each change rebuilds the filter and reloads page 1. For the query ab'c, escaped is
            // ab''c and the filter becomes WHERE cat_name LIKE '%ab''c%'. An empty query gives
            // LIKE '%%'.
            @Override
            public boolean onQueryTextChange(String query) {
                // quotes are doubled so the text stays inside the SQL string literal
                String escaped = query.replace("'", "''");
                filterData = " WHERE cat_name LIKE '%" + escaped + "%' ";

                // The new filter is kept even when no list or adapter exists yet, so the next
                // reload uses it.
                if(categories == null) return false;

                if (adapter == null) return false;

                adapter.setLoading(true);

                if (!categories.isEmpty()) {
                    categories.clear();
                    adapter.notifyDataSetChanged();
                }

                categories.add(null);

                // Each keystroke queues its own fetch, and each onPostExecute replaces the list
                // with whatever pageResults holds when it runs.
                new AsyncTask<Integer, Void, Void>() {
                    protected void onPreExecute () { }
                    protected Void doInBackground (Integer... params) {
                        pageNum = 1;
                        HashMap parameters = new HashMap();
                        parameters.put("pageNum", pageNum);
                        parameters.put("rowsPerPage", rowsPerPage);
                        parameters.put("filterData", filterData);

                        Log.d("Searching", query);
                        pageResults = fetchCategories("cf_category_page", parameters);

                        return null;
                    }
                    protected void onPostExecute (Void result) {
                        Log.d("Search finished", query);

                        if (!categories.isEmpty()) {
                            categories.clear();
                            adapter.notifyDataSetChanged();
                        }

                        if (pageResults == null) pageResults = new ArrayList<>();

                        categories.addAll(pageResults);

                        adapter.notifyDataSetChanged();
                        adapter.resetLoading();
                    }
                }.execute();

                // False lets SearchView also apply its default handling of the change.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Only a "dealer" caller is sent back to DealerActivity; CLEAR_TOP with SINGLE_TOP
            // reuses an existing instance in the task and finishes the activities above it. For
            // any other caller it returns true without navigating.
            if (parent.equals("dealer")) {
                Intent i = new Intent(getBaseContext(), DealerActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
            }

            return true;
        }

        if (id == R.id.add) {
            Intent intent = new Intent(getBaseContext(), CategoryActivity.class);

            intent.putExtra("type", "Category");
            categoryLauncher.launch(intent);

            return true;
        }

        if (id == R.id.delete) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

            builder.setMessage("This record will be deleted.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Joins the keys of adapter.selectedItems with commas, in the map's iteration
                    // order, and drops the trailing comma: keys 4 and 9 give "4,9," and then
                    // "4,9".
                    String ids = "";
                    for (Map.Entry<String, String> entry : adapter.selectedItems.entrySet()) {
                        ids += entry.getKey() + ",";
                    }
                    if (ids.endsWith(",")) {
                        ids = ids.substring(0, ids.length()-1);
                    }
                    Log.d("delete keys", ids);

                    // With nothing selected no delete runs and result stays false, so the list is
                    // not reloaded.
                    boolean result = false;
                    if (ids.length() > 0) {
                        result = new OrderDbHelper(context).deleteCategories(context, ids.trim());
                    }
                    // After a successful delete the delete item is hidden and page 1 is reloaded
                    // with the current filter.
                    if (result) {
                        menu.findItem(R.id.delete).setVisible(false);
                        HashMap parameters = new HashMap();
                        parameters.put("pageNum", pageNum = 1);
                        parameters.put("rowsPerPage", rowsPerPage);
                        parameters.put("filterData", filterData);

                        loadCategories("cf_category_page", parameters);
                    }

                    dialog.cancel();
                }
            });

            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }

        // The delete branch does not return early, so it also reaches this superclass call.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Dismisses a spinner that is still showing so it does not outlive the visible activity;
        // nulling it tells LoadCategoriesTask to skip its own dismiss.
        super.onStop();
        if(loadingDialog!=null) {
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }

    /**
     * Moves child to index 0 of its parent, so it is drawn first and its siblings draw over it; a
     * child with no parent is left alone. The local parent shadows the field of the same name.
     */
    public void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup)child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }
}
