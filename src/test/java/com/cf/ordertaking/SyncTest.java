/*
 * Tests syncing between the app and the local web service that the test base runs as `server`.
 * Tests plant server data by calling its actions directly, drive the app's send and sync menu
 * actions and buttons, and then poll the app's SQLite tables, its lists, or the server's feeds
 * until the asynchronous requests finish. The order-screen helpers in OrderTest create the orders
 * that are sent.
 */
package com.cf.ordertaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.network.RequestManager;
import ordermanager.WebServiceStub;

public class SyncTest extends AppTest {
    /** Calls the webservice stand-in's action directly, as another device would. */
    JSONObject call(String action, Object... keysAndValues) throws Exception {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return server.handle(action, body);
    }

    JSONArray serverData(String action) throws Exception {
        // The server returns "data" as a string that holds JSON, so it is parsed a second time;
        // the request is made as admin of store 1.
        return new JSONArray(call(action, "userid", "1", "user", "admin", "password", "admin123", "store", "1").getString("data"));
    }

    /**
     * A new helper is opened for each query, and the first column of the first row is read, so the
     * SQL must return a row, as count(*) always does.
     */
    static int count(String sql) {
        OrderDbHelper db = new OrderDbHelper(RuntimeEnvironment.getApplication());
        db.openDatabase();
        android.database.Cursor cursor = db.getWritableDb().rawQuery(sql, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        db.close();
        return count;
    }

    /** Adds a customer through the customer form, as the customer list's + button opens it. */
    void saveCustomer(String name, String address) {
        CustomerActivity form = start(CustomerActivity.class, new android.content.Intent(app, CustomerActivity.class).putExtra("parent", "customersearch"));
        type(form, R.id.txtCustomerName, name);
        type(form, R.id.txtCustomerAddress, address);
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(form.isFinishing());
    }

    static void syncFromServer(DealerActivity dealer) {
        shadowOf(dealer).clickMenuItem(R.id.action_sync_server);
    }

    @Test
    public void sendButtonSendsConfirmedOrdersAndShowsTheirNumbers() throws Exception {
        DealerActivity dealer = login("admin", "admin123");
        OrderTest.tab(dealer, 2);
        dealer.findViewById(R.id.fab3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With nothing confirmed, the send button only reports that there is nothing to send.
        assertEquals("There are no unsynced orders", OrderTest.snackbar(dealer));

        OrderTest.saveNewOrder(dealer, 0, 2, 1);
        OrderTest.saveNewOrder(dealer, 1, 1);
        OrderTest.confirmAll(dealer);
        dealer.findViewById(R.id.fab3).performClick();
        ListView confirmed = OrderTest.list(dealer, 2);
        // Row 1 is the first saved order; its order number is filled in only once the server has
        // answered.
        waitFor("order numbers", () -> !((DealerActivity.Order) confirmed.getAdapter().getItem(1)).getOrderNo().isEmpty());
        View row = confirmed.getAdapter().getView(1, null, confirmed);
        // The first order sent gets 1001, and a sent row is drawn with background colour
        // 0xFFD5E7C2.
        assertEquals("1001", ((TextView) row.findViewById(R.id.txtOrderNo)).getText().toString());
        assertEquals(0xFFD5E7C2, ((ColorDrawable) row.getBackground()).getColor());
        JSONArray orders = serverData("getallorder");
        assertEquals(2, orders.length());
        // The server's first order is the first saved one: 1.08 x 2 + 2.50 x 1 = 4.66, with two
        // detail lines.
        assertEquals("4.66", orders.getJSONObject(0).getJSONObject("master").getString("total"));
        assertEquals(2, orders.getJSONObject(0).getJSONArray("detail").length());
    }

    @Test
    public void menuSendActionSendsConfirmedOrders() throws Exception {
        DealerActivity dealer = login("sales", "sales123");
        OrderTest.saveNewOrder(dealer, 2, 0, 3);
        OrderTest.confirmAll(dealer);
        shadowOf(dealer).clickMenuItem(R.id.action_sync_confirm);
        // The wait ends when the order is marked synced and carries the server's number 1001.
        waitFor("the order sent", () -> count("select count(*) from order_master where synced=1 and order_no='1001'") == 1);
        JSONArray orders = serverData("getallorder");
        // Customer row 2 is sent as dealer id 3, and the second picker row as product type 2.
        assertEquals("3", orders.getJSONObject(0).getJSONObject("master").getString("dealer_id"));
        assertEquals("2", orders.getJSONObject(0).getJSONArray("detail").getJSONObject(0).getString("ptype_id"));
    }

    @Test
    public void syncAppliesChangesFromOtherDevicesAndTheStoresOrders() throws Exception {
        DealerActivity dealer = login("admin", "admin123");
        // Plants on the server a rename, a deletion, a new category and an order from user 2, as
        // another device would; the app has to apply all of them on its next sync.
        call("settable", "tablename", "updatedrow", "operation", "update", "storeid", "1", "tabledata",
                "[{\"id\":\"1\",\"tablename\":\"dealer\",\"pkcol\":\"name\",\"pkval\":\"Bravo Shop\",\"prval\":\"Bravo Store\"}]");
        call("settable", "tablename", "deletedrow", "operation", "delete", "storeid", "1", "tabledata",
                "[{\"id\":\"1\",\"tablename\":\"dealer\",\"pkcol\":\"name\",\"pkval\":\"Charlie Foods\"}]");
        call("settable", "tablename", "cat", "operation", "insert", "storeid", "1", "tabledata",
                "[{\"id\":\"9\",\"cat_name\":\"Frozen\",\"synced\":\"0\"}]");
        call("setorder", "order_master", "[{\"user_id\":\"2\",\"order_master_id\":\"1\",\"dealer_id\":\"1\",\"exp_dt\":\"2027-02-01\","
                + "\"dt\":\"2027-01-20\",\"lat\":\"0\",\"lng\":\"0\",\"area\":\"\",\"total\":\"2.50\",\"note\":\"\","
                + "\"detail\":\"[{\\\"ptype_id\\\":\\\"2\\\",\\\"qty\\\":\\\"1\\\",\\\"unit_price\\\":\\\"2.50\\\"}]\"}]");

        syncFromServer(dealer);
        ListView customers = OrderTest.list(dealer, 0);
        waitFor("the categories", () -> count("select count(*) from cat") == 3);
        // The fetched order arrives already confirmed; with the app's seed data the counts become
        // 3 categories and 2 dealers once Charlie Foods is deleted.
        waitFor("the orders", () -> count("select count(*) from order_master where confirmed=1") == 1);
        waitFor("the dealers", () -> count("select count(*) from dealer") == 2);
        waitFor("the customer list", () -> customers.getAdapter().getCount() == 2);
        // After sync the customer list shows "Bravo Shop", the pkval of the planted update row.
        assertEquals("Bravo Shop", ((DealerActivity.Dealer) customers.getAdapter().getItem(1)).getName());
        type(dealer, R.id.txtSearch, "bravo");
        assertEquals("Bravo Shop", ((DealerActivity.Dealer) customers.getAdapter().getItem(0)).getName());
        type(dealer, R.id.txtSearch, "");
        // The sync must acknowledge each feed it applied, so the server's deleted, updated and
        // inserted feeds end up empty; checked exceptions are wrapped because the condition cannot
        // throw them.
        waitFor("the feeds acknowledged", () -> {
            try {
                return serverData("getdeletedrow").length() == 0 && serverData("getupdatedrow").length() == 0
                        && serverData("getinsertedrow").length() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        OrderTest.tab(dealer, 2);
        assertEquals("1001", ((DealerActivity.Order) OrderTest.list(dealer, 2).getAdapter().getItem(0)).getOrderNo());
    }

    /**
     * Reads the size of Volley's private finished-listener list on the app's shared request queue
     * by reflection; the result is compared before and after a sync.
     */
    static int finishedListeners() {
        try {
            Field listeners = RequestQueue.class.getDeclaredField("mFinishedListeners");
            listeners.setAccessible(true);
            return ((java.util.List<?>) listeners.get(RequestManager.getInstance(RuntimeEnvironment.getApplication()).getQueue())).size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void syncPushesPendingLocalRenamesThenFetchesAndLeavesNoListenerBehind() throws Exception {
        DealerActivity dealer = login("admin", "admin123");
        int listenersBefore = finishedListeners();
        OrderDbHelper db = new OrderDbHelper(app);
        db.openDatabase();
        // A pending local rename is queued in updatedrow, so the sync has something to push before
        // it fetches.
        db.getWritableDb().execSQL("insert into updatedrow (tablename, pkcol, pkval, prval) values ('dealer', 'name', 'Bravo Shop', 'Bravo Store')");
        db.close();

        syncFromServer(dealer);
        ListView customers = OrderTest.list(dealer, 0);
        waitFor("the renamed dealer fetched", () -> "Bravo Shop".equals(((DealerActivity.Dealer) customers.getAdapter().getItem(1)).getName()));
        waitFor("the dialog closed", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // The pushed rename is removed from the local queue.
        assertEquals(0, count("select count(*) from updatedrow"));
        waitForIdle();
        // After the queue goes idle, the listener count must be back to its starting value, so
        // each listener the sync added has been removed.
        assertEquals(listenersBefore, finishedListeners());
    }

    @Test
    public void localCustomerIsUploadedAndTakesTheServersKey() throws Exception {
        DealerActivity dealer = login("admin", "admin123");
        // The server already holds a dealer with id 4, so the uploaded customer should receive id
        // 5.
        call("settable", "tablename", "dealer", "operation", "insert", "storeid", "1", "tabledata",
                "[{\"id\":\"4\",\"name\":\"Delta Deli\",\"address\":\"4 Hill Road\",\"contact\":\"\",\"area\":\"East\",\"email\":\"\"}]");
        saveCustomer("Echo Mart", "5 Bay Street");
        // Saving a customer uploads it by itself; synced=1 marks the upload as done.
        waitFor("the upload", () -> count("select count(*) from dealer where name='Echo Mart' and synced=1") == 1);
        syncFromServer(dealer);
        // After the sync the local row carries the server's id 5, and both lists hold 5 dealers,
        // the new one last.
        waitFor("the server's key", () -> count("select count(*) from dealer where name='Echo Mart' and id=5") == 1
                && count("select count(*) from dealer") == 5);
        JSONArray dealers = new JSONArray(call("getdealer", "user", "admin", "password", "admin123", "store", "1").getString("data"));
        assertEquals(5, dealers.length());
        assertEquals("Echo Mart", dealers.getJSONObject(4).getString("name"));
    }

    @Test
    public void inactiveUserHasLocalDataClearedAndSendsNothing() throws Exception {
        DealerActivity dealer = login("sales", "sales123");
        OrderTest.saveNewOrder(dealer, 0, 1);
        OrderTest.confirmAll(dealer);
        server.stop();
        Path seed = Files.createTempFile("seed", ".json");
        // The replace needs the sales user's entry in seed.json to match this text exactly,
        // spacing included; otherwise the user stays active.
        String text = new String(Files.readAllBytes(Paths.get("stubs/webservice/seed.json")), StandardCharsets.UTF_8);
        Files.write(seed, text.replace("\"sales123\", \"role\": \"sales\", \"active\": \"1\"", "\"sales123\", \"role\": \"sales\", \"active\": \"0\"")
                .getBytes(StandardCharsets.UTF_8));
        // The app's base URL is pointed at the restarted server, which may listen on a different
        // address.
        server = WebServiceStub.start(seed.toString(), 0);
        AppUtils.baseUrl = server.baseUrl();

        syncFromServer(dealer);
        // An inactive user's sync clears the user, dealer, product and order tables and shows the
        // failure snackbar.
        waitFor("local data cleared", () -> count("select count(*) from user") == 0);
        waitFor("the dialog closed", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Failed to update customer and product item data", OrderTest.snackbar(dealer));
        assertEquals(0, count("select count(*) from dealer"));
        assertEquals(0, count("select count(*) from ptype"));
        assertEquals(0, count("select count(*) from order_master"));
        settle();
        // The confirmed order deleted with the local data never reaches the server.
        assertEquals(0, serverData("getallorder").length());
    }

    @Test
    public void otherUsersGetOnlyTheirOwnOrders() throws Exception {
        // An order from user 1 is planted on the server before the sales user logs in, so it takes
        // 1001 and the sales order gets 1002.
        call("setorder", "order_master", "[{\"user_id\":\"1\",\"order_master_id\":\"7\",\"dealer_id\":\"2\",\"exp_dt\":\"2027-02-01\","
                + "\"dt\":\"2027-01-20\",\"lat\":\"0\",\"lng\":\"0\",\"area\":\"\",\"total\":\"1.08\",\"note\":\"\","
                + "\"detail\":\"[{\\\"ptype_id\\\":\\\"1\\\",\\\"qty\\\":\\\"1\\\",\\\"unit_price\\\":\\\"1.20\\\"}]\"}]");
        DealerActivity dealer = login("sales", "sales123");
        OrderTest.saveNewOrder(dealer, 0, 1);
        OrderTest.confirmAll(dealer);
        shadowOf(dealer).clickMenuItem(R.id.action_sync_confirm);
        waitFor("the order sent", () -> count("select count(*) from order_master where synced=1") == 1);
        syncFromServer(dealer);
        // After the sync the sales user's Order List shows only its own order, 1002.
        waitFor("the lists reloaded", () -> "1002".equals(((DealerActivity.Order) OrderTest.list(dealer, 2).getAdapter().getItem(0)).getOrderNo()));
        settle();
        // Locally there is one order while the server holds two: the admin's planted order is not
        // fetched for the sales user.
        assertEquals(1, count("select count(*) from order_master"));
        assertEquals(2, serverData("getallorder").length());
    }
}
