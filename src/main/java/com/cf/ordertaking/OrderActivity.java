/*
 * Adds (mode 0), edits (mode 1) or views read-only (mode 2) one dealer's order, chosen by the
 * "mode" extra. The chosen products live in static state on DealerActivity (selectedItems,
 * productAdapter, totalView), which this screen rebinds to its own list and total label. Items
 * come from ProductActivity or, after a barcode scan, from ProductSingleActivity; both return
 * under request code 1 with a Gson-serialized product list. Saving needs an expected date and at
 * least one item, converts the date from dd/MM/yyyy to yyyy-MM-dd, and inserts or updates the
 * order before reloading DealerActivity's order list and closing.
 */
package com.cf.ordertaking;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class OrderActivity extends AppCompatActivity {

    /**
     * Taken from the "pk" extra and passed unchanged to insertOrder or updateOrder.
     */
    String orderKey;
    /**
     * Static, so shared by every instance: "confirm" in view mode and "" otherwise, kept in step
     * with AppUtils.setOrderStatus.
     */
    static String orderStatus = "";
    /**
     * Indices used here: 0 is trimmed and passed to updateOrder, 1 is the customer name, 2 is an
     * HTML address, and 4 is the stored expected date in yyyy-MM-dd.
     */
    String[] dealerDetails;
    Context context;
    Activity activity;
    /**
     * Stays 0 (add) when the activity is started without extras.
     */
    int mode = 0;
    /**
     * Scanner results are checked first; parseActivityResult returns non-null for them, and that
     * branch always returns, so the request-code-1 product handling only sees results from product
     * screens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        IntentResult res = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (res != null) {
            // handle scan result
            if (res.getContents() == null) {
                Log.d("SCAN", "Cancel");
            } else {
                Log.d("SCAN", res.getContents());
                // EAN_13 codes must be exactly 13 characters and already known to barcodeExists;
                // the product screen then opens with request code 1 so its result comes back
                // through the product branch below. Unknown barcodes are ignored.
                if (res.getFormatName().equals("EAN_13")) {
                    if (res.getContents().length() == 13) {
                        if (new OrderDbHelper(this).barcodeExists(res.getContents())) {
                            Intent productIntent = new Intent(context, ProductSingleActivity.class);
                            productIntent.putExtra("barcode", res.getContents());
                            startActivityForResult(productIntent, 1);
                        }
                    }
                }

                // CODE_128 has no length check; unlike EAN_13 it returns here, before the second
                // log line.
                if (res.getFormatName().equals("CODE_128")) {
                    if (new OrderDbHelper(this).barcodeExists(res.getContents())) {
                        Intent productIntent = new Intent(context, ProductSingleActivity.class);
                        productIntent.putExtra("barcode", res.getContents());
                        startActivityForResult(productIntent, 1);
                    }
                    return;
                }

                Log.d("SCAN", res.getContents());
            }
            return;
        }

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                if (intent.getStringExtra("product") != null) {
                    String responseSerialized = intent.getStringExtra("product");
                    Gson gson = new Gson();

                    // Gson needs the TypeToken to keep the element type, so the list holds
                    // OrderDbHelper.Product objects rather than untyped maps.
                    ArrayList<OrderDbHelper.Product> response = gson.fromJson(responseSerialized, new TypeToken<ArrayList<OrderDbHelper.Product>>() {
                    }.getType());

                    for (OrderDbHelper.Product obj : response) {
                        boolean exist = false;

                        String productName = obj.getBtype();

                        // Duplicates are found by comparing brand type names with every selected
                        // item, not by id; a product whose name is already present shows a toast
                        // and is skipped.
                        for (DealerActivity.ProductItem item : (ArrayList<DealerActivity.ProductItem>) DealerActivity.selectedItems) {
                            String itemName = item.getBrandType();
                            if (itemName.equals(productName)) {
                                exist = true;
                            }
                        }

                        if (!exist) {

                            DealerActivity.ProductItem orderItem
                                    = new DealerActivity.ProductItem(obj.getId(),
                                    obj.getNtype(),
                                    obj.getBtype(),
                                    obj.getQuantity(),
                                    obj.getPrice(),
                                    obj.getCommission(),
                                    obj.getRetail(),
                                    obj.getImage(),
                                    obj.getCategory(),
                                    obj.getCategoryName()
                            );

                            // Each new item goes to position 0, so the latest additions appear at
                            // the top, and the total is recomputed after every insert.
                            DealerActivity.productAdapter.insert(orderItem, 0);
                            DealerActivity.updateTotal(DealerActivity.totalView);
                        } else {
                            Toast.makeText(context, "Product item already added.", Toast.LENGTH_SHORT).show();
                            continue;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        getSupportActionBar().setElevation(10);

        context = this;
        activity = this;

        final LinearLayout addItemBtn = (LinearLayout) findViewById(R.id.btnAddItem);
        final LinearLayout btnScan = (LinearLayout) findViewById(R.id.btnScan);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderKey = extras.getString("pk");
            dealerDetails = extras.getStringArray("dealerData");

            // getInt returns 0 when "mode" is absent, which falls into the add case.
            mode = extras.getInt("mode");

            if (mode == 0) {
                //add
                this.setTitle(" Add Order");
            } else if (mode == 1) {
                //edit/update
                this.setTitle(" Edit Order");
            } else if (mode == 2) {
                //view
                this.setTitle(" View Order");
            }
        }

        addItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses ToolbarCaptureActivity as the scan screen; the result arrives in
                // onActivityResult.
                IntentIntegrator integrator = new IntentIntegrator(activity);
                integrator = integrator.setCaptureActivity(ToolbarCaptureActivity.class);
                integrator.initiateScan();
            }
        });

        ImageButton dateButton = (ImageButton) findViewById(R.id.imgBtn1);
        FloatingActionButton saveFab = (FloatingActionButton) findViewById(R.id.fab2);
        FloatingActionButton closeFab = (FloatingActionButton) findViewById(R.id.fab);

        // View mode hides the date button, add row, save button and both item buttons; only the
        // close button stays usable.
        if (mode == 2) {
            //set read only
            AppUtils.setOrderStatus("confirm");
            orderStatus = "confirm";
            TableRow addRow = (TableRow)findViewById(R.id.rowAdd);
            dateButton.setVisibility(View.GONE);
            if (addRow != null) {
                addRow.setVisibility(View.GONE);
            }

            saveFab.setVisibility(View.GONE);
            addItemBtn.setVisibility(View.GONE);
            btnScan.setVisibility(View.GONE);

        } else {
            AppUtils.setOrderStatus("");
            orderStatus = "";
        }

        TextView orderQty = (TextView) findViewById(R.id.txtQty);
        TextView orderCust = (TextView) findViewById(R.id.txtDealer);
        TextView txtAddress = (TextView) findViewById(R.id.txtAddress);
        final EditText orderExpDate = (EditText) findViewById(R.id.txtExpDt);
        Spinner buyType = (Spinner)findViewById(R.id.spBType);
        TextView txtCurrency = (TextView) findViewById(R.id.txtCurrency);

        txtCurrency.setText(AppUtils.getCurrencySymbol());
        // Reassigns the shared static label so DealerActivity.updateTotal writes into this screen.
        DealerActivity.totalView = (TextView) findViewById(R.id.txtTotal);

        // Shared by the dialog's starting values and onDateSet, so reopening the picker starts on
        // the last chosen date.
        final Calendar calendar = Calendar.getInstance();
        dateButton.setOnClickListener(new View.OnClickListener() {
            DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    // monthOfYear is zero-based, so 2 is shown as 3; day and month are not
                    // zero-padded, which the dd/MM/yyyy parse on save still accepts.
                    orderExpDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                }

            };

            @Override
            public void onClick(View view) {
                new DatePickerDialog(context, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // get the listview
        ListView expListView = (ListView) findViewById(R.id.lvOrderItem);

        // preparing list data

        DealerActivity.productAdapter = new DealerActivity.ProductAdapter(
                context,
                DealerActivity.selectedItems);

        // The adapter is rebuilt over DealerActivity.selectedItems each time this screen is
        // created, so items already in that list show up here.
        expListView.setAdapter(DealerActivity.productAdapter);

        if (dealerDetails != null) {
            if (dealerDetails[1] != null) {
                orderCust.setText(dealerDetails[1].replace('\n',' ').trim());
            }

            if (dealerDetails[2] != null) {
                // Newlines become spaces, then Html.fromHtml turns the address markup into plain
                // text for the label.
                txtAddress.setText(Html.fromHtml(dealerDetails[2].replace('\n',' ').trim()).toString().trim());
            }
        }

        // Edit and view modes show the total of the preloaded items and turn the stored yyyy-MM-dd
        // date into dd/MM/yyyy. Any failure, such as a null array or an unparsable date, is caught
        // and leaves the date field empty.
        if (mode == 1 || mode == 2) {
            DealerActivity.updateTotal(DealerActivity.totalView);

            try {
                SimpleDateFormat storedFormat = new SimpleDateFormat("yyyy-MM-dd");
                String expectedDate = new SimpleDateFormat("dd/MM/yyyy").format(storedFormat.parse(dealerDetails[4].trim()));
                orderExpDate.setText(expectedDate);
            } catch (Exception e) {

            }
        }

        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving needs non-empty date text and at least one item in the adapter; otherwise
                // a snackbar explains both requirements.
                if ((orderExpDate.getText().toString().length() > 0) && (DealerActivity.productAdapter.getCount() != 0)) {
                    //get order date
                    final java.lang.CharSequence orderDate = android.text.format.DateFormat.format(
                            "yyyy-MM-dd", new java.util.Date().getTime());

                    //get the expected date entered as dd/MM/yyyy
                    String selectedDate = orderExpDate.getText().toString();

                    //convert it to yyyy-MM-dd
                    final Format formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                    // A date typed in another layout fails here, shows a snackbar and stops the
                    // save before anything is written.
                    try {
                        DateFormat f = new SimpleDateFormat("dd/MM/yyyy");
                        Date date = f.parse(selectedDate);
                        selectedDate = formatter.format(date.getTime());

                    } catch (ParseException e) {
                        Log.d("Date", "Parsing error" + e.getMessage());
                        Snackbar.make(findViewById(android.R.id.content), "Expected date must be dd/mm/yyyy", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        return;
                    }

                    //get order item
                    ArrayList<DealerActivity.ProductItem> orderItems = new ArrayList<DealerActivity.ProductItem>();

                    orderItems.clear();
                    for (int x = 0; x < DealerActivity.productAdapter.getCount(); x++) {
                        //add data to store
                        orderItems.add(DealerActivity.productAdapter.getItem(x));
                    }

                    // A result greater than zero counts as success; otherwise the screen stays
                    // open with no message.
                    long orderSuccess = 0;
                    //Insertion

                    if (mode == 0) {
                        // Mode 0 inserts; every other mode updates using dealerDetails[0], and
                        // view mode never gets here because its save button is hidden.
                        orderSuccess = new OrderDbHelper(context).insertOrder(context, orderKey, selectedDate, orderDate.toString(), "0", "0", "", DealerActivity.totalView.getText().toString(), orderItems);
                    } else {
                        orderSuccess = new OrderDbHelper(context).updateOrder(context, orderKey, dealerDetails[0].trim(), selectedDate, orderDate.toString(), "0", "0", "", DealerActivity.totalView.getText().toString(), orderItems);
                    }

                    // On success the dealer list reloads on the UI thread, a confirmation shows,
                    // DealerActivity's buttons are refreshed and this screen closes.
                    if (orderSuccess > 0) {
                        //refresh dealer row
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DealerActivity.orderListAdapter.reload();
                            }
                        });

                        Snackbar.make(view, mode == 0 ? "Order added" : "Order updated", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();

                        DealerActivity.updateButtonVisibility();
                        finish();
                    }
                }else{
                    Snackbar.make(findViewById(android.R.id.content), "Product item and expected date can not be empty", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        // Closes without saving.
        closeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
