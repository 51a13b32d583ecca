/*
 * Robolectric tests drive the order screens as a user would: log in, tap a customer on the first
 * page of the main screen's pager, set a date, pick products or scan barcodes, and save. A saved
 * order appears on the second page (Order Rev), and moves to the third (Order List) once it is
 * checked and confirmed. The screens pass data through activity results, so each helper takes the
 * request intent the order screen started and hands the child screen's result back to it. After
 * clicks that post work, the main looper is idled so dialogs, snackbars and list refreshes have
 * run before the asserts. SyncTest reuses the static helpers.
 */
package com.cf.ordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class OrderTest extends AppTest {
    /** Taps a row of a list, as the user does. */
    static View tapRow(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, so no recycled state from an
        // earlier row can leak in.
        View row = list.getAdapter().getView(position, null, list);
        // The position is passed as the item id as well, so a listener that reads the id sees the
        // same number as the position.
        list.performItemClick(row, position, position);
        return row;
    }

    /**
     * Finds the list of a pager page by its adapter class rather than by child index, so the
     * result does not depend on the order in which the pager holds its pages.
     */
    static ListView list(Activity activity, int page) {
        ViewGroup pager = activity.findViewById(R.id.container);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.listView);
            // Page 0 holds customers, page 1 unconfirmed orders, and page 2 confirmed orders.
            if ((page == 0 && list.getAdapter() instanceof DealerActivity.DealerAdapter)
                    || (page == 1 && list.getAdapter() instanceof DealerActivity.OrderAdapter)
                    || (page == 2 && list.getAdapter() instanceof DealerActivity.ConfirmedOrderAdapter)) {
                return list;
            }
        }
        // Reached when the page has no attached view yet, or when the page number is outside 0 to
        // 2.
        throw new AssertionError("no list on page " + page);
    }

    /** Opens a tab of the main screen: 0 Customer, 1 Order Rev, 2 Order List. */
    static void tab(DealerActivity dealer, int page) {
        ((androidx.viewpager.widget.ViewPager) dealer.findViewById(R.id.container)).setCurrentItem(page);
        // setCurrentItem posts part of its work, so idling lets the page change and the floating
        // button's visibility settle before the caller checks them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text of the first snackbar found in the window's view tree, or null when none is
     * showing, so callers must idle the looper after the click that shows one.
     */
    static String snackbar(Activity activity) {
        TextView text = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Depth-first, parent before children; the first view with the id that is also a TextView
     * wins.
     */
    private static TextView find(View view, int id) {
        if (view.getId() == id && view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * page selects which list is tapped: 0 opens a new order for a customer, 1 edits an
     * unconfirmed order, and 2 views a confirmed one.
     */
    static OrderActivity openOrder(DealerActivity dealer, int page, int position) {
        tapRow(list(dealer, page), position);
        return next(dealer, OrderActivity.class);
    }

    /**
     * month is zero-based as in DatePicker, so (2027, 0, 15) is 15 January 2027 and the field
     * reads "15/1/2027".
     */
    static void pickDate(OrderActivity order, int year, int month, int day) {
        order.findViewById(R.id.imgBtn1).performClick();
        // getLatestDialog returns the dialog that the date button just opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the product picker, presses + on the given rows as often as given, and saves. */
    static void pickProducts(OrderActivity order, int... presses) {
        order.findViewById(R.id.btnAddItem).performClick();
        // The same request intent must go back in receiveResult below, so that the order screen
        // can match the result to its request.
        ShadowActivity.IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
        ProductActivity picker = start(ProductActivity.class, request.intent);
        ListView products = picker.findViewById(R.id.listView);
        // presses[row] is the number of + taps on that row; rows beyond the array, and rows given
        // 0, stay unpicked.
        for (int row = 0; row < presses.length; row++) {
            // Each row is built fresh rather than taken from the list's attached children, so its
            // buttons act on that row's product.
            View view = products.getAdapter().getView(row, null, products);
            for (int i = 0; i < presses[row]; i++) view.findViewById(R.id.btnPlus).performClick();
        }
        // The picker's save button must finish it, or no result intent exists to hand back.
        picker.findViewById(R.id.fab2).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /**
     * customer is a row index on the Customer page; the date is always 15 January 2027, so any
     * saved order passes the date check.
     */
    static void saveNewOrder(DealerActivity dealer, int customer, int... presses) {
        OrderActivity order = openOrder(dealer, 0, customer);
        pickDate(order, 2027, 0, 15);
        pickProducts(order, presses);
        order.findViewById(R.id.fab2).performClick();
        assertTrue(order.isFinishing());
    }

    @Test
    public void newOrderListsPickedItemsWithTheirTotalAndGoesToOrderRev() {
        DealerActivity dealer = login("admin", "admin123");
        OrderActivity order = openOrder(dealer, 0, 0);
        assertEquals(" Add Order", order.getTitle().toString());
        assertEquals("Alpha Market", ((TextView) order.findViewById(R.id.txtDealer)).getText().toString());
        assertEquals("1 Main Street", ((TextView) order.findViewById(R.id.txtAddress)).getText().toString());

        pickDate(order, 2027, 0, 15);
        assertEquals("15/1/2027", ((EditText) order.findViewById(R.id.txtExpDt)).getText().toString());
        // Two taps on the first product and one on the second: 1.08 x 2 + 2.50 x 1 = 2.16 + 2.50 =
        // 4.66, and the order row below shows QTY 3, the sum of the quantities.
        pickProducts(order, 2, 1);
        ListView items = order.findViewById(R.id.lvOrderItem);
        assertEquals(2, items.getAdapter().getCount());
        // retail price times quantity: 1.08 x 2 + 2.50 x 1
        assertEquals("4.66", ((TextView) order.findViewById(R.id.txtTotal)).getText().toString());

        order.findViewById(R.id.fab2).performClick();
        assertTrue(order.isFinishing());
        ListView rev = list(dealer, 1);
        assertEquals(1, rev.getAdapter().getCount());
        View row = rev.getAdapter().getView(0, null, rev);
        assertEquals("Alpha Market", ((TextView) row.findViewById(R.id.txtDealer)).getText().toString());
        assertEquals("$4.66 : QTY - 3", ((TextView) row.findViewById(R.id.txtArea)).getText().toString());
    }

    @Test
    public void saveWithoutItemsOrDateIsRefused() {
        DealerActivity dealer = login("admin", "admin123");
        OrderActivity order = openOrder(dealer, 0, 1);
        // Items are picked but no date is set, so the first refusal is caused by the empty date
        // alone.
        pickProducts(order, 1);
        order.findViewById(R.id.fab2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Product item and expected date can not be empty", snackbar(order));
        assertFalse(order.isFinishing());
        // An ISO-style date is refused, because the field expects day/month/year.
        type(order, R.id.txtExpDt, "2027-01-15");
        order.findViewById(R.id.fab2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Expected date must be dd/mm/yyyy", snackbar(order));
        assertFalse(order.isFinishing());
    }

    @Test
    public void productPickerFiltersAndReturnsSelectedQuantities() {
        DealerActivity dealer = login("admin", "admin123");
        OrderActivity order = openOrder(dealer, 0, 0);
        order.findViewById(R.id.btnAddItem).performClick();
        ShadowActivity.IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
        ProductActivity picker = start(ProductActivity.class, request.intent);
        ListView products = picker.findViewById(R.id.listView);
        View cola = products.getAdapter().getView(0, null, products);
        // The picker lists Cola at $ 1.20, yet the order total below counts it at 1.08 a unit, so
        // the order screen prices items differently from the picker's displayed price.
        assertEquals("Cola 330ml", ((TextView) cola.findViewById(R.id.txtBType)).getText().toString());
        assertEquals("$ 1.20", ((TextView) cola.findViewById(R.id.txtPrice)).getText().toString());
        assertEquals("In-Stock: 120", ((TextView) cola.findViewById(R.id.txtStock)).getText().toString());
        assertEquals("Drinks (4006381333931)", ((TextView) cola.findViewById(R.id.txtCat)).getText().toString());

        // The search matches "chips" to one product; emptying it brings all three back.
        type(picker, R.id.txtSearch, "chips");
        assertEquals(1, products.getAdapter().getCount());
        type(picker, R.id.txtSearch, "");
        ViewGroup categories = picker.findViewById(R.id.flContainer);
        // The first child of the category bar is always "Clear"; each child after it filters the
        // list to one category.
        assertEquals("Clear", ((TextView) categories.getChildAt(0)).getText().toString());
        categories.getChildAt(1).performClick();
        assertEquals(1, products.getAdapter().getCount());
        assertEquals("Potato Chips", ((OrderDbHelper.Product) products.getAdapter().getItem(0)).getBtype());
        categories.getChildAt(0).performClick();
        assertEquals(3, products.getAdapter().getCount());

        // Juice gets +, +, −, leaving quantity 1.
        View juice = products.getAdapter().getView(1, null, products);
        juice.findViewById(R.id.btnPlus).performClick();
        juice.findViewById(R.id.btnPlus).performClick();
        juice.findViewById(R.id.btnMinus).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getChildAt(0) is the attached row for Cola; typing 4 into its focused quantity field
        // checks the row by itself, without a tap on the checkbox.
        EditText typed = products.getChildAt(0).findViewById(R.id.txtQty);
        typed.requestFocus();
        typed.setText("4");
        assertTrue(((android.widget.CheckBox) products.getChildAt(0).findViewById(R.id.itemchk)).isChecked());
        // the focused row is recycled for another product, then a filter hides both picked ones
        products.getAdapter().getView(2, products.getChildAt(0), products);
        type(picker, R.id.txtSearch, "chips");

        // Both picked products are hidden by the filter at save time, yet both come back, so
        // quantities must survive both the row reuse and the filtering: 1.08 x 4 + 2.50 x 1 = 4.32
        // + 2.50 = 6.82.
        picker.findViewById(R.id.fab2).performClick();
        shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ListView items = order.findViewById(R.id.lvOrderItem);
        assertEquals(2, items.getAdapter().getCount());
        // 1.08 x 4 + 2.50 x 1
        assertEquals("6.82", ((TextView) order.findViewById(R.id.txtTotal)).getText().toString());
    }

    @Test
    public void orderRevEditsNotesDeletesAndConfirms() {
        DealerActivity dealer = login("admin", "admin123");
        // The first order has two items (1.08 x 2 and 2.50 x 1); the second has one item, the
        // third product three times.
        saveNewOrder(dealer, 0, 2, 1);
        saveNewOrder(dealer, 1, 0, 0, 3);
        ListView rev = list(dealer, 1);
        assertEquals(2, rev.getAdapter().getCount());

        // Row 1 of Order Rev holds the first saved order, as its two items show, so the list puts
        // the newest order first.
        OrderActivity edit = openOrder(dealer, 1, 1);
        assertEquals(" Edit Order", edit.getTitle().toString());
        // The edit screen shows the stored date with a padded month, unlike the "15/1/2027" that
        // the date picker writes.
        assertEquals("15/01/2027", ((EditText) edit.findViewById(R.id.txtExpDt)).getText().toString());
        ListView items = edit.findViewById(R.id.lvOrderItem);
        assertEquals(2, items.getAdapter().getCount());
        // Removing item 0 leaves 2.16 = 1.08 x 2, so item 0 was the 2.50 product, and the saved
        // row then reads QTY 2.
        items.getAdapter().getView(0, null, items).findViewById(R.id.btnDelete).performClick();
        assertEquals("2.16", ((TextView) edit.findViewById(R.id.txtTotal)).getText().toString());
        edit.findViewById(R.id.fab2).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("$2.16 : QTY - 2", ((TextView) rev.getAdapter().getView(1, null, rev).findViewById(R.id.txtArea)).getText().toString());

        // The note goes to the same row that was just edited; getItem(1) reads the note back from
        // the adapter's order object.
        rev.getAdapter().getView(1, null, rev).findViewById(R.id.btnNote).performClick();
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.txtNote)).setText("Deliver before noon");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Deliver before noon", ((DealerActivity.Order) rev.getAdapter().getItem(1)).getNote());

        // Row 0, the second saved order, is deleted only after the confirm dialog's positive
        // button.
        rev.getAdapter().getView(0, null, rev).findViewById(R.id.btnDelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This record will be deleted.", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, rev.getAdapter().getCount());

        tab(dealer, 1);
        assertEquals(View.VISIBLE, dealer.findViewById(R.id.fab2).getVisibility());
        // The confirm button with nothing checked changes nothing and only shows a snackbar.
        dealer.findViewById(R.id.fab2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("No order confirmation found", snackbar(dealer));
        // The row is rebuilt after the tap, so the checked state must live in the adapter's data,
        // not in the view alone.
        rev.getAdapter().getView(0, null, rev).findViewById(R.id.checkBox).performClick();
        assertTrue(((android.widget.CheckBox) rev.getAdapter().getView(0, null, rev).findViewById(R.id.checkBox)).isChecked());
        dealer.findViewById(R.id.fab2).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Selected orders are confirmed", snackbar(dealer));
        // The confirmed order leaves Order Rev and appears on Order List.
        assertEquals(0, rev.getAdapter().getCount());
        assertEquals(1, list(dealer, 2).getAdapter().getCount());
    }

    /**
     * Checks every row of Order Rev and confirms them all; the final tab switch also idles the
     * looper, so the confirmation has run when this returns.
     */
    static void confirmAll(DealerActivity dealer) {
        tab(dealer, 1);
        ListView rev = list(dealer, 1);
        for (int i = 0; i < rev.getAdapter().getCount(); i++) {
            rev.getAdapter().getView(i, null, rev).findViewById(R.id.checkBox).performClick();
        }
        dealer.findViewById(R.id.fab2).performClick();
        tab(dealer, 2);
    }

    @Test
    public void orderListOpensReadOnlyAndOnlyThePrimaryUserDeletes() {
        DealerActivity dealer = login("admin", "admin123");
        saveNewOrder(dealer, 2, 1, 1);
        // Writes the note straight to the database with order id "1", the only order saved in this
        // test, before confirming it.
        new OrderDbHelper(app).updateOrderNote("1", "Back door");
        confirmAll(dealer);
        ListView confirmed = list(dealer, 2);
        assertEquals(1, confirmed.getAdapter().getCount());

        OrderActivity view = openOrder(dealer, 2, 0);
        assertEquals(" View Order", view.getTitle().toString());
        assertEquals(2, ((ListView) view.findViewById(R.id.lvOrderItem)).getAdapter().getCount());
        // A confirmed order opens read-only: save, add, scan and date buttons are all hidden.
        for (int id : new int[] {R.id.fab2, R.id.btnAddItem, R.id.btnScan, R.id.imgBtn1}) {
            assertEquals(View.GONE, view.findViewById(id).getVisibility());
        }
        ListView items = view.findViewById(R.id.lvOrderItem);
        assertEquals(View.GONE, items.getAdapter().getView(0, null, items).findViewById(R.id.btnDelete).getVisibility());

        View row = confirmed.getAdapter().getView(0, null, confirmed);
        row.findViewById(R.id.btnNote).performClick();
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Back door", ((EditText) note.findViewById(R.id.txtNote)).getText().toString());
        // The negative button closes the note dialog without saving; the text above shows the note
        // stored before confirmation.
        note.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Logged in as admin, the confirmed row offers delete, and confirming the dialog empties
        // the list.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnDelete).getVisibility());
        row.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, confirmed.getAdapter().getCount());
    }

    @Test
    public void orderListOffersNoDeleteToOtherUsers() {
        DealerActivity dealer = login("sales", "sales123");
        saveNewOrder(dealer, 0, 1);
        confirmAll(dealer);
        ListView confirmed = list(dealer, 2);
        // The same row built for the sales login hides its delete button.
        assertEquals(View.GONE, confirmed.getAdapter().getView(0, null, confirmed).findViewById(R.id.btnDelete).getVisibility());
    }

    /**
     * Builds the result intent the scanner returns, with the scanned text and the barcode format
     * as extras.
     */
    static Intent scanned(String code, String format) {
        return new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", format);
    }

    @Test
    public void scannedBarcodesAddTheirProducts() {
        DealerActivity dealer = login("admin", "admin123");
        OrderActivity order = openOrder(dealer, 0, 0);
        order.findViewById(R.id.btnScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(order).getNextStartedActivityForResult();
        // Camera permission is granted before the scanner starts, so it shows its preview view
        // instead of refusing.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        ToolbarCaptureActivity scanner = start(ToolbarCaptureActivity.class, scan.intent);
        assertEquals("Scanning Barcode", ((androidx.appcompat.widget.Toolbar) scanner.findViewById(R.id.my_awesome_toolbar)).getTitle().toString());
        assertTrue(scanner.findViewById(R.id.zxing_barcode_scanner).isShown());

        // 4006381333931 is the code the picker lists for Cola; with OJ-1000 for the second
        // product, the total is again 1.08 x 2 + 2.50 x 1 = 4.66.
        addScanned(order, scan.intent, scanned("4006381333931", "EAN_13"), 2);
        addScanned(order, scan.intent, scanned("OJ-1000", "CODE_128"), 1);
        ListView items = order.findViewById(R.id.lvOrderItem);
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("4.66", ((TextView) order.findViewById(R.id.txtTotal)).getText().toString());

        // Drains every started activity still queued, so the assertNull below sees only what the
        // unknown code starts.
        while (shadowOf(order).getNextStartedActivityForResult() != null) {
            // drops the screens started so far
        }
        // A code matching no product opens no single-product screen.
        shadowOf(order).receiveResult(scan.intent, Activity.RESULT_OK, scanned("0000000000000", "EAN_13"));
        assertNull(shadowOf(order).getNextStartedActivityForResult());

        // The duplicate still opens the single-product screen; the refusal and its toast come when
        // that screen's result is handed back, and the item count stays at 2.
        addScanned(order, scan.intent, scanned("4006381333931", "EAN_13"), 1);
        assertEquals("Product item already added.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(2, items.getAdapter().getCount());
    }

    /** Hands the order screen a scan result and adds the product it opens with the given quantity. */
    static void addScanned(OrderActivity order, Intent scanRequest, Intent result, int quantity) {
        shadowOf(order).receiveResult(scanRequest, Activity.RESULT_OK, result);
        ShadowActivity.IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
        ProductSingleActivity single = start(ProductSingleActivity.class, request.intent);
        assertEquals(result.getStringExtra("SCAN_RESULT"), ((TextView) single.findViewById(R.id.txtBarcode)).getText().toString());
        // Taps + quantity + 1 times and − once, so − is exercised too; for quantity 2 that is 3 −
        // 1 = 2, which assumes the screen starts at 0.
        for (int i = 0; i < quantity + 1; i++) single.findViewById(R.id.btnPlus).performClick();
        single.findViewById(R.id.btnMinus).performClick();
        single.findViewById(R.id.fab2).performClick();
        shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(single).getResultIntent());
    }
}
