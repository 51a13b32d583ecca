/*
 * Saves the edited text from the note dialog. It writes the text to the order whose id the row
 * shows and stores the outcome in the adapter's result flag. Only on success does it reload the
 * unconfirmed list from the database. The soft keyboard is hidden whether or not the save worked.
 */
package com.cf.ordertaking;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

class NoteSaveListener implements DialogInterface.OnClickListener {
    private final NoteClickListener clickListener;
    final EditText noteField;

    NoteSaveListener(NoteClickListener clickListener, EditText noteField) {
        this.clickListener = clickListener;
        this.noteField = noteField;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OrderDbHelper controller = new OrderDbHelper(DealerActivity.appContext);
        clickListener.adapter.result = controller.updateOrderNote(clickListener.idView.getText().toString(), noteField.getText().toString());

        if (clickListener.adapter.result) {
            if(DealerActivity.orderListAdapter != null) {
                DealerActivity.orderListAdapter.reload();
            }
        }
        DealerActivity.hideSoftInput((Activity) DealerActivity.appContext);

    }
}
