/*
 * Opens the note dialog for a row of the unconfirmed order list. The text field is filled from the
 * Order at the captured position in DealerActivity.orderItems, and toSafeString guards a missing
 * note. OK passes the field to NoteSaveListener, which saves it against the id in idView. Cancel
 * goes to NoteCancelListener. Unlike the confirmed list's note dialog, this field stays editable.
 */
package com.cf.ordertaking;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class NoteClickListener implements View.OnClickListener {
    final DealerActivity.OrderAdapter adapter;
    final TextView idView;
    final int position;

    NoteClickListener(DealerActivity.OrderAdapter adapter, int position, TextView idView) {
        this.adapter = adapter;
        this.position = position;
        this.idView = idView;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = LayoutInflater.from(adapter.context);
        // Inflated with a null parent because the dialog supplies the container once setView is
        // called.
        View noteView = inflater.inflate(R.layout.order_note, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(adapter.context);

        alertDialogBuilder.setView(noteView);

        final EditText noteLineEditText = (EditText) noteView.findViewById(R.id.txtNote);
        noteLineEditText.setText(AppUtils.toSafeString(((DealerActivity.Order) DealerActivity.orderItems.get(position)).getNote()));

        // set dialog message
        alertDialogBuilder
                .setTitle("Order Note")
                .setCancelable(true)
                .setPositiveButton("OK", new NoteSaveListener(this, noteLineEditText))
                .setNegativeButton("Cancel", new NoteCancelListener(this));

        // create alert dialog
        alertDialogBuilder.create().show();
    }
}
