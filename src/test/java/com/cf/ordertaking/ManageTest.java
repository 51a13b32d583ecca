/*
 * Tests the customer, category and product management screens that the primary user opens from the
 * main screen's menu. Each test logs in, opens a list with openList, then works through its rows,
 * search item, delete mode or add and edit form, and checks both the rows shown and, by querying
 * the test server directly through serverRows, that the change reached the server. form and back
 * share formIntent: form records the intent the list started, and back reuses it to deliver the
 * result that makes the list reload.
 */
package com.cf.ordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ManageTest extends AppTest {
    /**
     * Set by form and read by back, so back must follow form for the same list; a second form call
     * replaces it.
     */
    private Intent formIntent;

    /** Opens a list screen from the main screen's menu and waits for its first page. */
    <T extends Activity> T openList(DealerActivity dealer, int menuItem, Class<T> type) {
        // clickMenuItem runs the main screen's handler and next starts the list it launched;
        // waiting for a non-null adapter and then for idle lets the first page load before rows
        // are counted.
        shadowOf(dealer).clickMenuItem(menuItem);
        T list = next(dealer, type);
        waitFor("the first page", () -> rows(list).getAdapter() != null);
        waitForIdle();
        return list;
    }

    static RecyclerView rows(Activity list) {
        return list.findViewById(R.id.recycler_view);
    }

    static int count(Activity list) {
        return rows(list).getAdapter().getItemCount();
    }

    static View row(Activity list, int position) {
        // Idling first lets pending layout run so a view holder exists for the position; for a row
        // not laid out findViewHolderForAdapterPosition returns null and the next call throws.
        shadowOf(Looper.getMainLooper()).idle();
        return rows(list).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The form the list screen opened last. */
    <T extends Activity> T form(Activity list, Class<T> type) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call with no
        // new start gets null and fails.
        formIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(type.getName(), formIntent.getComponent().getClassName());
        return start(type, formIntent);
    }

    /** Closes a form the way the app does and lets the list screen reload. */
    void back(Activity list, Activity form, int rowsAfter) {
        assertTrue(form.isFinishing());
        // The result is handed to the list as RESULT_CANCELED with no data; waiting afterwards
        // lets the list's reload finish before its row count is compared with rowsAfter.
        shadowOf(list).receiveResult(formIntent, Activity.RESULT_CANCELED, null);
        waitForIdle();
        assertEquals(rowsAfter, count(list));
    }

    JSONArray serverRows(String action) throws Exception {
        // Calls the server's handler directly with admin's credentials and store 1, bypassing the
        // app, and parses the data field, which holds the rows as a JSON string.
        return new JSONArray(server.handle(action, new JSONObject().put("user", "admin").put("password", "admin123").put("store", "1")).getString("data"));
    }

    boolean serverHas(String action, String column, String value) {
        try {
            JSONArray rows = serverRows(action);
            for (int i = 0; i < rows.length(); i++) {
                // getString throws when a row lacks the column; the catch turns that, like any
                // parse failure, into a test failure rather than a false result.
                if (rows.getJSONObject(i).getString(column).equals(value)) return true;
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Selects rows (a long press, then taps; a second tap deselects), then deletes them from the menu and confirms. */
    static void deleteRows(Activity list, Menu menu, int first, int... more) {
        // For deleteRows(list, menu, 0, 1, 1) the long press selects row 0 and row 1 is tapped
        // twice, selected then deselected, so only row 0 is deleted and 3 rows become 2.
        row(list, first).performLongClick();
        for (int position : more) row(list, position).performClick();
        MenuItem delete = menu.findItem(R.id.delete);
        // The delete item must be visible while rows are selected; clicking the latest dialog's
        // positive button confirms the delete.
        assertTrue(delete.isVisible());
        shadowOf(list).clickMenuItem(R.id.delete);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void search(Menu menu, String query) {
        MenuItem item = menu.findItem(R.id.search);
        // The search action view is expanded before the query is set; passing true submits the
        // query rather than only typing it.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
    }

    @Test
    public void customerAddChecksFieldsStoresAndUploads() {
        DealerActivity dealer = login("admin", "admin123");
        CustomerSearch list = openList(dealer, R.id.action_customer, CustomerSearch.class);
        assertEquals(3, count(list));
        list.findViewById(R.id.btnAdd).performClick();
        CustomerActivity form = form(list, CustomerActivity.class);
        // Saving empty must flag name and address; a name already listed, Alpha Market, must be
        // refused with a failure snackbar while the form stays open; a new name with a contact
        // then saves.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("enter name", ((EditText) form.findViewById(R.id.txtCustomerName)).getError().toString());
        assertEquals("enter address", ((EditText) form.findViewById(R.id.txtCustomerAddress)).getError().toString());

        type(form, R.id.txtCustomerName, "Alpha Market");
        type(form, R.id.txtCustomerAddress, "9 Other Street");
        form.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Data failed to save", OrderTest.snackbar(form));

        type(form, R.id.txtCustomerName, "Delta Deli");
        type(form, R.id.txtCustomerContact, "555-0104");
        form.findViewById(R.id.btnSave).performClick();
        back(list, form, 4);
        // list.customers is the list screen's own row list; after the reload the new customer is
        // expected at index 3, after the three existing ones.
        assertEquals("Delta Deli", list.customers.get(3).getName());
        // The upload runs after the form closes, so the server is polled until a row carries the
        // new contact.
        waitFor("the upload", () -> serverHas("getdealer", "contact", "555-0104"));
    }

    @Test
    public void customerEditRenamesAndTheRenameReachesTheServer() {
        DealerActivity dealer = login("admin", "admin123");
        CustomerSearch list = openList(dealer, R.id.action_customer, CustomerSearch.class);
        // Row 1 opens the form filled with that customer's values; after the rename the list keeps
        // 3 rows, and the server must hold the new name and not the old, so the save updates the
        // row rather than adding one.
        row(list, 1).performClick();
        CustomerActivity form = form(list, CustomerActivity.class);
        assertEquals("Bravo Store", ((EditText) form.findViewById(R.id.txtCustomerName)).getText().toString());
        assertEquals("555-0102", ((EditText) form.findViewById(R.id.txtCustomerContact)).getText().toString());
        type(form, R.id.txtCustomerName, "Bravo Shop");
        form.findViewById(R.id.btnSave).performClick();
        back(list, form, 3);
        assertEquals("Bravo Shop", text(row(list, 1), R.id.customername));
        waitFor("the rename on the server", () -> serverHas("getdealer", "name", "Bravo Shop") && !serverHas("getdealer", "name", "Bravo Store"));
    }

    @Test
    public void customerDeleteRemovesSelectedRowsHereAndOnTheServer() {
        DealerActivity dealer = login("admin", "admin123");
        CustomerSearch list = openList(dealer, R.id.action_customer, CustomerSearch.class);
        deleteRows(list, list.menu, 0, 1, 1);
        waitForIdle();
        assertEquals(2, count(list));
        assertEquals("Bravo Store", text(row(list, 0), R.id.customername));
        // Once the delete finishes selection mode ends and the delete item is hidden again, and
        // Bravo Store moves up to position 0.
        assertFalse(list.menu.findItem(R.id.delete).isVisible());
        waitFor("the delete on the server", () -> !serverHas("getdealer", "name", "Alpha Market"));
        // Only the selected row may go: Bravo Store, tapped twice, must still be on the server.
        assertTrue(serverHas("getdealer", "name", "Bravo Store"));
    }

    @Test
    public void customerListPagesAndSearches() throws Exception {
        // Seventeen customers with ids 10 to 26 are inserted on the server through its settable
        // action before login, making 20 with the three existing ones.
        JSONArray more = new JSONArray();
        for (int i = 10; i < 27; i++) {
            more.put(new JSONObject().put("id", String.valueOf(i)).put("name", "Customer " + i).put("address", i + " West Road")
                    .put("contact", "").put("area", "West").put("email", ""));
        }
        server.handle("settable", new JSONObject().put("tablename", "dealer").put("operation", "insert").put("storeid", "1")
                .put("tabledata", more.toString()));
        DealerActivity dealer = login("admin", "admin123");
        CustomerSearch list = openList(dealer, R.id.action_customer, CustomerSearch.class);
        // The first page holds 15 rows; scrolling to its last position, 14, loads the next page
        // and the count reaches all 20.
        assertEquals(15, count(list));
        rows(list).scrollToPosition(14);
        waitForIdle();
        assertEquals(20, count(list));

        search(list.menu, "north");
        waitForIdle();
        // The query north matches two rows, with Charlie Foods second; collapsing the search
        // clears it and reloads only the first page, so the count returns to 15, not 20.
        assertEquals(2, count(list));
        assertEquals("Charlie Foods", list.customers.get(1).getName());
        list.menu.findItem(R.id.search).collapseActionView();
        waitForIdle();
        assertEquals(15, count(list));
    }

    @Test
    public void categoryAddChecksTheNameStoresAndUploads() {
        DealerActivity dealer = login("admin", "admin123");
        CategorySearch list = openList(dealer, R.id.action_category, CategorySearch.class);
        assertEquals(2, count(list));
        list.findViewById(R.id.btnAdd).performClick();
        CategoryActivity form = form(list, CategoryActivity.class);
        // Same pattern as customers: an empty name is flagged, Drinks already exists and is
        // refused with the failure snackbar, and Frozen saves, growing the list from 2 to 3 rows.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("enter name", ((EditText) form.findViewById(R.id.txtCategoryName)).getError().toString());
        type(form, R.id.txtCategoryName, "Drinks");
        form.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Data failed to save", OrderTest.snackbar(form));
        type(form, R.id.txtCategoryName, "Frozen");
        form.findViewById(R.id.btnSave).performClick();
        back(list, form, 3);
        // Each element of categories is cast to model.Category to read its name.
        assertTrue(list.categories.stream().anyMatch(c -> "Frozen".equals(((model.Category) c).getName())));
        waitFor("the upload", () -> serverHas("getcat", "cat_name", "Frozen"));
    }

    @Test
    public void categoryEditRenamesHereAndOnTheServer() {
        DealerActivity dealer = login("admin", "admin123");
        CategorySearch list = openList(dealer, R.id.action_category, CategorySearch.class);
        // Row 0 opens Drinks; the rename keeps 2 rows, and the server must show Beverages and no
        // longer Drinks.
        row(list, 0).performClick();
        CategoryActivity form = form(list, CategoryActivity.class);
        assertEquals("Drinks", ((EditText) form.findViewById(R.id.txtCategoryName)).getText().toString());
        type(form, R.id.txtCategoryName, "Beverages");
        form.findViewById(R.id.btnSave).performClick();
        back(list, form, 2);
        assertEquals("Beverages", text(row(list, 0), R.id.categoryname));
        waitFor("the rename on the server", () -> serverHas("getcat", "cat_name", "Beverages") && !serverHas("getcat", "cat_name", "Drinks"));
    }

    @Test
    public void categoryDeleteRemovesTheRowHereAndOnTheServer() {
        DealerActivity dealer = login("admin", "admin123");
        CategorySearch list = openList(dealer, R.id.action_category, CategorySearch.class);
        // Row 1 is selected by the long press and row 0 is tapped twice, selected then deselected,
        // so only row 1 is deleted: 2 rows become 1, and Snacks must leave the server.
        deleteRows(list, list.menu, 1, 0, 0);
        waitForIdle();
        assertEquals(1, count(list));
        waitFor("the delete on the server", () -> !serverHas("getcat", "cat_name", "Snacks"));
    }

    @Test
    public void categorySearchFindsByName() {
        DealerActivity dealer = login("admin", "admin123");
        CategorySearch list = openList(dealer, R.id.action_category, CategorySearch.class);
        // The lower-case query snack finds the single category Snacks.
        search(list.menu, "snack");
        waitForIdle();
        assertEquals(1, count(list));
        assertEquals("Snacks", text(row(list, 0), R.id.categoryname));
    }

    @Test
    public void productAddChecksFieldsComputesRetailAndStoresTheImage() throws Exception {
        DealerActivity dealer = login("admin", "admin123");
        ProductSearch list = openList(dealer, R.id.action_product, ProductSearch.class);
        assertEquals(3, count(list));
        list.findViewById(R.id.btnAdd).performClick();
        ProductItemActivity form = form(list, ProductItemActivity.class);
        waitForIdle();
        // A new product form starts with stock 0.00; saving empty flags name and detail, and the
        // category error sits on the spinner's selected view, a TextView.
        assertEquals("0.00", ((EditText) form.findViewById(R.id.txtStock)).getText().toString());
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("enter name", ((EditText) form.findViewById(R.id.txtProductName)).getError().toString());
        assertEquals("enter detail", ((EditText) form.findViewById(R.id.txtProductDetail)).getError().toString());
        android.widget.Spinner categories = form.findViewById(R.id.spCategory);
        assertEquals("select category", ((TextView) categories.getSelectedView()).getError().toString());

        type(form, R.id.txtProductName, "Lemonade");
        type(form, R.id.txtProductDetail, "Sparkling lemonade");
        // Spinner position 1 is stored as category 1, as checked on the stored row below.
        categories.setSelection(1);
        type(form, R.id.txtPrice, "2.00");
        // With price 2.00 and commission 10 the stored retail must be 1.8, that is 2.00 less 10
        // percent of 2.00; pos is expected to be 4, after the three existing products.
        type(form, R.id.txtComs, "10");
        type(form, R.id.txtBarcode, "LEM-1");
        // Clicking the image starts a GET_CONTENT picker; the test answers it with a 200 by 150
        // PNG written to a temp file and returned as a file Uri with RESULT_OK, and the stored
        // image column must then be non-empty.
        form.findViewById(R.id.imgProduct).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        java.io.File image = java.io.File.createTempFile("picked", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            android.graphics.Bitmap.createBitmap(200, 150, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(image)));
        waitForIdle();
        form.findViewById(R.id.btnSave).performClick();
        back(list, form, 4);

        // Reads the new row straight from the local ptype table by its btype, so the stored values
        // are checked rather than the list's display.
        JSONObject stored = new OrderDbHelper(app).queryToJson("x", "select * from ptype where btype='Lemonade'", null).getJSONObject(0);
        assertEquals("1", stored.getString("cat"));
        assertEquals("1.8", stored.getString("retail"));
        assertEquals("4", stored.getString("pos"));
        assertFalse(stored.getString("image").isEmpty());
        waitFor("the upload", () -> serverHas("getptype", "btype", "Lemonade"));
    }

    @Test
    public void productEditUpdatesTheRowAndTheServer() {
        DealerActivity dealer = login("admin", "admin123");
        ProductSearch list = openList(dealer, R.id.action_product, ProductSearch.class);
        // The search leaves one cola row at position 0; its form shows the name and selects its
        // category, Drinks, in the spinner.
        search(list.menu, "cola");
        waitForIdle();
        row(list, 0).performClick();
        ProductItemActivity form = form(list, ProductItemActivity.class);
        waitForIdle();
        assertEquals("Cola 330ml", ((EditText) form.findViewById(R.id.txtProductName)).getText().toString());
        assertEquals("Drinks", ((android.widget.Spinner) form.findViewById(R.id.spCategory)).getSelectedItem().toString());
        type(form, R.id.txtProductName, "Cola Can");
        type(form, R.id.txtPrice, "1.50");
        form.findViewById(R.id.btnSave).performClick();
        // After the reload the list still holds one row, the filtered one, now showing the new
        // name and price.
        back(list, form, 1);
        assertEquals("Cola Can", text(row(list, 0), R.id.productname));
        assertEquals("1.50", text(row(list, 0), R.id.price));
        // The server must hold the new price and no longer the old name, so the edit replaced the
        // row.
        waitFor("the change on the server", () -> serverHas("getptype", "price", "1.50") && !serverHas("getptype", "btype", "Cola 330ml"));
    }

    @Test
    public void productDeleteRemovesTheRowHereAndOnTheServer() {
        DealerActivity dealer = login("admin", "admin123");
        ProductSearch list = openList(dealer, R.id.action_product, ProductSearch.class);
        // As with customers, 0, 1, 1 deletes only row 0, Cola 330ml: 3 rows become 2 and that name
        // must leave the server.
        deleteRows(list, list.menu, 0, 1, 1);
        waitForIdle();
        assertEquals(2, count(list));
        waitFor("the delete on the server", () -> !serverHas("getptype", "btype", "Cola 330ml"));
    }
}
