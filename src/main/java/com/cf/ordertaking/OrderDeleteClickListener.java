/*
 * Click handler for an unconfirmed-order row's delete button. It keeps the order adapter, the
 * row's id view and the row position. It shows an alert whose OK and NO listeners receive this
 * object, so they can read those three fields.
 */
package com.cf.ordertaking;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

class OrderDeleteClickListener implements View.OnClickListener {
    final DealerActivity.OrderAdapter adapter;
    final TextView idView;
    final int position;

    OrderDeleteClickListener(DealerActivity.OrderAdapter adapter, TextView idView, int position) {
        this.adapter = adapter;
        this.idView = idView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        final AlertDialog.Builder alert = new AlertDialog.Builder(DealerActivity.appContext);
        alert.setMessage("This record will be deleted.");
        alert.setPositiveButton("OK", new OrderDeleteOkListener(this));
        alert.setNegativeButton("NO", new OrderDeleteCancelListener(this));
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.show();

    }
}
