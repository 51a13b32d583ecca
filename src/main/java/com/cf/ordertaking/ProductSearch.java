/*
 * Shows a paged, searchable list of products read from the local order database through
 * OrderDbHelper.queryPagedJson, and lets the user open, add or delete them. loadProducts builds a
 * fresh products list and a new ProductAdapter around it. Scrolling, searching and collapsing the
 * search box then change that same list in place through fetchProducts, which reads one page using
 * the shared pageNum, rowsPerPage and filterData. lastPage is updated from each parsed row and
 * stops scrolling past the end. Each query runs in an AsyncTask, and its result is applied on the
 * UI thread in onPostExecute.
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
import com.google.gson.Gson;

import model.OnLoadMoreListener;
import network.ProductItem;
import app.network.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearch extends AppCompatActivity {

	Context context;
	RecyclerView recyclerView;
	ProductAdapter adapter;
	List<ProductItem> products;

	String parentName = "";
	ProgressDialog progressDialog = null;
	/**
	 * pageNum is the last page loaded (counting from 1), rowsPerPage is the page size sent with
	 * every query, and lastPage is the bound set by readProduct; scrolling stops once pageNum
	 * reaches lastPage.
	 */
	int rowsPerPage = 15,pageNum = 1,lastPage = 0;
	/**
	 * SQL WHERE fragment placed before " order by pos" in every query; empty means no filter. The
	 * search box sets it, collapsing clears it, and loadProducts copies it in from its params.
	 */
	String filterData = "";
	Menu menu;
	/**
	 * Registered as a field initializer so registration happens before the activity starts, as the
	 * Activity Result API requires; every add and edit launch goes through it and ends in
	 * onProductResult.
	 */
	ActivityResultLauncher<Intent> productLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			(ActivityResult result) -> onProductResult(result));

	FloatingActionButton addButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_product);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		context = this;

		// parent names the caller; only "dealer" changes what the Up button does in
		// onOptionsItemSelected.
		Bundle extras = getIntent().getExtras();
		if(extras !=null) {
			parentName = extras.getString("parent").toString();
		}

		addButton = (FloatingActionButton) findViewById(R.id.btnAdd);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends parent "productsearch" and no mode, unlike the edit launch from a list
				// click, which passes mode "edit" and the product as JSON.
				Intent intent = new Intent(ProductSearch.this, ProductItemActivity.class);
				intent.putExtra("parent","productsearch");
				productLauncher.launch(intent);
			}
		});

		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setClickable(true);

		// First load: page 1 of 15 rows with no filter.
		HashMap params = new HashMap();
		params.put("pageNum",pageNum);
		params.put("rowsPerPage",rowsPerPage);
		params.put("filterData",filterData);

		loadProducts("cf_product_page", params);

	}

	/**
	 * Hands a page from doInBackground to onPostExecute of the load-more and search tasks; a null
	 * from fetchProducts is turned into an empty list there.
	 */
	List fetchedProducts;

	/**
	 * Runs the same paged query as loadProducts but returns the rows instead of replacing
	 * products. It returns null when the query gives no rows and an empty list when the first
	 * element's method or success does not match. After an exception it returns the rows parsed
	 * before it.
	 */
	final List fetchProducts(String methodName, HashMap data){
		List productItems = new ArrayList();
		try{

			JSONArray jsonArray = new JSONArray();
			OrderDbHelper dbHelper = new OrderDbHelper(context);
			// "order by pos" follows the filter, so every page is cut from the same order.
			jsonArray = dbHelper.queryPagedJson(methodName,"SELECT * FROM ( select ptype.*,cat.cat_name from ptype left join cat on cat.id = ptype.cat order by pos) AS T",data.get("pageNum").toString(),data.get("rowsPerPage").toString(),data.get("filterData").toString() + " order by pos");
			if(jsonArray.length()==0)
				return null;

			// The status is read from the first element only; every element, that first one
			// included, is then parsed as a product row.
			String method = jsonArray.getJSONObject(0).getString("method");
			String success = jsonArray.getJSONObject(0).getString("success");
			if (method.equals( "cf_product_page") && success.equals("1")) {
				String json = jsonArray.toString();
				try {
					JSONArray rows = new JSONArray(json);
					for (int i = 0; i < rows.length(); i++) {
						productItems.add(readProduct(rows.getJSONObject(i)));
					}
				} catch (JSONException e) {
					// Rows parsed so far are kept
				}
			}

		}

		catch(Exception e) {
			Log.e("JSON Error", Log.getStackTraceString(e));
		}


		return productItems;
	}
	/**
	 * Reads one row of a cf_product_page result into a ProductItem, for both the first load and
	 * the later pages, and keeps lastPage from its pagingCountPage.
	 */
	private ProductItem readProduct(JSONObject row) throws JSONException {
		// getString throws JSONException when a key is absent, which stops the page at that row.
		String pid = row.getString("id");
		String cat = row.getString("cat");
		// A value that is only the text "null" (a JSON null) becomes empty; a name
		// that contains those letters keeps them.
		String cat_name = AppUtils.removeNullText(row.getString("cat_name"));
		// stripHtml drops anything between angle brackets, so tag-like markup does
		// not reach the list.
		String btype = AppUtils.stripHtml(row.getString("btype"));
		String ntype = AppUtils.stripHtml(row.getString("ntype"));
		String price = AppUtils.removeNullText(row.getString("price"));
		String com = AppUtils.removeNullText(row.getString("commission"));
		String retail = AppUtils.removeNullText(row.getString("retail"));
		String stock = AppUtils.removeNullText(row.getString("stock"));
		String barcode = AppUtils.removeNullText(row.getString("barcode"));
		String image = AppUtils.removeNullText(row.getString("image"));
		String pos = row.getString("pos");
		// Every row overwrites lastPage, so the last row parsed sets it. For example, a
		// pagingCountPage of 2 gives lastPage 3, so scrolling from page 1 loads pages 2 and 3 and
		// then stops.
		int countpage = AppUtils.parseIntOrZero(row.getString("pagingCountPage"));
		lastPage = countpage + 1;
		return new ProductItem(pid, cat,cat_name,btype,ntype,price,com,retail,stock,barcode,image,pos);
	}
	/**
	 * Full reload: shows a cancelable progress dialog, waits 100 ms, queries in the background,
	 * then on the UI thread builds a new ProductAdapter with its selection and load-more
	 * listeners. Callers put pageNum, rowsPerPage and filterData in data; a non-empty map also
	 * replaces the filterData field.
	 */
	private void loadProducts(String methodName, HashMap data) {

		if(data!=null){

			if (data.size()>0) {
				filterData = data.get("filterData").toString();
			}
		}

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Loading products, Please wait...");
		progressDialog.setCancelable(true);
		progressDialog.setIndeterminate(true);
		progressDialog.show();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new AsyncTask<Integer, Void, Void>(){

					@Override
					protected void onPreExecute() {


					}

					@Override
					protected Void doInBackground(Integer... integers) {
						try{
							JSONArray jsonArray = new JSONArray();
							OrderDbHelper dbHelper = new OrderDbHelper(context);
							jsonArray = dbHelper.queryPagedJson(methodName,"SELECT * FROM ( select ptype.*,cat.cat_name from ptype left join cat on cat.id = ptype.cat  order by pos) AS T",data.get("pageNum").toString(),data.get("rowsPerPage").toString(),data.get("filterData").toString() + " order by pos");
							// With no rows, products keeps its previous value and the adapter
							// below is built on it.
							if(jsonArray.length()==0)
								return null;

							String method = jsonArray.getJSONObject(0).getString("method");
							String success = jsonArray.getJSONObject(0).getString("success");
							if (method.equals( "cf_product_page") && success.equals("1")) {
								String json = jsonArray.toString();
								try {
									JSONArray rows = new JSONArray(json);
									// A new list replaces products, and the adapter made in
									// onPostExecute is bound to this one, so the later in-place
									// changes reach it.
									products = new ArrayList<ProductItem> ();
									for (int i = 0; i < rows.length(); i++) {
										products.add(readProduct(rows.getJSONObject(i)));
									}
									return null;

								} catch (JSONException e) {
									Log.d("JSON Product: ", "Error in Product parser.");
								}
							} else {
								Log.d("Product : ", "Product not found.");
							}

						}

						catch(Exception e) {
							Log.e("JSON Error", Log.getStackTraceString(e));
						}

						return null;
					}

					@Override
					protected void onPostExecute(Void results)
					{
						// progressDialog is null after onStop has cleared it.
						if (progressDialog != null) progressDialog.dismiss();
						adapter = new ProductAdapter(recyclerView, products, (Activity) context);
						adapter.setSelectionListener(new ResultCallback() {
							@Override
							public void onResult(String actionType, int position, Map data) {
								// Handle adapter events
								switch (actionType) {
									case "selected":
										Log.d("Selected", "handled");
										break;
									case "deselected":
										Log.d("Deselected", "handled");
										break;
									case "click":
										// Item general Click Event
										String productId ;
										// A position of -1 opens nothing; otherwise the row is
										// marked viewed and opened in edit mode with its id and a
										// Gson copy of the item.
										if(position>-1){
											productId = products.get(position).getId();
											products.get(position).markViewed();
											Intent intent = new Intent(getBaseContext(), ProductItemActivity.class);
											intent.putExtra("mode","edit");
											intent.putExtra("type","Product");
											intent.putExtra("ProductID",productId);
											intent.putExtra("Product", new Gson().toJson(products.get(position)));
											productLauncher.launch(intent);
											Log.d("Product Click", "onProductClick position: " + products.get(position).toString());
										}

										break;
								}// Show the delete action while items are selected
									// createMenuDrawable gets the label "Delete" and the selection
									// count as text, e.g. "3" for three selected rows.
									if(data.size()>0){
       										menu.findItem(R.id.delete).setIcon(AppUtils.createMenuDrawable(context,"Delete",String.valueOf(data.size()),R.drawable.g_trash_24_menu,true));
											menu.findItem(R.id.delete).setVisible(true);
									}else
										menu.findItem(R.id.delete).setVisible(false);
							}
						});
						recyclerView.setAdapter(adapter);
						adapter.setLoadMoreListener(new OnLoadMoreListener() {
							@Override
							public void onLoadMore() {
								// A search or collapse reload sets loading-more, so scrolling adds
								// no page while it runs; finishLoadingMore ends that state.
								if (adapter.isLoadingMore())
									return;
								Log.d("Load more",String.valueOf(pageNum));
								if (products.size() < 1) {
									Log.d("No more page", pageNum + " of " + lastPage);
									return;
								}
								if (pageNum>=lastPage){
									Log.d("No more page", pageNum + " of " + lastPage);
									return;
								}

								// A null entry is the loading row. Notifying through post keeps
								// the change out of the scroll callback, where RecyclerView does
								// not allow adapter updates.
								products.add(null);

								recyclerView.post(new Runnable() {
									@Override
									public void run() {
										adapter.notifyItemInserted(products.size() - 1);
									}
								});
								//Load more data for recyclerview
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										//Remove loading item
										if (products.size() > 0) {
											// After 300 ms the loading row, the last entry, is
											// removed before the next page is fetched.
											products.remove(products.size() - 1);
											adapter.notifyItemRemoved(products.size());
										}

										new AsyncTask<Integer, Void, Void>(){
											@Override
											protected void onPreExecute() {
												// pageNum is raised on the UI thread before the
												// background query reads it.
												pageNum = pageNum + 1;

											}

											@Override
											protected Void doInBackground(Integer... integers) {

												HashMap params = new HashMap();
												params.put("pageNum",pageNum);
												params.put("rowsPerPage",rowsPerPage);
												params.put("filterData",filterData);
												Log.d("currentPage", String.valueOf(pageNum));

												 fetchedProducts = fetchProducts("cf_product_page", params);

												return null;
											}

											@Override
											protected void onPostExecute(Void results)
											{
												if(fetchedProducts==null){

														fetchedProducts = new ArrayList<ProductItem>();
												}
														// The page is appended to the same list the adapter
														// holds.
														products.addAll(fetchedProducts);
														adapter.notifyDataSetChanged();

												adapter.finishLoadingMore();

											}


										}.execute();
									}
								}, 300);
							}
						});
						if (progressDialog != null) progressDialog.dismiss();
					}
				}.execute();
			}
		}, 100);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_search, menu);
		// Kept so the selection callback and the delete handler can show or hide the delete item.
		this.menu = menu;
		// The action-bar add item stays hidden; adding goes through the floating button.
		menu.findItem(R.id.add).setVisible(false);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search),
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						// Do something when collapsed
						getSupportActionBar().setDisplayHomeAsUpEnabled(true);
						getSupportActionBar().setDisplayShowHomeEnabled(true);
						// Before the first load finishes there is no list to reset.
						if(products==null)
							return true;

						// Collapsing drops the search filter and, after 100 ms, reloads page 1 of
						// the full list.
						filterData = "";
						if(adapter==null)
							return false;

						if(products==null)
							return  false;

						adapter.setLoadingMore(true);
						if (!products.isEmpty()) {
							products.clear();
							adapter.notifyDataSetChanged();
						}
						// The null entry is the loading row; onPostExecute clears it together with
						// any old rows before adding the page.
						products.add(null);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
						new AsyncTask<Integer, Void, Void>(){

							@Override
							protected void onPreExecute() {
							}

							@Override
							protected Void doInBackground(Integer... integers) {
								// pageNum is reset here, on the background thread, before the
								// params are built.
								pageNum = 1;
								HashMap params = new HashMap();
								params.put("pageNum",pageNum);
								params.put("rowsPerPage",rowsPerPage);
								params.put("filterData",filterData);

								fetchedProducts = fetchProducts("cf_product_page", params);

								return null;
							}

							@Override
							protected void onPostExecute(Void results)
							{
								if (!products.isEmpty()) {
									products.clear();
									adapter.notifyDataSetChanged();
								}
								if(fetchedProducts==null){

									fetchedProducts = new ArrayList<ProductItem>();
								}
								products.addAll(fetchedProducts);
								adapter.notifyDataSetChanged();

								adapter.finishLoadingMore();

							}


						}.execute();
					}
				}, 100);
						return true;
					}

					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						// Do something when expanded
						getSupportActionBar().setDisplayHomeAsUpEnabled(false);
						getSupportActionBar().setDisplayShowHomeEnabled(false);
						return true;
					}
				});

		SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();

		searchView.setSearchableInfo(
				searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				return false;
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String newText) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(final String newText) {

				// Quotes are doubled so the text stays inside the SQL string literals
				String escapedText = newText == null ? null : newText.replace("'", "''");
				// Each keystroke rebuilds the filter over ntype, btype, cat_name and barcode. For
				// example, "ab" gives LIKE '%ab%' on each of the four columns joined by OR. The
				// keystroke then starts a page-1 search.
				filterData = " WHERE ntype LIKE '%"+escapedText+"%' OR btype LIKE '%"+escapedText+"%' OR cat_name LIKE '%"+escapedText+"%' OR barcode LIKE '%"+escapedText+"%' ";

				// The filter is stored even when no list exists yet; only the reload is skipped.
				if(products==null)
					return false;

				if(adapter==null)
					return false;

				adapter.setLoadingMore(true);
				if (!products.isEmpty()) {
					products.clear();
					adapter.notifyDataSetChanged();
				}
				products.add(null);

				// Runs at once with no delay. Each keystroke starts its own task, and each
				// onPostExecute replaces the list with its own result.
				new AsyncTask<Integer, Void, Void>(){

					@Override
					protected void onPreExecute() {
					}

					@Override
					protected Void doInBackground(Integer... integers) {
						pageNum = 1;
						HashMap params = new HashMap();
						params.put("pageNum",pageNum);
						params.put("rowsPerPage",rowsPerPage);
						params.put("filterData",filterData);

						Log.d("Searching",newText);
						fetchedProducts = fetchProducts("cf_product_page", params);

						return null;
					}

					@Override
					protected void onPostExecute(Void results)
					{
						Log.d("Search finished",newText);
						if (!products.isEmpty()) {
							products.clear();
							adapter.notifyDataSetChanged();
						}
						if(fetchedProducts==null){

							fetchedProducts = new ArrayList<ProductItem>();
						}
						products.addAll(fetchedProducts);
						adapter.notifyDataSetChanged();

						adapter.finishLoadingMore();

					}


				}.execute();

				// Returning false leaves the SearchView's default handling in place.
				return false;
			}
		});




		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement


		 if (id == android.R.id.home) {

			// Up returns to an existing DealerActivity (CLEAR_TOP with SINGLE_TOP) only when the
			// caller was "dealer"; otherwise the event is consumed and nothing else happens.
			if(parentName.equals("dealer")){
				Intent upIntent = new Intent(getBaseContext(), DealerActivity.class);
				upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(upIntent);
			}

			 return true;
		 }
		 //noinspection SimplifiableIfStatement
		 if (id == R.id.add) {

			 Intent upIntent = new Intent(getBaseContext(), ProductItemActivity.class);
			 upIntent.putExtra("type","Product");
			 productLauncher.launch(upIntent);
			 return true;
		 }

		 if (id == R.id.delete) {

			 AlertDialog.Builder builder = new AlertDialog.Builder(context);
			 builder.setMessage("This record will be deleted.");
			 builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int id) {
					 String productID = "";

					 // Keys of the selection map are joined with commas in the map's iteration
					 // order; for example, keys 4 and 9 give "4,9" once the trailing comma is cut.
					 Iterator items = adapter.selectedItems.entrySet().iterator();
					 while(items.hasNext()) {
						 Map.Entry product = (Map.Entry<String,String>)items.next();
						 productID = productID+String.valueOf(product.getKey())+",";
					 	}

					 if(productID.endsWith(",")){
					 		productID = productID.substring(0,productID.length()-1);
					 }

					 Log.d("delete keys",productID);

						// With nothing selected no delete runs, and the dialog just closes.
						if(productID.length()>0){

							 // Only a successful delete hides the delete item and reloads with the
							 // current filter.
							 if(new OrderDbHelper(context).deleteProducts(context,productID.trim())){
							 menu.findItem(R.id.delete).setVisible(false);

							 HashMap params = new HashMap();
							 params.put("pageNum",pageNum = 1);
							 params.put("rowsPerPage",rowsPerPage);
							 params.put("filterData",filterData);
							 // The reload starts again at page 1.
							 loadProducts("cf_product_page", params);
							 }
						 }
					 	dialog.cancel();
				 }
			 });
			 builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int id) {
					 dialog.cancel();
				 }
			 });

			 builder.setIcon(android.R.drawable.ic_dialog_alert);
			 builder.show();

		 }
		 // Delete also reaches the superclass here, after its dialog is shown.
		 return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// The field is nulled so that a load finishing later skips its dismiss.
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * Result code 0 is Activity.RESULT_CANCELED, which is also what a plain back press returns. In
	 * that case the list reloads from page 1 with the current filter; any other code leaves the
	 * list as it is.
	 */
	private void onProductResult(ActivityResult result) {

		if (result.getResultCode() == 0) {
			HashMap params = new HashMap();
			params.put("pageNum",pageNum = 1);
			params.put("rowsPerPage",rowsPerPage);
			params.put("filterData",filterData);
			loadProducts("cf_product_page", params);
		}
	}

	/**
	 * Moves view to index 0 of its parent, which a ViewGroup draws first by default, so its
	 * siblings draw over it; a view without a parent is left alone.
	 */
	public void sendViewToBack(View view) {
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
			parent.addView(view, 0);
		}
	}

}
