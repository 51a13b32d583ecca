/*
 * Handles the OK button of the confirmed-order delete dialog. It deletes the order whose id the
 * row shows and stores the outcome in the adapter's result flag. Only on success does it remove
 * that row from the confirmed list, refresh button visibility and start an upload of pending data.
 */
package com.cf.ordertaking;

import android.content.DialogInterface;

class ConfirmDeleteOkListener implements DialogInterface.OnClickListener {
    final ConfirmedDeleteClickListener clickListener;

    ConfirmDeleteOkListener(ConfirmedDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OrderDbHelper controller = new OrderDbHelper(DealerActivity.appContext);
        controller.openDatabase();
        clickListener.adapter.result = controller.deleteOrder(clickListener.idView.getText().toString());

        if (clickListener.adapter.result) {
            // The row index was captured when the row was drawn, so it must still match
            // confirmedAdapter's list when OK is pressed.
            DealerActivity.confirmedAdapter.remove(DealerActivity.confirmedAdapter.getItem(clickListener.position));
            DealerActivity.confirmedAdapter.notifyDataSetChanged();
            DealerActivity.updateButtonVisibility();
            new OrderDbHelper(DealerActivity.appContext).uploadPendingData(DealerActivity.appContext, DealerActivity.orderListAdapter);
        }
    }
}
