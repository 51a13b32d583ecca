/*
 * Bundles everything one spinner load needs. When the Handler runs it, it starts a
 * SpinnerFetchTask, which reads these fields to query the database and fill the list.
 */
package com.cf.ordertaking;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

class SpinnerLoader implements Runnable {
    final Context context;
    final String endpoint;
    final HashMap params;
    final ArrayList items;
    final String emptyLabel;
    final ArrayAdapter adapter;

    SpinnerLoader(Context context, String endpoint, HashMap params, ArrayList items, String emptyLabel, ArrayAdapter adapter) {
        this.context = context;
        this.endpoint = endpoint;
        this.params = params;
        this.items = items;
        this.emptyLabel = emptyLabel;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        SpinnerFetchTask spinnerFetchTask = new SpinnerFetchTask(this);
        // AsyncTask.execute must be called on the main thread; the Handler runs this on the thread
        // that posted it.
        spinnerFetchTask.execute();
    }

}
