/*
 * Handles the NO button of the confirmed-order delete dialog. It cancels the dialog and sets the
 * adapter's result flag to false, so no deletion is recorded.
 */
package com.cf.ordertaking;

import android.content.DialogInterface;

class ConfirmDeleteCancelListener implements DialogInterface.OnClickListener {
    final ConfirmedDeleteClickListener clickListener;

    ConfirmDeleteCancelListener(ConfirmedDeleteClickListener clickListener) {
        this.clickListener = clickListener;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        clickListener.adapter.result = false;
    }
}
