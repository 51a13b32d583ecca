/*
 * Handles the OK button of the unconfirmed-order delete dialog. It deletes the order whose id the
 * row shows and saves the outcome in the adapter's result flag. Only on success does it drop the
 * row at the captured position from orderListAdapter and refresh button visibility.
 */
package com.cf.ordertaking;

import android.content.DialogInterface;

class OrderDeleteOkListener implements DialogInterface.OnClickListener {
    final OrderDeleteClickListener clickListener;

    OrderDeleteOkListener(OrderDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OrderDbHelper controller = new OrderDbHelper(DealerActivity.appContext);
        controller.openDatabase();
        clickListener.adapter.result = controller.deleteOrder(clickListener.idView.getText().toString());

        if (clickListener.adapter.result) {
            DealerActivity.orderListAdapter.remove(DealerActivity.orderListAdapter.getItem(clickListener.position));
            DealerActivity.orderListAdapter.notifyDataSetChanged();
            DealerActivity.updateButtonVisibility();
        }
    }
}
