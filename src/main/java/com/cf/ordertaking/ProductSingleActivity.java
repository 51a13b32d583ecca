/*
 * Shows one product, found by the barcode passed in the launching intent, and lets the user set
 * its order quantity with plus and minus buttons or by typing, then hands it back to the caller.
 * The loaded product object is the state they share: the buttons and the focus listener write the
 * quantity into it, and the floating button reads it. That button serializes a list with Gson into
 * a JSON array, puts it in the result intent and finishes with RESULT_OK. The list holds the
 * product only when its quantity is neither "0" nor empty; otherwise it goes back empty.
 */
package com.cf.ordertaking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ProductSingleActivity extends AppCompatActivity {
    Context context;
    EditText quantityInput;

    /**
     * Null until onCreate loads it by barcode; the floating button handler checks for null before
     * adding it to the result list.
     */
    OrderDbHelper.Product product = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_single);

        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        getSupportActionBar().setElevation(10);

        context = this;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // The caller must put the barcode under the "barcode" key; the value is used as the
            // lookup key for the local database.
            String barcode = extras.getString("barcode").toString();
            OrderDbHelper dbHelper = new OrderDbHelper(this);

            product = dbHelper.getProductByBarcode(barcode);

            final TextView txtID, txtBarcode, txtBType, txtNType, txtPrice, txtCat, txtStock;

            final ImageView imgView;

            txtID = (TextView) findViewById(R.id.txtID);
            txtBarcode = (TextView) findViewById(R.id.txtBarcode);
            txtBType = (TextView) findViewById(R.id.txtBType);
            txtNType = (TextView) findViewById(R.id.txtNType);
            txtPrice = (TextView) findViewById(R.id.txtPrice);
            imgView = (ImageView) findViewById(R.id.imgItem);
            quantityInput = (EditText) findViewById(R.id.txtQty);
            txtCat = (TextView) findViewById(R.id.txtCat);
            txtStock = (TextView) findViewById(R.id.txtStock);

            //Populate fields...
            txtID.setText(product.getId());
            txtBarcode.setText(product.getBarcode());
            txtBType.setText(product.getBtype());
            // The name text is parsed as HTML and reduced to plain text, so tags and entities are
            // not shown; trim drops leading and trailing whitespace left by the markup.
            txtNType.setText(Html.fromHtml(product.getNtype()).toString().trim());
            // The price is prefixed with the app currency symbol and a space, e.g. symbol "$" and
            // price "4.50" give "$ 4.50".
            txtPrice.setText(AppUtils.getCurrencySymbol() + " " + product.getPrice());
            // Starts the input at the quantity already held on the product, the same value the
            // floating button later reads if nothing is changed.
            quantityInput.setText(product.getQuantity());
            txtCat.setText(product.getCategoryName());
            txtStock.setText("In-Stock: " + product.getStock());

            // The image is held as Base64 text; decodeByteArray returns null when the bytes are
            // not a decodable image, which selects the placeholder drawable below.
            byte[] imageAsBytes = Base64.decode(product.getImage(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);

            if (bitmap != null) {
                imgView.setImageBitmap(bitmap);
            } else {
                imgView.setImageResource(R.drawable.no_product);
            }

            //Handle plus+ qty button Click
            Button btnPlus = (Button) findViewById(R.id.btnPlus);
            btnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty field is ignored; otherwise the text is parsed as an integer and
                    // raised by one, e.g. "3" becomes "4", writing the product first so field and
                    // product hold the same value.
                    if (!quantityInput.getText().toString().equals("")) {
                        int newqty = Integer.parseInt(quantityInput.getText().toString()) + 1;

                        product.setQuantity(String.valueOf(newqty));
                        quantityInput.setText(product.getQuantity());
                    }
                }
            });

            //Handle minus- qty button Click
            Button btnMinus = (Button) findViewById(R.id.btnMinus);
            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!quantityInput.getText().toString().equals("")) {
                        // Lowers only from a positive value, so the quantity stops at zero: "1"
                        // becomes "0", and "0" stays "0".
                        if (Integer.parseInt(quantityInput.getText().toString()) > 0) {
                            int newqty = Integer.parseInt(quantityInput.getText().toString()) - 1;

                            product.setQuantity(String.valueOf(newqty));
                            quantityInput.setText(product.getQuantity());
                        }
                    }
                }
            });

            //Handle KB entry
            quantityInput.setSelectAllOnFocus(true);

            // Copies the typed text into the product whenever focus enters or leaves the field,
            // with no number check, so the stored quantity is the raw text.
            quantityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        quantityInput.requestFocus();
                    }

                    EditText edt = (EditText) v;

                    String qty = edt.getText().toString();

                    quantityInput.setText(qty.toString());
                    product.setQuantity(qty);
                }
            });
        }//end if...

        //floating button add an item to order cart...
        FloatingActionButton addFab = (FloatingActionButton) findViewById(R.id.fab2);
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the field has focus, clearing it fires the focus listener above, which copies
                // any typed quantity into the product before it is serialized.
                quantityInput.clearFocus();

                Intent returnIntent = new Intent(context, OrderActivity.class);
                List<OrderDbHelper.Product> items = new ArrayList<OrderDbHelper.Product>();

                if (product != null) {
                    // A quantity of "0" or empty leaves the list empty, so the caller still gets
                    // RESULT_OK but with an empty JSON array.
                    if (!product.getQuantity().equals("0") && !product.getQuantity().equals(""))
                        items.add(product);
                }

                // The list is sent as a JSON array string under the "product" extra, even when it
                // holds no product.
                String json = new Gson().toJsonTree(items).getAsJsonArray().toString();
                returnIntent.putExtra("product", json);

                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }//end onCreate
}//end class...
