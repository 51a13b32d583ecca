/*
 * Handles item callbacks from the customer list adapter. A click on a real row opens
 * CustomerActivity in edit mode for that row. Every callback then shows or hides the delete menu
 * item based on how many entries are selected. All screen state is reached through the chain
 * loadTask.delayedLoad.search, which leads to the CustomerSearch activity.
 */
package com.cf.ordertaking;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

import app.network.ResultCallback;

import com.google.gson.Gson;

import java.util.Map;

class CustomerItemListener implements ResultCallback {
    final LoadCustomersTask loadTask;

    CustomerItemListener(LoadCustomersTask loadTask) {
        this.loadTask = loadTask;
    }


    @Override
    public void onResult(String eventType, int position, Map selectedItems) {
        switch (eventType) {
            case "click":
                // A position of -1 stands for no row, so nothing is opened.
                if (position > -1) {
                    String customerID = loadTask.delayedLoad.search.customers.get(position).getCustomerID();

                    Intent intent = new Intent(loadTask.delayedLoad.search.getBaseContext(), CustomerActivity.class);
                    intent.putExtra("mode", "edit");
                    intent.putExtra("type", "Customer");
                    intent.putExtra("CustomerID", customerID);
                    // The row is passed twice: once as its ID and once as a Gson JSON copy of the
                    // whole CustomerItem.
                    intent.putExtra("Customer", new Gson().toJson(loadTask.delayedLoad.search.customers.get(position)));
                    // The edit screen is started through customerLauncher. When it returns with
                    // RESULT_CANCELED, onCustomerAdded reloads the list.
                    loadTask.delayedLoad.search.customerLauncher.launch(intent);

                    Log.d("Customer Click", "onCustomerClick position: " + loadTask.delayedLoad.search.customers.get(position).toString());
                }
                break;
            case "selected":
                Log.d("Selected", "handled");
                break;
            case "deselected":
                Log.d("Deselected", "handled");
                break;
        }

        // Change count of action selected menu
        if (selectedItems.size() > 0) {
            // This runs after every event type, including ones the switch does not handle. The
            // badge text is the selection count as a string, so 3 selected entries pass "3".
            MenuItem item = loadTask.delayedLoad.search.menu.findItem(R.id.delete);
            item.setIcon(AppUtils.createMenuDrawable(loadTask.delayedLoad.search.context, "Delete", String.valueOf(selectedItems.size()), R.drawable.g_trash_24_menu, true));
            item.setVisible(true);
        } else {
            // With nothing selected, the delete action is hidden again.
            loadTask.delayedLoad.search.menu.findItem(R.id.delete).setVisible(false);
        }
    }
}
