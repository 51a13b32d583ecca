/*
 * Keeps the session and the current store's details in static fields shared by the whole process,
 * alongside stateless helpers for tolerant number parsing, price formatting, JSON conversion,
 * preferences, screen size and rendering a menu label to a bitmap. The setters only change memory,
 * while saveStoreSettings both persists the store values and updates the matching fields. Spinners
 * fill in stages: fillSpinner binds an adapter over an empty list, loadSpinnerDelayed posts a
 * SpinnerLoader, and a SpinnerFetchTask fills that list from a database query and then notifies
 * the adapter.
 */
package com.cf.ordertaking;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppUtils  {
    public static String baseUrl = "https://www.vendor.example/ordermanager/webservice/";
    public static String apiToken;
    public static String serverPassword;
    static String sessionToken;
    public static String userName;
    public static String storeKey;
    public static String userPassword;
    public static String email;
    public static String storeId;
    static String storePhone;
    static String storeAddress;
    static String storeCountry;
    public static String storeName;
    static String storeWebsite;
    public static String storeDetail;
    static String orderStatus;
    public static String currencyCode;
    public static Boolean loggedIn = false;
    static SyncLock syncLock = new SyncLock();
    public static boolean debugEnabled = false;
    /**
     * Whole-string pattern used by isNumeric: an optional leading minus, digits, then optionally a
     * dot followed by digits. "-3" and "12.50" match, but ".5", "+2", "1e3" and "1,5" do not.
     */
    static Pattern numberPattern = Pattern.compile("-?\\d+(\\.\\d+)?");

    public static String getOrderStatus() {
        return orderStatus;
    }

    public static void setStoreKey(String key) {
        storeKey = key;
    }

    public static void setOrderStatus(String orderStatus) {
        AppUtils.orderStatus = orderStatus;
    }

    public static String getUserPassword() {
        return userPassword;
    }

    public static String getStoreWebsite() {
        return storeWebsite;
    }

    public static String getStorePhone() {
        return storePhone;
    }

    public static String getStoreCountry() {
        return storeCountry;
    }

    public static String getStoreAddress() {
        return storeAddress;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    public static String getServerPassword() {
        return serverPassword;
    }

    public static void setEmail(String email) {
        AppUtils.email = email;
    }

    /**
     * A null code falls back to the dollar sign and the literal text null yields no symbol. Any
     * other value is shown as given, so "EUR" stays "EUR".
     */
    public static String getCurrencySymbol() {
        if (currencyCode == null)
            return "$";

        if (currencyCode.equals("null"))
            return "";
        else
            return currencyCode;
    }

    public static String getStoreId() {
        return storeId;
    }

    public static void setUserPassword(String userPassword) {
        AppUtils.userPassword = userPassword;
    }

    public static void setStoreWebsite(String storeWebsite) {
        AppUtils.storeWebsite = storeWebsite;
    }

    public static void setStorePhone(String storePhone) {
        AppUtils.storePhone = storePhone;
    }

    public static void setStoreCountry(String storeCountry) {
        AppUtils.storeCountry = storeCountry;
    }

    public static void setStoreAddress(String storeAddress) {
        AppUtils.storeAddress = storeAddress;
    }

    public static void setSessionToken(String sessionToken) {
        AppUtils.sessionToken = sessionToken;
    }

    public static void setServerPassword(String serverPassword) {
        AppUtils.serverPassword = serverPassword;
    }


    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        AppUtils.userName = userName;
    }

    public static String getApiToken() {
        return apiToken;
    }

    public static void setApiToken(String apiToken) {
        AppUtils.apiToken = apiToken;
    }

    /**
     * Turns each map into one JSON object and returns the serialized array. Every value goes
     * through String.valueOf, so numbers become strings and a null value becomes the text null:
     * [{qty=2}] gives [{"qty":"2"}], and an empty list gives "[]".
     */
    public static String toJsonArray(List<? extends Map<String, ?>> ar_data) {
        JSONArray ja_orderItems = new JSONArray();

        for (Map<String, ?> data : ar_data) {
            JSONObject row = new JSONObject();

            for (Map.Entry<String, ?> entry : data.entrySet()) {
                String key = entry.getKey();
                String value = String.valueOf(entry.getValue());
                try {
                    row.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ja_orderItems.put(row);
        }

        return ja_orderItems.toString();
    }

    /**
     * Builds a menu label off-screen from the menu_text layout and snapshots it into a drawable.
     * The tick badge showing menuQty appears only when showCount is true.
     */
    public static Drawable createMenuDrawable(Context context, String menuText, String menuQty, int iconId, boolean showCount) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.menu_text, null);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        img.setBackgroundResource(iconId);
        TextView txt = (TextView) view.findViewById(R.id.mnutxt);
        txt.setText(menuText);

        View tick = view.findViewById(R.id.tick);

        if (showCount) {
            tick.setVisibility(View.VISIBLE);
            TextView count = (TextView) view.findViewById(R.id.count);
            count.setText(menuQty);
        } else {
            tick.setVisibility(View.GONE);
        }

        // Create a bitmap from the view
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        // The view is never attached to a window, so it is measured with UNSPECIFIED specs to take
        // its natural size and then laid out at exactly that size. Without both steps it would
        // have zero width and height and nothing to draw.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cache bitmap is copied because disabling the cache on the next line releases it; the
        // copy keeps the image for the returned drawable.
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(context.getResources(), cache);
    }

    /**
     * Reads the default preferences file; a key never written gives false.
     */
    public static Boolean getBooleanPref(Context ctx, String id) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        Boolean _prefTxt = sharedPreferences.getBoolean(id, false);
        return _prefTxt == null ? false : _prefTxt;
    }

    /**
     * Wraps the SQL under the key sql and posts a SpinnerLoader to run 100 ms later on the calling
     * thread's Looper, so the caller needs a Looper, as the main thread has. The list and adapter
     * are filled and refreshed after this returns.
     */
    public static void loadSpinnerDelayed(Context context, String method, String sql, ArrayList<SpinnerItem> spin_list, ArrayAdapter<SpinnerItem> spin_adapter, String defaultItem) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sql", sql);
        SpinnerLoader spinnerLoader = new SpinnerLoader(context, method, hashMap, spin_list, defaultItem, spin_adapter);
        final Handler handler = new Handler();
        handler.postDelayed(spinnerLoader, 100);
    }



    public static String getStringPref(Context ctx, String id) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        String _prefTxt = sharedPreferences.getString(id, "");
        return _prefTxt == null ? "" : _prefTxt;
    }

    /**
     * Null, an object whose text is exactly null, or a toString that throws all give an empty
     * string. Anything else is trimmed, so " A1 " becomes "A1".
     */
    public static String toSafeString(Object anyVarOrObject) {
        if (anyVarOrObject == null)
            return "";

        try {
            if (anyVarOrObject.toString().equals("null"))
                return "";

            return anyVarOrObject.toString().trim();
        } catch (Exception e) {
        }

        return "";
    }

    public static void setStoreId(String storeId) {
        AppUtils.storeId = storeId;
    }

    /**
     * Writes to the private file CFORDERMANAGER, not the default preferences used by getStringPref
     * and savePref, then copies the same values into the static fields. apply finishes the disk
     * write in the background, but the fields change at once.
     */
    public static void saveStoreSettings(Context context,
                                         String storeId,
                                         String storeName,
                                         String storeDetail,
                                         String storeKey,
                                         String email, String currencyCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("CFORDERMANAGER", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("email", email);
        editor.putString("store_id", storeId);
        editor.putString("store_key", storeKey);
        editor.putString("store_name", storeName);
        editor.putString("store_detail", storeDetail);
        editor.putString("store_currency", currencyCode);
        editor.apply();

        setEmail(email);
        setStoreId(storeId);
        setStoreKey(storeKey);
        setStoreName(storeName);
        setStoreDetail(storeDetail);
        setCurrencyCode(currencyCode);
    }

    public static void setCurrencyCode(String currencyCode) {
        AppUtils.currencyCode = currencyCode;
    }

    public static void setStoreDetail(String storeDetail) {
        AppUtils.storeDetail = storeDetail;
    }

    public static void setStoreName(String storeName) {
        AppUtils.storeName = storeName;
    }

    /**
     * Masks the size bits out of screenLayout; only the large and xlarge size classes count as a
     * tablet.
     */
    public static boolean isTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        return numberPattern.matcher(str).matches();
    }


    /**
     * Returns, as a string, the value of arrayParam from the first object where it is present and
     * not JSON null. For [{"a":null},{"a":5}] and "a" it gives "5". Entries that are not objects
     * are logged and skipped, and no match gives "".
     */
    public static String getFirstJsonValue(JSONArray dataSet, String arrayParam) {
        for (int la = 0; la < dataSet.length(); la++) {
            try {
                JSONObject dataObj = dataSet.getJSONObject(la);
                if (!dataObj.isNull(arrayParam))
                    return dataObj.getString(arrayParam);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";
    }


    /**
     * commit writes synchronously, so the value is stored when this returns.
     */
    public static void savePref(Context ctx, String id, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        sharedPreferences.edit().putString(id, value).commit();
    }

    /**
     * Takes a comma as the decimal separator and drops spaces, then prints two decimals: "1 234,5"
     * becomes 1234.5 and prints as 1234.50. Null or anything isNumeric rejects, such as "12abc",
     * prints as 0.00.
     */
    public static String formatPrice(String price) {
        if (price == null)
            price = "0.00";

        price = price.replace(",", ".").replace(" ", "");

        if (!AppUtils.isNumeric(price)) {
            price = "0.00";
        }
        return new DecimalFormat("0.00").format(Double.parseDouble(price));
    }

    /**
     * Double.parseDouble accepts forms that isNumeric rejects, so "1e3" gives 1000.0. Null or text
     * that cannot be parsed gives 0.0.
     */
    public static Double parseDoubleOrZero(String dstr) {
        Double val = 0.0;

        if (dstr == null)
            return 0.0;

        try {
            val = Double.parseDouble(dstr);
        } catch (Exception ee) {
            return 0.00;
        }

        return val;
    }

    /**
     * Validates with isNumeric, then truncates toward zero through a double: "12.9" gives 12,
     * "-3.7" gives -3, and null or "abc" gives 0. Values beyond the int range clamp to
     * Integer.MAX_VALUE or Integer.MIN_VALUE.
     */
    public static int parseIntOrZero(String istr) {
        if (!isNumeric(istr)) {
            istr = "0";
        }

        return (int) Double.parseDouble(istr);
    }

    /**
     * Stricter than parseIntOrZero, because Integer.parseInt rejects decimals: "12.9" gives 0
     * here, as do null and text out of the int range.
     */
    public static Integer parseIntegerOrZero(String istr) {
        Integer val = 0;

        if (istr == null)
            return val;

        try {
            val = Integer.parseInt(istr);
        } catch (Exception ee) {
            return val;
        }

        return val;
    }

    /**
     * A string that is exactly null is blanked first. Then each tag-like span is removed, matching
     * lazily up to the nearest closing bracket, so "<b>Tea</b> " becomes "Tea".
     */
    public static String stripHtml(String source) {
        if (source == null)
            return "";
        source = source.replaceAll("^null$", "");
        return source.replaceAll("\\<.*?\\>", "").trim();
    }

    /**
     * Trims before the null check, so " null " also comes back empty.
     */
    public static String removeNullText(String source) {
        if (source == null)
            return "";
        return source.trim().replaceAll("^null$", "");
    }

    public static class SyncLock {}

    public static class KeyValuePair {
        String first;
        String second;

        public String getSecond() {
            return second;
        }

        public String getFirst() {
            return first;
        }

        public KeyValuePair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * toString returns name, which is the text ArrayAdapter displays for each item.
     */
    public static class SpinnerItem {
        String id;
        String code;
        String name;

        public SpinnerItem(String id, String code, String name) {
            this.id = id;
            this.code = code;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The spinner is bound at once to an adapter over an empty list and shows nothing until the
     * delayed load fills it. The query goes through cf_ex_sql, and optNullText labels the first
     * entry, whose id is -1.
     */
    public static void fillSpinner(Context context, Spinner spinner, String sql, String optNullText) {
        ArrayList<SpinnerItem> ar_state = new ArrayList<>();
        ArrayAdapter<SpinnerItem> dataAdapter = new ArrayAdapter<SpinnerItem>(context, android.R.layout.simple_spinner_item, ar_state);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        AppUtils.loadSpinnerDelayed(context, "cf_ex_sql", sql, ar_state, dataAdapter, optNullText);
    }


}
