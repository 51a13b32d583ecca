/*
 * Keeps the app's local SQLite store of users, categories (cat), dealers, products (ptype) and
 * orders (order_master, order_detail), copied from a bundled asset by ensureDatabase. Nearly every
 * public method calls openDatabase, which closes the connection in the shared database field,
 * reopens the file read-write and applies schema additions; the method then works through
 * getWritableDb and closes that connection before returning. Local edits leave synced=0 rows or
 * entries in the updatedrow and deletedrow logs, which scheduleSync hands to SyncRunnable for
 * upload. Sync methods merge server JSON into local rows, and query methods return cursor rows as
 * JSONArray objects keyed by column name.
 */
package com.cf.ordertaking;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import app.network.JsonHttpClient;
import app.network.RequestManager;

/**
 * Subclasses SQLiteOpenHelper, but onCreate and onUpgrade are empty: the schema arrives with the
 * copied asset file, and openDatabase adds later columns, indexes and tables each time it opens
 * the file.
 */
public class OrderDbHelper extends SQLiteOpenHelper {
	 
    //The Android's default system path of your application database.
	private static String DB_PATH = "data/data/com.cf.ordertaking/databases/";

    /**
     * Serves as the database file name, the name of the asset copied from, and the
     * SharedPreferences file name used by clearAllTables, saveUserToPrefs and
     * getUnsyncedOrdersJson.
     */
    private static String DB_NAME = "CFORDERMANAGER";
 
    /**
     * The single connection every method shares. openDatabase replaces it and most methods close
     * it before returning, so it is only usable between an openDatabase call and that method's own
     * close; it becomes null when openDatabase fails.
     */
    private SQLiteDatabase database; 
 
    /**
     * Kept for asset access in copyDatabaseFromAssets and for the preference file in
     * clearAllTables.
     */
    private final Context context;

    /**
     * Read once from AppUtils.baseUrl at construction; checkUser and syncTable append endpoint
     * names to it, while the upload tasks read AppUtils.baseUrl directly.
     */
    private String baseUrl = AppUtils.baseUrl;
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public OrderDbHelper(Context context) {
    	// Version 1 with the default cursor factory; since onCreate and onUpgrade are empty, the
    	// version number drives no migration and schema additions happen in openDatabase.
    	super(context, DB_NAME, null, 1);
        this.context = context;
        // Takes the parent directory of the platform's database path and adds a trailing slash, so
        // DB_PATH + DB_NAME is the full file path the other methods open.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }	
 
    /**
     * Nothing is built here because ensureDatabase copies the asset file over the blank database
     * this helper creates.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Existing installs get new columns through the checks in openDatabase, so no upgrade step
     * runs here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean databaseExists(){
    	// Opens read-only only to test for the file; if opening throws an SQLiteException, checkDb
    	// stays null and the method reports false after printing the trace.
    	SQLiteDatabase checkDb = null;
    	try{
    		String dest = DB_PATH + DB_NAME;
    	    checkDb = SQLiteDatabase.openDatabase(dest, null,
                                SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
    		//database does't exist yet.
    		e.printStackTrace();
    	}
 
    	// The probe connection is closed at once, since only whether the open succeeded matters.
    	if(checkDb != null){
    	    checkDb.close();
    	}
 
    	return checkDb != null;
    }
	 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     * */
    private void copyDatabaseFromAssets() throws IOException{
    	// Streams the asset named DB_NAME into DB_PATH + DB_NAME; FileOutputStream truncates the
    	// target, so the blank database made by getReadableDatabase is fully replaced.
    	AssetManager assets = context.getAssets();
        InputStream inStream = assets.open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream outStream = new FileOutputStream(outFileName);
 
        // Copies in 1 KB chunks: a 3000-byte asset is written as 1024, 1024 and 952 bytes, and
        // read returning -1 at the end stops the loop.
        byte[] buffer = new byte[1024];
        int length;
 
        while ((length = inStream.read(buffer))>0){
        	outStream.write(buffer, 0, length);
        }
 
        // Flushed and closed before returning so the whole file is on disk before openDatabase
        // opens it.
        outStream.flush();
        outStream.close();
        inStream.close();
 
    }
    
    /**
     * Builds a value list for a NOT IN clause: each item goes through
     * DatabaseUtils.sqlEscapeString, which wraps it in single quotes and doubles inner quotes, and
     * a final '' absorbs the trailing comma. For Tea and O'Neil the result is 'Tea','O''Neil','';
     * an empty list gives just '', which keeps the clause valid.
     */
    private static String quotedList(ArrayList<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            sb.append(DatabaseUtils.sqlEscapeString(item)).append(",");
        }
        sb.append("''");
        return sb.toString();
    }
    
    /**
     * Checks a column with a LIMIT 0 query, which returns no rows but still carries the table's
     * column names; getColumnIndex gives -1 when the name is absent. Any exception, for example a
     * missing table, yields false, so openDatabase then tries the ALTER TABLE and that failure
     * ends the open.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);

            int columnIndex = cursor.getColumnIndex(columnName);
            return columnIndex != -1;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    /**
     * Writes a new value into the pass column of the user row. The user id is read first because
     * the update targets that row by id; the result is true when at least one row changed.
     */
    public boolean updatePassword(Context ctx, String pPass){
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();
        
        String userId = "";

        // The user table is expected to hold one row; with LIMIT 1 the loop body runs at most
        // once.
        Cursor usercursor = db.rawQuery("SELECT * FROM user LIMIT 1", null);
        if (usercursor.moveToFirst()){
    		do {
    			userId = usercursor.getString(usercursor.getColumnIndex("id")); 
 	       	} while(usercursor.moveToNext());
		}
        if (usercursor != null && !usercursor.isClosed()) {
        	usercursor.close();
        }
        
        ContentValues values = new ContentValues();
        values.put("pass", pPass);
        
        int affect = db.update("user", values, "id" + " =" + userId, null);
 
        // close db connection
        db.close();
        
        return affect > 0;
        
	}
	
	/**
	 * Asks the server at baseUrl + getuser about the account whose name and server password are
	 * held in AppUtils. A status of inactive wipes local data through clearAllTables and returns
	 * false; any other status returns true. A null reply, a reply without status, or malformed
	 * JSON returns false.
	 */
	public boolean checkUser(String userName, String password){
		
		JsonHttpClient client = new JsonHttpClient();
		JSONObject mainObject = new JSONObject();
		JSONObject jsonData = new JSONObject();
		
		try {
			
			mainObject.put("user", AppUtils.getUserName());
			mainObject.put("password", AppUtils.getServerPassword());
						
			jsonData = client.postJson(baseUrl + "getuser", mainObject);	
			
			// JSONObject.getString throws when the key is missing rather than returning null, so a
			// reply without status ends in the catch block and returns false.
			if (jsonData != null && jsonData.getString("status") != null) { 
				
				if(jsonData.getString("status").equals("inactive")){
					this.clearAllTables();	
					return false;
				}
				
				// The none status and every other status except inactive take the same path and
				// return true.
				if(jsonData.getString("status").equals("none")){
					return true;
				} else {
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		return false;
	}

	/**
	 * Counts ptype rows whose barcode matches the bound value and reports whether there is at
	 * least one.
	 */
	public boolean barcodeExists(String barcode){
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();
        
    	int barcodeCount = 0;
		String catquery = "select ptype.id from ptype WHERE ptype.barcode = ?";
		
		Cursor cursor = db.rawQuery(catquery, new String[] { String.valueOf(barcode) });			
        if (cursor.moveToFirst()){
    		do {
    			barcodeCount += 1;
	       	} while(cursor.moveToNext());
		}
        if (cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
        
        db.close();
        
        return barcodeCount > 0;
	}
	
	/**
	 * Deletes every row of user, dealer, ptype, order_master and order_detail, then blanks the
	 * stored user id, name, passwords and email in both the preference file and AppUtils. The cat
	 * table, the deletedrow and updatedrow logs, and the store entries in preferences are left as
	 * they are.
	 */
	public void clearAllTables(){
		this.openDatabase();
		SQLiteDatabase db = this.getWritableDb();
		ContentValues values = new ContentValues();
        values.put("synced", 0);
		
		int userdel = db.delete("user", null, null);
		int dealerdel = db.delete("dealer", null, null);
		int catdel = db.delete("ptype", null, null);
		int ordersdel = db.delete("order_master", null, null);
		int orderdetaildel = db.delete("order_detail", null, null);
		
		SharedPreferences prefs = this.context.getSharedPreferences(DB_NAME,  Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putString("user_id", "");
		ed.putString("user_name", "");
		ed.putString("password", "");
		ed.putString("server_password", "");
		ed.putString("email", "");
		
		AppUtils.setApiToken("");
		AppUtils.setUserName("");
		AppUtils.setUserPassword("");
		AppUtils.setServerPassword("");
		AppUtils.setEmail("");
		// commit applies the edits synchronously; the AppUtils copies were blanked just above, so
		// in-memory and stored credentials are cleared together.
		ed.commit();
		
		db.close();
		System.out.println("Delete all tables" + orderdetaildel);		
		
	}
	
	/**
	 * Must run before the first openDatabase, which opens without a create flag and so fails when
	 * the file is missing. When the file is absent, getReadableDatabase makes the helper create an
	 * empty database and close releases that connection so the asset copy can overwrite the file.
	 */
	public void ensureDatabase() throws IOException {
		
    	if(!databaseExists()){
    		
    		//By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
        	this.getReadableDatabase();
        	this.close();
 
            try {
 
                this.copyDatabaseFromAssets();
 
            } catch (IOException e) {

                    // A failed copy is rethrown as an Error, so callers catching the declared
                    // IOException do not catch it.
                    throw new Error("Error copying database");
 
            }
 
    	}
    }
	
	/**
	 * Returns one column of the first row where conditionField equals value, on the caller's open
	 * connection without opening or closing it. Table and column names are concatenated into the
	 * SQL while the value is bound. The result is an empty string when no row matches or on any
	 * exception, and null when the matched cell is NULL.
	 */
	public String getColumnValue(SQLiteDatabase db, String table, String column, String conditionField, String value){
		
		String columnValue  = "";

        try{
        	
        	String sql  = "SELECT " + column + " FROM " + table + " WHERE " + conditionField + "= ?";
        

		        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(value) });
		 		
				if (cursor.moveToFirst()) {
			
					// getColumnIndexOrThrow raises when the column is not in the result, which the
					// catch turns into the empty default.
					columnValue = cursor.getString(cursor.getColumnIndexOrThrow(column));			
				}
				cursor.close();
				
        }catch (Exception e){
        	
        }
 
        return columnValue;
	}
	
	/**
	 * Lists categories sorted by cat_name, building each Category from the first two columns of
	 * cat by position, so those must stay the id and the name.
	 */
	public ArrayList getCategories(){
		
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();
        ArrayList<Category> categories = new ArrayList<Category>();
        
        String catquery = "select * from cat order by cat_name asc";
			
		Cursor cursor = db.rawQuery(catquery, null);
        
        if (cursor.moveToFirst()){
    		do {                            
    			categories.add(new Category(cursor.getString(0), cursor.getString(1)));
	       	} while(cursor.moveToNext());
		}
        if (cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
        
        db.close();
        
        return categories;
	}
	
	/**
	 * Returns the shared connection as it is; callers run openDatabase first, because after any
	 * method closes it the object is closed, and after a failed open it is null.
	 */
	public SQLiteDatabase getWritableDb() {
		return database;
	}
	
	/**
	 * Fills id, name, address and contact of one dealer; every slot stays null when no dealer has
	 * that id. db and getWritableDb are the same connection, so db.close ends it.
	 */
	public String[] getDealer(String dealerId) {
	
		this.openDatabase(); 
        SQLiteClosable db = this.getWritableDb();
        
        String[] dealerValues = new String[4];

        Cursor cursor = this.getWritableDb().rawQuery("SELECT * FROM dealer WHERE id=? LIMIT 1", new String[] {String.valueOf(dealerId) });
        if (cursor.moveToFirst()){
		    do {
		       dealerValues[0] = cursor.getString(cursor.getColumnIndex("id"));
		       dealerValues[1] = cursor.getString(cursor.getColumnIndex("name"));
		       dealerValues[2] = cursor.getString(cursor.getColumnIndex("address"));
		       dealerValues[3] = cursor.getString(cursor.getColumnIndex("contact"));
		    } while(cursor.moveToNext());
		}
        if (cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
        db.close();
        return dealerValues;
		 
	}
	
	/**
	 * Loads the lines of one order with product and category data. The LEFT JOINs start from
	 * order_master, so an order without lines still yields one row whose product columns are null;
	 * the filter on btype and cat_id drops such rows, and also lines whose product or category is
	 * missing. Exceptions are logged and whatever was collected is returned.
	 */
	public ArrayList getOrderDetails(String orderId){
		
		this.openDatabase(); 
        SQLiteClosable db = this.getWritableDb();
        ArrayList<DealerActivity.ProductItem> ordersList = new ArrayList<DealerActivity.ProductItem>();
        
        
        try{
        	
        	String[] values = new String[11];
        	
        	String sql  = "SELECT order_detail.id, order_detail.ptype_id, ptype.btype, ptype.ntype, order_detail.qty, "
    				+ "order_detail.price, order_detail.commission, order_detail.retail, ptype.image, cat.id as cat_id, cat.cat_name "
    				+ "FROM order_master "
    				+ " Left Join order_detail on order_master.id = order_detail.order_master_id "
    				+ " Left Join ptype on order_detail.ptype_id = ptype.id "
    				+ " Left Join cat on ptype.cat = cat.id "
    				+ " WHERE order_master.id=? ";
        

		Cursor cursor = this.getWritableDb().rawQuery(sql, new String[] {String.valueOf(orderId) });

		
        if (cursor.moveToFirst()){
    		do {
    			
    			// The values array is reused for every row; ProductItem receives the strings
    			// themselves, so overwriting the slots on the next row leaves items already added
    			// unchanged.
    			values[0] = cursor.getString(cursor.getColumnIndex("id"));
    			values[1] = cursor.getString(cursor.getColumnIndex("ptype_id"));
    			values[2] = cursor.getString(cursor.getColumnIndex("btype"));
    			values[3] = cursor.getString(cursor.getColumnIndex("ntype"));
    			values[4] = cursor.getString(cursor.getColumnIndex("qty"));
    			values[5] = cursor.getString(cursor.getColumnIndex("price"));
    			values[6] = cursor.getString(cursor.getColumnIndex("commission"));
    			values[7] = cursor.getString(cursor.getColumnIndex("retail"));
    			values[8] = cursor.getString(cursor.getColumnIndex("image"));
    			values[9] = cursor.getString(cursor.getColumnIndex("cat_id"));
    			values[10] = cursor.getString(cursor.getColumnIndex("cat_name"));

    			if ((values[2] != null) && (values[9] != null)){
    				
    				// Arguments follow the constructor order rather than the column order:
    				// ptype_id, ntype, btype, qty, price, commission, retail, image, cat_id,
    				// cat_name.
    				ordersList.add(new DealerActivity.ProductItem(values[1], values[3], values[2], values[4], values[5], values[6], values[7], values[8], values[9], values[10]));
    			}
	       	} while(cursor.moveToNext());
		}
        if (cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
        }catch (Exception e){
        	Log.d("ERR", e.getMessage());
        }
        
        db.close();
        return ordersList;
	}
	
	/**
	 * Returns the dealer's id, name, address and contact plus the order's exp_dt and total.
	 * Through the LEFT JOIN, an order whose dealer is gone keeps its exp_dt and total while the
	 * dealer slots stay null; an unknown order leaves all six null.
	 */
	public String[] getOrderHeader(String orderId){
		 
		this.openDatabase();		
        SQLiteClosable db = this.getWritableDb();
        
        String[] headerValues = new String[6];
        
        try{
		
		String sql  = "SELECT dealer.id, dealer.name, dealer.address, dealer.contact, order_master.exp_dt, order_master.total "
				+ "FROM order_master "
				+ "Left Join dealer on order_master.dealer_id = dealer.id "
				+ " WHERE order_master.id=? LIMIT 1";

        Cursor cursor = this.getWritableDb().rawQuery(sql, new String[] {String.valueOf(orderId) });

         if (cursor.moveToFirst()){
    	    do {
    	       headerValues[0] = cursor.getString(cursor.getColumnIndex("id"));
    	       headerValues[1] = cursor.getString(cursor.getColumnIndex("name"));
    	       headerValues[2] = cursor.getString(cursor.getColumnIndex("address"));
    	       headerValues[3] = cursor.getString(cursor.getColumnIndex("contact"));
    	       headerValues[4] = cursor.getString(cursor.getColumnIndex("exp_dt"));
    	       headerValues[5] = cursor.getString(cursor.getColumnIndex("total"));
    	    } while(cursor.moveToNext());
    	}
         if (cursor != null && !cursor.isClosed()) {
         	cursor.close();
         }
        }catch (Exception e){
        	Log.d("ERR", e.getMessage());
        }
         db.close();
         return headerValues;
		 
	}
	
	/**
	 * Builds the upload payload for orders with confirmed=1 and synced=0. Each entry carries the
	 * stored user_id, the order's fields, an empty area and a detail field. For order 7 with two
	 * lines, the entry has order_master_id 7 and detail holding the text of a two-element array of
	 * objects with ptype_id, qty and unit_price.
	 */
	public JSONArray getUnsyncedOrdersJson(Context ctx){
		
		SharedPreferences sharedPreferences = ctx.getSharedPreferences(DB_NAME,  Context.MODE_PRIVATE);
		
		this.openDatabase(); 
	    SQLiteClosable db = this.getWritableDb();
	    
	    JSONArray jsonArray = new JSONArray();
	    
	    String sql  = "SELECT * FROM order_master WHERE synced=0 AND confirmed=1";
	    
	    Cursor cursor = this.getWritableDb().rawQuery(sql, null);
	  
		// looping through all rows and adding to list
		
	    if (cursor.moveToFirst()){
	    	do {

				try {
					
					System.out.println("Order Master: " + cursor.getString(cursor.getColumnIndexOrThrow(("id"))));
					
					JSONObject entry = new JSONObject();
					// JSONObject.put with a null value removes the key, so a missing user_id
					// preference or a NULL column leaves that key out of the entry.
					entry.put("user_id", sharedPreferences.getString("user_id", null));
					entry.put("order_master_id", cursor.getString(cursor.getColumnIndexOrThrow(("id"))));
					entry.put("dealer_id", cursor.getString(cursor.getColumnIndexOrThrow(("dealer_id"))));
					entry.put("exp_dt", cursor.getString(cursor.getColumnIndexOrThrow(("exp_dt"))));
					entry.put("dt", cursor.getString(cursor.getColumnIndexOrThrow(("dt"))));
					entry.put("lat", cursor.getString(cursor.getColumnIndexOrThrow(("lat"))));
					entry.put("lng", cursor.getString(cursor.getColumnIndexOrThrow(("lng"))));
					entry.put("area", "");
					entry.put("total", cursor.getString(cursor.getColumnIndexOrThrow(("total"))));
					entry.put("note", cursor.getString(cursor.getColumnIndexOrThrow(("note"))));
					
					JSONArray detailArray = new JSONArray();
					
					// The line query runs on the same connection while the order cursor is still
					// open; the order id is inserted into the SQL text.
					String orderDetailQuery = "SELECT * FROM order_detail WHERE order_master_id=" + 
					cursor.getString(cursor.getColumnIndexOrThrow(("id")));
					
					Cursor detailCursor = this.getWritableDb().rawQuery(orderDetailQuery, null);
			
					if (detailCursor.moveToFirst()){
					    do {
					    	try{
					    		
					    		System.out.println("Order Detail: " + detailCursor.getString(detailCursor.getColumnIndexOrThrow(("id"))));
					    		
					    		JSONObject detailEntry = new JSONObject();
					    		
								detailEntry.put("ptype_id", detailCursor.getString(detailCursor.getColumnIndexOrThrow(("ptype_id"))));
								detailEntry.put("qty", detailCursor.getString(detailCursor.getColumnIndexOrThrow(("qty"))));
								// The price column is sent under the name unit_price.
								detailEntry.put("unit_price", detailCursor.getString(detailCursor.getColumnIndexOrThrow(("price"))));						
								
								detailArray.put(detailEntry);
					    	}catch (JSONException e) {
								// a detail row that cannot be serialised is skipped
							}
					    } while(detailCursor.moveToNext());
		    		}
					detailCursor.close();
					// detail is put as the array's text rather than as a nested JSONArray.
					entry.put("detail", detailArray.toString());
					jsonArray.put(entry);
				} catch (JSONException e) {
					// A JSON failure on the order's own fields drops the whole order from the
					// payload.
					Log.d("JSON Error", e.getMessage());
				}
				
	    	} while(cursor.moveToNext());
	    }
	    
	    if (cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
	    
	    db.close();
	    
	    return jsonArray;
	}
	
	/**
	 * Looks up a product by barcode with its category name. Unlike getAllProducts it reads by
	 * position, taking indices 0 to 4 and 6 to 10 from ptype and index 12 as cat_name, so adding
	 * or reordering ptype columns shifts what each constructor argument receives. With several
	 * matches the last row in pos order wins; with none it returns null.
	 */
	public Product getProductByBarcode(String barcode){
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();        
        Product product = null;
			
        String catquery = "select ptype.*, cat.cat_name from ptype left join cat on ptype.cat = cat.id WHERE ptype.barcode = ? order by pos asc";
		
		Cursor cursor = db.rawQuery(catquery, new String[] { String.valueOf(barcode) });
        
        if (cursor.moveToFirst()){
    		do {                            
    			product = new Product(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(6), cursor.getString(7), cursor.getString(8),cursor.getString(9), cursor.getString(10), cursor.getString(12));
	       	} while(cursor.moveToNext());
		}
        if (cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
        
        db.close();
        
        return product;
	}
	
	public String getNextProductPos(){
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();        
        // COUNT always yields one row, so this default is replaced whenever the query runs.
        String pos = "0";
			
        // Next position is the product count plus one: an empty table gives 1 and four products
        // give 5. It follows the row count, not the highest pos in use.
        String countquery = "select count(id) + 1 as pos from ptype";
		
		Cursor cursor = db.rawQuery(countquery, null);
        
        if (cursor.moveToFirst()){
    		do {                            
    			pos = cursor.getString(0);
	       	} while(cursor.moveToNext());
		}
        if (cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
        
        db.close();
        
        return pos;
	}
	
	/**
	 * Reads by column name, so it does not depend on ptype column order; products come sorted by
	 * pos and carry cat_name from the LEFT JOIN, null when the category is missing.
	 */
	public ArrayList getAllProducts(){
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();        
        ArrayList<Product> products = new ArrayList<Product>();
			
        String catquery = "select ptype.*, cat.cat_name from ptype left join cat on ptype.cat = cat.id order by pos asc";
		
		Cursor cursor = db.rawQuery(catquery, null);
        
        if (cursor.moveToFirst()){
    		do {                            
    			products.add(new Product(cursor.getString(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("ntype")), cursor.getString(cursor.getColumnIndexOrThrow("btype")), cursor.getString(cursor.getColumnIndexOrThrow("price")), cursor.getString(cursor.getColumnIndexOrThrow("commission")), cursor.getString(cursor.getColumnIndexOrThrow("retail")), cursor.getString(cursor.getColumnIndexOrThrow("image")), cursor.getString(cursor.getColumnIndexOrThrow("cat")), cursor.getString(cursor.getColumnIndexOrThrow("stock")), cursor.getString(cursor.getColumnIndexOrThrow("barcode")), cursor.getString(cursor.getColumnIndexOrThrow("cat_name"))));
	       	} while(cursor.moveToNext());
		}
        if (cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
        
        db.close();
        
        return products;
	}
	
	/**
	 * Returns the pass column of the user row, or an empty string when the table is empty.
	 */
	public String getUserPassword() {
        
		this.openDatabase(); 
        SQLiteClosable db = this.getWritableDb();
        
        String password = "";

        Cursor cursor = this.getWritableDb().rawQuery("SELECT * FROM user LIMIT 1", null);
        if (cursor.moveToFirst()){
		       do {
		    	   password = cursor.getString(cursor.getColumnIndex("pass")); 
		    	   
		       } while(cursor.moveToNext());
		}
        if (cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
        
        db.close();
        return password;
	}
	
	
	/**
	 * Dumps a whole table as a JSONArray of objects keyed by column name, every value as text and
	 * NULL as an empty string. A deletedrow row (3, cat, cat_name, Tea) becomes an object with id
	 * 3, tablename cat, pkcol cat_name and pkval Tea, all strings. SyncTablesTask and
	 * uploadPendingData send these arrays to the server.
	 */
	public JSONArray getTableJson(String tableName) {
        
		this.openDatabase(); 
        SQLiteClosable db = this.getWritableDb();
        
        JSONArray jsonArray = new JSONArray();
        String sql  = "SELECT * FROM " + tableName + " ";
        
        Cursor cursor = this.getWritableDb().rawQuery(sql, null);
        JSONObject jsonObject = new JSONObject();
		try {
    		
    		if (cursor.moveToFirst()) {  
    			do {
    				int totalColumn = cursor.getColumnCount();
    				JSONObject rowObject = new JSONObject();
    				for( int i=0 ;  i< totalColumn ; i++ )
    				{
    					if( cursor.getColumnName(i) != null )
    					{
    						try
    						{
    							if( cursor.getString(i) != null )
    							{
    								rowObject.put(cursor.getColumnName(i) ,  cursor.getString(i) );
    							}
    							else
    							{   
    								rowObject.put( cursor.getColumnName(i) ,  "" );
    							}
    						}
    						catch( JSONException e )
    						{
    							Log.d("TAG_NAME", e.getMessage()  );
    						}
    					}
    				}
    				jsonArray.put(rowObject); 

    			}while (cursor.moveToNext());
    			
    		}

		}
		finally {
		    // The cursor is closed in finally, so the check after it finds it already closed and
		    // does nothing.
		    cursor.close();
		}
		
		if (cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
		
		db.close();
        return jsonArray;
	}
	
	/**
	 * Same conversion as getTableJson, limited to rows with synced=0; openDatabase adds that
	 * column to cat, dealer and ptype, the tables SyncTablesTask passes here.
	 */
	public JSONArray getUnsyncedTableJson(String tableName) {
        
		this.openDatabase(); 
        SQLiteClosable db = this.getWritableDb();
        
        JSONArray jsonArray = new JSONArray();
        String sql  = "SELECT * FROM " + tableName + " WHERE synced=0";
        
        Cursor cursor = this.getWritableDb().rawQuery(sql, null);
        JSONObject jsonObject = new JSONObject();
		try {
    		
    		if (cursor.moveToFirst()) {  
    			do {
    				int totalColumn = cursor.getColumnCount();
    				JSONObject rowObject = new JSONObject();
    				for( int i=0 ;  i< totalColumn ; i++ )
    				{
    					if( cursor.getColumnName(i) != null )
    					{
    						try
    						{
    							if( cursor.getString(i) != null )
    							{
    								rowObject.put(cursor.getColumnName(i) ,  cursor.getString(i) );
    							}
    							else
    							{   
    								rowObject.put( cursor.getColumnName(i) ,  "" );
    							}
    						}
    						catch( JSONException e )
    						{
    							Log.d("TAG_NAME", e.getMessage()  );
    						}
    					}
    				}
    				jsonArray.put(rowObject); 

    			}while (cursor.moveToNext());
    			
    		}

		}
		finally {
		    cursor.close();
		}
		
		if (cursor != null && !cursor.isClosed()) {
        	cursor.close();
        }
		
		db.close();
        return jsonArray;
	}
	
	/**
	 * Copies the single user row into the preference file and into AppUtils. With no user row
	 * nothing is put and the commit stores no changes. Any exception is logged and ends the copy.
	 */
	public void saveUserToPrefs(Context ctx){
		
		try
		{
			SharedPreferences prefs = ctx.getSharedPreferences(DB_NAME,  Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = prefs.edit();
			
			this.openDatabase(); 
	        SQLiteClosable db = this.getWritableDb();
	 			
	 		Cursor cursor = this.getWritableDb().rawQuery("SELECT * FROM user LIMIT 1", null);
	 		
			if (cursor.moveToFirst()){
				do {
					
					ed.putString("user_id", cursor.getString(cursor.getColumnIndex("id")));
					ed.putString("user_name", cursor.getString(cursor.getColumnIndex("user_name")));
					ed.putString("password", cursor.getString(cursor.getColumnIndex("pass")));
					ed.putString("server_password", cursor.getString(cursor.getColumnIndex("server_pass")));
					ed.putString("email", cursor.getString(cursor.getColumnIndex("email")));
					ed.putString("store_id", cursor.getString(cursor.getColumnIndex("store_id")));
					ed.putString("store_name", cursor.getString(cursor.getColumnIndex("store_name")));
					ed.putString("store_currency", cursor.getString(cursor.getColumnIndex("store_currency")));
					
					// The API token is the user row's id, which uploadPendingData later sends as
					// userid.
					AppUtils.setApiToken(cursor.getString(cursor.getColumnIndex("id")));
					AppUtils.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
					AppUtils.setUserPassword(cursor.getString(cursor.getColumnIndex("pass")));
					AppUtils.setServerPassword(cursor.getString(cursor.getColumnIndex("server_pass")));
					AppUtils.setEmail(cursor.getString(cursor.getColumnIndex("email")));
					AppUtils.setStoreId(cursor.getString(cursor.getColumnIndex("store_id")));
					AppUtils.setStoreName(cursor.getString(cursor.getColumnIndex("store_name")));
					AppUtils.setCurrencyCode(cursor.getString(cursor.getColumnIndex("store_currency")));
					
				} while(cursor.moveToNext());
			}
			ed.commit();
			db.close();
		}
		catch(Exception ex)
		{
   		    Log.d("DB", "Open Error " + ex.toString());
		} 	
	}

	/**
	 * Closes any earlier connection held in database, then opens DB_PATH + DB_NAME read-write
	 * without a create flag, so the file must already exist. Each open adds missing columns,
	 * rebuilds three case-insensitive unique indexes and creates the two change-log tables; every
	 * step can repeat without harm. Any SQLException, including a failed index build, leaves
	 * database null and returns false.
	 */
	public boolean openDatabase(){
		try {
			String path = DB_PATH + DB_NAME;
			
			// Closing first means a caller still holding the previous connection object now holds
			// a closed one.
			if(database!=null){
				if(database.isOpen()){
					database.close(); 
				}
			}
			database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
			
			// Columns added after the asset was built; existing rows get NULL for email and 0 for
			// synced through the DEFAULT.
			if(!columnExists(database, "dealer", "email")){
				database.execSQL("ALTER TABLE dealer ADD COLUMN email TEXT");
			}
			
			if(!columnExists(database, "cat", "synced")){
				database.execSQL("ALTER TABLE cat ADD COLUMN synced INTEGER DEFAULT 0");
			}	
			
			if(!columnExists(database, "dealer", "synced")){
				database.execSQL("ALTER TABLE dealer ADD COLUMN synced INTEGER DEFAULT 0");
			}	
			
			if(!columnExists(database, "ptype", "synced")){
				database.execSQL("ALTER TABLE ptype ADD COLUMN synced INTEGER DEFAULT 0");
			}
			
			//indexes
        	database.execSQL("DROP INDEX IF EXISTS cat_cat_name;");
        	// The index is dropped and recreated on every open. NOCASE makes names differing only
        	// in letter case collide, so such duplicates already in cat make the creation throw
        	// and the open fail; the same holds for dealer names and ptype btype.
        	database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS cat_cat_name ON cat (cat_name COLLATE NOCASE);");
        	
        	database.execSQL("DROP INDEX IF EXISTS dealer_name;");
        	database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS dealer_name ON dealer (name COLLATE NOCASE)");
        	
        	database.execSQL("DROP INDEX IF EXISTS ptype_btype;");
        	database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS ptype_btype ON ptype (btype COLLATE NOCASE)");
        	
        	
        	//sync tables
        	
        	database.execSQL("CREATE TABLE IF NOT EXISTS deletedrow (id INTEGER, tablename TEXT, pkcol TEXT, pkval TEXT, PRIMARY KEY('id' AUTOINCREMENT) )");
        	// deletedrow and updatedrow log local deletes and renames by table name, key column
        	// and key value, with prval holding the previous value in updatedrow; the delete and
        	// sync methods fill them and SyncTablesTask uploads them whole.
        	database.execSQL("CREATE TABLE IF NOT EXISTS updatedrow (id INTEGER, tablename TEXT, pkcol TEXT, pkval TEXT, prval TEXT, PRIMARY KEY('id' AUTOINCREMENT) )");
		} catch (SQLException sqle) {
			database = null;
			return false;
		}
		return true;
	} 
	
	/**
	 * Closes the shared connection and any connection the base helper opened.
	 */
	@Override	
	public synchronized void close() {
		if (database != null) {
			database.close();
		}
		super.close();
	}
	
	// mark as synced
	public void markSynced(String table, String id) {
		// Sets synced=1 on one row of the given table; the id is placed into the WHERE text
		// unquoted.
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();
        ContentValues values = new ContentValues();
        values.put("synced", 1);
       
        db.update(table, values, "id" + "=" + id, null);		
        db.close();		
	}
	
	// replaces the local copy of a table with the server's data
	public boolean syncTable(String tableName, String method, String userName, String password, String storeId) {
		
		// Posts the credentials and store id to baseUrl + method and needs return equal to OK.
		// data is parsed as a JSON array before the database is opened, so a bad payload leaves
		// the table intact. Then all rows of the table are deleted and rows are reinserted field
		// by field for dealer, ptype or cat; any other table name is just emptied.
		JSONObject mainObject = new JSONObject();
		
		try {
			mainObject.put("user", userName);
			mainObject.put("password", password);
			mainObject.put("store", storeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		JsonHttpClient client = new JsonHttpClient();
		JSONObject jsonData = new JSONObject();
		
		try {
			jsonData = client.postJson(baseUrl + method, mainObject);
			
			if (jsonData == null || jsonData.getString("return") == null) {
				return false;
			}
			
			if (!jsonData.getString("return").equals("OK")) {
				return false;
			}
		} catch (JSONException e) {
			Log.d("JSON Item: ", "Error in item parser.");
			return false;
		}
		
		try {
			JSONArray dataArray = new JSONArray(jsonData.getString("data"));
			
			this.openDatabase();
			SQLiteDatabase db = this.getWritableDb();
			
			db.delete(tableName, null, null);
			// Foreign-key enforcement is off while rows are reinserted, so rows referring to ids
			// not yet present are accepted.
			db.execSQL("PRAGMA foreign_keys=off");
			
			if (tableName.equals("dealer")) {
				for (int i = 0; i < dataArray.length(); i++) {
					try {
						JSONObject entry = dataArray.getJSONObject(i);
						ContentValues values = new ContentValues();
						values.put("id", entry.getString("id"));
						values.put("name", entry.getString("name"));
						values.put("address", entry.getString("address"));
						values.put("contact", entry.getString("contact"));
						values.put("area", entry.getString("area"));
						db.insert(tableName, null, values);
					} catch (JSONException e) {
						// incomplete rows are skipped
					}
				}
			}
			
			if (tableName.equals("ptype")) {
				for (int i = 0; i < dataArray.length(); i++) {
					try {
						JSONObject entry = dataArray.getJSONObject(i);
						ContentValues values = new ContentValues();
						values.put("id", entry.getString("id"));
						values.put("ntype", entry.getString("ntype"));
						values.put("btype", entry.getString("btype"));
						values.put("price", entry.getString("price"));
						values.put("commission", entry.getString("commission"));
						values.put("pos", entry.getString("pos"));
						values.put("retail", entry.getString("retail"));
						// The server sends the image under product_image.
						values.put("image", entry.getString("product_image"));
						values.put("cat", entry.getString("cat"));
						values.put("stock", entry.getString("stock"));
						values.put("barcode", entry.getString("barcode"));
						db.insert(tableName, null, values);
					} catch (JSONException e) {
						// incomplete rows are skipped
					}
				}
			}
			
			if (tableName.equals("cat")) {
				for (int i = 0; i < dataArray.length(); i++) {
					try {
						JSONObject entry = dataArray.getJSONObject(i);
						ContentValues values = new ContentValues();
						values.put("id", entry.getString("id"));
						values.put("cat_name", entry.getString("cat_name"));
						db.insert(tableName, null, values);
					} catch (JSONException e) {
						// incomplete rows are skipped
					}
				}
			}
			
			db.execSQL("PRAGMA foreign_keys=on");
			db.close();
			return true;
		} catch (JSONException e) {
			Log.d("JSON Item: ", "Error in item parser.");
			return false;
		}
	}
	
	// create order
	public long insertOrder(Context pCtx, String pDealerId, String pExpDt, String pDateTime, String pLatitude, String pLongitude, String pArea, String pTotal, ArrayList productsList) {
		
		// Inserts one order header and its lines. confirmed and synced are not set, so they take
		// the table defaults until updateOrderLocations sets confirmed. Each line takes the new
		// row id as order_master_id; commission comes from getDiscount and retail from getStock.
		// The returned id is -1 when the header insert fails.
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();
		
        ContentValues values = new ContentValues();
        values.put("dealer_id", pDealerId);
        values.put("exp_dt", pExpDt);
        values.put("dt", pDateTime);
        values.put("lat", pLatitude);
        values.put("lng", pLongitude);
        values.put("area", pArea);
        values.put("total", pTotal);        
 
        // insert row
        long orderId = db.insert("order_master", null, values);
        
        for (DealerActivity.ProductItem p : (ArrayList<DealerActivity.ProductItem>) productsList) {
	    	ContentValues detValues = new ContentValues();
	        detValues.put("order_master_id", orderId);
	        detValues.put("ptype_id", p.getProductId());
	        detValues.put("qty", p.getQty());
	        detValues.put("price", p.getPrice());
	        detValues.put("commission", p.getDiscount());
	        detValues.put("retail", p.getStock());
	        
	        db.insert("order_detail", null, detValues);
		}
 
        // close db connection
        if (db.isOpen()) {
            db.close();
        }
 
        // return newly inserted row id
        return orderId;
		
	} 
	
	/**
	 * Changes a row's id in cat, dealer or ptype and rewrites the columns that point at it:
	 * ptype.cat, order_master.dealer_id and order_detail.ptype_id. Foreign-key checks are off so
	 * the two updates can run one after the other. For cat with old 12 and new 40, the cat row
	 * becomes 40 and every ptype row with cat 12 moves to 40. Old values are compared as quoted
	 * text; other table names change nothing and return true.
	 */
	public boolean updatePrimaryKey(Context pCtx, String pTableName, String pNewValue, String pOldValue) {

		this.openDatabase();
		SQLiteDatabase db = this.getWritableDb();

		boolean result = true;
		
		try{
			db.execSQL("PRAGMA foreign_keys=off");
			
			ContentValues values = new ContentValues();
        
			if(pTableName.equals("cat")){
				values.put("id", pNewValue);	       	
		        this.getWritableDb().update(pTableName, values, "id" + "=" + "'" + pOldValue + "'", null);
		        
		        values = new ContentValues();
		        values.put("cat", pNewValue);
		        this.getWritableDb().update("ptype", values, "cat" + "=" + "'" + pOldValue + "'", null);
			}
			
			if(pTableName.equals("dealer")){
				values.put("id", pNewValue);	       	
		        this.getWritableDb().update(pTableName, values, "id" + "=" + "'" + pOldValue + "'", null);
		        
		        values = new ContentValues();
		        values.put("dealer_id", pNewValue);
		        this.getWritableDb().update("order_master", values, "dealer_id" + "=" + "'" + pOldValue  + "'", null);
			}
			
			if(pTableName.equals("ptype")){
				values.put("id", pNewValue);	       	
		        this.getWritableDb().update(pTableName, values, "id" + "=" + "'" + pOldValue + "'", null);
		        
		        values = new ContentValues();
		        values.put("ptype_id", pNewValue);
		        this.getWritableDb().update("order_detail", values, "ptype_id" + "=" + "'" + pOldValue + "'", null);
			}
			
			db.execSQL("PRAGMA foreign_keys=on");
		}
		catch (Exception e){
			result = false;
			Log.d("update table pk data err", e.getMessage());
		}

        // close db connection
        if (db.isOpen()) {
            db.close();
        }

		return result;
	}
	
	/**
	 * Inserts the user row with foreign-key checks off and returns the new row id, or -1 if the
	 * insert fails.
	 */
	public long insertUser(Context pCtx, String pUid, String pUser, String pPassword, String pEmail, String pServerPassword, String pStoreId, String pStoreName, String pCurrency) {
		
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();
        
		db.execSQL("PRAGMA foreign_keys=off");
		
		// Inserting Row
        ContentValues values = new ContentValues();
        values.put("id", pUid);
        values.put("user_name", pUser);
        values.put("pass", pPassword);
        values.put("server_pass", pServerPassword);
        values.put("email", pEmail);
        values.put("store_id", pStoreId);
        values.put("store_name", pStoreName);
        values.put("store_currency", pCurrency);
        
 
        // insert row
        long status = this.getWritableDb().insert("user", null, values);
               
        db.execSQL("PRAGMA foreign_keys=on");
 
        // close db connection
        if (db.isOpen()) {
            db.close();
        }
 
        // return new row id
        return status;
	}
	
	/**
	 * Writes categories in one of two modes. With dataMap, a single form edit: detail holds a JSON
	 * array, and category_id selects an update of that row instead of an insert by name. Without
	 * dataMap, dataArray is the server's list, upserted by id. A true result schedules an upload
	 * through scheduleSync.
	 */
	public boolean syncCategories(Context pCtx, JSONArray dataArray, HashMap dataMap) {
		
		boolean result = true;
			
		try{
			this.openDatabase(); 
	        SQLiteDatabase db = this.getWritableDb();
	        
	        if(dataMap != null){

			
				JSONArray detailArray = new JSONArray();
				
				try {
					if(dataMap.get("detail") != null){
						detailArray = new JSONArray(dataMap.get("detail").toString());
					}
				} catch (Exception e) {
					Log.e("JSON Error", Log.getStackTraceString(e));
					return false;
				}
				
				String id = "";
				if(dataMap.containsKey("category_id")){
					id = dataMap.get("category_id").toString();
				}
				
				ContentValues values = new ContentValues();
				
				// values is replaced on every pass, so only the last valid entry of the detail
				// array is written; a failing entry keeps the previous one.
				for (int i = 0; i < detailArray.length(); i++) {
					try {
						
						JSONObject entry = detailArray.getJSONObject(i);
						// Inserting Row
						values = new ContentValues();
				        values.put("cat_name", entry.getString("cat_name"));
				        values.put("synced", 0);
				        
					} catch (JSONException e) {
						Log.d("cat error continue", e.getMessage());
					}  
				}	
				
				// Insert mode: a name already present, matched exactly through getColumnValue,
				// makes the result false and nothing is written.
				if(id.equals("")){		        
			        
			        if(values.size() > 0){
			        	String existingId = this.getColumnValue(db, "cat", "id", "cat_name", values.get("cat_name").toString());
			        	if(existingId.equals("")){
			        		this.getWritableDb().insert("cat", null, values);		 
				        	result = true;
			        	}
				        else{
				        	result = false;
				        } 
			        }			        
					
				}else{
					
			        if(values.size() > 0){	        	
			        	// The old name is read before the update so a rename can be logged in
			        	// updatedrow with pkval as the new name and prval as the old one.
			        	String oldCat = this.getColumnValue(db, "cat", "cat_name", "id", id);	    
			        	this.getWritableDb().update("cat", values, "id" + "=?", new String[] { id }); 		        	
			        	
			        	String newCat = values.get("cat_name").toString();
			        	
			        	// No log entry is made when the row did not exist, giving an empty old
			        	// name, or when the name is unchanged.
			        	if(!oldCat.equals("") && !oldCat.equals(newCat)){
			        		ContentValues updateValues = new ContentValues();
			        		updateValues.put("tablename", "cat");
			        		updateValues.put("pkcol", "cat_name");
			        		updateValues.put("pkval", newCat);
			        		updateValues.put("prval", oldCat);
							
							db.insert("updatedrow", null, updateValues);
			        	}
			        	
			        	result = true;
			        }
			        else{
			        	result = false;
			        } 
					
				}
				
	        }else{
				// looping through all rows and adding to list
				
				ArrayList<String> successIds = new ArrayList();
				
				db.execSQL("PRAGMA foreign_keys=off");
				
				// result turns true once any entry is stored, so an empty list or one whose
				// entries all fail returns false and schedules nothing.
				result = false;
				
				try
				{		
					for (int i = 0; i < dataArray.length(); i++) {
						
						try {
							
							JSONObject entry = dataArray.getJSONObject(i); 
							
							// Entries whose id is the text null are skipped and do not count
							// toward the result.
							if(entry.getString(("id")).equals("null")){
								continue;
							}
							
							// Inserting Row
							ContentValues values = new ContentValues();
					        values.put("id", entry.getString(("id")));		        
				            values.put("cat_name", entry.getString("cat_name"));		            
				          
				            // Upsert by id: update when getColumnValue finds the id, insert
				            // otherwise.
				            String existingId = this.getColumnValue(db, "cat", "id", "id", values.get("id").toString());
				            
				            if(!existingId.equals("")){
				            	db.update("cat", values, "id" + "=?", new String[] { values.get("id").toString() });				            	
				            }
				            else{
				            	db.insert("cat", null, values);
				            }
				            
				            successIds.add(values.get("cat_name").toString());
				            
				            result = true; 
				            
						} catch (JSONException e) {
							Log.d("cat error continue", e.getMessage());
						}  
						
					}
					
					// Only when AppUtils.loggedIn is false are local categories missing from the
					// server list deleted; if the server sent Tea and Coffee the statement is
					// DELETE FROM cat WHERE cat_name NOT in('Tea','Coffee','').
					if(!AppUtils.loggedIn){						
						
						if (successIds.size() > 0) {
				            
				            String nameFilter = quotedList(successIds);
				            
				            db.execSQL("DELETE FROM cat WHERE cat_name NOT in(" + nameFilter + ")");
				        } 
						
					}
					db.execSQL("PRAGMA foreign_keys=on");
				}
				
				catch (Exception e)
				{
			        Log.d("cat add/edit error", e.getMessage());
			        // the connection is closed, which also ends foreign_keys=off, and the result kept
			        db.close();
			        if(result == true){
			        	this.scheduleSync(pCtx);
			        }
			        return result;
				}
				
				
	        }
			
	        if(db.isOpen()){
				// close db connection
				db.close();
			}
	        
			
	        
		}catch (Exception e)
		{
	        Log.d("cat add/edit error", e.getMessage());
	        result = false;
		}	
        
        if(result == true){
        	this.scheduleSync(pCtx);
        }
		
        return result;
	}
	
	/**
	 * Same two modes as syncCategories for dealers, keyed by customer_id in form mode and by id
	 * for the server list. In form mode an insert needs a name not already present, and an edit
	 * logs a renamed dealer in updatedrow under pkcol name. The server-list mode removes local
	 * dealers whose names are absent from the list whatever the login state.
	 */
	public boolean syncDealers(Context pCtx, JSONArray dataArray, HashMap dataMap) {
		
		boolean result = true;
		
		try
		{
			this.openDatabase(); 
	        SQLiteDatabase db = this.getWritableDb();
	        
	        if(dataMap!= null){
				
				JSONArray detailArray = new JSONArray();
				
				try {
					if(dataMap.get("detail") != null){
						detailArray = new JSONArray(dataMap.get("detail").toString());
					}
				} catch (Exception e) {
					Log.e("JSON Error", Log.getStackTraceString(e));
					return false;
				}
				
				String id = "";
				if(dataMap.containsKey("customer_id")){
					id = dataMap.get("customer_id").toString();
				}
				
				ContentValues values = new ContentValues();
				
				// As in syncCategories, only the last valid detail entry ends up in values.
				for (int i = 0; i < detailArray.length(); i++) {
					try {
						
						JSONObject entry = detailArray.getJSONObject(i);
						// Inserting Row
						values = new ContentValues();
				        values.put("name", entry.getString("name"));
				        values.put("address", entry.getString("address"));
				        values.put("contact", entry.getString("contact"));
				        values.put("area", entry.getString("area"));
				        values.put("email", entry.getString("email"));
				        values.put("synced", 0);
				        
					} catch (JSONException e) {
						Log.d("dealer error continue", e.getMessage());
					}  
				}	
				
				if(id.equals("")){		        
			        
			        if(values.size() > 0){
			        	
			        	String existingId = this.getColumnValue(db, "dealer", "id", "name", values.get("name").toString());
			        	if(existingId.equals("")){
			        		this.getWritableDb().insert("dealer", null, values);		 
				        	result = true;
			        	}
				        else{
				        	result = false;
				        } 
			        }
			        else{
			        	result = false;
			        }
					
				}else{
					
			        if(values.size() > 0){	        	
			        	String oldName = this.getColumnValue(db, "dealer", "name", "id", id);	    
			        	this.getWritableDb().update("dealer", values, "id" + "=?", new String[] { id }); 		        	
			        	
			        	String newName = values.get("name").toString();
			        	
			        	if(!oldName.equals("") && !oldName.equals(newName)){
			        		ContentValues updateValues = new ContentValues();
			        		updateValues.put("tablename", "dealer");
			        		updateValues.put("pkcol", "name");
			        		updateValues.put("pkval", newName);
			        		updateValues.put("prval", oldName);
							
							db.insert("updatedrow", null, updateValues);
			        	}
			        	
			        	result = true; 
			        }
			        else{
			        	result = false;
			        } 
					
				}
				
				
	        }else{    
				
				try
				{
					
					ArrayList<String> successNames = new ArrayList();
					
					db.execSQL("PRAGMA foreign_keys=off");
					
					result = false;
					
					for (int i = 0; i < dataArray.length(); i++) {
						
						try {
							
							JSONObject entry = dataArray.getJSONObject(i); 
							
							if(entry.getString(("id")).equals("null")){
								continue;
							}
							
							// Inserting Row
							ContentValues values = new ContentValues();
					        values.put("id", entry.getString(("id")));
				            values.put("name", entry.getString("name"));
				            values.put("address", entry.getString(("address")));
				            values.put("contact", entry.getString(("contact")));
				            values.put("area", entry.getString(("area")));
				            values.put("email", entry.getString(("email")));
				            
				            String existingId = this.getColumnValue(db, "dealer", "id", "id", values.get("id").toString());
				            if(!existingId.equals("")){
				            	db.update("dealer", values, "id" + "=?", new String[] { values.get("id").toString() });
				            }
				            else{
				            	db.insert("dealer", null, values);
				            }
				            
				            successNames.add(values.get("name").toString());
				            
				            result = true; 
						} catch (JSONException e) {
							Log.d("dealer error continue", e.getMessage());
						}  
					}
					
					// A list holding Ann and Bo deletes every other dealer through NOT
					// in('Ann','Bo','').
					if (successNames.size() > 0) {
			            
			            String nameFilter = "";
			            
			            nameFilter = quotedList(successNames);
			            
			            db.execSQL("DELETE FROM dealer WHERE name NOT in(" + nameFilter + ")");
			        }
					
					db.execSQL("PRAGMA foreign_keys=on");
				}
				
				catch (Exception e)
				{
			        Log.d("dealer add/edit error", e.getMessage());
			        result = false;
				}
	        }
        
		}catch (Exception e)
		{
	        Log.d("dealer add/edit error", e.getMessage());
	        result = false;
		}
	               
        // close db connection
        if (database.isOpen()) {
        	database.close();
        }
        
        if(result == true){
        	this.scheduleSync(pCtx);
        }
 
        return result;
	}
	
	/**
	 * Stores an order fetched from the server as confirmed and synced, and does nothing when a
	 * local order already has the same order_no. The text null is removed with replace, which
	 * deletes that substring anywhere in a value, not only a value that is exactly null.
	 */
	public void saveServerOrder(JSONObject entry, JSONArray entryDetails){
		
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();	
 		
		// Inserting Row
		ContentValues values = new ContentValues();
        try {
        	
			values.put("id", entry.getString(("id")));
	        values.put("dealer_id", entry.getString(("dealer_id")));
	        values.put("exp_dt", entry.getString(("exp_dt")).replace("null", ""));
	        values.put("dt", entry.getString(("dt")).replace("null", ""));
	        values.put("lat", entry.getString(("lat")).replace("null", ""));
	        values.put("lng", entry.getString(("lng")).replace("null", ""));
	        values.put("area", entry.getString(("area")).replace("null", ""));
	        values.put("total", AppUtils.formatPrice(entry.getString(("total"))));
	        values.put("note", entry.getString(("note")).replace("null", ""));
	        values.put("order_no", entry.getString(("order_no")).replace("null", ""));
	        values.put("confirmed", "1");
	        values.put("synced", "1");
	        
	        String existingId = this.getColumnValue(db, "order_master", "id", "order_no", values.get("order_no").toString());
	        if(existingId.equals("")){
	        	
	        	// replace any local order stored under the same id
	        	db.delete("order_master", "id" + " =?", new String[] { values.get("id").toString() });
	        	db.delete("order_detail", "order_master_id" + " =?", new String[] { values.get("id").toString() });
	    		
				long orderId = this.getWritableDb().insert("order_master", null, values);
				
				// Lines are added only if the header insert returned a row id; each line's
				// commission and retail are copied from the local product, since the server line
				// fields read here do not include them.
				if(orderId > 0){
					int i = 0;
					for (i = 0; i < entryDetails.length(); i++) {
						JSONObject detail = entryDetails.getJSONObject(i);			
						ContentValues detValues = new ContentValues();
						detValues.put("id", detail.getString(("id")));
						// The line keeps order_master_id as the server gives it, so it matches the
						// header only when that equals the id stored above.
						detValues.put("order_master_id", detail.getString(("order_master_id")));
				        detValues.put("ptype_id", detail.getString(("ptype_id")));
				        detValues.put("qty", AppUtils.formatPrice(detail.getString(("qty"))));
				        detValues.put("price", AppUtils.formatPrice(detail.getString(("unit_price"))));
				        
				        String commission = this.getColumnValue(db, "ptype", "commission", "id", detValues.get("ptype_id").toString());
				        String retail = this.getColumnValue(db, "ptype", "retail", "id", detValues.get("ptype_id").toString());
				        
				        detValues.put("commission", AppUtils.formatPrice(commission));
				        detValues.put("retail", AppUtils.formatPrice(retail));
				        
				        this.getWritableDb().insert("order_detail", null, detValues);	
					}			
				}
	        }
		}catch (Exception e) {
			// A JSON error stops processing; the header and lines inserted before it stay in the
			// tables.
			Log.d("set order", e.getMessage());
		}
		
		if(db.isOpen()){
			// close db connection
			db.close();
		}			
	}
	
	/**
	 * Products follow the same scheme as syncCategories and syncDealers, with product_id in form
	 * mode and btype as the name that must be new on insert and that rename logs record. Form data
	 * uses the image key while the server list sends product_image. The server-list mode deletes
	 * local products whose btype is not in the list.
	 */
	public boolean syncProducts(Context pCtx, JSONArray dataArray, HashMap dataMap) {
		
		boolean result = true;
		
		try
		{
			this.openDatabase(); 
	        SQLiteDatabase db = this.getWritableDb();
	
	        if(dataMap!= null){
				
				JSONArray detailArray = new JSONArray();
				
				try {
					if(dataMap.get("detail") != null){
						detailArray = new JSONArray(dataMap.get("detail").toString());
					}
				} catch (Exception e) {
					Log.e("JSON Error", Log.getStackTraceString(e));
					return false;
				}
				
				String id = "";
				if(dataMap.containsKey("product_id")){
					id = dataMap.get("product_id").toString();
				}
				
				ContentValues values = new ContentValues();
				
				for (int i = 0; i < detailArray.length(); i++) {
					try {
						
						JSONObject entry = detailArray.getJSONObject(i);
						// Inserting Row
						values = new ContentValues();
				        values.put("ntype", entry.getString(("ntype")));
				        values.put("btype", entry.getString(("btype")));
				        values.put("price", entry.getString(("price")));
				        values.put("commission", entry.getString("commission"));
				        values.put("pos", entry.getString("pos"));
				        values.put("retail", entry.getString("retail"));
				        values.put("image", entry.getString("image"));
				        values.put("cat", entry.getString("cat"));
				        values.put("stock", entry.getString("stock"));
				        values.put("barcode", entry.getString("barcode"));
				        values.put("synced", 0);
				        
					} catch (JSONException e) {
						Log.d("ptype error continue", e.getMessage());
					}  
				}	
				
				if(id.equals("")){		        
			        
			        if(values.size() > 0){
			        	
			        	String existingId = this.getColumnValue(db, "ptype", "id", "btype", values.get("btype").toString());
			        	if(existingId.equals("")){
			        		this.getWritableDb().insert("ptype", null, values);		 
				        	result = true;
			        	}
				        else{
				        	result = false;
				        } 
			        }
			        else{
			        	result = false;
			        }
					
				}else{
					
			        if(values.size() > 0){	        	
			        	String oldName = this.getColumnValue(db, "ptype", "btype", "id", id);	    
			        	this.getWritableDb().update("ptype", values, "id" + "=?", new String[] { id }); 		        	
			        	
			        	String newName = values.get("btype").toString();
			        	
			        	if(!oldName.equals("") && !oldName.equals(newName)){
			        		ContentValues updateValues = new ContentValues();
			        		updateValues.put("tablename", "ptype");
			        		updateValues.put("pkcol", "btype");
			        		updateValues.put("pkval", newName);
			        		updateValues.put("prval", oldName);
							
							db.insert("updatedrow", null, updateValues);
			        	}
			        	
			        	result = true; 
			        }
			        else{
			        	result = false;
			        } 
					
				}
				
				
	        }else{   
		        
	        	ArrayList<String> successNames = new ArrayList();
	        	
	        	db.execSQL("PRAGMA foreign_keys=off");
	        	
	        	result = false;
	        	
		        try
				{
		        	
					for (int i = 0; i < dataArray.length(); i++) {
						
						try {
						
							JSONObject entry = dataArray.getJSONObject(i); 
							
							if(entry.getString(("id")).equals("null")){
								continue;
							}
							
							// Inserting Row
							ContentValues values = new ContentValues();
					        values.put("id", entry.getString(("id")));
					        values.put("ntype", entry.getString(("ntype")));
					        values.put("btype", entry.getString(("btype")));
					        values.put("price", entry.getString(("price")));
					        values.put("commission", entry.getString("commission"));
					        values.put("pos", entry.getString("pos"));
					        values.put("retail", entry.getString("retail"));
					        values.put("image", entry.getString("product_image"));
					        values.put("cat", entry.getString("cat"));
					        values.put("stock", entry.getString("stock"));
					        values.put("barcode", entry.getString("barcode"));
				            
					        String existingId = this.getColumnValue(db, "ptype", "id", "id", values.get("id").toString());
					        
					        if(!existingId.equals("")){
				            	db.update("ptype", values, "id" + "=?", new String[] { values.get("id").toString() });
				            }
				            else{
				            	db.insert("ptype", null, values);
				            }
			
				            successNames.add(values.get("btype").toString());
				            
				            result = true; 
						} catch (JSONException e) {
							Log.d("ptype error continue", e.getMessage());
						}  
					}
					
					if (successNames.size() > 0) {
			            
			            String nameFilter = "";
			            
			            nameFilter = quotedList(successNames);
			            
			            db.execSQL("DELETE FROM ptype WHERE btype NOT in(" + nameFilter + ")");
			        }
					
					db.execSQL("PRAGMA foreign_keys=on");
				}
				catch (Exception e)
				{
			        // An error here is only logged, so result keeps whatever the loop set.
			        Log.d("ptype error", e.getMessage());
				}
				
	        } 
	        
		}catch (Exception e)
		{
	        Log.d("ptype error", e.getMessage());
	        result = false;
		}	
		
        if(database.isOpen()){
			// close db connection
			database.close();
		}
			
		if(result == true){
        	this.scheduleSync(pCtx);
        }
		
		return result;
	}	
	// schedule sync of tables
	public void scheduleSync(Context pCtx) {
		// Posts a SyncRunnable that starts SyncTablesTask after 100 ms. new Handler() binds to the
		// calling thread's Looper, so this must be called from a thread that has one, such as the
		// main thread.
		new android.os.Handler().postDelayed(new SyncRunnable(this, pCtx), 100);
	}
	
	/**
	 * Uploads the deletedrow log and asks the server for orders: getallorder when
	 * AppUtils.loggedIn is true, getuserorder otherwise. The work runs in an AsyncTask, but it
	 * only enqueues Volley requests through RequestManager and returns true without waiting. After
	 * each queued request finishes, the registered listener refreshes the adapter when one is
	 * given.
	 */
	public void uploadPendingData(final Context pCtx, final ArrayAdapter adapter) { 

	      AsyncTask<Void, String, Boolean> task = new AsyncTask<Void, String, Boolean>() { 

	          ArrayList<AppUtils.KeyValuePair> pendingTables; 
			@Override 
	          protected void onPreExecute() { 
	              // Unlike SyncTablesTask, only deletedrow is listed here.
	              pendingTables = new ArrayList<AppUtils.KeyValuePair>();              
	              try {
	            	  pendingTables.add(new AppUtils.KeyValuePair("deletedrow", "delete"));
			    } catch (Exception e) {
		            e.printStackTrace();
		        }


	          } 



	          protected Boolean uploadAll(Void... none) {              
	        	  boolean res = true; 
	         		  
				  HashMap linkedData = new HashMap<String, String>(); 
				  
				  // userid is the API token that saveUserToPrefs set to the user row's id.
				  linkedData.put("userid", AppUtils.getApiToken());
				  linkedData.put("user", AppUtils.getUserName());
				  linkedData.put("password", AppUtils.getServerPassword());
				  linkedData.put("store", AppUtils.getStoreId());
				  
	        	  for (AppUtils.KeyValuePair tableItem : pendingTables) { 

					  		  JSONArray tableData = new JSONArray(); 
					  		  
					  		  if(tableItem.getFirst().equals("deletedrow")){
					  			tableData = getTableJson(tableItem.getFirst());
					  		  }
					          
					          HashMap linkedDataTable = new HashMap<String, String>();
			  			  
					          linkedDataTable.put("tabledata", tableData.toString());
					          linkedDataTable.put("tablename", tableItem.getFirst());	
					          linkedDataTable.put("operation", tableItem.getSecond());
					          linkedDataTable.put("storeid", AppUtils.storeId);
					          
					          // An empty log sends nothing; the order request below is enqueued
					          // either way.
					          if(tableData.length() > 0){
					        	  RequestManager rm = RequestManager.getInstance(pCtx);
							      rm.enqueue(RequestManager.buildRequest(null, AppUtils.baseUrl, "settable", linkedDataTable));
					          }
					          
	                          Gson gson = new Gson(); 
	                          Log.d("tablemany", gson.toJsonTree(tableItem).toString()); 
	
	                      Log.d("table", tableItem.toString());
	              } 
	        	  
	        	  if(AppUtils.loggedIn){
	        		  RequestManager.getInstance(pCtx).enqueue(RequestManager.buildRequest(null, AppUtils.baseUrl, "getallorder", linkedData));
	        	  }
	        	  else{
	        		  RequestManager.getInstance(pCtx).enqueue(RequestManager.buildRequest(null, AppUtils.baseUrl, "getuserorder", linkedData));
	        	  }
	        	  
				  // A new listener is added to the shared queue on each call and fires for every
				  // finished request on that queue.
				  RequestManager.getInstance(pCtx).getQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {
				      
				      @Override
				      public void onRequestFinished(Request response) {
				    	  if (adapter != null) { adapter.notifyDataSetChanged(); }			          
				      }				      
				   });
	              return res; 
	          } 

	          protected void onUploadComplete(Boolean pSuccess) {              

	          } 

	          @Override 
	          protected Boolean doInBackground(Void... params) {              
	              return uploadAll(params); 
	          } 

	          @Override 
	          protected void onPostExecute(Boolean success) {
	        	  onUploadComplete(success);
	          } 

	          @Override 
	          protected void onProgressUpdate(String... text) { 
	              super.onProgressUpdate(text); 
	          } 
	      }; 
	      task.execute((Void)null); 

	  } 
	
	// update order
	public long updateOrder(Context pCtx, String pOrderId, String pDealerId, String pExpDt, String pDateTime, String pLatitude, String pLongitude, String pArea, String pTotal, ArrayList productsList) {
		
		// Rewrites an order's header and, only when the header row was updated, replaces all its
		// lines by deleting them and inserting the given list. The order id is placed into the
		// WHERE text unquoted, and an unknown id gives 0 and leaves the lines alone.
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();
		
        ContentValues values = new ContentValues();
        values.put("dealer_id", pDealerId);
        values.put("exp_dt", pExpDt);
        values.put("lat", pLatitude);
        values.put("lng", pLongitude);
        values.put("area", pArea);
        values.put("total", pTotal);        
 
        // update order row
        long affect = db.update("order_master", values, "id" + " =" + pOrderId, null);
        
        if(affect > 0){
        	db.delete("order_detail", "order_master_id" + " =" + pOrderId, null);
        
	        for (DealerActivity.ProductItem p : (ArrayList<DealerActivity.ProductItem>) productsList) {
		    	ContentValues detValues = new ContentValues();
		        detValues.put("order_master_id", pOrderId);
		        detValues.put("ptype_id", p.getProductId());
		        detValues.put("qty", p.getQty());
		        detValues.put("price", p.getPrice());
		        detValues.put("commission", p.getDiscount());
		        detValues.put("retail", p.getStock());
		        
		        db.insert("order_detail", null, detValues);
			}
        }
 
        // close db connection
        if (db.isOpen()) {
            db.close();
        }
 
        // return number of updated order rows
        return affect;
		
	} 	
	
	/**
	 * Marks uploaded orders as synced and stores the order number carried in each element. Each
	 * element is text of the form id#orderNo, so 15#A-102 sets synced=1 and order_no A-102 on
	 * order 15. An empty array returns false.
	 */
	public boolean markOrdersSynced(JSONArray pOrderIds){
		this.openDatabase(); 
	    SQLiteDatabase db = this.getWritableDb();
	    boolean res = false;
	    boolean lastUpdated = false;
	    
	    try {
	    	
            for (int i = 0; i < pOrderIds.length(); i++) {  
            	
            	String[] valuesArray = pOrderIds.get(i).toString().split("#");
            	
            	String id = valuesArray[0]; 
            	String orderNo = valuesArray[1];
            	
        	ContentValues values = new ContentValues();
	            values.put("synced", 1);
	            values.put("order_no", orderNo);	      
	               
	            int affect = db.update("order_master", values, "id" + " =?", new String[] { id });
	            
	            // only the last order decides the result
	            lastUpdated = affect > 0;
            }
            res = lastUpdated;

        } catch (JSONException e) {
        }
      
      db.close();
	    
	    return res;
	}
	
	/**
	 * Deletes every confirmed order, then removes all lines whose header no longer exists,
	 * including lines orphaned earlier. Returns true when at least one header was deleted.
	 */
	public boolean deleteConfirmedOrders(){
		this.openDatabase(); 
	    SQLiteDatabase db = this.getWritableDb();
	    boolean res = false;
	    
	    int affect = db.delete("order_master", "confirmed" + "=1", null);
	    
        if(affect > 0){
        	res = true;
        }
        
        db.execSQL("DELETE FROM order_detail WHERE order_detail.order_master_id NOT IN " + 
        " (Select id From order_master)");
        
        if (db.isOpen()) {
            db.close();
        }
	    
	    return res;
	}
	
	/**
	 * Sets the note of one order; the id is placed into the WHERE text unquoted.
	 */
	public boolean updateOrderNote(String orderId, String pValue){
		this.openDatabase(); 
	    SQLiteDatabase db = this.getWritableDb();
	    
	    ContentValues values = new ContentValues();
	    values.put("note", pValue);
	    long affect = db.update("order_master", values, "id" + " =" + orderId, null);
	    
	    // close db connection
        if (db.isOpen()) {
            db.close();
        }
        return affect > 0;
	   
	}
	
	/**
	 * Confirms orders: each ConfirmItem's getAmount goes to lat and getDiscount to lng, and
	 * confirmed becomes 1, which makes the order eligible for getUnsyncedOrdersJson. Returns the
	 * row count of the last update, or -1 for an empty list.
	 */
	public long updateOrderLocations(ArrayList ordersList){
		this.openDatabase(); 
	    SQLiteDatabase db = this.getWritableDb();
	    long affect = -1;
	    
	    for (DealerActivity.ConfirmItem co : (ArrayList<DealerActivity.ConfirmItem>) ordersList) {

	    	ContentValues values = new ContentValues();
	    	values.put("lat", co.getAmount());
		    values.put("lng", co.getDiscount());
		    values.put("confirmed", 1);
		    affect = db.update("order_master", values, "id" + " =" + co.getOrderId(), null);
        }
      
	    // close db connection
        if (db.isOpen()) {
            db.close();
        }
        return affect;
	   
	}
	
	/**
	 * Runs a caller-supplied query with bound parameters and returns rows as objects keyed by
	 * column name, NULL as an empty string. After the connection closes, each row gets method set
	 * to the given name and success set to 1; an empty result is an empty array with neither
	 * marker.
	 */
	public JSONArray queryToJson(String method, String query, String[] params) {
        
			this.openDatabase(); 
	        SQLiteClosable db = this.getWritableDb();
	        
	        JSONArray jsonArray = new JSONArray();
	        
	        Cursor cursor = this.getWritableDb().rawQuery(query, params);
	        JSONObject jsonObject = new JSONObject();
			try {
	    		
	    		if (cursor.moveToFirst()) {  
	    			do {
	    				int totalColumn = cursor.getColumnCount();
	    				JSONObject rowObject = new JSONObject();
	    				for( int i=0 ;  i< totalColumn ; i++ )
	    				{
	    					if( cursor.getColumnName(i) != null )
	    					{
	    						try
	    						{
	    							if( cursor.getString(i) != null )
	    							{
	    								rowObject.put(cursor.getColumnName(i) ,  cursor.getString(i) );
	    							}
	    							else
	    							{   
	    								rowObject.put( cursor.getColumnName(i) ,  "" );
	    							}
	    						}
	    						catch( JSONException e )
	    						{
	    							Log.d("TAG_NAME", e.getMessage()  );
	    						}
	    					}
	    				}
	    				jsonArray.put(rowObject); 

	    			}while (cursor.moveToNext());
	    			
	    		}
	        }
			finally {
	        	if (cursor != null && !cursor.isClosed()) {
		        	cursor.close();
		        }
	        }
	        
	        db.close();
			
	        try {
		        for (int i = 0; i < jsonArray.length(); i++) {
		        
					// adding method and server to json 		
		        	jsonArray.getJSONObject(i).put("method", String.valueOf(method));
		        	jsonArray.getJSONObject(i).put("success", "1");
		        }
		    } catch (JSONException e) {
				Log.d("JSON Error", e.getMessage());
			}
	        return jsonArray;
	}
	
	/**
	 * Returns one page of a caller's query plus the page count. The query runs once in full to
	 * count rows, then again with LIMIT offset, size; pages are numbered from 1. Non-numeric page
	 * or size text throws NumberFormatException.
	 */
	public JSONArray queryPagedJson(String method, String query, String currentPage, String pageSize, String orderBy) {
		
		this.openDatabase(); 
        SQLiteClosable db = this.getWritableDb();
        
        JSONArray jsonArray = new JSONArray();
        
        int pageCount = 0;
        
        // query for counts
        Cursor fullCursor = this.getWritableDb().rawQuery(query + " " + orderBy, null);
        int fullCount  = fullCursor.getCount();
        // Division is done in double so ceil rounds a partial page up: 23 rows at size 10 give
        // 2.3, so pageCount is 3.
        double ratio =(double)fullCount / Integer.valueOf(pageSize);
        pageCount = (int) Math.ceil(ratio); 
        fullCursor.close();
        
        // query for data
        int pageSizeInt = Integer.valueOf(pageSize);
        int currentPageInt = Integer.valueOf(currentPage);
        // Page 3 at size 10 gives offset 20, returning rows 21 to 23 of the 23; page 1 gives
        // offset 0.
        int offset = (currentPageInt * pageSizeInt) - pageSizeInt;
        
        String pageQuery = query + " " + orderBy + " Limit " + offset + ", " + pageSizeInt;
        
        Cursor cursor = this.getWritableDb().rawQuery(pageQuery, null);
        JSONObject jsonObject = new JSONObject();
		try {
	    		    	
	    	for( cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext() ){
				
				int totalColumn = cursor.getColumnCount();
				JSONObject rowObject = new JSONObject();
				for( int i=0 ;  i< totalColumn ; i++ )
				{
					if( cursor.getColumnName(i) != null )
					{
						try
						{
							
							String dataValue = "";
							
							if( cursor.getString(i) != null )
							{
								// Only a value that is exactly the text null becomes empty; a
								// value such as nullable is kept.
								dataValue = cursor.getString(i).replaceAll("^null$", "");
								rowObject.put(cursor.getColumnName(i) ,  dataValue);
							}
							else
							{   
								rowObject.put( cursor.getColumnName(i) ,  "" );
							}
						}
						catch( JSONException e )
						{
							Log.d("TAG_NAME", e.getMessage()  );
						}
					}
				}
				jsonArray.put(rowObject);
			}
        }
		finally {
        	if (cursor != null && !cursor.isClosed()) {
	        	cursor.close();
	        }
        }
        
        db.close();
		
        try {
	        for (int i = 0; i < jsonArray.length(); i++) {
	        		    	          
				jsonArray.getJSONObject(i).put("method", String.valueOf(method));
	        	jsonArray.getJSONObject(i).put("success", "1");
	        	// Every row repeats the total page count under pagingCountPage.
	        	jsonArray.getJSONObject(i).put("pagingCountPage", pageCount);
	        }
	    } catch (JSONException e) {
			Log.d("JSON Error", e.getMessage());
		}
        return jsonArray;
	}
	
	/**
	 * Deletes categories by a comma-separated id list and logs each deleted name in deletedrow
	 * under pkcol cat_name. res follows only the last id: for 3,9 where 3 exists and 9 does not,
	 * category 3 is deleted and logged, yet res ends false and no sync is scheduled. Ids go into
	 * the SQL text unquoted.
	 */
	public boolean deleteCategories(Context ctx, String ids){
		
		boolean res = false;
		
		try
		{
			this.openDatabase(); 
			SQLiteDatabase db = this.getWritableDb();    
	        
			String[] selectedIds = ids.split(",");
				        
	        for (String rowId : selectedIds) {
	        	
	        	String cat = "";
	        	
	        	Cursor cursor = db.rawQuery("select cat_name from cat where id=" + rowId + " limit 1", null);   
	        	
	        	if(cursor != null){
		            
		            // cat stays an empty string when no row matches, so the delete still runs and
		            // affects nothing; it is null only when the stored name is NULL.
		            if(cursor.moveToFirst()){
		            	cat = cursor.getString(0);
		            }
		            cursor.close();
	            
		            if(cat != null){
		            	int affect = this.getWritableDb().delete("cat", "id =" + rowId, null);
			        	if (affect > 0) {
				        	res = true;
				        }
				        else {
				        	res = false;
				        }
				        
				        if(res){
				        	ContentValues values = new ContentValues();
					        values.put("tablename", "cat");
					        values.put("pkcol", "cat_name");
					        values.put("pkval", cat);
					
							db.insert("deletedrow", null, values);
				        }
		            }
		        }
	        }
	        
		}catch (Exception e)
		{
	        Log.d("cat delete error", e.getMessage());
	        res = false;
		}
		
        if (database.isOpen()) {
        	database.close();
        }
        
        if(res == true){
        	this.scheduleSync(ctx);
        }
       
        return res;
		
	}

	/**
	 * Same flow as deleteCategories for dealers, logging each deleted dealer's name under pkcol
	 * name; the result again follows the last id in the list.
	 */
	public boolean deleteDealers(Context ctx, String ids){
		
		boolean res = false;
		
			try
			{
				this.openDatabase(); 
				SQLiteDatabase db = this.getWritableDb();    
	        
				String[] selectedIds = ids.split(",");
					        
		        for (String rowId : selectedIds) {
		        	
		        	String dealer = "";
		        	
		        	Cursor cursor = db.rawQuery("select name from dealer where id=" + rowId + " limit 1", null);   
		        	
		        	if(cursor != null){
			            
			            if(cursor.moveToFirst()){
			            	dealer = cursor.getString(0);
			            }
			            cursor.close();
		            
			            if(dealer != null){
			            	int affect = this.getWritableDb().delete("dealer", "id =" + rowId, null);		        	
				        	if (affect > 0) {
					        	res = true;
					        }
					        else {
					        	res = false;
					        }
					        if(res){
					        	ContentValues values = new ContentValues();
						        values.put("tablename", "dealer");
						        values.put("pkcol", "name");
						        values.put("pkval", dealer);
						
								db.insert("deletedrow", null, values);
					        }
			            }
			        }
		        }
		        
			}catch (Exception e)
			{
		        Log.d("dealer delete error", e.getMessage());
		        res = false;
			}
	        
	        if (database.isOpen()) {
	        	database.close();
	        }
	        
	        if(res == true){
	        	this.scheduleSync(ctx);
	        }
	       
	        return res;
			
	}
		
	/**
	 * Same flow for products, logging each deleted btype under pkcol btype.
	 */
	public boolean deleteProducts(Context ctx, String ids){
			
		boolean res = false;
		
		try
		{
			this.openDatabase(); 
			SQLiteDatabase db = this.getWritableDb();    
	        
			String[] selectedIds = ids.split(",");
				        
	        for (String rowId : selectedIds) {
	        	
	        	String product = "";
	        	
	        	Cursor cursor = db.rawQuery("select btype from ptype where id=" + rowId + " limit 1", null);   
	        	
	        	if(cursor != null){
		            
		            if(cursor.moveToFirst()){
		            	product = cursor.getString(0);
		            }
		            cursor.close();
	            
		            if(product != null){
			        	int affect = this.getWritableDb().delete("ptype", "id =" + rowId, null);
			        	if (affect > 0) {
				        	res = true;
				        }
				        else {
				        	res = false;
				        }
				        if(res){
				        	ContentValues values = new ContentValues();
					        values.put("tablename", "ptype");
					        values.put("pkcol", "btype");
					        values.put("pkval", product);
					
							db.insert("deletedrow", null, values);
				        }
		            }
		        }
	        }
	        
		}catch (Exception e)
		{
	        Log.d("ptype delete error", e.getMessage());
	        res = false;
		}
		
        if (database.isOpen()) {
        	database.close();
        }
		
		if(res == true){
        	this.scheduleSync(ctx);
        }
       
        return res;
			
	}
	
	/**
	 * Deletes one order and its lines. The order_no is read first because the row is gone
	 * afterwards, and it is logged in deletedrow only when the header was deleted. No sync is
	 * scheduled here; the entry goes out with the next upload of deletedrow.
	 */
	public boolean deleteOrder(String orderId){
		
		boolean res = false;
		
			this.openDatabase(); 
	        SQLiteDatabase db = this.getWritableDb();
	        
	        String orderno = this.getColumnValue(db, "order_master", "order_no", "id", orderId);
		 		        
	        int affect = this.getWritableDb().delete("order_master", "id =" + orderId, null);		        	
	        if (affect > 0) {
	        	res = true;
	        }
	        
	        this.getWritableDb().delete("order_detail", "order_master_id =" + orderId, null);
	        
	        if(res){
	        	ContentValues values = new ContentValues();
		        values.put("tablename", "order_master");
		        values.put("pkcol", "order_no");
		        values.put("pkval", orderno);
		
				db.insert("deletedrow", null, values);
	        }
	        
	        if (db.isOpen()) {
	        	db.close();
	        }
	        
	        return res;
			
	}
	
	/**
	 * Removes one updatedrow entry by id; returns true unless an exception occurs, including when
	 * no entry matched.
	 */
	public boolean deleteUpdatedRow(String id){
			
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();
 		
 		boolean res = true;
 		
		try
		{
	        this.getWritableDb().delete("updatedrow", "id =" + id, null);		        	
	        res = true;
	        
		}catch (Exception e)
		{
	        Log.d("updatedrow delete error", e.getMessage());
	        res = false;
		}
        
        // close db connection
        if (db.isOpen()) {
            db.close();
        }
        return res;
			
	}
	
	/**
	 * Same as deleteUpdatedRow for the deletedrow log.
	 */
	public boolean deleteDeletedRow(String id){
		
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();
 		
 		boolean res = true;
 		
		try
		{
	        this.getWritableDb().delete("deletedrow", "id =" + id, null);		        	
	        res = true;
	        
		}catch (Exception e)
		{
	        Log.d("deletedrow delete error", e.getMessage());
	        res = false;
		}
        
            // close db connection
            if (db.isOpen()) {
                db.close();
            }
		
	        return res;
			
	}
	
	
	/**
	 * Deletes all user rows and reports whether any existed.
	 */
	public boolean deleteUsers(Context ctx){
		
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();    
        
        int usersId = db.delete("user", null, null);        
        
        System.out.println("User deleted, rows : " + usersId);
         
        // close db connection
        if (db.isOpen()) {
            db.close();
        }
        
        return usersId > 0;
			
	}
	
	/**
	 * Applies a deletion identified by name: cat by cat_name, dealer by name, ptype by btype,
	 * order_master by order_no. For an order the id is looked up first so its lines can be
	 * removed, and nothing happens when no order has that number. Unknown table names change
	 * nothing and still return true.
	 */
	public boolean deleteTableRow(Context ctx, String tableName, String rowValue){
		
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();
        
        boolean res = false;
 		
		try
		{			
			if(tableName.equals("cat")){
				this.getWritableDb().delete(tableName, "cat_name=?", new String[] {rowValue});
			}
			
			if(tableName.equals("dealer")){
				this.getWritableDb().delete(tableName, "name=?", new String[] {rowValue});
			}
			
			if(tableName.equals("ptype")){
				this.getWritableDb().delete(tableName, "btype=?", new String[] {rowValue});
			}
			
			if(tableName.equals("order_master")){
				String id = this.getColumnValue(db, "order_master", "id", "order_no", rowValue);
				if(!id.equals("")){
					this.getWritableDb().delete(tableName, "order_no=?", new String[] {rowValue});
					this.getWritableDb().delete("order_detail", "order_master_id=?", new String[] {id});
				}
			}			
			
			res = true;
		}catch (Exception e)
		{
	        Log.d("delete table data error", e.getMessage());
	        res = false;
		}	
        
        // close db connection
        if (db.isOpen()) {
            db.close();
        }
        return res;
			
	}
		
	// update single table row
	public boolean updateTableRow(Context ctx, String pTableName, String pRowValue, String pExistingName, JSONArray uploadedFiles) {
		
		// Updates one row from edited data: for cat, pRowValue is the new name and pExistingName
		// the current one; for dealer and ptype, pRowValue is a JSON object whose id selects the
		// row. A product's image changes only when AppUtils.getFirstJsonValue returns a value for
		// its product_image that is neither empty nor []. Any failure, such as a missing JSON key,
		// returns false.
		this.openDatabase(); 
        SQLiteDatabase db = this.getWritableDb();
        
        boolean res = true;
        
        try
		{	    
	        ContentValues values = new ContentValues();
	        if(pTableName.equals("cat")){
	        	values.put("cat_name", pRowValue);
		       	this.getWritableDb().update(pTableName, values, "cat_name" + "=?", new String[] { String.valueOf(pExistingName) });
		        
	        }
	        else if(pTableName.equals("dealer")){
	        	JSONObject dealer = new JSONObject(pRowValue);
	        	values.put("name", dealer.getString("name"));
	        	values.put("address", dealer.getString("address"));
	        	values.put("email", dealer.getString("email"));
	        	values.put("contact", dealer.getString("contact"));
	        	values.put("area", dealer.getString("area"));
		       	this.getWritableDb().update(pTableName, values, "id" + "=?", new String[] { dealer.getString("id") });
	        }
	        else if(pTableName.equals("ptype")){
	        	JSONObject product = new JSONObject(pRowValue);
	        	values.put("ntype", product.getString("ntype"));
	        	values.put("btype", product.getString("btype"));
	        	values.put("price", product.getString("price"));
	        	values.put("commission", product.getString("commission"));
	        	values.put("pos", product.getString("pos"));
	        		
		        String tempImage = product.getString("product_image");
		        
		        String uploadedImage = AppUtils.getFirstJsonValue(uploadedFiles, tempImage);
		        
		        if(uploadedImage != null && !uploadedImage.equals("") && !uploadedImage.equals("[]")){        	
		        	values.put("image", uploadedImage);
		        }
	        	
	        	values.put("cat", product.getString("cat"));
	        	values.put("stock", product.getString("stock"));
	        	values.put("barcode", product.getString("barcode"));
		       	this.getWritableDb().update(pTableName, values, "id" + "=?", new String[] { product.getString("id") });
	        }
		}catch (Exception e)
		{
	        Log.d("update table data error", e.getMessage());
	        res = false;
		}	
        
        // close db connection
        if (db.isOpen()) {
            db.close();
        }
        return res;
		
	}
	
	/**
	 * Non-static inner class, so each Product needs an enclosing OrderDbHelper instance. quantity
	 * and selected are in-memory state set through the setters, not read from the database.
	 * Getters turn the text null into defaults: an empty string for btype and barcode, n/a for
	 * ntype and categoryName, 0 for the numeric fields.
	 */
	public class Product {
		private String quantity = "0";
		private String price = "0";
		private String commission = "0";
		private String retail = "0";
		private boolean selected = false;
		private String ntype;
		private String btype;
		private String id;
		private String image;
		private String category;
		private String categoryName;
		private String stock;
		private String barcode;
		
		public String getBtype() {
			return btype.equals("null") ? "" : btype;
		}
		
		public String getBarcode() {
			return barcode.equals("null") ? "" : barcode;
		}
		
		public String getCategory() {
			return category;
		}
		
		public String getCategoryName() {
			return categoryName.equals("null") ? "n/a" : categoryName;
		}
		
		public String getCommission() {
			return commission.equals("null") ? "0" : commission;
		}
		
		public String getId() {
			return id;
		}
		
		public String getImage() {
			return image;
		}
		
		public String getNtype() {
			return ntype.equals("null") ? "n/a" : ntype;
		}
		
		public String getPrice() {
			return price.equals("null") ? "0" : price;
		}
		
		public String getQuantity() {
			return quantity.equals("null") ? "0" : quantity;
		}
		
		public String getRetail() {
			return retail.equals("null") ? "0" : retail;
		}
		
		public Boolean getSelected() {
			return selected;
		}
		
		public String getStock() {
			return stock.equals("null") ? "0" : stock;
		}
		
		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}
		
		public void setSelected(Boolean selected) {
			this.selected = selected;
		}
		
		/**
		 * Arguments come in the order getAllProducts and getProductByBarcode pass them; text
		 * fields pass through AppUtils.removeNullText or toSafeString, while id and category are
		 * kept as given.
		 */
		public Product(String id, String ntype, String btype, String price, String commission, String retail, String image, String category, String stock, String barcode, String categoryName) {
			this.ntype = AppUtils.removeNullText(ntype);
			this.btype = AppUtils.removeNullText(btype);
			this.id = id;
			this.price = AppUtils.removeNullText(price);
			this.commission = AppUtils.removeNullText(commission);
			this.retail = AppUtils.removeNullText(retail);
			this.image = AppUtils.toSafeString(image);
			this.category = category;
			this.categoryName = AppUtils.toSafeString(categoryName);
			this.stock = AppUtils.toSafeString(stock);
			this.barcode = AppUtils.toSafeString(barcode);
		}
		
		@Override
		public String toString() {
			// Returns btype as stored, without the null-to-empty mapping of getBtype.
			return btype;
		}
	}
	
	/**
	 * Non-static inner class holding a category's id and name as getCategories reads them;
	 * toString returns the name.
	 */
	public class Category {
		private String id;
		private String name;
		
		public String getName() {
			return name;
		}
		
		public String getId() {
			return id;
		}
		
		public Category(String id, String name) {
			this.id = id;
			this.name = name;
		}
		
		@Override
		public String toString() {
			return name;
		}
	}
	
} // OrderDbHelper Class
