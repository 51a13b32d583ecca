/*
 * Hosts a three-tab screen over a local order database: a searchable dealer list, unconfirmed
 * orders and confirmed orders. Each tab is a fragment whose adapter is also kept in a static
 * field. Tapping a row sends ids and header data to OrderActivity, and an order tap also fills the
 * shared selectedItems list with that order's stored lines. Floating buttons and menu items
 * confirm checked orders, upload unsynced orders, and run a chained Volley download and upload of
 * dealers, categories and products. After each change the static adapters are reloaded from the
 * database.
 */
package com.cf.ordertaking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import app.network.RequestManager;

public class DealerActivity extends AppCompatActivity {
	
	private ViewPager viewPager;
	private static SectionsPagerAdapter pagerAdapter;
	
	/**
	 * onCreate hides both buttons, and the page listener then shows at most one of them, depending
	 * on the selected tab.
	 */
	FloatingActionButton confirmFab, syncFab;
	/**
	 * appContext is set to this activity in onCreate. The static loaders, dialogs and database
	 * helpers all build on it, so it must be set before they run. fragmentContext is the dealer
	 * tab's container context and is used to rebuild that list after a search.
	 */
	static Context appContext, fragmentContext;
	static ListView dealerListView;
	/**
	 * ProductAdapter hides its delete buttons when mode equals "confirm". It starts as an empty
	 * string.
	 */
	static String mode = "", serverUrl = AppUtils.baseUrl;
	static ProductAdapter productAdapter;
	static DealerAdapter dealerListAdapter = null;
	static OrderAdapter orderListAdapter = null;
	/**
	 * orderItems and confirmedItems are the lists the order adapters display. The adapter
	 * constructors assign them, and getView, getCount and the note and delete listeners index into
	 * them by row position.
	 */
	static List orderItems = null;
	static ConfirmedOrderAdapter confirmedAdapter = null;
	static List confirmedItems = null;
	/**
	 * updateTotal resets this to zero and sums it again from scratch on every call.
	 */
	static Double totalAmount = 0.00;
	static TextView totalView;
	/**
	 * updateButtonVisibility checks each of these for null before using it.
	 */
	private static Button syncOrdersButton, clearConfirmedButton;
	static View contentView; //used for displaying snackbar
	/**
	 * currentPage follows the selected tab index. The screen sizes are filled in by
	 * readScreenSize.
	 */
	static int currentPage, screenWidth, screenHeight;
	
	/**
	 * Every list tap clears this list. An order tap then fills it with that order's ProductItem
	 * lines before OrderActivity starts, so the lines travel through this static list rather than
	 * through the Intent.
	 */
	static final ArrayList selectedItems = new ArrayList();

	/**
	 * Stores the default display's width and height, in pixels, in the static screen fields.
	 */
	public void readScreenSize(Context context){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Uses reflection to call setOptionalIconsVisible(true) on a menu whose class is named
	 * MenuBuilder, so menu icons also show in the overflow menu. The class-name check limits the
	 * call to that menu type. Any reflection failure is logged, and the panel is still prepared by
	 * the superclass.
	 */
	@Override
	protected boolean onPrepareOptionsPanel(View view, Menu menu) {
		if(menu != null){
			if(menu.getClass().getSimpleName().equals("MenuBuilder")){
				try{
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				}
				catch(Exception e){
					Log.e(getClass().getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", e);
				}
			}
		}
		return super.onPrepareOptionsPanel(view, menu);
	}
	/**
	 * Keeps the two action buttons in step with the tab. Tab 0 (Customer) shows neither, tab 1
	 * (unconfirmed orders) shows confirmFab, and tab 2 (confirmed orders) shows syncFab. Any other
	 * index leaves visibility unchanged.
	 */
	private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		
		@Override
		public void onPageSelected(int i) {
			Log.i("VPage : ","page selected "+i);
			currentPage = i;
			
			switch(i) {
				case 0:
					confirmFab.setVisibility(View.GONE);
					syncFab.setVisibility(View.GONE);
				break;
				case 1:
					confirmFab.setVisibility(View.VISIBLE);
					syncFab.setVisibility(View.GONE);
					break;
				case 2:
					confirmFab.setVisibility(View.GONE);
					syncFab.setVisibility(View.VISIBLE);
					break;
			}
		}
	
	}
	
	/**
	 * Shows the sync button only when the unconfirmed adapter exists and has rows, and the clear
	 * button only when the confirmed adapter exists and has rows. A null adapter or a zero count
	 * hides the button. Because every adapter and button is null-checked, it can be called before
	 * either order fragment has built its view.
	 */
	public static void updateButtonVisibility() {
		if(orderListAdapter != null) {
			if(orderListAdapter.getCount() != 0) {
				if(syncOrdersButton!=null) syncOrdersButton.setVisibility(View.VISIBLE);
			} else {
				if(syncOrdersButton!=null) syncOrdersButton.setVisibility(View.GONE);
			}
		} else {
			if(syncOrdersButton!=null) syncOrdersButton.setVisibility(View.GONE);
		}
		
		if(confirmedAdapter != null) {
			if(confirmedAdapter.getCount() != 0) {
				if(clearConfirmedButton!=null) clearConfirmedButton.setVisibility(View.VISIBLE);
			} else {
				if(clearConfirmedButton!=null) clearConfirmedButton.setVisibility(View.GONE);
			}
		} else {
			if(clearConfirmedButton!=null) clearConfirmedButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Carries one order id to updateOrderLocations when orders are confirmed. The confirm button
	 * always passes "0" for amount and discount and "" for the note. toString returns the id.
	 */
	public static class ConfirmItem {
		
		private String orderId, amount, discount, note;
		
		public ConfirmItem (String orderId, String amount, String discount, String note) {
			this.orderId = orderId;
			this.amount = amount;
			this.discount = discount;
			this.note = note;
		}
		
		public String getOrderId(){
			return orderId;
		}
		
		public String getAmount(){
			return amount;
		}
		
		public String getDiscount(){
			return discount;
		}
		
		public String toString(){
			return orderId;
		}
	}
	
	/**
	 * Holds one row of the dealer table. Its getters pass the fields through toText. toString
	 * returns the raw name, which can be null.
	 */
	public static class Dealer{
		private String id, name, address, contact, area;

		public Dealer(String id, String name, String address, String contact, String area){
			this.id = id;
			this.name = name;
			this.address = address;
			this.contact = contact;
			this.area = area;
		}

		/**
		 * Examples: null gives "", the text "null" gives "", and "  North  " gives "North". Any
		 * exception thrown by toString also yields "".
		 */
		public String toText(Object obj){
			if(obj == null) return "";
			try {
				if(obj.toString().equals("null")) return "";
				else return obj.toString().trim();
			} catch (Exception e) {
				return "";
			}
		}

		public String getAddress(){
			return toText(address);
		}

		public String getArea(){
			return toText(this.area);
		}

		public String getId(){
			return toText(this.id);
		}

		public String getName(){
			return toText(this.name);
		}

		public String toString(){
			return this.name;
		}
	}
	
	
	/**
	 * Holds one order header row, as read by loadConfirmedOrders (thirteen columns) or
	 * loadUnconfirmedOrders (eleven). The shorter constructor leaves synced and orderNo null. The
	 * selected flag is screen-only state: the list checkbox sets it and the confirm button reads
	 * it.
	 */
	public static class Order{
		private String id;
		private String dealerName, address, contact;
		private String dealerId;
		private String expDt;
		private String date;
		private String area;
		private String total;
		private String note;
		private String qty;
		private String synced;
		private String orderNo;
		private boolean selected = false;

		public Order(String id, String dealerId, String dealerName, String address, String contact, String expDt, String date, String synced, String orderNo, String area, String total, String note, String qty){
			this.id = id;
			this.dealerName = dealerName;
			this.address = address;
			this.contact = contact;
			this.dealerId = dealerId;
			this.expDt = expDt;
			this.date = date;
			this.synced = synced;
			this.orderNo = orderNo;
			this.area = area;
			this.total = total;
			this.note = note;
			this.qty = qty;
		}

		public Order(String id, String dealerId, String dealerName, String address, String contact, String expDt, String date, String area, String total, String note, String qty){
			this.id = id;
			this.dealerName = dealerName;
			this.address = address;
			this.contact = contact;
			this.dealerId = dealerId;
			this.expDt = expDt;
			this.date = date;
			this.area = area;
			this.total = total;
			this.note = note;
			this.qty = qty;
		}

		/**
		 * Only text equal to "true", ignoring case, yields true. Null, "null" and any other text
		 * give false. isSelected passes the boxed selected flag through it.
		 */
		public Boolean toBoolean(Object obj){
			try {
				if(obj == null) return false;
				if(obj.toString().equals("null")) return false;
				if(Boolean.valueOf(obj.toString())) return true;
				else return false;
			} catch (Exception e) {
				return false;
			}
		}

		public String toText(Object obj){
			if(obj == null) return "";
			try {
				if(obj.toString().equals("null")) return "";
				else return obj.toString().trim();
			} catch (Exception e) {
				return "";
			}
		}

		public boolean isSelected(){
			return toBoolean(this.selected);
		}

		public String getAddress(){
			return toText(this.address);
		}

		public String getDealerName(){
			return toText(this.dealerName);
		}

		public String getDate(){
			return toText(this.date);
		}

		public String getId(){
			return toText(this.id);
		}

		public String getNote(){
			return toText(this.note);
		}

		public String getOrderNo(){
			return toText(this.orderNo);
		}

		public String getQty(){
			return toText(this.qty);
		}

		/**
		 * Unlike the other getters, this returns the raw field and can be null.
		 * ConfirmedOrderAdapter compares the value with "1".
		 */
		public String getSynced(){
			return synced;
		}

		public String getTotal(){
			return toText(this.total);
		}

		public void setSelected(boolean val){
			selected = val;
		}

		public String toString(){
			return this.toText(dealerName);
		}
	}
	
	/**
	 * Displays dealers and supports filtering. The dealers list is the one handed to ArrayAdapter
	 * and is edited in place. allDealers is a separate list holding the full set that filter
	 * searches.
	 */
	public static class DealerAdapter extends ArrayAdapter{
		
		private List dealers;
		private final Context context;
		LayoutInflater inflater;
		private final ArrayList allDealers;
		boolean result = false;

		public DealerAdapter(Context context, List dealers){
			super(context, R.layout.dealer_item, dealers);
			this.context = context;
			this.dealers = dealers;
			inflater = LayoutInflater.from(context);
			allDealers = new ArrayList();
			this.allDealers.addAll(dealers);
		}
		
		/**
		 * Rebuilds the shown list from the full snapshot taken in the constructor, matching the
		 * name case-insensitively. An empty query restores every dealer. reload refreshes the
		 * snapshot.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			dealers.clear();
			if (charText.length() == 0) {
				dealers.addAll(allDealers);
			} else {
				// Matching uses getName, so a dealer with a null name compares as an empty string
				// and never matches a non-empty query.
				for (Dealer cust : (ArrayList<Dealer>) allDealers) {
					if (cust.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
						dealers.add(cust);
					}
				}
			}
			notifyDataSetChanged();
		}

		/**
		 * Inflates a new row on every call and does not reuse convertView. Line separators in
		 * name, address and area become spaces. The address also goes through Html.fromHtml, which
		 * turns markup and entities into plain text. The value view holds the dealer id, which
		 * CustomerFragment's row click reads back.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View rowView = inflater.inflate(R.layout.dealer_item, parent, false);
			TextView labelView = (TextView) rowView.findViewById(R.id.label);
			TextView addressView = (TextView) rowView.findViewById(R.id.lbladdress);
			TextView areaView = (TextView) rowView.findViewById(R.id.txtArea);
			TextView valueView = (TextView) rowView.findViewById(R.id.value);

			labelView.setText(((Dealer) dealers.get(position)).getName().replaceAll(System.getProperty("line.separator"), " ").trim());
			String addressText = ((Dealer) dealers.get(position)).getAddress().replaceAll(System.getProperty("line.separator"), " ").trim();
			addressView.setText(Html.fromHtml(addressText).toString().trim());
			valueView.setText(((Dealer) dealers.get(position)).getId());
			areaView.setText(((Dealer) dealers.get(position)).getArea().replaceAll(System.getProperty("line.separator"), " ").trim());
			return rowView;
		}

		public int getCount() {
			return dealers.size();
		}
		
		public Dealer getItem(int position) {
			return (Dealer) dealers.get(position);
		}

		/**
		 * Reads the dealer table again and refreshes both the shown list and the filter snapshot.
		 * Any active filter is dropped, even if the search field still holds text.
		 */
		public void reload() {
			dealers.clear();
			dealers.addAll(loadDealers());
			allDealers.clear();
			allDealers.addAll(dealers);
			notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}

	}

	/**
	 * Reads every dealer row ordered by name. Columns 0 to 4 are mapped, in that order, to id,
	 * name, address, contact and area, so the method relies on the dealer table's column order. An
	 * exception is logged and the rows read before it are returned. The cursor is closed only if
	 * it was opened and is still open.
	 */
	public static ArrayList loadDealers() {
		ArrayList arrList = new ArrayList();
		String sql = null;
		Cursor cursor = null;

		OrderDbHelper db = new OrderDbHelper(appContext);
		db.openDatabase();
		try {

			sql = "select * from dealer order by name asc";

			cursor = db.getWritableDb().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					arrList.add(new Dealer(cursor.getString(0), cursor.getString(1), cursor.getString(2),  cursor.getString(3), cursor.getString(4)));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d("ERR", e.getMessage());
		}

		if (cursor != null && !cursor.isClosed()) cursor.close();

		db.close();

		return arrList;
	}
	
	/**
	 * Holds one order line. Name, brand type, id and image go through toText. Category, discount,
	 * price, qty and stock only replace the exact text "null" with "n/a" or "0" and are not
	 * trimmed. Those five fields must not be null, because equals is called on them.
	 */
	public static class ProductItem {
		private String name, brandType, qty, productId, price, discount, stock, image, unit, category;
		
		public ProductItem (String productId, String name, String brandType, String qty, String price, String discount, String stock, String image, String unit, String category) {
			this.name = name;
			this.brandType = brandType;
			this.qty = qty;
			this.productId = productId;
			this.price = price;
			this.discount = discount;
			this.stock = stock;
			this.image = image;
			this.unit = unit;
			this.category = category;
		}

		public String toText(Object obj){
			if(obj == null) return "";
			try {
				if(obj.toString().equals("null")) return "";
				else return obj.toString().trim();
			} catch (Exception e) {
				return "";
			}
		}

		public String getBrandType(){
			return toText(brandType);
		}

		public String getCategory(){
			return category.equals("null") ? "n/a": category;
		}

		public String getDiscount(){
			return discount.equals("null") ? "0": discount;
		}

		public String getProductId(){
			return toText(this.productId);
		}

		public String getImage(){
			return toText(this.image);
		}

		public String getName(){
			return toText(this.name);
		}

		public String getPrice(){
			return price.equals("null") ? "0": price;
		}

		public String getQty(){
			return this.qty.equals("null") ? "0": this.qty;
		}
		
		public String getStock(){
			return this.stock.equals("null") ? "0": stock;
		}

		public String toString(){
			return this.toText(brandType);
		}
	}
	
	/**
	 * Shows the lines of the order being edited. Unlike the other adapters here, it reuses
	 * convertView. A row's delete button removes that item from the static productAdapter and
	 * recomputes the total into totalView.
	 */
	public static class ProductAdapter extends ArrayAdapter{
		
		private List products;
		private final Context context;
		LayoutInflater inflater;
		private final ArrayList allProducts;

		public ProductAdapter(Context context, ArrayList products){
			super(context, 0, products);
			this.context = context;
			this.products = products;
			inflater = LayoutInflater.from(context);
			allProducts = new ArrayList();
			this.allProducts.addAll(products);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ProductItem product = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.ptype_item, parent, false);
			}
			
			TextView bTypeView = (TextView) convertView.findViewById(R.id.txtBType);
			TextView catView = (TextView) convertView.findViewById(R.id.txtCat);
			TextView nTypeView = (TextView) convertView.findViewById(R.id.txtNType);
			TextView qtyView = (TextView) convertView.findViewById(R.id.txtQty);
			TextView productIdView = (TextView) convertView.findViewById(R.id.txtID);
			Button deleteButton = (Button) convertView.findViewById(R.id.btnDelete);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imgItem);
			
			// The image field holds Base64 text. If the decoded bytes form no bitmap, for example
			// when the text is empty, the no_product drawable is shown. Base64.decode throws
			// IllegalArgumentException on malformed input.
			byte[] data = Base64.decode(product.getImage(), Base64.DEFAULT);
			Bitmap decodedByte = BitmapFactory.decodeByteArray(data, 0, data.length);
			if(decodedByte != null) imageView.setImageBitmap(decodedByte);
			else imageView.setImageResource(R.drawable.no_product);
			
			catView.setText(product.getCategory());

			String bTypeText = product.getBrandType().trim();
			String nTypeText = Html.fromHtml(product.getName()).toString().trim();

			// Tablets show the full texts. On phones each text longer than 100 characters is cut
			// to its first 100 characters plus "..", so a 130-character name shows 100 characters
			// followed by "..". Both branches trim the result.
			if(AppUtils.isTablet(context)) {
				bTypeText = product.getBrandType().trim();
				nTypeText = nTypeText.trim();
			} else { // phone
				if(bTypeText.length() > 100) {
					bTypeText = bTypeText.substring(0, 100) + "..";
				}

				if(nTypeText.length() > 100) {
					nTypeText = nTypeText.substring(0, 100) + "..";
				}
				bTypeText = bTypeText.trim();
				nTypeText = nTypeText.trim();
			}
			bTypeView.setText(bTypeText);
			nTypeView.setText(nTypeText);
			qtyView.setText(product.getQty());
			productIdView.setText(product.getProductId());
			
			// The delete button is hidden in confirm mode, or when the stored order status is
			// "confirm". Because views are recycled and nothing sets the button back to visible, a
			// recycled row can keep it hidden.
			if(mode.equals("confirm")) {
				deleteButton.setVisibility(View.GONE);
			}
			if(AppUtils.getOrderStatus().equals("confirm")) {
				deleteButton.setVisibility(View.GONE);
			}
			// The position is captured when the row is bound. notifyDataSetChanged binds the
			// visible rows again, so later clicks use the updated positions.
			deleteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					productAdapter.remove(productAdapter.getItem(position));
					productAdapter.notifyDataSetChanged();
					updateTotal(totalView);
				}
			});
			
			return convertView;
		}
		
		@Override
		public int getCount() {
			return products.size();
		}
		
		@Override
		public ProductItem getItem(int position) {
			return (ProductItem) products.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	
	/**
	 * Recomputes totalAmount from every row of productAdapter. Each row adds the number parsed
	 * from getStock times its quantity, and empty, null or "null" values count as 0. The quantity
	 * must be an integer string, or Integer.parseInt throws. Example: stock "12.5" with qty "3"
	 * adds 37.5, which the #0.00 pattern shows as "37.50". productAdapter must already be set.
	 */
	static void updateTotal(TextView totalView) {
		String stock, qtyString;
		double price, discount, qtyDouble;
		int qtyInt;
		
		totalAmount = 0.00;
		for(int x = 0; x < productAdapter.getCount(); x++) {
			stock = productAdapter.getItem(x).getStock();
			if(stock == null || stock.equals("") || stock.equals("null")) stock = "0";
			
			qtyString = productAdapter.getItem(x).getQty();
			if(qtyString == null || qtyString.equals("") || qtyString.equals("null")) qtyString = "0";
			
			price = Double.parseDouble(stock);
			qtyInt = Integer.parseInt(qtyString);
			qtyDouble = qtyInt;
			totalAmount += price*qtyDouble;
			
		}
		DecimalFormat formatter = new DecimalFormat("#0.00");
		totalView.setText(formatter.format(totalAmount));
	}

	/**
	 * Sets the window's soft input mode to always hidden, so the keyboard stays hidden when the
	 * window regains focus, for example after a dialog closes.
	 */
	static void hideSoftInput(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
    
	public static class CustomerFragment extends Fragment {

		 public static CustomerFragment newInstance(int sectionNumber) {
	        CustomerFragment fragment = new CustomerFragment();
	        Bundle args = new Bundle();
	        args.putInt("section_number", sectionNumber);
	        fragment.setArguments(args);
	        return fragment;
	    }

		/**
		 * Builds a new dealer adapter from the database each time the view is created. The adapter
		 * and the list view are published through static fields, which onSearchResult and the sync
		 * chain use later.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_dealer, container, false);
			dealerListView = (ListView) rootView.findViewById(R.id.listView);

			final EditText searchTextField = (EditText) rootView.findViewById(R.id.txtSearch);

			// Stored so that onSearchResult can rebuild the adapter with this tab's context.
			fragmentContext = container.getContext();
			
			dealerListAdapter = new DealerAdapter(container.getContext(), loadDealers());
			dealerListView.setAdapter(dealerListAdapter);
			
			dealerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					// Clears the lines left from a previous order, then starts OrderActivity in
					// mode 0. It passes the dealer id from the row's value view and the dealer's
					// stored data as a String array.
					selectedItems.clear();
					if(productAdapter != null) productAdapter.clear();
					
					TextView idView = (TextView)view.findViewById(R.id.value);
					final String id = idView.getText().toString();

					String[] arrCust =  new OrderDbHelper(appContext).getDealer(id);
					
					Intent intent = new Intent(getActivity(), OrderActivity.class);
					intent.putExtra("mode", 0);
					intent.putExtra("pk", id);
					intent.putExtra("dealerData", arrCust);
					startActivity(intent);
				}
			});

			// Each edit filters the full snapshot again, so deleting characters widens the result.
			searchTextField.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void afterTextChanged(Editable s) {
					String text = searchTextField.getText().toString().toLowerCase(Locale.getDefault());
					dealerListAdapter.filter(text);
				}
			});
			
			return rootView;
		}
	}
	
	public static class ConfirmedOrdersFragment extends Fragment {
		
		 public ConfirmedOrdersFragment() {
		}

		 public static ConfirmedOrdersFragment newInstance(int sectionNumber) {
	        ConfirmedOrdersFragment fragment = new ConfirmedOrdersFragment();
	        Bundle args = new Bundle();
	        args.putInt("section_number", sectionNumber);
	        fragment.setArguments(args);
	        return fragment;
	    }

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Loads confirmed orders into a new adapter whose constructor also repoints
			// confirmedItems. updateButtonVisibility then reflects the new count.
			View rootView = inflater.inflate(R.layout.fragment_dealer3, container, false);
			ListView confirmedListView = (ListView) rootView.findViewById(R.id.listView);

			confirmedAdapter = new ConfirmedOrderAdapter(container.getContext(), loadConfirmedOrders());
			confirmedListView.setAdapter(confirmedAdapter);

			updateButtonVisibility();
			confirmedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					// Loads the stored lines of the tapped order into selectedItems and opens
					// OrderActivity in mode 2 with the order header. The order id comes from the
					// row's txtID view.
					selectedItems.clear();
					if(productAdapter != null) productAdapter.clear();
					
					TextView idView = (TextView) view.findViewById(R.id.txtID);
					final String id = idView.getText().toString();

					String[] arrCust = new OrderDbHelper(appContext).getOrderHeader(id);

					ArrayList<ProductItem> products= new OrderDbHelper(appContext).getOrderDetails(id);

					for (ProductItem product : products) {
						selectedItems.add(product);
					}

					Intent intent = new Intent(getActivity(), OrderActivity.class);
					intent.putExtra("mode", 2);
					intent.putExtra("pk", id);
					intent.putExtra("dealerData", arrCust);
					startActivity(intent);
				}
			});
			
			return rootView;
		}
	}

	/**
	 * Shows confirmed orders. The constructor makes the given list the static confirmedItems, so
	 * getView, the delete listeners and reload all work on that same list. reload refills it in
	 * place.
	 */
	public static class ConfirmedOrderAdapter extends ArrayAdapter {

		private final Context context;
		private final ArrayList allItems;
		LayoutInflater inflater;
		boolean result = false;

		public ConfirmedOrderAdapter(Context context, List items) {
			super(context, R.layout.confirmed_item, items);
			this.context = context;
			confirmedItems = items;
			inflater = LayoutInflater.from(context);
			allItems = new ArrayList();
			this.allItems.addAll(items);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View rowView = inflater.inflate(R.layout.confirmed_item, parent, false);
			TextView dateView = (TextView) rowView.findViewById(R.id.txtDt);
			TextView nameView = (TextView) rowView.findViewById(R.id.txtDealer);
			TextView addressView = (TextView) rowView.findViewById(R.id.txtAddress);
			TextView areaView = (TextView) rowView.findViewById(R.id.txtArea);
			TextView idView = (TextView) rowView.findViewById(R.id.txtID);
			TextView orderNoView = (TextView) rowView.findViewById(R.id.txtOrderNo);
			Button noteButton = (Button) rowView.findViewById(R.id.btnNote);
			Button deleteButton = (Button) rowView.findViewById(R.id.btnDelete);

			dateView.setText(((Order) confirmedItems.get(position)).getDate());
			orderNoView.setText(((Order) confirmedItems.get(position)).getOrderNo());
			nameView.setText(((Order) confirmedItems.get(position)).getDealerName());

			String addressText = ((Order) confirmedItems.get(position)).getAddress().trim();
			addressView.setText(Html.fromHtml(addressText).toString().trim());

			// The qty shown is the sum of the order's detail quantities. It is empty when the
			// order has no lines.
			String qty = ((Order) confirmedItems.get(position)).getQty().trim();
			qty = " : QTY - " + qty;

			// The total is parsed as a double and formatted with #.00. For example, 1234.5 becomes
			// "1234.50" and 0.5 becomes ".50". A blank total makes parseDouble throw.
			NumberFormat decimalFormat = new DecimalFormat("#.00");

			double amt = Double.parseDouble(((Order) confirmedItems.get(position)).getTotal().trim());

			areaView.setText(AppUtils.getCurrencySymbol()+decimalFormat.format(amt)+qty);

			idView.setText(((Order) confirmedItems.get(position)).getId());
			
			// The note dialog is read-only here. Removing the key listener lets the note be seen
			// and selected but not typed into, and OK only closes the dialog.
			noteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LayoutInflater inflater = LayoutInflater.from(context);
					View noteView = inflater.inflate(R.layout.order_note, null);
					
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
					
					alertDialogBuilder.setView(noteView);
					
					final EditText noteLineEditText = (EditText) noteView.findViewById(R.id.txtNote);
					noteLineEditText.setText(((Order) confirmedItems.get(position)).getNote());
					noteLineEditText.setClickable(false);
					noteLineEditText.setKeyListener(null);
					
					// set dialog message
					alertDialogBuilder
							.setTitle("Order Note")
							.setCancelable(true)
							.setNegativeButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									// The cast holds because appContext is the activity that
									// onCreate assigned.
									hideSoftInput((Activity)appContext);
								}
							});
					
					// create alert dialog
					alertDialogBuilder.create().show();
				}
			});
			
			// The delete button shows only for a primary user, a flag set from the is_primary
			// preference in onCreateOptionsMenu. The listener is attached either way, but a button
			// set to GONE receives no clicks.
			if(!AppUtils.loggedIn) deleteButton.setVisibility(View.GONE);
			deleteButton.setOnClickListener(new ConfirmedDeleteClickListener(this, idView, position));
			
			// A synced column equal to "1" marks the order as uploaded and gives the row a colored
			// background. Every other value gives a transparent background.
			boolean isSynced = ((Order) confirmedItems.get(position)).getSynced().equals("1");
			if(isSynced) {
				rowView.setBackgroundColor(Color.parseColor("#D5E7C2"));
			} else {
				rowView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			return rowView;
		}

		public int getCount() {
			return confirmedItems.size();
		}
		
		public Order getItem(int position) {
			return (Order) confirmedItems.get(position);
		}

		public void reload() {
			confirmedItems.clear();
			confirmedItems.addAll(loadConfirmedOrders());
			notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}
	}
	
	public static class OrderListFragment extends Fragment {

		 public OrderListFragment() {
		}

		 public static OrderListFragment newInstance(int sectionNumber) {
	        OrderListFragment fragment = new OrderListFragment();
	        Bundle args = new Bundle();
	        args.putInt("section_number", sectionNumber);
	        fragment.setArguments(args);
	        return fragment;
	    }

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Loads unconfirmed orders into the adapter that becomes orderListAdapter, which the
			// confirm button and the note and delete listeners use.
			View rootView = inflater.inflate(R.layout.fragment_dealer2, container, false);
			ListView dealerListView = (ListView) rootView.findViewById(R.id.listView);

			orderListAdapter = new OrderAdapter(container.getContext(), loadUnconfirmedOrders());
			dealerListView.setAdapter(orderListAdapter);

			updateButtonVisibility();
			dealerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					// Works like the confirmed-list tap but opens OrderActivity in mode 1, so the
					// order is opened as an unconfirmed one.
					selectedItems.clear();
					if(productAdapter != null) productAdapter.clear();
					
					TextView idView = (TextView) view.findViewById(R.id.txtID);
					final String id = idView.getText().toString();

					String[] arrCust = new OrderDbHelper(appContext).getOrderHeader(id);

					ArrayList<ProductItem> products= new OrderDbHelper(appContext).getOrderDetails(id);

					for (ProductItem product : products) {
						selectedItems.add(product);
					}

					Intent intent = new Intent(getActivity(), OrderActivity.class);
					intent.putExtra("mode", 1);
					intent.putExtra("pk", id);
					intent.putExtra("dealerData", arrCust);
					startActivity(intent);
				}
			});
			
			return rootView;
		}
	}
	
	/**
	 * Shows unconfirmed orders, each row with a selection checkbox, a note button and a delete
	 * button. The constructor repoints the static orderItems to the given list, and every row
	 * lookup goes through that field.
	 */
	public static class OrderAdapter extends ArrayAdapter {

		final Context context;
		private final ArrayList allItems;
		LayoutInflater inflater;
		boolean result = false;

		public OrderAdapter(Context context, List items) {
			super(context, R.layout.order_item, items);
			this.context = context;
			orderItems = items;
			inflater = LayoutInflater.from(context);
			allItems = new ArrayList();
			this.allItems.addAll(items);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View rowView = inflater.inflate(R.layout.order_item, parent, false);
			TextView dateView = (TextView) rowView.findViewById(R.id.txtDt);
			TextView nameView = (TextView) rowView.findViewById(R.id.txtDealer);
			TextView addrView = (TextView) rowView.findViewById(R.id.txtAddress);
			TextView totalView = (TextView) rowView.findViewById(R.id.txtArea);
			TextView idView = (TextView) rowView.findViewById(R.id.txtID);
			CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkBox);
			Button noteButton = (Button) rowView.findViewById(R.id.btnNote);
			Button deleteButton = (Button) rowView.findViewById(R.id.btnDelete);

			// The checkbox writes its state back to the Order, and the confirm button later
			// collects orders by isSelected(). Each row is newly inflated, so the box is set from
			// the Order on every redraw.
			checkBox.setChecked(((Order) orderItems.get(position)).isSelected());
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						((Order) orderItems.get(position)).setSelected(true);
					} else {
						((Order) orderItems.get(position)).setSelected(false);
					}
				}
			});

			dateView.setText(AppUtils.toSafeString(((Order) orderItems.get(position)).getDate()));
			nameView.setText(AppUtils.toSafeString(((Order) orderItems.get(position)).getDealerName()));

			String addressText = AppUtils.toSafeString(((Order) orderItems.get(position)).getAddress());
			addrView.setText(Html.fromHtml(addressText).toString().trim());
			
			String qty = AppUtils.toSafeString(((Order) orderItems.get(position)).getQty());
			qty = " : QTY - " + qty;
			
			NumberFormat decimalFormat = new DecimalFormat("#.00");

			// The total is shown with the currency symbol, two decimals and the summed quantity,
			// for example the symbol followed by "250.00 : QTY - 6".
			double amt = Double.parseDouble(AppUtils.toSafeString(((Order) orderItems.get(position)).getTotal()));
			
			totalView.setText(AppUtils.getCurrencySymbol()+decimalFormat.format(amt)+qty);
			
			idView.setText(AppUtils.toSafeString(((Order) orderItems.get(position)).getId()));
			
			// The note and delete handlers receive this row's position and id view, which they use
			// to find the order and its id.
			noteButton.setOnClickListener(new NoteClickListener(this, position, idView));
			
			deleteButton.setOnClickListener(new OrderDeleteClickListener(this, idView, position));
			
			return rowView;
		}

		public int getCount() {
			return orderItems.size();
		}
		
		public Order getItem(int position) {
			return (Order) orderItems.get(position);
		}

		/**
		 * Refills orderItems in place with new Order objects, so every checkbox selection is
		 * cleared.
		 */
		public void reload() {
			orderItems.clear();
			orderItems.addAll(loadUnconfirmedOrders());
			notifyDataSetChanged();
		}

		public long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * First deletes order_detail rows whose master order no longer exists, so each load of
	 * confirmed orders also removes orphaned lines. It then reads orders with confirmed = 1,
	 * highest id first, joined with their dealer. A missing dealer leaves those fields null, and
	 * an order without lines gets a null qty; the getters show both as empty text.
	 */
	public static ArrayList loadConfirmedOrders() {
		ArrayList arrList = new ArrayList();
		String sql = null;

		Cursor cursor = null;
		OrderDbHelper db = new OrderDbHelper(appContext);
		db.openDatabase();
		try {
			db.getWritableDb().execSQL("DELETE FROM order_detail WHERE order_detail.id IN  (Select order_detail.id FROM order_detail left join  order_master on order_master.id = order_detail.order_master_id WHERE order_master.id IS NULL)");
			
			sql = "select  order_master.id, order_master.dealer_id, dealer.name, dealer.address, dealer.contact, order_master.exp_dt,  order_master.dt, order_master.synced, order_no, dealer.area, order_master.total, order_master.note,(select sum(qty) from order_detail where order_detail.order_master_id = order_master.id) as qty  from order_master left join dealer on  order_master.dealer_id = dealer.id where confirmed = 1 order by order_master.id desc, order_master.dt desc";

			cursor = db.getWritableDb().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					// Columns map by position to the thirteen-argument constructor: id, dealer id,
					// name, address, contact, exp_dt, dt, synced, order_no, area, total, note,
					// qty.
					arrList.add(new Order(cursor.getString(0), cursor.getString(1), cursor.getString(2),  cursor.getString(3), cursor.getString(4)
							, cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)
							, cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12)));
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Log.d("ERR", e.getMessage());
		}

		if (cursor != null && !cursor.isClosed()) cursor.close();

		db.close();

		return arrList;
	}
	
	/**
	 * Runs the same query shape for confirmed = 0, but without synced and order_no, to match the
	 * eleven-argument constructor. It does not delete orphaned detail rows.
	 */
	public static ArrayList loadUnconfirmedOrders() {
		ArrayList arrList = new ArrayList();
		String sql = null;
		Cursor cursor = null;
		OrderDbHelper db = new OrderDbHelper(appContext);
		db.openDatabase();
		try {
			sql = "select  order_master.id, order_master.dealer_id, dealer.name, dealer.address, dealer.contact, order_master.exp_dt,  order_master.dt, dealer.area,  order_master.total, order_master.note, (select sum(qty) from order_detail where order_detail.order_master_id = order_master.id) as qty  from order_master left join dealer on  order_master.dealer_id = dealer.id where confirmed = 0 order by order_master.id desc, order_master.dt desc";

			cursor = db.getWritableDb().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				do {
					arrList.add(new Order(cursor.getString(0), cursor.getString(1), cursor.getString(2),  cursor.getString(3), cursor.getString(4)
							, cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8)
							, cursor.getString(9), cursor.getString(10)));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.d("ERR", e.getMessage());
		}

		if (cursor != null && !cursor.isClosed()) cursor.close();

		db.close();

		return arrList;
	}
	
 /**
  * Maps each tab index to its fragment. FragmentPagerAdapter calls getItem only for pages it has
  * not created yet. An index above 2 falls back to the Customer fragment, and getPageTitle returns
  * null for it.
  */
 public class SectionsPagerAdapter extends FragmentPagerAdapter {

		 public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
	            case 0: return CustomerFragment.newInstance(position + 1);
	            case 1: return OrderListFragment.newInstance(position + 1);
	            case 2: return ConfirmedOrdersFragment.newInstance(position + 1);
	            default: return CustomerFragment.newInstance(position + 1);
            }
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Customer";
                case 1:
                    return "Order Rev";
                case 2:
                    return "Order List";
            }
            return null;
        }
    }
	/**
	 * Registered in a field initializer, so registration happens before the activity starts, as
	 * the result API requires. All three search screens launched from the menu report back here.
	 */
	ActivityResultLauncher<Intent> searchLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			result -> onSearchResult(result));

	/**
	 * Only a cancelled result rebuilds the dealer list, with a new adapter loaded from the
	 * database, so changes made in the search screen show up. The customer tab's view must already
	 * exist, since dealerListView and fragmentContext are set there.
	 */
	private static void onSearchResult(ActivityResult result) {
		if (result.getResultCode() == RESULT_CANCELED) {
			dealerListView.setAdapter(null);
			dealerListAdapter = new DealerAdapter(fragmentContext, DealerActivity.loadDealers());
			dealerListView.setAdapter(dealerListAdapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealer);
		
		PageChangeListener pageChangeListener;

		appContext = this;
		contentView = findViewById(R.id.main_content);
		readScreenSize(appContext);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setLogo(R.mipmap.ic_launcher);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		
		setTitle(" Order Manager");
		

		pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.container);
		
		pageChangeListener = new PageChangeListener();
		// The page listener is attached before the adapter, so tab changes update the action
		// buttons from the first swipe onward.
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);

		TabLayout tabLayout = findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		// Logs out by finishing this activity and opening LoginActivity with parent "dealer", the
		// same as the logout menu item.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				finish();
				Intent intent = new Intent(DealerActivity.this, LoginActivity.class);
				intent.putExtra("parent", "dealer");
				startActivity(intent);
			}
		});
		
		confirmFab = (FloatingActionButton) findViewById(R.id.fab2);
		// Collects the ids of checked orders and passes them to updateOrderLocations. A result
		// above 0 is reported as confirmed, and any other result shows the not-found message. Both
		// order lists are then reloaded from the database, and button visibility follows the new
		// counts.
		confirmFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				ArrayList<ConfirmItem> confirmOrders = new ArrayList<>();
				for(int x = 0; x < orderListAdapter.getCount(); x++) {
					Order order = orderListAdapter.getItem(x);
					if (order.isSelected()) {
						String orderID = order.getId();
						
						confirmOrders.add(new ConfirmItem(orderID, "0", "0", ""));
					}
				}
				
				long result = new OrderDbHelper(DealerActivity.appContext).updateOrderLocations(confirmOrders);
				
				String msg = "No order confirmation found";
				if(result>0) msg = "Selected orders are confirmed";
				Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
				
				orderListAdapter.reload();
				confirmedAdapter.reload();
				updateButtonVisibility();
			}
		});
		
		syncFab = (FloatingActionButton) findViewById(R.id.fab3);
		// Uploads unsynced orders. The pending set is read on the UI thread only to skip the work
		// when it is empty. The background task reads it again after the user check.
		syncFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JSONArray objArray = new OrderDbHelper(appContext).getUnsyncedOrdersJson(appContext);

				if (objArray == null || objArray.length() == 0) {
					Snackbar.make(view, "There are no unsynced orders", Snackbar.LENGTH_LONG).setAction("Action", null).show();
					return;
				}

				final ProgressDialog progressDialog = new ProgressDialog(DealerActivity.appContext);
				progressDialog.setIndeterminate(false);
				progressDialog.setMessage("Sending data...");
				progressDialog.show();
				
				new AsyncTask<Void, String, Boolean>() {

					@Override
					protected Boolean doInBackground(Void... params) {

						boolean userValid = false;
						publishProgress("Checking user...");
						String user = AppUtils.getUserName();
						String password = AppUtils.getServerPassword();
						OrderDbHelper oDbHelper = new OrderDbHelper(DealerActivity.appContext);

						// Runs in doInBackground, off the UI thread. This task does not override
						// onProgressUpdate, so its published messages never reach the dialog.
						userValid = oDbHelper.checkUser(user, password);

						// An invalid user returns false, so onPostExecute reports the failure and
						// closes the dialog without sending anything.
						if(!userValid) return false;

						publishProgress("Sending order...");

						JSONArray objArray = new OrderDbHelper(DealerActivity.appContext).getUnsyncedOrdersJson(DealerActivity.appContext);


						HashMap<String, String> requestData = new HashMap<String, String>();
						requestData.put("order_master", objArray.toString());

						// The progress dialog is handed to buildRequest with the request. On
						// success, onPostExecute does not dismiss it.
						RequestManager.getInstance(DealerActivity.appContext).enqueue(
								RequestManager.buildRequest(progressDialog, AppUtils.baseUrl, "setorder", requestData));

						RequestManager.getInstance(DealerActivity.appContext).getQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {
							@Override
							public void onRequestFinished(Request response) {
								// The listener removes itself and reloads the confirmed list only
								// when RequestManager.cache holds exactly one entry. At any other
								// count it stays registered.
								if(RequestManager.cache.size() == 1) {
									// Volley calls these listeners while it iterates over them, so
									// a listener is added or removed only once that call is over.
									new Handler(Looper.getMainLooper()).post(() -> RequestManager.getInstance(DealerActivity.appContext).getQueue().removeRequestFinishedListener(this));
									if(confirmedAdapter != null) confirmedAdapter.reload();
								}

							}
						});

						return true;
					}
					
					@Override
					protected void onPostExecute(final Boolean success) {
						if (success) {
							// This reload runs right after the request is queued, before any reply
							// arrives. The finished-request listener reloads again later.
							if(confirmedAdapter != null) confirmedAdapter.reload();
						} else {
							progressDialog.dismiss();
							Snackbar.make(view, "Failed to send order data", Snackbar.LENGTH_LONG).setAction("Action", null).show();
						}
					}

					@Override
					protected void onPreExecute() {}

				}.execute((Void) null);

			}
		});
		
		// Hides both buttons so the screen starts in the Customer tab's state.
		confirmFab.setVisibility(View.GONE);
		syncFab.setVisibility(View.GONE);
		
	}

	/**
	 * Recomputes AppUtils.loggedIn from the is_primary preference each time the menu is built, and
	 * only "1" counts as primary. Non-primary users lose the customer, product and category search
	 * items. ConfirmedOrderAdapter reads the same flag to hide its delete buttons.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dealer, menu);
		
		String isPrimary = AppUtils.getStringPref(appContext, "is_primary");
		AppUtils.loggedIn = isPrimary.equals("1");

		if (!AppUtils.loggedIn) {
			menu.findItem(R.id.action_customer).setVisible(false);
			menu.findItem(R.id.action_product).setVisible(false);
			menu.findItem(R.id.action_category).setVisible(false);
		}

		return true;
	}

	/**
	 * Each matching branch starts its action. Only the settings branch returns true; the others
	 * fall through to the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		// The three search screens share searchLauncher, so a cancelled return from any of them
		// reloads the dealer list.
		if (id == R.id.action_customer) {
			
			Intent i = new Intent(this, CustomerSearch.class);
			i.putExtra("parent","dealer");
			searchLauncher.launch(i);
		}

		if (id == R.id.action_category) {
			Intent i = new Intent(this, CategorySearch.class);
			i.putExtra("parent","dealer");
			searchLauncher.launch(i);
		}

		if (id == R.id.action_product) {
			Intent i = new Intent(this, ProductSearch.class);
			i.putExtra("parent","dealer");
			searchLauncher.launch(i);
		}

		if (id == R.id.action_settings) {
			Intent i = new Intent(this, SettingsActivity.class);

			startActivity(i);
			return true;
		}

		if (id == R.id.action_logout) {
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("parent", "dealer");
			startActivity(intent);
		}

		// Runs a full refresh from the server. After the user check it queues requests for
		// inserted, deleted and updated rows, and for orders: all orders for a primary user,
		// otherwise only this user's. It then registers a finished-request listener that drives
		// the rest of the chain.
		if (id == R.id.action_sync_server) {

			// Held in a one-element array so the anonymous task can assign it.
			final boolean[] userValid = {false};

			final ProgressDialog progressDialog = new ProgressDialog(DealerActivity.appContext);
			progressDialog.setIndeterminate(false);
			progressDialog.setMessage("Receiving data...");
			progressDialog.show();

			new AsyncTask<Void, String, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {

					publishProgress("Checking user...");
					String user = AppUtils.getUserName();
					String password = AppUtils.getServerPassword();
					OrderDbHelper oDbHelper = new OrderDbHelper(DealerActivity.appContext);

					userValid[0] = oDbHelper.checkUser(user, password);

					if(!userValid[0]) return false;
					HashMap<String, String> requestData = new HashMap<String, String>();

					// All four requests share this map of API token, credentials and store id.
					requestData.put("userid", AppUtils.getApiToken());
					requestData.put("user", AppUtils.getUserName());
					requestData.put("password", AppUtils.getServerPassword());
					requestData.put("store", AppUtils.getStoreId());

					RequestManager.getInstance(DealerActivity.appContext).enqueue(
							RequestManager.buildRequest(null, AppUtils.baseUrl, "getinsertedrow", requestData));

					RequestManager.getInstance(DealerActivity.appContext).enqueue(
							RequestManager.buildRequest(null, AppUtils.baseUrl, "getdeletedrow", requestData));

					RequestManager.getInstance(DealerActivity.appContext).enqueue(
							RequestManager.buildRequest(null, AppUtils.baseUrl, "getupdatedrow", requestData));

					if(AppUtils.loggedIn) {
						RequestManager.getInstance(DealerActivity.appContext).enqueue(
								RequestManager.buildRequest(null, AppUtils.baseUrl, "getallorder", requestData));
					} else {
						RequestManager.getInstance(DealerActivity.appContext).enqueue(
								RequestManager.buildRequest(null, AppUtils.baseUrl, "getuserorder", requestData));
					}

					RequestManager.getInstance(DealerActivity.appContext).getQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {
						@Override
						public void onRequestFinished(Request response) {
							Log.d("VolleyReq", "" + RequestManager.cache.size());
							// The chain continues only after the deletedrow request finishes.
							// Local rows from the updatedrow table are pushed first; only when
							// there are none does the listener remove itself and fetch dealers,
							// categories and products. If rows were pushed, this listener stays
							// and fetches them once that push finishes.
							if(response.toString().contains("deletedrow") || response.toString().contains("settable")) {
								// pairs is built on each callback. The nested getdealer listener
								// later clears it and reuses it for the tables it pushes.
								try {
									ArrayList<AppUtils.KeyValuePair> pairs = new ArrayList<>();
									pairs.add(new AppUtils.KeyValuePair("updatedrow", "update"));

									boolean sentDeletedRow = false;
									for (AppUtils.KeyValuePair pair : pairs) {
										JSONArray objArray = new OrderDbHelper(DealerActivity.appContext)
												.getTableJson(pair.getFirst());

										HashMap<String, String> requestData = new HashMap<String, String>();
										requestData.put("tabledata", objArray.toString());
										requestData.put("tablename", pair.getFirst());
										requestData.put("operation", pair.getSecond());
										requestData.put("storeid", AppUtils.storeId);


										// With a single pair in the list, sentDeletedRow holds
										// that pair's outcome. It can only become true in the
										// deletedrow callback.
										if (objArray.length() > 0 && response.toString().contains("deletedrow")) {
											sentDeletedRow = true;

											RequestManager.getInstance(DealerActivity.appContext).enqueue(
													RequestManager.buildRequest(null, AppUtils.baseUrl, "settable", requestData));
										} else {
											sentDeletedRow = false;
										}
									}

									if(!sentDeletedRow) {

										new Handler(Looper.getMainLooper()).post(() -> RequestManager.getInstance(DealerActivity.appContext).getQueue().removeRequestFinishedListener(this));

										HashMap<String, String> requestData = new HashMap<String, String>();

										requestData.put("user", AppUtils.getUserName());
										requestData.put("password", AppUtils.getServerPassword());
										requestData.put("store", AppUtils.getStoreId());

										RequestManager.getInstance(DealerActivity.appContext).enqueue(
												RequestManager.buildRequest(null, AppUtils.baseUrl, "getdealer", requestData));

										RequestManager.getInstance(DealerActivity.appContext).enqueue(
												RequestManager.buildRequest(null, AppUtils.baseUrl, "getcat", requestData));

										publishProgress("Updating product item...");
										RequestManager.getInstance(DealerActivity.appContext).enqueue(
												RequestManager.buildRequest(null, AppUtils.baseUrl, "getptype", requestData));


										new Handler(Looper.getMainLooper()).post(() -> RequestManager.getInstance(DealerActivity.appContext).getQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {
											@Override
											public void onRequestFinished(Request response) {
												// When getdealer finishes, the three lists are
												// reloaded. The local cat, dealer and ptype rows
												// from getUnsyncedTableJson are then pushed with
												// settable, each table only when it has rows. The
												// dialog is dismissed after any request finishes
												// while this listener is registered, not only after
												// getdealer.
												if(response.toString().contains("getdealer")) {
													new Handler(Looper.getMainLooper()).post(() -> RequestManager.getInstance(DealerActivity.appContext).getQueue().removeRequestFinishedListener(this));

													if(dealerListAdapter != null) dealerListAdapter.reload();
													if(orderListAdapter != null) orderListAdapter.reload();
													if(confirmedAdapter != null) confirmedAdapter.reload();

													pairs.clear();
													pairs.add(new AppUtils.KeyValuePair("cat", "insert"));
													pairs.add(new AppUtils.KeyValuePair("dealer", "insert"));
													pairs.add(new AppUtils.KeyValuePair("ptype", "insert"));

													for(AppUtils.KeyValuePair pair : pairs) {
														JSONArray tableArray = new OrderDbHelper(DealerActivity.appContext)
																.getUnsyncedTableJson(pair.getFirst());

														HashMap<String, String> requestData = new HashMap<String, String>();
														requestData.put("tabledata", tableArray.toString());
														requestData.put("tablename", pair.getFirst());
														requestData.put("operation", pair.getSecond());
														requestData.put("storeid", AppUtils.storeId);

														if(tableArray.length() > 0) {
															RequestManager.getInstance(DealerActivity.appContext).enqueue(
																	RequestManager.buildRequest(null, AppUtils.baseUrl, "settable", requestData));
														}
													}

												}

												if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
											}
										}));
									}
								} catch (Exception ew) {
									ew.printStackTrace();
								}

							}
						}
					});

					// true only means the requests were queued. Failures of single requests never
					// reach onPostExecute.
					return true;
				}

				@Override
				protected void onProgressUpdate(String... values) {
					super.onProgressUpdate(values);
					progressDialog.setMessage(values[0]);
				}

				@Override
				protected void onPostExecute(final Boolean success) {
					// false comes only from a failed user check. The dialog is closed and a
					// failure message is shown.
					if (!success) {
						progressDialog.dismiss();
						Snackbar.make(contentView, "Failed to update customer and product item data", Snackbar.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				protected void onPreExecute() {}

			}.execute((Void) null);
		}

		// Menu version of the order upload, without a finished-request listener. On success it
		// reloads all three lists right after queuing, before the server replies.
		if (id == R.id.action_sync_confirm) {
			final ProgressDialog progressDialog = new ProgressDialog(DealerActivity.appContext);
			progressDialog.setIndeterminate(false);
			progressDialog.setMessage("Sending data...");
			progressDialog.show();
			
			new AsyncTask<Void, String, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {
					
					boolean userValid = false;
					publishProgress("Checking user...");
					String user = AppUtils.getUserName();
					String password = AppUtils.getServerPassword();
					userValid = new OrderDbHelper(DealerActivity.appContext).checkUser(user, password);
					
					// An invalid user returns false, which reports the failure.
					if(!userValid) return false;
					
					publishProgress("Sending order...");
					
					JSONArray objArray = new OrderDbHelper(DealerActivity.appContext).getUnsyncedOrdersJson(DealerActivity.appContext);

					
					HashMap<String, String> requestData = new HashMap<String, String>();
					requestData.put("order_master", objArray.toString());
					
					RequestManager.getInstance(DealerActivity.appContext).enqueue(
							RequestManager.buildRequest(progressDialog, AppUtils.baseUrl, "setorder", requestData));
					return true;
				}

				@Override
				protected void onPreExecute() {}

				@Override
				protected void onPostExecute(final Boolean success) {
					if (success) {
						if(dealerListAdapter != null) dealerListAdapter.reload();
						if(orderListAdapter != null) orderListAdapter.reload();
						if(confirmedAdapter != null) confirmedAdapter.reload();
					} else {
						progressDialog.dismiss();
						Snackbar.make(contentView, "Failed to send order data", Snackbar.LENGTH_SHORT).show();
					}
				}

			}.execute((Void) null);
		}
		return super.onOptionsItemSelected(item);
	}
}
