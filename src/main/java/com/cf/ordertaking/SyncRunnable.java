/*
 * Starts a SyncTablesTask, carrying the helper and context, when the Handler from scheduleSync
 * runs it after its delay.
 */
package com.cf.ordertaking;

import android.content.Context;

class SyncRunnable implements Runnable {
	final OrderDbHelper dbHelper;
	final Context context;
	
	SyncRunnable(OrderDbHelper dbHelper, Context pCtx) {
	    this.dbHelper = dbHelper;
	    this.context = pCtx;
	}
	
    @Override
    public void run() {
      
    	SyncTablesTask task = new SyncTablesTask(this); 
    	task.execute();
    	
    }
}
