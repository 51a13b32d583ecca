/*
 * Shows a form for creating or editing one product, and sends the entered values to the local
 * database through OrderDbHelper.syncProducts. onCreate wires the views, fills the category and
 * position spinners, resets the numeric fields, and in "edit" mode loads a product passed as a
 * JSON object string in the "Product" extra. The fields categoryId, pos, productId, mode and
 * hasImage are shared by the spinner listeners, the image picker callback and saveProduct, which
 * reads them when building the request. A picked image is copied to private storage and
 * downsampled for display, then turned into a 135x135 JPEG thumbnail in base64 when saving.
 */
package com.cf.ordertaking;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ProductItemActivity extends AppCompatActivity {
    Context context;
    EditText nameEdit, detailEdit, priceEdit, commissionEdit, barcodeEdit, stockEdit;
    Spinner categorySpinner, posSpinner;
    /**
     * mode comes from the "mode" extra; "" means a new product, "edit" loads and updates an
     * existing one. type is compared with "product" on Up navigation.
     */
    String mode = "", type = "";
    String productId = "";
    /**
     * categoryId "" or "-1" counts as no category and fails validation; pos holds the selected
     * position as text, such as "3".
     */
    String categoryId = "", pos = "";
    ShapeableImageView imageView;
    FloatingActionButton saveButton, cancelButton;
    Menu menu;
    /**
     * True once imageView shows a loaded or picked picture; saveProduct encodes the image only
     * when it is set.
     */
    Boolean hasImage = false ;

    private void populateFields(Context context ,String product){
        try{
            // Wrapping the single object in brackets lets it be parsed as a one-element array read
            // at index 0. A missing key throws JSONException, which is logged, leaving the fields
            // set before that key filled and skipping formatPrices.
            JSONArray response = new JSONArray("[" + product + "]");
            productId = response.getJSONObject(0).getString("ProductID");
            nameEdit.setText(response.getJSONObject(0).getString("ProductName"));
            detailEdit.setText(Html.fromHtml(response.getJSONObject(0).getString("Desc")));
            priceEdit.setText(response.getJSONObject(0).getString("Price"));
            commissionEdit.setText(response.getJSONObject(0).getString("Commission"));
            stockEdit.setText(response.getJSONObject(0).getString("Stock"));
            barcodeEdit.setText(response.getJSONObject(0).getString("Barcode"));
            categoryId = response.getJSONObject(0).getString("CategoryID");
            pos = response.getJSONObject(0).getString("Pos");
            // posSpinner must already have its adapter, so onCreate builds it before calling this;
            // the position is matched by its text, such as "3".
            ArrayAdapter posAdapter = (ArrayAdapter) posSpinner.getAdapter();
            posSpinner.setSelection(posAdapter.getPosition(pos));
            // Decode image and populate image view.
            String productImgStr = response.getJSONObject(0).getString("ProductImg");
            // An empty "ProductImg" keeps the placeholder and leaves hasImage false, so no image
            // is sent on save.
            if(!productImgStr.equals("")){
                byte[] decodedString = Base64.decode(productImgStr, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imageView.setImageBitmap(decodedByte);
                hasImage = true;
            }

            formatPrices();
        }catch (JSONException e){
            Log.d("POS JSON Error ",e.getMessage());
        }
    }
    /**
     * Called before populateFields in onCreate, so edit mode overwrites these defaults and a new
     * product starts with zero values.
     */
    private void resetFields(){
        hasImage = false;
        priceEdit.setText("0.00");
        commissionEdit.setText("0.00");
        stockEdit.setText("0.00");
    }

    /**
     * Reformats all three numeric fields together, whichever one lost focus, so their text stays
     * in AppUtils.formatPrice form.
     */
    private void formatPrices(){
        priceEdit.setText(AppUtils.formatPrice(priceEdit.getText().toString()));
        commissionEdit.setText(AppUtils.formatPrice(commissionEdit.getText().toString()));
        stockEdit.setText(AppUtils.formatPrice(stockEdit.getText().toString()));
    }
    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires; the callback reads context, which onCreate sets before the
     * picker can be opened from the image click.
     */
    ActivityResultLauncher<Intent> imagePicker = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                ContextWrapper cw = null;
                File directory = null;
                if (result.getData() != null) {
                    Uri imageUri = result.getData().getData();

                    cw = new ContextWrapper(context);
                    // getDir returns a private app directory, creating it if needed; the picked
                    // content is copied there so it can be decoded by file path.
                    directory = cw.getDir("importexport", Context.MODE_PRIVATE);
                    if (!directory.exists()) {
                        directory.mkdirs();
                    }
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(imageUri);
                        File tempImage = new File(directory.getAbsolutePath() + "//temp//temp.png");
                        FileUtils.copyInputStreamToFile(inputStream, tempImage);
                        if(tempImage.exists()){
                            // The copy is decoded downsampled to about 135 pixels rather than at
                            // full size before being shown.
                            Bitmap bitmap = decodeSampledBitmap(tempImage.getPath());
                            imageView.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
                            hasImage=true;
                        }
                    } catch (Exception e) {
                        Log.d("Image uri error", e.getMessage());
                    }
                }
            }
    );

    void saveProduct(){
        // Nothing is saved while a name, detail or category is missing; validateInput marks the
        // offending views.
        if(!validateInput()) return ;

        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("btype", nameEdit.getText().toString());
        valueMap.put("barcode", barcodeEdit.getText().toString());
        valueMap.put("cat", categoryId);
        valueMap.put("ntype", detailEdit.getText().toString());
        valueMap.put("price", priceEdit.getText().toString());
        valueMap.put("commission", commissionEdit.getText().toString());
        // Retail is price less the commission percentage; for price 100 and commission 15 it is
        // 100 - 100 * 15 / 100 = 85. Unparsable text counts as zero through parseDoubleOrZero.
        valueMap.put("retail", AppUtils.parseDoubleOrZero(priceEdit.getText().toString()) -  (AppUtils.parseDoubleOrZero(priceEdit.getText().toString()) * AppUtils.parseDoubleOrZero(commissionEdit.getText().toString()) / 100.0) );
        valueMap.put("stock", stockEdit.getText().toString());
        valueMap.put("pos", pos);
        // Defaults to an empty image; it stays empty if the encoding below throws, for example
        // when the drawable is not a BitmapDrawable.
        valueMap.put("image", "");
        if(hasImage){
            // Encode image as base64 string
            try{
                Bitmap bit =
                        ThumbnailUtils.extractThumbnail(((android.graphics.drawable.BitmapDrawable) imageView.getDrawable()).getBitmap(), 135, 135);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bit.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] imageInByte = stream.toByteArray();
                String base64Str = Base64.encodeToString(imageInByte, Base64.DEFAULT);
                valueMap.put("image", base64Str);
            }catch (Exception e){
                Log.d("Error","ImageView to BASE64 Error");
            }
        }
        List<Map<String, Object>> itemsList = new ArrayList<>();
        itemsList.add(valueMap);

        String jsonStr = AppUtils.toJsonArray(itemsList);
        HashMap<String, Object> params = new HashMap<>();
        // In "edit" mode the product id is sent with the detail so the existing row is targeted;
        // with an empty mode only the detail is sent, and any other mode leaves params empty.
        if(!mode.equals("")){
            if(mode.equals("edit")){
                params.put("product_id", productId);
                params.put("detail", jsonStr);
            }
        }else params.put("detail", jsonStr);
        boolean result = new OrderDbHelper(context).syncProducts(context, null, params);
        View view = findViewById(R.id.main_content);
        // Success closes the form; failure keeps it open with the entered values and shows a short
        // message.
        if(result) finish();
        else Snackbar.make(view, "Data failed to save", Snackbar.LENGTH_SHORT).show();
    }
    /**
     * Reads only the image bounds first, then decodes again with inSampleSize set from the longer
     * side divided by 135. For a 1080x720 image that gives 1080 / 135 = 8, so the bitmap comes out
     * near 135x90; a value below 1 decodes at full size. Returns null when the bounds can't be
     * read.
     */
    public Bitmap decodeSampledBitmap(String imageFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        File imgFile = new File(imageFilePath);
        int reqHeight = 135;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile.getPath(), options);
        if (options.outWidth != -1 && options.outHeight != -1) {
            // Determine how much to scale down the image
            int originalSize = (options.outHeight > options.outWidth) ? options.outHeight
                    : options.outWidth;
            options.inSampleSize = originalSize / reqHeight;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath(),options);
            return bitmap;
        }
        return null;
    }
    /**
     * All three checks run even after one fails, so every error is shown at once; a valid field
     * has its error cleared.
     */
    public boolean validateInput() {
        String name = nameEdit.getText().toString();
        String detail = detailEdit.getText().toString();
        boolean valid = true;
        if (name.equals("")) {
            nameEdit.setError("enter name");
            valid=false;
        } else nameEdit.setError(null);
        if (detail.equals("")) {
            detailEdit.setError("enter detail");
            valid=false;
        } else detailEdit.setError(null);
        if(categoryId.equals("") || categoryId.equals("-1")){
            // Display error messages on the spinner
            ((TextView) categorySpinner.getSelectedView()).setError("select category");
            valid=false;
        }else ((TextView) categorySpinner.getSelectedView()).setError(null);
        return valid;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_item);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;
        nameEdit = findViewById(R.id.txtProductName);
        detailEdit = findViewById(R.id.txtProductDetail);
        priceEdit = findViewById(R.id.txtPrice);
        commissionEdit = findViewById(R.id.txtComs);
        barcodeEdit = findViewById(R.id.txtBarcode);
        stockEdit = findViewById(R.id.txtStock);
        imageView = findViewById(R.id.imgProduct);
        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProduct();
            }
        });
        imageView = findViewById(R.id.imgProduct);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*"});
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                imagePicker.launch(intent);
            }
        });
        // Fill category
        categorySpinner = findViewById(R.id.spCategory);
        String Query = "select id, cat_name as code, cat_name as name from cat";
        // The query aliases cat_name as both code and name for AppUtils.fillSpinner, which fills
        // the spinner and whose "..." argument is passed as given.
        AppUtils.fillSpinner(context, categorySpinner, Query, "...");
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get the selected item
                AppUtils.SpinnerItem selectedItem = (AppUtils.SpinnerItem) parent.getItemAtPosition(position);
                categoryId = selectedItem.id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // When the category data change in edit mode, scans the items and selects the one whose id
        // equals categoryId, so the loaded product's category shows after the list is filled; with
        // no break, the last match wins.
        categorySpinner.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Select category
                if(mode.equals("edit") && (!categoryId.equals("") || !categoryId.equals("-1"))){
                    ArrayAdapter adapter = (ArrayAdapter) categorySpinner.getAdapter();
                    if (adapter != null) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            AppUtils.SpinnerItem item = (AppUtils.SpinnerItem) adapter.getItem(i);
                            if (item.id.equals(categoryId)) {
                                categorySpinner.setSelection(i);
                            }
                        }
                    }
                }
            }
        });
        // Fill Position
        posSpinner = findViewById(R.id.spPos);
        // The list counts down from the next free position to 1, so "5" gives 5, 4, 3, 2, 1; the
        // value must be a decimal integer string or Integer.valueOf throws NumberFormatException.
        String nextProductPos = new OrderDbHelper(context).getNextProductPos();
        ArrayList<String> posList = new ArrayList<String>();
        for(int x=Integer.valueOf(nextProductPos); x > 0; x--) { posList.add(String.valueOf(x)); }
        ArrayAdapter<String> posAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, posList);
        posAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        posSpinner.setAdapter(posAdapter);
        posSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pos = parent.getItemAtPosition(position).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Reset Fields
        resetFields();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.getString("type")!=null)
                type = bundle.getString("type");
            // populateFields runs only in "edit" mode and needs a non-null "Product" extra.
            if(bundle.getString("mode")!=null){
                mode = bundle.getString("mode");
                if(mode.equals("edit"))
                    populateFields(this, bundle.getString("Product").toString());
            }
            // A "ProductID" extra replaces any id read from the product JSON, since it is applied
            // after populateFields.
            if(bundle.getString("ProductID")!=null)
                productId = bundle.getString("ProductID");

        }

        // Leaving any of the three numeric fields reformats all of them through formatPrices.
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) formatPrices();
            }
        });
        commissionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) formatPrices();
            }
        });
        stockEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) formatPrices();
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The shared menu is inflated with save, add and search hidden, leaving the Up button as
        // the visible navigation.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_search, menu);
        this.menu.findItem(R.id.save).setVisible(false);
        this.menu.findItem(R.id.add).setVisible(false);
        this.menu.findItem(R.id.search).setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // When opened as a "product" screen, Up starts ProductSearch with type and parent
            // extras before this screen finishes; otherwise it just finishes.
            if(type.equals("product")){
                Intent intent = new Intent(getBaseContext(), ProductSearch.class);
                intent.putExtra("type", "product");
                intent.putExtra("parent", "dashboard");
                startActivity(intent);
            }
            finish();
            return true;
        }else if(id == R.id.save) {
            saveProduct();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
