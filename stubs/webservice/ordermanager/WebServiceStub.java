/*
 * Stand-in for the shop's order manager webservice (AppUtils.baseUrl, .../ordermanager/webservice/),
 * which cannot be had: a small HTTP server on 127.0.0.1 that keeps stores, users, customers
 * (dealer), categories (cat), products (ptype), orders and the rows changed for other devices in
 * memory, loads them from a seed file and answers every action the app calls from what it holds.
 *
 * Run alone: see README.md. Tests start it with start(seed, 0) and call handle() as another device.
 */
package ordermanager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebServiceStub {
    public static final String PATH = "/ordermanager/webservice/";

    /** Each table's unique name column, as the app's own unique indexes. */
    private static final Map<String, String> NAME_COLUMN = Map.of("cat", "cat_name", "dealer", "name", "ptype", "btype");

    private final JSONArray stores;
    private final JSONArray users;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    /** Feeds of rows inserted under another id, deleted and updated, each entry tagged with its store. */
    private final Map<String, List<JSONObject>> feeds = new HashMap<>();
    private int nextFeedId = 1;
    private int nextOrderId = 1;
    private int nextDetailId = 1;
    private int nextOrderNo = 1001;
    private HttpServer server;

    public WebServiceStub(JSONObject seed) throws JSONException {
        stores = seed.getJSONArray("stores");
        users = seed.getJSONArray("users");
        for (String table : new String[] {"dealer", "cat", "ptype"}) {
            List<JSONObject> rows = new ArrayList<>();
            JSONArray seeded = seed.getJSONArray(table);
            for (int i = 0; i < seeded.length(); i++) rows.add(seeded.getJSONObject(i));
            tables.put(table, rows);
        }
        for (String feed : new String[] {"insertedrow", "deletedrow", "updatedrow"}) feeds.put(feed, new ArrayList<>());
    }

    public static WebServiceStub start(String seedFile, int port) throws IOException, JSONException {
        String seed = new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8);
        WebServiceStub stub = new WebServiceStub(new JSONObject(seed));
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext(PATH, stub::serve);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? args[1] : "stubs/webservice/seed.json";
        System.out.println("Order manager webservice stand-in at " + start(seed, port).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(PATH.length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        int status = 200;
        JSONObject answer;
        try {
            answer = handle(action, new JSONObject(body.isEmpty() ? "{}" : body));
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = new JSONObject(Map.of("return", "Bad request: " + e.getMessage()));
        }
        if (answer == null) {
            status = 404;
            answer = new JSONObject(Map.of("return", "Unknown action " + action));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers one action as the server does; null for an action it does not know. */
    public synchronized JSONObject handle(String action, JSONObject body) throws JSONException {
        switch (action) {
            case "reguser": return regUser(body);
            case "lockuser": return ok();
            case "getuser": return getUser(body);
            case "getdealer": return rows(body, "dealer");
            case "getcat": return rows(body, "cat");
            case "getptype": return rows(body, "ptype");
            case "settable": return setTable(body);
            case "getinsertedrow": return feed(body, "insertedrow");
            case "getdeletedrow": return feed(body, "deletedrow");
            case "getupdatedrow": return feed(body, "updatedrow");
            case "insertrow": return acknowledge(body, "insertedrow");
            case "deleterow": return acknowledge(body, "deletedrow");
            case "updaterow": return acknowledge(body, "updatedrow");
            case "getallorder": return orders(body, false);
            case "getuserorder": return orders(body, true);
            case "setorder": return setOrder(body);
            default: return null;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("return", "OK");
    }

    private static JSONObject refused(String why) throws JSONException {
        return new JSONObject().put("return", why);
    }

    private JSONObject findUser(String name) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("username").equals(name)) return users.getJSONObject(i);
        }
        return null;
    }

    /** The user when the name and password match and the user is active, else null. */
    private JSONObject authenticate(JSONObject body) throws JSONException {
        JSONObject user = findUser(body.optString("user"));
        if (user == null || !user.getString("password").equals(body.optString("password"))
                || !"1".equals(user.getString("active"))) {
            return null;
        }
        String store = body.optString("store", user.getString("store"));
        return store.equals(user.getString("store")) ? user : null;
    }

    private JSONObject regUser(JSONObject body) throws JSONException {
        JSONObject user = authenticate(body);
        if (user == null) return refused("Invalid user or password");
        JSONObject store = null;
        for (int i = 0; i < stores.length(); i++) {
            if (stores.getJSONObject(i).getString("id").equals(user.getString("store"))) store = stores.getJSONObject(i);
        }
        JSONObject row = new JSONObject(user.toString())
                .put("store_name", store.getString("name"))
                .put("store_currency", store.getString("currency"));
        return ok().put("data", new JSONArray().put(row));
    }

    private JSONObject getUser(JSONObject body) throws JSONException {
        JSONObject user = findUser(body.optString("user"));
        if (user == null || !user.getString("password").equals(body.optString("password"))) {
            return new JSONObject().put("status", "none");
        }
        return new JSONObject().put("status", "1".equals(user.getString("active")) ? "active" : "inactive");
    }

    private List<JSONObject> storeRows(String table, String store) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : tables.get(table)) {
            if (row.getString("store").equals(store)) rows.add(row);
        }
        return rows;
    }

    private JSONObject rows(JSONObject body, String table) throws JSONException {
        JSONObject user = authenticate(body);
        if (user == null) return refused("Invalid user or password");
        return ok().put("data", new JSONArray(storeRows(table, user.getString("store"))));
    }

    private int nextId(String table) throws JSONException {
        int max = 0;
        for (JSONObject row : tables.get(table)) max = Math.max(max, row.getInt("id"));
        return max + 1;
    }

    private JSONObject find(String table, String store, String column, String value) throws JSONException {
        for (JSONObject row : storeRows(table, store)) {
            if (row.optString(column).equalsIgnoreCase(value)) return row;
        }
        return null;
    }

    /** The server's id for a row that a device sent under its own id, while that is still pending. */
    private String serverId(String store, String table, String appId) throws JSONException {
        for (JSONObject entry : feeds.get("insertedrow")) {
            if (entry.getString("store").equals(store) && entry.getString("tablename").equals(table)
                    && entry.getString("pkold").equals(appId)) {
                return entry.getString("pkval");
            }
        }
        return appId;
    }

    private JSONObject addFeed(String feed, String store, JSONObject entry) throws JSONException {
        entry.put("id", String.valueOf(nextFeedId++)).put("store", store);
        feeds.get(feed).add(entry);
        return entry;
    }

    private JSONObject setTable(JSONObject body) throws JSONException {
        String table = body.getString("tablename");
        String store = body.getString("storeid");
        JSONArray data = new JSONArray(body.getString("tabledata"));
        JSONArray inserted = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            if (table.equals("deletedrow")) {
                deleteRow(store, row);
                inserted.put(new JSONObject().put("id", row.getString("id")).put("table", row.getString("tablename")));
            } else if (table.equals("updatedrow")) {
                renameRow(store, row);
                inserted.put(new JSONObject().put("id", row.getString("id")).put("table", row.getString("tablename")));
            } else if (NAME_COLUMN.containsKey(table)) {
                storeRow(table, store, row);
                inserted.put(new JSONObject().put("id", row.getString("id")));
            }
        }
        if (inserted.length() == 0) inserted.put(JSONObject.NULL);
        return new JSONObject().put("table", table).put("inserted", inserted);
    }

    /** Matches a device's row by the table's unique name, else adds it under the server's next id. */
    private void storeRow(String table, String store, JSONObject row) throws JSONException {
        String nameColumn = NAME_COLUMN.get(table);
        JSONObject stored = find(table, store, nameColumn, row.getString(nameColumn));
        if (stored == null) {
            stored = new JSONObject().put("id", String.valueOf(nextId(table))).put("store", store);
            tables.get(table).add(stored);
            if (!stored.getString("id").equals(row.getString("id"))) {
                addFeed("insertedrow", store, new JSONObject().put("tablename", table)
                        .put("pkval", stored.getString("id")).put("pkold", row.getString("id")));
            }
        }
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("id") && !key.equals("synced")) {
                stored.put(key.equals("image") ? "product_image" : key, row.getString(key));
            }
        }
        if (table.equals("ptype")) stored.put("cat", serverId(store, "cat", row.getString("cat")));
    }

    private void deleteRow(String store, JSONObject row) throws JSONException {
        String table = row.getString("tablename");
        String value = row.getString("pkval");
        boolean deleted = false;
        if (table.equals("order_master")) {
            for (Iterator<JSONObject> it = orders.iterator(); it.hasNext(); ) {
                JSONObject order = it.next();
                if (order.getString("store").equals(store) && !value.isEmpty()
                        && order.getJSONObject("master").getString("order_no").equals(value)) {
                    it.remove();
                    deleted = true;
                }
            }
        } else if (NAME_COLUMN.containsKey(table)) {
            JSONObject stored = find(table, store, row.getString("pkcol"), value);
            deleted = stored != null && tables.get(table).remove(stored);
        }
        if (deleted) {
            addFeed("deletedrow", store, new JSONObject().put("tablename", table).put("tabledata", value));
        }
    }

    private void renameRow(String store, JSONObject row) throws JSONException {
        String table = row.getString("tablename");
        String column = row.getString("pkcol");
        if (!NAME_COLUMN.containsKey(table)) return;
        JSONObject stored = find(table, store, column, row.getString("prval"));
        if (stored == null) return;
        JSONObject taken = find(table, store, column, row.getString("pkval"));
        if (taken != null && taken != stored) return; // names stay unique, as in the app
        stored.put(column, row.getString("pkval"));
        JSONObject entry = new JSONObject().put("tablename", table).put("tabledataold", row.getString("prval"));
        if (table.equals("cat")) {
            entry.put("tabledata", row.getString("pkval"));
        } else {
            JSONObject data = new JSONObject(stored.toString());
            data.remove("store");
            entry.put("tabledata", data.toString());
        }
        addFeed("updatedrow", store, entry);
    }

    private JSONObject feed(JSONObject body, String feed) throws JSONException {
        JSONObject user = authenticate(body);
        if (user == null) return refused("Invalid user or password");
        JSONArray data = new JSONArray();
        JSONArray images = new JSONArray();
        for (JSONObject entry : feeds.get(feed)) {
            if (!entry.getString("store").equals(user.getString("store"))) continue;
            JSONObject out = new JSONObject(entry.toString());
            out.remove("store");
            if (feed.equals("updatedrow") && entry.getString("tablename").equals("ptype")) {
                // Images travel beside the rows, keyed by the name in the row's product_image.
                JSONObject product = new JSONObject(out.getString("tabledata"));
                String key = "product_" + product.getString("id");
                if (!product.optString("product_image").isEmpty()) {
                    images.put(new JSONObject().put(key, product.getString("product_image")));
                }
                out.put("tabledata", product.put("product_image", key).toString());
            }
            data.put(out);
        }
        JSONObject answer = ok().put("data", data);
        return feed.equals("updatedrow") ? answer.put("product_image", images) : answer;
    }

    private JSONObject acknowledge(JSONObject body, String feed) throws JSONException {
        JSONObject user = authenticate(body);
        if (user == null) return refused("Invalid user or password");
        for (Iterator<JSONObject> it = feeds.get(feed).iterator(); it.hasNext(); ) {
            JSONObject entry = it.next();
            if (entry.getString("id").equals(body.getString("id"))
                    && entry.getString("store").equals(user.getString("store"))) {
                it.remove();
            }
        }
        return ok();
    }

    private JSONObject orders(JSONObject body, boolean ownOnly) throws JSONException {
        JSONObject user = authenticate(body);
        if (user == null) return refused("Invalid user or password");
        JSONArray data = new JSONArray();
        for (JSONObject order : orders) {
            if (order.getString("store").equals(user.getString("store"))
                    && (!ownOnly || order.getString("user_id").equals(user.getString("id")))) {
                data.put(new JSONObject().put("master", order.getJSONObject("master")).put("detail", order.getJSONArray("detail")));
            }
        }
        return ok().put("data", data);
    }

    private JSONObject setOrder(JSONObject body) throws JSONException {
        JSONArray sent = new JSONArray(body.getString("order_master"));
        JSONArray inserted = new JSONArray();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject in = sent.getJSONObject(i);
            JSONObject user = null;
            for (int u = 0; u < users.length(); u++) {
                if (users.getJSONObject(u).getString("id").equals(in.getString("user_id"))) user = users.getJSONObject(u);
            }
            if (user == null || !"1".equals(user.getString("active"))) continue;
            String store = user.getString("store");
            JSONObject order = null;
            for (JSONObject stored : orders) {
                if (stored.getString("user_id").equals(user.getString("id"))
                        && stored.getString("app_id").equals(in.getString("order_master_id"))) {
                    order = stored;
                }
            }
            if (order == null) {
                String id = String.valueOf(nextOrderId++);
                JSONObject master = new JSONObject().put("id", id)
                        .put("dealer_id", serverId(store, "dealer", in.getString("dealer_id")))
                        .put("order_no", String.valueOf(nextOrderNo++));
                for (String key : new String[] {"exp_dt", "dt", "lat", "lng", "area", "total", "note"}) {
                    master.put(key, in.optString(key));
                }
                JSONArray detail = new JSONArray();
                JSONArray lines = new JSONArray(in.getString("detail"));
                for (int d = 0; d < lines.length(); d++) {
                    JSONObject line = lines.getJSONObject(d);
                    detail.put(new JSONObject().put("id", String.valueOf(nextDetailId++)).put("order_master_id", id)
                            .put("ptype_id", serverId(store, "ptype", line.getString("ptype_id")))
                            .put("qty", line.getString("qty")).put("unit_price", line.getString("unit_price")));
                }
                order = new JSONObject().put("store", store).put("user_id", user.getString("id"))
                        .put("app_id", in.getString("order_master_id")).put("master", master).put("detail", detail);
                orders.add(order);
            }
            inserted.put(in.getString("order_master_id") + "#" + order.getJSONObject("master").getString("order_no"));
        }
        return new JSONObject().put("inserted", inserted);
    }
}
