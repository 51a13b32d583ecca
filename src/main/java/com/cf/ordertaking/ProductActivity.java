/*
 * Shows the products from the local database as a filterable list, lets the user pick products and
 * set their quantities, and returns the picked products to the calling activity as a JSON array.
 * The adapter keeps two lists that hold the same Product objects: the static items list, which is
 * what the ListView shows, and allItems, the full set that every filter rebuilds items from.
 * Typing a quantity, pressing plus or minus, or ticking a checkbox changes the Product object
 * itself, so edits survive any later search or category filter and can be seen through allItems.
 * The save button walks allItems, keeps each selected product with a non-empty, non-"0" quantity,
 * serializes them with Gson and finishes with RESULT_OK.
 */
package com.cf.ordertaking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

public class ProductActivity extends AppCompatActivity {

    public static class ProductListAdapter extends ArrayAdapter {
        /**
         * The visible rows. The constructor points this at the list it is given, which is also the
         * list handed to the ArrayAdapter superclass, so clearing it during a filter empties that
         * list as well. Because it is static, building a new adapter repoints it for every
         * instance.
         */
        public static List items;

        boolean updating=true;
        private final Context context;
        /**
         * Unfiltered copy taken in the constructor. It holds references to the same Product
         * objects as items, so quantity and selection changes made through visible rows also show
         * here.
         */
        private final ArrayList allItems;

        /**
         * Despite its name, this matches on getBtype(), not getNtype(): a product is kept when its
         * lower-cased btype contains the lower-cased text. For example, "mil" keeps a product
         * whose btype is "Milk Powder". Empty text restores every product.
         */
        public void filterByName(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                ArrayList<OrderDbHelper.Product> filterList = allItems;
                for (OrderDbHelper.Product s : filterList) {
                    if (s.getBtype().toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(s);
                    }
                }
            }
            try {
                notifyDataSetChanged();
            } catch (Exception ex) {
                Log.d("Refresh", ex.getMessage());
            }
        }

        @Override
        public int getCount() {
            // Overridden so the count follows items as the filters shrink and refill it.
            return items.size();
        }

        @Override
        public OrderDbHelper.Product getItem(int position) {
            return (OrderDbHelper.Product) items.get(position);
        }

        /**
         * Exact match of getCategory() against the text after it is lower-cased. "" restores every
         * product, and the Clear button relies on that.
         */
        public void filterByCode(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            items.clear();
            if (charText.length() == 0) {
                items.addAll(allItems);
            } else {
                ArrayList<OrderDbHelper.Product> filterList = allItems;
                for (OrderDbHelper.Product s : filterList) {
                    if (s.getCategory().equals(charText)) {
                        items.add(s);
                    }

                }
            }
            notifyDataSetChanged();
        }

        /**
         * Searches only the visible items, not allItems, and returns null when no visible product
         * has that id. Every caller checks for null and then does nothing.
         */
        public OrderDbHelper.Product findItemById(String id) {
            for (Object item : items) {
                OrderDbHelper.Product i = (OrderDbHelper.Product) item;
                if (i.getId().equals(id))
                    return i;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions in the current filtered list, so the same product can get a
            // different id after a filter.
            return position;
        }

        /**
         * Caches one row's views, plus the quantity watcher last attached to it, so a recycled row
         * can remove that watcher before adding a new one.
         */
        private class ViewHolder {
            TextView idText;
            TextView typeText;
            TextView nameText;
            TextView priceText;
            EditText qtyEdit;
            CheckBox checkBox;
            ImageView image;
            TextView categoryText;
            TextView stockText;
            TextWatcher qtyWatcher;
        }


        /**
         * Also replaces the static pendingSelections map with a new empty one each time an adapter
         * is built.
         */
        public ProductListAdapter(Context context, ArrayList products) {
            super(context, R.layout.product_item, products);
            this.context = context;
            items = products;
            allItems = new ArrayList();
            allItems.addAll(products);
            ProductActivity.pendingSelections = new HashMap();
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;

            // Views are created only when there is no recycled row. Otherwise the holder stored on
            // the row's tag is reused and every field below is rebound.
            if (convertView == null) {
                // Create a new holder
                holder = new ViewHolder();
                // Inflate the row layout
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.product_item, null, true);
                holder.idText = convertView.findViewById(R.id.txtID);
                holder.checkBox = convertView.findViewById(R.id.itemchk);
                holder.qtyEdit = convertView.findViewById(R.id.txtQty);
                holder.typeText = convertView.findViewById(R.id.txtBType);
                holder.nameText = convertView.findViewById(R.id.txtNType);
                holder.priceText = convertView.findViewById(R.id.txtPrice);
                holder.image = convertView.findViewById(R.id.imgItem);
                holder.categoryText = convertView.findViewById(R.id.txtCat);
                holder.stockText = convertView.findViewById(R.id.txtStock);

                convertView.setTag(holder);
            } else {
                // Reuse the existing holder
                holder = (ViewHolder) convertView.getTag();
            }
            holder.idText.setText(((OrderDbHelper.Product) items.get(position)).getId());
            // The product id goes on the tag so the watcher looks the product up by id. The row's
            // position changes when a filter is applied. It is set before the quantity, so a
            // focused field that is rebound writes to this product, not the one it showed before.
            holder.qtyEdit.setTag(holder.idText.getText().toString());
            holder.qtyEdit.setText(((OrderDbHelper.Product) items.get(position)).getQuantity());
            // The anonymous listeners below need an effectively final local. holder is assigned in
            // two branches, so it does not qualify.
            ViewHolder current = holder;
            // The watcher from the row's last binding is removed, so one watcher runs per edit.
            holder.qtyEdit.removeTextChangedListener(holder.qtyWatcher);
            holder.qtyEdit.addTextChangedListener(holder.qtyWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {

                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Writes typed text back to the product whose id is on the field's tag. The id
                // comes from the tag, not from position, because position can refer to a different
                // product after filtering.
                public void onTextChanged(CharSequence s, int start, int before, final int count) {

                    // Only edits made while the field has focus are stored. A setText during
                    // binding or from the plus and minus buttons on an unfocused field is not
                    // written back.
                    if (current.qtyEdit.hasFocus()) {
                        if (AppUtils.isNumeric(current.qtyEdit.getText().toString())) {
                            String productId = current.qtyEdit.getTag().toString();
                            Log.d("holder id", "" + position + " - " + productId);
                            OrderDbHelper.Product temp = findItemById(productId);
                            if (temp != null) {
                                temp.setQuantity(current.qtyEdit.getText().toString());
                                // Any positive value selects the product and ticks its box. For
                                // example, "2.5" selects it, while "0" clears both the flag and
                                // the checkbox. The quantity string is stored either way.
                                if (Double.parseDouble(current.qtyEdit.getText().toString()) > 0) {
                                    temp.setSelected(true);
                                    current.checkBox.setChecked(true);
                                } else {
                                    temp.setSelected(false);
                                    current.checkBox.setChecked(false);
                                }


                            }
                        }

                    }
                }
            });
            holder.checkBox.setChecked(((OrderDbHelper.Product) items.get(position)).getSelected());
            // The position is stored so the click handler can toggle getSelected() on the product
            // in that row.
            holder.checkBox.setTag(position);
            // The checkbox has already flipped its own checked state when this runs. The handler
            // flips getSelected() on the product at the stored position so the two stay in step.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Integer pos = (Integer) current.checkBox.getTag();
                    if (((OrderDbHelper.Product) items.get(pos)).getSelected()) {
                        ((OrderDbHelper.Product) items.get(pos)).setSelected(false);
                    } else {
                        ((OrderDbHelper.Product) items.get(pos)).setSelected(true);
                    }
                }
            });

            // On phones, long texts are cut to fit. For example, a 40-character btype becomes its
            // first 28 characters, trimmed, plus "..". ntype is first turned from HTML into plain
            // text and then cut at 75 characters. Tablets show both texts in full.
            if (!AppUtils.isTablet(context)) {
                String btype = ((OrderDbHelper.Product) items.get(position)).getBtype().trim();
                if (btype.length() > 28) {
                    btype = btype.substring(0, 28).trim() + "..";

                }
                holder.typeText.setText(btype);

                String ntype = Html.fromHtml(((OrderDbHelper.Product) items.get(position)).getNtype()).toString().trim();
                if (ntype.length() > 75) {
                    ntype = ntype.substring(0, 75).trim() + "..";
                }
                holder.nameText.setText(ntype);
            } else {
                holder.typeText.setText(((OrderDbHelper.Product) items.get(position)).getBtype());
                holder.nameText.setText(Html.fromHtml(((OrderDbHelper.Product) items.get(position)).getNtype()).toString().trim());
            }

            // An empty barcode adds nothing. A barcode "123" makes the category line read
            // "<category name> (123)".
            String barcodeSuffix = ((OrderDbHelper.Product) items.get(position)).getBarcode().equals("") ? "" : " (" + (((OrderDbHelper.Product) items.get(position)).getBarcode() + ")");
            holder.categoryText.setText(((OrderDbHelper.Product) items.get(position)).getCategoryName() + barcodeSuffix);
            holder.stockText.setText("In-Stock: " + ((OrderDbHelper.Product) items.get(position)).getStock());
            holder.priceText.setText(AppUtils.getCurrencySymbol() + " " + ((OrderDbHelper.Product) items.get(position)).getPrice());

            // decodeByteArray returns null when the bytes are not an image, and the placeholder
            // covers that case.
            byte[] decoded = Base64.decode(((OrderDbHelper.Product) items.get(position)).getImage(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
            } else {
                holder.image.setImageResource(R.drawable.no_product);
            }


            // The plus and minus buttons are looked up and given new listeners on every bind, so
            // each listener captures this binding's holder.
            Button btnPlus = (Button) convertView.findViewById(R.id.btnPlus);
            btnPlus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    updating=false;

                    // The check passes for any parsed value of zero or more. The new value is then
                    // computed from the product's stored quantity, not from the field text.
                    if (AppUtils.parseIntegerOrZero(current.qtyEdit.getText().toString())>-1) {
                        String productId = current.qtyEdit.getTag().toString();
                        OrderDbHelper.Product temp = findItemById(productId);
                        if (temp != null) {
                            temp.setSelected(true);
                            current.checkBox.setChecked(true);
                            // Example: a stored quantity of "2" becomes "3". The product is
                            // selected and its box ticked before the new value is shown.
                            temp.setQuantity("" + (AppUtils.parseIntegerOrZero(temp.getQuantity()) + 1));
                            current.qtyEdit.setText(temp.getQuantity());
                            // Focus is dropped after the programmatic setText, so a later rebind
                            // of this field does not pass through the watcher's focused branch.
                            current.qtyEdit.clearFocus();
                        }
                    }
                    updating=true;

                }
            });

            Button btnMinus = (Button) convertView.findViewById(R.id.btnMinus);
            btnMinus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    updating=false;
                    // Only decrement while the quantity is above zero
                    if (AppUtils.parseIntegerOrZero(current.qtyEdit.getText().toString())>0) {
                        String productId = current.qtyEdit.getTag().toString();
                        OrderDbHelper.Product temp = findItemById(productId);
                        if (temp != null) {
                            temp.setSelected(true);
                            current.checkBox.setChecked(true);
                            // Example: "1" becomes "0". The product was just selected above, and
                            // the check that follows clears the selection again because the result
                            // is zero.
                            temp.setQuantity("" + (AppUtils.parseIntegerOrZero(temp.getQuantity()) - 1));
                            current.qtyEdit.setText(temp.getQuantity());
                            if (AppUtils.parseIntegerOrZero(temp.getQuantity())==0){
                                temp.setSelected(false);
                                current.checkBox.setChecked(false);
                            }
                            current.qtyEdit.clearFocus();
                        }
                    }
                    updating=true;
                }
            });


            return convertView;
        }

    }

    /**
     * Shared across instances and replaced by each new ProductListAdapter.
     */
    static Map pendingSelections = new HashMap();

    Context context;
    RelativeLayout bottomLayout;
    ListView listView;
    FlowLayout flowContainer;
    /**
     * Static so the listeners created in onCreate and the save handler all reach the adapter
     * currently bound to the list.
     */
    static ProductListAdapter adapter;
    ArrayList products = new ArrayList();
    ArrayList categories = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        getSupportActionBar().setElevation(10);
        context = this;


        setTitle(" Product Item");


        OrderDbHelper dba = new OrderDbHelper(context);

        // Loaded once per creation. The list is passed to the adapter, which also becomes the
        // adapter's visible items list.
        products = dba.getAllProducts();

        listView = (ListView) findViewById(R.id.listView);

        adapter = new ProductListAdapter(context, products);
        listView.setAdapter(adapter);

        bottomLayout = (RelativeLayout) findViewById(R.id.laybottons);
        // Tablets center the bottom button bar. Phones keep the gravity set by the layout.
        if (AppUtils.isTablet(ProductActivity.this)) {
            bottomLayout.setGravity(Gravity.CENTER);
        }

        // Filter the product list by name as the search text changes
        final EditText edittext = (EditText) findViewById(R.id.txtSearch);

        // Each change to the search text re-filters the list by btype. An empty box shows every
        // product again.
        edittext.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                String text = edittext.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filterByName(text);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        flowContainer = (FlowLayout) findViewById(R.id.flContainer);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.dvCat);
        Button btn_Cat = (Button) findViewById(R.id.btnCat);
        // Toggles the category drawer on the right. Opening brings it to the front, and closing
        // moves it back to the first child slot so it no longer sits above the list.
        btn_Cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                    sendViewToBack(drawer);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                    drawer.bringToFront();
                }
            }
        });

        categories = new OrderDbHelper(context).getCategories();
        Iterator iterator = categories.iterator();

        while (iterator.hasNext()) {
            OrderDbHelper.Category cs = (OrderDbHelper.Category) iterator.next();
            // The category id is the filter key that filterByCode compares with each product's
            // getCategory(). The name is used only as the button label.
            final String id = cs.getId();
            final String code = cs.getName();

            Button bt = new Button(context);
            bt.setLayoutParams(new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bt.setTextSize(12);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setStroke(2, Color.BLUE);
            shape.setColor(Color.TRANSPARENT);
            bt.setBackgroundColor(Color.TRANSPARENT);
            bt.setBackgroundDrawable(shape);
            // The label is the category name in bold blue HTML, padded with non-breaking spaces.
            bt.setText(Html.fromHtml("<b>&nbsp&nbsp<font color='#1565c0'>" + code + "</font>&nbsp&nbsp</b>"));
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.filterByCode(id);
                    if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                        drawer.closeDrawer(Gravity.RIGHT);
                        sendViewToBack(drawer);
                    }
                }
            });

            bt.setScaleX(0.9f);
            bt.setScaleY(0.9f);

            // Each button is inserted at index 0, so the buttons end up in the reverse of the
            // order getCategories returned them.
            flowContainer.addView(bt, 0);

        }
        Button btClear = new Button(context);
        btClear.setLayoutParams(new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        btClear.setTextSize(12);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(2, Color.BLUE);
        shape.setColor(Color.TRANSPARENT);

        btClear.setBackgroundColor(Color.TRANSPARENT);
        btClear.setBackgroundDrawable(shape);
        btClear.setText(Html.fromHtml("<b><font color='#1565c0'>Clear</font></b>"));
        btClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text makes filterByCode restore the full list, clearing any category
                // filter.
                adapter.filterByCode("");
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                    sendViewToBack(drawer);
                }
            }
        });
        btClear.setScaleX(0.9f);
        btClear.setScaleY(0.9f);
        // Added last at index 0, so Clear always appears before every category button.
        flowContainer.addView(btClear, 0);

        final FloatingActionButton btnSave = (FloatingActionButton) findViewById(R.id.fab2);

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Intent resultIntent = new Intent(context,
                        OrderActivity.class);

                List tempItems = new ArrayList();

                // Walks every product, so selected products hidden by the current search or
                // category are returned too.
                Iterator it = adapter.allItems.iterator();
                while (it.hasNext()) {
                    OrderDbHelper.Product item = (OrderDbHelper.Product) it.next();
                    System.out.println("Item " + item.toString() + " " + item.getQuantity());
                    // A product is returned only if it is selected and its quantity is neither "0"
                    // nor empty. A ticked checkbox with no quantity is therefore left out.
                    if ((item.getSelected()) && (!item.getQuantity().equals("0")) && (!item.getQuantity().equals(""))) {
                        tempItems.add(item);
                    }

                }

                // Gson serializes the Product objects' fields into a JSON array. The caller reads
                // it as a string from the "product" extra.
                JsonArray array = new Gson().toJsonTree(tempItems).getAsJsonArray();

                resultIntent.putExtra("product", array.toString());
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    /**
     * Removes the view and reinserts it as the parent's first child, so it is drawn before, and
     * beneath, its siblings. It does nothing when the view has no parent.
     */
    public void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup) child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }


}
