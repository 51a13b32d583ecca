/*
 * A screen for adding or editing a single category name and saving it through OrderDbHelper.
 * onCreate wires the buttons and reads the intent extras; in edit mode loadCategory fills the name
 * field and categoryId from a JSON object passed in. saveCategory validates the name, wraps it as
 * one-element JSON detail, adds the id when editing, and calls syncCategories. The screen closes
 * only when that call reports success; otherwise a snackbar is shown.
 */
package com.cf.ordertaking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryActivity extends AppCompatActivity  {
    Context context;
    EditText nameEditText;
    FloatingActionButton saveButton,cancelButton;

    Menu optionsMenu;

    /**
     * mode "" means a new category and "edit" means an existing one; type decides where the up
     * button leads; categoryId comes from the loaded JSON or the CategoryID extra.
     */
    String mode = "", type="", categoryId="";
    private void loadCategory(Context context,String category) {
        try {

            // Wrapping the single object in brackets lets it parse as a one-element array, so
            // index 0 is the category.
            JSONArray jsonArray = new JSONArray("[" + category + "]");
            categoryId=jsonArray.getJSONObject(0).getString("CategoryID");
            nameEditText.setText(jsonArray.getJSONObject(0).getString("CategoryName"));
        } catch (JSONException e) {
            // On a parse error the name field keeps its current text, though categoryId may
            // already have been set if only CategoryName was missing.
            Log.d("POS JSON Error ",e.getMessage());
            return;
        }
    }
    private void initialize(){

    }
    void saveCategory(){
        if (!validateName() ) {
            return;
        }
        boolean saved=false;
        Map<String, String> categoryInfo = new HashMap<>();
        categoryInfo.put("cat_name", nameEditText.getText().toString());
        ArrayList<Map<String, String>> categoryDetail=new ArrayList<>();
        categoryDetail.add(categoryInfo);
        // For example the name "Drinks" becomes a list holding one map {cat_name=Drinks}, which is
        // serialized by AppUtils.toJsonArray.
        String jsonCategoryDetail= AppUtils.toJsonArray(categoryDetail);

        HashMap<String, String> category = new HashMap<>();

        // a new category only sends its detail, an edited one also its id
        if (mode.equals("")) {
            // A mode other than "" or "edit" leaves this map empty, and it is still passed to
            // syncCategories.
            category.put("detail", jsonCategoryDetail);
        } else if (mode.equals("edit")) {
            category.put("category_id", categoryId);
            category.put("detail", jsonCategoryDetail);
        }
        OrderDbHelper dbHelper=new OrderDbHelper(context);
        saved=dbHelper.syncCategories(context,null,category);
        // main_content is the anchor view the failure snackbar attaches to.
        View view=findViewById(R.id.main_content);
        if(saved==true){
            finish();
        }
        else {
            Snackbar.make(view, "Data failed to save", Snackbar.LENGTH_SHORT)
                    .show();
        }
    }
    public boolean validateName() {
        boolean valid = true;
        // Only an exactly empty string fails, so a name of spaces passes; the else branch clears
        // any error left from an earlier attempt.
        if (nameEditText.getText().toString().equals("")) {
            nameEditText.setError("enter name");
            valid = false;
        } else {
            nameEditText.setError(null);
        }
        return valid;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        context=CategoryActivity.this;
        nameEditText = findViewById(R.id.txtCategoryName);
        cancelButton=findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                saveCategory();
            }
        });

        initialize();

        // CategoryID is read after loadCategory, so when both are given the CategoryID extra
        // overrides the id parsed from the JSON.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("type") != null) {
                type = extras.getString("type");
            }
            if (extras.getString("mode") != null) {
                mode = extras.getString("mode");
                if (mode.equals("edit")) {
                    // Edit mode expects a Category extra holding one JSON object with CategoryID
                    // and CategoryName.
                    loadCategory(CategoryActivity.this, extras.getString("Category").toString());
                }
            }

            if (extras.getString("CategoryID") != null) {
                categoryId = extras.getString("CategoryID");
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.optionsMenu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);
        // The search screen's menu is reused here, with its save, add and search items hidden.
        this.optionsMenu.findItem(R.id.save).setVisible(false);
        this.optionsMenu.findItem(R.id.add).setVisible(false);
        this.optionsMenu.findItem(R.id.search).setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // When opened with type "category", going up reopens CategorySearch with parent
                // "dashboard" before finishing; any other type just closes this screen.
                if (this.type.equals("category")) {
                    Intent intent = new Intent(getBaseContext(), CategorySearch.class);
                    intent.putExtra("type", "category");
                    intent.putExtra("parent", "dashboard");
                    startActivity(intent);
                }
                finish();
                return true;
            case R.id.save:
                saveCategory();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
