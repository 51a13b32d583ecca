/*
 * Builds Volley POST requests whose JSON replies drive local database sync through OrderDbHelper,
 * and runs them on one queue held by a lazily created singleton. The response listener in
 * buildRequest dispatches on the action name: fetch actions hand a "data" array to OrderDbHelper,
 * and for row-level changes it queues an acknowledgement ("deleterow", "updaterow" or "insertrow")
 * through the same singleton, carrying AppUtils credentials and the row id. An "inserted" array in
 * a reply marks local rows as synced. Results are recorded in the static cache map, which enqueue
 * replaces with an empty map each time a request is queued.
 */
package app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cf.ordertaking.AppUtils;
import com.cf.ordertaking.OrderDbHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {
  /**
   * Set only by the constructor, so it is the context given to the first getInstance call; the
   * response listeners read it because they have no context of their own.
   */
  private static Context appContext;
  
  /**
   * Maps a table or action key to the JSON text of the last array handled for it. Because enqueue
   * swaps in a new map, an entry lasts only until the next request is queued.
   */
  public static HashMap cache = new HashMap<>();
  
  private static RequestManager instance;
  
  private RequestQueue queue;
  
  /**
   * Private, so getInstance is the only way to create the singleton and set appContext.
   */
  private RequestManager(Context context) {
    appContext = context;
    this.queue = getQueue();
  }
  
  /**
   * progressDialog may be null; when given, it is dismissed after either listener runs. The map
   * must be convertible by JSONObject's map constructor.
   */
  public static JsonObjectRequest buildRequest(final ProgressDialog progressDialog, String baseUrl, final String action, HashMap params) {
    // The url is the base string with the action appended, and the map becomes the JSON body.
    return new JsonObjectRequest(Request.Method.POST, baseUrl + action, new JSONObject(params), new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            handleResponse(response);
          }
          
          // An empty reply skips all processing and only dismisses the dialog. "data" and
          // "inserted" are checked separately, so one reply can carry both. A JSONException, such
          // as a missing key, stops the rest of the handling and is only logged.
          public void handleResponse(JSONObject response) {
            String tableData;
            if (response.length() > 0)
              try {
                JSONArray jSONArray;
                if (!response.isNull("data")) {
                  // getString returns the text of any value, so this accepts either a JSON array
                  // or a string that contains one.
                  jSONArray = new JSONArray(response.getString("data"));
                  if (action.equals("getdealer")) {
                    // The dealer, category and product arrays are cached only when the matching
                    // sync call reports success.
                    if ((new OrderDbHelper(RequestManager.appContext)).syncDealers(RequestManager.appContext, jSONArray, null))
                      RequestManager.cache.put("dealer", jSONArray.toString());
                  } else if (action.equals("getcat")) {
                    if ((new OrderDbHelper(RequestManager.appContext)).syncCategories(RequestManager.appContext, jSONArray, null))
                      RequestManager.cache.put("cat", jSONArray.toString());
                  } else if (action.equals("getptype")) {
                    if ((new OrderDbHelper(RequestManager.appContext)).syncProducts(RequestManager.appContext, jSONArray, null))
                      RequestManager.cache.put("ptype", jSONArray.toString());
                  } else if (action.equals("getdeletedrow")) {
                    // Each server-side deletion is applied locally, and only a successful local
                    // delete is acknowledged with that entry's id.
                    for (int i = 0; i < jSONArray.length(); i++) {
                      String tableName = ((JSONObject) jSONArray.get(i)).get("tablename").toString();
                      tableData = ((JSONObject) jSONArray.get(i)).get("tabledata").toString();
                      if ((new OrderDbHelper(RequestManager.appContext)).deleteTableRow(RequestManager.appContext, tableName, tableData)) {
                        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
                        hashMap.put("user", AppUtils.getUserName());
                        hashMap.put("password", AppUtils.getServerPassword());
                        hashMap.put("store", AppUtils.getStoreId());
                        hashMap.put("id", ((JSONObject) jSONArray.get(i)).get("id").toString());
                        // The whole array is cached under the row's table name, and the enqueue on
                        // the next line replaces the map right away, so this entry does not
                        // survive that call.
                        RequestManager.cache.put(tableName, jSONArray.toString());
                        // The acknowledgement has no dialog and goes through buildRequest again,
                        // so its reply comes back into this handler with an action that matches
                        // none of the branches above; only the "inserted" part can apply to it.
                        RequestManager.getInstance(RequestManager.appContext).enqueue(RequestManager.buildRequest(null, AppUtils.baseUrl, "deleterow", hashMap));
                      } 
                    } 
                  } else if (action.equals("getupdatedrow")) {
                    for (int i = 0; i < jSONArray.length(); i++) {
                      String tableName = ((JSONObject) jSONArray.get(i)).get("tablename").toString();
                      tableData = ((JSONObject) jSONArray.get(i)).get("tabledata").toString();
                      String oldTableData = ((JSONObject) jSONArray.get(i)).get("tabledataold").toString();
                      JSONArray productImages = new JSONArray();
                      // "product_image" is read from the top-level reply, not from the row, and is
                      // parsed again for every row; it is an empty array when absent.
                      if (!response.isNull("product_image"))
                        productImages = new JSONArray(response.getString("product_image")); 
                      if ((new OrderDbHelper(RequestManager.appContext)).updateTableRow(RequestManager.appContext, tableName, tableData, oldTableData, productImages)) {
                        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
                        hashMap.put("user", AppUtils.getUserName());
                        hashMap.put("password", AppUtils.getServerPassword());
                        hashMap.put("store", AppUtils.getStoreId());
                        hashMap.put("id", ((JSONObject) jSONArray.get(i)).get("id").toString());
                        RequestManager.cache.put(tableName, jSONArray.toString());
                        RequestManager.getInstance(RequestManager.appContext).enqueue(RequestManager.buildRequest(null, AppUtils.baseUrl, "updaterow", hashMap));
                      } 
                    } 
                  } else if (action.equals("getinsertedrow")) {
                    for (int i = 0; i < jSONArray.length(); i++) {
                      String tableName = ((JSONObject) jSONArray.get(i)).get("tablename").toString();
                      String newKey = ((JSONObject) jSONArray.get(i)).get("pkval").toString();
                      String oldKey = ((JSONObject) jSONArray.get(i)).get("pkold").toString();
                      // Replaces the local key pkold with the server key pkval in tableName.
                      if ((new OrderDbHelper(RequestManager.appContext)).updatePrimaryKey(RequestManager.appContext, tableName, newKey, oldKey)) {
                        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
                        hashMap.put("user", AppUtils.getUserName());
                        hashMap.put("password", AppUtils.getServerPassword());
                        hashMap.put("store", AppUtils.getStoreId());
                        hashMap.put("id", ((JSONObject) jSONArray.get(i)).get("id").toString());
                        RequestManager.cache.put(tableName, jSONArray.toString());
                        RequestManager.getInstance(RequestManager.appContext).enqueue(RequestManager.buildRequest(null, AppUtils.baseUrl, "insertrow", hashMap));
                      } 
                    } 
                  } else if (action.equals("getallorder")) {
                    for (int i = 0; i < jSONArray.length(); i++) {
                      JSONObject master = ((JSONObject) jSONArray.get(i)).getJSONObject("master");
                      JSONArray details = ((JSONObject) jSONArray.get(i)).getJSONArray("detail");
                      (new OrderDbHelper(RequestManager.appContext)).saveServerOrder(master, details);
                    } 
                    // Only an empty list deletes the confirmed local orders; a non-empty list only
                    // saves each master with its detail rows.
                    if (jSONArray.length() == 0)
                      (new OrderDbHelper(RequestManager.appContext)).deleteConfirmedOrders(); 
                  } else if (action.equals("getuserorder")) {
                    for (int i = 0; i < jSONArray.length(); i++) {
                      JSONObject master = ((JSONObject) jSONArray.get(i)).getJSONObject("master");
                      JSONArray details = ((JSONObject) jSONArray.get(i)).getJSONArray("detail");
                      (new OrderDbHelper(RequestManager.appContext)).saveServerOrder(master, details);
                    } 
                    if (jSONArray.length() == 0)
                      (new OrderDbHelper(RequestManager.appContext)).deleteConfirmedOrders(); 
                  } 
                } 
                if (!response.isNull("inserted")) {
                  jSONArray = new JSONArray(response.getString("inserted"));
                  if (!response.isNull("table")) {
                    if (response.getString("table").equals("cat")) {
                      // A first element whose text is "null" means there is nothing to mark. An
                      // empty array makes get(0) throw JSONException, which ends the handler in
                      // the catch below.
                      if (!jSONArray.get(0).toString().equals("null"))
                        for (int i = 0; i < jSONArray.length(); i++)
                          (new OrderDbHelper(RequestManager.appContext)).markSynced("cat", ((JSONObject) jSONArray.get(i)).get("id").toString());  
                      // The cache is written even when no row was marked.
                      RequestManager.cache.put(response.getString("table"), jSONArray.toString());
                    } 
                    if (response.getString("table").equals("dealer")) {
                      if (!jSONArray.get(0).toString().equals("null"))
                        for (int i = 0; i < jSONArray.length(); i++)
                          (new OrderDbHelper(RequestManager.appContext)).markSynced("dealer", ((JSONObject) jSONArray.get(i)).get("id").toString());  
                      RequestManager.cache.put(response.getString("table"), jSONArray.toString());
                    } 
                    if (response.getString("table").equals("ptype")) {
                      if (!jSONArray.get(0).toString().equals("null"))
                        for (int i = 0; i < jSONArray.length(); i++)
                          (new OrderDbHelper(RequestManager.appContext)).markSynced("ptype", ((JSONObject) jSONArray.get(i)).get("id").toString());  
                      RequestManager.cache.put(response.getString("table"), jSONArray.toString());
                    } 
                    // Only the first element is read, and its "table" field decides whether the
                    // local record of the deletion is removed; "order_master" counts here but not
                    // for updates below.
                    if (response.getString("table").equals("deletedrow")) {
                      String rowId = ((JSONObject) jSONArray.get(0)).get("id").toString();
                      String tableName = ((JSONObject) jSONArray.get(0)).get("table").toString();
                      if (tableName.equals("order_master") || tableName.equals("cat") || tableName
                        .equals("dealer") || tableName
                        .equals("ptype"))
                        (new OrderDbHelper(RequestManager.appContext)).deleteDeletedRow(rowId); 
                      RequestManager.cache.put(tableName, jSONArray.toString());
                    } 
                    if (response.getString("table").equals("updatedrow")) {
                      String rowId = ((JSONObject) jSONArray.get(0)).get("id").toString();
                      String tableName = ((JSONObject) jSONArray.get(0)).get("table").toString();
                      if (tableName.equals("cat") || tableName.equals("dealer") || tableName
                        .equals("ptype"))
                        (new OrderDbHelper(RequestManager.appContext)).deleteUpdatedRow(rowId); 
                      RequestManager.cache.put(tableName, jSONArray.toString());
                    } 
                  } 
                  // This does not depend on "table", so for "setorder" the whole inserted array
                  // goes to markOrdersSynced, and it is cached only when that call returns true.
                  if (action.equals("setorder") && 
                    (new OrderDbHelper(RequestManager.appContext)).markOrdersSynced(jSONArray))
                    RequestManager.cache.put("orderdata", jSONArray.toString()); 
                } 
              } catch (JSONException jSONException) {
                Log.d("error dlr/cat/itm/odr", jSONException.getMessage());
              }  
            // Reached after normal handling and after a logged JSONException alike.
            if (progressDialog != null)
              progressDialog.dismiss(); 
          }
        },new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            // Timeouts and a missing connection share one log line; other errors are logged by
            // type. Nothing is retried or reported to the caller.
            if (!(error instanceof TimeoutError) && !(error instanceof NoConnectionError)) {
              if (error instanceof AuthFailureError) {
                Log.d("VolleyError", "AuthFailureError");
              } else if (error instanceof ServerError) {
                Log.d("VolleyError", "ServerError");
              } else if (error instanceof NetworkError) {
                Log.d("VolleyError", "NetworkError");
              } else if (error instanceof ParseError) {
                Log.d("VolleyError", "ParseError");
              } 
            } else {
              Log.d("VolleyError", "NoConnectionError TimeoutError");
            } 
            if (progressDialog != null)
              progressDialog.dismiss(); 
          }
        }) {
        @Override
        public Map<String, String> getHeaders() {
          // Applied to every request built here; the credentials travel in the JSON body, not in
          // headers.
          HashMap<String, String> hashMap = new HashMap<String, String>();
          hashMap.put("Content-Type", "application/json; charset=utf-8");
          return hashMap;
        }
      };
  }
  
  /**
   * Synchronized so that concurrent first calls create one instance; the context of later calls is
   * ignored.
   */
  public static synchronized RequestManager getInstance(Context context) {
    if (instance == null)
      instance = new RequestManager(context); 
    return instance;
  }
  
  public void enqueue(Request request) {
    // A new map drops every earlier cache entry, including those written by a reply handled just
    // before.
    cache = new HashMap<Object, Object>();
    // The timeout is 0 ms and the retry limit is -1; Volley's retry check compares the retry
    // count, already 1 after the first failure, with -1, so a failed request is never retried.
    request.setRetryPolicy(new DefaultRetryPolicy(0, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    getQueue().add(request);
  }
  
  public RequestQueue getQueue() {
    if (this.queue == null) {
      // The queue is built from the application context, so it is not tied to whatever context
      // reached the constructor. Turning on VolleyLog.DEBUG here affects Volley logging for the
      // whole process.
      this.queue = Volley.newRequestQueue(appContext.getApplicationContext());
      VolleyLog.DEBUG = true;
    } 
    return this.queue;
  }
}
