/*
 * Pushes local table changes to the server in the background. onPreExecute fixes the list of
 * tables and operations, and doInBackground reads each table through the OrderDbHelper held by the
 * SyncRunnable and enqueues a settable request whenever it has rows. Requests are only queued with
 * the shared RequestManager; this task waits for no reply, marks nothing synced and clears no log.
 */
package com.cf.ordertaking;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import com.android.volley.RequestQueue;

import app.network.RequestManager;

// class to sync all tables
class SyncTablesTask extends AsyncTask<Integer, String, Void>{
    
	final SyncRunnable runnable;
	ArrayList<AppUtils.KeyValuePair> pendingTables;
	
    SyncTablesTask(SyncRunnable runnable) {
        this.runnable = runnable;
    }
    
	@Override 
    protected void onPreExecute() { 
        pendingTables = new ArrayList<AppUtils.KeyValuePair>();              
        try {
      	  // The change logs come first, then cat, dealer and ptype, and requests are enqueued in
      	  // that order.
      	  pendingTables.add(new AppUtils.KeyValuePair("deletedrow", "delete"));
      	  pendingTables.add(new AppUtils.KeyValuePair("updatedrow", "update"));
      	  pendingTables.add(new AppUtils.KeyValuePair("cat", "insert"));
      	  pendingTables.add(new AppUtils.KeyValuePair("dealer", "insert"));
      	  pendingTables.add(new AppUtils.KeyValuePair("ptype", "insert"));
	    } catch (Exception e) {
            e.printStackTrace();
        }


    } 
    
    protected Void syncTables(Integer... params) {
    	
    	RequestManager rm = RequestManager.getInstance(runnable.context);
		RequestQueue dataQueue = rm.getQueue(); 
		  
		 try {
              
			for (AppUtils.KeyValuePair tableItem : pendingTables) {

				JSONArray tableData = new JSONArray();

				// The two logs are sent whole; the other tables send only rows with synced=0.
				if (tableItem.getFirst().equals("deletedrow") || tableItem.getFirst().equals("updatedrow")) {
					tableData = runnable.dbHelper.getTableJson(tableItem.getFirst());
				} else {
					tableData = runnable.dbHelper.getUnsyncedTableJson(tableItem.getFirst());
				}

				HashMap linkedData = new HashMap<String, String>();

				// The body carries the rows as JSON text with table name, operation and
				// AppUtils.storeId; an empty table sends nothing.
				linkedData.put("tabledata", tableData.toString());
				linkedData.put("tablename", tableItem.getFirst());
				linkedData.put("operation", tableItem.getSecond());
				linkedData.put("storeid", AppUtils.storeId);

				if (tableData.length() > 0) {
					RequestManager.getInstance(runnable.context).enqueue(RequestManager.buildRequest(null, AppUtils.baseUrl, "settable", linkedData));
				} 
				
				Gson gson = new Gson();
				Log.d("tablemany", gson.toJsonTree(tableItem).toString());

				Log.d("table", tableItem.toString());
			}				
				
              
		 	} catch (Exception e) { 
			// Any exception ends the loop, so later tables are not sent on this run.
			e.printStackTrace();

		}
		 
		return null;
    }
    
    protected void onSyncComplete(Void result) {
		
    }

	@Override
	protected Void doInBackground(Integer... params) {
		return syncTables(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onSyncComplete(result);
	}
    
} // Class SyncTablesTask
