/*
 * Click handler for a confirmed-order row's delete button. It keeps the adapter, the row's id view
 * and the row position. It shows an alert whose OK and NO listeners receive this object, so they
 * can read those three fields.
 */
package com.cf.ordertaking;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class ConfirmedDeleteClickListener implements View.OnClickListener {
    final DealerActivity.ConfirmedOrderAdapter adapter;
    final TextView idView;
    final int position;

    ConfirmedDeleteClickListener(DealerActivity.ConfirmedOrderAdapter adapter, TextView idView, int position) {
        this.adapter = adapter;
        this.idView = idView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(DealerActivity.appContext);
        alert.setMessage("This record will be deleted.");
        alert.setPositiveButton("OK", new ConfirmDeleteOkListener(this));
        alert.setNegativeButton("NO", new ConfirmDeleteCancelListener(this));
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.show();

    }
}
