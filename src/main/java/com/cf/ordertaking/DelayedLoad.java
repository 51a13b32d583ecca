/*
 * Carries the screen, query method and paging params from loadCustomers. When the Handler runs it,
 * it starts a LoadCustomersTask that reads them.
 */
package com.cf.ordertaking;

import java.util.HashMap;

class DelayedLoad implements Runnable {
    final String method;
    final HashMap params;
    final CustomerSearch search;

    DelayedLoad(CustomerSearch search, String method, HashMap params) {
        this.search = search;
        this.method = method;
        this.params = params;
    }

    public void run() {
        new LoadCustomersTask(this).execute();
    }
}
