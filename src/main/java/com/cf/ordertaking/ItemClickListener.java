/*
 * Receives the adapter's events for the category list. A click opens that category in
 * CategoryActivity for editing. After every event the delete menu item is shown with the selection
 * count, or hidden when nothing is selected. It reaches the activity through task.runnable.search.
 */
package com.cf.ordertaking;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

import com.google.gson.Gson;

import java.util.Map;

import model.Category;
import app.network.ResultCallback;

class ItemClickListener implements ResultCallback {
final LoadCategoriesTask task;

        @Override
        public void onResult(String event, int position, Map selectedItems) {
            switch (event) {
                case "click":
                    // Negative positions skip the click, but the delete item below is still
                    // updated.
                    if(position>-1) {
                        String categoryId = ((Category) task.runnable.search.categories.get(position)).getId();

                        Intent intent = new Intent(task.runnable.search.getBaseContext(), CategoryActivity.class);

                        intent.putExtra("mode", "edit");
                        intent.putExtra("type", "Category");
                        intent.putExtra("CategoryID", categoryId);
                        // The whole Category is sent as Gson JSON along with its id; launching
                        // through categoryLauncher means a cancelled return reloads the list.
                        intent.putExtra("Category", new Gson().toJson(task.runnable.search.categories.get(position)));

                        task.runnable.search.categoryLauncher.launch(intent);
                        Log.d("Category Click", "onCategoryClick position: " + task.runnable.search.categories.get(position).toString());
                    }
                    break;
                case "selected":
                    Log.d("Selected", "handled");
                    break;
                case "deselected":
                    Log.d("Deselected", "handled");
                    break;
            }
            // With three rows selected the icon is drawn with the text "3"; menu must already
            // exist by this point.
            if (selectedItems.size() > 0) {
                MenuItem item = task.runnable.search.menu.findItem(R.id.delete);

                item.setIcon(AppUtils.createMenuDrawable(task.runnable.search.context, "Delete", String.valueOf(selectedItems.size()), R.drawable.g_trash_24_menu, true));
                item.setVisible(true);
            } else {
                task.runnable.search.menu.findItem(R.id.delete).setVisible(false);
            }
        }

        ItemClickListener(LoadCategoriesTask task) {
            this.task = task;
        }
}
