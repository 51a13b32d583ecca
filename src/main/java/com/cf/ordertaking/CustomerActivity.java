/*
 * Screen for creating or editing one customer record. onCreate binds five text fields and two
 * buttons, then reads intent extras: a "mode" of "edit" fills the fields from a JSON object string
 * passed as "Customer". Saving checks name and address, then turns the five field values into a
 * one-element list converted by AppUtils.toJsonArray. That detail goes to
 * OrderDbHelper.syncDealers, with the customer id when editing, and the screen finishes on success
 * or shows a Snackbar on failure. The fields mode, type and customerId are set in onCreate and
 * read later by saving and Up navigation.
 */
package com.cf.ordertaking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomerActivity extends AppCompatActivity {

    /**
     * Default to empty strings so the equals checks in saveCustomer and onOptionsItemSelected work
     * when extras are absent; a mode of "" means a new customer and "edit" means an update.
     */
    String mode ="",type="",customerId="";
    EditText nameInput,addressInput,emailInput,contactInput,areaInput;
    Menu optionsMenu;
    Context context;
    FloatingActionButton saveButton,cancelButton;
    private void initialize(){

    }

    /**
     * Wraps data in brackets so a single JSON object parses as a one-element array, then reads
     * every key from element 0. A missing key or malformed text throws JSONException, which is
     * only logged, so fields set before the failing key keep their new values.
     */
    private void fillCustomer(Context ctx, String data){
        JSONArray customerArray;
        try {
            customerArray = new JSONArray("["+data+"]");
            customerId=customerArray.getJSONObject(0).getString("CustomerID");
            nameInput.setText(customerArray.getJSONObject(0).getString("CustomerName"));
            // Html.fromHtml turns markup in the stored address into styled text before it is
            // shown.
            addressInput.setText(Html.fromHtml(customerArray.getJSONObject(0).getString("CustomerAddress")));
            contactInput.setText(customerArray.getJSONObject(0).getString("CustomerContact"));
            areaInput.setText(customerArray.getJSONObject(0).getString("CustomerArea"));
            emailInput.setText(customerArray.getJSONObject(0).getString("CustomerEmail"));

        } catch (JSONException e) {
            Log.d("POS JSON Error ",e.getMessage());
        }
    }

    /**
     * Stops early when validateInputs fails, so no request is built for an empty name or address.
     */
    void saveCustomer(){
        if(!validateInputs())
            return;

        Map<String, String> customerMap = new HashMap<String, String>();
        customerMap.put("name", nameInput.getText().toString());
        customerMap.put("address", addressInput.getText().toString());
        customerMap.put("contact", contactInput.getText().toString());
        customerMap.put("area", areaInput.getText().toString());
        customerMap.put("email", emailInput.getText().toString());

        List<Map<String, String>> customerList = new ArrayList<Map<String, String>>();
        customerList.add(customerMap);

        String customerDetail= AppUtils.toJsonArray(customerList);

        HashMap<String, String> postMap = new HashMap<String, String>();
        // Only mode "" or "edit" adds a detail entry; any other mode passes an empty postMap to
        // syncDealers.
        if(mode.equals("")){
            postMap.put("detail", customerDetail);
        }
        else if(mode.equals("edit")){
           // customerId comes from fillCustomer or from the CustomerID extra read after it in
           // onCreate.
           postMap.put("customer_id",customerId);
           postMap.put("detail", customerDetail);
        }


        OrderDbHelper orderDb= new OrderDbHelper(context);
        // The boolean returned here alone decides between closing the screen and showing the
        // failure Snackbar.
        boolean synced= orderDb.syncDealers(context,null,postMap);

        View coordinatorLayout = findViewById(R.id.main_content);
        if(synced){
            finish();
        }else
        {
            Snackbar.make(coordinatorLayout, "Data failed to save", Snackbar.LENGTH_SHORT).show();
        }


    }

    /**
     * Checks both fields before returning, so both errors can show at once. Setting the error to
     * null clears an error left from an earlier attempt. Only an exact empty string fails, so
     * whitespace passes.
     */
    public boolean validateInputs(){
        boolean isValid=true;
        String cName=nameInput.getText().toString();
        String cAddress=addressInput.getText().toString();

        if (cName.equals("")) {
            nameInput.setError("enter name");
            isValid = false;
        } else {
            nameInput.setError(null);
        }

        if (cAddress.equals("")) {
            addressInput.setError("enter address");
            isValid = false;
        } else {
            addressInput.setError(null);
        }

        return isValid;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        context=this;

        nameInput=(EditText) findViewById(R.id.txtCustomerName);
        addressInput=(EditText) findViewById(R.id.txtCustomerAddress);
        emailInput=(EditText)findViewById(R.id.txtCustomerEmail);
        contactInput=(EditText)findViewById(R.id.txtCustomerContact);
        areaInput=(EditText) findViewById(R.id.txtCustomerArea);
        cancelButton=(FloatingActionButton)findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton=(FloatingActionButton)findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCustomer();
            }
        });
        initialize();


        // The order matters: "Customer" is parsed before "CustomerID" is read, so an explicit
        // CustomerID extra replaces the id taken from the JSON.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            if (bundle.getString("type") != null) {
                type = bundle.getString("type");
            }

            if (bundle.getString("mode") != null) {
                mode = bundle.getString("mode");

                if(mode.equals("edit")){
                    fillCustomer(this, bundle.getString("Customer").toString());
                }
            }

            if (bundle.getString("CustomerID") != null) {
                customerId = bundle.getString("CustomerID");
            }


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu=menu;
        getMenuInflater().inflate(R.menu.menu_search, optionsMenu);

        // The menu is inflated from the shared search menu, so its save, add and search items are
        // hidden here.
        optionsMenu.findItem(R.id.save).setVisible(false);
        optionsMenu.findItem(R.id.add).setVisible(false);
        optionsMenu.findItem(R.id.search).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up button reopens CustomerSearch with type and parent extras only when type is
        // "customer"; in every case it then finishes this screen.
        if (id == android.R.id.home) {

            if(type.equals("customer")){
                Intent intent= new Intent(getBaseContext(),CustomerSearch.class);
                intent.putExtra("type","customer");
                intent.putExtra("parent","dashboard");
                startActivity(intent);
            }

            finish();
            return true;
        }

        if (id == R.id.save) {
            saveCustomer();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
