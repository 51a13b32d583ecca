/*
 * Handles the Cancel button of the editable order-note dialog. It closes the dialog and keeps the
 * soft keyboard hidden, and the stored note stays unchanged.
 */
package com.cf.ordertaking;

import android.app.Activity;
import android.content.DialogInterface;

class NoteCancelListener implements DialogInterface.OnClickListener {
    private final NoteClickListener clickListener;

    NoteCancelListener(NoteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        DealerActivity.hideSoftInput((Activity)DealerActivity.appContext);
    }
}
